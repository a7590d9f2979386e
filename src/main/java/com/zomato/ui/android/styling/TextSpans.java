/*
 * Static UI helpers for text and views. Most of the code builds SpannableStringBuilders in which
 * user names are coloured, bolded and, when a TagClickListener is given, made clickable.
 * buildWithUsersText does this for a line naming a group of users, and buildTaggedText does it by
 * replacing "{uid:N}" markers with names. Other methods set a styled action bar title, build an
 * app-indexing view Action, send a local account-update broadcast and show a brief pressed state
 * on a view's background. No state is kept between calls.
 */
package com.zomato.ui.android.styling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.zomato.model.appindex.AppIndexData;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.crash.CrashReporter;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.AppResources;
import com.zomato.util.TextUtils2;

import java.util.Map;

public class TextSpans {

    /**
     * The whole title gets one FontSpan with the regular typeface, white colour and primary text
     * size. Only AppCompatActivity instances are updated; other activities are left alone. On LG
     * Jelly Bean MR1 the title is set as a plain string, so the span is dropped. Before Lollipop
     * the bar also gets a solid primary-colour background.
     */
    public static void applyActionBarTitle(CharSequence title, Activity activity) {

        SpannableString s = new SpannableString(title);
        s.setSpan(new FontSpan(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular), activity.getResources().getColor(AppResources.ColorIds.color_white), activity.getResources().getDimension(AppResources.DimenIds.textview_primarytext)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (activity instanceof AppCompatActivity) {

            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();

            if (isLgJellyBean()) {
                actionBar.setTitle(s.toString());
            } else {
                actionBar.setTitle(s);
            }
            if (!DeviceUtils.isLollipopOrLater()) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, AppResources.ColorIds.color_primary)));
            }
        }
    }

    // LG Jelly Bean ActionBar title hack
    public static boolean isLgJellyBean() {
        // Returns true only when the SDK is exactly JELLY_BEAN_MR1 and the lower-cased
        // manufacturer starts with "lg". Any exception is logged and the method returns false.
        boolean result = false;

        try {
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (android.os.Build.MANUFACTURER.toLowerCase().startsWith("lg")) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
        return result;
    }

    /**
     * Returns null unless both the name and the URL are non-empty. It also returns null when
     * building throws, after logging the error. The description is added only when it is
     * non-empty. The result is a VIEW action marked as completed.
     */
    public static Action buildViewAction(AppIndexData indexData) {
        if (indexData.getName() != null && !indexData.getName().isEmpty() &&
                indexData.getUrl() != null && !indexData.getUrl().isEmpty()) {
            try {
                Thing.Builder builder = new Thing.Builder()
                        .setName(indexData.getName())
                        .setUrl(Uri.parse(indexData.getUrl()));

                if (indexData.getDescription() != null && !indexData.getDescription().isEmpty()) {
                    builder.setDescription(indexData.getDescription());
                }
                Thing thing = builder.build();

                // Create an Action
                return new Action.Builder(Action.TYPE_VIEW)
                        .setObject(thing)
                        .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                        .build();
            } catch (Throwable t) {
                CrashReporter.logException(t);
            }
        }
        return null;
    }

    // Builds the "with users" text, highlighting the first two user names and the "others" part
    public static SpannableStringBuilder buildWithUsersText(Map<Integer, String> users, Context context, String text, Object moreTag, TagClickListener listener, int theme) {

        SpannableStringBuilder builder;

        // A null users map gives a null result, not an empty builder.
        if (users != null) {

            // The id order follows the map's key iteration order, so which users count as first
            // and second depends on the map type passed in. For example, a LinkedHashMap uses
            // insertion order.
            final Integer[] userIds = users.keySet().toArray(new Integer[users.keySet().size()]);

            int highlightColor;
            // A theme of 1401 highlights in white; any other value uses darkest grey.
            if (theme == 1401) {
                highlightColor = AppResources.ColorIds.color_white;
            } else {
                highlightColor = AppResources.ColorIds.color_darkest_grey;
            }

            // The branch is chosen by user count. Zero users gives empty text. One or two users
            // has each name highlighted. Three or more users has the first two names and the
            // "others" phrase highlighted. The resource strings are used only when the caller's
            // text is null or blank; a supplied text is kept as it is, and the names are searched
            // for in it.
            switch (userIds.length) {

                case 0: {
                    builder = new SpannableStringBuilder("");
                    break;
                }

                case 1: {
                    if (TextUtils2.isNullOrBlank(text)) {
                        text = String.format(context.getResources().getString(AppResources.StringIds.with_user_1), users.get(userIds[0]));
                    }
                    builder = new SpannableStringBuilder(text);

                    // Only the first occurrence of the name is styled. If the name does not appear
                    // in the text, no span is added.
                    int firstIndex = text.indexOf(users.get(userIds[0]));
                    if (firstIndex >= 0 && firstIndex < builder.length()) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)), firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (listener != null) {
                            // The empty updateDrawState stops ClickableSpan from applying its
                            // default link colour and underline. The colour and bold spans set
                            // before it give the name its look.
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // The callback receives the user id (the map key), not the
                                    // displayed name.
                                    listener.onUserClicked(userIds[0].intValue());
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                }
                            }, firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    break;
                }

                case 2: {
                    if (TextUtils2.isNullOrBlank(text)) {
                        // with_user_2 is formatted with the first two names in key order.
                        text = String.format(context.getResources().getString(AppResources.StringIds.with_user_2), users.get(userIds[0]), users.get(userIds[1]));
                    }
                    builder = new SpannableStringBuilder(text);

                    int firstIndex = text.indexOf(users.get(userIds[0]));
                    if (firstIndex >= 0 && firstIndex < builder.length()) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)), firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (listener != null) {
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    listener.onUserClicked(userIds[0].intValue());
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                }
                            }, firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    // The search starts from the beginning of the text, so a second name contained
                    // in the first matches inside it. For example, with "Anna" first and "Ann"
                    // second, both sets of spans start at the same place.
                    int secondIndex = text.indexOf(users.get(userIds[1]));
                    if (secondIndex >= 0 && secondIndex < builder.length()) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)), secondIndex, secondIndex + users.get(userIds[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), secondIndex, secondIndex + users.get(userIds[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (listener != null) {
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    listener.onUserClicked(userIds[1].intValue());
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                }
                            }, secondIndex, secondIndex + users.get(userIds[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    break;
                }

                case 3: {
                    if (TextUtils2.isNullOrBlank(text)) {
                        // with_user_3 takes only two names. The third user is represented by the
                        // one_other phrase.
                        text = String.format(context.getResources().getString(AppResources.StringIds.with_user_3), users.get(userIds[0]), users.get(userIds[1]));
                    }
                    // The one_other phrase must appear word for word in the text to be
                    // highlighted.
                    String othersText = context.getResources().getString(AppResources.StringIds.one_other);
                    builder = new SpannableStringBuilder(text);

                    int firstIndex = text.indexOf(users.get(userIds[0]));
                    if (firstIndex >= 0 && firstIndex < builder.length()) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)), firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (listener != null) {
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    listener.onUserClicked(userIds[0].intValue());
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                }
                            }, firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    int secondIndex = text.indexOf(users.get(userIds[1]));
                    if (secondIndex >= 0 && secondIndex < builder.length()) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)), secondIndex, secondIndex + users.get(userIds[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), secondIndex, secondIndex + users.get(userIds[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (listener != null) {
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    listener.onUserClicked(userIds[1].intValue());
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                }
                            }, secondIndex, secondIndex + users.get(userIds[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    // The span is created in every case but attached only when a listener exists.
                    // It reports the caller's moreTag rather than any user id.
                    ClickableSpan othersSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            listener.onMoreClicked(moreTag);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                        }
                    };
                    // Only the first occurrence of the others phrase is styled.
                    if (text.contains(othersText)) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)), text.indexOf(othersText), text.indexOf(othersText) + othersText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(othersText), text.indexOf(othersText) + othersText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (listener != null) {
                            builder.setSpan(othersSpan, text.indexOf(othersText), text.indexOf(othersText) + othersText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    break;
                }

                default: {
                    if (TextUtils2.isNullOrBlank(text)) {
                        // with_user_n gets the first two names and the count of remaining users.
                        // For example, 5 users gives a count of 3.
                        text = String.format(context.getResources().getString(AppResources.StringIds.with_user_n), users.get(userIds[0]), users.get(userIds[1]), Integer.valueOf(userIds.length - 2));
                    }
                    // n_others is formatted with the same count. A caller-supplied text with a
                    // different number therefore gets no others highlight.
                    String othersText = String.format(context.getResources().getString(AppResources.StringIds.n_others), Integer.valueOf(userIds.length - 2));
                    builder = new SpannableStringBuilder(text);

                    int firstIndex = text.indexOf(users.get(userIds[0]));
                    if (firstIndex >= 0 && firstIndex < builder.length()) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)), firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (listener != null) {
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    listener.onUserClicked(userIds[0].intValue());
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                }
                            }, firstIndex, firstIndex + users.get(userIds[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    // Uses the same first-occurrence search as the three-user case, with the same
                    // overlap behaviour when one name contains the other.
                    int secondIndex = text.indexOf(users.get(userIds[1]));
                    if (secondIndex >= 0 && secondIndex < builder.length()) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)), secondIndex, secondIndex + users.get(userIds[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), secondIndex, secondIndex + users.get(userIds[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (listener != null) {
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    listener.onUserClicked(userIds[1].intValue());
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                }
                            }, secondIndex, secondIndex + users.get(userIds[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    ClickableSpan othersSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            listener.onMoreClicked(moreTag);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                        }
                    };
                    // Colour, bold and the click span all share the index of the first match of
                    // othersText.
                    if (text.contains(othersText)) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)), text.indexOf(othersText), text.indexOf(othersText) + othersText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(othersText), text.indexOf(othersText) + othersText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (listener != null) {
                            builder.setSpan(othersSpan, text.indexOf(othersText), text.indexOf(othersText) + othersText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    break;
                }
            }
        } else {
            builder = null;
        }

        return builder;
    }

    /**
     * Replaces each "{uid:N}" marker from left to right with the mapped name, in both the plain
     * string and the spannable copy. A null text gives an empty builder. A null tags map returns
     * the text unchanged, with its markers still in place.
     */
    public static SpannableStringBuilder buildTaggedText(String taggedText, Map<Integer, String> tags, boolean clickable, TagClickListener listener, Context context) {

        SpannableStringBuilder spannableText;

        if (taggedText == null) {
            spannableText = new SpannableStringBuilder("");
        } else {

            spannableText = new SpannableStringBuilder(taggedText);

            if (tags == null) {
                return spannableText;
            }

            // taggedText is rewritten on each pass, so the loop ends once no marker is left. For
            // example, "Hi {uid:7}!" with 7 mapped to "Bo" gives startIndex 3 and endIndex 9,
            // parses "7", and produces "Hi Bo!" with spans over 3..5.
            while (taggedText.contains("{uid:")) {

                int startIndex = taggedText.indexOf("{uid:");
                int endIndex = taggedText.indexOf("}", startIndex);
                int uid;

                try {
                    // The id is the text between the five-character prefix and the closing brace.
                    // A non-numeric id throws NumberFormatException. A missing brace makes
                    // endIndex -1, and subSequence then throws. Both cases end in one of the catch
                    // blocks below.
                    uid = Integer.parseInt((String) taggedText.subSequence(startIndex + 5, endIndex));

                    if (tags.containsKey(uid)) {

                        // Both copies are edited the same way, so the indexes found in taggedText
                        // on later passes still line up with spannableText.
                        taggedText = taggedText.substring(0, startIndex) + tags.get(uid) + taggedText.substring(endIndex + 1);
                        spannableText = spannableText.replace(startIndex, endIndex + 1, tags.get(uid));
                        // The name now starts where its marker did.
                        final int taggedIndex = startIndex;

                        // The name is coloured darkest grey regardless of theme and bolded from
                        // the marker's old start position.
                        spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(AppResources.ColorIds.color_darkest_grey)), taggedIndex, taggedIndex + tags.get(uid).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableText.setSpan(new StyleSpan(Typeface.BOLD), taggedIndex, taggedIndex + tags.get(uid).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (clickable) {

                            // The id is copied to a final local so the anonymous span can capture
                            // it.
                            final int tag = uid;
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // The listener is checked when the click happens, so a null
                                    // listener makes the span do nothing.
                                    if (listener != null) {
                                        listener.onUserClicked(tag);
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                }
                            };

                            spannableText.setSpan(clickableSpan, taggedIndex, taggedIndex + tags.get(uid).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                        }
                    } else {

                        // An id missing from the map is replaced by the literal "Tag", with no
                        // styling, so the loop still moves past that marker.
                        taggedText = taggedText.substring(0, startIndex) + "Tag" + taggedText.substring(endIndex + 1);
                        spannableText = spannableText.replace(startIndex, endIndex + 1, "Tag");
                    }

                } catch (IllegalArgumentException e) {
                    // Any failure throws away all partial work and returns an empty builder.
                    // NumberFormatException is only printed; other exceptions are reported to
                    // CrashReporter.
                    spannableText = new SpannableStringBuilder("");
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    spannableText = new SpannableStringBuilder("");
                    break;
                }
            }
        }

        return spannableText;
    }

    /**
     * Sends a local broadcast with action "UpdateAccountFragment" and the bundle, which may be
     * null, under the extra "bundle". Only receivers registered with LocalBroadcastManager in this
     * process receive it.
     */
    public static void broadcastAccountUpdate(Context context, @Nullable Bundle bundle) {

        Intent intent = new Intent("UpdateAccountFragment");
        intent.putExtra("bundle", bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Mimics a tap by setting the pressed and enabled states on a ripple background (Lollipop and
     * later) or a state-list background, then clearing the state 200 ms later. Any other kind of
     * background is left unchanged.
     */
    public static void showPressFeedback(View view) {

        Drawable background = view.getBackground();

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && background instanceof RippleDrawable) {

            final RippleDrawable ripple = (RippleDrawable) background;
            ripple.setState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled});

            // new Handler() binds to the calling thread's Looper, so this has to run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ripple.setState(new int[] {});
                }
            }, 200);
        }
        else if(background instanceof StateListDrawable) {

            final StateListDrawable stateList = (StateListDrawable) background;
            stateList.setState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled});

            // The reset to an empty state array is delayed by the same 200 ms as in the ripple
            // branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stateList.setState(new int[] {});
                }
            }, 200);
        }
    }
}
