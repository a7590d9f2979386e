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
import com.zomato.commons.logging.ZomatoCrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.model.CollectionInfo;
import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.library.model.Review;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BoschXmlParser {

  /**
   * Parses a restaurant element, or the first restaurant element below the given one.
   * Errors in single fields are logged and skipped.
   *
   * @return the parsed restaurant, or null for a null element
   */
  private static Restaurant2 parseRestaurant(Element aRestaurantElem) {
    if (aRestaurantElem == null) {
      return null;
    }
    Restaurant2 restaurant = null;
    try {

      Element restElem;

      // Callers may pass the restaurant element itself or any ancestor. For an ancestor, only the
      // first "restaurant" element in document order is used, and any later ones are ignored.
      if (!aRestaurantElem.getNodeName().equals("restaurant")) {
        restElem = (Element)aRestaurantElem.getElementsByTagName("restaurant").item(0);
      } else {
        restElem = aRestaurantElem;
      }

      // The restaurant is created before the null check on restElem, so a missing inner element
      // still gives an empty object.
      restaurant = new Restaurant2();

      if (restElem != null) {
        if (restElem.hasChildNodes()) {
          NodeList nl = restElem.getChildNodes();
          if (nl != null && nl.getLength() > 0) {
            for (int i = 0; i < nl.getLength(); i++) {
             // Each child field gets its own try block, so a missing text node or an unparseable
             // number in one field is logged and skipped while the remaining fields still fill in.
             // The field that failed keeps whatever the Restaurant2 constructor set.
             try {
              Element rec = null;
              // Whitespace and comment nodes between fields show up as non-element children. They
              // are left as null here so the casts below only ever see Elements.
              if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                rec = (Element)nl.item(i);
              }
              if (rec != null) {
                // Empty elements such as <website/> are skipped entirely and their setters are
                // never called. Because this check runs first, later item(0) reads on rec have a
                // child to read.
                if (rec.hasChildNodes()) {
                  // Branches are matched by exact tag name, and the first matching branch wins. A
                  // tag name listed twice below only ever reaches its first branch.
                  if (rec.getNodeName().equals("id")) {
                    // Most scalar fields read only the first child node. If the value is split
                    // across several text or CDATA nodes, everything after the first piece is
                    // dropped. Fields that must keep their full text use the concatenating loops
                    // instead.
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
                          // getNodeValue returns null for element children, and string
                          // concatenation turns that null into the text "null". This loop
                          // therefore expects only text or CDATA children.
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
                    restaurant.setCft(Float.parseFloat(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("price_range")) {
                    restaurant.setPriceRange(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("editorReview")) {

                  } else if (rec.getNodeName().equals("is_obp")) {
                    // Flags count as true only when the value parses to exactly 1. A value of "2"
                    // gives false, and a value such as "yes" throws and leaves the field unset.
                    restaurant.setObp(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("is_pre_address")) {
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
                    // This field checks for a first child before reading, unlike its neighbours,
                    // so an element without a text child is skipped without an exception.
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
                    // The value is parsed, but the result is not stored. A non-numeric value still
                    // throws and is logged by the per-field catch.
                    if (Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1) {
                    }
                  } else if (rec.getNodeName().equals("sports_bar_flag")) {
                    restaurant.setSportsBar(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("has_bar")) {
                    if (Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()) == 1) {
                    }
                  } else if (rec.getNodeName().equals("bar_wineonly_flag")) {
                    // getFirstChild is the same node as getChildNodes().item(0), so these branches
                    // follow the same rule as the other flags.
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
                    restaurant.setStatusId(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("status_text")) {
                    restaurant.setStatusText(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("opening_soon_flag")) {
                    // These two flags compare the raw text with "1" and do not parse it. Text such
                    // as " 1" or "01" gives false instead of throwing.
                    restaurant.setOpeningSoon(rec.getChildNodes().item(0).getNodeValue().equals("1"));
                  } else if (rec.getNodeName().equals("temp_closed_flag")) {
                    restaurant.setTempClosedFlag(rec.getChildNodes().item(0).getNodeValue().equals("1"));
                  } else if (rec.getNodeName().equals("meal_coupon_flag")) {
                    restaurant.setMealCoupon(Integer.parseInt(rec.getFirstChild().getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("meal_coupon_string")) {
                    restaurant.setMealCouponString(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("buffet_details")) {
                    String res = "";
                    // rec is already known to be non-null here, so only the child check matters.
                    if (rec != null && rec.hasChildNodes()) {
                      for (int j = 0; j < rec.getChildNodes().getLength(); j++) {
                        res += rec.getChildNodes().item(j).getNodeValue();
                      }
                    }
                    // The converted text is discarded, so buffet_details never reaches the
                    // restaurant.
                    TextUtils2.fromHtmlToText(res);
                  } else if (rec.getNodeName().equals("happy_hour_details")) {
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

                    // The event list is set only when the element has children. An empty
                    // <zomato_events/> never reaches this branch, because of the child check at
                    // the top of the loop.
                    if (rec != null && rec.hasChildNodes()) {

					  ArrayList<EventInfo> list = new ArrayList<EventInfo>();

                      // getElementsByTagName searches all descendants, not only direct children,
                      // so nested "event" elements are collected as well.
                      NodeList nodList = rec.getElementsByTagName("event");
                      if (nodList != null && nodList.getLength() > 0) {
                        for (int j = 0; j < nodList.getLength(); j++) {
                          Element elem = (Element)nodList.item(j);
                          // Events without an event_id descendant are left out of the list, and no
                          // error is logged for them.
                          if (elem != null && elem.getElementsByTagName("event_id").item(0) != null) {
                            parseEvent(elem, list);
                          }
                        }
                      }
                      restaurant.setZomatoEvents(list);
                    }
                  } else if (rec.getNodeName().equals("daily_menus")) {
                    if (rec != null && rec.hasChildNodes()) {

                    ArrayList<com.application.zomato.data.DailyMenu> list = new ArrayList<com.application.zomato.data.DailyMenu>();
                    // Only daily_menu elements that have children are passed on, so empty entries
                    // never reach parseDailyMenu.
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
                      // Each time is read only when a matching descendant with a text child
                      // exists. When one is missing, the restaurant keeps its default value for
                      // that time.
                      if (rec.getElementsByTagName("start_time")!= null && rec.getElementsByTagName("start_time").item(0) != null && rec.getElementsByTagName("start_time").item(0).hasChildNodes()) {
                        restaurant.setDailyMenuStartTime(rec.getElementsByTagName("start_time").item(0).getFirstChild().getNodeValue());
                      }
                      if (rec.getElementsByTagName("end_time")!= null && rec.getElementsByTagName("end_time").item(0) != null && rec.getElementsByTagName("end_time").item(0).hasChildNodes()) {
                        restaurant.setDailyMenuEndTime(rec.getElementsByTagName("end_time").item(0).getFirstChild().getNodeValue());
                      }
                    }
                  }

                  else if (rec.getNodeName().equals("offers")) {
                    // The list is created before the child check and is always set. Even with no
                    // usable offer, the restaurant gets an empty list, not null.
                    ArrayList<Offer> list2 = new ArrayList<>();
                    if (rec != null && rec.hasChildNodes()) {
                        NodeList nodList = rec.getElementsByTagName("offer");
                        if (nodList != null && nodList.getLength() > 0) {
                            for (int j = 0; j < nodList.getLength(); j++) {
                                Element elem = (Element)nodList.item(j);
                                // Offers without an offer_id descendant are skipped.
                                if (elem != null && elem.getElementsByTagName("offer_id").item(0) != null) {
                                    parseOffer(elem, list2);
                                }
                            }
                        }
                    }
                    restaurant.setOffers(list2);
                  }


                  else if (rec.getNodeName().equals("metro_noun")) {

                    restaurant.setMetroNoun(rec.getChildNodes().item(0).getNodeValue());

                  } else if (rec.getNodeName().equals("metros")) {
                    if (rec != null && rec.hasChildNodes()) {
                      // The metro list is set only when at least one "metro" element exists.
                      NodeList nl3 = rec.getElementsByTagName("metro");
                      if (nl3 != null && nl3.getLength() > 0) {
                        ArrayList<TransitStop> metros = new ArrayList<TransitStop>();
                        for (int j = 0; j < nl3.getLength(); j++) {
                          // A per-metro try block means that one malformed stop only skips that
                          // stop's remaining reads, and the other stops are still processed.
                          try {
                            Element metro = (Element)nl3.item(j);
                            // Only the first "lines" descendant of each metro is read.
                            Element linesElement = (Element)metro.getElementsByTagName("lines").item(0);
                            if (linesElement != null && linesElement.hasChildNodes()) {
                              ArrayList<NamedColor> lines = new ArrayList<NamedColor>();
                              NodeList lineList = linesElement.getElementsByTagName("line");
                              if (lineList != null && lineList.getLength() > 0) {
                                for (int k = 0; k < lineList.getLength(); k++) {
                                  Element line = (Element)lineList.item(k);
                                  // A line without a name or a color throws here. That ends
                                  // parsing for the whole metro entry, not just the line.
                                  lines.add(new NamedColor(line.getElementsByTagName("name").item(0).getFirstChild().getNodeValue(),
                                      line.getElementsByTagName("color").item(0).getFirstChild().getNodeValue()));
                                }
                              }
                              // These reads build no TransitStop, so the list set below holds no
                              // entries. Their only effect is to throw for a missing or
                              // non-numeric field, which ends that metro's iteration.
                              metro.getElementsByTagName("name").item(0).getFirstChild().getNodeValue();
                              Double.parseDouble(metro.getElementsByTagName("distance").item(0).getFirstChild().getNodeValue());
                              metro.getElementsByTagName("mode").item(0).getFirstChild().getNodeValue();
                              Double.parseDouble(metro.getElementsByTagName("latitude").item(0).getFirstChild().getNodeValue());
                              Double.parseDouble(metro.getElementsByTagName("longitude").item(0).getFirstChild().getNodeValue());
                            }
                          } catch (Exception e2) {
                            // a malformed metro entry is skipped
                          }
                        }
                        // The list is set even when every metro failed, so a restaurant that had
                        // "metro" tags always gets a non-null list.
                        restaurant.setMetros(metros);
                      }
                    }
                  } else if (rec.getNodeName().equals("has_emirates_discount")) {
                    restaurant.setHasEmiratesDiscount(Integer.parseInt(rec.getFirstChild().getNodeValue()) == 1 ? true : false);
                  } else if (rec.getNodeName().equals("emirates_discount_detail")) {
                    // The discount detail is joined from all its text pieces before HTML decoding,
                    // for the same reason as the name.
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
                    // No child check is needed here, because the top-of-loop check already
                    // guarantees at least one child.
                    String res = "";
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
                    // The raw child list, including whitespace text nodes, is passed on, so
                    // parseComments has to skip non-element nodes itself.
                    restaurant.setTips(parseComments(rec.getChildNodes()));
                  } else if (rec.getNodeName().equals("buffet_details_expanded")) {
                    restaurant.setBuffetDetails(parsePrices(rec.getChildNodes()));
                  } else if (rec.getNodeName().equals("user")) {
                    // Children here are plain Nodes and are not filtered by type. Text nodes have
                    // no children, so the hasChildNodes check skips them.
                    NodeList temp = rec.getChildNodes();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        Node node = temp.item(j);
                        if (node.hasChildNodes()) {
                          // The user's rating may be the literal text "false" when there is none.
                          // That value is skipped rather than parsed, so it cannot throw.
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
                            restaurant.setUserWishlist(node.getChildNodes().item(0).getNodeValue());
                          }
                          if (node.getNodeName().equals("beenthere")) {
                            restaurant.setUserBeenthereFlag(node.getChildNodes().item(0).getNodeValue());
                          }
                          // This comparison's result is unused, and speeddial is not stored.
                          node.getNodeName().equals("speeddial");
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("user_rating")) {
                    NodeList temp = rec.getChildNodes();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        // A per-rating try block keeps a bad value, such as non-numeric votes,
                        // from dropping the other rating fields. The exception is reported.
                        try {
                          Element ratingElem = null;
                          if (temp.item(j).getNodeType() == Node.ELEMENT_NODE) {
                            ratingElem = (Element)temp.item(j);
                          }
                          if (ratingElem != null && ratingElem.hasChildNodes()) {
                            if (ratingElem.getNodeName().equals("aggregate_rating")) {
                              restaurant.setRatingEditorOverall(Double.parseDouble(ratingElem.getChildNodes().item(0).getNodeValue()));
                            }
                            // A text child's value is never null, so these null checks only matter
                            // for odd child node types.
                            if (ratingElem.getNodeName().equals("rating_text") && ratingElem.getChildNodes().item(0).getNodeValue() != null) {
                              restaurant.setRatingText(ratingElem.getChildNodes().item(0).getNodeValue());
                            }
                            if (ratingElem.getNodeName().equals("rating_color") && ratingElem.getChildNodes().item(0).getNodeValue() != null) {
                              restaurant.setRatingColor(ratingElem.getChildNodes().item(0).getNodeValue());
                            }
                            if (ratingElem.getNodeName().equals("votes") && ratingElem.getChildNodes().item(0).getNodeValue() != null) {
                              restaurant.setRatingVotes(Integer.parseInt(ratingElem.getChildNodes().item(0).getNodeValue()));
                            }
                          }
                        } catch (Exception e2) {
                          ZomatoCrashReporter.logException(e2);
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("location")) {
                    NodeList temp = rec.getChildNodes();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        try {
                          // The cast is not guarded by a type check. Whitespace text nodes throw
                          // ClassCastException, and the catch below silently skips them.
                          Element locElem = (Element)temp.item(j);
                          if (locElem.hasChildNodes()) {
                            if (locElem.getNodeName().equals("address")) {
                              String address = "";
                              NodeList temp2 = locElem.getChildNodes();
                              if (temp2 != null && temp2.getLength() > 0) {
                                for (int k = 0; k < temp2.getLength(); k++) {
                                  // The address keeps its HTML entities as they are, because
                                  // unlike the name it is not passed through fromHtmlToText.
                                  address += locElem.getChildNodes().item(k).getNodeValue();
                                }
                              }
                              restaurant.setAddress(address);
                            } else if (locElem.getNodeName().equals("latitude")) {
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
                    restaurant.setAllReviewsCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("my_reviews_count")) {
                    // Only a count above zero counts as having a review. A later has_my_review tag
                    // overwrites this value, because the two tags are processed in document order.
                    restaurant.setHasMyReview(Integer.parseInt(rec.getFirstChild().getNodeValue()) > 0);
                  } else if (rec.getNodeName().equals("top_reviews_count")) {
                    restaurant.setTopReviewsCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("network_reviews_count")) {
                    restaurant.setNetworkReviewsCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("other_reviews_count")) {

                  } else if (rec.getNodeName().equals("blog_posts_count")) {
                    restaurant.setBlogPostsCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("reviews")) {
                    // The same descendant query is run twice. Each "review" element found anywhere
                    // below becomes one Review, nested ones included.
                    NodeList temp = rec.getElementsByTagName("review");
                    if (temp != null && temp.getLength() > 0) {
                      NodeList nl2 = rec.getElementsByTagName("review");
                      if (nl2 != null && nl2.getLength() > 0) {
                        for (int j = 0; j < nl2.getLength(); j++) {
                          // All per-review values start at these defaults, so a review that lacks
                          // a field gets "", 0 or false, never null.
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
                              // Each field of a review has its own try block, and a failure is
                              // reported without dropping the review. The Review is always built
                              // and added below.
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
                                      // The decode runs once, after every text piece has been
                                      // joined.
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
                                  // The tag and with maps are looked up from the whole review
                                  // element, so this block runs again for every non-empty child
                                  // field. For example, a review with 12 such fields calls
                                  // parseUsers 12 times on the same element.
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
                                    // Unlike the review fields, user children are cast without a
                                    // type check. Whitespace nodes throw inside the try, which
                                    // skips them.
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
                                          // The decode runs even when the name element had no
                                          // children, in which case it converts an empty string.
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
                                          // Only the first "thumb" under profile_image is read. If
                                          // it is missing, the resulting exception leaves
                                          // userThumb empty.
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
                                        // Each "photo" descendant gives one entry, and whatever
                                        // parsePhoto returns is added as it is.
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
                                ZomatoCrashReporter.logException(e2);
                              }
                            }
                          }
                          // The user and the review are built from the collected values even when
                          // every field failed, so each "review" element always adds exactly one
                          // Review.
                          UserProfile2 user = new UserProfile2();
                          Review review = new Review();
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
                          // Reviews are added in document order.
                          restaurant.addReview(review);
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("expert_reviews")) {
                    // Expert reviews follow the same field rules as regular reviews, but they go
                    // to a separate list.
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
                                ZomatoCrashReporter.logException(e2);
                              }
                            }
                          }
                          UserProfile2 user = new UserProfile2();
                          Review review = new Review();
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
                          // Expert reviews are stored apart from regular reviews.
                          restaurant.addExpertReview(review);
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("blogs_posts")) {
                    // Blog posts are read from "review" elements as well, and they also pick up
                    // the review type, the urbanspoon status and the external URL.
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
                                  if (nestedRec.getNodeName().equals("review_type")) {
                                    reviewType = nestedRec.getChildNodes().item(0).getNodeValue();
                                  }
                                  if (nestedRec.getNodeName().equals("urbanspoon_status")) {
                                    // A non-numeric urbanspoon_status throws, and the status then
                                    // stays 0.
                                    customRating = Integer.parseInt(nestedRec.getChildNodes().item(0).getNodeValue());
                                  }
                                  if (nestedRec.getNodeName().equals("external_u_r_l")) {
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
                                ZomatoCrashReporter.logException(e2);
                              }
                            }
                          }
                          Review review = new Review();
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
                          // Blog posts are added to their own list in document order.
                          restaurant.addBlogPost(review);
                        }
                      }
                    }
                  } else if (rec.getNodeName().equals("photo_count")) {
                    restaurant.setPhotoCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("zomato_photo_count")) {
                    restaurant.setZomatoPhotoCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("user_photo_count")) {
                    restaurant.setUserPhotoCount(Integer.parseInt(rec.getFirstChild().getNodeValue()));
                  } else if (rec.getNodeName().equals("has_my_review")) {
                    // A later has_my_review overrides a value derived earlier from
                    // my_reviews_count.
                    restaurant.setHasMyReview(rec.getChildNodes().item(0).getNodeValue().equals("1") ? true : false);
                  } else if (rec.getNodeName().equals("photos")) {
                    NodeList temp = rec.getElementsByTagName("photo");
                    // This list is set only when "photo" elements exist. No entries are added to
                    // it, so the photo list ends up empty, not null.
                    ArrayList<Photo2> photos = new ArrayList<Photo2>();
                    if (temp != null && temp.getLength() > 0) {
                      for (int j = 0; j < temp.getLength(); j++) {
                        Element aPhotoElem = (Element)temp.item(j);
                      }
                      restaurant.setPhotos(photos);
                    }
                  } else if (rec.getNodeName().equals("menu_classified"))  {
                    restaurant.setMenuClassified(parseMenuTypes(rec));
                  } else if (rec.getNodeName().equals("brunches"))  {
                    Element titleElement = (Element)rec.getElementsByTagName("title").item(0);
                    if (titleElement != null && titleElement.hasChildNodes())  {
                      // Only the first text node of the title is used.
                      restaurant.setBrunchTitle(titleElement.getFirstChild().getNodeValue());
                    }
                    Element descElement = (Element)rec.getElementsByTagName("description").item(0);
                    if (descElement != null && descElement.hasChildNodes())  {
                      String res = "";
                      NodeList temp = descElement.getChildNodes();
                      for (int j = 0; j < temp.getLength(); j++) {
                        res += temp.item(j).getNodeValue();
                      }
                      restaurant.setBrunchDescription(TextUtils2.fromHtmlToText(res));
                    }
                    Element startTimeElement = (Element)rec.getElementsByTagName("start_time").item(0);
                    if (startTimeElement != null && startTimeElement.hasChildNodes())  {
                      // Brunch times must be plain integers. A value such as "11:00" throws, which
                      // ends the rest of the brunch block, including the price details.
                      restaurant.setBrunchStartTime(Integer.parseInt(startTimeElement.getFirstChild().getNodeValue()));
                    }
                    Element endTimeElement = (Element)rec.getElementsByTagName("end_time").item(0);
                    if (endTimeElement != null && endTimeElement.hasChildNodes())  {
                      restaurant.setBrunchEndTime(Integer.parseInt(endTimeElement.getFirstChild().getNodeValue()));
                    }
                    Element priceDetails = (Element)rec.getElementsByTagName("price_details").item(0);
                    if (priceDetails != null && priceDetails.hasChildNodes())  {
                      ArrayList<PriceInfo> priceDetailsArr = new ArrayList<PriceInfo>();
                      // Only price_detail elements with children are read.
                      NodeList priceDetailArr = priceDetails.getElementsByTagName("price_detail");
                      for(int intLoop1 = 0; intLoop1 < priceDetailArr.getLength(); intLoop1++)  {
                        Element priceDetail = (Element)priceDetailArr.item(intLoop1);
                        if (priceDetail != null && priceDetail.hasChildNodes())  {
                          Element price = (Element)priceDetail.getElementsByTagName("price").item(0);
                          int intPrice = 0;
                          if (price != null)  {
                            // A price element without a text child throws here, and that stops the
                            // remaining brunch details.
                            intPrice = Integer.parseInt(price.getFirstChild().getNodeValue());
                          }
                          Element taxesextra = (Element)priceDetail.getElementsByTagName("taxes_extra_flag").item(0);
                          boolean isTaxExtra = false;
                          if (taxesextra != null)  {
                            isTaxExtra = Integer.parseInt(taxesextra.getFirstChild().getNodeValue()) == 1 ? true : false;
                          }
                          String res = "";
                          Element details = (Element)priceDetail.getElementsByTagName("details").item(0);
                          if (details != null && details.hasChildNodes())  {
                            NodeList temp = details.getChildNodes();
                            for (int intLoop2 = 0; intLoop2 < temp.getLength(); intLoop2++) {
                              // Each pass replaces res rather than appending to it, so only the
                              // last child node's text is kept.
                              res = temp.item(intLoop2).getNodeValue();
                            }
                            res = TextUtils2.fromHtmlToText(res);
                          }
                        }
                      }
                      // This list is set whenever a price_details element with children exists.
                      // Nothing is added to it, so it is always empty.
                      restaurant.setBrunchPriceDetails(priceDetailsArr);
                    }
                  } else if (rec.getNodeName().equals("discounts")) {
                    NodeList NLDiscount = rec.getElementsByTagName("discount");
                    if (NLDiscount != null && NLDiscount.getLength() > 0) {
                      for(int intLoop1 = 0; intLoop1 < NLDiscount.getLength(); intLoop1++) {
                        Element discount = (Element)NLDiscount.item(intLoop1);
                        Discount discountElement = new Discount();
                        // id and summary are read without null checks. A discount without either
                        // tag throws, which stops the remaining discounts as well, and the ones
                        // before it stay added.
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
                          // The summary is joined from all its pieces and then HTML-decoded. The
                          // description, code and dates keep only their first text node, without
                          // decoding.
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
                        // Each discount is added even if some of its optional fields were missing.
                        restaurant.addDiscount(discountElement);
                      }
                    }
                  } else if (rec.getNodeName().equals("my_review")) {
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
                        String res = "";
                        HashMap<Integer, String> tagStructArray = new HashMap<>();
                        HashMap<Integer, String> withStructArray = new HashMap<>();
                        // only the first review is the user's own
                        Element reviewElement = (Element)nl2.item(0);
                        NodeList nodeName = reviewElement.getChildNodes();
                        if (nodeName != null && nodeName.getLength() > 0) {
                          // A failure in one field, or an OutOfMemoryError from a very large
                          // value, is reported, and the rest of the user's review still gets
                          // parsed.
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
                                // Field branches here need a child, because the non-empty check
                                // above guarantees item(0) exists.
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
                                // Tags, with-users and impressions are read from the whole review
                                // element on every non-empty field, so the values end up the same
                                // whatever order the fields come in.
                                Element elementTagStructArray = (Element)reviewElement.getElementsByTagName("tag_struct_array").item(0);
                                if (elementTagStructArray != null) {
                                  parseUsers(elementTagStructArray, tagStructArray, "tag_struct_array");
                                }
                                Element elementWithStructArray = (Element)reviewElement.getElementsByTagName("with_struct_array").item(0);
                                if (elementWithStructArray != null)   {
                                  parseUsers(elementWithStructArray, withStructArray, "with_struct_array");
                                }
                                // Only the first child of the first "impressions" element is kept.
                                Element impressionsElement = (Element)reviewElement.getElementsByTagName("impressions").item(0);
                                if (impressionsElement != null && impressionsElement.getFirstChild() != null) {
                                  res = impressionsElement.getFirstChild().getNodeValue();
                                }
                              }
                            } catch (Exception e2) {
                              ZomatoCrashReporter.logException(e2);
                            } catch (OutOfMemoryError e2) {
                              ZomatoCrashReporter.logException(e2);
                            }
                          }
                        }

                        Review myReview = new Review();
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
                        // Impressions that are empty or whitespace only are not set, so the Review
                        // keeps its default value.
                        if (res != null && res.trim().length() > 0) {
                          myReview.setImpressions(res);
                        }
                        // my_review is always set once a "review" element exists, even if every
                        // field in it failed.
                        restaurant.setMyReview(myReview);
                      }
                    }
                  } else if (rec.getNodeName().equals("recommendation")) {
                    restaurant.setRecommendation(parseActivityFeed(rec));
                  } else if (rec.getNodeName().equals("mezzo_support")) {
                    // mezzo_support compares the raw text with "1" and does not parse it.
                    restaurant.setMezzoSupport(rec.getChildNodes().item(0).getNodeValue().equals("1") ? true : false);
                  } else if (rec.getNodeName().equals("mezzo_number_of_bookings")) {
                    restaurant.setMezzoNumberOfBookings(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("mezzo_order_id") || rec.getNodeName().equals("mezzo_booking_time") || rec.getNodeName().equals("mezzo_party_size")) {
                  } else if (rec.getNodeName().equals("upcoming_bookings")) {
                    // Only "upcoming_booking" descendants are read. The list is set only when at
                    // least one is found.
                    NodeList nodUpComingBooking = rec.getElementsByTagName("upcoming_booking");
                    if (nodUpComingBooking != null && nodUpComingBooking.getLength() > 0) {
                      ArrayList<BookingDetails> list = new ArrayList<>();
                      for (int k = 0; k < nodUpComingBooking.getLength(); k++) {

                        // Child nodes are not type-filtered here. Whitespace text nodes fail every
                        // name match and are ignored.
                        NodeList nl2 = nodUpComingBooking.item(k).getChildNodes();
                        BookingDetails bookingDetails = new BookingDetails();
                        for (int j = 0; j < nl2.getLength(); j++) {
                          if (nl2.item(j).getNodeName().equals("order_id")) {
                            bookingDetails.setOrderId(nl2.item(j).getChildNodes().item(0).getNodeValue());
                          } else if (nl2.item(j).getNodeName().equals("booking_time")) {
                            bookingDetails.setBookingTime(nl2.item(j).getChildNodes().item(0).getNodeValue());
                          } else if (nl2.item(j).getNodeName().equals("party_size")) {
                            // A non-numeric party_size throws. That ends the rest of the
                            // upcoming_bookings branch for this element, and the list is then
                            // never set.
                            bookingDetails.setPartySize(Integer.valueOf(nl2.item(j).getChildNodes().item(0).getNodeValue()));
                          }

                        }
                      }
                      // No BookingDetails is added to the list, so the bookings end up as an empty
                      // list.
                      restaurant.setUpcomingBookings(list);
                    }
                  } else if (rec.getNodeName().equals("collections")) {
                  } else if (rec.getNodeName().equals("health_rating")) {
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
                    // The delivery_info element itself is handed to parseMenuInfo, so any child
                    // checks are up to that method.
                    restaurant.setDeliveryInfo(parseMenuInfo(rec));
                  } else if (rec.getNodeName().equals("delivery_action_text")) {
                    // This null chain lets a missing or non-text first child be skipped instead of
                    // throwing.
                    if ((rec.getChildNodes() != null) && (rec.getChildNodes().item(0) != null) && (rec.getChildNodes().item(0).getNodeValue() != null)) {
                      restaurant.setDeliveryActionText(rec.getChildNodes().item(0).getNodeValue());
                    }
                  } else if (rec.getNodeName().equals("currency_affix")) {
                    restaurant.setCurrencyAffix(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("currency")) {
                    restaurant.setCurrency(rec.getChildNodes().item(0).getNodeValue());
                  } else if (rec.getNodeName().equals("country_id")) {
                    restaurant.setCountryID(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("use_numeric_cft")) {
                    restaurant.setUseNumericCft(Integer.parseInt(rec.getChildNodes().item(0).getNodeValue()));
                  } else if (rec.getNodeName().equals("ramadan_info")) {
                    com.application.zomato.app.ZomatoHelper.logInfo("ramadan", "0");
                    restaurant.setRamadanInfo(parseTabs(rec));
                  } else if (rec.getNodeName().equals("custom_timings_text")) {
                    if (rec.getChildNodes() != null && rec.getChildNodes().item(0) != null && rec.getChildNodes().item(0).getNodeValue() != null) {
                      restaurant.setCustomTimingsText(rec.getChildNodes().item(0).getNodeValue());
                    }
                  } else if (rec.getNodeName().equals("cft_alcohol_text")) {
                    if (rec.getChildNodes() != null && rec.getChildNodes().item(0) != null && rec.getChildNodes().item(0).getNodeValue() != null) {
                      restaurant.setCftAlcoholText(rec.getChildNodes().item(0).getNodeValue());
                    }
                  } else if (rec.getNodeName().equals("user_collections")) {


                    // Only the first featured container and the first "me" container are read.
                    // Their "user_collection" descendants are parsed in document order.
                    Element featuredCollectionsElements = (Element)rec.getElementsByTagName("user_collections_featured").item(0);
                    if (featuredCollectionsElements != null)  {
                      NodeList nodFeaturedCollectionsArr = featuredCollectionsElements.getElementsByTagName("user_collection");
                      if(nodFeaturedCollectionsArr !=null && nodFeaturedCollectionsArr.getLength()>0)  {
                        ArrayList<CollectionInfo> featuredCollectionsArray = new ArrayList<>();
                        for(int j = 0; j<nodFeaturedCollectionsArr.getLength();j++)   {
                          // Each featured collection is parsed twice, once into each form, and
                          // only the CollectionInfo form is kept.
                          parseCollection((Element)nodFeaturedCollectionsArr.item(j));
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
                          Collection2 collection = parseCollection((Element)nodMyCollectionArr.item(j));
                          // Each of the user's collections is parsed into both forms, and only the
                          // Collection2 form is stored.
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
              ZomatoCrashReporter.logException(e1);
             }
            }
          }
        }
      }

    } catch (Exception e) {
      // This outer catch only sees failures outside the per-field blocks, such as a
      // ClassCastException when the first "restaurant" descendant is not an Element. The partly
      // filled restaurant is still returned, not null.
      ZomatoCrashReporter.logException(e);
    }

    // The result is null only for a null argument. A wrapper element with no "restaurant"
    // descendant still yields an empty, non-null Restaurant2.
    return restaurant;

  }

}
