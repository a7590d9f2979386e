// Stand-in for the API server's photo endpoints (its backend can't be had): the photos of places by
// users in data.json ("photos", "photo_likes", "photo_comments"), with their likes, comments and
// tags, and the photos the app uploads, whose image is kept and served so they then show on the place.
package com.application.zomato.stubserver;

import com.application.zomato.stubserver.ApiServer.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.application.zomato.stubserver.ApiData.obj;
import static com.application.zomato.stubserver.ApiData.ok;
import static com.application.zomato.stubserver.ApiData.refused;
import static com.application.zomato.stubserver.ApiData.response;

/**
 * Answers the photo calls that {@link ApiData} hands on: one photo (photo.json), a place's photos
 * (photos.json, restaurant/{id}/photos.xml, and the photos and photo_count of restaurant.json), a
 * user's (userdetails.json?type=photos, previouslyuploadedphotos.json), likes, comments and their
 * likes, @-tag suggestions (usersearch.json), edits, deletes, the multipart upload and the image
 * files themselves (photos/{id}.jpg).
 */
public class PhotoData {

    private static final Pattern TAG = Pattern.compile("\\{uid:(\\d+)\\}");
    private static final List<String> ENDPOINTS = Arrays.asList("photo.json", "photos.json", "likephoto.json", "deletephoto.json",
            "editphoto.json", "photocomments.json", "addphotocomment.json", "edit_photo_comment.json", "delete_photo_comment.json",
            "get_photo_likes.json", "usersearch.json", "previouslyuploadedphotos.json", "uploadrestaurantphotocomplete.json");

    private final ApiData api;
    private final List<JsonObject> photos = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();
    private final Map<Integer, Set<Integer>> commentLikes = new HashMap<>();
    private final Map<Integer, byte[]> images = new HashMap<>();
    /** The users who reported each photo (a delete of another's photo is how the gallery reports it). */
    public final Map<Integer, Set<Integer>> reports = new HashMap<>();
    private int nextId = 9000;
    /** The API root the server runs on, which the photos' image URLs start with. */
    String root = "";

    PhotoData(ApiData api, JsonObject set) {
        this.api = api;
        for (JsonElement photo : set.getAsJsonArray("photos")) {
            photos.add(photo.getAsJsonObject());
        }
        for (JsonElement comment : set.getAsJsonArray("photo_comments")) {
            comments.add(comment.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> entry : set.getAsJsonObject("photo_likes").entrySet()) {
            for (JsonElement userId : entry.getValue().getAsJsonArray()) {
                of(likes, Integer.parseInt(entry.getKey())).add(userId.getAsInt());
            }
        }
    }

    private static Set<Integer> of(Map<Integer, Set<Integer>> relation, int id) {
        return relation.computeIfAbsent(id, key -> new LinkedHashSet<>());
    }

    /** Whether the call is one answered here: comment likes only for photo comments, user details only of type photos. */
    boolean handles(ApiRequest r, String endpoint) {
        if (endpoint.equals("like.json") || endpoint.equals("commentlikes.json")) {
            return r.get("entity_type", "").equals("photo_comment");
        }
        if (endpoint.equals("userdetails.json")) {
            return r.get("type", "").equals("photos");
        }
        return ENDPOINTS.contains(endpoint) || r.path.matches("photos/\\d+\\.jpg") || r.path.matches("restaurant/\\d+/photos\\.xml");
    }

    Object[] answer(ApiRequest r, String endpoint, String id, Integer caller) {
        int start = Math.max(0, r.getInt("start", r.getInt("offset", 0)));
        int count = r.getInt("count", r.getInt("limit", 20));
        if (r.path.matches("photos/\\d+\\.jpg")) {
            return image(Integer.parseInt(r.path.replaceAll("\\D", "")));
        }
        if (r.path.matches("restaurant/\\d+/photos\\.xml")) {
            int resId = Integer.parseInt(r.path.replaceAll("\\D", ""));
            if (!api.restaurants.containsKey(resId)) {
                return notFound("No such restaurant");
            }
            JsonObject restaurant = obj("id", resId, "name", api.restaurants.get(resId).get("name").getAsString());
            restaurant.add("photos", page(ofPlace(resId, r.get("my", "").equals("1") ? caller : null), start, count, caller));
            restaurant.addProperty("photo_count", ofPlace(resId, null).size());
            return ok(restaurant);
        }
        switch (endpoint) {
            case "photo.json": {
                JsonObject photo = find(parse(id, r.getInt("photo_id", 0)));
                return photo == null ? notFound("No such photo") : ok(photoJson(photo, caller));
            }
            case "photos.json":
                return ok(obj("photos", page(ofPlace(parse(id, r.getInt("res_id", 0)), null), start, count, caller)));
            case "userdetails.json": {
                int userId = parse(id, caller == null ? 0 : caller);
                if (!api.users.containsKey(userId)) {
                    return notFound("No such user");
                }
                JsonObject profile = api.userJson(userId, caller);
                profile.add("photos", page(byUser(userId, 0), start, count, caller));
                profile.addProperty("no_of_photos", byUser(userId, 0).size());
                return ok(profile);
            }
            case "get_photo_likes.json": {
                JsonObject photo = find(r.getInt("photo_id", 0));
                return photo == null ? notFound("No such photo") : ok(likers(of(likes, photo.get("id").getAsInt()), start, count, caller));
            }
            case "commentlikes.json":
                return ok(likers(of(commentLikes, r.getInt("entity_id", 0)), 0, Integer.MAX_VALUE, caller));
            case "usersearch.json":
                return ok(obj("users", userSearch(r.get("q", ""), caller)));
            case "photocomments.json":
                return ok(obj("comments", olderComments(r.getInt("photo_id", 0), start, count)));
            default:
                break;
        }
        if (caller == null) {
            return refused();
        }
        switch (endpoint) {
            case "previouslyuploadedphotos.json": {
                List<JsonObject> mine = byUser(caller, r.getInt("res_id", 0));
                return ok(obj("photos_count", mine.size(), "photos", page(mine, start, count, caller)));
            }
            case "uploadrestaurantphotocomplete.json":
                return upload(r, caller);
            case "like.json":
                return likeComment(r, caller);
            default:
                return change(endpoint, r, caller);
        }
    }

    // ---- the photos

    private static int parse(String id, int fallback) {
        return id.matches("\\d+") ? Integer.parseInt(id) : fallback;
    }

    private static Object[] notFound(String message) {
        return new Object[]{404, obj("status", "failed", "message", message).toString()};
    }

    private JsonObject find(int photoId) {
        for (JsonObject photo : photos) {
            if (photo.get("id").getAsInt() == photoId) {
                return photo;
            }
        }
        return null;
    }

    /** Newest first (of two taken in the same second, the later upload). */
    private List<JsonObject> sorted(List<JsonObject> list) {
        list.sort((a, b) -> a.get("timestamp").getAsLong() != b.get("timestamp").getAsLong()
                ? Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong())
                : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        return list;
    }

    /** A place's photos, or only those one user took there. */
    private List<JsonObject> ofPlace(int resId, Integer byUser) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject photo : photos) {
            if (photo.get("res_id").getAsInt() == resId && (byUser == null || photo.get("user_id").getAsInt() == byUser)) {
                list.add(photo);
            }
        }
        return sorted(list);
    }

    /** A user's photos, or those of one place (resId above 0). */
    List<JsonObject> byUser(int userId, int resId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject photo : photos) {
            if (photo.get("user_id").getAsInt() == userId && (resId <= 0 || photo.get("res_id").getAsInt() == resId)) {
                list.add(photo);
            }
        }
        return sorted(list);
    }

    private JsonArray page(List<JsonObject> list, int start, int count, Integer viewer) {
        JsonArray page = new JsonArray();
        for (JsonObject photo : list.subList(Math.min(start, list.size()), Math.min(list.size(), start + Math.max(0, count)))) {
            page.add(obj("photo", photoJson(photo, viewer)));
        }
        return page;
    }

    /** The photos of the ids that are still kept (a review's), as the viewer sees them. */
    JsonArray photosJson(JsonArray ids, Integer viewer) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject photo = find(id.getAsInt());
            if (photo != null) {
                list.add(photoJson(photo, viewer));
            }
        }
        return list;
    }

    /** How many photos the user has taken. */
    int countBy(int userId) {
        return byUser(userId, 0).size();
    }

    /** Adds a place's newest photos (ten at most) and how many it has to its restaurant.json answer. */
    void addTo(JsonObject restaurant, int resId, Integer viewer) {
        restaurant.add("photos", page(ofPlace(resId, null), 0, 10, viewer));
        restaurant.addProperty("photo_count", ofPlace(resId, null).size());
    }

    private static String friendlyTime(long timestamp) {
        return new SimpleDateFormat("MMM d, yyyy", Locale.ROOT).format(new Date(timestamp * 1000));
    }

    /** The users a text tags as {uid:N}, as {"users": [{id, name}]}. */
    private JsonObject tags(String text) {
        JsonArray users = new JsonArray();
        Matcher tag = TAG.matcher(text);
        while (tag.find()) {
            int userId = Integer.parseInt(tag.group(1));
            if (api.users.containsKey(userId)) {
                users.add(obj("id", userId, "name", api.users.get(userId).get("name").getAsString()));
            }
        }
        return obj("users", users);
    }

    /** The users of a comma-separated id list, as {"users": [{id, name}]}. */
    private JsonObject withUsers(String ids) {
        StringBuilder text = new StringBuilder();
        for (String userId : ids.split(",")) {
            text.append(userId.trim().matches("\\d+") ? "{uid:" + userId.trim() + "}" : "");
        }
        return tags(text.toString());
    }

    private JsonObject photoJson(JsonObject photo, Integer viewer) {
        int id = photo.get("id").getAsInt();
        int owner = photo.get("user_id").getAsInt();
        int resId = photo.get("res_id").getAsInt();
        String caption = photo.get("caption").getAsString();
        String url = root + "photos/" + id + ".jpg";
        JsonArray photoLikes = new JsonArray();
        for (int userId : of(likes, id)) {
            photoLikes.add(obj("like", obj("user", api.userJson(userId, viewer))));
        }
        JsonArray photoComments = new JsonArray();
        for (JsonObject comment : commentsOf(id)) {
            photoComments.add(obj("comment", commentJson(comment, viewer)));
        }
        long timestamp = photo.get("timestamp").getAsLong();
        return obj("id", String.valueOf(id), "url", url, "thumb_url", url, "type", "user",
                "user", api.userJson(owner, viewer), "user_name", api.userJson(owner, viewer).get("name").getAsString(),
                "restaurant", api.restaurantJson(resId, viewer),
                "caption", caption, "tag_struct_array", tags(caption),
                "with_struct_array", withUsers(photo.has("with_tags") ? photo.get("with_tags").getAsString() : ""),
                "timestamp", timestamp, "friendly_time", friendlyTime(timestamp),
                "width", photo.get("width").getAsInt(), "height", photo.get("height").getAsInt(), "active_flag", 1,
                "likes_count", of(likes, id).size(), "is_liked", viewer != null && of(likes, id).contains(viewer) ? 1 : 0,
                "likes", photoLikes, "comments_count", photoComments.size(), "comments", photoComments,
                "owner_upload", viewer != null && viewer == owner, "is_restaurant_photo", false, "is_zomato_photo", false);
    }

    /** A data-set photo is drawn as one solid colour at its size; an uploaded one is the image that was posted. */
    private Object[] image(int photoId) {
        JsonObject photo = find(photoId);
        if (photo == null) {
            return notFound("No such photo");
        }
        if (images.containsKey(photoId)) {
            return new Object[]{200, images.get(photoId)};
        }
        return new Object[]{200, solidJpeg(photo.get("width").getAsInt(), photo.get("height").getAsInt(),
                new Color(Integer.parseInt(photo.has("color") ? photo.get("color").getAsString() : "808080", 16)))};
    }

    /** A JPEG of one solid colour at the size given. */
    static byte[] solidJpeg(int width, int height, Color color) {
        BufferedImage drawn = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = drawn.createGraphics();
        canvas.setColor(color);
        canvas.fillRect(0, 0, width, height);
        canvas.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(drawn, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- likes

    private JsonObject likers(Set<Integer> userIds, int start, int count, Integer viewer) {
        List<Integer> ids = new ArrayList<>(userIds);
        JsonArray users = new JsonArray();
        for (int userId : ids.subList(Math.min(start, ids.size()), Math.min(ids.size(), start + Math.max(0, count)))) {
            users.add(obj("user", api.userJson(userId, viewer)));
        }
        return obj("users", users, "likes_count", ids.size());
    }

    /** Users whose name holds the typed text, those the caller follows first (as the @-tag suggestions show them). */
    private JsonArray userSearch(String q, Integer caller) {
        JsonArray found = new JsonArray();
        String text = q.trim().toLowerCase(Locale.ROOT);
        for (JsonObject user : api.users.values()) {
            int userId = user.get("id").getAsInt();
            if (!text.isEmpty() && user.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                found.add(obj("user", api.userJson(userId, caller)));
            }
        }
        return found;
    }

    // ---- comments

    private List<JsonObject> commentsOf(int photoId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("photo_id").getAsInt() == photoId) {
                list.add(comment);
            }
        }
        list.sort((a, b) -> Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong()));
        return list;
    }

    private JsonObject findComment(int commentId) {
        for (JsonObject comment : comments) {
            if (comment.get("id").getAsInt() == commentId) {
                return comment;
            }
        }
        return null;
    }

    private JsonObject commentJson(JsonObject comment, Integer viewer) {
        int id = comment.get("id").getAsInt();
        long timestamp = comment.get("timestamp").getAsLong();
        return obj("id", id, "comment", comment.get("comment").getAsString(), "tag_struct_array", tags(comment.get("comment").getAsString()),
                "timestamp", timestamp, "friendly_time", friendlyTime(timestamp), "source", "android",
                "likes_count", of(commentLikes, id).size(), "is_liked", viewer != null && of(commentLikes, id).contains(viewer) ? 1 : 0,
                "user", api.userJson(comment.get("user_id").getAsInt(), viewer));
    }

    /** A page of a photo's comments, newest first, as the "load previous comments" parser reads them. */
    private JsonArray olderComments(int photoId, int start, int count) {
        List<JsonObject> list = commentsOf(photoId);
        Collections.reverse(list);
        JsonArray page = new JsonArray();
        for (JsonObject comment : list.subList(Math.min(start, list.size()), Math.min(list.size(), start + Math.max(0, count)))) {
            page.add(obj("management_comment", obj("user", api.userJson(comment.get("user_id").getAsInt(), null),
                    "text", comment.get("comment").getAsString())));
        }
        return page;
    }

    private Object[] likeComment(ApiRequest r, int caller) {
        JsonObject comment = findComment(r.getInt("entity_id", 0));
        if (comment == null) {
            return ok(obj("status", "failed", "message", "No such comment"));
        }
        int id = comment.get("id").getAsInt();
        if (r.get("action", "LIKE").equals("UNLIKE")) {
            of(commentLikes, id).remove(caller);
        } else {
            of(commentLikes, id).add(caller);
        }
        return ok(obj("status", "success", "message", "", "likes_count", of(commentLikes, id).size(), "is_liked", of(commentLikes, id).contains(caller) ? 1 : 0));
    }

    // ---- what the signed-in user changes

    private Object[] change(String endpoint, ApiRequest r, int caller) {
        JsonObject photo = find(r.getInt("photo_id", 0));
        if (photo == null) {
            return ok(response("failed", "No such photo"));
        }
        int photoId = photo.get("id").getAsInt();
        int owner = photo.get("user_id").getAsInt();
        switch (endpoint) {
            case "likephoto.json":
                if (r.get("action", "set").equals("unset")) {
                    of(likes, photoId).remove(caller);
                } else {
                    of(likes, photoId).add(caller);
                }
                return ok(response("success", "", "photo", photoJson(photo, caller)));
            case "deletephoto.json":
                if (owner != caller) {
                    of(reports, photoId).add(caller);
                    return ok(response("success", "Thanks, the photo will be reviewed"));
                }
                photos.remove(photo);
                comments.removeIf(comment -> comment.get("photo_id").getAsInt() == photoId);
                likes.remove(photoId);
                images.remove(photoId);
                return ok(response("success", "Photo deleted"));
            case "editphoto.json":
                if (owner != caller) {
                    return ok(response("failed", "Only its owner can edit a photo"));
                }
                if (api.restaurants.containsKey(r.getInt("res_id", 0))) {
                    photo.addProperty("res_id", r.getInt("res_id", 0));
                }
                for (String field : new String[]{"caption", "with_tags"}) {
                    if (r.params.containsKey(field)) {
                        photo.addProperty(field, r.get(field, ""));
                    }
                }
                return ok(response("success", "Photo saved", "photo", photoJson(photo, caller)));
            case "addphotocomment.json": {
                if (r.get("comment", "").trim().isEmpty()) {
                    return ok(response("failed", "A comment can't be empty"));
                }
                JsonObject comment = obj("id", nextId++, "photo_id", photoId, "user_id", caller,
                        "timestamp", System.currentTimeMillis() / 1000, "comment", r.get("comment", "").trim());
                comments.add(comment);
                return ok(response("success", "Comment posted", "comment_id", comment.get("id")));
            }
            default:
                break;
        }
        JsonObject comment = findComment(r.getInt("comment_id", 0));
        if (comment == null || comment.get("photo_id").getAsInt() != photoId) {
            return ok(response("failed", "No such comment"));
        }
        int author = comment.get("user_id").getAsInt();
        if (endpoint.equals("edit_photo_comment.json")) {
            if (author != caller) {
                return ok(response("failed", "Only its writer can edit a comment"));
            }
            if (r.get("comment", "").trim().isEmpty()) {
                return ok(response("failed", "A comment can't be empty"));
            }
            comment.addProperty("comment", r.get("comment", "").trim());
            return ok(response("success", "Comment saved", "comment", commentJson(comment, caller)));
        }
        if (author != caller && owner != caller) {
            return ok(response("failed", "Only its writer or the photo's owner can delete a comment"));
        }
        comments.remove(comment);
        commentLikes.remove(comment.get("id").getAsInt());
        return ok(response("success", "Comment deleted"));
    }

    /** A photo of a place: the posted image file, or an earlier photo of the caller's given by its id. */
    private Object[] upload(ApiRequest r, int caller) {
        int resId = r.getInt("res_id", 0);
        JsonObject earlier = find(r.getInt("photo_id", 0));
        byte[] image = r.files.containsKey("photo") ? r.files.get("photo").get(0) : null;
        if (!api.restaurants.containsKey(resId)) {
            return ok(response("failed", "A photo needs a restaurant"));
        }
        if ((image == null || image.length == 0) && (earlier == null || earlier.get("user_id").getAsInt() != caller)) {
            return ok(response("failed", "No photo was sent"));
        }
        JsonObject photo = keep(caller, resId, image);
        photo.addProperty("caption", r.get("caption", "").trim());
        photo.addProperty("with_tags", r.get("with_tags", ""));
        photo.addProperty("filter", r.get("filter", ""));
        int photoId = photo.get("id").getAsInt();
        if (image == null || image.length == 0) {
            photo.add("width", earlier.get("width"));
            photo.add("height", earlier.get("height"));
            photo.add("color", earlier.get("color"));
            if (images.containsKey(earlier.get("id").getAsInt())) {
                images.put(photoId, images.get(earlier.get("id").getAsInt()));
            }
        }
        JsonObject body = response("success", "Photo uploaded", "photo", photoJson(photo, caller),
                "user_photos_count", new JsonPrimitive(byUser(caller, 0).size()),
                "restaurant_user_photos_count", new JsonPrimitive(ofPlace(resId, null).size()),
                "restaurant_zomato_photos_count", new JsonPrimitive(0));
        return ok(body);
    }

    /** A new photo of the user's at the place, kept with its posted image (if one was sent). */
    JsonObject keep(int userId, int resId, byte[] image) {
        JsonObject photo = obj("id", nextId++, "user_id", userId, "res_id", resId, "timestamp", System.currentTimeMillis() / 1000, "caption", "");
        if (image != null && image.length > 0) {
            images.put(photo.get("id").getAsInt(), image);
            int[] size = size(image);
            photo.addProperty("width", size[0]);
            photo.addProperty("height", size[1]);
        }
        photos.add(photo);
        return photo;
    }

    /** Width and height of a posted image, or 0 by 0 when it can't be read. */
    private static int[] size(byte[] image) {
        try {
            BufferedImage read = ImageIO.read(new ByteArrayInputStream(image));
            return read == null ? new int[]{0, 0} : new int[]{read.getWidth(), read.getHeight()};
        } catch (IOException e) {
            return new int[]{0, 0};
        }
    }
}
