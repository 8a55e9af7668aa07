// Stand-in for Play services' Task: real completion, listeners delivered on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class Task<TResult> {
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** Settles the task once; later calls are ignored. Returns false when already settled. */
    protected final boolean finish(TResult value, Exception error) {
        ArrayList<Runnable> toRun;
        synchronized (this) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = error;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) new Handler(Looper.getMainLooper()).post(r);
        return true;
    }

    private Task<TResult> listen(Runnable r) {
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return this;
            }
        }
        new Handler(Looper.getMainLooper()).post(r);
        return this;
    }

    /** Completion listener. */
    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return listen(() -> listener.onComplete(this));
    }

    /** Completion listener scoped to an activity. */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // The activity is ignored; Play services removes the listener when that activity stops.
        return addOnCompleteListener(listener);
    }

    /** Success listener. */
    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return listen(() -> { if (exception == null) listener.onSuccess(result); });
    }

    /** Failure listener. */
    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return listen(() -> { if (exception != null) listener.onFailure(exception); });
    }

    /** Is complete. */
    public synchronized boolean isComplete() {
        return complete;
    }

    /** Is successful. */
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /** Result; throws when the task failed or is not complete. */
    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    /** Failure exception, null while pending or on success. */
    public synchronized Exception getException() {
        return exception;
    }
}
