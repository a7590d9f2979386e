/*
 * Receives SMS broadcasts, joins the message parts and, when the sender matches, forwards the text
 * within the app as a local broadcast. Parse errors are logged to CrashReporter instead of being
 * thrown.
 */
package com.library.zomato.ordering.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.zomato.crash.CrashReporter;

public class IncomingSmsReceiver extends BroadcastReceiver {
 
	final SmsManager sms = SmsManager.getDefault();
    /**
     * Checked as a substring of the lowercased sender address, so it must be lowercase to match.
     */
    private static final String FROM_NUMBER = "examplefood";
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			Bundle bundle = intent.getExtras();
			
			if (bundle != null) {

				try {
					Object[] pdusArray = (Object[]) bundle.get("pdus");

					SmsMessage[] msg = new SmsMessage[pdusArray.length];
					String fullMessage = "";
                    String senderAddress = "";
					// Bodies of all parts are joined in order, and the sender comes from the last
					// part that parsed. A part that fails is logged and skipped, which leaves a
					// gap in the text.
					for (int n = 0; n < pdusArray.length; n++) {
                        try{
                            msg[n] = SmsMessage
                                    .createFromPdu((byte[]) pdusArray[n]);
                            senderAddress = msg[n].getDisplayOriginatingAddress();
                            fullMessage += msg[n].getDisplayMessageBody();
                        }
                        catch (Exception e){
                            CrashReporter.logException(e);
                        }
					}

					// Check here if message is from correct sender

					if ((senderAddress != null) &&!"" .equals(senderAddress) && senderAddress.toLowerCase().contains(FROM_NUMBER)) {

						// Receivers registered with LocalBroadcastManager for this action read the
						// joined text from the verification_message extra.
						Intent verificationIntent = new Intent("sms-phone-verification-message");
						verificationIntent.putExtra("verification_message", fullMessage);
						LocalBroadcastManager.getInstance(context).sendBroadcast(verificationIntent);
					}
				} catch (Exception e) {
                    CrashReporter.logException(e);
				}
			}
		}

	}
}
