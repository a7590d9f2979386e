// Stand-in for the app's API server (its backend can't be had): the ads that its home, search and
// restaurant replies ask the app to show, from the "ads" part of data.json beside this file. The
// cities listed there carry AdMob slots (AdMob's own stand-in then reports no fill); the spotlight
// ads are the app's own: the home's hero, the search's reveal ad and a place's spotlight row, each
// with its images (plain placeholders of one colour) and the place a tap opens.
package com.application.zomato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class AdsData {

    private final JsonObject ads;

    AdsData(JsonObject ads) {
        this.ads = ads;
    }

    private boolean hasAdMob(int cityId) {
        for (JsonElement id : ads.getAsJsonArray("ad_mob_city_ids")) {
            if (id.getAsInt() == cityId) {
                return true;
            }
        }
        return false;
    }

    /** The spotlights shown on the page for the city or place, placed at most at the given position; root is the API's. */
    private JsonArray spotlights(String page, String key, int id, int lastPosition, String root) {
        JsonArray list = new JsonArray();
        for (JsonElement item : ads.getAsJsonArray("spotlights")) {
            JsonObject spotlight = item.getAsJsonObject();
            if (spotlight.get("shown_on").getAsString().equals(page) && spotlight.has(key) && spotlight.get(key).getAsInt() == id
                    && spotlight.get("ad_position").getAsInt() <= lastPosition) {
                JsonObject shown = spotlight.deepCopy();
                shown.remove("shown_on");
                shown.remove(key);
                shown.remove("color");
                String images = root + "ads/" + spotlight.get("spotlight_id").getAsInt();
                shown.addProperty("image_url", images + "/image.jpg");
                shown.addProperty("teaser_url", spotlight.get("teaser_height").getAsInt() > 0 ? images + "/teaser.jpg" : "");
                list.add(shown);
            }
        }
        return list;
    }

    /** Home: the AdMob slot of the city, and its hero spotlight. */
    JsonObject home(JsonObject reply, int cityId, String root) {
        reply.addProperty("show_ad_mob", hasAdMob(cityId) ? 1 : 0);
        reply.add("spotlight_ads", spotlights("home", "city_id", cityId, Integer.MAX_VALUE, root));
        return reply;
    }

    /** A search's first page: the city's AdMob slots and reveal ad, at positions that its results reach. */
    JsonObject search(JsonObject reply, String root) {
        JsonArray restaurants = reply.getAsJsonArray("restaurants");
        JsonArray slots = new JsonArray();
        JsonArray spotlights = new JsonArray();
        if (reply.get("results_start").getAsInt() == 0 && restaurants.size() > 0) {
            int cityId = restaurants.get(0).getAsJsonObject().getAsJsonObject("restaurant").getAsJsonObject("location").get("city_id").getAsInt();
            for (JsonElement position : ads.getAsJsonArray("search_ad_mob_positions")) {
                if (hasAdMob(cityId) && position.getAsInt() <= restaurants.size()) {
                    slots.add(ApiData.obj("position", position.getAsInt()));
                }
            }
            spotlights = spotlights("search", "city_id", cityId, restaurants.size(), root);
        }
        reply.addProperty("show_ad_mob", slots.size() > 0 ? 1 : 0);
        reply.add("ad_mobs", slots);
        reply.add("spotlight_ads", spotlights);
        return reply;
    }

    /** A restaurant page: the AdMob slots of its city, and its spotlight row. */
    Object[] restaurant(Object[] reply, String root) {
        if ((Integer) reply[0] != 200) {
            return reply;
        }
        JsonObject page = JsonParser.parseString((String) reply[1]).getAsJsonObject();
        page.addProperty("show_ad_mob", hasAdMob(page.getAsJsonObject("location").get("city_id").getAsInt()) ? 1 : 0);
        JsonArray spotlights = spotlights("restaurant", "res_id", page.get("id").getAsInt(), Integer.MAX_VALUE, root);
        if (spotlights.size() > 0) {
            page.add("spotlight_ads_section", ApiData.obj("display_order", 1, "image_size", 1.0, "ad_type", 1, "spotlight_ads", spotlights));
        }
        return new Object[]{200, page.toString()};
    }

    /** ads/{spotlight id}/image.jpg or teaser.jpg: one colour, a phone screen wide, as high as the ad says. */
    Object[] image(String path) {
        String[] parts = path.split("/");
        for (JsonElement item : ads.getAsJsonArray("spotlights")) {
            JsonObject spotlight = item.getAsJsonObject();
            if (parts.length == 3 && parts[1].equals(spotlight.get("spotlight_id").getAsString())
                    && (parts[2].equals("image.jpg") || parts[2].equals("teaser.jpg"))) {
                int height = spotlight.get(parts[2].equals("image.jpg") ? "image_height" : "teaser_height").getAsInt();
                BufferedImage image = new BufferedImage(720, Math.max(1, height), BufferedImage.TYPE_INT_RGB);
                Color color = new Color(Integer.parseInt(spotlight.get("color").getAsString(), 16));
                for (int x = 0; x < image.getWidth(); x++) {
                    for (int y = 0; y < image.getHeight(); y++) {
                        image.setRGB(x, y, (parts[2].equals("teaser.jpg") ? color.darker() : color).getRGB());
                    }
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "jpg", jpeg);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return new Object[]{200, jpeg.toByteArray()};
            }
        }
        return new Object[]{404, ApiData.obj("status", "failed", "message", "No such image: " + path).toString()};
    }
}
