/*
 * Sends POST requests through the shared ApiClient and turns the JSON replies into small result
 * arrays. getPostResponse adds language parameters to the URL and runs the request.
 * postGsonRequest passes that reply to checkPostGsonResponse, which gives back a status and
 * message pair. If any step throws, the caller gets "failed" plus the localized could-not-connect
 * text instead. checkDhResponse reads a different reply shape into a table of four fields. prefs
 * stays null until Initialize is called with a Context.
 */
package com.library.zomato.ordering.api;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.DhGsonResponseObject;
import com.library.zomato.ordering.data.GsonGenericResponseObject;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

import java.io.InputStream;
import java.util.Hashtable;

public class PostWrapper{

	public static String RATE = "Rate Restaurant";
	public static String REVIEW = "Review Restaurant";
	public static String REPORT = "Report Error";
	public static String FAV = "Fav Restaurant";
	public static String WISHLIST = "Wishlist Restaurant";
	public static String LIKE = "Like Review";
	public static String BEENTHERE = "Been There";
	
	/**
	 * Lowercase or snake_case action keys, kept apart from the title-case labels above.
	 */
	public static String EDIT = "edit profile";
	public static String LOGOUT = "logout";
	public static String LIKECHECKIN = "like checkin";
	public static String LIKEEXPERT_STORY = "like expert story";	
	public static String ADD_COMMENT = "add comment";
	public static String ADD_EXPERT_STORY_COMMENT = "add expert story comment";
	public static String ADD_MREPLY = "add reply";
	public static String LIKEREVIEW = "like review";
	public static String SENDUSERINFO = "send user info";
	public static String REGISTER = "register";
	public static String DELETE_COMMENT = "delete comment";
	public static String MORE_COMMENT = "more comment";
	public static String CANCEL_TABLE_BOOKING = "CANCEL_TABLE_BOOKING";
	public static String EDIT_PHOTO = "edit photo";
	public static String ADD_CHECKIN_COMMENT = "add checkin comment";
	public static String DELETE_CHECKIN = "delete checkin";
	public static String DELETE_REVIEW = "delete review";
	public static String SUGGEST_RESTAURANT = "suggest restaurant";
	public static String NOTIFICATIONS_GLANCED = "notifications_read";
	public static String LIKES = "get likes";
	public static String SAVE_OFFER = "save an offer";
	public static String DELETE_CARD = "delete card";
	public static String EDIT_CARD = "edit card";
	public static String FAVORITE_CARD = "favorite card";
	public static String ORDERING_CONTACT_US = "cashless_contact_us";
	public static String DISMISSED_RATING_DIALOG = "dismissed_rating_dialog";
	public static String MARK_ORDERED_DELIVERED = "mark_ordered_delivered";
	public static String USER_DELIVERY_FEEDBACK = "user_delivery_feedback";
	public static String DELETE_VENDOR_ADDRESS = "delete_vendor_address";
	public static String DELETE_USER_ADDRESS = "delete_user_address";
	public static String ADD_USER_ADDRESS = "add_user_address";
	public static String LOG_EXCEPTION = "log_exception";
	private static SharedPreferences prefs;

	/**
	 * Opens the private "application_settings" preferences from the given Context and keeps them
	 * in the static prefs field for later use.
	 */
	public static void Initialize(Context context) {
		prefs = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
	}

	public static Response getPostResponse(String uri, RequestBody postdata, Context context){
		
		String uriStr="";
		Request.Builder builder=null;
		// make sure the url has a query part before the language params are appended
		if(uri.indexOf("?")==-1){
			uriStr=uri +"?";	
		}
		else
		{
			uriStr=uri;
		}
		// The language params string is appended with no separator added here, so "a/b" becomes
		// "a/b?" plus params, while for "a/b?x=1" the params come directly after "x=1".
		builder = new Request.Builder().url(uriStr + NetworkUtils.getLanguageParams());
		// ApiClient prepares the builder before any body is attached and before it is built.
		ApiClient.prepareRequest(builder);
		// With null postdata no method is set, so OkHttp sends the request as a GET.
		if (postdata != null) {
			builder.post(postdata);
		}
		return ApiClient.execute(builder.build());
	}

	/**
	 * Starts from the failure pair so that an exception thrown anywhere in the request or parse is
	 * reported to CrashReporter and never rethrown. The caller always gets a two-element array
	 * whose first slot is the status.
	 */
	public static Object[] postGsonRequest(String uri, RequestBody postData, String username,Context context) {
        Object[] postResponse = new Object[]{"failed", context.getResources().getString(R.string.could_not_connect)};
       
        try{
            Response response=null;      
        	ZUtil.ZLog("url", uri);                                      
            response=getPostResponse(uri, postData,context);
            postResponse = checkPostGsonResponse(response, context);
	 	}
		catch(Exception e)
		{
			CrashReporter.logException(e);
		}
		return postResponse;
    }
	
	
	  /**
	   * The defaults are overwritten only after parsing succeeds. For example, a reply whose
	   * status is "success" and message is "Done" yields {"success","Done"}, while a parse error
	   * leaves {"failed", could-not-connect text}.
	   */
	  private static String[] checkPostGsonResponse(Response response,Context context) {
		  String[] code_message = new String[]{"failed", context.getResources().getString(R.string.could_not_connect)};
		  String status="";
	       
	       String message=context.getResources().getString(R.string.could_not_connect);
	        
	        try
            {   
                java.io.InputStream inputStream=NetworkUtils.getResponseStream(response);
                GsonGenericResponseObject postRespObj=OrderGsonParser.parsePostGsonResponse(inputStream);
                status = postRespObj.getStatus();
                message=postRespObj.getMessage();
                code_message[0]=status;
                code_message[1]=message;                
                // A failure to close the stream is only logged, because code_message is already
                // filled by then.
                try {
					inputStream.close();
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
            }   
            catch(Exception e)
            { 
            	CrashReporter.logException(e);
            }        
	        return code_message;
	    }
	  
	  public static Object[] checkDhResponse(Response response) {
		  // Slot 0 holds the field table on success, or "failed" otherwise. On success slots 1 and
		  // 2 become empty strings, so a caller can tell failure apart by slot 2 still being null.
		  Object[] dhResponse = new Object[]{ "failed", "", null };
		  Hashtable<String, String> responseList = new Hashtable<String, String>();
		  java.io.InputStream inputStream = null;
	        
		  try {
			  inputStream = NetworkUtils.getResponseStream(response);
			  DhGsonResponseObject gsonResponse = OrderGsonParser.parseDhGsonResponseObject(inputStream);
			  // Hashtable throws NullPointerException on a null value, so if any of these getters
			  // returns null, control jumps to the catch before slot 0 is set, and the failure
			  // array is returned.
			  responseList.put("composite", gsonResponse.getComposite());
			  responseList.put("server_checksum", gsonResponse.getServerChecksum());
			  responseList.put("secret", gsonResponse.getSecret());
			  responseList.put("envelop", gsonResponse.getEnvelope());
			  dhResponse[0] = responseList;
			  dhResponse[1] = "";
			  dhResponse[2] = "";
          } catch (Exception e) {
        	  CrashReporter.logException(e);
          } finally {
        	  if (inputStream != null) {
        		  try {
        			  inputStream.close();
        		  } catch (Exception e) {
        			  CrashReporter.logException(e);
        		  }
        	  }
          }
	     return dhResponse;
	  }
}
