/*
 * Drives the home activity under Robolectric. startHome grants the permissions before the activity
 * exists. startNext and answerPermissions each take the next intent the shadow activity recorded,
 * so each must follow the call that started it. idleUntil alternates main-looper idling with short
 * sleeps so results posted from background threads get delivered.
 */
package com.mivevo.babypics.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.mivevo.babypics.activities.HomeActivity;
import com.mivevo.babypics.activities.RequestPermissionsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The home cluster's test steps: HomeActivity started with the permissions granted, the screen an
 * activity started next, and waiting for work on other threads to reach the main looper.
 */
public class HomeFlow {

    public static HomeActivity startHome() {
        // Granted before setup, so permission checks made while the activity is created already
        // see every name in RequestPermissionsActivity.PERMISSIONS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionsActivity.PERMISSIONS);
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Starts the activity that {@code from} asked for last. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // The shadow removes this intent from its queue, so calling this twice for one start does
        // not get the same intent back.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Answers the activity's pending permission request the way the system's dialog does: the
     * user grants every permission, or denies the first. Returns the requested names.
     */
    public static String[] answerPermissions(Activity activity, boolean grant) {
        // Takes the oldest pending startActivityForResult, which must be the permission request
        // whose names travel in PERMISSION_NAMES.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        // Every slot starts at 0, which is PERMISSION_GRANTED, so any entry not set to denied
        // below reports as granted.
        int[] results = new int[names.length];
        if (grant) {
            for (int i = 0; i < names.length; i++) {
                // This host is Android 15: like any device from Android 13 on, it never grants the
                // old storage permissions to an app that targets 33 or more.
                if (names[i].endsWith("_EXTERNAL_STORAGE")
                        && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    results[i] = PackageManager.PERMISSION_DENIED;
                } else {
                    // Granting in the shadow application makes later permission checks agree with
                    // the result sent back.
                    shadowOf(activity.getApplication()).grantPermissions(names[i]);
                }
            }
        } else {
            // Only the first name is reported denied; the rest stay 0, though none of them is
            // granted in the shadow application.
            results[0] = PackageManager.PERMISSION_DENIED;
        }
        // The reply repeats the requested names, so names and results line up index by index.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
        return names;
    }

    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** Runs the main looper until the condition holds (at most about 10 s); returns whether it does. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // 200 rounds with a 50 ms sleep gives the roughly 10 s limit; the condition is tested
        // after each idle, so one that already holds returns without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The pause gives background threads time to post their work before the next idle.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        return false;
    }
}
