/*
 * Extends HttpRequest as a process-wide singleton that holds two bearer tokens and adds uploads
 * built directly on HttpURLConnection. When a request header is added, it uses a one-shot pending
 * token if one is set, otherwise the default token. The two upload methods stream a local file
 * either as URL-encoded base64 form data or as multipart form data. Each returns the HTTP response
 * code and appends the response body text to result.
 */
package com.ralrazo.scenelib.http;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.common.UrlCoder;
import com.nd.rj.common.util.http.HttpRequest;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.client.methods.HttpRequestBase;

public class SceneHttpRequest extends HttpRequest {
    /**
     * Created by the first getInstance call; later calls ignore their context.
     */
    public static SceneHttpRequest instance;
    
    /**
     * Stays in use for every request until it is replaced.
     */
    public String defaultToken;
    /**
     * Used for only one request header, then cleared.
     */
    public String pendingToken;
	
	public SceneHttpRequest(Context context) {
		super(context);
	}
	
	public static SceneHttpRequest getInstance(Context context) {
		if(instance == null) {
			instance = new SceneHttpRequest(context);
		}
		
		return instance;
	}
	
	/**
	 * 设置默认的token
	 */
	public void setDefaultToken(String defaultToken) {
		this.defaultToken = defaultToken;
	}
	
	public void setPendingToken(String pendingToken) {
		this.pendingToken = pendingToken;
	}
	
	/** 待用token只用于下一次请求，之后回到默认token */
	@Override
	public void addAcceptEncodingHeader(HttpRequestBase base){
		// The base headers are added first, then Authorization. Example: pending "p" with default
		// "d" sends "Bearer p" and clears pending, so the next request sends "Bearer d". If both
		// are empty, no header is added.
		super.addAcceptEncodingHeader(base);
		String token = pendingToken;
		if(TextUtils.isEmpty(token)){
			token = defaultToken;
		}else{
			pendingToken = null;
		}
		if(!TextUtils.isEmpty(token))
			base.addHeader("Authorization", "Bearer " + token);
	}
	
	/**
	 * Sends access_token as the Cookie header. The body is the form field imgBase1: a URL-encoded
	 * data-URI prefix followed by base64 chunks of the file.
	 */
	public int uploadBase64Image(String imgurl, String filename, String access_token, StringBuilder result) throws Exception{
		
		HttpURLConnection con = (HttpURLConnection) new URL(imgurl).openConnection();
		
		con.setChunkedStreamingMode(1024);
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestMethod("POST");
		con.setRequestProperty("Connection","Keep-Alive");
        con.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
        con.setRequestProperty("Cookie",access_token);
		
		DataOutputStream ds=new DataOutputStream(con.getOutputStream());
		ds.writeBytes("imgBase1=");
		ds.writeBytes(UrlCoder.encode("data:image/jpeg;base64,"));
		
		FileInputStream finput = new FileInputStream(filename);
		
		// 3000 is a multiple of 3, so each full chunk encodes to base64 without padding and the
		// chunks join into one base64 string.
		byte[] buff = new byte[3000];
		while(true){
			int count = finput.read(buff);
			if(count == -1) break;
			
			byte[] buff1;
			// Arrays.copyOf trims a short read to count, so stale bytes from the earlier read are
			// not encoded.
			if(count == buff.length)
				buff1 = Base64.encodeBase64(buff);
			else
				buff1 = Base64.encodeBase64(Arrays.copyOf(buff, count));
			String tmp = new String(buff1, 0, buff1.length);
			
			ds.writeBytes(UrlCoder.encode(tmp));
			ds.flush();
		}
		
		finput.close();
		ds.close();
		
		int responseCode = con.getResponseCode();
		
		InputStream inputStream;
		// A non-200 status reads the error stream, which may be null; the loop condition below
		// guards for that.
		if(responseCode==200)
			inputStream = con.getInputStream();
		else
			inputStream = con.getErrorStream();
		
		byte[] buff2 = new byte[1024];
		while(inputStream != null){
			int count = inputStream.read(buff2);
			if(count==-1) break;
			String tmp = new String(buff2, 0, count, "UTF-8");
			result.append(tmp);
		}
		
		return responseCode;
	}
	
	/**
	 * Writes two parts, the md5 text field and the upfile file part. Authorization uses
	 * defaultToken directly, ignoring pendingToken.
	 */
	public int uploadMultipartPhoto(String url, String filename, String md5, String originalFileName, StringBuilder result) throws Exception {
		String BOUNDARY = "";
        String CHARSET = "UTF-8";
        String LINE_END = "\r\n";
        // The closing delimiter adds a trailing "--" to mark the last part.
        String endBounday = "--" + BOUNDARY + "--";
        HttpURLConnection conn;
             
        URL mURL = new URL(url);
        conn = (HttpURLConnection) mURL.openConnection();
             
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.addRequestProperty("Host", "");
        conn.addRequestProperty("Authorization", "Bearer " + defaultToken);
        
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", CHARSET);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ BOUNDARY);
        
        DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
        
        ds.writeBytes("--" + BOUNDARY + LINE_END);
        ds.writeBytes("Content-Disposition: form-data; name=\"md5\"" + LINE_END + LINE_END);
        ds.writeBytes(md5+LINE_END);
        
        ds.writeBytes("--" + BOUNDARY + LINE_END);
        ds.writeBytes("Content-Disposition: form-data; name=\"upfile\"; filename=\"" + originalFileName +"\"" + LINE_END);
        ds.writeBytes("Content-Type: image/jpeg" + LINE_END); // 此处可根据文件名判定
        ds.writeBytes(LINE_END);
        
        FileInputStream inStream = new FileInputStream(filename);
        byte[] buffer = new byte[1024];
        int len = 0;
        // File bytes are written raw with no encoding, then closed with a line end and the end
        // boundary.
        while((len = inStream.read(buffer)) != -1){
            ds.write(buffer, 0, len);
        }
        ds.writeBytes(LINE_END);
        ds.writeBytes(endBounday + LINE_END);
        inStream.close();
        ds.flush();
        int iRet = conn.getResponseCode();
        InputStream is;
        // The response is decoded as UTF-8 one char at a time, from the input stream on 200 and
        // otherwise from the error stream if one exists.
        if(iRet == HttpURLConnection.HTTP_OK){
        	is = conn.getInputStream();
        	int ch;
        	InputStreamReader reader = new InputStreamReader(is, CHARSET);
      	  	while ((ch = reader.read()) != -1) {
      	  		result.append((char) ch);
      	  	}
        }else if(conn.getErrorStream() != null){
        	is = conn.getErrorStream();
        	int ch;
        	InputStreamReader reader = new InputStreamReader(is, CHARSET);
      	  	while ((ch = reader.read()) != -1) {
      	  		result.append((char) ch);
      	  	}
        }
        ds.close();
        return iRet;
        
	}
	
}
