/*
 * Holds the shared application context and reports the free space on external storage and on the
 * data partition.
 */
package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class EngineHelper {

    /**
     * Set by DownloadTaskService.onCreate and by DownloadHelper.ensureServiceRunning; it stays
     * null until one of them runs.
     */
    public static Context appContext;

    public static long getExternalAvailableSize() {
        // Free space is the available block count times the block size. The long cast keeps the
        // product from overflowing int: 1,000,000 blocks of 4096 bytes is 4,096,000,000, above the
        // int maximum. Returns -1 when storage is removed and 0 for any other unmounted state.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sftats = new StatFs(sdcardDir.getPath());
            return sftats.getAvailableBlocks() * (long) sftats.getBlockSize();
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) return -1;
        return 0;
    }

    /**
     * 获取data区的可用空间大小
     */
    public static long getDataAvailableSize(){
        File sdcardDir = Environment.getDataDirectory();
        StatFs sftats = new StatFs(sdcardDir.getPath());
        return sftats.getAvailableBlocks() * (long) sftats.getBlockSize();
    }

    public static Context getAppContext(){
        return appContext;
    }
}
