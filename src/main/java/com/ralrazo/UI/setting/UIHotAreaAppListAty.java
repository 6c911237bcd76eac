/*
 * Activity where the user chooses what a widget hot area opens, from built-in entries or installed
 * launcher apps, and which saves the choice as JSON. onCreate reads the config tag and the current
 * package and app name from the intent extras, then setupLists fills two lists whose adapter
 * highlights the entry matching that setting. Tapping a row stores it in selectedInfo. The back
 * button or back key calls finishWithResult, which saves the choice under the config tag and
 * refreshes widgets. The full app list is loaded on a background task into the static allApps and
 * shown through the handler.
 */
package com.ralrazo.UI.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.HotAreaAppInfo;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetBaseProvider;
import com.ralrazo.Widget.util.WidgetHotAreaHelper;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.ProgressTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 桌面小部件热点区域配置界面
 * 
 */
public class UIHotAreaAppListAty extends UIBaseAty implements View.OnClickListener {
	/**
	 * Reuses convertView through a ViewHolder tag; the name and highlight are rebound on every
	 * call because a recycled row may have shown another item.
	 */
	public class HotAreaAppAdapter extends ArrayAdapter<HotAreaAppInfo> {
		public Context context;

		public HotAreaAppAdapter(Context context, int textViewResourceId,
				List<HotAreaAppInfo> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HotAreaAppInfo info = getItem(position);
			if (info == null) {
				return null;
			}
			View v = convertView;
			ViewHolder viewHolder = null;
			if (convertView == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.hot_area_app_item, null);

				viewHolder = new ViewHolder();
				TextView appNameView = (TextView) v
						.findViewById(R.id.hot_area_app_name);

				ImageView flagView = (ImageView) v
						.findViewById(R.id.hot_area_app_flag);

				viewHolder.nameView = appNameView;
				viewHolder.flagView = flagView;
				viewHolder.nameView.setText(info.getAppName());
				bindHolder(viewHolder, info);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
				viewHolder.nameView.setText(info.getAppName());
				bindHolder(viewHolder, info);
			}

			return v;
		}

		/**
		 * The row matching the current setting, packageName plus appName, is drawn green with
		 * radio_2 and state 1; every other row is grey with radio_1 and state 0.
		 */
		public final void bindHolder(ViewHolder holder, HotAreaAppInfo info) {
			if (holder != null && info != null) {
				if (packageName.equals(info.getPackageName())
						&& appName.equals(info.getAppName())) {
					holder.nameView.setTextColor(0xff4da300);
					holder.flagView.setBackgroundResource(R.drawable.radio_2);
					holder.state = 1;
				} else {
					holder.nameView.setTextColor(0xff333333);
					holder.flagView.setBackgroundResource(R.drawable.radio_1);
					holder.state = 0;
				}
			}
		}
	}

	public static class ViewHolder {
		public TextView nameView;
		public ImageView flagView;
		/**
		 * 1 while the row is drawn highlighted; clearHighlights resets only rows with state 1.
		 */
		public int state;
	}

	/**
	 * doInBackground2 loads the apps, then onResult sends message 0 to the handler, which fills
	 * the common list and hides the progress view.
	 */
	public class LoadApps extends ProgressTask {
		@Override
		public void onPreExecute2() {
		}

		@Override
		public int doInBackground2() {
			loadLaunchableApps();
			return 0;
		}

		@Override
		public void onResult(int result) {
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onProgress(int progress) {
		}
	}

	/**
	 * Static, so once loaded the app list is kept for the process and reused by later instances of
	 * this activity.
	 */
	public static List<HotAreaAppInfo> allApps = null;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					refreshCommonList();
					UIHotAreaAppListAty.this.findViewById(R.id.progressID).setVisibility(View.GONE);
					break;
			}
		}
	};

	/**
	 * Key under which the selection's JSON is read and saved; onActivityResult ignores picks while
	 * it is null.
	 */
	public String configTag = null;
	public HotAreaAppAdapter commonAdapter;
	public List<HotAreaAppInfo> commonApps;
	public ListView commonListView;
	public List<HotAreaAppInfo> defaultApps;
	public HotAreaAppAdapter weatherAdapter;
	public ListView weatherListView;

	public ConfigHelper configHelper;
	/**
	 * appName and packageName describe the current setting passed in by the caller; rows matching
	 * both are highlighted.
	 */
	public String appName = null;
	public String packageName = null;
	/**
	 * Row chosen on this screen; when null, finishing saves nothing.
	 */
	public HotAreaAppInfo selectedInfo;
	public String[] appNames;

	public final HotAreaAppInfo createAppInfo(String packageName, String className,
			String action, String appName, String intentUri) {
		HotAreaAppInfo info = new HotAreaAppInfo();
		info.setPackageName(packageName);
		info.setClassName(className);
		info.setAction(action);
		info.setAppName(appName);
		info.setIntentUri(intentUri);
		return info;
	}

	/**
	 * Walks only the list's current child views and sets rows with state 1 back to grey text and
	 * radio_1.
	 */
	public final void clearHighlights(ListView listView) {
		if (listView != null) {
			ViewHolder hd;
			int n = listView.getChildCount();
			for (int i = 0; i <= n - 1; i++) {
				View view = listView.getChildAt(i);
				hd = (ViewHolder) view.getTag();
				if (hd.state == 1) {
					hd.state = 0;
					TextView n1 = (TextView) view
							.findViewById(R.id.hot_area_app_name);
					ImageView ig1 = (ImageView) view
							.findViewById(R.id.hot_area_app_flag);
					n1.setTextColor(0xff333333);
					ig1.setBackgroundResource(R.drawable.radio_1);
				}
			}
		}
	}

	// 获取应用的名称
	public final String getAppLabel(String packageName) {
		PackageManager manager = this.getPackageManager();
		ApplicationInfo info;
		try {
			info = manager.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			String name = manager.getApplicationLabel(info).toString();
			if (name == null)
				name = "";
			// Spaces are stripped, so "My App" becomes "MyApp"; a failed lookup returns an empty
			// string.
			return name.replace(" ", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public final void setupLists() {
		defaultApps = new ArrayList<HotAreaAppInfo>();
		String pkgName = getPackageName();
		// Indexes up to 6 of hot_area_apps_name are read, so the array needs at least seven
		// entries. This first entry has type "none".
		defaultApps.add(createAppInfo(pkgName, "", "", appNames[6], "")
				.setType("none"));
		// Two entries target the one-widget provider as broadcastreceiver types, with the actions
		// "3" and "5" as strings.
		defaultApps.add(createAppInfo(pkgName, WidgetHotAreaHelper.oneWidgetProviderName,
				Integer.toString(3), appNames[2], "")
				.setType("broadcastreceiver"));
		defaultApps.add(createAppInfo(pkgName, WidgetHotAreaHelper.oneWidgetProviderName,
				Integer.toString(5), appNames[4], "")
				.setType("broadcastreceiver"));
		// The last three entries open UIWelcome, each with its own action string.
		defaultApps
				.add(createAppInfo(pkgName, "com.ralrazo.UI.UIWelcome",
						"show_weather",
						appNames[0], ""));
		defaultApps
				.add(createAppInfo(pkgName, "com.ralrazo.UI.UIWelcome",
						"show_huli",
						appNames[3], ""));
		defaultApps
				.add(createAppInfo(pkgName, "com.ralrazo.UI.UIWelcome",
						"show_",
						appNames[5], ""));

		weatherListView = (ListView) findViewById(R.id.hot_area_list_weather);
		weatherAdapter = new HotAreaAppAdapter(this, 0, defaultApps);
		bindList(weatherListView, weatherAdapter, defaultApps);

		commonApps = new ArrayList<HotAreaAppInfo>();
		commonListView = (ListView) findViewById(R.id.hot_area_list_common);
		// If the current setting is not a built-in entry, the common list starts with one entry
		// rebuilt from the JSON saved under configTag, or from an empty string if nothing was
		// saved.
		if (!isSelectedInDefaults()) {
			String defaultInfoJson = configHelper
					.getString(configTag, "");
			commonApps.add(new HotAreaAppInfo(defaultInfoJson));
		}
		commonAdapter = new HotAreaAppAdapter(this, 0, commonApps);
		bindList(commonListView, commonAdapter, commonApps);
	}

	/**
	 * An entry matches only on both package and app name; any exception during the check, for
	 * example from a missing extra, gives false.
	 */
	public final boolean isSelectedInDefaults() {
		try {
			for (HotAreaAppInfo item : defaultApps) {
				if (packageName.equals(item.getPackageName())
						&& appName.equals(item.getAppName())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final void finishWithResult() {
		// The choice is saved first, so the config already holds it when widgets refresh. The
		// result carries its name and echoes the incoming hot_area_text_resid, or 0 if that is
		// absent.
		if (selectedInfo != null) {
			saveInfo(selectedInfo);
			Intent i = new Intent();
			i.putExtra("hot_area_app_name",
					selectedInfo.getAppName());
			i.putExtra(
					"hot_area_text_resid",
					getIntent().getIntExtra("hot_area_text_resid", 0));
			setResult(RESULT_OK, i);
			WidgetBaseProvider.refreshWidgetsIfEnabled(
					getApplicationContext(), 0);
			finish();
		} else {
			// With nothing selected it still reports RESULT_OK, but with no data, and nothing is
			// saved.
			setResult(RESULT_OK, null);
			finish();
		}
	}

	/**
	 * Runs on the LoadApps background thread. Launcher activities are sorted by display name, and
	 * each becomes an entry with its package, label and launch intent URI.
	 */
	public final void loadLaunchableApps() {
		try {
			PackageManager manager = getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent,
					PackageManager.GET_RESOLVED_FILTER);
			Collections.sort(apps, new ResolveInfo.DisplayNameComparator(
					manager));
			// allApps is replaced before the loop, so after loading starts onClick no longer
			// reloads. An exception is swallowed and leaves whatever entries were already added.
			allApps = new ArrayList<HotAreaAppInfo>();
			ResolveInfo resolveInfo = null;
			String packageName = null;
			String appName = null;
			for (int i = 0; i < apps.size(); i++) {
				resolveInfo = apps.get(i);
				if (resolveInfo != null) {
					packageName = resolveInfo.activityInfo.packageName;
					appName = (String) resolveInfo.loadLabel(manager);
					Intent launchIntent = manager
							.getLaunchIntentForPackage(packageName);
					HotAreaAppInfo item = new HotAreaAppInfo();
					item.setPackageName(packageName);
					item.setAppName(appName);
					item.setIntentUri(launchIntent.toURI());
					allApps.add(item);
				}
			}
		} catch (Exception e) {
		}
	}

	public final void bindList(ListView listView, HotAreaAppAdapter adapter,
			final List<HotAreaAppInfo> list) {
		listView.setAdapter(adapter);
		CommonUI.adjustListViewHeight(listView, false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				highlightItem(listView, position);
				// The item comes from the list backing this adapter; both lists write the one
				// shared selectedInfo.
				selectedInfo = list.get(position);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 0 is used.
		if (resultCode == RESULT_OK && requestCode == 0) {
			// The flags are added before toURI serialises the intent, so the saved URI carries
			// them when the app is launched later from the widget.
			data.setFlags(data.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			if (configTag != null) {
				// Unlike list rows, this entry gets only a label, taken from the chosen
				// component's package, and an intent URI; no package name is set.
				String appName = getAppLabel(data.getComponent()
						.getPackageName());
				HotAreaAppInfo info = new HotAreaAppInfo();
				info.setAppName(appName);
				info.setIntentUri(data.toURI());
				selectedInfo = info;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key saves and finishes through finishWithResult instead of the default
		// handling.
		finishWithResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hot_area_app_list_view_all_apps:
			case R.id.hot_area_choose_app_notice:
				// Either view hides both controls and shows all apps. The first time in the
				// process it starts LoadApps with a progress view; after that it reuses the cached
				// allApps.
				findViewById(R.id.hot_area_app_list_view_all_apps).setVisibility(
						View.GONE);
				findViewById(R.id.hot_area_choose_app_notice).setVisibility(
						View.GONE);
				if (allApps == null) {
					findViewById(R.id.progressID).setVisibility(View.VISIBLE);
					new LoadApps().start2();
				} else {
					refreshCommonList();
				}
				break;
			case R.id.setting_btn_back:
				finishWithResult();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_area_app_list);
		adaptViewFont(R.id.viewbkId);
		appNames = getResources().getStringArray(R.array.hot_area_apps_name);
		Bundle data = getIntent().getExtras();
		// The extras must be read before setupLists, which compares rows with packageName and
		// appName and may read the JSON under configTag.
		if (data != null) {
			configTag = data.getString("hot_area_config_tag");
			packageName = data.getString("hot_area_package_name");
			appName = data.getString("hot_area_config_app_name");
		}
		configHelper = ConfigHelper.getInstance(UIHotAreaAppListAty.this
				.getApplicationContext());
		findViewById(R.id.setting_btn_back).setOnClickListener(this);
		findViewById(R.id.hot_area_app_list_view_all_apps)
				.setOnClickListener(this);
		findViewById(R.id.hot_area_choose_app_notice).setOnClickListener(this);
		setupLists();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing here means a choice is kept only if it is made again, for example by
		// onActivityResult, after the screen was stopped.
		selectedInfo = null;
	}

	public final void highlightItem(AdapterView<?> listView, int position) {
		// Both lists are cleared first, so at most one row across them stays marked; the row is
		// fetched as the child view at the clicked position.
		clearHighlights(weatherListView);
		clearHighlights(commonListView);
		View view = listView.getChildAt(position);
		ViewHolder hd = (ViewHolder) view.getTag();
		hd.state = 1;
		TextView n1 = (TextView) view.findViewById(R.id.hot_area_app_name);
		ImageView ig1 = (ImageView) view.findViewById(R.id.hot_area_app_flag);
		n1.setTextColor(0xff4da300);
		ig1.setBackgroundResource(R.drawable.radio_2);
	}

	public final void refreshCommonList() {
		try {
			// Any saved entry is replaced by all apps. The adapter holds this same list, so
			// notifyDataSetChanged shows the change.
			commonApps.clear();
			for (HotAreaAppInfo item : allApps) {
				commonApps.add(item);
			}
			commonAdapter.notifyDataSetChanged();
			CommonUI.adjustListViewHeight(commonListView, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void saveInfo(HotAreaAppInfo info) {
		// Stores the JSON under configTag, the key that setupLists reads back; commitEdits
		// persists it.
		configHelper.putString(configTag, info.toJsonString());
		configHelper.commitEdits();
	}
}
