/*
 * Shows the user's saved offers in a paged list, with buttons on each offer to call, save or
 * unsave, share and open its restaurant. A LoadSavedOffersTask fetches 10 offers from the current
 * offset on a pool thread. The first page replaces the offers list and total count, while later
 * pages are appended in updateUi on the main thread. Scrolling to the end appends one shared
 * placeholder offer with id -1 as a spinner footer and starts the next page; a page that finds no
 * connection turns it into a retry row with id -2. Save, unsave and bookmark requests go through
 * UploadManager3, and their results come back to onUploadUpdate, which edits the same offers list
 * the adapter draws.
 */
package com.application.zomato.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.OffersResponse;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.zomato.ui.android.styling.EmptyStateDrawables;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Offer;
import com.zomato.model.Restaurant2;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.call.CallEventListener;
import com.zomato.ui.android.styling.call.CallHelper;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.analytics.ZTracker;

import java.util.ArrayList;

/**
 * Acts as the ActionListener for press events on action views and as the UploadListener for
 * results of the save, unsave and bookmark requests it sends.
 */
public class SavedOffers extends ZToolBarActivity implements ActionListener, UploadListener {

    /**
     * Filled by SavedOffersAdapter; its parent container is hidden when the no-network or empty
     * view is shown and made visible again in setupAdapter.
     */
    ListView offersList;
    /**
     * Null until the first non-empty page arrives; paging, retry and upload callbacks check for
     * null before using it.
     */
    private SavedOffersAdapter adapter;
    private boolean isStopped = false;
    private SharedPreferences preferences;
    private LayoutInflater inflater;
    private ZomatoApp app;
    /**
     * One shared placeholder row: id -1 draws a spinner footer and id -2 a retry footer; it is
     * added to and removed from the adapter, which edits the offers list directly.
     */
    private Offer loadingItem;
    /**
     * Set while a page request runs so onScroll does not start a second one; cleared again when a
     * page finds no connection.
     */
    private boolean isLoading = false;
    /**
     * Start index sent with the next request; 0 means the first page, which replaces offers and
     * totalCount instead of appending.
     */
    private int offset;
    /**
     * Display width in pixels, read once in setupListView and used to size the divider and the
     * footer rows.
     */
    private int screenWidth;
    private ActionDrawHelper offerSaver;
    private ArrayList<Offer> offers;
    /**
     * Total saved offers reported by the first page; paging stops once the list holds this many
     * rows, and a successful unsave lowers it by one.
     */
    private int totalCount;
    /**
     * True between onPressStart and onPressComplete; while it is set, successful bookmark results
     * skip refreshing the list.
     */
    private boolean isTouching = false;
    /**
     * Created on each call tap with the restaurant's phone and id, and kept so that
     * onRequestPermissionsResult can start the call once permission is granted.
     */
    private CallHelper callHelper;
    private Restaurant2 selectedRestaurant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.saved_offers_layout);

        getWindow().setBackgroundDrawable(null);
        preferences = AppPrefs.getPreferences();
        app = ZomatoApp.getInstance();
        offerSaver = new ActionDrawHelper(SavedOffers.this);

        offers = new ArrayList<>();
        setupListView();

        showTitle(ResourceUtils.getString4(R.string.me_save_offer));

        // The placeholder starts as a spinner row and offset at 0, so the first response in
        // fetchOffers replaces offers and sets totalCount.
        loadingItem = new Offer();
        loadingItem.setOfferId(-1);
        offset = 0;

        loadOffers();

        // Paired with removeListener in onDestroy; results reach onUploadUpdate, which acts only
        // on the operation codes it knows and on rows whose ids match.
        UploadManager3.addListener(this);

    }

    /**
     * Turns the shared no-content container into the no-network view, whose refresh button calls
     * loadOffers again, and hides the whole list container; showEmptyState reuses this same
     * container for the empty case.
     */
    private void showNoOffers() {
        NoContentView noContentView = (NoContentView) findViewById(R.id.no_offers_container);
        noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                loadOffers();
            }
        });
        noContentView.setVisibility(View.VISIBLE);
        findViewById(R.id.saved_offers_list_contianer).setVisibility(View.GONE);
    }

    /**
     * Hides the shared no-content container used for both the no-network and the empty view,
     * writing only when it is not already gone.
     */
    private void hideNoOffers() {
        if (findViewById(R.id.no_offers_container).getVisibility() != View.GONE) {
            findViewById(R.id.no_offers_container).setVisibility(View.GONE);
        }
    }

    /**
     * Checks connectivity first: when connected it starts a fetch at the current offset and shows
     * the loader, otherwise it shows the no-network view and starts nothing.
     */
    private void loadOffers() {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            new LoadSavedOffersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            findViewById(R.id.saved_offers_loader).setVisibility(View.VISIBLE);
            hideNoOffers();
        } else {
            showNoOffers();
        }
    }

    /**
     * With a 1080 px wide screen the divider below is 1080 / 25 = 43 px, and footer rows in
     * getView are 1080 / 5 = 216 px tall.
     */
    private void setupListView() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        inflater = LayoutInflater.from(getApplicationContext());
        offersList = (ListView) findViewById(R.id.saved_offers_list);

        offersList.setDivider(getResources().getDrawable(R.color.color_background));

        // screen width/25 will ensure the same divider height on all screen sizes
        offersList.setDividerHeight(screenWidth / 25);
    }

    private void retry() {

        hideNoOffers();
        findViewById(R.id.saved_offers_loader).setVisibility(View.VISIBLE);
        new LoadSavedOffersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Used by updateUi after each fetch: a missing connection at that moment selects the
     * no-network or retry path, whatever the fetch returned. Returns false when there is no
     * connectivity service or no active network.
     */
    private boolean isNetworkConnected() {
        NetworkInfo ni;
        boolean connected = false;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec != null) {
            ni = connec.getActiveNetworkInfo();
            connected = ni != null && ni.isConnected();
        }

        return connected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;
    }

    /**
     * Unregisters before the parent teardown so that later upload results are no longer delivered
     * to this activity.
     */
    @Override
    protected void onDestroy() {

        UploadManager3.removeListener(this);
        super.onDestroy();
    }

    /**
     * Called for the first page only: shows the list container, hides the no-content view and
     * binds a new adapter over the offers list itself, so adds and removes through the adapter
     * change offers too.
     */
    private void setupAdapter() {
        ((View) offersList.getParent()).setVisibility(View.VISIBLE);
        hideNoOffers();

        adapter = new SavedOffersAdapter(getApplicationContext(), R.layout.saved_offer_snippet, offers);
        offersList.setAdapter(adapter);

        offersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // we do nothing here for now
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll down to load more
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Check if the last cell currently visible is the last cell on the list and that we are not already loading
                    if (totalItemCount < totalCount && !isLoading && adapter != null) {

                        // The footer tag sits on the spinner or retry view, so a footer on screen
                        // means a load or retry is already pending and no new page is requested.
                        if (offersList.findViewWithTag("footer") == null) {

                            isLoading = true;
                            // The next page starts after the rows already loaded: with 10 offers
                            // totalItemCount is 10 and the request asks for start=10. This is set
                            // before the placeholder is added, so the placeholder is not counted.
                            offset = totalItemCount;

                            new LoadSavedOffersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            // The placeholder may still hold -2 from a failed page, so it is reset
                            // to the spinner before being appended.
                            loadingItem.setOfferId(-1);
                            adapter.add(loadingItem);
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the call through the CallHelper last created by a call tap, with a listener that
     * reports the call to both trackers; callHelper must be set before this runs.
     */
    public void createBackListener() {
        callHelper.startCall(new CallEventListener() {
            @Override
            public void sendEvents(String label) {
                ZTracker.sendEvent(JEvent.builder().setCategory("button").setAction("callRestaurant").setLabel(label).build());
                com.application.zomato.tracking.AnalyticsTracker.sendEvent(SavedOffers.this, "Saved Offers", "Call Button clicked", "");
            }
        });
    }

    /**
     * Draws real offers from the shared list plus the two footer kinds; items is the same list the
     * activity holds, and onUploadUpdate reassigns it after each edit.
     */
    public class SavedOffersAdapter extends ArrayAdapter<Offer> {

        ArrayList<Offer> items;
        private RestaurantSnippet snippet;

        public SavedOffersAdapter(Context context, int resource, ArrayList<Offer> items) {
            super(context, resource, items);
            this.items = items;
        }


        @Override
        public int getCount() {
            // Counts the shared list, so the placeholder counts as a row while it is in it.
            return items.size();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;


            // A recycled view is reused only when it contains the offer snippet root, because the
            // footer rows built below are bare layouts without it; any other view is replaced by a
            // fresh inflation.
            if ((convertView == null) || (convertView.findViewById(R.id.saved_offer_snippet_root) == null)) {
                view = inflater.inflate(R.layout.saved_offer_snippet, parent, false);
            } else {
                view = convertView.findViewById(R.id.saved_offer_snippet_root);
            }

            // A position past the end of the list gives a null view.
            if ((items != null) && (position < items.size())) {

                final Offer offer = items.get(position);
                // Positive ids are real offers; -1 and -2 select the footer branches below, and
                // any other id leaves the freshly inflated row unbound.
                if ((offer != null) && (offer.getOfferId() > 0)) {

                    RelativeLayout callCon, saveCon, shareCon;

                    ZTextView header, desc, from, disclaimer;

                    header = (ZTextView) view.findViewById(R.id.promo_header);
                    desc = (ZTextView) view.findViewById(R.id.promo_desc);
                    from = (ZTextView) view.findViewById(R.id.promo_validity);
                    disclaimer = (ZTextView) view.findViewById(R.id.promo_disclaimer);
                    final IconFont saveIcon = (IconFont) view.findViewById(R.id.feed_merchant_story_save_icon);
                    final TextView saveText = (TextView) view.findViewById(R.id.feed_merchant_story_save_text);

                    callCon = (RelativeLayout) view.findViewById(R.id.feed_merchant_story_call_container);
                    saveCon = (RelativeLayout) view.findViewById(R.id.feed_merchant_story_save_container);
                    shareCon = (RelativeLayout) view.findViewById(R.id.feed_merchant_story_share_container);
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.events_actions_layout);

                    if (offer.getType() != null)
                        header.setText(offer.getType());

                    if (offer.getOfferText() != null)
                        desc.setText(offer.getOfferText());

                    // The date range is shown only when both friendly dates are non-blank; an
                    // exception while formatting is logged and the rest of the row is still drawn.
                    try {
                        if ((offer.getFriendlyStartDate() != null) && (offer.getFriendlyStartDate().trim().length() > 0) && (offer.getFriendlyEndDate() != null) && (offer.getFriendlyEndDate().trim().length() > 0)) {
                            from.setText(getResources().getString(R.string.start_date_to_end_date, offer.getFriendlyStartDate(), offer.getFriendlyEndDate()));
                        }
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }

                    if (offer.getDisclaimer() != null)
                        disclaimer.setText(offer.getDisclaimer());

                    // The icon colour set here is also the state the save button reads on its next
                    // tap, so it must follow isUserSaved each time the row is bound.
                    if (offer.isUserSaved()) {
                        saveIcon.setTextColor(getResources().getColor(R.color.color_red));
                        saveText.setText(getResources().getString(R.string.saved_offer));
                    } else {
                        saveIcon.setTextColor(getResources().getColor(R.color.color_text_grey));
                        saveText.setText(getResources().getString(R.string.save));
                    }

                    // The call button shows only for a non-empty phone number; the weight sum
                    // follows the number of visible buttons, 3 with call and 2 without, so they
                    // share the row evenly.
                    if (offer.getRestaurantOrDefault() != null && offer.getRestaurantOrDefault().getPhone() != null && offer.getRestaurantOrDefault().getPhone().length() > 0) {

                        callCon.setVisibility(View.VISIBLE);
                        linearLayout.setWeightSum(3f);
                    } else {
                        callCon.setVisibility(View.GONE);
                        linearLayout.setWeightSum(2f);
                    }

                    if (offer.getRestaurantOrDefault() != null) {

                        snippet = (RestaurantSnippet) view.findViewById(R.id.saved_offer_restaurant_container);
                        snippet.setRestaurant(offer.getRestaurantOrDefault());
                        snippet.setWishlistEnabled(true);

                        // Marks the restaurant's wishlist request as running and sends 0 to remove
                        // or 1 to add, based on its current wishlist flag; onUploadUpdate clears
                        // the running flag and sets the final flag when the result arrives.
                        snippet.setOnClickListenerOnRightIcon(new ClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (offer != null && offer.getRestaurantOrDefault() != null) {
                                    offer.getRestaurantOrDefault().setWishlistRunning(true);

                                    String action = offer.getRestaurantOrDefault().isUserWishlist() ?
                                            "unbookmark_restaurant" : "bookmarked_restaurant";
                                    UploadManager3.bookmarkRestaurant(offer.getRestaurantOrDefault().getId(),
                                            offer.getRestaurantOrDefault().isUserWishlist() ? 0 : 1);

                                    // Tracked positions are 1-based, so the first row reports "1".
                                    trackButtonEvent(action, String.valueOf(position + 1));
                                }
                            }
                        });

                        snippet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (offer != null && offer.getRestaurantOrDefault() != null) {

                                    // Opens the restaurant page with the restaurant id and source
                                    // fields in a bundle stored under the Init extra.
                                    Intent intent = new Intent(SavedOffers.this,
                                            RestaurantPage.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Source", "mContext");
                                    bundle.putInt("res_id", offer.getRestaurantOrDefault().getId());
                                    bundle.putString("trigger_identifier", "saved_offer_page");
                                    intent.putExtra("Init", bundle);

                                    startActivity(intent);

                                    trackButtonEvent("visited_restaurant_page", String.valueOf(position + 1));
                                }
                            }
                        });
                    }

                    callCon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (offer != null) {
                                // The chosen restaurant is kept in a field; a phone of NA counts
                                // as no number. The call starts here only if the call permission
                                // is already held, but the tap is tracked either way.
                                selectedRestaurant = offer.getRestaurantOrDefault();
                                if (selectedRestaurant != null) {
                                    String phoneNo = selectedRestaurant.getPhone();
                                    if (((phoneNo != null) && !phoneNo.equalsIgnoreCase("NA")) && (selectedRestaurant != null)) {
                                        callHelper = new CallHelper(SavedOffers.this, selectedRestaurant.getPhone(), selectedRestaurant.getId());
                                        if (PermissionHelper.hasCallPermission(SavedOffers.this)) {
                                            createBackListener();
                                        }

                                        trackButtonEvent("called_restaurant", String.valueOf(position + 1));
                                    }
                                }
                            }
                        }
                    });

                    saveCon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((offer != null) && (offer.getRestaurantOrDefault() != null)) {
                                offerSaver.animate(saveIcon);

                                // The save state is read from the icon colour: red means the offer
                                // is saved, so the tap removes it. onPressStart toggles that
                                // colour on touch.
                                String actionName = (saveIcon.getCurrentTextColor() == getResources().getColor(R.color.color_red)) ? "removed_offer" : "saved_offer";
                                trackButtonEvent(actionName, String.valueOf(position + 1));

                                // 1511 unsaves the offer, 1510 saves it
                                UploadManager3.saveOffer(offer.getOfferId(), (saveIcon.getCurrentTextColor() == getResources().getColor(R.color.color_red)) ? 1511 : 1510, offer.getRestaurantOrDefault().getId());
                            }
                        }
                    });

                    // Shares only when the offer has a restaurant, since the share text uses its
                    // name and id.
                    shareCon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if ((offer != null) && (offer.getRestaurantOrDefault() != null)) {
                                shareOffer(offer, offer.getRestaurantOrDefault());
                            }
                        }
                    });
                } else if (offer.getOfferId() == -1) {

                    LinearLayout layout;

                    // The spinner footer is built in code, a fifth of the screen width tall; its
                    // progress bar carries the footer tag that onScroll looks for.
                    layout = new LinearLayout(getApplicationContext());
                    layout.setBackgroundResource(R.color.color_white);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 5);
                    layout.setLayoutParams(params);
                    layout.setGravity(Gravity.CENTER);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    ProgressBar bar = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
                    layout.addView(bar);
                    bar.setTag("footer");
                    bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    view = layout;

                } else if (offer.getOfferId() == -2) { // -2 marks a page that failed to load; tapping it retries

                    LinearLayout layout;

                    layout = new LinearLayout(getApplicationContext());
                    layout.setBackgroundResource(R.color.color_white);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 5);
                    layout.setLayoutParams(params);
                    layout.setGravity(Gravity.CENTER);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    TextView textView = new TextView(getApplicationContext());
                    textView.setText(getResources().getString(R.string.no_network_retry_message));
                    textView.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size14));
                    textView.setTextColor(getResources().getColor(R.color.z_grey_light_color));
                    textView.setGravity(Gravity.CENTER);
                    layout.addView(textView);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    view = layout;
                    textView.setTag("footer");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping retry turns the placeholder back into a spinner and requests
                            // the next page from offers.size() - 1, because the placeholder is
                            // itself in offers: 10 offers plus the footer give 11, so start=10.
                            isLoading = true;
                            loadingItem.setOfferId(-1);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            offset = offers.size() - 1;
                            new LoadSavedOffersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                }

                isLoading = false;
            } else {
                view = null;
            }
            return view;
        }
    }

    /**
     * Reports a tap on this page with its 1-based list position to the route tracker.
     */
    private void trackButtonEvent(String actionName, String curatedPosition) {
        ZTracker.trackRoute(actionName, "saved_offer_page", "", curatedPosition, "button_tap");
    }

    /**
     * Builds the share text from the share_promo string with the offer type and the restaurant
     * name, using an empty name when it is missing, appends a link ending in the restaurant id and
     * opens the system chooser.
     */
    private void shareOffer(Offer offer, Restaurant2 restaurant) {

        com.application.zomato.tracking.AnalyticsTracker.sendEvent(this, "Share", "Promo", null);

        String resName = "";
        if ((restaurant != null) && (restaurant.getName() != null)) {
            resName = restaurant.getName();
        }

        String restaurantUrlShareLink = " http://short-link.example/r/" + restaurant.getId();
        String shareBody = getResources().getString(R.string.share_promo, offer.getType(), resName) + restaurantUrlShareLink;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.toast_share_longpress)));

    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like back; any other item goes to the parent, whose result
        // is returned.
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
        Action Listener methods
    */
    @Override
    public void onPressStart(View v, int position) {
        // Called when a press on an action view begins; for the save icon it swaps grey and red,
        // and any other view only sets isTouching.
        isTouching = true;

        switch (v.getId()) {
            case R.id.feed_merchant_story_save_icon:
                IconFont iconFont = (IconFont) v;
                if (iconFont.getCurrentTextColor() == getResources().getColor(R.color.color_text_grey)) {
                    iconFont.setTextColor(getResources().getColor(R.color.color_red));
                } else {
                    iconFont.setTextColor(getResources().getColor(R.color.color_text_grey));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPressRelease(View v, int position) {
    }

    @Override
    public void onPressComplete(View v, int position) {
        // Ends the press window during which successful bookmark results do not refresh the list.
        isTouching = false;

    }

    @Override
    public void onUploadUpdate(int operation, int uid, int id, Object object, int groupId, boolean success, String message) {
        // Each branch finds the affected row by id, updates it and refreshes the adapter; any
        // exception is logged rather than thrown out of the callback.
        try {
            // 600 bookmarks a restaurant, 601 removes the bookmark
            if ((operation == 600) || (operation == 601)) {
                if (offers != null && !offers.isEmpty()) {
                    for (Offer mOffer : offers) {
                        // Only the first offer with a matching restaurant id is updated, because
                        // the loop stops after it.
                        if ((mOffer.getRestaurantOrDefault() != null) && (mOffer.getRestaurantOrDefault().getId() == id)) {
                            mOffer.getRestaurantOrDefault().setWishlistRunning(false);
                            // Success sets the flag to what the operation asked for; failure sets
                            // the opposite, which is the state before the tap. A successful result
                            // redraws only when no press is in progress.
                            if (success) {
                                mOffer.getRestaurantOrDefault().setWishlistFlag(operation == 600);
                                if (!isTouching && adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                mOffer.getRestaurantOrDefault().setWishlistFlag(operation != 600);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        }
                    }
                }
            } else if (operation == 1510) {
                // A successful save inserts the returned offer at the top, but only when the list
                // already has rows and the result object is an Offer.
                if (offers != null && !offers.isEmpty() && success && object != null && object instanceof Offer) {
                    Offer offer = (Offer) object;
                    offers.add(0, offer);
                    if (adapter != null) {
                        adapter.items = offers;
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (operation == 1511) {
                if (offers != null && !offers.isEmpty() && adapter != null) {
                    for (int i = 0; i < offers.size(); i++) {
                        if (offers.get(i).getOfferId() == id) {
                            // Success removes the row and lowers totalCount, and reaching 0 hides
                            // the list and loader and shows the empty view; failure marks the
                            // offer as saved again.
                            if (success) {
                                offers.remove(i);
                                totalCount--;
                                adapter.items = offers;
                                if (totalCount <= 0) {
                                    findViewById(R.id.saved_offers_list_contianer).setVisibility(View.GONE);
                                    findViewById(R.id.saved_offers_loader).setVisibility(View.GONE);
                                    showEmptyState();
                                }
                            } else {
                                offers.get(i).setUserSaved(true);
                                adapter.items = offers;
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onUploadUpdateText(int operation, int id, String message, Object object) {
    }

    /**
     * Runs one page request: fetchOffers on a pool thread stores the response, and updateUi on the
     * main thread applies it. Each run uses a new instance, so pageResponse starts null.
     */
    private class LoadSavedOffersTask extends AsyncTask<Void, Integer, Void> {
        private OffersResponse pageResponse;

        @Override
        protected Void doInBackground(Void... params) {
            fetchOffers(params);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateUi(result);
        }

        protected Void fetchOffers(Void... params) {
            // Asks for 10 offers starting at offset; a null or empty response leaves offers,
            // totalCount and pageResponse unchanged.
            OffersResponse savedOffersResponse = (OffersResponse) RequestCache.fetchFresh(ApiClient.getBaseUrl() + "getsavedoffers.json/?start=" + offset + "&count=10" + NetworkUtils.getLanguageParams(), "SAVED_OFFERS", 86400);
            if ((savedOffersResponse != null) && (savedOffersResponse.getOffers() != null) && (savedOffersResponse.getOffers().size() > 0)) {
                // Later pages are held in pageResponse and appended on the main thread, where the
                // adapter's list is edited; the first page replaces the offers list and the total.
                if (offset > 0 && offers != null) {
                    pageResponse = savedOffersResponse;
                } else {
                    offers = savedOffersResponse.getOffers();
                    totalCount = savedOffersResponse.getTotalSavedOffers();
                }
            }
            return null;
        }

        /**
         * Connectivity at this point picks the path. Connected with rows, it either drops the
         * spinner after a later page or binds the adapter for the first one. Connected with no
         * rows, it shows the empty state. Disconnected, a later page's footer becomes the retry
         * row, while a first page shows the no-network view.
         */
        protected void updateUi(Void result) {
            super.onPostExecute(result);

            if (pageResponse != null) {
                // New rows are appended while the placeholder is still in offers, so they briefly
                // sit after it; removing the placeholder below leaves them in order.
                offers.addAll(pageResponse.getOffers());
            }

            if (isNetworkConnected()) {
                if (offers != null && !offers.isEmpty()) {
                    if (offset > 0 && adapter != null) {
                        adapter.remove(loadingItem);
                        adapter.notifyDataSetChanged();
                    } else {
                        setupAdapter();
                    }
                } else {
                    findViewById(R.id.saved_offers_list_contianer).setVisibility(View.GONE);
                    findViewById(R.id.saved_offers_loader).setVisibility(View.GONE);
                    showEmptyState();
                }
            } else {
                if (offset > 0) {
                    // isLoading is cleared so that a later scroll can try again, and the same
                    // placeholder is reused as the -2 retry row.
                    isLoading = false;
                    if (adapter != null) {
                        adapter.remove(loadingItem);
                        loadingItem.setOfferId(-2); // Code for no network
                        adapter.add(loadingItem);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showNoOffers();
                    findViewById(R.id.saved_offers_list_contianer).setVisibility(View.GONE);
                    findViewById(R.id.saved_offers_loader).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Switches the shared no-content container to its empty-state layout with the no-saved-offers
     * icon, title and message.
     */
    private void showEmptyState() {
        NoContentView emptyView = (NoContentView) findViewById(R.id.no_offers_container);
        emptyView.setImageDrawable(EmptyStateDrawables.noSavedOffersIcon);
        emptyView.showEmptyStateLayout();
        emptyView.setTitle(getString(R.string.emptycases_no_saved_offers));
        emptyView.setMessage(getString(R.string.now_you_can_save_offers));
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Goes back when the toolbar's home icon container is tapped; any other view is ignored.
     */
    public void actionBarSelected(View v) {
        switch (v.getId()) {
            case R.id.home_icon_container:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 6 is handled. If permission is granted and a CallHelper exists, the
        // call starts; otherwise, when a permission name came back, the dialog helper asks for it
        // again.
        switch (requestCode) {
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (callHelper != null)
                        createBackListener();
                } else if (permissions.length > 0) {
                    PermissionDialogHelper.requestPermissionForActivity(new PermissionHelper.PermissionInfo(permissions[0], this), this, requestCode, true, null);
                }
                break;
            default:
                break;
        }
    }
}
