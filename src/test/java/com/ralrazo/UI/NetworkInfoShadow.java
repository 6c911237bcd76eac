/*
 * Gives Robolectric's NetworkInfo a type name and extra info like those a device reports. The name
 * follows the network type, and the extra info is a quoted SSID for wifi or an APN name for every
 * other type.
 */
package com.ralrazo.UI;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's NetworkInfo.getTypeName and getExtraInfo: a device names every network ("WIFI",
 * "MOBILE") and gives its extra info (the wifi SSID, the mobile APN), while Robolectric's network
 * infos carry neither, so the app's network code (wifi / wap checks) meets null. Set for every test
 * in robolectric.properties.
 */
@Implements(NetworkInfo.class)
public class NetworkInfoShadow extends ShadowNetworkInfo {

    @Implementation
    protected String getTypeName() {
        // Types not listed here, including every mobile variant, are reported as "MOBILE".
        switch (getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_BLUETOOTH:
                return "BLUETOOTH";
            case ConnectivityManager.TYPE_VPN:
                return "VPN";
            default:
                return "MOBILE";
        }
    }

    @Implementation
    protected String getExtraInfo() {
        // Wifi reports its SSID in quotes, as a device does. Every other type reports the same APN
        // string.
        return getType() == ConnectivityManager.TYPE_WIFI ? "\"AndroidWifi\"" : "cmnet";
    }
}
