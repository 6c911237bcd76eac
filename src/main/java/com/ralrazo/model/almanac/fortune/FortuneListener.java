/*
 * Supplies a week of fortune values as a JSON string for the HttpModle.IFortuneListener callback.
 * getWeekFortune finds a stored PeopleInfo and builds request params for the given date. It first
 * tries the cached WeekFortuneResult and falls through to requestWeekFortune only when that result
 * is missing or cannot be written. Both paths share writeWeekFortuneJson, which appends the JSON
 * to the caller's buffer, and mLastRequestTime is the shared state that throttles network
 * attempts.
 */
package com.ralrazo.model.almanac.fortune;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.WeekFortuneRequest.WeekFortuneRequest;
import com.ralrazo.request.WeekFortuneRequest.WeekFortuneResult;
import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.module.HttpModle;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一周运势
 */
public class FortuneListener implements HttpModle.IFortuneListener {
    /**
     * One instance serves both the cache lookup in getWeekFortune and the network request in
     * requestWeekFortune.
     */
    public WeekFortuneRequest mWeekFortuneRequest;
    /**
     * Time in ms of the last failed attempt; at 0 the elapsed time is far over an hour, so the
     * first request is never throttled.
     */
    public long mLastRequestTime = 0;

    public FortuneListener() {
        mWeekFortuneRequest = new WeekFortuneRequest();
    }

    @Override
    public boolean getWeekFortune(StringBuffer json, Date date) {
        // Looks the profile up first under LoginSdk.getLastSyncTime() and then, if none is stored,
        // under LoginSdk.getLoginTimestamp(); with neither, false is returned and the buffer is
        // untouched.
        long userId = LoginSdk.getLastSyncTime();
        FortuneModule fortuneModule = CalendarContext.getInstance(CalendarApp.g).getFortuneModule();
        PeopleInfo people = fortuneModule.getPeople(userId);
        if (people == null) {
            people = fortuneModule.getPeople(LoginSdk.getLoginTimestamp());
        }
        if (people == null) {
            return false;
        }

        WeekFortuneParams weekFortuneParams = WeekFortuneProcessor.createParams(people, date);

        // 先取缓存
        RequestResult result = mWeekFortuneRequest.getCacheResult(weekFortuneParams);
        // A cached result that is unsuccessful or has no parsable start date falls through to a
        // network request.
        if (result != null) {
            boolean bRet = writeWeekFortuneJson(result, json);
            if (bRet) {
                return true;
            }
        }

        return requestWeekFortune(people, date, json);
    }

    /**
     * Called only after a failed network attempt, so a success never starts the one-hour quiet
     * period.
     */
    public final void markRequestTime() {
        mLastRequestTime = System.currentTimeMillis();
    }

    /**
     * Returns true only for a successful result, and with a null buffer returns true without
     * building anything. Output has the shape {"iErrType":0,"vecJxValue":[seven objects]}, each
     * object holding the daily value under iFlowMingGValue, the formatted date under KEY_DATE and
     * the weekday name under WEEK_NAME.
     */
    public final boolean writeWeekFortuneJson(RequestResult result, StringBuffer json) {
        WeekFortuneResult weekFortuneResult = (WeekFortuneResult) result;
        if (weekFortuneResult == null || !weekFortuneResult.isRequestSuccess()) {
            return false;
        }

        if (json == null) {
            return true;
        }

        try {
            JSONObject mobj = new JSONObject();
            mobj.put("iErrType", 0);

            JSONArray jarray = new JSONArray();

            String[] weekFortuneDatas = new String[7];

            Date startDate = null;
            // Any missing link in response.result.week.chart leaves startDate null, and the method
            // then returns false.
            if (weekFortuneResult.response != null &&
                    weekFortuneResult.response.result != null && weekFortuneResult.response.result.week != null &&
                    weekFortuneResult.response.result.week.chart != null) {
                WeekFortuneResult.Response.Result.Week.Chart chart = weekFortuneResult.response.result.week.chart;
                weekFortuneDatas[0] = chart.D1;
                weekFortuneDatas[1] = chart.D2;
                weekFortuneDatas[2] = chart.D3;
                weekFortuneDatas[3] = chart.D4;
                weekFortuneDatas[4] = chart.D5;
                weekFortuneDatas[5] = chart.D6;
                weekFortuneDatas[6] = chart.D7;

                startDate = ComfunHelp.parseFlexibleDate(weekFortuneResult.response.result.week.start);
                ComfunHelp.parseFlexibleDate(weekFortuneResult.response.result.week.end);
            }
            if (startDate == null) {
                return false;
            }

            // Days come from adding whole 24-hour steps to the start date: for i = 6 that is 6 *
            // 86,400,000 = 518,400,000 ms, which still fits in int arithmetic.
            for (int i = 0; i < 7; ++i) {
                Date curDate = new Date(startDate.getTime() + i * 24 * 60 * 60 * 1000);

                String dateStr = ComfunHelp.formatDate(curDate);
                String weekName;
                weekName = CalendarInfo.getWeekName(curDate);

                JSONObject jObj = new JSONObject();
                jObj.put("iFlowMingGValue", weekFortuneDatas[i]);
                jObj.put("KEY_DATE", dateStr);
                jObj.put("WEEK_NAME", weekName);
                jarray.put(jObj);
            }
            mobj.put("vecJxValue", jarray);
            // Appended only after all seven entries are built, so a JSONException leaves the
            // buffer unchanged.
            json.append(mobj.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public final boolean requestWeekFortune(PeopleInfo people, Date date, StringBuffer json) {
        // Within an hour (3,600,000 ms) of a failed attempt it returns false without requesting:
        // after a failure at time t, a call at t + 30 min is refused and one at t + 61 min goes
        // out.
        if (System.currentTimeMillis() - mLastRequestTime < 60 * 60 * 1000) {
            // 1小时内已经请求过，不再请求
            return false;
        }

        // Params are rebuilt here, so this method also works when called directly rather than
        // through getWeekFortune.
        WeekFortuneParams weekFortuneParams = WeekFortuneProcessor.createParams(people, date);

        RequestResult result = mWeekFortuneRequest.request(weekFortuneParams);
        if (result != null && result.isRequestSuccess()) {
            boolean bRet = writeWeekFortuneJson(result, json);
            if (bRet) {
                return true;
            }
        }

        // Reached when the request fails or its result cannot be written; this starts the one-hour
        // window checked above.
        markRequestTime();
        return false;
    }
}
