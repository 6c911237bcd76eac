/*
 * Wraps the account login library behind static helpers that the rest of the app uses to log in,
 * log out, read the signed-in user and sync personal data. init keeps the application context and
 * runs manager setup on a background thread. That setup either restores or expires the saved
 * login, then sets the initialized flag and runs any callback registered through setInitCallback.
 * doLogin hands results to a LoginHandlerCallBack, which may first bind a legacy anonymous id,
 * then completes the login in the background and reports to the caller's LoginCallBack on the main
 * thread. Two login sources coexist: the SDK session held by LoginManager, and a legacy UserInfo
 * that counts only while auto-login is set; the static fields are shared by init, login
 * completion, clearLoginData and the getters.
 */
package com.ralrazo.Module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.bean.OtherUserInfo;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.crop.CropActivity;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.UserInfoHandler;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.SyncProgressBar;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.request.BindAccountRequest.BindAccountRequest;
import com.ralrazo.request.BindAccountRequest.BindAccountRequestParams;
import com.ralrazo.request.BindAccountRequest.BindAccountResult;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.SpRemoteUtil;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.CUIProxy;
import com.dalneno.sdk.common.ThreadUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.IPeopleListModule;
import com.nd.commplatform.storage.UserConfigStore;
import com.nd.rj.common.login.entity.UserInfo;

import java.lang.ref.WeakReference;

public class LoginSdk {

    /**
     * Held weakly, so if the runnable is collected before init finishes, finishInit finds null and
     * runs nothing; it is cleared after running and when an expired login is dropped.
     */
    public static WeakReference<Runnable> pendingCallback;
    /**
     * Legacy user record loaded by init's restoreLogin; null means no legacy login for
     * isLegacyLoggedIn and getLegacyUserId.
     */
    public static UserInfo userInfo;
    /**
     * -1 means never set and clearLoginData writes 0; getUserId refills it lazily when it is 0 or
     * less under an SDK login. It is volatile because background threads write it and other
     * threads read it.
     */
    public static volatile long cachedUserId = -1L;
    // set to true once the background login setup has run
    public static boolean initializing;
    /**
     * Application context only; getContext falls back to CalendarApp.appContext while this is
     * null, so the getters work before init runs.
     */
    public static Context appContext;

    public interface ILogOutCallBack {

        void onLogout(boolean isSuccess);
    }

    /**
     * alreadyLogin is true only when the SDK already had a logged-in user as doLogin started; both
     * methods are delivered on the main thread.
     */
    public interface LoginCallBack {
        void onLoginSuccess(CurrentUserInfo info, boolean alreadyLogin);
        void onLoginFail(int errorCode);
    }

    /**
     * Clears LoginManager's current user before forwarding the result, so callers see no user by
     * the time onLogout fires; callback may be null, as in logoutQuietly.
     */
    public static class LogoutCallBack implements LoginHandler.LogoutCallBack {

        public ILogOutCallBack callback;

        public LogoutCallBack(Context context, ILogOutCallBack callBack) {
            context = context.getApplicationContext();
            this.callback = callBack;
        }

        @Override
        public void onLogoutResult(boolean resultOk) {
            LoginManager.getInstance().setCurrentUser(null);
            if (callback != null) {
                callback.onLogout(resultOk);
            }
        }
    }

    /**
     * Serves as both the register and the login callback of the login screen. silent starts true
     * and is cleared by doLogin only before the login UI opens; loginSuccess is passed on as
     * alreadyLogin; bindPending is set by a successful registration.
     */
    public static class LoginHandlerCallBack implements LoginHandler.RegisterCallBack, LoginHandler.LoginCallBack {

        /**
         * Bound to the main looper so caller callbacks run on the UI thread, whichever background
         * thread delivers the result.
         */
        public Handler handler;
        public LoginCallBack callback;
        public boolean silent;
        public boolean loginSuccess;
        public boolean bindPending;

        public LoginHandlerCallBack(LoginCallBack c) {
            this.callback = c;
            handler = new Handler(Looper.getMainLooper());
            this.silent = true;
        }

        public LoginHandlerCallBack setSilent(boolean newSilent) {
            this.silent = newSilent;
            return this;
        }

        public LoginHandlerCallBack setLoginSuccess(boolean newLoginSuccess) {
            this.loginSuccess = newLoginSuccess;
            return this;
        }

        @Override
        public void onSuccess() {
            // Registration succeeded, so the following successful login may bind the legacy
            // anonymous id to the new account before finishing.
            bindPending = true;
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onCancel() {

        }

        /**
         * Result code 0 means success. Any other code reports failure with errorCode, so the
         * silent path in doLogin reports onLoginResult(1, 0) as failure code 0.
         */
        @Override
        public void onLoginResult(int resultCode, int errorCode) {
            if (resultCode == 0) {
                // Binding runs only after a registration with a legacy login active. Both the
                // success and the failure listener go on to scheduleFinish, so a failed bind never
                // blocks the login; only the analytics label differs.
                if (bindPending && isLegacyLoggedIn()) {
                    long userId = LoginManager.getInstance().getCurrentUserId(LoginSdk.accessContext());
                    BindAccountRequestParams params = new BindAccountRequestParams();
                    params.jsonPostParams.anonymityId = String.valueOf(LoginSdk.getLegacyUserId());
                    BindAccountRequest request = new BindAccountRequest();
                    // The URL path carries the new SDK user id, while the body carries the legacy
                    // id as anonymityId.
                    request.setUrl(String.format("https://api.example/api/account/idmap/%s", userId));
                    request.requestBackground(params, new BindAccountRequest.BindAccountOnResponseListener() {
                        @Override
                        public void onRequestSuccess(BindAccountResult result) {
                            finishBinding(LoginHandlerCallBack.this);
                            // Counts as bound only with a non-null result and response and code 0;
                            // anything else is logged as a failure.
                            if (result != null && result.response != null && result.response.code == 0) {
                                Analytics.submitEvent(LoginSdk.accessContext(), 188913, "绑定成功");
                            } else {
                                Analytics.submitEvent(LoginSdk.accessContext(), 188913, "绑定失败");
                            }
                        }

                        @Override
                        public void onRequestFail(BindAccountResult result) {
                            finishBinding(LoginHandlerCallBack.this);
                            Analytics.submitEvent(LoginSdk.accessContext(), 188913, "绑定失败");
                        }
                    });
                } else {
                    scheduleFinish();
                }
            } else {
                notifyLoginFail(errorCode);
            }
        }

        /**
         * No-op without a caller callback; the callback is read again inside the posted runnable,
         * so a later null value is honoured.
         */
        public final void notifyLoginFail(final int errorCode) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginCallBack cb = callback;
                        if (cb != null) {
                            cb.onLoginFail(errorCode);
                        }
                    }
                });
            }
        }

        /**
         * Moves completion onto a background thread because completeLogin writes preferences and
         * calls several modules; the businesses reload runs after completion.
         */
        public final void scheduleFinish() {
            LoginSdk.runInBackground(new Runnable() {
                @Override
                public void run() {
                    completeLogin();
                    CalendarTaskUtil.reloadAlwaysBusinesses(LoginSdk.accessContext());
                }
            });
        }

        /**
         * Complete the login flow on the background thread.
         */
        public final void completeLogin() {
            // The login flag and time go to both ConfigHelper and the remote preferences store, so
            // code reading either sees the login; commitEdits must follow the puts for them to
            // persist.
            ConfigHelper helper = ConfigHelper.getInstance(LoginSdk.accessContext());
            helper.putBoolean("config_login", true);
            helper.putLong("config_login_last", System.currentTimeMillis());
            helper.commitEdits();
            // The id is cached before the read below, so getUserId returns the new account's id
            // instead of a stale cached value.
            LoginSdk.assignCachedUserId(LoginManager.getInstance().getCurrentUserId(LoginSdk.accessContext()));
            SpRemoteUtil.saveBoolean(LoginSdk.accessContext(), "config_login", true);
            SpRemoteUtil.saveLong(LoginSdk.accessContext(), "config_login_last", System.currentTimeMillis());
            WidgetGlobal.refreshWidgets(LoginSdk.accessContext());

            long newUserId = LoginSdk.getUserId();
            // The scene module gets the token and the user id as text, with the numeric value
            // passed as a string.
            ScenePro.getInstance().login(LoginSdk.accessContext(), String.valueOf(108774), LoginSdk.getToken(), String.valueOf(LoginSdk.getUserId()), new StringBuilder());

            // Only a login made through the UI takes this branch. It drops the new user from the
            // people list and tells TaskModule, then compares LoginManager's last user id with the
            // legacy module's id: differing ids log the legacy module out, matching ids refresh
            // its state.
            if (!silent) {
                CalendarContext.getInstance(LoginSdk.accessContext()).getPeopleListModule().deletePeople(newUserId);
                TaskModule.getInstance().onUserLogin(LoginSdk.accessContext(), newUserId);
                long oldUserId = LoginManager.getInstance().getLastUserId(LoginSdk.accessContext());
                if (oldUserId != LoginModule.getInstance(LoginSdk.accessContext()).getUserId()) {
                    LoginModule.getInstance(LoginSdk.accessContext()).logout(LoginSdk.accessContext());
                } else {
                    LoginModule.getInstance(LoginSdk.accessContext()).refreshLoginState();
                }
                // When there was a previous user and the current one has no face icon, loading of
                // user info is started and the caller is notified at once without waiting for it;
                // the return avoids a second notifyCallback below.
                if (oldUserId > 0) {
                    TaskModule.getInstance().onAccountLogin(LoginSdk.accessContext(), oldUserId);
                    CurrentUserInfo info = LoginSdk.getCurrentUserInfo();
                    if (TextUtils.isEmpty(info.faceIcon)) {
                        UserInfoHandler.loadCurrentUserInfo(LoginSdk.accessContext());
                        notifyCallback();
                        return;
                    }
                }
            } else if (!LoginSdk.isSdkLoggedIn() && LoginSdk.isLegacyLoggedIn()) {
                TaskModule.getInstance().onLegacyLogin(LoginSdk.accessContext(), newUserId);
            }
            notifyCallback();
        }

        /**
         * The current user is read when the runnable runs on the main thread, so it reflects what
         * completeLogin stored.
         */
        public final void notifyCallback() {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginCallBack cb = callback;
                        LoginManager loginManager = LoginManager.getInstance();
                        if (cb != null) {
                            cb.onLoginSuccess(loginManager.getCurrentUser(), loginSuccess);
                        }
                    }
                });
            }
        }

        /**
         * Static entry used from the bind listener's anonymous class to continue with
         * scheduleFinish.
         */
        public static void finishBinding(LoginHandlerCallBack handlerCallBack) {
            handlerCallBack.scheduleFinish();
        }
    }

    /**
     * Syncs the personal people list with progress UI. doInBackground2 returns 0 on success and -1 on
     * failure.
     */
    public static class PersonalSyncProgress extends SyncProgressBar implements IPeopleListModule.IOnSyncProgress {
        public SyncProgressBar.IOnSync syncCallback;

        public PersonalSyncProgress(Context activity, IOnSync listener) {
            super(activity);
            syncCallback = listener;
        }

        @Override
        public int doInBackground2() {
            // Maps the sync outcome to the codes onResult switches on: 0 for success, -1 for
            // failure.
            if (syncWithProgress(this)) {
                return 0;
            } else {
                return -1;
            }
        }

        /**
         * syncPeople results 1 and -3 count as success; any other result, or any exception, counts
         * as failure. For example, a result of 0 gives false, then -1, and onResult shows the
         * failure toast.
         */
        public final boolean syncWithProgress(IPeopleListModule.IOnSyncProgress progress) {
            try {
                CalendarContext ctx = CalendarContext.getInstance(this.context);
                IPeopleListModule mod = ctx.getPeopleListModule();
                long userId = LoginSdk.getUserId();
                String token = LoginSdk.getToken();
                int result = mod.syncPeople(userId, token, progress);
                if (result != 1 && result != -3) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onResult(int resultCode) {
            super.onResult(resultCode);
            // Code 0 notifies success, refreshes widgets and shows a toast; -9 ends with no
            // callback and no toast; every other code notifies failure.
            switch (resultCode) {
                case 0:
                    if (syncCallback != null) {
                        syncCallback.onSuccess();
                    }
                    WidgetGlobal.refreshWidgets(this.context);
                    ToastUtil.makeText(this.context, "同步完成！", Toast.LENGTH_SHORT).show();
                    break;
                case -9:
                    break;
                default:
                    if (syncCallback != null) {
                        syncCallback.onFailure();
                    }
                    ToastUtil.makeText(this.context, "同步失败！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgress(int current, int total, String message) {
            if (!TextUtils.isEmpty(message)) {
                handler.sendMessage(handler.obtainMessage(2, message));
            }
            handler.sendMessage(handler.obtainMessage(1, current, total));
        }
    }

    public interface UnBindListener {
        void onUnbind();
    }

    static {
        // touches LoginConfig so that its static state gets initialized
        String loginConfigValue = LoginConfig.privacyUrl;
    }

    /**
     * Same as getContext; the inner classes call it to reach the shared context.
     */
    public static Context accessContext() {
        return getContext();
    }

    public static WeakReference accessPendingCallback() {
        return pendingCallback;
    }

    /**
     * The assign helpers store the value and return it, so a caller can use an assignment inline.
     */
    public static WeakReference assignPendingCallback(WeakReference weakReference) {
        LoginSdk.pendingCallback = weakReference;
        return weakReference;
    }

    public static UserInfo assignUserInfo(UserInfo userInfo) {
        LoginSdk.userInfo = userInfo;
        return userInfo;
    }

    public static long assignCachedUserId(long j) {
        LoginSdk.cachedUserId = j;
        return j;
    }

    public static boolean assignInitializing(boolean value) {
        initializing = value;
        return value;
    }

    /**
     * Goes straight to LoginManager's register-or-bind flow, without the completion steps that
     * doLogin adds.
     */
    public static void attachContext(Context context) {
        LoginManager.getInstance().startRegisterOrBind(context);
    }

    /**
     * The flag is reset before the background job is queued, so isInitialized stays false until
     * this run's finishInit. refreshLoginState below runs on the calling thread and can run before
     * the background setup finishes.
     */
    public static void init(Context context) {
        initializing = false;
        appContext = context.getApplicationContext();
        runInBackground(new Runnable() {
            // Counts UnsatisfiedLinkError retries; run stops trying once it reaches 3.
            public int attempts = 0;

            // The policy URLs are copied into LoginConfig before manager.init, and a null channel
            // id becomes an empty string.
            public final void setupManager() throws UnsatisfiedLinkError {
                LoginConfig.privacyUrl = AppConfig.GetInstance().URL_PRIVACY_POLICY;
                LoginConfig.loginServiceUrl = AppConfig.GetInstance().URL_TERMS_OF_SERVICE;
                LoginManager manager = LoginManager.getInstance();
                String url = HttpToolKit.getChannelId();
                if (url == null) {
                    url = "";
                }
                manager.setWaitingLogin(false);
                manager.init(LoginSdk.accessContext(), url);
            }

            public final boolean isLoginExpired() {
                long lastLoginTime = ConfigHelper.getInstance(LoginSdk.accessContext()).getLong("config_login_last", 0L);
                long now = System.currentTimeMillis();
                // The window is 30 days, or 2,592,000,000 ms. A stored time of 0, either never
                // saved or reset by expireLogin, is always expired; a login 31 days old is expired
                // too.
                return now - lastLoginTime >= 30L * 24 * 60 * 60 * 1000;
            }

            // Logs out without UI and resets the stored time to 0, so later starts also treat the
            // login as expired until a new login writes a time. It drops the pending callback, so
            // finishInit runs nothing in this case.
            public final void expireLogin() {

                LoginSdk.logoutQuietly(LoginSdk.accessContext());
                ConfigHelper.getInstance(LoginSdk.accessContext()).putLong("config_login_last", 0L);
                LoginSdk.assignPendingCallback(null);
            }

            // Restores the SDK session without UI, then loads the legacy record and caches the id;
            // finishInit depends on userInfo being set here for its legacy check.
            public final void restoreLogin() {
                LoginManager manager = LoginManager.getInstance();
                manager.loginWithoutCallback(LoginSdk.accessContext());
                LoginSdk.assignUserInfo(LoginModule.getInstance(LoginSdk.accessContext()).loadUserInfo());
                LoginSdk.assignCachedUserId(manager.getCurrentUserId(LoginSdk.accessContext()));
            }

            // Sets the initialized flag and refreshes the last-login time on any login, so the
            // 30-day window restarts with each app start. A legacy-only login is reported to
            // TaskModule, and its analytics label replaces the SDK one.
            public final void finishInit() {
                LoginSdk.assignInitializing(true);
                String message = null;
                if (LoginSdk.isLoggedIn()) {
                    ConfigHelper.getInstance(LoginSdk.accessContext()).putLong("config_login_last", System.currentTimeMillis());
                    message = "新登录sdk";
                }
                if (!LoginSdk.isSdkLoggedIn() && LoginSdk.isLegacyLoggedIn()) {
                    TaskModule.getInstance().onLegacyLogin(LoginSdk.accessContext(), LoginSdk.getUserId());
                    message = "旧登录sdk";
                }
                if (!TextUtils.isEmpty(message)) {
                    Analytics.submitEvent(CUIProxy.getContext(), 163174, message);
                }

                // The reference is cleared before the callback runs, so it fires at most once.
                WeakReference ref = LoginSdk.accessPendingCallback();
                if (ref != null) {
                    Runnable callback = (Runnable) ref.get();
                    LoginSdk.assignPendingCallback(null);
                    if (callback != null) {
                        callback.run();
                    }
                }
            }

            // An UnsatisfiedLinkError from any step waits 2 s and reruns the whole sequence. The
            // third failure sets attempts to 3, so the next call skips the body; finishInit then
            // never runs and initializing stays false.
            @Override
            public void run() {
                try {
                    if (attempts < 3) {
                        setupManager();
                        if (isLoginExpired()) {
                            expireLogin();
                        } else {
                            restoreLogin();
                        }
                        finishInit();
                    }
                } catch (UnsatisfiedLinkError e) {
                    attempts++;
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    run();
                }
            }
        });
        LoginModule.getInstance(context).refreshLoginState();
    }

    public static void registerContext(Context context) {
        UserInfoHandler.syncBindAccounts(context.getApplicationContext());
    }

    public static boolean isSdkLoggedIn() {
        LoginManager manager = LoginManager.getInstance();
        // Needs both a logged-in SDK user and no pending re-login requirement; isLoggedIn accepts
        // the SDK user even when a re-login is required.
        return manager.isUserLoggedIn() && !manager.isLoginRequired(LoginSdk.getContext());
    }

    public static boolean isLegacyLoggedIn() {
        UserInfo info = userInfo;
        return info != null && info.isAutoLogin();
    }

    /**
     * Returns the same flag as isInitializing: true only after finishInit.
     */
    public static boolean isInitialized() {
        return initializing;
    }

    public static boolean isInitializing() {
        return initializing;
    }

    /**
     * Signed in with an account, by either login kind and not as a visitor: every caller (the
     * comment bar, the community and account screens) acts as signed in when this holds and
     * offers a login otherwise.
     */
    public static boolean isAccountMismatch() {
        return isSdkLoggedIn() || isLegacyLoggedIn();
    }

    public static boolean isLoggedIn() {
        LoginManager manager = LoginManager.getInstance();
        // Unlike isSdkLoggedIn, this ignores isLoginRequired and also accepts a legacy auto-login.
        return manager.isUserLoggedIn() || isLegacyLoggedIn();
    }

    /**
     * The context argument is not read; the value is the config_login flag, which completeLogin
     * sets true and the logout methods set false.
     */
    public static boolean hasLoginRecord(Context context) {
        return ConfigHelper.getInstance(LoginSdk.getContext()).getBoolean("config_login", false);
    }

    public static void login(Context context, LoginCallBack callBack) {
        doLogin(context, false, callBack);
    }

    /**
     * There are three outcomes. An existing SDK user reports success with alreadyLogin true, and a
     * silent session restore reports success. Otherwise a silent call fails with error code 0 and
     * a non-silent one opens the login screen. bindPhone is read before the restore attempt.
     */
    public static void doLogin(final Context context, final boolean silent, LoginCallBack callBack) {
        final LoginHandlerCallBack handlerCallBack = new LoginHandlerCallBack(callBack);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                LoginManager manager = LoginManager.getInstance();
                if (manager.isUserLoggedIn()) {
                    handlerCallBack.setLoginSuccess(true);
                    handlerCallBack.onLoginResult(0, 0);
                    return;
                }
                String bindPhone = LoginHelper.getPhoneNumber(context);
                if (manager.loginWithoutCallback(context)) {
                    handlerCallBack.onLoginResult(0, 0);
                } else {
                    if (silent) {
                        handlerCallBack.onLoginResult(1, 0);
                        return;
                    }
                    // Cleared before the UI opens, so completeLogin later takes its full
                    // account-switch branch.
                    handlerCallBack.setSilent(false);
                    // Without a bound phone, the saved SIM number from UserConfigStore is stored before the login UI
                    // opens.
                    if (TextUtils.isEmpty(bindPhone)) {
                        UserConfigStore.restoreLogin(context);
                        LoginHelper.savePhoneNumber(context, UserConfigStore.config.simNum);
                    }
                    manager.startLoginActivity(context, handlerCallBack, handlerCallBack);
                }
            }
        });
    }

    public static void logout(Activity activity, ILogOutCallBack callBack) {
        // The flag is cleared in both stores before the widgets refresh, so they show the
        // logged-out state.
        ConfigHelper helper = ConfigHelper.getInstance(LoginSdk.getContext());
        helper.putBoolean("config_login", false);
        helper.commitEdits();
        SpRemoteUtil.saveBoolean(LoginSdk.getContext(), "config_login", false);
        WidgetGlobal.refreshWidgets(LoginSdk.getContext());
        LoginManager manager = LoginManager.getInstance();
        if (manager.isUserLoggedIn()) {
            // The SDK logout completes asynchronously through LogoutCallBack on the main thread;
            // otherwise callBack is called at once and must be non-null.
            manager.logout(activity, new Handler(Looper.getMainLooper()), new LogoutCallBack(activity, callBack));
        } else {
            callBack.onLogout(true);
        }
        // Local data is cleared without waiting for the SDK logout result; clearLoginData already
        // logs out LoginModule, and the next line does so again.
        LoginSdk.clearLoginData(activity);
        LoginModule.getInstance(activity).logout(activity);
    }

    /**
     * Same persistence as logout but with no Activity and no caller callback; expireLogin uses it
     * during init.
     */
    public static void logoutQuietly(Context context) {
        ConfigHelper helper = ConfigHelper.getInstance(LoginSdk.getContext());
        helper.putBoolean("config_login", false);
        helper.commitEdits();
        SpRemoteUtil.saveBoolean(LoginSdk.getContext(), "config_login", false);
        WidgetGlobal.refreshWidgets(LoginSdk.getContext());
        LoginManager manager = LoginManager.getInstance();
        if (manager.isUserLoggedIn()) {
            manager.logoutFromContext(context, new LogoutCallBack(context, null));
        }
        LoginSdk.clearLoginData(context);
    }

    /**
     * Resets the saved id, password and token, logs out the legacy and community modules and
     * resets the sign-in cache. cachedUserId becomes 0, so getUserId returns 0 until a new login
     * sets it; the businesses reload runs on a background thread.
     */
    public static void clearLoginData(Context context) {
        LoginHelper.saveUserId(context, 0L);
        LoginHelper.savePhoneNumberPassword(context, null);
        LoginHelper.saveAutoLoginToken(context, null);
        LoginModule.getInstance(context).logout(context);
        CommunityLoginModule.clearLogin();
        CommunityDataChangeManager.getInstance().clear();
        LoginSdk.cachedUserId = 0;
        SigninModule.resetSignCache();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                CalendarTaskUtil.reloadAlwaysBusinesses(CUIProxy.getContext());
            }
        });
    }

    public static boolean checkLoginState(Context context) {
        return LoginManager.getInstance().hasLoginSession(context);
    }

    public static void loadAvatar(Context context, ImageView imageView) {
        loadAvatarWithOptions(context, imageView, null);
    }

    /**
     * With an SDK user, faceIcon is loaded using the given options, or a default placeholder when
     * they are null. Without one, a legacy login shows a generic avatar and a logged-out state
     * shows the caller's placeholder or the logged-out icon. When LoginModule still reports a
     * login, the view is left unchanged.
     */
    public static void loadAvatarWithOptions(Context context, ImageView imageview, ImageOptions imageOptions) {
        final ImageView target = imageview;
        CurrentUserInfo info = LoginManager.getInstance().getCurrentUser();
        if (info != null) {
            if (imageOptions == null) {
                imageOptions = new ImageOptions();
                imageOptions.setPlaceholder(com.ralrazo.UI.R.drawable.scene_default_avater);
            }
            String url = info.faceIcon;
            final ImageOptions option = imageOptions;
            ImageUtil util = ImageUtil.with(imageview);
            util.options(option);
            util.load(url);
            util.intoTarget(new ImageViewTarget<Drawable>(imageview) {

                @Override
                public void setResource(@Nullable Drawable drawable) {
                    getView().setImageDrawable(drawable);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable drawable) {
                    // On failure it falls back to the locally saved custom avatar file, skipping
                    // both caches so a newly cropped image is not hidden by a cached copy.
                    super.onLoadFailed(drawable);
                    String uri = "file://" + LoginSdk.getCustomAvatarPath();
                    ImageUtil fallback = ImageUtil.with(getView());
                    fallback.skipMemoryCache();
                    fallback.skipDiskCache();
                    fallback.placeholder(com.ralrazo.UI.R.drawable.scene_default_avater);
                    fallback.circleCrop();
                    fallback.load(uri);
                    fallback.into(getView());
                }
            });
            return;
        }
        LoginModule module = LoginModule.getInstance(context);
        if (LoginSdk.isLegacyLoggedIn()) {
            target.setImageResource(com.ralrazo.UI.R.drawable.ic_circle_avater);
        } else if (!module.isUserLoggedIn()) {
            if (imageOptions != null && imageOptions.hasPlaceholder()) {
                target.setImageResource(imageOptions.getPlaceholder());
            } else {
                target.setImageResource(com.ralrazo.UI.R.drawable.ic_circle_avater_logout);
            }
        }
    }

    /**
     * All background work in this class goes through ThreadUtil.execute.
     */
    public static void runInBackground(Runnable runnable) {
        ThreadUtil.execute(runnable);
    }

    /**
     * An SDK login returns LoginManager's last user id and a legacy login returns LoginModule's
     * id; with neither it returns 0.
     */
    public static long getAccountUid() {
        Context context = LoginSdk.getContext();
        if (LoginSdk.isSdkLoggedIn()) {
            return LoginManager.getInstance().getLastUserId(context);
        } else if (LoginSdk.isLegacyLoggedIn()) {
            return LoginModule.getInstance(context).getUserId();
        }
        return 0;
    }

    public static Context getContext() {
        if (appContext == null) {
            appContext = CalendarApp.appContext;
        }
        return appContext;
    }

    public static Intent getCropIntent(Context context) {
        return new Intent(context, CropActivity.class);
    }

    public static String getLoginSession() {
        return LoginManager.getInstance().getSessionKey();
    }

    /**
     * -1 when there is no legacy record.
     */
    public static long getLegacyUserId() {
        UserInfo info = userInfo;
        if (info == null) {
            return -1;
        } else {
            return info.getUserId();
        }
    }

    /**
     * Returns LoginHelper.getUser91Id only while the config_login flag is set, and 0 otherwise.
     */
    public static long getLoginExpireTime() {
        long expTime = 0;
        Context context = LoginSdk.getContext();
        if (hasLoginRecord(context)) {
            expTime = LoginHelper.getUser91Id(context);
        }
        return expTime;
    }

    public static OtherUserInfo getOtherUserInfo(Context context, long userId) {
        try {
            LoginManager manager = LoginManager.getInstance();
            return manager.getOtherUserInfo(context, userId);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getToken() {
        return LoginHelper.getSessionId();
    }

    /**
     * Before the app is ready, LoginManager is asked directly. After that, an SDK login uses the
     * cached id and refills it when it is 0 or less, and a legacy login uses LoginModule's id.
     * With neither, it returns the cached id when it is 0 or more and 0 otherwise, so an unset -1
     * becomes 0.
     */
    public static long getUserId() {
        if (CalendarApp.getInstance().isReady()) {
            if (LoginSdk.isSdkLoggedIn()) {
                if (cachedUserId <= 0) {
                    cachedUserId = LoginManager.getInstance().getCurrentUserId(LoginSdk.getContext());
                }
                return cachedUserId;
            } else if (LoginSdk.isLegacyLoggedIn()) {
                return LoginModule.getInstance(LoginSdk.getContext()).getUserId();
            } else {
                return cachedUserId >= 0 ? cachedUserId : 0;
            }
        }
        return LoginManager.getInstance().getCurrentUserId(LoginSdk.getContext());

    }

    /**
     * Gated on the config_login flag like getLoginExpireTime, but it reads the saved user id.
     */
    public static long getLoginId() {
        long id = 0;
        Context context = LoginSdk.getContext();
        if (hasLoginRecord(context)) {
            id = LoginHelper.getUserId(context);
        }
        return id;
    }

    public static long getCurrentUserId() {
        return getUserId();
    }

    /**
     * Person lookups try this id first, then getLoginTimestamp.
     */
    public static long getLastSyncTime() {
        return getUserId();
    }

    public static long getLoginTimestamp() {
        return getLegacyUserId();
    }

    /**
     * The nickname shown and sent as the user name.
     */
    public static String getSessionToken() {
        return getUserName();
    }

    public static CurrentUserInfo getCurrentUserInfo() {
        return LoginManager.getInstance().getCurrentUser();
    }

    public static String getUserName() {
        CurrentUserInfo info = LoginManager.getInstance().getCurrentUser();
        // Empty string when there is no current user.
        return info == null ? "" : info.nickname;
    }

    /**
     * The same file is decoded by uploadAvatar and used as the fallback in loadAvatarWithOptions.
     */
    public static String getCustomAvatarPath() {
        return LoginManager.accountDir + "/personal_head_img_custom.png";
    }

    public static boolean checkManagerFlag() {
        LoginManager manager = LoginManager.getInstance();
        return manager.hasBoundPhone();
    }

    /**
     * Only SDK logins sync. Without network a toast is shown, while a legacy-only login with
     * network does nothing.
     */
    public static void syncPersonalData(Context context, SyncProgressBar.IOnSync sync) {
        if (HttpToolKit.isNetworkAvailable(context)) {
            if (LoginSdk.isSdkLoggedIn()) {
                PersonalSyncProgress progress = new PersonalSyncProgress(context, sync);
                progress.start2();
            }
        } else {
            ToastUtil.makeResText(context, com.ralrazo.UI.R.string.please_connect_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces any earlier callback. Because only a weak reference is kept, the caller must hold
     * the runnable until init finishes, and it runs on init's background thread.
     */
    public static void setInitCallback(Runnable callback) {
        pendingCallback = new WeakReference<>(callback);
    }

    public static void setLoginCallback(Runnable callback) {
        setInitCallback(callback);
    }

    /**
     * listener is notified on handler after the unbind call returns, so handler must be non-null
     * whenever listener is.
     */
    public static void unbind(final Activity act, final Handler handler,
                              final int suc, final UnBindListener listener) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // The listener is posted once unbindAccount returns, whatever its outcome.
                UserInfoHandler.unbindAccount(act, handler, suc);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUnbind();
                        }
                    });
                }
            }
        });
    }

    /**
     * Decodes the custom avatar file, uploads it as jpg and then looks up the user's public info
     * to get the new faceIcon URL. That URL is stored on the current user before the refresh. It
     * returns null when there is no current user or the lookup fails.
     */
    public static String uploadAvatar(Activity act, Handler handler) {
        Bitmap target = BitmapFactory.decodeFile(getCustomAvatarPath());
        LoginManager manager = LoginManager.getInstance();
        manager.uploadAvatar(act, handler, target, "jpg");
        CurrentUserInfo info = getCurrentUserInfo();
        if (info == null) {
            return null;
        }
        OtherUserInfo otherInfo = LoginSdk.getOtherUserInfo(act, info.userId);
        if (otherInfo == null) {
            return null;
        }
        String icon = otherInfo.faceIcon;
        info.faceIcon = icon;
        manager.setCurrentUser(info);
        manager.refreshUserInfo(act, handler);
        return icon;
    }

    public static boolean updateUserName(Activity act, Handler handler, String name) {
        LoginManager manager = LoginManager.getInstance();
        return manager.modifyNickname(act, handler, name);
    }

    public static void refreshUserInfo(final Activity act, final Handler handler) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().refreshUserInfo(act, handler);
            }
        });
    }

    // 以下为调用处使用的其他名称
    public static void checkLogin(Context context, LoginCallBack callBack) {
        login(context, callBack);
    }

    public static void showLoginDialog(Context context, LoginCallBack callBack) {
        login(context, callBack);
    }

    /**
     * This is the only alias that passes the silent flag through to doLogin.
     */
    public static void loginInternal(Context context, boolean silent, LoginCallBack callBack) {
        doLogin(context, silent, callBack);
    }

    public static void logoutWithCallback(Activity activity, ILogOutCallBack callBack) {
        logout(activity, callBack);
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean getLoginState() {
        return isLoggedIn();
    }

    /**
     * This and isSessionValid need an SDK login, unlike isLogin, which also accepts a legacy one.
     */
    public static boolean isLoginValid() {
        return isSdkLoggedIn();
    }

    public static boolean isSessionValid() {
        return isSdkLoggedIn();
    }

    public static boolean hasLegacyLogin() {
        return isLegacyLoggedIn();
    }

    public static long getUserInfoId() {
        return getLegacyUserId();
    }

    public static CurrentUserInfo getCurrentUser() {
        return getCurrentUserInfo();
    }

    public static String getAvatarPath() {
        return getCustomAvatarPath();
    }

    public static Intent createCropIntent(Context context) {
        return getCropIntent(context);
    }

    public static void initLoginManager(Context context) {
        registerContext(context);
    }

    public static void unbindAccount(Activity act, Handler handler, int suc, UnBindListener listener) {
        unbind(act, handler, suc, listener);
    }

    public static boolean updateNickname(Activity act, Handler handler, String name) {
        return updateUserName(act, handler, name);
    }
}
