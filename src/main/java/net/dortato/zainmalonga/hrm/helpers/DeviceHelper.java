package net.dortato.zainmalonga.hrm.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import net.dortato.zainmalonga.hrm.R;

/**
 * Static helpers for the network state, the screen size and the phone dialer.
 */
public class DeviceHelper {

    /**
     * Opens the dialer with the number filled in; the user still has to start the call, so no
     * CALL_PHONE permission is needed. A null or empty phone does nothing.
     */
    public static void dialNumber(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * True when the active network is connected. It does not check that the server can be
     * reached. Needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads the isLargeTablet bool resource, which the resource qualifiers set per screen size.
     */
    public static boolean isLargeTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isLargeTablet);
    }

    /**
     * True for large and extra-large screens.
     */
    public static boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
