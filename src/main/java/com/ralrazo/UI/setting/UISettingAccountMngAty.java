/*
 * Account management screen: onResume fills the header from LoginSdk when a user is present. The
 * rows open user info, account security or the scene list, or ask to log out. Logout runs on a
 * ThreadUtil worker and closes this screen only when the SDK reports a login record.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.dalneno.sdk.common.ThreadUtil;

public class UISettingAccountMngAty extends UIBaseAty implements View.OnClickListener {
    public TextView nickNameText;
    public TextView userIdText;
    public ImageView avatarView;

    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.setting_account_mng);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.layout_user_info).setOnClickListener(this);
        findViewById(R.id.layout_account_safe).setOnClickListener(this);
        findViewById(R.id.layout_user_scene).setOnClickListener(this);
        findViewById(R.id.layout_logout).setOnClickListener(this);
        nickNameText = findViewById(R.id.tvNickName);
        userIdText = findViewById(R.id.tvUserId);
        avatarView = findViewById(R.id.ivAvater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no current user the header views are left as they were.
        CurrentUserInfo user = LoginSdk.getCurrentUserInfo();
        if (user != null) {
            // The nickname view is given LoginSdk.getSessionToken(), and the user id is turned
            // into text by concatenating it with an empty string.
            nickNameText.setText(LoginSdk.getSessionToken());
            userIdText.setText("" + LoginSdk.getCurrentUserId());
            LoginSdk.loadAvatar(this, avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_user_info:
                intent = new Intent(v.getContext(), UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_account_safe:
                openAccountSafe();
                break;
            case R.id.layout_user_scene: // 显示圈子列表
                openUserScene();
                break;
            case R.id.layout_logout: // 提示退出登录
                showLogoutDialog();
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /** 显示退出登录对话框 */
    public final void showLogoutDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.inflateDefaultLayout();
        dialog.setMessage("确认退出登录？");
        // The negative button gets empty text and a null listener; only the positive button's
        // listener starts logOut.
        dialog.setNegativeButton("", null);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });
        dialog.show3();
    }

    /** 退出登录 */
    public final void logOut() {
        // The SDK logout starts from a ThreadUtil task, off the click handler's thread. The
        // callback calls finish only when hasLoginRecord is true; otherwise the screen stays open.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                LoginSdk.ILogOutCallBack callBack = new LoginSdk.ILogOutCallBack() {
                    @Override
                    public void onLogout(boolean hasLoginRecord) {
                        if (hasLoginRecord) {
                            finish();
                        }
                    }
                };
                LoginSdk.logoutWithCallback(UISettingAccountMngAty.this, callBack);
            }
        });
    }

    /** 打开账号安全 */
    public final void openAccountSafe() {
        Intent intent = new Intent(this, UISettingAccountSafeAty.class);
        startActivity(intent);
    }

    /** 打开「圈子」界面 */
    public final void openUserScene() {
        Intent intent = new Intent(UISettingAccountMngAty.this, UserSceneActivity.class);
        startActivity(intent);
    }
}
