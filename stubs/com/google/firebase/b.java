// Stand-in for FirebaseApp (shortened b): the default app over the running application's context.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class b {
    private static b app;
    private final Context context;

    private b(Context context) {
        this.context = context;
    }

    /** The default app. */
    public static synchronized b d() {
        Context current = ActivityThread.currentApplication();
        if (app == null || app.context != current) app = new b(current);
        return app;
    }

    /** Application context. */
    public Context a() {
        return context;
    }
}
