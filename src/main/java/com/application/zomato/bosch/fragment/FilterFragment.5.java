package com.application.zomato.bosch.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.app.DebugLog;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.filter.SearchFilters;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import java.util.ArrayList;
import java.util.Calendar;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, com.application.zomato.callbacks.SearchCallback,
        com.application.zomato.app.listeners.LocationCallback, com.application.zomato.app.listeners.LocationStateListener,
        com.application.zomato.upload.UploadListener {

    private Activity activity;

    public RelativeLayout filterLayout;
    public boolean isLoading;
    public boolean isRefreshing;
    // Animation vars
    public int panelState;
    public SearchFilters filterState;

    //Filter menu views
    public TextView cuisinesText;
    public int selectedIndex;
    public int cuisinesState;
    public final int pageSize;
    boolean fromSearchResults;
    private int loadingState;
    private int hasNoMoreResults;
    // time vars
    private int minute;
    private int hour;
    private int screenWidth;
    private int screenHeight;
    // Locations page
    private RelativeLayout locationContainer;
    private RelativeLayout cuisinePage;
    private ListView listView;
    private LinearLayout chipContainer;
    private LinearLayout chipRow;
    private SearchFilters cuisineFilter;
    ArrayList<Object> filterItems;
    private RestInfoAdapter adapter;
    String entityType2;
    private final String tag;
    private ArrayList<String> activeFilterNames;
    private ArrayList<String> areaNames;
    private ArrayList<String> amenityNames;

    private boolean isCameraSettled;
    private boolean animating2;
    public boolean hasMore2;

    private void setupLocationHeader(View locationPage) {

        // The location page is forced to the full screen height so the slide offsets, which use
        // screenHeight, move it fully off screen.
        locationPage.getLayoutParams().height = screenHeight;
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) locationPage.findViewById(R.id.filter_locations_header).getLayoutParams();
        // Header height is 3/20 of the screen width, e.g. 162 px on a 1080 px wide screen. Side
        // paddings are 1/20, e.g. 54 px.
        headerParams.height = screenWidth * 3 / 20;

        locationPage.findViewById(R.id.header_button_left).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        ((TextView) locationPage.findViewById(R.id.header_button_left)).setText("<");
        ((TextView) locationPage.findViewById(R.id.header_button_left)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size18));
        locationPage.findViewById(R.id.header_button_right).getLayoutParams().width = screenWidth * 3 / 20;
        // The location header has no right button. The cuisine header shows one to apply the
        // selection.
        locationPage.findViewById(R.id.header_button_right).setVisibility(View.GONE);
        ((TextView) locationPage.findViewById(R.id.header_text)).setText(R.string.select_a_location);
        locationPage.findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the panel slides away, so it does not stay over the
                // screen underneath.
                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                toggleLocationPanel();
            }
        });
        locationPage.findViewById(R.id.filter_locations_text).setPadding(screenWidth / 20, 0, 0, 0);
    }

    private void setupCuisineHeader(View view) {
        view.findViewById(R.id.header_button_left).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        ((TextView) view.findViewById(R.id.header_button_left)).setText("<");
        view.findViewById(R.id.header_button_right).setVisibility(View.VISIBLE);
        view.findViewById(R.id.header_button_right).getLayoutParams().width = screenWidth * 3 / 20;
        ((TextView) view.findViewById(R.id.header_text)).setText(R.string.select_cuisines);
        ((TextView) view.findViewById(R.id.header_button_left)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size18));

        view.findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Cancel: discards the edits by restoring areaNames from the last committed
                // activeFilterNames and clearing the selected cuisines.
                areaNames.clear();
                areaNames = (ArrayList<String>) activeFilterNames.clone();

                cuisineFilter.getSelectedCuisines().clear();
                toggleCuisinesPanel();
            }
        });
        view.findViewById(R.id.header_button_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply: commits the edited areaNames as the active selection before the label is
                // rebuilt.
                activeFilterNames.clear();
                activeFilterNames = (ArrayList<String>) areaNames.clone();

                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Each entry must contain ':'. Only the part before it is shown, so "Chinese:25"
                // and "Thai:9" become "Chinese, Thai".
                if (activeFilterNames != null && activeFilterNames.size() > 0) {
                    String cuisines = activeFilterNames.get(0);
                    cuisines = (String) cuisines.subSequence(0, cuisines.indexOf(":"));
                    for (int i = 1; i < activeFilterNames.size(); i++) {
                        String temp = activeFilterNames.get(i);

                        cuisines += ", " + (String) temp.subSequence(0, temp.indexOf(":"));
                    }
                    cuisinesText.setText(cuisines);
                    cuisinesText.setTextColor(activity.getResources().getColor(R.color.color_green));

                } else {
                    cuisinesText.setText(R.string.ALL_CUISINES);
                    cuisinesText.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
                    cuisinesText.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));

                }
                toggleCuisinesPanel();
            }
        });
        view.findViewById(R.id.filter_cuisines_text).setPadding(screenWidth / 20, 0, 0, 0);

    }

    public void toggleFilterPanel() {

        // isCameraSettled stays true while the panel animation runs, so repeated taps cannot start
        // a second animation until onAnimationEnd clears it.
        if (!isCameraSettled) {
            // panelState is 0 when the panel is closed and 10 when it is open. The panel opens
            // only when no page load is in progress (loadingState == 0).
            if (panelState == 0) {
                if (loadingState == 0) {

                    isCameraSettled = true;

                    filterLayout.bringToFront();
                    ((View) filterLayout.getParent()).requestLayout();
                    ((View) filterLayout.getParent()).invalidate();
                    // In delivery-only mode the previously stored hour and minute are kept.
                    // Otherwise the current time of day is used.
                    if (!filterState.isDeliveryOnly()) {
                        Calendar calendar = Calendar.getInstance();
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        minute = calendar.get(Calendar.MINUTE);
                        onMapCenterChanged(hour, minute);
                    } else
                        onMapCenterChanged(hour, minute);
                    // Sort options are shown when coming from search results or when nothing is
                    // loading. Otherwise the quick options are shown instead.
                    if (fromSearchResults || !isLoading) {
                        filterLayout.findViewById(R.id.quickies_label).setVisibility(View.GONE);
                        filterLayout.findViewById(R.id.quickies_options).setVisibility(View.GONE);
                        filterLayout.findViewById(R.id.sort_label).setVisibility(View.VISIBLE);
                        filterLayout.findViewById(R.id.sort_options).setVisibility(View.VISIBLE);
                    } else {
                        filterLayout.findViewById(R.id.quickies_label).setVisibility(View.VISIBLE);
                        filterLayout.findViewById(R.id.quickies_options).setVisibility(View.VISIBLE);
                        filterLayout.findViewById(R.id.sort_label).setVisibility(View.GONE);
                        filterLayout.findViewById(R.id.sort_options).setVisibility(View.GONE);
                    }

                    // Slides the panel up from one screen height below its final position into
                    // place.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, screenHeight, 0);
                    translateAnimation.setInterpolator(new FastOutSlowInInterpolator());
                    translateAnimation.setDuration(400);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                            filterLayout.setVisibility(View.VISIBLE);
                            View view;
                            if (!fromSearchResults)
                                view = activity.findViewById(R.id.drawer_layout);
                            else
                                view = activity.findViewById(R.id.search_fragment);
                            // Shifts the underlying screen up by height48 while the panel opens.
                            // The closing animation shifts it back by the same amount, so opening
                            // and closing must stay paired.
                            view.animate()

                                    .translationYBy(-(int) getResources().getDimension(R.dimen.height48)).setDuration(200).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // The fragment may have been detached during the 400 ms animation, so
                            // state is touched only while it is still added.
                            if (isAdded()) {
                                isCameraSettled = false;
                                activeFilterNames.clear();
                                // When the open animation finishes, activeFilterNames is replaced
                                // with a copy of amenityNames.
                                activeFilterNames = (ArrayList<String>) amenityNames.clone();
                            }
                        }

                    });
                    filterLayout.startAnimation(translateAnimation);
                    panelState = 10;
                }
            } else if (panelState == 10) {

                isCameraSettled = true;
                filterLayout.bringToFront();
                ((View) filterLayout.getParent()).requestLayout();
                ((View) filterLayout.getParent()).invalidate();

                // Slides the panel down by one screen height. It is hidden only in onAnimationEnd,
                // so it stays visible while it moves.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, screenHeight);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(400);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        View view;
                        if (!fromSearchResults)
                            view = activity.findViewById(R.id.drawer_layout);
                        else
                            view = activity.findViewById(R.id.search_fragment);
                        view.animate()

                                .translationYBy((int) getResources().getDimension(R.dimen.height48)).setDuration(200).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        if (isAdded()) {
                            isCameraSettled = false;
                            filterLayout.setVisibility(View.GONE);
                        }
                    }

                });
                filterLayout.startAnimation(translateAnimation);
                panelState = 0;
            }
        }

    }

    public void toggleLocationPanel() {

        // animating2 is shared with toggleCuisinesPanel, so only one of the two sub-panels can
        // animate at a time.
        if (!animating2) {
            animating2 = true;
            locationContainer.bringToFront();
            ((View) locationContainer.getParent()).requestLayout();
            ((View) locationContainer.getParent()).invalidate();
            locationContainer.setVisibility(View.VISIBLE);

            // selectedIndex 0 means the location page is hidden and 10 means it is shown. The
            // slide runs along the x axis, using screenHeight as the offset.
            if (selectedIndex == 0) {
                Animation animation = new TranslateAnimation(screenHeight, 0, 0, 0);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        locationContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating2 = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                locationContainer.startAnimation(animation);
                selectedIndex = 10;
            } else if (selectedIndex == 10) {
                Animation animation = new TranslateAnimation(0, screenHeight, 0, 0);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        locationContainer.setVisibility(View.GONE);
                        animating2 = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                locationContainer.startAnimation(animation);
                selectedIndex = 0;
            }
        }
    }


    public void toggleCuisinesPanel() {
        if (!animating2) {
            animating2 = true;
            cuisinePage.bringToFront();
            ((View) cuisinePage.getParent()).requestLayout();
            ((View) cuisinePage.getParent()).invalidate();
            // cuisinesState uses the same 0/10 convention as selectedIndex. The page becomes
            // visible at animation start and is hidden at animation end.
            if (cuisinesState == 0) {

                Animation animation = new TranslateAnimation(screenHeight, 0, 0, 0);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        cuisinePage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating2 = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                cuisinePage.startAnimation(animation);
                cuisinesState = 10;
            } else if (cuisinesState == 10) {
                Animation animation = new TranslateAnimation(0, screenHeight, 0, 0);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cuisinePage.setVisibility(View.GONE);
                        animating2 = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                cuisinePage.startAnimation(animation);
                cuisinesState = 0;
            }


        }
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        // The "back" chip is hidden at the top of the list, and the "forward" chip is hidden when
        // the last row is visible.
        if (firstVisibleItem == 0) {
            chipContainer.setVisibility(View.GONE);
        } else {
            chipContainer.setVisibility(View.VISIBLE);
        }
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            chipRow.setVisibility(View.GONE);
        } else {
            chipRow.setVisibility(View.VISIBLE);
        }

        // The listeners are replaced on every scroll callback so they capture the current
        // firstVisibleItem and visibleItemCount.
        chipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scroll back by one screen
                listView.smoothScrollToPosition(firstVisibleItem - visibleItemCount);
            }
        });
        chipRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scroll forward by one screen
                listView.smoothScrollToPosition(firstVisibleItem + visibleItemCount);
            }
        });

        // Chip visibility is updated even when there are no filter items, but paging logic needs a
        // non-empty list.
        if (filterItems == null || filterItems.isEmpty()) {
            return;
        }

        // Requests the next page only when the first visible row is exactly ten rows before the
        // last screenful. For example, with 50 rows and 8 visible, this happens at row 32. The
        // (totalItemCount - 10) > 0 check keeps lists of ten rows or fewer from ever triggering a
        // load.
        if (loadingState == 0 && firstVisibleItem == totalItemCount - visibleItemCount - 10 && hasNoMoreResults == 0 && (totalItemCount - 10) > 0) {
            loadingState = 1;
        } else if (loadingState == 0 && hasNoMoreResults == 1 && firstVisibleItem == totalItemCount - visibleItemCount) {
            listView.setPadding(0, 0, 0, (screenWidth / 40));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter may not exist yet when scrolling starts.
        if (adapter != null) {
            adapter.reloadVisibleImages(scrollState);
        }
    }

    /**
     * Keeps a reference to the ImageLoadTask that produced this bitmap, so the task can be found
     * from the drawable.
     */
    private class TaskBitmapDrawable extends BitmapDrawable {

        private final ImageLoadTask task;

        public TaskBitmapDrawable(Resources res, Bitmap bitmap,
                                  ImageLoadTask task) {
            super(res, bitmap);
            this.task = task;
        }

        public ImageLoadTask getTask() {
            return task;
        }
    }

    private class UrlCheckTask extends AsyncTask<Void, Void, Boolean> {
        String url;

        int index, startTime;

        public UrlCheckTask(String url, int index) {
            this.url = url;
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            DebugLog.log("url", "in task: " + index + ", size: " + pendingQueryTasks.size());
            // Set on the UI thread before doInBackground starts, so the 500 ms wait is counted
            // from when the task was executed.
            startTime = (int) System.currentTimeMillis();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Wait 500 ms, then search only if the query has not changed meanwhile
            while ((int) System.currentTimeMillis() - startTime < 500) {
            }
            if (url.equals(currentQuery))
                return true;
            else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Queries shorter than two characters never reach LocationSearchTask, even when they
            // are still current.
            if (result && url.length() >= 2) {
                new LocationSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url, "true"});
            }
        }
    }

    private class SaveDataTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = true;
            try {
                CityDataLoader.loadCityData(city.getId());
            } catch (Exception e) {
                CrashReporter.logException(e);
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Filter views are rebuilt only if loading succeeded and the fragment is still
            // attached.
            if (isAdded() && success) {
                CityDataLoader.getCuisineNames(city.getId());
                setupDefaultFilter();
                updateFilterViews();
            }
        }
    }
}
