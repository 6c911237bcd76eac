/*
 * Holds an error code and a list of per-day records, each with twelve integer values plus a date
 * text and a short week name. SetJsonString builds the list from "vecJxValue". A day that lacks
 * its own date or week name gets one from the current week's start date, stepped one day per
 * entry. ToJsonObject writes the same records back, including these dates under KEY_DATE and
 * WEEK_NAME, so a round trip keeps them.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.CalendarUtil;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.StringHelp;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyLuck implements ICommData {

    @Override
    public JSONObject ToJsonObject() {
        // vecJxValue must be set first, by SetJsonString or directly; only JSONException is caught
        // here.
        try {
            JSONObject ret = new JSONObject();
            ret.put("iErrType", iErrType);
            JSONArray flowList = new JSONArray();
            int luckCount = vecJxValue.size();
            for(int i = 0; i < luckCount; i++) {
                JSONObject dayObj = new JSONObject();
                DayLuck dayLuck = vecJxValue.get(i);
                dayObj.put("iFlowMingGValue", dayLuck.iFlowMingGValue);
                dayObj.put("iFlowCaiBoGValue", dayLuck.iFlowCaiBoGValue);
                dayObj.put("iFlowFuDeGValue", dayLuck.iFlowFuDeGValue);
                dayObj.put("iFlowFuMuGValue", dayLuck.iFlowFuMuGValue);
                dayObj.put("iFlowFuQiGValue", dayLuck.iFlowFuQiGValue);
                dayObj.put("iFlowGuanLuGValue", dayLuck.iFlowGuanLuGValue);
                dayObj.put("iFlowJiErGValue", dayLuck.iFlowJiErGValue);
                dayObj.put("iFlowPuYiGValue", dayLuck.iFlowPuYiGValue);
                dayObj.put("iFlowQianYiGValue", dayLuck.iFlowQianYiGValue);
                dayObj.put("iFlowTianZaiGValue", dayLuck.iFlowTianZaiGValue);
                dayObj.put("iFlowXiongDiGValue", dayLuck.iFlowXiongDiGValue);
                dayObj.put("iFlowZiNvGValue", dayLuck.iFlowZiNvGValue);
                dayObj.put(KEY_DATE, dayLuck.date);
                dayObj.put(WEEK_NAME, dayLuck.weekName);
                flowList.put(dayObj);
            }
            ret.put("vecJxValue", flowList);
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing WeeklyLuck, as SetJsonString
     * provides.
     */
    public class DayLuck {

        /**
         * -1 stays only in records built outside SetJsonString; parsing uses optInt, which gives 0
         * for a missing key.
         */
        public int iFlowMingGValue = -1;
        public int iFlowCaiBoGValue = -1;
        public int iFlowFuDeGValue = -1;
        public int iFlowFuMuGValue = -1;
        public int iFlowFuQiGValue = -1;
        public int iFlowGuanLuGValue = -1;
        public int iFlowJiErGValue = -1;
        public int iFlowPuYiGValue = -1;
        public int iFlowQianYiGValue = -1;
        public int iFlowTianZaiGValue = -1;
        public int iFlowXiongDiGValue = -1;
        public int iFlowZiNvGValue = -1;
        public String date;
        public String weekName;
    }

    /**
     * The same keys are used for reading and writing, so the output of ToJsonObject parses back
     * with its stored dates.
     */
    private static String KEY_DATE = "KEY_DATE";
    private static String WEEK_NAME = "WEEK_NAME";

    /**
     * Required by SetJsonString; sCause is not set by this parsing.
     */
    public int iErrType;
    public String sCause;

    public Vector<DayLuck> vecJxValue;

    @Override
    public boolean SetJsonString(String jo) {

        try {
            JSONObject joAll = StringHelp.parseJson(jo);
            this.iErrType = joAll.getInt("iErrType");
            // The list is replaced before parsing, so a failure leaves it holding only the entries
            // added before the error.
            this.vecJxValue = new Vector<>();
            JSONArray flowArray = joAll.getJSONArray("vecJxValue");
            int luckCount = flowArray.length();
            // Fallback dates begin at the start of the week containing CalendarInfo.now(), so
            // entry i falls back to that start plus i days.
            DateInfo date = CalendarUtil.getWeekStartDate(CalendarInfo.now());
            for (int i = 0; i < luckCount; i++) {
                // A non-object element throws ClassCastException, which is caught below and makes
                // the method return false.
                JSONObject dayObj = (JSONObject) flowArray.get(i);
                DayLuck dayLuck = new DayLuck();
                dayLuck.iFlowMingGValue = dayObj.optInt("iFlowMingGValue");
                dayLuck.iFlowCaiBoGValue = dayObj.optInt("iFlowCaiBoGValue");
                dayLuck.iFlowFuDeGValue = dayObj.optInt("iFlowFuDeGValue");
                dayLuck.iFlowFuMuGValue = dayObj.optInt("iFlowFuMuGValue");
                dayLuck.iFlowFuQiGValue = dayObj.optInt("iFlowFuQiGValue");
                dayLuck.iFlowGuanLuGValue = dayObj.optInt("iFlowGuanLuGValue");
                dayLuck.iFlowJiErGValue = dayObj.optInt("iFlowJiErGValue");
                dayLuck.iFlowPuYiGValue = dayObj.optInt("iFlowPuYiGValue");
                dayLuck.iFlowQianYiGValue = dayObj.optInt("iFlowQianYiGValue");
                dayLuck.iFlowTianZaiGValue = dayObj.optInt("iFlowTianZaiGValue");
                dayLuck.iFlowXiongDiGValue = dayObj.optInt("iFlowXiongDiGValue");
                dayLuck.iFlowZiNvGValue = dayObj.optInt("iFlowZiNvGValue");
                // Month and day are not zero-padded, e.g. month 3 day 5 ends in "-3-5". The
                // fallback text is built for every entry, even when the key exists.
                dayLuck.date = dayObj.optString(KEY_DATE, date.year + "-" + date.month + "-" + date.day);
                dayLuck.weekName = dayObj.optString(WEEK_NAME, CalendarInfo.getShortWeekName(date));
                vecJxValue.add(dayLuck);
                // Called after each entry so the next entry's fallback date and week name are one
                // day later.
                ComfunHelp.addDays(1, date);
            }

        } catch (Exception ee) {
            ee.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public int GetType() {
        return 0;
    }

}
