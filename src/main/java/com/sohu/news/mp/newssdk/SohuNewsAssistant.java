/*
 * Keeps a lazily created static singleton that stores host-supplied implementations for login,
 * message receipt, sharing, parameters and several callbacks. Static helpers on it are called from
 * both sides. The register methods create the singleton on demand and overwrite the stored
 * instance. The getters also create it, and they may return null, except the share getter, which
 * falls back to a default. Push messages and notification clicks are delivered by wrapping an
 * action intent inside a ProxyService start intent that names the plugin.
 */
package com.sohu.news.mp.newssdk;

import android.content.Context;
import android.content.Intent;

import com.sohu.android.plugin.app.ProxyActivity;
import com.sohu.android.plugin.app.ProxyService;
import com.sohu.news.mp.newssdk.login.IloginForNewsSDK;
import com.sohu.news.mp.newssdk.login.WechatLoginCallback;

public class SohuNewsAssistant {
	
	
	private static final String TAG ="SohuNewsAssistant";
	
	private static final String NEWSSDK_PLUGIN_NAME = "com.sohu.newsclient.lite.channel";

	/**
	 * Created on first use by any getter or setter. onBackpressed, onRefreshChannel and
	 * onWechatLogin read it without creating it, so one of those calls must run first.
	 */
	public static SohuNewsAssistant self;

	public IloginForNewsSDK mNewsLogin;
	
	public INewsObject mNewsReceiver;
	
	public IShareForNewsSDK mNewsShare;		//  分享
	
	public INewsSDKParam mParamReceiver;   //  参数设置
        
	public WechatLoginCallback mWechatLogin;
	
	
	private OnBackPressedListener mBackPressedListener;
	
	private RefreshChannelListener refreshChannelListener;
	
	
	/**
	 * Installs DefaultShareForNewsSDK when no share implementation is stored, so this getter never
	 * returns null, even after null was registered.
	 */
	public static IShareForNewsSDK getNews() {
		if (self == null) {
			self = new SohuNewsAssistant();
		}
		if (self.mNewsShare ==null) {
			self.mNewsShare = new DefaultShareForNewsSDK();
		}
		return self.mNewsShare;
	}

	public static IloginForNewsSDK getNewsLogin(){
		if (self == null) {
			self = new SohuNewsAssistant();
		}
		return self.mNewsLogin;
	}
	
	public static INewsObject getNewsReceiver(){
		if (self == null) {
			self = new SohuNewsAssistant();
		}
		return self.mNewsReceiver;
	}
	
	/**
	 * Builds an explicit intent to ProxyActivity with the main action and launcher category; it
	 * names no plugin.
	 */
	public static Intent getNewsSDKLauncherIntent(Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, ProxyActivity.class);
		return intent;
	}
			
	public static INewsSDKParam getParamReceiver() {
		if (self == null) {
			self = new SohuNewsAssistant();
		}
		return self.mParamReceiver;
	}
		
	/**
	 * 发送推送消息到新闻sdk
	 */
	public static void sendMsgToNewsSDK(Context context, String entiy) {
		// The broadcast is not sent directly. It travels as the pluginIntent extra of a service
		// start aimed at ProxyService in this package, together with the plugin name.
		String messageReceivedAction = "com.sohu.push.action.MESSAGE_RECEIVED";
		Intent broadcastIntent = new Intent(messageReceivedAction);
		broadcastIntent.putExtra("pluginName", NEWSSDK_PLUGIN_NAME);
		broadcastIntent.putExtra("extra_push_entity", entiy);

		// 构造proxyService的intent
		Intent serviceIntent = new Intent(context, ProxyService.class);
		serviceIntent.setPackage(context.getPackageName());
		// 设置插件名
		serviceIntent.putExtra("pluginName", NEWSSDK_PLUGIN_NAME);
		serviceIntent.putExtra("pluginIntent", broadcastIntent);

		context.startService(serviceIntent);
	}

	
	/**
	 * 保存宿主端实现的登录接口实例，后设置的实例会覆盖之前的。
	 */
	public static void onApplicationStartForNewsLogin(IloginForNewsSDK newsLogin) {
		if (self == null) {
			self = new SohuNewsAssistant();
		}
		self.mNewsLogin = newsLogin;
	}
	
	/**
	 * 保存宿主端实现的INewsObject接口实例，后设置的实例会覆盖之前的。
	 */
	public static void onApplicationStartForNewsReceive(INewsObject newsReceive) {
		if (self == null) {
			self = new SohuNewsAssistant();
		}
		self.mNewsReceiver = newsReceive;
	}
	

	/**
	 * 保存宿主端实现的分享接口实例，后设置的实例会覆盖之前的。
	 */
	public static void onApplicationStartForNewsShare(Context context,
			IShareForNewsSDK newsShare) {
		if (self == null) {
			self = new SohuNewsAssistant();
		}

			self.mNewsShare = newsShare;

	}

	

	/**
	 * 保存宿主端实现的INewsSDKParam接口实例，后设置的实例会覆盖之前的。
	 */
	public static void onApplicationStartForParamReceive(INewsSDKParam iNewsSDKParam) {
		if (self == null) {
			self = new SohuNewsAssistant();
		}
		self.mParamReceiver = iNewsSDKParam;

	}
	
	/**
	 * 通知新闻sdk宿主端的点击。
	 * @param dotEntity 存放点击文案以及点击链接
	 */
	public static void notifyMsgClickToNewsSDK(Context context, String dotEntity) {
		// Uses the same wrapping as sendMsgToNewsSDK, but with the notification click action.
		String action = "com.sohu.push.action.NOTIFICATION_CLICK";
		Intent pushIntent = new Intent(action);
		pushIntent.putExtra("pluginName", NEWSSDK_PLUGIN_NAME);
		pushIntent.putExtra("extra_push_entity", dotEntity);
		// 构造proxyService的intent
		Intent serviceIntent = new Intent(context, ProxyService.class);
		serviceIntent.setPackage(context.getPackageName());
		// 设置插件名
		serviceIntent.putExtra("pluginName", NEWSSDK_PLUGIN_NAME);
		serviceIntent.putExtra("pluginIntent", pushIntent);

		context.startService(serviceIntent);
	}

	/**
	 * 返回OnBackPressedListener的结果；未设置监听器时返回true。
	 */
	public static boolean onBackpressed(int position) {
		if (self.mBackPressedListener != null) {
			return self.mBackPressedListener.onBackpressed(position);
		}
		return true;
	}
	
	/**
	 * 通知已设置的RefreshChannelListener刷新频道。
	 */
	public static void onRefreshChannel() {
		if (self.refreshChannelListener != null) {
			self.refreshChannelListener.onRefreshChannel();
		}
	}
	
	public static void onWechatLogin(String code) {
		if (self.mWechatLogin != null) {
			self.mWechatLogin.onWechatLoginCallback(code);
		}
	}
	
	/**
	 * 设置回调接口WechatLogin。
	 * @param wechatLogin
	 * 当其中一方的接口实例产生后，不再为另一方接口赋值。
	 */
	public static void setWechatLoginCallback(WechatLoginCallback wechatLogin) {
		if (self == null) {
			self = new SohuNewsAssistant();
		}
		// The first callback stored stays, and later calls are ignored.
		if (self.mWechatLogin == null) {
			self.mWechatLogin = wechatLogin;
		}
	}
	
	/**
	 * 设置返回监听器OnBackPressedListener。
	 * @param backPressedListener
	 * 当其中一方的接口实例产生后，不再为另一方接口赋值。
	 */
	public static void setOnBackPressedListener(OnBackPressedListener backPressedListener) {
		if (self == null) {
			self = new SohuNewsAssistant();
		}
		// The assignment happens only while mWechatLogin is null, so calling
		// setWechatLoginCallback first drops this listener. The same check guards the refresh
		// listener below.
		if (self.mWechatLogin == null) {
			self.mBackPressedListener = backPressedListener;
		}
	}
	
	/**
	 * 设置刷新频道监听器RefreshChannelListener。
	 * @param refreshChannelListener
	 * 当其中一方的接口实例产生后，不再为另一方接口赋值。
	 */
	public static void setOnRefreshChannelListener(RefreshChannelListener refreshChannelListener) {
		if (self == null) {
			self = new SohuNewsAssistant();
		}
		if (self.mWechatLogin == null) {
			self.refreshChannelListener = refreshChannelListener;
		}
	}
	
/**
 * 供外界调用显示文章
 */
	public static void showArticle(Context context,String url){
		Intent intent = new Intent();
		// Unlike the push helpers, this sends the broadcast directly rather than through
		// ProxyService.
		intent.setAction("com.sohu.push.action.THIRDPARTY_NEWS");
		intent.putExtra("link", url);
		context.sendBroadcast(intent);
	}
}
