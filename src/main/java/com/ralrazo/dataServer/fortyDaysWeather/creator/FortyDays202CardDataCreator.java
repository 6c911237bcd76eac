/*
 * Builds the type 202 summary card from one forecast result. create fills the title area, then
 * appends two sub-items in a fixed order: first the temperature item from addRainItem, then the
 * precipitation item from addTemperatureItem. The title and both items share one click target
 * built from cityCode. Counts and day offsets come from FortyDaysAlarmHelper through the numeric
 * codes noted in the code.
 */
package com.ralrazo.dataServer.fortyDaysWeather.creator;

import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays202CardData;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

import java.util.ArrayList;

/**
 * 40日天气预报汇总（202类型）卡片数据生成器
 */
public class FortyDays202CardDataCreator extends BaseCardDataCreator{
    @Override
    public BaseFortyDaysCardData create(final String citycode, final FortyDaysWeatherInfoResult mWeatherInfo) {
        FortyDays202CardData object =  new FortyDays202CardData();
        // Set first because addTitleArea and both item builders read cityCode for the click
        // target.
        object.cityCode = citycode;
        addTitleArea(object);
        object.subItem = new ArrayList<>();
        addRainItem(object,mWeatherInfo);
        addTemperatureItem(object,mWeatherInfo);
		object.leftRightPaddingEnable = false;
        return object;
    }

    public void addTemperatureItem(final FortyDays202CardData object, final FortyDaysWeatherInfoResult mWeatherInfo) {
        FortyDays202CardData.SubItem item = new FortyDays202CardData.SubItem();
        item.act = buildActUrl(object);
        item.content = new BaseFortyDaysCardData.Content();
        item.icon = "https://files.example/fileserver/weathericon/rain_icon.png";
        // 3：降水
        int rainInfo = FortyDaysAlarmHelper.countMatchingDays(3, mWeatherInfo.response.result);
        if (rainInfo <= 0) {
            item.content.contentLine2 = "近40日无降水";
        } else {
            item.content.contentLine1 = rainInfo + "天降水";
            int daysToNext = FortyDaysAlarmHelper.daysUntilMatch(3, mWeatherInfo.response.result);
            if (daysToNext <= 1) {
                item.content.contentLine2 = "最近降水在" + FortyDaysAlarmHelper.dayLabel(daysToNext);
            } else {
                item.content.contentLine2 = "最近降水" + daysToNext + "天后";
            }
        }
        object.subItem.add(item);
    }

    public void addRainItem(final FortyDays202CardData object, final FortyDaysWeatherInfoResult mWeatherInfo) {
        FortyDays202CardData.SubItem item = new FortyDays202CardData.SubItem();
        item.act = buildActUrl(object);
        item.content = new BaseFortyDaysCardData.Content();
        item.icon = "https://files.example/fileserver/weathericon/temperature_icon.png";
        FortyDaysWeatherInfoResult.Response.Result result = mWeatherInfo.response.result;
        int firstRelevant = FortyDaysAlarmHelper.findRelevantDay(result);
        // 1：高温，2：低温，4：降温
        if (firstRelevant == 1) {
            item.content.contentLine1 = (FortyDaysAlarmHelper.countMatchingDays(1, result) + "天高温");
        } else {
            int daysToLow = FortyDaysAlarmHelper.daysUntilMatch(2, result);
            int daysToDown = FortyDaysAlarmHelper.daysUntilMatch(4, result);
            boolean downFirst = daysToDown >= 0 && (daysToLow <= 0 || daysToLow >= daysToDown);
            if (downFirst) {
                if (daysToDown <= 1) {
                    item.content.contentLine1 = (FortyDaysAlarmHelper.dayLabel(daysToDown) + "降温");
                } else {
                    item.content.contentLine1 = (daysToDown + "天后降温");
                }
            } else if (daysToLow != -1) {
                item.content.contentLine1 = (FortyDaysAlarmHelper.countMatchingDays(2, result) + "天低温");
            } else {
                item.content.contentLine1 = "";
            }
        }
        item.content.contentLine2 = ("平均" + FortyDaysAlarmHelper.formatAverageTemp(result));
        object.subItem.add(item);
    }

    public String buildActUrl(FortyDays202CardData object) {
        return "http://domain/?cAct=281&situs=" + object.cityCode;
    }

    public void addTitleArea(FortyDays202CardData object) {
        object.titleArea = new BaseFortyDaysCardData.TitleArea();
        object.titleArea.title = "40日天气预报";
        object.titleArea.hasMore = true;
        object.titleArea.act = buildActUrl(object);
    }
}
