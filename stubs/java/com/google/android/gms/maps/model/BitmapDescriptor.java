/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Maps
 * (play-services-maps), which needs the Google Play services app and is served only
 * AndroidX-based. Names the image of a marker (a drawable resource); made by
 * BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource of this image. */
    public int getResourceId() {
        return resourceId;
    }
}
