/*
 * Drives a notification's text and progress bar from Handler messages, but only while UpdateFlags
 * allows the kind of work this handler was built for. Message 0 shows a percentage, 1 removes the
 * notification, and 2 shows a failed state with an empty bar.
 */
package com.nd.android.smartupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

/**
 * 
 * 在通知栏显示进度。
 * 
 * 
 */
public class NotificationProgressHandler extends Handler {
	public final int type;
	public final Notification notification;
	public final int textViewId;
	public final String title;
	public final int progressBarId;
	public final NotificationManager notificationManager;
	public final int notificationId;

	public NotificationProgressHandler(int type, Notification notification,
			int textViewId, String title, int progressBarId,
			NotificationManager manager, int notificationId) {
		super();
		this.type = type;
		this.notification = notification;
		this.textViewId = textViewId;
		this.title = title;
		this.progressBarId = progressBarId;
		this.notificationManager = manager;
		this.notificationId = notificationId;
	}

	@Override
	public void handleMessage(Message msg) {
		// 只有对应类型被允许时才更新通知栏
		boolean flag = false;
		// type is compared with UpdateEngine's download and upgrade types to pick the flag. A type
		// that matches neither leaves flag false, so every message is dropped.
		if (type == UpdateEngine.getDownloadType()) {
			flag = UpdateFlags.isDownloadAllowed();
		} else if (type == UpdateEngine.getUpgradeType()) {
			flag = UpdateFlags.isInstallAllowed();
		}
		if (!flag) {
			return;
		}
		switch (msg.what) {
		case 0:
			// 发送出去的进度为整数
			Integer progress = (Integer) msg.obj;
			notification.contentView.setTextViewText(textViewId, title + progress + "%");
			notification.contentView.setProgressBar(progressBarId, 100,
					progress, false);
			notificationManager.notify(notificationId, notification);
			// At 100 the code falls through into case 1 on purpose. For example, progress 40 shows
			// title+"40%" with the bar at 40 and stays visible, while progress 100 is shown and
			// then cancelled at once.
			if (progress != 100) {
				break;
			}
		case 1:
			notificationManager.cancel(notificationId);
			break;
		case 2:
			// Unlike cancellation, failure keeps the notification visible, with the bar reset to
			// 0.
			notification.contentView.setTextViewText(textViewId, title
					+ "失败");
			notification.contentView.setProgressBar(progressBarId, 100, 0,
					false);
			notificationManager.notify(notificationId, notification);
			break;
		default:
			break;
		}
	}
}
