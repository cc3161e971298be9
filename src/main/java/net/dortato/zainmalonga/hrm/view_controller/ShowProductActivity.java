/*
 * Shows the detail screen of one product, whose code arrives as an intent extra and is passed to
 * ShowProductVM for loading. Loading starts only once the map fragment reports its map ready, so
 * the cluster manager exists before the result comes back to onProductItemReceived. That callback
 * fills the views, switches the layout on the product type (an auction layout with a countdown for
 * "shopping"), and reads images, features and offers from the entity managers. It also fills the
 * similar-product list and draws all markers. Call, order and bid actions record their kind in
 * confirtmingWhat, which the dialog and subscription-renewal callbacks read later to finish the
 * action the user started.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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
import java.util.Date;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DateHelper;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.DialogUtil;
import net.dortato.zainmalonga.hrm.helpers.GPSHelper;
import net.dortato.zainmalonga.hrm.helpers.LocationServiceUtil;
import net.dortato.zainmalonga.hrm.helpers.SocialHelper;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.FeatureEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.MultimediaEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.OfferEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.UserSubscriptionEM;
import net.dortato.zainmalonga.hrm.model.entities.Feature;
import net.dortato.zainmalonga.hrm.model.entities.MultiMedia;
import net.dortato.zainmalonga.hrm.model.entities.Offer;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.UserSubscription;
import net.dortato.zainmalonga.hrm.platform_components.services.OfflineDataNetworkService;
import net.dortato.zainmalonga.hrm.services.CartService;
import net.dortato.zainmalonga.hrm.view_custom.CarouselViewListener;
import net.dortato.zainmalonga.hrm.view_custom.MapClusterItem;
import net.dortato.zainmalonga.hrm.view_custom.MapInfoWindowAdapter;
import net.dortato.zainmalonga.hrm.view_custom.MarkerRenderer;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_custom.ScrollableGoogleMapFragment;
import net.dortato.zainmalonga.hrm.view_model.ShowProductVM;

public class ShowProductActivity extends AppCompatActivity implements View.OnClickListener
        ,ShowProductVM.VMInterface
        , AdapterProductSimilar.ActionListener, OnMapReadyCallback
        , ClusterManager.OnClusterItemInfoWindowClickListener,
        DialogUtil.ConfirmDialogCallBack
        ,LocationServiceUtil.MapTypeSelectDialogCallBack
        ,DialogUtil.SubscriptionTypeSelectDialogCallBack
        ,DialogUtil.BidAmountDialogCallBack
{

    /**
     * Name of the intent extra that carries the product code; onProductItemShow and
     * onClusterItemInfoWindowClick use it too, to open another product in this same activity.
     */
    public static final String ARG_ITEM_CODE = "item_code";
    /**
     * CALL, ORDER and BID are the values of confirtmingWhat; a click stores one of them, and
     * onConfirmDialogOKSelected and onSubscriptionRenewComplete read it back to know which action
     * a dialog result belongs to.
     */
    private final static int CALL = 0;
    private final static int ORDER = 1;
    private final static int BID = 2;
    //common widget
    LinearLayout llOfflineMode;
    /**
     * Page scroller; the map fragment's touch listener tells it to stop intercepting touches, so
     * drags inside the map pan the map rather than scroll the page.
     */
    NestedScrollView scrollViewContent;
    /**
     * Product content container, made visible as the last step of onProductItemReceived.
     */
    FrameLayout flContent;
    ImageView menuBack;
    LinearLayout llFeatures;
    LinearLayout llOffers;
    LinearLayout llDescription;
    LinearLayout llSimilar;
    SpotsDialog progressDialog;
    /**
     * The floating menu is closed whenever the page scrolls and at the start of every click
     * handled by onClick.
     */
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton fab_menu_order;

    RecyclerView recyclerViewFeatures;
    /**
     * Each adapter keeps a reference to one of the lists below; those lists are cleared and
     * refilled in place, then the adapter is notified.
     */
    RecyclerView.Adapter adapterFeatures;
    RecyclerView recyclerViewOffers;
    RecyclerView.Adapter adapterOffers;
    RecyclerView recyclerViewSimilar;
    RecyclerView.Adapter adapterSimilar;

    GoogleMapOptions options = new GoogleMapOptions();
    ScrollableGoogleMapFragment mapFragment;
    /**
     * Null until onMapReady runs, which is why onMapTypeSelected checks it before use.
     */
    private GoogleMap gMap;

    //main product view
    TextView textViewPageTitle;
    TextView textViewProductName;
    TextView textViewProductLocation;
    TextView textViewViewCount;
    TextView textViewViewPriority;
    TextView textViewDistance;
    TextView textViewProductDealType;
    TextView textViewProductCategory;
    TextView textViewProductPrice;
    CarouselView carouselView;
    LinearLayout llBtnPlayVideo;
    LinearLayout llShowOnMap;
    LinearLayout btnCall;
    LinearLayout btnMap;
    LinearLayout btnShare;
    LinearLayout btnCart;
    TextView textViewProductOldPrice;
    RelativeLayout rlOldPrice;
    TextView textViewProductDiscount;
    LinearLayout llContacts;
    TextView textViewDescription;
    //auction widgets
    LinearLayout llTime;
    TextView textViewTime;
    LinearLayout llPrice;
    LinearLayout llBid;
    ImageView imgAuction;
    TextView textAuction;
    TextView textViewOfferedBy;
    TextView textViewBidCount;
    Button btnVisitStore;
    Button btnEnterStore;
    /**
     * These lists are shared with the adapters built in onCreate, so they must be changed in
     * place; assigning a new list would leave the adapters showing the old one.
     */
    List<Feature> features = new ArrayList<Feature>();
    List<Offer> offers = new ArrayList<Offer>();
    List<Product> productListSimilar = new ArrayList<Product>();
    /**
     * Set in onProductItemReceived; the click handlers and dialog callbacks dereference it, so
     * they rely on a product having been received first.
     */
    private Product item;
    //our local objects variable
    private ShowProductVM vm;
    /**
     * Built in onMapReady before the first product load is requested; drawItemsOnMap uses it for
     * every product shown.
     */
    private ClusterManager<MapClusterItem> mClusterManager;
    //cart widgets
    TextView textViewCartCount;
    LinearLayout llCart;
    /**
     * Product code read from the intent in onCreate and again in onNewIntent; it is passed to the
     * view model as is, null included.
     */
    private String itemCode;//the key passed to the activity
    /**
     * Starts as CALL; onClick overwrites it before opening any dialog whose result depends on it.
     */
    private int confirtmingWhat = CALL;
    // The auction countdown of the product shown, cancelled when another product is bound and
    // when the screen is destroyed.
    private CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_product);
        //init data and objects
        progressDialog = new SpotsDialog(this,R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);
        // The view model receives this activity as its VMInterface, so its results come back
        // through the on...Received, failure and wait callbacks below.
        vm = new ShowProductVM(this);
        Intent intent = getIntent();
        itemCode = intent.getStringExtra(ARG_ITEM_CODE);
        //init widget;
        this.options = new GoogleMapOptions();

        // The fragment must be a ScrollableGoogleMapFragment, because its touch listener is needed
        // to keep map gestures away from the scroll view.
        this.mapFragment = (ScrollableGoogleMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady runs later and is what starts the product load, so no data is requested until
        // the map exists.
        mapFragment.getMapAsync(this);
        // scrollViewContent is assigned further down, but this listener only runs on a touch,
        // after onCreate has finished.
        mapFragment.setListener(new ScrollableGoogleMapFragment.OnTouchListener() {
            @Override
            public void onTouch()
            {
                scrollViewContent.requestDisallowInterceptTouchEvent(true);
            }
        });
        //init all widget
        menuBack = (ImageView)findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);
        scrollViewContent = (NestedScrollView)findViewById(R.id.scrollViewContent);
        // Scrolling the page closes an open floating menu with its animation; the null check
        // covers scrolls that happen before the menu is looked up below.
        scrollViewContent.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (floatingActionMenu != null) {
                    if (floatingActionMenu.isOpened()) {
                        floatingActionMenu.close(true);
                    }
                }
            }
        });
        flContent = (FrameLayout)findViewById(R.id.flContent);
        llOfflineMode = (LinearLayout)findViewById(R.id.llOfflineMode);
        llFeatures = (LinearLayout)findViewById(R.id.llFeatures);
        llOffers = (LinearLayout)findViewById(R.id.llOffers);
        llDescription = (LinearLayout)findViewById(R.id.llDescription);
        llSimilar = (LinearLayout)findViewById(R.id.llSimilar);
        //widget configs
        carouselView = (CarouselView)findViewById(R.id.carouselView);
        llBtnPlayVideo = (LinearLayout)findViewById(R.id.llBtnPlayVideo);
        llShowOnMap = (LinearLayout)findViewById(R.id.llShowOnMap);
        textViewCartCount = (TextView) findViewById(R.id.textViewCartCount);
        //widget
        llMapArea = (LinearLayout)findViewById(R.id.llMapArea);
        llPrice = (LinearLayout)findViewById(R.id.llPrice);
        textViewProductCategory = (TextView)findViewById(R.id.textViewProductCategory);
        btnCart = (LinearLayout)findViewById(R.id.btnCart);
        btnCart.setOnClickListener(this);
        btnCall = (LinearLayout)findViewById(R.id.btnCall);
        btnCall.setOnClickListener(this);
        btnMap = (LinearLayout)findViewById(R.id.btnMap);
        btnMap.setOnClickListener(this);
        btnShare = (LinearLayout)findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        llShowOnMap.setOnClickListener(this);
        llCart = (LinearLayout)findViewById(R.id.llCart);
        llCart.setOnClickListener(this);
        llTime = (LinearLayout)findViewById(R.id.llTime);
        textViewTime = (TextView)findViewById(R.id.textViewTime);

        llContacts = (LinearLayout)findViewById(R.id.llContacts);
        //auction widget
        llBid = (LinearLayout)findViewById(R.id.llBid);
        imgAuction  = (ImageView)findViewById(R.id.imgAuction);
        textAuction  = (TextView)findViewById(R.id.textAuction);
        textViewOfferedBy  = (TextView)findViewById(R.id.textViewOfferedBy);
        textViewBidCount = (TextView)findViewById(R.id.textViewBidCount);
        btnVisitStore = (Button)findViewById(R.id.btnVisitStore);
        btnVisitStore.setOnClickListener(this);
        btnEnterStore = (Button)findViewById(R.id.btnEnterStore);
        btnEnterStore.setOnClickListener(this);
        //cart widget
        floatingActionMenu = (FloatingActionMenu) findViewById(R.id.menu);
        fab_menu_order = (FloatingActionButton)findViewById(R.id.fab_menu_order);
        // The profile and offers buttons are kept only as local variables; their clicks are told
        // apart by view id in onClick.
        FloatingActionButton fabMenuProfile = (FloatingActionButton)findViewById(R.id.fab_menu_profile);
        FloatingActionButton fabMenuOffers = (FloatingActionButton)findViewById(R.id.fab_menu_offers);
        fab_menu_order.setOnClickListener(this);
        fabMenuProfile.setOnClickListener(this);
        fabMenuOffers.setOnClickListener(this);
        rlOldPrice = (RelativeLayout)findViewById(R.id.rlOldPrice);
        textViewProductOldPrice = (TextView)findViewById(R.id.textViewProductOldPrice);
        textViewProductDealType = (TextView)findViewById(R.id.textViewProductDealType);
        textViewProductPrice = (TextView)findViewById(R.id.textViewProductPrice);
        textViewProductDiscount = (TextView)findViewById(R.id.textViewProductDiscount);
        textViewProductName = (TextView)findViewById(R.id.textViewProductName);
        textViewProductLocation = (TextView)findViewById(R.id.textViewProductLocation);
        textViewViewCount = (TextView)findViewById(R.id.textViewViewCount);
        textViewViewPriority = (TextView)findViewById(R.id.textViewViewPriority);
        textViewDistance = (TextView)findViewById(R.id.textViewDistance);
        textViewPageTitle = (TextView)findViewById(R.id.textViewPageTitle);
        textViewDescription = (TextView)findViewById(R.id.textViewDescription);
        //features recycler view
        recyclerViewFeatures = (RecyclerView)findViewById(R.id.recyclerViewFeatures);
        // Nested scrolling is turned off so that scrolling inside the features list is handled by
        // the outer NestedScrollView; the offers list below is set up the same way.
        recyclerViewFeatures.setNestedScrollingEnabled(false);
        adapterFeatures = new AdapterFeature(features);
        recyclerViewFeatures.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerViewFeatures.setAdapter(adapterFeatures);
        //offers recycler view
        recyclerViewOffers = (RecyclerView)findViewById(R.id.recyclerViewOffers);
        recyclerViewOffers.setNestedScrollingEnabled(false);
        adapterOffers = new AdapterOffer(offers);
        recyclerViewOffers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerViewOffers.setAdapter(adapterOffers);
        //setup list of similar products
        recyclerViewSimilar = (RecyclerView)findViewById(R.id.recyclerViewSimilar);
        // Unlike the two vertical lists, the horizontal similar-products list keeps nested
        // scrolling on.
        recyclerViewSimilar.setNestedScrollingEnabled(true);
        // The adapter gets this activity as its ActionListener, so item taps come back through
        // onProductItemShow and onProductItemShowVideo.
        adapterSimilar = new AdapterProductSimilar(this,productListSimilar);
        recyclerViewSimilar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewSimilar.addItemDecoration(new RecyclerViewItemDecorator("large_tablet"));
        recyclerViewSimilar.setAdapter(adapterSimilar);
        //setup offline mode
        if(!DeviceHelper.isConnectedToInternet(this)){
            llOfflineMode.setVisibility(View.VISIBLE);
        }else{
            llOfflineMode.setVisibility(View.GONE);
        }
    }

    /**
     * When this instance gets a new intent, setIntent makes getIntent return it; the new code is
     * read and the product reloaded directly, because the map and cluster manager were already set
     * up the first time.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        itemCode = intent.getStringExtra(ARG_ITEM_CODE);
        vm.getProductItem(itemCode);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // The map is kept so that drawItemsOnMap and onMapTypeSelected can use it later.
        this.gMap = googleMap;
        this.gMap.getUiSettings().setZoomControlsEnabled(true);
        this.gMap.getUiSettings().setCompassEnabled(true);
        this.gMap.getUiSettings().setMapToolbarEnabled(true);
        // setMyLocationEnabled throws SecurityException when location permission is not granted;
        // the message is shown as a toast and the rest of the map setup still runs.
        try
        {
            this.gMap.setMyLocationEnabled(true);
            this.gMap.getUiSettings().setMyLocationButtonEnabled(true);
        }catch (SecurityException ex){
            ToastHelper.showToast(this,ex.getMessage());
        }
        // The cluster manager draws each marker through MarkerRenderer and sends info-window
        // clicks on single items to onClusterItemInfoWindowClick.
        mClusterManager = new ClusterManager<MapClusterItem>(this, gMap);
        mClusterManager.setRenderer(new MarkerRenderer(this,gMap,mClusterManager));
        mClusterManager.setAnimation(true);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapInfoWindowAdapter(this));
        // Registering the manager as the camera-idle, marker-click and info-window-click listener
        // lets it re-cluster after camera moves and pass clicks on to its items.
        this.gMap.setOnCameraIdleListener(mClusterManager);
        this.gMap.setOnMarkerClickListener(mClusterManager);
        this.gMap.setOnInfoWindowClickListener(mClusterManager);
        // The map's info-window adapter is the manager's marker manager, which hands windows of
        // the item markers to the MapInfoWindowAdapter set on the marker collection just above.
        this.gMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        // A tap anywhere on the map opens the map-type picker; the chosen type comes back through
        // onMapTypeSelected.
        this.gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                LocationServiceUtil.showMapTypeSelect(ShowProductActivity.this, ShowProductActivity.this);
            }
        });
        this.gMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {

            }
        });

        // Requested only here, so gMap and mClusterManager exist when onProductItemReceived ends
        // by calling drawItemsOnMap.
        vm.getProductItem(itemCode);
    }

    /**
     * Replaces all markers with the active product and its similar products, each Product being
     * added directly as a cluster item, reclusters them, and animates the camera to the active
     * product at street zoom.
     */
    private void drawItemsOnMap(Product itemActive,List<Product> itemsSimilar){
        // Clearing first stops markers of a product shown earlier, for example before onNewIntent,
        // from staying on the map.
        mClusterManager.clearItems();
        mClusterManager.addItem(itemActive);
        for (Product p:itemsSimilar) {
            mClusterManager.addItem(p);
        }
        mClusterManager.cluster();
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(itemActive.getPosition())     // Sets the locationRequest to the currently selected marker
                .zoom(AppConfig.MAP_ZOOM_LEVEL_STREETS)         // Sets the zoom
                .tilt(90)                   // Sets the tilt of the camera
                .build();                   // Creates a CameraPosition from the builder
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
    /**
     * Refreshing here keeps the cart badge current when the user comes back from another screen,
     * such as the cart itself.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        updateCartCount();
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling stops the countdown from updating textViewTime once the activity is gone.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows the number of items CartService reports; called from onResume and after a product is
     * added to the cart.
     */
    private void updateCartCount(){
        textViewCartCount.setText(String.valueOf(CartService.getCount()));
    }

    /**
     * Failures reported by the view model are shown to the user as a message dialog.
     */
    @Override
    public void onApiServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this,"OOPS!!!",message);
    }

    /**
     * Binds a loaded product: common fields first, then a layout chosen by product type, then the
     * image carousel, features, offers, similar products and map markers, and last shows the
     * content. It may run more than once per activity, so every view it changes has its visibility
     * set explicitly.
     */
    @Override
    public void onProductItemReceived(Product product, List<Product> productsSimilar) {
        this.item = product;
        //data
        textViewPageTitle.setText(item.getName());
        // Distance from the product's position to the user position held by the auth service,
        // formatted with format_distance.
        textViewDistance.setText(String.format(getString(R.string.format_distance),
                GPSHelper.getDistancBetweenTwoPoints(item.getPosition(),AppDelegate.getInstance().getAuthService().getLatLong())));
        textViewDistance.setVisibility(View.VISIBLE);
        textViewProductName.setText(item.getName());
        textViewViewCount.setText(String.valueOf(item.getViewCount()));
        textViewViewPriority.setText(String.valueOf(item.getSearchOrder()));

        // Only a null description hides the section; any non-null text, empty included, shows it.
        if(item.getDescription() !=null){
            textViewDescription.setText(item.getDescription());
            llDescription.setVisibility(View.VISIBLE);
        }else{
            llDescription.setVisibility(View.GONE);
        }
        //category
        textViewProductCategory.setText(product.getCategoryName());
        textViewProductCategory.setVisibility(View.VISIBLE);
        //show or hide prices
        if(product.getPrice()>0){
            // Shown price is the discounted one; dividing by 100.0 keeps the fraction even for
            // whole-number discounts. For example price 10000 with discount 15 gives 10000 * (1 -
            // 0.15) = 8500.
            double amount = product.getPrice() * (1.0 - product.getDiscount() / 100.0);
            textViewProductPrice.setText(String.format(getString(R.string.format_amount),amount));
            textViewProductPrice.setVisibility(View.VISIBLE);
        }else{
            textViewProductPrice.setVisibility(View.GONE);
        }
        //location
        if (product.getLocationName()!=null){
            textViewProductLocation.setText(product.getContactName()+", "+product.getLocationName());
        }else{
            textViewProductLocation.setText(product.getContactName());
        }
        textViewProductLocation.setVisibility(View.VISIBLE);
        // The struck-through old price and the discount label appear only when both price and
        // discount are above zero.
        if (product.getPrice()>0){
            if(product.getDiscount() > 0){
                textViewProductOldPrice.setText(String.format(getString(R.string.format_amount),product.getPrice()));
                // The strike-through flag is added to the current paint flags; the auction branch
                // below removes it again, because the same TextView is reused when another product
                // is bound.
                textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                textViewProductDiscount.setText(String.format(getString(R.string.format_discount_text),product.getDiscount()));
                textViewProductDiscount.setVisibility(View.VISIBLE);
                rlOldPrice.setVisibility(View.VISIBLE);
            }else{
                rlOldPrice.setVisibility(View.GONE);
            }
        }else{
            rlOldPrice.setVisibility(View.GONE);
        }

        // The video button needs both a video URL and a connection at bind time; its click opens
        // VideoActivity for this product.
        if(item.getVideoURL()!=null && DeviceHelper.isConnectedToInternet(this)){
            llBtnPlayVideo.setVisibility(View.VISIBLE);
            //bind event for ad
            llBtnPlayVideo.setOnClickListener(this);
        }else{
            llBtnPlayVideo.setVisibility(View.GONE);
        }
        // The product type picks the layout below; it must not be null here, since equals is
        // called on it.
        String ownerProfile = product.getType();
        // A countdown of the product shown before, after a new intent, is stopped first.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        // The auction layout: a countdown to the expiry date, the bid block and seller name, and
        // the next minimum bid in the price field; contacts, cart, location, category, deal type
        // and distance are hidden.
        if(ownerProfile.equals("shopping")){
            String endAdDate = item.getExpiryDate();
            String startAdDate = DateHelper.getDBStringDateTime(new Date());
            // Seconds from now to the expiry date; the timer gets that many milliseconds and ticks
            // once per second. For example, an expiry 90 minutes away gives 5400 s, so the timer
            // runs 5400000 ms; if the difference is zero or less, CountDownTimer calls onFinish
            // straight away.
            long diff = DateHelper.dateDiffInSeconds(endAdDate, startAdDate);
            // Start Count Down Timer
            countDownTimer = new CountDownTimer(diff*1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    textViewTime.setText(DateHelper.getDaysHoursMinSecFromMillis(millisUntilFinished));
                }
                public void onFinish() {
                    textViewTime.setText("FERMEE");
                }
            }.start();
            imgAuction.setVisibility(View.VISIBLE);
            textAuction.setVisibility(View.VISIBLE);
            llBid.setVisibility(View.VISIBLE);
            llContacts.setVisibility(View.GONE);
            btnCart.setVisibility(View.GONE);

            textViewOfferedBy.setText(item.getOwnerName());
            textViewBidCount.setText("COG"+item.getBidCount()+"HRM");
            textViewProductDealType.setText("PRODUIT TOUT NEUF EN VENTE AUX ENCHERES");

            llPrice.setVisibility(View.VISIBLE);
            // Overwrites the discounted price set earlier, showing the next minimum bid instead.
            textViewProductPrice.setText(String.format(getString(R.string.format_amount),item.getNextMinimumBid()));
            textViewProductPrice.setVisibility(View.VISIBLE);
            textViewProductOldPrice.setText("QUI DIT MIEUX ?");
            // The strike-through set for a discounted product shown before is cleared, so this
            // text is drawn plain.
            textViewProductOldPrice.setPaintFlags(textViewProductOldPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            textViewProductDiscount.setVisibility(View.GONE);
            textViewProductLocation.setVisibility(View.GONE);
            textViewProductCategory.setVisibility(View.GONE);
            textViewProductDealType.setVisibility(View.GONE);
            textViewDistance.setVisibility(View.GONE);
            llTime.setVisibility(View.VISIBLE);
            rlOldPrice.setVisibility(View.VISIBLE);

        }else if(ownerProfile.equals("mboka") || ownerProfile.equals("gas")){
            imgAuction.setVisibility(View.GONE);
            textAuction.setVisibility(View.GONE);
            llBid.setVisibility(View.GONE);
            llContacts.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.GONE);
            textViewProductDealType.setText("PAR UNE ENTREPRISE");
            textViewProductDealType.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.VISIBLE);
            btnCart.setVisibility(View.GONE);
        }else if(ownerProfile.equals("resto")){
            imgAuction.setVisibility(View.GONE);
            textAuction.setVisibility(View.GONE);
            llBid.setVisibility(View.GONE);
            llContacts.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.GONE);
            textViewProductDealType.setText("PAR UNE ENTREPRISE");
            textViewProductDealType.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.VISIBLE);
            btnCart.setVisibility(View.GONE);
        }
        else if(ownerProfile.equals("immo")){
            imgAuction.setVisibility(View.GONE);
            textAuction.setVisibility(View.GONE);
            llBid.setVisibility(View.GONE);
            llContacts.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.GONE);
            textViewProductDealType.setText("PAR UNE ENTREPRISE");
            textViewProductDealType.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.VISIBLE);
            btnCart.setVisibility(View.GONE);
        }
        else if(ownerProfile.equals("auto")){
            imgAuction.setVisibility(View.GONE);
            textAuction.setVisibility(View.GONE);
            llBid.setVisibility(View.GONE);
            llContacts.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.GONE);
            textViewProductDealType.setText("PAR UNE ENTREPRISE");
            textViewProductDealType.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.VISIBLE);
            btnCart.setVisibility(View.GONE);
        }
        else if(ownerProfile.equals("annuaire")){
            imgAuction.setVisibility(View.GONE);
            llBid.setVisibility(View.GONE);
            textAuction.setVisibility(View.GONE);
            llContacts.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.GONE);
            textViewProductDealType.setText("PAR UNE ENTREPRISE");
            textViewProductDealType.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.GONE);
            btnCart.setVisibility(View.GONE);
        }else{
            // "annonces" and any other type are shown as a private seller
            imgAuction.setVisibility(View.GONE);
            llBid.setVisibility(View.GONE);
            textAuction.setVisibility(View.GONE);
            llContacts.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.GONE);
            textViewProductDealType.setText("PAR UN PARTICULIER");
            textViewProductDealType.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.VISIBLE);
            // The location line is rebuilt with the same null check on the location name as
            // earlier in this method.
            textViewProductLocation.setText(product.getContactName()+", "+product.getLocationName());
            btnCart.setVisibility(View.GONE);
            if (product.getLocationName()!=null){
                textViewProductLocation.setText(product.getContactName()+", "+product.getLocationName());
            }else{
                textViewProductLocation.setText(product.getContactName());
            }
        }
        //populate image list
        List<MultiMedia> images = new MultimediaEM().getItemImages(item.getCode());
        if(images.size()==0){
            images.add(new MultiMedia(item.getImageURL(),item.getCode()));
        }
        carouselView.setViewListener(new CarouselViewListener(this,null,images,null));
        carouselView.setPageCount(images.size());
        //populate list of features
        features.clear();
        features.addAll(new FeatureEM().getProductFeatures(product.getCode()));
        adapterFeatures.notifyDataSetChanged();
        //populate list of offers
        offers.clear();
        offers.addAll(new OfferEM().getProductOffers(product.getCode()));
        adapterOffers.notifyDataSetChanged();
        //populate list of similar products
        productListSimilar.clear();
        productListSimilar.addAll(productsSimilar);
        adapterSimilar.notifyDataSetChanged();
        //hide list
        if(features.size() ==0){
            llFeatures.setVisibility(View.GONE);
        }else{
            llFeatures.setVisibility(View.VISIBLE);
        }
        if(offers.size() ==0){
            llOffers.setVisibility(View.GONE);
        }else{
            llOffers.setVisibility(View.VISIBLE);
        }
        if(productListSimilar.size() ==0){
            llSimilar.setVisibility(View.GONE);
        }else{
            llSimilar.setVisibility(View.VISIBLE);
        }
        // Needs mClusterManager, which onMapReady created before it requested the first load.
        drawItemsOnMap(item, productsSimilar);

        flContent.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the map-type picker that a map tap opens; ignored while the map is not ready.
     */
    @Override
    public void onMapTypeSelected(int mapType) {
        if(gMap !=null)
        {
            gMap.setMapType(mapType);
        }
    }

    /**
     * Every click first closes an open floating menu. Most cases read item, so they assume a
     * product was received; confirtmingWhat is set before any dialog whose answer depends on it.
     */
    @Override
    public void onClick(View view) {
        if(floatingActionMenu != null){
            if(floatingActionMenu.isOpened()){
                floatingActionMenu.close(true);
            }
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.menuBack:
                finish();
                break;
            // The cart screen replaces this one, since this activity finishes after starting it.
            case R.id.llCart:
                intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.llBtnPlayVideo:
                intent = new Intent(this, VideoActivity.class);
                intent.putExtra("item_type","product");
                intent.putExtra("item_code",item.getCode());
                startActivity(intent);
                break;
            // Both map buttons only show the product code in a toast.
            case R.id.llShowOnMap:
            case R.id.btnMap:
                ToastHelper.showToast(this,"MAP : "+item.getCode());
                break;
            // Users who can post dial at once; others get the subscription picker, and after
            // renewal onSubscriptionRenewComplete asks for confirmation before dialing.
            case R.id.btnCall:
                confirtmingWhat = CALL;
                if (AppDelegate.getInstance().getAuthService().getUser().isCanPost()){
                    DeviceHelper.dialNumber(this, item.getContactPhone());
                }else{
                    DialogUtil.showSubscriptionTypeSelect(this,new UserSubscriptionEM().getAllItems(),this);
                }

                break;
            case R.id.btnShare:
                SocialHelper.shareProduct(this, item.getName(), item.getImageURL());
                break;
            // The order confirmation leads to onConfirmDialogOKSelected, which hands the product
            // to the view model; onProductAddedToCart then refreshes the cart badge.
            case R.id.btnCart:
            case R.id.fab_menu_order:
                confirtmingWhat = ORDER;
                DialogUtil.showConfirmDialog(
                        this,
                        "Information!!!",
                        "Bonjour,\n\nL'offre "+item.getName().toUpperCase()+" que vous avez sollicitée va être rajoutée dans votre panier.\n\nVous pouvez ajouter au panier autant d'offres que vous souhaitez ou plusieurs fois la même offre.\n\nUne fois votre panier au complet, vous pouvez soumettre votre commande en cliquant sur l'icone en haut à droite de votre écran.\n\nVous pouvez aussi accéder à votre panier depuis le menu principal de la page d'acceuil de l'application.\n\nCliquez sur le boutton CONFIRMER pour ajouter l'offre au panier.\n\nMerci d'avoir choisi Talo Moke Demo",
                        this
                );
                break;
            case R.id.btnEnterStore:
                finish();
                break;
            // This button places a bid: it needs a user who can post and an auction code. The
            // amount entered comes back through onBidAmountDialogOKSelected, and a user who cannot
            // post is offered a subscription first.
            case R.id.btnVisitStore:
                confirtmingWhat = BID;
                if (AppDelegate.getInstance().getAuthService().getUser().isCanPost()){
                    if(item.getAuctionCode() !=null){
                        DialogUtil.showBidAmountDialog(this,"JE DIS MIEUX","Saisir le montant de votre offre pour cet article. Si personne ne dit mieux d'ici la fermeture des enchères, vous serrez automatiquement désigné vainqueur et le produit vous sera vendu au prix que vous avez saisi?",this);
                    }else{
                        ToastHelper.showToast(this,"Désolé, cette vente est fermée pour l'instant, elle sera bientôt ouverte aux enchères.");
                    }
                }else{
                    DialogUtil.showSubscriptionTypeSelect(this,new UserSubscriptionEM().getAllItems(),this);
                }
                break;
            // Opens the store screen and closes this one only when the product has a store code;
            // otherwise the click does nothing.
            case R.id.fab_menu_profile:
                if (item.getStoreCode() != null) {
                    intent = new Intent(this, ShowStoreActivity.class);
                    intent.putExtra("item_code", item.getStoreCode());
                    startActivity(intent);
                    finish();
                    break;
                }
                break;
            // The store code is passed whether or not it is null, and this screen stays open
            // underneath.
            case R.id.fab_menu_offers:
                intent = new Intent(this, ProductGroupActivity.class);
                intent.putExtra("store_code", item.getStoreCode());
                startActivity(intent);
                break;
            default:
                // just to be sure nothing in particular happens
                break;
        }
    }

    /**
     * The name and quantity are not used; only the badge count is refreshed.
     */
    @Override
    public void onProductAddedToCart(String itemName, int qty) {
        updateCartCount();
    }

    /**
     * Starts OfflineDataNetworkService, confirms the bid with a toast, then closes the screen.
     */
    @Override
    public void onBidSubmited() {
        startService(new Intent(this, OfflineDataNetworkService.class));
        ToastHelper.showToast(this,"Votre mise a été enregistrée avec succès");
        finish();
    }

    @Override
    public void onNetworkServiceFailure(String msg) {
        DialogUtilOld.showMessageDialog(this,"OOPS!!!",msg);
    }

    /**
     * Opens the tapped similar product in this same activity class; depending on its launch mode
     * this either creates a new screen or reaches onNewIntent.
     */
    @Override
    public void onProductItemShow(Product product) {
        Intent intent = new Intent(this, ShowProductActivity.class);
        intent.putExtra(ShowProductActivity.ARG_ITEM_CODE, product.getCode());
        startActivity(intent);
    }

    @Override
    public void onProductItemShowVideo(Product product) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("item_type", "product");
        intent.putExtra("item_code", product.getCode());
        startActivity(intent);
    }

    /**
     * The cast holds because drawItemsOnMap adds only Product objects to the cluster manager.
     */
    @Override
    public void onClusterItemInfoWindowClick(ClusterItem clusterItem) {
        Intent intent =  new Intent(this,ShowProductActivity.class);
        intent.putExtra(ShowProductActivity.ARG_ITEM_CODE,((Product)clusterItem).getCode());
        startActivity(intent);
    }

    @Override
    public void whenVMSaysStopWaiting() {
        // The check avoids dismissing a dialog that is not showing.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void whenVMSaysWait() {
        progressDialog.show();
    }

    /**
     * Renews the chosen subscription through the view model; when it completes,
     * onSubscriptionRenewComplete resumes the action held in confirtmingWhat.
     */
    @Override
    public void onSubscriptionTypeSelectDialogConfirmed(UserSubscription subscription) {
        vm.renewSubscription(subscription.getCode());
    }

    /**
     * ORDER adds the current product to the cart; any other value dials the contact phone, CALL
     * being the other action that opens this confirmation.
     */
    @Override
    public void onConfirmDialogOKSelected() {
        switch (confirtmingWhat) {
            case ORDER:
                vm.addProductToCart(item);
                break;
            default:
                DeviceHelper.dialNumber(this, item.getContactPhone());
                break;
        }
    }

    /**
     * Resumes the action that needed a subscription: CALL and ORDER show their confirmation
     * dialogs, and BID opens the bid-amount dialog.
     */
    @Override
    public void onSubscriptionRenewComplete() {
        switch (confirtmingWhat) {
            case CALL:
                confirtmingWhat = CALL;
                DialogUtil.showConfirmDialog(
                        this,
                        "Contact Annonceur",
                        "Bonjour,\n\nVous êtes sur le point de contacter par téléphone l'annonceur "+item.getContactName().toUpperCase()+".\n\nNous vous prions de leur rappeler que vous avez vu leur annonce sur Talo Moke Demo.\n\nMerci d'avoir choisi Talo Moke Demo pour vous renseigner.",
                        this
                );
                break;
            case ORDER:
                confirtmingWhat = ORDER;
                DialogUtil.showConfirmDialog(
                        this,
                        "Information!!!",
                        "Bonjour,\n\nL'offre "+item.getName().toUpperCase()+" que vous avez sollicitée va être rajoutée dans votre panier.\n\nVous pouvez ajouter au panier autant d'offres que vous souhaitez ou plusieurs fois la même offre.\n\nUne fois votre panier au complet, vous pouvez soumettre votre commande en cliquant sur l'icone en haut à droite de votre écran.\n\nVous pouvez aussi accéder à votre panier depuis le menu principal de la page d'acceuil de l'application.\n\nCliquez sur le boutton CONFIRMER pour ajouter l'offre au panier.\n\nMerci d'avoir choisi Talo Moke Demo",
                        this
                );
                break;
            case BID:
                // Same rule as the bid button: without an auction code the sale is not open yet.
                if(item.getAuctionCode() ==null){
                    ToastHelper.showToast(this,"Désolé, cette vente est fermée pour l'instant, elle sera bientôt ouverte aux enchères.");
                    break;
                }
                DialogUtil.showBidAmountDialog(
                        this,
                        "Je dis mieux",
                        "Saisir le montant de votre offre pour cet article. Si personne ne dit mieux d'ici la fermeture des enchères, vous serrez automatiquement désigné vainqueur et le produit vous sera vendu au prix que vous avez saisi",
                        this
                );
                break;
            default:
                // just to be sure nothing in particular happens
                break;
        }
    }

    /**
     * The entered amount is sent with the product's auction code; the view model reports success
     * through onBidSubmited or failure through its failure callbacks.
     */
    @Override
    public void onBidAmountDialogOKSelected(int amount) {
        vm.submitBid(item.getAuctionCode(),amount);
    }

    /**
     * Map area container, looked up in onCreate.
     */
    LinearLayout llMapArea;
}
