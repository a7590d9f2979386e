package com.application.zomato.data;

/**
 * FeedEntry under the name the user page uses.
 */
public class FeedEntity extends FeedEntry {
}
