package com.nd.rj.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.UserInfo;
import com.ralrazo.Module.LoginModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NdLoginplatformTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        LoginPro.instance = null;
        CfgDBHelper.instance = null;
        OperUserInfo.instance = null;
    }

    // 当前登录用户：取最后登录的一条；无记录或编号为0时为未登录(null)
    @Test
    public void currentUserIsTheLastLoggedInOne() {
        assertNull(NdLoginplatform.getInstance().getCurrentUser(ctx));
        CfgDBHelper.getInstance().exec("insert into USERINFO(UAP_UID, USER_NAME, ISAUTOLOGIN, LAST_LOGIN_DT) values(11, 'a', 'true', '2026-03-01 08:00:00')");
        CfgDBHelper.getInstance().exec("insert into USERINFO(UAP_UID, USER_NAME, ISAUTOLOGIN, LAST_LOGIN_DT) values(22, 'b', '1', '2026-03-02 08:00:00')");
        UserInfo u = NdLoginplatform.getInstance().getCurrentUser(ctx);
        assertEquals(22, u.getUserId());
        assertEquals(false, u.isAutoLogin());
        assertEquals(true, OperUserInfo.getInstance().queryUser(11).isAutoLogin());
        assertEquals(0, OperUserInfo.getInstance().queryUser(33).getUserId());
        CfgDBHelper.getInstance().exec("insert into USERINFO(UAP_UID, LAST_LOGIN_DT) values(0, '2026-03-03 08:00:00')");
        assertNull(NdLoginplatform.getInstance().getCurrentUser(ctx));
    }

    // 旧登录的用户登出：此前未刷新过登录状态，登出仍清掉当前用户
    @Test
    public void logoutClearsTheUserBeforeAnyRefresh() {
        LoginPro.getInstance(ctx); // opens the user database
        CfgDBHelper.getInstance().exec("insert into USERINFO(UAP_UID, USER_NAME, ISAUTOLOGIN, LAST_LOGIN_DT) values(22, 'b', '1', '2026-03-02 08:00:00')");
        LoginModule module = new LoginModule(ctx);
        module.logout(ctx);
        assertEquals(false, module.isUserLoggedIn());
    }
}
