/*
 * Shows one feed item in detail, with a carousel of its images and a horizontal list and map
 * markers for similar feeds. onCreate binds the views and requests the map asynchronously. The
 * first feed fetch starts only in onMapReady, after the map and cluster manager exist. ShowFeedVM
 * reports back through the VMInterface callbacks, and onFeedItemReceived fills the views and draws
 * the markers. Calling the contact requires a user who can post; otherwise a chosen subscription
 * is renewed, and onSubscriptionRenewComplete then dials the number.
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
import net.dortato.zainmalonga.hrm.model.enity_managers.UserSubscriptionEM;
import net.dortato.zainmalonga.hrm.model.entities.Feed;
import net.dortato.zainmalonga.hrm.model.entities.MultiMedia;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.UserSubscription;
import net.dortato.zainmalonga.hrm.services.CartService;
import net.dortato.zainmalonga.hrm.view_custom.CarouselViewListener;
import net.dortato.zainmalonga.hrm.view_custom.MapClusterItem;
import net.dortato.zainmalonga.hrm.view_custom.MapInfoWindowAdapter;
import net.dortato.zainmalonga.hrm.view_custom.MarkerRenderer;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_custom.ScrollableGoogleMapFragment;
import net.dortato.zainmalonga.hrm.view_model.ShowFeedVM;

public class ShowFeedActivity
        extends AppCompatActivity
        implements View.OnClickListener, ShowFeedVM.VMInterface
        , AdapterFeedSimilar.ActionListener
        , OnMapReadyCallback, ClusterManager.OnClusterItemInfoWindowClickListener
        , DialogUtil.ConfirmDialogCallBack
        , LocationServiceUtil.MapTypeSelectDialogCallBack
        , DialogUtil.SubscriptionTypeSelectDialogCallBack
{
    /**
     * Intent extra key for the code of the feed to show, read in onCreate and onNewIntent; the
     * launchers in this class use the same literal "item_code".
     */
    public static final String ARG_ITEM_CODE = "item_code";

    LinearLayout llOfflineMode;
    SwipeRefreshLayout swipeRefresh;
    CarouselView carouselView;
    LinearLayout llBtnPlayVideo;
    TextView textViewDescription;
    TextView textViewViewCount;
    TextView textViewViewPriority;
    LinearLayout llCart;
    TextView textViewCartCount;
    TextView textViewDistance;
    TextView textViewPageTitle;
    LinearLayout llMapArea;
    LinearLayout btnCall;
    LinearLayout btnMap;
    LinearLayout btnShare;
    TextView textViewTitle;
    TextView textViewContactName;
    LinearLayout llSimilar;
    RecyclerView recyclerViewSimilar;
    ImageView menuBack;
    NestedScrollView scrollViewContent;
    /**
     * Map fragment inside the scroll view; its touch listener lets the map take gestures that the
     * scroll view would otherwise intercept.
     */
    ScrollableGoogleMapFragment mapFragment;

    private ShowFeedVM vm;
    SpotsDialog progressDialog;
    RecyclerView.Adapter adapterSimilar;

    GoogleMapOptions options = new GoogleMapOptions();

    private String itemCode;
    /**
     * Feed currently shown, set only in onFeedItemReceived; the call, map, share, video and dial
     * callbacks read its code, phone, title and image from here.
     */
    private Feed item;
    private GoogleMap gMap;
    /**
     * Created in onMapReady and reused by drawItemsOnMap for every loaded feed.
     */
    private ClusterManager<MapClusterItem> mClusterManager;



    /**
     * Backing list handed to adapterSimilar; it is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    List<Feed> feedListSimilar = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_feed);

        // Non-cancelable dialog shown by whenVMSaysWait and closed by whenVMSaysStopWaiting.
        progressDialog= new SpotsDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);
        vm= new ShowFeedVM(this);

        itemCode= getIntent().getStringExtra(ARG_ITEM_CODE);

        options = new GoogleMapOptions();

        // getMapAsync registers this activity as the OnMapReadyCallback, and onMapReady is where
        // the feed is first requested.
        mapFragment = ((ScrollableGoogleMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);
        mapFragment.setListener(new ScrollableGoogleMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // scrollViewContent is assigned a few lines below; this runs only on later
                // touches, after onCreate has set the field.
                scrollViewContent.requestDisallowInterceptTouchEvent(true);
            }
        });

        scrollViewContent= (NestedScrollView) findViewById(R.id.scrollViewContent);

        menuBack= (ImageView) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        llOfflineMode= (LinearLayout) findViewById(R.id.llOfflineMode);
        llSimilar= (LinearLayout) findViewById(R.id.llSimilar);

        swipeRefresh= (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is disabled and its listener does nothing; the layout is only made
        // visible once a feed arrives.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
            }
        });

        carouselView= (CarouselView)findViewById(R.id.carouselView);

        llBtnPlayVideo= (LinearLayout) findViewById(R.id.llBtnPlayVideo);

        textViewDescription= (TextView)findViewById(R.id.textViewDescription);
        textViewViewCount= (TextView) findViewById(R.id.textViewViewCount);
        textViewViewPriority= (TextView) findViewById(R.id.textViewViewPriority);

        textViewCartCount= (TextView) findViewById(R.id.textViewCartCount);
        textViewDistance= (TextView) findViewById(R.id.textViewDistance);
        textViewPageTitle= (TextView) findViewById(R.id.textViewPageTitle);
        llMapArea= (LinearLayout) findViewById(R.id.llMapArea);

        btnCall= (LinearLayout) findViewById(R.id.btnCall) ;
        btnCall.setOnClickListener(this);
        btnMap= (LinearLayout) findViewById(R.id.btnMap) ;
        btnMap.setOnClickListener(this);
        btnShare= (LinearLayout) findViewById(R.id.btnShare) ;
        btnShare.setOnClickListener(this);
        llCart= (LinearLayout) findViewById(R.id.llCart) ;
        llCart.setOnClickListener(this);
        textViewTitle= (TextView) findViewById(R.id.textViewTitle) ;
        textViewContactName= (TextView) findViewById(R.id.textViewContactName) ;

        recyclerViewSimilar= (RecyclerView) findViewById(R.id.recyclerViewSimilar);
        recyclerViewSimilar.setNestedScrollingEnabled(true);
        adapterSimilar= new AdapterFeedSimilar(this,feedListSimilar);
        // Horizontal layout, so similar feeds scroll sideways in a single row.
        final LinearLayoutManager layoutManager= new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerViewSimilar.setLayoutManager(layoutManager);
        recyclerViewSimilar.addItemDecoration(new RecyclerViewItemDecorator("large_tablet"));
        recyclerViewSimilar.setAdapter(adapterSimilar);

        // The offline banner reflects connectivity only at creation; nothing in this class updates
        // it later.
        if(!DeviceHelper.isConnectedToInternet(this))
        {
            llOfflineMode.setVisibility(View.VISIBLE);
        }
        else
        {
            llOfflineMode.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.menuBack:
            {
                finish();
                break;
            }

            case R.id.llCart:
            {
                Intent intent= new Intent(this,CartActivity.class);
                startActivity(intent);
                // Finishing after opening the cart removes this screen from the back stack.
                finish();
                break;
            }

            case R.id.llBtnPlayVideo:
            {
                Intent intent= new Intent(this,VideoActivity.class);
                intent.putExtra("item_type","feed");
                intent.putExtra("item_code",item.getCode());
                startActivity(intent);
                break;
            }

            case R.id.btnCall:
            {
                // Dialing needs a user who can post; otherwise the subscription picker is shown,
                // and confirming it leads through renewSubscription to
                // onSubscriptionRenewComplete, which dials.
                if(AppDelegate.getInstance().getAuthService().getUser().isCanPost())
                {
                    DeviceHelper.dialNumber(this,item.getContactPhone());
                }
                else
                {
                    DialogUtil.showSubscriptionTypeSelect(this,new UserSubscriptionEM().getAllItems(),this);
                }

                break;
            }

            case R.id.btnMap:
            {
                // Shows only a toast with the feed code.
                ToastHelper.showToast(this,"MAP : "+item.getCode());
                break;
            }
            case R.id.btnShare:
            {
                SocialHelper.shareFeed(this,item.getTitle(),item.getImageURL());
                break;
            }

        }
    }


    /**
     * Similar feed item operations
     *
     *
     */
    @Override
    public void onFeedItemShow(Feed item) {
        // Opens the chosen similar feed in this same activity class; if the running instance is
        // reused, the code arrives through onNewIntent instead of onCreate.
        Intent intent= new Intent(this,ShowFeedActivity.class);
        intent.putExtra("item_code",item.getCode());
        startActivity(intent);
    }


    @Override
    public void onFeedItemShowVideo(Feed item) {
        Intent intent= new Intent(this,VideoActivity.class);
        intent.putExtra("item_type","feed");
        intent.putExtra("item_code",item.getCode());
        startActivity(intent);
    }

    @Override
    public void whenVMSaysWait()
    {
        progressDialog.show();
    }

    @Override
    public void whenVMSaysStopWaiting()
    {
        // Guarded so that a stop signal without a matching wait does not dismiss a dialog that is
        // not showing.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onApiServiceFailure(String errors) {
        DialogUtilOld.showMessageDialog(this,"OOPS!!!",errors);
    }

    @Override
    public void onNetworkServiceFailure(String errors)
    {
        DialogUtilOld.showMessageDialog(this,"OOPS!!!",errors);
    }

    @Override
    public void onFeedItemReceived(Feed feedItem, List<Feed> similarFeeds)
    {
        this.item=feedItem;

        textViewPageTitle.setText(item.getTitle());
        // Distance between the feed position and the location held by the auth service, formatted
        // through the format_distance string.
        textViewDistance.setText(String.format(getString(R.string.format_distance),GPSHelper.getDistancBetweenTwoPoints(feedItem.getPosition(),AppDelegate.getInstance().getAuthService().getLatLong())));
        textViewContactName.setText(feedItem.getContactName());
        textViewTitle.setText(feedItem.getTitle());

        textViewDescription.setText(this.item.getDescription());
        textViewViewCount.setText(String.valueOf(feedItem.getViewCount()));
        textViewViewPriority.setText(String.valueOf(feedItem.getSearchOrder()));

        // The video button is shown only when a URL exists and the device is online; its click
        // listener is attached only here, so it cannot fire before item is set.
        if(feedItem.getVideoURL()!=null && DeviceHelper.isConnectedToInternet(this))
        {
            llBtnPlayVideo.setVisibility(View.VISIBLE);
            llBtnPlayVideo.setOnClickListener(this);
        }
        else
        {
            llBtnPlayVideo.setVisibility(View.GONE);
        }

        // The carousel never gets zero pages: with no stored images, the feed's main image becomes
        // a single entry, so an empty list yields a page count of 1.
        List<MultiMedia> mediaItems= new MultimediaEM().getItemImages(feedItem.getCode());

        if(mediaItems.size()==0)
        {
            mediaItems.add(new MultiMedia(feedItem.getImageURL(), feedItem.getCode()));
        }

        carouselView.setViewListener(new CarouselViewListener(this,null,mediaItems,null));
        // The page count equals the size of the list handed to the listener, so each page index
        // maps to one media item.
        carouselView.setPageCount(mediaItems.size());


        // The list is refilled in place and the adapter notified; an empty result hides the whole
        // similar section below.
        feedListSimilar.clear();
        feedListSimilar.addAll(similarFeeds);
        adapterSimilar.notifyDataSetChanged();

        if(feedListSimilar.size()==0)
        {
            llSimilar.setVisibility(View.GONE);
        }
        else
        {
            llSimilar.setVisibility(View.VISIBLE);
        }

        // Relies on gMap and mClusterManager, which onMapReady sets before it issues the first
        // fetch.
        drawItemsOnMap(feedItem,similarFeeds);

        // The content stays hidden until the first feed has been bound.
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    private void drawItemsOnMap(Feed feedItem, List<Feed> similarFeeds)
    {
        // Clearing first stops markers from a previous feed loaded through onNewIntent from piling
        // up with the new ones.
        mClusterManager.clearItems();

        // Feed objects are added directly to a ClusterManager of MapClusterItem, so Feed is a
        // MapClusterItem; onClusterItemInfoWindowClick relies on this to cast back to Feed.
        mClusterManager.addItem(feedItem);
        for(Feed si : similarFeeds)
        {
            mClusterManager.addItem(si);
        }

        // Recomputes the clusters and redraws the markers after the items change.
        mClusterManager.cluster();


        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(feedItem.getPosition())      // Sets the center of the map to the feed item
                .zoom(AppConfig.MAP_ZOOM_LEVEL_STREETS)                   // Sets the zoom
                .tilt(90)                   // Sets the tilt of the camera
                .build();
        // Animates the camera to the shown feed at street-level zoom, tilted.
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        gMap= googleMap;

        gMap.getUiSettings().setZoomControlsEnabled(true);
        gMap.getUiSettings().setCompassEnabled(true);
        gMap.getUiSettings().setMapToolbarEnabled(true);
        // Enabling the my-location layer throws SecurityException without location permission; the
        // message is toasted and the map setup continues without it.
        try {
            gMap.setMyLocationEnabled(true);
            gMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
        catch(SecurityException e)
        {
            ToastHelper.showToast(this,e.getMessage());
        }



        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        mClusterManager = new ClusterManager<MapClusterItem>(this, gMap);


        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        mClusterManager.setRenderer(new MarkerRenderer(this, gMap, mClusterManager));
        // Info-window clicks on cluster items come back to this activity, and the marker
        // collection draws them with MapInfoWindowAdapter.
        mClusterManager.setAnimation(true);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapInfoWindowAdapter(this));
        // The map's camera, marker, info-window events and adapter are routed to the cluster
        // manager, so it re-clusters when the camera stops and dispatches events to its
        // collections.
        gMap.setOnCameraIdleListener(mClusterManager);
        gMap.setOnMarkerClickListener(mClusterManager);
        gMap.setOnInfoWindowClickListener(mClusterManager);
        gMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
                // Tapping the map opens the map type picker; the choice comes back through
                // onMapTypeSelected.
                LocationServiceUtil.showMapTypeSelect(ShowFeedActivity.this,ShowFeedActivity.this);
            }
        });

        gMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener()
        {
            @Override
            public void onMapLongClick(LatLng latLng)
            {

            }
        });


        // Fetching only after the map is ready ensures drawItemsOnMap finds gMap and
        // mClusterManager set.
        vm.getFeedItem(itemCode);

    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterItem myClusterItem) {
        Intent intent= new Intent(this,ShowFeedActivity.class);
        // The cast holds because drawItemsOnMap adds only Feed objects to the cluster manager.
        intent.putExtra("item_code",((Feed)myClusterItem).getCode());
        startActivity(intent);
    }

    @Override
    public void onConfirmDialogOKSelected()
    {
        DeviceHelper.dialNumber(this,item.getContactPhone());
    }

    @Override
    public void onMapTypeSelected(int mapType)
    {
        // Guarded so a map type picked before the map exists is ignored.
        if(gMap!=null)
        this.gMap.setMapType(mapType);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent.
        setIntent(intent);
        // This shows another item in the same instance.
        itemCode= intent.getStringExtra(ARG_ITEM_CODE);
        // The previous feed stays on screen until onFeedItemReceived replaces it.
        vm.getFeedItem(itemCode);
    }



    @Override
    public void onProductItemShow(Product item)
    {
        Intent intent= new Intent(this,ShowProductActivity.class);
        intent.putExtra("item_code",item.getCode());
        startActivity(intent);
    }

    @Override
    public void onProductItemShowVideo(Product item) {
        Intent intent= new Intent(this,VideoActivity.class);
        intent.putExtra("item_type","product");
        intent.putExtra("item_code",item.getCode());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Refreshed on each resume so the badge shows cart changes made on other screens.
        updateCartCount();

    }

    private void updateCartCount()
    {
        textViewCartCount.setText(String.valueOf(CartService.getCount()));
    }

    @Override
    public void onSubscriptionTypeSelectDialogConfirmed(UserSubscription item) {
        // Renews with the chosen subscription's code; success is reported through
        // onSubscriptionRenewComplete.
        vm.renewSubscription(item.getCode());
    }

    @Override
    public void onSubscriptionRenewComplete() {
        // Finishes the call that btnCall started once the renewal has succeeded.
        DeviceHelper.dialNumber(this,item.getContactPhone());
    }
}
