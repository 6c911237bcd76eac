// Stand-in for the Ximalaya open SDK: device information the requests carry.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

public class DeviceInfoProviderDefault {
    private final Context context;

    public DeviceInfoProviderDefault(Context context) {
        this.context = context;
    }

    public String oaid() {
        return null;
    }
}
