/*
 * An HttpClient that records the IP address of the server behind the latest response. newInstance
 * registers a response interceptor that takes the connection from the execution context and stores
 * its remote address in serverAddress.
 */
package com.belnevio.mobomarket.download.util;

import org.apache.http.HttpInetConnection;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

import java.net.InetAddress;

/**
 * 下载用 HttpClient，记下最近一次响应所连服务器的 IP(供 CDN 监控)
 */
@SuppressWarnings("deprecation")
public class ProxyHttpClient extends DefaultHttpClient {
	/**
	 * Volatile because the interceptor writes it on whichever thread executes the request while
	 * other threads read it; it stays empty until a response arrives.
	 */
	public volatile String serverAddress = "";

	public static ProxyHttpClient newInstance() {
		final ProxyHttpClient client = new ProxyHttpClient();
		client.addResponseInterceptor(new HttpResponseInterceptor() {
			@Override
			public void process(HttpResponse response, HttpContext context) {
				Object conn = context.getAttribute(ExecutionContext.HTTP_CONNECTION);
				if (conn instanceof HttpInetConnection) {
					InetAddress address = ((HttpInetConnection) conn).getRemoteAddress();
					if (address != null) {
						client.serverAddress = address.getHostAddress();
					}
				}
			}
		});
		return client;
	}

	public String getServerAddress() {
		return serverAddress;
	}
}
