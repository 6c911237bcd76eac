package com.ralrazo.push.protocol;

/**
 * PushManager sets its status from this result before passing it on to its own listener.
 */
public interface IPushInitListener {
    /**
     * 推送服务初始化后回调
     * @param success 是否成功
     */
    void onResult(boolean success);
}
