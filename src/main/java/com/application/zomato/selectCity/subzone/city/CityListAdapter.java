/*
 * Drives an expandable list of recently searched locations on the city selection screen. The
 * context serves as the click listener and, when rows are drawn, as the SelectCity screen that
 * supplies the current search text. One "recently searched" group is created only when there are
 * items. Each child row shows the entity name with the search text highlighted, shows a dot when
 * the row matches the app's selected entity, and has a click handler that reports the city, the
 * entity and a suggestion built from them.
 */
package com.application.zomato.selectCity.subzone.city;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.LocationEntity;
import com.application.zomato.data.LocationSuggestion;
import com.application.zomato.selectCity.SelectCity;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;

import java.util.ArrayList;

public class CityListAdapter extends BaseExpandableListAdapter {
    ArrayList<String> groupTitles = new ArrayList<String>();
    private ArrayList<LocationSuggestion> items = new ArrayList<LocationSuggestion>();
    ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
    private ArrayList<com.application.zomato.selectCity.model.CityInfo> groups;

    Context context;
    LayoutInflater inflater;
    public OnCityClickListener listener;

    public static interface OnCityClickListener {
        void onCityClick(LocationSuggestion selLocationSuggestion, LocationEntity entity, CityInfo selCityInfo);
    }

    /**
     * The context must implement OnCityClickListener, or the cast throws ClassCastException here.
     * A null items list keeps the empty default, so later size checks still work.
     */
    public CityListAdapter(ArrayList<LocationSuggestion> items, Context context, boolean fromCityListActivity) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }

        if (inflater == null && context != null) {
            inflater = LayoutInflater.from(context);
        }
        if (listener == null) {
            listener = (OnCityClickListener) context;
        }

        // The group count follows groupTitles, so an empty suggestion list yields no groups and
        // nothing is shown.
        if (groupTitles.size() == 0 && this.items.size() > 0) {
            groupTitles.add(context.getResources().getString(R.string.recently_searched));
        }
        buildGroups();
    }

    /**
     * Groups suggestions by country id in first-seen order and skips entries whose city is null.
     * For example, items whose cities belong to countries 1, 2 and 1 give two groups: country 1
     * holding items 0 and 2, and country 2 holding item 1. Every city, null ones included, is also
     * appended to cities, so positions there line up with items.
     */
    private void buildGroups() {
        ArrayList<LocationEntity> allSuggestions = new ArrayList<LocationEntity>();
        for (LocationSuggestion locationSuggestion : items) {
            CityInfo city = locationSuggestion.getCity();
            LocationEntity suggestion = locationSuggestion.getSuggestion();

            cities.add(city);
            allSuggestions.add(suggestion);
        }

        groups = new ArrayList<com.application.zomato.selectCity.model.CityInfo>();
        for (int pos = 0; pos < items.size(); pos++) {
            CityInfo city = cities.get(pos);

            if (city != null) {
                int cid = city.getCountryId();

                boolean added = false;
                // try to find a group
                for (com.application.zomato.selectCity.model.CityInfo cityInfo : groups) {
                    if (cityInfo.getId() == cid) {
                        cityInfo.getAreas().add(city);
                        cityInfo.getItems().add(allSuggestions.get(pos));
                        added = true;
                        break;
                    }
                }

                if (!added) {
                    // didn't find it, so need a new group for this
                    com.application.zomato.selectCity.model.CityInfo cityInfo = new com.application.zomato.selectCity.model.CityInfo();
                    cityInfo.setId(city.getCountryId());
                    cityInfo.setName(city.getCountryName());
                    cityInfo.getAreas().add(city);
                    cityInfo.getItems().add(allSuggestions.get(pos));
                    groups.add(cityInfo);
                }
            }
        }
    }

    /**
     * Cached on each inflated child row through setTag, so rebinding a row skips the findViewById
     * lookups.
     */
    public class CityViewHolder {

        TextView nameView;

        ZSeparator separatorView;

        public CityViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.city_name);
            separatorView = (ZSeparator) view.findViewById(R.id.city_separator);
        }
    }

    public class CityTag {
    }

    // ------------------------------------------
    // overrides for BaseExpandableListAdapter
    // ------------------------------------------

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    /**
     * Every group reports all items as its children, which fits the at most one group the
     * constructor creates.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupTitles != null && groupTitles.size() > 0) {
            return groupTitles.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they do not stay stable when the list changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses convertView when one is given. A new header is inflated without a parent, so the
     * layout parameters of its XML root are not applied.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.country_snippet, null);
        }

        ZSectionHeader zSectionHeader = (ZSectionHeader) convertView.findViewById(R.id.countrylabel);

        zSectionHeader.setZSectionHeaderTitleText(groupTitles.get(groupPosition));

        if (groupPosition == 0 && groupPosition > 0 && items.size() < 1) {
            zSectionHeader.setVisibility(View.GONE);
        } else {
            zSectionHeader.setVisibility(View.VISIBLE);
        }

        // Only headers after the first get a bottom separator.
        if (groupPosition != 0) {
            zSectionHeader.setZSectionHeaderSeparatorType(ZSectionHeader.SeparatorType.BOTTOM);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The first step copies the row's city and entity into finals for the click listener and
        // pairs them in a new LocationSuggestion. Any failure is logged and convertView is
        // returned unmodified.
        final CityInfo city;
        final LocationEntity entity;
        final LocationSuggestion suggestion;
        View snippet;

        try {
            city = items.get(childPosition).getCity();
            entity = items.get(childPosition).getSuggestion();
            suggestion = new LocationSuggestion();
            suggestion.setCity(city);
            suggestion.setSuggestion(entity);

            snippet = convertView;
            // views tagged with CityTag are not reused
            if (snippet != null && snippet.getTag() instanceof CityTag) {
                snippet = null;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            return convertView;
        }

        try {
            CityViewHolder cityViewHolder = null;

            if (snippet == null) {
                snippet = inflater.inflate(R.layout.select_city_list_snippet, parent, false);
                cityViewHolder = new CityViewHolder(snippet);
                snippet.setTag(cityViewHolder);
            } else {
                if (snippet.getTag() instanceof CityViewHolder) {
                    cityViewHolder = (CityViewHolder) snippet.getTag();
                }
            }

            String entityName = entity.getEntityName();
            // Appending "" turns the CharSequence from the SelectCity screen into a String. The
            // cast requires the context to be that screen.
            String strToHighlight = (((SelectCity) context).getSearchText()) + "";

            if (!TextUtils2.isNullOrBlank(strToHighlight) && !TextUtils2.isNullOrBlank(entityName)) {
                SpannableStringBuilder sb = new SpannableStringBuilder(entityName);

                if (strToHighlight != null && !strToHighlight.isEmpty() && !strToHighlight.equals("")) {
                    String lowercaseName = entityName.toLowerCase();
                    String highliterText = strToHighlight.toLowerCase();
                    // Matching is case-insensitive and uses the first occurrence only. For
                    // example, the name "New Delhi" with the search "del" gives startIndex 4 and
                    // endIndex 7, so "Del" is drawn grey and bold.
                    int startIndex = lowercaseName.indexOf(highliterText);
                    int endIndex = startIndex + strToHighlight.length();
                    if (startIndex != -1) {
                        try {
                            //Span to set text color to grey
                            ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_grey));
                            sb.setSpan(fcs, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            //make them also bold
                            sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Throwable throwable) {
                            CrashReporter.logException(throwable);
                        }
                    }
                }
                cityViewHolder.nameView.setText(sb);
            } else {
                cityViewHolder.nameView.setText(entityName);
            }

            // The dot marks the row whose id and type both equal those of the app's currently
            // selected entity.
            ZomatoApp zomatoApp = ZomatoApp.getInstance();
            String presEntityType = zomatoApp.getSelectedEntity().getEntityType();
            long presEntityID = zomatoApp.getSelectedEntity().getEntityId();
            LocationEntity selectedEntity = entity;
            String selEntityType = selectedEntity.getEntityType();
            if ((presEntityID == selectedEntity.getEntityId() && presEntityType.equals(selEntityType))) {
                snippet.findViewById(R.id.city_selected_dot).setVisibility(View.VISIBLE);
            } else {
                snippet.findViewById(R.id.city_selected_dot).setVisibility(View.GONE);
            }

            // Taps reach the caller only through this row listener. isChildSelectable returns
            // false, so the list itself does not report child clicks.
            snippet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCityClick(suggestion, entity, city);
                    }
                }
            });

            // The last child of the group hides its separator, so no line sits under the final
            // row.
            if (isLastChild) {
                cityViewHolder.separatorView.setVisibility(View.GONE);
            } else {
                cityViewHolder.separatorView.setVisibility(View.VISIBLE);
            }

            return snippet;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // Reached only when the second step throws. The exception is logged and whatever snippet
        // has been prepared so far is returned.
        return snippet;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
