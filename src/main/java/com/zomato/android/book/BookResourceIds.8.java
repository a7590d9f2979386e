package com.zomato.android.book;

/**
 * Holds integer ids for color and animation resources, grouped by kind in nested classes. Each
 * value has to match the id the build gives the resource of the same name. If a value goes stale,
 * a lookup through the Android resource APIs gets a different resource or throws
 * Resources.NotFoundException; the compiler cannot catch this.
 */
public final class BookResourceIds {

    /**
     * Color ids. Pass them to resource lookups such as getColor, not draw them as colors: the
     * number is an id, not a packed color value. Fields are sorted by name, not by value, so the
     * numbers jump around. Numbering gaps do not mean a field was dropped here.
     */
    public static final class Color2 {
        /**
         * Ids inside one class must stay unique. Two names sharing an id would silently resolve to
         * the same resource.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131493139;
        public static final int abc_background_cache_hint_selector_material_light = 2131493140;
        public static final int abc_color_highlight_material = 2131493141;
        public static final int abc_input_method_navigation_guard = 2131492865;
        public static final int abc_primary_text_disable_only_material_dark = 2131493142;
        public static final int abc_primary_text_disable_only_material_light = 2131493143;
        public static final int abc_primary_text_material_dark = 2131493144;
        public static final int abc_primary_text_material_light = 2131493145;
        public static final int abc_search_url_text = 2131493146;
        public static final int abc_search_url_text_normal = 2131492866;
        public static final int abc_search_url_text_pressed = 2131492867;
        public static final int abc_search_url_text_selected = 2131492868;
        public static final int abc_secondary_text_material_dark = 2131493147;
        public static final int abc_secondary_text_material_light = 2131493148;
        public static final int accent_material_dark = 2131492870;
        public static final int accent_material_light = 2131492871;
        public static final int background_floating_material_dark = 2131492873;
        public static final int background_floating_material_light = 2131492874;
        public static final int background_material_dark = 2131492875;
        public static final int background_material_light = 2131492876;
        public static final int book_detail_background = 2131492879;
        /**
         * This is a blank final, set once in the static block below rather than here. Such a field
         * is not a compile-time constant. Other classes therefore read it when this class
         * initializes instead of copying the number into their own code. It also cannot be used as
         * a switch case label, while the initialized fields beside it can.
         */
        public static final int book_primary_color;
        public static final int bright_foreground_disabled_material_dark = 2131492881;
        public static final int bright_foreground_disabled_material_light = 2131492882;
        public static final int bright_foreground_inverse_material_dark = 2131492883;
        public static final int bright_foreground_inverse_material_light = 2131492884;
        public static final int bright_foreground_material_dark = 2131492885;
        public static final int bright_foreground_material_light = 2131492886;
        public static final int button_material_dark = 2131492887;
        public static final int button_material_light = 2131492888;
        public static final int cardview_dark_background = 2131492889;
        public static final int cardview_light_background = 2131492890;
        public static final int cardview_shadow_end_color = 2131492891;
        public static final int cardview_shadow_start_color = 2131492892;
        public static final int color_absolute_black = 2131492893;
        public static final int color_accent = 2131492894;
        public static final int color_background = 2131492895;
        public static final int color_black = 2131492897;
        public static final int color_black_trans_eighty = 2131492898;
        public static final int color_black_trans_fifty = 2131492899;
        public static final int color_black_trans_ninety = 2131492900;
        public static final int color_black_trans_ten = 2131492901;
        public static final int color_black_trans_twenty = 2131492902;
        public static final int color_black_with_alpha = 2131492903;
        public static final int color_book_offers = 2131492904;
        public static final int color_button = 2131492905;
        public static final int color_button_dark = 2131492906;
        /**
         * Blank final like book_primary_color, so the same rules apply. It is not inlined into
         * callers and is not usable as a case label. Its value is set in the static block.
         */
        public static final int color_darkest_grey;
        public static final int color_disabled_grey;
        public static final int color_edittext_error = 2131492909;
        public static final int color_edittext_hint = 2131492910;
        public static final int color_edittext_stroke = 2131492911;
        public static final int color_edittext_text = 2131492912;
        public static final int color_gold_bar = 2131492913;
        public static final int color_green;
        public static final int color_green_dull = 2131492915;
        public static final int color_green_feedback = 2131492916;
        public static final int color_iconfont_foreground = 2131492917;
        public static final int color_iconfont_red = 2131492918;
        public static final int color_iconfont_rounded_background = 2131492919;
        public static final int color_iconfont_rounded_foreground = 2131492920;
        public static final int color_iconfont_unset = 2131492921;
        public static final int color_light_gold = 2131492923;
        public static final int color_light_green = 2131492924;
        public static final int color_light_grey = 2131492925;
        public static final int color_light_grey_for_tabs = 2131492926;
        public static final int color_light_grey_with_alpha = 2131492927;
        public static final int color_light_orange = 2131492928;
        public static final int color_logo_bg = 2131492929;
        public static final int color_material_green = 2131492930;
        public static final int color_new_gold = 2131492931;
        public static final int color_orange = 2131492932;
        public static final int color_primary = 2131492933;
        public static final int color_primary_dark = 2131492934;
        public static final int color_primary_trans = 2131492935;
        public static final int color_red;
        public static final int color_red_dark = 2131492937;
        public static final int color_section_header_divider = 2131492939;
        public static final int color_separator_background_black = 2131492940;
        public static final int color_separator_background_dark = 2131492941;
        public static final int color_separator_background_grey;
        public static final int color_separator_background_light = 2131492943;
        public static final int color_separator_background_light_grey = 2131492944;
        public static final int color_separator_background_section_header = 2131492945;
        public static final int color_splash_text = 2131492946;
        public static final int color_tab_background = 2131492947;
        public static final int color_text_grey;
        public static final int color_text_grey_feedback = 2131492949;
        public static final int color_textview_actionbartext = 2131492950;
        public static final int color_textview_bigtext = 2131492951;
        public static final int color_textview_bodytext;
        public static final int color_textview_buttontext = 2131492953;
        public static final int color_textview_entitytext = 2131492954;
        public static final int color_textview_herotext = 2131492955;
        public static final int color_textview_microtext;
        public static final int color_textview_primarytext = 2131492957;
        public static final int color_textview_subtext = 2131492958;
        public static final int color_textview_tinytext = 2131492959;
        public static final int color_textview_titletext = 2131492960;
        public static final int color_textview_underline = 2131492961;
        public static final int color_textview_weekbadge = 2131492962;
        public static final int color_transparent = 2131492963;
        public static final int color_verified_blue_color_feedback = 2131492964;
        public static final int color_white;
        public static final int color_white_shade_2 = 2131492966;
        public static final int color_white_trans_ninety = 2131492967;
        public static final int color_white_trans_ten = 2131492968;
        public static final int color_white_with_alpha;
        public static final int color_yellow = 2131492970;
        public static final int color_yellow_dark = 2131492971;
        public static final int color_yellow_dull = 2131492972;
        public static final int color_zbutton_order = 2131492973;
        public static final int color_zbutton_order_disabled = 2131492974;
        public static final int color_zbutton_submit = 2131492975;
        public static final int color_zbutton_submit_disabled = 2131492976;
        public static final int color_zbutton_text = 2131492977;
        public static final int color_zomato_verified_blue = 2131492978;
        public static final int common_action_bar_splitter = 2131492990;
        public static final int common_google_signin_btn_text_dark = 2131493150;
        public static final int common_google_signin_btn_text_dark_default = 2131492991;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492992;
        public static final int common_google_signin_btn_text_dark_focused = 2131492993;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492994;
        public static final int common_google_signin_btn_text_light = 2131493151;
        public static final int common_google_signin_btn_text_light_default = 2131492995;
        public static final int common_google_signin_btn_text_light_disabled = 2131492996;
        public static final int common_google_signin_btn_text_light_focused = 2131492997;
        public static final int common_google_signin_btn_text_light_pressed = 2131492998;
        public static final int common_plus_signin_btn_text_dark = 2131493152;
        public static final int common_plus_signin_btn_text_dark_default = 2131492999;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131493000;
        public static final int common_plus_signin_btn_text_dark_focused = 2131493001;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131493002;
        public static final int common_plus_signin_btn_text_light = 2131493153;
        public static final int common_plus_signin_btn_text_light_default = 2131493003;
        public static final int common_plus_signin_btn_text_light_disabled = 2131493004;
        public static final int common_plus_signin_btn_text_light_focused = 2131493005;
        public static final int common_plus_signin_btn_text_light_pressed = 2131493006;
        public static final int design_fab_shadow_end_color = 2131493007;
        public static final int design_fab_shadow_mid_color = 2131493008;
        public static final int design_fab_shadow_start_color = 2131493009;
        public static final int design_fab_stroke_end_inner_color = 2131493010;
        public static final int design_fab_stroke_end_outer_color = 2131493011;
        public static final int design_fab_stroke_top_inner_color = 2131493012;
        public static final int design_fab_stroke_top_outer_color = 2131493013;
        public static final int design_snackbar_background_color = 2131493014;
        public static final int design_textinput_error_color_dark = 2131493015;
        public static final int design_textinput_error_color_light = 2131493016;
        public static final int dim_foreground_disabled_material_dark = 2131493017;
        public static final int dim_foreground_disabled_material_light = 2131493018;
        public static final int dim_foreground_material_dark = 2131493019;
        public static final int dim_foreground_material_light = 2131493020;
        public static final int fb_background = 2131493021;
        public static final int fb_background_pressed = 2131493022;
        public static final int foreground_material_dark = 2131493023;
        public static final int foreground_material_light = 2131493024;
        public static final int google_background = 2131493026;
        public static final int google_background_pressed = 2131493027;
        public static final int highlighted_text_material_dark = 2131493028;
        public static final int highlighted_text_material_light = 2131493029;
        public static final int hint_foreground_material_dark = 2131493030;
        public static final int hint_foreground_material_light = 2131493031;
        public static final int material_blue_active = 2131493078;
        public static final int material_blue_grey_800 = 2131493079;
        public static final int material_blue_grey_900 = 2131493080;
        public static final int material_blue_grey_950 = 2131493081;
        public static final int material_deep_teal_200 = 2131493082;
        public static final int material_deep_teal_500 = 2131493083;
        public static final int material_grey_100 = 2131493084;
        public static final int material_grey_300 = 2131493085;
        public static final int material_grey_50 = 2131493086;
        public static final int material_grey_600 = 2131493087;
        public static final int material_grey_800 = 2131493088;
        public static final int material_grey_850 = 2131493089;
        public static final int material_grey_900 = 2131493090;
        public static final int photo_feedback_ripple = 2131493091;
        public static final int photo_pressed_color = 2131493092;
        public static final int primary_dark_material_dark = 2131493102;
        public static final int primary_dark_material_light = 2131493103;
        public static final int primary_material_dark = 2131493104;
        public static final int primary_material_light = 2131493105;
        public static final int primary_text_default_material_dark = 2131493106;
        public static final int primary_text_default_material_light = 2131493107;
        public static final int primary_text_disabled_material_dark = 2131493108;
        public static final int primary_text_disabled_material_light = 2131493109;
        /**
         * Blank final, assigned in the static block. Its id lies well apart from the neighboring
         * result and ripple ids, which is expected given the name-sorted layout.
         */
        public static final int result_heading_color;
        public static final int ripple_material_dark = 2131493120;
        public static final int ripple_material_light = 2131493121;
        public static final int secondary_text_default_material_dark = 2131493122;
        public static final int secondary_text_default_material_light = 2131493123;
        public static final int secondary_text_disabled_material_dark = 2131493124;
        public static final int secondary_text_disabled_material_light = 2131493125;
        public static final int smart_card_background = 2131493126;
        public static final int switch_thumb_disabled_material_dark = 2131493127;
        public static final int switch_thumb_disabled_material_light = 2131493128;
        public static final int switch_thumb_material_dark = 2131493157;
        public static final int switch_thumb_material_light = 2131493158;
        public static final int switch_thumb_normal_material_dark = 2131493129;
        public static final int switch_thumb_normal_material_light = 2131493130;
        public static final int text_shadow = 2131493131;
        public static final int transparent_super_white = 2131493132;
        public static final int tw_background = 2131493133;
        public static final int twitter_blue = 2131493134;
        public static final int twitter_feedback_blue = 2131493135;
        public static final int white_feedback_color = 2131493136;
        public static final int white_trans_twenty = 2131493137;
        public static final int z_blue_text_selector = 2131493159;
        public static final int z_green_font_color_feedback = 2131493160;
        public static final int z_grey_dark_color = 2131493161;
        public static final int z_grey_light_color = 2131493162;
        public static final int z_iconfont_notification_settings = 2131493163;
        public static final int z_red_feedback = 2131493164;
        public static final int z_white_text_selector = 2131493165;
        public static final int zhl_dark_custom = 2131493138;

        static {
            // These values fill the numbering gaps left next to their neighbors, for example
            // 2131492880 between book_detail_background (2131492879) and
            // bright_foreground_disabled_material_dark (2131492881). New values should keep that
            // uniqueness.
            book_primary_color = 2131492880;
            color_darkest_grey = 2131492907;
            color_disabled_grey = 2131492908;
            color_green = 2131492914;
            color_red = 2131492936;
            color_separator_background_grey = 2131492942;
            color_text_grey = 2131492948;
            color_textview_bodytext = 2131492952;
            color_textview_microtext = 2131492956;
            color_white = 2131492965;
            color_white_with_alpha = 2131492969;
            result_heading_color = 2131493119;
        }
    }

    /**
     * Animation ids, for use with animation loaders or window and fragment transitions. This range
     * starts at 2130968576, apart from the Color2 ids, so an animation id passed where a color is
     * expected fails the lookup instead of matching a color.
     */
    public static final class Anim {
        public static final int abc_fade_in = 2130968576;
        public static final int abc_fade_out = 2130968577;
        public static final int abc_grow_fade_in_from_bottom = 2130968578;
        public static final int abc_popup_enter = 2130968579;
        public static final int abc_popup_exit = 2130968580;
        public static final int abc_shrink_fade_out_from_bottom = 2130968581;
        public static final int abc_slide_in_bottom = 2130968582;
        public static final int abc_slide_in_top = 2130968583;
        public static final int abc_slide_out_bottom = 2130968584;
        public static final int abc_slide_out_top = 2130968585;
        public static final int design_bottom_sheet_slide_in = 2130968590;
        public static final int design_bottom_sheet_slide_out = 2130968591;
        public static final int design_fab_in = 2130968592;
        public static final int design_fab_out = 2130968593;
        public static final int design_snackbar_in = 2130968594;
        public static final int design_snackbar_out = 2130968595;
        public static final int fab_animation = 2130968596;
        public static final int overshoot_interpolator_with_custom_tension = 2130968605;
        /**
         * Blank final, set in the static block below. Callers read it at run time and cannot use
         * it as a switch case label.
         */
        public static final int slide_in_bottom;
        public static final int slide_out_bottom;
        public static final int slide_out_dialog = 2130968616;
        public static final int slide_to_top = 2130968618;
        /**
         * Blank final, like slide_in_bottom. Its value 2130968619 sits between slide_to_top
         * (2130968618) and slide_up_dialog_with_overshoot (2130968620).
         */
        public static final int slide_up_dialog;
        public static final int slide_up_dialog_with_overshoot = 2130968620;

        static {
            slide_in_bottom = 2130968610;
            slide_out_bottom = 2130968614;
            slide_up_dialog = 2130968619;
        }
    }
}
