/*
 * Fills itself from a JSON array string of voice entries, one CityVoiceInfo per element.
 * ToJsonObject and GetType return a fixed null and 0.
 */
package com.ralrazo.UI.Alarm;

import com.ralrazo.CommData.ICommData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityVoiceInfoList extends ArrayList<CityVoiceInfo> implements ICommData {

    @Override
    public JSONObject ToJsonObject() {
        return null;
    }

    @Override
    public int GetType() {
        return 0;
    }

    @Override
    public boolean SetJsonString(String jsonString) {
        if (jsonString == null)
            return false;

        // The list is cleared first, so a failure partway leaves only the entries read before it,
        // and the call returns false.
        clear();
        JSONObject jobj = null;

        try {

            JSONArray jsarray = new JSONArray(jsonString);
            for (int i = 0; i < jsarray.length(); i++) {
                jobj = jsarray.getJSONObject(i);
                CityVoiceInfo voiceInfo = new CityVoiceInfo();
                // Each element is added whatever parseFromJson returns, keeping the fields set
                // before any failure.
                voiceInfo.parseFromJson(jobj);
                add(voiceInfo);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
