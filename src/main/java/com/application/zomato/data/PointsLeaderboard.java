/*
 * Holds a leaderboard of users, each wrapped separately in the JSON, together with the
 * points_required number that comes with it.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PointsLeaderboard implements Serializable {

    @Expose
    @SerializedName("points_required")
    int pointsRequired;

    @Expose
    @SerializedName("leaderboard")
    ArrayList<UserProfile2.UserWrapper> leaderboard = new ArrayList<UserProfile2.UserWrapper>();

    /**
     * Unwraps into a new list on each call; a null stored list gives an empty result.
     */
    public ArrayList<UserProfile2> getLeaderboard() {
        ArrayList<UserProfile2> items = new ArrayList<UserProfile2>();
        if (leaderboard != null) {
            for (UserProfile2.UserWrapper ub : leaderboard) {
                items.add(ub.getUser());
            }
        }
        return items;
    }

    public int getPointsRequired() {
        return pointsRequired;
    }
}
