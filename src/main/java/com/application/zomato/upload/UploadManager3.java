/*
 * Static hub that turns user actions on reviews, photos, likes, comments, follows, ratings,
 * bookmarks, collections and the profile into background server calls or local draft writes, and
 * sends every outcome to registered UploadListener objects. Most public entry points first call
 * notifyListenersWithData so screens can react at once, then start one of the nested AsyncTask
 * classes on the shared thread pool, and often log an analytics event. Each task keeps its inputs
 * in fields and calls ApiClient or the local cache on a worker thread. Its onPostExecute then runs
 * on the main thread and calls notifyListeners with an action code and a success flag, usually
 * taken from the "failed" marker in slot 0 of the response array. init must run before any call
 * that reads appPrefs or appContext, since both stay null until then. Review and photo uploads are
 * handed to UploadService, and their ids are tracked in two static lists while they run.
 */
package com.application.zomato.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.app.ApiClient;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.cache.DbCacheThree;
import com.application.zomato.data.FeedEntry;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.ProfileImage;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.data.TokenValidity;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.user.SavedReviews;
import com.application.zomato.user.UserStatsModel;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.network.NetworkConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;
import com.zomato.location.DeviceUtils;
import com.zomato.model.Comment;
import com.zomato.model.Comment2;
import com.zomato.model.Photo2;
import com.zomato.model.Rating;
import com.zomato.model.Review2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadManager3 {
	/**
	 * Preferences file opened in init; almost every notification reads the current user's "uid"
	 * from it, with 0 when no uid is stored.
	 */
	private static SharedPreferences appPrefs;
	/**
	 * Application-wide context captured by init and used for toasts, resources, analytics and
	 * every ApiClient call made by the tasks.
	 */
	public static Context appContext;
	/**
	 * Set only when init receives the application object itself; otherwise it stays null and
	 * addListener never clears the image caches.
	 */
	private static ZomatoApp zomatoApp;
	/**
	 * Holds the SessionData.status value of each review upload in progress, which
	 * isReviewUploading looks up; entries are removed by value in onReviewUploadFinished.
	 */
	private static List<Integer> reviewUploadIds = new ArrayList<Integer>();
	/**
	 * Holds the group id of each photo upload in progress, added in addPhotoUpload and removed by
	 * value in onPhotoUploadFinished.
	 */
	private static List<Integer> photoUploadIds = new ArrayList<Integer>();
	/**
	 * Weak references let a registered screen be garbage collected without unregistering. The
	 * copy-on-write list lets the notify loops iterate over a snapshot, so a listener that adds or
	 * removes listeners inside its callback does not disturb the loop.
	 */
	private static CopyOnWriteArrayList<WeakReference<UploadListener>> listeners = new CopyOnWriteArrayList<WeakReference<UploadListener>>();

	/**
	 * Must be called once before the other methods; it stores the context, opens the preferences,
	 * and keeps the application object only when the context is one.
	 */
	public static void init(Context context) {
		appContext = context;
		appPrefs = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
		if(context instanceof ZomatoApp)
			zomatoApp = (ZomatoApp)context;
	}
	
	/**
	 * Walks from the end so that removing index i never shifts an entry that has not been checked
	 * yet; returns whether anything was dropped, a value its callers here ignore.
	 */
	private static boolean pruneListeners() {
		boolean pruned = false;
		for(int i = listeners.size() - 1; i >= 0; i--) {
			if(listeners.get(i).get() == null) {
				listeners.remove(i);
				pruned = true;
			}
		}
		return pruned;
	}
	
	/**
	 * Drops dead references before adding the new one, so the list does not grow with entries
	 * whose screens are gone; the memory check then runs on every registration.
	 */
	public static void addListener(UploadListener listener) {
		pruneListeners();
		listeners.add(new WeakReference<UploadListener>(listener));
		
		long allocate = Debug.getNativeHeapAllocatedSize();
		long max = Runtime.getRuntime().maxMemory();
		// The ratio compares native heap in use with the Java heap limit; for example 180 MB
		// allocated against a 256 MB maximum gives about 0.703, which is above 0.7 and triggers
		// the cache clearing below.
		double usage = (double) allocate / (double) max;
		
		// free the image caches when native heap usage runs high
		if(usage > 0.7 && zomatoApp != null) {
			// Each cache is null-checked on its own, so a missing cache does not stop the others
			// from being cleared.
			if(zomatoApp.bitmapCache != null)
				zomatoApp.bitmapCache.clear();
			if(zomatoApp.secondaryBitmapCache != null)
				zomatoApp.secondaryBitmapCache.clear();
			if(zomatoApp.markerIconCache != null)
				zomatoApp.markerIconCache.clear();
		}
	}
	
	/**
	 * Prunes first so every entry still present has a live referent at that moment, then compares
	 * with equals and removes every match; a listener added twice is removed entirely.
	 */
	public static void removeListener(UploadListener listener) {
		pruneListeners();
		for(int i = listeners.size() - 1; i >= 0; i--) {
			if(listeners.get(i).get().equals(listener))
				listeners.remove(i);
		}
	}
	
	/**
	 * True only between addReviewUpload and onReviewUploadFinished for the same status value.
	 */
	public static boolean isReviewUploading(int uploadId) {
		return reviewUploadIds.contains(uploadId);
	}
	
	/**
	 * Called when an upload starts; records the status value and sends code 100 with the
	 * SessionData so screens can show the pending review before the service finishes.
	 */
	protected static void addReviewUpload(SessionData sessionData) {
		reviewUploadIds.add(Integer.valueOf(sessionData.status));
		notifyListenersWithData(100, appPrefs.getInt("uid", 0), "", sessionData);
	}
	
	/**
	 * Runs with the service's outcome for a review upload. On success it updates the
	 * recently-viewed cache, deletes the saved draft and its stats row; on failure it may keep the
	 * review as a draft. In both cases it then clears the in-progress id and tells listeners,
	 * using the SessionData kind as the action code.
	 */
	protected static void onReviewUploadFinished(SessionData reviewObject, Object object, Boolean result) {
		if(result) {
			// The second element 1 tells RecentlyViewedUpdater to mark this restaurant as having
			// the user's review; rank is used as the restaurant id here.
			new RecentlyViewedUpdater().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{reviewObject.rank, 1});
			SavedReviews.removeDraft((long) reviewObject.rank);
			// Request code 1523 makes ReviewSubmitter delete the stats row by id, which it does
			// only when rank is positive.
			submitReview(reviewObject.rank, (UserStatsModel) null, 1523);
		} else {
			// On failure only kinds 100 and 101 are saved through DraftSaver; a failed upload of
			// any other kind leaves no local draft.
			if(reviewObject.kind == 101 || reviewObject.kind == 100)
				new DraftSaver().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SessionData[]{reviewObject});
		}
		// Integer.valueOf makes the list call remove(Object) and drop the matching id; passing the
		// raw int would call remove(int) and drop whatever sits at that index.
		if(reviewUploadIds.contains(reviewObject.status))
			reviewUploadIds.remove(Integer.valueOf(reviewObject.status));
		// Listeners get rank as the id and the status value in the position slot, matching what
		// addReviewUpload stored.
		notifyListeners(reviewObject.kind, AppPrefs.getPreferences().getInt("uid", 0), reviewObject.rank, object, reviewObject.status, result.booleanValue(), "");
	}
	
	/**
	 * Hands the review to UploadService through an intent extra; type 1 marks a review, while
	 * queuePhotoUpload uses 3 for a photo group. The object goes in with putSerializable, so it
	 * must be Serializable.
	 */
	public static void queueReviewUpload(SessionData reviewObject, Activity activity) {
		Intent uploadIntent = new Intent(activity, UploadService.class);
		Bundle extras = new Bundle();
		extras.putSerializable("EXTRA_UPLOAD_OBJECT", reviewObject);
		extras.putInt("EXTRA_UPLOAD_TYPE", 1);
		uploadIntent.putExtras(extras);
		activity.startService(uploadIntent);
		AnalyticsTracker.sendEvent(appContext, "Add", "ReviewAdd", "");
	}
	
	/**
	 * Sends the immediate update with the review id first, then starts ReviewLikeTask, which
	 * reports again with the server outcome. Codes 103 and 104 select thank and unthank; any other
	 * code gives an empty analytics event name and sends no action field.
	 */
	public static void thankReview(int reviewId, int actionType, String extraId) {
		notifyListenersWithData(actionType, reviewId, "", null);
		new ReviewLikeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reviewId, actionType, extraId);
		// Analytics errors are caught and discarded here, after the task has already been started.
		try {
			String eventName = "";
			if(actionType == 103) {
				eventName = "ReviewThank";
			} else if(actionType == 104) {
				eventName = "ReviewUnthank";
			}
			AnalyticsTracker.sendEvent(appContext, "Engage", eventName, "");
		} catch(Exception e) {}
	}
	
	/**
	 * True only between addPhotoUpload and onPhotoUploadFinished for the same group id.
	 */
	public static boolean isPhotoUploading(int uploadId) {
		return photoUploadIds.contains(uploadId);
	}
	
	/**
	 * Records the group id and sends code 200 with the SessionGroup so screens can show photos
	 * that are still uploading.
	 */
	protected static void addPhotoUpload(SessionGroup sessionGroup) {
		photoUploadIds.add(Integer.valueOf(sessionGroup.getGroupId()));
		notifyListenersWithData(200, appPrefs.getInt("uid", 0), "", sessionGroup);
	}
	
	/**
	 * Clears the in-progress id by value and reports code 200 with the group's limit as the id,
	 * the uploaded photos as the object and the group id in the position slot.
	 */
	protected static void onPhotoUploadFinished(SessionGroup sessionGroup, ArrayList<Photo2> photoResult, Boolean result) {
		if(photoUploadIds.contains(sessionGroup.getGroupId()))
			photoUploadIds.remove(Integer.valueOf(sessionGroup.getGroupId()));
		notifyListeners(200, appPrefs.getInt("uid", 0), sessionGroup.getLimit(), photoResult, sessionGroup.getGroupId(), result.booleanValue(), "");
	}
	
	/**
	 * Same hand-off as queueReviewUpload, but with upload type 3 and the whole SessionGroup as the
	 * extra.
	 */
	public static void queuePhotoUpload(SessionGroup sessionGroup, Activity activity) {
		Intent uploadIntent = new Intent(activity, UploadService.class);
		Bundle extras = new Bundle();
		extras.putSerializable("EXTRA_UPLOAD_OBJECT", sessionGroup);
		extras.putInt("EXTRA_UPLOAD_TYPE", 3);
		uploadIntent.putExtras(extras);
		activity.startService(uploadIntent);
		AnalyticsTracker.sendEvent(appContext, "Add", "PhotoAdd", "");
	}
	
	/**
	 * The photo id travels in the text slot of the immediate update, with 0 as the numeric id;
	 * codes 203 and 204 select like and unlike in PhotoLikeTask.
	 */
	public static void likePhoto(String photoId, int actionType, String extraId) {
		notifyListenersWithData(actionType, 0, photoId, null);
		new PhotoLikeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photoId, actionType, extraId);
		try {
			String eventName = "";
			if(actionType == 203) {
				eventName = "PhotoLike";
			} else if(actionType == 204) {
				eventName = "PhotoUnlike";
			}
			AnalyticsTracker.sendEvent(appContext, "Engage", eventName, "");
		} catch(Exception e) {}
	}
	
	/**
	 * Same pattern as likePhoto for expert stories, with codes 150 and 151; the first argument is
	 * sent as the story's entity id.
	 */
	public static void likeExpertStory(String photoId, int actionType) {
		notifyListenersWithData(actionType, 0, photoId, null);
		new ExpertStoryLikeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photoId, actionType);
		try {
			String eventName = "";
			if(actionType == 150) {
				eventName = "ExpertStoryLike";
			} else if(actionType == 151) {
				eventName = "ExpertStoryUnlike";
			}
			AnalyticsTracker.sendEvent(appContext, "Engage", eventName, "");
		} catch(Exception e) {}
	}
	
	/**
	 * Only relays the profile to listeners; no request is made.
	 */
	public static void notifyUserUpdated(int userId, UserProfile2 userProfile, int actionType) {
		notifyListenersWithData(actionType, userId, "", userProfile);
	}
	
	/**
	 * No immediate notification; listeners hear code 1002 when ProfilePictureRemover finishes.
	 */
	public static void removeProfilePicture() {
		new ProfilePictureRemover().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		AnalyticsTracker.sendEvent(appContext, "update", "RemoveProfilePicture", "");
	}
	
	/**
	 * params must hold six strings in the order name, mobile, bio, city, city id and vanity url,
	 * which ProfileUpdater reads by index; listeners hear code 1001 at the end.
	 */
	public static void updateProfile(String[] params) {
		new ProfileUpdater().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		AnalyticsTracker.sendEvent(appContext, "update", "Profile", "");
	}
	
	/**
	 * The path must point to a readable image file; ProfilePictureUploader reports code 1002, the
	 * same code used by removeProfilePicture.
	 */
	public static void updateProfilePicture(String path) {
		new ProfilePictureUploader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{path});
		AnalyticsTracker.sendEvent(appContext, "update", "ProfilePicture", "");
	}

	/**
	 * uniqueID travels to ReviewCommentTask as its position and comes back as the status string of
	 * the code 800 notification, letting the caller match the reply to its pending comment.
	 */
	public static void commentReview(int reviewId, String commentText, int uniqueID) {
		new ReviewCommentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reviewId, commentText, uniqueID);
		AnalyticsTracker.sendEvent(appContext, "Engage", "ReviewComment", "");
	}

	/**
	 * No analytics event and no immediate update; ReviewReplyTask reports code 803.
	 */
	public static void replyToComment(int reviewId, String replyText, int position) {
		new ReviewReplyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reviewId, replyText, position);
	}

	/**
	 * The position is turned into a string here because PhotoCommentTask parses it back with
	 * Integer.parseInt.
	 */
	public static void commentPhoto(Comment2 commentText,int position,String photoId) {
		new PhotoCommentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commentText,position+"",photoId);
		AnalyticsTracker.sendEvent(appContext, "Engage", "PhotoComment", "");
	}
	
	/**
	 * The map is attached as tags to the comment the server returns, and only on success.
	 */
	public static void commentExpertStory(String entityId, String commentText, HashMap<Integer,String> map) {
		new ExpertCommentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entityId, commentText, map);
		AnalyticsTracker.sendEvent(appContext, "Engage", "ExpertComment", "");
	}	
	
	/**
	 * resId is converted to a string because PhotoEditTask takes only String parameters.
	 */
	public static void editPhoto(String photoId, String caption, int resId, String tags) {
		new PhotoEditTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{photoId, caption, String.valueOf(resId), tags});
	}
	
	/**
	 * Calls onUploadUpdate on each live listener in registration order; dead references are
	 * skipped here and are removed only by addListener or removeListener. It runs on the caller's
	 * thread, which for the tasks in this class is the main thread through onPostExecute.
	 */
	public static void notifyListeners(int actionType, int uid, int id, Object object, int pos, boolean result, String status) {
		for(WeakReference<UploadListener> listener : listeners) {
			UploadListener listenerObj = listener.get();
			if(listenerObj != null)
				listenerObj.onUploadUpdate(actionType, uid, id, object, pos, result, status);
		}
	}

	/**
	 * Expects object[0] to be a status string and object[1] a message; it toasts the message and
	 * sends code 102 with the review id in the position slot and the list position as the status
	 * string. Only on "success" does it clear the has-my-review flag in the recently-viewed cache,
	 * which is what the second element 0 means.
	 */
	private static void onReviewDeleted(int reviewId, Object[] object, int resId, Review2 review, int pos) {
		Toast.makeText(appContext, (String) object[1], Toast.LENGTH_SHORT).show();
		notifyListeners(102, appPrefs.getInt("uid", 0), resId, review, reviewId, object[0].equals("success"), ""+pos);
		if(object[0].equals("success"))
			new RecentlyViewedUpdater().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{resId, 0});
	}
	
	/**
	 * The immediate code 102 carries the restaurant id as its id and the review id as text; the
	 * final code 102 comes from onReviewDeleted.
	 */
	public static void deleteReview(int reviewId, int restaurantId, int position, Review2 review) {
		notifyListenersWithData(102, restaurantId, Integer.toString(reviewId), review);
		new ReviewDeleteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reviewId, restaurantId, position, review);
		AnalyticsTracker.sendEvent(appContext, "Add", "ReviewDelete", "");
	}
	
	/**
	 * The position is both the id of the immediate update and a string parameter that
	 * PhotoDeleteTask parses back for its final notification.
	 */
	public static void deletePhoto(String resId, String photoId, int pos) {
		notifyListenersWithData(202, pos, photoId, null);
		new PhotoDeleteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{resId, photoId, ""+pos});
		AnalyticsTracker.sendEvent(appContext, "Add", "PhotoDelete", "");
	}
	
	/**
	 * actionCode 1 maps to 300 and a follow request; any other value maps to 301 and an unfollow
	 * request. A RejectedExecutionException from a full thread pool is logged, and at that point
	 * the immediate notification has already gone out.
	 */
	public static void followUser(int uid, int actionCode) {
		notifyListenersWithData((actionCode == 1?300:301), uid, "", null);
		try {
			new FollowTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{uid, actionCode});
		} catch (RejectedExecutionException e) {
			CrashReporter.logException(e);
		}
		try {
			String eventName = (actionCode == 1?"UserFollow":"UserUnfollow");
			AnalyticsTracker.sendEvent(appContext, "Network",eventName, "");
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}
	
	/**
	 * Uses WishlistTask with only two parameters, so no source fields are sent; codes 600 and 601
	 * follow the same actionCode rule as followUser.
	 */
	public static void bookmarkRestaurant(int resId, int actionCode) {
		notifyListenersWithData((actionCode == 1?600:601), resId, "", null);
		try {
			new WishlistTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resId, actionCode);
		} catch (RejectedExecutionException e) {
			CrashReporter.logException(e);
		}
		try {
			String eventName = (actionCode == 1?"BookmarkAdd":"BookmarkRemove");
			AnalyticsTracker.sendEvent(appContext, "Engage", eventName, "");
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}
	
	/**
	 * Same task and codes as bookmarkRestaurant, but passes the source id and type on, and uses
	 * sourceType as the analytics label.
	 */
	public static void addToWishlist(int resId, int actionCode, String sourceId, String sourceType) {
		notifyListenersWithData((actionCode == 1?600:601), resId, "", null);
		new WishlistTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resId, actionCode, sourceId, sourceType);
		String eventName = (actionCode == 1?"WishlistAdd":"WishlistRemove");
		try {
			AnalyticsTracker.sendEvent(appContext, "Engage", eventName, sourceType);
		} catch(Exception e) {}
	}
	
	/**
	 * No immediate notification; BeenThereTask reports 700 or 701 only after the server answers.
	 */
	public static void markBeenThere(int resId, int actionCode) {
		try {
			new BeenThereTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{resId, actionCode});
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		try {
			String eventName = (actionCode == 1?"BeenThereAdd":"BeenThereRemove");
			AnalyticsTracker.sendEvent(appContext, "Engage", eventName, "");
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}
	
	/**
	 * typeId selects the endpoint in CommentDeleteTask and is also sent as the analytics label.
	 */
	public static void deleteComment(String targetId, String commentId, String typeId, String position) {
		new CommentDeleteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{targetId, commentId, typeId, position});
		AnalyticsTracker.sendEvent(appContext, "Engage", "CommentDelete", typeId);
	}
	
	/**
	 * The entity id is passed as a string because CommentEditTask takes only String parameters and
	 * parses it back with Integer.parseInt.
	 */
	public static void editComment(String commentText, String commentId, String targetId, String typeId,int entityId) {
		new CommentEditTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{commentText, commentId, targetId, typeId, Integer.toString(entityId)});
		AnalyticsTracker.sendEvent(appContext, "Engage", "EditComment", "");
	}
	
	/**
	 * An actionCode of 0 clears the restaurant's rating; any other value rates it with the given
	 * number and share flags.
	 */
	public static void rateRestaurant(int resId, int actionCode, double rating, String facebookShare,String twitterShare,boolean fromAddReview) {
		new RatingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resId, actionCode, rating, facebookShare,twitterShare,fromAddReview);
		AnalyticsTracker.sendEvent(appContext, "Add", "Rating", "");
	}
	
	/**
	 * The string named entityId here is read by CommentLikeTask as its entity type and sent as
	 * entity_type, while commentId is sent as entity_id. An entityId of X gives the analytics
	 * event X_LIKE or X_UNLIKE; when entityId is null no event is sent.
	 */
	public static void likeComment(int commentId, int actionType, int uid, String entityId, String commentType) {
		notifyListenersWithData(actionType, commentId, "", null);
		new CommentLikeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commentId, actionType, uid, entityId, commentType);
		try {
			String eventName = "";
			if(actionType == 1400) {
				eventName = "LIKE";
			} else if(actionType == 1401) {
				eventName = "UNLIKE";
			}
			if(entityId != null)
				AnalyticsTracker.sendEvent(appContext, "Engage", entityId+"_"+eventName, "");
		} catch(Exception e) {
			CrashReporter.logException(e);
		}
	}
	
	/**
	 * Listeners get code 1450 right away and again from NotificationReadMarker with the server
	 * result.
	 */
	public static void markNotificationsRead() {
		notifyListenersWithData(1450, 0, "", null);
		new NotificationReadMarker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1450);
	}
	
	/**
	 * Codes 1510 and 1511 select set and unset in OfferSaver; there is no immediate notification.
	 */
	public static void saveOffer(int offerId, int actionCode, int resId) {
		new OfferSaver().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,offerId, actionCode, resId);
	}
	/**
	 * Works only on the local stats cache through ReviewSubmitter, with no network call; reqCode
	 * selects insert, update or delete.
	 */
	public static void submitReview(int resId, UserStatsModel model, int reqCode) {
		new ReviewSubmitter().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,resId, model,reqCode);
	}
	
	/**
	 * A new task is created per call because an AsyncTask instance can run only once;
	 * addRestaurants stores the fields and starts the task itself.
	 */
	public static void addRestaurantToCollection(int collectionId,String resId,int type){
		notifyListenersWithData(type, collectionId, "", null);
		new CollectionRestaurantTask().addRestaurants(collectionId,resId,type);
	}

	/**
	 * Same as addRestaurantToCollection but sends a removal list as well; the removal list is sent
	 * only when type is 3002.
	 */
	public static void addRestaurantsToCollection(int collectionId,String addResId,String removeResId,int type){
		notifyListenersWithData(type, collectionId, "", null);
		new CollectionRestaurantTask().addAndRemoveRestaurants(collectionId,addResId,removeResId,type);
	}
	
	/**
	 * The immediate update uses the caller's code, while AppIdentifierTask always reports its
	 * outcome as 2102.
	 */
	public static void createAppIdentifier(int notificationCode) {
		notifyListenersWithData(notificationCode, 0, "", null);
		try {
			new AppIdentifierTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} catch (RejectedExecutionException e) {
			CrashReporter.logException(e);
		}
	}
	
	/**
	 * params are read as name, description, tags and restaurant id list; the final notification
	 * always uses code 2305, whatever action was passed here.
	 */
	public static void createCollection(String[] params, int action) {
		notifyListenersWithData(action, 0, "", null);
		new CollectionCreateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		AnalyticsTracker.sendEvent(appContext, "Add", "Collection", "Create");
	}
	
	/**
	 * startDelete stores the id and action in the task before starting it, since doInBackground
	 * reads only those fields.
	 */
	public static void deleteCollection(int collectionId, int action) {
		notifyListenersWithData(action, collectionId, "", null);
		new CollectionDeleteTask().startDelete(collectionId, action);
		AnalyticsTracker.sendEvent(appContext, "Add", "Collection", "Delete");
	}
	
	/**
	 * setParams trims the name, description and tags before starting the task.
	 */
	public static void editCollection(int collectionId, String name, String description, String tags, int action) {
		notifyListenersWithData(action, collectionId, "", null);
		new CollectionEditTask().setParams(collectionId, name, description, tags, action);
		AnalyticsTracker.sendEvent(appContext, "Add", "Collection", "Edit");
	}
	
	/**
	 * Counterpart of notifyListeners that calls onUploadUpdateText; the entry points use it for
	 * immediate updates before a request, which carry no success flag.
	 */
	public static void notifyListenersWithData(int actionType, int id, String extra, Object object) {
		for(WeakReference<UploadListener> listener : listeners) {
			UploadListener listenerObj = listener.get();
			if(listenerObj != null)
				listenerObj.onUploadUpdateText(actionType, id, extra, object);
		}
	}
	
	/**
	 * Codes 2301 and 2302 select add and remove in BookmarkCollectionTask.
	 */
	public static void bookmarkCollection(int collectionId, int action) {
		notifyListenersWithData(action, collectionId, "", null);
		new BookmarkCollectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, collectionId, action);
		AnalyticsTracker.sendEvent(appContext, "Add", "Collection", "Bookmark");
	}
	
	/**
	 * Runs a local stats-cache operation chosen by request code and reports the boolean outcome.
	 */
	private static class ReviewSubmitter extends AsyncTask {

		private UserStatsModel stats;
		private int entityId;
		private int requestCode;
		@Override
		protected Object doInBackground(Object[] params) {
			return submitReview(params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onReviewSubmitted((Boolean) result);
		}
		
		/**
		 * Example: code 1523 with entityId 42 calls deleteStatsById(42), while the same code with
		 * entityId 0 falls through to false. Codes 1520 to 1522 need non-null stats with a
		 * positive draft id, and any other code returns false.
		 */
		protected Boolean submitReview(Object[] params) {
			entityId = (Integer) params[0];
			stats = (UserStatsModel) params[1];
			requestCode = (Integer) params[2];
			if(requestCode == 1520 && stats != null && stats.getDraftId() > 0L)
				return DbCacheThree.insertStats(stats);
			else if(requestCode == 1521 && stats != null && stats.getDraftId() > 0L) {
				// Update and delete count as success when the cache returns a non-null value.
				return DbCacheThree.updateStats(stats) != null;
			} else if(requestCode == 1522 && stats != null && stats.getDraftId() > 0L) {
				return DbCacheThree.deleteStats(stats) != null;
			} else if(requestCode == 1523 && entityId > 0)
				return DbCacheThree.deleteStatsById((long) entityId);
			return false;
	    }

	    /**
	     * Reports the request code as the action, with entityId both as id and in the position
	     * slot.
	     */
	    protected void onReviewSubmitted(Boolean result) {
	    	notifyListeners(requestCode, appPrefs.getInt("uid", 0), entityId, stats, entityId, result.booleanValue(), "");
	    }
	}
	
	/**
	 * Sets or unsets a saved offer for a restaurant and reports the result under the caller's
	 * action code.
	 */
	private static class OfferSaver extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return saveOffer(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onOfferSaved(result);
		}
		private int offerId;
		private int actionCode;
		private int resId;
		
		protected Object[] saveOffer(Object[] params) {
			// Failure default returned when the call throws; it has three slots, so onOfferSaved
			// can always read result[2].
			Object[] object = {"failed", appContext.getResources().getString(R.string.could_not_connect), null};
			offerId = (Integer) params[0];
			actionCode = (Integer) params[1];
			resId = (Integer) params[2];
			FormBody.Builder reqParamsBuilder = new FormBody.Builder();
			reqParamsBuilder.add("offer_id", Integer.toString(offerId));
			reqParamsBuilder.add("res_id", Integer.toString(resId));
			// Action codes other than 1510 and 1511 send no action field at all.
			if(actionCode == 1510)
				reqParamsBuilder.add("action", "set");
			else if(actionCode == 1511)
				reqParamsBuilder.add("action", "unset");
			
			try {
				object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "saveoffer.json?", reqParamsBuilder.build(), "save an offer", appContext);
			}catch(Exception e) {
				CrashReporter.logException(e);
			}
			
			return object;
	    }

	    /**
	     * A toast is shown only on failure; the data in slot 2 goes to listeners with the offer id
	     * as id and the restaurant id in the position slot.
	     */
	    protected void onOfferSaved(Object[] result) {
	    	if(result[0].equals("failed")) {
	    		Toast.makeText(appContext, (String) result[1], Toast.LENGTH_SHORT).show();
	    	}
	    	notifyListeners(actionCode, appPrefs.getInt("uid", 0), offerId, result[2], resId, result[0].equals("failed")?false:true, "");
	    }
	}
	
	/**
	 * Flips the has-my-review flag on one restaurant in the cached recently-viewed list; it makes
	 * no network call.
	 */
	public static class RecentlyViewedUpdater extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return updateRecentlyViewed((Integer[])params);
		}
		
		int restaurantId;
		boolean hasMyReview;
		
		/**
		 * params[1] of 1 gives true and 0 or less gives false. Nothing is written when the id is
		 * not positive or when the cached list is missing or empty; a matching restaurant is
		 * updated and the whole list is stored again.
		 */
		protected Void updateRecentlyViewed(Integer ... params) {
			try {
				restaurantId = params[0];
				hasMyReview = params[1].intValue() <= 0?false:true;
				String url = NetworkConfig.getBaseUrl() + "lastviewedrestaurants.json?" + NetworkUtils.getLanguageParams();
				ArrayList<Restaurant2> restaurants = (ArrayList<Restaurant2>) RequestCache.getCached(url, "RECENTLY_VIEWED_RESTAURANTS");
				if(restaurantId > 0 && restaurants != null && restaurants.size() > 0) {
					for(Restaurant2 restaurant : restaurants) {
						if(restaurant.getId() == restaurantId) {
							// indexOf finds the same element that is being iterated, so this sets
							// the flag on the matched restaurant; the break ends the loop before
							// the list could be changed further.
							restaurants.get(restaurants.indexOf(restaurant)).setHasMyReview(hasMyReview);
							break;
						}
					}

					// Stores the list back under the same key with a lifetime of 604800, seven
					// times the 86400 used for the feed caches.
					RequestCache.storeInCache(url, restaurants, "RECENTLY_VIEWED_RESTAURANTS", 604800);
					return null;
				}
			}catch(Exception e) {
				CrashReporter.logException(e);
			}
			return null;
		}
	}
	
	/**
	 * Tells the server that notifications were read and reports code 1450.
	 */
	private static class NotificationReadMarker extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return markRead(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onReadMarked(result);
		}
		
		protected Object[] markRead(Object[] params) {
			Object[] object = {"failed"};
			try {
				FormBody.Builder reqParamsBuilder = new FormBody.Builder();
				// The request has an empty form body; the endpoint alone carries the meaning.
				object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "updatenotificationlastread.json?", reqParamsBuilder.build(), "notifications_read", appContext);
			}catch(Exception e) {
				CrashReporter.logException(e);
			}
			
			return object;
	    }

	    /**
	     * Success is anything whose first slot is not "failed"; the failure default holds only
	     * that one slot.
	     */
	    protected void onReadMarked(Object[] result) {
	    	notifyListeners(1450, appPrefs.getInt("uid", 0), 0, null, 0, result[0].equals("failed")?false:true, "");
	    }
	}
	
	/**
	 * Makes sure an app id is stored in preferences and reports code 2102 with whether a new one
	 * was written.
	 */
	public static class AppIdentifierTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return ensureAppId((Void[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onAppIdEnsured((Boolean)result);
		}

		/**
		 * Returns false when "app_id" already holds a value. Otherwise it stores the advertising
		 * id and returns true; if anything in the try block throws, it stores a random UUID
		 * instead, so the key is set on that path too.
		 */
		protected Boolean ensureAppId(Void ... params) {
			String existingId = UploadManager3.appPrefs.getString("app_id", "");
			try {
				if(existingId.equals("")) {
					String appId = DeviceUtils.getAdvertisingId(appContext);
					SharedPreferences.Editor editor = UploadManager3.appPrefs.edit();
					
					editor.putString("app_id", appId);
					updateCleverTapIdentity();
					// commit writes synchronously on the worker thread, so the id is saved before
					// onAppIdEnsured runs.
					editor.commit();
					return true;
				}
			} catch (Exception e) {
				String randomUUID = String.valueOf(UUID.randomUUID());
				SharedPreferences.Editor editor = UploadManager3.appPrefs.edit();
				
				editor.putString("app_id", randomUUID);
				updateCleverTapIdentity();
				editor.commit();
				return true;
			}
			return false;
		}
		/**
		 * Acts only for a user with no access token whose stored identifier is null or blank; it
		 * then creates and stores an identifier and sends the logged-out user details.
		 */
		private void updateCleverTapIdentity() {
			if(!ZomatoHelper.hasAccessToken() && TextUtils2.isNullOrBlank((CharSequence) AppPrefs.getString("CLEVERTAP_IDENTIFIER",""))) {
				ZUtil.createAndStoreCleverTapIdentifierInPrefs();
				ZUtil.updateCleverTapLoggedOutUserDetails();
			}
		}
		protected void onAppIdEnsured(Boolean result) {
			super.onPostExecute(result);
			notifyListeners(2102, UploadManager3.appPrefs.getInt("uid", 0), 0, null, 0, result.booleanValue(), "");
		}
	}
	
	/**
	 * Saves a failed review upload as a local draft; it only logs the outcome and notifies no
	 * listener.
	 */
	private static class DraftSaver extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return saveDraft((SessionData[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onDraftSaved((Boolean)result);
		}
		
		/**
		 * Copies the upload fields into a UserStatsModel; the items list is cloned, which gives a
		 * shallow copy so the draft does not share the list object with the SessionData.
		 */
		protected Boolean saveDraft(SessionData ... reviewObject) {
			Boolean result = false;
			try {
				SessionData data = reviewObject[0];
				UserStatsModel model = new UserStatsModel();
				model.setRank(data.rank);
				model.setTotal(data.total);
				model.setAmount((float)data.amount);
				model.setKey(data.key);
				model.setNote(data.note);
				model.setItems((ArrayList)data.items.clone());
				model.setTimestampText(Double.toString(data.timestamp));
				model.setTimestamp(data.timestamp);
				if(data.nameToIdMap != null) {
					model.setNameToIdMap(data.nameToIdMap);
				}
				else {
					ZomatoHelper.logInfo("UploadManager", "Upload Object Tag Review Map Null");
				}
				if(data.idToNameMap != null) {
					model.setIdToNameMap(data.idToNameMap);
				}
				else {
					ZomatoHelper.logInfo("UploadManager", "Upload Object Tag With User Map Null");
				}
				// The colour is looked up for (rating - 1) / 2 + 1, which maps 1 to 1 and 5 to 3;
				// a rating of 4.0 gives 2.5.
				model.setRatingColor(ZomatoHelper.getRatingColorHex((model.getRating() - 1.0F) / 2.0F + 1.0F));
				model.setCreatedAt(System.currentTimeMillis()/1000L);
				// Tries to update an existing draft first and inserts only when the update returns
				// false; any exception counts as a failed save.
				result = SavedReviews.updateDraft(model);
				if(!result) {
					result = SavedReviews.insertDraft(model);
				}
			}catch(Exception e) {
				CrashReporter.logException(e);
				result = false;
			}
			
			return result;
	    }

	    protected void onDraftSaved(Boolean result) {
	    if(result) {
	    	ZomatoHelper.logInfo("debg", "draft saved successfully...");
	    }else {
	    	ZomatoHelper.logInfo("debg", "draft save failed");
	    }
	    }
	}
	
    /**
     * Fetches the start configuration and reports it to listeners under code 4091.
     */
    public static class AppStartFetcher extends AsyncTask {
    	Context context;
    	TokenValidity appStart;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchStart((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onStartFetched((Boolean)result);
        }
        /**
         * Set to 1 in onPreExecute and to 2 once the result has been handled.
         */
        private int fetchState = 0;
        public AppStartFetcher(Context context) {
            this.context = context;
        }

        /**
         * Always returns null; the outcome lives in appStart, which stays null when the fresh
         * fetch throws. The fetch stores its response with a lifetime of 86400.
         */
        protected Boolean fetchStart(Void... params) {
            String baseUrl=NetworkConfig.getBaseUrl();
        	try {
                appStart = (TokenValidity) RequestCache.fetchFresh(baseUrl + "start.json?"+NetworkUtils.getLanguageParams(), "APP_START", 86400);
            }catch(Exception e) {
                CrashReporter.logException(e);
            }
            
            return null;
        }

        /**
         * Listeners hear code 4091 only when the fetch produced data; the success flag is the
         * token validity it carries.
         */
        protected void onStartFetched(Boolean result) {
            super.onPostExecute(result);
            fetchState = 2;
            if(appStart != null)
            	notifyListeners(4091, AppPrefs.getPreferences().getInt("uid", 0), 0, appStart, 0, appStart.isAccessTokenValid(), "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fetchState = 1;
        }
    }
    
    /**
     * A RejectedExecutionException from a full thread pool is logged, and no fetch happens.
     */
    public static void fetchAppStart(Context context) {
    	try {
            new UploadManager3.AppStartFetcher(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (RejectedExecutionException e) {
            CrashReporter.logException(e);
        }
    }
    
    /**
     * Posts a comment on a photo and reports code 900 with a locally built comment object.
     */
    private static class PhotoCommentTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return postComment(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onCommentPosted(result);
		}
		
		Comment2 comment = new Comment2();
		String photoId;
		private int position;
		
		/**
		 * params are the Comment2, the list position as a string, and the photo id, in that order.
		 */
		protected Object[] postComment(Object[] params) {
			comment = (Comment2) params[0];
			photoId = (String)params[2];
			position = Integer.parseInt((String) params[1]);
			FormBody.Builder reqParamsBuilder = new FormBody.Builder();
			reqParamsBuilder.add("photo_id", photoId);
			reqParamsBuilder.add("comment", comment.getText());
			Object[] object = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect),""};
			try {
				object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "addphotocomment.json?", reqParamsBuilder.build(), "like photo", appContext);
			}catch(Exception e) {
				CrashReporter.logException(e);
			}
			
			return object;
	    }
		
		/**
		 * Success needs a non-empty result whose first slot is "success". The new id comes from
		 * slot 2 when present, otherwise "0", and is parsed with Integer.parseInt; for example a
		 * slot 2 of 57 gives id 57.
		 */
		protected void onCommentPosted(Object[] result) {
	    	if(result.length > 0 && result[0].equals("success")) {
				String id = result.length > 2 && result[2] != null?result[2].toString():"0";

	    		// Builds a new comment from the posted text, user and tagged users, stamped with
	    		// the current time in seconds and the source "android".
	    		Comment2 newComment=new Comment2();
	    		newComment.setText(comment.getText());
                newComment.setSource("android");
                newComment.setTimestamp(System.currentTimeMillis() / 1000L);
                newComment.setId(Integer.parseInt(id));
                newComment.setUser(comment.getUser());
                newComment.setTaggedUsers(comment.getTaggedUsers());

				// The user details url must match the key used when the profile was cached. A
				// cached profile with a positive id wins; otherwise a profile is built from the
				// stored uid, username and thumbnail.
				String url = NetworkConfig.getBaseUrl() + "userdetails.json/" + appPrefs.getInt("uid", 0) + "?browser_id=" + appPrefs.getInt("uid", 0) + NetworkUtils.getLanguageParams();
				UserProfile2 currentUser = (UserProfile2) RequestCache.getCached(url, "UserData");
				if(currentUser != null && currentUser.getId() > 0) {
					newComment.setUser(currentUser);
				} else {
					UserProfile2 p = new UserProfile2();
                    p.setId(appPrefs.getInt("uid", 0));
                    p.setName(appPrefs.getString("username", ""));
                    p.setThumbExists(true);
                    p.setThumbImage(appPrefs.getString("thumbUrl", ""));
                    newComment.setUser(p);
				}
                // Listeners get the new comment id, the list position, and the photo id as the
                // status string.
                notifyListeners(900, appPrefs.getInt("uid", 0), newComment.getId(), newComment, position, true, photoId);
	    	}
	    	else {
	    		// On failure the original comment goes back with id 0, so the caller can restore
	    		// or retry it.
	    		Toast.makeText(appContext, appContext.getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
	    		notifyListeners(900, appPrefs.getInt("uid", 0), 0, comment, position, false, photoId);
	    	}
	    }
	}
    
    /**
     * Posts a comment on an expert story and reports code 850.
     */
    private static class ExpertCommentTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return postComment(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onCommentPosted(result);
		}
		
		Comment2 comment;
		String entityId, commentText;
        HashMap<Integer,String> tags= new HashMap<Integer,String>();
        Object[] response = null;
		
		/**
		 * The entity type is always "SUBZONEEXPERT"; the tags map is kept in a field for the
		 * success path.
		 */
		protected Object[] postComment(Object[] params) {
			entityId = (String) params[0];
			commentText = (String)params[1];
			tags = (HashMap<Integer,String>) params[2];
			FormBody.Builder reqParamsBuilder = new FormBody.Builder();
			reqParamsBuilder.add("entity_id", entityId);
			reqParamsBuilder.add("entity_type", "SUBZONEEXPERT");
			reqParamsBuilder.add("comment", commentText);
			response = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect),comment};
			try {
				response = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "addcomment.json?", reqParamsBuilder.build(), "add expert story comment", appContext);
			}catch(Exception e) {
				CrashReporter.logException(e);
			}
			
			return response;
	    }

		/**
		 * Reads the response field, which holds the same array that postComment returned, so it
		 * equals result; on success slot 2 must hold a Comment2, which gets the source, time,
		 * text, tags and user.
		 */
		protected void onCommentPosted(Object[] result) {
	    	if(result[0].toString().equals("success")) {
	    		Comment2 newComment = (Comment2) response[2];
	    		newComment.setSource("android");
                newComment.setTimestamp(System.currentTimeMillis()/1000L);
                newComment.setText(commentText);
                newComment.setTags(tags);

				String url = NetworkConfig.getBaseUrl() + "userdetails.json/" + appPrefs.getInt("uid", 0) + "?browser_id=" + appPrefs.getInt("uid", 0) + NetworkUtils.getLanguageParams();
				UserProfile2 currentUser = (UserProfile2) RequestCache.getCached(url, "UserData");
				if(currentUser != null && currentUser.getId() > 0) {
					newComment.setUser(currentUser);
				} else {
					UserProfile2 p = new UserProfile2();
                    p.setId(appPrefs.getInt("uid", 0));
                    p.setName(appPrefs.getString("username", ""));
                    p.setThumbExists(true);
                    p.setThumbImage(appPrefs.getString("thumbUrl", ""));
                    newComment.setUser(p);
				}
                notifyListeners(850, appPrefs.getInt("uid", 0), newComment.getId(), newComment, 0, true, entityId);
	    	}
	    	else {
	    		// Shows the server's message when it is non-empty, otherwise a generic retry
	    		// message.
	    		if(result[1] != null && result[1].toString().length() > 0)
	    			Toast.makeText(appContext, result[1].toString(), Toast.LENGTH_SHORT).show();
	    		else
	    			Toast.makeText(appContext, appContext.getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
	    		// On failure the entity id is passed as the object and the status string is empty.
	    		notifyListeners(850, appPrefs.getInt("uid", 0), 0, entityId, 0, false, "");
	    	}
	    }
	}
    
	/**
	 * Posts a comment on a review and reports code 800.
	 */
	private static class ReviewCommentTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return addComment(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onCommentPosted(result);
		}
		
		int reviewId;
		Comment2 comment; 
		String commentText;
		
        Object[] response = null;
		private int position;
		
		/**
		 * params are the review id, the text, and the position that commentReview received as
		 * uniqueID.
		 */
		protected Object[] addComment(Object[] params) {
			reviewId = (Integer) params[0];
			commentText = (String)params[1];
			position = (Integer) params[2];
			FormBody.Builder builder = new FormBody.Builder();
			builder.add("review_id", ""+reviewId);
			builder.add("comment", commentText);
			response = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect),comment};
			try {
				response = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "addreviewcomment.json?", builder.build(), "add comment", appContext);
			}catch(Exception e) {
				CrashReporter.logException(e);
			}
			
			return response;
	    }

	    /**
	     * On success slot 2 of the response must hold a Comment2; it is given the source, a
	     * timestamp in seconds and the current user from cache or preferences.
	     */
	    protected void onCommentPosted(Object[] result) {
	    	if(result[0].toString().equals("success")) {
	    		Comment2 newComment = (Comment2) response[2];
	    		
				newComment.setSource("android");
				long millis=System.currentTimeMillis();
				newComment.setTimestamp(millis/1000L);
				String url = NetworkConfig.getBaseUrl() + "userdetails.json/" + appPrefs.getInt("uid", 0) + "?browser_id=" + appPrefs.getInt("uid", 0) + NetworkUtils.getLanguageParams();
				UserProfile2 currentUser = (UserProfile2)RequestCache.getCached(url, "UserData");
				if(currentUser != null && currentUser.getId() > 0) {
					newComment.setUser(currentUser);
				} else {
					UserProfile2 p = new UserProfile2();
                    p.setId(appPrefs.getInt("uid", 0));
                    p.setName(appPrefs.getString("username", ""));
                    p.setThumbExists(true);
                    p.setThumbImage(appPrefs.getString("thumbUrl", ""));
                    newComment.setUser(p);
				}
					
				// The review id goes in the position slot and the caller's position comes back as
				// the status string.
				notifyListeners(800, appPrefs.getInt("uid", 0), newComment.getId(), newComment, reviewId, true, ""+position); 
	    	}
	    	else {
	    		if(result[1] != null && result[1].toString().length() > 0)
	    			Toast.makeText(appContext, result[1].toString(), Toast.LENGTH_SHORT).show();
	    		else
	    			Toast.makeText(appContext, appContext.getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
	    		// On failure the plain comment text goes to listeners so the caller can keep it.
	    		notifyListeners(800, appPrefs.getInt("uid", 0), 0, commentText, reviewId, false, ""+position);
	    	}
	    }
	}
	
	/**
	 * Posts a reply to a management comment on a review and reports code 803.
	 */
	private static class ReviewReplyTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return postReply(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onReplyPosted(result);
		}
		
		int reviewId;
		String replyText;
		private int position;
        Object[] response = null;
		
		/**
		 * params are the review id, the reply text and a list position.
		 */
		protected Object[] postReply(Object[] params) {
			reviewId = (Integer) params[0];
			replyText = (String)params[1];
			position = (Integer) params[2];
			FormBody.Builder builder = new FormBody.Builder();
			builder.add("review_id", ""+reviewId);
			builder.add("comment", replyText);
			response = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect),builder};
			try {
				response = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "replytomanagementcomment.json?", builder.build(), "add reply", appContext);
			}catch(Exception e) {
				CrashReporter.logException(e);
				return response;
			}
			
			return response;
	    }

	    /**
	     * On success a Comment is built from the stored username, the reply text and the uid,
	     * since the server's reply object is not used; the review id goes in the position slot.
	     */
	    protected void onReplyPosted(Object[] result) {
	    	if(result[0].toString().equals("success")) {
	    		Comment newReply = new Comment(appPrefs.getString("username", ""), replyText, appPrefs.getInt("uid", 0));
	    		notifyListeners(803, appPrefs.getInt("uid", 0), 0, newReply, reviewId, true, ""); 
	    	}
	    	else {
	    		if(result[1] != null && result[1].toString().length() > 0)
	    			Toast.makeText(appContext, result[1].toString(), Toast.LENGTH_SHORT).show();
	    		else
	    			Toast.makeText(appContext, appContext.getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
	    		// On failure the position is sent only inside the status string, with no object.
	    		notifyListeners(803, appPrefs.getInt("uid", 0), 0, null, 0, false, ""+position);
	    	}
	    }
	}
	
	/**
	 * Rates a restaurant or clears its rating and reports code 400 or 401.
	 */
	private static class RatingTask extends AsyncTask {
		private double rating;
		private Rating ratingResult;
		private int resId;
		private boolean fromAddReview;
		private final int errorCode;
		private String type;
		
		/**
		 * errorCode 1000 marks a thrown exception, so it must differ from any status the server
		 * returns; type starts empty until rate sets it.
		 */
		private RatingTask() {
			errorCode = 1000;
			type = "";
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return rate(params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onRated((Integer) result);
		}
		
		/**
		 * params are restaurant id, action (0 means clear, anything else rate), rating as Double,
		 * facebook flag, twitter flag and fromAddReview as Boolean. Only a rate request sends the
		 * rating and share flags.
		 */
		protected Integer rate(Object ... params) {
			Integer responseCode;
			try {
				int status = 0;
				resId = (Integer) params[0];
				type = ((Integer) params[1]).intValue() == 0 ? "clear" : "rate";
				rating = (Double) params[2];
				fromAddReview = (Boolean) params[5];
				String facebookFlag = params.length > 3 ? (String) params[3] : "0";
				String twitterFlag = params.length > 4 ? (String) params[4] : "0";
				FormBody.Builder reqParamsBuilder = new FormBody.Builder();
				if(type.equals("rate")) {
					reqParamsBuilder.add("rating", String.valueOf(rating));
					reqParamsBuilder.add("res_id", String.valueOf(resId));
					reqParamsBuilder.add("type", "rate");
					reqParamsBuilder.add("facebook_flag", facebookFlag);
					reqParamsBuilder.add("twitter_flag", twitterFlag);
				} else {
					reqParamsBuilder.add("res_id", String.valueOf(resId));
					reqParamsBuilder.add("type", "clear");
				}
				Object[] result = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "raterestaurant.json?", reqParamsBuilder.build(), "rate", appContext);
				// The status is read only when slot 0 is an Integer; otherwise it stays 0, which
				// onRated treats as failure.
				if(result.length > 0 && result[0] instanceof Integer)
					status = (Integer) result[0];
				// The Rating object is kept only when the status is 1.
				if(status == 1 && result.length > 2)
					ratingResult = (Rating) result[2];
				responseCode = status;
			} catch(Exception e) {
				CrashReporter.logException(e);
				responseCode = errorCode;
			}
			return responseCode;
		}
		
		/**
		 * An exception code shows an upload or removal error toast and fails. For a rate, status 0
		 * fails with a network toast, while any other status succeeds, for example 2. For a clear,
		 * only status 0 fails. An empty type, where rate threw before setting it, fails without a
		 * toast.
		 */
		protected void onRated(Integer responseCode) {
			boolean success = true;
			if(responseCode.intValue() == errorCode) {
				if(type.equals("rate"))
					Toast.makeText(appContext, appContext.getResources().getString(R.string.error_uploading_rating), Toast.LENGTH_SHORT).show();
				else if(type.equals("clear"))
					Toast.makeText(appContext, appContext.getResources().getString(R.string.error_removing_rating), Toast.LENGTH_SHORT).show();
				success = false;
			} else if(type.equals("rate")) {
				if(responseCode.intValue() == 0) {
					// Picks between two messages depending on whether the device has a network
					// connection.
					if(!NetworkUtils.isNetworkAvailable(appContext))
						Toast.makeText(appContext, appContext.getResources().getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(appContext, appContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
					success = false;
				} else if(fromAddReview) {
					AnalyticsTracker.trackRatingFromReview(String.valueOf(resId));
				}
			} else if(type.equals("clear")) {
				if(responseCode.intValue() == 0) {
					Toast.makeText(appContext.getApplicationContext(), appContext.getResources().getString(R.string.could_not_clear_rating), Toast.LENGTH_SHORT).show();
					success = false;
				}
			} else {
				success = false;
			}
			// Clear reports 401 and every other case 400, with the stored Rating, which stays null
			// unless the status was 1.
			notifyListeners(type.equals("clear") ? 401 : 400, appPrefs.getInt("uid", 0), resId, ratingResult, 0, success, "");
		}
	}
	
	/**
	 * Edits a photo's caption, restaurant and tags and reports code 201.
	 */
	private static class PhotoEditTask extends AsyncTask<String, Void, Object[]> {
		@Override
		protected Object[] doInBackground(String... params) {
			return editPhoto(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onPhotoEdited(result);
		}
		private String photoId;
		
		/**
		 * params are photo id, caption, restaurant id and tags as strings; language parameters are
		 * added to the url.
		 */
		protected Object[] editPhoto(String... params) {
			Object[] object = {"failed", appContext.getResources().getString(R.string.could_not_connect), null};
			photoId = params[0];
			FormBody.Builder reqParamsBuilder = new FormBody.Builder();
			reqParamsBuilder.add("photo_id", photoId);
			reqParamsBuilder.add("caption", params[1]);
			reqParamsBuilder.add("res_id", params[2]);
			reqParamsBuilder.add("with_tags", params[3]);
			ZomatoHelper.logInfo("UploadManager", params[3]);
			try {
				object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "editphoto.json?" + NetworkUtils.getLanguageParams(), reqParamsBuilder.build(), "edit photo", appContext);
			} catch(Exception e) {
				CrashReporter.logException(e);
			}
			return object;
		}
		
		/**
		 * The toast check tolerates a null slot 0, while the success flag below compares slot 0
		 * directly.
		 */
		protected void onPhotoEdited(Object[] result) {
			if(result[0] != null && result[0].equals("failed")) {
				Toast.makeText(appContext, (String) result[1], Toast.LENGTH_SHORT).show();
			}
			notifyListeners(201, appPrefs.getInt("uid", 0), 0, result[2], 0, result[0].equals("failed")?false:true, photoId);
		}
	}
	
	/**
	 * Likes or unlikes an expert story and reports under the same action code.
	 */
	private static class ExpertStoryLikeTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return likeStory(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onStoryLiked(result);
		}
		private String storyId;
		private int actionType;
		
		/**
		 * 150 sends LIKE and 151 UNLIKE, to the same like.json endpoint that CommentLikeTask uses;
		 * the failure default has four slots.
		 */
		protected Object[] likeStory(Object[] params) {
			Object[] object = {"failed", appContext.getResources().getString(R.string.could_not_connect), false, 0};
			storyId = (String) params[0];
			actionType = (Integer) params[1];
			FormBody.Builder reqParamsBuilder = new FormBody.Builder();
			reqParamsBuilder.add("entity_id", storyId);
			reqParamsBuilder.add("entity_type", "SUBZONEEXPERT");
			if(actionType == 150)
				reqParamsBuilder.add("action", "LIKE");
			else if(actionType == 151)
				reqParamsBuilder.add("action", "UNLIKE");
			try {
				object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "like.json?", reqParamsBuilder.build(), "like expert story", appContext);
			} catch(Exception e) {
				CrashReporter.logException(e);
			}
			return object;
		}
		
		protected void onStoryLiked(Object[] result) {
			if(result[0].equals("failed")) {
				Toast.makeText(appContext, (String) result[1], Toast.LENGTH_SHORT).show();
			}
			// The whole response array goes to listeners, with the story id as the status string.
			notifyListeners(actionType, appPrefs.getInt("uid", 0), 0, result, 0, result[0].equals("failed")?false:true, storyId);
		}
	}
	
	/**
	 * Likes or unlikes a photo; here the failure array is built only when the call throws.
	 */
	private static class PhotoLikeTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return likePhoto(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onPhotoLiked(result);
		}
		private String photoId;
		private int actionType;
		private String extraId;
		
		/**
		 * 203 sends set and 204 unset; no toast is shown on failure.
		 */
		protected Object[] likePhoto(Object[] params) {
			photoId = (String) params[0];
			actionType = (Integer) params[1];
			extraId = (String) params[2];
			FormBody.Builder reqParamsBuilder = new FormBody.Builder();
			reqParamsBuilder.add("photo_id", photoId);
			if(actionType == 203)
				reqParamsBuilder.add("action", "set");
			else if(actionType == 204)
				reqParamsBuilder.add("action", "unset");
			Object[] object;
			try {
				object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "likephoto.json?", reqParamsBuilder.build(), "like photo", appContext);
			} catch(Exception e) {
				CrashReporter.logException(e);
				object = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect), null};
			}
			return object;
		}
		
		protected void onPhotoLiked(Object[] result) {
			// Listeners get slot 2 of the response and the photo id as the status string.
			notifyListeners(actionType, appPrefs.getInt("uid", 0), 0, result[2], 0, !result[0].equals("failed"), photoId);
		}
	}
	
	/**
	 * Thanks or unthanks a review with the same pattern as PhotoLikeTask, using codes 103 and 104.
	 */
	private static class ReviewLikeTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return likeReview(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onReviewLiked(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		private int reviewId;
		private int actionType;
		private String extraId;
		
		protected Object[] likeReview(Object[] params) {
			reviewId = (Integer) params[0];
			actionType = (Integer) params[1];
			extraId = (String) params[2];
			FormBody.Builder reqParamsBuilder = new FormBody.Builder();
			reqParamsBuilder.add("review_id", Integer.toString(reviewId));
			if(actionType == 103)
				reqParamsBuilder.add("action", "set");
			else if(actionType == 104)
				reqParamsBuilder.add("action", "unset");
			Object[] object;
			try {
				object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "likereview.json?", reqParamsBuilder.build(), "like review", appContext);
			} catch(Exception e) {
				CrashReporter.logException(e);
				object = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect), null};
			}
			return object;
		}
		
		protected void onReviewLiked(Object[] result) {
			// The review id is the notification id and slot 2 of the response is the object.
			notifyListeners(actionType, appPrefs.getInt("uid", 0), reviewId, result[2], 0, !result[0].equals("failed"), "");
		}
	}
	
	/**
	 * Likes or unlikes a comment and reports under the same action code.
	 */
	private static class CommentLikeTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return likeComment(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onCommentLiked(result);
		}
		private int entityId;
		private int actionType;
		private int ownerId;
		private String entityType;
		private String commentType;
		
		/**
		 * params are the comment id, the action, the owner uid, the entity type string and the
		 * comment type; 1400 sends LIKE and 1401 UNLIKE.
		 */
		protected Object[] likeComment(Object[] params) {
			// The failure default has four slots, so onCommentLiked can read result[3] on that
			// path too.
			Object[] object = {"failed", appContext.getResources().getString(R.string.could_not_connect), 0, false};
			entityId = (Integer) params[0];
			actionType = (Integer) params[1];
			ownerId = (Integer) params[2];
			entityType = (String) params[3];
			commentType = (String) params[4];
			FormBody.Builder reqParamsBuilder = new FormBody.Builder();
			reqParamsBuilder.add("entity_id", Integer.toString(entityId));
			reqParamsBuilder.add("entity_type", entityType);
			if(actionType == 1400)
				reqParamsBuilder.add("action", "LIKE");
			else if(actionType == 1401)
				reqParamsBuilder.add("action", "UNLIKE");
			try {
				object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "like.json?", reqParamsBuilder.build(), "like a comment", appContext);
			} catch(Exception e) {
				CrashReporter.logException(e);
			}
			return object;
		}
		
		/**
		 * Listeners get the owner uid as the id and a five-item array: response slot 2, entity
		 * type, comment type, the comment id and response slot 3.
		 */
		protected void onCommentLiked(Object[] result) {
			if(result[0].equals("failed")) {
				Toast.makeText(appContext, (String) result[1], Toast.LENGTH_SHORT).show();
			}
			notifyListeners(actionType, appPrefs.getInt("uid", 0), ownerId, new Object[]{result[2], entityType, commentType, Integer.valueOf(entityId), result[3]}, 0,
					result[0].equals("failed")?false:true, "");
		}
	}
	
	/**
	 * Adds or removes a restaurant from the user's list and reports 600 or 601.
	 */
	private static class WishlistTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return updateWishlist(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onWishlistUpdated(result);
		}
		int resId;
		int actionType;
		
		/**
		 * A params[1] of 1 gives code 600 with action set; anything else gives 601 with unset.
		 * Source id and type are optional, since bookmarkRestaurant passes two parameters and
		 * addToWishlist four.
		 */
		protected Object[] updateWishlist(Object[] params) {
			Object[] object = {"failed", appContext.getResources().getString(R.string.could_not_connect), new Restaurant2()};
			resId = (Integer) params[0];
			actionType = ((Integer) params[1]).intValue() == 1 ? 600 : 601;
			String action = ((Integer) params[1]).intValue() == 1 ? "set" : "unset";
			String sourceId;
			if(params.length >= 3)
				sourceId = (String) params[2];
			else
				sourceId = "";
			String sourceType = params.length >= 4 ? (String) params[3] : "";
			try {
				String url = NetworkConfig.getBaseUrl() + "wishlist.json?";
				FormBody.Builder reqParamsBuilder = new FormBody.Builder();
				reqParamsBuilder.add("res_id", Integer.toString(resId));
				reqParamsBuilder.add("action", action);
				if(!sourceId.equals(""))
					reqParamsBuilder.add("source_id", sourceId);
				if(!sourceId.equals(""))
					reqParamsBuilder.add("source_type", sourceType);
				object = ApiClient.executeAction(url, reqParamsBuilder.build(), "Fav Restaurant", appContext);
			} catch(Exception e) {
				CrashReporter.logException(e);
			}
			return object;
		}
		
		/**
		 * Listeners get the restaurant id and slot 2 of the response, which is an empty
		 * Restaurant2 in the failure default.
		 */
		protected void onWishlistUpdated(Object[] result) {
			notifyListeners(actionType, appPrefs.getInt("uid", 0), resId, result[2], 0, !result[0].equals("failed"), "");
		}
	}
	
	/**
	 * Marks or unmarks a restaurant as visited and reports 700 or 701.
	 */
	private static class BeenThereTask extends AsyncTask<Integer, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Integer... params) {
			return markBeenThere(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onBeenThereMarked(result);
		}
		int resId;
		int actionType;
		
		/**
		 * A params[1] of 1 gives 700 with set; anything else gives 701 with unset. Exceptions are
		 * discarded without logging, leaving the failure default.
		 */
		protected Object[] markBeenThere(Integer... params) {
			Object[] object = {"failed", appContext.getResources().getString(R.string.could_not_connect), new Restaurant2()};
			resId = params[0];
			actionType = params[1].intValue() == 1 ? 700 : 701;
			String action = params[1].intValue() == 1 ? "set" : "unset";
			try {
				String url = NetworkConfig.getBaseUrl() + "beenthere.json?";
				FormBody.Builder reqParamsBuilder = new FormBody.Builder();
				reqParamsBuilder.add("res_id", Integer.toString(resId));
				reqParamsBuilder.add("action", action);
				object = ApiClient.executeAction(url, reqParamsBuilder.build(), "Been There", appContext);
			} catch(Exception e) {}
			return object;
		}
		
		/**
		 * Listeners are told only when the response has more than two slots; the failure default
		 * has three.
		 */
		protected void onBeenThereMarked(Object[] result) {
			if(result.length > 2) {
				Object data = result[2];
				notifyListeners(actionType, appPrefs.getInt("uid", 0), resId, data, 0, !result[0].equals("failed"), "");
			}
		}
	}
	
	/**
	 * Deletes a review, reports through onReviewDeleted and removes the review from the cached
	 * news feed.
	 */
	private static class ReviewDeleteTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return deleteReview(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onDeleteFinished(result);
		}
		int reviewId;
		int resId;
		int position;
		Review2 review = null;
		
		/**
		 * The review id is sent in the url path, the query and the form body; an exception returns
		 * null, which onDeleteFinished treats as failure.
		 */
		protected Object[] deleteReview(Object[] params) {
			reviewId = (Integer) params[0];
			resId = (Integer) params[1];
			position = (Integer) params[2];
			review = (Review2) params[3];
			String url = NetworkConfig.getBaseUrl() + "delete_review.json/" + reviewId + "?review_id=" + reviewId;
			Object[] object;
			try {
				object = ApiClient.executeAction(url, new FormBody.Builder().add("review_id", "" + reviewId).build(), "delete review", appContext);
			} catch(Exception e) {
				CrashReporter.logException(e);
				object = null;
			}
			return object;
		}
		
		/**
		 * Needs a non-null result with its first two slots set; otherwise a failure with the
		 * generic error message goes to onReviewDeleted.
		 */
		protected void onDeleteFinished(Object[] result) {
			if(result != null && result[0] != null && result[1] != null) {
				onReviewDeleted(reviewId, new Object[]{result[0], result[1]}, resId, review, position);
				try {
					// remove the deleted review from the cached news feed
					String newsFeedUrl = NetworkConfig.getBaseUrl() + "newsfeed.json?user_id=" + appPrefs.getInt("uid", 0) + NetworkUtils.getLanguageParams();
					// Removes the first REVIEW item whose first object holds this review and
					// stores the feed again for 86400. Any exception here, including one from a
					// feed that was never cached, is discarded after listeners were already told.
					FriendSuggestions feedData = (FriendSuggestions) RequestCache.getCached(newsFeedUrl, "feed");
					NewsFeedItem reviewFeedItem = null;
					for(NewsFeedItem feedItem : feedData.getNewsfeed()) {
						if(feedItem.getAction().equals("REVIEW")
								&& review.getId() == feedItem.getObjects().get(0).getReview().getId()) {
							reviewFeedItem = feedItem;
							break;
						}
					}
					if(reviewFeedItem != null) {
						ArrayList<NewsFeedItem> modifiedFeedItems = feedData.getNewsfeed();
						modifiedFeedItems.remove(reviewFeedItem);
						feedData.setNewsfeed(modifiedFeedItems);
						RequestCache.storeInCache(newsFeedUrl, feedData, "feed", 86400);
					}
					return;
				} catch(Exception e) {}
			} else {
				onReviewDeleted(reviewId, new Object[]{"failed", appContext.getString(R.string.err_occurred), ""}, resId, review, position);
			}
		}
	}
	
	/**
	 * Deletes a photo, reports code 202 and removes the photo from the cached news feed.
	 */
	private static class PhotoDeleteTask extends AsyncTask<String, Void, Object[]> {
		@Override
		protected Object[] doInBackground(String... params) {
			return deletePhoto(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onPhotoDeleted(result);
		}
		private String resId;
		private String photoId;
		private String pos;
		
		/**
		 * params are restaurant id, photo id and position string; only the photo id is sent to the
		 * server.
		 */
		protected Object[] deletePhoto(String[] params) {
			resId = params[0];
			photoId = params[1];
			pos = params[2];
			FormBody requestBody = new FormBody.Builder().add("photo_id", ""+photoId).build();

			Object[] object = new String[]{"failed", appContext.getResources().getString(R.string.could_not_connect)};
			try {
				object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "deletephoto.json?", requestBody, "like photo", appContext);
			}catch(Exception e) {
				CrashReporter.logException(e);
			}
			
			return object;
	    }
	    
	    /**
	     * The server message is toasted on success and on failure; the position string is parsed
	     * into the notification id, and slot 0 of the response is the object.
	     */
	    protected void onPhotoDeleted(Object[] result) {
	    	Toast.makeText(appContext, (String) result[1], Toast.LENGTH_SHORT).show();
	    	notifyListeners(202, appPrefs.getInt("uid", 0), Integer.parseInt(pos), result[0], 0, result[0].equals("failed")?false:true, photoId);
	    	
	    	try {
	    		//update news feed cache
				String newsFeedUrl = NetworkConfig.getBaseUrl() + "newsfeed.json?user_id=" + appPrefs.getInt("uid", 0) + NetworkUtils.getLanguageParams();
				FriendSuggestions feedData = (FriendSuggestions) RequestCache.getCached(newsFeedUrl, "feed");
				NewsFeedItem removeFeedItem = null;
				NewsFeedItem emptiedFeedItem = null;
				NewsFeedItem modifiedFeedItem = null;
				// In PHOTO_ADDED items, a single-photo item that matches is taken for removal and
				// the scan stops. In a multi-photo item only the matching entry is removed, and
				// the scan goes on to later items.
				for(NewsFeedItem feedItem : feedData.getNewsfeed()) {
					if(feedItem.getAction().equals("PHOTO_ADDED")) {
						if(feedItem.getObjects().size() == 1) {
							if(photoId.equals(feedItem.getObjects().get(0).getPhoto().getId())) {
								removeFeedItem = feedItem;
								break;
							}
						} else if(feedItem.getObjects().size() > 1) {
							for(int i=0;i<feedItem.getObjects().size();i++) {
								if(photoId.equals(feedItem.getObjects().get(i).getPhoto().getId())) {
									ArrayList<FeedEntry> modifiedObjects = feedItem.getObjects();
									modifiedObjects.remove(i);
									feedItem.setObjects(modifiedObjects);
									if(feedItem.getObjects().size() == 0)
										emptiedFeedItem = feedItem;
									modifiedFeedItem = feedItem;
									break;
								}
							}
						}
					}
				}
				// without a single-photo match, an emptied multi-photo item is removed instead
				if(removeFeedItem == null)
					removeFeedItem = emptiedFeedItem;
				// Removing a whole item takes priority over rewriting a changed item, and the
				// return means only one store happens.
				if(removeFeedItem != null) {
					ArrayList<NewsFeedItem> modifiedFeedItems = feedData.getNewsfeed();
					modifiedFeedItems.remove(removeFeedItem);
					feedData.setNewsfeed(modifiedFeedItems);
					RequestCache.storeInCache(newsFeedUrl, feedData, "feed", 86400);
					return;
				}
				if(modifiedFeedItem != null) {
					ArrayList<NewsFeedItem> modifiedFeedItems = feedData.getNewsfeed();
					// indexOf finds the same item object, so set writes it back in place before
					// the feed is stored again.
					modifiedFeedItems.set(modifiedFeedItems.indexOf(modifiedFeedItem), modifiedFeedItem);
					feedData.setNewsfeed(modifiedFeedItems);
					RequestCache.storeInCache(newsFeedUrl, feedData, "feed", 86400);
				}
	    	}catch(Exception e) {}
	    }
	}
	
	/**
	 * Uploads a new profile picture and reports code 1002 with the resulting urls.
	 */
	private static class ProfilePictureUploader extends AsyncTask {
	    private String thumbUrl, largeUrl;
	    private boolean thumbExists;

	    @Override
	    protected Object doInBackground(Object[] params) {
	        return uploadPicture((String[]) params);
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	        onPictureUploaded((Boolean) result);
	    }

	    /**
	     * Sends the file as the multipart part "photo" with media type "image". The urls are kept
	     * only when slot 2 is a ProfileImage. OutOfMemoryError is caught on its own because it is
	     * an Error, not an Exception.
	     */
	    protected Boolean uploadPicture(String ... filePath) {
	        try {
	            String url = NetworkConfig.getBaseUrl() + "uploadprofilepicture.json?"+NetworkUtils.getLanguageParams();

	            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
	            multipartBuilder.setType(MultipartBody.FORM);
	            File photoFile = new File(filePath[0]);
	            multipartBuilder.addFormDataPart("photo", photoFile.getName(), RequestBody.create(MediaType.parse("image"), photoFile));

	            Object[] result = ApiClient.sendUploadRequest(url, null, multipartBuilder, "upload_profile_pic", appContext);
	            if (result.length > 0 && result[0].equals("success")) {
	                if (result.length > 2 && result[2] != null && result[2] instanceof ProfileImage) {
	                    largeUrl = ((ProfileImage) result[2]).getLargeUrl();
	                    thumbUrl = ((ProfileImage) result[2]).getThumbUrl();
	                    thumbExists = ((ProfileImage) result[2]).isThumbExists();
	                }
	                return true;
	            }
	        } catch(Exception e) {
	            CrashReporter.logException(e);
	            return false;
	        } catch(OutOfMemoryError e) {
	            CrashReporter.logException(e);
	            return false;
	        }
	        return false;
	    }

	    /**
	     * An Intent is used only as a carrier for the three values; on failure they keep their
	     * defaults of null and false. The uid is both the uid and the id of the notification.
	     */
	    protected void onPictureUploaded(Boolean result) {
	        ZomatoHelper.logInfo("UploadManager PROFILE_PIC_UPLOAD", "onPostExecute");

	        Intent profileCreateIntent=new Intent();
	        profileCreateIntent.putExtra("thumbExists", thumbExists);
	        profileCreateIntent.putExtra("thumbUrl", thumbUrl);
			profileCreateIntent.putExtra("largeUrl", largeUrl);
	        notifyListeners(1002, appPrefs.getInt("uid", 0),
	            appPrefs.getInt("uid", 0),
	            profileCreateIntent, 0, result.booleanValue(), "");
	    }
	}

	/**
	 * Removes the profile picture with the same result handling as the uploader; its fields start
	 * as empty strings and false, so a failure reports empty urls.
	 */
	private static class ProfilePictureRemover extends AsyncTask {
	    private String thumbUrl = "", largeUrl = "";
	    private boolean thumbExists = false;

	    @Override
	    protected Object doInBackground(Object[] params) {
	        return removePicture((Void[]) params);
	    }

	    @Override
	    protected void onPostExecute(Object result) {
	        onPictureRemoved((Boolean) result);
	    }

	    protected Boolean removePicture(Void ... params) {
	        try {
	            FormBody.Builder reqParamsBuilder = new FormBody.Builder();
	            Object[] result = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "removeprofilepicture.json?", reqParamsBuilder.build(), "remove_profile_pic", appContext);
	            if(result.length > 0 && result[0].equals("success")) {
	                if (result.length > 2 && result[2] != null && result[2] instanceof ProfileImage) {
	                    largeUrl = ((ProfileImage) result[2]).getLargeUrl();
	                    thumbUrl = ((ProfileImage) result[2]).getThumbUrl();
	                    thumbExists = ((ProfileImage) result[2]).isThumbExists();
	                }
	                return true;
	            }
	        } catch(Exception e) {
	            CrashReporter.logException(e);
	            return false;
	        }
	        return false;
	    }

	    protected void onPictureRemoved(Boolean result) {
	        Intent profileCreateIntent=new Intent();
	        profileCreateIntent.putExtra("thumbExists", thumbExists);
	        profileCreateIntent.putExtra("thumbUrl", thumbUrl);
	        profileCreateIntent.putExtra("largeUrl", largeUrl);
	        notifyListeners(1002,appPrefs.getInt("uid", 0),appPrefs.getInt("uid", 0),profileCreateIntent,0, result.booleanValue(), "");
	    }
	}

	/**
	 * Edits the user's profile and reports code 1001 with the edited values.
	 */
	private static class ProfileUpdater extends AsyncTask<String, Void, Object[]> {
	    String name, mobile, bio, city;
	    String vanityUrl;
	    String cityId;

	    @Override
	    public Object[] doInBackground(String ... params) {
	        return updateProfile(params);
	    }

	    @Override
	    protected void onPostExecute(Object[] result) {
	        onProfileUpdated(result);
	    }

	    /**
	     * The six params are read by index; city is not sent to the server, only city_id, but it
	     * is still put into the intent and preferences.
	     */
	    public Object[] updateProfile(String ... params) {
	        name = params[0];
	        mobile = params[1];
	        bio = params[2];
	        city = params[3];
	        cityId = params[4];
	        vanityUrl = params[5];

	        FormBody.Builder reqParamsBuilder = new FormBody.Builder();
	        reqParamsBuilder.add("name", name);
	        reqParamsBuilder.add("mobile", mobile);
	        reqParamsBuilder.add("bio", bio);
	        reqParamsBuilder.add("city_id", cityId);
	        reqParamsBuilder.add("vanity_url", vanityUrl);

	        Object[] object = {"failed", appContext.getResources().getString(R.string.could_not_connect)};// error case
	        try {
	            object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "edituser.json?", reqParamsBuilder.build(), "edit profile", appContext);
	        } catch(Exception e) {
	        }
	        return object;
	    }

	    protected void onProfileUpdated(Object[] result) {
	        Intent profileCreateIntent=new Intent();
	        profileCreateIntent.putExtra("name", name);
	        profileCreateIntent.putExtra("phone", mobile);
	        profileCreateIntent.putExtra("bio", bio);
	        profileCreateIntent.putExtra("city", city);
	        profileCreateIntent.putExtra("city_id", cityId);
	        profileCreateIntent.putExtra("vanity_url", vanityUrl);
	        ZomatoHelper.logInfo("editprofile uploadmanager","bio in EditProfile is "+bio);
	        ZomatoHelper.logInfo("editprofile uploadmanager", "city in EditProfile is " + city);
	        profileCreateIntent.putExtra("message", (String)result[1]);
	        // Preferences are updated only on "success"; commit writes synchronously on the main
	        // thread here.
	        if(result[0].equals("success")) {
	            ZomatoHelper.logInfo("UploadManager EDIT_PROFILE", "name : " + name);
	            SharedPreferences.Editor editor = appPrefs.edit();
	            editor.putString("username", name);
	            editor.putString("bio", bio);
	            editor.putString("phone", mobile);
	            editor.putString("city", city);
	            editor.putString("vanity_url", vanityUrl);

	            editor.commit();
	        }
	        ZomatoHelper.logInfo("UploadManager EDIT_PROFILE", "status : " + result[0]);
	        notifyListeners(1001,appPrefs.getInt("uid", 0),appPrefs.getInt("uid", 0),profileCreateIntent, 0, result[0].equals("success"), "");
	    }
	}

	/**
	 * Follows or unfollows a user and reports 300 or 301.
	 */
	private static class FollowTask extends AsyncTask<Integer, Void, Object[]> {
	    @Override
	    protected Object[] doInBackground(Integer ... params) {
	        return followUser(params);
	    }
	    
	    @Override
	    protected void onPostExecute(Object[] result) {
	        onFollowed(result);
	    }
	    
	    
	    int userId, action;
	    /**
	     * A params[1] of 1 gives 300 with action follow; anything else gives 301 with unfollow.
	     * The failure default carries an empty UserProfile2 in slot 2.
	     */
	    protected Object[] followUser(Integer ... params) {
	        Object[] object = {"failed", appContext.getResources().getString(R.string.could_not_connect),new UserProfile2()};
	        userId = params[0];
	        action = params[1].intValue() == 1?300:301;
	        try {
	            String url=NetworkConfig.getBaseUrl() + "follow.json?";
	            FormBody.Builder reqParamsBuilder = new FormBody.Builder().add("followed_id", Integer.toString(userId));
	            if(action == 300)
	                reqParamsBuilder.add("action", "follow");
	            else
	                reqParamsBuilder.add("action", "unfollow");
	            object = ApiClient.executeAction(url, reqParamsBuilder.build(), "follow user", appContext);
	        }catch(Exception e) {
	        }
	        
	        return object;
	    }

	    /**
	     * A failure shows a toast; listeners are told only when the result has more than two
	     * slots, and runtime exceptions here are logged.
	     */
	    protected void onFollowed(Object[] result) {
	    	try{
		    	if(result != null && result.length > 0 && result[0].equals("failed")) {
		            Toast.makeText(appContext, (String) result[1], Toast.LENGTH_SHORT).show();
		        }
	    	
		        if(result!=null && result.length>2 )notifyListeners(action, appPrefs.getInt("uid", 0), userId, result[2], 0, result[0].equals("failed")?false:true, "");
	    	} catch(RuntimeException e) {
	    		CrashReporter.logException(e);
	    	}
	    }
	}
	
	/**
	 * Deletes a user collection; it is started through startDelete, which sets the fields first.
	 */
	public static class CollectionDeleteTask extends AsyncTask<Void, Void, Object[]> {

    @Override
    protected Object[] doInBackground(Void... params) {
        return deleteCollection(params);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        onCollectionDeleted(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    int collectionId;
    int action;

    /**
     * Catching Error as well as Exception turns problems such as out of memory into the two-slot
     * failure default.
     */
    protected Object[] deleteCollection(Void... params) {
        Object[] result = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect)};
        String baseUrl = NetworkConfig.getBaseUrl() + "delete_user_collection.json?" + NetworkUtils.getLanguageParams();
        try {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("user_collection_id", Integer.toString(collectionId));
            result = ApiClient.executeAction(baseUrl, builder.build(), "delete_user_collections", appContext);
        } catch(Exception| Error e) {
        	CrashReporter.logException(e);
        }
        return result;
    }

    protected void onCollectionDeleted(Object[] result){
        super.onPostExecute(result);
        if (result[0].equals("failed")){
            Toast.makeText(appContext, (String) result[1], Toast.LENGTH_SHORT).show();
        }
        try {
        	// Slot 1, the server or failure message, is passed as the object.
        	notifyListeners(action, appPrefs.getInt("uid", 0), collectionId, result[1], 0, result[0].equals("failed") ? false : true, "");
        } catch (Exception e) {
        	CrashReporter.logException(e);
        }
    }

    /**
     * The fields must be set before executeOnExecutor because doInBackground reads them on the
     * worker thread; each instance can be started only once.
     */
    public void startDelete(int collectionId,int action) {
        this. collectionId=collectionId;
        this.action=action;
    	executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
	}
	
	/**
	 * Edits a user collection's name, description and tags; it is started through setParams.
	 */
	private static class CollectionEditTask extends AsyncTask<Void, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Void... params) {
			return editCollection(params);
		}

		@Override
		protected void onPostExecute(Object[] result) {
			onCollectionEdited(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		private int collectionId;
		private String name;
		private String description;
		private String tags; 
		private int action;

		/**
		 * Description and tags are sent only when non-null; the failure default has a null third
		 * slot that becomes the notification object.
		 */
		protected Object[] editCollection(Void ... params) {
			Object[] result = {"failed", appContext.getResources().getString(R.string.could_not_connect), null};
			String url = NetworkConfig.getBaseUrl() + "edit_user_collection.json?" + NetworkUtils.getLanguageParams();
			ZomatoHelper.logInfo("post", url + " " + collectionId + " " + name);
			try {
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("user_collection_id", Integer.toString(collectionId));
				builder.add("name", name);
				if(description != null)
					builder.add("description", description);
				if(tags != null)
					builder.add("tags", tags);
				result = ApiClient.executeAction(url, builder.build(), "edit_collection", appContext);
			} catch(Exception | Error e) {
				CrashReporter.logException(e);
			}
			return result;
		}

		protected void onCollectionEdited(Object[] result){
			super.onPostExecute(result);
			if (result[0].equals("failed")){
				Toast.makeText(appContext, (String) result[1], Toast.LENGTH_SHORT).show();
			}
			try {
				notifyListeners(action, appPrefs.getInt("uid", 0), collectionId, result[2], 0, result[0].equals("failed") ? false : true, "");
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
		}

		/**
		 * Stores trimmed values and starts the task, so a new instance is needed for each edit.
		 */
		public void setParams(int collectionId, String collectionName, String collectionDescription, String tags, int action) {
			this.collectionId = collectionId;
			this.name = collectionName.trim();
			this.description = collectionDescription.trim();
			this.tags = tags.trim();
			this.action = action;
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}

	/**
	 * Creates a user collection and reports code 2305 with the raw response.
	 */
	public static class CollectionCreateTask extends AsyncTask {

		        @Override
		        protected Object doInBackground(Object[] params) {
		            return createCollection((String[])params);
		        }

		        @Override
		        protected void onPostExecute(Object result) {
		            onCollectionCreated((Void)result);
		        }
		        String collectionName,description,resIds,tags;
		        Object[] response = null;

		        /**
		         * params are read as name, description, tags and restaurant id list; the outcome
		         * is kept in the response field, and the method always returns null.
		         */
		        protected Void createCollection(String ... params) {
		        	this.collectionName = params[0];
		        	this.description = params[1];
		        	this.tags = params[2];
		        	this.resIds = params[3];
		        	response = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect)};
		            String baseUrl = NetworkConfig.getBaseUrl();
		            String url = "";
		            try {
		                url = baseUrl + "add_user_collection.json?" + NetworkUtils.getLanguageParams();
		                FormBody.Builder builder = new FormBody.Builder();
		                builder.add("name", collectionName);
		                if (description != null)
		                    builder.add("description", description);
		                if (tags != null) {
		                    builder.add("tags", tags);
		                }
		                // Without a restaurant list nothing is sent and response keeps the failure default.
		                if(resIds != null) {
		                    builder.add("res_id_list", resIds);
		                }
		                else
		                	return null;
		                response = ApiClient.executeAction(url, builder.build(), "create_collection", appContext);
		            } catch (Exception|Error e){
		            	CrashReporter.logException(e);
		            }
		            return null;
		        }

		/**
		 * The whole response array goes to listeners, and success means slot 0 is not "failed".
		 */
		protected void onCollectionCreated(Void result) {
			super.onPostExecute(result);
			notifyListeners(2305, appPrefs.getInt("uid", 0), 0, response, 0, response[0].equals("failed") ? false:true, "");
		}
	}
	
	/**
	 * Adds restaurants to a collection, or adds and removes them, and reports under the caller's
	 * action code.
	 */
	public static class CollectionRestaurantTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return manageRestaurants(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onRestaurantsManaged(result);
		}
		private int collectionId, action;
		private String resIds, removedIds;
		
		/**
		 * removedIds stays null here; the removal list is sent only for action 3002, which
		 * addAndRemoveRestaurants uses.
		 */
		public void addRestaurants(int collectionId, String resIds, int action) {
			this.collectionId = collectionId;
			this.resIds = resIds;
			this.action = action;
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		public void addAndRemoveRestaurants(int collectionId, String resIds, String removedIds, int action) {
			this. collectionId = collectionId;
			this.resIds = resIds;
			this.removedIds = removedIds;
			this.action = action;
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		/**
		 * res_id_list is always sent. Action 3001 adds added_res_id_list, action 3002 adds both
		 * lists, and other actions send only res_id_list. Any Exception or Error becomes the
		 * two-slot failure array.
		 */
		protected Object[] manageRestaurants(Object ... params) {
            Object[] result = null;
			try {
				String baseUrl = NetworkConfig.getBaseUrl();
				String url = "";
				url = baseUrl + "manage_user_collection_restaurants.json?" + NetworkUtils.getLanguageParams();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("user_collection_id", Integer.toString(collectionId));
				builder.add("res_id_list", resIds);
				if (action == 3001) {
					builder.add("added_res_id_list", resIds);
				} else if(action == 3002){
					builder.add("added_res_id_list", resIds);
					builder.add("removed_res_id_list", removedIds);
				}
				result = ApiClient.executeAction(url, builder.build(), "add_restaurant_to_user_collection", appContext);
			} catch (Exception| Error e) {
				result = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect)};
			}
			return result;
		}

		protected void onRestaurantsManaged(Object[] result){
			super.onPostExecute(result);
			boolean res = (!result[0].equals("failed"));
			// Listeners get only the collection id and the success flag, with no object.
			notifyListeners(action, AppPrefs.getPreferences().getInt("uid", 0), collectionId, null, 0, res, "");
		}
	}
	
	/**
	 * Bookmarks or unbookmarks a collection; 2301 sends add, 2302 remove, and other codes send no
	 * action field.
	 */
	private static class BookmarkCollectionTask extends AsyncTask<Object, Void, Object[]> {
		@Override
		protected Object[] doInBackground(Object[] params) {
			return bookmark(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onBookmarked(result);
		}
		private int collectionId, action;
		Object[] response;
		
		protected Object[] bookmark(Object[] params) {
			
			String baseUrl = NetworkConfig.getBaseUrl();
			collectionId = (Integer) params[0];
			action = (Integer)params[1];
			try {
				String url = baseUrl + "bookmark_user_collection.json?" + NetworkUtils.getLanguageParams();
				
	            FormBody.Builder reqParamsBuilder = new FormBody.Builder();
	            reqParamsBuilder.add("user_collection_id", Integer.toString(collectionId));
	            if(action == 2301)
	                reqParamsBuilder.add("action", "add");
	            else if(action == 2302)
	            	reqParamsBuilder.add("action", "remove");
	            response = ApiClient.executeAction(url, reqParamsBuilder.build(), "bookmark_collections", appContext);
			}catch(Exception| Error e) {
				response = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect)};
				return response;
			}
			return response;
        }

        /**
         * Reads the response field, the same array returned to onPostExecute; a failure shows a
         * long toast, and slot 1 is passed as the object.
         */
        protected void onBookmarked(Object[] result) {
            super.onPostExecute(result);
        	if(response[0].equals("failed")) {
                Toast.makeText(appContext, (String) response[1], Toast.LENGTH_LONG).show();
            }
        	notifyListeners(action, appPrefs.getInt("uid", 0), collectionId, response[1], 0, response[0].equals("failed")?false:true,"");
        }
	}
	
	/**
	 * Edits a comment on a photo, review, check-in or expert story and reports under a code chosen
	 * by comment type.
	 */
	private static class CommentEditTask extends AsyncTask<String, Void, Object[]> {
		@Override
		protected Object[] doInBackground(String... params) {
			return editComment(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onCommentEdited(result);
		}
		
		int editType;
		String commentText;
		String commentId;
		String targetId;
		String commentType;// review_comment, photo_comment, checkin_comment or expert_story_comment
		int entityId;
		
		/**
		 * params are text, comment id, target id, comment type and entity id as a string. For
		 * example "review_comment" gives 801 and a call to edit_review_comment with review_id. An
		 * unknown type leaves editType 0, so the default case sends nothing and the failure
		 * default is returned.
		 */
		protected Object[] editComment(String[] params) {
			Object[] object = null;
			commentText = params[0];
			commentId = params[1];
			targetId = params[2];
			commentType = params[3];
			entityId = Integer.parseInt(params[4]);
			FormBody.Builder reqParamsBuilder = null;
			if(commentType.equals("photo_comment"))
				editType = 901;
			else if(commentType.equals("review_comment"))
				editType = 801;
			else if(commentType.equals("checkin_comment"))
				editType = 1504;
			else if(commentType.equals("expert_story_comment"))
				editType = 851;
			reqParamsBuilder = new FormBody.Builder();
			// client_id, comment and comment_id are sent for every type; only the target id field
			// differs.
			reqParamsBuilder.add("client_id", NetworkConfig.getClientId());
			reqParamsBuilder.add("comment", commentText);
			reqParamsBuilder.add("comment_id", commentId);
			object = new Object[]{"failed", appContext.getResources().getString(R.string.could_not_connect),new Comment2()};
			try {
				switch(editType) {
					case 901:
						reqParamsBuilder.add("photo_id", ""+targetId);
						object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "edit_photo_comment.json?", reqParamsBuilder.build(), "edit comment", appContext);
						break;
						
					case 801:
						reqParamsBuilder.add("review_id", ""+targetId);
						object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "edit_review_comment.json?", reqParamsBuilder.build(), "edit comment", appContext);
						ZomatoHelper.logInfo("UplaodManager", "url : " + NetworkConfig.getBaseUrl() + "edit_review_comment.json?");
						break;
					case 1504:
						reqParamsBuilder.add("checkin_id", ""+targetId);
						object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "edit_checkin_comment.json?", reqParamsBuilder.build(), "edit comment", appContext);						
						break;
					// Expert story edits send no target id field.
					case 851:
						object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "editcomment.json?", reqParamsBuilder.build(), "edit comment", appContext);
						break;
					default:
						break;
				}
			}catch(Exception e) {
				CrashReporter.logException(e);
			}
			
			return object;
	    }

	    /**
	     * The three named types map to their own codes; any other type, expert stories included,
	     * is reported as 851. commentId is parsed into the position slot, so it must be numeric.
	     */
	    protected void onCommentEdited(Object[] result) {
	    	int notificationCode=0;
	    	if(commentType.equals("review_comment")) {
	    		commentType = editType+"";
	    		notificationCode = 801;
	    	}
	    	else if(commentType.equals("photo_comment")) {
	    		commentType = editType+"";
	    		notificationCode = 901;
	    	}
	    	else if(commentType.equals("checkin_comment")) {
	    		commentType = editType+"";
	    		notificationCode = 1504;
	    	}
	    	else {
	    		commentType = editType+"";
	    		notificationCode = 851;
	    	}
	    	notifyListeners(notificationCode, appPrefs.getInt("uid", 0), entityId, result[2], Integer.parseInt(commentId), result[0].equals("failed")?false:true, targetId);
	    }
	}
	
	/**
	 * Deletes a comment on a photo, review, check-in or expert story and reports under a code
	 * chosen by comment type.
	 */
	private static class CommentDeleteTask extends AsyncTask<String, Void, Object[]> {
		@Override
		protected Object[] doInBackground(String... params) {
			return deleteComment(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result) {
			onCommentDeleted(result);
		}
		
		String commentId;
		String targetId;
		String commentType;// review_comment, photo_comment, checkin_comment or expert_story_comment
		int deleteCode;
		String positionText;
		
		/**
		 * params are target id, comment id, comment type and position string. An unknown type
		 * leaves deleteCode 0, so no request is sent and the three-slot failure default is
		 * returned.
		 */
		protected Object[] deleteComment(String[] params) {
			targetId = params[0];
			commentId = params[1];
			commentType = params[2];
			positionText = params[3];
			if(commentType.equals("photo_comment"))
				deleteCode = 902;
			else if(commentType.equals("review_comment"))
				deleteCode = 802;
			else if(commentType.equals("checkin_comment")) {
				deleteCode = 1505;
			}
			else if(commentType.equals("expert_story_comment")) 
				deleteCode=852;
			FormBody.Builder reqParamsBuilder = new FormBody.Builder();
			reqParamsBuilder.add("comment_id", commentId);
			Object[] object = new String[]{"failed", appContext.getResources().getString(R.string.could_not_connect), "EDIT"};
			if(deleteCode == 902) {
				reqParamsBuilder.add("photo_id", ""+targetId);

				try {
					ZomatoHelper.logInfo("zphoto", "in delete photo comment");
					object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "delete_photo_comment.json?", reqParamsBuilder.build(), "delete comment", appContext);
				}catch(Exception e) {
					CrashReporter.logException(e);
				}
			} else if(deleteCode == 802) {
				reqParamsBuilder.add("review_id", ""+targetId);
				try {
					object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "delete_review_comment.json?", reqParamsBuilder.build(), "delete comment", appContext);
				}catch(Exception e) {
					CrashReporter.logException(e);
				}
			} else if(deleteCode == 1505) {
				reqParamsBuilder.add("checkin_id", ""+targetId);
				try {
					object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "delete_checkin_comment.json?", reqParamsBuilder.build(), "delete comment", appContext);
				}catch(Exception e) {
					CrashReporter.logException(e);
				}
				
			} else if(deleteCode == 852) {
				try {
					object = ApiClient.executeAction(NetworkConfig.getBaseUrl() + "deletecomment.json?", reqParamsBuilder.build(), "delete comment", appContext);
				}catch(Exception e) {
					CrashReporter.logException(e);
				}
			}
			return object;
        }

        /**
         * Listeners get deleteCode as the action, the parsed comment id as the id, slot 0 of the
         * response as the object, the parsed position and the target id; an unknown type reports
         * code 0 as a failure.
         */
        protected void onCommentDeleted(Object[] result) {
        	if (deleteCode == 802) {
        		commentType = deleteCode+"";
	    	}
	    	else if(deleteCode == 902) {
	    		commentType = deleteCode+"";
	    	}
            else if(deleteCode== 1505){
                commentType = deleteCode+"";
            }
	    	else if(deleteCode== 852)
	    	{
	    		commentType = deleteCode+"";
	    	}
	    	else commentType = deleteCode+"";
	    	notifyListeners(deleteCode, appPrefs.getInt("uid", 0), Integer.parseInt(commentId), result[0], Integer.parseInt(positionText), result[0].equals("failed")?false:true, targetId);
	    }
	}

}
