/*
 * Robolectric tests of the My Creations screen and the saved-image screen, each reached the way a
 * user would. The Pictures tab reads a FakeMediaStore that is filled with small PNG files written
 * into the app's save folder. The Designs tab reads USER rows written straight into
 * TemplateDatabase by saveDesign, in the same shape the editor uses. Slot photos hang off a shape
 * component's id rather than off the template id. Loading runs off the main thread, so waitFor
 * alternates sleeping with draining the main looper until a condition holds.
 */
package com.mivevo.babypics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.HomeActivity;
import com.mivevo.babypics.activities.MyCreationActivity;
import com.mivevo.babypics.activities.RequestPermissionsActivity;
import com.mivevo.babypics.activities.SaveImageActivity;
import com.mivevo.babypics.model.TemplateInfo;
import com.mivevo.babypics.testing.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.ComponentInfo;
import unnamed.ImageUtils;
import unnamed.MyDesignFragment;
import unnamed.PictureListFragment;
import unnamed.TemplateDatabase;

/** My Creations (pictures and designs) and the saved-image screen, each started from Home. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * Installed fresh in setUp; each test adds its images here, and the deletion test turns on
     * requireConsent.
     */
    private FakeMediaStore media;
    /**
     * The app's save folder; the Pictures tab counts only the images stored directly inside it.
     */
    private File dir;

    @Before
    public void setUp() {
        // Granted up front so Home and My Creations never stop to ask for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionsActivity.PERMISSIONS);
        // FileProvider caches its path roots in a static map; emptying it makes the roots be
        // rebuilt from this test's storage paths instead of an earlier test's.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // As on a device, the public Pictures folder lies in external storage (FileProvider's root).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        media = FakeMediaStore.install();
        dir = ImageUtils.getSaveDirectory(RuntimeEnvironment.getApplication());
        dir.mkdirs();
    }

    /**
     * Polls up to 200 times with a 10 ms sleep each, about two seconds, draining main-thread work
     * after every sleep; the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a black 30x20 RGB PNG with the JVM's ImageIO, creating the folder first; the size is
     * what shown later reports.
     */
    private static File png(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The size of the picture the saved-image screen shows (the saved pictures are 30x20). */
    private static String shown(SaveImageActivity saved) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) saved.findViewById(R.id.save_img_view)).getDrawable()).getBitmap();
        // Returns "30x20" for the test PNGs, so a mismatch shows which image was loaded.
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** Home's My creation button, then the screen it starts. */
    private static MyCreationActivity openCreations() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.my_creation).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The click must target MyCreationActivity; the intent is then started through Robolectric
        // so it gets the same extras.
        assertEquals(MyCreationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T fragment(MyCreationActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // The first fragment of the requested type wins; having none fails with the type's simple
        // name.
        throw new AssertionError(type.getSimpleName());
    }

    private PictureListFragment openPictures(int expected) throws Exception {
        MyCreationActivity activity = openCreations();
        PictureListFragment pictures = fragment(activity, PictureListFragment.class);
        // A count of 0 alone could already hold before loading has finished, so for an empty list
        // the empty view must also be showing.
        waitFor(() -> pictures.adapter.getCount() == expected && (expected > 0 || pictures.emptyView.getVisibility() == View.VISIBLE));
        return pictures;
    }

    private void longPressDelete(PictureListFragment pictures, int position) {
        GridView grid = pictures.gridView;
        // The long-click listener is called directly with a null view, so only the position and id
        // are passed to it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myPictureListsTheAppsPicturesNewestFirstAndOpensAndSharesOne() throws Exception {
        // The second addImage argument sets the order: 200 beats 100, so b is listed before a.
        Uri older = media.addImage(png(dir, "a.png"), 100);
        Uri newer = media.addImage(png(dir, "b.png"), 200);
        media.addImage(new File(dir, "gone.png"), 300);                       // file removed: skipped
        media.addImage(png(new File(dir.getParentFile(), "Other"), "c.png"), 400); // other folder

        // Four images are stored but only two count: gone.png has no file, and c.png sits in a
        // sibling folder.
        PictureListFragment pictures = openPictures(2);
        assertEquals(List.of(newer.toString(), older.toString()), pictures.paths);
        assertEquals(View.VISIBLE, pictures.gridView.getVisibility());
        // Child 0 is the newest picture; its thumbnail is decoded later, hence the wait for a
        // BitmapDrawable.
        ImageView thumb = pictures.gridView.getChildAt(0).findViewById(R.id.picture_thumb);
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);

        pictures.gridView.performItemClick(null, 0, 0);
        Intent open = shadowOf(pictures.requireActivity()).getNextStartedActivity();
        SaveImageActivity saved = Robolectric.buildActivity(SaveImageActivity.class, open).setup().get();
        assertEquals("30x20", shown(saved));

        saved.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share from the list passes the media-store URI itself, along with a read grant.
        assertEquals(newer, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void savedFromTheEditorShowsWhereAndSharesTheFileThroughTheProviderAndHomeClearsBack() throws Exception {
        File file = png(dir, "Image_1.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveImageActivity.class)
                .putExtra("path", file.getAbsolutePath()).putExtra("fromEdit", true).putExtra("fileName", "Image_1.png");
        // A launch like the editor's: path, fromEdit true and the file name, with no media-store
        // URI.
        SaveImageActivity saved = Robolectric.buildActivity(SaveImageActivity.class, intent).setup().get();

        assertEquals("30x20", shown(saved));
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        // Opened from the editor, the screen first shows a message naming the saved file's full
        // path.
        assertEquals("Picture saved to: " + file, ((android.widget.TextView) message.findViewById(android.R.id.message)).getText().toString());

        saved.findViewById(R.id.share).performClick();
        Intent send = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Here a plain file is shared, so it is wrapped as a content URI under the app's
        // FileProvider authority.
        assertEquals("com.mivevo.babypics.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Image_1.png"));

        saved.findViewById(R.id.home_rel).performClick();
        Intent home = shadowOf(saved).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is started with CLEAR_TOP, so the screens above Home are removed rather than
        // stacked.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressDeleteRemovesThePictureAndAConsentRequestFinishesIt() throws Exception {
        media.addImage(png(dir, "a.png"), 100);
        Uri second = media.addImage(png(dir, "b.png"), 200);
        media.addImage(png(dir, "c.png"), 300);
        // Newest first, the list reads c, b, a.
        PictureListFragment pictures = openPictures(3);

        // Deleting position 0 removes c at once, leaving b, a in both the list and the store.
        longPressDelete(pictures, 0);
        assertEquals(2, pictures.adapter.getCount());
        assertEquals(2, media.count());

        // From now on the fake store asks for user consent, so the next delete must wait for the
        // result.
        media.requireConsent = true;
        // Position 0 is now b, the uri kept as second.
        longPressDelete(pictures, 0);
        Activity activity = pictures.requireActivity();
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        assertEquals(2, media.count());
        // While consent is pending, nothing is removed from either the store or the list.
        assertEquals(2, pictures.adapter.getCount());
        // Approving the consent request with RESULT_OK is what lets the pending delete of b go
        // ahead.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, media.count());
        assertEquals(1, pictures.adapter.getCount());
        assertFalse(pictures.paths.contains(second.toString()));
    }

    @Test
    public void anEmptyListShowsTheEmptyMessage() throws Exception {
        // With an empty store the grid hides and the empty message shows.
        PictureListFragment pictures = openPictures(0);
        assertEquals(View.GONE, pictures.gridView.getVisibility());
        assertEquals(View.VISIBLE, pictures.emptyView.getVisibility());
    }

    /** A design as the editor saves it: thumbnail file, USER row, a slot shape and its photo row. */
    private int saveDesign(List<File> files) throws Exception {
        Activity ctx = Robolectric.buildActivity(Activity.class).get();
        File designs = new File(ctx.getFilesDir(), "Designs");
        // Names use the list size before adding: the first call writes thumb0 and photo0, the
        // second thumb2 and photo2, so files reads thumb0, photo0, thumb2, photo2.
        File thumb = png(designs, "thumb" + files.size() + ".png"), photo = png(designs, "photo" + files.size() + ".png");
        files.add(thumb);
        files.add(photo);
        TemplateDatabase db = TemplateDatabase.create(ctx);
        TemplateInfo info = new TemplateInfo();
        info.setTemplateName("");
        info.setThumbUri(thumb.getAbsolutePath());
        info.setType("USER");
        info.setBackgroundPath("#FFFFFF");
        info.setBackgroundType("COLOR");
        info.setWidth(1080);
        info.setHeight(1080);
        info.setIsSquare(1);
        int id = (int) db.insertTemplate(info);
        // The slot shape is copied from stock template 1's first SHAPE row and re-pointed to the
        // new design id.
        ComponentInfo shape = db.getComponentsByTemplateAndType(1, "SHAPE").get(0);
        shape.setTemplateId(id);
        int shapeId = (int) db.insertComponent(shape);
        ComponentInfo image = new ComponentInfo();
        // The photo row is keyed to the inserted shape's component id, not to the template id, as
        // the editor stores slot photos.
        image.setTemplateId(shapeId);
        image.setImagePath(photo.getAbsolutePath());
        image.setType("IMAGE");
        image.setScaleX(1);
        image.setScaleY(1);
        db.insertComponent(image);
        // The new template id is returned so tests can match it with the listed designs.
        return id;
    }

    private static RecyclerView openDesigns(MyCreationActivity activity, int expected) {
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = fragment(activity, MyDesignFragment.class).gridView;
        assertEquals(expected, grid.getAdapter().getItemCount());
        return grid;
    }

    @Test
    public void myDesignListsDesignsInTheEditorsOrderWithThumbnailsAndOpensTheTappedOne() throws Exception {
        List<File> files = new ArrayList<>();
        int first = saveDesign(files), second = saveDesign(files);
        MyCreationActivity activity = openCreations();
        RecyclerView grid = openDesigns(activity, 2);
        MyDesignFragment designs = fragment(activity, MyDesignFragment.class);
        // Newest first: the design saved second is listed at position 0.
        assertEquals(second, designs.templates.get(0).getTemplateId());
        assertEquals(first, designs.templates.get(1).getTemplateId());
        waitFor(() -> { // the thumbnail file, not the no_image placeholder
            android.graphics.drawable.Drawable d = ((ImageView) grid.getChildAt(1).findViewById(R.id.imageView1)).getDrawable();
            // Robolectric's bitmap description names the source, which tells the thumbnail file
            // apart from the no_image placeholder resource.
            return d instanceof BitmapDrawable && !shadowOf(((BitmapDrawable) d).getBitmap()).getDescription().contains("no_image"); });

        // Child 1 is the older design, so the editor must open with first's template id.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPosterActivity.class.getName(), open.getComponent().getClassName());
        EditPosterActivity editor = Robolectric.buildActivity(EditPosterActivity.class, open).setup().get();
        assertEquals(first, editor.templateInfo.getTemplateId());
    }

    @Test
    public void deletingADesignAsksThenRemovesItsRowsAndSlotPhotoFiles() throws Exception {
        List<File> files = new ArrayList<>();
        int first = saveDesign(files);
        saveDesign(files);
        MyCreationActivity activity = openCreations();
        RecyclerView grid = openDesigns(activity, 2);

        // Long press shows the item menu; its delete entry then opens a confirm dialog, and
        // nothing is removed until it is accepted.
        grid.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, grid.getAdapter().getItemCount());
        TemplateDatabase db = TemplateDatabase.create(activity);
        assertEquals(1, db.getTemplatesByTypeDesc("USER").size());
        // Child 1 was first, so its copied shape row must be gone.
        assertTrue(db.getComponentsByTemplateAndType(first, "SHAPE").isEmpty());
        assertFalse(files.get(0).exists());
        assertFalse(files.get(1).exists());
        // Only first's files, thumb0 and photo0, are deleted; the other design's thumb2 and photo2
        // remain.
        assertTrue(files.get(2).exists() && files.get(3).exists());
        // One IMAGE row is left, the surviving design's slot photo.
        assertEquals(1, db.getComponentsByType("IMAGE").size());
    }

    @Test
    public void deletingTheNewestOfThreeDesignsKeepsTheOthersSlotPhotos() throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            saveDesign(files);
        }
        MyCreationActivity activity = openCreations();
        RecyclerView grid = openDesigns(activity, 3);
        // Child 0 is the third and newest design.
        grid.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the newest design must leave one slot-photo row for each of the two older
        // designs.
        assertEquals(2, TemplateDatabase.create(activity).getComponentsByType("IMAGE").size());
    }
}
