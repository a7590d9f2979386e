package com.application.license;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The login that the remote login service hands to another app of the same signature.
 */
public class RemoteLoginObject implements Parcelable {

    private String accessToken;
    private int uid;
    private String email;
    private String username;
    private String thumbUrl;

    public RemoteLoginObject(String accessToken, int uid, String email, String username, String thumbUrl) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.email = email;
        this.username = username;
        this.thumbUrl = thumbUrl;
    }

    /**
     * Reads in the exact order writeToParcel writes: accessToken, uid, email, username, thumbUrl.
     * Reordering either side shifts values into the wrong fields.
     */
    protected RemoteLoginObject(Parcel in) {
        this(in.readString(), in.readInt(), in.readString(), in.readString(), in.readString());
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(accessToken);
        dest.writeInt(uid);
        dest.writeString(email);
        dest.writeString(username);
        dest.writeString(thumbUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Proxy rebuilds the returned login through this CREATOR.
     */
    public static final Creator<RemoteLoginObject> CREATOR = new Creator<RemoteLoginObject>() {
        @Override
        public RemoteLoginObject createFromParcel(Parcel in) {
            return new RemoteLoginObject(in);
        }

        @Override
        public RemoteLoginObject[] newArray(int size) {
            return new RemoteLoginObject[size];
        }
    };
}
