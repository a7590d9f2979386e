/*
 * Gson model that sorts contacts into three lists: not followed, followed and not signed up. Each
 * list starts empty, so it stays empty when its key is absent.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsFollowStatus implements Serializable {
    @Expose
    @SerializedName("not_following")
    ArrayList<UserProfile2> notFollowing = new ArrayList<UserProfile2>();

    @Expose
    @SerializedName("following")
    ArrayList<UserProfile2> following = new ArrayList<UserProfile2>();

    @Expose
    @SerializedName("not_signed_up")
    ArrayList<UserProfile2> notSignedUp = new ArrayList<UserProfile2>();

    /** The friends on the app that the user does not follow yet. */
    public ArrayList<UserProfile2> getUsers() {
        // Returns the very same list instance as getNotFollowing, so a change through one is seen
        // through the other.
        return getNotFollowing();
    }

    public ArrayList<UserProfile2> getNotFollowing() {
        return notFollowing;
    }
}
