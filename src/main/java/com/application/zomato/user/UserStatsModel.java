/*
 * Holds one record of loosely typed fields that review screens fill through alias accessors, so
 * one field can hold a restaurant id, a review id, text or a photo list depending on which
 * accessor wrote it. Several alias setters write the same field, so whichever ran last decides
 * what every getter of that field returns. The class is Serializable, so Java serialization can
 * write it whole, provided the list and maps it holds are serializable too.
 */
package com.application.zomato.user;

import com.application.zomato.data.DeviceSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class UserStatsModel implements Serializable{
    /**
     * Starts at 0 and is written by setCount as well as by setRevId, setReviewId and setTotal.
     */
    private int count;
    private String title;
    private float rating;
    private long timestamp;
    private String note;
    /**
     * Kept as a long; the restaurant-id getter narrows it to int on read, so only getUpdateTime
     * and getDraftId return it whole.
     */
    private long updateTime;
    /**
     * Neither constructor sets sessions, indexLabels or indexTitles, so they stay null until a
     * setter runs; the setters store the caller's object itself, so later changes to it show
     * through here.
     */
    private ArrayList<DeviceSession> sessions;
    private Map<Integer,String> indexLabels;
    private Map<Integer,String> indexTitles;
    private String label;
    private String headline;
    private String reviewUuid;
    private long createdAt;
    private String timestampText;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private String subtitle;

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    private String colorHex;

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * Gives every string field except reviewUuid and timestampText a non-null value, so title,
     * note, label, headline and subtitle read as empty text on a fresh instance rather than null.
     * colorHex defaults to six hex digits with no leading '#'.
     */
    public UserStatsModel()
    {
        this.count = 0;
        this.title = "";
        this.rating = 0;
        this.timestamp = 0;
        this.note = "";
        this.updateTime = 0;
        this.label = "";
        this.headline = "";
        this.colorHex = "2d2d2d";
        this.subtitle = "";
    }
    /**
     * Sets only the five passed fields. count stays 0, and note, headline, subtitle, colorHex and
     * the collections stay null, unlike the no-argument constructor. The argument order puts
     * updateTime before timestamp.
     */
    public UserStatsModel(String label,long updateTime,long timestamp,float rating,String title)
    {
        this.label = label;
        this.timestamp = timestamp;
        this.updateTime = updateTime;
        this.rating = rating;
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }


    public String getLabel()
    {
        return label;
    }

    public String getTitle()
    {
        return title;
    }

    public float getRating()
    {
        return rating;
    }

    public long getTimestamp()
    {
        return timestamp;
    }
    public long getUpdateTime()
    {
        return updateTime;
    }

    public void setSessions(ArrayList<DeviceSession> sessions)
    {
        this.sessions = sessions;
    }

    public ArrayList<DeviceSession> getSessions()
    {
        return sessions;
    }

    public Map<Integer,String> getIndexLabels()
    {
        return indexLabels;
    }

    public void setIndexLabels(Map<Integer,String> labels)
    {
        this.indexLabels = labels;
    }

    public Map<Integer,String> getIndexTitles()
    {
        return indexTitles;
    }

    public void setIndexTitles(Map<Integer,String> labels)
    {
        this.indexTitles = labels;
    }

    // The review screens keep their drafts here under the names below: the restaurant id is
    // updateTime, the review id count, the text title, the restaurant name label, the locality
    // headline, the time-ago text subtitle, the rating colour colorHex, the photos sessions, the
    // review's user tags indexLabels and the "with" users indexTitles.
    public int getResId() { return (int) updateTime; }
    /**
     * Widens the int into the long field, e.g. setResId(42) makes both getResId and getDraftId
     * return 42. A value above Integer.MAX_VALUE stored through setUpdateTime loses its upper 32
     * bits in getResId, so 4294967297 reads back as 1.
     */
    public void setResId(int resId) { this.updateTime = resId; }
    /**
     * setRestaurantId and setRank both forward to setResId, so either one replaces the restaurant
     * id and any update time held in the same field.
     */
    public void setRestaurantId(int resId) { setResId(resId); }
    public void setRank(int resId) { setResId(resId); }
    public long getDraftId() { return updateTime; }
    public int getRevId() { return count; }
    /**
     * setRevId, setReviewId and setTotal are interchangeable writes of count, so any of them
     * replaces a value set through setCount.
     */
    public void setRevId(int revId) { this.count = revId; }
    public void setReviewId(int revId) { this.count = revId; }
    public void setTotal(int revId) { this.count = revId; }
    public String getReviewText() { return title; }
    public void setReviewText(String reviewText) { this.title = reviewText; }
    /**
     * setKey replaces title, so it changes what getReviewText and getTitle return.
     */
    public void setKey(String reviewText) { this.title = reviewText; }
    public String getName() { return label; }
    public void setResName(String name) { this.label = name; }
    /**
     * Writes the same float that getRating returns.
     */
    public void setAmount(float rating) { this.rating = rating; }
    public String getLocality() { return headline; }
    public void setLocality(String locality) { this.headline = locality; }
    public String getRatingColor() { return colorHex; }
    public void setRatingColor(String ratingColor) { this.colorHex = ratingColor; }
    public void setTimeAgo(String timeAgo) { this.subtitle = timeAgo; }
    public void setTimestampText(String timestampText) { this.timestampText = timestampText; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    /**
     * The uuid and reviewUuid accessor pairs share one field.
     */
    public String getUuid() { return reviewUuid; }
    public void setUuid(String uuid) { this.reviewUuid = uuid; }
    public String getReviewUuid() { return reviewUuid; }
    public void setReviewUuid(String uuid) { this.reviewUuid = uuid; }
    public ArrayList<DeviceSession> getPhotos() { return sessions; }
    public ArrayList<DeviceSession> getSelectedPhotos() { return sessions; }
    /**
     * These three setters take a raw list and store it in sessions, so getPhotos,
     * getSelectedPhotos and getSessions all return that same list object.
     */
    public void setPhotos(ArrayList photos) { this.sessions = photos; }
    public void setSelectedPhotos(ArrayList photos) { this.sessions = photos; }
    public void setItems(ArrayList photos) { this.sessions = photos; }
    public Map<Integer,String> getReviewUserTags() { return indexLabels; }
    public Map<Integer,String> getTagMapping() { return indexLabels; }
    public void setReviewUserTags(Map<Integer,String> tags) { this.indexLabels = tags; }
    /**
     * Stores into indexLabels, the map that getReviewUserTags and getTagMapping return; read it
     * back by field, not by method name.
     */
    public void setNameToIdMap(Map<Integer,String> tags) { this.indexLabels = tags; }
    public Map<Integer,String> getWithUserTags() { return indexTitles; }
    public Map<Integer,String> getWithUserMap() { return indexTitles; }
    public void setWithUserTags(Map<Integer,String> users) { this.indexTitles = users; }
    public void setWithUserMap(Map<Integer,String> users) { this.indexTitles = users; }
    /**
     * Writes indexTitles, the same map that the two with-user setters replace and getWithUserTags
     * and getWithUserMap return.
     */
    public void setIdToNameMap(Map<Integer,String> users) { this.indexTitles = users; }
}
