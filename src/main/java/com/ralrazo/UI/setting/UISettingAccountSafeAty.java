/*
 * Account security screen: shows a partly masked nickname or a bind-phone prompt. It offers
 * third-party binding, phone binding through LoginSdk.attachContext, and account closure. Closure
 * takes two dialogs: the first sends requestCloseAccount on a pool thread and posts the result
 * back to the main thread. The second reports that result and, on success only, logs out and
 * finishes once the SDK reports a login record.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.model.LoginHandler;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.util.ThreadUtil;

public class UISettingAccountSafeAty extends UIBaseAty implements View.OnClickListener {
    public TextView phoneText;

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.setting_account_safe);
        phoneText = findViewById(R.id.tvPhone);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.layout_bind_third_part).setOnClickListener(this);
        findViewById(R.id.layout_bind_phone).setOnClickListener(this);
        findViewById(R.id.layout_log_off).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a valid session the text falls back to the bind_phone string resource.
        if (LoginSdk.isSessionValid()) {
            CurrentUserInfo user = LoginSdk.getCurrentUserInfo();
            // Keeps the first 3 characters and everything from index 7, e.g. "13812345678" becomes
            // "(138****5678)". A nickname shorter than 7 characters is shown unmasked.
            String phone = user.nickname.length() < 7 ? user.nickname
                    : String.format("(%s****%s)", user.nickname.substring(0, 3), user.nickname.substring(7));
            phoneText.setText(phone);
        } else {
            phoneText.setText(R.string.bind_phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bind_third_part: // 第三方绑定
                openThirdPartBinding();
                break;
            case R.id.layout_bind_phone: // 绑定手机号
                // This row opens no screen itself; it only passes the clicked view's context to
                // LoginSdk.attachContext.
                LoginSdk.attachContext(v.getContext());
                break;
            case R.id.layout_log_off: // 注销账号
                showLogOffDialog();
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    /** 第三方绑定界面 */
    public final void openThirdPartBinding() {
        Intent intent = new Intent(this, UISettingAccountThirdPartAty.class);
        startActivity(intent);
    }

    /** 注销账号 */
    public final void showLogOffDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.inflateDefaultLayout();
        dialog.setCancelable(false);
        dialog.setTitle("注销账号重要提醒");
        dialog.setMessage("你提交的注销申请生效前，我们将验证账号处于正常状态以保障你的账号安全。\n"
                + "\n"
                + "重要提醒：注销黄历天气账号为不可恢复操作，请自行备份黄历天气账号相关信息和数据。");

        String CONFIRM_TEXT = "确定注销账号";
        // The positive button is the cancel choice and has no listener; the negative button
        // carries CONFIRM_TEXT and starts the closure request.
        dialog.setPositiveButton("取消",null);
        dialog.setNegativeButton(CONFIRM_TEXT,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is bound to the main looper, so the outcome dialog is built on the
                // UI thread even though the request runs in the pool.
                final Handler handler = new Handler(Looper.getMainLooper());
                ThreadUtil.executeInPool(new Runnable() {
                    @Override
                    public void run() {
                        // The network call runs in the pool, and its boolean is captured as final
                        // so the runnable posted to the main thread can read it.
                        final boolean isSuccess = LoginHandler.requestCloseAccount(getApplicationContext());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showLogOffOutcome(isSuccess);
                            }
                        });
                    }
                });
            }
        });
        dialog.show3();
        // Gravity is applied after show3 and aligns the multi-paragraph notice to the start edge.
        dialog.getMessageView().setGravity(Gravity.START);
    }

    /**
     * Reports the result of the closure request in a non-cancelable dialog with a single OK
     * button, choosing the success or failure text from isSuccess.
     */
    public final void showLogOffOutcome(final boolean isSuccess) {
        String dialogText_succ = "我们已经收到你的账号注销申请，预计一个工作日内审核处理。";
        String dialogText_fail = "提交账号注销申请失败，请您稍后再试。";
        String dialogText = isSuccess ? dialogText_succ : dialogText_fail;

        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.inflateDefaultLayout();
        dialog.setCancelable(false);
        dialog.setMessage(dialogText);
        dialog.setPositiveButton("好的",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure the button does nothing more. On success it logs out and finishes
                // this screen if the SDK reports a login record.
                if (!isSuccess) return;
                LoginSdk.ILogOutCallBack callBack = new LoginSdk.ILogOutCallBack() {
                    @Override
                    public void onLogout(boolean hasLoginRecord) {
                        if (hasLoginRecord) {
                            finish();
                        }
                    }
                };
                LoginSdk.logoutWithCallback(UISettingAccountSafeAty.this, callBack);
            }
        });
        dialog.show3();
    }
}
