package com.zomato.android.book;

/**
 * Holds integer IDs for this module's styles and strings, grouped by resource type. The values are
 * compile-time constants, so Java copies them into every class that reads them. After changing a
 * value, recompile all of those callers, or they keep using the old number.
 */
public final class BookResourceIds {

    /**
     * Style IDs. The entries are sorted by name, not by value, so the numbers jump around. For
     * example, Theme_AppCompat_DayNight (2131361797) sits between Theme_AppCompat_CompactMenu
     * (2131362113) and Theme_AppCompat_DayNight_DarkActionBar (2131361798). Do not assume that
     * neighbouring names have neighbouring IDs.
     */
    public static final class Style {
        public static final int DialogAnimation = 2131362016;
        public static final int TextAppearance_Design_Counter = 2131362077;
        public static final int TextAppearance_Design_Counter_Overflow = 2131362078;
        public static final int TextAppearance_Design_Error = 2131362079;
        public static final int TextAppearance_Design_Hint = 2131362080;
        public static final int TextAppearance_Design_Snackbar_Message = 2131362081;
        public static final int TextAppearance_Design_Tab = 2131362082;
        public static final int TextAppearance_StatusBar_EventContent = 2131361828;
        public static final int TextAppearance_StatusBar_EventContent_Info = 2131361829;
        public static final int TextAppearance_StatusBar_EventContent_Line2 = 2131361830;
        public static final int TextAppearance_StatusBar_EventContent_Time = 2131361831;
        public static final int TextAppearance_StatusBar_EventContent_Title = 2131361832;
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131362109;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131362110;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131362111;
        public static final int ThemeOverlay_AppCompat = 2131362138;
        public static final int ThemeOverlay_AppCompat_ActionBar = 2131362139;
        public static final int ThemeOverlay_AppCompat_Dark = 2131362140;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131362141;
        public static final int ThemeOverlay_AppCompat_Light = 2131362142;
        public static final int Theme_AppCompat = 2131362112;
        public static final int Theme_AppCompat_CompactMenu = 2131362113;
        /**
         * The DayNight themes use a separate, lower run of numbers (2131361797 to 2131361803) than
         * the other Theme_AppCompat entries (2131362112 and up). Treat each ID on its own, not as
         * an offset from another entry.
         */
        public static final int Theme_AppCompat_DayNight = 2131361797;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131361798;
        public static final int Theme_AppCompat_DayNight_Dialog = 2131361799;
        /**
         * In this DayNight group the numbering does not follow name order. DialogWhenLarge is
         * 2131361802, while the Dialog_Alert and Dialog_MinWidth entries that follow it are
         * 2131361800 and 2131361801.
         */
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131361802;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131361800;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131361801;
        public static final int Theme_AppCompat_DayNight_NoActionBar = 2131361803;
        public static final int Theme_AppCompat_Dialog = 2131362114;
        /**
         * In this group too, DialogWhenLarge (2131362117) comes after Dialog_Alert (2131362115)
         * and Dialog_MinWidth (2131362116) in value, even though it is listed before them.
         */
        public static final int Theme_AppCompat_DialogWhenLarge = 2131362117;
        public static final int Theme_AppCompat_Dialog_Alert = 2131362115;
        public static final int Theme_AppCompat_Dialog_MinWidth = 2131362116;
        public static final int Theme_AppCompat_Light = 2131362118;
        public static final int Theme_AppCompat_Light_DarkActionBar = 2131362119;
        public static final int Theme_AppCompat_Light_Dialog = 2131362120;
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131362123;
        public static final int Theme_AppCompat_Light_Dialog_Alert = 2131362121;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131362122;
        public static final int Theme_AppCompat_Light_NoActionBar = 2131362124;
        public static final int Theme_AppCompat_NoActionBar = 2131362126;
        public static final int Theme_Design = 2131362127;
        public static final int Theme_Design_BottomSheetDialog = 2131362128;
        public static final int Theme_Design_Light = 2131362129;
        public static final int Theme_Design_Light_BottomSheetDialog = 2131362130;
        public static final int Theme_Design_Light_NoActionBar = 2131362131;
        public static final int Theme_Design_NoActionBar = 2131362132;
        public static final int ToolTipLayoutDefaultStyle = 2131362143;
        public static final int ToolTipLayoutDefaultStyle_CustomFont = 2131362144;
        public static final int ToolTipOverlayDefaultStyle = 2131362145;
        public static final int ToolbarBaseTheme = 2131362146;
        public static final int Widget_AppCompat_ActionBar = 2131362151;
        public static final int Widget_AppCompat_ActionBar_Solid = 2131362152;
        public static final int Widget_AppCompat_ActionBar_TabBar = 2131362153;
        public static final int Widget_AppCompat_ActionBar_TabText = 2131362154;
        public static final int Widget_AppCompat_ActionBar_TabView = 2131362155;
        public static final int Widget_AppCompat_ActionButton = 2131362156;
        public static final int Widget_AppCompat_ActionButton_CloseMode = 2131362157;
        public static final int Widget_AppCompat_ActionButton_Overflow = 2131362158;
        public static final int Widget_AppCompat_ActionMode = 2131362159;
        public static final int Widget_AppCompat_ActivityChooserView = 2131362160;
        public static final int Widget_AppCompat_AutoCompleteTextView = 2131362161;
        public static final int Widget_AppCompat_Button = 2131362162;
        /**
         * ButtonBar entries come before the Button_* variants in value (2131362168 versus
         * 2131362163 to 2131362167), even though they are listed after them. Name order and ID
         * order differ here as well.
         */
        public static final int Widget_AppCompat_ButtonBar = 2131362168;
        public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131362169;
        public static final int Widget_AppCompat_Button_Borderless = 2131362163;
        public static final int Widget_AppCompat_Button_Borderless_Colored = 2131362164;
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131362165;
        public static final int Widget_AppCompat_Button_Colored = 2131362166;
        public static final int Widget_AppCompat_Button_Small = 2131362167;
        public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131362170;
        public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131362171;
        public static final int Widget_AppCompat_CompoundButton_Switch = 2131362172;
        public static final int Widget_AppCompat_DrawerArrowToggle = 2131362173;
        public static final int Widget_AppCompat_DropDownItem_Spinner = 2131362174;
        public static final int Widget_AppCompat_EditText = 2131362175;
        public static final int Widget_AppCompat_ImageButton = 2131362176;
        public static final int Widget_AppCompat_Light_ActionBar = 2131362177;
        public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131362178;
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131362179;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131362180;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131362181;
        public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131362182;
        public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131362183;
        public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131362184;
        public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131362185;
        public static final int Widget_AppCompat_Light_ActionButton = 2131362186;
        public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131362187;
        public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131362188;
        public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131362189;
        public static final int Widget_AppCompat_Light_ActivityChooserView = 2131362190;
        public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131362191;
        public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131362192;
        public static final int Widget_AppCompat_Light_ListPopupWindow = 2131362193;
        public static final int Widget_AppCompat_Light_ListView_DropDown = 2131362194;
        public static final int Widget_AppCompat_Light_PopupMenu = 2131362195;
        public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131362196;
        public static final int Widget_AppCompat_Light_SearchView = 2131362197;
        public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131362198;
        public static final int Widget_AppCompat_ListPopupWindow = 2131362199;
        public static final int Widget_AppCompat_ListView = 2131362200;
        public static final int Widget_AppCompat_ListView_DropDown = 2131362201;
        public static final int Widget_AppCompat_ListView_Menu = 2131362202;
        public static final int Widget_AppCompat_PopupMenu = 2131362203;
        public static final int Widget_AppCompat_PopupMenu_Overflow = 2131362204;
        public static final int Widget_AppCompat_PopupWindow = 2131362205;
        public static final int Widget_AppCompat_ProgressBar = 2131362206;
        public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131362207;
        public static final int Widget_AppCompat_RatingBar = 2131362208;
        public static final int Widget_AppCompat_RatingBar_Indicator = 2131362209;
        public static final int Widget_AppCompat_RatingBar_Small = 2131362210;
        public static final int Widget_AppCompat_SearchView = 2131362211;
        public static final int Widget_AppCompat_SearchView_ActionBar = 2131362212;
        public static final int Widget_AppCompat_SeekBar = 2131362213;
        public static final int Widget_AppCompat_Spinner = 2131362214;
        public static final int Widget_AppCompat_Spinner_DropDown = 2131362215;
        public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131362216;
        public static final int Widget_AppCompat_Spinner_Underlined = 2131362217;
        public static final int Widget_AppCompat_TextView_SpinnerItem = 2131362218;
        public static final int Widget_AppCompat_Toolbar = 2131362219;
        public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131362220;
        public static final int Widget_Design_AppBarLayout = 2131362221;
        public static final int Widget_Design_BottomSheet_Modal = 2131362222;
        public static final int Widget_Design_CollapsingToolbar = 2131362223;
        public static final int Widget_Design_CoordinatorLayout = 2131362224;
        public static final int Widget_Design_FloatingActionButton = 2131362225;
        public static final int Widget_Design_NavigationView = 2131362226;
        public static final int Widget_Design_ScrimInsetsFrameLayout = 2131362227;
        public static final int Widget_Design_Snackbar = 2131362228;
        /**
         * This ID, 2131361793, is far below its Widget_Design neighbours (2131362221 and up). Look
         * it up by name, not by assuming it sits in the same range.
         */
        public static final int Widget_Design_TabLayout = 2131361793;
        public static final int Widget_Design_TextInputLayout = 2131362229;
        /**
         * From here the names use mixed capitalisation, for example ZomatoNoActionBarTheme and
         * ZomatoNoActionbarTheme. These are two distinct constants with different values
         * (2131361937 and 2131361938). Do not merge them or swap one for the other.
         */
        public static final int ZThemeBase = 2131362262;
        public static final int ZToolbarContainerStyle = 2131362263;
        public static final int ZToolbarMenuItemStyle = 2131362264;
        /**
         * ZToolbarTheme (2131361926) and its Base variant (2131362265) have unrelated values. A
         * theme and its base are separate resources, each with its own ID.
         */
        public static final int ZToolbarTheme = 2131361926;
        public static final int ZToolbarThemeBase = 2131362265;
        /**
         * Each non-Base Zomato theme here has an ID in the 21313619xx range, while most Base
         * variants are in the 21313622xx range. ZomatoBookActionBarThemeBase (2131361934) is an
         * exception that sits next to its theme.
         */
        public static final int ZomatoBookActionBarTheme = 2131361933;
        public static final int ZomatoBookActionBarThemeBase = 2131361934;
        public static final int ZomatoBookThemeNoTitleBarAppCompat = 2131361935;
        public static final int ZomatoDialog = 2131361936;
        public static final int ZomatoNoActionBarTheme = 2131361937;
        public static final int ZomatoNoActionBarThemeBase = 2131362281;
        /**
         * The Actionbar spelling is kept exactly as written, separate from ZomatoNoActionBarTheme
         * above. Only the letter case differs, but the two names refer to different values.
         */
        public static final int ZomatoNoActionbarTheme = 2131361938;
        public static final int ZomatoToolBarTheme = 2131361940;
        public static final int ZomatoToolBarThemeBase = 2131362287;
        /**
         * The lower-camel-case names from here to the end of the class are style names, not
         * attributes. They are listed after the capitalised names because they sort that way.
         */
        public static final int goldRatingBar = 2131362296;
        public static final int zToolBarActionText = 2131362300;
        public static final int zToolBarDualTitleContainer = 2131362301;
        public static final int zToolBarFirstAction = 2131362302;
        public static final int zToolBarLeftIconStyle = 2131362303;
        public static final int zToolBarSecondAction = 2131362304;
        public static final int zToolBarSingleTitleContainer = 2131362305;
        public static final int zToolBarSingleTitleStyle = 2131362306;
        public static final int zToolBarSubTitleStyle = 2131362307;
        public static final int zToolBarTitleRightIconStyle = 2131362308;
        public static final int zToolBarTitleStyle = 2131362309;

    }

    /**
     * String IDs, sorted by name. The abc_ and common_google_play_services_ entries form
     * contiguous runs: abc_ runs from 2131165184 upward one at a time, and the Play services
     * entries continue straight after at 2131165203.
     */
    public static final class StringIds {
        /**
         * The abc_ run is contiguous: 2131165184 through 2131165202 covers 19 names with no gaps.
         * Inserting or removing a name in this run shifts the values of all the entries after it.
         */
        public static final int abc_action_bar_home_description = 2131165184;
        public static final int abc_action_bar_home_description_format = 2131165185;
        public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
        public static final int abc_action_bar_up_description = 2131165187;
        public static final int abc_action_menu_overflow_description = 2131165188;
        public static final int abc_action_mode_done = 2131165189;
        public static final int abc_activity_chooser_view_see_all = 2131165190;
        public static final int abc_activitychooserview_choose_application = 2131165191;
        public static final int abc_capital_off = 2131165192;
        public static final int abc_capital_on = 2131165193;
        public static final int abc_search_hint = 2131165194;
        public static final int abc_searchview_description_clear = 2131165195;
        public static final int abc_searchview_description_query = 2131165196;
        public static final int abc_searchview_description_search = 2131165197;
        public static final int abc_searchview_description_submit = 2131165198;
        public static final int abc_searchview_description_voice = 2131165199;
        public static final int abc_shareactionprovider_share_with = 2131165200;
        public static final int abc_shareactionprovider_share_with_application = 2131165201;
        public static final int abc_toolbar_collapse_description = 2131165202;
        public static final int about_us_privacypolicy;
        public static final int about_us_terms_of_use;
        public static final int action_send;
        public static final int action_share = 2131165292;
        public static final int and;
        public static final int anniversary;
        public static final int app_name = 2131165326;
        /**
         * This value, 2131166385, is in a higher range than the book strings around it
         * (21311653xx). The same applies to bottom_sheet_behavior, character_counter_pattern,
         * comma, define_roundedimageview, get_to_restaurant_in_caps and the iconfont_ entries. Do
         * not infer a value from its alphabetical neighbours.
         */
        public static final int appbar_scrolling_view_behavior = 2131166385;
        public static final int apply;
        public static final int at;
        public static final int birthday;
        public static final int book_address = 2131165348;
        public static final int book_again = 2131165349;
        public static final int book_close = 2131165350;
        public static final int book_contact = 2131165351;
        public static final int book_contact_zomato;
        public static final int book_detailed_feedback;
        public static final int book_email_subject;
        public static final int book_feedback_error;
        public static final int book_feedback_hint = 2131165356;
        public static final int book_feedback_response;
        public static final int book_feedback_response_without_email;
        public static final int book_no_internet_message;
        public static final int book_note;
        public static final int book_send_email;
        public static final int book_table = 2131165362;
        public static final int book_table_for = 2131165363;
        public static final int book_uber_mins_plural;
        public static final int book_uber_mins_singular;
        public static final int booking_cancelled = 2131165366;
        public static final int booking_date = 2131165367;
        public static final int booking_datetime = 2131165368;
        public static final int booking_details = 2131165369;
        public static final int booking_email = 2131165370;
        /**
         * booking_experience (2131166410) breaks the run of booking_* IDs. The entry before it is
         * 2131165369 and the one after is 2131165371, so the booking_* numbers are not continuous
         * in name order.
         */
        public static final int booking_experience = 2131166410;
        public static final int booking_history_date_time = 2131165371;
        public static final int booking_provider_text;
        public static final int booking_request_sent = 2131165373;
        public static final int booking_source_header = 2131165374;
        public static final int booking_state_note = 2131165375;
        public static final int booking_status = 2131165376;
        public static final int booking_success = 2131165377;
        public static final int booking_success_login = 2131165378;
        public static final int booking_success_modified = 2131165379;
        public static final int booking_terms;
        public static final int booking_time = 2131165380;
        public static final int bottom_sheet_behavior = 2131166412;
        public static final int call_restaurant;
        public static final int call_support = 2131165394;
        public static final int cancel_booking;
        public static final int cancel_caps;
        public static final int change = 2131165406;
        public static final int character_counter_pattern = 2131166435;
        public static final int comma = 2131166451;
        /**
         * The Play services strings are a contiguous run, 2131165203 through 2131165233 including
         * common_open_on_phone and common_signin_button_text*. This is 31 consecutive IDs that
         * pick up right where the abc_ run ends.
         */
        public static final int common_google_play_services_api_unavailable_text = 2131165203;
        public static final int common_google_play_services_enable_button = 2131165204;
        public static final int common_google_play_services_enable_text = 2131165205;
        public static final int common_google_play_services_enable_title = 2131165206;
        public static final int common_google_play_services_install_button = 2131165207;
        public static final int common_google_play_services_install_text_phone = 2131165208;
        public static final int common_google_play_services_install_text_tablet = 2131165209;
        public static final int common_google_play_services_install_title = 2131165210;
        public static final int common_google_play_services_invalid_account_text = 2131165211;
        public static final int common_google_play_services_invalid_account_title = 2131165212;
        public static final int common_google_play_services_network_error_text = 2131165213;
        public static final int common_google_play_services_network_error_title = 2131165214;
        public static final int common_google_play_services_notification_ticker = 2131165215;
        public static final int common_google_play_services_resolution_required_text = 2131165216;
        public static final int common_google_play_services_resolution_required_title = 2131165217;
        public static final int common_google_play_services_restricted_profile_text = 2131165218;
        public static final int common_google_play_services_restricted_profile_title = 2131165219;
        public static final int common_google_play_services_sign_in_failed_text = 2131165220;
        public static final int common_google_play_services_sign_in_failed_title = 2131165221;
        public static final int common_google_play_services_unknown_issue = 2131165222;
        public static final int common_google_play_services_unsupported_text = 2131165223;
        public static final int common_google_play_services_unsupported_title = 2131165224;
        public static final int common_google_play_services_update_button = 2131165225;
        public static final int common_google_play_services_update_text = 2131165226;
        public static final int common_google_play_services_update_title = 2131165227;
        public static final int common_google_play_services_updating_text = 2131165228;
        public static final int common_google_play_services_updating_title = 2131165229;
        public static final int common_google_play_services_wear_update_text = 2131165230;
        /**
         * common_open_on_phone and the two sign-in entries continue the same run (2131165231 to
         * 2131165233), even though their names are outside the common_google_play_services_
         * prefix.
         */
        public static final int common_open_on_phone = 2131165231;
        public static final int common_signin_button_text = 2131165232;
        public static final int common_signin_button_text_long = 2131165233;
        public static final int confirm_booking;
        public static final int could_not_connect = 2131165451;
        public static final int country_code;
        public static final int crystal_no_internet;
        public static final int date_today;
        public static final int date_tomorrow;
        public static final int deal;
        public static final int deal_applied;
        public static final int deal_not_applicable;
        public static final int deals_legend;
        /**
         * define_roundedimageview (2131166483) is in the higher range with the other entries
         * above. Keep its value as given rather than placing it between detect_my_location and its
         * other neighbours.
         */
        public static final int define_roundedimageview = 2131166483;
        public static final int detect_my_location = 2131165485;
        public static final int determine_location_wait = 2131165487;
        public static final int dialog_call = 2131165490;
        public static final int dialog_cancel = 2131165491;
        public static final int dialog_location_error = 2131165492;
        public static final int dialog_location_error_cancel = 2131165493;
        public static final int dialog_location_error_ok = 2131165494;
        public static final int dialog_location_error_title = 2131165495;
        public static final int dialog_try_again = 2131165500;
        public static final int dialog_try_again_later;
        public static final int dimmi_special;
        public static final int diner_details = 2131165510;
        public static final int edit_number = 2131165537;
        public static final int email_id = 2131165547;
        public static final int empty_dates = 2131165551;
        public static final int empty_slots;
        public static final int emptycases_no_internet = 2131165558;
        public static final int emptycases_no_photos = 2131165560;
        public static final int enjoy_visit = 2131165564;
        public static final int err_occurred = 2131165569;
        public static final int error_generic;
        public static final int error_message = 2131165575;
        public static final int error_try_again;
        public static final int events_heading = 2131165582;
        public static final int excellent;
        public static final int facebook = 2131165593;
        public static final int feedback_details;
        public static final int find_table = 2131165624;
        public static final int first_name = 2131165625;
        public static final int first_time = 2131165626;
        public static final int first_visit;
        public static final int full = 2131165653;
        public static final int get_to_restaurant_in_caps = 2131166578;
        public static final int guest;
        public static final int guests;
        public static final int how_many_people = 2131165675;
        /**
         * The iconfont_ IDs count up by one (2131166641, 2131166642, 2131166643) in name order
         * within this prefix.
         */
        public static final int iconfont_about_filled = 2131166641;
        public static final int iconfont_account_cart = 2131166642;
        public static final int iconfont_actionbar_recently_viewed = 2131166643;
        public static final int iconfont_actionbar_share;

    }
}
