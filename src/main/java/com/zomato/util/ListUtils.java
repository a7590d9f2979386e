/*
 * A null-safe emptiness check: a null list counts as empty, as does a list with no elements.
 */
package com.zomato.util;

import java.util.List;

public class ListUtils {

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

}
