package com.ralrazo.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class FileProviderUtil {
    /**
     * Must match a FileProvider authority declared in the manifest; setAuthority keeps the current
     * value when given null or "".
     */
    public static String authority = "com.ralrazo.UI.fileprovider";

    public static void setAuthority(String newAuthority) {
        if (!TextUtils.isEmpty(newAuthority)) {
            authority = newAuthority;
        }
    }

    public static Uri getUriForFile(Context context, File file) {
        if (file == null) {
            return null;
        }
        if(context!=null){
            Uri fileUri = null;
            if(context.getApplicationContext() != null)
                context = context.getApplicationContext();
            try {
                fileUri = FileProvider.getUriForFile(context, authority, file);
            } catch (Exception e) {
                Log.e("xxx",""+file.getAbsolutePath(),e);
                fileUri = Uri.fromFile(file);
            }
            return fileUri;
        }else{
            return Uri.fromFile(file);
        }

    }

    public static Uri getUriForPath(Context context, String path) {
        // path must not be null, since new File(null) throws NullPointerException.
        return getUriForFile(context, new File(path));
    }
}
