package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model2.Moment;
import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;

import java.io.Serializable;

/**
 * Gson model of one feed item. Keys missing from the reply leave their fields null. Several
 * getters are second names for one field (getMoment and getSubzone, getSpecialMenu and getMenu,
 * getOffer and getPromo, getCollection and getUserCollection), so a change to a field's type
 * reaches each of them.
 */
public class FeedEntry implements Serializable {
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserProfile2 getUser() {
        return user;
    }

    public void setUser(UserProfile2 user) {
        this.user = user;
    }

    public Offer getPromo() {
        return promo;
    }

    public void setPromo(Offer promo) {
        this.promo = promo;
    }

    /**
     * event and subzone have no setters and are filled only by parsing.
     */
    public EventInfo getEvent() {
        return event;
    }

    public SpecialMenu getMenu() {
        return menu;
    }

    public Moment getSubzone() {
        return subzone;
    }

    public Moment getMoment() {
        return subzone;
    }

    public SpecialMenu getSpecialMenu() {
        return menu;
    }

    public Offer getOffer() {
        return promo;
    }

    public Collection2 getCollection() {
        return userCollection;
    }

    /**
     * The same field as getRestaurant(), returned under the com.zomato.model type.
     */
    public com.zomato.model.Restaurant2 getRestaurantInfo() {
        return restaurant;
    }

    public Restaurant2 getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(Restaurant2 restaurant) {
        this.restaurant = restaurant;
    }

    public Review2 getReview() {
        return review;
    }

    public void setReview(Review2 review) {
        this.review = review;
    }

    public Photo2 getPhoto() {
        return photo;
    }

    public void setPhoto(Photo2 photo) {
        this.photo = photo;
    }

    /**
     * Returns the same restaurant field that getRestaurant() returns, typed as the datakit
     * Restaurant2. Any change to that field's type must keep the two getters compatible.
     */
    public com.zomato.model.Restaurant2 getRestaurantSummary() {
        return restaurant;
    }
    /**
     * Same field as getCollection().
     */
    public Collection2 getUserCollection() {
        return userCollection;
    }

    @Expose
    @SerializedName("type")
    String type;

    @Expose
    @SerializedName("user")
    UserProfile2 user;

    @Expose
    @SerializedName("restaurant")
    Restaurant2 restaurant;

    @Expose
    @SerializedName("review")
    Review2 review;

    @Expose
    @SerializedName("photo")
    Photo2 photo;

    @Expose
    @SerializedName("user_collection")
    Collection2 userCollection;

    @Expose
    @SerializedName("promo")
    Offer promo;

    @Expose
    @SerializedName("event")
    EventInfo event;

    @Expose
    @SerializedName("subzone")
    Moment subzone;

    @Expose
    @SerializedName("menu")
    SpecialMenu menu;

    /**
     * Actor, object and subject are each a full FeedEntry, so one activity nests up to three
     * entities. Any of them may be null if its key is missing.
     */
    public static class Activity2 implements Serializable
    {
        public FeedEntry getActor() {
            return actor;
        }

        public FeedEntry getObject() {
            return object;
        }

        public FeedEntry getSubject() {
            return subject;
        }

        public void setSubject(FeedEntry subject) {
            this.subject = subject;
        }

        public void setObject(FeedEntry object) {
            this.object = object;
        }

        public void setActor(FeedEntry actor) {
            this.actor = actor;
        }

        @Expose
        @SerializedName("actor")
        FeedEntry actor;

        @Expose
        @SerializedName("object")
        FeedEntry object;

        @Expose
        @SerializedName("subject")
        FeedEntry subject;

    }

}
