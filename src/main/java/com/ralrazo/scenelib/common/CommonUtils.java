/*
 * Holds view and drawable builders for scene screens, plus home-screen shortcut handling.
 * addShortcut asks hasShortcut first, which resolves the default home package. Through
 * getLauncherAuthorities and queryFavoritesCount, it then looks in the favorites table of
 * providers guarded by the generic READ_SETTINGS permission, and after that by the home package's
 * own one. If nothing is found, addShortcut broadcasts an install intent and records
 * KEY_HAS_SHORTCUT in scene preferences.
 */
package com.ralrazo.scenelib.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIShortCutWelcome;
import com.ralrazo.scenelib.business.ScenePrefManager;
import com.nd.calendar.common.TelephoneUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

	public static String READ_SETTINGS_PERMISSION = "com.android.launcher.permission.READ_SETTINGS";
	/**
	 * Models compared case-insensitively in addShortcut to show an extra toast after the install
	 * broadcast.
	 */
	public static String[] unsupportedModels = { "Nexus 5", "Lenovo S960",
			"HTC 802t", "M351", "M045", //
	};
/**
 * 创建加载提示视图
 */
	public static View createLoadingView(Context ctxt) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout ll = new LinearLayout(ctxt);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progress = new ProgressBar(ctxt, null,
				android.R.attr.progressBarStyleSmall);

		progress.setIndeterminateDrawable(ctxt.getResources().getDrawable(
				R.drawable.scene_progress_rotate));
		progress.setPadding(0, 0, 15, 0);
		ll.addView(progress, params);

		TextView text = new TextView(ctxt);
		text.setText("正在加载...");
		text.setGravity(Gravity.CENTER_VERTICAL);
		ll.addView(text, params1);

		ll.setGravity(Gravity.CENTER);

		// The inner row is wrapped in an outer layout that centers it and adds 20 px padding on
		// every side.
		LinearLayout _ll = new LinearLayout(ctxt);
		_ll.addView(ll, params);
		_ll.setPadding(20, 20, 20, 20);
		_ll.setGravity(Gravity.CENTER);
		return _ll;
	}

	public static View createFooterView(Context context, String content) {
		return createTipFooterView(context, content, true);
	}

	public static View createTipFooterView(Context ctxt, String content,
			boolean noMoreData) {
		View footer = LayoutInflater.from(ctxt).inflate(
				R.layout.scene_footer_no_data, null);
		TextView tvNoMoreData = ((TextView) footer.findViewById(R.id.tvHint));
		tvNoMoreData.setText(content);
		return footer;
	}


	/**
	 * 在drawable使用Paint绘制背景
	 */
	public static Drawable drawWithPaint(Drawable drawable, Paint p) {
		// Throws ClassCastException unless drawable is a BitmapDrawable. The copy is sized to the
		// drawable's intrinsic size, not the source bitmap's, and is drawn at the top left with p.
		Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();
		Bitmap destBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(destBitmap);
		canvas.drawBitmap(srcBitmap, 0, 0, p);
		return new BitmapDrawable(destBitmap);
	}

	/**
	 * 创建按钮按下的状态图片。
	 */
	public static StateListDrawable createStateDrawable(Context context,
			Drawable drawable) {
		StateListDrawable sd = new StateListDrawable();
		Paint p = new Paint();
		p.setColor(0x50555555);
		Drawable d = drawWithPaint(drawable, p);
		// StateListDrawable uses the first state set that matches, so pressed+enabled must come
		// before enabled alone, and the empty set goes last as the fallback; reordering would hide
		// the pressed image.
		sd.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, d);
		d = drawable;
		sd.addState(new int[] { android.R.attr.state_enabled }, d);
		d = drawable;
		sd.addState(new int[] {}, d);
		return sd;
	}

	/**
	 * 创建快捷方式
	 */
	public static void addShortcut(Context context) {
		// 1 means a matching favorite exists. When the home app is unknown or is the marker,
		// hasShortcut returns 0 and the install is always attempted.
		if (hasShortcut(context, context.getString(R.string.scene_shortcut)) == 1) {
			ToastUtil.makeText(context, R.string.scene_shortcut_exist, Toast.LENGTH_LONG).show();
			;
			return;
		}

		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra("duplicate", false);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context
				.getString(R.string.scene_shortcut));

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context,
						R.drawable.icon_camera));

		// The shortcut opens UIShortCutWelcome as a MAIN/LAUNCHER intent carrying the show_ extra.
		Intent shortcutIntent = new Intent(context, UIShortCutWelcome.class)
				.addCategory(Intent.CATEGORY_LAUNCHER).setAction(
						Intent.ACTION_MAIN);
		shortcutIntent.putExtra("show_", "show_scene_camera");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		context.sendBroadcast(shortcut);
		// Recorded right after the broadcast, without any confirmation that the launcher added the
		// icon.
		ScenePrefManager.getInstance(context).putBoolean(context,
				"KEY_HAS_SHORTCUT", true);

		String model = TelephoneUtil.getModel();
		if (model != null && !"".equalsIgnoreCase(model)) {
			// The listed names differ, so at most one toast appears even without a break.
			for (int i = 0; i < unsupportedModels.length; i++) {
				if (model.equalsIgnoreCase(unsupportedModels[i])) {
					ToastUtil.makeText(context, R.string.scene_shortcut_created,
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}
	/**
	 * Returns 1 when any matching provider has a favorite with this title and this package as icon
	 * package, otherwise 0; it is a flag, not a row count. A failing provider is logged and
	 * skipped, and the finally block closes the cursor even on continue.
	 */
	public static int queryFavoritesCount(Context context, String title, String permission) {
		int count = 0;
		ContentResolver cr = context.getContentResolver();
		final List<String> authorities = getLauncherAuthorities(context, permission);
		if (authorities == null)
			return count;

		for (int i = 0; i < authorities.size(); i++) {
			Cursor c = null;
			try {
				c = cr.query(Uri.parse("content://" + authorities.get(i) + "/favorites?notify=true"),
						new String[] { "title", "iconResource", "iconPackage" }, "title=? AND iconPackage=?",
						new String[] {  title, context.getPackageName() }, null);
	
				if (c == null) {
					continue;
				}
				if (c != null && c.getCount() > 0) {
					count = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(c != null){
					c.close();
				}
			}
		}

		return count;
	}

	/**
	 * Collects the authority of every installed provider whose read or write permission equals
	 * permission. Returns null instead of an empty list for an empty permission, a package query
	 * failure or no match, which queryFavoritesCount treats as 0.
	 */
	public static List<String> getLauncherAuthorities(Context context,
			String permission) {
		if (TextUtils.isEmpty(permission)) {
			return null;
		}

		List<PackageInfo> packages = null;
		try {
			packages = context.getPackageManager().getInstalledPackages(
					PackageManager.GET_PROVIDERS);
		} catch (Exception e) {
			return null;
		}

		if (packages == null) {
			return null;
		}

		List<String> authorities = new ArrayList<String>();
		ProviderInfo[] pis;
		for (PackageInfo pi : packages) {
			pis = pi.providers;
			if (pis != null) {
				for (ProviderInfo ppi : pis) {
					if (permission.equals(ppi.readPermission)
							|| permission.equals(ppi.writePermission)) {
						authorities.add(ppi.authority);
					}
				}
			}
		}

		return authorities.size() == 0 ? null : authorities;
	}

	/**
	 * Resolves the activity that handles the HOME intent. A result in the android package is
	 * reported as the marker thirdLauncher, and no resolution as null.
	 */
	public static String getDefaultLauncherPackage(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		PackageManager pm = context.getPackageManager();
		ResolveInfo info = pm.resolveActivity(intent, 0);
		if (info != null && info.activityInfo != null) {
			if (info.activityInfo.packageName.equals("android")) {
				return "thirdLauncher";
			}
			return info.activityInfo.packageName;
		} else {
			return null;
		}
	}

	/**
	 * Skips the query and returns 0 for a null, empty or marker package. Otherwise it tries the
	 * generic permission and, if nothing matched, the package-specific one: for package p that is
	 * p.permission.READ_SETTINGS.
	 */
	public static int hasShortcut(Context context, String title) {
		String pkg = getDefaultLauncherPackage(context);
		if (pkg == null || pkg.equalsIgnoreCase("thirdLauncher") || pkg.equals("")) {
			return 0;
		}
		int hasShortcut = queryFavoritesCount(context, title,
				READ_SETTINGS_PERMISSION);
		if (hasShortcut == 0) {
			hasShortcut = queryFavoritesCount(context, title, pkg
					+ ".permission.READ_SETTINGS");
		}
		return hasShortcut;
	}
	
}
