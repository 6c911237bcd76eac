package com.nd.android.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台下载服务：每个 DowningTaskItem 交给一个 DownloadModule 下载，完成后由其提示安装。
 * 调用方把下载地址放在 title，把显示的名称放在 url（CommonUI、HLiExplainListAdapter）
 */
public class DownloadService extends Service {
	public static final String EXTRA_TASK = "download_task";

	public static void startDownload(Context context, DowningTaskItem item) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(EXTRA_TASK, item);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		DowningTaskItem item = intent == null ? null : (DowningTaskItem) intent.getSerializableExtra(EXTRA_TASK);
		if (item == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		DownloadModule module = new DownloadModule(getApplicationContext());
		module.setUrl(item.getTitle());
		module.setSubDir(item.getDirPath());
		module.setFileName(item.getFileName());
		module.setTitle(item.getUrl());
		module.setNotificationId(item.getProgress());
		DownloadModule.DownloadResultHandler handler = new DownloadModule.DownloadResultHandler();
		handler.module = module;
		module.handler = handler;
		if (module.setupDownload()) {
			DownloadModule.downloadRunnable runnable = module.new downloadRunnable();
			runnable.downloader = module;
			runnable.message = handler.obtainMessage();
			final Runnable download = runnable;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download.run();
					// 最后一次启动的下载结束后停止服务
					stopSelf(startId);
				}
			}).start();
		} else {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}
}
