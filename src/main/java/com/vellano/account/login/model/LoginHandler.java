/*
 * Drives the account login lifecycle: username and password login, phone-code registration,
 * visitor login and binding, third-party account login and registration, logout and account
 * closing. Each network method builds a JSON body and common params through LoginHelper and posts
 * it. On success it stores the session id, user id and auto-login token, then finishLogin reloads
 * the user and chooses the next screen. The methods make blocking HTTP calls and touch the UI only
 * through Runnables posted to the given Handler, which dismiss the progress dialog, show toasts
 * and finish the activity. Results also go to the static callback fields and, through
 * LoginHandlerForOtherProcess, to other processes.
 */
package com.vellano.account.login.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.RegisterOrBindActivity;
import com.vellano.account.login.UserInfoActivity;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.config.Constant;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.process.LoginHandlerForOtherProcess;
import com.vellano.account.login.util.Des2;
import com.dian91.account.R;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.HttpCommon;
import com.dalneno.sdk.common.ThreadUtil;
import com.dalneno.sdk.okhttp.HttpConnection;
import com.dalneno.sdk.okhttp.HttpConnectionResponse;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler {
	
	/**
	 * Status 0 with errcode 0 is reported on success by finishLogin; status 1 with a server result
	 * code is reported on failure by showLoginError and showAccountPasswordError.
	 */
	public interface LoginCallBack{
		void onLoginResult(int status,int errcode);
	}
	/**
	 * Receives 0 when the bind request succeeded and 1 when it failed.
	 */
	public interface VisitorBindCallBack{
		void onVisitorBindResult(int status);
	}
	public interface LogoutCallBack{
		void onLogoutResult(boolean bLogoutSuc);
	}
	/**
	 * Only onSuccess is invoked in this class, from requestAccountLogin when the server returns
	 * userid 0.
	 */
	public interface RegisterCallBack{
		void onSuccess();
		void onFailure();
		void onCancel();
	}
	/**
	 * Static and shared by every login flow; finishLogin clears it after reporting success, while
	 * the failure paths leave it set.
	 */
	public static LoginCallBack loginCallBack;
	/**
	 * One-shot listener: bindVisitorAccount reports to it once and then nulls it.
	 */
	public static VisitorBindCallBack visitorBindCallBack;
	public static RegisterCallBack registerCallBack;
	/**
	 * When greater than 0 it is sent as appidver by requestAccountLogin, replacing any value put
	 * earlier under the same key.
	 */
	public static int appIdVer=0;
	
	
	/**
	 * mkdirs creates any missing parent directories; its result is ignored.
	 */
	public static void ensureLoginDirectory(){
		if(!new File(LoginManager.accountDir).exists()){
			new File(LoginManager.accountDir).mkdirs();
		}
	}
	public static void clearLoginCallBack(){
		loginCallBack=null;
	}
	/**
	 * The settings key includes HttpCommon.pid, so each pid keeps its own flag.
	 */
	public static void markPhoneBound(Context context){
		Settings.System.putString(context.getContentResolver(),"app_bind_phone_"+HttpCommon.pid,"yes");
	}
	/**
	 * A null or empty value means not bound; only the exact string "yes" counts as bound.
	 */
	public static boolean isPhoneBound(Context context){
		String flag=Settings.System.getString(context.getContentResolver(),"app_bind_phone_"+HttpCommon.pid);
		if(TextUtils.isEmpty(flag))
			return false;
		return flag.equals("yes");
	}
	
	/**
	 * Resets the in-memory session and current user as well as the persisted values: -1 for both
	 * user ids and a null auto-login token.
	 */
	public static void clearLoginState(Context context){
		LoginHelper.setSessionId(null);
		LoginHelper.saveUserId(context,-1);
		LoginHelper.saveUser91Id(context,-1);
		LoginHelper.saveAutoLoginToken(context,null);
		LoginManager.getInstance().setCurrentUser(null);
	}
	/**
	 * Any Throwable from dismiss is caught and printed, so callers can dismiss without guarding
	 * against dialog state.
	 */
	public static void dismissDialog(final ProgressDialog dialog){
		if(dialog!=null){
			try{
				dialog.dismiss();
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
	public static void hideProgressDialog(final ProgressDialog dialog){
		dismissDialog(dialog);
	}
	/**
	 * CookieSyncManager.createInstance has to run before CookieSyncManager.getInstance, which
	 * throws otherwise. Session cookies are removed, an empty cookie is set for the domain, and
	 * the change is synced; any exception is only printed.
	 */
	public static void expireCookies(Context context,String domain){
		//destroy cookies
		try{
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance( );
			cookieManager.setAcceptCookie( true ); 
			cookieManager.removeSessionCookie();       
			cookieManager.setCookie(domain, ""); 
			CookieSyncManager.getInstance().sync( );
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//确认销户
	public static boolean requestCloseAccount(Context context){
		// The message joins pid, a fixed 4, the user id, the session key and "closeAccount" with
		// "&&" before Des2 encrypts it; an empty result aborts with false. The call blocks,
		// returns true only when the response JSON has code 0, and returns false on any network or
		// parse exception.
		int pid=HttpCommon.loadPid(context);
		String msg=Des2.encryptDesEde(pid+"&&"+"4&&"+LoginManager.getInstance().getCurrentUserId(context)+"&&"+LoginManager.getInstance().getSessionKey()+"&&closeAccount");
		if(TextUtils.isEmpty(msg))
			return false;
		String strUrl="http://pandahome.example/default.aspx?debug=SaveCancelInfo&msg="+msg;
		try{
			String re=HttpConnection.fetchBody(strUrl).string();
			JSONObject json=new JSONObject(re);
			int code=json.getInt("code");
			if(code==0){
				return true;
			}else
				return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
	}
	
	
	
	//登出行为
	public static void logout(final Context context,final Handler handler,boolean abandonSession,LogoutCallBack logoutCallBack){
		// Without a network only a toast is posted; the login state stays as it was and the
		// callback is not called.
		if(!CommonUtil.isNetworkConnected(context)){
			if(handler!=null){
				handler.post(new Runnable(){
					public void run(){
						Toast.makeText(context,R.string.loginsdk_net_err,Toast.LENGTH_SHORT).show();
					}
				});
				
			}
			return;
		}
		HttpConnectionResponse hr=null;
		try{
			// Returning here still runs the finally block, which clears state and posts the logout
			// toast, but the callback after it is skipped.
			if(!UserInfoHandler.checkLoginState(context,handler,false))
				return;
			// The body holds fixed username and password values, and the same body string goes to
			// both addCommonParams and postRequest.
			JSONObject json=new JSONObject();
			json.put("username","123");
			json.put("password","123");
			String bodys=json.toString();
			HashMap<String, String> params = new HashMap<String, String>();
			LoginHelper.addCommonParams(params, context, bodys);
			hr = LoginHelper.postRequest(Constant.cancelUrl, params, bodys);
			// A server-side failure is only logged; the finally block clears local state whatever
			// the outcome.
			if(!hr.isSuccess()){
				Log.e("logoutOnThread errrrr",hr.getDecodedMessage());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// abandonSession drops only the in-memory session and current user and keeps the saved
			// user ids and auto-login token; otherwise clearLoginState wipes those as well.
			if(abandonSession){
				LoginHelper.setSessionId(null);
				LoginManager.getInstance().setCurrentUser(null);
			}else
				clearLoginState(context);
			LoginManager.sourceType=0;
			LoginManager.fromCache=false;
			if(handler!=null){
				handler.post(new Runnable(){
					public void run(){
						
						Toast.makeText(context.getApplicationContext(),R.string.account_logout,Toast.LENGTH_SHORT).show();
						if(context instanceof Activity)
							((Activity)context).finish();
					}
				});
			}
		}
		// 登录状态清除后才回报，回调里查登录不会用旧的自动登录令牌又登录上
		if(hr!=null&&logoutCallBack!=null)
			logoutCallBack.onLogoutResult(hr.isSuccess());
	}
	
	/**
	 * When no user is logged in, success is reported at once on the calling thread with no request
	 * sent. Otherwise logout runs on a cached worker thread, so the callback arrives on that
	 * thread.
	 */
	public static void logoutAsync(final Context context,final Handler handler,final boolean abandonSession,final LogoutCallBack logoutCallBack){
		if(!LoginManager.getInstance().isUserLoggedIn()){
			if(logoutCallBack!=null)
				logoutCallBack.onLogoutResult(true);
			return;
		}
		ThreadUtil.executeCached(new Runnable(){
			public void run(){
				logout(context,handler,abandonSession,logoutCallBack);
			}
		});
	}
	
	/**
	 * Everything runs on the Handler thread; the failure is reported as status 1 with code 4001,
	 * both locally and to other processes.
	 */
	public static void showAccountPasswordError(final Activity activity,final Handler handler,final ProgressDialog dialog,final String phoneNumber){
		handler.post(new Runnable(){
			public void run(){
				hideProgressDialog(dialog);
				Toast.makeText(activity,"账号或密码错误",Toast.LENGTH_LONG).show();
				clearLoginState(activity);
				LoginHelper.recordDailyCount(activity,phoneNumber);
				if(loginCallBack!=null)
					loginCallBack.onLoginResult(1,4001);
				LoginHandlerForOtherProcess.sendToOtherProcess(activity.getApplicationContext(),1,4001);
			}
		});
	}
	/**
	 * The daily count is recorded only for result codes 4001 and 4002. The local callback receives
	 * the server code, while other processes always receive 0 as the code.
	 */
	public static void showLoginError(final Context context,final Handler handler,final ProgressDialog dialog,final HttpConnectionResponse hr,final String phoneNumber){
		handler.post(new Runnable(){
			public void run(){
				hideProgressDialog(dialog);
				Toast.makeText(context,hr.getDecodedMessage(),Toast.LENGTH_LONG).show();
				clearLoginState(context);
				int code=hr.getResultCode();
				if(code==4001||code==4002){
					LoginHelper.recordDailyCount(context,phoneNumber);
				}
				if(loginCallBack!=null)
					loginCallBack.onLoginResult(1,code);
				LoginHandlerForOtherProcess.sendToOtherProcess(context.getApplicationContext(),1,0);
			}
		});
	}
	
	/**
	 * When no current user is available after reloading, the login state is cleared and nothing is
	 * posted or reported.
	 */
	public static void finishLogin(final Activity activity,final Handler handler,final ProgressDialog dialog){
		UserInfoHandler.loadCurrentUserInfo(activity);
		CurrentUserInfo u=LoginManager.getInstance().getCurrentUser();
		if(u==null){
			clearLoginState(activity);
			return;
		}
		// When the service is disabled or the user already has a phone number, the activity
		// finishes and success is reported. Otherwise the user is sent to RegisterOrBindActivity
		// with type 5, and no callback is reported.
		if(!LoginConfig.serviceEnabled||!TextUtils.isEmpty(u.phoneNumber)){
			handler.post(new Runnable(){
				public void run(){
					try{
						InputMethodManager imm=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						// getCurrentFocus can return null; the resulting exception is caught so
						// the dialog is still dismissed and the activity finished.
						imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
					}catch(Exception e){
						e.printStackTrace();
					}
					hideProgressDialog(dialog);
					activity.finish();
					if(loginCallBack!=null){
						loginCallBack.onLoginResult(0,0);
						// Clearing the callback after success means a caller is notified of only
						// one successful login.
						clearLoginCallBack();
					}
					LoginHandlerForOtherProcess.sendToOtherProcess(activity.getApplicationContext(),0,0);
				}
			});
			
		}else{
			handler.post(new Runnable(){
				public void run(){
					try{
						InputMethodManager imm=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),0);
					}catch(Exception e){
						e.printStackTrace();
					}
					Intent i=new Intent();
					i.setClass(activity,RegisterOrBindActivity.class);
					i.putExtra("type",5);
					activity.startActivity(i);
					hideProgressDialog(dialog);
					activity.finish();
				}
			});
		}
	}
	
	/**
	 * Returns false only when there is no network or the result code is 3007. It returns true when
	 * the request succeeded, when it failed with another code (showing the error only if
	 * showErrDlg), and after exceptions. Callers therefore check isUserLoggedIn to tell whether
	 * the login worked. For example, a failure with code 4001 and showErrDlg false returns true
	 * silently.
	 */
	public static boolean loginWithUsername(Activity activity,String username,String password,final Handler handler,final ProgressDialog dialog,boolean showErrDlg){
		try{
			final Context context=activity.getApplicationContext();
			if(!CommonUtil.isNetworkConnected(context))
				return false;
			// Clearing first means a failed request leaves the user logged out.
			clearLoginState(context);
			LoginHelper.ensureSession(context);
			JSONObject json=new JSONObject();
			json.put("username",username);
			json.put("password",password);
			String bodys=json.toString();
			HashMap<String, String> params = new HashMap<String, String>();
			LoginHelper.addCommonParams(params, context, bodys);
			HttpConnectionResponse hr = LoginHelper.postRequest(Constant.loginUrl, params, bodys);
			if(!hr.isSuccess()){
				// Code 3007 always shows the error and stops the caller, even when showErrDlg is
				// false.
				if(hr.getResultCode()==3007){
					showLoginError(context,handler,dialog,hr,username);
					return false;
				}
				if(showErrDlg){
					showLoginError(context,handler,dialog,hr,username);
				}
				return true;
			}
			String re=hr.getBody();
			JSONObject ret=new JSONObject(re);
			long userid=ret.getLong("userid");
			String sessionid=ret.getString("SessionId");
			String autoLoginToken=ret.getString("AutoLoginToken");
			LoginHelper.setSessionId(sessionid);
			LoginHelper.saveUserId(context, userid);
			LoginHelper.saveAutoLoginToken(context, autoLoginToken);
			// The phone number, password and phone-login flag are saved only after finishLogin
			// returns, and its posted Runnables may already be running by then.
			finishLogin(activity,handler,dialog);
			LoginHelper.savePhoneNumber(context, username);
			LoginHelper.savePhoneNumberPassword(context, password);
			LoginHelper.saveLoginByPhone(context, true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Toasts here are shown directly on the calling thread rather than through a Handler. The
	 * request body is empty, and on success a CurrentUserInfo is built locally with only userId
	 * set. A negative id, for example -5, marks the user as a visitor, while 0 or a positive id
	 * does not.
	 */
	public static boolean autoLogin(final Context context){
		try{
			if(!CommonUtil.isNetworkConnected(context)){
				LoginHelper.showToast(context,R.string.loginsdk_net_err);
				return false;
			}
			LoginHelper.ensureSession(context);
			HashMap<String,String> params=new HashMap<String,String>();
			LoginHelper.addCommonParams(params,context,"");
			HttpConnectionResponse hr=LoginHelper.postRequest(Constant.visitorLoginUrl,params,"");
			if(!hr.isSuccess()){
				Toast.makeText(context,hr.getDecodedMessage(),Toast.LENGTH_LONG).show();
				LoginManager.getInstance().setCurrentUser(null);
				return false;
			}
			String re=hr.getBody();
			JSONObject ret=new JSONObject(re);
			long userid=ret.getLong("userid");
			String sessionid=ret.getString("SessionId");
			String autoLoginToken=ret.getString("AutoLoginToken");
			LoginHelper.setSessionId(sessionid);
			LoginHelper.saveUserId(context, userid);
			LoginHelper.saveAutoLoginToken(context,autoLoginToken);
			CurrentUserInfo u=new CurrentUserInfo();
			u.userId=userid;
			if(userid<0){
				u.isVisitor=true;
			}
			LoginManager.getInstance().setCurrentUser(u);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Uses refreshSession rather than ensureSession before posting the bind request. The result is
	 * 0 on success and 1 on failure, and it reaches visitorBindCallBack on the calling thread
	 * after the UI work has been posted.
	 */
	public static void bindVisitorAccount(final Context context,final Handler handler,final ProgressDialog dialog){
		if(!CommonUtil.isNetworkConnected(context)){
			LoginHelper.showToast(context,R.string.loginsdk_net_err);
			return;
		}
		LoginHelper.refreshSession(context);
		HashMap<String,String> params=new HashMap<String,String>();
		LoginHelper.addCommonParams(params,context,"");
		final HttpConnectionResponse hr=LoginHelper.postRequest(Constant.visitorBindUrl,params,"");
		int ret=0;
		// With a null Handler the request has already been sent, but no UI runs, the phone is not
		// marked bound and the callback is not called.
		if(handler==null)
			return;
		if(!hr.isSuccess()){
			ret=1;
			handler.post(new Runnable(){
				public void run(){
					hideProgressDialog(dialog);
					Toast.makeText(context,hr.getDecodedMessage(),Toast.LENGTH_LONG).show();
				}
			});
		}else{
			// On success the user info is reloaded and the phone is marked bound before the UI
			// work is posted.
			UserInfoHandler.loadCurrentUserInfo(context);
			markPhoneBound(context);
			handler.post(new Runnable(){
				public void run(){
					hideProgressDialog(dialog);
					Toast.makeText(context,"绑定成功",Toast.LENGTH_LONG).show();
					if(context instanceof Activity){
						((Activity)context).finish();
					}
				}
			});
		}
		if(visitorBindCallBack!=null){
			visitorBindCallBack.onVisitorBindResult(ret);
			visitorBindCallBack=null;
		}
	}
	/**
	 * The country code is fixed to "86". On success the session is stored and bindVisitorAccount
	 * runs on the same thread and handles the dialog, toast and callback. On failure only a toast
	 * is posted, and loginCallBack is not called.
	 */
	public static void loginWithPhone(final Activity activity,final Handler handler,final ProgressDialog dialog,String phoneNumber,String validateCode,String password){
		try{
			if(!CommonUtil.isNetworkConnected(activity)){
				LoginHelper.showToast(activity,R.string.loginsdk_net_err);
				return;
			}
			LoginHelper.refreshSession(activity);
			JSONObject json=new JSONObject();
			json.put("phonecountrycode","86");
			json.put("phonenumber",phoneNumber);
			json.put("validateCode",validateCode);
			json.put("password",password);
			json.put("channel",LoginManager.getInstance().getExtraInfo());
			String bodys=json.toString();
			HashMap<String, String> params = new HashMap<String, String>();
			LoginHelper.addCommonParams(params, activity, bodys);
			final HttpConnectionResponse hr = LoginHelper.postRequest(Constant.registerUrl, params, bodys);
			if(!hr.isSuccess()){
				handler.post(new Runnable(){
					public void run(){
						hideProgressDialog(dialog);
						Toast.makeText(activity,hr.getDecodedMessage(),Toast.LENGTH_LONG).show();
					}
				});
				
				return;
			}
			String re=hr.getBody();
			JSONObject ret=new JSONObject(re);
			long userid=ret.getLong("userid");
			String sessionid=ret.getString("SessionId");
			String autoLoginToken=ret.getString("AutoLoginToken");
			LoginHelper.setSessionId(sessionid);
			LoginHelper.saveUserId(activity, userid);
			LoginHelper.saveAutoLoginToken(activity, autoLoginToken);
			bindVisitorAccount(activity,handler,dialog);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows every error dialog and ignores the returned flag.
	 */
	public static void loginWithFeedback(final Activity activity,String username,String password,final Handler handler,final ProgressDialog dialog){
		loginWithUsername(activity,username,password,handler,dialog,true);
	}
	
	/**
	 * Tries the username login silently first and stops when it returns false (no network or code
	 * 3007). If that left no user logged in, it tries account login with type 1 without error UI.
	 * It then saves the credentials or shows the password error.
	 */
	public static void loginAndRegisterIfNeeded(final Activity activity,final Handler handler,final ProgressDialog dialog,final String username,final String password){
		try{
			if(!CommonUtil.isNetworkConnected(activity))
				return;
			if(!loginWithUsername(activity,username,password,handler,dialog,false))
				return;
			if(!LoginManager.getInstance().isUserLoggedIn()){
				JSONObject ci=new JSONObject();
				ci.put("user91name",username);
				ci.put("pass91word",password);
				requestAccountLogin(activity, handler, dialog, ci, 1, null,false);
				if(LoginManager.getInstance().isUserLoggedIn()){
					LoginHelper.savePhoneNumber(activity, username);
					LoginHelper.savePhoneNumberPassword(activity, password);
				}else{
					showAccountPasswordError(activity,handler,dialog,username);
				}
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Works in the reverse order of loginAndRegisterIfNeeded: account login with type 1 first,
	 * then the username login as a fallback.
	 */
	public static void loginByPassword(final Activity activity,final Handler handler,final ProgressDialog dialog,final String phoneNumber,String password){
		try{
			if(!CommonUtil.isNetworkConnected(activity))
				return;
			JSONObject ci=new JSONObject();
			ci.put("user91name",phoneNumber);
			ci.put("pass91word",password);
			requestAccountLogin(activity, handler, dialog, ci, 1, null,false);
			if(LoginManager.getInstance().isUserLoggedIn()){
				LoginHelper.savePhoneNumber(activity, phoneNumber);
				LoginHelper.savePhoneNumberPassword(activity, password);
			}else{
				// A false return (no network or code 3007) ends here, and in the 3007 case the
				// error has already been shown.
				if(!loginWithUsername(activity,phoneNumber,password,handler,dialog,false))
					return;
				if(!LoginManager.getInstance().isUserLoggedIn()){
					showAccountPasswordError(activity,handler,dialog,phoneNumber);
					return;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * When the result code is 1 and toRetry is set, the session id is cleared and the request is
	 * sent once more with toRetry false, so at most two requests are made. This check comes before
	 * isSuccess.
	 */
	public static boolean registerWithToken(final Activity activity,final Handler handler,String registerToken,boolean toRetry){
		try{
			if(!CommonUtil.isNetworkConnected(activity)){
				LoginHelper.showToast(activity,R.string.loginsdk_net_err);
				return false;
			}
			LoginHelper.ensureSession(activity);
			JSONObject json=new JSONObject();
			json.put("registertoken",registerToken);
			json.put("phonecountrycode","");
			json.put("phonenumber","");
			json.put("validatecode","");
			json.put("channel",LoginManager.getInstance().getExtraInfo());
			String bodys=json.toString();
			HashMap<String,String> params=new HashMap<String,String>();
			LoginHelper.addCommonParams(params, activity, bodys);
			final HttpConnectionResponse hr = LoginHelper.postRequest(Constant.thirdPartRegisterUrl, params, bodys);
			if(hr.getResultCode()==1&&toRetry){
				LoginHelper.setSessionId(null);
				return registerWithToken(activity,handler,registerToken,false);
			}
			// On failure the toast and finishing the activity both run on the Handler thread.
			if(!hr.isSuccess()){
				handler.post(new Runnable(){
					public void run(){
						Toast.makeText(activity,hr.getDecodedMessage(),Toast.LENGTH_LONG).show();
						activity.finish();
					}
				});
				
				return false;
			}
			
			String re=hr.getBody();
			JSONObject ret=new JSONObject(re);
			long userid=ret.getLong("userid");
			String sessionid=ret.getString("SessionId");
			String autoLoginToken=ret.getString("AutoLoginToken");
			LoginHelper.setSessionId(sessionid);
			LoginHelper.saveUserId(activity, userid);
			LoginHelper.saveAutoLoginToken(activity, autoLoginToken);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	public static void gotoUserInfo(final Activity activity,final Handler handler,final ProgressDialog dialog){
		handler.post(new Runnable(){
			public void run(){
				hideProgressDialog(dialog);
				Intent intent=new Intent();
				intent.setClass(activity,UserInfoActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		});
	}
	/**
	 * Sends type 1 together with the register token, whereas finishLogin sends type 5 with no
	 * token.
	 */
	public static void gotoRegisterOrBind(final Activity activity,final Handler handler,final ProgressDialog dialog,final String registerToken){
		handler.post(new Runnable(){
			public void run(){
				hideProgressDialog(dialog);
				Intent intent=new Intent();
				intent.setClass(activity,RegisterOrBindActivity.class);
				intent.putExtra("type",1);
				intent.putExtra("RegisterToken",registerToken);
				activity.startActivity(intent);
				activity.finish();
			}
		});
	}
	/**
	 * Passes no callback URL and shows errors.
	 */
	public static void loginWithAccountInfo(final Activity activity,final Handler handler,final ProgressDialog dialog,final JSONObject ci,int accountType)throws JSONException{
		loginWithAccountInfoAndToken(activity,handler,dialog,ci,accountType,null);
	}
	public static void loginWithAccountInfoAndToken(final Activity activity,final Handler handler,final ProgressDialog dialog,final JSONObject ci,final int accountType,final String callBackUrl)throws JSONException{
		requestAccountLogin(activity,handler,dialog,ci,accountType,callBackUrl,true);
	}
	/**
	 * Posts the account type and account info to the third-party login URL. The response's userid
	 * then decides between registering a new account (userid 0) and finishing the login of an
	 * existing one.
	 */
	public static void requestAccountLogin(final Activity activity,final Handler handler,final ProgressDialog dialog,final JSONObject ci,final int accountType,final String callBackUrl,final boolean showError)throws JSONException{
		if(!CommonUtil.isNetworkConnected(activity))
			return;
		// Clearing first means every early return leaves the user logged out, so callers that pass
		// showError false check isUserLoggedIn.
		clearLoginState(activity);
		LoginHelper.ensureSession(activity);
		JSONObject json=new JSONObject();
		json.put("accounttype",accountType);
		json.put("accountinfo",ci);
		// For accountType 2 and a matching pid, appidver is 1, unless appIdVer is greater than 0;
		// its later put replaces that value.
		if(accountType==2&&HttpCommon.loadPid(activity)==20000073){
			json.put("appidver",1);
		}
		if(appIdVer>0){
			json.put("appidver",appIdVer);
		}
		String bodys=json.toString();
		HashMap<String, String> params = new HashMap<String, String>();
		LoginHelper.addCommonParams(params, activity, bodys);
		HttpConnectionResponse hr = LoginHelper.postRequest(Constant.thirdPartLoginUrl, params, bodys);
		if(!hr.isSuccess()){
			if(showError){
				// With showError, the cookies for callBackUrl are expired when it is given, the
				// error is posted, and the activity is finished directly on the calling thread.
				if(!TextUtils.isEmpty(callBackUrl)){
					expireCookies(activity,callBackUrl);
				}
				showLoginError(activity.getApplicationContext(),handler,dialog,hr,null);
				activity.finish();
				return;
			}else
				return;
		}
		// This is set before the body is parsed, so it stays set even if parsing later throws.
		LoginHelper.saveLoginByPhone(activity, false);
		String re=hr.getBody();
		JSONObject ret=new JSONObject(re);
		long userid=ret.getLong("userid");
		String sessionid=ret.getString("SessionId");
		String autoLoginToken=ret.getString("AutoLoginToken");
		// All five fields are required: a missing one throws JSONException, which propagates to
		// the caller as declared.
		String registerToken=ret.getString("RegisterToken");
		int isEditInfo=ret.getInt("IsEditInfo");
		if(userid==0){//需要注册
			// With the service enabled, onSuccess fires before the user has registered, and
			// registration continues in RegisterOrBindActivity.
			if(LoginConfig.serviceEnabled){
				if(registerCallBack!=null){
					registerCallBack.onSuccess();
				}
				gotoRegisterOrBind(activity, handler, dialog, registerToken);
				
			}else{
				// A failed registration returns without calling registerCallBack or loginCallBack;
				// registerWithToken has already shown any server error.
				boolean bRegSuc=registerWithToken(activity,handler,registerToken,true);
				if(!bRegSuc){
					return;
				}
				if(registerCallBack!=null){
					registerCallBack.onSuccess();
				}
				//服务端要求编辑资料且账号类型不是 10 时进入资料页
				if(isEditInfo==1&&accountType!=10){
					// fromCache is set before the user info page opens; logout resets it to false.
					LoginManager.fromCache=true;
					gotoUserInfo(activity,handler,dialog);
				}
				else
					finishLogin(activity,handler,dialog);
			}
			
		}else{
			// Existing account: the returned session, user id and token are stored before
			// finishLogin loads the user.
			LoginHelper.setSessionId(sessionid);
			LoginHelper.saveUserId(activity, userid);
			LoginHelper.saveAutoLoginToken(activity, autoLoginToken);
			finishLogin(activity,handler,dialog);
			return;
		}
	}
}
