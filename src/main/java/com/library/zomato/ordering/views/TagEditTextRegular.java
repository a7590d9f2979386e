/*
 * Turns an edit box into a people-tagging field: the user either types '@' and part of a name, or
 * picks names into a leading 'with' list, while matching users appear as cells in a horizontal
 * strip inside a host layout. setView binds that layout, decides from the tagging type which
 * buttons show and which TextWatcher is attached, and setTags then supplies the candidate users
 * and strip height, builds the placeholder cells and wires the click and focus handlers, so
 * setView has to come first. Picking a cell inserts the name as a bold StyleSpan and records that
 * span object in tagMap against the user's uid. The watchers and the paste handling keep text and
 * map in step: editing inside a tag drops its map entry, after which the tag's bold span is
 * stripped or the text is rebuilt from str. tagMode and str are shared by all of these paths:
 * tagMode marks the '@' (or, in the 'with' mode, where the picked names end) or is -1, and str is
 * either saved text or the accumulated list of picked names.
 */
package com.library.zomato.ordering.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.UserTag;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.EditTexts.EditTextStandard;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TagEditTextRegular extends EditTextStandard {
    /**
     * Also serves as the prefix of every suggestion cell's view tag, so a cell is found again as
     * TAG plus the user's uid.
     */
    private final String TAG = "TagEditTextRegular";
    /**
     * Caps the suggestion list at 15, but the size check runs only for users that did not match on
     * the whole-name prefix, since those take the continue; a run of whole-name matches can
     * therefore push the list past 15, and an empty query, which every name matches, adds every
     * user.
     */
    private final int THRESHOLD_TAGS = 15;
    private Context context;
    /**
     * Maps each tag's StyleSpan object to the tagged user's uid. Spans in the text without an
     * entry here are treated as stale and stripped by the watchers and the paste handling;
     * setTagMap can replace the whole map.
     */
    private HashMap<StyleSpan, Integer> tagMap;
    /**
     * Candidate users; null until setTags, and most of the watcher and button logic does nothing
     * while it is null or empty.
     */
    private ArrayList<UserTag> tagUsers;
    /**
     * Strip height in pixels, set in setTags as 9/7 of the caller's height; cell sizes, paddings
     * and margins are all derived from it.
     */
    private int TAG_WINDOW_HEIGHT;
    /**
     * Thumbnail edge in pixels, 65% of the strip height.
     */
    private int IMAGE_SIZE;
    /**
     * Host layout holding the suggestion strip, the tag container and the '@' and photo controls;
     * every lookup below goes through it.
     */
    private View view;
    /**
     * -1 when no name is being typed. In the '@' types it is the index of the '@' that opened the
     * query; in the 'with' type the watcher sets it to str's length, where the query starts.
     */
    private int tagMode = -1;
    /**
     * Starts empty. In the 'with' type it holds the bold picked names, each followed by a comma
     * and a space, and the visible text is rebuilt from it; in the '@' types the watchers
     * overwrite it with a snapshot or the live editable before restoring text.
     */
    private SpannableStringBuilder str = new SpannableStringBuilder("");
    /**
     * The watcher installed by setView. It is removed and re-added around each programmatic
     * setText so its callbacks do not run for the class's own edits.
     */
    private TextWatcher listener = null;
    /**
     * Resource IDs of children inside the host layout, looked up through view on each use.
     */
    private int scrollId = R.id.horiz_scroll;
    private int tagContainerId = R.id.tag_container;
    private int AtTag = R.id.tag_at;
    private int PhotoCountContainer = R.id.photoCountContainer;
    private int AttachPhoto = R.id.attach_photo;
    private int PhotoCount = R.id.photo_count;
    /**
     * View tags of the two placeholder cells that createTagContainer adds to the tag container.
     */
    private final String START_TYPING_NAME = "START_TYPING_NAME";
    private final String NO_USER_FOUND = "NO_USER_FOUND";
    /**
     * Tagging type from setView; stays -1 until then, which no branch handles.
     */
    private int TagEditTextRegularType = -1;
    private boolean asyncCancelFlag = false;

    /**
     * Each constructor stores the context, later used for system services and resources, and
     * starts with an empty tag map.
     */
    public TagEditTextRegular(Context context) {

        super(context);
        this.context = context;
        tagMap = new HashMap<StyleSpan, Integer>();
    }

    public TagEditTextRegular(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        tagMap = new HashMap<StyleSpan, Integer>();
    }

    public TagEditTextRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        tagMap = new HashMap<StyleSpan, Integer>();

    }

    public void setAsyncFlag(boolean showProgressBar) {
        asyncCancelFlag = showProgressBar;
    }

    /**
     * Binds the host layout and type. SIMPLE_AT shows only the '@' button, CAMERA_AT also shows
     * the photo controls, and WITH_USER hides all four. Each call attaches a new watcher; the
     * previously attached one is not removed, because listener is simply reassigned.
     */
    public void setView(View view, int TagEditTextRegularType) {
        this.view = view;
        this.TagEditTextRegularType = TagEditTextRegularType;
        if (this.TagEditTextRegularType == ZUtil.TAGGING_TYPE_SIMPLE_AT) {
            this.view.findViewById(AtTag).setVisibility(View.VISIBLE);
            this.view.findViewById(PhotoCount).setVisibility(View.GONE);
            this.view.findViewById(AttachPhoto).setVisibility(View.GONE);
            this.view.findViewById(PhotoCountContainer).setVisibility(View.GONE);
        } else if (this.TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT) {
            this.view.findViewById(AtTag).setVisibility(View.VISIBLE);
            this.view.findViewById(PhotoCount).setVisibility(View.VISIBLE);
            this.view.findViewById(AttachPhoto).setVisibility(View.VISIBLE);
            this.view.findViewById(PhotoCountContainer).setVisibility(View.VISIBLE);
        } else if (this.TagEditTextRegularType == ZUtil.TAGGING_TYPE_WITH_USER) {
            this.view.findViewById(AtTag).setVisibility(View.GONE);
            this.view.findViewById(PhotoCount).setVisibility(View.GONE);
            this.view.findViewById(AttachPhoto).setVisibility(View.GONE);
            this.view.findViewById(PhotoCountContainer).setVisibility(View.GONE);
        } else {
            // Any other type, including the initial -1, hides the whole suggestion strip and gets
            // no watcher below.
            this.view.findViewById(scrollId).setVisibility(View.GONE);
        }
        // Both '@' types share one watcher class; the 'with' type gets the watcher that treats
        // everything after the picked names as the query.
        if (this.TagEditTextRegularType == ZUtil.TAGGING_TYPE_SIMPLE_AT || this.TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT) {
            listener = new AtTagListenerWithSpellCheck();
        } else if (this.TagEditTextRegularType == ZUtil.TAGGING_TYPE_WITH_USER) {
            listener = new WithoutAtTaggingListener();
        }
        // Other types leave listener null, so nothing is attached.
        if (listener != null) {
            addTextChangedListener(listener);
        }
        // Does nothing for the 'with' type or unknown types, since setAtListener checks the type
        // itself.
        setAtListener();
    }

    /**
     * Returns the field itself, not a copy, so later appends by the click handler show up in the
     * returned builder.
     */
    public SpannableStringBuilder getWithUserString() {
        return str;
    }

    /**
     * Wires the '@' button in the '@' types. setOnClickListener replaces any earlier handler, so
     * the repeated calls from the focus and click handlers do not stack handlers.
     */
    private void setAtListener() {
        if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_SIMPLE_AT || TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT)
            view.findViewById(AtTag).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays inert until setTags has supplied at least one user.
                    if (tagUsers != null && !tagUsers.isEmpty()) {
                        // Text "Hi Bo" with the caret at 3 gives cp1 "Hi @" and cp2 "Bo", so the
                        // result is "Hi @Bo", tagMode is 3 and the caret lands at 4, right after
                        // the '@'.
                        int cursorPosition = TagEditTextRegular.this.getSelectionEnd();
                        // The casts assume the editable is a SpannableStringBuilder, whose
                        // subSequence returns the same type; the halves keep their bold tag spans.
                        SpannableStringBuilder cp1 = (SpannableStringBuilder) TagEditTextRegular.this.getText().subSequence(0, cursorPosition);
                        cp1.append("@");
                        tagMode = cp1.length() - 1;
                        SpannableStringBuilder cp2 = (SpannableStringBuilder) TagEditTextRegular.this.getText().subSequence(cursorPosition, TagEditTextRegular.this.length());
                        ZUtil.ZLog(TAG, TagEditTextRegular.this.getText().toString());
                        // TextUtils.concat returns a SpannedString when any piece is Spanned,
                        // which cp1 always is here, so this cast holds.
                        SpannedString spannedString = (SpannedString) TextUtils.concat(cp1, cp2);
                        // Detached for this programmatic setText so the watcher does not treat the
                        // inserted '@' as typed input; tagMode is assigned directly above instead,
                        // and the watcher is reattached once the caret is placed.
                        removeTextChangedListener(listener);
                        TagEditTextRegular.this.setText(spannedString, BufferType.SPANNABLE);
                        TagEditTextRegular.this.setSelection(tagMode + 1);
                        addTextChangedListener(listener);

                        ZUtil.ZLog(TAG, TagEditTextRegular.this.getText().toString());
                        // While a name is being chosen the '@' and photo controls are hidden; the
                        // watchers show them again once tagMode returns to -1.
                        view.findViewById(AtTag).setVisibility(View.GONE);
                        view.findViewById(AttachPhoto).setVisibility(View.GONE);
                        view.findViewById(R.id.photo_count).setVisibility(View.GONE);
                        view.findViewById(R.id.photoCountContainer).setVisibility(View.GONE);
                        // The placeholder only exists after setTags has run createTagContainer,
                        // hence the null check.
                        if (view.findViewWithTag(START_TYPING_NAME) != null) {
                            view.findViewWithTag(START_TYPING_NAME).setVisibility(View.VISIBLE);
                        }

                    }
                }
            });
    }

    /**
     * Stores the users and sizes the strip: a height of 70 gives a window height of 70 * 9 / 7 =
     * 90 and an image size of (int) (90 * 0.65) = 58. These assignments must precede
     * createTagContainer, which pads controls and sizes placeholder cells from TAG_WINDOW_HEIGHT.
     * Each call also replaces the click and focus listeners and resets the strip's layout height.
     */
    public void setTags(ArrayList<UserTag> tags, int height) {
        int heightRef = (height * 9) / 7;
        tagUsers = tags;
        TAG_WINDOW_HEIGHT = heightRef;
        IMAGE_SIZE = (int) (TAG_WINDOW_HEIGHT * 0.65);
        createTagContainer();
        // A tap re-arms the '@' button, asks for the soft keyboard, and 200 ms later, on the
        // tapped view's queue, shows the strip and requests focus, but only if tagUsers is
        // non-empty at that moment.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZUtil.ZLog(TAG, "on Click");
                setAtListener();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(TagEditTextRegular.this, InputMethodManager.SHOW_IMPLICIT);
                v.postDelayed(new Runnable() {
                    public void run() {
                        if (tagUsers != null && !tagUsers.isEmpty()) {
                            view.findViewById(scrollId).setVisibility(View.VISIBLE);
                            TagEditTextRegular.this.requestFocus();
                        }
                    }
                }, 200);

            }
        });

        // Focus changes drive most of the strip's visibility. Gaining focus rebuilds the controls
        // for the current type; losing it hides the strip and, in the 'with' type, replaces the
        // text with a one-line summary of the picked people. A null user list makes both
        // directions do nothing.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ZUtil.ZLog(TAG, "Focus Changed");
                if (tagUsers != null) {
                    if (TagEditTextRegular.this.hasFocus()) {
                        ZUtil.ZLog(TAG, "has focus");
                        // Show the suggestions strip only when there are users to tag
                        Handler handler = new Handler();
                        // The Handler binds to the looper of the thread running this callback; the
                        // strip is revealed 200 ms later and only if the list is non-empty then.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if (!tagUsers.isEmpty()) {
                                    view.findViewById(scrollId).setVisibility(View.VISIBLE);
                                }
                            }
                        }, 200);
                        // Hides every cell in the container, placeholders included, so the
                        // branches below start from a blank strip and only re-show what their type
                        // needs.
                        updateTagLayout(null);
                        // The lookup assumes createTagContainer has added the START_TYPING_NAME
                        // cell, which setTags does before installing this listener.
                        if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_WITH_USER) {
                            ((LinearLayout) view
                                    .findViewById(tagContainerId))
                                    .findViewWithTag(
                                            START_TYPING_NAME)
                                    .setVisibility(
                                            View.VISIBLE);
                            view.findViewById(AtTag).setVisibility(View.GONE);
                            view.findViewById(PhotoCount).setVisibility(View.GONE);
                            view.findViewById(AttachPhoto).setVisibility(View.GONE);
                            view.findViewById(PhotoCountContainer).setVisibility(View.GONE);
                            // When at least one person is tagged, the summary written on the last
                            // focus loss is replaced by the stored names in str with the caret at
                            // the end, ready for the next query; with no tags the current text is
                            // left as is.
                            if (tagMap.size() != 0) {
                                removeTextChangedListener(listener);
                                TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                                TagEditTextRegular.this.setSelection(str.length());
                                addTextChangedListener(listener);
                            }
                        } else if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_SIMPLE_AT) {
                            // Re-attaches the '@' click handler, then shows the '@' button with
                            // the photo controls hidden.
                            setAtListener();
                            view.findViewById(AtTag).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCount).setVisibility(View.GONE);
                            view.findViewById(AttachPhoto).setVisibility(View.GONE);
                            view.findViewById(PhotoCountContainer).setVisibility(View.GONE);
                            // Unlike the 'with' branch, these lookups search the whole host view
                            // rather than just the tag container.
                            view.findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                            view.findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                        } else if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT) {
                            setAtListener();
                            view.findViewById(AtTag).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCount).setVisibility(View.VISIBLE);
                            view.findViewById(AttachPhoto).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCountContainer).setVisibility(View.VISIBLE);
                            view.findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                            view.findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);

                        }
                    } else {
                        ZUtil.ZLog(TAG, "no focus");
                        // Hide the suggestions
                        updateTagLayout(null);
                        // The strip is hidden on every focus loss, whatever the type.
                        HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(scrollId);
                        scrollView.setVisibility(View.GONE);
                        // Builds the summary shown while unfocused from the number of map entries.
                        // The uids come in HashMap iteration order, so the two names used need not
                        // be the first two picked.
                        if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_WITH_USER) {
                            Integer[] values = tagMap.values().toArray(new Integer[tagMap.values().size()]);
                            Iterator<UserTag> iterator;
                            iterator = tagUsers.iterator();
                            String selectedUsers = "";
                            // Detached so the summary text is not read as a name query and does
                            // not trigger span handling; reattached after the switch.
                            removeTextChangedListener(listener);
                            // Zero tags leave the text unchanged; one, two and three tags use
                            // their own format resources, and four or more use the general one
                            // with a remaining count.
                            switch (values.length) {
                                case 0:
                                    break;
                                case 1:
                                    UserTag user;
                                    String username = "";
                                    String param1 = "";
                                    // Linear search of tagUsers for the tagged uid; if none
                                    // matches, the name stays empty in the formatted text.
                                    while (iterator.hasNext()) {
                                        user = iterator.next();
                                        if (user.getUid() == values[0].intValue()) {
                                            username = user.getName();
                                            break;
                                        }
                                    }
                                    selectedUsers = String.format(context.getResources().getString(R.string.with_user_tag_edit_text_string_1),
                                            username);
                                    // Only the visible text changes here; str and tagMap keep the
                                    // tags, and the focus-gain branch puts str back.
                                    TagEditTextRegular.this.setText(selectedUsers);
                                    break;

                                case 2:
                                    username = "";
                                    param1 = "";
                                    // One pass looks for both uids and stops once both names are
                                    // non-empty; the else-if means a single user fills at most one
                                    // of the two slots.
                                    while (iterator.hasNext()) {
                                        user = iterator.next();
                                        if (user.getUid() == values[0].intValue()) {
                                            username = user.getName();
                                        } else if (user.getUid() == values[1].intValue()) {
                                            param1 = user.getName();
                                        }
                                        if (!username.equals("") && !param1.equals(""))
                                            break;
                                    }
                                    selectedUsers = String.format(context.getResources().getString(R.string.with_user_tag_edit_text_string_2),
                                            username, param1);
                                    TagEditTextRegular.this.setText(selectedUsers);
                                    break;
                                // Three tags use their own format resource but are given only the
                                // first two names.
                                case 3:
                                    username = "";
                                    param1 = "";
                                    while (iterator.hasNext()) {
                                        user = iterator.next();
                                        if (user.getUid() == values[0].intValue()) {
                                            username = user.getName();
                                        } else if (user.getUid() == values[1].intValue()) {
                                            param1 = user.getName();
                                        }
                                        if (!username.equals("") && !param1.equals(""))
                                            break;
                                    }
                                    selectedUsers = String.format(context.getResources().getString(R.string.with_user_tag_edit_text_string_3),
                                            username, param1);
                                    TagEditTextRegular.this.setText(selectedUsers);
                                    break;
                                // Four or more tags: the format gets two names and the rest as a
                                // count, e.g. 5 tags give 5 - 2 = 3.
                                default:
                                    username = "";
                                    param1 = "";
                                    while (iterator.hasNext()) {
                                        user = iterator.next();
                                        if (user.getUid() == values[0].intValue()) {
                                            username = user.getName();
                                        } else if (user.getUid() == values[1].intValue()) {
                                            param1 = user.getName();
                                        }
                                        if (!username.equals("") && !param1.equals(""))
                                            break;
                                    }
                                    selectedUsers = String.format(context.getResources().getString(R.string.with_user_tag_edit_text_string_n),
                                            username, param1, values.length - 2);
                                    TagEditTextRegular.this.setText(selectedUsers);
                                    break;
                            }

                            addTextChangedListener(listener);
                        }

                    }
                }

            }

        });

        /*
         * Setting scroll height for tagging suggestions
         */
        view.findViewById(scrollId).getLayoutParams().height = TAG_WINDOW_HEIGHT;
    }

    /**
     * Swaps in the given map without touching the text, so its keys must be spans present in the
     * current text for the watchers' lookups to match them.
     */
    public void setTagMap(HashMap<StyleSpan, Integer> tagMap) {

        this.tagMap = tagMap;
    }

    /**
     * Acts only in the 'with' type: adopts the builder and map by reference, shows the builder as
     * text and requests focus. The watcher stays attached during this setText, so its
     * onTextChanged recomputes the query start from the new str. Calls in other types are ignored.
     */
    public void setTagMap(HashMap<StyleSpan, Integer> tagMap, SpannableStringBuilder str) {
        if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_WITH_USER) {
            ZUtil.ZLog(TAG, "setTagMap called for with user tagging");
            this.str = str;
            this.tagMap = tagMap;
            this.setText(this.str, BufferType.SPANNABLE);
            this.requestFocus();
        }

    }

    /**
     * Returns the live map, not a copy; changes made through it are seen by the watchers.
     */
    public HashMap<StyleSpan, Integer> getTagMapping() {
        return tagMap;
    }

    /*
     * Enables/disables a listener to track the text input by the user into the editText
     */
    public void setListener(boolean flag) {
        // Does nothing until setView has created a watcher. TextView keeps a list of watchers, so
        // enabling twice registers the same watcher twice.
        if (listener != null) {
            if (flag) {
                addTextChangedListener(listener);
            } else {
                removeTextChangedListener(listener);
            }
        }
    }

    /**
     * Finds the tag that ends exactly at a collapsed caret: with "Hi Ann" and Ann bold over [3,6),
     * a caret at 6 returns Ann's span, while any non-empty selection returns null. The first match
     * in getSpans order wins. The watchers use it to turn a backspace right after a tag into a
     * selection of that tag.
     */
    private StyleSpan checkCursorOnTag() {
        int currentCursor = TagEditTextRegular.this.getSelectionEnd();
        int currentCursor2 = TagEditTextRegular.this.getSelectionStart();

        SpannableStringBuilder spannable = (SpannableStringBuilder) TagEditTextRegular.this.getText();
        StyleSpan[] spans = spannable.getSpans(0, spannable.length(), StyleSpan.class);
        for (int i = 0; i < spans.length; i++) {
            int end = spannable.getSpanEnd(spans[i]);
            int start = spannable.getSpanStart(spans[i]);
            if (end == currentCursor && currentCursor == currentCursor2)
                return spans[i];
        }
        return null;
    }

    /**
     * Returns the first tag span covering a position. In the 'with' type the span end counts as
     * inside, so for Ann over [3,6) positions 3 to 6 match; in the '@' types the end is excluded
     * and only 3 to 5 match, so typing right after an '@' tag is not treated as editing it.
     */
    private StyleSpan checkTextInputInSpan(int type) {
        SpannableStringBuilder spannable = (SpannableStringBuilder) this.getText();
        StyleSpan[] spans = spannable.getSpans(0, spannable.length(), StyleSpan.class);
        for (int i = 0; i < spans.length; i++) {
            int end = spannable.getSpanEnd(spans[i]);
            int start = spannable.getSpanStart(spans[i]);
            if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_WITH_USER) {
                if (type >= start && type <= end) {
                    return spans[i];
                }
            } else {
                if (type >= start && type < end) {
                    return spans[i];
                }
            }

        }
        return null;
    }

    /**
     * Pads the @ and photo count buttons and adds the "start typing" and "no user found" placeholders.
     */

    private void createTagContainer() {
        // Horizontal padding is 7/18 of the strip height on each side, 35 px for a height of 90;
        // placeholder margins below are a tenth of the height, 9 px.
        view.findViewById(AtTag).setPadding(((TAG_WINDOW_HEIGHT * 7) / 18), 0, ((TAG_WINDOW_HEIGHT * 7) / 18), 0);
        view.findViewById(PhotoCountContainer).setPadding(((TAG_WINDOW_HEIGHT * 7) / 18), 0, ((TAG_WINDOW_HEIGHT * 7) / 18), 0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout ll = (LinearLayout) view.findViewById(tagContainerId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TAG_WINDOW_HEIGHT);
        params.setMargins((TAG_WINDOW_HEIGHT) / 10, 0, (TAG_WINDOW_HEIGHT) / 10, 0);
        // Each placeholder is added only if no view with its tag exists, so repeated setTags calls
        // reuse the cells instead of adding duplicates.
        if (ll.findViewWithTag(START_TYPING_NAME) == null) {
            View v = inflater.inflate(R.layout.tagging_suggestions_view, null);
            v.setBackgroundColor(getResources().getColor(R.color.color_black));
            v.setLayoutParams(params);
            ((TextView) v.findViewById(R.id.suggest_item)).setText(context.getResources().getString(R.string.start_typing_name));
            ((ImageView) v.findViewById(R.id.tag_user_image)).setVisibility(View.GONE);
            v.findViewById(R.id.seperator).setVisibility(View.GONE);
            // Placeholders start hidden; the focus handler and watchers decide when each appears.
            v.setVisibility(View.GONE);
            v.setTag(START_TYPING_NAME);
            ll.addView(v);
        }
        if (ll.findViewWithTag(NO_USER_FOUND) == null) {
            View v = inflater.inflate(R.layout.tagging_suggestions_view, null);
            v.setBackgroundColor(getResources().getColor(R.color.color_black));
            ((TextView) v.findViewById(R.id.suggest_item)).setText(context.getResources().getString(R.string.no_user_found));
            ((ImageView) v.findViewById(R.id.tag_user_image)).setVisibility(View.GONE);
            v.findViewById(R.id.seperator).setVisibility(View.GONE);
            v.setLayoutParams(params);
            v.setVisibility(View.GONE);
            v.setTag(NO_USER_FOUND);
            ll.addView(v);
        }
    }

    /**
     * Rebuilds the strip: hides every child, then for each listed user creates their cell once or
     * re-shows the cached one, and rebinds its click handler. A null or empty list therefore just
     * blanks the strip. Cells are never removed, so the container keeps one cell for each distinct
     * user ever suggested.
     */
    private void updateTagLayout(ArrayList<UserTag> listOfTags) {
        LinearLayout ll = (LinearLayout) view.findViewById(tagContainerId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TAG_WINDOW_HEIGHT);
        // Suggestion cells get a right margin of a fifth of the height, twice the placeholders'
        // tenth: 18 px against 9 px for a height of 90.
        params.setMargins((TAG_WINDOW_HEIGHT) / 10, 0, (TAG_WINDOW_HEIGHT) / 5, 0);
        for (int i = 0; i < ll.getChildCount(); i++) {
            ll.getChildAt(i).setVisibility(View.GONE);
        }

        if (listOfTags != null && listOfTags.size() != 0) {

            for (UserTag user : listOfTags) {
                // Cells are found by a string tag, e.g. uid 42 gives "TagEditTextRegular42", so
                // one cell per uid is created for the life of the container.
                if (ll.findViewWithTag(TAG+user.getUid()) == null) {

                    View v = inflater.inflate(R.layout.tagging_suggestions_view, null);
                    TextView tv = (TextView) v.findViewById(R.id.suggest_item);
                    tv.setLayoutParams(params);
                    ImageView iv = (ImageView) v.findViewById(R.id.tag_user_image);
                    iv.getLayoutParams().height = IMAGE_SIZE;
                    iv.getLayoutParams().width = IMAGE_SIZE;

                    // Loads the thumbnail with IMAGE_SIZE for both size arguments.
                    setImageFromUrlOrDisk(user.getThumbUrl(), iv, "user", IMAGE_SIZE, IMAGE_SIZE, true);

                    tv.setText(user.getName());
                    v.setTag(TAG+user.getUid());
                    ll.addView(v);

                    // A newly created cell is shown even if its user is already tagged; the map
                    // check below applies only to cached cells.
                    ll.findViewWithTag(TAG+user.getUid()).setVisibility(View.VISIBLE);
                } else {
                    // Cached cells of users already in tagMap stay hidden, so a person whose cell
                    // exists is not suggested again once tagged. containsValue scans the whole
                    // map.
                    if (!tagMap.containsValue(user.getUid())) {
                        ll.findViewWithTag(TAG+user.getUid()).setVisibility(View.VISIBLE);

                    }
                }

                // The handler is rebound on every call and captures this user, so a click inserts
                // the person the cell shows.
                ll.findViewWithTag(TAG+user.getUid()).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The try ends the click at the first exception with whatever state
                            // changes had already been made.
                            if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT || TagEditTextRegularType == ZUtil.TAGGING_TYPE_SIMPLE_AT) {
                                /*
                                 * Replace the text from the '@' up to the cursor with the
                                 * bold user name followed by a space, then leave tag mode.
                                 */
                                if (tagMode != -1) {
                                    // With "Hi @an", tagMode 3 and the caret at 6, cp1 is "Hi ",
                                    // cp2 is empty and picking Ann Lee gives "Hi Ann Lee " with
                                    // the bold span over [3,10) and the caret at 3 + 7 + 1 = 11,
                                    // just past the space. Outside tag mode the click does nothing
                                    // in these types.
                                    SpannableStringBuilder str = (SpannableStringBuilder) getText();
                                    SpannableStringBuilder cp1 = (SpannableStringBuilder) str.subSequence(0, tagMode);
                                    // Text after the caret is kept, so picking a name mid-sentence
                                    // leaves the rest intact.
                                    SpannableStringBuilder cp2 = (SpannableStringBuilder) str.subSequence(TagEditTextRegular.this.getSelectionEnd(), str.length());
                                    SpannableString span = new SpannableString(user.getName());
                                    span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    SpannedString spannedString = (SpannedString) TextUtils.concat(cp1, span, " ", cp2);
                                    // Detached so the watcher does not reparse the inserted name
                                    // as a query.
                                    removeTextChangedListener(listener);
                                    TagEditTextRegular.this.setText(spannedString, BufferType.SPANNABLE);
                                    TagEditTextRegular.this.setSelection(tagMode + span.length() + 1);
                                    addTextChangedListener(listener);
                                    // Add this user to the tag mapping
                                    tagMap.put(span.getSpans(0, span.length(), StyleSpan.class)[0], user.getUid());
                                    updateTagLayout(null);
                                    tagMode = -1;
                                    // After a pick the strip stays visible but empty and the '@'
                                    // button returns; the photo controls return only in the camera
                                    // type.
                                    view.findViewById(scrollId).setVisibility(View.VISIBLE);
                                    view.findViewById(AtTag).setVisibility(View.VISIBLE);
                                    if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT) {
                                        view.findViewById(AttachPhoto).setVisibility(View.VISIBLE);
                                        view.findViewById(PhotoCount).setVisibility(View.VISIBLE);
                                        view.findViewById(PhotoCountContainer).setVisibility(View.VISIBLE);
                                    } else {
                                        view.findViewById(AttachPhoto).setVisibility(View.GONE);
                                        view.findViewById(PhotoCount).setVisibility(View.GONE);
                                        view.findViewById(PhotoCountContainer).setVisibility(View.GONE);
                                    }

                                }
                            } else if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_WITH_USER) {
                                // 'with' type: the name plus a comma is bolded and appended to str
                                // with a space, e.g. picking Ann after Bob gives "Bob, Ann, ". The
                                // text is then set to str alone, so any query typed after the
                                // names is dropped.
                                SpannableString str = new SpannableString(user.getName() + ",");
                                str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                TagEditTextRegular.this.str.append(str);
                                TagEditTextRegular.this.str.append(" ");
                                removeTextChangedListener(listener);
                                TagEditTextRegular.this.setText(TagEditTextRegular.this.str, BufferType.SPANNABLE);
                                TagEditTextRegular.this.setSelection(TagEditTextRegular.this.str.length());
                                addTextChangedListener(listener);
                                // Add this user to the tag mapping
                                tagMap.put(str.getSpans(0, str.length(), StyleSpan.class)[0], user.getUid());
                                // After all cells are hidden the 'start typing' placeholder is
                                // shown, since the caret now sits at the empty query after the
                                // names.
                                updateTagLayout(null);
                                ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                                        View.VISIBLE);
                                // The 'with' watcher recomputes tagMode from str's length on the
                                // next change, so -1 here lasts only until then.
                                tagMode = -1;
                            }
                        } catch (Exception e) {

                        }

                    }
                });

            }

        }
    }

    /**
     * Listener for @ tagging; suggests users whose name, or any word of it, starts with the typed text.
     */
    private class AtTagListenerWithSpellCheck implements TextWatcher {
        /**
         * Per-edit state carried from beforeTextChanged to afterTextChanged: tagSelection and
         * pastSpan mark a deletion that began right after a tag, tagDeletion marks an edit at a
         * tag's position, and afterSelectionEdit marks a further shrinking edit while the
         * selection state was set.
         */
        private boolean tagSelection = false;
        private boolean tagDeletion = false;
        private boolean afterSelectionEdit = false;
        private StyleSpan pastSpan;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before the edit lands. Both selection ends are checked for a covering tag;
            // either hit means the edit touches a tag, so it loses its map entry, tag mode ends,
            // and afterTextChanged strips its bold span.
            try {
                int cp2 = TagEditTextRegular.this.getSelectionStart();
                int cp1 = TagEditTextRegular.this.getSelectionEnd();

                StyleSpan span = checkTextInputInSpan(cp1);
                StyleSpan span2 = checkTextInputInSpan(cp2);
                ZUtil.ZLog(TAG, "before TextChanged String: " + s);

                // Neither end touches a tag. Only shrinking edits, where fewer characters replace
                // more, need handling; growing edits clear both flags.
                if (span == null && span2 == null) {
                    if (after < count) {
                        ZUtil.ZLog(TAG, "before TextChanged Case 1");
                        // Check if the cursor position is on a tag and if a
                        // selection was made with Tag
                        if (!tagSelection) {
                            // Cursor just moved to select a tag
                            StyleSpan currentSpan = checkCursorOnTag();
                            // First backspace right after a tag: the current text is saved in str
                            // so afterTextChanged can undo the deletion and select the whole tag.
                            // With "Hi Ann" and the caret at 6, the text stays "Hi Ann" and [3,6)
                            // becomes selected.
                            if (currentSpan != null) {
                                // Cursor moved to the tag
                                // Save the current string until the string is
                                // changed on text change
                                str = new SpannableStringBuilder(s);
                                tagSelection = true;
                                pastSpan = currentSpan;
                            } else {
                                // General tag mode
                                if (cp1 == tagMode) {
                                    ZUtil.ZLog(TAG, "before TextChanged Cursor at Tag Mode");
                                }
                            }
                        } else {
                            ZUtil.ZLog(TAG, "beforeTextChanged: afterSelectionEdit");
                            // A further shrinking edit while the selection state is set: the saved
                            // tag loses its map entry and afterTextChanged strips its now unmapped
                            // span.
                            afterSelectionEdit = true;
                            tagMap.remove(pastSpan);
                            pastSpan = null;
                            tagSelection = false;
                        }
                    } else {
                        // Normal text removal or addition input case
                        tagSelection = false;
                        tagDeletion = false;
                    }
                } else {
                    ZUtil.ZLog(TAG, "before TextChanged Case 1");
                    // Change inside a tag: the tag gets removed
                    tagDeletion = true;
                    tagSelection = false;
                    tagMode = -1;
                    // Only the end-side span is kept as pastSpan; both spans lose their map
                    // entries.
                    if (span != null) {
                        pastSpan = span;
                        if (tagMap.containsKey(span))
                            tagMap.remove(span);
                    }
                    if (span2 != null) {
                        if (tagMap.containsKey(span2))
                            tagMap.remove(span2);
                    }
                }

            } catch (Exception e) {
                // Failures are only reported to the crash reporter; the edit itself still goes
                // through.
                CrashReporter.logException(e);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs with the edited text. lastCharTyped is the index just before the caret, the
            // character just typed when inserting. Apart from clearing tag mode on empty text,
            // nothing happens until tagUsers is set.
            try {
                int cp1 = TagEditTextRegular.this.getSelectionEnd();
                int cp2 = TagEditTextRegular.this.getSelectionStart();
                ZUtil.ZLog("TagEditText", "TagMode: " + tagMode);
                ZUtil.ZLog("TagEditText", "String: " + s);

                int lastCharTyped = cp1 - 1;
                ArrayList<UserTag> searchList = new ArrayList<UserTag>();
                if (s.length() >= 1 && tagUsers != null) {
                    // check if the cursor moved to different spot which
                    // requires to stop the tag mode
                    if (start < tagMode && (cp1 == cp2)) {
                        // The cursor was moved by the user
                        // Stop the tag mode
                        tagMode = -1;
                    } else {
                        // While 'no user found' is showing, inserting a space at the change start
                        // ends tag mode, so the unknown name stays as plain text.
                        if (view.findViewWithTag(NO_USER_FOUND).getVisibility() == View.VISIBLE) {
                            if (count > before) {
                                // Case User types something not present in the
                                // list and just hits a space character
                                char c = s.charAt(start);
                                if (c == ' ') {
                                    tagMode = -1;
                                }
                            }

                        }

                    }
                    // Inserting while in tag mode: the query runs from just after the '@' to the
                    // caret, lowercased. A user matches if the whole name or any space-separated
                    // word starts with it; for "ann l" only the whole-name test can match "Ann
                    // Lee", since neither word starts with that.
                    if (tagMode != -1 && tagUsers != null && count > before) {
                        // Text added after the '@': search the users for the typed text
                        if (lastCharTyped > tagMode) {
                            // With "Hi @an", tagMode 3 and the caret at 6, the query is the text
                            // from 4 to 6, "an": "Ann Lee" matches on the whole name and "Bob
                            // Annis" on its second word.
                            String searchQuery = s.subSequence(tagMode + 1, cp1).toString().toLowerCase();
                            Iterator<UserTag> iterator = tagUsers.iterator();
                            while (iterator.hasNext()) {
                                UserTag user = iterator.next();
                                String name = user.getName();
                                if (name.toLowerCase().startsWith(searchQuery)) {
                                    searchList.add(user);
                                    continue;
                                }
                                // Splitting on runs of spaces keeps double spaces from producing
                                // empty words.
                                String names[] = name.toLowerCase().split(" +");
                                for (int i = 0; i < names.length; i++) {
                                    if (names[i].startsWith(searchQuery)) {
                                        searchList.add(user);
                                        break;
                                    }
                                }
                                if (searchList.size() >= THRESHOLD_TAGS) {
                                    break;
                                }
                            }
                        }
                    } else if (s.length() >= lastCharTyped && s.charAt(lastCharTyped) == '@') {
                        // An '@' was typed: start the tag mode
                        ZUtil.ZLog(TAG, "onTextChanged Char at lastCharTyped");
                        // Typing '@' starts tag mode at its index, e.g. typing '@' at the end of
                        // "Hi " leaves the caret at 4 and sets tagMode to 3.
                        tagMode = lastCharTyped;
                        searchList.clear();
                    } else if (tagMode != -1 && tagUsers != null && count < before) {
                        // Back space case
                        if (tagMode == lastCharTyped) {
                            // Deleting back to just after the '@' keeps tag mode; the display step
                            // below then shows 'start typing'.
                            ZUtil.ZLog(TAG, "onTextChanged Char at lastCharTyped on backspace");
                        } else if (lastCharTyped > tagMode) {
                            // Deleting within the query re-runs the same search on the shorter
                            // query.
                            String searchQuery = s.subSequence(tagMode + 1, cp1).toString().toLowerCase();
                            Iterator<UserTag> iterator = tagUsers.iterator();
                            while (iterator.hasNext()) {
                                UserTag user = iterator.next();
                                String name = user.getName();
                                if (name.toLowerCase().startsWith(searchQuery)) {
                                    searchList.add(user);
                                    continue;
                                }
                                String names[] = name.toLowerCase().split(" +");
                                for (int i = 0; i < names.length; i++) {
                                    if (names[i].startsWith(searchQuery)) {
                                        searchList.add(user);
                                        break;
                                    }
                                }
                                if (searchList.size() >= THRESHOLD_TAGS) {
                                    break;
                                }
                            }
                        } else if (lastCharTyped <= tagMode) {
                            // Deleting the '@' itself, or anything before it, ends tag mode.
                            tagMode = -1;
                        }
                    }

                    // An empty list with tagMode still set means the query matched nobody; tagMode
                    // == -1 also lands here, and then the branches below usually all miss, leaving
                    // the strip to the reset that follows.
                    if (searchList.size() == 0 || tagMode == -1) {
                        if (before > count && tagMode == lastCharTyped) {
                            // Backspace case
                            // Case where backspace was hit back to the '@' and
                            // now the suggestions should show `Type a name`

                            updateTagLayout(null);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                                    View.VISIBLE);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                            view.findViewById(AtTag).setVisibility(View.GONE);
                            view.findViewById(PhotoCount).setVisibility(View.GONE);
                            view.findViewById(AttachPhoto).setVisibility(View.GONE);
                        } else if (s.length() > start && s.charAt(lastCharTyped) == '@' && count > before) {
                            // Case where an '@' was typed into the editText
                            updateTagLayout(null);
                            view.findViewById(AtTag).setVisibility(View.GONE);
                            view.findViewById(PhotoCount).setVisibility(View.GONE);
                            view.findViewById(AttachPhoto).setVisibility(View.GONE);
                            view.findViewById(PhotoCountContainer).setVisibility(View.GONE);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                                    View.VISIBLE);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                        } else if (tagMode != -1 && searchList.size() == 0) {
                            // Case when user tried to find a name that doesnt
                            // exist in the list.
                            updateTagLayout(null);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                                    View.GONE);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Case where the search list is not empty and the
                        // suggestion tags should be displayed
                        updateTagLayout(searchList);
                        ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                        ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                    }

                    // Out of tag mode the strip is blanked, the placeholders hidden and the '@'
                    // button restored; the photo controls return only in the camera type.
                    if (tagMode == -1) {
                        // When no tag is present, the suggestion box needs to
                        // be cleared.
                        updateTagLayout(null);
                        view.findViewById(AtTag).setVisibility(View.VISIBLE);
                        view.findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                        view.findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                        if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT) {
                            view.findViewById(AttachPhoto).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCount).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCountContainer).setVisibility(View.VISIBLE);
                        }
                    }

                } else if (s.length() == 0) {
                    // No text contents so clear the tagContainer
                    if (view.findViewWithTag(START_TYPING_NAME) != null && view.findViewWithTag(NO_USER_FOUND) != null) {
                        // The controls are reset only once setTags has created both placeholders;
                        // tag mode ends either way.
                        view.findViewById(AtTag).setVisibility(View.VISIBLE);
                        view.findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                        view.findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                        if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT) {
                            view.findViewById(AttachPhoto).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCount).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCountContainer).setVisibility(View.VISIBLE);
                        }
                    }
                    tagMode = -1;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after onTextChanged, so the selection read here is final. Each branch detaches
            // the watcher while it rewrites the text, since setText would otherwise re-enter these
            // callbacks.
            try {
                int cp2 = TagEditTextRegular.this.getSelectionStart();
                int cp1 = TagEditTextRegular.this.getSelectionEnd();
                if (tagDeletion) {
                    ZUtil.ZLog(TAG, "After TextChanged Tag Deletion");
                    removeTextChangedListener(listener);
                    // str now refers to the live editable; every StyleSpan without a map entry is
                    // removed from it, which strips the edited tag's bold while its characters
                    // stay. setText then installs the result and the previous selection is
                    // restored.
                    str = (SpannableStringBuilder) TagEditTextRegular.this.getText();
                    StyleSpan spans[] = str.getSpans(0, str.length(), StyleSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        if (!tagMap.containsKey(spans[i])) {
                            str.removeSpan(spans[i]);
                        }
                    }
                    TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                    TagEditTextRegular.this.setSelection(cp2, cp1);
                    addTextChangedListener(listener);
                    tagDeletion = false;
                } else if (tagSelection && pastSpan != null) {
                    ZUtil.ZLog(TAG, "After TextChanged Tag Selection");
                    removeTextChangedListener(this);
                    TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                    TagEditTextRegular.this.setSelection(str.getSpanStart(pastSpan), str.getSpanEnd(pastSpan));
                    addTextChangedListener(this);
                } else if (afterSelectionEdit) {
                    // After a shrinking edit made while the selection state was set, unmapped
                    // spans are stripped exactly as in the deletion branch.
                    ZUtil.ZLog(TAG, "After TextChanged Selection Edit");
                    afterSelectionEdit = false;
                    removeTextChangedListener(listener);
                    str = (SpannableStringBuilder) TagEditTextRegular.this.getText();
                    StyleSpan spans[] = str.getSpans(0, str.length(), StyleSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        if (!tagMap.containsKey(spans[i])) {
                            str.removeSpan(spans[i]);
                        }
                    }
                    TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                    TagEditTextRegular.this.setSelection(cp2, cp1);
                    addTextChangedListener(listener);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * An '@' watcher variant that checks only the selection end for a tag, removes just the edited
     * tag's span rather than every unmapped span, matches names only word by word, and has no
     * suggestion cap.
     */
    private class WithAtTagListener3 implements TextWatcher {
        private boolean tagSelection = false;
        private boolean tagDeletion = false;
        private StyleSpan pastSpan;

        /*
         * 1) Take note of the current cursor position in the beforeTextChanged.
         * 2) if this place has a Span then the user can be in different action types as follows:
         * 1.Replace span
         * 2.Add/Delete in the span
         * 3.Next to the span.
         */

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            int cp1 = TagEditTextRegular.this.getSelectionEnd();

            StyleSpan span = checkTextInputInSpan(TagEditTextRegular.this.getSelectionEnd());
            // An edit at a position inside a tag, end excluded, ends tag mode and drops that tag
            // from the map; afterTextChanged then removes its span from a copy of the text.
            if (span != null) {
                // Change inside a tag: the tag gets removed
                tagDeletion = true;
                tagSelection = false;
                tagMode = -1;
                str.getSpanStart(span);
                str.getSpanEnd(span);
                pastSpan = span;
                tagMap.remove(span);
            } else if (after < count) {
                // Check if the cursor position is on a tag and if a selection was made with Tag
                if (!tagSelection) {
                    // Cursor just moved to select a tag
                    StyleSpan currentSpan = checkCursorOnTag();
                    // As in the spell-check watcher, a shrinking edit with the caret at a tag's
                    // end is undone in afterTextChanged and the tag selected instead.
                    if (currentSpan != null) {
                        // Cursor moved to the tag
                        str = new SpannableStringBuilder(s);
                        tagSelection = true;
                        pastSpan = currentSpan;
                    } else {
                        // General at tag mode
                        if (cp1 == tagMode) {
                            ZUtil.ZLog(TAG, "Cursor at Tag Mode");
                        }
                    }
                } else {
                    // The user was already in tag selection and then he made changes
                    tagMap.remove(pastSpan);
                    pastSpan = null;
                    tagSelection = false;
                }
            } else {
                // Normal text removal or addition input case
                tagSelection = false;
                tagDeletion = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int cp1 = TagEditTextRegular.this.getSelectionEnd();
            int cp2 = TagEditTextRegular.this.getSelectionStart();
            ArrayList<UserTag> searchList = new ArrayList<UserTag>();
            if (s.length() >= 1 && tagUsers != null) {
                // check if the cursor moved to different spot which requires to stop the tag mode
                if (start < tagMode && (cp1 == cp2)) {
                    // An edit that starts before the '@' with a collapsed caret means the caret
                    // moved away, so tag mode ends.
                    tagMode = -1;
                } else if (view.findViewWithTag(NO_USER_FOUND).getVisibility() == View.VISIBLE && count > before
                        && s.charAt(start) == ' ') {
                    // User typed a name not present in the list and hit a space character
                    tagMode = -1;
                }
                // Word-prefix matching only: for the query "ann l" the name "Ann Lee" does not
                // match, because each word is compared on its own and neither starts with "ann l".
                // Every match is kept.
                if (tagMode != -1 && tagUsers != null && count > before) {
                    if (cp1 > tagMode) {
                        String searchQuery = s.subSequence(tagMode + 1, cp1).toString().toLowerCase();
                        Iterator<UserTag> iterator = tagUsers.iterator();
                        while (iterator.hasNext()) {
                            UserTag user = iterator.next();
                            String names[] = user.getName().toLowerCase().split(" +");
                            for (int i = 0; i < names.length; i++) {
                                if (names[i].startsWith(searchQuery)) {
                                    searchList.add(user);
                                    break;
                                }
                            }
                        }
                    } else {
                        ZUtil.ZLog(TAG, "Start before tagMode");
                    }
                } else if (s.length() > start && s.charAt(cp1 - 1) == '@') {
                    // '@' detection looks at the character before the caret; cp1 is decremented to
                    // that index before becoming tagMode, e.g. caret 4 after "Hi @" gives tagMode
                    // 3.
                    ZUtil.ZLog(TAG, "Cursor at tagMode. Tyoe '@'");
                    cp1--;
                    tagMode = cp1;
                } else if (tagMode != -1 && tagUsers != null && count < before && tagMode != start - 1) {
                    // Backspace inside the query, except when the change begins right after the
                    // '@' (tagMode == start - 1), re-runs the word search.
                    if (cp1 > tagMode) {
                        ZUtil.ZLog(TAG, "Backspace start > tagmode");
                        String searchQuery = s.subSequence(tagMode + 1, cp1).toString().toLowerCase();
                        Iterator<UserTag> iterator = tagUsers.iterator();
                        while (iterator.hasNext()) {
                            UserTag user = iterator.next();
                            String name = user.getName();
                            String names[] = name.toLowerCase().split(" +");
                            ZUtil.ZLog(TAG, name.length());
                            for (int i = 0; i < names.length; i++) {
                                if (names[i].startsWith(searchQuery)) {
                                    searchList.add(user);
                                    break;
                                }
                            }
                        }
                    } else if (cp1 <= tagMode) {
                        ZUtil.ZLog(TAG, "Backspace start <= tagMode");
                        tagMode = -1;
                    }
                }
                // Matches are checked first and only while tag mode is on; the backspace-to-'@'
                // case compares tagMode with start - 1 rather than with the caret.
                if (searchList.size() != 0 && tagMode != -1) {
                    // Case where the search list is not empty and the suggestion tags should be displayed
                    updateTagLayout(searchList);
                    ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                    ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                } else if (before > count && tagMode == start - 1) {
                    // Backspace was hit back to the '@'
                    updateTagLayout(null);
                    ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                            View.VISIBLE);
                    ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                } else if (s.length() > start && s.charAt(start) == '@') {
                    // Case where an '@' was typed into the editText
                    updateTagLayout(null);
                    view.findViewById(AtTag).setVisibility(View.GONE);
                    view.findViewById(PhotoCount).setVisibility(View.GONE);
                    view.findViewById(AttachPhoto).setVisibility(View.GONE);
                    view.findViewById(PhotoCountContainer).setVisibility(View.GONE);
                    ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                            View.VISIBLE);
                    ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                } else if (tagMode != -1 && searchList.size() == 0) {
                    // Case when user tried to find a name that doesnt exist in the list.
                    updateTagLayout(null);
                    ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                            View.GONE);
                    ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.VISIBLE);
                }
                // Out of tag mode the '@' button returns and both placeholders hide; the photo
                // controls return only in the camera type.
                if (tagMode == -1) {
                    view.findViewById(AtTag).setVisibility(View.VISIBLE);
                    view.findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                    view.findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                    if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT) {
                        view.findViewById(AttachPhoto).setVisibility(View.VISIBLE);
                        view.findViewById(PhotoCount).setVisibility(View.VISIBLE);
                        view.findViewById(PhotoCountContainer).setVisibility(View.VISIBLE);
                    }
                }
            } else if (s.length() == 0) {
                // No text contents so clear the tagContainer
                if (view.findViewWithTag(START_TYPING_NAME) != null && view.findViewWithTag(NO_USER_FOUND) != null) {
                    view.findViewById(AtTag).setVisibility(View.VISIBLE);
                    view.findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                    view.findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                    if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT) {
                        view.findViewById(AttachPhoto).setVisibility(View.VISIBLE);
                        view.findViewById(PhotoCount).setVisibility(View.VISIBLE);
                        view.findViewById(PhotoCountContainer).setVisibility(View.VISIBLE);
                    }
                }
                tagMode = -1;
            }
            ZUtil.ZLog(TAG, "TagMode: " + tagMode);
        }

        @Override
        public void afterTextChanged(Editable s) {
            int cp2 = TagEditTextRegular.this.getSelectionStart();
            int cp1 = TagEditTextRegular.this.getSelectionEnd();
            // Copies the current text, removes only pastSpan from the copy, installs it and puts
            // the caret where the selection ended.
            if (tagDeletion && pastSpan != null) {
                removeTextChangedListener(this);
                str = new SpannableStringBuilder(s);
                str.removeSpan(pastSpan);
                pastSpan = null;
                TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                TagEditTextRegular.this.setSelection(cp1);
                addTextChangedListener(this);
                tagDeletion = false;
            } else if (tagSelection && pastSpan != null) {
                // Cursor was selecting a tag.
                // This case covers the selection editing and hence we need to keep the span
                // So put the string back to its original form and then retrieve the cursor positions using the span object
                removeTextChangedListener(this);
                TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                TagEditTextRegular.this.setSelection(str.getSpanStart(pastSpan), str.getSpanEnd(pastSpan));
                addTextChangedListener(this);
            }

        }

    }

    /**
     * Another '@' watcher variant, matching AtTagListenerWithSpellCheck in its span handling and
     * search but placing the query by the change's start index instead of the caret, and dropping
     * exceptions without reporting them.
     */
    private class WithAtTagListener2 implements TextWatcher {
        private boolean tagSelection = false;
        private boolean tagDeletion = false;
        private boolean afterSelectionEdit = false;
        private StyleSpan pastSpan;

        /*
         * 1) Take note of the current cursor position in the beforeTextChanged.
         * 2) if this place has a Span then the user can be in different action types as follows:
         * 1.Replace span
         * 2.Add/Delete in the span
         * 3.Next to the span.
         */

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Same before-change rules as the spell-check watcher: a tag at either selection end
            // is dropped from the map, and a shrinking edit at a tag's end first selects the tag.
            try {
                int cp2 = TagEditTextRegular.this.getSelectionStart();
                int cp1 = TagEditTextRegular.this.getSelectionEnd();

                StyleSpan span = checkTextInputInSpan(cp1);
                StyleSpan span2 = checkTextInputInSpan(cp2);
                if (span == null && span2 == null) {
                    if (after < count) {
                        // Check if the cursor position is on a tag and if a selection was made with Tag
                        if (!tagSelection) {
                            // Cursor just moved to select a tag
                            StyleSpan currentSpan = checkCursorOnTag();
                            if (currentSpan != null) {
                                // Cursor moved to the tag
                                // Save the current string until the string is changed on text change
                                str = new SpannableStringBuilder(s);
                                tagSelection = true;
                                pastSpan = currentSpan;
                            } else {
                                // General tag mode
                                if (cp1 == tagMode) {
                                }
                            }
                        } else {
                            afterSelectionEdit = true;
                            tagMap.remove(pastSpan);
                            pastSpan = null;
                            tagSelection = false;

                        }

                    } else {
                        // Normal text removal or addition input case
                        tagSelection = false;
                        tagDeletion = false;
                    }
                } else {
                    // Change inside a tag: the tag gets removed
                    tagDeletion = true;
                    tagSelection = false;
                    tagMode = -1;
                    if (span != null) {
                        pastSpan = span;
                        if (tagMap.containsKey(span))
                            tagMap.remove(span);
                    }

                    if (span2 != null) {
                        if (tagMap.containsKey(span2))
                            tagMap.remove(span2);

                    }
                }

            } catch (Exception e) {
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {

                int cp1 = TagEditTextRegular.this.getSelectionEnd();
                int cp2 = TagEditTextRegular.this.getSelectionStart();
                ArrayList<UserTag> searchList = new ArrayList<UserTag>();
                if (s.length() >= 1 && tagUsers != null) {
                    // check if the cursor moved to different spot which requires to stop the tag mode
                    if (start < tagMode && (cp1 == cp2)) {
                        // The cursor was moved by the user
                        // Stop the tag mode
                        tagMode = -1;
                    } else {
                        if (view.findViewWithTag(NO_USER_FOUND).getVisibility() == View.VISIBLE) {
                            if (count > before) {
                                // Case User types something not present in the list and just hits a space character
                                char c = s.charAt(start);
                                if (c == ' ') {
                                    tagMode = -1;
                                }
                            }

                        }

                    }
                    // With start as the change index, typing 'a' after "Hi @" gives start 4 >
                    // tagMode 3 and the query is the text from 4 to the caret, "a". A change
                    // starting at the '@' itself never passes this test.
                    if (tagMode != -1 && tagUsers != null && count > before) {
                        // Text added after the '@': search the users for the typed text
                        if (start > tagMode) {

                            String searchQuery = s.subSequence(tagMode + 1, cp1).toString().toLowerCase();
                            Iterator<UserTag> iterator = tagUsers.iterator();
                            while (iterator.hasNext()) {
                                UserTag user = iterator.next();
                                String name = user.getName();
                                if (name.toLowerCase().startsWith(searchQuery)) {
                                    searchList.add(user);
                                    continue;
                                }
                                String names[] = name.toLowerCase().split(" +");
                                for (int i = 0; i < names.length; i++) {
                                    if (names[i].startsWith(searchQuery)) {
                                        searchList.add(user);
                                        break;
                                    }
                                }
                                if (searchList.size() >= THRESHOLD_TAGS) {
                                    break;
                                }
                            }
                        }
                    } else if (s.length() > start && s.charAt(start) == '@') {
                        // An '@' was typed: start the tag mode
                        tagMode = start;
                    } else if (tagMode != -1 && tagUsers != null && count < before && tagMode != start - 1) {
                        // Back space case
                        if (start > tagMode) {
                            // Backspace within the query. Removing the first query character has
                            // start == tagMode + 1 and is excluded above, so it falls to the
                            // display step, which shows 'start typing'.
                            String searchQuery = s.subSequence(tagMode + 1, cp1).toString().toLowerCase();
                            Iterator<UserTag> iterator = tagUsers.iterator();
                            while (iterator.hasNext()) {
                                UserTag user = iterator.next();
                                String name = user.getName();
                                if (name.toLowerCase().startsWith(searchQuery)) {
                                    searchList.add(user);
                                    continue;
                                }
                                String names[] = name.toLowerCase().split(" +");
                                ZUtil.ZLog(TAG, name.length());
                                for (int i = 0; i < names.length; i++) {
                                    if (names[i].startsWith(searchQuery)) {
                                        searchList.add(user);
                                        break;
                                    }
                                }
                                if (searchList.size() >= THRESHOLD_TAGS) {
                                    break;
                                }
                            }
                        } else if (start <= tagMode) {
                            // Deleting at or before the '@' ends tag mode.
                            tagMode = -1;
                        }
                    }
                    // Display step with the same three fallbacks as the spell-check watcher, the
                    // backspace case keyed to start - 1.
                    if (searchList.size() == 0 || tagMode == -1) {
                        if (before > count && tagMode == start - 1) {
                            // Case where backspace was hit back to the '@' and
                            // now the suggestions should show `Type a name`
                            updateTagLayout(null);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                                    View.VISIBLE);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                        } else if (s.length() > start && s.charAt(start) == '@' && count > before) {
                            // Case where an '@' was typed into the editText
                            updateTagLayout(null);
                            view.findViewById(AtTag).setVisibility(View.GONE);
                            view.findViewById(PhotoCount).setVisibility(View.GONE);
                            view.findViewById(AttachPhoto).setVisibility(View.GONE);
                            view.findViewById(PhotoCountContainer).setVisibility(View.GONE);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                                    View.VISIBLE);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                        } else if (tagMode != -1 && searchList.size() == 0) {
                            // Case when user tried to find a name that doesnt exist in the list.
                            updateTagLayout(null);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                                    View.GONE);
                            ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Case where the search list is not empty and the suggestion tags should be displayed
                        updateTagLayout(searchList);
                        ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                        ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                    }

                    // Out of tag mode the strip is blanked and the '@' controls restored as in the
                    // other '@' watchers.
                    if (tagMode == -1) {
                        // When no tag is present, the suggestion box needs to be cleared.
                        updateTagLayout(null);
                        view.findViewById(AtTag).setVisibility(View.VISIBLE);
                        view.findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                        view.findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                        if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT) {
                            view.findViewById(AttachPhoto).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCount).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCountContainer).setVisibility(View.VISIBLE);
                        }
                    }

                } else if (s.length() == 0) {
                    // No text contents so clear the tagContainer
                    if (view.findViewWithTag(START_TYPING_NAME) != null && view.findViewWithTag(NO_USER_FOUND) != null) {
                        view.findViewById(AtTag).setVisibility(View.VISIBLE);
                        view.findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                        view.findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                        if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT) {
                            view.findViewById(AttachPhoto).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCount).setVisibility(View.VISIBLE);
                            view.findViewById(PhotoCountContainer).setVisibility(View.VISIBLE);
                        }
                    }
                    tagMode = -1;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                int cp2 = TagEditTextRegular.this.getSelectionStart();
                int cp1 = TagEditTextRegular.this.getSelectionEnd();
                // Same three afterTextChanged paths as the spell-check watcher: unmapped spans are
                // stripped after a tag deletion or a follow-up edit, and the snapshot is restored
                // when a backspace selected a tag.
                if (tagDeletion) {
                    ZUtil.ZLog(TAG, "Tag Deletion");
                    removeTextChangedListener(listener);
                    str = (SpannableStringBuilder) TagEditTextRegular.this.getText();
                    StyleSpan spans[] = str.getSpans(0, str.length(), StyleSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        if (!tagMap.containsKey(spans[i])) {
                            str.removeSpan(spans[i]);
                        }
                    }
                    TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                    TagEditTextRegular.this.setSelection(cp2, cp1);
                    addTextChangedListener(listener);
                    tagDeletion = false;
                } else if (tagSelection && pastSpan != null) {
                    // Cursor was selecting a tag.
                    // This case covers the selection editing and hence we need to keep the span
                    // So put the string back to its original form and then retrieve the cursor positions using the span object
                    removeTextChangedListener(this);
                    TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                    TagEditTextRegular.this.setSelection(str.getSpanStart(pastSpan), str.getSpanEnd(pastSpan));
                    addTextChangedListener(this);
                } else if (afterSelectionEdit) {
                    afterSelectionEdit = false;
                    removeTextChangedListener(listener);
                    str = (SpannableStringBuilder) TagEditTextRegular.this.getText();
                    StyleSpan spans[] = str.getSpans(0, str.length(), StyleSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        if (!tagMap.containsKey(spans[i])) {
                            str.removeSpan(spans[i]);
                        }
                    }
                    TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                    TagEditTextRegular.this.setSelection(cp2, cp1);
                    addTextChangedListener(listener);
                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Watcher for the 'with' type. The text is expected to start with str, the bold picked names
     * each followed by a comma and a space, and whatever follows str is the name query, so tagMode
     * is reset to str's length on every change. Edits touching a tag remove the whole tag from
     * str, and the text is then rebuilt from str.
     */
    private class WithoutAtTaggingListener implements TextWatcher {

        private boolean tagSelection = false;
        private boolean tagDeletion = false;
        private StyleSpan pastSpan = null;

        /*
         * 1) Take note of the current cursor position in the beforeTextChanged.
         * 2) if this place has a Span then the user can be in different action types as follows:
         * 1.Replace span
         * 2.Add/Delete in the span
         * 3.Next to the span.
         */

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            int cp2 = TagEditTextRegular.this.getSelectionStart();
            int cp1 = TagEditTextRegular.this.getSelectionEnd();

            try {
                // The end-inclusive span check means a caret right after a name's comma still
                // counts as inside that tag.
                StyleSpan span = checkTextInputInSpan(TagEditTextRegular.this.getSelectionEnd());
                if (span != null) {
                    // Change inside a tag: remove the tag together with its trailing character
                    tagDeletion = true;
                    tagSelection = false;
                    // Positions come from the current text but are applied to str, which matches
                    // while the text starts with str. The tag and one following character are cut:
                    // with "Ann, Bob, " and the caret at 9, Bob's span [5,9) is found and str
                    // becomes "Ann, ".
                    SpannableString word = new SpannableString(s);
                    int start1 = word.getSpanStart(span);
                    int end = word.getSpanEnd(span);
                    str.replace(start1, end + 1, "");
                    if (tagMap.containsKey(span))
                        tagMap.remove(span);
                } else {
                    if (after < count) {
                        // Check if the cursor position is on a tag and if a selection was made with Tag
                        if (!tagSelection) {
                            // Cursor just moved to select a tag
                            StyleSpan currentSpan = checkCursorOnTag();
                            if (currentSpan != null) {
                                // Cursor moved to the tag
                                tagSelection = true;
                                pastSpan = currentSpan;
                            } else {
                                // General tag mode
                                if (cp1 == tagMode) {
                                    ZUtil.ZLog(TAG, "Cursor at Tag Mode");
                                }
                            }
                        } else {
                            // The user was already in tag selection and then he made changes
                            if (cp1 == str.getSpanEnd(pastSpan)) {
                                // This is a removal
                                str.replace(str.getSpanStart(pastSpan), str.getSpanEnd(pastSpan) + 1, "");
                                tagMap.remove(pastSpan);
                                tagSelection = false;
                            } else {
                                tagSelection = false;
                            }

                        }
                    } else {
                        tagSelection = false;
                        tagDeletion = false;
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // The query always begins where the picked names end: with str "Ann, " (length 5),
                // text "Ann, bo" and the caret at 7 give the query "bo".
                tagMode = str.length();
                ArrayList<UserTag> searchList = new ArrayList<UserTag>();
                int cp1 = TagEditTextRegular.this.getSelectionEnd();
                // Runs only while the text is at least as long as str; shorter text, such as after
                // a backspace into the names' trailing space, is left alone.
                if (s.length() >= 1 && s.length() >= tagMode && tagUsers != null) {
                    String searchQuery = "";
                    if (cp1 > tagMode) {
                        searchQuery = s.toString().substring(tagMode, cp1).toLowerCase();
                    }
                    /*
                     * If there is no name text after the tags then show the type a name element in the list,
                     * else show the suggestions
                     */
                    if (searchQuery.length() == 0) {
                        ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(
                                View.VISIBLE);
                    } else
                        ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(View.GONE);
                    // An empty query matches every name, since every string starts with "", and
                    // each such match takes the continue, so the cap is never checked and every
                    // user is added.
                    Iterator<UserTag> iterator = tagUsers.iterator();
                    while (iterator.hasNext()) {
                        UserTag user = iterator.next();
                        String name = user.getName();
                        if (name.toLowerCase().startsWith(searchQuery)) {
                            searchList.add(user);
                            continue;
                        }
                        String names[] = name.toLowerCase().split(" +");
                        for (int i = 0; i < names.length; i++) {
                            if (names[i].startsWith(searchQuery)) {
                                searchList.add(user);
                                break;
                            }
                        }
                        if (searchList.size() >= THRESHOLD_TAGS) {
                            break;
                        }
                    }
                    // A non-empty query shows its matches; an empty one blanks the whole strip,
                    // placeholders included.
                    if (searchQuery != "") {
                        updateTagLayout(searchList);
                    } else {
                        updateTagLayout(null);
                    }
                    // 'no user found' appears only when the search found nobody, which for an
                    // empty query happens only with an empty user list.
                    if (searchList.size() == 0) {
                        ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.VISIBLE);
                    } else {
                        ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                    }
                } else if (s.length() == 0) {
                    // No text contents so clear the tagContainer
                    if (view.findViewWithTag(START_TYPING_NAME) != null && view.findViewWithTag(NO_USER_FOUND) != null) {
                        // On empty text the strip is blanked and 'start typing' shown, once the
                        // placeholders exist; tag mode ends either way.
                        updateTagLayout(null);
                        view.findViewWithTag(START_TYPING_NAME).setVisibility(View.VISIBLE);
                        view.findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                    }
                    tagMode = -1;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Rebuilds the text from str after beforeTextChanged cut a tag from it, puts the
                // caret at the end, and shows 'start typing' for the now empty query.
                if (tagDeletion && tagUsers != null) {
                    removeTextChangedListener(this);
                    TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                    TagEditTextRegular.this.setSelection(str.length());
                    addTextChangedListener(this);
                    tagDeletion = false;
                    updateTagLayout(null);
                    ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(START_TYPING_NAME).setVisibility(View.VISIBLE);
                    ((LinearLayout) view.findViewById(tagContainerId)).findViewWithTag(NO_USER_FOUND).setVisibility(View.GONE);
                } else if (tagSelection && pastSpan != null && tagUsers != null) {
                    // Cursor was selecting a tag.
                    // This case covers the selection editing and hence we need to keep the span
                    // So put the string back to its original form and then retrieve the cursor positions using the span object
                    removeTextChangedListener(this);
                    // pastSpan is looked up in str, the picked-names builder, so the selection
                    // covers that tag's name and its comma.
                    TagEditTextRegular.this.setText(str, BufferType.SPANNABLE);
                    TagEditTextRegular.this.setSelection(str.getSpanStart(pastSpan), str.getSpanEnd(pastSpan));
                    addTextChangedListener(this);
                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Passes the image and both size values on to the image loader helper as given; the callers
     * here use IMAGE_SIZE for both.
     */
    private void setImageFromUrlOrDisk(String imageUrl, ImageView imageView, String imageType, int sourceDensity, int targetDensity,
            boolean rounded) {
        ImageLoaderHelper.displayImageWithSize(imageView, imageUrl, sourceDensity, targetDensity);
    }

    /**
     * Filters the text context menu. consumed starts true, so any id not passed to super,
     * including every id other than cut, copy and paste, is reported handled without effect.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {

        ZUtil.ZLog(TAG, "onTextContextMenu");

        boolean consumed = true;
        switch (id) {
            case android.R.id.cut:
                try {
                    // Cut and copy reach the platform only outside the 'with' type; there they do
                    // nothing and still report handled.
                    if (TagEditTextRegularType != ZUtil.TAGGING_TYPE_WITH_USER) {
                        consumed = super.onTextContextMenuItem(id);
                    }
                } catch (Exception e) {
                }
                break;

            case android.R.id.copy:
                try {
                    if (TagEditTextRegularType != ZUtil.TAGGING_TYPE_WITH_USER) {
                        consumed = super.onTextContextMenuItem(id);
                    }
                } catch (Exception e) {
                }
                break;
            case android.R.id.paste:
                try {

                    ZUtil.ZLog(TAG, "Paste Menu selected");

                    int cp2 = getSelectionStart();
                    int cp1 = getSelectionEnd();

                    // @ tagging modes: drop tags touched by the paste and keep only mapped spans
                    if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_CAMERA_AT || TagEditTextRegularType == ZUtil.TAGGING_TYPE_SIMPLE_AT) {
                        // Tags at either end of the selection lose their map entries before the
                        // paste replaces that range.
                        StyleSpan start = checkTextInputInSpan(cp2);
                        StyleSpan end = checkTextInputInSpan(cp1);
                        if (start != null && tagMap.containsKey(start)) {
                            tagMap.remove(start);
                        }
                        if (end != null && tagMap.containsKey(end)) {
                            tagMap.remove(end);
                        }
                        consumed = super.onTextContextMenuItem(id);
                        removeTextChangedListener(listener);
                        // After the paste every StyleSpan without a map entry is stripped, which
                        // covers the replaced tags and any other unmapped bold span; the caret
                        // then goes to the end of the text rather than after the pasted part.
                        str = (SpannableStringBuilder) TagEditTextRegular.this.getText();
                        StyleSpan spans[] = str.getSpans(0, str.length(), StyleSpan.class);
                        for (int i = 0; i < spans.length; i++) {
                            if (!tagMap.containsKey(spans[i])) {
                                str.removeSpan(spans[i]);
                            }
                        }
                        setText(str, BufferType.SPANNABLE);
                        setSelection(length());
                        addTextChangedListener(listener);
                    } else if (TagEditTextRegularType == ZUtil.TAGGING_TYPE_WITH_USER) {
                        // No paste here: restore the tagged string
                        removeTextChangedListener(listener);
                        // super is never called here, so nothing is pasted and the field shows str
                        // with the caret at its end.
                        setText(str, BufferType.SPANNABLE);
                        setSelection(str.length());
                        addTextChangedListener(listener);
                    }

                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        return consumed;
    }

}
