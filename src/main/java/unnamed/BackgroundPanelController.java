package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;
import com.mivevo.babypics.activities.ColorPickActivity;
import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.StartCropActivity;

import java.io.IOException;

import yuku.ambilwarna.AmbilWarnaDialog;

// BackgroundPanelController manages the background editing panel in EditPosterActivity.
// It handles UI initialization, mode switching (background, texture, color, blur, gallery),
// image selection, cropping, blur processing, and preview updates.
public class BackgroundPanelController {

    // Reference to the host activity (EditPosterActivity)
    public final EditPosterActivity activity;
    // Preview ImageView showing the currently selected background
    public final ImageView previewImage;

    // Layout buttons for selecting background categories
    public RelativeLayout bgResButton;
    public RelativeLayout textureButton;
    public RelativeLayout colorButton;
    public RelativeLayout cameraButton;
    public RelativeLayout blurButton;
    // Button that shows the footer and closes the background panel
    public RelativeLayout bgPanelButton;

    // Icons for each background category
    public ImageView bgIcon;
    public ImageView textureIcon;
    public ImageView colorIcon;
    public ImageView blurIcon;

    // Containers for each category panel
    public RelativeLayout bgContainer;
    public RelativeLayout textureContainer;
    public RelativeLayout colorContainer;
    public RelativeLayout blurContainer;

    // RecyclerViews for resource lists
    public RecyclerView bgRecycler;
    public RecyclerView textureRecycler;
    public RecyclerView colorRecycler;

    // Adapters for RecyclerViews
    public BackgroundAdapter bgAdapter;
    public BackgroundAdapter textureAdapter;
    public ColorAdapter colorAdapter;

    // Buttons for picking colors
    public ImageView canvasColorButton;
    public ImageView colorPickerButton;

    // Blur slider
    public SeekBar blurSeekBar;
    // Current blur progress
    public int progress = 0;
    // Cached bitmap of the current preview, used as base for blur operations
    public Bitmap previewBitmap;

    // Constructor: initializes views, listeners, seek bar, and recyclerviews
    public BackgroundPanelController(EditPosterActivity activity, ImageView previewImage) {
        this.activity = activity;
        this.previewImage = previewImage;

        // Initialize views, set listeners, and configure recyclers
        findViews();
        // Must follow findViews(): this step and the two after it dereference the view fields it
        // fills.
        setupClickListeners();
        setupSeekBar();
        setupRecyclers();
    }

    // --- Listeners for panel buttons ---

    // Open the ColorPicker dialog to select a custom color
    private void onColorPickerClicked(View v) {
        AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(activity, Color.parseColor("#000000"),
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int selectedColor) {
                        // Set background type to SOLID and update template path
                        activity.bgType = 2;
                        // Masking drops alpha so the format yields exactly six hex digits; for
                        // example, 0xFF336699 becomes "#336699".
                        activity.templatePath = String.format("#%06X", (0xFFFFFF & selectedColor));

                        // Reset blur progress
                        progress = 0;
                        // Setting progress in code does not recompute blur; blur is only applied
                        // when the user releases the slider.
                        blurSeekBar.setProgress(0);

                        // Create solid color background and apply template on top
                        Bitmap responseBitmap = ImageUtils.createColorBitmap(selectedColor, activity.canvasWidth, activity.canvasHeight);
                        Bitmap rs = ImageUtils.prepareBackground(activity, responseBitmap, activity.templateInfo.getTemplateId(), activity.canvasWidth, activity.canvasHeight);
                        previewImage.setImageBitmap(rs);

                        // Store this bitmap for potential blur operations
                        previewBitmap = rs;
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
        colorDialog.show();
    }

    // Canvas colour button clicked: capture the current view and launch color picker on result URI
    private void onCanvasColorClicked(View v) {
        // The view is captured here, on the UI thread; the save runs off it and only the activity
        // launch is posted back to it.
        Bitmap viewBitmap = ImageUtils.getBitmapFromView(activity.centerLayout);
        new Thread(() -> saveCanvasImage(viewBitmap)).start();
    }

    private void saveCanvasImage(Bitmap viewBitmap) {
        // Save bitmap and get its URI for the ColorPickActivity
        Uri result = ImageUtils.saveBitmap(activity, viewBitmap);
        // Launch color picker on the captured image URI
        activity.runOnUiThread(() -> launchColorPicker(result));
    }

    // Color button clicked: show color selection panel
    private void onColorClicked(View v) {
        showPanel(colorContainer, View.VISIBLE);
        highlightTab(colorIcon, ContextCompat.getColor(activity, R.color.colorAccent));
    }

    // Texture button clicked: show texture selection panel
    private void onTextureClicked(View v) {
        showPanel(textureContainer, View.VISIBLE);
        highlightTab(textureIcon, ContextCompat.getColor(activity, R.color.colorAccent));
    }

    // Show the footer layout; hide bg panel if it was open
    private void onToggleBottomPanel(View v) {
        activity.footerLayout.setVisibility(View.VISIBLE);
        // The slide-out animation only plays when the panel was actually showing.
        if (activity.bgContainer.getVisibility() == View.VISIBLE) {
            activity.bgContainer.setVisibility(View.GONE);
            activity.bgContainer.startAnimation(AppAnimations.hideAnimation(activity));
        }
    }

    // Background resource button clicked: show background list panel
    private void onBgPanelClicked(View v) {
        showPanel(bgContainer, View.VISIBLE);
        highlightTab(bgIcon, ContextCompat.getColor(activity, R.color.colorAccent));
    }

    // Launch gallery to pick a custom image for background
    private void onGalleryClicked(View v) {
        activity.photoControl.openImagePicker(false, 1, res -> onImagePicked(res));
    }

    // Blur tab clicked: show blur slider panel
    private void onBlurClicked(View v) {
        showPanel(blurContainer, View.VISIBLE);
        highlightTab(blurIcon, ContextCompat.getColor(activity, R.color.colorAccent));
    }

    // --- Intent result handlers ---

    // Launch the StartCropActivity to crop the selected image URI
    private void onImagePicked(ActivityResult result) {
        // A cancelled or failed pick is ignored without feedback.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri uri = Uri.parse(data.getStringExtra("selector_results"));
                if (uri != null) {
                    try {
                        Intent cropIntent = new Intent(activity, StartCropActivity.class);
                        cropIntent.putExtra("picture", uri.toString());
                        // The crop result goes to onCropResult. Any exception while building or
                        // launching the intent shows the no-image toast.
                        activity.resultLauncher.launch(cropIntent, res -> onCropResult(res));
                    } catch (Exception e) {
                        Toast.makeText(activity, activity.getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // After cropping, scale and apply template to the preview
    private void onCropResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String path = data.getStringExtra("croppedImagePath");
                // Update activity state for an image background
                activity.bgType = 1;
                activity.templatePath = path;
                // Reset blur progress
                progress = 0;
                blurSeekBar.setProgress(0);
                // Decode, scale, apply template, and display
                Bitmap bit = BitmapFactory.decodeFile(path);
                // The cropped image is scaled to the canvas size before the template is drawn over
                // it.
                Bitmap responseBitmap = ImageUtils.scaleToFit(bit, activity.canvasWidth, activity.canvasHeight);
                Bitmap finalBit = ImageUtils.prepareBackground(activity, responseBitmap, activity.templateInfo.getTemplateId(), activity.canvasWidth, activity.canvasHeight);
                previewImage.setImageBitmap(finalBit);
                previewBitmap = finalBit;
            }
        }
    }

    // After picking a color, convert Color int to hex and apply solid background
    private void onColorPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // Falls back to white when the result carries no colour extra.
                int colorInt = data.getIntExtra("color", Color.WHITE);
                activity.bgType = 2;
                activity.templatePath = String.format("#%06X", (0xFFFFFF & colorInt));
                progress = 0;
                blurSeekBar.setProgress(0);
                Bitmap responseBitmap = ImageUtils.createColorBitmap(colorInt, activity.canvasWidth, activity.canvasHeight);
                Bitmap finBackground = ImageUtils.prepareBackground(activity, responseBitmap, activity.templateInfo.getTemplateId(), activity.canvasWidth, activity.canvasHeight);
                previewImage.setImageBitmap(finBackground);
                previewBitmap = finBackground;
            }
        }
    }

    // Launch ColorPickActivity on the captured image URI
    private void launchColorPicker(Uri uri) {
        Intent intent = new Intent(activity, ColorPickActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only the path part of the URI is passed on.
        intent.putExtra("uricolor", uri.getPath());
        // Default initial color (black)
        intent.putExtra("color", Color.parseColor("#000000"));
        activity.resultLauncher.launch(intent, res -> onColorPicked(res));
    }

    // Load textures from assets/bg_tt_img and update adapter
    private void loadTextures() {
        // Starts empty so that a failed asset listing still attaches an adapter, with no items.
        String[] textureAssets = new String[0];
        try {
            textureAssets = activity.getAssets().list("bg_tt_img");
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String[] finalTextures = textureAssets;
        // This method runs on a worker thread, so the adapter is attached on the UI thread.
        activity.runOnUiThread(() -> showTextures(finalTextures));
    }

    // Apply a selected texture asset to the preview
    private void applyTextureAsset(String asset) {
        // bgType codes set in this class: 1 cropped image, 2 solid colour, 3 tiled texture, 4
        // bg_image asset. templatePath holds the matching path, hex string or asset name.
        activity.bgType = 3;
        activity.templatePath = asset;
        progress = 0;
        blurSeekBar.setProgress(0);
        Bitmap bit = ImageUtils.getBitmapFromAsset(activity, asset);
        // Textures are tiled to fill the canvas, while bg_image assets are scaled to it.
        Bitmap responseBit = ImageUtils.createTextureFromBitmap(activity, bit, activity.canvasWidth, activity.canvasHeight);
        Bitmap finalbit = ImageUtils.prepareBackground(activity, responseBit, activity.templateInfo.getTemplateId(), activity.canvasWidth, activity.canvasHeight);
        previewImage.setImageBitmap(finalbit);
        previewBitmap = finalbit;
    }

    // Set up RecyclerView adapters for textures
    private void showTextures(String[] textures) {
        textureAdapter = new BackgroundAdapter(activity, "bg_tt_img", textures, this::applyTextureAsset);
        textureRecycler.setAdapter(textureAdapter);
    }

    // Load color palette items and update adapter
    private void loadColors() {
        // Nothing is loaded off the UI thread here; the worker thread only posts the adapter
        // setup.
        activity.runOnUiThread(this::showColors);
    }

    // Apply a predefined color selection to the preview
    private void applyColor(String color) {
        activity.bgType = 2;
        activity.templatePath = color;
        progress = 0;
        blurSeekBar.setProgress(0);
        // color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise it throws
        // IllegalArgumentException.
        int colorRes = Color.parseColor(color);
        Bitmap responseBitmap = ImageUtils.createColorBitmap(colorRes, activity.canvasWidth, activity.canvasHeight);
        Bitmap finalBitmap = ImageUtils.prepareBackground(activity, responseBitmap, activity.templateInfo.getTemplateId(), activity.canvasWidth, activity.canvasHeight);
        previewImage.setImageBitmap(finalBitmap);
        previewBitmap = finalBitmap;
    }

    // Set up RecyclerView adapters for color list
    private void showColors() {
        colorAdapter = new ColorAdapter(activity, this::applyColor);
        colorRecycler.setAdapter(colorAdapter);
    }

    // Load background resources from assets/bg_image and update adapter
    private void loadBgResources() {
        String[] bgAssets = new String[0];
        try {
            bgAssets = activity.getAssets().list("bg_image");
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String[] finalBgAssets = bgAssets;
        activity.runOnUiThread(() -> showBgResources(finalBgAssets));
    }

    // Apply a selected background asset from bg_image folder to the preview
    private void applyBgAsset(String asset) {
        activity.bgType = 4;
        activity.templatePath = asset;
        progress = 0;
        blurSeekBar.setProgress(0);
        Bitmap bit = ImageUtils.getBitmapFromAsset(activity, asset);
        Bitmap responseBit = ImageUtils.scaleToFit(bit, activity.canvasWidth, activity.canvasHeight);
        Bitmap finalResponseBit = ImageUtils.prepareBackground(activity, responseBit, activity.templateInfo.getTemplateId(), activity.canvasWidth, activity.canvasHeight);
        previewImage.setImageBitmap(finalResponseBit);
        previewBitmap = finalResponseBit;
    }

    // Set up RecyclerView adapters for background resources
    private void showBgResources(String[] bgAssets) {
        bgAdapter = new BackgroundAdapter(activity, "bg_image", bgAssets, this::applyBgAsset);
        bgRecycler.setAdapter(bgAdapter);
    }

    // Initialize RecyclerViews with LinearLayoutManagers and asynchronously load data
    public final void setupRecyclers() {
        // Background resource list (horizontal)
        bgRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The three loaders run on separate threads, so the adapters may be attached in any order.
        new Thread(this::loadBgResources).start();

        // Texture list (horizontal)
        textureRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        new Thread(this::loadTextures).start();

        // Color list (horizontal)
        colorRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        new Thread(this::loadColors).start();
    }

    // Highlight the active tab icon with accent color, reset others to white
    public void highlightTab(ImageView selected, int color) {
        // Multiplying by white leaves an icon as drawn, which clears any earlier highlight.
        bgIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
        textureIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
        colorIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
        blurIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
        selected.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    // Show the specified container and hide all others
    public void showPanel(View visiblePanel, int visibility) {
        // Every container is hidden first, so at most the one passed in stays visible.
        bgContainer.setVisibility(View.GONE);
        textureContainer.setVisibility(View.GONE);
        colorContainer.setVisibility(View.GONE);
        blurContainer.setVisibility(View.GONE);
        visiblePanel.setVisibility(visibility);
    }

    // Initialize SeekBar to adjust blur intensity on the preview
    public final void setupSeekBar() {
        // Blur strength passed to applyBlur ranges from 0 to 100.
        blurSeekBar.setMax(100);
        blurSeekBar.setProgress(progress);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes the outer field. The onProgressChanged parameter of the same name shadows
                // it only inside that method.
                progress = seekBar.getProgress();
                DialogManager.getInstance().showProgress(activity);
                // Blur always starts from previewBitmap, the unblurred result, so repeated
                // adjustments do not stack.
                new Thread(() -> computeBlur()).start();
            }

            private void computeBlur() {
                Bitmap blurBackground = ImageUtils.applyBlur(previewBitmap, progress);
                activity.runOnUiThread(() -> showPreview(blurBackground));
            }

            private void showPreview(Bitmap blurBackground) {
                previewImage.setImageBitmap(blurBackground);
                DialogManager.getInstance().dismissProgress();
            }
        });
    }

    // Wire up click listeners for each panel button
    public final void setupClickListeners() {
        bgPanelButton.setOnClickListener(this::onToggleBottomPanel);
        bgResButton.setOnClickListener(this::onBgPanelClicked);
        textureButton.setOnClickListener(this::onTextureClicked);
        colorButton.setOnClickListener(this::onColorClicked);
        // The camera button opens the gallery picker.
        cameraButton.setOnClickListener(this::onGalleryClicked);
        blurButton.setOnClickListener(this::onBlurClicked);
        // This button captures the canvas and opens colour sampling on that capture.
        canvasColorButton.setOnClickListener(this::onCanvasColorClicked);
        colorPickerButton.setOnClickListener(this::onColorPickerClicked);
    }

    // Bind all views from the layout to their respective fields
    public final void findViews() {
        // Each id must exist in the activity's current layout with the field's type. A missing view
        // leaves its field null, and the setup calls after this then fail.
        bgResButton = activity.findViewById(R.id.rel_bgres);
        textureButton = activity.findViewById(R.id.rel_texturesbg);
        colorButton = activity.findViewById(R.id.rel_colorbg);
        cameraButton = activity.findViewById(R.id.rel_camgalbg);
        blurButton = activity.findViewById(R.id.rel_blur);
        bgPanelButton = activity.findViewById(R.id.lay_down_bg);

        bgIcon = activity.findViewById(R.id.img_bg);
        textureIcon = activity.findViewById(R.id.img_textures);
        colorIcon = activity.findViewById(R.id.img_colors);
        blurIcon = activity.findViewById(R.id.img_blur);

        bgContainer = activity.findViewById(R.id.bg_resource_container);
        textureContainer = activity.findViewById(R.id.bg_texture_container);
        colorContainer = activity.findViewById(R.id.bg_colors_container);
        blurContainer = activity.findViewById(R.id.bg_blur_container);

        bgRecycler = activity.findViewById(R.id.bg_rec);
        textureRecycler = activity.findViewById(R.id.texture_rec);
        colorRecycler = activity.findViewById(R.id.color_bgrec);
        canvasColorButton = activity.findViewById(R.id.btn_bg_colorpic);
        colorPickerButton = activity.findViewById(R.id.btn_bg_color_picker);

        blurSeekBar = activity.findViewById(R.id.seek_blur);
    }
}
