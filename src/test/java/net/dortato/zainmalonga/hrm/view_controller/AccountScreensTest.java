/*
 * Robolectric tests of the account, profile editor and balance transfer screens, run against the
 * server replacement from AppTestSupport. Each test signs in a fresh phone number and sets up
 * server-side state, either directly or through api calls. It then builds the activity and drives
 * its views. Because many results arrive asynchronously, the tests use waitFor before checking
 * text, visibility, started activities and the stored or server-side user.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.AppTestSupport;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.entities.Location;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.services.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import fr.ganfra.materialspinner.MaterialSpinner;

import static net.dortato.zainmalonga.hrm.AppTestSupport.SERVER;
import static net.dortato.zainmalonga.hrm.AppTestSupport.waitFor;
import static net.dortato.zainmalonga.hrm.AppTestSupport.api;
import static net.dortato.zainmalonga.hrm.AppTestSupport.shown;
import static net.dortato.zainmalonga.hrm.AppTestSupport.text;
import static net.dortato.zainmalonga.hrm.AppTestSupport.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the account screen with its wallet and orders, the profile editor, the balance
 * transfer and the logout, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * This receiver exists on the server replacement, where it is named "Marie Tshala" (the
     * transfer test checks that name).
     */
    private static final String MARIE = "+243820000002";

    /** A new user whose profile the server replacement holds (the one stored locally still has no name). */
    private static User named(String name) throws Exception {
        User user = AppTestSupport.signIn(AppTestSupport.newPhone());
        // The form body encodes spaces as '+', so the address reads back as "4 Avenue Lumumba",
        // and LOC-LUB shows as Lubumbashi.
        api(ApiConfig.POST_ACCOUNT_INFO, "name=" + name + "&location_code=LOC-LUB&cluster=Kenya&address_line=4+Avenue+Lumumba");
        return user;
    }

    @Test
    public void accountRefreshesTheUserAndListsTheWalletAndOrdersPaged() throws Exception {
        User user = named("Awa");
        SERVER.user(user.getPhone()).put("balance", 100000);
        // These are 17 transfers of 500, so 8500 leaves the balance.
        for (int i = 0; i < 17; i++) api(ApiConfig.POST_TRANSFER_BALANCE, "phone=" + MARIE.replace("+", "%2B") + "&amount=500");
        // The order is paid from the balance ("solde"); item_list is the URL-encoded form of
        // [{"P-RESTO-1":1}], and the order costs 8000.
        String order = api(ApiConfig.POST_PLACE_ORDER_URL, "payment_method=solde&delivery_type=aucune&item_list=%5B%7B%22P-RESTO-1%22%3A1%7D%5D")
                .getJSONObject("order").getString("code");

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup().get();
        View root = account.getWindow().getDecorView();
        // The screen refreshes the user from the server, so the name shows only after that answer
        // arrives.
        assertTrue(waitFor(() -> text(root, R.id.textViewName).equals("Awa")));
        assertEquals(user.getPhone(), text(root, R.id.textViewPhone));
        // The expected balance is 100000 − 17 × 500 − 8000 = 83500.
        assertEquals(String.format(account.getString(R.string.format_number), 100000 - 17 * 500 - 8000.0), text(root, R.id.textViewBalance));
        assertEquals("4 Avenue Lumumba", text(root, R.id.textViewAddressLine));
        assertEquals("Kenya, Lubumbashi", text(root, R.id.textViewLocation));
        User stored = AppDelegate.getInstance().getAuthService().getUser();
        assertEquals("Awa", stored.getName());
        // The refreshed profile, including the new balance, is also written to the local user.
        assertEquals(83500, stored.getBalance(), 0);

        BottomNavigationView navigation = root.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_transactions);
        assertEquals("MON PORTEFEULLE", text(root, R.id.textViewPageTitle));
        assertTrue(shown(root, R.id.swipeRefreshTransactions));
        assertFalse(shown(root, R.id.swipeRefreshProfile));
        RecyclerView transactions = root.findViewById(R.id.recyclerViewTransactions);
        // The wallet's first page holds 16 entries.
        assertEquals(16, transactions.getAdapter().getItemCount());
        // the next page comes when the list is scrolled to its end
        NestedScrollView scroller = root.findViewById(R.id.nestedScrollViewTransactions);
        // This waits until the content is taller than the viewport, so a scroll can reach its end;
        // the result is not asserted.
        waitFor(() -> scroller.getChildAt(0).getMeasuredHeight() > scroller.getMeasuredHeight());
        scroller.scrollTo(0, scroller.getChildAt(0).getMeasuredHeight());
        // Scrolling to the end loads the second page and brings the total to 18.
        assertEquals(18, transactions.getAdapter().getItemCount());

        navigation.setSelectedItemId(R.id.navigation_orders);
        assertEquals("MES COMMANDES", text(root, R.id.textViewPageTitle));
        RecyclerView orders = root.findViewById(R.id.recyclerViewOrders);
        // Orders load asynchronously; exactly one row is expected, for the order placed above.
        assertTrue(waitFor(() -> orders.getChildCount() == 1));
        assertEquals(order, text(orders.getChildAt(0), R.id.textViewCode));
        assertEquals("Restaurant Chez Colette", text(orders.getChildAt(0), R.id.textViewStore));
        assertEquals(String.format(account.getString(R.string.format_amount), 8000.0), text(orders.getChildAt(0), R.id.textViewAmount));
        assertEquals("Traitement en cours...", text(orders.getChildAt(0), R.id.textViewStatus));
        // The track button opens ShowOrderActivity with the order code as its argument.
        orders.getChildAt(0).findViewById(R.id.llTrack).performClick();
        Intent track = shadowOf(account).getNextStartedActivity();
        assertEquals(ShowOrderActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(order, track.getStringExtra(ShowOrderActivity.ARG_ITEM_CODE));
    }

    @Test
    public void userWithoutNameIsSentToTheProfileEditor() throws Exception {
        // This user has no name locally or on the server.
        AppTestSupport.signIn(AppTestSupport.newPhone());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup().get();
        // The account screen closes itself and sends the user to AccountEditActivity.
        assertTrue(waitFor(account::isFinishing));
        assertEquals(AccountEditActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAfterConfirmEndsBothSessionsAndCloses() throws Exception {
        User user = named("Awa");
        // An Account Kit session is opened with the same phone and token, so the test can check
        // that logout ends it too.
        AccountKit.logIn(AppDelegate.getInstance(), user.getPhone(), user.getApiToken());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, new Intent()).setup().get();
        assertTrue(waitFor(() -> text(account.getWindow().getDecorView(), R.id.textViewName).equals("Awa")));

        account.findViewById(R.id.menuLogout).performClick();
        // The first click only asks for confirmation; the session is still open.
        assertTrue(AppDelegate.getInstance().getAuthService().isLoggedIn());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

        // After the positive button, the activity finishes and the local session and profile are
        // cleared.
        assertTrue(account.isFinishing());
        AuthService auth = AppDelegate.getInstance().getAuthService();
        assertFalse(auth.isLoggedIn());
        assertNull(auth.getUser().getPhone());
        // A one-element array holds the error because the anonymous callback can only write to an
        // effectively final variable.
        final AccountKitError[] error = new AccountKitError[1];
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            public void onSuccess(Account a) { }
            public void onError(AccountKitError e) { error[0] = e; }
        });
        // getCurrentAccount failing shows that the Account Kit session was ended as well.
        assertTrue(waitFor(() -> error[0] != null));
    }

    @Test
    public void profileEditorIsFilledFromTheStoredUserAndSavesTheServersAnswer() throws Exception {
        User user = AppTestSupport.signIn(AppTestSupport.newPhone());
        // Syncing first stores the locations the spinner offers, LOC-LUB and LOC-GOM among them.
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        user.setName("Awa");
        user.setLocationCode("LOC-LUB");
        user.setCluster("Kenya");
        user.setAddressLine("4 Avenue Lumumba");
        // The profile is set only locally through login; the server record still has no name.
        AppDelegate.getInstance().getAuthService().login(user);

        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class, new Intent()).setup().get();
        View root = edit.getWindow().getDecorView();
        assertEquals("TELEPHONE : " + user.getPhone(), text(root, R.id.tvPhone));
        assertEquals("Awa", text(root, R.id.tvName));
        assertEquals("Kenya", text(root, R.id.tvCluster));
        assertEquals("4 Avenue Lumumba", text(root, R.id.tvAddress));
        MaterialSpinner spinner = root.findViewById(R.id.spinnerLocation);
        // The spinner preselects the stored location code.
        assertEquals("LOC-LUB", ((Location) spinner.getSelectedItem()).getCode());

        ((TextView) root.findViewById(R.id.tvName)).setText(" Awa Kabila ");
        for (int row = 1; row < spinner.getCount(); row++) {
            // This selects the row whose location has the code LOC-GOM.
            if (((Location) spinner.getItemAtPosition(row)).getCode().equals("LOC-GOM")) spinner.setSelection(row);
        }
        // The always-true wait is used only to let queued work run before the submit.
        waitFor(() -> true);
        root.findViewById(R.id.btnSubmit).performClick();
        assertTrue(waitFor(edit::isFinishing));

        User stored = AppDelegate.getInstance().getAuthService().getUser();
        // The leading and trailing spaces typed into the name are trimmed before saving.
        assertEquals("Awa Kabila", stored.getName());
        assertEquals("LOC-GOM", stored.getLocationCode());
        // The location name Goma comes from the server's answer.
        assertEquals("Goma", stored.getLocationName());
        // The server record now holds the new name.
        assertEquals("Awa Kabila", SERVER.user(user.getPhone()).getString("name"));
    }

    @Test
    public void profileEditorFlagsEmptyFieldsAndShowsARefusal() throws Exception {
        User user = AppTestSupport.signIn(AppTestSupport.newPhone());
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class, new Intent()).setup().get();
        View root = edit.getWindow().getDecorView();

        // Submitting the empty form flags all four fields and sends nothing.
        root.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invalide", ((TextInputLayout) root.findViewById(R.id.tilName)).getError());
        assertEquals("Invalide", ((TextInputLayout) root.findViewById(R.id.tilCluster)).getError());
        assertEquals("Invalide", ((TextInputLayout) root.findViewById(R.id.tilAddress)).getError());
        assertEquals("Invalide", ((MaterialSpinner) root.findViewById(R.id.spinnerLocation)).getError());

        ((TextView) root.findViewById(R.id.tvName)).setText("Awa");
        ((TextView) root.findViewById(R.id.tvCluster)).setText("Kenya");
        ((TextView) root.findViewById(R.id.tvAddress)).setText("4 Avenue Lumumba");
        ((MaterialSpinner) root.findViewById(R.id.spinnerLocation)).setSelection(1);
        waitFor(() -> true);
        // a token the server does not know: it refuses
        user.setApiToken("unknown-token");
        // An unknown token is stored locally, so the next request is refused by the server.
        AppDelegate.getInstance().getAuthService().login(user);
        root.findViewById(R.id.btnSubmit).performClick();
        // The server's refusal message is shown in a dialog.
        assertTrue(waitFor(() -> "Non authentifie: jeton manquant ou invalide".equals(dialogMessage())));
        // Once the fields are valid, their errors are cleared even though the request failed.
        assertNull(((TextInputLayout) root.findViewById(R.id.tilName)).getError());
        assertFalse(edit.isFinishing());
        // The refused request leaves the server record without a name.
        assertTrue(SERVER.user(user.getPhone()).isNull("name"));
    }

    @Test
    public void transferSendsToTheReceiverAndAgainClearsTheForm() throws Exception {
        User user = AppTestSupport.signIn(AppTestSupport.newPhone());
        // The sender is funded so that the 1500 transfer succeeds.
        SERVER.user(user.getPhone()).put("balance", 5000);
        AccountBalanceTransferActivity transfer = Robolectric.buildActivity(AccountBalanceTransferActivity.class, new Intent()).setup().get();
        View root = transfer.getWindow().getDecorView();
        assertEquals("EXPEDITEUR : " + user.getPhone(), text(root, R.id.tvPhone));

        ((TextView) root.findViewById(R.id.etPhone)).setText(MARIE);
        ((TextView) root.findViewById(R.id.etAmount)).setText("1500");
        root.findViewById(R.id.btnSubmit).performClick();
        // On success, the form is replaced by the success panel with the receiver's name, phone
        // and amount.
        assertTrue(waitFor(() -> shown(root, R.id.rlSuccess)));
        assertEquals("Marie Tshala", text(root, R.id.textViewName));
        assertEquals(MARIE, text(root, R.id.textViewPhone));
        assertEquals(String.format(transfer.getString(R.string.format_amount), 1500.0), text(root, R.id.textViewAmount));
        // 5000 − 1500 = 3500 remains on the server.
        assertEquals(3500, SERVER.user(user.getPhone()).getInt("balance"));

        // "Again" brings the form back with both fields empty.
        root.findViewById(R.id.llAgain).performClick();
        assertTrue(shown(root, R.id.rlContent));
        assertFalse(shown(root, R.id.rlSuccess));
        assertEquals("", text(root, R.id.etPhone));
        assertEquals("", text(root, R.id.etAmount));
    }

    @Test
    public void transferChecksItsFieldsAndShowsTheServersRefusals() throws Exception {
        User user = AppTestSupport.signIn(AppTestSupport.newPhone());
        AccountBalanceTransferActivity transfer = Robolectric.buildActivity(AccountBalanceTransferActivity.class, new Intent()).setup().get();
        View root = transfer.getWindow().getDecorView();
        TextView phone = root.findViewById(R.id.etPhone);
        TextView amount = root.findViewById(R.id.etAmount);

        // An amount of 499 and an empty phone are both rejected locally, and the form stays shown.
        amount.setText("499");
        root.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invalide", ((TextInputLayout) root.findViewById(R.id.tilAmount)).getError());
        assertEquals("Invalide", ((TextInputLayout) root.findViewById(R.id.tilPhone)).getError());
        assertTrue(shown(root, R.id.rlContent));

        phone.setText("+243800000000");
        // An amount of 500 passes the local check, so the request reaches the server.
        amount.setText("500");
        root.findViewById(R.id.btnSubmit).performClick();
        assertTrue(waitFor(() -> shown(root, R.id.rlFailed)));
        // The server's refusal for an unknown number is shown in the failure panel.
        assertEquals("Aucun compte avec le numero +243800000000", text(root, R.id.textViewFailMessage));

        // retry keeps what was typed
        root.findViewById(R.id.llRetry).performClick();
        // Retry returns to the form and keeps the typed amount.
        assertTrue(shown(root, R.id.rlContent));
        assertEquals("500", amount.getText().toString());
        phone.setText(MARIE);
        root.findViewById(R.id.btnSubmit).performClick();
        assertTrue(waitFor(() -> shown(root, R.id.rlFailed)));
        // The new user has no balance on the server, so the transfer to a known receiver is
        // refused.
        assertEquals("Solde insuffisant", text(root, R.id.textViewFailMessage));
        // The refused transfer leaves the sender's balance at 0.
        assertEquals(0, SERVER.user(user.getPhone()).getInt("balance"));
    }
}
