/*
 * Collects a request's own parameters and turns them into a GET URL, optionally followed by common
 * device and app fields that carry an HMAC-SHA1 signature. The caller fills requestParamsMap
 * through addParams, then appendParams prefixes the server host to relative URLs and appends each
 * parameter. When addCommonParamsToURL is set, CommonParams reads values from SystemVal, stamps
 * the time and signs them together with the request parameters (unless checkOnlyCommonParams is
 * set) and with any query already in the URL. The filled object is then serialized to JSON and
 * appended field by field.
 */
package com.dalneno.health.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

    /**
     * When true, the signature covers only the common fields and the query already in the URL,
     * leaving out requestParamsMap.
     */
    private boolean checkOnlyCommonParams = false;
    /**
     * Off by default, so appendParams emits only the request's own parameters until
     * setAddCommonParamsToURL(true) is called.
     */
    private boolean addCommonParamsToURL = false;
    public boolean postByJson = false;

    public HashMap<String, String> requestParamsMap;

    public ArrayList<String> needParamsList;

    private CommonParams commonParams;

    /**
     * Gson serializes these fields under their own names, so renaming one changes the key sent;
     * gpid, psv and uid are never assigned here and, being null, are left out by Gson's default
     * settings.
     */
    public class CommonParams {
        public int mt;

        public String osv;

        public String sv;

        public String imei;

        public int nt;

        public String dm;

        public String pixel;

        public String chl;

        public int pid;

        public int spid;

        public String gpid;

        public String cuid;

        public String aid;

        public String psv;

        public String uid;

        public int ttl;

        public long ts;

        public String sign;

        private CommonParams() {
        }

        /**
         * Copies query pairs from urlStr only for keys params lacks, so a parameter already in the
         * map keeps its own value; a null map or empty URL leaves params untouched, and a decoding
         * failure is only logged.
         */
        public void addUrlMissingParam(HashMap<String, String> params, String urlStr) {
            try {
                if (params != null && !TextUtils.isEmpty(urlStr)) {
                    Map<String, String> urls = StringUtil.splitQuery(urlStr);
                    if (urls != null) {
                        for (Map.Entry<String, String> entry : urls.entrySet()) {
                            if (!params.containsKey(entry.getKey())) {
                                params.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Refreshes every field before serializing, so each call gets a new timestamp and
         * signature.
         */
        public String getCommonParams(String url) {
            this.loadData(url);
            Gson gson = new Gson();
            return gson.toJson(this);
        }

        /**
         * ttl and ts must be set before getSign runs, because the signature reads them back from
         * these fields; signing earlier would sign the previous values and the ts sent would
         * differ from the one signed.
         */
        private void loadData(String url) {
            this.mt = Integer.valueOf("4");
            this.osv = SystemVal.imsi;
            this.sv = SystemVal.networkKey;
            this.imei = SystemVal.deviceName;
            // parseInt throws NumberFormatException when networkType is not numeric, and nothing
            // here catches it, so it propagates out of appendParams.
            this.nt = Integer.parseInt(SystemVal.networkType);
            this.dm = URLEncoder.encode(SystemVal.deviceSignature);
            this.pixel = SystemVal.resolution[0] + "x" + SystemVal.resolution[1];
            if (!TextUtils.isEmpty(HttpToolKit.getChannel())) {
                this.chl = URLEncoder.encode(HttpToolKit.getChannel());
            } else {
                this.chl = "";
            }
            this.pid = Integer.valueOf(SystemVal.cityCode);
            this.spid = 0;
            this.cuid = SystemVal.deviceSalt;
            this.aid = SystemVal.rawDeviceInfo;
            this.ttl = 300;
            // Seconds since the epoch, signed together with the ttl of 300.
            this.ts = System.currentTimeMillis() / 1000;
            this.sign = getSign(url);
        }

        /**
         * Rebuilds the common fields as strings matching what loadData stored, so the signed text
         * agrees with the values sent.
         */
        private String getSign(String url) {
            HashMap<String, String> signMap = new HashMap<String, String>();
            signMap.put("mt", "4");
            signMap.put("osv", SystemVal.imsi);
            signMap.put("sv", SystemVal.networkKey);
            signMap.put("imei", SystemVal.deviceName);
            signMap.put("nt", SystemVal.networkType);
            signMap.put("dm", URLEncoder.encode(SystemVal.deviceSignature));
            signMap.put("pixel", SystemVal.resolution[0] + "x" + SystemVal.resolution[1]);
            if (!TextUtils.isEmpty(HttpToolKit.getChannel())) {
                signMap.put("chl", URLEncoder.encode(HttpToolKit.getChannel()));
            } else {
                signMap.put("chl", "");
            }
            signMap.put("pid", SystemVal.cityCode + "");
            signMap.put("spid", 0 + "");
            signMap.put("cuid", SystemVal.deviceSalt);
            signMap.put("aid", SystemVal.rawDeviceInfo);
            signMap.put("ttl", ttl + "");
            signMap.put("ts", ts + "");
            // Request parameters are added after the common ones, so a request parameter with the
            // same name as a common field replaces it in the signature.
            if (!checkOnlyCommonParams) {
                signMap.putAll(requestParamsMap);
            }
            addUrlMissingParam(signMap, url);
            return getSign(signMap);
        }

        // Signs the key-sorted "key=value&" string with HMAC-SHA1
        private String getSign(HashMap<String, String> paramsMap) {
            // Example: {ts=9, mt=4} sorts to mt then ts and yields 'mt=4&ts=9&', trailing
            // ampersand included; keys compare with String.compareTo, so uppercase keys sort
            // before lowercase ones.
            List<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>(paramsMap.entrySet());
            Collections.sort(params, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                    return lhs.getKey().compareTo(rhs.getKey());
                }

            });

            StringBuffer result = new StringBuffer();
            for (Map.Entry<String, String> param : params) {
                result.append(param.getKey()).append("=").append(param.getValue())
                        .append("&");
            }


            String sign = hmacSha1(result.toString(), RequestConst.HmacSHA1_Key);
            Log.e("xxx", sign);

            return sign;
        }
    }

    public RequestParams() {
        this.requestParamsMap = new HashMap<String, String>();
        this.needParamsList = new ArrayList<String>();
        this.commonParams = new CommonParams();
    }

    public void addParams(String key, String value) {
        requestParamsMap.put(key, value);
    }

    /**
     * Key and text are turned into bytes with the platform default charset; any failure is logged
     * and yields an empty signature instead of an exception.
     */
    private static String hmacSha1(String requestPath, String key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            return Base64.encodeBase64String(mac.doFinal(requestPath.getBytes()));
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return "";
    }

    /**
     * Accepts every parameter set at this level.
     */
    public boolean checkParams() {
        return true;
    }

    /**
     * Returns an empty string at this level, so there is no post body.
     */
    public Object getPostParams() {
        return "";
    }

    public HashMap<String, String> getParams() {
        return requestParamsMap;
    }

    public String appendParams(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e("error", "empty url!");
            return "";
        }

        StringBuffer sbUrl = new StringBuffer();
        if (!url.toLowerCase().startsWith("http")) {
            sbUrl.append(RequestConst.URL_HOST);
        }

        sbUrl.append(url);

        // HashMap order is unspecified, so parameters appear in arbitrary order; the signature
        // sorts keys and does not depend on this order.
        Iterator iter = requestParamsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            StringUtil.appendAttrValue(sbUrl, entry.getKey().toString(),
                    StringUtil.encodeUrlParams(entry.getValue().toString()));
        }

        if (addCommonParamsToURL) {
            appendCommonParams(sbUrl, url);
        }
        return sbUrl.toString();
    }

    /**
     * Round-trips the Gson output through JSONObject to walk its keys, encoding each value's text
     * before appending; a parse failure is logged and leaves sbUrl with whatever was already
     * appended.
     */
    public void appendCommonParams(StringBuffer sbUrl, String url) {
        String jsonString = getCommonParams(url);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> titer = jsonObject.keys();
                while (titer.hasNext()) {
                    String key = titer.next();
                    StringUtil.appendAttrValue(sbUrl, key,
                            StringUtil.encodeUrlParams(jsonObject.get(key).toString()));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getCommonParams(String url) {
        return commonParams.getCommonParams(url);
    }

    /**
     * Same host-prefix rule as appendParams but without parameters; url must not be null, since
     * toLowerCase is called on it first.
     */
    public static String appendHead(String url) {
        if (url.toLowerCase().startsWith("http")) {
            return url;
        } else {
            return RequestConst.URL_HOST + url;
        }
    }

    public void setAddCommonParamsToURL(boolean addCommonParamsToURL) {
        this.addCommonParamsToURL = addCommonParamsToURL;
    }

    /**
     * Takes effect the next time a signature is computed.
     */
    public void setCheckOnlyCommonParams(boolean checkOnlyCommonParams) {
        this.checkOnlyCommonParams = checkOnlyCommonParams;
    }
}
