/*
 * Lets a logged-in user edit the name, cluster, address and location of their account. onCreate
 * loads the current user and the full location list, fills the form from the user, and records the
 * chosen location code through the spinner listener. On submit the text fields are read into
 * fields, checked by formIsValid, copied onto the user object and sent to AccountEditVM. The VM
 * reports back through the VMInterface callbacks: it shows or hides the progress dialog, finishes
 * the screen on success, or shows a message on failure.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.dortato.zainmalonga.hrm.view_model.AccountEditVM;

public class AccountEditActivity extends AppCompatActivity implements View.OnClickListener, AccountEditVM.VMInterface {

    ImageView menuBack;
    SpotsDialog progressDialog;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout llOfflineMode;

    /**
     * Created in onCreate with this activity as its callback, so every VMInterface method below is
     * driven by it.
     */
    private AccountEditVM vm;
    /**
     * The authenticated user from the auth service; submit writes the edited values onto this same
     * object before handing it to the VM.
     */
    private User user;

    private String name;
    private String cluster;
    private String addressLine;
    /**
     * Set only by the spinner listener, and null until a valid position is selected, which makes
     * validation fail.
     */
    private String locationCode;
    MaterialSpinner spinnerLocation;

    Button btnSubmit;
    TextInputLayout tilName;
    TextInputLayout tilAddress;
    TextInputLayout tilCluster;
    EditText tvName;
    EditText tvAddress;
    EditText tvCluster;

    TextView tvPhone;

    List<Location> locations;

    /**
     * Checks every field without stopping at the first failure, so all invalid inputs show their
     * error at once. Empty or whitespace-only text fails, since onClick trims before this runs. A
     * valid field has its earlier error cleared, so a corrected form loses stale messages.
     */
    private boolean formIsValid(){
        boolean _isValid = true;

        if(name == null || TextUtils.isEmpty(name)){
            _isValid = false;
            tilName.setError("Invalide");
        } else {
            tilName.setErrorEnabled(false);
        }

        if(cluster == null || TextUtils.isEmpty(cluster)){
            _isValid = false;
            tilCluster.setError("Invalide");
        } else {
            tilCluster.setErrorEnabled(false);
        }

        if(addressLine == null || TextUtils.isEmpty(addressLine)){
            _isValid = false;
            tilAddress.setError("Invalide");
        } else {
            tilAddress.setErrorEnabled(false);
        }


        // The location is checked only for null, because its code comes from a list entry rather
        // than typed text.
        if(locationCode == null){
            _isValid = false;
            spinnerLocation.setError("Invalide");
        } else {
            spinnerLocation.setError(null);
        }

        return _isValid;
    }


    @Override
    public void onAccountInfoUpdated() {
        finish();
    }

    @Override
    public void onApiServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menuBack:
                finish();
                break;

            // The trimmed text must be stored in the fields before formIsValid runs, because
            // validation reads those fields and not the views.
            case R.id.btnSubmit:
                name = tvName.getText().toString().trim();
                cluster = tvCluster.getText().toString().trim();
                addressLine = tvAddress.getText().toString().trim();

                // Nothing reaches the user or the VM unless every field passes, so an invalid form
                // leaves the user object unchanged.
                if(formIsValid()){
                    user.setName(name);
                    user.setLocationCode(locationCode);
                    user.setCluster(cluster);
                    user.setAddressLine(addressLine);

                    vm.updateAccountInfo(user);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);

        // Not cancelable, so the user cannot dismiss the wait indicator while the VM is working;
        // only whenVMSaysStopWaiting closes it.
        progressDialog = new SpotsDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);

        vm = new AccountEditVM(this);

        user = AppDelegate.getInstance().getAuthService().getUser();
        // The adapter and the selection listener both read this list, so positions in the spinner
        // map straight to entries here.
        locations = new LocationEM().getAllItems();

        ArrayAdapter<Location> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, locations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        menuBack = (ImageView) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is switched off and its listener does nothing, so the layout does not
        // reload the form.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        tilName = (TextInputLayout) findViewById(R.id.tilName);
        tilAddress = (TextInputLayout) findViewById(R.id.tilAddress);
        tilCluster = (TextInputLayout) findViewById(R.id.tilCluster);
        tvPhone = (TextView) findViewById(R.id.tvPhone);

        tvName = (EditText) findViewById(R.id.tvName);
        tvAddress = (EditText) findViewById(R.id.tvAddress);
        tvCluster = (EditText) findViewById(R.id.tvCluster);

        spinnerLocation = (MaterialSpinner) findViewById(R.id.spinnerLocation);
        spinnerLocation.setAdapter(adapter);
        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Positions outside the list clear the code. For example, with 3 locations,
                // position 3 sets locationCode to null, and submit then fails validation.
                if(i > -1 && i < locations.size()) {
                    locationCode = locations.get(i).getCode();
                } else {
                    locationCode = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The local user shadows the field of the same name; it fills the form only for a
        // logged-in session.
        if(AppDelegate.getInstance().getAuthService().isLoggedIn()) {
            User user = AppDelegate.getInstance().getAuthService().getUser();
            if(user.getName() != null) {
                tvName.setText(user.getName());
            }
            if(user.getPhone() != null) {
                // The phone is shown read-only with a label prefix; it is never read back on
                // submit.
                tvPhone.setText("TELEPHONE : " + user.getPhone());
            }
            if(user.getAddressLine() != null) {
                tvAddress.setText(user.getAddressLine());
            }
            if(user.getLocationCode() != null) {
                // Takes the first location whose code matches, ignoring case, and selects the
                // spinner position one past that list index.
                for(int i = 0; i < locations.size(); i++) {
                    if(user.getLocationCode().equalsIgnoreCase(locations.get(i).getCode())) {
                            spinnerLocation.setSelection(i + 1);
                        break;
                    }
                }
            }
            if(user.getCluster() != null) {
                tvCluster.setText(user.getCluster());
            }
        }

        // The offline banner reflects connectivity only at creation time and is not refreshed
        // later.
        if(!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkServiceFailure(String message) {
        DialogUtilOld.showMessageDialog(this, "OOPS!!!", message);
    }

    @Override
    public void whenVMSaysStopWaiting() {
        // Checked first so a stop signal that arrives without a matching wait does nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void whenVMSaysWait() {
        progressDialog.show();
    }

}
