/*
 * Fills missing place names in a location result by reverse geocoding its coordinates with the
 * platform Geocoder. fixAddress keeps any field that is already set and takes the geocoded value
 * only for fields that are null or empty.
 */
package com.ralrazo.Module.gps;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.ralrazo.UI.CalendarApp;

import java.util.List;

public class AddressFixer {

    //根据经纬度补全国家、地区、城市等信息
    public static void fixAddress(LocManager.Result result){
        if (result == null){
            return;
        }
        // One geocoder lookup per call; a null address, from a failed lookup or no match, leaves
        // the result unchanged.
        Address address = reverseGeocode(result.latitude, result.longitude);
        if (address != null) {
            result.country = firstNonEmpty(result.country, address.getCountryName());
            result.countryCode = firstNonEmpty(result.countryCode, address.getCountryCode());
            result.province = firstNonEmpty(result.province, address.getAdminArea());
            result.city = firstNonEmpty(result.city, address.getLocality());
            result.district = firstNonEmpty(result.district, address.getSubLocality());
            // poi falls back to the district filled in on the line above, not to a geocoder field,
            // so this must come after the district assignment.
            result.poi = firstNonEmpty(result.poi, result.district);
            result.address = firstNonEmpty(result.address, address.getFeatureName());
        }
    }

    public static Address reverseGeocode(double latitude, double longitude){
        try {
            List<Address> list = new Geocoder(CalendarApp.g).getFromLocation(latitude, longitude, 1);
            // Asks for at most one match and uses it; a null or empty list gives null, the same as
            // an exception.
            return list != null && !list.isEmpty() ? list.get(0) : null;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static String firstNonEmpty(String a, String b) {
        // For example, ("", "X") gives "X" and ("A", "X") gives "A"; when a is empty, b is
        // returned even if it is null.
        return TextUtils.isEmpty(a) ? b : a;
    }
}
