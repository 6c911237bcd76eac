/*
 * Adds four device identifier fields to a request body, with FirstInstall sent as 1 or 0 depending
 * on PhoneProperty.consumePendingFlag.
 */
package com.nd.analytics.internal.protocol;

import com.nd.analytics.internal.PhoneProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class NdProtocolExtension {
    public static void putDeviceIds(JSONObject body) throws JSONException {
        body.put("OriIMEI", PhoneProperty.getDeviceId());
        body.put("AndroidId", PhoneProperty.getAndroidId());
        body.put("OAID", PhoneProperty.getOaid());
        body.put("FirstInstall", PhoneProperty.consumePendingFlag() ? 1 : 0);
    }
}
