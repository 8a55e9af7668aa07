// Stand-in for the Facebook SDK entry (com.facebook.FacebookSdk): no Facebook servers.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /**
     * Does nothing here, while the SDK's version reads the app id and sets the SDK up.
     */
    public static void sdkInitialize(Context context) {
    }
}
