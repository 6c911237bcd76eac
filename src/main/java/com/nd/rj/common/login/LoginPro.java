/*
 * Lazily builds one shared LoginPro. On first use it initialises the ToR string ids and opens the
 * Config.cfg database through CfgDBHelper. Callers then read the most recently logged-in user
 * through OperUserInfo.
 */
package com.nd.rj.common.login;

import android.content.Context;

import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.todo.common.ToR;

public class LoginPro {
    public static LoginPro instance;

    public IDataBaseRef dbRef;

    public LoginPro(Context c) {

        dbRef = CfgDBHelper.getInstance();
        dbRef.open(c.getApplicationContext(), null);
    }

    public void updateLoginState(long loginId, String loginName) {

    }

    public static LoginPro getInstance(Context c) {
        if (instance == null) {
            // CfgDBHelper.openDatabase reads ToR.string codes, so the ids are initialised before
            // the constructor triggers that open.
            ToR.initStringIds(c);
            instance = new LoginPro(c);
        }

        return instance;
    }

    public UserInfo getUserInfo() {
        return OperUserInfo.getInstance().getCurrentUser();
    }

}
