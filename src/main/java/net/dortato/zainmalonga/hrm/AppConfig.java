/*
 * Fixed application settings: contact details shown to users, storage names, timing and paging
 * values, map zoom presets and date/time patterns. All are compile-time constants, so a change
 * only takes effect in the classes that read them once those classes are recompiled.
 */
package net.dortato.zainmalonga.hrm;

public class AppConfig {
    public static final String COMPANY_NAME = "Example Shop";
    public static final String COMPANY_ADDRESS_LINE = "1 Example Street";
    public static final String COMPANY_CLUSTER = "Centre Ville";
    public static final String COMPANY_CITY = "Brazzaville";
    public static final String COMPANY_COUNTRY = "Congo";
    public static final String COMPANY_PHONE_LINE = "+000 00 000 0000";
    public static final String COMPANY_EMAIL = "info@shop.example";
    public static final String COMPANY_WEBSITE = "www.shop.example";

    /**
     * 4000 ms, which is four seconds.
     */
    public static final  long SPLASH_WAIT_TIME_IN_MILISECONDS                   = 4000;
    public static final  int  FACEBOOK_ACCOUNT_KIT_RESULT_CODE                  = 24097;
    public static final  int  SQLITE_DB_VERSION                                 = 171;
    public static final  String APP_DATABASE_NAME                               = "appdb";
    public static final  String APP_SHARED_PREF_NAME                            = "appsharedpref";
    public static final  String APP_NAME                                        = "Example Shop Demo";
    public static final  boolean IS_DEBUG_MODE = false;
    public static final  int       DATA_PAGINATION_COUNT                        = 16;
    public static final  int       APP_DATA_REFRESH_COUNT                       = 10;
    /**
     * 1000 * 60 * 60 * 3 = 10,800,000 ms, or three hours. The product is evaluated in int
     * arithmetic and only then widened to long, so much larger factors would overflow before the
     * widening.
     */
    public static final  long NOTIFICATIONS_SYNC_INTERVAL_MILLISECONDS          = 1000 * 60 * 60 * 3;
    /**
     * 1000 * 60 * 60 * 2 = 7,200,000 ms, or two hours.
     */
    public static final  long OFFLINE_DATA_SYNC_INTERVAL_MILLISECONDS           = 1000 * 60 * 60 * 2;
    /**
     * 1000 * 60 * 10 = 600,000 ms, or ten minutes. It is declared int, unlike the other sync
     * intervals.
     */
    public static final  int  GPS_COORDINATES_SYNC_INTERVAL_INTERVAL_MILLISECONDS = 1000 * 60 * 10;
    /**
     * A value of zero sets no minimum distance.
     */
    public static final  int     GPS_COORDINATES_MIN_DISTANCE_BEFORE_UPDATE_IN_METERS = 0;
    /**
     * Zoom presets rise from 1.0 for the whole world to 20.0 for single buildings. A larger value
     * shows a smaller area.
     */
    public static final float MAP_ZOOM_LEVEL_WORLD = 1.0f;
    public static final float MAP_ZOOM_LEVEL_CONTINENT = 5.0f;
    public static final float MAP_ZOOM_LEVEL_COUNTRY = 6.0f;
    public static final float MAP_ZOOM_LEVEL_PROVINCE = 12.0f;
    public static final float MAP_ZOOM_LEVEL_CITY = 13.0f;
    public static final float MAP_ZOOM_LEVEL_CLUSTER = 14.0f;
    public static final  float MAP_ZOOM_LEVEL_STREETS                           = 15.0f;
    public static final  float MAP_ZOOM_LEVEL_BUILDIND                          = 20.0f;
    /**
     * In these patterns MM is the month, mm is minutes and HH is the hour on a 24-hour clock.
     */
    public static final  String APP_DATETIME_FORMAT                             = "yyyy-MM-dd HH:mm:ss";
    public static final  String APP_TIME_FORMAT                                 = "HH:mm";
    public static final  String APP_MONTH_YEAR_FORMAT                           = "MM yyyy";
    public static final  String APP_DATE_FORMAT                                 = "yyyy-MM-dd";

}
