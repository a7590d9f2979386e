package com.application.zomato.bosch;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.DailyMenu;
import com.application.zomato.data.Dish;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.model.CollectionInfo;
import com.zomato.model.EventInfo;
import com.zomato.model.Restaurant2;
import com.zomato.model.Timing;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses XML responses into model objects.
 */
public class BoschXmlParser {

    /**
     * Builds a CollectionInfo from the first "collections" element found anywhere under the given
     * node. If there is none, the returned object is freshly constructed with no setters called.
     * It never returns null.
     */
    private static CollectionInfo parseCollection3(Element collectionsNodeParent) {
        ZomatoHelper.logInfo("CollectionURL", "parsing");
        CollectionInfo collectionInfo = new CollectionInfo();
        // getElementsByTagName searches all descendants, not only direct children. Any later
        // "collections" elements are ignored.
        NodeList collectionsList = collectionsNodeParent.getElementsByTagName("collections");
        if (collectionsList != null && collectionsList.getLength() > 0) {
            // Every lookup below also searches descendants in document order. A tag nested deeper
            // inside the collection can therefore be matched if it comes before the intended one.
            Element collectionsNode = (Element) collectionsList.item(0);
            if (collectionsNode.getElementsByTagName("collection_id") != null
                    && collectionsNode.getElementsByTagName("collection_id").item(0) != null) {
                // A non-numeric collection_id makes parseInt throw NumberFormatException. Nothing
                // here catches it, so it reaches the caller and no CollectionInfo is returned.
                collectionInfo.setCollectionId(Integer.parseInt(collectionsNode
                        .getElementsByTagName("collection_id").item(0).getFirstChild().getNodeValue()));
            }
            // The hasChildNodes check guarantees getFirstChild is non-null. An empty title element
            // is skipped and leaves the title unset.
            if (collectionsNode.getElementsByTagName("title") != null
                    && collectionsNode.getElementsByTagName("title").item(0) != null
                    && collectionsNode.getElementsByTagName("title").item(0).hasChildNodes()) {
                // Only the first child's value is read. If the element's text is split across
                // several nodes, for example text followed by CDATA, only the leading part is
                // kept.
                collectionInfo.setTitle(collectionsNode
                        .getElementsByTagName("title").item(0).getFirstChild().getNodeValue());
            }
            // The localized title variants below follow the same rule as title. Each one is set
            // only when its element exists and has content, and each is independent of the others.
            if (collectionsNode.getElementsByTagName("title_tr") != null
                    && collectionsNode.getElementsByTagName("title_tr").item(0) != null
                    && collectionsNode.getElementsByTagName("title_tr").item(0).hasChildNodes()) {
                collectionInfo.setTitleTr(collectionsNode
                        .getElementsByTagName("title_tr").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("title_id") != null
                    && collectionsNode.getElementsByTagName("title_id").item(0) != null
                    && collectionsNode.getElementsByTagName("title_id").item(0).hasChildNodes()) {
                collectionInfo.setTitleId(collectionsNode
                        .getElementsByTagName("title_id").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("title_por") != null
                    && collectionsNode.getElementsByTagName("title_por").item(0) != null
                    && collectionsNode.getElementsByTagName("title_por").item(0).hasChildNodes()) {
                collectionInfo.setTitlePor(collectionsNode
                        .getElementsByTagName("title_por").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("title_pt") != null
                    && collectionsNode.getElementsByTagName("title_pt").item(0) != null
                    && collectionsNode.getElementsByTagName("title_pt").item(0).hasChildNodes()) {
                collectionInfo.setTitlePt(collectionsNode
                        .getElementsByTagName("title_pt").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("title_es") != null
                    && collectionsNode.getElementsByTagName("title_es").item(0) != null
                    && collectionsNode.getElementsByTagName("title_es").item(0).hasChildNodes()) {
                collectionInfo.setTitleEs(collectionsNode
                        .getElementsByTagName("title_es").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("title_es_cl") != null
                    && collectionsNode.getElementsByTagName("title_es_cl").item(0) != null
                    && collectionsNode.getElementsByTagName("title_es_cl").item(0).hasChildNodes()) {
                collectionInfo.setTitleEsCl(collectionsNode
                        .getElementsByTagName("title_es_cl").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("title_cs") != null
                    && collectionsNode.getElementsByTagName("title_cs").item(0) != null
                    && collectionsNode.getElementsByTagName("title_cs").item(0).hasChildNodes()) {
                collectionInfo.setTitleCs(collectionsNode
                        .getElementsByTagName("title_cs").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("title_sk") != null
                    && collectionsNode.getElementsByTagName("title_sk").item(0) != null
                    && collectionsNode.getElementsByTagName("title_sk").item(0).hasChildNodes()) {
                collectionInfo.setTitleSk(collectionsNode
                        .getElementsByTagName("title_sk").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("title_pl") != null
                    && collectionsNode.getElementsByTagName("title_pl").item(0) != null
                    && collectionsNode.getElementsByTagName("title_pl").item(0).hasChildNodes()) {
                collectionInfo.setTitlePl(collectionsNode
                        .getElementsByTagName("title_pl").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("title_it") != null
                    && collectionsNode.getElementsByTagName("title_it").item(0) != null
                    && collectionsNode.getElementsByTagName("title_it").item(0).hasChildNodes()) {
                collectionInfo.setTitleIt(collectionsNode
                        .getElementsByTagName("title_it").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("share_url") != null
                    && collectionsNode.getElementsByTagName("share_url").item(0) != null
                    && collectionsNode.getElementsByTagName("share_url").item(0).hasChildNodes()) {
                collectionInfo.setShareUrl(collectionsNode
                        .getElementsByTagName("share_url").item(0).getFirstChild().getNodeValue());
            }
            // The description and its localized variants are read the same way as the titles.
            // Their text is stored as-is, with no HTML conversion.
            if (collectionsNode.getElementsByTagName("description") != null
                    && collectionsNode.getElementsByTagName("description").item(0) != null
                    && collectionsNode.getElementsByTagName("description").item(0).hasChildNodes()) {
                collectionInfo.setDescription(collectionsNode
                        .getElementsByTagName("description").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("description_tr") != null
                    && collectionsNode.getElementsByTagName("description_tr").item(0) != null
                    && collectionsNode.getElementsByTagName("description_tr").item(0).hasChildNodes()) {
                collectionInfo.setDescriptionTr(collectionsNode
                        .getElementsByTagName("description_tr").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("description_id") != null
                    && collectionsNode.getElementsByTagName("description_id").item(0) != null
                    && collectionsNode.getElementsByTagName("description_id").item(0).hasChildNodes()) {
                collectionInfo.setDescriptionId(collectionsNode
                        .getElementsByTagName("description_id").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("description_por") != null
                    && collectionsNode.getElementsByTagName("description_por").item(0) != null
                    && collectionsNode.getElementsByTagName("description_por").item(0).hasChildNodes()) {
                collectionInfo.setDescriptionPor(collectionsNode
                        .getElementsByTagName("description_por").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("description_pt") != null
                    && collectionsNode.getElementsByTagName("description_pt").item(0) != null
                    && collectionsNode.getElementsByTagName("description_pt").item(0).hasChildNodes()) {
                collectionInfo.setDescriptionPt(collectionsNode
                        .getElementsByTagName("description_pt").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("description_es") != null
                    && collectionsNode.getElementsByTagName("description_es").item(0) != null
                    && collectionsNode.getElementsByTagName("description_es").item(0).hasChildNodes()) {
                collectionInfo.setDescriptionEs(collectionsNode
                        .getElementsByTagName("description_es").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("description_es_cl") != null
                    && collectionsNode.getElementsByTagName("description_es_cl").item(0) != null
                    && collectionsNode.getElementsByTagName("description_es_cl").item(0).hasChildNodes()) {
                collectionInfo.setDescriptionEsCl(collectionsNode
                        .getElementsByTagName("description_es_cl").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("description_cs") != null
                    && collectionsNode.getElementsByTagName("description_cs").item(0) != null
                    && collectionsNode.getElementsByTagName("description_cs").item(0).hasChildNodes()) {
                collectionInfo.setDescriptionCs(collectionsNode
                        .getElementsByTagName("description_cs").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("description_sk") != null
                    && collectionsNode.getElementsByTagName("description_sk").item(0) != null
                    && collectionsNode.getElementsByTagName("description_sk").item(0).hasChildNodes()) {
                collectionInfo.setDescriptionSk(collectionsNode
                        .getElementsByTagName("description_sk").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("description_pl") != null
                    && collectionsNode.getElementsByTagName("description_pl").item(0) != null
                    && collectionsNode.getElementsByTagName("description_pl").item(0).hasChildNodes()) {
                collectionInfo.setDescriptionPl(collectionsNode
                        .getElementsByTagName("description_pl").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("description_it") != null
                    && collectionsNode.getElementsByTagName("description_it").item(0) != null
                    && collectionsNode.getElementsByTagName("description_it").item(0).hasChildNodes()) {
                collectionInfo.setDescriptionIt(collectionsNode
                        .getElementsByTagName("description_it").item(0).getFirstChild().getNodeValue());
            }
            // Unlike the text fields above, this one checks only that the element exists before
            // reading its first child.
            if (collectionsNode.getElementsByTagName("image_url") != null
                    && collectionsNode.getElementsByTagName("image_url").item(0) != null) {
                // The image URL passes through TextUtils2.fromHtmlToText before it is stored. The
                // thumbnail URL gets the same treatment, but share_url does not.
                collectionInfo.setImageUrl(TextUtils2.fromHtmlToText(collectionsNode
                        .getElementsByTagName("image_url").item(0).getFirstChild().getNodeValue ()));
            }
            if (collectionsNode.getElementsByTagName("thumb_url") != null
                    && collectionsNode.getElementsByTagName("thumb_url").item(0) != null) {
                collectionInfo.setThumbUrl(TextUtils2.fromHtmlToText(collectionsNode
                        .getElementsByTagName("thumb_url").item(0).getFirstChild().getNodeValue ()));
            }
            if (collectionsNode.getElementsByTagName("seo_title") != null
                    && collectionsNode.getElementsByTagName("seo_title").item(0) != null) {
                collectionInfo.setSeoTitle(collectionsNode
                        .getElementsByTagName("seo_title").item(0).getFirstChild().getNodeValue());
            }
            if (collectionsNode.getElementsByTagName("page_heading") != null
                    && collectionsNode.getElementsByTagName("page_heading").item(0) != null) {
                collectionInfo.setPageHeading(collectionsNode
                        .getElementsByTagName("page_heading").item(0).getFirstChild().getNodeValue());
            }
            // res_count and font_type are parsed as int. A non-numeric value throws out of this
            // method, just as collection_id does.
            if (collectionsNode.getElementsByTagName("res_count") != null
                    && collectionsNode.getElementsByTagName("res_count").item(0) != null) {
                collectionInfo.setResCount(Integer.parseInt(collectionsNode
                        .getElementsByTagName("res_count").item(0).getFirstChild().getNodeValue()));
            }
            if (collectionsNode.getElementsByTagName("font_type") != null
                    && collectionsNode.getElementsByTagName("font_type").item(0) != null) {
                collectionInfo.setFontType(Integer.parseInt(collectionsNode
                        .getElementsByTagName("font_type").item(0).getFirstChild().getNodeValue()));
            }
            // type, search_param and url guard on getFirstChild being non-null, which is
            // equivalent to the hasChildNodes checks used above.
            if (collectionsNode.getElementsByTagName("type") != null
                    && collectionsNode.getElementsByTagName("type").item(0) != null
                    && collectionsNode.getElementsByTagName("type").item(0).getFirstChild() != null) {
                collectionInfo.setType(collectionsNode
                        .getElementsByTagName("type").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("search_param") != null
                    && collectionsNode.getElementsByTagName("search_param").item(0) != null
                    && collectionsNode.getElementsByTagName("search_param").item(0).getFirstChild() != null) {
                collectionInfo.setSearchParam(collectionsNode
                        .getElementsByTagName("search_param").item(0).getFirstChild().getNodeValue());
            }

            if (collectionsNode.getElementsByTagName("url") != null
                    && collectionsNode.getElementsByTagName("url").item(0) != null
                    && collectionsNode.getElementsByTagName("url").item(0).getFirstChild () != null) {
                collectionInfo.setUrl(collectionsNode
                        .getElementsByTagName("url").item(0).getFirstChild().getNodeValue());
            }
        }
        return collectionInfo;
    }

    /**
     * Collects the Timing entries under an event node. It returns null when there is no "timing"
     * element at all. It returns an empty list when timing elements exist but none pass the
     * filter, so callers must handle both cases.
     */
    private static ArrayList<Timing> parseTimings(Element eventNode) {
        Timing timing;
        ArrayList<Timing> timings = null;
        if (eventNode.getElementsByTagName("timing") != null && eventNode.getElementsByTagName("timing").getLength() > 0) {
            timings = new ArrayList<>();
            NodeList timingNodeList = eventNode.getElementsByTagName("timing");
            // The node list is live, but this loop does not modify the tree, so its length stays
            // fixed for the whole loop.
            for (int i = 0; i < timingNodeList.getLength(); i++) {
                timing = new Timing();
                // This fetches the same element as timingNodeList.item(i).
                Element timingNode = (Element) eventNode.getElementsByTagName("timing").item(i);
                if (timingNode.getElementsByTagName("day") != null && timingNode.getElementsByTagName("day").item(0) != null
                        && timingNode.getElementsByTagName("day").item(0).hasChildNodes()) {
                    timing.setDay(timingNode.getElementsByTagName("day").item(0).getFirstChild().getNodeValue());
                }
                if (timingNode.getElementsByTagName("time") != null && timingNode.getElementsByTagName("time").item(0) != null
                        && timingNode.getElementsByTagName("time").item(0).hasChildNodes()) {
                    timing.setTime(timingNode.getElementsByTagName("time").item(0).getFirstChild().getNodeValue());
                }
                if (timingNode.getElementsByTagName("day_of_the_week") != null && timingNode.getElementsByTagName("day_of_the_week").item(0) != null
                        && timingNode.getElementsByTagName("day_of_the_week").item(0).hasChildNodes()) {
                    // A non-numeric day_of_the_week throws NumberFormatException out of this
                    // method. The remaining timings are then lost as well.
                    timing.setDayOfTheWeek(Integer.parseInt(timingNode.getElementsByTagName("day_of_the_week").item(0).getFirstChild().getNodeValue()));
                }

                // A timing is kept only if it has a non-empty day, a non-empty time and a
                // day-of-week of 0 or more. Each entry that fails is dropped silently. For
                // example, an entry with day "Mon", time "7 PM" and day_of_the_week 1 is kept. The
                // same entry with an empty time element is dropped.
                if (!timing.getDay().isEmpty() && !timing.getTime().isEmpty() && timing.getDayOfTheWeek() >= 0) {
                    timings.add(timing);
                }
            }
        }
        return timings;
    }

    /**
     * Parses one event and appends it to Events. Any exception while parsing is logged to
     * CrashReporter and swallowed. In that case the event is not appended at all, rather than
     * being added half-filled, and the caller gets no signal.
     */
    private static void parseEvent(Element eventNodeParent, ArrayList<EventInfo> Events) {
        ArrayList<Restaurant2> restaurants;
        Element eventNode;
        try {
            EventInfo event = new EventInfo();
            // Here item(0) is called without a null check on the list. Each field is set only when
            // its element exists and has content. Otherwise the EventInfo keeps its default for
            // that field.
            if (eventNodeParent.getElementsByTagName("event_id").item(0) != null
                    && eventNodeParent.getElementsByTagName("event_id").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("event_id").item(0);
                // A non-numeric event_id throws, which is caught below, so the whole event is
                // skipped.
                event.setEventId(Integer.parseInt(eventNode.getFirstChild().getNodeValue()));
            }
            if (eventNodeParent.getElementsByTagName("start_date").item(0) != null
                    && eventNodeParent.getElementsByTagName("start_date").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("start_date").item(0);
                event.setStartDate(eventNode.getFirstChild().getNodeValue());
            }
            if (eventNodeParent.getElementsByTagName("end_date").item(0) != null
                    && eventNodeParent.getElementsByTagName("end_date").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("end_date").item(0);
                event.setEndDate(eventNode.getFirstChild().getNodeValue());
            }
            if (eventNodeParent.getElementsByTagName("end_time").item(0) != null
                    && eventNodeParent.getElementsByTagName("end_time").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("end_time").item(0);
                event.setEndTime(eventNode.getFirstChild().getNodeValue());
            }
            if (eventNodeParent.getElementsByTagName("start_time").item(0) != null
                    && eventNodeParent.getElementsByTagName("start_time").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("start_time").item(0);
                event.setStartTime(eventNode.getFirstChild().getNodeValue());
            }
            if (eventNodeParent.getElementsByTagName("is_active").item(0) != null
                    && eventNodeParent.getElementsByTagName("is_active").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("is_active").item(0);
                // A field counts as active only when its text is exactly "1". Any other value,
                // including "true" or " 1", is treated as false.
                event.setActive(eventNode.getFirstChild().getNodeValue().equals("1"));
            }
            if (eventNodeParent.getElementsByTagName("date_added").item(0) != null
                    && eventNodeParent.getElementsByTagName("date_added").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("date_added").item(0);
                event.setDateAdded(eventNode.getFirstChild().getNodeValue());
            }
            // The "restaurants" element is found by a descendant search, so the first such element
            // anywhere under the event is used.
            if (eventNodeParent.getElementsByTagName("restaurants").item(0) != null
                    && eventNodeParent.getElementsByTagName("restaurants").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("restaurants").item(0);
                Element resNode;
                // Once a non-empty restaurants element is present, the event receives a list even
                // if it contains no "restaurant" elements. In that case the list is simply empty.
                restaurants = new ArrayList<>();
                if (eventNode != null && eventNode.hasChildNodes()) {
                    // This also matches "restaurant" elements nested at any depth inside the
                    // restaurants element.
                    NodeList resList = eventNode.getElementsByTagName("restaurant");
                    if (resList != null && resList.getLength() > 0) {
                        for (int i = 0; i < resList.getLength(); i++) {
                            resNode = (Element) resList.item(i);
                            // addRestaurant appends to the shared list in document order.
                            addRestaurant(resNode, restaurants);
                        }
                    }
                }
                event.setRestaurants(restaurants);
            }
            if (eventNodeParent.getElementsByTagName("is_valid").item(0) != null
                    && eventNodeParent.getElementsByTagName("is_valid").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("is_valid").item(0);
                // is_valid uses the same rule as is_active: only the exact text "1" counts as
                // true.
                event.setValid(eventNode.getFirstChild().getNodeValue().equals("1"));
            }
            if (eventNodeParent.getElementsByTagName("share_url").item(0) != null
                    && eventNodeParent.getElementsByTagName("share_url").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("share_url").item(0);
                event.setShareUrl(eventNode.getFirstChild().getNodeValue());
            }
            // The title and description lookups search descendants too, so a "title" or
            // "description" element inside a restaurant that comes earlier in document order would
            // be matched first.
            if (eventNodeParent.getElementsByTagName("title").item(0) != null
                    && eventNodeParent.getElementsByTagName("title").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("title").item(0);
                // Title and description are converted with fromHtmlToText. Disclaimer, share_url
                // and the display fields are stored as raw text.
                event.setTitle(TextUtils2.fromHtmlToText(eventNode.getFirstChild().getNodeValue()));
            }
            if (eventNodeParent.getElementsByTagName("description").item(0) != null
                    && eventNodeParent.getElementsByTagName("description").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("description").item(0);
                event.setDescription(TextUtils2.fromHtmlToText(eventNode.getFirstChild().getNodeValue()));
            }
            if (eventNodeParent.getElementsByTagName("disclaimer").item(0) != null
                    && eventNodeParent.getElementsByTagName("disclaimer").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("disclaimer").item(0);
                event.setDisclaimer(eventNode.getFirstChild().getNodeValue());
            }
            if (eventNodeParent.getElementsByTagName("display_date").item(0) != null
                    && eventNodeParent.getElementsByTagName("display_date").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("display_date").item(0);
                event.setDisplayDate(eventNode.getFirstChild().getNodeValue());
            }
            if (eventNodeParent.getElementsByTagName("display_time").item(0) != null
                    && eventNodeParent.getElementsByTagName("display_time").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("display_time").item(0);
                event.setDisplayTime(eventNode.getFirstChild().getNodeValue());
            }
            if (eventNodeParent.getElementsByTagName("is_zomato_event").item(0) != null
                    && eventNodeParent.getElementsByTagName("is_zomato_event").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("is_zomato_event").item(0);
                // Unlike is_active, this flag expects the exact text "true". A value of "1" yields
                // false here.
                event.setZomatoEvent(eventNode.getFirstChild().getNodeValue().equals("true"));
            }
            if (eventNodeParent.getElementsByTagName("url").item(0) != null
                    && eventNodeParent.getElementsByTagName("url").item(0).hasChildNodes()) {
                Element aNode = (Element) eventNodeParent.getElementsByTagName("url").item(0);
            }
            // This is reached only when every step above completed without throwing.
            Events.add(event);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Parses one daily menu and always appends it to dailyMenus, even when it has no id, no start
     * date and no dishes. There is no exception handling here, so a non-numeric daily_menu_id
     * propagates to the caller and nothing is appended.
     */
    private static void parseDailyMenu(Element dailyMenuNode, ArrayList<DailyMenu> dailyMenus) {
        DailyMenu dailyMenu = new DailyMenu();
        if (dailyMenuNode.getElementsByTagName("daily_menu_id") != null
            && dailyMenuNode.getElementsByTagName("daily_menu_id").item(0) != null
            && dailyMenuNode.getElementsByTagName("daily_menu_id").item(0).hasChildNodes()) {
            dailyMenu.setDailyMenuId(Integer.parseInt(dailyMenuNode.getElementsByTagName("daily_menu_id").item(0).getFirstChild().getNodeValue()));
        }
        if (dailyMenuNode.getElementsByTagName("start_date") != null
                && dailyMenuNode.getElementsByTagName("start_date").item(0) != null
                && dailyMenuNode.getElementsByTagName("start_date").item(0).hasChildNodes()) {
            dailyMenu.setStartDate(dailyMenuNode.getElementsByTagName("start_date").item(0).getFirstChild().getNodeValue());
        }
        // This matches "dish" elements at any depth under the menu node, in document order.
        NodeList dishesNodes = dailyMenuNode.getElementsByTagName("dish");
        // setDishes is called only when at least one "dish" element exists. Otherwise the
        // DailyMenu keeps whatever default it had for dishes.
        if (dishesNodes != null && dishesNodes.getLength() > 0) {
            ArrayList<Dish> dishes = new ArrayList<>();
            for (int i = 0; i < dishesNodes.getLength(); i++) {
                Element dishNode = (Element) dishesNodes.item(i);
                // Dish elements with no children are skipped, so the list can end up shorter than
                // the node count, or even empty.
                if (dishNode != null && dishNode.hasChildNodes()) {
                    parseDish(dishNode, dishes);
                }
            }
            // The list is set after the loop, so it holds every dish that parseDish appended.
            dailyMenu.setDishes(dishes);
        }
        dailyMenus.add(dailyMenu);
    }
}
