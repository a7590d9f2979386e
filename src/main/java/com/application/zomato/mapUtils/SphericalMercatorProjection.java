package com.application.zomato.mapUtils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Converts between LatLng (Earth Coords) and an x,y within the range of 0-1 for the world map.
 *
 */
public class SphericalMercatorProjection
{
	final double scale;
	public SphericalMercatorProjection(double scale)
	{
		this.scale = scale;
	}
	
	public Point2 toPoint(LatLng latLng)
	{
		// Longitude -180..180 maps to x 0..1, e.g. 0° gives 0.5.
		double x = latLng.longitude / 360 + 0.5;
		double siny = Math.sin(Math.toRadians(latLng.latitude));
		// y grows southward: the equator gives 0.5, and latitudes of ±90 make the log infinite.
		double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + 0.5;
		return new Point2(x * scale, y * scale);
	}
	
	public LatLng toLatLng(Point2 point)
	{
		double x = point.x / scale - 0.5;
		double lng = x * 360;
		
		double y = 0.5 - (point.y / scale);
		// Inverse of toPoint; the scale is divided out before converting.
		double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);
		return new LatLng(lat, lng);
	}
}
