/*
 * Stand-in for com.google.android.gms.maps.GoogleMapOptions of Google Maps (play-services-maps),
 * which needs the Google Play services app and is served only AndroidX-based. The app only
 * creates it; no option is read.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    public GoogleMapOptions() {
    }
}
