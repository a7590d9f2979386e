/*
 * Static helpers that build intents and start screens from an activity or context: a URL viewer,
 * the restaurant page and collection details reached from a search suggestion, the booking details
 * form for a chosen deal slot, and the availability check for the table finder. Each method packs
 * the extras its target reads under fixed string keys and starts the activity at once.
 * openBookingDetails also writes the chosen slot's time into the static booking request and into
 * the passed table finder data before launching, so those objects change as a side effect.
 */
package com.application.zomato.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.application.zomato.app.ZomatoApp;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.Suggestion;
import com.application.zomato.restaurant.RestaurantPage;
import com.google.gson.Gson;
import com.zomato.android.book.activities.AddBookingDetails;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.activities.ZBaseBackActivity;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.slots.SlotManager;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;

public class ActivityLauncher {

    /**
     * Only ActivityNotFoundException is caught, which happens when no installed app handles the
     * parsed URI; it is logged and nothing opens.
     */
    public static void openUrl(String url, Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try {
            activity.startActivity(i);

        } catch (ActivityNotFoundException e) {
            CrashReporter.logException(e);
        }
    }

    public static void openRestaurantPage(Suggestion suggestion, Activity activity) {
        // The restaurant page reads its arguments from the nested "Init" bundle rather than from
        // top-level extras. The order source flag is added, and an analytics event carrying the
        // restaurant id is sent, only when the suggestion asks to open O2.
        Bundle returnBundle = new Bundle();
        returnBundle.putString("Source", "Search Results");
        returnBundle.putString("trigger_identifier", "search_suggestion");
        returnBundle.putInt("res_id", suggestion.getResId());
        if (suggestion.isShouldOpenO2()) {
            AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2SearchResultsRestaurant").setData1(String.valueOf(suggestion.getResId())).build());
            returnBundle.putBoolean(ZomatoApp.orderSourceTag, true);
        }
        Intent restaurant = new Intent(activity, RestaurantPage.class);
        restaurant.putExtra("Init", returnBundle);
        activity.startActivity(restaurant);

    }

    /**
     * Passes the suggestion's entity id as the collection id together with the caller's city id,
     * as top-level extras with no wrapping bundle.
     */
    public static void openCollectionDetails(Suggestion suggestion, Activity activity, int cityId) {
        Intent collection = new Intent(activity, CollectionDetailsActivity.class);
        collection.putExtra("source", "search_suggestion");
        collection.putExtra("id", suggestion.getEntityId());
        collection.putExtra("city_id",cityId);
        activity.startActivity(collection);

    }



    /**
     * Copies the chosen slot into shared booking state and forwards the table finder data to the
     * booking form. When res is null nothing starts, though the display time has already been
     * written into tableFinderData.
     */
    public static void openBookingDetails(Activity activity, DealSlot slot, Restaurant2 res, TableFinderData tableFinderData) {
        tableFinderData.setSelectedDisplayTime(slot.getDisplayTime());
        Intent bookingDetailIntent = new Intent(activity, AddBookingDetails.class);
        if (res != null) {
            // bookingRequest is a static field on ZBaseBackActivity, so this time change is seen
            // by every screen that reads it.
            if (ZBaseBackActivity.bookingRequest != null) {
                ZBaseBackActivity.bookingRequest.setTime(slot.getTime());
            }

            if (tableFinderData != null) {
                tableFinderData.setSelectedTime(slot.getTime());
                // The nested add-booking model gets time, party size and date together, so it
                // matches the slot and date the user picked.
                if (tableFinderData.getAddBooking() != null) {
                    tableFinderData.getAddBooking().setTime(slot.getTime());
                    tableFinderData.getAddBooking().setPartySize(tableFinderData.getPartySize());
                    tableFinderData.getAddBooking().setDate(tableFinderData.getSelectedDate());
                }
            }

            bookingDetailIntent.putExtra("res", res);
            bookingDetailIntent.putExtra("display_time", slot.getDisplayTime());
            bookingDetailIntent.putExtra("isPhoneVerificationRequired", tableFinderData.getIsPhoneVerificationRequired());
            bookingDetailIntent.putExtra("user_details_modifiable", tableFinderData.getUser_details_modifiable());

            // Optional extras are added only when present, so the booking form must treat each of
            // these keys as possibly absent.
            if(tableFinderData.getSourcesList()!=null){
                bookingDetailIntent.putExtra("booking_sources", tableFinderData.getSourcesList());
            }
            if (tableFinderData.getmAvailableDealKey() != null) {
                bookingDetailIntent.putExtra("available_deal", tableFinderData.getmAvailableDealKey());
            }

            if (tableFinderData.getmAvailableDealKey() != null) {
                bookingDetailIntent.putExtra("mapping", tableFinderData.getMapping());
            }

            if (tableFinderData.getListDimmiConditions() != null) {
                bookingDetailIntent.putExtra("conditions", tableFinderData.getListDimmiConditions());
            }
            if (tableFinderData.getDimmiNotes() != null && !tableFinderData.getDimmiNotes().isEmpty()) {
                bookingDetailIntent.putExtra("note_dimmi", tableFinderData.getDimmiNotes());
            }

            if (slot != null && slot.getReqParams() != null) {
                // Request parameters travel as a JSON string built by Gson, so the receiver must
                // parse them back from that string.
                Gson gson = new Gson();
                String req_params_json_string = gson.toJson(slot.getReqParams());
                AppInfo.log("req_params: ", req_params_json_string);
                bookingDetailIntent.putExtra("req_params", req_params_json_string);
            }

            if (tableFinderData != null) {
                // The whole table finder data object is passed with the source tag from_tr, after
                // its time fields were updated above.
                bookingDetailIntent.putExtra("table_finder_data", tableFinderData);
                bookingDetailIntent.putExtra("source", "from_tr");
            }

            activity.startActivity(bookingDetailIntent);
        }

    }

    // Opens the table finder without a specific restaurant (id 0).
    public static void openTableFinder(Context context, Bundle extras){
        // The caller's extras are reused when given, so res, table_finder_data, source and
        // flowName overwrite any entries of the same name the caller put in; the table finder data
        // is built fresh by the SlotManager singleton.
        com.zomato.model.Restaurant2 res = new com.zomato.model.Restaurant2();
        res.setId(0);
        res.setMezzoProvider("DIMMI");
        if(extras == null) {
            extras = new Bundle();
        }
        extras.putSerializable("res",res);
        extras.putSerializable("table_finder_data",SlotManager.getInstance().buildTableFinderData());
        extras.putString("source","Home");
        extras.putString("flowName","tableFinderFlow");
        Intent checkAvailabilityIntent = new Intent(context, CheckAvailabilityActivity.class);
        checkAvailabilityIntent.putExtras(extras);
        context.startActivity(checkAvailabilityIntent);
    }
}
