/*
 * Stand-in for com.google.android.gms.tasks.Tasks of Play services Tasks, stood in together with
 * the location client, which needs the Google Play services app. Makes finished Tasks.
 */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
