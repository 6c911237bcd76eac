/*
 * Static entry point that picks one PermissionHandler for the device on first use, caches it, and
 * forwards every call to it.
 */
package com.ralrazo.permission;

import android.app.Activity;
import android.content.Context;

import com.nd.calendar.common.TelephoneUtil;
import com.yanzhenjie.permission.runtime.PermissionRequest;

public class PermissionHandlerHelper {
    /**
     * Cached after the first getHandler call; assigning it directly overrides device detection.
     */
    public static PermissionHandler handler;
    /**
     * Read only while no handler is cached, so it must be set before the first getHandler call to
     * have an effect.
     */
    public static boolean useXiaomi = true;

    public static PermissionHandler getHandler() {
        if (handler != null) {
            return handler;
        }
        // Checked in order: Xiaomi when enabled, then Huawei, else the default handler; a device
        // matching both checks gets the Xiaomi handler.
        if (useXiaomi && TelephoneUtil.isXiaomi()) {
            handler = new XiaomiPermissionHandler();
        } else if (TelephoneUtil.isHuawei()) {
            handler = new HuaweiPermissionHandler();
        } else {
            handler = new DefaultPermissionHandler();
        }
        return handler;
    }

    public static boolean hasActivityPermission(Activity activity, String... permissions) {
        return getHandler().hasPermission(activity, permissions);
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        return getHandler().checkPermission(context, permissions);
    }

    public static void release(Context context) {
        getHandler().release(context);
    }

    public static PermissionRequest createRequest(Context context, String... permissions) {
        return getHandler().createRequest(context, permissions);
    }

    public static PermissionRequest requestPermissions(Context context, String... permissions) {
        return getHandler().requestPermissions(context, permissions);
    }
}
