/*
 * Holds one static Context, MessageManager.showToast's fallback target; null until setContext
 * runs.
 */
package com.cybedor.manager;

import android.content.Context;

public class ContextHolder {

    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }


    public static void setContext(Context context) {
        appContext = context;
    }
}
