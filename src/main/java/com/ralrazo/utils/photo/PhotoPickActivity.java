/*
 * Runs one photo capture or gallery pick on top of TakePhotoActivity and hands the resulting file
 * paths to a callback supplied by the caller. start stores the callback in a static field, passes
 * the params and the capture flag as intent extras, and refuses a second launch until finish
 * clears that field. On first creation, processParams clears old cache files, creates the camera
 * output file, sets compression and crop, and starts capture or pick. On success, a proxy callback
 * shows a progress dialog while TakeResultInterceptor works on the images, then forwards the
 * outcome and finishes the activity.
 */
package com.ralrazo.utils.photo;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.ralrazo.ComFun.DialogUtils;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.permission.PermissionHandlerHelper;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TFileUtils;

public class PhotoPickActivity extends TakePhotoActivity {

    /**
     * Static so start can hand it over without serializing it; it stays non-null for the whole
     * pick, which is what makes start ignore further calls.
     */
    public static PhotoPickCallBack callBack;
    public Uri outputUri;
    public TakeResultInterceptor interceptor;

    public static void start(Context context, boolean isCapture, PhotoPickParams params, PhotoPickCallBack callBack) {
        if (PhotoPickActivity.callBack != null) {
            return;
        }

        // Points the library's file cache at the same directory that clearCacheDir empties and
        // that holds the camera output file.
        TFileUtils.setCacheDir(getPhotoDir());
        PhotoPickActivity.callBack = callBack;
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra("INTENT_EXTEND_DATA_KEY_PHOTO_PICK_PARAMS", params);
        intent.putExtra("INTENT_EXTEND_DATA_KEY_CAMERA_PARAMS", isCapture);
        context.startActivity(intent);
    }

    public final PhotoPickParams getPickParams() {
        try {
            // A missing extra yields null, and a wrong type throws ClassCastException, which is
            // logged; onCreate treats either null as bad input and finishes.
            Serializable serializable = getIntent().getSerializableExtra("INTENT_EXTEND_DATA_KEY_PHOTO_PICK_PARAMS");
            return (PhotoPickParams) serializable;
        } catch (Exception e) {
            Log.e("xxx", e.toString());
        }
        return null;
    }

    public static String getPhotoDir() {
        return FileHelp.getDirPath("photoPick");
    }

    public final void clearCacheDir(PhotoPickParams params) {
        // Deletion needs both the clearCache flag and the write-storage permission; without
        // either, old files stay.
        if (!params.clearCache) {
            return;
        }
        if (!PermissionHandlerHelper.checkPermissions(CalendarApp.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        File dir = new File(getPhotoDir());
        if (!dir.exists()) {
            return;
        }
        // list returns null when the path is not a readable directory, so there is nothing to
        // delete.
        String[] files = dir.list();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            try {
                // Only direct entries are removed; delete quietly fails on a non-empty
                // subdirectory and its return value is ignored.
                new File(dir, files[i]).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void configureCompress(PhotoPickParams params) {
        // A maxPixel of 0 or less turns pixel scaling off, while maxSize is still passed on; with
        // the default 1280, scaling is on.
        boolean isAutoMaxPixel = params.maxPixel > 0;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(params.maxSize)
                .setMaxPixel(params.maxPixel)
                .enableQualityCompress(false)
                .enablePixelCompress(isAutoMaxPixel)
                .enableReserveRaw(false)
                .create();
        getTakePhoto().onEnableCompress(config, true);
    }

    public final CropOptions buildCropOptions(PhotoPickParams params) {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(params.aspectX).setAspectY(params.aspectY);
        builder.setWithOwnCrop(false);
        // The output size is set only when positive, so the default 0 leaves it to the library.
        if (params.outputX > 0) builder.setOutputX(params.outputX);
        if (params.outputY > 0) builder.setOutputY(params.outputY);
        return builder.create();
    }

    /**
     * Null means no cropping; processParams sets it only when params.crop is true, and both start
     * methods choose the crop variant from it.
     */
    public CropOptions cropOptions;

    public final void startCapture() {
        if (cropOptions == null) {
            getTakePhoto().onPickFromCapture(outputUri);
        } else {
            getTakePhoto().onPickFromCaptureWithCrop(outputUri, cropOptions);
        }
    }

    public final void startMultiplePick(int limit) {
        if (cropOptions == null) {
            getTakePhoto().onPickMultiple(limit);
        } else {
            getTakePhoto().onPickMultipleWithCrop(limit, cropOptions);
        }
    }

    /**
     * The cache is cleared before the new output file is named, and compression and crop are set
     * before the pick starts, because startCapture and startMultiplePick read cropOptions.
     */
    public final void processParams(PhotoPickParams params) {
        clearCacheDir(params);
        // This is a file, not a directory: the current milliseconds plus .jpg inside the photo
        // directory, so each launch gets a fresh name.
        File cacheDir = new File(getPhotoDir(), System.currentTimeMillis() + ".jpg");
        // Makes sure the photo directory exists on first use, before the camera is asked to write
        // into it.
        FileUtils.createOrExistsDir(cacheDir.getParentFile());
        outputUri = Uri.fromFile(cacheDir);

        interceptor = new TakeResultInterceptor(this, params.url);
        if (params.compress) {
            configureCompress(params);
        }
        if (params.crop) {
            cropOptions = buildCropOptions(params);
        }
        // Without the extra the default is false, which means a gallery pick.
        boolean isCapture = getIntent().getBooleanExtra("INTENT_EXTEND_DATA_KEY_CAMERA_PARAMS", false);
        if (isCapture) {
            startCapture();
        } else {
            startMultiplePick(params.maxCount);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the static field after every finish, including the ones the proxy triggers, is
        // what lets the next start go through.
        callBack = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoPickParams params = getPickParams();
        if (params == null) {
            Log.e("xxx", "参数错误！");
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // Recreated while the camera or gallery was in front: keep the cache and the pick
            // already running, and only rebuild what handles its result.
            interceptor = new TakeResultInterceptor(this, params.url);
            if (params.compress) {
                configureCompress(params);
            }
            return;
        }
        processParams(params);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        if (callBack != null) {
            callBack.onCancel();
        }
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // Failures are reported through onCancel, so callers cannot tell them apart from a user
        // cancel.
        if (callBack != null) {
            callBack.onCancel();
        }
        finish();
    }

    @Override
    public void takeSuccess(TResult result) {
        // A local copy is taken because the static field is replaced with the proxy below.
        PhotoPickCallBack callBack = PhotoPickActivity.callBack;
        if (callBack == null) {
            finish();
            return;
        }
        // The proxy takes the static slot, so start stays blocked while the images are processed
        // on a background thread; the proxy dismisses the dialog before forwarding.
        PhotoPickCallBackProxy callBackProxy = new PhotoPickCallBackProxy(this, callBack);
        callBackProxy.showDialog(this);
        PhotoPickActivity.callBack = callBackProxy;
        interceptor.processResult(result, callBackProxy);
    }

    /**
     * Wraps the caller's callback: it dismisses the progress dialog, forwards the result and
     * finishes the activity, but forwards and finishes only when the wrapped callback is non-null.
     */
    public static class PhotoPickCallBackProxy implements PhotoPickCallBack {

        public Activity activity;
        public ProgressDialog dialog;
        public PhotoPickCallBack callBack;

        public PhotoPickCallBackProxy(Activity activity, PhotoPickCallBack callBack) {
            this.activity = activity;
            this.callBack = callBack;
        }

        @Override
        public void onPicked(@NonNull List<String> urls) {
            dismissDialog();
            if (callBack != null) {
                callBack.onPicked(urls);
                activity.finish();
            }
        }

        public void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        /**
         * Toggles the dialog: if one is already showing, it is dismissed and no new one appears.
         * The dialog cannot be cancelled, so the user waits until processing ends.
         */
        public PhotoPickCallBackProxy showDialog(Context context) {
            if (dialog != null) {
                dismissDialog();
                return this;
            }
            dialog = DialogUtils.showProgressDialog(context, "图片压缩中");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return this;
        }

        @Override
        public void onCancel() {
            dismissDialog();
            if (callBack != null) {
                callBack.onCancel();
                activity.finish();
            }
        }
    }
}
