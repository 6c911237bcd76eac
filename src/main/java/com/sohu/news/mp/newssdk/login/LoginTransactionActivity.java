/*
 * A screenless activity that runs one login-related request and returns its outcome to the caller
 * through setResult before finishing. onCreate first loads the WeChat, QQ and Weibo ids and keys
 * from the host's login provider into fields. It then reads a request code from the nested
 * "pluginIntent" and dispatches to one of six flows: SMS code, picture captcha, phone login, QQ,
 * Weibo or WeChat. Each flow is built with the Authorize builder. The four login flows share
 * mCallback, which puts user info in the result or maps selected error codes into the result code.
 * WeChat also registers this activity with SohuNewsAssistant, so onWechatLoginCallback can later
 * hand the WeChat response to the stored handler.
 */
package com.sohu.news.mp.newssdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.news.mp.newssdk.SohuNewsAssistant;
import com.sohu.newsclient.regist.auth.Authorize;
import com.sohu.newsclient.regist.auth.CaptchaCallback;
import com.sohu.newsclient.regist.auth.LoginCallback;
import com.sohu.newsclient.regist.auth.PhoneLoginHandler;
import com.sohu.newsclient.regist.auth.ScenarioKey;
import com.sohu.newsclient.regist.auth.UserBaseInfo;
import com.sohu.newsclient.regist.auth.WechatLoginHandler;

public class LoginTransactionActivity extends Activity implements WechatLoginCallback {

    private static final String DEFAULT_WEIBO_REDIRECT_URL = "http://api.news.example";
    private static final String MILI_WEIBO_REDIRECT_URL = "http://partner.example/";

    public static final String REQUEST_CODE = "request_code";
    public static final String PHONE_NUM = "phone_num";
    public static final String AUTH_CODE = "auth_code";
    public static final String PRODUCT_ID = "product_id";
    public static final String USER_INFO = "user_info";
    public static final String PIC_CAPTCH = "pic_captcha";
    public static final String PIC_AUTH_CODE = "pic_auth_code";

    public static final int AUTH_CODE_REQUEST = 100;
    public static final int PHONE_NUM_LOGIN_REQUEST = 101;
    public static final int WECHAT_LOGIN_REQUEST = 102;
    public static final int QQ_LOGIN_REQUEST = 103;
    public static final int SINA_LOGIN_REQUEST = 104;
    public static final int PIC_CAPTCHA_REQUEST = 106;

    public static final String CHANNEL_ID = "channel_id";

    //bind error code
    public static final String ERROR_CODE = "error_code";
    public static final int PHONE_NUM_BIND = 105;//绑定手机号
    /**
     * 解绑手机
     */
    public static final int UNBIND_PHONE = -7;
    /**
     * 获取验证码失败
     */
    public static final int AUTH_CODE_ERROR = -8;
    public static final int BIND_MAX_LIMITED = -9;
    /**
     * 获取验证码频繁
     */
    public static final int GET_AUTH_CODE_AGAIN = -10;

    /**
     * 获取验证码表示短信底下图片验证码
     */
    public static final int NEED_PIC_AUTH_CODE = -3;
    /**
     * 图形验证码错误
     */
    public static final int PIC_AUTH_CODE_ERROR = -4;
    /**
     * 发送验证码达到上限
     */
    public static final int SEND_AUTH_CODE_MAX = -5;

    /**
     * 获取验证码请求错误
     */
    public static final int REQUEST_AUTH_CODE_ERROR = 200;
    /**
     * 取消微信登录
     */
    private static final String WECHAT_CANCEL = "err_user_cancel";
    /**
     * 拒绝授权微信登录
     */
    private static final String WECHAT_DENIED = "err_auth_denied";
    public static final int WECHAT_LOGIN_ERROR = 201;

    private String wechatId;
    private String wechatKey;
    private String qqId;
    private String qqKey;
    private String weiboKey;
    private String mProductId;
    private WechatLoginHandler mWechatLoginHandler;

    /**
     * Shared by phone, QQ, Weibo and WeChat login. On success it returns RESULT_OK with the
     * UserBaseInfo under USER_INFO. Both branches call finish, so each launch serves a single
     * request.
     */
    private LoginCallback mCallback = new LoginCallback() {
        @Override
        public void onSuccess(UserBaseInfo userInfo) {
            Intent intent = new Intent();
            intent.putExtra(USER_INFO, userInfo);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure(int errorCode) {
            // Only -7, -8 and -10 are passed through as the result code itself, so the caller can
            // tell them apart from a plain cancel. Any other code, for example BIND_MAX_LIMITED
            // (-9), becomes RESULT_CANCELED.
            if (errorCode == UNBIND_PHONE || errorCode == AUTH_CODE_ERROR || errorCode == GET_AUTH_CODE_AGAIN) {
                setResult(errorCode);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    };

    private String getRedirectUrl(Intent intent) {
        String channelId = intent.getStringExtra(CHANNEL_ID);
        if ("2005".equals(channelId)) {
            return DEFAULT_WEIBO_REDIRECT_URL;
        } else if ("2024".equals(channelId)) {
            return MILI_WEIBO_REDIRECT_URL;
        } else {
            return DEFAULT_WEIBO_REDIRECT_URL;
        }
    }

    /**
     * If no login provider is registered, or it returns null, only the QQ fields are set. The
     * WeChat and Weibo fields stay null, so wechatLogin then takes its error branch.
     */
    private void initData() {
        IloginForNewsSDK newsLogin = SohuNewsAssistant.getNewsLogin();
        ThirdLoginInfo thirdLoginInfo = null;
        if (newsLogin != null) {
            thirdLoginInfo = newsLogin.initLoginInfo();
        }
        if (thirdLoginInfo != null) {
            wechatId = thirdLoginInfo.getWechatId();
            wechatKey = thirdLoginInfo.getWechatKey();
            qqId = thirdLoginInfo.getQqId();
            qqKey = thirdLoginInfo.getQqKey();
            weiboKey = thirdLoginInfo.getWeiboKey();
        } else {
            qqId = "YOUR_QQ_APP_ID";
            qqKey = "";
        }
    }

    /**
     * Parameters are read from the Intent nested under "pluginIntent", not from the launching
     * intent's own extras. A request code that is zero, negative or not listed, such as
     * PHONE_NUM_BIND (105), matches no case, and nothing here calls finish.
     */
    private void loginHandler() {
        Intent intent = getIntent();
        Intent pluginIntent = intent.getParcelableExtra("pluginIntent");
        int requestCode = pluginIntent.getIntExtra(REQUEST_CODE, 0);
        if (requestCode > 0) {
            switch (requestCode) {
                case AUTH_CODE_REQUEST:
                    requestAuthCode(pluginIntent);
                    break;
                case PIC_CAPTCHA_REQUEST:
                    requestPicCaptcha();
                    break;
                case PHONE_NUM_LOGIN_REQUEST:
                    phoneNumLogin(pluginIntent);
                    break;
                case WECHAT_LOGIN_REQUEST:
                    wechatLogin(pluginIntent);
                    break;
                case QQ_LOGIN_REQUEST:
                    qqLogin(pluginIntent);
                    break;
                case SINA_LOGIN_REQUEST:
                    sinaLogin(pluginIntent);
                    break;
            }
        }
    }

    /**
     * 手机号登录
     */
    private void phoneNumLogin(Intent intent) {
        String phoneNum = intent.getStringExtra(PHONE_NUM);
        String authCode = intent.getStringExtra(AUTH_CODE);
        String productId = intent.getStringExtra(PRODUCT_ID);
        // The "signin" scene string matches the one requestAuthCode uses when it asks for the SMS
        // code.
        Authorize.with(this)
                .auth(1)
                .phone(phoneNum)
                .captcha(authCode, "signin")
                .productId(productId)
                .callback(mCallback)
                .go(true);
    }

    /**
     * qq登录
     */
    private void qqLogin(Intent intent) {
        String productId = intent.getStringExtra(PRODUCT_ID);
        // The QQ key and id come from initData, so onCreate must run that first. No redirect URL
        // is given.
        Authorize.with(this)
                .auth(2)
                .key(new ScenarioKey(qqKey, qqId, null))
                .productId(productId)
                .callback(mCallback)
                .go(true);

    }

    /**
     * 获取验证码
     */
    private void requestAuthCode(Intent intent) {
        String phoneNum = intent.getStringExtra(PHONE_NUM);
        String product = intent.getStringExtra(PRODUCT_ID);
        String picAuthCode = intent.getStringExtra(PIC_AUTH_CODE);
        // The builder returned after auth(1) is cast to PhoneLoginHandler. Only the product id is
        // set on it, and the outcome arrives through the CaptchaCallback below rather than through
        // mCallback.
        PhoneLoginHandler phoneLoginHandler = (PhoneLoginHandler) Authorize.with(this)
                .auth(1)
                .productId(product);
        phoneLoginHandler
                .requestCaptcha(phoneNum, "signin", picAuthCode, new CaptchaCallback() {
                    @Override
                    public void onSuccess(String response) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // Three codes are returned as the result code itself so the caller can
                        // distinguish them: picture captcha needed (-3), wrong picture code (-4)
                        // and send limit reached (-5). Every other failure becomes
                        // RESULT_CANCELED.
                        if (errorCode == NEED_PIC_AUTH_CODE || errorCode == PIC_AUTH_CODE_ERROR || errorCode == SEND_AUTH_CODE_MAX) {
                            setResult(errorCode);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                });
    }

    /**
     * 获取图片验证码
     */
    private void requestPicCaptcha() {
        PhoneLoginHandler phoneLoginHandler = (PhoneLoginHandler) Authorize.with(this)
                .auth(1);
        // On success the picture captcha string goes back under PIC_CAPTCH. requestAuthCode reads
        // the user's answer from PIC_AUTH_CODE.
        phoneLoginHandler.requestPicCatcha(new CaptchaCallback() {
            @Override
            public void onSuccess(String picCaptcha) {
                Intent accountIntent = new Intent();
                accountIntent.putExtra(LoginTransactionActivity.PIC_CAPTCH, picCaptcha);
                setResult(RESULT_OK, accountIntent);
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
                // Nothing is passed to setResult here, so the caller gets the Activity default of
                // RESULT_CANCELED with no data.
                finish();
            }
        });
    }

    /**
     * 新浪微博登录
     */
    private void sinaLogin(Intent intent) {
        String productId = intent.getStringExtra(LoginTransactionActivity.PRODUCT_ID);
        // Passes the Weibo key with the default redirect URL and no app id.
        Authorize.with(this)
                .auth(3)
                .key(new ScenarioKey(weiboKey, null, DEFAULT_WEIBO_REDIRECT_URL))
                .productId(productId)
                .callback(mCallback)
                .go(true);
    }

    /**
     * 微信登录
     */
    private void wechatLogin(Intent intent) {
        // Both the WeChat id and the key must be non-empty. Otherwise the flow does not start, and
        // the caller gets RESULT_CANCELED with ERROR_CODE set to WECHAT_LOGIN_ERROR (201).
        if (!TextUtils.isEmpty(wechatId) && !TextUtils.isEmpty(wechatKey)) {
            String productId = intent.getStringExtra(LoginTransactionActivity.PRODUCT_ID);
            // The activity registers itself before the flow starts so that the WeChat response
            // reaches onWechatLoginCallback. The handler is kept in a field because that callback
            // needs it.
            SohuNewsAssistant.setWechatLoginCallback(this);
            mWechatLoginHandler = (WechatLoginHandler) Authorize.with(this)
                    .auth(4)
                    .key(new ScenarioKey(wechatKey, wechatId, null))
                    .productId(productId)
                    .callback(mCallback);
            mWechatLoginHandler.go(true);
        } else {
            Intent accountIntent = new Intent();
            accountIntent.putExtra(ERROR_CODE, WECHAT_LOGIN_ERROR);
            setResult(RESULT_CANCELED, accountIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // initData must run before loginHandler, because every login flow reads the keys it fills.
        loginHandler();
    }

    @Override
    public void onWechatLoginCallback(String result) {
        if (TextUtils.isEmpty(result)) {
            mCallback.onFailure(RESULT_CANCELED);
        } else {
            if (!result.equals(WECHAT_CANCEL) && !result.equals(WECHAT_DENIED)) {
                mWechatLoginHandler.getWeChatToken(result);
            } else {
                mCallback.onFailure(RESULT_CANCELED);
            }
        }
        mWechatLoginHandler.setResponse(true);
    }
}
