package com.nd.rj.common.util.http;

import org.json.JSONObject;

/**
 * Every method clears the passed StringBuilder and fills it with the response text or an error
 * message.
 */
public interface IHttpRequest {

	/**
	 * Post发送JSON字符串
	 * 
	 * @param urlString
	 *            String数据格式的URL
	 * @param sJSON
	 *            请求的数据
	 * @param sbJSON
	 *            返回的数据
	 * @return HTTP状态码，出错时为错误字符串资源ID
	 */
	int postString(String urlString, String sJSON, StringBuilder sbJSON);

	/**
	 * Post发送JSON对象
	 * 
	 * @param urlString
	 *            String数据格式的URL
	 * @param json
	 *            请求的数据
	 * @param stringBuilder
	 *            返回的数据
	 * @return HTTP状态码，出错时为错误字符串资源ID
	 */
	int postJson(String urlString, JSONObject json, StringBuilder stringBuilder);

	/**
	 * 删除
	 * 
	 * @param urlString
	 *            String数据格式的URL
	 * @param sbJSON
	 *            返回的数据
	 * @return HTTP状态码，出错时为错误字符串资源ID
	 */
	int delete(String urlString, StringBuilder sbJSON);

	/**
	 * Same return contract as delete: an HTTP status code, or a string resource ID on error.
	 */
	int get(String urlString, StringBuilder sbJSON);

	int putJson(String urlString, JSONObject json, StringBuilder sbJSON);
}
