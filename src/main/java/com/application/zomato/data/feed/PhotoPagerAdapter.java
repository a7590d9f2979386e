package com.application.zomato.data.feed;

import java.io.Serializable;

/**
 * Gson model of a photo pager's reply (JsonResponseParser.parsePhotoPagerData); the screens page
 * photos through their own adapters, so no field of it is read.
 */
public class PhotoPagerAdapter implements Serializable {
}
