/*
 * Reduces a login outcome to one boolean for the ResultListener given at construction: success
 * reports true whether or not the entry is new, and failure reports false without the error code.
 * A null listener turns both callbacks into no-ops.
 */
package com.ralrazo.scenelib.activity.web.listener;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.Module.LoginSdk;
import com.jalveDex.listener.ResultListener;

public class TQWebLoginCallBack implements LoginSdk.LoginCallBack {
    public ResultListener resultListener;
    public TQWebLoginCallBack(ResultListener resultListener){
        this.resultListener = resultListener;
    }
    @Override
    public void onLoginSuccess(CurrentUserInfo currentUserInfo, boolean isNewEntry) {
        if(this.resultListener!=null){
            this.resultListener.onResult(true);
        }
    }

    @Override
    public void onLoginFail(int errorCode) {
        if(this.resultListener!=null){
            this.resultListener.onResult(false);
        }
    }
}
