/*
 * Shows whether WeChat, QQ and Weibo are linked to the current account and lets each row link or
 * unlink. Login is initialised on a ThreadUtil worker, and refreshBindings then runs on the UI
 * thread; onResume and the unbind callback refresh again. A linked row calls
 * LoginSdk.unbindAccount with this screen as listener. An unlinked row opens UIThirdPartAty with
 * the platform's account type code.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.dalneno.sdk.common.ThreadUtil;

public class UISettingAccountThirdPartAty extends UIBaseAty implements View.OnClickListener, LoginSdk.UnBindListener {
    public TextView wxBindText; // 微信绑定
    public TextView qqBindText; // QQ绑定
    public TextView wbBindText; // 微博绑定
    /**
     * Created while the activity is constructed, which Android does on the main thread, so this
     * Handler posts to the main looper; it is handed to LoginSdk.unbindAccount.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_third_part);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.layout_bind_wx).setOnClickListener(this);
        findViewById(R.id.layout_bind_qq).setOnClickListener(this);
        findViewById(R.id.layout_bind_wb).setOnClickListener(this);

        wxBindText = findViewById(R.id.tvBindWX);
        qqBindText = findViewById(R.id.tvBindQQ);
        wbBindText = findViewById(R.id.tvBindWB);

        // 在后台线程初始化登录, 完成后在主线程刷新绑定状态
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                LoginSdk.initLoginManager(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshBindings();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This may run before the background init in onCreate has finished; the init callback
        // refreshes once more afterwards.
        refreshBindings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bind_wx:
                bindWeChat();
                break;
            case R.id.layout_bind_qq:
                bindQq();
                break;
            case R.id.layout_bind_wb:
                bindWeibo();
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Each platform's state comes from a different CurrentUserInfo field: QQ from sessionKey,
     * WeChat from thirdPartToken and Weibo from thirdPartId. With no current user the rows are
     * left unchanged.
     */
    public final void refreshBindings() {
        CurrentUserInfo user = LoginSdk.getCurrentUserInfo();
        if (user == null) return;
        updateBindView(qqBindText, user.sessionKey);
        updateBindView(wxBindText, user.thirdPartToken);
        updateBindView(wbBindText, user.thirdPartId);
    }

    /**
     * A non-empty value counts as linked and shows the unbind text in translucent black. Null or
     * empty shows the bind text in golden.
     */
    public final void updateBindView(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setTextColor(getResources().getColor(R.color.common_40_transparent_black));
            textView.setText(R.string.to_un_bind_third_part);
        } else {
            textView.setTextColor(getResources().getColor(R.color.common_almanac_item_golden));
            textView.setText(R.string.to_bind_third_part);
        }
    }

    @Override
    public void onUnbind() {
        refreshBindings();
    }

    /**
     * Account type 3 stands for WeChat here, 2 for QQ and 4 for Weibo, both in unbindAccount and
     * in the param_account_type extra. The same field that refreshBindings tests decides whether
     * to unlink or link.
     */
    public final void bindWeChat() {
        CurrentUserInfo user = LoginSdk.getCurrentUserInfo();
        if (user != null && !TextUtils.isEmpty(user.thirdPartToken)) {
            // Passing this as the UnBindListener lets onUnbind refresh the rows after the SDK
            // reports the unbind.
            LoginSdk.unbindAccount(this, handler, 3, this);
        } else {
            Intent intent = new Intent(UISettingAccountThirdPartAty.this, UIThirdPartAty.class);
            intent.putExtra("param_account_type", 3);
            startActivity(intent);
        }
    }

    public final void bindQq() {
        CurrentUserInfo user = LoginSdk.getCurrentUserInfo();
        if (user != null && !TextUtils.isEmpty(user.sessionKey)) {
            LoginSdk.unbindAccount(this, handler, 2, this);
        } else {
            Intent intent = new Intent(UISettingAccountThirdPartAty.this, UIThirdPartAty.class);
            intent.putExtra("param_account_type", 2);
            startActivity(intent);
        }
    }

    public final void bindWeibo() {
        CurrentUserInfo user = LoginSdk.getCurrentUserInfo();
        if (user != null && !TextUtils.isEmpty(user.thirdPartId)) {
            LoginSdk.unbindAccount(this, handler, 4, this);
        } else {
            Intent intent = new Intent(UISettingAccountThirdPartAty.this, UIThirdPartAty.class);
            intent.putExtra("param_account_type", 4);
            startActivity(intent);
        }
    }
}
