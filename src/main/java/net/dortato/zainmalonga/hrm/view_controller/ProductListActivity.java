/*
 * Lists one store category's products, fetched page by page from SearchResultVM, under the same
 * top-products carousel as the group screen. onCreate reads the category and store codes, loads
 * both entities and the top products, wires the views, and then asks for offset 0. Pull-to-refresh
 * repeats offset 0, and the scroll listener's onLoadMore asks for later offsets. Replies arrive in
 * onSearchResultsReceived, which edits productList in place and notifies the adapter that shares
 * it. Item actions from the adapter go to the cart, the dialer, sharing, the product page, the
 * video page or a toast.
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

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.SocialHelper;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductCategoryEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.StoreEM;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;
import net.dortato.zainmalonga.hrm.model.entities.Store;
import net.dortato.zainmalonga.hrm.view_custom.CarouselViewListener;
import net.dortato.zainmalonga.hrm.view_custom.NestedScrollViewScrollListener;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_model.AppLocalContent;
import net.dortato.zainmalonga.hrm.view_model.SearchResultVM;

public class ProductListActivity extends AppCompatActivity implements View.OnClickListener, SearchResultVM.VMInterface, AdapterProductSearchResult.ActionListener {

    /**
     * Required extra; the category is looked up by this code and its name is shown in two places.
     */
    public static final String ARG_CATEGORY_CODE = "category_code";
    /**
     * Required extra; the store is looked up by this code for its name and its carousel image
     * type.
     */
    public static final String ARG_STORE_CODE = "store_code";
    RecyclerView.Adapter adapter;
    CarouselView carouselView;
    private ProductCategory category;
    private String categoryCode;
    LinearLayout llOfflineMode;
    ImageView menuBack;
    NestedScrollView nestedScrollView;
    /**
     * The adapter holds this same list instance, so results must be applied with clear and addAll.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private List<Product> productList;
    SpotsDialog progressDialog;
    RecyclerView recyclerView;
    private Store store;
    private String storeCode;
    SwipeRefreshLayout swipeRefresh;
    TextView textViewPageTitle;
    TextView textViewRubrique;
    TextView textViewTopGroup;
    private SearchResultVM vm;
    private List<Product> topProducts;

    /**
     * With top products, each carousel page shows a product that opens on tap. Otherwise the pages
     * show AppLocalContent images for the store's type, with taps disabled; for example, an empty
     * topProducts gives one page per image.
     */
    private void populateCarousel() {
        if (topProducts.size() > 0) {
            carouselView.setViewListener(new CarouselViewListener(this, topProducts, null, null));
            carouselView.setImageClickListener(new ImageClickListener() {
                @Override
                public void onClick(int position) {
                    Product product = topProducts.get(position);
                    Intent intent = new Intent(ProductListActivity.this, ShowProductActivity.class);
                    intent.putExtra("item_code", product.getCode());
                    startActivity(intent);
                }
            });
            carouselView.setPageCount(topProducts.size());
        } else {
            carouselView.setViewListener(new CarouselViewListener(this, null, null, AppLocalContent.getAppRandomImageResourcesByType(store.getType())));
            carouselView.setImageClickListener(null);
            carouselView.setPageCount(AppLocalContent.getAppRandomImageResourcesByType(store.getType()).length);
        }
    }

    private void showProductVideo(Product product) {
        // VideoActivity receives the item type "product" along with the code, so it knows which
        // kind of item the code identifies.
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("item_type", "product");
        intent.putExtra("item_code", product.getCode());
        startActivity(intent);
    }

    private void updateCartCount() {

    }

    @Override
    public void onApiServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.menuBack :
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        progressDialog = new SpotsDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);
        vm = new SearchResultVM(this);

        categoryCode = getIntent().getStringExtra(ARG_CATEGORY_CODE);
        storeCode = getIntent().getStringExtra(ARG_STORE_CODE);
        // Both lookups need codes that exist locally, because the names are read without checks
        // further down.
        category = new ProductCategoryEM().findItem(categoryCode);
        store = new StoreEM().findItem(storeCode);

        // Starts empty so the adapter can bind at once; rows appear only when search results
        // arrive.
        productList = new ArrayList<>();
        topProducts = new ProductEM().getPaginatedTopItems(0);

        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);

        menuBack = (ImageView) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        textViewPageTitle = (TextView) findViewById(R.id.textViewPageTitle);
        textViewRubrique = (TextView) findViewById(R.id.textViewRubrique);
        textViewTopGroup = (TextView) findViewById(R.id.textViewTopGroup);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Unlike the group screen, refresh is enabled here; it re-requests offset 0, and the reply
        // then replaces the whole list.
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.searchByCategory(0, categoryCode);
            }
        });

        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollViewScrollListener() {

            @Override
            public void onLoadMore(int offset) {
                // The offset computed by the scroll listener is passed through unchanged, and that
                // reply is appended to the list.
                vm.searchByCategory(offset, categoryCode);
            }

            @Override
            public void onRefreshPage() {

            }

        });

        // The small label shows the store name, while both the page title and the top-group label
        // show the category name.
        textViewRubrique.setText(store.getName());
        textViewPageTitle.setText(category.getName());
        textViewTopGroup.setText(category.getName());

        carouselView = (CarouselView) findViewById(R.id.carouselView);
        populateCarousel();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Nested scrolling is off so the outer scroll view moves the list and carousel together
        // and can report when the bottom is reached.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AdapterProductSearchResult(this, productList);

        // A single vertical column with the "phone" decoration, used on every device size.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator("phone"));
        recyclerView.setAdapter(adapter);

        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }

        // The first search is issued after the adapter is attached, so the reply has a bound view
        // to notify.
        vm.searchByCategory(0, categoryCode);
    }

    @Override
    public void onNetworkServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    @Override
    public void onProductAddedToCart(String productName, int quantity) {
        updateCartCount();
    }

    @Override
    public void onProductItemAddToCart(Product product) {
        // The view model performs the add and reports back through onProductAddedToCart.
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
        intent.putExtra("item_code", product.getCode());
        startActivity(intent);
    }

    @Override
    public void onProductItemShowVideo(Product product) {
        showProductVideo(product);
    }

    @Override
    public void onProductItemViewOnMap(Product product) {
        // The map action only shows a toast with the product code.
        ToastHelper.showToast(this, "MAP : " + product.getCode());
    }

    @Override
    public void onSearchResultsReceived(int offSet, List<Product> productResultList) {
        if (offSet == 0) {
            productList.clear();
        }
        productList.addAll(productResultList);
        // notifyDataSetChanged rebinds every row, covering both the replace case and the append
        // case.
        adapter.notifyDataSetChanged();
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
