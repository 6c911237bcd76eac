package com.nd.calendar.util;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 农历计算：公历农历互转(ChineseCalendar 按天文算法)、干支、节气时刻
 */
public class LunarCalendar {
	public static final String[] stems = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	public static final String[] branches = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	public static final String[] zodiacs = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	public static final String[] monthNames = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	public static final String[] dayNames = { "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
			"廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };
	// 时辰值神，从青龙起依次排列；前两字为神名，第四字为吉凶(时辰吉凶卡取 substring(3, 4))
	public static final String[] hourGods = { "青龙(吉)", "明堂(吉)", "天刑(凶)", "朱雀(凶)", "金匮(吉)", "天德(吉)",
			"白虎(凶)", "玉堂(吉)", "天牢(凶)", "玄武(凶)", "司命(吉)", "勾陈(凶)" };

	// ChineseCalendar 的纪年(EXTENDED_YEAR)与公历年之差
	private static final int EPOCH_OFFSET = 2637;
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private static ChineseCalendar chineseOf(DateInfo date) {
		Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		c.clear();
		c.set(date.year, date.month - 1, date.day, 12, 0, 0);
		ChineseCalendar cc = new ChineseCalendar(GMT);
		cc.setTimeInMillis(c.getTimeInMillis());
		return cc;
	}

	// 公历转农历，isRunYue 表示闰月
	public static DateInfo toLunarDate(DateInfo date) {
		ChineseCalendar cc = chineseOf(date);
		DateInfo lunar = new DateInfo(cc.get(ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET,
				cc.get(ChineseCalendar.MONTH) + 1, cc.get(ChineseCalendar.DAY_OF_MONTH));
		lunar.isRunYue = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		lunar.hour = date.hour;
		lunar.minute = date.minute;
		lunar.second = date.second;
		return lunar;
	}

	// 农历转公历
	public static DateInfo getLunarDate(DateInfo lunar) {
		ChineseCalendar cc = new ChineseCalendar(GMT);
		cc.clear();
		cc.set(ChineseCalendar.EXTENDED_YEAR, lunar.year + EPOCH_OFFSET);
		cc.set(ChineseCalendar.MONTH, lunar.month - 1);
		cc.set(ChineseCalendar.IS_LEAP_MONTH, lunar.isRunYue ? 1 : 0);
		cc.set(ChineseCalendar.DAY_OF_MONTH, lunar.day);
		cc.set(ChineseCalendar.HOUR_OF_DAY, 12);
		Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(cc.getTimeInMillis());
		DateInfo solar = new DateInfo(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		solar.hour = lunar.hour;
		solar.minute = lunar.minute;
		solar.second = lunar.second;
		return solar;
	}

	// 农历某月(非闰月)的天数
	public static int getLunarMonthDays(int year, int month) {
		ChineseCalendar cc = chineseOf(getLunarDate(new DateInfo(year, month, 1)));
		return cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
	}

	// 农历某年的闰月(1-12)，无闰月为0
	public static int getLeapMonth(int year) {
		ChineseCalendar cc = chineseOf(getLunarDate(new DateInfo(year, 1, 1)));
		for (int i = 0; i < 13; i++) {
			if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
				return cc.get(ChineseCalendar.MONTH) + 1;
			}
			cc.add(ChineseCalendar.MONTH, 1);
		}
		return 0;
	}

	// 农历某年闰月的天数
	public static int getLeapMonthDays(int year) {
		DateInfo leap = new DateInfo(year, getLeapMonth(year), 1);
		leap.isRunYue = true;
		ChineseCalendar cc = chineseOf(getLunarDate(leap));
		long start = cc.getTimeInMillis();
		cc.add(ChineseCalendar.MONTH, 1);
		return (int) Math.round((cc.getTimeInMillis() - start) / 86400000.0);
	}

	public static LunarInfo getLunarInfo(DateInfo lunar) {
		LunarInfo info = new LunarInfo();
		int cycle = ((lunar.year - 4) % 60 + 60) % 60;
		info.tiangan = stems[cycle % 10];
		info.dizhi = branches[cycle % 12];
		info.shenxiao = zodiacs[cycle % 12];
		info.monthname = monthNames[(lunar.month - 1) % 12];
		info.dayname = dayNames[(lunar.day - 1) % 30];
		info.isLeepMonth = lunar.isRunYue;
		return info;
	}

	// 日干支序号，甲子日为0(1949-10-01为甲子日)
	public static int getDayIndex(DateInfo date) {
		long jdn = (long) Math.floor(GregorianCalendar.toJulianDate(date.year, date.month, date.day, 12, 0, 0));
		return (int) ((jdn + 49) % 60);
	}

	// 距六十甲子起点的天数，配合 CalendarInfo.getSixtyCycleStart 取下一个甲子日
	public static int getSixtyCycleDay(DateInfo date) {
		return (getDayIndex(date) + 59) % 60;
	}

	public static String getGanZhi(int index) {
		return stems[index % 10] + branches[index % 12];
	}

	// 日干支
	public static String getLunarDateString(DateInfo date) {
		return getGanZhi(getDayIndex(date));
	}

	// 时辰干支：由日干和小时推出
	public static String formatLunar(String dayStem, int hour) {
		int branch = (hour + 1) / 2 % 12;
		int stem = (getStemIndex(dayStem) % 5 * 2 + branch) % 10;
		return stems[stem] + branches[branch];
	}

	// 以立春为界的年份
	private static int getSolarYear(DateInfo date) {
		return date.compareByDay(calcTermDate(date.year, 2)) < 0 ? date.year - 1 : date.year;
	}

	// 年干支(以立春为界)
	public static String getEraYearText(DateInfo date) {
		return getGanZhi(((getSolarYear(date) - 4) % 60 + 60) % 60);
	}

	// 月干支(以节为界，寅月始于立春)
	public static String getLunarYearText(DateInfo date) {
		int month = date.month;
		int year = date.year;
		// 每月的节：1月小寒(0)、2月立春(2)……
		if (date.compareByDay(calcTermDate(year, (month - 1) * 2)) < 0) {
			month--;
		}
		// 寅月序号0，丑月(小寒后)为11
		int m = (month - 2 + 12) % 12;
		int yearStem = ((getSolarYear(date) - 4) % 10 + 10) % 10;
		int stem = (yearStem % 5 * 2 + 2 + m) % 10;
		return stems[stem] + branches[(m + 2) % 12];
	}

	// 按干支年名找与 year 最近的公历年，名称不合法返回-1
	public static int getLunarIndex(int year, String name) {
		int stem = name.length() == 2 ? getStemIndex(name.substring(0, 1)) : -1;
		int branch = name.length() == 2 ? getBranchIndex(name.substring(1)) : -1;
		if (stem < 0 || branch < 0) {
			return -1;
		}
		for (int y = year - 30; y < year + 30; y++) {
			int cycle = ((y - 4) % 60 + 60) % 60;
			if (cycle % 10 == stem && cycle % 12 == branch) {
				return y;
			}
		}
		return -1;
	}

	// 十二时辰值神吉凶(子时起)
	public static ArrayList<String> getLunarHolidays(DateInfo date) {
		int dayBranch = getDayIndex(date) % 12;
		int start = (8 + dayBranch % 6 * 2) % 12;
		ArrayList<String> list = new ArrayList<String>();
		for (int h = 0; h < 12; h++) {
			list.add(hourGods[(h - start + 12) % 12]);
		}
		return list;
	}

	public static int getStemIndex(String s) {
		for (int i = 0; i < stems.length; i++) {
			if (stems[i].equals(s)) {
				return i;
			}
		}
		return -1;
	}

	public static int getBranchIndex(String s) {
		for (int i = 0; i < branches.length; i++) {
			if (branches[i].equals(s)) {
				return i;
			}
		}
		return -1;
	}

	// 节气时刻(北京时间)，index 0为小寒……23为冬至；按太阳视黄经计算
	public static DateInfo calcTermDate(int year, int index) {
		double target = (285 + 15 * index) % 360;
		double jd = GregorianCalendar.toJulianDate(year, 1, 1, 0, 0, 0) + 5 + 15.2184 * index;
		for (int i = 0; i < 20; i++) {
			double diff = target - sunLongitude(jd);
			diff -= 360 * Math.floor((diff + 180) / 360);
			jd += diff * 365.2422 / 360;
			if (Math.abs(diff) < 1e-7) {
				break;
			}
		}
		// 力学时转世界时(约69秒)，再加8小时
		return GregorianCalendar.fromJulianDate(jd - 69.0 / 86400, 8 / 24.0);
	}

	private static double sunLongitude(double jd) {
		double t = (jd - 2451545.0) / 36525;
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double lon = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
		return lon - 360 * Math.floor(lon / 360);
	}
}
