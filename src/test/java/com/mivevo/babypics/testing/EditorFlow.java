/*
 * Static steps shared by editor tests. setUpHost grants the permission list and reports an OpenGL
 * ES level. The navigation steps then walk home to editor screen by screen, each built from the
 * intent the previous screen queued. await pumps the main looper until a condition holds. photo,
 * pickedPhotos and answer fake picked images coming back to a screen that asked for them.
 */
package com.mivevo.babypics.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivevo.babypics.R;
import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.FixedTempListActivity;
import com.mivevo.babypics.activities.HomeActivity;
import com.mivevo.babypics.activities.MyCreationActivity;
import com.mivevo.babypics.activities.RequestPermissionsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The editor cluster's test steps: the host set up as a device, the editor reached from the home
 * screen the way a user gets there, and waits for work on threads and the main looper.
 */
public class EditorFlow {

    /**
     * Grants the app's permission list and reports OpenGL ES 2.0, which reqGlEsVersion encodes as
     * major version 2 in the high 16 bits.
     */
    public static void setUpHost() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionsActivity.PERMISSIONS);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /** Runs the main looper (and its delayed work) until the condition holds, at most ~10 s. */
    public static void await(BooleanSupplier condition) {
        // At most 200 rounds of 100 ms of looper time and 50 ms of real sleep: about 10 s real and
        // 20 s of looper time before "timed out" is thrown.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the wait as an AssertionError instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; a null
        // intent is allowed, as home() shows.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view and starts the screen it opened. */
    public static <T extends Activity> T tapAndStart(Activity from, View view, Class<T> type) {
        view.performClick();
        // The for-result queue is drained and its value dropped, so a later answer or
        // lastStartedForResult sees only requests made after this step.
        lastStartedForResult(from);
        // The new screen is built from the newest started intent, skipping any older ones still
        // queued.
        return start(type, lastStarted(from));
    }

    /** The latest screen started; Robolectric keeps one queue for the whole application. */
    public static Intent lastStarted(Activity activity) {
        Intent last = null;
        // Drains the queue and keeps the last intent; returns null if nothing was started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** The latest screen started for a result. */
    public static Intent lastStartedForResult(Activity activity) {
        Intent last = null;
        // Same draining for starts that want a result; null when there are none.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            last = i.intent;
        }
        return last;
    }

    public static HomeActivity home() {
        return start(HomeActivity.class, null);
    }

    /** Home, Fixed design, then the template at index, with its items loaded. */
    public static EditPosterActivity openTemplate(int index) {
        HomeActivity home = home();
        FixedTempListActivity list = tapAndStart(home, home.findViewById(R.id.fixed_design), FixedTempListActivity.class);
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        // Grid items bind asynchronously, so the wait is for the holder at index before tapping
        // it.
        await(() -> grid.findViewHolderForAdapterPosition(index) != null);
        EditPosterActivity editor = tapAndStart(list, grid.findViewHolderForAdapterPosition(index).itemView, EditPosterActivity.class);
        // The template counts as loaded once either a text or a shape has been added to the
        // editor.
        await(() -> editor.textStickerLayout.getChildCount() > 0 || editor.shapeLayout.getChildCount() > 0);
        return editor;
    }

    /** Home, My creation, My Design, then the saved design at index. */
    public static EditPosterActivity openMyDesign(int index) {
        HomeActivity home = home();
        MyCreationActivity creations = tapAndStart(home, home.findViewById(R.id.my_creation), MyCreationActivity.class);
        ViewPager pager = creations.findViewById(R.id.viewpager);
        // Page 1 is the saved-design page, and its grid must be built and bound before a cell can
        // be tapped.
        pager.setCurrentItem(1);
        // Both pages must exist and the cell at index must be bound; findDesign returns null until
        // then, which keeps await polling.
        await(() -> pager.getChildCount() > 1 && findDesign(pager, index) != null);
        EditPosterActivity editor = tapAndStart(creations, findDesign(pager, index), EditPosterActivity.class);
        await(() -> editor.textStickerLayout.getChildCount() > 0 || editor.shapeLayout.getChildCount() > 0);
        return editor;
    }

    private static View findDesign(ViewPager pager, int index) {
        // Every built page is searched, and the first page whose grid has a holder at index wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View grid = pager.getChildAt(i).findViewById(R.id.gridview);
            if (grid instanceof RecyclerView && ((RecyclerView) grid).findViewHolderForAdapterPosition(index) != null) {
                return ((RecyclerView) grid).findViewHolderForAdapterPosition(index).itemView;
            }
        }
        return null;
    }

    /** Writes a PNG of the given size and colour and returns its file URI string. */
    public static String photo(int width, int height, int color) throws Exception {
        // nanoTime keeps file names distinct across calls; the file lives in the app cache
        // directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** Answers the screen the activity started for a result, as that screen would. */
    public static Intent answer(Activity activity, Intent data) {
        // Answers the newest for-result request with RESULT_OK and returns it so the caller can
        // check its extras.
        Intent request = lastStartedForResult(activity);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        return request;
    }

    /** The picker's answer for count photos in limited mode. */
    public static Intent pickedPhotos(String... uris) {
        // Builds the result with "isArray" set to true and the URIs as a string list under
        // "selector_results".
        return new Intent().putExtra("isArray", true).putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(uris)));
    }

    public static EditPosterActivity openFreeStyle() {
        HomeActivity home = home();
        // Returns as soon as the editor is built; unlike the template paths, it does not wait for
        // any children.
        return tapAndStart(home, home.findViewById(R.id.free_style), EditPosterActivity.class);
    }
}
