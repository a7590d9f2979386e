package com.zomato.zmultipleimagelibrary;

import com.zomato.ui.android.R;

/**
 * Resource ids of the gallery picker under R's spelling; the ones the payments and booking
 * libraries hold as numbers keep those numbers (pinned in res/values/public_ui.xml).
 */
public final class AppResources {

    public static final class color {
        /**
         * A literal, not R.color: the payments and booking libraries hold this number, pinned in
         * public_ui.xml. It must keep the same value as that pinned entry.
         */
        public static final int color_text_grey = 0x7f0c0054;
    }

    /**
     * These follow R, so renaming or removing a resource breaks compilation here instead of at run
     * time.
     */
    public static final class id {
        public static final int album_select_gridview_header_camera = R.id.album_select_gridview_header_camera;
        public static final int album_select_gridview_header_instagram = R.id.album_select_gridview_header_instagram;
        public static final int album_select_gridview_header_zomato = R.id.album_select_gridview_header_zomato;
        public static final int grid_view_album_select = R.id.grid_view_album_select;
        public static final int grid_view_image_select = R.id.grid_view_image_select;
        public static final int image_view_album_image = R.id.image_view_album_image;
        public static final int image_view_image_select = R.id.image_view_image_select;
        public static final int menu_item_camera = R.id.menu_item_camera;
        public static final int no_content_view = R.id.no_content_view;
        public static final int progress_bar_album_select = R.id.progress_bar_album_select;
        public static final int tag_layout = R.id.tag_layout;
        public static final int text_view_album_name = R.id.text_view_album_name;
        public static final int text_view_album_photo_count = R.id.text_view_album_photo_count;
        public static final int text_view_album_selected_image_count = R.id.text_view_album_selected_image_count;
        public static final int text_view_image_select_done = R.id.text_view_image_select_done;
        public static final int text_view_permission_denied = R.id.text_view_permission_denied;
        public static final int view_alpha = R.id.view_alpha;
    }

    public static final class layout {
        public static final int activity_album_select = R.layout.activity_album_select;
        public static final int album_select_gridview_header = R.layout.album_select_gridview_header;
        public static final int grid_view_item_album_select = R.layout.grid_view_item_album_select;
        public static final int activity_image_select = R.layout.activity_image_select;
        public static final int grid_view_item_image_select = R.layout.grid_view_item_image_select;
    }

    public static final class string {
        public static final int album_view = R.string.album_view;
        public static final int all_photos = R.string.all_photos;
        /**
         * A literal for the same reason as color_text_grey. Keep it equal to its pinned
         * public_ui.xml entry.
         */
        public static final int emptycases_no_photos = 0x7f070178;
        public static final int image_select_done = R.string.image_select_done;
        public static final int permission_denied = R.string.permission_denied;
        public static final int photo_limit_reached = R.string.photo_limit_reached;
        public static final int selected = R.string.selected;
    }
}
