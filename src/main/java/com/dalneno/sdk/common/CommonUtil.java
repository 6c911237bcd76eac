/*
 * Static helpers that read device identifiers, screen size, app version and network state, and
 * that scale and save bitmaps. The identifier getters check READ_PHONE_STATE at runtime before
 * touching telephony data, fall back on denial or error, and cache CUID and IMSI in static fields.
 * The network checks query ConnectivityManager. isWifiAvailable can fall back to the WifiManager
 * enabled flag. saveBitmap uses scaleBitmap to shrink wide images before writing them as JPEG.
 */
package com.dalneno.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.baidu.android.bba.common.util.CommonParam;

import java.io.File;
import java.io.FileOutputStream;

public class CommonUtil {

	/**
	 * Filled by getImsi. Once it is non-null, including the fallback value, it is never looked up
	 * again.
	 */
	public static String imsi;
	/**
	 * Filled by getCuid. An empty value does not count as cached, so the lookup is retried on the
	 * next call.
	 */
	public static String cuid;

	/**
	 * 通过反射将View设置为软件渲染层
	 * @param view
	 */
	public static void setSoftwareLayer(View view) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // API 14 以下直接返回
				return;
			}
			if (view == null) {
				return;
			}
			// The layer type 1 is View.LAYER_TYPE_SOFTWARE and the paint is null. Any reflection
			// failure is printed and ignored.
			view.getClass().getMethod("setLayerType", int.class, Paint.class).invoke(view, 1, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取androidid
	 */
	public static String getAndroidId(Context context) {
		String androidId = "";
		try {
			// The Secure.ANDROID_ID key is read through Settings.System. Any Throwable leaves the
			// initial empty string as the result.
			androidId = Settings.System.getString(context.getContentResolver(), Secure.ANDROID_ID);
		} catch (Throwable th) {
			Log.e("xxxx", "getAndroidId error");
		}
		return androidId;
	}
	
	/**
	 * 获取百度CUID
	 * @param context
	 * @return
	 */
	public static String getCuid(Context context){
		if (!TextUtils.isEmpty(cuid)) {
			return cuid;
		}
		try {
			// If the permission is denied, the empty string is stored, so a later call repeats the
			// check.
			int permission = context.checkPermission("android.permission.READ_PHONE_STATE",Process.myPid(), Process.myUid());
			if (permission == PackageManager.PERMISSION_GRANTED) {
				cuid = CommonParam.getCUID(context);
			}else{
				cuid = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			cuid = "";
		}
		return cuid;
	}

	/**
	 * 得到唯一的设备ID
	 * 
	 * @param context
	 * @return String
	 */
	public static String getDeviceId2(Context context) {
		String deviceid = "";
		try {
			int permission = context.checkPermission("android.permission.READ_PHONE_STATE",Process.myPid(), Process.myUid());
			if (permission == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Reached only when the permission is granted. Otherwise deviceid stays empty and
				// the check below replaces it.
				deviceid = tm.getDeviceId();
			}
		} catch (Throwable th) {
			th.printStackTrace();
			// A failure while reading the telephony ID falls back to the Android ID.
			if (TextUtils.isEmpty(deviceid)) {
				deviceid = getAndroidId(context);
			}
		}

		// Besides the empty case, this one specific ID string is also replaced with the Android
		// ID.
		if (TextUtils.isEmpty(deviceid) || "020000000000".equals(deviceid)) {
			// deviceid 为空或为 020000000000 时，使用 Android_ID 替补
			deviceid = getAndroidId(context);
		}

		return deviceid;
	}
	
	/**
	 * 获取IMSI号
	 * @param context
	 * @return IMSI
	 */
	public static String getImsi(Context context){
		// Only null triggers a lookup, because every path below stores a non-empty value.
		if(imsi != null){
			return imsi;
		}
		try {
			int permission = context.checkPermission("android.permission.READ_PHONE_STATE",Process.myPid(), Process.myUid());
			if (permission == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = tm.getSubscriberId();
			}else{
				// A denied permission, a null or empty subscriber ID, and an exception all end
				// with the same "91" value, which is then cached.
				imsi = "91";
			}
			if(imsi == null || "".equals(imsi)){
				imsi = "91";
			}
		} catch (Exception e) {
			e.printStackTrace();
			imsi = "91";
		}
		return imsi;
	}

	/**
	 * get screen size
	 * 
	 * @param mContext
	 * @return int[0]: width; int[1]: height
	 */
	public static int[] getScreenSize(Context mContext) {
		// These defaults are returned when the context is null or the display lookup throws.
		int[] res = new int[] { 720, 1280 };
		try {
			if (null == mContext) {
				Log.e("ScreenUtil.getScreenWH", "ApplicationContext is null!");
				return res;
			}
			WindowManager mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display disp = mWM.getDefaultDisplay();
			int WIDTH = disp.getWidth();
			int HEIGH = disp.getHeight();
			// res[0] always gets the shorter side. For example, a landscape 1920x1080 display
			// returns {1080, 1920}. Equal sides return that size twice.
			boolean isPortrait = (WIDTH < HEIGH);
			int w = isPortrait ? disp.getWidth() : disp.getHeight();
			int h = isPortrait ? disp.getHeight() : disp.getWidth();
			res[0] = w;
			res[1] = h;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * 获取App版本信息
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			// Any failure, such as the package not being found, leaves versionName as the empty
			// string.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 判断网络是否有效
	 * @param mContext
	 * @return
	 */
	public static boolean isNetworkConnected(Context mContext) {
		if (mContext == null)
			return false;
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean result = false;
			if (cm != null) {

				NetworkInfo info = cm.getActiveNetworkInfo();

				// The network must be both available and connected. A null info result counts as
				// no network.
				if (info != null && info.isAvailable() && info.isConnected()) {
					result = true;
				}

			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 是否使用的是WiFi网络
	 * 
	 * @return boolean
	 */
	public static boolean isWifiAvailable(Context context) {
		if (null == context)
			return false;

		try {
			// This returns true when the active network is Wi-Fi.
			return isWifiConnected(context);
		} catch (Exception e) {
			e.printStackTrace();

			return isWifiEnabled2(context);
		}
	}

	/**
	 * wifi是否处在连接状态
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// Only the type of the active network is compared; its connected state is not checked.
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				// 是WIFI网络
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * wifi是否enable
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isWifiEnabled2(Context context) {
		try {
			
			Object wifiObject = context.getSystemService(Context.WIFI_SERVICE);
			if (null == wifiObject)
				return false;

			return ((WifiManager) wifiObject).isWifiEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * 缩放图片
	 * @param orgBitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap orgBitmap, int width, int height){
		if(orgBitmap == null)
			return null;
		int orgWidth = orgBitmap.getWidth();
		int orgHeight = orgBitmap.getHeight();
		// When the size already matches, the same Bitmap object is returned instead of a copy.
		if(orgWidth == width && orgHeight == height)
			return orgBitmap; 
		// Each axis is scaled on its own, so the aspect ratio can change. For example, 400x300 to
		// 200x200 gives factors of 0.5 and about 0.667.
		float scaleWidth = (float) width / orgWidth;
		float scaleHeight = (float) height / orgHeight;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(orgBitmap, 0, 0, orgWidth, orgHeight, matrix, true);
	}
	
	/**
	 * 保存图片为JPEG
	 * @param path 所保存文件夹
	 * @param fileName 保存文件名携带后缀，若为空，默认名称为currentTimemillions.jpg
	 * @param bitmap 需要保存的图片
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap(String path,String fileName,Bitmap bitmap){
		try {
			// Only width is tested. A 400x100 bitmap becomes 200x200, while a 100x500 one is saved
			// unscaled.
			if(bitmap.getWidth() > 200){
				bitmap = scaleBitmap(bitmap, 200,200);
			}
			File sdcardFile = new File(path);
			if(!sdcardFile.exists()){
				if(!sdcardFile.mkdirs()){
					return false;
				}
			}
			File file = null;
			// A null or blank name becomes the current milliseconds followed by .jpg.
			if(fileName == null || fileName.trim().length() == 0){
				fileName = System.currentTimeMillis() + ".jpg";
			}
			file = new File(path, fileName);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// The image is written as JPEG at quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();

			// Any exception, including a null bitmap or an unwritable file, is printed and false
			// is returned.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
