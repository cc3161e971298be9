/*
 * Robolectric tests of CartService totals, counts and JSON export, and of how AuthService keeps
 * the session, profile, position and flags in its preferences.
 */
package net.dortato.zainmalonga.hrm.services;

import com.google.android.gms.maps.model.LatLng;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.User;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * CartService over the cart table and AuthService over the session preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The helper sets the name to the code; the name is not checked anywhere.
     */
    private static Product product(String code, String type, double price, int discount) {
        Product product = new Product();
        product.setCode(code);
        product.setType(type);
        product.setName(code);
        product.setPrice(price);
        product.setDiscount(discount);
        return product;
    }

    @Test
    public void cartCountsUnitsPricesOnceAndTotalsByType() throws Exception {
        // A 15% discount is applied when the product is added: 200 × (1 − 0.15) = 170, which is
        // the price read back below.
        Product rice = product("P-1", "shopping", 200, 15);
        CartService.addItem(AppDelegate.getInstance(), rice);
        // the second add raises the quantity and keeps the price of the first add
        rice.setPrice(1000);
        // Adding the same code again makes its quantity 2, and the 1000 price is ignored.
        CartService.addItem(AppDelegate.getInstance(), rice);
        CartService.addItem(AppDelegate.getInstance(), product("P-2", "immo", 5000000, 0));
        // A null product adds nothing, so the count stays at 3 (two P-1 and one P-2).
        CartService.addItem(AppDelegate.getInstance(), null);

        // The count is in units, not distinct products.
        assertEquals(3, CartService.getCount());
        assertEquals(170.0, CartService.findItem("P-1").getPrice(), 1e-9);
        // only gas, shopping, resto and mboka add to the total
        assertEquals(340.0, CartService.getTotal(), 1e-9);

        JSONArray items = new JSONArray(CartService.getJsonString());
        assertEquals(2, items.length());
        // There is one object per distinct product, mapping its code to its quantity, so P-1 maps
        // to 2.
        assertEquals(2, items.getJSONObject(0).getInt("P-1"));

        CartService.removeItem(CartService.findItem("P-2"));
        assertEquals(2, CartService.getCount());
        CartService.emptyCart();
        assertEquals(0, CartService.getCount());
        assertEquals(0.0, CartService.getTotal(), 0);
        // An empty cart exports null, not an empty array.
        assertNull(CartService.getJsonString());
    }

    @Test
    public void loginOverwritesTheProfileAndANullTokenLogsOut() {
        AuthService auth = AppDelegate.getInstance().getAuthService();
        // The update counter is set before login so the test can check that login leaves it
        // unchanged.
        auth.setAppUpdateCount(3);
        User user = new User();
        user.setName("Jean");
        user.setPhone("+243810000001");
        user.setApiToken("t1");
        user.setBalance(12.75);
        user.setCanPost(true);
        auth.login(user);

        assertTrue(auth.isLoggedIn());
        // The balance 12.75 is read back as 12.0, so only the whole part is kept.
        assertEquals(12.0, auth.getUser().getBalance(), 0);
        assertTrue(auth.getUser().isCanPost());
        assertEquals(3, auth.getAppUpdateCount());

        User other = new User();
        other.setPhone("+243820000002");
        // This user has no api token; logging it in ends the session and clears the stored profile
        // (name null, canPost false).
        auth.login(other);
        assertFalse(auth.isLoggedIn());
        assertNull(auth.getUser().getName());
        assertFalse(auth.getUser().isCanPost());
    }

    @Test
    public void logoutClearsAllAndAZeroCoordinateGivesNoPosition() {
        AuthService auth = AppDelegate.getInstance().getAuthService();
        // With no position stored, the getter returns (0, 0).
        assertEquals(new LatLng(0, 0), auth.getLatLong());
        auth.setLatLong(new LatLng(-4.32, 15.31));
        assertEquals(new LatLng(-4.32, 15.31), auth.getLatLong());
        auth.setLatLong(new LatLng(0.0, 15.31));
        // A zero latitude alone is enough for the getter to return (0, 0), even with a nonzero
        // longitude.
        assertEquals(new LatLng(0, 0), auth.getLatLong());

        auth.setFirstLaunch(false);
        auth.setLatLong(new LatLng(-4.32, 15.31));
        // Logout resets firstLaunch to true and clears the stored position as well as the session.
        auth.logout();
        assertTrue(auth.isFirstLaunch());
        assertEquals(new LatLng(0, 0), auth.getLatLong());
        assertFalse(auth.isLoggedIn());
    }
}
