/*
 * Stand-in for com.google.android.gms.location.LocationServices of Play services location
 * (the fused location provider), which needs the Google Play services app. Hands out a
 * FusedLocationProviderClient that reads the device's LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
