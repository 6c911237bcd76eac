/*
 * Refreshes a home-screen widget on a background thread. init must run before start: it stores the
 * application context and callback and creates the skin builder, and run returns at once without a
 * callback. run loads weather for the widget city, prepares the builder when a custom skin is
 * active, then keeps redrawing while pendingCount allows. requestUpdate and requestSkinRefresh add
 * passes under pendingLock, and requestSkinRefresh also sets updatePending so the next pass
 * rebuilds the skin.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Widget.skin.WidgetLoadedSkinInfo;
import com.ralrazo.Widget.skin.WidgetSkinBuilder;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.util.ComfunHelp;

public class WidgetTask extends Thread
{
	public Context appContext;

	public WidgetSkinBuilder skinBuilder;
	public WidgetUpdateInterface updateInterface;
	public Integer pendingCount = 0;
	private final Object pendingLock = new Object();
	public boolean updatePending = false;
	public @Nullable NewWeatherInfo weatherInfo = null;
	public boolean forceSkinUpdate = false;

	public void init(Context context, int skinMode, WidgetUpdateInterface updateInterface)
	{
		appContext = ComfunHelp.getAppContext(context);
		this.updateInterface = updateInterface;
		updateInterface.onInit(context, skinMode);
		skinBuilder = new WidgetSkinBuilder(context, skinMode);
		CalendarContext.getInstance(appContext);
	}

	public final void updateWidgetView()
	{
		// While a skin refresh is pending, no bitmap is drawn from the old skin; the loop in run
		// reinitializes the builder right after this pass.
		if (!updatePending)
			updateInterface.applyBitmap(skinBuilder.buildBitmap());
		Log.d("widget", "--- updated ---");
	}

	public void refreshWidget()
	{
		try{
			if(WidgetGlobal.isCustomSkin(appContext)){
				updateWidgetView();
			}else{
				updateInterface.onWeatherUpdated(weatherInfo);
			}
		}catch(Exception | UnsatisfiedLinkError e){
			e.printStackTrace();
		}
	}

	public void requestUpdate()
	{
		synchronized (pendingLock){
			pendingCount++;
		}
	}

	public void requestSkinRefresh()
	{
		synchronized (pendingLock){
			pendingCount++;
		}
		updatePending = true;
	}

	@Override
	public void run()
	{
		if (updateInterface == null)
			return;
		try{
			WidgetStagnationProcessor.initLastUpdateTime(appContext);
			NewCityInfo cityInfo = CityManager.getInstance().getWidgetCity(appContext);

			weatherInfo = CityWeatherManager.getInstance().getWeatherInfo(cityInfo);
			if(WidgetGlobal.isCustomSkin(appContext)){
				skinBuilder.setWeatherInfo(weatherInfo);
				skinBuilder.initialize(updateInterface.getSkinInfo());
				skinBuilder.setUpdating(forceSkinUpdate);
			}
			updateInterface.onUpdated();

			// With no requests the loop makes exactly one pass: count is 0, pendingCount becomes
			// -1 and the loop breaks. With pendingCount at 2 it makes three passes: 2, 1, then 0.
			while (true){
				refreshWidget();

				if (updatePending){
					skinBuilder.initialize(updateInterface.getSkinInfo());
					updatePending = false;
				}
				// stops once the count before decrementing has run out
				synchronized (pendingLock){
					Integer count = pendingCount;
					pendingCount--;
					if (count <= 0)
						break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * The callback the task drives: onInit from init, onUpdated once after weather is loaded,
	 * getSkinInfo whenever the builder is initialized, onWeatherUpdated for the default skin and
	 * applyBitmap for a custom skin.
	 */
	public interface WidgetUpdateInterface
	{
		void onInit(Context context, int skinType);
		void onUpdated();
		WidgetLoadedSkinInfo getSkinInfo();
		void onWeatherUpdated(@Nullable NewWeatherInfo weatherInfo);
		boolean applyBitmap(Bitmap bitmap);
		boolean needsRefresh();
	}
}
