package com.nd.android.smartupdate.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级接口请求与安装包下载
 */
public class HttpRequestUtil {
    private static final int TIMEOUT = 30000;

    // POST 表单参数，返回 JSON；失败为 null
    public static JSONObject requestJson(Context context, String url, String args) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(args.getBytes("UTF-8"));
            os.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.log("requestJson failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void send(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
        }
    }

    // 下载到 savePath。通知栏 Handler：0 进度百分比(Integer，100 即完成)、2 失败；
    // 回调 Handler(CallbackHandler)：0 开始(Long 总大小)、1 进度(arg1 已下载，arg2 总大小)、2 完成
    public static boolean downloadPackage(Context context, String url, String savePath,
            Handler notifyHandler, Handler callbackHandler) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            File file = new File(savePath);
            file.getParentFile().mkdirs();
            send(callbackHandler, 0, 0, 0, Long.valueOf(total));
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            long done = 0;
            try {
                byte[] buf = new byte[8192];
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        send(notifyHandler, 0, 0, 0, percent);
                        send(callbackHandler, 1, (int) done, (int) total, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            send(notifyHandler, 0, 0, 0, 100);
            send(callbackHandler, 1, (int) done, (int) done, null);
            send(callbackHandler, 2, 0, 0, null);
            return true;
        } catch (Exception e) {
            LogUtil.log("downloadPackage failed: " + e);
            send(notifyHandler, 2, 0, 0, null);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
