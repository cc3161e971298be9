/*
 * Gates location features on runtime permission and on the device's GPS provider, and shows two
 * dialogs: one that sends the user to the system location settings and one that picks a Google
 * Maps display type. showPlacePickerDialog runs the checks in order: permission first (through
 * PermissionsUtils), then GPS, and only then launches the Place Picker activity for a result. Map
 * type choices are plain labels that are mapped back to GoogleMap constants by string comparison,
 * so the label constants and the selection branch must stay in step. All methods are static and
 * keep no state.
 */
package net.dortato.zainmalonga.hrm.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.GoogleMap;
import com.yarolegovich.lovelydialog.LovelyChoiceDialog;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.R;

public  class LocationServiceUtil {

    /**
     * These labels are shown in the map type dialog, and the selection listener compares against
     * these exact strings, so changing one changes both the shown text and the match.
     */
    private static final String MAP_TYPE_NORMAL = "A. FORMAT NORMAL";
    private static final String MAP_TYPE_TERRAIN = "C. FORMAT TERRAIN";
    private static final String MAP_TYPE_HYBRIDE = "D. FORMAT HYBRIDE";
    private static final String MAP_TYPE_SATELLITE = "B. FORMAT SATELLITE";

    /**
     * Request code passed to startActivityForResult, so the picked place comes back to the calling
     * activity's onActivityResult under this code.
     */
    public static final int PLACE_PICKER_REQUEST_RESULT_CODE = 12345;

    /**
     * Called only when launching the picker throws a Play services exception.
     */
    public interface PlacePickerListener {
        void onPlacePickerFailure();
    }


    /**
     * Checks only the GPS provider, so a device with only network location turned on still counts
     * as disabled.
     */
    public static boolean isDeviceLocationFeatureEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Does nothing when GPS is already on. The dialog cannot be dismissed with back or an outside
     * touch, only with its two buttons.
     */
    public static void showDeviceLocationFeatureEnableDialog(final Context context){
        if (!isDeviceLocationFeatureEnabled(context)){
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setTitle(context.getString(R.string.alert_gps_desabled));
            alertDialog.setMessage(context.getString(R.string.suggestion_gps_enable)).setCancelable(false)
                    .setPositiveButton(context.getString(R.string.action_activate), new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Needed because the context may not be an Activity, and starting an
                            // activity from a non-activity context without this flag throws.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }


    /**
     * Receives one of the GoogleMap.MAP_TYPE_* constants.
     */
    public interface MapTypeSelectDialogCallBack{
        void onMapTypeSelected(int GoogleMapType);
    }


    public static void showMapTypeSelect(Context context,final MapTypeSelectDialogCallBack mapTypeSelectDialogCallBack){

        // Items appear in insertion order (normal, terrain, hybrid, satellite), not in the letter
        // order their labels carry.
        List<String> items = new ArrayList<>();
        items.add(MAP_TYPE_NORMAL);
        items.add(MAP_TYPE_TERRAIN);
        items.add(MAP_TYPE_HYBRIDE);
        items.add(MAP_TYPE_SATELLITE);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1,
                items);

        new LovelyChoiceDialog(context)
                .setTopColorRes(R.color.colorAccent)
                .setTopTitleColor(Color.WHITE)
                .setTopTitle("Choisir le mode d'affichage de la carte")
                .setItems(adapter, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        // Any label not matched by the first three tests, including the normal
                        // one, falls through to MAP_TYPE_NORMAL.
                        if (item.equals(MAP_TYPE_SATELLITE)){
                            mapTypeSelectDialogCallBack.onMapTypeSelected(GoogleMap.MAP_TYPE_SATELLITE);
                        }else if (item.equals(MAP_TYPE_HYBRIDE)){
                            mapTypeSelectDialogCallBack.onMapTypeSelected(GoogleMap.MAP_TYPE_HYBRID);
                        }else if (item.equals(MAP_TYPE_TERRAIN)){
                            mapTypeSelectDialogCallBack.onMapTypeSelected(GoogleMap.MAP_TYPE_TERRAIN);
                        }else {
                            mapTypeSelectDialogCallBack.onMapTypeSelected(GoogleMap.MAP_TYPE_NORMAL);
                        }
                    }
                })
                .show();

    }


    /**
     * Each call does at most one step: request permission, ask the user to enable GPS, or open the
     * picker. Nothing here retries, so the caller must call again after the user grants permission
     * or turns GPS on before the picker opens.
     */
    public static void showPlacePickerDialog(Activity activity,PlacePickerListener placePickerListener){
        if (PermissionsUtils.appHasLocationFeaturePermissions(activity)){
            if (isDeviceLocationFeatureEnabled(activity)){
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    activity.startActivityForResult(builder.build(activity),PLACE_PICKER_REQUEST_RESULT_CODE );
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    placePickerListener.onPlacePickerFailure();
                }
            }else{
                LocationServiceUtil.showDeviceLocationFeatureEnableDialog(activity);
            }
        }else{
            PermissionsUtils.requestLocationFeaturePermissions(activity);
        }
    }

}
