/*
 * Builds the type 94002 precipitation card. create sets a fixed title without a more link, then
 * the summary contents. It next writes a precipitation type and a date summary onto every Daily
 * entry, and finally sets dailyItems to the code-3 days only. The writes land on the result's own
 * Daily objects, so other creators run on the same result see them.
 */
package com.ralrazo.dataServer.fortyDaysWeather.creator;

import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays4002CardData;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

import java.util.ArrayList;

/**
 * 40日降水预报卡片数据生成器
 */
public class FortyDays4002CardDataCreator extends BaseCardDataCreator {
    @Override
    public BaseFortyDaysCardData create(final String citycode, final FortyDaysWeatherInfoResult mWeatherInfo) {
        FortyDays4002CardData object = new FortyDays4002CardData();
        object.cityCode = citycode;
        addTitleArea(object, mWeatherInfo);
        addContents(object, mWeatherInfo);
        addDailyRainOrSnowItems(object, mWeatherInfo);
        addDailyItems(object, mWeatherInfo);
        return object;
    }

    /**
     * With no precipitation days, this returns with only the no-precipitation message in contents.
     */
    public void addContents(FortyDays4002CardData object, FortyDaysWeatherInfoResult mWeatherInfo) {
        object.contents = new ArrayList<>();
        FortyDaysWeatherInfoResult.Response.Result result = mWeatherInfo.response.result;
        // 3：降水
        int rainInfo = FortyDaysAlarmHelper.countMatchingDays(3, result);
        BaseFortyDaysCardData.Content content1 = new BaseFortyDaysCardData.Content();
        // The second Content is built only when at least one code-3 day exists. For example, 4
        // days with the next one 2 days away gives 降水天数 with 4天, then 最近降水 with 2天后.
        if (rainInfo == 0) {
            content1.contentLine1 = "未来40天无降水天气";
            object.contents.add(content1);
            return;
        } else {
            content1.contentLine1 = "降水天数";
            content1.contentLine2 = rainInfo + "天";
            object.contents.add(content1);
        }
        BaseFortyDaysCardData.Content content2 = new BaseFortyDaysCardData.Content();
        int daysToNext = FortyDaysAlarmHelper.daysUntilMatch(3, result);
        content2.contentLine1 = "最近降水";
        // Distances of 1 or less use dayLabel instead of the counted form.
        if (daysToNext <= 1) {
            content2.contentLine2 = FortyDaysAlarmHelper.dayLabel(daysToNext);
        } else {
            content2.contentLine2 = (daysToNext + "天后");
        }
        object.contents.add(content2);
    }

    /**
     * Holds only the code-3 days returned by filterMatchingDays, unlike dailyRainOrSnowItems,
     * which holds every day.
     */
    public void addDailyItems(FortyDays4002CardData object, FortyDaysWeatherInfoResult mWeatherInfo) {
        object.dailyItems = FortyDaysAlarmHelper.filterMatchingDays(3, mWeatherInfo.response.result);
    }

    /**
     * Walks the daily entries by index because findNightCode takes both the index and the whole
     * list. Each entry gets its precipitationType from that code and a summary made of the date
     * and the day text. It is then added whole, so this list matches daily in length and order.
     */
    public void addDailyRainOrSnowItems(FortyDays4002CardData object, FortyDaysWeatherInfoResult mWeatherInfo) {
        object.dailyRainOrSnowItems = new ArrayList<>();
        int dailysize = mWeatherInfo.response.result.daily.size();
        for (int i = 0; i < dailysize; i++) {
            int nightCode = FortyDaysAlarmHelper.findNightCode(i, mWeatherInfo.response.result.daily);
            FortyDaysWeatherInfoResult.Response.Result.Daily dailyItem = mWeatherInfo.response.result.daily.get(i);
            dailyItem.precipitationType = nightCode;
            String date = FortyDaysAlarmHelper.formatMonthDay(dailyItem);
            String dayText = dailyItem.dayText;
            dailyItem.daySummary = String.format("%s %s", date, dayText);
            object.dailyRainOrSnowItems.add(dailyItem);
        }
    }

    public void addTitleArea(FortyDays4002CardData object, FortyDaysWeatherInfoResult mWeatherInfo) {
        object.titleArea = new BaseFortyDaysCardData.TitleArea();
        object.titleArea.title = "40天降水趋势";
        object.titleArea.hasMore = false;
    }
}
