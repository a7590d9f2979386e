package com.zomato.android.book;

/**
 * Holds integer resource identifiers for the booking module. The class is final and has no
 * instance members, so it only serves as a namespace for the nested constant holder.
 */
public final class BookResourceIds {
  /**
   * Every initialized field here is a static final int with a literal value, which makes it a
   * compile-time constant. Java copies such values into each class that reads them when that class
   * is compiled. If a value here changes, every reader must be recompiled, or it keeps using the
   * old number.
   */
  public static final class Ids {
    /**
     * The upper-case names come first and are kept in alphabetical order, like the lower-case
     * names that follow. Insert new entries by name, not by value, to keep that order.
     */
    public static final int GREY = 2131624139;
    public static final int HERO = 2131624127;
    public static final int LARGE = 2131624084;
    public static final int LARGEST = 2131624085;
    public static final int LARGE_WITH_MINI_TEXT = 2131624086;
    public static final int LEFT = 2131624112;
    public static final int LEFT_INDENT = 2131624094;
    public static final int LIGHT = 2131624051;
    public static final int LIGHTER = 2131624121;
    public static final int LIGHT_GREY = 2131624122;
    public static final int LIKE = 2131624091;
    public static final int MICRO = 2131624128;
    public static final int MICRO_MINI = 2131624115;
    public static final int MINI = 2131624087;
    public static final int NONE = 2131624095;
    public static final int NORMAL = 2131624116;
    public static final int NORMAL_TEXT_SIZE_SMALL = 2131624117;
    public static final int NO_INTERNET_CASE = 2131624047;
    public static final int ORDER_ONLINE = 2131624081;
    public static final int OVERLAY = 2131624129;
    public static final int PRIMARY = 2131624014;
    public static final int PRIMARY_SIZE = 2131624015;
    public static final int REGULAR = 2131624074;
    public static final int RESTAURANT_BIG = 2131624107;
    public static final int RESTAURANT_NORMAL = 2131624108;
    public static final int RESTAURANT_SMALL = 2131624109;
    public static final int RIGHT = 2131624113;
    public static final int SECTION_HEADER = 2131624130;
    public static final int SEMIBOLD = 2131624141;
    public static final int SINGLE_TITLE_DUAL_ICON_ACTION = 2131624146;
    public static final int SINGLE_TITLE_ICON_ACTION = 2131624147;
    public static final int SINGLE_TITLE_NO_ACTION = 2131624148;
    public static final int SINGLE_TITLE_TEXT_ACTION = 2131624149;
    public static final int SMALL = 2131624075;
    public static final int STANDARD = 2131624016;
    public static final int SUBMIT = 2131624082;
    public static final int SUBTEXT = 2131624131;
    public static final int SUBTEXT_LOWERCASE = 2131624132;
    public static final int TINIER = 2131624133;
    public static final int TINY = 2131624134;
    public static final int TITLE = 2131624098;
    public static final int TOP = 2131624119;
    public static final int TWITTER = 2131624124;
    public static final int TYPE_CROSS = 2131624150;
    public static final int TYPE_LEFT_ARROW = 2131624151;
    public static final int TYPE_NO_CONTENT = 2131624048;
    public static final int TYPE_NO_ICON = 2131624152;
    public static final int TYPE_SOMETHING_WRONG = 2131624049;
    public static final int UNDERLINE = 2131624135;
    public static final int USER = 2131624076;
    public static final int USER_CIRCULAR = 2131624077;
    public static final int USER_SMALL = 2131624078;
    public static final int WEEK_BADGE = 2131624136;
    public static final int WEEK_BADGE_MICRO_MINI = 2131624137;
    public static final int WEEK_BADGE_SMALL = 2131624138;
    public static final int WHITE = 2131624140;
    /**
     * Lower-case names follow the resource names they stand for. They are used as view identifiers
     * for lookups, so two names sharing one value would make those lookups ambiguous.
     */
    public static final int action0 = 2131626324;
    public static final int action_bar = 2131624197;
    public static final int action_bar_activity_content = 2131623937;
    public static final int action_bar_container = 2131624196;
    public static final int action_bar_root = 2131624192;
    public static final int action_bar_spinner = 2131623938;
    public static final int action_bar_subtitle = 2131624166;
    public static final int action_bar_title = 2131624165;
    public static final int action_context_bar = 2131624198;
    public static final int action_divider = 2131626328;
    public static final int action_menu_divider = 2131623939;
    public static final int action_menu_presenter = 2131623940;
    public static final int action_mode_bar = 2131624194;
    public static final int action_mode_bar_stub = 2131624193;
    public static final int action_mode_close_button = 2131624167;
    public static final int action_one = 2131628208;
    public static final int action_share = 2131628222;
    public static final int action_text = 2131628206;
    public static final int action_two = 2131628209;
    public static final int actions_icon = 2131624761;
    public static final int activity_chooser_view_content = 2131624168;
    public static final int address;
    public static final int adjust_height = 2131624036;
    public static final int adjust_width = 2131624037;
    public static final int alertTitle = 2131624180;
    public static final int always = 2131624042;
    public static final int auto = 2131624068;
    public static final int auto_fit = 2131624158;
    public static final int beginning = 2131624034;
    public static final int blog_url = 2131627498;
    public static final int blog_url_container = 2131627497;
    public static final int blog_url_icon = 2131627499;
    public static final int book_rate_toolbar = 2131627243;
    public static final int booking_date = 2131624297;
    public static final int booking_date_text;
    public static final int booking_description_textview;
    public static final int booking_details = 2131624231;
    public static final int booking_provider_image_left;
    public static final int booking_provider_image_right;
    public static final int booking_provider_text;
    public static final int booking_source_header;
    public static final int booking_status = 2131624294;
    public static final int booking_status_description;
    public static final int booking_status_text;
    public static final int booking_status_textview;
    public static final int booking_summary_loader;
    public static final int booking_time_textview;
    public static final int bottom = 2131623976;
    public static final int bottom_blue_layout;
    public static final int bottom_layout = 2131624229;
    public static final int btn_book;
    public static final int btn_book_again;
    public static final int btn_deal_apply;
    public static final int btn_next;
    public static final int btn_rating_submit;
    public static final int btn_verify;
    public static final int buttonPanel = 2131624175;
    public static final int call_restaurant;
    public static final int call_text;
    public static final int cancel = 2131624304;
    public static final int cancel_action = 2131626325;
    public static final int cancel_container;
    public static final int center = 2131623977;
    public static final int center_horizontal = 2131623978;
    public static final int center_vertical = 2131623979;
    public static final int check_icon = 2131626153;
    public static final int checkbox = 2131624189;
    public static final int checkbox_anniversary;
    public static final int checkbox_birthday;
    public static final int checkbox_first_time;
    public static final int checkbox_icon = 2131624894;
    public static final int checkbox_text = 2131624893;
    public static final int chronometer = 2131626331;
    public static final int circular = 2131624114;
    public static final int clamp = 2131624052;
    public static final int clip_horizontal = 2131624009;
    public static final int clip_vertical = 2131624010;
    public static final int close_textview;
    public static final int collapseActionView = 2131624043;
    /**
     * The comment snippet ids do not follow the order of their names. comment_snippet_name is
     * 2131624745, far below its siblings in the 2131627685 to 2131627691 range. Do not assume a
     * snippet's parts have consecutive ids.
     */
    public static final int comment_snippet_comment = 2131627689;
    public static final int comment_snippet_image = 2131627687;
    public static final int comment_snippet_like = 2131627690;
    public static final int comment_snippet_name = 2131624745;
    public static final int comment_snippet_root = 2131627685;
    public static final int comment_snippet_time = 2131627691;
    public static final int comment_top_separator = 2131627712;
    public static final int comments_user_image_container = 2131624752;
    public static final int comments_user_image_verified = 2131624754;
    public static final int contact = 2131624031;
    public static final int container;
    public static final int container_deal;
    public static final int contentPanel = 2131624181;
    public static final int content_container = 2131624775;
    public static final int copy_rated_text = 2131627728;
    public static final int custom = 2131624187;
    public static final int customPanel = 2131624186;
    public static final int custom_button = 2131625007;
    /**
     * Most custom label ids fall in the 2131624872 to 2131624890 block, together with left_house
     * at 2131624873. Their order by value does not match their order by name.
     */
    public static final int customlabel_cell_horizontal_house = 2131624872;
    public static final int customview_customlabel_icon = 2131624887;
    public static final int customview_customlabel_icon_left = 2131624874;
    public static final int customview_customlabel_icon_right = 2131624882;
    public static final int customview_customlabel_iconfont_left = 2131624875;
    public static final int customview_customlabel_iconfont_right = 2131624883;
    public static final int customview_customlabel_proceed = 2131624888;
    public static final int customview_customlabel_subtext = 2131624878;
    public static final int customview_customlabel_title = 2131624877;
    public static final int customview_customlabel_twofields_left_title = 2131624889;
    public static final int customview_customlabel_twofields_right_title = 2131624890;
    public static final int customview_new_container = 2131624879;
    public static final int customview_new_desc = 2131624881;
    public static final int customview_new_label = 2131624880;
    public static final int dark = 2131624069;
    public static final int date_people_textview;
    public static final int deals_pager;
    public static final int decor_content_parent = 2131624195;
    public static final int default_activity_button = 2131624171;
    public static final int demote_common_words = 2131624059;
    public static final int demote_rfc822_hostnames = 2131624060;
    public static final int design_bottom_sheet = 2131624918;
    public static final int design_menu_item_action_area = 2131624925;
    public static final int design_menu_item_action_area_stub = 2131624924;
    public static final int design_menu_item_text = 2131624923;
    public static final int design_navigation_view = 2131624922;
    public static final int detect_location_loader = 2131624516;
    public static final int detect_my_location_icon = 2131624515;
    public static final int detect_my_location_label = 2131624513;
    public static final int dialog_text = 2131626271;
    public static final int dialog_title = 2131626270;
    public static final int diner_details_text = 2131624237;
    public static final int diner_phone_number = 2131624321;
    public static final int diner_phone_number_text;
    public static final int disableHome = 2131623988;
    public static final int divider;
    public static final int dual_title_container = 2131628202;
    public static final int dual_title_dropdown = 2131628204;
    public static final int dummy_user_snippet = 2131627688;
    public static final int edit_query = 2131624199;
    public static final int edit_text = 2131627950;
    public static final int edit_text_title = 2131627949;
    public static final int email;
    public static final int email_text;
    public static final int email_title;
    public static final int emptycase_no_content_image = 2131625002;
    public static final int emptycase_no_content_title = 2131625004;
    public static final int emptycase_no_iconfont = 2131625003;
    public static final int emptycases_no_content_text = 2131625005;
    public static final int end = 2131623980;
    public static final int end_padder = 2131626335;
    public static final int enterAlways = 2131623995;
    public static final int enterAlwaysCollapsed = 2131623996;
    public static final int et_feedback;
    public static final int et_search;
    public static final int et_verification_code;
    public static final int exitUntilCollapsed = 2131623997;
    public static final int expand_activities_button = 2131624169;
    public static final int expanded_menu = 2131624188;
    public static final int featured_photo_caption = 2131627740;
    public static final int featured_photo_container = 2131627736;
    public static final int featured_photo_like_icon = 2131627738;
    public static final int featured_photo_progress_bar = 2131627739;
    public static final int featured_photo_view = 2131627737;
    public static final int fill = 2131624011;
    public static final int fill_horizontal = 2131624012;
    public static final int fill_vertical = 2131624003;
    public static final int first_name;
    public static final int first_name_text;
    public static final int first_name_title;
    public static final int fixed = 2131624071;
    public static final int foodie_rank_icon = 2131626169;
    public static final int fragment;
    public static final int get_to_restaurant = 2131624311;
    public static final int grid = 2131624161;
    public static final int highlight = 2131624041;
    public static final int home = 2131623949;
    public static final int homeAsUp = 2131623989;
    public static final int horizontal = 2131624019;
    public static final int how_it_works;
    public static final int html = 2131624055;
    public static final int hybrid = 2131624038;
    public static final int icon = 2131624173;
    public static final int icon_back;
    public static final int icon_back_container;
    public static final int icon_deal_dot;
    public static final int icon_info;
    public static final int icon_menu;
    public static final int icon_menu_item_container = 2131628207;
    public static final int icon_next = 2131624314;
    public static final int icon_only = 2131624065;
    public static final int icon_phone = 2131627401;
    public static final int icon_uri = 2131624021;
    public static final int iconfont_layout = 2131625275;
    public static final int iconfont_right_click_dummy = 2131627722;
    public static final int iconfont_section_footer_view_right_icon = 2131625276;
    public static final int ifRoom = 2131624044;
    public static final int image = 2131624170;
    public static final int image_view = 2131625900;
    public static final int image_view_loader = 2131625942;
    public static final int index_entity_types = 2131624061;
    public static final int info = 2131626334;
    public static final int inline = 2131624155;
    public static final int inner_loader;
    public static final int instant_message = 2131624033;
    public static final int intent_action = 2131624022;
    public static final int intent_activity = 2131624023;
    public static final int intent_data = 2131624024;
    public static final int intent_data_id = 2131624025;
    public static final int intent_extra_data = 2131624026;
    /**
     * The photo row slots come in triples of item, image and like, one id apart. For example,
     * item_1 is 2131627186, item_1_image is 2131627187 and item_1_like is 2131627188.
     */
    public static final int item_1 = 2131627186;
    public static final int item_1_image = 2131627187;
    public static final int item_1_like = 2131627188;
    public static final int item_2 = 2131627189;
    public static final int item_2_image = 2131627190;
    public static final int item_2_like = 2131627191;
    public static final int item_3 = 2131627192;
    public static final int item_3_image = 2131627193;
    public static final int item_3_like = 2131627194;
    public static final int item_4 = 2131627195;
    public static final int item_4_image = 2131627196;
    public static final int item_4_like = 2131627197;
    public static final int item_5 = 2131627198;
    public static final int item_5_image = 2131627199;
    /**
     * This slot breaks the pattern. item_5_like is 2131627201, not 2131627200, because 2131627200
     * belongs to overflow_count. Code that computes a slot id as item_N plus an offset would get
     * the wrong view for the fifth item.
     */
    public static final int item_5_like = 2131627201;
    /**
     * This id is not part of the item_1 to item_5 photo slots despite the shared prefix. Its
     * value, 2131623954, lies in a different range entirely.
     */
    public static final int item_touch_helper_previous_elevation = 2131623954;
    public static final int iv_flag;
    public static final int label = 2131627658;
    public static final int large_icon_uri = 2131624027;
    public static final int last_name;
    public static final int last_name_title;
    public static final int layout_address;
    public static final int layout_address_container;
    public static final int layout_booking_powered;
    public static final int layout_booking_sources;
    public static final int layout_booking_state_note;
    public static final int layout_booking_type;
    public static final int layout_btn = 2131627647;
    public static final int layout_call_zomato;
    public static final int layout_choices;
    public static final int layout_container = 2131625908;
    public static final int layout_content = 2131624230;
    public static final int layout_country = 2131625289;
    public static final int layout_date = 2131627518;
    public static final int layout_deals;
    public static final int layout_deals_pager;
    public static final int layout_loader;
    public static final int layout_medio_notice;
    public static final int layout_res_notice;
    public static final int layout_res_phone;
    public static final int layout_root = 2131625246;
    public static final int layout_source;
    public static final int layout_special_requests;
    public static final int layout_status = 2131624535;
    public static final int layout_tags;
    public static final int layout_text = 2131627975;
    public static final int leaderboard_user_foodie_rank = 2131626168;
    public static final int leaderboard_user_foodie_rank_number = 2131626170;
    public static final int leaderboard_user_foodie_rank_text = 2131626171;
    public static final int left = 2131623981;
    public static final int left_house = 2131624873;
    public static final int left_icon = 2131626768;
    public static final int left_icon_container = 2131628199;
    public static final int left_view;
    public static final int light = 2131624070;
    public static final int like = 2131625943;
    public static final int like_and_comment_view = 2131627702;
    public static final int like_and_comment_view_comments = 2131624892;
    public static final int like_and_comment_view_likes = 2131624891;
    public static final int like_snippet_count = 2131627695;
    public static final int like_snippet_heart = 2131627694;
    public static final int like_snippet_separator = 2131627693;
    public static final int like_snippet_text = 2131627692;
    public static final int like_top_separator = 2131627707;
    public static final int line1 = 2131626329;
    public static final int line3 = 2131626332;
    public static final int linear = 2131624162;
    public static final int listMode = 2131623985;
    public static final int listViewContainer = 2131624932;
    public static final int list_item = 2131624172;
    public static final int list_progress = 2131626193;
    public static final int list_res_phone;
    public static final int listview_country;
    public static final int loader;
    public static final int location_snippet_layout = 2131624512;
    public static final int match_global_nicknames = 2131624062;
    public static final int match_header = 2131624164;
    public static final int media_actions = 2131626327;
    public static final int menu_items_frame_layout = 2131628205;
    public static final int message_container = 2131624930;
    public static final int middle = 2131624035;
    public static final int mini = 2131624017;
    public static final int mirror = 2131624053;
    public static final int modify_booking = 2131624301;
    public static final int modify_booking_container;
    public static final int modify_separator2;
    public static final int multiply = 2131624004;
    public static final int name_address_container = 2131627721;
    public static final int navigation_header_container = 2131624921;
    public static final int negative_button;
    public static final int never = 2131624045;
    public static final int next_layout;
    public static final int no_content;
    public static final int no_content_container;
    public static final int no_content_country = 2131625292;
    public static final int no_content_layout = 2131624432;
    public static final int none = 2131623990;
    public static final int normal = 2131623986;
    public static final int normal_rating_view = 2131627729;
    public static final int number_picker = 2131627646;
    public static final int ok = 2131626272;
    public static final int omnibox_title_section = 2131624063;
    public static final int omnibox_url_section = 2131624064;
    public static final int order_question;
    public static final int order_question_image;
    public static final int order_rating_bar;
    public static final int ordering_crystal_question_layout;
    public static final int oval_button_icon = 2131627157;
    public static final int oval_button_layout = 2131627156;
    public static final int oval_button_text = 2131627158;
    /**
     * This value sits between item_5_image (2131627199) and item_5_like (2131627201). Keep it
     * distinct from the row slot ids above.
     */
    public static final int overflow_count = 2131627200;
    public static final int overlay = 2131624159;
    public static final int parallax = 2131624001;
    public static final int parentPanel = 2131624177;
    public static final int personal_preferences;
    public static final int personal_preferences_container;
    public static final int personal_preferences_header;
    public static final int personal_preferences_text;
    public static final int phone_no;
    public static final int phone_nos_list;
    public static final int phone_number;
    public static final int phone_number_container = 2131625333;
    /**
     * The photo action ids are interleaved by value rather than by name. photo_actions_like is
     * 2131627696, photo_actions_comment is 2131627697 and photo_actions_share is 2131627698. The
     * plural count ids follow at 2131627699 and 2131627700.
     */
    public static final int photo_actions_comment = 2131627697;
    public static final int photo_actions_comments = 2131627700;
    public static final int photo_actions_like = 2131627696;
    public static final int photo_actions_likes = 2131627699;
    public static final int photo_actions_share = 2131627698;
    public static final int photo_grid_row = 2131627185;
    public static final int pin = 2131624002;
    public static final int plain = 2131624056;
    public static final int please_wait_text = 2131624266;
    public static final int positive_button;
    public static final int progress;
    public static final int progress_circular = 2131623962;
    public static final int progress_footer_bar = 2131627228;
    public static final int progress_footer_view = 2131627227;
    public static final int progress_horizontal = 2131623963;
    public static final int progress_layout = 2131624431;
    public static final int progress_view;
    public static final int radio = 2131624191;
    public static final int radiobutton;
    public static final int rating_container;
    public static final int rating_expression;
    public static final int rating_low_feedback_container;
    /**
     * Primary and secondary rating ids come in adjacent pairs, three apart from one level to the
     * next. For example, rating_primary_1 is 2131626087, rating_secondary_1 is 2131626088 and
     * rating_primary_2 is 2131626090. The values skipped between pairs are not assigned to any
     * name shown here.
     */
    public static final int rating_primary_1 = 2131626087;
    public static final int rating_primary_2 = 2131626090;
    public static final int rating_primary_3 = 2131626093;
    public static final int rating_primary_4 = 2131626096;
    public static final int rating_primary_5 = 2131626099;
    public static final int rating_secondary_1 = 2131626088;
    public static final int rating_secondary_2 = 2131626091;
    public static final int rating_secondary_3 = 2131626094;
    public static final int rating_secondary_4 = 2131626097;
    public static final int rating_secondary_5 = 2131626100;
    public static final int reasons_layout;
    public static final int refresh_button = 2131625006;
    public static final int repeat = 2131624054;
    public static final int res_snippet;
    public static final int restaurant_container;
    public static final int restaurant_photo_mask = 2131627720;
    /**
     * The restaurant snippet parts mostly occupy 2131627718 to 2131627726.
     * restaurant_snippet_separator is the exception at 2131624774, so these ids cannot be derived
     * from the root id by offset either.
     */
    public static final int restaurant_snippet_address = 2131627725;
    public static final int restaurant_snippet_iconfont_right = 2131627726;
    public static final int restaurant_snippet_image = 2131627719;
    public static final int restaurant_snippet_name = 2131627723;
    public static final int restaurant_snippet_rating = 2131627724;
    public static final int restaurant_snippet_root = 2131627718;
    public static final int restaurant_snippet_separator = 2131624774;
    public static final int review_impression_count = 2131627704;
    public static final int review_impressions_container = 2131627703;
  }
}
