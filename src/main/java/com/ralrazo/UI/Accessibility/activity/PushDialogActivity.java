/*
 * Dialog-style screen that offers to open a link stored in ConfigHelper under
 * "widget_open_assist". Confirming turns the stored value into an intent through JumpUrlControl,
 * starts it and submits an analytics event. Cancel, the back key, pausing and destruction simply
 * close the screen. On each of these exits a non-empty stored value also writes "first_to_push" as
 * false, so the flag is cleared whether or not the user accepted.
 */
package com.ralrazo.UI.Accessibility.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.nd.calendar.common.ConfigHelper;

public class PushDialogActivity extends BaseActivity{
    public String assistValue;
    public ConfigHelper configHelper;
    public Context activityContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps do nothing, so the dialog closes only through its buttons, the back key or
        // leaving the foreground.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_open_recent);
        configHelper = ConfigHelper.getInstance(activityContext);

        // Read once at creation with an empty default; every handler checks it with
        // TextUtils.isEmpty to decide whether to clear the flag and whether confirming can open
        // anything.
        assistValue = configHelper.getString("widget_open_assist", "");
        Button cancel = (Button) findViewById(R.id.btn_cancel);
        Button surebtn = (Button) findViewById(R.id.btn_sure);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(assistValue)) {
                    configHelper.putBoolean("first_to_push", false);
                }
                finish();
            }
        });
        surebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(assistValue)) {
                    configHelper.putBoolean("first_to_push", false);
                    Intent intent = JumpUrlControl.createIntentFromUrl(activityContext, assistValue);
                    // If no intent is produced, nothing starts and no event is sent, but the flag
                    // has already been cleared and the dialog still closes.
                    if (null != intent) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityContext.startActivity(intent);
                        Analytics.submitEvent(v.getContext(), 370015);
                    }
                } else {
                    // With no stored value, confirming only shows a retry toast before closing.
                    ToastUtil.makeText(v.getContext(), "内容获取失败，请稍后重试", Toast.LENGTH_LONG).show();

                }
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Losing the foreground, including to the activity just started or to the home key, counts
        // as dismissal: it clears the flag and closes, so the dialog never resumes.
        if (!TextUtils.isEmpty(assistValue)) {
            configHelper.putBoolean("first_to_push", false);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(assistValue)) {
            configHelper.putBoolean("first_to_push", false);
        }
        finish();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Back clears the flag and finishes on key down, then still passes the event to the
            // superclass; any exception during dispatch is swallowed and reported as unhandled
            // (false).
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(assistValue)) {
                        configHelper.putBoolean("first_to_push", false);
                    }
                    finish();
                }
            }
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            return false;
        }
    }
}
