/*
 * Sends JSON POST requests with Apache HttpClient and turns a 200 response into text, using server
 * headers to pick how the body is decoded. postRequest builds a fresh client for each call and
 * runs it through responseHandler. It records the failure flag, timeout flag and body text in the
 * instance's resultHeader. readResultHeaders must fill that header before the body is read,
 * because BodyEncryptType chooses plain text, gzip-sniffed text or, in DecryptingResponseHandler
 * only, DESede decryption. Static helpers cache device values from the "adsdk" SharedPreferences
 * in static fields shared by all instances.
 */
package com.dalneno.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

public class HttpCommon {
	public static Context appContext;

	public static String deviceVersion;
	public static int pid;

	/**
	 * Keys passed as text to decryptDesEde, whose bytes feed DESedeKeySpec, which needs at least
	 * 24 bytes; customKey is never assigned within this class, so it stays null until set from
	 * outside.
	 */
	public static String defaultKey;
	public static String customKey;

	static {
		defaultKey = "REPLACE_WITH_24_BYTE_KEY";
	}

	/**
	 * Target URL, already passed through percentEncode by the constructor.
	 */
	public String url;
	public String charset = "UTF-8";
	/**
	 * One header object per instance, reused by every postRequest and every handler run, so values
	 * from one request remain until something overwrites them.
	 */
	public ServerResultHeader resultHeader = new ServerResultHeader();

	public static Context getAppContext() {
		return appContext;
	}

	public static String getDefaultKey() {
		return defaultKey;
	}

	public static String getCustomKey() {
		return customKey;
	}

	public HttpCommon(String url) {
		this.url = percentEncode(url);
	}

	/**
	 * Decrypts with Triple DES in ECB mode with PKCS7 padding, using the key string's
	 * default-charset bytes as the key; any failure (short key, bad padding, unavailable
	 * algorithm) is thrown to the caller.
	 */
	public static byte[] decryptDesEde(String key, byte[] data) throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		SecretKey secretKey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(data);
	}

	/**
	 * Prefers the stored device version and falls back to the app's version name when none is
	 * stored or the stored one is empty.
	 */
	public static String getDeviceVersion(Context context) {
		String version = loadDeviceVersion(context);
		return TextUtils.isEmpty(version) ? CommonUtil.getAppVersionName(context) : version;
	}

	/**
	 * Caches the preference in the static field, but an empty value does not count as cached, so
	 * SharedPreferences is read again on every call until a non-empty value is stored.
	 */
	public static String loadDeviceVersion(Context context) {
		if (TextUtils.isEmpty(deviceVersion)) {
			// 根据key-value获取SharedPreferences中的值
			SharedPreferences prefereces = context.getSharedPreferences("adsdk",
					Context.MODE_MULTI_PROCESS);
			String key = "pref_devide_version";
			deviceVersion = prefereces.getString(key, "");
		}
		return deviceVersion;
	}

	/**
	 * Zero doubles as "not loaded", so a stored pid of 0, or no stored pid, causes a
	 * SharedPreferences read on each call.
	 */
	public static int loadPid(Context context) {
		if (pid != 0)
			return pid;

		// 根据key-value获取SharedPreferences中的值
		SharedPreferences prefereces = context.getSharedPreferences("adsdk",
				Context.MODE_MULTI_PROCESS);
		String key = "pref_pid";
		pid = prefereces.getInt(key, 0);

		return pid;
	}

	/**
	 * Reads two bytes as a little-endian unsigned 16-bit value: {0x1f, 0x8b} gives 0x8b1f, which
	 * is how the gzip magic number is matched in the response handlers.
	 */
	public static int readUnsignedShortLe(final byte[] bytes, int offset) {
		int ch1 = (bytes[offset] & 0xFF);
		int ch2 = (bytes[offset + 1] & 0xFF);
		return ((ch2 << 8) | ch1);
	}

	/**
	 * Reads the whole stream into a string in the given charset and closes it; a null stream
	 * yields "" while a null entity throws.
	 */
	public static String readEntityText(final HttpEntity entity, final InputStream instream, String charset) throws IOException, ParseException {
		if (entity == null)
			throw new IllegalArgumentException("HTTP entity may not be null");

		if (instream == null)
			return "";

		if (entity.getContentLength() > Integer.MAX_VALUE)
			throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");

		// The content length sizes the initial buffer; -1 (unknown length) falls back to 4096
		// chars, and the buffer grows as needed either way.
		int i = (int) entity.getContentLength();
		if (i < 0)
			i = 4096;

		Reader reader = new InputStreamReader(instream, charset);
		CharArrayBuffer buffer = new CharArrayBuffer(i);

		try {
			char[] tmp = new char[1024];
			int l;
			while ((l = reader.read(tmp)) != -1)
				buffer.append(tmp, 0, l);
		} finally {
			reader.close();
		}

		return buffer.toString();
	}

	public static void saveUserAgent(Context context, String userAgent) {
		// 将值写入SharedPreferences
		SharedPreferences pref = context.getSharedPreferences("adsdk",
				Context.MODE_MULTI_PROCESS);
		String key = "pref_user_agent";
		pref.edit().putString(key, userAgent).commit();
	}

	/**
	 * Leaves every char from 0 to 255 untouched and replaces each other char with its UTF-8 bytes
	 * as uppercase %XX escapes, so '中' (U+4E2D) becomes "%E4%B8%AD"; a null url gives "".
	 */
	public static String percentEncode(String url) {
		StringBuffer out = new StringBuffer();
		if (url != null) {
			for (int i = 0; i < url.length(); i++) {
				char ch = url.charAt(i);
				if (ch >= 0 && ch <= 255) {
					out.append(ch);
				} else {
					byte[] buffer = new byte[0];
					try {
						buffer = Character.toString(ch).getBytes("UTF-8");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					for (int j = 0; j < buffer.length; j++) {
						// Bytes are signed, so adding 256 maps e.g. -28 to 228 before formatting
						// it as "E4".
						int k = buffer[j];
						if (k < 0)
							k += 256;
						String hex = "%" + Integer.toHexString(k).toUpperCase();
						out.append(hex);
					}
				}
			}
		}
		return out.toString();
	}

	/**
	 * Returns -1 for null or non-numeric input, so a failed parse looks the same as a header that
	 * actually says -1.
	 */
	public final int parseIntOrDefault(String value) {
		int i = -1;
		try {
			i = Integer.parseInt(value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return i;
	}

	/**
	 * Aborting releases the request's connection and shutdown closes the client's connections;
	 * postRequest calls this in its finally block, so each client serves exactly one request.
	 * Either argument may be null.
	 */
	public void abortAndShutdown(HttpRequestBase httpRequest, HttpClient httpClient) {
		// httpRequest是HttpUriRequest的子类
		if (httpRequest != null)
			httpRequest.abort();
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
	}

	/**
	 * Falls back to the undecoded input if decoding throws, for example on a malformed % escape.
	 */
	public final String urlDecode(String value) {
		String decoded = value;
		try {
			decoded = URLDecoder.decode(value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return decoded;
	}

	/**
	 * Applies only the headers present in the response; absent ones keep whatever an earlier
	 * request left in resultHeader.
	 */
	public final void readResultHeaders(HttpResponse response) {
		Header resultCodeHeader = response.getFirstHeader("ResultCode");
		if (resultCodeHeader != null)
			resultHeader.setResultCode(parseIntOrDefault(resultCodeHeader.getValue()));

		Header resultMessageHeader = response.getFirstHeader("ResultMessage");
		if (resultMessageHeader != null)
			resultHeader.setResultMessage(urlDecode(resultMessageHeader.getValue()));

		Header bodyTypeHeader = response.getFirstHeader("BodyEncryptType");
		if (bodyTypeHeader != null)
			resultHeader.setBodyEncryptType(parseIntOrDefault(bodyTypeHeader.getValue()));
	}

	/**
	 * Retry decision: nothing is retried once executionCount reaches 1. Below that, a missing
	 * response is retried, an SSL handshake failure is not, and other errors are retried only when
	 * the request carries no entity.
	 */
	public HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

		@Override
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			boolean result = false;
			if (executionCount >= 1) {
				result = false;
			} else {
				if (exception instanceof NoHttpResponseException) {
					// 服务器没响应则重试
					result = true;
				} else if (exception instanceof SSLHandshakeException) {
					// SSL证书错误则不再重试
					result = false;
				} else {
					HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
					boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
					// 仅Retry idempotent请求
					result = idempotent;
				}
			}
			return result;
		}
	};

	/**
	 * Connect and socket read timeouts are both 10000 ms; when either expires, postRequest sets
	 * timedOut.
	 */
	public DefaultHttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		// 启用自动重试
		httpClient.setHttpRequestRetryHandler(retryHandler);
		return httpClient;
	}

	/**
	 * Turns a 200 response into text according to BodyEncryptType: 0 decodes the raw bytes in
	 * charset, and 1 reads through a gzip stream when the body starts with the gzip magic and
	 * reads it plain otherwise. Any other status, a missing entity or any other type gives null.
	 */
	public ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			String res = null;
			int htCode = response.getStatusLine().getStatusCode();
			if (htCode == 200) {
				readResultHeaders(response);

				int bodyEncryptType = resultHeader.getBodyEncryptType();
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					if (bodyEncryptType == 0) {
						try {
							res = new String(EntityUtils.toByteArray(entity), charset);
						} catch (UnsupportedEncodingException uee) {
							uee.printStackTrace();
							// 使用Default方式
							res = new String(EntityUtils.toByteArray(entity));
						}
						entity.consumeContent();
					} else if (bodyEncryptType == 1) {
						InputStream in = null;
						BufferedInputStream bis = null;
						try {
							in = entity.getContent();
							bis = new BufferedInputStream(in);
							// mark(2) lets reset() rewind after peeking at the first two bytes, so
							// both the gzip and the plain path read the body from its first byte;
							// result is -1 for an empty body, which skips the gzip branch.
							bis.mark(2);
							// 取前两个字节
							byte[] header = new byte[2];
							int result = bis.read(header);
							// reset输入流到开始位置
							bis.reset();
							// 判断是否是GZIP格式
							int headerData = readUnsignedShortLe(header, 0);
							// Gzip流 的前两个字节是 0x1f8b
							if (result != -1 && headerData == 0x8b1f) {
								in = new GZIPInputStream(bis);
							} else {
								in = bis;
							}
							// Any failure other than an unsupported charset yields "" rather than
							// null, and the finally block consumes the entity and closes both
							// streams.
							res = readEntityText(entity, in, charset);
						} catch (UnsupportedEncodingException uee) {
							// 使用ISO-8859-1方式
							res = readEntityText(entity, in, "ISO-8859-1");
							uee.printStackTrace();
						} catch (Exception ex2) {
							ex2.printStackTrace();
							res = "";
						} finally {
							entity.consumeContent();
							if (in != null)
								in.close();
							if (bis != null)
								bis.close();
						}
					}
				}
			}
			return res;
		}
	};

	/**
	 * Sends headerParamsMap as request headers and jsonParams as a UTF-8 body, then returns the
	 * shared resultHeader with response set to the handler's text, or to null when the request
	 * failed or the status was not 200. Both arguments may be null.
	 */
	public ServerResultHeader postRequest(HashMap<String, String> headerParamsMap, String jsonParams) {
		String response = null;
		// Only requestFailed is reset per call; timedOut is only ever set to true, so once set it
		// stays set on this instance.
		resultHeader.setRequestFailed(false);
		HttpPost httpPost = null;
		HttpClient httpClient = null;
		try {
			httpPost = new HttpPost(url);
			Set<String> keySet;
			if (headerParamsMap != null) {
				keySet = headerParamsMap.keySet();
				for (String key : keySet) {
					httpPost.addHeader(key, headerParamsMap.get(key));
				}
			}
			if (jsonParams != null)
				httpPost.setEntity(new StringEntity(jsonParams, "UTF-8"));
			httpClient = createHttpClient();

			Log.d("HttpCommon", "url=" + url);
			Log.d("HttpCommon", "headerParamsMap=" + headerParamsMap);
			Log.d("HttpCommon", "jsonParams=" + jsonParams);

			response = httpClient.execute(httpPost, responseHandler);
		} catch (Exception ex) {
			// Any exception, including IOExceptions from the handler, marks the request failed,
			// and socket or connect timeouts also set timedOut.
			resultHeader.setRequestFailed(true);
			if(ex instanceof SocketTimeoutException || ex instanceof ConnectTimeoutException) {
				resultHeader.setTimedOut(true);
			}
			ex.printStackTrace();
		} finally {
			abortAndShutdown(httpPost, httpClient);
		}
		Log.d("HttpCommon", "csResult = " + resultHeader);
		Log.d("HttpCommon", "response = " + response);
		resultHeader.setResponse(response);
		return resultHeader;
	}

	/**
	 * Reads the WebView's default user agent and stores it under "pref_user_agent"; context must
	 * be set before run, and any failure, including an error creating the WebView, is only
	 * printed.
	 */
	public static final class SaveUserAgentTask implements Runnable{

		public Context context;

		@Override
		public void run() {
			try {
				WebView webView = new WebView(context);
				String userAgent = webView.getSettings().getUserAgentString();
				HttpCommon.saveUserAgent(context, userAgent);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

	}

	/**
	 * Decodes like responseHandler, with two more BodyEncryptType values: 5 decrypts the body with
	 * defaultKey and 6 with customKey, both through decryptDesEde. It reads and writes the
	 * resultHeader and charset of the HttpCommon in common, which must be set before use. A
	 * decryption failure leaves the result null.
	 */
	public static class DecryptingResponseHandler implements ResponseHandler<String> {

		public HttpCommon common;

		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			HttpEntity entity;
			String res = null;
			int htCode = response.getStatusLine().getStatusCode();
			if (htCode == 200) {
				common.readResultHeaders(response);

				int bodyEncryptType = common.resultHeader.getBodyEncryptType();
				entity = response.getEntity();

				if (entity != null) {
					if (bodyEncryptType == 0) {
						try {
							res = new String(EntityUtils.toByteArray(entity), common.charset);
						} catch (UnsupportedEncodingException uee) {
							uee.printStackTrace();
							// 使用Default方式
							res = new String(EntityUtils.toByteArray(entity));
						}
						entity.consumeContent();
					} else if (bodyEncryptType == 1) {
						InputStream in = null;
						BufferedInputStream bis = null;
						try {
							in = entity.getContent();
							bis = new BufferedInputStream(in);
							bis.mark(2);
							// 取前两个字节
							byte[] header = new byte[2];
							int result = bis.read(header);
							// reset输入流到开始位置
							bis.reset();
							// 判断是否是GZIP格式
							int headerData = HttpCommon.readUnsignedShortLe(header, 0);
							// Gzip流 的前两个字节是 0x1f8b
							if (result != -1 && headerData == 0x8b1f) {
								in = new GZIPInputStream(bis);
							} else {
								in = bis;
							}
							res = HttpCommon.readEntityText(entity, in, common.charset);
						} catch (UnsupportedEncodingException uee) {
							// 使用ISO-8859-1方式
							res = HttpCommon.readEntityText(entity, in, "ISO-8859-1");
							uee.printStackTrace();
						} catch (Exception ex2) {
							ex2.printStackTrace();
							res = "";
						} finally {
							entity.consumeContent();
							if (in != null)
								in.close();
							if (bis != null)
								bis.close();
						}
					} else if (bodyEncryptType == 6) {
						try {
							// 使用DES+3EDE，客户端自定义密钥
							byte[] bytes = HttpCommon.decryptDesEde(HttpCommon.getCustomKey(), EntityUtils.toByteArray(entity));
							res = new String(bytes, common.charset);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						entity.consumeContent();
					} else if (bodyEncryptType == 5) {
						try {
							// 使用DES+3EDE，公用固定密钥
							byte[] bytes = HttpCommon.decryptDesEde(HttpCommon.getDefaultKey(), EntityUtils.toByteArray(entity));
							res = new String(bytes, common.charset);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						entity.consumeContent();
					}
				}
			}
			return res;
		}

	}
}
