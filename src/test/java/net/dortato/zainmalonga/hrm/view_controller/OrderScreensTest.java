/*
 * Tests the cart, checkout and order tracking screens under Robolectric against the test server
 * reached through AppTestSupport. shopper() signs in a new user, syncs the local product data and
 * adds products to CartService by code. number() formats amounts the way the screens display them,
 * and row() finds a list child by product name. Screens load and post asynchronously, so each test
 * polls with waitFor before asserting. Server-side results are then read back through api() with
 * GET_ACCOUNT_INFO. The amounts traced below use the product prices the tests assume: 10800 for
 * P-MBOKA-1 after its discount, 30000 for P-SHOP-4, 8000 for P-RESTO-1 and 25000000 for P-AUTO-1.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.AppTestSupport;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.entities.Location;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.services.CartService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import fr.ganfra.materialspinner.MaterialSpinner;

import static net.dortato.zainmalonga.hrm.AppTestSupport.waitFor;
import static net.dortato.zainmalonga.hrm.AppTestSupport.api;
import static net.dortato.zainmalonga.hrm.AppTestSupport.shown;
import static net.dortato.zainmalonga.hrm.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: the cart, the checkout against the server replacement and the order tracking screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    /** Signs a new user in, syncs the local data and adds products to the cart as the product screens do. */
    private static User shopper(String... codes) throws Exception {
        // The sync must report TRUE, or ProductEM would not hold the products looked up below.
        User user = AppTestSupport.signIn(AppTestSupport.newPhone());
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        // Each code is added once per occurrence. The cart test shows that a repeated code becomes
        // one line with quantity 2 rather than two lines.
        for (String code : codes) CartService.addItem(AppDelegate.getInstance(), new ProductEM().findItem(code));
        return user;
    }

    /**
     * Uses the app's own format_number string, so the expected text matches the displayed text for
     * any locale formatting it applies.
     */
    private static String number(double value) {
        return String.format(AppDelegate.getInstance().getString(R.string.format_number), value);
    }

    /**
     * Only attached children are searched. It returns null for a removed line or one not yet
     * bound, which is why callers first wait on the child count.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.textViewProductName).equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void cartListsTheLinesRemovesOneAndOpensCheckout() throws Exception {
        // Four adds become three lines, because the two P-MBOKA-1 adds merge.
        shopper("P-MBOKA-1", "P-MBOKA-1", "P-SHOP-4", "P-AUTO-1");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, new Intent()).setup().get();
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        // The list binds asynchronously, so the test polls until all three lines are attached.
        waitFor(() -> list.getChildCount() == 3);

        View flour = row(list, "Farine de manioc 10kg");
        // 12000 less 10% at the first add, twice
        assertEquals(number(10800), text(flour, R.id.textViewProductPrice));
        assertEquals("2", text(flour, R.id.textViewProductQty));
        assertEquals("Epicerie", text(flour, R.id.textViewProductCategory));
        // the car is listed but not counted in the total
        assertEquals(number(25000000), text(row(list, "Toyota RAV4 2012"), R.id.textViewProductPrice));
        // The total is 2 × 10800 + 30000 = 51600. The 25000000 of the car line is left out.
        assertEquals(number(2 * 10800 + 30000), text(cart.getWindow().getDecorView(), R.id.textViewAmount));

        // Deleting the rice line (P-SHOP-4) drops the list to two lines and the total to 21600.
        row(list, "Sac de riz parfume 25kg").findViewById(R.id.llDelete).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertNull(row(list, "Sac de riz parfume 25kg"));
        assertEquals(number(2 * 10800), text(cart.getWindow().getDecorView(), R.id.textViewAmount));

        // With a non-empty cart, checkout starts CheckOutActivity and closes the cart.
        cart.findViewById(R.id.btnCheckOut).performClick();
        Intent started = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckOutActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void emptiedCartShowsItsPanelAndRefusesCheckout() throws Exception {
        // A single line, so emptying the cart has something to remove.
        shopper("P-RESTO-1");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, new Intent()).setup().get();
        assertTrue(shown(cart.getWindow().getDecorView(), R.id.rlContent));

        // The empty-cart menu entry clears CartService and swaps the content panel for the empty
        // panel.
        cart.findViewById(R.id.menuEmpty).performClick();
        assertEquals(0, CartService.getCount());
        assertTrue(shown(cart.getWindow().getDecorView(), R.id.rlEmpty));
        assertFalse(shown(cart.getWindow().getDecorView(), R.id.rlContent));

        // On an empty cart the button only shows a toast: no activity starts and the cart stays
        // open.
        cart.findViewById(R.id.btnCheckOut).performClick();
        assertEquals("Votre panier est vide!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertFalse(cart.isFinishing());
    }

    @Test
    public void checkoutFillsTheFormAndPlacesTheCartsOrder() throws Exception {
        // Gives three items in two lines: two flour and one restaurant product.
        User user = shopper("P-MBOKA-1", "P-MBOKA-1", "P-RESTO-1");
        user.setName("Awa Kabila");
        user.setLocationCode("LOC-GOM");
        user.setCluster("Himbi");
        user.setAddressLine("3 Avenue du Lac");
        // Logging in again with the edited user makes the checkout form prefill from these values.
        AppDelegate.getInstance().getAuthService().login(user);

        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, new Intent()).setup().get();
        View root = checkout.getWindow().getDecorView();
        assertEquals("Awa Kabila", text(root, R.id.tvName));
        assertEquals(user.getPhone(), text(root, R.id.tvPhone));
        assertEquals("Himbi", text(root, R.id.tvCluster));
        assertEquals("3 Avenue du Lac", text(root, R.id.tvAddress));
        // The location spinner is preselected on the entry whose code matches the user's location
        // code.
        assertEquals("LOC-GOM", ((Location) ((MaterialSpinner) root.findViewById(R.id.spinnerLocation)).getSelectedItem()).getCode());
        // The count is the sum of the quantities, 2 + 1 = 3, not the number of lines.
        assertEquals("3", text(root, R.id.textViewCartCount));
        // 2 × 10800 + 8000 = 29600.
        assertEquals(number(2 * 10800 + 8000), text(root, R.id.textViewAmount));

        // Choosing express delivery toggles the two delivery markers.
        root.findViewById(R.id.llDelExp).performClick();
        assertTrue(shown(root, R.id.delExp));
        assertFalse(shown(root, R.id.delNorm));
        root.findViewById(R.id.btnCheckOut).performClick();
        // The order goes to the server asynchronously. On success the success panel replaces the
        // form and the cart is emptied.
        assertTrue(waitFor(() -> shown(root, R.id.rlSuccess)));
        assertFalse(shown(root, R.id.rlContent));
        assertEquals(0, CartService.getCount());
        assertEquals("0", text(root, R.id.textViewCartCount));

        // The user is new, so the first order in the account is the one just placed.
        JSONObject order = api(ApiConfig.GET_ACCOUNT_INFO, null).getJSONArray("orders").getJSONObject(0);
        assertEquals("espece", order.getString("payment_method"));
        // With express delivery the server records a shipping fee of 5000, while order_amount
        // stays the products' 29600.
        assertEquals(5000, order.getInt("shipping_fee"));
        assertEquals(2 * 10800 + 8000, order.getInt("order_amount"));
        assertEquals("LOC-GOM", order.getString("location_code"));
        assertEquals("Awa Kabila", order.getString("contact_name"));
        // no recommendation typed: the app sends its default note
        assertEquals("Appelez moi en cas de besoin svp. Merci!", order.getString("recommendations"));
        JSONArray lines = order.getJSONArray("products");
        // Two order lines. The first one carries the flour's quantity of 2.
        assertEquals(2, lines.length());
        assertEquals(2, lines.getJSONObject(0).getJSONObject("pivot").getInt("quantity"));
    }

    @Test
    public void checkoutFlagsEachMissingField() throws Exception {
        // a new user has no name, cluster, address or location
        shopper("P-RESTO-1");
        // A field holding only spaces is flagged like an empty one.
        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, new Intent()).setup().get();
        View root = checkout.getWindow().getDecorView();
        ((TextView) root.findViewById(R.id.tvCluster)).setText("   ");
        root.findViewById(R.id.btnCheckOut).performClick();

        assertEquals("Invalide", ((TextInputLayout) root.findViewById(R.id.tilName)).getError());
        assertEquals("Invalide", ((TextInputLayout) root.findViewById(R.id.tilCluster)).getError());
        assertEquals("Invalide", ((TextInputLayout) root.findViewById(R.id.tilAddress)).getError());
        // The phone is prefilled from the signed-in user, so it is the only field left without an
        // error.
        assertNull(((TextInputLayout) root.findViewById(R.id.tilPhone)).getError());
        assertEquals("Invalide", ((MaterialSpinner) root.findViewById(R.id.spinnerLocation)).getError());
        assertTrue(shown(root, R.id.rlContent));
        // A rejected form sends nothing, so the account has no order.
        assertEquals(0, api(ApiConfig.GET_ACCOUNT_INFO, null).getJSONArray("orders").length());
    }

    @Test
    public void refusedWalletPaymentShowsTheMessageAndRetryReturnsToTheForm() throws Exception {
        // One P-SHOP-4 at 30000. A new user's balance is too low for it, which the refusal message
        // shows.
        User user = shopper("P-SHOP-4");
        user.setName("Awa Kabila");
        user.setLocationCode("LOC-KIN");
        user.setCluster("Gombe");
        user.setAddressLine("1 Boulevard du 30 Juin");
        AppDelegate.getInstance().getAuthService().login(user);
        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, new Intent()).setup().get();
        View root = checkout.getWindow().getDecorView();

        // Wallet payment with no delivery, so the amount charged is the bare 30000 quoted in the
        // message.
        root.findViewById(R.id.llPayWallet).performClick();
        root.findViewById(R.id.llDelNone).performClick();
        root.findViewById(R.id.btnCheckOut).performClick();
        assertTrue(waitFor(() -> shown(root, R.id.rlFailed)));
        assertEquals("Solde insuffisant pour payer 30000", text(root, R.id.textViewApiMessage));
        // A failed payment leaves the cart untouched.
        assertEquals(1, CartService.getCount());

        // Retry brings back the form with its choices kept, so the next submit pays from the
        // wallet again.
        root.findViewById(R.id.llRetry).performClick();
        assertTrue(shown(root, R.id.rlContent));
        assertFalse(shown(root, R.id.rlFailed));

        // funded, the same form pays from the wallet
        AppTestSupport.SERVER.user(user.getPhone()).put("balance", 40000);
        root.findViewById(R.id.btnCheckOut).performClick();
        assertTrue(waitFor(() -> shown(root, R.id.rlSuccess)));
        JSONObject account = api(ApiConfig.GET_ACCOUNT_INFO, null);
        // 40000 − 30000 = 10000. The debit transaction carries the code of the order it paid.
        assertEquals(10000, account.getJSONObject("user").getInt("balance"));
        JSONObject debit = account.getJSONArray("transactions").getJSONObject(0);
        assertEquals(account.getJSONArray("orders").getJSONObject(0).getString("code"), debit.getString("order_code"));
    }

    @Test
    public void orderTrackingShowsTheServersOrderAndTogglesItsItems() throws Exception {
        shopper("P-MBOKA-1", "P-MBOKA-1", "P-SHOP-4");
        // Places an order straight through the API, bypassing the checkout screen. The cart JSON
        // is URL-encoded into the form body.
        JSONObject placed = api(ApiConfig.POST_PLACE_ORDER_URL, "payment_method=espece&delivery_type=normale&location_code=LOC-KIN&item_list="
                + URLEncoder.encode(CartService.getJsonString(), "UTF-8")).getJSONObject("order");

        // The screen takes the order code from the item_code extra.
        ShowOrderActivity screen = Robolectric.buildActivity(ShowOrderActivity.class,
                new Intent().putExtra("item_code", placed.getString("code"))).setup().get();
        View root = screen.getWindow().getDecorView();
        // The refresh container is shown once the server's order has loaded.
        assertTrue(waitFor(() -> shown(root, R.id.swipeRefresh)));
        assertEquals(placed.getString("code"), text(root, R.id.textViewCode));
        assertEquals(placed.getJSONObject("store").getString("name"), text(root, R.id.textViewStore));
        // For this normale order the displayed amount adds 2000 to the products' 51600, giving
        // 53600.
        assertEquals(String.format(screen.getString(R.string.format_amount), 2 * 10800 + 30000 + 2000.0), text(root, R.id.textViewAmount));
        // The payment method is shown in upper case.
        assertEquals("ESPECE", text(root, R.id.textViewPaymentMethod));
        // Three items: 2 flour + 1 rice, counted by quantity.
        assertEquals("3", text(root, R.id.textViewItemsCount));
        assertEquals("Traitement en cours...", text(root, R.id.textViewStatus));
        assertFalse(text(root, R.id.textViewDate).isEmpty());
        assertFalse(text(root, R.id.textViewOrderPlaceDate).isEmpty());
        assertTrue(shown(root, R.id.timeline));

        RecyclerView items = root.findViewById(R.id.recyclerView);
        // The items list has two lines, one per product.
        waitFor(() -> items.getChildCount() == 2);
        assertEquals("2", text(row(items, "Farine de manioc 10kg"), R.id.textViewProductQty));
        // The items toggle hides the list and changes its label to LISTER; a second tap shows the
        // list again with MASQUER.
        root.findViewById(R.id.viewItems).performClick();
        assertFalse(shown(root, R.id.recyclerView));
        assertEquals("LISTER", text(root, R.id.viewItems));
        root.findViewById(R.id.viewItems).performClick();
        assertTrue(shown(root, R.id.recyclerView));
        assertEquals("MASQUER", text(root, R.id.viewItems));

        // another user's or an unknown code: the server's refusal in a dialog
        Robolectric.buildActivity(ShowOrderActivity.class, new Intent().putExtra("item_code", "ORD-NONE")).setup();
        // The refusal arrives asynchronously, so the test polls until an AlertDialog is showing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("Commande introuvable: ORD-NONE", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anOrderOpenedByANewIntentIsStillShownAfterARotation() throws Exception {
        shopper("P-MBOKA-1");
        // Posting the same form twice creates two orders with distinct codes.
        String form = "payment_method=espece&delivery_type=normale&location_code=LOC-KIN&item_list=" + URLEncoder.encode(CartService.getJsonString(), "UTF-8");
        String first = api(ApiConfig.POST_PLACE_ORDER_URL, form).getJSONObject("order").getString("code");
        String second = api(ApiConfig.POST_PLACE_ORDER_URL, form).getJSONObject("order").getString("code");

        // The controller is kept so a new intent can be delivered to the same running screen.
        ActivityController<ShowOrderActivity> screen = Robolectric.buildActivity(ShowOrderActivity.class, new Intent().putExtra("item_code", first)).setup();
        assertTrue(waitFor(() -> first.equals(text(screen.get().getWindow().getDecorView(), R.id.textViewCode))));
        // Delivering the second code to the running screen reloads it with that order.
        screen.newIntent(new Intent().putExtra("item_code", second));
        assertTrue(waitFor(() -> second.equals(text(screen.get().getWindow().getDecorView(), R.id.textViewCode))));
        // a rotation starts the screen again with the intent it holds
        View rotated = Robolectric.buildActivity(ShowOrderActivity.class, screen.get().getIntent()).setup().get().getWindow().getDecorView();
        // The test expects getIntent to hold the second code after newIntent, so the rebuilt
        // screen shows the second order and not the first.
        assertTrue(waitFor(() -> second.equals(text(rotated, R.id.textViewCode))));
    }
}
