package com.application.zomato;

/**
 * The attribute sets the app's custom views read with obtainStyledAttributes; the views index them
 * by position, in the order res/values/attrs_screens_b.xml declares them.
 */
public class Attributes {

    /**
     * Views read these arrays by position, so an attribute's index is its place in the XML
     * declaration. Reordering there changes what each index means.
     */
    public static class Styleable {

        /** 0 proceedShown, 1 redDescription, 2 useElevation. */
        public static final int[] ZRedView = R.styleable.ZRedView;

        /** 0 brandingText. */
        public static final int[] ZBrandingView = R.styleable.ZBrandingView;

        /** 0 footerText, 3 footerTextColor; 1 and 2 are not read by the view. */
        public static final int[] SectionFooterView = R.styleable.SectionFooterView;
    }
}
