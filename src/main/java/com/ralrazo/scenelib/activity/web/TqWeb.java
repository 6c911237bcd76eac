/*
 * Serves as a JavaScript bridge object whose annotated methods a web page calls with JSON strings.
 * Most methods parse the JSON into JSParam and then read data from CUIProxy modules (login,
 * fortune, ads, app functions). They answer through JSUtil, either to the callback name the page
 * supplied or, when it gave none, to a fixed global function from the JS_API formats, echoing the
 * request identifier as the third argument. Share and save requests go through call, which decodes
 * images on a pool thread and returns to the main thread for toasts and share dialogs. The
 * constructor caches the view and context that every method later uses.
 */
package com.ralrazo.scenelib.activity.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ralrazo.ComFun.ClipboardUtil;
import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.web.jumpword.JumpCodeDected;
import com.ralrazo.utils.BitmapUtil;
import com.jalveDex.CUIProxy;
import com.jalveDex.base.UICommonBaseActivity;
import com.jalveDex.listener.ResultListener;
import com.jalveDex.module.CUIAppFunc;
import com.jalveDex.module.CUILogin;
import com.dalneno.adSdk.AdManager;
import com.google.gson.Gson;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.ThreadUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TqWeb {

    public static final String JS_INTERFACE = "tqweb";

    /**
     * 客户端向js传递物理分享信息的事件
     */
    public static final String TYPE_TQSAVEIMAGE = "tqsaveimage";
    /**
     * Type strings compared, after lowercasing, in call to pick a save, image-share or
     * platform-share branch.
     */
    public static final String TYPE_TQSAVEIMAGE_QR = "tqsaveimageqr";
    public static final String TYPE_TQSAVEIMAGE_QR2 = "tqsaveimageqr2";

    public static final String TYPE_QQFRIEND = "qqfriend";
    public static final String TYPE_QZONE = "qzone";
    public static final String TYPE_TQSHAREIMAGE = "tqshareimage";
    public static final String TYPE_TQSHAREIMAGE_QR = "tqshareimageqr";
    public static final String TYPE_TQSHAREIMAGE_QR2 = "tqshareimageqr2";
    public static final String TYPE_WECHATFRIEND = "wechatfriend";
    public static final String TYPE_WECHATTIMELINE = "wechattimeline";
    public static final String TYPE_WEIBO = "weibo";

    /**
     * Overlay choices for makePicture: none, a code in the bottom-right corner, or a banner code.
     */
    public static final int QRCODE_NO = 0;
    public static final int QRCODE_RIGHT_BOTTOM = 1;
    public static final int QRCODE_BANNAR = 2;

    public static final String JS_API_ASSIGN_HEADER_CUSTOMIZE = "assignHeaderCustomize";
    /**
     * Fallback reply templates used when the page gave no callback name; each has three %s slots
     * filled by JSUtil.formatScript.
     */
    public static final String JS_API_UPDATE_CURRENT_PERSONAL = "updateCurrentPersonal('%s', '%s', '%s')";
    public static final String JS_API_UPDATE_CONSTELLATION_INFO = "updateConstellationInfo('%s', '%s', '%s')";
    public static final String JS_API_UPDATE_ZODIAC_INFO = "updateZodiacInfo('%s', '%s', '%s')";
    public static final String JS_API_SET_HEADER_COMMON = "assignHeaderCommon('%s', '%s', '%s');";
    public static final String JS_API_PLAY_VIDEO_FAILD = "failHeaderPlayVideo('%s', '%s', '%s')";


    /**
     * Cached from the IWebView at construction; all replies are posted through mView and all
     * platform calls use mContext.
     */
    public IWebView webView;
    public View mView;
    public Context mContext;
    private WebViewExitDelegate webViewExitDelegate;

    /**
     * When set, the delegate, instead of finishing the Activity, closes the page after openCode
     * starts another screen.
     */
    public void setWebViewExitDelegate(WebViewExitDelegate exitDelegate) {
        webViewExitDelegate = exitDelegate;
    }

    public interface WebViewExitDelegate {
        /**
         * 调用该接口将关闭webview
         */
        void onExit();
    }


    /**
     * webView.getView() must be non-null here, since its context is read immediately.
     */
    public TqWeb(final IWebView webView) {
        this.webView = webView;
        mView = webView.getView();
        mContext = mView.getContext();
    }

    /**
     * Decodes the image source and overlays a code for layouts 1 and 2. QRCODE_NO or any other
     * value returns the decoded bitmap unchanged.
     */
    private Bitmap makePicture(String image, int qrLayout) {
        Bitmap bmp = BitmapUtil.decodeBitmapFromSource(image);
        if (qrLayout == QRCODE_BANNAR) {
            bmp = CUIProxy.getShare().addBannerQrCode(mContext, bmp);
        } else if (qrLayout == QRCODE_RIGHT_BOTTOM) {
            bmp = CUIProxy.getShare().addRightBottomQrCode(mContext, bmp);
        }
        return bmp;
    }

    private void saveImage(final ShareBean bean, final int qrLayout) {
        // The md5 of title plus current time gives each save a fresh file name, so saving the same
        // bean twice never overwrites the first file.
        final String name = ComfunHelp.md5Hex(bean.title + System.currentTimeMillis()) + ".png";
        // Created with the main looper so the result toast is shown on the UI thread after the
        // pool task finishes.
        final Handler handler = new Handler(Looper.getMainLooper());
        final String image = bean.image;
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                // Decoding, overlaying and writing run on a pool thread to keep this work off the
                // UI thread.
                Bitmap bmp = makePicture(image, qrLayout);
                final boolean ret = BitmapUtil.saveBitmapToGallery(mContext, bmp, name);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ret) {
                            Toast.makeText(mContext.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void shareImage(final ShareBean bean, final int qrLayout) {
        final String image = bean.image;
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                // The bitmap is built off the main thread, then handed to the share UI through
                // ThreadUtil.postToMain.
                final Bitmap bmp = makePicture(image, qrLayout);
                ThreadUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        CUIProxy.getShare().shareBitmap(mView, bmp);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void call(String type, String param) {
        // An empty payload or one Gson cannot parse ends the call silently; parse errors are also
        // reported through CUIProxy.reportError.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        ShareBean bean = null;
        try {
            Gson gson = new Gson();
            bean = gson.fromJson(param, ShareBean.class);
        } catch (Exception e) {
            CUIProxy.reportError(mContext, e);
            e.printStackTrace();
        }
        if (bean == null) {
            return;
        }

        final String finalTitle = bean.title;
        final String finalDesc = bean.desc;
        final String finalIcon = bean.icon;
        final String finalLink = bean.link;

        if (!TextUtils.isEmpty(type)) {
            // Lowercasing makes matching case-insensitive. Each branch asks whether the constant
            // ends with the type, and the first match wins. For example, tqsaveimageqr fails the
            // tqsaveimage test and matches the second branch.
            type = type.toLowerCase();
            if (TYPE_TQSAVEIMAGE.endsWith(type)) {
                final String image = bean.image;
                // The save itself runs only inside the runnable handed to requestPermission. This
                // branch uses the static saveImage, which stores the source directly without
                // decoding or overlay.
                CUIProxy.getAppFunc().requestPermission(mContext, new Runnable() {
                    @Override
                    public void run() {
                        saveImage(mContext, image);
                    }
                });
            } else if (TYPE_TQSAVEIMAGE_QR.endsWith(type)) {
                final ShareBean finalBean = bean;
                CUIProxy.getAppFunc().requestPermission(mContext, new Runnable() {
                    @Override
                    public void run() {
                        saveImage(finalBean, QRCODE_RIGHT_BOTTOM);
                    }
                });
            } else if (TYPE_TQSAVEIMAGE_QR2.endsWith(type)) {
                final ShareBean finalBean = bean;
                CUIProxy.getAppFunc().requestPermission(mContext, new Runnable() {
                    @Override
                    public void run() {
                        saveImage(finalBean, QRCODE_BANNAR);
                    }
                });
            } else if (TYPE_TQSHAREIMAGE.endsWith(type)) {
                shareImage(bean, QRCODE_NO);
            } else if (TYPE_TQSHAREIMAGE_QR.endsWith(type)) {
                shareImage(bean, QRCODE_RIGHT_BOTTOM);
            } else if (TYPE_TQSHAREIMAGE_QR2.endsWith(type)) {
                shareImage(bean, QRCODE_BANNAR);
            } else if (TYPE_WECHATFRIEND.endsWith(type)) {
                // A friend share carries the mini-program when the bean has one; otherwise it is a
                // plain platform share.
                if (bean.miniProgram != null) {
                    CUIProxy.getShare().shareMiniProgram(mView, finalTitle, finalDesc, finalLink, finalIcon, bean.miniProgram);
                } else {
                    // Each platform branch passes its own integer code to shareToPlatform along
                    // with the same title, description, icon and link.
                    CUIProxy.getShare().shareToPlatform(mContext, 1, finalTitle, finalDesc, finalIcon, finalLink);
                }
            } else if (TYPE_WECHATTIMELINE.endsWith(type)) {
                CUIProxy.getShare().shareToPlatform(mContext, 2, finalTitle, finalDesc, finalIcon, finalLink);
            } else if (TYPE_QQFRIEND.endsWith(type)) {
                CUIProxy.getShare().shareToPlatform(mContext, 3, finalTitle, finalDesc, finalIcon, finalLink);
            } else if (TYPE_QZONE.endsWith(type)) {
                CUIProxy.getShare().shareToPlatform(mContext, 4, finalTitle, finalDesc, finalIcon, finalLink);
            } else if (TYPE_WEIBO.endsWith(type)) {
                CUIProxy.getShare().shareToPlatform(mContext, 5, finalTitle, finalDesc, finalIcon, finalLink);
            } else {
                // An unrecognised type becomes a web-page share that keeps any mini-program, while
                // an empty type below shares the page without one.
                CUIProxy.getShare().shareWebPage(mContext, finalTitle, finalDesc, finalLink, finalIcon, bean.miniProgram);
            }
        } else {
            CUIProxy.getShare().shareWebPage(mContext, finalTitle, finalDesc, finalLink, finalIcon, null);
        }
    }

    /**
     * Replies with userid, username (taken from the phone number) and useravatar as a JSON object.
     * Caught JSONException means the page gets no reply.
     */
    public void callJsLoginResult(JSParam jsHead) {
        try {
            CUILogin login = CUIProxy.getLogin();
            JSONObject result = new JSONObject();
            result.put("userid", login.getUserId());
            result.put("username", login.getPhone());
            result.put("useravatar", login.getAvatarUrl());

            JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), result.toString(), jsHead.getRequestIdentify());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are added only for a logged-in user. Otherwise the reply is {} and the script becomes
     * cb('{}', '6', id).
     */
    public void callJsVideoResult(JSParam jsHead) {
        try {
            JSONObject result = new JSONObject();
            CUILogin login = CUIProxy.getLogin();
            if (login.isLogin()) {
                result.put("userid", login.getUserId());
                result.put("username", login.getPhone());
            }
            JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), result.toString(), jsHead.getRequestIdentify());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static variant used by the tqsaveimage branch: the file name is the md5 of source plus time,
     * and BitmapUtil saves the source without any overlay.
     */
    static public void saveImage(Context context, String image) {
        String name = image + "-" + System.currentTimeMillis();
        name = ComfunHelp.md5Hex(name) + ".png";
        final Context finalContext = context;
        final String finalName = name;
        final String imageName = image;
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                final boolean ret = BitmapUtil.saveImageFromSource(finalContext, imageName, finalName);
                ThreadUtil.postToMain(new Runnable() {
                    public void run() {
                        if (ret) {
                            Toast.makeText(finalContext.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(finalContext.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void copyCode(String javaScript) {
        JSParam jsHead = JSUtil.parseParam(javaScript);
        // The payload must contain a code entry; otherwise nothing is copied and no reply is sent.
        if (jsHead == null || jsHead.getParam() == null || jsHead.getParam().containsKey("code") == false) {
            return;
        }
        String code = jsHead.getParam().get("code");
        ClipboardUtil.setClipboardText(mContext, code);
        // The page is told of success with an empty result before the copied code is recorded.
        JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), "", jsHead.getRequestIdentify());
        JumpCodeDected.recordCopiedCode(code);
    }

    @JavascriptInterface
    public void openCode(String javaScript) {
        JSParam jsHead = JSUtil.parseParam(javaScript);
        // Requires a url entry. The request is dropped silently if no intent can be built or no
        // activity resolves it, so the page never closes on a dead link.
        if (jsHead == null || jsHead.getParam() == null || jsHead.getParam().containsKey("url") == false) {
            return;
        }
        String code = jsHead.getParam().get("url");
        Intent intent = JumpUrlControl.createIntentFromUrl(mContext, code);
        if (intent == null || intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }
        // The new screen starts before this page closes, and the message is shown after both.
        startActivityAndCloseSelf(intent);
        CUIProxy.showMessageResId(mContext, 6);
    }

    /**
     * The exit delegate takes precedence. Without it, only an Activity context is finished; any
     * other context leaves the page open.
     */
    private void startActivityAndCloseSelf(Intent intent) {
        mContext.startActivity(intent);
        if (webViewExitDelegate != null) {
            webViewExitDelegate.onExit();
        } else if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @JavascriptInterface
    public void canJump(String javaScript) {
        JSParam jsHead = JSUtil.parseParam(javaScript);
        if (jsHead == null || jsHead.getParam() == null) {
            return;
        }
        HashMap<String, String> map = jsHead.getParam();
        String appJson = "";
        // A map holding only url passes that value straight through; any other map is serialised
        // whole to JSON. For example, {url=a} gives a, while {url=a, pkg=b} gives the JSON text of
        // both entries.
        if (map.size() == 1 && map.containsKey("url")) {
            appJson = map.get("url");
        } else {
            appJson = new Gson().toJson(map);
        }
        Intent intent = JumpUrlControl.createIntentFromUrl(mContext, appJson);
        boolean flag = JumpUrlControl.isValidIntent(intent);
        if (!TextUtils.isEmpty(jsHead.getCallbackName())) {
            // The page receives the string true or false, and only when it named a callback.
            String callBackJs = ("" + flag);
            JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), callBackJs, jsHead.getRequestIdentify());
        }
    }

    /**
     * 获取BOOT_MARK
     *
     * @param javaScript js传入的参数
     */
    @JavascriptInterface
    public void getBootMark(String javaScript) {
        final JSParam jsHead = JSUtil.parseParam(javaScript);
        if (jsHead == null) {
            return;
        }
        // Boot and update marks are sent only to a named callback; with none, no fallback format
        // is used.
        String bootMark = AdManager.getBootMark();
        if (!TextUtils.isEmpty(jsHead.getCallbackName())) {
            JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), bootMark, jsHead.getRequestIdentify());
        }
    }

    /**
     * 获取UPDATE_MARK
     *
     * @param javaScript js传入的参数
     */
    @JavascriptInterface
    public void getUpdateMark(String javaScript) {
        final JSParam jsHead = JSUtil.parseParam(javaScript);
        if (jsHead == null) {
            return;
        }
        String updateMark = AdManager.getUpdateMark();
        if (!TextUtils.isEmpty(jsHead.getCallbackName())) {
            JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), updateMark, jsHead.getRequestIdentify());
        }
    }

    @JavascriptInterface
    public void getConstellationInfo(final String param) {
        final JSParam jsHead = JSUtil.parseParam(param);
        if (jsHead == null) {
            return;
        }
        // Stays null when the fortune module is absent, which reaches the page as the text null.
        String constellationName = null;
        if (CUIProxy.getFortune() != null) {
            constellationName = CUIProxy.getFortune().getConstellationName();
        }
        if (TextUtils.isEmpty(jsHead.getCallbackName())) {
            JSUtil.callJs(mView, webView, JS_API_UPDATE_CONSTELLATION_INFO, constellationName, jsHead.getRequestIdentify());
        } else {
            JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), constellationName, jsHead.getRequestIdentify());
        }
    }

    @JavascriptInterface
    public void changeConstellation(final String param) {
        final JSParam jsHead = JSUtil.parseParam(param);
        if (jsHead == null) {
            return;
        }
        // Without a fortune module nothing is loaded and no reply is sent. With one, the name is
        // re-read inside the completion runnable so the page gets the updated value.
        if (CUIProxy.getFortune() != null) {
            CUIProxy.getFortune().loadConstellation(mContext, new Runnable() {
                @Override
                public void run() {
                    String constellationName = CUIProxy.getFortune().getConstellationName();
                    if (TextUtils.isEmpty(jsHead.getCallbackName())) {
                        JSUtil.callJs(mView, webView, JS_API_UPDATE_CONSTELLATION_INFO, constellationName, jsHead.getRequestIdentify());
                    } else {
                        JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), constellationName, jsHead.getRequestIdentify());
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void changeZodiac(final String param) {
        final JSParam jsHead = JSUtil.parseParam(param);
        if (jsHead == null) {
            return;
        }
        if (CUIProxy.getFortune() != null) {
            CUIProxy.getFortune().loadZodiac(mContext, new Runnable() {
                @Override
                public void run() {
                    String zodiacName = CUIProxy.getFortune().getZodiacName();
                    if (TextUtils.isEmpty(jsHead.getCallbackName())) {
                        JSUtil.callJs(mView, webView, JS_API_UPDATE_ZODIAC_INFO, zodiacName, jsHead.getRequestIdentify());
                    } else {
                        JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), zodiacName, jsHead.getRequestIdentify());
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void getZodiacInfo(final String param) {
        final JSParam jsHead = JSUtil.parseParam(param);
        if (jsHead == null) {
            return;
        }
        String zodiacName = null;
        if (CUIProxy.getFortune() != null) {
            zodiacName = CUIProxy.getFortune().getZodiacName();
        }
        if (TextUtils.isEmpty(jsHead.getCallbackName())) {
            JSUtil.callJs(mView, webView, JS_API_UPDATE_ZODIAC_INFO, zodiacName, jsHead.getRequestIdentify());
        } else {
            JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), zodiacName, jsHead.getRequestIdentify());
        }
    }

    @JavascriptInterface
    public void getCurrentPersonal(final String param) {
        final JSParam jsHead = JSUtil.parseParam(param);
        if (jsHead == null) {
            return;
        }
        String personalJson = null;
        if (CUIProxy.getFortune() != null) {
            personalJson = CUIProxy.getFortune().getPersonalInfo();
        }
        if (TextUtils.isEmpty(jsHead.getCallbackName())) {
            JSUtil.callJs(mView, webView, JS_API_UPDATE_CURRENT_PERSONAL, personalJson, jsHead.getRequestIdentify());
        } else {
            JSUtil.callJsFunction(mView, webView, jsHead.getCallbackName(), personalJson, jsHead.getRequestIdentify());
        }
    }

    @JavascriptInterface
    public void getLoginInfo(final String param) {
        final JSParam jsHead = JSUtil.parseParam(param);
        if (jsHead == null) {
            return;
        }
        CUILogin login = CUIProxy.getLogin();
        // A logged-in user gets an immediate reply. Otherwise login starts, and the reply is sent
        // whatever the login result was, with whatever the login module then reports.
        if (login.isLogin()) {
            callJsLoginResult(jsHead);
        } else {
            login.login(mContext, new ResultListener() {
                @Override
                public void onResult(boolean result) {
                    callJsLoginResult(jsHead);
                }
            });
        }

    }

    /**
     * 播放视频
     */
    @JavascriptInterface
    public void playVideo(final String param) {
        final JSParam jsHead = JSUtil.parseParam(param);
        if (jsHead == null) {
            return;
        }
        // Without an adPid entry, the call is ignored.
        if (jsHead.getParam() == null || !jsHead.getParam().containsKey("adPid")) {
            return;
        }
        String adPid = jsHead.getParam().get("adPid");
        // mContext must be a UICommonBaseActivity, or this cast throws.
        CUIProxy.getAdLoader().loadRewardVideo((UICommonBaseActivity) mContext, adPid, new ResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    callJsVideoResult(jsHead);
                } else {
                    // On failure, the page's own raw payload is escaped and echoed to
                    // failHeaderPlayVideo instead of user data.
                    JSUtil.callJs(mView, webView, JS_API_PLAY_VIDEO_FAILD, param, jsHead.getRequestIdentify());
                }
            }
        });
    }

    /**
     * 个人服务-加签
     **/
    @JavascriptInterface
    public void paramSign(String javaScript) {
        JSParam jsParam = JSUtil.parseParam(javaScript);
        if (jsParam == null || jsParam.getParam() == null) {
            return;
        }
        // The whole parameter map is encoded by the app function module. Without a callback name,
        // the result goes to assignHeaderCommon.
        String codeRequestParam = CUIProxy.getAppFunc().encodeParams(jsParam.getParam());
        if (TextUtils.isEmpty(jsParam.getCallbackName())) {
            String format = JS_API_SET_HEADER_COMMON;
            JSUtil.callJs(mView, webView, format, codeRequestParam, jsParam.getRequestIdentify());
        } else {
            JSUtil.callJsFunction(mView, webView, jsParam.getCallbackName(), codeRequestParam, jsParam.getRequestIdentify());
        }
    }

    /**
     * 提交事件，显示toast
     */
    @JavascriptInterface
    public void submitEvent(String desc, String msgString) {
        // An unparsable or zero code falls back to 0 and is ignored, so only nonzero numeric codes
        // show a toast.
        int message = MathUtil.toIntOrDefault(desc, 0);
        if (message == 0) {
            return;
        }
        CUIAppFunc appFunc = CUIProxy.getAppFunc();
        if (appFunc != null) {
            appFunc.showToast(mView.getContext(), message, msgString);
        }
    }

    /**
     * 提交事件
     */
    @JavascriptInterface
    public void submitEvent(String message) {
        // The one-argument form forwards a null message to the two-argument form.
        submitEvent(message, null);
    }
}
