/*
 * Holds device, network and app identity values as mutable statics shared across the app. It also
 * provides helpers that derive network type codes and hash indexes from the device identity.
 * init(Context) fills most fields in one pass from TelephoneUtil, resources, Build and
 * preferences; the three-argument init first overrides city code and client id when they are
 * non-empty. The update methods refresh single fields afterwards.
 */
package com.nd.calendar.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.calendar.util.CharUtil;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.StringHelp;
import com.nd.calendar.util.SysHelpFun;

import java.lang.reflect.Method;
import java.util.UUID;

public class SystemVal {
	public SystemVal() {
	}
	
	public static String userKey = "";

	public static void setUserKey(String userKey) {
		SystemVal.userKey = userKey;
	}

	public static String deviceName = "";//获取设备号码
	public static String imei = "";//获取手机imei
	public static String imsi = "";
	public static String identityCode = "";
	public static String networkKey = "";//客户端版本号
	public static String osVersion = "";//系统版本号
	public static String systemInfo = "";//系统版本名
	public static String serialNumber;//获取手机序列号
	
	/**
	 * Reads ro.serialno by reflection on the SystemProperties class. Any failure gives an empty
	 * string.
	 */
	public static String getSerialNumber() {
		String serail = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serail = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
		}
		return serail;
	}
	
	public static void init(Context context) {
		SystemVal.imsi = TelephoneUtil.getOsVersion();
		SystemVal.channelType = TelephoneUtil.getVersionCode(context);
		SystemVal.networkKey = TelephoneUtil.getVersionName(context);
		SystemVal.resolution = TelephoneUtil.getScreenSizeArray(context);
		SystemVal.macAddress = TelephoneUtil.getPackageName(context);
		SystemVal.deviceName = TelephoneUtil.getCachedImei(context);
		SystemVal.ssid = TelephoneUtil.getCachedUserId(context);
		SystemVal.deviceSignature = TelephoneUtil.getModel();
		// Chinese runs are replaced through the Base64Filter, and then newlines are stripped, so
		// the stored model string has no line breaks.
		SystemVal.deviceSignature = CharUtil.replaceChineseRuns(SystemVal.deviceSignature, new CharUtil.Base64Filter());
        SystemVal.deviceSignature = SystemVal.deviceSignature.replaceAll("\\n", "");
		SystemVal.protocolVersion = TelephoneUtil.getSdkInt();
		SystemVal.imei = TelephoneUtil.getImei(context);
		SystemVal.osVersion = TelephoneUtil.getSupportedAbis();
		SystemVal.screenSize = TelephoneUtil.getScreenSize(context);
		SystemVal.systemInfo = SysHelpFun.getVersionName(context);
		SystemVal.uaString = TelephoneUtil.getAndroidId(context);
		// uaString keeps only the SHA-1 hex of the Android ID, while rawDeviceInfo below keeps the
		// raw value.
		SystemVal.uaString = StringHelp.sha1Hex(SystemVal.uaString);
		SystemVal.rawDeviceInfo = TelephoneUtil.getAndroidId(context);

		// Looks up the platform's own status_bar_height dimension by name; getIdentifier returns 0
		// if that name is absent.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen","android");
		SystemVal.statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		
		// tabHeight takes the pixel value that ComfunHelp.dpToPx gives for 55.
		int h = ComfunHelp.dpToPx(context, 55f);
		h = ComfunHelp.dpToPx(context, 55f);
		SystemVal.tabHeight = h; 
		SystemVal.manufacturer = Build.MANUFACTURER;
		SystemVal.manufacturer = UrlCoder.encode(SystemVal.manufacturer);
		SystemVal.subscriberId = TelephoneUtil.getCachedMacAddress(context);
		// init never sets identityCode itself, so a prefix appears here only if updateIdentityCode
		// ran earlier. The code must be longer than five characters; a 15-character code, for
		// example, gives its first 5.
		if (!TextUtils.isEmpty(SystemVal.identityCode) && SystemVal.identityCode.length() > 5) {
			SystemVal.imeiPrefix = SystemVal.identityCode.substring(0, 5);
		}
		
		SystemVal.density = TelephoneUtil.getScreenDensity(context);
		SystemVal.densityText = "" + SystemVal.density;
		
		SystemVal.serialNumber = SystemVal.getSerialNumber();
		// Comes from the ConfigHelper preferences and is empty when nothing was stored.
		SystemVal.installDate = ConfigHelper.getInstance(context).getString("install_date", "");
		
	}
	
	/**
	 * An empty or null city code or client id keeps the current value. The full init runs either
	 * way.
	 */
	public static void init(Context appContext, String cityCode, String clientId) {
		if(!TextUtils.isEmpty(cityCode))
			SystemVal.cityCode = cityCode;
		if(!TextUtils.isEmpty(clientId)) {
			SystemVal.clientId = clientId;
		}
		SystemVal.init(appContext);
	}
	
	/**
	 * init replaces this default with TelephoneUtil's version code, and replaces protocolVersion
	 * with its SDK value.
	 */
	public static int channelType = 0x00000001;//渠道号
	public static int protocolVersion = 14;//SDK版本 
	public static String networkType = "0";//网络类型
	public static String clientId = "8900";
	/**
	 * WeatherLibrary.Builder.apply and the three-argument init can both overwrite this default.
	 */
	public static String cityCode = "115";
	public static String macAddress = "";
	public static String deviceSalt = ""; // 与 deviceName 拼接后用于计算哈希索引
	public static String ssid = "";//wifi热点mac
	public static String deviceSignature = "";//客户端型号
	public static String screenSize = "";
	public static int[] resolution = new int[2];//屏幕分辨率
	public static double longitude = 0;//手机上次位置信息记录经度
	public static double latitude = 0;//手机上次位置信息记录纬度
	public static float density;//屏幕密度
	public static String densityText;
	public static String appName;
	public static int statusBarHeight = 0;
	public static int tabHeight = 0;
	public static String subscriberId;
	public static String imeiPrefix;
	public static String uaString = "";
	public static String rawDeviceInfo = "";
	public static String manufacturer;
	public static String installDate = "";//安装日期
	public static String sohuApiId = "";//搜狐资讯接口 apiId，未设置时用 clientId
	public static String crashReportUrl = "https://weatherapi.example/api/?act=crashReport";//崩溃日志上报地址

	// 按设备标识(deviceName+deviceSalt)的哈希取 0..max-1，同一设备结果固定，用于错开各设备的请求时间
	public static int getRandom(int max) {
		// Masking with 0x7fffffff clears the sign bit before the remainder. A hash of -5 becomes
		// 2147483643, and with max 10 that gives 3. max must be positive, because 0 throws
		// ArithmeticException. A null deviceName contributes the text "null".
		return ((String.valueOf(deviceName) + deviceSalt).hashCode() & 0x7fffffff) % max;
	}
	/**
	 * 判断当前网络类型
	 *
	 * @param context
	 * @return "0" 无网络, "10" wifi, "20"~"60" 移动网络
	 */
	public static String getNetworkTypeCode(Context context) {
        // Without a context there is no network to report, so the result is "0".
        if (context == null) {
		    return "0";
        }

        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();

            if (info == null) {
                return "0";
            } else if (!info.isConnected()) {
                return "0";
            } else {
                // Types other than wifi and mobile, such as ethernet, fall through to the final
                // "0".
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return "10";
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    // Known generations map to "30" through "60". An unknown group falls back to
                    // "30" on a wap access point and "20" otherwise, so 2G and wap share "30".
                    int mobileCode = getMobileNetworkGroup(context);
                    if (mobileCode == 2) //2g
                        return "30";
                    else if (mobileCode == 3) //3g
                        return "40";
                    else if (mobileCode == 4) //4g
                        return "50";
                    else if (mobileCode == 5) //5g
                        return "60";
                    else if(isWapNetwork(context))
                        return "30";
                    else
                        return "20";
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing connectivity service, is printed and reported as
            // "0".
            e.printStackTrace();
        }
        return "0";
	}

    /**
	 * 判断wap接入
     * 返回true：wap , false: 其他类型
     * @param context
     * @return
     */
    public static boolean isWapNetwork(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }

            // getExtraInfo may return null; the resulting exception is caught below and reported
            // as false.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
				// 不是wifi 并且 cuurentnetwork含有wap就认为是wap接入
                if (!"wifi".equals(info.getTypeName().toLowerCase())
                        && info.getExtraInfo().contains("wap")) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

	public static void updateDeviceName(Context context) {
		SystemVal.deviceName = TelephoneUtil.getImeiOrFallback(context);
	}

	/**
	 * Also refreshes imeiPrefix, but keeps the old prefix when the new code is empty or five
	 * characters or fewer.
	 */
	public static void updateIdentityCode(Context context) {
		SystemVal.identityCode = TelephoneUtil.getImsi(context);
		if (!TextUtils.isEmpty(SystemVal.identityCode) && SystemVal.identityCode.length() > 5) {
			SystemVal.imeiPrefix = SystemVal.identityCode.substring(0, 5);
		}
	}

	public static void updateSubscriberId(Context context) {
		SystemVal.subscriberId = TelephoneUtil.getMacAddress2(context);
	}

	public static void updateNetworkType(Context context) {
		SystemVal.networkType = getNetworkTypeCode(context);
	}

	public static void updateSsid(Context context) {
		SystemVal.ssid = TelephoneUtil.getUserId(context);
	}

	/**
	 * 移动网络分组: 1 未知, 2 2G, 3 3G, 4 4G, 5 5G
	 */
	@SuppressLint("MissingPermission")
	public static int getMobileNetworkGroup(Context context) {
		// A missing telephony service returns 1, the same group as an unknown network type.
		TelephonyManager telephony = (TelephonyManager)	context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony == null) {
			return 1;
		}
		switch (telephony.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_GSM:
                case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return 2;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return 3;
			case TelephonyManager.NETWORK_TYPE_LTE:
			// IWLAN is counted with LTE as group 4.
			case TelephonyManager.NETWORK_TYPE_IWLAN: //wifi
				return 4;
			case TelephonyManager.NETWORK_TYPE_NR:
				return 5;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				return 1;
		}
	}
	
	/**
	 * Unlike getRandom, this takes the remainder first and then the absolute value: a hash of -17
	 * with dic 10 gives -7, then 7. dic must be nonzero.
	 */
	public static int getDeviceHashIndex(int dic) {
		String key = deviceName + deviceSalt;
		if (TextUtils.isEmpty(key)) {
			// When both parts are empty, a random UUID is used, so the result differs between
			// calls instead of staying fixed for the device. A null deviceName concatenates as
			// "null" and does not reach this branch.
			key = UUID.randomUUID().toString().replaceAll("-", "");
		}
		
		return Math.abs(key.hashCode() % dic);
	}


}
