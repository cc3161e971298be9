/*
 * Stand-in for com.facebook.accountkit.Account of Facebook Account Kit, a sign-in service not
 * reachable here. The signed-in account, as remembered by AccountKit.
 */
package com.facebook.accountkit;

public final class Account {
    private final PhoneNumber phoneNumber;

    Account(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
