package net.dortato.zainmalonga.hrm.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Static helpers to check and request the runtime permissions the app needs. The answer to a
 * request arrives in the activity's onRequestPermissionsResult under the matching request code.
 */
public class PermissionsUtils {
    /**
     * Request code for the file system permission. PostAdActivity matches its result against it.
     */
    public static final int FILE_SYSTEM_PERMISSION_REQUEST_RESULT_CODE = 38311;

    /**
     * True when the app may read the photos stored on the device.
     */
    public static boolean appHasFileSystemPermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check as GPSHelper.hasGPSPermissions: fine and coarse location must both be granted.
     */
    public static boolean appHasLocationFeaturePermissions(Activity activity) {
        return GPSHelper.hasGPSPermissions(activity);
    }

    public static void requestFileSystemPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                FILE_SYSTEM_PERMISSION_REQUEST_RESULT_CODE);
    }

    /**
     * Same request as GPSHelper.requestsGPSPermissions, answered under
     * GPSHelper.LOCATION_PERMISSION_REQUEST_RESULT_CODE (54321).
     */
    public static void requestLocationFeaturePermissions(Activity activity) {
        GPSHelper.requestsGPSPermissions(activity);
    }
}
