// Stand-in for Firebase AuthCredential (shortened a_2): a provider and its token.
package com.google.firebase.auth;

public class a_2 {
    final String provider;
    final String token;

    a_2(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
