/*
 * Posts one protocol request over HTTP and hands a successful reply back to that protocol. send
 * takes the URL and body from the NdProtocol and calls post. On a 2xx status it passes the bytes
 * that post stored in responseBody to handleResponse. Any other status, or -1 from a failed post,
 * makes send return false. post opens the connection, using the system default proxy on CDMA proxy
 * networks, writes the raw body and reads the whole reply.
 */
package com.nd.analytics.internal.protocol;

import android.net.Proxy;
import android.util.Log;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.LogUtil;
import com.nd.analytics.internal.PhoneProperty;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;

import org.apache.http.util.ByteArrayBuffer;

public class NetChannel
{
    public String url;
    public byte[] responseBody;

    public NetChannel(String url)
    {
        this.url = url;
    }

    public static boolean send(NdProtocol protocol)
    {
        NetChannel channel = new NetChannel(protocol.buildUrl());
        byte[] reuqestbody = protocol.buildRequest();
        // A null body means there is nothing to upload, and this counts as success without any
        // network call.
        if (reuqestbody == null) {
            return true;
        }
        final int httpStatus = channel.post(reuqestbody);
        if (httpStatus >= 200 && httpStatus < 300) {
            return protocol.handleResponse(channel.responseBody);
        }
        Log.d("9Analytics",
                String.format("Action %d, Http Status %d", protocol.getAction(), httpStatus));

        return false;
    }

    public int post(byte[] body)
    {
        int responseCode = -1;
        HttpURLConnection urlConnection = null;
        try {
            java.net.URL url = null;
            url = new java.net.URL(this.url);
            if(PhoneProperty.isCdmaProxyNetwork(Constant.appContext)){
                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();
                // If no default proxy host or port is set, the connection falls back to a direct
                // one.
                if(proxyHost != null && proxyPort != -1){
                    urlConnection = (HttpURLConnection) url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
                }else {
                    urlConnection = (HttpURLConnection) url.openConnection();
                }
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }
            
            urlConnection.setRequestMethod("POST");
            // The connect timeout is 25 seconds and the read timeout is 15 seconds.
            urlConnection.setConnectTimeout(25 * 1000);
            urlConnection.setReadTimeout(15 * 1000);
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlConnection.setRequestProperty("Connection", "close");
            // Content-Length is set explicitly from the body length.
            urlConnection.setRequestProperty("Content-Length", Integer.toString(body.length));
            urlConnection.setUseCaches(false);

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            
           
            // Send request
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(body);
            wr.flush();
            wr.close();

            responseCode = urlConnection.getResponseCode();
            // responseBody is filled only on a 2xx status; for any other code it keeps its
            // previous value, which is null on a new instance.
            if (responseCode >= 200 && responseCode < 300) {
                InputStream in = urlConnection.getInputStream();
                int contentLength = urlConnection.getContentLength();
                // getContentLength returns -1 when the header is absent; 1024 is then only the
                // starting capacity, and ByteArrayBuffer grows as data is appended.
                if (contentLength < 0) {
                    contentLength = 1024;
                }
                ByteArrayBuffer buffer = new ByteArrayBuffer(contentLength);
                byte[] buffer2 = new byte[256];
                int len = -1;
                // The reply is read in 256-byte chunks until the stream reports end of input.
                while ((len = in.read(buffer2)) != -1) {
                    buffer.append(buffer2, 0, len);
                }
                in.close();
                responseBody = buffer.toByteArray();
                LogUtil.log("9Analytics",
                        String.format("Receive bytes:%d",
                                null == responseBody ? 0 : responseBody.length));
            }

        } catch (Exception e) {
        	e.printStackTrace();
        	// Any failure, including one after the status code was read, returns -1, which send
        	// treats as failure.
        	return -1;
        } finally {
            if (null != urlConnection) {
                // The connection is disconnected on every path, whether post succeeds or fails.
                urlConnection.disconnect();
            }
        }
        return responseCode;
    }
}
