/*
 * Models a page of feed and friend-suggestion data: suggested users and feed stories that the JSON
 * wraps in holder objects, plus paging, score-range and ad-placement numbers. Getters unwrap the
 * holders into fresh lists. Setters clear the stored holder list and rewrap what they are given,
 * so the stored list objects persist across sets. getNewsfeed also drops stories whose group id
 * was already seen, and getItems returns that same result.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendSuggestions implements Serializable {

    @Expose
    @SerializedName("suggested_friends_count")
    int suggestedFriendsCount;

    @Expose
    @SerializedName("more")
    int more;

    /**
     * Scores arrive as strings and are handed back unchanged, without parsing.
     */
    @Expose
    @SerializedName("min_score")
    String minScore;

    @Expose
    @SerializedName("max_score")
    String maxScore;

    @Expose
    @SerializedName("connected_with_facebook")
    boolean connectedWithFacebook;

    @Expose
    @SerializedName("connected_with_twitter")
    boolean connectedWithTwitter;

    @Expose
    @SerializedName("remove_old")
    int removeOld;

    /**
     * Gson builds this object through its no-argument constructor, so these initial zeros stay
     * when the JSON omits the ad keys.
     */
    @Expose
    @SerializedName("show_ad_mob")
    int showAdMob = 0;

    @Expose
    @SerializedName("ad_mob_interval")
    int adMobInterval = 0;

    @Expose
    @SerializedName("ad_mob_offset")
    int adMobOffset = 0;

    @Expose
    @SerializedName("newsfeed")
    ArrayList<NewsFeedItem.NewsFeedItemWrapper> newsfeed = new ArrayList<NewsFeedItem.NewsFeedItemWrapper>();

    @Expose
    @SerializedName("suggested_friends")
    ArrayList<UserProfile2.UserWrapper> suggestedFriends = new ArrayList<UserProfile2.UserWrapper>();

    public int getSuggestedFriendsCount() {
        return suggestedFriendsCount;
    }

    public void setSuggestedFriendsCount(int suggestedFriendsCount) {
        this.suggestedFriendsCount = suggestedFriendsCount;
    }

    /**
     * Builds a new list of unwrapped users on each call. A null stored list yields an empty
     * result, not null.
     */
    public ArrayList<UserProfile2> getSuggestedFriends() {
        ArrayList<UserProfile2> items = new ArrayList<UserProfile2>();
        if (suggestedFriends != null) {
            for (UserProfile2.UserWrapper item : suggestedFriends) {
                items.add(item.getUser());
            }
        }
        return items;
    }

    /**
     * Clearing happens before the argument is checked, so passing null leaves the stored list
     * empty.
     */
    public void setSuggestedFriends(ArrayList<UserProfile2> suggestedFriends) {
        this.suggestedFriends.clear();
        if (suggestedFriends != null) {
            if (this.suggestedFriends != null) {
                for (UserProfile2 si : suggestedFriends) {
                    UserProfile2.UserWrapper w = new UserProfile2.UserWrapper();
                    w.setUser(si);
                    this.suggestedFriends.add(w);
                }
            }
        }
    }

    // Feed items are de-duplicated by group id, keeping the first occurrence.
    public ArrayList<NewsFeedItem> getNewsfeed() {
        ArrayList<NewsFeedItem> items = new ArrayList<NewsFeedItem>();
        boolean found = false;
        if (this.newsfeed != null) {
            // Each story is compared by group id against every story already kept, so the work
            // grows with the square of the feed length. Example: group ids a, b, a produce [a, b],
            // where a is the first story seen with that id.
            for (NewsFeedItem.NewsFeedItemWrapper nfw : this.newsfeed) {
                // Reset for each story, so a match for one story does not suppress later, distinct
                // ones.
                found = false;
                for (NewsFeedItem nf : items) {
                    if (nf.getGroupId().equals(nfw.getFeed().getGroupId())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    items.add(nfw.getFeed());
                }
            }
        }
        return items;
    }

    /**
     * Returns the same de-duplicated list as getNewsfeed, rebuilt on every call.
     */
    public ArrayList<NewsFeedItem> getItems() {
        return getNewsfeed();
    }

    /**
     * Clears the stored holders and wraps each given item in a new holder. A null argument leaves
     * the feed empty.
     */
    public void setNewsfeed(ArrayList<NewsFeedItem> newsfeed) {
        this.newsfeed.clear();
        if (newsfeed != null) {
            for (NewsFeedItem item : newsfeed) {
                NewsFeedItem.NewsFeedItemWrapper w = new NewsFeedItem.NewsFeedItemWrapper();
                w.setFeed(item);
                this.newsfeed.add(w);
            }
        }
    }

    public boolean isConnectedWithFacebook() {
        return connectedWithFacebook;
    }

    public void setConnectedWithFacebook(boolean connectedWithFacebook) {
        this.connectedWithFacebook = connectedWithFacebook;
    }

    public boolean isConnectedWithTwitter() {
        return connectedWithTwitter;
    }

    public void setConnectedWithTwitter(boolean connectedWithTwitter) {
        this.connectedWithTwitter = connectedWithTwitter;
    }

    /** 1 when more of the feed can be loaded: a load-more row then closes the list. */
    public int getHasPopItem() {
        return more;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public String getMinScore() {
        return minScore;
    }

    public void setMinScore(String minScore) {
        this.minScore = minScore;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public int getRemoveOld() {
        return removeOld;
    }

    public void setRemoveOld(int removeOld) {
        this.removeOld = removeOld;
    }

}
