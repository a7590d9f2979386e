package com.zomato.ui.android.baseClasses;

import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.toolbar.ZToolBar;

/**
 * Activity helpers that put a ZToolBar into the support action bar as its custom view. For the
 * show* methods, a Toolbar must already be set with setSupportActionBar, or they do nothing.
 */
public class ZToolBarActivity extends BaseAppCompactActivity {


    /////////////////////////////////////////////////////////////////////////////
    //////region Single Title //////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * This is used to show single title with no indentation on the left icon and with back
     * arrow on the left icon
     *
     * @param toolbar
     * @param title
     */

    public void setToolbarTitle (Toolbar toolbar, String title) {

        // Create the default action bar
        setSupportActionBar(toolbar);

        // The action bar only exists after setSupportActionBar above. If it is still null, no
        // toolbar is built.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The home-as-up arrow is turned off because the ZToolBar left icon provides back
            // navigation instead.
            actionBar.setDisplayHomeAsUpEnabled(false);

            // Load up the View
            final ZToolBar zToolBar = createSingleTitleToolbar(title, true, 0, createBackListener(), true);

            // Paint it!
            attachToolbar(actionBar, zToolBar);
        }
    }
    /**
     * This is used to show single title with no indentation on the left icon and with user config
     * right action and with back arrow on the left icon
     *
     * @param toolbar
     * @param title
     * @param actionIconText
     * @param secondActionClickListener
     */
    public void setToolbarWithAction(Toolbar toolbar, String title, String actionIconText, View.OnClickListener secondActionClickListener){

        // Create the default action bar
        setSupportActionBar(toolbar);

        // This uses the icon-action layout, with the title indented, left icon type 0, and a back
        // listener on the left icon. Content insets are not removed here.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);

            // Load up the View
            final ZToolBar zToolBar = createIconActionToolbar(title, actionIconText, secondActionClickListener, true, 0, true, createBackListener() );

            // Paint it!
            attachToolbar(actionBar, zToolBar);

        }

    }

    /**
     * This is used to show single title with no indentation on the left icon and with user config
     * right action and with back arrow on the left icon
     *
     * @param toolbar
     * @param title
     * @param actionIconText
     * @param secondActionClickListener
     */
    public void setToolbarWithActionDefaults(Toolbar toolbar, String title, String actionIconText, View.OnClickListener secondActionClickListener) {

        // Unlike setToolbarWithAction, this builds a text-action toolbar and removes the insets.
        setToolbarFull(toolbar, title, actionIconText, secondActionClickListener, true, 0, true, createBackListener());
    }

    /**
     * Sets up the toolbar completely.
     * IMPT: Only if you are able to mangle with all the parameters
     * @param toolbar
     * @param title
     * @param actionIconText
     * @param secondActionClickListener
     * @param titleLeftIndent
     * @param leftIconType
     * @param showLeftIcon
     * @param leftIconClickListener Will default to back click press if null is passed
     */
    public void setToolbarFull( Toolbar toolbar, String title, String actionIconText, View.OnClickListener secondActionClickListener, boolean titleLeftIndent, int leftIconType, boolean showLeftIcon, @Nullable View.OnClickListener leftIconClickListener) {

        // Create the default action bar
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A null left listener falls back to calling onBackPressed.
            if (leftIconClickListener == null){
                leftIconClickListener = createBackListener();
            }

            actionBar.setDisplayHomeAsUpEnabled(false);

            // Load up the View
            final ZToolBar zToolBar = createTextActionToolbar(title, actionIconText, secondActionClickListener, titleLeftIndent, leftIconType, showLeftIcon, leftIconClickListener);

             // Paint it!
            attachToolbar(actionBar, zToolBar);
            // This must run after attachToolbar, because it reads the ZToolBar's parent. Before
            // attaching, there is no Toolbar parent to cast.
            removeToolbarInsets(zToolBar);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    //////region Single Title ONLY ////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////



    /**
     * Once this is called, you need to call getCustomToolbar() to set up any other options that you
     * want to.
     * @param title
     */
    public void showTitle(String title) {

        // Title only, indented, left icon type 0, and the left icon goes back.
        showTitleWithIconAction(title, true, 0, null);
    }

    /**
     * A title-only toolbar whose left icon goes back.
     */
    public void setUpToolbar(String title) {
        showTitle(title);
    }

    /**
     * @param title
     * @param leftIndent
     * @param leftIconType
     */
    public void showTitleWithIcon(String title, boolean leftIndent, int leftIconType) {

        showTitleWithIconAction(title, leftIndent, leftIconType, null);
    }


    /**
     * Create a standard title toolbar
     *
     * @param title
     * @param leftIndent
     * @param leftIconType
     * @param leftIconClickListener If nothing is passed in, will set back click listener
     */
    public void showTitleWithIconAction(String title, boolean leftIndent, int leftIconType, @Nullable View.OnClickListener leftIconClickListener) {

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A null listener becomes a back press here. createSingleTitleToolbar also repeats
            // this fallback.
            if (leftIconClickListener == null){
                leftIconClickListener = createBackListener();
            }

            actionBar.setDisplayHomeAsUpEnabled(false);

            // Load up the View
            final ZToolBar zToolBar = createSingleTitleToolbar(title, leftIndent, leftIconType, leftIconClickListener, true);

            // Paint it!
            attachToolbar(actionBar, zToolBar);
            removeToolbarInsets(zToolBar);
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////
    ////////// Text Action Toolbar //////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////


    public void showTitleWithAction(String title, String actionIconText, View.OnClickListener secondActionClickListener){

        // Despite the name, this builds the text-action layout through showTextActionToolbar, not
        // the icon-action layout.
        showTextActionToolbar(title, actionIconText, secondActionClickListener, true, 0, true, null);

    }


    /////////////////////////////////////////////////////////////////////////////
    //////region Single Title Icon Action////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    public void showTitleWithActionDefaults(String title, String actionIconText, View.OnClickListener secondActionClickListener){
        // Builds the icon-action layout with the title indented, left icon type 0 shown, and back
        // on the left icon.
        showTitleWithActionFull(title, actionIconText, secondActionClickListener, true, 0, true, null);
    }

    public void showTitleWithActionFull(String title, String actionIconText, View.OnClickListener secondActionClickListener, boolean leftIndent, int leftIconType, boolean showLeftIcon, @Nullable View.OnClickListener leftIconClickListener){

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (leftIconClickListener == null){
                leftIconClickListener = createBackListener();
            }

            actionBar.setDisplayHomeAsUpEnabled(false);

            // Load up the View
            final ZToolBar zToolBar = createIconActionToolbar(title, actionIconText, secondActionClickListener, leftIndent, leftIconType, showLeftIcon, leftIconClickListener);

            // Paint it!
            attachToolbar(actionBar, zToolBar);
            removeToolbarInsets(zToolBar);
        }

    }

    /////////////////////////////////////////////////////////////////////////////
    //////region Single Title Text Action ////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     *
     * @param title                     title of the activity
     * @param secondActionText          Text for the second action
     * @param secondActionClickListener Click Listener for the second action
     * @param leftIndent                Indentation of the title
     * @param leftIconType              Type of the left icon
     * @param showLeftIcon              If we want to show the left side icon
     * @param leftIconClickListener     Click listener for the left icon. If null is passed, will call back press
     */
    public void showTextActionToolbar(String title, String secondActionText, View.OnClickListener secondActionClickListener, boolean leftIndent, int leftIconType, boolean showLeftIcon, @Nullable View.OnClickListener leftIconClickListener){
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            if (leftIconClickListener == null){
                leftIconClickListener = createBackListener();
            }

            actionBar.setDisplayHomeAsUpEnabled(false);

            // Load up the View
            final ZToolBar zToolBar = createTextActionToolbar(title, secondActionText, secondActionClickListener, leftIndent, leftIconType, showLeftIcon, leftIconClickListener);

             // Paint it!
            attachToolbar(actionBar, zToolBar);
            removeToolbarInsets(zToolBar);
        }
    }


    /**
     * This method is used to show single title and dual icon action on the right
     *
     * @param title
     * @param firstActionIconText
     * @param firstActionClickListener
     * @param secondActionIconText
     * @param secondActionClickListener
     * @param leftIconType
     * @param showLeftIcon
     * @param leftIconClickListener
     */
    public void showDualIconToolbar( String title,
                                     String firstActionIconText,
                                     @Nullable View.OnClickListener firstActionClickListener,
                                     String secondActionIconText,
                                     @Nullable View.OnClickListener secondActionClickListener,
                                     int leftIconType,
                                     boolean showLeftIcon,
                                     @Nullable View.OnClickListener leftIconClickListener){
        // Needs a Toolbar already set with setSupportActionBar. A null action-bar result leaves
        // the current bar unchanged.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Both action listeners may be null, and then those actions get no click handler. Only
            // the left icon falls back to back.
            if (leftIconClickListener == null){
                leftIconClickListener = createBackListener();
            }

            actionBar.setDisplayHomeAsUpEnabled(false);

            // Load up the View
            final ZToolBar zToolBar = createDualIconToolbar(title, firstActionIconText, firstActionClickListener, secondActionIconText, secondActionClickListener, leftIconType, showLeftIcon, leftIconClickListener);

            // Paint it!
            attachToolbar(actionBar, zToolBar);
            removeToolbarInsets(zToolBar);
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////
    ///////// Dual Title ///////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////


    /**
     * Primarily used for displaying a title + subtitle + action icon <br/>
     *
     * @param mainTitle
     * @param subTitle
     * @param actionIconText
     * @param actionIconListener
     * @param leftIconType
     * @param leftIconListener
     */
    public void showDualTitleToolbar(String mainTitle, String subTitle, String actionIconText, @Nullable View.OnClickListener actionIconListener, int leftIconType, View.OnClickListener leftIconListener, View.OnClickListener dualTitleContainerClickListener){
        // The container listener may be null, and then the title area gets no click handler.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // leftIconListener is not annotated @Nullable, but null is still accepted and replaced
            // with back.
            if (leftIconListener == null){
                leftIconListener = createBackListener();
            }

            actionBar.setDisplayHomeAsUpEnabled(false);

            // Load up the View
            final ZToolBar zToolBar = createDualTitleToolbar(mainTitle, subTitle, actionIconText, actionIconListener, leftIconType, leftIconListener, dualTitleContainerClickListener);

            // Paint it!
            attachToolbar(actionBar, zToolBar);
            removeToolbarInsets(zToolBar);
        }
    }



    ////////////////////////////////////////////////////////////////////////////////////
    ///////// Dual Title + Icon //////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////


    public void showDualTitleWithDefaults(String mainTitle, String subTitle, String firstActionIconText, String secondActionIconText, @Nullable View.OnClickListener firstActionIconClickListener, @Nullable View.OnClickListener secondActionIconClickListener, View.OnClickListener dualTitleContainerListener){

        // left icon type 2
        showDualTitleFull(mainTitle, subTitle, firstActionIconText, secondActionIconText, firstActionIconClickListener, secondActionIconClickListener, 2, createBackListener(), dualTitleContainerListener);
    }


    /**
     *
     * @param mainTitle
     * @param subTitle
     * @param firstActionIconText
     * @param secondActionIconText
     * @param firstActionIconClickListener      this can be null if you dont have an listener/action for the text action
     * @param secondActionIconClickListener     this can be null if you dont have an listener/action for the icon action
     * @param leftIconType
     * @param leftIconClickListener             Will default to back click press if null is passed
     * @param dualTitleContainerListener
     */
    public void showDualTitleFull(String mainTitle, String subTitle, String firstActionIconText, String secondActionIconText, @Nullable View.OnClickListener firstActionIconClickListener, @Nullable View.OnClickListener secondActionIconClickListener, int leftIconType, View.OnClickListener leftIconClickListener, View.OnClickListener dualTitleContainerListener){

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A null value falls back to back navigation, even though the parameter lacks
            // @Nullable.
            if (leftIconClickListener == null) {
                leftIconClickListener = createBackListener();
            }

            actionBar.setDisplayHomeAsUpEnabled(false);

            // Load up the View
            final ZToolBar zToolBar = createDualTitleIconToolbar(mainTitle, subTitle, firstActionIconText, firstActionIconClickListener, secondActionIconText, secondActionIconClickListener, leftIconType, leftIconClickListener, dualTitleContainerListener);

            // Paint it!
            attachToolbar(actionBar, zToolBar);
            removeToolbarInsets(zToolBar);
        }
    }


    //////////////////////////////////////////////////////////////////////////////////
    /////////// Create Toolbar Methods ///////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////


    /**
     * Create a SINGLE_TITLE_NO_ACTION toolbar. Supports all options.
     * @param title                              If you do not pass a title, we'll not set a title
     * @param leftIndent                        Indentation of the title
     * @param leftIconType                       Type of the left icon
     * @param leftIconClickListener              If null is passed, will call back press
     * @param showLeftIcon                       If you want to show the left side icon
     * @return
     */
    @NonNull
    private ZToolBar createSingleTitleToolbar(String title, boolean leftIndent, int leftIconType, View.OnClickListener leftIconClickListener, boolean showLeftIcon) {
        // Create the view
        final ZToolBar zToolBar = createToolbar(ZToolBar.ToolBarType.SINGLE_TITLE_NO_ACTION, title);

        // The indent, visibility and icon type are applied before the listener. No title is set
        // when it is null or blank.
        zToolBar.setTitleLeftIndent(leftIndent);
        zToolBar.setLeftIconVisible(showLeftIcon);
        zToolBar.setLeftIconType(leftIconType);

        // This repeats the caller's null fallback, so the left icon always has a listener.
        if (leftIconClickListener != null){
           zToolBar.setOnLeftIconClickListener(leftIconClickListener);
        }
        else{
            zToolBar.setOnLeftIconClickListener(createBackListener());
        }

        return zToolBar;
    }

    /**
     * Create a SINGLE_TITLE_ICON_ACTION toolbar. Supports setting the title and one icon action
     * @param title                              If you do not pass a title, we'll not set a title
     * @param secondActionIconText               Icon of the second action
     * @param leftIndent                        Indentation of the title
     * @param leftIconType                       Type of the left icon
     * @param leftIconClickListener              Click listener for the left icon
     * @param showLeftIcon                       If you want to show the left side icon
     * @return
     */
    @NonNull
    private ZToolBar createIconActionToolbar(String title, String secondActionIconText, @Nullable View.OnClickListener secondActionClickListener, boolean leftIndent, int leftIconType, boolean showLeftIcon, View.OnClickListener leftIconClickListener) {
        // Create the view
        final ZToolBar zToolBar = createToolbar(ZToolBar.ToolBarType.SINGLE_TITLE_ICON_ACTION, title);

        zToolBar.setTitleLeftIndent(leftIndent);
        zToolBar.setLeftIconType(leftIconType);
        zToolBar.setLeftIconVisible(showLeftIcon);
        zToolBar.setOnLeftIconClickListener(leftIconClickListener);

        // Second Action Icon
        zToolBar.setSecondActionIconFontSource(secondActionIconText);
        // This is set even when the listener is null, unlike the dual-icon and dual-title
        // builders, which skip null listeners.
        zToolBar.setOnSecondActionClickListener(secondActionClickListener);
        return zToolBar;
    }

    /**
     * Create a SINGLE_TITLE_TEXT_ACTION toolbar. Supports the title and a secondary action text
     * @param title                              If you do not pass a title, we'll not set a title
     * @param secondActionText                    Text of the second action
     * @param secondActionClickListener           Click listener for the second action
     * @param leftIndent                        Indentation of the title
     * @param leftIconType                       Type of the left icon
     * @param showLeftIcon                       If you want to show the left side icon
     * @param leftIconClickListener              Click listener for the left icon
     * @return
     */
    @NonNull
    private ZToolBar createTextActionToolbar(String title, String secondActionText, @Nullable View.OnClickListener secondActionClickListener, boolean leftIndent, int leftIconType, boolean showLeftIcon, View.OnClickListener leftIconClickListener) {
        // Create the view
        final ZToolBar zToolBar = createToolbar(ZToolBar.ToolBarType.SINGLE_TITLE_TEXT_ACTION, title);

        zToolBar.setTitleLeftIndent(leftIndent);
        zToolBar.setLeftIconType(leftIconType);
        zToolBar.setLeftIconVisible(showLeftIcon);
        zToolBar.setOnLeftIconClickListener(leftIconClickListener);

        // Text action: this shows a string on the right, where the icon builders use an icon-font
        // source.
        zToolBar.setActionString(secondActionText);
        zToolBar.setActionStringClickListener(secondActionClickListener);
        return zToolBar;
    }


    /**
     * Create a SINGLE_TITLE_DUAL_ICON_ACTION. Supports a title and two icon actions
     * @param title                              If you do not pass a title, we'll not set a title
     * @param firstActionIconText                 Icon of the first action
     * @param firstActionIconClickListener        If you do not pass a listener, no first action listener will be set
     * @param secondActionIconText               Icon of the second action
     * @param secondActionClickListener           If you do not pass a listener, no second action listener will be set
     * @param leftIconType                       Type of the left icon
     * @param showLeftIcon                       If you want to show the left side icon
     * @param leftIconClickListener              Click listener for the left icon
     * @return
     */
    @NonNull
    private ZToolBar createDualIconToolbar(String title, String firstActionIconText, @Nullable View.OnClickListener firstActionIconClickListener, String secondActionIconText, @Nullable View.OnClickListener secondActionClickListener, int leftIconType, boolean showLeftIcon, @Nullable View.OnClickListener leftIconClickListener) {

        final ZToolBar zToolBar = createToolbar(ZToolBar.ToolBarType.SINGLE_TITLE_DUAL_ICON_ACTION, title);
        if (zToolBar != null) {
            zToolBar.setLeftIconType(leftIconType);
            zToolBar.setOnLeftIconClickListener(leftIconClickListener);
            zToolBar.setLeftIconVisible(showLeftIcon);
            // The dual-icon layout always indents the title, whatever the caller wanted.
            zToolBar.setTitleLeftIndent(true);

            zToolBar.setFirstActionIconFontSource(firstActionIconText);
            zToolBar.setSecondActionIconFontSource(secondActionIconText);

            if (firstActionIconClickListener != null) {
                zToolBar.setOnFirstActionClickListener(firstActionIconClickListener);
            }

            if (secondActionClickListener != null) {
                zToolBar.setOnSecondActionClickListener(secondActionClickListener);
            }
        }
        return zToolBar;
    }

    /**
     * Create a base {@link ZToolBar} with title.
     * Does all the basic work.. <br>
     * you will need to handle call to {@link ZToolBar#setLeftIconVisible(boolean)} and {@link ZToolBar#setOnLeftIconClickListener(View.OnClickListener)}
     * @return
     */
    private ZToolBar createToolbar(ZToolBar.ToolBarType toolBarType, String title) {
        // Each call builds a new view, and any earlier custom toolbar is replaced once this one is
        // attached.
        final ZToolBar zToolBar = new ZToolBar(this, toolBarType);
        if (zToolBar != null){
            // Null or blank titles are skipped, leaving whatever default title ZToolBar has.
            if (hasText(title)) {
                zToolBar.setTitleString(title);
            }
        }
        return zToolBar;
    }

    /**
     * Create a Dual title action toolbar  <br/>
     * @param title                       If you do not pass a title, we'll not set a title
     * @param subtitle                    If you do not pass a subtitle, we'll not set a subtitle
     * @param actionText                   Action icon at the right side
     * @param actionTextListener             If you do not pass a listener, no second action will be set
     * @param leftIconType                Left Icon Type
     * @param leftIconListener            Click listener for the left icon
     * @param dualTitleContainerClickListener If you do not pass a listener, no dual title listener will be set
     * @return
     */
    @NonNull
    private ZToolBar createDualTitleToolbar(String title, String subtitle, String actionText, @Nullable View.OnClickListener actionTextListener, int leftIconType, View.OnClickListener leftIconListener, @Nullable View.OnClickListener dualTitleContainerClickListener) {
        // Create the view
        final ZToolBar zToolBar = createDualTitle(ZToolBar.ToolBarType.DUAL_TITLE_ICON_ACTION, title, subtitle);

        // Left-icon visibility is never set here, so it keeps ZToolBar's default for this type.
        zToolBar.setLeftIconType(leftIconType);
        zToolBar.setOnLeftIconClickListener(leftIconListener);
        zToolBar.setSecondActionIconFontSource(actionText);

        if (actionTextListener != null){
            zToolBar.setOnSecondActionClickListener(actionTextListener);
        }

        if (dualTitleContainerClickListener != null){
            zToolBar.setOnDualTitleContainerClickListener(dualTitleContainerClickListener);
        }

        return zToolBar;
    }

    /**
     * Create a Dual title + Icon action toolbar  <br/>
     * @param title                             If you do not pass a title, we'll not set a title
     * @param subtitle                         If you do not pass a subtitle, we'll not set a subtitle
     * @param firstActionText                   Icon of the first action
     * @param firstActionIconClickListener       If you do not pass a listener, no action will be set
     * @param secondActionIconText               Icon of the second action
     * @param secondActionIconClickListener        If you do not pass a listener, no action will be set. This is the action for the icon
     * @param leftIconType                      Left Icon Type
     * @param leftIconClickListener             Click listener for the left icon
     * @param dualTitleListener                 If you do not pass a listener, no dual title listener will be set
     * @return
     */
    @NonNull
    private ZToolBar createDualTitleIconToolbar(String title, String subtitle, String firstActionText, @Nullable View.OnClickListener firstActionIconClickListener, String secondActionIconText, @Nullable View.OnClickListener secondActionIconClickListener, int leftIconType, View.OnClickListener leftIconClickListener, View.OnClickListener dualTitleListener) {
        // Create the view
        final ZToolBar zToolBar = createDualTitle(ZToolBar.ToolBarType.DUAL_TITLE_ICON_ACTION, title, subtitle);

        // The plain dual-title builder and this one share the DUAL_TITLE_ICON_ACTION type. They
        // differ only in whether a first action is set.
        if (zToolBar != null){

            zToolBar.setLeftIconType(leftIconType);
            zToolBar.setOnLeftIconClickListener(leftIconClickListener);
            zToolBar.setFirstActionIconFontSource(firstActionText);
            zToolBar.setSecondActionIconFontSource(secondActionIconText);

            if (dualTitleListener != null){
                zToolBar.setOnDualTitleContainerClickListener(dualTitleListener);
            }

            if (firstActionIconClickListener != null){
                zToolBar.setOnFirstActionClickListener(firstActionIconClickListener);
            }

            if (secondActionIconClickListener != null){
                zToolBar.setOnSecondActionClickListener(secondActionIconClickListener);
            }
        }
        return zToolBar;
    }


    /**
     * Create a base {@link ZToolBar} with title and subtitle.
     * Does all the basic work.. <br>
     * you will need to handle call to {@link ZToolBar#setOnFirstActionClickListener(View.OnClickListener)} and {@link ZToolBar#setOnSecondActionClickListener(View.OnClickListener)}
     *
     * @param toolBarType ToolBar type
     * @param title Main Title
     * @param subtitle Sub Title
     * @return
     */
    private ZToolBar createDualTitle(ZToolBar.ToolBarType toolBarType, String title, String subtitle) {
        final ZToolBar zToolBar = new ZToolBar(this, toolBarType);
        if (zToolBar != null){

            if (hasText(title)){
                zToolBar.setTitleString(title);
            }

            // The subtitle follows the same rule as the title: null or blank values are skipped.
            if (hasText(subtitle)){
                zToolBar.setSubtitleString(subtitle);
            }

        }
        return zToolBar;
    }




    //////////////////////////////////////////////////////////////////////////////////
    /////////// END: Create Toolbar Methods //////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////



    //////////////////////////////////////////////////////////////////////////////////
    /////////// HELPER METHODS ///////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////


    private void attachToolbar(ActionBar actionBar, ZToolBar zToolBar) {
        // setCustomView alone does not show the view, so setDisplayShowCustomEnabled(true) is also
        // required.
        actionBar.setCustomView(zToolBar);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void removeToolbarInsets (ZToolBar zToolBar){
        // This assumes the custom view's parent is a Toolbar, which holds after attachToolbar into
        // a Toolbar-backed support action bar. Setting the insets to 0, 0 lets the ZToolBar span
        // the full width.
        final Toolbar parent = (Toolbar) zToolBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }


    /**
     * Retrieve the custom toolbar that you set
     *
     * @return null if we are not showing a custom toolbar
     */
    @Nullable
    public ZToolBar getCustomToolbar() {
        final ActionBar actionBar = getSupportActionBar();
        ZToolBar toolbar = null;

        if (actionBar != null) {
            final View currentView = actionBar.getCustomView();
            // Returns null when there is no action bar, no custom view, or a custom view that is
            // not a ZToolBar.
            if (currentView != null && currentView instanceof ZToolBar) {
                toolbar = (ZToolBar) currentView;
            }
        }

        return toolbar;
    }

    public void setElevated(boolean elevated) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            try {
                // Elevation is only applied on Lollipop and later. Earlier versions ignore the
                // call. false sets it to 0, and any resource failure is logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    actionBar.setElevation(
                            elevated ? ResourceUtils.getDimensionPixelOffset2(
                                    AppResources.DimenIds.elevation_regular) : 0f);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    private boolean hasText(String title) {
        // Treats null, empty and whitespace-only strings as no text.
        return !TextUtils2.isNullOrBlank((CharSequence) title);
    }

    /**
     * Create a listener that will perform back press on click
     * @return
     */
    @NonNull
    private View.OnClickListener createBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each call creates a new listener that goes through this activity's
                // onBackPressed, so overrides of it take effect.
                onBackPressed();
            }
        };
    }
}
