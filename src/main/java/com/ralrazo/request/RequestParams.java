/*
 * Collects the parameters for one HTTP request together with a set of device and app common
 * parameters, and either merges those common values into the request map or hands them out
 * separately as a signed JSON string. The constructor fills commonParamsMap from SystemVal,
 * HttpToolKit, TelephoneUtil and any subclass extension map, and by default copies it into
 * requestParamsMap. appendParams turns requestParamsMap into a GET URL. In the new-append mode,
 * getCommonParams has the inner CommonParams reload the values, stamp a seconds timestamp and
 * compute an HMAC-SHA1 signature over the sorted parameters.
 */
package com.ralrazo.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.communication.http.HttpToolKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestParams {
    public static final int REQUEST_BODY_DEFAULT = 0;
    public static final int REQUEST_BODY_FILE = 1; // 文件上传
    public static final int REQUEST_BODY_MULTI = 2; // 多文件上传
    public static final int REQUEST_BODY_CRYPT = 3; // post加密

    private CommonParams commonParams;
    public boolean postByJson = false;
    public HashMap<String, String> requestParamsMap;
    public final HashMap<String, String> fileParamsMap;

    /**
     * Common values keyed by wire name; dm and chl are stored after UrlCoder.encode and the rest
     * as read. Rebuilt by setCommonParams and read by signing, JSON output and the append-mode
     * switch.
     */
    private HashMap<String, String> commonParamsMap;
    public ArrayList<String> needParamsList;

    public boolean useNewCommonParamsAppend = false;
    private boolean isNeedCommonParams = true;

    /**
     * When true, the signature covers only the common parameters and ts, leaving out
     * requestParamsMap and the URL query.
     */
    private boolean checkOnlyCommonParams;
    /**
     * True only when createExtendCommonParams returned a non-empty map; it makes getCommonParams
     * add those extra keys to the JSON.
     */
    private boolean hasExtendCommonParams;
    private String preAppend = "";
    private int requestBodyType = REQUEST_BODY_DEFAULT;

    /**
     * Typed snapshot of the common values, filled by loadData and serialized by Gson; as an inner
     * class it reads the outer maps and flags directly.
     */
    public class CommonParams {
        public int mt;
        public String osv;
        public String sv;
        public String imei;

        public int nt;
        public String dm;
        public String chl;
        public int pid;
        public String CUID;
        public String androidid;
        public String mac;
        public String oaid;

        public long ts;

        public String sign;

        private CommonParams() {
        }

        /**
         * Builds the map to sign from the common values, then ts, then (unless
         * checkOnlyCommonParams) request params and finally the URL's query pairs; each later put
         * overwrites an earlier one with the same key. If URL parsing throws, the error is printed
         * and signing goes on with what was already gathered.
         */
        private String getSign(String url) {
            HashMap<String, String> signMap = new HashMap<String, String>();

            signMap.putAll(commonParamsMap);
            signMap.put("ts", ts + "");
            if (!checkOnlyCommonParams) {
                signMap.putAll(requestParamsMap);

                // 添加url上的参数
                try {
                    Uri uri = Uri.parse(url);
                    Set<String> paramSet = uri.getQueryParameterNames();
                    if (paramSet != null && !paramSet.isEmpty()) {
                        for (String name : paramSet) {
                            String value = uri.getQueryParameter(name);
                            signMap.put(UrlCoder.encode(name), UrlCoder.encode(value));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return getSign(signMap);
        }

        /**
         * Sorts entries with String.compareTo, which is case-sensitive, so CUID comes before
         * androidid. Joins them as key=value& and keeps the final &, then signs that text.
         * Example: {ts=100, mt=4} gives mt=4&ts=100&, and a null or empty value gives key=&.
         */
        private String getSign(HashMap<String, String> params) {
            // 转换成Map.Entry list
            List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(params.entrySet());
            // 通过比较器实现比较排序,先对參数按照key字母排序
            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
                    return mapping1.getKey().compareTo(mapping2.getKey());
                }
            });

            StringBuffer strBuff = new StringBuffer();

            // 拼接成 key=value& 形式
            for (Map.Entry<String, String> item : list) {
                strBuff.append(UrlCoder.decode(item.getKey()));
                strBuff.append("=");

                if (!TextUtils.isEmpty(item.getValue())) {
                    String value = item.getValue();
                    strBuff.append(UrlCoder.decode(value));
                } else {
                    strBuff.append("");
                }

                strBuff.append("&");
            }

            // Android Base64.DEFAULT ends its output with a newline, so the trailing \n is cut; a
            // failed HMAC yields an empty string, which passes through unchanged.
            String sign = hmacSha1(strBuff.toString(), RequestConst.HmacSHA1_Key);
            if (sign != null && sign.endsWith("\n")) {
                sign = sign.substring(0, sign.length() - 1);
            }

            return sign;
        }

        /**
         * 用HMAC-SHA1签名方式对encryptText进行签名
         *
         * @param encryptText 被签名的文本
         * @param secrectKey  密钥
         * @return 返回Base64编码的签名
         */
        private String hmacSha1(String encryptText, String secrectKey) {
            try {
                // Key and text become bytes in the platform default charset; any exception is
                // logged and gives an empty signature instead of propagating.
                SecretKeySpec signingKey = new SecretKeySpec(secrectKey.getBytes(), "HmacSHA1");
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(signingKey);
                byte[] rawHmac = mac.doFinal(encryptText.getBytes());
                return Base64.encodeToString(rawHmac, Base64.DEFAULT);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
                return "";
            }
        }

        /**
         * mt, nt and pid go through Integer.parseInt, so a missing or non-numeric value throws
         * inside the try. The exception is printed, and the fields after it, including ts and
         * sign, keep their previous values. ts is whole seconds, e.g. 12345678 ms becomes 12345.
         */
        private void loadData(String url) {
            try {
                mt = Integer.parseInt(commonParamsMap.get("mt"));
                osv = UrlCoder.decode(getNotNullStringValue(commonParamsMap.get("osv")));
                sv = UrlCoder.decode(getNotNullStringValue(commonParamsMap.get("sv")));
                imei = UrlCoder.decode(getNotNullStringValue(commonParamsMap.get("imei")));

                nt = Integer.parseInt(commonParamsMap.get("nt"));
                dm = UrlCoder.decode(getNotNullStringValue(commonParamsMap.get("dm")));
                chl = UrlCoder.decode(getNotNullStringValue(commonParamsMap.get("chl")));
                pid = Integer.parseInt(commonParamsMap.get("pid"));
                CUID = UrlCoder.decode(getNotNullStringValue(commonParamsMap.get("CUID")));
                androidid = UrlCoder.decode(getNotNullStringValue(commonParamsMap.get("androidid")));
                mac = UrlCoder.decode(getNotNullStringValue(commonParamsMap.get("mac")));
                oaid = UrlCoder.decode(getNotNullStringValue(commonParamsMap.get("oaid")));

                ts = System.currentTimeMillis() / 1000;

                sign = getSign(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Without extension params the object is serialized as is. With them, each commonParamsMap
         * key absent from the JSON is added as a decoded string, e.g. an extension key uid is
         * added while mt stays the int field.
         */
        public String getCommonParams(String url) {
            loadData(url);

            Gson gson = new Gson();

            if (!hasExtendCommonParams) {
                return gson.toJson(this);
            } else {
                JsonObject jsonObject = (JsonObject) gson.toJsonTree(this);

                Set<Map.Entry<String, String>> setValues = commonParamsMap.entrySet();
                for (Map.Entry<String, String> setValue : setValues) {
                    if (!jsonObject.has(setValue.getKey())) {
                        jsonObject.addProperty(setValue.getKey(), UrlCoder.decode(getNotNullStringValue(setValue.getValue())));
                    }
                }

                return jsonObject.toString();
            }
        }

        private String getNotNullStringValue(String origin) {
            return (origin == null) ? "" : origin;
        }
    }

    public RequestParams() {
        this(true);
    }

    /**
     * setCommonParams runs here, so an overridden createExtendCommonParams is called before a
     * subclass's own field initializers run. Append mode is still false at this point, so common
     * values are copied into requestParamsMap unless isUseNewCommonParamsAppend is overridden.
     */
    public RequestParams(boolean isNeedCommonParams) {
        this.isNeedCommonParams = isNeedCommonParams;

        requestParamsMap = new HashMap<String, String>();
        fileParamsMap = new HashMap<String, String>();

        commonParamsMap = new HashMap<String, String>();
        needParamsList = new ArrayList<String>();
        commonParams = new CommonParams();

        checkOnlyCommonParams = false;
        hasExtendCommonParams = false;

        if (this.isNeedCommonParams) {
            setCommonParams();

            if (!isUseNewCommonParamsAppend()) {
                requestParamsMap.putAll(commonParamsMap);
            }
        }
    }

    public void setCheckOnlyCommonParams(boolean checkOnlyCommonParams) {
        this.checkOnlyCommonParams = checkOnlyCommonParams;
    }

    public boolean checkParams() {
        return true;
    }

    /**
     * The prefix check ignores case, so http and https URLs return unchanged; anything else gets
     * UrlConst.URL_HOST in front.
     */
    public static String appendHead(String url) {
        if (url.toLowerCase().startsWith("http")) {
            return url;
        } else {
            return UrlConst.URL_HOST + url;
        }
    }

    /**
     * 生成公共参数
     */
    private void setCommonParams() {
        // Extension values go in first, so the fixed keys below overwrite any extension entry of
        // the same name.
        commonParamsMap.clear();

        HashMap<String, String> extendCommonParamsMap = createExtendCommonParams();
        if (extendCommonParamsMap != null) {
            hasExtendCommonParams = !extendCommonParamsMap.isEmpty();
            for (Map.Entry<String, String> extendCommonParam : extendCommonParamsMap.entrySet()) {
                commonParamsMap.put(extendCommonParam.getKey(), extendCommonParam.getValue());
            }
        } else {
            hasExtendCommonParams = false;
        }

        commonParamsMap.put("mt", "4");
        commonParamsMap.put("osv", SystemVal.osVersion); // operators system Version
        commonParamsMap.put("sv", SystemVal.networkKey); // client version
        commonParamsMap.put("imei", SystemVal.imei); // imei
        commonParamsMap.put("nt", SystemVal.networkType); // NetType
        commonParamsMap.put("dm", UrlCoder.encode(SystemVal.deviceSignature)); // 机型

        // An empty string is stored when there is no channel, so the chl key is always present.
        if (!TextUtils.isEmpty(HttpToolKit.getChannel())) {
            commonParamsMap.put("chl", UrlCoder.encode(HttpToolKit.getChannel()));
        } else {
            commonParamsMap.put("chl", "");
        }

        commonParamsMap.put("pid", SystemVal.cityCode);
        commonParamsMap.put("CUID", SystemVal.deviceSalt); // cuid
        commonParamsMap.put("androidid", SystemVal.rawDeviceInfo); // Androidid
        commonParamsMap.put("mac", SystemVal.subscriberId); // mac
        commonParamsMap.put("oaid", TelephoneUtil.getOaid());
    }

    /**
     * The base returns null, which leaves hasExtendCommonParams false.
     */
    public HashMap<String, String> createExtendCommonParams() {
        return null;
    }



    public void addParams(String key, String value) {
        this.requestParamsMap.put(key, value);
    }

    /**
     * A null or empty URL gives an empty string. Each pair is appended as key=value, after ? for
     * the first and & otherwise, and values are not encoded here; a null value becomes key=.
     * Example: /x with {a=1} gives URL_HOST/x?a=1. HashMap iteration sets the order of the pairs.
     */
    public String appendParams(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e("error", "empty url!");
            return "";
        }

        StringBuffer urlBuff = new StringBuffer();
        if (!url.toLowerCase().startsWith("http")) {
            urlBuff.append(UrlConst.URL_HOST);
        }
        urlBuff.append(url);

        Set<Map.Entry<String, String>> params = requestParamsMap.entrySet();
        if (params != null) {
            for (Map.Entry<String, String> item : params) {
                if (urlBuff.indexOf("?") == -1)
                    urlBuff.append("?"); // 还没有参数，则加"?"
                else
                    urlBuff.append("&"); // 有参数，用&链接
                urlBuff.append(item.getKey()).append("=");
                Object value = item.getValue();
                if (value == null) {
                    value = "";
                }
                urlBuff.append(value);
            }
        }

        return urlBuff.toString();
    }

    public boolean isUseNewCommonParamsAppend() {
        return useNewCommonParamsAppend;
    }

    public boolean isNeedCommonParams() {
        return isNeedCommonParams;
    }

    /**
     * Switching on removes every common key from requestParamsMap, including a value added via
     * addParams under the same key. Switching off copies the common values back over such entries,
     * so call it before adding parameters that share a common key name.
     */
    public void setUseNewCommonParamsAppend(boolean useNewCommonParamsAppend) {
        this.useNewCommonParamsAppend = useNewCommonParamsAppend;

        if (useNewCommonParamsAppend) {
            Set<String> commonAttrKeys = commonParamsMap.keySet();
            for (String commonAttrKey : commonAttrKeys) {
                requestParamsMap.remove(commonAttrKey);
            }
        } else {
            requestParamsMap.putAll(commonParamsMap);
        }
    }

    public void setNeedCommonParams(boolean isNeedCommonParams) {
        this.isNeedCommonParams = isNeedCommonParams;
    }

    /**
     * loadData runs here and again inside CommonParams.getCommonParams, so the ts and sign in the
     * JSON come from the second run.
     */
    public String getCommonParams(String url) {
        if (isUseNewCommonParamsAppend()) {
            commonParams.loadData(url);

            return commonParams.getCommonParams(url);
        } else {
            return "";
        }
    }

    public Object getPostParams() {
        return "";
    }

    public HashMap<String, String> getFileParamsMap() {
        return fileParamsMap;
    }

    public HashMap<String, String> getParams() {
        return requestParamsMap;
    }

    public void setRequestBodyType(int requestBodyType) {
        this.requestBodyType = requestBodyType;
    }

    public int getRequestBodyType() {
        return requestBodyType;
    }
}
