package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.zomato.model2.UserProfile;

import java.io.Serializable;
import java.util.Locale;

/**
 * A curated list of restaurants, with its title and description in the languages the server
 * sends, its art, and for the in-car cards the weather and time of day it suits.
 */
public class CollectionInfo implements Serializable {

    public static final String TYPE_LARGE = "large";
    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_SPECIAL = "special";

    @Expose @SerializedName("collection_id") int collectionId;
    @Expose @SerializedName("title") String title = "";
    @Expose @SerializedName("title_tr") String titleTr = "";
    @Expose @SerializedName("title_id") String titleId = "";
    @Expose @SerializedName("title_por") String titlePor = "";
    @Expose @SerializedName("title_pt") String titlePt = "";
    @Expose @SerializedName("title_es") String titleEs = "";
    @Expose @SerializedName("title_es_cl") String titleEsCl = "";
    @Expose @SerializedName("title_cs") String titleCs = "";
    @Expose @SerializedName("title_sk") String titleSk = "";
    @Expose @SerializedName("title_pl") String titlePl = "";
    @Expose @SerializedName("title_it") String titleIt = "";
    @Expose @SerializedName("description") String description = "";
    @Expose @SerializedName("description_tr") String descriptionTr = "";
    @Expose @SerializedName("description_id") String descriptionId = "";
    @Expose @SerializedName("description_por") String descriptionPor = "";
    @Expose @SerializedName("description_pt") String descriptionPt = "";
    @Expose @SerializedName("description_es") String descriptionEs = "";
    @Expose @SerializedName("description_es_cl") String descriptionEsCl = "";
    @Expose @SerializedName("description_cs") String descriptionCs = "";
    @Expose @SerializedName("description_sk") String descriptionSk = "";
    @Expose @SerializedName("description_pl") String descriptionPl = "";
    @Expose @SerializedName("description_it") String descriptionIt = "";
    @Expose @SerializedName("image_url") String imageUrl = "";
    @Expose @SerializedName("thumb_url") String thumbUrl = "";
    @Expose @SerializedName("share_url") String shareUrl = "";
    @Expose @SerializedName("url") String url = "";
    @Expose @SerializedName("seo_title") String seoTitle = "";
    @Expose @SerializedName("page_heading") String pageHeading = "";
    @Expose @SerializedName("res_count") int resCount;
    @Expose @SerializedName("font_type") int fontType;
    @Expose @SerializedName("type") String type = "";
    @Expose @SerializedName("search_param") String searchParam = "";
    @Expose @SerializedName("sponsor_image_url") String sponsorImageUrl = "";
    @Expose @SerializedName("sponsor_image_height") int sponsorImageHeight;
    @Expose @SerializedName("sponsor_image_width") int sponsorImageWidth;
    @Expose @SerializedName("last_updated") long lastUpdated;
    @Expose @SerializedName("temperature_celsius") float temperatureCelsius;
    @Expose @SerializedName("weather_condition_text") String weatherConditionText = "";
    @Expose @SerializedName("weather_condition_icon") String weatherConditionIcon = "";
    @Expose @SerializedName("timing_slot") int timingSlot;
    @Expose @SerializedName("timing_slot_text") String timingSlotText = "";
    @Expose @SerializedName("tile_size") int tileSize;
    @Expose @SerializedName("is_new") int isNew;
    @Expose @SerializedName("is_updated") int isUpdated;
    int layoutType;
    @Expose @SerializedName("user_collection_id") int userCollectionId;
    @Expose @SerializedName("tags") String tags = "";
    @Expose @SerializedName("num_bookmarks") int numBookmarks;
    @Expose @SerializedName("user") UserProfile user;
    @Expose @SerializedName("is_bookmarked") boolean bookmarked;

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTr(String titleTr) {
        this.titleTr = titleTr;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setTitlePor(String titlePor) {
        this.titlePor = titlePor;
    }

    public void setTitlePt(String titlePt) {
        this.titlePt = titlePt;
    }

    public void setTitleEs(String titleEs) {
        this.titleEs = titleEs;
    }

    public void setTitleEsCl(String titleEsCl) {
        this.titleEsCl = titleEsCl;
    }

    public void setTitleCs(String titleCs) {
        this.titleCs = titleCs;
    }

    public void setTitleSk(String titleSk) {
        this.titleSk = titleSk;
    }

    public void setTitlePl(String titlePl) {
        this.titlePl = titlePl;
    }

    public void setTitleIt(String titleIt) {
        this.titleIt = titleIt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTr(String descriptionTr) {
        this.descriptionTr = descriptionTr;
    }

    public void setDescriptionId(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public void setDescriptionPor(String descriptionPor) {
        this.descriptionPor = descriptionPor;
    }

    public void setDescriptionPt(String descriptionPt) {
        this.descriptionPt = descriptionPt;
    }

    public void setDescriptionEs(String descriptionEs) {
        this.descriptionEs = descriptionEs;
    }

    public void setDescriptionEsCl(String descriptionEsCl) {
        this.descriptionEsCl = descriptionEsCl;
    }

    public void setDescriptionCs(String descriptionCs) {
        this.descriptionCs = descriptionCs;
    }

    public void setDescriptionSk(String descriptionSk) {
        this.descriptionSk = descriptionSk;
    }

    public void setDescriptionPl(String descriptionPl) {
        this.descriptionPl = descriptionPl;
    }

    public void setDescriptionIt(String descriptionIt) {
        this.descriptionIt = descriptionIt;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSeoTitle(String seoTitle) {
        this.seoTitle = seoTitle;
    }

    public void setPageHeading(String pageHeading) {
        this.pageHeading = pageHeading;
    }

    public void setResCount(int resCount) {
        this.resCount = resCount;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }

    public void setSponsorImageUrl(String sponsorImageUrl) {
        this.sponsorImageUrl = sponsorImageUrl;
    }

    public void setSponsorImageHeight(int sponsorImageHeight) {
        this.sponsorImageHeight = sponsorImageHeight;
    }

    public void setSponsorImageWidth(int sponsorImageWidth) {
        this.sponsorImageWidth = sponsorImageWidth;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setWeatherConditionText(String weatherConditionText) {
        this.weatherConditionText = weatherConditionText;
    }

    public void setWeatherConditionIcon(String weatherConditionIcon) {
        this.weatherConditionIcon = weatherConditionIcon;
    }

    public void setTimingSlotText(String timingSlotText) {
        this.timingSlotText = timingSlotText;
    }

    public void setTemperatureCelsius(Float temperatureCelsius) {
        this.temperatureCelsius = temperatureCelsius;
    }

    public void setTimingSlot(String timingSlot) {
        this.timingSlot = Integer.parseInt(timingSlot.trim());
    }

    public void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    /** The tile size as the feed names it: "half" is 1, any other size 2. */
    public void setTileSize(String tileSize) {
        this.tileSize = "half".equalsIgnoreCase(tileSize) ? 1 : 2;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setUserCollectionId(int userCollectionId) {
        this.userCollectionId = userCollectionId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setNumBookmarks(int numBookmarks) {
        this.numBookmarks = numBookmarks;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

    public void setBookmarked(Boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public int getId() {
        return collectionId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title, in the device's language when asked for and the server sent one (the languages
     * NetworkUtils.getLanguageParams names), otherwise the default title.
     */
    public String getName(boolean localized) {
        if (!localized) {
            return title;
        }
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String name = null;
        if (language.equalsIgnoreCase("tr")) {
            name = titleTr;
        } else if (language.equalsIgnoreCase("in") || language.equalsIgnoreCase("id")) {
            name = titleId;
        } else if (language.equalsIgnoreCase("pt")) {
            name = country.equalsIgnoreCase("BR") ? titlePor : titlePt;
        } else if (language.equalsIgnoreCase("es")) {
            name = country.equalsIgnoreCase("CL") ? titleEsCl : titleEs;
        } else if (language.equalsIgnoreCase("cs")) {
            name = titleCs;
        } else if (language.equalsIgnoreCase("sk")) {
            name = titleSk;
        } else if (language.equalsIgnoreCase("pl")) {
            name = titlePl;
        } else if (language.equalsIgnoreCase("it")) {
            name = titleIt;
        }
        return name == null || name.trim().length() == 0 ? title : name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public int getOutletCount() {
        return resCount;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public float getTemperature() {
        return temperatureCelsius;
    }

    public String getWeather() {
        return weatherConditionText;
    }

    public String getWeatherType() {
        return weatherConditionIcon;
    }

    public int getTimeSlot() {
        return timingSlot;
    }

    public boolean isNew() {
        return isNew == 1;
    }

    public boolean isUpdated() {
        return isUpdated == 1;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew ? 1 : 0;
    }

    public void setUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated ? 1 : 0;
    }

    public String getSearchParam() {
        return searchParam;
    }

    public int getFontType() {
        return fontType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public static class CollectionInfoWrapper implements Serializable {
        @Expose @SerializedName("collection") CollectionInfo collection;

        public CollectionInfo getCollectionInfo() {
            return collection;
        }

        public void setCollectionInfo(CollectionInfo collection) {
            this.collection = collection;
        }
    }
}
