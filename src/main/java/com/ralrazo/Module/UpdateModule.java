/*
 * Runs an app-update flow on top of UpdateManager. checkUpdate asks the manager for update info
 * and then, depending on the response's state and promptType, shows an info dialog, shows an offer
 * dialog, or starts an update at once. The dialog buttons hand off to the manager's checkUpdate or
 * startUpdate, passing one or both of the module's callback objects. Both callback classes drive
 * the same downloadDialog and installDialog fields, which are created lazily on the top activity,
 * so progress from either flow reuses one dialog.
 */
package com.ralrazo.Module;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.android.smartupdate.CallbackListener;
import com.nd.android.smartupdate.IUpdateCallback;
import com.nd.android.smartupdate.Response;
import com.nd.android.smartupdate.UpdateManager;
import com.nd.calendar.util.ComfunHelp;

public class UpdateModule {
	/**
	 * Set by the first getInstance call; later calls return this object and ignore their context
	 * argument.
	 */
	public static UpdateModule instance = null;
	/**
	 * Shared by both callback classes and null until a download-start or install-start callback
	 * creates them.
	 */
	public ProgressDialog downloadDialog, installDialog;
	public Context context;
	public UpdateManager updateManager;
	/**
	 * Created once per module and passed to every manager call, so all flows report into the same
	 * dialog fields.
	 */
	public DownloadCallback downloadCallback = new DownloadCallback();
	public UpdateCallback updateCallback = new UpdateCallback();

	public static UpdateModule getInstance(Context context) {
		if(instance == null){
			instance = new UpdateModule(context);
		}
		return instance;
	}

	public UpdateModule(Context context) {
		// Stores the context returned by ComfunHelp.getAppContext, while init below receives the
		// caller's context as passed.
		this.context = ComfunHelp.getAppContext(context);
		updateManager = UpdateManager.getInstance();
		updateManager.init(context,null);

		// Logging and silent mode are set before any check runs, so every check made through this
		// module uses them.
		updateManager.setLogEnabled(true);
		updateManager.setSilentMode(true);
	}

	/**
	 * show update dialog if has new version
	 */
	public void checkUpdate(final Context context, final boolean isShowHaveNewVersion) {
		// The answer arrives later in onCallback. isShowHaveNewVersion matters only for state 0,
		// so a quiet check shows nothing when no update exists.
		updateManager.checkUpdateInfo(context, new CallbackListener() {
			@Override
			public void onCallback(Response response) {
				int state = response.state;

				// State 0 shows the already-up-to-date message. States other than 0, 1 and 2 match
				// no case and show nothing.
				switch (state) {
					case 0:
						if(isShowHaveNewVersion) {
							showOkDialog(context, "已经是最新版本");
						}
						break;

					// With promptType 0 the user is offered a download; any other promptType skips
					// the dialogs and starts the update for the fixed package name straight away.
					case 1:
						if (response.promptType == 0) {
							showDownloadDialog(context, response.message);
						} else {
							UpdateManager.getInstance().startUpdateForPackage(context, "com.ralrazo.new_weather", updateCallback);
						}
						break;

					// promptType chooses the dialog: 0 offers a download, 1 offers upgrade or
					// download, 2 and 3 offer the smart upgrade, and any other value shows
					// nothing.
					case 2:
						if (response.promptType == 0) {
							showDownloadDialog(context, response.message);
						} else if (response.promptType == 1) {
							showUpgradeDialog(context, response.message);
						} else if (response.promptType == 2 || response.promptType == 3){
							showSmartUpgradeDialog(context, response.message);
						}
						break;
				}
			}
		});
	}

	/**
	 * offer to download the update
	 */
	public final void showDownloadDialog(final Context context, String message) {
		// Each dialog builder makes a fresh CommonAlertDialog per call, fills it with the response
		// message and shows it with show3.
		CommonAlertDialog dlgAlert = new CommonAlertDialog(context);
		dlgAlert.inflateDefaultLayout();
		dlgAlert.setTitle("提示");
		dlgAlert.setMessage(message);
		dlgAlert.setPositiveButton("下载", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes both callbacks to the manager's checkUpdate, so events can reach either
				// one; both write to the same downloadDialog.
				UpdateManager.getInstance().checkUpdate(context, downloadCallback, updateCallback);
			}
		});
		dlgAlert.setNegativeButton("取消", null);
		dlgAlert.show3();
	}


	/**
	 * Info dialog with a single button; that button has no listener.
	 */
	public final void showOkDialog(final Context context, String message) {
		CommonAlertDialog dlgAlert = new CommonAlertDialog(context);
		dlgAlert.inflateDefaultLayout();
		dlgAlert.setTitle("提示");
		dlgAlert.setMessage(message);
		dlgAlert.setPositiveButton("确定", null);
		dlgAlert.show3();
	}
	/**
	 * offer the smart upgrade
	 */
	public final void showSmartUpgradeDialog(final Context context, String message) {
		CommonAlertDialog dlgAlert = new CommonAlertDialog(context);
		dlgAlert.inflateDefaultLayout();
		dlgAlert.setTitle("提示");
		dlgAlert.setMessage(message);
		dlgAlert.setPositiveButton("智能升级", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The smart upgrade starts directly and passes only updateCallback, not
				// downloadCallback.
				UpdateManager.getInstance().startUpdate(context, updateCallback);
			}
		});
		dlgAlert.setNegativeButton("取消", null);
		dlgAlert.show3();
	}

	/**
	 * offer upgrade or download
	 */
	public final void showUpgradeDialog(final Context context, String message) {
		CommonAlertDialog dlgAlert = new CommonAlertDialog(context);
		dlgAlert.inflateDefaultLayout();
		dlgAlert.setTitle("提示");
		dlgAlert.setMessage(message);
		dlgAlert.setPositiveButton("升级", new OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateManager.getInstance().startUpdate(context, updateCallback);
			}
		});
		// The neutral button runs the same download path as showDownloadDialog, next to the direct
		// upgrade on the positive button.
		dlgAlert.setNeutralButton("下载", new OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateManager.getInstance().checkUpdate(context, downloadCallback, updateCallback);
			}
		});
		// Cancel runs no code of its own here.
		dlgAlert.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dlgAlert.show3();
	}

	/**
	 * Reports download events through downloadDialog with its own messages. Every handler catches
	 * and prints exceptions, so an error raised by the dialog does not propagate back into the
	 * update manager.
	 */
	public class DownloadCallback implements IUpdateCallback {

		@Override
		public void onDownloadProgress(long downloadBytes, long totalBytes) {
			try {
				if (downloadDialog != null) {
					// Multiplying before dividing keeps integer precision, and a zero total gives
					// 0 instead of dividing by zero; for example, 3,000,000 of 12,000,000 bytes
					// gives 300,000,000 / 12,000,000 = 25.
					long p = totalBytes != 0 ? downloadBytes * 100 / totalBytes
							: 0;
					downloadDialog.setProgress((int) p);
					downloadDialog.setMessage("91助手下载进行中");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onDownloadStarted(long totalBytes) {
			try {
				// Created on the first start against the current top activity, then reused on
				// later starts.
				if (downloadDialog == null) {
					downloadDialog = new ProgressDialog(ActivityUtils.getTopActivity());
				}
				// Hides any install spinner left from an earlier update, so only the progress bar
				// is visible.
				if (installDialog != null) {
					installDialog.hide();
				}

				// Style, progress 0 and max 100 are set on every start because the dialog may be
				// reused after an earlier run or failure.
				downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				downloadDialog.setMessage("91助手下载开始");
				downloadDialog.setProgress(0);
				downloadDialog.setMax(100);
				downloadDialog.show();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onDownloadSucceeded() {
			try {
				if (downloadDialog != null) {
					downloadDialog.setProgress(100);
					downloadDialog.setMessage("91助手下载成功");

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onInstallStarted() {
			try {
				// Install start only relabels the bar at 100 here, unlike UpdateCallback, which
				// switches to the install spinner.
				if (downloadDialog != null) {
					downloadDialog.setProgress(100);
					downloadDialog.setMessage("91助手安装开始");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onUpdateCancelled() {
			try {
				if (downloadDialog != null) {
					// hide rather than dismiss keeps the dialog object for reuse by the next
					// download start.
					downloadDialog.hide();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onDownloadFailed() {
			try {
				if (downloadDialog != null) {
					// On failure the bar resets to 0 and stays visible with a failure message;
					// only onUpdateCancelled hides it.
					downloadDialog.setProgress(0);
					downloadDialog.setMessage("91助手下载失败");
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Handles progress the same way as DownloadCallback, but with app-update messages, and on
	 * install start it replaces the progress bar with a spinner dialog.
	 */
	public class UpdateCallback implements IUpdateCallback {

		@Override
		public void onDownloadProgress(long downloadBytes, long totalBytes) {
			try {
				if (downloadDialog != null) {
					long p = totalBytes != 0 ? downloadBytes * 100 / totalBytes
							: 0;
					downloadDialog.setProgress((int) p);
					downloadDialog.setMessage("应用下载进行中");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onDownloadStarted(long totalBytes) {
			try {
				if (downloadDialog == null) {
					downloadDialog = new ProgressDialog(ActivityUtils.getTopActivity());
				}
				if (installDialog != null) {
					installDialog.hide();
				}

				downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				downloadDialog.setMessage("应用下载开始");
				downloadDialog.setProgress(0);
				downloadDialog.setMax(100);
				downloadDialog.show();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onDownloadSucceeded() {
			try {
				if (downloadDialog != null) {
					downloadDialog.setProgress(100);
					downloadDialog.setMessage("应用下载成功");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onInstallStarted() {
			try {
				if (downloadDialog != null) {
					// The progress bar is hidden before the spinner appears, so this path never
					// shows both dialogs together.
					downloadDialog.hide();
				}
				// The spinner is built and labelled once; later installs reuse it and only show it
				// again.
				if (installDialog == null) {
					installDialog = new ProgressDialog(ActivityUtils.getTopActivity());
					installDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					installDialog.setMessage("应用安装开始,请稍候...");
				}
				// The isShowing check skips show when the spinner is already visible, for example
				// if install start fires twice.
				if (!installDialog.isShowing()) {
					installDialog.show();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onUpdateCancelled() {
			try {
				if (downloadDialog != null) {
					downloadDialog.hide();
				}
				// Cancel hides both dialogs, so a cancelled install does not leave the spinner on
				// screen.
				if (installDialog != null && installDialog.isShowing()) {
					installDialog.hide();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onDownloadFailed() {
			try {
				if (downloadDialog != null) {
					downloadDialog.setProgress(0);
					downloadDialog.setMessage("应用更新失败");
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

}
