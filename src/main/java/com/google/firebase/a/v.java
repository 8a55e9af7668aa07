/*
 * Success listener that copies the followed task's result into the completion source a of its u.
 */
package com.google.firebase.a;

final class v implements com.google.android.gms.tasks.OnSuccessListener {
    private u a;

    v(u chainedContinuation) {
        a = chainedContinuation;
    }

    @Override
    public final void onSuccess(Object taskResult) {
        a.a.setResult(taskResult);
    }
}
