/*
 * Holds one list-ad PID in a static field, seeded from Setting when the class is initialized and
 * then refreshed by a background config request. The request's outcome is written back to Setting.
 * getAdPid and getCurrentAdPid both return the same field.
 */
package com.ralrazo.UI.audio.helper;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.request.ConfigFieldsRequest.ConfigFieldsRequest;
import com.ralrazo.request.ConfigFieldsRequest.ConfigFieldsResult;
import com.ralrazo.utils.ConfigRequestHelper;

/**
 * 音频列表广告配置管理类。
 * <p>
 * 负责管理喜马拉雅音频模块的列表广告配置，
 * 通过 {@link ConfigFieldsRequest} 获取广告位参数。
 */
public class AudioAdConfigHelper {

    /**
     * 缓存的广告 PID。
     */
    public static String adPid;

    static {
        // Runs once on first use of the class: the stored PID is usable right away while the
        // background request is still running.
        adPid = Setting.getString("KEY_AUDIO_XM", "KEY_AUDIO_LIST_AD_PID");
        requestAdPid();
    }

    /**
     * 获取广告 PID。
     *
     * @return 广告 PID，未配置时返回 null
     */
    public static String getAdPid() {
        return adPid;
    }

    /**
     * 设置广告 PID。
     *
     * @param pid 广告 PID
     * @return 传入的 PID
     */
    public static String setAdPid(String pid) {
        adPid = pid;
        return pid;
    }

    /**
     * 获取当前广告 PID。
     *
     * @return 当前广告 PID
     */
    public static String getCurrentAdPid() {
        return adPid;
    }

    /**
     * 从配置接口请求广告 PID，并将结果保存到本地设置。
     */
    public static void requestAdPid() {
        ConfigFieldsRequest request = new ConfigFieldsRequest();
        request.requestBackground(
                ConfigRequestHelper.createMainAudioParams(),
                new ConfigFieldsRequest.ConfigFieldsOnResponseListener() {
                    @Override
                    public void onRequestSuccess(ConfigFieldsResult result) {
                        // A success without a result keeps the earlier PID, but still writes that
                        // value back to Setting.
                        if (result != null && result.response != null && result.response.result != null) {
                            setAdPid(result.response.result.himalaya_mainAudioList_dalnenoAdPid);
                        }
                        Setting.putString("KEY_AUDIO_XM", "KEY_AUDIO_LIST_AD_PID", getAdPid());
                    }

                    @Override
                    public void onRequestFail(ConfigFieldsResult result) {
                        // On failure the PID is cleared in memory and null is written to Setting,
                        // so the next class initialization starts from that.
                        String pid = null;
                        setAdPid(pid);
                        Setting.putString("KEY_AUDIO_XM", "KEY_AUDIO_LIST_AD_PID", pid);
                    }
                });
    }
}
