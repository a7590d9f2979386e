/*
 * Full-screen editor for one photo's caption. It shows the image from a file path argument,
 * prefills a tag-aware caption field from the arguments, and hands the edited text and tag map
 * back through CaptionListener. The proceed button, back icon, keyboard done action, a back key
 * inside the field and the host's back dispatch through isEnabled all call goBack(true), so the
 * current caption is delivered on each exit. The fragment never removes itself; the listener
 * decides what happens next. A global layout listener guesses from view heights whether the soft
 * keyboard is open and shows the horizontal strip only while it is.
 */
package com.application.zomato.upload.photos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.views.TagEditTextRegular;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.HashMap;

public class CaptionFragment extends BaseFragment {

    public static final String TAG = CaptionFragment.class.getSimpleName();

    /**
     * Receives the caption text and the map from style span to integer that the caption field's
     * getTagMapping produces.
     */
    public interface CaptionListener {
        void onCaptionDone(SpannableStringBuilder captionText, HashMap<StyleSpan, Integer> captionTagMap);
    }

    /**
     * Assigned in onCreateView and null before it, which is why onResume and onDestroy check it.
     */
    private CaptionViewHolder views;
    private String imagePath;
    private Activity hostActivity;
    private CaptionListener captionListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_add_photo_caption, container, false);
        views = new CaptionViewHolder(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();

        // Arguments are required here, because getArguments is dereferenced without the null check
        // that setupCaption makes.
        imagePath = getArguments().getString("EXTRA_IMAGE_PATH");

        setupClickListeners();
        setupImage();
        setupCaption();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(views != null) {
            // The field's async flag is cleared while the fragment is resumed and set again in
            // onDestroy.
            views.captionEditText.setAsyncFlag(false);
        }
        showKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(views != null) {
            views.captionEditText.setAsyncFlag(true);
            // Clearing these listeners drops the field's references to this fragment once it is
            // destroyed.
            views.captionEditText.setOnFocusChangeListener(null);
            views.captionEditText.setOnClickListener(null);
        }
    }

    @Override
    public boolean isEnabled() {
        goBack(true);
        return true;
    }

    private void setupClickListeners() {
        views.proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(true);
            }
        });

        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(true);
            }
        });
    }

    public void setCaptionListener(CaptionListener listener) {
        captionListener = listener;
    }

    private void setupImage() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The image fills the width and is half the screen width tall, for example 540 px on a
        // 1080 px wide screen.
        params.height = ViewUtils.getScreenWidth(getContext())/2;
        views.imageView.setLayoutParams(params);
        ImageLoaderHelper.displayImageFromFile(imagePath, views.imageView, ImageLoaderHelper.defaultOptions);
    }

    private void setupCaption() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast assumes the stored text is a SpannableStringBuilder; any other CharSequence
            // type would throw ClassCastException.
            SpannableStringBuilder caption = (SpannableStringBuilder) bundle.getCharSequence("EXTRA_CAPTION_TEXT");
            HashMap<StyleSpan, Integer> tagMap = (HashMap<StyleSpan, Integer>) bundle.getSerializable("EXTRA_CAPTION_TAGS");
            if (tagMap != null) {
                views.captionEditText.setTagMap(tagMap);
            }
            if (caption != null) {
                views.captionEditText.setText(caption);
            }
        }
        // The last argument is a tenth of the screen width minus a small padding, for example 108
        // px less that padding on a 1080 px screen.
        views.captionEditText.setupView(views.root, ZomatoHelper.statusPending, ((ViewUtils.getScreenWidth(hostActivity) / 10) - ResourceUtils.getDimensionPixelOffset(R.dimen.padding_small)));
        views.root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (isAdded()) {
                    // Root view height minus this layout's height minus 48dp; with a 1920 px root,
                    // a 1100 px layout and 144 px for 48dp, the difference is 676 and the keyboard
                    // counts as open.
                    int heightDiff = views.root.getRootView().getHeight() -
                            views.root.getHeight() -
                            (int) getResources().getDimension(R.dimen.height48);

                    if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...

                        if (views.captionEditText.hasFocus()) {
                            if (views.horizScroll != null) {
                                if (views.horizScroll.getVisibility() != View.VISIBLE) {
                                    views.horizScroll.setVisibility(View.VISIBLE);
                                }
                            }
                            // Scrolling to the bottom keeps the caption field and strip above the
                            // keyboard while typing.
                            views.scrollContainer.fullScroll(View.FOCUS_DOWN);
                        }
                    } else if (views.horizScroll != null) {
                        if (views.horizScroll.getVisibility() == View.VISIBLE)
                            views.horizScroll.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The keyboard is also requested in onResume, so it opens on the first show and again
        // after returning to this screen.
        showKeyboard();

        views.captionEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    goBack(true);
                    return true;
                }
                return false;
            }
        });

        views.captionEditText.setOnBackActionListener(new TagEditTextRegular.OnBackActionListener() {
            @Override
            public void onBackAction() {
                // Uses the fragment view's window token to hide the keyboard before the caption is
                // handed back.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                goBack(true);
            }
        });
    }

    private void showKeyboard() {
        views.captionEditText.requestFocus();
        ((InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(views.captionEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void goBack(boolean proceed) {
        try {
            // Java assertions are off unless enabled, so the null check below is what actually
            // guards the listener call.
            assert captionListener != null;
            if (hostActivity != null) {
                ZomatoHelper.hideKeyboard(hostActivity, views.captionEditText);
            }
            if (captionListener != null) {
                if (proceed) {
                    // The cast assumes the field's editable text is a SpannableStringBuilder,
                    // which CaptionListener's signature requires.
                    captionListener.onCaptionDone((SpannableStringBuilder) views.captionEditText.getText(), views.captionEditText.getTagMapping());
                } else {
                    captionListener.onCaptionDone(null, null);
                }
            }
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Looks each view up once in onCreateView so the rest of the fragment can reach them without
     * repeated findViewById calls.
     */
    private class CaptionViewHolder {

        View root;
        View backButton;
        View proceedButton;
        ImageView imageView;
        TagEditTextRegular captionEditText;
        View horizScroll;
        ScrollView scrollContainer;

        CaptionViewHolder(View root) {
            this.root = root;
            this.backButton = root.findViewById(R.id.back_iconfont);
            this.proceedButton = root.findViewById(R.id.proceed_button);
            this.imageView = (ImageView) root.findViewById(R.id.image_view);
            this.captionEditText = (TagEditTextRegular) root.findViewById(R.id.caption_edittext);
            this.horizScroll = root.findViewById(R.id.horiz_scroll);
            this.scrollContainer = (ScrollView) root.findViewById(R.id.scroll_container);
            View dummyView = root.findViewById(R.id.dummy_view);
            // Sets the spacer's height to a tenth of the screen height; dummy_view must exist in
            // the layout or this line throws.
            dummyView.getLayoutParams().height = ViewUtils.getScreenHeight(getContext())/10;
        }
    }
}
