/*
 * Lets the user scan either a QR code or a one-dimensional barcode through ZXing's
 * IntentIntegrator, and shows the decoded text. onCreate builds two integrators with the same
 * prompt, one limited to QR formats and one to 1D formats, and each button starts its own scan.
 * The scanner's reply comes back through onActivityResult, which shows the contents in a toast and
 * in the info text. The view model's wait callbacks have empty bodies, and onSomethingDone shows
 * its message in a dialog.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.view_model.ZSampleVM;

public class QRCodeScannerActivity extends AppCompatActivity implements View.OnClickListener, ZSampleVM.VMInterface {

    Button buttonScanBarCode;
    Button buttonScanQRCode;
    /**
     * Separate integrators for the two format families, so each button limits which codes the
     * scanner accepts.
     */
    IntentIntegrator integratorBarCode;
    IntentIntegrator integratorQRCode;
    LinearLayout llOfflineMode;
    ImageView menuBack;
    SwipeRefreshLayout swipeRefresh;
    TextView textViewCodeInfo;
    private ZSampleVM vm;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null when the result does not belong to a scan request, and
        // such results are passed on to super.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode,resultCode,intent);
        if (scanningResult != null) {
            //we have a result
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG).show();
                // Each new scan replaces the previously shown code.
                textViewCodeInfo.setText(scanningResult.getContents());

            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View view) {

        // The back button closes the screen, and each scan button launches the integrator for its
        // own format family.
        switch (view.getId()) {
            case R.id.menuBack :
                finish();
                break;
            case R.id.buttonScanQRCode :
                integratorQRCode.initiateScan();
                break;
            case R.id.buttonScanBarCode :
                integratorBarCode.initiateScan();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);
        vm = new ZSampleVM(this);

        menuBack = (ImageView) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is disabled because this screen has nothing to reload.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        buttonScanQRCode = (Button) findViewById(R.id.buttonScanQRCode);
        buttonScanBarCode = (Button) findViewById(R.id.buttonScanBarCode);
        buttonScanQRCode.setOnClickListener(this);
        buttonScanBarCode.setOnClickListener(this);
        textViewCodeInfo = (TextView) findViewById(R.id.textViewCodeInfo);

        //instantiate IntentIntegrator
        integratorQRCode = new IntentIntegrator(this);
        integratorQRCode.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integratorQRCode.setPrompt("SCANNER L'ARTICLE"); //Scan

        integratorBarCode = new IntentIntegrator(this);
        integratorBarCode.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integratorBarCode.setPrompt("SCANNER L'ARTICLE"); //Scan

        // Connectivity is checked once, so the banner reflects the state at creation only.
        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSomethingDone(String message) {
        DialogUtilOld.showMessageDialog(this, "BRAVO!!!", message);
    }

    @Override
    public void whenVMSaysStopWaiting() {

    }

    @Override
    public void whenVMSaysWait() {

    }

}
