/*
 * Shows product search results as clustered markers on a Google map, with a cart counter and
 * buttons that leave for the cart or go back to the previous screen. The search parameters come
 * from the launching intent in onCreate or onNewIntent, location permission is checked, and
 * setUpActivity requests the map; only onMapReady starts the SearchResultVM query, after it has
 * built the ClusterManager and pointed the map listeners at it. The view model answers through the
 * VMInterface callbacks: results replace all markers and move the camera, empty results show the
 * empty view, and wait signals drive the refresh indicator. Taps on marker info windows and
 * product actions open the product, video, dialer or share screens.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.List;

import net.dortato.zainmalonga.hrm.AppConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.GPSHelper;
import net.dortato.zainmalonga.hrm.helpers.LocationServiceUtil;
import net.dortato.zainmalonga.hrm.helpers.PermissionsUtils;
import net.dortato.zainmalonga.hrm.helpers.SocialHelper;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.services.CartService;
import net.dortato.zainmalonga.hrm.view_custom.MapClusterItem;
import net.dortato.zainmalonga.hrm.view_custom.MapInfoWindowAdapter;
import net.dortato.zainmalonga.hrm.view_custom.MarkerRenderer;
import net.dortato.zainmalonga.hrm.view_model.SearchResultVM;

/**
 * Implements several listener interfaces so that the map, the cluster manager, the view model, the
 * map-type dialog and the product-list adapter all report back to this one activity.
 */
public class SearchResultActivityMaps extends AppCompatActivity implements
        OnMapReadyCallback,
        ClusterManager.OnClusterItemInfoWindowClickListener,
        LocationServiceUtil.MapTypeSelectDialogCallBack,
        View.OnClickListener,
        SearchResultVM.VMInterface,
        AdapterProductSearchResult.ActionListener {


    //<editor-fold desc="variables and init">
    public static final String ARG_SEARCH_TYPE = "search_type";
    /**
     * These code extras are read only in the default branch of onMapReady, and at most one is
     * used: group first, then store, then category.
     */
    public static final String ARG_GROUP_CODE = "group_code";
    public static final String ARG_STORE_CODE = "store_code";
    public static final String ARG_CATEGORY_CODE = "category_code";


    /**
     * Values for ARG_SEARCH_TYPE; a missing extra reads as 0, which, like SEARCH_TYPE_CATEGORY,
     * falls to the default branch in onMapReady and searches by the code extras.
     */
    public static final int SEARCH_TYPE_KEYWORD = 1;
    public static final int SEARCH_TYPE_CATEGORY = 2;



    /**
     * Created in setUpActivity, so it stays null until location permission is granted;
     * getDeviceLastKnownLocation depends on it.
     */
    FusedLocationProviderClient mFusedLocationProviderClient;
    LocationCallback mLocationCallback;
    LocationRequest mLocationRequest;


    boolean appHasGPSPermission;


    private String groupCode;
    private String storeCode;
    private String locationCode;
    private String categoryCode;
    /**
     * Set only for ACTION_SEARCH intents, from SearchManager.QUERY, and used only when searchType
     * is SEARCH_TYPE_KEYWORD.
     */
    private String keyword;

    private int searchType;

    private SearchResultVM vm;


    LinearLayout llOfflineMode;
    FrameLayout flContent;
    RelativeLayout rlEmpty;
    LinearLayout llCart;
    LinearLayout llNewSearch;
    TextView textViewCartCount;
    ImageView menuFilter;
    ImageView menuBack;
    SwipeRefreshLayout swipeRefresh;
    FloatingActionButton fabList;


    private double minPrice;
    private double maxPrice;


    private GoogleMap gMap;
    /**
     * Built in onMapReady; while it is null, search results change only which views are visible
     * and place no markers.
     */
    private ClusterManager<MapClusterItem> mClusterManager;
    GoogleMapOptions options = new GoogleMapOptions();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_maps);

        // The activity is passed as the VMInterface, so every result, failure and wait signal
        // comes back through the callbacks below.
        vm = new SearchResultVM(this);

        searchType = getIntent().getIntExtra(ARG_SEARCH_TYPE,0);


        /// handling new intent that comes with SEARCH Action
        Intent intent = getIntent();
        // A system search intent overrides the extra and forces a keyword search, whatever
        // ARG_SEARCH_TYPE said.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            this.searchType = SEARCH_TYPE_KEYWORD;
            keyword = intent.getStringExtra(SearchManager.QUERY);
        }


        // CONTROLS
        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);
        flContent = (FrameLayout) findViewById(R.id.flContent);
        rlEmpty = (RelativeLayout) findViewById(R.id.rlEmpty);
        llCart = (LinearLayout) findViewById(R.id.llCart);
        llNewSearch = (LinearLayout) findViewById(R.id.llNewSearch);
        textViewCartCount = (TextView) findViewById(R.id.textViewCartCount);
        menuFilter = (ImageView) findViewById(R.id.menuFilter);
        menuBack = (ImageView) findViewById(R.id.menuBack);
        fabList = (FloatingActionButton) findViewById(R.id.fabList);

        fabList.setOnClickListener(this);
        menuFilter.setOnClickListener(this);
        menuBack.setOnClickListener(this);
        llCart.setOnClickListener(this);
        llNewSearch.setOnClickListener(this);


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        /// pull-to-refresh is disabled; the indicator only shows VM loading state
        swipeRefresh.setEnabled(false);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });



        /// do we have internet connection ?
        if (!DeviceHelper.isConnectedToInternet(this)) {
            // The offline banner reflects connectivity at creation time only.
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }


        /// PERMISSIONS MANAGEMENT
        appHasGPSPermission = PermissionsUtils.appHasLocationFeaturePermissions(this);
        // Without permission, setUpActivity waits for onRequestPermissionsResult; with permission,
        // the map is requested at once.
        if (!appHasGPSPermission) {
            PermissionsUtils.requestLocationFeaturePermissions(this);
        } else {
            setUpActivity();
        }
    }

    private void setUpActivity() {
        options = new GoogleMapOptions();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync calls onMapReady once the map exists; that callback, not this method, starts
        // the search.
        mapFragment.getMapAsync(this);

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

    }


    //</editor-fold>

    //<editor-fold desc="event listeners">
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.menuFilter:

                break;
            case R.id.menuBack:
            case R.id.llNewSearch:
                this.finish();
                break;
            case R.id.fabList:
                this.finish();
                break;
            case R.id.llCart:
                // Opens the cart and closes this screen, so going back from the cart does not
                // return to these results.
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
    //</editor-fold>


    //<editor-fold desc="Vm Interface">
    @Override
    public void onApiServiceFailure(String message) {
        // API and network failures show the same dialog; markers already on the map are left as
        // they are.
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }
    @Override
    public void onNetworkServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }



    @Override
    public void onSearchResultsReceived(int page, List<Product> products) {
        // An empty list only swaps in the empty view; the map and its markers are hidden with
        // flContent but not cleared.
        if (products.size() > 0) {
            rlEmpty.setVisibility(View.GONE);
            flContent.setVisibility(View.VISIBLE);
            Product p = null;

            if (mClusterManager != null) {
                // gMap.clear removes every marker drawn so far, and clearItems empties the
                // manager's own list, so old products are neither shown nor reclustered.
                gMap.clear();
                mClusterManager.clearItems();

                for (Product p2 : products) {
                    mClusterManager.addItem(p2);
                    // p ends as the last product of the list; for products A, B, C the camera
                    // later goes to C.
                    p = p2;
                }

                // Makes the manager group and draw the newly added items now.
                mClusterManager.cluster();
            }


            if (p != null) {
                zoomOn(p.getPosition());
            } else {
                // Only reached when the cluster manager is still null, since otherwise any
                // non-empty list sets p; the camera then goes to the device location instead.
                getDeviceLastKnownLocation();
            }


        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            flContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void whenVMSaysStopWaiting() {
        swipeRefresh.setRefreshing(false);
    }
    @Override
    public void whenVMSaysWait() {
        swipeRefresh.setRefreshing(true);
    }
    //</editor-fold>

    //<editor-fold desc="product item actions">
    @Override
    public void onProductAddedToCart(String productName, int productQuantity) {
        // Called by the view model after addProductToCart; the count shown is read from
        // CartService, not taken from the arguments.
        updateCartCount();
    }

    @Override
    public void onProductItemAddToCart(Product product) {
        vm.addProductToCart(product);
    }

    @Override
    public void onProductItemCall(Product product) {
        DeviceHelper.dialNumber(this, product.getContactPhone());
    }

    @Override
    public void onProductItemShare(Product product) {
        SocialHelper.shareProduct(this, product.getName(), product.getImageURL());
    }

    @Override
    public void onProductItemViewOnMap(Product product) {
        ToastHelper.showToast(this, "MAP : " + product.getCode());


    }

    @Override
    public void onProductItemShowVideo(Product product) {
        showProductVideo(product);
    }

    @Override
    public void onProductItemShow(Product product) {
        Intent intent = new Intent(SearchResultActivityMaps.this, ShowProductActivity.class);
        // ShowProductActivity receives the product by its code under the item_code key, the same
        // key used by the info-window click.
        intent.putExtra("item_code", product.getCode());
        startActivity(intent);
    }
    //</editor-fold>



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including those in onMapReady, read this intent
        // instead of the first one.
        setIntent(intent);

        // The new search replaces the one read in onCreate.
        searchType = intent.getIntExtra(ARG_SEARCH_TYPE,0);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            this.searchType = SEARCH_TYPE_KEYWORD;
            keyword = intent.getStringExtra(SearchManager.QUERY);
        }

        appHasGPSPermission = PermissionsUtils.appHasLocationFeaturePermissions(this);
        if (!appHasGPSPermission) {
            PermissionsUtils.requestLocationFeaturePermissions(this);
        } else {
            // setUpActivity requests the map again, so onMapReady runs again, builds a new cluster
            // manager and repeats the search with the new parameters.
            setUpActivity();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Refreshed on every resume so that cart changes made on other screens show here.
        updateCartCount();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    public void zoomOn(LatLng latLng) {
        // Uses the country zoom level; gMap is set whenever this runs, because
        // onSearchResultsReceived calls it only after markers were placed, which needs onMapReady.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(AppConfig.MAP_ZOOM_LEVEL_COUNTRY).tilt(90)
                .build();
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
    public void getDeviceLastKnownLocation() {

        // If the device location setting is off, a dialog asks to enable it and the camera is left
        // where it is.
        if (LocationServiceUtil.isDeviceLocationFeatureEnabled(SearchResultActivityMaps.this)) {
            try {
                // getLastLocation throws SecurityException when permission is missing; the catch
                // shows the exception message instead of crashing.
                mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(SearchResultActivityMaps.this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A null last location leaves both the stored position and the camera
                        // unchanged.
                        if (location != null) {

                            /// SAVE USER LOCATION
                            AppDelegate.getInstance().getAuthService().setLatLong(new LatLng(location.getLatitude(), location.getLongitude()));

                            // Set the map's camera position to the current location of the device.
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                                    .zoom(AppConfig.MAP_ZOOM_LEVEL_CLUSTER)
                                    .tilt(90)
                                    .build();

                            gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                });
            } catch (SecurityException e) {
                ToastHelper.showToast(SearchResultActivityMaps.this, e.getMessage());
            }
        } else {
            LocationServiceUtil.showDeviceLocationFeatureEnableDialog(SearchResultActivityMaps.this);
        }

    }


    //<editor-fold desc="Maps callbacks">


    @Override
    public void onMapReady(GoogleMap gMap) {
        // Stored so the result callbacks, zoomOn and the map-type selection can reach the map.
        this.gMap = gMap;


        /// Map UI settings
        this.gMap.getUiSettings().setZoomControlsEnabled(true);
        this.gMap.getUiSettings().setCompassEnabled(true);
        this.gMap.getUiSettings().setMapToolbarEnabled(true);

        try {
            // Throws SecurityException without location permission; the catch lets the rest of the
            // setup, and so the search, still run.
            this.gMap.setMyLocationEnabled(true);
            this.gMap.getUiSettings().setMyLocationButtonEnabled(true);
        } catch (SecurityException e) {
            ToastHelper.showToast(this, e.getMessage());
        }


        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        mClusterManager = new ClusterManager<MapClusterItem>(this, this.gMap);
        // The custom renderer and info-window adapter control how markers and their windows look;
        // info-window taps on single items go to onClusterItemInfoWindowClick.
        mClusterManager.setRenderer(new MarkerRenderer(this, this.gMap, mClusterManager));
        mClusterManager.setAnimation(true);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapInfoWindowAdapter(this));


        // Point the map's listeners at the listeners implemented by the cluster manager.
        this.gMap.setOnCameraIdleListener(mClusterManager);
        this.gMap.setOnMarkerClickListener(mClusterManager);
        this.gMap.setOnInfoWindowClickListener(mClusterManager);
        // Routing the map's info-window adapter through the marker manager lets the
        // MapInfoWindowAdapter set on the marker collection answer for those markers.
        this.gMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        this.gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
        this.gMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // A long press opens the map-type chooser, which answers through
                // onMapTypeSelected.
                LocationServiceUtil.showMapTypeSelect(SearchResultActivityMaps.this, SearchResultActivityMaps.this);

            }
        });


        // The search starts only here, so the cluster manager exists before any results can
        // arrive.
        switch (searchType)
        {
            case SEARCH_TYPE_KEYWORD:
                vm.searchAllByKeyword(this.keyword);
                break;

            default:
                groupCode = getIntent().getStringExtra(ARG_GROUP_CODE);
                storeCode = getIntent().getStringExtra(ARG_STORE_CODE);
                categoryCode = getIntent().getStringExtra(ARG_CATEGORY_CODE);

                // With both group and store codes present, only searchAllByGroup runs; with none
                // present, no search runs and the map stays empty.
                if (groupCode != null) {
                    vm.searchAllByGroup(groupCode);
                } else if (storeCode != null) {
                    // Store and category searches ask for page 0; keyword and group searches take
                    // no page argument.
                    vm.searchByStore(0, storeCode);
                } else if (categoryCode != null) {
                    vm.searchByCategory(0, categoryCode);
                }

                break;
        }

    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterItem item) {
        Intent intent = new Intent(SearchResultActivityMaps.this, ShowProductActivity.class);
        // The cast holds because every item added in onSearchResultsReceived is a Product.
        intent.putExtra("item_code",((Product) item).getCode());
        startActivity(intent);
    }
    @Override
    public void onMapTypeSelected(int mapType) {
        // gMap is null until onMapReady, so a selection that arrives earlier is ignored.
        if (gMap != null) {
            gMap.setMapType(mapType);
        }
    }
    //</editor-fold>



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // request code of the location permission request
        if (requestCode == GPSHelper.LOCATION_PERMISSION_REQUEST_RESULT_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Permission granted: continue the setup that onCreate or onNewIntent deferred.
                setUpActivity();

            } else {
                // permission denied, close the screen
                ToastHelper.showToast(SearchResultActivityMaps.this, "Vous devez autoriser l'appiction a acceder les fonctionalites gps");
                // A denial and a cancelled request, which gives an empty grantResults, both close
                // the screen after the toast.
                finish();
            }
        }
    }




    //region helpers
    private void showProductVideo(Product product) {
        Intent intent = new Intent(SearchResultActivityMaps.this, VideoActivity.class);
        // Passes the item type alongside the code so VideoActivity gets both values in its extras.
        intent.putExtra("item_type", "product");
        intent.putExtra("item_code", product.getCode());
        startActivity(intent);
    }
    private void updateCartCount() {
        textViewCartCount.setText(String.valueOf(CartService.getCount()));
    }
    //endregion
}
