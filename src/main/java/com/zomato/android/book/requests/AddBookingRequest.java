/*
 * Holds the fields of a table booking and submits them on a background AsyncTask. The fields are
 * posted as a form to the base URL plus "medio?" or "zmezzo?", depending on the medio flag. The
 * reply is parsed into an AddBookingResponse and delivered on the main thread through the listener
 * inherited from BaseRequest. The listener must be set before submit: the start callback is
 * skipped when it is null, but the result callbacks are called on it without a check.
 */
package com.zomato.android.book.requests;

import android.os.AsyncTask;
import androidx.annotation.Nullable;

import okhttp3.FormBody;

import com.zomato.android.book.models.AddBookingResponse;
import com.zomato.android.book.network.HttpFetcher;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.application.ApplicationHolder;

import java.io.InputStream;
import java.io.Serializable;

public class AddBookingRequest extends BaseRequest implements Serializable {

    private String resId;
    /**
     * Selects which endpoint the booking is posted to; false sends it to zmezzo.
     */
    private boolean medio = false;
    private String partySize;
    private String time;
    private String date;
    private int isBirthday;
    private int isAnniversary;
    private int isFirstTime;
    private String notes;
    private String firstName;
    private String lastName;
    private String isoCode;
    private int countryId;
    private String email;
    private String phone;
    private String sessionId = "";
    private String reqParams = "";
    private String mappingKey = "";
    private String mappingValue = "";
    private String dealKey;
    /**
     * Sent as "-1" unless setSourceId is called.
     */
    private int sourceId = -1;

    /**
     * Starts every string field that is posted unconditionally as empty rather than null. dealKey
     * is the only string left null, which is why it is checked before being added. A setter can
     * still store null.
     */
    public AddBookingRequest(){
        partySize = "";
        time = "";
        date = "";
        notes = "";
        firstName = "";
        lastName = "";
        isoCode = "";
        resId = "";
        sessionId = "";
        reqParams = "";
        email = "";
        phone = "";
        mappingKey = "";
        mappingValue = "";
    }

    /**
     * Each call starts a new task that is not kept, so nothing here can cancel it, and two calls
     * send the booking twice.
     */
    public void submit() {
        new AddBookingTask().execute();
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public boolean getMedio() {
        return medio;
    }

    public void setMedio(boolean medio) {
        this.medio = medio;
    }

    public String getPartySize() {
        return partySize;
    }

    public void setPartySize(String partySize) {
        this.partySize = partySize;
    }

    public void setIsBirthday(int isBirthday) {
        this.isBirthday = isBirthday;
    }

    public int getIsAnniversary() {
        return isAnniversary;
    }

    public void setIsAnniversary(int isAnniversary) {
        this.isAnniversary = isAnniversary;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIsFirstTime() {
        return isFirstTime;
    }

    public void setIsFirstTime(int isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setSourceId(int id) {
        this.sourceId = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getIsBirthday() {
        return isBirthday;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getLastName() {
        return lastName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setReqParams(String reqParams) {
        this.reqParams = reqParams;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDealKey() {
        return dealKey;
    }

    public void setDealKey(String dealKey) {
        this.dealKey = dealKey;
    }

    public void setMappingKey(String mappingKey) {
        this.mappingKey = mappingKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setMappingValue(String mappingValue) {
        this.mappingValue = mappingValue;
    }

    public int getSourceId() {
        return sourceId;
    }

    /**
     * Runs sendRequest on a worker thread. onPreExecute and onPostExecute run on the main thread,
     * where the listener callbacks are made.
     */
    private class AddBookingTask extends AsyncTask<Void, Void, Object> {

        @Nullable
        @Override
        protected Object doInBackground(Void... voids) {
            return sendRequest(voids);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(listener != null)
                listener.onStart();
        }

        @Nullable
        protected Object sendRequest(Void... voids) {
            AddBookingResponse bookingResponse = null;

            String url = ApiClient.getBaseUrl();

            // Without a base URL no request is made. The task returns null, and onPostExecute
            // reports it as a failure.
            if((url == null) || (url.isEmpty()))
                return bookingResponse;

            if(getMedio()) {
                url = url + "medio?";
            } else {
                url = url + "zmezzo?";
            }

            // The fields go into a form body that is passed to HttpFetcher, not into the URL, so
            // the URL ends in a bare "?".
            FormBody.Builder uriBuilder = new FormBody.Builder();
            uriBuilder.add("access_token", accessToken);
            uriBuilder.add("client_id", clientId);
            uriBuilder.add("res_id", resId);

            uriBuilder.add("party_size", partySize);
            uriBuilder.add("time", time);

            uriBuilder.add("user_id", userId);
            uriBuilder.add("iso_code", isoCode);
            uriBuilder.add("country_id", String.valueOf(countryId));
            uriBuilder.add("phone", phone);
            uriBuilder.add("email", email);

            uriBuilder.add("date", date);
            uriBuilder.add("notes", notes);
            // The three flag fields are sent as their integer text, e.g. isBirthday 1 becomes "1".
            uriBuilder.add("is_birthday", Integer.toString(isBirthday));
            uriBuilder.add("is_anniversary", Integer.toString(isAnniversary));
            uriBuilder.add("is_firsttime", Integer.toString(isFirstTime));

            uriBuilder.add("firstname", firstName);
            uriBuilder.add("lastname", lastName);

            uriBuilder.add("session_id", sessionId);
            uriBuilder.add("req_params", reqParams);
            uriBuilder.add("mapping_key", mappingKey);
            uriBuilder.add("mapping_value", mappingValue);
            uriBuilder.add("source_id", String.valueOf(sourceId));

            // The deal key is only sent when one is set; null or empty omits the parameter.
            if((dealKey != null) && (!dealKey.isEmpty())){
                uriBuilder.add("deal_key", dealKey);
            }

            try {
                // Any exception thrown while fetching or parsing is logged, and the result stays
                // null.
                InputStream in = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(url, uriBuilder.build(), ApplicationHolder.getApplication()));
                if (in != null) {
                    bookingResponse = ResponseParser.parseAddBookingResponse(in);
                    in.close();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return bookingResponse;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result covers a missing base URL, a null stream, a parse returning null and a
            // caught exception, and all of them become onFailure.
            if(result == null){
                listener.onFailure();
            }
            else{
                AddBookingResponse response = (AddBookingResponse) result;
                listener.onSuccess(response);
            }
        }
    }
}
