/*
 * Summarises likes on an item. Gson supplies a wrapped user list and separate like and thanks
 * counts, while an extra count has no JSON key and keeps 0 unless set elsewhere. Users are
 * unwrapped on read and wrapped again on write. The count shown is the larger of the two counts.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model2.User2;

import java.io.Serializable;
import java.util.ArrayList;

public class LikeSummary implements Serializable{
    @Expose
    @SerializedName("users")
    ArrayList<User2.UserWrapper> users = new ArrayList<>();

    @Expose
    @SerializedName("thanks_count")
    int thanksCount = 0;

    @Expose
    @SerializedName("likes_count")
    int likesCount = 0;

    int extraCount = 0;

    /**
     * New list per call; a null users field gives an empty list.
     */
    public ArrayList<User2> getUsers() {
        ArrayList<User2> list = new ArrayList<>();
        if (users != null) {
            for (User2.UserWrapper uw : users) {
                list.add(uw.getUser());
            }
        }
        return list;
    }

    /**
     * Replaces the field with fresh wrappers, one per user in order; a null argument throws a
     * NullPointerException in the loop.
     */
    public void setUsers(ArrayList<User2> users) {
        this.users = new ArrayList<>();
        for (User2 user : users) {
            User2.UserWrapper wrapper = new User2.UserWrapper();
            wrapper.setUser(user);
            this.users.add(wrapper);
        }
    }

    /**
     * Example: thanks 3 and likes 5 give 5; when the counts are equal, that value is returned.
     */
    public int getLikeOrThanksCount() {
        return thanksCount > likesCount ? thanksCount : likesCount;
    }

    /**
     * Zeroing likesCount makes the thanks count win in getLikeOrThanksCount when counts are
     * non-negative; e.g. likes 7 then setThanksCount(2) gives 2.
     */
    public void setThanksCount(int thanksCount) {
        this.thanksCount = thanksCount;
        this.likesCount = 0;
    }

    public int getExtraCount() {
        return extraCount;
    }
}
