/*
 * Callback receiving a tapped ad tile together with its list position.
 */
package com.application.zomato.main.ads;

import com.application.zomato.data.AdTile;

public interface AdClickListener {
    void onItemClick(AdTile tile, int position);
}
