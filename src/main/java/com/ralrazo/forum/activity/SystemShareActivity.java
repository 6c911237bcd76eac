/*
 * Receives images shared from other apps through the system share sheet and hands them to the
 * forum's post editor. Login is checked first, then the storage read permission. After that, each
 * EXTRA_STREAM URI is turned into a TImage, and ones resolving inside the app's own data directory
 * are dropped. The images are copied on a pool thread and passed through TakeResultInterceptor to
 * a picker callback that opens PostUploadActivity. The loginFailed, permissionDenied and paused
 * flags are shared with onResume, so coming back from a login or permission screen resumes at the
 * right stage.
 */
package com.ralrazo.forum.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.forum.helper.CommunityConfigManager;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.AppUtils;
import com.ralrazo.utils.photo.PhotoPickActivity;
import com.ralrazo.utils.photo.PhotoPickCallBack;
import com.ralrazo.utils.photo.TakeResultInterceptor;
import com.jalveDex.util.ListUtil;
import com.nd.calendar.util.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TException;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TFileUtils;
import org.devio.takephoto.uitl.TUriParse;

public class SystemShareActivity extends BaseActivity {

    public LoadStateView loadStateView;
    public TakeResultInterceptor takeResultInterceptor;
    public PhotoPickCallBack photoPickCallBack;
    public String sourceTag = null;

    public boolean loginFailed = false;
    public boolean permissionDenied = false;
    public boolean paused = false;

    /**
     * True only when the MIME type starts with "image/" and the action is ACTION_SEND or
     * ACTION_SEND_MULTIPLE. For example, "image/png" with ACTION_VIEW gives false.
     */
    public static boolean isImageShareIntent(@NonNull Intent intent) {
        String type = intent.getType();
        if(!TextUtils.isEmpty(type) && type.startsWith("image/")) {
            String action = intent.getAction();
            return TextUtils.equals(action, Intent.ACTION_SEND) || TextUtils.equals(action, Intent.ACTION_SEND_MULTIPLE);
        }
        return false;
    }

    /**
     * Copies action, data, type and all extras into an explicit intent for this activity, so the
     * EXTRA_STREAM URIs carried in the extras reach handleShareIntent.
     */
    public static void launchFromIntent(@NonNull Context context, @NonNull Intent intent) {
        Intent shareIntent = new Intent(context, SystemShareActivity.class);
        shareIntent.setAction(intent.getAction());
        shareIntent.setDataAndType(intent.getData(), intent.getType());
        if(intent.getExtras() != null) {
            shareIntent.putExtras(intent.getExtras());
        }
        context.startActivity(shareIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStateView = new LoadStateView(this);
        loadStateView.setRetryText("重试");
        loadStateView.setRetryListener(() -> login());
        setContentView(loadStateView);

        // When not logged in, the prompt is shown and toasted, and login starts after a 1000 ms
        // delay, leaving the prompt visible until then.
        if(!CommunityLoginModule.isLoggedIn()) {
            String message = getLoginPromptText();
            loadStateView.showFaild(message);
            ToastUtil.show(message);
            loadStateView.postDelayed(()->{
                login();
            }, 1000);
        }
        else {
            login();
        }
    }

    @Override
    public void onPause() {
        // Records that a real pause happened, so onResume acts only when returning from another
        // screen and not on the first resume after onCreate.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(paused) {
            paused = false;
            // loginFailed is still true if the login flow has not reported back yet, so the login
            // prompt is shown. permissionDenied true means login succeeded but permission is still
            // missing, so the request is repeated.
            if(loginFailed) {
                loadStateView.showFaild(getLoginPromptText());
            }
            else if(permissionDenied) {
                loadStateView.showFaild("读取相册权限失败，请重试");
                requestStoragePermission();
            }
        }
    }

    public final String getLoginPromptText() {
        return "登录" + AppUtils.getAppName(getApplicationContext()) + "账号后才可分享图片";
    }

    public final void login() {
        loadStateView.showLoading("正在登录，请稍后");
        // Both flags are set before the asynchronous call: loginFailed stays true until a callback
        // arrives, and permissionDenied is raised only on success. onResume reads these values.
        loginFailed = true;
        permissionDenied = false;
        CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
            @Override
            public void onError(String errorMsg) {
                loginFailed = false;
                loadStateView.showFaild(getLoginPromptText());
            }

            @Override
            public void onSuccess() {
                loginFailed = false;
                // Raised before asking, so if the permission dialog pauses the activity, onResume
                // asks again.
                permissionDenied = true;
                requestStoragePermission();
            }
        });
    }

    public final void requestStoragePermission() {
        // With permission held, the interceptor is created with the configured watermark URL
        // before handleShareIntent runs, because compressImages later uses it.
        if(PermissionProcessor.hasPermissionsForActivity(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionDenied = false;
            takeResultInterceptor = new TakeResultInterceptor(this, CommunityConfigManager.getInstance().getWatermarkUrl());
            handleShareIntent();
            return;
        }

        loadStateView.showLoading("正在获取sd卡权限...");
        PermissionProcessor.getInstance().showStoragePermissionDialogWithCallback(this, new PermissionProcessor.OnPermissionCallBack() {
            @Override
            public void onCancel() {
                loadStateView.showFaild("读取相册权限失败，请重试");
            }

            @Override
            public void onDismiss2() {
                // Dismissing the dialog re-checks the permission, so a grant continues through the
                // branch above into handleShareIntent.
                requestStoragePermission();
            }

            @Override
            public void onComplete() {
                loadStateView.showFaild("读取相册权限失败，请重试");
            }
        });
    }

    /**
     * Returns null for a null URI or a path inside the app's data directory. If the URI cannot be
     * resolved to a file path, the raw URI path is used instead.
     */
    public final TImage toTImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path;
        try {
            path = TUriParse.getFilePathWithUri(uri, this);
        }
        catch (TException ex) {
            path = uri.getPath();
            Log.e("xxx", "", ex);
        }
        if (isInAppDataDir(path)) {
            return null;
        }
        return TImage.of(path, TImage.FromType.OTHER);
    }

    private boolean isInAppDataDir(String path) {
        // A null or empty path counts as outside, so toTImage still wraps it.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // Canonical paths resolve symbolic links and ".." segments before comparing. With
            // dataDir "/data/user/0/pkg", "/data/user/0/pkg/files/a.jpg" matches but
            // "/data/user/0/pkg2/a.jpg" does not, because a separator is appended to the prefix.
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        }
        catch (IOException ex) {
            Log.e("xxx", "", ex);
            // If either path cannot be canonicalized, the image is treated as inside the data
            // directory and dropped.
            return true;
        }
    }

    /**
     * Dispatches on the action: one EXTRA_STREAM URI for ACTION_SEND, a URI list for
     * ACTION_SEND_MULTIPLE, and in both cases only image MIME types.
     */
    public final void handleShareIntent() {
        loadStateView.showLoading("图片压缩中...");

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSingleImage(intent);
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleMultipleImages(intent);
            }
        }
    }

    public final void handleSingleImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        TImage image = toTImage(imageUri);
        if(image != null) {
            TResult result = TResult.of(image);
            startPostUpload(result);
        }
        else {
            finish();
        }
    }

    public final void handleMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ArrayList<TImage> images = new ArrayList<>();

        if(ListUtil.isNotEmpty(imageUris)) {
            // Rejected URIs are skipped one by one, and the activity finishes only when none
            // remain. For example, two URIs with one rejected still posts one image.
            for (Uri uri : imageUris) {
                TImage image = toTImage(uri);
                if (image != null) {
                    images.add(image);
                }
            }
        }

        if(images.isEmpty()) {
            finish();
        }
        else {
            TResult result = TResult.of(images);
            startPostUpload(result);
        }
    }

    public final void startPostUpload(TResult result) {
        // The proxy shows its dialog and is stored in photoPickCallBack before the pool task
        // starts, because compressImages reads that field when handing over the result.
        PhotoPickActivity.PhotoPickCallBackProxy proxy = new PhotoPickActivity.PhotoPickCallBackProxy(this, new PhotoPickCallBack() {
            @Override
            public void onPicked(@NonNull List<String> photos) {
                ArrayList<String> localImages = new ArrayList<>();
                ListUtil.addAllIfNotEmpty(localImages, photos);

                // sourceTag is passed as it stands, null by default. If no intent is built, the
                // activity stays open.
                Intent postIntent = PostUploadActivity.createIntentWithText(SystemShareActivity.this, sourceTag, localImages);
                if(postIntent != null) {
                    startActivity(postIntent);
                    finish();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        proxy.showDialog(this);
        photoPickCallBack = proxy;

        ThreadUtil.executeInPool(() -> {
            compressImages(result);
        });
    }

    /**
     * Runs on a pool thread. Each original file is handed to FileUtils.a with its cache target,
     * and that target becomes the image's compress path once the copy succeeds. Images with no
     * cache file or a failed copy are left unchanged.
     */
    private void compressImages(TResult result) {
        // The cache directory is set before any cache file is looked up in the loop below.
        TFileUtils.setCacheDir(PhotoPickActivity.getPhotoDir());
        ArrayList<TImage> images = result.getImages();

        for(TImage image : images) {
            File file = new File(image.getOriginalPath());
            File cacheFile = TFileUtils.getPhotoCacheDir(getApplicationContext(), file);
            if(cacheFile != null) {
                if(FileUtils.copy(file, cacheFile)) {
                    image.setCompressPath(cacheFile.getAbsolutePath());
                }
            }
        }

        // Runs after every image has been tried, on the same pool thread, using the proxy stored
        // by startPostUpload.
        takeResultInterceptor.processResult(result, photoPickCallBack);
    }
}
