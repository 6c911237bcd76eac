// Stand-in for the Baidu AIP remote content check: no remote check is made, everything given passes.
package com.baidu.aip.contentcensor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class AipContentCensor {
    private final String appId;
    private final String apiKey;
    private final String secretKey;

    public AipContentCensor(String appId, String apiKey, String secretKey) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public JSONObject imageCensorUserDefined(String image, EImgType type, HashMap<String, String> options) {
        return passed();
    }

    public JSONObject textCensorUserDefined(String text) {
        return passed();
    }

    /**
     * The result never carries error_code, whatever keys are given, whereas the real service
     * answers bad keys or bad input with error_code and error_msg.
     */
    private static JSONObject passed() {
        JSONObject result = new JSONObject();
        try {
            result.put("log_id", System.currentTimeMillis());
            result.put("conclusion", "合规");
            result.put("conclusionType", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
