package com.zomato.android.book.uber;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.android.book.network.StreamFetcher;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Fetches the ride estimates between two points from the API's uber/estimates and hands the list
 * of rides to the listener, or fails it when there is none.
 */
public class UberRideFetcher {

    private final LatLng start;
    private final LatLng end;
    /**
     * Must be set before start(), since onPreExecute calls it first.
     */
    private ResultCallback2 listener;

    public UberRideFetcher(Context context, LatLng start, LatLng end) {
        this.start = start;
        this.end = end;
    }

    public void setListener(ResultCallback2 listener) {
        this.listener = listener;
    }

    /**
     * Each call starts a new task, so overlapping calls can report out of order.
     */
    public void start() {
        new EstimatesTask().execute();
    }

    static class Estimates {
        @Expose
        @SerializedName("prices")
        ArrayList<UberRide> rides;
    }

    private class EstimatesTask extends AsyncTask<Void, Void, ArrayList<UberRide>> {

        @Override
        protected void onPreExecute() {
            listener.onStart();
        }

        @Override
        protected ArrayList<UberRide> doInBackground(Void... voids) {
            // Coordinates go in as Double.toString, for example 12.9716.
            String url = ApiClient.getBaseUrl() + "uber/estimates?start_latitude=" + start.latitude + "&start_longitude=" + start.longitude
                    + "&end_latitude=" + end.latitude + "&end_longitude=" + end.longitude;
            try {
                InputStream in = StreamFetcher.fetchStream(url);
                if (in != null) {
                    // Gson returns null for an empty body, which reaches the listener as a
                    // failure.
                    Estimates estimates = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                            .fromJson(new InputStreamReader(in), Estimates.class);
                    in.close();
                    // A reply without "prices" gives null rides and fails. An empty array still
                    // counts as a success.
                    return estimates == null ? null : estimates.rides;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<UberRide> rides) {
            // Runs on the main thread. Null here covers network errors, parse errors and a missing
            // list alike.
            if (rides == null) {
                listener.onFailure();
            } else {
                listener.onSuccess(rides);
            }
        }
    }
}
