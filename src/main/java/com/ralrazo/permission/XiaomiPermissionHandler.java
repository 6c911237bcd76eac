/*
 * Xiaomi handler that checks grants with AndPermission's StrictChecker for both Activity and
 * Context sources, and builds no request objects.
 */
package com.ralrazo.permission;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.checker.StrictChecker;
import com.yanzhenjie.permission.runtime.PermissionRequest;

/**
 * 小米权限处理
 */
public class XiaomiPermissionHandler extends DefaultPermissionHandler {
    public StrictChecker checker = new StrictChecker();

    @Override
    public boolean hasPermission(Activity source, String... permissions) {
        return checker.hasPermission(source, permissions);
    }

    @Override
    public boolean checkPermission(Context source, String... permissions) {
        return checker.hasPermission(source, permissions);
    }

    @Override
    public PermissionRequest createRequest(Context context, String... permissions) {
        // Callers that reach this through PermissionHandlerHelper.createRequest on Xiaomi devices
        // receive null and must handle it.
        return null;
    }
}
