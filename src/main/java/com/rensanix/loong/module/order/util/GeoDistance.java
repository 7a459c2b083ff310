/*
 * Gives the distance between two latitude/longitude points given in degrees, in meters.
 */
package com.rensanix.loong.module.order.util;

/**
 * Great-circle distance between two coordinates, in meters.
 */
public class GeoDistance {
    private static double EARTH_RADIUS = 6378.137;

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double radlat1 = rad(lat1);
        double radlat2 = rad(lat2);
        double a = radlat1 - radlat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine central angle in radians; multiplying by EARTH_RADIUS (kilometers) gives the
        // arc length.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radlat1) * Math.cos(radlat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to 0.1 m before scaling: 1.23456789 km becomes 1.2346 km, which becomes 1234.6 m.
        s = Math.round(s * 10000d) / 10000d;
        s = s * 1000;
        return s;
    }
}
