/*
 * Drives the home screen through Robolectric against the server replacement, using AppTestSupport
 * to sign in, grant location and run the sync service the screen starts. Most tests use launch()
 * or started() to reach a ready feed, then click views and read the intents the screen starts with
 * next() and opened(), or read visible text with texts(), card() and dialogText(). State is shared
 * across tests through the AppDelegate AuthService and the entity tables, so tests create fresh
 * phone numbers and clear tables when they need an empty start. Sign-in and location setup must
 * come before launch(), because both are read while the screen starts.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.AppTestSupport;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.enity_managers.FeedEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.FeedProductEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.LocationEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.POIEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductCategoryEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductGroupEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.StoreEM;
import net.dortato.zainmalonga.hrm.model.entities.Feed;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.model.entities.UserSubscription;
import net.dortato.zainmalonga.hrm.platform_components.services.AppDataSyncJob;
import net.dortato.zainmalonga.hrm.platform_components.services.OfflineDataNetworkService;
import net.dortato.zainmalonga.hrm.services.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen as the launcher starts it, against the server replacement: sign-in, the first
 * sync and later starts, the feed, carousel, search, shortcuts, the ad-posting gate and the map twin.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static AuthService auth() {
        // Every test reads and changes this one AuthService, so a sign-in or token change here is
        // seen by the screen under test.
        return AppDelegate.getInstance().getAuthService();
    }

    private static ActivityController<MainActivity> launch() {
        // Uses the package's launcher intent, so MainActivity starts the way the home screen would
        // start it rather than from an empty intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** A signed-in start with the location granted, its sync run and the feed shown. */
    private static MainActivity started(String phone) throws Exception {
        AppTestSupport.signIn(phone);
        AppTestSupport.grantLocation();
        // Sign-in and the location grant are set first, so this start asks for neither and goes
        // straight to its first sync.
        MainActivity main = launch().get();
        assertEquals(Boolean.TRUE, AppTestSupport.runStartedSync());
        // Waits for cards to be laid out as well as for adapter items, because card() only
        // searches the RecyclerView's attached children.
        assertTrue(AppTestSupport.waitFor(() -> !(main.adapter.getItemCount() == 0) && main.recyclerView.getChildCount() > 0));
        // Empties the queue of started activities, such as the account editor opened for a user
        // without a name, so later next() calls only see what a test's own clicks start.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        return main;
    }

    private static Intent next(MainActivity main) {
        // The condition is already true, so this call only gives waitFor's own processing a chance
        // to run before the queue is read.
        AppTestSupport.waitFor(() -> true);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String opened(MainActivity main, int viewId) {
        main.findViewById(viewId).performClick();
        Intent intent = next(main);
        // The short class name is relative to the package, for example
        // ".view_controller.CartActivity", which becomes "CartActivity". A null result means the
        // click started no activity.
        return intent == null ? null : intent.getComponent().getShortClassName().replace(".view_controller.", "");
    }

    private static boolean syncStarted() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // getNextStartedService takes the service off the queue, so each call sees only services
        // started since the previous call.
        return service != null && service.getComponent().getClassName().equals(OfflineDataNetworkService.class.getName());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view ends the walk for its whole subtree, so the list holds only
        // text a user could see.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first and in pre-order: the root itself can match, and the first match found wins.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the list's toString form, such as "[Title, Message]", so contains() matches part
        // of any visible text. A missing or dismissed dialog gives "" and never matches.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()).toString() : "";
    }

    /** The feed card showing this text. */
    private static View card(MainActivity main, String text) {
        for (int i = 0; i < main.recyclerView.getChildCount(); i++) {
            // List.contains needs one TextView whose whole text equals the given text; a partial
            // match is not enough.
            if (texts(main.recyclerView.getChildAt(i)).contains(text)) return main.recyclerView.getChildAt(i);
        }
        throw new AssertionError("no card showing " + text);
    }

    @Test
    public void aNewUserSignsInAndGoesOnAsASignedInStart() throws Exception {
        AppTestSupport.grantLocation();
        MainActivity main = launch().get();
        // The first request started for a result on a signed-out launch is the sign-in screen.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountKitActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(24097, signIn.requestCode);

        // The sign-in screen is started from the intent main sent, so its reply can be passed back
        // to main unchanged.
        AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, signIn.intent).setup().get();
        String phone = AppTestSupport.newPhone();
        ((EditText) kit.findViewById(android.R.id.input)).setText(phone);
        kit.findViewById(android.R.id.button1).performClick();
        // Passes the sign-in screen's result code and data to main as the reply to its own
        // request.
        shadowOf(main).receiveResult(signIn.intent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());

        assertTrue(AppTestSupport.waitFor(() -> auth().isLoggedIn()));
        assertEquals(phone, auth().getUser().getPhone());
        AccountKitLoginResult result = shadowOf(kit).getResultIntent().getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
        // The API token kept by AuthService is the access token from the sign-in result.
        assertEquals(result.getAccessToken().getToken(), auth().getApiToken());
        assertEquals(Boolean.TRUE, AppTestSupport.runStartedSync());
        assertTrue(AppTestSupport.waitFor(() -> !(main.adapter.getItemCount() == 0)));
    }

    @Test
    public void signedOutTheAccountShortcutsAskForSignInAndACancelledSignInEndsTheScreen() {
        MainActivity main = launch().get();
        // Takes the launch's sign-in request off the queue, so the next read sees only the one the
        // account shortcut starts.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        main.findViewById(R.id.menuAccount).performClick();
        assertEquals(24097, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Clears any plain starts the shortcut made before the notification shortcut is checked.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        // While signed out, the notification shortcut starts no activity.
        assertNull(opened(main, R.id.llNotif));

        AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, signIn.intent).setup().get();
        kit.findViewById(android.R.id.button1).performClick(); // no phone typed: cancelled
        shadowOf(main).receiveResult(signIn.intent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());

        assertEquals(main.getString(R.string.verify_phone_before_proceeding), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertFalse(auth().isLoggedIn());
    }

    @Test
    public void firstStartSyncsShowsTheHomeFeedAndSendsANamelessUserToTheAccountEditor() throws Exception {
        AppTestSupport.signIn(AppTestSupport.newPhone());
        AppTestSupport.grantLocation();
        MainActivity main = launch().get();
        assertTrue(main.swipeRefresh.isRefreshing());
        assertEquals(Boolean.TRUE, AppTestSupport.runStartedSync());
        assertTrue(AppTestSupport.waitFor(() -> !(main.adapter.getItemCount() == 0)));

        assertFalse(main.swipeRefresh.isRefreshing());
        int feeds = new FeedEM().getPaginatedItems(0).size();
        // The home list is feed page 0 followed by home product page 0. For example, 3 feeds and 5
        // products give 8 items.
        assertEquals(feeds + new ProductEM().getPaginatedHomeItems(0).size(), main.adapter.getItemCount());
        assertTrue(feeds >= 3);
        assertEquals(AccountEditActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void laterStartsBelowTheUpdateCountSkipTheSyncAndScheduleTheJob() throws Exception {
        AppTestSupport.signIn(AppTestSupport.newPhone());
        // Syncs before launch so the tables already hold data, which makes this start a later one.
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        auth().setAppUpdateCount(3);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, which shows the offline banner.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.llOfflineMode.getVisibility());
        // Location has not been granted yet, so the screen asks for it under request code 54321.
        assertEquals(54321, shadowOf(main).getLastRequestedPermission().requestCode);
        assertFalse(syncStarted());

        AppTestSupport.grantLocation();
        // Simulates the user granting the permission by calling the result handler directly with a
        // granted result.
        main.onRequestPermissionsResult(54321, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(syncStarted());
        // Finishing this start raised the stored count from 3 to 4 without starting the sync
        // service.
        assertEquals(4, auth().getAppUpdateCount());
        assertFalse((main.adapter.getItemCount() == 0));
        assertFalse(JobManager.instance().getAllJobRequestsForTag(AppDataSyncJob.TAG).isEmpty());

        // a later start with the count at 10 syncs again
        auth().setAppUpdateCount(10);
        // newIntent runs the screen's new-intent path on the same activity. With the count at 10,
        // that start begins a sync.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertTrue(syncStarted());
    }

    @Test
    public void aDeniedLocationPermissionEndsTheScreen() throws Exception {
        AppTestSupport.signIn(AppTestSupport.newPhone());
        MainActivity main = launch().get();
        assertEquals(54321, shadowOf(main).getLastRequestedPermission().requestCode);

        main.onRequestPermissionsResult(54321, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // The toast text is checked only by its prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Vous devez autoriser"));
        assertTrue(main.isFinishing());
        assertFalse(syncStarted());
    }

    @Test
    public void aFailedSyncShowsTheRetryDialog() throws Exception {
        AppTestSupport.signIn(AppTestSupport.newPhone());
        AppTestSupport.grantLocation();
        // Stores the signed-in user again with a token the server does not accept, so the sync
        // started at launch fails.
        auth().login(withToken("unknown-token"));
        new LocationEM().deleteAllItems(); // the tables outlive a test
        MainActivity first = launch().get();
        assertEquals(Boolean.FALSE, AppTestSupport.runStartedSync());
        // nothing cached: Cancel ends the screen
        assertTrue(dialogText().contains("Erreur de connexion"));
        // The negative button is Cancel. With nothing cached, it ends the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(first.isFinishing());

        // with cached data: the cached feed shows, Cancel keeps the screen and Retry syncs again
        AppTestSupport.signIn(AppTestSupport.newPhone());
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        auth().login(withToken("unknown-token"));
        MainActivity main = launch().get();
        assertEquals(Boolean.FALSE, AppTestSupport.runStartedSync());
        assertTrue(AppTestSupport.waitFor(() -> !(main.adapter.getItemCount() == 0)));
        assertTrue(dialogText().contains("Erreur de connexion"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
        // Calls the retry handler directly instead of clicking the positive button.
        main.onRetryDialogOKSelected();
        assertTrue(syncStarted());
    }

    private static User withToken(String token) {
        // Changes the stored user object in place and returns it, so login() saves the same user
        // with the new token.
        User user = auth().getUser();
        user.setApiToken(token);
        return user;
    }

    @Test
    public void homeFeedCardsOpenCallShareAndAddToTheCart() throws Exception {
        MainActivity main = started(AppTestSupport.newPhone());

        // a product card, a "produit" feed shown as its product, and a "publicite" feed card
        View product = card(main, "Toyota RAV4 2012");
        assertNotNull(product.findViewById(R.id.btnCart));
        // The product card for a "produit" feed is found by the name of that feed's product.
        assertNotNull(card(main, new FeedProductEM().findItem("P-RESTO-1").getName()).findViewById(R.id.btnCart));
        View feed = card(main, "Promo rentree: remises sur les telephones");
        assertNull(feed.findViewById(R.id.btnCart));
        // only auctions show the auction lines
        assertTrue(texts(card(main, "Telephone Samsung Galaxy A10")).contains("Vente aux enchères"));
        assertFalse(texts(card(main, "Farine de manioc 10kg")).contains("Vente aux enchères"));

        product.findViewById(R.id.imageViewImage).performClick();
        Intent show = next(main);
        assertEquals(ShowProductActivity.class.getName(), show.getComponent().getClassName());
        // The product screen receives the product code in the item_code extra.
        assertEquals("P-AUTO-1", show.getStringExtra("item_code"));
        product.findViewById(R.id.btnCall).performClick();
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+243899990001", dial.getDataString());
        product.findViewById(R.id.btnShare).performClick();
        // Sharing wraps the share intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, next(main).getAction());

        feed.findViewById(R.id.imageViewImage).performClick();
        show = next(main);
        assertEquals(ShowFeedActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("FD-PUB-1", show.getStringExtra("item_code"));
        feed.findViewById(R.id.llBtnPlayVideo).performClick();
        Intent video = next(main);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video screen is told the item type as well as its code, so it can tell feeds from
        // products.
        assertEquals("feed", video.getStringExtra("item_type"));
        assertEquals("FD-PUB-1", video.getStringExtra("item_code"));

        product.findViewById(R.id.btnCart).performClick();
        product.findViewById(R.id.btnCart).performClick();
        card(main, "Telephone Samsung Galaxy A10").findViewById(R.id.btnCart).performClick();
        // Two clicks on one product and one on another give 3, so each click adds one to the
        // count, repeats included.
        assertEquals("3", main.textViewCartCount.getText().toString());
    }

    @Test
    public void homeFeedLoadsMoreAtTheBottomAndRefreshesOnPull() throws Exception {
        AppTestSupport.signIn(AppTestSupport.newPhone());
        AppTestSupport.grantLocation();
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        assertEquals(Boolean.TRUE, AppTestSupport.runStartedSync());
        FeedEM feedEM = new FeedEM();
        Feed extra = feedEM.findItem("FD-PUB-2");
        // The same Feed object is re-coded and added 16 times, so the table gains 16 copies that
        // differ only in their code.
        for (int i = 0; i < 16; i++) {
            extra.setCode("FD-EXTRA-" + i);
            feedEM.addItem(extra);
        }
        controller.newIntent(new Intent(main, MainActivity.class)); // a later start: the feed from the tables
        // The wait expects exactly 16 feeds on the first page, although the table now holds more,
        // so a feed page is 16 items long.
        assertTrue(AppTestSupport.waitFor(() -> main.adapter.getItemCount() == 16 + new ProductEM().getPaginatedHomeItems(0).size()));
        int firstPage = main.adapter.getItemCount();

        // The bottom scroll position is the content height minus the viewport height. For example,
        // 3000 - 800 gives a scroll of 2200.
        main.nestedScrollView.scrollTo(0, main.nestedScrollView.getChildAt(0).getMeasuredHeight() - main.nestedScrollView.getMeasuredHeight());
        assertTrue(AppTestSupport.waitFor(() -> main.adapter.getItemCount() > firstPage));
        // Once more items load, every feed in the table is shown along with the first page of home
        // products.
        assertEquals(feedEM.getItemsCount() + new ProductEM().getPaginatedHomeItems(0).size(), main.adapter.getItemCount());

        // SwipeRefreshLayout keeps its listener in a private field. Calling it here acts like a
        // pull, which setRefreshing() alone would not trigger.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.swipeRefresh)).onRefresh();
        assertTrue(main.swipeRefresh.isRefreshing());
        assertEquals(Boolean.TRUE, AppTestSupport.runStartedSync());
        assertTrue(AppTestSupport.waitFor(() -> !main.swipeRefresh.isRefreshing()
                && main.adapter.getItemCount() == feedEM.getItemsCount() + new ProductEM().getPaginatedHomeItems(0).size()));
    }

    @Test
    public void aRecycledProductCardShowsWhatItsNewProductHas() throws Exception {
        AppTestSupport.signIn(AppTestSupport.newPhone());
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        ProductEM em = new ProductEM();
        Product free = em.findItem("P-ANN-1");
        free.setCode("P-ANN-FREE");
        // A price of 0 makes this a product with no price, saved under a new code.
        free.setPrice(0);
        em.addItem(free);
        Context context = RuntimeEnvironment.getApplication();

        // a card bound to a product without a price, then to one with a price and a discount
        AdapterFeed feed = new AdapterFeed(context, new ArrayList<>(Arrays.asList(free, em.findItem("P-MBOKA-1"), em.findItem("P-SHOP-1"))));
        // The FrameLayout is only a parent for inflating the card. One holder is then bound to
        // several products in turn, as it would be when recycled.
        RecyclerView.ViewHolder card = feed.onCreateViewHolder(new FrameLayout(context), feed.getItemViewType(0));
        feed.onBindViewHolder(card, 0);
        feed.onBindViewHolder(card, 1);
        // The price hidden by the free product must show again once a priced product is bound.
        assertTrue(AppTestSupport.shown(card.itemView, R.id.textViewProductPrice));
        // then to an auction, and back
        feed.onBindViewHolder(card, 2);
        feed.onBindViewHolder(card, 1);
        for (int id : new int[]{R.id.textViewProductDiscount, R.id.textViewProductLocation, R.id.textViewProductCategory, R.id.textViewProductDealType}) {
            assertTrue(AppTestSupport.shown(card.itemView, id));
        }
        // After an auction has been bound, binding a non-auction product again must hide the
        // auction time row.
        assertFalse(AppTestSupport.shown(card.itemView, R.id.llTime));

        // a home card bound to a sold product, then to an unsold one
        Product sold = em.findItem("P-MBOKA-1");
        sold.setSold(true);
        AdapterProductHome home = new AdapterProductHome(context, Arrays.asList(sold, em.findItem("P-MBOKA-1")));
        card = home.onCreateViewHolder(new FrameLayout(context), 0);
        home.onBindViewHolder(card, 0);
        home.onBindViewHolder(card, 1);
        // The map button hidden for the sold product must come back for the unsold one.
        assertTrue(AppTestSupport.shown(card.itemView, R.id.btnMap));
    }

    @Test
    public void theCarouselShowsTheTopProductsAndATapOpensOne() throws Exception {
        MainActivity main = started("+243810000001");
        assertNull(next(main)); // Jean has a name: no account editor

        List<Product> top = new ProductEM().getPaginatedTopItems(0);
        // The carousel has one page for each product on the first page of top products.
        assertEquals(top.size(), main.carouselView.getPageCount());
        assertTrue(AppTestSupport.waitFor(() -> main.carouselView.findViewById(R.id.textViewProductName) != null));
        // The parent of the details block is the whole page, which is the view that takes the tap.
        View page = (View) main.carouselView.findViewById(R.id.llDetails).getParent();
        String name = ((TextView) page.findViewById(R.id.textViewProductName)).getText().toString();
        page.performClick();
        Intent show = next(main);
        assertEquals(ShowProductActivity.class.getName(), show.getComponent().getClassName());
        // The opened product is matched by name through the code in the intent.
        assertEquals(name, new ProductEM().findItem(show.getStringExtra("item_code")).getName());
    }

    @Test
    public void searchSuggestsLocalNamesAndOpensTheResults() throws Exception {
        AppTestSupport.signIn(AppTestSupport.newPhone());
        // Syncs before started() so the search lists are filled from the tables. started() then
        // signs in again with the same phone.
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        MainActivity main = started(auth().getUser().getPhone());

        int names = new ProductCategoryEM().getAllItems().size() + new ProductGroupEM().getAllItems().size() + new StoreEM().getAllItems().size();
        // The suggestions list every category, product group and store name in the tables.
        assertEquals(names, main.searchAdapter.getResultsList().size());

        String store = new StoreEM().findItem("ST-ELEC").getName();
        find(main.mSearchView, EditText.class).setText(store);
        // Typing the store name filters the suggestions, and the wait lasts until at least one row
        // is laid out before the first is tapped.
        assertTrue(AppTestSupport.waitFor(() -> find(main.mSearchView, RecyclerView.class).getChildCount() > 0));
        find(main.mSearchView, RecyclerView.class).getChildAt(0).performClick();
        Intent search = next(main);
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals(store, search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void theShortcutsOpenTheirScreens() throws Exception {
        MainActivity main = started("+243820000002");
        assertEquals("CategoriesActivity", opened(main, R.id.menuCategories));
        assertEquals("CategoriesActivity", opened(main, R.id.btnCategories));
        assertEquals("CartActivity", opened(main, R.id.llCart));
        assertEquals("CartActivity", opened(main, R.id.fab_menu_cart));
        assertEquals("AccountActivity", opened(main, R.id.menuAccount));
        assertEquals("AccountActivity", opened(main, R.id.fab_menu_me));
        assertEquals("NotificationActivity", opened(main, R.id.llNotif));
        assertEquals("AccountBalanceTransferActivity", opened(main, R.id.fab_menu_transfer));
        assertEquals("SearchActivity", opened(main, R.id.menuFilter));
        assertEquals("MainActivityMaps", opened(main, R.id.fab_menu_other));
        main.findViewById(R.id.menuMore).performClick();
        // A one-element array lets the lambda store the list it finds, since the lambda cannot
        // assign a local variable.
        ListView[] popup = new ListView[1];
        assertTrue(AppTestSupport.waitFor(() -> {
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            // The popup menu has its own window, so its list is searched in the last window view
            // added.
            popup[0] = find(windows.get(windows.size() - 1), ListView.class);
            return popup[0] != null && popup[0].getChildCount() > 0;
        }));
        ListView menu = popup[0];
        // The list's toString form shows the menu has exactly one visible entry.
        assertEquals("[À propos]", texts(menu).toString());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals(AboutActivity.class.getName(), next(main).getComponent().getClassName());
        assertNull(opened(main, R.id.fab_menu_top_up));
        // The top-up shortcut starts no activity and shows a dialog carrying this code text
        // instead.
        assertTrue(dialogText().contains("*128 * 2 * 2 * 1 * 01 234 56 78#"));
        assertNull(opened(main, R.id.llChat));
        assertEquals("To be implemented", ShadowToast.getTextOfLatestToast());
        assertNull(opened(main, R.id.fab_menu_refresh));
        // The refresh shortcut starts the sync service instead of an activity.
        assertTrue(syncStarted());
    }

    @Test
    public void postingAnAdNeedsCanPostOrARenewedSubscription() throws Exception {
        String phone = AppTestSupport.newPhone();
        MainActivity main = started(phone);

        // no subscription and no balance: the server's refusal is shown
        assertNull(opened(main, R.id.fab_menu_post_ad));
        pickSubscription("SUB-WEEK");
        // The subscription purchase is answered by the server, so the wait lasts until its refusal
        // appears in the dialog.
        assertTrue(AppTestSupport.waitFor(() -> dialogText().contains("Solde insuffisant")));

        // Gives the user a balance on the server side only, so the next purchase can succeed.
        AppTestSupport.SERVER.user(phone).put("balance", 5000);
        assertNull(opened(main, R.id.fab_menu_post_ad));
        pickSubscription("SUB-WEEK");
        // peek leaves the intent in the queue for next() to read on the following line.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(PostAdActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(auth().getUser().isCanPost());
        // The balance went from 5000 to 4000, so the weekly subscription cost 1000 here.
        assertEquals(4000, AppTestSupport.SERVER.user(phone).getInt("balance"));

        // with can_post the editor opens at once
        assertEquals("PostAdActivity", opened(main, R.id.fab_menu_post_ad));
    }

    private static void pickSubscription(String code) {
        // Uses the most recent alert dialog, which is the subscription list opened by the post-ad
        // shortcut.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((UserSubscription) list.getItemAtPosition(i)).getCode().equals(code)) {
                // Clicks by position with no view, and stops at the first row whose code matches.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no subscription " + code);
    }

    @Test
    public void theMapTwinShowsTheHomePointsOfInterestAndOpensOne() throws Exception {
        MainActivity main = started(AppTestSupport.newPhone());
        main.findViewById(R.id.fab_menu_other).performClick();
        // The maps screen is built from the intent the shortcut started, with the same extras.
        MainActivityMaps maps = Robolectric.buildActivity(MainActivityMaps.class, next(main)).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        int pois = new POIEM().getAllItems().size();
        // Waits until there is one marker for each point of interest in the table.
        assertTrue(AppTestSupport.waitFor(() -> map[0] != null && map[0].getMarkers().size() == pois));

        Marker marker = map[0].getMarkers().get(0);
        map[0].performMarkerClick(marker);
        // Clicking a marker opens its info window, which shows the marker's title.
        assertTrue(texts(map[0].getInfoWindowView()).contains(marker.getTitle()));
        map[0].getInfoWindowView().performClick();
        Intent show = shadowOf(maps).getNextStartedActivity();
        assertEquals(ShowPOIActivity.class.getName(), show.getComponent().getClassName());
        // The opened screen gets a code whose point of interest has the marker's title as its
        // name.
        assertEquals(marker.getTitle(), new POIEM().findItem(show.getStringExtra("item_code")).getName());
        ShowPOIActivity poi = Robolectric.buildActivity(ShowPOIActivity.class, show).setup().get();
        // The point-of-interest screen's own views show the same name once they load.
        assertTrue(AppTestSupport.waitFor(() -> texts(poi.getWindow().getDecorView()).contains(marker.getTitle())));
    }
}
