/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Maps (play-services-maps),
 * which needs the Google Play services app and is served only AndroidX-based. A camera move,
 * made by CameraUpdateFactory and applied by GoogleMap.animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
