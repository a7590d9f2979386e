package com.application.zomato.bosch.data;

import com.application.zomato.data.CollectionItem;
import com.zomato.model.CollectionInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One collection's details for the in-car screens: the collection's info and its restaurants, as
 * CollectionsParser reads them from collection_restaurant.xml.
 */
public class CollectionResponse implements Serializable {

	/**
	 * Only has a setter here, so it is written but never read through this class.
	 */
	private CollectionInfo collectionInfo;
	private ArrayList<CollectionItem> collectionItems;

	public void setCollectionInfo(CollectionInfo collectionInfo) {
		this.collectionInfo = collectionInfo;
	}

	public ArrayList<CollectionItem> getCollectionItems() {
		return collectionItems;
	}

	/**
	 * The list is kept as given, and getCollectionItems returns that same list.
	 */
	public void setCollectionItems(ArrayList<CollectionItem> collectionItems) {
		this.collectionItems = collectionItems;
	}
}
