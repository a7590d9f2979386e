/*
 * Posts a review described by a SessionData to the server as a multipart form, making up to three
 * attempts, and reports start and completion to a ReviewUploadListener. upload copies the attached
 * image list and drops Instagram entries. Each attempt calls buildRequest and then sendReview,
 * editReview or deleteReview, depending on the upload kind. Each of these returns a parsed status
 * array: slot 0 decides success, slot 1 holds the failure message and slot 2 the Review2. On
 * success the queued upload is deleted and the temporary image files removed. On failure a toast
 * is shown and an ExceptionReporter report is sent, and the same reporter also receives non-200
 * responses and thrown exceptions along the way.
 */
package com.application.zomato.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import androidx.annotation.NonNull;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.application.zomato.R;
import com.application.zomato.app.RequestHelper;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.crop.BitmapLoader;
import com.application.zomato.data.DeviceSession;
import com.application.zomato.data.SessionData;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;
import com.zomato.model.Review2;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import twitter4j.JSONObject;

public class ReviewUploader {
    /**
     * Same SessionData as uploadResult.upload, and read by every request builder.
     */
    SessionData upload;
    private ReviewUploadListener listener;
    private Context context;
    private ReviewUploadResult uploadResult;
    /**
     * Review returned by the server on success. Otherwise it stays the empty Review2 created here
     * and is still passed to onComplete.
     */
    Review2 result = new Review2();
    /**
     * Built from the same upload, so failure reports include its review, rating, photo count and
     * restaurant id.
     */
    private ExceptionReporter reporter;

    ReviewUploader(SessionData uploadObject, Context context, ZomatoApp application) {
        // Rejects a null upload up front, so the upload field starts non-null.
        if (uploadObject == null) {
            throw new NullPointerException("UploadObject cannot be Null");
        }

        this.context = context;
        reporter = new ExceptionReporter(uploadObject, context, application);
        uploadResult = new ReviewUploadResult();
        uploadResult.upload = uploadObject;
        upload = uploadResult.upload;
    }

    public ReviewUploader setListener(ReviewUploadListener listener) {
        this.listener = listener;
        return this;
    }

    public void upload() {
        if (listener != null) {
            listener.onStart(uploadResult);
        }
        // clean list
        if (upload != null) {
            // Start time in epoch seconds, matching how the reporter computes time_taken.
            reporter.setStartTime((System.currentTimeMillis() / 1000));
            // Shallow copy via ArrayList.clone. Removing entries below leaves upload.items
            // unchanged, while the DeviceSession objects are shared.
            ArrayList<DeviceSession> list2 = (ArrayList<DeviceSession>) upload.items.clone();
            String instmage = "";
            // A non-blank url is later sent as instagram_json. Instagram entries are removed from
            // the list, so they are sent neither as files nor as photo ids.
            if (upload.url != null && !upload.url.trim().isEmpty()) {
                instmage = upload.url;
            }
            Iterator<DeviceSession> iterator = list2.iterator();
            while (iterator.hasNext()) {
                DeviceSession imageObject = iterator.next();
                if (imageObject.getDeviceType().equals("TYPE_INSTAGRAM")) {
                    iterator.remove();
                }
            }
            MultipartBody.Builder requestBody;
            // This local array shadows the Review2 field. Slot 0 starts at "0", and slot 1 is the
            // failure message shown if no attempt succeeds.
            Object[] result = {"0", context.getResources().getString(R.string.could_not_upload_review), ""};
            int listsize = list2.size();
            // retry for 3 times
            for (int iRetry = 0; iRetry < 3 && result[0].equals("0"); iRetry++) {
                ZomatoHelper.logInfo("UploadManager", "Review Upload Attempt " + (iRetry + 1));
                try {
                    // The form is rebuilt on each attempt, which re-decodes and re-saves every
                    // local image.
                    requestBody = buildRequest(list2, instmage, listsize);
                    requestBody.setType(MultipartBody.FORM);
                    // upload.total serves as the review id for edit and delete. Kind 101 edits,
                    // 102 deletes, and any other kind posts a new review.
                    int resid = upload.total;
                    if (upload.kind == 101) {
                        result = editReview(requestBody, resid);
                    } else if (upload.kind == 102) {
                        result = deleteReview(requestBody, resid);
                    } else {
                        result = sendReview(requestBody);
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    reporter.reportException(e);
                } catch (OutOfMemoryError e) {
                    CrashReporter.logException(e);
                    reporter.reportError(e);
                }
            }
            Boolean success = "success".equals(result[0]);
            ZomatoHelper.logInfo("Test", "result:" + result);
            ZomatoHelper.logInfo("Test", "before status");
            if (success) {
                ZomatoHelper.logInfo("Test", "before deleting");
                // Removes the stored upload keyed by upload.status once the server has accepted
                // it.
                UploadManager2.delete(upload.status);
                ZomatoHelper.logInfo("Test", "After deleting");
                // Index i matches count in buildRequest because both use the same filtered list,
                // so file "i" is the JPEG written for that image. The second delete removes an
                // internal file named after the last path segment, e.g. "/dir/a.jpg" gives
                // "a.jpg". A failure on one image is logged and the loop moves on.
                for (int i = 0; i < listsize; i++) {
                    try {
                        if (list2.get(i).getDeviceType().equals("TYPE_DEVICE")) {
                            context.getFileStreamPath("" + i).delete();
                            context.getFileStreamPath(list2.get(i).getSessionId().substring(list2.get(i).getSessionId().lastIndexOf("/") + 1)).delete();
                        }
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }
            } else {
                // Shows slot 1 of the last status array. The report then carries whatever response
                // or exception details the reporter last stored, or "NA" if none.
                showError(result[1]);
                reporter.send();
            }
            if (listener != null) {
                // A fresh result object is passed, so the one given to onStart is not modified.
                ReviewUploadResult uploadResult = new ReviewUploadResult();
                uploadResult.upload = upload;
                uploadResult.result = this.result;
                uploadResult.success = success;
                listener.onComplete(uploadResult);
            }
        }
    }

    @NonNull
    private Object[] sendReview(MultipartBody.Builder requestBody) throws IOException {
        // New reviews go to reviews.json/ followed by upload.rank and the language params.
        String url = ApiClient.getBaseUrl() + "reviews.json/" + upload.rank + "?" + NetworkUtils.getLanguageParams();
        Request.Builder builder = new Request.Builder().url(url).post(requestBody.build());
        builder = ApiClient.addCommonHeaders(builder);
        Request restRequest = builder.build();
        Response response = ApiClient.execute(restRequest);
        // A non-200 reply triggers a separate report, and the same response is still parsed
        // afterwards.
        if (response.code() != 200) {
            try {
                reporter.reportResponse("" + response.code(), response.toString(), url);
            } catch (Exception ex) {
            }
        }
        // parseStream returns the status array, and on "success" slot 2 is cast to Review2.
        Object[] result = RequestHelper.parseStream(NetworkUtils.getResponseStream(response), context);
        if ("success".equals(result[0])) {
            SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
            // The stored review count rises by one after a new review, e.g. 4 becomes 5.
            // deleteReview lowers it, and editReview leaves it unchanged.
            editor.putInt("numReviews", AppPrefs.getPreferences().getInt("numReviews", 0) + 1);
            editor.commit();
            this.result = (Review2) result[2];
        }
        return result;
    }

    private void showError(Object result) {
        try {
            // A non-String message throws ClassCastException, which is caught and logged. A null
            // or blank message shows nothing.
            String failureMessage = (String) result;
            if (failureMessage != null && !TextUtils2.isNullOrBlank(failureMessage)) {
                Toast.makeText(context, truncate(failureMessage), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Keeps at most 90 characters and appends "...". A 100-character message becomes 93
     * characters, and one of 90 or fewer passes unchanged.
     */
    public static String truncate(String str) {
        return str.length() > 90 ? str.substring(0, 90) + "..." : str;
    }


    @NonNull
    private Object[] deleteReview(MultipartBody.Builder requestBody, int resid) throws IOException {
        // Delete sends the review id both in the path and as the review_id query parameter.
        String url = ApiClient.getBaseUrl() + "delete_review.json/" + resid + "?review_id=" + resid + NetworkUtils.getLanguageParams();
        Request.Builder builder = new Request.Builder().url(url).post(requestBody.build());
        builder = ApiClient.addCommonHeaders(builder);
        Request restRequest = builder.build();
        Response response = ApiClient.execute(restRequest);
        Object[] result = RequestHelper.parseStream(NetworkUtils.getResponseStream(response), context);
        if ("success".equals(result[0])) {
            SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
            editor.putInt("numReviews", AppPrefs.getInt("numReviews", 0) - 1);
            editor.commit();
            this.result = (Review2) result[2];
        }
        return result;
    }

    @NonNull
    private Object[] editReview(MultipartBody.Builder requestBody, int resid) throws IOException {
        // Edit sends the review id in the path and in the query, and unlike delete it also reports
        // non-200 replies.
        String url = ApiClient.getBaseUrl() + "editreview.json/" + resid + "?&review_id=" + resid + "&removed_photos=" + NetworkUtils.getLanguageParams();
        Request.Builder builder = new Request.Builder().url(url).post(requestBody.build());
        builder = ApiClient.addCommonHeaders(builder);
        Request restRequest = builder.build();
        Response response = ApiClient.execute(restRequest);
        if (response.code() != 200) {
            try {
                reporter.reportResponse("" + response.code(), response.toString(), url);
            } catch (Exception ex) {
            }
        }
        Object[] result = RequestHelper.parseStream(NetworkUtils.getResponseStream(response), context);
        if ("success".equals(result[0])) {
            this.result = (Review2) result[2];
        }
        return result;
    }

    /**
     * listsize must not exceed list.size(); upload passes the size of the filtered copy.
     */
    private MultipartBody.Builder buildRequest(ArrayList<DeviceSession> list, String instmage, int listsize) throws UnsupportedEncodingException {
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        requestBody.addFormDataPart("access_token", AppPrefs.getString("access_token", ""));
        requestBody.addFormDataPart("client_id", ApiClient.getClientId());
        // The review text is URL-encoded in UTF-8 before going into the form, e.g. "good food"
        // becomes "good+food".
        requestBody.addFormDataPart("review", URLEncoder.encode(upload.key, "UTF-8"));
        // request_unique_id is sent only when hint is non-empty; otherwise the missing value is
        // only logged.
        if (upload.hint == null || upload.hint.equals("")) {
            ZomatoHelper.logInfo("ReviewUUID", "Empty or null UploadManager");

        } else {
            requestBody.addFormDataPart("request_unique_id", upload.hint);
            ZomatoHelper.logInfo("ReviewUUID-", upload.hint);
        }
        requestBody.addFormDataPart("rating", String.valueOf(upload.amount));
        if (upload.label != null) {
            requestBody.addFormDataPart("with_user_string", upload.label);
        }
        requestBody.addFormDataPart("twitter_flag", upload.quantity + "");
        requestBody.addFormDataPart("facebook_flag", upload.optionCount + "");
        requestBody.addFormDataPart("res_id", upload.rank + "");
        String jsonHeader = "{\"data\":[";
        String photoIds = "";
        for (int count = 0; count < listsize; count++) {
            // Only TYPE_DEVICE entries are uploaded as files and described in the data JSON. Every
            // other remaining entry adds its getUserAgent value to photo_ids.
            if (list.get(count).getDeviceType().equals("TYPE_DEVICE")) {
                // local file to be uploaded
                try {
                    Bitmap uploadBitmap = BitmapLoader.decodeBitmap(Uri.fromFile(new File(list.get(count).getSessionId())), context, ZomatoHelper.maxLargeImageSize, null, false);

                    if (uploadBitmap != null) {
                        int angle = ZomatoHelper.getExifRotation(list.get(count).getSessionId());
                        if (angle != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(angle);

                            uploadBitmap = Bitmap.createBitmap(uploadBitmap, 0, 0, uploadBitmap.getWidth(), uploadBitmap.getHeight(), matrix, true);
                        }

                        if (uploadBitmap != null) {
                            // Each image is saved under its list index, e.g. "0" or "1", and
                            // upload uses these names to delete the files after success.
                            ZomatoHelper.saveBitmapToInternal(("" + count), uploadBitmap, context, Bitmap.CompressFormat.JPEG);
                            File uploadFile = context.getFileStreamPath("" + count);
                            requestBody.addFormDataPart("photo[]",
                                    uploadFile.getName(),
                                    RequestBody.create(MediaType.parse("image"), uploadFile));

                            uploadBitmap.recycle();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    CrashReporter.logException(e);
                }
                // A comma is placed before every entry except the first, and photo_ids gets the
                // same treatment.
                if (jsonHeader.endsWith("[")) {
                    jsonHeader = jsonHeader + new JSONObject(list.get(count)).toString();
                } else {
                    jsonHeader = jsonHeader + "," + new JSONObject(list.get(count)).toString();
                }
            } else if (photoIds.isEmpty()) {
                photoIds = photoIds + list.get(count).getUserAgent();
            } else {
                photoIds = photoIds + "," + list.get(count).getUserAgent();
            }
        }
        // For example, two device images plus two other entries with values "11" and "12" produce
        // data {"data":[{...},{...}]} and photo_ids "11,12". With none of either, data is
        // {"data":[]} and photo_ids is empty.
        requestBody.addFormDataPart("data", jsonHeader + "]}");
        requestBody.addFormDataPart("photo_ids", photoIds);

        if (instmage != null && instmage.trim().length() > 0) {
            requestBody.addFormDataPart("instagram_json", instmage);
        }
        return requestBody;
    }

    interface ReviewUploadListener {
        void onStart(ReviewUploadResult result);

        void onComplete(ReviewUploadResult result);
    }

    /**
     * onComplete receives upload, the Review2 and whether the status was "success". The onStart
     * object has only upload set.
     */
    static class ReviewUploadResult implements Serializable {
        SessionData upload;
        Review2 result;
        boolean success;
    }
}
