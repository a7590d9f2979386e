/*
 * Loads one page of previously uploaded photos for a restaurant in the background and reports the
 * outcome through three subclass hooks. startLoad sets the restaurant id, page start and page size
 * before running on the thread pool. onLoadStarted fires on the main thread first. The page is
 * then read through RequestCache with a one-day window. onFetchResult calls onFetchSucceeded with
 * the gallery, or onFetchFailed, passing the same start and count.
 */
package com.application.zomato.upload.reviews;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.data.PhotoGallery;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

public abstract class UploadedPhotosTask extends AsyncTask<Void, Void, Boolean> {
    private Context cont;
    private int resId = 0;
    private int start = 0;
    private int count = 15;
    /**
     * This starts as an empty gallery but is replaced by the fetch, which may leave it null.
     */
    private PhotoGallery response = new PhotoGallery();
    public UploadedPhotosTask() {
    }

    public void startLoad(Context cont, int resId, int start, int count){
        this.resId = resId;
        this.cont = cont;
        this.start = start;
        this.count = count;
        // An AsyncTask can execute only once, so each page load needs a new instance.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute(){
        onLoadStarted(start, count);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // cached for one day
            response = (PhotoGallery) RequestCache.fetchFresh(ApiClient.getBaseUrl() +
                    "previouslyuploadedphotos.json?" +
                    "res_id=" + resId + "&start=" + String.valueOf(start) + "&count=" + String.valueOf(count) +
                    NetworkUtils.getLanguageParams(), "UPLOADED_PHOTOS", 86400);
        } catch (Throwable ignore) {
            CrashReporter.logException(ignore);
            return false;
        }
        // Success needs both a gallery and a non-null photo list. A thrown error or a null result
        // counts as failure.
        return response != null && response.getPhotos() != null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onFetchResult(result);
    }

    /**
     * result is never null here, because every path of doInBackground returns true or false.
     */
    protected void onFetchResult(Boolean result){
        if(result){
            onFetchSucceeded(response, start, count);
        }else{
            onFetchFailed(start, count);
        }
    }

    protected abstract void onLoadStarted(int start, int count);
    protected abstract void onFetchSucceeded(PhotoGallery data, int start, int count);
    protected abstract void onFetchFailed(int start, int count);
}
