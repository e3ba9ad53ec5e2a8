package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;
import com.mivevo.babypics.activities.ColorPickActivity;
import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.TextActivity;
import com.mivevo.babypics.model.TextInfo;

import java.io.IOException;
import java.util.ArrayList;

import uz.shift.colorpicker.LineColorPicker;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Manages all user interface elements related to text editing
 * within a poster design. This includes controls for text styling,
 * color selection, font choice, positioning, and other text-specific
 * adjustments.
 * <p>
 * It interacts with the main poster editing screen to apply changes
 * to the currently selected text element ({@link StickerTextView}).
 */
public class TextEditController {

    /**
     * The main activity this controller manages UI for.
     */
    public final EditPosterActivity activity;
    /**
     * The view passed to the repeat-touch listeners of the move buttons.
     */
    public final ImageView touchView;
    /**
     * The currently selected text sticker view. All edits are applied to this.
     */
    public StickerTextView currentText;

    // ===================== UI COMPONENTS =====================

    //Layouts & Panels
    public RelativeLayout controlLayout;
    public RelativeLayout fontsLayout;
    public RelativeLayout colorsLayout;
    public RelativeLayout shadowLayout;
    public RelativeLayout bgLayout;
    public LinearLayout controlContainer;
    public LinearLayout fontsContainer;
    public LinearLayout colorContainer;
    public LinearLayout shadowContainer;
    public LinearLayout bgContainer;

    // Navigation & Main Controls 
    // This is the "down" arrow to close the text editor.
    public RelativeLayout downLayout;

    // Icons of the tabs that switch between
    // General Controls, Fonts, Colors, Shadow, and Background.
    public ImageView controlsIcon;
    public ImageView fontsIcon;
    public ImageView colorsIcon;
    public ImageView shadowIcon;
    public ImageView bgIcon;

    //Action Buttons & Icons
    public LinearLayout duplicateLayout;
    public LinearLayout editLayout;
    public LinearLayout deleteLayout;

    //Transformation Controls
    public ImageButton upButton;
    public ImageButton leftButton;
    public ImageButton downButton;
    public ImageButton rightButton;

    //RecyclerViews & Adapters
    public RecyclerView fontRecycler;
    public RecyclerView textureRecycler;
    public RecyclerView bgRecycler;
    public FontAdapter fontAdapter;
    public TextureAdapter textureAdapter;
    public TextBgAdapter bgDrawableAdapter;

    // Sliders (SeekBars)
    public SeekBar colorAlphaSeekBar;
    public SeekBar shadowAlphaSeekBar;
    public SeekBar bgAlphaSeekBar;

    // Buttons (ImageViews)
    public ImageView textPicColorButton;
    public ImageView textColorDialButton;
    public ImageView shadowPicColorButton;
    public ImageView shadowColorDialButton;
    public ImageView bgPicColorButton;
    public ImageView bgColorDialButton;

    // Color Pickers
    public LineColorPicker textColorPicker;
    public LineColorPicker shadowColorPicker;
    public LineColorPicker bgColorPicker;

    // Other Elements
    public LinearLayout noneTextureLayout;
    public LinearLayout noneBgLayout;

    /**
     * Constructs the controller and initializes all its components.
     *
     * @param activity  The hosting {@link EditPosterActivity}.
     * @param touchView The view passed to the repeat-touch listeners.
     */
    public TextEditController(EditPosterActivity activity, ImageView touchView) {
        this.activity = activity;
        this.touchView = touchView;
        // Order matters: bindViews fills every field that the later setup calls dereference, and
        // the palette below needs the three pickers already bound.
        bindViews();
        setupButtons();
        setupSeekBars();
        setupRecyclers();

        // Set up the default color palette for the color pickers.
        int[] paletteColors = new int[AppUtils.colors.length];
        for (int i = 0; i < paletteColors.length; i++) {
            paletteColors[i] = Color.parseColor(AppUtils.colors[i]);
        }
        textColorPicker.setColors(paletteColors);
        shadowColorPicker.setColors(paletteColors);
        bgColorPicker.setColors(paletteColors);

        setupColorPickers();
    }

    /**
     * Updates UI elements when a new text sticker is selected.
     *
     * @param textSticker The newly selected text sticker, or null to deselect.
     */
    public void bindText(StickerTextView textSticker) {
        // Assigned before the null check, so handlers that test currentText skip their edit after
        // a deselect. The panels keep showing the previous sticker's values.
        this.currentText = textSticker;
        if (textSticker == null) {
            return;
        }

        // Update font selection
        if (fontAdapter != null && fontRecycler != null && !textSticker.getFontName().equals("")) {
            Log.d("TextEditController", "bindText: " + textSticker.getFontName());
        }

        // Update color/texture selection
        if (textureAdapter != null && textureRecycler != null) {
            // A non-empty texture name means the fill is a texture. The list scrolls to it and the
            // palette is set to 0, as applyTexture also does.
            if (textSticker.getTextureShader() != null && !textSticker.getTextureShader().isEmpty()) {
                textureRecycler.smoothScrollToPosition(textureAdapter.getPosition(textSticker.getTextureShader()));
                textColorPicker.setSelectedColor(0);
            } else {
                textureAdapter.setSelectedPosition(-1);
                // Color.parseColor throws IllegalArgumentException if the stored text color is not
                // a #RRGGBB or #AARRGGBB string or a known color name.
                textColorPicker.setSelectedColor(Color.parseColor(textSticker.getTextColor()));
            }
        }

        // Update background selection
        if (bgDrawableAdapter != null && bgRecycler != null) {
            // "0" marks a sticker with no background drawable. In that case the stored background
            // color is shown in the palette instead.
            if (!textSticker.getBgDrawable().equals("0")) {
                bgRecycler.smoothScrollToPosition(bgDrawableAdapter.getPosition(textSticker.getBgDrawable()));
                bgColorPicker.setSelectedColor(0);
            } else {
                bgDrawableAdapter.setSelectedPosition(-1);
                bgColorPicker.setSelectedColor(textSticker.getBgColor());
            }
        }

        // Update SeekBars
        if (colorAlphaSeekBar != null) colorAlphaSeekBar.setProgress(textSticker.getTextAlpha());
        if (shadowAlphaSeekBar != null) shadowAlphaSeekBar.setProgress(textSticker.getShadowProgress());
        if (bgAlphaSeekBar != null) bgAlphaSeekBar.setProgress(textSticker.getBgAlpha());

        // Update shadow color picker
        if (shadowColorPicker != null) shadowColorPicker.setSelectedColor(textSticker.getShadowColor());
    }

    /**
     * Finds all necessary views from the hosting activity and assigns them to fields.
     */
    public final void bindViews() {
        controlLayout = activity.findViewById(R.id.rel_text_control);
        fontsLayout = activity.findViewById(R.id.rel_text_fonts);
        colorsLayout = activity.findViewById(R.id.rel_text_colors);
        shadowLayout = activity.findViewById(R.id.rel_text_shadow);
        bgLayout = activity.findViewById(R.id.rel_text_bg);
        downLayout = activity.findViewById(R.id.lay_down_text);

        controlContainer = activity.findViewById(R.id.text_control_container);
        fontsContainer = activity.findViewById(R.id.text_fonts_container);
        colorContainer = activity.findViewById(R.id.text_color_container);
        shadowContainer = activity.findViewById(R.id.text_shadow_container);
        bgContainer = activity.findViewById(R.id.text_bg_container);

        controlsIcon = activity.findViewById(R.id.iv_txt_controls);
        fontsIcon = activity.findViewById(R.id.iv_txt_fonts);
        colorsIcon = activity.findViewById(R.id.iv_txt_colors);
        shadowIcon = activity.findViewById(R.id.iv_txt_shadow);
        bgIcon = activity.findViewById(R.id.iv_txt_bg);

        upButton = activity.findViewById(R.id.btn_text_up);
        leftButton = activity.findViewById(R.id.btn_text_left);
        downButton = activity.findViewById(R.id.btn_text_down);
        rightButton = activity.findViewById(R.id.btn_text_right);

        duplicateLayout = activity.findViewById(R.id.text_duplicate_lay);
        editLayout = activity.findViewById(R.id.text_edit_lay);
        deleteLayout = activity.findViewById(R.id.text_delete_lay);

        noneTextureLayout = activity.findViewById(R.id.ll_nonetexttexture);
        noneBgLayout = activity.findViewById(R.id.ll_nonetextbg);

        fontRecycler = activity.findViewById(R.id.font_rec);
        textureRecycler = activity.findViewById(R.id.rectexturefor_text);
        bgRecycler = activity.findViewById(R.id.text_bgrec);

        colorAlphaSeekBar = activity.findViewById(R.id.text_colorAlpha_seekbar);
        shadowAlphaSeekBar = activity.findViewById(R.id.text_shodowAlpha_seekbar);
        bgAlphaSeekBar = activity.findViewById(R.id.text_bgAlpha_seekbar);

        textPicColorButton = activity.findViewById(R.id.btn_textpic_color);
        textColorDialButton = activity.findViewById(R.id.btn_textColor_dia);
        shadowPicColorButton = activity.findViewById(R.id.btn_textpic_shadowcolor);
        shadowColorDialButton = activity.findViewById(R.id.btn_textshadowColor_dia);
        bgPicColorButton = activity.findViewById(R.id.btn_textpic_bgcolor);
        bgColorDialButton = activity.findViewById(R.id.btn_textbgColor_dia);

        textColorPicker = activity.findViewById(R.id.text_color_linepicker);
        shadowColorPicker = activity.findViewById(R.id.text_shadow_linepicker);
        bgColorPicker = activity.findViewById(R.id.text_bg_linepicker);
    }

    /**
     * Sets up click and touch listeners for all navigation and control buttons.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupButtons() {
        downLayout.setOnClickListener(this::onLayDownClick);

        controlLayout.setOnClickListener(this::showControlPanel);
        fontsLayout.setOnClickListener(this::showFontsPanel);
        colorsLayout.setOnClickListener(this::showColorsPanel);
        shadowLayout.setOnClickListener(this::showShadowPanel);
        bgLayout.setOnClickListener(this::showBgPanel);

        // All four move buttons share this start and end handling and differ only in nudge
        // direction. Every callback checks currentText because the selection can be cleared while
        // a button is held.
        upButton.setOnTouchListener(new RepeatTouchListener(200, 100, touchView, new RepeatTouchListener.Callback() {
            @Override
            public void onPressed() {
                if (currentText != null) currentText.layoutTools(true);
            }

            @Override
            public void onReleased() {
                if (currentText != null) currentText.hideHandles();
            }

            @Override
            public void onRepeat() {
                if (currentText != null) currentText.nudgeUp();
            }
        }));

        leftButton.setOnTouchListener(new RepeatTouchListener(200, 100, touchView, new RepeatTouchListener.Callback() {
            @Override
            public void onPressed() {
                if (currentText != null) currentText.layoutTools(true);
            }

            @Override
            public void onReleased() {
                if (currentText != null) currentText.hideHandles();
            }

            @Override
            public void onRepeat() {
                if (currentText != null) currentText.nudgeLeft();
            }
        }));

        downButton.setOnTouchListener(new RepeatTouchListener(200, 100, touchView, new RepeatTouchListener.Callback() {
            @Override
            public void onPressed() {
                if (currentText != null) currentText.layoutTools(true);
            }

            @Override
            public void onReleased() {
                if (currentText != null) currentText.hideHandles();
            }

            @Override
            public void onRepeat() {
                if (currentText != null) currentText.nudgeDown();
            }
        }));

        rightButton.setOnTouchListener(new RepeatTouchListener(200, 100, touchView, new RepeatTouchListener.Callback() {
            @Override
            public void onPressed() {
                if (currentText != null) currentText.layoutTools(true);
            }

            @Override
            public void onReleased() {
                if (currentText != null) currentText.hideHandles();
            }

            @Override
            public void onRepeat() {
                if (currentText != null) currentText.nudgeRight();
            }
        }));

        duplicateLayout.setOnClickListener(this::duplicateText);
        editLayout.setOnClickListener(this::editText);
        deleteLayout.setOnClickListener(this::deleteText);

        noneTextureLayout.setOnClickListener(this::selectTextColor);
        noneBgLayout.setOnClickListener(this::onNoneBgClicked);
        textPicColorButton.setOnClickListener(this::onTextPicColorClick);
        textColorDialButton.setOnClickListener(this::onTextColorDialClick);

        shadowPicColorButton.setOnClickListener(this::onShadowPicClick);
        shadowColorDialButton.setOnClickListener(this::onShadowDialClick);

        bgPicColorButton.setOnClickListener(this::onBgPicClick);
        bgColorDialButton.setOnClickListener(this::onBgDialClick);
    }

    /**
     * Configures the SeekBars for adjusting text alpha, shadow progress, and background alpha.
     */
    public final void setupSeekBars() {
        colorAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (currentText != null) currentText.setTextAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { /* no-op */ }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { /* no-op */ }
        });

        shadowAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (currentText != null) currentText.setTextShadowProg(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { /* no-op */ }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { /* no-op */ }
        });

        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (currentText != null) currentText.setBgAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { /* no-op */ }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { /* no-op */ }
        });
    }

    /**
     * Sets up the RecyclerViews for fonts, textures, and background drawables.
     * Loads data for each in a background thread.
     */
    public final void setupRecyclers() {
        // Fonts
        fontRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        // Fonts, textures and backgrounds each load on their own thread and can arrive in any
        // order. Each adapter field stays null until its load finishes.
        new Thread(this::loadFonts).start();

        // Textures (for text color)
        textureRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        new Thread(this::loadTextures).start();

        // Background Drawables
        bgRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        new Thread(this::loadBgDrawables).start();
    }

    /**
     * Loads available fonts in a background thread.
     */
    private void loadFonts() {
        final ArrayList<String> fonts = ImageUtils.getFonts(activity);
        // The adapter is created and attached on the UI thread because views may only be touched
        // there.
        activity.runOnUiThread(() -> setFonts(fonts));
    }

    /**
     * Sets up the font adapter with the loaded fonts.
     *
     * @param fonts List of font file paths or names.
     */
    private void setFonts(final ArrayList<String> fonts) {
        // The lambda captures this same list, so an adapter index always maps to the font that was
        // shown at that position.
        fontAdapter = new FontAdapter(activity, fonts, index -> applyFont(fonts, index));
        fontRecycler.setAdapter(fontAdapter);
    }

    /**
     * Applies a selected font to the current text sticker.
     *
     * @param fonts All available fonts.
     * @param index Index of the selected font.
     */
    private void applyFont(ArrayList<String> fonts, int index) {
        if (currentText != null) {
            currentText.setTextFont(fonts.get(index));
        }
    }

    /**
     * Loads texture assets in a background thread.
     */
    private void loadTextures() {
        // Starts empty, so an IOException from listing leaves the adapter with an empty array
        // rather than null.
        String[] textures = {};
        try {
            // AssetManager.list returns the entry names inside the "text_bg" folder, not full
            // asset paths.
            textures = activity.getAssets().list("text_bg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String[] texturesFinal = textures;
        activity.runOnUiThread(() -> setTextures(texturesFinal));
    }

    /**
     * Sets up the texture adapter (for text color fill) with the loaded textures.
     *
     * @param textures Array of texture asset paths.
     */
    private void setTextures(String[] textures) {
        textureAdapter = new TextureAdapter(activity, textures, this::applyTexture);
        textureRecycler.setAdapter(textureAdapter);
    }

    /**
     * Applies a selected texture to the current text sticker.
     *
     * @param texturePath Path of the texture asset.
     */
    private void applyTexture(String texturePath) {
        if (currentText != null) {
            // The palette is set to 0 before the texture is applied, matching what bindText shows
            // for a textured sticker.
            textColorPicker.setSelectedColor(0);
            currentText.setTextureShader(texturePath);
        }
    }

    /**
     * Loads background drawable assets in a background thread.
     */
    private void loadBgDrawables() {
        String[] bgDrawables = {};
        try {
            // Same as loadTextures: a failure to list "text_tt_color" yields an empty array.
            bgDrawables = activity.getAssets().list("text_tt_color");
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String[] bgDrawablesFinal = bgDrawables;
        activity.runOnUiThread(() -> setBgDrawables(bgDrawablesFinal));
    }

    /**
     * Sets up the background drawable adapter with the loaded drawables.
     *
     * @param bgDrawables Array of background drawable asset paths.
     */
    private void setBgDrawables(String[] bgDrawables) {
        bgDrawableAdapter = new TextBgAdapter(activity, bgDrawables, this::applyBgDrawable);
        bgRecycler.setAdapter(bgDrawableAdapter);
    }

    /**
     * Applies a selected background drawable to the current text sticker.
     *
     * @param drawablePath Path of the background drawable asset.
     */
    private void applyBgDrawable(String drawablePath) {
        if (currentText != null) {
            bgColorPicker.setSelectedColor(0);
            currentText.setBgDrawable(drawablePath);
        }
    }

    /**
     * Sets up the {@link LineColorPicker} components for text, shadow, and background colors.
     */
    public final void setupColorPickers() {
        // Text Color Picker
        textColorPicker.setOnColorChangedListener(this::applyTextColor);
        // Shadow Color Picker
        shadowColorPicker.setOnColorChangedListener(this::applyShadowColor);
        // Background Color Picker
        bgColorPicker.setOnColorChangedListener(this::applyBgColor);
    }

    /**
     * Applies the selected color to the main text fill.
     * Resets the selection of the texture adapter.
     *
     * @param color The new text color.
     */
    private void applyTextColor(int color) {
        if (currentText != null) {
            // Picking a palette color deselects any texture in the list before the color is
            // applied.
            textureAdapter.setSelectedPosition(-1);
            currentText.setTextColor(color);
        }
    }

    /**
     * Applies the selected color to the text's shadow.
     *
     * @param color The new shadow color.
     */
    private void applyShadowColor(int color) {
        if (currentText != null) {
            currentText.setTextShadowColor(color);
        }
    }

    /**
     * Applies the selected color to the text's background.
     * Resets the selection of the background drawable adapter.
     *
     * @param color The new background color.
     */
    private void applyBgColor(int color) {
        if (currentText != null) {
            // Same for backgrounds: a palette color deselects the background drawable in the list.
            bgDrawableAdapter.setSelectedPosition(-1);
            currentText.setBgColor(color);
        }
    }

    /**
     * Shows the specified main panel container, hiding all others.
     *
     * @param view The container layout to make visible.
     */
    public void showPanel(View view, int visibility) {
        controlContainer.setVisibility(View.GONE);
        fontsContainer.setVisibility(View.GONE);
        colorContainer.setVisibility(View.GONE);
        shadowContainer.setVisibility(View.GONE);
        bgContainer.setVisibility(View.GONE);
        // A view outside the five containers leaves all five hidden.
        view.setVisibility(visibility);
    }

    /**
     * Highlights the selected tab icon in the main footer navigation.
     *
     * @param selectedImageView The ImageView tab that was clicked.
     * @param color             The highlight color to apply.
     */
    public void highlightIcon(ImageView selectedImageView, int color) {
        // MULTIPLY with white leaves every pixel unchanged; for example, 0xFF336699 stays
        // 0xFF336699. This clears any earlier highlight before the chosen tab is tinted.
        controlsIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
        fontsIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
        colorsIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
        shadowIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
        bgIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
        selectedImageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }


    // ===================== EVENT HANDLERS =====================

    private void onLayDownClick(View view) {
        // Closing restores the footer and drops the selection border. The hide animation runs only
        // if the text container was showing.
        activity.footerLayout.setVisibility(View.VISIBLE);
        if (currentText != null) currentText.setBorderVisibility(false);
        if (activity.textContainer.getVisibility() == View.VISIBLE) {
            activity.textContainer.setVisibility(View.GONE);
            activity.textContainer.startAnimation(AppAnimations.hideAnimation(activity));
        }
    }

    private void showControlPanel(View view) {
        showPanel(controlContainer, View.VISIBLE);
        highlightIcon(controlsIcon, ContextCompat.getColor(activity, R.color.colorAccent));
    }

    private void showFontsPanel(View view) {
        showPanel(fontsContainer, View.VISIBLE);
        highlightIcon(fontsIcon, ContextCompat.getColor(activity, R.color.colorAccent));
    }

    private void showColorsPanel(View view) {
        showPanel(colorContainer, View.VISIBLE);
        highlightIcon(colorsIcon, ContextCompat.getColor(activity, R.color.colorAccent));
    }

    private void showShadowPanel(View view) {
        showPanel(shadowContainer, View.VISIBLE);
        highlightIcon(shadowIcon, ContextCompat.getColor(activity, R.color.colorAccent));
    }

    private void showBgPanel(View view) {
        showPanel(bgContainer, View.VISIBLE);
        highlightIcon(bgIcon, ContextCompat.getColor(activity, R.color.colorAccent));
    }

    private void duplicateText(View view) {
        if (currentText == null) {
            return;
        }
        // The source's border goes off here. The copy becomes currentText once the post below
        // runs.
        currentText.setBorderVisibility(false);
        StickerTextView textSticker = new StickerTextView(activity);
        // The copy is attached before setMaxSize and applyTextInfo. Its bounds come from
        // centerLayout's current size, which is 0 if that layout has not been measured yet.
        activity.textStickerLayout.addView(textSticker);
        textSticker.setMaxSize(activity.centerLayout.getWidth(), activity.centerLayout.getHeight());
        textSticker.applyTextInfo(currentText.getTextInfo(), false);
        textSticker.withListener(activity);
        activity.addTextControls(textSticker, currentText.getTextInfo(), true);
        // post defers binding until the view's queue runs, after the copy has been attached and
        // set up. bindText then points every control at the copy.
        textSticker.post(() -> onDuplicateAdded(textSticker));
    }

    private void onDuplicateAdded(StickerTextView addedSticker) {
        bindText(addedSticker);
    }

    private void editText(View view) {
        if (currentText == null) {
            return;
        }
        final TextInfo textInfo = currentText.getTextInfo();
        final Intent intent = new Intent(activity, TextActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing TextActivity instance in the task instead
        // of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("textInfo", textInfo);
        // The size is read in pixels before auto-sizing is switched off and then written back in
        // pixels, so turning auto-sizing off does not change the size on screen.
        float sz = currentText.textView.getTextSize();
        // Turn off auto-sizing and keep the current size in pixels
        TextViewCompat.setAutoSizeTextTypeWithDefaults(currentText.textView, TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        currentText.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
        // The result changes only the text; the styling stays as it is. If "text" is absent,
        // getStringExtra returns null and that is passed to setText.
        activity.resultLauncher.launch(intent, this::onTextEdited);
    }

    private void onTextEdited(ActivityResult result) {
        // A cancelled result, or one with no data, leaves the text unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            final Intent intent = result.getData();
            if (intent != null) {
                final String text = intent.getStringExtra("text");
                currentText.setText(text);
            }
        }
    }

    private void deleteText(View view) {
        if (currentText != null) {
            currentText.removeSelf();
        }
    }

    /**
     * "None" texture: the texture is cleared and the palette reselects the stored text color,
     * which must parse with Color.parseColor.
     */
    private void selectTextColor(View view) {
        if (currentText != null) {
            currentText.clearTexture();
            textureAdapter.setSelectedPosition(-1);
            textColorPicker.setSelectedColor(Color.parseColor(currentText.getTextColor()));
        }
    }

    private void onNoneBgClicked(View view) {
        if (currentText != null) {
            currentText.resetBackground();
            // Only the drawable selection is cleared here; the background palette is not resynced.
            bgDrawableAdapter.setSelectedPosition(-1);
        }
    }

    private void onTextPicColorClick(View view) {
        // The border is hidden before the snapshot so it does not appear in the bitmap the picker
        // samples. onTextColorResult turns it back on. The canvas is drawn here, on the UI thread.
        if (currentText != null) {
            currentText.setBorderVisibility(false);
            final Bitmap bmp = ImageUtils.getBitmapFromView(activity.centerLayout);
            new Thread(() -> prepareTextColorPick(bmp)).start();
        }
    }

    private void prepareTextColorPick(Bitmap bmp) {
        // The save runs off the UI thread; only the launch is posted back.
        final Uri uri = ImageUtils.saveBitmap(activity, bmp);
        activity.runOnUiThread(() -> openTextColorPicker(uri));
    }

    private void openTextColorPicker(Uri uri) {
        final Intent intent = new Intent(activity, ColorPickActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The picker receives the file path of the saved image, not the URI string.
        intent.putExtra("uricolor", uri.getPath());
        intent.putExtra("color", Color.parseColor(currentText.getTextColor()));
        activity.resultLauncher.launch(intent, this::onTextColorResult);
    }

    private void onTextColorResult(ActivityResult result) {
        // The border comes back on every result, including a cancel.
        currentText.setBorderVisibility(true);
        if (result.getResultCode() == Activity.RESULT_OK) {
            final Intent intent = result.getData();
            if (intent != null) {
                // -1 is 0xFFFFFFFF, opaque white, and is used when the result carries no "color"
                // extra.
                int color = intent.getIntExtra("color", -1);
                currentText.setTextColor(color);
                textColorPicker.setSelectedColor(color);
            }
        }
    }

    private void onTextColorDialClick(View view) {
        if (currentText != null) {
            // Cancelling the dialog leaves the text color as it was.
            new AmbilWarnaDialog(activity, Color.parseColor(currentText.getTextColor()), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog colorPickerDialog, int i) {
                    currentText.setTextColor(i);
                    textColorPicker.setSelectedColor(i);
                }

                @Override
                public void onCancel(AmbilWarnaDialog colorPickerDialog) {
                }
            }).show();
        }
    }

    private void onShadowPicClick(View view) {
        // Same flow as for text color: the border is off for the snapshot and back on in
        // onShadowColorResult.
        if (currentText != null) {
            currentText.setBorderVisibility(false);
            final Bitmap bmp = ImageUtils.getBitmapFromView(activity.centerLayout);
            new Thread(() -> prepareShadowColorPick(bmp)).start();
        }
    }

    private void prepareShadowColorPick(Bitmap bmp) {
        final Uri uri = ImageUtils.saveBitmap(activity, bmp);
        activity.runOnUiThread(() -> openShadowColorPicker(uri));
    }

    private void openShadowColorPicker(Uri uri) {
        final Intent intent = new Intent(activity, ColorPickActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("uricolor", uri.getPath());
        intent.putExtra("color", currentText.getShadowColor());
        activity.resultLauncher.launch(intent, this::onShadowColorResult);
    }

    private void onShadowColorResult(ActivityResult result) {
        // The border is restored for any result. The -1 below means opaque white when no color
        // comes back.
        currentText.setBorderVisibility(true);
        if (result.getResultCode() == Activity.RESULT_OK) {
            final Intent intent = result.getData();
            if (intent != null) {
                int color = intent.getIntExtra("color", -1);
                currentText.setTextShadowColor(color);
                shadowColorPicker.setSelectedColor(color);
            }
        }
    }

    private void onShadowDialClick(View view) {
        if (currentText != null) {
            new AmbilWarnaDialog(activity, currentText.getShadowColor(), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog colorPickerDialog, int i) {
                    currentText.setTextShadowColor(i);
                    shadowColorPicker.setSelectedColor(i);
                }

                @Override
                public void onCancel(AmbilWarnaDialog colorPickerDialog) {
                }
            }).show();
        }
    }

    private void onBgPicClick(View view) {
        // Same flow for background color, with the border restored in onBgColorResult.
        if (currentText != null) {
            currentText.setBorderVisibility(false);
            final Bitmap bmp = ImageUtils.getBitmapFromView(activity.centerLayout);
            new Thread(() -> prepareBgColorPick(bmp)).start();
        }
    }

    private void prepareBgColorPick(Bitmap bmp) {
        final Uri uri = ImageUtils.saveBitmap(activity, bmp);
        activity.runOnUiThread(() -> openBgColorPicker(uri));
    }

    private void openBgColorPicker(Uri uri) {
        final Intent intent = new Intent(activity, ColorPickActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("uricolor", uri.getPath());
        intent.putExtra("color", currentText.getBgColor());
        activity.resultLauncher.launch(intent, this::onBgColorResult);
    }

    private void onBgColorResult(ActivityResult result) {
        currentText.setBorderVisibility(true);
        if (result.getResultCode() == Activity.RESULT_OK) {
            final Intent intent = result.getData();
            if (intent != null) {
                // As above, -1 means opaque white if the result lacks a color.
                int color = intent.getIntExtra("color", -1);
                currentText.setBgColor(color);
                bgColorPicker.setSelectedColor(color);
            }
        }
    }

    private void onBgDialClick(View view) {
        if (currentText != null) {
            new AmbilWarnaDialog(activity, currentText.getBgColor(), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog colorPickerDialog, int i) {
                    currentText.setBgColor(i);
                    bgColorPicker.setSelectedColor(i);
                }

                @Override
                public void onCancel(AmbilWarnaDialog colorPickerDialog) {
                }
            }).show();
        }
    }
}
