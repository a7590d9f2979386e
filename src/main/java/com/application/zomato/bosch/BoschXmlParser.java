/*
 * Turns DOM elements from an XML API response into app model objects such as Restaurant2, Review2,
 * Photo2, UserProfile2, collections, events, offers and menus. Each parser either walks an
 * element's direct children and dispatches on their tag names, or looks up the first descendant
 * with a given tag, and copies text values into setters. Numbers and flags are converted with
 * Integer.parseInt, Double.parseDouble or string comparison. parseRestaurant(Element) hands nested
 * blocks to the smaller helpers, which in turn call parsePhoto, parseUser, parseUsers and
 * parseUserProfile. Failures are mostly caught near the field, passed to
 * CrashReporter.logException, and the partly filled object is returned.
 */
package com.application.zomato.bosch;

import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Collection2;
import com.application.zomato.data.Discount;
import com.application.zomato.data.NamedColor;
import com.application.zomato.data.PriceInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.TransitStop;
import com.application.zomato.data.UserProfile2;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.util.TextUtils2;
import com.zomato.model.CollectionInfo;
import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import java.util.ArrayList;
import java.util.HashMap;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.application.zomato.data.DailyMenu;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Timing;
import com.application.zomato.data.BuffetDetail;
import com.application.zomato.data.MenuPage;
import com.application.zomato.data.PageGroup;
import com.application.zomato.data.ReviewTip;
import com.application.zomato.data.Dish2;
import com.application.zomato.data.FoodiesTemplate;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.zomato.model.Review;
import com.zomato.model.Review2;
import com.application.zomato.data.MenuSubtab;
import com.application.zomato.data.MenuTab;
import com.zomato.model.Comment2;

/**
 * Holds no fields. Each static method builds fresh model objects from the node it is given, so a
 * result never depends on earlier calls. Nested helpers reach each other only through their return
 * values.
 */
public class BoschXmlParser {

  /**
   * Parses a restaurant element, or the first restaurant element below the given one.
   * Errors in single fields are logged and skipped.
   *
   * @return the parsed restaurant, or null for a null element
   */
  static Restaurant2 parseRestaurant(Element aRestaurantElem) {
    // A null input returns null at once. For any other input, the Restaurant2 created below is
    // returned even when nothing could be read into it.
    if (aRestaurantElem == null) {
      return null;
    }
    // Declared outside the try so that the object built so far can still be returned after the
    // outer catch reports an exception.
    Restaurant2 restaurant = null;
    try {

      Element restElem;

      // Lets callers pass either a restaurant element or a wrapper around one. For a wrapper, the
      // first restaurant descendant in document order is used, at any depth, and any later ones
      // are ignored.
      if (!aRestaurantElem.getNodeName().equals("restaurant")) {
        restElem = (Element)aRestaurantElem.getElementsByTagName("restaurant").item(0);
      } else {
        restElem = aRestaurantElem;
      }

      // Created before restElem is checked, so a wrapper with no restaurant descendant yields an
      // empty Restaurant2 rather than null.
      restaurant = new Restaurant2();

      if (restElem != null) {
        if (restElem.hasChildNodes()) {
          // Only direct children are dispatched. Whitespace text nodes between tags also appear in
          // this list; the node type test below filters them out.
          NodeList nl = restElem.getChildNodes();
          if (nl != null && nl.getLength() > 0) {
            for (int i = 0; i < nl.getLength(); i++) {
             // Because each child has its own try, a bad value such as a non-numeric id skips only
             // that child. The exception goes to CrashReporter.logException, the loop moves on to
             // the next tag, and values already set by earlier children stay in place.
             try {
              Element rec = null;
              // Text, comment and CDATA nodes at this level leave rec null and are ignored without
              // any exception.
              if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                rec = (Element)nl.item(i);
              }
              if (rec != null) {
                // Empty elements such as <website/> are skipped entirely. Their setters are never
                // called, so the Restaurant2 keeps whatever value it had for that field.
                if (rec.hasChildNodes()) {
                  // The chain compares the tag name with each branch in order and runs the first
                  // match; a tag that matches no branch is ignored. For example, <id>42</id> ends
                  // as setId(42).
                  if (rec.getNodeName().equals("id")) {
                    // Integer.parseInt accepts only an optional sign followed by digits. "42"
                    // gives 42, while "42.0" or " 42" throw, and the id is then left unset by the
                    // catch below.
                    restaurant.setId(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("name")) {
                    // The name may arrive as several text and CDATA nodes, so all child values are
                    // joined before the HTML is converted to plain text. For example, "Caf" +
                    // "&eacute;" becomes one string, which is then decoded as a whole.
                    String res = "";
                    if (rec.hasChildNodes()) {
                      NodeList temp = rec.getChildNodes();
                      if (temp != null && temp.getLength() > 0) {
                        for (int j = 0; j < temp.getLength(); j++) {
                          res += rec.getChildNodes().item(j).getNodeValue();
                        }
                      }
                    }
                    restaurant.setName(TextUtils2.fromHtmlToText(res));
                  } else if (rec.getNodeName().equals("website")) {
                    restaurant.setWebsite(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("cuisines")) {
                    restaurant.setCuisines(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("average_cost_for_two")) {
                    // Parsed as a float, so "1500" is stored as 1500.0 and "12.50" keeps its
                    // fraction. An empty first child or non-numeric text throws, and only this
                    // field is skipped.
                    restaurant.setCft(Float.parseFloat(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("price_range")) {
                    restaurant.setPriceRange(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("editorReview")) {

                  } else if (rec.getNodeName().equals("is_obp")) {
                    // Flags arrive as integers and only the exact value 1 becomes true, so "0" or
                    // "2" give false. "true" throws NumberFormatException and leaves the flag at
                    // its default. Every later flag written as Integer.parseInt(...) == 1 follows
                    // this same rule.
                    restaurant.setObp(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("is_pre_address")) {
                    // Kept as the raw integer rather than being reduced to a boolean, so values
                    // other than 0 and 1 survive. The log line below reads it back through the
                    // getter.
                    restaurant.setIsPreAddress(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                    ZomatoHelper.logInfo("is_pre_address", " " + restaurant.getIsPreAddress());
                  } else if (rec.getNodeName().equals("vendor_id")) {
                    restaurant.setVendorId(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                    ZomatoHelper.logInfo("vendor_id", " " + restaurant.getVendorId());
                  } else if (rec.getNodeName().equals("obp_url")) {
                    restaurant.setObpUrl(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("reservation_text")) {
                    restaurant.setReservationText(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("all_timings")) {
                    // parseTimings searches every timing descendant of this element and returns
                    // null when there is none, so allTimings can be set to null here. A
                    // non-numeric weekday throws out of parseTimings, and allTimings is then not
                    // set at all.
                    restaurant.setAllTimings(parseTimings(rec));
                  } else if (rec.getNodeName().equals("is_open_now")) {
                    restaurant.setOpenNow(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("mobile_phone")) {
                    restaurant.setPhone(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("mobile_phone_display")) {
                    restaurant.setPhoneDisplay(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("order_call_dialog_title_text")) {
                    restaurant.setOrderCallDialogTitleText(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("order_call_dialog_subtext")) {
                    restaurant.setOrderCallDialogSubtext(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("always_show_order_call_dialog")) {
                    restaurant.setAlwaysShowOrderCallDialog(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("is_pure_veg")) {
                    restaurant.setPureVeg(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("serves_veg_flag")) {
                    restaurant.setServesVeg(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("serves_nonveg_flag")) {
                    restaurant.setServesNonveg(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("featured_image")) {
                    restaurant.setFeaturedImage(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("hi_res_image")) {
                    if (rec.hasChildNodes() && rec.getChildNodes().item(0) != null) {
                      restaurant.setHiResImage(rec.getChildNodes().item(0).getNodeValue());
                    }
                  } else if (rec.getNodeName().equals("has_ac")) {
                    restaurant.setHasAc(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("has_wifi")) {
                    restaurant.setHasWifi(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("has_live_music")) {
                    restaurant.setHasLiveMusic(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("smoking_area_flag")) {
                    restaurant.setSmokingArea(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("outdoor_seating_flag")) {
                    restaurant.setOutdoorSeating(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("sheesha_flag")) {
                    if (Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1) {
                    }
                  } else if (rec.getNodeName().equals("sports_bar_flag")) {
                    restaurant.setSportsBar(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("has_bar")) {
                    if (Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1) {
                    }
                  } else if (rec.getNodeName().equals("bar_wineonly_flag")) {
                    if (Integer.parseInt(rec.getFirstChild().getNodeValue()) == 1) {
                    }
                  } else if (rec.getNodeName().equals("bar_wineandbeer_flag")) {
                    if (Integer.parseInt(rec.getFirstChild().getNodeValue()) == 1) {
                    }
                  } else if (rec.getNodeName().equals("bar_fullbar_flag")) {
                    if (Integer.parseInt(rec.getFirstChild().getNodeValue()) == 1) {
                    }
                  } else if (rec.getNodeName().equals("bar_byob_flag")) {
                    if (Integer.parseInt(rec.getFirstChild().getNodeValue()) == 1) {
                    }
                  } else if (rec.getNodeName().equals("halal_flag")) {
                    // getFirstChild() is the same node as getChildNodes().item(0), so this flag
                    // follows the same 1-means-true rule as the ones above.
                    restaurant.setHalal(Integer.parseInt(rec.getFirstChild().getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("has_dine_in")) {
                    restaurant.setHasDineIn(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("has_delivery")) {
                    if (Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1) {
                    }
                  } else if (rec.getNodeName().equals("accepts_credit_cards")) {
                    restaurant.setAcceptsCreditCards(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("accepts_debit_cards")) {
                    if (rec.getChildNodes() != null && rec.getChildNodes().item(0) != null) {
                      restaurant.setAcceptsDebitCards(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                    }
                  } else if (rec.getNodeName().equals("status_id")) {
                    // status_id is kept as a raw integer; the matching display string comes from
                    // the separate status_text tag.
                    restaurant.setStatusId(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("status_text")) {
                    restaurant.setStatusText(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("opening_soon_flag")) {
                    // This flag is compared as a string, so only the exact text "1" is true.
                    // Unlike the Integer.parseInt flags, a value such as "true" gives false
                    // instead of throwing; temp_closed_flag below works the same way.
                    restaurant.setOpeningSoon(rec.getChildNodes().item(0).getNodeValue().equals("1"));
                  } else if (rec.getNodeName().equals("temp_closed_flag")) {
                    restaurant.setTempClosedFlag(rec.getChildNodes().item(0).getNodeValue().equals("1"));
                  } else if (rec.getNodeName().equals("meal_coupon_flag")) {
                    restaurant.setMealCoupon(Integer.parseInt(rec.getFirstChild().getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("meal_coupon_string")) {
                    restaurant.setMealCouponString(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("buffet_details")) {
                    String res = "";
                    if (rec != null && rec.hasChildNodes()) {
                      for (int j = 0; j < rec.getChildNodes().getLength(); j++) {
                        res += rec.getChildNodes().item(j).getNodeValue();
                      }
                    }
                    TextUtils2.fromHtmlToText(res);
                  } else if (rec.getNodeName().equals("happy_hour_details")) {
                    // Keeps only the first child node's text, with no HTML conversion. dish_string
                    // and known_for further down instead join every child and convert the result.
                    restaurant.setHappyHourDetails(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("vat")) {
                    restaurant.setVat(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("service_charge")) {
                    restaurant.setServiceCharge(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("show_detailed_ratings")) {
                    if (Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1) {
                    }
                  } else if (rec.getNodeName().equals("thumb")) {
                    restaurant.setThumbimage(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("highlights")) {
                  } else if (rec.getNodeName().equals("zomato_events")) {

                    if (rec != null && rec.hasChildNodes()) {

					  ArrayList<EventInfo> list = new ArrayList<EventInfo>();

                      // getElementsByTagName finds event elements at any depth in document order,
                      // so an event nested inside another block of this element is collected as
                      // well.
                      NodeList nodList = rec.getElementsByTagName("event");
                      if (nodList != null && nodList.getLength() > 0) {
                        for (int j = 0; j < nodList.getLength(); j++) {
                          Element elem = (Element)nodList.item(j);
                          // An event reaches parseEvent only when it has an event_id descendant
                          // element, even an empty one. parseEvent catches its own exceptions, so
                          // a malformed event does not stop this loop.
                          if (elem != null && elem.getElementsByTagName("event_id").item(0) != null) {
                            parseEvent(elem, list);
                          }
                        }
                      }
                      // The list is set even when no event qualified, so an element whose children
                      // hold no valid event yields an empty list rather than leaving the previous
                      // value.
                      restaurant.setZomatoEvents(list);
                    }
                  } else if (rec.getNodeName().equals("daily_menus")) {
                    if (rec != null && rec.hasChildNodes()) {

                    ArrayList<com.application.zomato.data.DailyMenu> list = new ArrayList<com.application.zomato.data.DailyMenu>();
                    // daily_menu is searched at any depth, and each one with children is handed to
                    // parseDailyMenu, which appends one DailyMenu per call. parseDailyMenu and
                    // parseDish have no catch, so a non-numeric id in any menu or dish throws out
                    // of this branch, and setDailyMenus is never reached.
                    NodeList nodList = rec.getElementsByTagName("daily_menu");

                    if (nodList != null && nodList.getLength() > 0) {
                      for (int j = 0; j < nodList.getLength(); j++) {
                        Element elem = (Element)nodList.item(j);
                        if (elem != null && elem.hasChildNodes()){
                          parseDailyMenu(elem, list);
                        }
                      }
                    }
                    restaurant.setDailyMenus(list);
                  }
				} else if (rec.getNodeName().equals("daily_menu_serving_time")) {
                    if (rec.hasChildNodes()) {
                      // start_time and end_time are found at any depth below this element and
                      // stored as raw strings without parsing. A missing or empty one just leaves
                      // its field unset.
                      if (rec.getElementsByTagName("start_time")!= null && rec.getElementsByTagName("start_time").item(0) != null && rec.getElementsByTagName("start_time").item(0).hasChildNodes()) {
                        restaurant.setDailyMenuStartTime(rec.getElementsByTagName("start_time").item(0).getFirstChild().getNodeValue());
                      }
                      if (rec.getElementsByTagName("end_time")!= null && rec.getElementsByTagName("end_time").item(0) != null && rec.getElementsByTagName("end_time").item(0).hasChildNodes()) {
                        restaurant.setDailyMenuEndTime(rec.getElementsByTagName("end_time").item(0).getFirstChild().getNodeValue());
                      }
                    }
                  }

                  else if (rec.getNodeName().equals("offers")) {
                    // The list is created before the content check, so setOffers runs with an
                    // empty list when the element holds no offer descendants.
                    ArrayList<Offer> list2 = new ArrayList<>();
                    if (rec != null && rec.hasChildNodes()) {
                        NodeList nodList = rec.getElementsByTagName("offer");
                        if (nodList != null && nodList.getLength() > 0) {
                            for (int j = 0; j < nodList.getLength(); j++) {
                                Element elem = (Element)nodList.item(j);
                                if (elem != null && elem.getElementsByTagName("offer_id").item(0) != null) {
                                    // parseOffer has no catch of its own. A non-numeric offer_id,
                                    // added_by, is_active, status or is_user_saved throws out of
                                    // this loop to the catch around this child, setOffers below is
                                    // never reached, and none of the offers are kept.
                                    parseOffer(elem, list2);
                                }
                            }
                        }
                    }
                    restaurant.setOffers(list2);
                  }


                  else if (rec.getNodeName().equals("metro_noun")) {

                    // Only the first child's text is kept, with no HTML conversion.
                    restaurant.setMetroNoun(rec.getChildNodes().item(0).getNodeValue());

                  } else if (rec.getNodeName().equals("metros")) {
                    if (rec != null && rec.hasChildNodes()) {
                      NodeList nl3 = rec.getElementsByTagName("metro");
                      // The metros list and setMetros are reached only when at least one metro
                      // descendant exists; otherwise the restaurant's metros are left as they
                      // were.
                      if (nl3 != null && nl3.getLength() > 0) {
                        ArrayList<TransitStop> metros = new ArrayList<TransitStop>();
                        for (int j = 0; j < nl3.getLength(); j++) {
                          try {
                            // Each metro has its own try, so one malformed entry does not affect
                            // the metros already added or those still to come.
                            Element metro = (Element)nl3.item(j);
                            Element linesElement = (Element)metro.getElementsByTagName("lines").item(0);
                            // A metro is added only when it has a lines element with children. A
                            // metro lacking one is skipped, even if its name, distance and
                            // coordinates are valid.
                            if (linesElement != null && linesElement.hasChildNodes()) {
                              ArrayList<NamedColor> lines = new ArrayList<NamedColor>();
                              // Every line descendant of lines becomes a NamedColor built from its
                              // name and color text. A line missing either child throws, and the
                              // catch below drops the whole metro.
                              NodeList lineList = linesElement.getElementsByTagName("line");
                              if (lineList != null && lineList.getLength() > 0) {
                                for (int k = 0; k < lineList.getLength(); k++) {
                                  Element line = (Element)lineList.item(k);
                                  lines.add(new NamedColor(line.getElementsByTagName("name").item(0).getFirstChild().getNodeValue(),
                                      line.getElementsByTagName("color").item(0).getFirstChild().getNodeValue()));
                                }
                              }
                              // A missing or non-numeric field throws, which skips that metro.
                              metros.add(new TransitStop(metro.getElementsByTagName("name").item(0).getFirstChild().getNodeValue(),
                                  Double.parseDouble(metro.getElementsByTagName("distance").item(0).getFirstChild().getNodeValue()),
                                  metro.getElementsByTagName("mode").item(0).getFirstChild().getNodeValue(),
                                  Double.parseDouble(metro.getElementsByTagName("latitude").item(0).getFirstChild().getNodeValue()),
                                  Double.parseDouble(metro.getElementsByTagName("longitude").item(0).getFirstChild().getNodeValue()), lines));
                            }
                          } catch (Exception e2) {
                            // a malformed metro entry is skipped
                          }
                        }
                        restaurant.setMetros(metros);
                      }
                    }
                  } else if (rec.getNodeName().equals("has_emirates_discount")) {
                    restaurant.setHasEmiratesDiscount(Integer.parseInt(rec.getFirstChild().getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("emirates_discount_detail")) {
                    // Both discount detail texts, here and in the branch after the next flag, join
                    // every child node and then pass the result through TextUtils2.fromHtmlToText.
                    // The flag before each detail uses the 1-means-true rule.
                    String res = "";
                    if (rec.hasChildNodes()) {
                      NodeList temp = rec.getChildNodes();
                      if (temp != null && temp.getLength() > 0) {
                        for (int j = 0; j < temp.getLength(); j++) {
                          res += rec.getChildNodes().item(j).getNodeValue();
                        }
                      }
                    }
                    restaurant.setEmiratesDiscountDetail(TextUtils2.fromHtmlToText(res));
                  } else if (rec.getNodeName().equals("has_citibank_discount")) {
                    restaurant.setHasCitibankDiscount(Integer.parseInt(rec.getFirstChild().getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("citibank_discount_detail")) {
                    String res = "";
                    if (rec.hasChildNodes()) {
                      NodeList temp = rec.getChildNodes();
                      if (temp != null && temp.getLength() > 0) {
                        for (int j = 0; j < temp.getLength(); j++) {
                          res += rec.getChildNodes().item(j).getNodeValue();
                        }
                      }
                    }
                    restaurant.setCitibankDiscountDetail(TextUtils2.fromHtmlToText(res));
                  } else if (rec.getNodeName().equals("nightlife_flag")) {

                  } else if (rec.getNodeName().equals("dish_string")) {
                    String res = "";
                    // dish_string, known_for and highlight_dish each join every child node before
                    // conversion, as name does, so text split over several text or CDATA nodes is
                    // kept whole.
                    NodeList temp = rec.getChildNodes();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        res += rec.getChildNodes().item(j).getNodeValue();
                      }
                    }
                    restaurant.setDishString(TextUtils2.fromHtmlToText(res));
                  } else if (rec.getNodeName().equals("known_for")) {
                    String res = "";
                    NodeList temp = rec.getChildNodes();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        res += rec.getChildNodes().item(j).getNodeValue();
                      }
                    }
                    restaurant.setKnownFor(TextUtils2.fromHtmlToText(res));
                  } else if (rec.getNodeName().equals("highlight_dish")) {
                    String res = "";
                    NodeList temp = rec.getChildNodes();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        res += rec.getChildNodes().item(j).getNodeValue();
                      }
                    }
                    restaurant.setHighlightDish(TextUtils2.fromHtmlToText(res));
                  } else if (rec.getNodeName().equals("tips")) {
                    // Passes all child nodes, whitespace text included. parseComments skips the
                    // text nodes because a text node has no children of its own.
                    restaurant.setTips(parseComments(rec.getChildNodes()));
                  } else if (rec.getNodeName().equals("buffet_details_expanded")) {
                    // Each child of buffet_details_expanded becomes one BuffetDetail. parsePrices
                    // skips whitespace text nodes for the same reason that parseComments does.
                    restaurant.setBuffetDetails(parsePrices(rec.getChildNodes()));
                  } else if (rec.getNodeName().equals("user")) {
                    // This loop has no try per child, so one bad value, such as a rating that is
                    // neither "false" nor a number, stops the remaining user fields for this
                    // restaurant.
                    NodeList temp = rec.getChildNodes();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        Node node = temp.item(j);
                        if (node.hasChildNodes()) {
                          // A rating of "false" leaves the user rating unset. Any other value must
                          // parse as a double, so "3.5" gives 3.5.
                          if (node.getNodeName().equals("rating") && !node.getChildNodes().item(0).getNodeValue().equals("false")) {
                            restaurant.setRating_user(Double.parseDouble(node.getChildNodes().item(0).getNodeValue()));
                          }
                          if (node.getNodeName().equals("rating_color")) {
                            restaurant.setRatingColor_user(node.getChildNodes().item(0).getNodeValue());
                          }
                          if (node.getNodeName().equals("favorite")) {
                            restaurant.setUserFavourite(node.getChildNodes().item(0).getNodeValue());
                          }
                          if (node.getNodeName().equals("wishlist")) {
                            // wishlist, favorite and beenthere are passed on as the raw text; this
                            // method does not convert them.
                            restaurant.setWishlistFromText(node.getChildNodes().item(0).getNodeValue());
                          }
                          if (node.getNodeName().equals("beenthere")) {
                            restaurant.setUserBeenthereFlag(node.getChildNodes().item(0).getNodeValue());
                          }
                          node.getNodeName().equals("speeddial");
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("user_rating")) {
                    NodeList temp = rec.getChildNodes();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        // Each rating field has its own try, so a bad votes value, for example,
                        // does not lose an aggregate_rating that was already read.
                        try {
                          Element ratingElem = null;
                          if (temp.item(j).getNodeType() == Node.ELEMENT_NODE) {
                            ratingElem = (Element)temp.item(j);
                          }
                          if (ratingElem != null && ratingElem.hasChildNodes()) {
                            // aggregate_rating is parsed as a double, so "4.2" gives 4.2. The
                            // text, colour and votes checks below also test the first child's
                            // value against null before using it.
                            if (ratingElem.getNodeName().equals("aggregate_rating")) {
                              restaurant.setRatingEditorOverall(Double.parseDouble(ratingElem.getChildNodes().item(0).getNodeValue()));
                            }
                            if (ratingElem.getNodeName().equals("rating_text") && ratingElem.getChildNodes().item(0).getNodeValue() != null) {
                              restaurant.setRatingText(ratingElem.getChildNodes().item(0).getNodeValue());
                            }
                            if (ratingElem.getNodeName().equals("rating_color") && ratingElem.getChildNodes().item(0).getNodeValue() != null) {
                              restaurant.setRatingColor(ratingElem.getChildNodes().item(0).getNodeValue());
                            }
                            if (ratingElem.getNodeName().equals("votes") && ratingElem.getChildNodes().item(0).getNodeValue() != null) {
                              // votes must be a plain integer; "120" gives 120, and "1.2k" throws
                              // and is caught just below.
                              restaurant.setRatingVotes(Integer.parseInt(ratingElem.getChildNodes().item(0).getNodeValue()));
                            }
                          }
                        } catch (Exception e2) {
                          CrashReporter.logException(e2);
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("location")) {
                    NodeList temp = rec.getChildNodes();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        try {
                          // The cast throws ClassCastException for whitespace text nodes. The
                          // catch below absorbs it, which is how non-element children get skipped
                          // in this loop.
                          Element locElem = (Element)temp.item(j);
                          if (locElem.hasChildNodes()) {
                            if (locElem.getNodeName().equals("address")) {
                              // The address is joined from every child node but, unlike name, is
                              // not passed through TextUtils2.fromHtmlToText.
                              String address = "";
                              NodeList temp2 = locElem.getChildNodes();
                              if (temp2 != null && temp2.getLength() > 0) {
                                for (int k = 0; k < temp2.getLength(); k++) {
                                  address += locElem.getChildNodes().item(k).getNodeValue();
                                }
                              }
                              restaurant.setAddress(address);
                            } else if (locElem.getNodeName().equals("latitude")) {
                              // Coordinates are parsed as doubles, so "28.61" gives 28.61. A blank
                              // or non-numeric value leaves that coordinate at its default while
                              // the other location fields are still read.
                              restaurant.setLatitude(Double.parseDouble(locElem.getChildNodes().item(0).getNodeValue()));
                            } else if (locElem.getNodeName().equals("longitude")) {
                              restaurant.setLongitude(Double.parseDouble(locElem.getChildNodes().item(0).getNodeValue()));
                            } else if (locElem.getNodeName().equals("locality")) {
                              restaurant.setLocality(locElem.getChildNodes().item(0).getNodeValue());
                            } else if (locElem.getNodeName().equals("city_id")) {
                              restaurant.setCityId(Integer.parseInt(locElem.getChildNodes().item(0).getNodeValue()));
                            }
                          }
                        } catch (Exception e2) {
                          // non-element nodes and malformed values are skipped
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("all_reviews_count")) {
                    // The review counts use getFirstChild(), the same node as
                    // getChildNodes().item(0). Each must be a plain integer, or that count alone
                    // is left unset.
                    restaurant.setAllReviewsCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("my_reviews_count")) {
                    // Only the presence of the user's own reviews is kept: a count above 0 sets
                    // hasMyReview true, while 0 or a negative count sets it false. has_my_review
                    // further down sets the same field, so whichever of the two tags comes later
                    // in the document wins.
                    restaurant.setHasMyReview(Integer.parseInt(rec.getFirstChild().getNodeValue()) > 0);
                  } else if (rec.getNodeName().equals("top_reviews_count")) {
                    restaurant.setTopReviewsCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("network_reviews_count")) {
                    restaurant.setNetworkReviewsCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("other_reviews_count")) {

                  } else if (rec.getNodeName().equals("blog_posts_count")) {
                    restaurant.setBlogPostsCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("reviews")) {
                    // Reviews are found at any depth below this element, in document order. Each
                    // one becomes a Review2 passed to addReview, so they are added in the same
                    // order.
                    NodeList temp = rec.getElementsByTagName("review");
                    if (temp != null && temp.getLength() > 0) {
                      NodeList nl2 = rec.getElementsByTagName("review");
                      if (nl2 != null && nl2.getLength() > 0) {
                        for (int j = 0; j < nl2.getLength(); j++) {
                          // These locals are reset for every review, so a field missing from one
                          // review falls back to these defaults (empty strings, 0 and false)
                          // instead of carrying over from the previous review.
                          String reviewText = "";
                          String userName = "";
                          String reviewTimeFriendly = "";
                          String reviewUpdatedTimeFriendly = "";
                          double rating = 0;
                          String ratingColor = "";
                          String ratingText = "";
                          String foodieLevel = "";
                          String foodieColor = "";
                          boolean verifiedUser = false;
                          String userType = "";
                          boolean followedByBrowser = false;
                          String userThumb = "";
                          int reviewId = 0;
                          long timestamp = 0;
                          ArrayList<Photo2> photoArray = new ArrayList<Photo2>();
                          boolean likedByUser = false;
                          int commentCount = 0;
                          int likeCount = 0;
                          int userId = 0;
                          int userReviewsCount = 0;
                          int userBlogsCount = 0;
                          int userFollowersCount = 0;
                          HashMap<Integer, String> tagStructArray = new HashMap<>();
                          HashMap<Integer, String> withStructArray = new HashMap<>();
                          Element reviewElement = (Element)nl2.item(j);
                          NodeList nodeName = reviewElement.getChildNodes();
                          if (nodeName != null && nodeName.getLength() > 0) {
                            for (int k = 0; k < nodeName.getLength(); k++) {
                              // Each child field has its own try. A bad rating, for example, is
                              // reported and skipped, and the review is still built from its other
                              // fields.
                              try {
                                Element nestedRec = null;
                                if (nodeName.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                  nestedRec = (Element)nodeName.item(k);
                                }
                                if (nestedRec != null && nestedRec.hasChildNodes()) {
                                  // The review text is joined across every child node before
                                  // conversion, so text split into several nodes is kept whole.
                                  if (nestedRec.getNodeName().equals("review_text")) {
                                    NodeList temp2 = nestedRec.getChildNodes();
                                    if (temp2 != null && temp2.getLength() > 0) {
                                      for (int l = 0; l < temp2.getLength(); l++) {
                                        reviewText += nestedRec.getChildNodes().item(l).getNodeValue();
                                      }
                                      reviewText = TextUtils2.fromHtmlToText(reviewText);
                                    }
                                  }
                                  if (nestedRec.getNodeName().equals("rating")) {
                                    rating = Double.parseDouble(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("rating_color")) {
                                    ratingColor = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("rating_text")) {
                                    ratingText = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  // The tag and with structures are looked up from the review
                                  // element, not from the current child, so these calls run once
                                  // for every element child with content. The maps are keyed by
                                  // user id, so each repeat puts the same entries again and leaves
                                  // the maps as they were after the first run.
                                  Element elementTagStructArray = (Element)reviewElement.getElementsByTagName("tag_struct_array").item(0);
                                  if (elementTagStructArray != null) {
                                    parseUsers(elementTagStructArray, tagStructArray, "tag_struct_array");
                                  }
                                  Element elementWithStructArray = (Element)reviewElement.getElementsByTagName("with_struct_array").item(0);
                                  if (elementWithStructArray != null) {
                                    parseUsers(elementWithStructArray, withStructArray, "with_struct_array");
                                  }
                                  // The author's fields are read inline here rather than through
                                  // parseUser. Each user child has its own try, and only the
                                  // fields later copied onto UserProfile2 are collected.
                                  if (nestedRec.getNodeName().equals("user")) {
                                    NodeList userNodes = nestedRec.getChildNodes();
                                    for (int n = 0; n < userNodes.getLength(); n++) {
                                      try {
                                        Element userRec = (Element)userNodes.item(n);
                                        if (userRec.getNodeName().equals("name")) {
                                          if (userRec.hasChildNodes()) {
                                            NodeList temp2 = userRec.getChildNodes();
                                            if (temp2 != null && temp2.getLength() > 0) {
                                              for (int l = 0; l < temp2.getLength(); l++) {
                                                userName += userRec.getChildNodes().item(l).getNodeValue();
                                              }
                                            }
                                          }
                                          userName = TextUtils2.fromHtmlToText(userName);
                                        }
                                        if (userRec.getNodeName().equals("id")) {
                                          // The author's id and counts must be plain integers. A
                                          // bad one is caught just below and skipped without
                                          // affecting the other user fields.
                                          userId = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("no_of_followers")) {
                                          userFollowersCount = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("no_of_reviews")) {
                                          userReviewsCount = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("no_of_blog_posts")) {
                                          userBlogsCount = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("foodie_level")) {
                                          foodieLevel = userRec.getChildNodes().item(0).getNodeValue();
                                        }
                                        if (userRec.getNodeName().equals("is_followed")) {
                                          // is_followed and is_verified are true only for the
                                          // exact text "1".
                                          followedByBrowser = userRec.getChildNodes().item(0).getNodeValue().equals("1");
                                        }
                                        if (userRec.getNodeName().equals("foodie_color")) {
                                          foodieColor = userRec.getChildNodes().item(0).getNodeValue();
                                        }
                                        if (userRec.getNodeName().equals("is_verified")) {
                                          verifiedUser = userRec.getChildNodes().item(0).getNodeValue().equals("1");
                                        }
                                        if (userRec.getNodeName().equals("user_type")) {
                                          userType = userRec.getChildNodes().item(0).getNodeValue();
                                        }
                                        if (userRec.getNodeName().equals("profile_image")) {
                                          // The thumb comes from the first thumb descendant of
                                          // profile_image. If there is none, the cast result is
                                          // null, the call throws, and userThumb stays empty.
                                          userThumb = ((Element)userRec.getElementsByTagName("thumb").item(0)).getChildNodes().item(0).getNodeValue();
                                        }
                                      } catch (Exception e3) {
                                        // non-element nodes and malformed user fields are skipped
                                      }
                                    }
                                  }
                                  if (nestedRec.getNodeName().equals("review_time_friendly")) {
                                    reviewTimeFriendly = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("review_last_updated_time_friendly")) {
                                    reviewUpdatedTimeFriendly = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("id")) {
                                    // The review id must be an int. The timestamp below is parsed
                                    // as a long, so values beyond the int range still fit.
                                    reviewId = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("timestamp")) {
                                    timestamp = Long.parseLong(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("photos")) {
                                    // Every photo descendant of photos goes through parsePhoto,
                                    // which catches its own exceptions and returns a Photo2 even
                                    // when some fields fail, so each photo element adds one entry.
                                    NodeList nodPhotos = nestedRec.getElementsByTagName("photo");
                                    if (nodPhotos != null && nodPhotos.getLength() > 0) {
                                      for (int intLoop1 = 0; intLoop1 < nodPhotos.getLength(); intLoop1++) {
                                        photoArray.add(parsePhoto((Element)nodPhotos.item(intLoop1)));
                                      }
                                    }
                                  }
                                  if (nestedRec.getNodeName().equals("liked_by_user")) {
                                    // liked_by_user is true only for the exact text "1"; comment
                                    // and like counts must be plain integers.
                                    likedByUser = nestedRec.getChildNodes().item(0).getNodeValue().equals("1");
                                  }
                                  if (nestedRec.getNodeName().equals("comments_count")) {
                                    commentCount = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("likes")) {
                                    likeCount = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                }
                              } catch (Exception e2) {
                                CrashReporter.logException(e2);
                              }
                            }
                          }
                          // The author and the review are assembled only after all children are
                          // read, so the fields can appear in any order within a review.
                          UserProfile2 user = new UserProfile2();
                          Review2 review = new Review2();
                          user.setName(userName);
                          user.setId(userId);
                          user.setLevel(foodieLevel);
                          user.setLevelColor(foodieColor);
                          user.setThumbImage(userThumb);
                          user.setFollowersCount(userFollowersCount);
                          user.setReviewsCount(userReviewsCount);
                          user.setBlogsCount(userBlogsCount);
                          user.setVerifiedUser(verifiedUser);
                          user.setFollowedByBrowser(followedByBrowser);
                          user.setUserType(userType);
                          review.setRating(rating);
                          review.setRatingColor(ratingColor);
                          review.setRatingText(ratingText);
                          review.setReviewText(reviewText);
                          review.setId(reviewId);
                          review.setTimestamp(timestamp);
                          review.setPhotos(photoArray);
                          review.setLikedByUser(likedByUser);
                          review.setCommentsCount(commentCount);
                          review.setLikesCount(likeCount);
                          review.setReviewTimeFriendly(reviewTimeFriendly);
                          review.setReviewLastUpdatedTimeFriendly(reviewUpdatedTimeFriendly);
                          review.setWithStructArray(withStructArray);
                          review.setTagStructArray(tagStructArray);
                          review.setUser(user);
                          restaurant.addReview(review);
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("expert_reviews")) {
                    // Same walk as the reviews branch, field for field; the only difference is
                    // that each Review2 is passed to addExpertReview, again in document order.
                    NodeList temp = rec.getElementsByTagName("review");
                    if (temp != null && temp.getLength() > 0) {
                      NodeList nl2 = rec.getElementsByTagName("review");
                      if (nl2 != null && nl2.getLength() > 0) {
                        for (int j = 0; j < nl2.getLength(); j++) {
                          String reviewText = "";
                          String userName = "";
                          String reviewTimeFriendly = "";
                          String reviewUpdatedTimeFriendly = "";
                          double rating = 0;
                          String ratingColor = "";
                          String ratingText = "";
                          String foodieLevel = "";
                          String foodieColor = "";
                          boolean verifiedUser = false;
                          String userType = "";
                          boolean followedByBrowser = false;
                          String userThumb = "";
                          int reviewId = 0;
                          long timestamp = 0;
                          ArrayList<Photo2> photoArray = new ArrayList<Photo2>();
                          boolean likedByUser = false;
                          int commentCount = 0;
                          int likeCount = 0;
                          int userId = 0;
                          int userReviewsCount = 0;
                          int userBlogsCount = 0;
                          int userFollowersCount = 0;
                          HashMap<Integer, String> tagStructArray = new HashMap<>();
                          HashMap<Integer, String> withStructArray = new HashMap<>();
                          Element reviewElement = (Element)nl2.item(j);
                          NodeList nodeName = reviewElement.getChildNodes();
                          if (nodeName != null && nodeName.getLength() > 0) {
                            for (int k = 0; k < nodeName.getLength(); k++) {
                              try {
                                Element nestedRec = null;
                                if (nodeName.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                  nestedRec = (Element)nodeName.item(k);
                                }
                                if (nestedRec != null && nestedRec.hasChildNodes()) {
                                  if (nestedRec.getNodeName().equals("review_text")) {
                                    NodeList temp2 = nestedRec.getChildNodes();
                                    if (temp2 != null && temp2.getLength() > 0) {
                                      for (int l = 0; l < temp2.getLength(); l++) {
                                        reviewText += nestedRec.getChildNodes().item(l).getNodeValue();
                                      }
                                      reviewText = TextUtils2.fromHtmlToText(reviewText);
                                    }
                                  }
                                  if (nestedRec.getNodeName().equals("rating")) {
                                    rating = Double.parseDouble(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("rating_color")) {
                                    ratingColor = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("rating_text")) {
                                    ratingText = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  // As in the reviews branch, the tag and with maps are refilled
                                  // for each element child with content, which leaves the same
                                  // entries.
                                  Element elementTagStructArray = (Element)reviewElement.getElementsByTagName("tag_struct_array").item(0);
                                  if (elementTagStructArray != null) {
                                    parseUsers(elementTagStructArray, tagStructArray, "tag_struct_array");
                                  }
                                  Element elementWithStructArray = (Element)reviewElement.getElementsByTagName("with_struct_array").item(0);
                                  if (elementWithStructArray != null) {
                                    parseUsers(elementWithStructArray, withStructArray, "with_struct_array");
                                  }
                                  if (nestedRec.getNodeName().equals("user")) {
                                    NodeList userNodes = nestedRec.getChildNodes();
                                    for (int n = 0; n < userNodes.getLength(); n++) {
                                      try {
                                        Element userRec = (Element)userNodes.item(n);
                                        if (userRec.getNodeName().equals("name")) {
                                          if (userRec.hasChildNodes()) {
                                            NodeList temp2 = userRec.getChildNodes();
                                            if (temp2 != null && temp2.getLength() > 0) {
                                              for (int l = 0; l < temp2.getLength(); l++) {
                                                userName += userRec.getChildNodes().item(l).getNodeValue();
                                              }
                                            }
                                          }
                                          userName = TextUtils2.fromHtmlToText(userName);
                                        }
                                        if (userRec.getNodeName().equals("id")) {
                                          userId = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("no_of_followers")) {
                                          userFollowersCount = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("no_of_reviews")) {
                                          userReviewsCount = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("no_of_blog_posts")) {
                                          userBlogsCount = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("foodie_level")) {
                                          foodieLevel = userRec.getChildNodes().item(0).getNodeValue();
                                        }
                                        if (userRec.getNodeName().equals("is_followed")) {
                                          followedByBrowser = userRec.getChildNodes().item(0).getNodeValue().equals("1");
                                        }
                                        if (userRec.getNodeName().equals("foodie_color")) {
                                          foodieColor = userRec.getChildNodes().item(0).getNodeValue();
                                        }
                                        if (userRec.getNodeName().equals("is_verified")) {
                                          verifiedUser = userRec.getChildNodes().item(0).getNodeValue().equals("1");
                                        }
                                        if (userRec.getNodeName().equals("user_type")) {
                                          userType = userRec.getChildNodes().item(0).getNodeValue();
                                        }
                                        if (userRec.getNodeName().equals("profile_image")) {
                                          userThumb = ((Element)userRec.getElementsByTagName("thumb").item(0)).getChildNodes().item(0).getNodeValue();
                                        }
                                      } catch (Exception e3) {
                                        // non-element nodes and malformed user fields are skipped
                                      }
                                    }
                                  }
                                  if (nestedRec.getNodeName().equals("review_time_friendly")) {
                                    reviewTimeFriendly = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("review_last_updated_time_friendly")) {
                                    reviewUpdatedTimeFriendly = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("id")) {
                                    reviewId = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("timestamp")) {
                                    timestamp = Long.parseLong(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("photos")) {
                                    NodeList nodPhotos = nestedRec.getElementsByTagName("photo");
                                    if (nodPhotos != null && nodPhotos.getLength() > 0) {
                                      for (int intLoop1 = 0; intLoop1 < nodPhotos.getLength(); intLoop1++) {
                                        photoArray.add(parsePhoto((Element)nodPhotos.item(intLoop1)));
                                      }
                                    }
                                  }
                                  if (nestedRec.getNodeName().equals("liked_by_user")) {
                                    likedByUser = nestedRec.getChildNodes().item(0).getNodeValue().equals("1");
                                  }
                                  if (nestedRec.getNodeName().equals("comments_count")) {
                                    commentCount = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("likes")) {
                                    likeCount = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                }
                              } catch (Exception e2) {
                                CrashReporter.logException(e2);
                              }
                            }
                          }
                          UserProfile2 user = new UserProfile2();
                          Review2 review = new Review2();
                          user.setName(userName);
                          user.setId(userId);
                          user.setLevel(foodieLevel);
                          user.setLevelColor(foodieColor);
                          user.setThumbImage(userThumb);
                          user.setFollowersCount(userFollowersCount);
                          user.setReviewsCount(userReviewsCount);
                          user.setBlogsCount(userBlogsCount);
                          user.setVerifiedUser(verifiedUser);
                          user.setFollowedByBrowser(followedByBrowser);
                          user.setUserType(userType);
                          review.setRating(rating);
                          review.setRatingColor(ratingColor);
                          review.setRatingText(ratingText);
                          review.setReviewText(reviewText);
                          review.setId(reviewId);
                          review.setTimestamp(timestamp);
                          review.setPhotos(photoArray);
                          review.setLikedByUser(likedByUser);
                          review.setCommentsCount(commentCount);
                          review.setLikesCount(likeCount);
                          review.setReviewTimeFriendly(reviewTimeFriendly);
                          review.setReviewLastUpdatedTimeFriendly(reviewUpdatedTimeFriendly);
                          review.setWithStructArray(withStructArray);
                          review.setTagStructArray(tagStructArray);
                          review.setUser(user);
                          restaurant.addExpertReview(review);
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("blogs_posts")) {
                    // Same walk as the reviews branch, with three more fields read per review:
                    // review_type, a numeric status and external_u_r_l. Each finished Review2 is
                    // passed to addBlogPost in document order.
                    NodeList temp = rec.getElementsByTagName("review");
                    if (temp != null && temp.getLength() > 0) {
                      NodeList nl2 = rec.getElementsByTagName("review");
                      if (nl2 != null && nl2.getLength() > 0) {
                        for (int j = 0; j < nl2.getLength(); j++) {
                          String reviewText = "";
                          String userName = "";
                          String reviewTimeFriendly = "";
                          String reviewUpdatedTimeFriendly = "";
                          String reviewType = "";
                          String url = "";
                          double rating = 0;
                          int customRating = 0;
                          String ratingColor = "";
                          String ratingText = "";
                          String foodieLevel = "";
                          String foodieColor = "";
                          boolean verifiedUser = false;
                          String userType = "";
                          boolean followedByBrowser = false;
                          String userThumb = "";
                          int reviewId = 0;
                          long timestamp = 0;
                          ArrayList<Photo2> photoArray = new ArrayList<Photo2>();
                          boolean likedByUser = false;
                          int commentCount = 0;
                          int likeCount = 0;
                          int userId = 0;
                          int userReviewsCount = 0;
                          int userBlogsCount = 0;
                          int userFollowersCount = 0;
                          HashMap<Integer, String> tagStructArray = new HashMap<>();
                          HashMap<Integer, String> withStructArray = new HashMap<>();
                          Element reviewElement = (Element)nl2.item(j);
                          NodeList nodeName = reviewElement.getChildNodes();
                          if (nodeName != null && nodeName.getLength() > 0) {
                            for (int k = 0; k < nodeName.getLength(); k++) {
                              try {
                                Element nestedRec = null;
                                if (nodeName.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                  nestedRec = (Element)nodeName.item(k);
                                }
                                if (nestedRec != null && nestedRec.hasChildNodes()) {
                                  if (nestedRec.getNodeName().equals("review_text")) {
                                    NodeList temp2 = nestedRec.getChildNodes();
                                    if (temp2 != null && temp2.getLength() > 0) {
                                      for (int l = 0; l < temp2.getLength(); l++) {
                                        reviewText += nestedRec.getChildNodes().item(l).getNodeValue();
                                      }
                                      reviewText = TextUtils2.fromHtmlToText(reviewText);
                                    }
                                  }
                                  if (nestedRec.getNodeName().equals("rating")) {
                                    rating = Double.parseDouble(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("rating_color")) {
                                    ratingColor = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  // review_type keeps the first child's raw text.
                                  if (nestedRec.getNodeName().equals("review_type")) {
                                    reviewType = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("urbanspoon_status")) {
                                    // This status must be an integer, so "2" gives 2. A
                                    // non-numeric value is caught and the status stays at 0.
                                    customRating = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("external_u_r_l")) {
                                    // external_u_r_l keeps only the first child's text, with no
                                    // HTML conversion.
                                    url = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("rating_text")) {
                                    ratingText = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  Element elementTagStructArray = (Element)reviewElement.getElementsByTagName("tag_struct_array").item(0);
                                  if (elementTagStructArray != null) {
                                    parseUsers(elementTagStructArray, tagStructArray, "tag_struct_array");
                                  }
                                  Element elementWithStructArray = (Element)reviewElement.getElementsByTagName("with_struct_array").item(0);
                                  if (elementWithStructArray != null) {
                                    parseUsers(elementWithStructArray, withStructArray, "with_struct_array");
                                  }
                                  if (nestedRec.getNodeName().equals("user")) {
                                    NodeList userNodes = nestedRec.getChildNodes();
                                    for (int n = 0; n < userNodes.getLength(); n++) {
                                      try {
                                        Element userRec = (Element)userNodes.item(n);
                                        if (userRec.getNodeName().equals("name")) {
                                          if (userRec.hasChildNodes()) {
                                            NodeList temp2 = userRec.getChildNodes();
                                            if (temp2 != null && temp2.getLength() > 0) {
                                              for (int l = 0; l < temp2.getLength(); l++) {
                                                userName += userRec.getChildNodes().item(l).getNodeValue();
                                              }
                                            }
                                          }
                                          userName = TextUtils2.fromHtmlToText(userName);
                                        }
                                        if (userRec.getNodeName().equals("id")) {
                                          userId = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("no_of_followers")) {
                                          userFollowersCount = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("no_of_reviews")) {
                                          userReviewsCount = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("no_of_blog_posts")) {
                                          userBlogsCount = Integer.parseInt(userRec.getChildNodes().item(0).getNodeValue());
                                        }
                                        if (userRec.getNodeName().equals("foodie_level")) {
                                          foodieLevel = userRec.getChildNodes().item(0).getNodeValue();
                                        }
                                        if (userRec.getNodeName().equals("is_followed")) {
                                          followedByBrowser = userRec.getChildNodes().item(0).getNodeValue().equals("1");
                                        }
                                        if (userRec.getNodeName().equals("foodie_color")) {
                                          foodieColor = userRec.getChildNodes().item(0).getNodeValue();
                                        }
                                        if (userRec.getNodeName().equals("is_verified")) {
                                          verifiedUser = userRec.getChildNodes().item(0).getNodeValue().equals("1");
                                        }
                                        if (userRec.getNodeName().equals("user_type")) {
                                          userType = userRec.getChildNodes().item(0).getNodeValue();
                                        }
                                        if (userRec.getNodeName().equals("profile_image")) {
                                          userThumb = ((Element)userRec.getElementsByTagName("thumb").item(0)).getChildNodes().item(0).getNodeValue();
                                        }
                                      } catch (Exception e3) {
                                        // non-element nodes and malformed user fields are skipped
                                      }
                                    }
                                  }
                                  if (nestedRec.getNodeName().equals("review_time_friendly")) {
                                    reviewTimeFriendly = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("review_last_updated_time_friendly")) {
                                    reviewUpdatedTimeFriendly = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("id")) {
                                    reviewId = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("timestamp")) {
                                    timestamp = Long.parseLong(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("photos")) {
                                    NodeList nodPhotos = nestedRec.getElementsByTagName("photo");
                                    if (nodPhotos != null && nodPhotos.getLength() > 0) {
                                      for (int intLoop1 = 0; intLoop1 < nodPhotos.getLength(); intLoop1++) {
                                        photoArray.add(parsePhoto((Element)nodPhotos.item(intLoop1)));
                                      }
                                    }
                                  }
                                  if (nestedRec.getNodeName().equals("liked_by_user")) {
                                    likedByUser = nestedRec.getChildNodes().item(0).getNodeValue().equals("1");
                                  }
                                  if (nestedRec.getNodeName().equals("comments_count")) {
                                    commentCount = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("likes")) {
                                    likeCount = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                }
                              } catch (Exception e2) {
                                CrashReporter.logException(e2);
                              }
                            }
                          }
                          // Built after the field loop, like the other review lists, so the author
                          // and review fields can come in any order.
                          Review2 review = new Review2();
                          UserProfile2 user = new UserProfile2();
                          user.setName(userName);
                          user.setId(userId);
                          user.setLevel(foodieLevel);
                          user.setLevelColor(foodieColor);
                          user.setThumbImage(userThumb);
                          user.setFollowersCount(userFollowersCount);
                          user.setReviewsCount(userReviewsCount);
                          user.setBlogsCount(userBlogsCount);
                          user.setVerifiedUser(verifiedUser);
                          user.setFollowedByBrowser(followedByBrowser);
                          user.setUserType(userType);
                          review.setRating(rating);
                          review.setUrbanspoonStatus(customRating);
                          review.setRatingColor(ratingColor);
                          review.setRatingText(ratingText);
                          review.setReviewText(reviewText);
                          review.setId(reviewId);
                          review.setTimestamp(timestamp);
                          review.setPhotos(photoArray);
                          review.setLikedByUser(likedByUser);
                          review.setCommentsCount(commentCount);
                          review.setLikesCount(likeCount);
                          review.setReviewType(reviewType);
                          review.setExternalUrl(url);
                          review.setWithStructArray(withStructArray);
                          review.setTagStructArray(tagStructArray);
                          review.setReviewTimeFriendly(reviewTimeFriendly);
                          review.setReviewLastUpdatedTimeFriendly(reviewUpdatedTimeFriendly);
                          review.setUser(user);
                          restaurant.addBlogPost(review);
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("photo_count")) {
                    // Photo counts must be plain integers. Each bad one is skipped on its own.
                    restaurant.setPhotoCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("zomato_photo_count")) {
                    restaurant.setZomatoPhotoCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("user_photo_count")) {
                    restaurant.setUserPhotoCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("has_my_review")) {
                    // Only "1" counts as true. This shares its field with my_reviews_count above,
                    // and the later tag in the document decides the value.
                    restaurant.setHasMyReview(rec.getChildNodes().item(0).getNodeValue().equals("1") ? true : false);
                  } else if (rec.getNodeName().equals("photos")) {
                    NodeList temp = rec.getElementsByTagName("photo");
                    // This list is set only when "photo" elements exist, with one entry per photo
                    // in document order.
                    ArrayList<Photo2> photos = new ArrayList<Photo2>();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        // The cast always holds because getElementsByTagName returns only
                        // elements.
                        Element aPhotoElem = (Element)temp.item(j);
                        photos.add(parsePhoto(aPhotoElem));
                      }
                      restaurant.setPhotos(photos);
                    }
                  } else if (rec.getNodeName().equals("menu_classified"))  {
                    // parseMenuTypes has no catch, so a menu_type lacking a type or label discards
                    // the whole classified menu for this restaurant.
                    restaurant.setMenuClassified(parseMenuTypes(rec));
                  } else if (rec.getNodeName().equals("brunches"))  {
                    // Each brunch field comes from the first descendant with that tag and is
                    // skipped when missing or empty. start_time and end_time are parsed as
                    // integers, so "1130" gives 1130, while "11:30" throws and the remaining
                    // brunch fields are lost.
                    Element titleElement = (Element)rec.getElementsByTagName("title").item(0);
                    if (titleElement != null && titleElement.hasChildNodes())  {
                      restaurant.setBrunchTitle(titleElement.getFirstChild().getNodeValue());
                    }
                    Element descElement = (Element)rec.getElementsByTagName("description").item(0);
                    if (descElement != null && descElement.hasChildNodes())  {
                      // The description joins every child node before HTML conversion.
                      String res = "";
                      NodeList temp = descElement.getChildNodes();
                      for (int j = 0; j < temp.getLength(); j++) {
                        res += temp.item(j).getNodeValue();
                      }
                      restaurant.setBrunchDescription(TextUtils2.fromHtmlToText(res));
                    }
                    Element startTimeElement = (Element)rec.getElementsByTagName("start_time").item(0);
                    if (startTimeElement != null && startTimeElement.hasChildNodes())  {
                      restaurant.setBrunchStartTime(Integer.parseInt(startTimeElement.getFirstChild().getNodeValue()));
                    }
                    Element endTimeElement = (Element)rec.getElementsByTagName("end_time").item(0);
                    if (endTimeElement != null && endTimeElement.hasChildNodes())  {
                      restaurant.setBrunchEndTime(Integer.parseInt(endTimeElement.getFirstChild().getNodeValue()));
                    }
                    Element priceDetails = (Element)rec.getElementsByTagName("price_details").item(0);
                    if (priceDetails != null && priceDetails.hasChildNodes())  {
                      // One PriceInfo is added for each price_detail with children. The price
                      // defaults to 0, the taxes flag to false and the details to an empty string
                      // when their elements are absent.
                      ArrayList<PriceInfo> priceDetailsArr = new ArrayList<PriceInfo>();
                      NodeList priceDetailArr = priceDetails.getElementsByTagName("price_detail");
                      for(int intLoop1 = 0; intLoop1 < priceDetailArr.getLength(); intLoop1++)  {
                        Element priceDetail = (Element)priceDetailArr.item(intLoop1);
                        if (priceDetail != null && priceDetail.hasChildNodes())  {
                          Element price = (Element)priceDetail.getElementsByTagName("price").item(0);
                          int intPrice = 0;
                          if (price != null)  {
                            // A price element that is present but empty makes getFirstChild()
                            // null; the call then throws and ends the brunch branch.
                            intPrice = Integer.parseInt(price.getFirstChild().getNodeValue());
                          }
                          Element taxesextra = (Element)priceDetail.getElementsByTagName("taxes_extra_flag").item(0);
                          boolean isTaxExtra = false;
                          if (taxesextra != null)  {
                            // Only 1 makes the taxes flag true; any other integer gives false.
                            isTaxExtra = Integer.parseInt(taxesextra.getFirstChild().getNodeValue()) == 1 ? true : false;
                          }
                          String res = "";
                          Element details = (Element)priceDetail.getElementsByTagName("details").item(0);
                          if (details != null && details.hasChildNodes())  {
                            NodeList temp = details.getChildNodes();
                            for (int intLoop2 = 0; intLoop2 < temp.getLength(); intLoop2++) {
                              res += temp.item(intLoop2).getNodeValue();
                            }
                            res = TextUtils2.fromHtmlToText(res);
                          }
                          priceDetailsArr.add(new PriceInfo(intPrice, isTaxExtra, res));
                        }
                      }
                      // This list is set whenever a price_details element with children exists.
                      restaurant.setBrunchPriceDetails(priceDetailsArr);
                    }
                  } else if (rec.getNodeName().equals("discounts")) {
                    // Each discount descendant becomes a Discount passed to addDiscount in
                    // document order. Discounts are added one at a time, so when a later one
                    // throws, the earlier ones stay on the restaurant and the rest are lost.
                    NodeList NLDiscount = rec.getElementsByTagName("discount");
                    if (NLDiscount != null && NLDiscount.getLength() > 0) {
                      for(int intLoop1 = 0; intLoop1 < NLDiscount.getLength(); intLoop1++) {
                        Element discount = (Element)NLDiscount.item(intLoop1);
                        Discount discountElement = new Discount();
                        // The id and summary elements are required: a discount lacking either
                        // throws here and ends the discounts branch.
                        Element idElement = (Element)discount.getElementsByTagName("id").item(0);
                        if (idElement.hasChildNodes())  {
                          discountElement.setId(Integer.parseInt(idElement.getChildNodes().item(0).getNodeValue()));
                        }
                        Element summaryElement = (Element)discount.getElementsByTagName("summary").item(0);
                        if (summaryElement.hasChildNodes()) {
                          String strSummaryText = "";
                          NodeList nlSummary = summaryElement.getChildNodes();
                          for(int intLoop2 = 0; intLoop2 < nlSummary.getLength(); intLoop2++) {
                            strSummaryText += nlSummary.item(intLoop2).getNodeValue();
                          }
                          // The summary is joined and converted from HTML; description, code, the
                          // dates and provider keep only their first child's raw text.
                          strSummaryText = TextUtils2.fromHtmlToText(strSummaryText);
                          discountElement.setSummary(strSummaryText);
                        }
                        Element descElement = (Element)discount.getElementsByTagName("description").item(0);
                        if (descElement != null && descElement.hasChildNodes())  {
                          discountElement.setDescription(descElement.getChildNodes().item(0).getNodeValue());
                        }
                        Element codeElement = (Element)discount.getElementsByTagName("code").item(0);
                        if (codeElement != null && codeElement.hasChildNodes()) {
                          discountElement.setCode(codeElement.getChildNodes().item(0).getNodeValue());
                        }
                        Element startElement = (Element)discount.getElementsByTagName("startdate").item(0);
                        if (startElement != null && startElement.hasChildNodes()) {
                          // Dates are stored as the raw strings given, without parsing.
                          discountElement.setStartDate(startElement.getChildNodes().item(0).getNodeValue());
                        }
                        Element lastElement = (Element)discount.getElementsByTagName("lastdate").item(0);
                        if (lastElement != null && lastElement.hasChildNodes()) {
                          discountElement.setLastDate(lastElement.getChildNodes().item(0).getNodeValue());
                        }
                        Element provElement = (Element)discount.getElementsByTagName("provider").item(0);
                        if (provElement != null && provElement.hasChildNodes()) {
                          discountElement.setProvider(provElement.getChildNodes().item(0).getNodeValue());
                        }
                        restaurant.addDiscount(discountElement);
                      }
                    }
                  } else if (rec.getNodeName().equals("my_review")) {
                    // A single Review2 is built and passed to setMyReview whenever at least one
                    // review descendant exists. It carries the same extra fields as blog posts,
                    // plus impressions, and no author profile is attached.
                    NodeList temp = rec.getElementsByTagName("review");
                    if (temp != null && temp.getLength() > 0) {
                      NodeList nl2 = rec.getElementsByTagName("review");
                      if (nl2 != null && nl2.getLength() > 0) {
                        String reviewText="";
                        String rating_color="";
                        String rating_text="";
                        double user_rating = 0;
                        int id =0;
                        int custom_rating = 0;
                        String url = "";
                        long timestamp = 0;
                        String review_type = "";
                        String review_time_friendly = "";
                        String rev_update_time_friendly = "";
                        ArrayList<Photo2> photoArray = new ArrayList<Photo2>();
                        boolean likedByUser=false;
                        int commentCount =0;
                        int likeCount =0;
                        // Holds the impressions text. It stays empty unless an impressions
                        // descendant with a first child is found.
                        String res = "";
                        HashMap<Integer, String> tagStructArray = new HashMap<>();
                        HashMap<Integer, String> withStructArray = new HashMap<>();
                        // only the first review is the user's own
                        Element reviewElement = (Element)nl2.item(0);
                        NodeList nodeName = reviewElement.getChildNodes();
                        if (nodeName != null && nodeName.getLength() > 0) {
                          for (int k = 0; k < nodeName.getLength(); k++) {
                            try {
                              Element nestedRec = null;
                              if (nodeName.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                nestedRec = (Element)nodeName.item(k);
                              }
                              if (nestedRec != null && nestedRec.hasChildNodes()) {
                                if (nestedRec.getNodeName().equals("review_text")) {
                                  NodeList temp2 = nestedRec.getChildNodes();
                                  if (temp2 != null && temp2.getLength() > 0) {
                                    for (int l = 0; l < temp2.getLength(); l++) {
                                      reviewText += nestedRec.getChildNodes().item(l).getNodeValue();
                                    }
                                    reviewText = TextUtils2.fromHtmlToText(reviewText);
                                  }
                                }
                                if (nestedRec.getNodeName().equals("rating")) {
                                  user_rating = Double.parseDouble(nestedRec.getChildNodes().item(0).getNodeValue());
                                }
                                if (nestedRec.getNodeName().equals("rating_color")) {
                                  rating_color = nestedRec.getChildNodes().item(0).getNodeValue();
                                }
                                if (nestedRec.getNodeName().equals("rating_text")) {
                                  rating_text = nestedRec.getChildNodes().item(0).getNodeValue();
                                }
                                if (nestedRec.getNodeName().equals("urbanspoon_status")) {
                                  custom_rating = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                }
                                if (nestedRec.getNodeName().equals("review_type")) {
                                  review_type = nestedRec.getChildNodes().item(0).getNodeValue();
                                }
                                if (nestedRec.getNodeName().equals("external_u_r_l")) {
                                  url = nestedRec.getChildNodes().item(0).getNodeValue();
                                }
                                if (nestedRec.getNodeName().equals("user")) {

                                }
                                if (nestedRec.getNodeName().equals("review_time_friendly")) {
                                  review_time_friendly = nestedRec.getChildNodes().item(0).getNodeValue();
                                }
                                if (nestedRec.getNodeName().equals("review_last_updated_time_friendly")) {
                                  rev_update_time_friendly = nestedRec.getChildNodes().item(0).getNodeValue();
                                }
                                if (nestedRec.getNodeName().equals("id")) {
                                  id = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                }
                                if (nestedRec.getNodeName().equals("timestamp")) {
                                  timestamp = Long.parseLong(nestedRec.getChildNodes().item(0).getNodeValue());
                                }
                                if (nestedRec.getNodeName().equals("photos")) {
                                  NodeList nodPhotos = nestedRec.getElementsByTagName("photo");
                                  if (nodPhotos != null && nodPhotos.getLength()>0) {
                                    for (int intLoop1 = 0; intLoop1 < nodPhotos.getLength(); intLoop1++)  {
                                      Element elemPhoto = (Element)nodPhotos.item(intLoop1);
                                      photoArray.add(parsePhoto(elemPhoto));
                                    }
                                  }
                                }
                                if (nestedRec.getNodeName().equals("liked_by_user")) {
                                  likedByUser = nestedRec.getChildNodes().item(0).getNodeValue().equals("1") ? true:false;
                                }
                                if (nestedRec.getNodeName().equals("comments_count")) {
                                  commentCount = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                }
                                if (nestedRec.getNodeName().equals("likes")) {
                                  likeCount = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                }
                                // As in the lists above, these run for every element child with
                                // content. impressions is also found at any depth and re-read each
                                // time, so what remains is the text of the first impressions
                                // descendant.
                                Element elementTagStructArray = (Element)reviewElement.getElementsByTagName("tag_struct_array").item(0);
                                if (elementTagStructArray != null) {
                                  parseUsers(elementTagStructArray, tagStructArray, "tag_struct_array");
                                }
                                Element elementWithStructArray = (Element)reviewElement.getElementsByTagName("with_struct_array").item(0);
                                if (elementWithStructArray != null)   {
                                  parseUsers(elementWithStructArray, withStructArray, "with_struct_array");
                                }
                                Element impressionsElement = (Element)reviewElement.getElementsByTagName("impressions").item(0);
                                if (impressionsElement != null && impressionsElement.getFirstChild() != null) {
                                  res = impressionsElement.getFirstChild().getNodeValue();
                                }
                              }
                            } catch (Exception e2) {
                              CrashReporter.logException(e2);
                            } catch (OutOfMemoryError e2) {
                              // OutOfMemoryError is an Error, not an Exception, so it needs its
                              // own catch. Here it is reported and the loop moves on to the next
                              // child.
                              CrashReporter.logException(e2);
                            }
                          }
                        }

                        Review2 myReview = new Review2();
                        myReview.setRating(user_rating);
                        myReview.setRatingColor(rating_color);
                        myReview.setRatingText(rating_text);
                        myReview.setReviewText(reviewText);
                        myReview.setId(id);
                        myReview.setTimestamp(timestamp);
                        myReview.setPhotos(photoArray);
                        myReview.setLikedByUser(likedByUser);
                        myReview.setCommentsCount(commentCount);
                        myReview.setLikesCount(likeCount);
                        myReview.setWithStructArray(withStructArray);
                        myReview.setTagStructArray(tagStructArray);
                        myReview.setUrbanspoonStatus(custom_rating);
                        myReview.setExternalUrl(url);
                        myReview.setReviewType(review_type);
                        myReview.setReviewTimeFriendly(review_time_friendly);
                        myReview.setReviewLastUpdatedTimeFriendly(rev_update_time_friendly);
                        // Impressions are set only when they hold something other than whitespace;
                        // "  " leaves the review without impressions.
                        if (res != null && res.trim().length() > 0) {
                          myReview.setImpressions(res);
                        }
                        restaurant.setMyReview(myReview);
                      }
                    }
                  } else if (rec.getNodeName().equals("recommendation")) {
                    // parseActivityFeed returns null on any parse failure, so the recommendation
                    // can be set to null.
                    restaurant.setRecommendation(parseActivityFeed(rec));
                  } else if (rec.getNodeName().equals("mezzo_support")) {
                    // Only the exact text "1" gives true; the booking count below must be a plain
                    // integer.
                    restaurant.setMezzoSupport(rec.getChildNodes().item(0).getNodeValue().equals("1") ? true : false);
                  } else if (rec.getNodeName().equals("mezzo_number_of_bookings")) {
                    restaurant.setMezzoNumberOfBookings(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("mezzo_order_id") || rec.getNodeName().equals("mezzo_booking_time") || rec.getNodeName().equals("mezzo_party_size")) {
                  } else if (rec.getNodeName().equals("upcoming_bookings")) {
                    // upcoming_booking elements are found at any depth, and each one becomes one
                    // BookingDetails. The list and setUpcomingBookings are reached only when at
                    // least one such element exists.
                    NodeList nodUpComingBooking = rec.getElementsByTagName("upcoming_booking");
                    if (nodUpComingBooking != null && nodUpComingBooking.getLength() > 0) {
                      ArrayList<BookingDetails> list = new ArrayList<>();
                      for (int k = 0; k < nodUpComingBooking.getLength(); k++) {

                        // Whitespace text children are named #text and match no branch, so they
                        // are passed over without any cast.
                        NodeList nl2 = nodUpComingBooking.item(k).getChildNodes();
                        BookingDetails bookingDetails = new BookingDetails();
                        for (int j = 0; j < nl2.getLength(); j++) {
                          if (nl2.item(j).getNodeName().equals("order_id")) {
                            bookingDetails.setOrderId(nl2.item(j).getChildNodes().item(0).getNodeValue());
                          } else if (nl2.item(j).getNodeName().equals("booking_time")) {
                            bookingDetails.setBookingTime(nl2.item(j).getChildNodes().item(0).getNodeValue());
                          } else if (nl2.item(j).getNodeName().equals("party_size")) {
                            // Integer.valueOf throws on non-numeric text just as Integer.parseInt
                            // does. That exception leaves this branch, setUpcomingBookings is not
                            // reached, and none of the bookings are kept.
                            bookingDetails.setPartySize(Integer.valueOf(nl2.item(j).getChildNodes().item(0).getNodeValue()));
                          }

                        }
                        list.add(bookingDetails);
                      }
                      // Each BookingDetails is added to the list in document order.
                      restaurant.setUpcomingBookings(list);
                    }
                  } else if (rec.getNodeName().equals("collections")) {
                  } else if (rec.getNodeName().equals("health_rating")) {
                    // The health rating, text and source are all kept as raw text; the rating is
                    // not parsed as a number.
                    restaurant.setHealthRating(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("health_text")) {
                    restaurant.setHealthText(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("health_source")) {
                    restaurant.setHealthSource(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("checkins_count")) {
                    restaurant.setCheckinsCount(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("is_delivering_now")) {
                    restaurant.setDeliveringNow(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("has_online_delivery")) {
                    restaurant.setHasOnlineDelivery(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("delivery_info")) {
                    // parseMenuInfo returns a ZMenuInfo even when none of its fields can be read,
                    // so delivery info is always set when this tag appears with content.
                    restaurant.setDeliveryInfo(parseMenuInfo(rec));
                  } else if (rec.getNodeName().equals("delivery_action_text")) {
                    // The text is stored only when the first child exists and has a value. An
                    // element child has a null node value and is therefore ignored.
                    if ((rec.getChildNodes() != null) && (rec.getChildNodes().item(0) != null) && (rec.getChildNodes().item(0).getNodeValue() != null)) {
                      restaurant.setDeliveryActionText(rec.getChildNodes().item(0).getNodeValue());
                    }
                  } else if (rec.getNodeName().equals("currency_affix")) {
                    // The currency and its affix are stored exactly as given; country_id below
                    // must be a plain integer.
                    restaurant.setCurrencyAffix(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("currency")) {
                    restaurant.setCurrency(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("country_id")) {
                    restaurant.setCountryID(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("use_numeric_cft")) {
                    // Kept as the raw integer rather than reduced to a flag.
                    restaurant.setUseNumericCft(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("ramadan_info")) {
                    com.application.zomato.app.ZomatoHelper.logInfo("ramadan", "0");
                    // parseTabs returns null if any tab fails to parse, and an empty list when no
                    // tab descendant exists.
                    restaurant.setRamadanInfo(parseTabs(rec));
                  } else if (rec.getNodeName().equals("custom_timings_text")) {
                    // Like delivery_action_text, this is stored only when the first child is
                    // present and carries a value.
                    if (rec.getChildNodes() != null && rec.getChildNodes().item(0) != null && rec.getChildNodes().item(0).getNodeValue() != null) {
                      restaurant.setCustomTimingsText(rec.getChildNodes().item(0).getNodeValue());
                    }
                  } else if (rec.getNodeName().equals("cft_alcohol_text")) {
                    if (rec.getChildNodes() != null && rec.getChildNodes().item(0) != null && rec.getChildNodes().item(0).getNodeValue() != null) {
                      restaurant.setCftAlcoholText(rec.getChildNodes().item(0).getNodeValue());
                    }
                  } else if (rec.getNodeName().equals("user_collections")) {


                    // Featured collections are read from user_collections_featured and the user's
                    // own from user_collections_me. Each block is optional and is set only when it
                    // holds at least one user_collection.
                    Element featuredCollectionsElements = (Element)rec.getElementsByTagName("user_collections_featured").item(0);
                    if (featuredCollectionsElements != null)  {
                      NodeList nodFeaturedCollectionsArr = featuredCollectionsElements.getElementsByTagName("user_collection");
                      if(nodFeaturedCollectionsArr !=null && nodFeaturedCollectionsArr.getLength()>0)  {
                        ArrayList<CollectionInfo> featuredCollectionsArray = new ArrayList<>();
                        for(int j = 0; j<nodFeaturedCollectionsArr.getLength();j++)   {
                          parseCollection((Element)nodFeaturedCollectionsArr.item(j));
                          // Featured entries are stored as CollectionInfo objects from
                          // parseCollection2, which has no catch, so a bad number there ends the
                          // whole user_collections branch.
                          featuredCollectionsArray.add(parseCollection2((Element)nodFeaturedCollectionsArr.item(j)));
                        }
                        restaurant.setFeaturedCollections(featuredCollectionsArray);
                      }
                    }

                    Element myCollectionElements = (Element)rec.getElementsByTagName("user_collections_me").item(0);
                    if (myCollectionElements != null)  {
                      NodeList nodMyCollectionArr = myCollectionElements.getElementsByTagName("user_collection");
                      if(nodMyCollectionArr !=null && nodMyCollectionArr.getLength()>0)  {
                        ArrayList<Collection2> myCollections = new ArrayList<>();
                        for(int j = 0; j<nodMyCollectionArr.getLength();j++)   {
                          // The user's own collections are stored as Collection2 objects from
                          // parseCollection, which also parses any nested user profile and
                          // restaurant.
                          Collection2 collection = parseCollection((Element)nodMyCollectionArr.item(j));
                          CollectionInfo collectionInfo = parseCollection2((Element)nodMyCollectionArr.item(j));
                          myCollections.add(collection);
                        }
                        restaurant.setUserCollections(myCollections);
                      }
                    }
                  } else if (rec.getNodeName().equals("upcoming_bookings")) {
                    NodeList nodUpcomingBookingsArray = rec.getElementsByTagName("upcoming_booking");
                    if (nodUpcomingBookingsArray != null && nodUpcomingBookingsArray.getLength() > 0) {
                      for (int k = 0; k < nodUpcomingBookingsArray.getLength(); k++) {
                        NodeList nl2 = nodUpcomingBookingsArray.item(0).getChildNodes();
                        for (int j = 0; j < nl2.getLength(); j++) {
                          if (nl2.item(j).getNodeName().equals("order_id")) {
                          } else if (nl2.item(j).getNodeName().equals("booking_time")) {
                          }
                        }
                      }
                    }
                  }
                }

              }
             } catch (Exception e1) {
              // Reached when a branch throws, for example a NumberFormatException from non-numeric
              // text or a NullPointerException from a missing nested element. The loop then
              // continues with the next child.
              CrashReporter.logException(e1);
             }
            }
          }
        }
      }

    } catch (Exception e) {
      // Catches anything thrown outside the per-child try. The restaurant as filled so far is
      // still returned.
      CrashReporter.logException(e);
    }

    return restaurant;

  }

    /**
     * Reads the first collections descendant of the given element into a CollectionInfo; when
     * there is none, the object comes back with no fields set. Each field is the first descendant
     * with that tag at any depth below collections. There is no catch, so any parse failure
     * reaches the caller.
     */
    static CollectionInfo parseCollection3(Element collectionsNodeParent) {
        ZomatoHelper.logInfo("CollectionURL", "parsing");
        CollectionInfo collectionInfo = new CollectionInfo();
        NodeList collectionsList = collectionsNodeParent.getElementsByTagName("collections");
        if (collectionsList != null && collectionsList.getLength() > 0) {
            Element collectionsNode = (Element) collectionsList.item(0);
            // collection_id is checked only for presence, so an empty <collection_id/> makes
            // getFirstChild() null and throws out of the method.
            if (collectionsNode.getElementsByTagName("collection_id") != null
                    && collectionsNode.getElementsByTagName("collection_id").item(0) != null) {
                collectionInfo.setCollectionId(Integer.parseInt(collectionsNode
                        .getElementsByTagName("collection_id").item(0).getFirstChild().getNodeValue()));
            }
            // Each title variant is copied only when its element exists and has a child. A missing
            // variant leaves its field unset rather than reusing title.
            if (collectionsNode.getElementsByTagName("title") != null
                    && collectionsNode.getElementsByTagName("title").item(0) != null
                    && collectionsNode.getElementsByTagName("title").item(0).hasChildNodes()) {
                collectionInfo.setTitle(collectionsNode
                        .getElementsByTagName("title").item(0).getFirstChild().getNodeValue());
            }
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
            // The description variants follow the same present-and-non-empty rule as the title
            // variants.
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
            // image_url and thumb_url pass through TextUtils2.fromHtmlToText before storing. They
            // check only that the element exists, not that it has a child, so an empty one throws
            // to the caller.
            if (collectionsNode.getElementsByTagName("image_url") != null
                    && collectionsNode.getElementsByTagName("image_url").item(0) != null) {
                collectionInfo.setImageUrl(TextUtils2.fromHtmlToText(collectionsNode
                        .getElementsByTagName("image_url").item(0).getFirstChild().getNodeValue ()));
            }
            if (collectionsNode.getElementsByTagName("thumb_url") != null
                    && collectionsNode.getElementsByTagName("thumb_url").item(0) != null) {
                collectionInfo.setThumbUrl(TextUtils2.fromHtmlToText(collectionsNode
                        .getElementsByTagName("thumb_url").item(0).getFirstChild().getNodeValue ()));
            }
            // seo_title and page_heading also check only for the element, so an empty one throws
            // out of the method.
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
            // res_count and font_type must be integers. "12" gives 12, while an empty element or
            // text such as "12 places" throws to the caller.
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
            // type, search_param and url test getFirstChild() instead of hasChildNodes(). The two
            // tests agree, because a node has a first child exactly when it has children.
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
     * Collects every timing descendant of the given element, at any depth, into Timing objects,
     * and keeps only those with a usable day, time and weekday. Returns null, not an empty list,
     * when the element has no timing descendant at all.
     */
    private static ArrayList<Timing> parseTimings(Element eventNode) {
        Timing timing;
        ArrayList<Timing> timings = null;
        if (eventNode.getElementsByTagName("timing") != null && eventNode.getElementsByTagName("timing").getLength() > 0) {
            timings = new ArrayList<>();
            NodeList timingNodeList = eventNode.getElementsByTagName("timing");
            for (int i = 0; i < timingNodeList.getLength(); i++) {
                timing = new Timing();
                // Repeats the same lookup on each pass. DOM NodeLists are live, so index i matches
                // timingNodeList as long as the tree is not changed in between.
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
                    // day_of_the_week must be an integer. This method has no catch, so a
                    // non-numeric value throws to the caller and no timings are returned.
                    timing.setDayOfTheWeek(Integer.parseInt(timingNode.getElementsByTagName("day_of_the_week").item(0).getFirstChild().getNodeValue()));
                }

                // A timing is kept only if its day and time are non-empty and day_of_the_week is 0
                // or more. For example, day "Mon", time "12 Noon to 11 PM" and weekday 1 is kept,
                // while an empty time drops the entry.
                if (!timing.getDay().isEmpty() && !timing.getTime().isEmpty() && timing.getDayOfTheWeek() >= 0) {
                    timings.add(timing);
                }
            }
        }
        return timings;
    }

    /**
     * Builds one EventInfo from an event element and appends it to Events. Every field is the
     * first descendant with that tag at any depth in document order, so a tag missing from the
     * event itself can be found inside a nested block such as restaurants. The whole body shares
     * one try: if any step fails, the event is reported and not added.
     */
    private static void parseEvent(Element eventNodeParent, ArrayList<EventInfo> Events) {
        ArrayList<com.zomato.model.Restaurant2> restaurants;
        Element eventNode;
        try {
            EventInfo event = new EventInfo();
            if (eventNodeParent.getElementsByTagName("event_id").item(0) != null
                    && eventNodeParent.getElementsByTagName("event_id").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("event_id").item(0);
                // event_id must be an integer. A bad id throws to the catch below, and the event
                // is dropped.
                event.setEventId(Integer.parseInt(eventNode.getFirstChild().getNodeValue()));
            }
            if (eventNodeParent.getElementsByTagName("start_date").item(0) != null
                    && eventNodeParent.getElementsByTagName("start_date").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("start_date").item(0);
                // Dates and times are stored as the raw strings given.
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
                // is_active and is_valid are true only for the exact text "1"; the last flag in
                // this method compares with "true" instead.
                event.setActive(eventNode.getFirstChild().getNodeValue().equals("1"));
            }
            if (eventNodeParent.getElementsByTagName("date_added").item(0) != null
                    && eventNodeParent.getElementsByTagName("date_added").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("date_added").item(0);
                event.setDateAdded(eventNode.getFirstChild().getNodeValue());
            }
            // Restaurants come from the first restaurants descendant. Each restaurant element
            // found at any depth below it goes to addRestaurant, which has no catch of its own.
            if (eventNodeParent.getElementsByTagName("restaurants").item(0) != null
                    && eventNodeParent.getElementsByTagName("restaurants").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("restaurants").item(0);
                Element resNode;
                restaurants = new ArrayList<>();
                if (eventNode != null && eventNode.hasChildNodes()) {
                    NodeList resList = eventNode.getElementsByTagName("restaurant");
                    if (resList != null && resList.getLength() > 0) {
                        for (int i = 0; i < resList.getLength(); i++) {
                            resNode = (Element) resList.item(i);
                            // addRestaurant requires id, location and address elements. If one is
                            // missing, it throws, the catch below reports it, and the whole event
                            // is lost, not only that restaurant.
                            addRestaurant(resNode, restaurants);
                        }
                    }
                }
                event.setRestaurants(restaurants);
            }
            if (eventNodeParent.getElementsByTagName("is_valid").item(0) != null
                    && eventNodeParent.getElementsByTagName("is_valid").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("is_valid").item(0);
                event.setValid(eventNode.getFirstChild().getNodeValue().equals("1"));
            }
            if (eventNodeParent.getElementsByTagName("share_url").item(0) != null
                    && eventNodeParent.getElementsByTagName("share_url").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("share_url").item(0);
                event.setShareUrl(eventNode.getFirstChild().getNodeValue());
            }
            if (eventNodeParent.getElementsByTagName("title").item(0) != null
                    && eventNodeParent.getElementsByTagName("title").item(0).hasChildNodes()) {
                eventNode = (Element) eventNodeParent.getElementsByTagName("title").item(0);
                // Title and description are converted from HTML, but only the first child node is
                // used, so text split over several nodes keeps only its first part.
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
                // This flag is compared with "true", so "1" gives false.
                event.setZomatoEvent(eventNode.getFirstChild().getNodeValue().equals("true"));
            }
            if (eventNodeParent.getElementsByTagName("url").item(0) != null
                    && eventNodeParent.getElementsByTagName("url").item(0).hasChildNodes()) {
                Element aNode = (Element) eventNodeParent.getElementsByTagName("url").item(0);
            }
            // Reached only when every step above succeeded; a failure anywhere before it skips
            // this add.
            Events.add(event);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Builds one DailyMenu from a daily_menu element and appends it unless something throws. There
     * is no catch, so a non-numeric daily_menu_id or dish_id propagates to the caller, and no menu
     * is added for this element.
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
        // Dishes are looked up at any depth. setDishes is called only when at least one dish
        // element exists, so a menu without dishes keeps its default dish list.
        NodeList dishesNodes = dailyMenuNode.getElementsByTagName("dish");
        if (dishesNodes != null && dishesNodes.getLength() > 0) {
            ArrayList<Dish2> dishes = new ArrayList<>();
            for (int i = 0; i < dishesNodes.getLength(); i++) {
                Element dishNode = (Element) dishesNodes.item(i);
                // Dish2 elements with no children are skipped, so the list can end up shorter than
                // the node count, or even empty.
                if (dishNode != null && dishNode.hasChildNodes()) {
                    parseDish(dishNode, dishes);
                }
            }
            dailyMenu.setDishes(dishes);
        }
        dailyMenus.add(dailyMenu);
    }

    /**
     * Appends exactly one Dish2 per call, with whichever of dish_id, name, price and description
     * are present and non-empty. The price stays a string, so "12.50" is kept as written. A
     * non-numeric dish_id throws out of this method.
     */
    private static void parseDish(Element element, ArrayList<Dish2> dishes)
    {
        Dish2 dish = new Dish2();
        if(element.getElementsByTagName("dish_id") != null && element.getElementsByTagName("dish_id").item(0) != null)
        {
            if(element.getElementsByTagName("dish_id").item(0).hasChildNodes())
                dish.setDishId(Integer.parseInt(element.getElementsByTagName("dish_id").item(0).getFirstChild().getNodeValue()));
        }
        if(element.getElementsByTagName("name") != null && element.getElementsByTagName("name").item(0) != null)
        {
            if(element.getElementsByTagName("name").item(0).hasChildNodes())
                dish.setName(element.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
        }
        if(element.getElementsByTagName("price") != null && element.getElementsByTagName("price").item(0) != null)
        {
            if(element.getElementsByTagName("price").item(0).hasChildNodes())
                dish.setPrice(element.getElementsByTagName("price").item(0).getFirstChild().getNodeValue());
        }
        if(element.getElementsByTagName("description") != null && element.getElementsByTagName("description").item(0) != null)
        {
            if(element.getElementsByTagName("description").item(0).hasChildNodes())
                dish.setDescription(element.getElementsByTagName("description").item(0).getFirstChild().getNodeValue());
        }
        dishes.add(dish);
    }

    /**
     * Builds one PageGroup per menu_type descendant, holding its type, its label and the url and
     * thumb_url of every page below it. Returns an empty list when there is no menu_type. There is
     * no null check or catch on the fields: a menu_type without type or label, or a page without
     * url or thumb_url, throws to the caller.
     */
    public static ArrayList<PageGroup> parseMenuTypes(Element element)
    {
        ArrayList<PageGroup> pageGroups = new ArrayList<PageGroup>();
        if(element.getElementsByTagName("menu_type") != null)
        {
            NodeList menuTypeNodes = element.getElementsByTagName("menu_type");
            if(menuTypeNodes != null && menuTypeNodes.getLength() > 0)
            {
                for(int i = 0; i < menuTypeNodes.getLength(); i++)
                {
                    PageGroup pageGroup = new PageGroup();
                    Element menuTypeElement = (Element)menuTypeNodes.item(i);
                    pageGroup.setType(menuTypeElement.getElementsByTagName("type").item(0).getChildNodes().item(0).getNodeValue());
                    pageGroup.setLabel(menuTypeElement.getElementsByTagName("label").item(0).getChildNodes().item(0).getNodeValue());
                    ArrayList<MenuPage> pages = new ArrayList<MenuPage>();
                    // page is searched at any depth below this menu_type, and the pages are added
                    // to this group's list in document order.
                    NodeList pageNodes = menuTypeElement.getElementsByTagName("page");
                    if(pageNodes != null && pageNodes.getLength() > 0)
                    {
                        for(int k = 0; k < pageNodes.getLength(); k++)
                        {
                            MenuPage menu = new MenuPage();
                            Element pageElement = (Element)pageNodes.item(k);
                            menu.setUrl(pageElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue());
                            menu.setThumbUrl(pageElement.getElementsByTagName("thumb_url").item(0).getChildNodes().item(0).getNodeValue());
                            pages.add(menu);
                        }

                    }
                    // Pages are set even when the list is empty, so every group gets a page list
                    // rather than keeping its default.
                    pageGroup.setPages(pages);
                    pageGroups.add(pageGroup);
                }
            }
        }
        return pageGroups;
    }

    /**
     * Fills one Offer from the first descendant of each known tag and appends it. Each field is
     * copied only when its element exists and has a child. The numeric fields use Integer.parseInt
     * without a catch, so a bad value throws to the caller and the offer is not added.
     */
    private static void parseOffer(Element element, ArrayList<Offer> offers)
    {
        Offer offer;
        offer = new Offer();
        if(element.getElementsByTagName("offer_id").item(0) != null && element.getElementsByTagName("offer_id").item(0).hasChildNodes())
            offer.setOfferId(Integer.parseInt(((Element)element.getElementsByTagName("offer_id").item(0)).getFirstChild().getNodeValue()));
        // Only offer_text is converted from HTML; the other text fields store the first child's
        // raw value.
        if(element.getElementsByTagName("offer_text").item(0) != null && element.getElementsByTagName("offer_text").item(0).hasChildNodes())
            offer.setOfferText(TextUtils2.fromHtmlToText(((Element)element.getElementsByTagName("offer_text").item(0)).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("date_added").item(0) != null && element.getElementsByTagName("date_added").item(0).hasChildNodes())
            offer.setDateAdded(((Element)element.getElementsByTagName("date_added").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("added_by").item(0) != null && element.getElementsByTagName("added_by").item(0).hasChildNodes())
            offer.setAddedBy(Integer.parseInt(((Element)element.getElementsByTagName("added_by").item(0)).getFirstChild().getNodeValue()));
        // is_active is true only when it parses to exactly 1; is_user_saved further down follows
        // the same rule.
        if(element.getElementsByTagName("is_active").item(0) != null && element.getElementsByTagName("is_active").item(0).hasChildNodes())
            offer.setActive(Integer.parseInt(((Element)element.getElementsByTagName("is_active").item(0)).getFirstChild().getNodeValue()) == 1);
        if(element.getElementsByTagName("start_date").item(0) != null && element.getElementsByTagName("start_date").item(0).hasChildNodes())
            offer.setStartDate(((Element)element.getElementsByTagName("start_date").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("end_date").item(0) != null && element.getElementsByTagName("end_date").item(0).hasChildNodes())
            offer.setEndDate(((Element)element.getElementsByTagName("end_date").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("status").item(0) != null && element.getElementsByTagName("status").item(0).hasChildNodes())
            offer.setStatus(Integer.parseInt(((Element)element.getElementsByTagName("status").item(0)).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("type").item(0) != null && element.getElementsByTagName("type").item(0).hasChildNodes())
            offer.setType(((Element)element.getElementsByTagName("type").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("disclaimer").item(0) != null && element.getElementsByTagName("disclaimer").item(0).hasChildNodes())
            offer.setDisclaimer(((Element)element.getElementsByTagName("disclaimer").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("sub_text").item(0) != null && element.getElementsByTagName("sub_text").item(0).hasChildNodes())
            offer.setSubText(((Element)element.getElementsByTagName("sub_text").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("offer_type").item(0) != null && element.getElementsByTagName("offer_type").item(0).hasChildNodes())
            offer.setOfferType(((Element)element.getElementsByTagName("offer_type").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("is_user_saved").item(0) != null && element.getElementsByTagName("is_user_saved").item(0).hasChildNodes())
        {
            boolean userSaved = false;
            if(Integer.parseInt(((Element)element.getElementsByTagName("is_user_saved").item(0)).getFirstChild().getNodeValue()) == 1)
                userSaved = true;
            offer.setUserSaved(userSaved);
        }
        offers.add(offer);
    }

    /**
     * Turns each child of a tips element into a ReviewTip, returned in document order. Whitespace
     * text nodes between tips have no children and are skipped by the continue below. A tip with a
     * failing field is reported and left out entirely, because the add comes after the field loop.
     */
    private static ArrayList<ReviewTip> parseComments(NodeList commentNodes)
    {
        ArrayList<ReviewTip> comments = new ArrayList<ReviewTip>();
        if(commentNodes != null && commentNodes.getLength() > 0)
        {
            for(int i = 0; i < commentNodes.getLength(); i++)
            {
                try
                {
                    NodeList fieldNodes;
                    ReviewTip reviewTip = new ReviewTip();
                    fieldNodes = commentNodes.item(i).getChildNodes();
                    if(fieldNodes == null || fieldNodes.getLength() <= 0)
                        continue;
                    for(int j = 0; j < fieldNodes.getLength(); j++)
                    {
                        Node node = fieldNodes.item(j);
                        // Fields with no content are skipped, so an empty <thumb/> leaves the
                        // thumb unset. user_id and review_id must be plain integers.
                        if(node.hasChildNodes())
                            if(node.getNodeName().equals("user_id"))
                            {
                                reviewTip.setUserId(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                            } else
                            if(node.getNodeName().equals("text"))
                            {
                                String text = "";
                                if(node.hasChildNodes())
                                {
                                    NodeList textNodes = node.getChildNodes();
                                    if(textNodes != null && textNodes.getLength() > 0)
                                    {
                                        for(int k = 0; k < textNodes.getLength(); k++)
                                            text = (new StringBuilder()).append(text).append(node.getChildNodes().item(k).getNodeValue()).toString();

                                    }
                                }
                                reviewTip.setText(TextUtils2.fromHtmlToText(text));
                            } else
                            if(node.getNodeName().equals("user_name"))
                            {
                                String userName = "";
                                if(node.hasChildNodes())
                                {
                                    NodeList userNameNodes = node.getChildNodes();
                                    if(userNameNodes != null && userNameNodes.getLength() > 0)
                                    {
                                        for(int l = 0; l < userNameNodes.getLength(); l++)
                                            userName = (new StringBuilder()).append(userName).append(node.getChildNodes().item(l).getNodeValue()).toString();

                                    }
                                }
                                reviewTip.setUserName(TextUtils2.fromHtmlToText(userName));
                            } else
                            if(node.getNodeName().equals("thumb_exists"))
                            {
                                // thumb_exists is compared with "true", so "1" gives false.
                                boolean thumbExists = node.getChildNodes().item(0).getNodeValue().equals("true");
                                reviewTip.setThumbExists(thumbExists);
                            } else
                            if(node.getNodeName().equals("thumb"))
                                reviewTip.setThumb(node.getChildNodes().item(0).getNodeValue());
                            else
                            if(node.getNodeName().equals("review_id"))
                                reviewTip.setReviewId(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                    }

                    comments.add(reviewTip);
                }
                catch(Exception exception)
                {
                    CrashReporter.logException(exception);
                }
            }

        }
        return comments;
    }

    /**
     * Turns each child of buffet_details_expanded into a BuffetDetail with a price, a detail text
     * and a taxes flag, skipping whitespace text nodes the same way as parseComments. A failing
     * field drops that whole entry.
     */
    private static ArrayList<BuffetDetail> parsePrices(NodeList priceNodes)
    {
        ArrayList<BuffetDetail> prices = new ArrayList<BuffetDetail>();
        if(priceNodes != null && priceNodes.getLength() > 0)
        {
            for(int i = 0; i < priceNodes.getLength(); i++)
            {
                try
                {
                    NodeList fieldNodes;
                    BuffetDetail buffetDetail = new BuffetDetail();
                    fieldNodes = priceNodes.item(i).getChildNodes();
                    if(fieldNodes == null || fieldNodes.getLength() <= 0)
                        continue;
                    for(int j = 0; j < fieldNodes.getLength(); j++)
                    {
                        Node node = fieldNodes.item(j);
                        if(node.hasChildNodes())
                        {
                            if(node.getNodeName().equals("price"))
                            {
                                // The price is a double, so "799" gives 799.0 and "799.50" keeps
                                // its fraction.
                                buffetDetail.setPrice(Double.parseDouble(node.getChildNodes().item(0).getNodeValue()));
                            } else
                            if(node.getNodeName().equals("detail"))
                            {
                                String detail = "";
                                if(node.hasChildNodes())
                                {
                                    NodeList detailNodes = node.getChildNodes();
                                    if(detailNodes != null && detailNodes.getLength() > 0)
                                    {
                                        for(int k = 0; k < detailNodes.getLength(); k++)
                                            detail = (new StringBuilder()).append(detail).append(node.getChildNodes().item(k).getNodeValue()).toString();

                                    }
                                }
                                buffetDetail.setDetail(TextUtils2.fromHtmlToText(detail));
                            } else
                            if(node.getNodeName().equals("taxes_extra_flag"))
                            {
                                // taxes_extra_flag is true only for the exact text "1".
                                boolean taxesExtra = node.getChildNodes().item(0).getNodeValue().equals("1");
                                buffetDetail.setTaxesExtra(taxesExtra);
                            }
                        }
                    }

                    prices.add(buffetDetail);
                }
                catch(Exception exception)
                {
                    CrashReporter.logException(exception);
                }
            }

        }
        return prices;
    }

    /**
     * Fills users with id-to-name pairs from every user element inside the first users descendant.
     * A user with no id is stored under key 0, and a user with no name gets an empty string. Users
     * sharing a key collapse into one entry holding the later name, so ids 7, 7 and none give a
     * map of size 2. A non-numeric id throws to the caller.
     */
    public static void parseUsers(Element element, HashMap<Integer, String> users, String structName)
    {
        Element usersElement = (Element)element.getElementsByTagName("users").item(0);
        if(usersElement != null && usersElement.hasChildNodes())
        {
            NodeList userNodes = usersElement.getElementsByTagName("user");
            for(int i = 0; i < userNodes.getLength(); i++)
            {
                Element userElement = (Element)userNodes.item(i);
                int userId = 0;
                String userName = "";
                if(userElement.getElementsByTagName("name") != null && userElement.getElementsByTagName("name").item(0) != null && userElement.getElementsByTagName("name").item(0).getFirstChild() != null)
                    userName = TextUtils2.fromHtmlToText(userElement.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
                if(userElement.getElementsByTagName("id") != null && userElement.getElementsByTagName("id").item(0) != null && userElement.getElementsByTagName("id").item(0).getFirstChild() != null)
                    userId = Integer.parseInt(userElement.getElementsByTagName("id").item(0).getFirstChild().getNodeValue());
                users.put(Integer.valueOf(userId), userName);
            }

        }
    }

    /**
     * Builds a Photo2 from a photo element in one pass over its children. The nested user,
     * restaurant and comments nodes and the two user-list elements are saved and parsed after the
     * loop. A Photo2 is returned even when parsing fails part way; fields read before the failure
     * keep their values, but the later steps are skipped.
     */
    public static Photo2 parsePhoto(Element element)
    {
        Element withElement = null;
        Photo2 photo = new Photo2();
        // Photos count as active unless an active_flag child says otherwise; "0" there turns this
        // default off.
        photo.setActive(true);
        try
        {
            NodeList children = element.getChildNodes();
            Element tagElement = null;
            Node commentsNode = null;
            Node restaurantNode = null;
            Node userNode = null;
            if(children != null && children.getLength() > 0)
            {
                for(int i = 0; i < children.getLength(); i++)
                {
                    Node child = children.item(i);
                    // Child names are compared directly, so whitespace text nodes, named #text,
                    // fall through every branch without effect.
                    if(child.getNodeName().equals("id"))
                    {
                        photo.setId(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("url"))
                    {
                        photo.setUrl(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("thumb_url"))
                    {
                        photo.setThumbUrl(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("user"))
                    {
                        userNode = child;
                    } else
                    if(child.getNodeName().equals("restaurant"))
                    {
                        restaurantNode = child;
                    } else
                    if(child.getNodeName().equals("caption"))
                    {
                        // An empty caption is simply skipped. An unguarded field, such as an empty
                        // <url/> or <friendly_time/>, throws instead; the outer catch then ends
                        // the whole loop and leaves later children unread.
                        if(child.getChildNodes().item(0) != null)
                            photo.setCaption(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("friendly_time"))
                    {
                        photo.setFriendlyTime(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("timestamp"))
                    {
                        // The timestamp has its own try, so a bad value is reported and the loop
                        // carries on with the next child.
                        try
                        {
                            photo.setTimestamp(Long.parseLong(child.getFirstChild().getNodeValue()));
                        }
                        catch(Exception e)
                        {
                            CrashReporter.logException(e);
                        }
                    } else
                    if(child.getNodeName().equals("comments"))
                    {
                        // The comments node is kept only when it has a child; parseReviews then
                        // reads each comment from the saved node's children.
                        if(child.getChildNodes().item(0) != null)
                            commentsNode = child;
                    } else
                    if(child.getNodeName().equals("likes"))
                    {
                        // likes are not read here
                        if(child.getChildNodes().item(0) != null) { }
                    } else
                    if(child.getNodeName().equals("is_zomato_photo"))
                        photo.setZomatoPhoto(child.getChildNodes().item(0).getNodeValue().equals("true"));
                    else
                    if(child.getNodeName().equals("user_name"))
                        photo.setUserName(child.getChildNodes().item(0).getNodeValue());
                    else
                    if(child.getNodeName().equals("owner_upload"))
                    {
                        // owner_upload accepts two encodings: a number, where only 1 is true, or,
                        // when that fails to parse, a case-insensitive "true". So "1" and "TRUE"
                        // give true, while "0" and "no" give false.
                        try
                        {
                            int value = Integer.parseInt(child.getChildNodes().item(0).getNodeValue());
                            boolean ownerUpload = false;
                            if(value == 1)
                                ownerUpload = true;
                            photo.setOwnerUpload(ownerUpload);
                        }
                        catch(NumberFormatException e)
                        {
                            try
                            {
                                photo.setOwnerUpload(child.getChildNodes().item(0).getNodeValue().equalsIgnoreCase("true"));
                            }
                            catch(Exception ignored) { }
                        }
                    } else
                    if(child.getNodeName().equals("comments_count"))
                        photo.setCommentsCount(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                    else
                    if(child.getNodeName().equals("likes_count"))
                        photo.setLikesCount(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                    else
                    if(child.getNodeName().equals("width"))
                    {
                        if(child != null)
                            photo.setWidth(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                    } else
                    if(child.getNodeName().equals("height"))
                    {
                        if(child != null)
                            photo.setHeight(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                    } else
                    if(child.getNodeName().equals("is_liked"))
                    {
                        // is_liked is true only for the exact text "1".
                        if(child.getChildNodes().item(0) != null)
                        {
                            boolean liked = child.getChildNodes().item(0).getNodeValue().equals("1");
                            photo.setLiked(liked);
                        }
                    } else
                    if(child.getNodeName().equals("active_flag"))
                    {
                        if(child.getChildNodes() != null && child.getChildNodes().item(0) != null)
                            photo.setActive(child.getChildNodes().item(0).getNodeValue().equals("1"));
                    } else
                    if(child.getNodeName().equals("impressions"))
                    {
                        if(child.getChildNodes().item(0) != null)
                            photo.setImpressions(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("tag_struct_array"))
                    {
                        // Node type 1 is Node.ELEMENT_NODE. The struct nodes are kept only when
                        // they are elements with content, so the cast cannot fail.
                        if(child.getChildNodes().item(0) != null && child.getNodeType() == 1)
                            tagElement = (Element)child;
                    } else
                    if(child.getNodeName().equals("with_struct_array") && child.getChildNodes().item(0) != null && child.getNodeType() == 1)
                        withElement = (Element)child;
                }
            }
            // Nested objects are parsed only after the loop, so the direct fields are already set
            // on the photo before any of these calls run.
            if(userNode != null)
                photo.setUser(parseUser(userNode));
            // restaurantNode is typed Node, so this calls parseRestaurant(Node). That overload
            // reads id, name, cuisines, thumb, phone, location, the aggregate rating and a few
            // user fields, not the full set that the Element overload reads.
            if(restaurantNode != null)
                photo.setRestaurant(parseRestaurant(restaurantNode));
            if(commentsNode != null)
                photo.setComments(parseReviews(commentsNode));
            // The tag and with maps are always set, empty when their element is absent, unless
            // parsing failed before this point.
            HashMap<Integer, String> tags = new HashMap<Integer, String>();
            if(tagElement != null)
                parseUsers(tagElement, tags, "tag_struct_array");
            photo.setTags(tags);
            HashMap<Integer, String> withUsers = new HashMap<Integer, String>();
            if(withElement != null)
                parseUsers(withElement, withUsers, "with_struct_array");
            photo.setWith(withUsers);
        }
        catch(Exception exception)
        {
            CrashReporter.logException(exception);
        }
        return photo;
    }

    /**
     * Builds a UserProfile2 from a user node in one pass over its children. Each child has its own
     * try, so one bad field does not stop the rest. The profile_image node is saved during the
     * pass, and its thumb_exists, thumb and large children are read afterwards.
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
                    // Text nodes and empty elements are skipped. name and template_text join all
                    // their child nodes before HTML conversion.
                    if (node.hasChildNodes()) {
                        if (node.getNodeName().equals("id")) {
                            String id = node.getChildNodes().item(0).getNodeValue();
                            // The id must be a plain integer: "12" gives 12, and anything else
                            // leaves the id unset.
                            user.setId(Integer.parseInt(id));
                        } else if (node.getNodeName().equals("name")) {
                            String name = "";
                            if (node.hasChildNodes()) {
                                NodeList chd = node.getChildNodes();
                                if (chd != null && chd.getLength() > 0) {
                                    for (int j = 0; j < chd.getLength(); j++) {
                                        name += node.getChildNodes().item(j).getNodeValue();
                                    }
                                }
                            }
                            user.setName(TextUtils2.fromHtmlToText(name));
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
                                TextUtils2.fromHtmlToText(strInsta);
                                user.setInstagramUsername(strInsta);
                            }
                        } else if (node.getNodeName().equals("foodie_level")) {
                            // The level and its colour are kept as raw text.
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
                            TextUtils2.fromHtmlToText(fb_name);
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
                                TextUtils2.fromHtmlToText(twitter_name);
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
                            user.setJoiningDateText(node.getChildNodes().item(0).getNodeValue());
                        }else if (node.getNodeName().equals("no_of_ratings")) {
                            // Each count below must be a plain integer such as "15"; a bad one
                            // leaves only that count unset.
                            user.setRatingCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_followers")) {
                            user.setFollowersCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_follows")) {
                            user.setFollowCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_wishlists")) {
                            user.setWishlistCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_favorites")) {
                            user.setFavoriteCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_beenthere")) {
                            user.setBeenThereCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_collections")) {
                            user.setCollectionCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_reviews")) {
                            user.setReviewsCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("no_of_blog_posts")) {
                            user.setBlogsCount(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                        } else if (node.getNodeName().equals("blog_link")) {
                            user.setBlogLink(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("profile_url")) {
                            user.setUrl(node.getChildNodes().item(0).getNodeValue());
                        } else if (node.getNodeName().equals("profile_image")) {
                            profileImageNode = node;
                        } else if (node.getNodeName().equals("is_verified")) {
                            String isVerifiedUser = node.getChildNodes().item(0).getNodeValue();
                            // is_verified and is_followed are true only for "1", while
                            // subzone_expert_flag compares with "true".
                            user.setVerifiedUser(isVerifiedUser.equals("1"));
                        } else if (node.getNodeName().equals("user_type")) {
                            String userType = node.getChildNodes().item(0).getNodeValue();
                            user.setUserType(userType);
                        } else if (node.getNodeName().equals("subzone_expert_flag")) {
                            String subzoneExperts = node.getChildNodes().item(0).getNodeValue();
                            user.setSubzoneExpert(subzoneExperts.equals("true"));
                        } else if (node.getNodeName().equals("is_followed")) {
                            String isFollowedByBrowser = node.getChildNodes().item(0).getNodeValue();
                            user.setFollowedByBrowser(isFollowedByBrowser.equals("1"));
                        } else if (node.getNodeName().equals("more_activities_available")) {
                            String moreReviews = node.getChildNodes().item(0).getNodeValue();
                            // more_activities_available is true only for the exact text "1".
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
                            user.setTemplateText(TextUtils2.fromHtmlToText(temp));
                        }
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }

        // Read after the main loop, so the image fields do not depend on where profile_image sits
        // among the children. One try covers all three image fields, so a failure stops the ones
        // after it.
        if (profileImageNode != null) {
            try {
                NodeList nodes = profileImageNode.getChildNodes();
                if (nodes != null && nodes.getLength() > 0) {
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Node node = nodes.item(i);
                        if (node.hasChildNodes()) {
                            if (node.getNodeName().equals("thumb_exists")) {
                                String thumb_exists = node.getChildNodes().item(0).getNodeValue();
                                // thumb_exists compares with "true", so "1" gives false.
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
     * Builds a FoodiesTemplate from a recommendation element. Each activity under the first
     * objects descendant becomes a Review, and the template's own id, template_text and
     * foodies_count are read only when at least one activity exists. Any exception, including a
     * missing objects element, makes the method return null instead of a partly filled template.
     */
    public static FoodiesTemplate parseActivityFeed(Element element) {
        FoodiesTemplate fm = new FoodiesTemplate();
        try {
            if (element.hasChildNodes()) {
                Element eId = (Element) element.getElementsByTagName("id").item(0);
                Element eTemplate_text = (Element) element.getElementsByTagName("template_text").item(0);
                Element eObjects = (Element) element.getElementsByTagName("objects").item(0);
                Element eFoodiesCount = (Element) element.getElementsByTagName("foodies_count").item(0);
                // eObjects is used without a null check; with no objects element, this line throws
                // and the catch below returns null.
                NodeList objects = eObjects.getElementsByTagName("activity");
                if (objects != null && objects.getLength() > 0) {
                    ArrayList<Review> reviews = new ArrayList<Review>();
                    for (int i = 0; i < objects.getLength(); i++) {
                        Review review = new Review();
                        Element e = (Element) objects.item(i);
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
                        String strName = TextUtils2.fromHtmlToText(nameTemp);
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
                        templateText = TextUtils2.fromHtmlToText(templateText);

                        Element review_id = (Element) e.getElementsByTagName("review_id").item(0);
                        // id sets the review id first, and review_id, when present, overwrites it.
                        // An activity with id "5" and review_id "9" therefore ends with id "9" and
                        // reviewId 9.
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
                        // The rating must parse as a double, so "4.5" gives 4.5. A bad value
                        // aborts the whole feed through the catch below.
                        if (rating != null)
                            review.setRating(Double.parseDouble(rating.getFirstChild().getNodeValue()));
                        if (rating_color != null)
                            review.setRatingColor(rating_color.getFirstChild().getNodeValue());
                        if (review_id != null) {
                            review.setId((review_id.getFirstChild().getNodeValue()));
                            review.setReviewId(Integer.parseInt((review_id.getFirstChild().getNodeValue())));
                        }
                        reviews.add(review);
                    }
                    fm.setObjects(reviews);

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
            // The partly filled template is discarded on failure, and the caller receives null.
            return null;
        }
        return fm;
    }

    /**
     * Reads delivery details into a ZMenuInfo and returns an empty one for a null or childless
     * element. Each field is the first descendant with that tag and is skipped when empty. The
     * rating, minimum order and delivery time are parsed as floats. One try covers all four
     * fields, so "abc" as delivery_rating means min_order, average_delivery_time and currency are
     * never read.
     */
    public static ZMenuInfo parseMenuInfo(Element element) {
        ZMenuInfo menuInfo = new ZMenuInfo();
        if (element == null)
            return menuInfo;
        if (element != null && element.hasChildNodes()) {
            try {
                if (element.getElementsByTagName("delivery_rating") != null
                        && element.getElementsByTagName("delivery_rating").item(0) != null
                        && element.getElementsByTagName("delivery_rating").item(0).hasChildNodes()) {
                    // The empty-string check keeps "" away from Float.valueOf; "4.1" gives 4.1.
                    if (!element.getElementsByTagName("delivery_rating").item(0).getFirstChild().getNodeValue().equals(""))
                        menuInfo.setDeliveryRating(Float.valueOf(element.getElementsByTagName("delivery_rating").item(0).getFirstChild().getNodeValue()));

                }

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

                if (element.getElementsByTagName("currency") != null
                        && element.getElementsByTagName("currency").item(0) != null
                        && element.getElementsByTagName("currency").item(0).hasChildNodes()) {
                    // The currency is copied only when its text is non-empty.
                    if (!element.getElementsByTagName("currency").item(0).getFirstChild().getNodeValue().equals(""))
                        menuInfo.setCurrency(element.getElementsByTagName("currency").item(0).getFirstChild().getNodeValue().toString());
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
        return menuInfo;
    }

	/**
	 * Turns each tab descendant into a MenuTab with a title, description, price and subtabs, where
	 * each subtab holds the first timing text and a subtitle. Returns an empty list for a
	 * childless element and null if anything throws, so a caller has to handle both.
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
						Element tabNode = (Element)tabNodes.item(i);
						// Each text field needs the element, its first child and a non-null value;
						// a field missing any of these stays unset.
						if(tabNode.getElementsByTagName("title")!=null && tabNode.getElementsByTagName("title").item(0)!=null && tabNode.getElementsByTagName("title").item(0).getFirstChild()!=null && tabNode.getElementsByTagName("title").item(0).getFirstChild().getNodeValue()!=null)
							tab.setTitle(((Element)tabNode.getElementsByTagName("title").item(0)).getFirstChild().getNodeValue());
						if(tabNode.getElementsByTagName("description")!=null && tabNode.getElementsByTagName("description").item(0)!=null && tabNode.getElementsByTagName("description").item(0).getFirstChild()!=null && tabNode.getElementsByTagName("description").item(0).getFirstChild().getNodeValue()!=null)
							tab.setDescription(((Element)tabNode.getElementsByTagName("description").item(0)).getFirstChild().getNodeValue());
						if(tabNode.getElementsByTagName("price")!=null && tabNode.getElementsByTagName("price").item(0)!=null && tabNode.getElementsByTagName("price").item(0).getFirstChild()!=null && tabNode.getElementsByTagName("price").item(0).getFirstChild().getNodeValue()!=null)
							tab.setPrice(((Element)tabNode.getElementsByTagName("price").item(0)).getFirstChild().getNodeValue());	
						// Only the first subtabs descendant is used. All subtab elements below it
						// are collected, and setSubtabs runs only when there is at least one.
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
										Element timingNode = (Element)subtabNode.getElementsByTagName("timings").item(0);
										if(timingNode!=null){
											NodeList timings = timingNode.getElementsByTagName("timing");
											ZomatoHelper.logInfo("ramadan", "5");
											if(timings!=null && timings.getLength()>0){
												ZomatoHelper.logInfo("ramadan", "6");
												// Only the first timing under the first timings
												// element is kept, as the text of its first child.
												// An empty <timing/> makes getFirstChild() null, and
												// the throw sends the whole method to the catch,
												// which returns null.
												subtab.setTiming(((Element)timings.item(0)).getFirstChild().getNodeValue());
											}
										}
										if(subtabNode.getElementsByTagName("subtitle")!=null && subtabNode.getElementsByTagName("subtitle").item(0)!=null && subtabNode.getElementsByTagName("subtitle").item(0).getFirstChild()!=null && subtabNode.getElementsByTagName("subtitle").item(0).getFirstChild().getNodeValue()!=null)
											subtab.setSubtitle(subtabNode.getElementsByTagName("subtitle").item(0).getFirstChild().getNodeValue());
										tempArray.add(subtab);
									}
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
			// The list built so far is discarded on failure.
			tabs = null;
		}
		return tabs;		
	}

	/**
	 * Fills a Collection2 from a user_collection element, copying each field only when its first
	 * descendant exists and has a child. The nested user goes through parseUserProfile and the
	 * nested restaurant through parseRestaurant(Element). There is no catch, so a non-numeric
	 * count or id throws to the caller.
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
			// parseUserProfile returns null when an error escapes its inner catches, so the
			// collection's user can be null.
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
		// The cast makes this call the Element overload, which reads the full restaurant field
		// set, rather than the summary overload that takes a Node.
		if(e.getElementsByTagName("restaurant") != null && e.getElementsByTagName("restaurant").item(0)!=null && e.getElementsByTagName("restaurant").item(0).hasChildNodes()){
			collection.setRestaurant(parseRestaurant((Element)e.getElementsByTagName("restaurant").item(0)));
		}
		// is_bookmarked must parse as an integer; 1 means bookmarked and any other number means
		// not.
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
	 * Reads a summary restaurant from a node: id, name, cuisines, thumb, phone, has_my_review and
	 * the user's wishlist and rating, then the saved location and user_rating blocks. Each child
	 * in the main pass has its own try, and each deferred block has one try, so a bad value there
	 * stops only the rest of that block.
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
							// wishlist and rating are looked up at any depth within the user
							// element, and the first of each is used.
							Element wishlListElement = (Element) ((Element) restaurantNode).getElementsByTagName("wishlist").item(0);
							if (wishlListElement != null && wishlListElement.hasChildNodes()) {
								String bookmark = wishlListElement.getFirstChild().getNodeValue();
								restaurant.setWishlistFromText(bookmark);
							}
							Element ratingElement = (Element) ((Element) restaurantNode).getElementsByTagName("rating").item(0);
							// A rating of "false" leaves the user rating unset. Otherwise it must
							// parse as a double, and the colour is read only for a non-zero
							// rating, so "0" sets the rating but no colour.
							if (ratingElement != null && ratingElement.hasChildNodes() && !ratingElement.getFirstChild().getNodeValue().equals("false")) {
								restaurant.setRating_user(Double.valueOf(ratingElement.getFirstChild().getNodeValue()));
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
							// has_my_review is true only for the exact text "1".
							restaurant.setHasMyReview(restaurantNode.getChildNodes().item(0).getNodeValue().equals("1"));
						}
					}
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			}
		}
		// Location is parsed after the loop from the saved node, so its place among the children
		// does not matter. The address here keeps only its first child node, unlike the joined
		// name.
		if (locationNode != null) {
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
		// user_rating uses the same deferred pattern: aggregate_rating "3.9" gives 3.9, and votes
		// must be a plain integer.
		if (userRatingNode != null) {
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
	 * Turns each child of a comments node into a Comment2 with id, text, time, source, user, tags,
	 * likes and liked state. A child with no children of its own, such as whitespace text, adds
	 * nothing. A comment with a failing field is reported and left out.
	 */
	public static ArrayList<Comment2> parseReviews(Node topNode) {
		ArrayList<Comment2> rArray = new ArrayList<Comment2>();
		Node reviewNode;
		NodeList reviewsNodes = topNode.getChildNodes();
		if (reviewsNodes != null && reviewsNodes.getLength() > 0) {
			for (int i = 0; i < reviewsNodes.getLength(); i++) {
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
									// The author is parsed with parseUser, which catches its own
									// field errors.
									r.setUser(parseUser(temp));
								}else if (temp.getNodeName().equals("tag_struct_array")) {
									HashMap<Integer, String> tagsMap = new HashMap<Integer, String>();
									// The tag map is filled from this element's users descendant.
									// A comment without tag_struct_array gets no tag map, since
									// setTags runs only in this branch.
									parseUsers((Element)temp,tagsMap,"tag_struct_array");
									r.setTags(tagsMap);
								} else if (temp.getNodeName().equals("likers")) {
									r.setLikesCount(Integer.parseInt(temp.getChildNodes().item(0).getNodeValue()));
								}else if (temp.getNodeName().equals("is_liked")){
									// Boolean.parseBoolean gives true only for "true" in any
									// letter case, so "1" becomes false; unlike the
									// Integer.parseInt flags, it never throws.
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

    /**
     * Parsing of user profile
     */
    public static UserProfile2 parseUserProfile(Element el) {
        // Returns an empty profile for a null input, and null if an error escapes the inner
        // catches.
        UserProfile2 profile = new UserProfile2();
        if (el != null) {
            try {
                Element photoEl;
                // Parse each element child of the profile
                NodeList children = el.getChildNodes();
                photoEl = null;
                if (children != null && children.getLength() > 0) {
                    for (int i = 0; i < children.getLength(); i++) {
                        try {
                            // Non-element children such as whitespace text become null here and
                            // are skipped without any exception.
                            Element child = children.item(i).getNodeType() == Node.ELEMENT_NODE ? (Element) children.item(i) : null;
                            if (child != null && child.hasChildNodes()) {
                                if (child.getNodeName().equals("id")) {
                                    profile.setId(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                                } else if (child.getNodeName().equals("name")) {
	                                String name = "";
	                                if (child.hasChildNodes()) {
		                                NodeList listFNames = child.getChildNodes();
		                                if( listFNames!=null && listFNames.getLength()>0){
			                                for(int j=0;j<listFNames.getLength();j++){
				                                name += child.getChildNodes().item(j).getNodeValue();
			                                }
		                                }
	                                }
                                    profile.setName(TextUtils2.fromHtmlToText(name));
                                } else if (child.getNodeName().equals("email")) {
                                    profile.setEmail(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("blog_link")) {
                                    profile.setBlogLink(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("bio")) {
                                    // The bio is converted from HTML, but only its first child
                                    // node is used.
                                    profile.setBio(TextUtils2.fromHtmlToText(child.getChildNodes().item(0).getNodeValue()));
                                } else if(child.getNodeName().equals("zomato_handle")){
                                    profile.setVanityUrl(child.getChildNodes().item(0).getNodeValue());
                                } else if (child.getNodeName().equals("total_points")) {
                                    // total_points and the level number must be integers; each bad
                                    // value is skipped on its own.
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
                                    // is_phone_verified compares with "true", unlike is_verified
                                    // further down, which needs "1".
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
                                    // This id is parsed as a long, so values too large for an int
                                    // are kept.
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
                                        // Boolean.parseBoolean is true only for "true" in any
                                        // letter case and never throws.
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
                                    // These nested lists, and expertise, possible_expertise and
                                    // leaderboard_v2 further down, are passed over; nothing from
                                    // them is stored on the profile.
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
                                    // photos becomes a list only when at least one photo
                                    // descendant exists, and each photo goes through parsePhoto.
                                    ArrayList<Photo2> photosList = new ArrayList<>();
                                    if (photoNodes != null && photoNodes.getLength() > 0) {
                                        for (int k = 0; k < photoNodes.getLength(); k++) {
                                            Photo2 photo = parsePhoto((Element) photoNodes.item(k));
                                            photosList.add(photo);
                                        }
                                        profile.setPhotos(photosList);
                                    }
                                } else if (child.getNodeName().equals("network_position")) {
                                    profile.setNetworkPosition(Integer.parseInt(child.getFirstChild().getNodeValue()));
                                } else if (child.getNodeName().equals("mezzo_bookings_exist")) {
                                    // This flag is true only for "1", while
                                    // online_ordering_enabled below compares with "true".
                                    profile.setMezzoBookingsExist(child.getFirstChild().getNodeValue().equals("1"));
                                } else if ( child.getNodeName().equals("expertise")) {
                                    continue;
                                }else if ( child.getNodeName().equals("possible_expertise")) {
                                    continue;
                                } else if( child.getNodeName().equals("online_ordering_enabled") ){
                                    profile.setOnlineOrderingEnabled( child.getChildNodes().item(0).getNodeValue().equals("true") );
                                } else if (child.getNodeName().equals("phone_country_id") && child.getFirstChild().getNodeValue()!=null) {
                                    // The null test in the branch condition passes over a first
                                    // child that is an element, whose node value is null; text is
                                    // parsed as an integer.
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
                            CrashReporter.logException(e);
                        }
                    }
                } else {
                    photoEl = null;
                }

                // The image block is read after the loop. thumb is required, so a profile_image
                // without one throws, is reported, and large is not read either; thumb_exists is
                // optional and is set before that point.
                if(photoEl!=null) {
                    if (photoEl != null && photoEl.hasChildNodes()) {
                        try{
                            if (photoEl.getElementsByTagName("thumb_exists") != null && photoEl.getElementsByTagName("thumb_exists").item(0) != null && photoEl.getElementsByTagName("thumb_exists").item(0).hasChildNodes()) {
                                profile.setThumbExists(photoEl.getElementsByTagName("thumb_exists").item(0).getFirstChild().getNodeValue().equals("true"));
                            }
                            profile.setThumbImage((photoEl.getElementsByTagName("thumb").item(0).getFirstChild().getNodeValue()));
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
                // An error outside the inner catches discards the profile, and the caller receives
                // null.
                profile = null;
            }
        }
        return profile;
    }

	/**
	 * Builds a CollectionInfo from a user_collection element using the same tags as
	 * parseCollection, with name going to the title and num_restaurants to the restaurant count.
	 * There is no catch, so a non-numeric id or count throws to the caller; in
	 * parseRestaurant(Element) this ends the whole user_collections branch.
	 */
	public static CollectionInfo parseCollection2(Element element)
    {
        CollectionInfo collectionInfo = new CollectionInfo();
        if(element.getElementsByTagName("user_collection_id") != null
                && element.getElementsByTagName("user_collection_id").item(0) != null
                && element.getElementsByTagName("user_collection_id").item(0).hasChildNodes())
            collectionInfo.setUserCollectionId(Integer.parseInt(element.getElementsByTagName("user_collection_id").item(0).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("name") != null
                && element.getElementsByTagName("name").item(0) != null
                && element.getElementsByTagName("name").item(0).hasChildNodes())
            collectionInfo.setTitle(element.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("description") != null
                && element.getElementsByTagName("description").item(0) != null
                && element.getElementsByTagName("description").item(0).hasChildNodes())
            collectionInfo.setDescription(element.getElementsByTagName("description").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("tags") != null
                && element.getElementsByTagName("tags").item(0) != null
                && element.getElementsByTagName("tags").item(0).hasChildNodes())
            collectionInfo.setTags(element.getElementsByTagName("tags").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("num_restaurants") != null
                && element.getElementsByTagName("num_restaurants").item(0) != null
                && element.getElementsByTagName("num_restaurants").item(0).hasChildNodes())
            collectionInfo.setResCount(Integer.parseInt(element.getElementsByTagName("num_restaurants").item(0).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("num_bookmarks") != null
                && element.getElementsByTagName("num_bookmarks").item(0) != null
                && element.getElementsByTagName("num_bookmarks").item(0).hasChildNodes())
            collectionInfo.setNumBookmarks(Integer.parseInt(element.getElementsByTagName("num_bookmarks").item(0).getFirstChild().getNodeValue()));
        // collection_type and type both set the type, and type is applied later, so with
        // collection_type "x" and type "y" the result is "y".
        if(element.getElementsByTagName("collection_type") != null
                && element.getElementsByTagName("collection_type").item(0) != null
                && element.getElementsByTagName("collection_type").item(0).hasChildNodes())
            collectionInfo.setType(element.getElementsByTagName("collection_type").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("user") != null
                && element.getElementsByTagName("user").item(0) != null
                && element.getElementsByTagName("user").item(0).hasChildNodes())
            collectionInfo.setUser(parseUserProfile((Element)element.getElementsByTagName("user").item(0)));
        if(element.getElementsByTagName("image_url") != null
                && element.getElementsByTagName("image_url").item(0) != null
                && element.getElementsByTagName("image_url").item(0).hasChildNodes())
            collectionInfo.setImageUrl(element.getElementsByTagName("image_url").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("url") != null
                && element.getElementsByTagName("url").item(0) != null
                && element.getElementsByTagName("url").item(0).hasChildNodes())
            collectionInfo.setUrl(element.getElementsByTagName("url").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("type") != null
                && element.getElementsByTagName("type").item(0) != null
                && element.getElementsByTagName("type").item(0).hasChildNodes())
            collectionInfo.setType(element.getElementsByTagName("type").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("tile_size") != null
                && element.getElementsByTagName("tile_size").item(0) != null
                && element.getElementsByTagName("tile_size").item(0).hasChildNodes())
            collectionInfo.setTileSize(element.getElementsByTagName("tile_size").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("sponsor_image_url") != null
                && element.getElementsByTagName("sponsor_image_url").item(0) != null
                && element.getElementsByTagName("sponsor_image_url").item(0).hasChildNodes())
            collectionInfo.setSponsorImageUrl(element.getElementsByTagName("sponsor_image_url").item(0).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("sponsor_image_height") != null
                && element.getElementsByTagName("sponsor_image_height").item(0) != null
                && element.getElementsByTagName("sponsor_image_height").item(0).hasChildNodes())
            collectionInfo.setSponsorImageHeight(Integer.parseInt(element.getElementsByTagName("sponsor_image_height").item(0).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("sponsor_image_width") != null
                && element.getElementsByTagName("sponsor_image_width").item(0) != null
                && element.getElementsByTagName("sponsor_image_width").item(0).hasChildNodes())
            collectionInfo.setSponsorImageWidth(Integer.parseInt(element.getElementsByTagName("sponsor_image_width").item(0).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("is_bookmarked") != null
                && element.getElementsByTagName("is_bookmarked").item(0) != null
                && element.getElementsByTagName("is_bookmarked").item(0).hasChildNodes())
        {
            // 1 means bookmarked; any other integer means not.
            if(Integer.parseInt(element.getElementsByTagName("is_bookmarked").item(0).getFirstChild().getNodeValue()) == 1)
                collectionInfo.setBookmarked(Boolean.valueOf(true));
            else
                collectionInfo.setBookmarked(Boolean.valueOf(false));
        }
        return collectionInfo;
    }
	
	/**
	 * Builds a summary Restaurant2 of the model-package class named in full here, a different
	 * class from the one imported above, and appends it to restaurants. Every field is the first
	 * descendant with that tag at any depth. There is no catch, so a missing id, location or
	 * address, or a non-numeric id, throws, and parseEvent then drops the whole event.
	 */
	private static void addRestaurant(Element restaurantElement, ArrayList<com.zomato.model.Restaurant2> restaurants)
    {
        com.zomato.model.Restaurant2 restaurant = new com.zomato.model.Restaurant2();
        Element idElement = (Element)restaurantElement.getElementsByTagName("id").item(0);
        Element nameElement = (Element)restaurantElement.getElementsByTagName("name").item(0);
        Element location = (Element)restaurantElement.getElementsByTagName("location").item(0);
        // location is required: with no location descendant, this line throws before any field is
        // set.
        Element addressElement = (Element)location.getElementsByTagName("address").item(0);
        Element localityElement = (Element)location.getElementsByTagName("locality").item(0);
        Element cityElement = (Element)location.getElementsByTagName("city").item(0);
        Element cuisinesElement = (Element)restaurantElement.getElementsByTagName("cuisines").item(0);
        Element thumbElement = (Element)restaurantElement.getElementsByTagName("thumb").item(0);
        Element statusIdElement = null;
        if(restaurantElement != null && restaurantElement.getElementsByTagName("status_id")!= null && restaurantElement.getElementsByTagName("status_id").item(0)!=null)
            statusIdElement = (Element)restaurantElement.getElementsByTagName("status_id").item(0);
        Element userRatingElement = (Element)restaurantElement.getElementsByTagName("user_rating").item(0);
        Element aggregateRatingElement = null;
        if(userRatingElement != null && userRatingElement.getElementsByTagName("aggregate_rating") != null && userRatingElement.getElementsByTagName("aggregate_rating").item(0)!=null)
            aggregateRatingElement = (Element)userRatingElement.getElementsByTagName("aggregate_rating").item(0);
        Element ratingColorElement = null;
        if(userRatingElement != null && userRatingElement.getElementsByTagName("rating_color").item(0) != null)
            ratingColorElement = (Element)userRatingElement.getElementsByTagName("rating_color").item(0);
        Element ratingTextElement = null;
        if(userRatingElement != null && userRatingElement.getElementsByTagName("rating_text").item(0) != null)
            ratingTextElement = (Element)userRatingElement.getElementsByTagName("rating_text").item(0);
        Element costForTwoElement = (Element)restaurantElement.getElementsByTagName("average_cost_for_two").item(0);
        Element priceRangeElement = (Element)restaurantElement.getElementsByTagName("price_range").item(0);
        Element currencyElement = (Element)restaurantElement.getElementsByTagName("currency").item(0);
        Element numericCftElement = (Element)restaurantElement.getElementsByTagName("use_numeric_cft").item(0);
        if(currencyElement != null && currencyElement.hasChildNodes())
            restaurant.setCurrency(currencyElement.getFirstChild().getNodeValue());
        Element hasBarElement = (Element)restaurantElement.getElementsByTagName("has_bar").item(0);
        Element pureVegElement = (Element)restaurantElement.getElementsByTagName("is_pure_veg").item(0);
        Element creditCardsElement = (Element)restaurantElement.getElementsByTagName("accepts_credit_cards").item(0);
        Element dineInElement = (Element)restaurantElement.getElementsByTagName("has_dine_in").item(0);
        Element deliveryElement = (Element)restaurantElement.getElementsByTagName("has_delivery").item(0);
        Element coordinatesElement = (Element)restaurantElement.getElementsByTagName("has_coordinates").item(0);
        Element citibankDiscountElement = (Element)restaurantElement.getElementsByTagName("has_citibank_discount").item(0);
        Element emiratesDiscountElement = (Element)restaurantElement.getElementsByTagName("has_emirates_discount").item(0);
        Element openTabElement = (Element)restaurantElement.getElementsByTagName("open_tab_support").item(0);
        Element menuDisplayTypeElement = (Element)restaurantElement.getElementsByTagName("menu_display_type").item(0);
        Element wishlistElement = (Element)restaurantElement.getElementsByTagName("wishlist").item(0);
        Element distanceActualElement = (Element)restaurantElement.getElementsByTagName("distance_actual").item(0);
        Element distanceFriendlyElement = (Element)restaurantElement.getElementsByTagName("distance_friendly").item(0);
        Element highlightDishElement = (Element)restaurantElement.getElementsByTagName("highlight_dish").item(0);
        Element highlightReviewElement = (Element)restaurantElement.getElementsByTagName("highlight_review").item(0);
        Element recommendationElement = (Element)restaurantElement.getElementsByTagName("recommendation").item(0);
        Element cityIdElement = (Element)restaurantElement.getElementsByTagName("city_id").item(0);
        Element photoCountElement = (Element)restaurantElement.getElementsByTagName("photo_count").item(0);
        // the last "photos" element directly under "restaurant"
        Element photosElement = null;
        // getElementsByTagName returns every descendant in document order, so this keeps the last
        // "photos" whose direct parent is named "restaurant", ignoring "photos" nested deeper. If
        // none qualifies, photosElement stays null and no photos are collected.
        NodeList candidates = restaurantElement.getElementsByTagName("photos");
        for(int j = 0; j < candidates.getLength(); j++)
        {
            Element candidate = (Element)candidates.item(j);
            if(candidate.getParentNode().getNodeName().equals("restaurant"))
                photosElement = candidate;
        }

        Element reviewsCountElement = (Element)restaurantElement.getElementsByTagName("reviews_count").item(0);
        Element menuFlagElement = (Element)restaurantElement.getElementsByTagName("menu_flag").item(0);
        Element myReviewElement = (Element)restaurantElement.getElementsByTagName("has_my_review").item(0);
        Element openingSoonElement = (Element)restaurantElement.getElementsByTagName("opening_soon_flag").item(0);
        Element dishStringElement = (Element)restaurantElement.getElementsByTagName("dish_string").item(0);
        Element offersElement = (Element)restaurantElement.getElementsByTagName("offers").item(0);
        Element distanceFromLocElement = (Element)restaurantElement.getElementsByTagName("distance_from_loc").item(0);
        if(restaurantElement.getElementsByTagName("daily_menus") != null && restaurantElement.getElementsByTagName("daily_menus").item(0)!=null)
        {
            Element dailyMenusElement = (Element)restaurantElement.getElementsByTagName("daily_menus").item(0);
        }
        if(restaurantElement.getElementsByTagName("daily_menu_serving_time") != null && restaurantElement.getElementsByTagName("daily_menu_serving_time").item(0)!=null)
        {
            Element dailyMenuTimeElement = (Element)restaurantElement.getElementsByTagName("daily_menu_serving_time").item(0);
        }
        if(restaurantElement.getElementsByTagName("zomato_events") != null && restaurantElement.getElementsByTagName("zomato_events").item(0)!=null)
        {
            Element eventsElement = (Element)restaurantElement.getElementsByTagName("zomato_events").item(0);
        }
        if(restaurantElement.getElementsByTagName("collapse_flag") != null && restaurantElement.getElementsByTagName("collapse_flag").item(0)!=null)
        {
            Element collapseFlagElement = (Element)restaurantElement.getElementsByTagName("collapse_flag").item(0);
        }
        Element establishmentTypesElement = null;
        if(restaurantElement.getElementsByTagName("establishment_types") != null && restaurantElement.getElementsByTagName("establishment_types").item(0)!=null)
            establishmentTypesElement = (Element)restaurantElement.getElementsByTagName("establishment_types").item(0);
        Element chainParamsElement = (Element)restaurantElement.getElementsByTagName("search_params_chain").item(0);
        Element userPhotoCountElement = (Element)restaurantElement.getElementsByTagName("user_photo_count").item(0);
        Element tempClosedElement = null;
        if(restaurantElement != null && restaurantElement.getElementsByTagName("temp_closed_flag") != null && restaurantElement.getElementsByTagName("temp_closed_flag").item(0)!=null)
            tempClosedElement = (Element)restaurantElement.getElementsByTagName("temp_closed_flag").item(0);
        Element collectionsElement = (Element)restaurantElement.getElementsByTagName("collections").item(0);
        Element phoneElement = (Element)restaurantElement.getElementsByTagName("phone").item(0);
        Element mobilePhoneElement = (Element)restaurantElement.getElementsByTagName("mobile_phone").item(0);
        Element phoneDisplayElement = (Element)restaurantElement.getElementsByTagName("mobile_phone_display").item(0);
        // Coordinates are read only when location has a latitude descendant. Both then come from
        // the first latitude and longitude below the restaurant, and both must parse as doubles.
        NodeList latitudeNodes = location.getElementsByTagName("latitude");
        if(latitudeNodes != null && latitudeNodes.getLength() > 0)
        {
            Element latitudeElement = (Element)restaurantElement.getElementsByTagName("latitude").item(0);
            Element longitudeElement = (Element)restaurantElement.getElementsByTagName("longitude").item(0);
            restaurant.setLatitude(Double.parseDouble(latitudeElement.getFirstChild().getNodeValue()));
            restaurant.setLongitude(Double.parseDouble(longitudeElement.getFirstChild().getNodeValue()));
        }
        Element isAdElement = (Element)restaurantElement.getElementsByTagName("is_ad").item(0);
        // The id is required and must be a plain integer; a missing element or bad text throws.
        int id = Integer.parseInt(idElement.getFirstChild().getNodeValue());
        String name = "";
        // name, address and cuisines each join every child node; the name here is not passed
        // through TextUtils2.fromHtmlToText.
        if(nameElement != null && nameElement.hasChildNodes())
        {
            NodeList childnodes = nameElement.getChildNodes();
            if(childnodes != null && childnodes.getLength() > 0)
            {
                for(int i = 0; i < childnodes.getLength(); i++)
                    name = (new StringBuilder()).append(name).append(nameElement.getChildNodes().item(i).getNodeValue()).toString();
            }
        }
        String address = "";
        // addressElement has no null check, so a location without an address throws here.
        if(addressElement.hasChildNodes())
        {
            NodeList childnodes = addressElement.getChildNodes();
            if(childnodes != null && childnodes.getLength() > 0)
            {
                for(int i = 0; i < childnodes.getLength(); i++)
                    address = (new StringBuilder()).append(address).append(addressElement.getChildNodes().item(i).getNodeValue()).toString();
            }
        }
        String cuisines = "";
        if(cuisinesElement != null && cuisinesElement.hasChildNodes())
        {
            NodeList childnodes = cuisinesElement.getChildNodes();
            if(childnodes != null && childnodes.getLength() > 0)
            {
                for(int i = 0; i < childnodes.getLength(); i++)
                    cuisines = (new StringBuilder()).append(cuisines).append(cuisinesElement.getChildNodes().item(i).getNodeValue()).toString();
            }
        }
        if(aggregateRatingElement != null)
            Double.parseDouble(aggregateRatingElement.getFirstChild().getNodeValue());
        if(costForTwoElement != null && costForTwoElement.hasChildNodes())
            Integer.parseInt(costForTwoElement.getFirstChild().getNodeValue());

        ArrayList<String> establishmentTypes = new ArrayList<String>();
        if(establishmentTypesElement != null && establishmentTypesElement.hasChildNodes())
        {
            NodeList estlist = establishmentTypesElement.getElementsByTagName("establishment_type");
            if(estlist != null && estlist.getLength() > 0)
            {
                for(int k = 0; k < estlist.getLength(); k++)
                {
                    Element establishmentTypeElement = (Element)estlist.item(k);
                    if(establishmentTypeElement != null && establishmentTypeElement.hasChildNodes())
                    {
                        Element typeNameElement = (Element)establishmentTypeElement.getElementsByTagName("name").item(0);
                        if(typeNameElement != null && typeNameElement.hasChildNodes()){
                            establishmentTypes.add(typeNameElement.getFirstChild().getNodeValue());
                        }
                    }
                }
            }
        }
        ArrayList photos = new ArrayList<>();
        if(photosElement != null && photosElement.hasChildNodes())
        {
            NodeList photoslist = photosElement.getElementsByTagName("photo");
            if(photoslist != null && photoslist.getLength() > 0)
            {
                for(int l = 0; l < photoslist.getLength(); l++)
                    photos.add(parsePhoto((Element)photoslist.item(l)));
            }
        }
        if(phoneElement != null && phoneElement.hasChildNodes())
            restaurant.setPhone(phoneElement.getFirstChild().getNodeValue());
        // mobile_phone is applied after phone, so when both exist, the mobile number is the one
        // kept.
        if(mobilePhoneElement != null && mobilePhoneElement.hasChildNodes())
            restaurant.setPhone(mobilePhoneElement.getFirstChild().getNodeValue());
        if(phoneDisplayElement != null && phoneDisplayElement.hasChildNodes())
            restaurant.setPhoneDisplay(phoneDisplayElement.getFirstChild().getNodeValue());
        if(hasBarElement != null && hasBarElement.hasChildNodes())
            hasBarElement.getFirstChild().getNodeValue().equals("1");
        if(pureVegElement != null && pureVegElement.hasChildNodes())
            pureVegElement.getFirstChild().getNodeValue().equals("1");
        if(creditCardsElement != null && creditCardsElement.hasChildNodes())
            creditCardsElement.getFirstChild().getNodeValue().equals("1");
        if(dineInElement != null && dineInElement.hasChildNodes())
            dineInElement.getFirstChild().getNodeValue().equals("1");
        if(deliveryElement != null && deliveryElement.hasChildNodes())
            deliveryElement.getFirstChild().getNodeValue().equals("1");
        if(coordinatesElement != null && coordinatesElement.hasChildNodes())
            coordinatesElement.getFirstChild().getNodeValue().equals("1");
        if(thumbElement != null && thumbElement.getFirstChild() != null)
            restaurant.setThumbimage(thumbElement.getFirstChild().getNodeValue());
        restaurant.setId(id);
        restaurant.setName(name);
        restaurant.setAddress(address);
        restaurant.setCuisines(cuisines);
        // The rating colour and text come from user_rating, and each needs a first child once its
        // element exists.
        if(ratingColorElement != null)
            restaurant.setRatingColor(ratingColorElement.getFirstChild().getNodeValue());
        if(ratingTextElement != null)
            restaurant.setRatingText(ratingTextElement.getFirstChild().getNodeValue());
        if(localityElement != null && localityElement.getFirstChild() != null)
            restaurant.setLocality(localityElement.getFirstChild().getNodeValue());
        // city_id must be a plain integer when present.
        if(cityIdElement != null && cityIdElement.getFirstChild() != null)
            restaurant.setCityId(Integer.parseInt(cityIdElement.getFirstChild().getNodeValue()));
        // the last "user" element directly under "restaurant"
        Element userElement = null;
        candidates = restaurantElement.getElementsByTagName("user");
        for(int j = 0; j < candidates.getLength(); j++)
        {
            Element candidate = (Element)candidates.item(j);
            if(candidate.getParentNode().getNodeName().equals("restaurant"))
                userElement = candidate;
        }

        if(userElement != null)
            restaurant.setWishlistFlag(!userElement.getElementsByTagName("wishlist").item(0).getFirstChild().getNodeValue().equals("false"));
        Element featuredImageElement = (Element)restaurantElement.getElementsByTagName("featured_image").item(0);
        if(featuredImageElement != null && featuredImageElement.hasChildNodes())
            restaurant.setFeaturedImage(featuredImageElement.getFirstChild().getNodeValue());
        // These two flags use the 1-means-true rule and are read from the first matching
        // descendant at any depth.
        if(restaurantElement.getElementsByTagName("is_delivering_now").item(0) != null && restaurantElement.getElementsByTagName("is_delivering_now").item(0).hasChildNodes())
            restaurant.setDeliveringNow(Integer.parseInt(((Element)restaurantElement.getElementsByTagName("is_delivering_now").item(0)).getChildNodes().item(0).getNodeValue()) == 1);
        if(restaurantElement.getElementsByTagName("has_online_delivery").item(0) != null && restaurantElement.getElementsByTagName("has_online_delivery").item(0).hasChildNodes())
            restaurant.setHasOnlineDelivery(Integer.parseInt(((Element)restaurantElement.getElementsByTagName("has_online_delivery").item(0)).getChildNodes().item(0).getNodeValue()) == 1);
        restaurants.add(restaurant);
    }

}
