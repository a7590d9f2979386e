/*
 * Supplies the rows of a country picker list by loading countries from CountryHelper and sorting
 * them by name without regard to case. A tapped country is reported through an ActionCallback.
 * Searching goes through a lazily created CountryFilter that matches name prefixes against the
 * full list and swaps the displayed list when results are published.
 */
package com.zomato.android.book.verification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.zomato.android.book.BookResourceIds;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.data.country.Country;
import com.zomato.ui.android.Helpers.CountryHelper;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryListAdapter extends BaseAdapter implements Filterable {


    /**
     * These are the rows currently shown, which filter results replace, while allCountries keeps
     * the full sorted list as the source for each new search.
     */
    private ArrayList<Country> countries;
    private ArrayList<Country> allCountries;
    private Context context;
    private ActionCallback countrySelectListener;
    private CountryFilter filter;

    public CountryListAdapter(Context context, ActionCallback callback) {
        this.context = context;
        this.countries = new ArrayList<>(CountryHelper.getCountries(context));
        // Both fields point to the same list here, so the sort below also orders allCountries.
        this.allCountries = countries;
        this.countrySelectListener = callback;
        Collections.sort(countries, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareNames((Country) o1, (Country) o2);
            }

            public int compareNames(Country o1, Country o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CountryViewHolder holder;
        if (convertView == null) {
            holder = new CountryViewHolder();
            convertView = LayoutInflater.from(context).inflate(BookResourceIds.LayoutRes.country_list_item, parent, false);
            holder.flagView = (ZImageView) convertView.findViewById(BookResourceIds.Ids.iv_flag);
            holder.nameView = (ZTextView) convertView.findViewById(BookResourceIds.Ids.tv_country_name);
            holder.codeView = (ZTextView) convertView.findViewById(BookResourceIds.Ids.tv_country_code);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }
        holder.flagView.setImageDrawable(countries.get(position).getFlag());
        holder.nameView.setText(countries.get(position).getName());
        holder.codeView.setText(String.valueOf(countries.get(position).getIsdCode()));
        // The listener is set again on each bind, including on recycled views, so a click uses
        // this call's position within the list shown now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countrySelectListener.call(countries.get(position));
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new CountryFilter();
        return filter;
    }

    private class CountryViewHolder {
        ZImageView flagView;
        ZTextView nameView;
        ZTextView codeView;
    }


    private class CountryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query restores the full list, for example after the search box is
            // cleared.
            if (constraint == null || constraint.length() == 0) {
                results.values = allCountries;
                results.count = allCountries.size();
            } else {
                List<Country> filteredCountries = new ArrayList<>();
                for (Country country : allCountries) {
                    // Matching is a case-insensitive prefix test on the name. For example, the
                    // query "in" upper-cases to "IN", which keeps "India" but not "Spain", whose
                    // name contains but does not start with it.
                    if (country.getName().toUpperCase().startsWith(constraint.toString().toUpperCase()))
                        filteredCountries.add(country);
                }
                results.values = filteredCountries;
                results.count = filteredCountries.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // When nothing matches, countries keeps its previous contents and the adapter only
            // signals invalidation, so the shown list is not replaced by an empty one.
            if (results.count == 0)
                notifyDataSetInvalidated();
            else {
                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread, so the displayed list is swapped only here on the UI side.
                countries = (ArrayList<Country>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
