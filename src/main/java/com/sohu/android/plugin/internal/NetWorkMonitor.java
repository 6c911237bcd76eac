/*
 * Tracks the device's current network type and tells listeners when it changes. One instance per
 * process holds the application context and registers a connectivity broadcast receiver. Each
 * broadcast refreshes the stored type and, only if it differs from the previous one, calls every
 * listener with the new and old values. Listeners cannot be removed once added.
 */
package com.sohu.android.plugin.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.sohu.android.plugin.utils.NetWorkUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetWorkMonitor {
    private int netType;
    private Context context;
    private BroadcastReceiver receiver;
    private ConnectivityManager connectivityManager;

    public interface NetChangeListener {
        void onNetChanged(int curType, int lastType);
    }
    private static NetWorkMonitor instance;
    /**
     * A copy-on-write set ignores duplicate listeners and lets one be added while a broadcast is
     * iterating over them.
     */
    private Set<NetChangeListener> listeners = new CopyOnWriteArraySet<>();

    private static final String TAG = "b";

    /**
     * Double-checked locking; the application context is kept so the singleton does not hold on to
     * an activity.
     */
    public static NetWorkMonitor getInstance(Context context) {
        if (null == instance) {
            synchronized (NetWorkMonitor.class) {
                if (null == instance) {
                    instance = new NetWorkMonitor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private NetWorkMonitor(Context context) {
        this.context = context;
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The old type must be read before refreshNetType overwrites netType.
                int lastType = netType;
                refreshNetType();
                if (lastType != netType) {
                    for (NetChangeListener listener : listeners) {
                        listener.onNetChanged(netType, lastType);
                    }
                }
            }
        };

        // Seeds the type before the receiver is registered, so the first broadcast compares
        // against a real value.
        netType = NetWorkUtils.getNetWorkType(connectivityManager);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Passing the handler makes onReceive run on that handler's thread instead of the main
        // thread.
        context.registerReceiver(receiver, filter, null, PluginHandlerThread.defaultHandler());
    }

    public int refreshNetType() {
        int type = NetWorkUtils.getNetWorkType(connectivityManager);
        netType = type;
        return type;
    }

    public int getNetType() {
        return netType;
    }

    public void addListener(NetChangeListener listener) {
        this.listeners.add(listener);
    }

}
