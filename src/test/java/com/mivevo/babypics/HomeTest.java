/*
 * Drives HomeActivity under Robolectric through the first launch, the more-apps strip and its
 * grid, the back-press dialogs, the home buttons and the one-time storage migration. Screens are
 * started and chained with the HomeFlow helpers, while MoreAppsServer, started once for the class,
 * answers the strip's JSON fetch. Tests share the app's PrefsManager to seed and read the cached
 * JSON, the next-call date, the rating counters and the migration flag. One test shifts the
 * default time zone, and it is put back after every test from the value captured when the test
 * instance was built.
 */
package com.mivevo.babypics;

import static com.mivevo.babypics.testing.HomeFlow.answerPermissions;
import static com.mivevo.babypics.testing.HomeFlow.idleUntil;
import static com.mivevo.babypics.testing.HomeFlow.startHome;
import static com.mivevo.babypics.testing.HomeFlow.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.activities.EditPosterActivity;
import com.mivevo.babypics.activities.FixedTempListActivity;
import com.mivevo.babypics.activities.HomeActivity;
import com.mivevo.babypics.activities.MyCreationActivity;
import com.mivevo.babypics.activities.RequestPermissionsActivity;
import com.mivevo.babypics.model.TemplateInfo;
import com.mivevo.babypics.testing.FakeMediaStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import moreapps.MoreAppsServer;
import unnamed.DirectoryMigrator;
import unnamed.PrefsManager;
import unnamed.TemplateDatabase;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application the activities run in, so values put here are what
     * HomeActivity reads on its next start, and what it stores can be read back here.
     */
    private final PrefsManager prefs = new PrefsManager(app);

    /**
     * Captured per test instance, since JUnit builds a new instance for each test; restoreTimeZone
     * puts it back after the shift made in the more-apps test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @BeforeClass
    public static void serveMoreApps() throws Exception {
        // Started once for the whole class, so a test that restarts it on another folder must
        // start it again the plain way before it ends, or later tests get that folder's JSON.
        MoreAppsServer.start();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * getChildAt counts laid-out rows, not adapter positions, so callers first wait with idleUntil
     * until the strip has the expected number of children.
     */
    private static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.more_app_title)).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the standard message view of the latest dialog; with no dialog shown yet,
        // getLatestDialog returns null and this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstLaunchAsksForPermissionsAndReturnsHomeOnceGranted() {
        // HomeActivity finishes itself during setup and hands over to RequestPermissionsActivity.
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(first.isFinishing());
        RequestPermissionsActivity request = startNext(first, RequestPermissionsActivity.class);
        // A first denial leaves the system free to ask again.
        shadowOf(request.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE", true);
        // answerPermissions returns the permissions the screen asked for, and the request includes
        // the camera.
        assertTrue(Arrays.asList(answerPermissions(request, false)).contains("android.permission.CAMERA"));
        // Robolectric records requestPermissions as a started activity with this action, so this
        // intent shows the screen asked again after the denial.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(request).getNextStartedActivity().getAction()); // asks again
        assertFalse(request.isFinishing());
        // Granting finishes the request screen and launches HomeActivity, which this time stays
        // open and shows its buttons.
        answerPermissions(request, true);
        assertTrue(request.isFinishing());
        HomeActivity home = startNext(request, HomeActivity.class);
        assertFalse(home.isFinishing());
        assertTrue(home.findViewById(R.id.fixed_design).isShown());
    }

    @Test
    public void permissionDeniedForGoodClosesTheRequestInsteadOfAskingAgain() {
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RequestPermissionsActivity request = startNext(first, RequestPermissionsActivity.class);
        // Drains the intent of the first request, so the null check below sees only what the
        // denial started.
        shadowOf(request).getNextStartedActivity(); // the first request
        // No rationale flag is set in this test, so the denial is treated as final and the screen
        // closes without asking again.
        answerPermissions(request, false);
        assertTrue(request.isFinishing());
        assertNull(shadowOf(request).getNextStartedActivity());
    }

    @Test
    public void moreAppsStripFillsFromJsonAndIsRefetchedOnlyAfterNextCallDate() throws Exception {
        String served = new String(Files.readAllBytes(new File(MoreAppsServer.DEFAULT_FILES, "more_apps.json").toPath()));
        // It is afternoon here, so a 12-hour pattern would store the wrong hour.
        long now = new Date().getTime(); // the clock the app reads
        // Milliseconds since the epoch, divided into hours and taken modulo 24, give the hour in
        // UTC.
        int utcHour = (int) (now / 3600000L % 24);
        // Chooses an offset in -12..+11 that puts local time at 15:00. At 10 UTC, (27 - 10) % 24 -
        // 12 = 5, which gives GMT+5 and 10 + 5 = 15. At 20 UTC, 7 - 12 = -5 and 20 - 5 = 15.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", (27 - utcHour) % 24 - 12)));
        // Only the date and the 24-hour hour are compared, so the minutes and seconds stored after
        // them do not matter.
        String inThreeDays = new SimpleDateFormat("yyyyMMdd HH", Locale.getDefault()).format(new Date(now + 3 * 86400000L));

        RecyclerView strip = startHome().findViewById(R.id.recycler_view);
        // The strip stops at four rows, while the grid behind See all holds five.
        assertTrue(idleUntil(() -> strip.getChildCount() == 4));
        assertEquals("Baby Story Maker", title(strip, 0));
        ImageView icon = strip.getChildAt(0).findViewById(R.id.more_app_icon);
        assertTrue(idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == icon.getWidth())); // not the 48 px placeholder
        // The served JSON is cached exactly as the server sent it.
        assertEquals(served, prefs.getString("AdJson", null));
        assertTrue(prefs.getString("nextCallDate", null).startsWith(inThreeDays));

        // Before the next-call date the cached list is shown and not fetched again.
        String cached = "{\"url\":\"\",\"list\":[{\"ic\":\"a.png\",\"nm\":\"Cached App\",\"id\":\"x\"}]}";
        prefs.putString("AdJson", cached);
        // A date far in the future keeps the cache valid for this launch.
        prefs.putString("nextCallDate", "20991231 11:00:00");
        RecyclerView cachedStrip = startHome().findViewById(R.id.recycler_view);
        assertTrue(idleUntil(() -> cachedStrip.getChildCount() == 1));
        // The sleep and the extra idling give a fetch, had one started, time to overwrite AdJson
        // before the checks below.
        Thread.sleep(300);
        idleUntil(() -> true);
        assertEquals("Cached App", title(cachedStrip, 0));
        assertEquals(cached, prefs.getString("AdJson", null));

        // After it, the list is fetched again and a new date stored.
        prefs.putString("nextCallDate", "20000101 11:00:00");
        // The stored next-call date is already past, so this start fetches again and replaces the
        // one-item cache with the served JSON.
        RecyclerView refreshed = startHome().findViewById(R.id.recycler_view);
        // Waits for both the cache write and the four rows, which may land in either order.
        assertTrue(idleUntil(() -> served.equals(prefs.getString("AdJson", null)) && refreshed.getChildCount() == 4));
        assertTrue(prefs.getString("nextCallDate", null).startsWith(inThreeDays));
    }

    @Test
    public void jsonWithoutListHidesTheStripAndStoresNothing() throws Exception {
        File folder = Files.createTempDirectory("moreapps").toFile();
        // A JSON object with a url but no list key.
        Files.write(new File(folder, "more_apps.json").toPath(), "{\"url\":\"http://localhost/\"}".getBytes());
        try {
            // Restarts the server on the temporary folder, so this launch fetches the list-less
            // JSON.
            MoreAppsServer.start(folder);
            HomeActivity home = startHome();
            // The strip is made invisible rather than gone, and neither cache key is written.
            assertTrue(idleUntil(() -> home.adLayout.getVisibility() == View.INVISIBLE));
            assertNull(prefs.getString("AdJson", null));
            assertNull(prefs.getString("nextCallDate", null));
        } finally {
            // Sits in finally so the default server comes back for the following tests even if an
            // assertion failed.
            MoreAppsServer.start();
        }
    }

    @Test
    public void seeAllOpensTheGridAndBackClosesIt() {
        HomeActivity home = startHome();
        RecyclerView grid = home.findViewById(R.id.recyclerViewMore);
        // Waits for the list to load, which is when the grid gets its adapter.
        assertTrue(idleUntil(() -> grid.getAdapter() != null));
        home.findViewById(R.id.loutSeeAll).performClick();
        assertEquals(View.VISIBLE, home.moreLayout.getVisibility());
        // See all shows five items in three columns, and back shrinks the same adapter to four
        // again.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // While the grid is open, back closes it instead of raising the rating or exit dialog.
        home.onBackPressed();
        assertEquals(View.GONE, home.moreLayout.getVisibility());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); // no rating/exit dialog

        home.findViewById(R.id.loutSeeAll).performClick();
        // The grid's own back button closes it as well.
        home.findViewById(R.id.loutBack).performClick();
        assertEquals(View.GONE, home.moreLayout.getVisibility());
    }

    @Test
    public void backPressesAlternateBetweenRatingAndExitDialogs() {
        HomeActivity home = startHome();
        String rate = app.getString(R.string.rate_msg);
        String exit = app.getString(R.string.exit_msg);
        // The rating prompt comes on the first and sixth press, five presses apart, and the exit
        // prompt on all the others, while no rating is recorded.
        for (String expected : new String[]{rate, exit, exit, exit, exit, rate, exit}) {
            home.onBackPressed();
            assertEquals(expected, dialogMessage());
        }
        // Once a rating is recorded, the exit prompt shows even with the counter set to 5.
        prefs.putValue("ratingGiven", true);
        prefs.putInt("ratingCnt", 5);
        home.onBackPressed();
        assertEquals(exit, dialogMessage());
    }

    @Test
    public void homeButtonsStartTheirScreens() {
        HomeActivity home = startHome();
        ShadowActivity shadow = shadowOf(home);
        // getNextStartedActivity takes each intent off the queue, so every check reads the intent
        // from the click just before it.
        home.findViewById(R.id.fixed_design).performClick();
        assertEquals(FixedTempListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.free_style).performClick();
        Intent free = shadow.getNextStartedActivity();
        assertEquals(EditPosterActivity.class.getName(), free.getComponent().getClassName());
        // Free style opens the editor with temp_type FREESTYLE instead of a template from the
        // list.
        assertEquals("FREESTYLE", free.getStringExtra("temp_type"));
        home.findViewById(R.id.my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.policyBtn).performClick();
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy button opens the policy_url string through ACTION_VIEW.
        assertEquals(app.getString(R.string.policy_url), policy.getDataString());
    }

    /**
     * The host's answer for URI grants as a device gives it: the app holds no grant on a media
     * row (Robolectric's activity manager answers 0, "granted", to every check).
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class DeviceUriGrants extends ShadowContextImpl {
        @Implementation
        protected int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
            return PackageManager.PERMISSION_DENIED;
        }
    }

    @Test
    @Config(shadows = DeviceUriGrants.class)
    public void storageMigrationMovesOldFilesAndDesignPathsOnce() throws Exception {
        // Installed before HomeActivity starts, so the migration that runs at startup finds it in
        // place.
        FakeMediaStore.install();
        // The migrator took the external storage root once per class loader: keep the device's at it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(DirectoryMigrator.externalRoot));
        // The old folder sits directly under the storage root and is named after the app; the new
        // one has the same name under Pictures.
        File oldFolder = new File(DirectoryMigrator.externalRoot, app.getString(R.string.app_name));
        File picture = copyPng(new File(oldFolder, "picture.png"));
        File thumb = copyPng(new File(oldFolder, "design.png"));
        TemplateInfo design = new TemplateInfo();
        design.setType("USER");
        design.setThumbUri(thumb.getPath());
        // A user design whose thumbnail path points into the old folder, so the migration has to
        // rewrite the path in the database.
        TemplateDatabase.create(app).insertTemplate(design);

        startHome();
        // The flag reads as true until the migration stores false, so the default of true also
        // covers the case where nothing has been written yet.
        assertTrue(idleUntil(() -> !prefs.getBoolean("dirMigration", true)));
        assertFalse(picture.exists());
        assertTrue(new File(DirectoryMigrator.externalRoot, "Pictures/" + oldFolder.getName() + "/picture.png").exists());
        // A fresh TemplateDatabase reads back the row the migration updated.
        String newThumb = TemplateDatabase.create(app).getTemplatesByType("USER").get(0).getThumbUri();
        assertTrue(newThumb, newThumb.contains("Pictures/") && new File(newThumb).exists());
        assertFalse(thumb.exists());

        // A file put into the old folder after the flag is cleared stays where it is on the next
        // launch, because the migration runs only once.
        File later = copyPng(new File(oldFolder, "later.png"));
        startHome();
        idleUntil(() -> true);
        assertTrue(later.exists());
    }

    private File copyPng(File file) throws Exception {
        // Files.copy without REPLACE_EXISTING throws if the target already exists, so each name
        // can be copied only once per folder.
        file.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("temp_thumb/sweet_pink.png")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }
}
