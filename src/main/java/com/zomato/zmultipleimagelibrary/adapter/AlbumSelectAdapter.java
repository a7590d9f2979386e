/*
 * Renders each Album as a grid cell, reusing inflated cells through a holder kept as the view's
 * tag. Each bind sizes the cover square to the inherited imageSize and fills in the name and photo
 * count. It shows the tag strip only for a non-blank cover path and the selected-count label only
 * when selectedCount is above zero. The cover then loads remotely or from file depending on its
 * prefix.
 */
package com.zomato.zmultipleimagelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zomato.util.TextUtils2;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.zmultipleimagelibrary.AppResources;
import com.zomato.zmultipleimagelibrary.models.Album;

import java.util.ArrayList;

public class AlbumSelectAdapter extends BaseSelectAdapter<Album> {

    public AlbumSelectAdapter(Context context, ArrayList<Album> albums){
        super(context, albums);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a cell is first inflated; a recycled convertView
        // hands back its holder through getTag, so every field below is reset on each call.
        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(AppResources.layout.grid_view_item_album_select, parent, false);
            holder = new AlbumViewHolder();
            holder.albumImage = (ImageView)convertView.findViewById(AppResources.id.image_view_album_image);
            holder.albumName = (TextView)convertView.findViewById(AppResources.id.text_view_album_name);
            holder.photoCount = (TextView)convertView.findViewById(AppResources.id.text_view_album_photo_count);
            holder.selectedImageCount = (TextView)convertView.findViewById(AppResources.id.text_view_album_selected_image_count);
            holder.tagLayout = (LinearLayout)convertView.findViewById(AppResources.id.tag_layout);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder)convertView.getTag();
        }
        // Both dimensions take imageSize, so the cover is always square.
        holder.albumImage.getLayoutParams().width = imageSize;
        holder.albumImage.getLayoutParams().height = imageSize;
        holder.albumName.setText(items.get(position).name);
        holder.photoCount.setText(String.valueOf(items.get(position).photoCount));
        holder.tagLayout.setVisibility(TextUtils2.isNullOrBlank((CharSequence) items.get(position).coverImage) ? View.GONE : View.VISIBLE);
        // Both branches set visibility so a recycled cell that once showed a count does not keep
        // it; for example, selectedCount 3 formats the selected string with 3, while 0 hides the
        // label.
        if (items.get(position).selectedCount > 0) {
            holder.selectedImageCount.setText(context.getString(AppResources.string.selected, items.get(position).selectedCount));
            holder.selectedImageCount.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImageCount.setVisibility(View.GONE);
        }

        // Remote covers load with a progress indicator, local ones from file
        if(items.get(position).coverImage.toLowerCase().startsWith("http")) {
            ImageLoaderHelper.displayImageWithProgress(holder.albumImage, new ProgressBar(context), items.get(position).coverImage);
        } else {
            ImageLoaderHelper.displayImageFromFile(items.get(position).coverImage, holder.albumImage, ImageLoaderHelper.defaultOptions);
        }

        return convertView;
    }

    /**
     * Caches the five child views of one album cell so findViewById runs once per inflated cell.
     */
    private static class AlbumViewHolder {
        public ImageView albumImage;
        public TextView albumName;
        public TextView photoCount;
        public TextView selectedImageCount;
        public LinearLayout tagLayout;
    }
}
