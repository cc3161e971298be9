/*
 * Runs the main shopping screen: a product carousel above a paged feed of products and posts, with
 * a search bar, a toolbar, a floating action menu and cart and notification counters. onCreate
 * builds search suggestions from locally stored categories, product groups and stores, wires the
 * controls to the single onClick handler, and picks a list or two-column grid by device size. If
 * the user is signed in and location permission is granted, it asks MainVM for offline data and
 * reads the device's last known location. Otherwise it starts an Account Kit phone login or a
 * permission request, and their results resume the same flow. MainVM reports back through the
 * VMInterface callbacks: offline data done leads to getHomeFeeds, whose result fills the carousel
 * and the feedList that AdapterFeed shares. A broadcast receiver, live only between onResume and
 * onPause, reacts to the end of background syncing by reloading feeds or offering a retry.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lapism.searchview.SearchAdapter;
import com.lapism.searchview.SearchItem;
import com.lapism.searchview.SearchView;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.DialogUtil;
import net.dortato.zainmalonga.hrm.helpers.GPSHelper;
import net.dortato.zainmalonga.hrm.helpers.LocationServiceUtil;
import net.dortato.zainmalonga.hrm.helpers.PermissionsUtils;
import net.dortato.zainmalonga.hrm.helpers.SocialHelper;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.LocationEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductCategoryEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductGroupEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.StoreEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.UserSubscriptionEM;
import net.dortato.zainmalonga.hrm.model.entities.Feed;
import net.dortato.zainmalonga.hrm.model.entities.POI;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;
import net.dortato.zainmalonga.hrm.model.entities.ProductGroup;
import net.dortato.zainmalonga.hrm.model.entities.Store;
import net.dortato.zainmalonga.hrm.model.entities.UserSubscription;
import net.dortato.zainmalonga.hrm.platform_components.services.AppDataSyncJob;
import net.dortato.zainmalonga.hrm.services.NotificationService;
import net.dortato.zainmalonga.hrm.view_custom.CarouselViewListener;
import net.dortato.zainmalonga.hrm.view_custom.NestedScrollViewScrollListener;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_model.MainVM;

/**
 * Acts as the view for MainVM and as the listener for feed-item actions and the retry, top-up
 * amount and subscription-type dialogs, so most of its methods are callbacks that other objects
 * invoke.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        MainVM.VMInterface, AdapterFeed.ActionListener,
        DialogUtil.RetryDialogCallBack, DialogUtil.TopUpAmountDialogCallBack,
        DialogUtil.SubscriptionTypeSelectDialogCallBack {

    RecyclerView recyclerView;
    LinearLayout rootView;
    CarouselView carouselView;
    FloatingActionMenu floatingActionMenu;
    NestedScrollView nestedScrollView;

    SearchView mSearchView;

    ImageView menuBack;
    ImageView menuFilter;
    ImageView menuCategories;
    ImageView menuPostAd;
    ImageView menuAccount;
    ImageView menuMore;
    LinearLayout llNotif;
    LinearLayout llChat;
    LinearLayout llCart;
    TextView textViewNotifCount;
    TextView textViewCartCount;
    TextView textViewChatCount;
    LinearLayout llOfflineMode;

    SwipeRefreshLayout swipeRefresh;
    /**
     * Created first in onCreate, before any listener that calls it can fire.
     */
    private MainVM vm;
    /**
     * The same list instance is handed to AdapterFeed, so feed updates change it in place with
     * clear and addAll and then notify the adapter. Assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<Object> feedList;
    RecyclerView.Adapter adapter;

    SearchAdapter searchAdapter;
    /**
     * Filled once in onCreate from local data; the search adapter reads this exact list.
     */
    List<SearchItem> suggestionsList ;

    /**
     * Stays null until a path with location permission sets it; getDeviceLastKnownLocation does
     * nothing while it is null.
     */
    FusedLocationProviderClient mFusedLocationProviderClient;

    /**
     * Refreshed before each permission check in onCreate, onAuthenticationComplete and
     * onNewIntent.
     */
    boolean appHasGPSPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The view model and the feed list must exist before the adapter is built further down and
        // before any refresh or paging listener can call into vm.
        vm = new MainVM(this);
        this.feedList = new ArrayList<Object>();

        rootView = findViewById(R.id.rootView);
        llOfflineMode = findViewById(R.id.llOfflineMode);

        mSearchView = findViewById(R.id.mySearchView);
        // All search setup, including the suggestion list, is skipped when the layout has no
        // search view.
        if (mSearchView != null) {
            mSearchView.setVersion(SearchView.VERSION_TOOLBAR);
            mSearchView.setHint(R.string.search_hint_shops);
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Closes the search bar before opening the results screen, and returns true so
                    // the submit counts as handled here.
                    mSearchView.close(false);
                    Intent intent = new Intent(MainActivity.this, SearchResultActivity.class);
                    intent.setAction(Intent.ACTION_SEARCH);
                    intent.putExtra(SearchManager.QUERY, query);

                    startActivity(intent);

                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            mSearchView.setOnOpenCloseListener(new SearchView.OnOpenCloseListener() {
                @Override
                public boolean onOpen() {
                    return true;
                }

                @Override
                public boolean onClose() {
                    return true;
                }
            });
            mSearchView.setVoiceText("Dites nous ce que vous recherchez");
            mSearchView.setOnVoiceIconClickListener(new SearchView.OnVoiceIconClickListener() {
                @Override
                public void onVoiceIconClick() {

                }
            });
            mSearchView.setNavigationIcon(R.drawable.icon_fab_category);
            mSearchView.setIconColor(getResources().getColor(R.color.colorPrimary));
            // The navigation icon opens categories with the same store_type extra that the
            // menuCategories and btnCategories clicks use.
            mSearchView.setOnNavigationIconClickListener(new SearchView.OnNavigationIconClickListener() {
                @Override
                public void onNavigationIconClick(float velocity) {
                    Intent intent = new Intent(MainActivity.this, CategoriesActivity.class);
                    intent.putExtra("store_type", "shopping");
                    startActivity(intent);
                }
            });

            suggestionsList = new ArrayList<>();
            searchAdapter = new SearchAdapter(this, suggestionsList);
            searchAdapter.setOnSearchItemClickListener(new SearchAdapter.OnSearchItemClickListener() {
                @Override
                public void onSearchItemClick(View view, int position, String text) {
                    // Passing true submits the chosen suggestion. The query is then cleared and
                    // the text kept only as the hint, so the bar shows what was searched without
                    // holding it as input.
                    mSearchView.setQuery(text, true);
                    mSearchView.setQuery("", false);
                    mSearchView.setHint(text);
                    mSearchView.close(false);
                }
            });
            mSearchView.setAdapter(searchAdapter);
            // Suggestions come from the local database in this order: categories, then product
            // groups, then stores. Duplicate names are not merged, and an empty table simply adds
            // nothing.
            List<ProductCategory> productCategoryList = new ProductCategoryEM().getAllItems();
            List<ProductGroup> productGroupList = new ProductGroupEM().getAllItems();
            List<Store> storeList = new StoreEM().getAllItems();

            for (ProductCategory pc : productCategoryList) {
                suggestionsList.add(new SearchItem(pc.getName()));
            }

            for (ProductGroup pg : productGroupList) {
                suggestionsList.add(new SearchItem(pg.getName()));
            }

            for (Store store : storeList) {
                suggestionsList.add(new SearchItem(store.getName()));
            }

            // The list was filled after the adapter was created, so the adapter has to be told its
            // data changed.
            searchAdapter.notifyDataSetChanged();
        }

        llNotif = findViewById(R.id.llNotif);
        llChat = findViewById(R.id.llChat);
        llCart = findViewById(R.id.llCart);


        menuFilter = findViewById(R.id.menuFilter);
        menuBack = findViewById(R.id.menuBack);
        menuCategories = findViewById(R.id.menuCategories);
        menuPostAd = findViewById(R.id.menuPostAd);
        menuAccount = findViewById(R.id.menuAccount);
        menuMore = findViewById(R.id.menuMore);
        floatingActionMenu = findViewById(R.id.menu);

        FloatingActionButton fabMenuCategories = findViewById(R.id.btnCategories);
        FloatingActionButton fabMenuMe = findViewById(R.id.fab_menu_me);
        FloatingActionButton fabMenuTopUp = findViewById(R.id.fab_menu_top_up);
        FloatingActionButton fabMenuPostAd = findViewById(R.id.fab_menu_post_ad);
        FloatingActionButton fabMenuRefresh = findViewById(R.id.fab_menu_refresh);
        FloatingActionButton fabMenuMapType = findViewById(R.id.fab_menu_map_type);
        FloatingActionButton fabMenuOther= findViewById(R.id.fab_menu_other);
        FloatingActionButton fabMenuTransfer= findViewById(R.id.fab_menu_transfer);
        FloatingActionButton fabMenuCart= findViewById(R.id.fab_menu_cart);

        // Every button, icon and counter area below sends its clicks to this activity's onClick,
        // which tells them apart by view id.
        fabMenuCategories.setOnClickListener(this);
        fabMenuPostAd.setOnClickListener(this);
        fabMenuTopUp.setOnClickListener(this);
        fabMenuMe.setOnClickListener(this);
        fabMenuRefresh.setOnClickListener(this);
        fabMenuMapType.setOnClickListener(this);
        fabMenuOther.setOnClickListener(this);
        fabMenuTransfer.setOnClickListener(this);
        fabMenuCart.setOnClickListener(this);

        menuFilter.setOnClickListener(this);
        menuBack.setOnClickListener(this);
        menuCategories.setOnClickListener(this);
        menuPostAd.setOnClickListener(this);
        menuAccount.setOnClickListener(this);
        menuMore.setOnClickListener(this);

        llNotif.setOnClickListener(this);
        llChat.setOnClickListener(this);
        llCart.setOnClickListener(this);

        textViewNotifCount = findViewById(R.id.textViewNotifCount);
        textViewCartCount = findViewById(R.id.textViewCartCount);
        textViewChatCount = findViewById(R.id.textViewChatCount);

        carouselView = findViewById(R.id.carouselView);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setEnabled(true);
        // A pull-to-refresh reloads offline data. The spinner is then driven by whenVMSaysWait and
        // whenVMSaysStopWaiting, or stopped by the background-completion broadcast.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.getOfflineData(MainActivity.this);
            }
        });


        nestedScrollView = findViewById(R.id.nestedScrollView);
        // Any scroll of the page closes an open floating action menu so it does not cover the
        // content.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener
                (new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (floatingActionMenu != null && floatingActionMenu.isOpened())
                    floatingActionMenu.close(true);
            }
        });
        // Paging is driven by the outer scroll view. Each onLoadMore page number goes to
        // vm.getMoreFeedItems, and the items come back through onMoreFeedItemsReceived.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollViewScrollListener() {

            @Override
            public void onLoadMore(int currentPage) {
                vm.getMoreFeedItems(currentPage);
            }

            @Override
            public void onRefreshPage() {
            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        // The RecyclerView sits inside the NestedScrollView, so its own nested scrolling is turned
        // off and the outer view does the scrolling that the paging listener watches.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AdapterFeed(this, feedList);

        // The first match wins: large tablet, then tablet, then phone. Both tablet cases use two
        // staggered vertical columns and differ only in the decoration key; phones get a single
        // vertical list.
        if (DeviceHelper.isLargeTablet(this)) {
            StaggeredGridLayoutManager staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // This gap strategy lets the staggered grid move items between columns to close gaps
            // left by items of different heights.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator("large_tablet"));
        }
        else if (DeviceHelper.isTablet(this)) {
            StaggeredGridLayoutManager staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator("tablet"));

        } else {
            LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator("phone"));
        }

        recyclerView.setAdapter(adapter);

        // check if connected to internet
        // if not, show message to tell about poor connectivity and check device for local data...


        if (!DeviceHelper.isConnectedToInternet(this)) {
            // The offline banner only reflects connectivity at this moment; onGetHomeDataComplete
            // checks again after each load.
            llOfflineMode.setVisibility(View.VISIBLE);
        }
        else {
            llOfflineMode.setVisibility(View.GONE);
        }

        AppDelegate.getInstance().getAuthService().getAppUpdateCount();

        // A signed-in user without location permission gets a request, and
        // onRequestPermissionsResult continues the load. With permission, data loads at once. A
        // user who is not signed in goes to phone login, which continues through onActivityResult
        // and onAuthenticationComplete.
        if (AppDelegate.getInstance().getAuthService().isLoggedIn()) {
            appHasGPSPermission = PermissionsUtils.appHasLocationFeaturePermissions(this);
            if (!appHasGPSPermission) {
                PermissionsUtils.requestLocationFeaturePermissions(this);
            }
            else {
                vm.getOfflineData(this);
                // use device gps location (if user allows to do so) in AuthService.latLong property.
                mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                getDeviceLastKnownLocation();
            }
        }
        else {
            authenticateUser();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the location permission request is handled; results for other request codes are
        // ignored.
        if (requestCode == GPSHelper.LOCATION_PERMISSION_REQUEST_RESULT_CODE)
        {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                int appUpdateCount = AppDelegate.getInstance().getAuthService().getAppUpdateCount();

                // A full offline-data reload happens when no locations are stored yet or the
                // stored update count has reached APP_DATA_REFRESH_COUNT. Otherwise the count goes
                // up by one, feeds load from what is stored, and a background sync job is
                // scheduled. For example, with a limit of 5 and a count of 3, the count becomes 4
                // and cached feeds are shown; once the count reads 5, the full reload runs.
                if (new LocationEM().getItemsCount() == 0 || appUpdateCount >= AppConfig.APP_DATA_REFRESH_COUNT)
                    vm.getOfflineData(this);
                else {
                    // Pre-increment, so the value saved is the one just compared plus one.
                    AppDelegate.getInstance().getAuthService().setAppUpdateCount(++appUpdateCount);
                    vm.getHomeFeeds();
                    AppDataSyncJob.scheduleJob();
                }
                // use device gps location (if user allows to do so) in AuthService.latLong property.
                mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                getDeviceLastKnownLocation();
            } else {
                // location permission denied: the app cannot work without it
                ToastHelper.showToast(this, "Vous devez autoriser l'appiction a acceder les fonctionalites gps");
                // A denial closes the screen, since the code above needs the location permission.
                finish();
            }

            return;
        }

    }

    /**
     * Starts the Account Kit phone-number login and asks for an access token. The outcome comes
     * back in onActivityResult under FACEBOOK_ACCOUNT_KIT_RESULT_CODE.
     */
    private void authenticateUser() {
        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder builder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, builder.build());
        this.startActivityForResult(intent, AppConfig.FACEBOOK_ACCOUNT_KIT_RESULT_CODE);
    }

    /**
     * VideoActivity is told what to load by the item_type extra, feed or product, together with
     * the item's code.
     */
    private void showFeedVideo(Feed feed) {

        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("item_type", "feed");
        intent.putExtra("item_code", feed.getCode());
        startActivity(intent);
    }

    /**
     * Inflates menu_main next to the given anchor view; the choices are handled by
     * MyMenuItemClickListener.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }

    private void showProductVideo(Product product) {

        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("item_type", "product");
        intent.putExtra("item_code", product.getCode());
        startActivity(intent);
    }

    /**
     * The count is read fresh from the view model each time rather than kept in this activity.
     */
    private void updateCartCount() {
        textViewCartCount.setText(String.valueOf(vm.getCartCount()));
    }

    private void updateNotificationCount() {
        // The count comes from NotificationService's static getCount.
        textViewNotifCount.setText(String.valueOf(NotificationService.getCount()));
    }


    @Override
    public void whenVMSaysWait() {
        // Used as the loading indicator for all view-model work, not only for user-started
        // refreshes.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void whenVMSaysStopWaiting() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * API and network failures show the same dialog, titled the same, with the message passed in.
     */
    @Override
    public void onApiServiceFailure(String errMsg) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", errMsg);
    }

    @Override
    public void onNetworkServiceFailure(String errMsg) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", errMsg);
    }

    /**
     * The amount picked in the top-up dialog goes to the view model; onTopUpRequestComplete is
     * called when the request has been sent.
     */
    @Override
    public void onTopUpAmountDialogOKSelected(int amount) {

        vm.requestTopUp(amount);
    }

    @Override
    public void onSubscriptionTypeSelectDialogConfirmed(UserSubscription item) {

        // Only the chosen subscription's code is sent. Once renewal completes,
        // onSubscriptionRenewComplete opens the ad-posting screen.
        vm.renewSubscription(item.getCode());
    }

    @Override
    public void onTopUpRequestComplete() {
        // The message includes the signed-in user's phone number, read from the auth service when
        // the dialog is built.
        DialogUtil.showMessageDialog(this, "Recharge Talo Moke Demo", "Votre requête a été transmise chez votre opérateur mobile.\n\nLe numéro de téléphone concerné est le "
                + AppDelegate.getInstance().getAuthService().getUser().getPhone() + ". Vous recevrez un SMS à l'issue de la transaction.\n\n"
                + "Votre compte Talo Moke Demo sera credité dans le cas où nous recevons un feedback favorable de la part de votre opérateur mobile.\n\n"
                + "Consultez votre solde Talo Moke Demo à tout moment en accédant à votre compte.\n\nMerci de votre confiance."
        );
    }

    @Override
    public void onSubscriptionRenewComplete() {
        startActivity(new Intent(MainActivity.this, PostAdActivity.class));
    }

    @Override
    public void onProductItemShow(Product item) {
        // The product screen receives only the item code through the item_code extra.
        Intent intent = new Intent(this, ShowProductActivity.class);
        intent.putExtra("item_code", item.getCode());
        startActivity(intent);
    }

    @Override
    public void onProductItemShowVideo(Product item) {
        showProductVideo(item);
    }

    @Override
    public void onProductItemViewOnMap(Product item) {
        // On this screen the map action only shows a toast with the item code.
        ToastHelper.showToast(this, "MAP : " + item.getCode());
    }

    @Override
    public void onProductItemCall(Product item) {
        DeviceHelper.dialNumber(this, item.getContactPhone());
    }

    @Override
    public void onProductItemShare(Product item) {
        // Sharing passes the product's name and image URL to the social helper.
        SocialHelper.shareProduct(this, item.getName(), item.getImageURL());
    }

    @Override
    public void onProductItemAddToCart(Product item) {
        vm.addProductToCart(item);
    }

    @Override
    public void onProductAddedToCart(String itemTitle, int quantity) {
        // The counter is refreshed from vm.getCartCount, not worked out from the title and
        // quantity passed in.
        updateCartCount();
    }

    @Override
    public void onFeedItemShow(Feed item) {
        // Feeds open ShowFeedActivity through the same item_code extra that products use.
        Intent intent = new Intent(this, ShowFeedActivity.class);
        intent.putExtra("item_code", item.getCode());
        startActivity(intent);
    }

    @Override
    public void onFeedItemShowVideo(Feed item) {
        showFeedVideo(item);
    }

    @Override
    public void onFeedItemViewOnMap(Feed item) {
        ToastHelper.showToast(this, "MAP : " + item.getCode());
    }

    @Override
    public void onFeedItemCall(Feed item) {
        DeviceHelper.dialNumber(this, item.getContactPhone());
    }

    @Override
    public void onFeedItemShare(Feed item) {
        // Feeds are shared by title rather than name.
        SocialHelper.shareFeed(this, item.getTitle(), item.getImageURL());
    }

    @Override
    public void onAuthenticationComplete() {
        // The user is now signed in: go on as a signed-in start does in onCreate.
        appHasGPSPermission = PermissionsUtils.appHasLocationFeaturePermissions(this);
        // With permission still missing, onRequestPermissionsResult takes over once the user
        // answers.
        if (!appHasGPSPermission) {
            PermissionsUtils.requestLocationFeaturePermissions(this);
        }
        else {
            vm.getOfflineData(this);
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            getDeviceLastKnownLocation();
        }
    }

    @Override
    public void onGetOfflineDataDataComplete() {
        // Chains the two loads: after the offline data is stored, the home feeds are requested,
        // and they arrive in onGetHomeDataComplete.
        vm.getHomeFeeds();
    }

    @Override
    public void onGetHomeDataComplete(final List<Product> productList, List<Object> postList) {
        // The top products fill the carousel; a tap on a page opens its product.
        carouselView.setViewListener(new CarouselViewListener(this, productList, null, null));
        carouselView.setImageClickListener(new ImageClickListener() {
            @Override
            public void onClick(int position) {
                onProductItemShow(productList.get(position));
            }
        });
        carouselView.setPageCount(productList.size());

        // Replaces the feed contents in place, keeping the list the adapter holds; paging later
        // appends to it.
        feedList.clear();
        feedList.addAll(postList);
        adapter.notifyDataSetChanged();

        // check if connected to internet
        // if not, show message to tell about poor connectivity and check device for local data...

        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        }
        else {
            llOfflineMode.setVisibility(View.GONE);
        }

        // Shows a tutorial overlay that outlines the search bar with a rounded rectangle; its
        // click handler does nothing.
        TutoShowcase.from(this)
                .setContentView(R.layout.tuto_main_activity_shopping)
                .on(R.id.mySearchView)
                .addRoundRect()
                .onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .showOnce("search1");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Error and cancellation both show a toast and close the screen. On success with a token,
        // the account is fetched and its phone number and the token go to vm.doAuthentication. A
        // fetch error goes to the same dialog as API failures. A result with no error, no
        // cancellation and no token does nothing.
        if (requestCode == AppConfig.FACEBOOK_ACCOUNT_KIT_RESULT_CODE) {
                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                String toastMessage;
                if (loginResult.getError() != null) {
                    toastMessage = loginResult.getError().getErrorType().getMessage();
                    ToastHelper.showToast(this, toastMessage);
                    finish();
                } else if (loginResult.wasCancelled()) {
                    toastMessage = getString(R.string.verify_phone_before_proceeding);
                    ToastHelper.showToast(this, toastMessage);
                    finish();
                } else {
                    if (loginResult.getAccessToken() != null) {
                        // Get user account
                        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                            @Override
                            public void onSuccess(Account account) {
                                // The login result is read from the local captured in the
                                // enclosing method when the account callback runs.
                                vm.doAuthentication(account.getPhoneNumber().toString(), loginResult.getAccessToken().getToken());
                            }
                            @Override
                            public void onError(AccountKitError accountKitError) {
                                onApiServiceFailure(accountKitError.toString());
                            }
                        });
                    }
                }
            }

    }

    public void getDeviceLastKnownLocation() {
        // If device location is switched off, a dialog asks the user to turn it on and no location
        // is read.
        if (LocationServiceUtil.isDeviceLocationFeatureEnabled(this)) {
            try {
                if (mFusedLocationProviderClient != null && mFusedLocationProviderClient.getLastLocation() != null) {
                    // The success listener is tied to this activity, so the Tasks API drops it
                    // when the activity stops. A null location is skipped and leaves the stored
                    // value as it was.
                    mFusedLocationProviderClient.getLastLocation()
                            .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (location != null) {
                                        // The position is stored in the auth service for use
                                        // outside this screen.
                                        AppDelegate.getInstance().getAuthService().setLatLong(new LatLng(location.getLatitude(), location.getLongitude()));
                                    }
                                }
                            });
                }
            } catch (SecurityException e) {
                ToastHelper.showToast(this, e.getMessage());
            }
        } else {
            LocationServiceUtil.showDeviceLocationFeatureEnableDialog(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int appUpdateCount = AppDelegate.getInstance().getAuthService().getAppUpdateCount();

        if (AppDelegate.getInstance().getAuthService().isLoggedIn()) {
            appHasGPSPermission = PermissionsUtils.appHasLocationFeaturePermissions(this);
            if (!appHasGPSPermission) {
                PermissionsUtils.requestLocationFeaturePermissions(this);
            }
            else {
                if (new LocationEM().getItemsCount() == 0 || appUpdateCount >= AppConfig.APP_DATA_REFRESH_COUNT)
                    vm.getOfflineData(this);
                else {
                    AppDelegate.getInstance().getAuthService().setAppUpdateCount(++appUpdateCount);
                    vm.getHomeFeeds();
                    AppDataSyncJob.scheduleJob();
                }

                // use device gps location (if user allows to do so) in AuthService.latLong property.
                mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                getDeviceLastKnownLocation();
            }
        }
        else {
            authenticateUser();
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with registering in onResume, so the receiver only gets
        // broadcasts while the screen is in the foreground.
        if (bgActivityCompletedBroadcast != null)
            unregisterReceiver(bgActivityCompletedBroadcast);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any leftover query text when the user comes back from another screen.
        mSearchView.setQuery("", false);
        if (bgActivityCompletedBroadcast != null)
            registerReceiver(bgActivityCompletedBroadcast,
                    new IntentFilter("net.dortato.zainmalonga.hrm.receivers.intent.action.BACKGROUND_ACTIVITY_COMPLETED"));
    }

    @Override
    public void onBackPressed() {
        // The first back press scrolls the page back to the top; only a back press at the top
        // position leaves the screen.
        if (nestedScrollView.getScrollY() != 0 || nestedScrollView.getScrollX() != 0) {
            nestedScrollView.scrollTo(0, 0);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the end of background syncing. The status extra says whether it succeeded, and the
     * retry dialog's callbacks come back to this activity.
     */
    private BroadcastReceiver bgActivityCompletedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the status extra is treated as a failure.
            boolean resultCode = intent.getBooleanExtra("status", false);

            // Stops the spinner first, whatever the outcome.
            whenVMSaysStopWaiting();

            // background activity has terminated, update ui
            if (!resultCode) {

                // if device contains user locations data, show cached feeds along with the retry dialog

                LocationEM locationEM = new LocationEM();
                // On failure with stored locations, cached feeds are shown and the retry dialog is
                // told not to close the screen on cancel. With no stored locations there is
                // nothing to show, so cancelling the dialog finishes the activity.
                if (locationEM.getItemsCount() > 0) {
                    vm.getHomeFeeds();
                    DialogUtil.showRetryDialog(MainActivity.this, "Erreur de connexion", getString(R.string.toast_network_error), MainActivity.this, false);
                }
                else {
                    DialogUtil.showRetryDialog(MainActivity.this, "Erreur de connexion", getString(R.string.toast_network_error), MainActivity.this, true);
                }
            }
            else {
                vm.getHomeFeeds();

                // On success, a user with no name set is sent to the account edit screen after the
                // feed reload starts.
                if (AppDelegate.getInstance().getAuthService().getUser().getName() == null) {
                    startActivity(new Intent(MainActivity.this, AccountEditActivity.class));
                }
            }
        }
    };

    public void onRetryDialogOKSelected() {
        // A retry repeats the whole offline-data load; its result comes back through the broadcast
        // receiver.
        vm.getOfflineData(this);
    }

    public void onRetryDialogCancelSelected(boolean finishParentActivity) {
        // The flag is the one passed when the retry dialog was shown: true only when no stored
        // locations existed.
        if (finishParentActivity)
            finish();
    }

    @Override
    public void onMoreFeedItemsReceived(List<Object> moreFeedItemsList) {
        // Appends the next page to the shared feed list. Nothing here removes duplicates between
        // pages.
        feedList.addAll(moreFeedItemsList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPOIListReceived(List<POI> poiList) {
    }

    @Override
    public void onClick(View view) {
        /* Close fab menu when any button gets clicked...  */
        if (floatingActionMenu != null && floatingActionMenu.isOpened())
            floatingActionMenu.close(true);

        switch (view.getId()) {
            case R.id.menuBack:
                finish();
                break;
            // Cases stacked together are toolbar and floating-menu controls that lead to the same
            // place.
            case R.id.fab_menu_cart:
            case R.id.llCart:
                startActivity(new Intent(MainActivity.this, CartActivity.class));
                break;
            case R.id.fab_menu_other:
                startActivity(new Intent(MainActivity.this, MainActivityMaps.class));
                break;
            case R.id.fab_menu_refresh:
                // The floating-menu refresh does the same reload as pull-to-refresh.
                vm.getOfflineData(this);
                break;
            case R.id.fab_menu_transfer:
                startActivity(new Intent(MainActivity.this, AccountBalanceTransferActivity.class));
                break;
            case R.id.menuFilter:
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                break;
            case R.id.menuCategories:
            case R.id.btnCategories:
                Intent intent = new Intent(MainActivity.this, CategoriesActivity.class);
                intent.putExtra("store_type", "shopping");
                startActivity(intent);
                break;
            case R.id.menuPostAd:
                startActivity(new Intent(MainActivity.this, PostAdActivity.class));
                break;
            case R.id.fab_menu_me:
            case R.id.menuAccount:
                // The account entry opens the account screen for a signed-in user and starts phone
                // login otherwise.
                if (AppDelegate.getInstance().getAuthService().isLoggedIn()) {
                    startActivity(new Intent(MainActivity.this, AccountActivity.class));
                } else {
                    this.authenticateUser();
                }
                break;
            case R.id.menuMore:
                showPopupMenu(menuMore);
                break;
            case R.id.llNotif:
                // The notification area does nothing when the user is not signed in.
                if (AppDelegate.getInstance().getAuthService().isLoggedIn()) {
                    startActivity(new Intent(MainActivity.this, NotificationActivity.class));
                }
                break;
            case R.id.llChat:
                ToastHelper.showToast(this, "To be implemented");
                break;
            case R.id.fab_menu_post_ad:
                // The floating-menu post button checks the user's isCanPost flag. Without it, a
                // dialog lists the stored subscriptions, and a confirmed choice goes to
                // onSubscriptionTypeSelectDialogConfirmed. The toolbar menuPostAd opens the
                // posting screen without this check.
                if (AppDelegate.getInstance().getAuthService().getUser().isCanPost())
                    startActivity(new Intent(MainActivity.this, PostAdActivity.class));
                else {
                    DialogUtil.showSubscriptionTypeSelect(MainActivity.this, new UserSubscriptionEM().getAllItems(), MainActivity.this);
                }
                break;
            case R.id.fab_menu_top_up:
                // Shows fixed text with top-up instructions; nothing is sent to the view model
                // from here.
                DialogUtil.showMessageDialog(this, "Recharge Talo Moke Demo", "Rechargez votre compte  Talo Moke Demo en suivant la procédure ci-dessous:\n\n"
                        + "Airtel Money:\nTapez: *128 * 2 * 2 * 1 * 01 234 56 78#\n\n"
                        + "MTN Mobile Money:\nTapez: *105 * 1 * 1 * 01 234 56 79#\n\n"
                        + "BGFI Mobile Money:\nEnvoyez au 242 01 234 56 78.\n\n"
                        + "Vous recevrez un SMS de confirmation à l'issue de l'opération et votre compte Talo Moke Demo sera credité du montant de la transaction.\n\n"
                        + "Consultez votre solde Talo Moke Demo à tout moment en accédant à votre compte.\n\nPour tout renseignement, contactez-nous au +242 01 234 5678 / "
                        + "+242 01 234 5679.\n\nMerci d'avoir choisi Talo Moke Demo.");
                break;
        }
    }

    /**
     * Handles the overflow popup menu. Only the about entry does anything, and false is returned
     * for every item.
     */
    private class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        public MyMenuItemClickListener() {
        }

        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_about:
                    startActivity(new Intent(MainActivity.this, AboutActivity.class));
                    break;
            }
            return false;
        }
    }
}
