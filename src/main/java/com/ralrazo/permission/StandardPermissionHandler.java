/*
 * Singleton handler whose two permission checks both go through one StandardChecker; all other
 * behaviour comes from DefaultPermissionHandler.
 */
package com.ralrazo.permission;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.checker.StandardChecker;

public class StandardPermissionHandler extends DefaultPermissionHandler {
    private StandardPermissionHandler() {
    }

    public final StandardChecker checker = new StandardChecker();

    @Override
    public boolean hasPermission(Activity source, String... permissions) {
        return checker.hasPermission(source, permissions);
    }

    @Override
    public boolean checkPermission(Context source, String... permissions) {
        return checker.hasPermission(source, permissions);
    }

    /**
     * Holder idiom: the interface field is implicitly static final and built when SingleInstance
     * is first touched, so getInstance creates one instance lazily.
     */
    public interface SingleInstance {
        StandardPermissionHandler instance = new StandardPermissionHandler();
    }

    public static StandardPermissionHandler getInstance() {
        return SingleInstance.instance;
    }
}
