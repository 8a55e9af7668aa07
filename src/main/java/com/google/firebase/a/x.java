package com.google.firebase.a;

final class x implements Runnable {
    private i a;

    x(i pendingResultTask) {
        this.a = pendingResultTask;
    }

    @Override
    public final void run() {
        // The finally block makes finishWithOutcome run even when t() throws.
        try {
            a.t();
        } finally {
            i.finishWithOutcome(a);
        }
    }
}
