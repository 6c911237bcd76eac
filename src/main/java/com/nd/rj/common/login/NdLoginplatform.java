/*
 * Gives callers the current user from the configuration database through the LoginPro singleton. A
 * UserInfo whose UAP_UID is zero or negative counts as no user, and so does the empty one returned
 * when USERINFO has no row.
 */
package com.nd.rj.common.login;

import android.content.Context;

import com.nd.rj.common.login.entity.UserInfo;

public class NdLoginplatform {

    public static NdLoginplatform instance;

    public static NdLoginplatform getInstance() {
        if (instance == null) {
            instance = new NdLoginplatform();
        }
        return  instance;
    }


    public UserInfo getCurrentUser(Context context) {
        UserInfo userInfo = LoginPro.getInstance(context).getUserInfo();
        // queryUser returns a UserInfo with userId 0 when no row matches, so an empty table makes
        // this method return null.
        if (userInfo.getUserId() <= 0) {
            return null;
        }
        return userInfo;
    }


    public void refreshLoginState(Context context) {

        UserInfo userInfo = LoginPro.getInstance(context).getUserInfo();
        if (null == userInfo) {
            return;
        }
        LoginPro.getInstance(context).updateLoginState(userInfo.getUserId(),userInfo.getUserName());

    }
}
