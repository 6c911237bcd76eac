/*
 * Implements PermissionHandler on AndPermission. createRequest only builds the runtime request,
 * and the caller attaches callbacks and starts it. hasPermission and checkPermission perform the
 * same check, for an Activity or for any Context.
 */
package com.ralrazo.permission;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

/**
 * 通用权限处理：createRequest 弹系统授权框，requestPermissions 用于已被拒绝过的权限，转到应用的权限设置页
 */
public class DefaultPermissionHandler implements PermissionHandler {

    @Override
    public PermissionRequest createRequest(Context context, String... permissions) {
        return AndPermission.with(context).runtime().permission(permissions);
    }

    @Override
    public boolean hasPermission(Activity activity, String... permissions) {
        return AndPermission.hasPermissions(activity, permissions);
    }

    @Override
    public boolean checkPermission(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * 打开权限设置页，不再返回请求对象，调用方按 null 处理
     */
    @Override
    public PermissionRequest requestPermissions(Context context, String... permissions) {
        // The settings page opens for the app as a whole, and nothing here reports back what the
        // user changed.
        AndPermission.with(context).runtime().setting().start();
        return null;
    }

    /**
     * 通用处理不持有任何状态
     */
    @Override
    public void release(Context context) {
    }
}
