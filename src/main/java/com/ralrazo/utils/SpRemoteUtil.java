/*
 * Forwards settings reads and writes to a content provider via ContentResolver.call; each save
 * helper packs its value under "value", passes the setting name as the call argument and ignores
 * the reply.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.Widget.TimeService;

public class SpRemoteUtil
{
	public static Bundle callProvider(Context context, String flag, String key, Bundle args)
	{
		try
		{
			Uri uri = Uri.parse("content://com.ralrazo.new_weather.SpProvider");
			// The flag selects the provider method and key is its argument; any Throwable, such as
			// a missing provider, is logged, reported through CrabSDK and turned into null.
			return context.getContentResolver().call(uri, flag, key, args);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			Log.e("TimeService", "", e);
			CrabSDK.uploadException(e);
		}
		return null;
	}

	public static void requestJieRiChange(Context context)
	{
		callProvider(context, "changeJieRi", null, null);
	}

	public static boolean isTimeServiceStopped(Context context)
	{
		Bundle result = callProvider(context, "isTimeServiceStop", null, null);
		// Without a reply or a "key" entry, the in-process TimeService.serviceStopped flag answers
		// instead.
		if(result != null && result.containsKey("key"))
		{
			return result.getBoolean("key", TimeService.serviceStopped);
		}
		else
		{
			return TimeService.serviceStopped;
		}
	}

	public static void saveBoolean(Context context, String key, boolean value)
	{

		Bundle args = new Bundle();
		args.putBoolean("value", value);
		callProvider(context, "setBool", key, args);
	}

	public static void saveInt(Context context, String key, int value)
	{
		Bundle args = new Bundle();
		args.putInt("value", value);
		callProvider(context, "setInt", key, args);
	}

	public static void saveLong(Context context, String key, long value)
	{
		Bundle args = new Bundle();
		args.putLong("value", value);
		callProvider(context, "setLong", key, args);
	}
}
