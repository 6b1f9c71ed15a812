/*
 * Writes a bitmap as a JPEG into the shared Pictures collection, choosing the storage path by API
 * level. On API 29 and up it inserts a MediaStore row first and streams the image into it,
 * deleting the row if the write fails. Below that it writes a file directly and asks the media
 * scanner to index it. Nothing is returned, so callers cannot tell success from failure.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves images to the device's shared Pictures.
 */
public class ImageUtils {
    /**
     * Saves bitmap as a JPEG named fileName in Pictures: through MediaStore from API 29, as a file
     * in the public Pictures folder (then scanned into the gallery) below it. Failures are only
     * logged.
     */
    public static void saveImage(Context context, Bitmap bitmap, String fileName) {
        // RELATIVE_PATH exists only from API 29, which is why the MediaStore route is limited to
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // A null uri means the provider refused the row; nothing was written, so there is
            // nothing to clean up.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                LogUtil.logError("saveImage: MediaStore insert failed for " + fileName);
                return;
            }
            try {
                OutputStream out = resolver.openOutputStream(uri);
                if (out == null) {
                    throw new IOException("no output stream for " + uri);
                }
                try {
                    // Quality 100 is the highest JPEG setting, so files are large.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.logError("saveImage: " + e.getLocalizedMessage());
                // Removes the partly written row so no broken entry stays in the gallery.
                resolver.delete(uri, null, null);
            }
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, fileName);
            try {
                // A folder that is still missing after mkdirs is treated as an IOException, so it
                // reaches the same log line.
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                // An existing file with the same name is truncated and overwritten.
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
                // Written straight to disk, the file is indexed by this scan so it shows up in the
                // gallery. The scan runs asynchronously with no callback.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                        new String[]{"image/jpeg"}, null);
            } catch (IOException e) {
                LogUtil.logError("saveImage: " + e.getLocalizedMessage());
            }
        }
    }
}
