/*
 * Shared server base URL and HMAC-SHA1 signing key for requests.
 */
package com.dalneno.health.request;

public class RequestConst {
	public static String URL_HOST = "http://172.17.150.102:8003/";
	public static String HmacSHA1_Key = "YOUR_HMAC_SHA1_KEY";
}
