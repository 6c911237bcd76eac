/*
 * Styles an activity's status bar by choosing among processor objects that each test the activity
 * with matches and style it with apply. A dedicated main processor runs first whenever it matches,
 * then the fixed list is scanned in order and only its first match applies, so list order sets
 * priority. The title background color is read from resources on the first call and kept in a
 * static cache.
 */
package com.ralrazo.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import com.ralrazo.UI.R;
import com.ralrazo.utils.statusbar.ActivityStatusBarProcessor;
import com.ralrazo.utils.statusbar.AlmanacModuleWithThemeStatusBarProcessor;
import com.ralrazo.utils.statusbar.AlmanacModuleWithoutThemeStatusBarProcessor;
import com.ralrazo.utils.statusbar.CircleModuleStatusBarProcessor;
import com.ralrazo.utils.statusbar.DefaultStatusBarProcessor;
import com.ralrazo.utils.statusbar.ForumModuleStatusBarProcessor;
import com.ralrazo.utils.statusbar.HealthModuleStatusBarProcessor;
import com.ralrazo.utils.statusbar.LoginModuleStatusBarProcessor;
import com.ralrazo.utils.statusbar.MainActivityStatusBarProcessor;
import com.ralrazo.utils.statusbar.SettingModuleStatusBarProcessor;
import com.ralrazo.utils.statusbar.UfoSdkModuleStatusBarProcessor;
import com.ralrazo.utils.statusbar.UnTransparentStatusBarProcessor;
import com.ralrazo.utils.statusbar.WeatherModuleStatusBarProcessor;
import com.ralrazo.utils.statusbar.WebModuleLightStatusBarProcessor;

import java.util.ArrayList;

public class StatusBarProcessor
{
	/**
	 * Checked separately from the list, so a matching activity can also get one list processor
	 * applied after it.
	 */
	public static ActivityStatusBarProcessor mainProcessor = new MainActivityStatusBarProcessor();

	public static final ArrayList<ActivityStatusBarProcessor> processors = new ArrayList<>();

	public static Integer cachedTitleColor = null;

	static
	{
		processors.add(new WeatherModuleStatusBarProcessor());
		processors.add(new AlmanacModuleWithThemeStatusBarProcessor());
		processors.add(new AlmanacModuleWithoutThemeStatusBarProcessor());
		processors.add(new WebModuleLightStatusBarProcessor());
		processors.add(new ForumModuleStatusBarProcessor());
		processors.add(new HealthModuleStatusBarProcessor());
		processors.add(new SettingModuleStatusBarProcessor());
		processors.add(new UnTransparentStatusBarProcessor());
		processors.add(new CircleModuleStatusBarProcessor());
		processors.add(new LoginModuleStatusBarProcessor());
		processors.add(new UfoSdkModuleStatusBarProcessor());

		//默认的处理器放在最后
		processors.add(new DefaultStatusBarProcessor());
	}

	public static void applyStatusBar(Activity activity)
	{
		if(cachedTitleColor == null)
		{
			// Loaded lazily because a Context is needed; later calls reuse the first value.
			cachedTitleColor = ResourceUtil.getColorValue(activity, R.color.title_background);
		}

		Log.e("xxx", "adapter:" + activity.getClass().getName());

		if(mainProcessor.matches(activity))
		{
			mainProcessor.apply(activity);
		}

		//只应用第一个匹配的处理器
		for(ActivityStatusBarProcessor processor : processors)
		{
			if(processor.matches(activity))
			{
				processor.apply(activity);
				return;
			}
		}
	}

	public static int getCachedTitleColor()
	{
		// Before applyStatusBar has run once, the cache is empty and this fixed color is returned.
		return cachedTitleColor != null ? cachedTitleColor : Color.parseColor("#f6f6f6");
	}
}
