/*
 * Keeps the community session in static fields and gets a valid token before running work that
 * needs one. ensureLogin takes one of three paths: with no token it starts the login SDK and then
 * a server login, with an expired token it asks the server for a renewal, and with a valid token
 * it calls onSuccess at once on the caller's thread. Both server paths end in handleLoginResponse,
 * which stores the token, expiry and user id and reports success only if a token is then held.
 * Request failures log the user out of the SDK quietly and call onError.
 */
package com.ralrazo.Module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.request.UserLoginRenewalRequest.UserLoginRenewalRequest;
import com.ralrazo.request.UserLoginRenewalRequest.UserLoginRenewalRequestParams;
import com.ralrazo.request.UserLoginRenewalRequest.UserLoginRenewalResult;
import com.ralrazo.request.UserLoginRequest.UserLoginRequest;
import com.ralrazo.request.UserLoginRequest.UserLoginRequestParams;
import com.ralrazo.request.UserLoginRequest.UserLoginResult;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.jalveDex.CUIProxy;
import com.dalneno.common.test.TestControl;

import java.util.Date;

public class CommunityLoginModule {
    /**
     * expireTime is in seconds, an empty or null token means logged out, and pendingCallback holds
     * the SDK callback while a login is in progress.
     */
    public static String token;
    public static long expireTime;
    public static long userId;
    public static LoginSdk.LoginCallBack pendingCallback;

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; on a login
     * error nothing is started.
     */
    public static void startActivityAfterLogin(@NonNull Context context, @NonNull Intent intent) {
        ensureLogin(new LoginCallBack() {
            @Override
            public void onSuccess() {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    public static void ensureLogin(@NonNull LoginCallBack back) {
        if (!isLoggedIn()) {
            loginViaSdk(back);
            // The flag is written right after the request starts, before its outcome is known.
            Setting.putBoolean("SETTING_COMMUNITY_LOGIN_FLAG", true);
        } else if (isTokenExpired()) {
            renewLogin(back);
            Setting.putBoolean("SETTING_COMMUNITY_LOGIN_FLAG", true);
        } else {
            back.onSuccess();
        }
    }

    /**
     * Compares against the stored id, which is 0 after clearLogin.
     */
    public static boolean isCurrentUser(long userId) {
        return userId == CommunityLoginModule.userId;
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(CommunityLoginModule.token);
    }

    public static boolean isTokenExpired() {
        // Seconds are turned into milliseconds before comparing with the clock; after clearLogin
        // expireTime is 0, so the token reads as expired.
        return expireTime * 1000 < System.currentTimeMillis();
    }

    public static void renewLogin(@NonNull LoginCallBack back) {
        new UserLoginRenewalRequest().requestBackground(
                new UserLoginRenewalRequestParams(),
                new UserLoginRenewalRequest.UserLoginRenewalOnResponseListener() {
                    @Override
                    public void onRequestSuccess(UserLoginRenewalResult result) {
                        UserLoginResult.Response.Result response = null;
                        if (result != null && result.response != null) {
                            response = result.response.result;
                        }
                        handleLoginResponse(response, back);
                    }

                    @Override
                    public void onRequestFail(UserLoginRenewalResult errorInfo) {
                        LoginSdk.logoutQuietly(CUIProxy.getContext());
                        back.onError("");
                        Log.d("xxx", "UserLoginRenewalRequest failed");
                    }
                }
        );
    }

    public static void loginViaSdk(@NonNull LoginCallBack back) {
        // The callback is held in a static field while the SDK login runs, and it is cleared on
        // either outcome before the server step or onError.
        CommunityLoginModule.pendingCallback = new LoginSdk.LoginCallBack() {
            @Override
            public void onLoginSuccess(CurrentUserInfo info, boolean flag) {
                pendingCallback = null;
                loginInBackground(back);
            }

            @Override
            public void onLoginFail(int code) {
                pendingCallback = null;
                back.onError("");
            }
        };
        LoginSdk.login(CUIProxy.getContext(), pendingCallback);
    }

    public static void loginInBackground(LoginCallBack back) {
        UserLoginRequest request = new UserLoginRequest();
        UserLoginRequestParams params = new UserLoginRequestParams();
        // The server login is built from the session and user id that the SDK login just produced.
        params.jsonPostParams.SessionId = LoginSdk.getLoginSession();
        params.jsonPostParams.userId = LoginSdk.getUserId();
        request.requestBackground(params, new UserLoginRequest.UserLoginOnResponseListener() {
            @Override
            public void onRequestSuccess(UserLoginResult result) {
                UserLoginResult.Response.Result response = null;
                if (result != null && result.response != null) {
                    response = result.response.result;
                }
                handleLoginResponse(response, back);
            }

            @Override
            public void onRequestFail(UserLoginResult errorInfo) {
                LoginSdk.logoutQuietly(CUIProxy.getContext());
                Log.d("xxx", "UserLoginRequest failed");
                back.onError("");
            }
        });
    }

    /**
     * A null result leaves the stored values untouched, so success then depends on a token held
     * from before. On success, community data listeners are notified before the caller's
     * onSuccess.
     */
    public static void handleLoginResponse(UserLoginResult.Response.Result result, LoginCallBack back) {
        if (result != null) {
            setToken(result.tqToken);
            setExpireTime(result.expires);
            setUserId(result.userId);
        }
        if (isLoggedIn()) {
            CommunityDataChangeManager.getInstance().notifyDataChanged();
            back.onSuccess();
        } else {
            Log.d("xxx", "Request response tqToken is empty");
            back.onError("");
        }
    }

    /**
     * Resets all three session fields, so isLoggedIn turns false and isTokenExpired turns true.
     */
    public static void clearLogin() {
        token = null;
        expireTime = 0;
        userId = 0;
    }

    public static LoginSdk.LoginCallBack setPendingCallback(LoginSdk.LoginCallBack callback) {
        pendingCallback = callback;
        return callback;
    }

    public static String getToken() {
        return token;
    }

    public static long getUserId() {
        return userId;
    }

    public static void setToken(String toke) {
        token = toke;
    }

    public static void setExpireTime(long expireTime) {
        CommunityLoginModule.expireTime = expireTime;
        // Only in test mode, and only for a positive expiry, is the expiry converted from seconds
        // to milliseconds, formatted, logged and shown as a long toast.
        if (expireTime > 0 && TestControl.getInstance().isTestEnabled()) {
            String time = "" + DateInfoFormatterUtil.formatDateTimeSecond(new DateInfo(new Date(expireTime * 1000)));
            Log.e("xxx", time);
            ToastUtil.showLongToast(time);
        }
    }

    public static void setUserId(long userId) {
        CommunityLoginModule.userId = userId;
    }

    public interface LoginCallBack {
        void onSuccess();

        void onError(String message);
    }
}
