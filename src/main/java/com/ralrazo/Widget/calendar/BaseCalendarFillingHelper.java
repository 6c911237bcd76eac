/*
 * Picks the festival or lunar label, and its color, for a date by asking the festival processors
 * kept by JieRiManager in priority order. calendarModule is static. The first instance loads it
 * from CalendarContext, and all later instances and subclasses share it.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.jieri.JieRiProcessor;
import com.ralrazo.utils.JieRiManager;
import com.nd.calendar.module.CalendarModule;

public class BaseCalendarFillingHelper {
	public static class NongLiStr {
		public String text;
		public int color;
	}

	public static CalendarModule calendarModule = null;

	public BaseCalendarFillingHelper(Context context) {
		if (calendarModule == null) {
			calendarModule = CalendarContext.getInstance(context).getCalendarModule();
		}
	}

	/**
	 * The processor for the single mode is asked first. Then each other strategy index is tried in
	 * order, skipping that one, and the first non-empty name wins. If every name is empty,
	 * JieRiManager.getProcessor() supplies the fallback. The same FestivalInfo object is passed to
	 * every processor. Any exception yields null rather than a label.
	 */
	public synchronized NongLiStr getLunarString(DateInfo lunarDate) {
		NongLiStr mNOngLiStr = null;
		try {
			FestivalInfo festivalInfo = new FestivalInfo();
			JieRiProcessor tJieRiProcessor = null;
			JieRiProcessor nongli = null;
			String mNongLi = null;
			int alreadRight = JieRiManager.getSingleMode();
			JieRiProcessor jieriProcessor = JieRiManager.getProcessorAt(alreadRight);// 优先获取单独模式的策略
			if (jieriProcessor != null) {
				mNongLi = jieriProcessor.getFestivalName(lunarDate, festivalInfo);
				if (!TextUtils.isEmpty(mNongLi)) {
					tJieRiProcessor = jieriProcessor;
				}
			}
			if (TextUtils.isEmpty(mNongLi)) {
				for (int i = 0; i < JieRiManager.getStrategyCount(); i++) {
					if (i == alreadRight) { // 已经获取过的策略忽略
						continue;
					}
					nongli = JieRiManager.getProcessorAt(i);
					String strOther = nongli.getFestivalName(lunarDate, festivalInfo);
					if (!TextUtils.isEmpty(strOther)) {
						tJieRiProcessor = nongli;
						mNongLi = strOther;
						break;
					}
				}
			}
			// When the fallback also returns an empty name, an object holding that empty text is
			// still returned, colored by the fallback's type.
			if (TextUtils.isEmpty(mNongLi)) {
				tJieRiProcessor = JieRiManager.getProcessor();
				mNongLi = tJieRiProcessor.getFestivalName(lunarDate, festivalInfo);
			}
			int color = 0;
			// The color comes from the winning processor's type: 1 gives red, 2 gives green, and
			// any other type gives light gray.
			switch (tJieRiProcessor.getType()) {
			case 1:
				color = 0xFFFF2A1F;
				break;
			case 2:
				color = 0xFF7FE120;
				break;
			default:
				color = 0xFFE0E0E0;
				break;
			}
			mNOngLiStr = new NongLiStr();
			mNOngLiStr.text = mNongLi;
			mNOngLiStr.color = color;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNOngLiStr;
	}
}
