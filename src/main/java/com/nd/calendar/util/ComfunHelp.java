package com.nd.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.jalveDex.CUIProxy;
import com.ralrazo.CommData.DateInfo;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 通用辅助函数：日期、尺寸换算、包信息、摘要等
 */
public class ComfunHelp {
	private static final String[] FLEXIBLE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMdd" };

	public static Context getAppContext(Context context) {
		if (context == null) {
			return null;
		}
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	// 在日期上加减天数，结果写回 date
	public static void addDays(int days, DateInfo date) {
		addToDate(days, date, Calendar.DATE);
	}

	// 按 Calendar 字段(如 Calendar.MONTH、Calendar.DATE)加减，结果写回 date
	public static void addToDate(int amount, DateInfo date, int field) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(date.year, date.month - 1, date.day);
		c.add(field, amount);
		date.year = c.get(Calendar.YEAR);
		date.month = c.get(Calendar.MONTH) + 1;
		date.day = c.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean isSameDay(DateInfo a, DateInfo b) {
		return a != null && b != null && a.compareByDay(b) == 0;
	}

	public static boolean isToday(String date) {
		Date d = parseFlexibleDate(date);
		return d != null && new DateInfo(d).isToday();
	}

	// 北京时间(GMT+8)与本地时区互转
	public static Date convertGmt8ToDefault(Date date) {
		if (date == null) {
			return null;
		}
		long t = date.getTime();
		return new Date(t - TimeZone.getTimeZone("GMT+8").getOffset(t) + TimeZone.getDefault().getOffset(t));
	}

	public static Date convertDefaultToGmt8(Date date) {
		if (date == null) {
			return null;
		}
		long t = date.getTime();
		return new Date(t - TimeZone.getDefault().getOffset(t) + TimeZone.getTimeZone("GMT+8").getOffset(t));
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static String currentDateString() {
		return formatDate(new Date());
	}

	// 解析失败返回 null
	public static Date parseDate(String date, String format) {
		try {
			return new SimpleDateFormat(format).parse(date);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	public static Date parseDate(String date) {
		return parseDate(date, "yyyy-MM-dd");
	}

	public static Date parseYmd(String date) {
		return parseDate(date, "yyyy-MM-dd");
	}

	public static Date parseDateTime(String date) {
		return parseDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	// 依次尝试常见格式，均失败返回 null
	public static Date parseFlexibleDate(String date) {
		if (date == null) {
			return null;
		}
		for (String format : FLEXIBLE_FORMATS) {
			SimpleDateFormat f = new SimpleDateFormat(format);
			f.setLenient(false);
			try {
				return f.parse(date.trim());
			} catch (ParseException | IllegalArgumentException e) {
				// 试下一个格式
			}
		}
		return null;
	}

	public static int dipToPx(float dip) {
		return dpToPx(CUIProxy.getContext(), dip);
	}

	public static int dip2px(float dip) {
		return dipToPx(dip);
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float pxToSp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static int toInt(String s) {
		return toIntOrDefault(s, 0);
	}

	public static int toIntOrDefault(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isIntentUnresolvable(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	// 应用是否装在外部存储(SD卡)上
	public static boolean isOnExternalStorage(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openAppSettings(Context context, String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 对 uri 中的非 ASCII 等字符编码，保留分隔符
	public static Uri encodeUri(Uri uri) {
		return Uri.parse(Uri.encode(uri.toString(), ":/?&=%#@"));
	}

	public static String md5HexCase(String source, boolean upper) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format(upper ? "%02X" : "%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String md5Hex(String source) {
		return md5HexCase(source, false);
	}

	public static String digest(String source) {
		return md5Hex(source);
	}

	// WGS-84 坐标转火星坐标(GCJ-02)，返回 {纬度, 经度}
	public static double[] offsetLatLng(double lat, double lng) {
		double a = 6378245.0, ee = 0.00669342162296594323;
		double x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}
}
