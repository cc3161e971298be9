/*
 * Collects a classified-ad form (title, price, description, category, contact name and phone,
 * location, cluster, address and up to seven gallery images), validates it and hands it to
 * PostAdVM for posting. onCreate wires the views, fills the two spinners from LocationEM and
 * ProductCategoryEM, pre-fills contact fields from the logged-in user and asks for file-system
 * permission. Tapping an image slot opens the gallery with that slot's request code, and
 * onActivityResult stores the picked file path and shows a preview. Submit copies the inputs into
 * the form fields, runs formIsValid, requires the first image and calls vm.postAd, while the
 * VMInterface callbacks show progress and finish on success. Form fields survive recreation
 * through onSaveInstanceState and onRestoreInstanceState.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.DeviceMultiMediaHelper;
import net.dortato.zainmalonga.hrm.helpers.PermissionsUtils;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.LocationEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductCategoryEM;
import net.dortato.zainmalonga.hrm.model.entities.Location;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;
import net.dortato.zainmalonga.hrm.model.entities.User;
import net.dortato.zainmalonga.hrm.view_model.PostAdVM;

public class PostAdActivity extends AppCompatActivity implements View.OnClickListener, PostAdVM.VMInterface {

    /**
     * One request code per image slot (100 to 106): onClick passes the slot's code to the gallery
     * picker and onActivityResult uses it to pick which imageN field and imageViewN preview to
     * fill, so the seven values must stay distinct.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE_0 = 100;
    private static final int REQUEST_CODE_SELECT_IMAGE_1 = 101;
    private static final int REQUEST_CODE_SELECT_IMAGE_2= 102;
    private static final int REQUEST_CODE_SELECT_IMAGE_3 = 103;
    private static final int REQUEST_CODE_SELECT_IMAGE_4 = 104;
    private static final int REQUEST_CODE_SELECT_IMAGE_5 = 105;
    private static final int REQUEST_CODE_SELECT_IMAGE_6 = 106;


    //form values
    private String name;
    /**
     * Filled from the inputs only when submit is tapped, so between submits these hold the last
     * submitted values, not what is on screen.
     */
    private double price;
    private String description;
    /**
     * Set by the category spinner listener, not by submit; null means no valid entry is selected,
     * which formIsValid rejects.
     */
    private String category_code;
    /**
     * Taken from the auth service's last known position at submit time; there is no input for it.
     */
    private double latitude;
    private double longitude;
    private String contact_name;
    private String contact_phone;
    /**
     * Set by the location spinner listener in the same way as category_code; null fails
     * validation.
     */
    private String location_code;
    private String cluster;
    private String address_line;

    /**
     * Device file paths from DeviceMultiMediaHelper.getRealPathFromUri, null until that slot is
     * picked; only image0 is required at submit, and null slots are passed to postAd as they are.
     */
    private String image0;
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;
    private String image6;

    /**
     * Built non-cancelable in onCreate; shown by whenVMSaysWait and onPreExecute, dismissed by
     * onAdPosted and whenVMSaysStopWaiting.
     */
    SpotsDialog progressDialog;
    ImageView menuBack;
    LinearLayout llOfflineMode;
    SwipeRefreshLayout swipeRefresh;
    Button btnSubmit;
    ImageView  imageView0, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    private TextView txtPercentage;
    private ProgressBar progressBar;
    private PostAdVM vm;
    /**
     * Replaced in onCreate by the entity managers' results, and these same lists back the spinner
     * adapters, so the listeners' index lookups resolve against what the spinner shows.
     */
    private List<Location> locations;
    private List<ProductCategory> categories;
    /**
     * Recorded once in onCreate; a denial is acted on in onRequestPermissionsResult rather than
     * through this flag.
     */
    boolean appHasFileSystemPermission;

    TextInputLayout tilName, tilPhone, tilPName, tilAmount, tilAddress, tilCluster, tilRecom;
    EditText tvName, tvPhone, tvPName, tvAmount, tvAddress, tvCluster, tvRecom;
    MaterialSpinner spinnerLocation, spinnerCat;

    /**
     * Expects onClick to have copied the inputs into the fields first. Every check runs even after
     * a failure, so all bad inputs get their error shown in one pass, and each passing input has
     * its earlier error cleared; a single toast follows if anything failed.
     */
    private boolean formIsValid() {
        boolean is_ok = true;
        String view_message = "Certaines données saisies sont invalides.";



        // Values were trimmed in onClick, so an entry of only spaces counts as empty here.
        if (name != null && !TextUtils.isEmpty(name)) {
            tilPName.setErrorEnabled(false);

        }
        else {
            tilPName.setError("Invalide");
            is_ok = false;
        }


        // Parses the amount again from the input instead of trusting the field, because onClick
        // turns unparseable text into 0.00; for example "" or "12,5" throws NumberFormatException
        // here and marks the amount invalid.
        try {
            this.price = Double.parseDouble(tvAmount.getText().toString().trim());
            tilAmount.setErrorEnabled(false);
        }
        catch (Exception e) {
            tilAmount.setError("Invalide");
            is_ok = false;
        }


        if (contact_name != null && !TextUtils.isEmpty(contact_name)) {
            tilName.setErrorEnabled(false);
        }
        else {
            tilName.setError("Invalide");
            is_ok = false;
        }

        if (description != null && !TextUtils.isEmpty(description)) {
            tilRecom.setErrorEnabled(false);
        }
        else {
            tilRecom.setError("Invalide");
            is_ok = false;
        }

        if (contact_phone != null && !TextUtils.isEmpty(contact_phone)) {
            tilPhone.setErrorEnabled(false);
        }
        else {
            tilPhone.setError("Invalide");
            is_ok = false;
        }

        if (cluster != null && !TextUtils.isEmpty(cluster)) {
            tilCluster.setErrorEnabled(false);
        }
        else {
            tilCluster.setError("Invalide");
            is_ok = false;
        }

        if (address_line != null && !TextUtils.isEmpty(address_line)) {
            tilAddress.setErrorEnabled(false);
        }
        else {
            tilAddress.setError("Invalide");
            is_ok = false;
        }

        // The spinner codes stay null until a listener sees an in-range position; setError(null)
        // removes an earlier error once a choice is made.
        if (location_code == null) {
            spinnerLocation.setError("Invalide");
            is_ok = false;
        }
        else {
            spinnerLocation.setError(null);
        }

        if (category_code == null) {
            spinnerCat.setError("Invalide");
            is_ok = false;
        }
        else {
            spinnerCat.setError(null);
        }

        // Shown once for the whole form, not once per invalid input.
        if (!is_ok) {
            ToastHelper.showToast(PostAdActivity.this, view_message);
        }


        return is_ok;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is ignored, so a slot keeps any image chosen before.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                // data.getData() is the picked content Uri; it is turned into a file path, stored
                // for upload and drawn into the matching slot's view.
                case REQUEST_CODE_SELECT_IMAGE_0:
                    this.image0 = DeviceMultiMediaHelper.getRealPathFromUri(PostAdActivity.this, data.getData());
                    DeviceMultiMediaHelper.previewImageFromDevice(imageView0, this.image0);
                    break;
                case REQUEST_CODE_SELECT_IMAGE_1:
                    this.image1 = DeviceMultiMediaHelper.getRealPathFromUri(PostAdActivity.this, data.getData());
                    DeviceMultiMediaHelper.previewImageFromDevice(imageView1, this.image1);
                    break;
                case REQUEST_CODE_SELECT_IMAGE_2:
                    this.image2 = DeviceMultiMediaHelper.getRealPathFromUri(PostAdActivity.this, data.getData());
                    DeviceMultiMediaHelper.previewImageFromDevice(imageView2, this.image2);
                    break;

                case REQUEST_CODE_SELECT_IMAGE_3:
                    this.image3 = DeviceMultiMediaHelper.getRealPathFromUri(PostAdActivity.this, data.getData());
                    DeviceMultiMediaHelper.previewImageFromDevice(imageView3, this.image3);
                    break;
                case REQUEST_CODE_SELECT_IMAGE_4:
                    this.image4 = DeviceMultiMediaHelper.getRealPathFromUri(PostAdActivity.this, data.getData());
                    DeviceMultiMediaHelper.previewImageFromDevice(imageView4, this.image4);
                    break;
                case REQUEST_CODE_SELECT_IMAGE_5:
                    this.image5 = DeviceMultiMediaHelper.getRealPathFromUri(PostAdActivity.this, data.getData());
                    DeviceMultiMediaHelper.previewImageFromDevice(imageView5, this.image5);
                    break;
                case REQUEST_CODE_SELECT_IMAGE_6:
                    this.image6 = DeviceMultiMediaHelper.getRealPathFromUri(PostAdActivity.this, data.getData());
                    DeviceMultiMediaHelper.previewImageFromDevice(imageView6, this.image6);
                    break;
            }
        }
    }

    @Override
    public void onAdPosted() {

        // Guarded because the dialog may already be closed, for instance after
        // whenVMSaysStopWaiting.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        ToastHelper.showToast(PostAdActivity.this, "Votre annonce a ete enregistree");

        // Closes the form after a successful post so it cannot be submitted twice from the same
        // screen.
        finish();



    }

    @Override
    public void onApiServiceFailure(String message) {
        // Errors reported by the API are shown in a blocking dialog; the form stays open with its
        // values so the user can retry.
        DialogUtilOld.showMessageDialog(PostAdActivity.this, "OOPS!!!", message);
    }

    @Override
    public void onClick(View view) {

        // Every clickable view in onCreate uses this one listener, and the view id selects the
        // action.
        switch (view.getId()) {

            case R.id.imageView0:
                DeviceMultiMediaHelper.selectImageFromGallery(this, REQUEST_CODE_SELECT_IMAGE_0);
                break;
            case R.id.imageView1:
                DeviceMultiMediaHelper.selectImageFromGallery(this, REQUEST_CODE_SELECT_IMAGE_1);
                break;
            case R.id.imageView2:
                DeviceMultiMediaHelper.selectImageFromGallery(this, REQUEST_CODE_SELECT_IMAGE_2);
                break;
            case R.id.imageView3:
                DeviceMultiMediaHelper.selectImageFromGallery(this, REQUEST_CODE_SELECT_IMAGE_3);
                break;
            case R.id.imageView4:
                DeviceMultiMediaHelper.selectImageFromGallery(this, REQUEST_CODE_SELECT_IMAGE_4);
                break;
            case R.id.imageView5:
                DeviceMultiMediaHelper.selectImageFromGallery(this, REQUEST_CODE_SELECT_IMAGE_5);
                break;
            case R.id.imageView6:
                DeviceMultiMediaHelper.selectImageFromGallery(this, REQUEST_CODE_SELECT_IMAGE_6);
                break;
            // Submit copies every input into the form fields before validating, because
            // formIsValid reads those fields and the spinner codes.
            case R.id.btnSubmit:

                name = tvPName.getText().toString().trim();
                // Falls back to 0.00 so the copy never throws; formIsValid parses the input again
                // and rejects unparseable text.
                try {
                    price = Double.parseDouble(tvAmount.getText().toString().trim());
                } catch (Exception e) {
                    price = 0.00d;
                }
                description = tvRecom.getText().toString().trim();
                contact_name = tvName.getText().toString().trim();
                contact_phone = tvPhone.getText().toString().trim();
                cluster = tvCluster.getText().toString().trim();
                address_line = tvAddress.getText().toString().trim();
                // Latitude and longitude come from two separate getLatLong calls on the auth
                // service.
                latitude = AppDelegate.getInstance().getAuthService().getLatLong().latitude;
                longitude = AppDelegate.getInstance().getAuthService().getLatLong().longitude;

                // Images are checked only after the form passes, and only slot 0 counts: a user
                // who picked just slot 3 still gets the "select at least one image" toast.
                if (formIsValid()) {
                    if (image0 != null) {
                        vm.postAd(name,
                                price,
                                description,
                                category_code,
                                contact_name,
                                contact_phone,
                                location_code,
                                cluster,
                                address_line,
                                latitude,
                                longitude,
                                image0,
                                image1,
                                image2,
                                image3,
                                image4,
                                image5,
                                image6);
                    } else {
                        ToastHelper.showToast(PostAdActivity.this, "Please select at least one image");

                    }
                }


                break;
            // The back icon simply closes the activity and drops the unsaved form.
            case R.id.menuBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_ad);

        // Non-cancelable so a back press cannot hide the dialog while a post is running.
        progressDialog = new SpotsDialog(PostAdActivity.this, R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);

        // The activity passes itself as the VMInterface, so the view model's results come back
        // through the callbacks below.
        vm = new PostAdVM(this);
        locations = new ArrayList<>();
        categories = new ArrayList<>();

        menuBack = (ImageView) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is turned off, and its listener does nothing.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        imageView0 = (ImageView) findViewById(R.id.imageView0);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView6 = (ImageView) findViewById(R.id.imageView6);
        imageView0.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageView6.setOnClickListener(this);



        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The offline banner reflects connectivity only at creation; it is not updated later.
        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        }
        else {
            llOfflineMode.setVisibility(View.GONE);
        }

        // A missing camera only shows a message; the form stays usable for gallery images.
        if (!DeviceMultiMediaHelper.isDeviceSupportCamera(this)) {
            DialogUtilOld.showMessageDialog(this, "OOPS!!!", "Sorry! Votre appareil doit avoir la camera");
        }

        // Locations come from local storage through LocationEM; the adapter wraps this same list.
        locations = new LocationEM().getAllItems();
        ArrayAdapter<Location> locationArrayAdapter = new ArrayAdapter<Location>(this,
                android.R.layout.simple_spinner_item, locations);

        locationArrayAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        // Only categories of type "annonces" are offered.
        categories = new ProductCategoryEM().getItemsByType("annonces");
        ArrayAdapter<ProductCategory> categoryArrayAdapter = new ArrayAdapter<ProductCategory>(this,
                android.R.layout.simple_spinner_item, categories);

        categoryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        tilName = (TextInputLayout) findViewById(R.id.tilName);
        tilPhone  = (TextInputLayout) findViewById(R.id.tilPhone);
        tilPName  = (TextInputLayout) findViewById(R.id.tilPName);
        tilAmount = (TextInputLayout) findViewById(R.id.tilAmount);
        tilAddress = (TextInputLayout) findViewById(R.id.tilAddress);
        tilCluster = (TextInputLayout) findViewById(R.id.tilCluster);
        tilRecom = (TextInputLayout) findViewById(R.id.tilRecom);
        tvName= (EditText) findViewById(R.id.tvName);
        tvPhone= (EditText) findViewById(R.id.tvPhone);
        tvPName = (EditText) findViewById(R.id.tvPName);
        tvAmount  = (EditText) findViewById(R.id.tvAmount);
        tvAddress = (EditText) findViewById(R.id.tvAddress);
        tvCluster= (EditText) findViewById(R.id.tvCluster);
        tvRecom= (EditText) findViewById(R.id.tvRecom);

        spinnerLocation = (MaterialSpinner) findViewById(R.id.spinnerLocation);
        spinnerLocation.setAdapter(locationArrayAdapter);

        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // An index outside the list, such as -1, clears the code to null so validation
                // fails instead of keeping a stale choice.
                if (i > -1 && i < locations.size()) {
                    location_code = locations.get(i).getCode();
                }
                else {
                    location_code = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerCat = (MaterialSpinner) findViewById(R.id.spinnerCat);
        spinnerCat.setAdapter(categoryArrayAdapter);

        spinnerCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same bounds rule as the location listener: an out-of-range index resets
                // category_code to null.
                if (i > -1 && i < categories.size()) {
                    category_code = categories.get(i).getCode();
                }
                else {
                    category_code = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Pre-fills contact data only for a logged-in user; each null user value leaves its input
        // blank, and the category is never pre-filled.
        if (AppDelegate.getInstance().getAuthService().isLoggedIn()) {
            User user = AppDelegate.getInstance().getAuthService().getUser();

            if (user.getName() != null)
                tvName.setText(user.getName());

            if (user.getPhone() != null)
                tvPhone.setText(user.getPhone());

            if (user.getAddressLine() != null)
                tvAddress.setText(user.getAddressLine());

            // Scans for the first location whose code matches the user's, ignoring case, and stops
            // there; with no match the spinner is left as it is.
            if (user.getLocationCode() != null) {
                for (int i = 0; i < locations.size(); i++) {
                    if (user.getLocationCode().equalsIgnoreCase(locations.get(i).getCode())) {
                        spinnerLocation.setSelection(i+1);
                        break;
                    }
                }
            }

            if (user.getCluster() != null)
                tvCluster.setText(user.getCluster());
        }

        //check access to file system
        this.appHasFileSystemPermission = PermissionsUtils.appHasFileSystemPermissions(this);

        // Asks for access when it is missing; the answer arrives in onRequestPermissionsResult.
        if (!this.appHasFileSystemPermission) {
            PermissionsUtils.requestFileSystemPermissions(this);
        }
    }

    @Override
    public void onNetworkServiceFailure(String message) {
        // Network failures use the same dialog as API failures and leave the form open.
        DialogUtilOld.showMessageDialog(PostAdActivity.this, "OOPS!!!", message);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPreExecute() {
        // Makes the upload progress visible and resets the bar to 0 before any progress arrives.
        progressBar.setVisibility(View.VISIBLE);
        txtPercentage.setVisibility(View.VISIBLE);
        progressDialog.show();
        progressBar.setProgress(0);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        progressBar.setVisibility(View.VISIBLE);
        // values[0] is used directly as the percent; 40 sets the bar to 40 and the label to "40%".
        progressBar.setProgress(values[0]);
        txtPercentage.setText(values[0] + "%");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the file-system request code is handled; an empty grantResults array, as when the
        // request is interrupted, counts as a denial and closes the activity.
        if (requestCode == PermissionsUtils.FILE_SYSTEM_PERMISSION_REQUEST_RESULT_CODE) {
            if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //denied
                ToastHelper.showToast(PostAdActivity.this, "Vous devez autoriser l'appiction a acceder aux photos de votre terminal ");
                finish();
            }

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Keys must match those written in onSaveInstanceState; a missing key gives null for
        // strings and 0.0 for doubles.
        this.name = savedInstanceState.getString("name");
        this.price = savedInstanceState.getDouble("price");
        this.description = savedInstanceState.getString("description");
        this.category_code = savedInstanceState.getString("category_code");
        this.latitude = savedInstanceState.getDouble("latitude");
        this.longitude = savedInstanceState.getDouble("longitude");
        this.contact_name = savedInstanceState.getString("contact_name");
        this.contact_phone = savedInstanceState.getString("contact_phone");
        this.location_code = savedInstanceState.getString("location_code");
        this.cluster = savedInstanceState.getString("cluster");
        this.address_line = savedInstanceState.getString("address_line");
        this.image0 = savedInstanceState.getString("image0");
        this.image1 = savedInstanceState.getString("image1");
        this.image2 = savedInstanceState.getString("image2");
        this.image3 = savedInstanceState.getString("image3");
        this.image4 = savedInstanceState.getString("image4");
        this.image5 = savedInstanceState.getString("image5");
        this.image6 = savedInstanceState.getString("image6");



    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the form fields and image paths so a recreated activity keeps the picked images
        // and spinner codes.
        outState.putString("name", this.name);
        outState.putDouble("price", this.price);
        outState.putString("description", this.description);
        outState.putString("category_code", this.category_code);
        outState.putDouble("latitude", this.latitude);
        outState.putDouble("longitude", this.longitude);
        outState.putString("contact_name", this.contact_name);
        outState.putString("contact_phone", this.contact_phone);
        outState.putString("location_code", this.location_code);
        outState.putString("cluster", this.cluster);
        outState.putString("address_line", this.address_line);
        outState.putString("image0", this.image0);
        outState.putString("image1", this.image1);
        outState.putString("image2", this.image2);
        outState.putString("image3", this.image3);
        outState.putString("image4", this.image4);
        outState.putString("image5", this.image5);
        outState.putString("image6", this.image6);


    }

    @Override
    public void whenVMSaysStopWaiting() {
        // Dismisses only if showing, so repeated stop signals are harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void whenVMSaysWait() {
        // Paired with whenVMSaysStopWaiting; the dialog cannot be cancelled by the user, so it
        // stays up until that call.
        progressDialog.show();
    }
}
