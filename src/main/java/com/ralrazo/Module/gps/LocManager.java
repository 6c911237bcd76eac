/*
 * Finds the device position from cached platform data without asking for live updates. getLocation
 * first takes the network provider's last known fix. Only when that lookup returns nothing does it
 * try the base-station coordinates of a CDMA cell. Both candidates are checked with
 * LocationUtil.isValidCoordinate, and null is returned when neither is valid. Result carries the
 * coordinates here, and AddressFixer fills in its place fields later.
 */
package com.ralrazo.Module.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;

import com.nd.calendar.util.LocationUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LocManager{
    /**
     * A shallow clone is enough because every field is a primitive or a String, and LastLocation
     * relies on clone to keep separate copies.
     */
    public static class Result implements Cloneable{
        public double longitude;
        public double latitude;
        public String country;
        public String countryCode;
        public String province;
        public String city;
        public String district;
        public String poi;
        public String address;
        public int locationWhere = 0;


        @NonNull
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface LOCATION_WHERE{
    }

    /**
     * Both services are fetched once in the constructor. If either is null, later lookups throw,
     * and getLocation catches and ignores the exception.
     */
    public TelephonyManager telephonyManager = null;
    public LocationManager locationManager = null;
    public Context context;
    public LocManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public class WifiInfoManager {
        public class WifiInfo{
        }
    }

    public Result getLocation(){
        Result result = null;
        result = getLastKnownResult(LocationManager.NETWORK_PROVIDER); // 获取网络定位结果
        if (isValid(result)){
            return result;
        }
        // CDMA is tried only when the network lookup returned null; a network fix with invalid
        // coordinates goes straight to the final check and yields null.
        if (result == null) {
            try {
                Log.i("LocManager", "第三种 CDMA基站定位");
                CdmaCellLocation cellLocation = getCdmaCellLocation();
                if (cellLocation != null) {
                    result = new Result();
                    try {
                        // CDMA base-station coordinates are given in quarter-seconds of arc, so
                        // 3600 × 4 = 14400 units make one degree; for example, 576000 / 14400 =
                        // 40.0 degrees.
                        result.latitude = (double) cellLocation.getBaseStationLatitude() / 14400;
                        result.longitude = (double) cellLocation.getBaseStationLongitude() / 14400;
                    } catch (Exception e) {
                    }
                }
                if (isValid(result)) {
                    return result;
                }
            } catch (Exception e) {
            }
        }
        // Clears an invalid CDMA result, so callers get either null or valid coordinates.
        if(!isValid(result)){
            result = null;
        }
        return result;
    }

    public final CdmaCellLocation getCdmaCellLocation() {
        CdmaCellLocation cdmaCellLocation = null;
        // Only CDMA phones are queried; other phone types return null without calling
        // getCellLocation.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            try {
                // An exception here, such as a failed cast, is printed and null is returned.
                cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }return cdmaCellLocation;
    }

    public final Result getLastKnownResult(String provider){
        Result result = null;
        try {
            // Reads a cached fix only; no new request is made, so the result may be old or
            // missing.
            Location location = locationManager.getLastKnownLocation(provider);
            if(location != null) {
                result = new Result();
                result.latitude = location.getLatitude();
                result.longitude = location.getLongitude();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public final boolean isValid(Result result){
        return result != null && LocationUtil.isValidCoordinate(result.longitude, result.latitude);
    }

}
