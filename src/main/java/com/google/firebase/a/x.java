package com.google.firebase.a;

final class x implements Runnable {
    private i a;

    x(i pendingResultTask) {
        this.a = pendingResultTask;
    }

    @Override
    public final void run() {
        // The finally block makes access$3000 run even when t() throws.
        try {
            a.t();
        } finally {
            i.access$3000(a);
        }
    }
}
