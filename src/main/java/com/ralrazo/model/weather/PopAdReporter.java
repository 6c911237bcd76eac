/*
 * Reports what the user does within three seconds of an interstitial appearing, but only for ads
 * triggered from the resume path. markResumeTime is called when an ad is shown. reportAdDismissed
 * and reportAppLeft each submit their event only while the window is open, then clear the time, so
 * at most one of them fires per shown ad. All state is static.
 */
package com.ralrazo.model.weather;

import com.ralrazo.analytics.Analytics;
import com.jalveDex.CUIProxy;

public class PopAdReporter {
    public static long resumeTimeMillis = -1;
    /**
     * true  ==> ad is shown via tryShowOnResume() method
     * <p>
     * false ==> ad is shown via tryShowOnStart()
     */
    public static boolean onResumeTrigger = false;


    /**
     * With an ad shown at time t, a dismissal at t + 2500 ms falls inside the window, while one at
     * t + 3000 ms does not. The window is also closed for start-path ads and after the time has
     * been cleared.
     */
    public static boolean isReportWindowOpen() {
        if (!onResumeTrigger)
            return false;

        if (resumeTimeMillis <= 0)
            return false;

        return System.currentTimeMillis() - resumeTimeMillis < 3000;
    }

    public static void reportAdDismissed() {
        if (isReportWindowOpen()) {
            Analytics.submitEvent(CUIProxy.getContext(), 163205);
            clearResumeTime();
        }
    }

    public static void reportAppLeft() {
        if (isReportWindowOpen()) {
            Analytics.submitEvent(CUIProxy.getContext(), 163206);
            clearResumeTime();
        }
    }

    public static void clearResumeTime() {
        resumeTimeMillis = -1;
    }

    public static void markResumeTime() {
        resumeTimeMillis = System.currentTimeMillis();
    }
}
