/*
 * Starts QQ, WeChat and Weibo sign-in flows through their SDKs and keeps the SDK handles in static
 * fields that all callers share. initWxLogin and initQqLogin must run before the matching login
 * call. The activity-result methods hand results back to the same QQ or Weibo objects that began
 * the flow. A lifecycle callback registered by initWxLogin clears all handles once MainActivity is
 * destroyed, and each flow first checks the network, showing a toast instead when offline.
 */
package com.vellano.account.login.model;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.vellano.account.login.MainActivity;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.sso.QQLoginListener;
import com.vellano.account.login.sso.WBLoginListener;
import com.dian91.account.R;
import com.dalneno.sdk.common.CommonUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.connect.common.UIListenerManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class ThirdPartLoginHandler {

	public static IWXAPI wxApi;
	public static Tencent tencent;
	public static IUiListener qqListener;
	public static IWBAPI iwbapi;
	/**
	 * Redirect URL registered with the Weibo auth info in createWeiboApi.
	 */
	public static String weiboRedirectUrl ="https://api.weibo.com/oauth2/default.html";

	public static IWXAPI getWxApi() {
		return wxApi;
	}

	/**
	 * Switches to the application context; the instanceof Application check below depends on this
	 * to register the lifecycle callback.
	 */
	public static void initWxLogin(Context context) {
		try {
			context = context.getApplicationContext();
			wxApi = WXAPIFactory.createWXAPI(context, LoginConfig.wxAppId, true);
			wxApi.registerApp(LoginConfig.wxAppId);
			if (context instanceof Application) {
				((Application)context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					
					@Override
					public void onActivityStopped(Activity activity) {
					}
					
					@Override
					public void onActivityStarted(Activity activity) {
					}
					
					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
					}
					
					@Override
					public void onActivityResumed(Activity activity) {
					}
					
					@Override
					public void onActivityPaused(Activity activity) {
					}
					
					// The callback unregisters itself, so the cleanup runs once per initWxLogin.
					// Because every handle is null afterwards, a later login needs initWxLogin and
					// initQqLogin to run again.
					@Override
					public void onActivityDestroyed(Activity activity) {
						// 强制 退出登录页面，回收所有登录资源
						if (activity instanceof MainActivity) {
							try {
								getWxApi().detach();
								// 11101 is the same request code that onQqActivityResult matches.
								UIListenerManager.getInstance().getListnerWithRequestCode(11101);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							setWxApi(null);
							setTencent(null);
							setQqListener(null);
							setWeiboApi(null);
							activity.getApplication().unregisterActivityLifecycleCallbacks(this);
						}
					}
					
					@Override
					public void onActivityCreated(Activity activity, Bundle bundle) {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener gets the activity, handler and progress dialog, and loginWithQq and
	 * onQqActivityResult both reuse it.
	 */
	public static void initQqLogin(Activity activity, Handler handler, ProgressDialog loginProgressDialog) {
		try {
			Context context = activity.getApplicationContext();
			tencent = Tencent.createInstance(LoginConfig.qqAppId, context);
			qqListener = new QQLoginListener(activity, handler, loginProgressDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getPackageInfo throws when the package is absent, and that exception is turned into false.
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(packagename, 0);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * When a QQ session is already valid, the call logs out instead of logging in, so the next
	 * call starts a new login. If initQqLogin has not run, tencent is null and the exception is
	 * caught and printed.
	 */
	public static void loginWithQq(Activity activity) {
		Context context = activity.getApplicationContext();
		if (!CommonUtil.isNetworkConnected(context)) {
			LoginHelper.showToast(context, R.string.loginsdk_net_err);
			return;
		}
		try {
			if (!tencent.isSessionValid()) {
				Toast.makeText(context, "QQ登录跳转中..", Toast.LENGTH_LONG).show();
				tencent.login(activity, "all", qqListener);
			} else {
				tencent.logout(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks that the WeChat app is installed before checking the network. The auth request
	 * carries the snsapi_userinfo scope and a fixed state string.
	 */
	public static void loginWithWeixin(Context context) {
		context = context.getApplicationContext();
		if (!isAppInstalled(context, "com.tencent.mm")) {
			Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_LONG).show();
			return;
		}
		if (!CommonUtil.isNetworkConnected(context)) {
			LoginHelper.showToast(context, R.string.loginsdk_net_err);
			return;
		}

		Toast.makeText(context, "微信登录跳转中...", Toast.LENGTH_SHORT).show();
		try {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "dian91_login";
			wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each setter returns the value passed in; the destroy callback uses these setters to clear
	 * the handles.
	 */
	public static IWXAPI setWxApi(IWXAPI wxApi) {
		ThirdPartLoginHandler.wxApi = wxApi;
		return wxApi;
	}
	public static Tencent setTencent(Tencent tencent) {
		ThirdPartLoginHandler.tencent = tencent;
		return tencent;
	}
	public static IUiListener setQqListener(IUiListener qqListener) {
		ThirdPartLoginHandler.qqListener = qqListener;
		return qqListener;
	}
	public static IWBAPI setWeiboApi(IWBAPI weiboApi) {
		ThirdPartLoginHandler.iwbapi = weiboApi;
		return weiboApi;
	}

	/**
	 * Only request code 11101 with RESULT_OK is forwarded; any other result is ignored.
	 */
	public static void onQqActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 11101) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					tencent.handleLoginData(data, qqListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 微博SSO授权的回调函数 */
	public static void onWeiboActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Forwards to the iwbapi created by the latest loginWithWeibo; does nothing if none exists
		// yet.
		try {
			if (iwbapi != null) {
				iwbapi.authorizeCallback(activity, requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the app with the Weibo app id, the redirect URL and a comma-separated list of
	 * permission scopes.
	 */
	public static IWBAPI createWeiboApi(Context context) {
		IWBAPI iwbapi = WBAPIFactory.createWBAPI(context);
		iwbapi.registerApp(context, new AuthInfo(
				context, LoginConfig.wbAppId, weiboRedirectUrl, "email,direct_messages_read,"
						+ "direct_messages_write," + "friendships_groups_read," 
						+ "friendships_groups_write," + "statuses_to_me_read,"
						+ "follow_app_official_microblog"));
		return iwbapi;
	}

	/**
	 * 使用iwbapi对象调用authorize方法，用户操作完成后，回调函数会传回授权信息
	 * @param activity
	 */
	public static void loginWithWeibo(Activity activity, Handler handler, ProgressDialog loginProgressDialog) {
		// Each call replaces iwbapi with a new object, so onWeiboActivityResult reaches the one
		// that started this authorization.
		try {
			Context context = activity.getApplicationContext();
			if (!CommonUtil.isNetworkConnected(context)) {
				LoginHelper.showToast(context, R.string.loginsdk_net_err);
				return;
			}
			Toast.makeText(context, "微博登录跳转中..", Toast.LENGTH_LONG).show();
			iwbapi = createWeiboApi(activity);
			iwbapi.authorize(activity, new WBLoginListener(activity, handler, loginProgressDialog));

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("xxx", "", e);
		}
	}

	/**
	 * Opens the login activity by its action string; the context must be able to start activities.
	 */
	public static void openBaiduLogin(Context context) {
		if (!CommonUtil.isNetworkConnected(context)) {
			Toast.makeText(context.getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
			return;
		}
		context.startActivity(new Intent("com.vellano.account.login.BaiduLoginActivity"));
	}
	
	/**
	 * type is passed as the "type" extra for the opened activity to read.
	 */
	public static void openCommonLogin(Context context, int type) {
		if (!CommonUtil.isNetworkConnected(context)) {
			Toast.makeText(context.getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent("com.vellano.account.login.CommonLoginActivity");
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

}
