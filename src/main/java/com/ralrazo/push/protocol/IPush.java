/*
 * Contract a push provider implements; PushManager drives init and destroy.
 */
package com.ralrazo.push.protocol;

import android.app.Application;

/**
 * 推送
 */

public interface IPush {
    void init(Application context, IPushInitListener initListener);
    String getClientId();
    String getType();
    void destroy();
}
