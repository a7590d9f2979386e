package com.application.zomato.data;

import java.io.Serializable;

/**
 * One entry of the in-car filter screen's data list; the screen keeps the list and reads no
 * field of it.
 */
public class DataEntry implements Serializable {
}
