/*
 * Keeps the login session for one process in static fields and runs the signed, encrypted
 * exchanges with the account server. ensureSession first fetches a session id and RSA key parts,
 * then sends a fresh random 24-character symmetric key encrypted with them. postRequest encrypts
 * later request bodies with that key, and autoLogin relies on both steps. addCommonParams signs
 * every request over the device headers, the session id and the body. User id, auto-login token
 * and phone credentials live in the loginprefs preferences and are mirrored in static caches, and
 * the remaining methods cover input checks, bitmap compression, a daily counter and a timed
 * session renewal.
 */
package com.vellano.account.login.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.config.Constant;
import com.vellano.account.login.util.DateUtil;
import com.vellano.account.login.util.Des2;
import com.dalneno.sdk.common.CommonUtil;
import com.dalneno.sdk.common.DigestUtil;
import com.dalneno.sdk.common.HttpCommon;
import com.dalneno.sdk.okhttp.HttpConnection;
import com.dalneno.sdk.okhttp.HttpConnectionResponse;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginHelper {
    /**
     * -1 means not yet loaded; getUserId treats any value of 0 or less as uncached and rereads
     * preferences, whose default is 0.
     */
    public static long userId = -1;
    public static long user91Id = -1;
	/**
	 * Null or empty makes ensureSession open a new session; every request sends it in the
	 * SessionId header and includes it in the signature.
	 */
	public static String sessionId = null;
	
	/**
	 * Symmetric key sent to the server by sendDes3Key and passed on by postRequest; null until
	 * that exchange succeeds, and reset to null when it fails.
	 */
	public static String des3Key = null;
	/**
	 * Device header values computed once per process by addCommonParams; supPhone, supFirm, imei
	 * and imsi are DES-encrypted with Des2's key and IV, while divideVersion and cuid are only
	 * percent-encoded.
	 */
	public static String divideVersion = null;
	public static String supPhone = null;
	public static String supFirm = null;
	public static String imei = null;
	public static String imsi = null;
	public static String cuid = null;
	/**
	 * In-memory copy of the stored token; getAutoLoginToken reads preferences only while this is
	 * null.
	 */
	public static String autoLoginToken;
	
	/**
	 * Public key parts decoded by fetchSessionAndKeys and used by sendDes3Key to encrypt the
	 * symmetric key.
	 */
	public static byte[] rsaModulus = null;
	public static byte[] rsaExponent = null;

	/**
	 * SessionRefreshTask removes and reposts this runnable, so the refresh repeats only if it
	 * refers to that task itself.
	 */
	public static Runnable refreshRunnable;

	/**
	 * Synchronized so two auto-logins cannot interleave their session reset and credential writes.
	 * Returns false without any network call when no token is stored. Result code 1 on the first
	 * try (tryCount 1) triggers exactly one retry with tryCount 2. Codes 7001 and 7002 wipe the
	 * stored user id, the token and the current user, so later calls return false at once.
	 */
	public static synchronized boolean autoLogin(final Context context, int tryCount) {
		long userId = getUserId(context);
		String autoLoginToken = getAutoLoginToken(context);

		if(TextUtils.isEmpty(autoLoginToken))
			return false;

		// Clearing the session forces ensureSession to open a new session, fetch new key parts and
		// send a new symmetric key before the login post.
		setSessionId(null);
		ensureSession(context);

		try {
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("UserId", userId);
			bodyJson.put("AutoLoginToken", autoLoginToken);
			String body = bodyJson.toString();
			
			HashMap<String, String> headers = new HashMap<String, String>();
			addCommonParams(headers, context, body);

			HttpConnectionResponse resp = postRequest(Constant.autoLoginUrl, headers, body);
			if (!resp.isSuccess()) {
				LoginManager.sourceType = resp.getResultCode();
				Log.e("xxx", "AUTO_LOGIN fail!!!   ResultCode:" + LoginManager.sourceType + "  tryCount:" + tryCount);
				if(LoginManager.sourceType == 1 && tryCount == 1) {
					// The retry runs while the class lock is still held, which works because Java
					// monitors are reentrant.
					return autoLogin(context, tryCount + 1);
				}
				else if(LoginManager.sourceType == 7001 || LoginManager.sourceType == 7002) {
					saveUserId(context, -1);
					saveAutoLoginToken(context, null);
					LoginManager.getInstance().setCurrentUser(null);
				}
				return false;
			} else {
				LoginManager.sourceType = resp.getResultCode();
				String respbody = resp.getBody();
				// getLong and getString throw when a field is missing; the exception is caught and
				// false is returned, but values saved before the missing field stay saved.
				JSONObject json = new JSONObject(respbody);
				
				saveUserId(context, json.getLong("userid"));
				saveAutoLoginToken(context, json.getString("AutoLoginToken"));

				setSessionId(json.getString("SessionId"));
				Log.e("xxx", "AUTO_LOGIN successful!!!" + "  tryCount:" + tryCount);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The value argument comes before the key.
	 */
	public static void saveString(Context context, String value, String key) {
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public static void setSessionId(String sessionId) {
		LoginHelper.sessionId = sessionId;
	}

	public static void savePhoneNumber(Context context, String phoneNumber) {
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE);
		sp.edit().putString("login_phone_number", phoneNumber).commit();
	}

	public static void saveUserId(Context context, long userId) {
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_MULTI_PROCESS);
		sp.edit().putLong("login_user_id", userId).commit();
		LoginHelper.userId = userId;
	}
	
	public static void saveUser91Id(Context context, long user91Id) {
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_MULTI_PROCESS);
		sp.edit().putLong("login_user_91id", user91Id).commit();
		LoginHelper.user91Id = user91Id;
	}

	public static void savePhoneNumberPassword(Context context, String password) {
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE);
		sp.edit().putString("login_phone_number_password", password).commit();
	}

	public static void saveAutoLoginToken(Context context, String autoLoginToken) {
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE);
		sp.edit().putString("login_auto_login_token", autoLoginToken).commit();
		LoginHelper.autoLoginToken = autoLoginToken;
	}

	public static void saveLoginByPhone(Context context, boolean isLoginByPhone) {
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE);
		sp.edit().putBoolean("login_by_phone", isLoginByPhone).commit();
	}

	public static void sendDes3Key(Context context) {
		try {
			des3Key = randomString(24);
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("Des3Key", des3Key);
			String body = bodyJson.toString();
			HashMap<String, String> headers = new HashMap<String, String>();
			addCommonParams(headers, context, body);
			HttpConnection.RequestInfo.Builder builder = new HttpConnection.RequestInfo.Builder();
			builder.setUrl(Constant.setKeyUrl);
			builder.setHeaders(headers);
			builder.setBody(body);
			builder.setType(4);
			builder.setModulus(rsaModulus);
			builder.setExponent(rsaExponent);
			
			HttpConnectionResponse resp = HttpConnection.request(builder.build());
			
			if (!resp.isSuccess()) {
				des3Key = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			des3Key = null;
		}
	}

	/**
	 * The Sign header is a digest of PID, the fixed MT value 4, the device fields, the session id,
	 * CUID, protocol version 1.0 and the body, concatenated in that order and followed by a fixed
	 * suffix. Any change to these headers must be mirrored in that concatenation. A null body is
	 * signed as an empty string. Exceptions are only printed, so the headers may come back partly
	 * filled.
	 */
	public static void addCommonParams(HashMap<String, String> headers, Context context, String body) {
		if(headers == null)
			return;
		if(body == null)
			body = "";
		try {
			if (divideVersion == null) {
				divideVersion = HttpCommon.percentEncode(HttpCommon.getDeviceVersion(context));
			}
			if(supPhone == null) {
				supPhone = Des2.encryptDes(Des2.desKey, Des2.desIv, HttpCommon.percentEncode(Build.MODEL).getBytes());
			}
			if(supFirm == null) {
				supFirm = Des2.encryptDes(Des2.desKey, Des2.desIv, HttpCommon.percentEncode(Build.VERSION.RELEASE).getBytes());
			}
			if(imei == null) {
				imei = Des2.encryptDes(Des2.desKey, Des2.desIv, HttpCommon.percentEncode(CommonUtil.getDeviceId2(context)).getBytes());
			}
			if(imsi == null) {
				imsi = Des2.encryptDes(Des2.desKey, Des2.desIv, HttpCommon.percentEncode(CommonUtil.getImsi(context)).getBytes());
			}
			if(cuid == null) {
				cuid = HttpCommon.percentEncode(CommonUtil.getCuid(context));
			}
			// A missing session is sent and signed as an empty string; the request that opens a
			// session goes out this way.
			String session = getSessionId();
			if(session == null)
				session = "";

			String requestId = HttpCommon.pid +"";
			headers.put("PID", requestId);
			headers.put("MT", "4");
			headers.put("DivideVersion", divideVersion);
			headers.put("SupPhone", supPhone);
			headers.put("SupFirm", supFirm);
			headers.put("IMEI", imei);
			headers.put("IMSI", imsi);
			headers.put("SessionId", session);
			headers.put("CUID", cuid);
			headers.put("ProtocolVersion", "1.0");
			headers.put("EncryptType", "100");
			headers.put("Branch", LoginManager.getInstance().getUserName());
			headers.put("Sign", DigestUtil.digest(requestId + "4" + divideVersion + supPhone + supFirm + imei + imsi
					+ session + cuid + "1.0" + body + "SIGN_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a signed request with an empty body; true means the server still accepts the current
	 * session.
	 */
	public static boolean checkSessionValid(Context c) {
		HashMap<String, String> headers = new HashMap<String, String>();
		String body = "";
		addCommonParams(headers, c, body);
		HttpConnection.RequestInfo.Builder builder = new HttpConnection.RequestInfo.Builder();
		builder.setUrl(Constant.checkSessionUrl);
		builder.setHeaders(headers);
		builder.setBody(body);
		builder.setType(0);
		HttpConnectionResponse resp = HttpConnection.request(builder.build());
		return resp.isSuccess();
	}
	
	/**
	 * Compresses at quality 100, then, while the output is larger than pSize bytes, retries at 90,
	 * 80 and so on down to 0, at most ten more passes. If quality 0 is still too large, that last
	 * output is returned. Any format other than "png" is treated as JPEG.
	 */
	public static byte[] compressBitmap(Bitmap pBitmap, int pSize, String format) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		if ("png".equals(format)) {
			pBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		} else {
			pBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}

		while (baos.toByteArray().length > pSize) {
			if (quality > 0) {
				quality -= 10;
			} else {
				break;
			}
			baos.reset();// 重置baos即清空baos
			if ("png".equals(format)) {
				pBitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
			} else {
				pBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
		}

		return baos.toByteArray();
	}

	public static String getAutoLoginToken(Context context) {
		if(autoLoginToken != null)
			return autoLoginToken;
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE);
		autoLoginToken = sp.getString("login_auto_login_token", null);
		return autoLoginToken;
	}
	
	public static String getPrefString(String key, Context c) {
		SharedPreferences sp = c.getSharedPreferences("loginprefs", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * Same caching as getUserId: a cached value above 0 is returned as is, otherwise preferences
	 * are read with a default of 0.
	 */
	public static long getUser91Id(Context context) {
		if(user91Id > 0) {
			return user91Id;
		}
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_MULTI_PROCESS);
		user91Id = sp.getLong("login_user_91id", 0);
		return user91Id;
	}

	public static long getUserId(Context context) {
		if(userId > 0) {
			return userId;
		}
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_MULTI_PROCESS);
		userId = sp.getLong("login_user_id", 0);
		return userId;
	}

	/**
	 * While LoginManager.waitingLogin is set, the strict 8-to-18 rule applies. Otherwise the
	 * checks run in order: empty, shorter than 6, longer than 18. Any other input gets the message
	 * about allowed characters. The method never returns null, so call it only after validation
	 * has failed.
	 */
	public static String getPasswordErrorMessage(String password) {
		if(LoginManager.waitingLogin)
			return getStrictPasswordErrorMessage(password);
		if(password == null || password.length() == 0)
			return "密码不能为空";
		
		if(password.length() < 6)
			return "密码至少要6位";
		
		if(password.length() > 18)
			return "密码不能超过18位";
		
		return "密码只能包含数字、字母、下划线、小数点";
	}

	public static String getPhoneNumber(Context context) {
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE);
		return sp.getString("login_phone_number", null);
	}

	public static String getPhoneNumberPassword(Context context) {
		SharedPreferences sp = context.getSharedPreferences("loginprefs", Context.MODE_PRIVATE);
		return sp.getString("login_phone_number_password", null);
	}

	/**
	 * Checks in order: empty, shorter than 8, longer than 18; any other input gets the message
	 * requiring both digits and letters.
	 */
	public static String getStrictPasswordErrorMessage(String password) {
		if(password == null || password.length() == 0)
			return "密码不能为空";

		if(password.length() < 8)
			return "密码至少要8位";

		if(password.length() > 18)
			return "密码不能超过18位";

		return "密码需包含数字和字母";
	}

	/**
	 * The alphabet has exactly 64 characters, so nextInt(64) picks each one with equal chance;
	 * sendDes3Key asks for 24 characters.
	 */
	public static String randomString(int length) {
		char[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._".toCharArray();
		SecureRandom rd = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int n = rd.nextInt(64);
			sb.append(letters[n]);
		}
		return sb.toString();
	}

	/**
	 * Order matters because sendDes3Key needs the RSA parts and the session id that
	 * fetchSessionAndKeys sets. Holding the class lock, which autoLogin also uses, lets only one
	 * thread open a session at a time.
	 */
	public static synchronized void ensureSession(Context context) {
		if (TextUtils.isEmpty(LoginHelper.getSessionId())) {
			fetchSessionAndKeys(context);
			sendDes3Key(context);
		}
	}

	/**
	 * Asks the server only when a session exists. An invalid session is cleared, so ensureSession
	 * opens a new one and sends a new key; a missing session is opened directly.
	 */
	public static void refreshSession(Context context) {
		if(!TextUtils.isEmpty(getSessionId()) && !checkSessionValid(context)) {
			setSessionId(null);
		}
		ensureSession(context);
	}

	public static String getSessionId() {
		return sessionId;
	}
	
	/**
	 * Requests a new session with a fixed DES key. On success it stores the Base64-decoded RSA
	 * modulus and exponent and the new session id; on any failure it leaves the session null.
	 */
	public static void fetchSessionAndKeys(Context c) {
		try {
			HashMap<String, String> headers = new HashMap<String, String>();
			addCommonParams(headers, c, null);
			HttpConnection.RequestInfo.Builder builder = new HttpConnection.RequestInfo.Builder();
			builder.setUrl(Constant.initSessionUrl);
			builder.setHeaders(headers);
            builder.setBody(null);
            builder.setType(0);
            builder.setDesKey("DES_KEY_PLACEHOLDER");
            HttpConnectionResponse resp = HttpConnection.request(builder.build());
            if (!resp.isSuccess()) {
				setSessionId(null);
			} else {
				String body = resp.getBody();
				JSONObject jsonObj = new JSONObject(body);
				rsaModulus = Base64.decode(jsonObj.getString("Modulus"), Base64.DEFAULT);
				rsaExponent = Base64.decode(jsonObj.getString("Exponent"), Base64.DEFAULT);
                setSessionId(jsonObj.getString("SessionId"));
                jsonObj.optInt("ForceVerifyId", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setSessionId(null);
		}
	}
	
	/**
	 * Requires a length of 8 to 18 and, through lookaheads, at least one digit and one letter; for
	 * example "abc12345" passes and "abcdefgh" fails.
	 */
	public static boolean isValidPassword(String password) {
		if(password == null || password.length() < 8 || password.length() > 18)
			return false;
		Pattern p = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(.{8,})$");
		Matcher matcher = p.matcher(password);
		return matcher.find();
	}
	
	/**
	 * Requires 11 or more characters, all digits, with no upper limit; a 10-digit string fails.
	 */
	public static boolean isValidPhone(String phone) {
		if(phone == null || phone.length() < 11)
			return false;
		Pattern p = Pattern.compile("^[0-9]*$");
		Matcher matcher = p.matcher(phone);
		return matcher.find();
	}
	
	/**
	 * Outside waitingLogin mode it accepts 6 to 18 letters, digits, underscores and dots; in that
	 * mode the password rule is used instead.
	 */
	public static boolean isValidUsername(String username) {
		if(LoginManager.waitingLogin)
			return isValidPassword(username);
		if(username == null || username.length() < 6 || username.length() > 18)
			return false;
		Pattern p = Pattern.compile("^[0-9A-Za-z_.]*$");
		Matcher matcher = p.matcher(username);
		return matcher.find();
	}
	
	/**
	 * Encrypts with des3Key, so ensureSession must have succeeded first, otherwise the key is
	 * null.
	 */
	public static HttpConnectionResponse postRequest(String url, HashMap<String, String> headers, String body) {
		HttpConnection.RequestInfo.Builder builder = new HttpConnection.RequestInfo.Builder();
		builder.setUrl(url);
		builder.setHeaders(headers);
		builder.setBody(body);
		builder.setType(6);
		builder.setDesKey(des3Key);
		return HttpConnection.request(builder.build());
	}

	/**
	 * Posts to the main looper, so it can be called from the worker threads that run the network
	 * calls.
	 */
	public static void showToast(final Context context, final int msgId) {
		try {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * HandlerThread whose run lowers the thread to background priority before the looper starts.
	 */
	public static class WorkThread extends HandlerThread {

		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			super.run();
		}

		protected WorkThread() {
			super(null);
		}
	}

	/**
	 * Stores "day##count" under key. If the stored day is today, the count goes up by one,
	 * otherwise it restarts at 1. For example, today's date with ##3 becomes ##4, while a value
	 * from an earlier day becomes today's date with ##1.
	 */
	public static void recordDailyCount(Context context, String key) {
		if (TextUtils.isEmpty(key))
			return;
		String preCountInfo =  getPrefString(key, context);
		int count = 0;
		if (!TextUtils.isEmpty(preCountInfo)) {
			String[] info = preCountInfo.split("##");
			String day = info[0];
			if (DateUtil.getToday().equals(day)) {
				count = Integer.valueOf(info[1]);
			}
		}
		count ++ ;
		saveString(context, DateUtil.getToday() + "##" + count, key);
	}

	/**
	 * Removes any pending run of refreshRunnable so only one stays queued, renews the session,
	 * then reposts it after 55 minutes (3,300,000 ms). handler and context must be set before the
	 * task runs.
	 */
	public static final class SessionRefreshTask implements Runnable {
		public Handler handler;
		public Context context;

		@Override
		public void run() {
			handler.removeCallbacks(LoginHelper.refreshRunnable);
			LoginHelper.refreshSession(context);
			handler.postDelayed(LoginHelper.refreshRunnable, 55 * 60 * 1000);
		}
	}
}
