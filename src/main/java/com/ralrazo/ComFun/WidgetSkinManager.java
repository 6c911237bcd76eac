/*
 * Manages widget skins kept under skinDir. It lists installed skin folders, reads each folder's
 * skin.xml into a WidgetSkinInfo, downloads and unzips new or updated skins, and merges server
 * details into a local list. Preview thumbnails load on one background thread that drains
 * loadingQueue, and results go into bitmapCache as soft references. getSkinThumb, the loader
 * thread and cacheBitmap share loadingQueue and bitmapCache under their own locks. Skin folders
 * are named "skin" plus the numeric id, a rule that parseSkinId, fillSkinPaths and downloadSkin
 * all follow.
 */
package com.ralrazo.ComFun;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Widget.skin.WidgetSkinInfo;
import com.ralrazo.Widget.skin.WidgetSkinList;
import com.nd.android.update.DownloadModule;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.IHttpModle;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.ZipHelp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WidgetSkinManager{
	public static String LOG_TAG = "WidgetSkinManager";
	
	/**
	 * Shared instance created lazily by getInstance; the Context of the first caller is the one
	 * kept afterwards.
	 */
	public static WidgetSkinManager instance;	

	public static String statisticsUrl = "https://api.weather.example/sendStatisticsDown";

	/**
	 * Folder for thumbnail disk caches written by loadSkinThumb, named skin_thumb_<id>.cache.
	 */
	static public String rootDir = FileHelp.getBaseDir() + File.separator;
	
	/**
	 * Passed to DownloadModule as its sub-directory, while downloadSkin reads the archive back as
	 * skinDir + temp.zip, so both must name the same folder.
	 */
	static public String skinRelativeDir = ".91Calendar" + File.separator + "skin" + File.separator;
	
	static public String skinDir = FileHelp.getDirPath("/skin") + File.separator;
	
	/**
	 * Static, so the current skin is the same for every caller of getCurrentSkin and
	 * setCurrentSkin.
	 */
	static public WidgetSkinInfo currentSkin;	
	
	public Context context;
	
	public WidgetSkinManager(Context context)
	{
		this.context = context;

		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
		loadingQueue = new LinkedList<WidgetSkinManager.LoadingTag>();
	}
	

	public static WidgetSkinManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new WidgetSkinManager(context);
		}
		return instance;
	}


	/**
	 * Children are deleted first because File.delete only removes empty directories; the walk
	 * stops and returns false at the first child that cannot be deleted, leaving the rest in
	 * place.
	 */
	public static boolean deleteRecursive(File path) {
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			for (File child : files)
				if(deleteRecursive(child) ==false)
					return false;
		}
		return path.delete();
	}

	static public boolean deleteSkinByName(String name)
	{
		name = skinDir + name;
		return deletePath(name);

	}
	
	/**
	 * A path that is already absent counts as success, and false is returned only when an
	 * exception is thrown while deleting.
	 */
	static public boolean deletePath(String fullPath)
	{
		boolean bRet = true;
		try {
			File deskFile = new File(fullPath);
			if (deskFile.exists() == false)
			{
				Log.e(LOG_TAG, fullPath +" not exist");
				return true;
			}
			
			deleteRecursive(deskFile);
				
	
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			bRet =  false;
		}
		
		return bRet;
		
	}

	/**
	 * Only sub-directories are returned, as full paths, so loose files such as temp.zip are
	 * skipped; an empty list means no installed skins.
	 */
	static public final ArrayList<String> listSkinDirs() {
		ArrayList<String> listFiles = new ArrayList<String>();
		
		File skinDirFile = new File(skinDir);

		if (skinDirFile.exists() == false)
			return listFiles;//不存在, 认为没有皮肤
		
	
		File[] files = skinDirFile.listFiles();
		if (files == null)
			return listFiles;//不存在, 认为没有皮肤
		
		for (File skin : files) {
			if (skin.isDirectory()) {
				listFiles.add(skin.getPath());
			}
		}
		return listFiles;
		
	}
	
	//命名规则 skin + skinId
	public static  final int parseSkinId(String skinDir)
	{
		// Parses the text after the last "skin" in the name, so "skin12" gives 12, while a name
		// without "skin" or with a non-numeric tail such as "skin12_temp" gives -1.
		int nRet = -1;
		try
		{
			String skinPrexFix = "skin";
			int nIndex = skinDir.lastIndexOf(skinPrexFix);
			if (nIndex != -1)
				nRet = Integer.parseInt(skinDir.substring(nIndex+skinPrexFix.length()));
		}
		catch(Exception e)
		{
			
		}

		return nRet;
	}
	
	/**
	 * Reads the attributes of the first Skins start tag in dirPath/skin.xml and stops there; name,
	 * id, path and preview name come from the directory itself. Returns null when skin.xml is
	 * missing, when no Skins tag is found or when parsing fails.
	 */
	public static final WidgetSkinInfo parseSkinInfo(String dirPath)
	{
		WidgetSkinInfo info = null;
		FileInputStream fiStream = null;
		try {
			File skinFile = new File(dirPath, "skin.xml");
			if (skinFile.exists() == false)
			{
				return null;
			}
			
			 fiStream = new FileInputStream(skinFile);
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(fiStream, "UTF-8");

			int event = xmlParser.getEventType();

			String tagName = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				// A break inside the switch only leaves the switch, so this flag ends the loop as
				// soon as the Skins tag has been read.
				boolean needBreak = false;
				switch (event) {
				case XmlPullParser.START_TAG:
						tagName = xmlParser.getName();
						if (tagName.equalsIgnoreCase("Skins"))
						{
							needBreak = true;
							info = new WidgetSkinInfo();
							int nId = -1;
							File file = new File(dirPath);
							
							String dirName = file.getName();
							info.setName(dirName);
							
							nId = parseSkinId(dirName);
							info.setSkinId(nId);
							
							//本地保存
							info.setInstalled(true);
							
							info.setSkinPath(dirPath + File.separator);
							info.setPreviewName("preview.jpg");
							
							info.setTitle(xmlParser.getAttributeValue(null, "CN_Name"));
							info.setAuthor(xmlParser.getAttributeValue(null, "CN_Author"));
							info.setMark(xmlParser.getAttributeValue(null, "CN_Description"));
							// Falls back to the SkinVersion attribute when Version is absent or
							// empty.
							String sVersion= xmlParser.getAttributeValue(null, "Version");
							if (TextUtils.isEmpty(sVersion))
								sVersion = xmlParser.getAttributeValue(null, "SkinVersion");
								
							info.setVersion(sVersion);									
						}			
					break;
				default:
					break;
				}
				if (needBreak)
					break;
				event = xmlParser.next();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			info = null;
		} finally
		{
			try{
				fiStream.close(); 
			}catch(Exception e){}
		}
		
		return info;
		
	}
	
	/**
	 * Derives the local name and path from the id alone. For example, id 5 gives name skin5 and
	 * path skinDir + "skin5/", the folder downloadSkin unzips into.
	 */
	public static void fillSkinPaths(WidgetSkinInfo info)
	{
		String sName = "skin" + info.getSkinId();
		info.setName(sName);
		info.setSkinPath(skinDir + info.getName() + File.separator);
		info.setPreviewName("preview.jpg");
	}
	/**
	 * 下载解压完成后：按 id 设置本地目录，并读入本地 skin.xml 中的信息
	 */
	public static void onSkinDownloaded(WidgetSkinInfo info)
	{
		loadLocalSkinInfo(info);
		// Marked valid even when skin.xml could not be read, in which case the entry keeps the
		// details it already had.
		info.setValid(true);
	}

	/**
	 * 按 id 设置本地目录和预览图，目录中有 skin.xml 时用其中的名称、作者、说明和版本
	 */
	public static void loadLocalSkinInfo(WidgetSkinInfo info)
	{
		fillSkinPaths(info);
		WidgetSkinInfo local = parseSkinInfo(skinDir + info.getName());
		if (local != null)
		{
			info.setTitle(local.getTitle());
			info.setAuthor(local.getAuthor());
			info.setMark(local.getMark());
			info.setVersion(local.getVersion());
		}
	}

	/**
	 * Appends to the caller's list without clearing it; folders without a readable skin.xml are
	 * left out.
	 */
	public static void loadInstalledSkins(ArrayList<WidgetSkinInfo> list)
	{
		ArrayList<String> dirList = listSkinDirs();		
		for (String sPath : dirList)
		{			
			WidgetSkinInfo info = parseSkinInfo(sPath);
			if (info != null)
			{
				info.setValid(true);
				list.add(info);
			}
		}
	}

	/**
	 * Checked and set by downloadSkin, and cleared again once its do-while block ends.
	 */
	static public boolean downloading = false;
	
	public static boolean isDownloading()
	{
		return downloading;
	}
	
	static public interface OnUnzipListenter
	{
		public void onUnzipStart(WidgetSkinInfo info);
		public void onUnzipEnd(WidgetSkinInfo info);
	}

	/*缓存所有bitmap
	 key 为加载的地址*/
	public HashMap<String, SoftReference<Bitmap>> bitmapCache = null;
	/*用于忽律重复的请求*/
	public Queue<LoadingTag> loadingQueue = null;
	/*将要加载的图片的标记*/
	public class LoadingTag
	{
		public int skinId;
		public String source;
		/**
		 * Every request for the same id and source made while this tag is queued adds its listener
		 * here, and all of them are notified after a single load.
		 */
		public ArrayList<OnImageLoadListener> listeners;
	}
	/*download thread*/
	public Thread loaderThread = null;
	
	/**
	 * A zero length, which File.length also reports for a missing file, returns null without
	 * decoding; exceptions and OutOfMemoryError also give null.
	 */
	public static Bitmap decodeBitmap(String fullName)
	{
		Bitmap bitmap = null;
		try{
			File thumbFile = new File(fullName);
			if (thumbFile.length()==0)
			{
				Log.i(LOG_TAG, "loadBitmap " + fullName + " not exit");
			}
			else
			{
				bitmap = BitmapFactory.decodeFile(fullName);
			}
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "loadBitmap" + e.toString());
		}
		catch (OutOfMemoryError e) {
			
		}
		return bitmap;
	}
	
	/**
	 * 从bitmap缓存中取出图片
	 */
	public Bitmap getCachedBitmap(String source) {
		// Null is returned both when the source was never cached and when the garbage collector
		// has cleared the soft reference.
		synchronized (bitmapCache) {
			SoftReference<Bitmap> softRef = bitmapCache.get(source);
			return (softRef != null) ? softRef.get() : null;
		}
	}
	
	/*download thumb, 加载thumb, 支持网络/sdcard/assets*/
	public Bitmap loadSkinThumb(LoadingTag tag)
	{
		Bitmap bitmap = null; 
		try{
			// Sources starting with "skin" are opened as asset paths. Any other source is first
			// tried as a local file, then treated as a URL and fetched through the disk cache.
			if (tag.source.startsWith("skin"))
			{
				AssetManager am = context.getAssets();
				InputStream is = null;
				try {
					is = am.open(tag.source);
					bitmap  = BitmapFactory.decodeStream(is);	
				} 
				catch (IOException e) {}
				catch (OutOfMemoryError e) {} 
				finally {
					try{
						 if (is != null)
							 is.close();
					}catch (IOException e){
					}

				}
			}
			else
			{
				File thumbFile = new File(tag.source);				
				if (thumbFile.exists())
				{
					bitmap = decodeBitmap(tag.source);
				}
				else{
					// The disk cache is keyed by skin id, so skin 3 always reads rootDir +
					// "skin_thumb_3.cache", whatever URL is requested.
					String fileName = "skin_thumb_" + tag.skinId + ".cache";
					String fullName = rootDir + fileName;
					bitmap = decodeBitmap(fullName);
					if (bitmap == null)
					{
						HttpToolKit kit = new HttpToolKit(context);
						File cacheDir = new File(rootDir);
						if (cacheDir.exists() == false)
						{
							// When the cache folder cannot be created, the image is decoded
							// directly from the downloaded bytes and nothing is written to disk.
							if (cacheDir.mkdirs() == false)
							{
								byte[] data = kit.downloadBytes(tag.source);
								bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
								return bitmap;
							}
						}
						kit.downloadToFile(tag.source, fullName);
						bitmap = decodeBitmap(fullName);


					}
				}
			}			
		}catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * 从网络上下载图片或者从assets中加载皮肤图片，放入bitmap缓存中
	 */
	public final Bitmap loadPreviewImage(int skinId, String source, OnImageLoadListener listener) {
		return getSkinThumb(skinId, source, listener);
	}

	/**
	 * Returns a bitmap right away only when it is already in memory. Otherwise it returns null,
	 * and the listener later gets the bitmap, or null on failure, on the loader thread.
	 */
	public final Bitmap getSkinThumb(int skinId, String source , OnImageLoadListener listener) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(source))
			return null;
		
		bitmap = getCachedBitmap(source);
		if (bitmap != null) {
			/*如果已经在内存中*/
			return bitmap;
		}
		else {
			
			LoadingTag loadTag = null;
			// Matching id and source means a request joins the existing tag, so the image loads
			// once and every waiting listener is called.
			synchronized (loadingQueue) {
				/*在loadingQueue 查找是不是已经加过载标记*/
				for (LoadingTag tag : loadingQueue) {
					/*在加载队列中找到这个加载任务*/
					if (tag.skinId == skinId && tag.source.equals(source)) {
						loadTag = tag;
						break;
					}
				}
				/*如果没有找到，添加到加载队列的队尾*/
				if (loadTag == null) {
					loadTag = new LoadingTag();
					loadTag.skinId = skinId;
					loadTag.source = source;
					loadTag.listeners = new ArrayList<WidgetSkinManager.OnImageLoadListener>();
					loadingQueue.offer(loadTag);
				}
				/*加入这个加载监听器*/
				loadTag.listeners.add(listener);				
			}
			
			synchronized (loadingQueue) {
			// Checked under the same lock the thread holds when it clears loaderThread on an empty
			// queue. A request added just before the thread exits is therefore either picked up by
			// it or starts a new thread; isAlive also covers a thread that has died.
			if (loaderThread == null || loaderThread.isAlive() == false) {
				/*创建加载线程, 开始加载*/
				loaderThread = new Thread() {
					@Override
					public void run() {
						while (Thread.interrupted() == false) {
							LoadingTag tag = null;
							synchronized (loadingQueue) {
								/*取出请求队列中的请求队头*/
								tag = loadingQueue.peek();
								if (tag == null) {
									/*如果没有加载请求*/
									if (loaderThread == this)
										loaderThread = null;
									break;
								}
							}
							
							Bitmap bitmap = loadSkinThumb(tag);
							if (bitmap != null)
							{
								cacheBitmap(tag.source, bitmap);
							}
							/*加载完成后，保存到缓存中*/
						
							synchronized (loadingQueue) {
								/*找到后，将这个请求从加载队列中删除*/
								loadingQueue.poll();
							}
							try
							{
								// Listeners run on the loader thread, and an exception from one
								// skips the remaining listeners of this tag.
								for (OnImageLoadListener listener : tag.listeners) {
									if (listener != null) {
										listener.onImageLoaded(bitmap, tag.source);
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
							tag.listeners.clear();
							
						}
					}
				};
				loaderThread.setName("WidgetSkinManager#getSkinThumb");
				loaderThread.start();
			}
			}
			
		}
		return bitmap;
	}

	
    /**
     * Replaces any earlier entry for the same source; this class removes no entries, and only the
     * bitmaps behind them may be reclaimed.
     */
    public void cacheBitmap(String source, Bitmap bitmap) {
		synchronized (bitmapCache) {
			SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bitmap);
			bitmapCache.put(source, softRef);
		}
	}

	
	/**
	 * Entries are matched by id. A local entry is updated only when the server's version is
	 * non-empty and differs from the local one.
	 */
	public synchronized boolean refreshSkinInfo(WidgetSkinList listAll) {
		// Sends the visible entries of listAll to the HTTP module and returns true when at least
		// one server entry comes back, whether or not any update was found. Null or empty input
		// and any exception give false.
		boolean bFind = false;
		do {
			if (listAll == null || listAll.size() <= 0)
				break;
				
			try {
				IHttpModle httpModle = CalendarContext.getInstance(context).getHttpModule();
				WidgetSkinList listServer = new WidgetSkinList();
				if (httpModle.parseArray(listAll.buildVisibleJsonArray(), listServer))
				{
					for (WidgetSkinInfo skinServer : listServer)
					{				
						int skinServerId = skinServer.getSkinId();
						WidgetSkinInfo skinClient = null;
						for(WidgetSkinInfo skinClientItem : listAll)
						{
							if (skinClientItem.getSkinId() == skinServerId)
							{
								skinClient = skinClientItem;
								break;
							}
						}
						if( skinClient != null)
						{
						    // Versions are compared as plain strings, so a local "1.0" against a
						    // server "1.1" marks an update, while an empty server value never
						    // does.
						    String sServerMd5 = 	skinServer.getVersion();
							if (TextUtils.isEmpty(sServerMd5) == false
									&& sServerMd5.equals(skinClient.getVersion()) == false
							) 
							{
								synchronized(skinClient)
								{
									skinClient.setHasUpdate(true);
									skinClient.setAuthor(skinServer.getAuthor());
									skinClient.setDimension(skinServer.getDimension());
									skinClient.setMark(skinServer.getMark());
									skinClient.setPublishDate(skinServer.getPublishDate());
									// The current preview URL is saved as the online preview key
									// before the server's URL replaces it below.
									skinClient.setOnlinePreviewKey(skinClient.getPreviewUrl());
										
									skinClient.setTitle(skinServer.getTitle());
									skinClient.setPreviewUrl(skinServer.getPreviewUrl());			
								}
							}				
						}					
					}
					if (listServer.size() > 0)
						bFind = true;
				}
			} catch (Exception e) {
			}
		}while (false);
		
		return bFind;
	}

	public WidgetSkinInfo getCurrentSkin() {
		return currentSkin;
	}
	
	public void setCurrentSkin(WidgetSkinInfo skinInfo) {
		currentSkin = skinInfo;
	}
	
	 
	public interface OnImageLoadListener {
		public void onImageLoaded(Bitmap bitmap, String path);
	}

	/**
	 * Downloads the archive to skinDir/temp.zip, unzips it into skin<id> and then posts a download
	 * count to statisticsUrl. Returns true when unzipping and any replacement succeed, even if the
	 * post returns a non-success state; an exception while posting makes it false.
	 */
	public boolean downloadSkin(Context context, WidgetSkinInfo skinInfo,OnUnzipListenter listener) 
	{
		if (downloading == true)
		{
			Log.e(LOG_TAG, "should download file one at a time");
			return false;
		}
		
		if (FileHelp.getSdCardPath().length() <= 0)
		{
			Log.e(LOG_TAG, "no sdcard found");
			return false;
		}
		
		boolean bRet = false;
		downloading = true;
		do
		{
			File skinDirFile = new File(skinDir);
			if (skinDirFile.exists() == false)
			{
				if (skinDirFile.mkdirs() == false)
				{
					Log.e(LOG_TAG, skinDir + " can't be created");
					break;
				}
			}
			// A leftover archive is deleted first, and if deletion fails the download does not
			// start.
			File tempZip = new File(skinDir + "temp.zip");
			if (tempZip.exists())
			{
				if (tempZip.delete() == false)
				{
					Log.e(LOG_TAG, "temp file can't be delete");
					break;//文件无法删除时, 下载不成功
				}
			}
			
			try {
				tempZip.createNewFile();
			} catch (IOException e) {
				Log.e(LOG_TAG, "error when create temp file" + e.toString());
				break;
				
			}
			
			try
			{
				int skinId = skinInfo.getSkinId();
				DownloadModule downloadModule = new DownloadModule( context);
				downloadModule.setUrl( skinInfo.getDownloadUrl());
				downloadModule.setSubDir( skinRelativeDir);
				downloadModule.setFileName(  "temp.zip");
				downloadModule.setTitle( skinInfo.getTitle());
				downloadModule.setIconId(android.R.drawable.stat_sys_download);  
				// The notification id is offset from the skin id, so skin 7 uses 2007.
				downloadModule.setNotificationId(  skinId + 2000);
				
				
				boolean bDownloadRet = downloadModule.startDownload( null);
				downloadModule.refreshNotification();
				if (bDownloadRet == false)
				{
					Log.e(LOG_TAG, "download file failed");
					break;
				}
				
				File destFile = null;				
				String destPath = skinDir + "skin" + skinId;
				String directDir = null;
				boolean bReplace = false;
				// An already downloaded skin is unzipped into skin<id>_temp and moved into place
				// only after extraction, so its old files stay on disk while the new ones are
				// written.
				if (skinInfo.isDownloaded())
				{
					directDir = destPath;
					destPath = skinDir + "skin" + skinId + "_temp";
					bReplace = true;
				}				

				destFile = new File(destPath);				
				if (destFile.exists())
				{
					deleteRecursive(destFile);
				}
				if (destFile.mkdirs() == false)
				{
					Log.e(LOG_TAG, destPath + " can't be created");
					break;
				}	
				
				if (listener != null)
					listener.onUnzipStart(skinInfo);
	
				
				ZipHelp.unzip(tempZip.getAbsolutePath(), destPath);
	
				boolean bSuccess = true;
				
				if (bReplace)
				{
					bSuccess = true;
					File targetDirFile = new File(directDir);
					// If the old folder cannot be deleted the rename is still tried; either
					// failure makes the call return false, but onUnzipEnd is still called.
					if((targetDirFile.exists() && deleteRecursive(targetDirFile) == false))
					{
						Log.d(LOG_TAG, "delete fail");
						bSuccess = false;
					}

					if (destFile.renameTo(targetDirFile) == false)
					{
						Log.d(LOG_TAG, "rename fail");
						bSuccess = false;
					}
					
				}			

				if (listener != null)
					listener.onUnzipEnd(skinInfo);
				
				if (bSuccess == false)
					break;
				bRet = true;
				
				//报告下载成功
			    HttpToolKit httpModle = new HttpToolKit(this.context);
				JSONObject postData = new JSONObject();
				postData.put("nAppId", 8042);
				postData.put("funId", 0);
				postData.put("skinId", skinId);
				
				StringBuffer sbReturn = new StringBuffer();
				int nState = httpModle.post(statisticsUrl, postData, sbReturn, 15000);
				if (nState != HttpToolKit.RESULT_SUCCESS)
				{
					Log.e(LOG_TAG, "add download count failed code: " + nState);
					Log.e(LOG_TAG, sbReturn.toString());
					
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, e.toString());
				bRet = false;
			}
		}
		while (false);
		
		// Reached after every break in the do-while, so a failed attempt does not block later
		// downloads.
		downloading = false;
		
		return bRet;
	}

	

}
