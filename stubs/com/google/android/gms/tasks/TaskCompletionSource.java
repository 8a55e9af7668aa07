// Stand-in for Play services' TaskCompletionSource: settles its task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    /** Its task. */
    public Task<TResult> getTask() {
        return task;
    }

    /** Set result. */
    public void setResult(TResult result) {
        // A task already settled is left as it is, here and in setException; Play services throws
        // IllegalStateException instead.
        task.finish(result, null);
    }

    /** Set failure. */
    public void setException(Exception exception) {
        task.finish(null, exception);
    }
}
