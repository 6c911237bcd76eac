// Stand-in for the QQ connect SDK: QQ is absent, so sign-in reports it and no session is ever made.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.common.UIListenerManager;

public class Tencent {
    private static final int REQUEST_LOGIN = 11101;
    private static final int ERROR_APP_ABSENT = -6;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        // Always false here, whereas the real SDK checks the stored token.
        return false;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        UIListenerManager.getInstance().setListenerWithRequestcode(REQUEST_LOGIN, listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IUiListener l = UIListenerManager.getInstance().getListnerWithRequestCode(REQUEST_LOGIN);
                if (l != null) {
                    l.onError(new UiError(ERROR_APP_ABSENT, "未安装QQ", null));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        UIListenerManager.getInstance().getListnerWithRequestCode(REQUEST_LOGIN);
    }

    public boolean handleLoginData(Intent data, IUiListener listener) {
        // Ignores the intent and always reports a cancel, whereas the real SDK reads the login
        // result from it.
        listener.onCancel();
        return true;
    }
}
