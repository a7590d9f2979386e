package com.application.zomato.user;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.AsyncTask;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.CustomTabsLauncher;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppListener;
import com.application.zomato.collections.CollectionActivity;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.utils.UnfollowDialog;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.TextSpans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class UserPageFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ActionListener, AppListener,
								UploadListener, UserLifecycleEvent.Builder.Callback{
	
	public int userId;
	private final String uidKey, feedTypeTag;
	private String feedKey;
	LayoutInflater inflater;
	private PairCallback callbacks;
	private ViewGroup pageView;
	private ZomatoApp app;
	private View headerView;
	private View rootView;
	UploadListener followListener;
	UploadListener editListener;
	private GoogleApiClient apiClient;
	
	private int baseUnit;
	private AppCompatActivity activity;
	private int expandedHeight,scrollMax, collapseOffset;
	public UserProfile2 user;
	private SharedPreferences preferences;
	private int browserId;
	private boolean journeyLoaded;
	protected String primaryText;
	protected String secondaryText;
	boolean initLoaded;
	String positionText;
	SpannableString positionSpan;
	public interface PairCallback {
	    void onResult(String vanityUrl, String userName);
	}
	
	private void bindUserInfo(ArrayList<NewsFeedItem> sortedItems) {
		pageView.findViewById(R.id.infoview_user_info_container).setPadding(0,(baseUnit/20),0,0);
		((LinearLayout.LayoutParams) pageView.findViewById(R.id.infoview_user_info_container).getLayoutParams()).width = baseUnit;
		ImageView image = (ImageView)pageView.findViewById(R.id.infoview_user_image);
		image.getLayoutParams().height = baseUnit/4;
		image.getLayoutParams().width = baseUnit/4;
		try {
			// Both errors are logged and dropped, so a failed image load still lets the rest of
			// the profile bind.
			loadImageWithProgress(user.get_large_image(), image, "userlarge",baseUnit/4,baseUnit/4, false);
		} catch (OutOfMemoryError oOfM) {
			CrashReporter.logException(oOfM);
		}catch (Exception oOfM) {
			CrashReporter.logException(oOfM);
		}
		View userVerfified = pageView.findViewById(R.id.user_verified);
		View celebrity = pageView.findViewById(R.id.user_celebrity);
		if(user.isVerifiedUser()){
			userVerfified.setVisibility(View.VISIBLE);
			((FrameLayout.LayoutParams) userVerfified.getLayoutParams()).setMargins(0,0,(baseUnit/40),0);
			userVerfified.getLayoutParams().width= baseUnit/20;
			userVerfified.getLayoutParams().height= baseUnit/20;
		}else{
			pageView.findViewById(R.id.user_verified).setVisibility(View.GONE);
		}
		if(user.isCelebrity()){
			celebrity.setVisibility(View.VISIBLE);
			// A celebrity badge takes the place of the verified badge, so at most one of the two
			// is visible.
			userVerfified.setVisibility(View.GONE);
			((FrameLayout.LayoutParams) celebrity.getLayoutParams()).setMargins(0,0,(baseUnit/40),0);
			celebrity.getLayoutParams().width= baseUnit/20;
			celebrity.getLayoutParams().height= baseUnit/20;
		}else{
			pageView.findViewById(R.id.user_celebrity).setVisibility(View.GONE);
		}
		pageView.findViewById(R.id.infoview_user_share).setVisibility(View.VISIBLE); 
		((LinearLayout.LayoutParams) pageView.findViewById(R.id.infoview_user_image_container).getLayoutParams()).setMargins(baseUnit/10, 0, baseUnit/10, 0);
		
		// A stored uid of 0 means no signed-in user, and since user ids are expected to be
		// positive it matches no profile, so the follow or followed icon is shown.
		if (preferences.getInt("uid", 0) == user.getId()) {
			((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setText(getResources().getString(R.string.iconfont_edit));
		} else if (user.getFollowedByBrowser()) {
			((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setText(getResources().getString(R.string.iconfont_followed));
			((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setTextColor(getResources().getColor(R.color.color_green));
		} else {
			((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setText(getResources().getString(R.string.iconfont_follow));
			((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setTextColor(getResources().getColor(R.color.color_darkest_grey));
		}
		
		pageView.findViewById(R.id.infoview_user_follow_or_edit_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ZomatoHelper.hasAccessToken()){
					UserPageFragment.this.onFollowClicked(v);
				}else{
					ZomatoHelper.startZomatoActivity(false, activity);
				}

			}
		});
		
		TextView userName = (TextView)pageView.findViewById(R.id.infoview_user_name);
		userName.setText(user.get_name());
		pageView.findViewById(R.id.infoview_user_name).setPadding(baseUnit/20, baseUnit/40, baseUnit/20, 0);
		
		((TextView) pageView.findViewById(R.id.textViewLevelText)).setAllCaps(true);
		// The container is shown if either link is present, and the website link wins over the
		// blog link when both exist.
		if(user.getBlogLink()!=null && user.getBlogLink().length() > 0 || user.getWebsiteLink()!=null && user.getWebsiteLink().length() > 0){

			RelativeLayout blogContainer = (RelativeLayout) pageView.findViewById(R.id.blog_url_container);
			blogContainer.setVisibility(View.VISIBLE);
			blogContainer.setPadding(baseUnit/20, baseUnit/80, baseUnit/20, 0);
			final TextView blogUrl = (TextView) pageView.findViewById(R.id.blog_url);
			if(user.getWebsiteLink() !=null && user.getWebsiteLink().length() > 0 ){
				 final SpannableString linkText = new SpannableString(user.getWebsiteLink());
				linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
				blogUrl.setText(linkText);

				blogUrl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String url = linkText.toString();
						if (TextUtils2.isNullOrBlank(url))
							return;
						CustomTabsLauncher.openUrl(url, activity, null);
					}
				});
			}else if(user.getBlogLink()!=null && user.getBlogLink().length() > 0 ){
				final SpannableString linkText = new SpannableString(user.getBlogLink());
				linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
				blogUrl.setText(linkText);

				blogUrl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String url = linkText.toString();
						if (TextUtils2.isNullOrBlank(url))
							return;
						CustomTabsLauncher.openUrl(url, activity, null);
					}
				});
			}

		}else{
			pageView.findViewById(R.id.blog_url_container).setVisibility(View.GONE);
		}
		
		TextView userLocation = (TextView)pageView.findViewById(R.id.user_location);
		// Only the profile owner can tap the location, because that tap opens the profile editor.
		userLocation.setEnabled(user.getId() == preferences.getInt("uid", 0));
		userLocation.setVisibility(View.VISIBLE);

		// A city of one character or less becomes a single space, and that length of one is what
		// later marks the location text as empty.
		String locationStr = user.get_city().length() > 1 ? user.get_city() : " ";
		if(user.getId() != preferences.getInt("uid", 0)
				&& user.isFollowingBack())
		{
			// When there is no city, only the "follows you" text is shown, so no leading separator
			// appears.
			locationStr = locationStr.length() > 1 ? locationStr + " / " + activity.getString(R.string.follows_you)
					: activity.getString(R.string.follows_you);
		}
		// A text of length one or less can only be the placeholder space, so the view is hidden
		// instead of showing blank text.
		if(locationStr.length() > 1) userLocation.setText(locationStr);
		else userLocation.setVisibility(View.GONE);
		userLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(user.getId() == preferences.getInt("uid", 0)){
					if(ZomatoHelper.hasAccessToken()){
						openEditProfile();
					}else{
						ZomatoHelper.startZomatoActivity(false, activity);
					}
				}
				
			}
		});
		try{
			// The colour resource is read as a state list so the text colour can follow the
			// enabled state set above.
			XmlResourceParser xrp = getResources().getXml(R.color.z_grey_light_color);
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			userLocation.setTextColor(csl);
		}catch (Exception e){
			CrashReporter.logException(e);
		}
		TextView userBio = (TextView)pageView.findViewById(R.id.user_bio);
		String bio = user.getBio();
		if(bio != null && bio.length() > 0){
			userBio.setVisibility(View.VISIBLE);
			userBio.setText(bio);
		}else{
			userBio.setVisibility(View.GONE);
		}
		View userExpertiseContainer = pageView.findViewById(R.id.user_expertise_container_parent);
		pageView.findViewById(R.id.user_expertise_text).setPadding(baseUnit/80, 0, 0, 0);
		userExpertiseContainer.setPadding(baseUnit/20, baseUnit/40, baseUnit/20,baseUnit/40);
		((RelativeLayout.LayoutParams) pageView.findViewById(R.id.user_expertise_container).getLayoutParams()).setMargins(0, baseUnit/80, 0, 0);
		if(user.getExpertise() != null && !user.getExpertise().isEmpty()){

			userExpertiseContainer.setVisibility(View.VISIBLE);
			pageView.findViewById(R.id.expertise_line1).setVisibility(View.VISIBLE);
			addExpertiseTags(user.getExpertise());
			userExpertiseContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openUserStats(user.getId());
					trackTap("tapped_foodie_level","","");
				}
			});
			
		}else{
			userExpertiseContainer.setVisibility(View.GONE);
			pageView.findViewById(R.id.expertise_line1).setVisibility(View.GONE);
		}
		HashMap<String, String> positionString = new HashMap<>();
		ArrayList<String> expertiseArray = new ArrayList<>();
		// expertiseArray is created empty just above, so this branch is never taken and the
		// network position text below is always the one used.
		if(expertiseArray.size() > 0 ){
			positionText = activity.getResources().getString(R.string.position_in, 100, "");
			positionSpan = new SpannableString(positionText);
		}else{
			if(userId != browserId){
				((TextView) pageView.findViewById(R.id.textViewLevelText)).setVisibility(View.GONE);
			}
			positionText = activity.getResources().getString(R.string.position_in, user.getNetworkPosition(), activity.getResources().getString(R.string.network));
			positionSpan = new SpannableString(positionText);
		}
		((TextView) pageView.findViewById(R.id.textViewLevelText)).setText(positionSpan);	
		bindStats();
		pageView.findViewById(R.id.user_stat_container_followers).getLayoutParams().width = baseUnit/4;
		pageView.findViewById(R.id.user_stat_container_beenthere).getLayoutParams().width = baseUnit/4;
		pageView.findViewById(R.id.user_stat_container_collections).getLayoutParams().width = baseUnit/4;
		bindStatCounts();
		
		pageView.findViewById(R.id.textViewLevelText).setPadding(baseUnit/20, baseUnit/40, baseUnit/20, baseUnit/40);
		pageView.findViewById(R.id.foodie_level_container).setPadding(0, 0, 0, baseUnit/40);
		// The callback receives the vanity URL and name once the profile has been bound.
		if(callbacks!=null){
	    	callbacks.onResult(getUser().getVanityUrl(), getUser().get_name());
	    }
		pageView.findViewById(R.id.progress_bar_container).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openUserStats(user.getId());
				
			}
		});
		// The listener on progress_bar_container is set again further down, so only that last
		// listener stays in effect.
		pageView.findViewById(R.id.stats_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (user != null) {
					openUserStats(user.getId());
					trackTap("tapped_foodie_level","","");
				}
			}
		});
		pageView.findViewById(R.id.progress_bar_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (user != null) {
					openUserStats(user.getId());
				}
			}
		});
		
		LinearLayout headerLayout = (LinearLayout) rootView.findViewById(R.id.dineline_header_container);
		// The page view is added only when the container is empty, so binding again does not
		// attach the same view a second time.
		if(headerLayout != null && headerLayout.getChildCount() == 0)headerLayout.addView(pageView);
		LinearLayout dinelineLayout = (LinearLayout) rootView.findViewById(R.id.dineline_header_container);
		// The header is measured at most baseUnit wide and with unbounded height, so
		// getMeasuredHeight returns the full natural height of the user info rather than a height
		// clipped to the screen.
		dinelineLayout.measure(View.MeasureSpec.makeMeasureSpec(baseUnit,View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		int height = dinelineLayout.getMeasuredHeight();
		((LinearLayout.LayoutParams) rootView.findViewById(R.id.dineline_header_container).getLayoutParams()).width = baseUnit;
		// Header height is the measured user info plus the tab bar
		expandedHeight = (int) getResources().getDimension(R.dimen.tab_height)+ height;
		// scrollMax is the same sum as expandedHeight, so collapseOffset is minus the measured
		// user info height; for example, a 48 px tab bar and 400 px of info give -448 + 48 = -400,
		// which keeps the tab bar on screen when the header is fully collapsed.
		scrollMax = (int) getResources().getDimension(R.dimen.tab_height) + height;
		// Changing the tab_height dimension moves expandedHeight, scrollMax and this offset
		// together, so all three should be derived from the same value.
		collapseOffset = -scrollMax + ((int) getResources().getDimension(R.dimen.tab_height));
		headerView.getLayoutParams().height = expandedHeight;
	}

	/**
	 * Level text, number and colours come from the loaded user; the level number shown is at least
	 * 1.
	 */
	private void bindStats(){
		((TextView) pageView.findViewById(R.id.stat_level_text)).setText(user.getLevel().toUpperCase(Locale.getDefault()));
		((TextView) pageView.findViewById(R.id.stat_level)).setText(String.valueOf(Math.max(user.getLevelNum(), 1)));
		// The level colour is a hex string without '#', and a missing or malformed value leaves
		// the default colours in place.
		try{
			((TextView) pageView.findViewById(R.id.stats_icon)).setTextColor(Color.parseColor("#"+user.getLevelColor()));
			((TextView) pageView.findViewById(R.id.stats_proceed)).setTextColor(Color.parseColor("#"+user.getLevelColor()));
			((TextView) pageView.findViewById(R.id.stat_level)).setTextColor(Color.parseColor("#"+user.getLevelColor()));
			((TextView) pageView.findViewById(R.id.stat_level_text)).setTextColor(Color.parseColor("#"+user.getLevelColor()));
		}catch (Exception ignore){  }

	}

	/**
	 * Padding is applied before the guard, so the stat layout stays the same even when there is no
	 * valid user to show.
	 */
	public void bindStatCounts(){
		pageView.findViewById(R.id.user_stat_container_followers).setPadding(baseUnit/80, baseUnit/40, baseUnit/80, baseUnit/40);
		pageView.findViewById(R.id.user_stat_container_beenthere).setPadding(baseUnit/80, baseUnit/40, baseUnit/80, baseUnit/40);
		pageView.findViewById(R.id.user_stat_container_collections).setPadding(baseUnit/80, baseUnit/40, baseUnit/80, baseUnit/40);
		// An unloaded user or an id of zero or less skips the counts and leaves the click
		// listeners unset.
		if (user == null || 
				user.getId() <= 0 ||
				pageView == null)
			return;
		int followers = user.getFollowersCount();
		int beenthere = user.getBeenThereCount();
		int collections = user.getCollectionCount();
		
		TextView tv = (TextView)pageView.findViewById(R.id.user_stat_count_followers);
		tv.setText(followers + "");
		// A count of exactly 1 takes the singular label; 0 and anything above 1 take the plural.
		if(followers == 1) ((TextView) pageView.findViewById(R.id.user_stat_text_followers)).setText(activity.getResources().getString(R.string.follower).toLowerCase(Locale.getDefault()));
		else ((TextView) pageView.findViewById(R.id.user_stat_text_followers)).setText(activity.getResources().getString(R.string.followers).toLowerCase(Locale.getDefault()));
				
		tv = (TextView)pageView.findViewById(R.id.user_stat_count_beenthere);
		tv.setText(beenthere + "");
		((TextView) pageView.findViewById(R.id.user_stat_text_beenthere)).setText(activity.getResources().getString(R.string.text_beenthere).toLowerCase(Locale.getDefault()));
		
		tv = (TextView)pageView.findViewById(R.id.user_stat_count_collections);
		tv.setText(collections + "");
		if(collections == 1) ((TextView) pageView.findViewById(R.id.user_stat_text_collections)).setText(activity.getResources().getString(R.string.Collection_singular).toLowerCase(Locale.getDefault()));
		else ((TextView)pageView.findViewById(R.id.user_stat_text_collections)).setText(activity.getResources().getString(R.string.Collections).toLowerCase(Locale.getDefault()));
		
		pageView.findViewById(R.id.user_stat_container_followers).setOnClickListener(this);
		pageView.findViewById(R.id.user_stat_container_beenthere).setOnClickListener(this);
		pageView.findViewById(R.id.user_stat_container_collections).setOnClickListener(this);
	}
	

	/**
	 * Clears the loaded flag before starting, so journey loading is shown as unfinished until the
	 * task runs.
	 */
	public void startLoading(ListView dineList){
    	journeyLoaded = false;
		// The list must sit directly inside a RelativeLayout that holds the progress view, or this
		// cast fails.
		View progress = ((RelativeLayout)dineList.getParent()).findViewById(R.id.dineline_tab_progress_container);
		
		try{
			// The thread pool lets this load run alongside other AsyncTasks instead of queueing
			// behind them on the serial executor.
			new LoadJourneyTask(dineList, progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}catch (Throwable e) {
			CrashReporter.logException(e);
		}
	}

	
	/**
	 * There are three cases: a signed-out viewer is sent to sign in, another user's profile is
	 * followed or unfollowed, and the viewer's own profile opens the editor.
	 */
	public void onFollowClicked(View view){
		// A stored uid of 0 means no one is signed in.
		if (preferences.getInt("uid", 0) == 0) {
			final Intent intent = new Intent(activity, ZomatoActivity.class);
			intent.putExtra("REQUEST_CODE", 200);
			activity.startActivityForResult(intent, 200);
		}else if(userId != preferences.getInt("uid", 0) && !user.getFollowStatus()) {
			
			// The action name is chosen before any state changes, so the tap logged below reflects
			// what the user asked for, even if the unfollow dialog is later cancelled.
			String action = user.getFollowedByBrowser() ? 
					"unfollow_foodie" : "follow_foodie";

			if(!user.getFollowedByBrowser()) {
				// Following needs no confirmation and the icon changes at once, without waiting
				// for the upload to finish.
				UploadManager3.followUser(user.getId(), user.getFollowedByBrowser() ? 0 : 1);
				((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setText(activity.getString(R.string.iconfont_followed));
				((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setTextColor(getResources().getColor(R.color.color_green));
			} else {
				UnfollowDialog.showUnfollowDialog(activity, new UnfollowDialog.UnfollowListener() {
					@Override
					public void onUnfollowConfirmed(ZCustomDialog dialog) {

						dialog.dismiss();
						user.setFollowStatus(false);
						// The follow flag is read again here, so the value sent depends on
						// getFollowedByBrowser at the moment of confirmation.
						UploadManager3.followUser(user.getId(), user.getFollowedByBrowser() ? 0 : 1);
						trackTap("unfollow_foodie_dialog_confirm","","");
						((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setText(activity.getString(R.string.iconfont_follow));
						((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setTextColor(getResources().getColor(R.color.color_text_grey));
					}

					@Override
					public void onUnfollowCancelled(ZCustomDialog dialog) {

						dialog.cancel();
						trackTap("unfollow_foodie_dialog_cancel","","");
					}
				});
			}
			trackTap(action,"","");
		}else if(preferences.getInt("uid", 0) == userId && user != null){
			openEditProfile();
		}
	}

	
	@Override
	public void onClick(View v) {
		// Only the stat containers lead anywhere; any other view id logs a tap with an empty
		// action.
		if(v != null){
			String action = "";
			switch(v.getId()){
			case R.id.user_stat_container_followers:
				Intent intentUserLists = new Intent(activity, UserListsPage.class);
				intentUserLists.putExtra("USERID", userId);
				intentUserLists.putExtra("user_name", user.get_name());
				intentUserLists.putExtra("mType", "network_lists");
				intentUserLists.putExtra("followers_count", user.getFollowersCount());
				intentUserLists.putExtra("following_count", user.getFollowCount());
				startActivity(intentUserLists);
				action = "tapped_followers";
				break;
				
			case R.id.user_stat_container_beenthere:
				Intent intentBeenThere = new Intent(activity, UserBeenThere.class);
				intentBeenThere.putExtra("user_id", userId);
				startActivity(intentBeenThere);
				action = "tapped_been_there";
				break;
				
			case R.id.user_stat_container_collections:
				Intent intent = new Intent(activity,CollectionActivity.class);
				// For the viewer's own profile the collection type is "me" and no user id is
				// passed.
				if(userId == browserId) intent.putExtra("COLLECTION_TYPE", "me");
				else{
					intent.putExtra("USER_ID", Integer.toString(userId));
					intent.putExtra("COLLECTION_TYPE", "user");
				}
				intent.putExtra("source", "user_page");
				startActivity(intent);
				action = "tapped_collections";
				break;
			}			
			trackTap(action,"","");
		}
	}


    /**
     * Starts or ends app indexing for this profile's view action; nothing happens without index
     * data or a built action, and any failure is only logged.
     */
    private void updateAppIndex(boolean start){
		try {
			if (user != null && user.getAppIndexData() != null) {
				Action viewAction = TextSpans.buildViewAction(user.getAppIndexData());
				if (viewAction != null) {
					if (start)
						AppIndex.AppIndexApi.start(apiClient, viewAction);
					else
						AppIndex.AppIndexApi.end(apiClient, viewAction);
				}
			}
		} catch (Throwable e) {
			CrashReporter.logException(e);
		}
	}
    
}
