// Stand-in for FirebaseApp: the default app over the running application's context.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp app;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** The default app. */
    public static synchronized FirebaseApp getInstance() {
        // Made on demand from the running application; Firebase throws IllegalStateException when
        // the default app was never initialised.
        Context current = ActivityThread.currentApplication();
        if (app == null || app.context != current) app = new FirebaseApp(current);
        return app;
    }

    /** Application context. */
    public Context getApplicationContext() {
        return context;
    }
}
