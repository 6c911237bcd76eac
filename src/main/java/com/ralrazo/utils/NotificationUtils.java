/*
 * Reads the text color and text size that the system's default notification layout uses for the
 * title, body and time, so that custom RemoteViews notifications can match the current day or
 * night mode. refreshTextStyle builds a throwaway notification with the known texts "title" and
 * "content" and a preformatted time. It inflates that notification's content view, finds the
 * TextViews showing those texts, and stores their colors and sp sizes in static fields. It runs
 * again only when the night-mode bits change, and any failure falls back to resetColors. The
 * getters and set*TextStyle helpers refresh first and then apply the fields to a RemoteViews view;
 * the file also checks the notification permission, opens the system settings, and guards handler
 * dispatch against some notification crashes.
 */
package com.ralrazo.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.UI.CalendarApp;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.util.ComfunHelp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

public class NotificationUtils {

    /**
     * -1 means the value has not been read yet; resetColors puts black here instead.
     */
    public static int titleColor = -1;
    public static int contentColor = -1;
    /**
     * The sizes are in sp, converted from pixels by ComfunHelp.pxToSp; 0 means unknown, and
     * setTextSize skips any size that is not above 1.
     */
    public static float titleTextSize;
    public static float contentTextSize;
    public static float timeTextSize;
    /**
     * Holds only the UI_MODE_NIGHT_MASK bits of the last mode that was read, which are never
     * negative, so -1 guarantees that the first call refreshes.
     */
    public static volatile int uiMode = -1;//默认不可为0

    /**
     * 因为通知栏依赖于系统的UI模式，而应用内是固定的，因此需要刷新通知栏的颜色，字体大小等
     * 但是如果当UI模式(日/夜间)变化是，需要重新获取通知栏文字的颜色大小等
     *
     * @param context 上下文
     */
    public static void refreshTextStyle(Context context) {
        if (context == null) {
            return;
        }
        // Masking ignores the mode-type bits, so only a day/night switch triggers a refresh; for
        // example, 0x21 masks to 0x20.
        int currentUiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentUiMode == uiMode) {//模式没有变化，不做刷新
            return;
        }
        // Stored before the probe runs, so a probe that fails and falls back to resetColors is not
        // retried until the mode changes again.
        uiMode = currentUiMode;
        Context appContext = context.getApplicationContext();
        try {
            //创建一个空的通知，后面获取时间文字需要使用
            long currentTimeMillis = System.currentTimeMillis();
            // Formatted the same way the notification header shows its time, so this exact string
            // can be used at 105 to find the time TextView.
            String time = formatTime(currentTimeMillis, appContext);

            // Constructed only for its side effects; the instance is discarded.
            new NotificationHelper(appContext);
            Notification notification = new NotificationCompat.Builder(appContext, "tianqi").setContentTitle("title")
                    .setContentText("content")
                    .setShowWhen(true)
                    .setWhen(currentTimeMillis)
                    .build();


            // contentView can be null when the builder creates its views lazily; on API 24+
            // recoverBuilder rebuilds them, and below that the black defaults are used.
            RemoteViews contentView = notification.contentView;
            if (contentView == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//sdk >=24是可通过此方法获取contentView
                    contentView = Notification.Builder.recoverBuilder(appContext, notification).createContentView();
                } else {
                    resetColors();
                    return;
                }
            }
            // apply inflates the RemoteViews into a real view tree, with a throwaway LinearLayout
            // as parent so layout params resolve.
            View contentViewRoot = contentView.apply(appContext, new LinearLayout(appContext));
            if (contentViewRoot instanceof ViewGroup) {
                TextView title = findTextView((ViewGroup) contentViewRoot, "title");
                if (title != null) {
                    titleColor = title.getCurrentTextColor();
                    titleTextSize = ComfunHelp.pxToSp(context, title.getTextSize());

                    if (isColorSimilar(Color.BLACK, titleColor)) {
                        isXiaomiOrMeizu();
                    }
                }
                TextView content = findTextView((ViewGroup) contentViewRoot, "content");
                if (content != null) {
                    contentColor = content.getCurrentTextColor();
                    contentTextSize = ComfunHelp.pxToSp(context, content.getTextSize());
                    Log.e("xxx", "contentTextSize text size " + contentTextSize);
                }
                // If the platform renders the time differently from formatTime, no match is found
                // and timeTextSize keeps its previous value.
                TextView timeView = findTextView((ViewGroup) contentViewRoot, time);
                if (timeView != null) {
                    timeView.getCurrentTextColor();
                    timeTextSize = ComfunHelp.pxToSp(context, timeView.getTextSize());
                    Log.e("xxx", "timeTextSize text size " + timeTextSize);
                }
            }
        } catch (Throwable e) {
            // Any throwable from building, inflating or measuring leaves black colors and zero
            // sizes, while uiMode keeps the new mode.
            resetColors();
        }
    }

    /**
     * 递归查找显示指定文本的TextView
     *
     * @param viewGroup 父节点
     * @param text      查找的指定文本
     * @return 文本对应的TextView
     */
    public static TextView findTextView(ViewGroup viewGroup, String text) {
        if (viewGroup == null) {
            return null;
        }
        // Depth-first in child order, so the first matching TextView wins; TextUtils.equals
        // compares characters, so styled text still matches a plain String.
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof TextView) {//如果是TextView，查看文本是否相同
                TextView textView = (TextView) childAt;
                if (TextUtils.equals(textView.getText(), text)) {
                    return textView;
                }
            } else if (childAt instanceof ViewGroup) {//如果是ViewGroup递归查找子节点是否有子节点
                TextView view = findTextView((ViewGroup) childAt, text);
                if (view != null) {//找到说明子节点包含此文本，返回TextView，没找到说明子节点没有这个文本，继续查找其它节点
                    return view;
                }
            }

        }
        return null;
    }

    /**
     * @param context 上下文
     * @return 通知栏内文字的颜色
     */

    public static int getContentColor(Context context) {
        // Refreshing first keeps the initial -1 from being returned; if the probe fails, the
        // result is black.
        refreshTextStyle(context);
        return contentColor;
    }

    /**
     * 根据时间戳构造时间格式文本，此时间长度和通知栏时间长度一致
     *
     * @param currentTimeMillis 时间戳
     * @return 时间格式的文本
     */

    public static String formatTime(long currentTimeMillis, Context context) {
        // Seconds are zeroed and getTimeFormat follows the user's 12/24-hour setting; for example,
        // 14:05:37 becomes "14:05" or "2:05 PM". Date takes the year minus 1900 and a zero-based
        // month, which matches Time's fields.
        Time time = new Time();
        time.set(currentTimeMillis);
        time.second = 0;
        Date date = new Date(time.year - 1900, time.month, time.monthDay, time.hour, time.minute, 0);
        return DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * 请调用此方法，不要直接读titleColor，因为refreshTextStyle方法可能存在还没有获取或更新
     *
     * @param context 上下文
     * @return 通知内文字的颜色
     */
    public static int getTitleColor(Context context) {
        refreshTextStyle(context);
        return titleColor;
    }

    public static boolean isXiaomiOrMeizu() {
        // The manufacturer is lower-cased before it is compared, so the match against the two
        // fixed names ignores case.
        String manufacturer = TelephoneUtil.getManufacturer();
        String brand = manufacturer.toLowerCase();
        return !TextUtils.isEmpty(brand) && (brand.equals("xiaomi") || brand.equals("meizu"));
    }

    /**
     * 一些UI相差比较接近的色值，难以区分，计算两个颜色之间的距离，相似就认为是同一个颜色
     *
     * @param color1 颜色1
     * @param color2 颜色2
     * @return 两种颜色是否相同
     */
    public static boolean isColorSimilar(final int color1, final int color2) {
        // Alpha is forced to opaque so that only RGB counts.
        int color1Alpha = color1 | 0xff000000;
        int color2Alpha = color2 | 0xff000000;
        int diffRed = Color.red(color1Alpha) - Color.red(color2Alpha);
        int diffGreen = Color.green(color1Alpha) - Color.green(color2Alpha);
        int diffBlue = Color.blue(color1Alpha) - Color.blue(color2Alpha);
        // Euclidean RGB distance, whose maximum is about 441.7. Black against 0x666666 gives
        // sqrt(3·102²) ≈ 176.7, which counts as similar; against 0x757575 it gives ≈ 202.6, which
        // does not.
        double distance = Math.sqrt((diffRed * diffRed) + (diffGreen * diffGreen) + (diffBlue * diffBlue));
        return distance < 180.0;
    }

    /**
     * 清除已经缓存的颜色和字体大小
     */
    public static void resetColors() {
        // Zero sizes make setTextSize leave the layout's own sizes untouched.
        titleColor = Color.BLACK;
        contentColor = Color.BLACK;
        titleTextSize = 0;
        contentTextSize = 0;
        timeTextSize = 0;
    }

    public static void setContentTextColor(RemoteViews rv, int viewId, Context context) {
        rv.setTextColor(viewId, getContentColor(context));
    }

    public static void setContentTextStyle(RemoteViews rv, int viewId, Context context) {
        // The color call refreshes the style first, so the contentTextSize read next reflects the
        // current mode; swapping the two lines could apply a stale size.
        setContentTextColor(rv, viewId, context);
        setTextSize(rv, viewId, contentTextSize);
    }

    public static void setTitleTextStyle(RemoteViews rv, int viewId, Context context) {
        // The same order as setContentTextStyle: refresh through getTitleColor, then read
        // titleTextSize.
        rv.setTextColor(viewId, getTitleColor(context));
        setTextSize(rv, viewId, titleTextSize);
    }


    public static void setTextSize(RemoteViews rv, int viewId, float size) {
        // Sizes of 0 (unknown) and anything up to 1 are skipped; the unit matches the sp
        // conversion done in refreshTextStyle.
        if (size > 1) {
            try {
                rv.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @SuppressLint("NewApi")
    public static boolean areNotificationsEnabled2(Context context) {
        // API 24+ uses the public check; below 19 there is no AppOps, so the method reports
        // enabled; from 19 to 23 it reads the hidden OP_POST_NOTIFICATION constant and calls
        // checkOpNoThrow by reflection.
        if (com.nd.rj.common.util.ComfunHelp.isApiAtLeast24()) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        if (!com.nd.rj.common.util.ComfunHelp.isApiAtLeast19()) {
            return true;
        }

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = AppOpsManager.class;
        Method checkOpNoThrowMethod = null;
        try {
            checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // For a static field, Field.get ignores its argument; a result of 0 is
            // AppOpsManager.MODE_ALLOWED, and any reflection failure ends at return false.
            return (opPostNotificationValue.get(Integer.class) != null) &&
                    (int) checkOpNoThrowMethod.invoke(mAppOps, (int) (opPostNotificationValue.get(Integer.class)),
                            uid, pkg) == 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void showNotificationPermissionDialog(final Context context) {
        CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.inflateDefaultLayout();
        String appName = CalendarApp.getAppName(context);
        String message = "开启" + appName + "消息通知权限，每日轻松获得天气预报。点击确认前往系统设置，开启" + appName + "推送权限。";
        // The extra hint is added on API 26+ unless TelephoneUtil's device check excludes the
        // device.
        if (com.nd.rj.common.util.ComfunHelp.isApiAtLeast26() && !TelephoneUtil.isOppo()) {//8.0及以上系统增加提示
            message += "(需要同时开启‘通知栏天气’中的权限)";
        }
        dialog.setTitle("开启消息通知");
        dialog.setMessage(message);

        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Both branches open ACTION_APP_NOTIFICATION_SETTINGS; on API 26+ the package goes
                // in EXTRA_APP_PACKAGE, and below that in the "app_package" and "app_uid" extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                } else {
                    // below android 8.0
                    intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                }
                // to see if android has resolve this intent
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent);
                }
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show3();
    }

    /**
     * Wraps a Handler's dispatch. The caller must set callback, or else handler, before use; the
     * wrapped callback's return value is passed through, and otherwise true is returned.
     */
    public static final class CrashGuardHandlerCallback implements Handler.Callback {
        public Handler.Callback callback;
        public Handler handler;


        public final void reportException(RuntimeException exception) {
            CrabSDK.uploadException(exception);
        }

        @Override
        public boolean handleMessage(@NonNull Message message) {
            try {
                if (this.callback != null) {
                    return this.callback.handleMessage(message);
                } else {
                    // Handler.handleMessage returns void, so the message counts as handled.
                    this.handler.handleMessage(message);
                    return true;
                }
            } catch (RuntimeException e) {
                String s = e.getLocalizedMessage();
                // Anything other than a RemoteServiceException with a non-empty message is
                // rethrown; startsWith also matches nested classes whose names begin with that
                // prefix.
                if (TextUtils.isEmpty(s) || !e.getClass().getName().startsWith("android.app.RemoteServiceException"))
                    throw e;

                // A foreground-service timeout is swallowed unless its message names a
                // ServiceRecord without "TimeService". For example,
                // "...ServiceRecord{...TimeService}" is reported, while
                // "...ServiceRecord{...OtherService}" is rethrown.
                if (s.contains("Context.startForegroundService() did not then call Service.startForeground()")) {
                    if (s.contains("ServiceRecord") && !s.contains("TimeService"))
                        throw e;

                } else {
                    if (!s.contains("Bad notification")) {
                        throw e;
                    }
                }
                // Swallowed exceptions are uploaded through CrabSDK and the message counts as
                // handled.
                reportException(e);
                return true;
            }
        }
    }
}
