package com.application.zomato.utils.helpers;

/**
 * Marks the activity that hosts a restaurant page; the page keeps its host under this type.
 */
public interface PageHelper {
}
