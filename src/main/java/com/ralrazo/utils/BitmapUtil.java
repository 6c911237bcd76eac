/*
 * Captures views into bitmaps, resizes and compresses them, and loads or saves images. captureView
 * draws a view over a placeholder bitmap stretched to the view's measured size. captureViewScaled
 * wraps it with an optional 1800-pixel height cap and out-of-memory handling.
 * captureViewHidingChildren re-measures the view to its full content height while the listed views
 * are hidden. decodeBitmapFromSource turns a base64 data URI or a URL into a bitmap, and
 * saveBitmapToGallery writes one through FileHelp and asks the media scanner to index it.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.jalveDex.CUIProxy;
import com.jalveDex.commonDialog.R;
import com.nd.calendar.util.FileHelp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class BitmapUtil {
    /**
     * The view must already have a nonzero measured size. Example: a 100x200 placeholder and a
     * 1080x1920 view give scales 10.8 and 9.6, so the canvas is about 1080x1920 and the view is
     * drawn over the placeholder art.
     */
    public static Bitmap captureView(View view) {
        if (view == null)
            return null;


        // 以占位图为底，缩放到 View 的尺寸后绘制 View
        Bitmap viewBitmap = getBitmapFromDrawable(view.getContext().getResources()
                .getDrawable(R.drawable.cui_bg_share_placeholder));
        float rateX =  (float)(view.getMeasuredWidth())/(float)viewBitmap.getWidth();
        float rateY =  (float)(view.getMeasuredHeight())/(float)viewBitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(rateX, rateY); //长和宽放大缩小的比例

        viewBitmap = Bitmap.createBitmap(viewBitmap, 0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(),
                matrix, false);

        Canvas canvas = new Canvas(viewBitmap);// 用缩放后的位图初始化一个Canvas
        view.draw(canvas);
        return viewBitmap;
    }

    /**
     * Float text keeps a trailing zero, so 2,097,152 bytes gives "2.0MB".
     */
    public static String formatSize(long bytes)
    {
        BigDecimal size = new BigDecimal(bytes);
        BigDecimal unit = new BigDecimal(1048576);
        // Rounds up at 2 decimals: 1,572,864 bytes gives 1.5MB, 1500 bytes gives
        // 1.47KB, and exactly 1,048,576 is not above 1 so it reads 1024.0KB.
        float amount = size.divide(unit, 2, RoundingMode.UP).floatValue();
        if (amount > 1.0F)
            return amount + "MB";
        unit = new BigDecimal(1024);
        amount = size.divide(unit, 2, RoundingMode.UP).floatValue();
        return amount + "KB";
    }

    public static Bitmap limitHeight(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Heights under 1800 come back as the same object. Example: 1000x3600 gives scaledWidth
        // 500 and scales 0.5 by 0.5, so the result is 500x1800; the int cast rounds the width
        // down.
        if (height < 1800)
            return bitmap;
        float heightF = height;
        float widthF = width;
        float maxHeight = 1800.0F;
        int scaledWidth = (int)(1800.0F * (widthF / heightF) * 1.0F);
        Matrix matrix = new Matrix();
        float heightScale = maxHeight / heightF;
        matrix.postScale(scaledWidth / widthF, heightScale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        bitmap.getWidth();
        bitmap.getHeight();
        return bitmap;
    }

    public static byte[] compressToSize(@NonNull Bitmap bitmap, int compressTo) {
        // compressTo is a byte count. JPEG quality stays at 100 throughout; only the pixel size
        // shrinks until the encoded bytes fit.
        int options = 100;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        Log.d("xxx", "-----图片未压缩前的大小:" + formatSize(os.toByteArray().length));
        byte[] jpegBytes = os.toByteArray();
        Bitmap origin = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
        float scale = (float) compressTo / (float) os.toByteArray().length;
        // Treating byte size as proportional to area, each side scales by the square root:
        // 4,000,000 bytes against a 1,000,000 target gives scale 0.25 and sideScale 0.5. If the
        // first encoding is already under the target, sideScale exceeds 1 and the image is
        // enlarged.
        float sideScale = (float) Math.sqrt(scale);
        Matrix matrix = new Matrix();
        matrix.setScale(sideScale, sideScale);
        bitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        os.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);

        // Each pass shrinks both sides to 80 percent, about 64 percent of the area, and re-encodes
        // until the bytes fit.
        while (os.toByteArray().length > compressTo) {
            float stepScale = 0.8F;
            matrix.setScale(stepScale, stepScale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        }
        Log.d("xxx", "-----------------图片压缩后的大小:" + formatSize(os.toByteArray().length));
        return os.toByteArray();
    }


    public static Bitmap drawableToBitmap(Drawable drawable) // drawable 转换成bitmap
    {
        Bitmap bitmap = null;
        if (drawable == null)
            return bitmap;
        // Opaque drawables use RGB_565, two bytes per pixel with no alpha; anything else keeps
        // alpha with ARGB_8888.
        Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                        : Config.RGB_565;
        // The drawable must report a positive intrinsic width and height; setBounds below is
        // needed because draw paints into the bounds.
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(
                0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;

    }


    // 截取 View 的图片，不限制高度
    public static Bitmap captureViewUnscaled(View view)
    {
        return captureViewScaled(view, false);
    }

    /**
     * 截取 View 的图片，scale 为 true 时限制图片高度
     *
     */
    public static Bitmap captureViewScaled(View view, boolean scale)
    {
        // Returns null for a null view, when capture yields nothing, or on OutOfMemoryError; the
        // last two also show a toast.
        if (view == null)
            return null;
        Bitmap bitmap = null;
        try
        {
            bitmap = captureView(view);
            if (scale) {
                bitmap = limitHeight(bitmap);
            }

            if (bitmap != null) {
                return bitmap;
            }

            ToastUtil.makeText(view.getContext(), "\u751f\u6210\u622a\u56fe\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();// "生成截图失败，请重试！"
            System.gc();
        } catch (OutOfMemoryError e) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            System.gc();
            ToastUtil.makeText(view.getContext(), "\u7cfb\u7edf\u5185\u5b58\u4e0d\u8db3\uff0c\u8bf7\u9000\u51fa\u8f6f\u4ef6\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
        }

        return null;
    }

    public static Bitmap getBitmapFromDrawable(Drawable drawable){
        Bitmap bitmap = null;
        // A BitmapDrawable's bitmap comes from getBitmap, and other drawables are drawn into a new
        // one; a null drawable or a recycled bitmap yields null.
        if ((drawable instanceof BitmapDrawable)){
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }else{
            bitmap = drawableToBitmap(drawable);
        }
        if ((bitmap == null) || (bitmap.isRecycled()))
            return null;
        return bitmap;
    }

    public static Bitmap captureViewWithContext(Context context, View view){
        return captureViewHidingChildren(context, view, null);
    }

    /**
     * 截图前临时隐藏 viewsToHide 中的 View，截图后恢复其原有可见性
     */
    public static Bitmap captureViewHidingChildren(Context context, View view, List<View> viewsToHide)
    {
        // view must not be null. Listed views are hidden (GONE) while capturing and their
        // previous visibility is restored by list index; null entries are skipped.
        SparseIntArray savedVisibility = new SparseIntArray();
        int count = 0;
        if (viewsToHide != null)
            count = viewsToHide.size();

        // Views are hidden from the last index to the first, and each one's old visibility is
        // keyed by its list index.
        int j = count;
        boolean reMeasure = false;

        while (j > 0){
            j--;
            View listedView = viewsToHide.get(j);
            if (listedView!=null){
                savedVisibility.put(j, listedView.getVisibility());
                listedView.setVisibility(View.GONE);
                reMeasure = true;
            }
        }

        // With nothing hidden, re-measuring happens only when the view has never been measured to
        // a nonzero height.
        if (!reMeasure && view.getMeasuredHeight()==0){
            reMeasure=true;
        }

        int heightSpec=0;
        // Exact current width with unspecified height lets the view take its full content height,
        // so content beyond the screen is captured. A view never measured takes the screen width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth() > 0
                ? view.getMeasuredWidth() : ScreenUtil.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        heightSpec = View.MeasureSpec.makeMeasureSpec(
                heightSpec, View.MeasureSpec.UNSPECIFIED);

        // Example: a 1080-wide view whose content is 3000 pixels tall is laid out at 1080x3000
        // here, so the capture covers all of it.
        if (reMeasure && view!=null){
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        // The capture is taken without the 1800-pixel height cap, so tall content stays at full
        // height.
        Bitmap bitmap = captureViewUnscaled(view);
        if (viewsToHide == null){
            count = 0;
        }else {
            count= viewsToHide.size();
        }
        j=count;
        while (j>0){
            j--;
            View listedView = viewsToHide.get(j);
            if (listedView!=null){
                // The list must not change during capture; an index with no recorded state falls
                // back to View.VISIBLE.
                int visibility = savedVisibility.get(j, View.VISIBLE);
                listedView.setVisibility(visibility);
            }
        }

        // Measuring again after visibility is restored gives the view sizes that match its
        // restored children.
        if (reMeasure && view!=null){
            view.measure(widthSpec,heightSpec);
            view.layout(0,0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return bitmap;
    }



    // bitmap 保存到文件夹中
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String photoName) {
        File pictureDir = null;
        // A null bitmap, or FileHelp.saveBitmap returning null, makes this return false without
        // broadcasting.
        if (bitmap != null && (pictureDir = FileHelp.saveBitmap(bitmap, photoName)) != null) {
            // The scan broadcast carries a FileProviderUtil URI for the saved file; true is
            // returned once it is sent, whatever the scanner does.
            Intent mIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    FileProviderUtil.getUriForFile(context, pictureDir));
            context.sendBroadcast(mIntent);
            return true;
        }
        return false;
    }

    /**
     * 将base64图片或URL网络图片保存到相册
     */
    public static boolean saveImageFromSource(Context context, String imageSource, String photoName) {
        Bitmap bitmap = decodeBitmapFromSource(imageSource);
        if (bitmap != null) {
            return saveBitmapToGallery(context, bitmap, photoName);
        }
        return false;
    }

    public static Bitmap decodeBitmapFromSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Example: "data:image/png;base64,<payload>" splits at the comma and the part after it
            // is base64-decoded; a data URI without a comma gives null.
            if (source.startsWith("data:image/")) {
                String[] parts = source.split(",");
                if (parts.length >= 2) {
                    byte[] imgBytes = Base64.decode(parts[1], Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                }
            } else {
                // Any other non-empty source is fetched as a URL synchronously, so call this off
                // the main thread; every exception is printed and yields null.
                bitmap = downloadBitmap(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        BufferedInputStream in = null;
        final URLConnection urlConnection;

        try {
                // Only URLs starting with "https" trigger CUIProxy.prepareHttps before the
                // connection opens.
                if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
                    CUIProxy.getInstance().prepareHttps();
                }
            urlConnection = new URL(url).openConnection();
            // A non-HTTP scheme fails this cast; like any other exception here it is logged and
            // null is returned.
            final HttpURLConnection httpc = (HttpURLConnection) urlConnection;

            // getContentLength is -1 when unknown, so the read buffer is sized to the body only
            // when the server reports a length, such as 50,000 bytes.
            int length = httpc.getContentLength();
            urlConnection.connect();
            final InputStream stream = urlConnection.getInputStream();
            in = length > 0 ? new BufferedInputStream(stream, length) : new BufferedInputStream(stream);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            stream.close();
        } catch (Exception e) {
            Log.e("xxx", "", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return bitmap;
    }
}
