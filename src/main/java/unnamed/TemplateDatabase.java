/*
 * Keeps photo-frame templates in a local SQLite database with three tables, TEMPLATES,
 * COMPONENT_INFO and TEXT_INFO, where components and texts refer to a template only through a
 * TEMPLATE_ID column. The first time the database is created, onCreate builds the tables and then
 * fills them from a database bundled in the app assets: copyDatabaseFromAssets writes that asset
 * to a temporary file, which is attached, copied from, detached and deleted. The read methods run
 * a query and map each cursor row to a model object by column index, so they depend on the column
 * order in the CREATE statements. The scaled readers and writers pass positions and sizes through
 * ScaleHelper, converting between stored relative values and a given view size. Each read, insert
 * and update method opens the helper's database and closes it before returning normally.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mivevo.babypics.model.TemplateInfo;
import com.mivevo.babypics.model.TextInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The name and version passed to SQLiteOpenHelper decide whether onCreate or onUpgrade runs the
 * first time a connection is requested.
 */
public class TemplateDatabase extends SQLiteOpenHelper {

    /**
     * Kept for copyDatabaseFromAssets, which opens the bundled asset through it and asks it for
     * the temporary file's path in the databases folder.
     */
    public Context context;
    /**
     * Nothing is opened here: onCreate or onUpgrade runs later, on the first getReadableDatabase
     * or getWritableDatabase call.
     */
    public TemplateDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * At version 4, onUpgrade rebuilds anything older than 3 and adds two columns to a version 3
     * database. A database already at 4 matches neither branch, so raising this number needs a new
     * branch there.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Used both as the app database's name and, with .db appended, as the name of the asset that
     * onCreate seeds from.
     */
    private static final String DATABASE_NAME = "Mivevo_DB";

    // TABLE NAME FOR frame templates
    private static final String TABLE_TEMP_INFO = "TEMPLATES";

    // common columns
    private static final String WIDTH = "WIDHT";
    private static final String HEIGHT = "HEIGHT";
    /**
     * ORDER alone is an SQL keyword and could not be used unquoted as a column name, so the column
     * carries a trailing underscore.
     */
    private static final String ORDER = "ORDER_";

    // COLUMNS FOR TABLE_TEMP_INFO
    private static final String TEMPLATE_ID = "TEMPLATE_ID";
    private static final String THUMB_URI = "THUMB_URI";
    /**
     * FRAME_URI holds the value of getTemplateName on insert and update, and is read back into
     * setTemplateName.
     */
    private static final String FRAME_URI = "FRAME_URI";
    private static final String TYPE = "TYPE";
    /**
     * RES_ADDRESS holds the template's background path, and BG_TYPE holds its background type.
     */
    private static final String RES_ADDR = "RES_ADDRESS";
    private static final String BG_TYPE = "BG_TYPE";
    /**
     * These three are declared TEXT but are written from ints and read back with getInt, relying
     * on SQLite's type conversion.
     */
    private static final String TEXTURE_PROG = "TEXTURE_PROGRESS";
    private static final String IS_SQUARE = "IS_SQUARE";
    private static final String BLUR_PROG = "BLUR_PROGRESS";

    // TABLE NAME FOR text on frames
    private static final String TABLE_TEXT_INFO = "TEXT_INFO";

    // COLUMNS FOR TABLE_TEXT_INFO
    private static final String TEXT_ID = "TEXT_ID";
    private static final String TEXT = "TEXT";
    private static final String FONT_NAME = "FONT_NAME";
    private static final String TEXT_COLOR = "TEXT_COLOR";
    private static final String TEXT_ALPHA = "TEXT_ALPHA";
    private static final String SHADOW_COLOR = "SHADOW_COLOR";
    private static final String SHADOW_PROGRESS = "SHADOW_PROG";
    private static final String BACKGROUND_DRAWABLE = "BG_DRAWABLE";
    private static final String BACKGROUND_COLOR = "BG_COLOR";
    private static final String BACKGROUND_ALPHA = "BG_ALPHA";

    /**
     * POS_X, POS_Y, ROTATION and IS_UNLOCKED are columns of COMPONENT_INFO as well as TEXT_INFO,
     * so the component methods use these constants too.
     */
    private static final String X_POS = "POS_X";
    private static final String Y_POS = "POS_Y";
    private static final String ROTATION = "ROTATION";
    private static final String IS_UNLOCKED = "IS_UNLOCKED";
    private static final String TEXTURE_TEXT = "TEXTURETEXT";

    // TABLE NAME FOR components on frames
    private static final String TABLE_COMP_INFO = "COMPONENT_INFO";

    // COLUMNS FOR TABLE_COMP_INFO
    private static final String COMP_ID = "COMP_ID";
    private static final String Y_ROTATION = "Y_ROTATION";
    private static final String STICKER_COLOR = "STC_COLOR";
    private static final String STICKER_OPACITY = "STC_OPACITY";
    private static final String LEFT_MARGIN = "LEFT_MARGIN";
    private static final String TOP_MARGIN = "TOP_MARGIN";
    /**
     * RES_ID holds the component's image path, which insertComponent writes from getImagePath and
     * the readers return through setImagePath.
     */
    private static final String RES_ID = "RES_ID";
    private static final String COLOR_TYPE = "COLORTYPE";
    private static final String HUE = "STC_HUE";
    private static final String FILTER_POS = "FILTER_POS";
    /**
     * Y_ROTATION1 holds the flip factor. It is a different column from Y_ROTATION, which holds the
     * y rotation.
     */
    private static final String Y_ROTATION1 = "Y_ROTATION1";
    private static final String SCALE_X = "SCALE_X";
    private static final String SCALE_Y = "SCALE_Y";
    /**
     * VERTICAL_ and HORIZONTAL_ are the two columns that onUpgrade appends to a version 3
     * database.
     */
    private static final String VERTICAL_ = "VERTICAL_";
    private static final String HORIZONTAL_ = "HORIZONTAL_";


    /**
     * Works the same as the constructor. Each call makes a separate helper, and each helper keeps
     * its own cached connection.
     */
    public static TemplateDatabase create(Context context) {
        return new TemplateDatabase(context);
    }

    // CRUD operations


    public ArrayList<ComponentInfo> getComponentsByTemplateAndType(int templateId, String type) {
        // Returns the components of one template and type, with position and size exactly as
        // stored, or an empty list when none match. The id is embedded as a quoted literal.
        // COMPONENT_INFO.TEMPLATE_ID has TEXT affinity, so an integer 5 is stored as the text 5,
        // and the literal '5' compares equal to it.
        ArrayList<ComponentInfo> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // String.valueOf turns a null type into the word null, so it matches only rows whose TYPE
        // holds that word, never rows whose TYPE is NULL.
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM COMPONENT_INFO WHERE TEMPLATE_ID='" + templateId + "' AND TYPE = ?", new String[]{String.valueOf(type)});
        // The count check and moveToFirst both guard against an empty result; with no rows the
        // loop is skipped and the empty list is returned.
        if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ComponentInfo c = new ComponentInfo();
                        // The indices follow CREATE_COMP_INFO_TABLE: 0 COMP_ID, 1 TEMPLATE_ID, 2
                        // and 3 POS_X and POS_Y, 4 and 5 width and height, up to 23 for
                        // HORIZONTAL_.
                        c.setComponentId(cursor.getInt(0));
                        c.setTemplateId(cursor.getInt(1));
                        c.setPosX(cursor.getFloat(2));
                        c.setPosY(cursor.getFloat(3));
                        // Width and height are read as floats, so relative values written by
                        // insertScaledComponent come back unchanged.
                        c.setWidth(cursor.getFloat(4));
                        c.setHeight(cursor.getFloat(5));
                        c.setRotation(cursor.getFloat(6));
                        c.setYRotation(cursor.getFloat(7));
                        c.setImagePath(cursor.getString(8));
                        // TYPE is at index 9 here but at 3 in TEMPLATES and 16 in TEXT_INFO, so
                        // the mapping loops of the three tables are not interchangeable.
                        c.setType(cursor.getString(9));
                        c.setOrder(cursor.getInt(10));
                        c.setStcColor(cursor.getInt(11));
                        c.setStcOpacity(cursor.getInt(12));
                        c.setUnlocked(cursor.getInt(13));
                        c.setLeftMargin(cursor.getInt(14));
                        c.setTopMargin(cursor.getInt(15));
                        c.setColorType(cursor.getString(16));
                        c.setStcHue(cursor.getInt(17));
                        c.setFilterIndex(cursor.getInt(18));
                        c.setFlipFactor(cursor.getFloat(19));
                        c.setScaleX(cursor.getFloat(20));
                        c.setScaleY(cursor.getFloat(21));
                        // Components that went through the version 3 upgrade hold NULL in these
                        // two columns until an insert or update writes them.
                        c.setVerticalFlip(cursor.getInt(22));
                        c.setHorizontalFlip(cursor.getInt(23));

                        arrayList.add(c);
                    } while (cursor.moveToNext());
                }
        }
        // Closing here drops the helper's cached connection, and the next call opens a fresh one.
        cursor.close();
        readableDatabase.close();
        return arrayList;
    }

    /**
     * Runs the same query as getComponentsByTemplateAndType but converts position and size from
     * stored relative values to a view of width by height. It reads back what
     * insertScaledComponent writes, using the ScaleHelper methods of the opposite direction. All
     * other fields are returned as stored.
     */
    public ArrayList<ComponentInfo> getScaledComponentsByTemplateAndType(int templateId, String type, int width, int height) {
        ArrayList<ComponentInfo> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM COMPONENT_INFO WHERE TEMPLATE_ID='" + templateId + "' AND TYPE = ?", new String[]{String.valueOf(type)});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ComponentInfo c = new ComponentInfo();
                    c.setComponentId(cursor.getInt(0));
                    c.setTemplateId(cursor.getInt(1));
                    // stored values are relative, convert them to the given view size
                    float x_pos = ScaleHelper.toViewX(width, cursor.getFloat(2));
                    float y_pos = ScaleHelper.toViewY(height, cursor.getFloat(3));
                    // The converted width and height come back as ints, while the converted
                    // positions stay floats.
                    int new_width = ScaleHelper.toViewWidth(width, cursor.getFloat(4));
                    int new_height = ScaleHelper.toViewHeight(height, cursor.getFloat(5));

                    c.setPosX(x_pos);
                    c.setPosY(y_pos);
                    c.setWidth(new_width);
                    c.setHeight(new_height);
                    c.setRotation(cursor.getFloat(6));
                    c.setYRotation(cursor.getFloat(7));
                    c.setImagePath(cursor.getString(8));
                    c.setType(cursor.getString(9));
                    c.setOrder(cursor.getInt(10));
                    c.setStcColor(cursor.getInt(11));
                    c.setStcOpacity(cursor.getInt(12));
                    c.setUnlocked(cursor.getInt(13));
                    // Margins are not passed through ScaleHelper, so they keep whatever units they
                    // were stored in.
                    c.setLeftMargin(cursor.getInt(14));
                    c.setTopMargin(cursor.getInt(15));
                    c.setColorType(cursor.getString(16));
                    c.setStcHue(cursor.getInt(17));
                    c.setFilterIndex(cursor.getInt(18));
                    c.setFlipFactor(cursor.getFloat(19));
                    c.setScaleX(cursor.getFloat(20));
                    c.setScaleY(cursor.getFloat(21));
                    c.setVerticalFlip(cursor.getInt(22));
                    c.setHorizontalFlip(cursor.getInt(23));

                    arrayList.add(c);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        readableDatabase.close();
        return arrayList;
    }

    /**
     * Returns the components of one type across all templates. There is no ORDER BY, so row order
     * is whatever SQLite yields.
     */
    public ArrayList<ComponentInfo> getComponentsByType(String type) {
        ArrayList<ComponentInfo> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM COMPONENT_INFO WHERE TYPE=?", new String[]{String.valueOf(type)});
        if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ComponentInfo c = new ComponentInfo();
                        c.setComponentId(cursor.getInt(0));
                        c.setTemplateId(cursor.getInt(1));
                        c.setPosX(cursor.getFloat(2));
                        c.setPosY(cursor.getFloat(3));
                        c.setWidth(cursor.getInt(4));
                        c.setHeight(cursor.getInt(5));
                        c.setRotation(cursor.getFloat(6));
                        c.setYRotation(cursor.getFloat(7));
                        c.setImagePath(cursor.getString(8));
                        c.setType(cursor.getString(9));
                        c.setOrder(cursor.getInt(10));
                        c.setStcColor(cursor.getInt(11));
                        c.setStcOpacity(cursor.getInt(12));
                        c.setUnlocked(cursor.getInt(13));
                        c.setLeftMargin(cursor.getInt(14));
                        c.setTopMargin(cursor.getInt(15));
                        c.setColorType(cursor.getString(16));
                        c.setStcHue(cursor.getInt(17));
                        c.setFilterIndex(cursor.getInt(18));
                        c.setFlipFactor(cursor.getFloat(19));
                        c.setScaleX(cursor.getFloat(20));
                        c.setScaleY(cursor.getFloat(21));
                        c.setVerticalFlip(cursor.getInt(22));
                        c.setHorizontalFlip(cursor.getInt(23));

                        arrayList.add(c);
                    } while (cursor.moveToNext());
                }
        }
        cursor.close();
        readableDatabase.close();
        return arrayList;
    }

    /**
     * The DEFAULT type is sorted by ORDER_, every other type by TEMPLATE_ID. Columns are read by
     * index 0 to 10, in the order of CREATE_TEMP_INFO_TABLE. type must not be null.
     */
    public ArrayList<TemplateInfo> getTemplatesByType(String type) {
        ArrayList<TemplateInfo> arrayList = new ArrayList<>();
        String query;
        if (type.equals("DEFAULT")) {
            // ORDER_ is declared INTEGER in TEMPLATES, so this sort is numeric. Rows added by
            // insertTemplate have ORDER_ NULL, and SQLite sorts NULLs first in ascending order, so
            // those rows come before the seeded DEFAULT templates.
            query = "SELECT  * FROM " + TABLE_TEMP_INFO + " WHERE " + TYPE + "=? ORDER BY " + ORDER + " ASC;";
        } else {
            // TEMPLATE_ID is the INTEGER PRIMARY KEY, so ascending id roughly follows insertion
            // order, because new rows normally get the next higher id.
            query = "SELECT  * FROM " + TABLE_TEMP_INFO + " WHERE " + TYPE + "=? ORDER BY " + TEMPLATE_ID + " ASC;";
        }

        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery(query, new String[]{type});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    TemplateInfo c = new TemplateInfo();
                    // ORDER_ sits at index 11 and is not read, so TemplateInfo gets no order value
                    // from this method.
                    c.setTemplateId(cursor.getInt(0));
                    c.setThumbUri(cursor.getString(1));
                    c.setTemplateName(cursor.getString(2));
                    c.setType(cursor.getString(3));
                    c.setBackgroundPath(cursor.getString(4));
                    c.setBackgroundType(cursor.getString(5));
                    c.setWidth(cursor.getInt(6));
                    c.setHeight(cursor.getInt(7));
                    c.setTextureProgress(cursor.getInt(8));
                    c.setIsSquare(cursor.getInt(9));
                    c.setBlurProgress(cursor.getInt(10));
                    arrayList.add(c);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        readableDatabase.close();

        return arrayList;
    }

    /**
     * Sorts by TEMPLATE_ID descending for every type, DEFAULT included, so templates added later
     * usually come first. As in the component readers, a null type becomes the word null through
     * String.valueOf.
     */
    public ArrayList<TemplateInfo> getTemplatesByTypeDesc(String type) {
        ArrayList<TemplateInfo> arrayList = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_TEMP_INFO + " WHERE " + TYPE + "=? ORDER BY " + TEMPLATE_ID + " DESC;";
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery(query, new String[]{String.valueOf(type)});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    TemplateInfo c = new TemplateInfo();
                    c.setTemplateId(cursor.getInt(0));
                    c.setThumbUri(cursor.getString(1));
                    c.setTemplateName(cursor.getString(2));
                    c.setType(cursor.getString(3));
                    c.setBackgroundPath(cursor.getString(4));
                    c.setBackgroundType(cursor.getString(5));
                    c.setWidth(cursor.getInt(6));
                    c.setHeight(cursor.getInt(7));
                    c.setTextureProgress(cursor.getInt(8));
                    c.setIsSquare(cursor.getInt(9));
                    c.setBlurProgress(cursor.getInt(10));
                    arrayList.add(c);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        readableDatabase.close();
        return arrayList;
    }

    /**
     * Returns the texts of one template, converting position and size from stored relative values
     * to a view of width by height; it reads back what insertText writes. There is no ORDER BY:
     * ORDER_ is returned for the caller to sort by. The quoted id matches the TEXT-affinity
     * TEMPLATE_ID in the same way as in the component queries.
     */
    public ArrayList<TextInfo> getTextsByTemplate(int templateId, int width, int height) {
        ArrayList<TextInfo> arrayList = new ArrayList<>();
        // The id is already embedded in the SQL, which is why rawQuery gets null selection
        // arguments below.
        String query = "SELECT * FROM " + TABLE_TEXT_INFO + " WHERE " + TEMPLATE_ID + "='" + templateId + "'";
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    TextInfo c = new TextInfo();
                    c.setId(cursor.getInt(0));
                    c.setTemplateId(cursor.getInt(1));
                    c.setText(cursor.getString(2));
                    c.setFontName(cursor.getString(3));
                    c.setTextColor(cursor.getString(4));
                    c.setTextAlpha(cursor.getInt(5));
                    c.setShadowColor(cursor.getString(6));
                    c.setShadowProgress(cursor.getInt(7));
                    c.setBackgroundImage(cursor.getString(8));
                    c.setBackgroundColor(cursor.getInt(9));
                    c.setBackgroundAlpha(cursor.getInt(10));

                    // stored values are relative, convert them to the given view size
                    float x_pos = ScaleHelper.toViewX(width, cursor.getFloat(11));
                    float y_pos = ScaleHelper.toViewY(height, cursor.getFloat(12));
                    int new_width = ScaleHelper.toViewWidth(width, cursor.getFloat(13));
                    int new_height = ScaleHelper.toViewHeight(height, cursor.getFloat(14));

                    // Logs the scaled geometry only for texts whose content contains Little; all
                    // other rows are mapped without logging.
                    if (cursor.getString(2).contains("Little")) {
                        Log.d("TemplateDatabase", "text: " + cursor.getString(2));
                        Log.d("TemplateDatabase", "x_pos: " + x_pos);
                        Log.d("TemplateDatabase", "y_pos: " + y_pos);
                        Log.d("TemplateDatabase", "newWidth: " + new_width);
                        Log.d("TemplateDatabase", "newHeight: " + new_height);
                    }
                    c.setPosX(x_pos);
                    c.setPosY(y_pos);
                    c.setWidth(new_width);
                    c.setHeight(new_height);

                    // Rotation, type, order, the unlock flag and the texture text are returned as
                    // stored; only the four geometry values above are converted.
                    c.setRotation(cursor.getFloat(15));
                    c.setType(cursor.getString(16));
                    c.setOrder(cursor.getInt(17));
                    c.setIsUnlocked(cursor.getInt(18));
                    c.setTextureText(cursor.getString(19));

                    arrayList.add(c);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        readableDatabase.close();
        return arrayList;
    }

    /**
     * Writes a component without scaling and returns the new row id that SQLiteDatabase.insert
     * gives, or -1 when the insert fails. COMP_ID is left out, so SQLite assigns it and any id
     * already set on c is ignored.
     */
    public long insertComponent(ComponentInfo c) {
        long insert;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TEMPLATE_ID, Integer.valueOf(c.getTemplateId()));
        contentValues.put(X_POS, Float.valueOf(c.getPosX()));
        contentValues.put(Y_POS, Float.valueOf(c.getPosY()));
        contentValues.put(WIDTH, Float.valueOf(c.getWidth()));
        contentValues.put(HEIGHT, Float.valueOf(c.getHeight()));
        contentValues.put(ROTATION, Float.valueOf(c.getRotation()));
        contentValues.put(Y_ROTATION, Float.valueOf(c.getYRotation()));
        // The image path goes into RES_ID, which is the column the readers return through
        // setImagePath.
        contentValues.put(RES_ID, c.getImagePath());
        contentValues.put(TYPE, c.getType());
        contentValues.put(ORDER, Integer.valueOf(c.getOrder()));

        contentValues.put(STICKER_COLOR, Integer.valueOf(c.getStcColor()));
        contentValues.put(STICKER_OPACITY, Integer.valueOf(c.getStcOpacity()));
        contentValues.put(IS_UNLOCKED, Integer.valueOf(c.getUnlocked()));
        contentValues.put(LEFT_MARGIN, Integer.valueOf(c.getLeftMargin()));
        contentValues.put(TOP_MARGIN, Integer.valueOf(c.getTopMargin()));
        contentValues.put(COLOR_TYPE, c.getColorType());
        contentValues.put(HUE, Integer.valueOf(c.getStcHue()));
        contentValues.put(FILTER_POS, Integer.valueOf(c.getFilterIndex()));
        contentValues.put(Y_ROTATION1, Float.valueOf(c.getFlipFactor()));
        contentValues.put(SCALE_X, Float.valueOf(c.getScaleX()));
        contentValues.put(SCALE_Y, Float.valueOf(c.getScaleY()));
        contentValues.put(VERTICAL_, Integer.valueOf(c.getVerticalFlip()));
        contentValues.put(HORIZONTAL_, Integer.valueOf(c.getHorizontalFlip()));
        insert = writableDatabase.insert(TABLE_COMP_INFO, null, contentValues);
        writableDatabase.close();
        return insert;
    }

    /**
     * Like insertComponent, except that position and size, given in a view of width by height, are
     * converted to relative values first. This is the reverse direction of
     * getScaledComponentsByTemplateAndType.
     */
    public long insertScaledComponent(ComponentInfo c, int width, int height) {
        long insert;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TEMPLATE_ID, Integer.valueOf(c.getTemplateId()));
        // convert view values to relative ones before storing
        float new_x = ScaleHelper.toStoredX(width, c.getPosX());
        float new_y = ScaleHelper.toStoredY(height, c.getPosY());
        float new_width = ScaleHelper.toStoredWidth(width, c.getWidth());
        float new_height = ScaleHelper.toStoredHeight(height, c.getHeight());

        contentValues.put(X_POS, Float.valueOf(new_x));
        contentValues.put(Y_POS, Float.valueOf(new_y));
        contentValues.put(WIDTH, Float.valueOf(new_width));
        contentValues.put(HEIGHT, Float.valueOf(new_height));
        contentValues.put(ROTATION, Float.valueOf(c.getRotation()));
        contentValues.put(Y_ROTATION, Float.valueOf(c.getYRotation()));
        contentValues.put(RES_ID, c.getImagePath());
        contentValues.put(TYPE, c.getType());
        contentValues.put(ORDER, Integer.valueOf(c.getOrder()));

        contentValues.put(STICKER_COLOR, Integer.valueOf(c.getStcColor()));
        contentValues.put(STICKER_OPACITY, Integer.valueOf(c.getStcOpacity()));
        contentValues.put(IS_UNLOCKED, Integer.valueOf(c.getUnlocked()));
        contentValues.put(LEFT_MARGIN, Integer.valueOf(c.getLeftMargin()));
        contentValues.put(TOP_MARGIN, Integer.valueOf(c.getTopMargin()));
        contentValues.put(COLOR_TYPE, c.getColorType());
        contentValues.put(HUE, Integer.valueOf(c.getStcHue()));
        contentValues.put(FILTER_POS, Integer.valueOf(c.getFilterIndex()));
        contentValues.put(Y_ROTATION1, Float.valueOf(c.getFlipFactor()));
        // Scale, rotation, margins and the flip flags are stored as given; only position and size
        // go through ScaleHelper.
        contentValues.put(SCALE_X, Float.valueOf(c.getScaleX()));
        contentValues.put(SCALE_Y, Float.valueOf(c.getScaleY()));
        contentValues.put(VERTICAL_, Integer.valueOf(c.getVerticalFlip()));
        contentValues.put(HORIZONTAL_, Integer.valueOf(c.getHorizontalFlip()));
        insert = writableDatabase.insert(TABLE_COMP_INFO, null, contentValues);
        writableDatabase.close();
        return insert;
    }


    /**
     * Adds a template and returns its new TEMPLATE_ID, or -1 on failure. Neither TEMPLATE_ID nor
     * ORDER_ is set, so SQLite assigns the id and ORDER_ stays NULL; getTemplatesByType explains
     * where such rows sort.
     */
    public long insertTemplate(TemplateInfo c) {
        long insert;
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(THUMB_URI, c.getThumbUri());
        contentValues.put(FRAME_URI, c.getTemplateName());
        contentValues.put(TYPE, c.getType());
        contentValues.put(RES_ADDR, c.getBackgroundPath());
        contentValues.put(BG_TYPE, c.getBackgroundType());
        contentValues.put(WIDTH, Integer.valueOf(c.getWidth()));
        contentValues.put(HEIGHT, Integer.valueOf(c.getHeight()));
        contentValues.put(TEXTURE_PROG, Integer.valueOf(c.getTextureProgress()));
        contentValues.put(IS_SQUARE, Integer.valueOf(c.getIsSquare()));
        contentValues.put(BLUR_PROG, Integer.valueOf(c.getBlurProgress()));
        insert = writableDatabase.insert(TABLE_TEMP_INFO, null, contentValues);
        writableDatabase.close();
        return insert;
    }

    /**
     * Adds a text after converting its position and size from a view of width by height to
     * relative values, the reverse of getTextsByTemplate. TEXT_ID is left out so SQLite assigns
     * it. The row id from insert is discarded, and this method returns nothing.
     */
    public void insertText(TextInfo c, int width, int height) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(TEMPLATE_ID, Integer.valueOf(c.getTemplateId()));
        contentValues.put(TEXT, c.getText());
        contentValues.put(FONT_NAME, c.getFontName());
        contentValues.put(TEXT_COLOR, c.getTextColor());
        contentValues.put(TEXT_ALPHA, Integer.valueOf(c.getTextAlpha()));
        contentValues.put(SHADOW_COLOR, c.getShadowColor());
        contentValues.put(SHADOW_PROGRESS, Integer.valueOf(c.getShadowProgress()));
        contentValues.put(BACKGROUND_DRAWABLE, c.getBackgroundImage());
        contentValues.put(BACKGROUND_COLOR, Integer.valueOf(c.getBackgroundColor()));
        contentValues.put(BACKGROUND_ALPHA, Integer.valueOf(c.getBackgroundAlpha()));

        // convert view values to relative ones before storing
        float new_x = ScaleHelper.toStoredX(width, c.getPosX());
        float new_y = ScaleHelper.toStoredY(height, c.getPosY());
        float new_width = ScaleHelper.toStoredWidth(width, c.getWidth());
        float new_height = ScaleHelper.toStoredHeight(height, c.getHeight());

        contentValues.put(X_POS, Float.valueOf(new_x));
        contentValues.put(Y_POS, Float.valueOf(new_y));
        contentValues.put(WIDTH, Float.valueOf(new_width));
        contentValues.put(HEIGHT, Float.valueOf(new_height));
        contentValues.put(ROTATION, Float.valueOf(c.getRotation()));
        contentValues.put(TYPE, c.getType());
        contentValues.put(ORDER, Integer.valueOf(c.getOrder()));
        // The unlock flag comes from getIsUnlocked, while the component methods use getUnlocked
        // for the same column.
        contentValues.put(IS_UNLOCKED, Integer.valueOf(c.getIsUnlocked()));
        contentValues.put(TEXTURE_TEXT, c.getTextureText());

        writableDatabase.insert(TABLE_TEXT_INFO, null, contentValues);
        writableDatabase.close();
    }

    /**
     * Updates the row whose COMP_ID is componentId. Position and size are written as given, with no scaling.
     * SCALE_X and SCALE_Y are not among the values, so they keep what is stored.
     */
    public void updateComponent(ComponentInfo c, int componentId) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // TEMPLATE_ID is written too, so passing a c that carries a different template id moves
        // the component to that template.
        contentValues.put(TEMPLATE_ID, Integer.valueOf(c.getTemplateId()));
        // A component loaded through getScaledComponentsByTemplateAndType holds view-sized values,
        // and this method stores them exactly as they are.
        contentValues.put(X_POS, Float.valueOf(c.getPosX()));
        contentValues.put(Y_POS, Float.valueOf(c.getPosY()));
        contentValues.put(WIDTH, Float.valueOf(c.getWidth()));
        contentValues.put(HEIGHT, Float.valueOf(c.getHeight()));
        contentValues.put(ROTATION, Float.valueOf(c.getRotation()));
        contentValues.put(Y_ROTATION, Float.valueOf(c.getYRotation()));
        contentValues.put(RES_ID, c.getImagePath());
        contentValues.put(TYPE, c.getType());
        contentValues.put(ORDER, Integer.valueOf(c.getOrder()));

        contentValues.put(STICKER_COLOR, Integer.valueOf(c.getStcColor()));
        contentValues.put(STICKER_OPACITY, Integer.valueOf(c.getStcOpacity()));
        contentValues.put(IS_UNLOCKED, Integer.valueOf(c.getUnlocked()));
        contentValues.put(LEFT_MARGIN, Integer.valueOf(c.getLeftMargin()));
        contentValues.put(TOP_MARGIN, Integer.valueOf(c.getTopMargin()));
        contentValues.put(COLOR_TYPE, c.getColorType());
        contentValues.put(HUE, Integer.valueOf(c.getStcHue()));
        contentValues.put(FILTER_POS, Integer.valueOf(c.getFilterIndex()));
        contentValues.put(Y_ROTATION1, Float.valueOf(c.getFlipFactor()));
        contentValues.put(VERTICAL_, Integer.valueOf(c.getVerticalFlip()));
        contentValues.put(HORIZONTAL_, Integer.valueOf(c.getHorizontalFlip()));
        // The id is bound as text. COMP_ID is an INTEGER PRIMARY KEY, so SQLite converts the text
        // to an integer before comparing. If no row has that id, nothing changes and no error is
        // raised.
        writableDatabase.update(TABLE_COMP_INFO, contentValues, COMP_ID + "=?", new String[]{String.valueOf(componentId)});
        writableDatabase.close();
    }

    /**
     * Updates the row whose TEMPLATE_ID is templateId. ORDER_ is not among the values and stays unchanged.
     */
    public void updateTemplate(TemplateInfo c, int templateId) {
        // The row is picked only by templateId; c's own template id is not written, so this call
        // cannot renumber a template.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(THUMB_URI, c.getThumbUri());
        contentValues.put(FRAME_URI, c.getTemplateName());
        contentValues.put(TYPE, c.getType());
        contentValues.put(RES_ADDR, c.getBackgroundPath());
        contentValues.put(BG_TYPE, c.getBackgroundType());
        contentValues.put(WIDTH, Integer.valueOf(c.getWidth()));
        contentValues.put(HEIGHT, Integer.valueOf(c.getHeight()));
        contentValues.put(TEXTURE_PROG, Integer.valueOf(c.getTextureProgress()));
        contentValues.put(IS_SQUARE, Integer.valueOf(c.getIsSquare()));
        contentValues.put(BLUR_PROG, Integer.valueOf(c.getBlurProgress()));
        writableDatabase.update(TABLE_TEMP_INFO, contentValues, TEMPLATE_ID + "=?", new String[]{String.valueOf(templateId)});
        writableDatabase.close();
    }

    /**
     * Copies the asset DATABASE_NAME plus .db into Temp.db in the app's databases folder,
     * overwriting any earlier copy, and returns that file's path. Every exception, a missing asset
     * included, is caught and printed, and the method then returns null, which onCreate treats as
     * no seed data.
     */
    public final String copyDatabaseFromAssets() throws IOException {

        try {
            //open your local db as the input stream
            InputStream myInput = context.getAssets().open(DATABASE_NAME + ".db");
            // Path of the temporary copy in the databases folder
            File outFile = context.getDatabasePath("Temp.db");
            String outFileName = outFile.getPath();
            File file = new File(outFileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            //Open the copy as the output stream
            FileOutputStream myOutput = new FileOutputStream(file);
            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[2048];
            int length;
            // read returns -1 at end of stream, which ends the loop. Only the bytes actually read
            // are written, so the last partial buffer is copied exactly.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
            // onCreate attaches this path and later passes it to deleteDatabaseFile.
            return outFileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * SQLiteOpenHelper runs this once, inside a transaction it opened, when the database has no
     * schema yet. It creates the three tables and then seeds them from the asset copy. If the copy
     * returns null, the tables are left empty.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the cursor indices used by getTemplatesByType and
        // getTemplatesByTypeDesc: TEMPLATE_ID is 0, BLUR_PROGRESS is 10 and ORDER_ is 11.
        String CREATE_TEMP_INFO_TABLE = "CREATE TABLE " + TABLE_TEMP_INFO + "(" + TEMPLATE_ID + " INTEGER PRIMARY KEY," + THUMB_URI + " TEXT," + FRAME_URI + " TEXT," + TYPE + " TEXT," + RES_ADDR + " TEXT," + BG_TYPE + " TEXT," + WIDTH + " TEXT," + HEIGHT + " TEXT," + TEXTURE_PROG + " TEXT," + IS_SQUARE + " TEXT, " + BLUR_PROG + " TEXT, " + ORDER + " INTEGER)";
        // TEXT_INFO runs from TEXT_ID at 0 to TEXTURETEXT at 19, matching getTextsByTemplate.
        // Every column but TEXT_ID has TEXT affinity, so numbers are stored as text, and getInt or
        // getFloat converts them back.
        String CREATE_TEXT_INFO_TABLE = "CREATE TABLE " + TABLE_TEXT_INFO + "(" + TEXT_ID + " INTEGER PRIMARY KEY," + TEMPLATE_ID + " TEXT," + TEXT + " TEXT," + FONT_NAME + " TEXT," + TEXT_COLOR + " TEXT," + TEXT_ALPHA + " TEXT," + SHADOW_COLOR + " TEXT," + SHADOW_PROGRESS + " TEXT," + BACKGROUND_DRAWABLE + " TEXT," + BACKGROUND_COLOR + " TEXT," + BACKGROUND_ALPHA + " TEXT," + X_POS + " TEXT," + Y_POS + " TEXT," + WIDTH + " TEXT," + HEIGHT + " TEXT," + ROTATION + " TEXT," + TYPE + " TEXT," + ORDER + " TEXT," + IS_UNLOCKED + " TEXT," + TEXTURE_TEXT + " TEXT)";
        // COMPONENT_INFO has 24 columns, COMP_ID at 0 to HORIZONTAL_ at 23. A column inserted in
        // between would shift every index the component readers use.
        String CREATE_COMP_INFO_TABLE = "CREATE TABLE " + TABLE_COMP_INFO + "(" + COMP_ID + " INTEGER PRIMARY KEY," + TEMPLATE_ID + " TEXT," + X_POS + " TEXT," + Y_POS + " TEXT," + WIDTH + " TEXT," + HEIGHT + " TEXT," + ROTATION + " TEXT," + Y_ROTATION + " TEXT," + RES_ID + " TEXT," + TYPE + " TEXT," + ORDER + " TEXT," + STICKER_COLOR + " TEXT," + STICKER_OPACITY + " TEXT," + IS_UNLOCKED + " TEXT," + LEFT_MARGIN + " TEXT," + TOP_MARGIN + " TEXT," + COLOR_TYPE + " TEXT," + HUE + " TEXT," + FILTER_POS + " TEXT," + Y_ROTATION1 + " TEXT, " + SCALE_X + " TEXT," + SCALE_Y + " TEXT, " + VERTICAL_ + " TEXT, " + HORIZONTAL_ + " TEXT)";

        db.execSQL(CREATE_TEMP_INFO_TABLE);
        db.execSQL(CREATE_TEXT_INFO_TABLE);
        db.execSQL(CREATE_COMP_INFO_TABLE);

        try {
            String databaseFileName = copyDatabaseFromAssets();
            if (databaseFileName != null) {
                //end the transaction that onCreate runs in
                db.setTransactionSuccessful();
                db.endTransaction();
                // SQLite refuses ATTACH inside a transaction, so the helper's transaction is
                // committed first. The three tables are therefore already committed before any
                // seed data is copied.
                db.execSQL("ATTACH DATABASE '" + databaseFileName + "' AS TEMP1");
                //start the new transaction
                db.beginTransaction();
                // All three copies list the ids explicitly, so the seeded components and texts
                // keep TEMPLATE_ID values that point at the seeded template rows.
                String LIBRARY_TEMPLATES_INSERT_QUERY = "INSERT INTO " + TABLE_TEMP_INFO + " ("
                        + TEMPLATE_ID + " ,"
                        + THUMB_URI + " ,"
                        + FRAME_URI + " ,"
                        + TYPE + " ,"
                        + RES_ADDR + " ,"
                        + BG_TYPE + " ,"
                        + WIDTH + " ,"
                        + HEIGHT + " ,"
                        + TEXTURE_PROG + " ,"
                        + IS_SQUARE + " , "
                        + BLUR_PROG + ", "
                        + ORDER + ") "
                        + "SELECT "
                        + TEMPLATE_ID + " ,"
                        + THUMB_URI + " ,"
                        + FRAME_URI + " ,"
                        + TYPE + " ,"
                        + RES_ADDR + " ,"
                        + BG_TYPE + " ,"
                        + WIDTH + " ,"
                        + HEIGHT + " ,"
                        + TEXTURE_PROG + " ,"
                        + IS_SQUARE + " , "
                        + BLUR_PROG + ", "
                        + ORDER + " "
                        + "FROM TEMP1.TEMPLATES";
                // The asset must hold TEMPLATES, COMPONENT_INFO and TEXT_INFO with these column
                // names; otherwise execSQL throws SQLException, which is caught below.
                db.execSQL(LIBRARY_TEMPLATES_INSERT_QUERY);
                String LIBRARY_COMPONENTS_INSERT_QUERY = "INSERT INTO " + TABLE_COMP_INFO + " ("
                        + COMP_ID + " ,"
                        + TEMPLATE_ID + " ,"
                        + X_POS + " ,"
                        + Y_POS + " ,"
                        + WIDTH + " ,"
                        + HEIGHT + " ,"
                        + ROTATION + " ,"
                        + Y_ROTATION + " ,"
                        + RES_ID + " ,"
                        + TYPE + " ,"
                        + ORDER + " ,"
                        + STICKER_COLOR + " ,"
                        + STICKER_OPACITY + " ,"
                        + IS_UNLOCKED + " ,"
                        + LEFT_MARGIN + " ,"
                        + TOP_MARGIN + ","
                        + COLOR_TYPE + ","
                        + HUE + ","
                        + FILTER_POS + ","
                        + Y_ROTATION1 + ","
                        + SCALE_X + ","
                        + SCALE_Y + ", "
                        + VERTICAL_ + ", "
                        + HORIZONTAL_ + ") "
                        + "SELECT "
                        + COMP_ID + " ,"
                        + TEMPLATE_ID + " ,"
                        + X_POS + " ,"
                        + Y_POS + " ,"
                        + WIDTH + " ,"
                        + HEIGHT + " ,"
                        + ROTATION + " ,"
                        + Y_ROTATION + " ,"
                        + RES_ID + " ,"
                        + TYPE + " ,"
                        + ORDER + " ,"
                        + STICKER_COLOR + " ,"
                        + STICKER_OPACITY + " ,"
                        + IS_UNLOCKED + " ,"
                        + LEFT_MARGIN + " ,"
                        + TOP_MARGIN + ","
                        + COLOR_TYPE + ","
                        + HUE + ","
                        + FILTER_POS + ","
                        + Y_ROTATION1 + ","
                        + SCALE_X + ","
                        + SCALE_Y + ","
                        + VERTICAL_ + ","
                        + HORIZONTAL_ + " "
                        + "FROM TEMP1.COMPONENT_INFO";
                db.execSQL(LIBRARY_COMPONENTS_INSERT_QUERY);
                String LIBRARY_TEXT_INSERT_QUERY = "INSERT INTO " + TABLE_TEXT_INFO + " ("
                        + TEXT_ID + " ,"
                        + TEMPLATE_ID + " ,"
                        + TEXT + " ,"
                        + FONT_NAME + " ,"
                        + TEXT_COLOR + " ,"
                        + TEXT_ALPHA + " ,"
                        + SHADOW_COLOR + " ,"
                        + SHADOW_PROGRESS + " ,"
                        + BACKGROUND_DRAWABLE + " ,"
                        + BACKGROUND_COLOR + " ,"
                        + BACKGROUND_ALPHA + " ,"
                        + X_POS + " ,"
                        + Y_POS + " ,"
                        + WIDTH + " ,"
                        + HEIGHT + " ,"
                        + ROTATION + " ,"
                        + TYPE + " ,"
                        + ORDER + " ,"
                        + IS_UNLOCKED + ","
                        + TEXTURE_TEXT + " ) "
                        + "SELECT "
                        + TEXT_ID + " ,"
                        + TEMPLATE_ID + " ,"
                        + TEXT + " ,"
                        + FONT_NAME + " ,"
                        + TEXT_COLOR + " ,"
                        + TEXT_ALPHA + " ,"
                        + SHADOW_COLOR + " ,"
                        + SHADOW_PROGRESS + " ,"
                        + BACKGROUND_DRAWABLE + " ,"
                        + BACKGROUND_COLOR + " ,"
                        + BACKGROUND_ALPHA + " ,"
                        + X_POS + " ,"
                        + Y_POS + " ,"
                        + WIDTH + " ,"
                        + HEIGHT + " ,"
                        + ROTATION + " ,"
                        + TYPE + " ,"
                        + ORDER + " ,"
                        + IS_UNLOCKED + ","
                        + TEXTURE_TEXT + " "
                        + "FROM TEMP1.TEXT_INFO";
                db.execSQL(LIBRARY_TEXT_INSERT_QUERY);
                //end the transaction
                db.setTransactionSuccessful();
                db.endTransaction();
                // DETACH is run outside a transaction as well, after the copied rows have been
                // committed.
                db.execSQL("DETACH DATABASE TEMP1;");
                //Again start a transaction for the helper to end
                db.beginTransaction();
                // The temporary copy is deleted only after the detach, once it is no longer
                // attached to the connection.
                deleteDatabaseFile(databaseFileName);
            }
        } catch (SQLException exception) {
            // After a failure here onCreate still returns normally. The tables stay in place, and
            // any inserts already run in the reopened transaction are committed when the helper
            // ends it.
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * From version 2, for example, the three tables are dropped and rebuilt by onCreate, which
     * already includes VERTICAL_ and HORIZONTAL_ and reseeds from the asset, so rows added by the
     * user are lost. From version 3, only the two columns are appended and every existing row is
     * kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMP_INFO);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEXT_INFO);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMP_INFO);
            onCreate(db);
        }
        //add columns
        if (oldVersion == 3) {
            // ADD COLUMN appends at the end, so the new columns land at indices 22 and 23, where
            // the component readers expect them.
            db.execSQL("ALTER TABLE " + TABLE_COMP_INFO + " ADD COLUMN " + VERTICAL_ + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_COMP_INFO + " ADD COLUMN " + HORIZONTAL_ + " TEXT");
        }

    }

    /**
     * Deletes the file at the given path if it exists; a missing file leaves nothing to do, and
     * the result of delete is not checked.
     */
    public void deleteDatabaseFile(String databaseFileName) {
        File dbPath = new File(databaseFileName);
        if (dbPath.exists()) {
            dbPath.delete();
            System.out.println("delete database file.");
        }
    }

    /**
     * Components and texts are linked to a template only by TEMPLATE_ID, with no foreign key, so
     * all three tables are cleared here. IMAGE rows stay: their TEMPLATE_ID is a slot's COMP_ID,
     * which can equal this id, and the caller removes the design's own. Any exception gives false.
     */
    public boolean deleteTemplate(int templateId) {
        // The three deletes are separate statements with no enclosing transaction. An exception
        // after the first leaves the earlier deletes applied, and the method returns false.
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.execSQL("DELETE FROM TEMPLATES WHERE TEMPLATE_ID='" + templateId + "'");
            // TYPE != 'IMAGE' is not true when TYPE is NULL, so components with no type are kept
            // along with the IMAGE ones.
            writableDatabase.execSQL("DELETE FROM COMPONENT_INFO WHERE TEMPLATE_ID='" + templateId + "' AND TYPE != 'IMAGE'");
            writableDatabase.execSQL("DELETE FROM TEXT_INFO WHERE TEMPLATE_ID='" + templateId + "'");
            writableDatabase.close();
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Removes only the TYPE 'IMAGE' components whose TEMPLATE_ID is shapeId, the COMP_ID of their
     * SHAPE. Other component types and all texts stay.
     */
    public boolean deleteImageComponents(int shapeId) {
        // Returns true even when no row matched, because execSQL does not report how many rows
        // were deleted.
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.execSQL("DELETE FROM COMPONENT_INFO WHERE TEMPLATE_ID='" + shapeId + "' AND TYPE = 'IMAGE'");
            writableDatabase.close();
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Logs one line per template TYPE, with its count, under the tag cursor; three DEFAULT rows
     * log DEFAULT: 3. COUNT(TYPE) skips NULLs, so rows with no type log as null: 0, and an empty
     * table logs nothing.
     */
    public void logTemplateCounts() {
        String query = "SELECT TYPE, COUNT(TYPE) FROM TEMPLATES GROUP BY TYPE";
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Log.i("cursor", cursor.getString(0) + ": " + cursor.getInt(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        readableDatabase.close();
    }
}
