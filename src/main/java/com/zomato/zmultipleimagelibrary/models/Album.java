package com.zomato.zmultipleimagelibrary.models;

import java.util.Comparator;

/**
 * A gallery bucket: its name, cover image, how many photos it has and how many are chosen.
 */
public class Album {

    public String name;
    public String coverImage;
    public int photoCount;
    /**
     * Neither constructor sets selectedCount, so it starts at 0. The two-argument constructor also
     * leaves photoCount at 0.
     */
    public int selectedCount;

    public Album(String name, String coverImage) {
        this.name = name;
        this.coverImage = coverImage;
    }

    public Album(String name, String coverImage, int photoCount) {
        this(name, coverImage);
        this.photoCount = photoCount;
    }

    /**
     * By name, ignoring case; albums without a name go last.
     */
    public static class AlbumComparator implements Comparator<Album> {
        @Override
        public int compare(Album first, Album second) {
            // Handled first because compareToIgnoreCase cannot take a null receiver or argument.
            // Two null names compare equal.
            if (first.name == null || second.name == null) {
                return first.name == null ? (second.name == null ? 0 : 1) : -1;
            }
            return first.name.compareToIgnoreCase(second.name);
        }
    }
}
