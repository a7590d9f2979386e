/*
 * Shows a full-screen, swipeable photo gallery whose pages are filled lazily from network lookups.
 * A shared header and footer describe the photo on screen and offer like, comment, tag, share and
 * delete actions. onCreate reads the launch extras into one of three modes (one photo id, a list
 * of ids, or a window of Photo2 objects padded with nulls) and gives the pager a
 * PhotoPagerAdapter. Each page renders from photos once its loadedFlags entry is true, or starts
 * PhotoLoadTask or MultiPhotoLoadTask, which fill photos and then call loadPageView, bindPhoto and
 * bindCaption. Server results return through onUploadUpdate, which finds the photo by id and
 * updates the model and the visible counts.
 */
package com.application.zomato.gallery;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcelable;
import androidx.core.app.NavUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.main.Home;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.push.ZomatoService;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.tracking.Tracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.user.UserPage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.model.Comment2;
import com.zomato.model.Like;
import com.zomato.model.Photo2;
import com.zomato.model.Restaurant2;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.TextSpans;
import com.zomato.ui.android.styling.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * Implements ActionListener for press feedback on the like icon, UploadListener so like, comment,
 * edit and upload results arrive in onUploadUpdate, and the pager's ItemTouchListener so touches
 * on a page reach the gesture detector.
 */
@SuppressWarnings("deprecation")
public class ZGallery extends ZBaseAppCompactActivity implements
		ActionListener, UploadListener,
		NoSwipeViewPager.ItemTouchListener {

	private HashMap<Integer, Boolean> loadedFlagsByPosition;
	private HashMap<Integer, Boolean> retryFlagsByPosition;

	/**
	 * User id whose avatar was last loaded into the header. bindPhoto reloads the avatar only when
	 * the current photo's user id differs, so swiping between photos by the same user does not
	 * fetch the thumbnail again. Starts at 0.
	 */
	int lastAvatarUserId;
	LayoutInflater inflater;
	Context context;

	/**
	 * confirmDelete passes this value to showDeleteDialog, which builds the dialog only when it
	 * receives it.
	 */
	private final int deleteRequestCode = 101;
	private final int retryLimit = 2;

	/**
	 * The pager is made swipeable in setupClickListeners, and touches on its pages are forwarded
	 * to onItemTouched.
	 */
	private NoSwipeViewPager viewPager;

	private PhotoPagerAdapter pagerAdapter;

	/**
	 * One dialog is reused for every tap on the three-dot icon; each open replaces its content
	 * with a freshly inflated options view.
	 */
	private PhotoOptionsDialog optionsDialog;

	/**
	 * Holds the signed-in user id under the key "uid"; 0 means no user is signed in.
	 */
	private SharedPreferences prefs;
	private Activity activity;

	private GestureDetector gestureDetector;
	/**
	 * Constructed with this activity as its ActionListener; likePhoto calls its animate method on
	 * the tapped heart icon.
	 */
	private ActionDrawHelper likeHelper;
	/**
	 * One slot per pager position, with null for positions whose details are not fetched yet. Its
	 * size can be below totalPhotoCount; positions past its end are fetched and appended by
	 * MultiPhotoLoadTask.
	 */
	private ArrayList<Photo2> photos;
	/**
	 * Copy of the initial photos made in onCreate only when no user is signed in; onResume
	 * restores it after a login and then drops it.
	 */
	private ArrayList<Photo2> savedPhotos;
	/**
	 * Positions, as strings, with a like request sent from likePhoto; onUploadUpdate removes a
	 * position when the like or unlike reply for that photo arrives.
	 */
	private ArrayList<String> likedPositions;
	/**
	 * One entry per pager position, all false at start; an entry turns true once photos holds full
	 * details for that position. bindPhoto, showChrome and the adapter render a page from photos
	 * only when its entry is true.
	 */
	private Boolean[] loadedFlags;

	/**
	 * Signed-in user id read from prefs. It is compared with photo owners to choose owner-only
	 * actions and is sent with every photo request.
	 */
	private int currentUserId;

	/**
	 * Set in applyLayoutSizes; used to scale the launcher icon and the restaurant thumbnail in the
	 * header.
	 */
	private int iconWidth, iconHeight;
	/**
	 * Display width and height in pixels, set in onCreate. Most paddings and sizes in this class
	 * are fractions of the width, e.g. a 1080 px wide screen gives screenWidth / 40 = 27 px.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Owner of the photo last bound by bindPhoto. It decides whether owner actions (tag, options
	 * with delete) are shown and which handlers the options dialog receives.
	 */
	private int photoOwnerId;

	/**
	 * isPhotoIdMode is true when the gallery was launched with one photo id or a list of ids, so
	 * pages are fetched one by one by id; isSinglePhoto marks the one-id case, where photos holds
	 * a single slot.
	 */
	private boolean isPhotoIdMode, isSinglePhoto;
	private String singlePhotoId = "";
	private ZomatoApp app;
	/**
	 * Optional name of the page the caller came from. Together with source it decides whether
	 * tapping a restaurant or user name goes back instead of opening a new page.
	 */
	private String navigateTarget = "";
	private int navUserId;
	/**
	 * restaurantId, userId and the expert ids choose the endpoint MultiPhotoLoadTask calls;
	 * savedTotalCount keeps the starting count for the rebuild that onResume does after a login.
	 */
	private int startPosition, totalPhotoCount, savedTotalCount, restaurantId,
			userId, expertSubzoneId, expertUserId;

	/**
	 * Launch source such as restaurant_page or user_page. It drives the endpoint choice, back
	 * navigation and the owner check for deletion. Starts empty so comparisons on it work when the
	 * extra is absent.
	 */
	private String source = "";

	/* used to determine if button is clickable */
	boolean canInteract = true;
	private boolean stopped;
	/**
	 * True when the launch extras contain user_id; bindPhoto then takes the owner from userId
	 * instead of from the photo's user.
	 */
	boolean hasUserId;
	/**
	 * Flipped by every confirmed single tap. It starts false, so the first tap hides the header
	 * and footer; the flag is true while they are hidden.
	 */
	private boolean controlsVisible;
	private boolean navigatingBack;
	/**
	 * Lets loadPageView show the header and footer once, the first time a page with data is
	 * rendered; later pages leave the chrome as the user's taps left it.
	 */
	private boolean firstLoad = true;

	/**
	 * Photo ids passed for the id-list mode, indexed by pager position; empty in the other modes.
	 */
	private ArrayList<String> photoIds = new ArrayList<>();

	/**
	 * Set by the login listener; onResume then rebuilds the gallery from savedPhotos so each page
	 * is fetched again with the new user id.
	 */
	private boolean needsRefresh;

	/**
	 * When true, restaurant-name taps in bindCaption open the restaurant page even if the gallery
	 * was opened from that page.
	 */
	boolean fromShowPhotos;

	private LoginListener loginListener;
	/**
	 * Makes onBackPressed go to the home screen instead of the previous activity.
	 */
	private boolean fromPushNotification;

	/**
	 * True between onPressStart and onPressComplete on the like icon. While it is set, a
	 * successful like reply updates the model but leaves the icon as the press drew it.
	 */
	private boolean isTouching;

	/**
	 * Set by onStop when it detaches the adapter to free memory; onStart reattaches the adapter at
	 * lastPosition and clears the flag.
	 */
	boolean lowMemory = false;
	/**
	 * When not empty, PhotoLoadTask adds it to the photo request together with a
	 * notification-details request type.
	 */
	String groupId = "";

	/**
	 * Set in onDestroy; the background tasks check it in their result callbacks and skip all view
	 * work once the activity is gone.
	 */
	boolean destroyed = false;
	int pendingPosition = 0;
	int lastPosition = 0;
	/**
	 * showComments and showCommentsSource come from the single-photo launch; when both are set,
	 * onPhotoLoaded opens the comments screen as soon as the photo has loaded.
	 */
	boolean showComments = false;
	int showCommentsSource = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		activity = this;

		inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.zgallery, null);

		// On OutOfMemoryError the call is tried once more; a second failure finishes the activity.
		try {
			setContentView(v);
		} catch (OutOfMemoryError o1) {
			try {
				setContentView(v);
			} catch (OutOfMemoryError oo) {
				finish();
			}
		}

		likeHelper = new ActionDrawHelper(this);

		app = ZomatoApp.getInstance();
		prefs = AppPrefs.getPreferences();
		// A uid of 0 stands for no signed-in user.
		currentUserId = prefs.getInt("uid", 0);
		// Uses the older Display getters; the resulting static sizes feed all fraction-based
		// sizing in this class.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		photos = new ArrayList<>();
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {

			// A zpush source also resets the notification counter and clears the pending
			// notification list held in static fields of the push service.
			if (extras.get("source") != null) {
				source = extras.getString("source");
				if (source.equals("zpush")) {
					ZomatoService.notificationCount = 0;
					ZomatoService.pendingNotifications.clear();
				}
			}
			if (extras.containsKey("isSourcePushNotification")) {
				fromPushNotification = extras
						.getBoolean("isSourcePushNotification");
			}
			if (extras.containsKey("user_id")) {
				hasUserId = true;
			} else {
				hasUserId = false;

			}

			// navigateTarget may be null; every later use checks for null first, and nav_user_id
			// is read only when the target has more than one character.
			navigateTarget = extras.getString("navigate");

			if (navigateTarget != null && navigateTarget.length() > 1) {
				navUserId = extras.getInt("nav_user_id", 0);
			}
			// Defaults to the first page when no position extra is given.
			if (extras.get("position") != null) {
				startPosition = extras.getInt("position");
			} else {
				startPosition = 0;
			}

			// This count sets both the pager size and the length of loadedFlags; getInt returns 0
			// for a missing extra, which gives an empty pager.
			totalPhotoCount = extras.getInt("total_photo_count");

			if (extras.get("group_id") != null) {
				groupId = extras.getString("group_id");
			}

			// Single-photo mode: one null slot is reserved and filled later by PhotoLoadTask using
			// photo_id.
			if (extras.get("single_photo") != null) {
				isPhotoIdMode = true;
				isSinglePhoto = true;
				singlePhotoId = extras.getString("photo_id");
				photos.add(null);

				if (extras.containsKey("showComments")) {
					showComments = extras.getBoolean("showComments", false);
				}

				// showCommentsSource is kept only when the extra is present and non-zero.
				if (extras.containsKey("showCommentsSource")
						&& extras.getInt("showCommentsSource") != 0) {
					showCommentsSource = extras.getInt("showCommentsSource", 0);
				}
			} else if (extras.get("photo_id_array") != null) {
				isPhotoIdMode = true;
				photoIds = (ArrayList<String>) extras.get("photo_id_array");

				for (int i = 0; i < photoIds.size(); i++) {
					photos.add(i, null);

				}

				if (source.equals("restaurant_page")) {
					restaurantId = extras.getInt("restaurant_id");
				} else if (source.equals("user_page")) {
					userId = extras.getInt("user_id");
				} else if (source.equals("individual_review")) {
					restaurantId = extras.getInt("restaurant_id");
					userId = extras.getInt("user_id");
				} else if (source.equals("expert_story_page")) {
					expertSubzoneId = extras.getInt("expert_subzone_id");
					expertUserId = extras.getInt("expert_user_id");
				}

			} else {
				// Photo-list mode: the caller supplies a window of Photo2 objects that starts at
				// start_index, and photos is padded with nulls before and after so list indexes
				// match pager positions.
				source = extras.getString("source");
				boolean valid = false;

				// Only these four sources fill photos; with any other source the list stays empty
				// and every page goes through the past-the-end branch of the adapter.
				if (source.equals("restaurant_page")) {
					valid = true;
					restaurantId = extras.getInt("restaurant_id");
				} else if (source.equals("user_page")) {
					valid = true;
					userId = extras.getInt("user_id");
				} else if (source.equals("individual_review")) {
					valid = true;
					restaurantId = extras.getInt("restaurant_id");
					userId = extras.getInt("user_id");
				} else if (source.equals("expert_story_page")) {
					valid = true;
					expertSubzoneId = extras.getInt("expert_subzone_id");
					expertUserId = extras.getInt("expert_user_id");
				}

				if (valid) {

					ArrayList<Photo2> list = (ArrayList<Photo2>) extras
							.get("photos");
					int numStartPhotos = 0;
					if (extras.get("start_index") != null) {
						numStartPhotos = extras.getInt("start_index");
					} else {
						numStartPhotos = 0;
					}

					// Example: start_index 3, four photos passed and a total of 10 give [null,
					// null, null, p0, p1, p2, p3, null, null, null], and a position extra of 1
					// becomes 4, which points at p1.
					for (int i = 0; i < numStartPhotos; i++) {
						photos.add(i, null);

					}
					photos.addAll(numStartPhotos, list);
					startPosition += numStartPhotos;

					for (int i = (list.size() + numStartPhotos); i < totalPhotoCount; i++) {
						photos.add(i, null);
					}
				}
			}
			if (extras.containsKey("fromShowPhotos")) {
				fromShowPhotos = extras.getBoolean("fromShowPhotos");
			}
		}

		// Every flag starts false, even for photos passed in the intent, so each page still
		// fetches full details through PhotoLoadTask before it is rendered.
		loadedFlags = new Boolean[totalPhotoCount];

		likedPositions = new ArrayList<String>();
		// Creates a throwaway list that nothing keeps a reference to.
		new ArrayList<>().add(null);

		for (int i = 0; i < totalPhotoCount; i++) {
			loadedFlags[i] = false;
		}
		// Without an access token a copy of the initial photos and the count is kept, so onResume
		// can rebuild the gallery after a login.
		if (!ZomatoHelper.hasAccessToken()) {
			savedPhotos = new ArrayList<>();
			savedPhotos.clear();
			savedPhotos.addAll(photos);
			savedTotalCount = totalPhotoCount;
		}

		viewPager = (NoSwipeViewPager) findViewById(R.id.view_pager);

		// Must run before the adapter is set, since it builds the gesture detector that the
		// pager's touch forwarding calls and attaches the action listeners.
		initGalleryViews();

		pagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Keeping only one page on each side alive means instantiateItem runs as the user swipes,
		// which is what triggers the fetch for the next page.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(startPosition);

		viewPager.setPageTransformer(false, new GalleryPageTransformer(0.5f,
				0.5f, R.id.zphoto_photo));
		// Registered for upload results here and removed in onDestroy.
		UploadManager3.addListener(this);

		loadedFlagsByPosition = new HashMap<>();
		retryFlagsByPosition = new HashMap<>();

		// The login listener is needed only when starting signed out; it sets needsRefresh, which
		// onResume acts on.
		if (!ZomatoHelper.hasAccessToken()) {
			registerLoginListener();
		}
	}

	/*
	 * methods to initialise UI sizes/dimensions
	 */
	private void applyLayoutSizes() {

		// Icon paddings scale with screen width: on a 1080 px screen /40 is 27 px and /30 is 36
		// px, so the touch targets grow with the display.
		findViewById(R.id.gallery_tab_thanks_icon).setPadding(
				screenWidth / 40,
				screenWidth / 40,
				screenWidth / 30,
				screenWidth / 40);
		findViewById(R.id.zphoto_tab_comments_icon).setPadding(
				screenWidth / 30,
				screenWidth / 40,
				screenWidth / 30,
				screenWidth / 40);
		findViewById(R.id.zphoto_tab_tag_icon).setPadding(screenWidth / 30,
				screenWidth / 40, screenWidth / 30, screenWidth / 40);
		findViewById(R.id.zphoto_tab_share_icon).setPadding(screenWidth / 30,
				screenWidth / 40, screenWidth / 30, screenWidth / 40);
		findViewById(R.id.zphoto_tab_dotdotdot_icon).setPadding(
				screenWidth / 30,
				screenWidth / 40,
				screenWidth / 30,
				screenWidth / 40);

		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) findViewById(
				R.id.gallery_actions_separator).getLayoutParams();

		// The separator gets a top margin of screenWidth / 80 and a fixed bottom margin from the
		// padding_small dimension.
		params.setMargins(0, screenWidth / 80, 0, (int) getResources()
				.getDimension(R.dimen.padding_small));

		findViewById(R.id.bottom_text_container).setPadding(0, 0,
				screenWidth / 20, 0);

		params = (android.widget.LinearLayout.LayoutParams) findViewById(
				R.id.pic_caption).getLayoutParams();

		params.setMargins(screenWidth / 40, 0, screenWidth / 40,
				screenWidth / 80);

		// iconHeight is 70% of the height48 dimension, and iconWidth keeps the launcher drawable's
		// aspect ratio at that height; e.g. a square drawable with height48 of 144 px gives 100 x
		// 100. Any failure in this block is logged and the sizing after it still runs.
		try {
			Drawable launcher = getResources().getDrawable(R.drawable.ic_launcher);
			iconHeight = (int) (getResources().getDimension(R.dimen.height48) * 70.0f / 100.0f);
			iconWidth = (int) ((double) launcher.getIntrinsicWidth() / launcher.getIntrinsicHeight()
					* (getResources().getDimension(R.dimen.height48) * 70.0f / 100.0f));

			((FrameLayout.LayoutParams) findViewById(R.id.zomato_image)
					.getLayoutParams()).height = screenWidth / 10;

			((FrameLayout.LayoutParams) findViewById(R.id.zomato_image)
					.getLayoutParams()).width = screenWidth / 10;

			((FrameLayout.LayoutParams) findViewById(R.id.restaurant_image)
					.getLayoutParams()).height = screenWidth / 10;

			((FrameLayout.LayoutParams) findViewById(R.id.restaurant_image)
					.getLayoutParams()).width = screenWidth / 10;

			((FrameLayout.LayoutParams) findViewById(
					R.id.user_image_verified).getLayoutParams()).width = screenWidth / 30;
			((FrameLayout.LayoutParams) findViewById(
					R.id.user_image_verified).getLayoutParams()).height = screenWidth / 30;

			((ImageView) findViewById(R.id.zomato_image)).setImageBitmap(ZomatoHelper
					.getScaledBitmap(this, R.drawable.ic_launcher, iconWidth, iconHeight));
		} catch (Exception | Error e) {
			// Catches Error as well as Exception, so an out-of-memory failure while scaling the
			// icon does not end onCreate.
			CrashReporter.logException(e);
		}

		findViewById(R.id.photo_impressions_icon).setPadding(screenWidth / 40,
				0, screenWidth / 40, 0);
	}

	/*
	 * methods to hook up click events to handler methods
	 */
	private void setupClickListeners() {

		// Touches on pages are forwarded to onItemTouched, which feeds the gesture detector that
		// toggles the chrome.
		viewPager.setSwipeable(true);
		viewPager.setItemTouchedListener(this);

		findViewById(R.id.gallery_tab_thanks_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Signed-out users are sent to the sign-in flow instead of liking.
						if (ZomatoHelper.hasAccessToken()) {
							likePhoto(v);
						} else {
							ZomatoHelper.startZomatoActivity(false, activity);
						}
					}
				});

		// The caption area and the comments icon share one listener; both open the comments screen
		// and track the event.
		View.OnClickListener commentsClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openComments(v, true);
			}
		};
		
		findViewById(R.id.bottom_text_container).setOnClickListener(
				commentsClickListener);
		findViewById(R.id.zphoto_tab_comments_icon).setOnClickListener(
				commentsClickListener);

		findViewById(R.id.zphoto_tab_tag_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Tagging opens only when interaction is allowed, the current page view
						// exists (pages are tagged with their position) and its photo is loaded.
						// canInteract then stays false until onResume, which blocks double taps
						// while the next screen opens.
						if (canInteract
								&& photos.size() > viewPager.getCurrentItem()) {
							if (viewPager
									.findViewWithTag(viewPager
											.getCurrentItem()) != null) {

								if ((photos.get(viewPager.getCurrentItem()) != null)) {

									int[] location = new int[2];
									View view = v
											.findViewById(R.id.zphoto_tab_tag_icon);
									view.getLocationOnScreen(location);

									canInteract = false;

									// The tag icon's horizontal centre on screen is passed along
									// with the photo and its id; e.g. an icon at x = 800 and 96 px
									// wide gives 848.
									startActivity(new Intent(
											getApplicationContext(),
											ZPhotoTagging.class)
											.putExtra(
													"tagButtonLocationX",
													location[0]
															+ v.findViewById(R.id.zphoto_tab_tag_icon).getMeasuredWidth()
															/ 2)
											.putExtra(
													"photoId",
													photos.get(
															viewPager.getCurrentItem())
															.getId())
											.putExtra(
													"photo",
													(Serializable) photos.get(viewPager.getCurrentItem())));
								}
							}
						}
					}
				});

		findViewById(R.id.zphoto_tab_share_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sharing needs the current page view to exist and its photo to be loaded,
						// the same checks tagging makes.
						if (photos.size() > viewPager.getCurrentItem()) {
							if (viewPager
									.findViewWithTag(viewPager
											.getCurrentItem()) != null) {

								if ((photos.get(viewPager.getCurrentItem()) != null)) {

									sharePhoto(viewPager.getCurrentItem());
								}
							}
						}
					}
				});

		findViewById(R.id.zphoto_tab_dotdotdot_icon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// A new options view is inflated on each open and its handlers depend on
						// ownership: the owner gets delete with confirmation plus share, another
						// signed-in user gets a delete-row handler that starts DeletePhotoTask for
						// the photo id, and a signed-out user gets no handlers.
						if (canInteract) {
							View view = createOptionsView();
							optionsDialog.setContentView(view);

							if (photoOwnerId == currentUserId) {

								view.findViewById(R.id.gallery_options_del)
										.setOnClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														confirmDelete();
													}
												});
								view.findViewById(R.id.gallery_options_share)
										.setOnClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														sharePhoto(viewPager
																.getCurrentItem());
													}
												});

							}

							else if (ZomatoHelper.hasAccessToken()) {
								view.findViewById(
										R.id.gallery_options_del)
										.setOnClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														// This handler runs the task without the
														// confirmation dialog and closes the options dialog
														// right after starting it.
														DeletePhotoTask dte = new DeletePhotoTask(
																context,
																photos.get(
																		viewPager.getCurrentItem())
																		.getId());
														dte.executeOnExecutor(
																AsyncTask.THREAD_POOL_EXECUTOR,
																new Void[0]);
														optionsDialog.dismiss();
													}
												});
							}

							// The dialog's arrow is shifted under the three-dot icon by a left
							// margin of the icon's screen X minus screenWidth / 40. The dialog is
							// screenWidth minus a twentieth wide, e.g. 1080 - 54 = 1026 px.
							int[] location = new int[2];
							v.findViewById(R.id.zphoto_tab_dotdotdot_icon)
									.getLocationOnScreen(location);

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									((ImageView) view
											.findViewById(R.id.gallery_options_arrow_down))
											.getLayoutParams());
							params.setMargins(
									location[0] - screenWidth / 40, -1, 0, 0);

							view.findViewById(R.id.gallery_options_arrow_down)
									.setLayoutParams(params);

							ViewGroup.LayoutParams layoutParams = optionsDialog
									.getWindow().getAttributes();
							layoutParams.width = screenWidth - screenWidth / 20;

							optionsDialog.getWindow().setAttributes(
									(WindowManager.LayoutParams) layoutParams);

							optionsDialog.showAt(screenWidth / 40, screenWidth/10);

							// The zoom-in pivots near the icon at the bottom of the screen and is
							// skipped when the device has animations turned off.
							if (!DeviceUtils.isAnimationDisabled(ZGallery.this)) {
							
								animateZoomIn(optionsDialog.findViewById(R.id.gallery_options_conatiner), location[0]
										- screenWidth / 40, screenHeight - (screenWidth/10));
							}
						}

					}
				});

		findViewById(R.id.user_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the owner's profile only when the current photo and its user are loaded.
				if (photos.size() > viewPager.getCurrentItem()
						&& photos.get(viewPager.getCurrentItem()) != null
						&& photos.get(viewPager.getCurrentItem()).getUser() != null) {
					openUserPage(photos.get(viewPager.getCurrentItem()).getUser()
							.getId());
				}
			}
		});

		// The launcher-icon image, the back key and the restaurant image in the header all act as
		// back.
		findViewById(R.id.zomato_image).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						onBackPressed();
					}
				});

		findViewById(R.id.back_key).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		findViewById(R.id.restaurant_image).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						onBackPressed();
					}
				});
	}

	/**
	 * Creates the PhotoOptionsDialog view
	 */
	private View createOptionsView() {

		// Row heights are screenWidth / 8 and icons screenWidth / 14 wide, e.g. 135 px and 77 px
		// on a 1080 px screen.
		View view = inflater.inflate(R.layout.gallery_options, null);

		view.findViewById(R.id.gallery_options_del).getLayoutParams().height = screenWidth / 8;
		view.findViewById(R.id.gallery_options_share).getLayoutParams().height = screenWidth / 8;

		view.findViewById(R.id.logout_text).setPadding(screenWidth / 40, 0, 0,
				0);
		view.findViewById(R.id.logout_icon).getLayoutParams().width = screenWidth / 14;
		view.findViewById(R.id.logout_icon).setPadding(screenWidth / 40, 0, 0,
				0);

		view.findViewById(R.id.feedback_text).setPadding(screenWidth / 40, 0,
				0, 0);
		view.findViewById(R.id.feedback_icon).getLayoutParams().width = screenWidth / 14;
		view.findViewById(R.id.feedback_icon).setPadding(screenWidth / 40, 0,
				0, 0);

		view.findViewById(R.id.gallery_options_arrow_down).setPadding(
				(screenWidth / 40) + (screenWidth / 200), 0, 0, 0);

		// For a signed-in viewer who does not own the photo, logout_text gets the report string,
		// and logout_icon and the share row are hidden; this matches the handler set for that case
		// in the three-dot listener.
		if (photoOwnerId != currentUserId && ZomatoHelper.hasAccessToken()) {

			((ZTextView) view.findViewById(R.id.logout_text))
					.setText(ResourceUtils.getString(R.string.report_inappropriate));
			view.findViewById(R.id.gallery_options_share).setVisibility(
					View.GONE);
			view.findViewById(R.id.logout_icon).setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Handles click event for comment and add comment click listener
	 */
	private void openComments(View v, boolean trackEvent) {
		// Uses the same guards as tagging: the page view is present, the photo is loaded and
		// interaction is allowed. The comments screen receives the photo, the pager position and
		// the tapped view's centre X. trackEvent is false when comments open automatically after a
		// load, so only user taps are tracked.
		if (photos.size() > viewPager.getCurrentItem()) {
			if (canInteract
					&& viewPager.findViewWithTag(viewPager.getCurrentItem()) != null
					&& photos.get(viewPager.getCurrentItem()) != null) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);

				canInteract = false;

				startActivity(new Intent(getApplicationContext(),
						ZPhotoCommentsLikes.class).putExtra("tagButtonLocationX", location[0]
						+ v.getMeasuredWidth() / 2).putExtra("zphoto",
						photos.get(viewPager.getCurrentItem())).putExtra(
						"parentPagerPostion", viewPager.getCurrentItem()));
				
				if(trackEvent)
				trackEvent("start_photo_comment",
						(viewPager.getCurrentItem() + 1) + "");
			}
		}
	}

	/*
	 * initialize views needed in zphoto page
	 */
	private void initGalleryViews() {
		// The gesture detector is created before setupClickListeners turns on touch forwarding,
		// because onItemTouched calls it on every touch.
		optionsDialog = new PhotoOptionsDialog(this);

		gestureDetector = new GestureDetector(this, new GestureListener());

		applyLayoutSizes();

		setupClickListeners();

	}

	private void showUserIcon(boolean isVerified) {

		// Only one of the three header icons is visible at a time, and the verified badge shows
		// only with the user icon.
		findViewById(R.id.user_image).setVisibility(View.VISIBLE);
		findViewById(R.id.zomato_image).setVisibility(View.GONE);
		findViewById(R.id.restaurant_image).setVisibility(View.GONE);

		if (isVerified) {
			findViewById(R.id.user_image_verified).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.user_image_verified).setVisibility(View.GONE);
		}
	}

	private void showRestaurantIcon() {

		findViewById(R.id.user_image).setVisibility(View.GONE);
		findViewById(R.id.zomato_image).setVisibility(View.GONE);
		findViewById(R.id.user_image_verified).setVisibility(View.GONE);
		findViewById(R.id.restaurant_image).setVisibility(View.VISIBLE);
	}

	private void showZomatoIcon() {

		findViewById(R.id.user_image).setVisibility(View.GONE);
		findViewById(R.id.zomato_image).setVisibility(View.VISIBLE);
		findViewById(R.id.user_image_verified).setVisibility(View.GONE);
		findViewById(R.id.restaurant_image).setVisibility(View.GONE);
	}

	/*
	 * shows action icons like tag, share and 3 dots depending on whether the
	 * photo belongs to the current user or another
	 */
	private void setActionsVisible(boolean isCurrentUsersPhoto) {

		// Owner: tag and options, no share. Other signed-in viewer: options and share. Signed out:
		// share only.
		if (isCurrentUsersPhoto) {
			findViewById(R.id.zphoto_tab_tag_icon).setVisibility(
					View.VISIBLE);
			findViewById(R.id.zphoto_tab_dotdotdot_icon).setVisibility(
					View.VISIBLE);
			findViewById(R.id.zphoto_tab_share_icon).setVisibility(
					View.GONE);
		} else {

			if (ZomatoHelper.hasAccessToken()) {
				findViewById(R.id.zphoto_tab_tag_icon).setVisibility(
						View.GONE);
				findViewById(R.id.zphoto_tab_dotdotdot_icon)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.zphoto_tab_share_icon).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.zphoto_tab_tag_icon).setVisibility(
						View.GONE);
				findViewById(R.id.zphoto_tab_dotdotdot_icon)
						.setVisibility(View.GONE);
				findViewById(R.id.zphoto_tab_share_icon).setVisibility(
						View.VISIBLE);
			}
		}
	}

	/*
	 * binds photo to view; load images according to type of photo (restaurant,
	 * zomato official, user) using different method calls
	 */
	@SuppressWarnings("deprecation")
	private void bindPhoto(final int position) {

		// Does nothing until the position's details are loaded. It fills the shared header and
		// footer, which always describe a single page, so callers pass the current item.
		if (loadedFlags[position] != null && loadedFlags[position]
				&& photos != null && photos.size() > position) {
			TextView tv;

			// Official and restaurant photos get their own header icon and no owner actions; all
			// other photos are handled as user photos.
			if (photos != null && photos.get(position) != null
					&& (photos.get(position).isZomatoPhoto() || photos.get(position).isRestaurantPhoto())) {

				if (photos.get(position).isZomatoPhoto()) {
					setActionsVisible(false);
					showZomatoIcon();

				} else {

					showRestaurantIcon();
					setActionsVisible(false);
				}

			} else {
				// The owner comes from the photo's user unless the gallery was opened with a
				// user_id extra, in which case userId is used for every page; if neither applies
				// the previous owner is kept.
				if (!hasUserId && photos.get(position) != null
						&& photos.get(position).getUser() != null
						&& photos.get(position).getUser().getId() != 0)
					photoOwnerId = photos.get(position).getUser().getId();
				else if (hasUserId)
					photoOwnerId = userId;

				// A photo without a user throws here; the exception is logged and the plain user
				// icon is shown instead.
				try {
					if (photos.get(position) != null) {
						showUserIcon(photos.get(position).getUser()
								.isVerifiedUser());
					}
				} catch (Exception e) {
					CrashReporter.logException(e);
					showUserIcon(false);
				}

				// The avatar is loaded only when the user differs from the last one loaded, which
				// avoids refetching while swiping through one user's photos.
				if (photos.get(position) != null
						&& photos.get(position).getUser().getId() != lastAvatarUserId) {

					lastAvatarUserId = photos.get(position).getUser().getId();

					loadImage(photos.get(position).getUser().get_thumb_image(),
							((ImageView) findViewById(R.id.user_image)), null);
				}

				if (photoOwnerId == currentUserId) {
					setActionsVisible(true);

				} else {
					setActionsVisible(false);
				}
			}

			if (photos.get(position) != null) {
				tv = (TextView) findViewById(R.id.gallery_image_time_stamp);

				// A timestamp of 0 leaves the time label empty.
				tv.setText(photos.get(position).getTimestamp() != 0 ? ZomatoHelper
						.getTimeAgo(photos.get(position).getTimestamp(), this) : "");

				// add entity name as clickable entity on gallery page
				bindCaption(position);
				photos.get(position).setLikeInProgress(false);
			}

			if (photos.get(position) != null
					&& photos.get(position).getCaption() != null
					&& photos.get(position).getCaption().length() > 0) {

				// Tagged names in the caption become spans whose taps go through
				// createTaggedUsersListener.
				SpannableStringBuilder spannabletext = TextSpans
						.buildTaggedText(photos.get(position).getCaption(), photos
								.get(position).getCaptionTags(), true,
								createTaggedUsersListener(), this);
				// the tagged names read white on the dark caption bar, as the header's names do
				for (ForegroundColorSpan dark : spannabletext.getSpans(0, spannabletext.length(), ForegroundColorSpan.class)) {
					spannabletext.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_white)),
							spannabletext.getSpanStart(dark), spannabletext.getSpanEnd(dark), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannabletext.removeSpan(dark);
				}

				((TextView) findViewById(R.id.pic_caption))
						.setText(spannabletext);

			} else {
				((TextView) findViewById(R.id.pic_caption)).setText("");
			}

			// With no impression count the whole impressions container is hidden.
			if (photos.get(position) != null
					&& photos.get(position).getImpressionCount() != null
					&& photos.get(position).getImpressionCount().length() > 0) {

				((TextView) findViewById(R.id.photo_impression_count))
						.setText(photos.get(position).getImpressionCount());

			} else {

				findViewById(R.id.photo_impressions_container).setVisibility(
						View.GONE);
			}

			// Clickable spans in the caption react to taps only when the TextView uses a
			// LinkMovementMethod.
			enableLinkMovement((TextView) findViewById(R.id.pic_caption));

			// Refreshes the like and comment counts for this position as well as the heart.
			updateLikeState(position);

			if (photos != null && photos.get(position) != null
					&& photos.get(position).isLiked()) {

				((TextView) findViewById(R.id.gallery_tab_thanks_icon))
						.setTextColor(getResources().getColor(
								R.color.color_red));
				((TextView) findViewById(R.id.gallery_tab_thanks_icon))
						.setText(getResources().getString(
								R.string.iconfont_heart_filled));

			} else {
				((TextView) findViewById(R.id.gallery_tab_thanks_icon))
						.setTextColor(getResources().getColor(
								R.color.color_white));
				((TextView) findViewById(R.id.gallery_tab_thanks_icon))
						.setText(getResources().getString(
								R.string.iconfont_heart_empty));
			}
		}
	}

	/**
	 * Writes the line under the header that names who posted the photo and where, choosing by
	 * photo kind. Restaurant and user names become ClickableSpans, and the TextView gets a
	 * LinkMovementMethod at the end so the spans receive taps.
	 */
	private void bindCaption(final int position) {

		if (photos != null && photos.get(position) != null) {

			// This first kind is drawn only when the restaurant has a positive id and a non-blank
			// name.
			if (photos.get(position).isInstagramPhoto()) {

				// insta
				if (photos.get(position).getRestaurant() != null
						&& photos.get(position).getRestaurant().getId() > 0
						&& photos.get(position).getRestaurant().getName() != null
						&& photos.get(position).getRestaurant().getName().trim().length() > 0) {
					findViewById(R.id.user_image).setVisibility(View.VISIBLE);
					findViewById(R.id.user_image_verified).setVisibility(
							View.GONE);
					findViewById(R.id.zomato_image).setVisibility(View.GONE);
					findViewById(R.id.restaurant_image).setVisibility(
							View.GONE);

					String caption = getResources().getString(

					R.string.gallery_caption_with_at,
							photos.get(position).getInstagramUserName(), photos.get(position)
									.getRestaurant().getName());

					SpannableStringBuilder spannable = new SpannableStringBuilder(
							caption);

					ClickableSpan restaurantNameSpan = new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							// Opens the restaurant page unless the gallery was itself opened from
							// a restaurant page (by source or navigateTarget), in which case it
							// goes back there; fromShowPhotos forces a new page in both cases.
							if (fromShowPhotos
									|| !(source
											.equals("restaurant_page") || (navigateTarget != null && navigateTarget
											.equals("restaurant_page")))) {
								Intent goToRestaurantPage = new Intent(
										ZGallery.this, RestaurantPage.class);

								Bundle b = new Bundle();
								b.putString("Source", "activity");
								b.putInt("res_id", photos.get(position).getRestaurant()
										.getId());
								b.putString("trigger_identifier", "photo_page");

								goToRestaurantPage.putExtra("Init", b);

								startActivity(goToRestaurantPage);
								trackEvent("visited_restaurant_page",
										(position + 1) + "");
							} else {
								navigatingBack = false;
								onBackPressed();
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
							ds.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Bold));
							ds.setColor(getResources().getColor(
									R.color.color_white));
						}
					};

					// Example: if the formatted caption puts a five-letter restaurant name at
					// index 8, the span covers 8 to 13.
					int spannableStart = caption.indexOf(photos.get(position)
							.getRestaurant().getName());
					int spannableEnd = caption.indexOf(photos.get(position)
							.getRestaurant().getName())
							+ photos.get(position).getRestaurant().getName().length();

					// Start and end cover the first occurrence of the restaurant name in the
					// formatted caption.
					spannable.setSpan(restaurantNameSpan, spannableStart,
							spannableEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

					((TextView) findViewById(R.id.gallery_image_info))
							.setText(spannable, TextView.BufferType.SPANNABLE);

					((ImageView) findViewById(R.id.user_image))
							.getLayoutParams().width = screenWidth / 10;

					// An empty thumbnail URL falls back to a bundled drawable; otherwise the
					// verified badge is sized to screenWidth / 25 when the user is verified.
					if (!photos.get(position).getUser().get_thumb_image()
							.equals(""))
					{
						if(photos.get(position).getUser().isVerifiedUser())
						{
							((FrameLayout.LayoutParams) findViewById(R.id.user_image_verified)
									.getLayoutParams()).width = (screenWidth/ 25);
							((FrameLayout.LayoutParams) findViewById(R.id.user_image_verified)
									.getLayoutParams()).height = (screenWidth/ 25);
							
							findViewById(R.id.user_image_verified).setVisibility(View.VISIBLE);
						}
						else
						{
							findViewById(R.id.user_image_verified).setVisibility(View.GONE);
						}
						loadImage(photos.get(position).getUser().get_thumb_image(),
								((ImageView) findViewById(R.id.user_image)),
								null);
					}
					else
						((ImageView) findViewById(R.id.user_image))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.insta));
				}
			} else if (photos.get(position).isZomatoPhoto()) {
				// The caption is built only when the restaurant has a positive id and a name. Two
				// spans are added: one on the restaurant name that navigates, and one on the app
				// name from resources whose click does nothing and only restyles the text.
				String by_zomato_caption = "";
				if (photos.get(position).getRestaurant() != null
						&& photos.get(position).getRestaurant().getId() > 0) {
					if (photos.get(position).getRestaurant().getName() != null)
						by_zomato_caption = getResources().getString(
								R.string.by_zomato_for_small,
								photos.get(position).getRestaurant().getName());
				}

				if (!by_zomato_caption.equals("")) {
					SpannableString zomatoSpannable = new SpannableString(
							by_zomato_caption);

					ClickableSpan restaurantNameSpan = new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							if (fromShowPhotos
									|| !(source
											.equals("restaurant_page") || (navigateTarget != null && navigateTarget
											.equals("restaurant_page")))) {
								
								Intent goToRestaurantPage = new Intent(
										ZGallery.this, RestaurantPage.class);
								Bundle b = new Bundle();
								b.putString("Source", "activity");
								b.putInt("res_id", photos.get(position).getRestaurant()
										.getId());
								b.putString("trigger_identifier", "photo_page");

								goToRestaurantPage.putExtra("Init", b);

								startActivity(goToRestaurantPage);
								trackEvent("visited_restaurant_page",
										(position + 1) + "");
							} else {
								navigatingBack = false;
								onBackPressed();
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
							ds.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Bold));
							ds.setColor(getResources().getColor(
									R.color.color_white));
						}
					};

					// Spans are set only when indexOf finds the text, since a start of -1 would
					// make setSpan throw.
					if (by_zomato_caption.indexOf(photos.get(position).getRestaurant()
							.getName()) != -1) {
						int spannableStart = by_zomato_caption
								.indexOf(photos.get(position).getRestaurant().getName());
						int spannableEnd = by_zomato_caption
								.indexOf(photos.get(position).getRestaurant().getName())
								+ photos.get(position).getRestaurant().getName().length();

						zomatoSpannable.setSpan(restaurantNameSpan,
								spannableStart, spannableEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}

					ClickableSpan zomatoSpan = new ClickableSpan() {

						@Override
						public void onClick(View widget) {

						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
							ds.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Bold));
							ds.setColor(getResources().getColor(
									R.color.color_white));
						}
					};

					if (by_zomato_caption.indexOf(getResources().getString(
							R.string.app_name)) != -1) {

						int spannableStart = by_zomato_caption
								.indexOf(getResources().getString(
										R.string.app_name));
						int spannableEnd = by_zomato_caption
								.indexOf(getResources().getString(
										R.string.app_name))
								+ getResources().getString(R.string.app_name)
										.length();

						zomatoSpannable.setSpan(zomatoSpan, spannableStart,
								spannableEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}

					((TextView) findViewById(R.id.gallery_image_info))
							.setText(zomatoSpannable, TextView.BufferType.SPANNABLE);

					enableLinkMovement((TextView) findViewById(R.id.gallery_image_info));
				} else {
					((TextView) findViewById(R.id.gallery_image_info))
							.setText("");
				}
			} else if (photos.get(position).isRestaurantPhoto()) {

				// show restaurant only
				String restaurant_caption = "";
				// The restaurant thumbnail is loaded at the same size as the launcher icon so both
				// header icons match.
				if (photos.get(position).getRestaurant() != null
						&& photos.get(position).getRestaurant().getId() > 0) {
					ImageLoaderHelper.displayImageWithSize(
							((ImageView) findViewById(R.id.restaurant_image)),
							photos.get(position).getRestaurant().getThumbimage(), iconWidth, iconHeight);

					if (photos.get(position).getRestaurant().getName() != null)
						restaurant_caption = getResources().getString(
								R.string.by_user,
								photos.get(position).getRestaurant().getName());
				}

				// An empty caption means the restaurant was missing or unnamed, and the info line
				// is cleared.
				if (!restaurant_caption.equals("")) {

					SpannableString restaurantSpannable = new SpannableString(
							restaurant_caption);

					ClickableSpan restaurantClick = new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							if (fromShowPhotos
									|| !(source
											.equals("restaurant_page") || (navigateTarget != null && navigateTarget
											.equals("restaurant_page")))) {
								Intent goToRestaurantPage = new Intent(
										ZGallery.this, RestaurantPage.class);
								Bundle b = new Bundle();
								b.putString("Source", "activity");
								b.putInt("res_id", photos.get(position).getRestaurant()
										.getId());
								b.putString("trigger_identifier", "photo_page");

								goToRestaurantPage.putExtra("Init", b);

								startActivity(goToRestaurantPage);
								trackEvent("visited_restaurant_page",
										(position + 1) + "");
							} else {
								navigatingBack = false;
								onBackPressed();
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
							ds.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Bold));
							ds.setColor(getResources().getColor(
									R.color.color_white));
						}
					};

					if (restaurant_caption.indexOf(photos.get(position).getRestaurant()
							.getName()) != -1) {
						int spannableStart = restaurant_caption
								.indexOf(photos.get(position).getRestaurant().getName());
						int spannableEnd = restaurant_caption
								.indexOf(photos.get(position).getRestaurant().getName())
								+ photos.get(position).getRestaurant().getName().length();

						restaurantSpannable.setSpan(restaurantClick,
								spannableStart, spannableEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}

					((TextView) findViewById(R.id.gallery_image_info))
							.setText(restaurantSpannable,
									TextView.BufferType.SPANNABLE);

					enableLinkMovement((TextView) findViewById(R.id.gallery_image_info));

				} else {
					((TextView) findViewById(R.id.gallery_image_info))
							.setText("");
				}
			} else {
				// Default kind: the poster's name is a span over the whole name, followed by
				// tagged users, the restaurant, both, or nothing.
				final int id = photos.get(position).getUser().getId();

				SpannableString spannable = new SpannableString(
						photos.get(position).getUser().get_name());

				spannable.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// Going back to the user page the gallery came from sets RESULT_OK for the
						// caller; any other user opens a new profile.
						if (source.equals("user_page")
								|| (navigateTarget != null
										&& navigateTarget.equals("user_page") && navUserId == id)) {
							setResult(RESULT_OK);
							navigatingBack = false;
							onBackPressed();
							return;
						}

						openUserPage(id);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
						ds.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Bold));
						ds.setColor(getResources().getColor(R.color.color_white));
					}
				}, 0, spannable.length(), 17);

				if (photos.get(position) != null) {
					if (photos.get(position).getTaggedUsers() != null
							&& !photos.get(position).getTaggedUsers().isEmpty()
							&& photos.get(position).getRestaurant() != null
							&& photos.get(position).getRestaurant().getId() > 0
							&& photos.get(position).getRestaurant().getName() != null
							&& photos.get(position).getRestaurant().getName().trim()
									.length() > 0) {

						// buildWithUsersText runs twice: first with an empty base to produce the
						// tagged-users text that the format string embeds, then with the whole
						// formatted caption as base; the second result is what is shown.
						SpannableStringBuilder caption = TextSpans
								.buildWithUsersText(photos.get(position).getTaggedUsers(),
										this, "", photos.get(position).getId(),createTaggedUsersListener(), 1401);
						final String tagUserCaption = getResources()
								.getString(
										R.string.gallery_caption_with_at,
										caption,
										photos.get(position).getRestaurant().getName());

						SpannableStringBuilder tagUserSpannable = TextSpans
								.buildWithUsersText(
										photos.get(position).getTaggedUsers(),
										this, tagUserCaption,
										photos.get(position).getId(),createTaggedUsersListener(),
										1401);
						// The restaurant id is copied into a final local so the span keeps the id
						// of this photo even if the list changes later.
						final int restaurantId = photos.get(position).getRestaurant()
								.getId();

						ClickableSpan restaurantNameSpan = new ClickableSpan() {

							@Override
							public void onClick(View widget) {
								// Any Throwable from the navigation is logged instead of crashing
								// the tap.
								try {

									if (source
											.equals("restaurant_page")
											|| (navigateTarget != null && navigateTarget
													.equals("restaurant_page"))) {
										navigatingBack = false;
										onBackPressed();
									} else

									{
										Intent goToRestaurantPage = new Intent(
												ZGallery.this,
												RestaurantPage.class);

										Bundle b = new Bundle();
										b.putString("Source", "activity");
										b.putInt("res_id", restaurantId);
										b.putString("trigger_identifier",
												"photo_page");

										goToRestaurantPage.putExtra("Init", b);

										startActivity(goToRestaurantPage);
										trackEvent("visited_restaurant_page",
												(position + 1) + "");

									}
								} catch (Throwable e) {
									CrashReporter.logException(e);
								}

							}

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setUnderlineText(false);
								ds.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Bold));
								ds.setColor(getResources().getColor(
										R.color.color_white));
							}
						};

						int spannableStart = tagUserCaption
								.indexOf(photos.get(position).getRestaurant().getName());
						int spannableEnd = tagUserCaption
								.indexOf(photos.get(position).getRestaurant().getName())
								+ photos.get(position).getRestaurant().getName().length();

						tagUserSpannable.setSpan(restaurantNameSpan,
								spannableStart, spannableEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						// The poster's name, a space, and the tagged-users and restaurant text are
						// joined, each keeping its own spans.
						final CharSequence c = TextUtils.concat(spannable,
								" ", tagUserSpannable);

						((TextView) findViewById(R.id.gallery_image_info))
								.setText(c, TextView.BufferType.SPANNABLE);

					} else if (photos.get(position).getTaggedUsers() != null
							&& !photos.get(position).getTaggedUsers().isEmpty()) {
						((TextView) findViewById(R.id.gallery_image_info))
								.setText(
										TextUtils
												.concat(spannable,
														" ",
														TextSpans
																.buildWithUsersText(
																		photos.get(
																				position)
																				.getTaggedUsers(),
																		this,
																		"",
																		photos.get(
																				position)
																				.getId(),createTaggedUsersListener(),
																		1401)),
										TextView.BufferType.SPANNABLE);
					} else if (photos.get(position).getRestaurant() != null
							&& photos.get(position).getRestaurant().getId() > 0
							&& photos.get(position).getRestaurant().getName() != null
							&& photos.get(position).getRestaurant().getName().trim()
									.length() > 0) {

						// Restaurant without tagged users: the name is found in the formatted
						// caption and made clickable only if indexOf finds it.
						final String restaurantCaption = getResources()
								.getString(R.string.gallery_caption_at,
										photos.get(position).getRestaurant().getName());

						SpannableString restaurantSpannable = new SpannableString(
								restaurantCaption);

						ClickableSpan restaurantNameSpan = new ClickableSpan() {

							@Override
							public void onClick(View widget) {
								if (source.equals("restaurant_page")
										|| (navigateTarget != null && navigateTarget
												.equals("restaurant_page"))) {
									navigatingBack = false;
									onBackPressed();
								} else

								{
									Intent goToRestaurantPage = new Intent(
											ZGallery.this, RestaurantPage.class);

									Bundle b = new Bundle();
									b.putString("Source", "activity");
									b.putInt("res_id", photos.get(position)
											.getRestaurant().getId());
									b.putString("trigger_identifier",
											"photo_page");

									goToRestaurantPage.putExtra("Init", b);

									startActivity(goToRestaurantPage);
									trackEvent(
											"visited_restaurant_page",
											(position + 1) + "");
								}
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setUnderlineText(false);
								ds.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Bold));
								ds.setColor(getResources().getColor(
										R.color.color_white));
							}
						};

						if (restaurantCaption.indexOf(photos.get(position)
								.getRestaurant().getName()) != -1) {
							int spannableStart = restaurantCaption
									.indexOf(photos.get(position).getRestaurant().getName());
							int spannableEnd = restaurantCaption
									.indexOf(photos.get(position).getRestaurant().getName())
									+ photos.get(position).getRestaurant().getName()
											.length();

							restaurantSpannable.setSpan(restaurantNameSpan,
									spannableStart, spannableEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}

						((TextView) findViewById(R.id.gallery_image_info))
								.setText(
										TextUtils.concat(spannable, " ",
												restaurantSpannable),
										TextView.BufferType.SPANNABLE);

					} else {
						((TextView) findViewById(R.id.gallery_image_info))
								.setText(spannable, TextView.BufferType.SPANNABLE);
					}
				}
			}

		}

		// Runs for every kind so any span set above can be tapped.
		enableLinkMovement((TextView) findViewById(R.id.gallery_image_info));

	}
	
	private TagClickListener createTaggedUsersListener() {
		// Shared by captions and tagged-users text: a name opens that user's profile, and the
		// tagged-users entry opens a list page for the photo id passed in as obj.
		return new TagClickListener() {

			@Override
			public void onUserClick(int user_id) {

				Intent userpage = new Intent(ZGallery.this, UserPage.class);
				userpage.putExtra("Source", "Tagging");
				userpage.putExtra("USERID", user_id);
				startActivity(userpage);
				trackEvent("visited_user_profile", "");

			}

			@Override
			public void onTaggedUsersClick(Object obj) {
				Intent taggedUsers = new Intent(ZGallery.this,
						RecommendationsPage.class);
				taggedUsers.putExtra("type", "tagged_users");
				taggedUsers.putExtra("source", "photo");
				taggedUsers.putExtra("photoId", (String) obj);
				startActivity(taggedUsers);
			}

		};
	}

	/*
	 * methods to hide/show the header and footer around the photo
	 */
	private void hideChrome() {
		ZomatoHelper.logInt("Hide", viewPager.getCurrentItem());
		View v = findViewById(R.id.photo_header_container_parent);
		// INVISIBLE keeps the space of the header and footer, so the photo does not move when they
		// hide.
		v.setVisibility(View.INVISIBLE);
		v = findViewById(R.id.photo_footer_container);
		v.setVisibility(View.INVISIBLE);
	}

	private void showChrome() {

		// Shows the chrome only once the current page's details are loaded, so empty labels do not
		// appear over a placeholder page.
		if (loadedFlags[viewPager.getCurrentItem()] != null
				&& loadedFlags[viewPager.getCurrentItem()]) {
			View v = findViewById(R.id.photo_header_container_parent);
			v.setVisibility(View.VISIBLE);
			v = findViewById(R.id.photo_footer_container);
			v.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * methods to handle and integrate like/unlike events
	 */
	public void updateLikeState(int position) {

		// Only the current page is reflected, because the heart and counts live in the shared
		// footer.
		if (position == viewPager.getCurrentItem()) {

			Photo2 p = photos.get(position);

			if (p != null && p.isLiked()) {

				((TextView) findViewById(R.id.gallery_tab_thanks_icon))
						.setTextColor(getResources().getColor(
								R.color.color_red));
				((TextView) findViewById(R.id.gallery_tab_thanks_icon)).setText(getResources().getString(R.string.iconfont_heart_filled));

			} else {

				((TextView) findViewById(R.id.gallery_tab_thanks_icon))
						.setTextColor(getResources().getColor(
								R.color.color_white));
				((TextView) findViewById(R.id.gallery_tab_thanks_icon))
						.setText(getResources().getString(R.string.iconfont_heart_empty));
			}
			
			if(p!=null)
			{
				setLikeCount(p.getLikesCount(), (TextView) findViewById(R.id.gallery_likes));
				setCommentCount(p.getCommentsCount(), (TextView) findViewById(R.id.gallery_comments));
			}

		}
	}
	
	public void setLikeCount(int likeCount,TextView tv)
	{
	    // Chooses one of three formatted strings by count through ViewUtils.selectPluralForm.
	    tv.setText(ViewUtils.selectPluralForm(
	            ResourceUtils.getFormattedString(R.string.number_of_like_photo_1, likeCount),
	            ResourceUtils.getFormattedString(R.string.number_of_likes_photo_1, likeCount),
	            ResourceUtils.getFormattedString(R.string.number_of_likes_photo_2, likeCount), likeCount, true));
	}
	
    public void setCommentCount(int commentCount,TextView tv)
    {
        tv.setText(ViewUtils.selectPluralForm(
                ResourceUtils.getFormattedString(R.string.number_of_comment_1, commentCount),
                ResourceUtils.getFormattedString(R.string.number_of_comments_1, commentCount),
                ResourceUtils.getFormattedString(R.string.number_of_comments_2, commentCount), commentCount, true));
    }

	/*
	 * methods to handle image loading/async loaders
	 */
	private void loadPageView(final LinearLayout parentView,
			final int viewTagPosition) {
		
		// Renders one page in one of three states: an unavailable notice, an error with retry when
		// the photo has no usable id (null or one character or fewer), or the image.
		if (photos.get(viewTagPosition).isAvailable() == false) {
			parentView.findViewById(R.id.zphoto_unavailable_container).setVisibility(View.VISIBLE);
			
			parentView.findViewById(R.id.zphoto_unavailable_container).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
			parentView.findViewById(R.id.empty_text_unavailable).setPadding(0, 0, 0, screenWidth / 20);
			parentView.findViewById(R.id.zphoto_progress_container).setVisibility(View.GONE);
		}
		else if (photos.get(viewTagPosition).getId() == null
				|| photos.get(viewTagPosition).getId().length() <= 1) {
			parentView.findViewById(R.id.zphoto_progress_container)
					.setVisibility(View.GONE);

			parentView.findViewById(R.id.zphoto_no_data_container)
					.setVisibility(View.VISIBLE);

			parentView.findViewById(R.id.empty_text).setPadding(screenWidth/20, 0, screenWidth/20, screenWidth/20);
			
			// The error text tells apart no connection and other failures.
			if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
				((TextView) parentView.findViewById(R.id.empty_text))
						.setText(getResources()
								.getString(R.string.no_internet_message));
			} else {
				((TextView) parentView.findViewById(R.id.empty_text))
						.setText(getResources().getString(
								R.string.error_try_again));
			}

			View v = parentView.findViewById(R.id.zphoto_no_internet_retry);
			
			v.getLayoutParams().height = screenWidth / 7;
			v.getLayoutParams().width = (screenWidth / 7);
			
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// In id mode the retry fetches that position's photo again by id; in the list
					// modes it reruns instantiateItem on the same page.
					if (isPhotoIdMode) {

						parentView.findViewById(R.id.zphoto_progress_container)
								.setVisibility(View.VISIBLE);
						parentView.findViewById(R.id.zphoto_no_data_container)
								.setVisibility(View.GONE);

						String photoId = "";
						if (isSinglePhoto) {
							photoId = singlePhotoId;
						} else {
							photoId = photoIds.get(viewTagPosition);
						}

						Object[] params = { viewTagPosition, photoId,
								parentView };
						PhotoLoadTask task = new PhotoLoadTask();
						task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, params);
					} else {
						final PhotoPagerAdapter adapter = ((PhotoPagerAdapter) viewPager
								.getAdapter());

						if (adapter != null) {
							parentView.findViewById(
									R.id.zphoto_progress_container)
									.setVisibility(View.VISIBLE);
							parentView.findViewById(
									R.id.zphoto_no_data_container)
									.setVisibility(View.GONE);

							// instantiateItem finds the existing page by its position tag, reuses
							// it and starts the right fetch again.
							adapter.instantiateItem(viewPager, viewTagPosition);
						}
					}
				}
			});

		} else {
			if(firstLoad)
			{
				showChrome();
				firstLoad = false;
			}
			// Binds the current item rather than this page's position, because the header and
			// footer always describe the page on screen.
			bindPhoto(viewPager.getCurrentItem());
			
			final ProgressBar progressBar = (ProgressBar) parentView
					.findViewById(R.id.zphoto_progress);
			
			
			// When the bitmap arrives the zoom is reset to 1 and the spinner hidden; a failed or
			// cancelled load leaves the spinner visible.
			ImageLoaderHelper.displayImageWithCallback((ZPhotoImageView) parentView.findViewById(R.id.zphoto_photo), progressBar, photos.get(viewTagPosition).getImageUrl(), 3, new ImageLoaderHelper.LoadingCallback() {
				
				@Override
				public void onLoadingStarted(View imageView) {}
				
				@Override
				public void onLoadingFailed(View imageView, FailReason failReason) {}
				
				@Override
				public void onLoadingComplete(View imageView, Bitmap loadedImage) {
					
					((ZPhotoImageView) parentView.findViewById(R.id.zphoto_photo)).setZoom(1f);
					parentView.findViewById(R.id.zphoto_progress_container).setVisibility(View.GONE);
					
				}
				
				@Override
				public void onLoadingCancelled(View imageView) {}
			});
		}
	}

	private void loadImage(String url, ImageView view, ProgressBar pbar) {

		ImageLoaderHelper.displayImageWithPreset(view, pbar, url, 6);
	}

	/*
	 * methods to handle sharing functionality
	 */
	public void sharePhoto(int position) {

		// canInteract stays false after sharing until onResume, so a second tap cannot open a
		// second chooser.
		if (canInteract) {

			Tracker.trackEvent(this, "Share", "Photo", "");

			canInteract = false;

			Restaurant2 rt = photos.get(position).getRestaurant();
			String id = photos.get(position).getId();

			// The restaurant part is used only when it has more than two characters after
			// trimming; e.g. an empty name and locality give ", ", which trims to "," and falls
			// back to the generic message.
			String resName = "";
			if (rt != null && rt.getId() > 0) {
				resName = rt.getName() + ", " + rt.getLocality();
			}

			// The share text ends with a link built from the photo id.
			String link = " http://share.example/pv/" + id;
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);

			String shareMessage = "";
			if (resName.trim().length() > 2) {
				shareMessage = getResources().getString(
						R.string.share_other_photo_restaurant, resName)
						+ link;
			} else {
				shareMessage = getResources().getString(
						R.string.share_other_photo)
						+ link;
			}
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(sendIntent, getResources()
					.getString(R.string.toast_share_longpress)));
			
			AnalyticsTracker.sendEvent(JEvent.create("share", "photo"), link, "");
			trackEvent("share_photo", (position + 1) +"");
		}
	}

	/*
	 * methods to handle like/unlike and related actions
	 */
	public void likePhoto(View v) {

		// alyt keeps like_photo unless the photo is already liked, and it is tracked even when the
		// tap only leads to sign-in.
		String alyt = "like_photo";
		if (ZomatoHelper.hasAccessToken()) {
			if (viewPager.findViewWithTag(viewPager.getCurrentItem()) != null) {

				// A token without a positive uid sends the user to sign-in with request code 200
				// instead.
				if (prefs.getInt("uid", 0) > 0) {
					if (photos == null || viewPager == null
							|| viewPager.getCurrentItem() < 0
							|| viewPager.getCurrentItem() >= photos.size()
							|| photos.get(viewPager.getCurrentItem()) == null)
						return;

					// Marks the photo as having a like request in flight; onUploadUpdate and
					// bindPhoto clear the mark.
					photos.get(viewPager.getCurrentItem()).setLikeInProgress(true);

					if (photos.get(viewPager.getCurrentItem()).isLiked()) {
						alyt = "unlike_photo";
					} else {
						alyt = "like_photo";
					}

					likeHelper.animate(v);

					likedPositions.add("" + viewPager.getCurrentItem());

					String photoId = photos.get(viewPager.getCurrentItem())
							.getId();

					if (!photos.get(viewPager.getCurrentItem()).isLiked()) {

					}

					// Sends unlike (204) when the photo is liked now and like (203) otherwise;
					// onUploadUpdate matches the reply by photo id.
					UploadManager3.likePhoto(photoId, photos.get(viewPager.getCurrentItem()).isLiked() ? 204 : 203, "");

				} else {
					Intent login = new Intent(this, ZomatoActivity.class);
					login.putExtra("REQUEST_CODE", 200);
					startActivityForResult(login, 200);
				}
			}
		} else {
			ZomatoHelper.startZomatoActivity(false, activity);
		}

		// Label is the 1-based position of the current page.
		trackEvent(alyt, (viewPager.getCurrentItem() + 1) + "");
	}

	private void trackEvent(String action, String label) {
		AnalyticsTracker.trackEvent(action, "photo_page", "", label, "button_tap");
	}

	/*
	 * handle on press for action icons
	 */
	@Override
	public void onPressStart(View view, int res) {

		// Flips the heart at press time by reading its current glyph and shows the count plus or
		// minus one before the server replies; e.g. 10 likes show 11 on like. With 0 likes the
		// unlike branch leaves the count text unchanged.
		isTouching = true;
		final int position = viewPager.getCurrentItem();
		switch (view.getId()) {

		case R.id.gallery_tab_thanks_icon: {
			TextView iv = (TextView) view;
			if (iv.getText().toString().equals(getResources().getString(R.string.iconfont_heart_empty))) {

				iv.setText(getResources().getString(R.string.iconfont_heart_filled));
				iv.setTextColor(getResources().getColor(R.color.color_red));
				
				Photo2 photo = photos.get(position);
				setLikeCount(photo.getLikesCount() + 1, ((TextView) findViewById(R.id.gallery_likes)));
				setCommentCount(photo.getCommentsCount(), ((TextView) findViewById(R.id.gallery_comments)));
				

			} else {
				iv.setText(getResources().getString(R.string.iconfont_heart_empty));
				iv.setTextColor(getResources().getColor(R.color.color_white));
				
				Photo2 photo = photos.get(position);
				if(photo.getLikesCount() > 0)
				{
					setLikeCount(photo.getLikesCount() - 1, ((TextView) findViewById(R.id.gallery_likes)));
					setCommentCount(photo.getCommentsCount(), ((TextView) findViewById(R.id.gallery_comments)));
				}

				
			}
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onPressRelease(View view, int res) {

	}

	@Override
	public void onPressComplete(View view, int res) {

		isTouching = false;
	}

	public void confirmDelete() {

		// The owner is userId when the gallery came from a user page or a single review, otherwise
		// the current photo's user.
		int photoUserId = 0;

		if (source != null) {
			if (source.equals("user_page") || source.equals("individual_review")) {
				photoUserId = userId;
			} else if (photos != null
					&& viewPager != null
					&& photos.get(viewPager.getCurrentItem()) != null
					&& photos.get(viewPager.getCurrentItem()).getUser() != null) {
				photoUserId = photos.get(viewPager.getCurrentItem()).getUser()
						.getId();
			}

			// The dialog appears only for a signed-in user who owns the photo and only while the
			// current page view exists.
			if (prefs.getInt("uid", 0) > 0
					&& prefs.getInt("uid", 0) == photoUserId
					&& viewPager.findViewWithTag(viewPager.getCurrentItem()) != null) {
				showDeleteDialog(deleteRequestCode);

			}
		}
	}

	protected void showDeleteDialog(int requestCode) {

		if (requestCode == deleteRequestCode) {
			ZCustomDialog dialog = new ZCustomDialog.Builder(this)
					.setMessageRes(R.string.photo_delete_ask)
					.setPositiveButtonText(R.string.small_delete)
					.setNegativeButtonText(R.string.dialog_cancel)
					.setButtonListener(new ZCustomDialog.ButtonListener() {
						@Override
						public void onPositiveButtonClicked(ZCustomDialog dialog) {

							// The delete request carries the pager position, the photo id and the
							// restaurant id, or 0 when the photo has no positive restaurant id;
							// the gallery then closes.
							if (photos != null
									&& viewPager != null
									&& photos.get(viewPager.getCurrentItem()) != null
									&& photos.get(viewPager.getCurrentItem())
											.getRestaurant() != null
									&& photos.get(viewPager.getCurrentItem())
											.getRestaurant().getId() > 0)
								UploadManager3
										.deletePhoto(
												"" + viewPager.getCurrentItem(),
												""
														+ photos.get(
																viewPager.getCurrentItem())
																.getId(),
												photos.get(
														viewPager.getCurrentItem())
														.getRestaurant().getId());
							else
								UploadManager3.deletePhoto(""
										+ viewPager.getCurrentItem(), ""
										+ photos.get(viewPager.getCurrentItem())
												.getId(), 0);
							navigatingBack = false;
							onBackPressed();
							dialog.dismiss();
						}

						@Override
						public void onNegativeButtonClicked(ZCustomDialog dialog) {
							viewPager
									.findViewWithTag(viewPager.getCurrentItem())
									.findViewById(R.id.zphoto_delete_overlay)
									.setVisibility(View.GONE);
							dialog.dismiss();
						}
					}).show();

			// Any dismissal also hides the delete overlay on the current page.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					viewPager.findViewWithTag(viewPager.getCurrentItem())
							.findViewById(R.id.zphoto_delete_overlay)
							.setVisibility(View.GONE);
				}
			});
		}
	}

	/*
	 * standard overrides; onBackPressed, onStop etc
	 */
	public void goBack(View v) {

		// getCurrentFocus can return null; the resulting exception is logged and navigation
		// continues.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			CrashReporter.logException(e);
		}

		Bundle b = new Bundle();
		final Intent homeIntent;

		// The parent screen follows source: the user page with userId, the restaurant page with
		// restaurantId, or home.
		if (source.equals("user_page")) {

			homeIntent = new Intent(this, UserPage.class);
			homeIntent.putExtra("USERID", userId);

		}

		else if (source.equals("restaurant_page")) {

			homeIntent = new Intent(this, RestaurantPage.class);

			b.putInt("res_id", restaurantId);
			b.putString("Source", "ZGallery");
			b.putString("trigger_identifier", "photo_page");

			homeIntent.putExtra("Init", b);

			trackEvent("visited_restaurant_page", "");
		} else {

			homeIntent = new Intent(this, Home.class);
		}

		// When the parent is not in this task, a new back stack is built from the parent intent;
		// otherwise the app navigates up to the existing one.
		if (NavUtils.shouldUpRecreateTask(this, homeIntent)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			TaskStackBuilder.create(getApplicationContext())
					.addNextIntentWithParentStack(homeIntent).startActivities();
		} else {
			NavUtils.navigateUpTo(this, homeIntent);
		}

	}

	@Override
	public void onBackPressed() {

		try {
			// Opened from a notification, back goes to home, building the stack when needed, or
			// reusing an existing home with CLEAR_TOP and SINGLE_TOP and finishing.
			if (fromPushNotification) {

				final Intent homeIntent = new Intent(this, Home.class);
				if (NavUtils.shouldUpRecreateTask(this, homeIntent)
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

					TaskStackBuilder.create(getApplicationContext())
							.addNextIntentWithParentStack(homeIntent)
							.startActivities();
				} else {
					homeIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(homeIntent);
					finish();
				}

			} else {
				super.onBackPressed();
			}
		} catch (Throwable e) {
			// If any of that fails, the default back behaviour runs after logging.
			CrashReporter.logException(e);
			super.onBackPressed();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// for low memory removal
	@Override
	public void onStop() {
		super.onStop();
		stopped = true;

		// Example: 200 MB of native heap with a 256 MB max gives about 0.78, which is above 0.7
		// and frees the page bitmaps.
		double heapFraction = (double) Debug.getNativeHeapAllocatedSize()
				/ ((double) Runtime.getRuntime().maxMemory());

		if (heapFraction > 0.7) {
			lowMemory = true;
			if (viewPager != null) {
				// getChildAt takes a child index, and the bitmaps of the children at the current
				// item's index and its neighbours are cleared.
				View v = viewPager.getChildAt(viewPager.getCurrentItem());

				if (v != null) {
					ZPhotoImageView iv = (ZPhotoImageView) v
							.findViewById(R.id.zphoto_photo);
					if (iv != null) {

						iv.setImageBitmap(null);
					}
				}

				if (viewPager.getCurrentItem() != 0) {
					v = viewPager.getChildAt(viewPager.getCurrentItem() - 1);

					if (v != null) {
						ZPhotoImageView iv = (ZPhotoImageView) v
								.findViewById(R.id.zphoto_photo);
						if (iv != null) {

							iv.setImageBitmap(null);
						}
					}
				}

				try {
					v = viewPager.getChildAt(viewPager.getCurrentItem() + 1);

					if (v != null) {
						ZPhotoImageView iv = (ZPhotoImageView) v
								.findViewById(R.id.zphoto_photo);
						if (iv != null) {

							iv.setImageBitmap(null);
						}

					}

				} catch (Exception e) {
					CrashReporter.logException(e);
				}
				// The position is kept before the adapter is detached, so onStart can reattach and
				// return to the same page.
				lastPosition = viewPager.getCurrentItem();
				viewPager.setAdapter(null);
				viewPager.removeAllViewsInLayout();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;

		// Reattaching the adapter re-creates the pages; the photo details are still in photos, so
		// only the images are reloaded.
		if (lowMemory && viewPager != null) {
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(lastPosition);
			lowMemory = false;
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Rebuilds the options menu for the newly selected page.
				invalidateOptionsMenu();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// A zero offset means the pager has settled exactly on a page, which is when the
				// shared chrome is bound to it.
				if (positionOffset == 0.0f && positionOffsetPixels == 0) {

					if (position < loadedFlags.length) {
						if (loadedFlags[position])
							bindPhoto(position);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				if (!isPhotoIdMode) {
				}

				// The keyboard is hidden once a swipe settles.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					} catch (Exception e) {
						CrashReporter.logException(e);
					}
				}

			}
		});
	}

	/*
	 * methods to handle activity and page switching
	 */
	private void openUserPage(int userId) {
		
		// If the profile cannot be opened, the failure is logged and the gallery goes back.
		try {
			Intent i = new Intent(this, UserPage.class);
			i.putExtra("USERID", userId);
			startActivity(i);
			
			trackEvent("visited_user_profile", "");
		} catch (Exception e) {
			CrashReporter.logException(e);
			onBackPressed();
		}
		
	}

	/**
	 * Each page is a zphoto layout tagged with its boxed position, which lets the rest of the
	 * class find a page with findViewWithTag(position).
	 */
	private class PhotoPagerAdapter extends PagerAdapter {


		@Override
		public void finishUpdate(ViewGroup container) {

		}

		@Override
		public void startUpdate(ViewGroup container) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			LinearLayout parentView;

			// An existing page with this tag is reused, so retries fill the same view instead of
			// stacking a new one.
			if (container.findViewWithTag((Integer) position) == null) {
				parentView = (LinearLayout) getLayoutInflater().inflate(
						R.layout.zphoto, null);
				parentView.setTag((Integer) position);

			}

			else {
				parentView = (LinearLayout) container
						.findViewWithTag((Integer) position);
			}

			// The spinner is shown on every call; each branch below later hides it or replaces it
			// with data or an error.
			parentView.findViewById(R.id.zphoto_progress_container)
					.setVisibility(View.VISIBLE);

			if (isPhotoIdMode) {
				if (position < photos.size()) {

					// A missing photo, or one whose id is one character or shorter, is fetched by
					// id; the id comes from photoIds for that position, or singlePhotoId in
					// single-photo mode.
					if (photos.get(position) == null
							|| photos.get(position).getId() == null
							|| photos.get(position).getId().length() <= 1) {
						String photoId = "";
						if (!photoIds.isEmpty() && position < photoIds.size()) {
							photoId = photoIds.get(position);
						} else {
							photoId = singlePhotoId;
						}

						Object[] params = { position, photoId, parentView };
						try {

							PhotoLoadTask task = new PhotoLoadTask();
							task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, params);
						} catch (RejectedExecutionException e) {
							CrashReporter.logException(e);
						}
					} else {
						if (photos.get(position).isAvailable()) {
							loadPageView(parentView, position);
						}
						else
						{
							parentView.findViewById(R.id.zphoto_unavailable_container).setVisibility(View.VISIBLE);
							
							parentView.findViewById(R.id.zphoto_unavailable_container).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
							parentView.findViewById(R.id.empty_text_unavailable).setPadding(0, 0, 0, screenWidth / 20);
							parentView.findViewById(R.id.zphoto_progress_container).setVisibility(View.GONE);
						}
					}
				} else if (position >= photos.size()) {
					ZomatoHelper.logInt("zgallerymultiplephotos right; position: ", position);
					
					// Parameters are start index, page, direction and count; direction 1 with
					// count 2 fetches this position and the next one.
					Object[] params = {position, parentView, 1, 2};
					try
					{
						
						MultiPhotoLoadTask task = new MultiPhotoLoadTask();
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
					}
					catch (RejectedExecutionException e)
					{
						CrashReporter.logException(e);
					}
				}
			} else {
				if (position < photos.size()) {

					if (photos.get(position) == null
							|| photos.get(position).getId() == null
							|| photos.get(position).getId().length() <= 1) {

						/*
						 * load neighbouring photos too (first page case
						 * position=0&2)
						 */

						int startPosition = position <= 1 ? 0 : position - 1;
						// startPosition is one before position (0 for positions up to 1). Example:
						// position 0 fetches 1 photo from 0, position 1 fetches 2 from 0, and
						// position 5 fetches 2 from 4, so the missing page and its left neighbour
						// arrive together.
						int offset = 2;

						if (startPosition == 0)
							offset = Math.min(2, position + 1);

						ZomatoHelper.logInt("zgallerymultiplephotos left; position: ", startPosition);
						
						Object[] params = { startPosition, parentView, 0, offset };
						try
						{
							MultiPhotoLoadTask task = new MultiPhotoLoadTask();
							task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, params);
						}
						catch (Exception e)
						{
							CrashReporter.logException(e);
						}
						
					

					} else {
						// A photo passed in the intent still needs full details, so an unflagged
						// slot is fetched once by its id before rendering.
						if (loadedFlags[position] != null
								&& loadedFlags[position]) {
							loadPageView(parentView, position);
						} else {
							Object[] params = { position,
									photos.get(position).getId(), parentView };
							try {
								PhotoLoadTask task = new PhotoLoadTask();
								task.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, params);
							} catch (RejectedExecutionException e) {
								CrashReporter.logException(e);
							}
						}
					}
				} else if (position >= photos.size()) {
					ZomatoHelper.logInt("zgallerymultiplephotos right; position: ", position);
					Object[] params = {position, parentView, 1, 2};
					try
					{
						MultiPhotoLoadTask task = new MultiPhotoLoadTask();
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
					}
					catch (RejectedExecutionException e)
					{
						CrashReporter.logException(e);
					}
				}
			}

			
			// Only a newly inflated page is added, since a reused page is already in the
			// container.
			if (container.findViewWithTag((Integer) position) == null) {
				container.addView(parentView);
			}
			return parentView;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is treated as changed, so notifyDataSetChanged destroys and re-creates
			// all live pages.
			return POSITION_NONE;
		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public int getCount() {

			// The pager size is the total count, not the size of photos, which can be shorter.
			return totalPhotoCount;
		}

		@Override
		public void destroyItem(ViewGroup viewPager, int position,
				Object viewObject) {

			// The bitmap is dropped before the page is removed, freeing image memory as the user
			// swipes.
			View v = (View) viewObject;
			ZPhotoImageView iv = (ZPhotoImageView) v
					.findViewById(R.id.zphoto_photo);
			if (iv != null)
				iv.setImageBitmap(null);
			viewPager.removeView((LinearLayout) viewObject);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
		
		
	}

	/*
	 * methods to make links and url elements in caption clickable
	 */
	private void enableLinkMovement(TextView tv) {
		// Installs a LinkMovementMethod only when the view does not have one and its links are
		// clickable.
		MovementMethod m = tv.getMovementMethod();
		if ((m == null) || !(m instanceof LinkMovementMethod)) {
			if (tv.getLinksClickable()) {
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops upload and login callbacks from reaching this activity after it is gone.
		UploadManager3.removeListener(this);
		
		LoginManager.removeListener(loginListener);
		destroyed  = true;

		// Removes the retry listeners from every page still attached.
		if(viewPager!=null && viewPager.getChildCount() > 0)
		{
			for(int i=0;i<viewPager.getChildCount();i++)
			{
				if(viewPager.getChildAt(i)!=null)
				{
					View v = viewPager.getChildAt(i).findViewById(R.id.zphoto_no_internet_retry);
					
					if(v!=null)
					{
						v.setOnClickListener(null);
						ZomatoHelper.logInfo("ondestroy - zgallery", "retryButton !n");
					}
					else
					{
						ZomatoHelper.logInfo("ondestroy - zgallery", "retryButton n");
					}
				}
				
			}
		}
	}

	/*
	 * call back for write/like/edit/ make comment for photo asynchronously
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onUploadUpdate(int type, int uid, int commentId,
			Object result, int requestId, boolean success, String callBackId) {
		try {
			// Handles comment edits (901), comment deletions (902), upload completions (202), new
			// comments (900), comment likes (1400/1401), photo likes (203/204) and photo edits
			// (201). Any exception is logged.
			if (type == 901) {
				// comment edited

				if (photos == null || photos.size() == 0)
					return;

				// In single-photo mode only slot 0 is compared with the callback id; otherwise the
				// first loaded photo with that id is used.
				int position = -1;
				if (!isSinglePhoto) {
					for (int i = 0; i < photos.size(); i++) {
						if (photos.get(i) != null
								&& photos.get(i).getId().equals(callBackId)) {
							position = i;
							break;
						}
					}
				} else {
					if (photos.get(0) != null
							&& photos.get(0).getId().equals(callBackId)) {
						position = 0;
					}
				}

				if (position == -1)
					return;

				// The edited comment is found by requestId among the photo's comments; if none
				// matches, the update is dropped.
				int index = -1;

				ArrayList<Comment2> comments = photos.get(position).getComments();

				for (int i = 0; i < comments.size(); i++) {
					if (comments.get(i).getId() == requestId) {
						index = i;
						break;
					}
				}

				if (index == -1)
					return;

				if (photos.get(position).getComments() != null
						&& !photos.get(position).getComments().isEmpty()) {

					if (!photos.get(position).getComments().isEmpty()) {

						if (photos.get(position).getComments().get(index).getId() == requestId) {

							if (success) {
								Comment2 comment = (Comment2) result;

								photos.get(position).getComments().get(index)
										.setText(comment.getText());
							}
						}
					}
				}
			} else if (type == 902) {
				// comment deleted
				if (photos == null || photos.size() == 0)
					return;

				int position = -1;
				if (!isSinglePhoto) {
					for (int i = 0; i < photos.size(); i++) {
						if (photos.get(i) != null
								&& photos.get(i).getId().equals(callBackId)) {
							position = i;
							break;
						}
					}
				} else {
					if (photos.get(0) != null
							&& photos.get(0).getId().equals(callBackId)) {
						position = 0;
					}
				}

				if (position == -1)
					return;

				if (photos.get(position).getComments() != null
						&& !photos.get(position).getComments().isEmpty()) {
					if (success) {
						Comment2 c = new Comment2();
						// For a delete callback, commentId carries the deleted comment's id. A
						// throwaway Comment2 with that id is used as the value to remove.
						c.setId(commentId);

						ArrayList<Comment2> temp = photos.get(position).getComments();
						temp.remove(c);

						photos.get(position).setComments(temp);

					}
				}

				// The comment count falls only on success and never below 0, and the footer is
				// refreshed.
				if (photos.get(position).getCommentsCount() > 0 && success) {
					photos.get(position).setCommentsCount(
							photos.get(position).getCommentsCount() - 1);
					updateLikeState(position);
				}
			} else if (success) {
				// The finished upload clears the uploading flag on the matched photo and
				// re-creates all pages through the adapter.
				if (type == 202) {
					if (photos != null && photos.size() > 0) {

						int p = -1;
						if (!isSinglePhoto) {
							for (int i = 0; i < photos.size(); i++) {
								if (photos.get(i) != null
										&& photos.get(i).getId()
												.equals(callBackId)) {
									p = i;
									break;
								}
							}
						} else {
							if (photos.get(0) != null
									&& photos.get(0).getId().equals(callBackId)) {
								p = 0;
							}
						}

						if (p == -1)
							return;
						photos.get(p).setUploading(false);
						pagerAdapter.notifyDataSetChanged();
					}
				} else if (type != 200) {
					if (type == 900) {
						// comment added

						if (photos == null || photos.size() == 0)
							return;

						int p = -1;
						if (!isSinglePhoto) {
							for (int i = 0; i < photos.size(); i++) {
								if (photos.get(i) != null
										&& photos.get(i).getId().equals(callBackId)) {
									p = i;
									break;
								}
							}
						} else {
							if (photos.get(0) != null
									&& photos.get(0).getId().equals(callBackId)) {
								p = 0;
							}
						}

						if (p == -1)
							return;

						Comment2 comment = (Comment2) result;
						// The new comment is appended, or a new list is created when the photo has
						// none, and the counts in the footer are refreshed.
						photos.get(p).setCommentsCount(photos.get(p).getCommentsCount() + 1);

						ArrayList<Comment2> comments = photos.get(p).getComments();

						if (comments != null)
							comments.add(comment);
						else {
							comments = new ArrayList<Comment2>();
							comments.add(comment);
						}
						photos.get(p).setComments(comments);

						updateLikeState(p);

					}
					else if ((type == 1400 || type == 1401)
							&& ZomatoHelper.photoCommentType.equals((String) ((Object[]) result)[1])) {
						// comment liked / unliked

						int p;
						// result is an Object[] of [new like count, entity type, photo id, comment
						// id, liked flag as 1 or 0]; the search stops at the first photo with that
						// id, and p equal to the list size means no match.
						for (p = 0; p < photos.size()
								&& !photos.get(p).getId().equals((String) ((Object[]) result)[2]); p++) {
						}

						if (p < photos.size()) {
							for (int j = 0; j < photos.get(p).getComments().size(); j++) {
								if (photos.get(p).getComments().get(j).getId() == ((Integer) ((Object[]) result)[3])) {
									if (success) {
										photos.get(p)
												.getComments()
												.get(j)
												.setLikesCount(((Integer) ((Object[]) result)[0]));

										photos.get(p)
												.getComments()
												.get(j)
												.setLiked(
														((Integer) ((Object[]) result)[4]) == 1);
									}
									break;
								}
							}
						}
					}
				}
			}

			// Runs for both success and failure, so likedPositions and the in-progress mark are
			// always cleared for the matched photo.
			if (type == 203 || type == 204) {
				// photo liked / unliked

				if (photos == null)
					return;
				int position = -1;

				for (int i = 0; i < photos.size(); i++) {
					if (photos.get(i) != null
							&& photos.get(i).getId() != null
							&& photos.get(i).getId().equals(callBackId)) {
						position = i;
						break;
					}
				}

				if (position == -1)
					return;

				if (success) {

					switch (type) {

					case 203:
						// The like reply carries the updated photo, whose liked state and count
						// replace the local ones.
						Photo2 tempPhoto = (Photo2) result;
						photos.get(position).setLiked(tempPhoto.isLiked());

						photos.get(position).setLikesCount(tempPhoto.getLikesCount());
						photos.get(position).setLikeInProgress(false);
						break;
					case 204:
						// Only the current user's Like is removed, and the loop stops right after
						// the removal so the for-each does not go on over the changed list.
						ArrayList<Like> likes = photos.get(position).getLikes();

						for (Like l : likes) {
							if (l.getUser().getId() == currentUserId) {
								likes.remove(l);

								photos.get(position).setLikes(likes);
								break;
							}
						}

						// The count is lowered by one but not below 0.
						photos.get(position).setLikesCount(Math.max(photos.get(position).getLikesCount() - 1, 0));
						photos.get(position).setLiked(false);
						photos.get(position).setLikeInProgress(false);
						break;
					default:
						break;
					}

					// While the heart is still pressed, the redraw is left to the press so the
					// icon does not flicker.
					if (!isTouching) {
						photos.get(position).setLikeInProgress(false);
						updateLikeState(position);
					}

				} else {
					// On failure the icon is redrawn from the model, undoing the change made at
					// press time.
					photos.get(position).setLikeInProgress(false);
					updateLikeState(position);

				}
				// Removes the position by its string value, matching how likePhoto added it.
				likedPositions.remove("" + position);
			}

			if (type == 201) {
				ZomatoHelper.logInfo("DBug", "EditPhoto callback");
				if (photos == null)
					return;
				int position = -1;

				for (int i = 0; i < photos.size(); i++) {
					if (photos.get(i) != null
							&& photos.get(i).getId() != null
							&& photos.get(i).getId().equals(callBackId)) {
						position = i;
						break;
					}
				}

				if (position == -1)
					return;

				if (success) {
					ZomatoHelper.logInfo("DBug", "EditPhoto " + success);
					Photo2 tempPhoto = (Photo2) result;

					// Only fields the edit reply actually carries replace local ones: a non-blank
					// caption, non-null tags and tagged users, and a restaurant with a positive
					// id.
					if (tempPhoto.getCaption() != null
							&& tempPhoto.getCaption().trim().length() > 0)
						photos.get(position).setCaption(tempPhoto.getCaption());

					if (tempPhoto.getCaptionTags() != null)
						photos.get(position).setCaptionTags(tempPhoto.getCaptionTags());

					if (tempPhoto.getTaggedUsers() != null)
						photos.get(position).setTaggedUsers(tempPhoto.getTaggedUsers());
					
					if (tempPhoto.getRestaurant() != null
							&& tempPhoto.getRestaurant().getId() > 0)
						photos.get(position).setRestaurant(tempPhoto.getRestaurant());

					// The caption is rebuilt here because an edit can change text and tags on the
					// page currently shown.
					if (photos.get(position).getCaption() != null
							&& photos.get(position).getCaption().length() > 0) {

						SpannableStringBuilder spannabletext = TextSpans
								.buildTaggedText(photos.get(position).getCaption(), photos
										.get(position).getCaptionTags(), true,
										createTaggedUsersListener(), this);

						((TextView) findViewById(R.id.pic_caption))
								.setText(spannabletext);

					} else {
						((TextView) findViewById(R.id.pic_caption)).setText("");
					}

					enableLinkMovement((TextView) findViewById(R.id.pic_caption));

					// Rebuilds the poster-name line the same way the user branch of bindCaption
					// does, so tag and restaurant edits show at once.
					SpannableString spannable = new SpannableString(
							photos.get(position).getUser().get_name());

					final int id = photos.get(position).getUser().getId();

					spannable.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							if (source.equals("user_page")
									|| (navigateTarget != null
											&& navigateTarget
													.equals("user_page") && navUserId == id)) {
								setResult(RESULT_OK);
								navigatingBack = false;
								onBackPressed();
								return;
							}

							Intent i = new Intent(ZGallery.this, UserPage.class);
							i.putExtra("USERID", id);
							startActivity(i);
							trackEvent("visited_user_profile", "");
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
							ds.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Bold));
							ds.setColor(getResources().getColor(
									R.color.color_white));
						}
					}, 0, spannable.length(),
							17);

					if (photos.get(position) != null) {
						ZomatoHelper.logInfo("DBug", "EditPhoto photo found");
						if (photos.get(position).getTaggedUsers() != null
								&& !photos.get(position).getTaggedUsers().isEmpty()
								&& photos.get(position).getRestaurant() != null
								&& photos.get(position).getRestaurant().getId() > 0
								&& photos.get(position).getRestaurant().getName() != null) {

							SpannableStringBuilder caption = TextSpans
									.buildWithUsersText(photos.get(position)
											.getTaggedUsers(), this, "", photos.get(position)
											.getId(), createTaggedUsersListener(),
											1401);
							String tagUserCaption = getResources()
									.getString(
											R.string.gallery_caption_with_at,
											caption, photos.get(position).getRestaurant()
													.getName());

							SpannableStringBuilder tagUserSpannable = TextSpans
									.buildWithUsersText(photos.get(position)
											.getTaggedUsers(), this, tagUserCaption,
											photos.get(position).getId(),createTaggedUsersListener(),
											1401);

							// A final copy of the position is needed for the anonymous span class.
							final int position1 = position;
							ClickableSpan restaurantNameSpan = new ClickableSpan() {

								@Override
								public void onClick(View widget) {
									if (source.equals("restaurant_page")
											|| (navigateTarget != null && navigateTarget
													.equals("restaurant_page"))) {
										navigatingBack = false;
										onBackPressed();
									} else

									{
										Intent goToRestaurantPage = new Intent(
												ZGallery.this,
												RestaurantPage.class);

										Bundle b = new Bundle();
										b.putString("Source", "activity");
										b.putInt("res_id",
												photos.get(position1).getRestaurant().getId());
										b.putString("trigger_identifier",
												"photo_page");

										goToRestaurantPage.putExtra("Init", b);

										startActivity(goToRestaurantPage);
										trackEvent(
												"visited_restaurant_page",
												(position1 + 1) + "");

									}

								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setUnderlineText(false);
									ds.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Bold));
									ds.setColor(getResources().getColor(
											R.color.color_white));
								}
							};

							int spannableStart = tagUserCaption
									.indexOf(photos.get(position).getRestaurant().getName());
							int spannableEnd = tagUserCaption
									.indexOf(photos.get(position).getRestaurant().getName())
									+ photos.get(position).getRestaurant().getName().length();

							tagUserSpannable.setSpan(restaurantNameSpan, spannableStart,
									spannableEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

							final CharSequence c = TextUtils.concat(spannable,
									" ", tagUserSpannable);

							((TextView) findViewById(R.id.gallery_image_info))
									.setText(c, TextView.BufferType.SPANNABLE);

						} else if (photos.get(position).getTaggedUsers() != null
								&& !photos.get(position).getTaggedUsers().isEmpty()) {
							((TextView) findViewById(R.id.gallery_image_info))
									.setText(
											TextUtils
													.concat(spannable,
															" ",
															TextSpans
																	.buildWithUsersText(
																			photos.get(
																					position)
																					.getTaggedUsers(),
																			this,
																			"",
																			photos.get(
																					position)
																					.getId(),createTaggedUsersListener(),
																			1401)),
											TextView.BufferType.SPANNABLE);
						} else if (photos.get(position).getRestaurant() != null
								&& photos.get(position).getRestaurant().getId() > 0
								&& photos.get(position).getRestaurant().getName() != null) {

							final String restaurantCaption = getResources()
									.getString(R.string.gallery_caption_at,
											photos.get(position).getRestaurant().getName());

							SpannableString restaurantSpannable = new SpannableString(
									restaurantCaption);

							final int position1 = position;

							ClickableSpan restaurantNameSpan = new ClickableSpan() {

								@Override
								public void onClick(View widget) {
									if (source.equals("restaurant_page")
											|| (navigateTarget != null && navigateTarget
													.equals("restaurant_page"))) {
										navigatingBack = false;
										onBackPressed();
									} else

									{
										Intent goToRestaurantPage = new Intent(
												ZGallery.this,
												RestaurantPage.class);

										Bundle b = new Bundle();
										b.putString("Source", "activity");
										b.putInt("res_id",
												photos.get(position1).getRestaurant().getId());
										b.putString("trigger_identifier",
												"photo_page");

										goToRestaurantPage.putExtra("Init", b);

										startActivity(goToRestaurantPage);
										trackEvent(
												"visited_restaurant_page",
												(position1 + 1) + "");
									}
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setUnderlineText(false);
									ds.setTypeface(FontLoader.getTypeface(getApplicationContext(),FontLoader.FontStyle.Bold));
									ds.setColor(getResources().getColor(
											R.color.color_white));
								}
							};

							int spannableStart = restaurantCaption
									.indexOf(photos.get(position).getRestaurant().getName());
							int spannableEnd = restaurantCaption
									.indexOf(photos.get(position).getRestaurant()
											.getName())
									+ photos.get(position).getRestaurant().getName()
											.length();

							restaurantSpannable.setSpan(restaurantNameSpan,
									spannableStart, spannableEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

							((TextView) findViewById(R.id.gallery_image_info))
									.setText(
											TextUtils.concat(spannable, " ",
													restaurantSpannable),
											TextView.BufferType.SPANNABLE);

						} else {
							((TextView) findViewById(R.id.gallery_image_info))
									.setText(spannable, TextView.BufferType.SPANNABLE);
						}
					}

					// Makes the rebuilt spans tappable.
					enableLinkMovement((TextView) findViewById(R.id.gallery_image_info));
				}
			}

		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	@Override
	public void onUploadUpdateText(int type, int id, String text,
			Object obj) {

	}

	@Override
	protected void onResume() {


		super.onResume();
		// Lets the action buttons work again after returning from a screen that one of them
		// opened.
		canInteract = true;
		if(needsRefresh)
		{
			// After a login the current user id is reread, since likes and ownership depend on it.
			currentUserId = prefs.getInt("uid", 0);
			loadedFlags = null;
			loadedFlags = new Boolean[savedTotalCount];

			for (int i = 0; i < totalPhotoCount; i++) {
				loadedFlags[i] = false;
			}
			// photos is restored from the snapshot and every flag is false, so re-creating the
			// pages fetches each one again with the new user id.
			photos.clear();
			photos.addAll(savedPhotos);

			pagerAdapter.notifyDataSetChanged();
			savedPhotos = null;
			needsRefresh = false;
		}
	}

	/*
	 * zoom-in animation for popup views
	 */
	public void animateZoomIn(View v, float pivot1, float pivot2) {

		// Scales from 0 to 1 on both axes over 300 ms around the given pivot, in pixels.
		ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, pivot1, pivot2);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		v.startAnimation(anim);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;

		switch (item.getItemId()) {

		// The toolbar's home button behaves like back.
		case android.R.id.home:

			onBackPressed();

			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Each confirmed single tap flips the chrome; returning false leaves the event unconsumed.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {

			if (controlsVisible) {
				showChrome();
			} else {
				hideChrome();
			}
			controlsVisible = !controlsVisible;

			return false;
		}
	}

	/**
	 * Fetches a run of photos for the launch source and writes them into photos and loadedFlags;
	 * the fetch runs on a background thread and the page update runs on the UI thread.
	 */
	private class MultiPhotoLoadTask extends AsyncTask {

		int startIndex;
		LinearLayout view;
		int direction;
		int count = 2;

		@Override
		protected Object doInBackground(Object[] params) {

			return loadPhotos(params);
		}

		@Override
		protected void onPostExecute(Object result) {

			onPhotosLoaded((Boolean) result);
		}

		protected Boolean loadPhotos(Object... params) {

			// Parameters are start index, page view, direction (1 from the tapped position, 0 from
			// its left neighbour) and count.
			this.startIndex = (Integer) params[0];
			this.view = (LinearLayout) params[1];
			this.direction = (Integer) params[2];
			count = (Integer) params[3];
			int entityId;
			entityId = 0;
			String url = "";

			// The endpoint follows source: a user's photos, a restaurant's photos, or an expert's
			// photos for a subzone, each paged by start or offset and count.
			if (source.equals("user_page")) {
				entityId = userId;
				url = ApiClient.getBaseUrl() + "userdetails.json/" + entityId
						+ "?browser_id=" + currentUserId + "&type=photos"
						+ "&start=" + startIndex + "&count=" + count
						+ "&city_id=" + app.cityId
						+ NetworkUtils.getLanguageParams();
			} else if (source.equals("restaurant_page")) {
				entityId = restaurantId;
				url = ApiClient.getBaseUrl() + "photos.json/" + entityId
						+ "?start=" + startIndex + "&count=" + count
						+ "&user_id=" + currentUserId + "&city_id="
						+ app.cityId + NetworkUtils.getLanguageParams();
			} else if (source.equals("expert_story_page")) {

				url = ApiClient.getBaseUrl() + "usersubzonephotos.json/"
						+ "?offset=" + startIndex + "&count=" + count
						+ "&user_id=" + expertUserId + "&city_id="
						+ app.cityId +"&subzone_id="+ expertSubzoneId
						+ NetworkUtils.getLanguageParams();
			}

			// A null or empty reply counts as a failure and leads to the error page.
			ArrayList<Photo2> morePhotos = (ArrayList<Photo2>) RequestCache
					.fetchFresh(
							url,
							source.equals("expert_story_page") ? "multiple photo details for sub expert"
									: "multiple photo details",
							86400);
			if (morePhotos != null && !morePhotos.isEmpty()) {
				Photo2 p;
				for (int i = 0; i < morePhotos.size(); i++) {
					p = morePhotos.get(i);
					// Each returned photo replaces the slot at startIndex + i when the slot exists
					// and is appended otherwise; e.g. startIndex 4 with two results fills slots 4
					// and 5.
					if (photos.size() > (startIndex + i)) {
						photos.set(startIndex + i, p);
						loadedFlags[startIndex + i] = true;
					} else {
						photos.add(p);
						loadedFlags[i] = true;
					}
				}

				return true;
			}

			return false;
		}

		protected void onPhotosLoaded(Boolean result) {
			if (!destroyed) {
				invalidateOptionsMenu();

				if (result) {
					ZomatoHelper.logInfo("ZGALLERY",
							"got images from getmorephotos");

					// Example: direction 1 renders startIndex; direction 0 from position 5 (start
					// 4, count 2) renders 5; from position 0 (start 0, count 1) renders 0.
					int position = direction == 1 ? startIndex : startIndex + 1;
					if (count < 2 && direction == 0)
						position = startIndex;

					// The page is rendered only if it is still attached and its photo is present.
					if (viewPager.findViewWithTag(position) != null
							&& photos != null
							&& photos.size() > position
							&& photos.get(position) != null) {
						loadPageView(this.view, position);
					}

				} else {

					ZomatoHelper.logInfo("ZGALLERY",
							"no images from getmorephotos");

					// Failure shows the same error layout as loadPageView, worded by connectivity.
					this.view
							.findViewById(R.id.zphoto_progress_container)
							.setVisibility(View.GONE);
					this.view
							.findViewById(R.id.zphoto_no_data_container)
							.setVisibility(View.VISIBLE);

					this.view.findViewById(R.id.empty_text).setPadding(screenWidth/20, 0, screenWidth/20, screenWidth/20);
					
					if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
						((TextView) this.view
								.findViewById(R.id.empty_text))
								.setText(getResources().getString(
										R.string.no_internet_message));
					} else {
						((TextView) this.view
								.findViewById(R.id.empty_text))
								.setText(getResources().getString(
										R.string.error_try_again));
					}

					View v = this.view
							.findViewById(R.id.zphoto_no_internet_retry);

					v.getLayoutParams().height = screenWidth / 7;
					v.getLayoutParams().width = (screenWidth / 7);

					// Retry reruns the same fetch with the same start, direction and count on the
					// same page.
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							MultiPhotoLoadTask.this.view.findViewById(R.id.zphoto_progress_container).setVisibility(View.VISIBLE);
							MultiPhotoLoadTask.this.view.findViewById(R.id.zphoto_no_data_container).setVisibility(View.GONE);
							
							
							Object[] params = { startIndex, MultiPhotoLoadTask.this.view, direction, count };
							MultiPhotoLoadTask task = new MultiPhotoLoadTask();
							task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, params);

						}
					});
				}
			}
		}

	}

	/**
	 * Fetches one photo's full details by id, stores it at its position, marks that position
	 * loaded and renders the page.
	 */
	private class PhotoLoadTask extends AsyncTask {

		int position;
		String photoId;
		LinearLayout view;

		@Override
		protected Object doInBackground(Object[] params) {

			return loadPhoto(params);
		}

		@Override
		protected void onPostExecute(Object result) {

			onPhotoLoaded((Boolean) result);
		}

		protected Boolean loadPhoto(Object... params) {

			this.position = (Integer) params[0];
			this.photoId = (String) params[1];
			this.view = (LinearLayout) params[2];
			String url;
			// With a group id the request also asks for notification details for that group.
			if(groupId == null || groupId.length() <= 0)
				url = ApiClient.getBaseUrl() + "photo.json/" + photoId + "?user_id=" + currentUserId
					+ "&detail=both&city_id=" + app.cityId + NetworkUtils.getLanguageParams();
				else
					url = ApiClient.getBaseUrl() + "photo.json/" + photoId + "?user_id="
						+ currentUserId + "&detail=both&city_id=" + app.cityId
						+ NetworkUtils.getLanguageParams() + "&group_id="+groupId + "&request_type=notification_details";

			Photo2 tempPhoto = (Photo2) RequestCache.fetchFresh(
						url, "photodetails", 86400);

			// A reply counts only if its id is longer than one character, the same rule that marks
			// a slot as missing.
			if (tempPhoto != null && tempPhoto.getId() != null
					&& !tempPhoto.getId().equals("")
					&& tempPhoto.getId().length() > 1) {
				// In id mode the photo is inserted at its position when the list is shorter; in
				// list mode it is appended.
				if (isPhotoIdMode) {
					if (photos.size() > position)
						photos.set(position, tempPhoto);
					else
						photos.add(position, tempPhoto);
				} else {
					if (photos.size() > position)
						photos.set(position, tempPhoto);
					else
						photos.add(tempPhoto);
				}
				loadedFlags[position] = true;
				return true;
			}
			return false;
		}

		protected void onPhotoLoaded(Boolean result) {
			if (!destroyed) {
				invalidateOptionsMenu();
				if (result) {
					// In id mode the page is rendered without checking the pager; in the other
					// modes only while its tagged page is still attached.
					if (isPhotoIdMode
							|| viewPager.findViewWithTag(position) != null) {
						
						if (photos.get(position).isAvailable()) {
							loadPageView(this.view, position);
							
							// With source 201 the comments open from the caption container, and
							// with 200 from the comments icon; both wait for the next layout pass
							// so the view has a measured position.
							if(isPhotoIdMode && showComments && showCommentsSource != 0)
							{
								if (showCommentsSource == 201 && findViewById(R.id.bottom_text_container)!=null)
								{
									findViewById(R.id.bottom_text_container).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {							
										@Override
										public void onGlobalLayout() {
											
											// The listener removes itself first so the comments
											// screen opens only once.
											findViewById(R.id.bottom_text_container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
											
											openComments(findViewById(R.id.bottom_text_container),false);
											
										}
									});
								}
								else if (showCommentsSource == 200 && findViewById(R.id.zphoto_tab_comments_icon)!=null)
								{
									findViewById(R.id.zphoto_tab_comments_icon).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
														
										@Override
										public void onGlobalLayout() {
											
											findViewById(R.id.zphoto_tab_comments_icon).getViewTreeObserver().removeGlobalOnLayoutListener(this);
											
											openComments(findViewById(R.id.zphoto_tab_comments_icon),false);
											
										}
									});
								}
							}
						}
						else {
							this.view.findViewById(R.id.zphoto_unavailable_container).setVisibility(View.VISIBLE);
							
							this.view.findViewById(R.id.zphoto_unavailable_container).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
							this.view.findViewById(R.id.empty_text_unavailable).setPadding(0, 0, 0, screenWidth / 20);
							this.view.findViewById(R.id.zphoto_progress_container).setVisibility(View.GONE);
						}
					}

				} else {
					/* no internet case || something went wrong */
					ZomatoHelper.logInfo("ZGallery",
							"No internet case || something went wrong");

					this.view.findViewById(R.id.zphoto_progress_container)
							.setVisibility(View.GONE);
					this.view.findViewById(R.id.zphoto_no_data_container)
							.setVisibility(View.VISIBLE);

					this.view.findViewById(R.id.empty_text).setPadding(screenWidth/20, 0, screenWidth/20, screenWidth/20);
					
					if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
						((TextView) this.view
								.findViewById(R.id.empty_text))
								.setText(getResources().getString(
										R.string.no_internet_message));
					} else {
						((TextView) this.view
								.findViewById(R.id.empty_text))
								.setText(getResources().getString(
										R.string.error_try_again));
					}

					View v = this.view
							.findViewById(R.id.zphoto_no_internet_retry);

					v.getLayoutParams().height = screenWidth / 7;
					v.getLayoutParams().width = (screenWidth / 7);

					// Retry starts a new task for the same position, id and page.
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							PhotoLoadTask.this.view.findViewById(R.id.zphoto_progress_container).setVisibility(View.VISIBLE);
							PhotoLoadTask.this.view.findViewById(R.id.zphoto_no_data_container).setVisibility(View.GONE);
							
							Object[] params = { PhotoLoadTask.this.position, PhotoLoadTask.this.photoId,
									PhotoLoadTask.this.view };
							
							new PhotoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
						}
					});
				}
			}
		}

	}

	private void registerLoginListener() {
		// The listener only sets a flag; the rebuild waits for onResume, when the gallery is back
		// on screen.
		loginListener = new LoginListener() {

			@Override
			public void userHasLoggedIn() {
				needsRefresh = true;
			}
		};

		LoginManager.addListener(loginListener);
	}

	@Override
	public void onItemTouched(MotionEvent ev) {
		// Passes every touch on a page to the detector, whose single-tap callback toggles the
		// chrome.
		gestureDetector.onTouchEvent(ev);
	}
}
