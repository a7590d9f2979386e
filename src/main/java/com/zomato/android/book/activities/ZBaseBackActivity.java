/*
 * Base activity for the booking screens that builds a custom action bar and routes back
 * navigation. Each show* method inflates a fresh book_action_bar layout, fills in its title, back
 * control and optional right-hand menu, then hands the view to setCustomActionBar, which installs
 * it on the support action bar. The toolbar home item and the default back icons both call
 * onBackPressed. onResume and onPause report the screen's visibility to UiHelper, so subclasses
 * that override them must call super to keep those calls paired.
 */
package com.zomato.android.book.activities;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.requests.AddBookingRequest;
import com.zomato.android.book.utils.UiHelper;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;

public class ZBaseBackActivity extends BaseAppCompactActivity {

    /**
     * Static, so it outlives any single activity instance and is shared by this class and every
     * subclass rather than stored per screen.
     */
    public static AddBookingRequest bookingRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing when the activity has no support action bar. Otherwise it hides the default
     * title and shows the given view in its place.
     */
    private void setCustomActionBar(View view) {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view);

            // remove the toolbar's default content insets
            try {
                // The view's parent is only set by setCustomView, so this step must run after it.
                // If the parent is not a Toolbar, the cast or the inset call throws, and the
                // failure is logged rather than allowed to stop the screen from building.
                Toolbar parent = (Toolbar) view.getParent();
                parent.setContentInsetsAbsolute(0, 0);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

        }

    }

    /**
     * A new view is inflated on every call, so calling it again replaces the whole bar. Inflating
     * with a null root means the layout's root layout parameters are not applied.
     */
    public void showTitleAndSubtitle(String title, String subTitle) {

        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(BookResourceIds.LayoutRes.book_action_bar, null);


        IconFont iconBack = (IconFont) view.findViewById(BookResourceIds.Ids.icon_back);
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        ZTextView tvTitle = (ZTextView) view.findViewById(BookResourceIds.Ids.tv_title);
        tvTitle.setText(title);

        // The subtitle row is shown only for a non-empty subtitle. A null or empty subtitle leaves
        // tv_title_top as the layout defines it.
        if (subTitle != null && !subTitle.isEmpty()) {
            ZTextView tvTitleTop = (ZTextView) view.findViewById(BookResourceIds.Ids.tv_title_top);
            tvTitleTop.setText(subTitle);
            view.findViewById(BookResourceIds.Ids.tv_title_top).setVisibility(View.VISIBLE);
        }

        setCustomActionBar(view);
    }

    public void showTitle(String title) {

        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(BookResourceIds.LayoutRes.book_action_bar, null);


        IconFont iconBack = (IconFont) view.findViewById(BookResourceIds.Ids.icon_back);
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        ZTextView tvTitle = (ZTextView) view.findViewById(BookResourceIds.Ids.tv_title);
        tvTitle.setText(title);

        setCustomActionBar(view);
    }

    /**
     * No back click handler is wired here, unlike the other show* methods. The menu string is
     * shown either as an icon-font glyph or as plain text, depending on isIconFont.
     */
    public void showTitleWithMenu(String title, String menu, boolean isIconFont, @Nullable View.OnClickListener clickListener) {

        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(BookResourceIds.LayoutRes.book_action_bar, null);

        ZTextView tvTitle = (ZTextView) view.findViewById(BookResourceIds.Ids.tv_title);
        tvTitle.setText(title);

        if (isIconFont) {
            IconFont icon = (IconFont) view.findViewById(BookResourceIds.Ids.icon_menu);
            icon.setVisibility(View.VISIBLE);
            icon.setText(menu);

            // With a null listener the menu control is still visible but tapping it does nothing.
            if (clickListener != null) {
                icon.setOnClickListener(clickListener);
            }
        } else {
            ZTextView tvMenu = (ZTextView) view.findViewById(BookResourceIds.Ids.tv_menu);
            tvMenu.setVisibility(View.VISIBLE);
            tvMenu.setText(menu);

            if (clickListener != null) {
                tvMenu.setOnClickListener(clickListener);
            }
        }

        setCustomActionBar(view);
    }


    /**
     * The left click handler goes on the back container rather than the glyph, so the whole
     * container area responds to taps. A null left listener falls back to onBackPressed. A null or
     * empty leftIcon keeps the layout's default glyph.
     */
    public void showFullActionBar(String leftIcon, @Nullable View.OnClickListener clickListenerLeft, String title, boolean isRightIconVisible, String rightIcon, boolean isIconFont, @Nullable View.OnClickListener clickListenerRight) {

        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(BookResourceIds.LayoutRes.book_action_bar, null);

        IconFont iconBack = (IconFont) view.findViewById(BookResourceIds.Ids.icon_back);
        View iconBackContainer = view.findViewById(BookResourceIds.Ids.icon_back_container);

        // left icon and button
        if (leftIcon != null && !leftIcon.isEmpty()) {
            iconBack.setText(leftIcon);
        }

        if(clickListenerLeft != null){
            iconBackContainer.setOnClickListener(clickListenerLeft);
        } else{
            iconBackContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // actionbar title
        ZTextView tvTitle = (ZTextView) view.findViewById(BookResourceIds.Ids.tv_title);
        tvTitle.setText(title);

        // right icon and button
        if (isRightIconVisible) {
            if (isIconFont) {
                IconFont icon = (IconFont) view.findViewById(BookResourceIds.Ids.icon_menu);
                icon.setVisibility(View.VISIBLE);
                icon.setText(rightIcon);

                if (clickListenerRight != null) {
                    icon.setOnClickListener(clickListenerRight);
                }
            } else {
                ZTextView tvMenu = (ZTextView) view.findViewById(BookResourceIds.Ids.tv_menu);
                tvMenu.setVisibility(View.VISIBLE);
                tvMenu.setText(rightIcon);

                if (clickListenerRight != null) {
                    tvMenu.setOnClickListener(clickListenerRight);
                }
            }
        }

        setCustomActionBar(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The toolbar's home button is handled as a back press; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with markHidden in onPause.
        UiHelper.markVisible(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UiHelper.markHidden(this);
    }
}
