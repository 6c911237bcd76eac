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

    private static void send(Handler handler, int what, Object obj) {
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }

    // 下载到 savePath；进度(百分比)、完成、失败分别以消息 0、1、2 发给两个 Handler(可为 null)
    public static boolean downloadPackage(Context context, String url, String savePath,
            Handler mainHandler, Handler progressHandler) {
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
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        send(mainHandler, 0, percent);
                        send(progressHandler, 0, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            send(mainHandler, 0, 100);
            send(progressHandler, 0, 100);
            send(mainHandler, 1, null);
            send(progressHandler, 1, null);
            return true;
        } catch (Exception e) {
            LogUtil.log("downloadPackage failed: " + e);
            send(mainHandler, 2, null);
            send(progressHandler, 2, null);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
