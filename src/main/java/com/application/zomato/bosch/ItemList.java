/*
 * Wraps a growable list of CollectionInfo items, optionally seeded with one item; getItems hands
 * out the list object itself, so changes made through it show up here too.
 */
package com.application.zomato.bosch;

import com.zomato.model.CollectionInfo;

import java.util.ArrayList;

public class ItemList {

    ArrayList<CollectionInfo> items =  new ArrayList<CollectionInfo>();

    public  ItemList(){

    }
    public ItemList(CollectionInfo item){
        items.add(item);
    }

    public ArrayList<CollectionInfo> getItems() {
        return items;
    }
    public void addItem(CollectionInfo item){
        this.items.add(item);
    }



}
