/*
 * Connects the push SDK to the app. initPush initialises PushManager with the bundled push
 * implementation, and on success passes the client id to bindToken. bindToken publishes the push
 * type to HttpAppFunClient.pushType, reports the token through reportToken only when needsRebind
 * finds a change, and saves the type and user id in ConfigHelper. Notifications delivered with
 * show set to true open their extra data as a VIEW URL. In test mode the token is copied to the
 * clipboard and toasts are shown.
 */
package com.ralrazo.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.ComFun.ClipboardUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.aliyunmpush.AliyunPushImpl;
import com.ralrazo.push.PushManager;
import com.ralrazo.push.listener.OnNotificationListener;
import com.ralrazo.push.protocol.IPushInitListener;
import com.jalveDex.CUIProxy;
import com.dalneno.common.test.TestControl;
import com.dalneno.sdk.common.ThreadUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpAppFunClient;

public class PushUtil {
    public static void openUrl(Context context, String url) {
        startViewActivity(context, url);
    }

    public static void bindToken(Context context, String userId) {
        Log.d("QZS","bindToken: " + userId);
        String pushType = getPushType();
        setBindValue(pushType);
        // The client id is passed as reportToken's channelId and SystemVal.ssid as its userId.
        reportToken(pushType, userId, SystemVal.ssid);
        ConfigHelper.getInstance(context).putString("config_key_push_type", pushType);
        ConfigHelper.getInstance(context).putString("push_userid", userId);
        if(TestControl.getInstance().isTestEnabled()){
            ClipboardUtil.setClipboardText(context, userId);
            ToastUtil.show("Token已经复制到剪切板");
        }
    }

    public static boolean needsRebind(String pushType, String channelId, String userId) {
        // Returns true at the first difference found, checked in this order: stored push type,
        // last response code, stored channel id, stored user id; any exception ends in false, so
        // no re-registration happens.
        try {
            Context context = CUIProxy.getContext();
            ConfigHelper configHelper = ConfigHelper.getInstance(context);
            if (!TextUtils.equals(pushType, configHelper.getString("config_key_push_type"))) {
                Log.e("xxx", "pushType change");
                return true;
            }

            // Integer division keeps only the hundreds digit: 204/100 = 2 counts as success, while
            // 301/100 = 3 and the default 0 force a rebind.
            boolean isSuccessResponseCode = configHelper.getInt("push_response_code", 0) / 100 == 2;
            if (!isSuccessResponseCode) {
                Log.e("xxx", "isSuccessResponseCode = false");
                return true;
            }

            if (!TextUtils.equals(configHelper.getString("push_channel_id", ""), channelId)) {
                Log.e("xxx", "channelId change");
                return true;
            }
            if (!TextUtils.equals(configHelper.getString("push_user_id", ""), userId)) {
                Log.e("xxx", "userId change");
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static void stopPush() {
        PushManager.getInstance().destroy();
    }


    public static  String getPushType() {
        if (PushManager.getInstance().getPushService() == null) {
            // The literal "unknow" is stored and compared like any real type, so moving from no
            // service to a real one triggers a rebind.
            return "unknow";
        } else {
            return PushManager.getInstance().getPushService().getType();
        }


    }
    public static void initPush(final Application application) {
        // When canInit is false, neither init nor the notification listener is installed.
        if (PushManager.getInstance().canInit()) {
            PushManager.getInstance().init(application, new AliyunPushImpl(), new IPushInitListener() {
                @Override
                public void onResult(boolean succ) {
                    //注册结果回调
                    if (succ) {
                        String clientId = PushManager.getInstance().getPushService().getClientId();
                        //绑定成功
                        bindToken(application, clientId);
                    } else if(TestControl.getInstance().isTestEnabled()){
                        //推送初始化失败
                        MainThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("推送初始化失败");
                            }
                        });
                    }
                }
            });
            PushManager.getInstance().setNotificationListener(new OnNotificationListener() {
                @Override
                public void onNotification(Context context, String title, String summary, String extraMap, String msgId, boolean show) {
                    // Only notifications with show set to true open extraMap as a URL; clicks and
                    // clears do nothing.
                    if (show) {//判断是否是通知栏样式
                        openUrl(application, extraMap);
                    }
                }

                @Override
                public void onNotificationClick(Context context, String title, String summary, String extraMap, String msgId) {
                }

                @Override
                public void onNotificationCleared(Context context, String msgId) {

                }
            });
        }
    }

    public static void startViewActivity(Context context, String url) {
        // A null or empty url does nothing; a failure to start the activity is printed and
        // swallowed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW , uri);

        try {
            ActivityUtils.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBindValue(String bind) {
        // A static field, so the value is shared process-wide by every HttpAppFunClient.
        HttpAppFunClient.pushType = bind;
        Log.e("xxxx", "bind=" + bind);
    }

    public static void reportToken(final String pushType,final String channelId ,  final String userId) {

        // The change check runs on the caller's thread; only the network registration is moved to
        // ThreadUtil.
        if (!PushUtil.needsRebind(pushType, channelId, userId)) {
            return;
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Context context = CUIProxy.getContext();
                HttpAppFunClient httpAppFunClient = new HttpAppFunClient(context);
                StringBuffer error = new StringBuffer();
                httpAppFunClient.registerPush(channelId, userId , error);
                if(TestControl.getInstance().isTestEnabled()){
                    MainThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("token已上报");
                        }
                    });
                }
            }
        });
    }

}
