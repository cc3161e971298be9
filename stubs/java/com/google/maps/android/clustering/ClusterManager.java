/*
 * Stand-in for com.google.maps.android.clustering.ClusterManager of the Google Maps utility
 * library (android-maps-utils), which builds on Google Maps and needs the Google Play services
 * app. Keeps the items and, on cluster(), renders each one through the renderer into a marker of
 * its marker collection (no grouping into clusters). As the map's camera-idle, marker-click and
 * info-window-click listener it re-renders lost markers, lets marker taps open the info window,
 * and reports info-window taps with the item of the marker.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, T> itemOfMarker = new HashMap<>();
    private ClusterRenderer<T> renderer;
    private OnClusterItemInfoWindowClickListener<T> infoWindowClickListener;
    private boolean animation = true;
    private boolean itemsChanged;

    public ClusterManager(Context context, GoogleMap map) {
        markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer = renderer;
        itemsChanged = true;
    }

    public void setAnimation(boolean animate) {
        animation = animate;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        infoWindowClickListener = listener;
    }

    /** The collection that owns the item markers. */
    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public void addItem(T item) {
        items.add(item);
        itemsChanged = true;
    }

    public void clearItems() {
        items.clear();
        itemsChanged = true;
    }

    /** Replaces the item markers with one fresh marker per item. */
    public void cluster() {
        markers.clear();
        itemOfMarker.clear();
        for (T item : items) itemOfMarker.put(renderer.renderItem(item, markers), item);
        itemsChanged = false;
    }

    /** Re-renders when items changed since the last cluster() or markers left the map. */
    @Override
    public void onCameraIdle() {
        if (itemsChanged || markers.getMarkers().size() != itemOfMarker.size()) cluster();
    }

    /** Leaves the tap to the map, which then shows the marker's info window. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = itemOfMarker.get(marker);
        if (item != null && infoWindowClickListener != null) infoWindowClickListener.onClusterItemInfoWindowClick(item);
    }

    /** The item drawn as marker, or null (stand-in hook for tests). */
    public T getItem(Marker marker) {
        return itemOfMarker.get(marker);
    }
}
