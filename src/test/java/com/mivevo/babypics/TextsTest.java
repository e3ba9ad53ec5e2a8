/*
 * Robolectric tests that drive the poster editor's text tools the way a user would. Each test
 * reaches the editor from the home screen through openEditor and adds a text by building the text
 * entry screen and handing its result back. It then clicks tabs, list items, palette strips, seek
 * bars and dialogs, and checks both the sticker's views and its TextInfo. All helpers read the epa
 * field, so open (through openEditor) must run before any of them. Nothing runs by itself on the
 * paused main looper: idle advances it, and waitFor polls while also sleeping so that background
 * work can finish.
 */
package com.mivevo.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.activities.ColorPickActivity;
import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.FixedTempListActivity;
import com.mivevo.babypics.activities.HomeActivity;
import com.mivevo.babypics.activities.RequestPermissionsActivity;
import com.mivevo.babypics.activities.TextActivity;
import com.mivevo.babypics.model.TextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppUtils;
import unnamed.StickerTextView;
import unnamed.TemplateDatabase;

/** The text jobs, each run from the editor's text footer. */
@RunWith(RobolectricTestRunner.class)
public class TextsTest {

    /**
     * The editor under test; set by open and read by every later helper, including lambdas that
     * poll it.
     */
    private EditPosterActivity epa;

    /**
     * Advances the paused main looper's clock by ms and runs every posted or delayed task that
     * falls due in that span; without it clicks and results would leave their handlers unrun.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls at most 300 rounds of 10 ms real sleep plus 50 ms of looper time, so the condition
     * gets about 3 s of real time and 15 s of looper time before the test fails.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                // Real sleep gives threads outside the looper time to finish; looper idling alone
                // would not advance them.
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            idle(50);
        }
        // Checked once more after the loop so that a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Home -> Free style (or Fixed design -> second template) -> editor, with the panel lists loaded. */
    private void openEditor(boolean fixed) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionsActivity.PERMISSIONS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The same click on the home screen starts either the template list or the editor,
        // depending on fixed.
        home.findViewById(fixed ? R.id.fixed_design : R.id.free_style).performClick();
        // getNextStartedActivity pops the intent the click queued; in the fixed branch it is
        // replaced by the one the list queues.
        Intent next = shadowOf(home).getNextStartedActivity();
        if (fixed) {
            FixedTempListActivity list = Robolectric.buildActivity(FixedTempListActivity.class, next).setup().get();
            RecyclerView rv = list.findViewById(R.id.recycler_view);
            // List items bind after layout and loading, so the test waits for the holder at
            // position 1 (the second template) before clicking it.
            waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null);
            rv.findViewHolderForAdapterPosition(1).itemView.performClick();
            next = shadowOf(list).getNextStartedActivity();
        }
        open(next);
    }

    private void open(Intent intent) {
        // The three adapters are made asynchronously; the panel's font, texture and background
        // lists need them, and a further second of looper time lets remaining posts settle.
        epa = Robolectric.buildActivity(EditPosterActivity.class, intent).setup().get();
        waitFor(() -> epa.textControl.fontAdapter != null && epa.textControl.textureAdapter != null
                && epa.textControl.bgDrawableAdapter != null);
        idle(1000);
    }

    /** Runs the TextActivity the editor just asked for: types the text, presses Done, hands back the result. */
    private TextActivity typeInRequestedText(String text) {
        // Takes the newest TextActivity request and builds that screen from its intent. With null
        // text nothing is typed and the live screen is returned, so a test can inspect it or type
        // itself. Otherwise Done is pressed and the result code and intent are delivered to the
        // editor.
        ShadowActivity.IntentForResult request = request(TextActivity.class);
        TextActivity txa = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        idle(100);
        if (text != null) {
            txa.editText.setText(text);
            txa.findViewById(R.id.loutDone).performClick();
            // The result is delivered against the request's own intent so that the editor treats
            // it as the answer to its pending request.
            shadowOf(epa).receiveResult(request.intent, shadowOf(txa).getResultCode(), shadowOf(txa).getResultIntent());
            idle(500);
        }
        return txa;
    }

    /** The latest start for a result of the given screen (earlier starts are skipped). */
    private ShadowActivity.IntentForResult request(Class<?> screen) {
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must hand back the match.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // Drains the whole for-result queue and keeps the last match. For example, if
            // TextActivity was requested twice, the second request is returned and starts of other
            // screens are dropped.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(epa).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent().getClassName().equals(screen.getName())) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private StickerTextView addText(String text) {
        epa.findViewById(R.id.rel_text_footer).performClick();
        typeInRequestedText(text);
        // The tests take the editor's current text after the result arrives to be the sticker just
        // made; the first test asserts that it is the only child.
        return epa.textControl.currentText;
    }

    private List<StickerTextView> texts() {
        List<StickerTextView> list = new ArrayList<>();
        // Only StickerTextView children count, in child order, so index 0 is the oldest sticker
        // and a duplicate appears at index 1.
        for (int i = 0; i < epa.textStickerLayout.getChildCount(); i++) {
            if (epa.textStickerLayout.getChildAt(i) instanceof StickerTextView) {
                list.add((StickerTextView) epa.textStickerLayout.getChildAt(i));
            }
        }
        return list;
    }

    private void click(int id) {
        epa.findViewById(id).performClick();
        // A short looper run so that click handlers and their posts finish before the next step.
        idle(100);
    }

    private void tab(int id) {
        click(id);
        // Tab switches get an extra 500 ms for the panel to swap and lay out.
        idle(500);
    }

    private void pickItem(int recyclerId, int position) {
        RecyclerView rv = epa.findViewById(recyclerId);
        // RecyclerView creates holders only after binding, so the helper waits for the one at
        // position before clicking it.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    /** A touch released at x on a view: a palette cell pick. */
    private void touchUp(int id, float x) {
        View v = epa.findViewById(id);
        // Fails early if the strip has no laid-out width, since a touch x has no meaning on a
        // zero-width view.
        assertTrue(v.getWidth() > 0);
        // Only an ACTION_UP is sent, at y 1. For example, x 1 lands in the first cell
        // (AppUtils.colors[0]) and width minus 1 in the last, as the palette tests assert.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        idle(100);
    }

    private static void touch(View v, long time, int action) {
        // Always touches (5,5); the caller's event time spaces DOWN and UP for the hold and
        // double-tap timing checks.
        v.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 5, 5, 0));
    }

    private void slide(int id, int progress) {
        ((SeekBar) epa.findViewById(id)).setProgress(progress);
    }

    /** Presses the AmbilWarna dialog's square at its bottom left (black) and OK. */
    private void pickBlackInDialog(int buttonId) {
        click(buttonId);
        // The click opens the colour dialog as the newest dialog, so getLatestDialog returns it.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // The looper runs first so that the square has its laid-out height when the touch is
        // placed at (0, height).
        idle(100);
        // x 0 and y at full height hit the bottom-left corner; a DOWN alone sets the colour, as
        // the black asserts afterwards show.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, square.getHeight(), 0));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void typedTextShowsOnTheCanvasWithThePanelOpen() {
        openEditor(false);
        StickerTextView text = addText("Hello");
        assertEquals(1, texts().size());
        assertEquals("Hello", texts().get(0).getText());
        assertEquals(texts().get(0), text);
        // Adding a text opens the text panel in place of the footer.
        assertEquals(View.VISIBLE, epa.textContainer.getVisibility());
        assertEquals(View.GONE, epa.footerLayout.getVisibility());
        // a new text takes touches and has no background
        TextInfo info = text.getTextInfo();
        // A new sticker is unlocked (1), has background image "0", colour 0 and alpha 100, and its
        // background view is fully opaque.
        assertEquals(1, info.getIsUnlocked());
        assertEquals("0", info.getBackgroundImage());
        assertEquals(0, info.getBackgroundColor());
        assertEquals(100, info.getBackgroundAlpha());
        assertEquals(1f, text.bgImageView.getAlpha(), 0f);
    }

    @Test
    public void blankTextIsRefused() {
        openEditor(false);
        epa.findViewById(R.id.rel_text_footer).performClick();
        // Opens the text screen without typing, so it stays live for the blank attempts below.
        TextActivity txa = typeInRequestedText(null);
        // Both empty and whitespace-only input raise the toast and keep the screen open, so Done
        // checks the trimmed text.
        for (String blank : new String[]{"", "  \n "}) {
            txa.editText.setText(blank);
            txa.findViewById(R.id.loutDone).performClick();
            assertEquals("Please Type Something!!", ShadowToast.getTextOfLatestToast());
            assertFalse(txa.isFinishing());
        }
        // Back closes the screen with no result, and no sticker is added.
        txa.findViewById(R.id.loutBack).performClick();
        assertTrue(txa.isFinishing());
        assertTrue(texts().isEmpty());
    }

    @Test
    public void arrowsMoveTheText() {
        openEditor(false);
        StickerTextView text = addText("Hello");
        // Each row is {button, dx, dy}; a DOWN then an UP 10 ms later moves the text exactly one
        // pixel that way.
        int[][] moves = {{R.id.btn_text_right, 1, 0}, {R.id.btn_text_down, 0, 1}, {R.id.btn_text_left, -1, 0}, {R.id.btn_text_up, 0, -1}};
        for (int[] move : moves) {
            float x = text.getX(), y = text.getY();
            View button = epa.findViewById(move[0]);
            touch(button, 0, MotionEvent.ACTION_DOWN);
            touch(button, 10, MotionEvent.ACTION_UP);
            assertEquals(x + move[1], text.getX(), 0f);
            assertEquals(y + move[2], text.getY(), 0f);
        }
        // held: one step at once, then one every 100 ms after 200 ms
        View right = epa.findViewById(R.id.btn_text_right);
        float x = text.getX();
        touch(right, 0, MotionEvent.ACTION_DOWN);
        // Worked count for a 450 ms hold: a step at 0 ms, then at 200, 300 and 400 ms, which gives
        // 4; the UP at 450 comes before the step at 500.
        idle(450);
        touch(right, 450, MotionEvent.ACTION_UP);
        assertEquals(x + 4, text.getX(), 0f);
    }

    @Test
    public void duplicateCopiesTheSelectedText() {
        openEditor(false);
        StickerTextView text = addText("Hello");
        // The alpha is set before copying so the test can check that the copy carries it.
        slide(R.id.text_colorAlpha_seekbar, 40);
        click(R.id.text_duplicate_lay);
        idle(500);
        assertEquals(2, texts().size());
        StickerTextView copy = texts().get(1);
        // The copy is appended after the original, becomes the current text, and takes the
        // selection border from it.
        assertEquals(copy, epa.textControl.currentText);
        assertEquals("Hello", copy.getText());
        assertEquals(40, copy.getTextAlpha());
        assertEquals(1, copy.getTextInfo().getIsUnlocked());
        assertTrue(copy.getBorderVisibility());
        assertFalse(text.getBorderVisibility());
    }

    @Test
    public void editOpensTheTextWithItsStyleAndReplacesIt() {
        openEditor(false);
        StickerTextView text = addText("Hello");
        tab(R.id.rel_text_colors);
        // The first palette cell sets the colour, which is then expected on the edit screen;
        // texture and background item 0 follow.
        touchUp(R.id.text_color_linepicker, 1);
        int red = Color.parseColor(AppUtils.colors[0]);
        pickItem(R.id.rectexturefor_text, 0);
        tab(R.id.rel_text_bg);
        pickItem(R.id.text_bgrec, 0);
        tab(R.id.rel_text_control);
        click(R.id.text_edit_lay);
        // The edit button asks for TextActivity; null means the screen is only built, so its
        // prefilled state can be checked.
        TextActivity txa = typeInRequestedText(null);
        assertEquals("Hello", txa.editText.getText().toString());
        assertEquals(red, txa.editText.getCurrentTextColor());
        // The edit screen shows the sticker's style: colour, a shadow radius of 5 that the test
        // never changed, the texture shader and the background bitmap.
        assertEquals(5f, txa.editText.getShadowRadius(), 0f);
        assertTrue(txa.editText.getPaint().getShader() instanceof BitmapShader);
        assertNotNull(((BitmapDrawable) txa.backImage.getDrawable()).getBitmap());
        txa.editText.setText("Bye");
        txa.findViewById(R.id.loutDone).performClick();
        // txa.getIntent() is the request intent the screen was built from, so the result answers
        // the edit request.
        shadowOf(epa).receiveResult(txa.getIntent(), shadowOf(txa).getResultCode(), shadowOf(txa).getResultIntent());
        idle(500);
        // Editing replaces the same sticker's text; the count stays 1 and the colour survives.
        assertEquals(1, texts().size());
        assertEquals("Bye", text.getText());
        assertEquals(red, text.textView.getCurrentTextColor());
    }

    @Test
    public void doubleTapOnASelectedTextEditsIt() {
        openEditor(false);
        StickerTextView text = addText("Hello");
        long t = SystemClock.uptimeMillis();
        // Event times are real uptime: the first tap selects the text, and a second tap whose DOWN
        // comes 100 ms after the first UP opens the edit screen.
        touch(text, t, MotionEvent.ACTION_DOWN);
        touch(text, t + 50, MotionEvent.ACTION_UP);
        assertEquals(text, epa.selectedText);
        touch(text, t + 150, MotionEvent.ACTION_DOWN);
        touch(text, t + 200, MotionEvent.ACTION_UP);
        TextActivity txa = typeInRequestedText("Again");
        // The edit screen receives the old TextInfo under "textInfo" before the new text is typed.
        assertEquals("Hello", ((TextInfo) txa.getIntent().getSerializableExtra("textInfo")).getText());
        assertEquals("Again", text.getText());
    }

    @Test
    public void deleteRemovesTheText() {
        openEditor(false);
        addText("Hello");
        click(R.id.text_delete_lay);
        assertTrue(texts().isEmpty());
    }

    @Test
    public void panelButtonsDoNothingOnceTheSelectionIsCleared() {
        openEditor(false);
        addText("Hello");
        // Clearing the binding leaves the sticker on the canvas but with nothing selected.
        epa.textControl.bindText(null);
        for (int id : new int[]{R.id.text_duplicate_lay, R.id.text_edit_lay, R.id.btn_textpic_color,
                R.id.btn_textpic_shadowcolor, R.id.btn_textpic_bgcolor, R.id.lay_down_text}) {
            click(id);
        }
        idle(500);
        // None of these buttons copies, starts a screen or hides the footer once nothing is bound.
        assertEquals(1, texts().size());
        assertNull(shadowOf(epa).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, epa.footerLayout.getVisibility());
    }

    @Test
    public void fontPick() {
        openEditor(false);
        StickerTextView text = addText("Hello");
        tab(R.id.rel_text_fonts);
        assertEquals(View.VISIBLE, epa.findViewById(R.id.text_fonts_container).getVisibility());
        // The font list holds two entries; picking item 1 stores its asset path and sets a
        // typeface.
        assertEquals(2, epa.textControl.fontAdapter.getItemCount());
        pickItem(R.id.font_rec, 1);
        assertEquals("fonts/DejaVuSansMono-BoldOblique.ttf", text.getFontName());
        assertNotNull(text.textView.getTypeface());
    }

    @Test
    public void paletteDialogEyedropperAndAlphaColourTheText() {
        openEditor(false);
        StickerTextView text = addText("Hello");
        tab(R.id.rel_text_colors);
        View picker = epa.findViewById(R.id.text_color_linepicker);
        // width minus 1 lands in the last palette cell, so the colour must match the last entry of
        // AppUtils.colors.
        touchUp(R.id.text_color_linepicker, picker.getWidth() - 1);
        int last = Color.parseColor(AppUtils.colors[AppUtils.colors.length - 1]);
        assertEquals(last, text.textView.getCurrentTextColor());

        pickBlackInDialog(R.id.btn_textColor_dia);
        assertEquals("#000000", text.getTextColor());

        click(R.id.btn_textpic_color);
        ShadowActivity.IntentForResult request = request(ColorPickActivity.class);
        // The picker screen gets a file path under "uricolor" that must already exist as a file.
        assertTrue(new java.io.File(request.intent.getStringExtra("uricolor")).isFile());
        // The border is hidden while the picker is open and comes back after the result.
        assertFalse(text.getBorderVisibility());
        // -1 is Activity.RESULT_OK; 0xFF123456 comes back as the string "#123456", without its
        // alpha byte.
        shadowOf(epa).receiveResult(request.intent, -1, new Intent().putExtra("color", 0xFF123456));
        idle(100);
        assertEquals("#123456", text.getTextColor());
        assertTrue(text.getBorderVisibility());

        slide(R.id.text_colorAlpha_seekbar, 30);
        assertEquals(30, text.getTextAlpha());
        // Progress maps to view alpha as progress / 100, so 30 gives 0.3.
        assertEquals(0.3f, text.textView.getAlpha(), 0.001f);
    }

    @Test
    public void textureFillsTheTextAndNoneRemovesIt() {
        openEditor(false);
        StickerTextView text = addText("Hello");
        tab(R.id.rel_text_colors);
        // Item 1 maps to text_bg_2.png, so assets are numbered from 1.
        pickItem(R.id.rectexturefor_text, 1);
        assertEquals("text_bg/text_bg_2.png", text.getTextureShader());
        assertTrue(text.textView.getPaint().getShader() instanceof BitmapShader);
        click(R.id.ll_nonetexttexture);
        // The none button stores an empty path and removes the paint shader.
        assertEquals("", text.getTextureShader());
        assertNull(text.textView.getPaint().getShader());
        // a palette colour also drops the texture
        pickItem(R.id.rectexturefor_text, 0);
        touchUp(R.id.text_color_linepicker, 1);
        assertNull(text.textView.getPaint().getShader());
    }

    @Test
    public void shadowColourAndSize() {
        openEditor(false);
        StickerTextView text = addText("Hello");
        tab(R.id.rel_text_shadow);
        // The first cell sets the shadow colour; the slider then sets the radius equal to its
        // progress and leaves the colour alone.
        touchUp(R.id.text_shadow_linepicker, 1);
        int first = Color.parseColor(AppUtils.colors[0]);
        assertEquals(first, text.textView.getShadowColor());
        slide(R.id.text_shodowAlpha_seekbar, 12);
        assertEquals(12f, text.textView.getShadowRadius(), 0f);
        assertEquals(first, text.textView.getShadowColor());
        pickBlackInDialog(R.id.btn_textshadowColor_dia);
        assertEquals(Color.BLACK, text.getShadowColor());
        // Progress 0 gives radius 0, turning the shadow off.
        slide(R.id.text_shodowAlpha_seekbar, 0);
        assertEquals(0f, text.textView.getShadowRadius(), 0f);
    }

    @Test
    public void backgroundTextureColourNoneAndAlpha() {
        openEditor(false);
        StickerTextView text = addText("Hello");
        tab(R.id.rel_text_bg);
        pickItem(R.id.text_bgrec, 0);
        // Background item 0 maps to text_tt_color_1.png and sets a drawable.
        assertEquals("text_tt_color/text_tt_color_1.png", text.getBgDrawable());
        assertNotNull(text.bgImageView.getDrawable());

        // A palette cell replaces the background image with "0", a drawable with no bitmap, and a
        // ColorDrawable of the picked colour.
        touchUp(R.id.text_bg_linepicker, 1);
        int first = Color.parseColor(AppUtils.colors[0]);
        assertEquals("0", text.getBgDrawable());
        assertNull(((BitmapDrawable) text.bgImageView.getDrawable()).getBitmap());
        assertEquals(first, ((ColorDrawable) text.bgImageView.getBackground()).getColor());

        pickBlackInDialog(R.id.btn_textbgColor_dia);
        assertEquals(Color.BLACK, text.getBgColor());

        slide(R.id.text_bgAlpha_seekbar, 50);
        // The background alpha follows the same progress / 100 rule: 50 gives 0.5.
        assertEquals(0.5f, text.bgImageView.getAlpha(), 0.001f);

        // The none button resets the stored image to "0" and the colour, both on the view and in
        // TextInfo, to 0.
        click(R.id.ll_nonetextbg);
        assertEquals("0", text.getBgDrawable());
        assertEquals(0, ((ColorDrawable) text.bgImageView.getBackground()).getColor());
        assertEquals(0, text.getTextInfo().getBackgroundColor());
    }

    @Test
    public void savedDesignKeepsTheStyledTexts() throws Exception {
        openEditor(true);
        // The second template already holds one text, so the added sticker makes two.
        assertEquals(1, texts().size());
        StickerTextView text = addText("Hello");
        tab(R.id.rel_text_fonts);
        pickItem(R.id.font_rec, 1);
        tab(R.id.rel_text_colors);
        pickItem(R.id.rectexturefor_text, 0);
        slide(R.id.text_colorAlpha_seekbar, 70);
        tab(R.id.rel_text_shadow);
        touchUp(R.id.text_shadow_linepicker, 1);
        slide(R.id.text_shodowAlpha_seekbar, 9);
        tab(R.id.rel_text_bg);
        pickItem(R.id.text_bgrec, 1);
        slide(R.id.text_bgAlpha_seekbar, 60);
        // A snapshot taken before saving, compared field by field with the reloaded sticker.
        TextInfo saved = text.getTextInfo();

        click(R.id.loutDone);
        // Done opens a dialog whose save_design button stores the poster as a USER template,
        // written asynchronously, hence the wait on the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_design).performClick();
        TemplateDatabase db = TemplateDatabase.create(epa);
        waitFor(() -> db.getTemplatesByTypeDesc("USER").size() == 1);
        idle(500);

        // Reopens the editor on the first USER template, the one just saved.
        open(new Intent(epa, EditPosterActivity.class).putExtra("temp_type", "USER").putExtra("index", 0));
        waitFor(() -> texts().size() == 2);
        StickerTextView loaded = null;
        for (StickerTextView t : texts()) {
            // Opening each stored font path as an asset fails the test with an exception if the
            // path is not a real asset.
            epa.getAssets().open(t.getFontName()).close();
            if (t.getText().equals("Hello")) loaded = t;
        }
        long t = SystemClock.uptimeMillis();
        // A tap selects the reloaded sticker, and selection pushes its stored alphas and shadow
        // progress into the three seek bars.
        touch(loaded, t, MotionEvent.ACTION_DOWN);
        touch(loaded, t + 50, MotionEvent.ACTION_UP);
        assertEquals(loaded, epa.textControl.currentText);
        assertEquals(70, ((SeekBar) epa.findViewById(R.id.text_colorAlpha_seekbar)).getProgress());
        assertEquals(9, ((SeekBar) epa.findViewById(R.id.text_shodowAlpha_seekbar)).getProgress());
        assertEquals(60, ((SeekBar) epa.findViewById(R.id.text_bgAlpha_seekbar)).getProgress());
        TextInfo back = loaded.getTextInfo();
        assertEquals("fonts/DejaVuSansMono-BoldOblique.ttf", back.getFontName());
        assertEquals("text_bg/text_bg_1.png", back.getTextureText());
        assertTrue(loaded.textView.getPaint().getShader() instanceof BitmapShader);
        assertEquals(saved.getTextColor(), back.getTextColor());
        assertEquals(70, back.getTextAlpha());
        assertEquals(saved.getShadowColor(), back.getShadowColor());
        assertEquals(9, back.getShadowProgress());
        assertEquals("text_tt_color/text_tt_color_2.png", back.getBackgroundImage());
        assertEquals(60, back.getBackgroundAlpha());
        assertEquals(1, back.getIsUnlocked());
        // Position and width may drift by up to 1 px through save and reload.
        assertEquals(saved.getPosX(), back.getPosX(), 1f);
        assertEquals(saved.getPosY(), back.getPosY(), 1f);
        assertEquals(saved.getWidth(), back.getWidth(), 1f);
    }
}
