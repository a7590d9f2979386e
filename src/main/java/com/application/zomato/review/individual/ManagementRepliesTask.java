/*
 * Fetches one page of management replies for a review on a background thread and hands them to a
 * listener on the main thread. doInBackground builds the request URL from the review id and
 * offset, stores the result in the comments field and returns null. onPostExecute then passes
 * comments, together with the caller's position, to the listener unless the task was cancelled.
 */
package com.application.zomato.review.individual;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Comment;

import java.util.ArrayList;
import java.util.List;

class ManagementRepliesTask extends AsyncTask {

	private static final String TAG = ManagementRepliesTask.class.getSimpleName();
	private int reviewId;
	/**
	 * Returned to the listener unchanged, so the caller can match the replies to the item that
	 * asked for them.
	 */
	private int position;
	private final int offset;
	private ArrayList<Comment> comments;
	private Context context;

	private ManagementRepliesListener listener;

	public interface ManagementRepliesListener{
		void onCommentsLoaded(List<Comment> comments, int position);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchComments(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Void)result);
	}

	public ManagementRepliesTask(Context context, final int reviewId, final int position, final int offset, ManagementRepliesListener listener) {
		super();
		this.context = context;
		this.reviewId = reviewId;
		this.position = position;
		this.offset = offset;
		this.listener = listener;
	}

	protected Void fetchComments(Object ...inputs){

		// The page size is fixed at 10, and offset chooses where the page starts.
		final String url = ApiClient.getBaseUrl() + "reviewmanagementcomments.json?review_id=" + reviewId +
				"&limit=10&offset=" + offset + NetworkUtils.getLanguageParams();

		ZomatoHelper.logInfo(TAG, url);

		comments = (ArrayList) RequestCache.fetchFresh(url, "management comments load more", -1);

		return null;
	}

	protected void deliverResult(Void dummy){
		
		// A cancelled task delivers nothing, so the listener is not called after cancel.
		if(!isCancelled()){
			listener.onCommentsLoaded(comments, position);
		}
	}
	
}
