/*
 * Callback that a subzone list uses to report which subzone was tapped.
 */
package com.application.zomato.selectCity.subzone;

import com.application.zomato.data.LocationEntity;

/**
 * Subzone Click Listener
 */
public interface SubzoneClickListener {
    void onSubzoneSelected(LocationEntity subzone);
}
