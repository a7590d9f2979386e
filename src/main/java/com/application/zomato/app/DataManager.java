/*
 * A process-wide holder for two cities' data, the selected city and the current city: search tags
 * and city settings. Each is fetched off the main thread by AsyncTasks on the thread pool
 * executor. A tag fetch first hands cached tags to registered listeners, then fetches fresh tags
 * in the background, caches them, drops unselectable items and passes them to listeners on the
 * main thread. City settings take two steps: a cached copy is published first, then a fresh fetch
 * replaces it when it succeeds. A boolean flag, sent as a string through task parameters, routes
 * each result to the selected-city or current-city fields.
 */
package com.application.zomato.app;

import android.os.AsyncTask;

import com.application.zomato.app.listeners.CollectionListener;
import com.application.zomato.data.FilterConfig;
import com.application.zomato.data.SearchFilters;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.models.search.ItemModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

/**
 * Single instance
 */
public class DataManager
{
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static DataManager instance;

    SearchFilters selectedCitySettings;
    SearchFilters currentCitySettings;

    /**
     * Assigned in doInBackground on a worker thread and nulled by the fetch methods before each
     * request. They are then filtered and delivered in onPostExecute on the main thread.
     */
    ArrayList<ItemModel> currentCityTags;
    ArrayList<ItemModel> selectedCityTags;

    /**
     * Created lazily by addListener. They stay null until the first listener for that city is
     * added.
     */
    ArrayList<CollectionListener> selectedCityListeners;
    ArrayList<CollectionListener> currentCityListeners;

    /**
     * Returns a static instance of the data manager
     * @return DataManager
     */
    public static DataManager getInstance()
    {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads from each creating one.
        if (instance == null)
        {
            synchronized (DataManager.class)
            {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }

        return instance;
    }

    //region Search tags
    public void fetchSelectedCitySearchTags(int selectedCityId, int currentCityId, String searchQueryParams)
    {
        // If the background fetch throws before assigning, this field stays null and onPostExecute
        // notifies nobody.
        selectedCityTags = null;
        ZomatoHelper.logInfo("searchTags", "Fetching selected city search tags");
        fetchSearchTags(selectedCityId, currentCityId, searchQueryParams, true);
    }

    public void fetchCurrentCitySearchTags(int selectedCityId, int currentCityId, String searchQueryParams)
    {
        currentCityTags = null;
        ZomatoHelper.logInfo("searchTags", "Fetching current city search tags");
        fetchSearchTags(selectedCityId, currentCityId, searchQueryParams, false);
    }

    public void fetchSearchTags(int selectedCityId, int currentCityId, String searchQueryParams, boolean isForSelectedCity)
    {
        String postUrl = buildSearchTagsUrl(selectedCityId, currentCityId, searchQueryParams);
        try {
            // The task constructor delivers cached tags on this calling thread before execution
            // starts. Any throwable, such as a rejected execution, is only logged.
            new SearchTagsTask(postUrl, isForSelectedCity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    private String buildSearchTagsUrl(int selectedCityId, int currentCityId, String searchQueryParams)
    {
        String baseUrl = ApiClient.getBaseUrl();

        // Example: base + "get_search_tokens.json?city_id=5&browser_id=7" followed by
        // searchQueryParams. The params are appended with no separator, so the caller supplies any
        // leading "&".
        return baseUrl + "get_search_tokens.json?city_id=" + selectedCityId +
                "&browser_id=" + currentCityId +
                searchQueryParams;
    }

    /**
     * Adds a listener for when a new item is added to the collection
     */
    public void addListener(CollectionListener listener, boolean selectedCity)
    {
        // Not synchronized and with no duplicate check. A listener added twice is notified twice.
        if (selectedCity)
        {
            if (selectedCityListeners == null) {
                selectedCityListeners = new ArrayList<CollectionListener>();
            }

            selectedCityListeners.add(listener);
        }
        else
        {
            if (currentCityListeners == null) {
                currentCityListeners = new ArrayList<CollectionListener>();
            }

            currentCityListeners.add(listener);
        }
    }

    /**
     * Removes a specified collection listener from the list of subscribed listeners
     */
    public void removeListener(CollectionListener listener, boolean selectedCity)
    {
        // ArrayList.remove drops only the first matching entry. The lock is the same list object
        // the tag tasks hold while notifying.
        if (selectedCity) {
            synchronized (selectedCityListeners) {
                selectedCityListeners.remove(listener);
            }
        } else {
            synchronized (currentCityListeners) {
                currentCityListeners.remove(listener);
            }
        }
    }


    /**
     * Fetches a specified city's settings. If the city settings are already
     * cached this data will be returned first
     */
    public void fetchCitySettings(int cityId, String logCall)
    {
        // Passing false routes the result to the current city settings.
        fetchCitySettingsWithFlag(cityId, logCall, false);
    }

    /**
     * Fetches a specified city's settings. If it is the selected city, flag selectedCity = true
     */
    public void fetchCitySettingsWithFlag(int cityId, String logCall, boolean selectedCity)
    {
        ZomatoHelper.logInfo("nearby", "Data manager get city settings called");
        try {
            // Parameters travel as strings in the fixed order id, logCall, flag;
            // FetchCitySettingsTask reads them by index.
            new FetchCitySettingsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    Integer.toString(cityId), logCall, Boolean.toString(selectedCity));
        }
        catch (RejectedExecutionException e) {
            CrashReporter.logException(e);
        }
        catch (NumberFormatException nfe) {
            CrashReporter.logException(nfe);
        } 
    }    

    private class SearchTagsTask extends AsyncTask<Void, Void, Boolean>
    {
        private String url;
        private boolean selectedCity;

        private SearchTagsTask(String postUrl, boolean isSelectedCity)
        {
            this.url = postUrl;
            this.selectedCity = isSelectedCity;

            // Runs in the constructor, before execute, so listeners get the cached tags before the
            // fresh ones.
            loadCachedTags(postUrl);
        }
        
        protected Boolean doInBackground(Void... args) {
            try {
                if (selectedCity) {
                    // Written straight onto the outer field from the worker thread. Only a
                    // non-empty list is cached and counted as success.
                    DataManager.this.selectedCityTags = (ArrayList<ItemModel>) RequestCache.fetchFresh(url, "tags", 86400);

                    if (DataManager.this.selectedCityTags != null && DataManager.this.selectedCityTags.size() > 0) {
                        RequestCache.storeInCache(url, DataManager.this.selectedCityTags, "tags", 86400);
                        return true;
                    }
                } else {
                    DataManager.this.currentCityTags = (ArrayList<ItemModel>) RequestCache.fetchFresh(url, "tags", 86400);

                    if (DataManager.this.currentCityTags != null && DataManager.this.currentCityTags.size() > 0) {
                        RequestCache.storeInCache(url, DataManager.this.currentCityTags, "tags", 86400);
                        return true;
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            // False covers null, empty and failed fetches. onPostExecute ignores this value and
            // reads the fields instead.
            return false;
        }
        
        /**
         * Loads the cached search tags and sends them to the listeners
         */
        private void loadCachedTags(String url)
        {
            //Get the cached result
            ArrayList<ItemModel> items = (ArrayList<ItemModel>) RequestCache.getCached(url, "tags");
            if (items != null)
            {
                //Remove any unselectable items
                Iterator<ItemModel> iterator = items.iterator();
                ItemModel myObject;
                // Removal goes through the iterator, so the list can be changed while it is
                // walked. Null entries are kept.
                while (iterator.hasNext())
                {
                    myObject = iterator.next();
                    if (myObject != null && !myObject.isSelectable()) {
                        iterator.remove();
                    }
                }

                //Send the new data
                if (selectedCity) {
                    if (selectedCityListeners != null) {
                        // Notified while holding the list lock, so removeListener waits until
                        // delivery ends.
                        synchronized (selectedCityListeners) {
                            for (CollectionListener listener : selectedCityListeners) {
                                listener.onItemsAdded(items);
                            }
                        }
                    }
                } else {
                    if (currentCityListeners != null) {
                        synchronized (currentCityListeners) {
                            for (CollectionListener listener : currentCityListeners) {
                                listener.onItemsAdded(items);
                            }
                        }
                    }
                }
            }
        }
        
        protected void onPostExecute(Boolean result)
        {
            // Runs on the main thread. A fresh list that is empty but non-null is still filtered
            // and passed to listeners.
            super.onPostExecute(result);
            
            //If selected city
            if (selectedCity) {
                if (selectedCityTags != null) {
                    //Remove any unselectable items
                    Iterator<ItemModel> iterator = selectedCityTags.iterator();
                    ItemModel myObject;
                    while (iterator.hasNext())
                    {
                        myObject = iterator.next();
                        if (myObject != null && !myObject.isSelectable()) {
                            iterator.remove();
                        }
                    }

                    if (selectedCityListeners != null) {
                        synchronized (selectedCityListeners) {
                            for (CollectionListener listener : selectedCityListeners) {
                                // Fresh tags go out through onItemsRemoved, while cached tags go
                                // out through onItemsAdded.
                                listener.onItemsRemoved(selectedCityTags);
                            }
                        }
                    }
                }
            }
            else
            {
                if (currentCityTags != null)
                {
                    //Remove any unselectable items
                    Iterator<ItemModel> iterator = currentCityTags.iterator();
                    ItemModel myObject;
                    while (iterator.hasNext())
                    {
                        myObject = iterator.next();
                        if (myObject != null && !myObject.isSelectable()) {
                            iterator.remove();
                        }
                    }

                    if (currentCityListeners != null) {
                        synchronized (currentCityListeners) {
                            for (CollectionListener listener : currentCityListeners) {
                                listener.onItemsRemoved(currentCityTags);
                            }
                        }
                    }
                }
            }
        }

    };
    //endregion

    //region City Settings
    public SearchFilters getCurrentCitySettings()
    {
        return currentCitySettings;
    }

    public SearchFilters getSelectedCitySettings()
    {
        return selectedCitySettings;
    }

    /** The filters of the selected city, for searches not made at the current location. */
    public FilterConfig getSearchFilterConfig()
    {
        return selectedCitySettings;
    }

    /** The filters of the city the user is in, for nearby searches. */
    public FilterConfig getNearbyFilterConfig()
    {
        return currentCitySettings;
    }

    /**
     * Only starts the selected-city tag fetch; the current-city id is used just for the URL.
     */
    public void loadCityData(int selectedCityId, int currentCityId, String searchQueryParams)
    {
        fetchSelectedCitySearchTags(selectedCityId, currentCityId, searchQueryParams);
    }

    /**
     * Only starts the city settings chain for the given id; no tag request is made here.
     */
    public void loadSearchTags(int cityId, String logCall, boolean selectedCity)
    {
        fetchCitySettingsWithFlag(cityId, logCall, selectedCity);
    }

    /**
     * Reads only the cached settings, then starts CachedCitySettingsTask for a fresh copy.
     */
    private class FetchCitySettingsTask extends AsyncTask<String, Boolean, SearchFilters>
    {
        SearchFilters result = null;
        private String settingsUrl;
        String cityId;
        private String selected = null;
        private String logCall;


        @Override
        protected SearchFilters doInBackground(String... parms)
        {
            ZomatoHelper.logInfo("nearby", "Data manager get city settings do in bg");

            try
            {
                // The indexes match the order used in fetchCitySettingsWithFlag.
                cityId = parms[0];
                logCall = parms[1];
                selected = parms[2];
                ZomatoHelper.logInfo( "nearby","Data manager get city settings do in bg " + cityId +  logCall);
                // Example: base + "get_city_settings.json?city_id=12" followed by logCall.
                settingsUrl = ApiClient.getBaseUrl() + "get_city_settings.json?city_id=" + cityId + logCall;
                // A cache miss leaves result null, and that null is still published in
                // onPostExecute.
                result = (SearchFilters) RequestCache.getCached(settingsUrl, "city_settings");
            }
            catch (Exception e) {
                CrashReporter.logException(e);
            }
            return result;
        }

        protected void onPostExecute(SearchFilters citySettings)
        {            
            //Dispatch the results
            if (selected.equals("true"))
            {
                selectedCitySettings = result;
            }
            else
            {
                currentCitySettings = result;
            }

            //Download the up to date version
            try {
                // Reuses the same URL, id and flag, so the fresh result lands in the same field
                // that was just set.
                new CachedCitySettingsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, settingsUrl, cityId, selected);
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }
        }
    }

    private class CachedCitySettingsTask extends AsyncTask<String, Boolean, SearchFilters>
    {
        SearchFilters result = null;
        private String selected = null;


        @Override
        protected SearchFilters doInBackground(String... parms)
        {
            return loadCachedCitySettings(parms);
        }

        /**
         * Fetches fresh city settings and stores them in the cache
         */
        protected SearchFilters loadCachedCitySettings(String[] parms)
        {
            try
            {
                String settingsUrl = parms[0];
                // A non-numeric id throws here and is logged. result then stays null and nothing
                // is published.
                int cityId = Integer.parseInt(parms[1]);

                selected = parms[2];
                result = (SearchFilters) RequestCache.fetchFresh(settingsUrl, "city_settings", 86400 );

                if (result != null)
                {
                    // Stamps the id onto the fetched object before it is cached and published.
                    result.setCityId(cityId);

                    //Store the results in the cache
                    RequestCache.storeInCache(settingsUrl, result, "city_settings", 86400);
                }
            }
            catch (Exception e) {
                CrashReporter.logException(e);
            }

            return result;
        }

        protected void onPostExecute(SearchFilters citySettings)
        {
            // A failed or empty fetch leaves the settings already published in place.
            if (result != null) {
                storeCitySettings(result);
            }
        }

        protected void storeCitySettings(SearchFilters result)
        {
            // Any value other than "true" routes the settings to the current city.
            if (selected != null)
            {
                if (selected.equals("true"))
                {
                    selectedCitySettings = result;
                }
                else
                {
                    currentCitySettings = result;
                }
            }
        }
    }
    //endregion
}
