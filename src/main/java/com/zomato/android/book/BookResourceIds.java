/*
 * Supplies int ids by name, sorted into eight static nested classes so that a caller writes a
 * kind-qualified name such as BookResourceIds.Dimen.padding_small instead of a bare number. The
 * file has no methods, and each field is a public static final int that nothing here changes after
 * it is set. Most fields are compile-time constants, and the compiler copies their values into
 * each caller. Five of the nested classes also declare blank finals, which their own static block
 * fills when that class is first used. The numbers of each nested class fall in a range of their
 * own, so one name used under two kinds yields two different values.
 */
package com.zomato.android.book;

/**
 * Serves only as a namespace: it declares no fields or methods of its own, and its nested classes
 * are static, so their members are reached through the class name with no instance. Being final,
 * neither it nor any nested class can be subclassed to add or shadow names. The nested classes
 * initialize separately, so touching BookResourceIds.Anim does not run the static block of
 * BookResourceIds.Ids.
 */
public final class BookResourceIds {

    /**
     * Holds the style and theme ids, with values from 2131361793 to 2131362309, a range no other
     * nested class here reaches into. Each field in this class gets a literal in its declaration,
     * so each is a compile-time constant. A caller compiled against DialogAnimation stores
     * 2131362016 in its own class file, so editing the number here has no effect on that caller
     * until it is recompiled too.
     */
    public static final class Style {
        /**
         * Because the initializer is a literal, this field can serve where Java demands a constant
         * expression: case BookResourceIds.Style.DialogAnimation: compiles as a switch label, and
         * the field can also be an annotation element value.
         */
        public static final int DialogAnimation = 2131362016;
        /**
         * The TextAppearance_Design entries form an unbroken run from 2131362077 to 2131362082,
         * yet the StatusBar entries listed just after them hold lower numbers, so the order of
         * declaration says nothing about numeric order.
         */
        public static final int TextAppearance_Design_Counter = 2131362077;
        public static final int TextAppearance_Design_Counter_Overflow = 2131362078;
        public static final int TextAppearance_Design_Error = 2131362079;
        public static final int TextAppearance_Design_Hint = 2131362080;
        public static final int TextAppearance_Design_Snackbar_Message = 2131362081;
        public static final int TextAppearance_Design_Tab = 2131362082;
        /**
         * These five StatusBar entries take 2131361828 through 2131361832, consecutive numbers
         * placed well below their Design neighbours. Code that looks up a name by its value has to
         * scan the whole class rather than rely on any sorted position.
         */
        public static final int TextAppearance_StatusBar_EventContent = 2131361828;
        public static final int TextAppearance_StatusBar_EventContent_Info = 2131361829;
        public static final int TextAppearance_StatusBar_EventContent_Line2 = 2131361830;
        public static final int TextAppearance_StatusBar_EventContent_Time = 2131361831;
        public static final int TextAppearance_StatusBar_EventContent_Title = 2131361832;
        /**
         * These three Widget_AppCompat text appearances hold 2131362109 to 2131362111, and the
         * next number, 2131362112, belongs to Theme_AppCompat further down, because the
         * ThemeOverlay names are listed between them.
         */
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131362109;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131362110;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131362111;
        /**
         * ThemeOverlay names come before Theme_ names because the letter O has a lower character
         * code (79) than the underscore (95). That is why ThemeOverlay_AppCompat, at 2131362138,
         * appears above Theme_AppCompat at 2131362112 even though its number is larger.
         */
        public static final int ThemeOverlay_AppCompat = 2131362138;
        public static final int ThemeOverlay_AppCompat_ActionBar = 2131362139;
        public static final int ThemeOverlay_AppCompat_Dark = 2131362140;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131362141;
        public static final int ThemeOverlay_AppCompat_Light = 2131362142;
        public static final int Theme_AppCompat = 2131362112;
        public static final int Theme_AppCompat_CompactMenu = 2131362113;
        /**
         * The DayNight family sits apart at 2131361797 to 2131361803, more than three hundred
         * below the plain Theme_AppCompat variants, so no fixed offset links a DayNight theme to
         * its counterpart. The DayNight Dialog is 2131361799, while Theme_AppCompat_Dialog is
         * 2131362114.
         */
        public static final int Theme_AppCompat_DayNight = 2131361797;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131361798;
        public static final int Theme_AppCompat_DayNight_Dialog = 2131361799;
        /**
         * DialogWhenLarge is listed before Dialog_Alert because W sorts before the underscore, but
         * its value, 2131361802, is higher than Dialog_Alert's 2131361800 and Dialog_MinWidth's
         * 2131361801. The plain and Light dialog groups below repeat the same pattern: 2131362117
         * against 2131362115 and 2131362116, and 2131362123 against 2131362121 and 2131362122.
         */
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131361802;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131361800;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131361801;
        public static final int Theme_AppCompat_DayNight_NoActionBar = 2131361803;
        public static final int Theme_AppCompat_Dialog = 2131362114;
        public static final int Theme_AppCompat_DialogWhenLarge = 2131362117;
        public static final int Theme_AppCompat_Dialog_Alert = 2131362115;
        public static final int Theme_AppCompat_Dialog_MinWidth = 2131362116;
        /**
         * The Light themes follow the plain ones directly, from 2131362118 to 2131362124, so a
         * Light theme and its plain partner are separated by a different distance in each case;
         * Theme_AppCompat_Dialog (2131362114) and Theme_AppCompat_Light_Dialog (2131362120) differ
         * by 6, but Theme_AppCompat (2131362112) and Theme_AppCompat_Light (2131362118) also
         * differ by 6 only because the intervening entries happen to match.
         */
        public static final int Theme_AppCompat_Light = 2131362118;
        public static final int Theme_AppCompat_Light_DarkActionBar = 2131362119;
        public static final int Theme_AppCompat_Light_Dialog = 2131362120;
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131362123;
        public static final int Theme_AppCompat_Light_Dialog_Alert = 2131362121;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131362122;
        /**
         * Light_NoActionBar is 2131362124 and the plain NoActionBar is 2131362126, and no field in
         * this class holds 2131362125. Neighbouring names can therefore skip numbers, and a value
         * must not be worked out by adding to another field.
         */
        public static final int Theme_AppCompat_Light_NoActionBar = 2131362124;
        public static final int Theme_AppCompat_NoActionBar = 2131362126;
        /**
         * Theme_Design and its five variants take 2131362127 to 2131362132 in declaration order,
         * directly after Theme_AppCompat_NoActionBar at 2131362126.
         */
        public static final int Theme_Design = 2131362127;
        public static final int Theme_Design_BottomSheetDialog = 2131362128;
        public static final int Theme_Design_Light = 2131362129;
        public static final int Theme_Design_Light_BottomSheetDialog = 2131362130;
        public static final int Theme_Design_Light_NoActionBar = 2131362131;
        public static final int Theme_Design_NoActionBar = 2131362132;
        /**
         * The ToolTip entries (2131362143 to 2131362145) and ToolbarBaseTheme (2131362146)
         * continue straight on from ThemeOverlay_AppCompat_Light at 2131362142. ToolTip is listed
         * before Toolbar because uppercase T has a lower character code than lowercase b.
         */
        public static final int ToolTipLayoutDefaultStyle = 2131362143;
        public static final int ToolTipLayoutDefaultStyle_CustomFont = 2131362144;
        public static final int ToolTipOverlayDefaultStyle = 2131362145;
        public static final int ToolbarBaseTheme = 2131362146;
        /**
         * The Widget_AppCompat entries run from 2131362151 to 2131362220 across this block, and as
         * elsewhere the names are ordered by character code. ButtonBar (2131362168) is declared
         * between Button (2131362162) and Button_Borderless (2131362163), even though its number
         * comes after all five Button_ variants.
         */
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
        public static final int Widget_AppCompat_ButtonBar = 2131362168;
        public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131362169;
        public static final int Widget_AppCompat_Button_Borderless = 2131362163;
        public static final int Widget_AppCompat_Button_Borderless_Colored = 2131362164;
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131362165;
        public static final int Widget_AppCompat_Button_Colored = 2131362166;
        public static final int Widget_AppCompat_Button_Small = 2131362167;
        /**
         * The three compound-button styles share the prefix Widget_AppCompat_CompoundButton_ and
         * take 2131362170 to 2131362172. Picking one for a given kind of control is left to the
         * caller's choice of name, because nothing here maps controls to ids.
         */
        public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131362170;
        public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131362171;
        public static final int Widget_AppCompat_CompoundButton_Switch = 2131362172;
        public static final int Widget_AppCompat_DrawerArrowToggle = 2131362173;
        public static final int Widget_AppCompat_DropDownItem_Spinner = 2131362174;
        public static final int Widget_AppCompat_EditText = 2131362175;
        public static final int Widget_AppCompat_ImageButton = 2131362176;
        /**
         * The Light counterparts are not a fixed distance from the plain widget styles.
         * Widget_AppCompat_ActionBar is 2131362151 and its Light form is 2131362177, a gap of 26,
         * while ActionButton at 2131362156 and Light_ActionButton at 2131362186 are 30 apart.
         */
        public static final int Widget_AppCompat_Light_ActionBar = 2131362177;
        public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131362178;
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131362179;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131362180;
        /**
         * Each Inverse entry in this group follows its sibling by one, for example TabBar at
         * 2131362180 and TabBar_Inverse at 2131362181. That holds only for the pairs listed here,
         * so it gives no rule for other entries.
         */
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
        /**
         * The three rating bar styles take 2131362208 to 2131362210. Indicator and Small are
         * separate ids from the base RatingBar, not modifiers applied to it, so a caller picks the
         * complete name it needs.
         */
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
        /**
         * Toolbar and Toolbar_Button_Navigation (2131362219 and 2131362220) close the AppCompat
         * widget run, and the Design widgets that follow start at 2131362221.
         */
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
         * Widget_Design_TabLayout holds 2131361793, the lowest number in this class, while the
         * other Widget_Design_ entries lie between 2131362221 and 2131362229. A range test built
         * from the rest of the Widget_Design_ block would leave this one out.
         */
        public static final int Widget_Design_TabLayout = 2131361793;
        public static final int Widget_Design_TextInputLayout = 2131362229;
        /**
         * ZThemeBase and the ZToolbar entries span two ranges: ZToolbarTheme is 2131361926, while
         * ZToolbarThemeBase is 2131362265, so a style and its Base partner do not have adjacent
         * numbers.
         */
        public static final int ZThemeBase = 2131362262;
        public static final int ZToolbarContainerStyle = 2131362263;
        public static final int ZToolbarMenuItemStyle = 2131362264;
        public static final int ZToolbarTheme = 2131361926;
        public static final int ZToolbarThemeBase = 2131362265;
        /**
         * The entries from here come in Theme and ThemeBase pairs, and some pairs sit in separate
         * ranges. The ActionBar pair holds 2131361933 and 2131361934, while the NoActionBar pair
         * holds 2131361937 and 2131362281.
         */
        public static final int ZomatoBookActionBarTheme = 2131361933;
        public static final int ZomatoBookActionBarThemeBase = 2131361934;
        public static final int ZomatoBookThemeNoTitleBarAppCompat = 2131361935;
        public static final int ZomatoDialog = 2131361936;
        public static final int ZomatoNoActionBarTheme = 2131361937;
        public static final int ZomatoNoActionBarThemeBase = 2131362281;
        /**
         * This name differs from the NoActionBarTheme name two entries above only in the case of
         * one letter. Java treats them as distinct fields, holding 2131361938 and 2131361937, so a
         * slip in case compiles without error and silently picks the other id.
         */
        public static final int ZomatoNoActionbarTheme = 2131361938;
        public static final int ZomatoToolBarTheme = 2131361940;
        public static final int ZomatoToolBarThemeBase = 2131362287;
        /**
         * goldRatingBar and the zToolBar names start with a lowercase letter, which is why they
         * are listed after every uppercase name in this class.
         */
        public static final int goldRatingBar = 2131362296;
        /**
         * The ten zToolBar entries are consecutive, 2131362300 through 2131362309, in declaration
         * order. Code should still name each field rather than add an index to zToolBarActionText,
         * because nothing here fixes that spacing.
         */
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
     * Holds the ids for text, with values from 2131165184 to 2131167343. The class is split into
     * two alphabetical blocks, the second starting at about_us_privacypolicy, so finding a name
     * means checking both. As in Style, each field is a compile-time constant. A field with the
     * same name in another nested class, such as Ids.action_share, is a different number.
     */
    public static final class StringIds {
        /**
         * The abc_ entries take the unbroken run 2131165184 through 2131165202, nineteen values in
         * declaration order. The common_ entries further down continue that run with no gap.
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
        /**
         * action_share here is 2131165292, while Ids.action_share is 2131628222. The compiler
         * accepts either one wherever an int is expected, so only the qualifying nested class name
         * keeps a text id from being passed where an Ids value is meant.
         */
        public static final int action_share = 2131165292;
        public static final int app_name = 2131165326;
        /**
         * appbar_scrolling_view_behavior (2131166385) and bottom_sheet_behavior (2131166412) sit
         * far from the values near 2131165300 around them. Alphabetical placement says nothing
         * about where a number falls.
         */
        public static final int appbar_scrolling_view_behavior = 2131166385;
        /**
         * The book_ and booking_ text ids mostly climb with the names, from book_address at
         * 2131165348 to booking_time at 2131165380. booking_experience at 2131166410 breaks that
         * pattern.
         */
        public static final int book_address = 2131165348;
        public static final int book_again = 2131165349;
        public static final int book_close = 2131165350;
        public static final int book_contact = 2131165351;
        public static final int book_feedback_hint = 2131165356;
        public static final int book_table = 2131165362;
        public static final int book_table_for = 2131165363;
        public static final int booking_cancelled = 2131165366;
        public static final int booking_date = 2131165367;
        /**
         * booking_date, booking_datetime and booking_history_date_time are three separate ids
         * (2131165367, 2131165368 and 2131165371). Similar names do not make them interchangeable,
         * and each must be chosen by name.
         */
        public static final int booking_datetime = 2131165368;
        public static final int booking_details = 2131165369;
        public static final int booking_email = 2131165370;
        public static final int booking_experience = 2131166410;
        public static final int booking_history_date_time = 2131165371;
        public static final int booking_request_sent = 2131165373;
        public static final int booking_source_header = 2131165374;
        public static final int booking_state_note = 2131165375;
        public static final int booking_status = 2131165376;
        /**
         * booking_success, booking_success_login and booking_success_modified are consecutive
         * (2131165377 to 2131165379). They are distinct text ids, and choosing among them is up to
         * the caller.
         */
        public static final int booking_success = 2131165377;
        public static final int booking_success_login = 2131165378;
        public static final int booking_success_modified = 2131165379;
        public static final int booking_time = 2131165380;
        public static final int bottom_sheet_behavior = 2131166412;
        public static final int call_support = 2131165394;
        public static final int change = 2131165406;
        /**
         * character_counter_pattern, comma and define_roundedimageview hold values above
         * 2131166400, although they are listed among names numbered near 2131165400.
         */
        public static final int character_counter_pattern = 2131166435;
        public static final int comma = 2131166451;
        /**
         * The common_google_play_services_ and common_ entries continue the abc_ run without a
         * gap, from 2131165203 through 2131165233. status_bar_notification_info_overflow, listed
         * much later, takes 2131165236.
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
         * common_open_on_phone and the two sign-in button texts close the common_ run at
         * 2131165231 to 2131165233. The plain and _long sign-in texts are separate ids rather than
         * one text with a length option.
         */
        public static final int common_open_on_phone = 2131165231;
        public static final int common_signin_button_text = 2131165232;
        public static final int common_signin_button_text_long = 2131165233;
        public static final int could_not_connect = 2131165451;
        public static final int define_roundedimageview = 2131166483;
        public static final int detect_my_location = 2131165485;
        public static final int determine_location_wait = 2131165487;
        /**
         * The dialog_location_error entries take 2131165492 to 2131165495 consecutively.
         * dialog_try_again (2131165500) here and dialog_try_again_later (2131165501) in the second
         * block have adjacent numbers but sit in different blocks.
         */
        public static final int dialog_call = 2131165490;
        public static final int dialog_cancel = 2131165491;
        public static final int dialog_location_error = 2131165492;
        public static final int dialog_location_error_cancel = 2131165493;
        public static final int dialog_location_error_ok = 2131165494;
        public static final int dialog_location_error_title = 2131165495;
        public static final int dialog_try_again = 2131165500;
        public static final int diner_details = 2131165510;
        public static final int edit_number = 2131165537;
        public static final int email_id = 2131165547;
        /**
         * empty_dates is 2131165551 and empty_slots, declared in the second block, is 2131165552.
         * Consecutive numbers are again split between the two blocks.
         */
        public static final int empty_dates = 2131165551;
        public static final int emptycases_no_internet = 2131165558;
        public static final int emptycases_no_photos = 2131165560;
        public static final int enjoy_visit = 2131165564;
        public static final int err_occurred = 2131165569;
        public static final int error_message = 2131165575;
        public static final int events_heading = 2131165582;
        public static final int facebook = 2131165593;
        public static final int find_table = 2131165624;
        public static final int first_name = 2131165625;
        public static final int first_time = 2131165626;
        public static final int full = 2131165653;
        /**
         * get_to_restaurant_in_caps (2131166578) is a text id. Ids has get_to_restaurant at
         * 2131624311, which is a separate field in another nested class.
         */
        public static final int get_to_restaurant_in_caps = 2131166578;
        public static final int how_many_people = 2131165675;
        /**
         * The iconfont_ entries run from 2131166641 to 2131166810 in alphabetical order, but two
         * members of that run are declared in the second block. iconfont_actionbar_share
         * (2131166644) and iconfont_cross (2131166671) are the reason the listing jumps from
         * actionbar_recently_viewed to add_to_collection and from crop to cross_in_circle.
         */
        public static final int iconfont_about_filled = 2131166641;
        public static final int iconfont_account_cart = 2131166642;
        public static final int iconfont_actionbar_recently_viewed = 2131166643;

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
         * iconfont_cross_in_circle is 2131166672, and the 2131166671 just below it belongs to
         * iconfont_cross in the second block. Comparing neighbours within this block alone
         * therefore gives a false picture of the numbering.
         */
        public static final int iconfont_cross_in_circle = 2131166672;
        public static final int iconfont_cross_thick = 2131166673;
        public static final int iconfont_delete = 2131166674;
        public static final int iconfont_dineline = 2131166675;
        public static final int iconfont_directions_line = 2131166676;
        public static final int iconfont_discover = 2131166677;
        public static final int iconfont_distance = 2131166678;
        /**
         * iconfont_dollar, iconfont_euro, iconfont_lira, iconfont_pound and iconfont_rupee are
         * separate ids (2131166679, 2131166693, 2131166727, 2131166748 and 2131166767) with no
         * shared pattern. Any choice among them by currency is made outside this file.
         */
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
        /**
         * The sort_cost ids come in down and up sets for three currency symbols, 2131166778 to
         * 2131166783, with the three down variants first. sort_rate_up is 2131166784, while
         * iconfont_rate_sort_down, with a differently ordered name, is 2131166753.
         */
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
        public static final int inform_res_deal = 2131165681;
        public static final int last_name = 2131165693;
        /**
         * The nine library_roundedimageview_ entries are consecutive, 2131166829 to 2131166837.
         * They are text ids like the others, and nothing here reads them as a group.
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
        /**
         * Counts come as separate singular and plural ids rather than one template. many_followers
         * (2131165743) pairs with one_follower (2131165868), and many_reviews (2131165745) with
         * one_review (2131165880); which to use for a count of one is up to the caller.
         */
        public static final int many_followers = 2131165743;
        public static final int many_posts = 2131165744;
        public static final int many_reviews = 2131165745;
        public static final int maps_dialog_cancel = 2131165747;
        public static final int maps_dialog_settings = 2131165748;
        public static final int medio_chat_support = 2131165751;
        public static final int medio_confirmation_info = 2131165752;
        public static final int medio_notice_header = 2131165755;
        public static final int message_from_restaurant = 2131165762;
        public static final int mezzo_confirmation_info = 2131165763;
        public static final int middle_dot = 2131166861;
        public static final int modifiable_text = 2131165766;
        public static final int my_reservation = 2131166886;
        public static final int my_reservations = 2131166887;
        public static final int n_others = 2131165782;
        public static final int name = 2131165786;
        public static final int negative = 2131165790;
        public static final int next = 2131165797;
        public static final int no_slots_available = 2131165817;
        public static final int no_table_booking_message = 2131165819;
        public static final int no_table_booking_title = 2131165820;
        public static final int no_time_slots = 2131165822;
        public static final int not_visit_res = 2131165831;
        public static final int nothing_here = 2131165832;
        public static final int nothing_here_yet = 2131165834;
        public static final int notification_button = 2131166914;
        /**
         * number_of_comment_1 is 2131165849, while number_of_comments_1 and number_of_comments_2
         * are 2131165850 and 2131165851. The numeric suffixes are only part of the names, so code
         * cannot build the field from a count.
         */
        public static final int number_of_comment_1 = 2131165849;
        public static final int number_of_comments_1 = 2131165850;
        public static final int number_of_comments_2 = 2131165851;
        public static final int number_of_guests = 2131165852;
        public static final int number_of_like_photo_1 = 2131165853;
        public static final int number_of_likes_photo_1 = 2131165854;
        public static final int number_of_likes_photo_2 = 2131165855;
        public static final int one_follower = 2131165868;
        public static final int one_other = 2131165875;
        public static final int one_post = 2131165878;
        public static final int one_review = 2131165880;
        public static final int or_did_not_visit = 2131165889;
        /**
         * The three ordersdk_zicon_ ids are consecutive, 2131167030 to 2131167032, and lie near
         * the zicon_ run at the end of this block rather than near the iconfont_ ids.
         */
        public static final int ordersdk_zicon_filter = 2131167030;
        public static final int ordersdk_zicon_filter_applied = 2131167031;
        public static final int ordersdk_zicon_veg_non_veg = 2131167032;
        public static final int other_slots_available = 2131165890;
        public static final int other_slots_available_session = 2131165891;
        /**
         * The permission_ ids come in title, message and rationale triples for each kind. The
         * camera, contacts, location, phone and storage triples fall within 2131165899 to
         * 2131165921, while the sms triple and permission_location_message_order lie at 2131167059
         * to 2131167062.
         */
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
         * permission_location_message_order (2131167059) is listed between
         * permission_location_message (2131165913) and permission_location_rationale (2131165914)
         * only because of its name.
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
        public static final int phone_number_hint = 2131165926;
        /**
         * The photo_actions_snippet_ ids split plural and singular forms for comments and likes,
         * 2131167065 to 2131167068. They are separate from number_of_comments_1 and the other
         * number_of_ ids, which have their own values.
         */
        public static final int photo_actions_snippet_comments_plural = 2131167065;
        public static final int photo_actions_snippet_comments_singular = 2131167066;
        public static final int photo_actions_snippet_likes_plural = 2131167067;
        public static final int photo_actions_snippet_likes_singular = 2131167068;
        public static final int please_verify_phone = 2131165942;
        public static final int please_wait = 2131165943;
        public static final int please_wait_for_booking = 2131165944;
        public static final int positive = 2131165951;
        public static final int rate_booking_exp = 2131167104;
        public static final int rated_caps2 = 2131165973;
        public static final int rating_details = 2131167109;
        public static final int rating_notice = 2131165978;
        public static final int read_full_post = 2131165979;
        public static final int read_more = 2131165980;
        public static final int reorder_icon = 2131167129;
        public static final int res_team = 2131166004;
        public static final int reset = 2131166015;
        /**
         * These two names differ only in the case of one letter from ride_there_with_uber_plural
         * and ride_there_with_uber_singular in the second block. Java keeps all four as distinct
         * fields, 2131166045 and 2131166046 here against 2131166047 and 2131166048 there, so the
         * capitalisation a caller types decides which id it gets.
         */
        public static final int ride_there_with_Uber_plural = 2131166045;
        public static final int ride_there_with_Uber_singular = 2131166046;
        public static final int save = 2131166050;
        public static final int select_date = 2131166080;
        public static final int select_guests_no = 2131166081;
        public static final int session = 2131166091;
        public static final int share_booking = 2131166098;
        public static final int skip = 2131166117;
        public static final int social_snippet_comment = 2131166122;
        public static final int social_snippet_like = 2131166123;
        public static final int social_snippet_liked = 2131166124;
        public static final int social_snippet_share = 2131166125;
        public static final int special_occasion_text = 2131166129;
        /**
         * status_bar_notification_info_overflow (2131165236) lies just past the common_ run that
         * ends at 2131165233, far from the s names around it at 2131166100 and above.
         */
        public static final int status_bar_notification_info_overflow = 2131165236;
        /**
         * string_continue, string_feedback, string_modify and string_to hold 2131166138 to
         * 2131166141 in declaration order. string_feedback is distinct from feedback_details and
         * the book_feedback_ ids in the second block.
         */
        public static final int string_continue = 2131166138;
        public static final int string_feedback = 2131166139;
        public static final int string_modify = 2131166140;
        public static final int string_to = 2131166141;
        /**
         * submit (2131167211), submit_rating (2131166142) and zbutton_submit (2131167276) are
         * three unrelated ids, and StringIds does not tie one name to another.
         */
        public static final int submit = 2131167211;
        public static final int submit_rating = 2131166142;
        public static final int table_found = 2131166152;
        public static final int table_not_available = 2131166153;
        public static final int tags = 2131166164;
        public static final int tap_to_add_hint = 2131166166;
        public static final int thanks = 2131166174;
        public static final int time = 2131166177;
        public static final int title_uielement_detail = 2131167218;
        /**
         * today_time and tomorrow_time (2131166199 and 2131166200) are separate from date_today
         * and date_tomorrow in the second block (2131165470 and 2131165471).
         */
        public static final int today_time = 2131166199;
        public static final int tomorrow_time = 2131166200;
        public static final int twitter = 2131166202;
        public static final int uber_NO_CARS_AVAILABLE = 2131166206;
        public static final int upcoming_reservation = 2131166212;
        public static final int verfication = 2131166241;
        public static final int verify = 2131166243;
        public static final int verify_phone_sms = 2131166245;
        public static final int what_day = 2131166258;
        public static final int what_time = 2131166259;
        /**
         * with_user_1, with_user_2, with_user_3 and with_user_n are consecutive, 2131166261 to
         * 2131166264. The last one is named with a letter, not a number, so an index cannot reach
         * it.
         */
        public static final int with_user_1 = 2131166261;
        public static final int with_user_2 = 2131166262;
        public static final int with_user_3 = 2131166263;
        public static final int with_user_n = 2131166264;
        public static final int your_rating = 2131166288;
        /**
         * The zbutton_ and zicon_ entries start a run at 2131167274 that ends this block with
         * zicon_draw_circle at 2131167290. The run resumes in the second block at zicon_earth,
         * 2131167291.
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

        /**
         * A second alphabetical block starts here and runs to the end of the class. Both blocks
         * share one namespace, so the compiler rejects a name that appears in both. A name's block
         * says nothing about its value: about_us_privacypolicy (2131165286) is lower than most of
         * the first block.
         */
        public static final int about_us_privacypolicy = 2131165286;
        public static final int about_us_terms_of_use = 2131165287;
        public static final int action_send = 2131165290;
        /**
         * and (2131166383) and at (2131166389) are single-word text ids. They sit near
         * appbar_scrolling_view_behavior in value, even though they are declared in this block.
         */
        public static final int and = 2131166383;
        /**
         * anniversary (2131165325) and birthday (2131165341) are text ids. Ids has
         * checkbox_anniversary and checkbox_birthday, assigned 2131624249 and 2131624248 in its
         * static block, which are different numbers.
         */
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
         * book_uber_mins_plural and book_uber_mins_singular fill 2131165364 and 2131165365, just
         * after book_table_for (2131165363) in the first block.
         */
        public static final int book_uber_mins_plural = 2131165364;
        public static final int book_uber_mins_singular = 2131165365;
        public static final int booking_provider_text = 2131165372;
        /**
         * booking_terms is 2131166411, placed between booking_experience (2131166410) and
         * bottom_sheet_behavior (2131166412) of the first block.
         */
        public static final int booking_terms = 2131166411;
        public static final int call_restaurant = 2131165392;
        /**
         * cancel_booking and cancel_caps (2131165396 and 2131165397) are text ids. Ids.cancel
         * (2131624304) and Ids.cancel_container, set to 2131624303 in its static block, are
         * separate values.
         */
        public static final int cancel_booking = 2131165396;
        public static final int cancel_caps = 2131165397;
        public static final int confirm_booking = 2131165435;
        /**
         * country_code (2131166462) is a text id, while tv_country_code in Ids is set to
         * 2131624813 in that class's static block.
         */
        public static final int country_code = 2131166462;
        public static final int crystal_no_internet = 2131166472;
        public static final int date_today = 2131165470;
        public static final int date_tomorrow = 2131165471;
        /**
         * deal, deal_applied, deal_not_applicable and deals_legend are consecutive, 2131165472 to
         * 2131165475. They are text ids; Ids.btn_deal_apply and the other deal ids in Ids are
         * separate values.
         */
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
         * iconfont_actionbar_share (2131166644) and iconfont_cross (2131166671) are the two
         * members of the iconfont_ run declared in this block rather than with the others in the
         * first block.
         */
        public static final int iconfont_actionbar_share = 2131166644;
        public static final int iconfont_cross = 2131166671;
        /**
         * incorrect_verification_code (2131165679) is separate from verification_code_message
         * (2131166242) in this block and from verify (2131166243) in the first block.
         */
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
        /**
         * no and yes (2131165800 and 2131166283) are separate ids from no_option and yes_option
         * (2131166908 and 2131167265).
         */
        public static final int no = 2131165800;
        public static final int no_bookings_yet = 2131165801;
        public static final int no_deals_available = 2131165804;
        public static final int no_option = 2131166908;
        public static final int no_slots = 2131165816;
        public static final int no_upcoming_bookings = 2131165823;
        /**
         * ok (2131165858) and ok_caps (2131166918) are text ids. Ids has its own ok at 2131626272,
         * and tv_ok is set to 2131624928 in the Ids static block.
         */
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
        /**
         * This lowercase uber spelling is a separate field from the Uber spelling in the first
         * block: 2131166047 and 2131166048 here against 2131166045 and 2131166046 there.
         */
        public static final int ride_there_with_uber_plural = 2131166047;
        public static final int ride_there_with_uber_singular = 2131166048;
        public static final int select_country_code = 2131166077;
        public static final int showing_current_deal = 2131166111;
        public static final int simple_share = 2131166116;
        public static final int social_share = 2131166121;
        public static final int sure_cancel = 2131166151;
        public static final int tap_to_call = 2131166167;
        /**
         * The title_activity_ ids for booking history, summary, verification summary and making a
         * booking are consecutive, 2131166186 to 2131166189. title_activity_uber_webview, at
         * 2131166193, is not part of that run.
         */
        public static final int title_activity_booking_history = 2131166186;
        public static final int title_activity_booking_summary = 2131166187;
        public static final int title_activity_booking_verification_summary = 2131166188;
        public static final int title_activity_make_booking = 2131166189;
        public static final int title_activity_uber_webview = 2131166193;
        public static final int upcoming_booking = 2131166211;
        public static final int verification_code_message = 2131166242;
        /**
         * very_good (2131167246) and excellent (2131166554) come from different ranges, so the ids
         * give no order among rating words.
         */
        public static final int very_good = 2131167246;
        public static final int visit_the_restaurant = 2131167253;
        public static final int what_could_have_been_better = 2131167262;
        public static final int what_went_wrong = 2131167263;
        public static final int yes = 2131166283;
        public static final int yes_option = 2131167265;
        /**
         * zicon_earth (2131167291) picks up the zicon_ run exactly where zicon_draw_circle
         * (2131167290) left it at the end of the first block.
         */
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
         * The loyalty ids are declared in text order 0, 1, 10, 2 up to 9, and numbered in that
         * same order. zicon_loyalty_2 is therefore 2131167307, not zicon_loyalty_0 plus 2: adding
         * 2 to 2131167304 gives 2131167306, which is zicon_loyalty_10. Code that maps a level to
         * an id has to name each field.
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
         * zicon_loyalty_empty and zicon_loyalty_filled (2131167315 and 2131167316) follow
         * zicon_loyalty_9 directly. They are part of the same run, but no level number maps to
         * them.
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
        /**
         * zicon_selected_radio_button is 2131167332 and zicon_unselected_radio_button is
         * 2131167339, so the two states of one control are not neighbouring values.
         */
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
         * zicon_zomato_credits_new ends the class with 2131167343, the highest text id here.
         */
        public static final int zicon_zomato_credits_new = 2131167343;
    }

    /**
     * Holds layout ids, with values from 2130903040 to 2130903675, and every field is a
     * compile-time constant. Several names repeat ones in Ids, such as loader, photo_grid_row and
     * separator_end_to_end, but with different numbers, so LayoutRes.loader (2130903337) cannot
     * stand in for Ids.loader (2131624265).
     */
    public static final class LayoutRes
    {

        /**
         * The abc_ layouts form an unbroken run, 2130903040 through 2130903064, twenty-five values
         * in declaration order.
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
         * activity_add_booking_details (2130903067), activity_booking_history (2130903070) and the
         * other activity_ layouts are not consecutive. No field in this class holds 2130903068 or
         * 2130903069.
         */
        public static final int activity_add_booking_details = 2130903067;
        public static final int activity_booking_history = 2130903070;
        public static final int activity_booking_summary = 2130903071;
        public static final int activity_check_availability = 2130903075;
        public static final int activity_feed_back = 2130903079;
        public static final int auto_detect_location_snippet = 2130903098;
        /**
         * book_action_bar through book_res_call_fragment_layout take 2130903099 to 2130903103, and
         * booking_history_list_item continues at 2130903104.
         */
        public static final int book_action_bar = 2130903099;
        public static final int book_crystal_question = 2130903100;
        public static final int book_phone_no_list_item = 2130903101;
        public static final int book_rate_reason_item = 2130903102;
        public static final int book_res_call_fragment_layout = 2130903103;
        public static final int booking_history_list_item = 2130903104;
        /**
         * Each complete_snippet_review layout has a _for_list partner one number higher
         * (2130903150 and 2130903151). snippets_review_text and snippets_review_text_for_list
         * follow the same pattern further down (2130903592 and 2130903593).
         */
        public static final int complete_snippet_review = 2130903150;
        public static final int complete_snippet_review_for_list = 2130903151;
        public static final int country_list_item = 2130903153;
        public static final int customlabel_cell_top_aligned = 2130903165;
        public static final int customview_customlabel = 2130903166;
        public static final int customview_customlabel_with_two_text_fields = 2130903167;
        public static final int customview_like_and_comment_view = 2130903168;
        public static final int customview_zcheckbox = 2130903169;
        public static final int deals_pager_item = 2130903172;
        /**
         * The twelve design_ layouts are consecutive, 2130903174 to 2130903185.
         * design_menu_item_action_area here (2130903179) is distinct from the Ids field of the
         * same name (2131624925).
         */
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
        /**
         * fragment_booking_confirmation through fragment_country_list run from 2130903227 to
         * 2130903232, and fragment_phone_verification jumps to 2130903236.
         */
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
        /**
         * The four item_z_image_grid layouts are consecutive, 2130903298 to 2130903301, in
         * declaration order.
         */
        public static final int item_z_image_grid = 2130903298;
        public static final int item_z_image_grid_header = 2130903299;
        public static final int item_z_image_grid_loading_more = 2130903300;
        public static final int item_z_image_grid_overflow = 2130903301;
        public static final int layout_rating_bar_new = 2130903317;
        public static final int layout_share_button = 2130903328;
        public static final int loader = 2130903337;
        public static final int maps_dialog_layout = 2130903343;
        /**
         * The eight notification_ layouts are consecutive, 2130903356 to 2130903363.
         */
        public static final int notification_media_action = 2130903356;
        public static final int notification_media_cancel_action = 2130903357;
        public static final int notification_template_big_media = 2130903358;
        public static final int notification_template_big_media_narrow = 2130903359;
        public static final int notification_template_lines = 2130903360;
        public static final int notification_template_media = 2130903361;
        public static final int notification_template_part_chronometer = 2130903362;
        public static final int notification_template_part_time = 2130903363;
        /**
         * oval_button, at 2130903508, is 145 past notification_template_part_time (2130903363),
         * and each layout from here to the end lies between 2130903508 and 2130903675.
         */
        public static final int oval_button = 2130903508;
        /**
         * photo_grid_row here is 2130903511, while Ids.photo_grid_row is 2131627185. The two share
         * a name but belong to different nested classes and must not be swapped.
         */
        public static final int photo_grid_row = 2130903511;
        public static final int photo_row_layout = 2130903512;
        public static final int progress_footer = 2130903521;
        public static final int rate_book_fragment = 2130903526;
        public static final int res_call_dialog = 2130903533;
        /**
         * restaurant_phone_list_item (2130903544) is a layout id. Ids.list_res_phone and
         * Ids.phone_nos_list are separate values set in the Ids static block.
         */
        public static final int restaurant_phone_list_item = 2130903544;
        public static final int rv_item_date = 2130903556;
        public static final int section_header_item = 2130903566;
        /**
         * The three select_dialog_ layouts take 2130903569 to 2130903571, and select_guest_dialog
         * continues at 2130903572.
         */
        public static final int select_dialog_item_material = 2130903569;
        public static final int select_dialog_multichoice_material = 2130903570;
        public static final int select_dialog_singlechoice_material = 2130903571;
        public static final int select_guest_dialog = 2130903572;
        /**
         * The three separator_ layouts (2130903573 to 2130903575) share names with
         * Ids.separator_end_to_end (2131624885) and its siblings, but the numbers differ between
         * the two classes.
         */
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
        /**
         * timeslot_grid_item and timeslot_grid_item_deals are 2130903607 and 2130903608.
         * Ids.tv_timeslot and Ids.tv_slot are separate values.
         */
        public static final int timeslot_grid_item = 2130903607;
        public static final int timeslot_grid_item_deals = 2130903608;
        public static final int tooltip_textview = 2130903611;
        /**
         * webview and webview_layout are 2130903627 and 2130903628. Ids has webView, with a
         * capital V, and webView1, set to 2131627938 and 2131627936 in its static block, which are
         * different values despite the near-identical spelling.
         */
        public static final int webview = 2130903627;
        public static final int webview_layout = 2130903628;
        public static final int zedittext_title = 2130903631;
        public static final int zloader_button = 2130903633;
        public static final int zsectionheader_layout = 2130903674;
        /**
         * ztoolbar ends the class with 2130903675, the highest layout id. Ids.ztoolbar_container
         * (2131628198) is a separate value.
         */
        public static final int ztoolbar = 2130903675;
    }

    /**
     * Holds the largest set, with values from 2131623937 to 2131628222. Unlike Style, StringIds
     * and LayoutRes, it mixes two kinds of field: those with an initializer are compile-time
     * constants, and those declared without one are blank finals assigned by the static block at
     * the end of the class. From another class both kinds read the same; the difference shows only
     * where a constant expression is required.
     */
    public static final class Ids
    {
        /**
         * Uppercase names are listed first because capital letters sort before lowercase ones.
         * Several have a lowercase twin later in this class with a different value, for example
         * BOTTOM at 2131624118 against bottom at 2131623976.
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
         * CUSTOM (2131624013) and the lowercase custom further down (2131624187) are separate
         * fields, so the case a caller types decides which id it gets.
         */
        public static final int CUSTOM = 2131624013;
        public static final int CUSTOM_COLOR = 2131624079;
        public static final int CUSTOM_COLOR_WITH_ICON = 2131624080;
        /**
         * DARK and LIGHT hold 2131624050 and 2131624051, while dark and light further down hold
         * 2131624069 and 2131624070.
         */
        public static final int DARK = 2131624050;
        public static final int DEFAULT = 2131624083;
        public static final int DIRECTION = 2131624090;
        /**
         * The four DUAL_TITLE_ entries take 2131624142 to 2131624145, and the SINGLE_TITLE_
         * entries further down continue from 2131624146 to 2131624149. The eight names form one
         * consecutive run that the alphabetical listing splits in two.
         */
        public static final int DUAL_TITLE_DUAL_ICON_ACTION = 2131624142;
        public static final int DUAL_TITLE_ICON_ACTION = 2131624143;
        public static final int DUAL_TITLE_NO_ACTION = 2131624144;
        public static final int DUAL_TITLE_TEXT_ACTION = 2131624145;
        public static final int EBEBEB = 2131624096;
        public static final int EMPTY = 2131624110;
        public static final int EMPTY_CASE = 2131624106;
        public static final int END_TO_END = 2131624093;
        public static final int FACEBOOK = 2131624123;
        public static final int FILLED = 2131624111;
        /**
         * The three FLOATING_LABEL_ entries are consecutive, 2131624099 to 2131624101.
         */
        public static final int FLOATING_LABEL_HIGHLIGHT = 2131624099;
        public static final int FLOATING_LABEL_NONE = 2131624100;
        public static final int FLOATING_LABEL_NORMAL = 2131624101;

    /**
     * The shallower indentation from here does not end Ids. No closing brace comes between, so
     * these fields and the rest down to the static block belong to the same class and are reached
     * as Ids.GREY and so on.
     */
    public static final int GREY = 2131624139;
    public static final int HERO = 2131624127;
    public static final int LARGE = 2131624084;
    public static final int LARGEST = 2131624085;
    public static final int LARGE_WITH_MINI_TEXT = 2131624086;
    /**
     * LEFT (2131624112), RIGHT (2131624113), TOP (2131624119) and BOTTOM (2131624118) each have a
     * lowercase twin, left, right, top and bottom, at 2131623981, 2131623982, 2131623984 and
     * 2131623976.
     */
    public static final int LEFT = 2131624112;
    public static final int LEFT_INDENT = 2131624094;
    public static final int LIGHT = 2131624051;
    public static final int LIGHTER = 2131624121;
    public static final int LIGHT_GREY = 2131624122;
    /**
     * LIKE (2131624091) and like, declared later in this class as 2131625943, are separate fields
     * because Java names are case-sensitive.
     */
    public static final int LIKE = 2131624091;
    public static final int MICRO = 2131624128;
    public static final int MICRO_MINI = 2131624115;
    public static final int MINI = 2131624087;
    /**
     * NONE and NORMAL (2131624095 and 2131624116) are distinct from none and normal further down
     * (2131623990 and 2131623986).
     */
    public static final int NONE = 2131624095;
    public static final int NORMAL = 2131624116;
    public static final int NORMAL_TEXT_SIZE_SMALL = 2131624117;
    /**
     * NO_INTERNET_CASE, TYPE_NO_CONTENT and TYPE_SOMETHING_WRONG hold the consecutive values
     * 2131624047, 2131624048 and 2131624049, although the alphabetical listing scatters their
     * names.
     */
    public static final int NO_INTERNET_CASE = 2131624047;
    public static final int ORDER_ONLINE = 2131624081;
    public static final int OVERLAY = 2131624129;
    /**
     * PRIMARY, PRIMARY_SIZE and STANDARD are consecutive (2131624014 to 2131624016), and the
     * lowercase mini follows at 2131624017. The uppercase MINI is 2131624087 and the lowercase
     * standard is 2131624066.
     */
    public static final int PRIMARY = 2131624014;
    public static final int PRIMARY_SIZE = 2131624015;
    public static final int REGULAR = 2131624074;
    public static final int RESTAURANT_BIG = 2131624107;
    public static final int RESTAURANT_NORMAL = 2131624108;
    public static final int RESTAURANT_SMALL = 2131624109;
    public static final int RIGHT = 2131624113;
    public static final int SECTION_HEADER = 2131624130;
    public static final int SEMIBOLD = 2131624141;
    /**
     * The SINGLE_TITLE_ entries continue the DUAL_TITLE_ run, from 2131624146 to 2131624149, in
     * the same order of suffixes.
     */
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
    /**
     * TYPE_CROSS, TYPE_LEFT_ARROW and TYPE_NO_ICON take 2131624150 to 2131624152, directly after
     * SINGLE_TITLE_TEXT_ACTION at 2131624149.
     */
    public static final int TYPE_CROSS = 2131624150;
    public static final int TYPE_LEFT_ARROW = 2131624151;
    public static final int TYPE_NO_CONTENT = 2131624048;
    public static final int TYPE_NO_ICON = 2131624152;
    public static final int TYPE_SOMETHING_WRONG = 2131624049;
    public static final int UNDERLINE = 2131624135;
    public static final int USER = 2131624076;
    public static final int USER_CIRCULAR = 2131624077;
    public static final int USER_SMALL = 2131624078;
    /**
     * The three WEEK_BADGE entries are consecutive, 2131624136 to 2131624138. Dimen has
     * textview_weekbadge and related entries with values in a different range.
     */
    public static final int WEEK_BADGE = 2131624136;
    public static final int WEEK_BADGE_MICRO_MINI = 2131624137;
    public static final int WEEK_BADGE_SMALL = 2131624138;
    public static final int WHITE = 2131624140;
    /**
     * Lowercase names begin here. action0 (2131626324) starts a run of twelve consecutive values
     * that takes in cancel_action, status_bar_latest_event_content, media_actions, action_divider
     * and, further down, line1, time, chronometer, line3, text, info and end_padder, up to
     * 2131626335.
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
    /**
     * action_text (2131628206) lies between menu_items_frame_layout (2131628205) and
     * icon_menu_item_container (2131628207), and action_one and action_two follow at 2131628208
     * and 2131628209. The numbers interleave entries whose names sort far apart.
     */
    public static final int action_one = 2131628208;
    /**
     * action_share, at 2131628222, is the highest value in Ids. StringIds.action_share is
     * 2131165292, so the nested class used in the name decides which one a caller gets.
     */
    public static final int action_share = 2131628222;
    public static final int action_text = 2131628206;
    public static final int action_two = 2131628209;
    public static final int actions_icon = 2131624761;
    public static final int activity_chooser_view_content = 2131624168;
    /**
     * adjust_height and adjust_width are consecutive (2131624036 and 2131624037), with hybrid,
     * satellite and terrain following at 2131624038 to 2131624040 under names spread across the
     * listing.
     */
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
    /**
     * booking_date is a constant, 2131624297, while booking_date_text, declared below without a
     * value, is 2131624298 from the static block. Only the first can be a switch case label.
     */
    public static final int booking_date = 2131624297;
    public static final int booking_details = 2131624231;
    public static final int booking_status = 2131624294;
    public static final int bottom = 2131623976;
    public static final int bottom_layout = 2131624229;
    public static final int buttonPanel = 2131624175;
    /**
     * cancel (2131624304) is a constant, but the neighbouring cancel_container (2131624303) is a
     * blank final, so whether a field is a constant cannot be read from its number.
     */
    public static final int cancel = 2131624304;
    public static final int cancel_action = 2131626325;
    public static final int center = 2131623977;
    public static final int center_horizontal = 2131623978;
    public static final int center_vertical = 2131623979;
    public static final int check_icon = 2131626153;
    public static final int checkbox = 2131624189;
    public static final int checkbox_icon = 2131624894;
    public static final int checkbox_text = 2131624893;
    public static final int chronometer = 2131626331;
    public static final int circular = 2131624114;
    public static final int clamp = 2131624052;
    public static final int clip_horizontal = 2131624009;
    public static final int clip_vertical = 2131624010;
    public static final int collapseActionView = 2131624043;
    /**
     * The comment_snippet_ fields run from 2131627685 to 2131627691, with user_comment_snippet
     * (2131627686) and dummy_user_snippet (2131627688) woven in. comment_snippet_name sits apart
     * at 2131624745.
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
    public static final int contentPanel = 2131624181;
    public static final int content_container = 2131624775;
    public static final int copy_rated_text = 2131627728;
    public static final int custom = 2131624187;
    public static final int customPanel = 2131624186;
    public static final int custom_button = 2131625007;
    /**
     * The customlabel and customview_customlabel fields occupy 2131624872 to 2131624890 in an
     * order unrelated to their names. For example, customview_customlabel_icon_left is 2131624874
     * and customview_customlabel_icon is 2131624887.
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
    public static final int decor_content_parent = 2131624195;
    public static final int default_activity_button = 2131624171;
    /**
     * demote_common_words through omnibox_url_section hold 2131624059 to 2131624064, a run whose
     * members are scattered across the alphabetical listing.
     */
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
    /**
     * dialog_title, dialog_text and ok hold 2131626270, 2131626271 and 2131626272, so ok is part
     * of the dialog run despite its short name.
     */
    public static final int dialog_text = 2131626271;
    public static final int dialog_title = 2131626270;
    public static final int diner_details_text = 2131624237;
    public static final int diner_phone_number = 2131624321;
    public static final int disableHome = 2131623988;
    public static final int dual_title_container = 2131628202;
    public static final int dual_title_dropdown = 2131628204;
    public static final int dummy_user_snippet = 2131627688;
    public static final int edit_query = 2131624199;
    public static final int edit_text = 2131627950;
    public static final int edit_text_title = 2131627949;
    public static final int emptycase_no_content_image = 2131625002;
    public static final int emptycase_no_content_title = 2131625004;
    public static final int emptycase_no_iconfont = 2131625003;
    public static final int emptycases_no_content_text = 2131625005;
    public static final int end = 2131623980;
    public static final int end_padder = 2131626335;
    public static final int enterAlways = 2131623995;
    public static final int enterAlwaysCollapsed = 2131623996;
    public static final int exitUntilCollapsed = 2131623997;
    public static final int expand_activities_button = 2131624169;
    public static final int expanded_menu = 2131624188;
    /**
     * The featured_photo_ fields are consecutive, 2131627736 to 2131627740, but in an order
     * unrelated to their names: container first, then view, like_icon, progress_bar and caption.
     */
    public static final int featured_photo_caption = 2131627740;
    public static final int featured_photo_container = 2131627736;
    public static final int featured_photo_like_icon = 2131627738;
    public static final int featured_photo_progress_bar = 2131627739;
    public static final int featured_photo_view = 2131627737;
    public static final int fill = 2131624011;
    public static final int fill_horizontal = 2131624012;
    public static final int fill_vertical = 2131624003;
    public static final int fixed = 2131624071;
    public static final int foodie_rank_icon = 2131626169;
    public static final int get_to_restaurant = 2131624311;
    public static final int grid = 2131624161;
    public static final int highlight = 2131624041;
    /**
     * home (2131623949) and homeAsUp (2131623989) are unrelated values despite the shared prefix.
     * homeAsUp sits among disableHome, none, showCustom, showHome, showTitle and useLogo, which
     * take 2131623988 to 2131623994.
     */
    public static final int home = 2131623949;
    public static final int homeAsUp = 2131623989;
    public static final int horizontal = 2131624019;
    public static final int html = 2131624055;
    public static final int hybrid = 2131624038;
    public static final int icon = 2131624173;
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
    public static final int instant_message = 2131624033;
    public static final int intent_action = 2131624022;
    public static final int intent_activity = 2131624023;
    public static final int intent_data = 2131624024;
    public static final int intent_data_id = 2131624025;
    public static final int intent_extra_data = 2131624026;
    /**
     * The item_ fields follow a pattern of three for four of the five items: item_n is 2131627186
     * plus 3(n-1), and item_n_image is one more. item_n_like is two more for items 1 to 4 (for
     * example item_4_like is 2131627197), but item_5_like breaks it.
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
     * item_5_like is 2131627201, not 2131627200, because overflow_count holds 2131627200. A
     * formula that holds for items 1 to 4 gives the wrong id here, so each field must be named.
     */
    public static final int item_5_like = 2131627201;
    public static final int item_touch_helper_previous_elevation = 2131623954;
    public static final int label = 2131627658;
    public static final int large_icon_uri = 2131624027;
    public static final int layout_btn = 2131627647;
    public static final int layout_container = 2131625908;
    public static final int layout_content = 2131624230;
    public static final int layout_country = 2131625289;
    public static final int layout_date = 2131627518;
    public static final int layout_root = 2131625246;
    public static final int layout_status = 2131624535;
    public static final int layout_text = 2131627975;
    /**
     * The leaderboard_user_foodie_rank fields and foodie_rank_icon form one run, 2131626168 to
     * 2131626171, with foodie_rank_icon (2131626169) between the base field and its _number
     * partner.
     */
    public static final int leaderboard_user_foodie_rank = 2131626168;
    public static final int leaderboard_user_foodie_rank_number = 2131626170;
    public static final int leaderboard_user_foodie_rank_text = 2131626171;
    public static final int left = 2131623981;
    public static final int left_house = 2131624873;
    public static final int left_icon = 2131626768;
    public static final int left_icon_container = 2131628199;
    public static final int light = 2131624070;
    public static final int like = 2131625943;
    /**
     * like_and_comment_view (2131627702) is far from like_and_comment_view_likes and
     * like_and_comment_view_comments (2131624891 and 2131624892), so the shared prefix does not
     * mean shared numbering.
     */
    public static final int like_and_comment_view = 2131627702;
    public static final int like_and_comment_view_comments = 2131624892;
    public static final int like_and_comment_view_likes = 2131624891;
    /**
     * The like_snippet_ fields run downward in declaration order: count 2131627695, heart
     * 2131627694, separator 2131627693, text 2131627692.
     */
    public static final int like_snippet_count = 2131627695;
    public static final int like_snippet_heart = 2131627694;
    public static final int like_snippet_separator = 2131627693;
    public static final int like_snippet_text = 2131627692;
    public static final int like_top_separator = 2131627707;
    /**
     * line1, time, chronometer, line3, text and info take 2131626329 to 2131626334 in that order.
     * No field here is named line2.
     */
    public static final int line1 = 2131626329;
    public static final int line3 = 2131626332;
    public static final int linear = 2131624162;
    public static final int listMode = 2131623985;
    public static final int listViewContainer = 2131624932;
    public static final int list_item = 2131624172;
    public static final int list_progress = 2131626193;
    public static final int location_snippet_layout = 2131624512;
    public static final int match_global_nicknames = 2131624062;
    public static final int match_header = 2131624164;
    public static final int media_actions = 2131626327;
    public static final int menu_items_frame_layout = 2131628205;
    public static final int message_container = 2131624930;
    public static final int middle = 2131624035;
    public static final int mini = 2131624017;
    public static final int mirror = 2131624053;
    /**
     * modify_booking is the constant 2131624301. modify_booking_container is a blank final set to
     * 2131624300, and StringIds.modify_booking is 2131165767, a third value under a similar name.
     */
    public static final int modify_booking = 2131624301;
    public static final int multiply = 2131624004;
    public static final int name_address_container = 2131627721;
    public static final int navigation_header_container = 2131624921;
    public static final int never = 2131624045;
    public static final int no_content_country = 2131625292;
    public static final int no_content_layout = 2131624432;
    public static final int none = 2131623990;
    public static final int normal = 2131623986;
    public static final int normal_rating_view = 2131627729;
    public static final int number_picker = 2131627646;
    public static final int ok = 2131626272;
    public static final int omnibox_title_section = 2131624063;
    public static final int omnibox_url_section = 2131624064;
    /**
     * oval_button_layout, oval_button_icon and oval_button_text are consecutive (2131627156 to
     * 2131627158). LayoutRes.oval_button (2130903508) is a layout id with a value from a different
     * range.
     */
    public static final int oval_button_icon = 2131627157;
    public static final int oval_button_layout = 2131627156;
    public static final int oval_button_text = 2131627158;
    public static final int overflow_count = 2131627200;
    public static final int overlay = 2131624159;
    public static final int parallax = 2131624001;
    public static final int parentPanel = 2131624177;
    public static final int phone_number_container = 2131625333;
    /**
     * The five photo_actions_ fields are consecutive, 2131627696 to 2131627700, in the order like,
     * comment, share, likes, comments, not the alphabetical order shown.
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
    public static final int progress_circular = 2131623962;
    public static final int progress_footer_bar = 2131627228;
    public static final int progress_footer_view = 2131627227;
    public static final int progress_horizontal = 2131623963;
    public static final int progress_layout = 2131624431;
    public static final int radio = 2131624191;
    /**
     * The rating_primary_n and rating_secondary_n fields interleave with star1 to star5, declared
     * further down, in steps of three. star1 is 2131626086, rating_primary_1 is 2131626087 and
     * rating_secondary_1 is 2131626088, up to star5, rating_primary_5 and rating_secondary_5 at
     * 2131626098, 2131626099 and 2131626100.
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
    /**
     * refresh_button (2131625006) sits right after emptycases_no_content_text (2131625005) and
     * before custom_button (2131625007), a numeric grouping that the listing scatters.
     */
    public static final int refresh_button = 2131625006;
    public static final int repeat = 2131624054;
    /**
     * The restaurant_snippet_ fields and restaurant_photo_mask run from 2131627718 to 2131627726,
     * with name_address_container (2131627721) and iconfont_right_click_dummy (2131627722) woven
     * in.
     */
    public static final int restaurant_photo_mask = 2131627720;
    public static final int restaurant_snippet_address = 2131627725;
    public static final int restaurant_snippet_iconfont_right = 2131627726;
    public static final int restaurant_snippet_image = 2131627719;
    public static final int restaurant_snippet_name = 2131627723;
    public static final int restaurant_snippet_rating = 2131627724;
    public static final int restaurant_snippet_root = 2131627718;
    public static final int restaurant_snippet_separator = 2131624774;
    public static final int review_impression_count = 2131627704;
    /**
     * review_impressions_container and review_impression_count (2131627703 and 2131627704) differ
     * in the plural of one word, and they are separate fields.
     */
    public static final int review_impressions_container = 2131627703;

        /**
         * From here the listing mixes blank finals with constants. A blank final such as address
         * has no value in its declaration, and Java requires the static block below to assign it
         * exactly once; adding one here without a matching assignment, or assigning it twice,
         * fails to compile. The first read of such a field from another class initializes Ids, so
         * callers see 2131624313.
         */
        public static final int address;
        public static final int booking_date_text;
        /**
         * booking_description_textview (2131625243) belongs to a run with booking_status_textview
         * (2131625242), close_textview (2131625244), rv_bookings (2131625245), the constant
         * layout_root (2131625246) and bottom_blue_layout (2131625247).
         */
        public static final int booking_description_textview;
        public static final int booking_provider_image_left;
        public static final int booking_provider_image_right;
        public static final int booking_provider_text;
        public static final int booking_source_header;
        /**
         * booking_status_text (2131624295) and booking_status_description (2131624296) follow the
         * constant booking_status at 2131624294, but unlike it they cannot serve as switch labels.
         */
        public static final int booking_status_description;
        public static final int booking_status_text;
        public static final int booking_status_textview;
        public static final int booking_summary_loader;
        public static final int booking_time_textview;
        public static final int bottom_blue_layout;
        /**
         * The btn_ fields are scattered: btn_book is 2131624264, btn_book_again 2131624287,
         * btn_deal_apply 2131624913, btn_next 2131625279, btn_verify 2131625334 and
         * btn_rating_submit 2131626937. No prefix-based range covers them.
         */
        public static final int btn_book;
        public static final int btn_book_again;
        public static final int btn_deal_apply;
        public static final int btn_next;
        public static final int btn_rating_submit;
        public static final int btn_verify;
        public static final int call_restaurant;
        public static final int call_text;
        public static final int cancel_container;
        /**
         * Declared as anniversary, birthday, first_time, these checkboxes are numbered birthday
         * 2131624248, anniversary 2131624249, first_time 2131624250, so alphabetical order does
         * not give numeric order.
         */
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
        /**
         * first_name is 2131624239, first_name_title 2131624238 and first_name_text 2131624319. A
         * field and its _title partner sit next to each other, but the _text field is from a
         * distant part of the run.
         */
        public static final int first_name;
        public static final int first_name_text;
        public static final int first_name_title;
        public static final int fragment;
        public static final int how_it_works;
        /**
         * icon_back_container (2131624517) precedes icon_back (2131624518), which starts a run
         * going on through tv_menu, tv_title_top, tv_title and icon_menu up to 2131624522.
         */
        public static final int icon_back;
        public static final int icon_back_container;
        public static final int icon_deal_dot;
        public static final int icon_info;
        public static final int icon_menu;
        public static final int inner_loader;
        /**
         * iv_flag, tv_country_name and tv_country_code are consecutive, 2131624811 to 2131624813,
         * so the flag and the two country labels form one numeric group despite their names.
         */
        public static final int iv_flag;
        public static final int last_name;
        public static final int last_name_title;
        /**
         * The layout_ blank finals do not share a range: layout_address is 2131624312,
         * layout_deals_pager 2131625248 and layout_medio_notice 2131625257. Each must be named.
         */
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
        /**
         * loader here is a blank final set to 2131624265, while LayoutRes.loader is the constant
         * 2130903337, and inner_loader, layout_loader and booking_summary_loader are three more
         * separate values.
         */
        public static final int loader;
        public static final int modify_booking_container;
        public static final int modify_separator2;
        /**
         * negative_button and positive_button are 2131624525 and 2131624526, with negative first.
         * zcustomdialog_positive_button and zcustomdialog_negative_button further down are
         * 2131624933 and 2131624934, with positive first, so no fixed order links the pairs.
         */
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
        /**
         * phone_no (2131624527) starts a run of eleven consecutive values up to divider
         * (2131624537) in which root_layout, top_divider and layout_status are constants and the
         * other eight are blank finals. Whether a field is a constant does not follow from its
         * number.
         */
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
         * review_photos and the review_snippet_ fields are constants placed among blank finals.
         * They resume the run near 2131627730 that urban_spoon_rating (2131627730) and
         * zreview_tabs (2131627733) also share.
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
         * ride_with_uber (2131624317) sits between uber_progress (2131624316) and uber_title
         * (2131624318), all blank finals, with uber_button_container at 2131624315.
         */
        public static final int ride_with_uber;
        public static final int right  = 2131623982;
        public static final int right_icon_layout = 2131624514;
        public static final int right_view;
        public static final int root_layout  = 2131624530;
        public static final int root_scroll_inner_container;
        public static final int root_scroll_view;
        /**
         * The rv_ list fields sit in triples with a header before and an empty field after:
         * tv_date_header 2131625259, rv_dates 2131625260 and tv_date_empty 2131625261, then the
         * same for guests, session and time up to tv_time_empty at 2131625270. Only tv_date_header
         * is a constant.
         */
        public static final int rv_bookings;
        public static final int rv_dates;
        public static final int rv_guests;
        public static final int rv_session;
        public static final int rv_timeslots;
        public static final int satellite  = 2131624039;
        public static final int screen  = 2131624005;
        public static final int scroll  = 2131623998;
        /**
         * scrollIndicatorUp (2131624182), scrollView (2131624183), textSpacerNoButtons
         * (2131624184) and scrollIndicatorDown (2131624185) are consecutive, though listed under
         * four scattered names.
         */
        public static final int scrollIndicatorDown   = 2131624185;
        public static final int scrollIndicatorUp   = 2131624182;
        /**
         * scrollView, the constant 2131624183, and scroll_view, the blank final set to 2131624228,
         * are two fields whose names differ only in case and an underscore, so a caller must use
         * the exact spelling.
         */
        public static final int scrollView = 2131624183;
        public static final int scroll_view;
        public static final int scrollable  = 2131624072;
        /**
         * The search_ fields run from 2131624200 to 2131624210 with edit_query at 2131624199
         * before them and submit_area (2131624208) within the run. Their numbers follow an order
         * other than the names.
         */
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
        /**
         * separator_left_indent, separator_end_to_end and separator_both_side_indent are constants
         * at 2131624884 to 2131624886. separator, separator_last and separator_booking_powered are
         * blank finals from a different range.
         */
        public static final int separator_both_side_indent = 2131624886;
        public static final int separator_end_to_end = 2131624885;
        public static final int separator_last;
        public static final int separator_left_indent = 2131624884;
        /**
         * share_button_layout, check_icon, share_progress and share_text are consecutive,
         * 2131626152 to 2131626155. share_top_separator (2131625022) is outside that run.
         */
        public static final int share_button_layout           = 2131626152;
        public static final int share_progress                = 2131626154;
        public static final int share_text = 2131626155;
        public static final int share_top_separator                 = 2131625022;
        public static final int sheet  = 2131623965;
        public static final int shortcut  = 2131624190;
        public static final int showCustom = 2131623991;
        public static final int showHome  = 2131623992;
        public static final int showTitle  = 2131623993;
        /**
         * showcase_title (2131624868) and showcase_description (2131624870) are apart from
         * showcase_imageview, showcase_sub_title, showcase_action1 and showcase_action2, which
         * take 2131627673 to 2131627676.
         */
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
        /**
         * The social_ fields run from 2131627705 to 2131627717 in an order grouped by action
         * (like, comment, share) rather than by name. social_snippet itself sits apart at
         * 2131624773.
         */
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
        public static final int tabs;
        public static final int tags = 2131624324;
        public static final int tags_container;
        public static final int terms_separator;
        public static final int terms_sticky_separator;
        public static final int terms_textview;
        public static final int terms_textview_sticky;
        public static final int terrain  = 2131624040;
        /**
         * text (2131626333) and text1 and text2 (2131624028 and 2131624029) are unrelated values,
         * so the numeric suffix does not continue from the base name.
         */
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
        /**
         * toolbar_background (2131624382), toolbar_subtitle (2131628203), toolbar_overlay
         * (2131628210) and toolbar_title (2131627813) come from four separate places in the
         * numbering.
         */
        public static final int toolbar_background = 2131624382;
        public static final int toolbar_overlay = 2131628210;
        public static final int toolbar_subtitle = 2131628203;
        public static final int toolbar_title = 2131627813;
        public static final int top  = 2131623984;
        public static final int topPanel  = 2131624178;
        public static final int top_divider = 2131624533;
        public static final int top_social_snippet = 2131627701;
        public static final int touch_outside = 2131624917;
        /**
         * The tv_ fields from here are mostly blank finals assigned in the static block, with a
         * few constants among them, so a switch over them must check each field's declaration
         * before using it as a case label.
         */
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
        /**
         * tv_date_header is a constant at 2131625259, though its siblings rv_dates and
         * tv_date_empty are blank finals at 2131625260 and 2131625261.
         */
        public static final int tv_date_header  = 2131625259;
        public static final int tv_day;
        public static final int tv_deal_description;
        public static final int tv_deal_header;
        public static final int tv_deal_notice;
        public static final int tv_deal_title;
        public static final int tv_deals_available;
        public static final int tv_description;
        public static final int tv_dismiss_res_notice;
        /**
         * tv_done (2131627648) sits between layout_btn (2131627647) and view (2131627649), after
         * number_picker (2131627646).
         */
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
        /**
         * tv_slot is the constant 2131627089, while tv_timeslot is a blank final set to
         * 2131627812, just below toolbar_title at 2131627813.
         */
        public static final int tv_slot = 2131627089;
        /**
         * zloader_button_root, layout_text, tv_text and tv_subtext are consecutive, 2131627974 to
         * 2131627977, so tv_subtext is declared before tv_text but numbered after it.
         */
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
        /**
         * The user_ fields are split between two ranges: user_snippet_image_container,
         * user_snippet_image and user_photo_mask are 2131624958 to 2131624960, while the rest run
         * from 2131627741 to 2131627749.
         */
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
        /**
         * webView and webView1 are blank finals set to 2131627938 and 2131627936, with progress at
         * 2131627937 between them.
         */
        public static final int webView;
        public static final int webView1;
        public static final int wide  = 2131624067;
        public static final int withText  = 2131624046;
        public static final int wrap_content  = 2131624000;
        /**
         * zcustomdialog_title (2131624929), message_container (2131624930), zcustomdialog_message
         * (2131624931), listViewContainer (2131624932) and the two zcustomdialog_ buttons
         * (2131624933 and 2131624934) form one consecutive run.
         */
        public static final int zcustomdialog_message = 2131624931;
        public static final int zcustomdialog_negative_button = 2131624934;
        public static final int zcustomdialog_positive_button = 2131624933;
        public static final int zcustomdialog_title = 2131624929;
        /**
         * The three zimagegrid_ fields take 2131624102 to 2131624104, and CIRCULAR_BIG follows at
         * 2131624105.
         */
        public static final int zimagegrid_grid = 2131624102;
        public static final int zimagegrid_hsv = 2131624103;
        public static final int zimagegrid_hsv_mini = 2131624104;
        public static final int zloader_button_root = 2131627974;
        public static final int zprogressview = 2131625280;
        public static final int zreview_tabs = 2131627733;
        public static final int zreview_user = 2131624771;
        /**
         * ztoolbar_container (2131628198) starts a run through left_icon_container,
         * single_title_container, single_title, dual_title_container, toolbar_subtitle and
         * dual_title_dropdown to menu_items_frame_layout at 2131628205.
         */
        public static final int ztoolbar_container  = 2131628198;

        static {
            // Assigns each blank final declared above, in name order. The order carries no meaning
            // because each right-hand side is a literal and no assignment reads another field.
            // Java runs this block once, on the first use of Ids that requires initialization. A
            // field set here is not a constant expression, so it cannot appear as a switch case
            // label or annotation value even though its value never changes.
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
            // email is set to 2131624032, between contact (2131624031) and instant_message
            // (2131624033), which are constants. So case Ids.contact: compiles as a switch label
            // but case Ids.email: does not.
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
            // loader gets 2131624265, right after btn_book (2131624264). LayoutRes.loader,
            // 2130903337, is a different value from another range.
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
            progress = 2131627937;
            progress_view = 2131624284;
            radiobutton = 2131625909;
            rating_container = 2131625925;
            rating_expression = 2131627244;
            rating_low_feedback_container = 2131626929;
            reasons_layout = 2131627245;
            res_snippet = 2131624288;
            restaurant_container = 2131624769;
            ride_with_uber = 2131624317;
            right_view = 2131624529;
            root_scroll_inner_container = 2131626922;
            root_scroll_view = 2131626894;
            rv_bookings = 2131625245;
            rv_dates = 2131625260;
            rv_guests = 2131625263;
            rv_session = 2131625266;
            rv_timeslots = 2131625269;
            // scroll_view becomes 2131624228, far from scrollView's constant 2131624183 even
            // though the names nearly match.
            scroll_view = 2131624228;
            select_phone_title = 2131624531;
            separator = 2131624534;
            separator_booking_powered = 2131624332;
            separator_last = 2131624330;
            // progress_view, tabs, viewpager, btn_book_again and res_snippet take 2131624284
            // through 2131624288, consecutive numbers that the alphabetical listing scatters.
            tabs = 2131624285;
            tags_container = 2131624323;
            terms_separator = 2131624260;
            terms_sticky_separator = 2131624262;
            terms_textview = 2131624261;
            terms_textview_sticky = 2131624263;
            text_container = 2131626311;
            timeslot_separator = 2131625271;
            translucent_view = 2131627246;
            // tv_booking_date_time (2131624232) sits right after the constant booking_details
            // (2131624231) and before tv_modify (2131624233), so blank and constant fields
            // alternate within the same run.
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
            // webView and webView1 end the block. Callers reading them after Ids is initialized
            // get 2131627938 and 2131627936.
            webView = 2131627938;
            webView1 = 2131627936;
        }
    }

    /**
     * Holds drawable ids, with values from 2130837505 to 2130838387. Most are constants, but eight
     * blank finals are filled by the static block at the end of the class, and those eight cannot
     * be switch case labels.
     */
    public static final class Drawable2 {
        /**
         * The abc_ drawables form an unbroken run, 2130837505 to 2130837579, seventy-five values
         * in declaration order.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2130837505;
        public static final int abc_action_bar_item_background_material = 2130837506;
        public static final int abc_btn_borderless_material = 2130837507;
        public static final int abc_btn_check_material = 2130837508;
        /**
         * The numeric suffixes in names such as _000 and _015 are part of the names only. The ids
         * 2130837509 and 2130837510 are simply consecutive, and nothing can be derived from the
         * suffix.
         */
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
         * add_promo_notif is 2130837582, and no field here holds 2130837580 or 2130837581.
         */
        public static final int add_promo_notif = 2130837582;
        public static final int background_tab = 2130837590;
        public static final int background_white_rounded_corners = 2130837591;
        /**
         * book_icon, booking_cancel and booking_success are consecutive, 2130837641 to 2130837643.
         * StringIds.booking_success (2131165377) is a separate text id with the same name.
         */
        public static final int book_icon = 2130837641;
        public static final int booking_cancel = 2130837642;
        public static final int booking_success = 2130837643;
        public static final int celebrity_border = 2130837687;

        /**
         * The common_ drawables run without a gap from 2130837757 to 2130837798: the google
         * sign-in set takes 2130837758 to 2130837777, common_ic_googleplayservices takes
         * 2130837778, and the plus set takes 2130837779 to 2130837798.
         */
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
        /**
         * Each plus sign-in drawable is exactly 21 above the google one with the same suffix. For
         * example, icon_dark is 2130837758 in the google set and 2130837779 here, because
         * common_ic_googleplayservices sits between the two sets.
         */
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
        /**
         * dialog_left_round, dialog_right_round and dialog_top_round are consecutive, 2130837817
         * to 2130837819.
         */
        public static final int dialog_left_round = 2130837817;
        public static final int dialog_right_round = 2130837818;
        public static final int dialog_top_round = 2130837819;
        public static final int dotted_line = 2130837833;
        public static final int edit_text_bg = 2130837841;
        /**
         * The feedback_ drawables run from 2130837854 to 2130837863 in declaration order, with
         * feedback_zcustomdialog last.
         */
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
        /**
         * The gold_ drawables and goldbar_rating are consecutive, 2130837893 to 2130837897.
         */
        public static final int gold_ratingbar_empty = 2130837893;
        public static final int gold_ratingbar_filled = 2130837894;
        public static final int gold_star_empty = 2130837895;
        public static final int gold_star_filled = 2130837896;
        public static final int goldbar_rating = 2130837897;
        public static final int gradient = 2130837901;
        public static final int gradient_top = 2130837906;

        /**
         * grey_button_border is declared between gradient_top and green_border_button, but it is
         * assigned 2130837912, above green_border_button's 2130837909, so its place in the listing
         * says nothing about its number.
         */
        public static final int grey_button_border;

        public static final int green_border_button = 2130837909;
        public static final int greyscale = 2130837914;
        public static final int icon_ads_place_holder = 2130837959;
        public static final int images_background = 2130837970;
        public static final int login = 2130837980;
        public static final int met_ic_clear = 2130837996;
        /**
         * no_bookings is 2130838044 and no_content starts a run at 2130838046, with no field
         * holding 2130838045. Ids.no_content, set to 2131624267, is a separate value.
         */
        public static final int no_bookings = 2130838044;
        public static final int no_content = 2130838046;
        public static final int no_favorite_order = 2130838047;
        public static final int no_internet = 2130838048;
        public static final int no_location = 2130838049;
        /**
         * notification_icon is 2130838054, while notification_template_icon_bg is 2130838387, the
         * highest drawable here, though the two are declared side by side.
         */
        public static final int notification_icon = 2130838054;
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
        /**
         * oval_button_empty_type and oval_button_filled_type are 2130838172 and 2130838173.
         * Ids.EMPTY and Ids.FILLED (2131624110 and 2131624111) are separate values with similar
         * names.
         */
        public static final int oval_button_empty_type = 2130838172;
        public static final int oval_button_filled_type = 2130838173;

        public static final int photo_feedback_circle = 2130838198;
        public static final int photo_feedback_rounded = 2130838199;
        /**
         * rate_logo is a blank final set to 2130838240, and rate_selected_option right after it is
         * the constant 2130838241, so two consecutive numbers can need different handling in a
         * switch.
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
         * rounded_green_stroke_rect_feedback and rounded_grey_stroke_rect are blank finals set to
         * 2130838276 and 2130838277, and the constants rounded_rect_filled and
         * rounded_rect_filled_white follow at 2130838278 and 2130838279.
         */
        public static final int rounded_green_stroke_rect_feedback;

        public static final int rounded_grey_stroke_rect;

        public static final int rounded_rect_filled = 2130838278;
        public static final int rounded_rect_filled_white = 2130838279;

        /**
         * rounded_rect_unfilled_light_grey is set to 2130838281, and no field holds 2130838280.
         * The constant rounded_rect_unfilled_tinytext_color follows at 2130838282.
         */
        public static final int rounded_rect_unfilled_light_grey;

        public static final int rounded_rect_unfilled_tinytext_color = 2130838282;

        public static final int rounded_square = 2130838283;

        public static final int searchbox_shadow = 2130838290;

        /**
         * selected_deal_bg is set to 2130838292 in the static block, two above searchbox_shadow
         * (2130838290), which is a constant.
         */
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
        /**
         * timeslot_bg, timeslot_selected_bg and timeslot_unselected_bg are consecutive, 2130838321
         * to 2130838323.
         */
        public static final int timeslot_bg = 2130838321;
        public static final int timeslot_selected_bg = 2130838322;
        public static final int timeslot_unselected_bg = 2130838323;
        public static final int trans_black_with_bot_rounded_corners = 2130838325;

        /**
         * uber_icon is set to 2130838327, one below the constant universal_foreground_ripple
         * (2130838328).
         */
        public static final int uber_icon;

        public static final int universal_foreground_ripple = 2130838328;
        public static final int universal_ripple_effect = 2130838329;

        /**
         * unselected_bg is set to 2130838330, and the two constant variants after it take
         * 2130838331 and 2130838332.
         */
        public static final int unselected_bg;

        public static final int unselected_bg_without_left_top_white = 2130838331;
        public static final int unselected_bg_without_left_top_white_feedback = 2130838332;
        public static final int user_circle = 2130838333;
        public static final int user_img_bg_grey = 2130838334;
        public static final int verified_border = 2130838336;
        public static final int view_tab_notif = 2130838337;
        /**
         * zavatar and the four zbutton drawables are consecutive, 2130838363 to 2130838367.
         */
        public static final int zavatar = 2130838363;
        public static final int zbutton_background = 2130838364;
        public static final int zbutton_background_base = 2130838365;
        public static final int zbutton_background_rounded_base = 2130838366;
        public static final int zbuttonicon_background_square_base = 2130838367;
        public static final int ztextview_week_badge = 2130838385;

        // Assigned at class initialization rather than as compile-time constants
        static {
            // Each of the eight blank finals is assigned once with a literal. A caller does not
            // store these values in its own class file; it reads the field when it runs. A changed
            // number here therefore reaches such callers without recompiling them, which is not
            // true of the constants above.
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

    // Dimension resource IDs.
    public static final class Dimen
    {
        /**
         * Holds dimension ids from 2131296256 to 2131296838, with nine blank finals set in the
         * static block at the end of the class. The abc_ entries are not a single run:
         * abc_action_bar_default_height_material is 2131296325, while this content inset, listed
         * before it, is 2131296339.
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
         * abc_alert_dialog_button_bar_height, at 2131296256, is the lowest dimension id, although
         * it sits in the middle of the abc_ listing.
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
         * actionbar_primary_height is set to 2131296342 in the static block, between
         * abc_action_bar_default_padding_start_material (2131296341) and actionbar_standard_height
         * (2131296343), which are both constants. In a switch over dimension ids, case
         * Dimen.actionbar_standard_height compiles but case Dimen.actionbar_primary_height does
         * not.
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
        /**
         * bottomsheet_default_sheet_width (2131296348) is declared after bubble_padding_side
         * (2131296349), out of alphabetical order, so a scan of this class by name must not stop
         * early.
         */
        public static final int bottomsheet_default_sheet_width = 2131296348;
        public static final int camera_tray_height = 2131296525;
        public static final int camera_view_height = 2131296526;
        public static final int cardview_compat_inset_shadow = 2131296527;
        public static final int cardview_default_elevation = 2131296528;
        public static final int cardview_default_radius = 2131296529;
        public static final int cart_add_item_button_height = 2131296350;
        public static final int cart_add_item_button_width = 2131296351;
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
         * The three scroller widths are handled differently: date_scroller_width and
         * guest_scroller_width are blank finals set to 2131296580 and 2131296631, while
         * time_scroller_width further down is the constant 2131296762.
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
        public static final int dpi_1 = 2131296609;
        /**
         * The drawer_ dimensions are consecutive, 2131296610 to 2131296615, while
         * drawer_user_container_height sits apart at 2131296266.
         */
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
        public static final int guest_scroller_width;
        public static final int height1 = 2131296268;
        public static final int highlight_alpha_material_colored = 2131296632;
        public static final int highlight_alpha_material_dark    = 2131296633;
        public static final int highlight_alpha_material_light   = 2131296634;
        /**
         * iconfont_size_big (2131296372) and iconfont_size_bigger (2131296658) lie in different
         * ranges. The names suggest an order of size, but the ids carry none, and the sizes
         * themselves are not in this file.
         */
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
        /**
         * The internal_textview_ entries are listed in alphabetical order of the spelled-out
         * numbers, so eight, eighteen and eleven come first. The values follow neither the
         * spelling nor the number: nine is 2131296669, ten is 2131296392 and two is 2131296452.
         */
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
         * The padding_ entries from padding_big (2131296404) to padding_very_small (2131296415)
         * form twelve consecutive values. Six of them are blank finals and six are constants,
         * including padding_biggest, padding_huge and padding_regular.
         */
        public static final int padding_bigger;
        public static final int padding_biggest = 2131296406;
        public static final int padding_big;
        /**
         * padding_bit_small and padding_material_default (2131296702 and 2131296703) are outside
         * the 2131296404 to 2131296415 run that holds the other padding_ names.
         */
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
        /**
         * The five section_header_ padding and separator entries are consecutive, 2131296422 to
         * 2131296426. Their names sort differently from their numbers.
         */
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
         * size16 is 2131296297 and size9 is 2131296318, so the number in the name does not order
         * the ids.
         */
        public static final int size16 = 2131296297;
        public static final int size9 = 2131296318;
        public static final int social_snippet_height      = 2131296744;
        /**
         * tab_height and tab_text_size are 2131296430 and 2131296431, while tab_indicator_height
         * and tabs_indicator_height are 2131296746 and 2131296748. The last two differ by one
         * letter and are separate fields.
         */
        public static final int tab_height = 2131296430;
        public static final int tab_indicator_height      = 2131296746;
        public static final int tab_strip_text_size17     = 2131296747;
        public static final int tab_text_size = 2131296431;
        public static final int tabs_indicator_height     = 2131296748;
        /**
         * textView_rating_big, with a capital V, is listed before the textview_ names because V
         * sorts before v. It is its own field at 2131296749, and no lowercase textview_rating_big
         * exists here.
         */
        public static final int textView_rating_big  = 2131296749;
        public static final int textview_bigtext = 2131296432;
        public static final int textview_bodytext = 2131296433;
        public static final int textview_buttontext = 2131296434;
        /**
         * Each _kern entry is a separate id from its base: textview_buttontext is 2131296434 and
         * textview_buttontext_kern is 2131296751, so no offset maps one to the other.
         */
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
        /**
         * The four ttlm_default_ entries are consecutive, 2131296774 to 2131296777.
         */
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
        /**
         * The zbutton_ entries run from 2131296789 to 2131296805, except zbutton_height_large,
         * which sits apart at 2131296449.
         */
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
        /**
         * zimageview_user_height and zimageview_user_width are 2131296450 and 2131296451, apart
         * from their small and tiny variants at 2131296824 to 2131296827.
         */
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
        public static final int zwsitch_bg_stroke           = 2131296838;

        static {
            // Nine assignments, in name order, supply the blank finals above. padding_big is set
            // before padding_bigger here although the declarations list bigger first, and the
            // order is irrelevant because each right-hand side is a literal.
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

    /**
     * Holds color ids, with values from 2131492865 to 2131493165. Twelve fields are blank finals
     * assigned in the static block at the end of the class, and the rest are constants.
     */
    public static final class Color2 {
        public static final int abc_background_cache_hint_selector_material_dark = 2131493139;
        public static final int abc_background_cache_hint_selector_material_light = 2131493140;
        public static final int abc_color_highlight_material = 2131493141;
        /**
         * abc_input_method_navigation_guard, at 2131492865, is the lowest color id, with the three
         * abc_search_url_text_ state colors following at 2131492866 to 2131492868.
         */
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
         * book_primary_color is set to 2131492880 in the static block, between the constants
         * book_detail_background (2131492879) and bright_foreground_disabled_material_dark
         * (2131492881).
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
        /**
         * The color_ entries cover 2131492893 to 2131492978, and the ten blank finals among them
         * fill places in that run. For example, color_red (2131492936) sits between
         * color_primary_trans (2131492935) and color_red_dark (2131492937). A few numbers in the
         * run, such as 2131492896, have no field here.
         */
        public static final int color_absolute_black = 2131492893;
        public static final int color_accent = 2131492894;
        public static final int color_background = 2131492895;
        public static final int color_black = 2131492897;
        /**
         * The color_black_trans_ entries are numbered in the alphabetical order of their spelled
         * suffixes (eighty 2131492898, fifty 2131492899, ninety 2131492900, ten 2131492901, twenty
         * 2131492902), not by the amount the names suggest.
         */
        public static final int color_black_trans_eighty = 2131492898;
        public static final int color_black_trans_fifty = 2131492899;
        public static final int color_black_trans_ninety = 2131492900;
        public static final int color_black_trans_ten = 2131492901;
        public static final int color_black_trans_twenty = 2131492902;
        public static final int color_black_with_alpha = 2131492903;
        public static final int color_book_offers = 2131492904;
        public static final int color_button = 2131492905;
        public static final int color_button_dark = 2131492906;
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
        /**
         * color_separator_background_grey is set to 2131492942 in the static block, between the
         * constants color_separator_background_dark (2131492941) and
         * color_separator_background_light (2131492943).
         */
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
        /**
         * color_textview_bodytext and color_textview_microtext are blank finals (2131492952 and
         * 2131492956) set among constant textview colors, so a switch over the textview colors
         * cannot treat them as case labels.
         */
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
        /**
         * color_white (2131492965) is a blank final, while color_white_shade_2 right after it
         * (2131492966) is a constant.
         */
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
        /**
         * Each base sign-in text color, for example common_google_signin_btn_text_dark at
         * 2131493150, lies far from its _default, _disabled, _focused and _pressed partners, which
         * run from 2131492991 to 2131493006.
         */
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
        /**
         * The material_ colors are consecutive, 2131493078 to 2131493090, in declaration order,
         * with the numeric grey shades listed by text order (100, 300, 50, 600) rather than by
         * shade.
         */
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
         * result_heading_color is set to 2131493119, one below the constant ripple_material_dark
         * (2131493120).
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
        /**
         * switch_thumb_material_dark and switch_thumb_material_light are 2131493157 and
         * 2131493158, apart from the other switch_thumb_ entries at 2131493127 to 2131493130.
         */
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
        /**
         * The z_ colors are consecutive, 2131493159 to 2131493165. zhl_dark_custom, listed after
         * them, is 2131493138.
         */
        public static final int z_blue_text_selector = 2131493159;
        public static final int z_green_font_color_feedback = 2131493160;
        public static final int z_grey_dark_color = 2131493161;
        public static final int z_grey_light_color = 2131493162;
        public static final int z_iconfont_notification_settings = 2131493163;
        public static final int z_red_feedback = 2131493164;
        public static final int z_white_text_selector = 2131493165;
        public static final int zhl_dark_custom = 2131493138;

        static {
            // Twelve assignments, in name order, supply the blank finals above. Once Color2 has
            // been initialized, a read of color_white from another class yields 2131492965; until
            // then the first such read triggers this block.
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
     * Holds animation ids from 2130968576 to 2130968620. Three of them are blank finals assigned
     * in the static block at the end of the class.
     */
    public static final class Anim {
        /**
         * The ten abc_ animations are consecutive, 2130968576 to 2130968585.
         */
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
        /**
         * The six design_ animations take 2130968590 to 2130968595, and fab_animation follows at
         * 2130968596. No field holds 2130968586 to 2130968589.
         */
        public static final int design_bottom_sheet_slide_in = 2130968590;
        public static final int design_bottom_sheet_slide_out = 2130968591;
        public static final int design_fab_in = 2130968592;
        public static final int design_fab_out = 2130968593;
        public static final int design_snackbar_in = 2130968594;
        public static final int design_snackbar_out = 2130968595;
        public static final int fab_animation = 2130968596;
        /**
         * overshoot_interpolator_with_custom_tension (2130968605) is an animation id like the
         * others; nothing here says what it does.
         */
        public static final int overshoot_interpolator_with_custom_tension = 2130968605;
        /**
         * slide_in_bottom, slide_out_bottom and slide_up_dialog are blank finals (2130968610,
         * 2130968614 and 2130968619), and slide_out_dialog, slide_to_top and
         * slide_up_dialog_with_overshoot (2130968616, 2130968618 and 2130968620) are constants.
         */
        public static final int slide_in_bottom;
        public static final int slide_out_bottom;
        public static final int slide_out_dialog = 2130968616;
        public static final int slide_to_top = 2130968618;
        public static final int slide_up_dialog;
        public static final int slide_up_dialog_with_overshoot = 2130968620;

        static {
            // Last of the static blocks. As in the others, each assignment is a literal, so
            // slide_up_dialog becomes 2130968619 when Anim is first initialized, one below
            // slide_up_dialog_with_overshoot (2130968620), which is a constant.
            slide_in_bottom = 2130968610;
            slide_out_bottom = 2130968614;
            slide_up_dialog = 2130968619;
        }
    }
}
