/*
 * Each test either signs in a fresh user on the shop server replacement and drives
 * OfflineDataNetworkService through AppTestSupport.sync, or works directly on the entity managers.
 * The sync helper returns the status carried by the service's completion broadcast. Assertions
 * read the stored snapshot back through the queries the screens use: home pages, keyword search
 * with its fallback, and group, category, store and similar-item lists. Other tests cover a
 * refused snapshot, an unreachable server, codes that are not stored, case-insensitive equality of
 * codes and parsing of fractional coordinates.
 */
package net.dortato.zainmalonga.hrm.model;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.AppTestSupport;
import net.dortato.zainmalonga.hrm.model.enity_managers.FeatureEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.FeedEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.FeedProductEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.LocationEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.MultimediaEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.OfferEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.POIEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductCategoryEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.StoreEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.UserSubscriptionEM;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;
import net.dortato.zainmalonga.hrm.model.entities.ProductGroup;
import net.dortato.zainmalonga.hrm.model.entities.Store;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.model.json_parsers.StoreJsonParser;
import net.dortato.zainmalonga.hrm.services.CartService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The server's offline-data snapshot read by the json_parsers and stored by the entity managers
 * through OfflineDataNetworkService, then read back the ways the screens query it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataTest {

    /**
     * Keeps the list's order, so comparing its toString also checks the order of the results.
     */
    private static List<String> codes(List<Product> products) {
        List<String> codes = new ArrayList<>();
        for (Product product : products) codes.add(product.getCode());
        return codes;
    }

    @Test
    public void syncFillsTheTablesAndTheQueriesReadThemBack() throws Exception {
        AppTestSupport.signIn(AppTestSupport.newPhone());
        // A nonzero count, so the 0 read after the sync shows that a successful sync resets it.
        AppDelegate.getInstance().getAuthService().setAppUpdateCount(7);

        assertEquals(Boolean.TRUE, AppTestSupport.sync());

        assertEquals(0, AppDelegate.getInstance().getAuthService().getAppUpdateCount());
        // These are lower bounds rather than exact counts.
        assertTrue(new LocationEM().getItemsCount() >= 3);
        assertTrue(new UserSubscriptionEM().getAllItems().size() >= 3);
        assertNotNull(new StoreEM().findItem("ST-ELEC"));
        assertTrue(new POIEM().getAllItems().size() >= 2);
        assertFalse(new MultimediaEM().getItemImages("P-SHOP-1").isEmpty());
        assertNotNull(new FeedEM().findItem("FD-PUB-1"));
        // the "produit" feed keeps its product under the feed's code
        assertNotNull(new FeedProductEM().findItem("P-RESTO-1"));

        ProductEM productEM = new ProductEM();
        Product auction = productEM.findItem("P-SHOP-1");
        assertEquals("AUC-1", auction.getAuctionCode());
        assertEquals("ST-ELEC", auction.getStoreCode());
        assertFalse(new OfferEM().getProductOffers("P-SHOP-1").isEmpty());
        assertFalse(new FeatureEM().getProductFeatures("P-SHOP-1").isEmpty());

        // home page: only is_home products, by search order
        List<Product> home = productEM.getPaginatedHomeItems(0);
        assertTrue(codes(home).contains("P-SHOP-1"));
        assertFalse(codes(home).contains("P-SHOP-2"));
        // An empty page 1 shows that every home product fits on page 0.
        assertTrue(productEM.getPaginatedHomeItems(1).isEmpty());

        // keyword search, and its word by word fallback when the phrase matches nothing
        assertEquals("P-SHOP-1", productEM.getPaginatedItemsByKeyword(0, "Samsung").get(0).getCode());
        // The two-word phrase matches no name, so the words are tried one by one, and Toyota finds
        // P-AUTO-2.
        assertTrue(codes(productEM.getPaginatedItemsByKeyword(0, "Toyota inconnu")).contains("P-AUTO-2"));
        // When no single word matches either, the result is empty.
        assertTrue(productEM.getPaginatedItemsByKeyword(0, "zzzz yyyy").isEmpty());

        assertTrue(codes(productEM.getPaginatedItemsByGroup(0, "GRP-ELEC")).contains("P-SHOP-2"));
        // An exact list: CAT-TV holds P-SHOP-3 and nothing else.
        assertEquals(codes(productEM.getPaginatedItemsByCategory(0, "CAT-TV")).toString(), "[P-SHOP-3]");
        assertTrue(codes(productEM.getPaginatedItemsByStore(0, "ST-MARKET")).contains("P-SHOP-4"));
        assertEquals(2, new ProductCategoryEM().getItemsByStore("ST-ELEC").size());

        // similar items: same group and town, never the item itself
        List<String> similar = codes(productEM.getPaginatedSimilarItemsByCategory(0, "P-AUTO-1"));
        assertTrue(similar.contains("P-AUTO-2"));
        assertFalse(similar.contains("P-AUTO-1"));
        List<Store> similarStores = new StoreEM().getSimilarStores("ST-ELEC");
        // Only the first similar store is checked, so the order of that list matters here.
        assertEquals("ST-MARKET", similarStores.get(0).getCode());

        // a full sync empties the cart
        CartService.addItem(AppDelegate.getInstance(), auction);
        // The cart holds one item before this second sync and none after it.
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        assertEquals(0, CartService.getCount());
    }

    @Test
    public void refusedSnapshotKeepsTheTablesAndReportsTheMessage() throws Exception {
        AppTestSupport.signIn(AppTestSupport.newPhone());
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        // Set after the good sync, so an unchanged 4 later shows the refused sync did not reset
        // it.
        AppDelegate.getInstance().getAuthService().setAppUpdateCount(4);
        // an unknown token: the server answers status false
        User user = AppDelegate.getInstance().getAuthService().getUser();
        user.setApiToken("unknown-token");
        // login stores the altered user, so the next sync sends the unknown token.
        AppDelegate.getInstance().getAuthService().login(user);

        assertEquals(Boolean.FALSE, AppTestSupport.sync());
        assertEquals(4, AppDelegate.getInstance().getAuthService().getAppUpdateCount());
        // Rows from the first sync survive the refused one.
        assertNotNull(new ProductEM().findItem("P-SHOP-1"));
    }

    @Test
    public void syncWithTheServerDownBroadcastsAFailure() throws Exception {
        AppTestSupport.signIn(AppTestSupport.newPhone());
        // The port is kept because hrm.api.base was set from the first server's URL, so the
        // restarted server must listen there again.
        int port = AppTestSupport.SERVER.port();
        AppTestSupport.SERVER.stop();
        try {
            assertEquals(Boolean.FALSE, AppTestSupport.sync());
        } finally {
            // Restarted in finally so that later tests in the same sandbox still find a server
            // even when the assertion fails.
            AppTestSupport.SERVER = ShopServer.start(port);
        }
    }

    @Test
    public void similarItemsOfACodeNotStoredAreEmpty() {
        // There is no sign-in or sync here, and each query on an unknown code gives an empty list
        // rather than null or an exception.
        assertTrue(new FeedProductEM().getPaginatedSimilarItemsByCategory(0, "NO-SUCH-CODE").isEmpty());
        assertTrue(new ProductEM().getPaginatedSimilarItemsByCategory(0, "NO-SUCH-CODE").isEmpty());
        assertTrue(new StoreEM().getSimilarStores("NO-SUCH-CODE").isEmpty());
        assertTrue(new POIEM().getSimilarPOIByType("NO-SUCH-CODE").isEmpty());
    }

    @Test
    public void keywordPagesEndWithThePhraseMatches() {
        ProductEM productEM = new ProductEM();
        List<Product> added = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            Product product = new Product();
            product.setCode("T-QUOKKA-" + i);
            product.setName(i == 0 ? "Quokka violet" : "Quokka lamp " + i);
            // Rows go straight into the table through the entity manager, without a sync.
            productEM.addItem(product);
            added.add(product);
        }
        try {
            // the phrase matches one row: page 1 ends the list instead of showing word matches
            assertEquals("[T-QUOKKA-0]", codes(productEM.getPaginatedItemsByKeyword(0, "quokka violet")).toString());
            assertTrue(productEM.getPaginatedItemsByKeyword(1, "quokka violet").isEmpty());
            // a phrase that matches nothing still pages through the word matches
            assertEquals(16, productEM.getPaginatedItemsByKeyword(0, "quokka inconnu").size());
            assertEquals(2, productEM.getPaginatedItemsByKeyword(1, "quokka inconnu").size());
        } finally {
            // Deletes the added rows even when an assertion fails.
            for (Product product : added) productEM.deleteItem(product);
        }
    }

    @Test
    public void categoriesAndGroupsEqualIgnoringCaseHashAlike() {
        ProductCategory upper = new ProductCategory();
        upper.setCode("CAT-TV");
        ProductCategory lower = new ProductCategory();
        lower.setCode("cat-tv");
        Set<ProductCategory> categories = new HashSet<>();
        categories.add(upper);
        categories.add(lower);
        // Codes that differ only in case give equal objects with equal hashes, so the set keeps
        // one.
        assertEquals(1, categories.size());

        ProductGroup group = new ProductGroup();
        group.setCode("GRP-ELEC");
        Set<ProductGroup> groups = new HashSet<>();
        groups.add(group);
        ProductGroup sameGroup = new ProductGroup();
        sameGroup.setCode("grp-elec");
        // For contains to find the lower-case twin, both equals and hashCode must ignore case.
        assertTrue(groups.contains(sameGroup));
    }

    @Test
    public void storeCoordinatesKeepTheirFraction() throws Exception {
        // Coordinates are given as JSON numbers with fractions, and there is no name field.
        Store store = new StoreJsonParser().parseJsonObject(new JSONObject("{\"code\":\"S\",\"latitude\":-4.3217,\"longitude\":15.3125}"));
        // The 1e-9 tolerance means the fractional part must survive parsing.
        assertEquals(-4.3217, store.getLatitude(), 1e-9);
        assertEquals(15.3125, store.getLongitude(), 1e-9);
        assertNull(store.getName());
    }
}
