// Stand-in for Play services' RuntimeExecutionException (shortened e): wraps a task's failure.
package com.google.android.gms.d;

public class e extends RuntimeException {
    public e(Throwable cause) {
        super(cause);
    }
}
