/*
 * Handles two broadcasts: an alarm action that either stops or starts a spoken weather alarm, and
 * a sign-in action that posts a reminder notification. A start checks the voice pack and alarm
 * mode, retires one-off alarms, may vibrate, then looks up the weather of the city at
 * UIWeatherHomeAty's target index. It speaks that weather through TTS over repeated background
 * clips, with header clips played while speech is paused. A TimeThread caps a run at about five
 * minutes and lowers the volume near the end. The players, TTS engine, timer and vibrator are
 * static, so stopAlarm in a later receiver object can halt playback begun by an earlier one, and
 * START_ALARM and STOP_ALARM broadcasts mark each run's edges.
 */
package com.ralrazo.UI.Alarm;

import android.app.Activity;
import android.app.Notification;
import android.support.v4.app.NotificationCompat;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UI.audio.helper.AudioSpeechAlarmHelper;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.tts.BaseTTS;
import com.ralrazo.tts.baidu.BaiduTTS;
import com.ralrazo.tts.listener.TTSSpeakListener;
import com.ralrazo.utils.MainThreadUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.util.ThreadUtil;
import com.nd.calendar.util.WeekUtil;
import com.nd.rj.common.util.ComfunHelp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 闹钟广播接收器
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set on every onReceive. stopAlarm and TimeThread send STOP_ALARM through it, so onReceive
     * must have run on this object first.
     */
    public Context                  context                 = null;
    public CalendarContext          calendarContext         = null;
    /**
     * Starts empty and is only handed to saveAlarmList in loadCalendarContext. findActiveAlarm and
     * getAlarmTimeText search it.
     */
    public List<AlarmInfo>          alarmInfos              = new ArrayList<AlarmInfo>();
    /**
     * Read from the "fromAlarm" extra. True means a scheduled alarm fired, which enables the alarm
     * lookup, the weather notification, date index 2 and the notification cancel in stopAlarm.
     */
    public Boolean                  fromAlarm               = false;
    public Thread                   headerThread            = null;
    public Thread                   backgroundThread        = null;
    /**
     * Static, so the id from the latest alarm broadcast stays visible to findActiveAlarm and
     * getAlarmTimeText.
     */
    public static String            alarmRequestCode;
    /**
     * These static fields outlive a receiver object, so a later broadcast, such as one with isStop
     * set, reaches the engine and players started by an earlier one.
     */
    public static BaseTTS ttsEngine               = null;
    public static SoundManager      headerSoundManager      = null;
    public static SoundManager      backgroundSoundManager  = null;
    public static TimeThread        timeThread              = null;
    public static Vibrator          vibrator = null;
    /**
     * Read from SaveConfig on each broadcast. A value of 0 or below sends the user to the voice
     * list instead of playing, 2 selects TTS mode flag 1, and the value is passed to every
     * loadVoices call.
     */
    public int  alarmMode = 0 ;

    /**
     * 震动
     */
    public void vibrate2(Context context) {
        // In an Android pattern the first value is a wait. After 200 ms it runs four cycles of 2 s
        // on and 2 s off, then a final 1 s buzz, about 17.2 s in all.
        long[] pattern = {200, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 1000};
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index -1 plays the pattern once. The vibrator is kept in the static field so
        // stopAlarm can cancel it.
        vibrator.vibrate(pattern, -1);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception while handling is printed and swallowed here, including one from missing
        // extras or a missing action.
        try {
            this.context = context;
            alarmMode = SaveConfig.readConfigInt();
            String action = intent.getAction();
            Bundle data = intent.getExtras();
            fromAlarm = data.getBoolean("fromAlarm");

            if (action.equals("com.ralrazo.new_weather.Alarm.AlarmReceivers")) {
                alarmRequestCode = data.getString("requestCode");
                // A true "isStop" only halts the current run; otherwise a new run starts.
                if (data.getBoolean("isStop")) {
                    stopAlarm();
                } else {
                    Log.d("QZS", "AlarmBroadcastReceiver onReceive: ");
                    startAlarm(context);
                }
            } else if (action.equals("com.ralrazo.new_weather.Sign.AlarmReceivers")) {
                showSignNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAlarm(Context context) {
        String currentVoiceId = "voice";

        // Playback needs both the downloaded "voice" pack and a positive alarmMode. If either is
        // missing, the user is routed to the voice list page or to a notification for it, and
        // nothing plays.
        if (!DownVoiceManager.isVoiceDownloaded(currentVoiceId) || alarmMode <= 0) {
            showVoiceListPage(context);
        } else {
            context.sendBroadcast(new Intent("com.ralrazo.action.START_ALARM"));
            if (fromAlarm) { //闹钟触发
                loadCalendarContext(context);
                // An alarm-triggered broadcast plays only when an active alarm matches the request
                // code; with no match nothing plays.
                AlarmInfo alarmInfo = findActiveAlarm(alarmRequestCode);
                if (alarmInfo != null) {
                    // Flags are stored as strings and tested with contains("1").
                    boolean isVibrate = alarmInfo.getIsVibrate().contains("1");
                    boolean isFiveModel = alarmInfo.getIsFiveModel().contains("1");
                    SoundManager.sendStopBroadcast = isFiveModel;

                    // An isWorking value containing "2" marks a one-off alarm. It is switched to
                    // "0" with an empty week and saved, so findActiveAlarm skips it from then on.
                    if (alarmInfo.getIsWorking().contains("2")) {
                        alarmInfo.setIsWorking("0");
                        alarmInfo.setWeek("");
                        calendarContext.getUserModule().updateAlarm(alarmInfo);
                    }

                    startAlarmPlayback(context, isVibrate, isFiveModel);
                }
            } else {
                // A broadcast that is not from a scheduled alarm plays without vibration and lets
                // the end of speech stop the alarm.
                startAlarmPlayback(context, false, false);
            }
        }
    }

    public final AlarmInfo findActiveAlarm(String alarmNo) {
        // Today's weekday number as text, matched against each alarm's week string by substring.
        String week = "" + WeekUtil.weekdayOfDate(new DateInfo(new Date()));

        for (AlarmInfo alarmInfo : alarmInfos) {
            // Disabled alarms ("0") are skipped. Others qualify if today's weekday is in their
            // week string or they are one-off ("2"), and the id must also match. Returns the first
            // match, or null.
            if (!alarmInfo.getIsWorking().equals("0")) {
                if (alarmInfo.getWeek().contains(week) || alarmInfo.getIsWorking().contains("2")) {
                    if (alarmInfo.getIdAlarmInfo().equals(alarmNo)) {
                        return alarmInfo;
                    }
                }
            }
        }

        return null;
    }

    public final String getAlarmTimeText() {
        String alarmTime = null;
        for (AlarmInfo alarmInfo : alarmInfos) {
            if (alarmInfo != null && alarmInfo.getIdAlarmInfo().equals(alarmRequestCode)) {
                // The hour and minute are joined as returned, with no padding.
                alarmTime = alarmInfo.getHourTime() + ":" + alarmInfo.getMinTime();
                break;
            }
        }

        // With no matching alarm it falls back to the current time, zero-padded, so 7:05 becomes
        // "07:05".
        if (TextUtils.isEmpty(alarmTime)) {
            DateInfo dateInfo = new DateInfo(new Date());
            alarmTime = String.format("%02d:%02d", dateInfo.hour, dateInfo.minute);
        }
        return alarmTime;
    }

    public final int getModeFlag() {
       // Maps alarmMode 2 to 1 and every other value to 0. The result is passed to
       // ttsEngine.speak.
       return alarmMode == 2 ? 1 : 0;
    }

    public final void loadCalendarContext(Context context) {
        calendarContext = CalendarContext.getInstance(context);
        // startAlarm calls this before findActiveAlarm, because alarmInfos is filled nowhere else
        // in this class.
        calendarContext.getUserModule().saveAlarmList(alarmInfos);
    }

    /**
     * 语音播报城市天气
     */
    public final void speakWeather(final Context context, final NewWeatherInfo weatherInfo, final String city, final int dateIndex, final boolean isCanStopAlarm) {
        // The text is built on a pool thread. Non-empty text is handed to the main thread for
        // speech; empty text plays the fallback clip on this pool thread, which is why
        // playTimedSound may block.
        ThreadUtil.executeInPool(new Runnable() {

            @Override
            public void run() {
                final String strPlayWeather = VoiceString.getWeatherVoice(weatherInfo, dateIndex, city);
                if (!TextUtils.isEmpty(strPlayWeather)) {
                    speakOnMainThread(context, strPlayWeather, isCanStopAlarm);
                } else {
                    playTimedSound(context);
                }
            }
        });
    }

    @WorkerThread
    public final void playTimedSound(Context context) {
        headerSoundManager = new SoundManager();
        headerSoundManager.init(context);
        // The single fallback clip, played when no weather text could be built.
        final String[] voices = new String[] { "error_dataExpired" };

        try {
            headerSoundManager.loadVoices(voices,alarmMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //延迟 300ms 播放
            Thread.sleep(300);

            if (headerSoundManager != null) {
                // The null check guards against stopAlarm clearing the static field during the
                // sleep.
                headerSoundManager.playMultiSounds(voices);
            }

            // The end is signalled right after the clip, because this path starts no TTS and no
            // timer.
            context.sendBroadcast(new Intent("com.ralrazo.action.STOP_ALARM"));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播报当前城市天气
     */
    public void startWeatherVoice(Context context, boolean isFiveModel) {
        ToastUtil.makeText(context, "语音播报开始", Toast.LENGTH_SHORT).show();

        // Uses the cached weather for the city's code. With no weather, nothing is shown or spoken
        // and no STOP_ALARM is sent.
        NewCityInfo nCityInfo = CityManager.getInstance().getCity(UIWeatherHomeAty.getTargetCityIndex());
        NewWeatherInfo weatherInfo = CityWeatherManager.getInstance().getWeatherByCode(nCityInfo.getCode());

        if (weatherInfo == null) {
            return;
        }

        if (fromAlarm) {
            showWeatherNotification(context);
        }

        // Scheduled alarms ask VoiceString for date index 2, manual plays for index 1.
        int dateIndex = fromAlarm ? 2 : 1;
        // isCanStopAlarm is the inverse of five-model. In five-model, finishing the speech does
        // not stop the alarm; that is left to the TimeThread or an isStop broadcast.
        speakWeather(context, weatherInfo, nCityInfo.getName(), dateIndex, !isFiveModel);
    }

    public void startAlarmPlayback(Context context, boolean isVibrate, boolean isFiveModel) {
        // SoundManager.stopped being false means a run is in progress, so a second trigger only
        // shows the "playing" toast.
        if (!SoundManager.stopped) {
            ToastUtil.makeText(context, "播放中", Toast.LENGTH_SHORT).show();
        } else {
            if (isVibrate) {
                vibrate2(context);
            }

            startWeatherVoice(context, isFiveModel);
        }
    }

    public final void playVoiceBackground(Context context) {
        // The same background clip repeated 48 times, played as one list on its own thread after a
        // 300 ms delay.
        final String[] voices = new String[48];

        for (int i = 0; i < 48; i++) {
            voices[i] = "otherbgmusic_mid";
        }

        backgroundSoundManager = new SoundManager();
        backgroundSoundManager.init(context);

        try {
            backgroundSoundManager.loadVoices(voices,alarmMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("DownVoiceManager#playVoiceBackground");

                try {
                    Thread.sleep(300);

                    // stopAlarm or TimeThread may null this field during the sleep.
                    if (backgroundSoundManager != null) {
                        backgroundSoundManager.playSounds(voices);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        backgroundThread.start();
    }

    public final void playVoiceHeader(Context context) {
        // Called from the TTS start callback. Speech is paused while the header clips play on
        // headerThread, then resumed after them; speakOnMainThread has already created ttsEngine.
        ttsEngine.pause();

        final String[] voices = VoiceString.getBgMusicIds();
        headerSoundManager = new SoundManager();
        headerSoundManager.init(context);

        try {
            headerSoundManager.loadVoices(voices,alarmMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        headerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("DownVoiceManager#playVoiceHeader");

                try {
                    // 延迟 300ms 播放
                    Thread.sleep(300);

                    if (headerSoundManager != null) {
                        headerSoundManager.playMultiSounds(voices);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Runs even after an interrupt, so speech always continues once the header is
                // done.
                ttsEngine.resume();
            }
        });

        headerThread.start();
    }

    /**
     * 天气通知栏提醒
     */
    public final void showWeatherNotification(Context context) {
        Analytics.submitEvent(context, 340002);

        Intent intent = new Intent(context, DialogAlarmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From API 29, starting activities from the background is restricted. The dialog is
        // therefore opened from the current top activity if there is one, and a notification whose
        // tap opens the dialog is posted as well.
        if (ComfunHelp.isApiAtLeast29()) {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }

            String timeText = getAlarmTimeText();
            NotificationHelper helper = new NotificationHelper(context);
            NotificationCompat.Builder builder = helper.buildWeatherNotification("天气闹钟", "现在是 " + timeText + "，点击查看当前详细天气信息。")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                    .setGroup("alarm")
                    .setAutoCancel(true);

            Notification notification = builder.build();
            notification.contentIntent = PendingIntent.getActivity(context, 1, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            // Posted under R.id.copyId, the id that stopAlarm cancels for alarm-triggered runs on
            // API 29 and above.
            helper.showNotification(R.id.copyId, notification);
        } else {
            // On older versions the dialog starts straight from the receiver context, which is why
            // FLAG_ACTIVITY_NEW_TASK is set.
            context.startActivity(intent);
        }
    }

    public final void showSignNotification(Context context) {
        NotificationHelper helper = new NotificationHelper(context);
        NotificationCompat.Builder builder = helper.buildWeatherNotification("签到提醒", "点击打开应用签到，得积分抽大奖")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setGroup("notify")
                .setAutoCancel(true);

        Notification notification = builder.build();

        PackageManager manager = context.getPackageManager();
        Intent intent = null;

        if (manager != null) {
            // Prefers the app's own launch intent and falls back to UIWelcome.
            intent = manager.getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(context, UIWelcome.class);
        }

        intent.putExtra("show_", "show_more");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // R.id.layoutSign is both the request code and the notification id, so a new reminder
        // replaces the one already shown.
        notification.contentIntent = PendingIntent.getActivity(context, R.id.layoutSign, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

        helper.showNotification(R.id.layoutSign, notification);
    }

    public final void speakOnMainThread(final Context context, final String strPlayWeather, final boolean isCanStopAlarm) {
        MainThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The engine is created and initialised once and reused by every later run, since
                // the field is static and stopAlarm only stops it.
                if (ttsEngine == null) {
                    ttsEngine = new BaiduTTS();
                    ttsEngine.init(context);
                }
                AudioSpeechAlarmHelper.requestSpeechAlarm();
                // The background clips and the timer start before speech does; the header clips
                // start from the TTS start callback.
                playVoiceBackground(context);

                // Caps the run at 5 minutes (300000 ms), plus TimeThread's 2 s margin.
                startTimeThread(5 * 60 * 1000);
                ttsEngine.speak(strPlayWeather, getModeFlag(), new TTSSpeakListener() {

                    @Override
                    public void start() {
                        playVoiceHeader(context);
                    }

                    @Override
                    public void onFinish() {
                        // Everything is ended only when allowed; in five-model the background
                        // keeps playing.
                        if (isCanStopAlarm)
                            stopAlarm();
                        Analytics.submitEvent(CalendarApp.appContext, 702001);
                        // After speech, a speech-alarm dialog is shown if AudioSpeechAlarmHelper
                        // holds audio items.
                        if (AudioSpeechAlarmHelper.hasAudioItems()) {
                            AudioSpeechAlarmHelper.showSpeechAlarmDialog();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Analytics.submitEvent(CalendarApp.appContext, 702002);
                        if (isCanStopAlarm) {
                            stopAlarm();
                        }
                        Log.e("QZS", "speechFaild: " + message);
                        // The error text is shown as a toast only when test mode is on.
                        if (TestControl.getInstance().isTestEnabled()) {
                            ToastUtil.showToast(message);
                        }
                    }
                });
            }
        });
    }

    public final void startTimeThread(int timeOut) {
        // Replaces the static timer. stopAlarm sets the stopped flag on whichever instance is
        // current.
        timeThread = new TimeThread(timeOut);
        timeThread.start();
    }

    public final void showVoiceListPage(Context context) {
        Intent intent = new Intent(context, UIVoiceMgrListAty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // On API 29 and above, the list opens directly only when the app is in the foreground with
        // a top activity. Otherwise a notification showing the current time leads to it.
        if (ComfunHelp.isApiAtLeast29()) {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null && CalendarApp.getInstance().isInForeground()) {
                activity.startActivity(intent);
            } else {
                DateInfo dateInfo = new DateInfo(new Date());
                String timeText = String.format("%02d:%02d", dateInfo.hour, dateInfo.minute);

                NotificationHelper helper = new NotificationHelper(context);
                NotificationCompat.Builder builder = helper.buildWeatherNotification("天气闹钟", "现在是 " + timeText + "，点击查看当前详细天气信息。")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon)).setGroup("alarm");

                Notification notification = builder.build();
                notification.contentIntent = PendingIntent.getActivity(context, 1, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                // Uses the same R.id.copyId slot as the weather notification, so either one
                // replaces the other.
                helper.showNotification(R.id.copyId, notification);
            }
        } else {
            context.startActivity(intent);
        }
    }

    public final void stopAlarm() {
        // Sent through the context saved in onReceive.
        Intent intent = new Intent("com.ralrazo.action.STOP_ALARM");
        context.sendBroadcast(intent);

        if (headerSoundManager != null) {
            headerSoundManager.stop();
            // Nulling the static fields makes the null checks in the playback threads and
            // TimeThread skip any further calls.
            headerSoundManager = null;
        }

        if (backgroundSoundManager != null) { // 关闭闹钟把音效关闭
            backgroundSoundManager.stop();
            backgroundSoundManager = null;
        }

        if (timeThread != null) { // 重置闹钟倒计时
            // The timer reads the flag after its current 100 ms sleep and exits without
            // broadcasting.
            timeThread.stopped = true;
            timeThread = null;
        }

        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }

        if (ttsEngine != null) { // 取消语音合成
            // The engine stays assigned, so the next run reuses it.
            ttsEngine.stop();
        }

        // Clears the R.id.copyId notification that alarm-triggered runs post on API 29 and above.
        if (fromAlarm && ComfunHelp.isApiAtLeast29()) {
            NotificationHelper helper = new NotificationHelper(CalendarApp.appContext);
            helper.cancelNotification(R.id.copyId);
        }
    }

    /**
     * An inner class: it counts down in 100 ms ticks using the outer context. In the last 6 s it
     * halves the background volume, and on expiry it stops the background clips and broadcasts
     * STOP_ALARM.
     */
    public class TimeThread extends Thread {
        public int remainingMillis = 0 ; //剩余时间
        public int tickMillis = 100 ; //定时间隔
        public int fadeThresholdMillis = 6000 ;//开始渐弱的时间
        /**
         * The base volume. Once the threshold is reached the fade sets half of it, 0.4, rather
         * than lowering it step by step.
         */
        public float volume = 0.8f ;
        /**
         * Set by stopAlarm from another thread and polled after each tick.
         */
        public Boolean stopped = false;

        public TimeThread(int timeOut) {
            // For example, startTimeThread(300000) gives 302000 ms, which is 3020 ticks.
            this.remainingMillis = timeOut + 2000; //延时两秒
        }

        @Override
        public void run() {
            try {
                while (remainingMillis > 0) {
                    Thread.sleep(tickMillis);

                    if (stopped) {
                        return;
                    }

                    remainingMillis -= tickMillis;
                    // Expiry stops only the background clips and sends STOP_ALARM. The header
                    // clips, TTS and vibration stop only through stopAlarm.
                    if (remainingMillis <= 0) {
                        if (backgroundSoundManager != null) {
                            backgroundSoundManager.stop();
                            backgroundSoundManager = null;
                        }

                        Intent intent = new Intent("com.ralrazo.action.STOP_ALARM");
                        context.sendBroadcast(intent);
                    }

                    // 渐弱
                    if (remainingMillis <= fadeThresholdMillis) {
                        // From 6000 ms left, each tick sets the volume to 0.4. After expiry the
                        // manager is null, so this step is skipped.
                        if (backgroundSoundManager != null) {
                            backgroundSoundManager.setVolume(volume / 2);
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
