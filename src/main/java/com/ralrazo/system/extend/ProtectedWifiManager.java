/*
 * Context wrapper on the application context whose getSystemService removes one layer of wrapping
 * and asks the application's base context for the service.
 */
package com.ralrazo.system.extend;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * WifiManager 一律从 Application 取得，避免从页面 Context 取得时持有页面导致泄漏
 */
public class ProtectedWifiManager extends ContextWrapper {

    public ProtectedWifiManager(Context base) {
        super(base);
    }

    public static ProtectedWifiManager createProtectedWifiManager(Context context) {
        return new ProtectedWifiManager(context.getApplicationContext());
    }

    @Override
    public Object getSystemService(String name) {
        // 取 Application 的底层 Context，不再经过 Application 自己的服务保护
        Context app = getApplicationContext();
        // Every service name goes this way, not only wifi, and only one wrapper level is removed.
        if (app instanceof ContextWrapper) {
            app = ((ContextWrapper) app).getBaseContext();
        }
        return app.getSystemService(name);
    }
}
