/*
 * Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer of the Google Maps
 * utility library (android-maps-utils), which builds on Google Maps and needs the Google Play
 * services app. Draws each item as one marker at its position; subclasses dress the marker in
 * onBeforeClusterItemRendered. Items are not grouped into cluster markers.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
    }

    @Override
    public Marker renderItem(T item, MarkerManager.Collection markers) {
        MarkerOptions options = new MarkerOptions().position(item.getPosition());
        onBeforeClusterItemRendered(item, options);
        return markers.addMarker(options);
    }

    /** Fills in the item's title and snippet where the options have none. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        if (markerOptions.getTitle() == null) markerOptions.title(item.getTitle());
        if (markerOptions.getSnippet() == null) markerOptions.snippet(item.getSnippet());
    }
}
