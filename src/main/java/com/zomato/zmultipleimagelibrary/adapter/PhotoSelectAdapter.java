/*
 * Renders each Photo as a square grid cell, reusing views through a holder stored as the view's
 * tag. A translucent overlay view marks selected photos. The image loads remotely for paths
 * starting with http in any letter case, and from file otherwise.
 */
package com.zomato.zmultipleimagelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.zmultipleimagelibrary.AppResources;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.util.ArrayList;

public class PhotoSelectAdapter extends BaseSelectAdapter<Photo> {

    public PhotoSelectAdapter(Context context, ArrayList<Photo> photos){
        super(context, photos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        // New cells are inflated and their views looked up once; recycled cells reuse the holder
        // from getTag.
        if (convertView == null) {
            convertView = inflater.inflate(AppResources.layout.grid_view_item_image_select, parent, false);
            holder = new PhotoViewHolder();
            holder.imageView = (ImageView)convertView.findViewById(AppResources.id.image_view_image_select);
            holder.alphaView = convertView.findViewById(AppResources.id.view_alpha);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder)convertView.getTag();
        }

        holder.imageView.getLayoutParams().width = imageSize;
        holder.imageView.getLayoutParams().height = imageSize;
        // The overlay is seven pixels narrower than the image but just as tall; with imageSize 200
        // it measures 193 by 200.
        holder.alphaView.getLayoutParams().width = imageSize - 7;
        holder.alphaView.getLayoutParams().height = imageSize;


        // The overlay shows only when position lies inside items and that photo is selected; it is
        // hidden otherwise, so a recycled cell never keeps an earlier photo's mark.
        if (items.size() > position && items.get(position).selected) {
            holder.alphaView.setVisibility(View.VISIBLE);
        } else {
            holder.alphaView.setVisibility(View.GONE);
        }

        // path must be non-null; an http or https prefix in any case loads remotely, anything else
        // as a file.
        if(items.get(position).path.toLowerCase().startsWith("http")) {
            ImageLoaderHelper.displayImageWithProgress(holder.imageView, new ProgressBar(context), items.get(position).path);
        } else {
            ImageLoaderHelper.displayImageFromFile(items.get(position).path, holder.imageView, ImageLoaderHelper.defaultOptions);
        }

        return convertView;
    }

    /**
     * Holds the image and overlay of one cell, looked up once when the cell is inflated.
     */
    private static class PhotoViewHolder {
        public ImageView imageView;
        public View alphaView;
    }
}
