/*
 * Timer task that chooses how an update proceeds. UpdateEngine.pollForeground schedules it every
 * second after a two-second delay. Each run checks whether this app or
 * com.belnevio.android.pandaspace is the top task. Once it decides, it cancels the shared timer
 * and sends the handler 0 for a background update or 1 for the market page, which
 * UpdateMessageHandler turns into the matching UpdateEngine call.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;

import com.nd.android.smartupdate.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类介绍：轮询本程序是否在前台
 */
public class ForegroundPollTask extends TimerTask {
    public final Context context;
    public final Timer timer;
    public final Handler handler;
    
    public ForegroundPollTask(Context context, Timer timer, Handler handler) {
        this.context = context;
        this.timer = timer;
        this.handler = handler;
    }
    
    /**
     * 轮询次数
     */
    public int i = 0;
    
    @Override
    public void run() {
        try {
            boolean mainIsAppOnForeground =
                    UpdateEngine.isAppForeground(context,
                            context.getPackageName());
            boolean pandaIsAppOnForeground =
                    UpdateEngine.isAppForeground(context,
                            "com.belnevio.android.pandaspace");
            // i counts the earlier runs, so the sixth run (i == 5) decides even when neither app
            // is in front, about seven seconds after scheduling.
            LogUtil.log("第" + (i + 1) + "次判断应用是否在前台:"
                    + mainIsAppOnForeground + "," + "91助手是否在前台:"
                    + pandaIsAppOnForeground);
            // 处于前台或轮询接近结束
            if (mainIsAppOnForeground||pandaIsAppOnForeground || i >= 5) {
                timer.cancel();
                // 是否支持无界面升级
                boolean serviceable =
                        UpdateEngine.isServiceAvailable(context,
                                "com.nd.android.smartupdate.aidl.UpdateService");
                // A background update needs both the service and this app itself in front; if only
                // the other package is in front, polling ends and the market page opens.
                LogUtil.log("程序是否在前台：" + mainIsAppOnForeground
                        + ",是否在支持无界面升级：" + serviceable);
                // 服务不可用或程序不在前台时，打开市场
                if (!serviceable || !mainIsAppOnForeground) {
                    // 进入可视界面升级
                    LogUtil.log("前台升级");
                    handler.sendEmptyMessage(1);
                }
                else {
                    LogUtil.log("后台升级");
                    handler.sendEmptyMessage(0);
                }
            }
            i++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
