package com.zomato.ui.android.styling.call;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Calls a restaurant's phone number. Without the call permission it asks for it (request code 6,
 * which the screens handle by calling again once granted) and places no call.
 */
public class CallHelper {

    public static final int CALL_PERMISSION_REQUEST_CODE = 6;

    private final Activity activity;
    private final String phone;
    private final int id;

    public CallHelper(Activity activity, String phone, int id) {
        this.activity = activity;
        this.phone = phone;
        this.id = id;
    }

    /**
     * Returns whether the call was placed; the listener, if any, hears of it first.
     */
    public boolean call(CallEventListener listener) {
        // Without CALL_PHONE an ACTION_CALL start would fail, so this asks for it and stops. No
        // event is sent, and the caller gets false.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST_CODE);
            return false;
        }
        // The listener hears before startActivity, so the event is already sent if starting the
        // dialer throws.
        if (listener != null) {
            listener.sendEvents(String.valueOf(id));
        }
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        return true;
    }

    /**
     * This and the three methods below only forward to call(listener), so each one places the
     * call.
     */
    public boolean makeCall(CallEventListener listener) {
        return call(listener);
    }

    public boolean startCall(CallEventListener listener) {
        return call(listener);
    }

    public boolean placeCall(CallEventListener listener) {
        return call(listener);
    }

    /**
     * Like the others, this places the call at once and keeps no listener.
     */
    public boolean setCallEventListener(CallEventListener listener) {
        return call(listener);
    }
}
