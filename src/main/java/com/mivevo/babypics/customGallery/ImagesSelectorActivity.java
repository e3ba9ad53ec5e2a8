/*
 * Lets the user pick device images from MediaStore, browsing them by folder in a grid. Once read
 * permission is granted, a background scan groups each image whose file exists into an "all
 * images" folder and into one folder per parent directory, all held by folderManager, and the grid
 * starts on the first folder. In single-pick mode a tap returns that one path at once. In limited
 * mode taps collect paths into selectedPaths, shown in a horizontal preview strip, and confirm
 * returns the list once the limit is reached. Results go back in "selector_results", with
 * "isArray" telling which form was sent.
 */
package com.mivevo.babypics.customGallery;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;
import com.mivevo.babypics.customGallery.dragRv.DragSelectRecyclerView;

import java.io.File;
import java.util.ArrayList;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import unnamed.BaseActivity;
import androidx.core.content.ContextCompat;
import io.reactivex.rxjava3.disposables.Disposable;
import unnamed.FolderChangeListener;
import unnamed.FolderItem;
import unnamed.FolderManager;
import unnamed.FolderPopup;
import unnamed.FolderUtils;
import unnamed.GridSpacingDecoration;
import unnamed.ImageAdapter;
import unnamed.ImageItem;
import unnamed.ImageList;
import com.bumptech.glide.Glide;
import unnamed.ImageUtils;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import unnamed.SelectionChangeListener;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

/**
 * Acts as its own listener for selection changes, folder picks, clicks on back and confirm, and
 * image taps from ImageAdapter.
 */
public class ImagesSelectorActivity extends BaseActivity implements SelectionChangeListener, FolderChangeListener, View.OnClickListener, ImageAdapter.ImageSelectListener {

    public ImageView backButton, confirmButton;
    public TextView folderButton, countText, emptyView;
    public DragSelectRecyclerView imageRecycler, previewRecycler;
    public View footerView;
    public ContentResolver contentResolver;
    public ImageAdapter imageAdapter;
    public PreviewAdapter previewAdapter;
    public FolderPopup folderPopup;
    public FolderManager folderManager;
    public String currentFolderPath;
    /**
     * selectionLimited switches between single-pick and limited multi-pick. selectionLimit is both
     * the most taps accepted and the count that confirm requires.
     */
    public boolean selectionLimited = false;
    public int selectionLimit = 0;
    /**
     * Paths chosen in limited mode, in tap order. PreviewAdapter reads and edits this list
     * directly, and its item count is this list's size.
     */
    public final ArrayList<String> selectedPaths = new ArrayList();
    /**
     * Columns queried from MediaStore. loadImages reads each column by name.
     */
    public final String[] projection = new String[]{"_id", "_data", "date_added", "_display_name"};

    /**
     * Only a call made while the adapter is empty hands the folder's list to the grid. Later calls
     * do nothing once the grid has items.
     */
    private void loadFirstFolder(FolderItem folder) {
        if (this.imageAdapter != null && this.imageAdapter.getItemCount() == 0) {
            this.imageAdapter.setImages(folder.images);
        }

    }

    /**
     * Runs on the IO scheduler. Results reach the UI through folderManager and loadFirstFolder.
     * The returned Observable is built from an empty list, so subscribers get no items from it.
     */
    private Observable<ImageItem> loadImages(String seed) throws Throwable {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        this.contentResolver = this.getContentResolver();
        // Rows arrive newest first.
        Cursor imageCursor = this.contentResolver.query(uri, this.projection, null, null, "date_added DESC");
        // A null cursor only logs. The empty Observable still completes, so onComplete finds no
        // folders and shows the empty message.
        if (imageCursor == null) {
            Log.d("ImageSelector", "call: Empty images");
        } else {
            ImageItem imageItem;
            FolderItem allImages = null;
            if (imageCursor.moveToFirst()) {
                int idIndex = imageCursor.getColumnIndex("_id");
                int pathIndex = imageCursor.getColumnIndex("_data");
                int nameIndex = imageCursor.getColumnIndex("_display_name");
                int dateIndex = imageCursor.getColumnIndex("date_added");

                do {
                    int id = imageCursor.getInt(idIndex);
                    String fullPath = imageCursor.getString(pathIndex);
                    // A content URI is built from the row id. For example, id 42 gives
                    // EXTERNAL_CONTENT_URI with "/42" appended. ImageItem gets this string, not
                    // the file path.
                    String contentUri = String.valueOf(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id));
                    String label = imageCursor.getString(nameIndex);
                    long dateAdded = imageCursor.getLong(dateIndex);
                    // Rows whose file is no longer on disk are skipped.
                    if ((new File(fullPath)).exists()) {
                        imageItem = new ImageItem(label, contentUri, dateAdded);
                        // The first existing image creates the "all images" folder
                        if (this.folderManager.folders.size() == 0) {
                            // Index 0 makes the all-images folder the selected one.
                            folderManager.selectedIndex = 0;
                            allImages = new FolderItem(this.getString(R.string.all_images), this.getString(R.string.all_images), contentUri);
                            folderManager.addFolder(allImages);
                        }

                        if (allImages != null) {
                            allImages.addImage(imageItem);
                        }

                        // Images are also grouped by parent directory. For example,
                        // /storage/emulated/0/DCIM/Camera/a.jpg joins the folder keyed by
                        // /storage/emulated/0/DCIM/Camera, which is created the first time that
                        // directory is seen.
                        String pathPrefix = (new File(fullPath)).getParentFile().getAbsolutePath();
                        FolderItem folderItem = this.folderManager.findFolder(pathPrefix);
                        if (folderItem == null) {
                            folderItem = new FolderItem(FolderUtils.getFolderName(pathPrefix), pathPrefix, contentUri);
                            this.folderManager.addFolder(folderItem);
                        }

                        folderItem.addImage(imageItem);
                        // The lambda needs an effectively final copy, because allImages is
                        // reassigned. Each image posts one call, but loadFirstFolder acts only
                        // while the grid is empty.
                        FolderItem firstFolder = allImages;
                        this.runOnUiThread(() -> {
                            ImagesSelectorActivity.this.loadFirstFolder(firstFolder);
                        });
                    }
                } while (imageCursor.moveToNext());
            }
            imageCursor.close();
        }

        return Observable.fromIterable(new ArrayList());
    }

    /**
     * The popup is created once, on the first tap, and each later tap toggles it open or closed.
     */
    private void showFolderPopup(View anchorView) {
        if (this.folderPopup == null) {
            this.folderPopup = new FolderPopup();
            this.folderPopup.init(this, this.folderManager);
        }

        if (this.folderPopup.isShowing()) {
            this.folderPopup.dismiss();
        } else {
            // The popup opens at the bottom of the footer's window, 10 px in from the left.
            this.folderPopup.showAtLocation(this.footerView, Gravity.BOTTOM, 10, 0);
        }

    }

    /**
     * Emits one placeholder string so that flatMap can run loadImages on the IO scheduler.
     * Completion and errors are delivered on the main thread, and errors are only logged, which
     * leaves the grid as it was.
     */
    public void startImageLoad() {
        Observable.just("").flatMap((seed) -> {
            return loadImages(seed);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ImageItem>() {
            @Override
            public void onComplete() {
                // The grid shows the first folder's list, which grew during the scan. The scan's
                // own posts can still be queued, so the folders it found tell whether it found
                // images. The empty message replaces the grid only when the scan added no images.
                ImagesSelectorActivity.this.imageAdapter.notifyDataSetChanged();
                if (ImagesSelectorActivity.this.folderManager.folders.size() == 0) {
                    ImagesSelectorActivity.this.emptyView.setVisibility(View.VISIBLE);
                    ImagesSelectorActivity.this.imageRecycler.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ImageItem item) {
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d("ImageSelector", "onError: " + Log.getStackTraceString(throwable));
            }
        });
    }

    /**
     * Called when a folder is picked in the popup. Picking the folder already shown only logs.
     * Otherwise the title, the grid's list and the grid are refreshed.
     */
    public void onFolderChanged() {
        this.folderPopup.dismiss();
        FolderItem folder = this.folderManager.getSelectedFolder();
        // TextUtils.equals also treats two null paths as equal.
        if (!TextUtils.equals(folder.path, this.currentFolderPath)) {
            this.currentFolderPath = folder.path;
            this.folderButton.setText(folder.name);
            this.imageAdapter.setImages(folder.images);
            this.imageRecycler.getAdapter().notifyDataSetChanged();
        } else {
            Log.d("ImageSelector", "OnFolderChange: Same folder selected, skip loading.");
        }

    }

    public void checkPermissionAndLoad() {
        // Images load here only when read access is granted. Otherwise it is asked for instead,
        // and onRequestPermissionsResult loads them once it is granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // The same request code, 197, is checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 197);
        } else {
            startImageLoad();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Read access granted to the request above loads the images now.
        if (requestCode == 197 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startImageLoad();
        }
    }

    /**
     * Confirm is disabled and half transparent while nothing is selected. The counter shows the
     * selected count over the limit, so two of five reads "(2/5)".
     */
    public void updateSelectionUi() {
        this.confirmButton.setEnabled(this.selectedPaths.size() != 0);
        this.confirmButton.setAlpha(this.selectedPaths.size() == 0 ? 0.5F : 1.0F);
        String countDisplay = "(" + this.selectedPaths.size() + "/" + this.selectionLimit + ")";
        this.countText.setText(countDisplay);
    }

    @Override
    public void onSelectionChanged(ImageItem imageItem) {
        this.updateSelectionUi();
    }

    @Override
    public void onFolderSelected(FolderItem folder) {
        this.onFolderChanged();
    }

    @Override
    public void onImageClick(String path) {
        // Corrupted images are refused in either mode, before any limit check.
        if (ImageUtils.isImageCorrupted(Uri.parse(path), this)) {
            Toast.makeText(this, "Image is corrupted", Toast.LENGTH_SHORT).show();
        } else if (this.selectionLimited) {
            // At the limit, for example 5 of 5, further taps only show the maximum message.
            if (this.selectionLimit == this.selectedPaths.size()) {
                Toast.makeText(this, this.getResources().getString(R.string.max_import, this.selectionLimit), Toast.LENGTH_SHORT).show();
            } else {
                if (this.previewAdapter != null) {
                    this.previewAdapter.addPath(path);
                }

                this.updateSelectionUi();
                // Scrolls the strip to the newly added last path.
                this.previewRecycler.scrollToPosition(this.selectedPaths.size() - 1);
            }
        } else {
            // Single-pick mode returns the tapped path as a single string.
            Intent intent = new Intent();
            intent.putExtra("selector_results", path);
            intent.putExtra("isArray", false);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancel and finishes, discarding any selection.
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        // Back and confirm are the only views registered here. Clicks on any other view fall
        // through and do nothing.
        if (view == this.backButton) {
            this.setResult(RESULT_CANCELED);
            this.finish();
        } else {
            if (view == this.confirmButton) {
                // Confirm requires the full limit. For example, 3 of 5 selected shows the select
                // message and returns nothing.
                if (this.selectedPaths.size() < this.selectionLimit) {
                    Toast.makeText(this, this.getResources().getString(R.string.select_import, this.selectionLimit), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent resultIntent = new Intent();
                resultIntent.putStringArrayListExtra("selector_results", this.selectedPaths);
                resultIntent.putExtra("isArray", true);
                this.setResult(RESULT_OK, resultIntent);
                this.finish();
            }
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_images_selector);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Missing extras mean single-pick mode with a limit of 0.
        Intent launchIntent = this.getIntent();
        this.selectionLimited = launchIntent.getBooleanExtra("isSelectionLimit", false);
        this.selectionLimit = launchIntent.getIntExtra("selectionLimit", 0);
        this.folderManager = new FolderManager();
        ImageList imageList = new ImageList();
        // The empty VmPolicy replaces any existing VM policy with one that detects nothing.
        StrictMode.setVmPolicy((new StrictMode.VmPolicy.Builder()).build());

        this.emptyView = this.findViewById(R.id.tv_empty_msg);
        this.countText = this.findViewById(R.id.tv_count);
        RelativeLayout bottomLayout = this.findViewById(R.id.bottom_ly);
        this.backButton = this.findViewById(R.id.selector_button_back);
        this.backButton.setOnClickListener(this);
        this.confirmButton = this.findViewById(R.id.selector_button_confirm);
        this.confirmButton.setOnClickListener(this);
        this.imageRecycler = this.findViewById(R.id.image_recycerview);
        this.previewRecycler = this.findViewById(R.id.previewRv);
        this.imageRecycler.setImageListContent(imageList);
        // The bottom area and the counter are shown only in limited mode.
        if (this.selectionLimited) {
            bottomLayout.setVisibility(View.VISIBLE);
            this.countText.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            this.countText.setVisibility(View.GONE);
        }

        // Large and extra-large screens get four columns instead of three
        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isLargeScreen = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        int gridColumns = 3;
        if (isLargeScreen) {
            gridColumns = 4;
        }

        this.imageRecycler.setLayoutManager(new GridLayoutManager(this, gridColumns));
        // Spacing scales with the column count: 3 columns give 15 and 4 columns give 20.
        int spacing = gridColumns * 5;
        GridSpacingDecoration decoration = new GridSpacingDecoration(gridColumns, spacing);
        decoration.applyTo(this.imageRecycler, spacing);
        this.imageRecycler.addItemDecoration(decoration);
        // The grid starts with an empty list. Images arrive later through loadFirstFolder or a
        // folder change.
        this.imageAdapter = new ImageAdapter(this, new ArrayList(), this.imageRecycler, imageList, this.selectionLimited, this.selectionLimit, this, this);
        this.imageRecycler.setAdapter(this.imageAdapter);
        this.previewRecycler.setHasFixedSize(true);
        this.previewRecycler.setHorizontalScrollBarEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.previewRecycler.setLayoutManager(layoutManager);
        this.previewAdapter = new PreviewAdapter(this);
        this.previewRecycler.setAdapter(this.previewAdapter);
        this.footerView = this.findViewById(R.id.selector_footer);
        this.folderButton = this.findViewById(R.id.selector_image_folder_button);
        this.folderButton.setText(R.string.all_images);
        this.folderButton.setOnClickListener((v) -> this.showFolderPopup(v));
        this.currentFolderPath = this.getString(R.string.all_images);
        // Set before loading, so confirm starts disabled and the counter reads "(0/limit)".
        this.updateSelectionUi();
        // Runs last, after the adapters exist, because the scan's posted calls use imageAdapter.
        this.checkPermissionAndLoad();
    }

    /**
     * Shows selectedPaths as thumbnails in the horizontal strip, each with a remove icon. It keeps
     * no list of its own.
     */
    public class PreviewAdapter extends RecyclerView.Adapter<ImagesSelectorActivity.PreviewAdapter.PreviewViewHolder> {
        public final Context context;

        public class PreviewViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;
            public final ImageView removeIcon;

            public PreviewViewHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.recycleimg);
                this.removeIcon = itemView.findViewById(R.id.ic_remove);
            }
        }

        public PreviewAdapter(Context context) {
            this.context = context;
        }

        private void onRemoveClick(PreviewViewHolder holder, View view) {
            // The path is removed at the row's current adapter position, then that row is animated
            // out. A second tap while it leaves finds no position and does nothing.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            ImagesSelectorActivity.this.selectedPaths.remove(holder.getAdapterPosition());
            this.notifyItemRemoved(holder.getAdapterPosition());
            ImagesSelectorActivity.this.updateSelectionUi();
        }

        /**
         * Appends without checking for a duplicate path and redraws the whole strip.
         */
        public void addPath(String imagePath) {
            ImagesSelectorActivity.this.selectedPaths.add(imagePath);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ImagesSelectorActivity.this.selectedPaths.size();
        }

        /**
         * The click listener is set on every bind and reads the holder's position when tapped, so
         * it uses the row's position at tap time, not at bind time. Load failures are printed and
         * leave the row as it was.
         */
        @Override
        public void onBindViewHolder(PreviewViewHolder holder, int position) {
            try {
                Glide.with(this.context).load(ImagesSelectorActivity.this.selectedPaths.get(position)).apply(ImageUtils.glideOptions).into(holder.imageView);
                holder.removeIcon.setOnClickListener((v) -> this.onRemoveClick(holder, v));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_item_view, parent, false);
            return new PreviewAdapter.PreviewViewHolder(itemView);
        }
    }
}
