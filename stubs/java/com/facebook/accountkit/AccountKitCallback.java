/*
 * Stand-in for com.facebook.accountkit.AccountKitCallback of Facebook Account Kit, a sign-in
 * service not reachable here. Hears the outcome of an AccountKit request.
 */
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
