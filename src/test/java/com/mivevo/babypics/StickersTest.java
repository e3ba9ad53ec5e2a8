/*
 * Drives the sticker feature end to end under Robolectric: each test opens the poster editor from
 * the home screen, starts the sticker picker for a result, hands that result back to the editor by
 * hand, and then works the editor's sticker panel (arrows, flip, rotate, opacity, palette, hue,
 * eyedropper, duplicate, delete). It checks the sticker view's position, tint and stored component
 * info. Robolectric records started activities rather than launching them, so the helpers build
 * each next screen from the recorded intent and idle the paused main looper between steps. One
 * test saves a design and reopens it through My Creation to check that stickers survive storage.
 */
package com.mivevo.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.activities.ColorPickActivity;
import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.FixedTempListActivity;
import com.mivevo.babypics.activities.HomeActivity;
import com.mivevo.babypics.activities.MyCreationActivity;
import com.mivevo.babypics.activities.RequestPermissionsActivity;
import com.mivevo.babypics.activities.StickerActivity;
import com.mivevo.babypics.testing.HomeFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ColorFilterUtils;
import unnamed.MyDesignFragment;
import unnamed.StickerPagerAdapter;
import unnamed.StickerView;
import uz.shift.colorpicker.LineColorPicker;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    /**
     * Runs before every test, so each flow starts as if the user had already accepted the
     * permissions RequestPermissionsActivity lists.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionsActivity.PERMISSIONS);
    }

    /**
     * One idle pass can run work that posts more messages, so the looper is drained five times in
     * a row; five is only the bound chosen here.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** HomeActivity -> Free style (or Fixed design -> first template) -> the editor. */
    private static EditPosterActivity openEditor(boolean fixed) {
        // Free style starts the editor straight from home, while fixed design goes through the
        // template list, whose recorded intent then replaces the one from home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(fixed ? R.id.fixed_design : R.id.free_style).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        if (fixed) {
            FixedTempListActivity list = Robolectric.buildActivity(FixedTempListActivity.class, next).setup().get();
            // The list binds its rows after setup, so the click waits until position 0 has a view
            // holder; without the wait the lookup would return null.
            assertTrue(HomeFlow.idleUntil(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null));
            list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            next = shadowOf(list).getNextStartedActivity();
        }
        // visible() attaches the window so views get real sizes, which the drag checks and the
        // width-based palette taps depend on.
        EditPosterActivity editor = Robolectric.buildActivity(EditPosterActivity.class, next).setup().visible().get();
        idle();
        return editor;
    }

    /** Sticker footer -> StickerActivity -> tab -> a tap on a sticker -> back into the editor. */
    private static StickerView pick(EditPosterActivity editor, int tab, int position) throws InterruptedException {
        editor.findViewById(R.id.rel_sticker_footer).performClick();
        // The picker is started for a result, so the request, not the plain start queue, carries
        // the intent needed later to route the result back.
        ShadowActivity.IntentForResult request = request(editor, StickerActivity.class);
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, request.intent).setup().visible().get();
        stickers.tabLayout.getTabAt(tab).select();
        idle();
        assertEquals(tab, stickers.viewPager.getCurrentItem());
        // A throwaway adapter is built only to read KEYS; the fragment manager can hold fragments
        // for several tabs, and matching the key against each fragment's "stickernm" argument
        // finds the one for the selected tab.
        String key = new StickerPagerAdapter(null).KEYS[tab];
        for (Fragment f : stickers.getSupportFragmentManager().getFragments()) {
            // Each matching fragment's root view is treated as the RecyclerView; tapping its row
            // is what makes StickerActivity finish with a result.
            if (key.equals(f.requireArguments().getString("stickernm"))) {
                ((RecyclerView) f.requireView()).findViewHolderForAdapterPosition(position).itemView.performClick();
            }
        }
        assertTrue(stickers.isFinishing());
        // Delivers the picker's result code and intent to the editor, standing in for
        // onActivityResult; the helper then returns whatever sticker stickerControl is bound to.
        shadowOf(editor).receiveResult(request.intent, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        idle();
        return editor.stickerControl.sticker;
    }

    /** Waits for the next start of the given screen for a result (the queue also holds plain starts). */
    private static ShadowActivity.IntentForResult request(Activity from, Class<?> screen) throws InterruptedException {
        // Polls for up to 50 rounds, each an idle plus a 50 ms sleep, so a start that shows up
        // only after some real time has passed is still caught.
        for (int i = 0; i < 50; i++) {
            idle();
            ShadowActivity.IntentForResult r;
            // Every queued for-result start is taken off the queue; those for other screens are
            // dropped and cannot be read again afterwards.
            while ((r = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (r.intent.getComponent().getClassName().equals(screen.getName())) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(screen + " not started");
    }

    /**
     * Keeps only StickerView children of textStickerLayout, in child order, so other kinds of
     * child views never count toward the sizes the tests assert.
     */
    private static List<StickerView> stickers(EditPosterActivity editor) {
        List<StickerView> list = new ArrayList<>();
        for (int i = 0; i < editor.textStickerLayout.getChildCount(); i++) {
            if (editor.textStickerLayout.getChildAt(i) instanceof StickerView) {
                list.add((StickerView) editor.textStickerLayout.getChildAt(i));
            }
        }
        return list;
    }

    @Test
    public void pickInTwoCategoriesAddsStickerAndOpensPanel() throws Exception {
        EditPosterActivity editor = openEditor(false);
        // Position 1 in tab 0 yields file 2.png, so the sticker files count from one while adapter
        // positions count from zero.
        StickerView white = pick(editor, 0, 1);
        assertEquals("stickers/every_day/2.png", white.getDrawableId());
        assertEquals("white", white.getColorType());
        assertEquals(View.VISIBLE, editor.stickerContainer.getVisibility());
        // A white-type sticker opens the panel with the colour layout; the coloured pick below
        // shows the hue layout instead.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_color).getVisibility());
        StickerView colored = pick(editor, 5, 0);
        assertEquals("stickers/colored/1.png", colored.getDrawableId());
        assertEquals("colored", colored.getColorType());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_hue).getVisibility());
        // Both stickers stay on the canvas in the order they were picked; the second pick does not
        // replace the first.
        assertEquals(List.of(white, colored), stickers(editor));
        assertTrue(colored.imageView.getDrawable() != null);
        assertDrags(white);
    }

    private static void touch(View view, int action, float x) {
        // Builds a single-pointer event at (x, 5) in the view's own coordinates, with down time 0
        // and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0));
    }

    /** A sticker the user may move follows a one-finger drag. */
    private static void assertDrags(StickerView sticker) {
        // Down at x 5 and a move to 65 is a 60 px drag, so a sticker starting at getX() 100 must
        // end at 160; the UP at the same x adds nothing.
        float x = sticker.getX();
        touch(sticker, MotionEvent.ACTION_DOWN, 5);
        touch(sticker, MotionEvent.ACTION_MOVE, 65);
        touch(sticker, MotionEvent.ACTION_UP, 65);
        assertEquals(x + 60, sticker.getX(), 0.01);
    }

    @Test
    public void arrowMovesOncePerPressAndRepeatsWhileHeld() throws Exception {
        EditPosterActivity editor = openEditor(false);
        StickerView sticker = pick(editor, 0, 0);
        float x = sticker.getX();
        View left = editor.findViewById(R.id.btn_left_sticker);
        // A quick press and release moves exactly one step, x minus 1; a second of looper time
        // then shows that no repeat fires after release.
        touch(left, MotionEvent.ACTION_DOWN, 5);
        touch(left, MotionEvent.ACTION_UP, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(x - 1, sticker.getX(), 0.01);
        View down = editor.findViewById(R.id.btn_down_sticker);
        float y = sticker.getY();
        // Holding the down arrow for 450 ms of looper time gives a net move of 4 px, so repeats
        // continue while the button is held.
        touch(down, MotionEvent.ACTION_DOWN, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        touch(down, MotionEvent.ACTION_UP, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(y + 4, sticker.getY(), 0.01);
    }

    @Test
    public void flipRotateOpacityDeleteAndDuplicate() throws Exception {
        EditPosterActivity editor = openEditor(false);
        StickerView sticker = pick(editor, 0, 0);
        Drawable before = sticker.imageView.getDrawable();
        // Flipping records horizontalFlip 1 and puts a different drawable object into the image
        // view.
        editor.findViewById(R.id.rel_Sticker_flip).performClick();
        assertEquals(1, sticker.getComponentInfo().getHorizontalFlip());
        assertNotSame(before, sticker.imageView.getDrawable());
        editor.findViewById(R.id.rel_Sticker_rotate).performClick();
        // The rotation is checked only after a second of looper time, by which point one press has
        // turned the sticker 90 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(90, sticker.getRotation(), 0.01);
        ((SeekBar) editor.findViewById(R.id.sticker_alpha_seekbar)).setProgress(40);
        // Progress maps to alpha as progress / 100, so 40 gives 0.4, while component info keeps
        // the raw 40.
        assertEquals(0.4f, sticker.imageView.getAlpha(), 0.001);
        assertEquals(40, sticker.getComponentInfo().getStcOpacity());

        editor.findViewById(R.id.duplicate_stickerlay).performClick();
        idle();
        // The duplicate becomes the bound sticker and is added after the original, at the same x,
        // carrying opacity 40 and the flip as both horizontalFlip 1 and flipFactor 1.
        StickerView copy = editor.stickerControl.sticker;
        assertEquals(List.of(sticker, copy), stickers(editor));
        assertEquals(sticker.getX(), copy.getX(), 0.01);
        assertEquals(40, copy.getOpacity());
        assertEquals(1, copy.getComponentInfo().getHorizontalFlip());
        assertEquals(1f, copy.getComponentInfo().getFlipFactor(), 0);
        ((SeekBar) editor.findViewById(R.id.sticker_alpha_seekbar)).setProgress(70);
        // After duplication the seek bar drives only the copy: the original keeps 40 while the
        // copy takes 70, so the two do not share opacity.
        assertEquals(40, sticker.getOpacity());
        assertEquals(70, copy.getOpacity());

        // Delete removes the bound sticker, which is the copy, leaving only the original.
        editor.findViewById(R.id.rel_Sticker_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(sticker), stickers(editor));
    }

    @Test
    public void whiteStickerTakesPaletteDialogAndEyedropperColours() throws Exception {
        EditPosterActivity editor = openEditor(false);
        StickerView sticker = pick(editor, 3, 0);
        editor.findViewById(R.id.rel_stickerColorOpacity).performClick();
        // Confirming the colour dialog without choosing anything tints the sticker black with
        // SRC_ATOP.
        editor.findViewById(R.id.btn_sticker_colordia).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTint(sticker, Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        touchPalette(editor, 2);
        // Palette cell 2 tints with AppUtils.colors[2], parsed the same way the expected value is
        // parsed here.
        assertTint(sticker, Color.parseColor(AppUtils.colors[2]), PorterDuff.Mode.SRC_ATOP);

        editor.findViewById(R.id.btn_sticker_picColor).performClick();
        ShadowActivity.IntentForResult request = request(editor, ColorPickActivity.class);
        // The host draws no pixels: the canvas snapshot is given the colour a device would draw.
        Bitmap canvas = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        canvas.eraseColor(0xFF336699);
        // The snapshot path comes from the request's "uricolor" extra, so the editor has already
        // chosen the file; the test writes a 20×20 PNG there before the picker reads it.
        try (FileOutputStream out = new FileOutputStream(request.intent.getStringExtra("uricolor"))) {
            canvas.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ColorPickActivity picker = Robolectric.buildActivity(ColorPickActivity.class, request.intent).setup().get();
        // The bitmap is one uniform colour, so whichever pixel the touch at (3, 5) samples, the
        // picked colour is 0xFF336699.
        touch(picker.findViewById(R.id.img_base), MotionEvent.ACTION_DOWN, 3);
        picker.findViewById(R.id.btn_done).performClick();
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTint(sticker, 0xFF336699, PorterDuff.Mode.SRC_ATOP);
        // The eyedropper colour is stored in component info as the same ARGB int used for the
        // tint.
        assertEquals(0xFF336699, sticker.getComponentInfo().getStcColor());
    }

    @Test
    public void hueSliderTintsColouredSticker() throws Exception {
        EditPosterActivity editor = openEditor(false);
        StickerView sticker = pick(editor, 5, 2);
        // A coloured sticker starts with a white MULTIPLY filter, which leaves the image's colours
        // unchanged.
        assertTint(sticker, Color.WHITE, PorterDuff.Mode.MULTIPLY);
        ((SeekBar) editor.findViewById(R.id.hue_seekBar)).setProgress(30);
        assertTint(sticker, ColorFilterUtils.colorFromProgress(30), PorterDuff.Mode.MULTIPLY);
        // The filter colour comes from colorFromProgress(30), while component info stores the raw
        // progress 30.
        assertEquals(30, sticker.getComponentInfo().getStcHue());
    }

    /** A tap on the palette's cell i (the Colour tab must be open). */
    private static void touchPalette(EditPosterActivity editor, int i) {
        LineColorPicker palette = editor.findViewById(R.id.sticker_linepicker);
        // Taps the centre of cell i: with a width of 1000 and 10 colours, i = 2 gives x = (2.5 ×
        // 1000) / 10 = 250. Only ACTION_UP is sent, and in these tests that is enough to select
        // the cell.
        touch(palette, MotionEvent.ACTION_UP, (i + 0.5f) * palette.getWidth() / AppUtils.colors.length);
    }

    private static void assertTint(StickerView sticker, int color, PorterDuff.Mode mode) {
        // The assertion relies on PorterDuffColorFilter equality comparing colour and mode, not
        // identity.
        assertEquals(new PorterDuffColorFilter(color, mode), sticker.imageView.getColorFilter());
    }

    @Test
    public void savedDesignKeepsStickersAndLoadsThemBack() throws Exception {
        // A fixed template already has its own stickers, so the count is taken first and the two
        // added stickers are expected at indices before and before + 1.
        EditPosterActivity editor = openEditor(true);
        int before = stickers(editor).size();
        StickerView white = pick(editor, 0, 0);
        View right = editor.findViewById(R.id.btn_right_sticker);
        touch(right, MotionEvent.ACTION_DOWN, 5);
        touch(right, MotionEvent.ACTION_UP, 5);
        editor.findViewById(R.id.rel_Sticker_rotate).performClick();
        editor.findViewById(R.id.rel_Sticker_flip).performClick();
        editor.findViewById(R.id.rel_stickerColorOpacity).performClick();
        idle();
        touchPalette(editor, 3);
        ((SeekBar) editor.findViewById(R.id.sticker_alpha_seekbar)).setProgress(60);
        // The second pick rebinds the panel to the coloured sticker, so the hue set next applies
        // only to it.
        StickerView colored = pick(editor, 5, 1);
        ((SeekBar) editor.findViewById(R.id.hue_seekBar)).setProgress(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        editor.findViewById(R.id.loutDone).performClick();
        // Save runs from a dialog; the loop waits, up to 100 rounds of 50 ms, until the latest
        // dialog no longer holds save_design, taken as a sign that saving has moved on.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_design).performClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().findViewById(R.id.save_design) != null; i++) {
            Thread.sleep(50);
            idle();
        }

        // A fresh home activity reads the saved design back from storage rather than from the
        // editor still in memory.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.my_creation).performClick();
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // Page 1 of the creations pager holds MyDesignFragment; in a fresh test database the
        // design just saved is the one the test expects at position 0.
        creations.viewPager.setCurrentItem(1);
        idle();
        for (Fragment f : creations.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDesignFragment) {
                ((MyDesignFragment) f).gridView.findViewHolderForAdapterPosition(0).itemView.performClick();
            }
        }
        EditPosterActivity reopened = Robolectric.buildActivity(EditPosterActivity.class,
                shadowOf(creations).getNextStartedActivity()).setup().visible().get();
        idle();
        List<StickerView> loaded = stickers(reopened);
        assertEquals(before + 2, loaded.size());
        StickerView w = loaded.get(before), c = loaded.get(before + 1);
        assertEquals(white.getDrawableId(), w.getDrawableId());
        // Position and width are compared within 1 px, since values that are stored and scaled
        // back can differ by rounding.
        assertEquals(white.getX(), w.getX(), 1);
        assertEquals(white.getY(), w.getY(), 1);
        assertEquals(white.getLayoutParams().width, w.getLayoutParams().width, 1);
        assertEquals(90, w.getRotation(), 0.01);
        assertEquals(1, w.getComponentInfo().getHorizontalFlip());
        assertTint(w, Color.parseColor(AppUtils.colors[3]), PorterDuff.Mode.SRC_ATOP);
        // Opacity 60 comes back as alpha 0.6, and rotation, flip and palette tint 3 are restored
        // with it.
        assertEquals(0.6f, w.imageView.getAlpha(), 0.001);
        assertEquals(colored.getDrawableId(), c.getDrawableId());
        assertEquals(colored.getX(), c.getX(), 1);
        assertTint(c, ColorFilterUtils.colorFromProgress(30), PorterDuff.Mode.MULTIPLY);
        // The reloaded sticker must still respond to a drag, not just look right.
        assertDrags(w);
    }

    @Test
    public void panelButtonsDoNothingOnceTheStickerIsUnbound() throws Exception {
        EditPosterActivity editor = openEditor(false);
        pick(editor, 0, 0);
        // Unbinding leaves the panel without a sticker; the loop below then clears earlier
        // for-result starts so that the final assertNull only sees starts caused by these clicks.
        editor.stickerControl.bindSticker(null);
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
            // earlier starts
        }
        for (int id : new int[]{R.id.duplicate_stickerlay, R.id.btn_sticker_picColor, R.id.lay_down_sticker}) {
            editor.findViewById(id).performClick();
        }
        idle();
        // Duplicate adds nothing, the eyedropper starts nothing, and footerLayout stays visible.
        assertEquals(1, stickers(editor).size());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, editor.footerLayout.getVisibility());
    }

    @Test
    public void cancelledPickersChangeNothing() throws Exception {
        EditPosterActivity editor = openEditor(false);
        editor.findViewById(R.id.rel_sticker_footer).performClick();
        ShadowActivity.IntentForResult request = request(editor, StickerActivity.class);
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, request.intent).setup().get();
        // Backing out of the sticker screen sends a result that the editor handles without adding
        // any sticker.
        stickers.findViewById(R.id.loutBack).performClick();
        shadowOf(editor).receiveResult(request.intent, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        assertTrue(stickers(editor).isEmpty());

        StickerView sticker = pick(editor, 0, 0);
        editor.findViewById(R.id.rel_stickerColorOpacity).performClick();
        idle();
        touchPalette(editor, 4);
        editor.findViewById(R.id.btn_sticker_picColor).performClick();
        request = request(editor, ColorPickActivity.class);
        // The sticker's border is hidden while the eyedropper is open and shown again once it is
        // cancelled.
        assertEquals(View.GONE, sticker.borderView.getVisibility());
        ColorPickActivity picker = Robolectric.buildActivity(ColorPickActivity.class, request.intent).setup().get();
        picker.findViewById(R.id.btn_back).performClick();
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Cancelling keeps the palette tint from cell 4 rather than clearing or changing it.
        assertTint(sticker, Color.parseColor(AppUtils.colors[4]), PorterDuff.Mode.SRC_ATOP);
        assertEquals(View.VISIBLE, sticker.borderView.getVisibility());
    }
}
