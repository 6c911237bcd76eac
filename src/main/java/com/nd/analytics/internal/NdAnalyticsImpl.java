/*
 * Runs analytics work on one background HandlerThread. Public entry points build a record or
 * Runnable on the caller's thread and post it to the handler, so storage writes and uploads run
 * one at a time in post order. The constructor loads preferences and storage before posting a
 * verification pass ahead of every later task. Events, accumulated events and sessions are
 * buffered through NdBufferData, and the NdPreferenceFile send policy then decides whether
 * uploadBufferData runs. Startup reports are sent at once when online and are otherwise buffered
 * as Login rows, and installation records follow a once-a-day flag.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.entity.EventAcc;
import com.nd.analytics.internal.entity.Installation;
import com.nd.analytics.internal.entity.Login;
import com.nd.analytics.internal.entity.Session;
import com.nd.analytics.internal.protocol.BDInstallAction;
import com.nd.analytics.internal.protocol.NdStartupAction;
import com.nd.analytics.internal.protocol.NdUploadBufferDataAction;
import com.nd.analytics.internal.protocol.NetChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class NdAnalyticsImpl {

    /**
     * Bound to the looper of the thread started in the constructor; every Action class runs here,
     * not on the caller's thread.
     */
    public Handler handler;

    public SessionRelayer sessionRelayer;

    public ExceptionHooker exceptionHooker;

    /**
     * Local day start, from getDayStart, of the last successful startup send in LoginResultAction;
     * -1 means none yet in this process.
     */
    public long lastStartupDay = -1;

    /**
     * Day start of the last login row buffered while logged in, which keeps such rows to one per
     * day; -1 means none yet.
     */
    public long lastLoginDay = -1;

    /** 生命周期管理 */
    public NdAnalyticsImpl() {

        LogUtil.enableIfMarked();

        HandlerThread thread = new HandlerThread("9Analytics Thread");
        thread.start();

        final Looper looper = thread.getLooper();
        handler = new Handler(looper);

        // Preferences and storage are loaded on the calling thread before VerifyAction is posted,
        // so the first queued task finds them ready.
        NdPreferenceFile.loadConfig();
        NdBufferData.initStorage();
        sessionRelayer = new SessionRelayer(this);

        VerifyAction action = new VerifyAction();
        handler.post(action);

    }

    /** 界面传递的接口 */

    public void onStartSession(Context context) {
        sessionRelayer.startSession(context);
    }

    public void onStopSession(Context context) {
        sessionRelayer.stopSession(context);
    }

    public void onLogin() {

        LoginAction action = new LoginAction();
        handler.post(action);
    }

    public void onLoginResult(Context context) {

        LoginResultAction action = new LoginResultAction();
        handler.post(action);
    }

    /*** 安装激活(installation) */
    public void onInstallation(Context context) {

        InstallationAction action = new InstallationAction();
        handler.post(action);
    }

    public void onEvent(int module, int id, String label, Map<String, String> args, String extraData) {

        Event event = createEvent(module, id, label, args, extraData);
        postEvent(event);

    }

    public void postEvent(Event event) {
        EventAction action = new EventAction(event);
        handler.post(action);

    }

    /*** 累积的event */
    public void onAccumulatedEvent(Context context, int module, int id, String label) {

        EventAcc event = createAccumulatedEvent(module, id, label);
        AccumulatedEventAction action = new AccumulatedEventAction(event);
        handler.post(action);
    }

    /**
     * Prefers the builder's channel. A null builder, or a null or empty channel from it, falls
     * back to the channel read by NdChannelReader, and a null from that becomes an empty string.
     */
    public String getCustomChannel() {

        if (Constant.customParamBuilder == null) {
            return getDefaultChannel();
        }

        String custom = "";
        custom = Constant.customParamBuilder.getChannel();
        if (TextUtils.isEmpty(custom)) {
            custom = getDefaultChannel();
        }

        return custom;
    }

    public final String getDefaultChannel() {
        String result = NdChannelReader.getChannelId(Constant.appContext);
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * The crash hook is installed at most once per instance. Constant.channel is filled from the
     * reader only while it is empty, so a channel set earlier is left alone.
     */
    public void init() {
        if (Constant.exceptionHookEnabled) {
            if (exceptionHooker == null) {
                exceptionHooker = new ExceptionHooker();
                exceptionHooker.install();
            }
        }

        if (TextUtils.isEmpty(Constant.channel)) {
            Constant.channel = NdChannelReader.getChannelId(Constant.appContext);
        }
    }

    public final class VerifyAction implements Runnable {

        @Override
        public void run() {
            NdBufferData.verifyData();
        }
    }

    /**
     * Stamped with the time of the call, not the time the handler runs it; a null label becomes an
     * empty string.
     */
    public final EventAcc createAccumulatedEvent(int module, int id, String label) {

        EventAcc event = new EventAcc();
        event.module = module;
        event.id = id;
        event.label = label;
        if (event.label == null) {
            event.label = "";
        }

        event.millis = System.currentTimeMillis();
        return event;
    }

    public final class AccumulatedEventAction implements Runnable {

        public EventAcc accumulatedEvent;

        public AccumulatedEventAction(EventAcc event) {
            this.accumulatedEvent = event;
        }

        @Override
        public void run() {

            NdBufferData.addAccumulatedEvent(accumulatedEvent);

            if (shouldUploadOnLoginCheck()) {
                NdPreferenceFile.updateLastTick();
            }
        }
    }

    /**
     * Session id, network type, time and session start are read on the calling thread, so the
     * record reflects the moment of the call; extraData is cut to its first 200 characters.
     */
    public final Event createEvent(int module, int id, String label, Map<String, String> params, String extraData) {

        Event event = new Event();
        event.module = module;
        event.id = id;
        event.label = label;
        if (event.label == null) {
            event.label = "";
        }
        event.uid = Constant.sessionId;
        event.netMode = PhoneProperty.getNetworkTypeCode();
        event.millis = System.currentTimeMillis();
        event.session = sessionRelayer.getSessionStartTime();
        event.extentData = extraData;

        if (event.extentData != null) {
            if (event.extentData.length() > 200) {
                event.extentData = event.extentData.substring(0, 200);
            }
        }

        // Keeps at most 10 parameters by removing the first size minus 10 keys in the map's
        // iteration order; for example, 13 entries give count 3 and three removals. The caller's
        // map is changed in place and stored as is.
        if (params != null) {
            if (params.size() > 10) {
                int count = params.size() - 10;
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                    // 通过迭代器删除,避免遍历中修改集合
                    iterator.remove();
                    count--;
                    if (count <= 0) {
                        break;
                    }
                }
            }
        }

        event.paramMap = params;
        return event;
    }

    public final class EventAction implements Runnable {

        public Event event;

        public EventAction(Event event) {
            this.event = event;
        }

        @Override
        public void run() {

            if (event.paramMap != null && event.paramMap.size() > 0) {
                Set<java.util.Map.Entry<String, String>> entrySet = event.paramMap.entrySet();
                JSONObject json = new JSONObject();
                for (java.util.Map.Entry<String, String> entry : entrySet) {
                    try {
                        String key = entry.getKey();
                        String value = entry.getValue();

                        // Keys and values are cut to 20 characters each, and pairs whose key or
                        // value is null or empty after that are skipped. Two keys sharing their
                        // first 20 characters collapse into one JSON entry, the later value
                        // replacing the earlier.
                        if (key != null) {
                            if (key.length() > 20) {
                                key = key.substring(0, 20);
                            }
                        }
                        if (value != null) {
                            if (value.length() > 20) {
                                value = value.substring(0, 20);
                            }
                        }

                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                            continue;
                        }

                        json.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                event.params = json.toString();
            }

            NdBufferData.addEvent(event);

            // The last tick is updated only when the policy check ran an upload with at least one
            // successful send.
            if (shouldUploadOnLoginCheck()) {
                NdPreferenceFile.updateLastTick();
            }
        }
    }

    public final class InstallationAction implements Runnable {

        @Override
        public void run() {
            // Once today's flag is set, later calls add nothing new; they only resend the stored
            // installations, and only when online and the list is non-empty.
            boolean isSameDay = NdPreferenceFile.isUploadedToday();
            if (isSameDay) {
                // 今天已上传,需要重传
                if (PhoneProperty.isNetworkConnected()) {
                    DbList<Installation> installs = NdBufferData.loadInstallations();
                    if (installs == null || installs.items == null) {
                        return;
                    }
                    if (installs.items.size() <= 0) {
                        return;
                    }

                    BDInstallAction action = new BDInstallAction(Constant.appContext);
                    action.setInstallations(installs);
                    NetChannel.send(action);
                }
                return;
            }

            // On the first call of the day a new installation is always buffered and the day
            // marked, online or not; rows stored offline go out on a later same-day resend.
            if (PhoneProperty.isNetworkConnected()) {

                Installation install = Installation.create();
                NdBufferData.addInstallation(install);

                DbList<Installation> installations = NdBufferData.loadInstallations();
                BDInstallAction action = new BDInstallAction(Constant.appContext);
                action.setInstallations(installations);

                // The new record is buffered first, so the send carries it together with the
                // installations already stored.
                NetChannel.send(action);

                NdPreferenceFile.markUploadedToday();

            } else {
                Installation install = Installation.create();
                NdBufferData.addInstallation(install);
                NdPreferenceFile.markUploadedToday();
            }
        }

    }

    private Login createLogin(int netMode, boolean recall) {

        Login login = new Login();
        login.millis = System.currentTimeMillis();
        login.uid = Constant.sessionId;
        login.netMode = netMode;
        login.recall = recall;

        return login;
    }

    /**
     * Returns what NdBufferData.addLogin reports; LoginResultAction uses it to decide whether
     * today counts as recorded.
     */
    public final boolean saveLoginRecord(int netMode, boolean recall) {

        boolean result = true;

        Login stat = createLogin(netMode, recall);
        result = NdBufferData.addLogin(stat);
        return result;
    }

    /**
     * Send check run after buffering a record. Under policy one, an upload runs once the interval
     * has elapsed; otherwise it runs only when a send delay is set and shouldSendNow agrees. True
     * only if an upload sent at least one batch.
     */
    public final boolean shouldUploadOnLoginCheck() {
        if (NdPreferenceFile.isSendPolicyOne()) {
            if (NdPreferenceFile.isIntervalElapsed()) {
                return uploadBufferData();
            }
            return false;
        }
        if (NdPreferenceFile.isSendPolicyNotOne()) {
            if (NdPreferenceFile.hasSendDelay()) {
                if (NdPreferenceFile.shouldSendNow()) {
                    return uploadBufferData();
                }
            }
        }
        return false;
    }

    /**
     * Send check run after a successful startup report, and only for policies other than one. With
     * no delay it uploads at once, and with a delay it uploads when hasDelayAndStartup holds;
     * otherwise it calls setStartupNow and returns false.
     */
    public final boolean shouldUploadOnStartupCheck() {
        if (NdPreferenceFile.isSendPolicyNotOne()) {
            if (!NdPreferenceFile.hasSendDelay()) {
                return uploadBufferData();
            }
            if (NdPreferenceFile.hasDelayAndStartup()) {
                return uploadBufferData();
            }
            NdPreferenceFile.setStartupNow();
        }
        return false;
    }

    /**
     * Requires a connection, and Wi-Fi as well when the wifi-only preference is set. It then sends
     * a new NdUploadBufferDataAction each pass until a send fails or an action reports completion.
     * True means at least one send succeeded, even if a later one failed.
     */
    public final boolean uploadBufferData() {
        boolean result = false;

        if (!PhoneProperty.isNetworkConnected()) {
            return false;
        }

        if (NdPreferenceFile.isWifiOnly()) {
            if (!PhoneProperty.isWifiConnected()) {
                return false;
        }
        }

        NdUploadBufferDataAction uploadAction;
        do {
            uploadAction = new NdUploadBufferDataAction(Constant.appContext);
            if (NetChannel.send(uploadAction)) {
                result = true;
                if (uploadAction.isComplete()) {
                    uploadAction = null;
                }
            } else {
                uploadAction = null;
            }
        } while (uploadAction != null);

        return result;
    }

    public final class SessionAction implements Runnable {

        public Session session;

        public SessionAction(Session session) {
            this.session = session;
        }

        @Override
        public void run() {

            String message = session.beginTime + " - " + session.endTime;
            LogUtil.log("9Analytics", message);

            NdBufferData.addSession(session);

            if (shouldUploadOnLoginCheck()) {
                NdPreferenceFile.updateLastTick();
            }
        }
    }

    public void onSession(Session session) {
        SessionAction action = new SessionAction(session);
        handler.post(action);
    }

    public final class LoginAction implements Runnable {

        @Override
        public void run() {

            // Sends a startup report right away when online; if offline or the send fails, a Login
            // row is buffered so the report is kept. Unlike LoginResultAction, this action has no
            // once-per-day check.
            Log.d("9Analytics", Constant.appContext.getPackageName() + ": startup.");
            int netMode = PhoneProperty.getNetworkTypeCode();
            boolean recall = PhoneProperty.hasInstallTime();

            boolean result = false;
            if (PhoneProperty.isNetworkConnected()) {
                NdStartupAction action = new NdStartupAction(Constant.appContext);
                action.setReInstall(recall);
                action.prepare();
                if (NetChannel.send(action)) {
                    if (shouldUploadOnStartupCheck()) {
                        NdPreferenceFile.updateLastTick();
                    }
                    result = true;
                }
            }

            if (!result) {
                saveLoginRecord(netMode, recall);
            }
        }
    }

    public final class LoginResultAction implements Runnable {

        @Override
        public void run() {

            // Local day start; a repeat call on a day with a successful send is skipped, but only
            // while Constant.loggedIn is true.
            long currentDayMillis = getDayStart(System.currentTimeMillis());

            if (currentDayMillis == getLastStartupDay() && Constant.loggedIn) {
                return;
            }

            boolean result = false;
            boolean recall = PhoneProperty.hasInstallTime();
            int netmode = PhoneProperty.getNetworkTypeCode();
            Context context = Constant.appContext;
            if (PhoneProperty.isNetworkConnected()) {
                NdStartupAction action = new NdStartupAction(context);
                action.setReInstall(recall);
                action.prepare();
                if (NetChannel.send(action)) {
                    result = true;
                    setLastStartupDay(currentDayMillis);
                }
            }

            // On failure a logged-in user gets at most one buffered login per day, and
            // lastLoginDay is set only if the save succeeded; a logged-out call buffers a row
            // every time.
            if (!result) {
                if (Constant.loggedIn) {

                    if (getLastLoginDay() != currentDayMillis) {
                        boolean saveOk = saveLoginRecord(netmode, recall);
                        if (saveOk) {
                            setLastLoginDay(currentDayMillis);
                        }
                    }
                } else {
                    saveLoginRecord(netmode, recall);
                }
            }

            if (result) {
                // 启动上报成功后,按发送策略上传缓存数据
                if (shouldUploadOnStartupCheck()) {
                    NdPreferenceFile.updateLastTick();
                }
            }
        }
    }

    private long getLastLoginDay() {
        return lastLoginDay;
    }

    private long setLastStartupDay(long currentDayMillis) {
        return this.lastStartupDay = currentDayMillis;
    }
    
    private long getLastStartupDay() {
        return lastStartupDay;
    }
    
    private long setLastLoginDay(long currentDayMillis) {
        return this.lastLoginDay = currentDayMillis;
    }

    /**
     * Formats the time as a local date and parses it back, which gives local midnight of that day;
     * for example, 15:30 on a day returns 00:00 of the same day in the default zone. If formatting
     * or parsing throws, the input comes back unchanged. A formatter is built per call, so no
     * SimpleDateFormat instance is shared between threads.
     */
    public static long getDayStart(long millis) {
        
        SimpleDateFormat sdf = null;
        final String simpleDayFormat = "yyyy-MM-dd";
        
        try {
            Date date = new Date(millis);
            sdf = new SimpleDateFormat(simpleDayFormat);
            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.parse(sdf.format(date)).getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return millis;
    }
}
