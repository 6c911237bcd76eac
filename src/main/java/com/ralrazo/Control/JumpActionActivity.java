/*
 * Acts as a trampoline: it opens, finishes at once, and runs the requested action from onDestroy.
 * newIntent stores the caller's context in a shared weak reference and puts the action into the
 * intent as JSON. onCreate reads both back, and onDestroy passes them to
 * JumpUrlControl.getJumpBase().performAction and then clears the reference.
 */
package com.ralrazo.Control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.nd.calendar.common.ConfigHelper;

import java.lang.ref.WeakReference;

public class JumpActionActivity extends Activity {
    public JumpUrlControl.Action action;
    public Context context;
    /**
     * Static, so only the context from the latest newIntent call is kept; the weak reference still
     * lets that context be collected.
     */
    public static WeakReference<Context> contextRef;

    public static Intent newIntent(Context context, JumpUrlControl.Action action) {
        contextRef = new WeakReference<>(context);
        Intent intent = new Intent(context, JumpActionActivity.class);
        intent.putExtra("action", new Gson().toJson(action));
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before any content is set, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (ConfigHelper.isSupportedDevice()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        if (contextRef != null) {
            context = contextRef.get();
        }
        String actionJson = getIntent().getStringExtra("action");
        if (!TextUtils.isEmpty(actionJson)) {
            action = JumpUrlControl.Action.getAction(actionJson);
        }
        // Finishing here means the action runs on the stored caller context after this screen is
        // gone.
        finish();
    }

    @Override
    public void onDestroy() {
        if (action != null && context != null) {
            JumpUrlControl.getJumpBase().performAction(context, action);
        }
        contextRef = null;
        super.onDestroy();
    }
}
