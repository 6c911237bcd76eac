/*
 * Wraps a Context so that selected system services and the package manager can be swapped for
 * guarded versions. Callers register telephony or Wi-Fi replacements with addProtectService, and
 * later getSystemService lookups return those replacements instead of the real service. The
 * guarded package manager is switched on and off with startProtectedPackageManager and
 * stopProtectedPackageManager.
 */
package com.ralrazo.system.extend;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class ProtectedContext extends ContextWrapper {

    /**
     * Maps a service name to its replacement; names absent from the map fall through to the base
     * context.
     */
    private final HashMap<String, Object> protectServiceMap = new HashMap<>();

    private final ProtectedPackageManager protectedPackageManager;

    /**
     * Off by default, so getPackageManager returns the real manager until
     * startProtectedPackageManager runs.
     */
    private boolean packageManagerProtecting = false;

    public ProtectedContext(Context base) {
        super(base);
        protectedPackageManager = new ProtectedPackageManager(base.getPackageManager());
    }

    private Object createProtectedService(Context context, String name) {
        if (TextUtils.equals(name, Context.TELEPHONY_SERVICE)) {
            return ProtectedTelephonyManager.createProtectedTelephonyManager(context);
        } else if (TextUtils.equals(name, Context.WIFI_SERVICE)) {
            return ProtectedWifiManager.createProtectedWifiManager(context);
        }
        return null;
    }

    /**
     * Must match the names that createProtectedService handles; for any other name,
     * addProtectService only logs and stores nothing.
     */
    public static boolean isProtectService(String name) {
        return TextUtils.equals(name, Context.TELEPHONY_SERVICE) || TextUtils.equals(name, Context.WIFI_SERVICE);
    }

    public void addProtectService(Context context, String name) {
        Object service = createProtectedService(context, name);
        if (service != null) {
            // A second add for the same name replaces the earlier replacement.
            protectServiceMap.put(name, service);
        } else {
            Log.e("xxx", "createProtectedService null: " + name);
        }
    }

    @Override
    public PackageManager getPackageManager() {
        if (packageManagerProtecting) {
            return protectedPackageManager;
        } else {
            return protectedPackageManager.getOrginPackageManager();
        }
    }

    @Override
    public Object getSystemService(String name) {
        Object service = protectServiceMap.get(name);
        if (service == null) {
            return super.getSystemService(name);
        } else {
            // A replacement that is itself a ContextWrapper is asked for the same name, so the
            // lookup goes through that wrapper's own getSystemService.
            if (service instanceof ContextWrapper) {
                return ((ContextWrapper) service).getSystemService(name);
            } else {
                return service;
            }
        }
    }

    public void removeProtectedService(String name) {
        // After removal, lookups for this name reach the base context again; removing a name that
        // was never added changes nothing.
        protectServiceMap.remove(name);
    }

    public void startProtectedPackageManager() {
        packageManagerProtecting = true;
    }

    public void stopProtectedPackageManager() {
        packageManagerProtecting = false;
    }
}
