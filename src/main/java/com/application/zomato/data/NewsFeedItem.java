/*
 * Represents one feed story as Gson reads it: a group id that identifies the story, a score, text,
 * a timestamp, counts, and three entry lists (subjects, actors, objects) that the JSON wraps in
 * Activity2 holders. Getters unwrap the holders into fresh lists, and setters clear and rewrap, so
 * the stored lists keep their identity. Equality rests only on the group id. Fields without
 * @Expose, such as the local id, update type and session info, are set only in code.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsFeedItem implements Serializable {

    /**
     * Starts as an empty string rather than null, so equals can call groupId.equals directly
     * unless JSON or setGroupId stores null.
     */
    @Expose
    @SerializedName("group_id")
    String groupId = "";

    @Expose
    @SerializedName("score")
    long score = 0;

    @Expose
    @SerializedName("action")
    String action = "";

    @Expose
    @SerializedName("summary")
    String summary = "";

    @Expose
    @SerializedName("timestamp")
    long timestamp = 0;

    @Expose
    @SerializedName("subject_count")
    int subjectCount = 0;

    @Expose
    @SerializedName("object_count")
    int objectCount = 0;

    @Expose
    @SerializedName("actor_count")
    int actorCount = 0;

    @Expose
    @SerializedName("subjects")
    ArrayList<FeedEntry.Activity2> subjects = new ArrayList<FeedEntry.Activity2>();

    @Expose
    @SerializedName("actors")
    ArrayList<FeedEntry.Activity2> actors = new ArrayList<FeedEntry.Activity2>();

    @Expose
    @SerializedName("objects")
    ArrayList<FeedEntry.Activity2> objects = new ArrayList<FeedEntry.Activity2>();

    /**
     * Not exposed to Gson; it holds only what setLocalId assigns.
     */
    String localId;

    private int flags = 0;

    String updateType;

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    /**
     * Two items are equal when their group ids match, whatever else differs. For example, two
     * items with group id "g1" and scores 5 and 9 are equal. instanceof is false for null, so a
     * null argument returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NewsFeedItem) || o == null) {
            return false;
        }
        return groupId.equals(((NewsFeedItem) o).getGroupId());
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** The entries the action was done on: the objects. */
    public ArrayList<FeedEntry> getTargets() {
        return getObjects();
    }

    /** The feed's paging position, which is the item's score. */
    public long getId() {
        return score;
    }

    /**
     * The story id is the group id, the same key that equals compares.
     */
    public String getStoryId() {
        return groupId;
    }

    /** "PUSH" or "POP" for an item that came in a push. */
    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    /**
     * Skips holders whose subject is null, so the result can be shorter than the stored holder
     * list.
     */
    public ArrayList<FeedEntry> getSubjects() {
        ArrayList<FeedEntry> innerItems = new ArrayList<FeedEntry>();
        if (this.subjects != null) {
            for (FeedEntry.Activity2 ef : this.subjects) {
                if (ef.getSubject() != null)
                    innerItems.add(ef.getSubject());
            }
        }
        return innerItems;
    }

    /**
     * Clears first, then wraps each entry through setSubject. A null argument leaves the list
     * empty.
     */
    public void setSubjects(ArrayList<FeedEntry> items) {
        this.subjects.clear();
        if (items != null) {
            if (this.subjects != null) {
                for (FeedEntry ef : items) {
                    FeedEntry.Activity2 a2 = new FeedEntry.Activity2();
                    a2.setSubject(ef);
                    this.subjects.add(a2);
                }
            }
        }
    }

    /**
     * Unlike getSubjects, this keeps any null actor from a holder in the result.
     */
    public ArrayList<FeedEntry> getActors() {
        ArrayList<FeedEntry> innerItems = new ArrayList<FeedEntry>();
        if (this.actors != null) {
            for (FeedEntry.Activity2 ef : this.actors) {
                innerItems.add(ef.getActor());
            }
        }
        return innerItems;
    }

    public void setActors(ArrayList<FeedEntry> items) {
        this.actors.clear();
        if (items != null) {
            if (this.actors != null) {
                for (FeedEntry ef : items) {
                    FeedEntry.Activity2 a2 = new FeedEntry.Activity2();
                    a2.setActor(ef);
                    this.actors.add(a2);
                }
            }
        }
    }

    /**
     * As with actors, a null object from a holder is kept in the result.
     */
    public ArrayList<FeedEntry> getObjects() {
        ArrayList<FeedEntry> innerItems = new ArrayList<FeedEntry>();
        if (this.objects != null) {
            for (FeedEntry.Activity2 ef : this.objects) {
                innerItems.add(ef.getObject());
            }
        }
        return innerItems;
    }

    /**
     * Clears and rewraps through setObject, so getTargets and getObjects then return exactly these
     * entries.
     */
    public void setObjects(ArrayList<FeedEntry> items) {
        this.objects.clear();
        if (items != null) {
            if (this.objects != null) {
                for (FeedEntry ef : items) {
                    FeedEntry.Activity2 a2 = new FeedEntry.Activity2();
                    a2.setObject(ef);
                    this.objects.add(a2);
                }
            }
        }
    }

    /**
     * Both counts are returned as the JSON sent them and are not recomputed from the lists, so
     * they can differ from the list sizes.
     */
    public int getSubjectCount() {
        return subjectCount;
    }

    public int getObjectCount() {
        return objectCount;
    }

    /**
     * These public fields are not exposed to Gson, so they hold only values assigned in code.
     */
    public SessionGroup targetInfo;
    public SessionData authorInfo;

    /**
     * Matches JSON where each story sits under a "feed" key; FriendSuggestions stores its feed as
     * a list of these.
     */
    public static class NewsFeedItemWrapper implements Serializable {
        @Expose
        @SerializedName("feed")
        NewsFeedItem feed;

        public NewsFeedItem getFeed() {
            return feed;
        }

        public void setFeed(NewsFeedItem feed) {
            this.feed = feed;
        }
    }

}
