/*
 * Builds a product search form: it loads every location and product group into two spinners, keeps
 * the code of each current selection, and checks a minimum and maximum price when the submit
 * button is tapped. onCreate must run first, because it binds the views and lists that the
 * listeners and formIsValid use. The back icon closes the screen. A banner is shown when the
 * device has no internet connection, checked once when the screen is created.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.helpers.ToastHelper;
import net.dortato.zainmalonga.hrm.model.enity_managers.LocationEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductGroupEM;
import net.dortato.zainmalonga.hrm.model.entities.Location;
import net.dortato.zainmalonga.hrm.model.entities.ProductGroup;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private TextInputLayout tilMin, tilMax;
    private EditText tvMin, tvMax;
    private LinearLayout llOfflineMode;
    private ImageView menuBack;
    private Button btnSubmit;

    private MaterialSpinner spinnerLocation, spinnerCategory;

    /**
     * Backing lists for the two spinner adapters; the selection listeners index into them by
     * position.
     */
    List<Location> locations;
    List<ProductGroup> productGroupList;

    /**
     * Codes of the current spinner selections, written by the selection listeners and reset to
     * null when the reported position is outside the backing list.
     */
    private String locationCode;
    private String groupCode;
    private String storeCode;
    private String categoryCode;

    /**
     * Parsed price bounds, written by formIsValid as it runs, so they change even when validation
     * fails.
     */
    private double minPrice, maxPrice;

    /**
     * Returns true only when min parses to a number of at least 0 and max parses to a number not
     * below min. Both fields are always checked, so both can show errors in one pass; any earlier
     * error is cleared on a field that passes.
     */
    private boolean formIsValid(String min, String max) {

        boolean check = true;

        try {
            // Double.valueOf throws on an empty, null or non-numeric string, and the catch below
            // turns that into a field error.
            minPrice = Double.valueOf(min);
            if (minPrice < 0) {
                tilMin.setError("Invalide");
                check = false;
            } else {
                tilMin.setErrorEnabled(false);
            }
        } catch (Exception e) {
            // Resetting to 0 means the max check still runs against a known bound: min "abc", max
            // "-1" flags both fields.
            minPrice = 0;
            tilMin.setError("Invalide");
            check = false;
        }

        try {
            maxPrice = Double.valueOf(max);
            // A negative min stays stored, so with min "-2" and max "-1" only the min field is
            // flagged.
            if (maxPrice < minPrice) {
                tilMax.setError("Invalide");
                check = false;
            } else {
                tilMax.setErrorEnabled(false);
            }
        } catch (Exception e) {
            maxPrice = 0;
            tilMax.setError("Invalide");
            check = false;
        }

        return check;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // Trimmed so that surrounding spaces don't make an otherwise numeric entry fail to
                // parse.
                String _min = tvMin.getText().toString().trim();
                String _max = tvMax.getText().toString().trim();
                if (formIsValid(_min, _max)) {
                    ToastHelper.showToast(this, "to be implemented!");
                }
                break;
            case R.id.menuBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Construct the data source
        locations = new LocationEM().getAllItems();

        productGroupList = new ProductGroupEM().getAllItems();

        // Create the adapter to convert the array to views
        ArrayAdapter<Location> adapterLocation = new ArrayAdapter<Location>(this, android.R.layout.simple_spinner_item, locations);
        // Specify the layout to use when the list of choices appears
        adapterLocation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<ProductGroup> adapterCategory = new ArrayAdapter<ProductGroup>(this, android.R.layout.simple_spinner_item,
                productGroupList);
        adapterCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tilMin = (TextInputLayout) findViewById(R.id.tilMin);
        tilMax = (TextInputLayout) findViewById(R.id.tilMax);

        tvMin = (EditText) findViewById(R.id.tvMin);
        tvMax = (EditText) findViewById(R.id.tvMax);


        spinnerLocation = (MaterialSpinner) findViewById(R.id.spinnerLocation);
        spinnerLocation.setAdapter(adapterLocation);

        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards the get call, so a position outside 0..size-1 clears the code instead of
                // throwing.
                if (position > -1 && position < locations.size()) {
                    locationCode = locations.get(position).getCode();
                } else {
                    locationCode = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinnerCategory = (MaterialSpinner) findViewById(R.id.spinnerCategory);
        spinnerCategory.setAdapter(adapterCategory);

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same bounds guard as the location spinner, applied to the product group list.
                if (position > -1 && position < productGroupList.size()) {
                    groupCode = productGroupList.get(position).getCode();
                } else {
                    groupCode = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);
        menuBack = (ImageView) findViewById(R.id.menuBack);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        menuBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Connectivity is read once at creation, so the banner doesn't change while the screen
        // stays open.
        if (DeviceHelper.isConnectedToInternet(this)) llOfflineMode.setVisibility(View.GONE);
        else llOfflineMode.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
