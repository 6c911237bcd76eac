// Stand-in for the Baidu mobads content union: no content channel is served, so the channel URL comes back empty.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CpuInfoManager {
    public interface UrlListener {
        void onUrl(String url);
    }

    public static void getCpuInfoUrl(Context context, String appId, int channelId, final UrlListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUrl("");
            }
        });
    }
}
