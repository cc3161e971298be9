/*
 * Lets the signed-in user send an amount to a phone number through AccountBalanceTransferVM.
 * Submit reads the phone field, then formIsValid checks both inputs and stores the parsed amount,
 * and only a valid form reaches vm.transferBalance. The VM answers through callbacks that set all
 * three panels, form, failure and success, so only one is visible afterwards. Retry returns to the
 * form with the inputs kept, while the again control clears them. A wait and stop-waiting pair
 * shows and hides a non-cancelable progress dialog around the request.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.view_model.AccountBalanceTransferVM;

public class AccountBalanceTransferActivity extends AppCompatActivity implements View.OnClickListener,
        AccountBalanceTransferVM.VMInterface {

    private AccountBalanceTransferVM vm;

    //UI Elements
    SpotsDialog progressDialog;
    ImageView menuBack;
    Button btnSubmit;
    LinearLayout llOfflineMode;
    SwipeRefreshLayout swipeRefresh;
    //rl
    RelativeLayout rlContent, rlFailed, rlSuccess;
    LinearLayout llRetry, llAgain;
    TextView textViewFailMessage;
    TextView textViewName, textViewPhone, textViewAmount;
    EditText etPhone, etAmount;
    TextInputLayout tilPhone, tilAmount;
    TextView tvPhone;

    //Local variables
    private String phone;
    private double amount;

    //Validate form
    private boolean formIsValid(String amountStr) {
        boolean valid = true;

        //amount
        try {
            amount = Double.valueOf(amountStr);
            if (amount < 500) {
                tilAmount.setError("Invalide");
                valid = false;
            } else {
                // Turning error display off clears an error left by an earlier invalid submit.
                tilAmount.setErrorEnabled(false);
            }
        }catch (Exception e){
            amount = 0.0;
            tilAmount.setError("Invalide");
            valid = false;
        }

        //phone
        if (phone == null || TextUtils.isEmpty(phone)) {
            tilPhone.setError("Invalide");
            valid = false;
        } else {
            tilPhone.setErrorEnabled(false);
        }

        return valid;
    }

    /**
     * API failures put the VM's message on the failure panel and hide the other two panels.
     */
    @Override
    public void onApiServiceFailure(String message) {
        textViewFailMessage.setText(message);
        rlContent.setVisibility(View.GONE);
        rlFailed.setVisibility(View.VISIBLE);
        rlSuccess.setVisibility(View.GONE);
    }

    /**
     * The success panel shows the returned User's phone and, only when it has one, its name; the
     * amount comes from the local field, not from the User.
     */
    @Override
    public void onBalanceTransferred(User user) {
        if (user.getName()!=null) {
            textViewName.setText(user.getName());
            textViewName.setVisibility(View.VISIBLE);
        } else {
            textViewName.setVisibility(View.GONE);
        }
        textViewPhone.setText(user.getPhone());
        textViewAmount.setText(String.format(getString(R.string.format_amount),amount));
        rlContent.setVisibility(View.GONE);
        rlFailed.setVisibility(View.GONE);
        rlSuccess.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuBack:
                finish();
                break;
            // Retry only swaps panels back, so the phone and amount the user typed are still in
            // place to resubmit.
            case R.id.llRetry:
                rlContent.setVisibility(View.VISIBLE);
                rlFailed.setVisibility(View.GONE);
                rlSuccess.setVisibility(View.GONE);
                break;
            // Again resets both the fields and the stored values, so the next submit starts from
            // an empty form.
            case R.id.llAgain:
                phone = null;
                amount = 0.0;
                etPhone.setText("");
                etAmount.setText("");
                rlContent.setVisibility(View.VISIBLE);
                rlFailed.setVisibility(View.GONE);
                rlSuccess.setVisibility(View.GONE);
                break;
            case R.id.btnSubmit:
                // Trimmed so a phone of only spaces becomes empty and fails the phone check.
                phone = etPhone.getText().toString().trim();
                if (formIsValid(etAmount.getText().toString().trim())) {
                    vm.transferBalance(phone, amount);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance_transfer);

        //VM
        progressDialog = new SpotsDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);
        vm = new AccountBalanceTransferVM(this);

        //menu
        menuBack = findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        //online mode
        llOfflineMode = findViewById(R.id.llOfflineMode);

        //Swipe Refresh
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        //UI elements
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        rlContent = findViewById(R.id.rlContent);
        rlFailed = findViewById(R.id.rlFailed);
        rlSuccess = findViewById(R.id.rlSuccess);
        llRetry = findViewById(R.id.llRetry);
        llAgain = findViewById(R.id.llAgain);
        llRetry.setOnClickListener(this);
        llAgain.setOnClickListener(this);
        textViewFailMessage = findViewById(R.id.textViewFailMessage);
        textViewName = findViewById(R.id.textViewName);
        textViewPhone = findViewById(R.id.textViewPhone);
        textViewAmount = findViewById(R.id.textViewAmount);
        tilPhone = findViewById(R.id.tilPhone);
        tilAmount = findViewById(R.id.tilAmount);
        tvPhone = findViewById(R.id.tvPhone);
        etPhone = findViewById(R.id.etPhone);
        etAmount = findViewById(R.id.etAmount);

        // The sender label is filled only for a logged-in user whose phone is known; otherwise it
        // keeps its layout text.
        if (AppDelegate.getInstance().getAuthService().isLoggedIn()) {
            User user = AppDelegate.getInstance().getAuthService().getUser();
            if (user.getPhone()!=null) {
                tvPhone.setText("EXPEDITEUR : " + user.getPhone());
            }
        }

        //To update the offline status view, we need to re-launch the activity
        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }
    }

    /**
     * Network failures use the same failure panel as API failures, so retry behaves the same for
     * both.
     */
    @Override
    public void onNetworkServiceFailure(String message) {
        textViewFailMessage.setText(message);
        rlContent.setVisibility(View.GONE);
        rlFailed.setVisibility(View.VISIBLE);
        rlSuccess.setVisibility(View.GONE);
    }

    @Override
    public void whenVMSaysWait() {
        // Non-cancelable, so the form cannot be used again until the VM signals it has stopped
        // waiting.
        progressDialog.show();
    }

    @Override
    public void whenVMSaysStopWaiting() {
        // The isShowing check makes a stop signal without an open dialog do nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
