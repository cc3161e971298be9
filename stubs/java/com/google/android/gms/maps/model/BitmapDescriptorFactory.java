/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Maps
 * (play-services-maps), which needs the Google Play services app and is served only
 * AndroidX-based. Makes marker images from drawable resources.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        if (resourceId == 0) throw new IllegalArgumentException("resource id 0 is not a drawable");
        return new BitmapDescriptor(resourceId);
    }
}
