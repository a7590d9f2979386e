package com.zomato.android.book;

/**
 * Holds integer identifiers keyed by name. The class is final and has only static members, so it
 * serves purely as a namespace and is never meant to be subclassed.
 */
public final class BookResourceIds {

    /**
     * Fields come in two kinds. Those declared "static final" with a literal are compile-time
     * constants: the compiler copies their values into every class that reads them. Changing one
     * therefore takes effect only in code recompiled against the new value. Fields declared plain
     * "static int" have no initializer and start at 0. Any code can assign them, and a read before
     * the first assignment sees 0. A 0 passed to an Android resource lookup is not a valid
     * resource id, so such reads must come after the field has been set.
     */
    public static final class StringIds {
        /**
         * Names in this block are grouped by prefix in roughly alphabetical order. Values are not
         * in one sequence: later blocks mix numbers from different ranges. Nothing here depends on
         * declaration order, so entries can be added anywhere, but the value paired with a name
         * must stay the same one the consumer expects.
         */
        public static final int iconfont_add_to_collection = 2131166645;
        public static final int iconfont_add_to_collection_filled = 2131166646;
        public static final int iconfont_address_book_filled = 2131166647;
        public static final int iconfont_been_there = 2131166648;
        public static final int iconfont_been_there_line = 2131166649;
        public static final int iconfont_brightness = 2131166650;
        public static final int iconfont_broken_empty_foodshot = 2131166651;
        public static final int iconfont_calendar = 2131166652;
        public static final int iconfont_calendar_new = 2131166653;
        public static final int iconfont_call_fill = 2131166654;
        public static final int iconfont_camera = 2131166655;
        public static final int iconfont_camera_line = 2131166656;
        public static final int iconfont_caret = 2131166657;
        public static final int iconfont_cart = 2131166658;
        public static final int iconfont_chat_filled = 2131166659;
        public static final int iconfont_checkin = 2131166660;
        public static final int iconfont_checkin_filled = 2131166661;
        public static final int iconfont_clear_notifications = 2131166662;
        public static final int iconfont_clock = 2131166663;
        public static final int iconfont_coach_mark_down_arrow = 2131166664;
        public static final int iconfont_coach_mark_up_arrow = 2131166665;
        public static final int iconfont_comment = 2131166666;
        public static final int iconfont_comment_action = 2131166667;
        public static final int iconfont_connected_accounts_filled = 2131166668;
        public static final int iconfont_could_not_detect_location = 2131166669;
        public static final int iconfont_crop = 2131166670;
        /**
         * Not final and not initialized, unlike its neighbours. It reads as 0 until assigned.
         * Because it is not a compile-time constant, callers read the current field value at run
         * time rather than a copied literal. It also cannot be used where Java demands a constant
         * expression, such as a switch case label.
         */
        public static int iconfont_cross;
        public static final int iconfont_cross_in_circle = 2131166672;
        public static final int iconfont_cross_thick = 2131166673;
        public static final int iconfont_delete = 2131166674;
        public static final int iconfont_dineline = 2131166675;
        public static final int iconfont_directions_line = 2131166676;
        public static final int iconfont_discover = 2131166677;
        public static final int iconfont_distance = 2131166678;
        public static final int iconfont_dollar = 2131166679;
        public static final int iconfont_dot = 2131166680;
        public static final int iconfont_down_arrow_thick = 2131166681;
        public static final int iconfont_down_icon = 2131166682;
        public static final int iconfont_drafts_filled = 2131166683;
        public static final int iconfont_edit = 2131166684;
        public static final int iconfont_edit_line_icon = 2131166685;
        public static final int iconfont_edit_profile_filled = 2131166686;
        public static final int iconfont_email = 2131166687;
        public static final int iconfont_empty_photo = 2131166688;
        public static final int iconfont_empty_review = 2131166689;
        public static final int iconfont_emptycases_no_internet = 2131166690;
        public static final int iconfont_emptycases_retry = 2131166691;
        public static final int iconfont_error = 2131166692;
        public static final int iconfont_euro = 2131166693;
        public static final int iconfont_eye_views = 2131166694;
        public static final int iconfont_fab_add_to_collection = 2131166695;
        public static final int iconfont_fab_rate = 2131166696;
        public static final int iconfont_faq = 2131166697;
        public static final int iconfont_favorite = 2131166698;
        public static final int iconfont_favorite_order_filled = 2131166699;
        public static final int iconfont_feed = 2131166700;
        public static final int iconfont_feedback = 2131166701;
        public static final int iconfont_filled_circle = 2131166702;
        public static final int iconfont_find_fooodie_filled = 2131166703;
        public static final int iconfont_flag_fill = 2131166704;
        public static final int iconfont_flash_off = 2131166705;
        public static final int iconfont_follow = 2131166706;
        public static final int iconfont_followed = 2131166707;
        public static final int iconfont_fork_knife = 2131166708;
        public static final int iconfont_free_meals_filled = 2131166709;
        public static final int iconfont_gallery = 2131166710;
        public static final int iconfont_google = 2131166711;
        public static final int iconfont_heart_empty = 2131166712;
        public static final int iconfont_heart_filled = 2131166713;
        public static final int iconfont_home_bottomtab = 2131166714;
        public static final int iconfont_home_filled = 2131166715;
        public static final int iconfont_info = 2131166716;
        public static final int iconfont_information = 2131166717;
        public static final int iconfont_information_action_bar = 2131166718;
        public static final int iconfont_instagram = 2131166719;
        public static final int iconfont_inverted_caret = 2131166720;
        public static final int iconfont_invite_friends_filled = 2131166721;
        public static final int iconfont_left_arrow = 2131166722;
        public static final int iconfont_level_fill = 2131166723;
        public static final int iconfont_like_heart = 2131166724;
        public static final int iconfont_liked_heart_filled = 2131166725;
        public static final int iconfont_link = 2131166726;
        public static final int iconfont_lira = 2131166727;
        public static final int iconfont_logout = 2131166728;
        public static final int iconfont_loyalty_stamp = 2131166729;
        public static final int iconfont_manage_cards = 2131166730;
        public static final int iconfont_material_plus = 2131166731;
        public static final int iconfont_my_address = 2131166732;
        public static final int iconfont_new_rotate = 2131166733;
        public static final int iconfont_new_search = 2131166734;
        public static final int iconfont_not_logged_in = 2131166735;
        public static final int iconfont_notification_bell = 2131166736;
        public static final int iconfont_one_filled_in_circle = 2131166737;
        public static final int iconfont_order_history = 2131166738;
        public static final int iconfont_order_history_filled = 2131166739;
        public static final int iconfont_order_online = 2131166740;
        public static final int iconfont_payment_filled = 2131166741;
        public static final int iconfont_person = 2131166742;
        public static final int iconfont_photo = 2131166743;
        public static final int iconfont_photo_line_icon = 2131166744;
        public static final int iconfont_picture = 2131166745;
        public static final int iconfont_plus = 2131166746;
        public static final int iconfont_popout = 2131166747;
        public static final int iconfont_pound = 2131166748;
        public static final int iconfont_prev = 2131166749;
        public static final int iconfont_proceed = 2131166750;
        public static final int iconfont_rate = 2131166751;
        public static final int iconfont_rate_app_filled = 2131166752;
        public static final int iconfont_rate_sort_down = 2131166753;
        public static final int iconfont_recently_viewed_empty = 2131166754;
        public static final int iconfont_recently_viewed_filled = 2131166755;
        public static final int iconfont_recently_viewed_new = 2131166756;
        public static final int iconfont_rectangular_half_pin = 2131166757;
        public static final int iconfont_rectangular_pin = 2131166758;
        public static final int iconfont_restaurant_brunch = 2131166759;
        public static final int iconfont_review = 2131166760;
        public static final int iconfont_review_dish = 2131166761;
        public static final int iconfont_review_filled = 2131166762;
        public static final int iconfont_review_line = 2131166763;
        public static final int iconfont_review_quotes = 2131166764;
        public static final int iconfont_reviews_bin = 2131166765;
        public static final int iconfont_rotate_images = 2131166766;
        public static final int iconfont_rupee = 2131166767;
        public static final int iconfont_saved_offers_filled = 2131166768;
        public static final int iconfont_search = 2131166769;
        public static final int iconfont_selected_checkbox = 2131166770;
        public static final int iconfont_send_feedback_filled = 2131166771;
        public static final int iconfont_settings = 2131166772;
        public static final int iconfont_share = 2131166773;
        public static final int iconfont_share_line_icon = 2131166774;
        public static final int iconfont_signout_filled = 2131166775;
        public static final int iconfont_smiley = 2131166776;
        public static final int iconfont_sort = 2131166777;
        public static final int iconfont_sort_cost_down_dollar = 2131166778;
        public static final int iconfont_sort_cost_down_pound = 2131166779;
        public static final int iconfont_sort_cost_down_rupee = 2131166780;
        public static final int iconfont_sort_cost_up_dollar = 2131166781;
        public static final int iconfont_sort_cost_up_pound = 2131166782;
        public static final int iconfont_sort_cost_up_rupee = 2131166783;
        public static final int iconfont_sort_rate_up = 2131166784;
        public static final int iconfont_stats = 2131166785;
        public static final int iconfont_suggested_restaurant_filled = 2131166786;
        public static final int iconfont_table_reservation_filled = 2131166787;
        public static final int iconfont_tag = 2131166788;
        public static final int iconfont_tag_at = 2131166789;
        public static final int iconfont_tag_photo = 2131166790;
        public static final int iconfont_tag_restaurant = 2131166791;
        public static final int iconfont_takeaway = 2131166792;
        public static final int iconfont_thin_location_line = 2131166793;
        public static final int iconfont_thin_search = 2131166794;
        public static final int iconfont_three_dots_more_option = 2131166795;
        public static final int iconfont_three_dots_vertical = 2131166796;
        public static final int iconfont_three_filled_in_circle = 2131166797;
        public static final int iconfont_tick = 2131166798;
        public static final int iconfont_tick_in_circle = 2131166799;
        public static final int iconfont_trash = 2131166800;
        public static final int iconfont_two_filled_in_circle = 2131166801;
        public static final int iconfont_unselected_checkbox = 2131166802;
        public static final int iconfont_up_arrow = 2131166803;
        public static final int iconfont_vegan_icon = 2131166804;
        public static final int iconfont_wishlist = 2131166805;
        public static final int iconfont_wishlist_fill = 2131166806;
        public static final int iconfont_wishlist_thin = 2131166807;
        public static final int iconfont_write_review = 2131166808;
        public static final int iconfont_zcredits_filled = 2131166809;
        public static final int iconfont_zomatologo = 2131166810;
        /**
         * From here on, several names are mutable fields defaulting to 0 (for example
         * incorrect_verification_code, intent_chooser_heading and invalid_email). Any code using
         * them must tolerate the 0 default or run after they are assigned.
         */
        public static int incorrect_verification_code;
        /**
         * Values in this stretch jump back to a lower numeric range than the iconfont entries
         * above. Ordering by name does not imply ordering by value, so no code should assume
         * values rise down the list.
         */
        public static final int inform_res_deal = 2131165681;
        public static int intent_chooser_heading;
        public static int invalid_email;
        public static final int last_name = 2131165693;
        /**
         * These library_roundedimageview_* constants form one group that shares a single prefix.
         * They sit together because of the name ordering, not because of anything the class
         * enforces.
         */
        public static final int library_roundedimageview_author = 2131166829;
        public static final int library_roundedimageview_authorWebsite = 2131166830;
        public static final int library_roundedimageview_isOpenSource = 2131166831;
        public static final int library_roundedimageview_libraryDescription = 2131166832;
        public static final int library_roundedimageview_libraryName = 2131166833;
        public static final int library_roundedimageview_libraryVersion = 2131166834;
        public static final int library_roundedimageview_libraryWebsite = 2131166835;
        public static final int library_roundedimageview_licenseId = 2131166836;
        public static final int library_roundedimageview_repositoryLink = 2131166837;
        public static final int login = 2131165724;
        public static final int login_continue = 2131165725;
        public static final int login_text = 2131165728;
        public static final int login_title = 2131165729;
        public static final int logout_caps = 2131166846;
        public static int mandatory_field_message;
        public static final int many_followers = 2131165743;
        public static final int many_posts = 2131165744;
        public static final int many_reviews = 2131165745;
        public static final int maps_dialog_cancel = 2131165747;
        public static final int maps_dialog_settings = 2131165748;
        public static final int medio_chat_support = 2131165751;
        public static final int medio_confirmation_info = 2131165752;
        public static int medio_modify_notice;
        public static int medio_notice;
        public static final int medio_notice_header = 2131165755;
        public static final int message_from_restaurant = 2131165762;
        public static final int mezzo_confirmation_info = 2131165763;
        public static final int middle_dot = 2131166861;
        public static final int modifiable_text = 2131165766;
        public static int modify_booking;
        public static int modify_confirmation;
        public static final int my_reservation = 2131166886;
        public static final int my_reservations = 2131166887;
        public static final int n_others = 2131165782;
        public static final int name = 2131165786;
        public static final int negative = 2131165790;
        public static final int next = 2131165797;
        public static int next_enter_details;
        public static int next_select_restaurant;
        public static int no;
        public static int no_bookings_yet;
        public static int no_deals_available;
        public static int no_option;
        public static int no_slots;
        public static final int no_slots_available = 2131165817;
        public static final int no_table_booking_message = 2131165819;
        public static final int no_table_booking_title = 2131165820;
        public static final int no_time_slots = 2131165822;
        public static int no_upcoming_bookings;
        public static final int not_visit_res = 2131165831;
        public static final int nothing_here = 2131165832;
        public static final int nothing_here_yet = 2131165834;
        public static final int notification_button = 2131166914;
        public static final int number_of_comment_1 = 2131165849;
        public static final int number_of_comments_1 = 2131165850;
        public static final int number_of_comments_2 = 2131165851;
        public static final int number_of_guests = 2131165852;
        public static final int number_of_like_photo_1 = 2131165853;
        public static final int number_of_likes_photo_1 = 2131165854;
        public static final int number_of_likes_photo_2 = 2131165855;
        public static int ok;
        public static int ok_caps;
        public static final int one_follower = 2131165868;
        public static final int one_other = 2131165875;
        public static final int one_post = 2131165878;
        public static final int one_review = 2131165880;
        public static final int or_did_not_visit = 2131165889;
        /**
         * The ordersdk_* values fall in a higher range than the names around them. This is another
         * sign that neighbouring names need not have neighbouring values.
         */
        public static final int ordersdk_zicon_filter = 2131167030;
        public static final int ordersdk_zicon_filter_applied = 2131167031;
        public static final int ordersdk_zicon_veg_non_veg = 2131167032;
        public static final int other_slots_available = 2131165890;
        public static final int other_slots_available_session = 2131165891;
        public static int people;
        public static final int permission_available_contacts = 2131165899;
        public static final int permission_camera_message = 2131165900;
        public static final int permission_camera_rationale = 2131165901;
        public static final int permission_camera_title = 2131165902;
        public static final int permission_contacts_message = 2131165903;
        public static final int permission_contacts_rationale = 2131165904;
        public static final int permission_contacts_title = 2131165905;
        public static final int permission_dialog_gotosettings = 2131165909;
        public static final int permission_dialog_negative = 2131165910;
        public static final int permission_dialog_neveragain_message = 2131165911;
        public static final int permission_dialog_positive = 2131165912;
        public static final int permission_location_message = 2131165913;
        /**
         * permission_location_message_order sits between entries of a lower range. Its value
         * differs in range from the other permission_* messages, though the name groups it with
         * them.
         */
        public static final int permission_location_message_order = 2131167059;
        public static final int permission_location_rationale = 2131165914;
        public static final int permission_location_title = 2131165915;
        public static final int permission_phone_message = 2131165916;
        public static final int permission_phone_rationale = 2131165917;
        public static final int permission_phone_title = 2131165918;
        public static final int permission_sms_message = 2131167060;
        public static final int permission_sms_rationale = 2131167061;
        public static final int permission_sms_title = 2131167062;
        public static final int permission_storage_message = 2131165919;
        public static final int permission_storage_rationale = 2131165920;
        public static final int permission_storage_title = 2131165921;
        public static final int personal_preferences = 2131165922;
        public static int personal_preferences_hint;
        public static int personal_preferences_hint_medio;
        public static int phone_number;
        public static final int phone_number_hint = 2131165926;
        public static final int photo_actions_snippet_comments_plural = 2131167065;
        public static final int photo_actions_snippet_comments_singular = 2131167066;
        public static final int photo_actions_snippet_likes_plural = 2131167067;
        public static final int photo_actions_snippet_likes_singular = 2131167068;
        public static int please_select_option;
        public static final int please_verify_phone = 2131165942;
        public static final int please_wait = 2131165943;
        public static final int please_wait_for_booking = 2131165944;
        public static final int positive = 2131165951;
        public static int previous_booking;
        public static final int rate_booking_exp = 2131167104;
        public static final int rated_caps2 = 2131165973;
        public static final int rating_details = 2131167109;
        public static final int rating_notice = 2131165978;
        public static final int read_full_post = 2131165979;
        public static final int read_more = 2131165980;
        public static int remove;
        public static final int reorder_icon = 2131167129;
        public static int request_reservation;
        public static int request_reservation_subtext;
        public static final int res_team = 2131166004;
        public static int resend_code;
        public static int reserve;
        public static int reserve_large_party;
        public static int reserve_without_deal;
        public static final int reset = 2131166015;
        public static int retry_in;
        public static int review_enter_details;
        /**
         * Java names are case-sensitive. ride_there_with_Uber_plural and
         * ride_there_with_uber_plural, declared just below, are therefore two separate fields.
         * This one is a constant. The lower-case pair is mutable and starts at 0. Code that picks
         * the wrong spelling compiles without complaint but may read 0 instead of this value.
         */
        public static final int ride_there_with_Uber_plural = 2131166045;
        public static final int ride_there_with_Uber_singular = 2131166046;
        /**
         * Mutable lower-case counterpart of the constant above. It holds 0 until assigned and is
         * unrelated to that constant unless some code copies the value across.
         */
        public static int ride_there_with_uber_plural;
        public static int ride_there_with_uber_singular;
        public static final int save = 2131166050;
        public static int select_country_code;
        public static final int select_date = 2131166080;
        public static final int select_guests_no = 2131166081;
        public static final int session = 2131166091;
        public static final int share_booking = 2131166098;
        public static int showing_current_deal;
        public static int simple_share;
        public static final int skip = 2131166117;
        public static int social_share;
        public static final int social_snippet_comment = 2131166122;
        public static final int social_snippet_like = 2131166123;
        public static final int social_snippet_liked = 2131166124;
        public static final int social_snippet_share = 2131166125;
        public static final int special_occasion_text = 2131166129;
        /**
         * This value lies well below the surrounding entries. Its name and position say nothing
         * about which range its number belongs to.
         */
        public static final int status_bar_notification_info_overflow = 2131165236;
        public static final int string_continue = 2131166138;
        public static final int string_feedback = 2131166139;
        public static final int string_modify = 2131166140;
        public static final int string_to = 2131166141;
        public static final int submit = 2131167211;
        public static final int submit_rating = 2131166142;
        public static int sure_cancel;
        public static final int table_found = 2131166152;
        public static final int table_not_available = 2131166153;
        public static final int tags = 2131166164;
        public static final int tap_to_add_hint = 2131166166;
        public static int tap_to_call;
        public static final int thanks = 2131166174;
        public static final int time = 2131166177;
        public static int title_activity_booking_history;
        public static int title_activity_booking_summary;
        public static int title_activity_booking_verification_summary;
        public static int title_activity_make_booking;
        public static int title_activity_uber_webview;
        public static final int title_uielement_detail = 2131167218;
        public static final int today_time = 2131166199;
        public static final int tomorrow_time = 2131166200;
        public static final int twitter = 2131166202;
        public static final int uber_NO_CARS_AVAILABLE = 2131166206;
        public static int upcoming_booking;
        public static final int upcoming_reservation = 2131166212;
        public static final int verfication = 2131166241;
        public static int verification_code_message;
        public static final int verify = 2131166243;
        public static final int verify_phone_sms = 2131166245;
        public static int very_good;
        public static int visit_the_restaurant;
        public static int what_could_have_been_better;
        public static final int what_day = 2131166258;
        public static final int what_time = 2131166259;
        public static int what_went_wrong;
        public static final int with_user_1 = 2131166261;
        public static final int with_user_2 = 2131166262;
        public static final int with_user_3 = 2131166263;
        public static final int with_user_n = 2131166264;
        public static int yes;
        public static int yes_option;
        public static final int your_rating = 2131166288;
        /**
         * The zbutton_* and zicon_* entries at the end use one consecutive run of values, each one
         * higher than the last. Adding a name to this group does not require renumbering the
         * others, since each constant's value is stated explicitly.
         */
        public static final int zbutton_default = 2131167274;
        public static final int zbutton_order_online = 2131167275;
        public static final int zbutton_submit = 2131167276;
        public static final int zicon_address_location = 2131167277;
        public static final int zicon_android_back_icon = 2131167278;
        public static final int zicon_bio = 2131167279;
        public static final int zicon_booking = 2131167280;
        public static final int zicon_call = 2131167281;
        public static final int zicon_cart = 2131167282;
        public static final int zicon_chat = 2131167283;
        public static final int zicon_chat_line_icon = 2131167284;
        public static final int zicon_coin_stack = 2131167285;
        public static final int zicon_connected = 2131167286;
        public static final int zicon_cross_fill = 2131167287;
        public static final int zicon_delivery = 2131167288;
        public static final int zicon_down_arrow = 2131167289;
        public static final int zicon_draw_circle = 2131167290;
    }
}
