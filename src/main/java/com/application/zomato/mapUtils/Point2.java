package com.application.zomato.mapUtils;

/**
 * A point in the projected plane of SphericalMercatorProjection.
 */
public class Point2 {

    public final double x;
    public final double y;

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
