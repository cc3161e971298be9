/*
 * Robolectric tests that open each detail screen with an intent carrying item_code, after a helper
 * signs in a fresh user, syncs and fixes the user's position. They then check the screen's view
 * fields, the latest dialog, toasts and the next started activity. user() must run before any
 * screen is shown, because the screens read the synced records and the stored position. After each
 * action the main looper is drained so its effects are visible, and server round trips are awaited
 * with AppTestSupport.waitFor. The dialog helpers always act on ShadowDialog.getLatestDialog, so
 * each must follow the action that opened that dialog.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.AppTestSupport;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.UserSubscription;
import net.dortato.zainmalonga.hrm.services.CartService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static net.dortato.zainmalonga.hrm.AppTestSupport.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screens (product, feed, store, point of interest, video) started with the extras
 * their callers send, on data synced from the server replacement, and their actions: cart, call
 * with the subscription gate, bids, shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /** Signs a new user in with what the server holds for it, syncs, and stores a position. */
    private static String user(boolean canPost, int balance) throws Exception {
        // A new phone number on each call gives each test its own account record on SERVER, so
        // can_post and balance set here do not depend on earlier tests.
        String phone = AppTestSupport.newPhone();
        AppTestSupport.signIn(phone);
        // These values are written on the server after sign-in and before the sync, so the sync is
        // what carries them into the app's user.
        SERVER.user(phone).put("can_post", canPost).put("balance", balance);
        // Asserting TRUE makes a failed sync stop the test here rather than at a confusing screen
        // assertion later.
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        // This point is the reference that distance() measures from; the two coordinates must stay
        // equal.
        AppDelegate.getInstance().getAuthService().setLatLong(new LatLng(-4.3, 15.3));
        return phone;
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        // setClass aims any intent, including one captured from another screen, at the screen
        // under test; setup() drives it to the resumed state.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // Draining the main looper lets work posted during setup, such as map callbacks or list
        // updates, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T show(Class<T> screen, String code) {
        // item_code is the extra every detail screen here reads to pick its record.
        return show(screen, new Intent().putExtra("item_code", code));
    }

    private static ShowProductActivity product(String code) {
        return show(ShowProductActivity.class, code);
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** All texts of a view tree, joined. */
    private static String texts(View v) {
        // A TextView ends the recursion and adds its text plus a newline, so a row of "Ecran" and
        // "6.2 pouces" yields "Ecran\n6.2 pouces\n". Buttons are TextViews, so their labels count
        // too, while other leaf views add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }

    private static String dialogText() {
        // The whole decor view is read, so the title, message and button labels are all searched.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling lets the button's handler results, such as the cart badge or a started activity,
        // appear before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a plan in the subscription dialog. */
    private static void choosePlan(String code) {
        // The plan dialog is expected to list UserSubscription items in a ListView with
        // android.R.id.list; the cast fails otherwise.
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // The loop does not stop at a match, so every row with that code is clicked; the view
            // argument is null.
            if (((UserSubscription) list.getItemAtPosition(i)).getCode().equals(code)) list.performItemClick(null, i, i);
        }
    }

    /** Types an amount in the bid dialog and confirms; true when the dialog accepted it. */
    private static boolean bid(String amount) {
        // The dialog is captured before the click so isShowing is asked of the same dialog even if
        // the click opens another.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(amount);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A rejected amount keeps the dialog open. True means only that the dialog's own checks
        // passed; the server's answer is awaited separately by the tests.
        return !dialog.isShowing();
    }

    private static String amount(double value) {
        // The app's own format resource is used, so expected prices match the screen's formatting
        // whatever the resource holds.
        return String.format(RuntimeEnvironment.getApplication().getString(R.string.format_amount), value);
    }

    private static String distance(Activity a, double lat, double lng) {
        float[] m = new float[1];
        // distanceBetween writes metres into m[0], which is divided by 1000 for the kilometre
        // format; the fixed point matches user().
        android.location.Location.distanceBetween(lat, lng, -4.3, 15.3, m);
        return String.format(a.getString(R.string.format_distance), m[0] / 1000.0);
    }

    private static GoogleMap map(Activity a) throws Exception {
        // gMap is read by reflection; a screen without that field throws NoSuchFieldException.
        Field f = a.getClass().getDeclaredField("gMap");
        f.setAccessible(true);
        return (GoogleMap) f.get(a);
    }

    /** Taps the info window of the n-th marker; returns the intent it started. */
    private static Intent tapMarker(Activity a, int n) throws Exception {
        GoogleMap map = map(a);
        // Clicking the marker opens its info window; clicking that window is what starts the
        // detail screen. n indexes getMarkers() in its returned order.
        map.performMarkerClick(map.getMarkers().get(n));
        map.getInfoWindowView().performClick();
        // getNextStartedActivity consumes the intent, so a later call returns the following one or
        // null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lays the list out; returns the texts of its rows. */
    private static List<String> rows(RecyclerView list) {
        // Rows exist only after layout. An unspecified height lets the list grow to fit its
        // content, so every item is laid out, not just one screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)).trim());
        return rows;
    }

    /** Taps the image of the first row of a similar-items list. */
    private static void openFirst(RecyclerView list) {
        // Laying out first is needed because getChildAt(0) is null until rows exist.
        rows(list);
        // The click listener under test is on the row's image, not on the row itself.
        list.getChildAt(0).findViewById(R.id.imageViewImage).performClick();
    }

    @Test
    public void auctionProductShowsItsDetailsGalleryListsAndMap() throws Exception {
        user(false, 0);
        // The expected bid and counts are read from the server record rather than written in, so
        // the test follows the data.
        JSONObject auction = SERVER.product("P-SHOP-1").getJSONObject("active_auction");

        ShowProductActivity a = product("P-SHOP-1");

        assertTrue(shown(a.flContent));
        assertEquals("Telephone Samsung Galaxy A10", a.textViewProductName.getText().toString());
        assertEquals("Telephone Samsung Galaxy A10", a.textViewPageTitle.getText().toString());
        assertEquals("120", a.textViewViewCount.getText().toString());
        // auction view: next minimum bid instead of the price, bid count, countdown to expiry
        assertEquals(amount(auction.getDouble("next_minimum_bid")), a.textViewProductPrice.getText().toString());
        assertEquals("QUI DIT MIEUX ?", a.textViewProductOldPrice.getText().toString());
        assertTrue(a.textViewBidCount.getText().toString().contains(String.valueOf(auction.getLong("bid_count"))));
        assertEquals("Electro Plus", a.textViewOfferedBy.getText().toString());
        assertTrue(shown(a.llBid) && shown(a.llTime) && !shown(a.llContacts));
        // Hours may have any number of digits; minutes and seconds always have two.
        Matcher time = Pattern.compile("(\\d+)H \\d\\dMin \\d\\dSec").matcher(a.textViewTime.getText().toString());
        assertTrue(a.textViewTime.getText().toString(), time.matches());
        // Integer division truncates: an expiry 5h59m away gives 5. The tolerance of 1 covers an
        // hour boundary crossed between rendering and this line.
        long hoursLeft = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(auction.getString("expiry_date")).getTime() - System.currentTimeMillis()) / 3600000L;
        assertTrue(Math.abs(Long.parseLong(time.group(1)) - hoursLeft) <= 1);
        // gallery, features and offers (with the product's own descriptions), similar products
        assertEquals(2, a.carouselView.getPageCount());
        List<String> features = rows(a.recyclerViewFeatures);
        assertEquals(3, features.size());
        assertTrue(features.toString(), features.contains("Ecran\n6.2 pouces"));
        List<String> offers = rows(a.recyclerViewOffers);
        assertEquals(2, offers.size());
        assertTrue(offers.toString(), offers.contains("Garantie\nGarantie 6 mois"));
        assertEquals(2, a.adapterSimilar.getItemCount());
        // the map: the product and its similar items, camera on the product
        GoogleMap map = map(a);
        // Three markers are the product plus its two similar items, matching adapterSimilar's
        // count.
        assertEquals(3, map.getMarkers().size());
        // The tiny tolerance asserts that the camera sits exactly on the product's coordinates.
        assertEquals(-4.305, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15.312, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void otherProductShowsDiscountedPriceOldPriceAndDistance() throws Exception {
        user(false, 0);

        ShowProductActivity a = product("P-MBOKA-1");

        // 12000 less 10% is 10800, consistent with the "-10%" label below.
        assertEquals(amount(10800), a.textViewProductPrice.getText().toString());
        assertEquals(amount(12000), a.textViewProductOldPrice.getText().toString());
        assertEquals("-10%", a.textViewProductDiscount.getText().toString());
        assertEquals("PAR UNE ENTREPRISE", a.textViewProductDealType.getText().toString());
        // The product is 0.02 degrees south of the user, about 2.2 km, but the expected text comes
        // from the same formula, so only the formatting is checked.
        assertEquals(distance(a, -4.32, 15.3), a.textViewDistance.getText().toString());
        assertTrue(shown(a.llContacts) && !shown(a.llBid) && !shown(a.llTime));
        // the expired auction shows a closed countdown
        assertEquals("FERMEE", product("P-SHOP-3").textViewTime.getText().toString());
    }

    @Test
    public void addToCartAfterTheConfirmDialog() throws Exception {
        user(false, 0);
        ShowProductActivity a = product("P-SHOP-1");

        a.fab_menu_order.performClick();
        assertTrue(dialogText().contains("TELEPHONE SAMSUNG GALAXY A10"));
        // The negative button must leave the cart untouched; the second open then confirms.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, CartService.getCount());
        a.fab_menu_order.performClick();
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, CartService.getCount());
        // The badge updates in the same confirm handler, visible after press() idles.
        assertEquals("1", a.textViewCartCount.getText().toString());
    }

    @Test
    public void callNeedsASubscriptionThatTheServerRenewsOnlyWithEnoughBalance() throws Exception {
        String phone = user(false, 0);
        ShowProductActivity a = product("P-AUTO-1");

        // without can_post: the plans; too low a balance is refused with the server's message
        a.btnCall.performClick();
        // Picking a plan sends a renewal request for the user without can_post.
        choosePlan("SUB-WEEK");
        // The renewal is asynchronous, so the refusal text is polled for in the latest dialog.
        assertTrue(AppTestSupport.waitFor(() -> dialogText().contains("Solde insuffisant pour l'abonnement Hebdomadaire")));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A refused renewal leaves the local user without can_post.
        assertFalse(AppDelegate.getInstance().getAuthService().getUser().isCanPost());

        // with the balance: renewed, then the confirm dialog dials the seller
        SERVER.user(phone).put("balance", 1500);
        a.btnCall.performClick();
        choosePlan("SUB-WEEK");
        // After a successful renewal the seller's confirm dialog appears, and dialing waits for
        // its positive button.
        assertTrue(AppTestSupport.waitFor(() -> dialogText().contains("PATRICK ILUNGA")));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+243899990001", dial.getDataString());
        assertTrue(AppDelegate.getInstance().getAuthService().getUser().isCanPost());
        // 1500 before and 500 after means the weekly plan took 1000 in this data.
        assertEquals(500, SERVER.user(phone).getDouble("balance"), 0);

        // with can_post it dials at once
        a.btnCall.performClick();
        // No plan or confirm dialog now: the local user already has can_post, so the dial starts
        // at once.
        assertEquals("tel:+243899990001", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void bidsGoThroughTheDialogBoundsAndTheServerRules() throws Exception {
        // A balance of 1000 covers SUB-WEEK, whose cost is 1000 as the call test shows.
        user(false, 1000);

        // without can_post the plans come first, then the bid dialog
        ShowProductActivity a = product("P-SHOP-2");
        // On the product screen this button starts the bid flow, gated by the plan list for a user
        // without can_post.
        a.btnVisitStore.performClick();
        choosePlan("SUB-WEEK");
        // The bid dialog is recognised by its android.R.id.edit field replacing the plan list.
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.edit) != null));
        // out of bounds or not plain digits stays in the dialog
        for (String wrong : new String[]{"499", "100000001", "1.000", ""}) assertFalse(wrong, bid(wrong));
        // the lower bound passes the dialog but is under the next minimum bid
        JSONObject auction = SERVER.product("P-SHOP-2").getJSONObject("active_auction");
        // The loop above rejects 499, 100000001, a dotted number and empty input, so the dialog
        // accepts only digits from 500 to 100000000.
        long minimum = auction.getLong("next_minimum_bid");
        long bids = auction.getLong("bid_count");
        // 500 passes the dialog's lower bound but is below the next minimum bid, so the server
        // refuses it.
        assertTrue(bid("500"));
        assertTrue(AppTestSupport.waitFor(() -> dialogText().contains("La mise minimale est de " + minimum)));
        // A refused bid keeps the product screen open.
        assertFalse(a.isFinishing());

        // no auction: only a toast
        product("P-SHOP-4").btnVisitStore.performClick();
        // With no active auction the button shows only a toast and opens no bid dialog.
        assertEquals("Désolé, cette vente est fermée pour l'instant, elle sera bientôt ouverte aux enchères.", ShadowToast.getTextOfLatestToast());

        // expired auction: the dialog takes its upper bound, the server refuses
        ShowProductActivity closed = product("P-SHOP-3");
        // No plan list appears here, because the renewal above already gave the user can_post.
        closed.btnVisitStore.performClick();
        // 100000000 is the dialog's upper bound; it passes locally, and the server refuses it
        // because the auction has expired.
        assertTrue(bid("100000000"));
        assertTrue(AppTestSupport.waitFor(() -> dialogText().contains("Cette vente aux encheres est terminee")));
        assertFalse(closed.isFinishing());

        // the minimum is taken: the screen closes and the full sync brings the new auction state
        a.btnVisitStore.performClick();
        // Bidding exactly the minimum is accepted.
        assertTrue(bid(String.valueOf(minimum)));
        // An accepted bid finishes the screen and starts a sync.
        assertTrue(AppTestSupport.waitFor(a::isFinishing));
        assertEquals("Votre mise a été enregistrée avec succès", ShadowToast.getTextOfLatestToast());
        // runStartedSync runs that sync, after which the local ProductEM record reflects the
        // server's new auction state.
        assertEquals(Boolean.TRUE, AppTestSupport.runStartedSync());
        Product synced = new ProductEM().findItem("P-SHOP-2");
        assertEquals(bids + 1, synced.getBidCount());
        assertTrue(synced.getNextMinimumBid() > minimum);
    }

    @Test
    public void aBidAfterARenewalStillNeedsAnOpenAuction() throws Exception {
        user(false, 1000);
        // The renewal succeeds with 1000, yet the missing auction still ends the flow in the
        // toast.
        product("P-SHOP-4").btnVisitStore.performClick();
        choosePlan("SUB-WEEK");
        assertTrue(AppTestSupport.waitFor(() -> "Désolé, cette vente est fermée pour l'instant, elle sera bientôt ouverte aux enchères.".equals(ShadowToast.getTextOfLatestToast())));
        // No bid field is in the latest dialog, so no bid dialog was opened after the renewal.
        assertNull(ShadowDialog.getLatestDialog().findViewById(android.R.id.edit));
    }

    @Test
    public void aNewIntentShowsTheNewProductsPriceListsAndLabels() throws Exception {
        user(false, 0);
        ProductEM em = new ProductEM();
        // The copy gets a new code, a price of 0 and a group code of its own, and is expected to
        // show no price, features, offers or similar items.
        Product free = em.findItem("P-ANN-1");
        free.setCode("P-ANN-ZERO");
        free.setPrice(0);
        free.setGroupCode("GRP-ANN-ZERO");
        em.addItem(free);

        ShowProductActivity a = product("P-ANN-ZERO");
        assertFalse(shown(a.textViewProductPrice) || shown(a.llFeatures) || shown(a.llOffers) || shown(a.llSimilar));
        // onNewIntent is called on the same instance, so views hidden for one product must be
        // shown again for the next.
        a.onNewIntent(new Intent().putExtra("item_code", "P-MBOKA-1"));
        assertTrue(shown(a.textViewProductPrice));
        a.onNewIntent(new Intent().putExtra("item_code", "P-SHOP-1"));
        assertTrue(shown(a.llFeatures) && shown(a.llOffers) && shown(a.llSimilar));
        // the open auction's countdown stops when the closed one is shown
        a.onNewIntent(new Intent().putExtra("item_code", "P-SHOP-3"));
        // Advancing the clock 2 seconds would let a countdown left from the open auction tick; the
        // text staying FERMEE shows nothing overwrites it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("FERMEE", a.textViewTime.getText().toString());
        a.onNewIntent(new Intent().putExtra("item_code", "P-MBOKA-1"));
        // Each of these labels must be visible again after the zero-price product.
        for (View v : new View[]{a.textViewProductLocation, a.textViewProductCategory, a.textViewProductDealType, a.textViewDistance, a.textViewProductDiscount}) {
            assertTrue(shown(v));
        }
    }

    @Test
    public void productShortcutsOpenStoreOffersShareSimilarAndMapItems() throws Exception {
        user(false, 0);
        ShowProductActivity a = product("P-SHOP-1");

        // The offers shortcut opens the store's product group, keyed by store_code rather than
        // item_code.
        a.findViewById(R.id.fab_menu_offers).performClick();
        Intent offers = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductGroupActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("ST-ELEC", offers.getStringExtra("store_code"));

        a.btnShare.performClick();
        // Sharing starts a chooser, and the send intent with the text sits inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Telephone Samsung Galaxy A10"));

        openFirst(a.recyclerViewSimilar);
        assertEquals("P-SHOP-2", shadowOf(a).getNextStartedActivity().getStringExtra("item_code"));

        // Marker 2 is the third marker, P-SHOP-3, one of the product's similar items.
        Intent fromMap = tapMarker(a, 2);
        assertEquals(ShowProductActivity.class.getName(), fromMap.getComponent().getClassName());
        assertEquals("P-SHOP-3", fromMap.getStringExtra("item_code"));

        a.findViewById(R.id.fab_menu_profile).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("ST-ELEC", store.getStringExtra("item_code"));
        // Opening the store profile also finishes the product screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedShowsItsDetailsGallerySimilarFeedsAndMap() throws Exception {
        user(false, 0);
        ShowFeedActivity a = show(ShowFeedActivity.class, "FD-PUB-1");

        assertEquals(View.VISIBLE, a.swipeRefresh.getVisibility());
        assertEquals("Promo rentree: remises sur les telephones", a.textViewPageTitle.getText().toString());
        assertEquals("Electro Plus", a.textViewContactName.getText().toString());
        assertEquals("Jusqu'a 10% de remise sur les smartphones chez Electro Plus.", a.textViewDescription.getText().toString());
        assertEquals("500", a.textViewViewCount.getText().toString());
        // The feed's point is the same spot the auction product's camera targeted.
        assertEquals(distance(a, -4.305, 15.312), a.textViewDistance.getText().toString());
        assertEquals(1, a.carouselView.getPageCount());
        assertEquals(2, a.adapterSimilar.getItemCount());
        assertEquals(3, map(a).getMarkers().size());

        openFirst(a.recyclerViewSimilar);
        Intent similar = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowFeedActivity.class.getName(), similar.getComponent().getClassName());
        // Only the first similar row is checked, and it must not be the feed itself.
        assertFalse("FD-PUB-1".equals(similar.getStringExtra("item_code")));
        // Marker 0 is the feed itself.
        assertEquals("FD-PUB-1", tapMarker(a, 0).getStringExtra("item_code"));

        // its video, in the video screen as the feed screen starts it
        a.llBtnPlayVideo.performClick();
        // The intent the feed started is replayed into a real video screen through show().
        VideoActivity video = show(VideoActivity.class, shadowOf(a).getNextStartedActivity());
        VideoView player = video.findViewById(R.id.videoView);
        assertEquals(SERVER.baseUrl() + "media/video/fd-pub-1.mp4", shadowOf(player).getVideoURIString());
        // The prepared callback is invoked by hand; after it the title is set and the progress bar
        // is gone.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertEquals("Promo rentree: remises sur les telephones", video.textViewTitle.getText().toString());
        assertEquals(View.GONE, video.progressBar.getVisibility());
    }

    @Test
    public void productVideoPlaysTheProductsUrl() throws Exception {
        user(false, 0);
        ShowProductActivity product = product("P-RESTO-1");
        // This product has a video, so its play button is shown.
        assertTrue(shown(product.llBtnPlayVideo));
        product.llBtnPlayVideo.performClick();

        VideoActivity video = show(VideoActivity.class, shadowOf(product).getNextStartedActivity());

        assertEquals(SERVER.baseUrl() + "media/video/p-resto-1.mp4", shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void feedCallNeedsASubscriptionRenewedOnTheServer() throws Exception {
        String phone = user(false, 0);
        ShowFeedActivity a = show(ShowFeedActivity.class, "FD-PUB-1");

        a.btnCall.performClick();
        choosePlan("SUB-MONTH");
        // The monthly plan is refused with a balance of 0.
        assertTrue(AppTestSupport.waitFor(() -> dialogText().contains("Solde insuffisant pour l'abonnement Mensuel")));
        assertNull(shadowOf(a).getNextStartedActivity());

        SERVER.user(phone).put("balance", 3000);
        a.btnCall.performClick();
        choosePlan("SUB-MONTH");
        // After a successful renewal the feed dials without a confirm dialog, unlike the product
        // screen, so the test waits for the started activity itself.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals("tel:+243811110001", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(AppDelegate.getInstance().getAuthService().getUser().isCanPost());

        a.btnCall.performClick();
        // With can_post now set, a second call dials straight away.
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void storeShowsItsDetailsAndCallsAfterConfirmAndOpensItsOffers() throws Exception {
        user(false, 0);
        ShowStoreActivity a = show(ShowStoreActivity.class, "ST-ELEC");

        assertEquals("Electro Plus", a.textViewPageTitle.getText().toString());
        // The title joins address, city and contact on separate lines.
        assertEquals("25 Boulevard du 30 Juin, Gombe\nKinshasa\nContact: +243811110001", a.textViewTitle.getText().toString());
        assertEquals("Lun-Sam 08h-19h", a.textViewHoraires.getText().toString());
        assertEquals(distance(a, -4.305, 15.312), a.textViewDistance.getText().toString());
        assertEquals(1, a.carouselView.getPageCount());
        // One similar store, hence two markers: the store and that one.
        assertEquals(1, a.adapterSimilar.getItemCount());
        GoogleMap map = map(a);
        assertEquals(2, map.getMarkers().size());
        assertEquals(-4.305, map.getCameraPosition().target.latitude, 1e-9);
        // Marker 1 and the first similar row both lead to the same store.
        assertEquals("ST-MARKET", tapMarker(a, 1).getStringExtra("item_code"));
        openFirst(a.recyclerViewSimilar);
        assertEquals("ST-MARKET", shadowOf(a).getNextStartedActivity().getStringExtra("item_code"));

        a.btnCall.performClick();
        assertTrue(dialogText().contains("ELECTRO PLUS"));
        // No plan list appears here even without can_post; the confirm dialog comes first and
        // nothing starts until it is accepted.
        assertNull(shadowOf(a).getNextStartedActivity());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:+243811110001", shadowOf(a).getNextStartedActivity().getDataString());

        a.btnEnterStore.performClick();
        Intent offers = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductGroupActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("ST-ELEC", offers.getStringExtra("store_code"));

        a.llBtnPlayVideo.performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The store's video intent carries the store's own item_code.
        assertEquals("ST-ELEC", video.getStringExtra("item_code"));
    }

    @Test
    public void poiShowsItsDetailsAndItsMapOpensThePOI() throws Exception {
        user(false, 0);
        ShowPOIActivity a = show(ShowPOIActivity.class, "POI-1");

        assertEquals("Hopital du Cinquantenaire", a.textViewPageTitle.getText().toString());
        assertTrue(a.textViewTitle.getText().toString(), a.textViewTitle.getText().toString().startsWith("Hopital\nAvenue de la Liberation, Kasa-Vubu\nKinshasa"));
        assertEquals("24h/24", a.textViewHoraires.getText().toString());
        assertEquals(distance(a, -4.33, 15.3), a.textViewDistance.getText().toString());
        assertEquals(1, a.carouselView.getPageCount());
        // A point of interest shows no similar list.
        assertEquals(View.GONE, a.llSimilar.getVisibility());

        // The only marker is the point of interest itself.
        Intent fromMap = tapMarker(a, 0);
        assertEquals(ShowPOIActivity.class.getName(), fromMap.getComponent().getClassName());
        assertEquals("POI-1", fromMap.getStringExtra("item_code"));

        a.btnCall.performClick();
        // The call again waits for the confirm dialog's positive button.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:+243811120001", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
