/*
 * Sends HTTP requests with the Apache HttpClient on Android and returns either the response status
 * code or a ToR.string error value, while filling the caller's StringBuilder with the response
 * text. Each verb method (postString, delete, get, putString) builds a new client with a 20-second
 * connect timeout and a 60-second read timeout. The client goes through the system proxy only when
 * isUsingWapProxy finds a mobile WAP connection. Each request asks for gzip, unwraps the reply if
 * the server says it is gzip, and reads it line by line. postJson and putJson only serialize the
 * JSONObject and hand off to postString and putString. Calls share only the application Context
 * and the log tag, and no client or connection is reused.
 */
package com.nd.rj.common.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.nd.rj.common.util.ComfunHelp;
import com.nd.todo.common.ToR;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class HttpRequest implements IHttpRequest {
	// 日志
	public String logTag = "HttpRequest";

	/**
	 * Keeps the application context rather than the caller's, so holding this object does not keep
	 * an Activity alive.
	 */
	public HttpRequest(Context context) {
		appContext = context.getApplicationContext();
	}

	@Override
	public int postString(String urlString, String requestBody, StringBuilder sbJSON) {
		// This starting value is returned when a NoSuchMethodError is thrown before the status
		// line is read, because that catch leaves nRet as it is.
		int nRet = ToR.string.httpError;
		// The buffer is emptied first, so on return it holds only this call's body, reason phrase
		// or error text.
		sbJSON.delete(0, sbJSON.length());
		InputStream istream = null;
		try {
			// 设置超时
			BasicHttpParams params = new BasicHttpParams();
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			// 请求超时
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);

			// Redirects are followed by the client, so nRet is the status of the final response,
			// not of the redirect.
			HttpClientParams.setRedirecting(params, true);
			HttpClient client = new DefaultHttpClient(params);
			// Must run after the client exists and before execute, because it writes the proxy
			// route into this client's own params.
			configureProxy(client);

			HttpPost pPost = new HttpPost(urlString);
			addAcceptEncodingHeader(pPost);
			// The body is encoded as UTF-8, and the JSON content type is attached to the entity
			// rather than to the request.
			StringEntity entity = new StringEntity(requestBody, "UTF-8");
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			entity.setContentEncoding(new BasicHeader("Content-Encoding",
					"UTF-8"));
			pPost.setEntity(entity);// 设置HTTP要发送的内容，这里是json，对应请求头conten-type:application/json
			HttpResponse response = client.execute(pPost);

			// From here on, an exception that is not socket-related sets nRet to httpError, with
			// the error text appended after any partial body.
			nRet = response.getStatusLine().getStatusCode();
			istream = response.getEntity().getContent();

			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				// Wrapping lets the reader below see decompressed text. Any other Content-Encoding
				// value is read as it arrives.
				istream = new GZIPInputStream(istream);
			}

			// No charset is given, so the platform default charset decodes the bytes.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(istream));
			String sLine;
			// Each line is stored followed by ComfunHelp's separator. For example, a body "a\r\nb"
			// becomes "a" + sep + "b" + sep, so the original line endings are not kept.
			String num = ComfunHelp.getLineSeparator();
			while ((sLine = reader.readLine()) != null) {
				sbJSON.append(sLine);
				sbJSON.append(num);
			}
			// Only 200 and 201 skip this block. For a 500 with a body, the body is kept and
			// logged, and 500 is returned.
			if ((nRet != HttpStatus.SC_OK) && (nRet != HttpStatus.SC_CREATED)) {
				// An empty error body is replaced by the reason phrase. For example, a 204 with no
				// body leaves "No Content" in sbJSON.
				if (sbJSON.length() <= 0) {
					sbJSON.append(response.getStatusLine().getReasonPhrase());
				}

				if (sbJSON.length() > 0) {
					Log.v(logTag, sbJSON.toString());
				}
				Log.v(logTag, "nRet=" + nRet + ", url = " + urlString
						+ ", send=" + requestBody);
			}
		} catch (SocketTimeoutException e) {
			// These specific catches must stay above the Exception catch, or the code will not
			// compile. They do not add error text, so sbJSON keeps whatever was read before the
			// failure.
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.socketTimeoutError;
		} catch (SocketException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.socketError;
		} catch (ConnectTimeoutException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.connectTimeoutError;
		} catch (UnknownHostException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.unknownHostError;
		} catch (java.lang.Exception e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.httpError;
			sbJSON.append(this.getErrorMessage(e));
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			sbJSON.append("NoSuchMethodError");
		} finally {
			// The stream is closed on every path. When it is gzip-wrapped, closing the wrapper
			// also closes the entity stream.
			try {
				if (istream != null) {
					istream.close();
					istream = null;
				}
			} catch (IOException e) {
				Log.e(logTag, e.toString());
			}
		}
		return nRet;
	}

	@Override
	public int postJson(String urlString, JSONObject json, StringBuilder sbJSON) {
		// json.toString() runs outside postString's try block, so a null json throws to the caller
		// before any request is made.
		return postString(urlString, json.toString(), sbJSON);
	}

	@Override
	public int delete(String urlString, StringBuilder sbJSON) {
		// Same flow as postString, but with no request body. The non-success log line therefore
		// omits the send text.
		int nRet = ToR.string.httpError;
		sbJSON.delete(0, sbJSON.length());
		InputStream istream = null;
		try {
			// 设置超时
			BasicHttpParams params = new BasicHttpParams();
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			// 请求超时
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);

			HttpClientParams.setRedirecting(params, true);
			HttpClient client = new DefaultHttpClient(params);
			configureProxy(client);
			// A malformed URL makes this constructor throw, and the Exception catch then turns
			// that into httpError plus the message.
			HttpDelete httpdelete = new HttpDelete(urlString);
			addAcceptEncodingHeader(httpdelete);
			HttpResponse response = client.execute(httpdelete);

			nRet = response.getStatusLine().getStatusCode();
			istream = response.getEntity().getContent();

			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				istream = new GZIPInputStream(istream);
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(istream));
			String sLine;
			String num = ComfunHelp.getLineSeparator();
			while ((sLine = reader.readLine()) != null) {
				sbJSON.append(sLine);
				sbJSON.append(num);
			}

			if ((nRet != HttpStatus.SC_OK) && (nRet != HttpStatus.SC_CREATED)) {
				if (sbJSON.length() <= 0) {
					sbJSON.append(response.getStatusLine().getReasonPhrase());
				}
				if (sbJSON.length() > 0) {
					Log.v(logTag, sbJSON.toString());
				}
				Log.v(logTag, "nRet=" + nRet + ", url = " + urlString);
			}
		} catch (SocketTimeoutException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.socketTimeoutError;
		} catch (SocketException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.socketError;
		} catch (ConnectTimeoutException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.connectTimeoutError;
		} catch (UnknownHostException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.unknownHostError;
		} catch (java.lang.Exception e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.httpError;
			sbJSON.append(this.getErrorMessage(e));
		} finally {
			try {
				if (istream != null) {
					istream.close();
					istream = null;
				}
			} catch (IOException e) {
				Log.e(logTag, e.toString());
			}
		}
		return nRet;
	}

	@Override
	public int get(String urlString, StringBuilder sbJSON) {
		int nRet = ToR.string.httpError;
		sbJSON.delete(0, sbJSON.length());
		InputStream istream = null;
		try {
			// 设置超时
			BasicHttpParams params = new BasicHttpParams();
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			// 请求超时
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);

			HttpClientParams.setRedirecting(params, true);
			HttpClient client = new DefaultHttpClient(params);
			configureProxy(client);
			// Unlike the other verbs, GET parses the URL with java.net.URI, so a
			// URISyntaxException reaches the Exception catch and returns httpError.
			HttpGet httpget = new HttpGet();

			httpget.setURI(new URI(urlString));
			// Only GET sends these extra headers. POST, PUT and DELETE carry just Accept-Encoding
			// and their entity headers.
			httpget.setHeader("Content-Type", "application/json");// 请求头
			httpget.setHeader("Content-Encoding", "UTF-8");// 请求头
			// The user-agent value is built by ComfunHelp from the stored application context.
			httpget.setHeader("web-ua", ComfunHelp.getWebUserAgent(this.appContext));
			httpget.setHeader("x-dalneno-protocol-ver", "6");
			addAcceptEncodingHeader(httpget);
			HttpResponse response = client.execute(httpget);

			nRet = response.getStatusLine().getStatusCode();
			istream = response.getEntity().getContent();
			// 提取返回结果
			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				istream = new GZIPInputStream(istream);
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(istream));
			String sLine;
			String num = ComfunHelp.getLineSeparator();
			while ((sLine = reader.readLine()) != null) {
				sbJSON.append(sLine);
				sbJSON.append(num);
			}
			if ((nRet != HttpStatus.SC_OK) && (nRet != HttpStatus.SC_CREATED)) {
				if (sbJSON.length() <= 0) {
					sbJSON.append(response.getStatusLine().getReasonPhrase());
				}

				if (sbJSON.length() > 0) {
					Log.v(logTag, sbJSON.toString());
				}
				Log.v(logTag, "nRet=" + nRet + ", url = " + urlString);
			}
		} catch (SocketTimeoutException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.socketTimeoutError;
		} catch (SocketException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.socketError;
		} catch (ConnectTimeoutException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.connectTimeoutError;
		} catch (UnknownHostException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.unknownHostError;
		} catch (java.lang.Exception e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.httpError;
			sbJSON.append(this.getErrorMessage(e));
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			sbJSON.append("NoSuchMethodError");
		} finally {
			try {
				if (istream != null) {
					istream.close();
					istream = null;
				}
			} catch (IOException e) {
				Log.e(logTag, e.toString());
			}
		}
		return nRet;
	}

	@Override
	public int putJson(String urlString, JSONObject json, StringBuilder sbJSON) {
		// Like postJson, a null json throws here, outside any catch.
		return putString(urlString, json.toString(), sbJSON);
	}

	/**
	 * 设置代理
	 * 
	 * @param client
	 *            新建的HttpClient
	 */
	public final void configureProxy(HttpClient client) {
		// Both checks are needed. isUsingWapProxy can be false on Wi-Fi even when a default proxy
		// host is set, and the host must be non-null to build an HttpHost.
		if (isUsingWapProxy(appContext) && Proxy.getDefaultHost() != null) {
			HttpHost proxyServer = new HttpHost(Proxy.getDefaultHost(),
					Proxy.getDefaultPort());
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxyServer);
		}
	}

	/**
	 * Mirrors postString with an HTTP PUT; putJson delegates here.
	 */
	public int putString(String urlString, String requestBody, StringBuilder sbJSON) {
		int nRet = ToR.string.httpError;
		sbJSON.delete(0, sbJSON.length());
		InputStream istream = null;
		try {
			// 设置超时
			BasicHttpParams params = new BasicHttpParams();
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			// 请求超时
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);

			HttpClientParams.setRedirecting(params, true);
			HttpClient client = new DefaultHttpClient(params);
			configureProxy(client);

			HttpPut pPut = new HttpPut(urlString);
			addAcceptEncodingHeader(pPut);
			StringEntity entity = new StringEntity(requestBody, "UTF-8");
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			entity.setContentEncoding(new BasicHeader("Content-Encoding",
					"UTF-8"));
			pPut.setEntity(entity);
			HttpResponse response = client.execute(pPut);

			nRet = response.getStatusLine().getStatusCode();
			istream = response.getEntity().getContent();
			// 提取返回结果
			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				istream = new GZIPInputStream(istream);
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(istream));
			String sLine;
			String num = ComfunHelp.getLineSeparator();
			while ((sLine = reader.readLine()) != null) {
				sbJSON.append(sLine);
				sbJSON.append(num);
			}
			
			if ((nRet != HttpStatus.SC_OK) && (nRet != HttpStatus.SC_CREATED)) {
				if (sbJSON.length() <= 0) {
					sbJSON.append(response.getStatusLine().getReasonPhrase());
				}

				if (sbJSON.length() > 0) {
					Log.v(logTag, sbJSON.toString());
				}
				Log.v(logTag, "nRet=" + nRet + ", url = " + urlString
						+ ", send=" + requestBody);
			}
		} catch (SocketTimeoutException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.socketTimeoutError;
		} catch (SocketException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.socketError;
		} catch (ConnectTimeoutException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.connectTimeoutError;
		} catch (UnknownHostException e) {
			Log.e(logTag, this.getErrorMessage(e));
			nRet = ToR.string.unknownHostError;
		} catch (java.lang.Exception e) {
			Log.e(logTag, this.getErrorMessage(e));
			sbJSON.append(this.getErrorMessage(e));
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			sbJSON.append("NoSuchMethodError");
		} finally {
			try {
				if (istream != null) {
					istream.close();
					istream = null;
				}
			} catch (IOException e) {
				Log.e(logTag, e.toString());
			}
		}
		return nRet;
	}

	/**
	 * 获取异常信息，如果为空就返回exception的toString
	 * 
	 * @param exception
	 *            异常
	 * @return 异常信息
	 */
	public final String getErrorMessage(Exception exception) {
		// getMessage can be null, for example for many NullPointerExceptions. toString then
		// supplies at least the exception class name.
		String sErrMsg = exception.getMessage();
		if (sErrMsg == null) {
			sErrMsg = exception.toString();
		}

		return sErrMsg;
	}

	/**
	 * Returns true only when all of these hold: the active network's type name is "MOBILE" (any
	 * case), its extra info contains "wap" in any case, and Proxy.getDefaultHost is non-empty. For
	 * example, extra info "myWAP" passes the second test once lowercased. Any Exception or
	 * NoSuchMethodError gives false.
	 */
	@SuppressWarnings("deprecation")
	public final boolean isUsingWapProxy(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getSystemService may return null, and there is then no network to inspect.
			if (cm == null) {
				return false;
			}

			NetworkInfo network = cm.getActiveNetworkInfo();
			// No active network, such as airplane mode, means no proxy.
			if (network == null) {
				return false;
			}

			if (network.getTypeName().equalsIgnoreCase("MOBILE")) {
				String sExtra = network.getExtraInfo();
				if (sExtra != null && sExtra.toLowerCase().contains("wap")) {
					String sHost = Proxy.getDefaultHost();
					if (sHost == null || sHost.equals("")) {
						return false;
					} else {
						return true;
					}
				}
			}
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 请求gzip压缩的响应
	 */
	public void addAcceptEncodingHeader(HttpRequestBase request) {
		// This uses addHeader, so calling it twice on one request would send the header twice.
		// Each verb method calls it once.
		request.addHeader("Accept-Encoding", "gzip");
	}

	/**
	 * Set once in the constructor and read by configureProxy and by get for the web-ua header.
	 */
	public Context appContext;
}
