/*
 * Shows one store's details, looked up by the code passed in the ARG_ITEM_CODE extra. onCreate
 * binds the views and requests the map asynchronously. The store is requested from ShowStoreVM
 * only in onMapReady, so gMap and mClusterManager already exist when onStoreItemReceived fills the
 * texts, carousel, similar-stores list and map markers. The view model drives the progress dialog
 * through whenVMSaysWait and whenVMSaysStopWaiting. The button handlers read the loaded store, and
 * the map and list callbacks open new instances of this screen for other stores.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.synnapps.carouselview.CarouselView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.DialogUtil;
import net.dortato.zainmalonga.hrm.helpers.GPSHelper;
import net.dortato.zainmalonga.hrm.helpers.LocationServiceUtil;
import net.dortato.zainmalonga.hrm.helpers.SocialHelper;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.MultimediaEM;
import net.dortato.zainmalonga.hrm.model.entities.MultiMedia;
import net.dortato.zainmalonga.hrm.model.entities.Store;
import net.dortato.zainmalonga.hrm.services.CartService;
import net.dortato.zainmalonga.hrm.view_custom.CarouselViewListener;
import net.dortato.zainmalonga.hrm.view_custom.MapClusterItem;
import net.dortato.zainmalonga.hrm.view_custom.MapInfoWindowAdapter;
import net.dortato.zainmalonga.hrm.view_custom.MarkerRenderer;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_custom.ScrollableGoogleMapFragment;
import net.dortato.zainmalonga.hrm.view_model.ShowStoreVM;

public class ShowStoreActivity extends AppCompatActivity
    implements
        View.OnClickListener,
        AdapterStoreSimilar.ActionListener,
        OnMapReadyCallback,
        ClusterManager.OnClusterItemInfoWindowClickListener, DialogUtil.ConfirmDialogCallBack,
        LocationServiceUtil.MapTypeSelectDialogCallBack,
        ShowStoreVM.VMInterface
{

    /**
     * Intent extra key for the store code. It is read in onCreate and onNewIntent, and used again
     * when another store is opened from the similar list or a map info window.
     */
    public static final String ARG_ITEM_CODE = "item_code";

    // MAPS

    private GoogleMap gMap;

    /**
     * Created in onMapReady, so it is null until then. drawItemsOnMap uses it to hold the current
     * store and its similar stores.
     */
    private ClusterManager<MapClusterItem> mClusterManager;

    // CAROUSEL
    CarouselView carouselView;

    // VIEWS

    SpotsDialog progressDialog;

    /**
     * Code of the store to show, taken from the launching intent and passed to vm.getStoreItem.
     */
    private String itemCode;
    /**
     * Set only in onStoreItemReceived. The call, share, video, enter-store and dial handlers all
     * read it, so they need the store to have arrived first.
     */
    private Store item;
    private ShowStoreVM vm;

    GoogleMapOptions options = new GoogleMapOptions();

    // item similars
    RecyclerView recyclerViewSimilar;
    RecyclerView.Adapter adapterSimilar;
    /**
     * Backing list handed to adapterSimilar once in onCreate. Its contents are replaced in place,
     * so the adapter keeps seeing the same list object.
     */
    List<Store> storeListSimilar = new ArrayList<>();

    // views
    TextView textViewContacts;
    TextView textViewHoraires;
    TextView textViewViewPriority;
    TextView textViewViewCount;
    TextView textViewDescription;
    LinearLayout btnCall;
    LinearLayout btnMap;
    LinearLayout btnShare;
    LinearLayout llMapArea;
    Button btnEnterStore;
    TextView textViewDistance;
    TextView textViewPageTitle;

    TextView textViewContactName;
    TextView textViewTitle;
    ImageView menuBack;
    LinearLayout llOfflineMode;
    LinearLayout llSimilar;

    SwipeRefreshLayout swipeRefresh;

    ScrollableGoogleMapFragment mapFragment;

    NestedScrollView scrollViewContent;

    LinearLayout llBtnPlayVideo;

    LinearLayout llCart;
    TextView textViewCartCount;

    /**
     * API failures reported by the view model are shown in a modal message dialog that carries the
     * server's text.
     */
    @Override
    public void onApiServiceFailure(String strMessage) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", strMessage);
    }

    @Override
    public void onClick(View v) {

        switch ( v.getId() )
        {
            case R.id.menuBack :
                finish();
                break;

            // Opens the cart and finishes this screen, so going back from the cart does not return
            // here.
            case R.id.llCart :
                startActivity( new Intent( this, CartActivity.class));
                finish();
                break;

            case R.id.llBtnPlayVideo :
                Intent intent = new Intent( this , VideoActivity.class );
                // The video screen is opened with the feed item type and this store's code, so
                // VideoActivity loads it through its feed path.
                intent.putExtra( VideoActivity.ARG_ITEM_TYPE, VideoActivity.ITEM_TYPE_FEED );
                intent.putExtra( VideoActivity.ARG_ITEM_CODE, item.getCode() );
                startActivity( intent );
                break;
            case R.id.btnCall :

                // Only asks for confirmation here. The number is dialed in
                // onConfirmDialogOKSelected, and only if the user accepts.
                DialogUtil.showConfirmDialog(this, "Contact Annonceur", "Bonjour,\n\nVous êtes sur le point de contacter par téléphone l'annonceur " + item.getName().toUpperCase() + ".\nNous vous prions de leur rappeler que vous avez vu leur annonce sur Talo Moke Demo\n\nMerci d'avoir choisi Talo Moke Demo pour vous renseigner.", this );

                break;

            case R.id.btnMap :

                // This button only shows a toast containing the store code.
                ToastHelper.showToast( this , "MAP : " + item.getCode() );

                break;

            case R.id.btnShare :

                SocialHelper.shareStore( this , item.getTitle() , item.getImageURL() );

                break;

            case R.id.btnEnterStore :

                // ProductGroupActivity receives the store code under the "store_code" key rather
                // than ARG_ITEM_CODE.
                Intent intentViewStore = new Intent( this, ProductGroupActivity.class );
                intentViewStore.putExtra( "store_code", item.getCode() );
                startActivity( intentViewStore );

                break;

        }

    }

    /**
     * Every item on this map is a Store added by drawItemsOnMap, so the cast recovers the tapped
     * store's code and opens a new screen for it.
     */
    @Override
    public void onClusterItemInfoWindowClick(ClusterItem clusterItem) {

        Intent intent = new Intent( this, ShowStoreActivity.class );
        intent.putExtra( ShowStoreActivity.ARG_ITEM_CODE, ((Store) clusterItem).getCode() );
        startActivity( intent );
    }

    /**
     * Called by AdapterStoreSimilar when a similar store is tapped. It opens that store in another
     * instance of this screen.
     */
    @Override
    public void onStoreItemShow(Store item) {

        Intent intent = new Intent(this, ShowStoreActivity.class);
        intent.putExtra(ShowStoreActivity.ARG_ITEM_CODE, item.getCode());
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_store);

        // Not cancelable, so the user cannot dismiss it while the view model is working. Only
        // whenVMSaysStopWaiting closes it.
        progressDialog = new SpotsDialog( this , R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);

        vm = new ShowStoreVM( this );
        itemCode = getIntent().getStringExtra( ARG_ITEM_CODE );


        options = new GoogleMapOptions();

        mapFragment = (ScrollableGoogleMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The map loads asynchronously. onMapReady runs later and starts the store request.
        mapFragment.getMapAsync(this);
        // While the map is touched, the enclosing scroll view is told not to intercept touch
        // events, so drags pan the map instead of scrolling the page. scrollViewContent is read
        // when a touch occurs, after onCreate has assigned it below.
        mapFragment.setListener(new ScrollableGoogleMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {

                scrollViewContent.requestDisallowInterceptTouchEvent(true);

            }
        });

        scrollViewContent = (NestedScrollView) findViewById( R.id.scrollViewContent );

        menuBack = (ImageView) findViewById( R.id.menuBack );
        menuBack.setOnClickListener( this );

        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);
        llSimilar = (LinearLayout) findViewById(R.id.llSimilar);
        swipeRefresh = (SwipeRefreshLayout) findViewById( R.id.swipeRefresh );
        // Pull-to-refresh is turned off and its listener does nothing. The layout is used only as
        // a container, and it is made visible once data arrives.
        swipeRefresh.setEnabled( false );
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        carouselView = findViewById(R.id.carouselView);
        llBtnPlayVideo = findViewById(R.id.llBtnPlayVideo);
        llBtnPlayVideo.setOnClickListener( this );

        textViewDescription = (TextView) findViewById(R.id.textViewDescription);
        textViewHoraires = (TextView) findViewById(R.id.textViewHoraires);
        textViewContacts = (TextView) findViewById(R.id.textViewContacts);
        textViewViewCount = (TextView) findViewById(R.id.textViewViewCount);
        textViewViewPriority = (TextView) findViewById(R.id.textViewViewPriority);
        textViewCartCount = findViewById(R.id.textViewCartCount);

        textViewDistance = (TextView) findViewById(R.id.textViewDistance);
        textViewPageTitle = (TextView) findViewById(R.id.textViewPageTitle);
        llMapArea = (LinearLayout) findViewById(R.id.llMapArea);
        btnCall = (LinearLayout) findViewById(R.id.btnCall);
        btnCall.setOnClickListener( this );
        btnMap = (LinearLayout) findViewById(R.id.btnMap);
        btnMap.setOnClickListener( this );
        btnShare = (LinearLayout) findViewById(R.id.btnShare);
        btnShare.setOnClickListener( this );
        llCart = findViewById(R.id.llCart);
        llCart.setOnClickListener( this );
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewContactName = (TextView) findViewById(R.id.textViewContactName);

        btnEnterStore = (Button) findViewById(R.id.btnEnterStore);
        btnEnterStore.setOnClickListener( this );

        // SIMILARS
        recyclerViewSimilar = (RecyclerView) findViewById(R.id.recyclerViewSimilar);
        recyclerViewSimilar.setNestedScrollingEnabled(true);
        adapterSimilar = new AdapterStoreSimilar(this, storeListSimilar);
        recyclerViewSimilar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The decorator receives the fixed "large_tablet" string whatever the device is.
        recyclerViewSimilar.addItemDecoration( new RecyclerViewItemDecorator( "large_tablet" ));
        recyclerViewSimilar.setAdapter(adapterSimilar);


        // The offline banner is set once, from the connectivity at creation time. It is not
        // updated if the connection changes later.
        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }

    }

    /**
     * Sets up map controls and clustering, then starts loading the store. The load is deliberately
     * placed last so that drawItemsOnMap finds both gMap and mClusterManager ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);
        gMap.getUiSettings().setCompassEnabled(true);
        gMap.getUiSettings().setMapToolbarEnabled(true);

        // setMyLocationEnabled throws SecurityException when location permission is missing. The
        // exception is shown as a toast, and the rest of the map setup still runs.
        try {
            gMap.setMyLocationEnabled(true);
            gMap.getUiSettings().setMyLocationButtonEnabled(true);

        }
        catch (SecurityException ee)
        {
            ToastHelper.showToast( ShowStoreActivity.this, ee.getMessage() );
        }

        // Markers are drawn through MarkerRenderer, and info windows are built by
        // MapInfoWindowAdapter. Taps on info windows come back to onClusterItemInfoWindowClick.
        mClusterManager = new ClusterManager<MapClusterItem>(this, gMap);
        mClusterManager.setRenderer(new MarkerRenderer( this, gMap, mClusterManager));
        mClusterManager.setAnimation(true);

        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapInfoWindowAdapter(this));

        // The map's camera-idle, marker-click and info-window-click events are routed to the
        // cluster manager. This lets it re-cluster after the camera moves and pass clicks on to
        // the listeners registered above.
        gMap.setOnCameraIdleListener(mClusterManager);
        gMap.setOnMarkerClickListener(mClusterManager);
        gMap.setOnInfoWindowClickListener(mClusterManager);
        // The map uses the cluster manager's marker manager as its info window adapter. It
        // delegates to the collection adapter set just above.
        gMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

        // A tap on empty map opens the map-type chooser. The chosen type comes back through
        // onMapTypeSelected.
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {

                LocationServiceUtil.showMapTypeSelect( ShowStoreActivity.this, ShowStoreActivity.this );

            }

        });

        gMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {

            }
        });

        vm.getStoreItem( itemCode );

    }

    @Override
    public void onMapTypeSelected(int mapType) {

        // Guards against a selection arriving before onMapReady has set gMap.
        if (gMap != null) {
            gMap.setMapType(mapType);
        }

    }

    @Override
    public void onNetworkServiceFailure(String strMessage) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", strMessage);
    }

    /**
     * When this screen is reused for a new store, the new intent replaces the old one and the
     * store is fetched again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        itemCode = intent.getStringExtra( ARG_ITEM_CODE );
        vm.getStoreItem( itemCode );

    }

    /**
     * Refreshes the cart badge each time the screen becomes visible, for example after returning
     * from the cart.
     */
    @Override
    protected void onResume() {
        super.onResume();

        updateCartCount();

    }

    /**
     * View-model callback carrying the store and its similar stores. It fills every section of the
     * screen, then redraws the map.
     */
    @Override
    public void onStoreItemReceived(Store store, List<Store> list) {

        this.item = store;

        textViewPageTitle.setText(item.getTitle());
        // Distance from the store's position to the lat/long held by the auth service, formatted
        // with the format_distance string resource.
        textViewDistance.setText( String.format( getString( R.string.format_distance ), GPSHelper.getDistancBetweenTwoPoints(item.getPosition(), AppDelegate.getInstance().getAuthService().getLatLong())));
        textViewTitle.setText(this.item.getAddressLine() + ", " + this.item.getCluster() + "\n" + this.item.getLocationName() + "\nContact: " + this.item.getPhone());
        textViewContactName.setText(item.getTitle());

        textViewDescription.setText(this.item.getDescription());
        textViewContacts.setText(this.item.getContacts());
        textViewHoraires.setText(this.item.getHoraires());

        btnEnterStore.setText("VOIR TOUTES LES OFFRES " + store.getName().toUpperCase());

        // MULTIMEDIA
        List<MultiMedia> gallery = new MultimediaEM().getItemImages(store.getCode());

        // Falls back to the store's main image when there are no gallery images. An empty gallery
        // then becomes one entry, so the carousel always has at least one page.
        if (gallery.size() == 0) {
            gallery.add(new MultiMedia(item.getImageURL(), item.getCode()));
        }

        carouselView.setViewListener(new CarouselViewListener(this, null, gallery, null));
        carouselView.setPageCount(gallery.size());

        // Clear and addAll keep the adapter's list reference, and notifyDataSetChanged redraws it.
        storeListSimilar.clear();
        storeListSimilar.addAll( list );
        adapterSimilar.notifyDataSetChanged();

        // The similar-stores section is hidden when the list comes back empty.
        if (storeListSimilar.size() == 0) {
            llSimilar.setVisibility(View.GONE);
        } else {
            llSimilar.setVisibility(View.VISIBLE);
        }

        drawItemsOnMap( store, list );

        // The content container is revealed only after the first store has been bound.
        swipeRefresh.setVisibility(View.VISIBLE);

    }

    /**
     * Clears earlier markers first, so a reload through onNewIntent does not pile up markers. It
     * then adds the store and each similar store, re-clusters, and animates the camera to the
     * store at street zoom with tilt 90.
     */
    private void drawItemsOnMap(Store store, List<Store> list) {

        mClusterManager.clearItems();

        mClusterManager.addItem(store);

        for (Store similar : list) {
            mClusterManager.addItem(similar);
        }

        mClusterManager.cluster();

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target( store.getPosition() )
                .zoom( AppConfig.MAP_ZOOM_LEVEL_STREETS ).tilt(90).build();

        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    @Override
    public void whenVMSaysStopWaiting() {

        // Dismisses only when the dialog is actually showing.
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

    }

    @Override
    public void whenVMSaysWait() {

        progressDialog.show();

    }

    private void updateCartCount() {

        // The badge shows CartService's current count as text.
        textViewCartCount.setText( String.valueOf( CartService.getCount()));

    }

    @Override
    public void onConfirmDialogOKSelected() {

        // Runs after the user confirms the call dialog and dials the loaded store's phone number.
        DeviceHelper.dialNumber( this, item.getPhone() );

    }
}
