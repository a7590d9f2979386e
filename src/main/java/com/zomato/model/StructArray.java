package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Users named in a text, as the server lists them ({"users": [{"id": .., "name": ..}]}), read and
 * written as a map of user id to name.
 */
public class StructArray implements Serializable {

    /**
     * Replaced wholesale by setMap. Each user is stored as its id and name.
     */
    @Expose
    @SerializedName("users")
    ArrayList<TaggedUser> users = new ArrayList<>();

    /**
     * Builds a new map on every call, in the server's order, and edits to it do not reach users.
     * With duplicate ids the later name wins at the first position. For example, [1:"A", 2:"B",
     * 1:"C"] gives {1:"C", 2:"B"}.
     */
    public Map<Integer, String> getMap() {
        Map<Integer, String> map = new LinkedHashMap<>();
        for (TaggedUser user : users) {
            map.put(user.id, user.name);
        }
        return map;
    }

    /**
     * A null map leaves an empty list. Otherwise the list follows the map's iteration order.
     */
    public void setMap(Map<Integer, String> map) {
        users = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<Integer, String> entry : map.entrySet()) {
                TaggedUser user = new TaggedUser();
                // A null key throws NullPointerException on unboxing, leaving only the entries
                // before it in users.
                user.id = entry.getKey();
                // A null value stores a null name in place of the default empty string.
                user.name = entry.getValue();
                users.add(user);
            }
        }
    }

    /**
     * When the JSON leaves them out, id stays 0 and name stays empty.
     */
    static class TaggedUser implements Serializable {
        @Expose
        @SerializedName("id")
        int id;
        @Expose
        @SerializedName("name")
        String name = "";
    }
}
