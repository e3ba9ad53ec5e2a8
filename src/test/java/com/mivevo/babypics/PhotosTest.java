/*
 * Runs the photo features end to end under Robolectric, always starting from EditPosterActivity
 * with template 0, which has two slots, or template 1, which has one. Screens are chained through
 * the activity-result API. follow builds the activity that an earlier click launched for a result
 * and leaves its intent on the queue; answer or pick later takes that intent and delivers the
 * result. Loading, filtering and saving finish after the call that starts them, so every check
 * waits with waitUntil, which advances the main looper and real time together. Static results such
 * as ImageUtils.croppedBitmap and ShadowGPUImage.lastFilter are cleared before each test.
 */
package com.mivevo.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.activities.CutimagesActivity;
import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.MaskCropActivity;
import com.mivevo.babypics.activities.RequestPermissionsActivity;
import com.mivevo.babypics.customGallery.ImagesSelectorActivity;
import com.mivevo.babypics.testing.FakeMediaStore;
import com.mivevo.babypics.testing.HomeFlow;
import com.mivevo.babypics.testing.ShadowGPUImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import unnamed.CropToolTipDialog;
import unnamed.EditableImageView;
import unnamed.GuideTooltipDialog;
import unnamed.ImageUtils;
import unnamed.PrefsManager;
import unnamed.StickerView;

/**
 * The photo jobs, each run from the editor: the gallery picker, photo slots and the photo
 * panel, the mask crop and the cut screen. The MediaStore is the host's (FakeMediaStore); the GPU
 * rendering is the host's stand-in (ShadowGPUImage).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    /**
     * Every activity built here runs in this application, so permissions granted on it reach all
     * of them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so a test can add rows after setUp, as corruptedImageIsRefused does.
     */
    private FakeMediaStore media;
    /** Newest first: a (60x40) and b (50x70) in DCIM/Camera, c (30x30) in Pictures/Baby. */
    private Uri a, b, c;

    @Before
    public void setUp() throws IOException {
        // Granted up front so the picker lists images straight away; one test denies read access
        // again to go through the permission path.
        shadowOf(app).grantPermissions(RequestPermissionsActivity.PERMISSIONS);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 reports OpenGL ES
        // 2.0, which GPUImage checks for before it renders filters.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // Installed before the images are added, since addImage writes rows into it.
        media = FakeMediaStore.install();
        // Each image is a real PNG on disk with its own size, so the photo in a slot can be told
        // by its width: 60 for a, 50 for b and 30 for c.
        a = media.addImage(png("DCIM/Camera/a.png", 60, 40), 300);
        b = media.addImage(png("DCIM/Camera/b.png", 50, 70), 200);
        c = media.addImage(png("Pictures/Baby/c.png", 30, 30), 100);
        // These static fields keep their values from one test to the next, so a stale value could
        // satisfy a later assertNotNull or instanceof check.
        ImageUtils.croppedBitmap = null;
        ShadowGPUImage.lastFilter = null;
    }

    private static File png(String path, int width, int height) throws IOException {
        // Built under the external storage directory, so the relative path also supplies the
        // folder names the picker groups by, Camera and Baby.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.getGraphics().fillRect(0, 0, 10, 10); // a top-left block shows which way the photo faces
        ImageIO.write(image, "png", file);
        return file;
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds of 10 ms of looper time plus 10 ms of real sleep, about 3 s. The
        // sleep lets background threads progress, and the looper time runs what they post back.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A final idle drains messages posted after the condition turned true, and the assert
        // makes a timeout fail here rather than at some later check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Template 0 has two photo slots, template 1 one. */
    private EditPosterActivity editor(int index) throws InterruptedException {
        // temp_type DEFAULT with an index selects a built-in template. The slots are added to
        // shapeLayout later, so the method waits for the first one.
        EditPosterActivity editor = Robolectric.buildActivity(EditPosterActivity.class, new Intent(app, EditPosterActivity.class)
                .putExtra("temp_type", "DEFAULT").putExtra("index", index)).setup().get();
        waitUntil(() -> editor.shapeLayout.getChildCount() > 0);
        return editor;
    }

    /** Starts the screen the given one launched for a result. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Peeks instead of taking, so the intent stays queued until answer or pick consumes it and
        // routes the result by its request code.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that launched it. */
    static void answer(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        // Consumes the for-result intent the launcher started, whose request code receiveResult
        // uses to reach onActivityResult.
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        // The finished screen's result code and intent are passed on unchanged.
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private ImagesSelectorActivity picker(Activity from) throws InterruptedException {
        ImagesSelectorActivity picker = follow(from, ImagesSelectorActivity.class);
        // Three folders means All Images plus one for each directory, Camera and Baby.
        waitUntil(() -> picker.folderManager.folders.size() == 3 && picker.imageAdapter.getItemCount() > 0);
        return picker;
    }

    private static void tap(ImagesSelectorActivity picker, int position) throws InterruptedException {
        // A row only has a view holder once the recycler has laid it out, and that needs the
        // looper to run.
        waitUntil(() -> picker.imageRecycler.findViewHolderForAdapterPosition(position) != null);
        picker.imageRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static EditableImageView slot(EditPosterActivity editor, int index) {
        // Slot index and child index in shapeLayout are the same.
        return (EditableImageView) editor.shapeLayout.getChildAt(index);
    }

    @Test
    public void pickerListsFoldersSwitchesThemAndReturnsOnePick() throws InterruptedException {
        EditPosterActivity editor = editor(0);
        editor.photoFooter.performClick();
        ImagesSelectorActivity picker = picker(editor);
        // Opened from the photo footer, the picker has no selection limit.
        assertFalse(picker.getIntent().getBooleanExtra("isSelectionLimit", true));
        assertEquals(Arrays.asList("All Images", "Camera", "Baby"), Arrays.asList(picker.folderManager.folders.get(0).name,
                picker.folderManager.folders.get(1).name, picker.folderManager.folders.get(2).name));
        assertEquals(3, picker.imageAdapter.getItemCount());
        // getImageCount returns a String, and Camera holds a and b.
        assertEquals("2", picker.folderManager.folders.get(1).getImageCount());

        picker.folderButton.performClick();
        assertTrue(picker.folderPopup.isShowing());
        ((ListView) picker.folderPopup.getContentView()).performItemClick(null, 2, 2);
        assertFalse(picker.folderPopup.isShowing());
        assertEquals("Baby", picker.folderButton.getText().toString());
        assertEquals(1, picker.imageAdapter.getItemCount());

        tap(picker, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // A single pick comes back as a plain string extra with isArray false, not as a list.
        assertEquals(c.toString(), shadowOf(picker).getResultIntent().getStringExtra("selector_results"));
        assertFalse(shadowOf(picker).getResultIntent().getBooleanExtra("isArray", true));
        // The editor hands the one pick on to the mask crop.
        answer(editor, picker);
        // formaskcrop carries that pick on to the mask crop screen the editor starts next.
        assertEquals(c.toString(), shadowOf(editor).getNextStartedActivityForResult().intent.getStringExtra("formaskcrop"));
    }

    @Test
    public void emptySlotPicksExactlyTheSlotCountAndFillsSlotsInOrder() throws InterruptedException {
        EditPosterActivity editor = editor(0);
        slot(editor, 0).performClick();
        ImagesSelectorActivity picker = picker(editor);
        // Opened from an empty slot, the picker's limit is the template's slot count, which is 2
        // for template 0.
        assertEquals(2, picker.selectionLimit);
        tap(picker, 0);
        // Confirming with fewer picks than the limit only shows a warning and keeps the picker
        // open.
        picker.confirmButton.performClick();
        assertEquals(app.getString(R.string.select_import, 2), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // With a already picked, tapping c fills the second place; tapping b after that would be a
        // third pick, so it is refused with the max_import toast.
        tap(picker, 2);
        tap(picker, 1);
        assertEquals(app.getString(R.string.max_import, 2), ShadowToast.getTextOfLatestToast());
        assertEquals("(2/2)", picker.countText.getText().toString());
        picker.confirmButton.performClick();
        // Picks come back in the order they were tapped, and slot 0 gets the first, slot 1 the
        // second, as the widths 60 and 30 below show.
        assertEquals(new ArrayList<>(Arrays.asList(a.toString(), c.toString())),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("selector_results"));

        answer(editor, picker);
        // Waits for the second slot and for the guide tooltip, which is shown only once even
        // though two photos arrive.
        waitUntil(() -> slot(editor, 1).getOriginalBitmap() != null && editor.guideShown);
        assertEquals(60, slot(editor, 0).getOriginalBitmap().getWidth());
        assertEquals(30, slot(editor, 1).getOriginalBitmap().getWidth());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GuideTooltipDialog).count());
        ShadowDialog.getLatestDialog().findViewById(R.id.tooltip_ok).performClick();
        // Pressing OK stores GuideToolTip as false, so the default of true stands for a guide not
        // yet dismissed.
        assertFalse(new PrefsManager(app).getBoolean("GuideToolTip", true));
    }

    @Test
    public void previewStripRemoveDropsAPick() throws InterruptedException {
        EditPosterActivity editor = editor(0);
        slot(editor, 0).performClick();
        ImagesSelectorActivity picker = picker(editor);
        tap(picker, 0);
        tap(picker, 2);
        // a and c are picked, so the first row of the preview strip is a.
        waitUntil(() -> picker.previewRecycler.findViewHolderForAdapterPosition(0) != null);
        View remove = picker.previewRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_remove);
        remove.performClick();
        // A second click on the same row's remove button, while the row is still leaving, must not
        // drop c, which has moved up into its position.
        remove.performClick(); // again, while the row leaves
        assertEquals(Arrays.asList(c.toString()), picker.selectedPaths);
        assertEquals("(1/2)", picker.countText.getText().toString());
    }

    @Test
    public void pickerAskingForReadAccessShowsThePhotosOnceGranted() throws InterruptedException {
        EditPosterActivity editor = editor(0);
        // Read access is withdrawn after the editor is up, so only the picker meets the denial.
        shadowOf(app).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        editor.photoFooter.performClick();
        ImagesSelectorActivity picker = follow(editor, ImagesSelectorActivity.class);
        // Nothing is listed until the permission is granted.
        assertEquals(0, picker.imageAdapter.getItemCount());
        // The picker asks for the permission itself, and granting it makes the picker load all
        // three images.
        HomeFlow.answerPermissions(picker, true);
        waitUntil(() -> picker.imageAdapter.getItemCount() == 3);
    }

    @Test
    public void corruptedImageIsRefused() throws IOException, InterruptedException {
        // Makes Robolectric's BitmapFactory fail on bytes that are not an image, instead of
        // decoding them to a blank bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/broken.png");
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // The broken file is listed first, at the position tapped below.
        media.addImage(broken, 400);
        EditPosterActivity editor = editor(0);
        editor.photoFooter.performClick();
        ImagesSelectorActivity picker = follow(editor, ImagesSelectorActivity.class);
        waitUntil(() -> picker.imageAdapter.getItemCount() == 4);
        tap(picker, 0);
        assertEquals("Image is corrupted", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    /** The editor with both slots of template 0 filled (a, then b) through the slot's picker. */
    private EditPosterActivity filledEditor() throws InterruptedException {
        EditPosterActivity editor = editor(0);
        slot(editor, 0).performClick();
        // Answers the slot's picker directly, with a two-item list shaped like the result the
        // picker itself returns.
        pick(editor, new Intent().putExtra("isArray", true)
                .putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(a.toString(), b.toString()))));
        // A slot switches to MATRIX once its photo is fitted, so waiting on slot 1 means both
        // slots are filled.
        waitUntil(() -> slot(editor, 1).getScaleType() == ImageView.ScaleType.MATRIX);
        return editor;
    }

    /** Answers the picker the editor launched, as the picker would. */
    private static void pick(Activity editor, Intent result) {
        // Consumes the pending for-result intent so that its request code routes the result.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    private static void touch(View view, int action, float... xy) {
        // Coordinates come as x,y pairs, one pair per pointer, and the pointers get ids 0, 1 and
        // so on in that order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Only the action and the pointers vary; meta state, buttons, device, edge flags, source
        // and flags are 0, and both precisions are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void panAndZoomAFilledSlot() throws InterruptedException {
        EditableImageView slot = slot(filledEditor(), 0);
        // A one-finger drag from (50,50) to (80,70) moves the photo by (30,20).
        touch(slot, MotionEvent.ACTION_DOWN, 50, 50);
        touch(slot, MotionEvent.ACTION_MOVE, 80, 70);
        touch(slot, MotionEvent.ACTION_UP, 80, 70);
        assertEquals(30, slot.transform.x(), 0.01);
        assertEquals(20, slot.transform.y(), 0.01);

        touch(slot, MotionEvent.ACTION_DOWN, 40, 50);
        // The second finger goes down with pointer index 1 in the action's index bits.
        touch(slot, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 60, 50);
        // The fingers move from 20 px apart (40 and 60) to 40 px apart (30 and 70), which doubles
        // the zoom.
        touch(slot, MotionEvent.ACTION_MOVE, 30, 50, 70, 50);
        touch(slot, MotionEvent.ACTION_UP, 30, 50);
        assertEquals(2, slot.zoomHelper.getScale(), 0.01);
        float[] matrix = new float[9];
        slot.getImageMatrix().getValues(matrix);
        // a (60x40) centre-cropped into the 128 px slot is scaled by 3.2, then zoomed twice.
        assertEquals(6.4, matrix[Matrix.MSCALE_X], 0.01);
        // Zoom stops at its limit.
        touch(slot, MotionEvent.ACTION_DOWN, 40, 50);
        touch(slot, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 50, 50);
        // Going from 10 px apart to 120 px would multiply the zoom of 2 by 12, but the zoom is
        // held at 4.
        touch(slot, MotionEvent.ACTION_MOVE, 0, 50, 120, 50);
        assertEquals(4, slot.zoomHelper.getScale(), 0.01);
    }

    /** Long-presses slot 0 and drops it on slot 1. */
    private static void longPressAndDrop(EditPosterActivity editor) {
        touch(slot(editor, 0), MotionEvent.ACTION_DOWN, 30, 30);
        // Advancing the looper past the long-press timeout fires the long press on slot 0, which
        // makes it the dragged view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        assertSame(slot(editor, 0), editor.draggedView);
        // The drop is delivered straight to slot 1; no drag shadow or ACTION_DRAG_STARTED is
        // simulated.
        slot(editor, 1).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
    }

    @Test
    public void longPressAndDropSwapsTwoSlots() throws InterruptedException {
        EditPosterActivity editor = filledEditor();
        Bitmap first = slot(editor, 0).getOriginalBitmap(), second = slot(editor, 1).getOriginalBitmap();
        // A tap selects slot 0, so the vertical flip acts on that slot alone.
        touch(slot(editor, 0), MotionEvent.ACTION_DOWN, 10, 10);
        touch(slot(editor, 0), MotionEvent.ACTION_UP, 10, 10);
        editor.findViewById(R.id.lay_flipfix_v).performClick();
        waitUntil(() -> editor.progressLayout.getVisibility() == View.GONE);
        longPressAndDrop(editor);
        // assertSame checks that the Bitmap objects themselves traded places, not copies of them.
        assertSame(second, slot(editor, 0).getOriginalBitmap());
        assertSame(first, slot(editor, 1).getOriginalBitmap());
        assertEquals(0, slot(editor, 0).getVerticalValue()); // the flip goes with the photo
        assertEquals(1, slot(editor, 1).getVerticalValue());
    }

    /** Design panel: a photo goes on to the next design with its unfiltered original, in the slot it was dragged to. */
    @Test
    public void aPhotoCarriedToAnotherDesignKeepsItsOriginalAndItsSlot() throws InterruptedException {
        EditPosterActivity editor = editor(1);
        slot(editor, 0).performClick();
        pick(editor, new Intent().putExtra("isArray", true).putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(a.toString()))));
        waitUntil(() -> slot(editor, 0).getScaleType() == ImageView.ScaleType.MATRIX);
        Bitmap photo = slot(editor, 0).getOriginalBitmap();
        touch(slot(editor, 0), MotionEvent.ACTION_DOWN, 10, 10);
        touch(slot(editor, 0), MotionEvent.ACTION_UP, 10, 10);
        // Filter position 3 is applied to slot 0, and filterIndexMap records that index under the
        // slot.
        editor.findViewById(R.id.lay_filter).performClick();
        RecyclerView filters = editor.findViewById(R.id.filter_rec);
        waitUntil(() -> filters.findViewHolderForAdapterPosition(3) != null);
        filters.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.recycleImage).performClick();
        waitUntil(() -> editor.filterIndexMap.get(0) == 3 && editor.progressLayout.getVisibility() == View.GONE);

        RecyclerView designs = editor.findViewById(R.id.design_rec);
        editor.designFooter.performClick();
        waitUntil(() -> designs.findViewHolderForAdapterPosition(0) != null);
        designs.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The wait ends once design 0's two slots exist and slot 0 has its bitmap back.
        waitUntil(() -> editor.shapeLayout.getChildCount() == 2 && slot(editor, 0).getOriginalBitmap() != null);
        assertSame(photo, slot(editor, 0).getOriginalBitmap());

        // Moves the photo to slot 1 of design 0 before switching to the one-slot design.
        longPressAndDrop(editor);
        editor.designFooter.performClick();
        waitUntil(() -> designs.findViewHolderForAdapterPosition(1) != null);
        designs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Also waits on the tag, since an empty slot has no bitmap to wait for.
        waitUntil(() -> editor.shapeLayout.getChildCount() == 1 && slot(editor, 0).getTag() != null);
        assertNull(slot(editor, 0).getOriginalBitmap()); // slot 0 of the new design: the photo went to slot 1
    }

    @Test
    public void photoPanelActsOnTheTappedSlotAndASavedDesignKeepsIt() throws InterruptedException {
        EditPosterActivity editor = filledEditor();
        EditableImageView slot = slot(editor, 1);
        touch(slot, MotionEvent.ACTION_DOWN, 10, 10);
        touch(slot, MotionEvent.ACTION_UP, 10, 10);
        // Tapping a filled slot opens the photo panel for that slot.
        assertEquals(View.VISIBLE, editor.fixedPhotoLayout.getVisibility());
        editor.findViewById(R.id.lay_addphoto).performClick();
        // Add photo is answered with a single string, and slot 1 already holds b when the width
        // check right after runs.
        pick(editor, new Intent().putExtra("selector_results", b.toString()));
        assertEquals(50, slot.getOriginalBitmap().getWidth());

        editor.findViewById(R.id.lay_flipfix_v).performClick();
        waitUntil(() -> editor.progressLayout.getVisibility() == View.GONE);

        editor.findViewById(R.id.lay_filter).performClick();
        RecyclerView filters = editor.findViewById(R.id.filter_rec);
        waitUntil(() -> filters.findViewHolderForAdapterPosition(3) != null);
        filters.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.recycleImage).performClick();
        // filterIndexMap is keyed by slot index; filter 3 on slot 1 renders through the grayscale
        // filter, as lastFilter shows.
        waitUntil(() -> editor.filterIndexMap.get(1) == 3 && editor.progressLayout.getVisibility() == View.GONE);
        assertTrue(ShadowGPUImage.lastFilter instanceof GPUImageGrayscaleFilter);

        editor.findViewById(R.id.lay_scaleImage).performClick();
        SeekBar zoom = editor.findViewById(R.id.scaleSeekBar);
        // Progress 200 gives the zoom of 2 that is checked below.
        shadowOf(zoom).getOnSeekBarChangeListener().onProgressChanged(zoom, 200, true);
        // Rotating turns b from 50 px wide to 70 px wide.
        editor.findViewById(R.id.lay_rotate).performClick();
        waitUntil(() -> editor.progressLayout.getVisibility() == View.GONE);
        assertEquals(2, slot.zoomHelper.getScale(), 0.01);
        assertEquals(70, slot.getOriginalBitmap().getWidth());
        assertEquals(1, slot.getVerticalValue());
        // Slot 0 keeps its defaults, because every change above acted only on the tapped slot.
        assertEquals(1f, slot(editor, 0).zoomHelper.getScale(), 0.01);
        assertEquals(0, slot(editor, 0).getVerticalValue());

        editor.doneButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_design).performClick();
        // discardPrompt clears once the design is saved, so reopening after this point finds it.
        waitUntil(() -> !editor.discardPrompt);
        EditPosterActivity reopened = Robolectric.buildActivity(EditPosterActivity.class, new Intent(app, EditPosterActivity.class)
                .putExtra("temp_type", "USER").putExtra("index", 0)).setup().get();
        waitUntil(() -> reopened.shapeLayout.getChildCount() == 2 && slot(reopened, 1).getScaleType() == ImageView.ScaleType.MATRIX);
        // Slot 1 keeps filter 3, the flip, the zoom and the rotated size, while slot 0 keeps
        // filter 0 and a zoom of 1.
        assertEquals(Integer.valueOf(3), reopened.filterIndexMap.get(1));
        assertEquals(Integer.valueOf(0), reopened.filterIndexMap.get(0));
        assertEquals(1, slot(reopened, 1).getVerticalValue());
        assertEquals(2, slot(reopened, 1).zoomHelper.getScale(), 0.01);
        assertEquals(1, slot(reopened, 0).zoomHelper.getScale(), 0.01);
        assertEquals(70, slot(reopened, 1).getOriginalBitmap().getWidth());
        assertEquals(View.VISIBLE, slot(reopened, 1).getVisibility());
        // The design reopens showing the photo turned and mirrored as it was shown.
        assertTrue(shown(slot(reopened, 1)).sameAs(shown(slot)));
    }

    private static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The photo footer's pick of a, opened in the mask crop. */
    private MaskCropActivity maskCrop(EditPosterActivity editor) {
        editor.photoFooter.performClick();
        pick(editor, new Intent().putExtra("selector_results", a.toString()));
        // A pick made from the photo footer goes to MaskCropActivity instead of into a slot.
        return follow(editor, MaskCropActivity.class);
    }

    private static void assertAddedAsSticker(EditPosterActivity editor, Activity crop) {
        // The crop's result reaches the editor, which has to add croppedBitmap as a sticker.
        answer(editor, crop);
        Bitmap result = ImageUtils.croppedBitmap;
        assertNotNull(result);
        boolean found = false;
        for (int i = 0; i < editor.textStickerLayout.getChildCount(); i++) {
            View child = editor.textStickerLayout.getChildAt(i);
            // Compared by identity: the sticker must hold the exact Bitmap the crop stored.
            found |= child instanceof StickerView && ((StickerView) child).getComponentInfo().getBitmap() == result;
        }
        assertTrue(found);
    }

    @Test
    public void maskCropFilterThenNextAddsASticker() throws InterruptedException {
        EditPosterActivity editor = editor(1);
        MaskCropActivity crop = maskCrop(editor);
        // The fitted photo lies centred below the header, whose close and next icons stay free.
        int[] at = new int[2];
        // Window coordinates are used because getTop alone would be measured from the layout's
        // parent.
        crop.cropLayout.getLocationInWindow(at);
        assertTrue(at[1] >= crop.findViewById(R.id.mask_header).getBottom());
        // Allows 1 px for rounding when the width difference is odd.
        assertEquals((crop.getWindow().getDecorView().getWidth() - crop.cropLayout.getWidth()) / 2, at[0], 1);
        crop.filterButton.performClick();
        waitUntil(() -> crop.filterListView.findViewHolderForAdapterPosition(3) != null);
        crop.filterListView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.recycleImage).performClick();
        assertTrue(ShadowGPUImage.lastFilter instanceof GPUImageGrayscaleFilter);
        // The filtered image is shown as a new bitmap, and originalBitmap stays as it was.
        assertNotSame(crop.originalBitmap, ((BitmapDrawable) crop.mainImage.getDrawable()).getBitmap());
        crop.nextButton.performClick();
        waitUntil(crop::isFinishing);
        // With no shape chosen, the result keeps a's own width of 60.
        assertEquals(60, ImageUtils.croppedBitmap.getWidth());
        assertAddedAsSticker(editor, crop);

        // Mirrored, saved and reopened, the sticker (now a file) shows mirrored.
        waitUntil(() -> editor.stickerControl.sticker != null);
        StickerView sticker = editor.stickerControl.sticker;
        // The flip applies to the sticker the editor selected after adding it.
        editor.findViewById(R.id.rel_Sticker_flip).performClick();
        editor.doneButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_design).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null); // "Design saved"
        EditPosterActivity reopened = Robolectric.buildActivity(EditPosterActivity.class, new Intent(app, EditPosterActivity.class)
                .putExtra("temp_type", "USER").putExtra("index", 0)).setup().get();
        StickerView[] loaded = new StickerView[1];
        // Checks every child on each round and keeps the horizontally flipped sticker, since the
        // reopened layout can hold other views too.
        waitUntil(() -> {
            for (int i = 0; i < reopened.textStickerLayout.getChildCount(); i++) {
                View child = reopened.textStickerLayout.getChildAt(i);
                if (child instanceof StickerView && ((StickerView) child).getComponentInfo().getHorizontalFlip() == 1) loaded[0] = (StickerView) child;
            }
            return loaded[0] != null;
        });
        // Compares pixels, not objects, because the reopened sticker is decoded from its saved
        // file.
        assertTrue(shown(loaded[0].imageView).sameAs(shown(sticker.imageView)));
    }

    @Test
    public void maskCropOfAPhotoGoneBeforeItOpensClosesWithAMessage() throws InterruptedException {
        EditPosterActivity editor = editor(1);
        editor.photoFooter.performClick();
        pick(editor, new Intent().putExtra("selector_results", a.toString()));
        // The photo's file is deleted after the pick but before MaskCropActivity is built.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.png").delete());
        MaskCropActivity crop = follow(editor, MaskCropActivity.class);
        // The crop screen finishes during setup and shows the curr_image message.
        assertTrue(crop.isFinishing());
        assertEquals(app.getString(R.string.curr_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maskCropShapeThenNextAddsTheMaskedSticker() throws InterruptedException {
        EditPosterActivity editor = editor(1);
        MaskCropActivity crop = maskCrop(editor);
        crop.shapeButton.performClick();
        waitUntil(() -> crop.shapeList.findViewHolderForAdapterPosition(2) != null);
        crop.shapeList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recycleImage).performClick();
        // Shape position 2 gives a mask bitmap 240 px wide.
        assertEquals(240, crop.maskBitmap.getWidth());
        crop.nextButton.performClick();
        waitUntil(crop::isFinishing);
        // The mask is the whole mask layer, which lies over the photo fitted to the screen.
        assertEquals(crop.maskContainer.getWidth(), ImageUtils.croppedBitmap.getWidth());
        assertAddedAsSticker(editor, crop);
    }

    @Test
    public void cutAndPasteLassoesPartOfThePhotoIntoASticker() throws InterruptedException {
        EditPosterActivity editor = editor(1);
        MaskCropActivity crop = maskCrop(editor);
        crop.cutPasteButton.performClick();
        // Cut and paste starts CutimagesActivity for a result from the crop screen, not from the
        // editor.
        CutimagesActivity cut = follow(crop, CutimagesActivity.class);
        // The crop tooltip dialog shows as soon as the cut screen opens.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CropToolTipDialog);
        // The outline runs through (10,10), (100,10), (100,80) and (10,80).
        touch(cut.cropView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(cut.cropView, MotionEvent.ACTION_MOVE, 100, 10);
        touch(cut.cropView, MotionEvent.ACTION_MOVE, 100, 80);
        touch(cut.cropView, MotionEvent.ACTION_MOVE, 10, 80);
        touch(cut.cropView, MotionEvent.ACTION_UP, 10, 80);
        assertEquals(View.VISIBLE, cut.doneButton.getVisibility());
        cut.doneButton.performClick();
        waitUntil(cut::isFinishing);
        // The cut is the outline's bounding box, 100 - 10 = 90 wide and 80 - 10 = 70 high.
        assertEquals(90, ImageUtils.croppedBitmap.getWidth());
        assertEquals(70, ImageUtils.croppedBitmap.getHeight());
        // The cut's result goes back to the crop screen first, and the crop screen then passes it
        // on to the editor; both answers use the intents that follow left queued.
        answer(crop, cut);
        assertAddedAsSticker(editor, crop);
    }

    @Test
    public void lassoNeedsAnOutlineAndResetClearsIt() throws InterruptedException {
        MaskCropActivity crop = maskCrop(editor(1));
        crop.cutPasteButton.performClick();
        CutimagesActivity cut = follow(crop, CutimagesActivity.class);
        touch(cut.cropView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(cut.cropView, MotionEvent.ACTION_UP, 10, 10);
        // A tap draws no outline, so Done stays hidden and there is nothing to crop.
        assertEquals(View.INVISIBLE, cut.doneButton.getVisibility());
        assertNull(cut.cropView.getCroppedBitmap());
        touch(cut.cropView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(cut.cropView, MotionEvent.ACTION_MOVE, 50, 10);
        touch(cut.cropView, MotionEvent.ACTION_MOVE, 50, 50);
        touch(cut.cropView, MotionEvent.ACTION_UP, 50, 50);
        // A drawn outline shows Reset, and pressing it clears the outline again.
        assertEquals(View.VISIBLE, cut.resetButton.getVisibility());
        cut.resetButton.performClick();
        assertEquals(View.INVISIBLE, cut.doneButton.getVisibility());
        assertNull(cut.cropView.getCroppedBitmap());
        touch(cut.cropView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(cut.cropView, MotionEvent.ACTION_MOVE, 50, 10);
        touch(cut.cropView, MotionEvent.ACTION_MOVE, 50, 50);
        touch(cut.cropView, MotionEvent.ACTION_UP, 50, 50);
        touch(cut.cropView, MotionEvent.ACTION_DOWN, 20, 20); // a tap clears the outline too
        touch(cut.cropView, MotionEvent.ACTION_UP, 20, 20);
        assertNull(cut.cropView.getCroppedBitmap());
        assertEquals(View.INVISIBLE, cut.doneButton.getVisibility());
    }
}
