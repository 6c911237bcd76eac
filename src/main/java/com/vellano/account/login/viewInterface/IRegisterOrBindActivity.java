package com.vellano.account.login.viewInterface;

/**
 * 注册/绑定页面，由RegisterOrBindPresenter回调
 */
public interface IRegisterOrBindActivity {
    /** 账号检查通过，验证码已发出；direct为true时不显示发送到的号码 */
    void onAccountChecked(String phoneNumber, boolean direct);

    /** 提交绑定失败，恢复按钮 */
    void onSubmitFailed();

    void showError(String message);
}
