/*
 * Runs weather work on request through the UpdateWeatherControl singleton fetched in onCreate.
 * Start requests carry an int "type" extra: 3 refreshes a city with interval 0, 10 refreshes it
 * through the background path, and 5 stops the location lookup; the static helpers build these
 * intents. Bound clients talk through messenger, sending a Bundle with "cityCode" and getting that
 * city's weather back as JSON.
 */
package com.ralrazo.Control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;

public class UpdateWeatherService extends Service {

	public static void startUpdateForCity(Context context, NewCityInfo cityInfo) {
		String cityId = cityInfo.getCode();
		boolean isLocation = cityInfo.isLocation();
		startUpdateByCode(context, cityId, isLocation);
	}

	/**
	 * Any exception from startService is printed and swallowed, so callers get no sign of failure.
	 */
	public static void startUpdateByCode(Context context, String cityId, boolean isLocation) {
		try {
            Intent intent = new Intent(context, UpdateWeatherService.class);
			intent.putExtra("type", 3);
			intent.putExtra("code", cityId);
			intent.putExtra("param_is_location_city", isLocation);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    public static void startStopLocating(Context context) {
        try {
            Intent intent = new Intent(context, UpdateWeatherService.class);
            intent.putExtra("type", 5);
            context.startService(intent);
        }catch(Exception e){
            e.printStackTrace();
            // Unlike the other helpers, this one also reports the failure through CrabSDK.
            CrabSDK.uploadException(e);

        }
    }

    public static void startBackgroundUpdate(Context context, NewCityInfo cityInfo) {
        try {
            Intent intent = new Intent(context, UpdateWeatherService.class);
            intent.putExtra("type", 10);
            intent.putExtra("code", cityInfo.getCode());
            intent.putExtra("param_is_location_city", cityInfo.isLocation());
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UpdateWeatherControl weatherControl;

	/**
	 * dispatchMessage is overridden, so every incoming message gets a reply before normal Handler
	 * processing, whatever its what value.
	 */
	public Messenger messenger = new Messenger(new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
            try {
                // The reply is a copy of the request with what 0 and a new Bundle. An empty or
                // missing cityCode yields an empty Bundle, and weatherInfo is absent when the city
                // has no weather object.
                Message m = Message.obtain(msg);
                m.what = 0;
                Bundle b = (Bundle) msg.obj;
                String cityCode = "";
                if (b != null) {
                    cityCode = b.getString("cityCode");
                }
                Bundle cb = new Bundle();
                if (!TextUtils.isEmpty(cityCode)) {
                    NewWeatherInfo weatherInfo = CityWeatherManager.getInstance().getWeatherByCode(cityCode);
                    if (weatherInfo != null) {
                        cb.putString("weatherInfo", weatherInfo.toJson2());
                    }
                    cb.putString("cityCode", cityCode);
                }
                m.obj = cb;
                // The reply goes to the client's replyTo Messenger; a RemoteException, such as
                // when the client process has gone, is only printed.
                msg.replyTo.send(m);
            } catch (RemoteException e)
			{
				e.printStackTrace();
			}
			super.dispatchMessage(msg);
		}
	});

	@Override public IBinder onBind(Intent ind) {
		return messenger.getBinder();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		weatherControl = UpdateWeatherControl.getInstance(this);
	}

	@Override
	public void onDestroy() {
        try {
            // Detaches the completion listener and stops location lookup; super.onDestroy runs
            // inside the same try.
            weatherControl.stopListening();
            super.onDestroy();
        } catch (Exception e) {
        }
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
        // Android can pass a null intent when it restarts a started service; such a call is
        // ignored.
        if (intent == null) return;
        try {
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 3: {

                    String cityCode = intent.getStringExtra("code");
                    boolean isLocation = intent.getBooleanExtra("param_is_location_city", false);
                    // Interval 0 here, versus the hourly updateInterval that the type 10
                    // background path uses.
                    weatherControl.refreshCityWeather(cityCode, 0, isLocation);
                }
                break;
                case 10: {
                    String cityCode = intent.getStringExtra("code");
                    boolean isLocation = intent.getBooleanExtra("param_is_location_city", false);
                    weatherControl.updateWeatherInBackground(cityCode, isLocation);
                }
                break;
                case 5: {
                    weatherControl.stopLocating();
                }
                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
	}


    /**
     * Alias for startUpdateByCode.
     */
    public static void start(Context context, String cityId, boolean isLocation) {
        startUpdateByCode(context, cityId, isLocation);
    }

    /**
     * Alias for startStopLocating.
     */
    public static void stop(Context context) {
        startStopLocating(context);
    }
}
