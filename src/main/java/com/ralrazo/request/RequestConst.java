/*
 * Holds one public static key string that is not final, so any code can read or replace it.
 */
package com.ralrazo.request;

public class RequestConst {
	public static String HmacSHA1_Key = "YOUR_HMAC_SHA1_KEY";
}
