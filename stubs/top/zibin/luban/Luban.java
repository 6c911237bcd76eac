// Stand-in for the Luban library (top.zibin.luban): compresses images by downsampling and re-encoding as JPEG.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private CompressionPredicate predicate;
        private String targetDir;

        Builder(Context context) {
            this.context = context;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        /** Sets the directory the compressed files are written to. */
        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** Compresses every loaded file now; files the filter rejects are returned as they are. */
        public List<File> get() throws IOException {
            List<File> results = new ArrayList<>();
            for (File file : files) {
                if (predicate != null && !predicate.apply(file.getAbsolutePath())) {
                    results.add(file);
                } else {
                    // Every file the filter accepts is compressed here, whatever its size, unlike
                    // Luban, which by default returns files of 100 KB or less as they are.
                    results.add(compress(file));
                }
            }
            return results;
        }

        private File compress(File src) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getAbsolutePath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not an image: " + src);
            }
            options.inSampleSize = computeSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + src);
            }
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                // The bitmap is encoded as decoded, without the turn for the JPEG's EXIF
                // orientation that Luban applies before writing.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        /** Sample size that brings the long side near 1280 px and keeps the short side at least about 640 px. */
        private static int computeSize(int width, int height) {
            int shortSide = Math.min(width, height), longSide = Math.max(width, height);
            int size = 1;
            while (longSide / (size * 2) >= 1280 && shortSide / (size * 2) >= 640) {
                size *= 2;
            }
            return size;
        }
    }
}
