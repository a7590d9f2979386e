/*
 * Turns several separately supplied pieces of home-screen data into one flat list of typed rows
 * for a RecyclerView, and creates and binds a view for each row. Each setter stores its data and
 * calls rebuildItems, which clears the list and re-adds rows in a fixed order: hero, action
 * header, red banner, curated carousel, tokens and a nearby row when the count title is off, then
 * a title, per-section blocks, an optional native ad and branding when homeData is set.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all switch on AdapterItem.viewType, and
 * each bind casts the payload to the type that the matching add method stored. heroExpanded and
 * curatedScrollState are kept on the adapter, so they survive holders being recycled or recreated.
 */
package com.application.zomato.main.home.ads;

import android.content.Context;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.ads.nativeads.NativeAdViewHolder;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.AdRecommendation;
import com.application.zomato.data.AdTile;
import com.application.zomato.data.AdsResponse;
import com.application.zomato.data.Header;
import com.application.zomato.data.RedComingSoonData;
import com.application.zomato.data.TileSection;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.main.listeners.HomeActionListener;
import com.application.zomato.main.viewholders.ActionButtonsViewHolder;
import com.application.zomato.main.viewholders.CuratedViewHolder;
import com.application.zomato.main.viewholders.HeroViewHolder;
import com.application.zomato.main.viewholders.RestaurantColumnsViewHolder;
import com.application.zomato.main.viewholders.SearchCategoryViewHolder;
import com.application.zomato.main.viewholders.TokenViewHolder;
import com.application.zomato.views.ZRedView;
import com.application.zomato.views.customViews.SectionFooterView;
import com.application.zomato.views.customViews.ZBrandingView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zomato.util.ResourceUtils;
import com.zomato.models.search.ItemModel;
import com.zomato.core.listeners.ClickListener;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class AdsHomeAdapter extends RecyclerView.Adapter {

    /**
     * View-type keys read by getItemViewType and both switches; Java requires case labels to be
     * distinct, so any new type needs its own value.
     */
    private static final int TYPE_HERO = 303;
    private static final int TYPE_AD_ROW = 79;
    private static final int TYPE_HEADER_ACTIONS = 31;
    private static final int TYPE_SEE_ALL = 95;

    private static final int TYPE_TITLE = 287;
    private static final int TYPE_TOKEN = 143;
    private static final int TYPE_TOKEN_HEADER = 127;
    private static final int TYPE_NEARBY = 159;
    private static final int TYPE_ADMOB = 319;
    private static final int TYPE_CURATED = 111;
    private static final int TYPE_BRANDING = 271;
    private static final int TYPE_SEARCH_CATEGORY = 63;
    private static final int TYPE_RED = 47;

    /**
     * Layout-manager state of the horizontal curated list. It is saved on every scroll and
     * restored on bind so a recycled or recreated carousel keeps its offset; resetScrollState
     * clears it.
     */
    Parcelable curatedScrollState;
    /**
     * Backing list for getItemCount and both switches. rebuildItems clears and refills this same
     * instance, so the list returned by getItems reflects later rebuilds.
     */
    private ArrayList<AdapterItem> items = new ArrayList<>();

    /**
     * Passed together with adView to NativeAdViewHolder.showAd whenever the native ad row is
     * bound.
     */
    private boolean adVisible = false;

    private AdsResponse homeData;
    private RedComingSoonData redData;

    private ArrayList<ItemModel> searchTokens;
    private NativeExpressAdView adView;
    private ArrayList<AdRecommendation> curatedList;
    private String query;

    /**
     * Written by the hero listener and read both when a hero view is created (to pick its height)
     * and when it is bound.
     */
    private boolean heroExpanded = false;
    /**
     * When true, rebuildItems skips the token and nearby rows, and the section title shows the
     * section count instead of the nearby text.
     */
    private boolean showCountTitle;

    /**
     * showCountTitle is set after the constructor has already rebuilt once with it false. That
     * first list holds only the header and curated rows, and showCountTitle has no effect on rows
     * that need tokens or homeData, so the first list is the same either way.
     */
    public static AdsHomeAdapter create(Context context, HomeActionListener listener,
                                        boolean adsOnly) {
        AdsHomeAdapter adapter = new AdsHomeAdapter(context, listener);
        adapter.showCountTitle = adsOnly;
        return adapter;
    }

    private Context context;
    private HomeActionListener listener;

    /**
     * The listener is checked before the first rebuild, so a null listener fails right away rather
     * than on the first click.
     */
    private AdsHomeAdapter(Context context, HomeActionListener listener){
        this.context = context;
        this.listener = listener;

        if (listener == null) {
            throw new RuntimeException("Please pass Listener to AdsHomeAdapter");
        }

        // All data fields are still null here, so this first list has just two rows: the action
        // header and the curated carousel.
        rebuildItems();
    }

    @Override
    public int getItemViewType(int position) {
        // Position indexes straight into items, so positions match the order set by rebuildItems.
        AdapterItem item = items.get(position);
        return item.viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        switch (viewType) {
            case TYPE_HERO:
                v = LayoutInflater.from(context).inflate(R.layout.item_ads_home_fragment_hero, parent, false);

                // The hero height is fixed when the view is created: the full image height if the
                // hero was last expanded, the teaser height otherwise. Without hero data the
                // inflated layout height is kept.
                if (hasHeroData()) {
                    SpotlightAd ad = homeData.getFirstSpotlightAd();
                    if (heroExpanded) {
                        ViewUtils.setViewHeight(v, ad.getImageHeight());
                    } else {
                        ViewUtils.setViewHeight(v, ad.getTeaserHeight());
                    }
                }

                // The hero listener writes the expanded state back into heroExpanded, so views
                // created later start at the matching height.
                holder = new HeroViewHolder(v, listener, createHeroListener());
                break;

            case TYPE_AD_ROW:
                // These cases return directly because their helpers set their own layout params or
                // holder types, and these holders skip the shared return below.
                return createAdsRowViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.layout_ads_row, parent, false));

            case TYPE_CURATED:
                return createCuratedViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.curated_layout, parent, false),
                        new RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

            case TYPE_SEE_ALL:
                return createSeeAllViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_see_all, parent, false));

            case TYPE_SEARCH_CATEGORY:
                return createSearchCategoryViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.layout_search_category, parent, false));

            case TYPE_ADMOB:
                holder = new NativeAdViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.admob_container, parent, false),
                        "home");
                break;

            // The title and the token header share createTitleViewHolder and differ only in
            // margins: edge margins for the section title, and title margins with a bottom gap for
            // the token header.
            case TYPE_TITLE:
                ZTextView titleTextView = new ZTextView(context, ZTextView.TextViewType.TITLE);
                applyEdgeMargins(titleTextView);
                holder = createTitleViewHolder(titleTextView);
                break;

            case TYPE_TOKEN_HEADER:
                ZTextView tokenHeaderTextView = new ZTextView(context, ZTextView.TextViewType.TITLE);
                applyTitleMargins(tokenHeaderTextView);
                holder = createTitleViewHolder(tokenHeaderTextView);
                break;

            case TYPE_TOKEN:
                v = LayoutInflater.from(context).inflate(R.layout.layout_token_row, parent, false);
                holder = new TokenViewHolder(v, listener);
                break;

            case TYPE_BRANDING:
                // RecyclerView.ViewHolder is abstract, so plain rows use an empty anonymous
                // subclass.
                holder = new RecyclerView.ViewHolder(new ZBrandingView(context)){};
                break;

            case TYPE_NEARBY:
                return createPaddedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_token, parent, false),
                        new RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

            case TYPE_RED:
                return createRedViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_red, parent, false));

            case TYPE_HEADER_ACTIONS:
                return createHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_home_header, parent, false));

            default:
                // An unknown type gets an empty placeholder view instead of throwing;
                // onBindViewHolder leaves it alone as well.
                holder = new RecyclerView.ViewHolder(new View(context)){};
                break;
        }

        return holder;
    }

    @NonNull
    private RecyclerView.ViewHolder createRedViewHolder(View view) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium);
        params.leftMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side);
        params.rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side);
        view.setLayoutParams(params);

        ZRedView zRedView = (ZRedView) view;
        zRedView.setListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                if (listener != null) {
                    listener.onMoreClicked();
                }
            }
        });

        return new RecyclerView.ViewHolder(zRedView){};
    }

    public void setSearchTokens(ArrayList<ItemModel> tokens) {
        // Unlike setHomeData, setRedData and setAdView, this setter also calls
        // notifyDataSetChanged after rebuilding.
        searchTokens = tokens;

        rebuildItems();
        notifyDataSetChanged();
    }

    @NonNull
    private RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        if(homeData != null) {
            return new ActionButtonsViewHolder(view, context, listener, homeData.getOrderButtonText());
        }
        else {
            return new ActionButtonsViewHolder(view, context, listener, "");
        }
    }

    @NonNull
    private RecyclerView.ViewHolder createPaddedViewHolder(View view, RecyclerView.LayoutParams params) {
        params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_medium);
        params.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_side);
        params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_side);
        view.setLayoutParams(params);
        return new RecyclerView.ViewHolder(view){};
    }

    @NonNull
    private RecyclerView.ViewHolder createTitleViewHolder(View view) {
        ZTextView tokenHeaderTextView = (ZTextView) view;
        tokenHeaderTextView.setTextColor(context.getResources().getColor(R.color.color_text_grey));
        tokenHeaderTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        return new RecyclerView.ViewHolder(tokenHeaderTextView){};
    }


    /**
     * Uses the side padding value for the top margin as well, so the section title has equal gaps
     * above and at its sides.
     */
    private void applyEdgeMargins(View view) {
        int leftRightPadding = context.getResources().getDimensionPixelOffset(R.dimen.padding_side);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftRightPadding;
        params.topMargin = leftRightPadding;
        params.rightMargin = leftRightPadding;
        view.setLayoutParams(params);
    }

    private void applyTitleMargins(View view) {
        // The token header gets a larger top gap and a small bottom gap on top of the side
        // margins.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_side);
        params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.new_padding_7);
        params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_big);
        params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_side);
        view.setLayoutParams(params);
    }

    @NonNull
    private RecyclerView.ViewHolder createCuratedViewHolder(View view, RecyclerView.LayoutParams params) {
        params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_medium);
        view.setLayoutParams(params);

        ZTouchInterceptRecyclerView recyclerView =
                (ZTouchInterceptRecyclerView) view.findViewById(R.id.curated_recommendations_recyclerview);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getLayoutManager is set in onBindViewHolder before the list can scroll, so it is
                // present when this runs.
                curatedScrollState = recyclerView.getLayoutManager().onSaveInstanceState();
            }
        });

        return new CuratedViewHolder(view, context, listener);
    }

    @NonNull
    private RecyclerView.ViewHolder createSeeAllViewHolder(View view) {
        // setElevation exists only from Lollipop on, so older devices get no shadow.
        if (DeviceUtils.isLollipopOrLater()) {
            view.setElevation(context.getResources().getDimensionPixelOffset(R.dimen.elevation_1dp));
        }
        return new RecyclerView.ViewHolder(view){};
    }

    @NonNull
    private RecyclerView.ViewHolder createAdsRowViewHolder(View view) {
        if (DeviceUtils.isLollipopOrLater()) {
            view.setElevation(context.getResources().getDimensionPixelOffset(R.dimen.elevation_1dp));
        }
        return new RestaurantColumnsViewHolder(view, context, listener);
    }

    @NonNull
    private RecyclerView.ViewHolder createSearchCategoryViewHolder(View view) {
        if (DeviceUtils.isLollipopOrLater()) {
            view.setElevation(context.getResources().getDimensionPixelOffset(R.dimen.elevation_1dp));
        }
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.padding_medium);
        view.setLayoutParams(params);
        return new SearchCategoryViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each case casts item.payload to the type stored by the add method that created this view
        // type.
        AdapterItem item = items.get(position);
        View v = holder.itemView;

        switch (item.viewType){
            case TYPE_HERO:
                HeroViewHolder heroViewHolder = (HeroViewHolder) holder;
                bindHero(heroViewHolder, heroExpanded);
                break;

            case TYPE_AD_ROW:
                AdRowData data = (AdRowData) item.payload;

                RestaurantColumnsViewHolder restaurantColumnsViewHolder = (RestaurantColumnsViewHolder)holder;
                restaurantColumnsViewHolder.bindRow(data);

                // onRowBound fires only on the first bind of each AdRowData. rebuildItems creates
                // new AdRowData objects, so every rebuild sends the rows again.
                if (!data.tracked && listener != null) {
                    listener.onRowBound(data);
                    data.tracked = true;
                }
                break;

            case TYPE_CURATED:
                CuratedViewHolder curatedViewHolder = (CuratedViewHolder)holder;
                // A new LinearLayoutManager replaces the old one on every bind and starts at the
                // first item. That is why the saved state is restored below.
                curatedViewHolder.recyclerView.setLayoutManager(
                        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                // A null or empty curatedList hides both the carousel and its header, while the
                // row itself stays in the list.
                if(curatedList != null && curatedList.size() > 0) {
                    setCuratedVisibility(true,curatedViewHolder);
                } else {
                    setCuratedVisibility(false,curatedViewHolder);
                }

                // The carousel reads curatedList from the adapter field, not from the item
                // payload.
                curatedViewHolder.setRecommendations(curatedList);

                // The position is restored after the data is set, so the manager has items to
                // scroll to.
                if(curatedScrollState != null)
                    curatedViewHolder.recyclerView.getLayoutManager().onRestoreInstanceState(curatedScrollState);

                curatedViewHolder.recyclerView.setNestedScrollingEnabled(false);
                break;

            case TYPE_SEE_ALL:
                bindSeeAll(holder, item);
                break;

            case TYPE_SEARCH_CATEGORY:
                SearchCategoryViewHolder searchCategoryViewHolder = (SearchCategoryViewHolder)holder;
                SearchCategoryData searchCategoryData = (SearchCategoryData) item.payload;
                searchCategoryViewHolder.bind(searchCategoryData);
                break;

            case TYPE_ADMOB:
                ((NativeAdViewHolder) holder).showAd(adView, adVisible);
                break;

            case TYPE_TITLE:
                bindTitle((ZTextView) holder.itemView);
                break;

            case TYPE_TOKEN_HEADER:
                bindTokenHeader(holder);
                break;

            case TYPE_TOKEN:
                TokenViewHolder tokenViewHolder = (TokenViewHolder) holder;
                // Holds one or two tokens, as grouped by addTokenItems.
                tokenViewHolder.bind((ArrayList<ItemModel>) item.payload);
                break;

            case TYPE_BRANDING:
                bindBranding(holder);
                break;

            case TYPE_NEARBY:
                bindNearbyToken(v);
                break;

            case TYPE_RED:
                bindRedView(holder);
                break;

            case TYPE_HEADER_ACTIONS:
                // The headers list comes from addFilterItems, built during the last rebuild.
                if(item != null) {
                    ArrayList<Header> headers = (ArrayList<Header>)item.payload;
                    ((ActionButtonsViewHolder) holder).bindActions(headers);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The red row is only added when redData reports coming soon. Nothing is set here if redData
     * has become null since the row was created.
     */
    private void bindRedView(RecyclerView.ViewHolder holder) {
        View v = holder.itemView;
        if (redData != null) {
            ((ZRedView)v).setData(
                    redData.getText(),
                    redData.getSubtext(),
                    redData.getRedLogo()
            );

            ((ZRedView)v).setProceedVisible(redData.isComingSoon());
        }
    }

    public void setRedData(RedComingSoonData data){
        // Rebuilds the list without sending any change notification.
        redData = data;

        rebuildItems();
    }


    /**
     * The hero is hidden rather than removed when data no longer passes hasHeroData, for example
     * after homeData was replaced while the view already existed.
     */
    private void bindHero(HeroViewHolder holder, boolean heroExpanded) {
        if (hasHeroData()) {
            holder.setHeroVisible(true);
            holder.bind(
                    homeData.getFirstSpotlightAd(),
                    heroExpanded
            );
        } else {
            holder.setHeroVisible(false);
        }
    }

    // Remembers the hero's expanded state so recreated views get the matching height
    @NonNull
    private HeroViewHolder.HeroListener createHeroListener() {
        return new HeroViewHolder.HeroListener() {
            @Override
            public void onExpandedChanged(boolean isExpanded) {
                heroExpanded = isExpanded;
            }
        };
    }

    private boolean hasHeroData() {
        // A spotlight ad with a negative ad position counts as no hero. For example, a position of
        // -1 means no hero row is added and any existing hero view is hidden on bind.
        return homeData != null && homeData.getFirstSpotlightAd() != null
                && homeData.getFirstSpotlightAd().getAdPosition() >= 0;
    }

    public void resetHeroFlag() {
        // Only resets the flag; a hero view that already exists keeps its height until it is
        // created again.
        heroExpanded = false;
    }

    public void resetScrollState(){
        curatedScrollState = null;
    }

    private void setCuratedVisibility(boolean visible, CuratedViewHolder holder) {
        // The same visibility goes to both the list and its header, so they always appear or
        // disappear together.
        int visibility = (visible) ? View.VISIBLE : View.GONE;

        holder.recyclerView.setVisibility(visibility);
        holder.headerView.setVisibility(visibility);
    }

    private void bindTitle(ZTextView tv) {
        // The title is shown only while at least one ad category section exists; otherwise the row
        // collapses with GONE.
        if(homeData != null && !homeData.getAdCategorySections().isEmpty()) {
            tv.setVisibility(View.VISIBLE);
            tv.setGravity(Gravity.LEFT);
            tv.setTypeFontAndColor(
                    ZTextView.TextViewType.TITLE,
                    ZTextView.FontFace.BOLD,
                    ZTextView.TextColor.GREY
            );
            bindTitleText(tv);

        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private void bindTitleText(ZTextView tv) {
        // The count covers every section, including sections without tiles, which get no block.
        // For example, 4 sections with one empty show a count of 4 above 3 blocks.
        if (showCountTitle) {
            int size = homeData.getAdCategorySections().size();
            tv.setText(context.getString(R.string.x_ways_to_think, size));
        } else {
            tv.setText(context.getResources().getString(R.string.popular_nearby_text));
        }
    }

    private void bindBranding(RecyclerView.ViewHolder holder) {
        ZBrandingView brandingView = (ZBrandingView) holder.itemView;
        // The branding text is set only when homeData has a non-empty sponsored text; otherwise
        // nothing is set on the view.
        if(homeData != null && homeData.getBottomSponsoredText()!=null
                && !homeData.getBottomSponsoredText().isEmpty()) {
            brandingView.setBrandingText(homeData.getBottomSponsoredText());
        }
    }

    private void bindTokenHeader(RecyclerView.ViewHolder holder) {
        ZTextView headerTV = (ZTextView)holder.itemView;
        // The header counts tokens, not rows. For example, 5 tokens show a count of 5 above three
        // token rows.
        if(searchTokens != null && !searchTokens.isEmpty()) {
            int count = searchTokens.size();
            headerTV.setVisibility(View.VISIBLE);
            headerTV.setText(context.getResources().getString(R.string.x_ways_to_think, count));
            headerTV.setGravity(Gravity.LEFT);
            headerTV.setTypeFontAndColor(ZTextView.TextViewType.TITLE, ZTextView.FontFace.BOLD, ZTextView.TextColor.GREY);
        } else {
            headerTV.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Payload for a see-all footer. sectionId is the section's index among sections that have
     * tiles, as counted in rebuildItems.
     */
    static class SeeAllData{
        TileSection sectionData;
        int sectionId;
    }

    /**
     * addAdRows sets rowNumber to the section index plus one, and fillAdRow puts the row's
     * position within the section into sectionIndex. For example, the first row of the third
     * non-empty section has rowNumber 3 and sectionIndex 0.
     */
    public static class AdRowData {
        public TileSection sourceSection;
        public ArrayList<AdTile> ads = new ArrayList<>();
        public int sectionIndex;
        public int rowNumber;
        /**
         * Read and set by the outer adapter, which Java allows for a nested class's private field,
         * so each row is reported to onRowBound only once per rebuild.
         */
        private boolean tracked = false;

        public AdRowData(int rowNumber) {
            this.rowNumber = rowNumber;
        }
    }

    /**
     * One row of the adapter: the view type picks the holder, and the payload carries the data for
     * that type, or null for types that read adapter fields instead.
     */
    public static class AdapterItem {
        public int viewType;
        public Object payload;

        AdapterItem(int viewType, Object paylaod){
            this.viewType = viewType;
            this.payload = paylaod;
        }
    }

    /**
     * Payload for a section header, copied from the section's heading, description and image URL.
     */
    public static class SearchCategoryData {
        public String title;
        public String subtitle;
        public String imageUrl;
    }

    public void setAdView(NativeExpressAdView adView, boolean visible) {
        // Rebuilds without notifying. Whether the native ad row exists depends on
        // homeData.isShowAdMob, not on this view.
        this.adView = adView;
        adVisible = visible;

        rebuildItems();
    }

    public void setCuratedList(ArrayList<AdRecommendation> list) {
        // A null list is ignored and the previous list stays. An empty list is kept, and binding
        // then hides the carousel.
        if(list != null) {
            curatedList = list;
            rebuildItems();
        }
    }

    /**
     * The label uses the selected entity name from the app singleton, and tapping the row calls
     * onRefresh.
     */
    public void bindNearbyToken(View rowView) {
        TextView tv = (TextView) rowView.findViewById(R.id.token_text);
        tv.setText(context.getString(
                R.string.all_places_in,
                ZomatoApp.getInstance().getSelectedEntity().getEntityName()
                )
        );

        ImageView iv = (ImageView) rowView.findViewById(R.id.token_image);
        iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nearby));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public void setHomeData(AdsResponse newHomeData) {
        // Every row that depends on homeData is rebuilt here, but no change notification is sent.
        homeData = newHomeData;

        rebuildItems();
    }

    public void setShowCountTitle(boolean show) {
        // Rebuilding is needed because this flag decides whether token and nearby rows are in the
        // list.
        this.showCountTitle = show;
        rebuildItems();
    }

    private void bindSeeAll(RecyclerView.ViewHolder holder, AdapterItem item) {
        // The click listener is attached even when the footer text is hidden. It reports the
        // section and its index among non-empty sections.
        final SeeAllData itemData = (SeeAllData) item.payload;

        if(itemData.sectionData.getSeeAllText() != null && !itemData.sectionData.getSeeAllText().isEmpty())
        {
            SectionFooterView footerView = ((SectionFooterView)holder.itemView.findViewById(R.id.see_all_text));
            footerView.setFooterText(itemData.sectionData.getSeeAllText());
            holder.itemView.findViewById(R.id.see_all_text).setVisibility(View.VISIBLE);
        }
        else{
            holder.itemView.findViewById(R.id.see_all_text).setVisibility(View.GONE);
        }

        holder.itemView.findViewById(R.id.see_all_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSectionClicked(itemData.sectionData,itemData.sectionId);
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, so it changes with every rebuild.
     */
    public ArrayList<AdapterItem> getItems() {
        return items;
    }

    /**
     * The list is rebuilt from scratch every time. The curated item is created early but added
     * after the red item, so the red banner sits above the carousel, and the carousel row is
     * always present.
     */
    private void rebuildItems() {
        items.clear();

        addHeroItem();
        addFilterItems();
        AdapterItem curatedItem = new AdapterItem(TYPE_CURATED, new ArrayList<>());

        addRedItem();
        items.add(curatedItem);

        if (!showCountTitle) {

            // Add tokens
            addTokenItems();

            // Add nearby
            addNearbyItem();
        }

        // All section content, including the title and branding rows, appears only once homeData
        // is set.
        if (homeData != null) {
            // Add title
            items.add(new AdapterItem(TYPE_TITLE, null));
            ArrayList<TileSection> sections = homeData.getAdCategorySections();
            if(sections != null) {
                // counter counts only sections with tiles. For example, for sections A (3 tiles),
                // B (empty) and C (4 tiles), A gets 0 and C gets 1, and a native ad row goes right
                // after A's see-all footer.
                int counter = 0;
                for (TileSection section : sections) {
                    if (section.getTiles() != null && !section.getTiles().isEmpty()) {

                        // Add search category
                        addSearchCategory(section);

                        // Add rows
                        addAdRows(section, counter);

                        // Add see all
                        addSeeAllItem(counter, section);
                        // This increment must come before the native ad check, so counter equals 1
                        // right after the first non-empty section.
                        counter++;

                        // Add the native ad once the first non-empty section is in
                        if (homeData.isShowAdMob() && counter == 1) {
                            items.add(new AdapterItem(TYPE_ADMOB, null));
                        }
                    }
                }
            }

            // Add branding
            items.add(new AdapterItem(TYPE_BRANDING, null));
        }
    }

    private void addRedItem() {
        // A red row exists only while redData reports coming soon, so bindRedView always sees that
        // flag set to true.
        if (redData != null && redData.isComingSoon()) {
            items.add(new AdapterItem(TYPE_RED, null));
        }
    }

    private void addHeroItem() {
        if (hasHeroData()) {
            // The payload is the spotlight ad, but bindHero reads homeData again instead of using
            // the payload.
            AdapterItem heroAdapterItem = new AdapterItem(TYPE_HERO, homeData.getFirstSpotlightAd());
            items.add(heroAdapterItem);
        }
    }

    private void addSeeAllItem(int counter, TileSection section) {
        // One footer is added per non-empty section, after that section's tile rows.
        SeeAllData seeAllData = new SeeAllData();
        seeAllData.sectionData = section;
        seeAllData.sectionId = counter;
        items.add(new AdapterItem(TYPE_SEE_ALL,seeAllData));
    }

    // Groups the section's tiles into rows of up to three
    private void addAdRows(TileSection section, int sectionIndex) {
        // Each pass tries to add up to three tiles. When a tile is missing, the partial row is
        // added and the loop stops. For example, 7 tiles give rows [0,1,2], [3,4,5], [6]; 6 tiles
        // give two full rows, and the loop then exits with no empty row.
        int rowNumber = 0;
        int pos = 0;
        ArrayList<AdTile> tiles = section.getTiles();
        while (pos < tiles.size()) {
            // A fresh row object for each pass; rowNumber here is the section index plus one, the
            // same for every row of the section.
            AdRowData data = new AdRowData(sectionIndex + 1);

            if (!fillAdRow(data, rowNumber, pos, section)) {
                items.add(new AdapterItem(TYPE_AD_ROW, data));
                break;
            }

            pos++;

            if (!fillAdRow(data, rowNumber, pos, section)) {
                items.add(new AdapterItem(TYPE_AD_ROW, data));
                break;
            }

            pos++;

            if (!fillAdRow(data, rowNumber, pos, section)) {
                items.add(new AdapterItem(TYPE_AD_ROW, data));
                break;
            }

            pos++;

            // Only reached when all three tiles fit. The row counter advances, but fillAdRow
            // stores it in sectionIndex.
            items.add(new AdapterItem(TYPE_AD_ROW, data));
            rowNumber++;
        }
    }

    private void addSearchCategory(TileSection section) {
        // The section header row comes before the section's tile rows and its see-all footer.
        SearchCategoryData data = new SearchCategoryData();
        data.title = section.getHeading();
        data.subtitle = section.getDescription();
        data.imageUrl = section.getImageUrl();

        items.add(new AdapterItem(TYPE_SEARCH_CATEGORY, data));
    }

    private void addNearbyItem() {
        // The nearby row depends on homeData and is skipped while it is null, even when
        // showCountTitle is false.
        if(homeData != null && homeData.isShouldShowSeeAllPlaces()) {
            items.add(new AdapterItem(TYPE_NEARBY, null));
        }
    }

    private void addTokenItems() {
        // Tokens are grouped in pairs, and an odd count leaves a single token in the last row. For
        // example, 5 tokens give [t1,t2], [t3,t4], [t5] below one header row.
        if (searchTokens != null && !searchTokens.isEmpty()) {
            items.add(new AdapterItem(TYPE_TOKEN_HEADER, null));

            Iterator<ItemModel> iterator = searchTokens.iterator();

            while(iterator.hasNext()) {
                ArrayList<ItemModel> listItems = new ArrayList<>(2);
                listItems.add(iterator.next());

                if (iterator.hasNext()) {
                    listItems.add(iterator.next());
                }

                items.add(new AdapterItem(TYPE_TOKEN, listItems));

            }
        }
    }

    private void addFilterItems() {
        // The nearby header is always added. Order, book and daily menu depend on helper checks
        // and appear in that order before it.
        ArrayList<Header> headers = new ArrayList<>();

        if(ZomatoHelper.isOnlineOrderingEnabled()) {
            headers.add(
                    new Header(
                            "order",
                            (homeData != null) ? ZomatoHelper.getOrderOnlineLabel(homeData.getOrderButtonText()) : ResourceUtils.getString(R.string.order_online),
                            null,
                            true,
                            query
                    )
            );
        }

        if(ZomatoHelper.isOwnerUser()){
            headers.add(
                    new Header(
                            "book",
                            context.getString(R.string.book_table),
                            null,
                            true,
                            ""
                    )
            );
        }

        if(ZomatoHelper.isLoggedIn()){
            headers.add(
                    new Header(
                            "daily_menu",
                            context.getString(R.string.daily_menu),
                            null,
                            true,
                            ""
                    )
            );
        }

        headers.add(
                new Header(
                        "nearby",
                        context.getString(R.string.nearby),
                        null,
                        true,
                        ""
                )
        );

        items.add(new AdapterItem(TYPE_HEADER_ACTIONS, headers));
    }

    /**
     * Adds the tile at pos and returns true, or returns false without touching the row when pos is
     * past the end. Every call sets the same section and row values again.
     */
    private boolean fillAdRow(AdRowData headerData, int rowNumber, int pos, TileSection section) {
        ArrayList<AdTile> tiles = section.getTiles();
        boolean inRange = pos < tiles.size();

        if (inRange) {
            headerData.ads.add(tiles.get(pos));
            headerData.sourceSection = section;
            headerData.sectionIndex = rowNumber;
        }

        return inRange;
    }

    public void setQuery(String query) {
        // Notifies after rebuilding so the order header picks up the new query.
        this.query = query;

        rebuildItems();
        notifyDataSetChanged();
    }
}
