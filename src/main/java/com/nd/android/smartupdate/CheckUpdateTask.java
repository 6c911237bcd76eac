/*
 * Runs an update query off the main thread. doInBackground has UpdateEngine.queryUpdateInfo fill
 * the shared response for packageName, versionName and versionCode, and onPostExecute then passes
 * that same response to UpdateEngine.notifyResult on the UI thread. Every public field must be set
 * before execute.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 后台升级数据请求异步任务
 */
public class CheckUpdateTask extends AsyncTask<String, Void, Boolean> {
    /** 提示语消息实体 */
    public Response response;
    /** 上下文 */
    public Context context;
    /** 接口监听事件 */
    public CallbackListener listener;
    /** 当前软件的版本号 */
    public int versionCode;
    /** 当前软件的版本号，如1.0 */
    public String versionName;
    /** 搜索的软件包名 */
    public String packageName;
    
    @Override
    public Boolean doInBackground(String... args) {
        // The execute arguments are ignored and the result is always true, so a failed query shows
        // only as a response left in its default state.
        UpdateEngine.queryUpdateInfo(context, response, packageName,
                versionName, versionCode);
        return true;
    }
    
    @Override
    public void onPostExecute(Boolean result) {
        UpdateEngine.notifyResult(context, response, listener);
    }
}
