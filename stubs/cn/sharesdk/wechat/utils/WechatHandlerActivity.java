// Stand-in for ShareSDK: the activity WeChat calls back; WeChat sharing is absent, so no message arrives and it closes at once.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
