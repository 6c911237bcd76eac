/*
 * Keeps one shared client per process, created lazily under the class lock, and defines the record
 * type for update results. getAllPluginUpdateInfo sends nothing: it posts a task to the background
 * handler that reports an STeamerException to errorCallBack. successCallBack is never called.
 */
package com.sohu.android.plugin.network;

import android.content.Context;

import com.sohu.android.plugin.content.PluginDeployInfo;
import com.sohu.android.plugin.exception.STeamerException;
import com.sohu.android.plugin.internal.PluginHandlerThread;

import org.json.JSONArray;

/**
 * 插件框架使用的 HttpClient。插件本身及其更新服务属于外部，本应用无法取得，
 * 所以查询更新信息总是以“服务不可用”结束，调用方按失败处理（插件不可用）。
 */
public class PluginHttpClient extends BaseHttpClient {
    private static PluginHttpClient defaultClient;

    public static synchronized PluginHttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = new PluginHttpClient();
        }
        return defaultClient;
    }

    /**
     * @param plugins    每项含 pluginName、pluginVer、pluginId 和可选的 pluginUUID
     * @param sdkVersion 插件框架版本
     */
    public void getAllPluginUpdateInfo(Context context, JSONArray plugins, int sdkVersion,
                                       HttpSuccessCallBack<PluginUpdateInfo[]> successCallBack,
                                       final HttpErrorCallBack errorCallBack) {
        PluginHandlerThread.defaultHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the background handler's thread, not the caller's, and passes null as
                // the first argument; errorCallBack must be non-null or this task throws on that
                // thread.
                errorCallBack.onException(null, new STeamerException("plugin update service unavailable"));
            }
        });
    }

    /**
     * 服务器下发的插件更新信息
     */
    public static class PluginUpdateInfo extends PluginDeployInfo {
        public int versionCode;
        public int minSdkVer;
        public int rollback;
        public int netType;
        public long fileSize;
        public String url;
        public String md5;
        public String patchUrl;
        public String patchMd5;
        public String newPluginFile;
        /**
         * Nested records of the same type, so dependencies can go several levels deep.
         */
        public PluginUpdateInfo[] depends;
    }
}
