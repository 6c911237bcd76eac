/*
 * ContextWrapper that can return a ProtectedTelephonyManager instead of the real telephony
 * service. getSystemService hands out the protected manager in two cases: inside a 72-hour window
 * after lastPermissionCheckTime, or when READ_PHONE_STATE is missing and the calling frame matches
 * a protected method key or package prefix. The caller is found by walking a fresh stack trace and
 * skipping every getSystemService frame. All other services pass through to the wrapped context.
 */
package com.ralrazo.UI.other;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.system.extend.ProtectedTelephonyManager;

import java.util.List;
import java.util.Set;

/**
 * 未授权READ_PHONE_STATE权限时，对限定的类和包名前缀返回受保护的TelephonyManager
 */
public class ProtectReadPhonePermissionContext extends ContextWrapper {

    public ProtectedTelephonyManager protectedTelephonyManager;
    public List<String> protectedPackagePrefixes;
    public static long lastPermissionCheckTime;
    public Set<String> protectedMethods;

    public static boolean hasPhonePermission(Context context) {
        return PermissionProcessor.hasPermissionsForContext(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 72 * 60 * 60 * 1000 = 259,200,000 ms, so this is true for 72 hours after
     * lastPermissionCheckTime.
     */
    public static boolean isRecentlyChecked() {
        return (System.currentTimeMillis() - lastPermissionCheckTime) < 72 * 60 * 60 * 1000;
    }

    /**
     * Every frame named getSystemService is skipped, so the wrapper's own override and any chained
     * wrappers are passed over. The first other frame is taken as the caller. Returns null for a
     * null or empty trace, or when all frames are getSystemService.
     */
    public final StackTraceElement findCallerElement(StackTraceElement[] traceElements) {
        if (traceElements == null || traceElements.length == 0) {
            return null;
        }
        for (StackTraceElement element : traceElements) {
            String methodName = element.getMethodName();
            if (TextUtils.equals(methodName, "getSystemService")) {
                continue;
            }
            return element;
        }
        return null;
    }

    /**
     * Plain prefix match on the full class name, so the prefix "a.b" also matches class "a.bc.X".
     * Requires protectedPackagePrefixes to be non-null.
     */
    public final boolean isInProtectedPackage(StackTraceElement element) {
        String methodInClass = element.getClassName();
        for (String protectedPackage : protectedPackagePrefixes) {
            if (methodInClass.startsWith(protectedPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keys in protectedMethods must be built the same way as buildMethodKey, for example
     * "a.B$$run".
     */
    public final boolean isProtectedMethod(StackTraceElement element) {
        String key = buildMethodKey(element.getClassName(),element.getMethodName());
        return protectedMethods.contains(key);
    }

    public final boolean isCallerProtected(StackTraceElement[] traceElements) {
        StackTraceElement element = findCallerElement(traceElements);
        return element != null
                && (isProtectedMethod(element) || isInProtectedPackage(element));
    }

    /**
     * Null parts become empty strings, so (null, "run") gives "$$run" instead of throwing.
     */
    public final String buildMethodKey(String className, String methodName) {
        if (className == null) {
            className = "";
        }
        if (methodName == null) {
            methodName = "";
        }
        return className + "$$" + methodName;
    }

    @Override
    public Object getSystemService(String name) {
        if (TextUtils.equals(name, Context.TELEPHONY_SERVICE)) {
            // Inside the recent-check window, every caller gets the protected manager without any
            // permission or stack check.
            if (isRecentlyChecked()) {
                return protectedTelephonyManager;
            }
            if (!hasPhonePermission(this)) {
                // A new Exception gives the current call stack without throwing it; this walk only
                // happens when the permission is missing.
                StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
                if (isCallerProtected(stackTraceElements)) {
                    return protectedTelephonyManager;
                }
            }
        }
        return super.getSystemService(name);
    }

    protected ProtectReadPhonePermissionContext() {
        super(null);
    }
}
