// Stand-in for the TakePhoto library (org.devio.takephoto): takes, picks and crops photos through the system's intents.
package org.devio.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TException;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TFileUtils;
import org.devio.takephoto.uitl.TUriParse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {
    private static final int RC_CAPTURE = 1006;
    private static final int RC_PICK = 1007;
    private static final int RC_CROP = 1008;

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private CropOptions cropOptions;
    private Uri outPutUri;
    private Uri captureUri;
    private TImage.FromType fromType = TImage.FromType.OTHER;
    private ArrayList<Uri> cropQueue = new ArrayList<>();
    private ArrayList<TImage> images = new ArrayList<>();

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        capture(outPutUri, options);
    }

    private void capture(Uri out, CropOptions options) {
        this.outPutUri = out;
        this.cropOptions = options;
        fromType = TImage.FromType.CAMERA;
        images = new ArrayList<>();
        captureUri = options == null ? out : Uri.fromFile(new File(new File(out.getPath()).getParent(), "capture_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(captureUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, RC_CAPTURE);
    }

    @Override
    public void onPickMultiple(int limit) {
        pick(limit, null);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        pick(limit, options);
    }

    private int limit;

    private void pick(int limit, CropOptions options) {
        this.limit = limit;
        this.cropOptions = options;
        fromType = TImage.FromType.OTHER;
        images = new ArrayList<>();
        // The system content picker is used and the picked list is cut to the limit afterwards.
        // The library opens its own multi-image selection screen instead, which keeps the limit
        // while the user chooses.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        start(intent, RC_PICK);
    }

    /** A file uri is handed to other apps through the app's FileProvider (authority: package name + ".fileprovider"). */
    private Uri shareable(Uri uri) {
        if (Build.VERSION.SDK_INT >= 24 && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
        }
        return uri;
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            listener.takeFail(TResult.of(images), e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_PICK && requestCode != RC_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        if (requestCode == RC_CAPTURE) {
            if (cropOptions == null) {
                images.add(TImage.of(outPutUri.getPath(), fromType));
                deliver();
            } else {
                cropQueue = new ArrayList<>();
                cropQueue.add(captureUri);
                cropNext();
            }
        } else if (requestCode == RC_PICK) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && (limit <= 0 || uris.size() < limit); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            if (cropOptions == null) {
                try {
                    for (Uri uri : uris) {
                        images.add(TImage.of(TUriParse.getFilePathWithUri(uri, activity), fromType));
                    }
                } catch (TException e) {
                    listener.takeFail(TResult.of(images), e.getMessage());
                    return;
                }
                deliver();
            } else {
                cropQueue = uris;
                cropNext();
            }
        } else {
            images.add(TImage.of(outPutUri.getPath(), fromType));
            cropNext();
        }
    }

    /** Crops the next queued image with the system crop screen, or delivers when none is left. */
    private void cropNext() {
        if (cropQueue.isEmpty()) {
            deliver();
            return;
        }
        Uri src = cropQueue.remove(0);
        if (fromType == TImage.FromType.OTHER) {
            outPutUri = Uri.fromFile(TFileUtils.getPhotoCacheDir(activity, new File("crop_" + System.currentTimeMillis() + ".jpg")));
        }
        // The system crop intent is always used, even when CropOptions.withOwnCrop is set; the
        // library switches to its own crop screen in that case.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(shareable(src), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (cropOptions.aspectX > 0 && cropOptions.aspectY > 0) {
            intent.putExtra("aspectX", cropOptions.aspectX);
            intent.putExtra("aspectY", cropOptions.aspectY);
        }
        if (cropOptions.outputX > 0 && cropOptions.outputY > 0) {
            intent.putExtra("outputX", cropOptions.outputX);
            intent.putExtra("outputY", cropOptions.outputY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri));
        start(intent, RC_CROP);
    }

    private void deliver() {
        final TResult result = TResult.of(images);
        if (compressConfig == null) {
            listener.takeSuccess(result);
            return;
        }
        final ProgressDialog dialog = showCompressDialog && !activity.isFinishing() ? ProgressDialog.show(activity, null, "...") : null;
        new Thread(() -> {
            for (TImage image : result.getImages()) {
                compress(image);
            }
            activity.runOnUiThread(() -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                listener.takeSuccess(result);
            });
        }).start();
    }

    private void compress(TImage image) {
        String path = image.getOriginalPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        boolean scale = compressConfig.enablePixelCompress && compressConfig.maxPixel > 0 && longSide > compressConfig.maxPixel;
        boolean large = new File(path).length() > compressConfig.maxSize;
        if (longSide <= 0 || (!scale && !(compressConfig.enableQualityCompress && large))) {
            image.setCompressPath(path);
            return;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (scale && longSide / (options.inSampleSize * 2) >= compressConfig.maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            image.setCompressPath(path);
            return;
        }
        if (scale && Math.max(bitmap.getWidth(), bitmap.getHeight()) > compressConfig.maxPixel) {
            float ratio = compressConfig.maxPixel / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (compressConfig.enableQualityCompress && bytes.size() > compressConfig.maxSize && quality > 5) {
            quality -= 5;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        File out = TFileUtils.getPhotoCacheDir(activity, new File("compress_" + System.currentTimeMillis() + "_" + new File(path).getName()));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
            image.setCompressPath(out.getAbsolutePath());
            if (!compressConfig.enableReserveRaw && image.getFromType() == TImage.FromType.CAMERA) {
                new File(path).delete();
            }
        } catch (Exception e) {
            // A failed compression quietly keeps the original path and still ends in takeSuccess.
            // The library reports a compression failure through takeFail.
            image.setCompressPath(path);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            captureUri = savedInstanceState.getParcelable("captureUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
            fromType = (TImage.FromType) savedInstanceState.getSerializable("fromType");
            limit = savedInstanceState.getInt("limit");
            if (fromType == null) {
                fromType = TImage.FromType.OTHER;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putParcelable("captureUri", captureUri);
        outState.putSerializable("cropOptions", cropOptions);
        outState.putSerializable("fromType", fromType);
        outState.putInt("limit", limit);
    }
}
