/*
 * Runs one download from start to finish. run() first resolves the URL. If its extension is not
 * one the task info accepts, it follows redirects through a proxy HTTP client. It then names the
 * destination file from the task key and the extension. If that file already exists the task
 * finishes at once; otherwise a multi-thread engine is started. The engine reports back through
 * engineObserver, which writes progress into both taskInfo and taskState, persists the file size
 * once and limits progress pushes to one per second. On stop, success or error it copies the
 * engine's CDN data into the task info before notifying. Every state change goes through
 * requestStateUpdate, and httpClient is shut down after each run.
 */
package com.belnevio.mobomarket.download.task;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.belnevio.mobomarket.download.bean.CDNInfo;
import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.engine.IDownloadEngine;
import com.belnevio.mobomarket.download.engine.IEngineObserver;
import com.belnevio.mobomarket.download.engine.MultiThreadDownloadEngine;
import com.belnevio.mobomarket.download.helper.SystemConst;
import com.belnevio.mobomarket.download.mgr.TaskUtil;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;
import com.belnevio.mobomarket.download.util.ProxyHttpClient;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.text.MessageFormat;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class AbstractTask<Info extends TaskInfo, State extends TaskState>
		extends Task<TaskInfo, TaskState> {

	/**
	 * Static, yet each constructor overwrites it with its own class's simple name, so all tasks
	 * log under the tag of the most recently constructed task.
	 */
	public static String logTag = AbstractTask.class.getSimpleName();

	/**
	 * Stays null until resolveAndDownload creates an engine, so stopTask and syncCdnInfo both
	 * check for null.
	 */
	public IDownloadEngine engine;
	public Info taskInfo;
	public State taskState;
	public ProxyHttpClient httpClient = null;

	public abstract int persistTask();

	/**
	 * Set either to the final redirect target or to the original URL; while it is empty,
	 * getDownloadUrl falls back to the task info's URL.
	 */
	public String downloadUrl;
	/**
	 * Serves both as the stored extension and as the suffix of the destination file name; it is
	 * set to an empty string when a redirect target has an extension the task info rejects.
	 */
	public String fileKey;
	public String sourceUrl;
	/**
	 * Marks a pending save; the next progress callback saves the task before touching any
	 * counters, then clears the flag.
	 */
	public boolean dirty = false;
	/**
	 * True until the first progress callback, which records totalSize in both info and state and
	 * persists it exactly once.
	 */
	public boolean saveDue = true;
	/**
	 * Set by stopTask when no engine is running, so that the exception caused by shutting the
	 * client is not reported as an error; runDownload clears it in its finally block.
	 */
	public boolean cancelled = false;
	/**
	 * When true, notifyStopped sends no state update.
	 */
	public boolean suppressNotify = false;

	/**
	 * Callbacks from the engine; each terminal callback (stop, success, error) syncs CDN info
	 * first so that the persisted record carries the engine's final connection data.
	 */
	public IEngineObserver engineObserver = new IEngineObserver() {

		@Override
		public void onStart() {
			requestStateUpdate(12);
		}

		@Override
		public void onProgress(long totalSize, long reachedSize, double progress) {
			if (dirty) {
				// 有待保存的修改时先保存
				saveTask();
				dirty = false;
			}

			// 内存记录立即更新
			taskState.setProgress(progress);
			taskInfo.setDownloadedSize(reachedSize);
			taskState.setDownloadedSize(reachedSize);

			// 首次回调时保存文件大小
			if (saveDue) {
				taskInfo.setFileSize(totalSize);
				taskState.setFileSize(totalSize);
				persistTask();
				saveDue = false;
			}

			// 按时间间隔推送进度
			notifyProgress(reachedSize);
		}

		@Override
		public void onStop() {
			// 同步CDN信息
			syncCdnInfo();
			// 停止事件通知
			notifyStopped();
		}

		@Override
		public void onSuccess() {
			// 记录下载完成情况
			Analytics.submitEvent(CalendarApp.appContext, 600001);

			// 同步CDN信息
			syncCdnInfo();

			// 文件下载成功事件通知
			onFinished();

			// 发送广播下载完成
			broadcastDownloaded();
		}

		// Broadcasts only when a companion .txt file named after the task exists in the apps
		// directory; the intent's filepath extra carries that file's path.
		public final void broadcastDownloaded() {
			String txtFilePath = SystemConst.appsDir + taskInfo.getName() + ".txt";
			if (FileHelp.fileExists(txtFilePath)) {
				Intent intent = new Intent();
				intent.setAction("com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.app.downloaded");
				intent.putExtra("filepath", txtFilePath);
				CalendarApp.appContext.sendBroadcast(intent);
			}
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			// 记录下载失败情况
			Analytics.submitEvent(CalendarApp.appContext, 600002);

			// 同步CDN信息
			syncCdnInfo();

			// 文件下载出错事件通知
			onError2(errorCode, errorMsg);
		}
	};

	/**
	 * Only stores the references; it does not copy them, so changes made by the engine are visible
	 * through getInfo and getState.
	 */
	public AbstractTask(Info taskInfo, State taskState) {
		logTag = getClass().getSimpleName();
		this.taskInfo = taskInfo;
		this.taskState = taskState;
	}

	public Info getInfo() {
		return taskInfo;
	}

	public State getState() {
		return taskState;
	}

	/**
	 * Resets the step to 0 as well as setting state and priority, then saves through saveTask
	 * rather than persistTask.
	 */
	public void markPaused() {
		taskState.setState(10);
		taskState.setStep(0);
		taskInfo.setPriority(10);
		saveTask();
	}

	/**
	 * Zero means no progress update has been sent yet; isUpdateDue uses it as the time of the last
	 * allowed update.
	 */
	public long lastUpdateTime = 0;

	/**
	 * isUpdateDue is evaluated on every call, so its timestamp advances even when the download is
	 * finished; the finished check makes sure the final update is never lost to throttling.
	 */
	public final void notifyProgress(long currentSize) {
		boolean due = isUpdateDue(System.currentTimeMillis());
		boolean finished = taskInfo.getDownloadedSize() == taskInfo.getFileSize();

		if (due || finished) {
			// 每秒最多推送一次进度，下载完成时立即推送
			requestStateUpdate(13);
		}
	}

	/**
	 * All state transitions funnel through here; the step code and this task are handed to
	 * taskState.updateState.
	 */
	public void requestStateUpdate(int step) {
		if (DebugConfig.DEBUG)
			DebugLog.debug(logTag, MessageFormat.format("任务<{0}>请求更新状态：{1}",
					taskInfo.getName(), DebugConfig.stepName(step)));
		taskState.updateState(step, this);
	}

	@Override
	public int stopTask() {
		// When the engine is running, the stop notification comes later from the engine's onStop.
		// Otherwise the task is still resolving or idle, so it is flagged as cancelled, the client
		// is shut down to abort any redirect lookup, and the stop is notified at once.
		if (engine != null && engine.isRunning()) {
			if (DebugConfig.DEBUG)
				DebugLog.info(logTag, "请求停止下载：" + taskInfo.toString());
			engine.stop();
		} else {
			if (DebugConfig.DEBUG)
				DebugLog.debug(logTag, "任务未开始下载");
			cancelled  = true;
			if (null != httpClient){
				httpClient.getConnectionManager().shutdown();
			}
			notifyStopped();
		}

		return 0;
	}

	/**
	 * Two tasks are equal when their task infos are equal.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else {
			Task<?, ?> recv = (Task<?, ?>) obj;
			return taskInfo.equals(recv.getInfo());
		}
	}

	/**
	 * Does nothing before an engine exists or while the CDN provider has no info yet.
	 */
	public final void syncCdnInfo() {
		if (null != engine) {
			CDNInfo cdnInfo = engine.getCdnProvider().getCdnInfo();
			if (null != cdnInfo) {
				// 复制cdnInfo
				copyCdnInfo(cdnInfo);
			}
		}
	}

	public final String getDownloadUrl() {
		return TextUtils.isEmpty(downloadUrl) ? taskInfo.getUrl() : downloadUrl;
	}

	/**
	 * Requires httpClient to be non-null; it sets 20-second connect and read timeouts and then
	 * applies the proxy settings.
	 */
	public final void configureHttpClient() {
		final HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		TaskUtil.setProxy(httpClient);
	}

	/**
	 * The first call always returns true. Afterwards, more than 1000 ms must pass: with last=5000,
	 * a call at 5800 returns false and leaves last unchanged; a call at 6001 returns true and
	 * moves last to 6001. Exactly 1000 ms returns false.
	 */
	public final boolean isUpdateDue(long currentTime) {
		if (lastUpdateTime == 0) {
			lastUpdateTime = currentTime;
			return true;
		} else {
			boolean due = currentTime - lastUpdateTime > 1000;
			if (due) {
				lastUpdateTime = currentTime;
			}
			return due;
		}
	}

	@Override
	public void run() {
		runDownload();
	}

	/**
	 * Sets priority 15 and the start time to now, and persists these before requesting step 15, so
	 * listeners see the stored record.
	 */
	public void onFinished() {
		taskInfo.setPriority(15);
		taskInfo.setStartTime(System.currentTimeMillis());

		persistTask();

		requestStateUpdate(15);
	}

	public String toString() {
		return taskInfo != null ? taskInfo.toString() : super.toString();
	}

	/**
	 * Stores the error code as the step and increments status by one on every error (2 becomes 3),
	 * then persists and requests step 16.
	 */
	public void onError2(int errorCode, String errorMsg) {
		Log.e("DebugTracer", "errorCode:" + errorCode);
		taskState.setStep(errorCode);

		syncCdnInfo();
		
		taskInfo.setStatus(taskInfo.getStatus() + 1);

		persistTask();

		requestStateUpdate(16);
	}

	public void notifyStopped() {
		if (!suppressNotify) {
			requestStateUpdate(14);
		}
	}

	/**
	 * Copies field by field into the CDNInfo instance the task info already owns, so that instance
	 * must be non-null.
	 */
	public void copyCdnInfo(CDNInfo source) {
		CDNInfo cdnInfo = taskInfo.getCdnInfo();
		cdnInfo.cdnUrl = source.cdnUrl;
		cdnInfo.cdnHost = source.cdnHost;
		cdnInfo.cdnAddress = source.cdnAddress;
		cdnInfo.cdnType = source.cdnType;
		cdnInfo.speed = source.speed;
		cdnInfo.connectTime = source.connectTime;
		cdnInfo.endTime = source.endTime;
		cdnInfo.fileSize = source.fileSize;
		cdnInfo.bytesRead = source.bytesRead;
		cdnInfo.statusCode = source.statusCode;
		cdnInfo.cdnRemark = source.cdnRemark;
		cdnInfo.retryCount = source.retryCount;
	}

	/**
	 * Any exception is turned into a step via TaskUtil.getErrorCode and reported as state 16,
	 * unless the task was cancelled. The finally block always resets cancelled and closes the
	 * client.
	 */
	public void runDownload() {
		try {
			resolveAndDownload();
		} catch (Exception e) {
			if (!cancelled) {
				if (DebugConfig.DEBUG) {
					e.printStackTrace();
					DebugLog.exception(logTag, e);
				}
				taskState.setStep(TaskUtil.getErrorCode(e));
				taskState.updateState(16, this); 
			}
		} finally {
			cancelled = false;
			if(null != httpClient){
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	public final void resolveAndDownload() throws Exception {
		// Spaces are encoded before both the extension check and the request, so "a b.apk" becomes
		// "a%20b.apk".
		String url = getDownloadUrl();
		url = url.replace(" ", "%20");
		if (DebugConfig.DEBUG)
			DebugLog.error("AppTask", "下载地址：" + url);

		requestStateUpdate(12);

		String extension = TaskUtil.getFileExtension(url);
		if (!taskInfo.isValidExtension(extension)) {
			// 未指定任务类型，程序根据url后缀，追踪其真实下载地址。

			httpClient = ProxyHttpClient.newInstance();
			configureHttpClient();
	 
			// The callback stores the final URL in downloadUrl; shouldFollow records the
			// extension, or an empty string, for each URL it sees.
			boolean success = TaskUtil.resolveRedirect(url, httpClient,
					new TaskUtil.IRedirectURLCallback() {

						@Override
						public void onSuccess(String url) {
							downloadUrl = url;
						}

						@Override
						public boolean shouldFollow(String url) {
							String fileKey = TaskUtil.getFileExtension(url);
							boolean isValidExtension = taskInfo
									.isValidExtension(fileKey);
							if (isValidExtension) {
								AbstractTask.this.fileKey = fileKey;
							} else {
								AbstractTask.this.fileKey = "";
							}

							return isValidExtension;
						}
					});
			if (!success) {
				// Resolution failed: reports error -15 and returns without creating an engine, so
				// no engine callbacks follow.
				onError2(-15, null);
				return;// 终止任务！
			}
		} else {
			fileKey = extension;
			downloadUrl = url;
		}

		taskInfo.setExtension(fileKey);
		// For example, task key "abc" and fileKey ".apk" give the file "abc.apk" in the download
		// directory.
		String filename = taskInfo.getTaskKey() + fileKey;
		File destFile = new File(taskInfo.getDownloadDir(), filename);
		taskInfo.setFile(destFile);

		if (DebugConfig.DEBUG)
			DebugLog.error("Task", "最终下载地址：" + downloadUrl);
 
		onFileTypeKnown(fileKey);

		// 判断文件是否已经存在
		if (taskInfo.isFileExists()) {
			onFinished();
		} else {
			// 创建引擎并等待回调
			taskInfo.setEngineType(3);
			String downloadDir = taskInfo.getDownloadDir();
			engine = new MultiThreadDownloadEngine(downloadUrl,
					sourceUrl, downloadDir, filename, engineObserver);

			engine.start();
		}
	}
 	
	/**
	 * Hook called once the extension is known and before the download starts; by default it does
	 * nothing.
	 */
	public void onFileTypeKnown(String fileKey) {
    	
    } 
}
