/*
 * Holds a fixed table of named int constants inside the nested Style class and nothing else: there
 * are no methods, no instance fields and no logic that runs at any point. Callers read a value by
 * its qualified name, such as SearchResultsFragment.Style.CardView, and pass it to whatever API
 * takes it. Every field is public static final and set from a literal, so Java treats each one as
 * a compile-time constant and copies its value into the calling class when that class is compiled.
 * Editing a value here therefore has no effect on a caller until the caller is recompiled as well.
 * No two constants share a value, so each value maps back to exactly one name.
 */
package com.zomato.android.book;

/**
 * The class is final, so nothing can extend it. No constructor is declared, so Java supplies a
 * public no-argument one, but an instance would carry no state because every member is static.
 */
public final class SearchResultsFragment {

    /**
     * Being a static nested class, Style is reachable without any SearchResultsFragment instance.
     * It is final and holds only static constants, so neither subclassing nor instantiating it
     * adds anything.
     */
    public static final class Style {
        /**
         * Entries are listed in ASCII order of their names, not in order of their values. A new
         * constant can go wherever its name sorts, since Java resolves each one by name and
         * ignores declaration order. The values jump around accordingly: this first entry is
         * 0x7f0a00a3, while an entry further down is 0x7f0a0000. Every value begins with 0x7f, so
         * each fits in a positive int and compares as expected under signed comparison.
         */
        public static final int AlertDialog_AppCompat = 0x7f0a00a3;
        public static final int AlertDialog_AppCompat_Light = 0x7f0a00a4;
        public static final int Animation_AppCompat_Dialog = 0x7f0a00a5;
        public static final int Animation_AppCompat_DropDownUp = 0x7f0a00a6;
        public static final int Animation_Design_BottomSheetDialog = 0x7f0a00a7;
        /**
         * The Base_AlertDialog and Base_Animation entries take consecutive values 0x7f0a00a8
         * through 0x7f0a00ab. Do not read meaning into that run, because neighbouring names
         * elsewhere in the list are far apart.
         */
        public static final int Base_AlertDialog_AppCompat = 0x7f0a00a8;
        public static final int Base_AlertDialog_AppCompat_Light = 0x7f0a00a9;
        public static final int Base_Animation_AppCompat_Dialog = 0x7f0a00aa;
        public static final int Base_Animation_AppCompat_DropDownUp = 0x7f0a00ab;
        public static final int Base_CardView = 0x7f0a00ac;
        /**
         * This line sits above Base_DialogWindowTitle_AppCompat because 'B' (66) sorts below '_'
         * (95) in ASCII. For the same reason the values appear out of step, 0x7f0a00ae here and
         * 0x7f0a00ad on the next line.
         */
        public static final int Base_DialogWindowTitleBackground_AppCompat = 0x7f0a00ae;
        public static final int Base_DialogWindowTitle_AppCompat = 0x7f0a00ad;
        /**
         * The Base_TextAppearance values are scattered. Most fall between 0x7f0a0038 and
         * 0x7f0a0057, but others sit much lower, like 0x7f0a000c, or higher, like 0x7f0a00b1. Code
         * that looped over a numeric range would miss some of them, so refer to each constant by
         * name.
         */
        public static final int Base_TextAppearance_AppCompat = 0x7f0a0038;
        public static final int Base_TextAppearance_AppCompat_Body1 = 0x7f0a0039;
        public static final int Base_TextAppearance_AppCompat_Body2 = 0x7f0a003a;
        public static final int Base_TextAppearance_AppCompat_Button = 0x7f0a0021;
        public static final int Base_TextAppearance_AppCompat_Caption = 0x7f0a003b;
        public static final int Base_TextAppearance_AppCompat_Display1 = 0x7f0a003c;
        public static final int Base_TextAppearance_AppCompat_Display2 = 0x7f0a003d;
        public static final int Base_TextAppearance_AppCompat_Display3 = 0x7f0a003e;
        public static final int Base_TextAppearance_AppCompat_Display4 = 0x7f0a003f;
        public static final int Base_TextAppearance_AppCompat_Headline = 0x7f0a0040;
        public static final int Base_TextAppearance_AppCompat_Inverse = 0x7f0a000c;
        public static final int Base_TextAppearance_AppCompat_Large = 0x7f0a0041;
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f0a000d;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0a0042;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0a0043;
        public static final int Base_TextAppearance_AppCompat_Medium = 0x7f0a0044;
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f0a000e;
        public static final int Base_TextAppearance_AppCompat_Menu = 0x7f0a0045;
        public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7f0a00af;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0a0046;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f0a0047;
        public static final int Base_TextAppearance_AppCompat_Small = 0x7f0a0048;
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f0a000f;
        public static final int Base_TextAppearance_AppCompat_Subhead = 0x7f0a0049;
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f0a0010;
        public static final int Base_TextAppearance_AppCompat_Title = 0x7f0a004a;
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f0a0011;
        /**
         * Within the ActionBar group, the Menu name sorts first and its value, 0x7f0a0098, is
         * higher than the 0x7f0a004b to 0x7f0a004e run of the Subtitle and Title entries that
         * follow.
         */
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0a0098;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0a004b;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0a004c;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0a004d;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0a004e;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0a004f;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0a0050;
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 0x7f0a0051;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f0a0099;
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0a00b0;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0a0052;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0a0053;
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f0a0054;
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0a0055;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0a00b1;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0a0056;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0a0057;
        /**
         * The ThemeOverlay entries precede the Theme_ entries because 'O' sorts below '_'. Their
         * values, 0x7f0a00bc to 0x7f0a00c0, are nonetheless higher than the 0x7f0a0058 of
         * Base_Theme_AppCompat.
         */
        public static final int Base_ThemeOverlay_AppCompat = 0x7f0a00bc;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f0a00bd;
        public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7f0a00be;
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0a00bf;
        public static final int Base_ThemeOverlay_AppCompat_Light = 0x7f0a00c0;
        public static final int Base_Theme_AppCompat = 0x7f0a0058;
        public static final int Base_Theme_AppCompat_CompactMenu = 0x7f0a00b2;
        public static final int Base_Theme_AppCompat_Dialog = 0x7f0a0012;
        /**
         * DialogWhenLarge lands between Dialog and Dialog_Alert because 'W' (87) sorts below '_'
         * (95). Its value, 0x7f0a0002, is one of the smallest in the class.
         */
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7f0a0002;
        public static final int Base_Theme_AppCompat_Dialog_Alert = 0x7f0a00b3;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f0a00b4;
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 0x7f0a00b5;
        public static final int Base_Theme_AppCompat_Light = 0x7f0a0059;
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f0a00b6;
        public static final int Base_Theme_AppCompat_Light_Dialog = 0x7f0a0013;
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f0a0003;
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 0x7f0a00b7;
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f0a00b8;
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x7f0a00b9;
        /**
         * Segments such as V7, V11, V12, V21, V22 and V23 are part of each identifier as written.
         * Nothing in this class picks among the variants, so any selection between them is made by
         * the caller.
         */
        public static final int Base_V11_Theme_AppCompat_Dialog = 0x7f0a0014;
        public static final int Base_V11_Theme_AppCompat_Light_Dialog = 0x7f0a0015;
        public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 0x7f0a001d;
        public static final int Base_V12_Widget_AppCompat_EditText = 0x7f0a001e;
        public static final int Base_V21_Theme_AppCompat = 0x7f0a005a;
        public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f0a005b;
        public static final int Base_V21_Theme_AppCompat_Light = 0x7f0a005c;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f0a005d;
        public static final int Base_V22_Theme_AppCompat = 0x7f0a0096;
        public static final int Base_V22_Theme_AppCompat_Light = 0x7f0a0097;
        public static final int Base_V23_Theme_AppCompat = 0x7f0a009a;
        public static final int Base_V23_Theme_AppCompat_Light = 0x7f0a009b;
        public static final int Base_V7_Theme_AppCompat = 0x7f0a00c1;
        public static final int Base_V7_Theme_AppCompat_Dialog = 0x7f0a00c2;
        public static final int Base_V7_Theme_AppCompat_Light = 0x7f0a00c3;
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x7f0a00c4;
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x7f0a00c5;
        public static final int Base_V7_Widget_AppCompat_EditText = 0x7f0a00c6;
        /**
         * The Base_Widget names from here to Base_Widget_Design_TabLayout follow the same ASCII
         * ordering. For example, ButtonBar (0x7f0a0067) comes after Button (0x7f0a0063) but before
         * Button_Borderless (0x7f0a0064), since 'B' sorts below '_'.
         */
        public static final int Base_Widget_AppCompat_ActionBar = 0x7f0a00c7;
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7f0a00c8;
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f0a00c9;
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7f0a005e;
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7f0a005f;
        public static final int Base_Widget_AppCompat_ActionButton = 0x7f0a0060;
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f0a0061;
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f0a0062;
        public static final int Base_Widget_AppCompat_ActionMode = 0x7f0a00ca;
        public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7f0a00cb;
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f0a001f;
        public static final int Base_Widget_AppCompat_Button = 0x7f0a0063;
        /**
         * Note the two similar names ButtonBar_AlertDialog (0x7f0a00cd) and
         * Button_ButtonBar_AlertDialog (0x7f0a00cc). They hold different values, so they cannot be
         * used in place of each other.
         */
        public static final int Base_Widget_AppCompat_ButtonBar = 0x7f0a0067;
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0a00cd;
        public static final int Base_Widget_AppCompat_Button_Borderless = 0x7f0a0064;
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7f0a0065;
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0a00cc;
        public static final int Base_Widget_AppCompat_Button_Colored = 0x7f0a009c;
        public static final int Base_Widget_AppCompat_Button_Small = 0x7f0a0066;
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7f0a0068;
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7f0a0069;
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f0a00ce;
        /**
         * This value is 0x7f0a0000, which is 2131361792 in decimal, so it is not zero despite
         * ending in four zero digits. It is different from DialogAnimation below, which is
         * literally 0.
         */
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f0a0000;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7f0a00cf;
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f0a006a;
        public static final int Base_Widget_AppCompat_EditText = 0x7f0a0020;
        public static final int Base_Widget_AppCompat_ImageButton = 0x7f0a006b;
        public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7f0a00d0;
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f0a00d1;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0a00d2;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f0a006c;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0a006d;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f0a006e;
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7f0a006f;
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0a0070;
        public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7f0a0071;
        public static final int Base_Widget_AppCompat_ListView = 0x7f0a0072;
        public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7f0a0073;
        public static final int Base_Widget_AppCompat_ListView_Menu = 0x7f0a0074;
        public static final int Base_Widget_AppCompat_PopupMenu = 0x7f0a0075;
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f0a0076;
        public static final int Base_Widget_AppCompat_PopupWindow = 0x7f0a00d3;
        /**
         * ProgressBar and ProgressBar_Horizontal take 0x7f0a0016 and 0x7f0a0017, which belong to
         * the low block that also holds the Base_V11 and Platform_V11 entries.
         */
        public static final int Base_Widget_AppCompat_ProgressBar = 0x7f0a0016;
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f0a0017;
        public static final int Base_Widget_AppCompat_RatingBar = 0x7f0a0077;
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 0x7f0a009d;
        public static final int Base_Widget_AppCompat_RatingBar_Small = 0x7f0a009e;
        public static final int Base_Widget_AppCompat_SearchView = 0x7f0a00d4;
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = 0x7f0a00d5;
        public static final int Base_Widget_AppCompat_SeekBar = 0x7f0a0078;
        public static final int Base_Widget_AppCompat_Spinner = 0x7f0a0079;
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x7f0a0004;
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7f0a007a;
        public static final int Base_Widget_AppCompat_Toolbar = 0x7f0a00d6;
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0a007b;
        public static final int Base_Widget_Design_TabLayout = 0x7f0a00d7;
        /**
         * Names without a Base_ prefix start here. CardView has 0x7f0a009f, while its Dark and
         * Light forms jump to 0x7f0a00d8 and 0x7f0a00d9.
         */
        public static final int CardView = 0x7f0a009f;
        public static final int CardView_Dark = 0x7f0a00d8;
        public static final int CardView_Light = 0x7f0a00d9;
        public static final int DatePickerTheme = 0x7f0a007c;
        /**
         * This is the only constant set to 0. An int field or array slot that was never assigned
         * also reads 0, so a caller cannot tell this constant apart from an unset value by the
         * number alone.
         */
        public static final int DialogAnimation = 0;
        /**
         * DialogAnimationWithOvershoot and DialogSlideAnim hold 0x7f0a00e1 and 0x7f0a00e2. Neither
         * sits next to DialogAnimation's 0, despite the shared name prefix.
         */
        public static final int DialogAnimationWithOvershoot = 0x7f0a00e1;
        public static final int DialogSlideAnim = 0x7f0a00e2;
        public static final int DrawerArrowStyle = 0x7f0a00e4;
        public static final int MyTheme_ActionMode = 0x7f0a00e8;
        /**
         * The Platform_ entries split into three separate runs: 0x7f0a0018 to 0x7f0a001c,
         * 0x7f0a0022 to 0x7f0a0023, and 0x7f0a007f to 0x7f0a0081.
         */
        public static final int Platform_AppCompat = 0x7f0a0018;
        public static final int Platform_AppCompat_Light = 0x7f0a0019;
        public static final int Platform_ThemeOverlay_AppCompat = 0x7f0a007f;
        public static final int Platform_ThemeOverlay_AppCompat_Dark = 0x7f0a0080;
        public static final int Platform_ThemeOverlay_AppCompat_Light = 0x7f0a0081;
        public static final int Platform_V11_AppCompat = 0x7f0a001a;
        public static final int Platform_V11_AppCompat_Light = 0x7f0a001b;
        public static final int Platform_V14_AppCompat = 0x7f0a0022;
        public static final int Platform_V14_AppCompat_Light = 0x7f0a0023;
        public static final int Platform_Widget_AppCompat_Spinner = 0x7f0a001c;
        public static final int ReviewRatingBar = 0x7f0a00ea;
        /**
         * The RtlOverlay entries fill 0x7f0a0029 through 0x7f0a0034 with no gap, but not in
         * listing order, as the SearchView_MagIcon entry shows.
         */
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 0x7f0a0029;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f0a002a;
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 0x7f0a002b;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f0a002c;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f0a002d;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f0a002e;
        /**
         * SearchView_MagIcon is listed before the Search_DropDown entries because 'V' sorts below
         * '_'. Its value, 0x7f0a0034, is still above their 0x7f0a002f to 0x7f0a0033.
         */
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f0a0034;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f0a002f;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f0a0030;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f0a0031;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f0a0032;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f0a0033;
        /**
         * The two RtlUnderlay values, 0x7f0a0035 and 0x7f0a0036, continue directly after the
         * RtlOverlay block ends at 0x7f0a0034.
         */
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 0x7f0a0035;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 0x7f0a0036;
        /**
         * From here to the end of the class, each value is one higher than the line above. The run
         * goes from 0x7f0a00f0 through 0x7f0a011c, which is 45 entries in name order. For example,
         * Body1 at 0x7f0a00f1 is one past this entry, and Title_Inverse at 0x7f0a010b is the 28th
         * entry of the run.
         */
        public static final int TextAppearance_AppCompat = 0x7f0a00f0;
        public static final int TextAppearance_AppCompat_Body1 = 0x7f0a00f1;
        public static final int TextAppearance_AppCompat_Body2 = 0x7f0a00f2;
        public static final int TextAppearance_AppCompat_Button = 0x7f0a00f3;
        public static final int TextAppearance_AppCompat_Caption = 0x7f0a00f4;
        public static final int TextAppearance_AppCompat_Display1 = 0x7f0a00f5;
        public static final int TextAppearance_AppCompat_Display2 = 0x7f0a00f6;
        public static final int TextAppearance_AppCompat_Display3 = 0x7f0a00f7;
        public static final int TextAppearance_AppCompat_Display4 = 0x7f0a00f8;
        public static final int TextAppearance_AppCompat_Headline = 0x7f0a00f9;
        public static final int TextAppearance_AppCompat_Inverse = 0x7f0a00fa;
        public static final int TextAppearance_AppCompat_Large = 0x7f0a00fb;
        public static final int TextAppearance_AppCompat_Large_Inverse = 0x7f0a00fc;
        /**
         * The two Light SearchResult entries, 0x7f0a00fd and 0x7f0a00fe, come before the non-Light
         * SearchResult pair at 0x7f0a0104 and 0x7f0a0105. This follows only from 'L' sorting below
         * 'M', 'S' and 'T'.
         */
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f0a00fd;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f0a00fe;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0a00ff;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0a0100;
        public static final int TextAppearance_AppCompat_Medium = 0x7f0a0101;
        public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7f0a0102;
        public static final int TextAppearance_AppCompat_Menu = 0x7f0a0103;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0a0104;
        public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f0a0105;
        public static final int TextAppearance_AppCompat_Small = 0x7f0a0106;
        public static final int TextAppearance_AppCompat_Small_Inverse = 0x7f0a0107;
        public static final int TextAppearance_AppCompat_Subhead = 0x7f0a0108;
        public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7f0a0109;
        public static final int TextAppearance_AppCompat_Title = 0x7f0a010a;
        public static final int TextAppearance_AppCompat_Title_Inverse = 0x7f0a010b;
        /**
         * The Widget_ entries keep the run unbroken. ActionBar_Menu at 0x7f0a010c is followed by
         * the ActionBar, ActionMode, Button, DropDownItem, PopupMenu, Switch and
         * TextView_SpinnerItem names, each one step higher.
         */
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0a010c;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0a010d;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0a010e;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0a010f;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0a0110;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0a0111;
        /**
         * Unlike the Base_ set, this group has an Inverse form for the ActionMode Subtitle and
         * Title, at 0x7f0a0112 and 0x7f0a0114. Each sits directly after its plain form.
         */
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f0a0112;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0a0113;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f0a0114;
        public static final int TextAppearance_AppCompat_Widget_Button = 0x7f0a0115;
        public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f0a0116;
        public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0a0117;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0a0118;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0a0119;
        public static final int TextAppearance_AppCompat_Widget_Switch = 0x7f0a011a;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0a011b;
        /**
         * 0x7f0a011c is the highest value in the class, and this is the only TextAppearance_Design
         * entry. It ends the consecutive run that starts at TextAppearance_AppCompat.
         */
        public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 0x7f0a011c;
    }
}
