/*
 * Builds and posts the ongoing weather notification. A WeatherNotifyDataHelper snapshot of the
 * current weather becomes RemoteViews: one legacy layout below API 24, or a small collapsed layout
 * plus a big expanded layout from API 24. These views are stored in the shared notification field.
 * The singleton keeps state across refreshes: the lazily built Notification, the visibility flags,
 * the two font scales and the warning and AQI badge bitmaps, which are reused or recycled on each
 * pass. refreshNotify posts or cancels the notification according to the user setting, and
 * startForegroundNotification hands it to a Service as its foreground notification. On the API 24+
 * path prepareBitmaps must run before the views are built, because they read the scales, flags and
 * bitmaps it sets.
 */
package com.ralrazo.Widget.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.crabsdk.CrabSDK;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.utils.NotificationUtils;
import com.ralrazo.utils.TextHelper;
import com.ralrazo.utils.image.palette.ColorUtils;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.ThreadUtil;
import com.nd.rj.common.util.ComfunHelp;

public class CalendarWeatherNotifyView {

    /**
     * Created lazily by getInstance, whose synchronized check keeps two threads from each creating
     * an instance.
     */
    public static CalendarWeatherNotifyView instance = null;

    /**
     * Built once by ensureNotification and then changed in place on every update, so each refresh
     * reposts the same object.
     */
    public Notification notification = null;
    public NotificationHelper notificationHelper;
    /**
     * Optional collapsed-layout items keyed by view id, rebuilt on each API 24+ update by
     * updateVisibilityFlags.
     */
    public SparseBooleanArray visibilityFlags;
    public TextPaint textPaint;
    /**
     * Font multipliers that stay 1.0 unless the measured content is wider than the screen;
     * computeBigScale and computeSmallScale set them.
     */
    public float bigScale = 1.0f;
    public float smallScale = 1.0f;
    public static final boolean isApi24Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    /**
     * Rounded badge backgrounds kept between refreshes so drawRoundedBitmap can reuse them. They
     * are recycled and set to null when their badge has no text.
     */
    public Bitmap warningBackground, aqiBackground;

    public synchronized static CalendarWeatherNotifyView getInstance() {
        if (instance == null) {
            instance = new CalendarWeatherNotifyView();
        }
        return instance;
    }

    /**
     * Reads the "calendarSet" preferences and treats a missing value as enabled.
     */
    public static boolean isWeatherNotifyEnabled(Context context) {
        return WidgetUtils.getPrefs(context, "calendarSet").getBoolean("show_notity_weather", true);
    }

    /**
     * Reads the setting through ConfigHelper rather than the preferences used by
     * isWeatherNotifyEnabled. With a null service it skips the lookup and asks for the weather
     * notification.
     */
    public void startWeatherForeground(Service timeService) {
        if (timeService != null) {
            startForegroundNotification(timeService,
                    ConfigHelper.getInstance(timeService.getApplication()).getBoolean("show_notity_weather", true));
        } else {
            startForegroundNotification(timeService, true);
        }
    }

    /**
     * With the setting on, the weather notification is rebuilt and used under the app_name string
     * id, the same id refreshNotify posts with, so later refreshes replace it. With it off, a
     * foreground service still needs some notification, so a secret-visibility placeholder on
     * channel "tianqi" is used under id 1. Tapping the placeholder opens the app with action
     * show_first_city#11.
     */
    public void startForegroundNotification(Service timeService, boolean showWeatherNotify) {
        Log.d("TimeService", "startForeground:" + showWeatherNotify);

        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(timeService);
        }
        Notification notify = null;
        int weatherId = cn.jzvd.R.string.app_name;

        if (showWeatherNotify) {
            updateNotificationContent(timeService);
            notify = this.notification;
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(timeService, "tianqi");
            builder.setVisibility(Notification.VISIBILITY_SECRET);
            builder.setContentIntent(buildPendingIntent(timeService, "show_first_city", 11));
            notify = builder.build();
            weatherId = 1;
        }
        timeService.startForeground(weatherId, notify);
    }

    /**
     * Fills the expanded layout: the icon and texts always, and the warning and AQI badges only
     * when their text is non-empty; otherwise the whole badge root is set to GONE. The badge
     * bitmaps must already have been drawn by prepareBitmaps.
     */
    public final void bindWeatherViews(RemoteViews remoteViews, WeatherNotifyDataHelper helper) {
        remoteViews.setImageViewResource(cn.jzvd.R.id.iv_icon, helper.getIconRes());
        remoteViews.setTextViewText(R.id.tv_day_weather, helper.getWeatherText());
        remoteViews.setTextViewText(R.id.tv_city_name, helper.getCityName());
        remoteViews.setTextViewText(R.id.tv_temperature_range, helper.getTemperatureRange());
        remoteViews.setTextViewText(R.id.tv_temperature, helper.getTemperature());
        if (!TextUtils.isEmpty(helper.getWarningType())) {
            remoteViews.setViewVisibility(R.id.rl_warning_root, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tv_warning, helper.getWarningType());
            remoteViews.setBitmap(R.id.iv_warning_bg, "setImageBitmap", warningBackground);
        } else {
            remoteViews.setViewVisibility(R.id.rl_warning_root, View.GONE);
        }
        if (!TextUtils.isEmpty(helper.getAqiText())) {
            remoteViews.setViewVisibility(R.id.rl_aqi_root, View.VISIBLE);
            remoteViews.setBitmap(R.id.iv_aqi_bg, "setImageBitmap", aqiBackground);
            remoteViews.setTextViewText(R.id.tv_aqi, helper.getAqiText());
        } else {
            remoteViews.setViewVisibility(R.id.rl_aqi_root, View.GONE);
        }
    }


    /**
     * Moves the refresh onto a pool thread; the work itself is serialized by refreshNotify's own
     * lock, not by this method's.
     */
    public synchronized void refreshAsync(final Context context) {
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                refreshNotifyFromView(CalendarWeatherNotifyView.this, context);
            }
        });
    }

    /**
     * Each id mapped to true is shown and filled through updateVisibleView, and each id mapped to
     * false is hidden. Ids absent from the array keep whatever visibility the layout declares.
     */
    public final void updateVisibilities(RemoteViews remoteViews, WeatherNotifyDataHelper helper) {
        for (int i = 0; i < visibilityFlags.size(); i++) {
            int id = visibilityFlags.keyAt(i);
            boolean visibility = visibilityFlags.get(id);
            if (visibility) {
                remoteViews.setViewVisibility(id, View.VISIBLE);
                updateVisibleView(remoteViews, helper, id);
            } else {
                remoteViews.setViewVisibility(id, View.GONE);
            }
        }
    }

    /**
     * The collapsed layout gets the comma-cut weather text and then only the optional items chosen
     * by updateVisibilityFlags.
     */
    public final void bindCompactViews(RemoteViews remoteViews, WeatherNotifyDataHelper dataHelper) {
        remoteViews.setTextViewText(R.id.tv_day_weather, dataHelper.getShortWeather());
        remoteViews.setTextViewText(R.id.tv_temperature, dataHelper.getTemperature());
        remoteViews.setImageViewResource(cn.jzvd.R.id.iv_icon, dataHelper.getIconRes());
        updateVisibilities(remoteViews, dataHelper);
    }

    /**
     * Only the three optional ids get content; any other id passed here has its visibility set by
     * the caller and nothing else.
     */
    public final void updateVisibleView(RemoteViews remoteViews, WeatherNotifyDataHelper dataHelper, int id) {
        if (id == R.id.tv_temperature_range) {
            remoteViews.setTextViewText(R.id.tv_temperature_range, dataHelper.getTemperatureRange());
        } else if (id == R.id.rl_warning_root) {
            remoteViews.setTextViewText(R.id.tv_warning, dataHelper.getWarningType());
            remoteViews.setBitmap(R.id.iv_warning_bg, "setImageBitmap", warningBackground);
        } else if (id == R.id.rl_aqi_root) {
            remoteViews.setBitmap(R.id.iv_aqi_bg, "setImageBitmap", aqiBackground);
            remoteViews.setTextViewText(R.id.tv_aqi, dataHelper.getAqiText());
        }
    }

    /**
     * Shrinks the expanded fonts when the row would overflow. For example, a measured width of
     * 1200 px on a 1080 px screen gives 1080 / 1200 = 0.9; a row that fits keeps 1.0.
     */
    public final float computeBigScale(WeatherNotifyDataHelper dataHelper) {
        float v = 1.0f;
        int width = measureBigWidth(dataHelper);
        int screenWidth = ScreenUtils.getScreenWidth();
        if (width > screenWidth) {
            v = screenWidth * 1.0f / width;
        }
        return v;
    }

    /**
     * The TextPaint is created once and reused. Each call resets the text size before measuring,
     * so a result never depends on the previous call's size.
     */
    public final int measureTextWidth(String text, int textSize) {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        textPaint.setTextSize(textSize);
        return TextHelper.getTextWidth(textPaint, text);
    }


    /**
     * Estimates the collapsed row: 30 dp and 55 dp of fixed space, the temperature at 23 sp, the
     * short weather at 16 sp and the optional items from measureSmallWidth. Because it reads
     * visibilityFlags, updateVisibilityFlags must run first. The same ratio rule as
     * computeBigScale then applies.
     */
    public final float computeSmallScale(WeatherNotifyDataHelper dataHelper) {
        float v = 1.0f;
        int dayWeatherSize = SizeUtils.sp2px(23.0f);
        int hintSize = SizeUtils.sp2px(16.0f);
        int width = SizeUtils.dp2px(30.0f) + measureTextWidth(dataHelper.getTemperature(), dayWeatherSize)
                + measureTextWidth(dataHelper.getShortWeather(), hintSize) + SizeUtils.dp2px(55.0f) + measureSmallWidth(dataHelper);
        int screenWidth = ScreenUtils.getScreenWidth();
        if (width > screenWidth) {
            v = screenWidth * 1.0f / width;
        }
        return v;
    }


    /**
     * Pre-API 24 path with one layout showing the temperature-and-weather text and the summary;
     * the notification's small icon becomes the weather icon. Without data it shows the add-city
     * layout with a placeholder icon.
     */
    @Deprecated
    public final void updateLegacyNotification(Context context) {
        ensureNotification();

        RemoteViews remoteViews = null;
        WeatherNotifyDataHelper dataHelper = new WeatherNotifyDataHelper(context);
        if (dataHelper.isDataLoaded()) {
            try {
                int layoutId = ComfunHelp.isApiAtLeast24() ? R.layout.notification_weather_n : R.layout.notification_weather;
                remoteViews = new RemoteViews(context.getPackageName(), layoutId);

                NotificationUtils.setTitleTextStyle(remoteViews, R.id.tv_day_weather, context);
                NotificationUtils.setContentTextStyle(remoteViews, R.id.tv_hint, context);

                notification.icon = dataHelper.getIconRes();
                remoteViews.setImageViewResource(cn.jzvd.R.id.iv_icon, notification.icon);
                remoteViews.setTextViewText(R.id.tv_day_weather, dataHelper.getTempText());
                remoteViews.setTextViewText(R.id.tv_hint, dataHelper.getSummary());
            } catch (Exception e) {
                remoteViews.setTextViewText(R.id.tv_hint, dataHelper.getSummary());
            }
        } else {
            remoteViews = buildAddCityViews(context);
            notification.icon = R.drawable.wip_na;
        }
        // Intent, view and timestamp are set on both branches, so the reposted notification
        // reflects this pass.
        notification.contentIntent = dataHelper.getContentIntent();
        notification.contentView = remoteViews;
        notification.when = System.currentTimeMillis();
    }


    /**
     * API 24+ path. If building throws, the stack trace is printed and both views stay null.
     * Without data only the add-city view is built, so setContentViews uses it as the single
     * content view.
     */
    public final void updateNotification(Context context) {
        ensureNotification();


        RemoteViews remoteViews = null;
        RemoteViews smallRemoteViews = null;
        WeatherNotifyDataHelper dataHelper = new WeatherNotifyDataHelper(context);

        if (dataHelper.isDataLoaded()) {
            try {
                prepareBitmaps(dataHelper);
                remoteViews = buildBigViews(context, dataHelper);
                smallRemoteViews = buildSmallViews(context, dataHelper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            remoteViews = buildAddCityViews(context);
            notification.icon = R.drawable.wip_na;
        }

        notification.contentIntent = dataHelper.getContentIntent();
        notification.when = System.currentTimeMillis();
        setContentViews(remoteViews, smallRemoteViews);
    }

    /**
     * Picks the add-city icon to contrast with the system title colour. An HSL lightness below 0.5
     * means dark text and selects the black icon; 0.5 and above selects the white one.
     */
    public final RemoteViews buildAddCityViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather_na);
        NotificationUtils.setTitleTextStyle(remoteViews, R.id.tv_add_city, context);

        int color = NotificationUtils.getTitleColor(context);
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);

        if (hsl[2] < 0.5) {
            remoteViews.setImageViewResource(R.id.iv_add_city, R.drawable.wea_homepage_add_black);
        } else {
            remoteViews.setImageViewResource(R.id.iv_add_city, R.drawable.wea_homepage_add_white);
        }
        return remoteViews;
    }

    /**
     * Chooses between the two builders by the API level captured once in isApi24Plus.
     */
    public void updateNotificationContent(Context context) {
        if (isApi24Plus) {
            updateNotification(context);
        } else {
            updateLegacyNotification(context);
        }
    }


    /**
     * Width is rounded up to a multiple of 5 px so small changes in text width still reuse the
     * bitmap: 42 px becomes ceil(8.4) × 5 = 45, and 45 stays 45. A passed bitmap of another size
     * is recycled and replaced by a new ARGB_8888 one. The caller must store the returned bitmap,
     * since the argument may have been recycled.
     */
    public final Bitmap drawRoundedBitmap(int width, int height, float radius, float radius1, int color, Bitmap bitmap) {
        int w = (int) (Math.ceil(width * 1.0f / 5) * 5);
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != height) {
            if (bitmap != null) bitmap.recycle();
            bitmap = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRoundRect(0, 0, w, height, radius, radius1, paint);
        return bitmap;
    }


    public final RemoteViews buildSmallViews(Context context, WeatherNotifyDataHelper dataHelper) {
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather_v2_small);
        applySmallTextStyle(remoteViews, context);
        bindCompactViews(remoteViews, dataHelper);
        return remoteViews;
    }


    /**
     * Expanded-row estimate: the joined AQI and warning text at 14 sp, the weather text at 16 sp
     * and 80 dp of fixed space.
     */
    public final int measureBigWidth(WeatherNotifyDataHelper dataHelper) {
        int dayWeatherSize = SizeUtils.sp2px(16.0f);
        int hintSize = SizeUtils.sp2px(14.0f);
        return SizeUtils.dp2px(30.0f) + measureTextWidth(joinWarningAndAqi(dataHelper), hintSize)
                + measureTextWidth(dataHelper.getWeatherText(), dayWeatherSize) + SizeUtils.dp2px(50.0f);
    }

    /**
     * The id is appended to the action, as in show_first_city#11, so different actions yield
     * distinct PendingIntents. With request code 0 and no flags, an existing matching
     * PendingIntent is returned.
     */
    public final PendingIntent buildPendingIntent(Context context, String action, int id) {
        Intent intent = CalendarApp.getLaunchIntent(context);
        intent.setAction(action + "#" + id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }


    /**
     * AQI text comes first, then the warning type; empty parts are skipped, so with both empty the
     * result is an empty string.
     */
    public final String joinWarningAndAqi(WeatherNotifyDataHelper dataHelper) {
        StringBuilder warningHint = new StringBuilder();
        if (!TextUtils.isEmpty(dataHelper.getAqiText())) {
            warningHint.append(dataHelper.getAqiText());
        }
        if (!TextUtils.isEmpty(dataHelper.getWarningType())) {
            warningHint.append(dataHelper.getWarningType());
        }
        return warningHint.toString();
    }

    public final RemoteViews buildBigViews(Context context, WeatherNotifyDataHelper dataHelper) {
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_weather_v2);
        applyBigTextStyle(remoteViews, context);
        bindWeatherViews(remoteViews, dataHelper);
        return remoteViews;
    }


    /**
     * Base sizes of 16, 23 and 14 sp are multiplied by bigScale; for example the temperature
     * becomes 23 × 0.9 = 20.7 at scale 0.9.
     */
    public final void applyBigTextStyle(RemoteViews remoteViews, Context context) {
        NotificationUtils.setContentTextColor(remoteViews, R.id.tv_day_weather, context);
        NotificationUtils.setContentTextColor(remoteViews, R.id.tv_temperature, context);
        NotificationUtils.setContentTextColor(remoteViews, R.id.tv_city_name, context);
        NotificationUtils.setContentTextColor(remoteViews, R.id.tv_temperature_range, context);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_day_weather, 16 * bigScale);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_temperature, 23 * bigScale);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_city_name, 16 * bigScale);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_temperature_range, 16 * bigScale);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_warning, 14 * bigScale);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_aqi, 14 * bigScale);
    }

    /**
     * Uses the same base sizes as the expanded layout, scaled by smallScale, except the
     * temperature range, which is scaled by bigScale.
     */
    public final void applySmallTextStyle(RemoteViews remoteViews, Context context) {
        NotificationUtils.setContentTextColor(remoteViews, R.id.tv_day_weather, context);
        NotificationUtils.setContentTextColor(remoteViews, R.id.tv_temperature, context);
        NotificationUtils.setContentTextColor(remoteViews, R.id.tv_temperature_range, context);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_day_weather, 16 * smallScale);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_temperature, 23 * smallScale);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_warning, 14 * smallScale);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_aqi, 14 * smallScale);
        NotificationUtils.setTextSize(remoteViews, R.id.tv_temperature_range, 16 * bigScale);
    }

    /**
     * Checked before each insert in updateVisibilityFlags; once two ids are stored it returns
     * false and any later candidate is refused.
     */
    public final boolean hasFewVisibleItems() {
        // 最多显示两个
        return visibilityFlags.size() < 2;
    }

    /**
     * Order matters: the flags come first because computeSmallScale reads them, then the scales,
     * then the badges, whose text size is 14 sp times smallScale. Each badge is as tall as that
     * text size and as wide as its measured text, with 3 dp corners and the helper's warning or
     * AQI colour.
     */
    public final void prepareBitmaps(WeatherNotifyDataHelper dataHelper) {
        updateVisibilityFlags(dataHelper);
        notification.icon = dataHelper.getIconRes();
        bigScale = computeBigScale(dataHelper);
        smallScale = computeSmallScale(dataHelper);

        int radius = SizeUtils.dp2px(3);
        int textSize = SizeUtils.sp2px(14 * smallScale);
        if (!TextUtils.isEmpty(dataHelper.getWarningType())) {
            int width = measureTextWidth(dataHelper.getWarningType(), textSize);
            warningBackground = drawRoundedBitmap(width, textSize, radius, radius, dataHelper.getWarningColor(), warningBackground);
        } else {
            if (warningBackground != null) { // 释放bitmap资源
                warningBackground.recycle();
                warningBackground = null;
            }
        }
        if (!TextUtils.isEmpty(dataHelper.getAqiText())) {
            int width = measureTextWidth(dataHelper.getAqiText(), textSize);
            aqiBackground = drawRoundedBitmap(width, textSize, radius, radius, dataHelper.getAqiColor(), aqiBackground);
        } else {
            if (aqiBackground != null) {
                aqiBackground.recycle();
                aqiBackground = null;
            }
        }
    }

    /**
     * Built once with DecoratedCustomViewStyle, maximum priority where supported, and the no-clear
     * and ongoing flags so it stays in the shade. notificationHelper must be set first, as
     * startForegroundNotification and refreshNotify do.
     */
    public final void ensureNotification() {
        if (notification == null) {
            NotificationCompat.Builder builder = notificationHelper.buildWeatherNotification("", "");
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            notification = builder.build();
            if (ComfunHelp.isApiAtLeast16()) {
                notification.priority = Notification.PRIORITY_MAX;
            }
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
    }

    /**
     * Priority runs temperature range, then warning, then AQI. With all three present, the range
     * and the warning are stored and AQI is left out. Only true entries are ever stored.
     */
    public final void updateVisibilityFlags(WeatherNotifyDataHelper dataHelper) {
        visibilityFlags = new SparseBooleanArray();
        if (!TextUtils.isEmpty(dataHelper.getTemperatureRange()) &&
                hasFewVisibleItems()) {
            visibilityFlags.put(R.id.tv_temperature_range, true);
        }
        if (!TextUtils.isEmpty(dataHelper.getWarningType()) &&
                hasFewVisibleItems()) {
            visibilityFlags.put(R.id.rl_warning_root, true);
        }
        if (!TextUtils.isEmpty(dataHelper.getAqiText()) &&
                hasFewVisibleItems()) {
            visibilityFlags.put(R.id.rl_aqi_root, true);
        }
    }

    /**
     * Only cancels the weather notification posted under the app_name id; nothing new is shown.
     */
    public void showDefaultNotification(Context context) {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(context);
        }
        notificationHelper.cancelNotification(cn.jzvd.R.string.app_name);
    }

    /**
     * Static bridge so the pool Runnable can call the synchronized instance refresh.
     */
    public static void refreshNotifyFromView(CalendarWeatherNotifyView view, Context context) {
        view.refreshNotify(context);
    }

    /**
     * With the setting on, it rebuilds the notification, posts it and records a statistics event;
     * with the setting off, it cancels it. Runtime exceptions are uploaded to CrabSDK with the
     * message plus a suffix, and other exceptions are only printed.
     */
    public final synchronized void refreshNotify(Context context) {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(context);
        }
        try {
            boolean showWeatherNotify = isWeatherNotifyEnabled(context);
            if (showWeatherNotify) {
                updateNotificationContent(context);
                if (notification != null) {
                    notificationHelper.showNotification(cn.jzvd.R.string.app_name, notification);
                }
                WidgetUtils.recordStatistics(context, "NotificationWidget");
            } else {
                showDefaultNotification(context);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            String title = ex.getMessage() + " crash in refreshNotify";
            CrabSDK.uploadException(new Exception(title, ex));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When a collapsed view exists it becomes contentView and the full view becomes
     * bigContentView; otherwise the full view alone is the content view.
     */
    public final void setContentViews(RemoteViews remoteViews, RemoteViews smallRemoteViews) {
        if (smallRemoteViews != null) {
            notification.contentView = smallRemoteViews;
            notification.bigContentView = remoteViews;
        } else {
            notification.contentView = remoteViews;
        }
    }

    /**
     * Sums only the flagged items: the range at 16 sp, the warning and AQI at 14 sp.
     * SparseBooleanArray.get returns false for a missing id, so unflagged items add nothing.
     */
    public final int measureSmallWidth(WeatherNotifyDataHelper dataHelper) {
        int hintSize = SizeUtils.sp2px(14.0f);
        int temperatureSize = SizeUtils.sp2px(16.0f);
        int width = 0;
        if (visibilityFlags.get(R.id.tv_temperature_range)) {
            width += measureTextWidth(dataHelper.getTemperatureRange(), temperatureSize);
        }
        if (visibilityFlags.get(R.id.rl_warning_root)) {
            width += measureTextWidth(dataHelper.getWarningType(), hintSize);
        }
        if (visibilityFlags.get(R.id.rl_aqi_root)) {
            width += measureTextWidth(dataHelper.getAqiText(), hintSize);
        }
        return width;
    }



    // 取消天气通知，同 showDefaultNotification
    public void cancelNotification(Context context) {
        showDefaultNotification(context);
    }
}
