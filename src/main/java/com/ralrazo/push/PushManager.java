/*
 * Process-wide holder for one push provider and its init state. init stores the provider, marks
 * the state INITING and starts the provider's init. The init callback records SUCCESS or FAIL
 * before forwarding the result to the caller's listener. canInit lets a new init through only from
 * NONE or FAIL, and destroy tears the provider down and resets the state to NONE.
 */
package com.ralrazo.push;

import android.app.Application;
import android.support.annotation.Nullable;

import com.ralrazo.push.listener.OnNotificationListener;
import com.ralrazo.push.protocol.IPush;
import com.ralrazo.push.protocol.IPushInitListener;

public class PushManager {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_INITING = 1;
    public static final int STATUS_INIT_SUCCESS = 2;
    public static final int STATUS_INIT_FAIL = 3;

    /**
     * Static, so every caller shares it regardless of instance.
     */
    public static int status = STATUS_NONE;

    public OnNotificationListener notificationListener;

    /**
     * Returns the value it was given, e.g. setStatus(2) returns 2.
     */
    public static int setStatus(int status) {
        PushManager.status = status;
        return status;
    }

    public static PushManager instance = null;

    public IPush pushService;

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        if (pushService != null) {
            pushService.destroy();
        }
        pushService = null;
        status = STATUS_NONE;
    }

    public OnNotificationListener getNotificationListener() {
        return notificationListener;
    }

    @Nullable
    public IPush getPushService() {
        return pushService;
    }

    public void init(final Application context, IPush pushService, final IPushInitListener initListener) {
        // Null arguments or a blocked state return silently without calling initListener.
        if (context == null || pushService == null || !canInit()) {
            return;
        }
        this.pushService = pushService;
        setStatus(STATUS_INITING);
        pushService.init(context, new IPushInitListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    setStatus(STATUS_INIT_SUCCESS);
                } else {
                    setStatus(STATUS_INIT_FAIL);
                }
                if (initListener != null) {
                    initListener.onResult(success);
                }
            }
        });
    }

    /**
     * A failed init can be retried; calls made while INITING or after SUCCESS are ignored until
     * destroy resets the state.
     */
    public boolean canInit() {
        return status == STATUS_NONE || status == STATUS_INIT_FAIL;
    }

    public void setNotificationListener(OnNotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }
}
