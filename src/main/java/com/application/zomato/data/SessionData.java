/*
 * Mutable holder with mostly public fields: texts, counts, an amount, a restaurant, name and ID
 * maps, a list of device sessions and a timestamp. Code sets most fields directly; only title and
 * tag have accessors, and tag is private, so it is reachable only through them. title, subtitle,
 * code, message and label start as "" and tags as an empty list; other references start null.
 */
package com.application.zomato.data;

import com.zomato.model.Restaurant2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SessionData implements Serializable {
    public String title = "";
    public String subtitle = "";
    public int total;
    public double amount;
    public int quantity;
    public String code = "";
    public String message = "";
    public int position;
    public int kind;
    public Restaurant2 restaurant;
    public int optionCount;
    public String key;
    public String label = "";
    public String note;
    public String hint;
    public ArrayList<String> names;
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<DeviceSession> items;
    public int status;
    public int maxCount;
    public int rank;
    public String url;
    public HashMap<Integer, String> nameToIdMap;
    public HashMap<Integer, String> idToNameMap;
    private String tag;
    public long timestamp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /** The local file of a photo upload, kept in title. */
    public String getImagePath() {
        // Returns the same field as getTitle, so setTitle also changes the path, and the path is
        // the title.
        return title;
    }
}
