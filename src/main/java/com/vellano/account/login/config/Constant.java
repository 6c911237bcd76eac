/*
 * Builds every account API endpoint by appending a path to `baseUrl()`. The host is the test
 * server when `LoginManager.isRegistering` is true and the production one otherwise. Because the
 * URL fields are static finals, each is computed once when the class initializes. Flipping
 * `isRegistering` afterwards changes only direct `baseUrl()` calls, not these fields.
 */
package com.vellano.account.login.config;

import com.vellano.account.login.LoginManager;

public class Constant {

    /**
     * Reads the flag on every call, unlike the cached fields below.
     */
    public static String baseUrl() {
        String baseUrl;
        // The registering flag selects the plain-HTTP test host.
        if (LoginManager.isRegistering) {
            baseUrl  = "http://apitest.example";
        } else {
            baseUrl  = "https://api.example";
        }
        return baseUrl;
    }

    public static final String initSessionUrl = baseUrl() +"/account/InitSession";
    public static final String setKeyUrl =  baseUrl() + "/account/SetKey";
    public static final String sendVerifyCodeUrl = baseUrl() +"/account/SendVerifyCode";
    public static final String registerUrl = baseUrl() + "/account/Register";
    public static final String loginUrl = baseUrl() + "/account/Login";
    public static final String visitorLoginUrl = baseUrl() + "/account/VisitorLogin";
    public static final String visitorBindUrl = baseUrl() + "/account/VisitorBind";
    public static final String thirdPartLoginUrl = baseUrl() + "/account/ThirdPartLogin";
    public static final String thirdPartRegisterUrl = baseUrl() + "/account/ThirdPartRegister";
    public static final String bindOrDelAccountUserUrl = baseUrl() + "/account/BindOrDelAccountUser";
    public static final String userAllBindUrl = baseUrl() + "/account/UserAllBind";
    public static final String userAccountBindUrl = baseUrl() + "/account/UserAccountBind";
    public static final String accountBindInfoUrl = baseUrl() + "/account/GetAccountBindInfo";
    public static final String changePasswordUrl = baseUrl() + "/account/ChangePassWord";
    public static final String resetPasswordUrl = baseUrl() + "/account/Resetpassword";
    public static final String bindUserPhoneUrl = baseUrl() + "/account/BindUserPhone";
    public static final String autoLoginUrl = baseUrl() + "/account/AutoLogin";
    public static final String getCurrentUserInfoUrl = baseUrl() + "/account/GetCurrentUserInfo";
    public static final String cancelUrl = baseUrl() + "/account/Cancel";
    public static final String updateUserInfoUrl = baseUrl() + "/account/UpdateUserInfo";
    public static final String getUserInfoUrl = baseUrl() + "/account/GetUserInfo";
    public static final String checkSessionUrl = baseUrl() + "/account/CheckSession";
    public static final String uploadUserHeadImgUrl = baseUrl() + "/account/UploadUserHeadImg";
    public static final String setCallanPasswordUrl = baseUrl() + "/account/SetCallanPassword";
    public static final String modifyCallanPasswordUrl = baseUrl() + "/account/ModifyCallanPassword";
    public static final String checkCallanPasswordUrl = baseUrl() + "/account/CheckCallanPassword";
    public static final String hasCallanPasswordUrl = baseUrl() + "/account/HasCallanPassword";
    public static final String clearCallanPasswordUrl = baseUrl() + "/account/ClearCallanPassword";
}
