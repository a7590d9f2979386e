package com.zomato.ui.android;

/**
 * Resource ids of the UI kit, grouped by resource type. The numbers are the ones the payments and
 * booking libraries hold for the same names, pinned in res/values/public_ui.xml; attributes, bools
 * and styleables come from the generated R. The lower-case classes are the same ids under R's
 * spelling, as some views name them.
 */
public final class AppResources {

    /**
     * Each number must equal the entry of the same name in public_ui.xml. Otherwise a library that
     * holds the number reaches a different string.
     */
    public static final class StringIds {
        public static final int emptycases_no_internet = 0x7f070176;
        public static final int facebook = 0x7f070199;
        public static final int iconfont_follow = 0x7f0705f2;
        public static final int iconfont_followed = 0x7f0705f3;
        public static final int iconfont_heart_empty = 0x7f0705f8;
        public static final int iconfont_heart_filled = 0x7f0705f9;
        /**
         * Also declared as string.iconfont_selected_checkbox, with the same number; the two must
         * change together.
         */
        public static final int iconfont_selected_checkbox = 0x7f070632;
        /**
         * Also declared as string.iconfont_unselected_checkbox, with the same number.
         */
        public static final int iconfont_unselected_checkbox = 0x7f070652;
        public static final int iconfont_wishlist_fill = 0x7f070656;
        public static final int iconfont_wishlist_thin = 0x7f070657;
        public static final int many_followers = 0x7f07022f;
        public static final int many_posts = 0x7f070230;
        public static final int many_reviews = 0x7f070231;
        public static final int n_others = 0x7f070256;
        public static final int negative = 0x7f07025e;
        public static final int one_follower = 0x7f0702ac;
        public static final int one_other = 0x7f0702b3;
        public static final int one_post = 0x7f0702b6;
        public static final int one_review = 0x7f0702b8;
        public static final int permission_dialog_gotosettings = 0x7f0702d5;
        public static final int permission_dialog_negative = 0x7f0702d6;
        public static final int permission_dialog_neveragain_message = 0x7f0702d7;
        public static final int permission_dialog_positive = 0x7f0702d8;
        public static final int positive = 0x7f0702ff;
        public static final int social_snippet_like = 0x7f0703ab;
        public static final int social_snippet_liked = 0x7f0703ac;
        public static final int twitter = 0x7f0703fa;
        public static final int with_user_1 = 0x7f070435;
        public static final int with_user_2 = 0x7f070436;
        public static final int with_user_3 = 0x7f070437;
        public static final int with_user_n = 0x7f070438;
        public static final int zbutton_order_online = 0x7f07082b;
        public static final int zbutton_submit = 0x7f07082c;
    }

    /**
     * Pinned like the strings. The three layouts in the lower-case layout class appear only there.
     */
    public static final class LayoutRes {
        public static final int complete_snippet_review = 0x7f03006e;
        public static final int complete_snippet_review_for_list = 0x7f03006f;
        public static final int customlabel_cell_top_aligned = 0x7f03007d;
        public static final int customview_customlabel_with_two_text_fields = 0x7f03007f;
        public static final int dialog_zcustom = 0x7f030094;
        public static final int layout_rating_bar_new = 0x7f030115;
        public static final int layout_share_button = 0x7f030120;
        public static final int photo_grid_row = 0x7f0301d7;
        public static final int progress_footer = 0x7f0301e1;
        public static final int separator_end_to_end = 0x7f030215;
        public static final int separator_with_both_margins = 0x7f030216;
        public static final int separator_with_left_margin = 0x7f030217;
        public static final int showcase_layout = 0x7f03021e;
        public static final int single_choice_radio_button = 0x7f030221;
        public static final int snippet_comment = 0x7f030222;
        public static final int snippet_like = 0x7f030223;
        public static final int snippet_social_action = 0x7f030225;
        public static final int snippets_restaurant = 0x7f030226;
        public static final int snippets_restaurant_small = 0x7f030227;
        public static final int snippets_review_text = 0x7f030228;
        public static final int snippets_review_text_for_list = 0x7f030229;
        public static final int snippets_user = 0x7f03022a;
        public static final int zedittext_title = 0x7f03024f;
        public static final int zsectionheader_layout = 0x7f03027a;
    }

    /**
     * View ids, pinned like the strings. A layout and the code that finds the view must use the
     * same id.
     */
    public static final class IdRes {
        public static final int actions_icon = 0x7f0e0339;
        public static final int blog_url = 0x7f0e0dea;
        public static final int blog_url_container = 0x7f0e0de9;
        public static final int check_icon = 0x7f0e08a9;
        public static final int comment_snippet_comment = 0x7f0e0ea9;
        public static final int comment_snippet_image = 0x7f0e0ea7;
        public static final int comment_snippet_like = 0x7f0e0eaa;
        public static final int comment_snippet_name = 0x7f0e0329;
        public static final int comment_snippet_time = 0x7f0e0eab;
        public static final int comments_user_image_verified = 0x7f0e0332;
        public static final int copy_rated_text = 0x7f0e0ed0;
        public static final int customlabel_cell_horizontal_house = 0x7f0e03a8;
        public static final int customview_customlabel_icon_left = 0x7f0e03aa;
        public static final int customview_customlabel_icon_right = 0x7f0e03b2;
        public static final int customview_customlabel_iconfont_left = 0x7f0e03ab;
        public static final int customview_customlabel_iconfont_right = 0x7f0e03b3;
        /**
         * Repeated as id.customview_customlabel_subtext with the same number.
         */
        public static final int customview_customlabel_subtext = 0x7f0e03ae;
        /**
         * Repeated as id.customview_customlabel_title with the same number.
         */
        public static final int customview_customlabel_title = 0x7f0e03ad;
        public static final int customview_new_container = 0x7f0e03af;
        public static final int customview_new_desc = 0x7f0e03b1;
        public static final int customview_new_label = 0x7f0e03b0;
        public static final int edit_text = 0x7f0e0fae;
        public static final int edit_text_title = 0x7f0e0fad;
        public static final int featured_photo_caption = 0x7f0e0edc;
        public static final int featured_photo_container = 0x7f0e0ed8;
        public static final int featured_photo_like_icon = 0x7f0e0eda;
        public static final int featured_photo_progress_bar = 0x7f0e0edb;
        public static final int featured_photo_view = 0x7f0e0ed9;
        public static final int foodie_rank_icon = 0x7f0e08b9;
        public static final int iconfont_right_click_dummy = 0x7f0e0eca;
        public static final int item_1 = 0x7f0e0cb2;
        public static final int item_1_image = 0x7f0e0cb3;
        public static final int item_1_like = 0x7f0e0cb4;
        public static final int item_2 = 0x7f0e0cb5;
        public static final int item_2_image = 0x7f0e0cb6;
        public static final int item_2_like = 0x7f0e0cb7;
        public static final int item_3 = 0x7f0e0cb8;
        public static final int item_3_image = 0x7f0e0cb9;
        public static final int item_3_like = 0x7f0e0cba;
        public static final int item_4 = 0x7f0e0cbb;
        public static final int item_4_image = 0x7f0e0cbc;
        public static final int item_4_like = 0x7f0e0cbd;
        public static final int leaderboard_user_foodie_rank = 0x7f0e08b8;
        public static final int leaderboard_user_foodie_rank_number = 0x7f0e08ba;
        public static final int leaderboard_user_foodie_rank_text = 0x7f0e08bb;
        public static final int left_house = 0x7f0e03a9;
        public static final int like_and_comment_view = 0x7f0e0eb6;
        public static final int like_snippet_count = 0x7f0e0eaf;
        public static final int like_snippet_heart = 0x7f0e0eae;
        public static final int like_snippet_separator = 0x7f0e0ead;
        public static final int like_snippet_text = 0x7f0e0eac;
        public static final int listViewContainer = 0x7f0e03e4;
        public static final int normal_rating_view = 0x7f0e0ed1;
        public static final int radiobutton = 0x7f0e07b5;
        public static final int restaurant_container = 0x7f0e0341;
        public static final int restaurant_photo_mask = 0x7f0e0ec8;
        public static final int restaurant_snippet_address = 0x7f0e0ecd;
        public static final int restaurant_snippet_iconfont_right = 0x7f0e0ece;
        public static final int restaurant_snippet_image = 0x7f0e0ec7;
        public static final int restaurant_snippet_name = 0x7f0e0ecb;
        public static final int restaurant_snippet_rating = 0x7f0e0ecc;
        public static final int restaurant_snippet_separator = 0x7f0e0346;
        public static final int review_impression_count = 0x7f0e0eb8;
        public static final int review_impressions_container = 0x7f0e0eb7;
        public static final int review_photos = 0x7f0e0ed4;
        public static final int review_snippet_review_text = 0x7f0e0ed3;
        public static final int review_snippet_review_time = 0x7f0e0ecf;
        public static final int review_text_snippet = 0x7f0e0344;
        public static final int review_with_user = 0x7f0e0dd9;
        public static final int section_header_textview = 0x7f0e10a5;
        public static final int separator = 0x7f0e0256;
        public static final int separator_both_side_indent = 0x7f0e03b6;
        public static final int separator_end_to_end = 0x7f0e03b5;
        public static final int separator_left_indent = 0x7f0e03b4;
        public static final int share_button_layout = 0x7f0e08a8;
        public static final int share_progress = 0x7f0e08aa;
        public static final int share_text = 0x7f0e08ab;
        public static final int showcase_action1 = 0x7f0e0e9b;
        public static final int showcase_action2 = 0x7f0e0e9c;
        public static final int showcase_description = 0x7f0e03a6;
        public static final int showcase_imageview = 0x7f0e0e99;
        public static final int showcase_sub_title = 0x7f0e0e9a;
        public static final int showcase_title = 0x7f0e03a4;
        public static final int social_action_layout = 0x7f0e0eb9;
        public static final int social_comment_layout = 0x7f0e0ebf;
        public static final int social_like_layout = 0x7f0e0eba;
        public static final int social_share_layout = 0x7f0e0ec3;
        public static final int social_snippet = 0x7f0e0345;
        public static final int social_snippet_like_container = 0x7f0e0ebc;
        public static final int social_snippet_like_icon = 0x7f0e0ebd;
        public static final int social_snippet_like_text = 0x7f0e0ebe;
        public static final int star1 = 0x7f0e0866;
        public static final int star2 = 0x7f0e0869;
        public static final int star3 = 0x7f0e086c;
        public static final int star4 = 0x7f0e086f;
        public static final int star5 = 0x7f0e0872;
        public static final int text_house = 0x7f0e03ac;
        public static final int text_view = 0x7f0e07d8;
        public static final int urban_spoon_rating = 0x7f0e0ed2;
        public static final int user_expertise_icon = 0x7f0e0ee2;
        public static final int user_photo_mask = 0x7f0e0400;
        public static final int user_restaurant_separator = 0x7f0e0342;
        public static final int user_snippet_custom_subtext = 0x7f0e0ee4;
        public static final int user_snippet_follow_action = 0x7f0e0ee5;
        public static final int user_snippet_follow_action_dummy = 0x7f0e0ee0;
        public static final int user_snippet_image = 0x7f0e03ff;
        public static final int user_snippet_is_celebrity = 0x7f0e0ede;
        public static final int user_snippet_is_verified = 0x7f0e0edd;
        public static final int user_snippet_name = 0x7f0e0ee1;
        public static final int user_snippet_stats = 0x7f0e0ee3;
        public static final int view = 0x7f0e0e81;
        public static final int zcustomdialog_message = 0x7f0e03e3;
        public static final int zcustomdialog_negative_button = 0x7f0e03e6;
        public static final int zcustomdialog_positive_button = 0x7f0e03e5;
        public static final int zcustomdialog_title = 0x7f0e03e1;
        public static final int zreview_user = 0x7f0e0343;
    }

    /**
     * The two customlabel backgrounds are repeated in the drawable class with equal numbers.
     */
    public static final class DrawableIds {
        public static final int cursor = 0x7f020131;
        public static final int custom_statelist = 0x7f020132;
        public static final int customlabel_zcustomlabel_background_dark = 0x7f020133;
        public static final int customlabel_zcustomlabel_background_light = 0x7f020134;
        public static final int feedback_ripple = 0x7f020160;
        public static final int rating_button_border_regular = 0x7f0202e3;
        public static final int rating_button_border_small = 0x7f0202e4;
        public static final int rating_button_two_side_rounded_border = 0x7f0202e5;
        public static final int showcase_background = 0x7f02031c;
        public static final int textview_section_header_border_background = 0x7f02032c;
        public static final int textview_section_header_border_background_bottom = 0x7f02032d;
        public static final int textview_section_header_border_background_default = 0x7f02032e;
        public static final int textview_section_header_border_background_none = 0x7f02032f;
        public static final int textview_section_header_border_background_top = 0x7f020330;
        public static final int zbutton_background = 0x7f02035c;
        public static final int zbutton_background_rounded_base = 0x7f02035e;
        public static final int ztextview_week_badge = 0x7f020371;
    }

    /**
     * Pinned like the strings.
     */
    public static final class DimenIds {
        public static final int bubble_padding_side = 0x7f09005d;
        public static final int corner_radius_small = 0x7f090136;
        public static final int customlabel_cell_padding_bottom = 0x7f09013c;
        public static final int customlabel_cell_padding_top = 0x7f09013d;
        public static final int default_separator_height = 0x7f090147;
        public static final int dpi_1 = 0x7f090161;
        public static final int edittexts_editext_min_height = 0x7f090168;
        public static final int edittexts_edittext_primary_size = 0x7f09016a;
        public static final int edittexts_edittext_standard_size = 0x7f09016b;
        public static final int elevation_regular = 0x7f09016f;
        public static final int iconfont_size = 0x7f090073;
        /**
         * Repeated as dimen.iconfont_size_big with the same number. internal_textview_eight and
         * textview_count exist only in the dimen class.
         */
        public static final int iconfont_size_big = 0x7f090074;
        public static final int image_emptycase_size = 0x7f090079;
        public static final int internal_textview_eleven = 0x7f09007c;
        public static final int internal_textview_ten = 0x7f090088;
        public static final int internal_textview_thirteen = 0x7f09019f;
        public static final int new_padding_7 = 0x7f0901a8;
        public static final int padding_bit_small = 0x7f0901be;
        public static final int padding_medium = 0x7f09009a;
        public static final int padding_side = 0x7f09009c;
        public static final int padding_small = 0x7f09009d;
        public static final int padding_tiny = 0x7f09009e;
        public static final int padding_very_small = 0x7f09009f;
        public static final int ratingview_min_width = 0x7f0901cb;
        public static final int ratingview_min_width_normal = 0x7f0901cc;
        public static final int section_header_bottom_big_padding = 0x7f0900a6;
        public static final int section_header_bottom_padding = 0x7f0900a7;
        public static final int section_header_top_big_padding = 0x7f0900a9;
        public static final int section_header_top_padding = 0x7f0900aa;
        public static final int separator_bold_height = 0x7f0901da;
        public static final int separator_height = 0x7f0901db;
        public static final int textView_rating_big = 0x7f0901ed;
        public static final int textview_bodytext = 0x7f0900b1;
        public static final int textview_buttontext = 0x7f0900b2;
        public static final int textview_buttontext_kern = 0x7f0901ef;
        public static final int textview_caption = 0x7f0900b3;
        public static final int textview_herotext = 0x7f0900b6;
        public static final int textview_microtext = 0x7f0900b7;
        public static final int textview_overlaytext = 0x7f0900b8;
        public static final int textview_primarytext = 0x7f0900b9;
        public static final int textview_rating_normal = 0x7f0901f2;
        public static final int textview_rating_tiny = 0x7f0901f3;
        public static final int textview_sectionheader_kern = 0x7f0901f4;
        public static final int textview_subtext = 0x7f0900bb;
        public static final int textview_subtext_kern = 0x7f0901f5;
        public static final int textview_tinytext = 0x7f0900bc;
        public static final int textview_titletext = 0x7f0900be;
        public static final int textview_underline = 0x7f0900bf;
        public static final int textview_week_badge_micro_mini = 0x7f0901f8;
        public static final int textview_weekbadge = 0x7f0900c0;
        public static final int textview_weekbadge_small = 0x7f0901f9;
        public static final int z_progressview_horizontal_height_default = 0x7f090211;
        public static final int z_progressview_horizontal_height_mini = 0x7f090212;
        public static final int z_progressview_size_default = 0x7f090213;
        public static final int z_progressview_size_mini = 0x7f090214;
        public static final int zbutton_corner_radius_small = 0x7f090216;
        public static final int zbutton_height_default = 0x7f090217;
        public static final int zbutton_height_large = 0x7f0900c1;
        public static final int zbutton_height_largest = 0x7f090218;
        public static final int zbutton_height_medium = 0x7f090219;
        public static final int zbutton_minimum_width_large = 0x7f09021b;
        public static final int zbutton_padding_left_default = 0x7f09021d;
        public static final int zbutton_text_large = 0x7f09021e;
        public static final int zbutton_text_large_caps = 0x7f09021f;
        public static final int zbutton_text_largest = 0x7f090220;
        public static final int zbutton_text_mini = 0x7f090221;
        public static final int zbutton_text_mini_caps = 0x7f090222;
        public static final int zcustom_label_min_height_default = 0x7f090226;
        public static final int zcustom_label_min_height_default_without_padding = 0x7f090227;
        public static final int zcustom_label_min_height_mini = 0x7f090228;
        public static final int ziamgeview_user_circular_big_height = 0x7f09022a;
        public static final int ziamgeview_user_circular_big_width = 0x7f09022b;
        public static final int zimageview_restaurant_big_height = 0x7f09022e;
        public static final int zimageview_restaurant_big_width = 0x7f09022f;
        public static final int zimageview_restaurant_normal_corner_radius = 0x7f090230;
        public static final int zimageview_restaurant_normal_height = 0x7f090231;
        public static final int zimageview_restaurant_normal_width = 0x7f090232;
        public static final int zimageview_restaurant_small_height = 0x7f090233;
        public static final int zimageview_restaurant_small_width = 0x7f090234;
        public static final int zimageview_user_height = 0x7f0900c2;
        public static final int zimageview_user_small_height = 0x7f090238;
        public static final int zimageview_user_small_width = 0x7f090239;
        public static final int zimageview_user_width = 0x7f0900c3;
        public static final int ztext_view_week_badge_min_width = 0x7f090244;
    }

    /**
     * color_primary, color_text_grey, color_white and color_zbutton_submit are repeated in the
     * color class. Each pair must keep one number.
     */
    public static final class ColorIds {
        public static final int background_material_light = 0x7f0c000c;
        public static final int color_background = 0x7f0c001f;
        public static final int color_black = 0x7f0c0021;
        public static final int color_darkest_grey = 0x7f0c002b;
        public static final int color_disabled_grey = 0x7f0c002c;
        public static final int color_edittext_error = 0x7f0c002d;
        public static final int color_edittext_hint = 0x7f0c002e;
        public static final int color_edittext_text = 0x7f0c0030;
        public static final int color_green = 0x7f0c0032;
        public static final int color_light_grey = 0x7f0c003d;
        public static final int color_light_grey_for_tabs = 0x7f0c003e;
        public static final int color_material_green = 0x7f0c0042;
        public static final int color_new_gold = 0x7f0c0043;
        public static final int color_primary = 0x7f0c0045;
        public static final int color_primary_trans = 0x7f0c0047;
        public static final int color_red = 0x7f0c0048;
        public static final int color_section_header_divider = 0x7f0c004b;
        public static final int color_separator_background_black = 0x7f0c004c;
        public static final int color_separator_background_dark = 0x7f0c004d;
        public static final int color_separator_background_grey = 0x7f0c004e;
        public static final int color_separator_background_light = 0x7f0c004f;
        public static final int color_separator_background_light_grey = 0x7f0c0050;
        public static final int color_text_grey = 0x7f0c0054;
        public static final int color_textview_bodytext = 0x7f0c0058;
        public static final int color_textview_subtext = 0x7f0c005e;
        public static final int color_textview_tinytext = 0x7f0c005f;
        public static final int color_textview_underline = 0x7f0c0061;
        public static final int color_transparent = 0x7f0c0063;
        public static final int color_white = 0x7f0c0065;
        public static final int color_yellow_dark = 0x7f0c006b;
        public static final int color_zbutton_order = 0x7f0c006d;
        public static final int color_zbutton_order_disabled = 0x7f0c006e;
        public static final int color_zbutton_submit = 0x7f0c006f;
        public static final int color_zbutton_submit_disabled = 0x7f0c0070;
        public static final int color_zbutton_text = 0x7f0c0071;
        public static final int fb_background = 0x7f0c009d;
        public static final int text_shadow = 0x7f0c010b;
        public static final int twitter_blue = 0x7f0c010e;
    }

    /**
     * The single pinned style.
     */
    public static final class StyleIds {
        public static final int DialogAnimation = 0x7f0a00e0;
    }

    /**
     * Taken from the generated R when the class loads, not pinned, so it follows whatever number
     * the build assigns.
     */
    public static final class AttrIds {
        public static final int colorAccent = R.attr.colorAccent;
    }

    /**
     * This is the id only. The true or false value is read from resources at run time.
     */
    public static final class BoolIds {
        public static final int isTablet = R.bool.isTablet;
    }

    /**
     * The int[] fields are the very arrays in R.styleable, not copies. Each index constant is a
     * position in the array with its prefix, for reading a TypedArray obtained with that array.
     * Using it against another array reads the wrong attribute.
     */
    public static final class StyleableRes {
        public static final int[] EditTextStandard = R.styleable.EditTextStandard;
        public static final int EditTextStandard_editextstandard_type = R.styleable.EditTextStandard_editextstandard_type;
        public static final int EditTextStandard_edittextstandard_custom_hint_color = R.styleable.EditTextStandard_edittextstandard_custom_hint_color;
        public static final int EditTextStandard_edittextstandard_custom_text_color = R.styleable.EditTextStandard_edittextstandard_custom_text_color;
        public static final int EditTextStandard_edittextstandard_force_bold = R.styleable.EditTextStandard_edittextstandard_force_bold;
        public static final int[] IconFont = R.styleable.IconFont;
        public static final int IconFont_iconfont_enable_feedback = R.styleable.IconFont_iconfont_enable_feedback;
        public static final int IconFont_iconfont_enable_shadow = R.styleable.IconFont_iconfont_enable_shadow;
        public static final int[] MaterialEditText = R.styleable.MaterialEditText;
        public static final int MaterialEditText_met_iconLeft = R.styleable.MaterialEditText_met_iconLeft;
        public static final int MaterialEditText_met_iconRight = R.styleable.MaterialEditText_met_iconRight;
        public static final int[] RestaurantSnippet = R.styleable.RestaurantSnippet;
        public static final int RestaurantSnippet_restaurantsnippet_background_type = R.styleable.RestaurantSnippet_restaurantsnippet_background_type;
        public static final int RestaurantSnippet_restaurantsnippet_intrinsic_padding = R.styleable.RestaurantSnippet_restaurantsnippet_intrinsic_padding;
        public static final int RestaurantSnippet_restaurantsnippet_intrinsic_padding_small = R.styleable.RestaurantSnippet_restaurantsnippet_intrinsic_padding_small;
        public static final int RestaurantSnippet_restaurantsnippet_ripple_feedback = R.styleable.RestaurantSnippet_restaurantsnippet_ripple_feedback;
        public static final int RestaurantSnippet_restaurantsnippet_show_rating_view = R.styleable.RestaurantSnippet_restaurantsnippet_show_rating_view;
        public static final int RestaurantSnippet_wishlist_action_enabled = R.styleable.RestaurantSnippet_wishlist_action_enabled;
        public static final int[] ReviewSnippet = R.styleable.ReviewSnippet;
        public static final int ReviewSnippet_hideAllSocialActions = R.styleable.ReviewSnippet_hideAllSocialActions;
        public static final int ReviewSnippet_hideRestaurantSeparator = R.styleable.ReviewSnippet_hideRestaurantSeparator;
        public static final int ReviewSnippet_hideRestaurantSocialActions = R.styleable.ReviewSnippet_hideRestaurantSocialActions;
        public static final int ReviewSnippet_hideReviewSocialActions = R.styleable.ReviewSnippet_hideReviewSocialActions;
        public static final int ReviewSnippet_hideUserSeparator = R.styleable.ReviewSnippet_hideUserSeparator;
        public static final int ReviewSnippet_hideUserSocialActions = R.styleable.ReviewSnippet_hideUserSocialActions;
        public static final int ReviewSnippet_setRestaurantSnippetInvisible = R.styleable.ReviewSnippet_setRestaurantSnippetInvisible;
        public static final int ReviewSnippet_setReviewPhotosInvisible = R.styleable.ReviewSnippet_setReviewPhotosInvisible;
        public static final int ReviewSnippet_setUserSnippetInvisible = R.styleable.ReviewSnippet_setUserSnippetInvisible;
        public static final int ReviewSnippet_socialSnippetPadding = R.styleable.ReviewSnippet_socialSnippetPadding;
        public static final int ReviewSnippet_truncateReviewText = R.styleable.ReviewSnippet_truncateReviewText;
        public static final int[] UserSnippet = R.styleable.UserSnippet;
        public static final int UserSnippet_usersnippet_custom_text = R.styleable.UserSnippet_usersnippet_custom_text;
        public static final int UserSnippet_usersnippet_follow_action = R.styleable.UserSnippet_usersnippet_follow_action;
        public static final int UserSnippet_usersnippet_image_type = R.styleable.UserSnippet_usersnippet_image_type;
        public static final int UserSnippet_usersnippet_intrinsic_padding = R.styleable.UserSnippet_usersnippet_intrinsic_padding;
        public static final int UserSnippet_usersnippet_intrinsic_padding_small = R.styleable.UserSnippet_usersnippet_intrinsic_padding_small;
        public static final int UserSnippet_usersnippet_ripple_feedback = R.styleable.UserSnippet_usersnippet_ripple_feedback;
        public static final int UserSnippet_usersnippet_type = R.styleable.UserSnippet_usersnippet_type;
        public static final int[] ZButton = R.styleable.ZButton;
        public static final int ZButton_kerning_post_lollipop = R.styleable.ZButton_kerning_post_lollipop;
        public static final int ZButton_zbutton_custom_color = R.styleable.ZButton_zbutton_custom_color;
        public static final int ZButton_zbutton_custom_text_color = R.styleable.ZButton_zbutton_custom_text_color;
        public static final int ZButton_zbutton_disable_rounding = R.styleable.ZButton_zbutton_disable_rounding;
        public static final int ZButton_zbutton_fontface = R.styleable.ZButton_zbutton_fontface;
        public static final int ZButton_zbutton_size = R.styleable.ZButton_zbutton_size;
        public static final int ZButton_zbutton_text_caps = R.styleable.ZButton_zbutton_text_caps;
        public static final int ZButton_zbutton_type = R.styleable.ZButton_zbutton_type;
        public static final int[] ZCustomLabelCell = R.styleable.ZCustomLabelCell;
        public static final int ZCustomLabelCell_zcustomlabelcell_auto_inset = R.styleable.ZCustomLabelCell_zcustomlabelcell_auto_inset;
        public static final int ZCustomLabelCell_zcustomlabelcell_background_type = R.styleable.ZCustomLabelCell_zcustomlabelcell_background_type;
        public static final int ZCustomLabelCell_zcustomlabelcell_custom_bg_color = R.styleable.ZCustomLabelCell_zcustomlabelcell_custom_bg_color;
        public static final int ZCustomLabelCell_zcustomlabelcell_enable_feedback = R.styleable.ZCustomLabelCell_zcustomlabelcell_enable_feedback;
        public static final int ZCustomLabelCell_zcustomlabelcell_left_icon_src = R.styleable.ZCustomLabelCell_zcustomlabelcell_left_icon_src;
        public static final int ZCustomLabelCell_zcustomlabelcell_left_iconfont_color = R.styleable.ZCustomLabelCell_zcustomlabelcell_left_iconfont_color;
        public static final int ZCustomLabelCell_zcustomlabelcell_left_iconfont_size = R.styleable.ZCustomLabelCell_zcustomlabelcell_left_iconfont_size;
        public static final int ZCustomLabelCell_zcustomlabelcell_left_iconfont_src = R.styleable.ZCustomLabelCell_zcustomlabelcell_left_iconfont_src;
        public static final int ZCustomLabelCell_zcustomlabelcell_new_desc = R.styleable.ZCustomLabelCell_zcustomlabelcell_new_desc;
        public static final int ZCustomLabelCell_zcustomlabelcell_new_label = R.styleable.ZCustomLabelCell_zcustomlabelcell_new_label;
        public static final int ZCustomLabelCell_zcustomlabelcell_proceed_icon_color = R.styleable.ZCustomLabelCell_zcustomlabelcell_proceed_icon_color;
        public static final int ZCustomLabelCell_zcustomlabelcell_right_icon_src = R.styleable.ZCustomLabelCell_zcustomlabelcell_right_icon_src;
        public static final int ZCustomLabelCell_zcustomlabelcell_separator = R.styleable.ZCustomLabelCell_zcustomlabelcell_separator;
        public static final int ZCustomLabelCell_zcustomlabelcell_separator_background_type = R.styleable.ZCustomLabelCell_zcustomlabelcell_separator_background_type;
        public static final int ZCustomLabelCell_zcustomlabelcell_show_proceed_icon = R.styleable.ZCustomLabelCell_zcustomlabelcell_show_proceed_icon;
        public static final int ZCustomLabelCell_zcustomlabelcell_size = R.styleable.ZCustomLabelCell_zcustomlabelcell_size;
        public static final int ZCustomLabelCell_zcustomlabelcell_sub_text_color = R.styleable.ZCustomLabelCell_zcustomlabelcell_sub_text_color;
        public static final int ZCustomLabelCell_zcustomlabelcell_subtext = R.styleable.ZCustomLabelCell_zcustomlabelcell_subtext;
        public static final int ZCustomLabelCell_zcustomlabelcell_title = R.styleable.ZCustomLabelCell_zcustomlabelcell_title;
        public static final int ZCustomLabelCell_zcustomlabelcell_title_fontface = R.styleable.ZCustomLabelCell_zcustomlabelcell_title_fontface;
        public static final int ZCustomLabelCell_zcustomlabelcell_title_size = R.styleable.ZCustomLabelCell_zcustomlabelcell_title_size;
        public static final int ZCustomLabelCell_zcustomlabelcell_title_text_color = R.styleable.ZCustomLabelCell_zcustomlabelcell_title_text_color;
        /**
         * The ZEditText indices follow the ZEditTextTitle group here. Declaration order has no
         * effect, since each index belongs to the array named by its prefix.
         */
        public static final int[] ZEditText = R.styleable.ZEditText;
        public static final int[] ZEditTextTitle = R.styleable.ZEditTextTitle;
        /**
         * Index of the framework android:hint attribute within ZEditTextTitle.
         */
        public static final int ZEditTextTitle_android_hint = R.styleable.ZEditTextTitle_android_hint;
        public static final int ZEditTextTitle_android_imeOptions = R.styleable.ZEditTextTitle_android_imeOptions;
        public static final int ZEditTextTitle_editTextTitle = R.styleable.ZEditTextTitle_editTextTitle;
        public static final int ZEditText_zedittext_disableClearButton = R.styleable.ZEditText_zedittext_disableClearButton;
        public static final int ZEditText_zedittext_hideUnderline = R.styleable.ZEditText_zedittext_hideUnderline;
        public static final int ZEditText_zedittext_textColorHint = R.styleable.ZEditText_zedittext_textColorHint;
        public static final int ZEditText_zedittext_type = R.styleable.ZEditText_zedittext_type;
        public static final int[] ZImageView = R.styleable.ZImageView;
        public static final int ZImageView_image_type = R.styleable.ZImageView_image_type;
        public static final int[] ZPhotoGrid = R.styleable.ZPhotoGrid;
        public static final int ZPhotoGrid_zphotogrid_haslike = R.styleable.ZPhotoGrid_zphotogrid_haslike;
        public static final int[] ZProgressView = R.styleable.ZProgressView;
        public static final int ZProgressView_zprogressview_custom_color = R.styleable.ZProgressView_zprogressview_custom_color;
        public static final int ZProgressView_zprogressview_size = R.styleable.ZProgressView_zprogressview_size;
        public static final int ZProgressView_zprogressview_type = R.styleable.ZProgressView_zprogressview_type;
        public static final int[] ZRatingView = R.styleable.ZRatingView;
        public static final int ZRatingView_zratingview_two_side_rounded = R.styleable.ZRatingView_zratingview_two_side_rounded;
        public static final int ZRatingView_zratingview_type = R.styleable.ZRatingView_zratingview_type;
        public static final int[] ZSectionHeader = R.styleable.ZSectionHeader;
        public static final int ZSectionHeader_zsection_header_separator_type = R.styleable.ZSectionHeader_zsection_header_separator_type;
        public static final int ZSectionHeader_zsection_header_type = R.styleable.ZSectionHeader_zsection_header_type;
        public static final int ZSectionHeader_zsectionheader_bold_fontface = R.styleable.ZSectionHeader_zsectionheader_bold_fontface;
        public static final int ZSectionHeader_zsectionheader_text = R.styleable.ZSectionHeader_zsectionheader_text;
        public static final int[] ZSeparator = R.styleable.ZSeparator;
        public static final int ZSeparator_force_bold = R.styleable.ZSeparator_force_bold;
        public static final int ZSeparator_sep_background_type = R.styleable.ZSeparator_sep_background_type;
        public static final int ZSeparator_sep_indent_type = R.styleable.ZSeparator_sep_indent_type;
        public static final int[] ZShareButton = R.styleable.ZShareButton;
        public static final int ZShareButton_zsharebutton_type = R.styleable.ZShareButton_zsharebutton_type;
        public static final int[] ZTextView = R.styleable.ZTextView;
        public static final int ZTextView_ztextview_badge_color = R.styleable.ZTextView_ztextview_badge_color;
        public static final int ZTextView_ztextview_capitalizefirstword = R.styleable.ZTextView_ztextview_capitalizefirstword;
        public static final int ZTextView_ztextview_custom_text_color = R.styleable.ZTextView_ztextview_custom_text_color;
        public static final int ZTextView_ztextview_enable_feedback = R.styleable.ZTextView_ztextview_enable_feedback;
        public static final int ZTextView_ztextview_enable_opacity = R.styleable.ZTextView_ztextview_enable_opacity;
        public static final int ZTextView_ztextview_fontface = R.styleable.ZTextView_ztextview_fontface;
        public static final int ZTextView_ztextview_force_italic = R.styleable.ZTextView_ztextview_force_italic;
        public static final int ZTextView_ztextview_kerning = R.styleable.ZTextView_ztextview_kerning;
        public static final int ZTextView_ztextview_section_header_separator_type = R.styleable.ZTextView_ztextview_section_header_separator_type;
        public static final int ZTextView_ztextview_section_header_type = R.styleable.ZTextView_ztextview_section_header_type;
        public static final int ZTextView_ztextview_textcolor_type = R.styleable.ZTextView_ztextview_textcolor_type;
        public static final int ZTextView_ztextview_type = R.styleable.ZTextView_ztextview_type;
        public static final int[] ZToggleButton = R.styleable.ZToggleButton;
        public static final int ZToggleButton_ztogglebutton_type = R.styleable.ZToggleButton_ztogglebutton_type;
    }

    /**
     * The same ids under R's spelling, for views that write AppResources.color. Each number equals
     * the ColorIds entry of the same name.
     */
    public static final class color {
        public static final int color_primary = 0x7f0c0045;
        public static final int color_text_grey = 0x7f0c0054;
        public static final int color_white = 0x7f0c0065;
        public static final int color_zbutton_submit = 0x7f0c006f;
    }

    /**
     * internal_textview_eight and textview_count appear only here. iconfont_size_big equals
     * DimenIds.iconfont_size_big.
     */
    public static final class dimen {
        public static final int iconfont_size_big = 0x7f090074;
        public static final int internal_textview_eight = 0x7f09007a;
        public static final int textview_count = 0x7f0900b4;
    }

    /**
     * Both numbers equal the DrawableIds entries of the same names.
     */
    public static final class drawable {
        public static final int customlabel_zcustomlabel_background_dark = 0x7f020133;
        public static final int customlabel_zcustomlabel_background_light = 0x7f020134;
    }

    /**
     * The checkbox, icon, proceed and like-and-comment ids appear only here. The subtext and title
     * ids equal their IdRes entries.
     */
    public static final class id {
        public static final int checkbox_icon = 0x7f0e03be;
        public static final int checkbox_text = 0x7f0e03bd;
        public static final int customview_customlabel_icon = 0x7f0e03b7;
        public static final int customview_customlabel_proceed = 0x7f0e03b8;
        public static final int customview_customlabel_subtext = 0x7f0e03ae;
        public static final int customview_customlabel_title = 0x7f0e03ad;
        public static final int like_and_comment_view_comments = 0x7f0e03bc;
        public static final int like_and_comment_view_likes = 0x7f0e03bb;
    }

    /**
     * These three layouts are pinned only under this spelling.
     */
    public static final class layout {
        public static final int customview_customlabel = 0x7f03007e;
        public static final int customview_like_and_comment_view = 0x7f030080;
        public static final int customview_zcheckbox = 0x7f030081;
    }

    /**
     * The checkbox icons equal their StringIds entries. The number_of_* strings appear only here.
     */
    public static final class string {
        public static final int iconfont_selected_checkbox = 0x7f070632;
        public static final int iconfont_unselected_checkbox = 0x7f070652;
        public static final int number_of_comment_1 = 0x7f070299;
        public static final int number_of_comments_1 = 0x7f07029a;
        public static final int number_of_comments_2 = 0x7f07029b;
        public static final int number_of_like_photo_1 = 0x7f07029d;
        public static final int number_of_likes_photo_1 = 0x7f07029e;
        public static final int number_of_likes_photo_2 = 0x7f07029f;
    }

    /**
     * Built from R like StyleableRes: the same array objects, with indices that belong to their
     * prefix.
     */
    public static final class styleable {
        public static final int[] ZCheckbox = R.styleable.ZCheckbox;
        public static final int ZCheckbox_android_text = R.styleable.ZCheckbox_android_text;
        public static final int ZCheckbox_checked = R.styleable.ZCheckbox_checked;
        public static final int[] ZCountView = R.styleable.ZCountView;
        public static final int ZCountView_count_type = R.styleable.ZCountView_count_type;
        public static final int ZCountView_zcountView_bg_color = R.styleable.ZCountView_zcountView_bg_color;
        public static final int ZCountView_zcountView_text_color = R.styleable.ZCountView_zcountView_text_color;
        public static final int[] ZCustomLabel = R.styleable.ZCustomLabel;
        public static final int ZCustomLabel_background_type = R.styleable.ZCustomLabel_background_type;
        public static final int ZCustomLabel_font_icon_string = R.styleable.ZCustomLabel_font_icon_string;
        public static final int ZCustomLabel_foreground_type = R.styleable.ZCustomLabel_foreground_type;
        public static final int ZCustomLabel_main_title = R.styleable.ZCustomLabel_main_title;
        public static final int ZCustomLabel_show_proceed = R.styleable.ZCustomLabel_show_proceed;
        public static final int ZCustomLabel_sub_title = R.styleable.ZCustomLabel_sub_title;
    }
}
