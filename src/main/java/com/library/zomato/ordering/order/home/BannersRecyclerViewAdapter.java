/*
 * Adapts a list of ZBanner items into fixed-width cards for a RecyclerView, each showing an image,
 * a title, a subtitle and an optional tag strip. The constructor and refreshDataSet store the list
 * and find its longest title and subtitle, which every bound card writes into hidden text views.
 * Binding branches on the banner type: "express_item" banners take their tag and price from their
 * menu item, while others use their tagline. A view analytics event goes out when a position
 * beyond the highest already reported is bound, and a click reaches the Listener only for banners
 * with a non-blank deeplink.
 */
package com.library.zomato.ordering.order.home;

import android.content.Context;
import android.net.Uri;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.ZBanner;
import com.library.zomato.ordering.data.ZMenuItem;
import com.library.zomato.ordering.utils.ZUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BannersRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String REQUIRED_WIDTH_BANNER = "required_width_banner";
    private static final String REQUIRED_HEIGHT_BANNER = "required_height_banner";


    private Context context;
    private Listener listener;
    private int mBannerWidth;
    /**
     * Fraction of the screen width given to one card; the constructor raises it to 1 when the list
     * holds exactly one banner.
     */
    private float PAGE_WIDTH_RATIO = 0.6f;
    private ArrayList<ZBanner> localBannersList;
    /**
     * Highest position that has already sent a view event; starting at -1 lets position 0 count.
     */
    private int mImpressionIndex;
    /**
     * Longest non-blank title and subtitle across the list, kept by setMaxValues and shown in each
     * card's hidden views.
     */
    private String maxTitle = "", maxDescription = "" ;
    int mBannerImageHeight =0;
    int bannerPadding = 0;


    public BannersRecyclerViewAdapter(Context c, Listener listener, ArrayList<ZBanner> bannerList, int screenWidth){
        this.context = c;
        this.listener = listener;
        this.localBannersList = bannerList;
        // getItemCount reads localBannersList, so the list must be assigned before this check.
        // With screenWidth 1080, three banners give mBannerWidth 648 and a single banner gives
        // 1080.
        if(getItemCount() == 1) {
            PAGE_WIDTH_RATIO = 1;
        }
        mBannerWidth = (int) (screenWidth * PAGE_WIDTH_RATIO);
        setMaxValues();
        mImpressionIndex  = -1;
        bannerPadding = ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small);
        // The image height follows the full screen width, not the card width: 1080 gives 270
        // whatever the banner count.
        mBannerImageHeight  = screenWidth/ 4;
    }


    /**
     * Compares by character count, so on equal lengths the earlier banner wins. Blank texts are
     * skipped, and a null or empty list leaves both values as "".
     */
    private void setMaxValues() {
        maxTitle = "";maxDescription = "";
        if (localBannersList == null || localBannersList.size() < 1) {
            return;
        }
        for (ZBanner banner : localBannersList) {
            if (!TextUtils2.isNullOrBlank(banner.getTitle()) && banner.getTitle().length() > maxTitle.length()) {
                maxTitle = banner.getTitle();
            }
            if(!TextUtils2.isNullOrBlank(banner.getSubTitle()) && banner.getSubTitle().length() > maxDescription.length()){
                maxDescription = banner.getSubTitle();
            }
        }

    }

    /**
     * The image, title and subtitle are looked up under the root LinearLayout, and the card and
     * hidden views under the item view itself.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        RoundedImageView imageView;
        TextView titleView,subTitleView;
        CardView cardView;
        TextView titleInvisible, subtitleInvisible;

        public ViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.ordering_banner_pager_item_root);
            imageView = (RoundedImageView) layout.findViewById(R.id.banner_image);
            titleView = (TextView) layout.findViewById(R.id.banner_title);
            subTitleView = (TextView) layout.findViewById(R.id.banner_subtitle);
            cardView = (CardView) v.findViewById(R.id.ordering_root_cardview);
            titleInvisible = (TextView) v.findViewById(R.id.banner_title_invisible);
            subtitleInvisible = (TextView) v.findViewById(R.id.banner_subtitle_invisible);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.ordering_banner_pager_item_cardview, parent, false);
        // Each card is four paddings narrower than mBannerWidth and takes one padding as each side
        // margin. If padding_small were 8 px, a 648 px banner width gives a 616 px card that
        // occupies 632 px.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams( mBannerWidth - 4*bannerPadding,
                RecyclerView.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = bannerPadding;
        layoutParams.leftMargin = bannerPadding;
        v.setLayoutParams(layoutParams);
        return new ViewHolder(v);
    }

    /**
     * Fills one card. titleMaxWidth and subtitleMaxWidth are the longest texts in the list, not
     * this banner's own.
     */
    private void setDataOnView(final ZBanner banner, final ViewHolder holder, final int position, String titleMaxWidth, String subtitleMaxWidth) {
        ZMenuItem menuItem = banner.getMenuItem();

        // Every card carries the same longest texts in its hidden views, whatever its own title
        // and subtitle are.
        holder.titleInvisible.setText(titleMaxWidth);
        holder.subtitleInvisible.setText(subtitleMaxWidth);

        // The banner type must be non-null here, since equals is called on it. The tag strip is
        // reset on every bind, so a recycled card never keeps the other kind's tag.
        if(banner.getBannerType().equals("express_item")){
            setUpTagForExpressMeals(holder.layout, menuItem);
        } else{
            setUpTagForNormalBanner(holder.layout, banner);
        }

        String title = banner.getTitle();
        holder.titleView.setText(title);
        String subTitle = banner.getSubTitle();

        // Express items show the price, a bullet, then the subtitle when one is set. Without a
        // menu item the subtitle is shown alone.
        if(banner.getBannerType().equals("express_item")){
            if(banner.getMenuItem() != null){
                // The price replaces the server subtitle, which is then appended after a bullet,
                // for example a price, " • ", then the subtitle.
                subTitle = ZUtil.getPriceStringInteger(banner.getMenuItem().getCurrency(), banner.getMenuItem().getPrice(), banner.getMenuItem().isCurrencySuffix());
                // With a menu item the subtitle for an express item starts with the price, so
                // the visibility check below shows it.
                if (!TextUtils2.isNullOrBlank(banner.getSubTitle())) {
                    subTitle += " \u2022 " + banner.getSubTitle();
                }
            }
        }

        // A subtitle of only spaces counts as empty and hides the view, removing it from the
        // layout.
        if (subTitle != null && subTitle.trim().length() > 0) {
            holder.subTitleView.setText(subTitle);
            holder.subTitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subTitleView.setVisibility(View.GONE);
        }

        int tinyPadding = (int) context.getResources().getDimension(R.dimen.padding_tiny);
        int smallPadding = (int) context.getResources().getDimension(R.dimen.padding_small);

        // The hidden views get the same padding as the visible ones, so each hidden text lines up
        // with its visible counterpart.
        holder.titleView.setPadding(smallPadding,smallPadding,0,0);
        holder.subTitleView.setPadding(smallPadding,0,0,0);
        holder.titleInvisible.setPadding(smallPadding,smallPadding,0,0);
        holder.subtitleInvisible.setPadding(smallPadding,0,0,0);


        ViewUtils.getScreenWidth(context);


        holder.imageView.getLayoutParams().height = mBannerImageHeight;
        holder.imageView.setOval(false);

        holder.imageView.setTag("");
        // Cards without a deeplink are disabled and lose their listener, so a recycled holder
        // cannot keep the previous banner's click handler.
        if (banner.getDeeplink() != null && banner.getDeeplink().trim().length() > 0) {
            holder.cardView.setEnabled(true);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, clicks on enabled cards do nothing.
                    if (listener != null) {
                        listener.onBannerClick(banner, position);
                    }
                }
            });
        } else {
            holder.cardView.setEnabled(false);
            holder.cardView.setOnClickListener(null);
        }

        // Whether the image is cached picks the fourth argument and is also given to the loading
        // listener, together with a drawable URI for the placeholder image.
        boolean isCached = ImageLoaderHelper.isCached(banner.getBannerBackroundImage());
        String defailtUrl = "drawable" + "://" + R.drawable.icon_ads_place_holder;
        ImageLoaderHelper.displayImageWithCallback(holder.imageView, null,banner.getBannerBackroundImage(), isCached ? 0 : 5, ZUtil.getImageLoadingListener(holder.imageView, isCached, defailtUrl));

        // Binding positions 0, 1 and 2 sends three events; scrolling back to 1 sends none, because
        // the index only grows.
        if(position>mImpressionIndex){
            sendToJumboForBannerView(banner, banner.getBannerType().equals("express_item"), position);
            mImpressionIndex = position;
        }
    }
    /**
     * Express-meal banners report banner and restaurant ids. Other banners report the page type
     * and ids parsed from their deeplink.
     */
    private void sendToJumboForBannerView(final ZBanner bnr, boolean isEmeal, int position) {
        if (isEmeal) {
            AnalyticsTracker.sendEvent(JEvent.builder()
                    .action("o2adview_emeals")
                    .label(String.valueOf(bnr.getBannerId()))
                    .value("" + bnr.getResId())
                    .position(String.valueOf(position))
                    .build());
        } else {
            // For a host other than "order", "reslist" or "refer", both entries stay null and are
            // passed to the event as null.
            String[] deeplinkInfo = getInfoFromDeepLink(bnr.getDeeplink());
            AnalyticsTracker.sendEvent(JEvent.builder()
                    .action("o2adview_home")
                    .label(String.valueOf(bnr.getBannerId()))
                    .value(deeplinkInfo[0])
                    .pageType(deeplinkInfo[0])
                    .pageIds(deeplinkInfo[1])
                    .position(String.valueOf(position))
                    .build());
        }
    }

    /**
     * Returns a two-element array of page type and page ids. An "order" host with first path
     * segment 45 gives "restaurant" and "45". A "reslist" host with query ids=12,34 gives
     * "reslist" and "12,34". Parse exceptions and Errors are logged and the array is still
     * returned, with unset entries null.
     */
    private String[] getInfoFromDeepLink(String dl) {
        String[] deeplink = new String[2];
        try {
            Uri uri = Uri.parse(dl);
            // The first path segment is kept as the raw string without any numeric parsing.
            if (uri.getHost() != null && uri.getHost().equals("order")) {
                deeplink[0] = "restaurant";
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments != null && pathSegments.size() > 0) {
                    String resId = pathSegments.get(0);
                    if (resId != null && resId.trim().length() > 0) {
                        try {
                            deeplink[1] = resId;
                        } catch (NumberFormatException e) {
                            deeplink[1] = "";
                        }
                    }
                }
            } else if (uri.getHost() != null && uri.getHost().equals("reslist")) {
                deeplink[0] = "reslist";
                // A missing or blank query, or a blank ids parameter, gives "" rather than null.
                if(uri.getQuery() != null && uri.getQuery().trim().length() >0) {
                    if(uri.getQueryParameter("ids") != null && uri.getQueryParameter("ids").trim().length() >0){
                        deeplink[1] = uri.getQueryParameter("ids");
                    } else {
                        deeplink[1] = "";
                    }
                } else {
                    deeplink[1] = "";
                }
            } else if (uri.getHost() != null && uri.getHost().equals("refer")) {
                deeplink[0] = "refer";
                deeplink[1] = "";
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } catch (Error e) {
            CrashReporter.logException(e);
        }
        return deeplink;
    }

    /**
     * Receives taps on enabled cards, with the banner and its adapter position.
     */
    interface Listener {
        void onBannerClick(ZBanner banner, int position);
    }

    /**
     * mImpressionIndex is not reset, so positions already reported stay reported for the new list.
     */
    public void refreshDataSet(ArrayList<ZBanner> banners) {
        this.localBannersList = banners;
        notifyDataSetChanged();
        setMaxValues();
    }

    /**
     * Non-express banners never show the veg icon. A non-empty tagline shows a green strip with
     * white text; otherwise the whole strip is hidden.
     */
    private void setUpTagForNormalBanner(LinearLayout holder, ZBanner banner) {
        holder.findViewById(R.id.non_veg_or_veg_icon).setVisibility(View.GONE);
        ZTextView serves = (ZTextView) holder.findViewById(R.id.serves_text);
        if (banner.getTagline() != null && !banner.getTagline().isEmpty()) {
            serves.setText(banner.getTagline());
            serves.setVisibility(View.VISIBLE);
            holder.findViewById(R.id.serves_text_container).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.serves_text_container).setBackgroundColor(context.getResources().getColor(R.color.color_green_feedback));
            serves.setTextColor(context.getResources().getColor(R.color.color_white));
        }else{
            holder.findViewById(R.id.serves_text_container).setVisibility(View.GONE);
        }
    }



    /**
     * Icon sides are one thirtieth of the screen width, 36 px on a 1080 px screen, both in the
     * layout and in the image request.
     */
    private void setUpTagForExpressMeals(LinearLayout holder, ZMenuItem menuItem) {

        ImageView image = (ImageView) holder.findViewById(R.id.non_veg_or_veg_icon);
        image.getLayoutParams().height = (ViewUtils.getScreenWidth(context) / 30);
        image.getLayoutParams().width =  (ViewUtils.getScreenWidth(context) / 30);

        ZTextView serves = (ZTextView) holder.findViewById(R.id.serves_text);

        if(menuItem != null && menuItem.getItemTagImageUrl() != null && !menuItem.getItemTagImageUrl().isEmpty()){
            image.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImageWithSize(image, menuItem.getItemTagImageUrl(), ViewUtils.getScreenWidth(context) / 30, ViewUtils.getScreenWidth(context) / 30);
        }else{
            image.setVisibility(View.GONE);
        }
        // A right margin separates the icon from the serves text only when that text shows. The
        // icon's layout params are cast to RelativeLayout.LayoutParams, so its parent must be a
        // RelativeLayout.
        if(menuItem != null && menuItem.getServes() != null && !menuItem.getServes().isEmpty()){
            serves.setText(menuItem.getServes());
            serves.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)image.getLayoutParams()).rightMargin =context.getResources().getDimensionPixelOffset(R.dimen.padding_small);

        }else{
            serves.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)image.getLayoutParams()).rightMargin = 0;
        }

        // The yellow strip with black text appears when either the icon or the serves text is
        // visible, and is hidden when neither is.
        if(image.getVisibility() == View.VISIBLE || serves.getVisibility() == View.VISIBLE){
            holder.findViewById(R.id.serves_text_container).setVisibility(View.VISIBLE);
            serves.setTextColor(context.getResources().getColor(R.color.color_black));
            holder.findViewById(R.id.serves_text_container).setBackgroundColor(context.getResources().getColor(R.color.color_yellow_dark));
        }else{
            holder.findViewById(R.id.serves_text_container).setVisibility(View.GONE);
        }

    }

   @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry leaves the holder showing whatever it was last bound to.
        final ZBanner banner = localBannersList.get(position);
        if (banner != null) {
            setDataOnView(banner, (ViewHolder) holder, position, maxTitle, maxDescription);
        }
    }

    @Override
    public int getItemCount() {
            // A null list counts as empty, which the constructor relies on before any list is
            // checked.
            return localBannersList != null ? localBannersList.size() : 0;
    }

    /**
     * Clearing the bitmap drops the old image before the holder is reused for another banner.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((ViewHolder)holder).imageView.setImageBitmap(null);
        super.onViewRecycled(holder);
    }
}
