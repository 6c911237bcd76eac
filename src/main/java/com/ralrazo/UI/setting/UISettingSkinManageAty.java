/*
 * Hub screen for widget appearance settings. Its buttons open the transparency, widget skin and
 * hot-area screens, and a tips row opens a URL read from ConfigHelper under "add_widget_tips".
 * Each resume shows the hot-area button only when WidgetGlobal reports support, and shows the
 * new-skin marker from the "widget_skin_new" flag in the "calendarSet" preferences. When the
 * window attaches, it shows at most one hint dialog: the external-storage install hint, or
 * otherwise the disabled-receiver hint. Each of these dialogs is gated by its own ConfigHelper
 * flag.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrazo.ComFun.RootManager;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.ComfunHelp;

public class UISettingSkinManageAty extends UIBaseAty {

    public ConfigHelper configHelper = null;
    public ImageView newSkinFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_skin_manage_aty);
        // Kept in a field so the tips click handler can reach it through getConfigHelper.
        configHelper = ConfigHelper.getInstance(this);
        backButton = findViewById(R.id.setting_skin_manage_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        transparencyButton = findViewById(R.id.setting_plug_transparency);
        transparencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UISettingSkinManageAty.this, UISettingPlugTransparency.class);
                startActivity(intent);
            }
        });

        skinButton = findViewById(R.id.setting_plug_skin);
        skinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(UISettingSkinManageAty.this, 250101);
                Intent intent = new Intent(UISettingSkinManageAty.this, UIWidgetSkinMgrAty.class);
                startActivity(intent);
            }
        });
        // The marker's visibility is decided in onResume, not here.
        newSkinFlag = (ImageView) findViewById(R.id.setting_plug_skin_new_flag);

        hotAreaButton = findViewById(R.id.setting_hot_area);
        hotAreaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(UISettingSkinManageAty.this, 250102);
                Intent intent = new Intent(UISettingSkinManageAty.this, UISettingHotAreaAty.class);
                startActivity(intent);
            }
        });
        bindListener();
    }

    private void bindListener() {
        // 挂件获取使用教程
        findViewById(R.id.setting_add_widget_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing URL skips navigation and goes to the toast branch below.
                String url = getConfigHelper(UISettingSkinManageAty.this).getString("add_widget_tips", "");
                if (!TextUtils.isEmpty(url)) {
                    Intent i = JumpUrlControl.createIntentFromUrl(v.getContext(), url);
                    // createIntentFromUrl may give null, in which case nothing opens and no event
                    // is sent.
                    if (i != null) {
                        //--打点
                        Analytics.submitEvent(v.getContext(), 370009);
                        startActivity(i);
                    }
                } else {
                    // The toast text depends on whether the network is available: one message
                    // without a network, another when it is up.
                    if (!HttpToolKit.isNetworkAvailable(v.getContext())) {
                        ToastUtil.makeText(v.getContext(), "\u5185\u5bb9\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtil.makeText(v.getContext(), "\u5185\u5bb9\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public static ConfigHelper getConfigHelper(UISettingSkinManageAty aty) {
        return aty.configHelper;
    }

    /**
     * These are assigned in onCreate; onResume uses hotAreaButton, so it relies on onCreate having
     * found it.
     */
    public View backButton, transparencyButton, skinButton, hotAreaButton;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs when the window attaches, after onCreate has set up the views.
        showHintsIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();
        adaptViewFont(R.id.viewbkId);
        if (WidgetGlobal.isHotAreaSupported(this)) {
            hotAreaButton.setVisibility(View.VISIBLE);
        } else {
            hotAreaButton.setVisibility(View.GONE);
        }

        try {
            // MODE_MULTI_PROCESS makes this read reload the file if another process changed it, so
            // a flag written elsewhere is seen.
            SharedPreferences prefs = getSharedPreferences("calendarSet", Context.MODE_MULTI_PROCESS);
            boolean hasNew = prefs.getBoolean("widget_skin_new", false);
            Log.d("UISettingSkinManageAty", "new skin: " + hasNew);
            newSkinFlag.setVisibility(hasNew ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }

    }

    public final void showHintsIfNeeded() {
        // Example: with the flag false and the app installed on external storage, only the SD card
        // dialog is offered and the receiver check is skipped. With the flag true, the receiver
        // check runs instead.
        boolean installSdCardHint = ConfigHelper.getInstance(this).getBoolean("install_sdcard_hint", false);
        if (!installSdCardHint && ComfunHelp.isOnExternalStorage(this, getApplication().getPackageName())) {
            //弹出sd卡安装提示框
            if (!isFinishing()) {
                CommonUI.showSdCardHintDialog(this);
            }
        } else {
            // Once receiver_disabled_hint is true, RootManager is not consulted at all.
            boolean receiverDisabled = ConfigHelper.getInstance(this).getBoolean("receiver_disabled_hint", false);
            if (!receiverDisabled) {
                //弹出接受者设置被禁用提示框
                if (RootManager.hasDisabledReceiver(this)) {
                    if (!isFinishing()) {
                        CommonUI.showRootDisabledDialog(this);
                    }
                }
            }
        }
    }
}
