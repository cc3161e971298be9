/*
 * Shows one point of interest: its text details, an image carousel, a horizontal list of similar
 * items, and a clustered map of the item and those similar items. The item code comes from the
 * "item_code" intent extra. onCreate binds the views. onMapReady sets up the map and cluster
 * manager and only then asks ShowPOIVM for the item, so both exist before results arrive. The view
 * model answers through the VMInterface callbacks: wait and stop-waiting toggle a blocking
 * progress dialog, failures open a message dialog, and onPOIItemReceived fills the views and
 * redraws the map. Clicks open the cart, a video, another item screen, or a confirmed phone call.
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
import net.dortato.zainmalonga.hrm.model.entities.POI;
import net.dortato.zainmalonga.hrm.services.CartService;
import net.dortato.zainmalonga.hrm.view_custom.CarouselViewListener;
import net.dortato.zainmalonga.hrm.view_custom.MapClusterItem;
import net.dortato.zainmalonga.hrm.view_custom.MapInfoWindowAdapter;
import net.dortato.zainmalonga.hrm.view_custom.MarkerRenderer;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_custom.ScrollableGoogleMapFragment;
import net.dortato.zainmalonga.hrm.view_model.ShowPOIVM;

public class ShowPOIActivity  extends AppCompatActivity implements
        View.OnClickListener, ShowPOIVM.VMInterface,
        AdapterPOISimilar.ActionListener,
        OnMapReadyCallback, ClusterManager.OnClusterItemInfoWindowClickListener,
        DialogUtil.ConfirmDialogCallBack, LocationServiceUtil.MapTypeSelectDialogCallBack {


    /**
     * Holds the same text as the "item_code" literal that the intents in this class write and read
     * directly.
     */
    public static final String ARG_ITEM_CODE = "item_code";

    GoogleMapOptions options = new GoogleMapOptions();

    ScrollableGoogleMapFragment mapFragment;

    private GoogleMap gMap;
    private ClusterManager<MapClusterItem> mClusterManager;
    /**
     * Null until onPOIItemReceived first runs; the call, map, share, video and confirm handlers
     * all read from it.
     */
    private POI item;
    private String itemCode;

    CarouselView carouselView;
    ImageView menuBack;
    LinearLayout llBtnPlayVideo;
    LinearLayout llOfflineMode;
    LinearLayout llSimilar;

    RecyclerView recyclerViewSimilar;

    RecyclerView.Adapter adapterSimilar;
    /**
     * Shared by reference with adapterSimilar, which is built from this exact list instance.
     */
    List<POI> poiListSimilar = new ArrayList<>();

    SwipeRefreshLayout swipeRefresh;

    TextView textViewDescription, textViewHoraires, textViewContacts, textViewPageTitle,
    textViewViewCount, textViewViewPriority, textViewCartCount, textViewDistance,
    textViewTitle, textViewContactName;

    LinearLayout llMapArea, btnCall, btnMap, btnShare, llCart;

    NestedScrollView scrollViewContent;
    SpotsDialog progressDialog;


    private ShowPOIVM vm;

    /**
     * Clears the cluster manager first so a reload replaces the markers instead of adding to them.
     * The main item and every similar item become cluster items, and cluster() re-renders them at
     * once. The camera then animates to the main item at street zoom with a tilt. Needs gMap and
     * mClusterManager, which only exist after onMapReady.
     */
    private void drawItemsOnMap(POI item, List<POI> similarItems) {
        mClusterManager.clearItems();

        mClusterManager.addItem(item);
        for (POI similarItem: similarItems){
            mClusterManager.addItem(similarItem);
        }
        mClusterManager.cluster();

        CameraPosition cp = new CameraPosition.Builder()
                .target( item.getPosition() )
                .zoom( AppConfig.MAP_ZOOM_LEVEL_STREETS )
                .tilt(90f )
                .build();
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
    }

    private void updateCartCount(){
        // CartService keeps the count statically, so this reads the current total without needing
        // any instance here.
        textViewCartCount.setText(String.valueOf(CartService.getCount()));
    }

    @Override
    public void onApiServiceFailure(String msg){
        // Failure messages from the view model are shown in a message dialog rather than a toast,
        // so the user has to acknowledge them.
        DialogUtilOld.showMessageDialog(ShowPOIActivity.this, "OOPS!!!", msg);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.menuBack:
                finish();
                break;
            case R.id.llCart:
                startActivity(new Intent(this, CartActivity.class));
                // Finishing here means pressing back from the cart does not return to this item.
                finish();
                break;
            case R.id.llBtnPlayVideo:
                Intent intent = new Intent(this, VideoActivity.class);
                intent.putExtra("item_type", "feed");
                intent.putExtra("item_code", item.getCode());
                startActivity(intent);
                break;
            case R.id.btnCall:
                // The call is not placed here; the text only explains the call, and dialing waits
                // for onConfirmDialogOKSelected.
                String message = "Bonjour,\n\n" +
                        "Vous êtes sur le point de contacter par téléphone l'annonceur " +
                        item.getName().toUpperCase() + ".\n" +
                        "Nous vous prions de leur rappeler que vous avez vu leur annonce sur " +
                        "Talo Moke Demo" +
                        "\n\nMerci d'avoir choisi " +
                        "Talo Moke Demo" +
                        " pour vous renseigner.";
                DialogUtil.showConfirmDialog(this,"Contact Annonceur", message, this);
                break;
            case R.id.btnMap:
                ToastHelper.showToast(this, "MAP : " + item.getCode());
                break;
            case R.id.btnShare:
                SocialHelper.sharePOI(this, item.getTitle(), item.getImageURL());
                break;
        }
    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterItem clusterItem) {
        Intent intent = new Intent(this, ShowPOIActivity.class);
        intent.putExtra("item_code", ((POI)clusterItem).getCode() );
        startActivity(intent);
    }

    @Override
    public void onConfirmDialogOKSelected() {
        // Runs only after the user accepts the dialog opened by the btnCall case, so the number is
        // never dialed without confirmation.
        DeviceHelper.dialNumber(this, item.getPhone());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_poi);

        progressDialog = new SpotsDialog(this,  R.style.ProgressDialogStyle);
        // Not cancelable, so the user cannot dismiss it while the view model is working; only
        // whenVMSaysStopWaiting closes it.
        progressDialog.setCancelable(false);

        vm = new ShowPOIVM(this);

        itemCode = getIntent().getStringExtra("item_code");

        options = new GoogleMapOptions();


        mapFragment = (ScrollableGoogleMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, which is also where the item load starts.
        mapFragment.getMapAsync(this);

        // keep the scroll view from taking over gestures made on the map
        mapFragment.setListener(new ScrollableGoogleMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // The listener reads scrollViewContent only when a touch happens, so assigning
                // that field a few lines below is early enough.
                scrollViewContent.requestDisallowInterceptTouchEvent(true);
            }
        });

        scrollViewContent =  (NestedScrollView) findViewById(R.id.scrollViewContent);

        menuBack = (ImageView) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);
        llSimilar = (LinearLayout) findViewById(R.id.llSimilar);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is switched off and its listener below is empty, so the layout serves
        // only as a container that onPOIItemReceived makes visible.
        swipeRefresh.setEnabled(false);

        swipeRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


            }
        });

        carouselView = (CarouselView) findViewById(R.id.carouselView);
        llBtnPlayVideo = (LinearLayout) findViewById(R.id.llBtnPlayVideo);

        textViewDescription = (TextView) findViewById(R.id.textViewDescription);
        textViewHoraires = (TextView) findViewById(R.id.textViewHoraires);
        textViewContacts = (TextView) findViewById(R.id.textViewContacts);
        textViewViewCount = (TextView) findViewById(R.id.textViewViewCount);
        textViewViewPriority = (TextView) findViewById(R.id.textViewViewPriority);
        textViewCartCount = (TextView) findViewById(R.id.textViewCartCount);
        textViewDistance = (TextView) findViewById(R.id.textViewDistance);
        textViewPageTitle = (TextView) findViewById(R.id.textViewPageTitle);
        llMapArea = (LinearLayout) findViewById(R.id.llMapArea);

        btnCall = (LinearLayout) findViewById(R.id.btnCall);
        btnCall.setOnClickListener(this);
        btnMap = (LinearLayout) findViewById(R.id.btnMap);
        btnMap.setOnClickListener(this);
        btnShare = (LinearLayout) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        llCart = (LinearLayout) findViewById(R.id.llCart);
        llCart.setOnClickListener(this);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewContactName = (TextView) findViewById(R.id.textViewContactName);

        recyclerViewSimilar = (RecyclerView) findViewById(R.id.recyclerViewSimilar);
        recyclerViewSimilar.setNestedScrollingEnabled(true);

        // The adapter keeps this list instance, so later loads must change poiListSimilar in
        // place and not replace it.
        adapterSimilar = new AdapterPOISimilar( this, poiListSimilar);

        recyclerViewSimilar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewSimilar.addItemDecoration(new RecyclerViewItemDecorator("large_tablet"));
        recyclerViewSimilar.setAdapter(adapterSimilar);
        // Connectivity is checked once, at creation; the offline banner does not change if the
        // network comes back later.
        if (!DeviceHelper.isConnectedToInternet(this)){
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        gMap = googleMap;
        gMap.getUiSettings().setZoomControlsEnabled(true);
        gMap.getUiSettings().setCompassEnabled(true);
        gMap.getUiSettings().setMapToolbarEnabled(true);

        // setMyLocationEnabled throws SecurityException when location permission is missing. The
        // error is toasted and the rest of the map setup still runs.
        try {
            gMap.setMyLocationEnabled(true);
            gMap.getUiSettings().setMyLocationButtonEnabled(true);
        } catch (SecurityException e){
            ToastHelper.showToast(this, e.getMessage());
        }

        mClusterManager = new ClusterManager<MapClusterItem>(this, gMap);

        mClusterManager.setRenderer(new MarkerRenderer(this, gMap, mClusterManager));
        mClusterManager.setAnimation(true);

        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapInfoWindowAdapter(this));

        // The cluster manager is wired in as the map's camera-idle, marker-click and info-window
        // listener. This lets it recluster on zoom and route clicks to
        // onClusterItemInfoWindowClick.
        gMap.setOnCameraIdleListener(mClusterManager);
        gMap.setOnMarkerClickListener(mClusterManager);
        gMap.setOnInfoWindowClickListener(mClusterManager);

        gMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map opens the map-type picker, whose choice comes back through
                // onMapTypeSelected.
                LocationServiceUtil.showMapTypeSelect(ShowPOIActivity.this, ShowPOIActivity.this);
            }
        });

        gMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
            }
        });

        // Loading starts here, not in onCreate, because drawItemsOnMap needs gMap and
        // mClusterManager to exist.
        vm.getPOIItem(itemCode);

    }

    @Override
    public void onMapTypeSelected(int mapType) {
        // Guards against a map-type choice arriving before onMapReady has stored the map.
        if (gMap!=null){
            gMap.setMapType(mapType);
        }
    }

    @Override
    public void onNetworkServiceFailure(String msg){
        DialogUtilOld.showMessageDialog(ShowPOIActivity.this, "OOPS!!!", msg);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the new item, and the view model reloads with
        // the new code on the same map and views.
        setIntent(intent);
        itemCode = intent.getStringExtra("item_code");
        vm.getPOIItem(itemCode);
    }

    @Override
    public void onPOIItemReceived(POI item, List<POI> similarItems) {

        this.item = item;
        textViewPageTitle.setText(item.getTitle());
        // Shows the distance between the item's position and the location held by the auth
        // service, formatted through the format_distance string resource.
        textViewDistance.setText( String.format(getString(R.string.format_distance),
                GPSHelper.getDistancBetweenTwoPoints(item.getPosition(),
                        AppDelegate.getInstance().getAuthService().getLatLong())) );

        textViewTitle.setText(this.item.getTypeName() + "\n" +
                this.item.getAddressLine() + ", " +
                this.item.getCluster() + "\n" +
                this.item.getLocationName() + "\n" +
                "Contact: " + this.item.getPhone());

        textViewContactName.setText(item.getTitle());
        textViewDescription.setText(this.item.getDescription());
        textViewContacts.setText(this.item.getContacts());
        textViewHoraires.setText(this.item.getHoraires());
        textViewViewPriority.setText(String.valueOf(item.getSearchOrder()));

        // The video button appears and gets its listener only when a video URL exists and the
        // device is online; otherwise it is hidden and stays unwired.
        if (item.getVideoURL()!=null && DeviceHelper.isConnectedToInternet(this)){
            llBtnPlayVideo.setVisibility(View.VISIBLE);
            llBtnPlayVideo.setOnClickListener(this);
        } else {
            llBtnPlayVideo.setVisibility(View.GONE);
        }
        List<MultiMedia>  multiMedias = new MultimediaEM().getItemImages(item.getCode());

        // fall back to the item's main image when it has no gallery
        if (multiMedias.size()==0 ){
            multiMedias.add(new MultiMedia(item.getImageURL(), item.getCode()));
        }

        carouselView.setViewListener(new CarouselViewListener(this, null, multiMedias, null));
        carouselView.setPageCount(multiMedias.size());

        // Cleared and refilled in place rather than reassigned, because adapterSimilar holds this
        // same list instance; notifyDataSetChanged then redraws it.
        poiListSimilar.clear();
        poiListSimilar.addAll(similarItems);
        adapterSimilar.notifyDataSetChanged();

        // With no similar items the whole section is hidden, so no empty header is shown.
        if (poiListSimilar.size()==0){
            llSimilar.setVisibility(View.GONE);
        }else{
            llSimilar.setVisibility(View.VISIBLE);
        }

        drawItemsOnMap(item, similarItems);

        // The content container becomes visible only after every view above has been filled.
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPOIItemShow(POI item) {
        // Opens a new detail screen for the tapped similar item, using the same extra key that
        // onCreate and onNewIntent read.
        Intent intent = new Intent(this, ShowPOIActivity.class);
        intent.putExtra("item_code", item.getCode());
        startActivity(intent);
    }

    @Override
    public void onPOIItemShowVideo(POI item) {
        Intent intent = new Intent(this, VideoActivity.class);
        // Uses the same "feed" type and code extras as the play-video button in onClick.
        intent.putExtra("item_type", "feed");
        intent.putExtra("item_code", item.getCode());
        startActivity(intent);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The cart may change on other screens, so the badge is refreshed on every return here,
        // not only at creation.
        updateCartCount();
    }

    @Override
    public void whenVMSaysStopWaiting() {
        // Dismisses only when showing, so a stop signal that arrives without a prior wait has no
        // effect.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void whenVMSaysWait() {
        progressDialog.show();
    }
}
