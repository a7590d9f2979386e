/*
 * An EditText subclass that lets the user tag other users while typing, using a strip of
 * suggestion rows inside a container view handed to setupView. In the pending and done modes it
 * works as @-mentions: typing or tapping '@' starts a query, the text between '@' and the cursor
 * is searched in the background, and picking a suggestion replaces the query with the user's name
 * in bold. In the none mode the field holds a list of picked names, each "Name," followed by a
 * space, and whatever is typed after them is the query. The text watchers, the suggestion click
 * handler and the paste handler share tagStartIndex, userTaggedText and tagMapping, a map from
 * each inserted StyleSpan to a user id. Every programmatic setText first detaches the active
 * watcher and re-attaches it afterwards, so the rewrite does not trigger another round of tag
 * handling. setupView must run before the view is clicked, focused or edited, because those
 * listeners all use rootView.
 */
package com.application.zomato.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.user.User2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.util.ResourceUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.EditTexts.EditTextStandard;
import com.zomato.ui.android.styling.ViewUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edits arrive through the watcher picked in setupView. Its beforeTextChanged sorts each edit into
 * a case using span positions, and afterTextChanged then rewrites the text for that case.
 * Suggestion clicks and the search task write the same shared fields.
 */
public class TagEditTextRegular extends EditTextStandard {
    /**
     * Used to get the layout inflater and string resources when the suggestion rows are built.
     */
    private final Context context;
    /**
     * Container passed to setupView. It holds the suggestion strip, the '@' button and the photo
     * controls. It is null until setupView runs, and nearly every listener dereferences it.
     */
    private View rootView;
    /**
     * A mention query is searched only while it is shorter than this. At 15 or more characters the
     * panel is closed, but tagStartIndex is kept.
     */
    private final int queryLimit = 15;
    private static final String TAG = TagEditTextRegular.class.getSimpleName();
    /**
     * -1 means no query is active. In mention mode it is the index of the '@'. In list mode
     * TagModeWatcher sets it on each change to the length of userTaggedText, which is where the
     * typed query starts.
     */
    private int tagStartIndex = -1;
    /**
     * In list mode this is the text of the confirmed names only, and it is written back into the
     * field whenever a tag is added or removed. In mention mode it is a snapshot or rebuild of the
     * field text made by the watcher and the paste handler.
     */
    private SpannableStringBuilder userTaggedText = new SpannableStringBuilder("");
    /**
     * The most recent search. It is cancelled before a new one starts, and a cancelled task shows
     * no results, so only the newest query updates the strip.
     */
    private UserSearchTask searchTask;
    /**
     * Maps each tag span in the text to the tagged user's id. Rebuilds in mention mode strip any
     * StyleSpan that is not a key here, and suggestion rows for ids already present as values are
     * not shown again.
     */
    private HashMap<StyleSpan, Integer> tagMapping;
    /**
     * Set by setupView according to the mode and left null for any other mode. Every internal
     * setText removes and re-adds it around the change.
     */
    private TextWatcher textWatcher = null;
    /**
     * View ids looked up inside rootView: the scrolling suggestion strip and its separator, the
     * row container, the '@' button and the photo controls.
     */
    private final int horizScrollId = R.id.horiz_scroll;
    private final int horizScrollSeparatorId = R.id.horiz_scroll_separator;
    private final int tagContainerId = R.id.tag_container;
    private final int tagAtId = R.id.tag_at;
    private final int photoCountContainerId = R.id.photoCountContainer;
    private final int attachPhotoId = R.id.attach_photo;
    private final int photoCountId = R.id.photo_count;

    /**
     * Computed in setupListeners from the width passed to setupView, and used for row heights,
     * margins, padding and the strip height.
     */
    private int suggestionHeight;
    private int suggestionImageSize;
    /**
     * View tags, not view ids. They mark the three fixed status rows added to the tag container so
     * findViewWithTag can find them later.
     */
    private final String startTypingTag = "START_TYPING_NAME";
    private final String noUserFoundTag = "NO_USER_FOUND";
    private final String fetchingTagsTag = "FETCHING_TAGS";
    private final int tagLengthLimit = 15;
    /**
     * -1 until setupView is called. Code compares it against the three status constants to choose
     * between mention behaviour and list behaviour.
     */
    private int tagMode = -1;
    private boolean asyncFlag = false;
    /**
     * Read by onCreateInputConnection. Left true, the keyboard is allowed to show an editor action
     * on the enter key.
     */
    private boolean overrideEnterButton = true;
    private OnBackActionListener backActionListener;

    public TagEditTextRegular(Context context) {
        super(context);
        this.context = context;
        // The layout editor preview skips creating the map and looking up colours. Outside edit
        // mode the map always exists before any watcher runs.
        if (!isInEditMode()) {
            tagMapping = new HashMap<>();
            setHintTextColor(ResourceUtils.getColor2(R.color.color_disabled_grey));
        }
    }

    public TagEditTextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!isInEditMode()) {
            tagMapping = new HashMap<>();
            setHintTextColor(ResourceUtils.getColor2(R.color.color_disabled_grey));
        }
    }

    public TagEditTextRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (!isInEditMode()) {
            tagMapping = new HashMap<>();
            setHintTextColor(ResourceUtils.getColor2(R.color.color_disabled_grey));
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    /**
     * Called only in list mode when a suggestion is picked, before the name is appended to the
     * text.
     */
    public OnTagClickListener tagClickListener;

    public interface OnTagClickListener {
        public void onTagClick();
    }

    public void setAsyncFlag(boolean flag) {
        asyncFlag = flag;
    }

    /**
     * Sets the initial visibility of the controls for the mode, attaches the matching watcher,
     * wires the '@' button and builds the suggestion rows. Each call adds the chosen watcher with
     * addTextChangedListener, so it is meant to be called once per view.
     */
    public void setupView(View view, int tagMode, int width) {
        rootView = view;
        this.tagMode = tagMode;
        // Pending shows only the '@' button, done also shows the photo controls, and none hides
        // all of them.
        if (this.tagMode == ZomatoHelper.statusPending) {
            rootView.findViewById(tagAtId).setVisibility(View.VISIBLE);
            rootView.findViewById(photoCountId).setVisibility(View.GONE);
            rootView.findViewById(attachPhotoId).setVisibility(View.GONE);
            rootView.findViewById(photoCountContainerId).setVisibility(View.GONE);
        } else if (this.tagMode == ZomatoHelper.statusDone) {
            rootView.findViewById(tagAtId).setVisibility(View.VISIBLE);
            rootView.findViewById(photoCountId).setVisibility(View.VISIBLE);
            rootView.findViewById(attachPhotoId).setVisibility(View.VISIBLE);
            rootView.findViewById(photoCountContainerId).setVisibility(View.VISIBLE);
        } else if(this.tagMode == ZomatoHelper.statusNone){
            rootView.findViewById(tagAtId).setVisibility(View.GONE);
            rootView.findViewById(photoCountId).setVisibility(View.GONE);
            rootView.findViewById(attachPhotoId).setVisibility(View.GONE);
            rootView.findViewById(photoCountContainerId).setVisibility(View.GONE);
        }else {
            rootView.findViewById(horizScrollId).setVisibility(View.GONE);
            rootView.findViewById(horizScrollSeparatorId).setVisibility(View.GONE);
        }

        // Both mention modes share AtMentionWatcher. List mode uses TagModeWatcher.
        if (this.tagMode == ZomatoHelper.statusPending || this.tagMode == ZomatoHelper.statusDone) {
            textWatcher = new AtMentionWatcher();
        } else if (this.tagMode == ZomatoHelper.statusNone) {
            textWatcher = new TagModeWatcher();
        }
        if (textWatcher != null) {
            addTextChangedListener(textWatcher);
        }

        setTagAtClickListener();

        setupListeners(width);
    }

    /**
     * Returns the live builder, not a copy. In list mode it holds exactly the confirmed names,
     * each followed by ", " as appended on selection.
     */
    public SpannableStringBuilder getWithUserString() {
        return userTaggedText;
    }


    /**
     * The '@' button inserts '@' at the cursor and opens the query. Example: text "hi there" with
     * the cursor at 2 becomes "hi@ there", tagStartIndex becomes 2 and the cursor moves to 3. This
     * does nothing outside the two mention modes.
     */
    private void setTagAtClickListener() {
        if (tagMode == ZomatoHelper.statusPending || tagMode == ZomatoHelper.statusDone) {
            rootView.findViewById(tagAtId).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int cursorIndex = getSelectionEnd();
                    SpannableStringBuilder pTaggedText = (SpannableStringBuilder) getText().subSequence(0, cursorIndex);
                    pTaggedText.append("@");
                    // The '@' is the last character of the prefix, so its index is the prefix
                    // length minus one.
                    tagStartIndex = pTaggedText.length() - 1;
                    SpannableStringBuilder restText = (SpannableStringBuilder) getText().subSequence(cursorIndex, length());
                    ZomatoHelper.logInfo(TAG, getText().toString());
                    // Both pieces are Spanned, so TextUtils.concat returns a SpannedString, and
                    // existing tag spans carry over into the new text.
                    SpannedString withTag = (SpannedString) TextUtils.concat(pTaggedText, restText);
                    // The watcher is off during this rewrite, so the '@' is recorded here and not
                    // by onTextChanged. The cursor is placed right after the '@', and the next
                    // typed character starts the query.
                    removeTextChangedListener(textWatcher);
                    setText(withTag, BufferType.SPANNABLE);
                    setSelection(tagStartIndex + 1);
                    addTextChangedListener(textWatcher);

                    ZomatoHelper.logInfo(TAG, getText().toString());

                    // While a query is open the buttons are hidden and the "start typing" row
                    // takes their place.
                    rootView.findViewById(tagAtId).setVisibility(View.GONE);
                    rootView.findViewById(attachPhotoId).setVisibility(View.GONE);
                    rootView.findViewById(photoCountId).setVisibility(View.GONE);
                    rootView.findViewById(photoCountContainerId).setVisibility(View.GONE);
                    if (rootView.findViewWithTag(startTypingTag) != null) {
                        rootView.findViewWithTag(startTypingTag).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Sizes the strip from the width before building rows. Example: width 70 gives
     * suggestionHeight 9*70/7 = 90 and suggestionImageSize (int)(90*0.65) = 58.
     */
    private void setupListeners(int width) {

        suggestionHeight = 9 * width / 7;
        suggestionImageSize = (int) (suggestionHeight * 0.65);
        // Must run after the sizes above are set, because the status rows use suggestionHeight for
        // their height and margins.
        addSuggestionViews();


        // A tap re-registers the '@' handler, then after 200 ms shows the strip and requests
        // focus.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ZomatoHelper.logInfo(TAG, "on Click");
                setTagAtClickListener();
                v.postDelayed(new Runnable() {
                    public void run() {
                        rootView.findViewById(horizScrollId).setVisibility(View.VISIBLE);
                        rootView.findViewById(horizScrollSeparatorId).setVisibility(View.VISIBLE);
                        requestFocus();
                    }
                }, 200);

            }
        });

        // Gaining focus reopens the strip after a delay and sets the controls for the mode. Losing
        // focus closes the strip and clears the suggestions.
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ZomatoHelper.logInfo(TAG, "Focus Changed");
                if (hasFocus()) {
                    ZomatoHelper.logInfo(TAG, "has focus");

                    (new Handler()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            rootView.findViewById(horizScrollId).setVisibility(View.VISIBLE);
                            rootView.findViewById(horizScrollSeparatorId).setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    // A null list hides every row in the container, including the three status
                    // rows, so the calls below decide which status row shows.
                    showTagSuggestions(null);
                    if (tagMode == ZomatoHelper.statusNone) {
                        rootView.findViewById(tagContainerId).findViewWithTag(startTypingTag).setVisibility(View.VISIBLE);
                        rootView.findViewById(tagAtId).setVisibility(View.GONE);
                        rootView.findViewById(photoCountId).setVisibility(View.GONE);
                        rootView.findViewById(attachPhotoId).setVisibility(View.GONE);
                        rootView.findViewById(photoCountContainerId).setVisibility(View.GONE);
                        // In list mode with tags present, the field is reset to the confirmed
                        // names, which drops any partly typed query and puts the cursor after the
                        // last tag.
                        if(tagMapping.size() != 0) {
                            removeTextChangedListener(textWatcher);
                            setText(userTaggedText,BufferType.SPANNABLE);
                            setSelection(userTaggedText.length());
                            addTextChangedListener(textWatcher);
                        }

                    } else if (tagMode == ZomatoHelper.statusPending) {
                        setTagAtClickListener();
                        rootView.findViewById(tagAtId).setVisibility(View.VISIBLE);
                        rootView.findViewById(photoCountId).setVisibility(View.GONE);
                        rootView.findViewById(attachPhotoId).setVisibility(View.GONE);
                        rootView.findViewById(photoCountContainerId).setVisibility(View.GONE);
                        rootView.findViewWithTag(startTypingTag).setVisibility(View.GONE);
                        rootView.findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
                    } else if (tagMode == ZomatoHelper.statusDone) {
                        setTagAtClickListener();
                        rootView.findViewById(tagAtId).setVisibility(View.VISIBLE);
                        rootView.findViewById(photoCountId).setVisibility(View.VISIBLE);
                        rootView.findViewById(attachPhotoId).setVisibility(View.VISIBLE);
                        rootView.findViewById(photoCountContainerId).setVisibility(View.VISIBLE);
                        rootView.findViewWithTag(startTypingTag).setVisibility(View.GONE);
                        rootView.findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
                    }
                } else {
                    ZomatoHelper.logInfo(TAG, "no focus");
                    showTagSuggestions(null);
                    rootView.findViewById(horizScrollId).setVisibility(View.GONE);
                    rootView.findViewById(horizScrollSeparatorId).setVisibility(View.GONE);
                    // Removing before adding keeps the list mode watcher attached once instead of
                    // stacking a second copy.
                    if (tagMode == ZomatoHelper.statusNone) {
                        removeTextChangedListener(textWatcher);
                        addTextChangedListener(textWatcher);
                    }
                }
            }
        });
        // The scrolling strip is exactly as tall as one suggestion row.
        rootView.findViewById(horizScrollId).getLayoutParams().height = suggestionHeight;
    }

    /**
     * Replaces the map without touching the text. The keys are meant to be the StyleSpan objects
     * inside the current text so deletions can find them.
     */
    public void setTagMap(HashMap<StyleSpan, Integer> tagMap) {
        this.tagMapping = tagMap;
    }

    /**
     * Restores earlier list mode state. Only list mode accepts it, and the text must carry the
     * spans used as keys in tagMap. The watcher stays attached during setText, so onTextChanged
     * runs with an empty query and shows "start typing". requestFocus then runs the focus handler.
     */
    public void setTagMapAndText(HashMap<StyleSpan, Integer> tagMap, SpannableStringBuilder text) {
        if (this.tagMode == ZomatoHelper.statusNone) {
            ZomatoHelper.logInfo(TAG, "setTagMap called for with user tagging");

            userTaggedText = text;
            tagMapping = tagMap;
            setText(userTaggedText, BufferType.SPANNABLE);
            requestFocus();
        }
    }

    public HashMap<StyleSpan, Integer> getTagMapping() {
        return tagMapping;
    }

    /**
     * Lets callers turn tag handling off while they change the text themselves. It does nothing
     * until setupView has chosen a watcher.
     */
    public void setListener(boolean attach) {
        if (textWatcher != null) {
            if (attach) {
                addTextChangedListener(textWatcher);
            } else {
                removeTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * Mention mode watcher. beforeTextChanged records what the edit will touch in the three flags
     * and pendingSpan. afterTextChanged acts on those flags by rewriting the text. onTextChanged
     * tracks the '@' query and drives the search and the panels.
     */
    private class AtMentionWatcher implements TextWatcher {
        /**
         * spanSelected means the previous deletion selected a whole tag. spanDeleted means the
         * edit overlapped a tag. selectionEdit means a selected tag was replaced or removed.
         */
        private boolean spanSelected = false;
        private boolean spanDeleted = false;
        private boolean selectionEdit = false;
        private StyleSpan pendingSpan;

        @Override
        public void afterTextChanged(Editable s) {
            try {
                int startIndex = getSelectionStart();
                int endIndex = getSelectionEnd();
                // The tag was edited, and its mapping was dropped in beforeTextChanged. Any
                // StyleSpan no longer in the map is stripped, so a partly deleted name stops being
                // bold. The selection is then restored.
                if (spanDeleted) {
                    ZomatoHelper.logInfo(TAG, "After TextChanged Tag Deletion");
                    removeTextChangedListener(textWatcher);
                    userTaggedText = (SpannableStringBuilder) getText();
                    StyleSpan[] viewSpans = userTaggedText.getSpans(0, userTaggedText.length(), StyleSpan.class);
                    for (int j = 0; j < viewSpans.length; j++) {
                        if (!tagMapping.containsKey(viewSpans[j])) {
                            userTaggedText.removeSpan(viewSpans[j]);
                        }
                    }
                    setText(userTaggedText, BufferType.SPANNABLE);
                    setSelection(startIndex, endIndex);
                    addTextChangedListener(textWatcher);
                    spanDeleted = false;
                } else if (spanSelected && pendingSpan != null) {
                    ZomatoHelper.logInfo(TAG, "After TextChanged Tag Selection");


                    removeTextChangedListener(this);
                    setText(userTaggedText, BufferType.SPANNABLE);
                    setSelection(userTaggedText.getSpanStart(pendingSpan), userTaggedText.getSpanEnd(pendingSpan));
                    addTextChangedListener(this);

                } else if (selectionEdit) {
                    ZomatoHelper.logInfo(TAG, "After TextChanged Selection Edit");
                    selectionEdit = false;
                    removeTextChangedListener(textWatcher);
                    userTaggedText = (SpannableStringBuilder) getText();
                    StyleSpan[] viewSpans = userTaggedText.getSpans(0, userTaggedText.length(), StyleSpan.class);
                    for (int j = 0; j < viewSpans.length; j++) {
                        if (!tagMapping.containsKey(viewSpans[j])) {
                            userTaggedText.removeSpan(viewSpans[j]);
                        }
                    }
                    setText(userTaggedText, BufferType.SPANNABLE);
                    setSelection(startIndex, endIndex);
                    addTextChangedListener(textWatcher);
                }
            } catch (Exception ex) {

            }
        }

        /**
         * Decides the case before the field changes. In mention mode getSpanAt treats span ends as
         * exclusive, so a cursor placed right after a tag does not count as inside it.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            try {
                int startIndex = getSelectionStart();
                int endIndex = getSelectionEnd();
                StyleSpan spanEnd = getSpanAt(endIndex);
                StyleSpan spanStart = getSpanAt(startIndex);
                ZomatoHelper.logInfo(TAG, "before TextChanged String: " + s);
                // Neither selection end lies inside a tag. A deletion (after < count) with a
                // collapsed cursor at a tag's end takes a snapshot and marks the tag for
                // selection. Example: "Hi Ann x" with Ann at 3..6 and the cursor at 6: backspace
                // selects 3..6 and does not delete the 'n'.
                if (spanEnd == null && spanStart == null) {
                    if (after < count) {
                        ZomatoHelper.logInfo(TAG, "before TextChanged Case 1");
                        if (!spanSelected) {
                            StyleSpan span = getSpanAtCursor();

                            if (span != null) {

                                userTaggedText = new SpannableStringBuilder(s);
                                spanSelected = true;
                                pendingSpan = span;
                            } else if (endIndex == tagStartIndex) {
                                ZomatoHelper.logInfo(TAG, "before TextChanged Cursor at Tag Mode");

                            }
                        } else {
                            ZomatoHelper.logInfo(TAG, "beforeTextChanged: afterSelectionEdit");
                            selectionEdit = true;
                            tagMapping.remove(pendingSpan);
                            pendingSpan = null;
                            spanSelected = false;
                        }
                    } else {
                        spanSelected = false;
                        spanDeleted = false;
                    }
                } else {
                    ZomatoHelper.logInfo(TAG, "before TextChanged Case 1");
                    spanDeleted = true;
                    spanSelected = false;
                    tagStartIndex = -1;
                    if (spanEnd != null) {
                        pendingSpan = spanEnd;
                        if (tagMapping.containsKey(spanEnd)) {
                            tagMapping.remove(spanEnd);
                        }
                    }

                    if (spanStart != null) {
                        if (tagMapping.containsKey(spanStart)) {
                            tagMapping.remove(spanStart);
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                int cursorIndex = getSelectionEnd();
                int startIndex = getSelectionStart();
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                ZomatoHelper.logInfo(TAG, "TagMode: " + tagStartIndex);
                ZomatoHelper.logInfo(TAG, "String: " + s);
                int lastCharTyped = cursorIndex - 1;
                if (s.length() >= 1) {
                    // An edit before the '@' with no selection ends the query, because the stored
                    // '@' index would no longer point at the '@'.
                    if (start < tagStartIndex && cursorIndex == startIndex) {
                        tagStartIndex = -1;
                    } else if (rootView.findViewWithTag(noUserFoundTag).getVisibility() == View.VISIBLE) {
                        if (count > before && s.charAt(start) == ' ') {
                            tagStartIndex = -1;
                        }
                    }

                    // The character just typed is '@', so a new query starts at it. After
                    // backspacing down to a lone '@' this branch sets it again, which keeps the
                    // query open.
                    if (s.length() >= lastCharTyped && s.charAt(lastCharTyped) == '@') {
                        ZomatoHelper.logInfo(TAG, "onTextChanged Char at lastCharTyped");
                        tagStartIndex = lastCharTyped;
                    } else if (tagStartIndex != -1 && count < before && lastCharTyped <= tagStartIndex) {

                        // remove pannel
                        tagStartIndex = -1;

                    }

                    // There is text after the '@' up to the cursor, and it becomes the search
                    // query.
                    if (tagStartIndex != -1 && tagStartIndex != lastCharTyped) {
                        if (s.subSequence(tagStartIndex + 1, cursorIndex).toString().length() < queryLimit) {
                            // query search users
                            searchTask = new UserSearchTask(s.subSequence(tagStartIndex + 1, cursorIndex).toString());
                            searchTask.execute();

                        } else {
                            // remove panel and reset tags
                            showTagSuggestions(null);
                            rootView.findViewById(tagAtId).setVisibility(View.VISIBLE);
                            rootView.findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
                            rootView.findViewWithTag(startTypingTag).setVisibility(View.GONE);
                            if (tagMode == ZomatoHelper.statusDone) {
                                rootView.findViewById(attachPhotoId).setVisibility(View.VISIBLE);
                                rootView.findViewById(photoCountId).setVisibility(View.VISIBLE);
                                rootView.findViewById(photoCountContainerId).setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (before >= count && (tagStartIndex == lastCharTyped)) {
                        // show panel
                        showTagSuggestions(null);
                        rootView.findViewById(tagContainerId).findViewWithTag(startTypingTag).setVisibility(View.VISIBLE);
                        rootView.findViewById(tagContainerId).findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
                        rootView.findViewById(tagAtId).setVisibility(View.GONE);
                        rootView.findViewById(photoCountId).setVisibility(View.GONE);
                        rootView.findViewById(attachPhotoId).setVisibility(View.GONE);

                    } else if (s.length() > start && s.charAt(lastCharTyped) == '@' && count > before) {

                        showTagSuggestions(null);
                        rootView.findViewById(tagAtId).setVisibility(View.GONE);
                        rootView.findViewById(photoCountId).setVisibility(View.GONE);
                        rootView.findViewById(attachPhotoId).setVisibility(View.GONE);
                        rootView.findViewById(photoCountContainerId).setVisibility(View.GONE);
                        rootView.findViewById(tagContainerId).findViewWithTag(startTypingTag).setVisibility(View.VISIBLE);
                        rootView.findViewById(tagContainerId).findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
                    }
                    // With no active query, the suggestions are cleared and the buttons for the
                    // mode return.
                    if (tagStartIndex == -1) {
                        showTagSuggestions(null);
                        rootView.findViewById(tagAtId).setVisibility(View.VISIBLE);
                        rootView.findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
                        rootView.findViewWithTag(startTypingTag).setVisibility(View.GONE);
                        if (tagMode == ZomatoHelper.statusDone) {
                            rootView.findViewById(attachPhotoId).setVisibility(View.VISIBLE);
                            rootView.findViewById(photoCountId).setVisibility(View.VISIBLE);
                            rootView.findViewById(photoCountContainerId).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (s.length() == 0) { // remove panel and reset tags

                    if (rootView.findViewWithTag(startTypingTag) != null && rootView.findViewWithTag(noUserFoundTag) != null) {
                        showTagSuggestions(null);
                        rootView.findViewById(tagAtId).setVisibility(View.VISIBLE);
                        rootView.findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
                        rootView.findViewWithTag(startTypingTag).setVisibility(View.GONE);
                        if (tagMode == ZomatoHelper.statusDone) {
                            rootView.findViewById(attachPhotoId).setVisibility(View.VISIBLE);
                            rootView.findViewById(photoCountId).setVisibility(View.VISIBLE);
                            rootView.findViewById(photoCountContainerId).setVisibility(View.VISIBLE);
                        }
                    }

                    tagStartIndex = -1;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * List mode watcher. The field is userTaggedText followed by the typed query. Editing inside a
     * tag removes the whole tag and resets the field. Other edits update the query and the search.
     */
    private class TagModeWatcher implements TextWatcher {
        private StyleSpan tagSpan = null;
        private boolean spanSelected = false;
        private boolean spanDeleted = false;

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // A tag was removed from userTaggedText in beforeTextChanged. The field is reset
                // to it, which also drops the typed query, and the cursor goes to the end with
                // "start typing" showing.
                if (spanDeleted) {
                    removeTextChangedListener(this);
                    setText(userTaggedText, BufferType.SPANNABLE);
                    setSelection(userTaggedText.length());
                    addTextChangedListener(this);
                    spanDeleted = false;
                    showTagSuggestions(null);
                    rootView.findViewById(tagContainerId).findViewWithTag(startTypingTag).setVisibility(View.VISIBLE);
                    rootView.findViewById(tagContainerId).findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
                } else if (spanSelected && tagSpan != null) {

                    removeTextChangedListener(this);
                    setText(userTaggedText, BufferType.SPANNABLE);
                    setSelection(userTaggedText.getSpanStart(tagSpan), userTaggedText.getSpanEnd(tagSpan));
                    addTextChangedListener(this);
                }
            } catch (Exception e) {

            }
        }


        /**
         * In list mode getSpanAt includes span ends, so a cursor right after "Name," counts as
         * touching that tag.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            int startIndex = getSelectionStart();
            int endIndex = getSelectionEnd();
            try {
                StyleSpan span = getSpanAt(getSelectionEnd());
                // The edit touches a tag, so the tag and the following space are cut from
                // userTaggedText and its mapping is dropped. Example: in "Ann, Bob, " with the
                // cursor inside Ann (span 0..4), replace(0, 5) leaves "Bob, ". Span positions come
                // from the current text, which begins with userTaggedText.
                if (span != null) {
                    spanDeleted = true;
                    spanSelected = false;
                    SpannableString spanStr = new SpannableString(s);
                    int startSpan = spanStr.getSpanStart(span);
                    int endSpan = spanStr.getSpanEnd(span);
                    userTaggedText.replace(startSpan, endSpan + 1, "");
                    if (tagMapping.containsKey(span)) {
                        tagMapping.remove(span);
                    }
                } else if (after < count) {
                    if (!spanSelected) {
                        span = getSpanAtCursor();
                        if (span != null) {
                            spanSelected = true;
                            tagSpan = span;
                        } else if (endIndex == tagStartIndex) {
                            ZomatoHelper.logInfo(TAG, "Cursor at Tag Mode");

                        }
                    } else {
                        if (endIndex == userTaggedText.getSpanEnd(tagSpan)) { // remove
                            // tag
                            userTaggedText.replace(userTaggedText.getSpanStart(tagSpan), userTaggedText.getSpanEnd(tagSpan) + 1, "");
                            tagMapping.remove(tagSpan);
                            spanSelected = false;

                        } else {
                            spanSelected = false;
                        }
                    }
                } else {
                    spanSelected = false;
                    spanDeleted = false;
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        /**
         * The query is the lowercased text from the end of the confirmed names up to the cursor.
         * Example: with userTaggedText "Ann, " (length 5), the field "Ann, Bo" and the cursor at 7
         * give "bo". If the cursor is at or before 5 the query is empty, and the panel shows
         * "start typing".
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                tagStartIndex = userTaggedText.length();
                int startIndex = getSelectionEnd();
                // When the field is shorter than the confirmed names, for example while a deletion
                // is in progress, this does nothing.
                if (s.length() >= 1 && s.length() >= tagStartIndex) {


                    String typedString = "";
                    if (startIndex > tagStartIndex) {
                        typedString = s.toString().substring(tagStartIndex, startIndex).toLowerCase();
                    }

                    if (typedString.length() == 0) {

                        rootView.findViewById(tagContainerId).findViewWithTag(startTypingTag).setVisibility(View.VISIBLE);


                    } else {
                        rootView.findViewById(tagContainerId).findViewWithTag(startTypingTag).setVisibility(View.GONE);

                    }


                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    if (typedString != "") {
                        searchTask = new UserSearchTask(typedString);
                        searchTask.execute();
                    } else {
                        showTagSuggestions(null);
                    }
                } else if (s.length() == 0) { // remove panel and reset tags
                    if (rootView.findViewWithTag(startTypingTag) != null && rootView.findViewWithTag(noUserFoundTag) != null) {
                        showTagSuggestions(null);
                        rootView.findViewWithTag(startTypingTag).setVisibility(View.VISIBLE);
                        rootView.findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
                    }
                    tagStartIndex = -1;
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Returns the tag that ends exactly at a collapsed cursor. It returns null when text is
     * selected or when no tag ends there. If several match, the first one in getSpans order wins.
     */
    private StyleSpan getSpanAtCursor() {
        int endIndex = getSelectionEnd();
        int startIndex = getSelectionStart();
        SpannableStringBuilder ssb = (SpannableStringBuilder) getText();
        StyleSpan[] viewSpans = ssb.getSpans(0, ssb.length(), StyleSpan.class);
        for (int i = 0; i < viewSpans.length; i++) {
            int endSpanIndex = ssb.getSpanEnd(viewSpans[i]);
            int startSpanIndex = ssb.getSpanStart(viewSpans[i]);
            if (endSpanIndex == endIndex) {
                if (endIndex == startIndex) {
                    return viewSpans[i];
                }
            }
        }
        return null;
    }

    /**
     * Returns the first StyleSpan that contains position i. In list mode both ends count, while in
     * mention mode the end is excluded. Example: for a span at 3..6, i = 6 matches only in list
     * mode.
     */
    private StyleSpan getSpanAt(int i) {
        SpannableStringBuilder ssb = (SpannableStringBuilder) getText();
        StyleSpan[] viewSpans = ssb.getSpans(0, ssb.length(), StyleSpan.class);
        for (int j = 0; j < viewSpans.length; j++) {
            int endSpanIndex = ssb.getSpanEnd(viewSpans[j]);
            int startSpanIndex = ssb.getSpanStart(viewSpans[j]);
            if (tagMode == ZomatoHelper.statusNone) {
                if (i >= startSpanIndex && i <= endSpanIndex) {
                    return viewSpans[j];
                }
            } else {
                if (i >= startSpanIndex && i < endSpanIndex) {
                    return viewSpans[j];
                }
            }
        }
        return null;
    }


    /**
     * Adds the three fixed status rows ("start typing", "no user found", "fetching"), all hidden.
     * Each row is added only if its tag is not found yet, so repeated setup does not duplicate
     * them.
     */
    private void addSuggestionViews() {

        // Horizontal padding is 7/18 of the row height. Example: height 90 gives 35 px on each
        // side.
        rootView.findViewById(tagAtId).setPadding(suggestionHeight * 7 / 18, 0, suggestionHeight * 7 / 18, 0);
        rootView.findViewById(photoCountContainerId).setPadding(suggestionHeight * 7 / 18, 0, suggestionHeight * 7 / 18, 0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView;
        LinearLayout llayout = (LinearLayout) rootView.findViewById(tagContainerId);
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, suggestionHeight);
        lparam.setMargins(suggestionHeight / 10, 0, suggestionHeight / 10, 0);
        if (llayout.findViewWithTag(startTypingTag) == null) {
            convertView = inflater.inflate(R.layout.tagging_suggestions_view, null);
            convertView.setBackgroundColor(getResources().getColor(R.color.color_separator_background_grey));
            convertView.setLayoutParams(lparam);
            ((TextView) convertView.findViewById(R.id.suggest_item)).setText(context.getResources().getString(R.string.start_typing_name));

            convertView.findViewById(R.id.tag_user_image).setVisibility(View.GONE);
            convertView.findViewById(R.id.seperator).setVisibility(View.GONE);
            convertView.setVisibility(View.GONE);
            convertView.setTag(startTypingTag);
            llayout.addView(convertView);

        }
        if (llayout.findViewWithTag(noUserFoundTag) == null) {
            convertView = inflater.inflate(R.layout.tagging_suggestions_view, null);
            convertView.setBackgroundColor(getResources().getColor(R.color.color_separator_background_grey));
            ((TextView) convertView.findViewById(R.id.suggest_item)).setText(context.getResources().getString(R.string.no_user_found));
            convertView.findViewById(R.id.tag_user_image).setVisibility(View.GONE);
            convertView.findViewById(R.id.seperator).setVisibility(View.GONE);
            convertView.setLayoutParams(lparam);
            convertView.setVisibility(View.GONE);
            convertView.setTag(noUserFoundTag);
            llayout.addView(convertView);
        }
        if (llayout.findViewWithTag(fetchingTagsTag) == null) {
            convertView = inflater.inflate(R.layout.tagging_suggestions_view, null);
            convertView.setBackgroundColor(getResources().getColor(R.color.color_separator_background_grey));
            ((TextView) convertView.findViewById(R.id.suggest_item)).setText(context.getResources().getString(R.string.fetching_tags));
            convertView.findViewById(R.id.tag_user_image).setVisibility(View.GONE);
            convertView.findViewById(R.id.seperator).setVisibility(View.GONE);
            convertView.setLayoutParams(lparam);
            convertView.setVisibility(View.GONE);
            convertView.setTag(fetchingTagsTag);
            llayout.addView(convertView);
        }
    }

    /**
     * Hides every row in the container, then shows one row per given user. A null or empty list
     * just hides everything. Rows are keyed by TAG plus the user id, created once and reused. A
     * reused row is shown again only if that user is not already tagged, but a newly created row
     * is always shown.
     */
    private void showTagSuggestions(ArrayList<User2> usersList) {

        LinearLayout llayout = (LinearLayout) rootView.findViewById(tagContainerId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, suggestionHeight);
        lparam.setMargins(suggestionHeight / 10, 0, suggestionHeight / 5, 0);
        for (int i = 0; i < llayout.getChildCount(); i++) {
            llayout.getChildAt(i).setVisibility(View.GONE);
        }
        if (usersList != null) {
            if (usersList.size() != 0) {
                for (final User2 usr : usersList) {

                    if (llayout.findViewWithTag(TAG + usr.getId()) == null) {

                        View convertView = inflater.inflate(R.layout.tagging_suggestions_view, null);
                        TextView suggestionName = (TextView) convertView.findViewById(R.id.suggest_item);
                        suggestionName.setLayoutParams(lparam);
                        ImageView userImg = (ImageView) convertView.findViewById(R.id.tag_user_image);
                        userImg.getLayoutParams().height = suggestionImageSize;
                        userImg.getLayoutParams().width = suggestionImageSize;
                        loadSuggestionImage(usr.getProfileImageUrl(), userImg, "user", suggestionImageSize, suggestionImageSize, true);
                        suggestionName.setText(usr.getName());

                        convertView.setTag(TAG + usr.getId());
                        llayout.addView(convertView);
                        llayout.findViewWithTag(TAG + usr.getId()).setVisibility(View.VISIBLE);
                    } else {
                        if (!tagMapping.containsValue(usr.getId())) {
                            llayout.findViewWithTag(TAG + usr.getId()).setVisibility(View.VISIBLE);
                        }
                    }
                    // The listener is set again on every call, so it uses the user and the current
                    // mode from this call.
                    llayout.findViewWithTag(TAG + usr.getId()).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (tagMode == ZomatoHelper.statusDone || tagMode == ZomatoHelper.statusPending) {
                                    // Replaces the text from the '@' to the cursor with the bold
                                    // name and a space. Example: "hi @jo" with the '@' at 3, the
                                    // cursor at 6 and the name "John" becomes "hi John " with the
                                    // cursor at 3+4+1 = 8. Nothing happens if the query has
                                    // already ended.
                                    if (tagStartIndex != -1) {
                                        SpannableStringBuilder editText = (SpannableStringBuilder) getText();
                                        SpannableStringBuilder pre_text = (SpannableStringBuilder) editText.subSequence(0, tagStartIndex);
                                        SpannableStringBuilder post_text = (SpannableStringBuilder) editText.subSequence(getSelectionEnd(), editText.length());
                                        SpannableString withTag = new SpannableString(usr.getName());
                                        withTag.setSpan(new StyleSpan(Typeface.BOLD), 0, withTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        SpannedString sString = (SpannedString) TextUtils.concat(pre_text, withTag, " ", post_text);
                                        removeTextChangedListener(textWatcher);
                                        setText(sString, BufferType.SPANNABLE);
                                        setSelection(tagStartIndex + withTag.length() + 1); //1 for blank space
                                        addTextChangedListener(textWatcher);
                                        // The map key is the StyleSpan put on the name. That span
                                        // ends up in the field, so the watchers and the paste
                                        // handler recognise it as a tag.
                                        tagMapping.put(withTag.getSpans(0, withTag.length(), StyleSpan.class)[0], usr.getId());
                                        showTagSuggestions(null);
                                        tagStartIndex = -1;
                                        rootView.findViewById(horizScrollId).setVisibility(View.VISIBLE);
                                        rootView.findViewById(horizScrollSeparatorId).setVisibility(View.VISIBLE);
                                        rootView.findViewById(tagAtId).setVisibility(View.VISIBLE);
                                        if (tagMode == ZomatoHelper.statusDone) {
                                            rootView.findViewById(attachPhotoId).setVisibility(View.VISIBLE);
                                            rootView.findViewById(photoCountId).setVisibility(View.VISIBLE);
                                            rootView.findViewById(photoCountContainerId).setVisibility(View.VISIBLE);
                                        } else {
                                            rootView.findViewById(attachPhotoId).setVisibility(View.GONE);
                                            rootView.findViewById(photoCountId).setVisibility(View.GONE);
                                            rootView.findViewById(photoCountContainerId).setVisibility(View.GONE);
                                        }
                                    }
                                } else if (tagMode == ZomatoHelper.statusNone) {

                                    if (tagClickListener != null) {
                                        tagClickListener.onTagClick();
                                    }

                                    SpannableString spanString = new SpannableString(usr.getName() + ",");
                                    StyleSpan normalStyle = new StyleSpan(Typeface.NORMAL);
                                    spanString.setSpan(normalStyle, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    userTaggedText.append(spanString);
                                    userTaggedText.append(" ");
                                    removeTextChangedListener(textWatcher);
                                    setText(userTaggedText, BufferType.SPANNABLE);
                                    setSelection(userTaggedText.length());
                                    addTextChangedListener(textWatcher);
                                    tagMapping.put(spanString.getSpans(0, spanString.length(), StyleSpan.class)[0], usr.getId());
                                    showTagSuggestions(null);
                                    rootView.findViewById(tagContainerId).findViewWithTag(startTypingTag).setVisibility(View.VISIBLE);
                                    tagStartIndex = -1;
                                }

                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs one user search. onPreExecute shows "fetching", doInBackground fills users from the
     * cache or the network, and onPostExecute shows either the rows or "no user found".
     */
    private class UserSearchTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<User2> users;
        private String query = "";

        public UserSearchTask(String searchQuery) {
            query = searchQuery;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // show loading progress
            showTagSuggestions(null);
            rootView.findViewById(tagContainerId).findViewWithTag(startTypingTag).setVisibility(View.GONE);
            rootView.findViewById(tagContainerId).findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
            rootView.findViewById(tagContainerId).findViewWithTag(fetchingTagsTag).setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                if (isCancelled() == false) {
                    // The query is URL-encoded as UTF-8 and the language parameters are appended.
                    // The full URL is also the cache key.
                    final String search = ApiClient.getBaseUrl() + "usersearch.json?q=" + URLEncoder.encode(query, "UTF-8") + NetworkUtils.getLanguageParams();
                    users = (ArrayList<User2>) RequestCache.getCached(search, "TAG_USERS");
                    ZomatoHelper.logInfo(TAG, "Request from Cache");
                    // An empty cached list is treated the same as a cache miss. Only a non-empty
                    // fresh result is stored, with 3600 as its lifetime argument.
                    if (users == null || users.isEmpty()) {
                        ZomatoHelper.logInfo(TAG, "Request Http");
                        users = (ArrayList<User2>) RequestCache.fetchFresh(search, "TAG_USERS", 3600);

                        if (users != null && !users.isEmpty()) {
                            ZomatoHelper.logInfo(TAG, "update Cache");
                            RequestCache.storeInCache(search, users, "TAG_USERS", 3600);
                        }

                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        protected void showSearchResults(Void pResult) {
            super.onPostExecute(pResult);
            // Results of a cancelled task, or results arriving after the query has ended
            // (tagStartIndex is -1), change nothing.
            if (isCancelled() == false) {
                if ((users == null || users.size() == 0) && tagStartIndex != -1) {
                    showTagSuggestions(null);
                    rootView.findViewById(tagContainerId).findViewWithTag(startTypingTag).setVisibility(View.GONE);
                    rootView.findViewById(tagContainerId).findViewWithTag(noUserFoundTag).setVisibility(View.VISIBLE);

                } else if (users != null && users.size() != 0 && tagStartIndex != -1) {

                    showTagSuggestions(users);
                    rootView.findViewById(tagContainerId).findViewWithTag(noUserFoundTag).setVisibility(View.GONE);
                    rootView.findViewById(tagContainerId).findViewWithTag(startTypingTag).setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            showSearchResults(result);
        }
    }

    /**
     * Menu actions are adjusted so the tag spans and the map stay consistent. The method returns
     * true unless the superclass call returns something else.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        ZomatoHelper.logInfo(TAG, "onTextContextMenu");
        boolean ret = true;
        switch (id) {
            case android.R.id.paste:

                try {
                    ZomatoHelper.logInfo(TAG, "Paste Menu selected");
                    int endIndex = getSelectionStart();
                    int startIndex = getSelectionEnd();
                    int i;
                    // In mention mode, tags at either end of the selection lose their mapping
                    // before the paste. After the paste, any StyleSpan not in the map is stripped,
                    // whether it came from the clipboard or from an overlapped tag, and the cursor
                    // goes to the end.
                    if (tagMode == ZomatoHelper.statusPending || tagMode == ZomatoHelper.statusDone) {
                        StyleSpan spanStart = getSpanAt(endIndex);
                        StyleSpan spanEnd = getSpanAt(startIndex);
                        if (spanStart != null) {
                            if (tagMapping.containsKey(spanStart)) {
                                tagMapping.remove(spanStart);
                            }
                        }
                        if (spanEnd != null) {
                            if (tagMapping.containsKey(spanEnd)) {
                                tagMapping.remove(spanEnd);
                            }
                        }
                        ret = super.onTextContextMenuItem(id);
                        removeTextChangedListener(textWatcher);
                        userTaggedText = (SpannableStringBuilder) getText();
                        StyleSpan[] viewSpans = userTaggedText.getSpans(0, userTaggedText.length(), StyleSpan.class);
                        for (i = 0; i < viewSpans.length; i++) {
                            if (!tagMapping.containsKey(viewSpans[i])) {
                                userTaggedText.removeSpan(viewSpans[i]);
                            }
                        }
                        setText(userTaggedText, BufferType.SPANNABLE);
                        setSelection(length());
                        addTextChangedListener(textWatcher);

                    } else if (tagMode == ZomatoHelper.statusNone) {
                        removeTextChangedListener(textWatcher);
                        setText(userTaggedText, BufferType.SPANNABLE);
                        setSelection(userTaggedText.length());
                        addTextChangedListener(textWatcher);
                    }

                    break;
                } catch (Exception e) {

                }
                break;
            // Select all, cut and copy are passed on only outside list mode. In list mode they are
            // swallowed and report true.
            case android.R.id.selectAll:
                try {
                    if (tagMode != ZomatoHelper.statusNone) {
                        ret = super.onTextContextMenuItem(id);
                    }
                    break;
                } catch (Exception e) {

                }

                break;
            case android.R.id.cut:
                try {
                    if (tagMode != ZomatoHelper.statusNone) {
                        ret = super.onTextContextMenuItem(id);
                    }
                    break;
                } catch (Exception e) {

                }
                break;
            case android.R.id.copy:
                try {
                    if (tagMode != ZomatoHelper.statusNone) {
                        ret = super.onTextContextMenuItem(id);
                    }
                    break;
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Loads a suggestion's profile image into its row and replaces it with a rounded bitmap sized
     * by w once loading completes. The other callbacks do nothing, so a failed load leaves the
     * view as it is.
     */
    private void loadSuggestionImage(final String img, final ImageView resView, String imgType, final int w,
                                     final int h, boolean circular) {
        ImageLoaderHelper.displayImageWithCallback(resView, null, img, 6, new ImageLoaderHelper.LoadingCallback() {

            @Override
            public void onLoadingCancelled(View arg0) {

            }

            @Override
            public void onLoadingComplete(View arg0, Bitmap arg1) {
                Bitmap bitmap = ViewUtils.getRoundedBitmap(arg1, w);
                ((ImageView) arg0).setImageBitmap(bitmap);

            }

            @Override
            public void onLoadingFailed(View arg0, FailReason arg1) {
            }

            @Override
            public void onLoadingStarted(View arg0) {

            }

        });
    }

    public void setOverrideEnterButton(boolean overrideEnterButton) {
        this.overrideEnterButton = overrideEnterButton;
    }

    /**
     * Multi-line EditTexts usually set IME_FLAG_NO_ENTER_ACTION. Clearing it lets the keyboard
     * show the editor action on the enter key and not a newline.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection con;
        if (overrideEnterButton) {
            con = super.onCreateInputConnection(outAttrs);
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        } else {
            con = super.onCreateInputConnection(outAttrs);
        }
        return con;
    }

    /**
     * A back key release seen before the keyboard handles it notifies the listener once per press.
     * The event still goes to the superclass, so the keyboard closes as usual.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (backActionListener != null) {
                backActionListener.onBackAction();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackActionListener(OnBackActionListener backActionListener) {
        this.backActionListener = backActionListener;
    }

    public interface OnBackActionListener {

        public void onBackAction();

    }
}
