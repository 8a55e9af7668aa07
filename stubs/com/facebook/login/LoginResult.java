// Stand-in for the Facebook SDK's LoginResult: the access token of a finished login.
package com.facebook.login;

import com.facebook.a_2;

public class LoginResult {
    private final a_2 accessToken;

    public LoginResult(a_2 accessToken) {
        this.accessToken = accessToken;
    }

    public a_2 a() {
        return accessToken;
    }
}
