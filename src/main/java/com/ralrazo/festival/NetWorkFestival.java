/*
 * Looks up an online shopping festival by the month * 100 + day key, in the full or the short
 * FestivalData table as isFull chooses. If the table has nothing, it falls back to a November
 * weekday rule. The two public wrappers only fix isFull.
 */
package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.WeekUtil;

public class NetWorkFestival {

	public static final String getShortNetWorkFestival(DateInfo date) {
		return getNetWorkFestivalName(date, false);
	}

	public static String getFullNetWorkFestival(DateInfo date) {

		return getNetWorkFestivalName(date, true);
	}

	public static final String getNetWorkFestivalName(DateInfo date, boolean isFull) {
		int key = date.getMonth() * 100 + date.getDay();
		String strName= isFull ?FestivalData.netWorkFestivals.get(key):FestivalData.netWorkShortFestivals.get(key);
		if (!TextUtils.isEmpty(strName)) {
			return strName;
		}
		if(date.getMonth()==11)
		{
			// November 23 to 29 holds exactly one day of each weekday, so weekday 5 matches once a
			// year.
			if(date.getDay()>22&&date.getDay()<30)
			{
				if(WeekUtil.weekdayOfDate(date)==5)
				{
					strName = isFull ? "黑色星期五" : "黑五";
					return strName;
				}
			}
			
		}
		// Returns an empty string rather than null when nothing matches.
		return "";
	}

}
