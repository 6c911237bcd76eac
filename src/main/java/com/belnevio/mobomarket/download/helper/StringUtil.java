/*
 * String helpers: formatting in a fixed locale, abbreviated counts with 万 and 亿 suffixes, and a
 * blank check.
 */
package com.belnevio.mobomarket.download.helper;

import java.util.Locale;

public class StringUtil {
	/**
	 * 使用英文区域格式化字符串
	 * 
	 * @param format
	 *            格式
	 * @param args
	 *            参数
	 */
	public static String format(String format, Object... args) {
		return String.format(Locale.ENGLISH, format, args);
	}

	/**
	 * 超过10000，显示为‘万’ 超过100000000，显示为'亿'
	 */
	public static String formatNumber(long num) {
		String ans = null;
		// 9999 stays "9999", 12345 becomes "1.2万" and 150000000 becomes "1.5亿", with one decimal
		// place and the default locale's decimal separator.
		if (num < 10000)
			ans = num + "";
		else if (num < 100000000)
			ans = String.format(Locale.getDefault(), "%.1f万", 1.0 * num / 10000);
		else
			ans = String.format(Locale.getDefault(), "%.1f亿", 1.0 * num / 100000000);
		return ans;
	}

	public static boolean isBlank(String str) {
		// Null, empty and whitespace-only strings all count as blank.
		return str == null || "".equals(str.trim());
	}
}
