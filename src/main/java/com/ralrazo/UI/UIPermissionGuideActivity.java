/*
 * Shows the user agreement over the loading layout and acts on the user's choice. Accepting stores
 * the acceptance flags, starts app initialisation on the next loop, and opens the main activity
 * 200 ms later. Rejecting opens the web weather page when the launch mode is 1 and the channel is
 * not the special one, otherwise it just finishes. A flag saved on that reject path makes later
 * launches go straight to the web page, unless the activity was opened with the
 * open_permission_guide_by_cact extra.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.scenelib.activity.web.WebWeatherActivity;
import com.ralrazo.utils.SpRemoteUtil;
import com.dalneno.theme.StatusBarHelper;
import com.nd.calendar.common.ConfigHelper;

public class UIPermissionGuideActivity extends BaseActivity {


    public boolean pendingMain = false;
    public static void onAcceptClicked(UIPermissionGuideActivity permissionGuideActivity, Context context) {
        permissionGuideActivity.agreeAndProceed(context);
    }
    public static void onRejectClicked(UIPermissionGuideActivity permissionGuideActivity,Context context) {
        permissionGuideActivity.handleReject(context);
    }

    public static void launchMain(UIPermissionGuideActivity permissionGuideActivity){
        permissionGuideActivity.openMainActivity();
    }
    private void startWelcome() {
        showWelcomeDialog();
    }

    public final void finishIfActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public final boolean isSpecialChannel(Context context) {
        // Compares the analytics channel with one fixed channel value.
        return TextUtils.equals(Analytics.getChannel(context), "jqVUJbEFXNfEWNdBlC0ChTqg71cIE8KP");
    }

    public final void openWebWeather() {
        Intent intent = JumpUrlControl.createIntentFromUrl(this,
                AppConfig.GetInstance().getJumpToWebWeatherPageAction());
        intent.setClass(this, WebWeatherActivity.class);
        // Request code 1001 is matched in onActivityResult, which finishes this activity once the
        // web page returns.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with no exit animation, matching the zero enter animation set in onCreate.
        overridePendingTransition(0, 0);
    }
    public final void agreeAndProceed(Context context) {
        UrlExposureTool.reportExposure("https://url.example/riqiY3");
        // Acceptance is written to ConfigHelper and to the remote shared preferences, so later
        // launches skip the agreement.
        ConfigHelper.getInstance(context).putBoolean("PERMISSION_USER_ACCEPT", true);
        ConfigHelper.getInstance(context).putBoolean("SERVICE_USER_ACCEPT", true);
        SpRemoteUtil.saveBoolean(context, "SERVICE_USER_ACCEPT", true);
        PermissionProcessor.getInstance().skipDialog = true;
        // Brings the default background in front of the agreement view while the app initialises.
        findViewById(R.id.loading_default_bg).bringToFront();
        findViewById(R.id.loading_default_bg).post(() -> {
            CalendarApp.getInstance().onAgreementAccepted();
        });
        // Opens the main activity 200 ms after acceptance. The initialisation posted just before
        // this runs first, because it sits earlier in the same view's queue.
        findViewById(R.id.loading_default_bg).postDelayed(new Runnable() {
            @Override
            public void run() {
                launchMain(UIPermissionGuideActivity.this);
            }
        },200);

    }
    public final void handleReject(Context context) {
        if (CalendarApp.getInstance().getLaunchMode() == 1 && !isSpecialChannel(context)) {
            // Saved so that later launches skip the agreement and open the web weather page
            // straight from onCreate.
            Setting.putBoolean("JUMP_TO_WEB_WEATHER_PAGE", true);
            openWebWeather();
        } else {
            finishIfActivity(context);
        }
    }

    public final void showWelcomeDialog() {
        WelcomeUtil.attachAgreementView((ViewGroup) findViewById(R.id.loading_layout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptClicked(UIPermissionGuideActivity.this,v.getContext());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRejectClicked(UIPermissionGuideActivity.this,v.getContext());
            }
        });
    }

    public final void openMainActivity() {
        startActivity(new Intent(this, UIMainActivity.class));

        // Launched with this extra, the whole activity stack is closed behind the new main
        // activity. Otherwise only this activity finishes.
        if (getIntent().getBooleanExtra("open_permission_guide_by_cact", false)) {
            ActivityUtils.finishAllActivities();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.initloading);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarHelper.applyAdapterStatusBar(this);
        StatusBarHelper.setLightStatusBar(this, true);
        Intent intent = getIntent();
        // The saved web-weather flag is ignored when the extra is set, so the agreement is shown
        // again in that case.
        if (!intent.getBooleanExtra("open_permission_guide_by_cact", false)
                && Setting.getBoolean("JUMP_TO_WEB_WEATHER_PAGE", false)) {
            openWebWeather();
        } else {
            // Posted to the view's queue so the agreement is attached after setContentView has
            // finished.
            findViewById(R.id.loading_default_bg).post(this::startWelcome);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the main activity on resume whenever pendingMain is true.
        if (pendingMain) {
            openMainActivity();
        }
    }
}
