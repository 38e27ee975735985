// Stand-in for Google Play services' com.google.android.gms.tasks.TaskCompletionSource.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    /**
     * Unlike the library's task, this stub drops result.
     */
    public void setResult(TResult result) {
        task.complete();
    }
}
