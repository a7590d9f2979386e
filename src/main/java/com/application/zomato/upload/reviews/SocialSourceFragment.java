/*
 * Shows a selectable photo grid for one social source, chosen by socialType: the user's uploaded
 * photos (109) or their Instagram photos (113). onActivityCreated reads the arguments first,
 * because the lists of photos already picked from every source drive the title, the selection cap
 * and the final result. The first page is fetched in the background, and its callbacks build the
 * adapter. A scroll listener then appends further pages, using isLoading so that only one fetch
 * runs at a time. Selections go back through SocialImageCallback as an Intent that merges this
 * source's picks with the other social source's earlier picks.
 */
package com.application.zomato.upload.reviews;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.data.DeviceSession;
import com.application.zomato.data.PhotoGallery;
import com.application.zomato.upload.InstagramFetchTask;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Photo2;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.internal.GridViewWithHeaderAndFooter;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.zmultipleimagelibrary.ImageSelectLimits;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.util.ArrayList;

/**
 * All fields are touched only from lifecycle methods, UI listeners and fetch callbacks. Every
 * fetch callback shown both reads and writes the shared paging state (isLoading, photosOffset,
 * hasMore, nextPageUrl) and swaps the adapter.
 */
public class SocialSourceFragment extends BaseFragment {

  public static final String TAG = SocialSourceFragment.class.getSimpleName();

  @Override public boolean isEnabled() {
    return false;
  }

  /**
   * Looks up every child view once, in onCreateView. A layout without one of these ids leaves that
   * field null, because findViewById returns null when nothing matches.
   */
  private class ViewHolder {
    private ZTextView actionbarTitle;
    private View backButton;
    private View proceedButton;
    private GridViewWithHeaderAndFooter gridView;
    private NoContentView noContentView;
    private ProgressBar progressBar;
    private ZTextView hintText;
    private View connectButton, connectContainer;

    ViewHolder(View view) {
      progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_image_select);
      actionbarTitle = (ZTextView) view.findViewById(R.id.actionbar_title);
      hintText = (ZTextView) view.findViewById(R.id.hint_text);
      backButton = view.findViewById(R.id.back_iconfont);
      proceedButton = view.findViewById(R.id.proceed_button);
      gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_view_image_select);
      noContentView = (NoContentView) view.findViewById(R.id.no_content_view);
      connectButton = view.findViewById(R.id.instagram_connect_button);
      connectContainer = view.findViewById(R.id.instagram_connect_container);
    }
  }

  private AppCompatActivity activity;
  private SelectableImageAdapter photoAdapter;
  private ViewHolder views;
  /**
   * Selections passed in through the arguments, split by device type. The list for the source not
   * on screen is added to the result unchanged. The list for the source on screen is only used to
   * flag matching grid items.
   */
  private ArrayList<DeviceSession> instagramPhotos,zomatoPhotos;
  /**
   * Only the size of this list is used here. It counts toward the selection cap and the title
   * totals, and it is never added to the result.
   */
  private ArrayList<Photo> devicePhotos;
  private SocialImageCallback callback;

  // 109 shows the user's Zomato photos, 113 the user's Instagram photos
  private int socialType = 109;
  /**
   * Moves ahead by 15 after each successful page of uploaded photos. The scroll listener stops
   * paging once it reaches totalPhotosCount.
   */
  private int photosOffset = 0;
  private int totalPhotosCount = 0;
  /**
   * Instagram paging state: moreExists and the next-page URL from the latest fetch, both used by
   * the scroll listener.
   */
  private boolean hasMore = false;
  private String nextPageUrl = "";
  /**
   * Set when a fetch starts and cleared by every completion callback. It keeps onScroll, which
   * fires often, from starting fetches that overlap.
   */
  private boolean isLoading = false;
  private LinearLayout loadingView;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_select_social_image_fragment, container, false);
    views = new ViewHolder(view);
    return view;
  }

  /**
   * readArguments must come before setupButtons, because updateSelectionText reads socialType and
   * the three lists. The footer is created before loadPhotos so that later scroll callbacks can
   * show it or remove it.
   */
  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = (AppCompatActivity) getActivity();
    readArguments();
    setupButtons();
    setupLoadingView();
    loadPhotos();
    setupItemClickListener();
    if(socialType == 113) setupConnectButton();
  }

  /**
   * Recomputes the column count and the thumbnail size for the new orientation, without
   * refetching.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    int orientation = newConfig.orientation;
    setGridColumns(orientation);
  }

  /**
   * The footer is one fifth of the screen width tall, for example 216 px on a 1080 px wide screen.
   * It is attached once and then hidden; the load-more callbacks show it only while a next page is
   * in flight.
   */
  private void setupLoadingView() {
    loadingView = new LinearLayout(activity);
    loadingView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewUtils.getScreenWidth(activity)/5));
    loadingView.setGravity(Gravity.CENTER);
    loadingView.setBackgroundColor(activity.getResources().getColor(R.color.color_white));
    ProgressBar pbar = new ProgressBar(activity,null,android.R.attr.progressBarStyleSmallInverse);
    pbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    loadingView.addView(pbar);
    views.gridView.addFooterView(loadingView);
    loadingView.setVisibility(View.GONE);
  }

  public void setCallback(SocialImageCallback callback) {
    this.callback = callback;
  }

  /**
   * Only wired for the Instagram source. The button sits in connectContainer, which
   * onAccessRevoked reveals.
   */
  private void setupConnectButton() {
    views.connectButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(callback != null) callback.onConnectInstagram();
      }
    });
  }

  /**
   * After each toggle, the title shows the selection in this grid plus a grand total. For example,
   * with socialType 109, one Instagram photo brought in, two device photos and three picked here,
   * it formats 3 and a total of 6. The proceed button is visible only while something is selected.
   */
  private void setupItemClickListener() {
    views.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toggleSelection(position);
        if(socialType == 113) {
          String newTitle = photoAdapter.getSelectedPhotos().size() > 0 ?
              getString(R.string.selected, photoAdapter.getSelectedPhotos().size())
                  + " (" + getString(R.string.selectedphoto_total,
                  zomatoPhotos.size() + devicePhotos.size() + photoAdapter.getSelectedPhotos().size()) + ")"
              : activity.getString(R.string.on_instagram);
          views.actionbarTitle.setText(newTitle);
        } else if(socialType == 109) {
          String newTitle = photoAdapter.getSelectedPhotos().size() > 0 ?
              getString(R.string.selected, photoAdapter.getSelectedPhotos().size())
                  + " (" + getString(R.string.selectedphoto_total,
                  instagramPhotos.size() + devicePhotos.size() + photoAdapter.getSelectedPhotos().size()) + ")"
              : activity.getString(R.string.photos_on_zomato);
          views.actionbarTitle.setText(newTitle);
        }
        views.proceedButton.setVisibility(photoAdapter.getSelectedPhotos().size() > 0 ? View.VISIBLE : View.GONE);
      }
    });
  }

  /**
   * notifyDataSetChanged makes the grid redraw the toggled cell.
   */
  private void toggleSelection(int pos) {
    photoAdapter.toggleSelection(pos);
    photoAdapter.notifyDataSetChanged();
  }

  /**
   * Without a connection, it shows the no-internet state, whose refresh button calls this method
   * again. Any socialType other than 109 or 113 starts no fetch.
   */
  void loadPhotos() {
    if(NetworkUtils.isNetworkConnected(activity)) {
      views.progressBar.setVisibility(View.VISIBLE);
      views.noContentView.setVisibility(View.GONE);

      switch (socialType) {
        case 109: loadZomatoPhotos(); break;
        case 113: loadInstagramPhotos(); break;
      }
    } else {
      views.noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
      views.progressBar.setVisibility(View.GONE);
      views.noContentView.setOnRefreshClickListener(new ClickListener() {
        @Override public void onClick(View view) {
          loadPhotos();
        }
      });
      views.noContentView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Fetches the first Instagram page and replaces the whole grid. A revoked access hides
   * everything except the connect container, so the user can reconnect through the callback.
   */
  private void loadInstagramPhotos() {
    new InstagramFetchTask(){

      @Override protected void onFetchStart() {
        isLoading = true;
        views.progressBar.setVisibility(View.VISIBLE);
        views.gridView.setVisibility(View.GONE);
        views.noContentView.setVisibility(View.GONE);
        views.connectContainer.setVisibility(View.GONE);
      }

      @Override protected void onFetchFailed() {
        isLoading = false;
        views.progressBar.setVisibility(View.GONE);
        views.gridView.setVisibility(View.GONE);
        views.noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
        views.noContentView.setOnRefreshClickListener(new ClickListener() {
          @Override public void onClick(View view) {
            loadPhotos();
          }
        });
        views.noContentView.setVisibility(View.VISIBLE);
      }

      @Override protected void onAccessRevoked() {
        isLoading = false;
        views.progressBar.setVisibility(View.GONE);
        views.gridView.setVisibility(View.GONE);
        views.noContentView.setVisibility(View.GONE);
        views.connectContainer.setVisibility(View.VISIBLE);
      }

      @Override
      protected void onPhotosFetched(ArrayList<DeviceSession> photos, boolean moreExists, String next) {
        isLoading = false;
        views.progressBar.setVisibility(View.GONE);
        // The fetch can finish after the fragment is detached. getString would then throw, so the
        // grid is only built while the fragment is added.
        if(isAdded()) {
          if (!photos.isEmpty()) {
            views.gridView.setVisibility(View.VISIBLE);
            hasMore = moreExists;
            nextPageUrl = next;
            ArrayList<DeviceSession> markersSelectedPhotos = markSelectedInstagram(photos);
            photoAdapter = new SelectableImageAdapter(activity,markersSelectedPhotos);
            // The cap leaves room for picks from other sources. For example, with 2 device photos
            // and 3 uploaded photos already chosen, this grid allows MAX_SELECTION minus 5.
            photoAdapter.setMaxSelectable(ImageSelectLimits.MAX_SELECTION - devicePhotos.size() - zomatoPhotos.size());
            views.gridView.setVisibility(View.VISIBLE);
            if(activity != null)
              setGridColumns(activity.getResources().getConfiguration().orientation);
            views.gridView.setAdapter(photoAdapter);
            photoAdapter.notifyDataSetChanged();
            // Registered only after the adapter exists, because paging appends to photoAdapter.
            setupScrollListener();
          } else {
            views.noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
            views.noContentView.setMessage(getString(R.string.no_instagram_photos));
            views.hintText.setVisibility(View.GONE);
            views.noContentView.setVisibility(View.VISIBLE);
            views.gridView.setVisibility(View.GONE);
          }
        }
      }
    }.startFetch();
  }

  /**
   * Flags each page photo whose getUserAgent value equals that of any carried-in uploaded-photo
   * selection, comparing every pair. It also reveals the proceed button when at least one photo
   * matched. The same list, mutated in place, is returned.
   */
  private ArrayList<DeviceSession> markSelectedZomato(ArrayList<DeviceSession> photos){
    Boolean markedSelected = false;
    for(DeviceSession photo : photos){
      for(DeviceSession selectedPhoto : zomatoPhotos){
        if(photo.getUserAgent().equals(selectedPhoto.getUserAgent())){
          photo.setRegistered(true);
          markedSelected = true;
        }
      }
    }
    if(markedSelected) views.proceedButton.setVisibility(View.VISIBLE);
    return photos;
  }

  /**
   * Same matching as markSelectedZomato, but against the carried-in Instagram selections.
   */
  private ArrayList<DeviceSession> markSelectedInstagram(ArrayList<DeviceSession> photos){
    Boolean markedSelected = false;
    for(DeviceSession photo : photos){
      for(DeviceSession selectedPhoto : instagramPhotos){
        if(photo.getUserAgent().equals(selectedPhoto.getUserAgent())){
          photo.setRegistered(true);
          markedSelected = true;
        }
      }
    }
    if(markedSelected) views.proceedButton.setVisibility(View.VISIBLE);
    return photos;
  }

  /**
   * Loads the first page of uploaded photos, 15 at a time. The size must match the increment added
   * to photosOffset on success.
   */
  private void loadZomatoPhotos() {
    new UploadedPhotosTask() {
      @Override protected void onLoadStarted(int offset, int limit) {
        isLoading = true;
        views.progressBar.setVisibility(View.VISIBLE);
        views.gridView.setVisibility(View.GONE);
        views.noContentView.setVisibility(View.GONE);
      }

      @Override protected void onFetchFailed(int offset, int limit) {
        isLoading = false;
        views.progressBar.setVisibility(View.GONE);
        views.gridView.setVisibility(View.GONE);
        views.noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
        views.noContentView.setOnRefreshClickListener(new ClickListener() {
          @Override public void onClick(View view) {
            loadPhotos();
          }
        });
        views.noContentView.setVisibility(View.VISIBLE);
        views.gridView.setVisibility(View.GONE);
      }

      @Override protected void onFetchSucceeded(PhotoGallery photos, int offset, int limit) {
        isLoading = false;
        views.progressBar.setVisibility(View.GONE);
        if(isAdded()) {
          if (!photos.getPhotos().isEmpty()) {
            // The offset grows by 15 whatever the page actually held. With a total of 40, the
            // offset goes 15, 30, 45, and at 45 the scroll listener stops paging.
            totalPhotosCount = photos.getPhotosCount();
            photosOffset += 15;
            ArrayList<DeviceSession>markerSelectedPhotos = new ArrayList<>();
            for (Photo2 selectedPhoto : photos.getPhotos()) {
              // Wraps each server photo in a DeviceSession built with the "TYPE_ZOMATO" string, so
              // the adapter and the result handle a single item type.
              DeviceSession photoPath = new DeviceSession(selectedPhoto.getUrl(), "TYPE_ZOMATO",
                  selectedPhoto.getId(), "ZOMATO");
              markerSelectedPhotos.add(photoPath);
            }
            ArrayList<DeviceSession> markerSelectedPhotosFinal = markSelectedZomato(markerSelectedPhotos);
            photoAdapter = new SelectableImageAdapter(activity, markerSelectedPhotosFinal);
            photoAdapter.setMaxSelectable(ImageSelectLimits.MAX_SELECTION - devicePhotos.size() - instagramPhotos.size());
            views.gridView.setVisibility(View.VISIBLE);
            if(activity != null)
              setGridColumns(activity.getResources().getConfiguration().orientation);
            views.gridView.setAdapter(photoAdapter);
            photoAdapter.notifyDataSetChanged();
            setupScrollListener();
          } else {
            views.gridView.setVisibility(View.GONE);
            views.hintText.setVisibility(View.GONE);
            views.noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
            views.noContentView.setMessage(getString(R.string.no_taggeduploaded_photos));
            views.noContentView.setVisibility(View.VISIBLE);
          }
        }
      }
    }.startLoad(activity,0,photosOffset,15);
  }

  /**
   * Treats reaching the last item (the footer counts toward totalItemCount) as a request for the
   * next page. For example, first 6 with 10 visible out of 16 triggers a load, while first 0 with
   * 12 visible does not.
   */
  private void setupScrollListener() {
    views.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {
        if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (!isLoading)) {
          switch (socialType) {
            case 109:
              if (photosOffset < totalPhotosCount) loadMoreZomatoPhotos();
              break;

            case 113:
              // An Instagram page is requested only if the last fetch reported more and gave a
              // non-empty next URL.
              if (hasMore) {
                if((nextPageUrl != null) && (!nextPageUrl.isEmpty())) {
                  loadMoreInstagramPhotos();
                }
              }
              break;
          }
        } else {
          // Once the current source has no more pages, the footer is detached on the next scroll
          // that is away from the bottom or that happens while a fetch runs.
          if(((photosOffset >= totalPhotosCount) && (socialType == 109))
              || ((!hasMore) && (socialType == 113)))
          views.gridView.removeFooterView(loadingView);
        }
      }
    });
  }

  /**
   * Appends the next Instagram page to the existing adapter. On failure or revoked access it only
   * hides the footer, and because isLoading is cleared, the next scroll to the bottom tries again.
   */
  private void loadMoreInstagramPhotos() {
    new InstagramFetchTask(){
      @Override protected void onFetchStart() {
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
      }

      @Override protected void onFetchFailed() {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
      }

      @Override protected void onAccessRevoked() {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
      }

      @Override protected void onPhotosFetched(ArrayList<DeviceSession> photos, boolean moreExists, String next) {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
        if(isAdded()) {
          if (!photos.isEmpty()) {
            hasMore = moreExists;
            nextPageUrl = next;
            views.gridView.setVisibility(View.VISIBLE);
            ArrayList<DeviceSession> markerSelectedPhotos = markSelectedInstagram(photos);
            photoAdapter.addPhotos(markerSelectedPhotos);
            photoAdapter.notifyDataSetChanged();
          }
        }
      }
    }.startFetchFrom(nextPageUrl);
  }

  /**
   * Appends the next page of uploaded photos at the current offset. The offset advances by 15
   * before the items are appended.
   */
  private void loadMoreZomatoPhotos() {
    new UploadedPhotosTask() {
      @Override protected void onLoadStarted(int offset, int limit) {
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
      }

      @Override protected void onFetchFailed(int offset, int limit) {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
      }

      @Override protected void onFetchSucceeded(PhotoGallery photos, int offset, int limit) {
        photosOffset += 15;
        isLoading = false;
        loadingView.setVisibility(View.GONE);
        ArrayList<DeviceSession>markedSelectedPhotos = new ArrayList<>();
        for (Photo2 selectedPhoto : photos.getPhotos()) {
          DeviceSession photo = new DeviceSession(selectedPhoto.getUrl(), "TYPE_ZOMATO",
              selectedPhoto.getId(), "ZOMATO");
          markedSelectedPhotos.add(photo);
        }
        ArrayList<DeviceSession> markedSelectedPhotosFinal = markSelectedZomato(markedSelectedPhotos);
        photoAdapter.addPhotos(markedSelectedPhotosFinal);
        photoAdapter.notifyDataSetChanged();
      }
    }.startLoad(activity,0,photosOffset,15);
  }

  private void setGridColumns(int orientation) {
    WindowManager wm =
        (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);

    // The thumbnail size is set only once an adapter exists. The column count below is set every
    // time, so the first adapter arrives into a grid with the right layout.
    if (photoAdapter != null) {

      int px;
      // Portrait gets 3 columns; any other orientation gets 5. On a 1080 px wide screen that gives
      // 360 px or 216 px columns.
      if(orientation == Configuration.ORIENTATION_PORTRAIT) px = metrics.widthPixels / 3;
      else px = metrics.widthPixels / 5;
      photoAdapter.setThumbnailSize(px);
    }
    views.gridView.setNumColumns(orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5);
  }

  /**
   * Back and proceed both go through the callback, and nothing happens when no callback has been
   * set.
   */
  private void setupButtons() {
    updateSelectionText();
    views.backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (callback != null) callback.onBack();
      }
    });
    views.proceedButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Proceed does nothing before the first page has created the adapter. Otherwise, it sends
        // the other social source's carried-in picks plus this grid's selection under
        // "EXTRA_SOCIAL_IMAGES"; device photos are left out.
        if (photoAdapter != null) {
          Intent resultIntent = new Intent();
          ArrayList<DeviceSession> selectedPhotos = photoAdapter.getSelectedPhotos();
          ArrayList<DeviceSession> finalSelectedPhotos = new ArrayList<>();
          if(socialType == 109)
            finalSelectedPhotos.addAll(instagramPhotos);
          else if(socialType == 113)
              finalSelectedPhotos.addAll(zomatoPhotos);
          finalSelectedPhotos.addAll(selectedPhotos);
          Bundle LIBrary = new Bundle();
          LIBrary.putSerializable("EXTRA_SOCIAL_IMAGES", finalSelectedPhotos);
          resultIntent.putExtras(LIBrary);
          if (callback != null) callback.onImagesSelected(resultIntent);
        }
      }
    });
  }

  /**
   * Sets the starting title before any adapter exists, using only the carried-in lists. For
   * example, with 2 Instagram, 1 uploaded and 3 device photos on the Instagram source, it shows 2
   * selected out of 6.
   */
  private void updateSelectionText() {
    int total = instagramPhotos.size() + zomatoPhotos.size() + devicePhotos.size();
    switch (socialType) {
      case 113:
        String instagramTitle = instagramPhotos.size() > 0 ?
            getString(R.string.selected, instagramPhotos.size())
                + " (" + getString(R.string.selectedphoto_total,total) + ")"
            : activity.getString(R.string.on_instagram);
        views.actionbarTitle.setText(instagramTitle);
        break;

      case 109:
        String zomatoTitle = zomatoPhotos.size() > 0 ?
            getString(R.string.selected, zomatoPhotos.size())
                + " (" + getString(R.string.selectedphoto_total, total) + ")"
            : activity.getString(R.string.photos_on_zomato);
        views.actionbarTitle.setText(zomatoTitle);
        break;
    }
  }

  /**
   * Expects arguments to be set, since extras is dereferenced directly. Without
   * "EXTRA_TYPE_SOCIAL", socialType stays 109. Incoming selections are sorted by device type, and
   * any type other than the two strings checked is dropped.
   */
  private void readArguments() {
    Bundle extras = getArguments();

    if(extras.containsKey("EXTRA_TYPE_SOCIAL")) {
      socialType = extras.getInt("EXTRA_TYPE_SOCIAL");
    }
    instagramPhotos = new ArrayList<>();
    zomatoPhotos = new ArrayList<>();
    devicePhotos = new ArrayList<>();
    if (extras.containsKey("EXTRA_SELECTED_SOCIAL_PHOTOS")) {
      ArrayList<DeviceSession> extraPaths = (ArrayList<DeviceSession>)
          extras.getSerializable("EXTRA_SELECTED_SOCIAL_PHOTOS");
      for (DeviceSession extraPath : extraPaths) {
        if(extraPath.getDeviceType().equals("TYPE_INSTAGRAM")){
          instagramPhotos.add(extraPath);
        } else if(extraPath.getDeviceType().equals("TYPE_ZOMATO")){
          zomatoPhotos.add(extraPath);
        }
      }
    }
    if (instagramPhotos == null) instagramPhotos = new ArrayList<>();
    if (zomatoPhotos == null) zomatoPhotos = new ArrayList<>();
    if (extras.containsKey("EXTRA_SELECTED_PHOTOS_ON_DEVICE")) {
      devicePhotos = (ArrayList<Photo>)
          extras.getSerializable("EXTRA_SELECTED_PHOTOS_ON_DEVICE");
    }

    if (devicePhotos == null) {
      devicePhotos = new ArrayList<>();
    }
  }

  /**
   * Implemented by the host, which receives back navigation, the final selection Intent, and
   * requests to connect Instagram.
   */
  public interface SocialImageCallback {
     void onBack();
     void onImagesSelected(Intent intent);
     void onConnectInstagram();
  }
}
