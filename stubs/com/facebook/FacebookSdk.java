// Stand-in for the Facebook SDK entry (com.facebook.FacebookSdk): keeps the application context; no Facebook servers.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
