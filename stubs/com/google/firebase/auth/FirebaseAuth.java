// Stand-in for FirebaseAuth: a local account store in the app's SharedPreferences (email/password, phone, Google and Facebook accounts).
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";
    private static FirebaseAuth instance;
    private final Context context;
    private final SharedPreferences store;

    private FirebaseAuth(Context context) {
        this.context = context;
        store = context.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    /** The instance of the running application. */
    public static synchronized FirebaseAuth getInstance() {
        Context app = com.google.firebase.FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != app) instance = new FirebaseAuth(app);
        return instance;
    }

    JSONObject account(String uid) {
        try {
            String json = store.getString("user:" + uid, null);
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject find(String field, String value) {
        for (String key : store.getAll().keySet()) {
            JSONObject account = key.startsWith("user:") ? account(key.substring(5)) : null;
            if (account != null && value.equals(account.optString(field))) return account;
        }
        return null;
    }

    /** A new account, saved with its extra fields (name, value pairs). */
    private JSONObject create(String providerKey, String email, String name, String photo, Object... extra) {
        try {
            JSONObject account = new JSONObject().put("uid", UUID.randomUUID().toString().replace("-", "").substring(0, 28))
                    .put("providerKey", providerKey).put("email", email).put("name", name).put("photo", photo)
                    .put("verified", providerKey.startsWith("google.com:"));
            for (int k = 0; k < extra.length; k += 2) account.put((String) extra[k], extra[k + 1]);
            store.edit().putString("user:" + account.getString("uid"), account.toString()).apply();
            return account;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> Task<T> fail(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    private Task<AuthResult> signIn(JSONObject account) {
        store.edit().putString("current", account.optString("uid")).apply();
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult(new FirebaseUser(this, account)));
        return source.getTask();
    }

    /** Current user, null when signed out. */
    public FirebaseUser getCurrentUser() {
        JSONObject account = account(store.getString("current", ""));
        return account == null ? null : new FirebaseUser(this, account);
    }

    /** Sign in with email and password. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        JSONObject account = find("email", email.toLowerCase());
        // An unknown address fails with plain FirebaseException here; Firebase uses
        // FirebaseAuthInvalidUserException.
        if (account == null) return fail(new FirebaseException(NO_USER));
        if (!password.equals(account.optString("password"))) {
            return fail(new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password."));
        }
        return signIn(account);
    }

    /** Create an email account (unverified) and sign it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Plain FirebaseException here, where Firebase throws FirebaseAuthUserCollisionException;
        // the address format is never checked, while Firebase rejects a malformed one with
        // FirebaseAuthInvalidCredentialsException.
        if (find("email", email.toLowerCase()) != null) return fail(new FirebaseException("The email address is already in use by another account."));
        // Firebase reports a short password with FirebaseAuthWeakPasswordException, a subclass of
        // this one.
        if (password.length() < 6) return fail(new FirebaseAuthInvalidCredentialsException("The given password is invalid. [ Password should be at least 6 characters ]"));
        return signIn(create("password:" + email.toLowerCase(), email.toLowerCase(), null, null, "password", password));
    }

    /** Send a password reset email: known addresses only. */
    public Task<Void> sendPasswordResetEmail(String email) {
        // No mail goes out, only a log line; Firebase sends it, and fails an unknown address with
        // FirebaseAuthInvalidUserException.
        if (find("email", email.toLowerCase()) == null) return fail(new FirebaseException(NO_USER));
        Log.i("FirebaseAuth", "Password reset email sent to " + email);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult((Void) null);
        return source.getTask();
    }

    /** Sign in with a phone, Google or Facebook credential; a new one makes its account. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String subject = credential.token, email = null, name = null, photo = null;
        if (credential instanceof PhoneAuthCredential) {
            String[] sent;
            synchronized (PhoneAuthProvider.getInstance().sent) {
                sent = PhoneAuthProvider.getInstance().sent.get(((PhoneAuthCredential) credential).verificationId);
            }
            if (sent == null || !sent[1].equals(credential.token)) {
                return fail(new FirebaseAuthInvalidCredentialsException("The sms verification code used to create the phone auth credential is invalid."));
            }
            subject = sent[0];
        } else if ("google.com".equals(credential.provider)) {
            // The payload is decoded without checking the token's signature or expiry; Firebase
            // verifies the token first.
            try {
                String[] parts = credential.token.split("\\.");
                JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
                subject = claims.optString("sub", subject);
                email = claims.optString("email", null);
                name = claims.optString("name", null);
                photo = claims.optString("picture", null);
            } catch (RuntimeException | JSONException e) {
                return fail(new FirebaseAuthInvalidCredentialsException("Invalid Google ID token: " + e.getMessage()));
            }
        }
        // For Facebook the access token itself becomes the key, unchecked, so each new token makes
        // a new account; Firebase checks the token and keys on the Facebook user.
        String key = credential.provider + ":" + subject;
        JSONObject account = find("providerKey", key);
        if (account == null) {
            account = credential instanceof PhoneAuthCredential ? create(key, null, null, null, "phone", subject) : create(key, email, name, photo);
        }
        return signIn(account);
    }

    /** The host's part: the owner of that email follows the verification mail's link, and the account is verified. */
    public void followVerificationLink(String email) {
        JSONObject account = find("email", email.toLowerCase());
        try {
            store.edit().putString("user:" + account.getString("uid"), account.put("verified", true).toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sign out. */
    public void signOut() {
        store.edit().remove("current").apply();
    }
}
