package com.application.zomato.bosch;

import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Collection2;
import com.application.zomato.data.MenuSubtab;
import com.application.zomato.data.MenuTab;
import com.application.zomato.data.Restaurant2;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Comment2;
import com.zomato.util.TextUtils2;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BoschXmlParser {

	/**
	 * Returns null, not a partial list, when any exception occurs while reading, so callers must
	 * tell null (failed parse) from an empty list (no tab children).
	 */
	public static ArrayList<MenuTab> parseTabs(Element e) {
		ArrayList<MenuTab> tabs = new ArrayList<MenuTab>();
		try{
			if(e.hasChildNodes()){
				ZomatoHelper.logInfo("ramadan", "1");
				NodeList tabNodes = e.getElementsByTagName("tab");
				if(tabNodes!=null && tabNodes.getLength()>0){
					ZomatoHelper.logInfo("ramadan", "2");
					for(int i=0; i<tabNodes.getLength(); i++){
						ZomatoHelper.logInfo("ramadan", "3");
						MenuTab tab = new MenuTab();
						// getElementsByTagName searches all descendants in document order, so
						// item(0) below is the first matching element anywhere under this tab, not
						// only a direct child.
						Element tabNode = (Element)tabNodes.item(i);
						// Each field is set only when the element exists and its first child has a
						// value. Otherwise the MenuTab keeps whatever default it was created with.
						if(tabNode.getElementsByTagName("title")!=null && tabNode.getElementsByTagName("title").item(0)!=null && tabNode.getElementsByTagName("title").item(0).getFirstChild()!=null && tabNode.getElementsByTagName("title").item(0).getFirstChild().getNodeValue()!=null)
							tab.setTitle(((Element)tabNode.getElementsByTagName("title").item(0)).getFirstChild().getNodeValue());
						if(tabNode.getElementsByTagName("description")!=null && tabNode.getElementsByTagName("description").item(0)!=null && tabNode.getElementsByTagName("description").item(0).getFirstChild()!=null && tabNode.getElementsByTagName("description").item(0).getFirstChild().getNodeValue()!=null)
							tab.setDescription(((Element)tabNode.getElementsByTagName("description").item(0)).getFirstChild().getNodeValue());
						if(tabNode.getElementsByTagName("price")!=null && tabNode.getElementsByTagName("price").item(0)!=null && tabNode.getElementsByTagName("price").item(0).getFirstChild()!=null && tabNode.getElementsByTagName("price").item(0).getFirstChild().getNodeValue()!=null)
							tab.setPrice(((Element)tabNode.getElementsByTagName("price").item(0)).getFirstChild().getNodeValue());	
						if(tabNode.getElementsByTagName("subtabs")!=null && tabNode.getElementsByTagName("subtabs").item(0)!=null){
							Element subtabsNode = (Element)tabNode.getElementsByTagName("subtabs").item(0);
							if(subtabsNode!=null){
								ArrayList<MenuSubtab> tempArray = new ArrayList<MenuSubtab>();								
								NodeList subtabNodes = subtabsNode.getElementsByTagName("subtab");
								if(subtabNodes!=null && subtabNodes.getLength()>0){
									for(int j=0; j<subtabNodes.getLength(); j++){						
										ZomatoHelper.logInfo("ramadan", "4");
										MenuSubtab subtab = new MenuSubtab();
										Element subtabNode = (Element)subtabNodes.item(j);
										// Only the first timings block is read, and within it only
										// the first timing entry.
										Element timingNode = (Element)subtabNode.getElementsByTagName("timings").item(0);
										if(timingNode!=null){
											NodeList timings = timingNode.getElementsByTagName("timing");
											ZomatoHelper.logInfo("ramadan", "5");
											if(timings!=null && timings.getLength()>0){
												ZomatoHelper.logInfo("ramadan", "6");
												// This assumes the timing element has a first child.
												// If it is empty, the exception drops the whole
												// result to null through the outer catch.
												subtab.setTiming(((Element)timings.item(0)).getFirstChild().getNodeValue());
											}
										}
										if(subtabNode.getElementsByTagName("subtitle")!=null && subtabNode.getElementsByTagName("subtitle").item(0)!=null && subtabNode.getElementsByTagName("subtitle").item(0).getFirstChild()!=null && subtabNode.getElementsByTagName("subtitle").item(0).getFirstChild().getNodeValue()!=null)
											subtab.setSubtitle(subtabNode.getElementsByTagName("subtitle").item(0).getFirstChild().getNodeValue());
										tempArray.add(subtab);
									}
									// Subtabs are assigned only when at least one subtab exists. A
									// subtabs element with no subtab children leaves the tab's
									// subtabs untouched.
									tab.setSubtabs(tempArray);
								}				
							}
						}
						tabs.add(tab);
					}
				}		
			}
		}catch (Exception exception){
			CrashReporter.logException(exception);
			tabs = null;
		}
		return tabs;		
	}

	/**
	 * This method has no try/catch. A non-numeric value in any Integer.parseInt field propagates a
	 * NumberFormatException to the caller, and the partly filled collection is lost.
	 */
	public static Collection2 parseCollection(Element e) {
		Collection2 collection = new Collection2();
		if (e.getElementsByTagName("user_collection_id") != null && e.getElementsByTagName("user_collection_id").item(0) != null && e.getElementsByTagName("user_collection_id").item(0).hasChildNodes())
			collection.setCollectionId(Integer.parseInt(e.getElementsByTagName("user_collection_id").item(0).getFirstChild().getNodeValue()));
		if (e.getElementsByTagName("name") != null && e.getElementsByTagName("name").item(0) != null && e.getElementsByTagName("name").item(0).hasChildNodes()) 
			collection.setName(e.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
		if (e.getElementsByTagName("description") != null && e.getElementsByTagName("description").item(0) != null && e.getElementsByTagName("description").item(0).hasChildNodes()) 
			collection.setDescription(e.getElementsByTagName("description").item(0).getFirstChild().getNodeValue());
		if (e.getElementsByTagName("tags") != null && e.getElementsByTagName("tags").item(0) != null && e.getElementsByTagName("tags").item(0).hasChildNodes()) 
			collection.setTags(e.getElementsByTagName("tags").item(0).getFirstChild().getNodeValue());
		if (e.getElementsByTagName("num_restaurants") != null && e.getElementsByTagName("num_restaurants").item(0) != null && e.getElementsByTagName("num_restaurants").item(0).hasChildNodes())
			collection.setRestaurantCount(Integer.parseInt(e.getElementsByTagName("num_restaurants").item(0).getFirstChild().getNodeValue()));
		if (e.getElementsByTagName("num_bookmarks") != null && e.getElementsByTagName("num_bookmarks").item(0) != null && e.getElementsByTagName("num_bookmarks").item(0).hasChildNodes())
			collection.setBookmarkCount(Integer.parseInt(e.getElementsByTagName("num_bookmarks").item(0).getFirstChild().getNodeValue()));
		if(e.getElementsByTagName("collection_type") != null && e.getElementsByTagName("collection_type").item(0) !=  null && e.getElementsByTagName("collection_type").item(0).hasChildNodes())
			collection.setCollectionType(e.getElementsByTagName("collection_type").item(0).getFirstChild().getNodeValue());
		if(e.getElementsByTagName("user") != null && e.getElementsByTagName("user").item(0) != null && e.getElementsByTagName("user").item(0).hasChildNodes()){
			collection.setUser(parseUserProfile((Element)e.getElementsByTagName("user").item(0)));
		}
		if(e.getElementsByTagName("image_url") != null && e.getElementsByTagName("image_url").item(0)!=null && e.getElementsByTagName("image_url").item(0).hasChildNodes())
			collection.setImageUrl(e.getElementsByTagName("image_url").item(0).getFirstChild().getNodeValue());
		if(e.getElementsByTagName("url") != null && e.getElementsByTagName("url").item(0)!=null && e.getElementsByTagName("url").item(0).hasChildNodes())
			collection.setUrl(e.getElementsByTagName("url").item(0).getFirstChild().getNodeValue());
		if(e.getElementsByTagName("type") != null && e.getElementsByTagName("type").item(0)!=null && e.getElementsByTagName("type").item(0).hasChildNodes())
			collection.setType(e.getElementsByTagName("type").item(0).getFirstChild().getNodeValue());
		if(e.getElementsByTagName("tile_size") != null && e.getElementsByTagName("tile_size").item(0)!=null && e.getElementsByTagName("tile_size").item(0).hasChildNodes())
			collection.setTileSize(e.getElementsByTagName("tile_size").item(0).getFirstChild().getNodeValue());
		if(e.getElementsByTagName("sponsor_image_url") != null && e.getElementsByTagName("sponsor_image_url").item(0)!=null && e.getElementsByTagName("sponsor_image_url").item(0).hasChildNodes())
			collection.setSponsorImageUrl(e.getElementsByTagName("sponsor_image_url").item(0).getFirstChild().getNodeValue());
		if(e.getElementsByTagName("sponsor_image_height") != null && e.getElementsByTagName("sponsor_image_height").item(0)!=null && e.getElementsByTagName("sponsor_image_height").item(0).hasChildNodes())
			collection.setSponsorImageHeight(Integer.parseInt(e.getElementsByTagName("sponsor_image_height").item(0).getFirstChild().getNodeValue()));
		if(e.getElementsByTagName("sponsor_image_width") != null && e.getElementsByTagName("sponsor_image_width").item(0)!=null && e.getElementsByTagName("sponsor_image_width").item(0).hasChildNodes())
			collection.setSponsorImageWidth(Integer.parseInt(e.getElementsByTagName("sponsor_image_width").item(0).getFirstChild().getNodeValue()));
		if(e.getElementsByTagName("restaurant") != null && e.getElementsByTagName("restaurant").item(0)!=null && e.getElementsByTagName("restaurant").item(0).hasChildNodes()){
			collection.setRestaurant(parseRestaurantElement((Element)e.getElementsByTagName("restaurant").item(0)));
		}
		// Only a value that parses to exactly 1 marks the collection bookmarked. Any other integer
		// sets false, and a missing or empty element leaves the default.
		if(e.getElementsByTagName("is_bookmarked") != null && e.getElementsByTagName("is_bookmarked").item(0)!=null && e.getElementsByTagName("is_bookmarked").item(0).hasChildNodes()){
			if(Integer.parseInt(e.getElementsByTagName("is_bookmarked").item(0).getFirstChild().getNodeValue()) == 1){
				collection.setBookmarked(true);
			}else{
				collection.setBookmarked(false);
			}
		}
		return collection;
	}

	/**
	 * Only direct children of item are examined. Each child is parsed inside its own try, so one
	 * malformed field is logged and skipped while the remaining fields are still read.
	 */
	public static Restaurant2 parseRestaurant(Node item) {
		Restaurant2 restaurant = new Restaurant2();
		// location and user_rating children are read after the main pass
		Node locationNode = null;
		Node userRatingNode = null;
		NodeList restaurantNodes = item.getChildNodes();
		if (restaurantNodes != null && restaurantNodes.getLength() > 0) {
			for (int i = 0; i < restaurantNodes.getLength(); i++) {
				try {
					Node restaurantNode = restaurantNodes.item(i);
					// Children without child nodes are ignored, including whitespace text nodes
					// between elements and empty elements.
					if (restaurantNode.hasChildNodes()) {
						if (restaurantNode.getNodeName().equals("id")) {
							restaurant.setId(Integer.parseInt(restaurantNode.getChildNodes().item(0).getNodeValue()));
						} else if (restaurantNode.getNodeName().equals("name")) {
							String tempRname="";
							if(restaurantNode.hasChildNodes()){
								NodeList nameList=restaurantNode.getChildNodes();
								if(nameList!=null && nameList.getLength()>0){
									// The name may be split across several child nodes, for
									// example text and CDATA sections. Every piece is joined
									// before HTML conversion, so "A &amp; B" arriving as three
									// nodes still becomes one name.
									for(int k=0;k<nameList.getLength();k++){
										String val=restaurantNode.getChildNodes().item(k).getNodeValue();
										tempRname+=val;
									}
								}
							}
							restaurant.setName(TextUtils2.fromHtmlToText(tempRname));
						} else if (restaurantNode.getNodeName().equals("location")) {
							locationNode = restaurantNode;
						} else if (restaurantNode.getNodeName().equals("cuisines")) {
							restaurant.setCuisines(restaurantNode.getChildNodes().item(0).getNodeValue());
						} else if (restaurantNode.getNodeName().equals("thumb")) {
							restaurant.setThumbimage(restaurantNode.getChildNodes().item(0).getNodeValue());
						} else if (restaurantNode.getNodeName().equals("user_rating")) {
							userRatingNode = restaurantNode;
						} else if (restaurantNode.getNodeName().equals("user")) {
							Element wishlListElement = (Element) ((Element) restaurantNode).getElementsByTagName("wishlist").item(0);
							if (wishlListElement != null && wishlListElement.hasChildNodes()) {
								String bookmark = wishlListElement.getFirstChild().getNodeValue();
								restaurant.setWishlistFromText(bookmark);
							}
							Element ratingElement = (Element) ((Element) restaurantNode).getElementsByTagName("rating").item(0);
							// A rating whose text is the literal "false" means no user rating. It
							// is skipped before Double.valueOf would fail on it.
							if (ratingElement != null && ratingElement.hasChildNodes() && !ratingElement.getFirstChild().getNodeValue().equals("false")) {
								restaurant.setRating_user(Double.valueOf(ratingElement.getFirstChild().getNodeValue()));
								// The user's rating colour is read only for a nonzero rating. A
								// rating of 0 leaves the colour unset.
								if(restaurant.getRating_user()!=0){
									Element elem = (Element) ((Element) restaurantNode).getElementsByTagName("rating_color").item(0);
									if(elem!=null && elem.hasChildNodes()) {
										restaurant.setRatingColor_user(elem.getFirstChild().getNodeValue());
									}
								}
							}
						} else if (restaurantNode.getNodeName().equals("template_text")) {
							String itemNodeValue = "";
							if(restaurantNode.hasChildNodes()){
								NodeList nameList=restaurantNode.getChildNodes();
								if(nameList!=null && nameList.getLength()>0){
									for(int k=0;k<nameList.getLength();k++){
										String val=restaurantNode.getChildNodes().item(k).getNodeValue();
										itemNodeValue+=val;
									}
								}
							}
							itemNodeValue = TextUtils2.fromHtmlToText(itemNodeValue);
						} else if(restaurantNode.getNodeName().equals("mobile_phone")){
							restaurant.setPhone(restaurantNode.getChildNodes().item(0).getNodeValue());
						} else if(restaurantNode.getNodeName().equals("has_my_review")){
							// Only the exact text "1" counts as having a review. Any other value
							// sets false.
							restaurant.setHasMyReview(restaurantNode.getChildNodes().item(0).getNodeValue().equals("1"));
						}
					}
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			}
		}
		if (locationNode != null) {
			// This try is separate from the per-child one: one bad value here, such as a
			// non-numeric city_id, stops the rest of the location fields. Fields already set are
			// kept.
			try {
				NodeList locationNodes = locationNode.getChildNodes();
				if (locationNodes != null && locationNodes.getLength() > 0) {
					for (int i = 0; i < locationNodes.getLength(); i++) {
						Node eachNode = locationNodes.item(i);
						if (eachNode.hasChildNodes()) {
							if (eachNode.getNodeName().equals("address")) {
								restaurant.setAddress(eachNode.getChildNodes().item(0).getNodeValue());
							} else if (eachNode.getNodeName().equals("locality")) {
								restaurant.setLocality(eachNode.getChildNodes().item(0).getNodeValue());
							} else if (eachNode.getNodeName().equals("city_id")) {
								restaurant.setCityId(Integer.parseInt(eachNode.getChildNodes().item(0).getNodeValue()));
							} else if (eachNode.getNodeName().equals("latitude")) {
								restaurant.setLatitude(Double.parseDouble(eachNode.getChildNodes().item(0).getNodeValue()));
							} else if (eachNode.getNodeName().equals("longitude")) {
								restaurant.setLongitude(Double.parseDouble(eachNode.getChildNodes().item(0).getNodeValue()));
							}
						}
					}
				}
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
		}
		if (userRatingNode != null) {
			// As with location, the first failing rating field ends this block, and earlier fields
			// remain set.
			try {
				NodeList ratingNodes = userRatingNode.getChildNodes();
				if (ratingNodes != null && ratingNodes.getLength() > 0) {
					for (int i = 0; i < ratingNodes.getLength(); i++) {
						Node eachNode = ratingNodes.item(i);
						if (eachNode.hasChildNodes()) {
							if (eachNode.getNodeName().equals("aggregate_rating")) {
								restaurant.setRatingEditorOverall(Double.parseDouble(eachNode.getChildNodes().item(0).getNodeValue()));
							} else if (eachNode.getNodeName().equals("rating_text")) {
								restaurant.setRatingText(eachNode.getChildNodes().item(0).getNodeValue());
							} else if (eachNode.getNodeName().equals("rating_color")) {
								restaurant.setRatingColor(eachNode.getChildNodes().item(0).getNodeValue());
							} else if (eachNode.getNodeName().equals("votes")) {
								restaurant.setRatingVotes(Integer.parseInt(eachNode.getChildNodes().item(0).getNodeValue()));
							}
						}
					}
				}
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
		}
		return restaurant;
	}

	/**
	 * Each direct child of topNode is treated as one review. A review is added only when it has
	 * child nodes, so whitespace text between reviews produces no entry.
	 */
	public static ArrayList<Comment2> parseReviews(Node topNode) {
		ArrayList<Comment2> rArray = new ArrayList<Comment2>();
		Node reviewNode;
		NodeList reviewsNodes = topNode.getChildNodes();
		if (reviewsNodes != null && reviewsNodes.getLength() > 0) {
			for (int i = 0; i < reviewsNodes.getLength(); i++) {
				// The try wraps the whole review. Any failing field, such as a non-numeric id or
				// timestamp, drops that review entirely because the add below is never reached.
				// Other reviews are still parsed.
				try {
					Comment2 r = new Comment2();
					reviewNode = reviewsNodes.item(i);
					NodeList tempNodes = reviewNode.getChildNodes();
					if (tempNodes != null && tempNodes.getLength() > 0) {
						for (int j = 0; j < tempNodes.getLength(); j++) {
							Node temp = tempNodes.item(j);
							if (temp.hasChildNodes()) {
								if (temp.getNodeName().equals("id")) {
									r.setId(Integer.parseInt(temp.getChildNodes().item(0).getNodeValue()));
								} else if (temp.getNodeName().equals("text")) {
									String tempRText="";
									if(temp.hasChildNodes()){
										NodeList textList=temp.getChildNodes();
										if(textList!=null && textList.getLength()>0){
											// Review text may arrive split into several child
											// nodes. All of them are concatenated before HTML
											// conversion, in the same way as the restaurant name.
											for(int k=0;k<textList.getLength();k++){
												String val=temp.getChildNodes().item(k).getNodeValue();
												tempRText+=val;
											}
										}
									}
									r.setText(TextUtils2.fromHtmlToText(tempRText));
								} else if (temp.getNodeName().equals("timestamp")) {
									r.setTimestamp(Long.parseLong(temp.getChildNodes().item(0).getNodeValue()));
								} else if (temp.getNodeName().equals("friendly_time")) {
									r.setFriendlyTime(temp.getChildNodes().item(0).getNodeValue());
								} else if (temp.getNodeName().equals("source")) {
									r.setSource(temp.getChildNodes().item(0).getNodeValue());
								}else if (temp.getNodeName().equals("user")) {
									r.setUser(parseUser(temp));
								}else if (temp.getNodeName().equals("tag_struct_array")) {
									HashMap<Integer, String> tagsMap = new HashMap<Integer, String>();
									// The tag map is filled in place by parseUsers and attached
									// even when it ends up empty.
									parseUsers((Element)temp,tagsMap,"tag_struct_array");
									r.setTagStructs(tagsMap);
								} else if (temp.getNodeName().equals("likers")) {
									r.setLikers(Integer.parseInt(temp.getChildNodes().item(0).getNodeValue()));
								}else if (temp.getNodeName().equals("is_liked")){
									// Boolean.parseBoolean yields true only for "true", ignoring
									// case. Values such as "1" or "yes" give false.
									r.setLiked(Boolean.parseBoolean(temp.getChildNodes().item(0).getNodeValue()));
								}
							}
						}
						rArray.add(r);
					}
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			}
		}
		return rArray;
	}
}
