/*
 * Downloads one URL into a file in saveDir. A download task runs on an executor thread and fills
 * fixed-size buffers into a bounded queue, while a separate writer thread drains that queue into a
 * temporary ".md" file with random-access writes. Progress is stored as a serialized MultiTaskInfo
 * in a ".md.cfg" file, so a later run resumes from the recorded done size as long as the server
 * still reports the same length. start() drives doDownload(), which waits on a CountDownLatch
 * until each download task reports a terminal state, then asks the writer to flush and waits on a
 * second latch before checking the size and renaming the file. stop() sets paused and cancels the
 * tasks, the writer and any in-flight HTTP client from another thread; failures go through
 * handleError, which may retry or move to the backup URL.
 */
package com.belnevio.mobomarket.download.engine;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.belnevio.mobomarket.download.bean.CDNInfo;
import com.belnevio.mobomarket.download.helper.EngineHelper;
import com.belnevio.mobomarket.download.helper.LogUtil;
import com.belnevio.mobomarket.download.helper.NetTypeUtil;
import com.belnevio.mobomarket.download.mgr.Enviroment;
import com.belnevio.mobomarket.download.mgr.TaskUtil;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;
import com.belnevio.mobomarket.download.util.FileUtils;
import com.belnevio.mobomarket.download.util.NewTaskExcutor;
import com.belnevio.mobomarket.download.util.ProxyHttpClient;
import com.nd.calendar.common.TelephoneUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;

/*
 * 提供多线程分块下载
 */
public class MultiThreadDownloadEngine implements IDownloadEngine {

	/**
	 * Counts the shared latch down once for every state 2, 3 or 4 it receives, so doDownload's
	 * await returns once each download task has reported one of those states. Other states and all
	 * progress calls are ignored.
	 */
	public static class CountDownCallback implements ITaskCallback {
		public CountDownLatch mCountDown;

		private CountDownCallback() {
		}

		public void setLatch(CountDownLatch latch) {
			mCountDown = latch;
		}

		@Override
		public void onStateChanged(int state) {
			if (state == 2 || state == 3 || state == 4) {
				// doDownload sets the latch only after the task is created, so state changes that
				// arrive before setLatch are dropped.
				if (mCountDown != null) {
					mCountDown.countDown();
				}
			}
		}

		@Override
		public void onProgress(long count, long coreSpeed, long maxSpeed) {
			// do nothing
		}
	}

	/**
	 * Numbers threads with a shared counter, for example "MultiThreadDownloadEngine #1" then "#2".
	 * Both the writer thread and the executor's threads come from this factory.
	 */
	public final static ThreadFactory threadFactory = new ThreadFactory() {
		public final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "MultiThreadDownloadEngine #"
					+ mCount.getAndIncrement());
		}
	};

	/**
	 * debug模式下打印调试日志
	 */
	public static final boolean debugEnabled = DebugConfig.DEBUG;

	/**
	 * 磁盘空间检查间隔的基数（毫秒）
	 */
	public static long sSpaceCheckInterval = 1000;

	public String tag = "";
	/**
	 * Built in the constructor as fileName, "_" and this object's hashCode, then passed to each
	 * SingleThreadTask as its parent id for log tags.
	 */
	public String taskId = ""; // Hash-code

	public String url;
	public String backupUrl;
	public String saveDir;
	public String fileName;
	public IEngineObserver observer;

	/**
	 * Set by stop() and by the writer on low disk space or a write failure. doDownload and start
	 * read it to treat aborted connections as a pause rather than an error; start clears it after
	 * reporting onStop.
	 */
	public boolean paused = false;
	/**
	 * Reassigned inside doDownload: first it counts download tasks, then it becomes a one-count
	 * latch for the flush. cancelTasks and start's finally block count it down to release a
	 * waiting doDownload.
	 */
	public CountDownLatch latch;

	/**
	 * Non-null only while fetchContentLength is running, so cancelTasks can shut down a length
	 * request that is still in flight.
	 */
	public ProxyHttpClient hc;
	public MultiTaskInfo taskInfo;

	public FileWriteTask fileTask;
	public HttpResponse response;
	public CDNProvider cdnProvider;
	public Statistics statistics = new Statistics();
	/**
	 * 引擎状态
	 */
	public int state = 0;
	/**
	 * 缓冲队列
	 */
	public BlockingQueue<BufferData> bufferQueue = null;
	/**
	 * 写缓冲
	 */
	public BufferDataMgr bufferMgr = null;

	/**
	 * Incremented by useBackupUrl and by handleError; the thresholds there decide when to switch
	 * URLs and when to give up.
	 */
	public int switchBackupCount = 0;
	/**
	 * Non-null once switchToBackupUrl has run. After that, a non-positive content length is
	 * reported through onError instead of triggering another backup attempt.
	 */
	public String previousUrl;

	public NewTaskExcutor executor = new NewTaskExcutor(threadFactory, tag, 2);

	/**
	 * Whole-file counters shown to the observer. doneSize starts from the persisted done size and
	 * grows with every written buffer, while sessionBytes counts only this run and feeds the speed
	 * figure.
	 */
	public static final class Statistics {
		public double speed;
		public long doneSize;
		public long totalSize;
		public long sessionBytes; // 单次下载字节数
		public CoreSteamWriter.SpeedHelper speedHelper = new CoreSteamWriter.SpeedHelper();

		private Statistics() {
		}

		/**
		 * Keeps totalSize and the speed helper's state; init sets totalSize, and resetSpeed
		 * restarts the speed helper.
		 */
		public void reset() {
			speed = 0.0D;
			doneSize = 0;
			sessionBytes = 0;
		}

		public void init(long previouslyDone, long fileSize) {
			doneSize = previouslyDone;
			totalSize = fileSize;
			speed = 0.0D;
			sessionBytes = 0;
		}

		/**
		 * Called on the writer thread for each written buffer. Example: after init(3000, 5000),
		 * addBytes(8192) gives doneSize 11192 and sessionBytes 8192.
		 */
		public void addBytes(long added) {
			sessionBytes += added;
			doneSize += added;
			speed = speedHelper.calcSpeed(sessionBytes);
		}

		public void resetSpeed() {
			speedHelper.reset();
		}

	}

	/**
	 * CDN监控类
	 */
	public static final class CDNProvider implements ICdnProvider {
		public String url;
		public String serverIp;
		public int port;
		public long startTime;
		public long costTime;
		public long sessionBytes; // 单次下载字节数
		public double speed;
		public HttpResponse response;

		public CDNProvider(String url) {
			this.url = url;
		}

		public static long getStartTime(CDNProvider provider) {
			return provider.startTime;
		}

		public static long getCostTime(CDNProvider provider) {
			return provider.costTime;
		}

		public void startTiming() {
			this.startTime = System.currentTimeMillis();
		}

		/**
		 * Measures wall-clock milliseconds since the last startTiming call.
		 */
		public void stopTiming() {
			this.costTime = System.currentTimeMillis() - this.startTime;
		}

		public void setCostTime(long costTime) {
			this.costTime = costTime;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public void setServerIp(String serverIp) {
			this.serverIp = serverIp;
		}

		public void setResponse(HttpResponse response) {
			this.response = response;
		}

		public void setSessionBytes(long sessionBytes) {
			this.sessionBytes = sessionBytes;
		}

		public void setSpeed(double speed) {
			this.speed = speed;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		/**
		 * 返回CDN监控对象
		 */
		@Override
		public CDNInfo getCdnInfo() {
			return TaskUtil.createCdnInfo(url, serverIp, port, startTime,
					costTime, sessionBytes, speed, response);
		}
	}

	/**
	 * Spaces in the backup URL are encoded as %20, the same as the primary URL. An empty or null
	 * value leaves backupUrl null, which handleError treats as having no backup.
	 */
	public MultiThreadDownloadEngine(String url, String backupUrl,
			String saveDir, String fileName, IEngineObserver observer) {
		this(url, saveDir, fileName, observer);
		if (!TextUtils.isEmpty(backupUrl)) {
			this.backupUrl = backupUrl.replace(" ", "%20");
		}
	}

	public MultiThreadDownloadEngine(String url, String saveDir,
			String fileName, IEngineObserver observer) {
		// Adding hashCode keeps the tags distinct when two engines download the same file name.
		taskId = fileName + "_" + hashCode();
		tag = MessageFormat.format("Multi {0}", taskId);

		this.saveDir = saveDir;
		this.fileName = fileName;
		// A null url throws NullPointerException here. The CDN provider below receives the URL as
		// passed in, before the spaces are replaced.
		this.url = url.replace(" ", "%20");
		this.observer = observer;
		// With capacity 20, a download thread blocks in put once 20 buffers are waiting for the
		// writer.
		this.bufferQueue = new ArrayBlockingQueue<BufferData>(20);
		this.bufferMgr = new BufferDataMgr();
		this.cdnProvider = new CDNProvider(url);
	}

	@Override
	public boolean isRunning() {
		return state == 1;
	}

	public static boolean isDebug() {
		return debugEnabled;
	}

	@Override
	public ICdnProvider getCdnProvider() {
		return this.cdnProvider;
	}

	/**
	 * Builds a plan with a single segment covering the whole file. Example: totalSize 5000 gives
	 * blockSize 5000, segment id 1, begin 0, end 5000 (exclusive) and done 0. The id is 1 every
	 * time because the counter is local.
	 */
	public final MultiTaskInfo createTaskInfo(long totalSize) {
		MultiTaskInfo taskInfo = new MultiTaskInfo();

		AtomicInteger taskCounter = new AtomicInteger(0);
		taskInfo.totalSize = totalSize;
		taskInfo.blockSize = totalSize;
		taskInfo.singleTaskInfo = new SingleTaskInfo();
		taskInfo.singleTaskInfo.taskId = taskCounter.incrementAndGet();
		taskInfo.singleTaskInfo.beginPos = 0;
		taskInfo.singleTaskInfo.endPos = totalSize;
		taskInfo.singleTaskInfo.haveDoneSize = 0;

		return taskInfo;
	}

	/**
	 * Any exception from doDownload goes to handleError, which may run doDownload again or rethrow
	 * the exception up to start.
	 */
	public final void downloadWithRetry() throws Exception {
		try {
			doDownload();
		} catch (Exception e) {
			handleError(e);
		}
	}

	/**
	 * Returns -1 when the size cannot be found. On a mobile network it sends a proxied GET for
	 * bytes 0 to 16384 and reads the total from a 206 reply; on other networks it sends a HEAD
	 * request and reads Content-Length from a 200 reply.
	 */
	public final long fetchContentLength(String url)
			throws ClientProtocolException, IOException, InterruptedException {
		hc = ProxyHttpClient.newInstance();
		long totalLength = -1;

		try {
			if (NetTypeUtil.isMobileNetwork(Enviroment.context)) {
				HttpGet request = new HttpGet(url);
				request.addHeader("RANGE", "bytes=0-" + (16 * 1024));
				TaskUtil.setProxy(hc);
				response = hc.execute(request);

				int statusCode = response.getStatusLine().getStatusCode();
				if (206 == statusCode) {
					totalLength = TaskUtil.getTotalLength(response);
				} else {
					if (debugEnabled) {
						DebugLog.error(tag, "服务端不支持断线续传：" + statusCode);
					}
				}

				// Aborting the request closes the connection so the partial body is not read.
				request.abort();
			} else {
				HttpHead request = new HttpHead(url);
				response = hc.execute(request);

				int statusCode = response.getStatusLine().getStatusCode();
				if (200 == statusCode) {
					Header contentLength = response
							.getFirstHeader("Content-Length");
					if (contentLength != null) {
						// A non-numeric header throws NumberFormatException, which propagates to
						// the caller.
						totalLength = Long.valueOf(contentLength.getValue());
					} else {
						if (debugEnabled) {
							DebugLog.error(tag, "服务端无法获取到下载");
						}
					}
				}
			}

			// The server address and response are recorded even when the status code was not the
			// expected one.
			cdnProvider.setServerIp(hc.getServerAddress());
			cdnProvider.setResponse(response);
		} finally {
			// The client is shut down and hc is cleared on every path, so cancelTasks only sees it
			// while a request is in progress.
			hc.getConnectionManager().shutdown();
			hc = null;
		}
		return totalLength;
	}

	/**
	 * Copies the task's response, timing and server address into the engine's provider, together
	 * with the engine-wide speed and session bytes. The port field receives the task's error code.
	 */
	public final void updateCdnInfo(SingleThreadTask task) {
		cdnProvider.setResponse(SingleThreadTask.getResponse(task));
		cdnProvider.setSpeed(statistics.speed);
		cdnProvider.setPort(SingleThreadTask.getErrorCode(task));
		cdnProvider.setSessionBytes(statistics.sessionBytes);
		cdnProvider.setStartTime(CDNProvider.getStartTime(SingleThreadTask
				.getCdnProvider(task)));
		cdnProvider.setCostTime(CDNProvider.getCostTime(SingleThreadTask
				.getCdnProvider(task)));
		cdnProvider.setServerIp(task.resolveServerAddress());
	}

	/**
	 * 功能流程
	 * 
	 * @throws Exception
	 */
	public final void doDownload() throws Exception {
		// Clears counters and buffers left over from an earlier run before onStart fires;
		// doDownload runs again on each retry.
		reset();
		observer.onStart();

		// The ".md.cfg" file holds the serialized plan. The ".md" file holds the partial data and
		// is renamed to fileName on success.
		File configFile = new File(saveDir, fileName + ".md.cfg");
		File tmpFile = new File(saveDir, fileName + ".md");

		if (FileUtils.exists(configFile)) {

			if (debugEnabled) {
				DebugLog.debug(tag, "读取配置");
			}

			// readTaskInfo returns null on any read or deserialization error; both files are then
			// deleted so the download starts from zero.
			taskInfo = readTaskInfo(configFile);

			if (taskInfo == null) {
				configFile.delete();
				tmpFile.delete();

				// 这里再检查一次
				if (FileUtils.exists(configFile)) {
					// 使用另外一个API删除文件
					configFile.getAbsoluteFile().delete();
					tmpFile.getAbsoluteFile().delete();
				}
			}
		}

		if (taskInfo == null) {
			if (debugEnabled) {
				DebugLog.debug(tag, "获取网络大小");
			}

			long contentLength = 0;
			try {
				// If stop() interrupted the request, the exception is swallowed and the method
				// returns quietly, so start reports onStop instead of an error.
				contentLength = fetchContentLength(url);
			} catch (Exception e) {
				// 用户主动暂停时线程被中断，不作为错误抛出
				if (!paused)
					throw e;
				else
					return;
			}

			// fix contentLength < 0
			if (contentLength <= 0) {
				// For a non-positive length, the code reports -409 once the backup has already
				// been used; otherwise it goes through useBackupUrl, which runs doDownload again.
				if (null != previousUrl) {
					observer.onError(-409, null);
				} else {
					useBackupUrl();
				}

				return;
			}

			if (debugEnabled) {
				DebugLog.debug(tag, "初始化配置数据");
			}
			// If tryCreate fails, its result is either an Exception or an Integer, and that value
			// is folded into the error message below.
			taskInfo = createTaskInfo(contentLength);

			// 检查配置文件是否能生成
			Object check = FileUtils.tryCreate(configFile);

			// The plan is saved at once, so a crash before the writer's first save still leaves a
			// resumable configuration.
			if (FileUtils.canWrite(configFile)) {
				saveTaskInfo(configFile, taskInfo);
			} else {
				if (FileUtils.exists(configFile)) {
					saveTaskInfo(configFile, taskInfo);
				} else {

					// Reports free space on external storage when it is mounted and on the data
					// partition otherwise, together with the requested size.
					long availSpace = 0;
					if (TelephoneUtil.isExternalStorageMounted()) {
						availSpace = EngineHelper.getExternalAvailableSize();
					} else {
						availSpace = EngineHelper.getDataAvailableSize();
					}

					String msg = null;
					if (check instanceof Exception) {
						Exception e = (Exception) check;
						msg = e.toString() + "_" + e.getMessage() + "_Space:"
								+ String.valueOf(availSpace) + "_Size:"
								+ String.valueOf(contentLength);
					} else if (check instanceof Integer) {
						msg = "ErrorCode:" + ((Integer) check).toString()
								+ "_Space:" + String.valueOf(availSpace)
								+ "_Size:" + String.valueOf(contentLength);
					}

					observer.onError(-411, msg);

					return;
				}
			}
		} else {

			// Resume path: the server length is fetched again. Unlike the new-download path,
			// exceptions here reach handleError even when paused.
			long contentLength = fetchContentLength(url);

			// fix contentLength < 0
			if (contentLength <= 0) {
				if (null != previousUrl) {
					observer.onError(-409, null);
				} else {
					useBackupUrl();
				}

				return;
			}

			// 最终文件大小不一致，代表旧的配置已经失效，删除重下
			if (contentLength != taskInfo.totalSize) {
				// Example: if the saved total is 5000 and the server now reports 6000, the plan is
				// dropped, both files are deleted, and the recursive call takes the new-download
				// branch.
				taskInfo = null;

				if (FileUtils.exists(configFile)) {
					configFile.delete();
					tmpFile.delete();

					// 这里再检查一次
					if (FileUtils.exists(configFile)) {
						// 使用另外一个API删除文件
						configFile.getAbsoluteFile().delete();
						tmpFile.getAbsoluteFile().delete();
					}
				}

				doDownload();
				return;
			}

		}

		if (debugEnabled) {
			DebugLog.debug(tag, taskInfo.toString());
		}

		// A pause during setup ends the run before any file or thread is created.
		if (paused) {
			return;
		}

		final long taskTotalSize = taskInfo.totalSize;
		final long taskDoneSize = taskInfo.singleTaskInfo.haveDoneSize;
		boolean hasEnoughSpace = false;
		// The space check runs only while the temporary file does not exist yet; resuming onto an
		// existing file skips it.
		boolean hasCreateFile = FileUtils.exists(tmpFile);
		if (!hasCreateFile) {
			long availSpace = 0;
			try {
				// If querying free space throws, the code assumes there is enough space.
				availSpace = FileUtils.getAvailableSpace(tmpFile.getParent());
			} catch (Exception e) {
				hasEnoughSpace = true;
			}

			// TaskUtil.shouldSplitTask makes the space decision from the total size, the done size
			// and the available space.
			hasEnoughSpace = hasEnoughSpace
					|| TaskUtil.shouldSplitTask(taskTotalSize, taskDoneSize,
							availSpace);
			if (!hasEnoughSpace) {
				String msg = "";
				long freeSpace = 0;

				if (TelephoneUtil.isExternalStorageMounted()) {
					freeSpace = EngineHelper.getExternalAvailableSize();
				} else {
					freeSpace = EngineHelper.getDataAvailableSize();
				}

				msg = "Space:" + String.valueOf(freeSpace) + "_TotalSize:"
						+ String.valueOf(taskTotalSize) + "_DoneSize"
						+ String.valueOf(taskDoneSize);
				observer.onError(-14, msg);

				return;
			} else {
				// 预先创建文件
				FileUtils.createFile(tmpFile, taskTotalSize);
			}
		}

		// Progress resumes from the persisted value; for example, 3000 of 5000 bytes is reported
		// before any new bytes arrive.
		statistics.init(taskDoneSize, taskTotalSize);

		CountDownCallback callback = new CountDownCallback();
		// Adds 40 buffers to the pool unless it is already initialized; reset clears that flag.
		bufferMgr.preallocate(40);

		ArrayList<SingleThreadTask> taskList = new ArrayList<SingleThreadTask>();

		SingleThreadTask task = null;
		SingleTaskInfo singleTaskInfo = taskInfo.singleTaskInfo;
		// The segment counts as complete when its done size reaches end minus begin. No task is
		// created, the latch count is 0, the wait returns at once, and the writer is flushed right
		// away.
		boolean singleTaskDone = taskDoneSize >= singleTaskInfo.endPos
				- singleTaskInfo.beginPos;

		if (!singleTaskDone) {
			task = new SingleThreadTask(singleTaskInfo.taskId, url,
					singleTaskInfo.beginPos, singleTaskInfo.endPos,
					singleTaskInfo.haveDoneSize, bufferQueue, taskId, bufferMgr);
			task.setCallback(callback);
			taskList.add(task);
		} else {
			if (debugEnabled) {
				DebugLog.debug(tag, singleTaskInfo.toString());
			}
		}

		final int taskCount = taskList.size();
		if (debugEnabled) {
			DebugLog.debug(tag, MessageFormat.format("共{0}，已完成{1}，合计任务{2}",
					taskTotalSize, taskDoneSize, taskCount));
		}

		// 初始化CountDownEvent
		latch = new CountDownLatch(taskCount);

		// The latch is set before the task is submitted, so none of its terminal state changes can
		// be missed.
		callback.setLatch(latch);
		statistics.resetSpeed();

		// The writer shares the queue, the plan and the buffer pool with the task. It advances
		// haveDoneSize in the same MultiTaskInfo object that it saves.
		fileTask = new FileWriteTask(tmpFile.getAbsolutePath(), bufferQueue,
				taskInfo, configFile, bufferMgr, taskList);
		// The writer's callback turns each written buffer into observer progress. Its latch is
		// never set, so the writer's own state changes do not count anything down.
		fileTask.setCallback(new SingleTaskCallback(observer, statistics));
		// 启动写文件线程
		(threadFactory.newThread(fileTask)).start();
		Analytics.submitEvent(CalendarApp.context, 600000);
		// 启动下载任务
		for (SingleThreadTask o : taskList) {
			// The task runs on an executor thread while the writer thread consumes what it queues.
			executor.execute(o);
		}

		try {
			DebugLog.debug(tag, "wait..");
			// Returns once each task reports state 2, 3 or 4, or once cancelTasks or start counts
			// the latch down. An interrupt is ignored.
			latch.await();
			DebugLog.debug(tag, "continu..");
		} catch (InterruptedException e) {
		}

		// CDN figures are taken from the first task whether it succeeded or failed.
		if (taskCount > 0) {
			task = taskList.get(0);
			if (task != null) {
				updateCdnInfo(task);
			}
		}

		// On pause the method returns without flushing; start's finally block stops the writer.
		if (paused) {
			return;
		}

		latch = new CountDownLatch(1);
		// requestFlush switches the writer to non-blocking polls. The writer drains the queue,
		// saves the plan and then counts this latch down.
		fileTask.requestFlush(latch);

		try {
			latch.await();
		} catch (InterruptedException e) {
		}

		boolean taskFailed = false;
		Exception error = null;
		// The first failed task's error goes to handleError. It stays null when the task failed
		// through setState(3) without an exception, for example on a non-206 reply.
		for (SingleThreadTask t : taskList) {
			if (t.isFailed()) {
				taskFailed = true;
				error = t.getError();
				break;
			}
		}

		if (debugEnabled) {
			DebugLog.debug(
					tag,
					MessageFormat.format("任务结束，共{0}，已完成{1}",
							statistics.totalSize, statistics.doneSize));
		}

		// 正常退出
		if (!paused && !taskFailed) {
			// 删除配置文件
			configFile.delete();

			// The writer counts haveDoneSize from bytes actually written, and the total must match
			// it exactly. The configuration is already deleted at this point, so a mismatch makes
			// the next run start from zero.
			long doneBytesUncheck = singleTaskInfo.haveDoneSize;
			if (taskTotalSize != doneBytesUncheck) {
				if (DebugConfig.DEBUG) {
					DebugLog.error(
							tag,
							MessageFormat
									.format("网络读写错误：{0}\n文件大小:{1}\n下载后文件大小：{2}",
											url, taskTotalSize, doneBytesUncheck));
				}

				observer.onError(-19, null);
			} else {
				if (debugEnabled) {
					DebugLog.info(tag, "通知成功");
				}

				tmpFile.renameTo(new File(saveDir, fileName));

				observer.onSuccess();
			}
		} else {
			handleError(error);
		}
	}

	/**
	 * Takes the running and waiting task lists before cancelAll. Running tasks get cancel3, which
	 * marks their transport and shuts their client. Then the writer is stopped, buffers are
	 * cleared and any length-request client is shut down. The method returns true on every path.
	 */
	public final boolean cancelTasks() {
		ArrayList<Runnable> runList = executor.getRunningTasks();
		ArrayList<Runnable> waitList = executor.getWaitingTasks();
		executor.cancelAll();

		for (Runnable o : runList) {
			if (o instanceof SingleThreadTask) {
				((SingleThreadTask) o).cancel3();
			}
		}

		// Waiting tasks never run and so never report a state, so the latch is counted down once
		// for each of them; for example, one waiting task means one countDown.
		for (int i = waitList.size(); i > 0; --i) {
			latch.countDown();
		}

		if (fileTask != null) {
			if (fileTask.isWriting()) {
				fileTask.stopWriting();
			}
		}

		bufferQueue.clear();
		bufferMgr.reset();

		if (hc != null) {
			hc.getConnectionManager().shutdown();
		}

		return true;
	}

	/**
	 * 重置统计与缓冲
	 */
	public final void reset() {
		// Resetting the pool drops all its buffers and its initialized flag, so the next
		// preallocate builds a fresh set of 40.
		statistics.reset();
		bufferQueue.clear();
		bufferMgr.reset();
	}

	/**
	 * Counts an attempt and runs doDownload again. The URL is switched only once the count passes
	 * 2, so the first two calls retry the same URL; each call nests one level deeper inside
	 * doDownload.
	 */
	public final void useBackupUrl() throws Exception {
		switchBackupCount++;
		if (TextUtils.isEmpty(backupUrl)) {

			// 无备份地址
			LogUtil.info("NewIPDownload", "无备份地址");
		}

		LogUtil.debug("NewIPDownload", "使用备份地址开始下载：" + backupUrl);
		if (switchBackupCount > 2) {
			switchToBackupUrl();
		}

		doDownload();
	}

	/**
	 * Rethrows at once when there is no backup. Codes -14 and -411 end quietly. Codes -407 and
	 * -406 retry with no upper limit and switch URL once the count passes 2. Any other code
	 * switches at count 2 and rethrows at count 4. Example: a first error (count 1) retries the
	 * same URL, and a second (count 2) switches and clears backupUrl, so a third error is rethrown
	 * by the empty-backup check.
	 */
	public final void handleError(Exception e) throws Exception {
		if (e != null) {
			LogUtil.debug("NewIPDownload", "出现下载异常：" + e.toString());
		}
		if (TextUtils.isEmpty(backupUrl)) {

			// 无备份地址
			LogUtil.info("NewIPDownload", "无备份地址");
			throw e;
		}

		switchBackupCount++;
		int errorCode = TaskUtil.getErrorCode(e);
		if (errorCode == -14 || errorCode == -411) {
			return;
		}

		if (errorCode == -407 || errorCode == -406) {

			LogUtil.debug("NewIPDownload", "使用备份地址开始下载：" + backupUrl);
			if (switchBackupCount > 2) {
				switchToBackupUrl();
			}

			doDownload();
		} else {
			if (switchBackupCount > 3) {
				throw e;
			}

			if (switchBackupCount >= 2) {
				switchToBackupUrl();
			}

			doDownload();
		}

	}

	/**
	 * Clearing backupUrl means a later error rethrows instead of switching again. The non-null
	 * previousUrl makes doDownload report a non-positive length as -409.
	 */
	public final void switchToBackupUrl() {
		previousUrl = url;
		url = backupUrl;
		backupUrl = null;
	}

	@Override
	public void start() throws Exception {
		// Refuses to start when state is already 1, the value that isRunning treats as running.
		boolean stateChanged = setStateIfChanged(1);
		if (!stateChanged) {
			if (debugEnabled) {
				DebugLog.warn(tag, "正在下载");
			}

			return;
		}

		if (debugEnabled) {
			DebugLog.info(tag, "开始任务");
		}
		try {
			downloadWithRetry();
		} catch (Exception e) {
			if (!paused) {
				if (debugEnabled) {
					DebugLog.exception(tag, e);
				}
				// State 3, which isFailed also uses for tasks, stays in place after an error; only
				// state 1 is put back to 0 below.
				state = 3;
				// 其他异常
				observer.onError(TaskUtil.getErrorCode(e), e.toString());

				if (debugEnabled) {
					DebugLog.info(tag, "通知错误");
				}
			}
		} finally {
			// Drains any remaining count so no thread stays blocked on this latch after start
			// returns.
			if (latch != null) {
				while (latch.getCount() > 0) {
					latch.countDown();
				}
			}

			// Also stops a writer left running by a pause or an exception, so the temporary file
			// is closed after a final plan save.
			reset();

			if (fileTask != null) {
				if (fileTask.isWriting()) {
					fileTask.stopWriting();
				}
			}

			if (state == 1) {
				state = 0;
			}
		}

		// 暂停
		if (paused) {
			// A paused run ends in state 2. stop() checks this value to ignore a repeated stop.
			state = 2;
			paused = false;
			observer.onStop();

			if (debugEnabled) {
				DebugLog.info(tag, "通知暂停");
			}
		}

		if (debugEnabled) {
			DebugLog.info(tag, "任务结束");
		}
	}

	/**
	 * Returns false without changing anything when the engine is already in the requested state.
	 */
	public final boolean setStateIfChanged(int state) {
		if (this.state == state) {
			return false;
		}
		this.state = state;
		return true;
	}

	@Override
	public void stop() {
		// paused is set before cancelling, so exceptions from the aborted connections are read as
		// a pause rather than as failures.
		if (this.state != 2) {
			paused = true;
			cancelTasks();
		} else {
			if (debugEnabled) {
				DebugLog.warn(tag, "已暂停");
			}
		}
	}

	/**
	 * 通用回调接口。
	 */
	public static interface ITaskCallback {
		/**
		 * Task状态更新
		 */
		public void onStateChanged(int state);

		/**
		 * count is a byte count. SingleThreadTask passes the chunk's source offset and its segment
		 * length in the other two slots, while the writer passes zeros.
		 */
		public void onProgress(long count, long coreSpeed, long maxSpeed);
	}

	public static interface ITask {
	}

	/**
	 * The plan written to the ".md.cfg" file by saveTaskInfo. It holds the file size and its one
	 * segment.
	 */
	public static final class MultiTaskInfo implements Serializable {
		public long totalSize = 0;
		public long blockSize = 0;

		public SingleTaskInfo singleTaskInfo = new SingleTaskInfo();

		@Override
		public String toString() {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("MultiTaskInfo [totalSize=").append(totalSize)
					.append(", blockSize=").append(blockSize).append("]\n");
			sBuffer.append("taskInfo:").append(singleTaskInfo.beginPos)
					.append("_").append(singleTaskInfo.endPos).append(":")
					.append(singleTaskInfo.haveDoneSize).append("\n");
			return sBuffer.toString();
		}

	}

	/**
	 * beginPos and endPos bound the segment with endPos exclusive. haveDoneSize counts only bytes
	 * the writer has already written to the file.
	 */
	public static final class SingleTaskInfo implements Serializable {
		public int taskId;
		public long beginPos;
		public long endPos;
		public long haveDoneSize;

		@Override
		public String toString() {
			return "SingleTaskInfo [taskId=" + taskId + ", beginPos="
					+ beginPos + ", endPos=" + endPos + ", haveDoneSize="
					+ haveDoneSize + "]";
		}

	}

	public static final class TaskStateConst {
	}

	/**
	 * 文件写入任务
	 * 
	 */
	public final class FileWriteTask implements Runnable, ITask {
		/**
		 * FileWriteTask is an inner class, so it reads and sets the engine's paused flag and
		 * reports through the engine's observer.
		 */
		public String filePath;
		public BlockingQueue<BufferData> dataQueue;
		public MultiTaskInfo taskInfo;
		public File file;
		public BufferDataMgr bufferMgr;
		public ITaskCallback callback;
		/**
		 * Set at the start of run so requestFlush and stopWriting can interrupt a blocked take.
		 */
		public Thread thread = null;
		public int state = 0;
		/**
		 * When true, the loop uses non-blocking polls and ends once the queue is empty instead of
		 * waiting for more data.
		 */
		public boolean flushRequested = false;
		/**
		 * Maps a segment id to its plan entry so each buffer's bytes are credited to the segment
		 * that produced them.
		 */
		public SparseArray<SingleTaskInfo> taskInfos = new SparseArray<SingleTaskInfo>();
		/**
		 * Counted down after execute2 finishes, whether the writer ended by flush, by stop or by
		 * an I/O error.
		 */
		public CountDownLatch doneLatch;
		/**
		 * Cancelled when free space runs low or a write fails, so the download stops producing
		 * buffers.
		 */
		public SingleThreadTask firstTask;

		public FileWriteTask(String filePath,
				BlockingQueue<BufferData> bufferQueue,
				MultiTaskInfo taskInfo,
				File file,
				BufferDataMgr bufferMgr,
				ArrayList<SingleThreadTask> tasks) {
			this.filePath = filePath;
			this.dataQueue = bufferQueue;
			this.taskInfo = taskInfo;
			this.file = file;
			this.bufferMgr = bufferMgr;

			if (tasks != null && !tasks.isEmpty()) {
				firstTask = tasks.get(0);
			}

			taskInfos.append(taskInfo.singleTaskInfo.taskId,
					taskInfo.singleTaskInfo);
		}

		/**
		 * The callback must be set before run starts; doDownload sets it before starting the
		 * thread.
		 */
		public final void setState(int state) {
			this.state = state;
			callback.onStateChanged(state);
		}

		public void writeData() throws IOException {
			RandomAccessFile out = null;
			try {
				out = new RandomAccessFile(filePath, "rw");

				BufferData bufferData;
				boolean forceCheckSpace = true;
				long timeLastCheckSpace = System.currentTimeMillis();
				long timeLastFlush = System.currentTimeMillis();

				while (true) {
					if (flushRequested) {
						bufferData = dataQueue.poll();

						if (bufferData == null) {
							flushRequested = false;
							break;
						}
					} else {
						try {
							// stopWriting and requestFlush both set the flag before interrupting,
							// so an interrupt while draining continues in poll mode. The loop
							// breaks only when the interrupt arrives without the flag.
							bufferData = dataQueue.take();
						} catch (InterruptedException e) {
							if (flushRequested) {
								continue;
							}
							break;
						}
					}

					// The offset is the absolute file position chosen by the task, so buffers can
					// be written in whatever order they arrive.
					out.seek(bufferData.offset);
					out.write(bufferData.buffer, 0, (int) bufferData.length);
					SingleTaskInfo info = taskInfos.get(bufferData.taskId);

					// haveDoneSize is advanced only after the write, so a saved plan never counts
					// bytes that are not yet in the file.
					info.haveDoneSize += bufferData.length;

					if (callback != null) {
						callback.onProgress(bufferData.length, 0, 0);
					}

					// The buffer goes back to the pool once its bytes are in the file.
					bufferMgr.recycle(bufferData);

					// 必要时（初始或经过一段时间）再检查磁盘空间。
					long interval = System.currentTimeMillis()
							- timeLastCheckSpace;
					// Checks after the first buffer and then whenever more than 30 times
					// sSpaceCheckInterval has passed, which is 30 seconds at the default of 1000.
					// At 10 KiB or less of external space the engine is paused, the task is
					// cancelled and -14 is reported.
					if (forceCheckSpace
							|| interval > 30 * sSpaceCheckInterval) {
						timeLastCheckSpace = System.currentTimeMillis();

						// 磁盘空间不足时，停止任务
						String msg = "";
						long freeSpace = EngineHelper
								.getExternalAvailableSize();

						if (freeSpace <= 10 * 1024) {
							msg = "Space:" + String.valueOf(freeSpace);
							if (firstTask != null) {
								paused = true;
								firstTask.cancel3();
							}

							observer.onError(-14, msg);

							return;
						}

						forceCheckSpace = false;
					}

					// The plan is saved about once a second while writing, which bounds the
					// progress lost if the process dies.
					if (System.currentTimeMillis() - timeLastFlush > 1000) {
						saveTaskInfo(file, taskInfo);
						timeLastFlush = System.currentTimeMillis();
					}
				}

				// Reached after a flush has emptied the queue, so the saved plan includes every
				// written buffer.
				saveTaskInfo(file, taskInfo);
			} finally {
				if (out != null) {
					out.close();
				}

				// 还有空间的话，不用报错
				String msg = "";
				// After the file is closed, external free space is checked once more however the
				// loop ended.
				long freeSpace = EngineHelper.getExternalAvailableSize();
				if (freeSpace <= 10 * 1024) {
					msg = "Space:" + String.valueOf(freeSpace);

					observer.onError(-14, msg);
				}
			}
		}

		/**
		 * The flag is set before the interrupt so the interrupted take continues in drain mode. If
		 * the thread has not started yet, only the flag is set, and the loop polls from its first
		 * pass.
		 */
		public void requestFlush(CountDownLatch latch) {
			flushRequested = true;
			this.doneLatch = latch;
			if (thread != null) {
				thread.interrupt();
			}
		}

		public boolean isWriting() {
			return state == 1;
		}

		public void setCallback(ITaskCallback callback) {
			this.callback = callback;
		}

		/**
		 * State is 1 while writing and 0 afterward. On an IOException the engine is paused, the
		 * task cancelled, the queue cleared and the error reported.
		 */
		public void execute2() {
			setState(1);
			try {
				writeData();
			} catch (IOException e) {
				if (MultiThreadDownloadEngine.isDebug())
					DebugLog.debug("FileWriteTask", "读线程异常");
				DebugLog.exception("DownThreadTask", e);
				paused = true;
				if (firstTask != null) {
					firstTask.cancel3();
				}
				dataQueue.clear();
				observer.onError(TaskUtil.getErrorCode(e), e.toString());
			} finally {
				setState(0);
			}

			// The latch is counted down after state returns to 0, so the released waiter sees
			// isWriting as false.
			if (doneLatch != null) {
				doneLatch.countDown();
			}
		}

		/**
		 * Same flag and interrupt as requestFlush but with no latch, so queued data is still
		 * written and the plan saved before the thread ends.
		 */
		public void stopWriting() {
			flushRequested = true;
			if (thread != null)
				thread.interrupt();
		}

		@Override
		public void run() {
			if (MultiThreadDownloadEngine.isDebug())
				DebugLog.info("FileWriteTask", "开启读线程");

			thread = Thread.currentThread();

			this.execute2();

			if (MultiThreadDownloadEngine.isDebug())
				DebugLog.info("FileWriteTask", "写线程关闭");
		}
	}

	/**
	 * 流控制传输帮助类
	 * 
	 * 
	 */
	public static final class Transport implements CoreSteamWriter.ITransmitControl {
		/**
		 * Set by cancel3. CoreSteamWriter reads it through cancel(), and onData drops any data
		 * once it is set.
		 */
		public boolean cancelled = false;

		private Transport() {
		}

		public static boolean isCancelled(Transport transport) {
			return transport.cancelled;
		}

		public void markCancelled() {
			cancelled = true;
		}

		/**
		 * Only reports the flag; markCancelled is what sets it.
		 */
		@Override
		public boolean cancel() {
			return cancelled;
		}
	}

	/**
	 * 单个下载单元，支持自动重试
	 * 
	 * 
	 */
	public static final class SingleThreadTask implements Runnable, ITask,
			CoreSteamWriter.ITransmitCallback {
		public String logTag;
		public CDNProvider cdnProvider;
		public ProxyHttpClient hc;
		public int taskId;
		public final String url;
		/**
		 * Segment bounds with endPos exclusive; length is endPos minus beginPos.
		 */
		public final long beginPos;
		public final long endPos;
		/**
		 * Bytes written in earlier runs, taken from the saved plan.
		 */
		public final long doneBefore;
		public final long length;
		/**
		 * First byte this run still needs; for example, begin 0 and doneBefore 3000 give 3000.
		 */
		public long currentPos;
		/**
		 * Bytes queued during this run, across every response and retry.
		 */
		public long doneSize = 0;
		public long rangeStart;
		public long rangeEnd;
		/**
		 * doneSize as of the last hasMoreToDownload call, used to detect a response that added
		 * nothing.
		 */
		public long lastDoneSize;
		public String rangeHeader = "";
		public int state = 0;

		public int errorCode;
		public Exception error;
		public BlockingQueue<BufferData> bufferQueue;
		public ITaskCallback callback;
		public Transport transport = new Transport();
		public HttpResponse response = null;
		public BufferDataMgr bufferMgr;
		public String serverAddress;

		public SingleThreadTask(int taskId, String url, long beginPos,
				long endPos, long doneBytes,
				BlockingQueue<BufferData> bufferQueue, String parentId,
				BufferDataMgr bufferMgr) {
			logTag = MessageFormat.format("Single \t{0}", parentId);
			this.taskId = taskId;
			this.url = url;
			this.beginPos = beginPos;
			this.endPos = endPos;
			this.doneBefore = doneBytes;
			this.length = endPos - beginPos;
			this.currentPos = beginPos + doneBefore;

			this.bufferQueue = bufferQueue;
			this.cdnProvider = new CDNProvider(url);
			this.bufferMgr = bufferMgr;
		}

		/**
		 * Each chunk lands right after the previous one at currentPos plus doneSize. The chunk
		 * must fit the buffer's 8192 bytes or arraycopy throws. put blocks while 20 buffers are
		 * waiting.
		 */
		@Override
		public void onData(byte[] data, int offset, int length) {
			if (transport.cancel()) {
				return;
			}

			long pos = currentPos + doneSize;
			BufferData buffer = bufferMgr.obtain();
			buffer.taskId = taskId;
			buffer.offset = pos;
			System.arraycopy(data, 0, buffer.buffer, 0,
					Math.min(data.length, length));
			buffer.length = length;
			doneSize += length;

			try {
				bufferQueue.put(buffer);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The callback here is a CountDownCallback whose onProgress does nothing, so the
			// observer sees progress only from the writer.
			callback.onProgress(length, offset, this.length);
		}

		/**
		 * Example: currentPos 3000, doneSize 0 and endPos 5000 give "bytes=3000-4999".
		 */
		public final void updateRangeHeader() {
			rangeStart = currentPos + doneSize;
			rangeEnd = endPos - 1;
			rangeHeader = "bytes=" + String.valueOf(rangeStart) + "-"
					+ String.valueOf(rangeEnd);
		}

		/**
		 * Returns the sign of rangeEnd minus rangeStart. downloadRange treats 0 as finished and a
		 * negative value as a bad range.
		 */
		public final int compareRange() {
			long length = rangeEnd - rangeStart;
			if (length == 0) {
				return 0;
			} else if (length > 0) {
				return 1;
			} else {
				return -1;
			}
		}

		/**
		 * Sends one ranged GET, requires a 206 reply, streams the body into buffers, and repeats
		 * with an updated range while hasMoreToDownload finds both progress and bytes left.
		 */
		public void downloadRange() throws IOException, InterruptedException {
			int compareResult = compareRange();

			// 分段大小有错误
			if (compareResult == -1) {
				// 标识错误
				errorCode = -19;
				setState(3);
			}

			// 分段下载完成
			if (compareResult == 0) {
				return;
			}

			HttpGet request = new HttpGet(url);
			request.addHeader("RANGE", rangeHeader);

			if (MultiThreadDownloadEngine.isDebug()) {
				DebugLog.debug(logTag,
						MessageFormat.format("开始下载：ID({0})", this.taskId));
			}

			cdnProvider.startTiming();
			try {
				// cancel3 shuts the client down, which surfaces here as an IOException. That
				// exception is swallowed when the transport is cancelled.
				response = hc.execute(request);
			} catch (IOException e) {
				cdnProvider.stopTiming();
				// paused的时候，可能会出现SocketTimeoutException异常
				if (!transport.cancel()) {
					throw e;
				} else {
					return;
				}
			}

			cdnProvider.stopTiming();
			// A null response ends this attempt without marking failure.
			if (response == null) {
				return;
			}

			int statusCode = response.getStatusLine().getStatusCode();
			// Only a 206 reply is accepted, since resuming needs a ranged response; anything else
			// fails the task with -409.
			if (!isPartialContent(statusCode)) {
				errorCode = -409;
				setState(3);
				return;
			}
			// Content-Range is only logged, not checked against the requested range.
			Header headerContentRange = response.getFirstHeader("Content-Range");
			if (headerContentRange != null) {
				DebugLog.debug(logTag, MessageFormat.format("Content-Range({0})",
						headerContentRange.toString()));
			} else {
				DebugLog.error(logTag, "没有返回对应的Content-Range");
			}

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream stream = entity.getContent();
				try {
					writeStream(stream);
				} finally {

					if (stream != null) {
						stream.close();
					}

					// Consuming the entity releases the connection for reuse.
					entity.consumeContent();
				}
			}

			// After cancellation no further request is made; execute3 then sets state 4 because no
			// failure was marked.
			if (Transport.isCancelled(transport)) {
				return;
			}

			// 还有剩余数据时继续请求
			if (hasMoreToDownload()) {
				// Example: length 5000, doneBefore 3000 and doneSize 1500 leave 500 bytes, so the
				// next range is "bytes=4500-4999".
				updateRangeHeader();
				this.downloadRange();
			}
		}

		/**
		 * Returns false when the last response added no bytes, which stops endless re-requests.
		 * Otherwise it records doneSize and checks whether doneBefore plus doneSize is still below
		 * length.
		 */
		public final boolean hasMoreToDownload() {
			if (lastDoneSize == doneSize) {
				return false;
			}

			lastDoneSize = doneSize;

			long doneSize = this.doneSize + doneBefore;
			if (this.length - doneSize > 0) {
				return true;
			}

			return false;
		}

		/**
		 * 判断是否部分内容
		 * 
		 * @param statuCode
		 *            状态码
		 * @return 是否部分内容
		 */
		public final boolean isPartialContent(int statuCode) {
			return statuCode == 206;
		}

		/**
		 * CoreSteamWriter calls onData for each chunk read and checks the transport to stop early.
		 */
		public final void writeStream(InputStream stream) throws IOException {
			CoreSteamWriter writer = new CoreSteamWriter();
			writer.copyStream(stream, this, transport);
		}

		/**
		 * Every change reaches the callback, so states 2, 3 and 4 count down doDownload's latch.
		 */
		public final void setState(int state) {
			this.state = state;
			callback.onStateChanged(state);

			if (state == 3 || state == 4)
				logRequestRange();
		}

		public final void logRequestRange() {
			if (!MultiThreadDownloadEngine.isDebug())
				return;

			long doneSize = this.doneSize + doneBefore;
			long leftSize = this.length - doneSize;

			DebugLog.info(logTag, MessageFormat.format(
					"REQUEST RANGE({0}),DONE({1}),LEFT({2})", rangeHeader,
					doneSize, leftSize));
		}

		public boolean isFailed() {
			return state == 3;
		}

		public void setCallback(ITaskCallback callback) {
			this.callback = callback;
		}

		public Exception getError() {
			return error;
		}

		public static HttpResponse getResponse(SingleThreadTask task) {
			return task.response;
		}

		public static int getErrorCode(SingleThreadTask task) {
			return task.errorCode;
		}

		public static CDNProvider getCdnProvider(SingleThreadTask task) {
			return task.cdnProvider;
		}

		/**
		 * Returns an empty string once no client exists.
		 */
		public String resolveServerAddress() {
			if (hc != null) {
				serverAddress = hc.getServerAddress();
			} else {
				serverAddress = "";
			}

			return serverAddress;
		}

		/**
		 * A new proxied client is created for each run and shut down when execute3 ends.
		 */
		public final void initProxy() {
			hc = ProxyHttpClient.newInstance();

			hc.getParams();
			TaskUtil.setProxy(hc);
		}

		/**
		 * Marks the task running, then lets RetryHandler repeat the attempt. Each attempt rebuilds
		 * the range from currentPos plus doneSize, so a retry resumes where the previous attempt
		 * stopped.
		 */
		public void execute3() {
			boolean exceptionCaught = false;

			setState(1);
			try {
				initProxy();
				RetryHandler.IRetryEvent retry = new RetryHandler.IRetryEvent() {

					@Override
					public HttpResponse execute() throws Exception {
						updateRangeHeader();
						downloadRange();
						return null;
					}
				};

				RetryHandler.executeWithRetry(retry);
			} catch (Exception e) {
				// The exception and its mapped code are kept for doDownload, which passes the
				// error to handleError.
				exceptionCaught = true;
				error = e;
				errorCode = TaskUtil.getErrorCode(error);
				DebugLog.exception(logTag, e);
				setState(3);
			} finally {
				// State 4 is set only when no exception escaped the retry handler and no failure
				// was marked. The HTTP client is shut down in every case.
				if (!exceptionCaught && state != 3) {
					setState(4);
				}

				if (hc != null) {
					hc.getConnectionManager().shutdown();
				}
			}
		}

		@Override
		public void run() {
			try {
				execute3();
			} catch (Throwable r) {
				// prevent unknown exception from crash process.
				r.printStackTrace();
				// Any Throwable still marks the task failed with -22, so the latch is counted down
				// and doDownload does not wait forever.
				this.errorCode = -22;
				setState(3);
			}
		}

		/**
		 * Acts only while the task is running (state 1). Marking the transport makes onData drop
		 * data, and shutting the client aborts blocking I/O.
		 */
		public void cancel3() {
			if (state != 1) {
				return;
			}

			transport.markCancelled();
			if (MultiThreadDownloadEngine.isDebug()) {
				DebugLog.debug(logTag,
						MessageFormat.format("请求任务：ID({0})", this.taskId));
			}

			if (hc != null) {
				hc.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * One chunk on its way to the file: the producing segment's id, its absolute file offset and
	 * its payload length, which is at most 8192.
	 */
	public static final class BufferData {
		public int taskId;
		public byte[] buffer = new byte[8192];
		public long offset;
		public long length;
	}

	/**
	 * 写缓冲管理
	 * 
	 * 
	 */
	public static final class BufferDataMgr {
		/**
		 * Download threads take buffers from freeQueue, and the writer returns them to
		 * returnQueue. obtain moves returned buffers back in bulk once freeQueue is empty.
		 */
		public Queue<BufferData> freeQueue = null;
		public Queue<BufferData> returnQueue = null;
		/**
		 * Starts at 50 and grows by one for each buffer created in obtain. At 100, obtain waits
		 * instead of creating more, which allows 50 extra buffers per reset on top of the
		 * preallocated ones.
		 */
		public int allocatedCount = 50;
		public boolean initialized = false;

		public BufferDataMgr() {
			freeQueue = new LinkedList<BufferData>();
			returnQueue = new LinkedList<BufferData>();
		}

		/**
		 * Refills from returnQueue when the free list is empty, then polls it. If nothing is free
		 * it creates a buffer, or once the limit is reached it sleeps 200 ms and tries again until
		 * the writer recycles one.
		 */
		public BufferData obtain() {
			if (freeQueue.size() == 0) {
				if (returnQueue.size() != 0) {
					synchronized (returnQueue) {
						freeQueue.addAll(returnQueue);
						returnQueue.clear();
					}
				}
			}

			BufferData data = null;

			synchronized (freeQueue) {
				data = freeQueue.poll();
			}

			if (data == null) {
				if (allocatedCount >= 100) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}

					return obtain();
				}

				data = new BufferData();
				allocatedCount++;
			}

			return data;
		}

		/**
		 * Runs once per reset; later calls return at once.
		 */
		public void preallocate(int count) {
			if (initialized) {
				return;
			}

			for (int i = 0; i < count; i++) {
				BufferData data = new BufferData();
				freeQueue.offer(data);
			}

			initialized = true;
		}

		public void recycle(BufferData data) {
			synchronized (returnQueue) {
				returnQueue.offer(data);
			}
		}

		/**
		 * Drops every pooled buffer and restores the allocation counter to 50.
		 */
		public void reset() {
			freeQueue.clear();
			returnQueue.clear();
			initialized = false;
			allocatedCount = 50;
		}
	}

	/**
	 * 单子下载完成通知
	 * 
	 */
	public static final class SingleTaskCallback extends CountDownCallback implements
			ITaskCallback {
		public IEngineObserver observer;
		public Statistics statistics;

		public SingleTaskCallback(IEngineObserver observer,
				Statistics statistics) {
			super();
			this.observer = observer;
			this.statistics = statistics;
		}

		/**
		 * Runs on the writer thread after each written buffer. It adds the bytes to Statistics and
		 * passes total, done and speed to the observer, so reported progress follows disk writes.
		 */
		@Override
		public void onProgress(long added, long coreSpeed, long maxSpeed) {
			statistics.addBytes(added);
			observer.onProgress(statistics.totalSize, statistics.doneSize,
					statistics.speed);
		}
	}

	/**
	 * Returns null for a missing, unreadable or wrong-type file, because every exception,
	 * including a failed cast, is caught and logged.
	 */
	public static MultiTaskInfo readTaskInfo(File file) {
		MultiTaskInfo taskInfo = null;
		ObjectInputStream ois = null;

		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			taskInfo = (MultiTaskInfo) ois.readObject();
		} catch (Exception e) {
			DebugLog.exception("Multi", e);
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return taskInfo;
	}

	/**
	 * Overwrites the file with the current plan. Errors are only logged, so callers continue
	 * either way; it is called from the setup thread and from the writer thread.
	 */
	public static void saveTaskInfo(File file, MultiTaskInfo taskInfo) {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(taskInfo);
		} catch (Exception e) {
			DebugLog.exception("Multi", e);
		} finally {
			if (oos != null) {
				try {
					oos.flush();
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
