// Stand-in for Play services' GoogleSignInApi: the sign-in screen is not rebuilt; its intent starts and the host answers it with the account as extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /**
     * The client and its sign-in options are ignored; the real intent carries the options the
     * client was built with.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION).setPackage("com.google.android.gms");
    }

    /** The account from the result intent's extras (id, email, displayName, idToken); none when they are missing. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null && data.getStringExtra("email") == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), data.getStringExtra("idToken")));
    }
}
