/*
 * Migrates the app's images out of a folder named after the app at the external storage root.
 * Constructing an instance calls startMigration, which runs runMigration on an io thread.
 * runMigration first copies and repoints the images used by stored templates and components, then
 * moves the remaining files of the folder into MediaStore under Pictures. The result comes back on
 * the main thread to update the flag and close the progress dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.mivevo.babypics.R;
import com.mivevo.babypics.model.TemplateInfo;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Rewrites stored template and component paths (their files copied into Pictures first), then
 * moves the other images from the app-named folder under external storage into Pictures through
 * MediaStore. Builds the folder path from
 * R.string.app_name.
 */
public class DirectoryMigrator {
    public final Activity activity;

    /**
     * Absolute path of the app-named folder: the external storage root, then "/", then
     * R.string.app_name. It is the only directory passed to moveFilesToPictures.
     */
    public final String appDirectory;

    public final PrefsManager prefs;


    /**
     * Computed once at class load. Its length is cut from each file's parent path to form the
     * Pictures subfolder.
     */
    public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String picturesDirectory = Environment.DIRECTORY_PICTURES;
    public DirectoryMigrator(Activity activity) {
        this.activity = activity;
        prefs = new PrefsManager(activity);
        appDirectory = Environment.getExternalStorageDirectory() + "/"+activity.getString(R.string.app_name);
        // Must run last, because the migration reads prefs and appDirectory, which are assigned
        // just above.
        startMigration();
    }


    /**
     * Returns a content Uri for the image at this file's absolute path by looking up MediaStore's
     * DATA column. A file that is not indexed but exists on disk gets a new row holding only DATA.
     * A missing file returns null.
     */
    public static Uri findMediaUri(Context context, File file) {

        String filePath = file.getAbsolutePath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                cursor.close(); // Close cursor before returning
                // For example, id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }

            // If the file doesn't exist in the MediaStore, ensure it exists in the filesystem
            if (!file.exists()) {
                return null;
            }

            // If the file exists in the filesystem but not in the MediaStore, insert it
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }




    /**
     * The argument is ignored. Both steps run synchronously on the calling io thread, and a throw
     * becomes onError. The literal "null" is the single emitted item.
     */
    private ObservableSource<String> runMigration(String s) throws Throwable {
        updateTemplatePaths();
        // Runs after the template pass, whose successfully copied files have already been deleted,
        // so this pass handles only the rest of the folder.
        moveFilesToPictures(appDirectory, externalRoot);
        return Observable.just("null");
    }

    /**
     * "dirMigration" defaults to true, so the first run migrates. It is cleared only in
     * onComplete, so an error leaves it set and the next construction retries. The progress shown
     * here is dismissed in both terminal callbacks.
     */
    public void startMigration(){
        if (!prefs.getBoolean("dirMigration",true)){
            return;
        }

        // The dialog is shown on the calling thread before the work is scheduled.
        DialogManager.getInstance().showProgress(activity);
        Observable.just("")
                .flatMap(this::runMigration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        DialogManager.getInstance().dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        prefs.putValue("dirMigration",false);
                        DialogManager.getInstance().dismissProgress();
                    }
                });
    }


    /**
     * Handles only the direct files of sourceDirectory. Subdirectories are skipped, not recursed.
     * oldDirectory must be a prefix of each file's parent path.
     */
    public final void moveFilesToPictures(String sourceDirectory, String oldDirectory){
        File[] files = new File(sourceDirectory).listFiles();
        // listFiles returns null for a missing or unreadable directory, and then nothing is done.
        if (files != null)
        for (File file : files) {
            if (file.isFile()) {
                String localPath = file.getParent();
                if (localPath != null) {
                    // With root /r and parent /r/X, the suffix is "/X" and the relative path
                    // becomes "Pictures/X".
                    String folderSuffix = localPath.substring(oldDirectory.length());
                    Uri mediaUri = findMediaUri(activity, file);
                    // The move branch runs only when this write-permission check does not report
                    // PERMISSION_GRANTED. Otherwise the file is just logged.
                    if (activity.checkUriPermission(mediaUri,Binder.getCallingPid(),Binder.getCallingUid(),Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED ){
                        ContentValues values = new ContentValues();

                        ContentResolver resolver = activity.getContentResolver();

                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                                picturesDirectory + folderSuffix);
                        // Marks the row pending while its content is written.
                        values.put(MediaStore.MediaColumns.IS_PENDING, true);

                        // On API 30 the existing row found by findMediaUri is updated in place
                        // with the new relative path and with pending cleared. No bytes are copied
                        // here and the source is not deleted.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R){
                            values.put(MediaStore.MediaColumns.IS_PENDING, false);
                            resolver.update(mediaUri,values,null,null);
                        }else {
                            // On other versions a new row is inserted, and the image is re-encoded
                            // into it.
                            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            if (uri != null) {
                                Bitmap originalBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                try {
                                    try (OutputStream out = resolver.openOutputStream(uri)) {
                                        // Writes JPEG at quality 100 whatever the source format
                                        // was. try-with-resources closes the stream before pending
                                        // is cleared.
                                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    }
                                    values.put(MediaStore.MediaColumns.IS_PENDING, false);
                                    resolver.update(uri,values,null,null);
                                    originalBitmap.recycle();
                                    // The source is deleted only after the write and the update
                                    // succeed. On an exception it stays and the loop goes on to
                                    // the next file.
                                    file.delete();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }else {
                        Log.d("DirectoryMigrator", "moveFilesToPictures: ");
                    }
                }

            }
        }
    }


    /**
     * A path counts as old when it contains the app name anywhere. Each match is copied by
     * BitmapSaver.saveToGallery. Only when that returns a path is the record rewritten and the old
     * file deleted, so a failed copy leaves the record and the file as they were.
     */
    public final void updateTemplatePaths(){
        //UPDATE template paths

        TemplateDatabase database = new TemplateDatabase(activity);

        ArrayList<TemplateInfo> templates = database.getTemplatesByType("USER");

        for (int i = 0; i < templates.size(); i++) {
            TemplateInfo info = templates.get(i);
            String previewPath = info.getThumbUri();

            if (previewPath.contains(activity.getString(R.string.app_name))) {
                File file = new File(previewPath);
                String newPath = BitmapSaver.saveToGallery(activity, file);
                if (newPath != null) {
                    info.setThumbUri(newPath);
                    database.updateTemplate(info, info.getTemplateId());
                    file.delete();
                }
            }

            // For each USER template, its STICKER components are migrated.
            ArrayList<ComponentInfo> stickers = database.getComponentsByTemplateAndType(
                    templates.get(i).getTemplateId(), "STICKER"
            );

            for (int j = 0; j < stickers.size(); j++) {
                ComponentInfo sticker = stickers.get(j);

                String stickerPath = sticker.getImagePath();

                if (stickerPath.contains(activity.getString(R.string.app_name))) {
                    File file = new File(stickerPath);
                    String newPath = BitmapSaver.saveToGallery(activity, file);

                    if (newPath != null) {
                        sticker.setImagePath(newPath);
                        database.updateComponent(sticker, sticker.getComponentId());
                        file.delete();
                    }
                }
            }
        }

        // IMAGE components are fetched by type alone, across all templates.
        ArrayList<ComponentInfo> components = database.getComponentsByType("IMAGE");

        for (int i = 0; i < components.size(); i++) {
            ComponentInfo component = components.get(i);
            String componentPath = component.getImagePath();
            if (componentPath.contains(activity.getString(R.string.app_name))) {
                File file = new File(componentPath);
                String newPath = BitmapSaver.saveToGallery(activity, file);
                if (newPath != null) {
                    component.setImagePath(newPath);
                    database.updateComponent(component, component.getComponentId());
                    file.delete();
                }
            }
        }
    }

}
