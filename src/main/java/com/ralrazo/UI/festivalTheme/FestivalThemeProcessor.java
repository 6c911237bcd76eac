/*
 * Keeps one app-wide festival theme and applies it to supported activities. start() reads the last
 * saved JSON response into themeResult, schedules a network request 500 ms later, and registers
 * one processor per activity class name. applyThemeToActivity hands the theme to the matching
 * ActivityThemeProcess once per activity instance, and only while the current time lies inside the
 * theme's start-end window. A fresh response from requestTheme is only saved to settings, so it
 * takes effect the next time loadCachedResponse runs.
 */
package com.ralrazo.UI.festivalTheme;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.request.FestivalThemeRequest.FestivalThemeRequest;
import com.ralrazo.request.FestivalThemeRequest.FestivalThemeRequestParams;
import com.ralrazo.request.FestivalThemeRequest.FestivalThemeResult;
import com.google.gson.Gson;
import com.nd.todo.common.Const;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * @ClassName FestivalThemeProcessor
 * @Description 节日动态主题处理器
 */
public class FestivalThemeProcessor {

    /**
     * Keyed by fully qualified activity class name, so a subclass of a registered activity gets no
     * theme.
     */
    public HashMap<String, ActivityThemeProcess> processors = new HashMap<>();

    /**
     * Raw JSON last read from settings; requestTheme compares new responses against it to skip
     * identical writes.
     */
    public String responseCache = "";

    /**
     * Parsed form of responseCache; null when nothing is cached.
     */
    public FestivalThemeResult themeResult;


    /**
     * Any message reaching this handler, whatever its what code, triggers a theme request after
     * normal dispatch.
     */
    public Handler handler = new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            requestTheme();
        }
    };

    /**
     * Returns null for empty text or text that does not match the format, which isThemeActive
     * treats as inactive; a new formatter is built per call, so no formatter state is shared.
     */
    public final Date parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(Const.DATETIME_FORMAT.DATETIME_T_SECONDS);
        try {
            return sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must run before applyThemeToActivity: until it does, themeResult is null and processors is
     * empty, so nothing is themed.
     */
    public void start() {
        loadCachedResponse();
        // 延迟500毫秒后请求主题
        handler.sendEmptyMessageDelayed(0, 500);
        registerProcessors();
    }

    public final void registerProcessors() {
        processors.put(UIWelcome.class.getName(), new UiWelcomeThemeProcessor());
        processors.put(UIMainActivity.class.getName(), new MainActivityThemeProcessor());
    }

    /**
     * Initialized on the first getInstance call, giving one lazily created instance through JVM
     * class initialization.
     */
    public static class InstanceHolder {
        public static FestivalThemeProcessor instance = new FestivalThemeProcessor();

        public static FestivalThemeProcessor getInstance() {
            return instance;
        }
    }

    private FestivalThemeProcessor() {

    }

    public static FestivalThemeProcessor getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Active only strictly between start and end: at exactly startTime or endTime, or with either
     * date missing or unparseable, this returns false.
     */
    public final boolean isThemeActive(FestivalThemeResult themeResult) {
        if (themeResult == null || themeResult.response == null ||
                themeResult.response.result == null ||
                themeResult.response.result.theme == null ) {
            return false;
        }

        Date startTime = parseDate(themeResult.response.result.theme.startTime);
        Date endTime = parseDate(themeResult.response.result.theme.endTime);
        if (startTime == null || endTime == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (now > startTime.getTime() && now < endTime.getTime()) {
            return true;
        }

        return false;

    }

    public final void loadCachedResponse() {
        responseCache = Setting.getString("FESTIVAL_RESPONSE", "");
        // Reset first so an empty or missing cache leaves no stale theme behind.
        themeResult = null;

        if (TextUtils.isEmpty(responseCache)) {
            return;
        }

        try {

            themeResult = new FestivalThemeResult();
            Gson gson = new Gson();
            themeResult.response = gson.fromJson(responseCache, FestivalThemeResult.Response.class);
        } catch (Exception e) {
            Log.e("xxx", e.toString());
        }
    }

    public void applyThemeToActivity(Activity activity) {
        // Lookup by exact class name; activities without a processor return before any view
        // access.
        ActivityThemeProcess processor = processors.get(activity.getClass().getName());
        if (processor == null) {
            return;
        }

        try {
            if (isThemeActive(themeResult)) {
                Object flag = activity.findViewById(android.R.id.content).getTag(R.id.tag_activity_theme_process);
                if (flag != null) {
                    return;
                }
                // The tag marks this activity instance as themed and is set before applyTheme, so
                // a processor that throws is not retried here; the exception is caught and printed
                // below.
                activity.findViewById(android.R.id.content).setTag(R.id.tag_activity_theme_process, true);
                processors.get(activity.getClass().getName()).applyTheme(activity, themeResult.response.result.theme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Runs in the background; on success the raw response is written to settings only when it
     * differs from responseCache, and themeResult stays unchanged. Failures are ignored.
     */
    public final void requestTheme() {
        FestivalThemeRequest request = new FestivalThemeRequest();
        request.requestBackground(new FestivalThemeRequestParams(),
                new FestivalThemeRequest.FestivalThemeOnResponseListener() {
                    @Override
                    public void onRequestSuccess(FestivalThemeResult result) {
                        // 有更新的内容
                        String tempResponse = request.getTempRespone();
                        if(tempResponse != null && !tempResponse.equals(responseCache)){
                            Setting.putString("FESTIVAL_RESPONSE", tempResponse);
                        }
                    }

                    @Override
                    public void onRequestFail(FestivalThemeResult result) {

                    }
                });
    }
}
