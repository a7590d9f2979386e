/*
 * Shows a photo's comments and likes as a popup that zooms in near the tapped tag button and zooms
 * out before the activity finishes. onCreate reads the photo from the intent and sizes views as
 * fractions of the screen width. setupViews and bindClickListeners then fill the headers, start
 * the photo-likes fetch and attach a CommentsAdapter over the photo's own comment list. Posting,
 * editing, deleting and liking comments and following likers go through UploadManager3 while rows
 * change at once and are marked pending; onUploadUpdate later reconciles photo, adapters and
 * header counts by result type.
 */
package com.application.zomato.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.RequestExecutor;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.LikeSummary;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.user.UserPage;
import com.application.zomato.utils.UnfollowDialog;
import com.application.zomato.views.TagEditTextRegular;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.model.Comment2;
import com.zomato.model.Photo2;
import com.zomato.model2.User2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Snippets.CommentSnippet;
import com.zomato.ui.android.Snippets.UserSnippet;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.FontSpan;
import com.zomato.ui.android.styling.TextSpans;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ActionListener for the press callbacks of a comment's like button and UploadListener
 * for upload results; it is registered with UploadManager3 in onCreate and removed again in
 * onDestroy.
 */
public class ZPhotoCommentsLikes extends ZBaseAppCompactActivity implements ActionListener, UploadListener {

    private final String className = this.getClass().getName();
    /**
     * The first likes request asks for twice this many users, so 20 with the value 10; later pages
     * use pageSize instead.
     */
    private final int firstPageSize = 10;
    /**
     * Page size for each further likes request, which starts at likers.size(); with 20 already
     * held the next request asks for start 20, count 10.
     */
    protected int pageSize = 10;
    /**
     * Likers of the photo: set by PhotoLikesTask, grown by moreLikesTask, and handed back to
     * likesAdapter whenever the panel returns from a comment's likers to the photo's.
     */
    protected ArrayList<User2> likers;
    /**
     * Footer of the likes list with a small spinner and a retry text; the scroll listener only
     * auto-loads while the retry text is hidden, so a failed page stops paging until retry is
     * tapped.
     */
    protected View footerView;
    /**
     * Total likes reported by the first likes response; paging continues while likers.size() is
     * below it, and the footer is removed once the two are equal.
     */
    protected int totalLikes;
    /**
     * Most sizes below are fractions of this width; on a 1080 px screen, screenWidth / 10 is 108
     * px and screenWidth / 40 is 27 px.
     */
    int screenWidth;
    /**
     * Used as the horizontal slide distance of the likes panel and, less a tenth of the width, as
     * the y pivot of both zoom animations.
     */
    int screenHeight;
    ListView commentsList;
    LikesAdapter likesAdapter;
    private ZomatoApp app;
    private SharedPreferences prefs;
    private CommentsAdapter commentAdapter;
    private ActionDrawHelper helper;
    private Photo2 photo;
    private int userId;
    private int parentPagerPosition;
    private Activity activity;
    /**
     * Set while a likes panel slide runs so that toggleLikesPanel ignores further calls; each
     * slide's onAnimationEnd sets it back to false.
     */
    private boolean animating;
    private RelativeLayout likesContainer;
    private RelativeLayout commentsContainer;
    private LoginListener loginListener;

    /**
     * Set in onDestroy; the likes tasks check it before touching views, since their results can
     * arrive after the activity is gone.
     */
    boolean destroyed = false;
    /**
     * True from onPressStart until onPressComplete; while set, a successful like result updates
     * the comment data but does not redraw the list rows.
     */
    private boolean suppressRefresh = false;
    /**
     * 0 when no photo-likes page is loading, 1 while one is; the scroll listener starts a page
     * only at 0, which keeps at most one scroll-started request in flight.
     */
    private int loadingState = 0;
    /**
     * Starts as the x of the tag button from the intent; setupViews turns it into the left margin
     * of the pointer arrow, and the zoom pivot adds screenWidth / 40 back.
     */
    private int tagButtonX = 0;
    /**
     * True while the likes panel shows one comment's likers rather than the photo's; the
     * empty-state refresh button uses it to pick which request to repeat.
     */
    private boolean showingLikes = false;
    /**
     * Id of the comment whose likers were last requested, reused by the refresh button; -1 until a
     * comment's like count is tapped.
     */
    private int likesCommentId = -1;
    /**
     * Set by the login listener just before the activity finishes.
     */
    private boolean userLoggedIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ZomatoApp.getInstance();
        prefs = AppPrefs.getPreferences();
        // A uid of 0 is the default when none is stored; likeComment, deleteComment and
        // postComment act only when the stored uid is above 0.
        userId = prefs.getInt("uid", 0);
        helper = new ActionDrawHelper(this);
        activity = this;

        // Read once; every later size, margin and animation distance is derived from these two
        // values.
        screenWidth = getWindowManager()
                .getDefaultDisplay().getWidth();
        screenHeight = getWindowManager()
                .getDefaultDisplay().getHeight();

        setContentView(R.layout.gallery_comments_likes);

        // Both extras are optional; when a key is absent, tagButtonX and parentPagerPosition stay
        // 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("tagButtonLocationX")) {
                tagButtonX = extras.getInt("tagButtonLocationX");
            }
            ZomatoHelper.logInfo("DBug", tagButtonX+"");

            // The key is read exactly as spelled here, so the starting caller must use the same
            // string; the value travels with UploadManager3.commentPhoto when a comment is posted.
            if (extras.containsKey("parentPagerPostion")) {
                parentPagerPosition = extras.getInt("parentPagerPostion");
            }
        }

        // The photo is required; without the serialized "zphoto" extra the activity goes straight
        // to onBackPressed.
        if (getIntent().getSerializableExtra("zphoto") != null) {
            photo = (Photo2) getIntent().getSerializableExtra("zphoto");
            ZomatoHelper.logInfo("DBug", photo.getCommentsCount()+"");
        } else {
            onBackPressed();
        }

        // The footer starts with only the small spinner showing; its 3/20-width rows are 162 px
        // high on a 1080 px screen.
        footerView = getLayoutInflater().inflate(R.layout.footer, null);
        footerView.findViewById(R.id.footer_progress_bar_small).setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.footer_progress_bar).setVisibility(View.GONE);
        footerView.findViewById(R.id.footer_retry_text).setVisibility(View.GONE);
        footerView.setPadding(screenWidth/20, 0, screenWidth/20, 0);
        footerView.findViewById(R.id.footer_progress_bar_small).getLayoutParams().height = screenWidth*3/20;
        footerView.findViewById(R.id.footer_retry_text).getLayoutParams().height = screenWidth*3/20;
        footerView.findViewById(R.id.footer_text).getLayoutParams().height = screenWidth*3/20;
        ((TextView)footerView.findViewById(R.id.footer_text)).setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);

        likesContainer = (RelativeLayout) findViewById(R.id.gallery_likes_container);
        commentsContainer = (RelativeLayout) findViewById(R.id.gallery_comments_container);

        // setupViews needs photo, the two containers and the screen size set above, and it assigns
        // commentsList, which the next lines use.
        setupViews();

        // Headers and footers can leave the list's adapter wrapped in a HeaderViewListAdapter,
        // which is why later code checks for that type and unwraps it with getWrappedAdapter
        // before notifying.
        LinearLayout headerHackLayout = new LinearLayout(getApplicationContext());
        headerHackLayout.setLayoutParams(new AbsListView.LayoutParams(0, 0));
        commentsList.addFooterView(headerHackLayout);
        headerHackLayout.setVisibility(View.GONE);

        // Registers for the upload results handled in onUploadUpdate; onDestroy removes the
        // registration.
        UploadManager3.addListener(this);

        // scroll up comments popup on keyboard shown
        final View rootView = findViewById(R.id.gallery_comments_likes_root_view);
        // A gap above 100 px between the window's root view and this view is taken as a shown
        // keyboard; once the gap closes, the horiz_scroll strip and its separator are hidden.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView.getRootView().getHeight() - rootView.getHeight() > 100) {
                    // keyboard is shown
                } else {
                    // keyboard is hidden
                    // hide tags
                    if (findViewById(R.id.horiz_scroll) != null) {
                        if (findViewById(R.id.horiz_scroll).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.horiz_scroll).setVisibility(View.GONE);
                            findViewById(R.id.horiz_scroll_separator).setVisibility(View.GONE);
                        }
                    }

                }
            }
        });

        // Only a user without an access token gets a login listener; once it fires the activity
        // finishes.
        if (!ZomatoHelper.hasAccessToken()) {
            registerLoginCallback();
        }
    }

    private void setupViews() {
        // On a 1080 px wide screen the popup gets 27 px side margins, 216 px at the top and 108 px
        // at the bottom.
        final View mRelativeLayout = findViewById(R.id.gallery_comments_likes_root);
        FrameLayout.LayoutParams lp    = (FrameLayout.LayoutParams) mRelativeLayout.getLayoutParams();
        lp.setMargins(screenWidth / 40, screenWidth / 5, screenWidth / 40, screenWidth / 10);


        // Places the pointer arrow under the tag button: subtract the popup's left margin, then
        // half the pointer image width. With x 500, width 1080 and a 40 px pointer the margin is
        // 500 - 27 - 20 = 453.
        tagButtonX = tagButtonX - screenWidth/40;
        // inJustDecodeBounds fills only outWidth and outHeight, so the pointer drawable's size is
        // read without decoding its pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.pointer,options);
        int imageWidth = options.outWidth;
        tagButtonX = tagButtonX - imageWidth/2;
        ((RelativeLayout.LayoutParams)findViewById(R.id.arrow_down).getLayoutParams()).leftMargin = tagButtonX;

        ((LinearLayout.LayoutParams)findViewById(R.id.like_icon_zgallery).getLayoutParams()).setMargins(screenWidth / 20, 0, screenWidth / 40, 0);

        // Both headers and the like icon share a height of one tenth of the width so the two
        // panels line up.
        findViewById(R.id.comment_popup_header).getLayoutParams().height = screenWidth / 10;
        findViewById(R.id.like_icon_zgallery).getLayoutParams().height = screenWidth / 10;
        findViewById(R.id.gallery_likes_header_count).getLayoutParams().height = screenWidth / 10;
        findViewById(R.id.gallery_likes_header_counter).getLayoutParams().height = screenWidth / 10;
        findViewById(R.id.gallery_likes_header).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        ((RelativeLayout.LayoutParams)findViewById(R.id.like_icon_zgallery_container).getLayoutParams()).setMargins(0, screenWidth / 60, 0, screenWidth / 60);

        findViewById(R.id.gallery_likes_list).setPadding(0, 0, 0, screenWidth / 80);
        findViewById(R.id.zphoto_list).setPadding(0, 0, 0, screenWidth / 80);

        findViewById(R.id.view_edit_header).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        findViewById(R.id.view_edit_header_text).getLayoutParams().height = screenWidth / 10;
        // Leaving the edit view goes through onBackPressed, whose edit branch hides the edit view
        // and shows the comments again; a failure while hiding the keyboard afterwards is ignored.
        findViewById(R.id.view_edit_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findViewById(R.id.view_edit_comment_text).getWindowToken(), 0);
                } catch (Exception e) {
                }
            }
        });

        ((RelativeLayout.LayoutParams)findViewById(R.id.comment_popup_header).getLayoutParams()).setMargins(0, screenWidth / 60, 0, screenWidth / 60);
        ((RelativeLayout.LayoutParams)findViewById(R.id.gallery_likes_header).getLayoutParams()).setMargins(0, screenWidth / 60, 0, screenWidth / 60);

        // Runs last so the headers and lists it fills already have their sizes and margins.
        bindClickListeners();
    }

    /**
     * Slides the likes panel in (like true) or out (like false) over 400 ms. A call whose
     * direction matches the panel's current visibility starts no slide, and calls made while a
     * slide runs are dropped.
     */
    public void toggleLikesPanel(boolean like) {
        if (!animating) {
            animating = true;

            // Raises the panel above the comments container; the parent is laid out and redrawn
            // again so the new child order shows.
            likesContainer.bringToFront();
            ((View)likesContainer.getParent()).requestLayout();
            ((View)likesContainer.getParent()).invalidate();

            if (likesContainer.getVisibility() == View.GONE && like) {
                // Starts screenHeight pixels to the right and ends in place; the panel becomes
                // visible as the slide starts so it is seen moving, and the comments are hidden
                // only once it covers them.
                Animation animation = new TranslateAnimation(screenHeight, 0, 0, 0);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        likesContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        commentsContainer.setVisibility(View.GONE);
                        animating = false;
                    }
                });

                likesContainer.startAnimation(animation);
            } else if (likesContainer.getVisibility() == View.VISIBLE && !like) {
                // Mirror of the slide-in: the comments are shown as the slide starts so they sit
                // under the leaving panel, and the panel is set GONE when it ends.
                Animation animation = new TranslateAnimation(0, screenHeight, 0, 0);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        commentsContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        likesContainer.setVisibility(View.GONE);
                        animating = false;
                    }
                });

                likesContainer.startAnimation(animation);
            }
        }
    }

    /**
     * Fills the header texts from the photo's counts, binds the header, refresh and comment-input
     * handlers, starts the first photo-likes fetch, builds the comments list with an optional
     * load-more header, and finally zooms the popup in.
     */
    private void bindClickListeners() {
        // A tap on the area around the popup closes it; the two containers get empty click
        // handlers so taps inside the panels are consumed there and do not close the popup.
        findViewById(R.id.gallery_comments_likes_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOut(findViewById(R.id.gallery_comments_likes_root), tagButtonX + screenWidth/40, screenHeight - screenWidth/10);
            }
        });

        findViewById(R.id.gallery_comments_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });

        findViewById(R.id.gallery_likes_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        ((TagEditTextRegular)findViewById(R.id.view_edit_comment_text)).setupView(findViewById(R.id.gallery_comments_likes_root_view),
                ZomatoHelper.statusPending, screenWidth / 10 - ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small));
        // Header text: exactly 1 uses the singular string, above 1 the count string, and 0 or any
        // lower value shows the count string with 0.
        if (photo.getCommentsCount() == 1) {
            ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.one_comment));
        } else if (photo.getCommentsCount() > 1) {
            ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.n_comments, photo.getCommentsCount()));
        } else {
            ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.n_comments, 0));
        }
        // With one or more likes the like count row shows and opens the photo likers; with none it
        // is hidden, so there is no tap here that opens the panel.
        if (photo.getLikesCount() == 1) {
            findViewById(R.id.like_count_container).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.gallery_likes_header_count)).setText(getResources().getString(R.string.one_like_camel_case));
            ((TextView) findViewById(R.id.gallery_likes_header_counter)).setText(getResources().getString(R.string.one_like_camel_case));
            findViewById(R.id.like_count_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the panel back to the photo likers: clears showingLikes, restores
                    // the pointer, and puts likers back into likesAdapter in case a comment's
                    // likers replaced them.
                    showingLikes = false;
                    ((ImageView) findViewById(R.id.arrow_down)).setImageDrawable(getResources().getDrawable(R.drawable.pointer));
                    ((TextView) findViewById(R.id.gallery_likes_header_count)).setText(getResources().getString(R.string.one_like_camel_case));
                    ((TextView) findViewById(R.id.gallery_likes_header_counter)).setText(getResources().getString(R.string.one_like_camel_case));

                    if (likers != null && !likers.isEmpty() && likesAdapter != null) {
                        likesAdapter.setUsers(likers);
                        likesAdapter.notifyDataSetChanged();
                    }
                    toggleLikesPanel(true);
                }
            });
        } else if (photo.getLikesCount() > 1) {
            findViewById(R.id.like_count_container).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.gallery_likes_header_count)).setText(getResources().getString(R.string.n_likes_camel_case, photo.getLikesCount()));
            ((TextView) findViewById(R.id.gallery_likes_header_counter)).setText(getResources().getString(R.string.n_likes_camel_case, photo.getLikesCount()));
            findViewById(R.id.like_count_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same switch-back as the single-like branch, with the count filled into the
                    // texts.
                    showingLikes = false;
                    ((ImageView) findViewById(R.id.arrow_down)).setImageDrawable(getResources().getDrawable(R.drawable.pointer));
                    ((TextView) findViewById(R.id.gallery_likes_header_count)).setText(getResources().getString(R.string.n_likes_camel_case, photo.getLikesCount()));
                    ((TextView) findViewById(R.id.gallery_likes_header_counter)).setText(getResources().getString(R.string.n_likes_camel_case, photo.getLikesCount()));

                    if (likers != null && !likers.isEmpty() && likesAdapter != null) {
                        likesAdapter.setUsers(likers);
                        likesAdapter.notifyDataSetChanged();
                    }
                    toggleLikesPanel(true);
                }
            });
        } else {
            findViewById(R.id.like_count_container).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.gallery_likes_header_count)).setText(getResources().getString(R.string.n_likes_camel_case, 0));
            ((TextView) findViewById(R.id.gallery_likes_header_counter)).setText(getResources().getString(R.string.n_likes_camel_case, 0));
        }

        ((TextView)findViewById(R.id.view_edit_header_text)).setText(getResources().getString(R.string.edit_comment));
        View edit_comments = findViewById(R.id.edit_comment_container);
        edit_comments.setPadding(screenWidth / 20, screenWidth / 20, screenWidth / 20, screenWidth / 20);
        edit_comments.findViewById(R.id.comments_user_image_container).setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 10, screenWidth / 10));
        edit_comments.findViewById(R.id.comment_user_image).setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 10, screenWidth / 10));

        // The edit box gets the width left after the 1/20 margin and two tenths for the picture,
        // 1080 - 54 - 108 - 108 = 810 px on a 1080 px screen, and a seventh of the width as
        // height.
        LinearLayout.LayoutParams editText = new LinearLayout.LayoutParams(screenWidth - screenWidth / 20 - screenWidth / 10 - screenWidth / 10, screenWidth / 7);
        editText.setMargins(screenWidth / 20, 0, 0, 0);
        ((EditText)findViewById(R.id.view_edit_comment_text)).setLayoutParams(editText);
        ((EditText)findViewById(R.id.view_edit_comment_text)).setPadding(screenWidth / 25, screenWidth / 25, 0, 0);

        // The likes header toggles: when the comments container is hidden the likes panel is on
        // screen, so it slides out with a grey pointer; otherwise the photo likers are restored
        // and the panel slides in.
        findViewById(R.id.gallery_likes_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.gallery_comments_container).getVisibility() != View.VISIBLE) {
                    ((ImageView) findViewById(R.id.arrow_down)).setImageDrawable(getResources().getDrawable(R.drawable.pointer_grey));
                    toggleLikesPanel(false);
                } else {
                    // hide the comments display & move back to the likes container
                    showingLikes = false;
                    ((ImageView) findViewById(R.id.arrow_down)).setImageDrawable(getResources().getDrawable(R.drawable.pointer));

                    if (likers != null && !likers.isEmpty()) {
                        likesAdapter.setUsers(likers);
                        likesAdapter.notifyDataSetChanged();
                    }
                    toggleLikesPanel(true);
                }
            }
        });

        ((NoContentView)findViewById(R.id.no_content_layout)).setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                // click on the refresh button in the full page layout
                findViewById(R.id.no_content_layout).setVisibility(View.GONE);
                // The full-panel spinner replaces the empty state until the repeated request
                // returns; showingLikes chooses between a comment's likers and the photo's, with
                // likesCommentId naming the comment.
                findViewById(R.id.likes_full_progress_container).setVisibility(View.VISIBLE);

                if(showingLikes) {
                    // refresh the comment likes request
                    new CommentLikesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, likesCommentId, 1402, ZomatoHelper.photoCommentType);
                } else {
                    // refresh the photo likes request
                    new PhotoLikesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photo.getId());
                }
            }
        });

        // Photo likers are requested as the popup opens, before the likes panel is first shown.
        new PhotoLikesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photo.getId());

        commentsList = (ListView) findViewById(R.id.zphoto_list);

        // The new-comment footer only shows when an access token exists.
        if (commentsList != null) {
            View commentFooter = findViewById(R.id.popup_list_footer);

            if(ZomatoHelper.hasAccessToken()) {
                commentFooter.setVisibility(View.VISIBLE);
            } else {
                commentFooter.setVisibility(View.GONE);
            }

            ArrayList<Comment2> myComment = new ArrayList<Comment2>();
            Comment2 myComment2 = new Comment2();
            myComment2.setId(-1);
            myComment.add(myComment2);

            // The adapter keeps the very list returned by photo.getComments(), so entries added to
            // or removed from that list show after notifyDataSetChanged; setComments is used when
            // the list object itself changes.
            commentAdapter = new CommentsAdapter(
                    getApplicationContext(), R.layout.comments_snippet, photo.getComments());

            final TagEditTextRegular commentNewText = (TagEditTextRegular) commentFooter.findViewById(R.id.comment_new_text);
            commentNewText.setupView((View)(findViewById(R.id.horiz_scroll).getParent()),
                    ZomatoHelper.statusPending,  screenWidth / 10 - ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small));
            // Tapping the input selects the last adapter position so the list shows its end; an
            // empty adapter is left alone.
            commentNewText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (commentAdapter != null && commentAdapter.getCount() != 0) {
                        commentsList.setSelection(commentAdapter.getCount() - 1);
                    }
                }
            });
            // Up to 100 lines wrap instead of scrolling sideways.
            commentNewText.setMaxLines(100);
            commentNewText.setHorizontallyScrolling(false);

            if (!destroyed) {
                // Only the IME done action does anything. Blank text returns true and so consumes
                // the action; every other path returns false and lets default handling run.
                commentNewText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // With a token the tag spans become {uid:N} markers plus a uid-to-name
                            // map, the comment is stamped with the current time and posted, then
                            // the input is cleared and the keyboard hidden. Without a token the
                            // text is discarded and the helper's start-activity call runs.
                            if (ZomatoHelper.hasAccessToken()) {
                                if (commentNewText.getText().toString().trim().equals("")) {
                                    return true;
                                } else {
                                    Comment2 comment = new Comment2();

                                    HashMap<Integer, String> mapCommentUidAndNames = new HashMap<Integer, String>();
                                    // Example: "thanks chef" with a tag span over "chef" mapped to
                                    // 42 gives "thanks {uid:42}" and the map {42: "chef"}.
                                    String commentText = replaceTagsWithUidsAndNames((SpannableStringBuilder) commentNewText.getText(), commentNewText.getTagMapping(), mapCommentUidAndNames);

                                    comment.setComment(commentText);
                                    comment.setTaggedUsers(mapCommentUidAndNames);
                                    comment.setTimestamp(System.currentTimeMillis());

                                    postComment(comment);
                                    commentNewText.setText("");
                                    ViewUtils.clearFocusSafely(commentNewText);
                                    ViewUtils.hideKeyboard(ZPhotoCommentsLikes.this);
                                }
                            } else {
                                commentNewText.setText("");
                                ViewUtils.clearFocusSafely(commentNewText);
                                ZomatoHelper.startZomatoActivity(false, activity);
                            }
                        }
                        return false;
                    }
                });
            }

            // The verified badge beside the user's own picture shows only when the stored
            // verifiedUser flag is set; it is sized to one thirtieth of the width.
            if (prefs.getBoolean("verifiedUser", false)) {
                commentFooter.findViewById(R.id.comments_new_user_image_verified).setVisibility(View.VISIBLE);
                ((FrameLayout.LayoutParams)commentFooter.findViewById(R.id.comments_new_user_image_verified).getLayoutParams()).width = screenWidth/30;
                ((FrameLayout.LayoutParams)commentFooter.findViewById(R.id.comments_new_user_image_verified).getLayoutParams()).height = screenWidth/30;
            } else {
                commentFooter.findViewById(R.id.comments_new_user_image_verified).setVisibility(View.GONE);
            }
            ((ZTextView) commentFooter.findViewById(R.id.comment_snippet_name)).setText(prefs.getString("username", ""));

            ImageView imageView = (ImageView) commentFooter.findViewById(R.id.comment_new_user_image);

            // An empty string is passed when no thumbnail URL is stored.
            String userThumbUrl = prefs.getString("thumbUrl", "");
            loadImage(userThumbUrl, imageView, screenWidth/10, screenWidth/10, null, "user");

            // A load-more header is added only when some comments are held, no header exists yet,
            // and fewer are held than the photo's count: with 5 of 12 it appears, with 12 of 12 it
            // does not. The tags set here are looked up again in showMoreComments.
            if (photo.getComments() != null && !photo.getComments().isEmpty() && commentsList.findViewWithTag("load_more_header") == null) {
                if (photo.getComments().size() < photo.getCommentsCount()) {
                    LinearLayout textView = new LinearLayout(getApplicationContext());
                    textView.setTag("load_more_header");
                    textView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, screenWidth / 10));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setBackgroundColor(getResources().getColor(R.color.color_background));
                    textView.setPadding(screenWidth / 20, 0, 0, 0);

                    TextView imageTV = new IconFont(getApplicationContext());
                    imageTV.setLayoutParams(new ListView.LayoutParams((screenWidth / 10), ListView.LayoutParams.WRAP_CONTENT));
                    imageTV.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
                    imageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size14));
                    imageTV.setText(ResourceUtils.getString4(R.string.zicon_rotate));
                    imageTV.setTextColor(getResources().getColor(ZTextView.primaryColor));
                    imageTV.setTag("load_image");
                    textView.addView(imageTV);

                    ZTextView v = new ZTextView(getApplicationContext());
                    v.setTypeFontAndColor(ZTextView.TextViewType.BODY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.BLACK);
                    v.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, ListView.LayoutParams.WRAP_CONTENT));
                    v.setText(getResources().getString(R.string.load_previous_comments));
                    v.setPadding(screenWidth / 20, 0, 0, 0);
                    v.setTag("text_view");
                    textView.addView(v);

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The progress tag doubles as a busy flag, so a second tap while the
                            // spinner is in the header starts no second request. The text is
                            // removed and added again so it sits after the spinner.
                            if (v.findViewWithTag("progress") == null) {
                                ProgressBar progressBar = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
                                progressBar.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 10, ListView.LayoutParams.WRAP_CONTENT));
                                progressBar.setTag("progress");
                                TextView tv = (TextView) v.findViewWithTag("text_view");
                                View imTv = v.findViewWithTag("load_image");
                                ((LinearLayout) v).removeView(tv);
                                ((LinearLayout) v).removeView(imTv);
                                tv.setText(getResources().getString(R.string.loading_comments));
                                ((LinearLayout) v).addView(progressBar);
                                ((LinearLayout) v).addView(tv);

                                // The next page starts at the number of comments already held; see
                                // loadMoreComments.
                                loadMoreComments(photo.getId());
                            }
                        }
                    });
                    // The header is added as not selectable, and before the adapter is set below.
                    commentsList.addHeaderView(textView, null, false);
                } else if (photo.getComments().size() == photo.getCommentsCount()) {
                }
            }
        }

        // Set only after the optional load-more header has been added.
        commentsList.setAdapter(commentAdapter);

        // The zoom pivot is the original tag x less half the pointer width, one tenth of the width
        // above the bottom edge.
        zoomIn(findViewById(R.id.gallery_comments_likes_root), tagButtonX + screenWidth/40, screenHeight - screenWidth/10);
    }

    /**
     * Sends a like toggle for the comment whose id is the view's Integer tag: type 1400 by
     * default, 1401 when the button currently reads the liked string. position is the row position
     * read back in onUploadUpdate. Without a stored uid or a photo the activity is started for
     * result with request code 200 instead.
     */
    public void likeComment(View view, int position) {
        if (prefs.getInt("uid", 0) > 0 && photo != null) {
            int entityId = (Integer) (view).getTag();
            int likeType = 1400;

            if (((TextView) view).getText().toString().equalsIgnoreCase(getResources().getString(R.string.liked))) {
                likeType = 1401;
            }
            UploadManager3.likeComment(entityId, likeType, position, ZomatoHelper.photoCommentType, photo.getId());
        } else {
            Intent intent = new Intent(this, ZomatoActivity.class);
            intent.putExtra("REQUEST_CODE", 200);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Asks for confirmation in a non-cancelable dialog; on yes the row's actions icon is hidden,
     * the comment marked pending and a delete sent with photo id, comment id and position as
     * strings. The 902 result later removes it or clears pending. Nothing happens without a stored
     * uid.
     */
    private void deleteComment(final View view, final String entityId, final Comment2 comment, final int position) {
        final int commentId = comment.getId();
        if (prefs.getInt("uid", 0) > 0) {
            Intent intent = new Intent(this, ZGallery.class);
            final ZCustomDialog dialog= new ZCustomDialog.Builder(this).setMessageRes(R.string.comment_delete_ask).setPositiveButtonText(R.string.yes).setNegativeButtonText(R.string.no).setDialogClickListener(new ZCustomDialog.ButtonListener() {
                @Override
                public void onPositiveButtonClicked(ZCustomDialog dialog) {
                    view.findViewById(R.id.actions_icon).setVisibility(View.GONE);
                    comment.setPending(true);
                    UploadManager3.deleteComment("" + entityId, "" + commentId, "photo_comment", ""+position);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClicked(ZCustomDialog dialog) {
                    dialog.cancel();
                }
            }).show();
            dialog.setCancelable(false);
            intent.putExtra("USERID", prefs.getInt("uid", 0));
        }
    }

    /**
     * Adds the comment locally before the upload: it is marked pending, given a user built from
     * the post_comment string and the stored uid and verified flag, appended to the photo's list,
     * the count raised by one and the list redrawn. The 900 result later swaps it for the server
     * copy by trimmed text.
     */
    public void postComment(Comment2 comment) {
        if (prefs.getInt("uid", 0) > 0) {
            if (!comment.getComment().trim().equals("")) {
                try {
                    // A null photo returns here, before anything is queued.
                    if (photo == null) {
                        return;
                    }

                    comment.setPending(true);
                    UserProfile2 user = new UserProfile2();
                    user.setName(getResources().getString(R.string.post_comment));
                    user.setId(prefs.getInt("uid", 0));
                    user.setVerifiedUser(prefs.getBoolean("verifiedUser", false));
                    comment.setUser(user);

                    // Example: from 1 comment the count becomes 2 and the header shows the count
                    // string with 2.
                    photo.setCommentsCount(photo.getCommentsCount() + 1);
                    if (photo.getCommentsCount() == 1) {
                        ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.one_comment));
                    } else if (photo.getCommentsCount() > 1) {
                        ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.n_comments, photo.getCommentsCount()));
                    }

                    ArrayList<Comment2> comments = photo.getComments();

                    if (comments != null) {
                        comments.add(comment);
                    } else {
                        comments = new ArrayList<Comment2>();
                        comments.add(comment);
                    }

                    photo.setComments(comments);

                    if (commentsList != null && commentsList.getAdapter() != null) {
                        if (commentsList.getAdapter() instanceof HeaderViewListAdapter) {
                            ((CommentsAdapter)((HeaderViewListAdapter) commentsList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                        } else {
                            ((CommentsAdapter)commentsList.getAdapter()).notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // An exception in the local update is logged, and the comment is still sent
                    // below.
                    CrashReporter.logException(e);
                }
                // parentPagerPosition from the intent travels with the upload, along with the
                // photo id.
                UploadManager3.commentPhoto(comment, parentPagerPosition, photo.getId());
                trackButtonTap("posted_photo_comment", "");
            }
        } else {
            Intent intent = new Intent(this, ZomatoActivity.class);
            intent.putExtra("REQUEST_CODE", 200);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Logs a button tap on the photo page route with the given action and comment location.
     */
    private void trackButtonTap(String action, String commentLocation) {
        AnalyticsTracker.trackRoute(action, "photo_page", commentLocation, "", "button_tap");
    }

    /**
     * Shows the URL in the view through ImageLoaderHelper preset 6, with the given progress bar,
     * which may be null.
     */
    private void loadImage(String imageUrl, ImageView imageView, int width, int height, ProgressBar progressBar, String type) {
        ImageLoaderHelper.displayImageWithPreset(imageView, progressBar, imageUrl, 6);
    }

    /**
     * Clears the async flag on both tag inputs while the activity is in front; onStop and
     * onDestroy set it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final TagEditTextRegular tagEditTextRegular = (TagEditTextRegular) findViewById(R.id.view_edit_comment_text);
        final TagEditTextRegular tagEditTextRegular2 = (TagEditTextRegular) findViewById(R.id.comment_new_text);

        if (tagEditTextRegular != null) {
            tagEditTextRegular.setAsyncFlag(false);
        }
        if (tagEditTextRegular2 != null) {
            tagEditTextRegular2.setAsyncFlag(false);
        }
    }

    /**
     * Sets the async flag on both tag inputs before the activity stops; onResume clears it again.
     */
    @Override
    protected void onStop() {
        final TagEditTextRegular tagEditTextRegular = (TagEditTextRegular) findViewById(R.id.view_edit_comment_text);
        final TagEditTextRegular tagEditTextRegular2 = (TagEditTextRegular) findViewById(R.id.comment_new_text);

        if (tagEditTextRegular != null) {
            tagEditTextRegular.setAsyncFlag(true);
        }
        if (tagEditTextRegular2 != null) {
            tagEditTextRegular2.setAsyncFlag(true);
        }
        super.onStop();
    }

    /**
     * Clears the handlers on both tag inputs, unregisters from UploadManager3 and LoginManager,
     * and raises destroyed for likes tasks that are still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        final TagEditTextRegular tagEditTextRegular = (TagEditTextRegular) findViewById(R.id.view_edit_comment_text);
        final TagEditTextRegular tagEditTextRegular2 = (TagEditTextRegular) findViewById(R.id.comment_new_text);

        if (tagEditTextRegular != null) {
            tagEditTextRegular.setAsyncFlag(true);
            tagEditTextRegular.setOnFocusChangeListener(null);
            tagEditTextRegular.setOnClickListener(null);
        }
        if (tagEditTextRegular2 != null) {
            tagEditTextRegular2.setAsyncFlag(true);
            tagEditTextRegular2.setOnFocusChangeListener(null);
            tagEditTextRegular2.setOnClickListener(null);
        }

        UploadManager3.removeListener(this);
        LoginManager.removeLoginListener(loginListener);

        destroyed = true;
        try {
            // Errors as well as exceptions from this last cleanup are logged and not rethrown.
            final EditText commentNewText = (EditText) findViewById(R.id.comment_new_text);
            if (commentNewText != null) {
                commentNewText.setOnEditorActionListener(null);
                commentNewText.setOnClickListener(null);
                commentNewText.setOnFocusChangeListener(null);
                ZomatoHelper.logInfo("ondestroy - zgallery", "comment_new_text !n");
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        } catch (Error e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Requests 10 comments starting at the number already held; with 5 held it asks for start 5,
     * count 10. All three values are passed as strings and parsed in the task.
     */
    public void loadMoreComments(String photoId) {
        loadMoreCommentsTask task = new loadMoreCommentsTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photoId, "" + photo.getComments().size(), "" + 10);
    }

    /**
     * Applies each upload result to local state by its type; every branch runs inside a try whose
     * exceptions are logged rather than thrown.
     */
    @Override
    public void onUploadUpdate(int type, int uid, int id, Object response,
                               int commentId, boolean successStatus, String message) {
        try {
            // 901 matches the comment by commentId and copies the server text and tags into it. A
            // failed edit only clears the pending flag.
            if (type == 901) {
                // Finds the first comment whose id equals commentId; commentPos stays -1 when none
                // does, and then the result is ignored.
                if (photo!= null) {
                    ArrayList<Comment2> comments = photo.getComments();
                    int commentPos = -1;
                    for (int i=0; i<comments.size(); ++i) {
                        if (comments.get(i).getId() == commentId) {
                            commentPos = i;
                            break;
                        }
                    }

                    if (commentPos != -1) {
                        if (photo.getComments() != null && !photo.getComments().isEmpty() && !photo.getComments().isEmpty() && photo.getComments().get(commentPos).getId() == commentId) {
                            // Success copies the server's text and tagged users into the comment;
                            // the pending flag is cleared either way.
                            if (successStatus) {
                                Comment2 tempComm = (Comment2) response;
                                photo.getComments().get(commentPos).setComment(tempComm.getComment());
                                photo.getComments().get(commentPos).setTaggedUsers(tempComm.getTaggedUsers());
                            }
                            photo.getComments().get(commentPos).setPending(false);

                            if (commentsList != null && commentsList.getAdapter() != null) {
                                if (commentsList.getAdapter() instanceof HeaderViewListAdapter) {
                                    ((CommentsAdapter) ((HeaderViewListAdapter) commentsList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                                } else {
                                    ((CommentsAdapter) commentsList.getAdapter()).notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            } else if (type == 902) {
                // For 902, id carries the comment id. On failure only the pending flag
                // is cleared, so the comment stays.
                if (photo!= null) {
                    if (photo.getComments() != null && !photo.getComments().isEmpty()) {
                        if (!successStatus) {
                            for (int i = 0; i < photo.getComments().size(); i++) {
                                Comment2 mComment = photo.getComments().get(i);
                                if (mComment.getId() == id) {
                                    mComment.setPending(false);
                                    break;
                                }
                            }
                        } else {
                            // The count never drops below 0: from 1 it becomes 0 and the header
                            // shows the count string with 0.
                            photo.setCommentsCount(Math.max(photo.getCommentsCount() - 1, 0));
                            if (photo.getCommentsCount() == 1) {
                                ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.one_comment));
                            } else if (photo.getCommentsCount() > 1) {
                                ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.n_comments, photo.getCommentsCount()));
                            } else {
                                ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.n_comments, 0));
                            }

                            // The comment to remove is found through Comment2's equals, using a
                            // comment that carries only the id.
                            Comment2 temp = new Comment2();
                            temp.setId(id);

                            int pos = photo.getComments().indexOf(temp);
                            ArrayList<Comment2> commentsd = photo.getComments();
                            commentsd.remove(pos);
                            photo.setComments(commentsd);
                        }
                    }

                    if (commentsList != null && commentsList.getAdapter() != null) {
                        if (commentsList.getAdapter() instanceof HeaderViewListAdapter) {
                            ((CommentsAdapter) ((HeaderViewListAdapter) commentsList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                        } else {
                            ((CommentsAdapter) commentsList.getAdapter()).notifyDataSetChanged();
                        }
                    }

                    // Points the adapter at the photo's current list again and redraws.
                    commentAdapter.setComments(photo.getComments());
                    commentAdapter.notifyDataSetChanged();
                }
            } else if (type == 1400 || type == 1401) {
                // Response layout used here: [0] new like count, [1] parent entity type, [2] photo
                // id, [4] liked flag (1 means liked). id is the row position.
                Object[] responseArray = (Object[]) response;
                // Only results whose parent type is the photo-comment type, for a row that exists
                // and for this photo, are applied.
                String parentId = (String) responseArray[1];

                if (ZomatoHelper.photoCommentType.equals(parentId)) {
                    if (commentAdapter != null) {
                        if (commentAdapter.comments.get(id) != null) {
                            String commentPhotoId = (String) responseArray[2];
                            if(photo.getId().equals(commentPhotoId)) {

                                if(successStatus) {
                                    commentAdapter.comments.get(id).setLikesCount((Integer) ((Object[]) response)[0]);
                                    commentAdapter.comments.get(id).setLiked((Integer) ((Object[]) response)[4] == 1 ? true : false);

                                    // While a like press is held, onPressStart has already
                                    // changed the row's views, so the redraw waits until the press
                                    // ends.
                                    if (!suppressRefresh) {
                                        commentAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    // On failure only a redraw happens, which rebinds the rows
                                    // from the unchanged comment data.
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            } else if (type == 900) {
                // The pending entry is found by equal trimmed text: on success it is replaced by
                // the server's comment, on failure it is removed and the count lowered. A success
                // with no pending match appends the comment and raises the count.
                if (photo!= null) {
                    ArrayList<Comment2> comments = photo.getComments();
                    Comment2 comment = (Comment2) response;
                    int index = 0;

                    if (successStatus) {
                        if (comments != null) {
                            for (; index < comments.size(); ++index) {
                                // Example: a pending "nice " matches a server comment "nice",
                                // since both sides are trimmed; only the first match is replaced.
                                if (comments.get(index).getComment().trim().equals(comment.getComment().trim()) && comments.get(index).isPending()) {
                                    comments.set(index, comment);
                                    break;
                                }
                            }
                            // index reaching the size means no pending entry matched.
                            if (index >= comments.size()) {
                                comments.add(comment);
                                photo.setCommentsCount(photo.getCommentsCount() + 1);
                                if (photo.getCommentsCount() == 1) {
                                    ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.one_comment));
                                } else if (photo.getCommentsCount() > 1) {
                                    ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.n_comments, photo.getCommentsCount()));
                                }
                            }
                        } else {
                            // With no list yet, a new one holds the server comment, and
                            // photo.setComments below attaches it.
                            comments = new ArrayList<Comment2>();
                            comments.add(comment);
                            photo.setCommentsCount(photo.getCommentsCount() + 1);
                            if (photo.getCommentsCount() == 1) {
                                ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.one_comment));
                            } else if (photo.getCommentsCount() > 1) {
                                ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.n_comments, photo.getCommentsCount()));
                            }
                        }
                    } else {
                        if (comments != null) {
                            for (; index < comments.size(); index++) {
                                if (comments.get(index).getComment().trim().equals(comment.getComment().trim()) && comments.get(index).isPending()) {
                                    comments.remove(index);
                                    photo.setCommentsCount(Math.max(photo.getCommentsCount() - 1, 0));
                                    if (photo.getCommentsCount() == 1) {
                                        ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.one_comment));
                                    } else if (photo.getCommentsCount() > 1) {
                                        ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.n_comments, photo.getCommentsCount()));
                                    } else {
                                        ((TextView) findViewById(R.id.comment_popup_header)).setText(getResources().getString(R.string.n_comments, 0));
                                    }
                                    break;
                                }
                            }
                        } else {
                            // A failure with no list leaves an empty one.
                            comments = new ArrayList<Comment2>();
                        }
                    }

                    photo.setComments(comments);

                    if (commentsList.getAdapter() instanceof HeaderViewListAdapter) {
                        ((CommentsAdapter) ((HeaderViewListAdapter) commentsList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                    } else {
                        ((CommentsAdapter) commentsList.getAdapter()).notifyDataSetChanged();
                    }

                    // After the redraw the list scrolls toward its end, where new comments are
                    // appended.
                    commentAdapter.setComments(photo.getComments());
                    commentAdapter.notifyDataSetChanged();
                    commentsList.smoothScrollToPosition(photo.getComments().size());
                }

            } else if (type == 300
                    || type == 301) {
                // For 300 and 301, id carries the user id on failure. On success the
                // updated user comes from the response profile.
                if (likesAdapter !=null && likesAdapter.users != null) {

                    // On failure the first liker whose id equals id leaves the in-progress state,
                    // and the method returns.
                    if(!successStatus) {
                        for (User2 user : likesAdapter.users) {
                            if (user.getId() == id) {
                                user.setFollowInProgress(false);
                                likesAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        return;
                    }

                    // On success the response profile is turned into a User2 that replaces the
                    // equal entry in the adapter's users; both types do the same, and a user not
                    // in the list changes nothing.
                    UserProfile2 profile = (UserProfile2)response;
                    User2 temp = profile.toFollow();
                    int pos = likesAdapter.users.indexOf(temp);

                    switch (type) {
                        case 300:
                            if (pos > -1) {
                                likesAdapter.users.set(pos, temp);
                                likesAdapter.notifyDataSetChanged();
                            }

                            break;
                        case 301:
                            if (pos > -1) {
                                likesAdapter.users.set(pos, temp);
                                likesAdapter.notifyDataSetChanged();
                            }

                            break;
                        default:
                            break;
                    }
                }

            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onUploadUpdateText(int type, int id, String text, Object response) {

    }

    /**
     * Copies the text and replaces each StyleSpan found in the tag map with {uid:N}; bold spans
     * not in the map stay as text. The builder shifts later spans with every replacement, so start
     * and end are read fresh each time. The caller's text is not modified.
     */
    private String replaceTagsWithUids(SpannableStringBuilder text, HashMap<StyleSpan, Integer> mapCommentUid) {
        SpannableStringBuilder myText = new SpannableStringBuilder(text);
        StyleSpan[] bolds = myText.getSpans(0, myText.length(), StyleSpan.class);
        for (int i = 0; i < bolds.length; i++) {
            StyleSpan span = bolds[i];
            if (mapCommentUid.containsKey(span)) {
                int value = mapCommentUid.get(span);
                CharSequence name = myText.subSequence(myText.getSpanStart(span), myText.getSpanEnd(span));
                String output = name.toString();
                myText.replace(myText.getSpanStart(span), myText.getSpanEnd(span), "{uid:" + value + "}");
            }
        }

        return myText.toString();
    }

    /**
     * Same replacement, also recording each uid with the name text it replaced; a uid tagged twice
     * keeps the name replaced last.
     */
    private String replaceTagsWithUidsAndNames(SpannableStringBuilder text, HashMap<StyleSpan, Integer> mapCommentUid, HashMap<Integer, String> mapCommentUidAndNames) {
        SpannableStringBuilder myText = new SpannableStringBuilder(text);
        StyleSpan[] bolds = myText.getSpans(0, myText.length(), StyleSpan.class);
        for (int i = 0; i < bolds.length; i++) {
            StyleSpan span = bolds[i];
            if (mapCommentUid.containsKey(span)) {
                int uid = mapCommentUid.get(span);
                CharSequence name = myText.subSequence(myText.getSpanStart(span), myText.getSpanEnd(span));
                String nameString = name.toString();
                myText.replace(myText.getSpanStart(span), myText.getSpanEnd(span), "{uid:" + uid + "}");
                mapCommentUidAndNames.put(uid, nameString);
            }
        }

        return myText.toString();
    }

    /**
     * Fetches the next page of photo likers on the thread pool; moreLikesTask works out the start
     * from likers.size().
     */
    public void loadMoreLikes(String photoId) {
        moreLikesTask task = new moreLikesTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photoId);
    }

    /**
     * Scales the view with a Rebound spring from the spring's start value toward 1, with start
     * velocity 12 and origami tension 8, friction 6. Each update applies the current value to both
     * axes around the pivot (px, py).
     */
    public void zoomIn(final View view, final float px, final float py) {
        Spring spring = SpringSystem.create().createSpring();
        spring.setVelocity(12);
        spring.setSpringConfig(
                SpringConfig.fromOrigamiTensionAndFriction(8, 6));
        spring.addListener(new SimpleSpringListener() {

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                float v = (float)spring.getCurrentValue();
                view.setPivotX(px);
                view.setPivotY(py);
                view.setScaleX(v);
                view.setScaleY(v);
            }
        });
        spring.setEndValue(1);
    }

    /**
     * Shrinks the view to nothing around the absolute pixel pivot (px, py) in 200 ms, then hides
     * it and finishes the activity; the outside tap and the last back step both close through
     * here.
     */
    public void zoomOut(final View view, float px, float py) {
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, px, py);

        scale.setDuration(200);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                finish();
            }
        });
        view.startAnimation(scale);
    }

    /**
     * Back undoes one layer at a time: a visible likes panel slides out, else a visible edit view
     * returns to the comments, else the keyboard is hidden, the result set to cancelled and the
     * popup zoomed out. With no focused view the resulting exception is logged.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.gallery_likes_container).getVisibility() == View.VISIBLE) {
            toggleLikesPanel(false);
        } else if (findViewById(R.id.view_edit_comment).getVisibility() == View.VISIBLE) {
            findViewById(R.id.view_edit_comment).setVisibility(View.GONE);
            findViewById(R.id.gallery_comments_container).setVisibility(View.VISIBLE);
        } else {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            setResult(RESULT_CANCELED);
            zoomOut(findViewById(R.id.gallery_comments_likes_root), tagButtonX + screenWidth/40, screenHeight - screenWidth/10);
        }
    }

    @Override
    public void onPressStart(View view, int position) {
        // This blocks adapter refreshes from like results until onPressComplete. The views changed
        // below stay as drawn until then.
        suppressRefresh = true;

        // Changes the pressed row's views at once. The casts depend on the row layout: the
        // button's parent holds the count icon at child 1 and, at child 2, a group with a like
        // icon and the count text.
        switch (view.getId()) {
            case R.id.like_button:
                TextView likeButton = (TextView) view;
                ViewGroup commentView = (ViewGroup) view.getParent();
                IconFont countIcon = (IconFont) commentView.getChildAt(1);
                ViewGroup countView = (ViewGroup) commentView.getChildAt(2);
                IconFont likeIcon = (IconFont) countView.getChildAt(0);
                TextView likeCount = (TextView) countView.getChildAt(1);
                // A hidden count reads as 0, and count text that isn't a number is logged and also
                // read as 0.
                int currentLikes = 0;

                if(likeCount.getVisibility() == View.VISIBLE) {
                    try {
                        currentLikes = Integer.parseInt(likeCount.getText().toString());
                    } catch (NumberFormatException e) {
                        CrashReporter.logException(e);
                    }
                }

                // Example: a "like" button with count 3 turns red, reads the liked string and
                // shows 4; pressing a liked row with count 1 shows 0 and hides all count views.
                if (likeButton.getText().toString().equals(getResources().getString(R.string.like))) {
                    likeButton.setTextColor(getResources().getColor(R.color.color_red));
                    likeButton.setText(getResources().getString(R.string.liked));
                    countIcon.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.VISIBLE);
                    likeIcon.setVisibility(View.VISIBLE);
                    likeCount.setVisibility(View.VISIBLE);

                    countIcon.setTextColor(getResources().getColor(R.color.color_red));
                    likeIcon.setTextColor(getResources().getColor(R.color.color_red));
                    likeCount.setTextColor(getResources().getColor(R.color.color_red));
                    likeCount.setText(String.valueOf(currentLikes + 1));

                } else {
                    likeButton.setTextColor(getResources().getColor(ZTextView.secondaryColor));
                    likeButton.setText(getResources().getString(R.string.like));
                    countIcon.setTextColor(getResources().getColor(ZTextView.secondaryColor));
                    likeIcon.setTextColor(getResources().getColor(ZTextView.secondaryColor));
                    likeCount.setTextColor(getResources().getColor(ZTextView.secondaryColor));

                    if (currentLikes > 1) {
                        likeCount.setText(String.valueOf(currentLikes - 1));
                    } else {
                        likeCount.setText("0");

                        countIcon.setVisibility(View.GONE);
                        likeIcon.setVisibility(View.GONE);
                        likeCount.setVisibility(View.GONE);
                        countView.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }

    @Override
    public void onPressRelease(View view, int position) {

    }

    /**
     * Ends the suppression; a like result that arrived during the press has updated the data and
     * shows with the next redraw.
     */
    @Override
    public void onPressComplete(View view, int position) {
        suppressRefresh = false;
    }

    /**
     * Fetches one page of comments off the main thread and prepends it to the photo's list; its
     * parameters are photo id, start and count, all as strings.
     */
    private class loadMoreCommentsTask extends AsyncTask<String, Void, Object> {
        String photoId;
        int start, count;
        ArrayList<Comment2> loadedComments;

        @Override
        protected Object doInBackground(String... c) {
            return fetchComments(c);
        }

        @Override
        protected void onPostExecute(Object response) {
            showMoreComments((Boolean)response);
        }

        protected Boolean fetchComments(String... param) {
            Boolean status = false;
            photoId = param[0];
            start = Integer.parseInt(param[1]);
            count = Integer.parseInt(param[2]);
            ArrayList<Comment2> mcomments = null;

            String reqUrl = ApiClient.getBaseUrl() + "photocomments.json?&photo_id=" + photoId + "&start=" +
                    start + "&count=" + count + NetworkUtils.getLanguageParams();
            ZomatoHelper.logInfo("load more comments", reqUrl);

            // A null result leaves status false, so the list is unchanged and only the header is
            // reset.
            mcomments = (ArrayList<Comment2>) RequestCache.fetchFresh(reqUrl, "comments load more", -1);

            if (mcomments != null) {
                loadedComments = mcomments;
                status = true;
            }
            return status;
        }

        /**
         * On success the fetched page goes in front of the held comments and the adapter is
         * pointed at the list again. The header is then removed when the held count equals the
         * photo's count, or reset from spinner to icon and text for another tap.
         */
        protected void showMoreComments(Boolean status) {
            CommentsAdapter adapter;
            if (status) {
                ArrayList<Comment2> comments = photo.getComments();
                comments.addAll(0, loadedComments);
                photo.setComments(comments);
                if (commentsList.getAdapter() instanceof HeaderViewListAdapter) {
                    adapter = (CommentsAdapter) ((HeaderViewListAdapter)commentsList.getAdapter()).getWrappedAdapter();
                } else {
                    adapter = (CommentsAdapter) commentsList.getAdapter();
                }

                adapter.setComments(photo.getComments());
                adapter.notifyDataSetChanged();
            }

            if (commentsList.findViewWithTag("load_more_header") != null) {
                // Example: 5 held plus 7 fetched equals a count of 12, so the header is removed.
                if (photo.getComments().size() == photo.getCommentsCount()) {
                    View header = commentsList.findViewWithTag("load_more_header");
                    commentsList.removeHeaderView(header);

                    if (commentsList.getAdapter() instanceof HeaderViewListAdapter) {
                        ((CommentsAdapter) ((HeaderViewListAdapter)commentsList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                    } else {
                        ((CommentsAdapter) commentsList.getAdapter()).notifyDataSetChanged();
                    }
                } else {
                    View header = commentsList.findViewWithTag("load_more_header");
                    View progressBar = header.findViewWithTag("progress");

                    // Rebuilds the rotate icon with the same look and tag as in
                    // bindClickListeners, so a later tap finds it again, then puts the text after
                    // it.
                    TextView imageTV = new IconFont(getApplicationContext());
                    imageTV.setLayoutParams(new ListView.LayoutParams((screenWidth / 10), ListView.LayoutParams.WRAP_CONTENT));
                    imageTV.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
                    imageTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size14));
                    imageTV.setText(ResourceUtils.getString4(R.string.zicon_rotate));
                    imageTV.setTextColor(getResources().getColor(ZTextView.primaryColor));
                    imageTV.setTag("load_image");

                    TextView tv = (TextView) header.findViewWithTag("text_view");
                    tv.setText(getResources().getString(R.string.load_previous_comments));
                    tv.setTextColor(getResources().getColor(ZTextView.primaryColor));

                    ((LinearLayout)header).removeView(progressBar);
                    ((LinearLayout)header).removeView(tv);

                    ((LinearLayout)header).addView(imageTV);
                    ((LinearLayout)header).addView(tv);
                }
            } else {
                ZomatoHelper.logInfo("ZGALLERY", "loadmore not found");
            }
        }
    }

    /**
     * Loads the next page of photo likers and appends it to likers.
     */
    private class moreLikesTask extends AsyncTask<String, Void, Object> {
        ArrayList<User2> moreLikers;
        LikeSummary response;

        @Override
        protected Object doInBackground(String... c) {
            return fetchMoreLikes(c);
        }

        @Override
        protected void onPostExecute(Object result) {
            appendLikes((Void)result);
        }

        protected Void fetchMoreLikes(String... param) {
            loadingState = 1;
            String photoId = param[0];

            // start is the number of likers held, so pages follow on without gaps; browser_id is
            // the stored uid, 0 when none.
            String reqUrl = ApiClient.getBaseUrl() + "get_photo_likes.json?photo_id=" + photoId +
                    "&browser_id=" + prefs.getInt("uid",0) + "&start=" + likers.size() + "&count=" + pageSize + NetworkUtils.getLanguageParams();
            ZomatoHelper.logInfo("thanksOrLikesMore", reqUrl);
            response = (LikeSummary) RequestCache.fetchFresh(reqUrl, "THANKS_LIKES", 86400);
            if (response != null && response.getUsers() != null) {
                moreLikers = response.getUsers();
            }

            return null;
        }

        /**
         * An empty or failed page swaps the spinner for the retry text, which also halts
         * auto-loading; the footer goes once likers.size() equals totalLikes. The notify shows new
         * rows while likers is still the list likesAdapter holds.
         */
        protected void appendLikes(Void status) {
            if (!destroyed) {
                loadingState = 0;

                final ListView likesList = (ListView)findViewById(R.id.gallery_likes_list);

                if (moreLikers != null && !moreLikers.isEmpty()) {
                    for (User2 liker : moreLikers) {
                        likers.add(liker);
                    }
                } else {
                    footerView.findViewById(R.id.footer_progress_bar_small).setVisibility(View.GONE);
                    footerView.findViewById(R.id.footer_retry_text).setVisibility(View.VISIBLE);
                }

                loadingState = 0;
                if (likers.size() == totalLikes) {
                    try {
                        likesList.removeFooterView(footerView);
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }

                likesAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the first page of photo likers and builds the likes list with its footer, scroll
     * paging and retry.
     */
    private class PhotoLikesTask extends AsyncTask<String, Void, Object> {
        LikeSummary response;
        String photoId;

        @Override
        protected Object doInBackground(String... c) {
            return fetchFirstLikes(c);
        }

        @Override
        protected void onPostExecute(Object response) {
            showFirstLikes((Void)response);
        }

        protected Void fetchFirstLikes(String... param) {
            loadingState = 1;
            photoId = param[0];
            // Asks for firstPageSize * 2 users from start 0, so 20 with the shown value.
            String reqUrl = ApiClient.getBaseUrl() + "get_photo_likes.json?photo_id=" + param[0] + "&browser_id=" + prefs.getInt("uid", 0) + "&start=0&count=" + (firstPageSize*2) + NetworkUtils.getLanguageParams();

            ZomatoHelper.logInfo("thanksOrLikes", reqUrl);
            response = (LikeSummary) RequestCache.fetchFresh(reqUrl, "THANKS_LIKES", 86400);
            // likers and totalLikes change only when the response carries them.
            if (response != null && response.getUsers() != null) {
                likers = response.getUsers();
            }

            if (response != null) {
                totalLikes = response.getLikeOrThanksCount();
            }

            return null;
        }

        protected void showFirstLikes(Void result) {
            if(!destroyed) {
                loadingState = 0;

                // No likers: the progress view and the list are hidden and the empty state with
                // its refresh button is shown.
                if(likers == null || likers.isEmpty()) {
                    findViewById(R.id.progress_container).setVisibility(View.GONE);
                    ((ListView)findViewById(R.id.gallery_likes_list)).setVisibility(View.GONE);
                    findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
                    return;
                }

                final ListView likesList = (ListView) findViewById(R.id.gallery_likes_list);
                // A fresh adapter over likers replaces any previous one.
                likesAdapter = new LikesAdapter(ZPhotoCommentsLikes.this, R.layout.user_snippet_new, likers);

                likesList.setVisibility(View.VISIBLE);
                likesList.setAdapter(likesAdapter);

                // The footer spinner is added only when more likers remain and no footer is
                // present; with 20 of 35 loaded it appears.
                if (likers.size() < totalLikes && likesList.getFooterViewsCount() == 0) {
                    footerView.findViewById(R.id.footer_progress_bar_small).setVisibility(View.VISIBLE);
                    likesList.addFooterView(footerView);
                }

                likesList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // A page starts when the last row is in view: with 21 rows including the
                        // footer and 8 visible, at first visible row 13. It also needs no load
                        // running, the retry text hidden and likers below the total.
                        if (!likers.isEmpty() && loadingState == 0) {
                            if (firstVisibleItem == totalItemCount - visibleItemCount) {
                                if (footerView.findViewById(R.id.footer_retry_text).getVisibility() == View.GONE) {
                                    if (likers.size() < totalLikes) {
                                        loadingState = 1;
                                        loadMoreLikes(photoId);
                                    }
                                }
                            }
                        }
                    }
                });

                // Retry hides itself, shows the spinner and requests the same page again, since
                // start still equals likers.size().
                footerView.findViewById(R.id.footer_retry_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        footerView.findViewById(R.id.footer_retry_text).setVisibility(View.GONE);
                        footerView.findViewById(R.id.footer_progress_bar_small).setVisibility(View.VISIBLE);
                        loadMoreLikes(photoId);
                    }
                });

                // Hides the initial progress once the list is set up.
                findViewById(R.id.progress_container).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a list of users whose backing list can be swapped with setUsers between the photo
     * likers and a comment's likers.
     */
    public class LikesAdapter extends ArrayAdapter<User2> {
        private ArrayList<User2> users = new ArrayList<User2>();
        private UserSnippet userSnippet;

        public LikesAdapter(Context context, int textViewResourceId, ArrayList<User2> data) {
            super(context, textViewResourceId, data);
            users = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return users == null ? 0 : users.size();
        }


        public void setUsers(ArrayList<User2> users) {
            this.users = users;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View v = null;
            final User2 user = users.get(position);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.user_snippet_new, parent, false);
            } else {
                v = convertView.findViewById(R.id.root);
            }

            // userSnippet holds the row being bound; bindFollowButton and bindUserClick act on it,
            // so they must run right after this assignment.
            userSnippet = (UserSnippet)v.findViewById(R.id.user_item);

            // Null users and users with id 0 or below are hidden; the follow button is bound only
            // for users other than the stored uid.
            if (user != null && user.getId() > 0 && userSnippet != null) {
                userSnippet.setUser(user);

                if (user.getId() != userId) {
                    bindFollowButton(user);
                }

                bindUserClick(user);

                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
                ZomatoHelper.logInfo("user Results: ", "user data empty @ position " + position);
            }

            return v;
        }

        /**
         * Without a token the helper's start-activity call runs; with a token but no stored uid
         * the activity is started for result 200. Following marks the user in progress and sends
         * 1; unfollowing asks first, then sends 0. The 300 and 301 results in onUploadUpdate
         * finish the change.
         */
        private void bindFollowButton(final User2 user) {
            userSnippet.setOnFollowButtonClickListener(new ClickListener() {
                @Override
                public void onClick(final View view) {
                    if (ZomatoHelper.hasAccessToken()) {
                        if (userId == 0) {
                            Intent intent = new Intent(ZPhotoCommentsLikes.this, ZomatoActivity.class);
                            intent.putExtra("REQUEST_CODE", 200);
                            startActivityForResult(intent, 200);
                        } else {
                            if (user.getId() == userId) {
                                //do nothing!!
                            } else {
                                if (!user.isFollowing()) {
                                    user.setFollowInProgress(true);
                                    UploadManager3.followUser(user.getId(), !user.isFollowing() ? 1 : 0);
                                } else {
                                    UnfollowDialog.showUnfollowDialog(ZPhotoCommentsLikes.this, new UnfollowDialog.UnfollowListener() {
                                        @Override
                                        public void onUnfollowConfirmed(ZCustomDialog dialog) {
                                            dialog.dismiss();
                                            user.setFollowInProgress(true);
                                            UploadManager3.followUser(user.getId(), user.isFollowing() ? 0 : 1);
                                        }

                                        @Override
                                        public void onUnfollowCancelled(ZCustomDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        ZomatoHelper.startZomatoActivity(false, activity);
                    }
                }
            });
        }

        /**
         * Opens the user's page with the USERID extra; ids of 0 or below do nothing.
         */
        private void bindUserClick(final User2 user) {
            userSnippet.setOnSnippetClickListener(new ClickListener() {
                @Override
                public void onClick(View view) {
                    int uid = user.getId();
                    if (uid > 0) {
                        Intent i = new Intent(ZPhotoCommentsLikes.this, UserPage.class);
                        i.putExtra("USERID", uid);
                        startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Binds Comment2 rows from the list it holds, wiring profile, like, like-count and edit
     * handlers for each row.
     */
    public class CommentsAdapter extends ArrayAdapter<Comment2> {
        private ArrayList<Comment2> comments;

        public CommentsAdapter(Context context, int textViewResourceId, ArrayList<Comment2> data) {
            super(context, textViewResourceId, data);
            comments = data;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View v = null;
            // New rows are built as CommentSnippet directly; reused rows are cast back to it.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = new CommentSnippet(ZPhotoCommentsLikes.this);
            } else {
                v = (CommentSnippet)convertView;
            }
            final Comment2 comment = comments.get(position);

            // placeholder entries with ids -1 and -2 are not shown
            if(comment.getId() == -1) {
                v.setVisibility(View.GONE);
            } else if(comment.getId() == -2) {
                v.setVisibility(View.GONE);
            } else if (comment != null && comment.getUser() != null) {
                ((CommentSnippet)v).setComment(comment);

                ((CommentSnippet)v).setOnUserImageClickListener(new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the author's picture opens their page when a token exists and
                        // the author id is positive; without a token the helper's start-activity
                        // call runs.
                        if (ZomatoHelper.hasAccessToken()) {
                            if (comment.getUser().getId() > 0) {
                                Intent i = new Intent(ZPhotoCommentsLikes.this, UserPage.class);

                                i.putExtra("USERID", comment.getUser().getId());
                                startActivity(i);
                            }
                        } else {
                            ZomatoHelper.startZomatoActivity(false, ZPhotoCommentsLikes.this);
                        }
                    }
                });

                ((CommentSnippet)v).setLikeClickListener(new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The like tap goes through likeComment with this row's position.
                        if (ZomatoHelper.hasAccessToken()) {
                            likeComment(view, position);
                        } else {
                            ZomatoHelper.startZomatoActivity(false, ZPhotoCommentsLikes.this);
                        }
                    }
                });

                ((CommentSnippet)v).setLikeCountClickListener(new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks the panel as showing this comment's likers so the refresh button
                        // can repeat the request, hides list and empty state, slides the panel in
                        // and shows the full spinner until CommentLikesTask answers.
                        showingLikes = true;
                        likesCommentId = comment.getId();
                        new CommentLikesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, comment.getId(), 1402, ZomatoHelper.photoCommentType);
                        ((ImageView)findViewById(R.id.arrow_down)).setImageDrawable(getResources().getDrawable(R.drawable.pointer));
                        findViewById(R.id.no_content_layout).setVisibility(View.GONE);
                        ((ListView)findViewById(R.id.gallery_likes_list)).setVisibility(View.GONE);
                        toggleLikesPanel(true);
                        findViewById(R.id.likes_full_progress_container).setVisibility(View.VISIBLE);
                    }
                });

                // Editing is allowed for the comment's author; when isZomatoPhoto is false the
                // photo's owner is allowed too. The author is read from photo.getComments() at the
                // same position, the list this adapter holds unless setComments was given another.
                boolean canEdit = false;

                if (photo.isZomatoPhoto()) {
                    if (photo.getComments().get(position).getUser().getId() == prefs.getInt("uid", 0)) {
                        canEdit = true;
                    }
                } else {
                    if ((photo.getUser() != null && photo.getUser().getId() == prefs.getInt("uid", 0))
                            || ((photo.getComments().get(position) != null) && (photo.getComments().get(position).getUser().getId() == prefs.getInt("uid", 0)))) {
                        canEdit = true;
                    }
                }
                if (canEdit) {
                    ((CommentSnippet) v).setEditVisible(true);
                    final CommentSnippet finalV = (CommentSnippet) v;
                    finalV.setEditButtonClickListener(new ClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The menu repeats the ownership checks to choose its items.
                            showCommentMenu(view, position, comment);
                        }
                    });
                } else {
                    ((CommentSnippet) v).setEditVisible(false);
                }
            }

            return v;
        }

        @Override
        public int getCount() {
            return comments == null ? 0 : comments.size();
        }

        /**
         * Builds a popup whose items are styled by FontSpan: the comment's author gets edit and
         * delete, the photo's owner gets delete only when isZomatoPhoto is false, and anyone else
         * an empty menu.
         */
        public void showCommentMenu(final View view, final int position, final Comment2 comment) {
            ViewGroup commentView = (ViewGroup) view.getParent();
            PopupMenu popup = new PopupMenu(new ContextThemeWrapper(ZPhotoCommentsLikes.this, R.style.ZomatoActionBarTheme), view);

            SpannableString me  = new SpannableString(getResources().getString(R.string.edit_comment));
            me.setSpan(new FontSpan(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular), getResources().getColor(ZTextView.primaryColor), getResources().getDimension(R.dimen.size14)),
                    0, me.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString mz  = new SpannableString(getResources().getString(R.string.delete_comment));
            mz.setSpan(new FontSpan(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular), getResources().getColor(ZTextView.primaryColor), getResources().getDimension(R.dimen.size14)),
                    0, mz.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (photo.isZomatoPhoto()) {
                if (photo.getComments().get(position).getUser().getId() == prefs.getInt("uid", 0)) {
                    popup.getMenu().add(Menu.NONE, R.id.edit_comment, 0, me);
                    popup.getMenu().add(Menu.NONE, R.id.delete_comment, 0, mz);
                }
            } else {
                if (photo != null && comment != null && comment.getUser().getId() == prefs.getInt("uid", 0)) {
                    popup.getMenu().add(Menu.NONE, R.id.edit_comment, 0, me);
                    popup.getMenu().add(Menu.NONE, R.id.delete_comment, 0, mz);
                } else if (photo.getUser() != null && photo.getUser().getId() == prefs.getInt("uid", 0)) {
                    popup.getMenu().add(Menu.NONE, R.id.delete_comment, 0, mz);
                }
            }

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.delete_comment) {
                        // Delete runs only while position is still inside the photo's comment
                        // list.
                        if (photo.getComments().size() > position) {
                            deleteComment(view, photo.getId(), photo.getComments().get(position), position);
                            ViewUtils.clearFocusSafely(findViewById(R.id.comment_new_text));
                        }
                    } else if (item.getItemId() == R.id.edit_comment) {
                        // Edit swaps the comments container for the edit view and fills it with
                        // the comment's text rebuilt with its tags.
                        findViewById(R.id.gallery_comments_container).setVisibility(View.GONE);
                        findViewById(R.id.view_edit_comment).setVisibility(View.VISIBLE);

                        HashMap<StyleSpan, Integer> mapCommentUid = new HashMap<StyleSpan, Integer>();
                        final TagEditTextRegular tagEditTextRegular = (TagEditTextRegular) findViewById(R.id.view_edit_comment_text);

                        // The input's listener is switched off while its text is replaced and on
                        // again afterwards; the tag map handed over starts empty.
                        tagEditTextRegular.setListener(false);

                        tagEditTextRegular.setText(TextSpans.buildTaggedText(comment.getComment(), comment.getTaggedUsers(), false, null, getApplicationContext()));
                        tagEditTextRegular.setTagMap(mapCommentUid);
                        // Puts the cursor after the last character.
                        tagEditTextRegular.setSelection(((EditText) findViewById(R.id.view_edit_comment_text)).getText().toString().length());

                        tagEditTextRegular.setListener(true);
                        tagEditTextRegular.setMaxLines(Integer.MAX_VALUE);
                        tagEditTextRegular.setHorizontallyScrolling(false);

                        if (comment.getUser().isVerifiedUser()) {
                            findViewById(R.id.comments_user_image_verified).setVisibility(View.VISIBLE);
                            ((FrameLayout.LayoutParams)findViewById(R.id.comments_new_user_image_verified).getLayoutParams()).width = screenWidth/30;
                            ((FrameLayout.LayoutParams)findViewById(R.id.comments_new_user_image_verified).getLayoutParams()).height = screenWidth/30;
                        } else {
                            findViewById(R.id.comments_user_image_verified).setVisibility(View.GONE);
                        }

                        ImageView imageView = (ImageView) findViewById(R.id.comment_user_image);
                        String userThumbUrl = comment.getUser().get_thumb_image();
                        loadImage(userThumbUrl, imageView, screenWidth/10, screenWidth/10, null, "user");

                        ((TagEditTextRegular) findViewById(R.id.view_edit_comment_text)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // On done the edited text gets {uid:N} markers, without a name
                                // map, is sent with comment id, photo id and position, and the
                                // comment stays pending until the 901 result; the edit view then
                                // closes and the keyboard hides. Returning false lets default
                                // handling run.
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    HashMap<StyleSpan, Integer> mapCommentUid = ((TagEditTextRegular) findViewById(R.id.view_edit_comment_text)).getTagMapping();
                                    SpannableStringBuilder ssd = (SpannableStringBuilder) (((TagEditTextRegular) findViewById(R.id.view_edit_comment_text)).getText());
                                    String text = replaceTagsWithUids(ssd, mapCommentUid);
                                    UploadManager3.editComment(text, "" + comment.getId(), photo.getId(), "photo_comment", position);
                                    comment.setPending(true);

                                    findViewById(R.id.view_edit_comment).setVisibility(View.GONE);
                                    findViewById(R.id.gallery_comments_container).setVisibility(View.VISIBLE);
                                    try {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(tagEditTextRegular.getWindowToken(), 0);
                                    } catch (Exception e) {
                                        CrashReporter.logException(e);
                                    }
                                }
                                return false;
                            }
                        });
                    }
                    // Every item click is reported as handled.
                    return true;
                }
            });

            popup.show();//showing popup menu
        }

        /**
         * Replaces the list reference only; callers follow it with notifyDataSetChanged.
         */
        public void setComments(ArrayList<Comment2> comments) {
            this.comments = comments;
        }
    }

    /**
     * Fetches the likers of one comment with a form POST and shows them in the likes panel.
     */
    private class CommentLikesTask extends AsyncTask<Object, Void, Object[]> {
        private int commentId;
        private int requestType;
        private String entityType;

        @Override
        protected Object[] doInBackground(Object... params) {
            return fetchLikes(params);
        }

        @Override
        protected void onPostExecute(Object[] responses) {
            showLikes(responses);
        }

        protected Object[] fetchLikes(Object... params) {
            // Returned as is when the request throws.
            Object[] responses = new Object[] {0, new ArrayList<User2>()};
            commentId = (Integer) params[0];
            requestType = (Integer) params[1];
            entityType = (String) params[2];

            // Form fields: the access token (empty when none is stored), the client id, the
            // comment id as entity_id, and the entity type.
            FormBody.Builder params1 = new FormBody.Builder();
            params1.add("access_token", prefs.getString("access_token",""));
            params1.add("client_id", ApiClient.getClientId());
            params1.add("entity_id", Integer.toString(commentId));
            params1.add("entity_type", entityType);

            try {
                responses = RequestExecutor.executeAction(ApiClient.getBaseUrl() + "commentlikes.json?",
                        params1.build(), "get likes on a comment", getApplicationContext());
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return responses;
        }

        /**
         * The response array is checked in order: "failed" at index 0, or a LikeSummary at index 2
         * with zero likes, shows the empty state; a LikeSummary with users shows them, and one
         * with no users shows the empty state.
         */
        protected void showLikes(Object[] result) {
            final ListView likesList = (ListView)findViewById(R.id.gallery_likes_list);
            if(result.length > 0 && result[0] instanceof String && ((String)result[0]).equals("failed")) {
                // show the empty state if the request failed
                likesList.setVisibility(View.GONE);
                findViewById(R.id.likes_full_progress_container).setVisibility(View.GONE);
                findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
            } else if (result.length > 2 && result[2] instanceof LikeSummary && ((LikeSummary)result[2]).getLikeOrThanksCount() == 0) {
                // show the empty state when the comment has no likes
                likesList.setVisibility(View.GONE);
                findViewById(R.id.likes_full_progress_container).setVisibility(View.GONE);
                findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
            } else if (result.length > 2 && result[2] instanceof LikeSummary) {
                ArrayList<User2> users = ((LikeSummary)result[2]).getUsers();

                // The adapter already exists once the photo likers have loaded; setUsers below
                // then swaps in this comment's users, while likers keeps the photo's for the way
                // back.
                if (likesAdapter == null) {
                    likesAdapter = new LikesAdapter(ZPhotoCommentsLikes.this, R.layout.user_snippet_new, users);
                    likesList.setAdapter(likesAdapter);
                }

                if (users != null && !users.isEmpty()) {
                    likesAdapter.setUsers(users);
                    likesAdapter.notifyDataSetChanged();
                    findViewById(R.id.likes_full_progress_container).setVisibility(View.GONE);
                    likesList.setVisibility(View.VISIBLE);
                } else {
                    likesList.setVisibility(View.GONE);
                    findViewById(R.id.likes_full_progress_container).setVisibility(View.GONE);
                    findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Finishes the activity as soon as a login is reported; onDestroy unregisters this listener.
     */
    private void registerLoginCallback() {
        loginListener = new LoginListener() {
            @Override
            public void userHasLoggedIn() {
                userLoggedIn = true;
                finish();
            }
        };

        LoginManager.addLoginListener(loginListener);
    }
}
