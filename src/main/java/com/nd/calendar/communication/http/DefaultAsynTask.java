/*
 * Runs one HTTP request on a background thread through HttpAppFunClient, parses the reply as a
 * JSON object and passes it, with a success flag, to a callback on the main thread. The url is
 * fixed before start: common parameters are appended via HttpToolKit and UrlParse, then any caller
 * parameters. An optional httpMethod replaces the default requestUrl call. start stores the
 * callback and executes the task.
 */
package com.nd.calendar.communication.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * 一个封装了HttpAppFunClient的异步网络访问类
 */
public class DefaultAsynTask extends AsyncTask<Void, Void, org.json.JSONObject> {

    /** 要并发访问的url */
    public String url = null;
    /** 当前环境 */
    public Context context = null;
    /** 用于返回结果的接口句柄 */
    public AsynTaskCallback callback = null;
    /**
     * When set, this replaces the plain requestUrl call. It receives the built url and null
     * params, and its return value becomes succeeded.
     */
    public HttpMethod httpMethod = null;
    /** 执行结果是否成功 */
    public boolean succeeded = false;

    /** 初始化一个默认异步网络访问类 */
    public DefaultAsynTask(Context con) {
        // Leaves url null, so buildUrl must run before start, as createWithParams does.
        this.context = con;
    }

    public static DefaultAsynTask create(Context con, String url) {
        return new DefaultAsynTask(con, url);
    }

    /**
     * 创建DefaultAsynTask
     * @param con
     *            上下文 不可为空
     * @param baseUrl
     *            请求的Url，不可为空
     * @param params
     *            设置请求的参数 可为空。
     * @return DefaultAsynTask对象
     */
    public static DefaultAsynTask createWithParams(Context con, String baseUrl, HashMap<String, String> params) {
        DefaultAsynTask task = new DefaultAsynTask(con);
        task.buildUrl(baseUrl, params);
        return task;
    }

    //通过DefaultAsynTask实例访问数据。
    public void start(DefaultAsynTask.AsynTaskCallback callback) {
        this.callback = callback;
        // AsyncTask permits execute only once per instance, so start cannot be called twice on the
        // same task.
        execute();
    }

    @Override
    public void onPostExecute(JSONObject result) {
        // succeeded reflects only the transfer, so a reply that fails JSON parsing reaches the
        // callback as true with a null object.
        if (callback != null) {
            callback.onResult(succeeded, result);
        }
    }

    @Override
    public org.json.JSONObject doInBackground(Void... params) {
        try {
            HttpAppFunClient hac = new HttpAppFunClient(context);
            StringBuffer sb = new StringBuffer();
            if (httpMethod != null) {
                succeeded = httpMethod.request(hac, url, null, sb);
            } else {
                succeeded = hac.requestUrl(url, sb);
            }

            if (!succeeded) {
                return null;
            }

            String responseText = sb.toString();
            if (responseText != null) {
                // Trimmed before parsing so surrounding whitespace does not break the JSONObject
                // constructor; text that is not a JSON object throws and ends in a null result.
                responseText = responseText.trim();
            }
            return new org.json.JSONObject(responseText);
        } catch (Exception e) {
            Log.d("NetTask", "error in network communication(Url " + url + ")");
            e.printStackTrace();
        }
        return null;
    }

    //解析URL的相关参数，其中的重要步骤是要修正url的成员变量。
    public void buildUrl(String baseUrl, HashMap<String, String> params) {
        UrlParse urlparse = new UrlParse(baseUrl);
        // Common parameters are added first, then each entry of params; null params adds only the
        // common ones.
        HttpToolKit.appendCommonParams(urlparse);
        if (params != null) {
            Set<String> keys = params.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                urlparse.addParam(key, params.get(key));
            }
        }
        // Overwrites url, so calling this again replaces the earlier URL.
        url = urlparse.toString();
    }

    /** 异步访问网络返回JSONObject对象的处理接口 */
    public interface AsynTaskCallback {
        /**
         * 异步访问网络完成时调用
         *
         * @param isSuccess
         *            是否访问成功
         * @param jsonObj
         *            访问网络返回的json对象
         */
        public void onResult(boolean isSuccess, JSONObject jsonObj);
    }

    public interface HttpMethod {
        boolean request(HttpAppFunClient httpAppFunClient, String baseUrl, HashMap<String, String> params, StringBuffer retData);
    }

    public DefaultAsynTask(Context con, String baseUrl) {
        this.context = con;
        // Builds the url at construction time with the common parameters only.
        UrlParse urlparse = new UrlParse(baseUrl);
        HttpToolKit.appendCommonParams(urlparse);
        url = urlparse.toString();
    }
}
