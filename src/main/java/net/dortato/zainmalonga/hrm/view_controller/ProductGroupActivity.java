/*
 * Shows one store's product categories as a two-column staggered grid under a carousel of top
 * products, and opens the product list for a category. onCreate reads the store code from the
 * launching intent, loads the store, its categories and the first page of top products from the
 * entity managers, and then wires the views. populateCarousel depends on store and topProducts
 * being loaded first. When the category adapter reports a selection through
 * onCategoryItemShowProducts, both the store code and the category code go to ProductListActivity.
 * The view-model callbacks toggle the refresh spinner or show an error dialog, and the
 * list-received callbacks have empty bodies.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;

import dmax.dialog.SpotsDialog;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductCategoryEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.StoreEM;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;
import net.dortato.zainmalonga.hrm.model.entities.ProductGroup;
import net.dortato.zainmalonga.hrm.model.entities.Store;
import net.dortato.zainmalonga.hrm.view_custom.CarouselViewListener;
import net.dortato.zainmalonga.hrm.view_custom.NestedScrollViewScrollListener;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_model.AppLocalContent;
import net.dortato.zainmalonga.hrm.view_model.CategoriesVM;

public class ProductGroupActivity extends AppCompatActivity implements View.OnClickListener, CategoriesVM.VMInterface, AdapterCategory.ActionListener {

    /**
     * Intent extra key under which callers pass the store code; it is read once in onCreate.
     */
    public static final String ARG_STORE_CODE = "store_code";
    RecyclerView.Adapter adapter;
    CarouselView carouselView;
    /**
     * Loaded once in onCreate and handed to AdapterCategory; nothing in this class replaces it
     * afterwards.
     */
    private List<ProductCategory> categoryList;
    LinearLayout llOfflineMode;
    ImageView menuBack;
    NestedScrollView nestedScrollView;
    SpotsDialog progressDialog;
    RecyclerView recyclerView;
    private Store store;
    private String storeCode;
    SwipeRefreshLayout swipeRefresh;
    TextView textViewPageTitle;
    /**
     * First page (offset 0) of top products; whether it is empty decides which carousel branch
     * runs.
     */
    private List<Product> topProducts;
    private CategoriesVM vm;

    /**
     * With top products, each carousel page shows one product and a tap opens it by code. With
     * none, the pages show images AppLocalContent picks for the store's type, and taps are
     * switched off by clearing the listener. Example: 3 top products give 3 pages; 0 top products
     * give as many pages as the image array has entries.
     */
    private void populateCarousel() {
        if (topProducts.size() > 0) {
            carouselView.setViewListener(new CarouselViewListener(this, topProducts, null, null));
            carouselView.setImageClickListener(new ImageClickListener() {
                @Override
                public void onClick(int position) {
                    // position stays within 0..size-1 because the page count was set to
                    // topProducts.size().
                    Product product = topProducts.get(position);
                    Intent intent = new Intent(ProductGroupActivity.this, ShowProductActivity.class);
                    intent.putExtra("item_code", product.getCode());
                    startActivity(intent);
                }
            });
            carouselView.setPageCount(topProducts.size());
        } else {
            // This branch reads store.getType(), so store must already have been loaded.
            carouselView.setViewListener(new CarouselViewListener(this, null, null, AppLocalContent.getAppRandomImageResourcesByType(store.getType())));
            carouselView.setImageClickListener(null);
            carouselView.setPageCount(AppLocalContent.getAppRandomImageResourcesByType(store.getType()).length);
        }
    }

    @Override
    public void onApiServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    @Override
    public void onCategoryItemShowProducts(ProductCategory category) {
        // ProductListActivity needs the store code as well as the category code, because it looks
        // up both.
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra(ProductListActivity.ARG_STORE_CODE, storeCode);
        intent.putExtra(ProductListActivity.ARG_CATEGORY_CODE, category.getCode());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        // Only the back button is handled; clicks from any other view that uses this listener are
        // ignored.
        switch (view.getId()) {
            case R.id.menuBack :
                finish();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_group);

        progressDialog = new SpotsDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);
        vm = new CategoriesVM(this);

        // Callers must pass the code of a store that exists locally, because its name and type are
        // read below.
        storeCode = getIntent().getStringExtra(ARG_STORE_CODE);
        store = new StoreEM().findItem(storeCode);
        categoryList = new ProductCategoryEM().getItemsByStore(storeCode);

        topProducts = new ProductEM().getPaginatedTopItems(0);

        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);

        menuBack = (ImageView) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        textViewPageTitle = (TextView) findViewById(R.id.textViewPageTitle);
        textViewPageTitle.setText(store.getName().toUpperCase());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is off, but whenVMSaysWait and whenVMSaysStopWaiting still drive the
        // spinner from code.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        // The load-more and refresh hooks are empty, so scrolling loads nothing more on this
        // screen.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollViewScrollListener() {

            @Override
            public void onLoadMore(int offset) {

            }

            @Override
            public void onRefreshPage() {

            }

        });

        carouselView = (CarouselView) findViewById(R.id.carouselView);
        // Called only after store and topProducts are set, since the carousel reads both.
        populateCarousel();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // With nested scrolling off, the outer NestedScrollView moves the grid and the carousel
        // together as one page.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AdapterCategory(this, categoryList);

        // Both branches build the same two-column staggered grid, and only the decoration key
        // differs. Moving items between spans lets the layout fill holes that cells of unequal
        // height leave.
        if (DeviceHelper.isLargeTablet(this)) {
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator("large_tablet"));
        } else {
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator("tablet"));
        }

        recyclerView.setAdapter(adapter);

        // Connectivity is checked once at creation, so the offline banner does not change if the
        // network changes later.
        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGroupAndStoreItemsReceived(List<ProductGroup> groupList, List<Store> storeList) {

    }

    @Override
    public void onNetworkServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    @Override
    public void onStoreCategoryItemsReceived(List<ProductCategory> categoryList) {

    }

    @Override
    public void whenVMSaysStopWaiting() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void whenVMSaysWait() {
        swipeRefresh.setRefreshing(true);
    }

}
