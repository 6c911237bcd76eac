package com.nd.calendar.communication.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 按超时(毫秒)建 OkHttpClient，连接、读、写都用该超时
 */
public class OkHttpClientUtil {
    public static OkHttpClient createClient(long timeoutMillis) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
    }
}
