// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not served here): the result
// of an asynchronous call, completed through TaskCompletionSource. Listeners hear completion on the
// main looper, also when added after it.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;

    Task() {
    }

    public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            main.post(() -> listener.onComplete(this));
        } else {
            listeners.add(listener);
        }
        return this;
    }

    synchronized void complete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.complete = true;
        for (OnCompleteListener<TResult> listener : listeners) {
            main.post(() -> listener.onComplete(this));
        }
        listeners.clear();
    }
}
