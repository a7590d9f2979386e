/*
 * Turns XML responses into collection models using the platform DOM parser. parseCollections
 * parses a whole document and hands its root element to readCollections, which walks every
 * collection element and copies each known child tag into a fresh CollectionInfo, letting number
 * and parser errors reach the caller. parseCollectionResult reads only the first result element
 * instead. It builds one CollectionItem per collection_item descendant, passing the nested
 * restaurant element to parseRestaurant, and then calls parseCollection3 on the same result node.
 * It catches every exception, so it always returns a CollectionResponse. Each call builds its own
 * factory, builder and document, so nothing parsed is kept between calls.
 */
package com.application.zomato.bosch;
import com.application.zomato.bosch.data.CollectionResponse;
import com.application.zomato.data.CollectionItem;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.model.CollectionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every method here is static and works only on local variables; callers use parseCollections or
 * parseCollectionResult, and readCollections is a private helper of the first.
 */
public class CollectionsParser extends BoschXmlParser {

	/**
	 * Parses a document of collection elements into one CollectionInfo per element, in document
	 * order. Unlike parseCollectionResult, parser and number-format errors reach the caller
	 * instead of being logged.
	 */
	public static ArrayList<CollectionInfo> parseCollections(
			InputStream inputStream) throws IOException,
			ParserConfigurationException, SAXException {
		// Starts as null but is always replaced by the list from readCollections before the
		// return, so callers get a non-null list whenever no exception is thrown.
		ArrayList<CollectionInfo> collectionInfos = null;
		DocumentBuilder mDocBuilder = null;
		// A new factory per call means the DOCTYPE setting below applies only to this parse and to
		// no other caller's parser.
		DocumentBuilderFactory mFactory = DocumentBuilderFactory.newInstance();
		try {
			// Rejects any document that contains a DOCTYPE declaration, so no external entities or
			// DTDs are processed. If the parser does not know the feature, parsing goes on without
			// it.
			mFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support this feature
		}
		// The factory must be configured before the builder is created. Later feature changes do
		// not affect this builder.
		mDocBuilder = mFactory.newDocumentBuilder();
		// A read failure in the stream comes out as IOException, and malformed XML or a rejected
		// DOCTYPE comes out as SAXException; both are declared and passed to the caller unchanged.
		Document mDoc = mDocBuilder.parse(inputStream);
		// The root is passed on whatever its tag name is, and readCollections searches its
		// descendants, so collection elements at any depth are found; unchecked
		// NumberFormatException or NullPointerException from that walk also reach the caller.
		collectionInfos = readCollections(mDoc.getDocumentElement());
		return collectionInfos;
	}
	
	/**
	 * Reads a result element and its collection_item children into a CollectionResponse. It never
	 * throws: on any failure it logs the error and returns whatever was set so far.
	 */
	public static CollectionResponse parseCollectionResult(InputStream inputStream){
		// Declared once and reused on every pass; each pass resets currentElement and currentNode
		// to null so a value from the previous item cannot carry into the next.
		Element currentElement, currentNode, resultNode;
		DocumentBuilder mDocBuilder = null;
		Document mDoc = null;
		// Created before parsing so the method can return it even when parsing fails; its fields
		// keep CollectionResponse's defaults until the setters near the end run.
		CollectionResponse response = new CollectionResponse();
		// Items are gathered here and handed to the response only after the loop and
		// parseCollection3 finish, which is why any exception during the loop leaves the response
		// with no items at all.
		ArrayList<CollectionItem> collectionItems = new ArrayList<CollectionItem>();
		// Blank placeholder used when no usable result element exists; when one is found, it is
		// replaced by the value parseCollection3 returns.
		CollectionInfo collectionInfo = new CollectionInfo();
		try {
			DocumentBuilderFactory mFactory = DocumentBuilderFactory
					.newInstance();
			try {
				// Same DOCTYPE rejection as in parseCollections. It must be set before
				// newDocumentBuilder is called.
				mFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the platform parser does not support this feature
			}
			// A ParserConfigurationException from here is caught by the outer catch, so the caller
			// receives the empty response instead of an exception.
			mDocBuilder = mFactory.newDocumentBuilder();
			// Unlike parseCollections, the IOException and SAXException from this call are caught
			// and logged below rather than declared.
			mDoc = mDocBuilder.parse(inputStream);
			// Only the first result element in document order is used; any later ones are ignored.
			NodeList resultNodes = mDoc.getElementsByTagName("result");
			// item(0) returns null for an empty NodeList, so a document with no result element
			// reaches the null check below instead of throwing.
			resultNode  = (Element) resultNodes.item(0);
			// result node
			if (resultNode != null && resultNode.hasChildNodes()) {
				// The search covers all descendants of the result, so collection_item elements
				// nested at any depth are counted, in document order.
				NodeList itemNodes = resultNode.getElementsByTagName("collection_item");
				// For a result with three collection_item descendants this runs for i = 0, 1 and 2
				// and adds exactly three items, in that order.
				for(int i=0; i<itemNodes.getLength(); i++){
					CollectionItem collectionItem = new CollectionItem();
					currentElement = null;
					currentNode = null;
					// Nodes from getElementsByTagName are elements. An item that fails this test
					// is still added below, with its default values.
					if (itemNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
						currentNode = (Element) itemNodes.item(i);
					} 
					// An item element with no children at all, such as <collection_item/>, skips
					// every field below and is added with only its default values.
					if(currentNode != null){
						// restaurant node
						if (currentNode != null && currentNode.hasChildNodes()) {
							// getElementsByTagName searches all descendants in document order, not
							// only direct children. So a tag of the same name nested inside
							// restaurant or another child can be picked before the item's own
							// field.
							currentElement = (Element) currentNode
									.getElementsByTagName("restaurant").item(0);
							// When the item has no restaurant tag, item(0) gives null and that
							// null is passed to parseRestaurant as is, so the item's restaurant is
							// whatever parseRestaurant returns for null.
							collectionItem.setRestaurant(parseRestaurant(currentElement));
							
							// entity_type
							currentElement = null;
							// entity_type and entity_ids are stored as the raw text; no splitting
							// or number parsing is done here, so a value such as "1,2,3" stays one
							// string.
							currentElement = (Element) currentNode
									.getElementsByTagName("entity_type").item(0);
							// Only the first child's value is read. If the text is split across
							// several nodes, or the first child is an element, the value is
							// partial or null.
							if (currentElement != null && currentElement.getFirstChild() != null) {
								collectionItem.setEntityType(currentElement
										.getFirstChild().getNodeValue());
							}
			
							// entity_ids
							currentElement = null;
							currentElement = (Element) currentNode
									.getElementsByTagName("entity_ids").item(0);
							if (currentElement != null && currentElement.getFirstChild() != null) {
								collectionItem.setEntityIds(currentElement
										.getFirstChild().getNodeValue());
							}
							
							// count
							currentElement = null;
							currentElement = (Element) currentNode
									.getElementsByTagName("count").item(0);
							// An empty count element fails this test, so count keeps its default
							// instead of reaching parseInt and throwing.
							if (currentElement != null && currentElement.getFirstChild() != null) {
								// The count must be a plain base-10 integer such as "12". Any
								// other text throws and is handled by the outer catch.
								collectionItem.setCount(Integer
										.parseInt(currentElement.getFirstChild()
												.getNodeValue()));
							}
							
							// review_str
							if(currentNode.getElementsByTagName("review_str").item(0) != null &&
									currentNode.getElementsByTagName("review_str").item(0).hasChildNodes()){
								// review_str and search_param are skipped entirely when the
								// element is missing or empty, leaving the item's defaults; the
								// outer test already ensures the first child exists.
								currentElement = null;
								currentElement = (Element) currentNode
										.getElementsByTagName("review_str").item(0);
								if (currentElement != null && currentElement.getFirstChild() != null) {
									collectionItem.setReviewStr(currentElement
											.getFirstChild().getNodeValue());
								}
							}
							
							// search_param
							if(currentNode.getElementsByTagName("search_param").item(0) != null &&
									currentNode.getElementsByTagName("search_param").item(0).hasChildNodes()){
								currentElement = null;
								currentElement = (Element) currentNode
										.getElementsByTagName("search_param").item(0);
								if (currentElement != null && currentElement.getFirstChild() != null) {
									collectionItem.setSearchParam(currentElement
											.getFirstChild().getNodeValue());
								}
							}
							
							// featured
							if(currentNode.getElementsByTagName("featured").item(0) != null &&
									currentNode.getElementsByTagName("featured").item(0).hasChildNodes()){
								currentElement = null;
								currentElement = (Element) currentNode
										.getElementsByTagName("featured").item(0);
								// Only a value that parses to exactly 1 counts as featured, so "1"
								// and "01" give true and "0" or "2" give false. An empty element
								// is skipped; non-numeric text throws, and the whole result falls
								// to the catch below.
								if ((Integer.parseInt(currentElement.getFirstChild()
												.getNodeValue()) == 1)) {
									collectionItem.setFeatured(true);
								} else {
									collectionItem.setFeatured(false);
								}
							}
							
							// featured_text
							if(currentNode.getElementsByTagName("featured_text").item(0) != null &&
									currentNode.getElementsByTagName("featured_text").item(0).hasChildNodes()){
								currentElement = null;
								currentElement = (Element) currentNode
										.getElementsByTagName("featured_text").item(0);
								// The hasChildNodes test above ensures a first child exists, but
								// if that child is an element rather than text, getNodeValue
								// returns null and featuredText is set to null.
								collectionItem.setFeaturedText(currentElement.getFirstChild().getNodeValue());
							}
							
						}
					}
					// Every matched item is added, even one whose fields were all skipped, so list
					// positions match the collection_item order.
					collectionItems.add(collectionItem);
				}
				// The collection-level info is read from the same result node after all items, and
				// replaces the blank default.
				collectionInfo = parseCollection3(resultNode);
			}
			// Both setters run even when no result node was found, so callers can read them
			// without a null check.
			response.setCollectionInfo(collectionInfo);
			// If parseCollection3 throws, neither setter runs, so even a fully parsed item list is
			// dropped along with the collection info.
			response.setCollectionItems(collectionItems);
		} catch (Exception ex) {
			// Any exception from parsing or from a malformed field ends up here and is only
			// logged. The caller still gets a response, but its items list and collection info are
			// not set when the failure came before them, and items after the failing one are lost.
			CrashReporter.logException(ex);
		}
		// Always non-null; a failure can only be told apart by fields that were never set, since
		// the exception itself goes to CrashReporter and nowhere else.
		return response;
	}
	
	/**
	 * Builds one CollectionInfo for each collection element found anywhere under the root. When
	 * there are none, the list is returned empty, not null.
	 */
	private static ArrayList<CollectionInfo> readCollections(Element rootElement) {
		// Created before the length check so that an absent or empty node list still yields an
		// empty list.
		ArrayList<CollectionInfo> collectionInfos = new ArrayList<CollectionInfo>();
		Element currentElement;
		// Only descendants are searched, so a root that is itself named collection is not
		// included, while collection elements nested inside another collection are returned as
		// separate entries.
		NodeList itemNodes = rootElement.getElementsByTagName("collection");
		CollectionInfo collection = null;
		if (itemNodes != null && itemNodes.getLength() > 0) {
			for (int i = 0; i < itemNodes.getLength(); i++) {
				// A new CollectionInfo for each element, so no field set for one collection
				// carries into the next; fields that are not found keep the class defaults.
				collection = new CollectionInfo();
				// Safe to cast, because getElementsByTagName only returns elements.
				currentElement = (Element) itemNodes.item(i);
				// collection_id is only checked for presence. An empty element or non-numeric text
				// throws out of parseCollections.
				if (currentElement.getElementsByTagName("collection_id") != null &&
						currentElement.getElementsByTagName("collection_id").item(0) != null) {
					// For example <collection_id>42</collection_id> gives 42, but text with
					// surrounding spaces such as " 42 " makes parseInt throw, because the value is
					// not trimmed.
					collection.setCollectionId(Integer
							.parseInt(currentElement.getElementsByTagName("collection_id")
									.item(0).getFirstChild().getNodeValue()));
				}
				// Each localized title is set only when its element exists and has content. Absent
				// languages keep whatever default CollectionInfo has.
				if (currentElement.getElementsByTagName("title") != null &&
						currentElement.getElementsByTagName("title").item(0) != null &&
						currentElement.getElementsByTagName("title").item(0).hasChildNodes()) {
					// Tags are matched by their exact name, so the lookup for title does not pick
					// up title_tr, title_es or the other localized tags; each language needs its
					// own element.
					collection.setTitle(currentElement.getElementsByTagName("title")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("title_tr") != null &&
						currentElement.getElementsByTagName("title_tr").item(0) != null &&
						currentElement.getElementsByTagName("title_tr").item(0).hasChildNodes()) {
					collection.setTitleTr(currentElement.getElementsByTagName("title_tr")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("title_id") != null &&
						currentElement.getElementsByTagName("title_id").item(0) != null &&
						currentElement.getElementsByTagName("title_id").item(0).hasChildNodes()) {
					// title_id is stored as a string, unlike collection_id, which is parsed as an
					// int above.
					collection.setTitleId(currentElement.getElementsByTagName("title_id")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("title_por") != null &&
						currentElement.getElementsByTagName("title_por").item(0) != null &&
						currentElement.getElementsByTagName("title_por").item(0).hasChildNodes()) {
					collection.setTitlePor(currentElement.getElementsByTagName("title_por")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("title_pt") != null &&
						currentElement.getElementsByTagName("title_pt").item(0) != null &&
						currentElement.getElementsByTagName("title_pt").item(0).hasChildNodes()) {
					collection.setTitlePt(currentElement.getElementsByTagName("title_pt")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("title_es") != null &&
						currentElement.getElementsByTagName("title_es").item(0) != null &&
						currentElement.getElementsByTagName("title_es").item(0).hasChildNodes()) {
					collection.setTitleEs(currentElement.getElementsByTagName("title_es")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("title_es_cl") != null &&
						currentElement.getElementsByTagName("title_es_cl").item(0) != null &&
						currentElement.getElementsByTagName("title_es_cl").item(0).hasChildNodes()) {
					collection.setTitleEsCl(currentElement.getElementsByTagName("title_es_cl")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("title_cs") != null &&
						currentElement.getElementsByTagName("title_cs").item(0) != null &&
						currentElement.getElementsByTagName("title_cs").item(0).hasChildNodes()) {
					collection.setTitleCs(currentElement.getElementsByTagName("title_cs")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("title_sk") != null &&
						currentElement.getElementsByTagName("title_sk").item(0) != null &&
						currentElement.getElementsByTagName("title_sk").item(0).hasChildNodes()) {
					collection.setTitleSk(currentElement.getElementsByTagName("title_sk")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("title_pl") != null &&
						currentElement.getElementsByTagName("title_pl").item(0) != null &&
						currentElement.getElementsByTagName("title_pl").item(0).hasChildNodes()) {
					collection.setTitlePl(currentElement.getElementsByTagName("title_pl")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("title_it") != null &&
						currentElement.getElementsByTagName("title_it").item(0) != null &&
						currentElement.getElementsByTagName("title_it").item(0).hasChildNodes()) {
					collection.setTitleIt(currentElement.getElementsByTagName("title_it")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("share_url") != null &&
						currentElement.getElementsByTagName("share_url").item(0) != null &&
						currentElement.getElementsByTagName("share_url").item(0).hasChildNodes()) {
					// share_url is stored exactly as received, like sponsor_image_url, whereas
					// image_url and thumb_url below are passed through fromHtmlToText.
					collection.setShareUrl(currentElement.getElementsByTagName("share_url")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("sponsor_image_url") != null &&
						currentElement.getElementsByTagName("sponsor_image_url").item(0) != null &&
						currentElement.getElementsByTagName("sponsor_image_url").item(0).hasChildNodes()) {
					collection.setSponsorImageUrl(currentElement.getElementsByTagName("sponsor_image_url")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("sponsor_image_height") != null &&
						currentElement.getElementsByTagName("sponsor_image_height").item(0) != null &&
						currentElement.getElementsByTagName("sponsor_image_height").item(0).hasChildNodes()) {
					// Height and width must be integer text such as "120". A decimal value like
					// "120.5" throws.
					collection.setSponsorImageHeight(Integer.parseInt(currentElement.getElementsByTagName("sponsor_image_height")
							.item(0).getFirstChild().getNodeValue()));
				}
				if (currentElement.getElementsByTagName("sponsor_image_width") != null &&
						currentElement.getElementsByTagName("sponsor_image_width").item(0) != null &&
						currentElement.getElementsByTagName("sponsor_image_width").item(0).hasChildNodes()) {
					// Height and width are independent: a sponsor image with only a height sets
					// only the height, and neither value is checked for being positive.
					collection.setSponsorImageWidth(Integer.parseInt(currentElement.getElementsByTagName("sponsor_image_width")
							.item(0).getFirstChild().getNodeValue()));
				}
				// These three fields are read a second time from the same first match, so the
				// values stay as set above.
				if (currentElement.getElementsByTagName("sponsor_image_url") != null &&
						currentElement.getElementsByTagName("sponsor_image_url").item(0) != null &&
						currentElement.getElementsByTagName("sponsor_image_url").item(0).hasChildNodes()) {
					collection.setSponsorImageUrl(currentElement.getElementsByTagName("sponsor_image_url")
							.item(0).getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("sponsor_image_height") != null &&
						currentElement.getElementsByTagName("sponsor_image_height").item(0) != null &&
						currentElement.getElementsByTagName("sponsor_image_height").item(0).hasChildNodes()) {
					collection.setSponsorImageHeight(Integer.parseInt(currentElement.getElementsByTagName("sponsor_image_height")
							.item(0).getFirstChild().getNodeValue()));
				}
				if (currentElement.getElementsByTagName("sponsor_image_width") != null &&
						currentElement.getElementsByTagName("sponsor_image_width").item(0) != null &&
						currentElement.getElementsByTagName("sponsor_image_width").item(0).hasChildNodes()) {
					collection.setSponsorImageWidth(Integer.parseInt(currentElement.getElementsByTagName("sponsor_image_width")
							.item(0).getFirstChild().getNodeValue()));
				}
				// Each localized description follows the same rule as the titles: set only when
				// the element exists and is non-empty.
				if (currentElement.getElementsByTagName("description") != null &&
						currentElement.getElementsByTagName("description").item(0) != null &&
						currentElement.getElementsByTagName("description").item(0).hasChildNodes()) {
					// For example, a collection with only a plain description element sets
					// description and leaves all ten localized description fields at their
					// defaults.
					collection.setDescription(currentElement.getElementsByTagName(
									"description").item(0).getFirstChild()
									.getNodeValue());
				}
				if (currentElement.getElementsByTagName("description_tr") != null &&
						currentElement.getElementsByTagName("description_tr").item(0) != null &&
						currentElement.getElementsByTagName("description_tr").item(0).hasChildNodes()) {
					collection.setDescriptionTr(currentElement.getElementsByTagName(
									"description_tr").item(0).getFirstChild()
									.getNodeValue());
				}
				if (currentElement.getElementsByTagName("description_id") != null &&
						currentElement.getElementsByTagName("description_id").item(0) != null &&
						currentElement.getElementsByTagName("description_id").item(0).hasChildNodes()) {
					collection.setDescriptionId(currentElement.getElementsByTagName(
									"description_id").item(0).getFirstChild()
									.getNodeValue());
				}
				if (currentElement.getElementsByTagName("description_por") != null &&
						currentElement.getElementsByTagName("description_por").item(0) != null &&
						currentElement.getElementsByTagName("description_por").item(0).hasChildNodes()) {
					collection.setDescriptionPor(currentElement.getElementsByTagName(
									"description_por").item(0).getFirstChild()
									.getNodeValue());
				}
				if (currentElement.getElementsByTagName("description_pt") != null &&
						currentElement.getElementsByTagName("description_pt").item(0) != null &&
						currentElement.getElementsByTagName("description_pt").item(0).hasChildNodes()) {
					collection.setDescriptionPt(currentElement.getElementsByTagName(
									"description_pt").item(0).getFirstChild()
									.getNodeValue());
				}
				if (currentElement.getElementsByTagName("description_es") != null &&
						currentElement.getElementsByTagName("description_es").item(0) != null &&
						currentElement.getElementsByTagName("description_es").item(0).hasChildNodes()) {
					collection.setDescriptionEs(currentElement.getElementsByTagName(
									"description_es").item(0).getFirstChild()
									.getNodeValue());
				}
				if (currentElement.getElementsByTagName("description_es_cl") != null &&
						currentElement.getElementsByTagName("description_es_cl").item(0) != null &&
						currentElement.getElementsByTagName("description_es_cl").item(0).hasChildNodes()) {
					collection.setDescriptionEsCl(currentElement.getElementsByTagName(
									"description_es_cl").item(0).getFirstChild()
									.getNodeValue());
				}
				if (currentElement.getElementsByTagName("description_cs") != null &&
						currentElement.getElementsByTagName("description_cs").item(0) != null &&
						currentElement.getElementsByTagName("description_cs").item(0).hasChildNodes()) {
					collection.setDescriptionCs(currentElement.getElementsByTagName(
									"description_cs").item(0).getFirstChild()
									.getNodeValue());
				}
				if (currentElement.getElementsByTagName("description_sk") != null &&
						currentElement.getElementsByTagName("description_sk").item(0) != null &&
						currentElement.getElementsByTagName("description_sk").item(0).hasChildNodes()) {
					collection.setDescriptionSk(currentElement.getElementsByTagName(
									"description_sk").item(0).getFirstChild()
									.getNodeValue());
				}
				if (currentElement.getElementsByTagName("description_pl") != null &&
						currentElement.getElementsByTagName("description_pl").item(0) != null &&
						currentElement.getElementsByTagName("description_pl").item(0).hasChildNodes()) {
					collection.setDescriptionPl(currentElement.getElementsByTagName(
									"description_pl").item(0).getFirstChild()
									.getNodeValue());
				}
				if (currentElement.getElementsByTagName("description_it") != null &&
						currentElement.getElementsByTagName("description_it").item(0) != null &&
						currentElement.getElementsByTagName("description_it").item(0).hasChildNodes()) {
					// description_it is the last localized field; a language tag not named in this
					// method is ignored, because only these exact names are looked up.
					collection.setDescriptionIt(currentElement.getElementsByTagName(
									"description_it").item(0).getFirstChild()
									.getNodeValue());
				}
				// Like the title fields, this check requires a child node, so an empty image_url
				// element is skipped.
				if (currentElement.getElementsByTagName("image_url") != null &&
						currentElement.getElementsByTagName("image_url").item(0) != null &&
						currentElement.getElementsByTagName("image_url").item(0).hasChildNodes()) {
					// The text is passed through fromHtmlToText before storing, so URLs sent with
					// HTML entities are stored decoded.
					collection.setImageUrl(TextUtils2
							.fromHtmlToText(currentElement
									.getElementsByTagName("image_url").item(0)
									.getFirstChild().getNodeValue()));
				}
				if (currentElement.getElementsByTagName("thumb_url") != null &&
						currentElement.getElementsByTagName("thumb_url").item(0) != null &&
						currentElement.getElementsByTagName("thumb_url").item(0).hasChildNodes()) {
					// An empty thumb_url element is skipped, so thumbUrl keeps its default rather
					// than becoming an empty string.
					collection.setThumbUrl(TextUtils2
							.fromHtmlToText(currentElement
									.getElementsByTagName("thumb_url").item(0)
									.getFirstChild().getNodeValue()));
				}
				// seo_title and page_heading are set only when the element exists and is
				// non-empty.
				if (currentElement.getElementsByTagName("seo_title") != null &&
						currentElement.getElementsByTagName("seo_title").item(0) != null &&
						currentElement.getElementsByTagName("seo_title").item(0).hasChildNodes()) {
					// Unlike image_url and thumb_url, seo_title and page_heading are not passed
					// through fromHtmlToText and are stored as the parser delivers them.
					collection.setSeoTitle(currentElement
							.getElementsByTagName("seo_title").item(0)
							.getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("page_heading") != null &&
						currentElement.getElementsByTagName("page_heading").item(0) != null &&
						currentElement.getElementsByTagName("page_heading").item(0).hasChildNodes()) {
					collection.setPageHeading(currentElement
							.getElementsByTagName("page_heading").item(0)
							.getFirstChild().getNodeValue());
				}
				// res_count, font_type and last_updated must carry text whenever they are present:
				// this check requires only the element, so <res_count/> gives a null first child
				// and the chained call throws out of parseCollections.
				if (currentElement.getElementsByTagName("res_count") != null &&
						currentElement.getElementsByTagName("res_count").item(0) != null) {
					// res_count and font_type are parsed as int. Text outside the int range or
					// non-numeric text throws.
					collection.setResCount(Integer
							.parseInt(currentElement
									.getElementsByTagName("res_count").item(0)
									.getFirstChild().getNodeValue()));
				}
				if (currentElement.getElementsByTagName("font_type") != null &&
						currentElement.getElementsByTagName("font_type").item(0) != null) {
					// font_type is stored as the parsed int, so "3" becomes 3; no range check is
					// made on it here.
					collection.setFontType(Integer
							.parseInt(currentElement
									.getElementsByTagName("font_type").item(0)
									.getFirstChild().getNodeValue()));
				}
				if (currentElement.getElementsByTagName("last_updated") != null &&
						currentElement.getElementsByTagName("last_updated").item(0) != null) {
					// Parsed as long, so values beyond the int range, such as 1700000000000, are
					// accepted.
					collection.setLastUpdated(Long
							.parseLong(currentElement
									.getElementsByTagName("last_updated").item(0)
									.getFirstChild().getNodeValue()));
				}
				// From here on, each field also requires a first child, so an empty element is
				// skipped instead of throwing.
				if (currentElement.getElementsByTagName("type") != null  &&
						currentElement.getElementsByTagName("type")
							.item(0) != null && currentElement
									.getElementsByTagName("type").item(0).getFirstChild() != null) {
					// type is kept as a raw string; this method does no mapping of it to any
					// constant.
					collection.setType(currentElement
							.getElementsByTagName("type").item(0)
							.getFirstChild().getNodeValue());
				}
				// The search_param lookup covers all descendants of the collection, like every
				// other field here.
				if (currentElement.getElementsByTagName("search_param") != null  &&
						currentElement.getElementsByTagName("search_param")
							.item(0) != null && currentElement
									.getElementsByTagName("search_param").item(0).getFirstChild() != null) {
					collection.setSearchParam(currentElement
							.getElementsByTagName("search_param").item(0)
							.getFirstChild().getNodeValue());
				}
				// Unlike the Integer.parseInt fields, Float.valueOf allows leading and trailing
				// whitespace and also accepts "NaN" and "Infinity", which are then stored as
				// given.
				if (currentElement.getElementsByTagName("temperature_celsius") != null  &&
						currentElement.getElementsByTagName("temperature_celsius")
							.item(0) != null && currentElement
									.getElementsByTagName("temperature_celsius").item(0).getFirstChild() != null) {
					// Float.valueOf accepts forms such as "21.5" or "-3". Non-numeric text throws.
					collection.setTemperatureCelsius(Float.valueOf( currentElement
							.getElementsByTagName("temperature_celsius").item(0)
							.getFirstChild().getNodeValue()));
				}
				// The weather and timing fields are plain strings copied as received; an element
				// whose first child is itself an element rather than text stores null.
				if (currentElement.getElementsByTagName("weather_condition_text") != null  &&
						currentElement.getElementsByTagName("weather_condition_text")
							.item(0) != null && currentElement
									.getElementsByTagName("weather_condition_text").item(0).getFirstChild() != null) {
					collection.setWeatherConditionText( currentElement
							.getElementsByTagName("weather_condition_text").item(0)
							.getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("weather_condition_icon") != null  &&
						currentElement.getElementsByTagName("weather_condition_icon")
							.item(0) != null && currentElement
									.getElementsByTagName("weather_condition_icon").item(0).getFirstChild() != null) {
					collection.setWeatherConditionIcon( currentElement
							.getElementsByTagName("weather_condition_icon").item(0)
							.getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("timing_slot") != null  &&
						currentElement.getElementsByTagName("timing_slot")
							.item(0) != null && currentElement
									.getElementsByTagName("timing_slot").item(0).getFirstChild() != null) {
					collection.setTimingSlot( currentElement
							.getElementsByTagName("timing_slot").item(0)
							.getFirstChild().getNodeValue());
				}
				if (currentElement.getElementsByTagName("timing_slot_text") != null  &&
						currentElement.getElementsByTagName("timing_slot_text")
							.item(0) != null && currentElement
									.getElementsByTagName("timing_slot_text").item(0).getFirstChild() != null) {
					collection.setTimingSlotText( currentElement
							.getElementsByTagName("timing_slot_text").item(0)
							.getFirstChild().getNodeValue());
				}
				// url is matched by its exact tag name, so image_url, thumb_url and share_url
				// elements are never picked up by this lookup.
				if (currentElement.getElementsByTagName("url") != null  &&
						currentElement.getElementsByTagName("url")
							.item(0) != null && currentElement
									.getElementsByTagName("url").item(0).getFirstChild() != null) {
					collection.setUrl( currentElement
							.getElementsByTagName("url").item(0)
							.getFirstChild().getNodeValue());
				}
				
				// Any tile_size value other than "half" in any letter case, for example "full",
				// gives 2. A missing tag leaves the default.
				if (currentElement.getElementsByTagName("tile_size") != null  &&
						currentElement.getElementsByTagName("tile_size")
							.item(0) != null && currentElement
									.getElementsByTagName("tile_size").item(0).getFirstChild() != null) {
					// 1 for a half-size tile, 2 otherwise
					collection.setTileSize( currentElement.getElementsByTagName("tile_size").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("half")? 1 : 2 );
				}
				
				// Collections are added in document order, including ones where no field was
				// found.
				collectionInfos.add(collection);
			}
		}
		// For a root holding collections A and then B, the result is [A, B], each entry built on
		// its own from its element's descendants.
		return collectionInfos;
	}
    
}
