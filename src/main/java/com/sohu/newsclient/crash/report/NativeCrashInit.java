/*
 * Sets up native crash capture by loading the nativeCrash library and registering the given path
 * with it through JNI. A null path, or no library file in the app's native library directory,
 * skips the whole setup.
 */
package com.sohu.newsclient.crash.report;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class NativeCrashInit {

    /**
     * 初始化native 崩溃捕获
     */
    public static void initNativeCrashHandler(Context context,String soFilePath){
        if(null!=soFilePath){
            String  nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
            // The file check comes before System.loadLibrary. Any Throwable from loading or
            // registering, such as an UnsatisfiedLinkError, is printed and swallowed, so the
            // caller's startup continues either way.
            if(new File(nativeLibraryDir,"libnativeCrash.so").exists()) {
                try {
                    System.loadLibrary("nativeCrash");
                    if (!nRegisterForNativeCrash(soFilePath)) {
                        Log.e("Steamer", "Could not register for native crash as nativeCrashHandler_onLoad was not called in JNI context");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public static native boolean nRegisterForNativeCrash(String soFilePath);
}
