/*
 * Binds one StickerView at a time to the poster editor's sticker panel. bindSticker stores the
 * target and syncs the color row, hue and opacity bars to it. Every listener then acts on that
 * stored sticker and does nothing when none is bound. Color can come from the line picker, an
 * AmbilWarnaDialog, or ColorPickActivity, which gets a saved snapshot of the center layout and
 * returns a color through the activity's result launcher. Duplicating adds a new StickerView to
 * the activity and rebinds the panel to that copy.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;

import com.mivevo.babypics.R;
import com.mivevo.babypics.activities.ColorPickActivity;
import com.mivevo.babypics.activities.EditPosterActivity;

import uz.shift.colorpicker.LineColorPicker;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Handles the sticker editing controls (position, flip, rotate, color, duplicate).
 */
public class StickerControls {

    /**
     * Activity owning the looked-up views and the containers this class shows, hides and adds
     * stickers to.
     */
    public final EditPosterActivity editActivity;
    /**
     * Passed to every RepeatTouchListener on the arrow buttons.
     */
    public final ImageView posterView;

    // UI references
    public RelativeLayout stickerControlLayout;
    public RelativeLayout colorOpacityLayout;
    public RelativeLayout flipLayout;
    public RelativeLayout rotateLayout;
    public RelativeLayout deleteLayout;
    public RelativeLayout downLayout;

    public ImageView controlImage;
    public ImageView colorImage;

    public ImageButton upButton, leftButton, downButton, rightButton;

    public LinearLayout controlContainer;
    public LinearLayout colorContainer;
    public LinearLayout duplicateLayout;

    public SeekBar alphaSeekBar;
    public SeekBar hueSeekBar;

    public RelativeLayout hueLayout;
    public RelativeLayout colorLayout;

    public ImageView pickColorButton;
    public ImageView colorDialogButton;

    public LineColorPicker linePicker;

    // Current sticker
    public StickerView sticker;

    /**
     * findViews must run first because both setup calls dereference the found views. The palette
     * is parsed from AppUtils.colors, and Color.parseColor throws IllegalArgumentException on any
     * entry it cannot parse.
     */
    public StickerControls(EditPosterActivity activity, ImageView posterView) {
        this.editActivity = activity;
        this.posterView = posterView;

        findViews();
        setupSeekBars();
        setupClickListeners();

        int[] colors = new int[AppUtils.colors.length];
        for (int i = 0; i < AppUtils.colors.length; i++) {
            colors[i] = Color.parseColor(AppUtils.colors[i]);
        }

        linePicker.setColors(colors);

        // Palette picks recolor the bound sticker, or do nothing if no sticker is bound.
        linePicker.setOnColorChangedListener(this::setStickerColor);
    }

    private void launchColorPicker(Uri uri) {
        Intent intent = new Intent(editActivity, ColorPickActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("uricolor", uri.getPath());
        intent.putExtra("color", sticker.getImgColor());
        // The result comes back to onColorPicked, which applies the chosen color to the sticker
        // bound at that time.
        editActivity.resultLauncher.launch(intent, this::onColorPicked);
    }

    private void setStickerColor(int color) {
        if (sticker != null) {
            sticker.setColor(color);
        }
    }

    /**
     * The hide animation only plays when the panel is still visible, so repeated clicks do not
     * replay it.
     */
    private void onDownStickerClick(View v) {
        // Closing the panel brings back the footer and hides the bound sticker's selection border.
        editActivity.footerLayout.setVisibility(View.VISIBLE);
        if (sticker != null)
            sticker.setBorderVisibility(false);
        if (editActivity.stickerContainer.getVisibility() == View.VISIBLE) {
            editActivity.stickerContainer.setVisibility(View.GONE);
            editActivity.stickerContainer
                    .startAnimation(AppAnimations.hideAnimation(editActivity));
        }
    }

    /**
     * Runs on the worker thread started by onExportClick, which draws the canvas on the UI thread;
     * only the activity launch is posted back to the UI thread.
     */
    private void exportStickerImage(Bitmap bmp) {
        Uri uri = ImageUtils.saveBitmap(editActivity, bmp);
        editActivity.runOnUiThread(() -> launchColorPicker(uri));
    }

    private void onExportClick(View v) {
        if (sticker != null) {
            // The border is hidden before capture so it is absent from the snapshot; onColorPicked
            // shows it again.
            sticker.setBorderVisibility(false);
            Bitmap bmp = ImageUtils.getBitmapFromView(editActivity.centerLayout);
            new Thread(() -> exportStickerImage(bmp)).start();
        }
    }

    private void onColorDialogClick(View v) {
        if (sticker != null) {
            // OK applies the color to the sticker and syncs the line picker to it; cancel changes
            // nothing.
            new AmbilWarnaDialog(
                    editActivity,
                    sticker.getImgColor(),
                    new AmbilWarnaDialog.OnAmbilWarnaListener() {

                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            sticker.setColor(color);
                            linePicker.setSelectedColor(color);
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    }).show();
        }
    }

    private void onControlClick(View v) {
        // Each tab handler shows its own container alone and tints its tab with the accent color,
        // leaving the other tab white.
        showPanel(controlContainer, View.VISIBLE);
        highlightTab(controlImage, ContextCompat.getColor(editActivity, R.color.colorAccent));
    }

    private void onColorClick(View v) {
        showPanel(colorContainer, View.VISIBLE);
        highlightTab(colorImage, ContextCompat.getColor(editActivity, R.color.colorAccent));
    }

    private void onFlipClick(View v) {
        // Flip, rotate and delete each act on the bound sticker and do nothing without one.
        if (sticker != null)
            sticker.toggleFlip();
    }

    private void onRotateClick(View v) {
        if (sticker != null)
            sticker.rotateBy90();
    }

    private void onDeleteClick(View v) {
        if (sticker != null)
            sticker.removeWithAnimation();
    }

    /**
     * The copy is added to the layout before its size and component info are set, then becomes
     * the bound sticker, so later edits affect the copy and not the original.
     */
    private void onDuplicateClick(View v) {
        if (sticker == null)
            return;
        sticker.setBorderVisibility(false);
        StickerView newSticker = new StickerView(editActivity);
        editActivity.textStickerLayout.addView(newSticker);
        // The copy's minimum size is the center layout's current size, and it takes the original's
        // component info.
        newSticker.setMinSize(editActivity.centerLayout.getWidth(),
                editActivity.centerLayout.getHeight());
        newSticker.setComponentInfo(sticker.getComponentInfo());
        newSticker.setStickerListener(editActivity);
        editActivity.addStickerControls(newSticker,
                sticker.getComponentInfo(), true);
        bindSticker(newSticker);
    }

    private void onColorPicked(ActivityResult result) {
        // Shows the border again after onExportClick hid it, even when the picker was cancelled; a
        // missing color extra falls back to white.
        sticker.setBorderVisibility(true);
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                int color = data.getIntExtra("color", Color.WHITE);
                sticker.setColor(color);
                linePicker.setSelectedColor(color);
            }
        }
    }

    // ---------------- UI Helpers ----------------

    public void highlightTab(ImageView selected, int color) {
        // Both tabs are first reset to a white MULTIPLY filter, so only the selected one stays
        // tinted after the call.
        controlImage.setColorFilter(ContextCompat.getColor(editActivity, R.color.white),
                PorterDuff.Mode.MULTIPLY);
        colorImage.setColorFilter(ContextCompat.getColor(editActivity, R.color.white),
                PorterDuff.Mode.MULTIPLY);
        selected.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void showPanel(View layout, int visibility) {
        // Both containers are hidden first, so only layout keeps the given visibility; passing
        // View.VISIBLE shows exactly that one panel.
        controlContainer.setVisibility(View.GONE);
        colorContainer.setVisibility(View.GONE);
        layout.setVisibility(visibility);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupClickListeners() {
        downLayout.setOnClickListener(this::onDownStickerClick);
        stickerControlLayout.setOnClickListener(this::onControlClick);
        colorOpacityLayout.setOnClickListener(this::onColorClick);

        flipLayout.setOnClickListener(this::onFlipClick);
        rotateLayout.setOnClickListener(this::onRotateClick);
        deleteLayout.setOnClickListener(this::onDeleteClick);

        // The four arrow buttons follow one pattern with the same timing arguments and posterView.
        // A press updates the sticker's layout params, each repeat moves it one step, and release
        // hides its handles. All of these are null-guarded, and only the move direction differs.
        RepeatTouchListener.Callback moveListener = new RepeatTouchListener.Callback() {
            @Override
            public void onPressed() {
                if (sticker != null)
                    sticker.updateLayoutParams(true);
            }

            @Override
            public void onReleased() {
                if (sticker != null)
                    sticker.hideHandles();
            }

            @Override
            public void onRepeat() {
                if (sticker != null)
                    sticker.moveUp();
            }
        };

        upButton.setOnTouchListener(new RepeatTouchListener(200, 100, posterView, moveListener));

        leftButton.setOnTouchListener(new RepeatTouchListener(200, 100, posterView,
                new RepeatTouchListener.Callback() {
                    @Override
                    public void onPressed() {
                        if (sticker != null)
                            sticker.updateLayoutParams(true);
                    }

                    @Override
                    public void onReleased() {
                        if (sticker != null)
                            sticker.hideHandles();
                    }

                    @Override
                    public void onRepeat() {
                        if (sticker != null)
                            sticker.moveLeft();
                    }
                }));

        downButton.setOnTouchListener(new RepeatTouchListener(200, 100, posterView,
                new RepeatTouchListener.Callback() {
                    @Override
                    public void onPressed() {
                        if (sticker != null)
                            sticker.updateLayoutParams(true);
                    }

                    @Override
                    public void onReleased() {
                        if (sticker != null)
                            sticker.hideHandles();
                    }

                    @Override
                    public void onRepeat() {
                        if (sticker != null)
                            sticker.moveDown();
                    }
                }));

        rightButton.setOnTouchListener(new RepeatTouchListener(200, 100, posterView,
                new RepeatTouchListener.Callback() {
                    @Override
                    public void onPressed() {
                        if (sticker != null)
                            sticker.updateLayoutParams(true);
                    }

                    @Override
                    public void onReleased() {
                        if (sticker != null)
                            sticker.hideHandles();
                    }

                    @Override
                    public void onRepeat() {
                        if (sticker != null)
                            sticker.moveRight();
                    }
                }));

        duplicateLayout.setOnClickListener(this::onDuplicateClick);

        // The pick-color button starts the snapshot export that leads to ColorPickActivity.
        pickColorButton.setOnClickListener(this::onExportClick);
        colorDialogButton.setOnClickListener(this::onColorDialogClick);
    }

    // ---------------- Setup ----------------

    public final void setupSeekBars() {
        // SeekBar also reports programmatic setProgress calls to onProgressChanged, so
        // bindSticker's resync writes the sticker's own opacity and hue back to it.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (sticker != null)
                            sticker.setOpacity(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (sticker != null)
                            sticker.setHueProg(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
    }

    /**
     * Bind UI to selected sticker
     */
    public void bindSticker(StickerView stickerView) {

        // Assigned before the null check, so passing null unbinds the panel and every handler then
        // skips its work.
        this.sticker = stickerView;

        if (stickerView == null)
            return;

        // A color type of white shows the palette row and selects the sticker's color; any other
        // type shows the hue row at the sticker's hue progress.
        switch (stickerView.getColorType()) {
            case "white":
                colorLayout.setVisibility(View.VISIBLE);
                hueLayout.setVisibility(View.GONE);
                linePicker.setSelectedColor(stickerView.getImgColor());
                break;
            default:
                colorLayout.setVisibility(View.GONE);
                hueLayout.setVisibility(View.VISIBLE);
                hueSeekBar.setProgress(stickerView.getHueProg());
                break;
        }

        // Opacity is synced for both color types.
        alphaSeekBar.setProgress(stickerView.getOpacity());
    }

    // ---------------- Finder ----------------

    public final void findViews() {

        // findViewById returns null for an id absent from the activity's current layout, which
        // would make the later setup calls throw.
        stickerControlLayout = editActivity.findViewById(R.id.rel_stickerControl);
        colorOpacityLayout = editActivity.findViewById(R.id.rel_stickerColorOpacity);

        flipLayout = editActivity.findViewById(R.id.rel_Sticker_flip);
        rotateLayout = editActivity.findViewById(R.id.rel_Sticker_rotate);
        deleteLayout = editActivity.findViewById(R.id.rel_Sticker_delete);

        downLayout = editActivity.findViewById(R.id.lay_down_sticker);

        controlImage = editActivity.findViewById(R.id.img_control);
        colorImage = editActivity.findViewById(R.id.img_color);

        upButton = editActivity.findViewById(R.id.btn_up_sticker);
        leftButton = editActivity.findViewById(R.id.btn_left_sticker);
        downButton = editActivity.findViewById(R.id.btn_down_sticker);
        rightButton = editActivity.findViewById(R.id.btn_right_sticker);

        controlContainer = editActivity.findViewById(R.id.sticker_control_container);
        colorContainer = editActivity.findViewById(R.id.sticker_color_container);

        duplicateLayout = editActivity.findViewById(R.id.duplicate_stickerlay);

        alphaSeekBar = editActivity.findViewById(R.id.sticker_alpha_seekbar);
        hueSeekBar = editActivity.findViewById(R.id.hue_seekBar);

        hueLayout = editActivity.findViewById(R.id.lay_hue);
        colorLayout = editActivity.findViewById(R.id.lay_color);

        pickColorButton = editActivity.findViewById(R.id.btn_sticker_picColor);
        colorDialogButton = editActivity.findViewById(R.id.btn_sticker_colordia);

        linePicker = editActivity.findViewById(R.id.sticker_linepicker);
    }
}
