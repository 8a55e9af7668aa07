// Stand-in for FirebaseUser (shortened n): a profile in the local account store (uid, name, email, photo, email verified).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.d.f;
import com.google.android.gms.d.g;

import org.json.JSONObject;

public class n {
    private final FirebaseAuth auth;
    private final String uid;
    private JSONObject account;

    n(FirebaseAuth auth, JSONObject account) {
        this.auth = auth;
        this.uid = account.optString("uid");
        this.account = account;
    }

    private String field(String name) {
        return account.isNull(name) ? null : account.optString(name);
    }

    public String getId() {
        return uid;
    }

    /** Display name. */
    public String a() {
        return field("name");
    }

    /** Email. */
    public String d() {
        return field("email");
    }

    /** Photo URL. */
    public Uri c() {
        return field("photo") == null ? null : Uri.parse(field("photo"));
    }

    /** Email verified. */
    public boolean f() {
        return account.optBoolean("verified");
    }

    /** Reload the profile from the store. */
    public f<Void> n() {
        g<Void> source = new g<>();
        JSONObject fresh = auth.account(uid);
        if (fresh == null) {
            source.a(new com.google.firebase.c("There is no user record corresponding to this identifier. The user may have been deleted."));
        } else {
            account = fresh;
            source.a((Void) null);
        }
        return source.a();
    }
}
