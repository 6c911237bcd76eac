package com.ralrazo.permission;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

/**
 * 华为权限处理
 * 增加一个状态：设置中已请求，也就是拒绝过
 */
public class HuaweiPermissionHandler extends DefaultPermissionHandler {

    /**
     * Uses the parent's request flow only when the user has already requested in settings or
     * AndPermission.hasAlwaysDeniedPermission returns true. Otherwise it only builds the request through createRequest.
     */
    @Override
    public PermissionRequest requestPermissions(Context context, String... permissions) {

        //判断是否在设置中手动启动过
        if (isRequestedInSetting(context) || AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
            return super.requestPermissions(context, permissions);
        } else {
            return createRequest(context, permissions);
        }
    }

    /**
     * Reads the flag from the multi-process preferences group "SETTING_NORMAL_GROUP". It is false
     * when never written.
     */
    public final boolean isRequestedInSetting(Context context) {
        return context.getApplicationContext().getSharedPreferences("SETTING_NORMAL_GROUP", Context.MODE_MULTI_PROCESS).getBoolean("PERMISSION_REQUEST_IN_SETTING", false);
    }
}
