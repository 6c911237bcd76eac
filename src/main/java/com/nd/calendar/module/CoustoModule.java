/*
 * Builds per-day almanac records (YjcInfo) for Gregorian dates and searches dates by keyword,
 * delegating stored lookups to a DbCoustomReslt and city data to an IWeatherReslt. Each builder
 * takes the day's stem-branch text from CalendarInfo: its first character gives a stem index (0-9)
 * and the rest a branch index (0-11). These indexes select entries from the static name tables,
 * the clash text and the direction codes, and the database then adds the yi/ji data. The search
 * methods walk day by day with GregorianCalendar.nextDay and append matches plus plain
 * year/month/day copies to caller-supplied vectors. setDatabaseRef must run first, since both
 * collaborator fields start out null and every lookup dereferences them.
 */
package com.nd.calendar.module;

import android.content.Context;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.nd.calendar.common.ComDataDef;
import com.nd.calendar.dbrepoist.DbCoustomReslt;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.IWeatherReslt;
import com.nd.calendar.dbrepoist.WeatherReslt;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.LunarUtil;
import com.nd.calendar.util.StringHelp;

import java.util.ArrayList;
import java.util.Vector;

public class CoustoModule implements ICoustoModule {
	// 10 stem entries followed by 12 branch entries
	public static final String[] penZuTaboos = { "",
		"", "", "", "",
                "", "", "", "",
                "", "", "", "",
                "", "", "", "",
                "", "", "", "",
		"", };
	
	/**
	 * Each of the five deity tables below has ten entries and is indexed directly by the day's
	 * stem index (0-9).
	 */
	public static final String[] xiShenNames = {
		"", "", "", "", "",
		"", "", "", "",
		"" };
	
	public static final String[] fuShenNames = {
		"", "", "", "", "",
		"", "", "", "",
		"" };
	
	public static final String[] caiShenNames = { "", "",
                "", "", "", "", "",
                "", "", "" };
	
	public static final String[] menShenNames = {
		"", "", "", "", "",
		"", "", "", "",
		"" };
	
	public static final String[] womenShenNames = {
		"", "", "", "", "",
		"", "", "", "",
		"" };
	public static final String[] defaultTags = { "", "",
		"", "", };

	/**
	 * Both collaborators are public and stay null until setDatabaseRef creates them.
	 */
	public DbCoustomReslt customDb = null;
	public IWeatherReslt weatherReslt = null;

	/**
	 * Hands the name and list straight to the weather result object, so it throws if
	 * setDatabaseRef has not been called yet.
	 */
	@Override
	public boolean loadCityList(String fname, ArrayList<CityStruct> list) {		
		return weatherReslt.saveWeatherResult(fname, list);
	}

	/**
	 * Creates each collaborator only on the first call, but rebinds both to the given reference on
	 * every call, so calling it again switches databases without replacing the objects.
	 */
	@Override
	public void setDatabaseRef(IDatabaseRef dbref) {
		if (customDb == null) {
			customDb = new DbCoustomReslt();
		}

		if (weatherReslt == null) {
			weatherReslt = WeatherReslt.getInstance(dbref);
		}

		customDb.setDatabaseRef(dbref);
		weatherReslt.setDatabaseRef(dbref);
	}

	/**
	 * Passes the Gregorian index and the long week name into the format pattern; the context
	 * argument is not read.
	 */
	public static String formatDateLabel(boolean isGregorian, DateInfo dateInf, Context ctx) {
		return String.format("", CalendarInfo.getGregorianIndex(isGregorian, dateInf),                    
                    CalendarInfo.getLongWeekName(dateInf));
	}
	
	
	public ArrayList<String> getJiXiong(DateInfo dt) {
		return CalendarInfo.getLunarHolidays(dt);
	}	
	
	/**
	 * Fills info with the full almanac for one day, then returns whatever customDb.loadYiJiDetail
	 * reports. It returns false early, with only part of info set, when the day's branch cannot be
	 * resolved.
	 */
	public boolean isYiJiMatch(DateInfo day, YjcInfo info) {
		String dayStemName;
		int direction = 0;
		DateInfo dt = CalendarInfo.now();
		boolean isToday = false;
		
		// Any day other than today is evaluated at 22:59. The same stem-branch day therefore
		// applies throughout, while the 23:00 rollover stays out of reach.
		if (day.getYear() != dt.getYear() || day.getMonth() != dt.getMonth()
				|| day.getDay() != dt.getDay()) {
			dt.setYear(day.getYear());
			dt.setMonth(day.getMonth());
			dt.setDay(day.getDay());
			dt.setHour(22);
			dt.setMinute(59);
		} else {
			isToday = true;
			
			// From 23:00 the stem-branch day already counts as the next one, so today's date is
			// moved forward and the hour reset to 0.
			if(dt.getHour() >= 23) {
				// 超过23点之后
				ComfunHelp.addDays(1, dt);
				dt.setHour(0);
			}			
		}
		
		String tiangan = CalendarInfo.getLunarDateString(dt);
		// The stem-branch text is one stem character followed by the branch, so substring(1)
		// isolates the branch.
		int branchIndex = LunarCalendar.getBranchIndex(tiangan.substring(1));
		if (branchIndex != -1) {
			// (branchIndex + 18) % 12 equals (branchIndex + 6) % 12, the opposite branch. For
			// example, branch 2 gives 20 % 12 = 8.
			info.setStrChong(ComDataDef.CoustomData.clashDescriptions[(branchIndex + 18) % 12]);
		} else {
			return false;
		}

                String dayGanZi = tiangan.substring(0, 1);
                int stemIndex = LunarCalendar.getStemIndex(dayGanZi);
		// (stemIndex + 22) % 22 is just stemIndex, and (branchIndex + 32) % 22 maps branches 0-11
		// to slots 10-21. For example, branch 3 gives 35 % 22 = 13.
		info.setStrPenZu(penZuTaboos[(stemIndex + 22) % 22] + " "
				+ penZuTaboos[(branchIndex + 32) % 22]);

		info.setStrJieQi(StringHelp.formatRelativeDate(CalendarInfo.getLunarDateText(day), day, true));
		info.setStrCaiShen(caiShenNames[stemIndex]);
		
		int caiShenDirection =  0;
		// Stems are grouped in consecutive pairs that share one direction code. Stems with no case
		// keep the default 0, as do stems 4 and 5 explicitly.
		switch(stemIndex) {
		case  0:
                case  1:
               
			caiShenDirection = 1;
			break;
		case  2:
                case  3:	
			caiShenDirection = 5;
			break;
		case  4:
                case  5:       
			caiShenDirection = 0;
			break;
		case  6:
                case  7:	
			caiShenDirection = 2;
			break;
		case  8:
                case  9:
	
			caiShenDirection = 4;
			break;

		}
		info.SetCaiShenDirection(caiShenDirection);
		info.setStrXiShen(xiShenNames[stemIndex]);
		direction = 0;
		// Here stems five apart share a code: 0 with 5, 1 with 6, and so on through 4 with 9.
		switch(stemIndex) {
		case  0:
                case  5: 
			direction = 1;
			break;
		case  1:
                case  6: 
			direction = 7;
			break;
		case  2:
                case  7: 
			direction = 5;
			break;
		case  3:
                case  8:	
			direction = 4;
			break;		
		case  4:
                case  9: 
			direction = 3;
			break;
		}
		info.SetXiShenDirection(direction);
		info.setStrFuShen(fuShenNames[stemIndex]);
		direction = 0;
		
		// Only stems 0-3 and 6-7 are paired; stems 4, 5, 8 and 9 each get their own code.
		switch(stemIndex) {
		case  0:
                case  1: 
			direction = 3; 
			break;
		case  2:
                case  3:
			direction = 2;
			break ;
		case  4:
			direction = 0;
			break;
		case  5:
			direction = 4;
			break;
		case  6:
                case  7: 
			direction = 5;
			break;
		case  8:
			direction = 7;
                        break;
		case  9:
			
			direction = 6;
			break;
		}
		
		info.SetFuShenDirection(direction);				
		
		info.setStrMenVIP(menShenNames[stemIndex]);
		direction = 0;
		// Stems 4, 6 and 7 all map to code 1, and stems 0 and 1 share code 5.
		switch(stemIndex) {
		case  0:
                case  1: 
			direction = 5;
			break;
		case  2:
			direction = 6;
			break;
		case  3:
			direction = 7;
			break;
		case  4:
			direction = 1;
			break;
		case  5:
			direction = 0;
			break;
                case  6: 
		case  7:
			direction = 1;
			break;
		case  8:
			direction = 2;
			break;
		case  9:
			direction = 3;
			break;
		}
		info.SetMenShenDirection(direction);
		
		info.setStrWomenVIP(womenShenNames[stemIndex]);
		direction = 0;
		// Stems 4 to 6 share code 5; every other stem has its own code.
		switch(stemIndex) {
		case  0: 
			direction = 1;
			break;
                case  1:
			direction = 0;
			break;
		case  2:
			direction = 7;
			break;
		case  3:
			direction = 6;
			break;
		case  4:
		case  5:
		case  6:
			direction = 5;
			break;
		case  7: 
			direction = 4;
			break;
		case  8:
			direction = 3;
			break;
		case  9:
			direction = 2;
			break;	
		}
		info.SetWomenShenDirection(direction);
		info.setStrDateXin(Integer.toString(day.getYear()) +""
				+ Integer.toString(day.getMonth()) + "" + Integer.toString(day.getDay()) + ""
				+ CalendarInfo.getShortWeekName(day));
		info.setStrWeekDay(CalendarInfo.getLongWeekName(day));
		// These lunar values come from the adjusted dt, so after 23:00 today they already belong
		// to the next day, while the Gregorian fields above still use day.
		LunarInfo thisLunar = CalendarInfo.getLunarInfoOf(dt);
                String yearLunarString = CalendarInfo.getLunarYearText(dt);
                String timeLunarString = CalendarInfo.formatLunar(dayGanZi, (dt).getHour());
		
		StringBuilder eraText = new StringBuilder();
		eraText.append(LunarCalendar.getEraYearText(dt));
		eraText.append(""				
				);
		eraText.append(yearLunarString);
		eraText.append("");
		eraText.append(tiangan).append("");
		
         	// The hour pillar is added only for today, because other days are evaluated at a fixed
         	// 22:59.
         	if (isToday) {
         		eraText.append("  ").append(timeLunarString).append("");
         	}
         	info.setStrChineseEra(eraText.toString());
         	
         	info.setStrTianGanYear(thisLunar.getTiangan() + thisLunar.getDizhi() + "");
		info.setStrTianGanMonth(yearLunarString + "");
		info.setStrTianGanDay(tiangan + "");
		info.setStrTianGanTime(timeLunarString + "");
		
		// The month and day names come from the original day, but the day count below uses the
		// lunar date of the adjusted dt.
		LunarInfo noli = CalendarInfo.getLunarInfoOf(day);

		int totalDay = 0;
		DateInfo lunarDateInfo = 	CalendarInfo.toLunarDate(dt);
				
		// In a leap month the count is the whole lunar year's days rather than one month's. The
		// suffix chosen below depends on whether that count equals 30.
		if (noli.isLeepMonth()){
			totalDay = LunarUtil.getYearDays(lunarDateInfo.getYear());
		}
			else {
			totalDay = LunarUtil.getMonthDays(lunarDateInfo.getYear(), lunarDateInfo.getMonth());			
		}

		StringBuilder lunarText = new StringBuilder();		
		lunarText.append(noli.isLeepMonth() ? "" : "")				
				.append(noli.getMonthname()).append("")
				.append(totalDay == 30 ? "" : "")				
				.append(noli.getDayname()).append(" ");				

		info.setStrNoliInfo(lunarText.toString());
		
		info.setStrNongliYear(lunarDateInfo.getYear() + "");					
		info.setStrNongliMonth(new StringBuilder().append(noli.isLeepMonth() ? "" : "")				
				.append(noli.getMonthname()).append("").toString());					
		info.setStrNongliDay(noli.getDayname());				

		StringBuilder baZI = new StringBuilder();
		// Today's eight-character text has four pillars including the hour; other days stop after
		// the day pillar and a trailing space.
		if (isToday) {
			baZI.append((thisLunar.getTiangan()))
			.append((thisLunar.getDizhi()))
			.append(" ")
			.append((yearLunarString))
			.append(" ")
			.append((tiangan))
			.append(" ")
			.append((timeLunarString));
		} else {
			baZI.append((thisLunar.getTiangan()))
			.append((thisLunar.getDizhi()))
			.append(" ")
			.append((yearLunarString))
			.append(" ")
			.append((tiangan))
			.append(" ");
		}		

		info.setStr28Star(CalendarInfo.getXiu(day));

                // The month pillar text has the same layout as the day text, so its branch sits
                // after the first character. A value of -1 skips the jian-chu entry.
                int dizhi = LunarCalendar.getBranchIndex(yearLunarString.substring(1));
		if (dizhi != -1) {
			info.setStrJianChu(CalendarInfo.getJianChu(dizhi, branchIndex) + "");
		}

		info.setStrBaZi(baZI.toString());
		
		// one entry for every two-hour period of the day
		String[] hourTexts = new String[12];
		int slot = 0;
		// Hours 0, 2, ..., 22 fill the 12 slots, so slot n holds the period that begins at hour
		// 2n.
		for (int hour = 0; hour < 23; hour += 2) {			
			hourTexts[slot] = CalendarInfo.formatLunar(dayGanZi, hour);
			++slot;
		}
		info.setArrayJiXHours(hourTexts);
		
		ArrayList<String> jiXiong = getJiXiong(dt);
		// The holiday list is stored only when one comes back, leaving any value already in info
		// untouched otherwise.
		if (jiXiong != null) {			
			info.setArrayJiXiong(jiXiong);
		}				
		
		String wuxing = ComDataDef.CoustomData.nayinByGanzhi.get(tiangan);
		info.setStrWuXing(wuxing);
		// The row is the month branch modulo 6 and the column is the day branch. For example,
		// month branch 7 and day branch 4 select row 1, column 4.
		info.setStrZhiShen(ComDataDef.CoustomData.twelveGodsTable[dizhi%6][branchIndex%12]);
		return customDb.loadYiJiDetail(dt, info);
	}

	@Override
	public boolean fillHuangLiList(int type, String str, Vector<HuangLiExplainInfo> vHuangli) {
		String[] entries = splitByType(type, str);
		if (entries == null)
			return false;
		return customDb.queryHuangLiExplains(type, shortenEntries(type, entries), entries, vHuangli);
	}
	
	/**
	 * Turns display entries into database keys. Most types use the entries unchanged, types 4 and
	 * 5 cut them to single characters, and type 9 blanks out certain entries; any other type, or
	 * an empty array for type 4 or 5, gives null.
	 */
	public static String[] shortenEntries(int type, String[] entries) {
		String[] shortened;
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			return entries;

		case 4:
			if (entries.length > 0) {
				shortened = new String[1];
				// Only the first entry is used, reduced to its second character. An entry shorter
				// than two characters throws here.
				shortened[0] = entries[0].substring(1, 2);
				return shortened;
			}
			break;
		case 5:
			if (entries.length > 0) {
                                shortened = new String[entries.length];
				for (int i = 0; i < entries.length; ++i) {
					shortened[i] = entries[i].substring(0, 1);
				}
				return shortened;
			}
			break;
                        case 9:
			// Works on a clone, so blanking keys leaves the caller's entries intact for display.
			// Null and one-character entries are kept as they are.
			shortened = entries.clone();
			for (int i = 0; i < entries.length; ++i) {
				if (entries[i] == null || entries[i].length() <= 1) {
					continue;
				}
				if (entries[i].charAt(1) == '九') // 休九也不加入
				{
					shortened[i] = "";
				} else if (entries[i].charAt(1) == '伏') // 伏断也不加入
                                {
                                    shortened[i] = "";
                                }                                
			}
			return shortened;
		}

		return null;
	}

	/**
	 * Returns null for unknown types, which fillHuangLiList treats as failure. Types 1 and 10
	 * return shared static arrays rather than new ones.
	 */
	public static String[] splitByType(int type, String str) {

		switch (type) {
		case 0:
		case 2:
		case 3:
		case 5:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			return str.split(" ");
			
		case 1:
				return ComDataDef.CoustomData.auspiciousItems;

		case 4:
		case 6:
                case 8:
			return new String[] { str.trim() }; 
		case 7:
			// Needs at least two space-separated parts. It returns one of the first two based on
			// how the first part ends, and with fewer parts it falls through to the comma/space
			// split.
			String weeks[] = str.split(" ");
			if (weeks == null || weeks.length < 2)
				break;
			if (weeks[0].endsWith(""))
				return new String[] { weeks[1] };
			return new String[] { weeks[0] };
        case 9:
                        break;
		case 10:
			return defaultTags;
		default:
			return null;
		}

		// Reached by type 9 and by type 7 with too few parts. The regex splits on either a single
		// space or a comma.
		return str.split(" |,");
	}
	
	@Override
	public boolean isHuangLiValid(int type, String key, HuangLiExplainInfo huagLiInfo) {
		// Only the key is trimmed; the type and result object pass through unchanged.
		return customDb.queryHuangLiExplain(type, key.trim(), huagLiInfo);
	}

	@Override
	public int queryDayInfo(DateInfo dt, String key, boolean isExact, Vector<YjcInfo> vInfo, Vector<DateInfo> vDt, int num) {
		DateInfo curDt = dt;
		StringBuffer strSimp = new StringBuffer();
		// If customDb.convertKeyword converts the keyword, the converted text is used as the
		// filter; otherwise the raw key is.
		String strFilter = customDb.convertKeyword(key, strSimp) ? strSimp.toString() : key;		
		int totalFound = 0;

		// This changes the caller's dt, which is also the first day examined, so the first match
		// check sees 22:59.
		dt.setHour(22);
		dt.setMinute(59);		
		do	{
			// Counts days examined, not matches, so the 730 limit bounds the work even when
			// nothing matches.
			++totalFound;			
			YjcInfo info = new YjcInfo();
			if(customDb.matchYiJi(curDt, info, strFilter, isExact)) {
				String tiangan = CalendarInfo.getLunarDateString(curDt);
				int branchIndex = LunarCalendar.getBranchIndex(tiangan.substring(1));
				if (branchIndex != -1) {
					info.setStrChong(ComDataDef.CoustomData.clashDescriptions[(branchIndex + 18) % 12]);
				} else {
					return 0;
				}

				LunarInfo thisLunar = CalendarInfo.getLunarInfoOf(curDt);
                                
                                StringBuilder eraText = new StringBuilder();
                                eraText.append(thisLunar.getTiangan()).append(
                                                thisLunar.getDizhi()).append("")
                                                .append(CalendarInfo.getLunarYearText(curDt)).append("")
                                                .append(tiangan).append("");
                                info.setStrChineseEra(eraText.toString());
                                StringBuilder lunarText = new StringBuilder();
                                lunarText.append(thisLunar.isLeepMonth() ? "" : "")
                                                .append(thisLunar.getMonthname())
                                                .append("")
                                                .append(curDt.day == 30 ? "" : "")
                                                .append(thisLunar.getDayname()).append(" ");

                                info.setStrNoliInfo(lunarText.toString());

                                int dizhi = LunarCalendar.getBranchIndex(CalendarInfo.getLunarYearText(curDt).substring(1));
                                int di = LunarCalendar.getBranchIndex(tiangan.substring(1));
                                // The day branch is looked up again here with the same result as
                                // branchIndex. The row is the month branch modulo 6.
                                info.setStrZhiShen(ComDataDef.CoustomData.twelveGodsTable[dizhi%6][di%12]);
                                
                                if (dizhi != -1) {
                                        info.setStrJianChu(CalendarInfo.getJianChu(dizhi, branchIndex) + "");
                                }
                                
                                vInfo.add(info);

                                // Copies only year, month and day, so later changes to curDt do
                                // not alter the stored date.
                                DateInfo newDate = new DateInfo();
                                newDate.year = curDt.year;
                                newDate.month = curDt.month;
                                newDate.day = curDt.day;
                                vDt.add(newDate);
                                
			}
			curDt = GregorianCalendar.nextDay(curDt);
		}	while(vInfo.size() < num && totalFound < 730);
		
		return vInfo.size();
	}

	@Override
	public YjcInfo getYiJi(DateInfo day) {
		YjcInfo info = new YjcInfo();
		DateInfo dt = CalendarInfo.now();

		if (day.getYear() != dt.getYear() || day.getMonth() != dt.getMonth()
				|| day.getDay() != dt.getDay()) {
			dt.setYear(day.getYear());
			dt.setMonth(day.getMonth());
			dt.setDay(day.getDay());
			dt.setHour(0); // 默认使用0点为准

		} else {
			if (dt.getHour() >= 23) { // 超过23点之后
				ComfunHelp.addDays(1, dt);
				dt.setHour(0);
			}
		}

		String tiangan = CalendarInfo.getLunarDateString(dt);		
		int stemIndex = LunarCalendar.getStemIndex(tiangan.substring(0,1));
		info.setStrCaiShen(caiShenNames[ stemIndex]);
		info.setStrXiShen(xiShenNames[stemIndex]);
		info.setStrFuShen(fuShenNames[stemIndex]);
		info.setStrMenVIP(menShenNames[stemIndex]);
		info.setStrWomenVIP(womenShenNames[stemIndex]);

		return info;
	}

	@Override
	public boolean saveYiJi(DateInfo day, YjcInfo info) {
		DateInfo dt = day;

		String tiangan = CalendarInfo.getLunarDateString(dt);
		int branchIndex = LunarCalendar.getBranchIndex(tiangan.substring(1));
		if (branchIndex != -1) {			
			info.setStrChong(ComDataDef.CoustomData.clashDescriptions[(branchIndex + 18) % 12]);
		} else {
			return false;
		}		

		return customDb.loadYiJi(dt, info);		
	}

	@Override
	public int queryDateRange(DateInfo dtStart, DateInfo dtEnd, String key, boolean isExact, Vector<YjcInfo> vInfo, Vector<DateInfo> vDate) {
		DateInfo dt = dtStart;
		StringBuffer strSimp = new StringBuffer();
		String strFilter = customDb.convertKeyword(key, strSimp) ? strSimp.toString() : key; 
		// The difference in epoch days sets the loop bound of totalDay + 1. For example, the 1st
		// to the 3rd gives 2, so three days are checked.
		int totalDay = (int) (GregorianCalendar.toEpochDay(dtEnd) - GregorianCalendar.toEpochDay(dtStart));
		if (totalDay == 0) {
			return 0;
		}	
		
		// dt refers to the same object as dtStart, so the first day examined is evaluated at
		// 22:59, and the caller's start date is changed.
		dtStart.setHour(22);
		dtStart.setMinute(59);
		
		for (int loopDay = 0; loopDay < totalDay + 1; loopDay++) {
			YjcInfo info = new YjcInfo();
			if(customDb.matchYiJi(dt, info, strFilter, isExact)) {
				String tiangan = CalendarInfo.getLunarDateString(dt);
				int branchIndex = LunarCalendar.getBranchIndex(tiangan.substring(1));
				if (branchIndex != -1) {
					info.setStrChong(ComDataDef.CoustomData.clashDescriptions[(branchIndex + 18) % 12]);
				} else {
					return 0;
				}

				LunarInfo thisLunar = CalendarInfo.getLunarInfoOf(dt);
                                
                                StringBuilder eraText = new StringBuilder();
                                eraText.append(thisLunar.getTiangan()).append(
                                                thisLunar.getDizhi()).append("")
                                                .append(CalendarInfo.getLunarYearText(dt)).append("")
                                                .append(tiangan).append("");
                                info.setStrChineseEra(eraText.toString());
				
                                 LunarInfo noli = CalendarInfo.getLunarInfoOf(dt);

				int dayCount = 0;
				DateInfo lunarDateInfo = 	CalendarInfo.toLunarDate(dt);
						
				// As in isYiJiMatch, a leap month counts the whole lunar year; the count only
				// chooses between two suffix texts.
				if (noli.isLeepMonth()){
					dayCount = LunarUtil.getYearDays(lunarDateInfo.getYear());
				}
					else {
					dayCount = LunarUtil.getMonthDays(lunarDateInfo.getYear(), lunarDateInfo.getMonth());			
				}

				StringBuilder lunarText = new StringBuilder();
				lunarText.append(thisLunar.isLeepMonth() ? "" : "")
                                                .append(thisLunar.getMonthname())
                                                .append("")
                                                .append(dayCount == 30 ? "" : "")
                                                .append(thisLunar.getDayname()).append(" ");				

                                info.setStrNoliInfo(lunarText.toString());

				info.setStrWeekDay(CalendarInfo.getLongWeekName(dt));
								
				info.setStr28Star(CalendarInfo.getXiu(dt));
										
                                int dizhi = LunarCalendar.getBranchIndex(CalendarInfo.getLunarYearText(dt).substring(1));
                                int di = LunarCalendar.getBranchIndex(tiangan.substring(1));
                                info.setStrZhiShen(ComDataDef.CoustomData.twelveGodsTable[dizhi%6][di%12]);
                                if (dizhi != -1) {
                                        info.setStrJianChu(CalendarInfo.getJianChu(dizhi, branchIndex) + "");
                                }
				
				vInfo.add(info);

				// Stores a separate year/month/day copy so the next nextDay call cannot affect
				// recorded dates.
				DateInfo newDate = new DateInfo();				
                                newDate.year = dt.year;
                                newDate.month = dt.month;
                                newDate.day = dt.day;
				vDate.add(newDate);
			}
			dt = GregorianCalendar.nextDay(dt);
		}
		
		return vInfo.size();
	}

	@Override
	public int loadYiJiData(Vector<String[]> vData) {
		// Passes the vector to the database unchanged and returns its count.
		return customDb.loadYiJiData(vData);
	}

	@Override
	public IDatabaseRef getDatabaseRef() {
		return customDb != null ? customDb.getDatabaseRef() : null;
	}
}
