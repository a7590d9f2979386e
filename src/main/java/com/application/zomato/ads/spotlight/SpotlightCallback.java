/*
 * Receives the adapter position of a tapped spotlight item from SpotlightViewHolder.
 */
package com.application.zomato.ads.spotlight;

public interface SpotlightCallback {

    void onItemSelected(int position);

}
