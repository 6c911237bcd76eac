/*
 * Builds the Chinese text of a spoken weather broadcast for one city. getWeatherVoice gets an
 * instance from loadVoiceString, which starts a weather load and a health-tip request and then
 * waits at most three seconds. Each of the two loads counts down a shared latch with a count of
 * two. If both today's and tomorrow's forecasts arrived, buildVoiceText resets the builder and
 * appends comma-joined segments in a fixed order: greeting, optional clock time, intro, city, day
 * part, climate, temperature, wind, date with lunar date, calendar items with a solar-term
 * countdown, and an optional health tip. Hour and minute are captured once, at construction, and
 * drive every day/night choice.
 */
package com.ralrazo.UI.Alarm;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.request.HealthDailyRequest.HealthDailyRequest;
import com.ralrazo.request.HealthDailyRequest.HealthDailyRequestParams;
import com.ralrazo.request.HealthDailyRequest.HealthDailyResult;
import com.ralrazo.utils.AlwaysBeanUtil;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.weather.NewWeatherInfo;
import com.jalveDex.CUIProxy;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarJieQi;
import com.nd.calendar.util.LunarUtil;
import com.nd.todo.task.entity.AlwaysBean;
import com.nd.todo.task.entity.JieQiAlwaysBean;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VoiceString {
    /**
     * Spoken counting form: 2 becomes 两 and every other value stays as decimal digits. For
     * example, 2:05 is read as 两点5分, and a minute value of 2 is also read as 两.
     */
    public static String formatTimeUnit(int timeUnit) {
        switch (timeUnit) {
            case 2:
                return "两";
            default:
                return String.valueOf(timeUnit);
        }
    }

    /**
     * Ordinal-style form for temperatures, days and wind grades: 2 becomes 二 and every other value
     * stays as digits.
     */
    public static String formatNumber(int number) {
        switch (number) {
            case 2:
                return "二";
            default:
                return String.valueOf(number);
        }
    }

    public static String getGreeting(int hour) {
        String greeting = "Hi";
        // Hours 0 to 5 skip all branches and keep "Hi"; negative hours also fall through every
        // branch and keep "Hi". For example, hour 14 gives 下午好.
        if (hour < 0 || hour > 5) {
            if (hour >= 6 && hour <= 10) {
                greeting = "早上好";
            } else if (hour >= 11 && hour <= 12) {
                greeting = "中午好";
            } else if (hour >= 13 && hour <= 16) {
                greeting = "下午好";
            } else if (hour >= 17 && hour <= 18) {
                greeting = "傍晚好";
            } else if (hour >= 19 && hour <= 23) {
                greeting = "晚上好";
            }
        }
        return greeting;
    }

    /**
     * Night is hours 17 to 23 inclusive, so hours 0 to 16 count as day.
     */
    public static boolean isNight(int hour) {
        return hour >= 17 && hour <= 23;
    }

    public static String getBgMusicName(int hour) {
        if (isNight(hour)) {
            return "bgmusic_begin_night";
        }
        return "bgmusic_begin_day";
    }

    public static String[] getBgMusicIds() {
        // Reads the current clock hour at each call rather than the hour stored in an instance.
        return new String[]{getBgMusicName(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))};
    }

    /**
     * Health-tip endpoint shared by all instances; when it is null or empty, no health request is
     * made.
     */
    public static String healthUrl;
    public String cityName;
    public CityWeatherInfoResult.Response.Result.Daily todayWeather;
    public CityWeatherInfoResult.Response.Result.Daily tomorrowWeather;
    public String healthTip;
    public StringBuilder builder;
    public int hour;
    public int minute;
    /**
     * Broadcast mode; only Mode.COMPLETE adds the spoken clock time.
     */
    public int mode;



    public static String getWeatherVoice(NewWeatherInfo entry, int voiceMode, final String city) {
        VoiceString voice = loadVoiceString(entry, voiceMode, city);
        // Missing weather, for example after the three-second wait timed out, yields an empty
        // string rather than null.
        if (voice == null || !voice.hasWeatherData()) {
            return "";
        }
        String voiceText = null;
        // If building the text throws, the exception is logged and null is returned.
        try {
            voiceText = voice.buildVoiceText();
            if (TestControl.getInstance().isTestEnabled()) {
                ToastUtil.showToast(voiceText);
            }
        } catch (Exception e) {
            Log.e("xxx", "", e);
        }
        return voiceText;
    }

    public VoiceString(int mode, String city) {
        this.mode = mode;
        cityName = city;
        // Hour and minute are fixed here, so a long wait for data does not shift the broadcast's
        // day/night choice.
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public static VoiceString loadVoiceString(NewWeatherInfo weatherInfo, int voiceMode, final String city) {
        final VoiceString voiceString = new VoiceString(voiceMode, city);
        // Waits up to 3 seconds for both the weather and the health tip
        CountDownLatch latch = new CountDownLatch(2);
        loadWeather(voiceString, weatherInfo, latch);
        loadHealthTip(voiceString, latch);
        try {
            // Returns after three seconds even if a load is still pending; its fields then stay
            // null and the callback may fill them later.
            latch.await(3L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e("xxx", "", e);
        }
        return voiceString;
    }

    public static void loadHealthTip(final VoiceString voiceString, final CountDownLatch latch) {
        // With no URL configured, the latch is released at once so the wait does not stall on the
        // health tip.
        if (!TextUtils.isEmpty(healthUrl)) {
            HealthDailyRequestParams healthDailyRequestParams = new HealthDailyRequestParams();
            healthDailyRequestParams.setShowDate(DateInfoFormatterUtil.formatDate(new DateInfo(new Date())));
            HealthDailyRequest mHealthDailyRequest = new HealthDailyRequest();
            mHealthDailyRequest.setUrl(healthUrl);
            mHealthDailyRequest.requestBackground(healthDailyRequestParams, new HealthDailyRequest.HealthDailyOnResponseListener() {
                @Override
                public void onRequestSuccess(HealthDailyResult result) {

                    // Any missing level of the response leaves healthTip null, which
                    // appendHealthTip treats as no tip.
                    voiceString.healthTip = (result == null || result.response == null || result.response.result == null) ? null : result.response.result.broadcast;
                    latch.countDown();

                }

                @Override
                public void onRequestFail(HealthDailyResult result) {
                    // A failed request still releases the latch, so the caller waits no longer
                    // than needed.
                    latch.countDown();
                }
            });
        } else {
            latch.countDown();
        }
    }

    public static void loadWeather(final VoiceString voiceString, final NewWeatherInfo entry, final CountDownLatch latch) {
        // Cached data is read synchronously; otherwise a refresh is started and the listener reads
        // the data when the refresh completes.
        if (entry.hasResult()) {
            voiceString.loadDailyData(entry);
            latch.countDown();
        } else {
            NewWeatherInfo.OnWeatherInfoUpdateComplete listener = new NewWeatherInfo.OnWeatherInfoUpdateComplete() {
                private void release() {
                    unregister();
                }

                @Override
                public void onUpdateComplete(String cityName, boolean success) {
                    // Listener removal is posted through a Handler bound to the looper of the
                    // thread running this callback, instead of being removed inside the callback.
                    new Handler().post(() -> release());

                    // Runs whether or not the refresh succeeded; loadDailyData fills the forecasts
                    // only if a result now exists.
                    voiceString.loadDailyData(entry);
                    latch.countDown();
                }

                public final void unregister() {
                    entry.removeListener(this);
                }
            };
            entry.addListener(listener);
            UpdateWeatherControl.getInstance(CUIProxy.getContext()).refreshCityWeather(entry.getCityCode(), UpdateWeatherControl.updateInterval, false);
        }
    }

    public final void appendCurrentTime() {
        if (mode == Mode.COMPLETE) {
            builder.append(",").append("现在是").append(formatTimeUnit(hour)).append("点").append(formatTimeUnit(minute)).append("分");
        }
    }

    public final void appendAlmanacIntro() {
        builder.append(",").append("黄历天气，为您播报最新天气");
    }

    public final void appendCity() {
        // Removes every occurrence of these administrative suffixes, not only a trailing one,
        // before the name is spoken.
        builder.append(",").append(cityName.replace("市", "").replace("县", "").replace("自治区", "").replace("特别行政区", ""));
    }

    public final void appendDateAndLunar() {
        builder.append(",");
        DateInfo date = CalendarInfo.now();
        builder.append("今天是").append(DateInfoFormatterUtil.formatChineseDate(date)).append(",农历").append(LunarUtil.getLunarDateName(date));
    }

    public final void appendAlwaysTasks() {
        AlwaysBean jieQiBean = null;
        // Walks today's calendar items in list order, speaking each title except solar-term items
        // that lie in the future.
        Iterator<AlwaysBean> iterator = CalendarTaskUtil.getAlwaysBeans(CalendarInfo.now()).iterator();
        while (iterator.hasNext()) {
            AlwaysBean bean = iterator.next();
            if (AlwaysBeanUtil.isJieQiBean(bean)) {
                // sortOrder 0 on a solar-term item means today is that term, so its title is
                // spoken and the countdown targets the next term. Any other solar-term item is
                // removed from the list and becomes the countdown target, and a later one
                // overrides an earlier one.
                if (bean.sortOrder == 0) {
                    builder.append(",").append(bean.title);
                    jieQiBean = nextJieQiBean(bean);
                } else {
                    iterator.remove();
                    jieQiBean = bean;
                }
            } else {
                builder.append(",").append(bean.title);
            }
        }
        appendCountdown(jieQiBean);
    }

    public final AlwaysBean nextJieQiBean(AlwaysBean bean) {
        // Solar terms wrap modulo 24, so index 23 is followed by index 0. The countdown for the
        // next term is fixed at 15 days through sortOrder.
        int index = (LunarJieQi.getJieQiIndex(bean.title) + 1) % 24;
        AlwaysBean jieQiBean = new JieQiAlwaysBean();
        jieQiBean.title = LunarJieQi.getJieQiName(index);
        jieQiBean.sortOrder = 15;
        return jieQiBean;
    }

    public final void appendClimate() {
        builder.append(",");
        String start;
        String end;
        // At night the phrase runs from today's climate to tomorrow's; by day both ends are
        // today's climate. For example, 晴 and 多云 give 晴转多云, while equal names are spoken once.
        if (isNight(hour)) {
            start = todayWeather.climate.shortName;
            end = this.tomorrowWeather.climate.shortName;
        } else {
            start = end = todayWeather.climate.shortName;
        }
        if (start.equals(end)) {
            builder.append(start);
        } else {
            builder.append(start).append("转").append(end);
        }
    }

    public final void appendTemperature() {
        builder.append(",");
        if (isNight(hour)) {
            builder.append("最低温度");
            // Negative values are spoken as 零下 followed by the absolute value. For example, a low
            // of -3 and a high of 5 by day give 温度零下3到5摄氏度.
            if (todayWeather.temp.low < 0) {
                builder.append("零下");
            }
            builder.append(formatNumber(Math.abs(todayWeather.temp.low)));
        } else {
            builder.append("温度");
            if (todayWeather.temp.low < 0) {
                builder.append("零下");
            }
            builder.append(formatNumber(Math.abs(todayWeather.temp.low))).append("到");
            if (todayWeather.temp.height < 0) {
                builder.append("零下");
            }
            builder.append(formatNumber(Math.abs(todayWeather.temp.height)));
        }
        builder.append("摄氏度");
    }

    public final void appendDayNight() {
        builder.append(",");
        if (isNight(hour)) {
            builder.append("今天夜间,到明天白天");
        } else {
            builder.append("今天白天到夜间");
        }
    }

    public final void appendWind() {
        builder.append(",");
        builder.append(todayWeather.winds.direction);
        // Adds 风 only when the direction text lacks it.
        if (!todayWeather.winds.direction.endsWith("风")) {
            builder.append("风");
        }

        builder.append(",");
        // Grade 2 is respelled as 二. The check below then adds 级 when the original grade lacks it,
        // so both "2" and "2级" end as 二级, and "3" becomes 3级.
        if (TextUtils.equals(todayWeather.winds.grade, "2级")) {
            builder.append("二级");
        } else if (TextUtils.equals(todayWeather.winds.grade, "2")) {
            builder.append("二");
        } else {
            builder.append(todayWeather.winds.grade);
        }
        if (!todayWeather.winds.grade.endsWith("级")) {
            builder.append("级");
        }
    }

    public final void appendGreeting() {
        String greeting = getGreeting(hour);
        // Every greeting other than "Hi" becomes the neutral 您好, so the time-specific greeting is
        // spoken only as "Hi", for hours 0 to 5.
        if (!greeting.equals("Hi")) {
            greeting = "您好";
        }
        builder.append(greeting);
    }

    public final void appendHealthTip() {
        if (!TextUtils.isEmpty(healthTip)) {
            builder.append(",每日养生提醒,").append(healthTip);
        }
    }

    public final void appendCountdown(AlwaysBean bean) {
        if (bean != null) {
            // sortOrder is spoken as the number of days until the named item.
            builder.append(",距离").append(bean.title).append("还有").append(formatNumber(bean.sortOrder)).append("天");
        }
    }

    public String buildVoiceText() {
        // A new builder on each call keeps repeated builds from piling up text. The order of the
        // calls below is the spoken order, and todayWeather and tomorrowWeather must be non-null
        // before this runs.
        builder = new StringBuilder();
        appendGreeting();
        appendCurrentTime();
        appendAlmanacIntro();
        appendCity();
        appendDayNight();
        appendClimate();
        appendTemperature();
        appendWind();
        appendDateAndLunar();
        appendAlwaysTasks();
        appendHealthTip();
        return builder.toString();
    }

    public final boolean hasWeatherData() {
        return todayWeather != null && tomorrowWeather != null;
    }

    public void loadDailyData(NewWeatherInfo entry) {
        if (entry.hasResult()) {
            // Index 1 of the daily list is used as today and index 2 as tomorrow, so the list
            // needs at least three entries.
            todayWeather = entry.getResult().daily.get(0+1);
            tomorrowWeather = entry.getResult().daily.get(1+1);
        }
    }

    public interface Mode {
        /**
         * Mode value that enables the spoken clock time.
         */
        int COMPLETE = 2;
    }
}
