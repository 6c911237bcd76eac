/*
 * Builds an error report as JSON and posts it when the error-report preference allows. getInstance
 * must run before sendError, because it creates the shared HTTP tool and config helper that
 * sendError uses. The payload nests a request URL looked up by city code, a fixed response code
 * with the given body, and client trace data. The query carries common params, a type and an MD5
 * signature.
 */
package com.nd.calendar.common;

import android.content.Context;

import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.ComfunHelp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ErrorReport 
{
	public static int reportId = 2100004;
	public static HttpToolKit httpTool;
	public static ErrorReport instance;
	public static ConfigHelper configHelper;
	
	public Map<String,String> urlMap;
	
	public ErrorReport()
	{
		new HashMap<String, Integer>();
		urlMap = new HashMap<>();
	}
	
	public static ErrorReport getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new ErrorReport();
			httpTool = new HttpToolKit(context);
			configHelper = ConfigHelper.getInstance(context);
		}
		return instance;
	}
	
	public void sendError(String cityCode, String errorTrace, String reason, JSONObject body)
	{
		// With a default of true, reporting stays on until the key is stored as false.
		if(!configHelper.getBoolean(ComDataDef.ConfigsetData.CONFIG_ENABLE_ERROR_REPORT, true))
		{
			return;
		}
		try 
		{
			JSONObject jsonObject = new JSONObject();
			
			JSONObject server = new JSONObject();
			JSONObject request = new JSONObject();
			// urlMap.get returns null for an unknown city code, and put with a null value leaves
			// the url key out.
			request.put("url", urlMap.get(cityCode));
			JSONObject respone = new JSONObject();
			respone.put("code", "200");
			server.put("request", request);
			server.put("respone", respone);
			respone.put("body", body);
			
			JSONObject client = new JSONObject();
			JSONObject trace = new JSONObject();
			trace.put("exception", errorTrace);
			client.put("trace", trace);
			client.put("citycode", cityCode);
			
			jsonObject.put("id", reportId);
			jsonObject.put("reason", reason);
			jsonObject.put("server", server);
			jsonObject.put("client", client);
			
			UrlParse urlParse=new UrlParse("http://weather-api.example/api/?act=113");
			HttpToolKit.appendCommonParams(urlParse);
			String type="210";
			urlParse.addParam("type", type);
			// The signature is the MD5 hex of errorLog, deviceName and networkKey joined by '|',
			// so it changes whenever either SystemVal field changes.
			urlParse.addParam("sign", 
					ComfunHelp.md5Hex ( 
							"errorLog"+ 
							 '|'+ 
							SystemVal.deviceName + 
							 '|'+ 
							SystemVal.networkKey));
			httpTool.post(urlParse.toString(), jsonObject, null, 15000);
		} 
		catch (Exception e) 
		{
			// Any JSON or network failure is printed and swallowed; the caller gets no signal.
			e.printStackTrace();
		}
	}
}
