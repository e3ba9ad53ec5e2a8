/*
 * main starts a local server, runs the nested Robolectric class through JUnitCore, prints each
 * failure's trace and exits with 0 or 1. The nested test follows the launcher path. It reads the
 * launch intent from the package manager and starts that activity. If that activity started
 * another one, the test treats it as a permission screen, answers it and starts the next activity.
 * It then waits for the home list to fill and walks the shown view tree, printing controls, texts,
 * images and lists.
 */
package com.mivevo.babypics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mivevo.babypics.testing.HomeFlow;

import java.util.Arrays;

import moreapps.MoreAppsServer;

/**
 * The start (not a test): the host's part of launching the app the way the Android launcher does.
 * Under Robolectric it starts the "more apps" stand-in server, lets Robolectric create
 * MyApplication from the manifest, starts the manifest's MAIN/LAUNCHER activity, answers the
 * permission request as a user granting it, and prints what the home screen shows.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        MoreAppsServer.start();
        // Runs in the same process, so the server started above stays up while the Robolectric
        // test runs.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The process exit status reflects the JUnit result: 1 if any test failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // The host's device: OpenGL ES 2 (GPUImage asks for it), and no leak reports mixed
            // into the printout (the template database leaves its cursors to the collector).
            ConfigurationInfo gles2 = new ConfigurationInfo();
            // The GL ES version field encodes the major version in the high 16 bits and the minor
            // version in the low 16 bits, so 0x20000 means 2.0.
            gles2.reqGlEsVersion = 0x20000;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
            // Turns off close-guard reporting for the whole JVM, not just for this activity.
            CloseGuard.setEnabled(false);
            System.out.println("Application: " + app.getClass().getName());
            // getLaunchIntentForPackage gives the manifest's MAIN/LAUNCHER intent with its
            // component set, and startFrom needs that component.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity first = startFrom(launch);
            // If the first activity started another one during setup, that one is taken to be the
            // permission request; otherwise the first activity is the home screen.
            Intent request = shadowOf(first).getNextStartedActivity();
            Activity home = first;
            if (request != null) {
                Activity permissions = startFrom(request);
                // true answers the way a user granting the request would, and the returned array
                // lists what was asked for.
                String[] asked = HomeFlow.answerPermissions(permissions, true);
                System.out.println("Permission request: " + Arrays.toString(asked) + " -> granted by the user");
                // After the answer, the permission activity is expected to have started the home
                // screen, which is then launched the same way.
                home = startFrom(shadowOf(permissions).getNextStartedActivity());
            }
            RecyclerView strip = home.findViewById(R.id.recycler_view);
            // Waits until the list has at least one child, so the printout includes its items.
            HomeFlow.idleUntil(() -> strip.getChildCount() > 0);
            System.out.println("Screen: " + home.getClass().getSimpleName() + " (" + home.getTitle() + ")");
            print(home.getWindow().getDecorView(), home);
        }

        private static Activity startFrom(Intent intent) throws ClassNotFoundException {
            // The class is loaded by name from the intent's component, and asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Starting " + type.getSimpleName());
            // setup() drives the activity through create, start, post-create, resume and visible,
            // so its views are laid out before they are read.
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        private static void print(View view, Activity activity) {
            // Hidden views and everything under them are skipped, because isShown also checks
            // every ancestor.
            if (!view.isShown()) {
                return;
            }
            // A clickable view prints as one control line carrying the labels of its shown
            // descendants, and the walk does not enter its children again.
            if (view.isClickable()) {
                StringBuilder labels = new StringBuilder();
                labels(view, activity, labels);
                System.out.println("  control " + name(view, activity) + ":" + labels);
                return;
            }
            // Only the first matching kind is printed for a view, but any ViewGroup still has its
            // children walked below.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  text \"" + ((TextView) view).getText() + "\"");
            } else if (view instanceof ImageView) {
                System.out.println("  image " + name(view, activity));
            } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
                System.out.println("  list " + name(view, activity) + " (" + ((RecyclerView) view).getAdapter().getItemCount() + " items)");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), activity);
                }
            }
        }

        /**
         * Uses the same visibility and kind rules as print but appends to one builder instead of
         * printing, so a button's texts and icons read as a single control.
         */
        private static void labels(View view, Activity activity, StringBuilder out) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            } else if (view instanceof ImageView) {
                out.append(" image ").append(name(view, activity));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    labels(((ViewGroup) view).getChildAt(i), activity, out);
                }
            }
        }

        private static String name(View view, Activity activity) {
            if (view.getContentDescription() != null) {
                return view.getContentDescription().toString();
            }
            // Prefers the content description, then the resource entry name of the id, then "item"
            // for a view with no id. E.g. the list with id recycler_view prints as recycler_view.
            return view.getId() == View.NO_ID ? "item" : activity.getResources().getResourceEntryName(view.getId());
        }
    }
}
