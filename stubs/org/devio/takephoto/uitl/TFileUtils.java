// Stand-in for the TakePhoto library (org.devio.takephoto): cache files for taken and compressed photos.
package org.devio.takephoto.uitl;

import android.content.Context;

import java.io.File;

public class TFileUtils {
    private static String cacheDir;

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    /** A file named like the given one in the cache directory, which is created when missing. */
    public static File getPhotoCacheDir(Context context, File file) {
        File dir = cacheDir != null ? new File(cacheDir) : new File(context.getCacheDir(), "takephoto_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, file.getName());
    }
}
