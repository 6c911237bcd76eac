/*
 * Stores the GPS switch as the boolean gps in the private Gps preferences; it reads as enabled
 * until set.
 */
package com.nd.calendar.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.calendar.util.ComfunHelp;

public class GpsSeverModule implements IGpsSeverModule {

	public Context context = null;
	
	public GpsSeverModule(Context ctx)
	{
		context =ComfunHelp.getAppContext(ctx);
	}
	
	@Override
	public boolean isGpsEnabled()
	{
		SharedPreferences settings = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);		
		return settings.getBoolean("gps", true);
	}

	@Override
	public void setGpsEnabled(boolean bEnabled)
	{
		SharedPreferences settings = context.getSharedPreferences("Gps", Context.MODE_PRIVATE);
		// commit writes before returning, so a read right after sees the new value.
		settings.edit().putBoolean("gps", bEnabled).commit();
	}
}
