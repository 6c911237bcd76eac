/*
 * Builds and parses custom-scheme deep links that carry a jump action, and extracts campaign URLs
 * from a second scheme. buildSchemeUri URL-encodes the params, wraps them in an openapp query and
 * Base64-encodes that whole string into the URI authority. getOpenAppParams reverses those steps
 * and returns the decoded action text only if its action code appears in ALLOWED_ACTIONS;
 * otherwise it returns an empty string.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralrazo.Control.JumpUrlControl;
import com.nd.calendar.common.UrlCoder;

import org.json.JSONObject;

public class SchemeUtils {

    /**
     * 允许通过scheme打开的跳转动作
     */
    public static final int[] ALLOWED_ACTIONS = new int[]{
            312,
            601,
            603,
            4,
            401,
            201,
            801,
            221,
            602,
            6,
            522,
            26,
            281,
            278,
            279
    };

	public static String getOpenAppParams(Intent intent) {
		Uri uri = intent.getData();
		return getOpenAppHostParamsForUri(uri);
    }

	public static Uri buildSchemeUri(String paramPlainString) {
		String uriString = "openapp?params=" + UrlCoder.encode(paramPlainString);
		try {
			// The whole openapp query string, not just the params, is Base64-encoded and placed
			// after the scheme prefix.
			byte[] encode = Base64.encode(uriString.getBytes(), Base64.DEFAULT);
			return Uri.parse("hltq://" + new String(encode));
		} catch (Exception e) {
			Log.e("xxx-1", "", e);
		}
		// Reached only when encoding or parsing throws.
		return null;
	}

    /**
     * 获取活动地址链接
     *
     * @param intentValue
     * @return
     */
	public static String getCampaignUrl(Intent intentValue) {
		String url = "";
		String action = intentValue.getAction();
        // Only VIEW intents whose data uses the campaign scheme are read, and the rest of the URI
        // after the scheme prefix must be a JSON object.
        if ("android.intent.action.VIEW".equals(action)) {
            Uri uri = intentValue.getData();
            if (uri != null && !TextUtils.isEmpty(uri.getScheme()) &&
				    uri.getScheme().equals("ndaw91weather001")) {
                try {
                    String value = uri.toString().replace("ndaw91weather001://", "");
                    JSONObject jsonObject = new JSONObject(value.trim());
                    String activity_act = jsonObject.isNull("act") ? "" : jsonObject.getString("act");
                    url = jsonObject.isNull("url")  ? "" : jsonObject.getString("url");
					// A URL is returned only when act equals the campaign marker and url is
					// non-empty; every other case, including a JSON parse error, yields an empty
					// string.
					if (!TextUtils.isEmpty(activity_act) && activity_act.equals("intent.activity.compaign")) {
                        if (!TextUtils.isEmpty(url)) {
                            return url;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

	private static String getOpenAppHostParamsForUri(Uri uri) {
		if (uri == null) {
			return "";
		}
		if (!"hltq".equals(uri.getScheme())) {
			return "";
		}
		// The authority is Base64-decoded and re-parsed; if decoding throws, the original URI is
		// kept and must then already have openapp as its host.
		try {
			String baseHost = uri.getAuthority();
			byte[] decode = Base64.decode(baseHost, Base64.DEFAULT);
			uri = Uri.parse("hltq://" + new String(decode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String openApp = uri.getHost();
		if (!"openapp".equals(openApp)) {
			return "";
		}
		// The params value is decoded with UrlCoder and parsed into an action; a missing value or
		// a null action yields an empty string.
		String params = uri.getQueryParameter("params");
		if (TextUtils.isEmpty(params)) {
			return "";
        }
        String decodeActionInfo = UrlCoder.decode(params);
        JumpUrlControl.Action action = JumpUrlControl.Action.getAction(decodeActionInfo);
        if (action != null) {
            int actionCode = action.cAct;
            int i = 0;
            // Linear search: i reaching the array length means no match, so code 999 scans all
            // fifteen entries and the method returns an empty string.
            for (; i < ALLOWED_ACTIONS.length; i++) {
                if (actionCode == ALLOWED_ACTIONS[i]) {
                    break;
                }
            }
            if (i >= ALLOWED_ACTIONS.length) {
                return "";
            }
        } else {
            return "";
        }
		return decodeActionInfo;
    }

}
