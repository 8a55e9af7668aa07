// Stand-in for Play services' GoogleSignInAccount: id, email, name and the ID token (an unsigned JWT of them when none is given).
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount {
    private final String idToken;

    /**
     * Only the token is kept; unlike the real account, the id, email and name have no getters
     * here.
     */
    GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        if (idToken == null) {
            try {
                String claims = new JSONObject().put("sub", id != null ? id : email).put("email", email).put("name", displayName).toString();
                int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                idToken = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                        + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        this.idToken = idToken;
    }

    /** ID token. */
    public String getIdToken() {
        return idToken;
    }
}
