package com.application.zomato.app.listeners;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Listener of a drawing overlay on a map and of panel switches.
 */
public interface AppStateListener {
    /**
     * All three methods are empty by default, so implementers override only the events they need.
     */
    default void onDrawStateChanged(int drawState) {}

    default void onDrawComplete(ArrayList<Point> pointsList, int shape, Point touchPoint) {}

    default void onPanelChanged(int panelId) {}
}
