/*
 * Stand-in for com.google.android.gms.location.LocationRequest of Play services location
 * (the fused location provider), which needs the Google Play services app. The app only declares
 * a field of this type; location updates are not requested.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    private LocationRequest() {
    }
}
