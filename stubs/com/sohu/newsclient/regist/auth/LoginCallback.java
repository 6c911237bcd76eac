// Stand-in for the Sohu news sign-in library: result of a sign-in.
package com.sohu.newsclient.regist.auth;

public interface LoginCallback {
    void onSuccess(UserBaseInfo userInfo);

    void onFailure(int errorCode);
}
