// Stand-in for FirebaseUser: a profile in the local account store (uid, name, email, photo, email verified).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private JSONObject account;

    FirebaseUser(FirebaseAuth auth, JSONObject account) {
        this.auth = auth;
        this.uid = account.optString("uid");
        this.account = account;
    }

    private String field(String name) {
        return account.isNull(name) ? null : account.optString(name);
    }

    public String getUid() {
        return uid;
    }

    /** Display name. */
    public String getDisplayName() {
        return field("name");
    }

    /** Email. */
    public String getEmail() {
        return field("email");
    }

    /** Photo URL. */
    public Uri getPhotoUrl() {
        return field("photo") == null ? null : Uri.parse(field("photo"));
    }

    /** Email verified. */
    public boolean isEmailVerified() {
        return account.optBoolean("verified");
    }

    /** Reload the profile from the store. */
    public Task<Void> reload() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        JSONObject fresh = auth.account(uid);
        if (fresh == null) {
            // A deleted account fails with plain FirebaseException here; Firebase gives
            // FirebaseAuthInvalidUserException.
            source.setException(new com.google.firebase.FirebaseException("There is no user record corresponding to this identifier. The user may have been deleted."));
        } else {
            account = fresh;
            source.setResult((Void) null);
        }
        return source.getTask();
    }
}
