package com.application.zomato.bosch;

import com.application.zomato.data.BuffetDetail;
import com.application.zomato.data.MenuPage;
import com.application.zomato.data.PageGroup;
import com.application.zomato.data.ReviewTip;
import com.application.zomato.data.Dish2;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Photo2;
import com.zomato.model.Offer;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BoschXmlParser
{

    /**
     * Adds exactly one Dish2 for the element. Tags that are absent or empty leave their fields at
     * the defaults. A non-numeric dish_id is not caught here, so the exception reaches the caller
     * and no dish is added.
     */
    private static void parseDish(Element element, ArrayList<Dish2> arraylist)
    {
        Dish2 dish = new Dish2();
        // getElementsByTagName matches descendants at any depth. A nested element with the same
        // tag name that comes first in document order would be read instead.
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
        arraylist.add(dish);
    }

    /**
     * Returns one PageGroup for each menu_type, and each group holds its pages in document order.
     * When there are no menu types, the result is an empty list.
     */
    public static ArrayList<PageGroup> parseMenuTypes(Element element)
    {
        ArrayList<PageGroup> arraylist = new ArrayList<PageGroup>();
        if(element.getElementsByTagName("menu_type") != null)
        {
            NodeList nodelist = element.getElementsByTagName("menu_type");
            if(nodelist != null && nodelist.getLength() > 0)
            {
                for(int i = 0; i < nodelist.getLength(); i++)
                {
                    PageGroup pagegroup = new PageGroup();
                    Element menuTypeElement = (Element)nodelist.item(i);
                    // type and label must exist and have text. Otherwise this throws, and the
                    // exception reaches the caller.
                    pagegroup.setType(menuTypeElement.getElementsByTagName("type").item(0).getChildNodes().item(0).getNodeValue());
                    pagegroup.setLabel(menuTypeElement.getElementsByTagName("label").item(0).getChildNodes().item(0).getNodeValue());
                    ArrayList<MenuPage> pages = new ArrayList<MenuPage>();
                    // This lookup is scoped to the current menu_type, so pages are not shared
                    // between groups.
                    NodeList pageNodes = menuTypeElement.getElementsByTagName("page");
                    if(pageNodes != null && pageNodes.getLength() > 0)
                    {
                        for(int k = 0; k < pageNodes.getLength(); k++)
                        {
                            MenuPage menu = new MenuPage();
                            Element pageElement = (Element)pageNodes.item(k);
                            // Every page needs both url and thumb_url with text. A missing one
                            // throws and ends the whole parse.
                            menu.setUrl(pageElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue());
                            menu.setThumbUrl(pageElement.getElementsByTagName("thumb_url").item(0).getChildNodes().item(0).getNodeValue());
                            pages.add(menu);
                        }

                    }
                    pagegroup.setPages(pages);
                    arraylist.add(pagegroup);
                }
            }
        }
        return arraylist;
    }

    /**
     * Adds exactly one Offer for the element. Each field is set only when its tag exists and has
     * content. Numeric fields that do not parse throw to the caller, and then nothing is added.
     */
    private static void parseOffer(Element element, ArrayList<Offer> arraylist)
    {
        Offer offer;
        offer = new Offer();
        // item(0) is null when the tag is absent, so that check guards the cast and read that
        // follow.
        if(element.getElementsByTagName("offer_id").item(0) != null && element.getElementsByTagName("offer_id").item(0).hasChildNodes())
            offer.setOfferId(Integer.parseInt(((Element)element.getElementsByTagName("offer_id").item(0)).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("offer_text").item(0) != null && element.getElementsByTagName("offer_text").item(0).hasChildNodes())
            offer.setOfferText(TextUtils2.fromHtmlToText(((Element)element.getElementsByTagName("offer_text").item(0)).getFirstChild().getNodeValue()));
        if(element.getElementsByTagName("date_added").item(0) != null && element.getElementsByTagName("date_added").item(0).hasChildNodes())
            offer.setDateAdded(((Element)element.getElementsByTagName("date_added").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("added_by").item(0) != null && element.getElementsByTagName("added_by").item(0).hasChildNodes())
            offer.setAddedBy(Integer.parseInt(((Element)element.getElementsByTagName("added_by").item(0)).getFirstChild().getNodeValue()));
        // The offer is active only when is_active parses to exactly 1.
        if(element.getElementsByTagName("is_active").item(0) != null && element.getElementsByTagName("is_active").item(0).hasChildNodes())
            offer.setActive(Integer.parseInt(((Element)element.getElementsByTagName("is_active").item(0)).getFirstChild().getNodeValue()) == 1);
        if(element.getElementsByTagName("start_date").item(0) != null && element.getElementsByTagName("start_date").item(0).hasChildNodes())
            offer.setStartDate(((Element)element.getElementsByTagName("start_date").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("end_date").item(0) != null && element.getElementsByTagName("end_date").item(0).hasChildNodes())
            offer.setEndDate(((Element)element.getElementsByTagName("end_date").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("status").item(0) != null && element.getElementsByTagName("status").item(0).hasChildNodes())
            offer.setStatus(Integer.parseInt(((Element)element.getElementsByTagName("status").item(0)).getFirstChild().getNodeValue()));
        // getElementsByTagName also finds "type" inside nested elements. The first match in
        // document order is used.
        if(element.getElementsByTagName("type").item(0) != null && element.getElementsByTagName("type").item(0).hasChildNodes())
            offer.setType(((Element)element.getElementsByTagName("type").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("disclaimer").item(0) != null && element.getElementsByTagName("disclaimer").item(0).hasChildNodes())
            offer.setDisclaimer(((Element)element.getElementsByTagName("disclaimer").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("sub_text").item(0) != null && element.getElementsByTagName("sub_text").item(0).hasChildNodes())
            offer.setSubText(((Element)element.getElementsByTagName("sub_text").item(0)).getFirstChild().getNodeValue());
        if(element.getElementsByTagName("offer_type").item(0) != null && element.getElementsByTagName("offer_type").item(0).hasChildNodes())
            offer.setOfferType(((Element)element.getElementsByTagName("offer_type").item(0)).getFirstChild().getNodeValue());
        // The saved flag stays at its default when the tag is missing. Otherwise it is true only
        // for the value 1.
        if(element.getElementsByTagName("is_user_saved").item(0) != null && element.getElementsByTagName("is_user_saved").item(0).hasChildNodes())
        {
            boolean flag = false;
            if(Integer.parseInt(((Element)element.getElementsByTagName("is_user_saved").item(0)).getFirstChild().getNodeValue()) == 1)
                flag = true;
            offer.setUserSaved(flag);
        }
        arraylist.add(offer);
    }

    /**
     * Builds one ReviewTip for each node in the list, from that node's child elements. An entry
     * that throws while parsing is logged and left out. The rest of the list is still parsed.
     */
    private static ArrayList<ReviewTip> parseComments(NodeList nodelist)
    {
        ArrayList<ReviewTip> arraylist = new ArrayList<ReviewTip>();
        if(nodelist != null && nodelist.getLength() > 0)
        {
            for(int i = 0; i < nodelist.getLength(); i++)
            {
                try
                {
                    NodeList nodelist1;
                    ReviewTip reviewtip = new ReviewTip();
                    nodelist1 = nodelist.item(i).getChildNodes();
                    // A node with no children is skipped, and no empty ReviewTip is added for it.
                    if(nodelist1 == null || nodelist1.getLength() <= 0)
                        continue;
                    for(int j = 0; j < nodelist1.getLength(); j++)
                    {
                        Node node = nodelist1.item(j);
                        if(node.hasChildNodes())
                            if(node.getNodeName().equals("user_id"))
                            {
                                // A non-numeric user_id throws here. The whole comment is dropped
                                // through the catch below.
                                reviewtip.setUserId(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                            } else
                            if(node.getNodeName().equals("text"))
                            {
                                String s1 = "";
                                if(node.hasChildNodes())
                                {
                                    NodeList nodelist2 = node.getChildNodes();
                                    if(nodelist2 != null && nodelist2.getLength() > 0)
                                    {
                                        // The text can be split across several child nodes, for
                                        // example text nodes around CDATA or entity references.
                                        // All of them are joined before HTML is converted to text.
                                        for(int k = 0; k < nodelist2.getLength(); k++)
                                            s1 = (new StringBuilder()).append(s1).append(node.getChildNodes().item(k).getNodeValue()).toString();

                                    }
                                }
                                reviewtip.setText(TextUtils2.fromHtmlToText(s1));
                            } else
                            if(node.getNodeName().equals("user_name"))
                            {
                                String s = "";
                                if(node.hasChildNodes())
                                {
                                    NodeList nodelist3 = node.getChildNodes();
                                    if(nodelist3 != null && nodelist3.getLength() > 0)
                                    {
                                        for(int l = 0; l < nodelist3.getLength(); l++)
                                            s = (new StringBuilder()).append(s).append(node.getChildNodes().item(l).getNodeValue()).toString();

                                    }
                                }
                                reviewtip.setUserName(TextUtils2.fromHtmlToText(s));
                            } else
                            if(node.getNodeName().equals("thumb_exists"))
                            {
                                // Only the exact lowercase text "true" sets the flag.
                                boolean flag = node.getChildNodes().item(0).getNodeValue().equals("true");
                                reviewtip.setThumbExists(flag);
                            } else
                            if(node.getNodeName().equals("thumb"))
                                reviewtip.setThumb(node.getChildNodes().item(0).getNodeValue());
                            else
                            if(node.getNodeName().equals("review_id"))
                                reviewtip.setReviewId(Integer.parseInt(node.getChildNodes().item(0).getNodeValue()));
                    }

                    arraylist.add(reviewtip);
                }
                catch(Exception exception)
                {
                    CrashReporter.logException(exception);
                }
            }

        }
        return arraylist;
    }

    /**
     * Builds one BuffetDetail for each node in the list. An entry that fails to parse, such as one
     * with a non-numeric price, is logged and dropped.
     */
    private static ArrayList<BuffetDetail> parsePrices(NodeList nodelist)
    {
        ArrayList<BuffetDetail> arraylist = new ArrayList<BuffetDetail>();
        if(nodelist != null && nodelist.getLength() > 0)
        {
            for(int i = 0; i < nodelist.getLength(); i++)
            {
                try
                {
                    NodeList nodelist1;
                    BuffetDetail buffetdetail = new BuffetDetail();
                    nodelist1 = nodelist.item(i).getChildNodes();
                    if(nodelist1 == null || nodelist1.getLength() <= 0)
                        continue;
                    for(int j = 0; j < nodelist1.getLength(); j++)
                    {
                        Node node = nodelist1.item(j);
                        if(node.hasChildNodes())
                        {
                            if(node.getNodeName().equals("price"))
                            {
                                // A non-numeric price throws, and the whole entry is dropped.
                                double d = Double.parseDouble(node.getChildNodes().item(0).getNodeValue());
                                buffetdetail.setPrice(d);
                            } else
                            if(node.getNodeName().equals("detail"))
                            {
                                String s = "";
                                if(node.hasChildNodes())
                                {
                                    NodeList nodelist2 = node.getChildNodes();
                                    if(nodelist2 != null && nodelist2.getLength() > 0)
                                    {
                                        for(int k = 0; k < nodelist2.getLength(); k++)
                                            s = (new StringBuilder()).append(s).append(node.getChildNodes().item(k).getNodeValue()).toString();

                                    }
                                }
                                buffetdetail.setDetail(TextUtils2.fromHtmlToText(s));
                            } else
                            if(node.getNodeName().equals("taxes_extra_flag"))
                            {
                                // Only the text "1" marks taxes as extra. Any other value, or a
                                // missing tag, leaves the flag false.
                                boolean flag = node.getChildNodes().item(0).getNodeValue().equals("1");
                                buffetdetail.setTaxesExtra(flag);
                            }
                        }
                    }

                    arraylist.add(buffetdetail);
                }
                catch(Exception exception)
                {
                    CrashReporter.logException(exception);
                }
            }

        }
        return arraylist;
    }

    /**
     * Fills the map with user id to display name, for each user element nested under the first
     * users element. A user without an id is stored under key 0. Users that share an id overwrite
     * each other, so the last one read wins.
     */
    public static void parseUsers(Element element, HashMap<Integer, String> hashmap, String s)
    {
        // getElementsByTagName searches all descendants, not only direct children. A users element
        // nested deeper is still found.
        Element element1 = (Element)element.getElementsByTagName("users").item(0);
        if(element1 != null && element1.hasChildNodes())
        {
            NodeList nodelist = element1.getElementsByTagName("user");
            for(int i = 0; i < nodelist.getLength(); i++)
            {
                Element element2 = (Element)nodelist.item(i);
                int j = 0;
                String s1 = "";
                if(element2.getElementsByTagName("name") != null && element2.getElementsByTagName("name").item(0) != null && element2.getElementsByTagName("name").item(0).getFirstChild() != null)
                    s1 = TextUtils2.fromHtmlToText(element2.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
                if(element2.getElementsByTagName("id") != null && element2.getElementsByTagName("id").item(0) != null && element2.getElementsByTagName("id").item(0).getFirstChild() != null)
                    j = Integer.parseInt(element2.getElementsByTagName("id").item(0).getFirstChild().getNodeValue());
                hashmap.put(Integer.valueOf(j), s1);
            }

        }
    }

    /**
     * Builds a photo from the direct children of the element, matched by tag name. It always
     * returns a Photo2, even when parsing fails partway. Any exception outside the nested catches
     * is logged, and the photo is returned with whatever fields were set before the failure.
     */
    public static Photo2 parsePhoto(Element element)
    {
        Element withElement = null;
        Photo2 photo2 = new Photo2();
        // The photo counts as active unless an active_flag child is present. With that child, only
        // the text "1" keeps it active.
        photo2.setActive(true);
        try
        {
            NodeList nodelist = element.getChildNodes();
            Element tagElement = null;
            Node commentsNode = null;
            Node restaurantNode = null;
            Node userNode = null;
            if(nodelist != null && nodelist.getLength() > 0)
            {
                for(int i = 0; i < nodelist.getLength(); i++)
                {
                    Node child = nodelist.item(i);
                    // Reading child nodes item(0) assumes the element has text. An empty tag here
                    // throws, and that exception lands in the outer catch.
                    if(child.getNodeName().equals("id"))
                    {
                        photo2.setId(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("url"))
                    {
                        photo2.setUrl(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("thumb_url"))
                    {
                        photo2.setThumbUrl(child.getChildNodes().item(0).getNodeValue());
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
                        if(child.getChildNodes().item(0) != null)
                            photo2.setCaption(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("friendly_time"))
                    {
                        photo2.setFriendlyTime(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("timestamp"))
                    {
                        // A bad timestamp is logged and skipped here, so the remaining children
                        // are still read. A failure in most other fields ends the whole loop.
                        try
                        {
                            photo2.setTimestamp(Long.parseLong(child.getFirstChild().getNodeValue()));
                        }
                        catch(Exception exception4)
                        {
                            CrashReporter.logException(exception4);
                        }
                    } else
                    if(child.getNodeName().equals("comments"))
                    {
                        if(child.getChildNodes().item(0) != null)
                            commentsNode = child;
                    } else
                    if(child.getNodeName().equals("likes"))
                    {
                        // likes are not read here
                        if(child.getChildNodes().item(0) != null) { }
                    } else
                    if(child.getNodeName().equals("is_zomato_photo"))
                        photo2.setZomatoPhoto(child.getChildNodes().item(0).getNodeValue().equals("true"));
                    else
                    if(child.getNodeName().equals("user_name"))
                        photo2.setUserName(child.getChildNodes().item(0).getNodeValue());
                    else
                    if(child.getNodeName().equals("owner_upload"))
                    {
                        // owner_upload may come as a number or as a word. The number 1 means true.
                        // Text that is not a number falls back to a case-insensitive "true" check,
                        // for example "TRUE" gives true and "0" gives false.
                        try
                        {
                            int j2 = Integer.parseInt(child.getChildNodes().item(0).getNodeValue());
                            boolean flag2 = false;
                            if(j2 == 1)
                                flag2 = true;
                            photo2.setOwnerUpload(flag2);
                        }
                        catch(NumberFormatException numberformatexception1)
                        {
                            try
                            {
                                boolean flag1 = child.getChildNodes().item(0).getNodeValue().equalsIgnoreCase("true");
                                photo2.setOwnerUpload(flag1);
                            }
                            catch(Exception exception2) { }
                        }
                    } else
                    if(child.getNodeName().equals("comments_count"))
                        photo2.setCommentsCount(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                    else
                    if(child.getNodeName().equals("likes_count"))
                        photo2.setLikesCount(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                    else
                    if(child.getNodeName().equals("width"))
                    {
                        if(child != null)
                            photo2.setWidth(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                    } else
                    if(child.getNodeName().equals("height"))
                    {
                        if(child != null)
                            photo2.setHeight(Integer.parseInt(child.getChildNodes().item(0).getNodeValue()));
                    } else
                    if(child.getNodeName().equals("is_liked"))
                    {
                        if(child.getChildNodes().item(0) != null)
                        {
                            boolean flag = child.getChildNodes().item(0).getNodeValue().equals("1");
                            photo2.setLiked(flag);
                        }
                    } else
                    if(child.getNodeName().equals("active_flag"))
                    {
                        if(child.getChildNodes() != null && child.getChildNodes().item(0) != null)
                            photo2.setActive(child.getChildNodes().item(0).getNodeValue().equals("1"));
                    } else
                    if(child.getNodeName().equals("impressions"))
                    {
                        if(child.getChildNodes().item(0) != null)
                            photo2.setImpressions(child.getChildNodes().item(0).getNodeValue());
                    } else
                    if(child.getNodeName().equals("tag_struct_array"))
                    {
                        // Node type 1 is an element node. The cast to Element below relies on this
                        // check.
                        if(child.getChildNodes().item(0) != null && child.getNodeType() == 1)
                            tagElement = (Element)child;
                    } else
                    if(child.getNodeName().equals("with_struct_array") && child.getChildNodes().item(0) != null && child.getNodeType() == 1)
                        withElement = (Element)child;
                }
            }
            // User, restaurant and comments are parsed after the loop, from the nodes saved during
            // it. Each is parsed once, whatever order the children arrive in.
            if(userNode != null)
                photo2.setUser(parseUser(userNode));
            if(restaurantNode != null)
                photo2.setRestaurant(parseRestaurant(restaurantNode));
            if(commentsNode != null)
                photo2.setComments(parseReviews(commentsNode));
            // Tags and with-users always get a map, which is empty when the array child is absent.
            // Callers never receive a null map from a parse that gets this far.
            HashMap<Integer, String> hashmap = new HashMap<Integer, String>();
            if(tagElement != null)
                parseUsers(tagElement, hashmap, "tag_struct_array");
            photo2.setTags(hashmap);
            HashMap<Integer, String> hashmap1 = new HashMap<Integer, String>();
            if(withElement != null)
                parseUsers(withElement, hashmap1, "with_struct_array");
            photo2.setWith(hashmap1);
        }
        catch(Exception exception)
        {
            CrashReporter.logException(exception);
        }
        return photo2;
    }
}
