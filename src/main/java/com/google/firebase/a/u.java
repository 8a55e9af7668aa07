/*
 * Chains a continuation that itself returns a Task. When the watched task completes, continuation
 * b is run on c, the source captured at construction, and the task it returns is followed through
 * v and w, which copy its result or exception into completion source a. Anything the continuation
 * throws fails a at once, and a null returned task fails it with a NullPointerException.
 */
package com.google.firebase.a;

final class u implements com.google.android.gms.tasks.OnCompleteListener {
    /**
     * Package-visible so v and w can settle it.
     */
    final com.google.android.gms.tasks.TaskCompletionSource a;
    private com.google.android.gms.tasks.Continuation b;
    private i c;

    u(i source, com.google.android.gms.tasks.Continuation continuation, com.google.android.gms.tasks.TaskCompletionSource completionSource) {
        this.c = source;
        this.b = continuation;
        this.a = completionSource;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task task) {
        com.google.android.gms.tasks.Task<Object> resultTask;
        try {
            resultTask = (com.google.android.gms.tasks.Task<Object>) b.then(c);
        } catch (com.google.android.gms.tasks.RuntimeExecutionException e) {
            // Unwrap RuntimeExecutionException so a fails with its underlying Exception cause; otherwise the wrapper
            // itself is used.
            if (e.getCause() instanceof Exception) {
                a.setException((Exception) e.getCause());
            } else {
                a.setException(e);
            }
            return;
        } catch (Exception e) {
            // Pass result exception up the chain.
            a.setException(e);
            return;
        }

        // Listeners are only attached while a is still open, since a TaskCompletionSource throws
        // if its outcome is set twice.
        if (!a.getTask().isComplete()) {
            if (resultTask == null) {
                a.setException(new NullPointerException("Continuation returned null"));
            } else {
                resultTask.addOnSuccessListener(new v(this));
                resultTask.addOnFailureListener(new w(this));
            }
        }
    }
}
