// Stand-in for the Facebook SDK's CallbackManager: hands activity results to the login callback registered for their request code.
// A login result is answered by the host: RESULT_OK with extra "access_token" (and "user_id") is a success,
// RESULT_CANCELED a cancel, RESULT_OK without a token an error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.login.LoginResult;

/**
 * A concrete class here, while in the SDK CallbackManager is an interface made by
 * Factory.create().
 */
public class CallbackManager {
    private final SparseArray<FacebookCallback<LoginResult>> callbacks = new SparseArray<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
            callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra("user_id"))));
        } else {
            callback.onError(new FacebookException("Login failed: no access token returned"));
        }
        return true;
    }
}
