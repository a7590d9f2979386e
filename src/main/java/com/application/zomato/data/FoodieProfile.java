/*
 * Holds a user's foodie level data as Gson maps it: points, level number and text, view totals, a
 * points table and expertise lists. FoodieResponse supplies the outer "response" level of the
 * JSON. getPointsTable unwraps the points_row nesting into plain Points objects.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model2.Moment;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodieProfile implements Serializable {

    @Expose
    @SerializedName("foodie_color")
    String foodieColor;

    @Expose
    @SerializedName("total_points")
    int totalPoints;

    @Expose
    @SerializedName("next_level_difference")
    int nextLevelDifference;
    @Expose
    @SerializedName("current_level_num")
    int currentLevelNum;
    @Expose
    @SerializedName("current_level_text")
    String currentLevelText;
    /**
     * Stays 13 when the JSON has no total_foodie_levels key, while the other numeric fields
     * default to 0.
     */
    @Expose
    @SerializedName("total_foodie_levels")
    int totalFoodieLevels = 13;
    @Expose
    @SerializedName("aggregate_views_reviews")
    long aggregateReviewViews;
    @Expose
    @SerializedName("aggregate_views_photos")
    long aggregatePhotoViews;
    /**
     * Has no initializer, so it stays null when points_table is absent, unlike the expertise
     * lists, which start empty.
     */
    @Expose
    @SerializedName("points_table")
    ArrayList<Points.PointsWrapper> pointsTable;

    @Expose
    @SerializedName("expertise_text")
    String expertiseText = "";

    @Expose
    @SerializedName("expertise")
    ArrayList<Moment> expertise = new ArrayList<>();

    @Expose
    @SerializedName("possible_expertise")
    ArrayList<Moment> possibleExpertise = new ArrayList<>();

    public String getExpertiseText() {
        return expertiseText;
    }

    /**
     * Returns the list held by this object itself, so changes made through it alter the profile.
     */
    public ArrayList<Moment> getExpertise() {
        return expertise;
    }

    public ArrayList<Moment> getPossibleExpertise() {
        return possibleExpertise;
    }

    public String getFoodieColor() {
        return foodieColor;
    }

    /**
     * Builds a new list on each call by unwrapping every PointsWrapper in order. A null table, as
     * when points_table is absent, gives null rather than an empty list, while an empty JSON array
     * gives an empty list, so callers must check for null.
     */
    public ArrayList<Points> getPointsTable() {
        ArrayList<Points> pointsList = new ArrayList<Points>();

        if (pointsTable != null) {
            for (Points.PointsWrapper pw : pointsTable) {

                pointsList.add(pw.getPointsRow());
            }
        }
        else {
            pointsList = null;
        }

        return pointsList;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getNextLevelDifference() {
        return nextLevelDifference;
    }

    public int getCurrentLevelNum() {
        return currentLevelNum;
    }

    public String getCurrentLevelText() {
        return currentLevelText;
    }

    public int getTotalFoodieLevels() {
        return totalFoodieLevels;
    }

    public long getAggregateReviewViews() {
        return aggregateReviewViews;
    }

    public long getAggregatePhotoViews() {
        return aggregatePhotoViews;
    }

    public static class FoodieResponse {

        @Expose
        @SerializedName("response")
        FoodieProfile response = new FoodieProfile();

        public FoodieProfile getResponse() {
            return response;
        }
    }
}
