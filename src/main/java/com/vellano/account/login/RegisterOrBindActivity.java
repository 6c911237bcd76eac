/*
 * Runs one screen for several phone flows, chosen by the "type" intent extra: 0 register with
 * password, 1 bind using the intent's RegisterToken, 2 reset password, 3 and 5 register with the
 * stored auto-login token, 4 bind a phone with a password and then log in. Sending a code checks
 * the phone and network, then asks the presenter on a cached thread whether the account exists.
 * The IRegisterOrBindActivity callbacks report back, and a successful check starts a countdown on
 * handler that keeps the send button unclickable. submitBind checks the input, then calls the
 * presenter method that matches type.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.model.LoginHelper;
import com.vellano.account.login.presenter.RegisterOrBindPresenter;
import com.vellano.account.login.util.StatusBarUtil;
import com.vellano.account.login.viewInterface.IRegisterOrBindActivity;
import com.dian91.account.R;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.ThreadUtil;

/**
 * 注册、绑定界面
 * <p>
 * 注册 ：输入手机 --> 发验证码 --> 输入验证码和密码 --> 注册
 * <p>
 * 绑定 ：不需要密码 . 绑定手机号 --> 发验证码 --> 输入验证码 --> 绑定
 * <p>
 * 忘记密码 ：输入手机号 --> 发验证码 --> 输入验证码和密码
 */
public class RegisterOrBindActivity extends Activity implements IRegisterOrBindActivity, View.OnClickListener {

    /**
     * Created in onCreate with this activity as its view, before any click can reach it.
     */
    public RegisterOrBindPresenter presenter;
    /**
     * Set once by readIntentType, defaulting to 0. initViews, onClick, onBackPressed and
     * submitBind all branch on it.
     */
    public int type;
    public EditText phoneInput;
    public EditText checkCodeInput;
    public EditText passwordInput;
    public TextView sendCheckCodeButton;
    public TextView bindPhoneButton;
    public TextView sendCodeHintView;
    public ProgressDialog progressDialog;
    /**
     * Written from the phone field on send and on submit. The background Runnable in onClick reads
     * it after it is set.
     */
    public String phoneNumber;
    /**
     * Set only for types 1, 3 and 5 and stays null otherwise. Type 1 passes it to submitBinding.
     */
    public String registerToken;
    public TextView forgetPasswordHintView;
    public View agreementContainer;
    public CheckBox agreementCheckBox;
    public TextView skipView;
    public TextView titleView;

    @Override
    public void onAccountChecked(final String phoneNumber, final boolean direct) {
        // Posts to the main handler because this callback can be reached from the background
        // thread that runs checkAccountExists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (direct) {
                    Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_LONG).show();
                    sendCodeHintView.setVisibility(View.GONE);
                } else {
                    String phoneHint = "";
                    if (LoginHelper.isValidPhone(phoneNumber)) {
                        // Masks the middle digits for display; e.g. "13812345678" gives "138" +
                        // "****" + "5678" = "138****5678". It is applied only when isValidPhone
                        // passes; other values are shown unmasked.
                        phoneHint = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
                    } else {
                        phoneHint = phoneNumber;
                    }
                    sendCodeHintView.setText(getString(R.string.account_send_checkcode_to) + phoneHint);
                    sendCodeHintView.setVisibility(View.VISIBLE);
                }
                // Keeps the send button unclickable and posts the countdown at once, so the first
                // tick shows 60 without a one-second delay.
                sendCheckCodeButton.setClickable(false);
                handler.post(countdownRunnable);
            }
        });
    }

    @Override
    public void onSubmitFailed() {
        // Re-enables the buttons that the type 1 submit disabled. It touches views directly
        // instead of posting, so it must be called on the main thread.
        bindPhoneButton.setEnabled(true);
        skipView.setEnabled(true);

    }

    @Override
    public void showError(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                // Makes the send button clickable again, because onClick set it unclickable before
                // the failed request.
                sendCheckCodeButton.setClickable(true);
            }
        });
    }

    public final void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * onClick enforces this only for type 0, the plain register flow.
     */
    public final boolean isAgreementChecked() {
        if (!agreementCheckBox.isChecked()) {
            Toast.makeText(this, "请先勾选页面底部\"已阅读并同意\"", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // 从登陆界面进入时，后退前清除登陆状态
        if (type == 5) {
            // Type 5 clears the login state before leaving. The top back button also routes
            // through here, so both exits clear it.
            LoginHandler.clearLoginState(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_phone_number) {
            if (type == 0 && !this.isAgreementChecked()) {
                return;
            }
            submitBind();
        } else if (id == R.id.send_check_code) {
            // Saved to the field before the background thread starts, because the Runnable reads
            // the field and not the input.
            phoneNumber = phoneInput.getText().toString();
            if (!LoginHelper.isValidPhone(phoneNumber)) {
                Toast.makeText(getApplicationContext(), R.string.account_input_right_phone, Toast.LENGTH_LONG).show();
            } else if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
            } else {
                // Made unclickable before the request so repeated taps cannot send several codes.
                // showError or the end of the countdown restores it.
                this.sendCheckCodeButton.setClickable(false);
                progressDialog.show();
                ThreadUtil.executeCached(new Runnable() {
                    @Override
                    public void run() {
                        presenter.checkAccountExists(getApplicationContext(), RegisterOrBindActivity.this.phoneNumber);
                    }
                });
            }
        } else if (id == R.id.top_pannel_back) {
            this.onBackPressed();
        } else if (id == R.id.user_agreement) {
            // 进入到一个网页
            try {
                Intent intent = new Intent();
                intent.setClass(RegisterOrBindActivity.this, RegisterInfoActivity.class);
                intent.putExtra("url", LoginConfig.registerInfoUrl);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.user_privacy_policy) {
            // 进入到一个网页
            Intent intent = new Intent();
            intent.setClass(RegisterOrBindActivity.this, RegisterInfoActivity.class);
            intent.putExtra("url", LoginConfig.privacyUrl);
            intent.putExtra("title", getString(R.string.login_privacy_info));
            startActivity(intent);
        } else if (id == R.id.user_agreement_tv) {
            agreementCheckBox.setChecked(true);
        }
    }

    /**
     * Counts down from 60 and returns to 60 when a countdown ends, so the next one starts full.
     */
    public int countdownSeconds = 60;
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_bind);
        StatusBarUtil.applyStatusBarStyleSafe(this);
        // readIntentType must run before initViews, because initViews chooses the visible fields
        // and title from type.
        this.presenter = new RegisterOrBindPresenter(this);
        readIntentType();
        initViews();
    }

    /**
     * Each tick while countdownSeconds >= 0 shows the number, schedules the next tick one second
     * later, and decrements. Ticks therefore show 60 down to 0, 61 ticks in all. On the tick that
     * sees -1 it restores the label and background, makes the button clickable and resets the
     * count to 60.
     */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds >= 0) {
                sendCheckCodeButton.setText(getString(R.string.account_resend_checkcode_2) + "(" + countdownSeconds + ")");
                scheduleCountdown();
                sendCheckCodeButton.setBackgroundResource(R.drawable.login_send_checkcode_unable);
                countdownSeconds--;
            } else {
                sendCheckCodeButton.setText(getString(R.string.account_resend_checkcode));
                sendCheckCodeButton.setBackgroundResource(R.drawable.login_send_checkcode_selector);
                sendCheckCodeButton.setClickable(true);
                countdownSeconds = 60;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the countdown cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacks(countdownRunnable);
    }

    public final void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public final void readIntentType() {
        // A missing extra gives 0, the register flow.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            registerToken = getIntent().getStringExtra("RegisterToken");
        } else if (type == 3 || type == 5) {
            // Types 3 and 5 take the token from storage instead of the intent.
            registerToken = LoginHelper.getAutoLoginToken(this);
        }
    }

    public final void initViews() {
        // 初始化界面
        titleView = ((TextView) findViewById(R.id.top_pannel_register));
        skipView = (TextView) findViewById(R.id.top_pannel_skip);
        sendCodeHintView = ((TextView) findViewById(R.id.send_check_code_hint));
        phoneInput = ((EditText) findViewById(R.id.input_user_name));
        checkCodeInput = ((EditText) findViewById(R.id.input_check_code));
        passwordInput = ((EditText) findViewById(R.id.input_password));
        sendCheckCodeButton = ((TextView) findViewById(R.id.send_check_code));
        bindPhoneButton = ((TextView) findViewById(R.id.bind_phone_number));
        agreementContainer = findViewById(R.id.user_agreement_container);
        forgetPasswordHintView = ((TextView) this.findViewById(R.id.forget_password_hint));
        agreementCheckBox = ((CheckBox) findViewById(R.id.user_agreement_checkbox));
        // Types 0, 2 and 4 show the password field. Type 1 keeps the layout's default title and
        // skip view. Types 3 and 5 hide only the agreement row and the skip view.
        if (type == 0) {
            titleView.setText(getString(R.string.account_register));
            this.passwordInput.setVisibility(View.VISIBLE);
            this.skipView.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(LoginConfig.registerInfoUrl)) {
                this.agreementContainer.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            titleView.setText(getString(R.string.account_reset_pwd));
            this.passwordInput.setVisibility(View.VISIBLE);
            this.skipView.setVisibility(View.INVISIBLE);
            this.agreementContainer.setVisibility(View.INVISIBLE);
            // The forget-password hint appears only when thirdPartLoginType is 2, the full login
            // mode.
            if (LoginConfig.thirdPartLoginType == 2) {
                this.forgetPasswordHintView.setVisibility(View.VISIBLE);
            }
        } else if (type == 1) {
            this.agreementContainer.setVisibility(View.INVISIBLE);
        } else if (type == 3 || type == 5) {
            this.agreementContainer.setVisibility(View.INVISIBLE);
            this.skipView.setVisibility(View.INVISIBLE);
        } else if (type == 4) {
            titleView.setText("绑定手机号");
            this.passwordInput.setVisibility(View.VISIBLE);
            this.skipView.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(LoginConfig.registerInfoUrl)) {
                this.agreementContainer.setVisibility(View.VISIBLE);
            }
        }
        bindPhoneButton.setOnClickListener(this);
        sendCheckCodeButton.setOnClickListener(this);
        this.findViewById(R.id.top_pannel_back).setOnClickListener(this);
        this.findViewById(R.id.user_agreement).setOnClickListener(this);
        this.findViewById(R.id.user_privacy_policy).setOnClickListener(this);
        this.findViewById(R.id.user_agreement_tv).setOnClickListener(this);
        // The dialog is created last and shown by the send-code branch and by the type 4 submit.
        progressDialog = LoginManager.getInstance().createProgressDialog(this);
        progressDialog.setMessage(getString(R.string.account_loading));
        progressDialog.setCancelable(true);
    }

    public final void scheduleCountdown() {
        // Schedules the next countdown tick one second after the current one.
        handler.postDelayed(countdownRunnable, 1000);
    }

    public final void submitBind() {
        // Checks the phone, then the code, then the network; the first failure shows a toast and
        // returns. Types 0, 2 and 4 also check the password with isValidUsername and show
        // getPasswordErrorMessage's text on failure. A type outside 0 to 5 passes the checks and
        // does nothing.
        hideKeyboard();
        phoneNumber = phoneInput.getText().toString();
        if (!LoginHelper.isValidPhone(phoneNumber)) {
            Toast.makeText(getApplicationContext(), R.string.account_input_right_phone, Toast.LENGTH_LONG).show();
            return;
        }
        String checkCode = checkCodeInput.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            Toast.makeText(getApplicationContext(), R.string.account_input_right_checkcode, Toast.LENGTH_LONG).show();
            return;
        }

        if (!CommonUtil.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
            return;
        }

        // The bind and skip buttons stay disabled until onSubmitFailed re-enables them.
        if (type == 1) {
            bindPhoneButton.setEnabled(false);
            skipView.setEnabled(false);
            presenter.submitBinding(handler, this.registerToken, phoneNumber, checkCode);
        } else if (type == 3 || type == 5) {
            // Types 3 and 5 register with only the phone and code; the password field is not read.
            presenter.register(this, handler, phoneNumber, checkCode);
        } else if (type == 2) {
            String password = passwordInput.getText().toString();
            if (!LoginHelper.isValidUsername(password)) {
                Toast.makeText(getApplicationContext(), LoginHelper.getPasswordErrorMessage(password), Toast.LENGTH_LONG).show();
                return;
            }
            this.presenter.bindAccount(this, handler, phoneNumber, password, checkCode);
        } else if (type == 0) {
            String password = passwordInput.getText().toString();
            if (!LoginHelper.isValidUsername(password)) {
                Toast.makeText(getApplicationContext(), LoginHelper.getPasswordErrorMessage(password), Toast.LENGTH_LONG).show();
                return;
            }
            this.presenter.registerWithCode(this, handler, phoneNumber, password, checkCode);
        } else if (type == 4) {
            String password = passwordInput.getText().toString();
            if (!LoginHelper.isValidUsername(password)) {
                Toast.makeText(getApplicationContext(), LoginHelper.getPasswordErrorMessage(password), Toast.LENGTH_LONG).show();
                return;
            }
            // Only type 4 shows the dialog here, and it is passed on to loginAfterRegister.
            progressDialog.show();
            this.presenter.loginAfterRegister(this, handler, progressDialog, phoneNumber, checkCode, password);
        }
    }
}
