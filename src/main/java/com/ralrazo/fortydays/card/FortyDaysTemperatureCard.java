/*
 * Card showing the forty-day temperature trend: a title row, two text lines and a temperature
 * chart fed with the daily items. setData casts the data to FortyDays4001CardData. The second line
 * may contain HTML markup, which is parsed only when a tag is present. Opening the title link
 * first records an analytics event.
 */
package com.ralrazo.fortydays.card;

import android.content.Context;
import android.support.v4.text.HtmlCompat;
import android.text.TextUtils;

import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysCardTemperatureViewHolder;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.dataServer.fortyDaysWeather.bean.BaseFortyDaysCardData;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays4001CardData;

public class FortyDaysTemperatureCard extends BaseFortDaysCard<FortyDaysCardTemperatureViewHolder> {

    @Override
    public void setData(BaseFortyDaysCardData baseCardData) {
        super.setData(baseCardData);
        bindTitleArea(viewHolder.titleHolder, baseCardData.titleArea);
        FortyDays4001CardData fortyDays4001CardData = (FortyDays4001CardData) baseCardData;
        // With no content the two text lines keep what they showed before, but the chart is still
        // updated.
        if (fortyDays4001CardData.content != null) {
            viewHolder.contentText1.setText(fortyDays4001CardData.content.contentLine1);
            String content2 = fortyDays4001CardData.content.contentLine2;
            viewHolder.contentText2.setText(formatHtmlContent(content2));
        }
        viewHolder.temperatureView.setData(baseCardData.dailyItems);
    }

    @Override
    public void openTitleLink(Context context, BaseFortyDaysCardData.TitleArea titleArea) {
        Analytics.submitEvent(context, 163177);
        super.openTitleLink(context, titleArea);
    }

    public final CharSequence formatHtmlContent(String rawContent) {
        if (TextUtils.isEmpty(rawContent)) {
            return "";
        }
        // matches must cover the whole string, hence the leading and trailing .*. "a <b>b</b>" is
        // parsed as HTML, while "a < b" has no closing bracket and is returned as plain text.
        if (!rawContent.matches(".*<[^>]+>.*")) {
            return rawContent;
        }
        return HtmlCompat.fromHtml(rawContent, HtmlCompat.FROM_HTML_MODE_COMPACT);
    }

    @Override
    public FortyDaysCardTemperatureViewHolder createViewHolder() {
        return new FortyDaysCardTemperatureViewHolder();
    }

}
