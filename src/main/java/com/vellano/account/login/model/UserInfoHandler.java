/*
 * Wraps the account server's user endpoints: fetching your own and other users' profiles, phone
 * registration, profile, nickname and password changes, third-party account binding, phone
 * binding, verification codes and avatar uploads. Most methods build a JSON body, pass that same
 * body to LoginHelper.addCommonParams to fill the headers, and send it with
 * LoginHelper.postRequest or HttpConnection.request, waiting for the response on the calling
 * thread. Results that touch the UI are posted to the caller's Handler, and profile data is kept
 * on the CurrentUserInfo held by the LoginManager singleton. In registerByPhone and
 * getOtherUserInfo, result code 1 clears the session id and repeats the request once.
 */
package com.vellano.account.login.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.UserInfoActivity;
import com.vellano.account.login.bean.CurrentUserInfo;
import com.vellano.account.login.bean.OtherUserInfo;
import com.vellano.account.login.config.Constant;
import com.dian91.account.R;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.ThreadUtil;
import com.dalneno.sdk.okhttp.HttpConnection;
import com.dalneno.sdk.okhttp.HttpConnectionResponse;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no fields of its own; shared state lives in
 * LoginManager and LoginHelper.
 */
public class UserInfoHandler
{

	/**
	 * @Title: syncBindAccounts
	 * @Description: 获取用户第三方绑定信息
	 * @param context
	 * @return void
	 */
	public static void syncBindAccounts(Context context)
	{
		// Does nothing when offline or logged out, and any exception is only printed, so callers
		// cannot tell a failed sync from a successful one.
		try
		{
			if (!CommonUtil.isNetworkConnected(context))
			{
				return;
			}

			if (!LoginManager.getInstance().isUserLoggedIn())
			{
				return;
			}

			HashMap<String, String> headers = new HashMap<String, String>();

			// addCommonParams gets the same body string that postRequest sends, which is empty
			// here.
			LoginHelper.addCommonParams(headers,
					context.getApplicationContext(), "");

			HttpConnectionResponse response = LoginHelper.postRequest(
					Constant.userAllBindUrl, headers, "");

			if (response.isSuccess())
			{
				final String resultStr = response.getBody();
				// The body must be a JSON array of objects with accounttype and accountid; entries
				// are applied in order, so a later duplicate type overwrites an earlier one, and
				// types other than 2, 3 and 4 are ignored.
				JSONArray jsonArray = new JSONArray(resultStr);

				int length = jsonArray.length();
				CurrentUserInfo currentUserInfo = LoginManager.getInstance()
						.getCurrentUser();
				for (int i = 0; i < length; ++i)
				{
					JSONObject obj = jsonArray.getJSONObject(i);

					// The casts throw if accounttype is not an Integer or accountid is not a
					// String, which ends the loop with the earlier entries already written.
					int type = (Integer) obj.get("accounttype");

					if (type == 2)
					{
						currentUserInfo.bindAccountIdType2 = (String) obj.get("accountid");
					}
					else if (type == 4)
					{
						currentUserInfo.bindAccountIdType4 = (String) obj.get("accountid");
					}
					else if (type == 3)
					{
						currentUserInfo.bindAccountIdType3 = (String) obj.get("accountid");
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * @Title: loadCurrentUserInfo
	 * @Description: 获取网络拿自己的用户信息
	 * @param context
	 * @return void
	 */
	public static void loadCurrentUserInfo(Context context)
	{
		try
		{
			// Unlike syncBindAccounts, this does not check the login state before sending.
			if (!CommonUtil.isNetworkConnected(context))
			{
				return;
			}

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, context, "");

			HttpConnectionResponse response = LoginHelper.postRequest(
					Constant.getCurrentUserInfoUrl, headers, "");

			if (response.isSuccess())
			{
				String bodyStr = response.getBody();
				if (!TextUtils.isEmpty(bodyStr))
				{
					JSONObject resultJson = new JSONObject(bodyStr);

					// A fresh object is filled and then swapped in whole, so an unparsable body
					// throws before setCurrentUser and leaves the previous user in place.
					CurrentUserInfo currentUserInfo = new CurrentUserInfo();
					// Missing or non-integer ids come back as -1 from getInt.
					currentUserInfo.userId = getInt("userid", resultJson);
					currentUserInfo.user91Id = getInt("user91id", resultJson);
					currentUserInfo.nickname = getDecodedString("nickname", resultJson);
					currentUserInfo.userName = getString("username", resultJson);
					currentUserInfo.faceIcon = getString("faceicon", resultJson);
					getString("smallfaceicon", resultJson);
					getString("middlefaceicon", resultJson);
					currentUserInfo.originalFaceIcon = getString("originalfaceicon", resultJson);
					currentUserInfo.signature = getString("signature", resultJson);
					getString("mail", resultJson);
					currentUserInfo.birthday = getString("birthday", resultJson);
					currentUserInfo.sex = getString("sex", resultJson);
					currentUserInfo.province = getString("province", resultJson);
					currentUserInfo.city = getString("city", resultJson);
					getString("phonecountrycode", resultJson);
					currentUserInfo.phoneNumber = getString("phonenumber", resultJson);
					currentUserInfo.qq = getString("qq", resultJson);
					currentUserInfo.website = getString("website", resultJson);

					LoginManager.getInstance().setCurrentUser(currentUserInfo);

					LoginHelper.saveUser91Id(context, currentUserInfo.user91Id);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * @Title: registerByPhone
	 * @Description: 手机注册
	 * @param activity
	 * @param account
	 * @param password
	 * @param validcode
	 * @return void
	 */
	public static void registerByPhone(final Activity activity,
			final Handler handler, final String account, final String password,
			final String validcode, final boolean retry)
	{
		// Result code 1 with retry true clears the session and repeats the whole request once. The
		// repeat runs on a worker thread.
		try
		{
			final Context context = activity.getApplicationContext();

			// The request is sent on the calling thread; only the handling of the response is
			// posted to the handler.
			LoginHelper.ensureSession(context);

			JSONObject json = new JSONObject();

			// The country code is fixed at 86, and channel comes from LoginManager's extra info.
			json.put("phonecountrycode", "86");
			json.put("phonenumber", account);
			json.put("validatecode", validcode);
			json.put("password", password);
			json.put("channel", LoginManager.getInstance().getExtraInfo());

			final String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, context, body);

			final HttpConnectionResponse response = LoginHelper.postRequest(
					Constant.registerUrl, headers, body);

			handler.post(new Runnable()
			{

				@Override
				public void run()
				{

					try
					{
						// The repeat passes retry as false, so a second code 1 is handled by the
						// branches below instead of looping.
						if (response.getResultCode() == 1 && retry)
						{

							// Clearing the session id before the repeat keeps it from reusing the
							// session that produced code 1.
							LoginHelper.setSessionId(null);

							ThreadUtil.executeCached(new Runnable()
							{
								@Override
								public void run()
								{
									registerByPhone(activity, handler, account,
											password, validcode, false);
								}
							});
						}
						else if (!response.isSuccess())
						{

							Toast.makeText(context,
									response.getDecodedMessage(),
									Toast.LENGTH_LONG).show();

							// The register callback is optional; a server failure reports
							// onCancel, while an exception thrown before the post reports
							// onFailure in the outer catch.
							if (LoginHandler.registerCallBack != null)
							{
								LoginHandler.registerCallBack.onCancel();
							}
						}
						else
						{
							// onSuccess fires before the body is parsed, so a body missing userid,
							// SessionId or AutoLoginToken still counts as success to the callback
							// but skips saving and navigation, and the exception is only printed.
							if (LoginHandler.registerCallBack != null)
							{
								LoginHandler.registerCallBack.onSuccess();
							}

							String bodyStr = response.getBody();

							JSONObject jsonObj = new JSONObject(bodyStr);

							long userid = jsonObj.getLong("userid");

							String executionId = jsonObj
									.getString("SessionId");

							String autoLoginToken = jsonObj
									.getString("AutoLoginToken");

							LoginHelper.setSessionId(executionId);
							LoginHelper.saveUserId(context, userid);
							LoginHelper.saveAutoLoginToken(context,
									autoLoginToken);

							LoginManager.fromCache = true;

							Intent intent = new Intent();
							intent.setClass(context, UserInfoActivity.class);
							// UserInfoActivity is opened with isShowChangeUserHeader set, and then
							// the registering activity finishes.
							intent.putExtra("isShowChangeUserHeader", true);

							activity.startActivity(intent);
							
							activity.finish();
						}
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (LoginHandler.registerCallBack != null)
			{
				LoginHandler.registerCallBack.onFailure();
			}
		}
	}

	// 更新头像、昵称和性别，成功后完成登录流程；返回错误信息，成功时为 null
	public static String updateProfile(final Activity activity,
			final Handler handler, final ProgressDialog dialog,
			final String faceIcon, final String nickname, final int sex)
	{
		// Null is returned both on success and when an exception is thrown, so only a server-side
		// failure yields a message.
		String errorMessage = null;

		try
		{
			final Context context = activity.getApplicationContext();

			JSONObject json = new JSONObject();

			// An empty faceIcon or nickname is left out of the body, while sex is always sent.
			if (!TextUtils.isEmpty(faceIcon))
			{
				json.put("faceicon", faceIcon);
			}

			if (!TextUtils.isEmpty(nickname))
			{
				json.put("nickname", nickname);
			}

			json.put("sex", sex);

			String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, context, body);

			HttpConnectionResponse response = LoginHelper.postRequest(
					Constant.updateUserInfoUrl, headers, body);

			if (!response.isSuccess())
			{
				errorMessage = response.getDecodedMessage();
			}
			else
			{
				// finishLogin runs on the calling thread right after the response, with the
				// caller's handler and dialog.
				LoginHandler.finishLogin(activity, handler, dialog);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return errorMessage;
	}

	// 修改用户信息，同步用户信息
	public static boolean syncUserInfo(final Activity activity,
			final Handler handler)
	{
		try
		{
			// checkLogin posts its own toast and starts login on failure, so this method only
			// returns false.
			if (!checkLogin(activity, handler))
			{
				return false;
			}

			CurrentUserInfo userInfo = LoginManager.getInstance()
					.getCurrentUser();

			JSONObject json = new JSONObject();

			// org.json's put drops a key whose value is null, so null fields other than signature
			// are left out of the body, while a null signature is sent as an empty string.
			json.put("faceicon", userInfo.faceIcon);
			json.put("signature", (userInfo.signature == null ? "" : userInfo.signature));
			json.put("birthday", userInfo.birthday);
			json.put("sex", userInfo.sex);
			json.put("province", userInfo.province);
			json.put("city", userInfo.city);
			json.put("qq", userInfo.qq);
			json.put("website", userInfo.website);

			String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, activity, body);

			final HttpConnectionResponse response = LoginHelper.postRequest(
					Constant.updateUserInfoUrl, headers, body);

			// The body is built from the cached current user, so callers edit that object first
			// and then call this to push it; nothing local changes on failure.
			if (!response.isSuccess())
			{
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{

						Toast.makeText(activity, response.getDecodedMessage(),
								Toast.LENGTH_LONG).show();
					}
				});

				return false;
			}

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	// 修改昵称，成功后同步到当前用户
	public static boolean updateNickname(final Activity activity,
			final Handler handler, final String nickname)
	{
		try
		{
			if (!checkLogin(activity, handler))
			{
				return false;
			}

			JSONObject json = new JSONObject();

			json.put("nickname", nickname);

			String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, activity, body);

			final HttpConnectionResponse response = LoginHelper.postRequest(
					Constant.updateUserInfoUrl, headers, body);

			if (!response.isSuccess())
			{
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						Toast.makeText(activity, response.getDecodedMessage(),
								Toast.LENGTH_LONG).show();
					}
				});

				return false;
			}

			// The cached nickname changes only after the server accepts it.
			CurrentUserInfo userInfo = LoginManager.getInstance()
					.getCurrentUser();

			userInfo.nickname = nickname;

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static boolean checkLogin(final Context context,
			final Handler handler)
	{
		// Same as checkLoginState with error toasts and the redirect to login turned on.
		return checkLoginState(context, handler, true);
	}

	// 检查网络与登录状态；未通过时按需提示并跳转登录
	public static boolean checkLoginState(final Context context,
			final Handler handler, final boolean needShowError)
	{
		// Toasts are posted to the handler, so this can run on a worker thread; it returns at once
		// without waiting for them.
		final Context appContext = context.getApplicationContext();

		if (!CommonUtil.isNetworkConnected(appContext))
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(appContext, R.string.loginsdk_net_err,
							Toast.LENGTH_SHORT).show();
				}
			});

			return false;
		}

		final boolean isUserLoggedIn = LoginManager.getInstance()
				.isUserLoggedIn();

		// True only when the user is marked logged in and loginWithoutCallback also succeeds; for
		// example, logged in with loginWithoutCallback false leads to the session-timeout toast.
		if (isUserLoggedIn
				&& LoginManager.getInstance().loginWithoutCallback(appContext))
		{
			return true;
		}

		// With needShowError false, failure is reported only by the return value.
		if (needShowError)
		{
			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (!isUserLoggedIn)
					{
						Toast.makeText(appContext, "请先登录", Toast.LENGTH_SHORT)
								.show();
					}
					else
					{
						Toast.makeText(appContext,
								R.string.account_session_timeout,
								Toast.LENGTH_SHORT).show();
					}

					// After the toast, login is started, and when the caller passed an Activity
					// rather than another Context, that activity is finished.
					LoginManager.getInstance().startLogin(appContext, null);

					if (context instanceof Activity)
					{
						((Activity) context).finish();
					}
				}
			});
		}

		return false;
	}

	/**
	 *
	 * @Title: unbindAccount
	 * @Description: 解除某个用户的绑定
	 * @param accountType
	 * @return void
	 */
	public static void unbindAccount(final Activity activity,
			final Handler handler, final int accountType)
	{
		try
		{
			// Offline shows the network error toast; logged out, or an account type other than 2,
			// 3 or 4, returns silently before any request.
			if (!CommonUtil.isNetworkConnected(activity))
			{
				LoginHelper.showToast(activity, R.string.loginsdk_net_err);
				return;
			}

			if (!LoginManager.getInstance().isUserLoggedIn())
			{
				return;
			}

			LoginHelper.refreshSession(activity);

			// The user object is captured now, and this same instance is cleared on success even
			// if the current user is replaced in the meantime.
			final CurrentUserInfo currentUserInfo = LoginManager.getInstance()
					.getCurrentUser();

			JSONObject accountInfo = new JSONObject();

			// Unbinding sends an empty accesstoken and code and names the account by the stored
			// uid; action is 1 here and 0 in bindAccount, which posts to the same URL.
			accountInfo.put("accesstoken", "");
			accountInfo.put("code", "");

			if (accountType == 2)
			{
				accountInfo.put("uid", currentUserInfo.bindAccountIdType2);
			}
			else if (accountType == 4)
			{
				accountInfo.put("uid", currentUserInfo.bindAccountIdType4);
			}
			else if (accountType == 3)
			{
				accountInfo.put("uid", currentUserInfo.bindAccountIdType3);
			}
			else
			{
				return;
			}

			JSONObject json = new JSONObject();

			json.put("accounttype", accountType);
			json.put("accountinfo", accountInfo);
			json.put("action", 1);

			String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, activity, body);

			final HttpConnectionResponse response = LoginHelper.postRequest(
					Constant.bindOrDelAccountUserUrl, headers, body);

			handler.post(new Runnable()
			{

				@Override
				public void run()
				{

					if (response.isSuccess())
					{
						Toast.makeText(activity, R.string.account_unbind_success,
								Toast.LENGTH_LONG).show();

						if (accountType == 2)
						{
							currentUserInfo.bindAccountIdType2 = null;
						}
						else if (accountType == 4)
						{
							currentUserInfo.bindAccountIdType4 = null;
						}
						else if (accountType == 3)
						{
							currentUserInfo.bindAccountIdType3 = null;
						}
					}
					else
					{

						Toast.makeText(activity, response.getDecodedMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @Title: bindAccount
	 * @Description: 绑定账号
	 * @param accountType
	 * @param accountInfo
	 * @return void
	 */
	public static void bindAccount(final Activity activity, final Handler handler, final ProgressDialog dialog, final JSONObject accountInfo, final int accountType, final String cookieKey)
	{
		try
		{
			// When offline it returns without posting anything to the handler.
			if (!CommonUtil.isNetworkConnected(activity))
			{
				return;
			}

			LoginHelper.refreshSession(activity);

			JSONObject json = new JSONObject();

			json.put("accounttype", accountType);
			json.put("accountinfo", accountInfo);
			json.put("action", 0);

			String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, activity, body);

			final HttpConnectionResponse response = LoginHelper.postRequest(
					Constant.bindOrDelAccountUserUrl, headers, body);

			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					// The progress dialog is dismissed before either outcome, and the activity
					// finishes on both success and failure.
					dialog.dismiss();

					if (response.isSuccess())
					{
						Toast.makeText(activity, R.string.account_bind_success,
								Toast.LENGTH_LONG).show();
						
						activity.finish();
					}
					else
					{
						Toast.makeText(activity, response.getDecodedMessage(),
								Toast.LENGTH_LONG).show();
						// On failure, cookies stored under cookieKey are expired, but only when a
						// key was given.
						if (!TextUtils.isEmpty(cookieKey))
						{
							LoginHandler.expireCookies(activity,cookieKey);
						}
						activity.finish();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @Title: uploadPhoto
	 * @Description: 上传用户头像
	 * @param context
	 * @param bmp
	 * @param userid
	 * @return 头像地址，失败时为空字符串
	 */
	public static String uploadPhoto(final Context context, final Bitmap bmp, long userid)
	{
		String filePath = "";
		try
		{
			// The bitmap is compressed as jpg by LoginHelper.compressBitmap and Base64-encoded
			// into PhotoData; Base64.DEFAULT adds line breaks, which the JSON string escapes.
			String encodedBody = Base64.encodeToString(LoginHelper.compressBitmap(bmp, 3698688, "jpg"),
					Base64.DEFAULT);

			JSONObject json = new JSONObject();

			json.put("PhotoData", encodedBody);

			String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, context, body);

			HttpConnection.RequestInfo.Builder builder = new HttpConnection.RequestInfo.Builder();

			builder.setUrl(Constant.uploadUserHeadImgUrl);
			builder.setHeaders(headers);
			builder.setBody(body);
			builder.setType(1);

			// Sent straight through HttpConnection.request with the builder's type setting rather
			// than through postRequest.
			HttpConnectionResponse response = HttpConnection.request(builder.build());

			if (response.isSuccess())
			{
				String bodyStr = response.getBody();
				JSONObject resultJson = new JSONObject(bodyStr);

				// Only headBitmap is cleared here; unlike uploadAvatar, faceIcon on the current
				// user is not updated.
				LoginManager.getInstance().getCurrentUser().headBitmap = null;

				Object obj = resultJson.get("faceicon");
				// A faceicon that is not a string throws ClassCastException, and the method
				// returns the empty string.
				filePath = (String) obj;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return filePath;
	}

	/**
	 * @Title: changePassword
	 * @Description: 修改密码
	 * @param activity
	 * @param passwordLeft
	 * @return void
	 */
	public static void changePassword(final Activity activity, final Handler handler, final String passwordLeft,
			final String passwordRight)
	{
		// The whole exchange, including checkLogin, runs on a cached worker thread, so this
		// returns at once; UI work goes through the handler.
		ThreadUtil.executeCached(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					if (!checkLogin(activity, handler))
					{
						return;
					}

					final Context context = activity.getApplicationContext();

					JSONObject json = new JSONObject();

					// passwordRight is sent as the new password and passwordLeft as the old one.
					json.put("newpassword", passwordRight);
					json.put("oldpassword", passwordLeft);

					String body = json.toString();

					HashMap<String, String> headers = new HashMap<String, String>();

					LoginHelper.addCommonParams(headers, context, body);

					final HttpConnectionResponse response = LoginHelper.postRequest(Constant.changePasswordUrl, headers,
							body);

					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (!response.isSuccess())
							{
								Toast.makeText(context, response.getDecodedMessage(), Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(context, "修改密码成功", Toast.LENGTH_LONG).show();
								// The stored phone-number password is updated only after the
								// server accepts the change.
								LoginHelper.savePhoneNumberPassword(context, passwordRight);
								activity.finish();
							}
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @Title: resetPassword
	 * @Description: 立即重新设置密码
	 * @param activity
	 * @param newpassword
	 * @param validateCode
	 * @return void
	 */
	public static void resetPassword(final Activity activity, final Handler handler, final String phoneNumber,
			final String newpassword, final String validateCode)
	{
		try
		{
			// Runs the request on the calling thread without checking login, since the user is
			// resetting a forgotten password.
			final Context context = activity.getApplicationContext();

			LoginHelper.refreshSession(context);

			JSONObject json = new JSONObject();

			json.put("phonecountrycode", "86");
			json.put("phonenumber", phoneNumber);
			// This endpoint takes validateCode in camel case, unlike registerByPhone's
			// validatecode.
			json.put("validateCode", validateCode);
			json.put("newpassword", newpassword);

			String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, context, body);

			final HttpConnectionResponse response = LoginHelper.postRequest(Constant.resetPasswordUrl, headers, body);

			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (!response.isSuccess())
					{
						Toast.makeText(context, response.getDecodedMessage(), Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(context, R.string.account_reset_pwd_success, Toast.LENGTH_LONG).show();

						// On success, login is started before the activity finishes.
						LoginManager.getInstance().startLogin(context, null);

						activity.finish();
					}
				}
			});
		}
		catch (

		Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// 绑定手机号，成功后更新当前用户的手机号
	public static void bindPhone(final Activity activity, final Handler handler, final String newnumber,
			final String validateCode)
	{
		try
		{
			// checkLogin handles the offline and not-logged-in cases itself, including the toast.
			if (!checkLogin(activity, handler))
			{
				return;
			}

			final Context context = activity.getApplicationContext();

			JSONObject json = new JSONObject();

			json.put("newcountrycode", "86");
			json.put("newnumber", newnumber);
			json.put("validateCode", validateCode);

			String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, context, body);

			final HttpConnectionResponse response = LoginHelper.postRequest(
					Constant.bindUserPhoneUrl, headers, body);

			handler.post(new Runnable()
			{

				@Override
				public void run()
				{

					if (!response.isSuccess())
					{

						Toast.makeText(context, response.getDecodedMessage(),
								Toast.LENGTH_LONG).show();
					}
					else
					{

						try
						{
							CurrentUserInfo currentUserInfo = LoginManager
									.getInstance().getCurrentUser();

							// The local phone number changes only after success; the inner try
							// keeps an error here from escaping the posted runnable.
							currentUserInfo.phoneNumber = newnumber;

							Toast.makeText(context, R.string.account_bind_success,
									Toast.LENGTH_LONG).show();

							activity.finish();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * @param context
	 * @param phoneNumber
	 * @return 请求结果
	 */
	public static HttpConnectionResponse sendValidateCode(final Context context, final String phoneNumber)
			throws JSONException
	{

		// No login or network check is made; JSON errors propagate, and the raw response is
		// returned for the caller to inspect.
		JSONObject json = new JSONObject();

		json.put("phonecountrycode", "86");
		json.put("phonenumber", phoneNumber);

		String body = json.toString();

		HashMap<String, String> headers = new HashMap<String, String>();

		LoginHelper.addCommonParams(headers, context, body);

		HttpConnection.RequestInfo.Builder builder = new HttpConnection.RequestInfo.Builder();

		builder.setUrl(Constant.sendVerifyCodeUrl);
		builder.setHeaders(headers);
		builder.setBody(body);
		builder.setType(5);

		builder.setDesKey("DES_KEY_PLACEHOLDER");

		return HttpConnection.request(builder.build());
	}

	// 第三方注册：成功后保存会话、用户 id 和自动登录令牌
	public static HttpConnectionResponse registerWithToken(final Context context, final String registerToken,
			final String phoneNumber, final String validCode) throws JSONException
	{

		// Runs on the calling thread; a missing userid, SessionId or AutoLoginToken throws
		// JSONException before anything is stored, because all three are read first.
		LoginHelper.refreshSession(context);

		JSONObject json = new JSONObject();

		json.put("registertoken", registerToken);
		json.put("phonecountrycode", "86");
		json.put("phonenumber", phoneNumber);
		json.put("validateCode", validCode);
		json.put("channel", LoginManager.getInstance().getExtraInfo());

		String body = json.toString();

		HashMap<String, String> headers = new HashMap<String, String>();

		LoginHelper.addCommonParams(headers, context, body);

		HttpConnectionResponse response = LoginHelper.postRequest(Constant.thirdPartRegisterUrl, headers, body);

		if (response.isSuccess())
		{
			String bodyStr = response.getBody();

			JSONObject jsonObj = new JSONObject(bodyStr);

			long userid = jsonObj.getLong("userid");

			String executionId = jsonObj.getString("SessionId");

			String autoLoginToken = jsonObj.getString("AutoLoginToken");

			LoginHelper.setSessionId(executionId);
			LoginHelper.saveUserId(context, userid);
			LoginHelper.saveAutoLoginToken(context, autoLoginToken);
		}

		return response;
	}

	// 读取整数字段，缺失或类型不符时返回 -1
	/** 清除缓存的当前用户信息 */
	public static void clearUserInfo(Context context)
	{
		LoginManager.getInstance().setCurrentUser(null);
	}

	/**
	 * Returns -1 when the key is missing, because org.json's get throws then, or when the value is
	 * not an Integer; for example, {"userid":"42"} and a number too large for int (parsed as Long)
	 * both give -1.
	 */
	public static int getInt(String key, JSONObject resultJson)
	{
		try
		{
			int ret = -1;

			Object obj = resultJson.get(key);

			if (obj != null)
			{
				ret = (Integer) obj;
			}

			return ret;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * optString gives an empty string for a missing key and turns numbers into text, so 5 becomes
	 * "5".
	 */
	public static String getString(String key, JSONObject resultJson)
	{
		return resultJson.optString(key);
	}

	// 按 UTF-8 做 URL 解码，失败时返回原始值
	public static String getDecodedString(String key, JSONObject resultJson)
	{
		String val = "";
		try
		{
			// For example, "a%20b" decodes to "a b" and a plus sign becomes a space; "100%"
			// throws, and the raw text is kept.
			val = URLDecoder.decode(getString(key, resultJson), "UTF-8");
		}
		catch (Exception e)
		{
			val = getString(key, resultJson);
		}

		return val;
	}

	/**
	 * @param userID
	 * @return 其他用户信息，失败时为 null
	 */
	public static OtherUserInfo getOtherUserInfo(Context context, long userID, boolean hasReconnect)
	{
		try
		{
			// Null comes back when offline, on an empty body, on any exception, or on any failure
			// other than a retried code 1.
			if (!CommonUtil.isNetworkConnected(context))
			{
				return null;
			}

			LoginHelper.ensureSession(context);

			JSONObject json = new JSONObject();

			json.put("otheruid", userID);

			String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, context, body);

			HttpConnectionResponse response = LoginHelper.postRequest(Constant.getUserInfoUrl, headers, body);

			if (response.isSuccess())
			{
				final String resultStr = response.getBody();

				if (TextUtils.isEmpty(resultStr))
				{
					return null;
				}

				JSONObject resultJson = new JSONObject(resultStr);

				OtherUserInfo otherUserInfo = new OtherUserInfo();

				otherUserInfo.userId = getInt("userid", resultJson);
				otherUserInfo.user91Id = getInt("user91id", resultJson);
				otherUserInfo.nickname = getDecodedString("nickname", resultJson);
				otherUserInfo.faceIcon = getString("faceicon", resultJson);
				getString("smallfaceicon", resultJson);
				getString("middlefaceicon", resultJson);
				otherUserInfo.originalFaceIcon = getString("originalfaceicon", resultJson);
				getString("signature", resultJson);
				otherUserInfo.province = getString("province", resultJson);
				otherUserInfo.city = getString("city", resultJson);
				otherUserInfo.sex = getString("sex", resultJson);
				getString("qq", resultJson);
				getString("website", resultJson);

				return otherUserInfo;
			}
			else if (response.getResultCode() == 1 && hasReconnect)
			{
				// The recursive call passes hasReconnect as false, which limits this to one retry
				// with a fresh session.
				LoginHelper.setSessionId(null);

				return getOtherUserInfo(context, userID, false);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * @Title: uploadAvatar
	 * @Description: 更改头像（返回头像链接）
	 * @param context
	 * @param handler
	 * @param bitmap
	 * @param suffix
	 * @return 头像链接，失败时为空字符串
	 */
	public static String uploadAvatar(final Context context, final Handler handler, Bitmap bitmap, final String suffix)
	{
		String filePath = "";

		try
		{
			if (!CommonUtil.isNetworkConnected(context))
			{
				return "";
			}

			// Offline or logged out returns the empty string before anything is compressed or
			// sent.
			if (!LoginManager.getInstance().isUserLoggedIn())
			{
				return "";
			}

			// Same PhotoData upload as uploadPhoto, but with the caller's suffix and a different
			// numeric argument passed to compressBitmap.
			String encodedBody = Base64.encodeToString(LoginHelper.compressBitmap(bitmap, 123289600, suffix),
					Base64.DEFAULT);

			JSONObject json = new JSONObject();

			json.put("PhotoData", encodedBody);

			String body = json.toString();

			HashMap<String, String> headers = new HashMap<String, String>();

			LoginHelper.addCommonParams(headers, context, body);

			HttpConnection.RequestInfo.Builder builder = new HttpConnection.RequestInfo.Builder();

			builder.setUrl(Constant.uploadUserHeadImgUrl);
			builder.setHeaders(headers);
			builder.setBody(body);
			builder.setType(1);

			HttpConnectionResponse response = HttpConnection.request(builder.build());

			if (response.isSuccess())
			{
				String bodyStr = response.getBody();
				JSONObject resultJson = new JSONObject(bodyStr);

				Object obj = resultJson.get("faceicon");
				filePath = (String) obj;

				CurrentUserInfo currentUser = LoginManager.getInstance().getCurrentUser();
				// On success, faceIcon takes the new path and headBitmap is cleared.
				currentUser.faceIcon = filePath;

				currentUser.headBitmap = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Resetting matters when the upload succeeded but a later step threw; for example, a
			// null current user fails after filePath was set, and the caller then gets "" rather
			// than a path that was never stored.
			filePath = "";
		}

		return filePath;
	}
}
