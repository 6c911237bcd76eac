/*
 * Holds the lunar-calendar text for one day's card. bindData copies the lunar month, day and
 * summary, the stem-branch year, month and day, the clash and the year's zodiac out of a YjcInfo.
 * It stores the DateInfo through setDateInfo and looks up moon data for that date through
 * CalendarInfo.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.moon.MoonInfo;
import com.nd.calendar.util.CalendarInfo;

public class TodayCalendarCardData extends BaseCalendarCardData {
	//农历月份
	public String lunarMonth;
	//今天阴历几号
	public String lunarDay;
	//天干地支年:
	public String ganZhiYear;
	//天干地支月
	public String ganZhiMonth;
	//天干地支日
	public String ganZhiDay;
	//农历
	public String lunarInfo;
	//冲
	public String chong;
	//生肖
	public String zodiac;
	public MoonInfo moonInfo;
	public TodayCalendarCardData() {
		// Fixed type code for this card data. YiJiCardData uses 90102, and the fly-star and
		// history cards use 1160 and 1170.
		this.type = 90103;
	}
	@Override
	public void bindData(DateInfo dateInfo, YjcInfo yjcInfo) {
		this.setDateInfo(dateInfo);
		String strDate = yjcInfo.getStrChineseEra();
		this.chong = yjcInfo.getStrChong();
		String strDateXin = yjcInfo.getStrDateXin();
		this.zodiac = yjcInfo.getYearShenXiao();
		String strJieQi = yjcInfo.getStrJieQi();
		this.lunarInfo = yjcInfo.getStrNoliInfo();
		this.lunarDay = yjcInfo.getStrNongliDay();
		this.lunarMonth = yjcInfo.getStrNongliMonth();
		String strNongLiYear = yjcInfo.getStrNongliYear();
		this.ganZhiDay = yjcInfo.getStrTianGanDay();
		this.ganZhiMonth = yjcInfo.getStrTianGanMonth();
		String strTianGanTime = yjcInfo.getStrTianGanTime();
		this.ganZhiYear = yjcInfo.getStrTianGanYear();
		String strWeekDay = yjcInfo.getStrWeekDay();
		String strWeekInYear = yjcInfo.getStrWeekInYear();
		int nWeekOfYear = yjcInfo.getWeekOfYear();
		// Moon info is derived from the date rather than from yjcInfo, so it follows whatever
		// DateInfo was passed in.
		this.moonInfo = CalendarInfo.getMoonInfo(dateInfo);
	}
}
