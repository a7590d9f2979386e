package com.application.zomato.bosch;

import com.application.zomato.data.FoodiesTemplate;
import com.application.zomato.data.UserProfile2;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.model.Review;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers that turn DOM nodes from server XML into model objects. Each method logs parse
 * failures through CrashReporter and does not rethrow them.
 */
public class BoschXmlParser {

    /**
     * Reads only the direct children of userNode and matches them by element name. Unknown names
     * are ignored. This never returns null: fields that are missing or fail to parse keep whatever
     * UserProfile2 starts with.
     */
    public static UserProfile2 parseUser(Node userNode) {
        UserProfile2 user = new UserProfile2();
        NodeList childs = userNode.getChildNodes();
        Node profileImageNode = null;
        if (childs != null && childs.getLength() > 0) {
            for (int i = 0; i < childs.getLength(); i++) {
                // A malformed child is logged and skipped; the rest are still parsed
                try {
                    Node node = childs.item(i);
                    // Childless elements, such as an empty <email/>, are skipped here. This is
                    // what lets the branches below call item(0) without a separate check.
                    if (node.hasChildNodes()) {
                        if (node.getNodeName().equals("id")) {
                            String id = node.getChildNodes().item(0).getNodeValue();
                            user.setId(Integer.parseInt(id));
                        } else if (node.getNodeName().equals("name")) {
                            // Text can reach the parser as several adjacent child nodes. Joining
                            // every child's value keeps the whole name instead of only its first
                            // piece.
                            String name = "";
                            if (node.hasChildNodes()) {
                                NodeList chd = node.getChildNodes();
                                if (chd != null && chd.getLength() > 0) {
                                    for (int j = 0; j < chd.getLength(); j++) {
                                        name += node.getChildNodes().item(j).getNodeValue();
                                    }
                                }
                            }
                            user.setName(TextUtils2.decodeText(name));
                        } else if (node.getNodeName().equals("email")) {
                            user.setEmail(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("twitter_handle")) {
                            user.setTwitterHandle(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("website_link")) {
                            user.setWebsiteLink(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("phone")) {
                            user.setPhone(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("date_of_birth")) {
                            user.setDateOfBirth(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("instagram_user_name")) {
                            if (node != null && node.hasChildNodes()) {
                                String strInsta = "";
                                NodeList chd = node.getChildNodes();
                                if (chd != null && chd.getLength() > 0) {
                                    for (int j = 0; j < chd.getLength(); j++) {
                                        strInsta += node.getChildNodes().item(j).getNodeValue();

                                    }
                                }
                                TextUtils2.decodeText(strInsta);
                                user.setInstagramUsername(strInsta);
                            }
                        } else if (node.getNodeName().equals("foodie_level")) {
                            user.setLevel(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("foodie_color")) {
                            user.setLevelColor(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("facebook_connect_flag")) {
                            user.setFacebookConnectFlag(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("facebook_name")) {
                            String fb_name = "";
                            if (node.hasChildNodes()) {
                                NodeList chd = node.getChildNodes();
                                if (chd != null && chd.getLength() > 0) {
                                    for (int j = 0; j < chd.getLength(); j++) {
                                        fb_name += node.getChildNodes().item(j).getNodeValue();
                                    }
                                }
                            }
                            TextUtils2.decodeText(fb_name);
                            user.setFacebookName(fb_name);
                        } else if (node.getNodeName().equals("post_to_facebook_flag")) {
                            user.setPostToFacebookFlag(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("twitter_id")) {
                            if (node != null && node.hasChildNodes()) {
                                user.setTwitterId(node.getChildNodes().item(0).getNodeValue());
                            }
                        } else if (node.getNodeName().equals("twitter_name")) {
                            if (node != null && node.hasChildNodes()) {
                                String twitter_name = "";
                                NodeList chd = node.getChildNodes();
                                if (chd != null && chd.getLength() > 0) {
                                    for (int j = 0; j < chd.getLength(); j++) {
                                        twitter_name += node.getChildNodes().item(j).getNodeValue();
                                    }
                                }
                                TextUtils2.decodeText(twitter_name);
                                user.setTwitterName(twitter_name);
                            }
                        } else if (node.getNodeName().equals("twitter_status")) {
                            if (node != null && node.hasChildNodes()) {
                                user.setTwitterStatus(Integer.parseInt((node.getFirstChild().getNodeValue())));
                            }
                        } else if (node.getNodeName().equals("twitter_popup_flag")) {
                            if (node != null && node.hasChildNodes()) {
                                user.setTwitterPopupFlag(Integer.parseInt((node.getFirstChild().getNodeValue())));
                            }
                        } else if (node.getNodeName().equals("city_name")) {
                            user.setCity(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("joining_date_time")) {
                            user.setJoining_date(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("friendly_joining_date_time")) {
                            user.setFriendly_joining_date(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("friendly_joining_date_time_journey")) {
                            user.setFriendlyJoiningDateJourney(node.getChildNodes().item(0).getNodeValue());
                        }else if (node.getNodeName().equals("no_of_ratings")) {
                            user.setRatingsCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_followers")) {
                            user.setFollowersCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_follows")) {
                            user.setFollowsCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_wishlists")) {
                            user.setWishlistsCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_favorites")) {
                            user.setFavoritesCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_beenthere")) {
                            user.setBeenThereCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_collections")) {
                            user.setCollectionsCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_reviews")) {
                            user.setReviewsCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_blog_posts")) {
                            user.setBlogsCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("blog_link")) {
                            user.setBlogLink(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("profile_url")) {
                            user.setUrl(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("profile_image")) {
                            // The image node is only remembered here. Its own children are read
                            // after the loop, in a separate try.
                            profileImageNode = node;
                        } else if (node.getNodeName().equals("is_verified")) {
                            String isVerifiedUser = node.getChildNodes().item(0).getNodeValue();
                            // Only the exact text "1" counts as verified. "true", " 1" or any
                            // other value gives false.
                            user.setVerifiedUser(isVerifiedUser.equals("1"));
                        } else if (node.getNodeName().equals("user_type")) {
                            String userType = node.getChildNodes().item(0).getNodeValue();
                            user.setUserType(userType);
                        } else if (node.getNodeName().equals("subzone_expert_flag")) {
                            String subzoneExperts = node.getChildNodes().item(0).getNodeValue();
                            // This flag compares with "true", unlike the "1" flags around it. A
                            // server value of "1" here gives false.
                            user.setSubzoneExpert(subzoneExperts.equals("true"));
                        } else if (node.getNodeName().equals("is_followed")) {
                            String isFollowedByBrowser = node.getChildNodes().item(0).getNodeValue();
                            user.setFollowedByBrowser(isFollowedByBrowser.equals("1"));
                        } else if (node.getNodeName().equals("more_activities_available")) {
                            String moreReviews = node.getChildNodes().item(0).getNodeValue();
                            user.setMoreActivitiesAvailable(moreReviews.equals("1"));
                        } else if (node.getNodeName().equals("template_text")) {
                            String temp = "";
                            if (node.hasChildNodes()) {
                                NodeList chd = node.getChildNodes();
                                if (chd != null && chd.getLength() > 0) {
                                    for (int j = 0; j < chd.getLength(); j++) {
                                        temp += node.getChildNodes().item(j).getNodeValue();
                                    }
                                }
                            }
                            user.setTemplateText(TextUtils2.decodeText(temp));
                        }
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }

        // A failure inside profile_image stops the remaining image fields. The user parsed so far
        // is still returned.
        if (profileImageNode != null) {
            try {
                NodeList nodes = profileImageNode.getChildNodes();
                if (nodes != null && nodes.getLength() > 0) {
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Node node = nodes.item(i);
                        if (node.hasChildNodes()) {
                            if (node.getNodeName().equals("thumb_exists")) {
                                String thumb_exists = node.getChildNodes().item(0).getNodeValue();
                                // Only the exact text "true" sets thumbExists.
                                user.setThumbExists(thumb_exists.equals("true"));
                            } else if (node.getNodeName().equals("thumb")) {
                                user.setThumbImage(node.getChildNodes().item(0).getNodeValue());
                            } else if (node.getNodeName().equals("large")) {
                                user.setLargeImage(node.getChildNodes().item(0).getNodeValue());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
        return user;
    }

    /**
     * Unlike parseUser, any exception here discards the whole feed and returns null. An element
     * with no children, or an empty activity list, gives an empty FoodiesTemplate rather than
     * null.
     */
    public static FoodiesTemplate parseActivityFeed(Element element) {
        FoodiesTemplate fm = new FoodiesTemplate();
        try {
            if (element.hasChildNodes()) {
                // getElementsByTagName searches all descendants in document order, not only direct
                // children. If a feed-level tag is absent, or comes after the objects, item(0) can
                // pick up the same tag from inside an activity.
                Element eId = (Element) element.getElementsByTagName("id").item(0);
                Element eTemplate_text = (Element) element.getElementsByTagName("template_text").item(0);
                Element eObjects = (Element) element.getElementsByTagName("objects").item(0);
                Element eFoodiesCount = (Element) element.getElementsByTagName("foodies_count").item(0);
                // A missing <objects> leaves eObjects null. The call then throws, so the method
                // returns null.
                NodeList objects = eObjects.getElementsByTagName("activity");
                if (objects != null && objects.getLength() > 0) {
                    ArrayList<Review> reviews = new ArrayList<Review>();
                    for (int i = 0; i < objects.getLength(); i++) {
                        Review review = new Review();
                        Element e = (Element) objects.item(i);
                        // Each lookup searches all descendants of the activity element. item(0)
                        // returns null when the tag is absent, which the null checks below rely
                        // on.
                        Element id = (Element) e.getElementsByTagName("id").item(0);
                        Element name = (Element) e.getElementsByTagName("name").item(0);
                        String nameTemp = "";
                        if (name != null && name.hasChildNodes()) {
                            NodeList chd = name.getChildNodes();
                            if (chd != null && chd.getLength() > 0) {
                                for (int j = 0; j < chd.getLength(); j++) {
                                    nameTemp += name.getChildNodes().item(j).getNodeValue();
                                }
                            }
                        }
                        String strName = TextUtils2.decodeText(nameTemp);
                        Element th = (Element) e.getElementsByTagName("thumb").item(0);
                        Element rating = (Element) e.getElementsByTagName("rating").item(0);
                        Element rating_color = (Element) e.getElementsByTagName("rating_color").item(0);
                        Element type = (Element) e.getElementsByTagName("type").item(0);

                        Element template_textChild = (Element) e.getElementsByTagName("template_text").item(0);
                        Element review_count = (Element) e.getElementsByTagName("review_count").item(0);
                        Element follower_count = (Element) e.getElementsByTagName("follower_count").item(0);
                        Element isVerified = (Element) e.getElementsByTagName("is_verified").item(0);
                        Element userType = (Element) e.getElementsByTagName("user_type").item(0);
                        String templateText = "";
                        if (template_textChild != null && template_textChild.hasChildNodes()) {
                            NodeList chd = template_textChild.getChildNodes();
                            if (chd != null && chd.getLength() > 0) {
                                for (int j = 0; j < chd.getLength(); j++) {
                                    templateText += template_textChild.getChildNodes().item(j).getNodeValue();
                                }
                            }
                        }
                        templateText = TextUtils2.decodeText(templateText);

                        Element review_id = (Element) e.getElementsByTagName("review_id").item(0);
                        // These fields use getFirstChild() without a hasChildNodes() check. An
                        // empty tag such as <thumb/> throws here and fails the whole feed.
                        if (id != null)
                            review.setId((id.getFirstChild().getNodeValue()));
                        if (name != null)
                            review.setName(strName);
                        if (th != null)
                            review.setThumb(th.getFirstChild().getNodeValue());
                        if (type != null)
                            review.setType(type.getFirstChild().getNodeValue());
                        if (template_textChild != null)
                            review.setTemplateText(templateText);
                        if (rating != null)
                            review.setRating(Double.parseDouble(rating.getFirstChild().getNodeValue()));
                        if (rating_color != null)
                            review.setRatingColor(rating_color.getFirstChild().getNodeValue());
                        // When review_id is present, it replaces the id set from <id> above. The
                        // same text must also parse as an int, or the feed is dropped.
                        if (review_id != null) {
                            review.setId((review_id.getFirstChild().getNodeValue()));
                            review.setReviewId(Integer.parseInt((review_id.getFirstChild().getNodeValue())));
                        }
                        reviews.add(review);
                    }
                    fm.setObjects(reviews);

                    // The feed-level id, template text and foodies count are set only when at
                    // least one activity exists. With no activities they stay at their defaults.
                    if (eId != null && eId.hasChildNodes())
                        fm.setId(Integer.parseInt((eId.getFirstChild().getNodeValue())));
                    if (eTemplate_text != null && eTemplate_text.hasChildNodes())
                        fm.setTemplateText(eTemplate_text.getFirstChild().getNodeValue());
                    if (eFoodiesCount != null && eFoodiesCount.hasChildNodes())
                        fm.setFoodiesCount(Integer.parseInt((eFoodiesCount.getFirstChild().getNodeValue())));


                }
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
            return null;
        }
        return fm;
    }

    /**
     * A null element gives an empty ZMenuInfo rather than null. On an exception, fields set before
     * the failing tag are kept and the object is still returned.
     */
    public static ZMenuInfo parseMenuInfo(Element element) {
        ZMenuInfo menuInfo = new ZMenuInfo();
        if (element == null)
            return menuInfo;
        if (element != null && element.hasChildNodes()) {
            try {
                // Each tag needs three things before it is read: a list, a first match and a text
                // child. Any of them missing leaves that field unset.
                if (element.getElementsByTagName("delivery_rating") != null
                        && element.getElementsByTagName("delivery_rating").item(0) != null
                        && element.getElementsByTagName("delivery_rating").item(0).hasChildNodes()) {
                    // An empty value is skipped so that Float.valueOf is not handed "". Text that
                    // is only whitespace or non-numeric still throws, which ends parsing of the
                    // later tags.
                    if (!element.getElementsByTagName("delivery_rating").item(0).getFirstChild().getNodeValue().equals(""))
                        menuInfo.setDeliveryRating(Float.valueOf(element.getElementsByTagName("delivery_rating").item(0).getFirstChild().getNodeValue()));

                }

                // min_order is read the same way as delivery_rating. A failure here leaves
                // average_delivery_time and currency unset.
                if (element.getElementsByTagName("min_order") != null
                        && element.getElementsByTagName("min_order").item(0) != null
                        && element.getElementsByTagName("min_order").item(0).hasChildNodes()) {
                    if (!element.getElementsByTagName("min_order").item(0).getFirstChild().getNodeValue().equals(""))
                        menuInfo.setMinOrder(Float.valueOf(element.getElementsByTagName("min_order").item(0).getFirstChild().getNodeValue()));

                }

                if (element.getElementsByTagName("average_delivery_time") != null
                        && element.getElementsByTagName("average_delivery_time").item(0) != null
                        && element.getElementsByTagName("average_delivery_time").item(0).hasChildNodes()) {
                    if (!element.getElementsByTagName("average_delivery_time").item(0).getFirstChild().getNodeValue().equals(""))
                        menuInfo.setAvgDeliveryTime(Float.valueOf(element.getElementsByTagName("average_delivery_time").item(0).getFirstChild().getNodeValue()));
                }

                // currency is stored as text without conversion. It is the last tag, so an earlier
                // failure always leaves it unset.
                if (element.getElementsByTagName("currency") != null
                        && element.getElementsByTagName("currency").item(0) != null
                        && element.getElementsByTagName("currency").item(0).hasChildNodes()) {
                    if (!element.getElementsByTagName("currency").item(0).getFirstChild().getNodeValue().equals(""))
                        menuInfo.setCurrency(element.getElementsByTagName("currency").item(0).getFirstChild().getNodeValue().toString());
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
        return menuInfo;
    }
}
