/*
 * Flattens a loaded collection into RecyclerView rows: a header, an optional native ad slot,
 * restaurant rows of two items each, a spacer, and then either a pagination footer while more
 * pages are expected or a branding footer once they are not. Callers feed data through
 * setCollection, setHasMore and setAdView. The row list is rebuilt whenever notifyDataSetChanged
 * fires the registered observer. The counts and view types reported to the RecyclerView come from
 * that row list, not directly from the items, and restaurant rows report first-time binds to the
 * listener.
 */
package com.application.zomato.collections.detail;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.zomato.R;
import com.application.zomato.ads.nativeads.NativeAdViewHolder;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.CollectionItem;
import com.application.zomato.data.Collection3;
import com.application.zomato.views.customViews.ZBrandingView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zomato.ui.android.CustomViews.ZProgressFooter;

import java.util.ArrayList;

public class CollectionDetailsAdapter extends RecyclerView.Adapter {
    private Context context;
    private Collection3 collection;
    private ArrayList<CollectionItem> items = new ArrayList<>();
    /**
     * Flattened rows rebuilt by rebuildRows; getItemCount, getItemViewType and onBindViewHolder
     * all index into it, so it must be rebuilt before the RecyclerView reads positions after items
     * change.
     */
    private ArrayList<AdapterRow> rows = new ArrayList<>();
    private int cityId;
    private CollectionDetailsListener listener;
    private boolean hasMore = true;
    /**
     * Highest position bound so far as a restaurant row; starting at -1 makes the first bound row
     * count as new.
     */
    private int lastBoundPosition;
    private NativeExpressAdView adView;
    private boolean adLoaded = false;
    private boolean hasAdSlot = false;

    CollectionDetailsAdapter(Context context, int cityId, CollectionDetailsListener listener) {
        this.context = context;
        this.cityId = cityId;
        this.listener = listener;
        // Rebuilding before super.onChanged means every notifyDataSetChanged first re-derives rows
        // from the current items, ad slot and hasMore flag; values given to setCollection or
        // setHasMore show only after such a notification.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {

                rebuildRows();

                super.onChanged();
            }
        });
        lastBoundPosition = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type not listed; rebuildRows only produces types 17 to 22.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 17: // collection header
                holder = new CollectionHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_collection_details_header,
                        parent, false), context, listener);
                break;
            case 18: // row of up to two restaurants
                holder = new RestaurantRowViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_restaurant_row,
                        parent, false), context, listener);
                break;
            case 20: // branding footer
                ZBrandingView brandingView = new ZBrandingView(context);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,
                        context.getResources().getDimensionPixelOffset(R.dimen.padding_side),
                        0, 0);
                brandingView.setLayoutParams(params);
                holder = new RecyclerView.ViewHolder(brandingView) {
                };
                break;
            case 19: // pagination footer
                ZProgressFooter footer = new ZProgressFooter(context);
                footer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                holder = new RecyclerView.ViewHolder(footer) {
                };
                break;
            case 21: // empty space
                View view = LayoutInflater.from(context).inflate(R.layout.empty_space_layout, parent, false);
                holder = new EmptySpaceViewHolder(view);
                break;
            case 22:{ // native ad
                View adRow = LayoutInflater.from(context).inflate(R.layout.admob_container, parent, false);
                holder = new NativeAdViewHolder(adRow, "collection_details");
                break;
            }
            default:

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterRow row = rows.get(position);
        switch (row.viewType) {
            case 17:
                ((CollectionHeaderViewHolder) holder).bind(collection);
                break;
            case 18:

                // Impression is reported only for a position beyond all earlier ones, e.g. binding
                // 2, 3, 4 and scrolling back to 3 reports 2, 3 and 4 once each; the unchecked cast
                // holds because type 18 rows always carry an ArrayList of items.
                boolean impress = false;
                if (lastBoundPosition < position) {
                    lastBoundPosition = position;
                    impress = true;
                }

                //noinspection unchecked
                ((RestaurantRowViewHolder) holder).bindItems((ArrayList<CollectionItem>) row.payload, cityId, row.nextIndex,
                        impress);
                break;

            // Uses the ad view and loaded flag last given to setAdView, still null and false if it
            // was never called.
            case 22:
                ((NativeAdViewHolder) holder).showAd(adView, adLoaded);
                break;

            default:

        }

    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).viewType;
    }

    /**
     * Rows are rebuilt from scratch as header, optional ad, item pairs, spacer, footer; 5 items
     * with an ad slot give header, ad, three restaurant rows, spacer and footer, 7 rows.
     */
    private void rebuildRows() {
        rows.clear();
        rows.add(new AdapterRow(17, null));
        if(hasAdSlot){
            rows.add(new AdapterRow(22, null));
        }
        for (int i = 0; i < items.size(); i++) {
            ArrayList<CollectionItem> rowItems = new ArrayList<>(2);
            if (i < items.size()) {
                rowItems.add(items.get(i));

                // This step plus the loop increment consumes two items per row; for 5 items the
                // rows hold (0,1), (2,3) and (4).
                i++;
            }
            if (i < items.size()) {
                rowItems.add(items.get(i));
            }
            // nextIndex ends as the index of the row's second item, or items.size() for a lone
            // trailing item, e.g. 1, 3 and 5 for 5 items; the row holder receives it as its
            // position.
            rows.add(new AdapterRow(18, rowItems, i));
        }
        rows.add(new AdapterRow(21, null));
        if (hasMore)
            rows.add(new AdapterRow(19, null));
        else
            rows.add(new AdapterRow(20, null));
    }

    /**
     * Appends the page's items to those already held, so successive pages accumulate; a null
     * collection is ignored and keeps the previous header data and ad flag.
     */
    public void setCollection(Collection3 collection) {
        if (collection != null) {
            this.collection = collection;
            items.addAll(collection.getCollectionItems());
            hasAdSlot = collection.isShowAdMob();
        }
    }

    public void syncCollection() {
        collection.setName(collection.getName());
        collection.setDescription(collection.getDescription());
        collection.setTags(collection.getTags());
    }

    public ArrayList<CollectionItem> getItems() {
        return items;
    }

    public int getCollectionSize() {
        return items.size();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * The bookmarked flag always follows the argument, but the count moves by one only when an
     * access token is present; the header shows both on its next bind.
     */
    public void setSaved(boolean saved) {
        if (collection != null) {
            collection.setBookmarked(saved);
            if (ZomatoHelper.hasAccessToken()) {
                if (saved) {
                    collection.setBookmarkCount(collection.getBookmarkCount() + 1);
                } else {
                    collection.setBookmarkCount(collection.getBookmarkCount() - 1);
                }
            }
        }
    }

    /**
     * Clears items, rows, header collection and impression position without notifying; hasMore and
     * hasAdSlot keep their values.
     */
    public void reset() {
        rows = new ArrayList<>();
        items = new ArrayList<>();
        collection = null;
        lastBoundPosition = -1;
    }

    /**
     * Rows are rebuilt here directly, without notifying the RecyclerView.
     */
    public void setAdView(NativeExpressAdView adView, boolean loaded) {
        this.adView = adView;
        this.adLoaded = loaded;
        rebuildRows();
    }

    /**
     * Payload is the item list for restaurant rows and null otherwise; nextIndex is set only for
     * restaurant rows.
     */
    private class AdapterRow {
        int viewType;
        int nextIndex;
        Object payload;

        AdapterRow(int viewType, Object payload) {
            this.viewType = viewType;
            this.payload = payload;
        }

        AdapterRow(int viewType, Object payload, int nextIndex) {
            this.viewType = viewType;
            this.payload = payload;
            this.nextIndex = nextIndex;
        }
    }
}
