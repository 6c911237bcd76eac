/*
 * Downloads one file over HTTP to external storage and keeps a status-bar notification and an
 * optional weakly held progress listener in step with it. Callers set url, subDir, fileName, title
 * and notificationId first. setupDownload then resolves saveDir and saveFile and builds the
 * notification, prepareFiles creates them, and fetchToFile streams the body through a temp file.
 * startDownload chains these steps on the calling thread. downloadRunnable runs the last two and
 * posts what 0 or 1 to handler, which DownloadResultHandler turns into an install prompt or a
 * failure notice.
 */
package com.nd.android.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.belnevio.mobomarket.download.helper.PackageUtil;
import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class DownloadModule
{

	public Context context = null;
	public String url = null;
	public String title = null;
	public String subDir = null;
	public String fileName;
	public int notificationId = 0;
	public File saveDir = null;
	public File saveFile = null;
	public Notification notification = null;
	public Intent intent = null;
	public PendingIntent pendingIntent = null;
	/**
	 * Receives the outcome posted by downloadRunnable; nothing here creates it, so it must be
	 * assigned, for example a DownloadResultHandler, before that runnable runs.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler;
	public NotificationHelper notificationHelper;
	/**
	 * When false, setupDownload builds no notification and shows no toast, and every notification
	 * update below is skipped.
	 */
	public boolean showNotification = true;
	/**
	 * When true, prepareFiles rejects a target file that already holds bytes, so the download is
	 * not repeated.
	 */
	public boolean skipExisting = false;
	/**
	 * Held weakly so the module does not keep the listener alive; once the listener is collected,
	 * progress reports are dropped.
	 */
	public WeakReference<IProgressListener> listenerRef;
	public int iconId = 0;
	

	public DownloadModule(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Forwards progress, 0 to 100 from fetchToFile, only if a listener was set and is still
	 * reachable.
	 */
	public final void notifyListener(int progress) {
		IProgressListener listener = null;
		if (null != listenerRef) {
			listener = listenerRef.get();
			if (null != listener) {
				listener.onProgress(progress);
			}
		}
	}

	public void refreshNotification() {
		if (null != notificationHelper) {
			notificationHelper.cancelNotification(notificationId);
		}
	}

	/**
	 * Replaces the progress bar with a final message under the same notification id. On success
	 * the notification cancels itself when tapped and, if given, uses _pendingIntent as its click
	 * action; on failure the earlier click action stays. Returns silently when notifications are
	 * off or were never built.
	 */
	public final void showResultNotification(boolean successed, PendingIntent _pendingIntent) {
		if (null == notification || null == notificationHelper || !showNotification) {
			return;
		}
		notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.GONE);
		if (successed) {
			notification.contentView.setTextViewText(R.id.download_notification_soft,
					title + "下载完成，点击安装。");
			notification.tickerText = title + " 下载完成";
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			if (null != _pendingIntent) {
				notification.contentIntent = _pendingIntent;
			}
			this.getNotificationHelper(context).showNotification(notificationId, notification);
		} else {
			notification.contentView.setTextViewText(R.id.download_notification_soft,
					title + "下载失败，请重新下载。");
			this.getNotificationHelper(context).showNotification(notificationId, notification);
		}		
	}

	/**
	 * Resolves saveDir as subDir under the storage root and saveFile inside it, then builds and
	 * shows the starting notification. Returns false, with a toast when notifications are on, if
	 * the storage path has length zero. subDir and fileName must already be set.
	 */
	public final boolean setupDownload() {
		String sdDirPath = FileHelp.getSdCardPath();
		if (sdDirPath.length() > 0) {
			saveDir = new File(sdDirPath, subDir);
			saveFile = new File(saveDir.getPath(), fileName);
			if (showNotification) {
				intent = new Intent(this.context, UIMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Tapping the progress notification reopens the main activity; FLAG_UPDATE_CURRENT
				// reuses a matching pending intent with request code 1 and updates its extras.
				pendingIntent = PendingIntent.getActivity(this.context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification = (iconId != 0 ? getNotificationHelper(this.context)
				.buildNotification(iconId, title + " 开始下载", System.currentTimeMillis())
				: getNotificationHelper(this.context).buildDefaultNotification(title + " 开始下载"))
			    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
				.build();
				// The custom layout replaces the built view, and its progress bar and text ids are
				// updated later.
				notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
				showProgressNotification();
			}
			return true;
		} else {
			if (showNotification) {
				ToastUtil.makeText(this.context, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG).show();
			}
		}		
		return false;
	}

	// Returns false when the target already has content and existing files are to be skipped.
	public final boolean prepareFiles() {
		try {
			// Needs saveDir and saveFile from setupDownload; if they are null, the exception is
			// caught and the method returns false.
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			} else {
				// An existing empty file is accepted and overwritten, because only a length above
				// zero counts as already downloaded.
				if (skipExisting && saveFile.length() > 0) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Background variant of startDownload: message and downloader must be set, and
	 * downloader.setupDownload must already have run so that saveFile exists.
	 */
	public class downloadRunnable implements Runnable {
		public Message message;
		public DownloadModule downloader;
		@Override
		public void run() {
			message.what = 0;
			if (downloader.prepareFiles()) {
				try {
					if (downloader.fetchToFile(downloader.url, downloader.saveFile) > 0) {
						downloader.handler.sendMessage(message);
						return;
					}					
				} catch (Exception e) {				
					e.printStackTrace();
				}
			}
			message.what = 1;
			downloader.handler.sendMessage(message);
		}
	}
	
	/**
	 * Runs setup, file preparation and the download in order on the calling thread and stops at
	 * the first failure. It always posts a result notification and returns true only when at least
	 * one byte was written.
	 */
	public boolean startDownload(PendingIntent _pendingIntent) {
		boolean bSetupSucc = setupDownload();
		boolean bDownSucc = false;
		if (bSetupSucc) {
			bSetupSucc = prepareFiles();
		}
		if (bSetupSucc) {
			try {
				if (fetchToFile(url, saveFile) > 0) {
					bDownSucc = true;
				}
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
		showResultNotification(bDownSucc, _pendingIntent);
		return bDownSucc;
	}
	
	/**
	 * Resets the bar to 0 of 100, shows the title and the progress block, and sets pendingIntent
	 * as the click action; notification must be non-null.
	 */
	public final void showProgressNotification() {
		notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.download_notification_soft, title);		
		notification.contentView.setViewVisibility(R.id.download_notification_progressblock, 
				View.VISIBLE);
		notification.contentIntent = pendingIntent;
		getNotificationHelper(context).showNotification(notificationId, notification);
	}
	
	// Downloads into a ".temp" file next to the target and renames it once complete.
	public final long fetchToFile(String url, File file) throws Exception
	{
		HttpURLConnection connection = null;
		FileOutputStream fos = null;
		InputStream in = null;
		String oldFileName = file.getAbsolutePath();
		// The sibling temp file keeps a half-finished download off the final name, which
		// prepareFiles would otherwise take as complete when skipExisting is set.
		File tmpFile = new File(oldFileName + ".temp");
		long size = 0;

		if (showNotification) {
			showProgressNotification();
		}
		try
		{
			URL mUrl = new URL(url);
			Proxy proxy = HttpToolKit.getProxy(context);
			if (null != proxy) {
				connection = (HttpURLConnection)mUrl.openConnection(proxy);
			} else {
				connection = (HttpURLConnection)mUrl.openConnection();
			}
			// Connecting times out after 10 seconds and each read after 20; a timeout lands in the
			// catch below and yields 0.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20*1000);
			int length = connection.getContentLength();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
				throw new Exception("fail!");
			in = connection.getInputStream();
			fos = new FileOutputStream(tmpFile, false);
			byte[] buffer = new byte[4096];
			int len;
			int lastSecond = 0;
			notifyListener(0);
			while ((len = in.read(buffer)) > 0)
			{
				fos.write(buffer, 0, len);
				size += len;
				// With length 200000 and size 50000, progress is 50000*100/200000 = 25. The
				// product is computed as a long, and the clamp covers a body longer than the
				// reported length.
				int progress = (int) Math.abs(size * 100 / length);
				if (progress > 100) {
					progress = 100;
				}
				notifyListener(progress);
				// refresh the notification only in steps of about 10 percent
				if (0 == lastSecond || (progress - 10) > lastSecond) {
					// The first chunk always refreshes, because lastSecond starts at 0. After that
					// a refresh needs progress more than 10 above lastSecond, and each refresh
					// raises it by 10. For example, progress 25 refreshes at 10 and sets it to 20;
					// then 28 does not refresh and 31 does.
					lastSecond += 10;
					if (showNotification) {
						notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, progress, false);
						getNotificationHelper(context).showNotification(notificationId, notification);
					}					
				}
			}
			// The rename runs only after the read loop ends, so the final name appears only for a
			// stream read to its end.
			tmpFile.renameTo(file);
			return size;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, including the 404 above, reports 0 bytes, and callers treat that as a
			// failed download.
			size = 0;
		}
		finally
		{
			// The connection is released and the streams are flushed and closed on every path; an
			// exception from close propagates to the caller.
			if (connection != null)
				connection.disconnect();
			if (in != null)
				in.close();
			if (fos != null)
			{
				fos.flush();
				fos.close();
			}
		}
		return size;
	}
	
	/**
	 * Creates the helper on the first call with that call's context and reuses it afterwards, so
	 * later context arguments are ignored.
	 */
	public final NotificationHelper getNotificationHelper(Context context) {
		if (null == notificationHelper) {
			notificationHelper = new NotificationHelper(context);
		}
		return notificationHelper;
	}

	public void onProgress(int progress) {
		
	}

	public void setSubDir(String subDir) {
		this.subDir = subDir;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setProgressListener(IProgressListener listener) {
		this.listenerRef = new WeakReference<IProgressListener>(listener);
	}

	public void setShowNotification(boolean showNotification) {
		this.showNotification = showNotification;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	// 通知栏图标，0 为默认图标
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}



	/**
	 * Main-thread side of downloadRunnable; module must be set before any message arrives.
	 */
	public static class DownloadResultHandler extends Handler
	{
		public DownloadModule module;

		@Override
		public void handleMessage(Message msg) 
		{
			Intent localIntent = null;
			switch (msg.what)
			{
			case 0:
				// On success, the install intent for saveFile backs both the finished notification
				// and an immediate activity launch.
				localIntent = PackageUtil.createInstallIntent(CalendarApp.getAppContext(), module.saveFile);
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				module.pendingIntent = PendingIntent.getActivity(module.context, 0, localIntent, 0);
				module.showResultNotification(true, module.pendingIntent);
				module.context.startActivity(localIntent);
				break;
			case 2:
				// For this message, msg.arg1 carries the progress value.
				int progress = msg.arg1;
				module.notifyListener(progress);
				// falls through to the failure notification
			case 1:
				module.showResultNotification(false, null);
				break;
			default:
				break;
			}
		}
	}
}
