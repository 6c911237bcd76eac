/*
 * Routes the user back to the launch screen. Once ensureInstance arms the static instance, the
 * next matching activity that is not UIWelcome starts the launch intent in a cleared task and
 * finishes itself. Reaching UIWelcome clears the instance, which disarms the guard. When instance
 * is null, redirectIfNeeded does nothing.
 */
package com.ralrazo.UI.other;

import android.app.Activity;
import android.content.Intent;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.jalveDex.base.UIFontScaleBaseActivity;

public class WelcomeActivityGuard {

    public static WelcomeActivityGuard instance;
    public boolean hasRedirected = false;

    public static void clearInstance() {
        instance = null;
    }

    /**
     * The regex matches any class name containing ".dalneno." or starting with "com.ralrazo.".
     */
    public static boolean isGuardedActivity(Activity activity) {
        // String.matches must match the whole class name, which is why both alternatives are
        // wrapped in .* or anchored.
        return activity instanceof UIBaseAty || activity instanceof BaseActivity
                || activity instanceof UIFontScaleBaseActivity
                || activity.getClass().getName().matches("(.*\\.felink\\..*)|(^com\\.calendar\\..*)");
    }

    public static void redirectIfNeeded(Activity activity) {
        if (instance != null && isGuardedActivity(activity)) {
            if (!(activity instanceof UIWelcome)) {
                instance.redirectToWelcome(activity);
                // finish runs on every guarded non-welcome activity, even when redirectToWelcome
                // skipped the launch because hasRedirected was already set.
                activity.finish();
            } else {
                clearInstance();
            }
        }
    }

    public static void ensureInstance() {
        if (instance != null) {
            return;
        }
        instance = new WelcomeActivityGuard();
    }

    public final void redirectToWelcome(Activity activity) {
        if (hasRedirected) {
            return;
        }
        Intent intent = CalendarApp.getLaunchIntent(activity);
        // CLEAR_TASK together with NEW_TASK clears the existing task, so the launch screen starts
        // in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        hasRedirected = true;
    }
}
