/*
 * Builds the type 94001 temperature trend card. The title and the text both key off the same
 * findRelevantDay code, where 0 means neither high nor low days, 1 means high and 2 means low.
 * create then points dailyItems at the result's own daily list rather than a copy.
 */
package com.ralrazo.dataServer.fortyDaysWeather.creator;

import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays4001CardData;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;

import java.util.ArrayList;

/**
 * 40日温度预报卡片数据生成器
 */
public class FortyDays4001CardDataCreator extends BaseCardDataCreator {
    @Override
    public BaseFortyDaysCardData create(final String citycode, final FortyDaysWeatherInfoResult mWeatherInfo) {
        FortyDays4001CardData object = new FortyDays4001CardData();
        object.cityCode = citycode;
        addTitleArea(object, mWeatherInfo);
        addContent(object, mWeatherInfo);
        object.dailyItems = mWeatherInfo.response.result.daily;
        return object;
    }

    /**
     * Appends the city code and the given code, 1 or 2 from addTitleArea, as query parameters.
     */
    public String buildActUrl(FortyDays4001CardData object, int infoType) {
        return "http://domain/?cAct=282&situs=" + object.cityCode + "&type=" + infoType;
    }

    /**
     * Lists every code-4 day by its formatted date. For three matches the text reads
     * 有3次降温，分别在A、B、C前后。, and for a single match the word 分别 is dropped. Returns an empty string
     * when the filter gives null or nothing.
     */
    public String buildCoolDownDescription(FortyDaysWeatherInfoResult.Response.Result result) {
        // 4：降温
        ArrayList<FortyDaysWeatherInfoResult.Response.Result.Daily> coolDays = FortyDaysAlarmHelper.filterMatchingDays(4, result);
        if (coolDays == null || coolDays.size() == 0) {
            return "";
        }
        int count = coolDays.size();
        StringBuffer buffer = new StringBuffer("未来40天有");
        buffer.append(count);
        buffer.append("次降温，");
        if (count > 1) {
            buffer.append("分别");
        }
        buffer.append("在");
        for (int i = 0; i < count; i++) {
            FortyDaysWeatherInfoResult.Response.Result.Daily item = coolDays.get(i);
            String month = FortyDaysAlarmHelper.formatMonthDay(item);
            buffer.append(month);
            if (i == count - 1) {
                buffer.append("前后。");
            } else {
                buffer.append("、");
            }
        }
        return buffer.toString();
    }

    public void addContent(FortyDays4001CardData object, FortyDaysWeatherInfoResult mWeatherInfo) {
        object.content = new BaseFortyDaysCardData.Content();
        FortyDaysWeatherInfoResult.Response.Result result = mWeatherInfo.response.result;
        int coolDowns = FortyDaysAlarmHelper.countMatchingDays(4, result);
        // 0：无高温或低温，1：高温，2：低温
        int firstRelevant = FortyDaysAlarmHelper.findRelevantDay(result);
        if (firstRelevant == 0) {
            if (coolDowns > 0) {
                object.content.contentLine1 = (coolDowns + "次降温");
                object.content.contentLine2 = buildCoolDownDescription(result);
            } else {
                object.content.contentLine1 = ("未来40天平均气温" + FortyDaysAlarmHelper.formatAverageTemp(result));
            }
        } else {
            int relevant = FortyDaysAlarmHelper.countMatchingDays(firstRelevant, result);
            // The index goes straight into daily.get, so indexOfMatch must return an in-range
            // index whenever firstRelevant is nonzero.
            int firstIndex = FortyDaysAlarmHelper.indexOfMatch(firstRelevant, result);
            String date = FortyDaysAlarmHelper.formatMonthDay(result.daily.get(firstIndex));
            if (firstRelevant == 1) {
                object.content.contentLine1 = (relevant + "天高温");
                object.content.contentLine2 = ("未来40天有" + "<font color=\"#D42F2F\">" + relevant + "</font>天超过35℃，近期炎热天气在"
                        + date + "前后");
            } else {
                object.content.contentLine2 = ("未来40天有");
                if (coolDowns > 0) {
                    object.content.contentLine1 = (coolDowns + "次降温，" + relevant + "天低温");
                    object.content.contentLine2 += (coolDowns + "次降温，有");
                } else {
                    object.content.contentLine1 = (relevant + "天低温");
                }
                object.content.contentLine2 += (relevant + "天低于5℃，近期寒冷天气在" + date + "前后");
            }
        }
    }

    /**
     * With code 0 the header has no more link, and act and moreText stay null. Otherwise the link
     * text names high or low days and the click target carries the code.
     */
    public void addTitleArea(FortyDays4001CardData object, FortyDaysWeatherInfoResult mWeatherInfo) {
        object.titleArea = new BaseFortyDaysCardData.TitleArea();
        object.titleArea.title = "40天温度趋势";
        int firstRelevant = FortyDaysAlarmHelper.findRelevantDay(mWeatherInfo.response.result);
        if (firstRelevant == 0) {
            object.titleArea.hasMore = false;
            return;
        } else if (firstRelevant == 1) {
            object.titleArea.moreText = "高温日期";
        } else {
            object.titleArea.moreText = "低温日期";
        }
        object.titleArea.hasMore = true;
        object.titleArea.act = buildActUrl(object, firstRelevant);
    }
}
