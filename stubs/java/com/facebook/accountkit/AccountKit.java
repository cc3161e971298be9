/*
 * Stand-in for com.facebook.accountkit.AccountKit of Facebook Account Kit, a sign-in service not
 * reachable here. Remembers (in SharedPreferences) the account of the last successful login made
 * in AccountKitActivity; getCurrentAccount calls back on the main thread, posted.
 */
package com.facebook.accountkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class AccountKit {
    private static final String PREFS = "com.facebook.accountkit.standin";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_TOKEN = "token";
    private static Context appContext;

    private AccountKit() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final String phone = appContext == null ? null : prefs().getString(KEY_PHONE, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    callback.onError(new AccountKitError(AccountKitError.Type.INITIALIZATION_ERROR));
                } else if (phone == null) {
                    callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
                } else {
                    callback.onSuccess(new Account(new PhoneNumber(phone)));
                }
            }
        });
    }

    public static void logOut() {
        if (appContext != null) prefs().edit().clear().apply();
    }

    /** Stand-in hook: remembers a successful login (AccountKitActivity calls it; tests may too). */
    public static void logIn(Context context, String phoneNumber, String accessToken) {
        if (appContext == null) appContext = context.getApplicationContext();
        prefs().edit().putString(KEY_PHONE, phoneNumber).putString(KEY_TOKEN, accessToken).apply();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
