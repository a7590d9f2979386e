/*
 * Shows the collections for the city held on the app object as a paged list sized to an external
 * screen. onViewCreated reads the screen size, derives the row widths and decodes a downsampled
 * placeholder bitmap. It then starts LoadCollectionsTask, which fetches the collections through
 * RequestCache off the main thread and hands them to displayCollections. displayCollections groups
 * them into rows of one or two cells and installs CollectionAdapter. Tapping a cell with a
 * positive id opens BoschCollectionList with that id, the location and the name. The closed flag,
 * set by the back button and cleared in onViewCreated, keeps a finished load from touching views
 * after the user has left.
 */
package com.application.zomato.bosch.fragment;

import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.WeakLruCache;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.bosch.BoschCollectionList;
import com.application.zomato.bosch.ItemList;
import com.application.zomato.common.AppPrefs;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.model.CollectionInfo;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * A retained list fragment whose rows are ItemList groups of collections. All row geometry comes
 * from the width fields set once in onViewCreated.
 */
public class CarCollectionsFragment extends ListFragment {
    /**
     * Decoded in onViewCreated at a reduced sample size. It stays null if that decode runs out of
     * memory, and is then passed to loadImage as null.
     */
    private Bitmap blurBitmap;
    private boolean paused;
    private LayoutInflater inflater;
    private SharedPreferences preferences;
    private ZomatoApp app;
    private Location location;
    private int screenWidth;
    private int screenHeight;
    /**
     * collectionWidth is 95% of screenWidth: for 1000 px that is 900 + 50 = 950. halfWidth is 500
     * and serves as the height of cells. smallCollectionWidth is the full 1000.
     */
    private int collectionWidth;
    private int smallCollectionWidth;
    private int halfWidth;

    private View rootView;
    private ListView listView;
    private LinearLayout scrollUpButton;
    private LinearLayout scrollDownButton;
    /**
     * The location travels in the arguments bundle under "LOCATION" so it survives recreation.
     * onViewCreated reads it back with the same key.
     */
    public static Fragment newInstance(Location location) {
        Fragment collectionFragment = new CarCollectionsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("LOCATION", location);
        collectionFragment.setArguments(arguments);
        return collectionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ZomatoHelper.logInfo("boschdebug", "in CarCollectionsFragment.");
        // Keeps this instance and its fields, including the widths and the bitmap, across activity
        // configuration changes.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.bosch_collection_list, container, false);
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Pops this fragment and makes the bosch_main view visible again. Setting closed
                // stops a load still in flight from updating this fragment's views when it
                // finishes.
                getActivity().getFragmentManager().popBackStack();
                getActivity().findViewById(R.id.bosch_main).setVisibility(View.VISIBLE);
                closed = true;
            }
        });
        scrollUpButton = (LinearLayout) rootView.findViewById(R.id.scroll_up);
        scrollDownButton = (LinearLayout) rootView.findViewById(R.id.scroll_down);
        // Shown at first. The scroll listener hides it once the last row is visible.
        scrollDownButton.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Screen size comes from MySpinServerSDK and any failure is swallowed, leaving every width
        // at 0. The layout code below then sizes views to 0 rather than crashing.
        try {
            // Cleared so that the load started below can render its result.
            closed = false;
            location = getArguments().getParcelable("LOCATION");
            listView = getListView();
            screenWidth = MySpinServerSDK.sharedInstance().getScreenSize().x;
            screenHeight = MySpinServerSDK.sharedInstance().getScreenSize().y;
            
            getListView().setBackgroundResource(R.drawable.afternoon);
            
            // With screenWidth 1000 this gives halfWidth 500, collectionWidth 950 and
            // smallCollectionWidth 1000. Integer division truncates odd widths.
            halfWidth = screenWidth / 2;
            collectionWidth = screenWidth * 9 / 10 + screenWidth / 20;
            smallCollectionWidth = screenWidth;
        } catch (Exception ignored) {
        } catch (Error ert) {

        }

        // Logs the sizes even when the try above failed and they are still 0.
        ZomatoHelper.logInfo("DIM", "height: " + screenHeight + " Width: " + screenWidth + " mCollectionWidth: " + collectionWidth + " mSmallCollectionWidth: " + smallCollectionWidth);

        try {

            // Two-pass decode: this first pass only reads the image's bounds without allocating
            // pixels, so the sample size can be chosen before the real decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.blur_col, options);

            // The target is 950 by 450 for a 1000 px screen (1000 / 2 - 1000 / 20 = 450).
            // calculateInSampleSize picks the downsampling factor from the bounds read above.
            options.inSampleSize = ZomatoHelper.calculateInSampleSize(options, screenWidth * 9 / 10 + screenWidth / 20, screenWidth / 2 - screenWidth / 20);

            options.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the bitmap's
            // memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_col, options);
       
        } catch (OutOfMemoryError e) {
            CrashReporter.logException(e);
        }
        
        // The adapter inflates every row with this inflater, so it must be set before the load
        // completes and displayCollections runs.
        inflater = LayoutInflater.from(getActivity().getApplicationContext());
        preferences = AppPrefs.getPreferences();
        app = ZomatoApp.getInstance();

        // Runs on the default AsyncTask executor. The retry button in onPostExecute uses the
        // thread pool instead.
        new LoadCollectionsTask().execute();

        // Relies on listView from the try above and on the scroll buttons found in onCreateView.
        setupScrollListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

	/**
	 * Written by the back button and by onViewCreated, and read in onPostExecute, all on the main
	 * thread.
	 */
	boolean closed;

    /**
     * Does nothing for a null or empty list. Otherwise it replaces the app-wide
     * secondaryBitmapCache with one sized to the number of collections, then builds the rows.
     */
    private void displayCollections(ArrayList<CollectionInfo> getCollections) {
        if (getCollections != null && getCollections.size() > 0) {
            ZomatoHelper.logInfo("AlexMorgan", "in displayCollections");

            app.secondaryBitmapCache = null;
            app.secondaryBitmapCache = new WeakLruCache<>(getCollections.size());

            // Any collection whose type is non-null and not TYPE_LARGE is forced to layout type 1.
            // Large or untyped collections keep the layout type they arrived with.
            for (CollectionInfo col : getCollections) {
                if (col.getType() == null || col.getType().equalsIgnoreCase(CollectionInfo.TYPE_LARGE)) {
                } else {
                    col.setLayoutType(1);
                }
            }

            ArrayList<ItemList> collections = new ArrayList<ItemList>();

            boolean first = true;
            ItemList collectionsList = new ItemList();

            // Group collections into rows of up to two items
            for (CollectionInfo collection : getCollections) {
                // Until the first layout-type-1 item, each other item becomes a one-cell row on
                // its own. After that, every item fills the pending row, which is flushed once it
                // holds two. For example, layout types A=2, B=1, C=2, D=1, E=1 give the rows [A],
                // [B, C], [D, E].
                if (collection.getLayoutType() == 1 || (collection.getLayoutType() == 2 && !first)) {
                    if (collectionsList.getItems().size() < 2) {
                        collectionsList.addItem(collection);
                        first = false;
                    } else {
                        collections.add(collectionsList);
                        collectionsList = new ItemList();
                        collectionsList.addItem(collection);
                        first = false;
                    }
                } else {
                    if (first) {
                        collections.add(new ItemList(collection));
                    } else {
                        if (!first) {
                            if (collectionsList.getItems().size() < 2) {
                                collectionsList.addItem(collection);
                            } else {
                                collections.add(collectionsList);
                                collectionsList = new ItemList();
                                collectionsList.addItem(collection);
                            }
                        }
                    }
                }

            }

            // A trailing single item is padded with an empty CollectionInfo so it is drawn as a
            // two-cell row. getView hides any cell whose id is not positive.
            if (collectionsList.getItems().size() == 1) {
                collectionsList.addItem(new CollectionInfo());
            }

            if (!collectionsList.getItems().isEmpty()) {
                collections.add(collectionsList);
            }

            // The activity may be gone by the time the load returns. In that case the adapter is
            // not set.
            if (getActivity() != null) {
                setListAdapter(new CollectionAdapter(getActivity().getApplicationContext(), R.layout.bosch_collection_single_grid_item, collections));
            }
        }
    }

    /**
     * Loads url into imageView at width by height through ImageLoaderHelper.
     */
    private void loadImage(String url, Bitmap blurPlaceholder, ImageView imageView, String concatString, int imageUrlsPosition, int width, int height) {
        ImageLoaderHelper.displayImageWithSize(imageView, url, width, height);
    }

    /**
     * Rows with two items use the two-cell container, rows with one item use the single container,
     * and any other row becomes a blank View.
     */
    private class CollectionAdapter extends ArrayAdapter<ItemList> {
        public ArrayList<ItemList> collections;

        public CollectionAdapter(Context context, int textViewResourceId, ArrayList<ItemList> objects) {
            super(context, textViewResourceId, objects);
            collections = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ItemList itemList = collections.get(position);
            final View outerView;
            // A recycled view is reused only if it holds both containers. The blank View returned
            // for other rows lacks them, so it is replaced with a fresh inflation.
            if (convertView == null || convertView.findViewById(R.id.bosch_multiple_collection_item) == null || convertView.findViewById(R.id.bosch_single_collection_item) == null) {
                convertView = inflater.inflate(R.layout.bosch_collection_list_item, parent, false);
                outerView = convertView;
                ZomatoHelper.logInfo("ek1", "inflated");
            } else {
                outerView = convertView;
            }

            if (itemList.getItems().size() == 2) {
                ZomatoHelper.logInfo("ek1", "1");
                View replacableView = outerView.findViewById(R.id.bosch_multiple_collection_item);
                replacableView.setVisibility(View.VISIBLE);
                outerView.findViewById(R.id.bosch_single_collection_item).setVisibility(View.GONE);
                // Shared by both image views in this row, making each image fill its cell.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                View firstColIl = replacableView.findViewById(R.id.bosch_multiple_collection_first_item);


                // Clears any listener left on a recycled cell from an earlier row. It is replaced
                // below only when the collection has a positive id.
                firstColIl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                });


                if ((itemList.getItems()).size() > 0) {
                    firstColIl.setVisibility(View.VISIBLE);

                    // The cell is halfWidth tall and its gradient a third of that: 500 gives 166
                    // after truncation. The margins set next leave a gap between the two cells and
                    // below the row.
                    firstColIl.getLayoutParams().height = halfWidth;
                    firstColIl.findViewById(R.id.collection_gradient).getLayoutParams().height = halfWidth / 3;

                    ((LinearLayout.LayoutParams) firstColIl.getLayoutParams()).setMargins(0, 0, 2, 4);

                    RoundedImageView leftImage = (RoundedImageView) firstColIl.findViewById(R.id.collection_grid_item_image);
                    leftImage.setCornerRadius(0);
                    leftImage.setOval(false);
                    leftImage.setLayoutParams(layoutParams);
                    leftImage.setTag("");
                    final CollectionInfo firstCol = itemList.getItems().get(0);

                    // A non-positive id, as in the padding entry, hides the whole cell in the else
                    // branch.
                    if (firstCol != null && firstCol.getId() > 0) {
                        firstColIl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent collections = new Intent(getActivity(), BoschCollectionList.class);
                                collections.putExtra("collection_id", firstCol.getId());
                                collections.putExtra("location", location);
                                collections.putExtra("collection_name", firstCol.getName(true));
                                startActivity(collections);
                            }
                        });

                        // A special collection with zero outlets hides its count view. A null
                        // type counts as not special, as in the grouping loop.
                        if (CollectionInfo.TYPE_SPECIAL.equalsIgnoreCase(firstCol.getType()) && firstCol.getOutletCount() == 0) {
                            firstColIl.findViewById(R.id.collection_grid_item_count).setVisibility(View.GONE);
                        } else {
                            firstColIl.findViewById(R.id.collection_grid_item_count).setVisibility(View.VISIBLE);
                        }

                        // Requests the image at full screen width by halfWidth, for example 1000
                        // by 500.
                        loadImage(firstCol.getImageUrl(), blurBitmap, leftImage, "collection_card", 0, smallCollectionWidth, halfWidth);
                        ((TextView) firstColIl.findViewById(R.id.collection_grid_item_title)).setText(firstCol.getName(true));

                        // Grid cells show only image and title. The count container, bounds and
                        // update flag are hidden whatever the count-view visibility chosen above.
                        firstColIl.findViewById(R.id.collection_grid_item_count_container).setVisibility(View.GONE);
                        firstColIl.findViewById(R.id.top_bound).setVisibility(View.GONE);
                        firstColIl.findViewById(R.id.bottom_bound).setVisibility(View.GONE);
                        // Title inset is screenWidth / 80, so 1000 gives 12 px after truncation.
                        firstColIl.findViewById(R.id.collection_grid_item_title).setPadding(screenWidth / 80, 0, 0, screenWidth / 80);
                        ((TextView) firstColIl.findViewById(R.id.collection_grid_item_update_flag)).setVisibility(View.GONE);
                        ((TextView) firstColIl.findViewById(R.id.collection_grid_item_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size24));

                        firstColIl.findViewById(R.id.collection_grid_item_subcontainer).setVisibility(View.VISIBLE);
                        firstColIl.findViewById(R.id.collection_progress).setVisibility(View.GONE);
                    } else {
                        firstColIl.findViewById(R.id.collection_grid_item_subcontainer).setVisibility(View.GONE);
                        firstColIl.findViewById(R.id.collection_progress).setVisibility(View.GONE);
                        firstColIl.setVisibility(View.GONE);
                    }
                } else {
                    firstColIl.setVisibility(View.GONE);
                }

                View secondColIl = replacableView.findViewById(R.id.bosch_multiple_collection_second_item);
                // Mirrors the first cell with the margins swapped: 2 px on the left instead of the
                // right.
                if (1 < itemList.getItems().size()) {
                    secondColIl.setVisibility(View.VISIBLE);
                    secondColIl.getLayoutParams().height = halfWidth;
                    secondColIl.findViewById(R.id.collection_gradient).getLayoutParams().height = halfWidth / 3;

                    ((LinearLayout.LayoutParams) secondColIl.getLayoutParams()).setMargins(2, 0, 0, 4);

                    RoundedImageView rightImage = (RoundedImageView) secondColIl.findViewById(R.id.collection_grid_item_image);
                    rightImage.setCornerRadius(0);
                    rightImage.setOval(false);
                    rightImage.setLayoutParams(layoutParams);
                    rightImage.setTag("");

                    final CollectionInfo col2 = itemList.getItems().get(1);

                    if (col2 != null && col2.getId() > 0) {
                        secondColIl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent collections = new Intent(getActivity(), BoschCollectionList.class);
                                collections.putExtra("collection_id", col2.getId());
                                collections.putExtra("location", location);
                                collections.putExtra("collection_name", col2.getName(true));
                                startActivity(collections);
                            }
                        });


                        if (CollectionInfo.TYPE_SPECIAL.equalsIgnoreCase(col2.getType()) && col2.getOutletCount() == 0) {
                            secondColIl.findViewById(R.id.collection_grid_item_count).setVisibility(View.GONE);
                        } else {
                            secondColIl.findViewById(R.id.collection_grid_item_count).setVisibility(View.VISIBLE);
                        }

                        // Passes index 1 where the first cell passes 0. The size is the same
                        // smallCollectionWidth by halfWidth.
                        loadImage(col2.getImageUrl(), blurBitmap, rightImage, "collection_card", 1, smallCollectionWidth, halfWidth);
                        ((TextView) secondColIl.findViewById(R.id.collection_grid_item_title)).setText(col2.getName(true));
                        secondColIl.findViewById(R.id.collection_grid_item_count_container).setVisibility(View.GONE);
                        secondColIl.findViewById(R.id.top_bound).setVisibility(View.GONE);
                        secondColIl.findViewById(R.id.bottom_bound).setVisibility(View.GONE);
                        secondColIl.findViewById(R.id.collection_grid_item_title).setPadding(screenWidth / 80, 0, 0, screenWidth / 80);
                        ((TextView) secondColIl.findViewById(R.id.collection_grid_item_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size24));
                        secondColIl.findViewById(R.id.collection_grid_item_subcontainer).setVisibility(View.VISIBLE);
                        secondColIl.findViewById(R.id.collection_progress).setVisibility(View.GONE);
                    } else {
                        secondColIl.findViewById(R.id.collection_grid_item_subcontainer).setVisibility(View.GONE);
                        secondColIl.findViewById(R.id.collection_progress).setVisibility(View.GONE);
                        secondColIl.setVisibility(View.GONE);
                    }
                } else {
                    secondColIl.setVisibility(View.GONE);
                }
            } else if (itemList.getItems().size() == 1) {
                ZomatoHelper.logInfo("ek1", "2");
                if (convertView != null && convertView.findViewById(R.id.bosch_multiple_collection_item) != null) {
                    convertView.findViewById(R.id.bosch_multiple_collection_item).setVisibility(View.GONE);
                    if (convertView.findViewById(R.id.bosch_single_collection_item) != null) {

                        View singleView = convertView.findViewById(R.id.bosch_single_collection_item);
                        singleView.setVisibility(View.VISIBLE);
                        // With screenWidth 1000, the single card is 500 wide, its container 333
                        // tall and its gradient 222 tall. The image is 950 by 500.
                        singleView.getLayoutParams().width = screenWidth / 2;
                        singleView.findViewById(R.id.collection_grid_item_container).getLayoutParams().height = screenWidth / 3;
                        singleView.findViewById(R.id.collection_gradient).getLayoutParams().height = screenWidth * 2 / 9;

                        RoundedImageView image = (RoundedImageView) singleView.findViewById(R.id.collection_grid_item_image);
                        image.setCornerRadius(0);
                        image.setOval(false);
                        image.setLayoutParams(new FrameLayout.LayoutParams(collectionWidth, halfWidth));
                        image.setTag("");

                        final CollectionInfo firstCollection = itemList.getItems().get(0);
                        if (firstCollection != null && firstCollection.getId() > 0) {
                            singleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent collections = new Intent(getActivity(), BoschCollectionList.class);
                                    collections.putExtra("collection_id", firstCollection.getId());
                                    collections.putExtra("location", location);
                                    collections.putExtra("collection_name", firstCollection.getName(true));
                                    startActivity(collections);
                                }
                            });

                            if (CollectionInfo.TYPE_SPECIAL.equalsIgnoreCase(firstCollection.getType()) && firstCollection.getOutletCount() == 0) {
                                singleView.findViewById(R.id.collection_grid_item_count).setVisibility(View.GONE);
                            } else {
                                singleView.findViewById(R.id.collection_grid_item_count).setVisibility(View.VISIBLE);
                            }
                            loadImage(firstCollection.getImageUrl(), blurBitmap, image, "collection_card", position, collectionWidth, halfWidth);
                            ((TextView) singleView.findViewById(R.id.collection_grid_item_title)).setText(firstCollection.getName(true));

                            // Overrides the visibility chosen just above. Counts above 1 use
                            // n_outlets, exactly 1 uses one_outlet, and 0 or less hides the count.
                            if (firstCollection.getOutletCount() > 1) {
                                ((TextView) singleView.findViewById(R.id.collection_grid_item_count)).setText(String.format(getResources().getString(R.string.n_outlets), firstCollection.getOutletCount()));
                            } else if (firstCollection.getOutletCount() == 1) {
                                ((TextView) singleView.findViewById(R.id.collection_grid_item_count)).setText(String.format(getResources().getString(R.string.one_outlet), firstCollection.getOutletCount()));
                            } else {
                                ((TextView) singleView.findViewById(R.id.collection_grid_item_count)).setVisibility(View.GONE);
                            }

                            singleView.findViewById(R.id.collection_grid_item_title).setPadding(screenWidth / 80, 0, 0, screenWidth / 80);

                            // "New" takes precedence over "updated". If neither applies, the flag
                            // is hidden.
                            if (firstCollection.isNew()) {
                                ((TextView) singleView.findViewById(R.id.collection_grid_item_update_flag)).setText(getResources().getString(R.string.new_caps));
                                ((TextView) singleView.findViewById(R.id.collection_grid_item_update_flag)).setVisibility(View.VISIBLE);
                            } else if (firstCollection.isUpdated()) {
                                ((TextView) singleView.findViewById(R.id.collection_grid_item_update_flag)).setText(getResources().getString(R.string.updated_caps));
                                ((TextView) singleView.findViewById(R.id.collection_grid_item_update_flag)).setVisibility(View.VISIBLE);
                            } else {
                                ((TextView) singleView.findViewById(R.id.collection_grid_item_update_flag)).setVisibility(View.GONE);
                            }

                            ((TextView) singleView.findViewById(R.id.collection_grid_item_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size24));
                            singleView.findViewById(R.id.collection_grid_item_subcontainer).setVisibility(View.VISIBLE);
                            singleView.findViewById(R.id.collection_progress).setVisibility(View.GONE);
                        } else {
                            singleView.findViewById(R.id.collection_grid_item_subcontainer).setVisibility(View.GONE);
                            singleView.findViewById(R.id.collection_progress).setVisibility(View.VISIBLE);
                            singleView.setClickable(false);
                        }
                    }
                }
            } else {
                // Rows of any other size are drawn as an empty View with no height set.
                convertView = new View(getActivity());
            }
            return convertView;
        }
    }


    /**
     * getCollections is filled in doInBackground and read in onPostExecute. AsyncTask makes the
     * background write visible to the main thread.
     */
    public class LoadCollectionsTask extends AsyncTask<Void, Void, Void> {
    	  ArrayList<CollectionInfo> getCollections;

        @Override
        protected Void doInBackground(Void... params) {
            // If the activity is already gone, getCollections stays null and onPostExecute shows
            // the no-data view.
            if (getActivity() != null) {
                // The URL joins the API base, collections.xml, the city id held on the app object
                // and the language parameters.
                String url = ApiClient.getBaseUrl() + "collections.xml?city_id=" + app.cityId + NetworkUtils.getLanguageParams();
                getCollections = new ArrayList<CollectionInfo>();
                ZomatoHelper.logInfo("Collections", "Request URL: " + url);
                ZomatoHelper.logInfo("AlexMorgan", "in doinBackground() LoadCollections.");
                try {
                    if (app != null && preferences != null) {
                        ZomatoHelper.logInfo("Collections", "Request Http");
                        // If fetchFresh returns null, the loop below throws and the exception is
                        // caught. getCollections is left null and onPostExecute treats that as no
                        // data.
                        getCollections = (ArrayList<CollectionInfo>) RequestCache.fetchFresh(url, "COLLECTIONS", 3600 * 24);
                        for (CollectionInfo collectionInfo : getCollections) {
                        }
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Skips all view updates after the back button has set closed.
            if(!closed){
            if (getCollections != null && getCollections.size() > 0) {
                displayCollections(getCollections);
                // The loading view is hidden only on success. When no data arrives, the no-data
                // container is shown on top and the retry listener is bound.
                rootView.findViewById(R.id.loading).setVisibility(View.GONE);
                rootView.findViewById(R.id.collection_page_no_data_container).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.collection_page_no_data_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.collection_no_data_retry_container).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkConnected(getActivity())) {
                            // Retries only while the network is connected, so a tap while offline
                            // does nothing. The new task runs on the thread pool rather than the
                            // default executor.
                            new LoadCollectionsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });
            }
            }
        }
    }
        /**
         * Installs click listeners that page by one screen from the list's current positions. From
         * the first scroll callback on, the listener replaces them with ones using the positions
         * that callback reports. For example, with rows 4 to 7 visible, down scrolls toward row 8
         * and up toward row 0.
         */
        public void setupScrollListeners() {
    
        	listView.setOnScrollListener(new AbsListView.OnScrollListener() {
        		
                            @Override
        	public void onScrollStateChanged(AbsListView view, int scrollState) {
   					
        	}

        	@Override
        	public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        		
        		ZomatoHelper.logInfo("samuel", "first itme "+ firstVisibleItem +" visible count "+ visibleItemCount +" total "+totalItemCount);
        		
        		// Up is hidden at the top. Down is hidden when the last row is visible, which
        		// includes an empty list, where 0 + 0 equals 0.
        		if(firstVisibleItem == 0 )
        			scrollUpButton.setVisibility(View.GONE);
        		else
        			scrollUpButton.setVisibility(View.VISIBLE);
        		
        		if(firstVisibleItem + visibleItemCount == totalItemCount)
        			scrollDownButton.setVisibility(View.GONE);
        		else
        			scrollDownButton.setVisibility(View.VISIBLE);

        	   
        		
        		// Rebound on every scroll callback so each tap pages from the latest first visible
        		// row and visible count.
        		scrollUpButton.setOnClickListener(new View.OnClickListener() {

        			@Override
        			public void onClick(View view) {
        				listView.smoothScrollToPosition(firstVisibleItem - visibleItemCount);
        			}
        		});
        		
        		scrollDownButton.setOnClickListener(new View.OnClickListener() {

        			@Override
        			public void onClick(View view) {
        				listView.smoothScrollToPosition(firstVisibleItem + visibleItemCount);
        			}
        		});

        	}
            });
        	// Used before any scroll callback arrives. The page size is the visible row count,
        	// last minus first plus one.
        	scrollUpButton.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View view) {
    				listView.smoothScrollToPosition(listView.getFirstVisiblePosition() - (listView.getLastVisiblePosition()- listView.getFirstVisiblePosition()+1 ));
    			}
    		});

    		scrollDownButton.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View view) {
    				listView.smoothScrollToPosition(listView.getFirstVisiblePosition() + (listView.getLastVisiblePosition()- listView.getFirstVisiblePosition()+1 ));
    			}
    		});
        }
}
