package com.mivevo.babypics.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;

/**
 * Handles request of permissions at runtime for Marshmallow and above.
 */
public class RequestPermissionsActivity extends Activity {

    /**
     * Every entry must be granted for hasPermissions to pass; the request asks for all of them
     * together.
     */
    public static String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.INTERNET"
    };

    public Intent previousIntent;


    /**
     * Redirects if missing permissions.
     */
    public static boolean redirectIfMissingPermissions(Activity activity) {
        // The caller is finished and its intent travels as "previous_intent", so after all grants
        // it is restarted as it was.
        if (!hasPermissions(activity)) {
            Intent redirectIntent = new Intent(activity, RequestPermissionsActivity.class);
            redirectIntent.putExtra("previous_intent", activity.getIntent());
            activity.startActivity(redirectIntent);
            activity.finish();
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermissions(Context context) {
        // The finally block ends the trace section even on the early return.
        Trace.beginSection("hasPermission");
        try {
            for (String permission : PERMISSIONS) {
                // checkSelfPermission needs API 23, matching the TargetApi mark.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Checks if all permissions are granted.
     * @param grantResults The result of permission requests.
     * @return Whether all permissions are granted.
     */
    public final boolean allGranted(int[] grantResults) {
        // An empty array counts as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Exit, if any of permission is not granted.
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void requestAllPermissions() {
        Trace.beginSection("requestPermissions");
        requestPermissions(PERMISSIONS, 1);
        Trace.endSection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if started without extras; redirectIfMissingPermissions always supplies them.
        previousIntent = (Intent) getIntent().getExtras().get("previous_intent");
        requestAllPermissions();
        // This swap comes after the request above, so it only affects later checks and requests in
        // this process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PERMISSIONS = new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.CAMERA",
                    "android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.ACCESS_WIFI_STATE",
                    "android.permission.INTERNET"
            };
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // A denial asks again, so this screen stays until everything is granted. A permission the
        // system no longer asks for (denied for good) closes the screen instead. On success the
        // original intent is restarted with no animation.
        if (allGranted(grantResults)) {
            previousIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(previousIntent);
            finish();
            overridePendingTransition(0, 0);
        } else {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i])) {
                    finish();
                    return;
                }
            }
            requestAllPermissions();
        }
    }
}
