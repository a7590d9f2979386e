/*
 * A grid adapter for choosing DeviceSession photos, where a photo's registered flag marks it as
 * selected. selectedCount tracks how many photos are registered: the constructor counts them,
 * addPhotos adds the selected new ones, and toggleSelection adjusts it on every flip.
 * toggleSelection refuses a new selection once selectedCount reaches maxSelectable and shows a
 * toast instead, while deselecting is always allowed. getView sizes each cell, overlays selected
 * photos and loads the image from the session id.
 */
package com.application.zomato.upload.reviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.data.DeviceSession;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.zmultipleimagelibrary.ImageSelectLimits;
import com.zomato.zmultipleimagelibrary.adapter.BaseSelectAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectableImageAdapter extends BaseSelectAdapter<DeviceSession> implements Serializable {
    /**
     * Selection flags are set on the DeviceSession objects of the list passed in.
     */
    private ArrayList<DeviceSession> photos;
    /**
     * This defaults to 0, so until setMaxSelectable is called, no unselected photo can be
     * selected.
     */
    private int maxSelectable;
    /**
     * This must match the number of registered photos. A flag changed outside toggleSelection and
     * addPhotos would throw the limit check off.
     */
    private int selectedCount = 0;
    private Context context;

    public SelectableImageAdapter(Context context, ArrayList<DeviceSession> photos) {
        super(context,photos);
        this.photos = photos;
        this.context = context;
        for(DeviceSession photo : photos){
            if(photo.isRegistered()){
                selectedCount++;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.grid_view_item_image_select,parent,false);
            h = new ViewHolder();
            h.image = (ImageView)convertView.findViewById(R.id.image_view_image_select);
            h.alphaView = convertView.findViewById(R.id.view_alpha);
            convertView.setTag(h);
        }
        else{
            convertView = convertView.findViewById(R.id.root);
            h = (ViewHolder)convertView.getTag();
        }


        h.image.getLayoutParams().width = imageSize;
        h.image.getLayoutParams().height = imageSize;

        // The overlay is 7 pixels narrower than the image but the same height.
        h.alphaView.getLayoutParams().width = imageSize-7;
        h.alphaView.getLayoutParams().height = imageSize;

        // Unselected cells also get their FrameLayout foreground cleared, so a recycled cell
        // carries no leftover foreground.
        if (items.get(position).isRegistered()) {
            h.alphaView.setVisibility(View.VISIBLE);
        } else {
            h.alphaView.setVisibility(View.GONE);
            ((FrameLayout)convertView).setForeground(null);
        }

        // A new ProgressBar is created on every bind and handed to the image loader.
        ProgressBar pb = new ProgressBar(context);
        ImageLoaderHelper.displayImageWithProgress(h.image, pb, photos.get(position).getSessionId());

        return convertView;
    }

    public void toggleSelection(int position){
        // For example, with maxSelectable 3 and selectedCount 3, tapping an unselected photo only
        // shows the toast, while tapping a selected one deselects it and drops the count to 2.
        if(!photos.get(position).isRegistered() && selectedCount >= maxSelectable){
            Toast.makeText(context, String.format(context.getString(R.string.limit_exceeded), ImageSelectLimits.MAX_SELECTION), Toast.LENGTH_SHORT).show();
        }else {
            photos.get(position).setRegistered(!photos.get(position).isRegistered());
            if (photos.get(position).isRegistered()) {
                selectedCount++;
            } else {
                selectedCount--;
            }
        }
    }

    public void addPhotos(ArrayList<DeviceSession> newPhotos){
        // New photos are added unselected or selected as given, and the selected ones are
        // counted in selectedCount.
        for(DeviceSession photo : newPhotos){
            if(photo.isRegistered()){
                selectedCount++;
            }
        }
        photos.addAll(newPhotos);
    }

    /**
     * The selected photos are returned in list order as a new list, and the photo objects
     * themselves are shared with the adapter.
     */
    public ArrayList<DeviceSession> getSelectedPhotos(){
        ArrayList<DeviceSession> selected = new ArrayList<>();
        for(DeviceSession photo : photos){
            if(photo.isRegistered()){
                selected.add(photo);
            }
        }
        return selected;
    }

    public void setMaxSelectable(int max){
        this.maxSelectable = max;
    }

    private static class ViewHolder{
        public ImageView image;
        public View alphaView;
    }

}
