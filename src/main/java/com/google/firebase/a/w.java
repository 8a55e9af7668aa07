/*
 * Failure listener that copies the followed task's exception into the completion source a of its
 * u.
 */
package com.google.firebase.a;

final class w implements com.google.android.gms.tasks.OnFailureListener {
    private u a;

    w(u chainedContinuation) {
        this.a = chainedContinuation;
    }

    @Override
    public final void onFailure(Exception exception) {
        a.a.setException(exception);
    }
}
