/*
 * Loads city weather page data for one MainPageInfo on a task thread and posts the outcome to
 * handler. Depending on mode, it reads cached JSON text (used only if its stored date is today),
 * requests the server, or both. It then parses the text into a CityWeatherPageResult and passes it
 * to WeatherBizManager. A fresh network response is cached together with its refresh date only
 * after the result message has been sent. context and handler must be set before do_task runs.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.weather.thread_task_queue_helper.TaskBase;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequest;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequestParams;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.google.gson.Gson;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.ErrorReport;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Task_210 extends TaskBase
{
	/**
	 * MODE_LOCAL reads only the cache, and MODE_NETWORK only the server. MODE_AUTO reads the cache
	 * first and falls back to the server when the cache is empty or stale.
	 */
	public static int MODE_LOCAL = 1; //本地模式(先从本地获取)
	public static int MODE_NETWORK = 2; //网络模式
	public static int MODE_AUTO = 3; //自动模式(先本地,判断,在网络)
	
	/**
	 * Event codes placed in analytics payloads; they are separate from the result codes passed to
	 * sendResult.
	 */
	public static int EVENT_SUCCESS = 1;
	public static int EVENT_EXCEPTION = 2; //出现异常
	public static int EVENT_EMPTY = 3; //缓存与返回数据都为空
	
	public Context context = null;
	
	public int mode = MODE_LOCAL;
	public MainPageInfo pageInfo = null;
	public int locationMode = 0; // 0：指定　２：ｇｐｓ

    /**
     * Appended to the city name to form the cache name under which the date of the last network
     * load is stored.
     */
    public static String dateKeySuffix = "_XXX_"; // 缓存的key，格式：城市名+该字符串

	public Handler handler;
	
	public Task_210(Integer id, String cid, MainPageInfo info)
	{
		super(id, cid);
		pageInfo = info;
	}

    /**
     * 取出加载过天气的日期，方便取缓存前判断准确性
     */
    public static DateInfo getCachedDate(Context context, String cityName) {
        DateInfo cacheDate;
        String cacheKey = cityName+dateKeySuffix;

        cacheDate = new DateInfo();
        String loadCache = PageCacheUtil.loadCache(context, cacheKey);
        if (!loadCache.isEmpty()) {
            Date previewDate = ComfunHelp.parseFlexibleDate(loadCache);
            cacheDate = new DateInfo(previewDate);
        }

        return cacheDate;
    }

	@Override
	public void do_task()
	{
		// Set only after a successful network request; it gates the cache write at the end.
		boolean bSave = false;

		long startTime = System.currentTimeMillis();
		
		// Result codes: 0 when the data is parsed and saved, and 99 when there is no text or an
		// outer exception occurs. It stays 1 when parsing fails.
		int resultcode = 1;
		DateInfo refreshDate = null;
		StringBuffer errorMsg = new StringBuffer();
		
		String cachestr = "";
		CityWeatherPageResult weatherResult = null;
		try
		{
			if ((mode == MODE_LOCAL) || (mode == MODE_AUTO))
			{
				// 取本地日期
				refreshDate = getCachedDate(context, pageInfo.cityName);

				// 本地缓存内容
				boolean needLoadLocal = refreshDate != null && refreshDate.isToday();
				// The cache is read only when its stored date is today, so older data is treated
				// as missing.
				if (needLoadLocal)
					cachestr = PageCacheUtil.loadCache(context, pageInfo.cityName);
			}
			
			if (((mode == MODE_AUTO) && TextUtils.isEmpty(cachestr)) || (mode == MODE_NETWORK))
			{
			    // One-element arrays carry the parsed result and the raw text out of
			    // requestCityWeather.
			    CityWeatherPageResult tempResult[] = new CityWeatherPageResult[1];
			    String tempText[] = new String[1];
			    int requestCode = 0;
			    // When offline, no request is made and requestCode stays 0, which leads into the
			    // failure branch below.
			    if (TelephoneUtil.isNetworkConnected(context)) {
			        requestCode = requestCityWeather(tempResult, tempText, errorMsg);
			    }
			    long requestTime = System.currentTimeMillis() - startTime;

			    // The payload joins the city name and elapsed milliseconds; for example, a request
			    // finishing 350 ms after start sends name_350.
			    Analytics.submitEvent(context, 140210,
					    pageInfo.cityName + "_" + String.valueOf(requestTime));
			    if (requestCode == 1) {
				    weatherResult = tempResult[0];
				    cachestr = tempText[0];
				    refreshDate = CalendarInfo.now();
				    bSave = true;
			    } else {
				    if (TelephoneUtil.isNetworkConnected(context) && pageInfo != null && pageInfo.cityName != null) {
					    if (pageInfo.cityName.startsWith("2")) {
						    Analytics.submitEvent(context, 520014, pageInfo.cityName + "_" + "请求210失败");
					    } else {
						    Analytics.submitEvent(context, 520013, pageInfo.cityName + "_" + "请求210失败");
					    }
				    }

				    // Falls back to today's cache. In MODE_NETWORK, refreshDate is still null
				    // here, so no fallback happens.
				    if (refreshDate != null && refreshDate.isToday()) {
					    cachestr = PageCacheUtil.loadCache(context, pageInfo.cityName);
				    }

				    if (TextUtils.isEmpty(cachestr) && pageInfo != null && pageInfo.cityName != null) {
					    if (pageInfo.cityName.startsWith("2")) {
						    Analytics.submitEvent(context, 520024, pageInfo.cityName);
					    } else {
						    Analytics.submitEvent(context, 520023, pageInfo.cityName);
					    }
				    }

				    Analytics.submitEvent(context, 140211
						    , EVENT_SUCCESS + "_" + pageInfo.cityName + "_" + String.valueOf(requestCode));
			    }
			}
			
			if (TextUtils.isEmpty(cachestr))
			{
				resultcode = 99;
				Analytics.submitEvent(context, 140211, EVENT_EMPTY + "_" + pageInfo.cityName);
			}else
			{
				try
				{
					// A network result is already parsed; only cached text is parsed here.
					if (weatherResult == null)
					{
						weatherResult = requestWeather(cachestr);
					}
					WeatherBizManager.saveItemsAndReport(context, pageInfo, cachestr, weatherResult);
					// Receives the cached date, or the current time after a network load.
					pageInfo.checkDateInfo(refreshDate);
					resultcode = 0;
				} catch (Exception e)
				{
					// 解析失败时上报异常，结果码保持不变
					try
					{
						Log.e("xxx", "", e);
						// new JSONObject throws JSONException when the text is not a JSON object.
						// The catches below keep any reporting failure inside this block.
						ErrorReport.getInstance(context).sendError(pageInfo.cityName, e.toString(), "210接口数据解析异常", new JSONObject(cachestr));
						
						if (pageInfo != null && pageInfo.cityName != null){
							if (pageInfo.cityName.startsWith("2"))
							{
								Analytics.submitEvent(context, 520014,
										pageInfo.cityName + "_" + "异常捕获");
							}
							else
							{
								Analytics.submitEvent(context, 520013,
										pageInfo.cityName + "_" + "异常捕获");
							}
							Analytics.submitEvent(context, 140211, EVENT_EXCEPTION + "_" + pageInfo.cityName);
						}
					}catch (JSONException ej)
					{
						ej.printStackTrace();
					}catch (Exception e2)
					{
						Log.e("xxx", "", e2);
					}
				}
			}

		} catch (Exception e)
		{
			Log.e("xxx", "", e);
			resultcode = 99;
		}
		
		// The result is posted before the cache write, so receivers do not wait on disk I/O.
		sendResult(resultcode, errorMsg.toString());
		
		if (bSave)
		{
			//保存结果到缓存
			try
			{
				// Both the body and its date are saved; getCachedDate reads the date back on a
				// later run.
				PageCacheUtil.saveCache(context, pageInfo.cityName, cachestr); 

				String sDate = null;
				if (refreshDate != null)
				{
					Date d = refreshDate.toDate();
					sDate = ComfunHelp.formatDateTime(d);
				}
				PageCacheUtil.saveCache(context, pageInfo.cityName + dateKeySuffix, sDate);
			} catch (Exception e)
			{
				Log.e("xxx", "", e);
			}
		}

	}
	
	/**
	 * arg1 carries the mode, and the bundle holds the result code, city name, location mode, city
	 * key and error text. Only a result code of 0 adds the page info, as a one-item list under
	 * "data".
	 */
	public final void sendResult(int resultcode, String errormsg)
	{
		Message message = new Message();
		message.arg1 = this.mode;
		Bundle bundle = new Bundle();
		bundle.putInt("res", resultcode);
		bundle.putString("ccode", pageInfo.cityName);
		bundle.putInt("gps", this.locationMode);
		bundle.putString("cname", pageInfo.cityKey);
		bundle.putString("errormsg", errormsg);

		if (resultcode == 0)
		{
			ArrayList<MainPageInfo> pages = new ArrayList<MainPageInfo>();
			pages.add(pageInfo);
			bundle.putSerializable("data", pages);
		}
		
		message.setData(bundle);
		handler.sendMessage(message);	
	}
	
	public int result = 0;
	/**
	 * Starts a background request and blocks on a latch until one of the listener callbacks counts
	 * it down. It returns the shared result field: 1 on success, 2 on failure, or 0 if interrupted
	 * before either callback ran.
	 */
	public int requestCityWeather(final CityWeatherPageResult results[], final String jsonTexts[], final StringBuffer errorBuffer) 
	{
        CityWeatherPageRequest request = new CityWeatherPageRequest();
        CityWeatherPageRequestParams params = new CityWeatherPageRequestParams();
        params.setHideNil(true);
        params.setCardVer(3);
        if (pageInfo != null) {
            params.setCity(pageInfo.cityName);
        }
        // In mode 2, the stored location string is split on semicolons. Its second and third
        // fields are read as latitude and longitude and passed through offsetLatLng before being
        // sent.
        if (locationMode == 2) {
            String city = ConfigHelper.getInstance(context).getString("location_city_info", null);
            if (city != null) {
                String[] cityarr = city.split(";");
                double[] locations = ComfunHelp.offsetLatLng(Double.valueOf(cityarr[1]), Double.valueOf(cityarr[2]));
                params.setMarsLat("" + locations[0]);
                params.setMarsLng("" + locations[1]);
            }
        }
        result = 0;
		CountDownLatch latch = new CountDownLatch(1);
		request.requestBackground(params, new CityWeatherPageRequest.CityWeatherPageOnResponseListener()
		{
			@Override
			public void onRequestSuccess(CityWeatherPageResult response)
			{
				// A null response still counts as success but leaves both slots null.
				if (response != null)
				{
					results[0] = response;
					jsonTexts[0] = request.getTempRespone();
				}
				result = 1;
				latch.countDown();
			}

			@Override
			public void onRequestFail(CityWeatherPageResult response)
			{
				result = 2;
				
				Analytics.submitEvent(context, 140211, failCode + "_" + pageInfo.cityName);
				results[0] = response;
				// The failed response is serialized back to JSON with Gson, so the caller receives
				// text as well as the object.
				Gson gson = new Gson();
				String json = gson.toJson(response);
				jsonTexts[0] = json;
				errorBuffer.append(response.getErrorMsg());
				latch.countDown();
			}
		});
		try 
		{
			latch.await();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Parses JSON text into a result without any network call, using the request class's own
	 * parser.
	 */
	public static CityWeatherPageResult requestWeather(String jsonText)
	{
		final CityWeatherPageRequest reqeust = new CityWeatherPageRequest();
		return (CityWeatherPageResult) reqeust.getRequestResult(true, jsonText);
	}
    
    public static int failCode;


	/**
	 * Stores the code in the task's result field and returns the same code.
	 */
	public static int setResultCode(Task_210 task_210, int resultcode) {
		task_210.result = resultcode;
		return resultcode;
	}
}
