/*
 * Stand-in for com.google.maps.android.clustering.view.ClusterRenderer of the Google Maps utility
 * library (android-maps-utils), which builds on Google Maps and needs the Google Play services
 * app. Draws the items of a ClusterManager as markers.
 */
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.ClusterItem;

public interface ClusterRenderer<T extends ClusterItem> {
    /** Puts a marker for item into markers and returns it. */
    Marker renderItem(T item, MarkerManager.Collection markers);
}
