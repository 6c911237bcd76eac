/*
 * Handles requests that WeChat sends to this app through ShareSDK's WechatHandlerActivity. A
 * get-message request brings up the app's launcher activity. A show-message request that carries
 * an app-extend object shows its extra info as a short toast.
 */
package com.dalneno.share;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 这是微信分享的回调类
 */
public class WxShareActivity extends WechatHandlerActivity {
	/** 处理微信发出的向第三方应用请求app message */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		//拉起本应用的启动Activity
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	/** 处理微信向第三方应用发起的消息 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		if (msg != null) {
			WXMediaMessage.IMediaObject mediaObject = msg.mediaObject;
			// A missing media object, or any other media type, shows nothing.
			if (mediaObject != null && mediaObject instanceof WXAppExtendObject) {
				WXAppExtendObject obj = (WXAppExtendObject) mediaObject;
				// 显示App分享消息中的扩展信息
				Toast.makeText(getApplicationContext(), obj.extInfo, Toast.LENGTH_SHORT).show();
			}

		}
	}

}
