/*
 * Shows a paged list of products matching a search and lets the user act on each item. The search
 * kind comes from the starting intent: an ACTION_SEARCH intent gives a keyword search, otherwise a
 * group, store or category code extra is used, in that order of priority. SearchResultVM runs each
 * page request and reports back through the VMInterface callbacks. Those callbacks fill the shared
 * result list, toggle the loading spinner or show an error dialog. Page 0 is requested at
 * creation, and later pages are requested as the scroll view asks for more. Item actions from the
 * adapter lead to the cart, the dialer, sharing, a product page or a video. The cart badge is
 * refreshed on resume and after each add.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.SocialHelper;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.services.CartService;
import net.dortato.zainmalonga.hrm.view_custom.NestedScrollViewScrollListener;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_model.SearchResultVM;

public class SearchResultActivity extends AppCompatActivity implements View.OnClickListener,
        SearchResultVM.VMInterface, AdapterProductSearchResult.ActionListener {

    /**
     * Intent extra keys read in onCreate and onLoadMore, and also used when starting the map view
     * of the results.
     */
    public static final String ARG_SEARCH_TYPE = "search_type";
    public static final String ARG_STORE_CODE = "store_code";
    public static final String ARG_CATEGORY_CODE = "category_code";
    public static final String ARG_GROUP_CODE = "group_code";

    /**
     * Values of ARG_SEARCH_TYPE; any other value, including the default 0 when the extra is
     * absent, takes the code-based branch.
     */
    public static final int SEARCH_TYPE_KEYWORD = 1;
    public static final int SEARCH_TYPE_CATEGORY = 2;


    private LinearLayout llOfflineMode;
    private LinearLayout llCart;
    private LinearLayout llNewSearch;
    private TextView textViewCartCount;
    private ImageView menuFilter;
    private ImageView menuBack;
    private FrameLayout flContent;
    private RelativeLayout rlEmpty;
    private FloatingActionButton fabMap;

    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefresh;

    private AdapterProductSearchResult adapter;
    private SearchResultVM vm;

    /**
     * Single list shared with the adapter; it is changed in place and the adapter notified, so it
     * must never be replaced.
     */
    private List<Product> searchResults;

    private int searchType;

    private String keyword;
    private String locationCode;
    private String storeCode;
    private String groupCode;
    private String categoryCode;
    private double minPrice;
    private double maxPrice;

    /**
     * Shows video for this product
     *
     * @param product
     */
    private void showProductVideo(Product product) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("item_type", "product");
        intent.putExtra("item_code", product.getCode());
        startActivity(intent);
    }

    /**
     * Sets up the cart count text
     */
    private void updateCartCount() {
        // CartService.getCount is a static read, so the badge shows the global cart size whatever
        // screen changed it.
        textViewCartCount.setText(String.valueOf(CartService.getCount()));
    }

    @Override
    public void onApiServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    @Override
    public void onClick(View view) {
        // Back and new search both just close this screen, returning to whatever launched it.
        switch (view.getId()) {
            case R.id.menuBack:
            case R.id.llNewSearch:
                finish();
                break;
            case R.id.llCart:
                startActivity(new Intent(this, CartActivity.class));
                // The screen is closed after opening the cart, so leaving the cart doesn't return
                // to these results.
                finish();
                break;
            case R.id.fabMap:
                // A keyword wins over a group code; store and category searches without a group
                // code start no map view.
                if (keyword != null && !keyword.isEmpty()) {
                    Intent intent = new Intent(this, SearchResultActivityMaps.class);
                    intent.setAction(Intent.ACTION_SEARCH);
                    intent.putExtra(SearchManager.QUERY, keyword);
                    startActivity(intent);
                } else if (groupCode != null) {
                    Intent intent = new Intent(this, SearchResultActivityMaps.class);
                    intent.putExtra(ARG_SEARCH_TYPE, SEARCH_TYPE_CATEGORY);
                    intent.putExtra(ARG_GROUP_CODE, groupCode);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_result);

        vm = new SearchResultVM(this);

        searchResults = new ArrayList<>();
        // An ACTION_SEARCH intent overrides this value below, whatever the extra says.
        searchType = getIntent().getIntExtra(ARG_SEARCH_TYPE, 0);

        Intent intent = getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchType = SEARCH_TYPE_KEYWORD;
            keyword = intent.getStringExtra(SearchManager.QUERY);
        }

        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);
        flContent = (FrameLayout) findViewById(R.id.flContent);
        rlEmpty = (RelativeLayout) findViewById(R.id.rlEmpty);
        llCart = (LinearLayout) findViewById(R.id.llCart);
        llNewSearch = (LinearLayout) findViewById(R.id.llNewSearch);
        textViewCartCount = (TextView) findViewById(R.id.textViewCartCount);
        menuFilter = (ImageView) findViewById(R.id.menuFilter);
        menuBack = (ImageView) findViewById(R.id.menuBack);
        fabMap = (FloatingActionButton) findViewById(R.id.fabMap);

        fabMap.setOnClickListener(this);
        menuFilter.setOnClickListener(this);
        menuBack.setOnClickListener(this);
        llCart.setOnClickListener(this);
        llNewSearch.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setEnabled(true);
        // Pull-to-refresh only stops the spinner; no new request is sent.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Lets the surrounding NestedScrollView scroll the whole list, so its scroll listener is
        // the one that sees the end of the content.
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter gets this activity as its ActionListener and the shared result list as its
        // data.
        adapter = new AdapterProductSearchResult(this, searchResults);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator("phone"));
        recyclerView.setAdapter(adapter);

        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollViewScrollListener() {
            @Override
            public void onLoadMore(int page) {
                // Uses the same dispatch as the first load, with the page number supplied by the
                // scroll listener.
                switch (searchType) {
                    case SEARCH_TYPE_KEYWORD:
                        vm.searchByKeyword(page, keyword);
                        break;
                    default:
                        // Extras are read again on each load, so the group, store then category
                        // priority matches the page 0 request.
                        groupCode = getIntent().getStringExtra(ARG_GROUP_CODE);
                        storeCode = getIntent().getStringExtra(ARG_STORE_CODE);
                        categoryCode = getIntent().getStringExtra(ARG_CATEGORY_CODE);
                        if (groupCode != null) {
                            vm.searchByGroup(page, groupCode);
                        } else if (storeCode != null) {
                            vm.searchByStore(page, storeCode);
                        } else if (categoryCode != null) {
                            vm.searchByCategory(page, categoryCode);
                        }
                        break;
                }
            }

            @Override
            public void onRefreshPage() {

            }
        });


        // Requests page 0; if no code extra is present in the code-based branch, nothing is
        // requested and the list stays empty.
        switch (searchType) {
            case SEARCH_TYPE_KEYWORD:
                vm.searchByKeyword(0, keyword);
                break;
            default:
                groupCode = getIntent().getStringExtra(ARG_GROUP_CODE);
                storeCode = getIntent().getStringExtra(ARG_STORE_CODE);
                categoryCode = getIntent().getStringExtra(ARG_CATEGORY_CODE);
                if (groupCode != null) {
                    vm.searchByGroup(0, groupCode);
                } else if (storeCode != null) {
                    vm.searchByStore(0, storeCode);
                } else if (categoryCode != null) {
                    vm.searchByCategory(0, categoryCode);
                }
                break;
        }

        // Connectivity is checked once, when the screen is created.
        if (DeviceHelper.isConnectedToInternet(this)) llOfflineMode.setVisibility(View.GONE);
        else llOfflineMode.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onProductAddedToCart(String productName, int quantity) {
        updateCartCount();
    }

    @Override
    public void onProductItemAddToCart(Product product) {
        // The view model does the add and later reports back through onProductAddedToCart.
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
    public void onProductItemShow(Product product) {
        Intent intent = new Intent(this, ShowProductActivity.class);
        // ShowProductActivity gets only the product code under "item_code".
        intent.putExtra("item_code", product.getCode());
        startActivity(intent);
    }

    @Override
    public void onProductItemShowVideo(Product product) {
        showProductVideo(product);
    }

    @Override
    public void onProductItemViewOnMap(Product product) {
        ToastHelper.showToast(this, "MAP : " + product.getCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartCount();
    }

    @Override
    public void onSearchResultsReceived(int page, List<Product> searchResults) {
        if (page == 0) this.searchResults.clear();
        this.searchResults.addAll(searchResults);
        adapter.notifyDataSetChanged();

        // Visibility depends on the whole accumulated list, so an empty later page keeps the
        // content shown.
        if (this.searchResults.size() != 0) {
            rlEmpty.setVisibility(View.GONE);
            flContent.setVisibility(View.VISIBLE);
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            flContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void whenVMSaysStopWaiting() {
        // The swipe-refresh spinner also serves as the loading indicator for view-model requests.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void whenVMSaysWait() {
        swipeRefresh.setRefreshing(true);
    }
}
