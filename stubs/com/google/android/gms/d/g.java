// Stand-in for Play services' TaskCompletionSource (shortened g): settles its task.
package com.google.android.gms.d;

public class g<TResult> {
    private final f<TResult> task = new f<>();

    /** Its task. */
    public f<TResult> a() {
        return task;
    }

    /** Set result. */
    public void a(TResult result) {
        task.finish(result, null);
    }

    /** Set failure. */
    public void a(Exception exception) {
        task.finish(null, exception);
    }
}
