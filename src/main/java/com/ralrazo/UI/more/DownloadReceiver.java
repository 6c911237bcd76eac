/*
 * Handles download-complete broadcasts, but only for downloads flagged as started from the web.
 * For those it looks up the finished file through DownloadManager and starts an install activity
 * for it. When ActionController allows, it also shows a cached text file whose name matches the
 * download.
 */
package com.ralrazo.UI.more;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrazo.ComFun.ActionController;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.belnevio.mobomarket.download.helper.PackageUtil;
import com.belnevio.mobomarket.download.helper.SystemConst;
import com.nd.calendar.common.ConfigHelper;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The default is -1 when the extra is absent; the downloadID > 0 test then skips
        // processing, and downloads without a web_download flag stored for their ID are skipped
        // too.
        long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        boolean isFromWeb = ConfigHelper.getInstance(context).getBoolean("web_download" + downloadID, false);
		if (downloadID > 0 && isFromWeb)
		{
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadID);
			Cursor c = dm.query(query);
			
			// Stays empty unless the row exists, its status is successful and a local URI is
			// present; an empty path means nothing is installed.
			String filePath = "";
			if (c != null && c.moveToFirst()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				if (DownloadManager.STATUS_SUCCESSFUL == status)
				{
					String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if (fileUri != null)
					{
						File file = new File(Uri.parse(fileUri).getPath());
						filePath = file.getAbsolutePath();
					}
				}
			}
			
			if (!TextUtils.isEmpty(filePath))
			{
				File file = new File(filePath);
				context.startActivity(PackageUtil.createInstallIntent(context, file));
				
				// The path serves as the action name, so the text lookup runs only when
				// ActionController allows this path with the 1000 argument.
				boolean doClick = ActionController.getInstance().allowActionByName(filePath, 1000);
				if (doClick == true)
				{
					submitMatchingTxt(context, file);
				}
			}
		}
	}
    
	/**
	 * Uses the file name up to its first dot as a search key, for example game.v2.apk gives game.
	 * It shows the first .txt file in SystemConst.appsDir whose name contains that key, and does
	 * nothing if the directory is absent or no file matches.
	 */
	public final void submitMatchingTxt(Context context, File file)
    {
    	String apkFileName = file.getName();
    	int pos = file.getName().indexOf(".");
    	String searchName = apkFileName.substring(0, pos);
    	String findLocalTxtFilePath = null;
    	File shotFile = new File(SystemConst.appsDir);
    	if (!shotFile.exists())
    		return;
    	
    	// The order of listFiles decides which file wins when several text files contain the key.
    	for (File tempFile : shotFile.listFiles())
    	{
    		if (tempFile.getName().endsWith(".txt") && tempFile.getName().contains(searchName))
    		{
    			findLocalTxtFilePath = tempFile.getAbsolutePath();
    			break;
    		}
    	}
    	
    	if (findLocalTxtFilePath != null && ! findLocalTxtFilePath.isEmpty())
    	{
    		SubmitViewShowTool.showCachedView(findLocalTxtFilePath, 3);
    	}
    }
}
