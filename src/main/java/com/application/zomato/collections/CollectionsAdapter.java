/*
 * Feeds a RecyclerView one flat list of rows built from collections, native ads and optional
 * footers, each tagged with a view type. Callers set the data and flags through the setters, then
 * call notifyDataSetChanged. The observer registered in the constructor runs rebuildItems on that
 * notification, so items only reflect the setters after such a call, and with it getItemCount,
 * getItemViewType and binding. onCreateViewHolder picks a layout by view type, and
 * onBindViewHolder fills collection cells and the create footer and sends taps to the Listener.
 */
package com.application.zomato.collections;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.zomato.R;
import com.application.zomato.ads.nativeads.NativeAdViewHolder;
import com.application.zomato.data.Collection2;
import com.application.zomato.data.NativeAdItem;
import com.zomato.ui.android.CustomViews.ZProgressFooter;
import com.zomato.core.listeners.ClickListener;

import java.util.ArrayList;

public class CollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type tags stored in each Item; onCreateViewHolder and onBindViewHolder switch on these
     * same values.
     */
    private static final int CELL_COLLECTION = 1;
    private static final int DATA_LOAD_FOOTER_VIEW = 2;
    private static final int NATIVE_AD = 3;
    private static final int CREATE_COLLECTION_FOOTER = 4;
    private static final int ZBRANDING_FOOTER = 5;

    private Context context;
    private Listener listener;
    private ArrayList<Collection2> collections;
    private ArrayList<NativeAdItem> ads;
    private String source = "";
    private boolean showCreateFooter = false;
    private boolean showFooter;

    /**
     * Flat list the RecyclerView reads by position; it is rebuilt from collections, ads and the
     * footer flags on every notifyDataSetChanged.
     */
    private ArrayList<Item> items;

    private CollectionsAdapter(Context context, Listener listener, double latitude,
                               double longitude, boolean showFooter, int adLoadFrequency,
                               String source) {
        this.context = context;
        this.listener = listener;
        collections = new ArrayList<>();
        ads = new ArrayList<>();
        items = new ArrayList<>();
        this.source = source;

        // Only full-change notifications rebuild items; item-level notify calls leave the list as
        // it is, so new data needs notifyDataSetChanged. Until the first such call items stays
        // empty and the count is 0.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuildItems();
                super.onChanged();
            }
        });
    }

    public static CollectionsAdapter create(Context context, Listener listener, double latitude,
                                            double longitude, boolean showFooter, int adLoadFrequency,
                                            String source) {
        return new CollectionsAdapter(context, listener, latitude, longitude, showFooter, adLoadFrequency, source);
    }

    /**
     * A null list is ignored and the previous collections stay; the given list is kept by
     * reference and shows only after notifyDataSetChanged.
     */
    public void setCollections(ArrayList<Collection2> collections) {
        if (collections != null) {
            this.collections = collections;
        }
    }

    /**
     * Resets the loaded flag on each incoming ad; a null list keeps the old ads.
     */
    public void setAds(ArrayList<NativeAdItem> ads) {
        if (ads != null) {
            this.ads = ads;
            for(NativeAdItem item : this.ads) {
                item.setLoaded(false);
            }
        }
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        // View types come only from rebuildItems, which uses just the five constants above.
        switch (viewType) {
            case CELL_COLLECTION:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.collection_individual_item, parent, false);
                holder = new CollectionViewHolder(view, context);
                break;
            // The progress footer is built in code rather than inflated, so its layout params are
            // set here to span the width and wrap its height.
            case DATA_LOAD_FOOTER_VIEW:
                ZProgressFooter footerView = new ZProgressFooter(context);
                footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new RecyclerView.ViewHolder(footerView) {
                };
                break;
            case NATIVE_AD:
                view = LayoutInflater.from(context).inflate(R.layout.admob_container, parent, false);
                holder = new NativeAdViewHolder(view, "collections");
                break;
            case CREATE_COLLECTION_FOOTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.create_collection_footer_layout, parent, false);
                holder = new CreateCollectionViewHolder(view);
                break;
            // The branding footer is static; onBindViewHolder has no case for it or for the
            // progress footer.
            case ZBRANDING_FOOTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.zbranding_footer_layout, parent, false);
                holder = new RecyclerView.ViewHolder(view) {
                };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final View v = holder.itemView;
        // Reads the type from items, the same Item that getItemViewType used when the holder was
        // created.
        int viewType = items.get(position).getViewType();

        switch (viewType) {
            case CELL_COLLECTION:
                bindCollectionItem(v, holder, position, viewType);
                break;
            case NATIVE_AD:
                ((NativeAdViewHolder) holder).bindAd((NativeAdItem) items.get(position).getData());
                break;
            case CREATE_COLLECTION_FOOTER:
                bindCreateFooter(v, holder, position, viewType);
                break;
        }
    }

    /**
     * Sets a small top margin, binds the collection and wires both click targets. A null data
     * entry leaves the recycled view as it was last bound.
     */
    private void bindCollectionItem(View v, RecyclerView.ViewHolder holder, final int position, final int viewType) {
        final Collection2 collection = ((Collection2) items.get(position).getData());

        if (collection != null) {
            ((RecyclerView.LayoutParams) v.getLayoutParams())
                    .setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.padding_small), 0, 0);
            ((CollectionViewHolder) holder)
                    .bind(collection);
            ((CollectionViewHolder) holder)
                    .setOnContainerClickListener(new ClickListener() {
                        @Override
                        public void onClick(View v1) {
                            // Reports the adapter position captured when this cell was bound.
                            if (listener != null) {
                                listener.onCollectionClicked(collection, position);
                            }
                        }
                    });

            ((CollectionViewHolder) holder).setOnUserInfoClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the owner's user id, not a position, to onAdClicked; taps on a
                        // collection with no user do nothing.
                        if (collection.getUser() != null) {
                            listener.onAdClicked(v, collection.getUser().getId());
                        }
                    }
                }
            });
        }
    }

    /**
     * Looks up the tappable layout inside the footer view on each bind and routes its tap to
     * onCreateClicked.
     */
    private void bindCreateFooter(View v, RecyclerView.ViewHolder holder, final int position, final int viewType) {
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.create_collection_linear_layout);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCreateClicked();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setShowCreateFooter(boolean showCreateFooter) {
        this.showCreateFooter = showCreateFooter;
    }

    /**
     * Builds items in a fixed order: all collections, then ads spliced in, then the create and
     * branding footers, then the progress footer last.
     */
    private void rebuildItems() {
        items.clear();

        for (Collection2 item : collections) {
            items.add(new Item(CELL_COLLECTION, item));
        }

        // Each ad goes in at its own getPosition index, counted in the list as it stands,
        // including ads already inserted. Example: with 5 collections and ads at positions 2 and
        // 4, the list becomes C C A C A C C. A position above the current size makes add throw
        // IndexOutOfBoundsException.
        for (NativeAdItem item : ads) {
            items.add(item.getPosition(), new Item(NATIVE_AD, item));
        }

        // The create and branding footers always appear together, directly after the last
        // collection or ad.
        if (showCreateFooter) {
            int position = items.size();

            items.add(new Item(CREATE_COLLECTION_FOOTER, null, position));
            items.add(new Item(ZBRANDING_FOOTER, null, ++position));
        }

        // Added after everything else, so the progress footer is always the final row.
        if (showFooter) {
            items.add(new Item(DATA_LOAD_FOOTER_VIEW, null));
        }
    }

    /**
     * Pairs a view type with its data: a Collection2 for cells, a NativeAdItem for ads and null
     * for footers.
     */
    private class Item {
        private int viewType;
        private Object data;
        private int position;

        private Item(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }

        private Item(int viewType, Object data, int position) {
            this.viewType = viewType;
            this.data = data;
            this.position = position;
        }

        int getViewType() {
            return viewType;
        }

        Object getData() {
            return data;
        }
    }

    /**
     * Callbacks for taps; onAdClicked receives a user id from collection cells.
     */
    public interface Listener {
        void onCreateClicked();
        void onAdClicked(View view, int position);
        void onCollectionClicked(Collection2 collection, int position);
    }

    /**
     * Holder for the create footer; bindCreateFooter looks the layout up again from itemView.
     */
    public class CreateCollectionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout createLayout;

        public CreateCollectionViewHolder(View itemView) {
            super(itemView);
            createLayout = (LinearLayout) itemView.findViewById(R.id.create_collection_linear_layout);
        }
    }
}
