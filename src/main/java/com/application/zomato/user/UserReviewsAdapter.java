/*
 * Shows a user's reviews in a list, one snippet row per review, and turns taps on a row into
 * screen launches, upload calls and analytics events. getView looks up the row's snippet, and each
 * bind method then attaches its listener to that same snippet field, so those calls must follow
 * the lookup. Entries that are null or have an id of zero or less are drawn as a small loading row
 * instead. Row events go to the fragment given to the constructor, with one-based positions. The
 * rating popup shown after bookmarking is shared through the dialog field by showPromoDialog,
 * acceptPromo and declinePromo.
 */
package com.application.zomato.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.application.zomato.R;
import com.application.zomato.activities.CustomTabsLauncher;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.rating.AppRatingPopup;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.review.individual.IndividualReview;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadManager3;
import com.zomato.core.listeners.ClickListener;
import com.zomato.library.listeners.ImageClickListener;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Photo2;
import com.zomato.model.Restaurant2;
import com.zomato.model.Review2;
import com.zomato.ui.android.Snippets.ReviewSnippetForList;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;

public class UserReviewsAdapter extends ArrayAdapter<Review2> {
	Activity activity;
	boolean isSharing;
	UserProfile2 user;
	/**
	 * Id of the review whose row shows the delete overlay. The default -1 matches no row, since
	 * only reviews with ids above zero get the full row.
	 */
	public int pendingDeleteId = -1;
	/**
	 * The same list handed to the ArrayAdapter superclass; getView, getCount and
	 * openIndividualReview all read positions from it.
	 */
	public ArrayList<Review2> reviews;
    /**
     * Compared with ZomatoHelper.blogPostsPath when opening a review, to choose the blog count or
     * the review count as the total.
     */
    String reviewType = "reviews";
	LayoutInflater inflater;
	AlertDialog dialog;
	int screenWidth;
	SharedPreferences preferences;
	private UserLifecycleEvent.Builder.Callback eventListener;

	/**
	 * Needs an activity for the screen width and for launching screens. The fragment must
	 * implement UserLifecycleEvent.Builder.Callback, or the cast at the end throws
	 * ClassCastException.
	 */
	public UserReviewsAdapter(Context context, int resource, ArrayList<Review2> reviews, UserProfile2 user, Activity activity,Fragment fragment,String type) {
		super(context, resource, reviews);

		this.reviews = reviews;
		this.user = user;
		this.activity = activity;
		this.reviewType=type;


		this.inflater = LayoutInflater.from(this.activity.getApplicationContext());
		preferences = AppPrefs.getPreferences();

		// Width in pixels, used only to size loading rows at one fifth of it.
		screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();

		this.eventListener = (UserLifecycleEvent.Builder.Callback) fragment;
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return ((reviews != null)? reviews.size() : 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Loading rows are bare LinearLayouts without the snippet container. A recycled loading
		// row fails this check, and a fresh snippet layout is inflated.
		if (convertView == null || convertView.findViewById(R.id.rev_list_item_container) == null) {

			convertView = inflater.inflate(R.layout.my_reviews_list_snippet, parent, false);
		}

		ZomatoHelper.logInfo("TYPE",reviewType);

		// Stored in a field because every bind method below sets its listener on this snippet.
		// They are correct only when called right after this assignment, for the same row.
		snippet = (ReviewSnippetForList)convertView.findViewById(R.id.rev_list_item_container);


		final Review2 review = reviews.get(position);
		final Restaurant2 restaurant = (review != null) ? review.getRestaurant() : null;

		// Only entries with a positive id are shown as reviews; null entries and all others fall
		// through to the loading row.
		if (review != null && review.getId() > 0) {

			if (snippet.getVisibility() != View.VISIBLE)
				snippet.setVisibility(View.VISIBLE);

			snippet.bind(reviews.get(position), createTaggingListener(position));

			bindBlogClick(review);

			bindLikeClick(review);

			bindImageClicks(review,position);

			bindRestaurantClick(restaurant,position);
			bindWishlistClick(restaurant,position);

			bindLikeCommentClick(position);

			bindCommentClick(position);
			bindReviewTextClick(position);
			bindShareClick(review,restaurant);


            // A recycled view may still show the overlay from an earlier row, so the else branch
            // hides it again.
            if(pendingDeleteId == review.getId()){
                convertView.findViewById(R.id.delete_overlay).setVisibility(View.VISIBLE);

                // consumes clicks so the item underneath can't be used while it is being deleted
                convertView.findViewById(R.id.delete_overlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }else{
                convertView.findViewById(R.id.delete_overlay).setVisibility(View.GONE);

            }



		} else {

			// The loading row is screenWidth / 5 tall, e.g. 216 px on a 1080 px wide screen. It is
			// built fresh each time and replaces the passed view.
			LinearLayout loadingItemContainer = new LinearLayout(activity.getApplicationContext());
			loadingItemContainer.setBackgroundResource(R.color.color_background);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, screenWidth / 5);
			loadingItemContainer.setLayoutParams(params);
			loadingItemContainer.setGravity(Gravity.CENTER);

			ProgressBar progressBar = new ProgressBar(activity.getApplicationContext(), null,
                    android.R.attr.progressBarStyleSmallInverse);

			loadingItemContainer.addView(progressBar);
			progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			convertView = loadingItemContainer;

		}

		return convertView;
	}

	/**
	 * The position is captured at bind time and reported one-based, e.g. row 0 is sent as "1".
	 */
	private TagClickListener createTaggingListener(final int position) {
		return new TagClickListener() {
            @Override
            public void onUserClick(final int userId) {


                Intent userpage = new Intent(UserReviewsAdapter.this.activity, UserPage.class);
                userpage.putExtra("Source", "Tagging");
                userpage.putExtra("USERID", userId);
                activity.startActivity(userpage);

                eventListener.onEvent("visited_restaurant_page", "", String.valueOf(position+1));

            }

            @Override
            public void onTaggedUsersClick(Object reviewId) {
                Intent intent = new Intent(UserReviewsAdapter.this.activity, RecommendationsPage.class);
                intent.putExtra("type", "tagged_users");
                intent.putExtra("source", "review");
                // The reviewId arrives as an Object and must be an Integer, or this cast throws
                // ClassCastException.
                intent.putExtra("reviewId", ((Integer)reviewId).intValue());
                activity.startActivity(intent);
            }
        };

	}

	private void bindLikeClick(final Review2 review) {
		snippet.setLikeClickListener(new ClickListener() {

			@Override
			public void onClick(View v) {


				try {


                    if(review!=null) {

                        // A stored uid of 0, which is also the default when none is stored, opens
                        // ZomatoActivity for result 200 instead of sending the like.
                        if (preferences.getInt("uid", 0) == 0) {
                            Intent i = new Intent(activity.getApplicationContext(), ZomatoActivity.class);
                            i.putExtra("REQUEST_CODE", 200);
                            activity.startActivityForResult(i, 200);

                        } else {

                            // The thank-running flag is set before the upload, so repeat taps send
                            // nothing while it is set.
                            if (!review.isThankRunning()) {

                                review.setThankRunning(true);

                                // Action 104 is sent for an already liked review and 103
                                // otherwise; the event name follows the same choice.
                                int reviewLikeAction = (review.isLiked() ? 104 : 103);
                                String event = (review.isLiked() ? "unlike_review" : "like_review");

                                UploadManager3.thankReview(review.getId(), reviewLikeAction, "");
                                // getPosition looks the review up in the adapter at click time, so
                                // the reported position reflects the list as it is then, not as it
                                // was when bound.
                                eventListener.onEvent(event, "", String.valueOf(getPosition(review)+1));
                            }

                        }
                    }

				} catch (Exception e) {

					CrashReporter.logException(e);

				}

			}
		});
	}

	private void bindShareClick(final Review2 review, final Restaurant2 restaurant) {
		snippet.setShareClickListener(new ClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.sendEvent(UserReviewsAdapter.this.activity, "Share", "Review", "");
				isSharing = false;
				// The share text is the share_review string filled with name and locality,
				// followed by a link built from the review id.
				String restaurantTitle = restaurant.getName() + ", " + restaurant.getLocality();
				String reviewUrl = " http://reviews.example/review/" + review.getId();
				String shareBody = UserReviewsAdapter.this.activity.getResources().getString(R.string.share_review, restaurantTitle) + reviewUrl;
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				activity.startActivity(Intent.createChooser(sharingIntent, UserReviewsAdapter.this.activity.getResources().getString(R.string.toast_share_longpress)));
				com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.create("share", "review"), reviewUrl, "");
				eventListener.onEvent("share_review", "", String.valueOf(getPosition(review)+1));
			}
		});
	}

	private void bindReviewTextClick(final int position) {
		snippet.setOnReviewTextClickListener(new ClickListener() {
			@Override
			public void onClick(View v) {
				openIndividualReview(position,false);
				eventListener.onEvent("opened_review_detail_page", "", String.valueOf(position+1));

			}
		});
	}

    private void openIndividualReview(final int position, boolean showComments) {
        // Clicks on entries with an id of zero or less do nothing.
        if (reviews.get(position).getId() > 0) {

            int startIndex;
            ArrayList<Review2> revList = null;
            int ntrIndex = position;
            int totalListCount = 0;


            // entries of type -101 are not reviews and are left out
            ArrayList<Review2> tempReviews =new ArrayList<>();
            // ntrIndex is set before index i is counted, so it equals the number of kept entries
            // before the click, which is the clicked review's index in tempReviews. For example,
            // with a -101 entry at index 2 and a click at 5, ntrIndex is 4.
            for(int i = 0; i < reviews.size(); i++){
                Review2 review = reviews.get(i);
                if(i == position){
                    ntrIndex = totalListCount;
                }
                if(review != null && !"-101".equals(review.getType())){
                    tempReviews.add(review);
                    totalListCount++;
                }
            }

            // For a clicked position above 6, the window starts 5 before the click and ntrIndex is
            // set to 5 within it. For example, position 12 with 30 reviews passes reviews 7 to 16
            // as start_index 7 and position 5. The indexes are those of the clicked entry within
            // tempReviews.
            if (ntrIndex > 6) {
                // take the 5 reviews before the clicked one and up to 5 from it on
                if (totalListCount - ntrIndex > 5) {
                    revList = new ArrayList<>(tempReviews.subList(ntrIndex - 5, ntrIndex + 5));
                } else {
                    // Near the end of the list the window stops at the clicked review. For
                    // example, ntrIndex 10 of 13 kept reviews gives entries 5 to 10, six reviews,
                    // with the click last at index 5.
                    revList = new ArrayList<>(tempReviews.subList(ntrIndex - 5, Math.min(ntrIndex + 1, totalListCount)));
                }
                startIndex = ntrIndex - 5;
                ntrIndex  = 5;
            } else {
                // take at most the first 10 reviews
                revList = new ArrayList<>(tempReviews.subList(0, Math.min(10, totalListCount)));
                startIndex = 0;

            }

            Intent revIntent = new Intent(activity.getApplicationContext(),
                    IndividualReview.class);
            revIntent.putExtra("source", "userpage");
            // These fields are read from the UserProfile2 given to the constructor, which must be
            // non-null here.
            revIntent.putExtra("user_name", user.get_name());
            revIntent.putExtra("user_id", user.getId());
            revIntent.putExtra("user_followers_count", user.getFollowersCount());
            revIntent.putExtra("user_reviews_count", user.getReviewsCount());
            revIntent.putExtra("user_blogs_count", user.getBlogsCount());
            revIntent.putExtra("user_level_string", user.getLevel());
            revIntent.putExtra("user_level_color", user.getLevelColor());
            revIntent.putExtra("user_thumb_image", user.get_thumb_image());
            revIntent.putExtra("show_comments", showComments);
            revIntent.putExtra("user_verified", user.isVerifiedUser());

            revIntent.putExtra("reviews", revList);
            // A null reviewType falls back to the review count, as does any type other than
            // blogPostsPath.
            if(reviewType!=null){
                if(reviewType.equals(ZomatoHelper.blogPostsPath))
                    revIntent.putExtra("total_review_count", user.getBlogsCount());
                else
                    revIntent.putExtra("total_review_count", user.getReviewsCount());
            }else{
                revIntent.putExtra("total_review_count", user.getReviewsCount());
            }

            revIntent.putExtra("mType", reviewType);

            // position is the click's index inside revList, and start_index is where revList
            // begins among the kept reviews.
            revIntent.putExtra("position", ntrIndex);

            revIntent.putExtra("start_index", startIndex);
            revIntent.putExtra("followed_by", user.getFollowedByBrowser());

            activity.startActivityForResult(revIntent, 1202);

        }
    }

	private void bindCommentClick(final int position) {
		snippet.setCommentClickListener(new ClickListener() {

			@Override
			public void onClick(View v) {
				openIndividualReview(position,true);
				eventListener.onEvent("start_review_comment", "", String.valueOf(position+1));
			}

		});
	}

	/**
	 * The like and comment summary opens the same review screen with comments shown, but sends no
	 * event.
	 */
	private void bindLikeCommentClick(final int position) {
		snippet.setLikeCommentViewClickListener(new ClickListener() {
			@Override
			public void onClick(View v) {
				openIndividualReview(position,true);
			}
		});
	}

	private void bindWishlistClick(final Restaurant2 restaurant, final int pos) {
		snippet.setOnRestaurantWishlistClickListener(new ClickListener() {

			@Override
			public void onClick(View v) {

                // The wishlist-running flag blocks repeat taps while it is set. The wishlist state
                // is read before any change, so a restaurant not yet wishlisted sends 1 and a
                // wishlisted one sends 0.
                if (!restaurant.isWishlistRunning()) {
                    restaurant.setWishlistRunning(true);
                    String event = restaurant.isUserWishlist() ? "unbookmark_restaurant" : "bookmarked_restaurant";
                    UploadManager3.bookmarkRestaurant(restaurant.getId(), restaurant.isUserWishlist() ? 0 : 1);
                    // The rating popup is considered only when adding a bookmark.
                    if (!restaurant.isUserWishlist() && activity != null) {
                        try {
                            showPromoDialog();

                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                    }
                    eventListener.onEvent(event, "", String.valueOf(pos+1));
                }

			}
		});
	}

	private void showPromoDialog() {
		try {
			// The bookmark counter grows only while the popup says it should prompt. The popup is
			// then built on the 2nd bookmark and every 10th, e.g. 2, 10, 20, 30.
			if (AppRatingPopup.getInstance(activity).shouldPromptRating()) {
				AppPrefs.setBookmarksCountRating(AppPrefs.getBookmarksCountRating() + 1);
				int bookmarksCount = AppPrefs.getBookmarksCountRating();
				if (bookmarksCount == 2 || bookmarksCount %10 == 0) {
					if (bookmarksCount != 0) {
						ClickListener acceptListener = new ClickListener() {

							@Override
							public void onClick(@Nullable View v) {
								UserReviewsAdapter.this.acceptPromo();
							}
						};
						ClickListener declineListener = new ClickListener() {

							@Override
							public void onClick(@Nullable View v) {
								UserReviewsAdapter.this.declinePromo();
							}
						};
						View popUpView = AppRatingPopup.getInstance(activity).createPopupView(acceptListener, declineListener);
						dialog = new AlertDialog.Builder(activity).setView(popUpView).setCancelable(false).create();
						// The dialog is shown 500 ms later through a Handler on the calling
						// thread's looper. It is skipped if already showing or if the activity is
						// finishing, but the analytics event is sent either way.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!UserReviewsAdapter.this.dialog.isShowing() && !activity.isFinishing()) {
									UserReviewsAdapter.this.dialog.show();
								}
								AnalyticsTracker.sendEvent(UserReviewsAdapter.this.activity, "SmartCardPromotions", "Two step popup shown to user on bookmark", "");
							}
						}, 500);
					}
				}
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * acceptPromo and declinePromo both rely on the dialog field set by showPromoDialog, since
	 * their listeners dismiss it.
	 */
	private void acceptPromo() {
		ClickListener dismissListener = new ClickListener() {

			@Override
			public void onClick(@Nullable View v) {
				UserReviewsAdapter.this.dialog.dismiss();
			}
		};
		ClickListener rateListener = new ClickListener() {

			@Override
			public void onClick(@Nullable View v) {
				AppRatingPopup.getInstance(activity).openMarketRating();
				UserReviewsAdapter.this.dialog.dismiss();
			}
		};
		AppRatingPopup.getInstance(activity).showRatePrompt(rateListener, dismissListener);
	}

	private void declinePromo() {
		ClickListener dismissListener = new ClickListener() {

			@Override
			public void onClick(@Nullable View v) {
				UserReviewsAdapter.this.dialog.dismiss();
			}
		};
		ClickListener feedbackListener = new ClickListener() {

			@Override
			public void onClick(@Nullable View v) {
				AppRatingPopup.getInstance(activity).openFeedback();
				UserReviewsAdapter.this.dialog.dismiss();

			}
		};
		AppRatingPopup.getInstance(activity).showImprovePrompt(feedbackListener,
				dismissListener);
	}

	private void bindRestaurantClick(final Restaurant2 restaurant,final int pos) {
		snippet.setOnRestaurantSnippetClickListener(new ClickListener() {

			@Override
			public void onClick(View v) {
				Intent resPage = new Intent(activity, RestaurantPage.class);

				Bundle bundle = new Bundle();
				bundle.putString("Source", "");
				bundle.putInt("res_id", restaurant.getId());
				resPage.putExtra("Init", bundle);
				// The log pairs the captured restaurant id with the one now at pos, read from
				// reviews at click time.
				ZomatoHelper.logInfo("String", "res_id check: " + restaurant.getId()+", "+reviews.get(pos).getRestaurant().getId());
				activity.startActivity(resPage);
				eventListener.onEvent("visited_restaurant_page", "", String.valueOf(pos+1));
			}
		});
	}

	private void bindImageClicks(final Review2 review,final int position) {

	    final ArrayList<String> photo_id_tableIds = new ArrayList<>();

            // Photo ids are collected once, when the row is bound, and handed to the gallery as
            // they are.
            for (Photo2 photo : review.getPhotos()) {
                photo_id_tableIds.add(photo.getId());
            }

		snippet.setOnReviewImageClickListener(new ImageClickListener() {

			@Override
			public void onImageLikeClick(int imageIndex, View v) {
				try {


                  // A photo like sends 204 for an already liked photo and 203 otherwise. An
                  // imageIndex outside the photo list throws, and the exception is only logged.
                  int likeType = review.getPhotos().get(imageIndex).isLiked() ? 204 : 203;
                  String event = review.getPhotos().get(imageIndex).isLiked() ? "unlike_photo" : "like_photo";

                  UploadManager3.likePhoto(review.getPhotos().get(imageIndex).getId(), likeType, "");
                  eventListener.onEvent(event, "", String.valueOf(position+1));


				} catch (Exception e) {
					CrashReporter.logException(e);
				}

			}

			@Override
			public void onImageClick(int clickedImage, View v) {
				// The gallery gets the review's adapter position at click time, not the bound one.
				openGallery(photo_id_tableIds, clickedImage, getPosition(review));
			}
		});

	}

	private void bindBlogClick(final Review2 review) {
		snippet.setOnBlogPostClickListener(new ClickListener() {
			@Override
			public void onClick(final View v) {
				String url = review.getBlogPostUrl();
                if (!TextUtils2.isNullOrBlank(url)) {
                    // The activity must be an AppCompatActivity for this cast. A null or blank url
                    // opens nothing.
                    CustomTabsLauncher.openUrl(url, (AppCompatActivity) activity, null);
                }
            }

        });
    }

	protected void openGallery(ArrayList<String> photo_id_tableIds,int position,int revIndex) {

		Intent galIntent = new Intent(activity.getApplicationContext(), ZGallery.class);
		galIntent.putExtra("source", "user_reviews");
		galIntent.putExtra("photo_id_array", photo_id_tableIds);
		galIntent.putExtra("position", position);
		// At least 1, so an empty id list still reports a count of 1.
		galIntent.putExtra("total_photo_count", Math.max(photo_id_tableIds.size(), 1));
		galIntent.putExtra("navigate", "user_page");
		galIntent.putExtra("nav_user_id", user.getId());
		activity.startActivityForResult(galIntent, 1201);
		// revIndex is reported one-based, e.g. review index 3 is sent as "4".
		eventListener.onEvent("opened_photo", "", String.valueOf(revIndex+1));
	}

	/**
	 * Points at the snippet of the row last bound in getView, where it is reassigned for every
	 * review row.
	 */
	private ReviewSnippetForList snippet;
}
