/*
 * Sets up the in-app feedback SDK once per process and provides a stub for opening it.
 */
package com.ralrazo.Module;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;

public class FeedbackSdk {

    public static boolean initialized = false;

    public static void initFeedback(Application application) {
        try {
            // The flag is set only after every setting call succeeds, so if a Throwable is logged,
            // a later call tries again.
            if (!initialized) {
                FeedbackAPI.init(application, "", "");
                FeedbackAPI.setHistoryTextSize(14);
                FeedbackAPI.setBackIcon(R.drawable.common_back_black);
                FeedbackAPI.setLogEnabled(true);
                FeedbackAPI.setTranslucent(true);
                FeedbackAPI.setTitleBarHeight(ScreenUtil.statusBarHeight(52.0F));
                initialized = true;
            }
        } catch (Throwable e) {
            Log.e("", "", e);
        }
    }

    /**
     * Shows a toast and always returns null, so callers must not start the result.
     */
    public static Intent createFeedbackIntent(Context context) {
        ToastUtil.showToast("");
        return null;
    }
}
