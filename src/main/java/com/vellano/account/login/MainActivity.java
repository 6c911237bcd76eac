/*
 * Runs the account login screen. onCreate finds the views and creates the progress dialog, then
 * wires the click and text listeners, then sets up third-party login for the mode in
 * LoginConfig.thirdPartLoginType (0 normal, 1 simple, 2 full), then binds the login service. A
 * password login passes the agreement, network, empty-field and daily-limit checks in onClick
 * before doLogin hands the work to LoginHandler on a cached thread, together with the shared
 * handler and dialog. Saved phone number and password prefill the fields and are erased when the
 * user clears them. onResume closes the screen once login is no longer needed or when LoginConfig
 * is not configured.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.model.ThirdPartLoginHandler;
import com.vellano.account.login.process.LoginHandlerForOtherProcess;
import com.vellano.account.login.util.DateUtil;
import com.vellano.account.login.util.StatusBarUtil;
import com.dian91.account.R;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.ThreadUtil;

public class MainActivity extends Activity implements View.OnClickListener {
    public EditText userNameInput;

    public EditText passwordInput;

    public CheckBox agreementCheckBox;

    public View userAgreementContainer;

    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper; LoginHandler and ThirdPartLoginHandler receive it so work from background threads
     * can reach the UI.
     */
    public Handler handler = new Handler();

    /**
     * Created in initViews and passed to the login handlers; onClick shows it only after every
     * submit check has passed.
     */
    public ProgressDialog progressDialog;

    /**
     * Guards every login entry in onClick, covering each third-party button and the password
     * submit. When the box is unchecked it shows a long toast and returns false, so the caller
     * skips the login.
     */
    public final boolean checkAgreementChecked() {
        if (!agreementCheckBox.isChecked()) {
            Toast.makeText(this, "请先勾选页面底部\"已阅读并同意\"", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Uses the focused view's window token to close the soft keyboard; when nothing has focus it
     * does nothing.
     */
    public final void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run after initViews, because userNameInput and passwordInput are assigned there and
     * would still be null here. The extra buttons for the full login mode get listeners only when
     * thirdPartLoginType is 2.
     */
    public final void bindClickListeners() {
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_wx).setOnClickListener(this);
        findViewById(R.id.lgoin_weibo).setOnClickListener(this);
        findViewById(R.id.login_more_textview).setOnClickListener(this);
        findViewById(R.id.top_pannel_back).setOnClickListener(this);
        findViewById(R.id.top_pannel_register).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.submit_login).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.user_privacy_policy).setOnClickListener(this);
        findViewById(R.id.user_agreement_tv).setOnClickListener(this);
        if (this.isFullLoginMode()) {
            findViewById(R.id.login_renren).setOnClickListener(this);
            findViewById(R.id.login_qq_weibo).setOnClickListener(this);
            findViewById(R.id.login_baidu).setOnClickListener(this);
        }
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the user name erases both the saved phone number and the saved
                // password, so the next initViews prefills neither field.
                if (TextUtils.isEmpty(s.toString())) {
                    LoginHelper.savePhoneNumber(MainActivity.this, null);
                    LoginHelper.savePhoneNumberPassword(MainActivity.this, null);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying only the password erases just the saved password and keeps the saved
                // phone number.
                if (TextUtils.isEmpty(s.toString())) {
                    LoginHelper.savePhoneNumberPassword(MainActivity.this, null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Branches that start a login go through
        // checkAgreementChecked first.
        int id = v.getId();
        if (id == R.id.login_qq) {
            if (checkAgreementChecked()) {
                ThirdPartLoginHandler.loginWithQq(MainActivity.this);
            }
        } else if (id == R.id.login_wx) {
            if (checkAgreementChecked()) {
                ThirdPartLoginHandler.loginWithWeixin(MainActivity.this);
            }
        } else if (id == R.id.lgoin_weibo) {
            if (checkAgreementChecked()) {
                // In full mode this button opens the common login with code 4 instead of the
                // direct loginWithWeibo flow, which needs the handler and dialog.
                if (this.isFullLoginMode()) {
                    ThirdPartLoginHandler.openCommonLogin(MainActivity.this, 4);
                } else {
                    ThirdPartLoginHandler.loginWithWeibo(MainActivity.this, handler, progressDialog);
                }
            }
        } else if (id == R.id.login_more_textview) {
            // The "more" link hides itself and reveals the container that holds the extra login
            // buttons.
            v.setVisibility(View.GONE);
            findViewById(R.id.login_more_container).setVisibility(View.VISIBLE);
        } else if (id == R.id.login_renren) {
            if (checkAgreementChecked()) {
                ThirdPartLoginHandler.openCommonLogin(MainActivity.this, 8);
            }
        } else if (id == R.id.login_qq_weibo) {
            if (checkAgreementChecked()) {
                ThirdPartLoginHandler.openCommonLogin(MainActivity.this, 7);
            }
        } else if (id == R.id.login_baidu) {
            if (checkAgreementChecked()) {
                ThirdPartLoginHandler.openBaiduLogin(MainActivity.this);
            }
        } else if (id == R.id.top_pannel_back) {
            MainActivity.this.finish();
        } else if (id == R.id.top_pannel_register) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, RegisterOrBindActivity.class);
            // Type 0 makes RegisterOrBindActivity show its register layout with a password field.
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (id == R.id.forget_password) {
            // 进入到忘记密码页面
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, RegisterOrBindActivity.class);
            // Type 2 opens RegisterOrBindActivity in reset-password mode.
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (id == R.id.submit_login) {
            // The checks run in a fixed order and each failure returns before progressDialog.show.
            // The dialog therefore appears only when doLogin will really run.
            hideKeyboard();
            if (!checkAgreementChecked()) {
                return;
            }
            if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
                return;
            }
            String userName = userNameInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                Toast.makeText(getApplicationContext(), R.string.account_input_right_info, Toast.LENGTH_SHORT).show();
                return;
            }
            // Stops here when the name has reached today's failure limit; isLoginLimitReached
            // shows its own toast.
            if (isLoginLimitReached(userName)) {
                return;
            }
            progressDialog.show();
            doLogin(userName, password);
        } else if (id == R.id.user_privacy_policy) {
            // 进入到一个网页
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, RegisterInfoActivity.class);
            intent.putExtra("url", LoginConfig.privacyUrl);
            intent.putExtra("title", getString(R.string.login_privacy_info));
            startActivity(intent);
        } else if (id == R.id.user_agreement_tv) {
            // Tapping the agreement text only ever checks the box and never unchecks it.
            agreementCheckBox.setChecked(true);
        } else if (id == R.id.user_agreement) {
            // 进入到一个网页
            try {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, RegisterInfoActivity.class);
                intent.putExtra("url", LoginConfig.loginServiceUrl);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    public final void initViews() {
        // 初始化对话框
        progressDialog = LoginManager.getInstance().createProgressDialog(this);
        progressDialog.setMessage(getString(R.string.account_login_loading));
        // The user can cancel the dialog with back while a login runs in the background.
        progressDialog.setCancelable(true);
        userAgreementContainer = findViewById(R.id.user_agreement_container);
        userNameInput = (EditText) findViewById(R.id.input_user_name);
        passwordInput = (EditText) findViewById(R.id.input_password);
        agreementCheckBox = (CheckBox) findViewById(R.id.user_agreement_checkbox);
        String phoneNumber = LoginHelper.getPhoneNumber(this);
        String pwd = LoginHelper.getPhoneNumberPassword(this);
        // Prefills only non-empty saved values, so an empty saved string leaves the layout's
        // default text.
        if (!TextUtils.isEmpty(phoneNumber)) {
            userNameInput.setText(phoneNumber);
        }
        if (!TextUtils.isEmpty(pwd)) {
            passwordInput.setText(pwd);
        }
        // The agreement row is hidden when no service agreement URL is configured.
        if (TextUtils.isEmpty(LoginConfig.loginServiceUrl)) {
            this.userAgreementContainer.setVisibility(View.GONE);
        } else {
            this.userAgreementContainer.setVisibility(View.VISIBLE);
        }
        // Uses the same condition that doLogin uses to choose between phone login and password
        // login, so the hint matches the accepted input.
        if (isFullLoginMode() || LoginConfig.support91OnMainPage) {
            userNameInput.setHint("手机号\\91账号");
        }
        // 初始化是否显示其他方式登陆框
        if (isNormalLoginMode()) {
            // Normal mode hides the whole third-party panel. Simple mode hides only the Baidu
            // button and the "more" section. Full mode hides nothing.
            findViewById(R.id.other_login_pannel).setVisibility(View.GONE);
        } else if (isSimpleLoginMode()) {
            // 简单登陆模式下隐藏百度登陆和更多登陆方式
            findViewById(R.id.login_baidu).setVisibility(View.GONE);
            findViewById(R.id.login_more_textview).setVisibility(View.GONE);
            findViewById(R.id.login_more_container).setVisibility(View.GONE);
        }
    }

    /**
     * Needs progressDialog from initViews, because it is handed to initQqLogin. For mode 1 or 2 it
     * initialises both WeChat and QQ. For a mode value other than 0, 1 or 2 only WeChat is
     * initialised, since neither check below matches.
     */
    public final void initThirdPartLogin() {
        // 普通登陆模式的情况下，不处理第三方登陆
        if (isNormalLoginMode()) {
            return;
        }
        ThirdPartLoginHandler.initWxLogin(this.getApplicationContext());
        // 简单或全登陆模式
        if (isSimpleLoginMode() || this.isFullLoginMode()) {
            ThirdPartLoginHandler.initQqLogin(MainActivity.this, handler, progressDialog);
        }
    }

    /**
     * Reads a per-user-name preference of the form "date##count". Example: a stored "D##5", where
     * D equals DateUtil.getCurrentDate(), splits into ["D","5"]; 5 >= 5 shows the limit toast and
     * returns true. A stored "D##4" or an older date returns false, so counts from earlier days
     * are ignored. When the date matches today, the value must have an integer after "##", or the
     * split or parse throws.
     */
    public final boolean isLoginLimitReached(String userName) {
        String temp = LoginHelper.getPrefString(userName, this);
        if (!TextUtils.isEmpty(temp)) {
            String[] items = temp.split("##");
            String currentDate = items[0];
            if (DateUtil.getCurrentDate().equals(currentDate)) {
                int loginFailCountToday = Integer.valueOf(items[1]);
                if (loginFailCountToday >= 5) {
                    Toast.makeText(this.getApplicationContext(), R.string.account_login_limit, Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isNormalLoginMode() {
        // Normal mode: password login only, with no third-party panel.
        return LoginConfig.thirdPartLoginType == 0;
    }

    public final boolean isFullLoginMode() {
        // Full mode: every third-party button, plus phone-or-account login.
        return LoginConfig.thirdPartLoginType == 2;
    }

    public final boolean isSimpleLoginMode() {
        // Simple mode: a reduced third-party set.
        return LoginConfig.thirdPartLoginType == 1;
    }

    public final void doLogin(final String userName, final String password) {
        // 开始登陆登陆操作
        ThreadUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                if (isFullLoginMode() || LoginConfig.support91OnMainPage) {
                    // A valid phone number goes to loginAndRegisterIfNeeded. Any other name is
                    // treated as an account and goes to password login.
                    if (LoginHelper.isValidPhone(userName)) {
                        LoginHandler.loginAndRegisterIfNeeded(MainActivity.this, handler, progressDialog, userName, password);
                    } else {
                        LoginHandler.loginByPassword(MainActivity.this, handler, progressDialog, userName, password);
                    }

                } else {
                    LoginHandler.loginWithFeedback(MainActivity.this, userName, password, handler, progressDialog);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In simple mode the result is forwarded to both the QQ and Weibo handlers, with super
        // called between them.
        if (isSimpleLoginMode()) {
            ThirdPartLoginHandler.onQqActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
            ThirdPartLoginHandler.onWeiboActivityResult(this, requestCode, resultCode, data);
        }
        // 全模式的处理
        if (isFullLoginMode()) {
            ThirdPartLoginHandler.onQqActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before initViews, and initViews must assign the
        // fields and dialog before bindClickListeners and initThirdPartLogin use them.
        setContentView(R.layout.main_activty);
        StatusBarUtil.applyStatusBarStyleSafe(this);
        initViews();
        bindClickListeners();
        initThirdPartLogin();
        // 绑定login进程
        LoginHandlerForOtherProcess.bindLoginService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the callback registered in LoginHandler once the screen is gone.
        LoginHandler.clearLoginCallBack();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also runs when the user returns from a third-party login or from RegisterOrBindActivity,
        // so a login finished there closes this screen unless LoginManager says login is still
        // required.
        if (LoginManager.getInstance().isUserLoggedIn()) {
            if (!LoginManager.getInstance().isLoginRequired(this)) {
                this.finish();
            }
        }

        // 登陆配置未初始化时提示异常并退出
        if (!LoginConfig.configured) {
            Toast.makeText(this.getApplicationContext(), "处理异常，请稍后尝试", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }
}
