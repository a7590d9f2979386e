package com.zomato.core.common;

import java.io.Serializable;

/**
 * The ordering library's app-start response, kept in its cache as it came.
 */
public class TouchChangeListener implements Serializable {
}
