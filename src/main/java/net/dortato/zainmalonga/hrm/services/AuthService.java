/*
 * Stores the signed-in user's profile, API token, last known coordinates, a first-launch flag and
 * an update counter in one private SharedPreferences file. Login state comes from the token alone:
 * a stored token means logged in. logout clears every key, including coordinates, the first-launch
 * flag and the counter. Each write opens a new editor into the shared editor field and commits it
 * with apply, which writes asynchronously.
 */
package net.dortato.zainmalonga.hrm.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

import net.dortato.zainmalonga.hrm.model.entities.User;

public class AuthService
{
    private Context context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private static final String SHARED_PREF_NAME = "appsharedprefsharedpref";

    private static final String TOKEN = "token", APP_UPDATE_COUNT = "app_update_count", LATITUDE = "latitude", LONGITUDE = "longitude", IMAGE_URL = "image_url",
            BALANCE = "balance", PHONE = "phone", NAME = "name", EMAIL = "email", LOCATION_NAME = "location_name", LOCATION_CODE = "location_code", CLUSTER = "cluster",
            ADDRESS_LINE = "address_line", CODE = "code", IS_CAN_POST = "is_can_post", IS_FIRST_LAUNCH = "is_first_launch";

    /**
     * The value 0 equals Context.MODE_PRIVATE, so only this app can read the file.
     */
    private int PRIVATE_MODE = 0;

    public AuthService(Context context) {this.context = context;this.pref = this.context.getSharedPreferences(SHARED_PREF_NAME, PRIVATE_MODE);}

    /**
     * Returns null before the first login and after logout, and isLoggedIn depends on that.
     */
    public String getApiToken() {return pref.getString(TOKEN, null);}

    /**
     * Returns 0 when no count has been stored.
     */
    public int getAppUpdateCount() {return pref.getInt(APP_UPDATE_COUNT, 0);}

    /**
     * Returns (0, 0) unless both stored strings exist and both parse to non-zero values. For
     * example, stored "4.3" and "0.0" still give (0, 0) because the longitude is zero. The strings
     * come from setLatLong's String.valueOf, so Double.valueOf reads them back to the same
     * doubles.
     */
    public LatLng getLatLong()
    {
        LatLng LatLong = new LatLng(0.0, 0.0);
        if(pref.getString(LATITUDE, null) != null && pref.getString(LONGITUDE, null) != null)
        {
            double lat = Double.valueOf(pref.getString(LATITUDE, null));
            double lon = Double.valueOf(pref.getString(LONGITUDE, null));
            if(lat != 0.0 && lon != 0.0){LatLong = new LatLng(lat, lon);}
        }

        return LatLong;
    }

    /**
     * Always returns a new User, even when logged out. Missing keys give null strings, a balance
     * of 0 and canPost false.
     */
    public User getUser()
    {
        User user = new User();
        user.setCode(pref.getString(CODE, null));
        user.setName(pref.getString(NAME, null));
        user.setPhone(pref.getString(PHONE, null));
        user.setEmail(pref.getString(EMAIL, null));
        user.setBalance(pref.getInt(BALANCE, 0));
        user.setImageURL(pref.getString(IMAGE_URL, null));
        user.setApiToken(pref.getString(TOKEN, null));
        user.setCanPost(pref.getBoolean(IS_CAN_POST, false));
        user.setLocationCode(pref.getString(LOCATION_CODE, null));
        user.setLocationName(pref.getString(LOCATION_NAME, null));
        user.setCluster(pref.getString(CLUSTER, null));
        user.setAddressLine(pref.getString(ADDRESS_LINE, null));

        return user;
    }

    /**
     * Defaults to true, so it stays true until setFirstLaunch(false) has been stored or after
     * logout clears it.
     */
    public boolean isFirstLaunch() {return pref.getBoolean(IS_FIRST_LAUNCH, true);}

    public boolean isLoggedIn() {return (getApiToken() != null);}

    /**
     * Overwrites only the profile and token keys. Coordinates, the first-launch flag and the
     * update count keep their values.
     */
    public void login(User user)
    {
        editor = pref.edit();

        editor.putString(CODE, user.getCode());
        editor.putString(NAME, user.getName());
        editor.putString(PHONE, user.getPhone());
        editor.putString(EMAIL, user.getEmail());
        // The cast narrows the balance to int. If the balance is fractional, a value of 12.9 is
        // stored as 12.
        editor.putInt(BALANCE, (int) user.getBalance());
        editor.putString(IMAGE_URL, user.getImageURL());
        editor.putString(TOKEN, user.getApiToken());
        editor.putBoolean(IS_CAN_POST, user.isCanPost());
        editor.putString(LOCATION_CODE, user.getLocationCode());
        editor.putString(LOCATION_NAME, user.getLocationName());
        editor.putString(CLUSTER, user.getCluster());
        editor.putString(ADDRESS_LINE, user.getAddressLine());
        editor.apply();
    }

    public void logout()
    {
        editor = pref.edit();
        editor.clear();
        editor.apply();
    }

    public void setAppUpdateCount(int update_count)
    {
        editor = pref.edit();
        editor.putInt(APP_UPDATE_COUNT, update_count);
        editor.apply();
    }

    public void setFirstLaunch(boolean isFirstLaunch)
    {
        editor = pref.edit();
        editor.putBoolean(IS_FIRST_LAUNCH, isFirstLaunch);
        editor.apply();
    }

    /**
     * Coordinates are stored as strings, which getLatLong parses back.
     */
    public void setLatLong(LatLng latLng)
    {
        editor = pref.edit();
        editor.putString(LATITUDE, String.valueOf(latLng.latitude));
        editor.putString(LONGITUDE, String.valueOf(latLng.longitude));
        editor.apply();
    }
}
