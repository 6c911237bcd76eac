/*
 * Sets up the cloud push service behind the IPush interface and reports the outcome once to an
 * IPushInitListener. init creates the notification channel, stores the listener, registers with
 * the cloud push service, and then registers each vendor channel whose ROM and configured keys are
 * present. Success is reported as soon as the register callback succeeds. A failure is reported
 * only after initTimeout milliseconds, and a success arriving in that window cancels it.
 * getClientId reads cloudPushService, so init must have run first.
 */
package com.ralrazo.aliyunmpush;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.blankj.utilcode.util.RomUtils;
import com.ralrazo.push.protocol.IPush;
import com.ralrazo.push.protocol.IPushInitListener;
import com.taobao.accs.utl.ALog;

public class AliyunPushImpl implements IPush {

    /**
     * Milliseconds between the first failed register callback and reporting false to the listener.
     */
    public long initTimeout = 10000; // 默认初始化超时

    public IPushInitListener initListener;
    public CloudPushService cloudPushService;

    public AliyunPushImpl() {

    }

    public AliyunPushImpl(long initTimeout) {
        // A negative value is ignored and the 10000 ms default is kept; zero is accepted and
        // reports failure on the next turn of the Handler.
        if (initTimeout >= 0) {
            this.initTimeout = initTimeout;
        }
    }

    @Override
    public String getType() {
        return "aliyun";
    }

    @Override
    public void init(Application application, IPushInitListener listener) {
        ALog.setLogLevel(ALog.Level.V);

        // 创建通知渠道
        createNotificationChannel(application);

        // Stored before registering so that callbacks raised by the registration find the
        // listener.
        initListener = listener;

        //初始化sdk
        registerCloudPush(application);

        //注册第三方厂商
        registerThirdPushVendors(application);
    }

    @Override
    public String getClientId() {
        return cloudPushService.getDeviceId();
    }

    @Override
    public void destroy() {
    }

    /**
     * One-shot: the listener is cleared after the first call, so a later success or timeout
     * reports nothing.
     */
    public final void notifyListener(boolean initResult) {
        if (initListener != null) {
            initListener.onResult(initResult);
        }
        initListener = null;
    }

    public final void createNotificationChannel(Application application) {
        // Notification channels exist only from Android 8.0 (API 26); older versions skip this
        // block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "push";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "\u6d88\u606f\u8d44\u8baf";
            //用户可以看到的通知渠道的描述
            String description = "\u6d88\u606f\u8d44\u8baf";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // Gives alternating off and on durations in milliseconds, starting with a 100 ms wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * 初始化云推送通道
     */
    public final void registerCloudPush(Application application) {
        PushServiceFactory.init(application);
        cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.register(application, new CommonCallback() {
            // new Handler() binds to the Looper of the thread that calls registerCloudPush, which
            // must have one; the timeout task runs on that thread.
            Handler handler = new Handler();
            Runnable pendingTimeoutTask;

            @Override
            public void onSuccess(String response) {
                Log.i("QZS", "init cloudchannel success");

                // Cancels a pending failure report. Example: with initTimeout 10000, a failure at
                // 0 s schedules false for 10 s; a success at 3 s removes that task and reports
                // true instead.
                handler.removeCallbacks(pendingTimeoutTask);
                notifyListener(true);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("QZS", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);

                // Only the first failure schedules a task, so repeated failures don't push the
                // deadline back.
                if (pendingTimeoutTask == null) {
                    pendingTimeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            // Cleared so that a later failure could schedule again, though by then
                            // notifyListener has already dropped the listener.
                            pendingTimeoutTask = null;
                            notifyListener(false);
                        }
                    };
                    handler.postDelayed(pendingTimeoutTask, initTimeout);
                }
            }
        });
    }

    public final void registerThirdPushVendors(Application application) {
        //注册华为推送
        if (RomUtils.isHuawei() && !TextUtils.isEmpty(application.getString(R.string.huawei_appid))) {
            HuaWeiRegister.register(application);
        }

        //注册vivo推送
        if (RomUtils.isVivo()) {
            String vivoAppId = application.getString(R.string.vivo_appid);
            String vivoAppKey = application.getString(R.string.vivo_appkey);
            if (!TextUtils.isEmpty(vivoAppId) && !TextUtils.isEmpty(vivoAppKey)) {
                VivoRegister.register(application);
            }
        }

        //注册oppo推送
        if (RomUtils.isOppo()) {
            String oppoAppId = application.getString(R.string.oppo_appkey);
            String oppoAppSecret = application.getString(R.string.oppo_appsecret);
            if (!TextUtils.isEmpty(oppoAppId) && !TextUtils.isEmpty(oppoAppSecret)) {
                OppoRegister.register(application, oppoAppId, oppoAppSecret);
            }
        }
    }
}
