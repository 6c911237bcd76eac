/*
 * Keeps sign-in state for the current user in static fields and in ConfigHelper, and makes the
 * sign-in service requests. initConfig must run before any method that reads or writes
 * configHelper. The sign day and last sign date are stored under keys suffixed with the user id
 * and cached in memory until resetSignCache. The reminder record is one string of a date followed
 * by a count; shouldShowNotifyAd and recordNotifyAd read and write it to cap reminders at three a
 * day. Network calls report through IRequestListener, passing null or the cached config on
 * failure.
 */
package com.ralrazo.Module;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.SigninConfigRequest.SigninConfigRequest;
import com.ralrazo.request.SigninConfigRequest.SigninConfigRequestParams;
import com.ralrazo.request.SigninConfigRequest.SigninConfigResult;
import com.ralrazo.request.SigninUserRequest.SigninUserRequest;
import com.ralrazo.request.SigninUserRequest.SigninUserResult;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.NewsUrlUtil;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.UrlCoder;

import java.util.Date;

public class SigninModule {
    public static ConfigHelper configHelper;
    /**
     * -1 marks that the stored value has not been read yet.
     */
    public static int signDay = -1;
    public static String lastSignDate;
    public static String userName = "";
    public static boolean signinEnabled;
    public static String signinUrl = "";
    /**
     * Reminder showings recorded for the day in notifyDate.
     */
    public static int notifyCount;
    public static String notifyDate;
    /**
     * Cached sign-in config; once it is set, requestSigninConfig answers from it without a
     * request.
     */
    public static SigninConfigResult.Response.Result signinConfig;

    public SigninModule() {
    }

    public static SigninConfigResult.Response.Result getSigninConfig() {
        return signinConfig;
    }

    public static SigninConfigResult.Response.Result setSigninConfig(SigninConfigResult.Response.Result responseResult) {
        signinConfig = responseResult;
        return signinConfig;
    }

    /**
     * 是否应展示签到提醒，当天最多展示3次
     *
     * @return
     */
    public static boolean shouldShowNotifyAd() {
        // This local count shadows the field and is set only when the stored string is parsed
        // below.
        int notifyCount = 0;
        if (TextUtils.isEmpty(userName)) {
            return false;
        }

        // The stored string is parsed only while notifyDate is unset, so at most once per process;
        // after that the static fields are used.
        if (SigninModule.notifyDate == null) {
            String notifyAdDate = configHelper.getString("notifySigninAdDate", "");
            if (!TextUtils.isEmpty(notifyAdDate)) {
                // 前10位为日期，其后为当天已展示次数
                if (notifyAdDate.length() > 10) {
                    // For a stored value made of a 10-character date followed by 2, notifyDate
                    // takes the date and the count is 2. A value of exactly 10 characters counts
                    // as one showing.
                    SigninModule.notifyDate = notifyAdDate.substring(0, 10);
                    notifyCount = MathUtil.toInt(notifyAdDate.substring(10));
                } else {
                    SigninModule.notifyDate = notifyAdDate;
                    notifyCount = 1;
                }
            }
        }

        boolean flag = true;
        // On the same day, a count just parsed from storage replaces the field, and the result is
        // true while fewer than 3 showings are recorded, so a count of 3 returns false. On another
        // day the count restarts at 0 and true is returned, so the next recordNotifyAd stores 1.
        if (TextUtils.equals(DateInfoFormatterUtil.formatDate(new DateInfo(new Date())), SigninModule.notifyDate)) {
            if (notifyCount > 0) {
                SigninModule.notifyCount = notifyCount;
            }
            flag = SigninModule.notifyCount < 3;
        } else {
            SigninModule.notifyCount = 0;
        }
        return flag;
    }

    public static void resetNotifyAd() {
        // Acts only when the test switch is on; otherwise nothing is cleared.
        if (TestControl.getInstance().isTestEnabled()) {
            configHelper.remove("notifySigninAdDate");
            configHelper.commitEdits();
            notifyCount = 0;
            notifyDate = null;
        }
    }

    public static String getUserName() {
        return userName;
    }

    /**
     * On the first call, reads updateSignDay_<userId> with a default of 0 and caches it.
     * saveSignDay does not touch this cache, so a newly saved day is returned only after
     * resetSignCache.
     */
    public static int getSignDay() {
        if (-1 == signDay) {
            String key = String.format("updateSignDay_%d", LoginSdk.getCurrentUserId());
            signDay = configHelper.getInt(key, 0);
        }
        return signDay;
    }

    public static void initConfig(Context context) {
        configHelper = ConfigHelper.getInstance(context);
    }

    public static boolean isSigninEnabled() {
        return signinEnabled;
    }

    /**
     * Compares today's formatted date with the current user's last sign date, which is loaded once
     * from updateLastSignDate_<userId>.
     */
    public static boolean isSignedToday() {
        if (lastSignDate == null) {
            String key = String.format("updateLastSignDate_%d", LoginSdk.getCurrentUserId());
            lastSignDate = configHelper.getString(key, "");
        }

        return TextUtils.equals(DateInfoFormatterUtil.formatDate(new DateInfo(new Date())), lastSignDate);
    }

    /**
     * Both caches hold values read under the user id that was current when they were filled;
     * resetting makes the next read use the current id.
     */
    public static void resetSignCache() {
        lastSignDate = null;
        signDay = -1;
    }

    public static void requestSigninUser(SigninModule.IRequestListener<SigninUserResult.Response.Result> callback) {
        BaseRequest signinUserRequest = new SigninUserRequest();
        // The URL-encoded session token travels in the username parameter, next to the numeric
        // user id.
        String url = String.format("https://weatherapi.example/api/signin/user?userId=%s&username=%s"
                , LoginSdk.getCurrentUserId() + ""
                , UrlCoder.encode(LoginSdk.getSessionToken()));
        signinUserRequest.setUrl(url);
        // The callback gets the result object only when result, response and response.result are
        // all present, and null in every other case, including a failed request.
        signinUserRequest.requestBackground(new RequestParams(), new SigninUserRequest.SigninUserOnResponseListener() {
            @Override
            public void onRequestFail(SigninUserResult result) {
                Log.e("xxx", "onRequestFail:" + result.errorMessage);
                if (null != callback) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onRequestSuccess(SigninUserResult result) {
                if (result != null
                        && result.response != null
                        && result.response.result != null) {
                    if (null != callback) {
                        callback.onResult(result.response.result);
                    }
                } else {
                    if (null != callback) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    public static void setSigninEnabled(boolean signinEnabled) {
        SigninModule.signinEnabled = signinEnabled;
    }

    public static void setUserName(String userName) {
        SigninModule.userName = userName;
    }

    public static void setSigninUrl(String signinUrl) {
        SigninModule.signinUrl = signinUrl;
    }

    /**
     * The title and message both show the points. With cancelable turned off, the buttons decide:
     * cancel reports onLoginFail(-1), and login passes the same callback on to LoginSdk.login.
     */
    public static void showPointsDialog(Context context, int points, final LoginSdk.LoginCallBack callback) {
        CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.inflateDefaultLayout();
        dialog.setTitle(String.format("您已经获得%d积分", points));
        dialog.setMessage(String.format("您已经获得%d积分，需要登录账号累积您的积分。积分可以用于抽奖获取话费、会员卡等福利。", points));
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onLoginFail(-1);
                }
            }
        });
        dialog.setPositiveButton("登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginSdk.login(v.getContext(), callback);
            }
        });
        dialog.setCancelable(false);
        dialog.show3();
    }

    /**
     * 打开签到页面
     */
    public static void openSigninPage(Context context) {
        // Appends the user id and the encoded session token to signinUrl; nothing opens when
        // JumpUrlControl returns no intent.
        String url = NewsUrlUtil.appendKeyValue(signinUrl, "userId", LoginSdk.getCurrentUserId());
        url = NewsUrlUtil.appendKeyValue(url, "username", UrlCoder.encode(LoginSdk.getSessionToken()));
        Intent intent = JumpUrlControl.createIntentFromUrl(context, url);
        if (null != intent) {
            context.startActivity(intent);
        }
    }

    /**
     * Sets the date to today and adds one to the count, then stores them joined, for example the
     * date followed by 2 after the second showing. The count continues from what
     * shouldShowNotifyAd left, and that method resets it to 0 on a new day.
     */
    public static void recordNotifyAd() {
        notifyDate = DateInfoFormatterUtil.formatDate(new DateInfo(new Date()));
        ++notifyCount;
        String value = notifyDate + notifyCount;
        configHelper.putString("notifySigninAdDate", value);
    }

    public static void recordSignToday() {
        // The cache and the stored value are set together, so isSignedToday returns true right
        // away.
        lastSignDate = DateInfoFormatterUtil.formatDate(new DateInfo(new Date()));
        String key = String.format("updateLastSignDate_%d", LoginSdk.getCurrentUserId());
        configHelper.putString(key, lastSignDate);
    }

    public static void saveSignDay(int day) {
        String key = String.format("updateSignDay_%d", LoginSdk.getCurrentUserId());
        configHelper.putInt(key, day);
    }

    /**
     * A null callback skips the request entirely. On failure or an incomplete response, the
     * callback receives the cached config, which may be null.
     */
    public static void requestSigninConfig(final IRequestListener<SigninConfigResult.Response.Result> callback) {
        if (callback == null) {
            return;
        }

        if (signinConfig != null) {
            callback.onResult(signinConfig);
            return;
        }

        SigninConfigRequest request = new SigninConfigRequest();
        request.requestBackground(new SigninConfigRequestParams(), new SigninConfigRequest.SigninConfigOnResponseListener() {
            @Override
            public void onRequestFail(SigninConfigResult result) {
                if (callback != null) {
                    callback.onResult(getSigninConfig());
                }
            }

            @Override
            public void onRequestSuccess(SigninConfigResult result) {
                if (result != null
                        && result.response != null
                        && result.response.result != null) {
                    // Kept for the rest of the process; later calls return it without a request.
                    setSigninConfig(result.response.result);
                    if (callback != null) {
                        callback.onResult(getSigninConfig());
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(getSigninConfig());
                    }
                }
            }
        });
    }

    public interface IRequestListener<T> {
        void onResult(T result);
    }

    // 测试工具：清除签到提醒广告的展示记录，同 resetNotifyAd
    public static void clearVideo() {
        resetNotifyAd();
    }
}
