package com.application.zomato.mapUtils;

/**
 * An axis-aligned rectangle in the projected plane, with its middle lines.
 */
public class Bounds {

    public final double minX;
    public final double minY;

    public final double maxX;
    public final double maxY;

    public final double midX;
    public final double midY;

    /**
     * Arguments come as the min and max of x, then of y. This differs from the order of the
     * fields.
     */
    public Bounds(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;

        midX = (minX + maxX) / 2;
        midY = (minY + maxY) / 2;
    }

    public boolean contains(double x, double y) {
        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }

    public boolean contains(Point2 point) {
        return contains(point.x, point.y);
    }

    public boolean contains(Bounds bounds) {
        return bounds.minX >= minX && bounds.maxX <= maxX && bounds.minY >= minY && bounds.maxY <= maxY;
    }

    public boolean intersects(Bounds bounds) {
        // Uses strict comparisons, so rectangles that only share an edge do not intersect, while
        // contains counts edge points as inside.
        return bounds.minX < maxX && minX < bounds.maxX && bounds.minY < maxY && minY < bounds.maxY;
    }
}
