/*
 * Turns parsed jump parameters into explicit Intents for calendar and almanac screens. Date-based
 * targets share parseDate, which falls back to the current date when no date parameter is present,
 * and text parameters go through decodedTitle, which URL-decodes them or yields null. The tag
 * parameter is folded into a flag, or a type of 1 or 2, so that only tag 1 or a missing tag
 * selects the yi side. Methods that need a parameter return null instead of an Intent, so callers
 * must check before starting an activity.
 */
package com.ralrazo.jump;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.UI.almanac.HistoryTodayFullListActivity;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.calendar.UICalendarTaskListAty;
import com.ralrazo.UI.huangli.ConstellationActivity;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UI.huangli.UIHLiYiJiAty;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;
import com.peltaren.calendar.UI.huangli.YijiActivity;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.communication.http.UrlParse;

import java.util.Date;

/**
 * 日历、黄历相关跳转（cAct 402-413）。日期参数 date 为 yyyy-MM-dd，缺省为今天；
 * tag 为 1（缺省）表示宜，其他值表示忌
 */
public class AlmanacJumpHelper {

    public static Intent createHistoryTodayIntent(Context context, String url, UrlParse urlParse) {
        return HistoryTodayFullListActivity.createIntent(context, parseDate(urlParse), url);
    }

    public static Intent createSetTaskIntent(Context context) {
        return new Intent(context, UICalendarSetTaskAty.class);
    }

    /**
     * 记事列表，范围 beginDt-endDt，type 1 为当日记事
     */
    public static Intent createTaskListIntent(Context context, UrlParse urlParse) {
        Intent intent = new Intent(context, UICalendarTaskListAty.class);
        // beginDt and endDt are passed on as read and may be null; type is 0 when absent.
        intent.putExtra("beginDt", urlParse.getString("beginDt"));
        intent.putExtra("endDt", urlParse.getString("endDt"));
        intent.putExtra("type", urlParse.getInt("type", 0));
        return intent;
    }

    public static Intent createConstellationIntent(Context context, UrlParse urlParse) {
        Intent intent = new Intent(context, ConstellationActivity.class);
        String constellation = urlParse.getString("constellation");
        if (constellation != null) {
            // The extra is set only when the parameter is present, so the target screen must cope
            // with its absence.
            intent.putExtra("INTENT_KEY_CONSTELLATION", UrlCoder.decode(constellation));
        }
        return intent;
    }

    /**
     * 择日：某一宜忌事项的吉日列表；没有 title 时不跳转
     */
    public static Intent createOrderedIntent(Context context, UrlParse urlParse) {
        String title = decodedTitle(urlParse, "title");
        if (TextUtils.isEmpty(title)) {
            // Returning null means no screen is opened; a title that decodes to an empty string
            // also counts as missing.
            return null;
        }
        Intent intent = new Intent(context, YijiActivity.class);
        intent.putExtra("INTENT_KEY_TITLE", title);
        // Only tag 1 or no tag gives true; tag 0 or 2 gives false.
        intent.putExtra("INTENT_KEY_IS_YI", urlParse.getInt("tag", 1) == 1);
        intent.putExtra("INTENT_KEY_DATE", parseDate(urlParse));
        return intent;
    }

    /**
     * 某一天的黄历
     */
    public static Intent createDateIntent(Context context, UrlParse urlParse) {
        Intent intent = new Intent(context, UICalendarHuLiAllAty.class);
        intent.putExtra("dateInfo", parseDate(urlParse));
        // Tag 1 or no tag maps to hlType 1 and any other tag to 2; e.g. tag=0 gives 2.
        intent.putExtra("hlType", urlParse.getInt("tag", 1) != 1 ? 2 : 1);
        return intent;
    }

    /**
     * 黄历名词解释，内容在 content 中，type 为解释类型
     */
    public static Intent createExplainIntent(Context context, UrlParse urlParse) {
        HuangLiInfo info = new HuangLiInfo();
        String content = decodedTitle(urlParse, "content");
        if (content != null) {
            // Without content the HuangLiInfo is passed on without setContent having been called.
            info.setContent(content);
        }
        return explainIntent(context, urlParse.getInt("type", 0), info, urlParse);
    }

    /**
     * 按名称解释，名称在 name 中
     */
    public static Intent createExplainNameIntent(Context context, UrlParse urlParse) {
        HuangLiInfo info = new HuangLiInfo();
        String name = decodedTitle(urlParse, "name");
        if (name != null) {
            info.setTitle(name);
            info.setContent(name);
        }
        return explainIntent(context, urlParse.getInt("type", 0), info, urlParse);
    }

    public static Intent createAlmanacIntent(Context context, UrlParse urlParse) {
        return new Intent(context, UICalendarHuLiInfoAty.class);
    }

    public static Intent createAlmanacDetailIntent(Context context, UrlParse urlParse) {
        // Detail and date jumps open the same screen with the same extras.
        return createDateIntent(context, urlParse);
    }

    /**
     * 某天的宜忌事项列表
     */
    public static Intent createAlmanacListIntent(Context context, UrlParse urlParse) {
        HuangLiInfo info = new HuangLiInfo();
        String title = decodedTitle(urlParse, "title");
        if (title != null) {
            info.setTitle(title);
        }
        info.setHuangliType(urlParse.getInt("tag", 1) != 1 ? 2 : 1);
        Intent intent = new Intent(context, UIHLiYiJiAty.class);
        Bundle bundle = new Bundle();
        // hlType in the bundle is fixed at 0 while the yi/ji choice travels inside info; hlDate
        // here is a DateInfo, whereas explainIntent stores the raw date string under the same key.
        bundle.putInt("hlType", 0);
        bundle.putSerializable("hlDate", parseDate(urlParse));
        bundle.putSerializable("data", info);
        intent.putExtras(bundle);
        return intent;
    }

    private static Intent explainIntent(Context context, int type, HuangLiInfo info, UrlParse urlParse) {
        Intent intent = new Intent(context, UIHLiExplainAty.class);
        Bundle bundle = new Bundle();
        bundle.putInt("hlType", type);
        String date = urlParse.getString("date");
        if (date != null) {
            // The date string is passed unparsed and left out when absent, so the explain screen
            // gets no default date from this helper.
            bundle.putString("hlDate", date);
        }
        bundle.putSerializable("data", info);
        intent.putExtras(bundle);
        return intent;
    }

    private static DateInfo parseDate(UrlParse urlParse) {
        String date = urlParse.getString("date");
        // The string is read with the pattern yyyy-MM-dd; when the parameter is missing the
        // current time is used instead.
        return date != null ? new DateInfo(date, "yyyy-MM-dd") : new DateInfo(new Date());
    }

    private static String decodedTitle(UrlParse urlParse, String key) {
        String value = urlParse.getString(key);
        // Returns null for a missing key, so callers can tell absence apart from an empty value.
        return value != null ? UrlCoder.decode(value) : null;
    }
}
