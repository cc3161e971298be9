/*
 * Stand-in for com.facebook.accountkit.ui.LoginType of Facebook Account Kit, a sign-in service not
 * reachable here. How the user signs in; AccountKitActivity offers PHONE only.
 */
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE,
    EMAIL
}
