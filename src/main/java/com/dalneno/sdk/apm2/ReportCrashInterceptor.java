/*
 * OkHttp interceptor that times each call and writes one row per request into the events table
 * through DataBase.instance, with host, encoded path, start time, duration, HTTP code, request and
 * response lengths and the ResultCode header. reportException writes a matching row for a call
 * that threw. The request length always comes from the most recent recordRequest call.
 */
package com.dalneno.sdk.apm2;

import android.content.ContentValues;
import android.util.Log;

import com.dalneno.sdk.apm2.data.DataBase;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录每个请求的耗时、长度和结果到本地events表(数据库已打开时)，异常同样记录，不上传
 */
public class ReportCrashInterceptor implements Interceptor {
    /**
     * Stays -1 until recordRequest runs; after that, every saved row takes the latest value, which
     * is shared across all requests.
     */
    private int lastRequestLength = -1;

    /** 记下将要发出的请求的正文长度 */
    public void recordRequest(String url, String body) {
        // A null body counts as length 0; the url argument is not used.
        lastRequestLength = body == null ? 0 : body.length();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // contentLength gives -1 when the size is unknown, and -1 is also stored when there is no
        // body.
        long responseLength = response.body() != null ? response.body().contentLength() : -1;
        // Duration covers the chain.proceed call; a missing ResultCode header is stored as null.
        saveEvent(request.url(), start, System.currentTimeMillis() - start, response.code(),
                responseLength, response.header("ResultCode"));
        return response;
    }

    public void reportException(Exception e, String url) {
        Log.e("ReportCrashInterceptor", "request failed: " + url, e);
        // A null url is replaced before parsing; if parsing gives null, the failure is only logged
        // and no row is saved.
        HttpUrl httpUrl = HttpUrl.parse(url == null ? "" : url);
        if (httpUrl != null) {
            // Failure rows take the current time, zero duration, errCode -1, response length -1
            // and the exception's simple class name as resultCode.
            saveEvent(httpUrl, System.currentTimeMillis(), 0, -1, -1, e.getClass().getSimpleName());
        }
    }

    private void saveEvent(HttpUrl url, long requestTime, long transTime, int errCode, long responseLength, String resultCode) {
        DataBase db = DataBase.instance;
        // Without an initialized DataBase instance, the event is dropped without notice.
        if (db == null) {
            return;
        }
        // Any failure while opening or inserting is printed and swallowed, so it never reaches the
        // network call.
        try {
            db.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("host", url.host());
            values.put("path", url.encodedPath());
            values.put("requestTime", requestTime);
            values.put("transTime", transTime);
            values.put("errCode", errCode);
            values.put("requestLength", lastRequestLength);
            values.put("responseLength", responseLength);
            values.put("resultCode", resultCode);
            db.database.insert("events", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
