/*
 * Lets a photo's details travel between Android components as a Parcelable. writeToParcel flattens
 * the wrapped photo's width, height and six strings, and the Parcel constructor reads them back in
 * the same order. The reads and writes must keep the same sequence and types, or values shift into
 * the wrong fields.
 */
package com.application.zomato.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.zomato.model.Photo2;

public class ZPhotoDetailParcelable implements Parcelable {

    /**
     * Created by the field initializer, which runs before the Parcel constructor body calls its
     * setters.
     */
    private Photo2 photoDetail = new Photo2();

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<ZPhotoDetailParcelable> CREATOR = new Creator<ZPhotoDetailParcelable>() {
        @Override
        public ZPhotoDetailParcelable createFromParcel(Parcel in) {
            return new ZPhotoDetailParcelable(in);
        }

        @Override
        public ZPhotoDetailParcelable[] newArray(int size) {
            return new ZPhotoDetailParcelable[size];
        }
    };

    public ZPhotoDetailParcelable(Parcel in) {
        photoDetail.setWidth(in.readInt());
        photoDetail.setHeight(in.readInt());
        photoDetail.setType(in.readString());
        photoDetail.setThumbUrl(in.readString());
        photoDetail.setUrl(in.readString());
        photoDetail.setFriendlyTime(in.readString());
        photoDetail.setCaption(in.readString());
        photoDetail.setId(in.readString());
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(photoDetail.getWidth());
        dest.writeInt(photoDetail.getHeight());
        dest.writeString(photoDetail.getType());
        dest.writeString(photoDetail.getThumbUrl());
        dest.writeString(photoDetail.getUrl());
        dest.writeString(photoDetail.getFriendlyTime());
        dest.writeString(photoDetail.getCaption());
        dest.writeString(photoDetail.getId());
    }

    public Photo2 getPhotoDetail() {
        return photoDetail;
    }
}
