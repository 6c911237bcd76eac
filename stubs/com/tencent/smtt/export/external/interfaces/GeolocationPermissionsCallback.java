// Stand-in for the Tencent X5 web view SDK (GeolocationPermissionsCallback), handed on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
