/*
 * Tests PostAdActivity under Robolectric: permission handling, gallery picks, form validation and
 * the upload to the test server. user() prepares a signed-in, synced user whose can_post flag is
 * set on the server. start() grants storage permission before building the screen. pickImage()
 * puts a real PNG into the media store and feeds a pick result back to an image slot, and
 * fillForm() fills every field and both spinners. The tests then submit and check field errors,
 * toasts, dialogs and, after a sync, the ad as stored locally.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import net.dortato.zainmalonga.hrm.AppTestSupport;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.ganfra.materialspinner.MaterialSpinner;

import static net.dortato.zainmalonga.hrm.AppTestSupport.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting an ad: PostAdActivity as MainActivity starts it (no extras), its permission branch,
 * the gallery pick, the form checks and the multipart upload by PostAdVM to the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PostAdActivityTest {

    /** A signed-in, synced user; with canPost the server accepts the user's ads. */
    private static String user(boolean canPost) throws Exception {
        // can_post is set on the server record between the first and the second sign-in. The sync
        // must succeed so the categories and locations are available to the form.
        String phone = AppTestSupport.newPhone();
        AppTestSupport.signIn(phone);
        AppTestSupport.SERVER.user(phone).put("can_post", canPost);
        AppTestSupport.signIn(phone);
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        return phone;
    }

    private static PostAdActivity start() {
        // Because the permission is granted before setup, the activity requests none. The denial
        // test builds without this grant to reach the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(PostAdActivity.class, new Intent()).setup().get();
    }

    /** The gallery holds a PNG in the media store; tapping the slot picks it from there. */
    private static void pickImage(PostAdActivity activity, int slotId, String name) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserts a media-store row, then reads back the file path stored for it. A 40×30 PNG is
        // written there so the picked URI resolves to a decodable image.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File file;
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // Creates the parent directory, which may not exist yet, so the file can be opened.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the slot must start an ACTION_PICK for images. The result is then returned with
        // RESULT_OK and the URI, and the slot's drawable has to change from its placeholder.
        activity.findViewById(slotId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Drawable placeholder = ((ImageView) activity.findViewById(slotId)).getDrawable();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertNotSame(placeholder, ((ImageView) activity.findViewById(slotId)).getDrawable());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void fillForm(PostAdActivity activity, String name, String categoryCode) {
        type(activity, R.id.tvPName, name);
        type(activity, R.id.tvAmount, "1999.99");
        type(activity, R.id.tvRecom, "Bon etat");
        type(activity, R.id.tvName, "Vendeur");
        type(activity, R.id.tvCluster, "Gombe");
        type(activity, R.id.tvAddress, "12 avenue du Port");
        MaterialSpinner location = activity.findViewById(R.id.spinnerLocation);
        // Position 0 is the hint row, so 1 is the first real location; the category loop starts at
        // 1 for the same reason.
        location.setSelection(1);
        MaterialSpinner category = activity.findViewById(R.id.spinnerCat);
        // Selects the category whose code matches. An unknown code leaves the spinner unselected.
        for (int i = 1; i < category.getAdapter().getCount(); i++) {
            if (((ProductCategory) category.getAdapter().getItem(i)).getCode().equals(categoryCode)) category.setSelection(i);
        }
        // Idling runs the selection listeners before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence error(Activity activity, int tilId) {
        return ((TextInputLayout) activity.findViewById(tilId)).getError();
    }

    @Test
    public void postedAdIsUploadedWithProgressAndAppearsAfterTheNextSync() throws Exception {
        String phone = user(true);
        PostAdActivity activity = start();
        // Permission was already granted, so nothing is requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // prefilled from the signed-in user
        assertEquals(phone, ((EditText) activity.findViewById(R.id.tvPhone)).getText().toString());

        // only the "annonces" categories are offered, after the hint row
        SpinnerAdapter categories = ((MaterialSpinner) activity.findViewById(R.id.spinnerCat)).getAdapter();
        List<String> offered = new ArrayList<>();
        for (int i = 1; i < categories.getCount(); i++) offered.add(((ProductCategory) categories.getItem(i)).getCode());
        // The list is sorted before comparing because only the set of offered categories is
        // checked, not their order.
        offered.sort(null);
        assertEquals(Arrays.asList("CAT-CARS", "CAT-HOUSES", "CAT-MISC"), offered);

        // Fills slots 0 and 3. Slot 0 is the one the form requires.
        pickImage(activity, R.id.imageView0, "1001");
        pickImage(activity, R.id.imageView3, "1002");
        fillForm(activity, "Moto Yamaha 125", "CAT-CARS");
        activity.findViewById(R.id.btnSubmit).performClick();

        // A dialog is showing while the upload runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The screen finishes once the upload succeeds, with the progress bar and label at 100.
        assertTrue(AppTestSupport.waitFor(activity::isFinishing));
        assertEquals("Votre annonce a ete enregistree", ShadowToast.getTextOfLatestToast());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.txtPercentage)).getText().toString());

        // The ad shows up locally only after a new sync, found by its name as keyword.
        assertEquals(Boolean.TRUE, AppTestSupport.sync());
        Product ad = new ProductEM().getPaginatedItemsByKeyword(0, "Moto Yamaha 125").get(0);
        assertEquals("annonces", ad.getType());
        assertEquals("CAT-CARS", ad.getCategoryCode());
        assertEquals(1999.99, ad.getPrice(), 0);
        assertEquals("Vendeur", ad.getContactName());
        assertNotNull(ad.getImageURL());
    }

    @Test
    public void deniedPhotoPermissionClosesTheScreen() throws Exception {
        user(false);
        PostAdActivity activity = Robolectric.buildActivity(PostAdActivity.class, new Intent()).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The request code is checked because the result below has to be delivered with the same
        // code.
        assertEquals(38311, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Denying the storage permission closes the screen.
        activity.onRequestPermissionsResult(38311, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formChecksMissingImageAndRefusedPost() throws Exception {
        user(false);
        PostAdActivity activity = start();

        // an empty form: every field is flagged and nothing is sent
        type(activity, R.id.tvName, "");
        // tvName is cleared explicitly so it counts as missing along with the untouched fields.
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Certaines données saisies sont invalides.", ShadowToast.getTextOfLatestToast());
        assertEquals("Invalide", error(activity, R.id.tilPName));
        assertEquals("Invalide", error(activity, R.id.tilName));
        assertEquals("Invalide", ((MaterialSpinner) activity.findViewById(R.id.spinnerCat)).getError());

        // a price with a comma does not parse
        fillForm(activity, "Velo", "CAT-MISC");
        // Every other field is valid now, so only the amount is flagged and the earlier errors are
        // cleared.
        type(activity, R.id.tvAmount, "12,5");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invalide", error(activity, R.id.tilAmount));
        assertNull(((MaterialSpinner) activity.findViewById(R.id.spinnerCat)).getError());
        assertNull(error(activity, R.id.tilPName));

        // a valid form without image0 (only another slot) is not sent
        type(activity, R.id.tvAmount, "15000");
        pickImage(activity, R.id.imageView2, "1003");
        // Resetting the toasts ensures the asserted toast comes from this submit.
        ShadowToast.reset();
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());

        // the server refuses a user without can_post: its message is shown and the screen stays
        pickImage(activity, R.id.imageView0, "1004");
        activity.findViewById(R.id.btnSubmit).performClick();
        // The refusal comes back from the server asynchronously and is shown in a dialog.
        assertTrue(AppTestSupport.waitFor(() -> "Vous devez avoir un abonnement actif pour publier une annonce".equals(dialogMessage())));
        // After a refusal the screen stays open so the user can try again.
        assertFalse(activity.isFinishing());
    }
}
