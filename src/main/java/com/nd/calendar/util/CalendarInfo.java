/*
 * Static helpers wrap lunar, Gregorian, festival, moon, phenology and flying-star routines, mostly
 * passing a DateInfo straight through to them. Festival text and maps only run after isValidDate
 * passes, and walk every processor JieRiManager reports. The instance part, reached through
 * getInstance, holds a year and a month ganzhi pair set by setGanZhi; getSixtyCycleOffset turns
 * that pair into a 1..60 offset through getGanZhiOffsetString, getGanZhiIndex and findGanZhiIndex,
 * so setGanZhi must be called first. The flying-star lookup picks an anchor day from four
 * solar-term dates, each moved to a sixty-day cycle start.
 */
package com.nd.calendar.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.Phenology.Phenology;
import com.ralrazo.CommData.Phenology.PhenologyProcess;
import com.ralrazo.CommData.flystar.FlyingStarsInfoProcess;
import com.ralrazo.CommData.moon.MoonInfo;
import com.ralrazo.CommData.moon.MoonInfoProcess;
import com.ralrazo.festival.GregorianHighFestival;
import com.ralrazo.festival.GregorianNormalFestival;
import com.ralrazo.festival.LunarHighFestival;
import com.ralrazo.festival.LunarNormalFestival;
import com.ralrazo.jieri.JieRiProcessor;
import com.ralrazo.utils.JieRiManager;
import com.jalveDex.CUIProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 日历信息的通用类
 */
public class CalendarInfo {
    /**
     * Compared against the type argument in getStemOrBranchIndex: a type equal to stemMode means a
     * stem lookup, and any other value means a branch lookup.
     */
    public int stemMode = 0;//0:天干  1:地支
    public int branchMode = 1;//0:天干  1:地支

	public static DateInfo getLunarDate(DateInfo greDate) {
		return LunarCalendar.getLunarDate(greDate);
	}
	
	public static MoonInfo getMoonInfo(DateInfo date) {
		// Looks up the moon entry by the lunar day name of the date, not by the Gregorian day.
		return MoonInfoProcess.getMoonInfo(getLunarInfoOf(date).dayname);
	}
	
	public static Phenology getPhenology(DateInfo date) {
		return PhenologyProcess.getPhenologyInfo(date);
	}

	
	public static final String[] shortWeekNames = { "周日", "周一", "周二", "周三",
		"周四", "周五", "周六" };
	public static final String[] longWeekNames = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	public static String getWeekName(Date date) {
		// Date.getDay counts from Sunday as 0, which matches the order of shortWeekNames.
		int index = date.getDay();
		if(index < 0)
			index = 0;
		return shortWeekNames[index];
	}
	
	public static int getLunarIndex(int lunarYear, String lunarName) {
		return LunarCalendar.getLunarIndex(lunarYear, lunarName);
	}

	public static String getShortWeekName(DateInfo date) {
		int index = getWeekIndex(date);
		return shortWeekNames[index];
	}

	public static String getLongWeekName(DateInfo date) {
		int index = getWeekIndex(date);
		return longWeekNames[index];
	}
	
	public static final String[] jianChuNames = { "建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭" };

	public static int getWeekIndex(DateInfo date) {
		// The modulo folds a weekday value of 7 onto index 0, the Sunday entry.
		return WeekUtil.weekdayOfDate(date) % 7;
	}

	//28星宿
	public static final String[] xiuNames = { "心月狐宿星", "尾火虎宿星", "箕水豹宿星",
			"斗木獬宿星", "牛金牛宿星", "女土蝠宿星", "虚日鼠宿星", "危月燕宿星",
			"室火猪宿星", "壁水貐宿星", "奎木狼宿星", "娄金狗宿星", "胃土雉宿星",
			"昴日鸡宿星", "毕月乌宿星", "觜火猴宿星", "参水猿宿星", "井木犴宿星",
			"鬼金羊宿星", "柳土獐宿星", "星日马宿星", "张月鹿宿星", "翼火蛇宿星",
			"轸水蚓宿星", "角木蛟宿星", "亢金龙宿星", "氐土貉宿星", "房日兔宿星" };

	public static String getXiu(DateInfo date) {
		long day = GregorianCalendar.toEpochDay(date);
		// Shifting by 27 aligns the day count with the table: day 1 gives index 0, the first name,
		// and day 0 gives 27, the last. A count below -27 leaves a negative remainder and an index
		// outside the array.
		return xiuNames[(int) ((day + 27) % 28)];
	}

	public static String getLunarDateText(DateInfo date) {
		return LunarUtil.formatSolarTerm(date);
	}
	public static String getJieRiText(DateInfo srcDate) {
		boolean isDayjieri = isValidDate(srcDate);
		if(!isDayjieri) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		JieRiProcessor processor;
		int size = JieRiManager.getProcessorCount();
		for(int i=0; i<size; ++i) {
			processor = JieRiManager.getProcessor(i);
			if(processor!=null) {
				// All processors append into one shared builder, so the result joins every
				// matching festival name in processor order. It is empty when none match, and null
				// only for an invalid date.
				processor.appendFestivalName(srcDate, sb);
			}
		}
		return sb.toString();
	}
	
	public static SparseArray<String> getJieRiMap(DateInfo srcDate) {
		boolean isDayjieri = isValidDate(srcDate);
		if(!isDayjieri) {
			return null;
		}
		SparseArray<String> result = new SparseArray<String>();
		StringBuilder sb = new StringBuilder();
		
		JieRiProcessor processor;
		int size = JieRiManager.getProcessorCount();
		for(int i=0; i<size; ++i) {
			processor = JieRiManager.getProcessor(i);
			if(processor!=null) {
				// Only a processor that reports a match stores its text, keyed by its processor
				// index. A fresh builder follows each stored entry so later values do not carry
				// earlier names.
				if(processor.appendFestivalName(srcDate, sb)) {
					result.put(i, sb.toString());
					sb = new StringBuilder();
				}
			}
		}
		return result;
	}
	
	public static String getJianChu(int baseValue, int date) {
		// Adding 12 keeps the remainder non-negative while date minus baseValue is at least -12:
		// baseValue 3 and date 1 give 10, which is 开.
		int index = (date - baseValue + 12) % 12;
		return jianChuNames[index];
	}
	
	public static DateInfo getDateInfoByIndex(int year, int index) {
		return LunarUtil.getTermDate(year, index);
	}
	
	public static String getLunarDateString(DateInfo lunar) {
		return LunarCalendar.getLunarDateString(lunar);
	}
	
	public static String formatLunar(String text, int day) {
		return LunarCalendar.formatLunar(text, day);
	}
	
	public static String getLunarYearText(DateInfo lunar) {
		return LunarCalendar.getLunarYearText(lunar);
	}
	
	public static LunarInfo getLunarInfo(DateInfo date) {
	    return LunarCalendar.getLunarInfo(toLunarDate(date));
	}
	public static LunarInfo getLunarInfoOf(DateInfo date) {
		return getLunarInfo(date);
	}
	public static LunarInfo getLunarInfoWithoutGanZhi(DateInfo date) {
		LunarInfo info = getLunarInfo(date);
		if(info!=null) {
			// Clones before blanking tiangan, dizhi and shenxiao, so the object returned by
			// getLunarInfo is left unchanged.
			info = info.clone();
			info.tiangan = "";
			info.dizhi = "";
			info.shenxiao = "";
		}
		return info;
	}

	public static int getGregorianIndex(boolean isLeapMonth, DateInfo date) {
		return GregorianCalendar.weekOfMonth(isLeapMonth, date);
	}

	public static DateInfo now() {
		return new DateInfo(new Date(System.currentTimeMillis()));
	}

	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls do not build two.
	 */
	public static synchronized CalendarInfo getInstance() {
		if (instance == null)
			instance = new CalendarInfo();
		return instance;
	}

	public static ArrayList<String> getLunarHolidays(DateInfo date) {
		return LunarCalendar.getLunarHolidays(date);
	}

	public static DateInfo toLunarDate(DateInfo date) {
		return LunarCalendar.toLunarDate(date);
	}

	public static DateInfo getSixtyCycleStart(DateInfo date) {
		int day = LunarCalendar.getSixtyCycleDay(date);
		// A cycle day of 0 returns a copy of the input. Otherwise the date moves forward 60 - day
		// - 1 days, so day 10 gives 49 days later.
		if (day == 0)
			return new DateInfo(date);
		return GregorianCalendar.addDays(date, 60 - day - 1);
	}

	public static CalendarInfo instance = null;

	public static boolean isValidDate(DateInfo dateInfo) {
		if (dateInfo == null) {
			return false;
		}
		// Rejects years before 1900 and a month of zero or less. The exception is only built to be
		// passed to reportError along with the formatted date; it is never thrown.
		if (!(dateInfo.year >= 1900 && dateInfo.month > 0)) {
			RuntimeException e = new RuntimeException("checkDateInfo-failed:"
					+ dateInfo
					.getDateTime("%04d-%02d-%02d %02d:%02d:%02d"));
			CUIProxy.getAppFunc().reportError(
					CUIProxy.getContext(), e);
			return false;
		}
		return true;
	}

	public static String getSolarTermCode(String term) {
		if(TextUtils.isEmpty(term)) {
			return "";
		}
		// Empty or null input gives an empty string, while a term missing from the map gives null.
		return solarTermCodes.get(term);
	}
	/**
	 * Built with an instance initializer and holding 24 fixed term-name to code pairs; it is
	 * public and mutable, so any caller's changes are seen everywhere.
	 */
	public static final HashMap<String, String> solarTermCodes = new HashMap<String, String>() {
		{
			put("立冬", "14");
			put("霜降", "12");
			put("小雪", "15");
			put("大雪", "17");
			put("冬至", "24");
			put("小寒", "25");
			put("大寒", "26");
			put("立春", "27");
			put("雨水", "28");
			put("惊蛰", "29");
			put("春分", "30");
			put("清明", "31");
			put("谷雨", "32");
			put("立夏", "33");
			put("小满", "34");
			put("芒种", "35");
			put("夏至", "36");
			put("小暑", "37");
			put("大暑", "38");
			put("立秋", "39");
			put("处暑", "40");
			put("白露", "41");
			put("秋分", "42");
			put("寒露", "43");
		}
	};
	
	public static DateInfo getFestivalDate(int lunarOrSolarInt, String festivalName, DateInfo date) {
		if(TextUtils.isEmpty(festivalName)) {
			return null;
		}
		DateInfo result = null;
		// 0 searches lunar high then normal festivals, 1 treats the name as a solar term of
		// date.year, and 2 searches Gregorian high then normal festivals. Any other value returns
		// null.
		switch(lunarOrSolarInt) {
			case 0: {
				result = LunarHighFestival.findLunarDateByName(festivalName, date);
				if(result==null) {
					result = LunarNormalFestival.findLunarNormalDateByName(festivalName, date);
				}
				break;
			}
			case 1: {
				int index = LunarJieQi.getJieQiIndex(festivalName);
				// A negative index means the name is not a known solar term, so the result stays
				// null.
				if(index >= 0) {
					result = LunarUtil.getTermDate(date.year, index);
				}
				break;
			}
			case 2: {
				result = GregorianHighFestival.findDateByName(festivalName, date);
				if(result==null) {
					result = GregorianNormalFestival.findNormalDateByName(festivalName, date);
				}
				break;
			}
		}
		return result;
	}
	
	public static FlyingStarsInfoProcess.FlyStarInfo getFlyStarInfo(DateInfo date) {
		FlyingStarsInfoProcess.FlyStarInfo result = null;
		try {
			// Builds four anchors, term 11 and term 23 of the previous and current year, each
			// moved to its sixty-day cycle start.
			DateInfo winterDate = getSixtyCycleStart(getDateInfoByIndex(date.year-1, 11));
			DateInfo lastSpringDate = getSixtyCycleStart(getDateInfoByIndex(date.year-1, 23));
			DateInfo newWinterDate = getSixtyCycleStart(getDateInfoByIndex(date.year, 11));
			DateInfo newSpringDate = getSixtyCycleStart(getDateInfoByIndex(date.year, 23));
			
			boolean isForward = true;
			// Before lastSpringDate the previous year's winterDate is used going forward. Up to
			// newWinterDate, lastSpringDate is used backward; up to newSpringDate, newWinterDate
			// is used forward; after that, newSpringDate is used backward.
			if(date.compareByDay(lastSpringDate)>=0) {
				if(date.compareByDay(newWinterDate) < 0) {
					winterDate = lastSpringDate;
					isForward = false;
				}
				else {
					if(date.compareByDay(newSpringDate) < 0) {
						winterDate = newWinterDate;
					}
					else {
						winterDate = newSpringDate;
						isForward = false;
					}
				}
			}
			result = FlyingStarsInfoProcess.getFlyStarInfo(winterDate, date, isForward);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return result;
	}
	public final int getGanZhiIndex(String ganZhi) {
		// Expects a stem character followed by the branch; a null or empty string throws here.
		String sky = ganZhi.substring(0, 1);
		String earth = ganZhi.substring(1);
		int index = getStemOrBranchIndex(sky, stemMode);
		index = findGanZhiIndex(index, earth);
		return index;
	}

	public final int getStemOrBranchIndex(String name, int type) {
		int index;
		if(type==stemMode) {
			index = LunarCalendar.getStemIndex(name);
		}
		else {
			index = LunarCalendar.getBranchIndex(name);
		}
		// An unknown name falls back to index 0 instead of returning a negative value.
		if(index<0)
			index = 0;
		return index;
	}
	
	/**
	 * Returns the 0-based position in the sixty cycle whose stem index is skyIndex and whose
	 * branch is earth. Each backward step of 2 branches adds 10 positions: skyIndex 0 with the
	 * branch at index 10 takes one step and gives 10. The branch index must have the same parity
	 * as skyIndex, or the loop never stops.
	 */
	public final int findGanZhiIndex(int skyIndex, String earth) {
		if(LunarCalendar.branches[skyIndex].equals(earth)) {
			return skyIndex;
		}
		int count = 0;
		int newIndex = skyIndex;
		while(true) {
			newIndex -= 2;
			if(newIndex < 0) {
				newIndex += 12;
			}
			if(LunarCalendar.branches[newIndex].equals(earth)) {
				++count;
				break;
			}
			++count;
		}
		return skyIndex+count*10;
	}
	
	public String yearGanZhi = null;
	public String monthGanZhi = null;
	
	public void setGanZhi(String yearGanZhi, String monthGanZhi) {
		this.yearGanZhi = yearGanZhi;
		this.monthGanZhi = monthGanZhi;
	}
	public String getGanZhiOffsetString() {
		if(monthGanZhi != null) {
			String sky = monthGanZhi.substring(0, 1);
			String earth = monthGanZhi.substring(1);
			int skyIndex = getStemOrBranchIndex(sky, stemMode);
			int earthIndex = getStemOrBranchIndex(earth, branchMode);
			// Moves the stem 4 ahead mod 10 and the branch 6 ahead mod 12: stem 2 and branch 8
			// become 6 and 2. Both shifts are even, so the pair keeps the matching parity that
			// findGanZhiIndex needs.
			skyIndex += 4;
			earthIndex += 6;
			if(skyIndex >= 10) {
				skyIndex -= 10;
			}
			if(earthIndex >= 12) {
				earthIndex -= 12;
			}
			return LunarCalendar.stems[skyIndex] + LunarCalendar.branches[earthIndex];
		}
		// With no month ganzhi set, the result is null, and getSixtyCycleOffset then fails on it.
		return null;
	}
	/**
	 * Both ganzhi strings must be set first, or getGanZhiIndex throws. The result is in 1..60:
	 * yearIndex 5 and offsetIndex 10 give -5 + 60 + 1 = 56.
	 */
	public int getSixtyCycleOffset() {
		int yearIndex = getGanZhiIndex(yearGanZhi);
		int offsetIndex = getGanZhiIndex(getGanZhiOffsetString());
		int offset = yearIndex - offsetIndex;
		if(offset < 0) {
			offset += 60;
		}
		offset += 1;
		return offset;
	}
}
