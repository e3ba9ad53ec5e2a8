/*
 * Serves an in-memory images table through the ContentProvider calls a ContentResolver makes, once
 * install has registered it under the MediaStore authority. insert fills in the columns a caller
 * leaves out before storing the row. query, update and delete all build their WHERE clause through
 * where, so an item URI narrows each of them to one row. openFile looks up the stored path through
 * query and then opens that file, so a row's file is found only through its DATA column.
 */
package com.mivevo.babypics.testing;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's MediaStore for tests: the "media" provider as the system keeps it, images only. Rows
 * live in an in-memory table with the columns the app reads; an insert without _data places the
 * file at external storage/RELATIVE_PATH/DISPLAY_NAME, and files are opened through openFile.
 * With requireConsent set, the first delete of each row throws the RecoverableSecurityException
 * a device throws for another app's media; a delete after that consent succeeds.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Only delete reads this flag, so a change applies from the next delete on; ids already in
     * asked stay consented after it is turned off and on again.
     */
    public boolean requireConsent;
    /**
     * Ids whose delete has been refused once; Set.add returning true marks a first attempt. The
     * set is never cleared, so consent holds per row for the provider's lifetime.
     */
    private final Set<Long> asked = new HashSet<>();
    private SQLiteDatabase db;

    public static FakeMediaStore install() {
        // Robolectric creates the provider, runs onCreate and registers it under the authority, so
        // resolver calls on MediaStore URIs reach the returned instance.
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every provider instance starts with an empty
        // table and nothing outlives it.
        db = SQLiteDatabase.create(null);
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so a URI for a deleted
        // image never matches a later insert; is_pending defaults to 0 for rows inserted without
        // it.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, relative_path TEXT, bucket_display_name TEXT, bucket_id INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, is_pending INTEGER DEFAULT 0,"
                + " width INTEGER, height INTEGER, orientation INTEGER, _size INTEGER)");
        return true;
    }

    /**
     * Adds an image file the way the system indexes it and returns its content URI.
     */
    public Uri addImage(File file, long dateAddedSeconds) {
        ContentValues values = new ContentValues();
        // Because DATA is set, insert keeps this path as given and creates no directory; it only
        // derives the bucket columns from the file's parent.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAddedSeconds);
        // Returns null if the row could not be inserted.
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public int count() {
        // Counts straight from the table, bypassing query's URI handling; COUNT(*) always yields
        // one row, so moveToFirst cannot come up empty.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM images", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Works on a copy, so the derived columns added below never appear in the caller's
        // ContentValues.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            String relative = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            // With no RELATIVE_PATH the Pictures directory is used; for example RELATIVE_PATH
            // "Pictures/Baby" with DISPLAY_NAME "a.jpg" gives external
            // storage/Pictures/Baby/a.jpg.
            File dir = new File(Environment.getExternalStorageDirectory(), relative == null ? Environment.DIRECTORY_PICTURES : relative);
            dir.mkdirs();
            // The file name comes from DISPLAY_NAME, so an insert without DATA needs that column.
            row.put(MediaStore.MediaColumns.DATA, new File(dir, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getAbsolutePath());
        }
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            // Falls back to the last path segment, which is the same name addImage sets.
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        }
        if (file.getParentFile() != null) {
            // Files in one directory share the bucket name and, as the hash of the same absolute
            // path, the same bucket_id; a path with no parent leaves both columns null.
            row.put("bucket_display_name", file.getParentFile().getName());
            row.put("bucket_id", file.getParentFile().getAbsolutePath().hashCode());
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            // Stored in seconds, like addImage's argument: current milliseconds divided by 1000.
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        long id = db.insert("images", null, row);
        // SQLiteDatabase.insert returns -1 on failure, which becomes a null URI; on success the
        // URI is always built under EXTERNAL_CONTENT_URI, whatever uri was passed in.
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Checked before the table is queried, so a URI with a thumbnails segment gets the
        // requested columns and no rows.
        if (uri.getPathSegments().contains("thumbnails")) {
            return new MatrixCursor(projection); // no thumbnails kept: callers fall back to the image
        }
        // Every other URI is answered from the images table; where adds the id test when the URI
        // names a single item.
        return db.query("images", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Narrowed to one row for an item URI in the same way; returns 0 when that id is absent.
        return db.update("images", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // asked.add runs last, so only item deletes under requireConsent are recorded and a
        // collection delete is never refused. For example, the first delete of images/5 records 5
        // and throws; the second finds 5 already recorded and deletes the row.
        if (requireConsent && isItem(uri) && asked.add(ContentUris.parseId(uri))) {
            // The intent carries only an action; the exception's RemoteAction pairs it with an
            // icon built from the row's URI.
            PendingIntent consent = PendingIntent.getActivity(getContext(), 0, new Intent("consent"), PendingIntent.FLAG_IMMUTABLE);
            throw new RecoverableSecurityException(new SecurityException("not owned"), "Allow deletion?",
                    new RemoteAction(Icon.createWithContentUri(uri), "Allow", "Allow deletion", consent));
        }
        return db.delete("images", where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An item URI narrows the lookup to its row; a collection URI would open the file of
        // whichever row comes first.
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(c.getString(0));
            if (file.getParentFile() != null) {
                // Creating the parent lets a write mode create a file whose directory does not
                // exist yet, for example for a row inserted with an explicit DATA path.
                file.getParentFile().mkdirs();
            }
            // parseMode turns mode strings such as "r" or "rw" into flags; open throws
            // FileNotFoundException when the file cannot be opened in that mode.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // The same type for every URI, whether item or collection.
        return "image/*";
    }

    /**
     * parseId reads the last path segment as a long, so a collection URI ending in a word makes it
     * throw and counts as no item.
     */
    private static boolean isItem(Uri uri) {
        try {
            ContentUris.parseId(uri);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        // For example images/7 with selection "is_pending=0" gives "_id=7 AND (is_pending=0)"; the
        // parentheses keep an OR in the selection from escaping the id test.
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }
}
