package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model2.Moment;
import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;

import java.io.Serializable;

public class FeedEntity implements Serializable {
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

    public EventInfo getEvent() {
        return event;
    }

    public Promotion getMenu() {
        return menu;
    }

    public Moment getSubzone() {
        return subzone;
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
    public com.zomato.datakit.model.Restaurant2 getRestaurantSummary() {
        return restaurant;
    }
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
    Promotion menu;

    /**
     * Actor, object and subject are each a full FeedEntity, so one activity nests up to three
     * entities. Any of them may be null if its key is missing.
     */
    public static class Activity2 implements Serializable
    {
        public FeedEntity getActor() {
            return actor;
        }

        public FeedEntity getObject() {
            return object;
        }

        public FeedEntity getSubject() {
            return subject;
        }

        public void setSubject(FeedEntity subject) {
            this.subject = subject;
        }

        public void setObject(FeedEntity object) {
            this.object = object;
        }

        public void setActor(FeedEntity actor) {
            this.actor = actor;
        }

        @Expose
        @SerializedName("actor")
        FeedEntity actor;

        @Expose
        @SerializedName("object")
        FeedEntity object;

        @Expose
        @SerializedName("subject")
        FeedEntity subject;

    }

}
