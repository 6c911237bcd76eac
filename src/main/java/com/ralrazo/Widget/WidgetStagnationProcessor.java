/*
 * Detects when widget updates stopped between heartbeats on a set of devices. While that stop is
 * recent, it prompts the user at most once with a dialog activity and at most twice with a
 * notification. Heartbeats and onWidgetUpdated keep a last-update time in ConfigHelper; a gap over
 * four minutes after a session that did not end through markNormalEnd sets stopTime. isStagnating
 * treats a stopTime under two days old as active. One second after loadSettings the handler tries
 * the notice, which always clears stopTime; showDialogIfNeeded cancels that pending message once
 * it passes its checks, and clears stopTime itself.
 */
package com.ralrazo.Widget;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jzvd.R;

import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.Accessibility.activity.PushDialogActivity;
import com.ralrazo.UI.provider.PreferencesStorageModule;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.rj.common.util.ComfunHelp;

import java.util.UUID;

/**
 * Several instances may exist, but preferences and needsInit are static, so the latest
 * constructor's storage module and one init flag serve them all.
 */
public class WidgetStagnationProcessor {
    /**
     * Two days in ms: 24*60*60*1000*2 = 172,800,000, which still fits in int arithmetic before
     * widening to long.
     */
    private static final long SHOW_DIALOG_INTERVAL = 24 * 60 * 60 * 1000 * 2;
    /**
     * The same two-day span, used as the minimum gap between notices and between a notice and the
     * dialog.
     */
    private static final long SHOW_NOTICE_INTERVAL = 24 * 60 * 60 * 1000 * 2;
    /**
     * Four minutes (240,000 ms); a longer gap between heartbeats counts as a possible stop.
     */
    private static final long HEARTBEAT_LIMIT = 1000 * 60 * 4;
    private static final String PRE_NAME = "WidgetStagnation";

    public Context context;
    /**
     * Set by initLastUpdateTime when it first writes the timestamp; the next recordHeartbeat
     * clears it and reloads settings once.
     */
    public static boolean needsInit;
    public static PreferencesStorageModule preferences;
    public ConfigHelper config;
    public NotificationHelper notificationHelper;

    /**
     * Mirrors SETTING_KEY_WIDGETLASTUPDATETIME; 0 until loaded.
     */
    public long lastUpdateTime = 0;
    /**
     * 0 means no detected stop, and isStagnating is then false since now minus 0 far exceeds two
     * days.
     */
    public long stopTime = 0;
    /**
     * Whether the last session ended via markNormalEnd; recordHeartbeat sets it false after each
     * long gap so the next unpaused gap counts as a stop.
     */
    public boolean normalEnd = true;


    /**
     * Bound to the constructing thread's Looper; every message it handles, whatever its what
     * value, runs showStagnationNotice after normal dispatch.
     */
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                // RuntimeExceptions from the notice are caught so they do not escape the handler's
                // thread.
                showStagnationNotice();
            } catch (RuntimeException e) {
                e.printStackTrace();
                String msgs = e.getMessage() + " crash in showStagnationNotice";
            }
        }
    };

    public final NotificationHelper getNotificationHelper(Context context) {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(context);
        }
        return notificationHelper;
    }

    public WidgetStagnationProcessor(Context context) {
        this.context = context;
        config = ConfigHelper.getInstance(context);
        try {
            // If this fails, the static preferences keeps its previous value, possibly null, and
            // later reads inside try blocks fall into their catch branches.
            preferences = new PreferencesStorageModule(context, PRE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loading also records a heartbeat and schedules the first notice attempt.
        loadSettings();
    }

    public static void initLastUpdateTime(Context context) {

        ConfigHelper configHelper = ConfigHelper.getInstance(context);
        // 0 means the timestamp has never been stored; only then is it seeded with now, the
        // session marked as not ended normally, and needsInit raised.
        long lastUpdateTime = configHelper.getLong("SETTING_KEY_WIDGETLASTUPDATETIME", 0);
        if (lastUpdateTime == 0) {
            configHelper.putLong("SETTING_KEY_WIDGETLASTUPDATETIME", System.currentTimeMillis());
            configHelper.putBoolean("SETTING_KEY_LASTTIMEISNORMALEND", false);
            configHelper.commitEdits();
            needsInit = true;
        }
    }

    public final void loadSettings() {
        lastUpdateTime = config.getLong("SETTING_KEY_WIDGETLASTUPDATETIME", 0);
        stopTime = config.getLong("SETTING_KEY_FINDWIDGETSTOPTIME", 0);
        normalEnd = config.getBoolean("SETTING_KEY_LASTTIMEISNORMALEND", true);
        recordHeartbeat();
        // Message 0 after one second triggers showStagnationNotice through the handler;
        // showDialogIfNeeded removes it if it gets there first.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public final boolean isVendorDevice() {
        // Needs one of ten lowercased manufacturer names and also either server flag in the
        // widgeFileName prefs to be nonzero; otherwise tracking is off.
        String manufacturer = TelephoneUtil.getManufacturer().toLowerCase();
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.equals("vivo") ||
                    manufacturer.equals("huawei") ||
                    manufacturer.equals("xiaomi") ||
                    manufacturer.equals("oppo") ||
                    manufacturer.equals("yulong") ||
                    manufacturer.equals("coolpad") ||
                    manufacturer.equals("letv") ||
                    manufacturer.equals("lenovo")
                    || manufacturer.equals("gionee")
                    || manufacturer.equals("meizu")

                    ) {
                SharedPreferences prefs = WidgetUtils.getPrefs(context, "widgeFileName");

                int W_Two = prefs.getInt("widgeTwoServer", 0);
                int W_One = prefs.getInt("widgeOneServer", 0);
                if (W_Two != 0 || W_One != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean shouldShowNotice() {
        // ComfunHelp.isBelowApi17 returning true also blocks the notice.
        if (!isStagnating() || ComfunHelp.isBelowApi17()) {
            return false;
        }

        try {
            int shownCount = preferences.getInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", 0);
            // showStagnationNotice adds 1 per notice, so counts 0 and 1 pass and a third notice
            // never shows.
            if (shownCount > 1) {
                return false;
            }
            long lastTime = preferences.getLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", 0);
            // A stored time of 0 or less means no notice yet, so show at once.
            if (lastTime <= 0) {
                return true;
            }
            long now = System.currentTimeMillis();

            // Math.abs counts a clock moved backwards as elapsed time too; e.g. 3 days since the
            // last notice passes, 1 day does not.
            return Math.abs(lastTime - now) >= SHOW_NOTICE_INTERVAL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Storage errors end up here and suppress the notice.
        return false;
    }

    public boolean isStagnating() {
        // Active while stopTime is within two days of now in either direction.
        return Math.abs(System.currentTimeMillis() - stopTime) < SHOW_DIALOG_INTERVAL;
    }

    public void onForeground() {
        recordHeartbeat();
        // The heartbeat runs first so a stop found right now can lead straight to the dialog.
        if (isStagnating()) {
            showDialogIfNeeded();
        }
    }

    public void onPause() {
        markNormalEnd();
    }

    public void onWidgetUpdated() {
        // A real widget update ends any stagnation and resets the heartbeat baseline.
        clearStopTime();
        lastUpdateTime = System.currentTimeMillis();
        config.putLong("SETTING_KEY_WIDGETLASTUPDATETIME", lastUpdateTime);
        config.commitEdits();
    }

    public final void markNormalEnd() {
        if (isVendorDevice()) {
            // Only counts as a normal end if the last heartbeat or update was within 5 minutes
            // (300,000 ms).
            if (Math.abs(lastUpdateTime - System.currentTimeMillis()) < 1000 * 60 * 5) {
                normalEnd = true;
                config.putBoolean("SETTING_KEY_LASTTIMEISNORMALEND", normalEnd);
                config.commitEdits();
            }
        }
    }

    public synchronized void recordHeartbeat() {
        if (needsInit) {
            // Cleared before loadSettings because that method calls back into recordHeartbeat,
            // which would otherwise loop.
            needsInit = false;
            loadSettings();
        }
        if (isVendorDevice()) {
            long now = System.currentTimeMillis();

            // Example: last update at 10:00 and now 10:06 is over four minutes apart; if normalEnd
            // was false, 10:06 becomes stopTime.
            if (Math.abs(now - lastUpdateTime) > HEARTBEAT_LIMIT) {
                if (!normalEnd) {
                    stopTime = now;
                    config.putLong("SETTING_KEY_FINDWIDGETSTOPTIME", now);

                    Analytics.submitEvent(context, 370011, TelephoneUtil.getModel());
                }
                // Reset after each long gap, so only a markNormalEnd before the next long gap
                // keeps that gap from counting as a stop.
                normalEnd = false;
                config.putBoolean("SETTING_KEY_LASTTIMEISNORMALEND", normalEnd);
            }
            // Every vendor-device heartbeat moves the baseline, so the gap is measured from
            // heartbeat to heartbeat.
            lastUpdateTime = now;
            config.putLong("SETTING_KEY_WIDGETLASTUPDATETIME", now);
            config.commitEdits();
        }
    }

    public final void clearStopTime() {
        stopTime = 0;
        config.putLong("SETTING_KEY_FINDWIDGETSTOPTIME", 0);
        config.commitEdits();
    }

    public void showDialogIfNeeded() {
        if (isStagnating()) {
            // This count lives in ConfigHelper and only grows, so after one pass past the checks
            // the method always returns early.
            int showCount = config.getInt("SETTING_KEY_WIDGET_STAGNATION_SHOW_DIALOG_COUNT", 0);

            Log.e("TAG", "showCount" + showCount);
            if (preferences == null || showCount > 0) {
                return;
            }
            if (preferences != null) {
                try {
                    long lastTime = preferences.getLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", 0);
                    long now = System.currentTimeMillis();
                    // A notice within the last two days blocks the dialog.
                    if (lastTime > 0 && Math.abs((lastTime - now)) < SHOW_NOTICE_INTERVAL) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A storage failure drops the current stop so it is not retried.
                    clearStopTime();
                    return;
                }

            }
            // Cancels the pending notice message so the notice and dialog do not both fire.
            handler.removeMessages(0);
            // Counted before the first_to_push check, so the one chance is used even when no
            // dialog is started.
            config.putInt("SETTING_KEY_WIDGET_STAGNATION_SHOW_DIALOG_COUNT", showCount + 1);
            config.commitEdits();

            // Only with this flag set is the dialog scheduled, 500 ms later on the current
            // thread's Looper.
            if (config.getBoolean("first_to_push", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int shownCount = preferences.getInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", 0);
                            // clear wipes the store, so the notice count is read first and written
                            // back; the dialog time is saved as a notice time so the two-day
                            // notice gap starts now.
                            preferences.clear();
                            preferences.putInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", shownCount);
                            preferences.putLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", System.currentTimeMillis());


                        } catch (Exception e) {
                            e.printStackTrace();
                            resetStopTime(WidgetStagnationProcessor.this);
                            return;
                        }
                        Intent intent = new Intent(getContext(WidgetStagnationProcessor.this), PushDialogActivity.class);
                        // NEW_TASK is needed to start an activity when the stored context is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext(WidgetStagnationProcessor.this).startActivity(intent);
                        Analytics.submitEvent(getContext(WidgetStagnationProcessor.this), 370014);
                    }
                }, 500);
            }
            // Runs right away, not after the delay, so isStagnating is already false before the
            // dialog opens.
            clearStopTime();
        }
    }

    public void showStagnationNotice() {
        if (shouldShowNotice()) {

            String url = config.getString("widget_open_assist", "");

            if (!TextUtils.isEmpty(url)) {

                Intent intent = JumpUrlControl.createIntentFromUrl(context, url);

                intent.putExtra("WIDGET_STAGNATION_SHOW_GUIDE_EVENT", true);
                // A random request code gives each notification its own PendingIntent instead of
                // updating an earlier one with the same intent.
                PendingIntent hPendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                CharSequence text = context.getText(R.string.app_name);

                final Notification notification =
                        getNotificationHelper(context).buildDefaultNotification(text)
                                .setContentTitle(text)
                                .setContentText(context.getText(com.ralrazo.UI.R.string.widget_stagnation_notice))
                                .setContentIntent(hPendingIntent)
                                .build();
                // Tapping removes the notification; id 1 replaces any earlier notice still shown.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                getNotificationHelper(context).showNotification(1, notification);
                Analytics.submitEvent(context, 370012);
                try {
                    int shownCount = preferences.getInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", 0);
                    // The same clear-then-rewrite as the dialog path, but here the count goes up
                    // by one.
                    preferences.clear();
                    preferences.putInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", shownCount + 1);
                    preferences.putLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", System.currentTimeMillis());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whether or not a notice went out, so one detected stop gets a single notice
        // attempt.
        clearStopTime();
    }

    /**
     * These static helpers let the anonymous Runnable reach this instance's context and stop-time
     * reset.
     */
    public static void resetStopTime(WidgetStagnationProcessor widgetStagnationProcessor) {
        widgetStagnationProcessor.clearStopTime();
    }

    public static Context getContext(WidgetStagnationProcessor widgetStagnationProcessor) {
        return widgetStagnationProcessor.context;
    }
}
