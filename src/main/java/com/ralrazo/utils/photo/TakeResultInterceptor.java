/*
 * Works on the images that TakePhoto returns, on a pool thread, before passing paths back on the
 * main thread. processResult loads a watermark bitmap from url, using a cache file named by an md5
 * of the url or downloading it otherwise. It stamps that bitmap on each large, non-GIF image and
 * then recompresses each image with Luban into the cache directory. deliverResult collects each
 * image's compressed path, or its original path when there is none, and calls the callback. The
 * only shared state is the context and url given at construction.
 */
package com.ralrazo.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.utils.MainThreadUtil;
import com.nd.calendar.util.ThreadUtil;
import com.nd.rj.common.util.ComfunHelp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TFileUtils;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class TakeResultInterceptor {

    public Context context;
    /**
     * An empty or null url means no watermark is added.
     */
    public String url;

    public TakeResultInterceptor(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void processResult(final TResult result, @NonNull final PhotoPickCallBack callBack) {
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                // Loaded once per result and shared by all images, then recycled after the loop.
                Bitmap watermark = loadBitmap();
                List<TImage> images = result.getImages();
                for (TImage image : images) {
                    // The watermark comes first: it writes a new file into the compress path,
                    // which fixCompressPath then recompresses.
                    addWatermark(image, watermark);
                    fixCompressPath(image);
                }
                if (watermark != null) {
                    watermark.recycle();
                }
                deliverResult(result, callBack);
            }
        });
    }

    public final void deliverResult(@NonNull final TResult result, @NonNull final PhotoPickCallBack callBack) {
        MainThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Images with neither a compressed nor an original path are skipped, so the list
                // can be shorter than the result or even empty.
                List<TImage> images = result.getImages();
                ArrayList<String> paths = new ArrayList<>();
                for (TImage image : images) {
                    String compressPath = image.getCompressPath();
                    if (TextUtils.isEmpty(compressPath)) {
                        compressPath = image.getOriginalPath();
                    }
                    if (!TextUtils.isEmpty(compressPath)) {
                        paths.add(compressPath);
                    }
                }
                callBack.onPicked(paths);
            }
        });
    }

    public final Bitmap loadBitmap() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Naming the cache file by the url's md5 lets later picks with the same url skip the
        // download.
        String cacheName = ComfunHelp.md5(url, false);
        Bitmap bitmap = loadCachedBitmap(cacheName);
        if (bitmap != null) {
            return bitmap;
        }
        // Reached when there is no cache file or it fails to decode; a failed download returns
        // null, nothing is cached and no image gets a watermark.
        bitmap = downloadBitmap();
        if (bitmap != null) {
            saveBitmapToCache(cacheName, bitmap);
        }
        return bitmap;
    }


    public final void saveBitmapToCache(String cacheName, Bitmap bitmap) {
        File file = getCacheFile(context, cacheName);
        // PNG keeps the watermark's alpha channel.
        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    public final Bitmap downloadBitmap() {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            // openStream blocks on the network, which this method can only do off the main thread,
            // as processResult does. A malformed url or an I/O error is printed and null is
            // returned.
            URL imgUrl = new URL(url);
            is = imgUrl.openStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(is);
        }
        return bitmap;
    }

    public final Bitmap loadCachedBitmap(String cacheName) {
        File file = getCacheFile(context, cacheName);
        if (file.exists()) {
            try {
                // decodeFile returns null for a corrupt file, so loadBitmap downloads the image
                // again and overwrites the cache file.
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (Exception e) {
                Log.e("xxx", "", e);
            }
        }
        return null;
    }

    public final String compressByLuban(final String srcPath) {
        try {
            final File needToCompress = new File(srcPath);
            // The name targetDir is only a placeholder: its parent is the cache directory that
            // Luban writes into.
            File dir = getCacheFile(context, "targetDir");
            String targetDir = dir.getParent();
            Luban.Builder builder = Luban.with(context);
            builder.filter(new CompressionPredicate() {
                @Override
                public boolean apply(String imagePath) {
                    // GIF paths fail this filter, so Luban does not compress them.
                    return !isGif(imagePath);
                }
            });
            builder.load(needToCompress);
            builder.setTargetDir(targetDir);
            // get compresses synchronously on the calling thread; only one file was loaded, so the
            // first entry is the result. An empty result or an IOException gives null.
            List<File> fileList = builder.get();
            if (fileList != null && !fileList.isEmpty()) {
                return fileList.get(0).getAbsolutePath();
            }
        } catch (IOException e) {
            Log.e("xxx", "compressByLuban", e);
            return null;
        }
        return null;
    }

    public final void addWatermark(TImage image, Bitmap watermark) {
        if (watermark == null) {
            return;
        }
        String filePath = image.getCompressPath();
        if (TextUtils.isEmpty(filePath)) {
            filePath = image.getOriginalPath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A decode that reads only the bounds gives the width and height without loading any
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        // Either side is enough: a 1000x200 image gets the mark, a 299x299 one does not.
        if (!isGif(filePath) && isLargeImage(options)) { // 图片宽或高不小于 300 时才加水印
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            int y = ScreenUtil.dp2px(10.0F); // 10 dp
            // The 10 dp offset is the left margin and the bottom gap: with y = 30 px, a 1000 px
            // tall image and a 100 px tall mark, the mark's top edge sits at 870.
            bitmap = ImageUtils.addImageWatermark(bitmap, watermark, y, bitmap.getHeight() - watermark.getHeight() - y, 255);
            File file = getCacheFile(context, filePath);
            // The earlier file is deleted only when it is a compressed copy; the original is left
            // in place.
            if (!isUncompressed(image)) { // 压缩不是原图的话，删除压缩图
                new File(filePath).delete();
            }
            ImageUtils.save(bitmap, file, getCompressFormat(filePath));
            // The compress path now points at the watermarked file, which fixCompressPath
            // recompresses.
            image.setCompressPath(file.getAbsolutePath());
        }
    }

    public final void fixCompressPath(TImage image) {
        // Without a separate compressed file, Luban works from the original; otherwise it
        // recompresses that file, and the intermediate file is deleted when Luban returns a
        // different path.
        if (isUncompressed(image)) {
            String path = compressByLuban(image.getOriginalPath());
            image.setCompressPath(path);
        } else {
            String tmp = image.getCompressPath();
            String path = compressByLuban(image.getCompressPath());
            image.setCompressPath(path);
            if (!TextUtils.equals(image.getCompressPath(), tmp)) {
                new File(tmp).delete();
            }
        }
        // When the result still is the original path, the original is copied into the cache
        // directory, so the caller gets a file separate from the user's photo.
        if (TextUtils.equals(image.getCompressPath(), image.getOriginalPath())) {
            File file = getCacheFile(context, image.getOriginalPath());
            FileUtils.copy(image.getOriginalPath(), file.getAbsolutePath());
            image.setCompressPath(file.getAbsolutePath());
        }

    }

    public final boolean isUncompressed(TImage image) {
        return TextUtils.isEmpty(image.getCompressPath()) || TextUtils.equals(image.getCompressPath(), image.getOriginalPath());
    }

    public final boolean isGif(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif");
    }

    public final boolean isLargeImage(BitmapFactory.Options options) {
        // Either side at 300 or more counts as large.
        return options.outHeight >= 300 || options.outWidth >= 300;
    }

    // "png" "jpg"
    public final Bitmap.CompressFormat getCompressFormat(String filePath) {
        // Only the lowercase suffixes .jpg and .jpeg map to JPEG; any other suffix, including
        // .JPG, is saved as PNG.
        if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg"))
            return Bitmap.CompressFormat.JPEG;
        return Bitmap.CompressFormat.PNG;
    }

    public static File getCacheFile(Context context, String src) {
        // Every cache path in this class comes from here, so the watermark cache, the watermarked
        // images and the copies share one directory.
        return TFileUtils.getPhotoCacheDir(context, new File(src));
    }

}
