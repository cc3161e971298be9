/*
 * Checkout screen that collects contact, delivery and payment choices for the cart and hands them
 * to CheckOutVM to place the order. onCreate routes every clickable view to the single onClick
 * handler, fills the location spinner from LocationEM and pre-fills the form from the logged-in
 * user. When the checkout button is tapped, onClick copies the trimmed input text into fields,
 * formIsValid checks them, and only then is vm.placeOrder called. The view model answers through
 * the VMInterface callbacks, which show or hide the progress dialog and switch between the
 * content, success and failed panels; the retry link returns to the content panel.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.LocationEM;
import net.dortato.zainmalonga.hrm.model.entities.Location;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.services.CartService;
import net.dortato.zainmalonga.hrm.view_model.CheckOutVM;

public class CheckOutActivity extends AppCompatActivity implements
        View.OnClickListener,
        CheckOutVM.VMInterface {

    /**
     * paymentMethod and deliveryType start as "espece" and "normale" in onCreate and change only
     * through the selector clicks, so an order can be placed without touching the selectors.
     */
    private String paymentMethod;
    private String deliveryType;
    /**
     * Contact fields are overwritten from the inputs on every checkout tap, so they are only
     * meaningful after that tap.
     */
    private String contactName;
    private String contactPhone;
    /**
     * Set by the spinner listener; null means no valid location is picked, which formIsValid
     * rejects.
     */
    private String locationCode;
    private String cluster;
    private String addressLine;
    /**
     * Optional; formIsValid turns a blank value into null before placeOrder sees it.
     */
    private String recommendations;
    /**
     * Same list instance that backs the spinner adapter, so the listener and the pre-fill loop can
     * map positions to it.
     */
    List<Location> locations;

    LinearLayout llCart;
    LinearLayout llDelNone;
    LinearLayout llDelNorm;
    LinearLayout llDelExp;

    LinearLayout llPayCash;
    LinearLayout llPayWallet;

    LinearLayout llOfflineMode;
    LinearLayout llRetry;
    ImageView menuBack;

    LinearLayout llThanks;

    /**
     * Delivery check marks; updateView keeps exactly one of the three visible.
     */
    ImageView delNone;
    ImageView delNorm;
    ImageView delExp;

    /**
     * Payment check marks, toggled as a pair in onClick.
     */
    ImageView payCash;
    ImageView payWallet;

    TextView textViewCartCount;
    TextView textViewApiMessage;
    TextView textViewAmount;


    EditText tvName;
    EditText tvPhone;
    EditText tvCluster;
    EditText tvAddress;
    EditText tvRecom;

    TextInputLayout tilName;
    TextInputLayout tilPhone;
    TextInputLayout tilCluster;
    TextInputLayout tilAddress;
    TextInputLayout tilRecom;

    MaterialSpinner spinnerLocation;
    /**
     * rlContent, rlSuccess and rlFailed are three alternative panels, and every handler that
     * touches them makes exactly one visible.
     */
    RelativeLayout rlContent;
    RelativeLayout rlSuccess;
    RelativeLayout rlFailed;
    Button btnCheckOut;
    ScrollView scrollView;



    /**
     * Created in onCreate with this activity as its callback target.
     */
    private CheckOutVM vm;
    /**
     * Non-cancellable, so it stays up until whenVMSaysStopWaiting dismisses it.
     */
    SpotsDialog progressDialog;


    /**
     * Checks every required field without stopping at the first failure, so all errors show at
     * once, and clears the error of each field that now passes so repeated taps stay current.
     * Example: name filled but phone blank gives an error on the phone field only and returns
     * false.
     */
    private boolean formIsValid(){
        boolean allValid = true;

        // Inputs are trimmed in onClick, so a field holding only spaces counts as empty here.
        if(contactName == null || TextUtils.isEmpty(contactName)){
            tilName.setError("Invalide");
            allValid = false;
        } else tilName.setErrorEnabled(false);

        if(contactPhone == null || TextUtils.isEmpty(contactPhone)) {
            tilPhone.setError("Invalide");
            allValid = false;
        } else tilPhone.setErrorEnabled(false);

        if(cluster == null || TextUtils.isEmpty(cluster)) {
            tilCluster.setError("Invalide");
            allValid = false;
        } else tilCluster.setErrorEnabled(false);

        if(addressLine == null || TextUtils.isEmpty(addressLine)) {
            tilAddress.setError("Invalide");
            allValid = false;
        } else tilAddress.setErrorEnabled(false);

        // Recommendations are optional: no error is set, and a blank value is only normalised to
        // null.
        if(recommendations == null || TextUtils.isEmpty(recommendations))
            recommendations = null;

        // Location has no text field and is judged only by whether the spinner listener stored a
        // code.
        if(locationCode == null){
            spinnerLocation.setError("Invalide");
            allValid = false;
        }
        else {
            spinnerLocation.setError(null);
            allValid = allValid & true;
        }

        // post queues the scroll on the view's message queue, so it runs after the error views
        // have been laid out.
        if(!allValid)
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });

        return allValid;
    }

    /**
     * Reads the current count from CartService; called on resume and after a successful order.
     */
    private void updateCartCount(){
        textViewCartCount.setText(String.valueOf(CartService.getCount()));
    }

    /**
     * Refreshes the total and the delivery check mark. Any value other than "normale" or
     * "expresse", such as "aucune", shows delNone. Nothing changes while deliveryType is null.
     */
    private void updateView(){

        if(deliveryType != null) {

            textViewAmount.setText(String.format(this.getString(R.string.format_number), CartService.getTotal()));

            switch (deliveryType){
                case "normale":
                    delNone.setVisibility(View.GONE);
                    delNorm.setVisibility(View.VISIBLE);
                    delExp.setVisibility(View.GONE);
                    break;

                case "expresse":
                    delNone.setVisibility(View.GONE);
                    delNorm.setVisibility(View.GONE);
                    delExp.setVisibility(View.VISIBLE);
                    break;

                default:
                    delNone.setVisibility(View.VISIBLE);
                    delNorm.setVisibility(View.GONE);
                    delExp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the API message on the failed panel, exactly as onNetworkServiceFailure does.
     */
    @Override
    public void onApiServiceFailure(String message) {
        textViewApiMessage.setText(message);

        rlContent.setVisibility(View.GONE);
        rlSuccess.setVisibility(View.GONE);
        rlFailed.setVisibility(View.VISIBLE);
    }

    /**
     * One dispatcher for all clickable views, selected by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCheckOut:
                // Text is re-read on each tap, so edits made after a failed validation are picked
                // up.
                contactName = tvName.getText().toString().trim();
                contactPhone = tvPhone.getText().toString().trim();
                cluster = tvCluster.getText().toString().trim();
                addressLine = tvAddress.getText().toString().trim();
                recommendations = tvRecom.getText().toString().trim();

                if (formIsValid())
                    vm.placeOrder(paymentMethod, deliveryType, contactName, contactPhone,
                                recommendations, locationCode, cluster, addressLine);
                break;

            case R.id.llPayCash:
                paymentMethod = "espece";
                payCash.setVisibility(View.VISIBLE);
                payWallet.setVisibility(View.GONE);
                break;

            case R.id.llPayWallet:
                paymentMethod = "solde";
                payCash.setVisibility(View.GONE);
                payWallet.setVisibility(View.VISIBLE);
                break;

            case R.id.llCart:
                // finish() removes this screen, so leaving the cart does not return to this form.
                startActivity(new Intent(CheckOutActivity.this, CartActivity.class));
                finish();
                break;

            case R.id.llDelNone:
                deliveryType = "aucune";
                updateView();
                break;

            case R.id.llDelNorm:
                deliveryType = "normale";
                updateView();
                break;

            case R.id.llDelExp:
                deliveryType = "expresse";
                updateView();
                break;

            // Retry only shows the form again; the order is not resent until checkout is tapped
            // again.
            case R.id.llRetry:
                rlContent.setVisibility(View.VISIBLE);
                rlSuccess.setVisibility(View.GONE);
                rlFailed.setVisibility(View.GONE);
                break;

            // The back icon and the thanks panel both just close the screen.
            case R.id.menuBack:
            case R.id.llThanks:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);

        // Built before the view model so it exists when the view model asks to wait.
        progressDialog = new SpotsDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);

        vm = new CheckOutVM(this);
        paymentMethod = "espece";
        deliveryType = "normale";

        // Locations are loaded once, so the spinner does not reflect later changes to the stored
        // list.
        locations = new LocationEM().getAllItems();
        ArrayAdapter<Location> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, locations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        menuBack = findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        llOfflineMode =  findViewById(R.id.llOfflineMode);

        llThanks = findViewById(R.id.llThanks);
        llThanks.setOnClickListener(this);

        rlFailed = findViewById(R.id.rlFailed);
        rlContent = findViewById(R.id.rlContent);
        rlSuccess = findViewById(R.id.rlSuccess);

        llCart = findViewById(R.id.llCart);

        llDelNone = findViewById(R.id.llDelNone);
        llDelNorm = findViewById(R.id.llDelNorm);
        llDelExp = findViewById(R.id.llDelExp);

        llPayCash = findViewById(R.id.llPayCash);
        llPayWallet = findViewById(R.id.llPayWallet);

        llRetry = findViewById(R.id.llRetry);

        delNone = findViewById(R.id.delNone);
        delNorm = findViewById(R.id.delNorm);
        delExp = findViewById(R.id.delExp);

        payCash = findViewById(R.id.payCash);
        payWallet = findViewById(R.id.payWallet);

        btnCheckOut = findViewById(R.id.btnCheckOut);

        textViewCartCount = findViewById(R.id.textViewCartCount);
        textViewApiMessage = findViewById(R.id.textViewApiMessage);
        textViewAmount = findViewById(R.id.textViewAmount);

        tilName = findViewById(R.id.tilName);
        tilPhone = findViewById(R.id.tilPhone);
        tilAddress = findViewById(R.id.tilAddress);
        tilCluster = findViewById(R.id.tilCluster);
        tilRecom = findViewById(R.id.tilRecom);

        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddress = findViewById(R.id.tvAddress);
        tvCluster = findViewById(R.id.tvCluster);
        tvRecom = findViewById(R.id.tvRecom);

        spinnerLocation = findViewById(R.id.spinnerLocation);
        spinnerLocation.setAdapter(adapter);
        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions outside the list store null, which makes formIsValid reject the form.
                if(position > -1 && position < locations.size())
                    locationCode = locations.get(position).getCode();
                else
                    locationCode = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        btnCheckOut.setOnClickListener(this);
        llCart.setOnClickListener(this);

        llDelNone.setOnClickListener(this);
        llDelNorm.setOnClickListener(this);
        llDelExp.setOnClickListener(this);

        llPayCash.setOnClickListener(this);
        llPayWallet.setOnClickListener(this);

        llRetry.setOnClickListener(this);
        scrollView = findViewById(R.id.scrollView);

        // The total is set here because updateView is not called during creation.
        textViewAmount.setText(String.format(this.getString(R.string.format_number), CartService.getTotal()));

        // Only the fields the user has are pre-filled; null values leave the inputs blank, and
        // recommendations are never pre-filled.
        if(AppDelegate.getInstance().getAuthService().isLoggedIn()){
            User user = AppDelegate.getInstance().getAuthService().getUser();

            if(user.getName() != null)
                tvName.setText(user.getName());

            if(user.getPhone() != null)
                tvPhone.setText(user.getPhone());

            if(user.getAddressLine() != null)
                tvAddress.setText(user.getAddressLine());

            // Matches the user's location code case-insensitively and stops at the first match.
            // The selection is set to i+1, one past the list index.
            if(user.getLocationCode() != null)
                for(int i = 0; i < locations.size(); i++)
                    if(user.getLocationCode().equalsIgnoreCase(locations.get(i).getCode())){
                        spinnerLocation.setSelection(i+1);
                        break;
                    }

            if(user.getCluster() != null)
                tvCluster.setText(user.getCluster());
        }

        // Connectivity is checked once at creation, so the offline banner does not update
        // afterwards.
        if(! DeviceHelper.isConnectedToInternet(this))
            llOfflineMode.setVisibility(View.VISIBLE);
        else
            llOfflineMode.setVisibility(View.GONE);

    }

    @Override
    public void onNetworkServiceFailure(String message) {
        textViewApiMessage.setText(message);

        rlContent.setVisibility(View.GONE);
        rlSuccess.setVisibility(View.GONE);
        rlFailed.setVisibility(View.VISIBLE);
    }

    /**
     * Only delegates to super, so the form and panels are kept as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Switches to the success panel and reads the cart count from CartService again.
     */
    @Override
    public void onPlaceOrderComplete(){

        rlContent.setVisibility(View.GONE);
        rlSuccess.setVisibility(View.VISIBLE);
        rlFailed.setVisibility(View.GONE);

        updateCartCount();
    }

    /**
     * Refreshes the count each time the screen becomes visible, for example after returning from
     * another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateCartCount();
    }


    @Override
    public void whenVMSaysWait() {
        progressDialog.show();
    }


    /**
     * Dismisses only when the dialog is showing, so a stop without a matching wait does nothing.
     */
    @Override
    public void whenVMSaysStopWaiting() {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
