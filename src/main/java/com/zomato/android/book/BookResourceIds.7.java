package com.zomato.android.book;

/**
 * Holds dimension resource IDs as plain int constants. Code that reads these must use them as IDs
 * passed to resource lookups, never as pixel sizes themselves. Nothing here creates objects, and
 * the outer class is final, so it cannot be subclassed.
 */
public final class BookResourceIds {

    // Dimension resource IDs.
    public static final class Dimen
    {
        /**
         * Fields initialized where they are declared are compile-time constants, and javac copies
         * their values into every class that uses them. After changing a number here, recompile
         * all callers, or they keep the old value. Declaration order does not matter, and the
         * numbers are not sorted. For example, the value on this line, 2131296339, is larger than
         * the value two lines down, 2131296325. Look up each value by its name and never by its
         * position.
         */
        public static final int abc_action_bar_content_inset_material = 2131296339;
        public static final int abc_action_bar_default_height_material = 2131296325;
        public static final int abc_action_bar_default_padding_end_material = 2131296340;
        public static final int abc_action_bar_default_padding_start_material = 2131296341;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131296463;
        public static final int abc_action_bar_overflow_padding_end_material = 2131296464;
        public static final int abc_action_bar_overflow_padding_start_material = 2131296465;
        public static final int abc_action_bar_progress_bar_size = 2131296326;
        public static final int abc_action_bar_stacked_max_height    = 2131296466;
        public static final int abc_action_bar_stacked_tab_max_width = 2131296467;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296468;
        public static final int abc_action_bar_subtitle_top_margin_material = 2131296469;
        public static final int abc_action_button_min_height_material = 2131296470;
        public static final int abc_action_button_min_width_material = 2131296471;
        public static final int abc_action_button_min_width_overflow_material = 2131296472;
        /**
         * 2131296256 is the smallest value in this class. In hex it is 0x7F090000. All the other
         * values share the same top bits and differ only in the low part.
         */
        public static final int abc_alert_dialog_button_bar_height = 2131296256;
        public static final int abc_button_inset_horizontal_material = 2131296473;
        public static final int abc_button_inset_vertical_material = 2131296474;
        public static final int abc_button_padding_horizontal_material = 2131296475;
        public static final int abc_button_padding_vertical_material = 2131296476;
        public static final int abc_config_prefDialogWidth = 2131296329;
        public static final int abc_control_corner_material = 2131296477;
        public static final int abc_control_inset_material = 2131296478;
        public static final int abc_control_padding_material = 2131296479;
        public static final int abc_dialog_fixed_height_major = 2131296330;
        public static final int abc_dialog_fixed_height_minor = 2131296331;
        public static final int abc_dialog_fixed_width_major = 2131296332;
        public static final int abc_dialog_fixed_width_minor = 2131296333;
        public static final int abc_dialog_list_padding_vertical_material = 2131296480;
        public static final int abc_dialog_min_width_major = 2131296334;
        public static final int abc_dialog_min_width_minor = 2131296335;
        public static final int abc_dialog_padding_material = 2131296481;
        public static final int abc_dialog_padding_top_material = 2131296482;
        public static final int abc_disabled_alpha_material_dark = 2131296483;
        public static final int abc_disabled_alpha_material_light = 2131296484;
        public static final int abc_dropdownitem_icon_width = 2131296485;
        public static final int abc_dropdownitem_text_padding_left = 2131296486;
        public static final int abc_dropdownitem_text_padding_right = 2131296487;
        public static final int abc_edit_text_inset_bottom_material = 2131296488;
        public static final int abc_edit_text_inset_horizontal_material = 2131296489;
        public static final int abc_edit_text_inset_top_material = 2131296490;
        public static final int abc_floating_window_z = 2131296491;
        public static final int abc_list_item_padding_horizontal_material = 2131296492;
        public static final int abc_panel_menu_list_width = 2131296493;
        public static final int abc_search_view_preferred_width = 2131296494;
        public static final int abc_search_view_text_min_width = 2131296336;
        public static final int abc_seekbar_track_background_height_material = 2131296495;
        public static final int abc_seekbar_track_progress_height_material = 2131296496;
        public static final int abc_select_dialog_padding_start_material = 2131296497;
        public static final int abc_switch_padding = 2131296453;
        public static final int abc_text_size_body_1_material = 2131296498;
        public static final int abc_text_size_body_2_material = 2131296499;
        public static final int abc_text_size_button_material = 2131296500;
        public static final int abc_text_size_caption_material = 2131296501;
        public static final int abc_text_size_display_1_material = 2131296502;
        public static final int abc_text_size_display_2_material = 2131296503;
        public static final int abc_text_size_display_3_material = 2131296504;
        public static final int abc_text_size_display_4_material = 2131296505;
        public static final int abc_text_size_headline_material = 2131296506;
        public static final int abc_text_size_large_material = 2131296507;
        public static final int abc_text_size_medium_material = 2131296508;
        public static final int abc_text_size_menu_material = 2131296509;
        public static final int abc_text_size_small_material = 2131296510;
        public static final int abc_text_size_subhead_material = 2131296511;
        public static final int abc_text_size_subtitle_material_toolbar = 2131296327;
        public static final int abc_text_size_title_material = 2131296512;
        public static final int abc_text_size_title_material_toolbar = 2131296328;
        public static final int account_icon_height = 2131296513;
        /**
         * This field gets its value in the static block, not here. Reading it gives 2131296342,
         * but only once the class has been initialized, and callers are not compiled against a
         * fixed value.
         */
        public static final int actionbar_primary_height;
        public static final int actionbar_standard_back_iconfont_size = 2131296515;
        public static final int actionbar_standard_height    = 2131296343;
        public static final int actionbar_standard_iconfont_margin_left     = 2131296344;
        public static final int actionbar_standard_iconfont_padding_top_bottom = 2131296345;
        public static final int actionbar_standard_iconfont_size = 2131296346;
        public static final int activity_horizontal_margin = 2131296455;
        public static final int activity_vertical_margin = 2131296516;
        public static final int bottom_ellipsis_height = 2131296520;
        public static final int bottom_text_size = 2131296521;
        public static final int btn_height = 2131296522;
        public static final int bubble_padding_side = 2131296349;
        public static final int bottomsheet_default_sheet_width = 2131296348;
        public static final int camera_tray_height = 2131296525;
        public static final int camera_view_height = 2131296526;
        public static final int cardview_compat_inset_shadow = 2131296527;
        public static final int cardview_default_elevation = 2131296528;
        public static final int cardview_default_radius = 2131296529;
        public static final int cart_add_item_button_height = 2131296350;
        public static final int cart_add_item_button_width = 2131296351;
        /**
         * The extra spaces before the equals signs in this group have no effect on the value.
         */
        public static final int cell_height_minimum             = 2131296532;
        public static final int collection_save_button_width    = 2131296353;
        public static final int column_width                    = 2131296536;
        public static final int corner_radius                   = 2131296565;
        public static final int corner_radius_small             = 2131296566;
        public static final int corner_radius_tiny              = 2131296567;
        public static final int customlabel_cell_icon_height    = 2131296568;
        public static final int customlabel_cell_icon_padding_left = 2131296569;
        public static final int customlabel_cell_icon_padding_right = 2131296570;
        public static final int customlabel_cell_icon_width         = 2131296571;
        public static final int customlabel_cell_padding_bottom     = 2131296572;
        public static final int customlabel_cell_padding_top        = 2131296573;
        public static final int customlabel_cell_text_padding_left  = 2131296574;
        public static final int customlabel_cell_text_padding_right = 2131296575;
        public static final int customlabel_icon_height_regular     = 2131296576;
        public static final int customlabel_icon_width_regular      = 2131296577;
        public static final int customview_customlabel_height       = 2131296578;
        public static final int customview_zcheckbox_height         = 2131296579;
        /**
         * This is another blank final whose value comes from the static block, where it is set to
         * 2131296580. Renaming it means changing the name in both places.
         */
        public static final int date_scroller_width;
        public static final int default_padding_bottom = 2131296581;
        public static final int default_padding_top = 2131296582;
        public static final int default_separator_height = 2131296583;
        public static final int design_appbar_elevation = 2131296585;
        public static final int design_bottom_sheet_modal_elevation = 2131296586;
        public static final int design_bottom_sheet_modal_peek_height = 2131296587;
        public static final int design_fab_border_width = 2131296588;
        public static final int design_fab_elevation = 2131296589;
        public static final int design_fab_image_size = 2131296590;
        public static final int design_fab_size_mini = 2131296591;
        public static final int design_fab_size_normal = 2131296592;
        public static final int design_fab_translation_z_pressed = 2131296593;
        public static final int design_navigation_elevation = 2131296594;
        public static final int design_navigation_icon_padding = 2131296595;
        public static final int design_navigation_icon_size = 2131296596;
        public static final int design_navigation_max_width = 2131296356;
        public static final int design_navigation_padding_bottom = 2131296597;
        public static final int design_navigation_separator_vertical_padding = 2131296598;
        public static final int design_snackbar_action_inline_max_width = 2131296357;
        public static final int design_snackbar_background_corner_radius = 2131296358;
        public static final int design_snackbar_elevation = 2131296599;
        public static final int design_snackbar_extra_spacing_horizontal = 2131296359;
        public static final int design_snackbar_max_width = 2131296360;
        public static final int design_snackbar_min_width = 2131296361;
        public static final int design_snackbar_padding_horizontal = 2131296600;
        public static final int design_snackbar_padding_vertical = 2131296601;
        public static final int design_snackbar_padding_vertical_2lines = 2131296362;
        public static final int design_snackbar_text_size = 2131296602;
        public static final int design_tab_max_width = 2131296603;
        public static final int design_tab_scrollable_min_width = 2131296363;
        public static final int design_tab_text_size = 2131296604;
        public static final int design_tab_text_size_2line = 2131296605;
        public static final int disabled_alpha_material_dark = 2131296606;
        public static final int disabled_alpha_material_light = 2131296607;
        /**
         * The value is an ID and not a size. The number in the name says nothing about the int
         * value stored.
         */
        public static final int dpi_1 = 2131296609;
        public static final int drawer_barSize             = 2131296610;
        public static final int drawer_drawableSize        = 2131296611;
        public static final int drawer_gapBetweenBars      = 2131296612;
        public static final int drawer_middleBarArrowSize  = 2131296613;
        public static final int drawer_thickness           = 2131296614;
        public static final int drawer_topBottomBarArrowSize = 2131296615;
        public static final int drawer_user_container_height = 2131296266;
        public static final int edittexts_editext_min_height = 2131296616;
        public static final int edittexts_editext_stroke     = 2131296617;
        public static final int edittexts_edittext_primary_size = 2131296618;
        public static final int edittexts_edittext_standard_size = 2131296619;
        public static final int edittexts_height                = 2131296620;
        public static final int elevation_big                   = 2131296622;
        public static final int elevation_regular               = 2131296623;
        public static final int elevation_small                 = 2131296624;
        public static final int fab_size_primary                = 2131296626;
        public static final int featured_image_logo_dimen       = 2131296628;
        public static final int feedback_ripple_radius          = 2131296629;
        public static final int floating_label_text_size        = 2131296630;
        /**
         * This blank final is set to 2131296631 in the static block. Keep the declaration and its
         * assignment in step.
         */
        public static final int guest_scroller_width;
        public static final int height1 = 2131296268;
        public static final int highlight_alpha_material_colored = 2131296632;
        public static final int highlight_alpha_material_dark    = 2131296633;
        public static final int highlight_alpha_material_light   = 2131296634;
        public static final int iconfont_custom_notloggedin_zlogo_drawer = 2131296368;
        public static final int iconfont_emptycase_size = 2131296369;
        public static final int iconfont_imageview_size = 2131296370;
        public static final int iconfont_size           = 2131296371;
        public static final int iconfont_size_big       = 2131296372;
        public static final int iconfont_size_bigger    = 2131296658;
        public static final int iconfont_size_bit_bigger = 2131296659;
        public static final int iconfont_size_large     = 2131296373;
        public static final int iconfont_size_larger    = 2131296660;
        public static final int iconfont_size_largest   = 2131296374;
        public static final int iconfont_size_medium    = 2131296375;
        public static final int iconfont_size_regular   = 2131296661;
        public static final int iconfont_size_small    = 2131296376;
        public static final int iconfont_size_tiny    = 2131296662;
        public static final int iconfont_size_very_small    = 2131296663;
        public static final int image_emptycase_size    = 2131296377;
        public static final int inner_components_spacing = 2131296664;
        public static final int inner_padding_left       = 2131296665;
        public static final int inner_padding_right      = 2131296666;
        public static final int internal_textview_eight = 2131296378;
        public static final int internal_textview_eighteen = 2131296379;
        public static final int internal_textview_eleven = 2131296380;
        public static final int internal_textview_fifteen = 2131296381;
        public static final int internal_textview_fifty_six = 2131296382;
        public static final int internal_textview_fifty_two = 2131296383;
        public static final int internal_textview_forty = 2131296384;
        public static final int internal_textview_forty_eight = 2131296385;
        public static final int internal_textview_forty_five = 2131296386;
        public static final int internal_textview_forty_six = 2131296387;
        public static final int internal_textview_fourteen = 2131296388;
        public static final int internal_textview_nine = 2131296669;
        public static final int internal_textview_seven = 2131296389;
        public static final int internal_textview_seventeen = 2131296670;
        public static final int internal_textview_sixteen = 2131296390;
        public static final int internal_textview_sixty = 2131296391;
        public static final int internal_textview_ten = 2131296392;
        public static final int internal_textview_thirteen = 2131296671;
        public static final int internal_textview_thirty = 2131296393;
        public static final int internal_textview_thirty_six = 2131296394;
        public static final int internal_textview_three = 2131296395;
        public static final int internal_textview_twelve = 2131296396;
        public static final int internal_textview_twenty = 2131296397;
        public static final int internal_textview_twenty_eight = 2131296398;
        public static final int internal_textview_twenty_two = 2131296399;
        /**
         * The internal_textview_* names spell out numbers, but each field holds an unrelated
         * resource ID. None of them holds the number its name spells.
         */
        public static final int internal_textview_two = 2131296452;
        public static final int item_touch_helper_max_drag_scroll_per_frame    = 2131296673;
        public static final int item_touch_helper_swipe_escape_max_velocity    = 2131296674;
        public static final int item_touch_helper_swipe_escape_velocity        = 2131296675;
        public static final int kit_drawer_height                     = 2131296676;
        public static final int kit_drawer_width = 2131296400;
        public static final int kit_management_response_arrow         = 2131296677;
        public static final int kit_minimum_clickable_area           = 2131296678;
        public static final int new_padding_7          = 2131296680;
        public static final int new_padding_size_18    = 2131296681;
        public static final int new_text_size_9        = 2131296682;
        public static final int no_content_view_drawable_height        = 2131296683;
        public static final int no_content_view_drawable_width        = 2131296684;
        public static final int notification_large_icon_height       = 2131296686;
        public static final int notification_large_icon_width        = 2131296687;
        public static final int notification_subtext_size            = 2131296688;
        public static final int o2_add_width                        = 2131296689;
        public static final int o2_rating_padding                   = 2131296690;
        public static final int o2_rating_textsize                  = 2131296691;
        public static final int onboarding_image_height = 2131296692;
        /**
         * The padding fields declared without a value here are assigned in the static block. The
         * three with initializers on their own lines are the exceptions, and they stay inlined
         * constants. Those are padding_biggest, padding_huge, and padding_regular.
         */
        public static final int padding_bigger;
        public static final int padding_biggest = 2131296406;
        public static final int padding_big;
        public static final int padding_bit_small = 2131296702;
        public static final int padding_edit_text_field = 2131296407;
        public static final int padding_edit_text_top_bottom = 2131296408;
        public static final int padding_huge = 2131296409;
        public static final int padding_material_default = 2131296703;
        public static final int padding_medium;
        public static final int padding_regular = 2131296411;
        public static final int padding_side;
        public static final int padding_small;
        public static final int padding_tiny = 2131296414;
        public static final int padding_very_small;
        public static final int rating_container_corner                  = 2131296714;
        public static final int ratingview_min_width                  = 2131296715;
        public static final int ratingview_min_width_normal           = 2131296716;
        public static final int reason_item_height                  = 2131296717;
        public static final int res_page_toolbar_margin_side        = 2131296720;
        public static final int res_page_toolbar_padding_side = 2131296721;
        public static final int rest_header_and_tabs_height = 2131296416;
        public static final int rest_tabs_height = 2131296417;
        public static final int restaurant_header_height = 2131296419;
        public static final int rounded_button_icon_and_text_size        = 2131296723;
        public static final int rounded_imageview_actionbar_side        = 2131296724;
        public static final int scroller_height                   = 2131296725;
        public static final int search_cross_padding_right        = 2131296727;
        public static final int search_edit_text_left_padding = 2131296728;
        public static final int search_icon_left_padding = 2131296729;
        public static final int section_header_bottom_big_padding = 2131296422;
        public static final int section_header_bottom_padding = 2131296423;
        public static final int section_header_default_separator_height    = 2131296424;
        public static final int section_header_top_big_padding = 2131296425;
        public static final int section_header_top_padding = 2131296426;
        public static final int separator_bold_height = 2131296730;
        public static final int separator_height = 2131296731;
        public static final int separator_left_margin = 2131296732;
        public static final int separator_right_margin = 2131296733;
        public static final int shadow_height                  = 2131296734;
        public static final int shadow_width                  = 2131296735;
        public static final int showcase_corner_radius = 2131296736;
        public static final int showcase_image_height = 2131296427;
        public static final int showcase_image_width_max          = 2131296737;
        public static final int showcase_layout_margin            = 2131296738;
        /**
         * The digits in these names are part of the names. They are not the sizes the constants
         * hold.
         */
        public static final int size16 = 2131296297;
        public static final int size9 = 2131296318;
        public static final int social_snippet_height      = 2131296744;
        public static final int tab_height = 2131296430;
        public static final int tab_indicator_height      = 2131296746;
        public static final int tab_strip_text_size17     = 2131296747;
        public static final int tab_text_size = 2131296431;
        public static final int tabs_indicator_height     = 2131296748;
        public static final int textView_rating_big  = 2131296749;
        public static final int textview_bigtext = 2131296432;
        public static final int textview_bodytext = 2131296433;
        public static final int textview_buttontext = 2131296434;
        public static final int textview_buttontext_kern = 2131296751;
        public static final int textview_caption = 2131296435;
        public static final int textview_caption_kern = 2131296752;
        public static final int textview_count = 2131296436;
        public static final int textview_entitytext            = 2131296437;
        public static final int textview_herotext            = 2131296438;
        public static final int textview_microtext            = 2131296439;
        public static final int textview_overlaytext            = 2131296440;
        public static final int textview_primarytext             = 2131296441;
        public static final int textview_rating_micro_mini             = 2131296753;
        public static final int textview_rating_normal             = 2131296754;
        public static final int textview_rating_tiny             = 2131296755;
        public static final int textview_sectionheader            = 2131296442;
        public static final int textview_sectionheader_kern            = 2131296756;
        public static final int textview_subtext            = 2131296443;
        public static final int textview_subtext_kern = 2131296757;
        public static final int textview_tinytext = 2131296444;
        public static final int textview_title            = 2131296445;
        public static final int textview_title_kern = 2131296758;
        public static final int textview_titletext            = 2131296446;
        public static final int textview_underline            = 2131296447;
        public static final int textview_week_badge_corner_radius            = 2131296759;
        public static final int textview_week_badge_micro_mini            = 2131296760;
        public static final int textview_weekbadge            = 2131296448;
        public static final int textview_weekbadge_small            = 2131296761;
        public static final int time_scroller_width         = 2131296762;
        public static final int toolbar_back_icon_size       = 2131296767;
        public static final int toolbar_height_restaurant   = 2131296768;
        public static final int toolbar_icon_dropdown_arrow_size   = 2131296769;
        public static final int toolbar_margin_side = 2131296770;
        public static final int toolbar_padding_side = 2131296771;
        public static final int toolbar_title_left_margin = 2131296773;
        public static final int ttlm_default_corner_radius        = 2131296774;
        public static final int ttlm_default_elevation        = 2131296775;
        public static final int ttlm_default_padding      = 2131296776;
        public static final int ttlm_default_stroke_weight            = 2131296777;
        public static final int user_snippet_minimum_height         = 2131296778;
        public static final int verified_iconfont_radius     = 2131296780;
        public static final int verified_iconfont_size            = 2131296781;
        public static final int z_image_grid_view_hsv_size_mini             = 2131296782;
        public static final int z_image_grid_view_hsv_size_normal             = 2131296783;
        public static final int z_image_grid_view_spacing             = 2131296784;
        public static final int z_progressview_horizontal_height_default            = 2131296785;
        public static final int z_progressview_horizontal_height_mini              = 2131296786;
        public static final int z_progressview_size_default                         = 2131296787;
        public static final int z_progressview_size_mini                            = 2131296788;
        public static final int zbutton_corner_radius                     = 2131296789;
        public static final int zbutton_corner_radius_small                         = 2131296790;
        public static final int zbutton_height_default                    = 2131296791;
        public static final int zbutton_height_large                      = 2131296449;
        public static final int zbutton_height_largest             = 2131296792;
        public static final int zbutton_height_medium                         = 2131296793;
        public static final int zbutton_height_mini                           = 2131296794;
        public static final int zbutton_minimum_width_large                   = 2131296795;
        public static final int zbutton_minimum_width_mini                    = 2131296796;
        public static final int zbutton_padding_left_default               = 2131296797;
        public static final int zbutton_text_large                           = 2131296798;
        public static final int zbutton_text_large_caps                 = 2131296799;
        public static final int zbutton_text_largest                 = 2131296800;
        public static final int zbutton_text_mini                             = 2131296801;
        public static final int zbutton_text_mini_caps                       = 2131296802;
        public static final int zbuttonicon_radius                    = 2131296803;
        public static final int zbuttonicon_stroke_thickness                = 2131296804;
        public static final int zbuttonicon_text                              = 2131296805;
        public static final int zcustom_label_min_height_default         = 2131296806;
        public static final int zcustom_label_min_height_default_without_padding             = 2131296807;
        public static final int zcustom_label_min_height_mini                     = 2131296808;
        public static final int zgrid_view_min_padding                              = 2131296809;
        /**
         * These names are used exactly as spelled. Correcting the spelling would break every
         * reference that uses the current name.
         */
        public static final int ziamgeview_user_circular_big_height         = 2131296810;
        public static final int ziamgeview_user_circular_big_width         = 2131296811;
        public static final int zimageview_drawer_user_image         = 2131296812;
        public static final int zimageview_restaurant_big_corner_radius         = 2131296813;
        public static final int zimageview_restaurant_big_height         = 2131296814;
        public static final int zimageview_restaurant_big_width         = 2131296815;
        public static final int zimageview_restaurant_normal_corner_radius = 2131296816;
        public static final int zimageview_restaurant_normal_height         = 2131296817;
        public static final int zimageview_restaurant_normal_width         = 2131296818;
        public static final int zimageview_restaurant_small_height = 2131296819;
        public static final int zimageview_restaurant_small_width = 2131296820;
        public static final int zimageview_thumbnail_corner_radius = 2131296821;
        public static final int zimageview_thumbnail_image_height           = 2131296822;
        public static final int zimageview_thumbnail_image_width           = 2131296823;
        public static final int zimageview_user_height       = 2131296450;
        public static final int zimageview_user_small_height           = 2131296824;
        public static final int zimageview_user_small_width           = 2131296825;
        public static final int zimageview_user_tiny_height                    = 2131296826;
        public static final int zimageview_user_tiny_width           = 2131296827;
        public static final int zimageview_user_width           = 2131296451;
        public static final int zoverflow_grid_view_min_padding           = 2131296828;
        public static final int zoverflowcount_size           = 2131296829;
        public static final int zswitch_corner_radius           = 2131296835;
        public static final int ztext_view_week_badge_min_width           = 2131296836;
        /**
         * This name is used exactly as spelled. Renaming it requires updating every reference to
         * it.
         */
        public static final int zwsitch_bg_stroke           = 2131296838;

        static {
            // Every field without an initializer must be assigned exactly once in this block, or
            // the class will not compile. Adding a second assignment or dropping one is a compile
            // error. A value set here is not a compile-time constant, so callers read it at run
            // time and not from an inlined copy. The first such read triggers class
            // initialization. These fields also cannot serve as switch case labels, unlike the
            // fields initialized where they are declared.
            actionbar_primary_height = 2131296342;
            date_scroller_width = 2131296580;
            guest_scroller_width = 2131296631;
            padding_big = 2131296404;
            padding_bigger = 2131296405;
            padding_medium = 2131296410;
            padding_side = 2131296412;
            padding_small = 2131296413;
            padding_very_small = 2131296415;
        }
    }

}
