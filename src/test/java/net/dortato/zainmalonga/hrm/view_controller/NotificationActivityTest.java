/*
 * Exercises NotificationActivity under Robolectric against three stored notifications: one of type
 * product, one message and one publicite. The tests expect them listed newest first by created_at.
 * Before each test a fresh user is signed in, the table is cleared and the parsed JSON is stored.
 * Each test then opens the screen through start(), reaches rows through row(), which forces a
 * layout, and reads the read flag back through NotificationEM. One test follows each kind of tap
 * (product screen, feed screen, message dialog); the other deletes a row, empties the list and
 * leaves for the rubriques.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.dortato.zainmalonga.hrm.AppTestSupport;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.enity_managers.NotificationEM;
import net.dortato.zainmalonga.hrm.model.json_parsers.NotificationJsonParser;
import net.dortato.zainmalonga.hrm.services.NotificationService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NotificationActivity as MainActivity's llNotif and the system notification open it, over the
 * local notifications table in the server's notification shape.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * Runs before each test, so every test starts from the same three unread notifications of a
     * new user.
     */
    @Before
    public void storeOneNotificationOfEachType() throws Exception {
        // A new phone per test keeps users from different tests apart.
        AppTestSupport.signIn(AppTestSupport.newPhone());
        // the database outlives a test in the sandbox
        NotificationService.clear();
        // All three have read_at null, so each starts unread. Their created_at values run from
        // newest to oldest (LOC-N1, LOC-N2, LOC-N3), which gives the row positions 0, 1 and 2 the
        // tests use.
        NotificationService.storeItemList(new NotificationJsonParser().parseJsonArray(new JSONArray(
                "[{\"id\":\"LOC-N1\",\"created_at\":\"2026-01-03 10:00:00\",\"read_at\":null,\"data\":{\"code\":\"P-SHOP-1\",\"type\":\"product\",\"title\":\"Annonce publiee\",\"message\":\"En ligne.\"}},"
                        + "{\"id\":\"LOC-N2\",\"created_at\":\"2026-01-02 10:00:00\",\"read_at\":null,\"data\":{\"code\":\"TR-1\",\"type\":\"message\",\"title\":\"Transfert recu\",\"message\":\"Vous avez recu 1500.\"}},"
                        + "{\"id\":\"LOC-N3\",\"created_at\":\"2026-01-01 10:00:00\",\"read_at\":null,\"data\":{\"code\":\"FD-PUB-1\",\"type\":\"publicite\",\"title\":\"Promo\",\"message\":\"Soldes.\"}}]")));
    }

    /**
     * setup() drives the activity through its lifecycle. Idling the main looper then runs work
     * posted while the list loads, before any assertion reads it.
     */
    private static NotificationActivity start() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The row at the position, laid out again after a change of the list. */
    private static View row(NotificationActivity activity, int position) {
        // The RecyclerView does not lay out its children by itself here. It is measured at an
        // exact width of 480 and an unbounded height so that every row fits, then laid out, and
        // findViewHolderForAdapterPosition can return a holder. Calling this again after a change
        // rebinds the rows.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the stored entity by its id. For a deleted id findItem gives null, so the tests check
     * deletions with findItem directly instead.
     */
    private static boolean isRead(String code) {
        return new NotificationEM().findItem(code).isRead();
    }

    @Test
    public void tapOpensTheProductTheMessageOrTheFeedAndMarksItRead() {
        NotificationActivity activity = start();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Annonce publiee", ((TextView) row(activity, 0).findViewById(R.id.textViewTitle)).getText().toString());
        // only a message shows its body
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.textViewMessage).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.textViewMessage).getVisibility());

        // A product notification opens ShowProductActivity with its data code as item_code. Only
        // the tapped notification is marked read, so LOC-N3 stays unread.
        row(activity, 0).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("P-SHOP-1", product.getStringExtra("item_code"));
        assertTrue(isRead("LOC-N1"));
        assertFalse(isRead("LOC-N3"));

        // Position 2 is the publicite notification, which opens ShowFeedActivity with its own
        // code.
        row(activity, 2).performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("FD-PUB-1", feed.getStringExtra("item_code"));
        assertTrue(isRead("LOC-N3"));

        // a message opens its dialog, whose SUPPRIMER deletes it
        row(activity, 1).performClick();
        // A message starts no activity but is still marked read when tapped.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(isRead("LOC-N2"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Vous avez recu 1500.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(new NotificationEM().findItem("LOC-N2"));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void deleteOneThenEmptyAllThenBrowseTheRubriques() {
        NotificationActivity activity = start();
        // The row's own delete control removes LOC-N1 at once, with no dialog. Two remain, so the
        // content panel stays visible.
        row(activity, 0).findViewById(R.id.llDelete).performClick();
        assertNull(new NotificationEM().findItem("LOC-N1"));
        assertEquals(2, NotificationService.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlContent).getVisibility());

        // Emptying the whole list swaps the content panel for the empty panel.
        activity.findViewById(R.id.menuEmpty).performClick();
        assertEquals(0, NotificationService.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rlContent).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEmpty).getVisibility());

        // The empty panel's browse link starts RubriquesActivity and finishes this screen.
        activity.findViewById(R.id.llBrowseCat).performClick();
        assertEquals(RubriquesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
