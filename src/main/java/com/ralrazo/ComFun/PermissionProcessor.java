/*
 * Builds and shows permission-explanation dialogs, requests runtime permissions and records which
 * permissions have been asked for before. Each dialog comes from createDialog, and its message
 * runs through buildMessageWithAppName, buildMessageText and then styleMessage. Its confirm button
 * ends in requestPermissions, which uses shouldShowRationale to choose how the request is built
 * and reports the outcome through OnPermissionCallBack. The shared state is the singleton's
 * skipDialog and initialized fields, plus Setting flags keyed "Permission_FIRST_" + permission.
 * Those flags must be cleared by requestPermissions or resetFirstRequestFlags before the rationale
 * path can be taken.
 */
package com.ralrazo.ComFun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.WelcomeUtil;
import com.ralrazo.UI.other.PrivacyProtected;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.permission.PermissionHandlerHelper;
import com.ralrazo.utils.PushUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.common.UrlCoder;
import com.nd.rj.common.util.ComfunHelp;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class PermissionProcessor {
	/**
	 * Setting keys: initAnalyticsOnce reads the first and third, and resetFirstRequestFlags reads
	 * keyRequestFirst and writes keyMainActivityShown.
	 */
	public static String keyMainActivityShown = "PERMISSION_HAS_SHOW_IN_MAIN_ACTIVITY";
	public static String keyCityActivityShown = "PERMISSION_SHOW_IN_CITY_ACTIVITY";
	public static String keyRequestFirst = "PERMISSION_REQUEST_FIRST";


	/**
	 * When true, showSettingsDialog never shows its dialog and runs the confirm action at once.
	 */
	public boolean skipDialog = false;

	/**
	 * Does nothing on non-Xiaomi devices or when the view has no ivGuide; otherwise it shows the
	 * guide drawable with both caches skipped.
	 */
	public static void showXiaomiGuide(View contentView) {
		if (contentView == null) {
			return;
		}
		if (TelephoneUtil.isXiaomi()) {
			ImageView ivGuide = contentView.findViewById(R.id.ivGuide);
			if (ivGuide == null) return;
			ivGuide.setVisibility(View.VISIBLE);
			ImageUtil imageUtil = ImageUtil.withView(ivGuide);
			imageUtil.skipCache();
			imageUtil.skipMemoryCache2();
			imageUtil.setModel(R.drawable.permission_guide_xiaomi);
			imageUtil.into2(ivGuide);
		}
	}

	/**
	 * The Xiaomi layout is inflated before showXiaomiGuide runs, because the guide image is looked
	 * up inside that layout's content view.
	 */
	public static CommonAlertDialog createDialog(Context context) {
		CommonAlertDialog dialog = new CommonAlertDialog(context);
		if (TelephoneUtil.isXiaomi()) {
			dialog.inflateLayout(R.layout.dialog_view_permission_xiaomi);
			showXiaomiGuide(dialog.getContentView());
		} else {
			dialog.inflateDefaultLayout();
		}
		return dialog;
	}

	public static PermissionProcessor getInstance() {
		return PermissionProcessor.InstanceHolder.getInstance();
	}

	/**
	 * The instance is created when this holder class is first initialised, which happens on the
	 * first getInstance call.
	 */
	public static class InstanceHolder {
		public static PermissionProcessor instance = new PermissionProcessor();

		public static PermissionProcessor getInstance() {
			return PermissionProcessor.InstanceHolder.instance;
		}
	}

	private PermissionProcessor() {
	}




	/**
	 * 判断权限是否已全部授予（自动识别标准权限/非标准权限）
	 */
	public static boolean hasPermissionsForActivity(Activity activity, String... permissions) {
		// Only a single listed standard permission goes to StandardChecker, which checks
		// permissions[0]; {CAMERA} goes there, but {CAMERA, READ_PHONE_STATE} has length 2 and
		// falls to PermissionHandlerHelper.
		if (isStandardPermission(permissions)) {
			return new StandardChecker().hasPermission(activity, permissions[0]);
		} else {
			return PermissionHandlerHelper.hasActivityPermission(activity, permissions);
		}
	}

	public static boolean hasPermissionsForContext(Context context, String... permissions) {
		// Same dispatch as hasPermissionsForActivity, but checked against a Context.
		if (isStandardPermission(permissions)) {
			return new StandardChecker().hasPermission(context, permissions[0]);
		} else {
			return PermissionHandlerHelper.checkPermissions(context, permissions);
		}
	}

	/**
	 * 支持的标准权限类型
	 */
	public static boolean isStandardPermission(String... permissions) {
		// An empty array or one with several entries is never standard, so such arrays always use
		// PermissionHandlerHelper.
		if (permissions.length == 1) {
			if (permissions[0].equals(Manifest.permission.CAMERA)
					|| permissions[0].equals(Manifest.permission.READ_PHONE_STATE)
					|| permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
					|| permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
					|| permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				return true;
			}
		}
		return false;
	}

	public static void openAppSettings(Context context) {
		PermissionHandlerHelper.release(context);
	}


	public void showStoragePermissionDialog(Context context) {
		showStoragePermissionDialogWithCallback(context, null);
	}

	/**
	 * The list feeds the message text and the array feeds the request. Both buttons clear the
	 * dismiss listener first, so a later dismissal does not also report onDismiss2 on top of the
	 * button's own callback.
	 */
	public void showStoragePermissionDialogWithCallback(final Context context, final OnPermissionCallBack callBack) {
		final CommonAlertDialog dialog = createDialog(context);
		ArrayList<String> list = new ArrayList<>();
		list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

		dialog.setTitle("权限提醒");
		dialog.setMessage(buildPermissionMessage(context, list));
		dialog.alignMessageLeft();
		dialog.setPositiveButton(createOpenSettingsText(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setOnDismissListener(null);
				requestPermissions(permissions, v.getContext(), callBack);
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setOnDismissListener(null);
				if (callBack != null) {
					callBack.onCancel();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callBack != null) {
					callBack.onDismiss2();
				}
			}
		});
		dialog.show3();
	}


	/**
	 * Same flow as the storage dialog, for READ_PHONE_STATE.
	 */
	public void showPhoneStatePermissionDialog(final Context context, final OnPermissionCallBack callBack) {
		final CommonAlertDialog dialog = createDialog(context);
		ArrayList<String> list = new ArrayList<>();
		list.add(Manifest.permission.READ_PHONE_STATE);

		final String[] permissions = {Manifest.permission.READ_PHONE_STATE};

		dialog.setTitle("权限提醒");
		dialog.setMessage(buildPermissionMessage(context, list));
		dialog.alignMessageLeft();
		dialog.setPositiveButton(createOpenSettingsText(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setOnDismissListener(null);
				requestPermissions(permissions, v.getContext(), callBack);
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setOnDismissListener(null);
				if (callBack != null) {
					callBack.onCancel();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callBack != null) {
					callBack.onDismiss2();
				}
			}
		});
		dialog.show3();
	}

	/**
	 * Device name and identity code are refreshed before Analytics.init, and deviceSalt is set
	 * after it, because the non-branch path reads the CUID from Analytics.
	 */
	public void initAnalytics(Context context) {
		SystemVal.updateDeviceName(context);
		SystemVal.updateIdentityCode(context);

		//初始化Analytics
		Analytics.init(context);
		if (AppConfig.isPackageBranchVer(context)) {
			//分支版本直接使用设备名作为标识
			SystemVal.deviceSalt = SystemVal.deviceName;
		} else {
			SystemVal.deviceSalt = UrlCoder.encode(Analytics.getCUID(context));
		}


		SystemVal.updateSsid(context);

		// The cast requires the application context to be an Application instance.
		PushUtil.initPush((Application) context.getApplicationContext());
	}

	/**
	 * The default name survives only if an exception is thrown, for example when the label is a
	 * CharSequence that is not a String. A null label gives "", and all spaces are removed.
	 */
	public String getAppName(Context context) {
		String appName = "黄历天气";
		try {
			appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
			if (appName == null) {
				appName = "";
			}
			appName = appName.replace(" ", "");
		} catch (Exception e) {

		}
		return appName;
	}

	/**
	 * 合成默认权限的提示文字
	 */
	public final SpannableString buildDefaultPermissionMessage(Context context) {

		ArrayList<String> permissions = new ArrayList<>();

		// Phone state is listed only below API 29, matching the check in buildMessageText.
		if (!ComfunHelp.isApiAtLeast29()) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return buildPermissionMessage(context, permissions);
	}

	public SpannableString buildPermissionMessage(Context context, ArrayList<String> permissions) {
		String messgaeText = buildMessageWithAppName(context, permissions);

		return styleMessage(messgaeText);
	}

	/**
	 * The expected text is a head line followed by entries of the form "\0Name：\n\n
	 * description\n\n". A text with no '\n', such as the "" returned for an empty list, comes back
	 * with no spans.
	 */
	public final SpannableString styleMessage(String messgaeText) {
		SpannableString spannableString = new SpannableString(messgaeText);
		int firstLineEnd = messgaeText.indexOf('\n');
		if (firstLineEnd == -1) {
			return spannableString;
		}
		//让第一行字变大
		spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, firstLineEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		//让\0与\n之间的文字加粗外加变大，作为权限名
		int start = 0;
		while (true) {
			start = messgaeText.indexOf((char) 0, start);
			if (start == -1) {
				break;
			}
			// The bold 20sp span covers from the \0 marker up to the newline ending the permission
			// name. The search then resumes from that newline.
			int end = messgaeText.indexOf('\n', start);
			if (end == -1) {
				break;
			}
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AbsoluteSizeSpan(20, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = end;
		}
		//让：后面的文字变大
		start = 0;
		while (true) {
			start = messgaeText.indexOf('：', start);
			if (start == -1) {
				break;
			}
			// Skips the colon and the character after it before looking for the next newline.
			start += 2;
			int end = messgaeText.indexOf('\n', start);
			if (end == -1) {
				break;
			}
			spannableString.setSpan(new AbsoluteSizeSpan(18, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = end;
		}
		return spannableString;
	}

	/**
	 * Returns "" without the head for a null or empty list. Otherwise it appends an entry only for
	 * each permission that is still missing, and silently ignores any permission it does not
	 * recognise.
	 */
	public final String buildMessageText(Context context, String head, ArrayList<String> permissions) {
		if (permissions == null || permissions.size() == 0) {
			return "";
		}

		String messgaeText = head;

		for (String permission : permissions) {
			if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
				if (!ComfunHelp.isApiAtLeast29()
						&& !hasPermissionsForContext(context, Manifest.permission.READ_PHONE_STATE)) {
					messgaeText += "\0" + "手机电话权限：\n\n";
					messgaeText += "获取通话状态帮助您在语音播报时正常接听电话，用于获取设备IMEI/IMSI进行统计分析。" + "\n\n";
				}
			} else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
				if (!hasPermissionsForContext(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					messgaeText += "\0" + "定位 权限：\n\n";
					messgaeText += "根据地理信息获取当前位置的天气信息和短时降雨预测。" + "\n\n";
				}
			} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
				if (!hasPermissionsForContext(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					messgaeText += "\0" + "存储权限：\n\n";
					messgaeText += "读取相册图片，把拍摄的图片存储到相册。" + "\n\n";
				}
			}
		}
		// Drops one character so the text ends with a single '\n', which styleMessage needs as the
		// end of the last span. A head "X\n\n" with nothing added becomes "X\n". An empty head
		// with no entries added would make substring(0, -1) throw.
		return messgaeText.substring(0, messgaeText.length() - 1);
	}

	public final String buildMessageWithAppName(Context context, ArrayList<String> permissions) {
		String appName = getAppName(context);
		// The head always ends in "\n\n", so buildMessageText's trim cannot fail here.
		String headText = appName + "需要以下权限才能正常使用" + "\n\n";
		return buildMessageText(context, headText, permissions);
	}


	/**
	 * When the rationale check is true, the request comes from
	 * PermissionHandlerHelper.requestPermissions; otherwise it comes from createRequest.
	 * requestPermissions handles a null result.
	 */
	public PermissionRequest createPermissionRequest(Context context, String[] permissions) {
		PermissionRequest permissionRequest = null;
		if (shouldShowRationale(context, permissions)) {
			permissionRequest = PermissionHandlerHelper.requestPermissions(context, permissions);
		} else {
			permissionRequest = PermissionHandlerHelper.createRequest(context, permissions);
		}
		return permissionRequest;
	}


	/**
	 * Label for every confirm button, coloured across its whole length.
	 */
	public SpannableString createOpenSettingsText() {
		SpannableString spannableString = new SpannableString("前往开启");
		spannableString.setSpan(new ForegroundColorSpan(0xffd9b300), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * onCancel follows the cancel button. onDismiss2 follows a dismissal, a grant or a slow
	 * denial. onComplete follows the settings route.
	 */
	public interface OnPermissionCallBack {
		void onCancel();

		void onDismiss2();

		void onComplete();
	}

	/**
	 * Called by showSettingsDialog after either button.
	 */
	public interface OnPermissionDialogHide {
		void onHide();
	}


	/**
	 * 初始化Analytics实例
	 */
	@SuppressLint("MissingPermission")
	public void initAnalyticsOnce(Context context) {
		// Runs at most once per instance, and only after keyRequestFirst or keyMainActivityShown
		// is set. initialized is set after initAnalytics, so if init throws, the next call tries
		// again.
		if ((Setting.getBoolean(keyRequestFirst, false)
				|| Setting.getBoolean(keyMainActivityShown, false)) && !initialized) {
			initAnalytics(context);
			initialized = true;
		}
	}

	public boolean initialized = false;

	/**
	 * 该权限是否还未申请过
	 */
	public boolean isFirstRequest(String permission) {
		// An empty name counts as already requested. A name never stored counts as first by
		// default.
		if (TextUtils.isEmpty(permission)) {
			return false;
		}
		return Setting.getBoolean("Permission_FIRST_" + permission, true);
	}

	public void setFirstRequest(String permission, boolean value) {
		Setting.putBoolean("Permission_FIRST_" + permission, value);
	}

	public boolean allFirstRequest(String[] permissions) {
		// Null or empty gives false, so shouldShowRationale does not take its first-request
		// shortcut.
		if (permissions == null || permissions.length == 0) {
			return false;
		}
		for (String permission : permissions) {
			if (!isFirstRequest(permission)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns false when everything is granted or nothing has been asked before. Otherwise it
	 * returns true as soon as any permission gets false from the system rationale check. For
	 * example, {FINE, COARSE}, both asked before, with FINE returning false gives true.
	 */
	public boolean shouldShowRationale(final Context context, final String... permissions) {
		if (hasPermissionsForContext(context, permissions)) {
			return false;
		}

		if (allFirstRequest(permissions)) {
			//权限都是第一次申请时，不弹rationale，直接申请
			return false;
		}

		Activity activity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
		if (activity != null) {
			for (String permission : permissions) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(ActivityUtils.getTopActivity(), permission)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Every permission is marked as requested before start, so the next call no longer counts as a
	 * first request.
	 */
	public void requestPermissions(String[] permissions, final Context context, final OnPermissionCallBack callBack) {
		PermissionRequest request = createPermissionRequest(context, permissions);
		if (request != null) {
			for (String permission : permissions) {
				setFirstRequest(permission, false);
			}
			// The timestamp taken before start is the baseline for the 800 ms test in onDenied.
			final long currentTimeMillis = System.currentTimeMillis();
			if (callBack != null) {
				// A grant is only handled when callBack is non-null, so
				// PrivacyProtected.unprotectPhone also runs only then.
				request.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						if (data.contains(Manifest.permission.READ_PHONE_STATE)) {
							PrivacyProtected.unprotectPhone();
						}
						callBack.onDismiss2();
					}
				});
			}
			request = request.onDenied(new Action<List<String>>() {
				@Override
				public void onAction(List<String> data) {
					//很快返回说明系统没有弹出授权框，转到设置页
					if (System.currentTimeMillis() - currentTimeMillis < 800) {
						// A denial 300 ms after start takes this branch, while one after 2000 ms
						// reports onDismiss2.
						Setting.putBoolean("PERMISSION_REQUEST_IN_SETTING", true);
						PermissionHandlerHelper.release(context);
						if (callBack != null) {
							callBack.onComplete();
						}
					} else {
						if (callBack != null) {
							callBack.onDismiss2();
						}
					}
				}
			});
			request.start();
		} else {
			// With no request object, it calls release and reports onComplete, the same as the
			// fast-denial path.
			PermissionHandlerHelper.release(context);
			if (callBack != null) {
				callBack.onComplete();
			}
		}
	}

	/**
	 * 把各权限标记为已申请过，并记录主页已展示过权限提示
	 */
	public void resetFirstRequestFlags() {
		// Acts only once keyRequestFirst is set. Setting keyMainActivityShown here also meets the
		// condition in initAnalyticsOnce.
		if (Setting.getBoolean(keyRequestFirst, false)) {
			setFirstRequest(Manifest.permission.READ_PHONE_STATE, false);
			setFirstRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
			setFirstRequest(Manifest.permission.ACCESS_COARSE_LOCATION, false);
			setFirstRequest(Manifest.permission.ACCESS_FINE_LOCATION, false);
			Setting.putBoolean(keyMainActivityShown, true);
		}
	}


	/**
	 * The message lists only coarse location, but requestLocationPermission asks for both fine and
	 * coarse.
	 */
	public void showLocationPermissionDialog(final Context context, final OnPermissionCallBack callBack) {
		final CommonAlertDialog dialog = createDialog(context);

		ArrayList<String> list = new ArrayList<>();
		list.add(Manifest.permission.ACCESS_COARSE_LOCATION);

		dialog.setTitle("权限提醒");
		dialog.setMessage(buildPermissionMessage(context, list));
		dialog.alignMessageLeft();
		dialog.setPositiveButton(createOpenSettingsText(), view -> requestLocationPermission(dialog, callBack, view));
		dialog.setNegativeButton("取消", view -> {
			dialog.setOnDismissListener(null);
			if (callBack != null) {
				callBack.onCancel();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callBack != null) {
					callBack.onDismiss2();
				}
			}
		});
		dialog.show3();
	}

	/**
	 * 申请定位权限
	 */
	private void requestLocationPermission(CommonAlertDialog dialog, OnPermissionCallBack callBack, View view) {
		// Clearing the listener keeps a dismissal from reporting onDismiss2 while the request is
		// in flight.
		dialog.setOnDismissListener(null);
		String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		requestPermissions(permissions, view.getContext(), callBack);
	}

	/**
	 * This dialog has no dismiss listener. Confirm calls release, onHide and then onComplete,
	 * while cancel calls onCancel and then onHide.
	 */
	public void showSettingsDialog(final Context context, final OnPermissionDialogHide hideCallBack, final OnPermissionCallBack callBack) {
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionHandlerHelper.release(v.getContext());
				if (hideCallBack != null) {
					hideCallBack.onHide();
				}
				if (callBack != null) {
					callBack.onComplete();
				}
			}
		};
		final CommonAlertDialog dialog = createDialog(context);
		dialog.setTitle("权限提醒");
		dialog.setMessage(buildDefaultPermissionMessage(context));
		dialog.alignMessageLeft();
		dialog.setPositiveButton(createOpenSettingsText(), onClick);
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onCancel();
				}
				if (hideCallBack != null) {
					hideCallBack.onHide();
				}
			}
		});
		if (!skipDialog) {
			dialog.show3();
		} else {
			// Runs the confirm action directly on the positive button, which supplies the context
			// for release.
			onClick.onClick(dialog.getPositiveButton());
		}
	}



	/**
	 * 显示隐私协议对话框，同意或拒绝后执行对应的回调(可为 null)
	 */
	public void requestPrivacyAgreement(Context context, View.OnClickListener confirmListener, View.OnClickListener refuseListener) {
		WelcomeUtil.showAgreementDialog(context, confirmListener, refuseListener);
	}
}
