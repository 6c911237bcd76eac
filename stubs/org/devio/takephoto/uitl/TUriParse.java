// Stand-in for the TakePhoto library (org.devio.takephoto): turns content and file uris into file paths.
package org.devio.takephoto.uitl;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.devio.takephoto.model.TException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TUriParse {

    /** The file path of the uri; content without a readable path is copied into the cache directory. */
    public static String getFilePathWithUri(Uri uri, Activity activity) throws TException {
        if (uri == null) {
            throw new TException("uri is null");
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            throw new TException("unsupported uri: " + uri);
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // Providers without a data column are copied below.
        }
        String name = uri.getLastPathSegment() == null ? "image" : new File(uri.getLastPathSegment()).getName();
        File out = TFileUtils.getPhotoCacheDir(activity, new File(System.currentTimeMillis() + "_" + name));
        if (out == null) {
            throw new TException("no cache directory");
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new TException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new TException(e.toString());
        }
        // The path is returned without a MIME type check, so a picked file that is not an image
        // comes back as a path. The library's parser throws a not-an-image TException instead.
        return out.getAbsolutePath();
    }
}
