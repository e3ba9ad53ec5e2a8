/*
 * Checks the template catalogue and its SQLite store. On screen, the fixed-design list shows three
 * default templates in a two-column grid with thumbnails, and tapping one starts the editor with
 * type and index extras. TemplateDatabase is also exercised directly: the asset copy, upgrades
 * from older schema versions, sort order, and storing component geometry as fractions of the
 * canvas. Screen tests go through HomeFlow helpers, and database tests open TemplateDatabase on
 * the test application, which Robolectric gives a fresh data directory for each test.
 */
package com.mivevo.babypics;

import static com.mivevo.babypics.testing.HomeFlow.idleUntil;
import static com.mivevo.babypics.testing.HomeFlow.startHome;
import static com.mivevo.babypics.testing.HomeFlow.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.FixedTempListActivity;
import com.mivevo.babypics.activities.HomeActivity;
import com.mivevo.babypics.model.TemplateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ComponentInfo;
import unnamed.TemplateAdapter;
import unnamed.TemplateDatabase;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static RecyclerView openTemplateList(HomeActivity home) {
        home.findViewById(R.id.fixed_design).performClick();
        RecyclerView grid = startNext(home, FixedTempListActivity.class).findViewById(R.id.recycler_view);
        // Waits until the grid has exactly three children, the default count, so getChildAt(0..2)
        // below are valid.
        assertTrue(idleUntil(() -> grid.getChildCount() == 3));
        return grid;
    }

    private static List<Object> column(List<TemplateInfo> templates, boolean names) {
        List<Object> values = new ArrayList<>();
        for (TemplateInfo t : templates) {
            // Ids are boxed as Object so names and ids share one List<Object> that compares equal
            // to Arrays.asList of Strings or Integers.
            values.add(names ? t.getTemplateName() : (Object) t.getTemplateId());
        }
        return values;
    }

    @Test
    public void freshInstallListsDefaultTemplatesInOrderWithThumbnails() {
        RecyclerView grid = openTemplateList(startHome());
        // Default templates appear in their stored order, not alphabetically.
        assertEquals(Arrays.asList("little_star", "sweet_pink", "sunny_day"),
                column(((TemplateAdapter) grid.getAdapter()).templates, true));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumb = grid.getChildAt(i).findViewById(R.id.imageView1);
            // Glide's centre crop of temp_thumb/<name>.png to the cell, not the 48 px placeholder.
            assertTrue(idleUntil(() -> thumb.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == thumb.getWidth()));
        }
    }

    @Test
    public void tappingATemplateOpensTheEditorAndBackReturnsHome() {
        HomeActivity home = startHome();
        RecyclerView grid = openTemplateList(home);
        FixedTempListActivity list = (FixedTempListActivity) grid.getContext();
        grid.getChildAt(1).performClick();
        // Tapping child 1 starts the editor with temp_type DEFAULT, index 1 and isAnim_open true.
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditPosterActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("DEFAULT", edit.getStringExtra("temp_type"));
        assertEquals(1, edit.getIntExtra("index", -1));
        assertTrue(edit.getBooleanExtra("isAnim_open", false));

        // Back finishes only the list; home stays alive underneath.
        list.findViewById(R.id.loutBack).performClick();
        assertTrue(list.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void assetCopyFillsTheTablesWithItemsThatResolve() throws Exception {
        TemplateDatabase db = TemplateDatabase.create(app);
        // Every default template must have a thumbnail in temp_thumb, and any background that is
        // not COLOR must also open as an asset.
        for (TemplateInfo t : db.getTemplatesByType("DEFAULT")) {
            app.getAssets().open("temp_thumb/" + t.getTemplateName() + ".png").close();
            if (!t.getBackgroundType().equals("COLOR")) {
                app.getAssets().open(t.getBackgroundPath()).close();
            }
        }
        assertEquals(2, db.getComponentsByTemplateAndType(2, "SHAPE").size());
        for (ComponentInfo shape : db.getComponentsByType("SHAPE")) {
            // Shape image paths are drawable resource names, not asset paths; getIdentifier
            // returns 0 for a missing name.
            assertNotEquals(0, app.getResources().getIdentifier(shape.getImagePath(), "drawable", app.getPackageName()));
        }
        app.getAssets().open(db.getComponentsByTemplateAndType(1, "STICKER").get(0).getImagePath()).close();
        app.getAssets().open(db.getTextsByTemplate(1, 1000, 1000).get(0).getFontName()).close();
        // Texts read at a 1000×1000 canvas put template 1's first text at x of about 100, within
        // 0.5.
        assertEquals(100f, db.getTextsByTemplate(1, 1000, 1000).get(0).getPosX(), 0.5f);
        assertFalse(app.getDatabasePath("Temp.db").exists());
    }

    private void oldDatabase(int version) {
        // Builds an old-layout Mivevo_DB with one USER template, id 7, and one SHAPE component
        // whose TEMPLATE_ID is stored as the text '7'. COMPONENT_INFO has 22 columns here.
        SQLiteDatabase old = app.openOrCreateDatabase("Mivevo_DB", 0, null);
        old.execSQL("CREATE TABLE TEMPLATES(TEMPLATE_ID INTEGER PRIMARY KEY,THUMB_URI,FRAME_URI,TYPE,RES_ADDRESS,BG_TYPE,WIDHT,HEIGHT,TEXTURE_PROGRESS,IS_SQUARE,BLUR_PROGRESS,ORDER_ INTEGER)");
        old.execSQL("CREATE TABLE COMPONENT_INFO(COMP_ID INTEGER PRIMARY KEY,TEMPLATE_ID,POS_X,POS_Y,WIDHT,HEIGHT,ROTATION,Y_ROTATION,RES_ID,TYPE,ORDER_,STC_COLOR,STC_OPACITY,IS_UNLOCKED,LEFT_MARGIN,TOP_MARGIN,COLORTYPE,STC_HUE,FILTER_POS,Y_ROTATION1,SCALE_X,SCALE_Y)");
        old.execSQL("CREATE TABLE TEXT_INFO(TEXT_ID INTEGER PRIMARY KEY,TEMPLATE_ID)");
        old.execSQL("INSERT INTO TEMPLATES(TEMPLATE_ID,TYPE) VALUES(7,'USER')");
        old.execSQL("INSERT INTO COMPONENT_INFO(COMP_ID,TEMPLATE_ID,TYPE,RES_ID) VALUES(9,'7','SHAPE','mask_square')");
        // setVersion writes the version SQLite keeps, which decides which upgrade path
        // TemplateDatabase.create takes.
        old.setVersion(version);
        old.close();
    }

    @Test
    public void upgradeFrom3AddsFlipColumnsAndFromBelow3RebuildsFromTheAsset() {
        // From version 3, user rows survive and the flip columns are added.
        oldDatabase(3);
        TemplateDatabase db = TemplateDatabase.create(app);
        assertEquals(0, db.getComponentsByTemplateAndType(7, "SHAPE").get(0).getHorizontalFlip()); // column 23 exists
        assertEquals(Arrays.asList(7), column(db.getTemplatesByType("USER"), false));
        db.close();

        app.deleteDatabase("Mivevo_DB");
        // Below version 3, the store is rebuilt from the asset: the USER row is gone, the 3
        // defaults are back, and COMPONENT_INFO has 24 columns, 2 more than the old 22.
        oldDatabase(2);
        db = TemplateDatabase.create(app);
        assertTrue(db.getTemplatesByType("USER").isEmpty());
        assertEquals(3, db.getTemplatesByType("DEFAULT").size());
        assertEquals(24, db.getReadableDatabase().rawQuery("SELECT * FROM COMPONENT_INFO", null).getColumnCount());
    }

    @Test
    public void defaultTemplatesSortByOrderOthersById() {
        TemplateDatabase db = TemplateDatabase.create(app);
        TemplateInfo t = new TemplateInfo();
        t.setType("USER");
        // The same object is inserted twice, and the ids under test are the row ids insertTemplate
        // returns.
        long first = db.insertTemplate(t);
        long second = db.insertTemplate(t);
        t.setType("DEFAULT");
        t.setTemplateName("added");
        db.insertTemplate(t);
        // USER templates sort by ascending id, and the Desc query gives the reverse.
        assertEquals(Arrays.asList((int) first, (int) second), column(db.getTemplatesByType("USER"), false));
        assertEquals(Arrays.asList((int) second, (int) first), column(db.getTemplatesByTypeDesc("USER"), false));
        // An added DEFAULT row has no ORDER_, and NULL sorts first.
        assertEquals(Arrays.asList("added", "little_star", "sweet_pink", "sunny_day"), column(db.getTemplatesByType("DEFAULT"), true));
    }

    @Test
    public void scaledComponentsAreStoredAsCanvasFractions() {
        TemplateDatabase db = TemplateDatabase.create(app);
        // On a 1080×1080 canvas, 270, 540, 540 and 216 are stored as 0.25, 0.5, 0.5 and 0.2; read
        // back at 540×540 they become 135, 270, 270 and 108.
        ComponentInfo c = new ComponentInfo();
        c.setTemplateId(42);
        c.setType("STICKER");
        c.setPosX(270);
        c.setPosY(540);
        c.setWidth(540);
        c.setHeight(216);
        db.insertScaledComponent(c, 1080, 1080);
        ComponentInfo stored = db.getComponentsByTemplateAndType(42, "STICKER").get(0);
        assertEquals(Arrays.asList(0.25f, 0.5f, 0.5f, 0.2f), Arrays.asList(stored.getPosX(), stored.getPosY(), stored.getWidth(), stored.getHeight()));
        ComponentInfo onSmaller = db.getScaledComponentsByTemplateAndType(42, "STICKER", 540, 540).get(0);
        assertEquals(Arrays.asList(135f, 270f, 270f, 108f), Arrays.asList(onSmaller.getPosX(), onSmaller.getPosY(), onSmaller.getWidth(), onSmaller.getHeight()));
    }
}
