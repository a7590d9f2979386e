package com.application.zomato.bosch;
import com.zomato.model.CollectionInfo;
import com.zomato.model.Restaurant2;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Utility class for parsing various Bosch elements
 */

public class BoschXmlParser {

	/**
	 * Each field is read from the first descendant with that tag anywhere under the element, in
	 * document order, so a nested element using the same tag can be picked up if it comes first.
	 * Tags that are missing or have no child node leave the CollectionInfo default untouched.
	 * Numeric tags throw NumberFormatException when their text is not an integer.
	 */
	public static CollectionInfo parseCollection2(Element element)
    {
        CollectionInfo collectioninfo = new CollectionInfo();
        if(element.getElementsByTagName("user_collection_id") != null
                && element.getElementsByTagName("user_collection_id").item(0) != null
                && element.getElementsByTagName("user_collection_id").item(0).hasChildNodes())
            collectioninfo.setUserCollectionId(Integer.parseInt(element.getElementsByTagName("user_collection_id").item(0).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("name") != null
                && element.getElementsByTagName("name").item(0) != null
                && element.getElementsByTagName("name").item(0).hasChildNodes())
            collectioninfo.setName(element.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("description") != null
                && element.getElementsByTagName("description").item(0) != null
                && element.getElementsByTagName("description").item(0).hasChildNodes())
            collectioninfo.setDescription(element.getElementsByTagName("description").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("tags") != null
                && element.getElementsByTagName("tags").item(0) != null
                && element.getElementsByTagName("tags").item(0).hasChildNodes())
            collectioninfo.setTags(element.getElementsByTagName("tags").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("num_restaurants") != null
                && element.getElementsByTagName("num_restaurants").item(0) != null
                && element.getElementsByTagName("num_restaurants").item(0).hasChildNodes())
            collectioninfo.setNumRestaurants(Integer.parseInt(element.getElementsByTagName("num_restaurants").item(0).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("num_bookmarks") != null
                && element.getElementsByTagName("num_bookmarks").item(0) != null
                && element.getElementsByTagName("num_bookmarks").item(0).hasChildNodes())
            collectioninfo.setNumBookmarks(Integer.parseInt(element.getElementsByTagName("num_bookmarks").item(0).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("collection_type") != null
                && element.getElementsByTagName("collection_type").item(0) != null
                && element.getElementsByTagName("collection_type").item(0).hasChildNodes())
            collectioninfo.setCollectionType(element.getElementsByTagName("collection_type").item(0).getFirstChild().getNodeValue());
        // The first "user" element is handed to parseUserProfile as a whole; it is only parsed
        // when it has child nodes.
        if(element.getElementsByTagName("user") != null
                && element.getElementsByTagName("user").item(0) != null
                && element.getElementsByTagName("user").item(0).hasChildNodes())
            collectioninfo.setUser(parseUserProfile((Element)element.getElementsByTagName("user").item(0)));
        if(element.getElementsByTagName("image_url") != null
                && element.getElementsByTagName("image_url").item(0) != null
                && element.getElementsByTagName("image_url").item(0).hasChildNodes())
            collectioninfo.setImageUrl(element.getElementsByTagName("image_url").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("url") != null
                && element.getElementsByTagName("url").item(0) != null
                && element.getElementsByTagName("url").item(0).hasChildNodes())
            collectioninfo.setUrl(element.getElementsByTagName("url").item(0).getFirstChild().getNodeValue());
        // "type" is applied after "collection_type" and writes the same field, so when both are
        // present the value of "type" is the one kept.
        if(element.getElementsByTagName("type") != null
                && element.getElementsByTagName("type").item(0) != null
                && element.getElementsByTagName("type").item(0).hasChildNodes())
            collectioninfo.setCollectionType(element.getElementsByTagName("type").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("tile_size") != null
                && element.getElementsByTagName("tile_size").item(0) != null
                && element.getElementsByTagName("tile_size").item(0).hasChildNodes())
            collectioninfo.setTileSize(element.getElementsByTagName("tile_size").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("sponsor_image_url") != null
                && element.getElementsByTagName("sponsor_image_url").item(0) != null
                && element.getElementsByTagName("sponsor_image_url").item(0).hasChildNodes())
            collectioninfo.setSponsorImageUrl(element.getElementsByTagName("sponsor_image_url").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("sponsor_image_height") != null
                && element.getElementsByTagName("sponsor_image_height").item(0) != null
                && element.getElementsByTagName("sponsor_image_height").item(0).hasChildNodes())
            collectioninfo.setSponsorImageHeight(Integer.parseInt(element.getElementsByTagName("sponsor_image_height").item(0).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("sponsor_image_width") != null
                && element.getElementsByTagName("sponsor_image_width").item(0) != null
                && element.getElementsByTagName("sponsor_image_width").item(0).hasChildNodes())
            collectioninfo.setSponsorImageWidth(Integer.parseInt(element.getElementsByTagName("sponsor_image_width").item(0).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("is_bookmarked") != null
                && element.getElementsByTagName("is_bookmarked").item(0) != null
                && element.getElementsByTagName("is_bookmarked").item(0).hasChildNodes())
        {
            // Only the integer 1 marks the collection as bookmarked; 0 or any other integer gives
            // false, and non-numeric text throws.
            if(Integer.parseInt(element.getElementsByTagName("is_bookmarked").item(0).getFirstChild().getNodeValue()) == 1)
                collectioninfo.setBookmarked(Boolean.valueOf(true));
            else
                collectioninfo.setBookmarked(Boolean.valueOf(false));
        }
        return collectioninfo;
    }
	
	/**
	 * Builds one Restaurant2 from a "restaurant" element and appends it to the given list. The
	 * "id" element, the "location" element and its "address" child must be present, and id must
	 * parse as an integer, or the call throws before anything is added. Most other tags are
	 * optional and are skipped when absent or empty.
	 */
	private static void addRestaurant(Element restaurantelement, ArrayList<Restaurant2> restaurants)
    {
        Restaurant2 restaurant = new Restaurant2();
        Element element = (Element)restaurantelement.getElementsByTagName("id").item(0);
        Element element1 = (Element)restaurantelement.getElementsByTagName("name").item(0);
        Element location = (Element)restaurantelement.getElementsByTagName("location").item(0);
        Element element2 = (Element)location.getElementsByTagName("address").item(0);
        Element element3 = (Element)location.getElementsByTagName("locality").item(0);
        Element element4 = (Element)location.getElementsByTagName("city").item(0);
        Element element5 = (Element)restaurantelement.getElementsByTagName("cuisines").item(0);
        Element element6 = (Element)restaurantelement.getElementsByTagName("thumb").item(0);
        Element element7 = null;
        // status_id is optional and stays null when the tag is absent.
        if(restaurantelement != null && restaurantelement.getElementsByTagName("status_id")!= null && restaurantelement.getElementsByTagName("status_id").item(0)!=null)
            element7 = (Element)restaurantelement.getElementsByTagName("status_id").item(0);
        Element element8 = (Element)restaurantelement.getElementsByTagName("user_rating").item(0);
        Element element9 = null;
        // The rating sub-elements are looked up only inside "user_rating", not across the whole
        // restaurant element.
        if(element8 != null && element8.getElementsByTagName("aggregate_rating") != null && element8.getElementsByTagName("aggregate_rating").item(0)!=null)
            element9 = (Element)element8.getElementsByTagName("aggregate_rating").item(0);
        Element element10 = null;
        if(element8 != null && element8.getElementsByTagName("rating_color").item(0) != null)
            element10 = (Element)element8.getElementsByTagName("rating_color").item(0);
        Element element11 = null;
        if(element8 != null && element8.getElementsByTagName("rating_text").item(0) != null)
            element11 = (Element)element8.getElementsByTagName("rating_text").item(0);
        Element element12 = (Element)restaurantelement.getElementsByTagName("average_cost_for_two").item(0);
        Element element13 = (Element)restaurantelement.getElementsByTagName("price_range").item(0);
        Element element14 = (Element)restaurantelement.getElementsByTagName("currency").item(0);
        Element element15 = (Element)restaurantelement.getElementsByTagName("use_numeric_cft").item(0);
        // Currency is set early and independently of the other fields; it is skipped if absent or
        // empty.
        if(element14 != null && element14.hasChildNodes())
            restaurant.setCurrency(element14.getFirstChild().getNodeValue());
        Element element16 = (Element)restaurantelement.getElementsByTagName("has_bar").item(0);
        Element element17 = (Element)restaurantelement.getElementsByTagName("is_pure_veg").item(0);
        Element element18 = (Element)restaurantelement.getElementsByTagName("accepts_credit_cards").item(0);
        Element element19 = (Element)restaurantelement.getElementsByTagName("has_dine_in").item(0);
        Element element20 = (Element)restaurantelement.getElementsByTagName("has_delivery").item(0);
        Element element21 = (Element)restaurantelement.getElementsByTagName("has_coordinates").item(0);
        Element element22 = (Element)restaurantelement.getElementsByTagName("has_citibank_discount").item(0);
        Element element23 = (Element)restaurantelement.getElementsByTagName("has_emirates_discount").item(0);
        Element element24 = (Element)restaurantelement.getElementsByTagName("open_tab_support").item(0);
        Element element25 = (Element)restaurantelement.getElementsByTagName("menu_display_type").item(0);
        Element element26 = (Element)restaurantelement.getElementsByTagName("wishlist").item(0);
        Element element27 = (Element)restaurantelement.getElementsByTagName("distance_actual").item(0);
        Element element28 = (Element)restaurantelement.getElementsByTagName("distance_friendly").item(0);
        Element element29 = (Element)restaurantelement.getElementsByTagName("highlight_dish").item(0);
        Element element30 = (Element)restaurantelement.getElementsByTagName("highlight_review").item(0);
        Element element31 = (Element)restaurantelement.getElementsByTagName("recommendation").item(0);
        Element element32 = (Element)restaurantelement.getElementsByTagName("city_id").item(0);
        Element element33 = (Element)restaurantelement.getElementsByTagName("photo_count").item(0);
        // the last "photos" element directly under "restaurant"
        Element element34 = null;
        // getElementsByTagName returns every descendant in document order, so this keeps the last
        // "photos" whose direct parent is named "restaurant", ignoring "photos" nested deeper. If
        // none qualifies, element34 stays null and no photos are collected.
        NodeList nodelist = restaurantelement.getElementsByTagName("photos");
        for(int j = 0; j < nodelist.getLength(); j++)
        {
            Element element45 = (Element)nodelist.item(j);
            if(element45.getParentNode().getNodeName().equals("restaurant"))
                element34 = element45;
        }

        Element element35 = (Element)restaurantelement.getElementsByTagName("reviews_count").item(0);
        Element element36 = (Element)restaurantelement.getElementsByTagName("menu_flag").item(0);
        Element element37 = (Element)restaurantelement.getElementsByTagName("has_my_review").item(0);
        Element element38 = (Element)restaurantelement.getElementsByTagName("opening_soon_flag").item(0);
        Element element39 = (Element)restaurantelement.getElementsByTagName("dish_string").item(0);
        Element element40 = (Element)restaurantelement.getElementsByTagName("offers").item(0);
        Element element41 = (Element)restaurantelement.getElementsByTagName("distance_from_loc").item(0);
        if(restaurantelement.getElementsByTagName("daily_menus") != null && restaurantelement.getElementsByTagName("daily_menus").item(0)!=null)
        {
            Element element42 = (Element)restaurantelement.getElementsByTagName("daily_menus").item(0);
        }
        if(restaurantelement.getElementsByTagName("daily_menu_serving_time") != null && restaurantelement.getElementsByTagName("daily_menu_serving_time").item(0)!=null)
        {
            Element element43 = (Element)restaurantelement.getElementsByTagName("daily_menu_serving_time").item(0);
        }
        if(restaurantelement.getElementsByTagName("zomato_events") != null && restaurantelement.getElementsByTagName("zomato_events").item(0)!=null)
        {
            Element element44 = (Element)restaurantelement.getElementsByTagName("zomato_events").item(0);
        }
        if(restaurantelement.getElementsByTagName("collapse_flag") != null && restaurantelement.getElementsByTagName("collapse_flag").item(0)!=null)
        {
            Element element46 = (Element)restaurantelement.getElementsByTagName("collapse_flag").item(0);
        }
        Element element47 = null;
        if(restaurantelement.getElementsByTagName("establishment_types") != null && restaurantelement.getElementsByTagName("establishment_types").item(0)!=null)
            element47 = (Element)restaurantelement.getElementsByTagName("establishment_types").item(0);
        Element element48 = (Element)restaurantelement.getElementsByTagName("search_params_chain").item(0);
        Element element49 = (Element)restaurantelement.getElementsByTagName("user_photo_count").item(0);
        Element element50 = null;
        if(restaurantelement != null && restaurantelement.getElementsByTagName("temp_closed_flag") != null && restaurantelement.getElementsByTagName("temp_closed_flag").item(0)!=null)
            element50 = (Element)restaurantelement.getElementsByTagName("temp_closed_flag").item(0);
        Element element51 = (Element)restaurantelement.getElementsByTagName("collections").item(0);
        Element element52 = (Element)restaurantelement.getElementsByTagName("phone").item(0);
        Element element53 = (Element)restaurantelement.getElementsByTagName("mobile_phone").item(0);
        Element element54 = (Element)restaurantelement.getElementsByTagName("mobile_phone_display").item(0);
        // Presence is tested under "location", and the latitude and longitude values are then
        // parsed as doubles. A "longitude" with text is assumed whenever a latitude exists; a
        // missing one or non-numeric text throws.
        NodeList nodelist1 = location.getElementsByTagName("latitude");
        if(nodelist1 != null && nodelist1.getLength() > 0)
        {
            Element element55 = (Element)restaurantelement.getElementsByTagName("latitude").item(0);
            Element element56 = (Element)restaurantelement.getElementsByTagName("longitude").item(0);
            restaurant.setLatitude(Double.parseDouble(element55.getFirstChild().getNodeValue()));
            restaurant.setLongitude(Double.parseDouble(element56.getFirstChild().getNodeValue()));
        }
        Element element57 = (Element)restaurantelement.getElementsByTagName("is_ad").item(0);
        // The id is parsed before any setter that depends on it, so a missing or non-numeric id
        // throws before the restaurant is added.
        int id = Integer.parseInt(element.getFirstChild().getNodeValue());
        String name = "";
        if(element1 != null && element1.hasChildNodes())
        {
            // All child nodes are joined, so a name split into several text or CDATA nodes is
            // rebuilt as one string. For example, "Cafe " followed by a CDATA node "& Bar" gives
            // "Cafe & Bar".
            NodeList childnodes = element1.getChildNodes();
            if(childnodes != null && childnodes.getLength() > 0)
            {
                for(int i = 0; i < childnodes.getLength(); i++)
                    name = (new StringBuilder()).append(name).append(element1.getChildNodes().item(i).getNodeValue()).toString();
            }
        }
        // The address is required, unlike the name and cuisines; it defaults to "" only when the
        // element exists but is empty.
        String address = "";
        if(element2.hasChildNodes())
        {
            NodeList childnodes = element2.getChildNodes();
            if(childnodes != null && childnodes.getLength() > 0)
            {
                for(int i = 0; i < childnodes.getLength(); i++)
                    address = (new StringBuilder()).append(address).append(element2.getChildNodes().item(i).getNodeValue()).toString();
            }
        }
        String cuisines = "";
        if(element5 != null && element5.hasChildNodes())
        {
            NodeList childnodes = element5.getChildNodes();
            if(childnodes != null && childnodes.getLength() > 0)
            {
                for(int i = 0; i < childnodes.getLength(); i++)
                    cuisines = (new StringBuilder()).append(cuisines).append(element5.getChildNodes().item(i).getNodeValue()).toString();
            }
        }
        if(element9 != null)
            Double.parseDouble(element9.getFirstChild().getNodeValue());
        if(element12 != null && element12.hasChildNodes())
            Integer.parseInt(element12.getFirstChild().getNodeValue());

        ArrayList<String> establishmentTypes = new ArrayList<String>();
        if(element47 != null && element47.hasChildNodes())
        {
            // Establishment type names are collected in document order. Entries that are empty or
            // have no "name" child are skipped, and an absent list leaves it empty.
            NodeList estlist = element47.getElementsByTagName("establishment_type");
            if(estlist != null && estlist.getLength() > 0)
            {
                for(int k = 0; k < estlist.getLength(); k++)
                {
                    Element element67 = (Element)estlist.item(k);
                    if(element67 != null && element67.hasChildNodes())
                    {
                        Element element68 = (Element)element67.getElementsByTagName("name").item(0);
                        if(element68 != null && element68.hasChildNodes()){
                            establishmentTypes.add(element68.getFirstChild().getNodeValue());
                        }
                    }
                }
            }
        }
        ArrayList photos = new ArrayList<>();
        if(element34 != null && element34.hasChildNodes())
        {
            NodeList photoslist = element34.getElementsByTagName("photo");
            if(photoslist != null && photoslist.getLength() > 0)
            {
                // Every "photo" under the chosen "photos" element is parsed through parsePhoto in
                // document order.
                for(int l = 0; l < photoslist.getLength(); l++)
                    photos.add(parsePhoto((Element)photoslist.item(l)));
            }
        }
        if(element52 != null && element52.hasChildNodes())
            restaurant.setPhone(element52.getFirstChild().getNodeValue());
        // mobile_phone writes the same field as phone, so when both are present the mobile number
        // is the one kept.
        if(element53 != null && element53.hasChildNodes())
            restaurant.setPhone(element53.getFirstChild().getNodeValue());
        if(element54 != null && element54.hasChildNodes())
            restaurant.setPhoneDisplay(element54.getFirstChild().getNodeValue());
        if(element16 != null && element16.hasChildNodes())
            element16.getFirstChild().getNodeValue().equals("1");
        if(element17 != null && element17.hasChildNodes())
            element17.getFirstChild().getNodeValue().equals("1");
        if(element18 != null && element18.hasChildNodes())
            element18.getFirstChild().getNodeValue().equals("1");
        if(element19 != null && element19.hasChildNodes())
            element19.getFirstChild().getNodeValue().equals("1");
        if(element20 != null && element20.hasChildNodes())
            element20.getFirstChild().getNodeValue().equals("1");
        if(element21 != null && element21.hasChildNodes())
            element21.getFirstChild().getNodeValue().equals("1");
        // A thumbnail is set only when the element has a first child; an empty "thumb" leaves the
        // default.
        if(element6 != null && element6.getFirstChild() != null)
            restaurant.setThumbimage(element6.getFirstChild().getNodeValue());
        restaurant.setId(id);
        restaurant.setName(name);
        restaurant.setAddress(address);
        restaurant.setCuisines(cuisines);
        // The rating color and rating text are read only when "user_rating" exists and contains
        // them. They assume the element has a text child.
        if(element10 != null)
            restaurant.setRatingColor(element10.getFirstChild().getNodeValue());
        if(element11 != null)
            restaurant.setRatingText(element11.getFirstChild().getNodeValue());
        if(element3 != null && element3.getFirstChild() != null)
            restaurant.setLocality(element3.getFirstChild().getNodeValue());
        // The city id is optional but must be an integer when present.
        if(element32 != null && element32.getFirstChild() != null)
            restaurant.setCityId(Integer.parseInt(element32.getFirstChild().getNodeValue()));
        // the last "user" element directly under "restaurant"
        Element element62 = null;
        // Same rule as for "photos": the last "user" element whose direct parent is "restaurant"
        // is kept, so "user" elements nested inside reviews or other children are skipped.
        nodelist = restaurantelement.getElementsByTagName("user");
        for(int j1 = 0; j1 < nodelist.getLength(); j1++)
        {
            Element element66 = (Element)nodelist.item(j1);
            if(element66.getParentNode().getNodeName().equals("restaurant"))
                element62 = element66;
        }

        // The flag is true for any wishlist text other than exactly "false". This line expects the
        // chosen "user" element to contain a "wishlist" child with text; otherwise it throws.
        if(element62 != null)
            restaurant.setWishlistFlag(!element62.getElementsByTagName("wishlist").item(0).getFirstChild().getNodeValue().equals("false"));
        // The featured image is optional; an empty element leaves the default.
        Element element64 = (Element)restaurantelement.getElementsByTagName("featured_image").item(0);
        if(element64 != null && element64.hasChildNodes())
            restaurant.setFeaturedImage(element64.getFirstChild().getNodeValue());
        // Only the integer 1 means delivering now; other integers give false, and non-numeric text
        // throws. Only the first child node's text is read.
        if(restaurantelement.getElementsByTagName("is_delivering_now").item(0) != null && restaurantelement.getElementsByTagName("is_delivering_now").item(0).hasChildNodes())
            restaurant.setDeliveringNow(Integer.parseInt(((Element)restaurantelement.getElementsByTagName("is_delivering_now").item(0)).getChildNodes().item(0).getNodeValue()) == 1);
        // Same 1-means-true rule as is_delivering_now.
        if(restaurantelement.getElementsByTagName("has_online_delivery").item(0) != null && restaurantelement.getElementsByTagName("has_online_delivery").item(0).hasChildNodes())
            restaurant.setHasOnlineDelivery(Integer.parseInt(((Element)restaurantelement.getElementsByTagName("has_online_delivery").item(0)).getChildNodes().item(0).getNodeValue()) == 1);
        // The restaurant is appended only after every parse above succeeds, so a failed parse
        // leaves the list unchanged.
        restaurants.add(restaurant);
    }

}
