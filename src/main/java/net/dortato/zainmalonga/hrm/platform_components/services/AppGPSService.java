/*
 * Runs as a started, unbound service that registers itself once with the GPS provider and handles
 * each location callback in two steps. First the coordinates are stored on the auth service. Then
 * a form POST with latitude and longitude, authorised with the current API token, is queued on the
 * app's Volley queue. Registration happens in onStartCommand and is undone in onDestroy, and the
 * locationManager field shows whether it has happened.
 */
package net.dortato.zainmalonga.hrm.platform_components.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import net.dortato.zainmalonga.hrm.ApiConfig;
import net.dortato.zainmalonga.hrm.AppConfig;
import net.dortato.zainmalonga.hrm.AppDelegate;
import net.dortato.zainmalonga.hrm.helpers.GPSHelper;

/**
 * Background location tracking started by GPSHelper. Each position the GPS gives, at most every
 * GPS_COORDINATES_SYNC_INTERVAL_INTERVAL_MILLISECONDS, is stored on the auth service and posted to
 * the server for the signed-in user.
 */
public class AppGPSService extends Service implements LocationListener {
    private static final String TAG = AppGPSService.class.getName();

    /**
     * Stays null until updates are registered, and a start without location permission leaves it
     * null, so a later start tries again.
     */
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service lives through startService only.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check keeps repeated start commands from registering the listener more than
        // once.
        if (locationManager == null && GPSHelper.hasGPSPermissions(this)) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The platform uses the interval in milliseconds and the distance in meters from
            // AppConfig as its thresholds for calling onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    AppConfig.GPS_COORDINATES_SYNC_INTERVAL_INTERVAL_MILLISECONDS,
                    AppConfig.GPS_COORDINATES_MIN_DISTANCE_BEFORE_UPDATE_IN_METERS, this);
        }
        // START_STICKY asks the system to recreate the service after killing it; the intent may
        // then be null, which does no harm here because it is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Unregisters only when registration happened, so the provider stops calling back into
            // a destroyed service.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(final Location location) {
        // The position is stored before the network call, so it stays set whatever the server
        // answers.
        AppDelegate.getInstance().getAuthService().setLatLong(new LatLng(location.getLatitude(), location.getLongitude()));

        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.POST_USER_GPS_COORDINATES_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {}
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + AppDelegate.getInstance().getAuthService().getApiToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("latitude", String.valueOf(location.getLatitude()));
                params.put("longitude", String.valueOf(location.getLongitude()));
                return params;
            }
        };

        AppDelegate.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}
}
