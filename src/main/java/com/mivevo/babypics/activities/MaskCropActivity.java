/*
 * Every filter is rendered from originalBitmap, which holds the image decoded from the URI string
 * in the "formaskcrop" extra, so filters never stack on earlier results. The visibility of
 * maskView is the shared switch: the shape button shows it, the filter and cut-paste buttons hide
 * it, and FilterTask reads it to choose between a masked result and a plain one. maskBitmap starts
 * as the first asset mask and is replaced when a shape is picked. Just before the background work,
 * it is replaced again by a capture of the mask container. The two bottom panels slide open and
 * closed so that only one is visible at a time.
 */
package com.mivevo.babypics.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import unnamed.ActivityResultHelper;
import unnamed.BaseActivity;
import unnamed.BitmapHolder;
import unnamed.DialogManager;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import unnamed.ImageUtils;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import unnamed.MaskShapeAdapter;
import unnamed.MaskView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import unnamed.ScaleHelper;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Crop screen: shows the picked image, lets the user apply one GPU filter or a mask shape, and
 * returns RESULT_OK once ImageUtils.croppedBitmap is stored or CutimagesActivity reports success.
 */
public class MaskCropActivity extends BaseActivity {
    public Animation slideUpAnim, slideDownAnim;
    /**
     * Position in filterNames of the highlighted filter; stays 0 ("Original") until the user taps
     * another item.
     */
    public int selectedFilter = 0;
    /**
     * The order here sets each item's list position and label. The lowercased name is also the
     * drawable name used for the item's thumbnail.
     */
    public String filterNames[] = {"Original", "Gamma", "Blur", "Gray", "Exposure", "Hue", "Vignette", "Sepia", "Red", "Green", "Blue", "Mono", "Sharpen", "Emboss", "Lookup", "Haze", "Sketch", "Invert"};
    /**
     * Assigned in every FilterViewHolder constructor, so it stays null until the filter list
     * creates its first holder.
     */
    public GPUImage gpuImage;
    public ImageView mainImage;
    public MaskView maskView;
    public RelativeLayout cropLayout, cutPasteButton, filterButton, shapeButton, shapePanel, filterPanel;
    public RelativeLayout nextButton, closeButton;
    public ImageView yesIcon, noIcon, cutPasteIcon, filterIcon, shapeIcon, frameIcon;
    public float density;
    public MaskShapeAdapter maskAdapter;
    public FilterAdapter filterAdapter;
    public RecyclerView shapeList, filterListView;
    /**
     * Holds the mask view added in initViews; captureMaskLayout renders this container into the
     * bitmap that FilterTask uses as the mask.
     */
    public RelativeLayout maskContainer;
    /**
     * Asset file names listed from crop_mask/mask and crop_mask/thumb in onCreate and passed to
     * the shape adapter.
     */
    public String[] maskNames, thumbNames;
    /**
     * Decoded source image, left unchanged so that position 0 can restore it and each filter
     * starts from it.
     */
    public Bitmap originalBitmap;
    /**
     * Registered in a field initializer, which runs while the activity is constructed, before it
     * starts.
     */
    public final ActivityResultHelper<Intent, ActivityResult> resultLauncher = ActivityResultHelper.register(this);

    public LinearLayoutManager filterLayoutManager;
    /**
     * Mask consumed by FilterTask; onDestroy recycles whichever bitmap this field holds last.
     */
    public Bitmap maskBitmap;

    // Draws the bitmap stretched to the given size; returns null on failure.
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        try {
            Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Each axis is scaled separately, so the aspect ratio is not kept: a 200x100 source
            // asked for 400x400 gets scaleX 2.0 and scaleY 4.0.
            float scaleX = (float) width / bitmap.getWidth();
            float scaleY = (float) height / bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Pivot at 0,0 so the stretched image starts at the top-left corner of the new bitmap.
            matrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
            Canvas canvas = new Canvas(scaled);
            canvas.setMatrix(matrix);
            // FILTER_BITMAP_FLAG smooths pixels while the image is stretched.
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
            return scaled;
        } catch (Exception e) {
            // Any failure, such as createBitmap rejecting a zero target size, returns null.
            return null;
        }
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    private void onCutImagesResult(ActivityResult result) {
        // Only success is forwarded; a cancelled cut-paste leaves this screen open with the mask
        // view still hidden.
        if (result.getResultCode() == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void onCutPasteClicked(View view) {
        // With the mask hidden, pressing next after returning takes FilterTask's unmasked branch.
        maskView.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(getApplicationContext(), CutimagesActivity.class);
        resultLauncher.launch(intent, result -> onCutImagesResult(result));
        // Passes the bitmap currently shown, so any filter already applied goes along; the cast
        // holds because setImageBitmap puts a BitmapDrawable in the view.
        BitmapHolder.getInstance().setBitmap(((BitmapDrawable) mainImage.getDrawable()).getBitmap());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    private void onFilterButtonClicked(View view) {
        selectIcon(filterIcon);
        maskView.setVisibility(View.INVISIBLE);
        // Acts only when the filter panel is closed, so a second tap leaves it open; an open shape
        // panel is closed first.
        if (filterPanel.getVisibility() == View.GONE) {
            if (shapePanel.getVisibility() == View.VISIBLE) {
                shapePanel.setVisibility(View.GONE);
                shapePanel.startAnimation(slideDownAnim);
            }
            filterPanel.setVisibility(View.VISIBLE);
            filterPanel.startAnimation(slideUpAnim);
        }
    }

    private void onShapeButtonClicked(View view) {
        selectIcon(shapeIcon);
        // Showing the mask view here is what makes FilterTask later build a masked result.
        maskView.setVisibility(View.VISIBLE);
        if (shapePanel.getVisibility() == View.GONE) {
            if (filterPanel.getVisibility() == View.VISIBLE) {
                filterPanel.setVisibility(View.GONE);
                filterPanel.startAnimation(slideDownAnim);
            }
            shapePanel.setVisibility(View.VISIBLE);
            shapePanel.startAnimation(slideUpAnim);
        }
    }

    private void loadMaskBitmap(String mask, String thumb) {
        // Called by MaskShapeAdapter with the chosen mask asset path; the mask is kept for
        // FilterTask and also pushed into the view.
        maskBitmap = ImageUtils.getBitmapFromAsset(getApplicationContext(), mask);
        maskView.updateMask(maskBitmap);
    }

    // Sizes the crop layout so the image fits into the free screen area.
    public void fitCropLayout(int width, int height) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Reserves 150dp of height and 20dp of width for the controls around the image.
        int availableHeight = (int) (ScaleHelper.getScreenHeight(this) - 150.0f * displayMetrics.density);
        int availableWidth = (int) (ScaleHelper.getScreenWidth(this) - 20.0f * displayMetrics.density);
        // Scale is an integer percentage, fitted to height first. With 1700 by 1040 px free and a
        // 1000x800 image, scale = 170000/800 = 212, giving 2120x1696. That is too wide, so the
        // width refit below gives scale = 104000/1000 = 104 and a 1040x832 layout. Width and
        // height must be non-zero or the integer division throws.
        int scale = availableHeight * 100 / height;
        int scaledHeight = (scale * height) / 100;
        int scaledWidth = (scale * width) / 100;
        if (scaledHeight <= availableHeight && scaledWidth > availableWidth) {
            scale = availableWidth * 100 / width;
            scaledHeight = (height * scale) / 100;
            scaledWidth = (scale * width) / 100;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        cropLayout.setLayoutParams(layoutParams);
    }

    private boolean onMaskTouch(View view, MotionEvent event) {
        if (shapePanel.getVisibility() == View.VISIBLE) {
            shapePanel.setVisibility(View.GONE);
            shapePanel.startAnimation(slideDownAnim);
        }
        // Returning true marks the touch as handled by this listener.
        return true;
    }

    private void onCropAreaClicked(View view) {
        if (shapePanel.getVisibility() == View.VISIBLE) {
            shapePanel.setVisibility(View.GONE);
            shapePanel.startAnimation(slideDownAnim);
        }
    }

    /**
     * Editing is turned off in the mask view before FilterTask captures the container. The
     * progress spinner shown here is dismissed in onPostExecute.
     */
    private void onNextClicked(View view) {
        maskView.setInEdit(false);
        DialogManager.getInstance().showProgress(this);
        new FilterTask().execute();

    }

    public final void initViews() {
        try {
            mainImage = (ImageView) findViewById(R.id.mainImageView);
            // The mask view is built in code and starts hidden; it is added below so that it fills
            // maskContainer.
            maskView = new MaskView(this);
            maskView.setVisibility(View.INVISIBLE);
            cropLayout = (RelativeLayout) findViewById(R.id.mlayout);
            cutPasteButton = (RelativeLayout) findViewById(R.id.rel_cutpaste);
            filterButton = (RelativeLayout) findViewById(R.id.rel_filterBtn);
            shapeButton = (RelativeLayout) findViewById(R.id.rel_shape);
            shapePanel = (RelativeLayout) findViewById(R.id.bottomtoplayout);
            filterPanel = (RelativeLayout) findViewById(R.id.filterBottomlayout);
            // Both panels start GONE, which is the only state from which the button handlers open
            // them.
            shapePanel.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
            maskContainer = (RelativeLayout) findViewById(R.id.maskrel);
            shapeList = (RecyclerView) findViewById(R.id.shapelist);
            filterListView = (RecyclerView) findViewById(R.id.filterList);
            nextButton = (RelativeLayout) findViewById(R.id.next);
            closeButton = (RelativeLayout) findViewById(R.id.close);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            maskContainer.addView(maskView, layoutParams);
            slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            yesIcon = (ImageView) findViewById(R.id.yes);
            noIcon = (ImageView) findViewById(R.id.no);
            cutPasteIcon = (ImageView) findViewById(R.id.cutpaste);
            filterIcon = (ImageView) findViewById(R.id.filterBtn);
            shapeIcon = (ImageView) findViewById(R.id.shape);
            frameIcon = (ImageView) findViewById(R.id.frame);
        } catch (Exception e) {
        }
    }

    public final void applyFilter(String filterName) {
        // -1 marks a name that matches no case; it falls through the second switch and leaves the
        // current filter in place.
        int filterIndex = -1;
        try {
            // The number chosen here only links the two switches; it is not the name's position in
            // filterNames ("Invert" maps to 12 here but is last in the array).
            switch (filterName) {
                case "Invert":
                    filterIndex = 12;
                    break;
                case "Lookup":
                    filterIndex = 16;
                    break;
                case "Exposure":
                    filterIndex = 4;
                    break;
                case "Sketch":
                    filterIndex = 11;
                    break;
                case "Sharpen":
                    filterIndex = 14;
                    break;
                case "Hue":
                    filterIndex = 5;
                    break;
                case "Red":
                    filterIndex = 8;
                    break;
                case "Blue":
                    filterIndex = 10;
                    break;
                case "Blur":
                    filterIndex = 2;
                    break;
                case "Gray":
                    filterIndex = 3;
                    break;
                case "Haze":
                    filterIndex = 17;
                    break;
                case "Mono":
                    filterIndex = 13;
                    break;
                case "Gamma":
                    filterIndex = 1;
                    break;
                case "Green":
                    filterIndex = 9;
                    break;
                case "Sepia":
                    filterIndex = 7;
                    break;
                case "Vignette":
                    filterIndex = 6;
                    break;
                case "Original":
                    filterIndex = 0;
                    break;
                case "Emboss":
                    filterIndex = 15;
                    break;
                default:
                    break;
            }
            switch (filterIndex) {
                case 0:
                    // "Original" sets no filter, so gpuImage keeps its previous one;
                    // onFilterClicked shows originalBitmap directly for position 0 instead of
                    // rendering.
                    break;
                case 1:
                    gpuImage.setFilter(new GPUImageGammaFilter(2.0f));
                    break;
                case 2:
                    gpuImage.setFilter(new GPUImageGaussianBlurFilter());
                    break;
                case 3:
                    gpuImage.setFilter(new GPUImageGrayscaleFilter());
                    break;
                case 4:
                    gpuImage.setFilter(new GPUImageExposureFilter(0.5f));
                    break;
                case 5:
                    gpuImage.setFilter(new GPUImageHueFilter(20.0f));
                    break;
                case 6:
                    // Vignette centred at the middle of the image, with the given RGB colour,
                    // start 0.1 and end 0.7.
                    gpuImage.setFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.3f, 0.0f, 0.0f}, 0.1f, 0.7f));
                    break;
                case 7:
                    gpuImage.setFilter(new GPUImageSepiaToneFilter());
                    break;
                case 8:
                    // Red, Green and Blue each boost one channel by 1.2 and leave the other two at
                    // 1.0.
                    gpuImage.setFilter(new GPUImageRGBFilter(1.2f, 1.0f, 1.0f));
                    break;
                case 9:
                    gpuImage.setFilter(new GPUImageRGBFilter(1.0f, 1.2f, 1.0f));
                    break;
                case 10:
                    gpuImage.setFilter(new GPUImageRGBFilter(1.0f, 1.0f, 1.2f));
                    break;
                case 11:
                    gpuImage.setFilter(new GPUImageSketchFilter());
                    break;
                case 12:
                    gpuImage.setFilter(new GPUImageColorInvertFilter());
                    break;
                case 13:
                    // Monochrome at full intensity, with an RGBA tint colour.
                    gpuImage.setFilter(new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
                    break;
                case 14:
                    GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                    sharpenFilter.setSharpness(2.0f);
                    gpuImage.setFilter(sharpenFilter);
                    break;
                case 15:
                    gpuImage.setFilter(new GPUImageEmbossFilter());
                    break;
                case 16:
                    // The lookup filter needs a second input: a colour table decoded from a
                    // drawable resource each time this filter is chosen.
                    GPUImageTwoInputFilter lookupFilter = new GPUImageLookupFilter();
                    lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                    gpuImage.setFilter(lookupFilter);
                    break;
                case 17:
                    gpuImage.setFilter(new GPUImageHazeFilter());
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back closes an open panel first, the filter panel before the shape panel; only when
            // both are closed does it leave the screen.
            if (filterPanel.getVisibility() == View.VISIBLE) {
                filterPanel.setVisibility(View.GONE);
                filterPanel.startAnimation(slideDownAnim);
            } else if (shapePanel.getVisibility() == View.VISIBLE) {
                shapePanel.setVisibility(View.GONE);
                shapePanel.startAnimation(slideDownAnim);
            } else {
                super.onBackPressed();
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mask_crop);

        initViews();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = getResources().getDisplayMetrics().density;

        Uri uri = Uri.parse(getIntent().getStringExtra("formaskcrop"));
        try {
            // A read failure is rethrown as IllegalArgumentException, so the outer catch handles
            // it the same way: a toast, then finish.
            try {
                originalBitmap = ImageUtils.loadBitmapFromUri(uri, this);
            } catch (IOException e) {
                e.printStackTrace();
                throw new IllegalArgumentException(e);
            }
            mainImage.setImageBitmap(originalBitmap);
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, getString(R.string.curr_image), Toast.LENGTH_SHORT).show();
            finish();
            // The return stops setup here, since fitCropLayout below needs originalBitmap.
            return;
        }

        try {
            // If listing fails, the arrays stay null and the adapter is built with null.
            maskNames = getAssets().list("crop_mask/mask");
            thumbNames = getAssets().list("crop_mask/thumb");
        } catch (IOException e) {
            e.printStackTrace();
        }
        fitCropLayout(originalBitmap.getWidth(), originalBitmap.getHeight());

        maskAdapter = new MaskShapeAdapter(this, maskNames, thumbNames, (mask, thumb) -> loadMaskBitmap(mask, thumb));
        // A one-span GridLayoutManager set to horizontal gives a single scrolling row of shapes.
        LinearLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.requestLayout();
        shapeList.setLayoutManager(layoutManager);
        shapeList.setAdapter(maskAdapter);

        // The default mask is the first shape, so pressing next without picking a shape still has
        // a mask to use.
        maskBitmap = ImageUtils.getBitmapFromAsset(getApplicationContext(), "crop_mask/mask/shape_0.png");
        cropLayout.setOnTouchListener((v, event) -> onMaskTouch(v, event));
        cropLayout.setOnClickListener(v -> onCropAreaClicked(v));
        nextButton.setOnClickListener(v -> onNextClicked(v));
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        cutPasteButton.setOnClickListener(v -> onCutPasteClicked(v));
        filterButton.setOnClickListener(v -> onFilterButtonClicked(v));
        shapeButton.setOnClickListener(v -> onShapeButtonClicked(v));
        // The view starts with the first shape's thumbnail as its image.
        maskView.setBitmap(ImageUtils.getBitmapFromAsset(getApplicationContext(), "crop_mask/thumb/thumb_shape_0.png"));
        filterListView.setHasFixedSize(true);
        filterLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterLayoutManager.requestLayout();
        filterListView.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter();
        filterListView.setAdapter(filterAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This may be the asset mask or the container capture made in onPreExecute.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    public Bitmap applyMask(Bitmap selectedImg, Bitmap mask) {
        try {
            // The output takes the mask's size and the image is drawn at the origin, so anything
            // outside the mask's bounds is cut off. For this reason FilterTask scales the image to
            // the mask size first.
            Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(result);
            Paint paint = new Paint();
            // DST_IN keeps the image already drawn only where the mask has alpha, scaling its
            // alpha by the mask's; fully transparent mask pixels leave the result transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mCanvas.drawBitmap(selectedImg, 0, 0, null);
            mCanvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
            return result;
        } catch (Exception e) {
            // Any failure returns null.
            return null;
        }
    }

    public void selectIcon(ImageView imageView) {
        try {
            // All three tool icons are cleared before the given one is selected; passing null
            // leaves none selected.
            frameIcon.setSelected(false);
            filterIcon.setSelected(false);
            shapeIcon.setSelected(false);
            if (imageView != null) {
                imageView.setSelected(true);
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class FilterTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            try {
                // This branch is chosen by the visibility that the shape and filter buttons set;
                // by this point onPreExecute has already replaced maskBitmap with the container
                // capture.
                if (maskView.getVisibility() == View.VISIBLE) {
                    // The shown image, possibly filtered, is stretched to the capture's size so
                    // that image and mask line up pixel for pixel.
                    Bitmap scaledBitmap = scaleBitmap(((BitmapDrawable) mainImage.getDrawable()).getBitmap(), maskBitmap.getWidth(), maskBitmap.getHeight());
                    Bitmap maskedBitmap = applyMask(scaledBitmap, maskBitmap);
                    ImageUtils.croppedBitmap = ImageUtils.createMaskedResult(maskedBitmap, scaledBitmap);
                    // maskedBitmap is recycled right after, so createMaskedResult must be finished
                    // with it by the time it returns.
                    maskedBitmap.recycle();
                } else {
                    // With no mask, the shown bitmap is passed whole.
                    ImageUtils.croppedBitmap = ImageUtils.createResult(((BitmapDrawable) mainImage.getDrawable()).getBitmap());
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread: pushes the current mask into the view, then captures the
            // container there when the Shape tab is active.
            maskView.updateMask(maskBitmap);
            if (maskView.getVisibility() == View.VISIBLE) {
                maskBitmap = captureMaskLayout();
            }
        }

        @Override
        public void onPostExecute(Void result) {
            // Dismisses the progress spinner shown in onNextClicked.
            DialogManager.getInstance().dismissProgress();
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    public final Bitmap captureMaskLayout() {
        // Uses the measured size, so this must run after layout; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(maskContainer.getMeasuredWidth(), maskContainer.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = maskContainer.getBackground();
        if (background != null) {
            background.draw(canvas);
        }
        // Draws the container and its children, including the mask view, onto the bitmap.
        maskContainer.draw(canvas);
        return bitmap;
    }

    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        @Override
        public void onBindViewHolder(FilterViewHolder holder, @SuppressLint("RecyclerView") int position) {

            try {
                // The thumbnail is resolved by name, so "Sepia" looks up drawable/sepia;
                // getIdentifier returns 0 when no drawable has that name.
                holder.effectImage.setImageResource(getResources().getIdentifier("drawable/" + filterNames[position].toLowerCase(), null, getPackageName()));
                holder.effectName.setText(filterNames[position]);
                // The bound position is captured by the listener; the notifyDataSetChanged call in
                // onFilterClicked rebinds every item, which keeps the captured positions current.
                holder.effectImage.setOnClickListener(v -> onFilterClicked(position, v));
                // Only the selected item gets the border; every other item is reset to
                // transparent, because recycled views may still show an old border.
                if (selectedFilter == position) {
                    holder.effectContainer.setBackgroundResource(R.drawable.image_border);
                } else {
                    holder.effectContainer.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void onFilterClicked(int adapterPosition, View v) {
            selectedFilter = adapterPosition;
            applyFilter(filterNames[adapterPosition]);
            if (adapterPosition == 0) {
                if (originalBitmap != null) {
                    mainImage.setImageBitmap(originalBitmap);
                }
            } else if (originalBitmap != null) {
                // Each filter renders from originalBitmap, so choosing Blur after Sepia shows only
                // Blur.
                mainImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(originalBitmap));
            }
            // Rebinds all items so the border moves to the new selectedFilter.
            notifyDataSetChanged();
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_recycle_layout, null);
            return new FilterViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return filterNames.length;
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            public ImageView effectImage;
            public RelativeLayout effectContainer;
            public TextView effectName;

            public FilterViewHolder(View view) {
                super(view);
                effectImage = (ImageView) view.findViewById(R.id.recycleImage);
                effectName = (TextView) view.findViewById(R.id.txt_effect);
                effectContainer = (RelativeLayout) view.findViewById(R.id.backtoHighlight);
                // Every holder created replaces the shared gpuImage with a new instance;
                // applyFilter and onFilterClicked use the latest one.
                gpuImage = new GPUImage(getApplicationContext());
            }
        }
    }

}
