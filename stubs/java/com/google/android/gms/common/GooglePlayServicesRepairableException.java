/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException of Play
 * services base, which needs the Google Play services app. Thrown when Play services is present
 * but must be updated or enabled first.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
