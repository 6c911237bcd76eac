/*
 * Tracks when the whole app goes to the background and, on a return after more than five minutes,
 * asks PopAdProcessor for another interstitial. onActivityStopped records the time and arms
 * isFirstEntry only when no activity of the app is in the foreground. The next onActivityStarted
 * consumes that flag once. PopAdProcessor registers an instance of this class in its constructor.
 */
package com.ralrazo.model.weather;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.combase.SimpleActivityLifecycleCallbacks;

public class PopAdActivityLifeCallBack extends SimpleActivityLifecycleCallbacks {
    public boolean isFirstEntry;

    public PopAdActivityLifeCallBack() {
        this.stoppedAtMillis = -1;
        isFirstEntry = false;
    }

    public long stoppedAtMillis;

    /**
     * 如果离开app超过5分钟再回来，就允许弹一条插屏
     */
    public final boolean isStoppedTooLong() {
        // stoppedAtMillis stays -1 until the first background stop, so a fresh launch never
        // counts. 300000 ms is five minutes: a return after 301000 ms gives true, and one after
        // 200000 ms gives false.
        if (this.stoppedAtMillis > 0) {
            return System.currentTimeMillis() - stoppedAtMillis > 300000L;
        }
        return false;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        super.onActivityStarted(activity);
        // The flag is cleared before the welcome check. A return that starts on UIWelcome
        // therefore uses up this entry, and no ad is tried until the app leaves again.
        if (!isFirstEntry) {
            return;
        }
        isFirstEntry = false;
        if (activity instanceof UIWelcome) {
            //如果是welcome界面，不处理。
            return;
        }
        if (isStoppedTooLong()) {
            // The pending event id is submitted only once an ad becomes ready. resetShown lifts
            // the block that recordShow set, so this path can show again, still subject to the
            // loading flag and the daily quota.
            PopAdProcessor.getInstance().setPendingEventId(163200);
            PopAdProcessor.getInstance().resetShown();
            PopAdProcessor.getInstance().tryShowOnResume(ActivityUtils.getTopActivity());
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        super.onActivityStopped(activity);
        // Stops that happen while moving between the app's own activities change nothing. Only a
        // stop that leaves the app out of the foreground records the time and may report the
        // leave.
        if (!CalendarApp.getInstance().isAppForeground()) {
            isFirstEntry = true;
            stoppedAtMillis = System.currentTimeMillis();
            PopAdReporter.reportAppLeft();
        }
    }
}
