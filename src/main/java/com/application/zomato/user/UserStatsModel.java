package com.application.zomato.user;

import com.application.zomato.data.DeviceSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Serializable holder for one stats entry, with its label, title, rating, times, device sessions
 * and label or title maps keyed by index.
 */
public class UserStatsModel implements Serializable{
    private int count;
    private String title;
    private float rating;
    private long timestamp;
    private String note;
    private long updateTime;
    private ArrayList<DeviceSession> sessions;
    private Map<Integer,String> indexLabels;
    private Map<Integer,String> indexTitles;
    private String label;
    private String headline;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Declared among the accessors; the no-argument constructor sets it to an empty string.
     */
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
     * Defaults avoid null strings. The colour is stored as hex without a leading '#'.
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
     * This constructor leaves count at 0 and note, headline, subtitle and colorHex null, unlike
     * the no-argument constructor.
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

    /**
     * The list is stored by reference, so a caller's later changes to it are seen here.
     */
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

}
