/*
 * Offers location helpers: the distance in meters between two longitude/latitude points, checks on
 * whether the GPS and network location providers are on, a location permission check, and a
 * plausibility test for coordinates. Each provider check asks the LocationManager system service
 * and reports false when that service is unavailable.
 */
package com.nd.calendar.util;

import android.content.Context;
import android.location.LocationManager;

import com.ralrazo.permission.PermissionHandlerHelper;

public class LocationUtil {
    /**
     * 用 haversine 公式计算球面两点间的距离。
     * 前者为经度，后者为纬度
     */
    public static double distance(double lng1, double lat1, double lng2,
                           double lat2) {
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double difference = radLat1 - radLat2;
        double mdifference = toRadians(lng1) - toRadians(lng2);
        // This is the haversine central angle in radians; multiplying it by the radius turns it
        // into meters.
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(difference / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(mdifference / 2), 2)));
        distance = distance * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
        // Rounds to four decimal places: 1234.56789 m becomes 1234.5679.
        return Math.round(distance * 10000) / 10000.0;// 返回米
    }

    /**
     * 判断设备gps及网络定位状态
     */
    public static boolean isLocationDisabled(Context context) {
        // Reports disabled only when both providers are off; either one alone counts as enabled.
        return !isGpsEnabled(context) && !isNetworkEnabled(context);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        return false;
    }

    public static boolean isNetworkEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        return false;
    }

    public static boolean hasLocationPermission(Context context){
        // Passes both the fine and the coarse location permission names to the helper.
        return PermissionHandlerHelper.checkPermissions(context,
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");

    }

    public static double toRadians(double degree) {
        return degree * Math.PI / 180.0d;
    }

    public static boolean isValidCoordinate(double lng, double lat){
        // A zero on either axis is rejected, and so is Double.MIN_VALUE, the smallest positive
        // double rather than the most negative one. For example, (0, 30) is rejected and (116.4,
        // 39.9) passes.
        if ( (Double.compare(lat, 0d) == 0) ||
                (Double.compare(lng, 0d) == 0) ||
                (Double.compare(lat, Double.MIN_VALUE) == 0) ||
                (Double.compare(lng, Double.MIN_VALUE) == 0)) {
            return false;
        }

        // The bounds are exclusive, so a longitude of exactly 180 or a latitude of exactly 90 is
        // rejected.
        if (!(lat > -90 && lat < 90 && lng > -180 && lng < 180)) {
            return false;
        }

        return true;
    }
}
