/*
 * Contract for device-specific permission strategies: check grants from an Activity or a Context,
 * build or issue AndPermission requests, plus a release hook taking a Context.
 */
package com.ralrazo.permission;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.runtime.PermissionRequest;

public interface PermissionHandler {
    PermissionRequest createRequest(Context context, String... permissions);

    boolean hasPermission(Activity activity, String... permissions);

    boolean checkPermission(Context context, String... permissions);

    PermissionRequest requestPermissions(Context context, String... permissions);

    void release(Context context);
}
