/*
 * Wraps activity starts so that common failures show a toast instead of throwing.
 * startIntentSafely delegates with request code -1, which means a plain startActivity; a result is
 * requested only for other codes when the context is an Activity. A missing activity or a
 * SecurityException shows activity_not_found, and a null intent shows dockbar_null_intent.
 */
package com.ralrazo.UI.Accessibility.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.blankj.utilcode.util.ProcessUtils;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;

public class SystemUtil {

    public static void showToastResource(Context context,int strId) {
        // Android resource ids are never 0, so 0 is treated as "no message".
        if(strId == 0){
            return ;
        }
        ToastUtil.makeText(context, context.getText(strId), Toast.LENGTH_SHORT).show();
    }

    public static String getProcessName(Context context) {
        // 获取进程名
        return ProcessUtils.getCurrentProcessName();
    }

    public static void startIntentSafely(Context context,Intent intent) {
        startIntentForResultSafely(context, intent, -1);
    }

    public static void startIntentForResultSafely(Context context,Intent intent , int requestCode) {

        if (intent != null) {

            // Create a new task, different from focused application
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The flag above is added to the caller's intent object itself; exceptions other than
            // the two caught below still reach the caller.
            try {
                if (requestCode != -1 && context instanceof Activity) {
                    ((Activity)context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                showToastResource(context,R.string.activity_not_found);
            } catch (SecurityException e) {
                showToastResource(context,R.string.activity_not_found);
            }
        } else {
            showToastResource(context,R.string.dockbar_null_intent);
        }
    }
}
