/*
 * Renders typed search suggestions as rows with a title and subtext, bolding and greying the first
 * case-insensitive match of the search text in each title. It keeps its own reference to the
 * suggestion list, which getCount, getView and clearSuggestions all read. The highlight text is
 * fixed at construction, so each new query needs a new adapter.
 */
package com.application.zomato.search.animation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.Suggestion;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.helpers.StringUtils;

import java.util.ArrayList;

public class SuggestionAdapter extends ArrayAdapter<Suggestion> {

    private ArrayList<Suggestion> suggestions;
    private OnSuggestionClickListener clickListener;
    private Context context;
    private String highlightText;

    public SuggestionAdapter(Context context, OnSuggestionClickListener clickListener, int textViewResourceId, ArrayList<Suggestion> suggestions, String query, ArrayList<Restaurant2> recentSearches) {
        super(context, textViewResourceId, suggestions);
        this.suggestions = suggestions;
        this.context = context;
        this.clickListener = clickListener;
        // Fixed for the adapter's life; the fragment builds a new adapter for each response with
        // the query current at that time.
        this.highlightText = query;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row;
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.home_category_list, parent, false);
        } else {
            row = convertView.findViewById(R.id.category_root);
        }

        TextView text = (TextView) row.findViewById(R.id.category_name);
        TextView subtext = (TextView) row.findViewById(R.id.category_subtext);
        subtext.setVisibility(View.VISIBLE);

        // Resets the row to full width and wrapped height, whichever path produced it.
        AbsListView.LayoutParams lll = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(lll);

        String itemName = suggestions.get(position).getSuggestion();
        subtext.setText(suggestions.get(position).getSubtext());

        // Highlighting happens only when both the search text and the title are non-blank;
        // otherwise the plain title is shown.
        if (!StringUtils.isNullOrBlank(highlightText)) {
            String query = String.valueOf(highlightText);
            if (!StringUtils.isNullOrBlank(query) && !StringUtils.isNullOrBlank(itemName)) {
                SpannableStringBuilder spannableTitle = new SpannableStringBuilder(itemName);

                if (query != null && (!query.isEmpty()) && !query.equals("")) {
                    // The span covers the first match of the search text's length. Example: title
                    // "Pizza Hut" with text "hut" gives start 6 and end 9, so "Hut" is styled. No
                    // match leaves the title plain.
                    int start = (itemName.toLowerCase().indexOf(query.toLowerCase()));
                    int end = start + query.length();
                    try {
                        if (start != -1) {
                            ForegroundColorSpan fcs = new ForegroundColorSpan(this.context.getResources().getColor(
                                    R.color.color_text_grey));
                            spannableTitle.setSpan(fcs, start, end, 0x21);
                            spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0x21);
                        }
                    } catch (Throwable e) {
                        CrashReporter.logException(e);
                    }
                }
                text.setText(spannableTitle);
            } else {
                text.setText(itemName);
            }
        } else {
            text.setText(itemName);
        }

        return row;
    }

    /**
     * Empties the shared suggestion list when it exists; the caller must call notifyDataSetChanged
     * for the view to update.
     */
    public void clearSuggestions() {
        if (suggestions != null) {
            suggestions.clear();
        }
    }

    /**
     * Declares no methods of its own and only narrows the group adapter's click interface for use
     * with this adapter.
     */
    interface OnSuggestionClickListener extends SuggestionsGroupAdapter.GroupClickListener {
    }
}
