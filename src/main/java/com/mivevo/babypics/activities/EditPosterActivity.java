/*
 * Runs the poster editor: it sizes a canvas from a stored template, a picked background photo or a
 * square of screen width, then rebuilds the layers on top of it. For templates the background
 * loads first, an entry animation plays, and only when it ends does loadItems read texts, stickers
 * and shapes from TemplateDatabase and add them as views. Touch, sticker and shape callbacks
 * switch selection borders and the editing panels through shared visibility state. The
 * shapeBitmaps and filterIndexMap maps, both keyed by a shape's layer order (also kept as that
 * shape's view tag), hold the photo and filter chosen for each shape. Saving writes either a
 * flattened PNG or a USER template holding all its components.
 */
package com.mivevo.babypics.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mivevo.babypics.R;
import com.mivevo.babypics.model.TemplateInfo;
import com.mivevo.babypics.model.TextInfo;
import com.mivevo.babypics.views.AspectRatioRelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import unnamed.ActionExecutor;
import unnamed.ActivityResultHelper;
import unnamed.AppAnimations;
import unnamed.BackgroundPanelController;
import unnamed.BitmapSaver;
import unnamed.ComponentInfo;
import unnamed.DesignPanelController;
import unnamed.DialogManager;
import unnamed.EditableImageView;
import unnamed.FilterUtils;
import unnamed.GuideTooltipDialog;
import unnamed.ImageUtils;
import unnamed.LayersFragment;
import unnamed.PhotoPanelController;
import unnamed.PrefsManager;
import unnamed.ScaleHelper;
import unnamed.ShapeTouchHandler;
import unnamed.StickerControls;
import unnamed.StickerTextView;
import unnamed.StickerView;
import unnamed.TemplateDatabase;
import unnamed.TextEditController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;

/**
 * Implements the sticker, text, drag and shape-touch listener interfaces so that every sticker,
 * text and shape view this activity creates reports its touches, drops and deletes straight back
 * to the methods below.
 */
public class EditPosterActivity extends AppCompatActivity implements
        StickerTextView.StickerListener, StickerView.StickerListener,
        View.OnDragListener, ShapeTouchHandler.OnShapeTouchListener {

    /**
     * The aspect-ratio container whose layout params set the canvas size; canvasWidth and
     * canvasHeight are copied from those params each time a background or template is applied.
     */
    public AspectRatioRelativeLayout centerLayout;
    /**
     * textStickerLayout holds stickers and texts in z-order, each followed by the two handle
     * layouts its add*Controls call appends. shapeLayout holds the shape views, and borderLayout
     * holds one hidden border view per shape.
     */
    public RelativeLayout mainLayout, shapeLayout, borderLayout, textStickerLayout, progressLayout;
    public RelativeLayout backButton, doneButton;
    public RelativeLayout designFooter, stickerFooter, textFooter, photoFooter, bgFooter;
    public ImageView drawLinesView, addImageView, frameView;

    public LinearLayout footerLayout, bgContainer;
    public FrameLayout layeringContainer;
    public LinearLayout layersButton;

    public RelativeLayout fixedPhotoLayout;
    public RelativeLayout stickerContainer;
    public RelativeLayout textContainer;
    public RelativeLayout designContainer;

    /**
     * The template last applied by applyTemplate; saveDesignTemplate copies its square flag and
     * texture progress into the new template.
     */
    public TemplateInfo templateInfo;
    /**
     * Chooses between the two entry animations in startEntryAnimation; it is read from the
     * "isAnim_open" intent extra, which defaults to true.
     */
    public boolean isAnimOpen = false;
    public List<TemplateInfo> defaultTemplates = new ArrayList<>(), userTemplates = new ArrayList<>();

    /**
     * templateType is "DEFAULT", "USER", "FREESTYLE" or whatever the intent sent. templatePath is
     * the background path of the last loaded template, which is written back when the design is
     * saved.
     */
    public String templateType, templatePath;
    /**
     * Background kind set by loadTemplateBackground: 1 user image, 2 colour, 3 texture, 4
     * background image. saveDesignTemplate maps it back to the matching type string, and leaves
     * the type unset while it is still 0.
     */
    public int bgType;

    /**
     * Unfiltered photo for each shape, keyed by the shape's layer order, which is also its view
     * tag. The background picker also stores its photo under key 0.
     */
    public HashMap<Integer, Bitmap> shapeBitmaps = new HashMap<>();
    /**
     * Index into FilterUtils.filters for each shape, under the same order/tag key as shapeBitmaps;
     * a new photo always starts at 0.
     */
    public HashMap<Integer, Integer> filterIndexMap = new HashMap<>();

    public PrefsManager prefs;
    public ActionExecutor executor;
    /**
     * Canvas size in pixels. Every database read and write passes these, so components are scaled
     * to and from the current canvas.
     */
    public int canvasWidth = 0, canvasHeight = 0;
    public float scaleX = 0, scaleY = 0;

    public PhotoPanelController photoControl;
    /**
     * The text last clicked in onTouchClick; onDoubleTap edits it and onTextEdited writes the
     * returned text into it.
     */
    public StickerTextView selectedText = null;
    public StickerControls stickerControl;
    public TextEditController textControl;
    public BackgroundPanelController bgControl;

    public LayersFragment layeringFragment;

    /**
     * When discardPrompt is true, back shows the discard dialog. It is cleared after a successful
     * design save and set again on every canvas touch. guideShown limits the tooltip to once per
     * activity.
     */
    public boolean discardPrompt = true, guideShown = false;
    public TextView bgTextView;
    public ImageView bgImageView;
    /**
     * The shape whose long press started the current drag; onDrag reads it on drop as the source
     * of the swap.
     */
    public View draggedView;

    /**
     * Built during field initialisation, so the launcher exists before onCreate runs and before
     * any picker or text screen is launched.
     */
    public final ActivityResultHelper<Intent, ActivityResult> resultLauncher = ActivityResultHelper.register(this);

    //Clear Selection
    public void clearSelection() {
        drawLinesView.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < textStickerLayout.getChildCount(); i++) {
            if (textStickerLayout.getChildAt(i) instanceof StickerView) {
                StickerView sticker = (StickerView) textStickerLayout.getChildAt(i);
                sticker.setBorderVisibility(false);
            }
            if (textStickerLayout.getChildAt(i) instanceof StickerTextView) {
                StickerTextView textView = (StickerTextView) textStickerLayout.getChildAt(i);
                textView.setBorderVisibility(false);
            }
        }
        for (int i = 0; i < shapeLayout.getChildCount(); i++) {
            if (shapeLayout.getChildAt(i) instanceof EditableImageView) {
                EditableImageView editImage = (EditableImageView) shapeLayout.getChildAt(i);
                editImage.hideBorder();
            }
        }
        // Each check only skips a redundant call; after these steps every panel is GONE, whatever
        // was open before.
        if (designContainer.getVisibility() == View.VISIBLE) {
            designContainer.setVisibility(View.GONE);
        }
        if (stickerContainer.getVisibility() == View.VISIBLE) {
            stickerContainer.setVisibility(View.GONE);
        }
        if (textContainer.getVisibility() == View.VISIBLE) {
            textContainer.setVisibility(View.GONE);
        }
        if (fixedPhotoLayout.getVisibility() == View.VISIBLE) {
            fixedPhotoLayout.setVisibility(View.GONE);
        }
        if (bgContainer.getVisibility() == View.VISIBLE) {
            bgContainer.setVisibility(View.GONE);
        }
    }

    //Clear selection, keeping the shapes while the photo panel is open
    public void clearSelectionKeepShapes() {
        drawLinesView.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < textStickerLayout.getChildCount(); i++) {
            if (textStickerLayout.getChildAt(i) instanceof StickerView) {
                StickerView sticker = (StickerView) textStickerLayout.getChildAt(i);
                sticker.setBorderVisibility(false);
            }
            if (textStickerLayout.getChildAt(i) instanceof StickerTextView) {
                StickerTextView textView = (StickerTextView) textStickerLayout.getChildAt(i);
                textView.setBorderVisibility(false);
            }
        }
        // Shape borders are hidden only when the photo panel is closed, so the shape being edited
        // in that panel stays marked.
        if (fixedPhotoLayout.getVisibility() == View.GONE) {
            for (int i = 0; i < shapeLayout.getChildCount(); i++) {
                if (shapeLayout.getChildAt(i) instanceof EditableImageView) {
                    EditableImageView editImage = (EditableImageView) shapeLayout.getChildAt(i);
                    editImage.hideBorder();
                }
            }
        }
        if (designContainer.getVisibility() == View.VISIBLE) {
            designContainer.setVisibility(View.GONE);
        }
        if (stickerContainer.getVisibility() == View.VISIBLE) {
            stickerContainer.setVisibility(View.GONE);
        }
        if (textContainer.getVisibility() == View.VISIBLE) {
            textContainer.setVisibility(View.GONE);
        }
        if (bgContainer.getVisibility() == View.VISIBLE) {
            bgContainer.setVisibility(View.GONE);
        }
    }

    // Update Item Info
    public void updateItemInfo(ComponentInfo componentInfo, long id, int order, String type, TemplateDatabase db) {
        componentInfo.setTemplateId((int) id);
        if (type.equals("SHAPE")) {
            componentInfo.setType("SHAPE");
        } else {
            componentInfo.setType("STICKER");
        }
        componentInfo.setOrder(order);
        db.insertScaledComponent(componentInfo, canvasWidth, canvasHeight);
    }

    //Apply Background on Canvas
    public void setBackgroundBitmap(Bitmap bitmap) {
        // Starts a free-style canvas. Every layer is cleared, so a previously opened template's
        // items are dropped.
        templateType = "FREESTYLE";

        // Reset layouts
        textStickerLayout.removeAllViews();
        shapeLayout.removeAllViews();
        borderLayout.removeAllViews();

        // Disable background footer
        disableFooters();

        if (bitmap != null) {
            // Scale bitmap to fit the screen
            Bitmap previewBitmap = ImageUtils.scaleToFit(bitmap, ScaleHelper.getScreenWidth(this), ScaleHelper.getScreenHeight(this));

            // Set layout dimensions based on scaled bitmap
            centerLayout.getLayoutParams().width = previewBitmap.getWidth();
            centerLayout.getLayoutParams().height = previewBitmap.getHeight();
            centerLayout.setResizeMode(0);
            // The ratio comes from the fitted bitmap, for example 1080x720 gives 1.5.
            centerLayout.setAspectRatio((float) previewBitmap.getWidth() / previewBitmap.getHeight());

            // Store canvas size
            canvasWidth = previewBitmap.getWidth();
            canvasHeight = previewBitmap.getHeight();

            // Guide lines for the canvas
            drawLinesView.setImageBitmap(ImageUtils.createGuideLinesBitmap(this, canvasWidth, canvasHeight));

            // Display background image
            addImageView.setVisibility(View.GONE);
            frameView.setVisibility(View.VISIBLE);
            frameView.setImageBitmap(previewBitmap);
        } else {
            // Clear layers
            textStickerLayout.removeAllViews();
            shapeLayout.removeAllViews();

            // Set layout size to default ratio
            addImageView.setVisibility(View.VISIBLE);
            frameView.setVisibility(View.GONE);
            centerLayout.getLayoutParams().width = ScaleHelper.getScreenWidth(this);
            centerLayout.getLayoutParams().height = ScaleHelper.getScreenWidth(this);// Square Canvas
            centerLayout.setResizeMode(0);
            centerLayout.setAspectRatio((float) ScaleHelper.getScreenWidth(this) / (ScaleHelper.getScreenWidth(this)));

            // Store canvas size
            canvasWidth = centerLayout.getLayoutParams().width;
            canvasHeight = centerLayout.getLayoutParams().height;

            // Guide lines for the canvas
            drawLinesView.setImageBitmap(ImageUtils.createGuideLinesBitmap(this, canvasWidth, canvasHeight));
        }
    }

    //Open Template
    public void openTemplate(String type, int width, int height, TemplateInfo temp) {
        // Records the type before applying, because applyTemplate only loads a background for
        // "DEFAULT" or "USER" and saving reads templateType later.
        templateType = type;
        applyTemplate(width, height, temp, type);
    }

    // Apply Template
    public void applyTemplate(int canWidth, int canHeight, TemplateInfo temp, String type) {
        // Stored first because saveDesignTemplate reads it; then all three layer containers are
        // emptied before the canvas is resized.
        templateInfo = temp;
        Bitmap templateBitmap;

        // Clear layers
        textStickerLayout.removeAllViews();
        shapeLayout.removeAllViews();
        borderLayout.removeAllViews();

        // Set Canvas
        centerLayout.getLayoutParams().width = canWidth;
        centerLayout.getLayoutParams().height = canHeight;
        centerLayout.setResizeMode(0);
        centerLayout.setAspectRatio((float) canWidth / canHeight);

        // Read back from the params just set, so these equal canWidth and canHeight.
        canvasWidth = centerLayout.getLayoutParams().width;
        canvasHeight = centerLayout.getLayoutParams().height;

        templateBitmap = ImageUtils.createGuideLinesBitmap(this, canvasWidth, canvasHeight);

        drawLinesView.setImageBitmap(templateBitmap);

        // Only stored templates load a background. Any other type gets the sized canvas and guide
        // lines but no entry animation and no items.
        if (type.equals("DEFAULT") || type.equals("USER")) {
            addImageView.setVisibility(View.GONE);
            loadTemplateBackground(temp);
        }
    }

    //Enable Footer
    public void enableFooters() {
        // Re-enables the background footer at full opacity; disableFooters reverses this at half
        // opacity.
        bgFooter.setEnabled(true);
        bgImageView.setAlpha(1.0f);
        bgTextView.setAlpha(1.0f);
    }

    //Disable Footer
    public void disableFooters() {
        bgFooter.setEnabled(false);
        bgImageView.setAlpha(0.5f);
        bgTextView.setAlpha(0.5f);
    }

    // Load Template Background
    public final void loadTemplateBackground(TemplateInfo temp) {
        // Builds the background bitmap from the template's background type, sets bgType, then
        // prepares, blurs and shows it. The type strings are distinct, so at most one branch runs.
        Bitmap bitmap = null;
        int templateId = temp.getTemplateId();
        boolean transform;

        // Load Image
        if (temp.getBackgroundType().equals("USER_IMAGE")) {
            try {
                File file = new File(temp.getBackgroundPath());
                if (file.exists()) {
                    transform = true;
                    bitmap = ImageUtils.decodeScaledFile(temp.getBackgroundPath(), Math.max(canvasWidth, canvasHeight));
                    bitmap = Bitmap.createScaledBitmap(bitmap, temp.getWidth(), temp.getHeight(), transform);
                    bgType = 1;
                } else {
                    Log.i("filepath", "Not available");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Load Colour
        if (temp.getBackgroundType().equals("COLOR")) {
            bgType = 2;
            // For colour templates the background path holds a colour string such as "#ff0000".
            // Color.parseColor throws IllegalArgumentException for text it cannot read.
            bitmap = ImageUtils.createColorBitmap(Color.parseColor(temp.getBackgroundPath()), canvasWidth, canvasHeight);
        }
        // Load Texture
        if (temp.getBackgroundType().equals("TEXTURE")) {
            bgType = 3;
            // getIdentifier returns 0 when no drawable has that name; the path is then treated as
            // an asset file instead.
            int dr = getResources().getIdentifier(temp.getBackgroundPath(), "drawable", getPackageName());
            if (dr != 0) {
                bitmap = ImageUtils.createTextureBitmap(this, dr, canvasWidth, canvasHeight, temp.getTextureProgress());
            } else {
                Bitmap userBmp = ImageUtils.getBitmapFromAsset(this, temp.getBackgroundPath());
                bitmap = ImageUtils.createTextureFromBitmap(this, userBmp, canvasWidth, canvasHeight);
            }
        }
        // Load BgImage
        if (temp.getBackgroundType().equals("BG_IMAGE")) {
            // Background images are decoded at a sample size near the canvas size, then fitted to
            // the canvas, whether they come from a drawable or an asset.
            bgType = 4;
            int dr = getResources().getIdentifier(temp.getBackgroundPath(), "drawable", getPackageName());
            if (dr != 0) {
                Bitmap bg = ImageUtils.decodeSampledResource(getResources(), dr, canvasWidth, canvasHeight);
                bitmap = ImageUtils.scaleToFit(bg, canvasWidth, canvasHeight);
            } else {
                bitmap = ImageUtils.getBitmapFromAsset(this, temp.getBackgroundPath());
                bitmap = ImageUtils.scaleToFit(bitmap, canvasWidth, canvasHeight);
            }
        }

        // Saved whatever the type; saveDesignTemplate writes it back unless bgType is 1, in which
        // case a fresh raw copy replaces it.
        templatePath = temp.getBackgroundPath();

        // With no bitmap (missing user file or unknown type) the frame keeps its old image and the
        // background footer is not re-enabled.
        if (bitmap != null) {
            scaleX = (float) canvasWidth / (float) temp.getWidth();
            scaleY = (float) canvasHeight / (float) temp.getHeight();

            scaleX = canvasWidth;
            scaleY = canvasHeight;

            // The unblurred prepared bitmap and the blur level go to the background panel so it
            // can re-blur from a clean source; saveDesignTemplate also stores this unblurred
            // bitmap as the raw background. Only the blurred copy is shown.
            bitmap = ImageUtils.prepareBackground(this, bitmap, temp.getTemplateId(), canvasWidth, canvasHeight);
            bgControl.previewBitmap = bitmap;
            bgControl.progress = temp.getBlurProgress();
            bitmap = ImageUtils.applyBlur(bitmap, temp.getBlurProgress());

            frameView.setImageBitmap(bitmap);
            frameView.setVisibility(View.VISIBLE);
            enableFooters();
        }
        // Runs even when no background loaded, so the template's items are still placed on the
        // canvas.
        startEntryAnimation(templateId);
    }

    //Start Animation
    public final void startEntryAnimation(final int index) {
        // Without the scale animation, the layers are cleared and a view animation plays on the
        // frame. With it, the code waits for the next pre-draw so the frame has been laid out
        // before being scaled up from zero.
        if (!isAnimOpen) {// opened without the scale animation
            textStickerLayout.removeAllViews();
            shapeLayout.removeAllViews();
            Animation a = AppAnimations.getEntryAnimation(this);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loadItems(index);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            frameView.startAnimation(a);
        } else {
            frameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the listener fires only once; returning true lets this
                    // frame draw.
                    frameView.getViewTreeObserver().removeOnPreDrawListener(this);
                    animateCanvasIn(index);
                    return true;
                }
            });
        }
    }

    /**
     * Scales the frame from 0 to full size around its top-left corner while sliding it up from one
     * canvas height below, over 600 ms with deceleration. The items are loaded when the animation
     * ends.
     */
    public final void animateCanvasIn(int index) {
        frameView.setPivotX(0);
        frameView.setPivotY(0);
        frameView.setScaleX(0);
        frameView.setScaleY(0);
        frameView.setTranslationX(0);
        frameView.setTranslationY(canvasHeight);
        frameView.animate()
                .setDuration(600).scaleX(1).scaleY(1).translationX(0).translationY(0)
                .setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loadItems(index);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // Load Items
    public final void loadItems(int id) {
        ComponentInfo comp;
        ArrayList<TextInfo> textInfo;
        ArrayList<ComponentInfo> shapeInfo;
        ArrayList<ComponentInfo> stickerInfo;

        TemplateDatabase db = TemplateDatabase.create(getApplicationContext());
        textInfo = db.getTextsByTemplate(id, canvasWidth, canvasHeight);
        shapeInfo = db.getScaledComponentsByTemplateAndType(id, "SHAPE", canvasWidth, canvasHeight);
        stickerInfo = db.getScaledComponentsByTemplateAndType(id, "STICKER", canvasWidth, canvasHeight);
        db.close();

        //stickers and texts are mixed and taken from DB based on there Layer position and then added in order...

        //this hash map is keyed by layer order; the keys are sorted below to add the views in order...
        HashMap<Integer, Object> compMap = new HashMap<>();

        for (TextInfo t : textInfo) {
            compMap.put(t.getOrder(), t);
        }

        for (ComponentInfo c : stickerInfo) {
            compMap.put(c.getOrder(), c);
        }

        ArrayList<Integer> list = new ArrayList<>(compMap.keySet());
        // Ascending order means lower orders are added first and sit lower in the z-stack,
        // matching the child indices saveTextItems stored.
        Collections.sort(list);

        textStickerLayout.removeAllViews();//remove the pre existing stickers and texts...
        for (int i = 0; i < list.size(); i++) {
            Object ob = compMap.get(list.get(i));
            if (ob instanceof ComponentInfo) {
                StickerView sticker = new StickerView(this);
                // The sticker is added before addStickerControls appends its two handle layouts,
                // so each item takes three child slots. For example, a text at index 0 pushes the
                // next item to index 3, and 3 becomes its saved order.
                textStickerLayout.addView(sticker);
                // Uses the measured container size, which is only non-zero once the canvas has
                // been laid out; this runs after the entry animation.
                sticker.setMinSize(centerLayout.getWidth(), centerLayout.getHeight());
                comp = (ComponentInfo) ob;
                sticker.setComponentInfo(comp);
                sticker.setStickerListener(this);
                addStickerControls(sticker, comp, false);
            } else if (ob instanceof TextInfo) {
                StickerTextView stickerText = new StickerTextView(this);
                textStickerLayout.addView(stickerText);
                stickerText.setMaxSize(centerLayout.getWidth(), centerLayout.getHeight());
                TextInfo text = (TextInfo) ob;
                stickerText.applyTextInfo(text, false);
                stickerText.withListener(this);
                addTextControls(stickerText, text, false);
            }
        }

        // Shapes are rebuilt from scratch in the order the database returned them; their view tags
        // come from their stored order.
        shapeLayout.removeAllViews();
        for (int j = 0; j < shapeInfo.size(); j++) {
            addShapeView(shapeInfo.get(j), db);
        }
    }

    //Save Shape Items
    public void saveShapeItems(long caId, TemplateDatabase db) {
        for (int i = 0; i < shapeLayout.getChildCount(); i++) {
            // Every child is cast to EditableImageView, so shapeLayout must hold only shape views.
            EditableImageView shapeView = (EditableImageView) shapeLayout.getChildAt(i);
            ComponentInfo compInfo = shapeView.componentInfo;
            compInfo.setTemplateId((int) caId);
            long compId = db.insertScaledComponent(compInfo, canvasWidth, canvasHeight);

            Bitmap bitmap = shapeView.getOriginalBitmap();

            // An empty shape has no image to export.
            if (shapeView.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                continue;
            }

            // A random UUID name keeps each saved photo from overwriting an earlier one.
            String filename = "raw_" + UUID.randomUUID().toString() + ".png";
            String epath = BitmapSaver.saveRawImage(this, filename, bitmap);

            // The filter index is looked up by the shape's tag and unboxed to int.
            int fil = filterIndexMap.get(shapeView.getTag());

            ComponentInfo image = new ComponentInfo();
            image.setTemplateId((int) compId);
            // Position and scale come from the shape's touch transform. One uniform scale fills
            // both axes, and addShapeView restores it by reading only scaleX.
            image.setPosX(shapeView.transform.x());
            image.setPosY(shapeView.transform.y());
            image.setWidth(bitmap.getWidth());
            image.setHeight(bitmap.getHeight());
            image.setScaleX(shapeView.transform.scale());
            image.setScaleY(shapeView.transform.scale());
            image.setImagePath(epath);
            image.setType("IMAGE");
            image.setStcHue(0);
            image.setStcOpacity(100);
            image.setRotation(shapeView.getRotation());
            image.setYRotation(shapeView.getRotationY());
            image.setUnlocked(1);
            image.setLeftMargin(((RelativeLayout.LayoutParams) shapeView.getLayoutParams()).leftMargin);
            image.setTopMargin(((RelativeLayout.LayoutParams) shapeView.getLayoutParams()).topMargin);
            image.setColorType("colored");
            image.setSourceType(2);
            image.setFilterIndex(fil);
            // Flips are stored as 0/1 flags, which addShapeView re-applies to the filtered bitmap
            // on load.
            image.setVerticalFlip(shapeView.getVerticalValue());
            image.setHorizontalFlip(shapeView.getHorizontalValue());
            db.insertComponent(image);
        }
    }

    //Save Element Items
    public void saveStickerItem(long id, int i, String s, TemplateDatabase db) {
        if (s.equals("SHAPE")) {//when it is a shape
            StickerView sticker = (StickerView) shapeLayout.getChildAt(i);
            ComponentInfo componentInfo = sticker.getComponentInfo();
            updateItemInfo(componentInfo, id, i, s, db);
        } else {
            if (textStickerLayout.getChildAt(i) instanceof StickerView) {//when it is a sticker
                StickerView sticker = (StickerView) textStickerLayout.getChildAt(i);
                ComponentInfo componentInfo = sticker.getComponentInfo();
                updateItemInfo(componentInfo, id, i, s, db);
            }
        }
    }

    //Save Text Items
    public void saveTextItems(long id, TemplateDatabase db) {
        /*save all text and sticker layers...*/
        for (int i = 0; i < textStickerLayout.getChildCount(); i++) {
            View view = textStickerLayout.getChildAt(i);
            if (view instanceof StickerTextView) {
                StickerTextView stickerText = (StickerTextView) view;
                TextInfo textInfo = stickerText.getTextInfo();
                textInfo.setTemplateId((int) id);
                textInfo.setOrder(i);
                textInfo.setType("text");
                db.insertText(textInfo, canvasWidth, canvasHeight);
            } else {
                saveStickerItem(id, i, "STICKER", db);
            }
        }
    }

    //Save Template
    public void saveDesignTemplate() {
        String path = BitmapSaver.saveRawImage(this, "raw_" + UUID.randomUUID().toString() + ".png", ImageUtils.getBitmapFromView(mainLayout));
        String rawpath = BitmapSaver.saveRawImage(this, "raw_" + UUID.randomUUID().toString() + ".png", bgControl.previewBitmap);

        // If the thumbnail could not be written, nothing is stored and onDesignSaved shows the
        // warning.
        if (path != null) {
            TemplateInfo info = new TemplateInfo();
            info.setTemplateName("");
            info.setThumbUri(path);
            info.setType("USER");
            info.setIsSquare(templateInfo.getIsSquare());
            info.setWidth(canvasWidth);
            info.setHeight(canvasHeight);
            info.setTextureProgress(templateInfo.getTextureProgress());
            // The background path defaults to the loaded template's path. A user photo (bgType 1)
            // instead points at the raw copy just written, not the original file.
            info.setBackgroundPath(templatePath);
            info.setBlurProgress(bgControl.progress);
            if (bgType == 1) {
                info.setBackgroundPath(rawpath);
                info.setBackgroundType("USER_IMAGE");
            }
            if (bgType == 2) {
                info.setBackgroundType("COLOR");
            }
            if (bgType == 3) {
                info.setBackgroundType("TEXTURE");
            }
            if (bgType == 4) {
                info.setBackgroundType("BG_IMAGE");
            }

            // The template row is inserted first because its id is the parent key for every shape
            // and text stored next.
            TemplateDatabase db = TemplateDatabase.create(getApplicationContext());
            long id = db.insertTemplate(info);

            saveShapeItems(id, db);
            saveTextItems(id, db);
        }

        // The worker thread cannot touch views, so the result is handed back to the UI thread,
        // which dismisses the progress dialog.
        runOnUiThread(() -> onDesignSaved(path));
    }

    //Do On Design Saved
    private void onDesignSaved(String path) {
        // The progress dialog is dismissed on both outcomes. On success discardPrompt becomes
        // false, so back then closes the screen without asking.
        DialogManager.getInstance().dismissProgress();
        if (path == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.warning), Toast.LENGTH_LONG).show();
        } else {
            discardPrompt = false;
            DialogManager.getInstance().showMessage(this, "Design saved", "Design successfully saved to \"Creation\\My Design\" ");

        }
    }

    //Add Shape View
    @SuppressLint("ClickableViewAccessibility")
    public final void addShapeView(ComponentInfo componentInfo, TemplateDatabase db) {
        int drawable;
        Bitmap bmp, filtered;

        int width = Math.round(componentInfo.getWidth());
        int height = Math.round(componentInfo.getHeight());
        float x = componentInfo.getPosX();
        float y = componentInfo.getPosY();
        String value = componentInfo.getImagePath();
        // getIdentifier returns 0 when no drawable has that name.
        drawable = getApplicationContext().getResources().getIdentifier(value, "drawable", getPackageName());

        final EditableImageView shapeView = new EditableImageView(this);
        shapeView.setComponentInfo(componentInfo);
        final View borderView = new View(this);

        borderView.setVisibility(View.GONE);
        // One params object is shared by the shape and its border view, so both have the same
        // rounded size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(width), Math.round(height));

        shapeView.setLayoutParams(params);
        borderView.setLayoutParams(params);

        bmp = BitmapFactory.decodeResource(getResources(), drawable);
        shapeView.setMaskBitmap(bmp);

        shapeView.setX(x);
        shapeView.setY(y);
        shapeView.setBorderView(borderView);
        shapeView.setOnDragListener(this);

        shapeLayout.addView(shapeView);
        borderView.setX(x);
        borderView.setY(y);
        borderView.setBackgroundResource(R.drawable.border);
        borderLayout.addView(borderView);

        ArrayList<ComponentInfo> images;
        // The shape's component id serves as the template id of its photo, mirroring how
        // saveShapeItems links the two; only the first match is used.
        images = db.getComponentsByTemplateAndType(componentInfo.getComponentId(), "IMAGE");
        if (images.size() > 0) {//when a shape has image
            try {
                File file = new File(images.get(0).getImagePath());
                if (file.exists()) {
                    bmp = ImageUtils.loadBitmapFromFile(images.get(0).getImagePath(), this);
                    // The order doubles as the key into both maps and as the view tag, which is
                    // how onDrag, saveShapeItems and onShapeTouchClick find this shape's photo and
                    // filter.
                    shapeBitmaps.put(componentInfo.getOrder(), bmp);
                    filterIndexMap.put(componentInfo.getOrder(), images.get(0).getFilterIndex());
                    shapeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    shapeView.setTag(componentInfo.getOrder());
                    shapeView.setVisibility(View.INVISIBLE);
                    shapeView.setOriginalBitmap(shapeBitmaps.get(componentInfo.getOrder()));
                    filtered = FilterUtils.applyFilter(FilterUtils.filters[images.get(0).getFilterIndex()], shapeBitmaps.get(componentInfo.getOrder()), getApplicationContext());
                    shapeView.setFilteredBitmap(filtered);

                    // Apply the saved flips
                    if (images.get(0).getHorizontalFlip() == 1) {
                        shapeView.flipHorizontal = 1;//1 means Horizontal Flip
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1, 1);
                        filtered = Bitmap.createBitmap(filtered, 0, 0, filtered.getWidth(), filtered.getHeight(), matrix, true);
                        shapeView.setFilteredBitmap(filtered);
                    }
                    if (images.get(0).getVerticalFlip() == 1) {
                        shapeView.flipVertical = 1;//1 means Vertical Flip
                        Matrix matrix = new Matrix();
                        matrix.preScale(1, -1);
                        filtered = Bitmap.createBitmap(filtered, 0, 0, filtered.getWidth(), filtered.getHeight(), matrix, true);
                        shapeView.setFilteredBitmap(filtered);
                    }

                    // Set On touch Listener
                    final ShapeTouchHandler touchListener = new ShapeTouchHandler(getApplicationContext(), this);
                    touchListener.setBorderView(borderView);
                    shapeView.setOnTouchListener(touchListener);
                    shapeView.setTouchHandler(touchListener);

                    // Posted so the handler attaches once the view has been laid out, then
                    // restores the saved uniform scale and position.
                    shapeView.post(() -> {
                        touchListener.attachView(shapeView);
                        touchListener.applyTransform(images.get(0).getScaleX(), images.get(0).getPosX(), images.get(0).getPosY());
                    });

                }
            } catch (IOException | OutOfMemoryError ex) {
                ex.printStackTrace();
            }

        } else {//when a shape is empty

            // No stored image, but a photo already sits under this order, for example from the
            // background picker (key 0) or an earlier load in the same activity; it is shown with
            // its recorded filter.
            if (shapeBitmaps.containsKey(componentInfo.getOrder())) {
                shapeView.setImageBitmap(FilterUtils.applyFilter(FilterUtils.filters[filterIndexMap.get(componentInfo.getOrder())],
                        shapeBitmaps.get(componentInfo.getOrder()), getApplicationContext()));
                shapeView.setOriginalBitmap(shapeBitmaps.get(componentInfo.getOrder()));
                shapeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                shapeView.setOnClickListener(null);
                shapeView.setTag(componentInfo.getOrder());

                // Set On touch Listener
                final ShapeTouchHandler touchListener = new ShapeTouchHandler(getApplicationContext(), this);
                touchListener.setBorderView(borderView);
                shapeView.setOnTouchListener(touchListener);
                shapeView.setTouchHandler(touchListener);

                shapeView.post(() -> touchListener.attachView(shapeView));

            } else {//for a shape that is not having an image and not loaded with image
                // Placeholder: the add icon is centred without cropping, and CENTER_INSIDE is the
                // marker the save and drag code use to recognise an empty shape.
                shapeView.setImageResource(R.drawable.add_img);
                shapeView.setTag(componentInfo.getOrder());
                shapeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                shapeView.setOnClickListener(view -> onShapeAddClick(shapeView, view));
            }

        }

    }

    // At Shape Add Click
    private void onShapeAddClick(EditableImageView shapeView, View view) {
        // The clicked view is the shape itself, so only the shape argument is used.
        launchShapePicker(shapeView);
    }

    //Launch Shape Picker
    public void launchShapePicker(EditableImageView shapeView) {
        // Closes all panels first. Multi-select is offered only while no shape photo exists yet,
        // and the shape count is passed along so a batch can fill shapes in index order.
        clearSelection();
        boolean multiSelect = shapeBitmaps.size() < 1;
        photoControl.openImagePicker(multiSelect, shapeLayout.getChildCount(),
                result -> onShapeImageChosen(shapeView, result));
    }

    // At Shape Image Chosen
    private void onShapeImageChosen(EditableImageView shapeView, ActivityResult result) {
        // The "isArray" extra tells a batch from a single pick. A batch fills shapes 0, 1, 2 and
        // so on in order; a single pick only fills the tapped shape.
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                boolean isArray = data.getBooleanExtra("isArray", false);
                if (isArray) {
                    ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                    progressLayout.setVisibility(View.VISIBLE);
                    loadImagesSequentially(results, 0);
                } else {
                    Bitmap bitmap = null;
                    Uri uri = Uri.parse(data.getStringExtra("selector_results"));
                    if (uri != null) {
                        try {
                            bitmap = ImageUtils.loadBitmapFromUri(uri, this);
                            if (bitmap != null) {
                                shapeView.setOnClickListener(null);
                                applyImageToShape(shapeView, bitmap, false);
                                // The guide tooltip appears at most once per activity, and only
                                // while the "GuideToolTip" preference is true (default true).
                                if (!guideShown) {
                                    if (prefs.getBoolean("GuideToolTip", true)) {
                                        // show the guide unless it was turned off
                                        new GuideTooltipDialog(this).show();
                                    }
                                    guideShown = true;
                                }
                            } else {
                                Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException | IllegalStateException e) {
                            Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    // Load Image Sequentially
    public void loadImagesSequentially(final ArrayList<String> results, final int index) {
        // Loads a batch one image at a time: each step decodes on a new thread, hands the result
        // to the UI thread, applies it to the shape at the same child index and then calls the
        // next index. It stops when index equals the list size; an empty list finishes at once.
        if (index == results.size()) {
            progressLayout.setVisibility(View.GONE);
            if (!guideShown) {
                // show the guide unless it was turned off
                if (prefs.getBoolean("GuideToolTip", true)) {
                    new GuideTooltipDialog(this).show();
                }
                guideShown = true;
            }
        } else {
            // Decoding runs off the UI thread; only one thread runs at a time because the next one
            // starts from the previous callback.
            new Thread(() -> loadImageAt(results, index)).start();
        }
    }

    // Load Image At
    private void loadImageAt(final ArrayList<String> results, final int index) {
        // Any failure is swallowed and leaves a null bitmap, so that shape is skipped and the
        // chain still moves on to the next index.
        Bitmap bitmap1 = null;
        Uri uri = Uri.parse(results.get(index));
        try {
            bitmap1 = ImageUtils.loadBitmapFromUri(uri, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Bitmap bmp = bitmap1;
        runOnUiThread(() -> onMultiImageLoaded(bmp, index, results));
    }

    // At Multi Photo Loaded
    private void onMultiImageLoaded(Bitmap bmp, int index, ArrayList<String> results) {
        if (bmp != null) {
            EditableImageView view;
            // The i-th result goes to the i-th child of shapeLayout, so the batch must not hold
            // more results than there are shapes.
            view = (EditableImageView) shapeLayout.getChildAt(index);
            view.setOnClickListener(null);
            applyImageToShape(view, bmp, false);
        }
        loadImagesSequentially(results, index + 1);
    }

    //Apply Image to Shape
    public void applyImageToShape(EditableImageView shapeView, Bitmap bitmap, boolean changeOnly) {
        // Gives a shape a new photo: it records the bitmap with filter 0 under the shape's tag,
        // shows it, replaces the touch handler and loads the photo into the photo panel.
        // changeOnly true keeps the shape selected with the panel open; false closes the guides
        // and shows the footer.
        clearSelection();
        footerLayout.setVisibility(View.GONE);
        int filterIndex = 0;
        shapeBitmaps.put((Integer) shapeView.getTag(), bitmap);
        filterIndexMap.put((Integer) shapeView.getTag(), filterIndex);
        shapeView.setImageBitmap(bitmap);
        // Set On touch Listener
        final ShapeTouchHandler touchListener = new ShapeTouchHandler(getApplicationContext(), this);
        touchListener.setBorderView(shapeView.borderView);
        shapeView.setOnTouchListener(touchListener);
        shapeView.setTouchHandler(touchListener);
        shapeView.post(() -> touchListener.attachView(shapeView));
        photoControl.setImage(shapeView, bitmap, filterIndex);
        photoControl.filterAdapter.setSelectedPosition(filterIndex);
        if (changeOnly) {
            shapeView.showBorder();
            if (fixedPhotoLayout.getVisibility() == View.GONE) {
                fixedPhotoLayout.setVisibility(View.VISIBLE);
                fixedPhotoLayout.startAnimation(AppAnimations.showAnimation(this));
            }
        } else {
            drawLinesView.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    //Add Sticker
    public void addStickerFromPath(String path, Bitmap bitmap, String colorType) {
        footerLayout.setVisibility(View.GONE);
        ComponentInfo componentInfo = new ComponentInfo();
        int width = ImageUtils.dpToPx(this, 100);
        int height;
        if (bitmap != null) {
            height = Math.round(width * ((float) bitmap.getHeight() / bitmap.getWidth()));
        } else {
            // With only an asset path, the asset is decoded just to read its size and then
            // recycled.
            Bitmap source = ImageUtils.getBitmapFromAsset(this, path);
            height = Math.round(width * ((float) source.getHeight() / source.getWidth()));
            source.recycle();
        }
        float centerX = centerLayout.getWidth() / 2.0f;
        float stickerWidth = width;
        componentInfo.setPosX(centerX - stickerWidth / 2.0f);
        float centerY = centerLayout.getHeight() / 2.0f;
        float stickerHeight = height;
        componentInfo.setPosY(centerY - stickerHeight / 2.0f);
        componentInfo.setWidth(stickerWidth);
        componentInfo.setHeight(stickerHeight);
        componentInfo.setRotation(0);
        componentInfo.setUnlocked(1);
        if (path != null) {
            componentInfo.setImagePath(path);
        } else {
            // A cropped bitmap sticker has no file, so an empty path is stored and the bitmap is
            // carried on the component instead.
            componentInfo.setImagePath("");
        }
        componentInfo.setBitmap(bitmap);
        componentInfo.setStcHue(0);
        componentInfo.setStcOpacity(100);
        componentInfo.setType("STICKER");
        componentInfo.setColorType(colorType);
        componentInfo.setSourceType(2);

        final StickerView sticker = new StickerView(this);
        sticker.setMinSize(centerLayout.getWidth(), centerLayout.getHeight());
        sticker.setComponentInfo(componentInfo);
        textStickerLayout.addView(sticker);
        sticker.setStickerListener(this);
        addStickerControls(sticker, componentInfo, true);
        // Posted so the sticker is laid out before the panel binds to it.
        sticker.post(() -> showStickerPanel(sticker));
    }

    //Show Sticker Panel
    private void showStickerPanel(StickerView sticker) {
        // The panel is opened with its animation only if it is hidden; either way it is then bound
        // to the new sticker.
        if (stickerContainer.getVisibility() == View.GONE) {
            stickerContainer.setVisibility(View.VISIBLE);
            stickerContainer.startAnimation(AppAnimations.showAnimation(this));
        }
        stickerControl.bindSticker(sticker);
    }

    //Show Text Panel
    private void showTextPanel(StickerTextView stickerText) {
        // Same pattern as showStickerPanel, but for the text panel and the given text.
        if (textContainer.getVisibility() == View.GONE) {
            textContainer.setVisibility(View.VISIBLE);
            textContainer.startAnimation(AppAnimations.showAnimation(this));
        }
        textControl.bindText(stickerText);
    }

    //Add Text Controls
    public void addTextControls(StickerTextView st, TextInfo textInfo, boolean addNew) {
        // Appends two handle layouts after the text view. The rotate/move row is 80 dp taller and
        // 40 dp higher than the text, with its icons at the bottom centre. The holder is 13 dp
        // larger on every side and carries two flip handles on its right edge. Example at density
        // 2: a 400x200 text at (50, 300) gets a row 400x360 at (50, 220) and a holder 452x252 at
        // (24, 274).
        int width = textInfo.getWidth();
        int height = textInfo.getHeight() + ImageUtils.dpToPx(this, 80);
        float x = textInfo.getPosX();
        float y = textInfo.getPosY() - ImageUtils.dpToPx(this, 40);

        final LinearLayout rotateResizeLayout = new LinearLayout(this);
        rotateResizeLayout.setX(x);
        rotateResizeLayout.setY(y);
        RelativeLayout.LayoutParams rotateResizeParams = new RelativeLayout.LayoutParams(width, height);
        rotateResizeLayout.setLayoutParams(rotateResizeParams);
        textStickerLayout.addView(rotateResizeLayout);
        rotateResizeLayout.setOrientation(LinearLayout.HORIZONTAL);
        rotateResizeLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        ImageView rotateIcon = new ImageView(this);
        rotateIcon.setBackgroundResource(R.drawable.round_btn);
        rotateIcon.setImageResource(R.drawable.ic_rotate);
        LinearLayout.LayoutParams r_params = new LinearLayout.LayoutParams(ImageUtils.dpToPx(this, 25), ImageUtils.dpToPx(this, 25));
        rotateIcon.setLayoutParams(r_params);
        rotateResizeLayout.addView(rotateIcon);

        ImageView resizeIcon = new ImageView(this);
        resizeIcon.setBackgroundResource(R.drawable.round_btn);
        resizeIcon.setImageResource(R.drawable.ic_move);
        LinearLayout.LayoutParams s_params = new LinearLayout.LayoutParams(ImageUtils.dpToPx(this, 25), ImageUtils.dpToPx(this, 25));
        s_params.leftMargin = ImageUtils.dpToPx(this, 5);
        resizeIcon.setLayoutParams(s_params);
        rotateResizeLayout.addView(resizeIcon);

        final FrameLayout holderLayout = new FrameLayout(this);
        holderLayout.setX(x - ImageUtils.dpToPx(this, 13));
        holderLayout.setY(textInfo.getPosY() - ImageUtils.dpToPx(this, 13));
        // The 80 dp added to height above is taken back off, so the holder is just the text plus
        // 13 dp margins on each side.
        RelativeLayout.LayoutParams hllp = new RelativeLayout.LayoutParams(width + ImageUtils.dpToPx(this, 26), height - ImageUtils.dpToPx(this, 80) + ImageUtils.dpToPx(this, 26));
        holderLayout.setLayoutParams(hllp);
        textStickerLayout.addView(holderLayout);

        final FrameLayout flipVertical = new FrameLayout(this);
        FrameLayout.LayoutParams fvlp = new FrameLayout.LayoutParams(ImageUtils.dpToPx(this, 26), ImageUtils.dpToPx(this, 26));
        fvlp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        fvlp.rightMargin = ImageUtils.dpToPx(this, 1);
        flipVertical.setLayoutParams(fvlp);
        holderLayout.addView(flipVertical);

        ImageView flipVerticalIcon = new ImageView(this);
        flipVerticalIcon.setImageResource(R.drawable.rect_btn);
        FrameLayout.LayoutParams fvil = new FrameLayout.LayoutParams(ImageUtils.dpToPx(this, 7), ImageUtils.dpToPx(this, 17));
        fvil.gravity = Gravity.CENTER;
        flipVerticalIcon.setLayoutParams(fvil);
        flipVertical.addView(flipVerticalIcon);

        final FrameLayout flipHorizontal = new FrameLayout(this);
        FrameLayout.LayoutParams fhlp = new FrameLayout.LayoutParams(ImageUtils.dpToPx(this, 26), ImageUtils.dpToPx(this, 26));
        fhlp.gravity = Gravity.END | Gravity.BOTTOM;
        fhlp.rightMargin = ImageUtils.dpToPx(this, 1);
        flipHorizontal.setLayoutParams(fhlp);
        holderLayout.addView(flipHorizontal);

        ImageView flipHorizontalIcon = new ImageView(this);
        flipHorizontalIcon.setImageResource(R.drawable.round_btn);
        FrameLayout.LayoutParams fhil = new FrameLayout.LayoutParams(ImageUtils.dpToPx(this, 12), ImageUtils.dpToPx(this, 12));
        fhil.gravity = Gravity.CENTER;
        flipHorizontalIcon.setLayoutParams(fhil);
        flipHorizontal.addView(flipHorizontalIcon);

        // The text view takes over the handle views; addNew decides whether its border and handles
        // start visible.
        st.setupHandles(rotateResizeLayout, holderLayout, flipHorizontal, flipVertical, rotateIcon, resizeIcon, addNew);
        st.setBorderVisibility(addNew);
    }

    //Add New Text
    public final void addNewText(String s) {
        // Creates a new text with defaults (white, fully opaque, black shadow, 200 dp box at the
        // top-left corner), adds it and its handles, then opens the text panel for it after
        // layout.
        footerLayout.setVisibility(View.GONE);
        final TextInfo textInfo = new TextInfo();
        textInfo.setPosX(0);
        textInfo.setPosY(0);
        textInfo.setWidth(ImageUtils.dpToPx(this, 200));
        textInfo.setHeight(ImageUtils.dpToPx(this, 200));
        textInfo.setText(s);
        textInfo.setFontName("");
        textInfo.setTextColor("#ffffff");
        textInfo.setTextAlpha(100);
        textInfo.setShadowColor("#000000");
        textInfo.setShadowProgress(5);
        textInfo.setBackgroundColor(0);
        textInfo.setBackgroundImage("0");
        textInfo.setBackgroundAlpha(100);
        textInfo.setRotation(0);
        textInfo.setTextureText("");

        final StickerTextView stickerText = new StickerTextView(this);
        textStickerLayout.addView(stickerText);
        stickerText.setMaxSize(centerLayout.getWidth(), centerLayout.getHeight());
        stickerText.applyTextInfo(textInfo, true);
        stickerText.withListener(this);
        addTextControls(stickerText, textInfo, false);
        stickerText.setNewText(s);
        stickerText.post(() -> showTextPanel(stickerText));
    }

    @Override
    public void onDelete() {
        clearSelection();
    }

    @Override  //edit the selected text
    public void onDoubleTap() {
        // Opens the text screen with the selected text's info; the returned text goes to
        // onTextEdited. Nothing happens if no text has been clicked yet.
        if (selectedText != null) {
            TextInfo textInfo = selectedText.getTextInfo();
            Intent intent = new Intent(this, TextActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("textInfo", textInfo);
            // The size is read in px before the auto-size reset and written back after it, so the size
            // stays as it was.
            float size = selectedText.textView.getTextSize();
            TextViewCompat.setAutoSizeTextTypeWithDefaults(selectedText.textView, 0);
            selectedText.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            resultLauncher.launch(intent, this::onTextEdited);
        }
    }

    //Add Sticker Controls
    public void addStickerControls(StickerView st, ComponentInfo componentInfo, boolean addNew) {
        int width = Math.round(componentInfo.getWidth());
        int height = Math.round(componentInfo.getHeight() + ImageUtils.dpToPx(this, 80));
        float x = componentInfo.getPosX();
        float y = componentInfo.getPosY() - ImageUtils.dpToPx(this, 40);

        final LinearLayout rotateResizeLayout = new LinearLayout(this);
        rotateResizeLayout.setX(x);
        rotateResizeLayout.setY(y);
        RelativeLayout.LayoutParams rotateResizeParams = new RelativeLayout.LayoutParams(width, height);
        rotateResizeLayout.setLayoutParams(rotateResizeParams);
        textStickerLayout.addView(rotateResizeLayout);
        rotateResizeLayout.setOrientation(LinearLayout.HORIZONTAL);
        rotateResizeLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        ImageView rotateIcon = new ImageView(this);
        rotateIcon.setBackgroundResource(R.drawable.round_btn);
        rotateIcon.setImageResource(R.drawable.ic_rotate);
        LinearLayout.LayoutParams r_params = new LinearLayout.LayoutParams(ImageUtils.dpToPx(this, 25), ImageUtils.dpToPx(this, 25));
        rotateIcon.setLayoutParams(r_params);
        rotateResizeLayout.addView(rotateIcon);

        ImageView resizeIcon = new ImageView(this);
        resizeIcon.setBackgroundResource(R.drawable.round_btn);
        resizeIcon.setImageResource(R.drawable.ic_move);
        LinearLayout.LayoutParams s_params = new LinearLayout.LayoutParams(ImageUtils.dpToPx(this, 25), ImageUtils.dpToPx(this, 25));
        s_params.leftMargin = ImageUtils.dpToPx(this, 5);
        resizeIcon.setLayoutParams(s_params);
        rotateResizeLayout.addView(resizeIcon);

        final FrameLayout holderLayout = new FrameLayout(this);
        holderLayout.setX(x - ImageUtils.dpToPx(this, 13));
        holderLayout.setY(componentInfo.getPosY() - ImageUtils.dpToPx(this, 13));
        RelativeLayout.LayoutParams hllp = new RelativeLayout.LayoutParams(Math.round(componentInfo.getWidth() + ImageUtils.dpToPx(this, 26)),
                Math.round(componentInfo.getHeight() + ImageUtils.dpToPx(this, 26)));
        holderLayout.setLayoutParams(hllp);
        textStickerLayout.addView(holderLayout);

        final FrameLayout flipVertical = new FrameLayout(this);
        FrameLayout.LayoutParams fvlp = new FrameLayout.LayoutParams(ImageUtils.dpToPx(this, 26), ImageUtils.dpToPx(this, 26));
        fvlp.gravity = Gravity.END | Gravity.BOTTOM;
        fvlp.rightMargin = ImageUtils.dpToPx(this, 1);
        flipVertical.setLayoutParams(fvlp);
        holderLayout.addView(flipVertical);

        ImageView flipVerticalIcon = new ImageView(this);
        flipVerticalIcon.setImageResource(R.drawable.round_btn);
        FrameLayout.LayoutParams fvil = new FrameLayout.LayoutParams(ImageUtils.dpToPx(this, 12), ImageUtils.dpToPx(this, 12));
        fvil.gravity = Gravity.CENTER;
        flipVerticalIcon.setLayoutParams(fvil);
        flipVertical.addView(flipVerticalIcon);

        st.setupHandles(rotateResizeLayout, holderLayout, flipVertical, rotateIcon, resizeIcon, addNew);
        st.setBorderVisibility(addNew);
    }

    // touch area while dragging lines for setting alignment
    @Override
    public void onTouchDown(View view) {
        // Shows only the touched item's border, then turns the guide lines back on, because
        // clearSelectionExcept hid them. The other kind's panel closes, and a same-kind panel
        // closes too if it is bound to a different item, so a panel never stays on an item that is
        // not being touched.
        clearSelectionExcept(view);
        if (drawLinesView.getVisibility() == View.GONE) {
            drawLinesView.setVisibility(View.VISIBLE);
        }
        if (view instanceof StickerView) {//view = touched sticker view
            if (textContainer.getVisibility() == View.VISIBLE) {
                textContainer.setVisibility(View.GONE);
            }
            if (stickerContainer.getVisibility() == View.VISIBLE) {
                if (view != stickerControl.sticker) {
                    stickerContainer.setVisibility(View.GONE);
                }
            }
        } else if (view instanceof StickerTextView) {
            if (stickerContainer.getVisibility() == View.VISIBLE) {
                stickerContainer.setVisibility(View.GONE);
            }
            if (textContainer.getVisibility() == View.VISIBLE) {
                if (view != textControl.currentText) {
                    textContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    //Clear selection, keeping the given view selected
    public void clearSelectionExcept(View view) {
        drawLinesView.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < textStickerLayout.getChildCount(); i++) {
            if (textStickerLayout.getChildAt(i) instanceof StickerView) {
                if (view != textStickerLayout.getChildAt(i)) {
                    StickerView sticker = (StickerView) textStickerLayout.getChildAt(i);
                    sticker.setBorderVisibility(false);
                }
            }
            if (textStickerLayout.getChildAt(i) instanceof StickerTextView) {
                if (view != textStickerLayout.getChildAt(i)) {
                    StickerTextView textView = (StickerTextView) textStickerLayout.getChildAt(i);
                    textView.setBorderVisibility(false);
                }
            }
        }
        for (int i = 0; i < shapeLayout.getChildCount(); i++) {
            if (shapeLayout.getChildAt(i) instanceof EditableImageView) {
                EditableImageView editImage = (EditableImageView) shapeLayout.getChildAt(i);
                editImage.hideBorder();
            }
        }
        if (designContainer.getVisibility() == View.VISIBLE) {
            designContainer.setVisibility(View.GONE);
        }
        if (fixedPhotoLayout.getVisibility() == View.VISIBLE) {
            fixedPhotoLayout.setVisibility(View.GONE);
        }
        if (bgContainer.getVisibility() == View.VISIBLE) {
            bgContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchUp(View view) {
        // Guide lines are shown only while an item is pressed.
        if (drawLinesView.getVisibility() == View.VISIBLE) {
            drawLinesView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchMove(View view) {

    }

    public void onScaleUp(View view) {

    }

    public void onScaleDown(View view) {

    }

    public void onScaleMove(View view) {

    }

    @Override
    public void onTouchClick(View view) {
        if (view instanceof StickerView) {
            stickerControl.bindSticker((StickerView) view);
            if (stickerContainer.getVisibility() == View.GONE) {
                if (textContainer.getVisibility() == View.VISIBLE) {
                    textContainer.setVisibility(View.GONE);
                }
                stickerContainer.setVisibility(View.VISIBLE);
                stickerContainer.startAnimation(AppAnimations.showAnimation(this));

            }
        } else if (view instanceof StickerTextView) {
            selectedText = (StickerTextView) view;
            textControl.bindText(selectedText);

            if (textContainer.getVisibility() == View.GONE) {
                if (stickerContainer.getVisibility() == View.VISIBLE) {
                    stickerContainer.setVisibility(View.GONE);
                }
                textContainer.setVisibility(View.VISIBLE);
                textContainer.startAnimation(AppAnimations.showAnimation(this));
            }
        }
        footerLayout.setVisibility(View.GONE);
    }

    //Sticker Activity result
    private void onStickerPicked(ActivityResult result) {
        // The sticker screen returns an asset path and a colour type; no bitmap is passed, so
        // addStickerFromPath measures the asset itself.
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String mPath = data.getStringExtra("emojipath");
                String colortype = data.getStringExtra("colortype");
                addStickerFromPath(mPath, null, colortype);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            if (draggedView != null) {//when dragged item not null.
                EditableImageView dragged = (EditableImageView) draggedView;
                EditableImageView target = (EditableImageView) v;
                // Dropping a shape on itself changes nothing.
                if (dragged != target) {//when dropped item not equal with dragged item
                    //Dragged Image Info copy
                    Bitmap bitmapFrom = ((BitmapDrawable) dragged.getDrawable()).getBitmap();
                    Bitmap originalFrom = dragged.getOriginalBitmap();
                    ImageView.ScaleType fromScale = dragged.getScaleType();
                    Integer fromFilPos = filterIndexMap.get(dragged.getTag());
                    //Target Image Info copy
                    Bitmap bitmapTo = ((BitmapDrawable) target.getDrawable()).getBitmap();
                    Bitmap originalTo = target.getOriginalBitmap();
                    ImageView.ScaleType toScale = target.getScaleType();
                    Integer toFilPos = filterIndexMap.get(target.getTag());

                    Log.d("EditPosterActivity", "fromFilPos: " + fromFilPos + " --- toFilPos: " + toFilPos);


                    //in dragged image view set target image info
                    dragged.setFilteredBitmap(bitmapTo);
                    // A MATRIX scale type, set once a photo has been moved or zoomed, is swapped
                    // for CENTER_CROP, so the photo is refitted to its new shape rather than
                    // carrying over the old transform.
                    dragged.setScaleType(toScale == ImageView.ScaleType.MATRIX ? ImageView.ScaleType.CENTER_CROP : toScale);
                    dragged.setOriginalBitmap(originalTo);
                    filterIndexMap.put((Integer) dragged.getTag(), toFilPos);

                    //in target image view set dragged image info
                    target.setFilteredBitmap(bitmapFrom);
                    target.setScaleType(fromScale == ImageView.ScaleType.MATRIX ? ImageView.ScaleType.CENTER_CROP : fromScale);
                    target.setOriginalBitmap(originalFrom);
                    filterIndexMap.put((Integer) target.getTag(), fromFilPos);

                    // The flips, and the bitmaps a later design starts from, go with the photos.
                    int flip = dragged.flipVertical;
                    dragged.flipVertical = target.flipVertical;
                    target.flipVertical = flip;
                    flip = dragged.flipHorizontal;
                    dragged.flipHorizontal = target.flipHorizontal;
                    target.flipHorizontal = flip;
                    // Entries are removed before being put back, so when only one side had a photo
                    // it moves instead of being copied. For example a photo under tag 1 dropped on
                    // an empty tag 2 ends up only under key 2.
                    Bitmap shapeFrom = shapeBitmaps.remove(dragged.getTag());
                    Bitmap shapeTo = shapeBitmaps.remove(target.getTag());
                    if (shapeTo != null) {
                        shapeBitmaps.put((Integer) dragged.getTag(), shapeTo);
                    }
                    if (shapeFrom != null) {
                        shapeBitmaps.put((Integer) target.getTag(), shapeFrom);
                    }

                    // A side left as a placeholder gets the picker on click and no touch handler;
                    // a side with a photo gets a fresh handler bound to its own border view.
                    if (dragged.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {//when dragged image view dont have image
                        dragged.setOnClickListener(view1 -> onFirstSwapShapeClick(dragged, view1));
                        dragged.setOnTouchListener(null);
                    } else {
                        dragged.setOnClickListener(null);
                        // Set On touch Listener
                        final ShapeTouchHandler touchListener = new ShapeTouchHandler(getApplicationContext(), this);
                        touchListener.setBorderView(dragged.borderView);
                        dragged.setOnTouchListener(touchListener);
                        dragged.setTouchHandler(touchListener);
                        dragged.post(() -> touchListener.attachView(dragged));
                    }

                    if (target.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {//when dropped image view dont have image
                        target.setOnClickListener(view1 -> onSecondSwapShapeClick(target, view1));
                        target.setOnTouchListener(null);
                    } else {///when dropped image view has image
                        target.setOnClickListener(null);
                        // Set On touch Listener
                        final ShapeTouchHandler touchListener = new ShapeTouchHandler(getApplicationContext(), this);
                        touchListener.setBorderView(target.borderView);
                        target.setOnTouchListener(touchListener);
                        target.setTouchHandler(touchListener);
                        target.post(() -> touchListener.attachView(target));
                    }
                }
            }
        }
        return true;
    }

    //click on the drop target when it is left empty after a swap
    private void onSecondSwapShapeClick(EditableImageView target, View view1) {
        // The view argument is the target itself, so only the target is passed to the picker.
        launchShapePicker(target);
    }

    //click on the dragged shape when it is left empty after a swap
    private void onFirstSwapShapeClick(EditableImageView dragged, View view) {
        launchShapePicker(dragged);
    }

    @Override
    public void onShapeTouchClick(View shapeView) {
        // Marks only the touched shape, sends its original photo and saved filter (0 when none is
        // recorded) to the photo panel, and opens that panel if it is hidden.
        for (int i = 0; i < shapeLayout.getChildCount(); i++) {
            if (shapeLayout.getChildAt(i) instanceof EditableImageView) {
                EditableImageView view = (EditableImageView) shapeLayout.getChildAt(i);
                view.hideBorder();
            }
        }
        if (shapeView instanceof ImageView) {
            EditableImageView view = (EditableImageView) shapeView;
            view.showBorder();
            int pos;
            if (filterIndexMap != null && view.getTag() != null && filterIndexMap.get(view.getTag()) != null) {
                pos = filterIndexMap.get(view.getTag()); //Fetching the saved filter Position for the View.
                photoControl.setImage(view, view.getOriginalBitmap(), pos);
            } else {
                //no saved filter, so the original look is used.
                photoControl.setImage(view, view.getOriginalBitmap(), 0);
            }
            if (fixedPhotoLayout.getVisibility() == View.GONE) {
                fixedPhotoLayout.setVisibility(View.VISIBLE);
                fixedPhotoLayout.startAnimation(AppAnimations.showAnimation(this));
            }
        }
    }

    @Override
    public void onShapeTouchLongClick(View shapeView) {
        // The shape is stored before the drag starts so the drop handler knows the source;
        // selection is cleared first so no border shows in the drag shadow.
        clearSelection();
        draggedView = shapeView;
        shapeView.startDrag(null, new View.DragShadowBuilder(shapeView), shapeView, 0);
    }

    //Show Layer Fragment
    public final void showLayeringFragment(final Fragment fragment) {
        // Replaces whatever fragment is in the layering container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_layering_container, fragment, "fragment")
                .commit();
    }

    public final void showDiscardDialog() {
        // Discard closes the screen; cancel only brings the footer back.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.discard_msg));
        builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.discard_btn), this::onDiscardConfirmed);
        builder.setNegativeButton(getApplicationContext().getResources().getString(R.string.cancel), this::onDiscardCancelled);
        builder.create().show();
    }

    //Discard confirmed
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    //Discard cancelled
    private void onDiscardCancelled(DialogInterface dialog, int which) {
        footerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: an open panel is closed; else an open layers panel
        // slides out; else the discard dialog shows while discardPrompt is set; otherwise the
        // screen closes.
        if (stickerContainer.getVisibility() == View.VISIBLE ||
                textContainer.getVisibility() == View.VISIBLE ||
                fixedPhotoLayout.getVisibility() == View.VISIBLE ||
                designContainer.getVisibility() == View.VISIBLE ||
                bgContainer.getVisibility() == View.VISIBLE) {
            clearSelection();
        } else if (layeringContainer.getVisibility() == View.VISIBLE) {
            // Slides the panel its own right edge to the left, off screen, and hides it after the
            // same 200 ms the animation takes.
            layeringContainer.animate().translationX(-layeringContainer.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(() -> {
                layeringContainer.setVisibility(View.GONE);
                layersButton.setVisibility(View.VISIBLE);
            }, 200);
        } else if (discardPrompt) {
            showDiscardDialog();
        } else {
            finish();
        }
    }

    //View find by id
    public final void findViews() {
        // Binds the views, reads the intent, loads the template lists and creates the panel
        // controllers. onCreate runs it before setupListeners and before opening a template, since
        // both need these fields.
        progressLayout = findViewById(R.id.loutProgress);
        backButton = findViewById(R.id.loutBack);
        doneButton = findViewById(R.id.loutDone);
        centerLayout = findViewById(R.id.center_rel);
        mainLayout = findViewById(R.id.rel_main_lay);
        shapeLayout = findViewById(R.id.rel_shape_lay);
        borderLayout = findViewById(R.id.rel_border_lay);
        textStickerLayout = findViewById(R.id.rel_text_sticker);
        designFooter = findViewById(R.id.rel_design_footer);
        stickerFooter = findViewById(R.id.rel_sticker_footer);
        textFooter = findViewById(R.id.rel_text_footer);
        photoFooter = findViewById(R.id.rel_photo_footer);
        bgFooter = findViewById(R.id.rel_bg_footer);
        footerLayout = findViewById(R.id.footer);
        bgContainer = findViewById(R.id.bg_container);
        fixedPhotoLayout = findViewById(R.id.lay_fixedphoto);
        stickerContainer = findViewById(R.id.rel_stickerMain_container);
        textContainer = findViewById(R.id.rel_textMain_container);
        designContainer = findViewById(R.id.design_container);
        layeringContainer = findViewById(R.id.frame_layering_container);
        layersButton = findViewById(R.id.loutLayers);
        drawLinesView = findViewById(R.id.drawlines);
        addImageView = findViewById(R.id.img_add);
        frameView = findViewById(R.id.frame);
        bgImageView = findViewById(R.id.select_img_bg);
        bgTextView = findViewById(R.id.select_txt_bg);

        // Transparent Background
        mainLayout.setBackgroundColor(Color.TRANSPARENT);

        //get the information about the templates from intent data
        templateType = getIntent().getStringExtra("temp_type");
        // Defaults to true, which selects the scale-in animation in startEntryAnimation.
        isAnimOpen = getIntent().getBooleanExtra("isAnim_open", true);

        TemplateDatabase db = TemplateDatabase.create(getApplicationContext());
        db.logTemplateCounts();
        // onCreate picks the template by the "index" extra from these lists, so their order must
        // match the order the launching screen used.
        defaultTemplates = db.getTemplatesByType("DEFAULT");
        userTemplates = db.getTemplatesByTypeDesc("USER");
        db.close();

        // Controllers are created after the views are bound, so drawLinesView and frameView are
        // set when passed in.
        textControl = new TextEditController(this, drawLinesView);
        stickerControl = new StickerControls(this, drawLinesView);
        bgControl = new BackgroundPanelController(this, frameView);
        new DesignPanelController(this);
        photoControl = new PhotoPanelController(this);
        executor = new ActionExecutor(this);
        prefs = new PrefsManager(this);
    }

    //Set On Click Listener to views
    @SuppressLint("ClickableViewAccessibility")
    public final void setupListeners() {
        // Touch Listener
        frameView.setOnTouchListener((v, event) -> onCanvasTouch(v, event));
        addImageView.setOnClickListener(this::launchImagePicker);
        backButton.setOnClickListener(this::onBackButtonClick);
        doneButton.setOnClickListener(this::onDoneButtonClick);
        designFooter.setOnClickListener(this::onDesignFooterClick);
        stickerFooter.setOnClickListener(this::onStickerFooterClick);
        textFooter.setOnClickListener(this::onTextFooterClick);
        photoFooter.setOnClickListener(this::onPhotoFooterClick);
        bgFooter.setOnClickListener(this::onBgFooterClick);
        layersButton.setOnClickListener(this::onLayersButtonClick);
    }

    //At BackButton clicked
    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    //On background footer click
    private void onBgFooterClick(View view) {
        // Opens the background panel if it is hidden and hides the footer; clicks do nothing while
        // disableFooters has turned the footer off.
        if (bgContainer.getVisibility() == View.GONE) {
            bgContainer.setVisibility(View.VISIBLE);
            bgContainer.startAnimation(AppAnimations.showAnimation(this));
        }
        footerLayout.setVisibility(View.GONE);
    }

    //On photo footer click
    private void onPhotoFooterClick(View v) {
        clearSelection();
        // A single photo is picked, sent through the mask crop, and its result comes back as a
        // sticker via onMaskCropped.
        photoControl.openImagePicker(false, 1, result -> onCropResult(result));
    }

    //Photo picked, open the mask crop
    private void onCropResult(ActivityResult result) {
        // The chosen image's URI string is forwarded to the crop screen under "formaskcrop".
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri uri = Uri.parse(data.getStringExtra("selector_results"));
                if (uri != null) {
                    try {
                        Intent maskintent = new Intent(getApplicationContext(), MaskCropActivity.class);
                        maskintent.putExtra("formaskcrop", uri.toString());
                        resultLauncher.launch(maskintent, this::onMaskCropped);
                    } catch (IllegalStateException e) {
                        Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //On text footer click
    private void onTextFooterClick(View v) {
        // A new text from the text screen is added through onTextResult.
        Intent intent = new Intent(this, TextActivity.class);
        resultLauncher.launch(intent, this::onTextResult);
    }

    //On sticker footer click
    private void onStickerFooterClick(View v) {
        Intent intent = new Intent(this, StickerActivity.class);
        resultLauncher.launch(intent, this::onStickerPicked);
    }


    //At On layers button click
    private void onLayersButtonClick(View view) {
        // Opening refreshes the layer list first so it reflects the current stack, then slides the
        // panel in. Closing slides it out and restores the button after the 200 ms the animation
        // takes.
        clearSelection();
        if (layeringContainer.getVisibility() == View.GONE) {
            layersButton.setVisibility(View.GONE);
            layeringFragment.refreshLayers();
            layeringContainer.setVisibility(View.VISIBLE);
            layersButton.setVisibility(View.GONE);
            layeringContainer.animate().translationX(layeringContainer.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
        } else {
            layeringContainer.setVisibility(View.VISIBLE);
            layeringContainer.animate().translationX(-layeringContainer.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(() -> {
                layeringContainer.setVisibility(View.GONE);
                layersButton.setVisibility(View.VISIBLE);
            }, 200);
        }
    }

    //On Design Footer Click
    private void onDesignFooterClick(View v) {
        // Opens the design panel if it is hidden and hides the footer.
        if (designContainer.getVisibility() == View.GONE) {
            designContainer.setVisibility(View.VISIBLE);
            designContainer.startAnimation(AppAnimations.showAnimation(this));
        }
        footerLayout.setVisibility(View.GONE);
    }

    //On Done buton click
    private void onDoneButtonClick(View v) {
        // Closes the layers panel and clears every selection, hiding borders and guide lines,
        // before the save options are shown.
        if (layeringContainer.getVisibility() == View.VISIBLE) {
            layeringContainer.animate().translationX(-layeringContainer.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(() -> {
                layeringContainer.setVisibility(View.GONE);
                layersButton.setVisibility(View.VISIBLE);
            }, 200);
        }
        footerLayout.setVisibility(View.VISIBLE);
        drawLinesView.setVisibility(View.GONE);
        clearSelection();
        DialogManager.getInstance().showSaveOptions(this, templateType, this::onSaveImageClick, this::onSaveConfirmed);
    }

    //On Save Image click
    private void onSaveImageClick(View view) {
        // The capture and file write run on a worker thread.
        new Thread(this::saveImage).start();
    }

    //Save the canvas as an image
    private void saveImage() {
        // The file name uses the current time in milliseconds. The capture is copied, filled with
        // the app background colour, and the capture is drawn over it, so transparent areas of
        // mainLayout come out in that colour.
        String fileName = "Image_" + System.currentTimeMillis() + ".png";
        Bitmap bitmap = ImageUtils.getBitmapFromView(mainLayout);
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(ContextCompat.getColor(this, R.color.bg_color));
        canvas.drawBitmap(bitmap, 0, 0, null);
        String path = BitmapSaver.saveImage(this, fileName, output);
        runOnUiThread(() -> onImageSaved(path, fileName));
    }

    //Do On Image Saved
    private void onImageSaved(String path, String fileName) {
        // A null path means the write failed; otherwise the save screen opens through the executor
        // with the path and file name.
        if (path == null) {
            Toast.makeText(this, getString(R.string.warning), Toast.LENGTH_LONG).show();
        } else {
            executor.execute(() -> openSaveScreen(path, fileName));
        }
    }

    //Open Save Screen
    private void openSaveScreen(String path, String fileName) {
        Intent intent = new Intent(getApplicationContext(), SaveImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("fromEdit", true);
        intent.putExtra("fileName", fileName);
        startActivity(intent);
    }

    //On Save Design click
    private void onSaveConfirmed(View view) {
        // The progress dialog is shown on the UI thread before the worker starts; onDesignSaved
        // dismisses it.
        DialogManager.getInstance().showProgress(this);
        new Thread(this::saveDesignTemplate).start();
    }

    //When canvas Touch
    private boolean onCanvasTouch(View v, MotionEvent event) {
        // Reads the frame bitmap's pixel at the touch point. This maps touch to pixel only while
        // the bitmap matches the view's size, and getPixel throws IllegalArgumentException for
        // points outside the bitmap. A transparent pixel keeps shape selection; any other pixel
        // clears everything. discardPrompt is set again, and false is returned so the touch passes
        // on.
        ImageView background = (ImageView) v;

        Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel((int) event.getX(), (int) event.getY());
        if (pixel == Color.TRANSPARENT) {
            clearSelectionKeepShapes();
        } else {
            clearSelection();
        }
        discardPrompt = true;
        return false;
    }

    //LaunchImagePicker
    private void launchImagePicker(View v) {
        // Used by the add button on an empty canvas; a single photo becomes the background.
        photoControl.openImagePicker(false, 1, this::onImagePickerResult);
    }

    //At Image picker result
    private void onImagePickerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Uri uri = Uri.parse(data.getStringExtra("selector_results"));
                if (uri != null) {
                    try {
                        Bitmap bitmap = ImageUtils.loadBitmapFromUri(uri, this);
                        if (bitmap != null) {
                            // The photo becomes a free-style background and is also stored as the
                            // shape photo for key 0 with filter 0, so launchShapePicker no longer
                            // offers multi-select.
                            setBackgroundBitmap(bitmap);
                            shapeBitmaps.put(0, bitmap);
                            filterIndexMap.put(0, 0);
                        } else {
                            Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | IllegalStateException e) {
                        Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //At Mask cropped
    private void onMaskCropped(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // The crop screen leaves its result in a static field on ImageUtils; it is added as a
            // coloured sticker centred on the canvas.
            Bitmap masBitmap = ImageUtils.croppedBitmap;
            if (masBitmap != null) {
                addStickerFromPath(null, masBitmap, "colored");
            }
        }
    }

    //On Text Result
    private void onTextResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // The returned text becomes a new text item through addNewText.
                String text = data.getStringExtra("text");
                addNewText(text);
            }
        }
    }

    // at Edit Text Result
    private void onTextEdited(ActivityResult result) {
        // Writes the edited text into selectedText, which onDoubleTap checked was set before
        // launching.
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String text = data.getStringExtra("text");
                selectedText.setText(text);
            }
        }
    }

    // onActivity Created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is inflated, then views and data are bound, listeners are set,
        // and only then is a template opened, using the intent's "index" into the matching list.
        // Any other type starts an empty square canvas.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_poster);

        findViews();
        setupListeners();

        if (templateType.equals("DEFAULT")) {
            // Stored templates open on a square canvas of screen width, for example 1080x1080.
            openTemplate(templateType, ScaleHelper.getScreenWidth(this), ScaleHelper.getScreenWidth(this), defaultTemplates.get(getIntent().getIntExtra("index", 0)));
        } else if (templateType.equals("USER")) {
            openTemplate(templateType, ScaleHelper.getScreenWidth(this), ScaleHelper.getScreenWidth(this), userTemplates.get(getIntent().getIntExtra("index", 0)));
        } else {
            addImageView.setVisibility(View.VISIBLE);
            frameView.setVisibility(View.GONE);
            setBackgroundBitmap(null);
        }

        // The layers fragment is given textStickerLayout and the layering controls, so it works on
        // the same children the save code walks.
        layeringFragment = new LayersFragment();
        layeringFragment.setViews(textStickerLayout, layeringContainer, layersButton);
        showLayeringFragment(layeringFragment);
    }
}
