// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken, shortened a_2): token string and user id.
package com.facebook;

public class a_2 {
    private final String token;
    private final String userId;

    public a_2(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String b() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken user:" + userId + "}";
    }
}
