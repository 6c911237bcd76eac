/*
 * Bundles a person and a date into a request JSON object that also carries a fixed day count of 7
 * and "zva_value" 1. It can also read the person and date back from such an object.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.StringHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyLuckParam implements ICommData {

    /**
     * This initializer and the one for pepInfo run before the constructor body, which then
     * replaces both with its arguments.
     */
    public DateInfo dateInfo = new DateInfo();

    @Override
    public JSONObject ToJsonObject() {
        try {
            JSONObject obj = new JSONObject();
            // pepInfo.ToJsonObject writes into the person's own cached jsonPerson, so building
            // this request also updates that object.
            obj.put("pepInfo", pepInfo.ToJsonObject());
            obj.put("dateInfo", dateInfo.ToJsonObject());
            obj.put("iCountDays", 7); // 一周的天数
            obj.put("zva_value", 1);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int GetType() {
        return 0;
    }

    @Override
    public boolean SetJsonString(String s) {
        try {
            JSONObject jo = StringHelp.parseJson(s);
            this.pepInfo = new PeopleInfo();
            this.dateInfo = new DateInfo();

            // getString returns a nested object as its JSON text, which the inner SetJsonString
            // parses again. Their results are ignored, so only a missing key or a parse error here
            // gives false.
            this.pepInfo.SetJsonString(jo.getString("pepInfo"));
            this.dateInfo.SetJsonString(jo.getString("dateInfo"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Stores both references as given, without copying.
     */
    public WeeklyLuckParam(PeopleInfo peopleInfo, DateInfo date) {
        this.pepInfo = peopleInfo;
        this.dateInfo = date;
    }

    public PeopleInfo pepInfo = new PeopleInfo();
}
