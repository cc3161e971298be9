package net.dortato.zainmalonga.hrm.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.dortato.zainmalonga.hrm.AppConfig;
import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.entities.Feed;
import net.dortato.zainmalonga.hrm.model.entities.POI;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.platform_components.services.AppGPSService;

/**
 * Helper to facilitates helping the user to select location
 */
public class GPSHelper {
    /**
     * Request codes for requestPermissions and startActivityForResult, which callers match results
     * against. Both stay below 65536, the range the support library allows.
     */
    public static final int LOCATION_PERMISSION_REQUEST_RESULT_CODE = 54321;
    /**
     * Three distinct outcome codes for location selection.
     */
    public static final int LOCATION_SELECTION_FAILURE = 0;
    public static final int LOCATION_SELECTION_NEEDS_PERMISSION = 2;
    public static final int LOCATION_SELECTION_SUCCESSFULL = 1;
    public static final int PLACE_PICKER_REQUEST_RESULT_CODE = 12345;

    /**
     * Helps add an marker to the underlying map
     *
     * @param mMap
     * @param feed
     */
    public static void addFeedMarker(GoogleMap mMap, Feed feed) {
        // A null map is skipped silently, but feed must be non-null since its position is read.
        // Zoom 20 is near street level.
        if (mMap != null) {
            // Add a marker on the feed position and move the camera
            mMap.addMarker(
                    new MarkerOptions()
                            .position(feed.getPosition())
                            .title(feed.getTitle()));

            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition.Builder()
                            .target(feed.getPosition())
                            .zoom(AppConfig.MAP_ZOOM_LEVEL_BUILDIND)
                            .tilt(90)
                            .build()));
        }
    }

    /**
     * Helps add an marker to the underlying map
     *
     * @param mMap
     * @param poi
     */
    public static void addPOIMarker(GoogleMap mMap, POI poi) {
        // Same camera and null rules as addFeedMarker.
        if (mMap != null) {
            // Add a marker on the poi position and move the camera
            mMap.addMarker(
                    new MarkerOptions()
                            .position(poi.getPosition())
                            .title(poi.getTitle()));

            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition.Builder()
                            .target(poi.getPosition())
                            .zoom(AppConfig.MAP_ZOOM_LEVEL_BUILDIND)
                            .tilt(90)
                            .build()));
        }
    }

    /**
     * Helps add an marker to the underlying map
     *
     * @param mMap
     * @param product
     */
    public static void addProductMarker(GoogleMap mMap, Product product) {
        // Same as addFeedMarker, titled with the product name.
        if (mMap != null) {
            // Add a marker on the product position and move the camera
            mMap.addMarker(
                    new MarkerOptions()
                            .position(product.getPosition())
                            .title(product.getName()));

            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition.Builder()
                            .target(product.getPosition())
                            .zoom(AppConfig.MAP_ZOOM_LEVEL_BUILDIND)
                            .tilt(90)
                            .build()));
        }
    }

    /**
     * Helps enable gps by launching gps settings intent if needed
     *
     * @param context
     */
    public static void enableGPS(final Context context) {
        // Does nothing when GPS is already on. The dialog needs an Activity context to be shown.
        if (!isGPSEnabled(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(context.getString(R.string.alert_gps_desabled));
            // Not cancelable, so back and outside touches cannot dismiss it; the user must pick
            // Activate or Cancel.
            builder.setMessage(context.getString(R.string.suggestion_gps_enable))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.action_activate), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // NEW_TASK lets startActivity work when context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Helps get the distance between 2 points
     *
     * @param ptA
     * @param ptB
     * @return distance between 2 points in kms
     */
    public static double getDistancBetweenTwoPoints(final LatLng ptA, final LatLng ptB) {
        // Length 2 also receives the initial bearing in results[1]. Only results[0], in metres, is
        // used, so 2500 m returns 2.5.
        float[] results = new float[2];

        Location.distanceBetween(ptA.latitude, ptA.longitude, ptB.latitude, ptB.longitude, results);

        return results[0] / 1000.0;
    }

    /**
     * Check gps permissions for activity
     * @param activity
     * @return true if activity has gps permissions
     */
    public static boolean hasGPSPermissions(Activity activity){
        // Both fine and coarse permissions must be granted; missing either returns false.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check gps permissions for service
     * @param service
     * @return true if service has gps permissions
     */
    public static boolean hasGPSPermissions(Service service){
        // Same check. The Activity and Service overloads are chosen at compile time over the
        // Context one when the argument is declared as that type.
        if (ActivityCompat.checkSelfPermission(service, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(service, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check gps permissions for context
     * @param context
     * @return true if context has gps permissions
     */
    public static boolean hasGPSPermissions(Context context){
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check whether the device gps is enbaled
     *
     * @param context
     * @return true if gps enabled
     */
    public static boolean isGPSEnabled(Context context) {
        // Checks only the GPS provider, so a device with network location alone counts as
        // disabled.
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Requests gps permissions for activity
     * @param activity
     */
    public static void requestsGPSPermissions(Activity activity){
        // Asks for both permissions together. The answer arrives in onRequestPermissionsResult
        // with LOCATION_PERMISSION_REQUEST_RESULT_CODE.
        if (!hasGPSPermissions(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_RESULT_CODE);
        }
    }
    /**
     * Helps show place picker
     *
     * @param activity
     * @param placePickerListener
     */
    public static void showPlacePicker(Activity activity, PlacePickerListener placePickerListener) {
        // Order matters: permission first, then GPS, then the picker. Without permission or GPS
        // only a prompt is shown, so the caller must call again after the user responds. The
        // listener hears only Play services failures.
        if (hasGPSPermissions(activity)) {
            if (isGPSEnabled(activity)) {
                PlacePicker.IntentBuilder placeIntentBuilder = new PlacePicker.IntentBuilder();
                try {
                    Intent newLocationIntent = placeIntentBuilder.build(activity);
                    // The chosen place comes back in onActivityResult with
                    // PLACE_PICKER_REQUEST_RESULT_CODE.
                    activity.startActivityForResult(newLocationIntent,PLACE_PICKER_REQUEST_RESULT_CODE);
                }
                catch (GooglePlayServicesRepairableException googlePlayServicesRepairableException)
                {
                    googlePlayServicesRepairableException.printStackTrace();
                    placePickerListener.onPlacePickerFailure();
                }
                catch (GooglePlayServicesNotAvailableException googlePlayServicesNotAvailableException)
                {
                    googlePlayServicesNotAvailableException.printStackTrace();
                    placePickerListener.onPlacePickerFailure();
                }

            } else {
                enableGPS(activity);
            }
        } else {
            requestsGPSPermissions(activity);

        }
    }

    /**
     * Starts the app gps service
     * @param context
     */
    public static void startGPSServiceByApp(Context context)
    {
        // Silent variant: it shows no prompts, and nothing happens without both permission and
        // GPS.
        if (GPSHelper.hasGPSPermissions(context)) {
            if (GPSHelper.isGPSEnabled(context)) {

                context.startService(new Intent(context, AppGPSService.class));

            }
        }
    }
    /**
     * Starts the user gps service
     * @param activity
     */
    public static void startGPSServiceByUser(Activity activity)
    {
        // Interactive variant: it prompts for permission or GPS instead of starting the service.
        if (hasGPSPermissions(activity)) {
            if (isGPSEnabled(activity)) {

                activity.startService(new Intent(activity, AppGPSService.class));

            } else {
                enableGPS(activity);
            }
        } else {
            requestsGPSPermissions(activity);
        }
    }
    /**
     * Stops gps service
     * @param context
     */
    public static void stopGPSService(Context context)
    {
        // stopService on a service that is not running just returns false.
        context.stopService(new Intent(context, AppGPSService.class));
    }
    /**
     * Interface to listen to place picker result
     */
    public interface PlacePickerListener {
        void onPlacePickerFailure();
    }

}
