// Stand-in for Play services' GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Signed-in account, null when sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
