/*
 * Sets up the shared search-results layout, then waits for the map. Once the map is ready, a
 * ClusterManager takes over its camera, marker and info-window events, and only then is the view
 * model asked for the home points. The view model answers through onPOIListReceived, which
 * replaces every marker and centres the camera at city zoom on the first point. It also calls the
 * wait callbacks, which drive the refresh spinner. Tapping an info window opens ShowPOIActivity
 * for that point.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.List;

import net.dortato.zainmalonga.hrm.AppConfig;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.entities.POI;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.view_custom.MapClusterItem;
import net.dortato.zainmalonga.hrm.view_custom.MapInfoWindowAdapter;
import net.dortato.zainmalonga.hrm.view_custom.MarkerRenderer;
import net.dortato.zainmalonga.hrm.view_model.MainVM;

/**
 * Map twin of the home screen: the home points of interest as clustered markers, on the layout of
 * the search results map. An info-window tap opens the point of interest.
 */
public class MainActivityMaps extends AppCompatActivity implements
        OnMapReadyCallback,
        ClusterManager.OnClusterItemInfoWindowClickListener,
        MainVM.VMInterface {

    private MainVM vm;
    private GoogleMap gMap;
    private ClusterManager<MapClusterItem> mClusterManager;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_maps);

        vm = new MainVM(this);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is off, so the layout's spinner shows only when the view model reports
        // it is busy.
        swipeRefresh.setEnabled(false);
        findViewById(R.id.menuBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later, and until then gMap and mClusterManager stay null.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        this.gMap = gMap;

        mClusterManager = new ClusterManager<MapClusterItem>(this, this.gMap);
        mClusterManager.setRenderer(new MarkerRenderer(this, this.gMap, mClusterManager));
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        // Info windows for single markers come from MapInfoWindowAdapter, set on the manager's
        // marker collection.
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapInfoWindowAdapter(this));

        // The map hands its events to the manager: camera idle reclusters after a zoom or pan, and
        // the MarkerManager set as info-window adapter passes each request to the collection's
        // adapter.
        this.gMap.setOnCameraIdleListener(mClusterManager);
        this.gMap.setOnMarkerClickListener(mClusterManager);
        this.gMap.setOnInfoWindowClickListener(mClusterManager);
        this.gMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

        // The list is asked for only here, so it cannot arrive before the cluster manager exists.
        vm.getHomePOIList();
    }

    @Override
    public void onPOIListReceived(List<POI> poiList) {
        // Clearing first makes each received list replace the markers instead of adding to them.
        mClusterManager.clearItems();
        for (POI poi : poiList) {
            mClusterManager.addItem(poi);
        }
        // Items that were added or cleared are only redrawn once cluster is called.
        mClusterManager.cluster();

        // An empty list leaves the camera where it is; otherwise the camera moves to the first
        // point, not to a bound around all of them.
        if (!poiList.isEmpty()) {
            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(poiList.get(0).getPosition()).zoom(AppConfig.MAP_ZOOM_LEVEL_CITY).build()));
        }
    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterItem clusterItem) {
        Intent intent = new Intent(this, ShowPOIActivity.class);
        // The cast holds because only POI items are ever added to the manager.
        intent.putExtra("item_code", ((POI) clusterItem).getCode());
        startActivity(intent);
    }

    @Override
    public void whenVMSaysWait() {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void whenVMSaysStopWaiting() {
        swipeRefresh.setRefreshing(false);
    }

    // The callbacks below answer calls this screen never makes.
    @Override
    public void onApiServiceFailure(String message) {}

    @Override
    public void onAuthenticationComplete() {}

    @Override
    public void onGetHomeDataComplete(List<Product> productItems, List<Object> feedItems) {}

    @Override
    public void onGetOfflineDataDataComplete() {}

    @Override
    public void onMoreFeedItemsReceived(List<Object> feedItems) {}

    @Override
    public void onNetworkServiceFailure(String message) {}

    @Override
    public void onProductAddedToCart(String itemName, int cartItemsCount) {}

    @Override
    public void onSubscriptionRenewComplete() {}

    @Override
    public void onTopUpRequestComplete() {}
}
