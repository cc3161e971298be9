/*
 * Stand-in for com.facebook.accountkit.PhoneNumber of Facebook Account Kit, a sign-in service not
 * reachable here. The phone number the user signed in with; toString() gives it as entered.
 */
package com.facebook.accountkit;

public final class PhoneNumber {
    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return number;
    }
}
