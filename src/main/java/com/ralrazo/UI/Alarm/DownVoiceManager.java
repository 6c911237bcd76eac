/*
 * Manages voice packs on external storage. It finds installed packs under voiceRootPath and
 * accepts a directory only if it passes file-count and size thresholds. A download fetches a zip
 * through DownloadModule into a temp file, then unzips it into a per-id folder; it also merges
 * server metadata into the local list. The static downloading flag lets only one of the two
 * download methods run at a time. Cover images follow a separate path: LoadingTag entries in
 * loadingQueue are handled by ImageLoadThread, which reads or downloads the image, keeps it in a
 * soft-reference cache keyed by url, then notifies listeners.
 */
package com.ralrazo.UI.Alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.R;
import com.nd.android.update.DownloadModule;
import com.nd.android.update.IProgressListener;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.JsonUtils;
import com.nd.calendar.util.ZipHelp;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 下载助手类
 * 
 */
public class DownVoiceManager {

	/** 内存中图片缓存 **/
	public HashMap<String, SoftReference<Bitmap>> bitmapCache = null;
	/**
	 * Keyed by image url; soft references let the garbage collector drop bitmaps under memory
	 * pressure.
	 */
	public static String logTag = "DownVoiceManager";
	public Context context;
	/**
	 * Lazily created singleton; it keeps the context from the first getInstance call.
	 */
	public static DownVoiceManager instance;
	/**
	 * Static, so it is shared by every instance.
	 */
	public static VoiceInfo currentVoice;
	
	/**
	 * Relative subdirectory handed to DownloadModule. downloadVoice then unzips from voiceRootPath
	 * + "temp.zip", so this is expected to name the same folder.
	 */
	public static String voiceDir = ".91Calendar" + File.separator + "voice"
			+ File.separator;

	/**
	 * Ends with a separator so ids and names can be appended directly.
	 */
	public static String voiceRootPath = FileHelp.getVoicePath() + File.separator;

	/**
	 * Set at the start of a download and reset on every exit path after that; a call made while it
	 * is true returns false.
	 */
	public static boolean downloading = false;

	public interface OnImageLoadListener {
		public void onImageLoaded(Bitmap bitmap, String url);
	}

	/**
	 * One pending image request; its listeners are told once the bitmap is loaded.
	 */
	public class LoadingTag {
		public int voiceId;
		public String url;
		public ArrayList<OnImageLoadListener> listeners;
	}

	public class LoadedMsg {
	}

	/**
	 * FIFO queue; ImageLoadThread synchronizes on the queue object itself when reading or removing
	 * entries.
	 */
	public Queue<LoadingTag> loadingQueue = null;

	public DownVoiceManager(Context context) {
		this.context = context;
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		loadingQueue = new LinkedList<LoadingTag>();
	}

	/**
	 * 获取唯一实例
	 */
	public static DownVoiceManager getInstance(Context context) {
		// Later calls ignore their context argument.
		if (instance == null) {
			instance = new DownVoiceManager(context);
		}

		return instance;
	}

	/**
	 * 删除文件夹
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		// Depth-first: children are removed before their directory. It stops and returns false at
		// the first failed delete, leaving the rest in place.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				if (!deleteRecursive(child))
					return false;
		return fileOrDirectory.delete();

	}

	/**
	 * 发现安装在Sdcard上的主题语音
	 * 
	 */
	public static void loadVoiceInfos(ArrayList<VoiceInfo> voices) {
		// Appends to the caller's list, marking each loadable directory as both downloaded and
		// preinstalled.
		ArrayList<String> roots = listVoiceDirs();
		for (String root : roots) {
			VoiceInfo voice = loadVoiceFromPath(root);
			if (voice != null) {
				voice.setDownloaded(true);
				voice.setPreinstalled(true);
				voices.add(voice);
			}
		}
	}

	/**
	 * 加载语音数据
	 * 
	 * @param name
	 *            music路径名
	 */
	public static VoiceInfo loadVoice(String name) {

		String voicePath = voiceRootPath + name;
		return loadVoiceFromPath(voicePath);
	}

	/**
	 * 从指带路径加载语音数据
	 */
	public static final VoiceInfo loadVoiceFromPath(String path) {
		// Returns null if the path cannot be listed, fails isValidDir, or holds no json file.
		// Otherwise it parses the first matching file in listing order.
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}

		if (!isValidDir(dir)) {
			return null;
		}

		for (File file : files) {
			// Any path ending in these four letters matches, not only ".json".
			if (file.isFile() && file.getAbsolutePath().endsWith("json")) {
				VoiceInfo voice = new VoiceInfo();
				String jsonStr = JsonUtils.readFile(file.getAbsolutePath());
				voice.parseJsonString(jsonStr);
				return voice;
			}
		}

		return null;
	}

	/**
	 * 列出sdcard里所有theme根目录
	 */
	public final static ArrayList<String> listVoiceDirs() {
		// Only immediate subdirectories are listed; loose files such as temp.zip or config.txt are
		// skipped.
		ArrayList<String> themes = new ArrayList<String>();
		File themesDir = new File(voiceRootPath);
		if (!themesDir.exists())
			return themes;

		File[] files = themesDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					themes.add(f.getPath());
				}
			}
		}
		return themes;
	}

	/**
	 * 返回是否正在下载theme
	 */
	public static boolean isDownloading() {
		return downloading;
	}

	/**
	 * 查看music是否已经下载在sdcard了
	 * 
	 */
	public static Boolean isVoiceDownloaded(String musicName) {

		// Returns false for an empty SD path, an empty name, or a missing folder; otherwise the
		// result comes from isValidDir.
		String sdDir = FileHelp.getSdCardPath();
		if (TextUtils.isEmpty(sdDir))
			return Boolean.FALSE;

		File file = new File(sdDir, ".91Calendar");
		if (!TextUtils.isEmpty(musicName)) {
			file = new File(file.getAbsolutePath(), musicName);
			if (file.exists() == false) {
				return false;
			} else {
				return isValidDir(file);
			}
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * 目录是否为有效目录（大于 100byteslong）
	 */
	public static boolean isValidDir(File dir) {
		// Both checks must pass: getDirLength over 100, then getDirSize over 1000000. For example,
		// a size of 900000 fails. An exception while sizing counts as invalid.
		if (FileHelp.getDirLength(dir) > 100) {
			try {
				long size = FileHelp.getDirSize(dir);
				if (size > 1000000) {// 应大于1M
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * 开始下载theme
	 */
	public boolean downloadVoice(Context context, VoiceInfo theme,
			OnUnzipListenter listener, IProgressListener progressListener) {
		if (downloading) {
			Log.e(logTag, "should download file one at a time");

			return false;
		}

		// This check comes before the flag is set, so returning here needs no reset.
		if (FileHelp.getSdCardPath().length() <= 0) {
			Log.e(logTag, "no sdcard found");
			return false;
		}

		downloading = true;
		File voiceRootDir = new File(voiceRootPath);
		if (!voiceRootDir.exists()) {
			if (!voiceRootDir.mkdirs()) {
				Log.e(logTag, voiceRootPath + " can't be created");
				downloading = false;
				return false;
			}
		}

		// A leftover temp zip from an earlier run is removed and a fresh empty file is created in
		// its place.
		File tempFile = new File(voiceRootPath + "temp.zip");
		if (tempFile.exists()) {
			if (!tempFile.delete()) {
				Log.e(logTag, "temp file can't be delete");
				downloading = false;
				return false;
			}
		}

		try {
			tempFile.createNewFile();
		} catch (IOException ex) {
			Log.e(logTag, "error when create temp file" + ex.toString());
			downloading = false;
			return false;
		}

		try {
			int voiceId = theme.getId();

			// 下载压缩文件
			DownloadModule dlModule = new DownloadModule(context);
			dlModule.setTitle(theme.getName());
			dlModule.setSubDir(voiceDir);
			dlModule.setFileName("temp.zip");
			dlModule.setUrl(theme.getFileUrl());
			dlModule.onProgress(android.R.drawable.stat_sys_download);
			// Offsetting by 2000 keeps each pack's notification id distinct; voice id 7 → 2007.
			dlModule.setNotificationId(voiceId + THEME_NOTIFICATION_OFFSET);
			dlModule.setProgressListener(progressListener);
			boolean result = dlModule.startDownload(null);
			dlModule.refreshNotification();
			// A failed download returns before the existing install for this id is touched.
			if (!result) {
				Log.e(logTag, "download file failed");
				downloading = false;
				return false;
			}

			// Any previous install for the same id is wiped so stale files do not mix with the new
			// unzip.
			String voicePath = voiceRootPath + voiceId;
			File voiceDirFile = new File(voicePath);
			if (voiceDirFile.exists()) {
				deleteRecursive(voiceDirFile);
			}

			if (!voiceDirFile.mkdirs()) {
				Log.e(logTag, voicePath + " can't be created");
				downloading = false;
				return false;
			}

			// 解压文件
			if (listener != null) {
				listener.onUnzipStart(theme);
			}

			ZipHelp.unzip(tempFile.getAbsolutePath(),
					voicePath);
			
			if (listener != null) {
				listener.onUnzipEnd(theme);
			}
		} catch (Exception ex) {
			Log.e(logTag, ex.toString());
			downloading = false;
			return false;
		}

		downloading = false;
		return true;
	}

	/**
	 * 开始下载theme
	 */
	public boolean downloadCityVoice(Context context, CityVoiceInfo theme,
			VoiceInfo mainTheme, OnUnzipListenter listener) {
		if (downloading) {
			Log.e(logTag, "should download file one at a time");

			return false;
		}

		if (FileHelp.getSdCardPath().length() <= 0) {
			Log.e(logTag, "no sdcard found");
			return false;
		}

		downloading = true;
		// This local shadows the static voiceDir; the DownloadModule call below reaches the static
		// field through the class name.
		File voiceDir = new File(voiceRootPath + mainTheme.getId()
				+ "/citytemp.zip");
		if (!voiceDir.exists()) {
			if (!voiceDir.mkdirs()) {
				Log.e(logTag, voiceRootPath + " can't be created");
				downloading = false;
				return false;
			}
		}

		File tempFile = new File(voiceRootPath + mainTheme.getId()
				+ "/citytemp.zip");
		if (tempFile.exists()) {
			if (!tempFile.delete()) {
				Log.e(logTag, "temp file can't be delete");
				downloading = false;
				return false;
			}
		}

		try {
			tempFile.createNewFile();
		} catch (IOException ex) {
			Log.e(logTag, "error when create temp file" + ex.toString());
			downloading = false;
			return false;
		}

		try {
			int voiceId = theme.getId();

			// 下载压缩文件
			DownloadModule dlModule = new DownloadModule(context);
			dlModule.setTitle(theme.getName());
			// The zip is placed in the main theme's folder as citytemp.zip, the same path as
			// tempFile.
			dlModule.setSubDir(DownVoiceManager.voiceDir + mainTheme.getId() + "/");
			dlModule.setFileName("citytemp.zip");
			dlModule.setUrl(theme.getFileUrl());
			dlModule.onProgress(R.drawable.add_02);
			// City downloads show no notification and take no progress listener.
			dlModule.setShowNotification(false);
			dlModule.setNotificationId(voiceId + THEME_NOTIFICATION_OFFSET);
			boolean result = dlModule.startDownload(null);
			dlModule.refreshNotification();
			if (!result) {
				Log.e(logTag, "download file failed");
				downloading = false;
				return false;
			}

			// Example: sex "1" and voiceId 5 give voiceRootPath + "city/1/5".
			String cityPath = voiceRootPath + "city" + "/"
					+ mainTheme.getSex() + "/" + voiceId;
			File cityDirFile = new File(cityPath);
			if (cityDirFile.exists()) {
				deleteRecursive(cityDirFile);
			}

			if (!cityDirFile.mkdirs()) {
				Log.e(logTag, cityPath + " can't be created");
				downloading = false;
				return false;
			}

			// 解压文件
			if (listener != null) {
				// Both listener calls receive the main theme, not the city pack.
				listener.onUnzipStart(mainTheme);
			}
			
			ZipHelp.unzip(tempFile.getAbsolutePath(),
					cityPath);
			
			if (listener != null) {
				listener.onUnzipEnd(mainTheme);
			}
		} catch (Exception ex) {
			Log.e(logTag, Log.getStackTraceString(ex));
			downloading = false;
			return false;
		}

		downloading = false;
		return true;
	}

	private static final int THEME_NOTIFICATION_OFFSET = 2000;

	/**
	 * 更新theme数据
	 * 
	 * 
	 * @param curVoices 记录当前的theme数据
	 * @param voices 记录从服务端获取的theme数据
	 * @return 是否有更新
	 */
	public synchronized boolean updateVoiceInfos(VoiceInfoList curVoices,
			VoiceInfoList voices) {
		// Returns false when there is no current list. For each server entry whose id matches a
		// current one, a different non-empty version copies the server fields over and clears
		// preinstalled; the same or an empty version sets preinstalled. The result is true
		// whenever voices is non-empty, even if nothing changed; any exception returns false.
		boolean isUpdate = false;

		if (curVoices == null || curVoices.size() <= 0)
			return isUpdate;

		try {

			for (VoiceInfo theme : voices) {
				int id = theme.getId();

				for (VoiceInfo oldVoice : curVoices) {
					if (oldVoice.getId() == id) {
						// 版本号不同则更新该主题信息
						String newVersion = theme.getVerName();
						if (!TextUtils.isEmpty(newVersion)
								&& !newVersion.equals(oldVoice.getVerName())) {
							synchronized (oldVoice) {
								oldVoice.setPreinstalled(false);
								oldVoice.setVerName(theme.getVerName());
								oldVoice.setHits(theme.getHits());
								oldVoice.setName(theme.getName());
								oldVoice.setStar(oldVoice.getStar());
								oldVoice.setDownAct(theme.getDownAct());
								oldVoice.setFileUrl(theme.getFileUrl());
								oldVoice.setSize(theme.getSize());
							}
						} else {
							oldVoice.setPreinstalled(true);
						}
					}
				}
			}

			if (voices.size() > 0)
				isUpdate = true;
		} catch (Exception ex) {
			return false;
		}
		return isUpdate;
	}

	public interface OnUnzipListenter {
		public void onUnzipStart(VoiceInfo voice);

		public void onUnzipEnd(VoiceInfo voice);
	}

	/**
	 * The image lives at voiceRootPath/<id>/img<id>.jpg; id 3 gives ".../3/img3.jpg". It is
	 * downloaded to that file if missing and then decoded from the file. If the file still does
	 * not exist, the bytes are fetched and decoded in memory. Returns null on any exception.
	 */
	public Bitmap downloadImage(LoadingTag loadingTag) {
		try {
			Bitmap bitmap = null;
			String sSavePath = voiceRootPath + loadingTag.voiceId;
			String drawablePath = sSavePath + "/img" + loadingTag.voiceId
					+ ".jpg";
			HttpToolKit httpKit = new HttpToolKit(context);
			// Turns off HTTP keep-alive for the whole process, since this is a JVM-wide system
			// property.
			System.setProperty("http.keepAlive", "false");
			// 首先从本地文件中去取
			File file = new File(drawablePath);

			if (file.exists() == false) {
				httpKit.downloadToFile(loadingTag.url, drawablePath);
			}

			if (file != null && file.exists()) {
				bitmap = loadBitmap(file.getAbsolutePath());
			} else {
				byte[] data = httpKit.downloadBytes(loadingTag.url);
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		try {
			File file = new File(path);
			// A missing or empty file has length 0, so no decode is attempted and null is
			// returned. An OutOfMemoryError while decoding also yields null.
			if (file.length() == 0) {
				Log.i(logTag, "loadBitmap " + path + " not exit");
			} else {
				// try to decode the image.
				bitmap = BitmapFactory.decodeFile(path);
			}
		} catch (Exception ex) {
			Log.e(logTag, "loadBitmap" + ex.toString());
		} catch (OutOfMemoryError err) {
		}
		return bitmap;
	}

	public void cacheBitmap(String url, Bitmap bitmap) {
		// Locks the map because ImageLoadThread calls this from a background thread.
		synchronized (bitmapCache) {
			SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
			bitmapCache.put(url, ref);
		}
	}

	public VoiceInfo getVoiceInfo() {
		return currentVoice;
	}
	
	public void setCurrentVoice(VoiceInfo voiceInfo) {
		currentVoice = voiceInfo;
	}
	
	public static Queue getLoadingQueue(DownVoiceManager dm){
		return dm.loadingQueue;
	}

	/**
	 * manager must be set before start. Each pass peeks at the head under the queue lock and
	 * returns when the queue is empty. It downloads and caches the image, polls the entry, then
	 * notifies listeners on this worker thread, possibly with a null bitmap. Interruption is
	 * checked only between items.
	 */
	public static class ImageLoadThread extends Thread {
		public DownVoiceManager manager;

		@Override
		public void run() {
			while (!Thread.interrupted()) {
				DownVoiceManager.LoadingTag tag;
				synchronized (DownVoiceManager.getLoadingQueue(manager)) {
					// peek rather than poll: the tag stays at the head of the queue until its
					// download finishes.
					tag = (DownVoiceManager.LoadingTag)DownVoiceManager.getLoadingQueue(manager).peek();
					if (tag == null) {
						return;
					}
				}

				Bitmap bitmap = manager.downloadImage(tag);
				if (bitmap != null) {
					manager.cacheBitmap(tag.url, bitmap);
				}

				synchronized (DownVoiceManager.getLoadingQueue(manager)) {
					DownVoiceManager.getLoadingQueue(manager).poll();
				}

				try {
					// An exception from one listener skips the remaining listeners, but the loop
					// carries on to the next tag.
					for (DownVoiceManager.OnImageLoadListener listener : tag.listeners) {
						if (listener != null) {
							listener.onImageLoaded(bitmap, tag.url);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				tag.listeners.clear();
			}
		}
	}
}
