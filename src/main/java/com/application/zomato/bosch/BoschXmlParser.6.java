package com.application.zomato.bosch;
import com.application.zomato.data.UserProfile2;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Photo2;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds a UserProfile2 from a profile XML element by matching each direct child element's tag
 * name. Tags it does not recognise are ignored.
 */
public class BoschXmlParser {

    /**
     * Parsing of user profile
     */
    public static UserProfile2 parseUserProfile(Element el) {
        UserProfile2 profile = new UserProfile2();
        if (el != null) {
            try {
                Element photoEl;
                // Parse each element child of the profile
                NodeList children = el.getChildNodes();
                photoEl = null;
                if (children != null && children.getLength() > 0) {
                    for (int i = 0; i < children.getLength(); i++) {
                        // Each child is parsed inside its own try. A malformed field, such as
                        // non-numeric text given to Integer.parseInt, is logged and skipped.
                        // Fields parsed before and after it are kept.
                        try {
                            // Only element nodes are considered. Whitespace text, comments and
                            // other node types between tags become null and are passed over.
                            Element child = children.item(i).getNodeType() == Node.ELEMENT_NODE ? (Element) children.item(i) : null;
                            // Childless elements such as <bio/> are skipped completely, and their
                            // setters are never called. This guard is what lets the branches below
                            // read item(0) or getFirstChild() without a null check.
                            if (child != null && child.hasChildNodes()) {
                                if (child.getNodeName().equals("id")) {
                                    profile.setId(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                                } else if (child.getNodeName().equals("name")) {
	                                // The text of an element can arrive as several sibling nodes,
	                                // for example text split around CDATA sections or entity
	                                // references. All of them are concatenated so the full value
	                                // is kept. For example, "Tom " followed by "& Jerry" gives
	                                // "Tom & Jerry".
	                                String name = "";
	                                if (child.hasChildNodes()) {
		                                NodeList listFNames = child.getChildNodes();
		                                if( listFNames!=null && listFNames.getLength()>0){
			                                for(int j=0;j<listFNames.getLength();j++){
				                                name += child.getChildNodes().item(j).getNodeValue();
			                                }
		                                }
	                                }
                                    // Only the name is passed through HTML-to-text conversion
                                    // before it is stored.
                                    profile.setName(TextUtils2.fromHtmlToText(name));
                                } else if (child.getNodeName().equals("email")) {
                                    profile.setEmail(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("blog_link")) {
                                    profile.setBlogLink(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("bio")) {
                                    profile.setBio(TextUtils2.fromHtmlToText(child.getChildNodes().item(0).getNodeValue()));
                                } else if(child.getNodeName().equals("zomato_handle")){
                                    profile.setVanityUrl(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("total_points")) {
                                    profile.setTotalPoints(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                                } else if (child.getNodeName().equals("foodie_level_num")) {
                                    profile.setLevelNum(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if (child.getNodeName().equals("twitter_handle")) {
                                    profile.setTwitterHandle(child.getChildNodes().item(0)
                                            .getNodeValue());
                                } else if (child.getNodeName().equals("website_link")) {
                                    profile.setWebsiteLink(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("phone")) {
                                    profile.setPhone(child.getChildNodes().item(0).getNodeValue());
                                } else if(child.getNodeName().equals("is_phone_verified")){
                                    // The match is case-sensitive and exact. Only the literal
                                    // "true" sets the flag, so "True" or "1" become false.
                                    profile.setPhoneVerified(child.getChildNodes().item(0).getNodeValue().equals("true"));
                                } else if (child.getNodeName().equals("date_of_birth")) {
                                    profile.setDateOfBirth(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("foodie_level")) {
                                    profile.setLevel(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("total_foodie_levels")) {
                                    profile.setTotalFoodieLevels(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                                } else if (child.getNodeName().equals("foodie_color")) {
                                    profile.setLevelColor(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("facebook_connect_flag")) {
                                    profile.setFacebookConnectFlag(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("facebook_name")) {
                                	String fbName = "";
	                                if (child.hasChildNodes()) {
		                                NodeList listFNames = child.getChildNodes();
		                                if( listFNames!=null && listFNames.getLength()>0){
			                                for(int j=0;j<listFNames.getLength();j++){
				                                fbName += child.getChildNodes().item(j).getNodeValue();
			                                }
		                                }
	                                }
                                    TextUtils2.fromHtmlToText(fbName);
                                    profile.setFacebookName(fbName);
                                } else if(child.getNodeName().equals("facebook_id")){
                                    // The Facebook id is parsed as a long. A value above the int
                                    // range would make Integer.parseInt throw and the field would
                                    // be dropped.
                                    profile.setFacebookId(Long.parseLong(child.getFirstChild().getNodeValue()));
                                } else if (child.getNodeName().equals("facebook_profile_image")) {
                                	String fbProfImage = "";
	                                if (child.hasChildNodes()) {
		                                NodeList listFNames = child.getChildNodes();
		                                if( listFNames!=null && listFNames.getLength()>0){
			                                for(int j=0;j<listFNames.getLength();j++){
				                                fbProfImage += child.getChildNodes().item(j).getNodeValue();
			                                }
		                                }
	                                }
                                    TextUtils2.fromHtmlToText(fbProfImage);
                                    profile.setFacebookProfileImage(fbProfImage);
                                } else if (child.getNodeName().equals("post_to_facebook_flag")) {
                                    profile.setPostToFacebookFlag(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("facebook_post_permission")) {
                                    if(child.hasChildNodes()) {
                                        // Boolean.parseBoolean ignores case and never throws. Any
                                        // text other than "true" gives false.
                                        profile.setFacebookPostPermission(Boolean.parseBoolean(child.getFirstChild().getNodeValue()));
                                    }
                                } else if (child.getNodeName().equals("twitter_id")) {
                                    if (child != null && child.hasChildNodes()) {
                                        NodeList nodes = child.getChildNodes();
                                        profile.setTwitterId(nodes.item(0).getNodeValue());
                                    }
                                } else if (child.getNodeName().equals("twitter_name")) {
                                	if (child != null && child.hasChildNodes()) {
		                                String tweetName = "";
		                                NodeList listTNames = child.getChildNodes();
		                                if( listTNames!=null && listTNames.getLength()>0){
			                                for(int j=0;j<listTNames.getLength();j++){
				                                tweetName += child.getChildNodes().item(j).getNodeValue();
			                                }
		                                }
		                                TextUtils2.fromHtmlToText(tweetName);
		                                profile.setTwitterName(tweetName);
	                                }
                                } else if (child.getNodeName().equals("twitter_status")) {
                                    if (child != null && child.hasChildNodes()) {
	                                    profile.setTwitterStatus(Integer.parseInt(child.getFirstChild().getNodeValue()));
                                    }
                                } else if (child.getNodeName().equals("twitter_popup_flag")) {
                                    if (child != null && child.hasChildNodes()) {
		                                profile.setTwitterPopupFlag(Integer.parseInt(child.getFirstChild().getNodeValue()));
                                    }
                                } else if (child.getNodeName().equals("twitter_profile_image")) {
                                	if (child != null && child.hasChildNodes()) {
		                                String twProfImage = "";
		                                NodeList listFNames = child.getChildNodes();
		                                if( listFNames!=null && listFNames.getLength()>0){
			                                for(int j=0;j<listFNames.getLength();j++){
				                                twProfImage += child.getChildNodes().item(j).getNodeValue();
			                                }
		                                }
		                                TextUtils2.fromHtmlToText(twProfImage);
		                                profile.setTwitterProfileImage(twProfImage);
	                                }
                                } else if (child.getNodeName().equals("instagram_id")) {
                                    if (child != null && child.hasChildNodes()) {
                                        profile.setInstagramId(child.getChildNodes().item(0).getNodeValue());
                                    }
                                } else if (child.getNodeName().equals("instagram_user_name")) {
                                    if (child != null && child.hasChildNodes()) {
                                        String instaUserName = "";
                                        NodeList listINames = child.getChildNodes();
                                        if (listINames != null && listINames.getLength() > 0) {
                                            for (int j = 0; j < listINames.getLength(); j++) {
                                                instaUserName += child.getChildNodes().item(j).getNodeValue();
                                            }
                                        }
                                        TextUtils2.fromHtmlToText(instaUserName);
                                        profile.setInstagramUsername(instaUserName);
                                    }
                                } else if (child.getNodeName().equals("instagram_connect_flag")) {
                                    if (child != null && child.hasChildNodes()) {
                                        profile.setInstagramConnectFlag(Integer.parseInt(child.getFirstChild().getNodeValue()));
                                    }
                                } else if (child.getNodeName().equals("instagram_access_token")) {
                                    if (child != null && child.hasChildNodes()) {
                                        profile.setInstagramAccessToken(child.getFirstChild().getNodeValue());
                                    }
                                } else if (child.getNodeName().equals("instagram_profile_image")) {
                                    if (child != null && child.hasChildNodes()) {
                                        String instaProfImage = "";
                                        NodeList listFNames = child.getChildNodes();
                                        if (listFNames != null && listFNames.getLength() > 0) {
                                            for (int j = 0; j < listFNames.getLength(); j++) {
                                                instaProfImage += child.getChildNodes().item(j).getNodeValue();
                                            }
                                        }
                                        TextUtils2.fromHtmlToText(instaProfImage);
                                        profile.setInstagramProfileImage(instaProfImage);
                                    }
                                }  else if (child.getNodeName().equals("city_name")) {
                                    // Several string fields store only the first child node. Text
                                    // split across nodes, which the name-style branches handle,
                                    // would be truncated here.
                                    profile.setCity(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("city_id")) {
                                    profile.setCityId(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                                } else if (child.getNodeName().equals("joining_date_time")) {
                                    profile.setJoining_date(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("friendly_joining_date_time")) {
                                    profile.setFriendly_joining_date(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("friendly_joining_date_time_journey")) {
                                    profile.setJoiningDateText(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("no_of_ratings")) {
                                    profile.setRatingCount(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if (child.getNodeName().equals("no_of_followers")) {
                                    profile.setFollowersCount(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if (child.getNodeName().equals("no_of_follows")) {
                                    profile.setFollowCount(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if (child.getNodeName().equals("no_of_photos")) {
                                    profile.setPhotosCount(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if (child.getNodeName().equals("no_of_wishlists")) {
                                    profile.setWishlistCount(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if (child.getNodeName().equals("no_of_collections")) {
                                    profile.setCollectionCount(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if (child.getNodeName().equals("no_of_favorites")){
                                    profile.setFavoriteCount(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if (child.getNodeName().equals("no_of_beenthere")) {
                                    profile.setBeenThereCount(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if (child.getNodeName().equals("no_of_reviews")) {
                                    profile.setReviewsCount(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if(child.getNodeName().equals("no_of_blog_posts")){
                                    profile.setBlogsCount(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                                } else if (child.getNodeName().equals("unread_count")) {
                                    profile.setUnreadCount(Integer.parseInt(child.getChildNodes().item(0)
                                            .getNodeValue()));
                                } else if(child.getNodeName().equals("unread_notifications")) {
                                    profile.setUnreadNotifications(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                                } else if (child.getNodeName().equals("profile_url")) {
                                    profile.setUrl(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("profile_image")) {
                                    // Image details are read from this element after the loop
                                    photoEl = child;
                                    continue;
                                } else if (child.getNodeName().equals("is_verified")) {
                                    // Verification and follow flags use "1" as true. Any other
                                    // text, including "true", is read as false.
                                    profile.setVerifiedUser(child.getChildNodes().item(0).getNodeValue().equals("1"));
                                } else if (child.getNodeName().equals("user_type")) {
                                    profile.setUserType(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("is_followed")) {
                                    profile.setFollowedByBrowser(child.getChildNodes().item(0).getNodeValue()
                                            .equals("1"));
                                } else if (child.getNodeName().equals("is_following_back")) {
                                    profile.setFollowingBack(child.getChildNodes().item(0).getNodeValue()
                                            .equals("1"));
                                } else if (child.getNodeName().equals("followed_by")) {
                                    // Nested collections such as followers, activities and reviews
                                    // are skipped on purpose and stay unparsed in this profile.
                                    continue;
                                } else if (child.getNodeName().equals("activities")) {
                                    continue;
                                } else if (child.getNodeName().equals("follows")) {
                                    continue;
                                } else if (child.getNodeName().equals("beenthere")) {
                                    continue;
                                } else if (child.getNodeName().equals("wishlist")) {
                                    continue;
                                } else if (child.getNodeName().equals("reviews")) {
                                    continue;
                                } else if(child.getNodeName().equals("blog_posts")) {
                                    continue;
                                } else if (child.getNodeName().equals("more_activities_available")) {
                                    profile.setMoreActivitiesAvailable(child.getChildNodes().item(0).getNodeValue()
                                            .equals("1"));
                                } else if (child.getNodeName().equals("photos")) {
                                    // parsing all user photos
                                    NodeList photoNodes = child.getElementsByTagName("photo");
                                    ArrayList<Photo2> photosList = new ArrayList<>();
                                    if (photoNodes != null && photoNodes.getLength() > 0) {
                                        for (int k = 0; k < photoNodes.getLength(); k++) {
                                            // The cast assumes every matched node is an Element,
                                            // which holds for getElementsByTagName results.
                                            Photo2 photo = parsePhoto((Element) photoNodes.item(k));
                                            photosList.add(photo);
                                        }
                                        // The list is set only when at least one photo exists. An
                                        // empty <photos> element leaves the profile's photo list
                                        // untouched.
                                        profile.setPhotos(photosList);
                                    }
                                } else if (child.getNodeName().equals("network_position")) {
                                    // getFirstChild() and item(0) are interchangeable here,
                                    // because the guard above ensures at least one child exists.
                                    profile.setNetworkPosition(Integer.parseInt(child.getFirstChild().getNodeValue()));
                                } else if (child.getNodeName().equals("mezzo_bookings_exist")) {
                                    profile.setMezzoBookingsExist(child.getFirstChild().getNodeValue().equals("1"));
                                } else if ( child.getNodeName().equals("expertise")) {
                                    continue;
                                }else if ( child.getNodeName().equals("possible_expertise")) {
                                    continue;
                                } else if( child.getNodeName().equals("online_ordering_enabled") ){
                                    profile.setOnlineOrderingEnabled( child.getChildNodes().item(0).getNodeValue().equals("true") );
                                } else if (child.getNodeName().equals("phone_country_id") && child.getFirstChild().getNodeValue()!=null) {
                                    profile.setPhoneCountryId(Integer.parseInt(child.getFirstChild().getNodeValue()));
                                } else if(child.getNodeName().equals("delivery_alias") && child.getFirstChild().getNodeValue()!=null){
                                    profile.setDeliveryAlias(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("eligible_points")) {
                                    profile.setEligiblePoints(Integer.parseInt(child.getFirstChild().getNodeValue()));
                                } else if (child.getNodeName().equals("position")) {
                                    profile.setPosition(Integer.parseInt(child.getFirstChild().getNodeValue()));
                                } else if (child.getNodeName().equals("result_count")) {
                                    profile.setResultCount(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                                } else if (child.getNodeName().equals("leaderboard_v2")) {
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            // Logging here swallows the failure for this child only. The loop
                            // carries on with the next sibling.
                            CrashReporter.logException(e);
                        }
                    }
                } else {
                    photoEl = null;
                }

                // Image fields are read in a separate try, so a broken image block cannot discard
                // the fields already parsed into the profile.
                if(photoEl!=null) {
                    if (photoEl != null && photoEl.hasChildNodes()) {
                        try{
                            // thumb_exists is optional. It is applied only when the tag is present
                            // and has text.
                            if (photoEl.getElementsByTagName("thumb_exists") != null && photoEl.getElementsByTagName("thumb_exists").item(0) != null && photoEl.getElementsByTagName("thumb_exists").item(0).hasChildNodes()) {
                                profile.setThumbExists(photoEl.getElementsByTagName("thumb_exists").item(0).getFirstChild().getNodeValue().equals("true"));
                            }
                            // Unlike thumb_exists and large, a missing thumb tag throws here. That
                            // exception skips the large-image step, but any thumb_exists value
                            // already set is kept.
                            profile.setThumbImage((photoEl.getElementsByTagName("thumb").item(0).getFirstChild().getNodeValue()));
                            // The large image is optional. It is set only when the tag and its
                            // text node both exist.
                            if (photoEl.getElementsByTagName("large") != null && photoEl.getElementsByTagName("large").item(0) != null && photoEl.getElementsByTagName("large").item(0).getFirstChild() != null) {
                                profile.setLargeImage((photoEl.getElementsByTagName("large").item(0).getFirstChild().getNodeValue()));
                            }
                        }catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
                profile = null;
            }
        }
        return profile;
    }

}
