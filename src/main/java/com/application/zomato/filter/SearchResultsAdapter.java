/*
 * Drives a search results list. It is an ArrayAdapter over a mixed list of Restaurant2 rows,
 * AdCategorySection ad strips, SpotlightAd reveal cards and NativeAdItem cards. All of them are
 * drawn from one inflated layout whose sections are shown or hidden for each item type. getView
 * picks or inflates a row, caches its child views in a ViewHolder and hands it to one bind method
 * per item type. Restaurant binding fills text, counters, photos, action buttons and booking
 * slots, and wires taps that open menus, galleries, ordering, booking or the restaurant page. Ad
 * sections send serve events when the list is built or extended, and horizontal ad strips keep
 * their scroll state per list position in shared maps; setters only affect rows bound after they
 * are called.
 */
package com.application.zomato.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.DailyMenuActivity;
import com.application.zomato.activities.ShowPhotos;
import com.application.zomato.activities.TextMenuActivity;
import com.application.zomato.ads.AdTileAdapter;
import com.application.zomato.ads.reveal.RevealAdFrameLayout;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.AdPlacement;
import com.application.zomato.data.AdTile;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.DiscountInfo;
import com.application.zomato.data.MenuPage;
import com.application.zomato.data.NativeAdItem;
import com.application.zomato.data.PageGroup;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.gallery.ZMenuGallery;
import com.application.zomato.main.ads.AdClickListener;
import com.application.zomato.main.ads.AdNavigator;
import com.application.zomato.restaurant.CallOrderBookDailyMenuButton;
import com.application.zomato.restaurant.OnlineOrderClickListener;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.search.DealSlotAdapter;
import com.application.zomato.search.RestaurantListFragment;
import com.application.zomato.search.SearchResultsActivity;
import com.application.zomato.tracking.TrackingHelper;
import com.application.zomato.views.customViews.DailyMenuSnippet;
import com.google.android.gms.ads.NativeExpressAdView;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.views.NoSwipeBannerViewPager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.model.Timing;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.JEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds state that every bind method shares: the item list, the last bound ad row and the scroll
 * offset used for ad tracking, the saved scroll states of ad strips, and flags such as
 * sponsoredMode and tableFinderEnabled that change how every later row is drawn.
 */
public class SearchResultsAdapter extends ArrayAdapter<Object> {
    private ZomatoApp zomatoApp;
    /**
     * Receives table-finder slot taps. When null, a slot tap does nothing, and the booking
     * analytics for that tap are not sent either.
     */
    private BookingSlotListener bookingSlotListener;
    /**
     * Width in pixels that rows are laid out against. It sets the restaurant view's minimum width,
     * the ad pager width and the thumbnail size computed in createViewHolder.
     */
    private int parentWidth;
    private Activity activity;
    /**
     * Adapter of the most recently bound new-format ad strip; bindAdsRow replaces it on every bind
     * of any ad row.
     */
    private AdTileAdapter adsAdapter;

    /**
     * Notified when a booking slot is tapped in table-finder mode, together with the restaurant
     * that the slot belongs to.
     */
    public interface BookingSlotListener {

        void onSlotSelected(DealSlot slot, Restaurant2 restaurant);
    }

    /**
     * Sent as the Source extra when a restaurant page is opened, unless table-finder mode
     * overwrites that key with its own value.
     */
    private final String sourceName = "Search Results";

    private String flowName;
    /**
     * Set from outside. When present and tableFinderEnabled is true, rows show booking slots, and
     * the opened restaurant page receives this data with its add-booking part updated from the
     * tapped restaurant.
     */
    private TableFinderData tableFinderData;


    /**
     * Caches the child views of one restaurant_details_2 row. The same layout holds restaurant
     * details, both ad strips, the ad pager, the reveal ad and the native ad container, and each
     * bind method shows only the sections for its item type.
     */
    public class ViewHolder {

        TextView sponsoredText;

        NoSwipeBannerViewPager adPager;

        RecyclerView adsRecycler;

        RecyclerView sponsoredRecycler;

        /**
         * Root of the restaurant section. getView returns this inner view itself when it reuses a
         * convertView.
         */
        LinearLayout restaurantView;

        View ratingSeparator;

        /**
         * Parent of reviewText and dishText; createViewHolder looks them up inside it, and tapping
         * it opens the restaurant page.
         */
        View infoContainer;


        /**
         * Parent of the cost, timings, offer and event key/value rows, which createViewHolder
         * looks up inside this container.
         */
        View keyValueContainer;


        /**
         * A LinearLayout that is cleared and refilled with bank offer logos on each restaurant
         * bind.
         */
        View stampBadgeContainer;

        ZTextView moreLocationsText;

        View moreLocationsContainer;

        TextView nameText;

        TextView localityText;

        TextView distanceText;

        TextView reviewCountText;

        TextView bookmarkCountText;

        TextView beenThereCountText;

        /**
         * Holds orderBookButton. It is shown instead of tableSlotsRecycler only when table-finder
         * mode is off.
         */
        View reserveOrderContainer;

        RecyclerView tableSlotsRecycler;

        TextView noSlotsText;

        CallOrderBookDailyMenuButton orderBookButton;

        DailyMenuSnippet dailyMenuSnippet;

        View dailyMenuSeparator;

        ZRatingView ratingView;

        TextView openingSoonText;

        TextView timingsText;

        TextView timingsKey;

        TextView costText;

        TextView establishmentText;

        TextView establishmentTypeLabel;

        TextView offerText;

        TextView offerKey;

        TextView eventText;

        TextView eventKey;

        TextView reviewText;

        TextView dishText;

        View imagesContainer;

        /**
         * Wraps image1 and the menu label. Its height, not image1's, is set to the thumbnail size,
         * and it gets right padding when it shows a menu page.
         */
        RelativeLayout image1Container;

        TextView menuText;

        RoundedImageView image1;

        RoundedImageView image2;

        RoundedImageView image3;

        RelativeLayout image4Container;

        RoundedImageView image4;

        /**
         * Shows a "+N Photos" count of the photos that did not fit into the thumbnails.
         */
        TextView photoOverlayText;

        TextView costForTwoKey;

        View topSeparator;

        ZTextView bookingConfirmationInfo;

        /**
         * Reports reveal status 2 for expanded and 3 for collapsed. bindRevealState reads this
         * status to set the height and the teaser alpha.
         */
        RevealAdFrameLayout revealAdContainer;

        ImageView revealBackground;

        ImageView revealCollapsed;

        View itemContainer;

        View revealGradient;

        /**
         * Receives the native ad view that is moved in from a NativeAdItem.
         */
        FrameLayout adContainer;

        NativeExpressAdView adView;

    }

    /**
     * The fragment's activity, captured at construction and used for resources and for creating
     * new views.
     */
    private Context context;
    private double latitude;
    private double longitude;
    private SharedPreferences prefs;
    private LayoutInflater inflater;
    private ArrayList<Object> items;
    private CityInfo searchFilter;
    private Fragment fragment;
    /**
     * Saved layout manager states of horizontal ad strips, keyed by list position, so that a strip
     * rebound at the same position resumes where it was scrolled.
     */
    HashMap<Integer, Parcelable> scrollStates = new HashMap<Integer, Parcelable>();
    /**
     * Last state saved from whichever ad strip scrolled most recently. All strips share it, and it
     * is copied into scrollStates when a strip goes idle.
     */
    private Parcelable listState;
    /**
     * Counts ad section binds: it goes up when the list moves forward and down when it moves back.
     * It is handed to the ad adapters on each bind.
     */
    int scrollOffset = 0;
    /**
     * Position of the last bound ad section.
     */
    private int lastPosition;
    private String internalReferrer;
    /**
     * True selects the new ad format, where ad sections use adsRecycler with AdTileAdapter; false
     * uses sponsoredRecycler with SpotlightAdapter.
     */
    private boolean sponsoredMode = false;
    /**
     * Told when a spotlight reveal card's teaser or full image is tapped; taps are ignored while
     * it is null.
     */
    private SpotlightAdListener revealListener;
    /**
     * Ad placement that is passed into every ad analytics call and every ad adapter.
     */
    private AdPlacement trackingData;
    private boolean isSearchPage = false;
    private String searchType;
    private HashMap<Integer, Integer> itemPositions = new HashMap<Integer, Integer>();

    /**
     * The list is stored both here and as the ArrayAdapter's backing list, so items and getCount
     * describe the same objects. Serve events for ads already in the list are sent here, so the
     * list must be filled before construction for them to be counted.
     */
    public SearchResultsAdapter(int res, ArrayList<Object> list, LayoutInflater inflater, Fragment fragment, CityInfo searchFilter,
                                int parentWidth, double latitude, double longitude, SharedPreferences prefs, String searchId,
                                AdPlacement trackingData, String internalReferrer, String searchType, SpotlightAdListener revealListener) {
        super(fragment.getActivity(), res, list);
        // -1 lies before every position, so the first ad section bound counts as forward movement
        // and raises scrollOffset to 1.
        this.lastPosition = -1;

        this.items = list;
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.inflater = inflater;
        this.searchFilter = searchFilter;
        this.parentWidth = parentWidth;
        this.activity = fragment.getActivity();
        this.latitude = latitude;
        this.longitude = longitude;
        this.zomatoApp = ZomatoApp.getInstance();
        // Without a filter, sponsoredMode stays false until bindSponsoredItem may refresh it from
        // the current city.
        if (searchFilter != null) {
            this.sponsoredMode = searchFilter.hasNewAdFormat();
        }
        this.prefs = prefs;

        this.searchId = searchId;
        this.trackingData = trackingData;
        this.internalReferrer = internalReferrer;
        this.searchType = searchType;

        // Sends serve events for the initial list first, then calls the static clear methods of
        // both ad adapters for this new result set.
        trackJadImpressions();
        initAdSdks();
        this.revealListener = revealListener;
    }

    /**
     * Adds a page of results to the end. Serve events are sent before addAll because
     * trackJadNewItems numbers the new items after the current size and ad count; called after
     * adding, the new items would be counted twice. With no backing list the call does nothing.
     */
    public void appendItems(ArrayList<Object> items) {
        if (this.items != null) {
            trackJadNewItems(items);
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Sends one jadtracking "serve" event per ad tile in the initial list. position is the
     * section's 1-based index in the list, adCount its 1-based rank among ad sections, and
     * adPosition the tile's 1-based index inside it. For [restaurant, restaurant, section of 3
     * tiles] this sends three events with position 3, adCount 1 and adPosition 1, 2 and 3.
     */
    private void trackJadImpressions() {
        if (items != null) {
            int position = 0;
            int adCount = 0;

            for (Object item : items) {
                position++;

                if (item instanceof AdCategorySection) {
                    adCount++;
                    ArrayList<AdTile> adTiles = ((AdCategorySection) item).getTiles();
                    // A section without a tile list sends nothing but still counts toward adCount.
                    if (adTiles != null) {
                        int adPosition = 0;

                        for (AdTile adTile : adTiles) {
                            adPosition++;

                            Map<String, String> impressionParams = adTile.buildAnalyticsParams(trackingData, adPosition, "serve", "search",
                                    position, adCount, sponsoredMode);

                            AnalyticsTracker.sendEventMap("jadtracking", impressionParams, "", "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the same serve events as trackJadImpressions for an appended page and continues the
     * numbering: position starts at the current list size and adCount at the number of sections
     * already present. With 20 items holding 2 sections, a new page whose first item is a section
     * reports position 21 and adCount 3.
     */
    private void trackJadNewItems(ArrayList<Object> newItems) {
        // A null page or a null backing list sends nothing.
        if (items != null && newItems != null) {
            int position = items.size();
            int adCount = 0;

            for (Object item : items) {
                if (item instanceof AdCategorySection) {
                    adCount++;
                }
            }

            for (Object item : newItems) {
                position++;

                if (item instanceof AdCategorySection) {
                    adCount++;
                    ArrayList<AdTile> adTiles = ((AdCategorySection) item).getTiles();
                    if (adTiles != null) {
                        int adPosition = 0;

                        for (AdTile adTile : adTiles) {
                            adPosition++;

                            Map<String, String> impressionParams = adTile.buildAnalyticsParams(trackingData, adPosition, "serve", "search",
                                    position, adCount, sponsoredMode);

                            AnalyticsTracker.sendEventMap("jadtracking", impressionParams, "", "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Affects only rows bound and restaurant pages opened after this call.
     */
    public void setTableFinderData(TableFinderData tableFinderData) {
        this.tableFinderData = tableFinderData;
    }

    /**
     * Picks a plural form by count, and every string receives the count as its argument. Reviews
     * use the singular string for exactly 1 and the plural string otherwise, including 0. Bookmark
     * and been-there counts use three strings: one for 1, one for 2 to 4, and one for everything
     * else. So 3 takes the _1 string, while 0 or 5 takes the _2 string.
     */
    public void bindCounters(Restaurant2 rest, SearchResultsAdapter.ViewHolder holder) {

        // Review Count
        String reviewCountText;
        if (rest.getAllReviewsCount() == 1) {
            reviewCountText = context.getResources().getString(R.string.one_review, rest.getAllReviewsCount());
        } else {
            reviewCountText = context.getResources().getString(R.string.many_reviews, rest.getAllReviewsCount());
        }
        holder.reviewCountText.setText(reviewCountText);

        //Bookmark Count
        String bookmarkCountText;
        if (rest.getWishlistersCount() == 1) {
            bookmarkCountText = context.getResources().getString(R.string.one_bookmark, rest.getWishlistersCount());
        } else if (rest.getWishlistersCount() >= 2 && rest.getWishlistersCount() <= 4) {
            bookmarkCountText = context.getString(R.string.many_bookmarks_1, rest.getWishlistersCount());
        } else {
            bookmarkCountText = context.getResources().getString(R.string.many_bookmarks_2, rest.getWishlistersCount());
        }
        holder.bookmarkCountText.setText(bookmarkCountText);


        //BeenThere Count

        String beenThereCountText;

        if (rest.getBeenThereCount() == 1) {
            beenThereCountText = context.getResources().getString(R.string.beenthere_count, rest.getBeenThereCount());
        } else if (rest.getBeenThereCount() >= 2 && rest.getBeenThereCount() <= 4) {
            beenThereCountText = context.getResources().getString(R.string.many_beenthere_count_1, rest.getBeenThereCount());
        } else {
            beenThereCountText = context.getResources().getString(R.string.many_beenthere_count_2, rest.getBeenThereCount());
        }
        holder.beenThereCountText.setText(beenThereCountText);
    }

    /**
     * Set when the first menu or restaurant page is opened from this adapter. Only that first open
     * carries FROM_SEARCH_KEY and SEARCH_POSITION_KEY.
     */
    private boolean searchOpened = false;
    /**
     * Sent with every search.log.action event. It is empty until the constructor or setSearchId
     * sets it.
     */
    private String searchId = "";

    public void setSearchOpened(boolean opened) {
        this.searchOpened = opened;
    }

    /**
     * Sent as the trigger identifier on route taps and on the intents to the menu, photo and
     * restaurant screens.
     */
    private String triggerIdentifier = "search_page";
    /**
     * When true, restaurant rows show booking slots instead of the action buttons, the first row
     * keeps its top separator, and booking confirmation text may show.
     */
    private boolean tableFinderEnabled = false;

    public void setTableFinderEnabled(boolean enabled) {
        tableFinderEnabled = enabled;
    }

    /**
     * Resets the static tracking kept by both ad adapters, so that a new adapter starts a fresh
     * result set.
     */
    private void initAdSdks() {
        AdTileAdapter.clearImpressions();
        SpotlightAdapter.clearTracking();
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    /**
     * Counts the same list as items, because that list is also the ArrayAdapter's backing list.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Makes sure the collapsed impression of a spotlight reveal card is sent once per adapter,
     * however often the card is rebound.
     */
    private boolean impressionLogged = false;

    /**
     * Chooses a row view, attaches a ViewHolder and dispatches by item type. An item of any other
     * type is returned showing whatever the recycled row last showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Object item = items.get(position);
        View row = null;

        // A convertView is reused only when it has an ad pager that is hidden, or when the item is
        // not a restaurant. A row whose pager is visible and that is asked to show a restaurant is
        // inflated anew. Reuse hands back the inner restaurant_view; when it carries no holder
        // yet, one is built from it below.
        if (convertView == null) {
            row = inflater.inflate(R.layout.restaurant_details_2, parent, false);
        } else if ((convertView.findViewById(R.id.ad_pager) != null) && ((convertView.findViewById(R.id.ad_pager).getVisibility()
                != View.VISIBLE) || !(item instanceof Restaurant2))) {
            row = convertView.findViewById(R.id.restaurant_view);
        } else {
            row = inflater.inflate(R.layout.restaurant_details_2, parent, false);
        }
        ViewHolder holder = (ViewHolder) row.getTag();

        // Views are looked up only once per row. The holder is stored as the row's tag and reused
        // on later binds.
        if (holder == null) {
            holder = createViewHolder(row);
            row.setTag(holder);
        }

        if (item instanceof Restaurant2) {
            row = bindRestaurant(position, (Restaurant2) item, row, holder);
        } else if (item instanceof AdCategorySection) {
            // Only ad sections move lastPosition. Binding a section below the last bound one adds
            // one to scrollOffset, and binding one above it subtracts one. Sections bound at 5 and
            // then 15 give an offset of 2, and returning to 5 gives 1; rebinding the same position
            // leaves it unchanged.
            if (position > lastPosition) {
                scrollOffset++;
            } else if (position < lastPosition) {
                scrollOffset--;
            }
            lastPosition = position;
            row = bindSponsoredItem(position, (AdCategorySection) item, row, holder);
        } else if (item instanceof SpotlightAd) {
            bindRevealCard(row, holder, (SpotlightAd) item);
        } else if (item instanceof NativeAdItem) {
            bindAdCard(row, holder, (NativeAdItem) item);
        }

        // bindRestaurant may return a different view than the one it was given, such as the
        // progress row.
        return row;
    }

    /**
     * Shows a native ad inside the row. Every other section is hidden, padding is removed and the
     * ad's own view is moved into adContainer. When the item has no view, the row stays cleared
     * and shows nothing.
     */
    private void bindAdCard(View row, ViewHolder holder, NativeAdItem adItem) {
        row.setPadding(0, 0, 0, 0);
        holder.itemContainer.setPadding(0, 0, 0, 0);
        hideAllRows(row, holder);

        NativeExpressAdView adView = adItem.getNativeAdView();
        if (adView != null) {
            holder.adContainer.removeAllViews();
            // An Android view can have only one parent, and addView throws if the ad view is still
            // attached. So it is first detached from any container an earlier bind placed it in.
            FrameLayout parent = (FrameLayout) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            holder.adContainer.addView(adView);
            // hideAllRows hid the separator, so it is shown again above the ad.
            holder.topSeparator.setVisibility(View.VISIBLE);
            holder.adContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Draws a spotlight reveal ad. Restaurant and ad sections are hidden, view heights and alpha
     * follow the container's reveal status, both images are loaded, and taps are forwarded to
     * revealListener. A teaser tap reports a click, and a background tap reports the ad as shown.
     */
    private void bindRevealCard(View row, ViewHolder holder, final SpotlightAd ad) {
        holder.itemContainer.setPadding(0, 0, 0, 0);
        holder.restaurantView.setPadding(0, 0, 0, 0);

        hideRowsForReveal(row, holder);

        bindRevealState(holder, ad);

        bindRevealImages(holder, ad);

        holder.revealCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (revealListener != null) {
                    revealListener.onSpotlightAdClicked(ad);
                }
            }
        });

        holder.revealBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (revealListener != null) {
                    revealListener.onSpotlightAdShown(ad);
                }
            }
        });

        // Only the first reveal card bound by this adapter logs the collapsed impression.
        if (!impressionLogged) {
            impressionLogged = true;
            trackCollapsedImpression(ad);
        }
    }


    /**
     * Sends the collapsed impression with the current city's id and name. When the city lookup
     * returns null, it uses the app's raw cityId and the placeholder name "city".
     */
    private void trackCollapsedImpression(SpotlightAd ad) {
        String cityName = "city";
        int cityId = zomatoApp.cityId;
        if (zomatoApp.getCityById(zomatoApp.cityId) != null) {
            cityId = zomatoApp.getCityById(zomatoApp.cityId).getId();
            cityName = zomatoApp.getCityById(zomatoApp.cityId).getName();
        }

        AnalyticsTracker.sendEventMap("jadtracking", ad.buildTrackingParams("impression", "collapsed", cityName, cityId), "", "");
    }

    /**
     * loadImage skips an image whose URL is unchanged, so rebinding the same ad does not reload
     * its images.
     */
    private void bindRevealImages(ViewHolder holder, SpotlightAd ad) {
        loadImage(holder.revealBackground, ad.getImageUrl());
        loadImage(holder.revealCollapsed, ad.getTeaserUrl());
    }

    /**
     * Sizes the background to the full image height, and the teaser and gradient to the teaser
     * height. It then sets the container height and the teaser alpha by reveal status. Any status
     * other than 2 or 3 leaves the container height and alpha as they were.
     */
    private void bindRevealState(ViewHolder holder, SpotlightAd ad) {
        ViewUtils.setViewHeight(holder.revealBackground, ad.getImageHeight());
        ViewUtils.setViewHeight(holder.revealCollapsed, ad.getTeaserHeight());
        ViewUtils.setViewHeight(holder.revealGradient, ad.getTeaserHeight());

        if (holder.revealAdContainer.getRevealStatus() == 2) {
            // expanded: full image, teaser hidden
            setRevealHeight(holder, ad.getImageHeight());
            holder.revealCollapsed.setAlpha(0.0F);
            holder.revealGradient.setAlpha(0.0F);
        } else if (holder.revealAdContainer.getRevealStatus() == 3) {
            // collapsed: teaser only
            holder.revealCollapsed.setAlpha(1.0F);
            holder.revealGradient.setAlpha(1.0F);
            setRevealHeight(holder, ad.getTeaserHeight());
        }
    }

    /**
     * Applies the height only when it differs, which avoids a layout request on every bind. The
     * cast requires the container's layout params to be LinearLayout params.
     */
    private void setRevealHeight(ViewHolder holder, int imageHeight) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.revealAdContainer.getLayoutParams();
        if (lp.height != imageHeight) {
            lp.height = imageHeight;
            holder.revealAdContainer.setLayoutParams(lp);
        }
    }

    /**
     * Hides every section of the shared layout, including the top separator. Native ad cards use
     * it and then show only their own container.
     */
    private void hideAllRows(View row, ViewHolder holder) {
        holder.sponsoredText.setVisibility(View.GONE);
        holder.sponsoredRecycler.setVisibility(View.GONE);
        row.findViewById(R.id.restaurant_rating_container).setVisibility(View.GONE);
        holder.openingSoonText.setVisibility(View.GONE);
        holder.ratingView.setVisibility(View.GONE);
        holder.ratingSeparator.setVisibility(View.GONE);
        holder.infoContainer.setVisibility(View.GONE);
        holder.dailyMenuSeparator.setVisibility(View.GONE);
        holder.dailyMenuSnippet.setVisibility(View.GONE);
        holder.keyValueContainer.setVisibility(View.GONE);
        holder.imagesContainer.setVisibility(View.GONE);
        holder.reserveOrderContainer.setVisibility(View.GONE);
        holder.tableSlotsRecycler.setVisibility(View.GONE);
        holder.stampBadgeContainer.setVisibility(View.GONE);
        // As in the other bind methods, the visibility is checked first so it is set only when it
        // actually changes.
        if (holder.moreLocationsContainer.getVisibility() != View.GONE) holder.moreLocationsContainer.setVisibility(View.GONE);
        holder.adPager.setVisibility(View.GONE);
        holder.adsRecycler.setVisibility(View.GONE);
        holder.revealAdContainer.setVisibility(View.GONE);
        holder.adContainer.setVisibility(View.GONE);
        holder.topSeparator.setVisibility(View.GONE);
    }

    /**
     * Works like hideAllRows, but also drops the restaurant click listener, leaves the top
     * separator as it is, and makes the reveal container the only visible section.
     */
    private void hideRowsForReveal(View row, ViewHolder holder) {
        holder.restaurantView.setOnClickListener(null);
        holder.sponsoredText.setVisibility(View.GONE);
        holder.sponsoredRecycler.setVisibility(View.GONE);
        holder.restaurantView.findViewById(R.id.restaurant_rating_container).setVisibility(View.GONE);
        holder.openingSoonText.setVisibility(View.GONE);
        holder.ratingView.setVisibility(View.GONE);
        holder.ratingSeparator.setVisibility(View.GONE);
        holder.infoContainer.setVisibility(View.GONE);
        holder.dailyMenuSeparator.setVisibility(View.GONE);
        holder.dailyMenuSnippet.setVisibility(View.GONE);
        holder.keyValueContainer.setVisibility(View.GONE);
        holder.imagesContainer.setVisibility(View.GONE);
        holder.reserveOrderContainer.setVisibility(View.GONE);
        holder.tableSlotsRecycler.setVisibility(View.GONE);
        holder.stampBadgeContainer.setVisibility(View.GONE);
        if (holder.moreLocationsContainer.getVisibility() != View.GONE) holder.moreLocationsContainer.setVisibility(View.GONE);
        holder.adPager.setVisibility(View.GONE);
        holder.adsRecycler.setVisibility(View.GONE);
        holder.revealAdContainer.setVisibility(View.VISIBLE);
        holder.adContainer.setVisibility(View.GONE);
    }

    /**
     * Draws an ad section. Restaurant sections are hidden, sponsoredMode is refreshed from the
     * current city, and the section becomes either an AdTileAdapter strip (new format) or a
     * SpotlightAdapter strip. The restaurant click listener is cleared so that tapping the row
     * does not open a restaurant bound to it earlier.
     */
    private View bindSponsoredItem(final int position, AdCategorySection item, View row, ViewHolder holder) {
        holder.restaurantView.setOnClickListener(null);
        // A single tile cannot be swiped. getTiles must return a non-null list here, since its
        // size is read directly.
        if (item.getTiles().size() == 1) {
            holder.adPager.setSwipeable(false);
        } else {
            holder.adPager.setSwipeable(true);
        }

        // The bottom padding here and the itemContainer padding below separate the strip from the
        // next row.
        holder.restaurantView.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.padding_medium));

        holder.itemContainer.setPadding(0, 0, 0, ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_material_default));

        holder.sponsoredText.setVisibility(View.VISIBLE);
        holder.sponsoredRecycler.setVisibility(View.VISIBLE);
        holder.restaurantView.findViewById(R.id.restaurant_rating_container).setVisibility(View.GONE);
        holder.openingSoonText.setVisibility(View.GONE);
        holder.ratingView.setVisibility(View.GONE);
        holder.ratingSeparator.setVisibility(View.GONE);
        holder.infoContainer.setVisibility(View.GONE);
        holder.dailyMenuSeparator.setVisibility(View.GONE);
        holder.dailyMenuSnippet.setVisibility(View.GONE);
        holder.keyValueContainer.setVisibility(View.GONE);
        holder.imagesContainer.setVisibility(View.GONE);
        holder.reserveOrderContainer.setVisibility(View.GONE);
        holder.tableSlotsRecycler.setVisibility(View.GONE);
        holder.stampBadgeContainer.setVisibility(View.GONE);
        if (holder.moreLocationsContainer.getVisibility()!= View.GONE) holder.moreLocationsContainer.setVisibility(View.GONE);
        try {
            // The ad format is re-read on each ad bind while the fragment is attached to a live
            // activity. Any exception, such as a ClassCastException when the host activity is not
            // a SearchResultsActivity, is logged, and the last sponsoredMode is kept.
            if (fragment != null && fragment.isAdded() &&
                    !DeviceUtils.isActivityFinishedAndDestroyed(fragment.getActivity())) {
                if (fragment instanceof RestaurantListFragment &&
                        ((SearchResultsActivity) fragment.getActivity()).getCurrentCity() != null) {
                    sponsoredMode = ((SearchResultsActivity) fragment.getActivity()).getCurrentCity().hasNewAdFormat();
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        if (sponsoredMode) {
            bindAdsRow(position, holder, item);
        } else {
            bindSponsoredRow(position, holder, item);
        }

        // The reveal and native ad containers may still be visible from an earlier bind of this
        // row.
        holder.revealAdContainer.setVisibility(View.GONE);
        holder.adContainer.setVisibility(View.GONE);

        return row;
    }

    /**
     * Builds the old-format horizontal strip. A new LinearLayoutManager is set on each bind, so
     * the strip would start at its first tile; the state saved for this position is restored after
     * the adapter is bound.
     */
    private void bindSponsoredRow(final int position, ViewHolder holder, AdCategorySection sponsored) {
        ViewUtils.setElevationCompat(holder.restaurantView, 1.0F, true);
        holder.adsRecycler.setVisibility(View.GONE);
        holder.adPager.setVisibility(View.GONE);
        holder.restaurantView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        holder.sponsoredRecycler.setVisibility(View.VISIBLE);
        holder.sponsoredRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.sponsoredRecycler.setLayoutParams(params);

        // onScrolled saves the layout state into the shared listState field on every scroll step,
        // and going idle stores it under this row's position. The position is captured at bind
        // time, so a recycled row stores its state under its current position.
        holder.sponsoredRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (listState != null) {
                        scrollStates.put(position, listState);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                listState = recyclerView.getLayoutManager().onSaveInstanceState();
            }
        });

        bindSponsoredAdapter(holder, sponsored, position);

        // Only positions that have been scrolled have an entry; the others keep the fresh layout
        // manager's start position.
        if ((scrollStates != null) && scrollStates.containsKey(position) && (scrollStates.get(position) != null)) {
            holder.sponsoredRecycler.getLayoutManager().onRestoreInstanceState(scrollStates.get(position));
        }
    }

    /**
     * Reuses the recycler's existing adapter by giving it the new tiles, offset and position, and
     * builds a SpotlightAdapter only when there is none. An existing adapter must be a
     * SpotlightAdapter for the cast; bindRestaurant detaches the adPager and adsRecycler adapters
     * but not this one.
     */
    private void bindSponsoredAdapter(ViewHolder holder, AdCategorySection sponsored, int position) {
        RecyclerView.Adapter adapter = holder.sponsoredRecycler.getAdapter();
        if (adapter == null) {
            adapter = new SpotlightAdapter(context, sponsored.getTiles(), trackingData, parentWidth, searchFilter,
                    scrollOffset, position, searchType);
            holder.sponsoredRecycler.setAdapter(adapter);
        } else {
            ((SpotlightAdapter) adapter).updateAds(sponsored.getTiles(), trackingData, scrollOffset, position);
        }
    }

    /**
     * Builds the new-format horizontal strip with a fresh AdTileAdapter on every bind. Its list
     * position is passed 1-based (position + 1), matching the numbering of the serve events.
     * Scroll state is saved and restored per position, as in bindSponsoredRow.
     */
    private void bindAdsRow(final int position, ViewHolder holder, AdCategorySection sponsored) {
        ViewUtils.setElevationCompat(holder.restaurantView, 1.0F, true);

        holder.adsRecycler.setVisibility(View.VISIBLE);
        holder.adPager.setVisibility(View.GONE);
        holder.sponsoredRecycler.setVisibility(View.GONE);
        holder.restaurantView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        AdClickListener adClickListener = new AdClickListener() {
            @Override
            public void onItemClick(AdTile tile, int position) {
                AdNavigator.openAd(tile, activity, isSearchPage, "search_page","sponsored", position, searchType, "ads_source_search");
            }
        };

        adsAdapter = new AdTileAdapter(context, sponsored.getTiles(), adClickListener, trackingData, position + 1,
                scrollOffset, sponsoredMode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        holder.adsRecycler.setLayoutManager(layoutManager);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.adsRecycler.setLayoutParams(params);

        holder.adsRecycler.setAdapter(adsAdapter);
        holder.adsRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (listState != null) {
                        scrollStates.put(position, listState);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                listState = recyclerView.getLayoutManager().onSaveInstanceState();
            }
        });

        if ((scrollStates != null) && scrollStates.containsKey(position) && (scrollStates.get(position) != null)) {
            holder.adsRecycler.getLayoutManager().onRestoreInstanceState(scrollStates.get(position));
        }
    }

    /**
     * Shows the confirmation line only in table-finder mode. isMedio true gives the grey medio
     * text, and false gives the mezzo text in the booking color. bindRestaurant passes false for
     * mezzo-supporting restaurants and true for medio-only ones.
     */
    public void setBookingConfirmation(ViewHolder holder, boolean isMedio) {
        if (tableFinderEnabled) {
            if (isMedio) {
                holder.bookingConfirmationInfo.setColorType(ZTextView.TextColor.GREY);
                holder.bookingConfirmationInfo.setText(ResourceUtils.getString4(R.string.medio_confirmation_info));
            } else {
                holder.bookingConfirmationInfo.setColorType(ZTextView.TextColor.CUSTOM);
                holder.bookingConfirmationInfo.setCustomColor(ResourceUtils.getColor2(R.color.book_primary_color));
                holder.bookingConfirmationInfo.setText(ResourceUtils.getString4(R.string.mezzo_confirmation_info));
            }
            holder.bookingConfirmationInfo.setVisibility(View.VISIBLE);
        } else {
            holder.bookingConfirmationInfo.setVisibility(View.GONE);
        }
    }

    @NonNull
    private View bindRestaurant(final int position, final Restaurant2 restaurant, View view, ViewHolder holder) {
        holder.adContainer.setVisibility(View.GONE);
        holder.restaurantView.setMinimumWidth(parentWidth);

        // Only the first row outside table-finder mode gets top padding and no separator; position
        // 0 with table finder on still shows the separator.
        if (position == 0 && (!tableFinderEnabled)) {
            // If first item is a rest
            holder.restaurantView.setPadding(0, (int) context.getResources().getDimension(R.dimen.padding_medium), 0, 0);
            holder.topSeparator.setVisibility(View.GONE);
        } else {
            holder.restaurantView.setPadding(0, 0, 0, 0);
            holder.topSeparator.setVisibility(View.VISIBLE);
        }

        holder.revealAdContainer.setVisibility(View.GONE);

        holder.itemContainer.setPadding(0, 0, 0, ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_material_default));

        if (holder.sponsoredText.getVisibility() != View.GONE) holder.sponsoredText.setVisibility(View.GONE);
        holder.restaurantView.setBackgroundColor(ResourceUtils.getColor2(R.color.color_white));
        ViewUtils.setElevationCompat(holder.restaurantView, 1.0F, true);
        if (holder.sponsoredRecycler.getVisibility() != View.GONE) holder.sponsoredRecycler.setVisibility(View.GONE);
        if (holder.adPager.getVisibility() != View.GONE) holder.adPager.setVisibility(View.GONE);
        if (holder.adsRecycler.getVisibility() != View.GONE) holder.adsRecycler.setVisibility(View.GONE);
        if (holder.ratingView.getVisibility() != View.VISIBLE) holder.ratingView.setVisibility(View.VISIBLE);
        if (holder.ratingSeparator.getVisibility() != View.VISIBLE) holder.ratingSeparator.setVisibility(View.VISIBLE);
        if (holder.infoContainer.getVisibility() != View.VISIBLE) holder.infoContainer.setVisibility(View.VISIBLE);
        holder.keyValueContainer.setVisibility(View.VISIBLE);
        if (holder.stampBadgeContainer.getVisibility() != View.VISIBLE) holder.stampBadgeContainer.setVisibility(View.VISIBLE);
        if (holder.restaurantView.findViewById(R.id.restaurant_rating_container).getVisibility() != View.VISIBLE) holder.restaurantView.findViewById(R.id.restaurant_rating_container).setVisibility(View.VISIBLE);
        // Detaching the ad adapters stops a row recycled from an ad section from keeping its ad
        // tiles bound.
        if (holder.adPager.getAdapter() != null) {
            holder.adPager.setAdapter(null);
        }
        if (holder.adsRecycler.getAdapter() != null) {
            holder.adsRecycler.setAdapter(null);
        }
        if (holder.dailyMenuSnippet.getVisibility() != View.VISIBLE) holder.dailyMenuSnippet.setVisibility(View.VISIBLE);

        if (restaurant != null && restaurant.getId() > 0) {

            // Name
            if (restaurant.getName() != null) {
                holder.nameText.setText(restaurant.getName());
            }

            // Locality
            if (!TextUtils2.isNullOrBlank(restaurant.getLocalityVerbose())) {
                holder.localityText.setText(restaurant.getLocalityVerbose());
            } else if (restaurant.getAddress() != null) {
                holder.localityText.setText(restaurant.getAddress());
            }

            bindCounters(restaurant, holder);

            // Distance
            if ((zomatoApp.longitude != 0 || zomatoApp.latitude != 0) && (!TextUtils2.isNullOrBlank(restaurant.getLocationLabel()))) {
                holder.distanceText.setText(restaurant.getLocationLabel());
                holder.distanceText.setVisibility(View.VISIBLE);
            } else {
                holder.distanceText.setVisibility(View.GONE);
            }

            // More locations
            if (restaurant.getOtherOutletsStr() != null && restaurant.getOtherOutletsStr().trim().length() > 0 && restaurant.getEntityType() != null && restaurant.getEntityType().trim().length() > 0 && restaurant.getEntityId() > 0) {
                if (holder.moreLocationsContainer.getVisibility() != View.VISIBLE) {
                    holder.moreLocationsContainer.setVisibility(View.VISIBLE);
                }

                holder.moreLocationsText.setText(restaurant.getOtherOutletsStr());

                holder.moreLocationsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackTap("opened_chain_page", internalReferrer, position);
                        openChainSearch(restaurant);

                    }
                });

                // The whole container forwards its tap to the text's listener, so both trigger the
                // same tracking and chain search.
                holder.moreLocationsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.moreLocationsText.performClick();
                    }
                });
            } else if (holder.moreLocationsContainer.getVisibility() != View.GONE) {
                holder.moreLocationsContainer.setVisibility(View.GONE);
            }

            // Establishment Type
            if (restaurant.getEstablishmentTypes() != null) {
                if (restaurant.getEstablishmentTypes().isEmpty()) {
                    holder.establishmentText.setText(restaurant.getCuisines());
                } else {
                    holder.establishmentText.setText(restaurant.getEstablishmentTypes().get(0) + " - " + restaurant.getCuisines());
                }
                holder.establishmentTypeLabel.setText(context.getString(R.string.cuisines));
                holder.establishmentText.setVisibility(View.VISIBLE);
                holder.establishmentTypeLabel.setVisibility(View.VISIBLE);
            } else {
                holder.establishmentTypeLabel.setVisibility(View.GONE);
                holder.establishmentText.setVisibility(View.GONE);
            }

            // Cost for Two / Price Range
            int costFor2 = 0;
            int price_range = 0;
            // A numeric cost replaces the price-range icon. The cost is truncated to an int, so
            // 450.75 becomes 450, and a cost of 0 or less hides both key and value.
            if (restaurant.isUseNumericCft()) {
                costFor2 = (int) restaurant.getCft();
                holder.costForTwoKey.setVisibility(View.VISIBLE);
                if (holder.costText.getVisibility() != View.VISIBLE) holder.costText.setVisibility(View.VISIBLE);
                holder.restaurantView.findViewById(R.id.list_item_cost_iconview).setVisibility(View.GONE);

                if (restaurant.getCft() > 0) {
                    // A suffix currency reads "450 X" and any other reads "X 450", where X is the
                    // restaurant's currency string.
                    if (restaurant.isCurrencySuffix()) {
                        // Different currency positions
                        String costForTwo = context.getResources().getString(R.string.for_two, costFor2 + " " + restaurant.getCurrency());
                        holder.costText.setText(costForTwo);
                    } else {
                        String costForTwo = context.getResources().getString(R.string.for_two, restaurant.getCurrency() + " " + costFor2);
                        holder.costText.setText(costForTwo);
                    }

                } else {
                    if (holder.costText.getVisibility() != View.GONE) holder.costText.setVisibility(View.GONE);
                    holder.costForTwoKey.setVisibility(View.GONE);
                }
            } else {
                // Without a numeric cost, the key stays visible and the icon view shows the price
                // range symbols built by formatPriceRange.
                price_range = restaurant.getPriceRange();
                if (holder.costText.getVisibility() != View.GONE) holder.costText.setVisibility(View.GONE);
                holder.costForTwoKey.setVisibility(View.VISIBLE);
                TextView costIconTv = (TextView) holder.restaurantView.findViewById(R.id.list_item_cost_iconview);
                costIconTv.setVisibility(View.VISIBLE);
                costIconTv.setText(formatPriceRange(restaurant.getCountryID(), price_range));
            }

            // Timings
            if ((restaurant.getAllTimings() != null) && (restaurant.getAllTimings().size() > 0)) {
                ArrayList<Timing> timings = restaurant.getAllTimings();
                // Restaurant2.calendarDays maps a timing's day index to a Calendar day constant,
                // and only the first timing for today is written, as label then value. The key and
                // text are shown whenever any timings exist.
                int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                for (int index = 0; index < timings.size(); index++) {
                    if (Restaurant2.calendarDays[timings.get(index).getDayIndex()] == dayOfWeek) {
                        String timingsText = timings.get(index).getLabel() + " " + timings.get(index).getValue();
                        holder.timingsText.setText(timingsText);
                        break;
                    }
                }
                holder.timingsKey.setVisibility(View.VISIBLE);
                holder.timingsText.setVisibility(View.VISIBLE);
            } else {
                if (holder.timingsText.getVisibility() != View.GONE) holder.timingsText.setVisibility(View.GONE);
                holder.timingsKey.setVisibility(View.GONE);
            }

            // Only the first offer is shown, with its type as the key.
            if (restaurant.getOffers() != null && (!restaurant.getOffers().isEmpty())) {
                // Offers
                Offer offer = restaurant.getOffers().get(0);
                if (holder.offerText.getVisibility() != View.VISIBLE) holder.offerText.setVisibility(View.VISIBLE);
                holder.offerKey.setVisibility(View.VISIBLE);
                holder.offerKey.setText(offer.getType());
                holder.offerText.setText(offer.getOfferText());
            }
            else {
                holder.offerText.setVisibility(View.GONE);
                holder.offerKey.setVisibility(View.GONE);
            }

            // Only the first event's title is shown.
            if (restaurant.getZomatoEvents() != null && (!restaurant.getZomatoEvents().isEmpty())) {
                // Events
                if (holder.eventText.getVisibility() != View.VISIBLE) holder.eventText.setVisibility(View.VISIBLE);
                if (holder.eventKey.getVisibility() != View.VISIBLE) holder.eventKey.setVisibility(View.VISIBLE);
                EventInfo eventInfo = restaurant.getZomatoEvents().get(0);
                holder.eventText.setText(eventInfo.getTitle());
            } else if (holder.eventText.getVisibility() != View.GONE) {
                holder.eventText.setVisibility(View.GONE);
                holder.eventKey.setVisibility(View.GONE);
            }

            // Review Text
            if (restaurant.getPriceSpan() != null) {
                if (holder.reviewText.getVisibility() != View.VISIBLE) holder.reviewText.setVisibility(View.VISIBLE);
                holder.reviewText.setText(restaurant.getPriceSpan(), TextView.BufferType.SPANNABLE);
            } else {
                if (restaurant.getHighlightReview().equals("")) {
                    if (holder.reviewText.getVisibility() != View.GONE) holder.reviewText.setVisibility(View.GONE);
                } else {
                    if (holder.reviewText.getVisibility() != View.VISIBLE) holder.reviewText.setVisibility(View.VISIBLE);
                    holder.reviewText.setText(restaurant.getHighlightReview());
                }
            }

            // Ratings Span Text
            if (restaurant.getRatingSpan() != null) {
                if (holder.dishText.getVisibility() != View.VISIBLE) holder.dishText.setVisibility(View.VISIBLE);
                holder.dishText.setText(restaurant.getRatingSpan(), TextView.BufferType.SPANNABLE);
            } else {
                if (holder.dishText.getVisibility() != View.GONE) holder.dishText.setVisibility(View.GONE);
            }

            // The rating view was already made visible above, so it shows in both branches; rows
            // that are opening soon add the label as well.
            holder.ratingView.setRating(restaurant.getUserRating());
            if (restaurant.isOpeningSoon()) {
                holder.openingSoonText.setVisibility(View.VISIBLE);
            } else {
                holder.openingSoonText.setVisibility(View.GONE);
                holder.ratingView.setVisibility(View.VISIBLE);
            }

            // Logos are rebuilt on each bind after clearing, so a recycled row never keeps another
            // restaurant's logos. Blank logo URLs are skipped, and each logo is bounded by the
            // same dimension in width and height.
            if (restaurant.getBankOffers() != null) {
                LinearLayout stampContainer = (LinearLayout) holder.stampBadgeContainer;
                stampContainer.removeAllViews();
                for (DiscountInfo discountInfo : restaurant.getBankOffers()) {
                    if (!TextUtils2.isNullOrBlank(discountInfo.getLogoImage())) {
                        ImageView imageView = new ImageView(context);
                        imageView.setMaxWidth(ResourceUtils.getDimensionPixelOffset2(R.dimen.search_bank_offer_max_width));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setMaxHeight(ResourceUtils.getDimensionPixelOffset2(R.dimen.search_bank_offer_max_width));
                        imageView.setPadding(0,
                                ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_medium),
                                ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small),
                                0);
                        ImageLoaderHelper.displayImageWithSize(imageView, discountInfo.getLogoImage(),
                                ResourceUtils.getDimensionPixelOffset2(R.dimen.search_bank_offer_max_width),
                                ResourceUtils.getDimensionPixelOffset2(R.dimen.search_bank_offer_max_width)
                        );
                        stampContainer.addView(imageView);
                    }
                }
            } else {
                ((LinearLayout) holder.stampBadgeContainer).removeAllViews();
            }

            // Table finder shows booking slots instead of the action buttons
            if (tableFinderEnabled) {
                holder.tableSlotsRecycler.setVisibility(View.VISIBLE);
                holder.reserveOrderContainer.setVisibility(View.GONE);
            } else {
                // Show the action buttons when daily menu, booking or delivery is available
                if (hasDailyMenu(restaurant) || restaurant.isMezzoSupport() || restaurant.isMedioSupport() || restaurant.isHasOnlineDelivery()) {
                    holder.reserveOrderContainer.setVisibility(View.VISIBLE);
                    holder.tableSlotsRecycler.setVisibility(View.GONE);
                } else {
                    holder.reserveOrderContainer.setVisibility(View.GONE);
                    holder.tableSlotsRecycler.setVisibility(View.GONE);
                }
            }

            // No call button is offered on search rows.
            holder.orderBookButton.setCallPresent(false);

            // Daily Menu
            if (hasDailyMenu(restaurant)) {
                // The snippet was made visible earlier in this method. Without daily menus, both
                // the snippet and its separator are hidden.
                holder.dailyMenuSeparator.setVisibility(View.VISIBLE);
                holder.dailyMenuSnippet.setData(restaurant);
            } else {
                holder.dailyMenuSeparator.setVisibility(View.GONE);
                holder.dailyMenuSnippet.setVisibility(View.GONE);
            }

            // Also enables or disables the daily menu action on the order/book button, separately
            // from the snippet.
            setupDailyMenuSnippet(position, holder, restaurant);

            // Mezzo support wins when both flags are set, giving instant booking and the mezzo
            // confirmation. Medio alone gives non-instant booking and the medio confirmation.
            if (restaurant.isMezzoSupport() || restaurant.isMedioSupport()) {
                holder.orderBookButton.setBookEnabled(true);
                if (restaurant.isMezzoSupport()) {
                    holder.orderBookButton.setInstantBookingEnabled(true);
                    setBookingConfirmation(holder, false);
                } else {
                    holder.orderBookButton.setInstantBookingEnabled(false);
                    setBookingConfirmation(holder, true);
                }

                holder.orderBookButton.setBookButtonClickListener(new ClickListener() {
                    @Override
                    public void onClick(@Nullable View v) {
                        openTableBooking(restaurant, position);
                    }
                });
            } else {
                holder.orderBookButton.setBookEnabled(false);
                holder.bookingConfirmationInfo.setVisibility(View.GONE);
            }

            // The snippet gets a listener even when hidden; openDailyMenu itself checks for daily
            // menus.
            holder.dailyMenuSnippet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackMenuTap("Menu_" + restaurant.getId());
                    openDailyMenu(restaurant, position);
                }
            });

            holder.orderBookButton.setO2ButtonClickListener(new ClickListener() {
                @Override
                public void onClick(@Nullable View v) {
                    orderOnline(restaurant, position);
                }
            });

            // The order button shows when the restaurant delivers online and ordering is enabled,
            // but it is enabled only while the restaurant is delivering now.
            holder.orderBookButton.setO2Present(restaurant.isHasOnlineDelivery()
                    && ZomatoHelper.isOnlineOrderingEnabled());
            if (restaurant.isHasOnlineDelivery() && ZomatoHelper.isOnlineOrderingEnabled() && restaurant.isDeliveringNow()) {
                holder.orderBookButton.setO2Enabled(true);
            } else {
                holder.orderBookButton.setO2Enabled(false);
            }
            holder.orderBookButton.setOrderButtonText(ZomatoHelper.getOrderOnlineLabel(restaurant.getResButtonText()));

            // Menu Image
            if (!hasDailyMenu(restaurant)) {
                // With a menu, image1 shows the first page of the first menu category and photos
                // move to slots 1 to 3. hasMenuOffer guarantees that every step of that lookup is
                // non-null.
                if (hasMenuOffer(restaurant)) {
                    //Menu text and shadow
                    loadImage(holder.image1, restaurant.getMenuClassified().get(0).getPages().get(0).getUrl());
                    holder.image1Container.setPadding(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.padding_medium), 0);
                    holder.menuText.setVisibility(View.VISIBLE);
                    holder.imagesContainer.setVisibility(View.VISIBLE);
                    holder.image1.setBackground(context.getResources().getDrawable(R.drawable.menu_background));
                } else {
                    // Without a menu, image1 becomes an ordinary photo slot with no padding, label
                    // or background.
                    holder.image1Container.setPadding(0, 0, 0, 0);
                    holder.menuText.setVisibility(View.GONE);
                    holder.image1.setBackground(null);
                }

                if ((restaurant.getPhotoCount() > 0) && (restaurant.getPhotos() != null) && (!restaurant.getPhotos().isEmpty())) {
                    if (restaurant.getPhotoCount() > 0)
                        holder.imagesContainer.setVisibility(View.VISIBLE);
                    else
                        holder.imagesContainer.setVisibility(View.GONE);

                    if ((restaurant.getPhotos() != null) && (!restaurant.getPhotos().isEmpty())) {

                        // Photo slots are 4 without a menu and 3 with one. photoView starts at
                        // slot 1 when image1 holds the menu, so photos 0 to 2 fill slots 1 to 3;
                        // the fourth photo is used only without a menu.
                        int photosHolderCount = (!hasMenuOffer(restaurant)) ? 4 : 3;
                        int photoCount = restaurant.getPhotos().size();
                        int photoView = 0;
                        photoView = hasMenuOffer(restaurant) ? 1 : photoView;
                        // A slot without a photo becomes INVISIBLE rather than GONE, so the
                        // remaining thumbnails keep their places.
                        if (photoCount > 0) {
                            loadImage(getPhotoView(photoView, holder), restaurant.getPhotos().get(0).getThumbUrl());
                            getPhotoView(photoView, holder).setVisibility(View.VISIBLE);
                        } else {
                            getPhotoView(photoView, holder).setVisibility(View.INVISIBLE);
                        }
                        photoView = photoView + 1;
                        if (photoCount > 1) {
                            loadImage(getPhotoView(photoView, holder), restaurant.getPhotos().get(1).getThumbUrl());
                            getPhotoView(photoView, holder).setVisibility(View.VISIBLE);
                        } else {
                            getPhotoView(photoView, holder).setVisibility(View.INVISIBLE);
                        }

                        photoView = photoView + 1;
                        if (photoCount > 2) {
                            loadImage(getPhotoView(photoView, holder), restaurant.getPhotos().get(2).getThumbUrl());
                            getPhotoView(photoView, holder).setVisibility(View.VISIBLE);
                        } else {
                            getPhotoView(photoView, holder).setVisibility(View.INVISIBLE);
                        }

                        photoView = photoView + 1;
                        if (!hasMenuOffer(restaurant)) {
                            if (photoCount > 3) {
                                loadImage(getPhotoView(photoView, holder), restaurant.getPhotos().get(3).getThumbUrl());
                                getPhotoView(photoView, holder).setVisibility(View.VISIBLE);
                            } else {
                                getPhotoView(photoView, holder).setVisibility(View.INVISIBLE);
                            }
                        }
                        // Counts the photos beyond the visible slots. 10 photos with a menu leave
                        // 3 slots and show "+7 Photos", while 5 photos without a menu show "+1
                        // Photo".
                        if (restaurant.getPhotoCount() > photosHolderCount) {
                            holder.photoOverlayText.setVisibility(View.VISIBLE);
                            String photoText = "+" + String.valueOf(restaurant.getPhotoCount() - photosHolderCount) + " ";
                            if ((restaurant.getPhotoCount() - photosHolderCount) == 1) {
                                photoText += context.getString(R.string.Photo);
                            } else {
                                photoText += context.getString(R.string.Photos);
                            }
                            holder.photoOverlayText.setText(photoText);
                        } else {
                            holder.photoOverlayText.setVisibility(View.GONE);
                        }
                    } else {

                        if (!hasMenuOffer(restaurant)) {
                            //Hide first image
                            holder.image1.setVisibility(View.INVISIBLE);
                            holder.image1.setOnClickListener(null);
                        }
                        //Hide photo views
                        holder.image2.setOnClickListener(null);
                        holder.image2.setVisibility(View.INVISIBLE);
                        holder.image3.setOnClickListener(null);
                        holder.image3.setVisibility(View.INVISIBLE);
                        holder.image4.setOnClickListener(null);
                        holder.image4.setVisibility(View.INVISIBLE);
                        //Hide Overlay Text
                        holder.photoOverlayText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // When there are no photos, the whole image strip goes if there is no menu.
                    // With a menu, only image1 stays and the photo slots are blanked.
                    if (!hasMenuOffer(restaurant)) {
                        holder.imagesContainer.setVisibility(View.GONE);
                    } else {
                        //Hide photo views
                        holder.image2.setOnClickListener(null);
                        holder.image2.setVisibility(View.INVISIBLE);
                        holder.image3.setOnClickListener(null);
                        holder.image3.setVisibility(View.INVISIBLE);
                        holder.image4.setOnClickListener(null);
                        holder.image4.setVisibility(View.INVISIBLE);
                        //Hide Overlay Text
                        holder.photoOverlayText.setVisibility(View.INVISIBLE);
                        holder.photoOverlayText.setVisibility(View.INVISIBLE);
                    }
                }
                // Taps are rewired on every bind, because the same slot may hold the menu or a
                // different photo for another restaurant.
                setupItemClicks(holder, restaurant, position);
            } else {
                // Daily menus take the place of the image strip.
                holder.imagesContainer.setVisibility(View.GONE);
            }

            // Both the row and the info container open the restaurant page.
            holder.restaurantView.setClickable(true);
            holder.restaurantView.setFocusable(true);
            holder.restaurantView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRestaurantPage(restaurant, position);
                }
            });

            holder.infoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRestaurantPage(restaurant, position);
                }
            });

            // The slot list is shown only when table-finder mode has data. A new layout manager
            // and DealSlotAdapter are made on each bind, from a copy of the restaurant's slots.
            if (tableFinderEnabled && tableFinderData != null) {
                if (restaurant.getBookSlots() != null && (restaurant.getBookSlots().size() != 0)) {
                    ViewUtils.setVisibility(holder.tableSlotsRecycler, View.VISIBLE);
                    ViewUtils.setVisibility(holder.noSlotsText, View.GONE);
                    LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    holder.tableSlotsRecycler.setLayoutManager(manager);
                    ArrayList<DealSlot.Container> slots = new ArrayList<DealSlot.Container>(restaurant.getBookSlots());
                    DealSlotAdapter adapter = new DealSlotAdapter(context, slots, tableFinderData,
                            R.dimen.padding_side);
                    holder.tableSlotsRecycler.setAdapter(adapter);
                    adapter.setListener(new DealSlotAdapter.SlotClickListener() {
                        @Override
                        public void onSlotClick(DealSlot slot) {
                            // Without a listener the tap is dropped, and no booking action is
                            // tracked.
                            if (bookingSlotListener != null) {
                                bookingSlotListener.onSlotSelected(slot, restaurant);
                                AnalyticsHelper.trackBookingAction(context.getApplicationContext(),
                                        restaurant, "timeSlotFromSearch", "", restaurant.getMezzoProvider(), flowName,"RestaurantListFragment");
                            }
                        }
                    });
                } else {
                    // When there are no slots, the slot list and the confirmation are hidden and
                    // the no-slots message is shown.
                    ViewUtils.setVisibility(holder.tableSlotsRecycler, View.GONE);
                    ViewUtils.setVisibility(holder.bookingConfirmationInfo, View.GONE);
                    ViewUtils.setVisibility(holder.noSlotsText, View.VISIBLE);
                }
            }
        } else {
            // Placeholder row for an item without a valid restaurant: a white, non-clickable bar
            // with a small spinner. It has no ad pager, so getView inflates a new row rather than
            // reusing it.
            LinearLayout viewLayout = new LinearLayout(activity.getApplicationContext());
            view = viewLayout;
            viewLayout.setBackgroundResource(R.color.color_white);
            viewLayout.setClickable(false);
            viewLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            viewLayout.setGravity(Gravity.CENTER);

            ProgressBar dialog = new ProgressBar(zomatoApp.getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
            dialog.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            viewLayout.addView(dialog);
        }

        return view;
    }

    /**
     * Loads a URL into an image view unless the view's tag already holds the same URL; the tag
     * stores the last requested URL. A pending load for the view is cancelled first, so a slow
     * earlier request cannot overwrite the new image in a recycled row. Two null URLs count as
     * equal and load nothing.
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        Object existingUrl = imageView.getTag();
        if (!TextUtils.equals(imageUrl, existingUrl != null ? existingUrl.toString() : null)) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            ImageLoaderHelper.displayImageWithPreset(imageView, null, imageUrl, 0);
            imageView.setTag(imageUrl);
        }
    }

    /**
     * Enables the daily menu action on the order/book button and sends it to the same tracking and
     * screen as a tap on the snippet.
     */
    private void setupDailyMenuSnippet(final int position, ViewHolder holder, final Restaurant2 restaurant) {
        if (hasDailyMenu(restaurant)) {
            holder.orderBookButton.setDailyMenuEnabled(true);
            holder.orderBookButton.setDailyMenuClickListener(new ClickListener() {
                @Override
                public void onClick(@Nullable View v) {
                    trackMenuTap("Menu_" + restaurant.getId());
                    openDailyMenu(restaurant, position);
                }
            });
        } else {
            holder.orderBookButton.setDailyMenuEnabled(false);
        }
    }

    /**
     * True only for a non-null, non-empty daily menu list. It decides the snippet, the button
     * action, whether the image strip shows, and whether openDailyMenu acts.
     */
    private boolean hasDailyMenu(Restaurant2 restaurant) {
        return restaurant.getDailyMenus() != null && !restaurant.getDailyMenus().isEmpty();
    }

    /**
     * Opens the daily menu screen with the name and the menus. The time range is added as
     * "start-end" only when both ends are set; restaurants without daily menus do nothing.
     */
    private void openDailyMenu(Restaurant2 restaurant2, int position) {
        if (hasDailyMenu(restaurant2)) {
            Intent intent = new Intent(activity, DailyMenuActivity.class);
            intent.putExtra("name", restaurant2.getName());
            intent.putExtra("daily_menu_list", restaurant2.getDailyMenus());
            if (restaurant2.getDailyMenuStartTime() != null && restaurant2.getDailyMenuEndTime() != null) {
                intent.putExtra("daily_menu_time", restaurant2.getDailyMenuStartTime() + "-" + restaurant2.getDailyMenuEndTime());
            }
            activity.startActivity(intent);
            trackTap("opened_daily_menu", internalReferrer, position);
        }
    }

    /**
     * Logs the discovery event before the ordering flow starts.
     */
    private void orderOnline(Restaurant2 restaurant, int position) {
        AnalyticsTracker.sendEvent(JEvent.builder().setName("O2Discovery").setValue(String.valueOf(restaurant.getId())).build());
        startOnlineOrdering(restaurant, position);
    }

    /**
     * Logs the booking entry to several trackers and hands the restaurant to
     * BookingManager.startTracking with the searchPage source. No activity is started directly
     * here.
     */
    private void openTableBooking(final Restaurant2 restaurant, int position) {
        logSearchAction(restaurant, "reserve");
        trackSearchEvent(restaurant, "TRFlowEntered", position);
        BookingManager.startTracking(activity, restaurant, "searchPage");
        trackTap("opened_table_reservation_page", internalReferrer, position);

        AnalyticsHelper.trackTableResEntry(activity.getApplicationContext(), restaurant, "searchPage", "search page");

        String additionalInfo = "search_results/" + restaurant.getName() + "/" + restaurant.getId();
        TrackingHelper.sendEvent(activity, "BookTableAndroid", "SelectBooking", additionalInfo);
        AnalyticsHelper.trackTableResEntry(activity.getApplicationContext(), restaurant, "searchPage", "search page");
    }

    /**
     * Opens the restaurant's menu in one of three screens: the text menu when the display type is
     * "text", the daily menu when there is one, and otherwise the menu gallery. The event name
     * stays empty for text menus and for galleries opened without ordering extras.
     */
    private void openMenu(Restaurant2 restaurant, int position) {
        trackMenuTap("Menu_" + restaurant.getId());
        logSearchAction(restaurant, "menu");
        //If restaurant has text menu
        String event = "";
        if ((restaurant.getMenuDisplayType() != null) && (restaurant.getMenuDisplayType().equals("text"))) {
            Intent intent = new Intent(activity, TextMenuActivity.class);
            intent.putExtra("name", restaurant.getName());
            intent.putExtra("res_id", restaurant.getId());
            intent.putExtra("city_id", restaurant.getCityId());
            intent.putExtra("rest", restaurant);
            activity.startActivity(intent);
        } else {
            if (hasDailyMenu(restaurant)) {
                Intent intent = new Intent(activity, DailyMenuActivity.class);
                intent.putExtra("daily_menu_list", restaurant.getDailyMenus());
                if (restaurant.getDailyMenuStartTime() != null && restaurant.getDailyMenuEndTime() != null) {
                    intent.putExtra("daily_menu_time", restaurant.getDailyMenuStartTime() + "-" + restaurant.getDailyMenuEndTime());
                }
                activity.startActivity(intent);
                event = "DailyMenuViewed";
            } else {
                Intent intent = new Intent(activity, ZMenuGallery.class);
                // Ordering extras are added only while the restaurant delivers online now, and the
                // loop attaches only the first offer whose type is DELIVERY.
                if (restaurant.isHasOnlineDelivery() && restaurant.isDeliveringNow()) {
                    intent.putExtra("order_online", restaurant.getDeliveryInfo());
                    intent.putExtra("trigger_identifier", triggerIdentifier);
                    intent.putExtra("is_pre_address", restaurant.getIsPreAddress());
                    intent.putExtra("res_id", restaurant.getId());
                    if ((restaurant.getOffers() != null) && (restaurant.getOffers().size() > 0)) {
                        for (int k = 0; k < restaurant.getOffers().size(); k++) {
                            if (restaurant.getOffers().get(k).getType().equals("DELIVERY")) {
                                intent.putExtra("delivery_offer", restaurant.getOffers().get(k));
                                break;
                            }
                        }
                    }
                    event = "MenuViewed";
                }
                // Only the first screen opened from this adapter is marked as coming from search;
                // later opens skip these keys.
                if (!searchOpened) {
                    intent.putExtra("FROM_SEARCH_KEY", true);
                    intent.putExtra("SEARCH_POSITION_KEY", restaurant.getDisplayMode());
                    setSearchOpened(true);
                }
                intent.putExtra("position", 0);
                intent.putExtra("type", "menu");
                intent.putExtra("res_id", restaurant.getId());
                intent.putExtra("res_phone", restaurant.getPhone());
                intent.putExtra("subzone_id", restaurant.getSubzoneId());
                intent.putExtra("vendor_id", restaurant.getVendorId());
                intent.putExtra("is_ad", false);
                intent.putExtra("from_search", true);
                activity.startActivity(intent);
            }
        }
        trackTap("opened_menu", internalReferrer, position);
        trackSearchEvent(restaurant, event, position);
    }

    /**
     * Wires the four thumbnails. With a menu, slot 0 opens the menu or online ordering, and photo
     * slots pass index i - 1 because slot 1 holds photo 0. The last slot opens the full photos
     * page when more photos exist than fit, and otherwise the gallery at that photo. With a menu
     * and 8 photos, 8 - 3 = 5 extra, so slot 3 opens the photos page with index 2. With no menu
     * and 4 photos, 4 - 4 = 0, so slot 3 opens the gallery at photo 3.
     */
    private void setupItemClicks(ViewHolder holder, final Restaurant2 restaurant, final int position) {
        int numberOfImages = 4;
        for (int i = 0; i < numberOfImages; i++) {

            if ((i == 0) && hasMenuOffer(restaurant)) {
                getPhotoView(i, holder).setOnClickListener(createRestaurantClickListener(restaurant, position));
            } else if (i == (numberOfImages - 1)) {
                //last element
                int totalImages = restaurant.getPhotoCount();
                totalImages = hasMenuOffer(restaurant) ? totalImages - (numberOfImages - 1) : totalImages - numberOfImages;
                if (totalImages > 0) {
                    final int finali = hasMenuOffer(restaurant) ? i - 1 : i;
                    getPhotoView(i, holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openPhotosPage(restaurant, finali);
                        }
                    });
                } else {
                    final int finali = hasMenuOffer(restaurant) ? i - 1 : i;
                    getPhotoView(i, holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openGallery(restaurant, finali);
                        }
                    });
                }
            } else {
                final int finali = hasMenuOffer(restaurant) ? i - 1 : i;
                getPhotoView(i, holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openGallery(restaurant, finali);
                    }
                });
            }
        }

        // Without a menu, slot 0 opens the gallery at the first photo.
        if (!hasMenuOffer(restaurant)) {
            getPhotoView(0, holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGallery(restaurant, 0);
                }
            });
        }
    }

    @NonNull
    private View.OnClickListener createDetailClickListener(final Restaurant2 restaurant, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu(restaurant, position);
            }
        };
    }

    @NonNull
    private View.OnClickListener createRestaurantClickListener(final Restaurant2 restaurant, final int position) {
        View.OnClickListener listener;
        if (restaurant.isSwitchToOrderMenu()) {
            if (restaurant.isOnlineDeliveryAvailableNow()) {
                TrackingHelper.trackDigitalO2Menu(String.valueOf(restaurant.getId()));
                listener = new OnlineOrderClickListener(context, restaurant, "SearchResults", internalReferrer);
            } else {
                listener = createDetailClickListener(restaurant, position);
            }
        } else {
            listener = createDetailClickListener(restaurant, position);
        }
        return listener;
    }

    /**
     * Opens the photos screen for the whole restaurant, only when the index is within the photo
     * count. The add-photo option is offered when the restaurant is not opening soon, not
     * temporarily closed and has status id 1.
     */
    private void openPhotosPage(Restaurant2 restaurant, int position) {
        if (restaurant.getPhotoCount() > position) {
            Intent intent = new Intent(activity, ShowPhotos.class);
            intent.putExtra("restaurant_object", restaurant);
            intent.putExtra("source", "restaurant_page");
            intent.putExtra("trigger_identifier", triggerIdentifier);
            intent.putExtra("res_name", restaurant.getName());
            intent.putExtra("is_ad", false);
            intent.putExtra("from_search", true);
            intent.putExtra("isShowPhotosAdd",
                    !restaurant.isOpeningSoon() && !restaurant.isTempClosedFlag()
                            && restaurant.getStatusId() == 1);
            activity.startActivity(intent);
            trackTap("opened_photos_page", internalReferrer, position);
            logSearchAction(restaurant, "photos_thumbnail");
            trackSearchEvent(restaurant, "PhotosViewed", position);
        }
    }

    /**
     * Opens the full-screen gallery at the tapped photo index, with the restaurant's photo URLs
     * and total count. An index at or beyond the photo count does nothing.
     */
    private void openGallery(Restaurant2 restaurant, final int position) {
        if (restaurant.getPhotoCount() > position) {
            Intent intent = new Intent(activity, ZGallery.class);
            intent.putExtra("source", "restaurant_page");
            intent.putExtra("fromShowPhotos", true);
            intent.putExtra("restaurant_id", restaurant.getId());
            intent.putExtra("restaurant_name", restaurant.getName());
            intent.putExtra("photo_id_array", restaurant.getPhotoUrls());
            intent.putExtra("position", position);
            intent.putExtra("total_photo_count", restaurant.getPhotoCount());
            intent.putExtra("res_id", restaurant.getId());
            activity.startActivity(intent);
            trackTap("opened_photo", internalReferrer, position);
            logSearchAction(restaurant, "photos_thumbnail");
            trackSearchEvent(restaurant, "PhotoViewed", position);
        }
    }

    /**
     * Maps slots 0 to 3 to image1 to image4; any other value falls back to image1.
     */
    private ImageView getPhotoView(int position, ViewHolder holder) {
        RoundedImageView image = holder.image1;
        switch (position) {
            case 0:
                image = holder.image1;
                break;
            case 1:
                image = holder.image2;
                break;
            case 2:
                image = holder.image3;
                break;
            case 3:
                image = holder.image4;
                break;
            default:
                image = holder.image1;
                break;
        }
        return image;
    }

    /**
     * Starts a new search results screen limited to the restaurant's chain through its chain
     * search params. The title is the restaurant name or, when that is blank, the default search
     * header.
     */
    private void openChainSearch(Restaurant2 restaurant) {
        // Open search results for the restaurant's chain
        final Intent intent = new Intent(activity.getApplicationContext(), com.application.zomato.search.SearchResultsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", searchType);
        String restResults = activity.getResources().getString(R.string.search_header);
        if (!TextUtils2.isNullOrBlank(restaurant.getName())) {
            restResults = restaurant.getName();
        }
        bundle.putString("search_title", restResults);
        bundle.putString("EXTRA_SEARCH_PARAMS", restaurant.getSearchParamsChain());
        bundle.putString("trigger_identifier", "chain");
        bundle.putString("trigger_page", "search_page");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * True when the menu flag is set and the first menu category has a first page with a URL. Each
     * link is checked, so the image code can call
     * getMenuClassified().get(0).getPages().get(0).getUrl() without its own null checks.
     */
    private boolean hasMenuOffer(Restaurant2 restaurant) {
        return (restaurant.isMenuFlag()
                && restaurant.getMenuClassified() != null
                && (!restaurant.getMenuClassified().isEmpty())
                && (restaurant.getMenuClassified().get(0) != null)
                && restaurant.getMenuClassified().get(0).getPages() != null
                && (!restaurant.getMenuClassified().get(0).getPages().isEmpty())
                && restaurant.getMenuClassified().get(0).getPages().get(0).getUrl() != null);
    }

    /**
     * Builds the restaurant page bundle and passes it as the "Init" extra. In table-finder mode
     * with data, the add-booking part gets the restaurant's ISD code and country, the Source key
     * is overwritten with "from_tr", and the booking data and slots are attached.
     */
    private void openRestaurantPage(Restaurant2 restaurant, int position) {
        logSearchAction(restaurant, "res_page");
        trackTap("visited_restaurant_page", internalReferrer, position);
        Bundle b = new Bundle();
        b.putString("Source", sourceName);
        b.putInt("res_id", restaurant.getId());
        b.putBoolean("is_ad", false);
        b.putString("flowName", flowName);

        b.putString("trigger_identifier", triggerIdentifier);
        b.putBoolean("from_search", true);
        b.putString("flowName", flowName);

        if (tableFinderEnabled && tableFinderData != null) {
            // An ISD code of 0 leaves the add-booking part unchanged. The country id is copied
            // only when the location reports a non-zero one.
            if (tableFinderData != null && tableFinderData.getAddBooking() != null && restaurant.getCountryISDCode() != 0) {
                tableFinderData.getAddBooking().setIsoCode(String.valueOf(restaurant.getCountryISDCode()));
                if (restaurant.getLocation() != null && restaurant.getLocation().getCountryId() != 0) {
                    tableFinderData.getAddBooking().setCountryId(restaurant.getCountryID());
                }
            }

            b.putSerializable("Source","from_tr");
            b.putSerializable("tr_info", tableFinderData);
            b.putSerializable("deal_slots", restaurant.getBookSlots());
        }

        // As in openMenu, only the first open from this adapter is marked as coming from search.
        if (!searchOpened) {
            b.putBoolean("FROM_SEARCH_KEY", true);
            b.putInt("SEARCH_POSITION_KEY", restaurant.getDisplayMode());
            setSearchOpened(true);
        }

        // The restaurant page is flagged to open on ordering only when the restaurant asks for it,
        // has delivery info, delivers now and ordering is enabled.
        if (restaurant.isShouldOpenO2() && restaurant.getDeliveryInfo() != null && restaurant.isHasOnlineDelivery() && restaurant.isDeliveringNow() && ZomatoHelper.isOnlineOrderingEnabled()) {
            AnalyticsTracker.sendEvent(JEvent.builder().setName("O2SearchPageRestaurant").setValue(String.valueOf(restaurant.getId())).build());
            b.putBoolean(ZomatoApp.orderSourceTag, true);
        }

        Intent intent = new Intent(activity.getApplicationContext(), RestaurantPage.class);
        intent.putExtra("Init", b);
        activity.startActivity(intent);
    }

    @NonNull
    private ViewHolder createViewHolder(View view) {
        final ViewHolder holder = new ViewHolder();
        holder.adPager = (NoSwipeBannerViewPager) view.findViewById(R.id.ad_pager);
        holder.adPager.canHaveFullWidth(false);
        holder.adsRecycler = (RecyclerView) view.findViewById(R.id.ads_recycler_view);
        holder.sponsoredRecycler = (RecyclerView) view.findViewById(R.id.sponsored_recycler_view);
        holder.restaurantView = (LinearLayout) view.findViewById(R.id.restaurant_view);

        CityInfo info = zomatoApp.getCityById(zomatoApp.cityId);
        // Cities with the new ad format give each ad page 0.4 of the width; all others give 0.8.
        if (info != null && info.hasNewAdFormat()) {
            holder.adPager.setPageWidthRatio(0.4F);
        } else {
            holder.adPager.setPageWidthRatio(0.8F);
        }

        holder.sponsoredText = (TextView) view.findViewById(R.id.sponsored_text);
        holder.ratingSeparator = view.findViewById(R.id.rest_rating_seperator);
        holder.infoContainer = view.findViewById(R.id.info_container);
        holder.keyValueContainer = view.findViewById(R.id.key_value_container);
        holder.stampBadgeContainer = view.findViewById(R.id.stamp_badge_container);
        holder.nameText = (TextView) view.findViewById(R.id.restaurant_name);
        holder.distanceText = (TextView) view.findViewById(R.id.distance_friendly);
        holder.localityText = (TextView) view.findViewById(R.id.restaurant_locality);
        holder.reviewCountText = (TextView) view.findViewById(R.id.review_count_textview);
        holder.bookmarkCountText = (TextView) view.findViewById(R.id.bookmark_count_textview);
        holder.beenThereCountText = (TextView) view.findViewById(R.id.been_there_count_textview);
        holder.ratingView = (ZRatingView) view.findViewById(R.id.rating_view);
        view.findViewById(R.id.restaurant_rating_container).setPadding(0,
                getContext().getResources().getDimensionPixelOffset(R.dimen.padding_medium), 0, getContext().getResources().getDimensionPixelOffset(R.dimen.padding_small));
        holder.openingSoonText = (TextView) view.findViewById(R.id.opening_soon);
        holder.establishmentText = (TextView) view.findViewById(R.id.estab_new_tv);
        holder.establishmentTypeLabel = (TextView) view.findViewById(R.id.establishment_type);
        holder.costText = (TextView) holder.keyValueContainer.findViewById(R.id.cost_new_tv);
        holder.costForTwoKey = (TextView) holder.keyValueContainer.findViewById(R.id.cost_for_two_key);
        holder.timingsText = (TextView) holder.keyValueContainer.findViewById(R.id.timings_new_tv);
        holder.timingsKey = (TextView) holder.keyValueContainer.findViewById(R.id.timings_key);
        holder.offerText = (TextView) holder.keyValueContainer.findViewById(R.id.offer_new_tv);
        holder.offerKey = (TextView) holder.keyValueContainer.findViewById(R.id.offers_key);
        holder.eventText = (TextView) holder.keyValueContainer.findViewById(R.id.event_new_tv);
        holder.eventKey = (TextView) holder.keyValueContainer.findViewById(R.id.event_key);
        holder.reviewText = (TextView) holder.infoContainer.findViewById(R.id.review_new_tv);
        holder.dishText = (TextView) holder.infoContainer.findViewById(R.id.dish_new_tv);
        holder.dailyMenuSnippet = (DailyMenuSnippet) view.findViewById(R.id.daily_menu_snippet);
        holder.dailyMenuSeparator = view.findViewById(R.id.separator_search_snippet_daily_menu);
        holder.imagesContainer = view.findViewById(R.id.restaurant_images_container);
        holder.image1 = (RoundedImageView) view.findViewById(R.id.image_1);
        holder.menuText = (TextView) view.findViewById(R.id.menu_text);
        holder.image1Container = (RelativeLayout) view.findViewById(R.id.image1_container);
        holder.image2 = (RoundedImageView) view.findViewById(R.id.image_2);
        holder.image3 = (RoundedImageView) view.findViewById(R.id.image_3);
        holder.image4 = (RoundedImageView) view.findViewById(R.id.image_4);
        holder.image4Container = (RelativeLayout) view.findViewById(R.id.image4_container);

        //textviews
        holder.photoOverlayText = (TextView) view.findViewById(R.id.photo_text_overlay);

        //Corner radius
        holder.image1.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        holder.image2.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        holder.image3.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        holder.image4.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));

        //Setting height of all images as (total width - margins) / 4
        int rightPadding = context.getResources().getDimensionPixelOffset(R.dimen.padding_small);
        int leftPadding = context.getResources().getDimensionPixelOffset(R.dimen.padding_side);
        // With parentWidth 1080, small padding 8 and side padding 16, this gives (1080 - 24 - 32)
        // / 4 = 256 pixels. Integer division drops any remainder.
        int photoWidth = ((this.parentWidth - (rightPadding * 3) - (leftPadding * 2)) / 4);
        holder.image1Container.getLayoutParams().height = photoWidth;
        holder.image2.getLayoutParams().height = photoWidth;
        holder.image3.getLayoutParams().height = photoWidth;
        holder.image4.getLayoutParams().height = photoWidth;

        //Order Buttons
        holder.reserveOrderContainer = view.findViewById(R.id.reservetable_order_container);
        holder.tableSlotsRecycler = (RecyclerView) view.findViewById(R.id.table_finder_slots_recycler_view);
        holder.noSlotsText = (TextView) view.findViewById(R.id.table_finder_no_slots_restaurant_list_page);

        holder.orderBookButton = (CallOrderBookDailyMenuButton) view.findViewById(R.id.button_search_snippet_order_book_daily_menu);

        holder.moreLocationsText = (ZTextView) view.findViewById(R.id.list_item_more_locations);
        holder.moreLocationsContainer = view.findViewById(R.id.list_item_more_locations_container);

        view.findViewById(R.id.sponsored_text).setPadding((int) getContext().getResources().getDimension(R.dimen.padding_side),
                (int) getContext().getResources().getDimension(R.dimen.padding_regular), 0, (int) getContext().getResources().getDimension(R.dimen.padding_small));
        holder.adPager.setPadding((int) getContext().getResources().getDimension(R.dimen.padding_side),
                0, (int) getContext().getResources().getDimension(R.dimen.padding_side), 0);
        // Pages are spaced by half the side padding, and with clipToPadding off the neighbouring
        // pages show inside the padding.
        holder.adPager.setPageMargin((int) getContext().getResources().getDimension(R.dimen.padding_side) / 2);
        // Keeps one page on each side of the current page alive.
        holder.adPager.setOffscreenPageLimit(1);
        holder.adPager.setClipToPadding(false);
        holder.adPager.getLayoutParams().width = parentWidth;

        holder.topSeparator = view.findViewById(R.id.restaurant_details_top_separator);

        holder.bookingConfirmationInfo = (ZTextView) view.findViewById(R.id.table_booking_confirmation_info);

        holder.revealAdContainer = (RevealAdFrameLayout) view.findViewById(R.id.container_search_item_reveal_ad);
        holder.revealBackground = (ImageView) view.findViewById(R.id.iv_search_adapter_reveal_background);
        holder.revealCollapsed = (ImageView) view.findViewById(R.id.iv_search_adapter_reveal_collapsed);
        holder.itemContainer = view.findViewById(R.id.container_search_results_item);

        holder.revealGradient = view.findViewById(R.id.view_search_results_reveal_gradient);
        holder.adContainer = (FrameLayout) view.findViewById(R.id.adview_container_search);
        holder.adView = (NativeExpressAdView) view.findViewById(R.id.adview_search);

        return holder;
    }

    /**
     * Starts the ordering flow for a restaurant and logs it; a null restaurant does nothing. The
     * first tracking call is guarded, so a failure there is logged without stopping the flow. The
     * user id comes from prefs and is 0 when absent.
     */
    private void startOnlineOrdering(Restaurant2 restaurant, int position) {
        if (restaurant != null) {
            try {
                String screen = isSearchPage ? "ButtonTappedFromSearchPage" : "ButtonTappedFromNearbyPage";
                String additionalInfo = "resid_" + restaurant.getId() + "&userId_" + prefs.getInt("uid", 0);
                TrackingHelper.sendEvent(activity, "Online Ordering", screen, additionalInfo);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            Bundle b = new Bundle();
            b.putString("Source", "SearchResultSnippet");
            b.putInt("res_id", restaurant.getId());
            b.putInt("vendor_id", restaurant.getVendorId());
            b.putInt("subzone_id", restaurant.getSubzoneId());
            b.putString("Flow", "Search");
            OrderSDK.startOnlineOrdering(restaurant.getId(), restaurant.getIsPreAddress(), fragment.getActivity(), b);
            AnalyticsTracker.trackEvent(JEvent.create("O2Discovery", ""), "", "");
            logSearchAction(restaurant, "order");
            trackTap("opened_o2_menu", internalReferrer, position);
            trackSearchEvent(restaurant, "O2FlowEntered", position);
        }
    }

    /**
     * Records a conversion event containing the restaurant's details when a restaurant is given,
     * the event type, the referrer when it is not blank, and the position exactly as the caller
     * passed it.
     */
    private void trackSearchEvent(Restaurant2 restaurant, String type, int position) {
        HashMap<String, Object> searchMap = new HashMap<>();
        if (restaurant != null) {
            searchMap.putAll(AnalyticsTracker2.getRestaurantDetails(restaurant));
        }
        searchMap.put("Type", type);
        if (!TextUtils2.isNullOrBlank(internalReferrer)) {
            searchMap.put("InternalReferrer", internalReferrer);
        }
        searchMap.put("SearchPosition", position);
        searchMap.put("Page", "SearchResultsPage");
        AnalyticsTracker2.recordEvent("S&Dconversion", searchMap);

    }

    /**
     * Logs an action on a result with the current search id, the restaurant id and the display
     * mode as ranking; the LinkedHashMap keeps that key order. Any failure, including a null
     * restaurant, is logged rather than thrown.
     */
    private void logSearchAction(Restaurant2 restaurant, String action) {
        try {
            Map<String, String> logParams = new LinkedHashMap<String, String>(4);
            logParams.put("action", action);
            logParams.put("search_id", searchId);
            logParams.put("res_id", Integer.toString(restaurant.getId()));
            logParams.put("ranking", Integer.toString(restaurant.getDisplayMode()));
            AnalyticsTracker.sendEventMap("search.log.action", logParams, "", "");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Sends a button tap route with the position made 1-based, so position 0 is sent as "1".
     */
    private void trackTap(String event, String referrer, int position) {
        AnalyticsTracker.trackRoute(event, triggerIdentifier, referrer, (position + 1) + "", "button_tap");
    }

    /**
     * Builds the price range text from one currency symbol per level. Country ids 1 and 215 use
     * their own symbols, and all others use "$". The restaurant_price_range string takes four
     * symbol arguments, and levels 1 to 3 leave the unused ones empty; level 2 passes (s, s, "",
     * ""). Levels outside 1 to 4, including 0, show all four symbols.
     */
    public String formatPriceRange(int countryId, int price_range) {

        // Currency symbol repeated once per price level
        String plusCurrency = "$";
        String noCurrency = "";

        if (countryId == 1) {

            plusCurrency = "r";

        } else if (countryId == 215) {

            plusCurrency = "1";

        }

        for (int i = 0; i < price_range; i++) {

            noCurrency = noCurrency + plusCurrency;

        }

        // Default when the price range is out of 1..4
        String rangeRes = context.getResources().getString(R.string.restaurant_price_range, plusCurrency, plusCurrency, plusCurrency, plusCurrency);


        //Conditions with different price_range values
        if (price_range == 1) {

            rangeRes = context.getResources().getString(R.string.restaurant_price_range, plusCurrency, "", "", "");


        } else if (price_range == 2) {

            rangeRes = context.getResources().getString(R.string.restaurant_price_range, plusCurrency, plusCurrency, "", "");


        } else if (price_range == 3) {

            rangeRes = context.getResources().getString(R.string.restaurant_price_range, plusCurrency, plusCurrency, plusCurrency, "");


        } else if (price_range == 4) {

            rangeRes = context.getResources().getString(R.string.restaurant_price_range, plusCurrency, plusCurrency, plusCurrency, plusCurrency);


        }

        return rangeRes;
    }

    /**
     * Sends a Search event named by the given identifier, such as "Menu_123".
     */
    private void trackMenuTap(String identifier) {
        TrackingHelper.sendEvent(activity, "Search", identifier, "");
    }

    /**
     * Reads the backing list directly, so an index outside it throws.
     */
    public Object getItemAt(int position) {
        return items.get(position);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Table-finder slot taps do nothing until this listener is set.
     */
    public void setBookingSlotListener(BookingSlotListener bookingSlotListener) {
        this.bookingSlotListener = bookingSlotListener;
    }
}
