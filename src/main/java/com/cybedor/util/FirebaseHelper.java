/*
 * Passes the Android context to the Firebase client before Firebase is used.
 */
package com.cybedor.util;

import android.content.Context;

import com.firebase.client.Firebase;

public class FirebaseHelper {

    public static void initFirebase(Context context) {
        Firebase.setAndroidContext(context);
    }
}
