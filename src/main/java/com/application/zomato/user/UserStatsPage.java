/*
 * Shows a user's level, points, expertise areas and view totals. onCreate reads the intent extras
 * and starts StatsLoadTask on the thread pool. The task fetches a FoodieProfile through
 * RequestCache and, back on the main thread, either passes it to populateStats or shows an error
 * view whose retry starts a new task. populateStats sizes paddings and bar widths as fractions of
 * screenWidth and builds expertise rows with addExpertiseItems; clicking a row calls
 * openExpertiseStory with the user id the task saved. Back and Up go to the home screen when the
 * source extra is "zpush" or "DeepLinkRouter" and the notification flag is false.
 */
package com.application.zomato.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.ExpertStoryDetails;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.config.UrlConfig;
import com.application.zomato.data.FoodieProfile;
import com.application.zomato.data.Points;
import com.application.zomato.main.Home;
import com.application.zomato.common.AppPrefs;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.model2.Moment;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Photo2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.ArrayList;
import java.util.Locale;

public class UserStatsPage extends ZToolBarActivity {

    String userName;
    String userThumb;
    /**
     * A boxed Boolean filled by getBoolean, which yields false when the extra is missing.
     */
    Boolean userVerified;
    int numReviews;
    LayoutInflater inflater;
    Display display;
    SharedPreferences prefs;
    /**
     * Screen width in pixels, read once in onCreate. Nearly every padding, margin and bar width
     * below is a fraction of it, e.g. a 1080 px screen gives 54 px for screenWidth/20 and 27 px
     * for screenWidth/40.
     */
    int screenWidth;
    /**
     * Empty by default; any non-empty value switches StatsLoadTask to the group notification URL.
     */
    String groupId = "";

    /**
     * Set from the "USERID" extra and reused by the retry button; stays 0 when there are no
     * extras.
     */
    int userId = 0;

    /**
     * Written on the task's worker thread and read when an expertise row is clicked. It holds the
     * id of the user whose stats are shown, not the id of the story's user.
     */
    private int expertiseUserId;
    private boolean fromNotification = false;
    /**
     * Defaults to a single space, which matches neither value that onBackPressed checks, so
     * without a "source" extra the back key behaves as usual.
     */
    private String source= " ";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.application.zomato.R.layout.user_stats);

        prefs = AppPrefs.getPreferences();
        display        = getWindowManager().getDefaultDisplay();
        screenWidth    = display.getWidth();
        inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        showTitle(ResourceUtils.getString(com.application.zomato.R.string.statistics));

        // containsKey guards only the optional extras. The stats extras below fall back to the
        // Bundle defaults (0, null, false) when absent.
        if(getIntent().getExtras() != null)
        {
            if(getIntent().getExtras().containsKey("group_id"))
            {
                groupId = getIntent().getExtras().getString("group_id");
            }
            if(getIntent().getExtras().containsKey("source"))
            {
                source = getIntent().getExtras().getString("source");
            }
            if(getIntent().getExtras().containsKey("fromShowNotification"))
                fromNotification = getIntent().getExtras().getBoolean("fromShowNotification");

        }

        if(getIntent().getExtras()!=null)
        {
            userId = getIntent().getExtras().getInt("USERID");
            userName = getIntent().getExtras().getString("stats_user_name");
            userVerified = getIntent().getExtras().getBoolean("stats_user_verified");
            userThumb = getIntent().getExtras().getString("stats_user_thumb");
            numReviews = getIntent().getExtras().getInt("stats_num_reviews");

            // The user id goes in as the task argument; doInBackground reads it from params, not
            // from the userId field. Without extras no task starts and nothing is loaded.
            new StatsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getIntent().getExtras().getInt("USERID"));
        }

    }

    @Override
    public void onBackPressed() {
        // Routes to the home screen first only when the page was not opened from a notification
        // and the source is one of these two values. super.onBackPressed() still runs afterwards
        // in every case.
        if(!fromNotification&& (source.equals("zpush")||source.equals("DeepLinkRouter"))){
            ZomatoHelper.logInfo("obp","checkin");
            Intent upIntent = new Intent(getApplicationContext(), Home.class);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                ZomatoHelper.logInfo("obp","userstats1");
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                                // Navigate up to the closest parent
                        .startActivities();
            } else {
                ZomatoHelper.logInfo("obp","userstats2");
                // CLEAR_TOP together with SINGLE_TOP brings an existing home activity forward and
                // removes the activities above it, instead of stacking a new copy.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(upIntent);
                finish();
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean check;
        switch (item.getItemId())
        {

            // The toolbar home button goes through onBackPressed, so Up follows the same push and
            // deep-link routing as the back key.
            case android.R.id.home:
                onBackPressed();
                check = true;
                break;
            default:
                check = super.onOptionsItemSelected(item);
                break;
        }
        return check;
    }

    /**
     * Runs on the main thread after a successful load. It swaps the loader for the scroll view,
     * then fills the level, points, expertise, distribution and view-count sections from stats.
     */
    private void populateStats(FoodieProfile stats) {

        findViewById(com.application.zomato.R.id.userStatsLoader).setVisibility(View.GONE);
        findViewById(com.application.zomato.R.id.top_scroll).setVisibility(View.VISIBLE);

        // Pads each side by screenWidth/20; the level bar width below subtracts screenWidth/10 to
        // allow for both sides.
        findViewById(com.application.zomato.R.id.userStatsLayout).
                setPadding(screenWidth / 20, 0, screenWidth / 20, 0);

        findViewById(com.application.zomato.R.id.textViewTotalPointsText).setPadding(0,0,0, screenWidth/40);
        findViewById(com.application.zomato.R.id.textViewNeedPointsText).setPadding(0,0,0, screenWidth/40);

        ((ZTextView)findViewById(R.id.textViewNeedPointsText)).
                setMaxWidth((screenWidth/2)-(screenWidth/40));


        findViewById(com.application.zomato.R.id.foodie_level).setPadding(0,screenWidth/10,0, screenWidth/20);
        findViewById(com.application.zomato.R.id.level_icon).setPadding(0,0,screenWidth/80,0);

        // For any language other than English, both points labels drop to the size12 dimension.
        if(!Locale.getDefault().getLanguage().equals("en")) {
            ((ZTextView)findViewById(com.application.zomato.R.id.textViewTotalPointsText)).
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.application.zomato.R.dimen.size12));
            ((ZTextView)findViewById(com.application.zomato.R.id.textViewNeedPointsText)).
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.application.zomato.R.dimen.size12));

        }

        ((ZTextView)findViewById(com.application.zomato.R.id.textViewLevelValue)).setText(stats.getCurrentLevelNum() + "");
        ((ZTextView)findViewById(com.application.zomato.R.id.textViewLevelText)).setText(stats.getCurrentLevelText());

        ((ZTextView)findViewById(com.application.zomato.R.id.textViewTotalPointsValue)).setText(stats.getTotalPoints() + "");
        ((ZTextView)findViewById(com.application.zomato.R.id.textViewNeedPointsValue)).setText(stats.getNextLevelDifference() + "");


        // The level span is points held plus points still needed, e.g. 300 earned and 200 needed
        // give 500 and a ratio of 0.6.
        double divnTotal = stats.getNextLevelDifference() + stats.getTotalPoints();
        double num = stats.getTotalPoints();

        // When both values are 0 the ratio is NaN, the comparison is false and the default bar
        // drawable stays.
        if((num/divnTotal) > 0.994 /* hack*/)
            findViewById(com.application.zomato.R.id.level_covered_perc).setBackgroundDrawable(
                    getResources().getDrawable(com.application.zomato.R.drawable.stats_level_perc_foodie_rounded));

        // Bar width is the ratio times screenWidth minus screenWidth/10. With a ratio of 0.6 on a
        // 1080 px screen that is 648 - 108 = 540 px.
        findViewById(com.application.zomato.R.id.level_covered_perc).getLayoutParams().width =
                (int)((num*(screenWidth))/divnTotal) - (screenWidth/10);

        findViewById(com.application.zomato.R.id.level_covered_perc).setPadding(screenWidth/20, 0, screenWidth/20, 0);

        // The foodie colour is expected as hex digits without '#'. A malformed value makes
        // Color.parseColor throw, and a background that is not a GradientDrawable makes its cast
        // throw. Either way the exception is logged, colours already applied stay, and the rest
        // keep their layout defaults.
        try {

            ((IconFont) findViewById(com.application.zomato.R.id.level_icon)).setTextColor(
                    Color.parseColor(("#" + stats.getFoodieColor())));
            ((ZTextView) findViewById(com.application.zomato.R.id.textViewLevelValue)).setTextColor(
                    Color.parseColor(("#" + stats.getFoodieColor())));
            ((TextView) findViewById(R.id.textViewLevelText)).setTextColor(
                    Color.parseColor(("#" + stats.getFoodieColor())));

            ((GradientDrawable)findViewById(com.application.zomato.R.id.textViewLevelText).getBackground()).
                    setStroke(3, Color.parseColor("#" + stats.getFoodieColor()));

            ((GradientDrawable)findViewById(com.application.zomato.R.id.level_covered_perc).getBackground()).
                    setColor(Color.parseColor("#" + stats.getFoodieColor()));
        }
        catch(Exception ex)
        {
            CrashReporter.logException(ex);
        }

        findViewById(R.id.points_container).setPadding(0, screenWidth/40,0, screenWidth/40);
        findViewById(R.id.view_events).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        findViewById(R.id.view_events).getLayoutParams().height = screenWidth / 8;

        findViewById(R.id.points_distribution_container).setPadding(screenWidth / 20, screenWidth / 40, screenWidth / 20, screenWidth / 40);
        findViewById(R.id.aggregate_views_container).setPadding(screenWidth / 20, screenWidth / 30, screenWidth / 20, screenWidth / 40);
        findViewById(R.id.aggregate_views_reviews_container).setPadding(0, screenWidth/80, 0, 0);
        findViewById(R.id.aggregate_views_photos_container).setPadding(0, screenWidth/80, 0, 0);
        findViewById(R.id.aggregate_views_title).setPadding(0, screenWidth/80, 0, screenWidth/80);

        findViewById(R.id.expertise_desc_cont).setPadding(screenWidth/20, screenWidth/40, screenWidth/20, 0);
        findViewById(R.id.expertise_text).setPadding(screenWidth/40,0,0,0);
        findViewById(R.id.expertise_desc).setPadding(0, screenWidth/40,0, screenWidth/40);


        ((ZTextView)findViewById(R.id.expertise_desc)).setText(buildExpertiseText(stats), TextView.BufferType.SPANNABLE);
        ((ZTextView)findViewById(R.id.expertise_desc)).setMovementMethod(LinkMovementMethod.getInstance());
        ((RelativeLayout.LayoutParams)findViewById(R.id.expertise_seperator).getLayoutParams()).setMargins(0, screenWidth/60, 0,0);


        // The possible-expertise section appears only for a non-empty list, and its rows carry
        // progress bars (isExpertise false).
        if(stats.getPossibleExpertise()!=null && !stats.getPossibleExpertise().isEmpty()) {
            findViewById(R.id.possible_expertise_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.possible_expertise_title).setPadding(screenWidth / 20, screenWidth / 40, screenWidth / 20, screenWidth / 60);
            addExpertiseItems(stats.getPossibleExpertise(), (LinearLayout) findViewById(R.id.possible_expertise_layout), false);
        }
        else
            findViewById(R.id.possible_expertise_layout).setVisibility(View.GONE);

        // Earned expertise rows show the expertise icon and plain counts instead of progress.
        if(stats.getExpertise()!=null && !stats.getExpertise().isEmpty()) {
            findViewById(R.id.expertise_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.expertise_title).setPadding(screenWidth/20, 0, screenWidth/20, 0);
            findViewById(R.id.expertise_title).getLayoutParams().height = screenWidth/10;
            addExpertiseItems(stats.getExpertise(), (LinearLayout) findViewById(R.id.expertise_layout), true);
        }
        else
            findViewById(R.id.expertise_layout).setVisibility(View.GONE);



        findViewById(R.id.points_distribution_separator).setAlpha(0.5f);
        findViewById(R.id.points_distribution_separator_2).setAlpha(0.5f);

        // The title needs at least two points-table entries and fills its format string with the
        // points of the first two; otherwise the title and the first separator are hidden. The
        // table is never null here, because the task reports success only when it is present.
        if(stats.getPointsTable()!=null && stats.getPointsTable().size() >1)
            ((ZTextView)findViewById(R.id.points_distribution_title)).setText(
                    getResources().getString(R.string.points_distribution_text,
                            stats.getPointsTable().get(0).getPoints(), stats.getPointsTable().get(1).getPoints())
            );
        else
        {
            findViewById(R.id.points_distribution_separator).setVisibility(View.GONE);
            findViewById(R.id.points_distribution_title).setVisibility(View.GONE);
        }

        // Both view totals must be non-zero. If either is 0, the whole aggregate section is
        // hidden, including the other count.
        if(stats.getAggregatePhotoViews()!=0&&stats.getAggregateReviewViews()!=0) {
            ((ZTextView) findViewById(R.id.aggregate_views_photos_count)).setText(
                    (stats.getAggregatePhotoViews() + ""));
            ((ZTextView) findViewById(R.id.aggregate_views_reviews_count)).setText(
                    (stats.getAggregateReviewViews() + ""));
        }
        else
            findViewById(R.id.aggregate_views_container).setVisibility(View.GONE);
    }

    /**
     * Appends two spaces and the learn-more label to the expertise text and makes that label
     * clickable. A tap opens a web view titled with the expertise string, pointing at a fixed
     * page.
     */
    private SpannableString buildExpertiseText(final FoodieProfile stats)
    {
        String expertiseText = stats.getExpertiseText() + "  " + getResources().getString(R.string.learn_more) ;
        String learnMoreStr = getResources().getString(R.string.learn_more);
        // indexOf finds the first occurrence of the label, so if the expertise text already
        // contains it, the span lands there. With a 10-character expertise text and a 10-character
        // label, the span covers 12 to 22.
        SpannableString ss = new SpannableString(expertiseText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(UserStatsPage.this, ZWebView.class);
                intent.putExtra("title", getResources().getString(R.string.expertise));
                intent.putExtra("url", "https://www.dining-guide.example/expertise.php");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link style first; then the underline is removed and
                // the colour set to red.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.color_red));
            }
        };
        // add clickableSpan
        if(expertiseText.indexOf(learnMoreStr) > -1)
            ss.setSpan(clickableSpan, expertiseText.indexOf(learnMoreStr) , expertiseText.indexOf(learnMoreStr) + learnMoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;

    }

    /**
     * Copies the moment's subzone, user and counts into extras for ExpertStoryDetails. Keys are
     * matched by exact string, including "exprtise_user_thumb", so renaming one means changing it
     * where it is read as well. Review and follower counts are sent as strings.
     */
    private void openExpertiseStory(Moment subzone)
    {
        Intent intent = new Intent(this, ExpertStoryDetails.class);
        intent.putExtra("expertise_subzone_name",subzone.getSubzoneName());
        intent.putExtra("expertise_subzone_id",subzone.getSubzoneId());
        // Sends expertiseUserId, the profile being viewed, rather than the moment's user id.
        intent.putExtra("expertise_user_id",expertiseUserId);
        intent.putExtra("expertise_user_name",subzone.getUser().get_name());
        intent.putExtra("exprtise_user_thumb",subzone.getUser().get_thumb_image());
        intent.putExtra("expertise_user_verified",subzone.getUser().isVerifiedUser());
        intent.putExtra("expertise_num_reviews",String.valueOf(subzone.getUser().getReviewsCount()));
        intent.putExtra("expertise_num_followers",String.valueOf(subzone.getUser().getFollowersCount()));
        intent.putExtra("expertise_hash",subzone.getUniqueHash());
        intent.putExtra("expertise_subzone_reviews",String.valueOf(subzone.getReviewsCount()));
        intent.putExtra("expertise_stats_string", subzone.getStatsString());
        // Photos are attached only when the list is non-empty. If attaching the full list runs out
        // of memory, the error is logged and a one-element list holding the first photo is sent
        // instead, while the count extra still carries getNumPhotos.
        if(subzone.getPhotos()!=null && subzone.getPhotos().size() > 0) {
            try {
                intent.putExtra("expertise_photos", subzone.getPhotos());
            } catch (OutOfMemoryError oome) {
                CrashReporter.logException(oome);
                intent.putExtra("expertise_photos", new ArrayList<Photo2>() {{
                    add(subzone.getPhotos().get(0));
                }});
            }
        }
        intent.putExtra("expertise_photos_count",subzone.getNumPhotos());
        startActivity(intent);
    }

    /**
     * Appends one row and one separator per moment to parent without clearing it first;
     * isExpertise chooses between the progress layout and the earned layout.
     */
    private void addExpertiseItems(ArrayList<Moment> subzones, LinearLayout parent, boolean isExpertise)
    {
        int pos  = 0;
        for(final Moment subzone : subzones)
        {
            // Inflated with no parent, so the root's XML layout parameters are not applied and the
            // row takes LinearLayout defaults when it is added.
            View itemView = inflater.inflate(R.layout.expertise_subzone_item, null);

            ZTextView subzoneNameView = (ZTextView) itemView.findViewById(R.id.subzone_name);
            ZTextView reviewCount = (ZTextView) itemView.findViewById(R.id.review_count);
            ZTextView photoCount = (ZTextView) itemView.findViewById(R.id.photo_count);
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.expertise_item_root);

            // Stores the moment as the tag so the click handler can read it back from the clicked
            // view.
            layout.setTag(subzone);
            subzoneNameView.setText(subzone.getSubzoneName());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener sits on the root, and findViewById on a view with the matching
                    // id returns that view itself, so this reads the tag set above.
                    Moment subzone = (Moment)(view.findViewById(R.id.expertise_item_root).getTag());
                    openExpertiseStory(subzone);
                }
            });

            if(!isExpertise)
            {
                itemView.setPadding(screenWidth/20,screenWidth/40,screenWidth/20,screenWidth/20);
                // Progress rows show current over threshold, e.g. 3 of 5 gives "3/5 " followed by
                // the localized Reviews label.
                reviewCount.setText(subzone.getReviewsCount() + "/" + subzone.getReviewThreshold() + " " + getResources().getString(R.string.Reviews));
                photoCount.setText(subzone.getNumPhotos() + "/" + subzone.getPhotoThreshold() + " " + getResources().getString(R.string.Photos));

                ((RelativeLayout.LayoutParams)itemView.findViewById(R.id.progress_bar).getLayoutParams()).setMargins(0, screenWidth/80,0,0);
                itemView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                // getProgress is read as a percentage: 50 gives 0.5.
                double prog = ((double)subzone.getProgress())/100;
                if(prog > 0.994 /* hack*/)
                    itemView.findViewById(R.id.level_covered_perc).setBackgroundDrawable(
                            getResources().getDrawable(R.drawable.progress_bar_backgorund));
                // Width is prog times 0.9 times screenWidth, so 0.5 on a 1080 px screen gives 486
                // px.
                itemView.findViewById(R.id.level_covered_perc).getLayoutParams().width =
                        (int)((prog*(9)*(screenWidth))/10);

                // A background that is not a GradientDrawable throws on the cast; the exception is
                // logged and the row keeps its default colour.
                try {

                    ((GradientDrawable)itemView.findViewById(R.id.level_covered_perc).getBackground()).
                            setColor(getResources().getColor(R.color.color_zomato_verified_blue));
                }
                catch(Exception exe) {
                    CrashReporter.logException(exe);
                }
                itemView.findViewById(R.id.expertise_icon).setVisibility(View.GONE);
            }
            else
            {
                itemView.setPadding(screenWidth/20,screenWidth/40,screenWidth/20,screenWidth/40);
                itemView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                // Earned rows count reviews with getNumReviews, while progress rows use
                // getReviewsCount.
                reviewCount.setText(subzone.getNumReviews() + " " + getResources().getString(R.string.Reviews));
                photoCount.setText(subzone.getNumPhotos() + " " + getResources().getString(R.string.Photos));
                ((RelativeLayout.LayoutParams)itemView.findViewById(R.id.expertise_icon).getLayoutParams()).
                        setMargins(0,0,screenWidth/40,0);
                itemView.findViewById(R.id.expertise_icon).setVisibility(View.VISIBLE);
            }

            parent.addView(itemView);

            View seperator = new View(getApplicationContext());
            // Each separator is nine tenths of the screen wide and the height1 dimension tall.
            LinearLayout.LayoutParams lp_seperator = new LinearLayout.LayoutParams(9 * screenWidth / 10, (int)getResources().getDimension(com.application.zomato.R.dimen.height1));
            seperator.setLayoutParams(lp_seperator);
            seperator.setBackgroundColor(getResources().getColor(com.application.zomato.R.color.color_separator_background_light));

            // The left margin is set on the params object after addView; the view keeps that same
            // object, so the margin still applies at the next layout pass.
            parent.addView(seperator);
            ((LinearLayout.LayoutParams) seperator.getLayoutParams()).setMargins(screenWidth/20, 0, 0, 0);
            pos++;
        }

    }

    /**
     * Loads stats off the main thread. An AsyncTask instance can execute only once, so the retry
     * below builds a new one.
     */
    private class StatsLoadTask extends AsyncTask<Integer,Boolean,Boolean> {

        /**
         * Written in doInBackground and read in applyResult; AsyncTask makes the worker's writes
         * visible to onPostExecute.
         */
        FoodieProfile stats;

        @Override
        protected Boolean doInBackground(Integer... params) {

            // Shadows the outer userId field; the value comes from the execute argument.
            int userId        = params[0];
            expertiseUserId = userId;
            // With a group id, user 12 and group 7 give
            // user_stats.json?user_id=12&group_id=7&request_type=notification_details followed by
            // the language parameters; otherwise only user_id and the language parameters are
            // sent. The result is cast to FoodieProfile, so any other type stored under this key
            // throws here.
            stats = (FoodieProfile) RequestCache.fetchFresh(((groupId != null && groupId.length() > 0) ? ApiClient.getBaseUrl()+"user_stats.json?user_id="+userId+"&group_id="+groupId+"&request_type=notification_details"+ NetworkUtils.getLanguageParams() : ApiClient.getBaseUrl()+"user_stats.json?user_id="+userId+NetworkUtils.getLanguageParams()), "UserStats", 86400);

            // Success needs both a profile and its points table; a profile without a table counts
            // as a failure.
            return stats != null && stats.getPointsTable() != null ? true : false;
        }

        @Override
        protected void onPreExecute() {
            findViewById(com.application.zomato.R.id.userStatsLoader).setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(Boolean result) {
            applyResult(result);
        }

        /**
         * On failure it hides the loader and scroll view and shows the empty state, choosing the
         * no-internet type when there is no connection and the generic error type otherwise.
         */
        protected void applyResult(Boolean result) {
            if(result) {

                populateStats(stats);
            } else {
                findViewById(com.application.zomato.R.id.userStatsLoader).setVisibility(View.GONE);

                final NoContentView noContentView = (NoContentView) findViewById(com.application.zomato.R.id.topfoodie_no_content_view);
                noContentView.setVisibility(View.VISIBLE);

                if (!NetworkUtils.isNetworkConnected(getApplicationContext()))
                    noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                else
                    noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);

                findViewById(R.id.top_scroll).setVisibility(View.GONE);

                noContentView.setOnRefreshClickListener(new ClickListener() {
                    @Override
                    public void onClick(@Nullable View view) {
                        // The retry hides the empty state and reuses the userId field, which holds
                        // the same "USERID" extra the first load used.
                        findViewById(com.application.zomato.R.id.userStatsLoader).setVisibility(View.VISIBLE);
                        noContentView.setVisibility(View.GONE);
                        final StatsLoadTask task = new StatsLoadTask();
                        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, userId);
                    }
                });
            }
        }
    }


    /**
     * Its single View parameter fits the signature an XML click handler needs. It opens points.php
     * under UrlConfig.webBaseUrl in a web view titled with the all-levels string.
     */
    public void all_levels_conditions(View v)
    {
        Intent intent = new Intent(UserStatsPage.this, ZWebView.class);
        intent.putExtra("title", getResources().getString(com.application.zomato.R.string.all_levels));
        intent.putExtra("url",  UrlConfig.webBaseUrl + "points.php");
        startActivity(intent);
    }


}
