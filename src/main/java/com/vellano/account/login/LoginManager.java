/*
 * Process-wide holder of login state, with most work delegated to LoginHelper, LoginHandler and
 * UserInfoHandler. The shared state is currentUser: autoLogin, loginWithCache and setCurrentUser
 * write it, and isUserLoggedIn, hasBoundPhone, getUserNickname and isLoginRequired read it.
 * autoLogin runs a fixed order of fallbacks: session check, cached login, then visitor login.
 * startLoginActivity stores the callbacks in LoginHandler's static fields before launching
 * MainActivity. initWithConfig runs only once per instance.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.bean.OtherUserInfo;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.UserInfoHandler;
import com.dalneno.sdk.common.CommonUtil;

import java.lang.reflect.Constructor;

public class LoginManager {
    /**
     * Created when the class loads; getInstance() returns this object.
     */
    public static LoginManager instance = new LoginManager();
    /**
     * Fixed at class load from the external storage directory.
     */
    public static final String accountDir = Environment.getExternalStorageDirectory() + "/sample_account";
    static {
        String headerTempPath = accountDir + "/header";
    }
    /**
     * Static flags shared across instances. In this class only fromOtherProcess and waitingLogin
     * are written, by initWithConfig and setWaitingLogin.
     */
    public static int sourceType = 0;
    public static boolean fromCache = false;
    public static boolean fromOtherProcess = false;
    public static boolean isRegistering = false;
    public static boolean isInitDone = false;
    public static boolean waitingLogin = false;
    /**
     * Null means no user. A visitor is still a non-null user, with isVisitor set.
     */
    public CurrentUserInfo currentUser = null;
    public static LoginManager getInstance() {
        return LoginManager.instance;
    }
    /**
     * Makes initWithConfig run once; it is never reset in this class.
     */
    public boolean initStarted = false;
    /**
     * Fully qualified class name that createProgressDialog loads by reflection. When null or
     * empty, a plain ProgressDialog is used.
     */
    public String progressDialogClass = null;
    public String userName = "";
    public String extraInfo = "";

    /**
     * Without a network connection it returns false at once, even for a signed-in user. A
     * signed-in user with a valid session gives true; with an invalid session, the cached login
     * decides. With no user, the cached login is tried first. Only if that fails and
     * visitorOnDefault is set is a visitor login attempted.
     */
    public synchronized boolean autoLogin(Context context, LoginHandler.LoginCallBack callBack) {
        if (!CommonUtil.isNetworkConnected(context)) {
            return false;
        }
        if (isUserLoggedIn()) {
            if (LoginHelper.checkSessionValid(context)) {
                return true;
            } else {
                return loginWithCache(context, callBack);
            }
        } else if (loginWithCache(context, callBack)) {
            return true;
        } else if (LoginConfig.visitorOnDefault) {
            // A device with a bound phone gets no automatic visitor login: the user is cleared and
            // the result is false, so a real login is needed.
            if (LoginHandler.isPhoneBound(context)) {
                this.currentUser = null;
                return false;
            }
            return LoginHandler.autoLogin(context);
        }
        return false;
    }

    public String uploadAvatar(Context context, Handler handler, Bitmap bitmap, String saveFile) {
        return UserInfoHandler.uploadAvatar(context, handler, bitmap, saveFile);
    }

    public boolean modifyNickname(Activity activity, Handler handler, String nickName) {
        return UserInfoHandler.updateNickname(activity, handler, nickName);
    }
    
    public boolean refreshUserInfo(Activity activity, Handler handler){
    	return UserInfoHandler.syncUserInfo(activity, handler);
    }

    public final boolean loginWithCache(Context context, LoginHandler.LoginCallBack callBack) {
        // Returns true whenever the cached login succeeds. A positive user id loads the full
        // profile and reports (0, 0) to a non-null callback. An id of 0 or less makes a visitor
        // user and does not call the callback.
        if (LoginHelper.autoLogin(context, 1)) {
            if (LoginHelper.getUserId(context) > 0) {
                UserInfoHandler.loadCurrentUserInfo(context);
                if (callBack != null) {
                    callBack.onLoginResult(0, 0);
                }
            } else {
                CurrentUserInfo c = new CurrentUserInfo();
                c.userId = LoginHelper.getUserId(context);
                c.isVisitor = true;
                LoginManager.getInstance().setCurrentUser(c);
            }
            return true;
        }
        return false;
    }

    /**
     * * 启动注册或绑定页面
     */
    public void startRegisterOrBind(Context context) {
        // Opens RegisterOrBindActivity with the extra "type" set to 3.
        Intent intent = new Intent();
        intent.setClass(context, RegisterOrBindActivity.class);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    public boolean hasLoginSession(Context context) {
        // Reads only the stored session id; the context argument is not used.
        return !TextUtils.isEmpty(LoginHelper.getSessionId());
    }

    public String getUserName() {
        return userName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public CurrentUserInfo getCurrentUser() {
        return this.currentUser;
    }

    /**
     * 允许其它模块定制登录对话框，通过反射调用
     */
    public ProgressDialog createProgressDialog(Context context) {
        // The named class must be a ProgressDialog with a public constructor that takes a Context.
        // Any failure, such as a missing class, no such constructor or a failed cast, is printed
        // and falls back to a plain ProgressDialog.
        if (!TextUtils.isEmpty(progressDialogClass)) {
            try {
                Class<?> clazz = Class.forName(progressDialogClass);
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                return (ProgressDialog) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ProgressDialog(context);
    }

    public String getUserNickname() {
        // Returns an empty string rather than null when no user is set.
        if (currentUser != null) {
            return currentUser.nickname;
        } else {
            return "";
        }
    }

    public OtherUserInfo getOtherUserInfo(Context context, long userId) {
        return UserInfoHandler.getOtherUserInfo(context, userId, true);
    }

    public String getSessionKey() {
        return LoginHelper.getSessionId();
    }

    public long getLastUserId(Context context) {
        return LoginHelper.getUser91Id(context);
    }

    public long getCurrentUserId(Context context) {
        return LoginHelper.getUserId(context);
    }

    /**
     * True only when a user is set and has a non-empty phone number.
     */
    public boolean hasBoundPhone() {
        return currentUser != null && !TextUtils.isEmpty(currentUser.phoneNumber);
    }

    public boolean isUserLoggedIn() {
        return this.currentUser != null;
    }

    public void init(Context context, String userName) {
        initWithConfig(context, false, userName);
    }

    /**
     * Only the first call takes effect. A later call with another userName or isMain is ignored.
     * isMain is stored in the static fromOtherProcess.
     */
    public void initWithConfig(Context context, boolean isMain, String userName) {
        if (initStarted) {
            return;
        }
        initStarted = true;
        LoginManager.fromOtherProcess = isMain;
        this.userName = userName;
        LoginConfig.init(context);
    }

    public void clearUserInfo(Context context) {
        UserInfoHandler.clearUserInfo(context);
    }


    public boolean isLoginRequired(Context context) {
        // Example: with no current user, visitorOnDefault on and a stored id of -1, the result is
        // true. A current visitor user always gives true.
        return (currentUser != null && currentUser.isVisitor) || (LoginConfig.visitorOnDefault && LoginHelper.getUserId(context) < 0);
    }
    public void startLogin(Context context, LoginHandler.LoginCallBack callBack) {
        startLoginActivity(context, callBack, null);
    }

    /**
     * 启动登录窗口
     */
    public void startLoginActivity(Context context, LoginHandler.LoginCallBack callBack, LoginHandler.RegisterCallBack installCallBack) {
        // The callbacks are static and shared, so each call replaces the login callback. The
        // register callback is replaced only when a non-null one is given, so an earlier one stays
        // in place. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
        LoginHandler.loginCallBack = callBack;
        if (installCallBack != null) {
            LoginHandler.registerCallBack = installCallBack;
        }
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通用退出接口
     */
    public void logout(Activity context, Handler handler, LoginHandler.LogoutCallBack logoutCallBack) {
        // Both logout paths pass false for the third argument. logoutFromContext uses the async
        // variant with no Handler.
        LoginHandler.logout(context, handler, false, logoutCallBack);
    }
    
    public void logoutFromContext(Context context, LoginHandler.LogoutCallBack logoutCallBack){
    	LoginHandler.logoutAsync(context, null, false, logoutCallBack);
    }
    
    public void setCurrentUser(CurrentUserInfo currentUserInfo) {
        this.currentUser = currentUserInfo;
    }

    /**
     * Runs autoLogin with a null callback. Both methods synchronize on this instance, and the
     * nested lock is reentrant.
     */
    public synchronized boolean loginWithoutCallback(Context context) {
        return autoLogin(context, null);
    }

    public void setWaitingLogin(boolean waitingLogin) {
        LoginManager.waitingLogin = waitingLogin;
    }
}
