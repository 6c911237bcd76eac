/*
 * Static facade over a single ProtectedContext that decides which system services are shielded.
 * init must run before any other method, because each one dereferences protectedContext.
 * protectIfNeeded adds the telephony and wifi services based on permission and agreement state,
 * and the unprotect methods remove them by service name.
 */
package com.ralrazo.UI.other;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.MainThread;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.UI.WelcomeUtil;
import com.ralrazo.system.extend.ProtectedContext;
import com.yanzhenjie.permission.checker.StandardChecker;

public class PrivacyProtected {

    public static ProtectedContext protectedContext;

    public static void unprotectWifi() {
        unprotectService(Context.WIFI_SERVICE);
    }

    public static void init(Context context) {
        protectedContext = new ProtectedContext(context);
    }

    public static PackageManager getPackageManager() {
        return protectedContext.getPackageManager();
    }

    public static Object getSystemService(String serviceName) {
        return protectedContext.getSystemService(serviceName);
    }

    public static void unprotectPhone() {
        unprotectService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 未授权READ_PHONE_STATE时保护phone服务，并按需保护wifi服务
     * @param context context
     */
    public static void protectIfNeeded(Context context) {
        boolean hasPermission;
        // Below Android Q the permission is checked with StandardChecker; from Q on,
        // PermissionProcessor is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            StandardChecker checker = new StandardChecker();
            hasPermission = checker.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        } else {
             hasPermission= PermissionProcessor.hasPermissionsForContext(context, Manifest.permission.READ_PHONE_STATE);
        }
        if (!hasPermission) {
            protectService(context, Context.TELEPHONY_SERVICE);
        }
        // Wifi protection depends only on the agreement flag, not on the phone permission result
        // above.
        if (WelcomeUtil.isAgreementAccepted()) {
            protectService(context, Context.WIFI_SERVICE);
        }
    }

    /**
     * Marked main-thread, so adding and removing services is expected on the UI thread.
     */
    @MainThread
    public static void protectService(Context context, String serviceName) {
        protectedContext.addProtectService(context, serviceName);
    }

    @MainThread
    public static  void unprotectService(String serviceName) {
        protectedContext.removeProtectedService(serviceName);
    }
}
