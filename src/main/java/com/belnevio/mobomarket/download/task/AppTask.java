/*
 * Downloads an app package. run() gathers download information under RetryHandler and re-enters
 * AbstractTask.run with collectOnly set. Once the file exists it checks the MD5 against the task
 * category and, for APKs, parses the package before marking the task finished. Persistence goes
 * through an ITaskDatabaseProvider; when none is set, a fresh SoftTaskProvider over the apps
 * SQLite helper is used. When the mode is 2, a downloaded APK is re-keyed: the old record leaves
 * the database and TaskMgr's map, the package name and version come from the archive, and the task
 * is stored again under its new key.
 */
package com.belnevio.mobomarket.download.task;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.bean.AppTaskState;
import com.belnevio.mobomarket.download.engine.RetryHandler;
import com.belnevio.mobomarket.download.helper.MD5Util;
import com.belnevio.mobomarket.download.helper.StringUtil;
import com.belnevio.mobomarket.download.mgr.DataBaseHelper;
import com.belnevio.mobomarket.download.mgr.Enviroment;
import com.belnevio.mobomarket.download.mgr.TaskMgr;
import com.belnevio.mobomarket.download.mgr.TaskUtil;
import com.belnevio.mobomarket.download.util.ApplicationUtil;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;
import com.belnevio.mobomarket.download.util.FileUtils;

import java.io.File;

import org.apache.http.HttpResponse;

public class AppTask extends AbstractTask<AppTaskInfo, AppTaskState> {

	/**
	 * Maps insert, update and delete onto the apps helper's save, updateFinish and delete2.
	 */
	public class SoftTaskProvider implements ITaskDatabaseProvider<AppTaskInfo> {

		private SoftTaskProvider() {
		}

		@Override
		public int insertTask(AppTaskInfo task) {
			return DataBaseHelper.AppsSqliteHelper.save(task);
		}

		@Override
		public int updateTask(AppTaskInfo task) {
			return DataBaseHelper.AppsSqliteHelper.updateFinish(task);
		}

		@Override
		public int deleteTask(AppTaskInfo task) {
			return DataBaseHelper.AppsSqliteHelper.delete2(task);
		}

	};

	// 用于请求停止
	public boolean cancelRequested = false;

	public String adjustedUrl;
	public boolean collectOnly = false;
	/**
	 * Stays -201010 unless the MD5 check fails, which sets it to -201001; a package-check failure
	 * therefore reports -201010.
	 */
	public int resultCode = -201010;
	public ITaskDatabaseProvider<AppTaskInfo> dbProvider = null;

	/**
	 * A new provider is built on every call while dbProvider is null.
	 */
	public final ITaskDatabaseProvider<AppTaskInfo> getDbProvider() {
		return dbProvider == null ? new SoftTaskProvider() : dbProvider;
	}

	/**
	 * While true, persistTask writes nothing and returns -2; addToDb clears it.
	 */
	public boolean dbDisabled = false;

	public AppTask(AppTaskInfo taskInfo, AppTaskState taskState) {
		super(taskInfo, taskState);
		this.taskInfo = taskInfo;
		this.taskState = taskState;
	}

	@Override
	public AppTaskInfo getInfo() {
		return taskInfo;
	}

	@Override
	public AppTaskState getState() {
		return taskState;
	}

	/**
	 * Verification is staged: the MD5 check comes first, the package check runs only if it passed,
	 * and success repeats the base onFinished steps.
	 */
	public final void finishDownload(File file) {
		// md5
		boolean pass = checkMd5(file.getAbsolutePath(), taskInfo.getCategory());
		if (!pass) {
			resultCode = -201001;
		}

		// package
		if (pass) {
			pass = verifyPackage(file);
		}

		if (pass) {
			taskInfo.setPriority(15);
			taskInfo.setStartTime(System.currentTimeMillis());
			persistTask();
			requestStateUpdate(15);
		} else {
			// 记录当前下载文件的MD5
			try {
				// On failure the file's actual MD5 is recorded in the CDN info; an error while
				// hashing is printed and ignored.
				taskInfo.getCdnInfo().fileMd5 = MD5Util.md5OfFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
			onError2(resultCode, null);
		}
	}

	@Override
	public void run() {
		cancelRequested = false;
		try {
			// The retry path is bypassed only when collection has already run once and the last
			// step's error is not retryable.
			if (collectOnly && !TaskUtil.isRetryableError(taskState.getStep())) {
				super.run();
			} else {
				RetryHandler.executeWithRetry(new RetryHandler.IRetryEvent() {

					@Override
					public HttpResponse execute() throws Exception {
						collectDownloadInfo();
						return null;
					}
				});
			}
		} catch (Exception e) {
			if (DebugConfig.DEBUG) {
				DebugLog.exception("AppTask", e);
			}
			// An exception that escapes retrying is reported with a DNS-derived error code and the
			// exception text, and run returns early.
			onError2(TaskUtil.getDnsErrorCode(e), e.toString());
			return;
		} finally {
			if (null != httpClient) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		if (cancelRequested) {
			if (DebugConfig.DEBUG)
				DebugLog.info("AppTask", "取消任务成功");
			cancelRequested = false;
		}

		if (DebugConfig.DEBUG)
			DebugLog.info("AppTask", "任务结束");
	}

	/**
	 * Requests step 103, fills adjustedUrl from the task URL with spaces encoded if it is empty,
	 * and sets collectOnly before starting the base download.
	 */
	public void collectDownloadInfo() throws Exception {
		taskState.updateState(103,
				this);

		if (DebugConfig.DEBUG) {
			DebugLog.info("AppTask", taskInfo.getName() + ":开始收集下载信息...");
		}

		if (adjustedUrl == null || TextUtils.isEmpty(adjustedUrl)) {
			adjustedUrl = taskInfo.getUrl();
			adjustedUrl = adjustedUrl.replace(" ", "%20");
		}

		collectOnly = true;

		super.run();
	}

	/**
	 * Unlike the base version, this leaves the step untouched.
	 */
	@Override
	public void markPaused() {
		taskState.setState(10);
		taskInfo.setPriority(10);
		saveTask();
	}

	/**
	 * Only other AppTask instances can be equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else {
			if (!(obj instanceof AppTask)) {
				return false;
			}

			AppTask recv = (AppTask) obj;
			return taskInfo.equals(recv.getInfo());
		}
	}

	@Override
	public void onFileTypeKnown(String fileKey) {
		// Extensions other than these three leave the task type unchanged.
		if (".apk".equals(fileKey)) {
			taskInfo.setTaskType(AppTaskInfo.TaskType.APP_NORMAL);
		} else if (".npk".equals(fileKey)) {
			taskInfo.setTaskType(AppTaskInfo.TaskType.APP_NPK);
		} else if (".xdt".equals(fileKey)) {
			taskInfo.setTaskType(AppTaskInfo.TaskType.APP_INCREASE);
		}
	}

	@Override
	public void onFinished() {
		finishDownload(taskInfo.getFile());
	}

	/**
	 * A blank path or expected value counts as a pass. A hashing failure yields "", which never
	 * matches and is recorded as the file's MD5.
	 */
	public final boolean checkMd5(String path, String expectedMd5) {
		if (StringUtil.isBlank(path) || StringUtil.isBlank(expectedMd5)) {
			// 参数等于空串，表示没有MD5,无结果直接返回true。
			return true;
		}

		String md5;
		try {
			md5 = MD5Util.md5OfFilePath(path);
		} catch (Exception e) {
			e.printStackTrace();
			md5 = "";
		}

		if (md5 == null || !md5.equals(expectedMd5)) {
			// 记录MD5信息
			taskInfo.getCdnInfo().fileMd5 = md5;
			return false;
		}

		// MD5一致时按通过处理
		return true;
	}

	/**
	 * Non-APK files pass unchecked; an APK fails only when no PackageInfo can be read from it.
	 */
	public boolean verifyPackage(File src) {
		if (!FileUtils.isApkFile(src))
			return true;

		// 获取包信息
		PackageInfo info = ApplicationUtil.getPackageArchiveInfo(Enviroment.context,
				src.getAbsolutePath());
		if (info != null) {
			if (taskInfo.getMode() == 2) {
				// 重命名任务，重新设置taskKey
				registerInstalledPackage(info, src);
			}

			return true;
		}

		return false;
	}

	public final void registerInstalledPackage(PackageInfo info, File src) {
		// The old key must be captured before the setters run, because the key read afterwards is
		// used to store the task again.
		String oldTaskKey = taskInfo.getTaskKey();

		// 从源存储设备(DB、内存、数据)中删除taskKey为老版本的任务
		getDbProvider().deleteTask(taskInfo);
		TaskMgr.getInstance().getTasks().remove(oldTaskKey);

		// 重设新的任务信息
		taskInfo.setPkgName(info.packageName);
		taskInfo.setVersionCode(info.versionCode);
		src.renameTo(taskInfo.getFile());

		// 写入源存储设备（DB、内存、数据）
		TaskMgr.getInstance().getTasks().put(taskInfo.getTaskKey(), this);
		// The record is inserted and then updated, so the finish fields are written under the new
		// key.
		getDbProvider().insertTask(taskInfo);
		getDbProvider().updateTask(taskInfo);
	}

	@Override
	public int addToDb() {
		dbDisabled = false;
		int result = getDbProvider().insertTask(taskInfo);
		return result > 0 ? 0 : -2;
	}

	@Override
	public int saveTask() {
		DataBaseHelper.AppsSqliteHelper.updateFinish(taskInfo);
		return 0;
	}

	@Override
	public int persistTask() {
		if (!dbDisabled && getDbProvider().updateTask(taskInfo) > 0) {
			return 0;
		} else {
			return -2;
		}
	}
}
