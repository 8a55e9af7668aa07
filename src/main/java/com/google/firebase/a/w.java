package com.google.firebase.a;

/**
 * Failure listener: passes the returned task's exception through to u's completion source.
 */
final class w implements com.google.android.gms.d.c {
    private u a;

    w(u chainedContinuation) {
        this.a = chainedContinuation;
    }

    @Override
    public final void a(Exception exception) {
        a.a.a(exception);
    }
}
