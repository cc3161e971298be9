/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesNotAvailableException of Play
 * services base, which needs the Google Play services app. Thrown when Play services cannot be
 * used at all; errorCode tells why.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
