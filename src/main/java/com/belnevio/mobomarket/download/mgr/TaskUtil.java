/*
 * Static helpers for the download code: they build CDN records from timings and responses, map
 * network exceptions to negative error codes, parse HTTP headers and URLs, rebuild the task map
 * from the database, and set up an HttpClient. resolveRedirect turns off the client's own redirect
 * handling and then calls followRedirects, which sends HEAD requests one hop at a time and lets
 * the caller's IRedirectURLCallback decide at each Location whether to stop. None of the methods
 * keeps state of its own; setProxy reads Enviroment.context, and loadAppTasks writes into the map
 * it is given.
 */
package com.belnevio.mobomarket.download.mgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.bean.AppTaskState;
import com.belnevio.mobomarket.download.bean.CDNInfo;
import com.belnevio.mobomarket.download.helper.LogUtil;
import com.belnevio.mobomarket.download.helper.NetTypeUtil;
import com.belnevio.mobomarket.download.task.AppTask;
import com.belnevio.mobomarket.download.task.Task;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 任务工具类
 */
public class TaskUtil {


	/**
	 * shouldFollow is asked about each redirect target; when it returns true, onSuccess gets that
	 * same URL and resolving stops there.
	 */
	public interface IRedirectURLCallback {
		boolean shouldFollow(String redirectURL);
		void onSuccess(String redirectURL);
	}
	
	/**
	 * cdnAddress starts equal to url, and lastUpdate is the time of this call. Response headers are
	 * parsed only when a response is given.
	 */
	public static CDNInfo createCdnInfo(String url, String domainName, int cdnType, long conTime, long firstByteTime, long lastByteTime,
			double avgSpeed, HttpResponse response) {
		CDNInfo cdnInfo = new CDNInfo();
		cdnInfo.cdnUrl = url;
		cdnInfo.cdnType = cdnType;
		cdnInfo.connectTime = conTime;
		cdnInfo.responseTime = firstByteTime;
		cdnInfo.lastUpdate = System.currentTimeMillis();
		cdnInfo.speed = avgSpeed;
		cdnInfo.cdnAddress = url;
		// bytesRead is filled from the lastByteTime argument, and firstByteTime goes into
		// responseTime.
		cdnInfo.bytesRead = lastByteTime;
		cdnInfo.cdnHost = domainName;

		if (response == null) {
			return cdnInfo;
		}
		cdnInfo.parseResponse(domainName, response);

		return cdnInfo;
	}



	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();

			// Any failure, such as no active network so info is null, drops to the catch and
			// returns "".
			String type = info.getTypeName().toLowerCase(); // WIFI/MOBILE

			// Any network type other than "wifi" returns the network's extra info in lower case
			// instead of its type name.
			return type.equals("wifi") ? type : info.getExtraInfo().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int getErrorCode(Exception e) { 
		// Checks run in order and the first matching type wins; any exception not listed,
		// SocketException aside, gives -3.
		int errorCode = -3;
		
		if ( e instanceof SocketTimeoutException ) {
			errorCode = -403;
		} else if ( e instanceof ConnectTimeoutException ) {
			errorCode = -402;
		} else if ( e instanceof NoHttpResponseException ) {//服务器异常断开，无响应
			errorCode = -401;
		}  else if ( e instanceof ConnectException ) {
			errorCode = -404;
		} else if ( e instanceof HttpHostConnectException ) {
			errorCode = -405;
		} else if ( e instanceof UnknownHostException ) {//HOST 解析错误
			errorCode = -407;
		} else if ( e instanceof UnknownServiceException ) {
			errorCode = -406;
		} else { 
			if ( e instanceof SocketException ) {
				errorCode = -12;
			} else {
				errorCode = -3;
			}
		}
		return errorCode;
	}
	
	public static int getDnsErrorCode(Exception e) { 
		int errorCode = -3;
		
		// Same mapping as getErrorCode except that UnknownHostException gives -408 instead of
		// -407.
		if ( e instanceof SocketTimeoutException ) {
			errorCode = -403;
		} else if ( e instanceof ConnectTimeoutException ) {
			errorCode = -402;
		} else if ( e instanceof NoHttpResponseException ) {//服务器异常断开，无响应
			errorCode = -401;
		}  else if ( e instanceof ConnectException ) {
			errorCode = -404;
		} else if ( e instanceof HttpHostConnectException ) {
			errorCode = -405;
		} else if ( e instanceof UnknownHostException ) {//HOST 解析错误
			errorCode = -408;
		} else if ( e instanceof UnknownServiceException ) {
			errorCode = -406;
		} else { 
			if ( e instanceof SocketException ) {
				errorCode = -12;
			} else {
				errorCode = -3;
			}
		}
		return errorCode;
	}	
	
	public static long getTotalLength(HttpResponse response) {
		long totalLength = -1;

		// Takes the total after the last '/', so "bytes 0-99/1000" gives 1000; with no
		// Content-Range header the result is -1, and a total of "*" makes parseLong throw.
		Header[] contentRanges = response.getHeaders("Content-Range");
		if (contentRanges.length > 0) {// 最终的实体长度
			String contentLength = contentRanges[0].getValue();
			totalLength = Long.parseLong(contentLength.substring(contentLength.lastIndexOf('/') + 1).trim());
		}
		return totalLength;
	}

	public static String getRedirectLocation(HttpResponse response) {
		String val = response.getFirstHeader("Location").getValue();
		// Only spaces are escaped; other characters in the Location value are returned as they
		// are.
		return val.replaceAll(" ", "%20");
	}

	public static void loadAppTasks(Map<String, Task<?, ?>> tasks) {
		// Each stored info is checked against its local file before its priority and state are
		// set.
		for (AppTaskInfo info : DataBaseHelper.AppsSqliteHelper.loadAll()) {
			LogUtil.error("TaskUtil","retrievalAppTaskFromDir()：：数据库软件名称  = "+info.getPkgName());
	
			// 验证历史任务
			info.checkLocalFile();
			// 优先级为 0 且文件已存在时，改为优先级 15
			if (info.getPriority() == 0) {
				if (info.isFileExists()) {
					// Only infos with priority 0 change here; they get 15 when their file exists.
					info.setPriority(15);
				}
			}

			// 状态
			AppTaskState state = new AppTaskState();
			// 已下载大小
			state.setDownloadedSize(info.getDownloadedSize());
			state.setFileSize(info.getFileSize());
			// 任务状态
			if (info.isHighPriority()) {
				// High-priority tasks are restored in state 15 and all others in state 14, so
				// resumeUnfinishedTasks restarts the others but not those in state 15.
				state.setState(15);
			} else {
				state.setState(14);
			}

			String key = info.getTaskKey();
			AppTask task = new AppTask(info, state);

			// An existing entry with the same key is replaced.
			tasks.put(key, task);
		}
		
		if (DebugConfig.DEBUG) {
			DebugLog.info("TaskUtil", "已查找到软件个数：" + tasks.size());
		}
	}

	
	public static String getFileExtension(String url) {
		String extension = "";
		int idx = url.indexOf("?");

		if (idx == -1) {
			int dotIdx = url.lastIndexOf(".");

			if (dotIdx == -1) {
				return "";
			}

			return url.substring(dotIdx);
		}

		String path = url.substring(0, idx);
		int dotIdx = path.lastIndexOf(".");

		if (dotIdx != -1 && dotIdx < idx) {
			extension = path.substring(dotIdx, idx);
		}

		return extension;
	}

	
	public static boolean followRedirects(int maxRedirectCnt, HttpUriRequest request,
			DefaultHttpClient httpClient, IRedirectURLCallback callback) throws Exception {
		boolean bSuccess = false;
		// The count drops before the request, so a starting value of 3 allows at most three
		// requests: 3, 2 and 1 each send one, and recursion stops once the count reaches 0.
		maxRedirectCnt--;

		// Response interceptors on the shared client are cleared before each hop.
		httpClient.clearResponseInterceptors();
		request.addHeader("User-Agent", SystemVal.uaString);
		HttpResponse response = httpClient.execute(request);
		int statusCode = response.getStatusLine().getStatusCode();

		// Only 301, 302 and 303 count as redirects; any other status ends the walk with false.
		if (isRedirectCode(statusCode)) {
			String redirectedURL = getRedirectLocation(response);
			if (callback.shouldFollow(redirectedURL)) {
				callback.onSuccess(redirectedURL);
				
				return true;
			} else if (TextUtils.isEmpty(redirectedURL)) {
				return false;
			} else {

				if (maxRedirectCnt > 0) {
					// Every further hop is sent as a HEAD request to the new Location.
					HttpUriRequest redirectedRequest = new HttpHead(redirectedURL);

					return followRedirects(maxRedirectCnt, redirectedRequest, httpClient, callback);
				}
			}
		}
		return bSuccess;
	}

	public static boolean resolveRedirect(String requestURL, DefaultHttpClient httpClient, IRedirectURLCallback callback) throws Exception {
		// 禁止自动跟随重定向，只发送 HEAD 请求逐级处理
		httpClient.setRedirectHandler(new RedirectHandler() {

			@Override
			public boolean isRedirectRequested(HttpResponse response, HttpContext context) {

				// Returning false here stops the client from following redirects itself, so
				// followRedirects sees every 3xx response.
				return false;
			}

			@Override
			public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {

				return null;
			}
		});

		return followRedirects(3, new HttpHead(requestURL), httpClient, callback);
	}

	public static void setProxy(AbstractHttpClient httpclient) {
		Context context = Enviroment.context;

		if (DebugConfig.DEBUG) {
			DebugLog.info("TaskUtil", "当前网络类型：" + getNetworkType(context));
		}

		// A proxy is set only on a mobile network that is not wifi and only when a default proxy
		// host is reported; otherwise the client keeps its current route.
		if (TelephoneUtil.isWifiNetwork(context)) {
			return;
		}

		if (!NetTypeUtil.isMobileNetwork(context)) {
			return;
		}

		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();

		if (!TextUtils.isEmpty(proxyHost)) {
			if (DebugConfig.DEBUG) {
				DebugLog.info("TaskUtil", "代理为：" + proxyHost + "," + proxyPort);
			}

			HttpHost proxy = new HttpHost(proxyHost, proxyPort);

			// Sets the proxy as the client's default route, so all later requests on this client
			// use it.
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}

	

	
	public static boolean shouldSplitTask(long fileSize, long downloadedSize, long restDownThreadCnt) {
		long restSize = fileSize - downloadedSize;
		boolean bFlag = false;
		// The 50MB threshold (52428800 bytes) decides which test applies.
		long threshold = 52428800L; // 50MB
		
		if (fileSize > threshold) {
			// For example, with fileSize 10,000,000 and downloadedSize 4,000,000, restSize is
			// 6,000,000, so a file at or below the threshold needs the third argument above
			// 12,000,000; a larger file needs it above restSize plus 52428800.
			bFlag = restDownThreadCnt > restSize + threshold;
		} else {
			bFlag = restDownThreadCnt > 2 * restSize;
		}
		
		return bFlag;
	}
	
	public static boolean isRedirectCode(int statusCode) {
		// 200 returns false early; the check below would give the same result.
		if (statusCode == 200) {
			return false;
		}
		return statusCode == 302 || statusCode == 301//重定向
				|| statusCode == 303;
	}

	public static boolean isRetryableError(int errorCode) {//可重试错误
		// Only these three codes count as retryable; all others, including the negative codes from
		// getErrorCode, return false.
		return errorCode == -201010
				|| errorCode == -205
				|| errorCode == -202
		;
	}

}
