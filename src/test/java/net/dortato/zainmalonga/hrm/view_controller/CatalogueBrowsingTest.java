/*
 * Robolectric tests that start the catalogue screens with the intents their callers use, on
 * catalogue data synced from the server replacement before each test. Helpers build and settle an
 * activity, read RecyclerView rows, scroll to the bottom to trigger paging, and fire the
 * pull-to-refresh listener. They also add extra products through the app's parser and ProductEM,
 * and fetch the GoogleMap of the map screen. The tests check row counts, texts, visibility of the
 * content and empty panels, map markers and camera, and the extras of each activity a tap starts.
 * One test binds adapters directly to check that recycled rows reset what the previous product
 * set.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.synnapps.carouselview.CarouselView;

import net.dortato.zainmalonga.hrm.AppTestSupport;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.json_parsers.ProductJsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The catalogue screens started as their callers start them, on the data synced from the server
 * replacement: rubriques, categories, search results (list and map), filter search, store
 * offers and product lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueBrowsingTest {

    @Before
    public void syncData() throws Exception {
        // Each test signs in a fresh user and syncs the catalogue into local storage, so every
        // screen starts from the same data.
        AppTestSupport.signIn(AppTestSupport.newPhone());
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // The component is set on the caller's intent, so its action and extras are kept. setup()
        // runs the lifecycle up to resumed.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // Idling the main looper runs any work the screen posted while starting, so the assertions
        // see loaded rows.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent searchIntent(String query) {
        // The query goes in SearchManager.QUERY with ACTION_SEARCH, as a search request delivers
        // it.
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    private static Intent next(Activity activity) {
        // This returns the oldest started activity not yet read, and null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(View root, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this works only for rows on screen.
        return ((RecyclerView) root.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(View root) {
        return ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls the page's NestedScrollView to its bottom, where the next page is asked for. */
    private static void scrollToBottom(Activity activity) {
        NestedScrollView scrollView = activity.findViewById(R.id.nestedScrollView);
        // The target is the content height minus the viewport height, which is the exact bottom:
        // for example, 3000 − 800 puts the scroll at y = 2200.
        scrollView.scrollTo(0, scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pull gesture's end: the screen's OnRefreshListener is called. */
    private static void pullToRefresh(Activity activity) throws Exception {
        // The listener is private in SwipeRefreshLayout; reading mListener through reflection lets
        // the test call onRefresh as the end of a pull would. getDeclaredField throws
        // NoSuchFieldException if the field is not present.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefresh))).onRefresh();
        // The refresh's reload is posted, so the looper is idled before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores count more products of the group and category through the app's parser and EM. */
    private static void storeMoreProducts(int count, String group, String category) throws Exception {
        JSONArray products = new JSONArray();
        for (int i = 0; i < count; i++) {
            // Products are coded P-MORE-0 to P-MORE-(count−1), all of type "mboka", priced at
            // 1000, and all at the same coordinates.
            products.put(new JSONObject().put("code", "P-MORE-" + i).put("type", "mboka").put("name", "Article " + i)
                    .put("price", 1000).put("contact_name", "Vendeur").put("latitude", -4.3).put("longitude", 15.3)
                    .put("group", new JSONObject().put("code", group).put("name", group))
                    .put("category", new JSONObject().put("code", category).put("name", category)));
        }
        // They go through the same parser and entity manager as synced data, so the screens query
        // them like any other product.
        new ProductEM().addItemList(new ProductJsonParser().parseJsonArray(products));
    }

    private static GoogleMap map(SearchResultActivityMaps activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map is delivered to the callback asynchronously; idling lets it run. Without that,
        // the helper returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void rubriquesListTheTwoRubriquesAndOpenCategories() {
        RubriquesActivity activity = start(RubriquesActivity.class, new Intent());
        View root = activity.getWindow().getDecorView();
        // There are two rubriques; the second, PARTICULIERS, maps to the store type "annonces".
        assertEquals(2, rows(root));
        assertEquals("PARTICULIERS", text(row(root, 1), R.id.textViewName));

        row(root, 1).performClick();
        Intent started = next(activity);
        assertEquals(CategoriesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("annonces", started.getStringExtra("store_type"));
    }

    @Test
    public void categoriesShowATabPerRubriqueWithItsGroupsAndOpenTheGroupResults() {
        // With store_type "annonces", the pager opens on tab 1, the PARTICULIERS tab.
        CategoriesActivity activity = start(CategoriesActivity.class, new Intent().putExtra("store_type", "annonces"));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        SmartTabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("PROFESSIONNELS", text(tabs.getTabAt(0), R.id.textViewName));
        assertEquals("PARTICULIERS", text(tabs.getTabAt(1), R.id.textViewName));

        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.getAdapter();
        View shopping = pages.getPage(0).getView();
        // The first tab's page lists the three groups of the shopping rubrique.
        assertEquals(3, rows(shopping));
        assertEquals("Gaz et carburant", text(row(shopping, 0), R.id.textViewName));
        View annonces = pages.getPage(1).getView();
        assertEquals("Divers", text(row(annonces, 0), R.id.textViewName));
        // the carousel shows the top products
        assertEquals(new ProductEM().getPaginatedTopItems(0).size(), ((CarouselView) annonces.findViewById(R.id.carouselView)).getPageCount());

        row(annonces, 2).performClick();
        Intent started = next(activity);
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        // Tapping a group starts a group search (search_type 2) with that group's code.
        assertEquals(2, started.getIntExtra("search_type", 0));
        assertEquals("GRP-VEHICLES", started.getStringExtra("group_code"));
    }

    @Test
    public void keywordSearchListsTheMatchesAndOpensProductVideoAndMap() {
        // the phrase matches nothing, its word "Poulet" does
        SearchResultActivity activity = start(SearchResultActivity.class, searchIntent("Poulet introuvable"));
        View root = activity.getWindow().getDecorView();
        // The content panel is shown because at least one product matches.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flContent).getVisibility());
        assertEquals(1, rows(root));
        assertEquals("Poulet mayo avec frites", text(row(root, 0), R.id.textViewProductName));

        row(root, 0).performClick();
        // Tapping a row passes the product's code to the started screen.
        assertEquals("P-RESTO-1", next(activity).getStringExtra("item_code"));

        row(root, 0).findViewById(R.id.llBtnPlayVideo).performClick();
        Intent video = next(activity);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video button starts VideoActivity for the product itself.
        assertEquals("product", video.getStringExtra("item_type"));
        assertEquals("P-RESTO-1", video.getStringExtra("item_code"));

        activity.findViewById(R.id.fabMap).performClick();
        Intent map = next(activity);
        assertEquals(SearchResultActivityMaps.class.getName(), map.getComponent().getClassName());
        // The map button starts the map screen with the same action and query, so it runs the same
        // search.
        assertEquals(Intent.ACTION_SEARCH, map.getAction());
        assertEquals("Poulet introuvable", map.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void groupSearchLoadsPagesOnScrollUntilTheLastAndOpensTheMap() throws Exception {
        // The 18 extra products join GRP-FOOD, whose products then total 22 as counted below.
        storeMoreProducts(18, "GRP-FOOD", "CAT-GROCERY");
        SearchResultActivity activity = start(SearchResultActivity.class, new Intent().putExtra("search_type", 2).putExtra("group_code", "GRP-FOOD"));
        View root = activity.getWindow().getDecorView();
        // The first page holds 16 rows.
        assertEquals(16, rows(root));

        scrollToBottom(activity);
        // Scrolling to the bottom appends the 6 remaining rows: 16 + 6 = 22.
        assertEquals(22, rows(root));
        // past the last page: the empty page keeps the list
        scrollToBottom(activity);
        assertEquals(22, rows(root));
        // Reaching an empty page does not switch to the empty panel.
        assertEquals(View.GONE, activity.findViewById(R.id.rlEmpty).getVisibility());

        activity.findViewById(R.id.fabMap).performClick();
        Intent map = next(activity);
        assertEquals(SearchResultActivityMaps.class.getName(), map.getComponent().getClassName());
        // The map intent carries the search type and the group code, so the map runs the same
        // group search.
        assertEquals(2, map.getIntExtra("search_type", 0));
        assertEquals("GRP-FOOD", map.getStringExtra("group_code"));
    }

    @Test
    public void searchesThatMatchNothingShowTheEmptyPanel() {
        // The permission is granted so the map screen searches at once instead of asking for it.
        AppTestSupport.grantLocation();
        Activity[] screens = {
                start(SearchResultActivity.class, searchIntent("zzzz yyyy")),
                start(SearchResultActivity.class, new Intent().putExtra("search_type", 2).putExtra("group_code", "GRP-NONE")),
                start(SearchResultActivityMaps.class, searchIntent("zzzz yyyy"))};
        for (Activity screen : screens) {
            // Each screen shows the empty panel and hides its content when nothing matches.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rlEmpty).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.flContent).getVisibility());
        }
    }

    @Test
    public void mapShowsTheResultsAsMarkersAndOpensAProduct() {
        AppTestSupport.grantLocation();
        SearchResultActivityMaps activity = start(SearchResultActivityMaps.class, searchIntent("Toyota"));
        GoogleMap map = map(activity);
        List<Marker> markers = map.getMarkers();
        // Two products match "Toyota", so the map shows two markers.
        assertEquals(2, markers.size());
        // the camera goes to the last result
        List<Product> found = new ProductEM().getAllItemsByKeyword("Toyota");
        assertEquals(found.get(1).getPosition(), map.getCameraPosition().target);
        // The camera zoom is 6.
        assertEquals(6f, map.getCameraPosition().zoom, 0f);

        // Clicking the first marker and then its info window opens the first keyword result, so
        // markers follow the order of getAllItemsByKeyword.
        map.performMarkerClick(markers.get(0));
        map.getInfoWindowView().performClick();
        Intent product = next(activity);
        assertEquals(ShowProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(found.get(0).getCode(), product.getStringExtra("item_code"));

        map.performMapLongClick(map.getCameraPosition().target);
        // A long click on the map opens a list dialog of map types.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(android.R.id.list);
        assertEquals("B. FORMAT SATELLITE", types.getAdapter().getItem(3));
        // Picking item 3 switches the map to satellite.
        types.performItemClick(null, 3, 3);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    @Test
    public void mapGroupSearchShowsAllProductsUnpaged() throws Exception {
        AppTestSupport.grantLocation();
        storeMoreProducts(18, "GRP-FOOD", "CAT-GROCERY");
        SearchResultActivityMaps activity = start(SearchResultActivityMaps.class, new Intent().putExtra("search_type", 2).putExtra("group_code", "GRP-FOOD"));
        // The map shows all 22 group products at once, not the 16 of a list page.
        assertEquals(22, map(activity).getMarkers().size());
    }

    @Test
    public void mapWaitsForTheLocationPermission() {
        SearchResultActivityMaps denied = start(SearchResultActivityMaps.class, searchIntent("Toyota"));
        // Without the permission, the screen asks for it with request code 54321 instead of
        // searching.
        assertEquals(54321, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(54321, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal shows this toast and closes the screen.
        assertEquals("Vous devez autoriser l'appiction a acceder les fonctionalites gps", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        SearchResultActivityMaps granted = start(SearchResultActivityMaps.class, searchIntent("Toyota"));
        // The permission is granted before the result is delivered so the screen's own check
        // passes when it searches.
        AppTestSupport.grantLocation();
        granted.onRequestPermissionsResult(54321, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, map(granted).getMarkers().size());
    }

    @Test
    public void aNewSearchReachingTheOpenMapRunsThatSearch() {
        AppTestSupport.grantLocation();
        // The controller is kept so that new intents can be delivered to the same activity.
        ActivityController<SearchResultActivityMaps> controller = Robolectric.buildActivity(SearchResultActivityMaps.class,
                searchIntent("Toyota").setClass(RuntimeEnvironment.getApplication(), SearchResultActivityMaps.class)).setup();
        SearchResultActivityMaps activity = controller.get();
        assertEquals(2, map(activity).getMarkers().size());

        // newIntent delivers the search to the open screen, which replaces its markers: "Poulet"
        // matches one product.
        controller.newIntent(searchIntent("Poulet"));
        assertEquals(1, map(activity).getMarkers().size());
        controller.newIntent(searchIntent("zzzz yyyy"));
        shadowOf(Looper.getMainLooper()).idle();
        // A search with no match switches this same screen to the empty panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEmpty).getVisibility());
        // results after an empty search show the map again
        controller.newIntent(searchIntent("Toyota"));
        assertEquals(2, map(activity).getMarkers().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flContent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlEmpty).getVisibility());
    }

    /** A new holder of the adapter bound to the items at these positions in turn, as a recycled row is. */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView.Adapter adapter, int... positions) {
        // A FrameLayout serves as parent and 0 as view type; the holder is created once and reused
        // for each position.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding several positions in turn to one holder mimics recycling: each bind must undo
        // what the previous one set.
        for (int position : positions) adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aRecycledProductRowShowsWhatItsNewProductHas() {
        ProductEM em = new ProductEM();
        Product free = em.findItem("P-ANN-1");
        // Setting the price to 0 gives a product with no price; the auction made free below shows
        // its next minimum bid instead.
        free.setPrice(0);
        Product freeAuction = em.findItem("P-SHOP-1");
        freeAuction.setPrice(0);
        // no price, price with a discount, auction without a base price, open auction, closed auction
        List<Product> items = Arrays.asList(free, em.findItem("P-MBOKA-1"), freeAuction, em.findItem("P-SHOP-1"), em.findItem("P-SHOP-3"));
        RecyclerView.Adapter[] adapters = {new AdapterProduct(RuntimeEnvironment.getApplication(), items), new AdapterProductSearchResult(RuntimeEnvironment.getApplication(), items)};
        for (RecyclerView.Adapter adapter : adapters) {
            // A row first bound to the priceless product must show the price again for the
            // discounted one.
            assertTrue(shown(bound(adapter, 0, 1), R.id.textViewProductPrice));
            // an auction shows its next minimum bid
            assertTrue(shown(bound(adapter, 2), R.id.textViewProductPrice));
            View afterAuction = bound(adapter, 3, 1);
            // After an auction row, the category, location and discount views must be shown again
            // for the discounted product.
            for (int id : new int[]{R.id.textViewProductCategory, R.id.textViewProductLocation, R.id.textViewProductDiscount}) assertTrue(shown(afterAuction, id));
        }
        // The search result adapter also brings back its bottom price.
        assertTrue(shown(bound(adapters[1], 0, 1), R.id.textViewBottomPrice));
        assertTrue(shown(bound(new AdapterProductSimilar(RuntimeEnvironment.getApplication(), items), 0, 1), R.id.textViewProductPrice));

        // the open auction's countdown stops when its row shows the closed one
        View row = bound(adapters[0], 3, 4);
        // Two seconds of main-looper time would let a countdown left over from the first bind
        // overwrite the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The row keeps the closed auction's "FERMEE"; the open auction's countdown no longer
        // updates it.
        assertEquals("FERMEE", text(row, R.id.textViewTime));
    }

    @Test
    public void filterSearchChecksThePriceBounds() {
        SearchActivity activity = start(SearchActivity.class, new Intent());
        TextInputLayout min = activity.findViewById(R.id.tilMin);
        TextInputLayout max = activity.findViewById(R.id.tilMax);
        // An empty field, a negative minimum, and a minimum above the maximum are each rejected.
        String[][] cases = {
                // min, max, error of min, error of max
                {"", "", "Invalide", "Invalide"},
                {"-5", "10", "Invalide", null},
                {"100", "50", null, "Invalide"}};
        for (String[] form : cases) {
            ((EditText) activity.findViewById(R.id.tvMin)).setText(form[0]);
            ((EditText) activity.findViewById(R.id.tvMax)).setText(form[1]);
            activity.findViewById(R.id.btnSubmit).performClick();
            assertEquals(form[2], min.getError() == null ? null : min.getError().toString());
            assertEquals(form[3], max.getError() == null ? null : max.getError().toString());
            // No toast is shown while the form is invalid.
            assertNull(ShadowToast.getTextOfLatestToast());
        }

        ((EditText) activity.findViewById(R.id.tvMin)).setText("50");
        ((EditText) activity.findViewById(R.id.tvMax)).setText("50");
        // Equal bounds pass, so a minimum equal to the maximum is accepted.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertNull(min.getError());
        assertNull(max.getError());
        // A valid form shows this toast.
        assertEquals("to be implemented!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeOffersShowTheStoreCategoriesAndOpenTheProductList() {
        ProductGroupActivity activity = start(ProductGroupActivity.class, new Intent().putExtra("store_code", "ST-ELEC"));
        View root = activity.getWindow().getDecorView();
        // The title is the store's name, and the list holds the store's two categories.
        assertEquals("ELECTRO PLUS", text(root, R.id.textViewPageTitle));
        assertEquals(2, rows(root));
        assertEquals("Televiseurs", text(row(root, 0), R.id.textViewName));

        row(root, 0).findViewById(R.id.imageViewImage).performClick();
        Intent started = next(activity);
        assertEquals(ProductListActivity.class.getName(), started.getComponent().getClassName());
        // Tapping a category's image opens its product list with both the store and category
        // codes.
        assertEquals("ST-ELEC", started.getStringExtra("store_code"));
        assertEquals("CAT-TV", started.getStringExtra("category_code"));

        // the carousel shows the top products; a tap opens one
        List<Product> top = new ProductEM().getPaginatedTopItems(0);
        CarouselView carousel = activity.findViewById(R.id.carouselView);
        assertEquals(top.size(), carousel.getPageCount());
        ((ViewGroup) carousel.getChildAt(0)).getChildAt(0).performClick();
        // Tapping the first carousel page opens the first top product.
        assertEquals(top.get(0).getCode(), next(activity).getStringExtra("item_code"));
    }

    @Test
    public void productListPagesRefreshesAndOpensAProduct() throws Exception {
        // 18 more products go into CAT-GROCERY, the category this list shows.
        storeMoreProducts(18, "GRP-FOOD", "CAT-GROCERY");
        ProductListActivity activity = start(ProductListActivity.class, new Intent().putExtra("store_code", "ST-MARKET").putExtra("category_code", "CAT-GROCERY"));
        View root = activity.getWindow().getDecorView();
        assertEquals("Epicerie", text(root, R.id.textViewPageTitle));
        assertEquals("Super Marche Central", text(root, R.id.textViewRubrique));
        // The first page holds 16 rows.
        assertEquals(16, rows(root));
        assertEquals(new ProductEM().getPaginatedTopItems(0).size(), ((CarouselView) activity.findViewById(R.id.carouselView)).getPageCount());

        scrollToBottom(activity);
        // One scroll appends the 4 remaining rows, making 20; the next scroll finds nothing more.
        assertEquals(20, rows(root));
        scrollToBottom(activity);
        assertEquals(20, rows(root));
        // a pull reloads the first page only
        pullToRefresh(activity);
        // A pull replaces the rows with the first page again, which holds 16.
        assertEquals(16, rows(root));

        // The first row is the first product of the category's first page.
        String first = new ProductEM().getPaginatedItemsByCategory(0, "CAT-GROCERY").get(0).getCode();
        row(root, 0).performClick();
        Intent started = next(activity);
        assertEquals(ShowProductActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first, started.getStringExtra("item_code"));
    }

    @Test
    public void carouselsShowTheStoreTypeImagesWithoutTopProducts() {
        // With every product deleted there are no top products, so each carousel falls back to
        // images.
        new ProductEM().deleteAllItems();
        ProductGroupActivity offers = start(ProductGroupActivity.class, new Intent().putExtra("store_code", "ST-GAS"));
        ProductListActivity list = start(ProductListActivity.class, new Intent().putExtra("store_code", "ST-GAS").putExtra("category_code", "CAT-FUEL"));
        CategoriesActivity categories = start(CategoriesActivity.class, new Intent().putExtra("store_type", "shopping"));
        View page = ((FragmentPagerItemAdapter) ((ViewPager) categories.findViewById(R.id.viewpager)).getAdapter()).getPage(0).getView();
        CarouselView[] carousels = {offers.findViewById(R.id.carouselView), list.findViewById(R.id.carouselView), page.findViewById(R.id.carouselView)};
        for (CarouselView carousel : carousels) {
            // three images for the gas store and for the shopping rubrique
            assertEquals(3, carousel.getPageCount());
            // a placeholder opens nothing
            ((ViewGroup) carousel.getChildAt(0)).getChildAt(0).performClick();
        }
        // None of the three screens started an activity from a placeholder tap.
        assertNull(next(offers));
        assertNull(next(list));
        assertNull(next(categories));
        // The product list is empty as well, since no products remain.
        assertEquals(0, rows(list.getWindow().getDecorView()));
    }
}
