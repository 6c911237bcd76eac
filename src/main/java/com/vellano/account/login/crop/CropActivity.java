/*
 * Shows the image passed in the `CUSTOM_URI` extra inside a `CropImageView` with a highlight
 * overlay. The source is decoded first, at half size when it is far larger than the screen. On
 * confirm, `saveCroppedImage` runs before the activity returns RESULT_OK with no data. If decoding
 * fails, the activity closes without setting a result. The decoded bitmap is kept in a static
 * field, so it outlives this instance and is shared with any code that reads it.
 */
package com.vellano.account.login.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dian91.account.R;
import com.dalneno.sdk.common.CommonUtil;

import java.io.FileInputStream;
import java.io.InputStream;

public class CropActivity extends Activity {

    public CropImageView cropView;
    /**
     * Static and overwritten on every onCreate, so it holds the most recently decoded source.
     */
    public static Bitmap sourceBitmap;
    public int imageWidth;
    public int imageHeight;

    // Decodes the image, halving its size when it is much larger than the screen
    public final Bitmap decodeBitmap(String uriPath) {
        try {
            if (uriPath == null) {
                return null;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            InputStream in = null;
            // content URIs go through the resolver; the stream is opened a second time because the
            // bounds pass consumed the first one.
            if (uriPath.indexOf("content://") != -1) {
                ContentResolver cr = getContentResolver();
                in = cr.openInputStream(Uri.parse(uriPath));
                BitmapFactory.decodeStream(in, null, opts);
                in = cr.openInputStream(Uri.parse(uriPath));
            } else {
                if (uriPath.indexOf("file:/") != -1) {
                    uriPath = uriPath.substring(uriPath.indexOf(":/") + 1);
                }
                in = new FileInputStream(uriPath);
                BitmapFactory.decodeStream(in, null, opts);
                in = new FileInputStream(uriPath);
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            int[] screenSize = CommonUtil.getScreenSize(this);
            int width = screenSize[0];
            int height = screenSize[1];
            int imageWidth = opts.outWidth;
            int imageHeight = opts.outHeight;
            // The bounds pass leaves -1 when it could not read the header; then no downsampling is
            // tried.
            if (imageWidth != -1 && imageHeight != -1) {
                // Tests the shorter side against the matching screen size times 1.3; on a
                // 1080x1920 screen, a 4000x3000 image has 3000 > 2496, so it decodes at 2000x1500.
                if (imageWidth > imageHeight) {
                    if (imageHeight > height*1.3f) {
                        opts.inSampleSize = 2;
                    }
                } else {
                    if (imageWidth > width*1.3f) {
                        opts.inSampleSize = 2;
                    }
                }
            }
            // Returns null if the full decode fails; any exception is logged and also yields null.
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            Log.e("getSrcBitmap", e.toString());
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        // Requires the extras bundle and a CUSTOM_URI entry; without them onCreate throws.
        Uri imageUri = getIntent().getExtras().getParcelable("CUSTOM_URI");
        sourceBitmap = decodeBitmap(imageUri.toString());
        // Finishing without setResult returns RESULT_CANCELED, so the caller skips its upload.
        if (null == sourceBitmap) {
            finish();
            return ;
        }
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();

        cropView = (CropImageView) findViewById(R.id.content_pannel);
        ImageView mImageView = new ImageView(this);
        mImageView.setImageBitmap(sourceBitmap);
        // Both child views are sized to the bitmap's pixel dimensions.
        mImageView.setLayoutParams(new CropImageView.LayoutParams(imageWidth, imageHeight));
        cropView.setupImage(mImageView, imageWidth, imageHeight);
        cropView.addView(mImageView);
        HightlightView highlightView = new HightlightView(this);
        highlightView.setLayoutParams(new CropImageView.LayoutParams(imageWidth, imageHeight));
        cropView.setHightlightView(highlightView);
        cropView.addView(highlightView);
        CommonUtil.setSoftwareLayer(highlightView);

        findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.top_pannel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens before RESULT_OK, so the file exists by the time the caller reads
                // it.
                cropView.saveCroppedImage();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
