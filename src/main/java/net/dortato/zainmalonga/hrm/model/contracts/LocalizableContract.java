/*
 * Lets a model expose its position as a map coordinate.
 */
package net.dortato.zainmalonga.hrm.model.contracts;

import com.google.android.gms.maps.model.LatLng;

public interface LocalizableContract {

    LatLng getLatLng();

}
