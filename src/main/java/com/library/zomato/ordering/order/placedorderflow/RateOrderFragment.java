/*
 * Runs the rating screen shown once an order is done. It takes the order tab from the fragment
 * arguments, or fetches it by id, then builds the header text for the experience value. For an
 * unknown experience it first asks whether delivery was on time. Next come a star bar with six
 * low-rating reason buttons, and a help panel that folds open or shut and offers chat and call.
 * onCreateView only binds views; onActivityCreated must then read the screen size and preferences
 * before setUpListenersAndUI and initializeData use them. The rating listener, the animation
 * helpers and adjustScrollViewHeight share the fields for rating value, selected reason, animation
 * lock and centering padding. Submitting posts the rating in the background and finishes the
 * activity with the rating as its result.
 */
package com.library.zomato.ordering.order.placedorderflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.legacy.app.FragmentCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.freshdesk.hotline.Hotline;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.listeners.GetKonotorChatSettings;
import com.library.zomato.ordering.listeners.KonotorChatSettingsCallback;
import com.library.zomato.ordering.order.ContactZomato;
import com.library.zomato.ordering.order.placedorderflow.api.GetTabDetailsAsync;
import com.library.zomato.ordering.order.placedorderflow.api.RatingDismissedAsync;
import com.library.zomato.ordering.order.placedorderflow.api.SendUserDeliveryLateFeedbackAsync;
import com.library.zomato.ordering.order.placedorderflow.uiExtensions.RoundedBackgroundSpan;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.library.zomato.ordering.views.DeliveryStatusSnippet;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.core.listeners.ClickListener;
import com.zomato.permissions.PermissionHelper;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.Buttons.ZOvalButton;
import com.zomato.ui.android.CustomViews.ZCustomRatingBar;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.customViewGroups.MeasurableLinearLayout;
import com.zomato.ui.android.customViewGroups.MeasurableRelativeLayout;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.call.CallEventListener;
import com.zomato.ui.android.styling.call.CallHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The host must be an AppCompatActivity, because setupActionBar casts to it. initializeData and
 * hasTabUserExperienceChanged also cast to PlacedOrderActivity when they need the experience
 * value. The fragment takes the call-permission result through the FragmentCompat callback and the
 * chat-settings load through KonotorChatSettingsCallback.
 */
public class RateOrderFragment extends ZomatoFragment
		implements FragmentCompat.OnRequestPermissionsResultCallback, KonotorChatSettingsCallback {

	/**
	 * Stays null until onActivityCreated, so every listener and helper below assumes the fragment
	 * has been attached and created.
	 */
	private Activity mActivity;
	/**
	 * Always this fragment; passed to the permission helper and to the login flow so their results
	 * come back to this fragment.
	 */
	private Fragment mFragment;
	/**
	 * mTab is the full order tab once known; mTabId comes from the arguments or is copied from
	 * mTab.getId() and is used as the analytics label and as the id sent to the server.
	 */
	private ZTab mTab;
	private String mTabId;
	/**
	 * Root view cached in onActivityCreated; the progress and empty-state views are looked up
	 * through it.
	 */
	View mGetView;

	/**
	 * Display size in pixels, read in onActivityCreated. height is the starting offset of the
	 * slide-up animation and the base for the scroll view height; for example, a width of 1080
	 * gives images 1080 / 5 = 216 px square.
	 */
	private int width, height;
	private SharedPreferences prefs;

	/**
	 * Base durations in milliseconds. The rating bar lock and its translation use twice the base,
	 * 600 ms, the same as the slide-up.
	 */
	private static int ANIMATION_DURATION_IN_MILLIS = 300, SLIDE_UP_ANIMATION_DURATION_IN_MILLIS = 600;

	private LinearLayout ratingLowFeedbackContainer;
	/**
	 * The six reason buttons share feedbackButtonClickListener, so at most one is highlighted at a
	 * time; btnSubmitRating is enabled by setRatingSubmitButtonUI.
	 */
	private ZButton btn_feedback_1, btn_feedback_2, btn_feedback_3, btn_feedback_4, btn_feedback_5, btn_feedback_6,
			btnSubmitRating;
	private ZCustomRatingBar orderRatingBar;
	private ZTextView tvPleaseRateHeader, tvPleaseRateSubtext;
	private ScrollView rootScrollView;

	View rateOrderScreen, mOrderingCrystalQuestionLayout;
	View mDeliveryStatusLayoutSeparator;

	MeasurableRelativeLayout rootScrollInnerContainer;
	MeasurableLinearLayout mTextContainer;
	/**
	 * Offsets in pixels set by measureHeights; ratingContainerTranslateY is how far the rating
	 * container moves up for a low rating, and it stays 0 when the reasons fit under the headers.
	 */
	private int ratingBarTranslateY, ratingContainerTranslateY;

	/**
	 * Cached centering margin from calculateBufferPaddingForCenter; 0 means not yet computed, and
	 * it can be negative, so readers take Math.abs of it.
	 */
	private int mBufferPaddingForCenter = 0;

	View progressView;
	boolean fromOrderingFlow;
	/**
	 * True for the 600 ms of a rating transition; while set, the rating listener ignores changes
	 * and the bar is in indicator mode.
	 */
	private boolean mIsRatingBarAnimating;

	MeasurableLinearLayout needHelpContainer;
	LinearLayout needHelpSubContainer, contactButtonsContainer;
	RelativeLayout needHelpHeaderContainer;

	IconFont iconfontCaret;

	ZButton btnChatWithUs, btnCallRestaurant, btnChatWithUsSingle;

	LinearLayout btnViewOrderSummary;
	/**
	 * Measured height of the order summary button, pinned on its layout params before the help
	 * panel expands or collapses; 0 means fall back to the current measured height.
	 */
	int btnViewOrderSummaryHeight = 0;
	/**
	 * Tallest height the text container has laid out at; showTextContainer grows back to it after
	 * the container has been collapsed.
	 */
	private int mTextContainerHeight = 0;

	RoundedImageView restaurantImageView;
	ZTextView tvResLocality, tvResName, tvOrderTimeInfo, tvDeliveryTimeText;
	LinearLayout resInfoContainer, timeInfoContainer;
	private DeliveryStatusSnippet mDeliveryStatusLayout;

	/**
	 * False until the first rating view is built; the first pass collapses the help panel
	 * instantly instead of animating it.
	 */
	private boolean isRatingFactoryFunctionTraversed = false;
	private int mImageSize = 0;
	/**
	 * Static size for the on-time question icon, set to a fifth of the screen width in
	 * onActivityCreated.
	 */
	private static int imageWidthLater, imageHeightLater;

	/**
	 * Text of the selected reason button; blank means none is selected. A rating of 3 or less can
	 * only be submitted once this is set.
	 */
	private String feedbackText = "";
	/**
	 * 0 means the user has not rated yet; otherwise the whole-star value 1 to 5 taken from the
	 * rating bar.
	 */
	private int mRatingValue = 0;
	/**
	 * Read from the application_settings preferences; when true, back dismisses the screen and
	 * reports the dismissal.
	 */
	boolean isRatingOptional = false;
	/**
	 * Set only while animateExpandContainer runs, so adjustScrollViewHeight keeps the scroll view
	 * pinned to its bottom as heights change.
	 */
	private boolean mScrollHeightChanging = false;

	/**
	 * Set by initializeData when the restaurant phone is usable; it decides between the two-button
	 * row and the single chat button.
	 */
	private boolean restaurantContactNumberAvailable = false;
	/**
	 * One of the CrystalUserExperience values compared with equalsIgnoreCase in ratingViewFactory;
	 * blank means it is taken from the tab.
	 */
	String userExperience = "";

	/**
	 * Unread chat count shown as a badge on both chat buttons by getChatString.
	 */
	private int mKonotorChatCount = 0;

	/**
	 * Taken from the arguments; when true, back simply finishes and the rating-popup-shown event
	 * is not sent.
	 */
	private boolean forceOptionalRating = false;

	/**
	 * Guards startChat against a second settings request; set and cleared by onAPICallStarted and
	 * onAPICallFinished.
	 */
	boolean getKonotorChatSettingsRunning = false;

	// Listener for static feedback/ reason buttons
	private OnClickListener feedbackButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Resets every reason button to the grey style, highlights the tapped one and stores
			// its label, so exactly one reason is active.
			if (view != null && view instanceof ZButton) {
				ZButton selectedButton = (ZButton) view;
				if (view.getBackground() != mActivity.getResources()
						.getDrawable(R.drawable.ordering_green_button_rounded_with_stroke)) {
					setFeedbackButtonUIDefaults();
					setFeedbackButtonUI(selectedButton, true);
					// The stored label is mapped to a numeric id by getMessageId at submit time,
					// so it must match one of the feedback string resources.
					feedbackText = selectedButton.getText().toString();
					setRatingSubmitButtonUI();
				}
			}
		}
	};

	private OnClickListener chatWithUsClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// With chat enabled this goes through startChat, which may ask for a login first;
			// otherwise it opens the contact activity with the tab id.
			if (CommonLib.isKonotorEnabled) {
				startChat();
			} else {
				Intent intent = new Intent(getActivity(), ContactZomato.class);
				intent.putExtra("tab_id", mTabId);
				startActivity(intent);
			}
		}
	};

	private OnRatingBarChangeListener ratingBarChangeListener = new OnRatingBarChangeListener() {

		@Override
		// minimum of 1 star is important functionality
		// Else we have to handle crossfade of layouts on 0 rating
		public void onRatingChanged(RatingBar ratingBar, float arg,
				boolean isFromUser) {
			// Transitions this drives: 0 to 5 keeps the layout; 0 to 2 or 5 to 2 animates into the
			// low-rating layout; 2 to 3 only updates the button; 3 to 4 animates back and clears
			// the selected reason.
			if (!mIsRatingBarAnimating) {
				// Setting the bar to 1 fires this listener again with 1, which then runs the
				// normal path, so the stored rating never goes below 1 after a touch.
				if (arg < 1) {
					ratingBar.setRating(1.0f);
					return;
				}

				int oldRating = mRatingValue;
				// The cast drops any fraction from the float rating; for example, 4.0 becomes 4.
				mRatingValue = (int) arg;
				if (arg > 3) {
					if (oldRating > 3 || oldRating == 0) {
						// Do nothing
					} else {
						animateRatingBar(arg);
						// Leaving the low-rating layout drops the chosen reason and its highlight,
						// so coming back to a low rating starts with no reason selected.
						feedbackText = "";
						setFeedbackButtonUIDefaults();
					}
				} else {
					if (oldRating > 3 || oldRating == 0) {
						animateRatingBar(arg);
					}
				}
				// Runs after every accepted change, so the button follows the rule in
				// setRatingSubmitButtonUI: above 3 stars, or a reason chosen.
				setRatingSubmitButtonUI();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Only inflates and binds views; listeners and data wait for onActivityCreated because
		// they need the activity and the arguments.
		View view = inflater.inflate(R.layout.ordering_rate_order_fragment,
				container, false);

		rootScrollView = (ScrollView) view.findViewById(R.id.root_scroll_view);
		btn_feedback_1 = (ZButton) view.findViewById(R.id.btn_feedback_1);
		btn_feedback_2 = (ZButton) view.findViewById(R.id.btn_feedback_2);
		btn_feedback_3 = (ZButton) view.findViewById(R.id.btn_feedback_3);
		btn_feedback_4 = (ZButton) view.findViewById(R.id.btn_feedback_4);
		btn_feedback_5 = (ZButton) view.findViewById(R.id.btn_feedback_5);
		btn_feedback_6 = (ZButton) view.findViewById(R.id.btn_feedback_6);
		orderRatingBar = (ZCustomRatingBar) view
				.findViewById(R.id.order_rating_bar);
		ratingLowFeedbackContainer = (LinearLayout) view
				.findViewById(R.id.rating_low_feedback_container);
		btnSubmitRating = (ZButton) view.findViewById(R.id.btn_rating_submit);
		tvPleaseRateHeader = (ZTextView) view
				.findViewById(R.id.tv_please_rate_header);
		tvPleaseRateSubtext = (ZTextView) view
				.findViewById(R.id.tv_please_rate_subtext);

		needHelpContainer = (MeasurableLinearLayout) view
				.findViewById(R.id.need_help_container);
		needHelpSubContainer = (LinearLayout) view
				.findViewById(R.id.need_help_sub_container);
		contactButtonsContainer = (LinearLayout) view
				.findViewById(R.id.contact_buttons_container);
		needHelpHeaderContainer = (RelativeLayout) view
				.findViewById(R.id.need_help_header_container);
		iconfontCaret = (IconFont) view.findViewById(R.id.iconfont_caret);
		btnChatWithUs = (ZButton) view.findViewById(R.id.btn_chat_with_us);
		btnCallRestaurant = (ZButton) view
				.findViewById(R.id.btn_call_restaurant);
		btnChatWithUsSingle = (ZButton) view
				.findViewById(R.id.btn_chat_with_us_single);
		btnViewOrderSummary = (LinearLayout) view
				.findViewById(R.id.btn_view_order_details);
		// The same progress_layout view that other methods look up through mGetView; this handle
		// is used by the chat-settings callbacks.
		progressView = view.findViewById(R.id.progress_layout);

		resInfoContainer = (LinearLayout) view
				.findViewById(R.id.restaurant_info_container);
		restaurantImageView = (RoundedImageView) view
				.findViewById(R.id.restaurant_image_view);
		tvResLocality = (ZTextView) view.findViewById(R.id.restaurant_locality);
		tvResName = (ZTextView) view.findViewById(R.id.restaurant_name);
		mDeliveryStatusLayout = (DeliveryStatusSnippet) view
				.findViewById(R.id.delivery_status_layout);

		mOrderingCrystalQuestionLayout = view
				.findViewById(R.id.ordering_crystal_question_layout);
		rateOrderScreen = view.findViewById(R.id.rating_container);
		mDeliveryStatusLayoutSeparator = view
				.findViewById(R.id.delivery_status_layout_separator);
		rootScrollInnerContainer = (MeasurableRelativeLayout) view
				.findViewById(R.id.root_scroll_inner_container);
		mTextContainer = (MeasurableLinearLayout) view
				.findViewById(R.id.text_container);

		tvOrderTimeInfo = (ZTextView) view.findViewById(R.id.order_time_info);
		tvDeliveryTimeText = (ZTextView) view
				.findViewById(R.id.delivery_time_text);
		timeInfoContainer = (LinearLayout) view.findViewById(R.id.time_info);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These three fields must be set before anything below runs, since every helper reads
		// them.
		mActivity = getActivity();
		mFragment = this;
		mGetView = getView();

		// The same preferences file is read again in adjustScrollViewHeight for the stored status
		// bar height.
		prefs = mActivity.getSharedPreferences(
				"application_settings", Context.MODE_PRIVATE);
		fromOrderingFlow = false;
		isRatingOptional = prefs.getBoolean("orderIsRatingOptional",
				false);
		// getSize reports the usable display size in pixels; all image sizes and the scroll height
		// derive from it.
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		mImageSize = width / 5;
		imageHeightLater = width / 5;
		imageWidthLater = width / 5;

		// The savedState key is written by onSaveInstanceState, so a recreated fragment asks a
		// PlacedOrderActivity host to remove it instead of rebuilding; no listeners or data are
		// set up on that path.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("savedState")
				&& mActivity != null) {
			if (mActivity instanceof PlacedOrderActivity) {
				((PlacedOrderActivity) mActivity).removeRateOrderFragment();
			}
		} else {
			// The fragment is expected to always receive arguments here; each key is optional and
			// read only if present.
			Bundle extras = getArguments();
			if (extras.containsKey("tab"))
				mTab = (ZTab) extras.getSerializable("tab");
			if (extras.containsKey("tabId"))
				mTabId = extras.getString("tabId", "");
			if (extras.containsKey("fromOrderingFlow"))
				fromOrderingFlow = extras
						.getBoolean("fromOrderingFlow", false);
			if (extras.containsKey("forceOptionalRating"))
				forceOptionalRating = extras.getBoolean(
						"forceOptionalRating", false);
			if (extras.containsKey("crystal_experience"))
				userExperience = extras.getString("crystal_experience");

			// Runs before the data branch so heights are measured and buttons bound before
			// initializeData or the async load fill in content.
			setUpListenersAndUI();

			// Three cases: a full tab builds the screen now; an id alone shows the spinner and
			// fetches, or shows the no-internet state when offline; with neither, the activity is
			// finished.
			if (mTab != null) {
				mTabId = mTab.getId();
				initializeData();
			} else if (mTabId != null && mTabId.trim().length() > 0) {
				mGetView.findViewById(R.id.progress_layout).setVisibility(
						View.VISIBLE);
				if (!NetworkUtils.isNetworkConnected(mActivity)) {
					showEmptyStateView(NoContentView.TYPE_NO_INTERNET);
				} else {
					loadTabDetailsAsync();
				}
			} else {
				mActivity.finish();
			}

			// Runs on every non-restored path, including the one that has just called finish.
			setupActionBar();
		}

	}

	private void loadTabDetailsAsync() {
		// asyncStarted clears any empty state and shows the spinner; asyncFinished does nothing if
		// the fragment has been detached in the meantime.
		GetTabDetailsAsync tabDetailsAsyncTask = new GetTabDetailsAsync(
				mActivity) {
			@Override
			protected void asyncStarted() {
				hideNoContentView();
				mGetView.findViewById(R.id.progress_layout).setVisibility(
						View.VISIBLE);
			}

			@Override
			protected void asyncFinished(ZTab tab) {
				if (!isAdded())
					return;

				// A tab counts as valid only with a non-blank id; the host is updated first, then
				// the screen is rebuilt only when the experience differs from the one already
				// shown.
				if (tab != null && tab.getId() != null
						&& tab.getId().trim().length() > 0) {
					mGetView.findViewById(R.id.progress_layout).setVisibility(
							View.GONE);
					mTab = tab;

					// Call this to update rating and crystal experience of
					// tab.
					if (mActivity instanceof PlacedOrderActivity) {
						((PlacedOrderActivity) mActivity).updateTabDetails(tab);
					}

					if (hasTabUserExperienceChanged()) {
						initializeData();
					}

				} else {
					mGetView.findViewById(R.id.progress_layout).setVisibility(
							View.GONE);
					// If a tab is already on screen, the failure just shows a toast and keeps it;
					// otherwise an empty state is shown, chosen by current connectivity.
					if (mTab != null
							&& mTab.getId() != null
							&& !mTab.getId().isEmpty()) {
						Toast.makeText(
								mActivity,
								mActivity
										.getResources()
										.getString(
												R.string.something_went_wrong_generic),
								Toast.LENGTH_SHORT).show();
					} else {
						if (!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
							showEmptyStateView(NoContentView.TYPE_NO_INTERNET);
						} else {
							showEmptyStateView(NoContentView.TYPE_ERROR);
						}
					}
				}
			}
		};
		tabDetailsAsyncTask.startAsync(mTabId);
	}

	/**
	 * The flag is 0 when the user says the order came on time and 1 when not; THREAD_POOL_EXECUTOR
	 * lets the task run in parallel with other AsyncTasks instead of waiting in the serial default
	 * queue.
	 */
	private void sendUserDeliveryLateFeedbackAsync(int wasOrderDelivered) {
		SendUserDeliveryLateFeedbackAsync from = new SendUserDeliveryLateFeedbackAsync(
				mActivity, mTabId, wasOrderDelivered);
		from.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns true when nothing has been shown yet (blank userExperience) or when the tab's
	 * experience differs; a blank tab value counts as Neutral, so a shown
	 * "CrystalUserExperienceNeutral" against a blank tab gives false.
	 */
	private boolean hasTabUserExperienceChanged() {
		boolean result = true;
		if (TextUtils2.isNullOrBlank(userExperience)) {
			result = true;
		} else {
			String ue = ((PlacedOrderActivity) mActivity)
					.getUserExperience(mTab);
			if (TextUtils2.isNullOrBlank(ue))
				ue = "CrystalUserExperienceNeutral";
			if (ue.equals(userExperience))
				result = false;
		}
		return result;
	}

	/**
	 * Needs mTab set. It resolves the experience, builds the rating view, fills in restaurant info
	 * and the call action, then sets up or hides the help panel.
	 */
	private void initializeData() {
		if (TextUtils2.isNullOrBlank(userExperience)) {
			userExperience = ((PlacedOrderActivity) mActivity)
					.getUserExperience(mTab);

			// fallback to neutral when userExperience not specified.
			if (TextUtils2.isNullOrBlank(userExperience))
				userExperience = "CrystalUserExperienceNeutral";

		}
		ratingViewFactory(userExperience);
		// Marks the first build as done so later ratingViewFactory calls, from the on-time buttons
		// or a refreshed tab, animate the help panel instead of collapsing it instantly.
		isRatingFactoryFunctionTraversed = true;

		final Restaurant r = mTab.getRestaurant();
		// Restaurant fields and the call action are only filled in for a restaurant with a
		// positive id; otherwise the inflated defaults remain and no call is possible.
		if (r != null && r.getId() > 0) {
			ImageLoaderHelper.displayImageWithSize(restaurantImageView,
					r.getThumbimage(), mImageSize, mImageSize);
			tvResName.setText(r.getName());
			String locality = r.getLocality();
			// The verbose locality wins whenever it is non-blank.
			if (!(TextUtils2.isNullOrBlank(r.getLocalityVerbose())))
				locality = r.getLocalityVerbose();
			tvResLocality.setText(locality);

			// The phone must be non-blank after trimming and not the literal "NA" before the call
			// button is wired.
			if ((r.getPhone() != null) && (r.getPhone().trim().length() > 0)
					&& (!r.getPhone().equals("NA"))) {
				restaurantContactNumberAvailable = true;
				btnCallRestaurant.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mActivity != null) {
							// A new CallHelper is stored on every tap. When the permission request
							// returns true the call starts at once; otherwise
							// onRequestPermissionsResult uses the stored zcaller once permission
							// is granted.
							if (ZUtil.callCapable) {
								zcaller = new CallHelper(mActivity,
										r.getPhone(), r.getId());
								if (mFragment != null && isAdded()) {
									if (PermissionHelper
											.requestCallPhonePermissionForFragment(mFragment)) {
										callRestaurant();
									}
								}
							}
						}

					}
				});
			}
		}

		// Within the ordering flow the help panel is shown, with separate chat and call buttons
		// when a phone exists and the single chat button otherwise. Outside it the panel is hidden
		// and, unless forced optional, a popup-shown event is logged with the optional flag as its
		// value.
		if (fromOrderingFlow) {
			setUpNeedHelpContainerUIAndListeners();
			needHelpContainer.setVisibility(View.VISIBLE);
			if (restaurantContactNumberAvailable) {
				btnChatWithUsSingle.setVisibility(View.GONE);
				contactButtonsContainer.setVisibility(View.VISIBLE);
			} else {
				btnChatWithUsSingle.setVisibility(View.VISIBLE);
				contactButtonsContainer.setVisibility(View.GONE);
			}
		} else {
			needHelpContainer.setVisibility(View.GONE);
			if (!forceOptionalRating) {
				AnalyticsTracker.sendEvent(JEvent.builder()
						.setAction("O2RatingPopupShown")
						.setLabel(mTabId)
						.setValue(String.valueOf(isRatingOptional))
						.build());
			}
		}

	}

	/**
	 * Kept in a field so the call can be placed after the asynchronous permission result.
	 */
	private CallHelper zcaller;

	private void callRestaurant() {
		zcaller.makeCall(new CallEventListener() {

			@Override
			public void sendEvents(String resId) {
				ZTracker.logGAEvent(mActivity, "RateOrderFragment",
						"Call", "");
			}
		});

	}

	private void setupActionBar() {
		// The header says the order was delivered in the ordering flow and shows the order
		// experience text otherwise; the left button appears only when the screen can be dismissed
		// and routes to onBackPressed.
		ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
		if (actionBar != null) {
			View customActionBarView = actionBar.getCustomView();
			if (customActionBarView != null) {

				if (forceOptionalRating || isRatingOptional || fromOrderingFlow) {
					if (!fromOrderingFlow)
						((ZTextView) customActionBarView.findViewById(R.id.header_text))
								.setText(ResourceUtils.getString4(R.string.ordersdk_order_experience));
					else
						((ZTextView) customActionBarView.findViewById(R.id.header_text))
								.setText(ResourceUtils.getString4(R.string.ordersdk_order_delivered));
					customActionBarView.findViewById(R.id.header_button_left).setVisibility(View.VISIBLE);
					customActionBarView.findViewById(R.id.header_button_left).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
				} else {
					((ZTextView) customActionBarView.findViewById(R.id.header_text))
							.setText(ResourceUtils.getString4(R.string.ordersdk_order_experience));
					customActionBarView.findViewById(R.id.header_button_left).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Reset at the end of the slide-up so the parent can shrink back to its content.
	 */
	public void setMinHeightAsZero(View v) {
		v.setMinimumHeight(0);
	}

	/**
	 * Raises the parent's minimum height to the full screen height for the duration of a slide-up.
	 */
	public void setMinHeightAsScreenHeight(View v) {
		v.setMinimumHeight(height);
	}

	/**
	 * The view starts one screen height below its place and rises to 0 over 600 ms with an
	 * overshoot of tension 1. With a caller-supplied listener the parent's minimum height is not
	 * reset here, so that listener must do it; the default listener resets it at the end.
	 */
	private void translateToTop(final View v, final View parentView, Animator.AnimatorListener listener) {
		setMinHeightAsScreenHeight(parentView);

		v.setTranslationY(height);
		try {
			if (listener != null) {
				v.animate().translationY(0)
						.setInterpolator(
								new OvershootInterpolator(1))
						.setDuration(SLIDE_UP_ANIMATION_DURATION_IN_MILLIS)
						.setListener(listener);
			} else {
				v.animate().translationY(0)
						.setInterpolator(
								new OvershootInterpolator(1))
						.setDuration(SLIDE_UP_ANIMATION_DURATION_IN_MILLIS)
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {

							}

							@Override
							public void onAnimationEnd(Animator animator) {
								setMinHeightAsZero(parentView);
							}

							@Override
							public void onAnimationCancel(Animator animator) {

							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}
						});
			}

		} catch (Throwable t) {
			setMinHeightAsZero(parentView);
			CrashReporter.logException(t);
		}
	}

	/**
	 * Hides the spinner and shows the empty-state view; retry re-checks connectivity and either
	 * shows the no-internet state again or reloads the tab.
	 */
	private void showEmptyStateView(int type) {
		mGetView.findViewById(R.id.progress_layout).setVisibility(View.GONE);
		NoContentView noContentView = (NoContentView) mGetView
				.findViewById(R.id.no_content_layout);
		noContentView.setNoContentViewType(type);
		noContentView.setOnRefreshClickListener(new ClickListener() {
			@Override
			public void onClick(@Nullable View view) {
				mGetView.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
				if (!NetworkUtils.isNetworkConnected(mActivity)) {
					showEmptyStateView(NoContentView.TYPE_NO_INTERNET);
				} else {
					loadTabDetailsAsync();
				}
			}
		});
		noContentView.setVisibility(View.VISIBLE);
	}

	private void hideNoContentView() {
		if (mGetView.findViewById(R.id.no_content_layout).getVisibility() != View.GONE) {
			((NoContentView) mGetView.findViewById(R.id.no_content_layout)).setVisibility(View.GONE);
		}
	}

	/**
	 * Called from initializeData and from the on-time yes/no buttons. It sets the visibility of
	 * the delivery status and restaurant rows for the flow, picks header and subtext by
	 * experience, then either slides in the rating container or the on-time question.
	 */
	public void ratingViewFactory(String userExperience) {

		if (fromOrderingFlow) {
			setDeliveryStatusLayout();
			resInfoContainer.setVisibility(View.GONE);
		}  else {
			timeInfoContainer.setVisibility(View.GONE);
			mDeliveryStatusLayout.setVisibility(View.GONE);
			mDeliveryStatusLayoutSeparator.setVisibility(View.GONE);
			resInfoContainer.setVisibility(View.VISIBLE);
		}

		// Only the Unknown experience sets this; an unmatched value leaves the header as the plain
		// rate prompt with the default subtext.
		boolean showAskDeliveryQuestion = false;
		String popupMainText = "";
		String popupSubText = mActivity.getResources().getString(
				R.string.ordersdk_will_help_other_foodies_message);

		if (userExperience
				.equalsIgnoreCase("CrystalUserExperienceUnknown")) {
			askIfOrderOntime();
			showAskDeliveryQuestion = true;
		} else if (userExperience
				.equalsIgnoreCase("CrystalUserExperienceHappy")) {
			popupMainText = mActivity.getResources().getString(
					R.string.ordersdk_awesome,
					ZUtil.getEmoji(ZUtil.EMOJI.SMILING_FACE_WITH_SMILING_EYES));

			popupSubText = mActivity.getResources().getString(
					R.string.ordersdk_will_help_other_foodies_message);
		} else if (userExperience
				.equalsIgnoreCase("CrystalUserExperienceNeutral")) {
			popupMainText = mActivity.getResources().getString(
					R.string.ordersdk_great);

			popupSubText = mActivity.getResources().getString(
					R.string.ordersdk_will_affect_overall_rating_message);

		} else if (userExperience
				.equalsIgnoreCase("CrystalUserExperienceSad")) {
			popupMainText = mActivity.getResources().getString(
					R.string.ordersdk_sorry_to_hear_that);

			popupSubText = mActivity.getResources().getString(
					R.string.ordersdk_will_affect_overall_rating_message);
		}

		String rateOverallExperienceText = mActivity.getResources().getString(
				R.string.ordersdk_please_rate_overall_experience);
		// For Happy the header becomes the awesome message, a newline, then the rate-overall
		// prompt; with no main text it is the prompt alone.
		if (!TextUtils2.isNullOrBlank(popupMainText)) {
			popupMainText += "\n" + rateOverallExperienceText;
		} else {
			popupMainText = rateOverallExperienceText;
		}

		tvPleaseRateHeader.setText(popupMainText);

		if (!TextUtils2.isNullOrBlank(popupSubText)) {
			tvPleaseRateSubtext.setText(popupSubText);
			tvPleaseRateSubtext.setVisibility(View.VISIBLE);
			tvPleaseRateHeader.setPadding(0, 0, 0, 0);
		} else {
			tvPleaseRateSubtext.setVisibility(View.GONE);
		}

		// Rating path: the question is hidden and the rating container made INVISIBLE, which keeps
		// it in the layout, with side margins only. The slide-in is posted to the scroll view so
		// it runs after the next layout pass.
		if (!showAskDeliveryQuestion) {
			// First build only: the caret is set to its closed angle and the help panel hidden
			// with no animation.
			if (!isRatingFactoryFunctionTraversed) {
				animateCarretRotation(iconfontCaret, -180f, 0f, 0, null);
				needHelpSubContainer.setVisibility(View.GONE);
				isRatingFactoryFunctionTraversed = true;
			}
			mOrderingCrystalQuestionLayout.setVisibility(View.GONE);
			rateOrderScreen.setVisibility(View.INVISIBLE);

			((RelativeLayout.LayoutParams) rateOrderScreen
					.getLayoutParams())
					.setMargins(mActivity.getResources()
							.getDimensionPixelOffset(R.dimen.padding_side),
							0,
							mActivity.getResources()
									.getDimensionPixelOffset(
											R.dimen.padding_side), 0);
			((RelativeLayout.LayoutParams) mOrderingCrystalQuestionLayout
					.getLayoutParams())
					.setMargins(mActivity.getResources()
							.getDimensionPixelOffset(R.dimen.padding_side),
							0,
							mActivity.getResources()
									.getDimensionPixelOffset(
											R.dimen.padding_side), 0);

			rootScrollView.post(new Runnable() {
				@Override
				public void run() {
					// If the help panel is open it is collapsed first, and the slide-in waits the
					// 300 ms collapse so centering is computed on the smaller layout.
					if (needHelpContainer.getVisibility() == View.VISIBLE && needHelpSubContainer.getVisibility() == View.VISIBLE) {
						animateCarretRotation(iconfontCaret, -180f, 0f, ANIMATION_DURATION_IN_MILLIS, null);
						animateCollapseContainer(needHelpSubContainer);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ArrayList<View> uiElements = new ArrayList<>();
								uiElements.add(rateOrderScreen);
								// Computed once and reused by animateRatingBar to cap the
								// low-rating translation; bringToCenter computes its own value
								// each call.
								if (mBufferPaddingForCenter == 0) {
									mBufferPaddingForCenter = calculateBufferPaddingForCenter();
								}
								bringToCenter(uiElements);
								rateOrderScreen.setVisibility(View.VISIBLE);
								translateToTop(rateOrderScreen, rootScrollInnerContainer, null);

							}
						}, ANIMATION_DURATION_IN_MILLIS);
					} else {
						ArrayList<View> uiElements = new ArrayList<>();
						uiElements.add(rateOrderScreen);
						if (mBufferPaddingForCenter == 0) {
							mBufferPaddingForCenter = calculateBufferPaddingForCenter();
						}
						bringToCenter(uiElements);
						rateOrderScreen.setVisibility(View.VISIBLE);
						translateToTop(rateOrderScreen, rootScrollInnerContainer, null);
					}
				}
			});

		} else {
			// Question path: the caret turns to its open angle, the help panel is shown, and the
			// question slides in after 200 ms, once the layout has taken the panel's new size.
			animateCarretRotation(iconfontCaret, 0f, -180f, 0, null);
			needHelpSubContainer.setVisibility(View.VISIBLE);
			rateOrderScreen.setVisibility(View.GONE);

			((RelativeLayout.LayoutParams) rateOrderScreen
					.getLayoutParams())
					.setMargins(mActivity.getResources()
									.getDimensionPixelOffset(R.dimen.padding_side),
							0,
							mActivity.getResources()
									.getDimensionPixelOffset(
											R.dimen.padding_side), 0);
			((RelativeLayout.LayoutParams) mOrderingCrystalQuestionLayout
					.getLayoutParams())
					.setMargins(mActivity.getResources()
									.getDimensionPixelOffset(R.dimen.padding_side),
							0,
							mActivity.getResources()
									.getDimensionPixelOffset(
											R.dimen.padding_side), 0);
			mOrderingCrystalQuestionLayout.setVisibility(View.INVISIBLE);
			rootScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					ArrayList<View> uiElements = new ArrayList<View>();
					uiElements.add(mOrderingCrystalQuestionLayout);
					bringToCenter(uiElements);
					mOrderingCrystalQuestionLayout.setVisibility(View.VISIBLE);
					translateToTop(mOrderingCrystalQuestionLayout,
							rootScrollInnerContainer, null);

				}
			}, 200);
		}
	}

	/**
	 * Half the gap between the scroll view's layout height and the inner container's height; for
	 * example (1500 - 1100) / 2 = 200. It turns negative when the content is taller and stays 0
	 * until both views exist.
	 */
	private int calculateBufferPaddingForCenter() {
		int computedHeightBufferPadding = 0;
		if (rootScrollView != null
				&& rootScrollInnerContainer != null) {
			computedHeightBufferPadding = (rootScrollView.getLayoutParams().height - rootScrollInnerContainer.getHeight()) / 2;
		}
		return computedHeightBufferPadding;
	}

	/**
	 * Gives each element side margins of padding_side and a top margin equal to the centering
	 * buffer when that is larger than padding_bigger, else padding_bigger, so content moves toward
	 * the vertical middle only when there is room.
	 */
	private void bringToCenter(ArrayList<View> uiElements) {
		int bufferPadding  = calculateBufferPaddingForCenter();
		for (View uiElement : uiElements) {
			if (bufferPadding > mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_bigger)) {
				if (uiElement.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) uiElement
							.getLayoutParams();
					paramsText
							.setMargins(
									mActivity.getResources()
											.getDimensionPixelOffset(
													R.dimen.padding_side),
									bufferPadding,
									mActivity.getResources()
											.getDimensionPixelOffset(
													R.dimen.padding_side), 0);

					uiElement.setLayoutParams(paramsText);
				} else if (uiElement.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
					RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) uiElement.getLayoutParams();
					paramsText.setMargins(
									mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_side),
									bufferPadding,
									mActivity.getResources()
											.getDimensionPixelOffset(
													R.dimen.padding_side), 0);
					uiElement.setLayoutParams(paramsText);

				} else if (uiElement.getLayoutParams() instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams paramsText = (FrameLayout.LayoutParams) uiElement
							.getLayoutParams();
					paramsText
							.setMargins(
									mActivity.getResources()
											.getDimensionPixelOffset(
													R.dimen.padding_side),
									bufferPadding,
									mActivity.getResources()
											.getDimensionPixelOffset(
													R.dimen.padding_side), 0);
					uiElement.setLayoutParams(paramsText);
				}
			} else if (uiElement.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) uiElement
						.getLayoutParams();
				paramsText
						.setMargins(
								mActivity.getResources()
										.getDimensionPixelOffset(
												R.dimen.padding_side),
								mActivity.getResources()
										.getDimensionPixelOffset(
												R.dimen.padding_bigger),
								mActivity.getResources()
										.getDimensionPixelOffset(
												R.dimen.padding_side), 0);
			}
			else if (uiElement.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) uiElement
						.getLayoutParams();
				paramsText.setMargins(mActivity.getResources()
								.getDimensionPixelOffset(R.dimen.padding_side),
						mActivity.getResources().getDimensionPixelOffset(
								R.dimen.padding_bigger), mActivity
								.getResources().getDimensionPixelOffset(
										R.dimen.padding_side), 0);
			}

			// Margins are changed in place on the existing params, so layout is requested on the
			// element and its parent to apply them.
			uiElement.requestLayout();
			uiElement.getParent().requestLayout();

			// The inner container is re-laid out once more after this pass, which also fires its
			// bounds callback that resizes the scroll view.
			uiElement.post(new Runnable() {
				@Override
				public void run() {
					rootScrollInnerContainer.requestLayout();
				}
			});
		}


	}

	/**
	 * Called with a new unread count; the null check covers calls made before onCreateView has
	 * bound the buttons, and the stored count is still used when the panel is set up later.
	 */
	public void setKonotorMessageCount(int count) {
		mKonotorChatCount = count;
		if (btnChatWithUs != null) {
			btnChatWithUs.setText(getChatString(mActivity.getResources().getString(R.string.ordersdk_chat_with_us), mKonotorChatCount));
			btnChatWithUsSingle.setText(getChatString(mActivity.getResources().getString(R.string.ordersdk_chat_with_us), mKonotorChatCount));
		}
	}

	/**
	 * With a count above 0, two spaces and the count are appended and the digits get a rounded
	 * background span. For example, "Chat with us" and 3 become "Chat with us  3", with the span
	 * on index 14 to 15.
	 */
	private SpannableString getChatString(String text, int count) {
		SpannableString spannableText = new SpannableString(text);
		if (count > 0) {
			text = text + "  " + String.valueOf(count);
			spannableText = new SpannableString(text);
			if (text.indexOf(String.valueOf(count)) > -1) {
				spannableText.setSpan(new RoundedBackgroundSpan(mActivity), text.indexOf(String.valueOf(count)),
						text.indexOf(String.valueOf(count)) + String.valueOf(count).length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		return spannableText;
	}

	//setting delivery status layout for animation.
	public void setDeliveryStatusLayout() {

		// The delivered state and time row appear only when the tab passes the delivery-status
		// check; otherwise both rows and the separator are hidden.
		if (ZUtil.isTabDeliveryStatusValid(mTab)) {
			mDeliveryStatusLayout.setDeliveredState();
			timeInfoContainer.setVisibility(View.VISIBLE);
			tvOrderTimeInfo.setVisibility(View.GONE);
			tvDeliveryTimeText.setVisibility(View.GONE);
			mDeliveryStatusLayout.setVisibility(View.VISIBLE);
			// also set separator
			mDeliveryStatusLayoutSeparator.setVisibility(View.VISIBLE);

		} else {
			timeInfoContainer.setVisibility(View.GONE);
			mDeliveryStatusLayout.setVisibility(View.GONE);
			mDeliveryStatusLayoutSeparator.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the help panel, shows the estimated delivery time, and sets the image and yes/no
	 * labels on the question layout. Each button reports the answer and rebuilds the view as Happy
	 * or Sad.
	 */
	public void askIfOrderOntime() {
		ImageView questionIcon = (ImageView) mOrderingCrystalQuestionLayout.findViewById(R.id.order_question_image);
		ZTextView question = (ZTextView) mOrderingCrystalQuestionLayout.findViewById(R.id.order_question);
		final ZOvalButton positiveButton = (ZOvalButton) mOrderingCrystalQuestionLayout.findViewById(R.id.positive_button);
		final ZOvalButton negativeButton = (ZOvalButton) mOrderingCrystalQuestionLayout.findViewById(R.id.negative_button);

		animateCarretRotation(iconfontCaret, 0f, -180f, 0, null);
		needHelpSubContainer.setVisibility(View.VISIBLE);

		//time info
		tvOrderTimeInfo.setVisibility(View.VISIBLE);
		tvDeliveryTimeText.setVisibility(View.VISIBLE);
		mDeliveryStatusLayoutSeparator.setVisibility(View.GONE);
		tvOrderTimeInfo.setText(mActivity.getResources().getString(R.string.ordersdk_estimated_delivery_time_string));
		// The tab timestamp is in seconds; the long literal makes the multiplication to
		// milliseconds run in long arithmetic.
		setTimeStringToView(tvDeliveryTimeText, mTab.getDeliveryTimestamp() * 1000L);

		positiveButton.setOvalButtonText(mActivity.getResources().getString(R.string.ordersdk_yes_lowercase, ZUtil.getEmoji(ZUtil.EMOJI.SMILING_FACE_WITH_SUNGLASSES)));
		negativeButton.setOvalButtonText(mActivity.getResources().getString(R.string.ordersdk_no_lowercase, ZUtil.getEmoji(ZUtil.EMOJI.FLUSHED_FACE)));

		questionIcon.getLayoutParams().height = imageHeightLater;
		questionIcon.getLayoutParams().width = imageWidthLater;
		ImageLoaderHelper.displayImageWithProgress(questionIcon, null,
				(new StringBuilder("drawable://")).append(R.drawable.order_on_time)
						.toString());
		question.setText(mActivity.getResources().getString(R.string.ordersdk_ask_if_delivered_on_time));

		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Yes reports 0 and rebuilds as Happy; no reports 1 and rebuilds as Sad. Either
				// call hides the question and slides the rating container in.
				sendUserDeliveryLateFeedbackAsync(0);
				ratingViewFactory("CrystalUserExperienceHappy");
			}
		});

		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				sendUserDeliveryLateFeedbackAsync(1);
				ratingViewFactory("CrystalUserExperienceSad");
			}
		});
	}

	/**
	 * Follows the device's 24-hour setting and writes the formatted local time into the given
	 * view.
	 */
	public void setTimeStringToView(ZTextView tv, long milliseconds) {
		String text = "";
		if(DateFormat.is24HourFormat(mActivity)) {
			text = getTimeIn24HourFormat(milliseconds);

		} else {
			text = getTimeIn12HourFormat(milliseconds);
		}
		tv.setText(text);
	}

	/**
	 * Uses the default time zone; hour 0 to 23 and minute, each passed through ZUtil.pad and
	 * joined with a colon.
	 */
	public String getTimeIn24HourFormat(long milliseconds) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(milliseconds);
		return ZUtil.pad(cal.get(Calendar.HOUR_OF_DAY)) + ":" + ZUtil.pad(cal.get(Calendar.MINUTE));
	}

	/**
	 * Calendar.HOUR runs from 0 to 11, so a PM hour of 0 is shown as 12: 12:30 in the afternoon
	 * gives 12 and PM, while 00:15 keeps hour 0 with AM.
	 */
	public String getTimeIn12HourFormat(long milliseconds) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(milliseconds);
		boolean isAM = (cal.get(Calendar.AM_PM) == Calendar.AM);
		String am_pm = "";
		if(isAM) {
			am_pm = "AM";
		} else {
			am_pm = "PM";
		}

		int hour = cal.get(Calendar.HOUR);
		if(hour==0 && (cal.get(Calendar.AM_PM) == Calendar.PM))
			hour = 12;

		return ZUtil.pad(hour) + ":" + ZUtil.pad(cal.get(Calendar.MINUTE)) + " " +am_pm;
	}

	/**
	 * Runs once, before data: it wires the layout callbacks that resize the scroll view, sizes the
	 * restaurant image, measures heights, binds the rating controls, and sets the initial disabled
	 * submit state.
	 */
	private void setUpListenersAndUI() {
		setFeedbackButtonUIDefaults();

		rootScrollInnerContainer
				.setMeasurableRelativeLayoutCallBack(new MeasurableRelativeLayout.LayoutBoundsListener() {

					@Override
					public void getLayoutBounds(int l, int t, int r, int b) {
						// Each time the inner container lays out while the help panel has a
						// height, the scroll view is sized to the screen height minus that panel,
						// so the panel stays visible below it.
						if (needHelpContainer != null && needHelpContainer.getHeight() > 0) {
							ZUtil.ZLog("test",
									"calling adjustScrollViewHeight() from rootScrollInnerContainer()");
							adjustScrollViewHeight(
									height - needHelpContainer.getHeight(), 0);
						}
					}
				});

		mTextContainer
				.setMeasurableLinearLayoutCallBack(new MeasurableLinearLayout.LayoutBoundsListener() {

					@Override
					public void getLayoutBounds(int l, int t, int r, int b) {
						// Keeps only the largest height seen, so collapsing the container to 0
						// later does not overwrite the target used to expand it.
						if (mTextContainerHeight < b - t) {
							mTextContainerHeight = b - t;
						}
					}
				});

		// Sets the image to the square mImageSize computed from the screen width; it must run
		// after onActivityCreated has set mImageSize.
		restaurantImageView.getLayoutParams().height = mImageSize;
		restaurantImageView.getLayoutParams().width = mImageSize;
		restaurantImageView.setCornerRadius(mActivity.getResources().getDimensionPixelSize(R.dimen.corner_radius_small));

		// Getting height of tvPleaseRateHeader, tvPleaseRateSubtext and
		// orderRatingBar to translate them once view is created.
		measureHeights();

		btn_feedback_1.setOnClickListener(feedbackButtonClickListener);
		btn_feedback_2.setOnClickListener(feedbackButtonClickListener);
		btn_feedback_3.setOnClickListener(feedbackButtonClickListener);
		btn_feedback_4.setOnClickListener(feedbackButtonClickListener);
		btn_feedback_5.setOnClickListener(feedbackButtonClickListener);
		btn_feedback_6.setOnClickListener(feedbackButtonClickListener);

		orderRatingBar.setOnRatingBarChangeListener(ratingBarChangeListener);

		btnSubmitRating.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a rating of at least one star submits. The post starts in the background
				// and the activity finishes right away, returning the rating as a float under
				// mRatingValue without waiting for the server.
				if (mRatingValue > 0) {
					SubmitRating from = new SubmitRating();
					from.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					Intent intent = new Intent();
					intent.putExtra("mRatingValue",
							(float) mRatingValue);
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
					mActivity.overridePendingTransition(
							R.anim.no_anim,
							R.anim.slide_out_bottom);
				}
			}
		});

		setRatingSubmitButtonUI();

		mDeliveryStatusLayout.setPadding(mActivity
				.getResources().getDimensionPixelOffset(R.dimen.padding_side), 0, mActivity
				.getResources().getDimensionPixelOffset(R.dimen.padding_side), 0);
	}

	/**
	 * Measures the header, subtext, rating bar and reason container to derive the translation
	 * offsets, then sizes the scroll view for the full screen height.
	 */
	private void measureHeights() {
		int headerHeight = 0, subHeaderHeight = 0, orderRatingBarHeight = 0, ratingLowFeedbackContainerHeight = 0;

		tvPleaseRateHeader.measure(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headerHeight = tvPleaseRateHeader.getMeasuredHeight();
		tvPleaseRateSubtext.measure(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		subHeaderHeight = tvPleaseRateSubtext.getMeasuredHeight();
		orderRatingBar.measure(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		orderRatingBarHeight = orderRatingBar.getMeasuredHeight();
		ratingLowFeedbackContainer.measure(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ratingLowFeedbackContainerHeight = ratingLowFeedbackContainer
				.getMeasuredHeight();

		// heights and translate values over headers and ratingbar
		ratingBarTranslateY = orderRatingBarHeight * 7 / 10 + (headerHeight + subHeaderHeight);
		if (ratingLowFeedbackContainerHeight > (headerHeight + subHeaderHeight)) {
			ratingContainerTranslateY = (ratingLowFeedbackContainerHeight - (headerHeight + subHeaderHeight)) / 2;
		}

		adjustScrollViewHeight(height, 0);
	}

	/**
	 * Opens the order details with request code 122, which onActivityResult uses to pick up an
	 * updated tab. If putting the whole tab into the intent runs out of memory, only its id is
	 * sent.
	 */
	private void navigateToTabDetails() {
		Intent intent = new Intent(mActivity, PlacedOrderActivity.class);
		intent.putExtra("fromOrderingFlow", fromOrderingFlow);
		if (!TextUtils2.isNullOrBlank(userExperience))
			intent.putExtra("crystal_experience", userExperience);

		if (mTab != null) {
			if (!TextUtils2.isNullOrBlank(mTab.getId())) {
				try {
					intent.putExtra("tab", mTab);
				} catch (OutOfMemoryError e) {
					intent.putExtra("tabId", mTab.getId());
				}
			}
		}

		intent.putExtra("toBeAnimated", true);
		intent.putExtra("TabDetailsFragment", true);

		startActivityForResult(intent, 122);
		mActivity.overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.no_anim);
	}

	/**
	 * Styles the call button, resizes the scroll view whenever the help container lays out, makes
	 * the header toggle the panel, and wires the summary and chat buttons. It finally measures the
	 * summary button so animations can pin its height.
	 */
	private void setUpNeedHelpContainerUIAndListeners() {
		btnCallRestaurant.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.ordering_green_button_rounded_with_stroke));

		needHelpContainer
				.setMeasurableLinearLayoutCallBack(new MeasurableLinearLayout.LayoutBoundsListener() {

					@Override
					public void getLayoutBounds(int l, int t, int r, int b) {
						ZUtil.ZLog("test",
								"calling adjustScrollViewHeight() from needHelpContainer");
						// The scroll view takes the screen height minus the help container's
						// laid-out height.
						adjustScrollViewHeight(height - (b - t), 0);

					}
				});

		needHelpHeaderContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header tap turns the caret and animates the panel toward the opposite state,
				// based on its current visibility.
				if (needHelpSubContainer != null) {
					if (needHelpSubContainer.getVisibility() != View.VISIBLE) {

						animateCarretRotation(iconfontCaret, 0f, -180f,
								ANIMATION_DURATION_IN_MILLIS, null);
						animateExpandContainer(needHelpSubContainer);

					} else {

						animateCarretRotation(iconfontCaret, -180f, 0f,
								ANIMATION_DURATION_IN_MILLIS, null);
						animateCollapseContainer(needHelpSubContainer);

					}
				}
			}
		});

		((ZTextView) btnViewOrderSummary.findViewById(R.id.proceedTextView)).setText(mActivity.getResources().getString(R.string.ordersdk_view_order_summary));
		btnViewOrderSummary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navigateToTabDetails();
			}
		});

		// Chat buttons show the chat label with the unread badge when chat is enabled, and the
		// contact label otherwise; both use the same click listener.
		if (CommonLib.isKonotorEnabled) {
			btnChatWithUs.setText(getChatString(mActivity.getResources().getString(R.string.ordersdk_chat_with_us), mKonotorChatCount));
			btnChatWithUsSingle.setText(getChatString(mActivity.getResources().getString(R.string.ordersdk_chat_with_us), mKonotorChatCount));
		} else {
			btnChatWithUs.setText(mActivity.getResources().getString(R.string.Contact_Zomato));
			btnChatWithUsSingle.setText(mActivity.getResources().getString(R.string.Contact_Zomato));
		}
		btnChatWithUs.setOnClickListener(chatWithUsClickListener);
		btnChatWithUsSingle.setOnClickListener(chatWithUsClickListener);
		if (btnViewOrderSummary != null) {
			btnViewOrderSummary.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			btnViewOrderSummaryHeight = btnViewOrderSummary.getMeasuredHeight();
		}
	}

	// rating UI methods
	private void animateRatingBar(float ratingValue) {
		// Both branches lock the bar in indicator mode, crossfade the layouts, move the rating
		// container, and unlock after 600 ms. High ratings return the container to 0; low ratings
		// move it up.
		if (ratingValue > 3) {
			// 4 or 5 star ratings case
			mIsRatingBarAnimating = true;
			// disable rating bar
			toggleRatingsBarsIndicatorState(true);

			crossfade(ratingValue);

			// translate rating bar below headers animated
			try {
				// Moving back to 0 is only needed when a low rating could have moved it, which
				// requires a positive container offset.
				if (ratingContainerTranslateY > 0) {
					rateOrderScreen
							.animate()
							.translationY(0)
							.setDuration(2 * ANIMATION_DURATION_IN_MILLIS)
							.setInterpolator(
									new AccelerateDecelerateInterpolator());
				}

			} catch (Throwable t) {
				CrashReporter.logException(t);
			}

			// Set animate as false after animation is performed
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsRatingBarAnimating = false;
					toggleRatingsBarsIndicatorState(false);
				}
			}, 2 * ANIMATION_DURATION_IN_MILLIS);

		} else {
			// 1 or 2 or 3 star ratings case
			mIsRatingBarAnimating = true;
			// disable rating bar
			toggleRatingsBarsIndicatorState(true);

			crossfade(ratingValue);

			// translate rating bar up animated
			int totalTranslate = ratingContainerTranslateY;

			// An open help panel can raise the offset to its height, the buffer caps it, and any
			// positive result is then replaced by min(container offset, buffer). For example,
			// offset 40, panel 120, buffer 60: max gives 120, min gives 60, then the final value
			// is min(40, 60) = 40.
			if (needHelpSubContainer.getVisibility() == View.VISIBLE) {
				totalTranslate = Math.max(totalTranslate,
						needHelpSubContainer.getHeight());
			}

			// don't translate more than the buffer padding for center.
			totalTranslate = Math.min(totalTranslate,
					Math.abs(mBufferPaddingForCenter));

			if (totalTranslate > 0) {
				totalTranslate = Math.min(ratingContainerTranslateY,
						Math.abs(mBufferPaddingForCenter));
			} else {
				totalTranslate = 0;
			}

			if (totalTranslate > 0) {
				try {
					rateOrderScreen
							.animate()
							.translationY(-totalTranslate)
							.setDuration(2 * ANIMATION_DURATION_IN_MILLIS)
							.setInterpolator(
									new AccelerateDecelerateInterpolator());
				} catch (Throwable t) {
					CrashReporter.logException(t);
				}
			}

			// Set animate as false after animation is performed
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsRatingBarAnimating = false;
					toggleRatingsBarsIndicatorState(false);
				}
			}, 2 * ANIMATION_DURATION_IN_MILLIS);
		}
	}

	/**
	 * Indicator mode stops the bar from taking touch, so no rating change arrives mid-animation.
	 */
	private void toggleRatingsBarsIndicatorState(final boolean disableRating) {
		if (disableRating) {
			// disable rating bar
			orderRatingBar.setIsIndicator(true);
		} else {
			// enable rating bar
			orderRatingBar.setIsIndicator(false);
		}
	}

	/**
	 * High rating: header and subtext fade in, the text container grows, and the reason container
	 * shrinks and fades out. Low rating: the reason container fades in and grows while the text
	 * container shrinks and the texts fade out.
	 */
	private void crossfade(float ratingValue) {
		// Crossfade animation for text to rating line
		try {
			if (ratingValue > 3) {
				// 4 or 5 star ratings case
				tvPleaseRateHeader.setAlpha(0.0f);
				tvPleaseRateSubtext.setAlpha(0.0f);
				tvPleaseRateHeader.setVisibility(View.VISIBLE);
				tvPleaseRateSubtext.setVisibility(View.VISIBLE);
				tvPleaseRateHeader.animate()
						.alpha(1.0f)
						.setInterpolator(
								new AccelerateDecelerateInterpolator())
						.setDuration(ANIMATION_DURATION_IN_MILLIS)
						.setListener(null);
				tvPleaseRateSubtext.animate()
						.alpha(1.0f)
						.setInterpolator(
								new AccelerateDecelerateInterpolator())
						.setDuration(ANIMATION_DURATION_IN_MILLIS)
						.setListener(null);

				showTextContainer(mTextContainer);
				hideContainer(ratingLowFeedbackContainer);

				// hide low rating layout
				ratingLowFeedbackContainer
						.animate()
						.alpha(0f)
						.setInterpolator(
								new AccelerateDecelerateInterpolator())
						.setDuration(ANIMATION_DURATION_IN_MILLIS)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
							}
						});
			} else {
				// 1 or 2 or 3 star ratings case
				// show low rating layout
				ratingLowFeedbackContainer.setAlpha(0.0f);
				ratingLowFeedbackContainer.setVisibility(View.VISIBLE);
				ratingLowFeedbackContainer
						.animate()
						.alpha(1.0f)
						.setInterpolator(
								new AccelerateDecelerateInterpolator())
						.setDuration(ANIMATION_DURATION_IN_MILLIS)
						.setListener(null);

				// show linear layout
				showLayout(ratingLowFeedbackContainer);

				// hide text containers
				hideContainer(mGetView.findViewById(R.id.text_container));
				tvPleaseRateHeader
						.animate()
						.alpha(0f)
						.setInterpolator(
								new AccelerateDecelerateInterpolator())
						.setDuration(ANIMATION_DURATION_IN_MILLIS);
				tvPleaseRateSubtext
						.animate()
						.alpha(0f)
						.setInterpolator(
								new AccelerateDecelerateInterpolator())
						.setDuration(ANIMATION_DURATION_IN_MILLIS);
			}
		} catch (Throwable t) {
			CrashReporter.logException(t);
		}
	}

	/**
	 * Enabled and green for a rating above 3, or for any rating with a reason chosen; for example,
	 * two stars with no reason leaves it disabled and grey.
	 */
	private void setRatingSubmitButtonUI() {
		if (mRatingValue > 3) {
			btnSubmitRating.setEnabled(true);
			btnSubmitRating.applyCustomColor(mActivity.getResources().getColor(R.color.color_green), true);
		} else {
			if (!TextUtils2.isNullOrBlank(feedbackText)) {
				btnSubmitRating.setEnabled(true);
				btnSubmitRating.applyCustomColor(mActivity.getResources().getColor(R.color.color_green), true);
			} else {
				btnSubmitRating.setEnabled(false);
				btnSubmitRating.applyCustomColor(mActivity.getResources().getColor(R.color.color_disabled_grey), true);
			}
		}

	}

	/**
	 * Puts all six reason buttons back to the grey border with black text.
	 */
	private void setFeedbackButtonUIDefaults() {
		btn_feedback_1.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.grey_button_border));
		btn_feedback_1.setTextColor(mActivity.getResources().getColor(R.color.color_black));

		btn_feedback_2.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.grey_button_border));
		btn_feedback_2.setTextColor(mActivity.getResources().getColor(R.color.color_black));

		btn_feedback_3.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.grey_button_border));
		btn_feedback_3.setTextColor(mActivity.getResources().getColor(R.color.color_black));

		btn_feedback_4.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.grey_button_border));
		btn_feedback_4.setTextColor(mActivity.getResources().getColor(R.color.color_black));

		btn_feedback_5.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.grey_button_border));
		btn_feedback_5.setTextColor(mActivity.getResources().getColor(R.color.color_black));

		btn_feedback_6.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.grey_button_border));
		btn_feedback_6.setTextColor(mActivity.getResources().getColor(R.color.color_black));
	}

	/**
	 * Passing true gives the green stroked style with green text; false restores the default grey
	 * style.
	 */
	private void setFeedbackButtonUI(ZButton feedbackButton, boolean isSet) {
		if (isSet) {
			feedbackButton.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(
					R.drawable.ordering_green_button_rounded_with_stroke));
			feedbackButton.setTextColor(mActivity.getResources().getColor(R.color.color_green));
		} else {
			feedbackButton.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(
					R.drawable.grey_button_border));
			feedbackButton.setTextColor(mActivity.getResources().getColor(R.color.color_black));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 9 is the login started by startChat, so a successful login goes on to open chat.
		// Code 122 is the order details screen; a returned tab with a non-blank id replaces mTab
		// and rebuilds the view if its experience changed.
		if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
			startChat();
		} else if (requestCode == 122) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getExtras() != null && data.getExtras().containsKey("tab")) {
					ZTab tab = (ZTab) data.getExtras().getSerializable("tab");

					if (tab != null && !TextUtils2.isNullOrBlank(tab.getId())) {
						mTab = tab;

						if (hasTabUserExperienceChanged()) {
							initializeData();
						}
					}
				}
			}
		}
	}

	/**
	 * A logged-in user triggers a chat-settings load unless one is already running; otherwise
	 * login starts with request code 9 and source RateOrder, and onActivityResult resumes the
	 * chat.
	 */
	private void startChat() {
		if (ZUtil.isUserLoggedIn(mActivity)) {
			if (!getKonotorChatSettingsRunning) {
				new GetKonotorChatSettings(mActivity, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			Bundle args = new Bundle();
			args.putString("source", "RateOrder");
			OrderSDK.getInstance().initiateLoginForResult(mFragment,
					9, args);
		}
	}

	/**
	 * Called when the settings load begins; the flag blocks repeat loads and the spinner shows
	 * only while attached.
	 */
	@Override
	public void onAPICallStarted() {
		getKonotorChatSettingsRunning = true;
		if (isAdded())
			progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the flag, hides the spinner, logs the chat start and opens the chat library's
	 * conversation screen; failures there are reported rather than thrown.
	 */
	@Override
	public void onAPICallFinished() {
		getKonotorChatSettingsRunning = false;
		if (isAdded()) {
			progressView.setVisibility(View.GONE);
			try {
				ZTracker.logGAEvent(mActivity, "O2_CHAT",
						"Start", "DetailsPage");

				Hotline.showConversations(mActivity.getApplicationContext());

			} catch (Exception e) {
				CrashReporter.logException(e);
			}
		}

	}

	// submit rating
	private class SubmitRating extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			FormBody.Builder params = new FormBody.Builder();
			params.add("rating", mRatingValue + "");
			// Reads mTab, which initializeData requires, so a submit is only possible after the
			// tab is known.
			String tabId = mTab.getId();
			params.add("tab_id", tabId);

			if (mRatingValue < 4) {
				params.add("feedback_text", feedbackText);
				params.add("feedback_text_id", getMessageId(feedbackText) + "");
			}

			InputStream is;
			try {
				is = NetworkUtils.getResponseStream(PostWrapper.getPostResponse(ApiClient.getBaseUrl()
						+ "order/rating/rate_order.json?" + NetworkUtils.getLanguageParams(), params.build(), mActivity));
			} catch (Exception e) {
				CrashReporter.logException(e);
				return false;
			}
			try {
				is.close();
			} catch (Exception e) {
			}
			return false;
		}
	}

	/**
	 * Matches the text case-insensitively against the six reason strings and returns 1 to 6, or 0
	 * for null or unmatched text.
	 */
	private int getMessageId(String text) {
		int id = 0;
		if (text != null) {
			if (text.equalsIgnoreCase(mActivity.getResources().getString(R.string.ordersdk_feedback_food_not_delivered))) {
				id = 1;
			} else if (text.equalsIgnoreCase(mActivity.getResources().getString(R.string.ordersdk_feedback_delivered_late))) {
				id = 2;
			}else if (text.equalsIgnoreCase(mActivity.getResources().getString(R.string.ordersdk_feedback_person_rude))) {
				id = 3;
			}else if (text.equalsIgnoreCase(mActivity.getResources().getString(R.string.ordersdk_feedback_item_not_delivered))) {
				id = 4;
			}else if (text.equalsIgnoreCase(mActivity.getResources().getString(R.string.ordersdk_feedback_other))) {
				id = 5;
			}else if (text.equalsIgnoreCase(mActivity.getResources().getString(R.string.ordersdk_feedback_item_food_quality_not_good))) {
				id = 6;
			}
		}
		return id;
	}

	// Animation methods
	// Animation for arrow view
	private void animateCarretRotation(View carretView, float fromDegrees,
			float toDegrees, long durationMillis,
			AnimationListener animationListener) {
		if (carretView != null) {
			final RotateAnimation rotate = new RotateAnimation(fromDegrees,
					toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setFillAfter(true);
			rotate.setDuration(durationMillis);
			if (animationListener != null) {
				rotate.setAnimationListener(animationListener);
			}
			carretView.startAnimation(rotate);

		}
	}

	// Animation for linear layout
	private void showTextContainer(final View v) {
		if (v != null) {
			v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			final int targetHeight = mTextContainerHeight > 0 ? mTextContainerHeight
					: v.getMeasuredHeight();

			v.getLayoutParams().height = 0;
			v.setVisibility(View.VISIBLE);
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					// The last frame switches to WRAP_CONTENT so the view can follow later content
					// changes; for a target of 200, halfway gives 100.
					v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
							: (int) (targetHeight * interpolatedTime);
					v.requestLayout();
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};

			a.setDuration(ANIMATION_DURATION_IN_MILLIS);
			v.startAnimation(a);
		}
	}

	/**
	 * Same growth as showTextContainer but always to the freshly measured height, since no tallest
	 * height is kept for this container.
	 */
	private void showLayout(final View v) {
		if (v != null) {
			v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			final int targetHeight = v.getMeasuredHeight();

			v.getLayoutParams().height = 0;
			v.setVisibility(View.VISIBLE);
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
							: (int) (targetHeight * interpolatedTime);
					v.requestLayout();
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			a.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});

			a.setDuration(ANIMATION_DURATION_IN_MILLIS);
			v.startAnimation(a);
		}
	}

	/**
	 * Grows the view from 0 to its measured height, pins the summary button's height first, flags
	 * the scroll resize while running, and scrolls to the bottom when done so the opened panel is
	 * in view.
	 */
	private void animateExpandContainer(final View v) {
		if (v != null) {

			v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			final int targetHeight = v.getMeasuredHeight();

			v.getLayoutParams().height = 0;
			v.setVisibility(View.VISIBLE);

			if (btnViewOrderSummary != null) {

				if (btnViewOrderSummaryHeight > 0) {
					btnViewOrderSummary.getLayoutParams().height = btnViewOrderSummaryHeight;
				} else {
					btnViewOrderSummary.getLayoutParams().height = btnViewOrderSummary.getMeasuredHeight();
				}
				btnViewOrderSummary.requestLayout();
			}

			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
							: (int) (targetHeight * interpolatedTime);
					v.requestLayout();

				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			a.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					mScrollHeightChanging = true;

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					mScrollHeightChanging = false;
					rootScrollView.smoothScrollTo(0, rootScrollView.getHeight());
				}
			});

			a.setDuration(ANIMATION_DURATION_IN_MILLIS);
			v.startAnimation(a);
		}
	}

	/**
	 * Shrinks the view from its current measured height toward 0 over 300 ms; its visibility is
	 * left as it is.
	 */
	private void hideContainer(final View v) {
		if (v != null) {
			final int initialHeight = v.getMeasuredHeight();
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					if (interpolatedTime != 1) {
						v.getLayoutParams().height = initialHeight
								- (int) (initialHeight * interpolatedTime);
						v.requestLayout();

					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};

			a.setDuration(ANIMATION_DURATION_IN_MILLIS);
			v.startAnimation(a);
		}
	}

	/**
	 * Pins the summary button, shrinks the view and sets it GONE on the final frame. When done it
	 * scrolls to the top and moves the rating container to the position the current rating calls
	 * for.
	 */
	private void animateCollapseContainer(final View v) {
		if (v != null) {

			if (btnViewOrderSummary != null) {

				if (btnViewOrderSummaryHeight > 0) {
					btnViewOrderSummary.getLayoutParams().height = btnViewOrderSummaryHeight;
				} else {
					btnViewOrderSummary.getLayoutParams().height = btnViewOrderSummary.getMeasuredHeight();
				}
				btnViewOrderSummary.requestLayout();
			}

			final int initialHeight = v.getMeasuredHeight();
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					if (interpolatedTime == 1) {
						v.setVisibility(View.GONE);
					} else {
						v.getLayoutParams().height = initialHeight
								- (int) (initialHeight * interpolatedTime);
						v.requestLayout();

					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			a.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					rootScrollView.smoothScrollTo(0, 0);

					try {
						// No rating yet, or above 3, puts the container back at 0; otherwise it
						// repeats the capped upward move from animateRatingBar.
						if (mRatingValue > 3 || mRatingValue == 0) {
							if (ratingContainerTranslateY > 0) {
								rateOrderScreen
										.animate()
										.translationY(0)
										.setDuration(
												2 * ANIMATION_DURATION_IN_MILLIS)
										.setInterpolator(
												new AccelerateDecelerateInterpolator());
							}
						} else {
							// 1 or 2 or 3 star ratings case
							final int totalTranslate = ratingContainerTranslateY;
							int extraTranslate = totalTranslate;
							if (needHelpSubContainer.getVisibility() == View.VISIBLE) {
								extraTranslate = Math.max(totalTranslate,
										needHelpSubContainer.getHeight());
							}

							// don't translate more than the buffer
							// padding for center.
							extraTranslate = Math.min(extraTranslate,
									Math.abs(mBufferPaddingForCenter));

							if (extraTranslate > 0) {
								extraTranslate = Math
										.min(totalTranslate,
												Math.abs(mBufferPaddingForCenter));
							} else {
								extraTranslate = 0;
							}

							if (extraTranslate > 0) {
								rateOrderScreen
										.animate()
										.translationY(-extraTranslate)
										.setDuration(
												2 * ANIMATION_DURATION_IN_MILLIS)
										.setInterpolator(
												new AccelerateDecelerateInterpolator());
							}
						}
					} catch (Throwable t) {
						CrashReporter.logException(t);
					}
				}
			});

			a.setDuration(ANIMATION_DURATION_IN_MILLIS);
			v.startAnimation(a);
		}
	}

	// For optimal view heights
	private void adjustScrollViewHeight(int availableHeight, long delayInMillis) {
		ZUtil.ZLog("test", "in adjustScrollViewHeight()");
		if (prefs == null) {
			prefs = mActivity.getSharedPreferences(
					"application_settings",
					Context.MODE_PRIVATE);
		}
		final int actionBarHeight = (int) getResources().getDimension(
				R.dimen.actionbar_primary_height);
		final int statusBarCalculatedHeight = prefs
				.getInt("statusBarHeight", 0);
		if (rootScrollView != null) {
			if (statusBarCalculatedHeight >= 0) {
				rootScrollView.getLayoutParams().height = availableHeight
						- actionBarHeight - statusBarCalculatedHeight;
				if (mScrollHeightChanging) {
					rootScrollView.smoothScrollTo(0, rootScrollView.getHeight());
				}
			}

			final int finalAvailableHeight = availableHeight;
			rootScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						if ((finalAvailableHeight - actionBarHeight - statusBarCalculatedHeight) != rootScrollView
								.getLayoutParams().height) {
							rootScrollView.getLayoutParams().height = finalAvailableHeight
									- actionBarHeight
									- statusBarCalculatedHeight;
							rootScrollView.requestLayout();

							if (mScrollHeightChanging) {
								rootScrollView.smoothScrollTo(0,
										rootScrollView.getHeight());
							}
						}
					}
				}
			}, delayInMillis);
		}
	}

	// Permission

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ZUtil.ZLog("call", "onRequestPermissionsResult in RateOrderFragment: " + requestCode);
		// Case 6 is the call-permission request; on grant the stored caller places the call, and
		// on denial the helper's permission dialog is shown with the same code.
		switch (requestCode) {
			case 6: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					ZUtil.ZLog("call", "Granted Call Permission in RateOrderFragment");
					// permission was granted, do the phone call
					if (zcaller != null) {
						callRestaurant();
					}
				} else {
					if (permissions.length > 0 && mActivity != null) {
						PermissionHelper.showPermissionDialog(mActivity,
								permissions[0],
								6, true, false,
								null);
						ZUtil.ZLog("call", "Denied Call Permission in RateOrderFragment");
					}
				}
				return;
			}
		}
	}

	@Override
	public boolean onFragmentResult(Bundle args) {
		return false;
	}

	/**
	 * Returns true, leaving the screen open, only when no flag allows dismissal. Otherwise the
	 * activity finishes with RESULT_OK and false is returned.
	 */
	@Override
	public boolean onBackPressed() {
		if (fromOrderingFlow || forceOptionalRating) {
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		} else if (isRatingOptional) {
			// Dismissing an optional rating tells the server and logs a dismissal event before
			// finishing.
			new RatingDismissedAsync(mActivity).startAsync(mTabId);
			AnalyticsTracker.sendEvent(JEvent.builder()
					.setAction("O2RatingPopupDismissed")
					.setLabel(mTabId)
					.build());
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		} else
			return true;
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button takes the same path as back, so mandatory ratings stay open.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Marker read in onActivityCreated; its presence makes a recreated fragment remove itself
		// instead of rebuilding.
		outState.putBoolean("savedState", true);
		super.onSaveInstanceState(outState);
	}
}
