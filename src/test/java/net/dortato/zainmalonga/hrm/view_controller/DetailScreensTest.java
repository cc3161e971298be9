package net.dortato.zainmalonga.hrm.view_controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.AppTestSupport;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.entities.UserSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static net.dortato.zainmalonga.hrm.AppTestSupport.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed, store, point of interest and video screens, started with the extras their callers
 * send, on data synced from the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private static String user(boolean canPost, int balance) throws Exception {
        String phone = AppTestSupport.newPhone();
        AppTestSupport.signIn(phone);
        SERVER.user(phone).put("can_post", canPost).put("balance", balance);
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        AppDelegate.getInstance().getAuthService().setLatLong(new LatLng(-4.3, 15.3));
        return phone;
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T show(Class<T> screen, String code) {
        return show(screen, new Intent().putExtra("item_code", code));
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }

    private static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static GoogleMap map(Activity a) throws Exception {
        Field f = a.getClass().getDeclaredField("gMap");
        f.setAccessible(true);
        return (GoogleMap) f.get(a);
    }

    /** Lays the horizontal list out and taps the image of its first row. */
    private static void openFirst(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(0).findViewById(R.id.imageViewImage).performClick();
    }

    /** Taps the info window of the n-th marker; returns the intent it started. */
    private static Intent tapMarker(Activity a, int n) throws Exception {
        GoogleMap map = map(a);
        map.performMarkerClick(map.getMarkers().get(n));
        map.getInfoWindowView().performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void choosePlan(String code) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((UserSubscription) list.getItemAtPosition(i)).getCode().equals(code)) list.performItemClick(null, i, i);
        }
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String distance(Activity a, double lat, double lng) {
        float[] m = new float[1];
        android.location.Location.distanceBetween(lat, lng, -4.3, 15.3, m);
        return String.format(a.getString(R.string.format_distance), m[0] / 1000.0);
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
        assertEquals(distance(a, -4.305, 15.312), a.textViewDistance.getText().toString());
        assertEquals(1, a.carouselView.getPageCount());
        assertEquals(2, a.adapterSimilar.getItemCount());
        assertEquals(3, map(a).getMarkers().size());

        openFirst(a.recyclerViewSimilar);
        Intent similar = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowFeedActivity.class.getName(), similar.getComponent().getClassName());
        assertFalse("FD-PUB-1".equals(similar.getStringExtra("item_code")));
        assertEquals("FD-PUB-1", tapMarker(a, 0).getStringExtra("item_code"));

        // its video, in the video screen as the feed screen starts it
        a.llBtnPlayVideo.performClick();
        VideoActivity video = show(VideoActivity.class, shadowOf(a).getNextStartedActivity());
        VideoView player = video.findViewById(R.id.videoView);
        assertEquals(SERVER.baseUrl() + "media/video/fd-pub-1.mp4", shadowOf(player).getVideoURIString());
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertEquals("Promo rentree: remises sur les telephones", video.textViewTitle.getText().toString());
        assertEquals(View.GONE, video.progressBar.getVisibility());
    }

    @Test
    public void productVideoPlaysTheProductsUrl() throws Exception {
        user(false, 0);
        ShowProductActivity product = show(ShowProductActivity.class, "P-RESTO-1");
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
        assertTrue(AppTestSupport.waitFor(() -> dialogText().contains("Solde insuffisant pour l'abonnement Mensuel")));
        assertNull(shadowOf(a).getNextStartedActivity());

        SERVER.user(phone).put("balance", 3000);
        a.btnCall.performClick();
        choosePlan("SUB-MONTH");
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals("tel:+243811110001", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(AppDelegate.getInstance().getAuthService().getUser().isCanPost());

        a.btnCall.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void storeShowsItsDetailsAndCallsAfterConfirmAndOpensItsOffers() throws Exception {
        user(false, 0);
        ShowStoreActivity a = show(ShowStoreActivity.class, "ST-ELEC");

        assertEquals("Electro Plus", a.textViewPageTitle.getText().toString());
        assertEquals("25 Boulevard du 30 Juin, Gombe\nKinshasa\nContact: +243811110001", a.textViewTitle.getText().toString());
        assertEquals("Lun-Sam 08h-19h", a.textViewHoraires.getText().toString());
        assertEquals(distance(a, -4.305, 15.312), a.textViewDistance.getText().toString());
        assertEquals(1, a.carouselView.getPageCount());
        assertEquals(1, a.adapterSimilar.getItemCount());
        GoogleMap map = map(a);
        assertEquals(2, map.getMarkers().size());
        assertEquals(-4.305, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("ST-MARKET", tapMarker(a, 1).getStringExtra("item_code"));
        openFirst(a.recyclerViewSimilar);
        assertEquals("ST-MARKET", shadowOf(a).getNextStartedActivity().getStringExtra("item_code"));

        a.btnCall.performClick();
        assertTrue(dialogText().contains("ELECTRO PLUS"));
        assertNull(shadowOf(a).getNextStartedActivity());
        confirm();
        assertEquals("tel:+243811110001", shadowOf(a).getNextStartedActivity().getDataString());

        a.btnEnterStore.performClick();
        Intent offers = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductGroupActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("ST-ELEC", offers.getStringExtra("store_code"));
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
        assertEquals(View.GONE, a.llSimilar.getVisibility());

        Intent fromMap = tapMarker(a, 0);
        assertEquals(ShowPOIActivity.class.getName(), fromMap.getComponent().getClassName());
        assertEquals("POI-1", fromMap.getStringExtra("item_code"));

        a.btnCall.performClick();
        confirm();
        assertEquals("tel:+243811120001", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
