package com.zomato.library.listeners;

/**
 * Clicks on tagged users; the default methods map the text spans' names onto these.
 */
public interface TagClickListener {

    void onUserClick(int userId);

    void onTaggedUsersClick(Object data);

    /** The text spans' name for a click on a tagged user. */
    default void onUserClicked(int userId) {
        onUserClick(userId);
    }

    /** The text spans' name for a click on "and others". */
    default void onMoreClicked(Object data) {
        onTaggedUsersClick(data);
    }
}
