// Stand-in for Firebase's runnable task base (shortened i): runs its work on a worker thread through x and settles itself.
package com.google.firebase.a;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class i<TResult> extends Task<TResult> {
    private static final Executor WORKER = Executors.newCachedThreadPool();
    private TResult outcome;
    private Exception failure;

    /** The task's work, run on the worker thread. */
    protected abstract TResult work() throws Exception;

    final void t() {
        try {
            outcome = work();
        } catch (Exception e) {
            failure = e;
        }
    }

    static void finishWithOutcome(i task) {
        task.finish(task.outcome, task.failure);
    }

    protected final void start() {
        WORKER.execute(new x(this));
    }
}
