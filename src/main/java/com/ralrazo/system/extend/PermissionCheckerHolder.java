/*
 * Shares one reassignable permission checker, which starts as the library's standard checker.
 */
package com.ralrazo.system.extend;

import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StandardChecker;

public class PermissionCheckerHolder {

    public static PermissionChecker checker = new StandardChecker();

}
