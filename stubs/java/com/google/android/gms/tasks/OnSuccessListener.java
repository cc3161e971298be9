/*
 * Stand-in for com.google.android.gms.tasks.OnSuccessListener of Play services Tasks, stood in
 * together with the location client, which needs the Google Play services app. Hears the result
 * of a successful Task.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
