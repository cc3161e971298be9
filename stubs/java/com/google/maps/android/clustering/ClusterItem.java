/*
 * Stand-in for com.google.maps.android.clustering.ClusterItem of the Google Maps utility library
 * (android-maps-utils), which builds on Google Maps and needs the Google Play services app.
 * An item that a ClusterManager places on the map.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
