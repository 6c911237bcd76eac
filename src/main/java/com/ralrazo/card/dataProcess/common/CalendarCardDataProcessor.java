/*
 * Binds one date and its almanac details to calendar cards. setDateInfo stores the date and, when
 * it is non-null, computes a YjcInfo through getYjcInfo. process then hands that pair to every
 * BaseCalendarCardData in the list, changing the cards in place and returning the same list. The
 * no-argument constructor uses CalendarInfo.now() as the date.
 */
package com.ralrazo.card.dataProcess.common;

import android.text.TextUtils;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.huangli.hl_helper;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.util.ListUtil;
import com.google.gson.Gson;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;

public class CalendarCardDataProcessor implements CardDataProcessor {
    public DateInfo dateInfo;
    /**
     * Recomputed only when setDateInfo gets a non-null date, so a null date keeps the previous
     * value.
     */
    public YjcInfo yjcInfo;

    public CalendarCardDataProcessor() {
        this(CalendarInfo.now());
    }

    public CalendarCardDataProcessor(DateInfo dateInfo) {
        setDateInfo(dateInfo);
    }

    public static String getZodiacSign(DateInfo now) {
        // Looks up a copy of the date and returns an empty string when no lunar info is found.
        LunarInfo info = CalendarInfo.getLunarInfoOf(new DateInfo(now));
        return info == null ? "" : info.shenxiao;
    }

    public static YjcInfo getYjcInfo(DateInfo currentCalendarInfo) {
        YjcInfo yjcInfo = new YjcInfo();
        // Fills a fresh YjcInfo through isYiJiMatch and then sets the year zodiac; on any
        // exception the error is logged and the partly filled object is still returned.
        try {
            CalendarContext.getInstance(CalendarApp.context)
                           .getCoustoModule()
                           .isYiJiMatch(currentCalendarInfo, yjcInfo);
            yjcInfo.setYearShenXiao(getZodiacSign(currentCalendarInfo));
            // An empty era string, or one that starts with the given character, is logged with the
            // formatted date and reported through CrabSDK.uploadCrash; only the empty case also
            // adds the JSON of yjcInfo to the report.
            if (TextUtils.isEmpty(yjcInfo.getStrChineseEra())) {
                android.util.Log.e("xxx-1", DateInfoFormatterUtil.formatDate(currentCalendarInfo), new Throwable());
                android.util.Log.e("xxx-1", new Gson().toJson(yjcInfo));
                CrabSDK.uploadCrash(new Throwable(DateInfoFormatterUtil.formatDate(currentCalendarInfo) + "\n" + new Gson().toJson(yjcInfo)));
            } else if (yjcInfo.getStrChineseEra().startsWith("年")) {
                android.util.Log.e("xxx-1", DateInfoFormatterUtil.formatDate(currentCalendarInfo), new Throwable());
                CrabSDK.uploadCrash(new Throwable(DateInfoFormatterUtil.formatDate(currentCalendarInfo)));
            }
        } catch (Exception e) {
            hl_helper.logError(" GetCYJResult error ");
        }
        return yjcInfo;
    }

    /**
     * Plain alias for process with the same result.
     */
    public ArrayList<? extends Object> processData(ArrayList<?> cards) {
        return process(cards);
    }

    @Override
    public ArrayList<? extends Object> process(ArrayList<?> cards) {
        // Empty input is returned unchanged.
        if (ListUtil.isEmpty(cards)) return cards;

        for (Object card : cards) {
            if (card instanceof BaseCalendarCardData) {
                ((BaseCalendarCardData) card).bindData(dateInfo, yjcInfo);
            }
        }
        return cards;
    }

    public void setDateInfo(DateInfo dateInfo) {
        this.dateInfo = dateInfo;
        if (dateInfo != null) {
            this.yjcInfo = getYjcInfo(dateInfo);
        }
    }
}
