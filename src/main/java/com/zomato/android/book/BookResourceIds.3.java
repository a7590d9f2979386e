package com.zomato.android.book;

/**
 * Resource identifier constants for strings, layouts and view ids.
 */
public final class BookResourceIds {

    /**
     * Layout ids use Android's packed resource id form 0xPPTTEEEE: package byte, type byte, then a
     * 16-bit entry index. For example, 2130903040 is 0x7F030000, which is package 0x7F, type 0x03
     * and entry 0. Every value in this class must equal the id the resource build assigned to the
     * same name. A stale or edited value makes a lookup or inflate either load another resource or
     * throw Resources.NotFoundException.
     */
    public static final class LayoutRes
    {

        /**
         * These are static final int constants, so the Java compiler inlines them into every class
         * that reads them. After a value changes, those callers must be recompiled, or they keep
         * the old number.
         */
        public static final int abc_action_bar_title_item = 2130903040;
        public static final int abc_action_bar_up_container = 2130903041;
        public static final int abc_action_bar_view_list_nav_layout = 2130903042;
        public static final int abc_action_menu_item_layout = 2130903043;
        public static final int abc_action_menu_layout = 2130903044;
        public static final int abc_action_mode_bar = 2130903045;
        public static final int abc_action_mode_close_item_material = 2130903046;
        public static final int abc_activity_chooser_view = 2130903047;
        public static final int abc_activity_chooser_view_list_item = 2130903048;
        public static final int abc_alert_dialog_button_bar_material = 2130903049;
        public static final int abc_alert_dialog_material = 2130903050;
        public static final int abc_dialog_title_material = 2130903051;
        public static final int abc_expanded_menu_layout = 2130903052;
        public static final int abc_list_menu_item_checkbox = 2130903053;
        public static final int abc_list_menu_item_icon = 2130903054;
        public static final int abc_list_menu_item_layout = 2130903055;
        public static final int abc_list_menu_item_radio = 2130903056;
        public static final int abc_popup_menu_item_layout = 2130903057;
        public static final int abc_screen_content_include = 2130903058;
        public static final int abc_screen_simple = 2130903059;
        public static final int abc_screen_simple_overlay_action_mode = 2130903060;
        public static final int abc_screen_toolbar = 2130903061;
        public static final int abc_search_dropdown_item_icons_2line = 2130903062;
        public static final int abc_search_view = 2130903063;
        public static final int abc_select_dialog_material = 2130903064;
        /**
         * The entry index jumps from 0x18 to 0x1B here. The numbers follow the build's own
         * ordering of layout entries, so values cannot be filled in by counting up from the
         * previous line.
         */
        public static final int activity_add_booking_details = 2130903067;
        public static final int activity_booking_history = 2130903070;
        public static final int activity_booking_summary = 2130903071;
        public static final int activity_check_availability = 2130903075;
        public static final int activity_feed_back = 2130903079;
        public static final int auto_detect_location_snippet = 2130903098;
        public static final int book_action_bar = 2130903099;
        public static final int book_crystal_question = 2130903100;
        public static final int book_phone_no_list_item = 2130903101;
        public static final int book_rate_reason_item = 2130903102;
        public static final int book_res_call_fragment_layout = 2130903103;
        public static final int booking_history_list_item = 2130903104;
        public static final int complete_snippet_review = 2130903150;
        public static final int complete_snippet_review_for_list = 2130903151;
        public static final int country_list_item = 2130903153;
        public static final int customlabel_cell_top_aligned = 2130903165;
        public static final int customview_customlabel = 2130903166;
        public static final int customview_customlabel_with_two_text_fields = 2130903167;
        public static final int customview_like_and_comment_view = 2130903168;
        public static final int customview_zcheckbox = 2130903169;
        public static final int deals_pager_item = 2130903172;
        public static final int design_bottom_sheet_dialog = 2130903174;
        public static final int design_layout_snackbar = 2130903175;
        public static final int design_layout_snackbar_include = 2130903176;
        public static final int design_layout_tab_icon = 2130903177;
        public static final int design_layout_tab_text = 2130903178;
        public static final int design_menu_item_action_area = 2130903179;
        public static final int design_navigation_item = 2130903180;
        public static final int design_navigation_item_header = 2130903181;
        public static final int design_navigation_item_separator = 2130903182;
        public static final int design_navigation_item_subheader = 2130903183;
        public static final int design_navigation_menu = 2130903184;
        public static final int design_navigation_menu_item = 2130903185;
        public static final int dialog_special_booking_type = 2130903187;
        public static final int dialog_zcustom = 2130903188;
        public static final int emptystates_no_content = 2130903197;
        public static final int fragment_booking_confirmation = 2130903227;
        public static final int fragment_bookings = 2130903228;
        public static final int fragment_check_availability = 2130903229;
        public static final int fragment_check_phone_verification = 2130903230;
        public static final int fragment_container_layout = 2130903231;
        public static final int fragment_country_list = 2130903232;
        public static final int fragment_phone_verification = 2130903236;
        public static final int grid_sheet_view = 2130903249;
        public static final int guest_no_item = 2130903252;
        public static final int item_deal = 2130903291;
        public static final int item_z_image_grid = 2130903298;
        public static final int item_z_image_grid_header = 2130903299;
        public static final int item_z_image_grid_loading_more = 2130903300;
        public static final int item_z_image_grid_overflow = 2130903301;
        public static final int layout_rating_bar_new = 2130903317;
        public static final int layout_share_button = 2130903328;
        public static final int loader = 2130903337;
        public static final int maps_dialog_layout = 2130903343;
        public static final int notification_media_action = 2130903356;
        public static final int notification_media_cancel_action = 2130903357;
        public static final int notification_template_big_media = 2130903358;
        public static final int notification_template_big_media_narrow = 2130903359;
        public static final int notification_template_lines = 2130903360;
        public static final int notification_template_media = 2130903361;
        public static final int notification_template_part_chronometer = 2130903362;
        public static final int notification_template_part_time = 2130903363;
        /**
         * This id is 0x7F0301D4 (2130903508), far past the previous 0x7F03016D. Only these listed
         * layouts are named here, so gaps in the sequence are expected, not a sign of a missing
         * value.
         */
        public static final int oval_button = 2130903508;
        public static final int photo_grid_row = 2130903511;
        public static final int photo_row_layout = 2130903512;
        public static final int progress_footer = 2130903521;
        public static final int rate_book_fragment = 2130903526;
        public static final int res_call_dialog = 2130903533;
        public static final int restaurant_phone_list_item = 2130903544;
        public static final int rv_item_date = 2130903556;
        public static final int section_header_item = 2130903566;
        public static final int select_dialog_item_material = 2130903569;
        public static final int select_dialog_multichoice_material = 2130903570;
        public static final int select_dialog_singlechoice_material = 2130903571;
        public static final int select_guest_dialog = 2130903572;
        public static final int separator_end_to_end = 2130903573;
        public static final int separator_with_both_margins = 2130903574;
        public static final int separator_with_left_margin = 2130903575;
        public static final int sheet_grid_item = 2130903578;
        public static final int showcase_layout = 2130903582;
        public static final int single_choice_radio_button = 2130903585;
        public static final int snippet_comment = 2130903586;
        public static final int snippet_like = 2130903587;
        public static final int snippet_photo_actions = 2130903588;
        public static final int snippet_social_action = 2130903589;
        public static final int snippets_restaurant = 2130903590;
        public static final int snippets_restaurant_small = 2130903591;
        public static final int snippets_review_text = 2130903592;
        public static final int snippets_review_text_for_list = 2130903593;
        public static final int snippets_user = 2130903594;
        public static final int snippets_user_small = 2130903595;
        public static final int snippets_user_small_highlight = 2130903596;
        public static final int support_simple_spinner_dropdown_item = 2130903599;
        public static final int timeslot_grid_item = 2130903607;
        public static final int timeslot_grid_item_deals = 2130903608;
        public static final int tooltip_textview = 2130903611;
        public static final int webview = 2130903627;
        public static final int webview_layout = 2130903628;
        public static final int zedittext_title = 2130903631;
        public static final int zloader_button = 2130903633;
        public static final int zsectionheader_layout = 2130903674;
        /**
         * The largest layout entry is 2130903675, which is 0x7F03027B. All layout ids stay inside
         * the 0x7F03xxxx block, and none share a value.
         */
        public static final int ztoolbar = 2130903675;
    }

    /**
     * View and enum ids share one type block. For example, 2131624073 is 0x7F0E0089, which is type
     * 0x0E and entry 0x89. The fields are in name order, not value order, so neighbouring lines
     * can differ by a lot, such as BIG at 0x89 and BLACK at 0xB8.
     */
    public static final class Ids
    {
        /**
         * Uppercase names such as BIG or BOLD are view ids in the same 0x7F0E block. Code that
         * compares them with other ids relies on every value being unique across the whole block.
         */
        public static final int BIG = 2131624073;
        public static final int BLACK = 2131624120;
        public static final int BODY = 2131624097;
        public static final int BOLD = 2131624088;
        public static final int BOTH_SIDE_INDENT = 2131624092;
        public static final int BOTTOM = 2131624118;
        public static final int BUTTON_TEXT = 2131624125;
        public static final int CAPTION = 2131624126;
        public static final int CIRCULAR_BIG = 2131624105;
        public static final int COMMENT = 2131624089;
        /**
         * CUSTOM (2131624013, 0x7F0E004D) is the lowest value in this class. The block has no
         * gap-free start, so lookups must go by name, not by offset.
         */
        public static final int CUSTOM = 2131624013;
        public static final int CUSTOM_COLOR = 2131624079;
        public static final int CUSTOM_COLOR_WITH_ICON = 2131624080;
        public static final int DARK = 2131624050;
        public static final int DEFAULT = 2131624083;
        public static final int DIRECTION = 2131624090;
        public static final int DUAL_TITLE_DUAL_ICON_ACTION = 2131624142;
        public static final int DUAL_TITLE_ICON_ACTION = 2131624143;
        public static final int DUAL_TITLE_NO_ACTION = 2131624144;
        public static final int DUAL_TITLE_TEXT_ACTION = 2131624145;
        /**
         * EBEBEB is an id name, not a colour value. The int it holds is a resource id in the
         * 0x7F0E block, so it cannot be passed where an ARGB colour is expected.
         */
        public static final int EBEBEB = 2131624096;
        public static final int EMPTY = 2131624110;
        public static final int EMPTY_CASE = 2131624106;
        public static final int END_TO_END = 2131624093;
        public static final int FACEBOOK = 2131624123;
        public static final int FILLED = 2131624111;
        public static final int FLOATING_LABEL_HIGHLIGHT = 2131624099;
        public static final int FLOATING_LABEL_NONE = 2131624100;
        public static final int FLOATING_LABEL_NORMAL = 2131624101;

    }
    /**
     * String ids sit in the 0x7F07 type block. For example, 2131165286 is 0x7F070066. They are
     * meant for Resources.getString or a Context that resolves strings. Passing one where a layout
     * or view id is expected fails, or resolves to a different type's entry.
     */
    public static final class StringIds
    {
        public static final int about_us_privacypolicy = 2131165286;
        public static final int about_us_terms_of_use = 2131165287;
        public static final int action_send = 2131165290;
        /**
         * This value, 2131166383 (0x7F0704AF), falls far outside its alphabetical neighbours.
         * Entry numbers reflect the build's string table order, not the spelling of the name, so
         * each value has to be taken from the build.
         */
        public static final int and = 2131166383;
        public static final int anniversary = 2131165325;
        public static final int apply = 2131165327;
        public static final int at = 2131166389;
        public static final int birthday = 2131165341;
        public static final int book_contact_zomato = 2131165352;
        public static final int book_detailed_feedback = 2131165353;
        public static final int book_email_subject = 2131165354;
        public static final int book_feedback_error = 2131165355;
        public static final int book_feedback_response = 2131165357;
        public static final int book_feedback_response_without_email = 2131165358;
        public static final int book_no_internet_message = 2131165359;
        public static final int book_note = 2131165360;
        public static final int book_send_email = 2131165361;
        /**
         * The book_uber_mins_plural and book_uber_mins_singular pair are two separate plain
         * strings. A caller picks one by count itself, rather than using an Android plurals
         * resource.
         */
        public static final int book_uber_mins_plural = 2131165364;
        public static final int book_uber_mins_singular = 2131165365;
        public static final int booking_provider_text = 2131165372;
        public static final int booking_terms = 2131166411;
        public static final int call_restaurant = 2131165392;
        public static final int cancel_booking = 2131165396;
        public static final int cancel_caps = 2131165397;
        public static final int confirm_booking = 2131165435;
        public static final int country_code = 2131166462;
        public static final int crystal_no_internet = 2131166472;
        public static final int date_today = 2131165470;
        public static final int date_tomorrow = 2131165471;
        public static final int deal = 2131165472;
        public static final int deal_applied = 2131165473;
        public static final int deal_not_applicable = 2131165474;
        public static final int deals_legend = 2131165475;
        public static final int dialog_try_again_later = 2131165501;
        public static final int dimmi_special = 2131165503;
        public static final int empty_slots = 2131165552;
        public static final int error_generic = 2131165574;
        public static final int error_try_again = 2131165577;
        public static final int excellent = 2131166554;
        public static final int feedback_details = 2131166562;
        public static final int first_visit = 2131165627;
        public static final int guest = 2131165659;
        public static final int guests = 2131165660;
        /**
         * The iconfont_ and zicon_ entries are ordinary string resources. They are shown through a
         * text view like any other string, so they resolve with getString, not as drawables.
         */
        public static final int iconfont_actionbar_share = 2131166644;
        public static final int iconfont_cross = 2131166671;
        public static final int incorrect_verification_code = 2131165679;
        public static final int intent_chooser_heading = 2131165685;
        public static final int invalid_email = 2131165686;
        public static final int mandatory_field_message = 2131165738;
        public static final int medio_modify_notice = 2131165753;
        public static final int medio_notice = 2131165754;
        public static final int modify_booking = 2131165767;
        public static final int modify_confirmation = 2131165768;
        public static final int next_enter_details = 2131165798;
        public static final int next_select_restaurant = 2131165799;
        public static final int no = 2131165800;
        public static final int no_bookings_yet = 2131165801;
        public static final int no_deals_available = 2131165804;
        public static final int no_option = 2131166908;
        public static final int no_slots = 2131165816;
        public static final int no_upcoming_bookings = 2131165823;
        public static final int ok = 2131165858;
        public static final int ok_caps = 2131166918;
        public static final int people = 2131165898;
        public static final int personal_preferences_hint = 2131165923;
        public static final int personal_preferences_hint_medio = 2131165924;
        public static final int phone_number = 2131165925;
        public static final int please_select_option = 2131165941;
        public static final int previous_booking = 2131165955;
        public static final int remove = 2131165990;
        public static final int request_reservation = 2131165999;
        public static final int request_reservation_subtext = 2131166000;
        public static final int resend_code = 2131166007;
        public static final int reserve = 2131166011;
        public static final int reserve_large_party = 2131166013;
        public static final int reserve_without_deal = 2131166014;
        public static final int retry_in = 2131166027;
        public static final int review_enter_details = 2131166030;
        public static final int ride_there_with_uber_plural = 2131166047;
        public static final int ride_there_with_uber_singular = 2131166048;
        public static final int select_country_code = 2131166077;
        public static final int showing_current_deal = 2131166111;
        public static final int simple_share = 2131166116;
        public static final int social_share = 2131166121;
        public static final int sure_cancel = 2131166151;
        public static final int tap_to_call = 2131166167;
        public static final int title_activity_booking_history = 2131166186;
        public static final int title_activity_booking_summary = 2131166187;
        public static final int title_activity_booking_verification_summary = 2131166188;
        public static final int title_activity_make_booking = 2131166189;
        public static final int title_activity_uber_webview = 2131166193;
        public static final int upcoming_booking = 2131166211;
        public static final int verification_code_message = 2131166242;
        public static final int very_good = 2131167246;
        public static final int visit_the_restaurant = 2131167253;
        public static final int what_could_have_been_better = 2131167262;
        public static final int what_went_wrong = 2131167263;
        public static final int yes = 2131166283;
        public static final int yes_option = 2131167265;
        public static final int zicon_earth = 2131167291;
        public static final int zicon_empty_blocker = 2131167292;
        public static final int zicon_enjoy_your_meal = 2131167293;
        public static final int zicon_expertise = 2131167294;
        public static final int zicon_facebook = 2131167295;
        public static final int zicon_filter = 2131167296;
        public static final int zicon_filter_applied = 2131167297;
        public static final int zicon_find_friends = 2131167298;
        public static final int zicon_find_friends_line_icon = 2131167299;
        public static final int zicon_finger_draw = 2131167300;
        public static final int zicon_link = 2131167301;
        public static final int zicon_list = 2131167302;
        public static final int zicon_location_arrow = 2131167303;
        /**
         * The loyalty names sort as 0, 1, 10, 2 through 9, and their entries follow that same
         * order. So zicon_loyalty_10 is 2131167306, between 1 and 2. Code that builds an id by
         * adding a level to zicon_loyalty_0 would pick the wrong glyph for levels 2 through 10.
         */
        public static final int zicon_loyalty_0 = 2131167304;
        public static final int zicon_loyalty_1 = 2131167305;
        public static final int zicon_loyalty_10 = 2131167306;
        public static final int zicon_loyalty_2 = 2131167307;
        public static final int zicon_loyalty_3 = 2131167308;
        public static final int zicon_loyalty_4 = 2131167309;
        public static final int zicon_loyalty_5 = 2131167310;
        public static final int zicon_loyalty_6 = 2131167311;
        public static final int zicon_loyalty_7 = 2131167312;
        public static final int zicon_loyalty_8 = 2131167313;
        public static final int zicon_loyalty_9 = 2131167314;
        /**
         * The zicon_ entries from zicon_earth to zicon_zomato_credits_new run in a gap-free
         * sequence, from 0x7F070B3B to 0x7F070B5F. This holds only for this run and is not a rule
         * for the rest of the string ids.
         */
        public static final int zicon_loyalty_empty = 2131167315;
        public static final int zicon_loyalty_filled = 2131167316;
        public static final int zicon_map_view = 2131167317;
        public static final int zicon_min_order = 2131167318;
        public static final int zicon_new_cart = 2131167319;
        public static final int zicon_no_order = 2131167320;
        public static final int zicon_no_results = 2131167321;
        public static final int zicon_open_now = 2131167322;
        public static final int zicon_open_orders = 2131167323;
        public static final int zicon_paperplane = 2131167324;
        public static final int zicon_pickup = 2131167325;
        public static final int zicon_rating_primary = 2131167326;
        public static final int zicon_rating_secondary = 2131167327;
        public static final int zicon_recently_viewed_line = 2131167328;
        public static final int zicon_referral_icon = 2131167329;
        public static final int zicon_rotate = 2131167330;
        public static final int zicon_save_offers = 2131167331;
        public static final int zicon_selected_radio_button = 2131167332;
        public static final int zicon_settings = 2131167333;
        public static final int zicon_suggest_restaurant = 2131167334;
        public static final int zicon_thin_location_line = 2131167335;
        public static final int zicon_top_bloggers = 2131167336;
        public static final int zicon_top_foodies = 2131167337;
        public static final int zicon_tr_support = 2131167338;
        public static final int zicon_unselected_radio_button = 2131167339;
        public static final int zicon_verified_fill = 2131167340;
        public static final int zicon_waiter = 2131167341;
        public static final int zicon_wallet = 2131167342;
        /**
         * This is the highest string id listed: 2131167343, which is 0x7F070B6F. It exceeds
         * 0x7F070B5F because this zicon run continues past zicon_waiter and zicon_wallet without
         * any renumbering.
         */
        public static final int zicon_zomato_credits_new = 2131167343;
    }

}
