/*
 * Robolectric tests of the editor's background panel, run against template 1 with the panel opened
 * in setUp. Each test switches the source to a stock image, a texture, a palette colour, a colour
 * dialog, an eyedropper sample or a cropped gallery photo. It then checks the editor's bgType and
 * templatePath and that the canvas shows a fresh canvas-sized bitmap. The blur tests check that
 * each blur starts from bgControl.previewBitmap, and that a saved design's type, source and blur
 * survive a reopen.
 */
package com.mivevo.babypics;

import static com.mivevo.babypics.testing.EditorFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.mivevo.babypics.activities.ColorPickActivity;
import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.StartCropActivity;
import com.mivevo.babypics.model.TemplateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.AppUtils;
import unnamed.TemplateDatabase;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * The editor under test, replaced by openMyDesign when the saved-design test reopens its save.
     */
    private EditPosterActivity e;

    @Before
    public void setUp() {
        setUpHost();
        e = openTemplate(1);
        // Every test starts with the background panel already open, so the tab and strip ids below
        // can be found.
        e.bgFooter.performClick();
    }

    private Bitmap shown() {
        // The canvas background is read as frameView's bitmap; the cast fails if frameView shows
        // anything else.
        return ((BitmapDrawable) e.frameView.getDrawable()).getBitmap();
    }

    /** Taps item i of a panel strip and checks the canvas now shows a new canvas-sized background. */
    private void pick(int tab, int strip, int i) {
        Bitmap before = shown();
        e.findViewById(tab).performClick();
        RecyclerView list = e.findViewById(strip);
        // The strip's view holders are bound after the tab click, so position i can be null until
        // it is laid out.
        await(() -> list.findViewHolderForAdapterPosition(i) != null);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        assertReplaced(before);
    }

    private void assertReplaced(Bitmap before) {
        // Identity, not pixels: a new bitmap object must be shown, and it must be the one
        // bgControl holds as its unblurred preview.
        assertNotSame(before, shown());
        assertSame(e.bgControl.previewBitmap, shown());
        assertEquals(e.canvasWidth, shown().getWidth());
        assertEquals(e.canvasHeight, shown().getHeight());
    }

    private void blur(int progress) {
        SeekBar seek = e.findViewById(R.id.seek_blur);
        seek.setProgress(progress);
        // setProgress by itself only reports a progress change; the stop-tracking callback is
        // called by hand so the blur is applied at that point.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    }

    /** Gallery, then the square crop with one rotation; returns the crop's path. */
    private String cropPhoto() throws Exception {
        e.findViewById(R.id.rel_camgalbg).performClick();
        // The gallery answer carries one 300x200 red photo, with isArray false for a single pick.
        answer(e, new Intent().putExtra("isArray", false).putExtra("selector_results", photo(300, 200, Color.RED)));
        Intent request = lastStartedForResult(e);
        StartCropActivity crop = start(StartCropActivity.class, request);
        CropImageView view = crop.findViewById(R.id.cropImageView);
        crop.findViewById(R.id.rel_rotate).performClick();
        // Rotating a 300x200 photo by a quarter turn gives a 200-wide, 300-high drawable.
        assertEquals(300, view.getDrawable().getIntrinsicHeight());
        // The square crop of that 200x300 image is limited by its short side, so the crop is 200
        // pixels wide.
        assertEquals(200, view.getCroppedBitmap().getWidth());
        crop.findViewById(R.id.rel_save).performClick();
        await(crop::isFinishing);
        Intent result = shadowOf(crop).getResultIntent();
        // The crop screen's result is delivered back to the editor by hand so it loads the cropped
        // file.
        shadowOf(e).receiveResult(request, Activity.RESULT_OK, result);
        return result.getStringExtra("croppedImagePath");
    }

    @Test
    public void imagesTexturesPaletteDialogAndEyedropperReplaceTheBackground() {
        // Stock images pair with bgType 4, textures with 3, palette colours with 2 and cropped
        // photos with 1; file names count from 1, so strip position 1 is bg_2.
        pick(R.id.rel_bgres, R.id.bg_rec, 1);
        assertEquals(4, e.bgType);
        assertEquals("bg_image/bg_2.png", e.templatePath);

        pick(R.id.rel_texturesbg, R.id.texture_rec, 0);
        assertEquals(3, e.bgType);
        assertEquals("bg_tt_img/tt_1.png", e.templatePath);

        pick(R.id.rel_colorbg, R.id.color_bgrec, 2);
        assertEquals(2, e.bgType);
        assertEquals(AppUtils.colors[2], e.templatePath);
        // A colour background is a solid fill, so any pixel, here (5,5), must equal the palette
        // entry.
        assertEquals(Color.parseColor(AppUtils.colors[2]), shown().getPixel(5, 5));

        Bitmap palette = shown();
        e.findViewById(R.id.btn_bg_color_picker).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown() != palette);
        assertReplaced(palette);
        assertEquals("#000000", e.templatePath);

        Bitmap before = shown();
        e.findViewById(R.id.btn_bg_colorpic).performClick();
        await(() -> shadowOf(e).peekNextStartedActivityForResult() != null);
        // The eyedropper answer's alpha byte is dropped, so 0xFF123456 is stored as #123456.
        Intent sample = answer(e, new Intent().putExtra("color", 0xFF123456));
        assertEquals(ColorPickActivity.class.getName(), sample.getComponent().getClassName());
        // Before the sampler starts, the editor writes a file and passes its path as uricolor.
        assertTrue(new File(sample.getStringExtra("uricolor")).isFile());
        assertReplaced(before);
        assertEquals("#123456", e.templatePath);
    }

    @Test
    public void galleryPhotoThroughTheSquareCropBecomesTheBackground() throws Exception {
        Bitmap before = shown();
        String path = cropPhoto();
        assertTrue(new File(path).isFile());
        assertEquals(1, e.bgType);
        assertEquals(path, e.templatePath);
        assertReplaced(before);
    }

    @Test
    public void blurStartsFromTheUnblurredBackgroundEachTime() {
        e.findViewById(R.id.rel_blur).performClick();
        Bitmap base = e.bgControl.previewBitmap;
        blur(40);
        await(() -> shown() != base);
        assertEquals(40, e.bgControl.progress);
        blur(0);
        // Back at 0, the canvas must show the very preview bitmap again, proving blur 40 was not
        // layered on the earlier result.
        await(() -> shown() == base);
    }

    @Test
    public void savedDesignKeepsBackgroundTypeSourceAndBlur() throws Exception {
        cropPhoto();
        blur(40);
        await(() -> shown() != e.bgControl.previewBitmap);
        e.doneButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_design).performClick();
        await(() -> !e.discardPrompt);

        TemplateInfo row = TemplateDatabase.create(e).getTemplatesByTypeDesc("USER").get(0);
        assertEquals("USER_IMAGE", row.getBackgroundType());
        assertEquals(40, row.getBlurProgress());
        // The saved source is a copy under the app's Designs folder, not the crop's own path.
        assertTrue(row.getBackgroundPath().startsWith(new File(e.getFilesDir(), "Designs").getPath()));

        e = openMyDesign(0);
        assertEquals(1, e.bgType);
        assertEquals(row.getBackgroundPath(), e.templatePath);
        assertEquals(40, e.bgControl.progress);
        // On reopen the stored blur 40 is reapplied, so the canvas differs from the unblurred
        // preview.
        assertNotSame(e.bgControl.previewBitmap, shown());
    }
}
