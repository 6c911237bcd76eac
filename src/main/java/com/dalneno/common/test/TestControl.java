/*
 * Holds a process-wide test-mode switch, loaded from the TEST_SETTING preferences when the
 * singleton is first created and flipped only when a caller supplies the matching unlock code.
 * Loading it as on, or any toggle, sets AppConfig's DISABLE_AD_DAY to 0. It also shows debug
 * toasts, routing them through a handler bound to the main looper so callers on other threads can
 * post them.
 */
package com.dalneno.common.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;

public class TestControl {
    /**
     * The instance is created when the holder class is first loaded, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static TestControl INSTANCE = new TestControl();

        public static TestControl getInstance() {
            return INSTANCE;
        }
    }

    public static String unlockCode = "201720172017";
    public static String enableSettingKey = "test_setting_is_test_enable";

    public static TestControl getInstance() {
        return InstanceHolder.getInstance();
    }

    public Handler toastHandler;

    /**
     * Creates the handler once on the main looper; each message it receives is shown as a short
     * toast with msg.obj as the text, so every message must carry a String in obj.
     */
    public final void initToastHandler() {
        if (toastHandler == null) {
            toastHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    ToastUtil.makeText(CalendarApp.appContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            };
        }
    }

    public boolean testEnabled = false;

    /**
     * Throws NullPointerException for a null code; toggleTestMode checks for null before calling
     * this.
     */
    public final boolean matchesUnlockCode(String code) {
        return code.equals(unlockCode);
    }

    /**
     * Reads the saved flag once. If the application context is not yet set, testEnabled stays
     * false whatever value is stored.
     */
    private TestControl() {
        Context context = CalendarApp.appContext;
        if (context != null) {
            SharedPreferences sharedPre = context.getSharedPreferences("TEST_SETTING", Context.MODE_PRIVATE);
            testEnabled = sharedPre.getBoolean(enableSettingKey, false);
            if (testEnabled) {
                AppConfig.GetInstance().DISABLE_AD_DAY = 0;
            }
        }
    }

    public boolean isTestEnabled() {
        return testEnabled;
    }

    /**
     * A null or non-matching code does nothing. On a match the flag flips, is written
     * synchronously with commit so it survives a restart, and a toast reports the new state;
     * DISABLE_AD_DAY is set to 0 in both directions.
     */
    public void toggleTestMode(Context context, String code) {
        if (code == null) {
            return;
        }
        if (matchesUnlockCode(code)) {
            testEnabled = !testEnabled;
            AppConfig.GetInstance().DISABLE_AD_DAY = 0;
            SharedPreferences sharedPre = context.getSharedPreferences("TEST_SETTING", Context.MODE_PRIVATE);
            sharedPre.edit().putBoolean(enableSettingKey, testEnabled).commit();
            String toastContent = testEnabled ? "开启测试模式！" : "关闭测试模式！";
            ToastUtil.makeText(context.getApplicationContext(), toastContent, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds text such as "id: 5", or with the label "home" "id: 5 label: home", and posts it to
     * the main-looper handler.
     */
    public void showDebugToast(Context context, int itemId, String label) {
        final String content;
        if (TextUtils.isEmpty(label)) {
            content = "id: " + itemId;
        } else {
            content = "id: " + itemId + " label: " + label;
        }
        try {
            initToastHandler();
            toastHandler.sendMessage(toastHandler.obtainMessage(0, content));
        } catch (Exception e) {
            // If posting throws, a looper is prepared on the calling thread, the message is sent
            // again, and the thread then stays inside Looper.loop().
            Looper.prepare();
            initToastHandler();
            toastHandler.sendMessage(toastHandler.obtainMessage(0, content));
            Looper.loop();
        }
    }
}
