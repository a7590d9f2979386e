/*
 * Builds, off the main thread, a list of restaurants to offer the user for reviewing. It fetches
 * recently viewed restaurants and server review suggestions through RequestCache, drops those that
 * are not active, already reviewed, opening soon or temporarily closed, then puts a few recently
 * viewed restaurants from the current city ahead of the suggestions. When fewer than ten results
 * remain, it tops the list up with nearby restaurants that pass the same checks. Subclasses get
 * onLoadStarted before the work and onLoadFinished with the list after it, both on the UI thread.
 */
package com.application.zomato.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Restaurant2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ReviewSuggestionsTask extends AsyncTask<Void, Void, ArrayList<Restaurant2>> {
    /**
     * Collects the output of both phases; it is never reassigned, so onLoadFinished always gets a
     * non-null list, which may be empty.
     */
    ArrayList<Restaurant2> results = new ArrayList<Restaurant2>();
    ZomatoApp app = ZomatoApp.getInstance();
    Context context = app.getApplicationContext();
    /**
     * App, context and city id are captured when the task object is created, not when it runs.
     */
    int cityId = app.cityId;
    ArrayList<Restaurant2> recentlyViewed;
    ArrayList<Restaurant2> suggestions;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onLoadStarted();
    }

    @Override
    protected ArrayList<Restaurant2> doInBackground(Void... nothings) {

        try {

            String suggestionsUrl = ApiClient.getBaseUrl() + "reviewsuggestions.json?city_id=" + cityId;
            suggestionsUrl += NetworkUtils.getLanguageParams();
            String lastViewedRestaurantsUrl = ApiClient.getBaseUrl() + "lastviewedrestaurants.json?";
            lastViewedRestaurantsUrl += NetworkUtils.getLanguageParams();



            // If either fetch or the merge below throws, control jumps to the catch with results
            // holding whatever was added so far, and the nearby top-up still runs.
            recentlyViewed = (ArrayList<Restaurant2>) RequestCache.fetchAndMergeFeed(lastViewedRestaurantsUrl, "RECENTLY_VIEWED_RESTAURANTS", 60 * 60 * 24 * 7);

            suggestions = (ArrayList<Restaurant2>) RequestCache.fetchAndMergeFeed(suggestionsUrl, "REVIEW_SUGGESTIONS", -1);
            
            // Keep only open restaurants that the user has not reviewed yet
            ArrayList<Restaurant2> temp=new ArrayList<Restaurant2>();
            if(recentlyViewed!=null)
            {
                for(Restaurant2 r : recentlyViewed)
                {
                    if(r.getStatusId() != 1 || r.isHasMyReview() || r.isOpeningSoon() || r.isTempClosedFlag())
                    {
                        temp.add(r);
                    }
                }
                // Matches are gathered first and removed after the loop, because removing inside a
                // for-each loop would throw ConcurrentModificationException.
                recentlyViewed.removeAll(temp);
            }
            
            if(suggestions!=null)
            {
                // temp is reused, so it is cleared first to keep the recently viewed matches out
                // of this second removal.
                temp.clear();
                
                for(Restaurant2 r : suggestions)
                {
                    if(r.getStatusId() != 1 || r.isHasMyReview() || r.isOpeningSoon() || r.isTempClosedFlag())
                    {
                        temp.add(r);
                    }
                }
                suggestions.removeAll(temp);
            }
            if (recentlyViewed != null && recentlyViewed.size() > 0) {
                // The number of recently viewed restaurants placed first depends on the suggestion
                // count: with 1 to 4 suggestions the first six recently viewed entries are
                // checked, with 5 or more only the first three, and only those in the current city
                // are taken. For example, 3 suggestions and 8 recently viewed restaurants in this
                // city give 6 recent entries followed by the suggestions left after removing
                // duplicates.
                if (suggestions != null && suggestions.size() >= 1) {
                    if (suggestions != null && suggestions.size() < 5) {
                        outer:
                        for (int i = 0; i < 6; i++) {
                            if (i < recentlyViewed.size()) {
                                if (recentlyViewed.get(i).getCityId() == cityId && recentlyViewed.get(i).isHasMyReview() == false) {
                                    Restaurant2 res = recentlyViewed.get(i);
                                    res.setTypeOfSuggestion("recentlyViewed");
                                    res.setSuggestionReason(ResourceUtils.getString4(R.string.recently_viewed));
                                    results.add(res);
                                    inner:
                                    for (Restaurant2 suggestion : suggestions) {
                                        if (suggestion.getId() == res.getId()) {
                                            // break follows the removal at once, so the for-each
                                            // loop never steps over the changed list; only the
                                            // first suggestion with the same id is removed.
                                            suggestions.remove(suggestion);
                                            break;
                                        } else
                                            continue inner;
                                    }
                                    continue outer;
                                } else
                                    continue outer;
                            } else {
                                break outer;
                            }
                        }
                        // The remaining suggestions follow the recently viewed entries in the
                        // order the feed gave them.
                        results.addAll(suggestions);
                    } else if (suggestions != null && suggestions.size() >= 5) {
                        outer:
                        for (int i = 0; i < 3; i++) {
                            if (i < recentlyViewed.size()) {
                                if (recentlyViewed.get(i).getCityId() == cityId && recentlyViewed.get(i).isHasMyReview() == false) {
                                    // Drop the duplicate entry from the suggestions
                                    Restaurant2 res = recentlyViewed.get(i);
                                    res.setTypeOfSuggestion("recentlyViewed");
                                    res.setSuggestionReason(ResourceUtils.getString4(R.string.recently_viewed));
                                    results.add(res);
                                    inner:
                                    for (Restaurant2 suggestion : suggestions) {
                                        if (suggestion.getId() == res.getId()) {
                                            suggestions.remove(suggestion);
                                            break;
                                        } else
                                            continue inner;
                                    }
                                    continue outer;
                                } else
                                    continue outer;
                            } else {
                                break outer;
                            }
                        }
                        results.addAll(suggestions);
                    }
                } else {
                    // With no suggestions left, every recently viewed restaurant in the current
                    // city is used, with no six or three cap.
                    for (Restaurant2 res2 : recentlyViewed) {
                        if (res2.getCityId() == cityId && res2.isHasMyReview() == false) {
                            res2.setTypeOfSuggestion("recentlyViewed");
                            res2.setSuggestionReason(ResourceUtils.getString4(R.string.recently_viewed));
                            results.add(res2);
                        }
                    }
                }
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        if (results.isEmpty() || results.size() < 10) {
            List<Restaurant2> temp = new ArrayList<Restaurant2>();
            try {
                // Asks for restaurants within radius 700 of the app's current coordinates in the
                // current city, cached under the same key as the review suggestions.
                String nearbyUrl = ApiClient.getBaseUrl() + "search.json/nearbycompact?lat=" + app.latitude + "&lon=" + app.longitude + "&near=true" + "&city_id=" + cityId + "&radius=" +     700 + "&required_for=review";
                nearbyUrl += NetworkUtils.getLanguageParams();
                temp = (ArrayList<Restaurant2>) RequestCache.fetchAndMergeFeed(nearbyUrl, "REVIEW_SUGGESTIONS", 60 * 60 * 24);
                ZomatoHelper.logInfo("CheckIn", temp.size() + ".");
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            if (temp != null) {
                for (Restaurant2 r : temp) {
                    // Valid entries not already listed are always added, so the list can exceed 10;
                    // the size limit only stops the loop on an invalid entry.
                    if (containsId(r)) {
                        continue;
                    }
                    // Applies the same status, review, opening-soon and temporary-closure checks
                    // as the filtering above.
                    if (r.getStatusId() == 1 && r.isHasMyReview() == false && r.isOpeningSoon() == false && r.isTempClosedFlag() == false) {
                        results.add(r);
                    } else if (results.size() >= 10) {
                        break;
                    }
                }
            }
        }

        return results;


    }

    /**
     * Compares by id, so a nearby restaurant already listed as recently viewed or suggested is
     * skipped; each call scans the whole results list.
     */
    private boolean containsId(Restaurant2 r) {
        for (Restaurant2 existing : results) {
            if (existing.getId() == r.getId()) {
                return true;
            }
        }
        return false;
    }

    protected abstract void onLoadFinished(ArrayList<Restaurant2> results);

    protected abstract void onLoadStarted();

    @Override
    protected void onPostExecute(ArrayList<Restaurant2> results) {
        super.onPostExecute(results);
        onLoadFinished(results);
    }

}
