package com.zomato.android.book;

/**
 * Holds integer identifiers for drawables, grouped under a nested class. Every field is a public
 * static final int, so callers read the values directly and never create an instance.
 */
public final class BookResourceIds {
    /**
     * Identifiers are not contiguous and their order in the file does not follow their numeric
     * order. Code that picks neighbours by adding or subtracting from a value, or that loops over
     * a range of values, would reach the wrong entry. Each name must map to a distinct value,
     * because lookups by value would otherwise be ambiguous.
     */
    public static final class Drawable2 {
        /**
         * Fields written with a literal initializer are compile-time constants. The Java compiler
         * copies their values into every class that reads them. If one of these numbers changes,
         * every class that reads it must be recompiled, or it keeps using the old value. They can
         * also appear as case labels in a switch statement.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2130837505;
        public static final int abc_action_bar_item_background_material = 2130837506;
        public static final int abc_btn_borderless_material = 2130837507;
        public static final int abc_btn_check_material = 2130837508;
        public static final int abc_btn_check_to_on_mtrl_000 = 2130837509;
        public static final int abc_btn_check_to_on_mtrl_015 = 2130837510;
        public static final int abc_btn_colored_material = 2130837511;
        public static final int abc_btn_default_mtrl_shape = 2130837512;
        public static final int abc_btn_radio_material = 2130837513;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2130837514;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2130837515;
        public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837516;
        public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837517;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837518;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837519;
        public static final int abc_cab_background_internal_bg = 2130837520;
        public static final int abc_cab_background_top_material = 2130837521;
        public static final int abc_cab_background_top_mtrl_alpha = 2130837522;
        public static final int abc_control_background_material = 2130837523;
        public static final int abc_dialog_material_background_dark = 2130837524;
        public static final int abc_dialog_material_background_light = 2130837525;
        public static final int abc_edit_text_material = 2130837526;
        public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837527;
        public static final int abc_ic_clear_mtrl_alpha = 2130837528;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837529;
        public static final int abc_ic_go_search_api_mtrl_alpha = 2130837530;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837531;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2130837532;
        public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837533;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837534;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837535;
        public static final int abc_ic_menu_share_mtrl_alpha = 2130837536;
        public static final int abc_ic_search_api_mtrl_alpha = 2130837537;
        public static final int abc_ic_star_black_16dp = 2130837538;
        public static final int abc_ic_star_black_36dp = 2130837539;
        public static final int abc_ic_star_half_black_16dp = 2130837540;
        public static final int abc_ic_star_half_black_36dp = 2130837541;
        public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837542;
        public static final int abc_item_background_holo_dark = 2130837543;
        public static final int abc_item_background_holo_light = 2130837544;
        public static final int abc_list_divider_mtrl_alpha = 2130837545;
        public static final int abc_list_focused_holo = 2130837546;
        public static final int abc_list_longpressed_holo = 2130837547;
        public static final int abc_list_pressed_holo_dark = 2130837548;
        public static final int abc_list_pressed_holo_light = 2130837549;
        public static final int abc_list_selector_background_transition_holo_dark = 2130837550;
        public static final int abc_list_selector_background_transition_holo_light = 2130837551;
        public static final int abc_list_selector_disabled_holo_dark = 2130837552;
        public static final int abc_list_selector_disabled_holo_light = 2130837553;
        public static final int abc_list_selector_holo_dark = 2130837554;
        public static final int abc_list_selector_holo_light = 2130837555;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837556;
        public static final int abc_popup_background_mtrl_mult = 2130837557;
        public static final int abc_ratingbar_full_material = 2130837558;
        public static final int abc_ratingbar_indicator_material = 2130837559;
        public static final int abc_ratingbar_small_material = 2130837560;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2130837561;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2130837562;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2130837563;
        public static final int abc_scrubber_primary_mtrl_alpha = 2130837564;
        public static final int abc_scrubber_track_mtrl_alpha = 2130837565;
        public static final int abc_seekbar_thumb_material = 2130837566;
        public static final int abc_seekbar_track_material = 2130837567;
        public static final int abc_spinner_mtrl_am_alpha = 2130837568;
        public static final int abc_spinner_textfield_background_material = 2130837569;
        public static final int abc_switch_thumb_material = 2130837570;
        public static final int abc_switch_track_mtrl_alpha = 2130837571;
        public static final int abc_tab_indicator_material = 2130837572;
        public static final int abc_tab_indicator_mtrl_alpha = 2130837573;
        public static final int abc_text_cursor_material = 2130837574;
        public static final int abc_textfield_activated_mtrl_alpha = 2130837575;
        public static final int abc_textfield_default_mtrl_alpha = 2130837576;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2130837577;
        public static final int abc_textfield_search_default_mtrl_alpha = 2130837578;
        public static final int abc_textfield_search_material = 2130837579;

        /**
         * This block of identifiers starts after a gap in the numbering, so the values are not
         * dense. Code that sizes an array by counting fields, or that indexes an array by value
         * minus a base, would not line up with these values.
         */
        public static final int add_promo_notif = 2130837582;
        public static final int background_tab = 2130837590;
        public static final int background_white_rounded_corners = 2130837591;
        public static final int book_icon = 2130837641;
        public static final int booking_cancel = 2130837642;
        public static final int booking_success = 2130837643;
        public static final int celebrity_border = 2130837687;

        public static final int common_full_open_on_phone = 2130837757;
        public static final int common_google_signin_btn_icon_dark = 2130837758;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837759;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837760;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837761;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837762;
        public static final int common_google_signin_btn_icon_light = 2130837763;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837764;
        public static final int common_google_signin_btn_icon_light_focused = 2130837765;
        public static final int common_google_signin_btn_icon_light_normal = 2130837766;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837767;
        public static final int common_google_signin_btn_text_dark = 2130837768;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837769;
        public static final int common_google_signin_btn_text_dark_focused = 2130837770;
        public static final int common_google_signin_btn_text_dark_normal = 2130837771;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837772;
        public static final int common_google_signin_btn_text_light = 2130837773;
        public static final int common_google_signin_btn_text_light_disabled = 2130837774;
        public static final int common_google_signin_btn_text_light_focused = 2130837775;
        public static final int common_google_signin_btn_text_light_normal = 2130837776;
        public static final int common_google_signin_btn_text_light_pressed = 2130837777;
        public static final int common_ic_googleplayservices = 2130837778;
        public static final int common_plus_signin_btn_icon_dark = 2130837779;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837780;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837781;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837782;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837783;
        public static final int common_plus_signin_btn_icon_light = 2130837784;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837785;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837786;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837787;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837788;
        public static final int common_plus_signin_btn_text_dark = 2130837789;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837790;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837791;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837792;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837793;
        public static final int common_plus_signin_btn_text_light = 2130837794;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837795;
        public static final int common_plus_signin_btn_text_light_focused = 2130837796;
        public static final int common_plus_signin_btn_text_light_normal = 2130837797;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837798;
        public static final int cursor = 2130837809;
        public static final int custom_statelist = 2130837810;
        public static final int customlabel_zcustomlabel_background_dark = 2130837811;
        public static final int customlabel_zcustomlabel_background_light = 2130837812;
        public static final int design_fab_background = 2130837815;
        public static final int design_snackbar_background = 2130837816;
        public static final int dialog_left_round = 2130837817;
        public static final int dialog_right_round = 2130837818;
        public static final int dialog_top_round = 2130837819;
        public static final int dotted_line = 2130837833;
        public static final int edit_text_bg = 2130837841;
        public static final int feedback_blue = 2130837854;
        public static final int feedback_green = 2130837855;
        public static final int feedback_ripple = 2130837856;
        public static final int feedback_ripple_dark = 2130837857;
        public static final int feedback_ripple_light_grey = 2130837858;
        public static final int feedback_ripple_primary_color = 2130837859;
        public static final int feedback_ripple_very_light_grey = 2130837860;
        public static final int feedback_ripple_white_overlay = 2130837861;
        public static final int feedback_rounded_rect_unfilled_tinytext_color = 2130837862;
        public static final int feedback_zcustomdialog = 2130837863;
        public static final int gold_ratingbar_empty = 2130837893;
        public static final int gold_ratingbar_filled = 2130837894;
        public static final int gold_star_empty = 2130837895;
        public static final int gold_star_filled = 2130837896;
        public static final int goldbar_rating = 2130837897;
        public static final int gradient = 2130837901;
        public static final int gradient_top = 2130837906;

        /**
         * This is a blank final with no initializer. It is not a compile-time constant, so reads
         * go through the field at run time and are not inlined into callers. It cannot be used as
         * a switch case label. It must be assigned exactly once in the static block below. A
         * second assignment, or a missing one, stops the class from compiling.
         */
        public static final int grey_button_border;

        public static final int green_border_button = 2130837909;
        public static final int greyscale = 2130837914;
        public static final int icon_ads_place_holder = 2130837959;
        public static final int images_background = 2130837970;
        public static final int login = 2130837980;
        public static final int met_ic_clear = 2130837996;
        public static final int no_bookings = 2130838044;
        public static final int no_content = 2130838046;
        public static final int no_favorite_order = 2130838047;
        public static final int no_internet = 2130838048;
        public static final int no_location = 2130838049;
        public static final int notification_icon = 2130838054;
        /**
         * This value is far above its alphabetical neighbours. This matters only if something
         * assumes that alphabetical order matches numeric order, which this class does not keep.
         */
        public static final int notification_template_icon_bg = 2130838387;
        public static final int ordersdk_empty_rounded_border = 2130838095;
        public static final int ordersdk_round_corner_borders_white = 2130838126;
        public static final int ordersdk_round_corner_borders_zdark = 2130838127;
        public static final int ordersdk_round_corner_borders_zhl = 2130838128;
        public static final int ordersdk_round_corner_borders_zhldark = 2130838129;
        public static final int ordersdk_rounded_background_solid_grey = 2130838140;
        public static final int ordersdk_rounded_right_corner_white = 2130838142;
        public static final int ordersdk_rounded_zhldark_button = 2130838144;
        public static final int ordersdk_white_text_selector = 2130838165;
        public static final int ordersdk_zhllightbuttonfeedback = 2130838171;
        public static final int oval_button_empty_type = 2130838172;
        public static final int oval_button_filled_type = 2130838173;

        public static final int photo_feedback_circle = 2130838198;
        public static final int photo_feedback_rounded = 2130838199;
        /**
         * Like the other blank finals, this field reads as zero only if code touches it before
         * class initialization finishes, for example from a circular static reference during
         * initialization. Once the static block has run, it always holds the value assigned there.
         */
        public static final int rate_logo;

        public static final int rate_selected_option = 2130838241;
        public static final int rating_button_border_regular = 2130838243;
        public static final int rating_button_border_small = 2130838244;
        public static final int rating_button_two_side_rounded_border = 2130838245;
        public static final int ratingbarprogress = 2130838247;
        public static final int res_image = 2130838250;
        public static final int review_highlights_progress_drawable = 2130838256;
        public static final int review_rating_bar = 2130838257;
        public static final int ripple_effect_black = 2130838260;
        public static final int rounded_corner_grey_stroke_rect = 2130838272;
        public static final int rounded_corner_oval_button = 2130838273;

        /**
         * This is a blank final that the static block assigns. If you give it a literal
         * initializer here, you must also remove its assignment below. Otherwise the class fails
         * to compile because the final field would be assigned twice.
         */
        public static final int rounded_green_stroke_rect_feedback;

        public static final int rounded_grey_stroke_rect;

        public static final int rounded_rect_filled = 2130838278;
        public static final int rounded_rect_filled_white = 2130838279;

        public static final int rounded_rect_unfilled_light_grey;

        public static final int rounded_rect_unfilled_tinytext_color = 2130838282;

        public static final int rounded_square = 2130838283;

        public static final int searchbox_shadow = 2130838290;

        public static final int selected_deal_bg;

        public static final int showcase_background = 2130838300;
        public static final int snippets_user_small_highlight_background = 2130838301;
        public static final int solid_dark_grey_line = 2130838302;
        public static final int solid_grey_line = 2130838303;
        public static final int special_booking_change_bg = 2130838304;
        public static final int square_background = 2130838305;
        public static final int square_background_base = 2130838306;
        public static final int textview_section_header_border_background = 2130838316;
        public static final int textview_section_header_border_background_bottom = 2130838317;
        public static final int textview_section_header_border_background_default = 2130838318;
        public static final int textview_section_header_border_background_none = 2130838319;
        public static final int textview_section_header_border_background_top = 2130838320;
        public static final int timeslot_bg = 2130838321;
        public static final int timeslot_selected_bg = 2130838322;
        public static final int timeslot_unselected_bg = 2130838323;
        public static final int trans_black_with_bot_rounded_corners = 2130838325;

        /**
         * This field is read at run time rather than copied into callers. Changing its value in
         * the static block takes effect without recompiling the classes that use it.
         */
        public static final int uber_icon;

        public static final int universal_foreground_ripple = 2130838328;
        public static final int universal_ripple_effect = 2130838329;

        /**
         * This is a blank final assigned in the static block. A switch statement that needs this
         * identifier must compare with an if chain instead, because a case label requires a
         * constant expression.
         */
        public static final int unselected_bg;

        public static final int unselected_bg_without_left_top_white = 2130838331;
        public static final int unselected_bg_without_left_top_white_feedback = 2130838332;
        public static final int user_circle = 2130838333;
        public static final int user_img_bg_grey = 2130838334;
        public static final int verified_border = 2130838336;
        public static final int view_tab_notif = 2130838337;
        public static final int zavatar = 2130838363;
        public static final int zbutton_background = 2130838364;
        public static final int zbutton_background_base = 2130838365;
        public static final int zbutton_background_rounded_base = 2130838366;
        public static final int zbuttonicon_background_square_base = 2130838367;
        public static final int ztextview_week_badge = 2130838385;

        // Assigned at class initialization rather than as compile-time constants
        static {
            // The JVM runs these assignments once, when Drawable2 is first initialized, before any
            // other class can see the fields. Each blank final declared above must be assigned
            // here exactly once. The order of these lines does not matter, because no assignment
            // reads another field.
            grey_button_border = 2130837912;
            rate_logo = 2130838240;
            rounded_green_stroke_rect_feedback = 2130838276;
            rounded_grey_stroke_rect = 2130838277;
            rounded_rect_unfilled_light_grey = 2130838281;
            selected_deal_bg = 2130838292;
            uber_icon = 2130838327;
            unselected_bg = 2130838330;
        }
    }
}
