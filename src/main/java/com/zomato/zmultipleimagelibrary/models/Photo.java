package com.zomato.zmultipleimagelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the device's gallery: its media id, file name, path, album, and whether it is
 * chosen. Passed between the picker screens and back to the caller as a parcel.
 */
public class Photo implements Parcelable {

    public long id;
    public String name;
    public String path;
    public boolean selected;
    public String albumName;

    public Photo(long id, String name, String path, boolean selected, String albumName) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
        this.albumName = albumName;
    }

    /**
     * Reads in exactly writeToParcel's order: long, string, string, byte, string. Changing one
     * side alone garbles every field after the change.
     */
    protected Photo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        // selected travels as one byte, 1 for chosen and 0 otherwise.
        selected = in.readByte() != 0;
        albumName = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbumName() {
        return albumName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(albumName);
    }

    /**
     * The platform looks up this public static field by name to rebuild Photos from the
     * selected_photos and photos extras.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
