/*
 * Gson fills these fields by name from the config reply, so renaming one breaks parsing.
 */
package com.dalneno.adSdk.request;

/**
 * 广告配置请求结果，webSdkAppInfo为用请求key加密的SDKInfo
 */
public class ConfigRequestResult {
    public int code;
    public String msg;
    public String webSdkAppInfo;

    /** 各广告平台的应用id */
    public static class SDKInfo {
        public String appId;
        public String gdtAppId;
        public String toutiaoAppId;
        public String kuaishouAppId;
        public String uniplayAppId;
        public String sigAppId;
        public String oaidCert;
    }
}
