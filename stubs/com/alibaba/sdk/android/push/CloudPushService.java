// Stand-in for the Aliyun push SDK: registers with a device id made and kept on this device; no messages are delivered.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class CloudPushService {
    private String deviceId;

    /**
     * This call always succeeds with the id stored on the device, whereas the real SDK registers
     * with its server and can report onFailed.
     */
    public void register(Context context, final CommonCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("cloud_push_local", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        final String response = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    public String getDeviceId() {
        return deviceId;
    }
}
