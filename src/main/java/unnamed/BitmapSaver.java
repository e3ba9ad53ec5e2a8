/*
 * saveRawImage writes private files under the app's files directory. saveImage and saveToGallery
 * publish to shared Pictures storage: on Android 10 and later through a MediaStore entry, before
 * that through a direct file plus a MediaStore row. Each method logs a failure and returns null
 * instead of throwing, so callers must check the result.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.mivevo.babypics.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves bitmaps: the design files the database points at (private, kept as files), and the
 * pictures that go to the gallery under Pictures/<app_name> through the MediaStore.
 */
public class BitmapSaver {

    /**
     * Asks for the row id and its DATA file path; saveToGallery reads DATA to return the copy's
     * path.
     */
    public static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    /**
     * Writes a PNG into the app's Designs folder and returns its path, or null when it cannot be
     * written. Saved designs keep their thumbnails, backgrounds and photos there.
     */
    public static String saveRawImage(Activity activity, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Files here are private to the app and are removed with its data; no storage permission
        // is needed.
        File dir = new File(activity.getFilesDir(), "Designs");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // An existing file with this name is overwritten, since FileOutputStream truncates it.
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves a PNG to the gallery under Pictures/<app_name>. Returns the content URI of the new
     * picture (Android 10 and later) or its file path, or null when it cannot be saved.
     */
    public static String saveImage(Activity activity, String fileName, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/" + activity.getString(R.string.app_name));
            // The pending flag hides the entry from other apps while the bytes are written; it is
            // cleared at the end.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
                // Removes the half-made entry so that no empty picture is left in the gallery.
                resolver.delete(uri, null, null);
                return null;
            }
            // Clearing leaves only the pending flag in the update, so the other columns stay as
            // inserted.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            return uri.toString();
        }
        // Before Android 10 the file is written straight into the public folder and then
        // registered by its DATA path so that the gallery lists it.
        File dir = ImageUtils.getSaveDirectory(activity);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Returns the path even when the MediaStore insert above returns null.
        return file.getAbsolutePath();
    }

    /**
     * Copies a file into the gallery under Pictures/<app_name> and returns the copy's file path,
     * or null when it cannot be copied.
     */
    public static String saveToGallery(Activity activity, File file) {
        if (!file.exists()) {
            return null;
        }
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + "/" + activity.getString(R.string.app_name));
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // Both streams close after the copy, whether it succeeds or fails.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The copy's path is read back from the DATA column of the new row.
        try (Cursor cursor = resolver.query(uri, PROJECTION, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        // Reached when the query yields no row.
        return null;
    }
}
