// Stand-in for Play services' Task (com.google.android.gms.tasks.Task, shortened f): real completion, listeners delivered on the main looper.
package com.google.android.gms.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class f<TResult> {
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

    private f<TResult> listen(Runnable r) {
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
    public f<TResult> a(final b<TResult> listener) {
        return listen(() -> listener.a(this));
    }

    /** Completion listener scoped to an activity. */
    public f<TResult> a(Activity activity, b<TResult> listener) {
        return a(listener);
    }

    /** Success listener. */
    public f<TResult> a(final d<? super TResult> listener) {
        return listen(() -> { if (exception == null) listener.a(result); });
    }

    /** Failure listener. */
    public f<TResult> a(final c listener) {
        return listen(() -> { if (exception != null) listener.a(exception); });
    }

    /** Is complete. */
    public synchronized boolean a() {
        return complete;
    }

    /** Is successful. */
    public synchronized boolean b() {
        return complete && exception == null;
    }

    /** Result; throws when the task failed or is not complete. */
    public synchronized TResult c() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new e(exception);
        return result;
    }

    /** Failure exception, null while pending or on success. */
    public synchronized Exception d() {
        return exception;
    }
}
