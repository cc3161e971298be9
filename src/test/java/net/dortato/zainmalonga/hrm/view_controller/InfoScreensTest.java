/*
 * Checks the remaining screens by starting each one through Robolectric with an empty intent, then
 * clicking its buttons and reading its views, started intents and dialogs. The text helper joins
 * every TextView in a view tree so a test can search the screen's wording as one string. The
 * scanner test takes the two capture intents in the order the buttons were clicked, then feeds a
 * scan result back to the first one. Each test starts its own screen, so the tests need no set
 * order.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import net.dortato.zainmalonga.hrm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remaining screens, each started with no extras as MainActivity's menu starts About: About
 * and Terms show their text, the QR scanner scans through zxing's capture screen, the sample
 * screen runs its view model.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Walks the tree depth first and joins each TextView's text, each followed by a newline.
     * Visibility is not checked, so hidden text is included. Anything that is neither a TextView
     * nor a ViewGroup adds an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup() runs the whole start-up sequence up to a visible screen, so the views can be
        // clicked as soon as this returns.
        return Robolectric.buildActivity(screen, new Intent()).setup().get();
    }

    @Test
    public void aboutAndTermsShowTheirText() {
        AboutActivity about = start(AboutActivity.class);
        // contains() searches the joined text, so the phrase may be all or part of one TextView.
        assertTrue(texts(about.getWindow().getDecorView()).contains("Application de boutiques et de petites annonces."));
        TermsActivity terms = start(TermsActivity.class);
        assertTrue(texts(terms.getWindow().getDecorView()).contains("Conditions générales d'utilisation"));
        terms.findViewById(R.id.menuBack).performClick();
        // isFinishing() becomes true once finish() has been called, so this shows the back button
        // ends the screen.
        assertTrue(terms.isFinishing());
    }

    @Test
    public void scannerButtonsStartTheCaptureScreenAndTheResultIsShown() {
        QRCodeScannerActivity activity = start(QRCodeScannerActivity.class);

        activity.findViewById(R.id.buttonScanQRCode).performClick();
        // Each call takes the next recorded for-result start off the queue, so the barcode click
        // below is read as a separate intent.
        ShadowActivity.IntentForResult qr = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), qr.intent.getComponent().getClassName());
        assertEquals("QR_CODE", qr.intent.getStringExtra("SCAN_FORMATS"));

        activity.findViewById(R.id.buttonScanBarCode).performClick();
        ShadowActivity.IntentForResult bar = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), bar.intent.getComponent().getClassName());
        // Only EAN_13 is checked within the barcode format list, so the list may hold other
        // formats too.
        assertTrue(bar.intent.getStringExtra("SCAN_FORMATS").contains("EAN_13"));

        // receiveResult delivers this reply to the activity's onActivityResult under the request
        // code that was recorded when qr.intent was started.
        shadowOf(activity).receiveResult(qr.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "ANN-7").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("ANN-7", ((TextView) activity.findViewById(R.id.textViewCodeInfo)).getText().toString());
        assertEquals(IntentIntegrator.REQUEST_CODE, qr.requestCode);
    }

    @Test
    public void sampleScreenRunsItsViewModel() {
        ZSampleActivity activity = start(ZSampleActivity.class);
        activity.findViewById(R.id.btnDoSomething).performClick();
        // android.R.id.message is the body TextView of a platform alert dialog, so this reads the
        // message of the dialog the button opened.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Something cool has been done!", message.getText().toString());
    }
}
