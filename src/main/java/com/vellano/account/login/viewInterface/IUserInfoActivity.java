package com.vellano.account.login.viewInterface;

import android.graphics.Bitmap;

/**
 * 用户信息页面，由UserInfoPresenter回调
 */
public interface IUserInfoActivity {
    void showProgress();

    void hideProgress();

    /** bitmap为圆形头像，可为空 */
    void showUserInfo(String nickname, String account, String userName, Bitmap bitmap);

    /** 头像上传完成，url为服务端返回的地址 */
    void onAvatarUploaded(String url, Bitmap bitmap);
}
