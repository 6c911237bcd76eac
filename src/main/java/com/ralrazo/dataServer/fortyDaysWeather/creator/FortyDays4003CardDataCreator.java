/*
 * Builds the type 94003 weather calendar card: a fixed title without a more link, plus every daily
 * entry, each tagged with an alarm label and given a one-line summary.
 */
package com.ralrazo.dataServer.fortyDaysWeather.creator;

import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays4003CardData;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

import java.util.ArrayList;

/**
 * 40日天气日历（4003类型）卡片数据生成器
 */
public class FortyDays4003CardDataCreator extends BaseCardDataCreator {
    @Override
    public BaseFortyDaysCardData create(final String citycode, final FortyDaysWeatherInfoResult mWeatherInfo) {
        FortyDays4003CardData object = new FortyDays4003CardData();
        object.cityCode = citycode;
        addTitleArea(object);
        addDailyItems(object, mWeatherInfo);
        return object;
    }

    /**
     * For each index, findDayCode picks the label: 1 high, 2 low, 3 precipitation, 4 cooling. Any
     * other code leaves dayWeatherAlarm as it was. The summary replaces any earlier daySummary on
     * the shared entry and puts the minimum before the maximum; for example, a minimum of 3 and a
     * maximum of 12 gives the date, then 3℃/12℃, then the day text.
     */
    public void addDailyItems(FortyDays4003CardData object, FortyDaysWeatherInfoResult mWeatherInfo) {
        object.dailyItems = new ArrayList<>();
        int dailysize = mWeatherInfo.response.result.daily.size();
        for (int i = 0; i < dailysize; i++) {
            int dailycode = FortyDaysAlarmHelper.findDayCode(i, mWeatherInfo.response.result.daily);
            FortyDaysWeatherInfoResult.Response.Result.Daily daily = mWeatherInfo.response.result.daily.get(i);
            switch (dailycode) {
                case 1:
                    daily.dayWeatherAlarm = "高温";
                    break;
                case 2:
                    daily.dayWeatherAlarm = "低温";
                    break;
                case 3:
                    daily.dayWeatherAlarm = "降水";
                    break;
                case 4:
                    daily.dayWeatherAlarm = "降温";
                    break;
            }
            String date = FortyDaysAlarmHelper.formatMonthDay(daily);
            int tempMax = daily.tempMax;
            int tempMin = daily.tempMin;
            String dayText = daily.dayText;
            daily.daySummary = String.format("%s %s℃/%s℃ %s", date, tempMin, tempMax, dayText);
            object.dailyItems.add(daily);
        }
    }

    public void addTitleArea(FortyDays4003CardData object) {
        object.titleArea = new BaseFortyDaysCardData.TitleArea();
        object.titleArea.title = "天气日历";
        object.titleArea.hasMore = false;
    }
}
