package com.nd.android.smartupdate;

/**
 * 查询升级信息的结果回调
 */
public interface CallbackListener {
    void onCallback(Response response);
}
