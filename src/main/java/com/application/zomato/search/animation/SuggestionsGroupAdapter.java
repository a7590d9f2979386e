/*
 * Feeds an expandable list with up to two groups. Group 0 holds search suggestions, with the typed
 * text tinted in each title, and group 1 holds restaurants shown by name. The constructor adds a
 * group title for each non-null list, in that order, and every lookup maps group position 0 to
 * suggestions and 1 to savedItems. Taps on a child reach a GroupClickListener through an
 * OnClickListener set on each child view, which passes the suggestion or the restaurant id along
 * with the child position.
 */
package com.application.zomato.search.animation;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.application.zomato.R;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.Suggestion;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.ArrayList;

public class SuggestionsGroupAdapter extends BaseExpandableListAdapter {

    Context context;

    /**
     * Text to tint inside suggestion titles; a blank value means no tinting.
     */
    String highlight = "";
    private GroupClickListener listener;

    ArrayList<Suggestion> suggestions;
    ArrayList<Restaurant2> savedItems;
    ArrayList<String> groupTitles = new ArrayList<String>();

    /**
     * Reports taps in either group; position is the child's index within its group.
     */
    interface GroupClickListener {
        void onSuggestionClick(Suggestion suggestion, int position);

        void onSavedItemClick(int id, int position);
    }

    public SuggestionsGroupAdapter(Context context, GroupClickListener listener, ArrayList<Suggestion> suggestions, String highlight, ArrayList<Restaurant2> savedItems) {
        this.listener = listener;
        this.savedItems = savedItems;
        this.context = context;
        this.suggestions = suggestions;
        this.highlight = highlight;

        // Titles follow list order, so a non-null suggestions list always takes index 0.
        if (this.suggestions != null)
            this.groupTitles.add(context.getResources().getString(R.string.recent_searches));

        if (this.savedItems != null)
            this.groupTitles.add(context.getResources().getString(R.string.settings_left_recent));

    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        // Group positions beyond 1 have no children.
        if (groupPos == 0)
            return suggestions.size();
        else if (groupPos == 1)
            return savedItems.size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPos) {
        // Returns null when neither list was given, because no title was added.
        if (groupTitles != null && groupTitles.size() > 0)
            return groupTitles.get(groupPos);
        return null;
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        Object child = null;
        if (groupPos == 0) {
            if (suggestions != null)
                child = suggestions.get(childPos);
        } else if (groupPos == 1) {
            if (savedItems != null)
                child = savedItems.get(childPos);
        }
        return child;
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        // Child ids repeat across groups; e.g. the first child of each group has id 0, and
        // hasStableIds returns false to match.
        return childPos;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    public class ChildViewHolder {
        ZTextView title;
        ZTextView subtitle;
        ZSeparator divider;

        public ChildViewHolder(View v) {
            title = (ZTextView) v.findViewById(R.id.category_name);
            subtitle = (ZTextView) v.findViewById(R.id.category_subtext);
            divider = (ZSeparator) v.findViewById(R.id.category_divider_bottom);
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout params on the root of country_snippet are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.country_snippet, null);
        }

        ZSectionHeader tv = (ZSectionHeader) convertView.findViewById(R.id.countrylabel);
        tv.setZSectionHeaderTitleText(groupTitles.get(groupPosition));

        // The header is hidden when its group has no children, so an empty list shows neither a
        // header nor rows.
        if ((groupPosition == 0 && suggestions.size() < 1) || (groupPosition == 1 && savedItems.size() < 1)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPos, final int childPos,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // New views store their ChildViewHolder in the tag, and recycled views reuse it without
        // looking up the subviews again.
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(context);
            convertView = inflate.inflate(R.layout.home_category_list, parent, false);

            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        if (groupPos == 0) {
            String tmp = suggestions.get(childPos).getSuggestion();

            holder.subtitle.setText(suggestions.get(childPos).getSubtext());

            if (!TextUtils2.isNullOrBlank(highlight)) {
                String str = String.valueOf(highlight);
                if (!TextUtils2.isNullOrBlank(str) && !TextUtils2.isNullOrBlank(tmp)) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder(tmp);

                    if (str != null && !str.isEmpty() && !str.equals("")) {
                        final String strLowerCase = str.toLowerCase();
                        final String tmpLowerCase = tmp.toLowerCase();
                        // The match is case-insensitive and only the first occurrence is tinted;
                        // e.g. the title "Pizza Place" with highlight "piz" gives idx 0 and end 3,
                        // so "Piz" turns grey.
                        final int idx = tmpLowerCase.indexOf(strLowerCase);
                        final int end = idx + str.length();
                        if (idx != -1) {
                            // A span that falls outside the text throws; the error is logged and
                            // the title is still set, without the tint.
                            try {
                                spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_grey)), idx, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Throwable ex) {
                                CrashReporter.logException(ex);
                            }
                        }
                    }

                    holder.title.setText(spannable);
                } else {
                    holder.title.setText(tmp);
                }
            } else {
                holder.title.setText(tmp);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onSuggestionClick(suggestions.get(childPos), childPos);
                }
            });

            if (suggestions.size() > 0)
                convertView.setVisibility(View.VISIBLE);
            else
                convertView.setVisibility(View.GONE);

        } else if (groupPos == 1) {
            final Restaurant2 row = savedItems.get(childPos);
            holder.title.setText(row.getName());
            // Cleared because a recycled row may still show a suggestion's subtext.
            holder.subtitle.setText("");
            // The tap passes the restaurant id rather than the restaurant object.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onSavedItemClick(row.getId(), childPos);
                }
            });
            if (savedItems.size() > 0)
                convertView.setVisibility(View.VISIBLE);
            else
                convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps are handled only by the OnClickListener set on each
        // child view.
        return false;
    }
}
