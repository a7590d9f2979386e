package com.application.zomato.bosch.response;

import com.application.zomato.data.CollectionItem;
import com.zomato.model.CollectionInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One collection with its restaurants, as the in-car collection list reads it
 * ("COLLECTION_DETAILS_FOR_BOSCH", cached serialized by RequestCache).
 */
public class CollectionResponse implements Serializable {

    CollectionInfo collectionInfo;
    ArrayList<CollectionItem> collectionItems;

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public ArrayList<CollectionItem> getCollectionItems() {
        return collectionItems;
    }

    public void setCollectionItems(ArrayList<CollectionItem> collectionItems) {
        this.collectionItems = collectionItems;
    }
}
