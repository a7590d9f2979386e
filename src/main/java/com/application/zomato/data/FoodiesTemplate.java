/*
 * Carries a template record: an id, a foodies count, template text, and reviews that the JSON
 * nests inside activity wrappers. The getter and setter hide those wrappers from callers.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Review;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodiesTemplate implements Serializable {

    @Expose
    @SerializedName("id")
    int id = 0;

    @Expose
    @SerializedName("foodies_count")
    public int foodiesCount;
    
    @Expose
    @SerializedName("template_text")
    String templateText = "";

    @Expose
    @SerializedName("objects")
    ArrayList<Review.ReviewActivityWrapper> objects = new ArrayList<Review.ReviewActivityWrapper>();

    public void setId(int id) {
        this.id = id;
    }

    public void setTemplateText(String templateText) {
        this.templateText = templateText;
    }

    /**
     * Unwraps each wrapper into a new list on every call, so adding to or removing from the
     * returned list does not touch the stored wrappers.
     */
    public ArrayList<Review> getObjects() {
        ArrayList<Review> revs = new ArrayList<Review>();
        for (Review.ReviewActivityWrapper raw : objects) {
            revs.add(raw.getActivity());
        }
        return revs;
    }

    /**
     * Refills the stored list in place: it is cleared, then each review gets a fresh wrapper. The
     * argument must not be null, because a for-each over null throws NullPointerException.
     */
    public void setObjects(ArrayList<Review> objects) {
        this.objects.clear();
        for (Review r : objects) {
            Review.ReviewActivityWrapper raw = new Review.ReviewActivityWrapper();
            raw.setActivity(r);
            this.objects.add(raw);
        }
    }
    public int getFoodiesCount() {
        return foodiesCount;
    }
    
    public void setFoodiesCount(int x){
    	foodiesCount = x;
    }

}
