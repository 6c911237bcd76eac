/*
 * Snapshots the current time in milliseconds, Constant.sessionId as uid, the network type code,
 * the app version name and the channel into a record that BDInstallAction sends in its Items
 * array.
 */
package com.nd.analytics.internal.entity;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.PhoneProperty;

public class Installation {
    public long installTime;
    public String uid;
    public int netMode;
    public String appVersion;
    public String channel;

    public static Installation create() {
        Installation c = new Installation();
        c.installTime = System.currentTimeMillis();
        c.uid = Constant.sessionId;
        c.netMode = PhoneProperty.getNetworkTypeCode();
        c.appVersion = PhoneProperty.getAppVersionName();
        c.channel = Constant.channel;

        return c;
    }
}
