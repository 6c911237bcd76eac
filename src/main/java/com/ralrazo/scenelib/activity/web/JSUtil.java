/*
 * Builds and runs JavaScript snippets on an IWebView for the web bridge. parseParam turns incoming
 * bridge payloads into JSParam. Replies go through callJs or callJsFunction: these escape the
 * result, fill a three-slot format through formatScript, and hand the script to evaluateJs.
 * Evaluation is always posted to the given View, so callers on any thread can use these methods.
 * Evaluation failures are only printed.
 */
package com.ralrazo.scenelib.activity.web;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.view.ValueCallBackProxy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

public class JSUtil {

    /**
     * Returns null for null or empty input and for malformed JSON, so every caller treats a null
     * result as a request to ignore.
     */
    public static JSParam parseParam(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            return new Gson().fromJson(param, JSParam.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 执行JS
     *
     * @param mView               父view
     * @param mWebView            调用js的webview
     * @param script              执行的JS脚步
     */
    public static void evaluateJs(View mView, final IWebView mWebView, final String script) {
        // Posting to the view's queue moves evaluation onto the UI thread. Bridge methods marked
        // JavascriptInterface are invoked on a WebView background thread, where the web view must
        // not be driven directly.
        mView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is only logged; a caller that needs the value uses
                    // evaluateJsWithCallback instead.
                    mWebView.evaluateScript(script, new ValueCallBackProxy<String>() {
                        @Override
                        public void onAction(String result) {
                                logResult(result);
                            }
                    });
                } catch (Exception ex) {
                    // Any failure inside evaluateScript is printed and dropped, so the page simply
                    // gets no reply.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 执行JS
     *
     * @param mView               父view
     * @param mWebView            调用js的webview
     * @param script              执行的JS脚步
     * @param callback            执行结果回调
     */
    public static void evaluateJsWithCallback(View mView, final IWebView mWebView, final String script, final ValueCallBackProxy<String> callback) {
        // Same posting as evaluateJs, but the caller's callback receives the script result instead
        // of the log.
        mView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mWebView.evaluateScript(script, callback);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用js
     *
     * @param mView               父view
     * @param mWebView            调用js的webview
     * @param JSFunctionFormat    要调用的js方法格式
     * @param resultJson          结果json参数
     * @param timeTag             计时用标志，一般等于结果类型
     */
    public static void callJs(View mView, IWebView mWebView, String JSFunctionFormat, String resultJson, String timeTag) {

        // The format must hold three %s slots. For example, JS_API_UPDATE_ZODIAC_INFO with result
        // x'y and tag t1 becomes updateZodiacInfo('x\'y', '6', 't1'). Only the result is escaped;
        // timeTag is inserted as given.
        evaluateJs(mView, mWebView, formatScript(JSFunctionFormat, escapeJsString(resultJson), timeTag));
    }

    public static void callJsFunction(View mView, IWebView mWebView, String functionName, String resultJson, String timeTag) {
        // Builds a call to a page-supplied function with the same three quoted arguments. For name
        // cb, result {"a":1} and tag r1, the script is cb('{\"a\":1}', '6', 'r1');
        String script = functionName + "('%s', '%s', '%s');";
        evaluateJs(mView, mWebView, formatScript(script, escapeJsString(resultJson), timeTag));
    }

    /**
     * Escapes a value for a single-quoted JavaScript string literal: backslash, both quote kinds,
     * CR, LF and the two Unicode line separators, any of which would otherwise end the literal or
     * the line. Null stays null, and String.format later prints it as the text null.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String formatScript(String script, String resultJson, String timeTag) {

        // The second slot always receives the literal 6, so every reply carries it as its middle
        // argument.
        return String.format(Locale.getDefault(), script, resultJson, "6", timeTag);
    }

    public static void logResult(String result) {
            Log.d("QZS", "onJsResultBack: " + result);
        }
}
