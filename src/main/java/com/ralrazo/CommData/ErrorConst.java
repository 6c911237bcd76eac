/*
 * Maps numeric error codes to Chinese messages shown to the user, with a fallback for any code it
 * does not know.
 */
package com.ralrazo.CommData;

/**
 * 错误码及对应的提示文字
 */
public class ErrorConst {
	//无网络
	public static final int ERROR_NO_NETWORK = 1;
	//定位失败
	public static final int ERROR_LOCATE_FAILED = 20;
	//定位出错
	public static final int ERROR_LOCATE = 21;

	/**
	 * Any code other than 1, 20 or 21, such as 5, gives the unknown-error text with the number in
	 * brackets.
	 */
	public static String getMessage(int code) {
		switch (code) {
			case ERROR_NO_NETWORK:
				return "网络未连接，请检查网络设置";
			case ERROR_LOCATE_FAILED:
				return "定位失败，请稍后重试";
			case ERROR_LOCATE:
				return "定位出错，请手动选择城市";
			default:
				return "未知错误(" + code + ")";
		}
	}
}
