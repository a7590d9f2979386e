package com.zomato.android.book;

/**
 * Holds integer identifiers grouped by kind. Only the nested Ids class is present, and it has no
 * methods, so its whole contract is which value each name carries and when that value is fixed.
 */
public final class BookResourceIds {

    /**
     * Two kinds of fields live here. Fields with an initializer on their declaration are
     * compile-time constants. Fields declared bare are blank finals that the static block below
     * assigns. Code that reads either kind sees the same value at run time, but the two kinds
     * differ in how the compiler treats them.
     */
    public static final class Ids {
        public static final int address;
        public static final int booking_date_text;
        public static final int booking_description_textview;
        public static final int booking_provider_image_left;
        public static final int booking_provider_image_right;
        public static final int booking_provider_text;
        public static final int booking_source_header;
        public static final int booking_status_description;
        public static final int booking_status_text;
        public static final int booking_status_textview;
        public static final int booking_summary_loader;
        public static final int booking_time_textview;
        public static final int bottom_blue_layout;
        public static final int btn_book;
        public static final int btn_book_again;
        public static final int btn_deal_apply;
        public static final int btn_next;
        public static final int btn_rating_submit;
        public static final int btn_verify;
        public static final int call_restaurant;
        public static final int call_text;
        public static final int cancel_container;
        public static final int checkbox_anniversary;
        public static final int checkbox_birthday;
        public static final int checkbox_first_time;
        public static final int close_textview;
        public static final int container;
        public static final int container_deal;
        public static final int date_people_textview;
        public static final int deals_pager;
        public static final int diner_phone_number_text;
        public static final int divider;
        public static final int email;
        public static final int email_text;
        public static final int email_title;
        public static final int et_feedback;
        public static final int et_search;
        public static final int et_verification_code;
        public static final int first_name;
        public static final int first_name_text;
        public static final int first_name_title;
        public static final int fragment;
        public static final int how_it_works;
        public static final int icon_back;
        public static final int icon_back_container;
        public static final int icon_deal_dot;
        public static final int icon_info;
        public static final int icon_menu;
        public static final int inner_loader;
        public static final int iv_flag;
        public static final int last_name;
        public static final int last_name_title;
        public static final int layout_address;
        public static final int layout_address_container;
        public static final int layout_booking_powered;
        public static final int layout_booking_sources;
        public static final int layout_booking_state_note;
        public static final int layout_booking_type;
        public static final int layout_call_zomato;
        public static final int layout_choices;
        public static final int layout_deals;
        public static final int layout_deals_pager;
        public static final int layout_loader;
        public static final int layout_medio_notice;
        public static final int layout_res_notice;
        public static final int layout_res_phone;
        public static final int layout_source;
        public static final int layout_special_requests;
        public static final int layout_tags;
        public static final int left_view;
        public static final int list_res_phone;
        public static final int listview_country;
        public static final int loader;
        public static final int modify_booking_container;
        public static final int modify_separator2;
        public static final int negative_button;
        public static final int next_layout;
        public static final int no_content;
        public static final int no_content_container;
        public static final int order_question;
        public static final int order_question_image;
        public static final int order_rating_bar;
        public static final int ordering_crystal_question_layout;
        public static final int personal_preferences;
        public static final int personal_preferences_container;
        public static final int personal_preferences_header;
        public static final int personal_preferences_text;
        public static final int phone_no;
        public static final int phone_nos_list;
        public static final int phone_number;
        public static final int positive_button;
        public static final int progress;
        public static final int progress_view;
        public static final int radiobutton;
        public static final int rating_container;
        public static final int rating_expression;
        public static final int rating_low_feedback_container;
        public static final int reasons_layout;
        public static final int res_snippet;
        public static final int restaurant_container;
        /**
         * From here on, fields written with a literal are constant expressions. Java copies their
         * values into every class that reads them when that class is compiled. If one of these
         * numbers changes, classes compiled against the old number keep using it until they are
         * recompiled. These fields can appear as switch case labels and annotation arguments.
         */
        public static final int review_photos = 2131627732;
        public static final int review_snippet_read_more = 2131627735;
        public static final int review_snippet_review_text = 2131627731;
        public static final int review_snippet_review_time = 2131627727;
        public static final int review_text_layout = 2131627734;
        public static final int review_text_snippet = 2131624772;
        public static final int review_with_user = 2131627481;
        public static final int rfc822  = 2131624057;
        /**
         * This field has no initializer, so it stays a blank final. The static block must assign
         * it exactly once, or the class will not compile. The same rule holds for every bare field
         * in this class.
         */
        public static final int ride_with_uber;
        public static final int right  = 2131623982;
        public static final int right_icon_layout = 2131624514;
        /**
         * The static block, not this declaration, assigns this field. A reader in another class
         * looks up the field when it runs instead of using a copied value. This field therefore
         * cannot be used as a switch case label.
         */
        public static final int right_view;
        public static final int root_layout  = 2131624530;
        public static final int root_scroll_inner_container;
        public static final int root_scroll_view;
        public static final int rv_bookings;
        public static final int rv_dates;
        public static final int rv_guests;
        public static final int rv_session;
        public static final int rv_timeslots;
        public static final int satellite  = 2131624039;
        public static final int screen  = 2131624005;
        public static final int scroll  = 2131623998;
        public static final int scrollIndicatorDown   = 2131624185;
        public static final int scrollIndicatorUp   = 2131624182;
        public static final int scrollView = 2131624183;
        /**
         * The static block sets this field, while the neighbouring scrollView is a literal
         * constant. The two names differ only by an underscore and camel case. Each holds its own
         * number, and one cannot stand in for the other.
         */
        public static final int scroll_view;
        public static final int scrollable  = 2131624072;
        public static final int search_badge = 2131624201;
        public static final int search_bar = 2131624200;
        public static final int search_button = 2131624202;
        public static final int search_close_btn = 2131624207;
        public static final int search_edit_frame = 2131624203;
        public static final int search_go_btn = 2131624209;
        public static final int search_mag_icon = 2131624204;
        public static final int search_plate = 2131624205;
        public static final int search_src_text  = 2131624206;
        public static final int search_voice_btn = 2131624210;
        public static final int section_header = 2131627642;
        public static final int section_header_textview = 2131628197;
        public static final int select_dialog_listview        = 2131624211;
        public static final int select_phone_title;
        public static final int separator;
        public static final int separator_booking_powered;
        public static final int separator_both_side_indent = 2131624886;
        public static final int separator_end_to_end = 2131624885;
        public static final int separator_last;
        public static final int separator_left_indent = 2131624884;
        public static final int share_button_layout           = 2131626152;
        public static final int share_progress                = 2131626154;
        public static final int share_text = 2131626155;
        public static final int share_top_separator                 = 2131625022;
        public static final int sheet  = 2131623965;
        public static final int shortcut  = 2131624190;
        public static final int showCustom = 2131623991;
        public static final int showHome  = 2131623992;
        public static final int showTitle  = 2131623993;
        public static final int showcase_action1  = 2131627675;
        public static final int showcase_action2  = 2131627676;
        public static final int showcase_description  = 2131624870;
        public static final int showcase_imageview  = 2131627673;
        public static final int showcase_sub_title  = 2131627674;
        public static final int showcase_title  = 2131624868;
        public static final int single_title = 2131628201;
        public static final int single_title_container = 2131628200;
        public static final int snackbar_action = 2131624920;
        public static final int snackbar_text  = 2131624919;
        public static final int snap  = 2131623999;
        public static final int social_action_layout                = 2131627705;
        public static final int social_comment_layout                = 2131627711;
        public static final int social_like_layout = 2131627706;
        public static final int social_share_layout                  = 2131627715;
        public static final int social_snippet                      = 2131624773;
        public static final int social_snippet_comment_icon         = 2131627713;
        public static final int social_snippet_comment_text         = 2131627714;
        public static final int social_snippet_like_container       = 2131627708;
        public static final int social_snippet_like_icon            = 2131627709;
        public static final int social_snippet_like_text            = 2131627710;
        public static final int social_snippet_share_icon           = 2131627716;
        public static final int social_snippet_share_text           = 2131627717;
        public static final int spacer  = 2131624176;
        public static final int special_occasion_text = 2131624247;
        public static final int split_action_bar = 2131623969;
        public static final int src_atop  = 2131624006;
        public static final int src_in = 2131624007;
        public static final int src_over  = 2131624008;
        public static final int staggered_grid  = 2131624163;
        public static final int standard  = 2131624066;
        public static final int star1 = 2131626086;
        public static final int star2 = 2131626089;
        public static final int star3 = 2131626092;
        public static final int star4 = 2131626095;
        public static final int star5 = 2131626098;
        public static final int start  = 2131623983;
        public static final int status_bar_latest_event_content  = 2131626326;
        public static final int sticky  = 2131624160;
        public static final int sticky_header_list_tag_changed_visibility = 2131623970;
        public static final int submit_area = 2131624208;
        public static final int tabMode = 2131623987;
        /**
         * This field is bare and is set in the static block, while tags on the next line is a
         * literal constant. Adding an initializer here would make the assignment in the static
         * block a compile error, because a final field cannot be assigned twice.
         */
        public static final int tabs;
        public static final int tags = 2131624324;
        public static final int tags_container;
        public static final int terms_separator;
        public static final int terms_sticky_separator;
        public static final int terms_textview;
        public static final int terms_textview_sticky;
        public static final int terrain  = 2131624040;
        public static final int text   = 2131626333;
        public static final int text1  = 2131624028;
        public static final int text2  = 2131624029;
        public static final int textSpacerNoButtons = 2131624184;
        public static final int text_container;
        public static final int text_house = 2131624876;
        public static final int text_layout  = 2131625277;
        public static final int text_view  = 2131625944;
        public static final int textview_section_footer_view  = 2131625278;
        public static final int thing_proto  = 2131624030;
        public static final int time  = 2131626330;
        public static final int timeslot_separator;
        public static final int title  = 2131624174;
        public static final int title_template = 2131624179;
        public static final int toolbar_background = 2131624382;
        public static final int toolbar_overlay = 2131628210;
        public static final int toolbar_subtitle = 2131628203;
        public static final int toolbar_title = 2131627813;
        public static final int top  = 2131623984;
        public static final int topPanel  = 2131624178;
        public static final int top_divider = 2131624533;
        public static final int top_social_snippet = 2131627701;
        public static final int touch_outside = 2131624917;
        public static final int translucent_view;
        public static final int tv_booking_date_time;
        public static final int tv_booking_source;
        public static final int tv_booking_status;
        public static final int tv_booking_type;
        public static final int tv_booking_type_header;
        public static final int tv_cancel;
        public static final int tv_change;
        public static final int tv_country_code;
        public static final int tv_country_name;
        public static final int tv_date;
        public static final int tv_date_empty;
        public static final int tv_date_header  = 2131625259;
        public static final int tv_day;
        public static final int tv_deal_description;
        public static final int tv_deal_header;
        public static final int tv_deal_notice;
        public static final int tv_deal_title;
        public static final int tv_deals_available;
        public static final int tv_description;
        public static final int tv_dismiss_res_notice;
        public static final int tv_done = 2131627648;
        public static final int tv_edit_number;
        public static final int tv_email_help;
        public static final int tv_feedback_details;
        public static final int tv_feedback_header;
        public static final int tv_guest_empty;
        public static final int tv_guest_header;
        public static final int tv_guest_number;
        public static final int tv_header;
        public static final int tv_isd_code;
        public static final int tv_menu;
        public static final int tv_modify;
        public static final int tv_note;
        public static final int tv_note_header;
        public static final int tv_ok;
        public static final int tv_phone;
        public static final int tv_phone_header;
        public static final int tv_please_rate_header;
        public static final int tv_progress;
        public static final int tv_res_full;
        public static final int tv_res_notice;
        public static final int tv_resend_code;
        public static final int tv_session_empty;
        public static final int tv_session_header;
        public static final int tv_slot = 2131627089;
        public static final int tv_subtext = 2131627977;
        public static final int tv_text = 2131627976;
        public static final int tv_time_empty;
        public static final int tv_time_header;
        public static final int tv_timeslot;
        public static final int tv_title;
        public static final int tv_title_top;
        public static final int tv_zomato_timings;
        public static final int uber_button_container;
        public static final int uber_progress;
        public static final int uber_title;
        public static final int up = 2131623972;
        public static final int urban_spoon_rating = 2131627730;
        public static final int url  = 2131624058;
        public static final int useLogo  = 2131623994;
        public static final int user_comment_snippet = 2131627686;
        public static final int user_expertise_icon           = 2131627746;
        public static final int user_name_and_stats                   = 2131627743;
        public static final int user_photo_mask                  = 2131624960;
        public static final int user_restaurant_separator = 2131624770;
        public static final int user_snippet_custom_subtext   = 2131627748;
        public static final int user_snippet_follow_action    = 2131627749;
        public static final int user_snippet_follow_action_dummy      = 2131627744;
        public static final int user_snippet_image               = 2131624959;
        public static final int user_snippet_image_container     = 2131624958;
        public static final int user_snippet_is_celebrity             = 2131627742;
        public static final int user_snippet_is_verified              = 2131627741;
        public static final int user_snippet_name               = 2131627745;
        public static final int user_snippet_stats            = 2131627747;
        public static final int verification_code_loader;
        public static final int verify_phone_message  = 2131625335;
        public static final int verify_phone_text;
        public static final int view  = 2131627649;
        public static final int view_last;
        public static final int view_offset_helper = 2131623975;
        public static final int viewpager;
        public static final int webView;
        public static final int webView1;
        public static final int wide  = 2131624067;
        public static final int withText  = 2131624046;
        public static final int wrap_content  = 2131624000;
        public static final int zcustomdialog_message = 2131624931;
        public static final int zcustomdialog_negative_button = 2131624934;
        public static final int zcustomdialog_positive_button = 2131624933;
        public static final int zcustomdialog_title = 2131624929;
        public static final int zimagegrid_grid = 2131624102;
        public static final int zimagegrid_hsv = 2131624103;
        public static final int zimagegrid_hsv_mini = 2131624104;
        public static final int zloader_button_root = 2131627974;
        public static final int zprogressview = 2131625280;
        public static final int zreview_tabs = 2131627733;
        public static final int zreview_user = 2131624771;
        public static final int ztoolbar_container  = 2131628198;

        static {
            // The assignments are in the same alphabetical order as the declarations. The order
            // has no effect on the result, because each line only writes a constant and does not
            // read another field.
            address = 2131624313;
            booking_date_text = 2131624298;
            booking_description_textview = 2131625243;
            booking_provider_image_left = 2131624334;
            booking_provider_image_right = 2131624336;
            booking_provider_text = 2131624335;
            booking_source_header = 2131624257;
            booking_status_description = 2131624296;
            booking_status_text = 2131624295;
            booking_status_textview = 2131625242;
            booking_summary_loader = 2131624337;
            booking_time_textview = 2131625273;
            bottom_blue_layout = 2131625247;
            btn_book = 2131624264;
            btn_book_again = 2131624287;
            btn_deal_apply = 2131624913;
            btn_next = 2131625279;
            btn_rating_submit = 2131626937;
            btn_verify = 2131625334;
            call_restaurant = 2131624308;
            call_text = 2131627272;
            cancel_container = 2131624303;
            checkbox_anniversary = 2131624249;
            checkbox_birthday = 2131624248;
            checkbox_first_time = 2131624250;
            close_textview = 2131625244;
            container = 2131624369;
            container_deal = 2131625249;
            date_people_textview = 2131625272;
            deals_pager = 2131625250;
            diner_phone_number_text = 2131624322;
            divider = 2131624537;
            // This value is far lower than its neighbours, but nothing in this class requires ids
            // to rise with the names. Each name maps to its own number on its own, so no rule ties
            // this value to the ones around it.
            email = 2131624032;
            email_text = 2131624320;
            email_title = 2131624242;
            et_feedback = 2131624404;
            et_search = 2131625290;
            et_verification_code = 2131625284;
            first_name = 2131624239;
            first_name_text = 2131624319;
            first_name_title = 2131624238;
            fragment = 2131624430;
            how_it_works = 2131625258;
            icon_back = 2131624518;
            icon_back_container = 2131624517;
            icon_deal_dot = 2131625251;
            icon_info = 2131624293;
            icon_menu = 2131624522;
            inner_loader = 2131624338;
            iv_flag = 2131624811;
            last_name = 2131624241;
            last_name_title = 2131624240;
            layout_address = 2131624312;
            layout_address_container = 2131624310;
            layout_booking_powered = 2131624333;
            layout_booking_sources = 2131624256;
            layout_booking_state_note = 2131624299;
            layout_booking_type = 2131624234;
            layout_call_zomato = 2131624306;
            layout_choices = 2131624255;
            layout_deals = 2131624253;
            layout_deals_pager = 2131625248;
            layout_loader = 2131624406;
            layout_medio_notice = 2131625257;
            layout_res_notice = 2131625253;
            layout_res_phone = 2131624309;
            layout_source = 2131624258;
            layout_special_requests = 2131624246;
            layout_tags = 2131624325;
            left_view = 2131624528;
            list_res_phone = 2131627273;
            listview_country = 2131625291;
            loader = 2131624265;
            modify_booking_container = 2131624300;
            modify_separator2 = 2131624302;
            negative_button = 2131624525;
            next_layout = 2131625274;
            no_content = 2131624267;
            no_content_container = 2131625282;
            order_question = 2131624524;
            order_question_image = 2131624523;
            order_rating_bar = 2131626928;
            ordering_crystal_question_layout = 2131626458;
            personal_preferences = 2131624252;
            personal_preferences_container = 2131624326;
            personal_preferences_header = 2131624251;
            personal_preferences_text = 2131624327;
            phone_no = 2131624527;
            phone_nos_list = 2131624532;
            phone_number = 2131624245;
            positive_button = 2131624526;
            // The name progress is only one of several similar names here. Others are
            // progress_view, tv_progress and zprogressview, and each has its own value. Code that
            // looks up a view by id finds only the one whose number matches.
            progress = 2131627937;
            progress_view = 2131624284;
            radiobutton = 2131625909;
            rating_container = 2131625925;
            rating_expression = 2131627244;
            rating_low_feedback_container = 2131626929;
            reasons_layout = 2131627245;
            res_snippet = 2131624288;
            restaurant_container = 2131624769;
            // This assignment and the ones around it are plain int copies. Changing a value here
            // changes it only for callers that read the field at run time. Callers holding a
            // literal copy of a constant from the declarations above are not affected by this
            // block.
            ride_with_uber = 2131624317;
            right_view = 2131624529;
            root_scroll_inner_container = 2131626922;
            root_scroll_view = 2131626894;
            rv_bookings = 2131625245;
            rv_dates = 2131625260;
            rv_guests = 2131625263;
            rv_session = 2131625266;
            rv_timeslots = 2131625269;
            scroll_view = 2131624228;
            select_phone_title = 2131624531;
            separator = 2131624534;
            separator_booking_powered = 2131624332;
            separator_last = 2131624330;
            tabs = 2131624285;
            tags_container = 2131624323;
            terms_separator = 2131624260;
            terms_sticky_separator = 2131624262;
            terms_textview = 2131624261;
            terms_textview_sticky = 2131624263;
            text_container = 2131626311;
            timeslot_separator = 2131625271;
            translucent_view = 2131627246;
            tv_booking_date_time = 2131624232;
            tv_booking_source = 2131624259;
            tv_booking_status = 2131624536;
            tv_booking_type = 2131624236;
            tv_booking_type_header = 2131624235;
            tv_cancel = 2131624927;
            tv_change = 2131625256;
            tv_country_code = 2131624813;
            tv_country_name = 2131624812;
            tv_date = 2131627520;
            tv_date_empty = 2131625261;
            tv_day = 2131627519;
            tv_deal_description = 2131624291;
            tv_deal_header = 2131624289;
            tv_deal_notice = 2131624292;
            tv_deal_title = 2131624290;
            tv_deals_available = 2131625252;
            tv_description = 2131625910;
            tv_dismiss_res_notice = 2131625255;
            tv_edit_number = 2131625286;
            tv_email_help = 2131624405;
            tv_feedback_details = 2131624305;
            tv_feedback_header = 2131626930;
            tv_guest_empty = 2131625264;
            tv_guest_header = 2131625262;
            tv_guest_number = 2131625722;
            tv_header = 2131624254;
            tv_isd_code = 2131624244;
            tv_menu = 2131624519;
            tv_modify = 2131624233;
            tv_note = 2131624329;
            tv_note_header = 2131624328;
            tv_ok = 2131624928;
            tv_phone = 2131627402;
            tv_phone_header = 2131624243;
            tv_please_rate_header = 2131626926;
            tv_progress = 2131625281;
            tv_res_full = 2131625723;
            tv_res_notice = 2131625254;
            tv_resend_code = 2131625285;
            tv_session_empty = 2131625267;
            tv_session_header = 2131625265;
            tv_time_empty = 2131625270;
            tv_time_header = 2131625268;
            tv_timeslot = 2131627812;
            tv_title = 2131624521;
            tv_title_top = 2131624520;
            tv_zomato_timings = 2131624307;
            uber_button_container = 2131624315;
            uber_progress = 2131624316;
            uber_title = 2131624318;
            verification_code_loader = 2131625287;
            verify_phone_text = 2131625283;
            view_last = 2131624331;
            viewpager = 2131624286;
            // webView and webView1 are distinct ids, with webView1 carrying the lower number. A
            // change to one of them does not carry over to the other.
            webView = 2131627938;
            webView1 = 2131627936;
        }
    }

}
