/*
 * Helpers for opening links. One builds an ACTION_VIEW intent only when some activity can handle
 * it. Others sort URL strings into http(s), bundled asset or local path, and one starts an
 * activity while catching a SecurityException.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.jalveDex.CUIProxy;

import java.util.List;

public class DeepLinkUtil {

	/**
	 * Returns null when parsing fails or when the PackageManager finds no matching activity, so
	 * callers must null-check. FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity
	 * context.
	 */
	public static Intent createViewIntent(Context context, String urlString) {
		Uri uri = null;
		try {
			uri = Uri.parse(urlString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
		if (resolveInfos == null || resolveInfos.size() == 0) {
			return null;
		}

		return intent;
	}

	/**
	 * 检查是否为asset资源
	 */
	public static boolean isAssetUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		return false;
	}

	/**
	 * 检查是否为本地资源
	 */
	public static boolean isLocalPath(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		if (isHttpUrl(url)) {
			return false;
		}

		if (isAssetUrl(url)) {
			return false;
		}

		return true;
	}

	/**
	 * 检查是否为网络链接
	 */
	public static boolean isHttpUrl(String url) {
		if (url == null) {
			return false;
		}

		if (url.startsWith("http:") || url.startsWith("https:")) {
			return true;
		}
		return false;
	}

	//安全包装startActivity，缺少权限时提示
	public static void startActivitySafely(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (SecurityException e) {
			CUIProxy.reportError(context,e);
			ToastUtil.makeText(context.getApplicationContext(),"缺少权限",Toast.LENGTH_SHORT).show();
		}
	}
}
