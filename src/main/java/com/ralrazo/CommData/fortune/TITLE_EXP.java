/*
 * Holds a title, an explanation, and love and work texts parsed from a JSON string, and writes
 * them back as a new JSON object. When "sExplain" is empty, the explanation is taken from "sYsJp".
 */
package com.ralrazo.CommData.fortune;

import android.text.TextUtils;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.StringHelp;

import org.json.JSONObject;

/**
 * The Class TITLE_EXP.流年解释
 */
public class TITLE_EXP implements ICommData {

    /**
     * The s title：标题
     */
    public String sTitle = "";
    /**
     * The s explain：解释
     */
    public String sExplain = "";

    /** The s love：爱情 */
    public String sLove;
    /** The s work：事业 */
    public String sWork;

    @Override
    public boolean SetJsonString(String sJson) {

        try {
            // A null parse result makes the next call throw, so the method returns false.
            JSONObject jo = StringHelp.parseJson(sJson);
            this.sTitle = jo.optString("sTitle");
            this.sExplain = jo.optString("sExplain");
            // optString gives "" for a missing key, so a missing or empty sExplain both trigger
            // the fallback.
            if (TextUtils.isEmpty(sExplain)) {
                this.sExplain = jo.optString("sYsJp");
            }

            this.sLove = jo.optString("sLoveResult");
            this.sWork = jo.optString("sWorkResult");
        } catch (Exception je) {
            je.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public JSONObject ToJsonObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("sTitle", sTitle);
            json.put("sExplain", sExplain);
            // Output uses the keys "love" and "work" rather than "sLoveResult" and "sWorkResult".
            // Reading this object back through SetJsonString therefore leaves sLove and sWork
            // empty.
            json.put("love", sLove);
            json.put("work", sWork);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public int GetType() {
        return 0;
    }

}
