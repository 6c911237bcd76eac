/*
 * Collects per-download CDN metrics in public fields that callers fill in directly. parseResponse
 * is the only code here that sets any of them, and it writes just the status code and a flattened
 * header text.
 */
package com.belnevio.mobomarket.download.bean;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class CDNInfo {
	public String headers = "";
	public String cdnUrl = "";
	public int statusCode = 200;
	public String cdnHost = "";
	public long connectTime = 0;
	public long responseTime = 0;
	public double speed = 0;
	public long bytesRead = 0;
	public int cdnType;
	public String cdnRemark;
	public String cdnAddress = "";
    public long lastUpdate = 0;
    public long endTime = 0;
    public long fileSize = 0;
    public int retryCount = 0;
    public String fileMd5 = "";

	/**
	 * Builds lines of the form name:value, each ended by "\t\n": first the status code, then the
	 * server IP, then every response header in order. For status 206 and a single Content-Length
	 * header of 100, the text ends with
	 * "X-PS-StatusCode:206\t\nX-PS-ServerIP:<ip>\t\nContent-Length:100\t\n". A null response
	 * leaves every field unchanged.
	 */
	public void parseResponse(String ip, HttpResponse response) {
		if (response == null)
			return;

		try {
			statusCode = response.getStatusLine().getStatusCode();
			Header[] allHeaders = response.getAllHeaders();
			StringBuffer sb = new StringBuffer();
			sb.append("X-PS-StatusCode:");
			sb.append(statusCode);
			sb.append("\t\n");
			sb.append("X-PS-ServerIP:");
			sb.append(ip);
			sb.append("\t\n");
			for (Header header : allHeaders) {
				sb.append(new StringBuffer().append(header.getName())
						.append(":").append(header.getValue()));
				sb.append("\t\n");
			}
			headers = sb.toString();
		} catch (Exception e) {
		}
	}
}
