package com.vellano.account.login.model;

import android.content.Context;
import android.os.Handler;

public final class LoginHelper$1 implements Runnable {
    public Handler handler;
    public Context context;

    @Override
    public void run() {
        handler.removeCallbacks(LoginHelper.refreshRunnable);
        LoginHelper.refreshSession(context);
        handler.postDelayed(LoginHelper.refreshRunnable, 55 * 60 * 1000);
    }
}
