/*
 * Checks a piece of text or an image file with the content-censor client on a pool thread and
 * reports the verdict on the UI thread through Listener. The JSON reply is mapped with Gson into
 * CensorResponseBean and reduced to one message: an empty message means the input passed, and
 * anything else is the reason it failed. A thrown exception becomes onError instead. Every
 * callback carries the original input, so one listener can serve several checks.
 */
package com.ralrazo.Module;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.aip.contentcensor.AipContentCensor;
import com.baidu.aip.contentcensor.EImgType;
import com.ralrazo.utils.MainThreadUtil;
import com.google.gson.Gson;
import com.nd.calendar.util.ThreadUtil;

import java.util.List;

import org.json.JSONObject;

public class BaiduContentCensorSdk {

    /**
     * The notify, check and extract methods forward to the dispatch, censor and parse methods
     * below.
     */
    public static void notifyResult(String input, String message, Listener listener) {
        dispatchResult(input, message, listener);
    }

    public static void notifyException(String input, Exception exception, Listener listener) {
        dispatchException(input, exception, listener);
    }

    public static void checkImage(AipContentCensor client, String input, Listener listener) {
        censorImage(client, input, listener);
    }

    public static String extractMessage(JSONObject jsonObject) {
        return parseCensorMessage(jsonObject);
    }

    /**
     * Delivers on the UI thread: a non-empty message calls onFailed with it, otherwise onSuccess
     * is called.
     */
    public static void dispatchResult(String input, String message, @NonNull Listener listener) {
        MainThreadUtil.runOnUiThread((new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message)) {
                    listener.onFailed(input, message);
                } else {
                    listener.onSuccess(input);
                }
            }
        }));
    }

    /**
     * Returns at once; a new client is built inside the pool task for this one image file.
     */
    public static void checkImageAsync(String path, @NonNull Listener listener) {
        ThreadUtil.executeInPool((new Runnable() {
            @Override
            public void run() {
                AipContentCensor client = new AipContentCensor("", "", "");
                checkImage(client, path, listener);
            }
        }));
    }

    public static void censorImage(AipContentCensor client, String input, @NonNull Listener listener) {
        try {
            // The input is sent as a file path, so any failure in the request or parsing lands in
            // the catch and reaches onError.
            JSONObject response = client.imageCensorUserDefined(input, EImgType.FILE, null);
            String message = parseCensorMessage(response);
            dispatchResult(input, message, listener);
        } catch (Exception exception) {
            dispatchException(input, exception, listener);
        }
    }

    /**
     * Returns the first non-empty text in this order: error_msg, then the msg of the first data
     * entry that has one. An empty conclusion, or a missing or empty data list, yields "", which
     * counts as a pass. E.g. data entries with msg null and then "x" give "x".
     */
    public static String parseCensorMessage(JSONObject jsonObject) {
        CensorResponseBean response = new Gson().fromJson(jsonObject.toString(), CensorResponseBean.class);
        if (!TextUtils.isEmpty(response.error_msg)) {
            return response.error_msg;
        }
        if (TextUtils.equals(response.conclusion, "")) {
            return "";
        }
        List<CensorResponseBean.Data> dataList = response.data;
        if (dataList == null || dataList.isEmpty()) {
            return "";
        }
        for (CensorResponseBean.Data resultData : response.data) {
            if (!TextUtils.isEmpty(resultData.msg)) {
                return resultData.msg;
            }
        }
        return "";
    }

    public static void dispatchException(String input, Exception exception, @NonNull Listener listener) {
        MainThreadUtil.runOnUiThread((new Runnable() {
            @Override
            public void run() {
                listener.onError(input, exception);
            }
        }));
    }

    public static void checkTextAsync(@NonNull String text, @NonNull Listener listener) {
        ThreadUtil.executeInPool((new Runnable() {
            @Override
            public void run() {
                try {
                    AipContentCensor client = new AipContentCensor("", "", "");
                    JSONObject response = client.textCensorUserDefined(text);
                    String message = extractMessage(response);
                    notifyResult(text, message, listener);
                } catch (Exception exception) {
                    notifyException(text, exception, listener);
                }
            }
        }));
    }

    public interface Listener {
        void onSuccess(String input);

        void onFailed(String input, String message);

        void onError(String input, Exception exception);
    }

    @Keep
    public static class CensorResponseBean {
        public String error_code, error_msg, conclusion, log_id;
        public List<Data> data;

        @Keep
        public static class Data {
            public String msg;
        }
    }

    /**
     * Checks each path in turn with one shared client on whatever thread runs the task; each path
     * gets its own callback, and an exception on one path does not stop the rest because
     * censorImage catches it.
     */
    public static final class CheckImagesTask implements Runnable {
        public List paths;
        public BaiduContentCensorSdk.Listener listener;

        @Override
        public void run() {
            AipContentCensor client = new AipContentCensor("", "",
                    "");
            for (String path : (List<String>) this.paths) {
                BaiduContentCensorSdk.checkImage(client, path, this.listener);
            }
        }
    }
}
