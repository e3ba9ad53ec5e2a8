/*
 * Robolectric tests of the poster editor, driven through the shared EditorFlow steps from Home or
 * a template. They cover how a stock template, Free style and a template switched in from the
 * design panel lay out their canvas and items. They also cover the order in which Back closes
 * panels, the layer list and then the discard prompt. Two save paths are checked: saving an image
 * writes a PNG into a FakeMediaStore and opens the saved-image screen, and saving a design writes
 * USER rows that reopen with items in place.
 */
package com.mivevo.babypics;

import static com.mivevo.babypics.testing.EditorFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.FixedTempListActivity;
import com.mivevo.babypics.activities.HomeActivity;
import com.mivevo.babypics.activities.SaveImageActivity;
import com.mivevo.babypics.model.TemplateInfo;
import com.mivevo.babypics.testing.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import unnamed.ComponentInfo;
import unnamed.EditableImageView;
import unnamed.ImageUtils;
import unnamed.ScaleHelper;
import unnamed.StickerTextView;
import unnamed.StickerView;
import unnamed.TemplateDatabase;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Before
    public void setUp() {
        setUpHost();
    }

    /**
     * Done opens the save-options dialog, which is read back as the latest dialog shown.
     */
    private static Dialog saveOptions(EditPosterActivity e) {
        e.doneButton.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void templateOpensOnSquareCanvasWithItemsInOrder() {
        EditPosterActivity e = openTemplate(1);
        // A template canvas is square, sized to the screen width.
        int side = ScaleHelper.getScreenWidth(e);
        assertEquals(side, e.centerLayout.getLayoutParams().width);
        assertEquals(side, e.centerLayout.getLayoutParams().height);
        assertEquals(View.VISIBLE, e.frameView.getVisibility());
        assertNotNull(e.frameView.getDrawable());
        assertTrue(e.bgFooter.isEnabled());
        assertEquals(1, e.shapeLayout.getChildCount());
        EditableImageView slot = (EditableImageView) e.shapeLayout.getChildAt(0);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, slot.getScaleType());
        assertTrue(e.textStickerLayout.getChildAt(0) instanceof StickerView);
        // Children 0 and 3 of the text/sticker layer are a sticker and a text; their x positions
        // are fractions of the side, 0.7 and 0.1, checked to within 1 pixel.
        assertTrue(e.textStickerLayout.getChildAt(3) instanceof StickerTextView);
        assertEquals(0.7f * side, e.textStickerLayout.getChildAt(0).getX(), 1);
        assertEquals(0.1f * side, e.textStickerLayout.getChildAt(3).getX(), 1);
    }

    @Test
    public void templateOpenedWithoutTheGrowInAnimationStillLoadsItsItems() {
        HomeActivity home = home();
        FixedTempListActivity list = tapAndStart(home, home.findViewById(R.id.fixed_design), FixedTempListActivity.class);
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        await(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // isAnim_open false skips the opening animation; the items must still be added.
        EditPosterActivity e = start(EditPosterActivity.class, lastStarted(list).putExtra("isAnim_open", false));
        await(() -> e.textStickerLayout.getChildCount() > 0 && e.shapeLayout.getChildCount() > 0);
    }

    @Test
    public void freeStyleIsAnEmptySquareWithoutBackgroundOrDesignSave() throws Exception {
        EditPosterActivity e = openFreeStyle();
        int side = ScaleHelper.getScreenWidth(e);
        assertEquals(side, e.canvasWidth);
        assertEquals(side, e.canvasHeight);
        assertEquals(View.VISIBLE, e.addImageView.getVisibility());
        assertEquals(0, e.textStickerLayout.getChildCount() + e.shapeLayout.getChildCount());
        // Free style starts with no photo, so the background panel stays disabled.
        assertFalse(e.bgFooter.isEnabled());
        // The picked photo becomes the background and sets the canvas to its shape.
        e.addImageView.performClick();
        // A 300x200 photo has a 1.5 aspect ratio, so the canvas keeps the full width and its
        // height becomes the width divided by 1.5, rounded; a 1080 side would give 720.
        answer(e, new Intent().putExtra("selector_results", photo(300, 200, Color.GREEN)));
        assertEquals(View.GONE, e.addImageView.getVisibility());
        assertEquals(View.VISIBLE, e.frameView.getVisibility());
        assertEquals(side, e.canvasWidth);
        assertEquals(Math.round(side / 1.5f), e.canvasHeight);
        assertEquals("FREESTYLE", e.templateType);
        assertFalse(e.bgFooter.isEnabled());
        Dialog options = saveOptions(e);
        assertEquals(View.VISIBLE, options.findViewById(R.id.save_image).getVisibility());
        // A Free style canvas can only be saved as an image, so the design-save option is hidden.
        assertEquals(View.GONE, options.findViewById(R.id.save_design).getVisibility());
    }

    @Test
    public void layersListTextsAndStickersAndBackClosesIt() {
        EditPosterActivity e = openTemplate(1);
        e.layersButton.performClick();
        await(() -> true);
        assertEquals(View.VISIBLE, e.layeringContainer.getVisibility());
        LinearLayout rows = e.findViewById(R.id.layers_list);
        // Template 1 lists two layers, its text "Hello Baby" first and then its sticker.
        assertEquals(2, rows.getChildCount());
        assertEquals("Hello Baby", ((TextView) rows.getChildAt(0).findViewById(R.id.layer_name)).getText().toString());
        rows.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, e.stickerContainer.getVisibility());
        // The first Back closes only the sticker panel opened from the layer row; the second hides
        // the layer list.
        e.onBackPressed();
        assertEquals(View.GONE, e.stickerContainer.getVisibility());
        e.onBackPressed();
        await(() -> e.layeringContainer.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, e.layersButton.getVisibility());
    }

    @Test
    public void designPanelSwitchesTheCanvasToAnotherTemplate() {
        EditPosterActivity e = openFreeStyle();
        e.designFooter.performClick();
        assertEquals(View.VISIBLE, e.designContainer.getVisibility());
        RecyclerView strip = e.findViewById(R.id.design_rec);
        await(() -> strip.findViewHolderForAdapterPosition(2) != null);
        // Strip position 2 is the sunny_day template; choosing it replaces the empty Free style
        // canvas with its items and turns the background panel on.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> e.textStickerLayout.getChildCount() > 0);
        assertEquals("sunny_day", e.templateInfo.getTemplateName());
        assertEquals("DEFAULT", e.templateType);
        assertEquals(View.GONE, e.addImageView.getVisibility());
        assertEquals(1, e.shapeLayout.getChildCount());
        assertEquals("Sunny Day", ((StickerTextView) e.textStickerLayout.getChildAt(0)).getTextInfo().getText());
        assertTrue(e.bgFooter.isEnabled());
    }

    @Test
    public void saveImagePutsAPngInTheGalleryAndOpensIt() {
        // The fake store must be installed before the editor opens so the save goes into it.
        FakeMediaStore media = FakeMediaStore.install();
        EditPosterActivity e = openTemplate(1);
        saveOptions(e).findViewById(R.id.save_image).performClick();
        await(() -> shadowOf(e).peekNextStartedActivity() != null);
        Intent open = lastStarted(e);
        assertEquals(SaveImageActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromEdit", false));
        String fileName = open.getStringExtra("fileName");
        assertTrue(fileName.endsWith(".png"));
        assertEquals(1, media.count());
        // The path extra holds a media-store URI; its DATA column gives the file on disk.
        try (Cursor row = e.getContentResolver().query(Uri.parse(open.getStringExtra("path")), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            String data = row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            // The file must sit in a folder named after the app inside Pictures and not be empty.
            assertTrue(data.endsWith("Pictures/" + e.getString(R.string.app_name) + "/" + fileName));
            assertTrue(new File(data).length() > 0);
        }
        start(SaveImageActivity.class, open);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(ImageUtils.getSaveDirectory(e).getAbsolutePath()));
    }

    @Test
    public void savedDesignReopensWithTheSameItemsInTheSamePlaces() throws Exception {
        EditPosterActivity e = openTemplate(1);
        e.shapeLayout.getChildAt(0).performClick();
        answer(e, pickedPhotos(photo(60, 40, Color.BLUE)));
        // Loading a slot photo shows a progress view; waiting for it to hide as well as for one
        // bitmap makes sure the photo is placed before saving.
        await(() -> e.shapeBitmaps.size() == 1 && e.progressLayout.getVisibility() == View.GONE);
        // Positions are taken before saving so the reopened design can be compared against them.
        View sticker = e.textStickerLayout.getChildAt(0), text = e.textStickerLayout.getChildAt(3);
        saveOptions(e).findViewById(R.id.save_design).performClick();
        // The save is taken as finished once discardPrompt is false; Back then closes the editor
        // without asking.
        await(() -> !e.discardPrompt);
        e.onBackPressed();
        assertTrue(e.isFinishing());

        TemplateDatabase db = TemplateDatabase.create(e);
        List<TemplateInfo> designs = db.getTemplatesByTypeDesc("USER");
        assertEquals(1, designs.size());
        assertTrue(new File(designs.get(0).getThumbUri()).isFile());
        int id = designs.get(0).getTemplateId();
        List<ComponentInfo> shapes = db.getComponentsByTemplateAndType(id, "SHAPE");
        assertEquals(1, shapes.size());
        // The slot photo's row is keyed to the shape's component id, while the sticker row hangs
        // off the design id.
        assertEquals(1, db.getComponentsByTemplateAndType(shapes.get(0).getComponentId(), "IMAGE").size());
        assertEquals(1, db.getComponentsByTemplateAndType(id, "STICKER").size());
        assertEquals(1, db.getTextsByTemplate(id, 100, 100).size());

        EditPosterActivity again = openMyDesign(0);
        await(() -> again.shapeLayout.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals(1, again.shapeBitmaps.size());
        View sticker2 = again.textStickerLayout.getChildAt(0), text2 = again.textStickerLayout.getChildAt(3);
        assertTrue(sticker2 instanceof StickerView);
        // Each item must return to its old position, within 1 pixel.
        assertEquals(sticker.getX(), sticker2.getX(), 1);
        assertEquals(sticker.getY(), sticker2.getY(), 1);
        assertEquals(text.getX(), text2.getX(), 1);
        assertEquals(text.getY(), text2.getY(), 1);
        assertEquals("Hello Baby", ((StickerTextView) text2).getTextInfo().getText());
    }

    @Test
    public void backClosesPanelThenLayersThenAsksBeforeDiscarding() {
        EditPosterActivity e = openTemplate(1);
        e.layersButton.performClick();
        e.bgFooter.performClick();
        assertEquals(View.VISIBLE, e.bgContainer.getVisibility());
        // Back first closes the open background panel while the layer list stays visible.
        e.onBackPressed();
        assertEquals(View.GONE, e.bgContainer.getVisibility());
        assertEquals(View.VISIBLE, e.layeringContainer.getVisibility());
        e.onBackPressed();
        await(() -> e.layeringContainer.getVisibility() == View.GONE);
        // With nothing left open, Back shows a confirm dialog and the editor is not finished until
        // it is accepted.
        e.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(e.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(e::isFinishing);
    }
}
