/*
 * Collects diagnostics for each location attempt and turns them into analytics and error reports.
 * startTrack clears the shared tracker, and while an attempt runs the report and record methods
 * append "#:"-prefixed step strings to it. onLocationSuccess or onLocationFailed ends the attempt:
 * it clears the steps and adds one to a success or failure counter kept in SharedPreferences.
 * Failures also submit device state with the steps, and occasionally a full error report. Once
 * more than two hours have passed since the stored time, checkUploadTime sends bucketed counts
 * through reportAndResetCounts, which zeroes them.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.ComFun.NetUtil;
import com.ralrazo.Module.gps.LocManager;
import com.ralrazo.Module.gps.LocationTracker;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.exception.LocationException;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.util.LocationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LocationFeedBackUtil {

    /**
     * Holds the steps of the current attempt only, since startTrack, onLocationSuccess and
     * onLocationFailed each clear it.
     */
    public static LocationTracker tracker = new LocationTracker();

    public static void onLocationSuccess() {
        tracker.clear();
        Log.d("QZS", "locationSuc: ");
        incrementSuccessCount();
    }

    public static void onLocationFailed() {
        // The report and status event are built before tracker.clear() below, since clearing first
        // would drop the recorded steps from both.
        String error = buildStateReport();
        if (shouldReportRandomly()) {
            uploadLocationError(error);
        }
        uploadLocationStatus();
        Log.d("QZS", "locationFaild: " + error + " errorStep:" + tracker.getEntries());

        tracker.clear();
        incrementFailureCount();
    }


    /**
     * 位置相关流程处理状态追踪 开始执行
     */
    public static void startTrack() {
        tracker.clear();
        Log.d("QZS", "startTrack: ");
    }

    /**
     * 报告积累的定位成功与失败次数，并清除本地记录
     */
    public static void reportAndResetCounts() {
        // Both counters read as 0 when they were never written.
        int suc = getIntPref("LOCATION_SUC_KEY", 0);
        int failture = getIntPref("LOCATION_FAILTURE_KEY", 0);

        //收集记帐
        if (failture > 0) {
            final int finalSuc = suc;
            final int finalFailture = failture;
            //将数据发送到主线程去统计
            MainThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    NewCityInfo currentLoc = null;
                    currentLoc = CityManager.getInstance().getCurrentCity();
                    // A null city, a null code or the fixed code checked here count as no usable
                    // city and give HasCity:0.
                    boolean noEffectCity = currentLoc == null ? true
                            : (currentLoc.getCityCode() == null || TextUtils
                            .equals(currentLoc.getCityCode(), "000000000"));

                    // Example: 5 successes and 1 failure with a current city give "S:4~6 F:1~3
                    // HasCity:1".
                    String counts = "S:" + describeCount(finalSuc) + " F:" + describeCount(finalFailture);
                    counts += " HasCity:" + (noEffectCity ? "0" : "1");
                    Analytics.submitEvent(CalendarApp.appContext, 9000002, counts);
                }
            });

        }

        //计数清零
        putIntPref("LOCATION_SUC_KEY", 0);
        putIntPref("LOCATION_FAILTURE_KEY", 0);
    }

    public static void uploadLocationError(String error) {
        LocationException e = new LocationException(error);
        MobclickAgent.reportError(CalendarApp.appContext, e);
        Log.d("QZS", "uploadLocationError");
    }


    /**
     * 上传当前Location异常
     */
    public static void uploadLocationStatus() {
        List<String> errorStep = tracker.getEntries();

        // The event text is three 0/1 digits for location permission, GPS provider and network
        // provider, then the network type name and a ';'. Each step follows with a comma after it,
        // so a non-empty step list ends in a comma.
        StringBuilder builder = new StringBuilder();
        //设备状态
        builder.append(LocationUtil.hasLocationPermission(CalendarApp.appContext) ? "1" : "0");
        builder.append(LocationUtil.isGpsEnabled(CalendarApp.appContext) ? "1" : "0");
        builder.append(LocationUtil.isNetworkEnabled(CalendarApp.appContext) ? "1" : "0");
        builder.append(NetUtil.getNetworkTypeName(NetUtil.getNetworkType()));
        builder.append(';');

        for (String s : errorStep) {
            builder.append(s).append(',');
        }
        Analytics.submitEvent(CalendarApp.appContext, 9000001, builder.toString());
    }


    public static void reportNoPermission() {
        reportException("noPermissionReturnNull");
    }

    public static void reportGpsInvalid() {
        reportException("androidGPSInvalidResult");
    }

    public static void reportNetworkInvalid() {
        reportException("androidNetworkInvalidResult");
    }

    public static void reportGpsNull() {
        reportException("androidGPSNullResult");
    }

    public static void reportNetworkNull() {
        reportException("androidNetworkNullResult");
    }

    public static void reportTimerNull() {
        reportException("androidTimerNullResult");
    }

    public static void reportALException(Exception e) {
        recordException("ALException", e);
    }

    public static void reportALReceiveException(Exception e) {
        recordException("ALReveiveException", e);
    }

    public static void reportALUnavailable() {
        reportException("ALUnavailable");
    }

    public static void reportCallException() {
        reportException("CLCallException");
    }

    public static void reportEmptyCityNameOrCode() {
        reportException("CLEmptyCityNameOrCityCode");
    }

    public static void reportInterfaceEmptyData(LocManager.Result result) {
        // A null result still records a step, using fixed text in place of the coordinate and
        // address fields.
        if (result != null) {
            String kv = "CLInterfaceEmptyData lat:" + result.latitude + "\tlong:" + result.longitude
                    + "\tprov:" + result.province + "\tcity:" + result.city + "\tdist:" + result.district
                    + "\taddr:" + result.address + "\tpoi:" + result.poi + "\tLWhere:" + result.locationWhere;
            reportException(kv);
        } else {
            reportException("CLInterfaceEmptyData null result");
        }
    }

    public static void reportParamError() {
        reportException("CLParamError");
    }

    public static void reportProcessException() {
        reportException("CLProcessException");
    }

    public static String buildStateReport() {
        List<String> errorStep = tracker.getEntries();

        StringBuilder builder = new StringBuilder();
        // The report starts with "test" when test mode is on, and the ErrorSteps block appears
        // only when steps exist.
        if (TestControl.getInstance().isTestEnabled()) {
            builder.append("test\n");
        } else {
            builder.append("\n");
        }

        if (errorStep != null && !errorStep.isEmpty()) {
            builder.append("ErrorSteps:{\n");
            for (String s : errorStep) {
                builder.append("\t").append(s).append('\n');
            }
            builder.append("}\n");
        }
        builder.append("Permission:").append(LocationUtil.hasLocationPermission(CalendarApp.appContext)).append('\n');
        builder.append("GPS Provider State:").append(LocationUtil.isGpsEnabled(CalendarApp.appContext)).append('\n');
        builder.append("Network Provider State:").append(LocationUtil.isNetworkEnabled(CalendarApp.appContext)).append('\n');
        builder.append("Network State:").append(NetUtil.getNetworkTypeName(NetUtil.getNetworkType())).append('\n');

        return builder.toString();
    }


    /**
     * Buckets counts into ranges: 0 gives "Zero", 2 gives "1~3", 5 gives "4~6" and 8 gives "7~9".
     * 10 or more, and any negative value, fall to "Many".
     */
    public static String describeCount(int count) {
        if (count == 0) {
            return "Zero";
        } else if (count > 0 && count <= 3) {
            return "1~3";
        } else if (count > 3 && count <= 6) {
            return "4~6";
        } else if (count > 6 && count <= 9) {
            return "7~9";
        } else {
            return "Many";
        }
    }

    public static boolean shouldReportRandomly() {
        if (TestControl.getInstance().isTestEnabled())
            return true;

        // Math.random() is below 1, so rnd runs from 0 to 399 and equals 1 with a probability of 1
        // in 400. Test mode always reports.
        int rnd = (int) (Math.random() * 400);
        return rnd == 1;
    }

    public static int getIntPref(String key, int defaultValue) {
        // All four preference helpers use the same group name and MODE_MULTI_PROCESS, so the
        // counters and the upload time share one preferences file.
        SharedPreferences sharedPreferences = CalendarApp.appContext.getSharedPreferences("LOCATION_FEEDBACK_GROUP",
                Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static long getLongPref(String key, long defaultValue) {
        SharedPreferences sharedPreferences = CalendarApp.appContext.getSharedPreferences("LOCATION_FEEDBACK_GROUP",
                Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static void putIntPref(String key, int value) {
        SharedPreferences sharedPreferences = CalendarApp.appContext.getSharedPreferences("LOCATION_FEEDBACK_GROUP",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // apply() writes to disk asynchronously but updates the in-memory value at once, so a
        // following getIntPref in this process sees the new value.
        editor.apply();
    }

    public static void putLongPref(String key, long value) {
        SharedPreferences sharedPreferences = CalendarApp.appContext.getSharedPreferences("LOCATION_FEEDBACK_GROUP",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }


    public static void incrementSuccessCount() {
        // Reads the stored value and then writes it back plus one, so the count is 1 after the
        // first success.
        int sucCount = getIntPref("LOCATION_SUC_KEY", 0);
        putIntPref("LOCATION_SUC_KEY", sucCount + 1);
    }

    public static void incrementFailureCount() {
        int failureCount = getIntPref("LOCATION_FAILTURE_KEY", 0);
        putIntPref("LOCATION_FAILTURE_KEY", failureCount + 1);
    }

    public static void reportException(String kv) {
        recordException(kv, null);
    }

    public static void recordException(String kv, Exception e) {
        // Empty or null keys are ignored. With an exception the step reads "#:key\tE:message",
        // otherwise just "#:key".
        if (TextUtils.isEmpty(kv)) return;
        String step;
        if (e != null) {
            step = "#:" + kv + "\tE:" + e.getMessage();
        } else {
            step = "#:" + kv;
        }
        tracker.add(step);
        Log.d("QZS", "processException: " + kv);
    }

    public static void checkUploadTime() {
        long lastUploadTime = getLongPref("LOCATION_UPLOAD_TIME_KEY", 0);
        // The very first call only stores the current time, so the first report comes on a later
        // call made more than two hours after it.
        if (lastUploadTime != 0) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastUploadTime;
            // report at most once every two hours
            if (diff > 7200000L) {
                // The time is stored before reporting, so the next report waits another two hours
                // from now.
                putLongPref("LOCATION_UPLOAD_TIME_KEY", currentTime);
                reportAndResetCounts();
            }
        } else {
            long currentTime = System.currentTimeMillis();
            putLongPref("LOCATION_UPLOAD_TIME_KEY", currentTime);
        }
    }

}
