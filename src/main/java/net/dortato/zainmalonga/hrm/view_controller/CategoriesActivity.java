/*
 * Shows browsing categories as swipeable tabbed pages, one per rubrique from AppLocalContent.
 * onCreate reads the store type from the intent and builds a FragmentPageRubrique for each
 * rubrique, passing that rubrique's code under ARG_STORE_TYPE. It attaches the pages to a
 * ViewPager with custom tab views, picks the first page to show, and asks CategoriesVM for groups
 * and stores. The view model's wait, stop-waiting and failure callbacks drive a progress dialog
 * and error dialogs. Each page loads its own groups and top products when created and fills a list
 * and a carousel. Choosing a group opens SearchResultActivity filtered on that group's code.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;

import dmax.dialog.SpotsDialog;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.GlideHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductGroupEM;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;
import net.dortato.zainmalonga.hrm.model.entities.ProductGroup;
import net.dortato.zainmalonga.hrm.model.entities.Store;
import net.dortato.zainmalonga.hrm.view_custom.CarouselViewListener;
import net.dortato.zainmalonga.hrm.view_custom.NestedScrollViewScrollListener;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_model.AppLocalContent;
import net.dortato.zainmalonga.hrm.view_model.CategoriesVM;

public class CategoriesActivity extends AppCompatActivity implements
        View.OnClickListener, CategoriesVM.VMInterface, AdapterGroup.ActionListener{

    // variables
    //--------------------------------------------------------------------------------------------
    public final static String ARG_STORE_TYPE = "store_type";
    /**
     * Taken from the launching intent under ARG_STORE_TYPE. It selects the first tab shown and is
     * sent to CategoriesVM. The same key also names the code inside each page's argument bundle.
     */
    private  String storeType;
    /**
     * The order of this list sets both the page order and the tab order; createTabView indexes
     * into it by tab position.
     */
    private List<AppLocalContent.Rubrique> rubriqueList;

    ImageView menuBack;
    TextView textViewPageTitle;
    LinearLayout llOfflineMode;

    private CategoriesVM vm;
    SpotsDialog progressDialog;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        progressDialog = new SpotsDialog(this, R.style.ProgressDialogStyle);
        // Not cancelable, so the back key cannot close it. Only whenVMSaysStopWaiting dismisses
        // it.
        progressDialog.setCancelable(false);


        // init variables
        //--------------------------------------------------------------------------------------------
        vm = new CategoriesVM(this);
        this.storeType = getIntent().getStringExtra(ARG_STORE_TYPE);
        rubriqueList = new AppLocalContent().getAppRubriques();

        //UI elements
        //--------------------------------------------------------------------------------------------
        llOfflineMode = findViewById(R.id.llOfflineMode);
        menuBack = findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);
        textViewPageTitle = findViewById(R.id.textViewPageTitle);


        // a.init view pager and add rubrique pages
        //--------------------------------------------------------------------------------------------
        // create pager for each rubrique
        FragmentPagerItems.Creator pagerCreator = FragmentPagerItems.with(this);
        // Each page is titled with its rubrique name and gets that rubrique's code as its
        // argument, so each page loads data for its own rubrique rather than the activity's store
        // type.
        for (int i = 0; i < rubriqueList.size(); i++) {
            pagerCreator.add(
                    rubriqueList.get(i).getName(),
                    FragmentPageRubrique.class,
                    new Bundler().putString(ARG_STORE_TYPE, rubriqueList.get(i).getCode()).get());
        }
        FragmentPagerItemAdapter adapter =
                new FragmentPagerItemAdapter(
                        getSupportFragmentManager(), pagerCreator.create());

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        // set selected rubrique
        switch (storeType) {
            // Only "shopping" and "annonces" are mapped, to positions 0 and 1, which relies on
            // that order in rubriqueList. Any other value opens the first page.
            case "shopping":
                viewPager.setCurrentItem(0);
                break;
            case "annonces":
                viewPager.setCurrentItem(1);
                break;
            default:
                viewPager.setCurrentItem(0);
                break;
        }



        // b. init rubrique tabs
        //--------------------------------------------------------------------------------------------
        // set up tabs
        final SmartTabLayout viewPagerTab = findViewById(R.id.tabLayout);
        // The custom tab view is set before setViewPager, which builds the tabs with it. Because
        // pages were added in rubriqueList order, each tab position matches its page.
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_rubrique_tab, container, false);
                ImageView imageViewIcon = view.findViewById(R.id.icon);
                TextView textViewName = view.findViewById(R.id.textViewName);

                // The icon comes from a local resource id, so the tab does not depend on network
                // data.
                GlideHelper.loadImageFromResource(
                        CategoriesActivity.this,
                        rubriqueList.get(position).getIconResourceId(),
                        imageViewIcon);

                textViewName.setText(rubriqueList.get(position).getName());

                return view;
            }
        });

        viewPagerTab.setViewPager(viewPager);




        // request groups and stores for the selected store type
        //--------------------------------------------------------------------------------------------
        vm.getGroupAndStoreItems(this.storeType);

        //--------------------------------------------------------------------------------------------
        if (!DeviceHelper.isConnectedToInternet(this)) {
            // The offline banner is set only once, when the activity is created.
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }

    }

    @Override
    public void whenVMSaysWait() {
        progressDialog.show();
    }

    @Override
    public void whenVMSaysStopWaiting() {

        // The check avoids dismissing a dialog that was never shown or is already closed.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onApiServiceFailure(String errorMessage) {
        // Both API and network failures show the same titled message dialog with the text supplied
        // by the view model.
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", errorMessage);

    }

    @Override
    public void onNetworkServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    @Override
    public void onGroupAndStoreItemsReceived(List<ProductGroup> productGroupList, List<Store> storeList) {

    }

    @Override
    public void onStoreCategoryItemsReceived(List<ProductCategory> productCategoryList) {
    }

    @Override
    public void onGroupItemSelected(ProductGroup productGroup) {
        // go to search result activity
        Intent intent = new Intent(this, SearchResultActivity.class);
        // SearchResultActivity receives the search type and the group code as extras; the group is
        // identified only by its code.
        intent.putExtra("search_type", SearchResultActivity.SEARCH_TYPE_CATEGORY);
        intent.putExtra("group_code", productGroup.getCode());
        startActivity(intent);

    }

    //----------------------------------------------------------------------------------------------
    public static class FragmentPageRubrique extends Fragment {

        /**
         * This holds the rubrique code from the page's arguments, which can differ from the
         * activity's storeType.
         */
        private String storeType;
        private List<ProductGroup> groupList;

        List<Product> topProducts;
        CarouselView carouselView;




        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments storeType stays null, and that null is passed on to
            // getTopItemsByType and getAppRandomImageResourcesByType.
            if (getArguments() != null) {
                this.storeType = getArguments().getString(ARG_STORE_TYPE);
            }


            // Both lists are loaded in onCreate, before the view exists. Products are always
            // requested for page 0 without the store type, so every page gets the same top
            // products.
            groupList = new ProductGroupEM().getTopItemsByType(storeType);
            topProducts = new ProductEM().getPaginatedTopItems(0);

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container.
            return inflater.inflate(R.layout.fragment_rubrique_pager, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);


            SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setEnabled(false);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                }
            });

            NestedScrollView nestedScrollView = view.findViewById(R.id.nestedScrollView);
            nestedScrollView.setOnScrollChangeListener(new NestedScrollViewScrollListener() {
                @Override
                public void onLoadMore(int pageNumber) {

                }

                @Override
                public void onRefreshPage() {

                }
            });

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            // Nested scrolling is off so the group list scrolls with the page's NestedScrollView.
            recyclerView.setNestedScrollingEnabled(false);

            // The adapter gets the host activity as its context, and groupList as loaded in
            // onCreate.
            AdapterGroup adapter = new AdapterGroup(getActivity(), groupList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // add divider
            recyclerView.addItemDecoration(new RecyclerViewItemDecorator("phone"));
            recyclerView.setAdapter(adapter);

            carouselView = view.findViewById(R.id.carouselView);
            populateCarousel();



        }

        // show top products, or random store type images when there are none
        private void populateCarousel(){
            // With products, each carousel page shows one product and a tap opens it. With none,
            // the pages show local images chosen by storeType and taps do nothing.
            if (topProducts.size() > 0) {
                carouselView.setViewListener(new CarouselViewListener((AppCompatActivity) getActivity(),
                        topProducts, null, null));
                carouselView.setImageClickListener(new ImageClickListener() {
                    @Override
                    public void onClick(int position) {
                        // go to show product activity
                        Product item = topProducts.get(position);
                        // The position indexes topProducts directly, which is valid because the
                        // page count below equals its size.
                        Intent intent = new Intent(getActivity(), ShowProductActivity.class);
                        // ShowProductActivity gets only the product's code, under "item_code".
                        intent.putExtra("item_code", item.getCode());
                        startActivity(intent);
                    }
                });
                carouselView.setPageCount(topProducts.size());
            } else {
                carouselView.setViewListener(new CarouselViewListener((AppCompatActivity) getActivity(),
                        null, null, AppLocalContent.getAppRandomImageResourcesByType(storeType)));
                // Clearing the click listener means image pages have no tap action.
                carouselView.setImageClickListener(null);
                // The resource array is fetched again here, so the page count is taken from this
                // call's result, not from the array given to the view listener above.
                carouselView.setPageCount(AppLocalContent.getAppRandomImageResourcesByType(storeType).length);
            }
        }


    }

}
