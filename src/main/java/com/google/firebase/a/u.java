package com.google.firebase.a;

/**
 * Continuation callback: runs b on c, then settles completion source a with the outcome of the
 * task b returns.
 */
final class u implements com.google.android.gms.d.b {
    final com.google.android.gms.d.g a;
    private com.google.android.gms.d.a_2 b;
    private i c;

    u(i source, com.google.android.gms.d.a_2 continuation, com.google.android.gms.d.g completionSource) {
        this.c = source;
        this.b = continuation;
        this.a = completionSource;
    }

    @Override
    public final void a(com.google.android.gms.d.f task) {
        com.google.android.gms.d.f<Object> resultTask;
        try {
            // Any exception thrown by the continuation fails a instead of propagating to the
            // caller.
            resultTask = (com.google.android.gms.d.f<Object>) b.a(c);
        } catch (com.google.android.gms.d.e e) {
            // Unwrap d.e so a fails with its underlying Exception cause; otherwise the wrapper
            // itself is used.
            if (e.getCause() instanceof Exception) {
                a.a((Exception) e.getCause());
            } else {
                a.a(e);
            }
            return;
        } catch (Exception e) {
            // Pass result exception up the chain.
            a.a(e);
            return;
        }

        if (!a.a().a()) {
            // A null task from the continuation fails a with an NPE rather than leaving it
            // pending.
            if (resultTask == null) {
                a.a(new NullPointerException("Continuation returned null"));
            } else {
                resultTask.a(new v(this));
                resultTask.a(new w(this));
            }
        }
    }
}
