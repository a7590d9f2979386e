/*
 * Sends HTTP requests through ApiClient using OkHttp builders, then picks a parser by an action
 * code string and turns each response into an Object[] for the caller. In executeAction,
 * sendRequest builds and runs the request, an if-else chain matches the action code to one parse
 * method, and a finally block closes the response body. Each parser of a Response starts from a
 * default array, deserializes the body from NetworkUtils.getResponseStream with the shared static
 * Gson (parseGeocode only does this on 200 or 304), and overwrites the default. If a step throws,
 * the default is returned, along with anything already written into it. Most defaults begin with
 * the string "failed" and a message, but the number and type of later slots differ by action, so
 * callers must know which layout their action code produces.
 */
package com.application.zomato.app;

import android.content.Context;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.application.zomato.R;
import com.application.zomato.data.ApiResponse;
import com.application.zomato.data.ApiResponse.ApiResponseWrapper;
import com.application.zomato.data.LikeSummary;
import com.application.zomato.data.Collection2;
import com.application.zomato.data.FriendsInfo;
import com.application.zomato.data.FriendsInfo.FriendsInfoWrapper;
import com.application.zomato.data.LocationEntity;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.UserProfile;
import com.application.zomato.data.UserProfile.UserProfileResponse;
import com.application.zomato.data.UserProfile2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.model.Comment2;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.model.Rating;
import com.zomato.model.Rating.RatingWrapper;
import com.zomato.model.Review2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LoadTask {
    private static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * The response is returned with its body still open. executeAction and sendUploadRequest close
     * it in their finally blocks, so a new caller of this method takes on that duty.
     */
    public static Response sendRequest(String url, RequestBody requestBody, final Context context) {

        // An OkHttp Request.Builder defaults to GET. The request therefore stays a GET unless a
        // body is supplied below.
        Request.Builder requestBuilder = ApiClient.prepareRequest(new Request.Builder().url(url));

        if (requestBody != null) {
            requestBuilder.post(requestBody);
        }

        Response response = ApiClient.execute(requestBuilder.build());

        // Logs the value of response.code(), which parseGeocode and parseAuthentication treat as the
        // status code.
        LogUtils.logInfo("code", " " + response.code());
        return response;

    }

    /**
     * Same as sendRequest, but with extra headers from headers.build() and without the log line. The
     * headers argument must not be null, since it is dereferenced before any check.
     */
    public static Response sendRequestWithHeaders(String url, RequestBody requestBody, MultipartBody.Builder headers, final Context context) {

        // The multipart body built from headers is posted first. If requestBody is not null, the
        // later post() call replaces both the method and the body, so the multipart part is sent
        // only when requestBody is null.
        Request.Builder builder = ApiClient.prepareRequest(new Request.Builder().url(url).post(headers.build()));

        if (requestBody != null) {
            builder.post(requestBody);
        }

        return ApiClient.execute(builder.build());

    }

    public static Object[] sendUploadRequest(String url, RequestBody requestBody, MultipartBody.Builder headers,
                                             String actionCode, final Context context) {

        Response response = null;
        // This is the failure result returned unless parsing replaces it: status, a
        // connection-error message read from context resources, and a null payload. Building it
        // needs a non-null context before the try begins.
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect), null};

        try {

            response = sendRequestWithHeaders(url, requestBody, headers, context);

            // Only the action code "upload_profile_pic" is parsed. Any other code returns the
            // default failure array even when the request went through. A null actionCode throws
            // NullPointerException inside the try, which also leaves the default.
            if (actionCode.equals("upload_profile_pic")) {
                respData = parseGenericResult(response, context);
            }

        } catch (Exception e) {

        } finally {
            // The body is closed in finally, so the connection is released whether parsing
            // succeeded or threw. An error from close() is logged and not passed on.
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        return respData;
    }

    /**
     * Matching uses exact, case-sensitive string equality, and the codes mix spaces and
     * underscores. For example, "Been There" goes to parseRestaurantAction, while "been there" or
     * "been_there" falls through to parseGenericResult. Adding an action means adding a branch
     * here, placed before the final else.
     */
    public static Object[] executeAction(String url, RequestBody requestBody, String actionCode, final Context context) {

        // If sendRequest throws before any parser runs, the catch logs the exception and this
        // default is what the caller receives.
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect), null};

        Response response = null;

        try {

            response = sendRequest(url, requestBody, context);


            // equals is called on actionCode before any null check. A null code throws
            // NullPointerException, which the catch below logs, and the default array is returned.
            if (actionCode.equals("follow user")) {
                respData = parseFollowUser(response, context);
            } else if (actionCode.equals("Fav Restaurant") ||
                    actionCode.equals("Been There") ||
                    actionCode.equals("Wishlist Restaurant")) {
                respData = parseRestaurantAction(response, context);
            } else if (actionCode.equals("like review")) {
                respData = parseLikeReview(response, context);
            } else if (actionCode.equals("like photo")) {
                respData = parseLikePhoto(response, context);
            } else if (actionCode.equals("add comment")) {
                respData = parseAddComment(response, context);
            } else if (actionCode.equals("add reply")) {
                respData = parseAddReply(response, context);
            } else if (actionCode.equals("edit comment")) {
                respData = parseEditComment(response, context);
            } else if (actionCode.equals("edit photo")) {
                respData = parseEditPhoto(response, context);
            } else if (actionCode.equals("delete review")) {
                respData = parseDeleteReview(response, context);
            } else if (actionCode.equals("like a comment")) {
                respData = parseLikeComment(response, context);
            } else if (actionCode.equals("notifications_read")) {
                respData = parseNotificationsRead(response, context);
            } else if (actionCode.equals("add expert story comment")) {
                respData = parseAddExpertStoryComment(response, context);
            } else if (actionCode.equals("like expert story")) {
                respData = parseLikeExpertStory(response, context);
            } else if (actionCode.equals("more comment")) {
                respData = parseMoreComments(response, context);
            } else if (actionCode.equals("get expert likes") ||
                    actionCode.equals("get likes on a comment")) {
                // Two action codes share a parser here, so both expect the LikeSummary layout.
                respData = parseExpertLikes(response, context);
            } else if (actionCode.equals("save an offer")) {
                respData = parseSaveOffer(response, context);
            } else if (actionCode.equals("create_collection") ||
                    actionCode.equals("bookmark_collections") ||
                    actionCode.equals("add_restaurant_to_user_collection")) {
                // Three collection actions share one parser and the same Collection2 default
                // payload.
                respData = parseRestaurantCollection(response, context);
            } else if (actionCode.equals("edit_collection")) {
                // parseEditCollection and parseLogout take no context. Their defaults read strings
                // through ResourceUtils instead.
                respData = parseEditCollection(response);
            } else if (actionCode.equals("rate")) {
                respData = parseRate(response, context);
            } else if (actionCode.equals("geocode")) {
                respData = parseGeocode(response, context);
            } else if (actionCode.equals("facebook_connect")) {
                respData = parseFacebookConnect(response, context);
            } else if (actionCode.equals("log_exception")) {
                respData = parseLogException(response, context);
            } else if (actionCode.equals("login") || actionCode.equals("signup") ||
                    actionCode.equals("verify")) {
                // Authentication codes are the exception to the usual layout. Slot 0 holds the
                // Integer HTTP status instead of a status string, and slot 1 holds a UserProfile.
                respData = parseAuthentication(response, context);
            } else if (actionCode.equals("logout")) {
                respData = parseLogout(response);
            } else if (actionCode.equals("flag content")) {
                respData = parseFlagContent(response, context);
            } else {
                // Every unmatched action code, including misspelled ones, lands here.
                respData = parseGenericResult(response, context);
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
        } finally {
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
        return respData;
    }

    public static Object[] post(String url, RequestBody requestBody, String actionCode, final Context context) {
        // This is an alias for executeAction, with the same arguments and result.
        return executeAction(url, requestBody, actionCode, context);
    }

    private static Object[] parseLogout(Response responseConnection) {

        // This default has two slots and no payload slot, unlike most of the other parsers.
        Object[] respData = new Object[]{"failed", ResourceUtils.getString(R.string.error_generic)};

        try {
            InputStream response = NetworkUtils.getResponseStream(responseConnection);
            // For an empty body, Gson returns null. The getResponseData call then throws
            // NullPointerException, and the catch keeps the default.
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception exp) {
            CrashReporter.logException(exp);
        }

        return respData;
    }

    /**
     * This method parses into ApiResponse and reads getDisplayData, where most parsers use
     * ApiResponseWrapper with getResponseData. The two wrappers are separate classes, so switching
     * one for the other changes what the caller receives.
     */
    private static Object[] parseFlagContent(Response connection, final Context context) {

        Object[] respData = new Object[]{"failed", ResourceUtils.getString(R.string.could_not_connect)};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponse apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponse.class);
            respData = apiResponse.getDisplayData();
        } catch (Exception exp) {
            CrashReporter.logException(exp);
        }

        return respData;
    }

    private static Object[] parseEditCollection(Response connection) {
        // The default payload is a new Collection2, not null. On failure, callers reading slot 2
        // still get an object.
        Object[] respData = new Object[]{"failed", ResourceUtils.getString(R.string.error_generic), new Collection2()};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponse apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponse.class);
            respData = apiResponse.getDisplayData();

        } catch (Exception exp) {
            CrashReporter.logException(exp);
        }

        return respData;
    }

    private static Object[] parseRestaurantCollection(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed", ResourceUtils.getString(R.string.error_generic), new Collection2()};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponse apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponse.class);
            respData = apiResponse.getDisplayData();

        } catch (Exception exp) {
            CrashReporter.logException(exp);
        }

        return respData;
    }

    // Returns the response code and the parsed user profile
    private static Object[] parseAuthentication(Response connection, final Context context) {
        // The default reports 200 with an empty UserProfile. The HTTP code is written before the
        // body is parsed, so a parse failure still reports the real code.
        Object[] objData = new Object[]{200, new UserProfile()};

        try {
            int responseCode = connection.code();
            objData[0] = responseCode;
            InputStream response = NetworkUtils.getResponseStream(connection);
            UserProfileResponse sData =
                    gson.fromJson(new InputStreamReader(response), UserProfileResponse.class);
            UserProfile userProfile = sData.getResponse();
            objData[0] = responseCode;
            // Whatever getResponse returns, including null, replaces the empty default profile.
            objData[1] = userProfile;

        } catch (Exception exp) {
            CrashReporter.logException(exp);
        }

        return objData;
    }

    /**
     * Slots are written one at a time instead of replacing the array. If locations is null, the
     * NullPointerException at the first write leaves all three defaults in place.
     */
    private static Object[] parseFacebookConnect(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new FriendsInfo()};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);

            FriendsInfo locations =
                    gson.fromJson(new InputStreamReader(response), FriendsInfoWrapper.class).getResponse();
            respData[0] = locations.getStatus();
            respData[1] = locations.getMessage();
            respData[2] = locations;

        } catch (Exception exp) {
            CrashReporter.logException(exp);
        }

        return respData;
    }

    private static Object[] parseGeocode(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new LocationEntity()};

        try {
            int responseCode = connection.code();
            // Only 200 and 304 count as success. For example, a 404 leaves the untouched "failed"
            // default. The status and message are set before the body is parsed, so a parse
            // failure after a 200 still reports "success" with the empty LocationEntity default.
            // The catch takes Throwable, so Errors also end here.
            if (responseCode == 200 || responseCode == 304) {
                respData[0] = "success";
                respData[1] = context.getResources().getString(R.string.SUCCESS);
                InputStream response = NetworkUtils.getResponseStream(connection);
                LocationEntity LocationEntity =
                        gson.fromJson(new InputStreamReader(response), LocationEntity.class);
                respData[2] = LocationEntity;
            }
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }

        return respData;
    }

    private static Object[] parseLikeReview(Response connection, final Context context) {
        // The default payload is an empty Review2, so slot 2 is never null when parsing fails.
        Object[] respData = new Object[]{"failed",
                context.getResources().getString(R.string.could_not_connect), new Review2()};
        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return respData;

    }

    private static Object[] parseLogException(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed", ""};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponse apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponse.class);

            respData = apiResponse.getDisplayData();


        } catch (Exception exp) {
            CrashReporter.logException(exp);
        }

        return respData;
    }


    /**
     * The default third slot is an empty Offer.
     */
    private static Object[] parseSaveOffer(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new Offer()};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();

        } catch (Exception exp) {
            CrashReporter.logException(exp);
        }

        return respData;
    }


    /**
     * This parser reads the body straight into LikeSummary, with no wrapper class.
     */
    private static Object[] parseExpertLikes(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed",
                context.getResources().getString(R.string.could_not_connect), new LikeSummary()};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            LikeSummary collections = gson.fromJson(new InputStreamReader(response), LikeSummary.class);
            // Success needs all three conditions. A well-formed reply with a non-null user list
            // but a like count of 0 still returns "failed". Any exception also leaves the default.
            if (collections != null && collections.getUsers() != null && collections.getLikeOrThanksCount() > 0) {
                respData[0] = "success";
                // This message is the literal "SUCCESS", while parseGeocode reads R.string.SUCCESS
                // from resources.
                respData[1] = "SUCCESS";
                respData[2] = collections;
            }
        } catch (Exception e) {
        }

        return respData;

    }


    private static Object[] parseMoreComments(Response connection, final Context context) {
        // This default is a single-slot array holding an empty Comment2 list, with no status or
        // message. On failure, callers may read only index 0.
        Object[] respData = new Object[]{new ArrayList<Comment2>()};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception e) {
        }

        return respData;

    }

    private static Object[] parseLikeExpertStory(Response connection, final Context context) {
        // The default has four slots: status, message, false, 0. parseLikeComment puts its last
        // two slots in the opposite order (0, false), so the two layouts are not interchangeable.
        Object[] respData = new Object[]{"failed",
                context.getResources().getString(R.string.could_not_connect), false, 0};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception Exp) {
            CrashReporter.logException(Exp);
        }

        return respData;

    }

    private static Object[] parseAddExpertStoryComment(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed",
                context.getResources().getString(R.string.could_not_connect), new Comment2()};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception Exp) {
            CrashReporter.logException(Exp);
        }

        return respData;

    }

    private static Object[] parseNotificationsRead(Response connection, final Context context) {
        // This default has only a status and a message.
        Object[] respData = new Object[]{"failed",
                context.getResources().getString(R.string.could_not_connect)};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception Exp) {
            CrashReporter.logException(Exp);
        }

        return respData;

    }

    private static Object[] parseLikeComment(Response connection, final Context context) {
        // The default ends with 0 and then false. Compare the order used in parseLikeExpertStory.
        Object[] respData = new Object[]{"failed",
                context.getResources().getString(R.string.could_not_connect), 0, false};
        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponse apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponse.class);
            respData = apiResponse.getDisplayData();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return respData;

    }

    private static Object[] parseDeleteReview(Response connection, final Context context) {
        // The payload slot defaults to null, so callers must handle a null third element on
        // failure.
        Object[] respData = new Object[]{"failed",
                context.getResources().getString(R.string.could_not_connect), null};
        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return respData;

    }

    private static Object[] parseEditPhoto(Response connection, final Context context) {
        // The default payload is an empty Restaurant2, the same type parseRestaurantAction uses.
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new Restaurant2()};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();

        } catch (Exception exp) {
            CrashReporter.logException(exp);
        }

        return respData;
    }

    private static Object[] parseEditComment(Response connection, final Context context) {
        // The default payload is an empty Comment2, as in parseAddComment and
        // parseAddExpertStoryComment.
        Object[] respData = new Object[]{"failed",
                context.getResources().getString(R.string.could_not_connect), new Comment2()};

        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();

        } catch (Exception exp) {
            CrashReporter.logException(exp);
        }

        return respData;
    }

    private static Object[] parseAddReply(Response connection, final Context context) {
        // This default has only a status and a message, unlike parseAddComment, which adds a
        // Comment2 slot.
        Object[] respData = new Object[]{"failed",
                context.getResources().getString(R.string.could_not_connect)};
        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return respData;

    }

    private static Object[] parseAddComment(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new Comment2()};
        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception Exp) {
            CrashReporter.logException(Exp);
        }

        return respData;

    }

    private static Object[] parseLikePhoto(Response connection, final Context context) {
        // The default third slot is an empty Photo2.
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new Photo2()};
        try {

            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return respData;
    }

    /**
     * This parser is shared by the favourite, been-there and wishlist actions. All three get a
     * Restaurant2 default in slot 2.
     */
    private static Object[] parseRestaurantAction(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new Restaurant2()};
        try {

            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return respData;
    }

    private static Object[] parseRate(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new Rating()};
        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            // This method parses into RatingWrapper and builds the result with its toArray, not
            // through ApiResponseWrapper.
            RatingWrapper apiResponse = gson.fromJson(new InputStreamReader(response), RatingWrapper.class);
            respData = apiResponse.toArray();
        } catch (Exception Exp) {
            CrashReporter.logException(Exp);
        }

        return respData;
    }

    private static Object[] parseFollowUser(Response connection, final Context context) {
        // The default payload is an empty UserProfile2.
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new UserProfile2()};
        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception Exp) {
            CrashReporter.logException(Exp);
        }

        return respData;
    }

    /**
     * This parser is the fallback for unmatched codes in executeAction and the one
     * sendUploadRequest uses for profile picture uploads.
     */
    private static Object[] parseGenericResult(Response connection, final Context context) {
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect)};
        try {
            InputStream response = NetworkUtils.getResponseStream(connection);
            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return respData;
    }

    /**
     * This method takes a raw InputStream instead of a Response and does not close it, so the
     * caller that opened the stream must close it.
     */
    private static Object[] parseStreamResult(InputStream response, final Context context) {
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new Review2()};
        try {

            ApiResponseWrapper apiResponse = gson.fromJson(new InputStreamReader(response), ApiResponseWrapper.class);
            respData = apiResponse.getResponseData();

        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return respData;
    }

    /**
     * This is the public entry for parsing an already-open stream. The result is exactly what
     * parseStreamResult returns.
     */
    public static Object[] parseStream(InputStream response, final Context context) {
        Object[] respData = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect),
                new Review2()};

        return parseStreamResult(response, context);
    }

}
