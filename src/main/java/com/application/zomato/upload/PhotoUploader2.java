/*
 * Uploads one restaurant photo described by a SessionData as a multipart POST to
 * uploadrestaurantphotocomplete.json and reports the outcome to a PhotoUploadListener. upload
 * first fires onStart, then builds the form from caption, filter, tags and sharing flags. It
 * attaches either a freshly decoded, EXIF-rotated local image or the id of an existing photo. The
 * JSON reply is parsed into a PhotoUploadBody, whose status selects onSuccess, onExists or
 * onFailure and whose Photo2 carries server counters. When no usable photo comes back, a
 * placeholder Photo2 is built from the local path, so the listener always gets a non-null photo.
 */
package com.application.zomato.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.application.zomato.R;
import com.application.zomato.app.JsonResponseParser;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.crop.BitmapLoader;
import com.application.zomato.data.SessionData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Photo2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class PhotoUploader2 {

    private PhotoUploadListener listener;
    private Context context;
    /**
     * Passed to onStart and holds only the upload. Completion callbacks receive a fresh result
     * object instead.
     */
    private PhotoUploadResult result;
    /**
     * Photo returned by the server. It is replaced by a placeholder when missing or when its id is
     * under 4 characters.
     */
    private Photo2 photo;

    PhotoUploader2(SessionData uploadData, Context context){
        this.context = context;
        result = new PhotoUploadResult();
        result.upload = uploadData;
    }
    public PhotoUploader2 setListener(PhotoUploadListener listener) {
        this.listener = listener;
        return this;
    }

    public void upload(){
        SessionData uploadObject = result.upload;

        Response response = null;
        if (listener != null) {
            listener.onStart(result);
        }
        // This local array shadows the result field. Slot 0 is the status and starts at "failed",
        // so any error before parsing ends in onFailure. Slot 1 holds the localized failure text,
        // and slot 2 supplies the placeholder photo id.
        String[] result = {"failed", UploadManager3.appContext.getResources().getString(R.string.could_not_photo_upload), ""};
        // Stays 0 if the request throws before a response arrives.
        int responseCode = 0;
        try {

            MultipartBody.Builder requestBody = new MultipartBody.Builder();
            requestBody.setType(MultipartBody.FORM);
            requestBody.addFormDataPart("caption", uploadObject.code);

            // After this step message is never null, so the filter part is always sent, empty when
            // no filter was set.
            if (!(uploadObject.message != null && !uploadObject.message.isEmpty())) {
                uploadObject.message = "";
            }
            if (uploadObject.message != null) {
                requestBody.addFormDataPart("filter", uploadObject.message);
            }
            if (uploadObject.label != null) {
                requestBody.addFormDataPart("with_tags", uploadObject.label);
            } else {
                ZomatoHelper.logInfo("Upload Manager Upload Photo", "With user photo null");
            }
            // Flags and the restaurant id are sent as text through string concatenation, e.g. 1
            // becomes "1".
            requestBody.addFormDataPart("post_to_twitter", uploadObject.quantity + "");
            requestBody.addFormDataPart("post_to_fb", uploadObject.optionCount + "");
            requestBody.addFormDataPart("res_id", uploadObject.rank + "");

            ZomatoHelper.logInfo("UploadManager", uploadObject.title + "");

            // A subtitle shorter than 3 characters, e.g. null or "12", means the title is a local
            // file path. A longer one, e.g. "98765", is sent as an existing photo id.
            if (uploadObject.subtitle == null || uploadObject.subtitle.length() < 3) {
                // local file to be uploaded
                Bitmap uploadBitmap = BitmapLoader.decodeBitmap(Uri.fromFile(new File(uploadObject.title)), context, ZomatoHelper.maxLargeImageSize, null, false);
                // If decoding returns null, no photo part is attached, but the request is still
                // sent.
                if (uploadBitmap != null) {
                    // Rotates the pixels by the EXIF angle so the uploaded JPEG is upright, e.g.
                    // by 90 for an image stored sideways.
                    int angle = ZomatoHelper.getExifRotation(uploadObject.title);
                    if (angle != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(angle);

                        uploadBitmap = Bitmap.createBitmap(uploadBitmap, 0, 0, uploadBitmap.getWidth(), uploadBitmap.getHeight(), matrix, true);
                    }
                    if (uploadBitmap != null) {
                        // The bitmap is written to app-internal storage as JPEG, and the file
                        // under the sanitized title becomes the multipart body. The bitmap is then
                        // recycled because only the file is uploaded.
                        ZomatoHelper.saveBitmapToInternal(uploadObject.title, uploadBitmap, context, Bitmap.CompressFormat.JPEG);
                        File uploadFile = context.getFileStreamPath(ZomatoHelper.sanitizeFileName(uploadObject.title));
                        requestBody.addFormDataPart("photo",
                                uploadFile.getName(),
                                RequestBody.create(MediaType.parse("image"), uploadFile));

                        uploadBitmap.recycle();
                    }
                }
            } else {
                // existing photo, referenced by id
                requestBody.addFormDataPart("photo_id", "" + uploadObject.subtitle);
            }


            String url = ApiClient.getBaseUrl() + "uploadrestaurantphotocomplete.json?" + NetworkUtils.getLanguageParams();
            Request.Builder builder = new Request.Builder().url(url).post(requestBody.build());
            builder = ApiClient.addCommonHeaders(builder);
            Request restRequest = builder.build();
            response = ApiClient.execute(restRequest);
            InputStream is = NetworkUtils.getResponseStream(response);
            // The response code is captured for the listener even when the body fails to parse.
            responseCode = response.code();
            PhotoUploadBody photoResponse = null;
            // Parse errors are logged and leave photoResponse null, so the status stays "failed".
            // The stream is closed in every case.
            try {
                photoResponse = JsonResponseParser.parseUploadResult(is);
            } catch (Throwable t) {
                CrashReporter.logException(t);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        CrashReporter.logException(e);
                    }
                }
            }
            if(photoResponse != null) {
                result[0] = photoResponse.status;
                photo = photoResponse.photo;
                // Only ids longer than 3 characters count as a real photo, which matches the
                // fallback check below.
                if(photo != null && photo.getId().length() > 3){
                    // Server counters are stored in Photo2: the user photo count as sortOrder, and
                    // the two restaurant counts as widthOrigin and heightOrigin.
                    photo.setSortOrder(photoResponse.userPhotosCount);
                    photo.setWidthOrigin(photoResponse.restaurantZomatoPhotosCount);
                    photo.setHeightOrigin(photoResponse.restaurantUserPhotosCount);
                    boolean new_expert = photoResponse.newExpert;

                    String new_expert_member = "";
                    int numRemaining = 0;
                    // The expert string and the subzone_id count are read only when new_expert is
                    // true. The string is set as source only when not blank, and the count only
                    // when positive, so 0 leaves count untouched.
                    if (new_expert) {
                        new_expert_member = photoResponse.newExpertStr;
                        numRemaining = photoResponse.subzoneId;
                    }

                    if (new_expert) {
                        photo.setPending(new_expert);
                        if (new_expert_member != null
                                && new_expert_member.trim().length() > 0) {
                            photo.setSource(new_expert_member);
                        }
                        if (numRemaining > 0) {
                            photo.setCount(numRemaining);
                        }
                    }
                }
            }

        }
        catch (Exception e){
            // Any failure is logged and falls through, so the fallback photo and the listener
            // calls still run.
            CrashReporter.logException(e);
        }

        // Placeholder photo built from the local path and caption and timestamped in epoch
        // seconds, so listeners never receive a null photo.
        if(photo == null || photo.getId() == null || photo.getId().length() < 4){
            photo = new Photo2();
            photo.setUrl(uploadObject.title);
            photo.setThumbUrl(uploadObject.title);
            photo.setTimestamp(System.currentTimeMillis() / 1000);
            photo.setCaption(uploadObject.code);
            photo.setId(result[2]);
        }
        if (listener != null) {
            PhotoUploadResult uploadResult = new PhotoUploadResult();
            uploadResult.upload = uploadObject;
            uploadResult.photo = photo;
            uploadResult.responseCode = responseCode;
            // Only "success" and "exists" are told apart. Any other status, including null from
            // the server, goes to onFailure. A null status does not throw here.
            if ("success".equals(result[0])) {
                listener.onSuccess(uploadResult);
            } else if ("exists".equals(result[0])) {
                listener.onExists(uploadResult);
            } else {
                listener.onFailure(uploadResult);
            }
        }
    }

    interface PhotoUploadListener {
        void onStart(PhotoUploadResult result);

        void onSuccess(PhotoUploadResult result);

        void onFailure(PhotoUploadResult result);

        void onExists(PhotoUploadResult result);
    }

    /**
     * Carries the upload, the resulting photo and the HTTP code. The object given to onStart has
     * only upload set.
     */
    static class PhotoUploadResult implements Serializable {
        int responseCode;
        SessionData upload;
        Photo2 photo;
    }

    /**
     * Gson mapping of the upload reply, bound by these JSON names. A missing number reads as 0, a
     * missing boolean as false, and a missing string or photo as null.
     */
    public static class PhotoUploadBody {
        @Expose
        @SerializedName("restaurant_zomato_photos_count")
        int restaurantZomatoPhotosCount;
        @Expose
        @SerializedName("restaurant_user_photos_count")
        int restaurantUserPhotosCount;
        @Expose
        @SerializedName("user_photos_count")
        int userPhotosCount;
        @Expose
        @SerializedName("new_expert_str")
        String newExpertStr;
        @Expose
        @SerializedName("new_expert")
        boolean newExpert;
        @Expose
        @SerializedName("subzone_id")
        int subzoneId;
        @Expose
        @SerializedName("photo")
        Photo2 photo;
        @Expose
        @SerializedName("status")
        String status;
    }

    /**
     * Wraps a PhotoUploadBody under a top-level "response" key.
     */
    public static class PhotoUploadResponse {
        @Expose
        @SerializedName("response")
        PhotoUploadBody response;

        public PhotoUploadBody getResponse() {
            return response;
        }
    }
}
