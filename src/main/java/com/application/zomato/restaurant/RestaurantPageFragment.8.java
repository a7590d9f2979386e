package com.application.zomato.restaurant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.ads.spotlight.SpotlightAdapter;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.upload.UploadListener;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Review2;
import com.zomato.model.Timing;
import com.zomato.location.DeviceUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import java.util.ArrayList;
import java.util.Calendar;

public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener, SpotlightCallback, AppCallback, ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener {

    public static final String TAG = RestaurantPageFragment.class.getSimpleName();

    private Restaurant2 restaurant;
    private int reviewsCount;
    private View rootView;
    private FabMenuHolder dataCallback;
    private AppCompatActivity activity;
    private Context context;
    private ReviewsHolder mainSectionViews;
    private double cachedLatitude;

    CityInfo restaurantData;
    SpotlightAdapter adManager;
    public boolean isFirstLoad;
    public boolean adsLoaded;
    String pageSource2;
    boolean hasLocationError;

    BroadcastReceiver connectivityReceiver;

    private int restaurantId;
    private boolean hasRatingPrompt;
    private String trackingSource;


    class PhotoClickListener implements View.OnClickListener {
        int position = 0;

        /**
         * The index is fixed when the listener is built, so each thumbnail needs its own instance.
         */
        public PhotoClickListener(int index) {
            position = index;
        }

        @Override
        public void onClick(View v) {
            // Tapping the thumbnail whose position equals selectedPhotoIndex opens the full photos
            // page instead of a single photo; a selectedPhotoIndex of 0 never takes this path, so
            // the first thumbnail always opens the gallery at position 0.
            if (selectedPhotoIndex != 0 && selectedPhotoIndex == position) {
                openShowPhotos();
                trackTapEvent("opened_photos_page", "plus_thumbnail");
                trackConversion("PhotosViewed");
            } else {
                openGallery(position);
                trackTapEvent("opened_photo", trackingSource);
                trackConversion("PhotoViewed");
            }
        }
    }

    /**
     * Caches the progress bar and empty-state views found under one root view so they are looked
     * up once.
     */
    private static class ProgressHolder {
        View progressContainer;
        NoContentView noContentView;
        ZProgressView progressBar;

        ProgressHolder(View view) {
            progressContainer = view.findViewById(R.id.restaurant_progress_and_no_content);
            noContentView = (NoContentView) view.findViewById(R.id.restaurant_no_content_view);
            progressBar = (ZProgressView) view.findViewById(R.id.restaurant_progress_bar);
        }
    }

    /**
     * Caches the spotlight list and its container found under one root view.
     */
    private static class SpotlightHolder {
        ZTouchInterceptRecyclerView spotlightRecycler;
        RelativeLayout spotlightContainer;

        public SpotlightHolder(View view) {
            spotlightRecycler = (ZTouchInterceptRecyclerView) view.findViewById(R.id.spotlight_recyclerview);
            spotlightContainer = (RelativeLayout) view.findViewById(R.id.spotlight_container);
        }
    }

    /**
     * Fills the inherited fields from the cost-container layout ids rather than the ids
     * CftHolder(View) uses, so the same holder type can drive either layout.
     */
    private static class CftContainerHolder extends CftHolder {

        CftContainerHolder(View view) {
            cftText = (TextView) view.findViewById(R.id.textview_cost_container_cft);
            cftLunchText = (TextView) view.findViewById(R.id.textview_cost_container_cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.textview_cost_container_cft_string);
            cftIcon = (IconFont) view.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    private static class CftHolder {
        IconFont cftIcon;
        TextView cftText;
        TextView cftLunchText;
        TextView cftStringText;

        /**
         * Leaves every field null; used by CftContainerHolder, which assigns them itself.
         */
        CftHolder() {
        }

        CftHolder(View view) {
            cftIcon = (IconFont) view.findViewById(R.id.cft_iconview);
            cftText = (TextView) view.findViewById(R.id.cft);
            cftLunchText = (TextView) view.findViewById(R.id.cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.cft_string);
        }
    }

    /**
     * Shows the user's own review with edit controls when one exists, otherwise falls back to
     * refreshWriteReview. Does nothing once the activity is finished and destroyed, so late
     * callbacks do not touch dead views.
     */
    public void refreshMyReview() {
        if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
            Review2 review;
            // isAdded() is checked here too because ResourceUtils strings and rootView lookups are
            // only meaningful while the fragment is attached; a detached fragment falls through to
            // refreshWriteReview, which repeats the same check.
            if (restaurant.isHasMyReview() && restaurant.getMyReview() != null && isAdded()) {
                dataCallback.reviewsText.setText(ResourceUtils.getString4(R.string.edit_review_header));
                mainSectionViews.yourReviewsContainer.setVisibility(View.VISIBLE);
                ViewUtils.setVisibility(rootView.findViewById(R.id.my_reviews_seperator), View.VISIBLE);
                // The review is captured before the click listeners below so they open the review
                // that was shown, even if restaurant is later given a different review.
                review = restaurant.getMyReview();
                mainSectionViews.yourReviewSnippet.setVisibility(View.VISIBLE);
                mainSectionViews.yourReviewSnippet.bindLevel2(review, null);
                mainSectionViews.yourReviewSnippet.setOnReviewTextClickListener(new ClickListener() {
                    @Override
                    public void onClick(@Nullable View view) {
                        openIndividualReview(review.getReviewId());
                    }
                });
                mainSectionViews.yourReviewSnippet.setOnUserSnippetClickListener(new ClickListener() {
                    @Override
                    public void onClick(@Nullable View view) {
                        openUserProfile(review);
                    }
                });

                mainSectionViews.yourReviewSnippet.setActionsVisible(false);

                // The write button is hidden because a review already exists; the edit button
                // takes its place.
                ViewUtils.setVisibility(rootView.findViewById(R.id.write_review), View.GONE);
                ZButton button = (ZButton) rootView.findViewById(R.id.edit_your_review_button);

                // The edit button is shown only when this availability check passes, and is
                // otherwise hidden if it was visible, so a stale button never stays on screen.
                if (ZomatoHelper.isRestaurantAvailable(32, restaurant)) {
                    button.setVisibility(View.VISIBLE);
                    button.setCustomBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.drawable_background_line_green_feedback));
                    button.findViewById(R.id.edit_your_review_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without an access token the user is sent to the login flow instead
                            // of the editor; the tap is tracked in both cases.
                            if (ZomatoHelper.hasAccessToken())
                                editReview(restaurant, "shopfront");
                            else
                                ZomatoHelper.startZomatoActivity(false, activity);
                            trackTapEvent("started_edit_review_flow", trackingSource);
                        }
                    });
                } else if (button.getVisibility() == View.VISIBLE)
                    button.setVisibility(View.GONE);
            } else
                refreshWriteReview();
        }
    }

    /**
     * Shows the write-review button only when the user has no review of their own; in every other
     * case it is hidden.
     */
    private void refreshWriteReview() {
        if (!DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
            if (!restaurant.isHasMyReview() && isAdded()) {
                dataCallback.reviewsText.setText(ResourceUtils.getString4(R.string.write_review));
                ViewUtils.setVisibility(rootView.findViewById(R.id.write_review), View.VISIBLE);
                ViewUtils.setVisibility(rootView.findViewById(R.id.edit_your_review_button), View.GONE);
                // The click listener and icon text are set only when this availability check
                // passes; otherwise a visible button is hidden.
                if (ZomatoHelper.isRestaurantAvailable(32, restaurant)) {
                    rootView.findViewById(R.id.write_review).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without an access token the user is sent to the login flow;
                            // "AddReviewBottom" is tracked only when the review flow really
                            // starts, while the tap event is always sent.
                            if (ZomatoHelper.hasAccessToken()) {
                                startReview(restaurant, "shopfront", false);
                                trackPageEvent("AddReviewBottom");
                            } else
                                ZomatoHelper.startZomatoActivity(false, activity);
                            trackTapEvent("started_write_review_flow", trackingSource);
                        }
                    });
                    ((ZButton) rootView.findViewById(R.id.write_review)).setIconText(
                            ResourceUtils.getString4(R.string.iconfont_review_filled),
                            ZomatoHelper.capitalizeFirst(ResourceUtils.getString4(R.string.write_review)),
                            ResourceUtils.getColor2(R.color.color_white),
                            context.getResources().getDimensionPixelOffset(R.dimen.iconfont_size), true);
                } else if (rootView.findViewById(R.id.write_review).getVisibility() == View.VISIBLE)
                    rootView.findViewById(R.id.write_review).setVisibility(View.GONE);
            } else
                ViewUtils.setVisibility(rootView.findViewById(R.id.write_review), View.GONE);
        }
    }

    /**
     * Joins every non-null timing as "day: time", one per line, with no line break after the last
     * entry. Example: three entries give "Mon: x\nTue: y\nWed: z".
     */
    private SpannableStringBuilder buildTimingsText(ArrayList<Timing> timings) {
        SpannableStringBuilder setText = new SpannableStringBuilder();
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7; calendarDays maps each
        // timing's own day index into that range so the two can be compared.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < timings.size(); i++) {
            if (timings.get(i) == null)
                continue;
            // today's entry is shown in bold, without its trailing line break
            if (dayOfWeek == Restaurant2.calendarDays[timings.get(i).getDayOfTheWeek()]) {
                SpannableString boldItem;
                // The last entry gets no newline so the text does not end with an empty line; a
                // null last entry still leaves the previous entry's newline in place.
                if (i == timings.size() - 1)
                    boldItem = new SpannableString(timings.get(i).getDay() + ": " + timings.get(i).getTime());
                else
                    boldItem = new SpannableString(timings.get(i).getDay() + ": " + timings.get(i).getTime() + "\n");
                // The bold span covers only "day: time" and stops before the newline, so the break
                // itself is never styled.
                boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, new String(timings.get(i).getDay() + ": " +
                                timings.get(i).getTime()).length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                setText.append(boldItem);
            } else {
                if (i == timings.size() - 1)
                    setText.append(new SpannableString(timings.get(i).getDay() + ": " +
                            timings.get(i).getTime()));
                else
                    setText.append(new SpannableString(timings.get(i).getDay() + ": " +
                            timings.get(i).getTime() + "\n"));
            }
        }
        return setText;
    }

    /**
     * Writes the seven timings into fixed Monday-to-Sunday views by position, so the list must
     * hold at least seven entries in that order; fewer entries throw, and a null entry among the
     * first seven throws on getTime().
     */
    public void showTimings(ArrayList<Timing> timings) {

        // Read once so every comparison below uses the same day even if midnight passes during the
        // call.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        for (int i = 0; i < timings.size(); i++) {
            if (timings.get(i) == null)
                continue;
        }

        ((TextView) rootView.findViewById(R.id.timings_mon)).setText(timings.get(0).getTime());
        ((TextView) rootView.findViewById(R.id.timings_tue)).setText(timings.get(1).getTime());
        ((TextView) rootView.findViewById(R.id.timings_wed)).setText(timings.get(2).getTime());
        ((TextView) rootView.findViewById(R.id.timings_thu)).setText(timings.get(3).getTime());
        ((TextView) rootView.findViewById(R.id.timings_fri)).setText(timings.get(4).getTime());
        ((TextView) rootView.findViewById(R.id.timings_sat)).setText(timings.get(5).getTime());
        ((TextView) rootView.findViewById(R.id.timings_sun)).setText(timings.get(6).getTime());
        ((TextView) rootView.findViewById(R.id.timings_label_mon)).setText(timings.get(0).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_tue)).setText(timings.get(1).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_wed)).setText(timings.get(2).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_thu)).setText(timings.get(3).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_fri)).setText(timings.get(4).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_sat)).setText(timings.get(5).getDay());
        ((TextView) rootView.findViewById(R.id.timings_label_sun)).setText(timings.get(6).getDay());

        // Only the first entry whose day matches today is emphasised: its time and label are made
        // bold and black, and the rest keep the layout's default styling.
        if (dayOfWeek == Restaurant2.calendarDays[timings.get(0).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(0).getTime());
            // The span is applied to the whole text, so the time and label each end up fully bold.
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_mon)).setText(boldItem);

            boldItem = new SpannableString(timings.get(0).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_mon)).setText(boldItem);

            ((ZTextView) rootView.findViewById(R.id.timings_label_mon)).setFontFace(ZTextView.FontFace.BOLD);
            // Colour is set through the resource helper so it follows the app's colour resources
            // instead of a literal value.
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_mon), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_mon), R.color.color_black);

        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(1).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(1).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_tue)).setText(boldItem);

            boldItem = new SpannableString(timings.get(1).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_tue)).setText(boldItem);


            ((ZTextView) rootView.findViewById(R.id.timings_label_tue)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_tue), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_tue), R.color.color_black);
        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(2).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(2).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_wed)).setText(boldItem);

            boldItem = new SpannableString(timings.get(2).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_wed)).setText(boldItem);

            ((ZTextView) rootView.findViewById(R.id.timings_label_wed)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_wed), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_wed), R.color.color_black);
        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(3).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(3).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_thu)).setText(boldItem);

            boldItem = new SpannableString(timings.get(3).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_thu)).setText(boldItem);

            ((ZTextView) rootView.findViewById(R.id.timings_label_thu)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_thu), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_thu), R.color.color_black);
        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(4).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(4).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_fri)).setText(boldItem);

            boldItem = new SpannableString(timings.get(4).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_fri)).setText(boldItem);


            ((ZTextView) rootView.findViewById(R.id.timings_label_fri)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_fri), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_fri), R.color.color_black);
        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(5).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(5).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_sat)).setText(boldItem);

            boldItem = new SpannableString(timings.get(5).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_sat)).setText(boldItem);

            ((ZTextView) rootView.findViewById(R.id.timings_label_sat)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_sat), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_sat), R.color.color_black);
        } else if (dayOfWeek == Restaurant2.calendarDays[timings.get(6).getDayOfTheWeek()]) {
            SpannableString boldItem;
            boldItem = new SpannableString(timings.get(6).getTime());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_sun)).setText(boldItem);

            boldItem = new SpannableString(timings.get(6).getDay());
            boldItem.setSpan(new StyleSpan(Typeface.BOLD), 0, boldItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) rootView.findViewById(R.id.timings_label_sun)).setText(boldItem);


            ((ZTextView) rootView.findViewById(R.id.timings_label_sun)).setFontFace(ZTextView.FontFace.BOLD);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_sun), R.color.color_black);
            setTextColorRes((ZTextView) rootView.findViewById(R.id.timings_label_sun), R.color.color_black);
        }
    }

    /**
     * Resolves the colour resource id to a colour value before applying it, because setTextColor
     * expects the colour itself, not an id.
     */
    private void setTextColorRes(ZTextView view, int colorId) {
        view.setTextColor(ResourceUtils.getColor2(colorId));
    }

    // a position of -1 is sent as an empty value
    private void trackMenuEvent(String action, int position) {
        // Every menu event is tagged with category "menu_res" and labelled with the restaurant id,
        // so events from different restaurants can be told apart. Example: restaurantId 42 with
        // position 3 sends label "42" and value "3"; position -1 sends label "42" and an empty
        // value.
        AnalyticsTracker.sendEvent(JEvent.builder().category("menu_res").action(action).label(String.valueOf(restaurantId)).value(position == -1 ? "" : String.valueOf(position)).build());
    }

}
