/*
 * Runs the review step of a photo upload. It turns the image paths in its arguments into
 * SessionData entries and shows them through PhotoReviewAdapter. The filter, caption and
 * tag-and-share screens are stacked as child fragments in fragment_container. The photos list is
 * the same object the adapter holds, so removals in the adapter and edits made through child
 * fragments change the entries this fragment later passes on, and edits and removals are copied by
 * index into the hosting activity's selected-photo list. Results from the restaurant chooser and
 * the Twitter web view are handed to the tag-and-share child, which is found by its tag. Back
 * presses go through isEnabled, which lets a child fragment handle or pop first, then asks whether
 * to discard, and otherwise clears the selection and leaves.
 */
package com.application.zomato.upload.photos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.application.zomato.R;
import com.application.zomato.activities.ChooseRestaurant;
import com.application.zomato.activities.TwitterWebviewActivity;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.utils.FragmentUtils;
import com.zomato.location.DeviceUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Helpers.LinearLayoutManager;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment to review, edit and caption the photos before tagging and sharing them.
 *
 * @Function List
 * ______________
 * <ul>
 * <li>{@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} Function to inflate the respective layout</li>
 * <li>{@link #onActivityResult(int, int, Intent)} Function called for result after calling an activity</li>
 * <li>{@link #isEnabled()} Function handling back navigation, returns true when it was consumed</li>
 * <li>{@link #setPhotoListener(PhotoFragmentListener)} Function to set the {@link PhotoFragmentListener}</li>
 * <li>{@link #passBundleToChild(Bundle)} Function used to pass bundle to the child fragment</li>
 * </ul>
 */
public class ReviewPhotosFragment extends BaseFragment {

    /**
     * Used as the fragment tag; the class name is read at runtime.
     */
    public static final String TAG = ReviewPhotosFragment.class.getSimpleName();

    /**
     * Filled in onCreateView, so every method that touches views must run after that.
     */
    private ReviewPhotosViews views;
    private SharedPreferences preferences;

    private AppCompatActivity activity;
    /**
     * Built once from the path arguments and handed by reference to the adapter, which removes
     * entries from this same list when a photo is deleted.
     */
    private ArrayList<SessionData> photos;

    /**
     * Comes from the arguments or from a restaurant-chooser result, and is passed to the
     * tag-and-share fragment.
     */
    private String restaurantName;
    private int restaurantId;

    /**
     * Read with getInt, so it is 0 when the key is missing; with 0, the add button refuses every
     * request, because any item count is at least 0.
     */
    private int pictureLimit;

    /**
     * Added to every analytics event and passed on to the child fragments.
     */
    private String uploadSource;

    /**
     * Created once and kept across view re-creation, so existing captions and validation state
     * survive a return from the back stack.
     */
    private PhotoReviewAdapter adapter;

    /**
     * The {@link PhotoReviewAdapter.PhotoActionListener} object passed to the {@link #adapter}
     */
    private PhotoReviewAdapter.PhotoActionListener adapterListener;
    /**
     * Set from outside through setPhotoListener; most callers check it for null before use.
     */
    private PhotoFragmentListener photoListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain photos_list, switcher, no_photos and the other ids that
        // ReviewPhotosViews looks up.
        final View rootView = inflater.inflate(R.layout.layout_review_photos_fragment, container, false);

        views = new ReviewPhotosViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cast to AppCompatActivity because exitUploadFlow needs the support fragment manager and
        // action bar.
        activity = (AppCompatActivity) getActivity();
        preferences = AppPrefs.getPreferences();

        // The system-bar flag and status bar colour are applied only on Lollipop and later; the
        // filter result callback applies them again after its child fragment closes.
        if (DeviceUtils.isLollipopOrLater()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ViewUtils.setStatusBarColor2(activity, R.color.color_primary_dark);
        }

        // Arguments are read on every call, but photos is built only while it is still null, so
        // earlier edits are kept.
        readArguments(getArguments());

        // Skipping this when the adapter exists keeps the list, captions and listener tied to the
        // same photos object.
        if (adapter == null) {
            initAdapter();
        }

        views.photosList.setLayoutManager(new LinearLayoutManager(getContext()));
        views.photosList.setAdapter(adapter);
        // Needed even for a fresh adapter. Its item list starts empty and is rebuilt from photos
        // only in the data observer's onChanged, so without this notification getItemCount stays
        // 0.
        adapter.notifyDataSetChanged();

        if (photos == null || photos.size() == 0) {
            // With no photos, the switcher moves to its next child, the empty-state view set up
            // just before.
            showEmptyState();
        }

        bindClickListeners();
    }

    /**
     * Function called to show an empty state if no images are available to be uploaded
     */
    private void showEmptyState() {
        views.emptyView.setImageDrawable(R.drawable.nophotos_image);
        views.emptyView.setTitle(getString(R.string.uh_oh));
        views.emptyView.setMessage(getString(R.string.no_photos_message));
        // showNext just moves to the switcher's next child. Calling this a second time changes
        // which child is shown, so it is only reached when the list becomes empty.
        views.switcher.showNext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result can come back after the fragment is detached; child fragments are only
        // available while it is added.
        if (!isAdded()) {
            return;
        }

        PhotoTagShareFragment fragment;

        switch (requestCode) {
            // Matches the request code used by onRestaurantTagClicked. The chosen restaurant is
            // stored here so a later showUploadFragment reuses it, and it is forwarded to any
            // tag-and-share child already showing.
            case 291:
                // Pass the chosen restaurant on to the tag and share screen
                if (resultCode == Activity.RESULT_OK && data.getExtras().containsKey("res_id") && data.getExtras().containsKey("res_name")) {

                    restaurantId = data.getExtras().getInt("res_id");
                    restaurantName = data.getExtras().getString("res_name");
                    fragment = (PhotoTagShareFragment) getChildFragmentManager().findFragmentByTag(PhotoTagShareFragment.TAG);
                    if (fragment != null) {
                        fragment.setRestaurant(restaurantId, restaurantName);
                    }
                }
                break;

            // Matches the request code used by onTwitterRequired; only RESULT_OK counts as success
            // for the child.
            case 9898:
                fragment = (PhotoTagShareFragment) getChildFragmentManager().findFragmentByTag(PhotoTagShareFragment.TAG);
                if (fragment != null) {
                    fragment.setTwitterState(resultCode == Activity.RESULT_OK);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true in every path, meaning the back press is always handled here.
     */
    @Override
    public boolean isEnabled() {

        if (isAdded()) {
            // A child in fragment_container (filter, caption or tag-and-share) gets the first
            // chance: if it reports false it has not handled the press, so the child back stack is
            // popped; if it reports true it has handled it.
            BaseFragment f = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_container);
            if (f != null) {
                if (!f.isEnabled()) {
                    return getChildFragmentManager().popBackStackImmediate();
                }
                return true;
            }
        }

        // With photos still listed, the user is asked before anything is discarded.
        if (adapter != null && adapter.getItemCount() > 0) {
            showDiscardDialog();
            return true;
        } else {

            // With an empty list, the activity's selection is cleared and the flow ends.
            // AddPhotoActivity is closed through the listener, while PhotoUploadActivity removes
            // this fragment directly.
            if (activity instanceof AddPhotoActivity) {

                if (((AddPhotoActivity) activity).getSelectedPhotos().size() > 0) {
                    ((AddPhotoActivity) activity).getSelectedPhotos().clear();
                }

                photoListener.onClose();

            } else if (activity instanceof  PhotoUploadActivity) {
                if (((PhotoUploadActivity) activity).createBackListener().size() > 0) {
                    ((PhotoUploadActivity) activity).createBackListener().clear();
                }

                exitUploadFlow();
            }
        }

        return true;
    }

    /**
     * Function used to set the {@link PhotoFragmentListener}
     * @param listener {@link PhotoFragmentListener}
     */
    public void setPhotoListener(PhotoFragmentListener listener) {
        this.photoListener = listener;
    }

    /**
     * Function used to pass the response received from the {@link #activity} onto the embedded fragment of this Fragment
     * @param bundle {@link Bundle}
     */
    void passBundleToChild(Bundle bundle) {

        // Does nothing when the tag-and-share child is not showing.
        PhotoTagShareFragment fragment = (PhotoTagShareFragment) getChildFragmentManager().findFragmentByTag(PhotoTagShareFragment.TAG);
        if (fragment != null) {
            fragment.handleUploadResponse(bundle);
        }

    }

    /**
     * Function to bind click listeners
     */
    private void bindClickListeners() {

        views.titleView.setText(getResources().getString(R.string.Photos));
        views.titleView.setText(getString(R.string.tag_and_caption));

        // Back in the toolbar goes through the same logic as the system back press.
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEnabled();
            }
        });

        views.proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list shows a toast and skips tracking; otherwise the proceed event is
                // tracked whether or not the photos pass validation.
                if (adapter.getItemCount() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.user_self_photo_none), Toast.LENGTH_SHORT).show();
                } else {
                    // Relies on the flags set by the adapter when it binds each row. For example,
                    // one photo with a side below the thumbnail size blocks proceeding until it is
                    // removed or edited.
                    if (adapter.hasUnacceptablePhotos()) {
                        Toast.makeText(getActivity(), getString(R.string.please_edit_unacceptable_photos), Toast.LENGTH_SHORT).show();
                    } else {
                        showUploadFragment();
                    }

                    trackEvent("proceed_edit_photo", uploadSource);
                }
            }
        });

        views.addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with a limit of 10 and 10 photos listed, a toast shows the limit and
                // the listener is not called.
                if (adapter.getItemCount() >= pictureLimit) {
                    Toast.makeText(getActivity(), String.format(getString(R.string.photo_limit_exceeded), pictureLimit), Toast.LENGTH_SHORT).show();
                } else {

                    if (photoListener!=null)
                        photoListener.onAddPhoto();

                    trackEvent("tapped_add_photo", uploadSource);
                }
            }
        });
    }

    /**
     * Function to show the {@link PhotoTagShareFragment}
     */
    private void showUploadFragment() {

        // getEditedPhotos writes each item's caption and tags into the photo's code field and
        // returns the same list, so photos and the adapter still share one object.
        photos = adapter.getEditedPhotos();
        PhotoTagShareFragment tagShareFragment = new PhotoTagShareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_UPLOAD_OBJECTS", photos);
        bundle.putInt("EXTRA_RES_ID", restaurantId);
        bundle.putString("EXTRA_RES_NAME", restaurantName);
        bundle.putString("photo_upload_source", uploadSource);
        tagShareFragment.setArguments(bundle);

        // Each callback either forwards to photoListener or starts an activity whose result comes
        // back through onActivityResult under the matching request code.
        tagShareFragment.setListener2(new PhotoTagShareFragment.UploadListener() {
            @Override
            public void proceed(SessionGroup response) {
                if (photoListener!=null) {
                    photoListener.onProceed(response);
                }
            }

            @Override
            public void onRestaurantTagClicked() {
                Intent i = new Intent(activity, ChooseRestaurant.class);
                i.putExtra("source", "TagShare");
                startActivityForResult(i, 291);
            }

            // Popping can throw IllegalStateException after state is saved; the error is logged
            // and the popup is left as it is.
            @Override
            public void onPopupClosed() {
                try {
                    getChildFragmentManager().popBackStackImmediate();
                } catch (IllegalStateException ignore) {
                    CrashReporter.logException(ignore);
                }
            }

            @Override
            public void onTwitterRequired() {
                Intent i = new Intent(getActivity(), TwitterWebviewActivity.class);
                startActivityForResult(i, 9898);
            }

            @Override
            public void onShareStepRequired(int type) {
                if (photoListener!=null) {
                    photoListener.onShareStep();
                }
            }
        });

        // Added to the back stack so isEnabled can pop it on a back press.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container, tagShareFragment, PhotoTagShareFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Function to initialize the {@link #adapter} and bind the {@link PhotoReviewAdapter.PhotoActionListener}
     */
    private void initAdapter() {

        try {

        // Each callback gets an index the adapter computed with indexOf when the row was tapped,
        // and that same index is used for the activity's selected-photo list, so both lists must
        // keep the same order.
        adapterListener = new PhotoReviewAdapter.PhotoActionListener() {
            @Override
            public void onEditPhoto(final SessionData data, final int index) {
                final ImageFilterFragment f = new ImageFilterFragment();

                Bundle args = new Bundle();
                args.putString("photo_upload_source", uploadSource);
                args.putString("imagePath", data.getTitle());
                f.setArguments(args);
                // The filter screen is popped whatever the outcome, and the status bar colour is
                // then applied again on Lollipop and later.
                f.setListener(new ImageFilterFragment.FilterResultListener() {
                    @Override
                    public void onFilterResult(boolean isApplied, String finalImage, String code) {
                        try {
                            getChildFragmentManager().popBackStack();
                        } catch (IllegalStateException ignore) {

                        }

                        if (DeviceUtils.isLollipopOrLater()) {
                            Window window = activity.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(getResources().getColor(R.color.color_primary_dark));

                            ViewUtils.setStatusBarColor2(activity, R.color.color_primary_dark);
                        }

                        // When no filter is applied, nothing changes beyond closing the screen.
                        if (!isApplied) {
                            return;
                        }

                        // The image path is switched to the filtered file. notifyItemChanged
                        // rebinds that row, which reloads the image and validates it again from
                        // the new file's bounds.
                        data.message = code;
                        data.setTitle(finalImage);
                        adapter.notifyItemChanged(index);

                        if (activity instanceof PhotoUploadActivity) {

                            ArrayList<Photo> selectedPhotos = ((PhotoUploadActivity) activity).createBackListener();
                            if (selectedPhotos!=null && !selectedPhotos.isEmpty()) {
                                // The selected photo at the same index gets the new path and is
                                // marked as edited.
                                Photo photo = selectedPhotos.get(index);
                                photo.setPath(finalImage);

                                // an edited photo gets a new random id once
                                if (!photo.name.contains("_edited")) {
                                    // The first edit adds a random amount to the id. For id 5 the
                                    // range is 5*1000 - 5 + 1 = 4996, so the cast product is 0 to
                                    // 4995 and the new id falls between 5 and 5000. Later edits
                                    // keep the id, because the name already contains "_edited".
                                    photo.setId(photo.getId()
                                            + (int) (Math.random() * (photo.getId() * 1000L - photo.getId() + 1L)));
                                }

                                // Runs on every applied edit, so the suffix is added again each
                                // time; only the contains check above depends on it.
                                photo.name = photo.name + "_edited";
                            }
                        }
                    }
                });

                getChildFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, f, ImageFilterFragment.TAG)
                        .addToBackStack(null)
                        .commit();

                trackEvent("tapped_edit_button", uploadSource);
            }

            @Override
            public void onCaptionClicked(SessionData data, SpannableStringBuilder caption, HashMap<StyleSpan, Integer> captionTags, final int position) {

                // The current caption and its tag map go in as arguments so the caption screen
                // opens with the existing text.
                final CaptionFragment fragment = new CaptionFragment();
                Bundle args = new Bundle();
                args.putString("EXTRA_IMAGE_PATH", data.getTitle());
                args.putCharSequence("EXTRA_CAPTION_TEXT", caption);
                args.putSerializable("EXTRA_CAPTION_TAGS", captionTags);
                fragment.setArguments(args);

                fragment.setCaptionListener(new CaptionFragment.CaptionListener() {
                    @Override
                    public void onCaptionDone(SpannableStringBuilder caption, HashMap<StyleSpan, Integer> tags) {
                        getChildFragmentManager().popBackStack();
                        // Saved only when both caption and tags are present, the same condition
                        // getEditedPhotos uses before it writes a caption into a photo.
                        if (caption != null && tags != null) {
                            adapter.setCaption(position, caption, tags);
                            adapter.notifyItemChanged(position);
                        }
                    }
                });

                trackEvent("tapped_caption_box", uploadSource);

                // Added on top of fragment_container with a back stack entry, so onCaptionDone's
                // popBackStack or a back press closes it.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, fragment, CaptionFragment.TAG)
                        .addToBackStack(null)
                        .commit();
            }

            @Override
            public void onPhotoRemoved(SessionData data, ArrayList<SessionData> newPhotos, int index) {
                try {
                    // newPhotos is the adapter's list after the removal, which is the same object
                    // photos already refers to.
                    photos = newPhotos;
                    if (getActivity() instanceof PhotoUploadActivity) {

                        ArrayList<Photo> selectedPhotos = ((PhotoUploadActivity) getActivity()).createBackListener();
                        if (selectedPhotos != null) {
                            // Removes the same index from the activity's selection, keeping the
                            // two lists in step.
                            selectedPhotos.remove(index);

                            // Once the last photo is gone, the empty state is shown.
                            if (selectedPhotos.size() == 0) {
                                showEmptyState();
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();
                    CrashReporter.logException(e);
                }

                trackEvent("tapped_remove_photo", uploadSource);
            }
        };

        adapter = new PhotoReviewAdapter(getContext(), photos, adapterListener);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Function called to track different events from this fragment
     * @param actionString String action which can take values such as "tapped_edit_button" etc
     * @param source String source tells us which part of the flow we are when the event occurs
     */
    private void trackEvent(String actionString, String source) {
        // Every event uses the same page name "edit_photo_page" and category "button_tap", with an
        // empty fourth argument.
        AnalyticsTracker.trackRoute(actionString, "edit_photo_page", source, "", "button_tap");
    }

    /**
     * Function called to read the arguments passed to this Fragment
     * @param args {@link Bundle}
     */
    private void readArguments(Bundle args) {


        if (args != null) {

            ArrayList<String> imagePaths = args.getStringArrayList("EXTRA_IMAGEPATHS");

            // Paths are read only when photos is still null, so a re-run of onActivityCreated does
            // not replace the edited list.
            if (photos == null) {
                photos = new ArrayList<>();
                photos = toPhotoItems(imagePaths);
            }

            // Both keys must be present; otherwise the restaurant stays as it was, possibly set by
            // an earlier chooser result.
            if (args.containsKey("EXTRA_RES_NAME") && args.containsKey("EXTRA_RES_ID")) {

                restaurantName = args.getString("EXTRA_RES_NAME");
                restaurantId = args.getInt("EXTRA_RES_ID");
            }

            pictureLimit = args.getInt("EXTRA_PICTURELIMIT");

            // If the key is absent, uploadSource stays null and events are tracked with a null
            // source.
            if (args.containsKey("photo_upload_source")) {
                uploadSource = args.getString("photo_upload_source");
            }
        }
    }

    /**
     * Function called to return a {@link ArrayList}<{@link SessionData}> from an {@link ArrayList} of Strings
     * @param paths String {@link ArrayList} of image paths
     * @return {@link ArrayList}<{@link SessionData}>
     */
    private ArrayList<SessionData> toPhotoItems(ArrayList<String> paths) {
        // Each path becomes one SessionData whose title holds the path; the adapter and the filter
        // screen both read the file path from getTitle.
        final ArrayList<SessionData> items = new ArrayList<>();

        for (String path : paths) {
            final SessionData data = new SessionData();
            data.setTitle(path);
            items.add(data);
        }

        return items;
    }

    /**
     * Function to show a dialog box asking the user whether he wants to discard the photos
     */
    private void showDiscardDialog() {

        // Discard clears the activity's selection and leaves the flow; keep just closes the
        // dialog.
        new ZCustomDialog.Builder(getActivity())
                .setTitle(ResourceUtils.getString4(R.string.dialog_title_discard))
                .setMessage(ResourceUtils.getString4(R.string.dialog_message_discard))
                .setPositiveButton(ResourceUtils.getString4(R.string.dialog_button_discard))
                .setNegativeButton(ResourceUtils.getString4(R.string.dialog_button_keep))
                .setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog exPinnedBigBannerFrag) {
                        if (exPinnedBigBannerFrag != null) {
                            exPinnedBigBannerFrag.dismiss();
                            // PhotoUploadActivity removes this fragment directly, while
                            // AddPhotoActivity is closed through the listener, the same split that
                            // isEnabled makes.
                            if (activity instanceof PhotoUploadActivity) {
                                ((PhotoUploadActivity) activity).createBackListener().clear();
                                exitUploadFlow();
                            } else if (activity instanceof AddPhotoActivity) {
                                ((AddPhotoActivity) activity).getSelectedPhotos().clear();
                                if (photoListener != null) {
                                    photoListener.onClose();
                                }
                            }
                        }

                        trackEvent("tapped_discard_photo", uploadSource);
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog exPinnedBigBannerFrag) {
                        if (exPinnedBigBannerFrag != null) {
                            exPinnedBigBannerFrag.dismiss();

                            trackEvent("tapped_keep_photo", uploadSource);
                        }
                    }
                }).create();
    }

    /**
     * Function to exit the photo upload flow
     */
    private void exitUploadFlow() {

        try {

            // Removes this fragment from the activity's own fragment manager, then restores the
            // action bar and swaps which content container is visible.
            FragmentUtils.commitTransaction(activity.getSupportFragmentManager().beginTransaction().remove(ReviewPhotosFragment.this));

            activity.getSupportActionBar().show();
            activity.findViewById(R.id.content_view_id).setVisibility(View.GONE);
            activity.findViewById(R.id.content_view).setVisibility(View.VISIBLE);

        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }


    /**
     * Class to define all the views which will be used in this Fragment
     */
    class ReviewPhotosViews {

        View rootView;

        Toolbar toolbar;
        RecyclerView photosList;
        View backButton;
        ZTextView titleView;
        View proceedButton;
        ViewSwitcher switcher;
        NoContentView emptyView;
        FloatingActionButton addPhotoButton;

        /**
         * All lookups happen once, in the constructor; the fields stay null if the layout lacks an
         * id.
         */
        ReviewPhotosViews(View root) {
            this.rootView = root;
            this.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            this.photosList = (RecyclerView) root.findViewById(R.id.photos_list);
            this.backButton = root.findViewById(R.id.back_iconfont);
            this.titleView = (ZTextView) root.findViewById(R.id.actionbar_title);
            this.proceedButton = root.findViewById(R.id.proceed_button);
            this.switcher = (ViewSwitcher) root.findViewById(R.id.switcher);
            this.emptyView = (NoContentView) root.findViewById(R.id.no_photos);
            this.addPhotoButton = (FloatingActionButton) root.findViewById(R.id.fab_addphoto);
        }
    }

    /**
     * Interface {@link PhotoFragmentListener} used to listen to the different actions from this fragment
     *
     * @Function List
     * ______________
     * <ul>
     * <li>{@link #onClose()}</li>
     * <li>{@link #onAddPhoto()}</li>
     * <li>{@link #onProceed(SessionGroup)}</li>
     * <li>{@link #onShareStep()}</li>
     * </ul>
     */
    interface PhotoFragmentListener {

        /**
         * Called when an AddPhotoActivity flow ends with nothing left or after a discard.
         */
        void onClose();

        /**
         * Called only while the list is below pictureLimit.
         */
        void onAddPhoto();

        /**
         * Receives the response that the tag-and-share child passes to proceed.
         */
        void onProceed(SessionGroup response);

        /**
         * Called when the tag-and-share child asks for a share step.
         */
        void onShareStep();
    }
}
