/*
 * Stand-in for com.google.android.gms.tasks.Task of Play services Tasks, stood in together with
 * the location client, which needs the Google Play services app. The result of an operation that
 * has already succeeded (made by Tasks.forResult); success listeners get it on the main thread,
 * posted, unless their activity has finished by then.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) listener.onSuccess(result);
            }
        });
        return this;
    }
}
