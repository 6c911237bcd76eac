/*
 * One boolean callback, so callers learn only success or failure.
 */
package com.jalveDex.listener;

/** 登录、激励视频等操作的结果回调 */
public interface ResultListener {
    void onResult(boolean success);
}
