/*
 * Signs users in and out through Firebase Auth and keeps the resulting user in a lazily created
 * singleton. The Facebook, Google, phone, email-password and sign-up paths each set currentUser
 * and then hand off to syncUserWithServer. That method loads the stored profile for the uid,
 * creates one from the Firebase user if none exists, saves it and opens UserDetailActivity in
 * place of the calling activity. currentUser is the shared state read by getUid and isLoggedIn,
 * and the completion listeners refresh it from FirebaseAuth. Facebook and Google sign-in take no
 * callback, while phone, email, sign-up and password reset report through AuthCallback2.
 */
package com.cybedor.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.findnearby.placesandneeds.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.cybedor.activities.UserDetailActivity;
import com.cybedor.callback.AuthHelper;
import com.cybedor.customviewes.ProgresswithTextBar;
import com.cybedor.data.FirebaseRepository;
import com.cybedor.data.JsonMapper;
import com.cybedor.main.NeedaApplication;
import com.cybedor.model.UserInfo;
import com.cybedor.util.AppUtils;

import java.util.concurrent.TimeUnit;

public class AuthManager {

    private static AuthManager instance;
    private FirebaseAuth firebaseAuth;
    private static final String logTag = AuthManager.class.getName();
    /**
     * Last Firebase user seen; null means signed out for getUid and isLoggedIn. syncUserWithServer
     * reads its uid, name and email, so it must be non-null whenever that method runs.
     */
    FirebaseUser currentUser;
    /**
     * Profile parsed from the JSON stored under the "current_user" preference when the singleton
     * is built; setUserModel replaces it.
     */
    UserInfo userModel;
    /**
     * Filled in by onCodeSent during verifyPhoneNumber, together with resendToken below.
     */
    String verificationId;
    PhoneAuthProvider.ForceResendingToken resendToken;

    /**
     * Reads the current Firebase user at construction, so a session Firebase kept from an earlier
     * run counts as logged in right away.
     */
    private AuthManager() {
        this.firebaseAuth = FirebaseAuth.getInstance();
        initFirebase();
    }

    /**
     * Created on first use. Because initFirebase reads preferences through
     * NeedaApplication.getAppContext(), the first call must come after the application object
     * exists.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * Shared tail of the sign-in paths: shows a progress dialog, fetches the profile stored for
     * currentUser's uid, saves it or a newly built one, then reports the result with a snackbar on
     * the given activity.
     */
    private void syncUserWithServer(Activity activity) {

        // The dialog doubles as a guard: both save outcomes act only while it is still showing, so
        // once it has been dismissed there is no snackbar and no navigation.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        FirebaseRepository.getInstance().fetchUserInfo(currentUser.getUid(), new AuthHelper.UserCallback() {
            @Override
            public void onUserLoaded(UserInfo userInfo) {
                // Create the stored profile from the signed-in user when none exists yet
                if (userInfo == null || TextUtils.isEmpty(userInfo.getId())) {
                    userInfo = new UserInfo();
                    // Name and email come straight from the Firebase user and may be null when the
                    // provider supplied none.
                    userInfo.setId(currentUser.getUid());
                    userInfo.setName(currentUser.getDisplayName());
                    userInfo.setEmail(currentUser.getEmail());
                }

                // Both an existing and a newly built profile are saved, so an existing profile is
                // written back exactly as fetched.
                FirebaseRepository.getInstance().saveUserInfo(userInfo, new AuthHelper.SaveCallback() {
                    @Override
                    public void onError(String error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            MessageManager.getInstance().showMessageSnackbar(activity, "Sign In failed", false);
                        }
                    }

                    @Override
                    public void onComplete(boolean saved) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            MessageManager.getInstance().showMessageSnackbar(activity, "Sign In success", false);
                            // Finishing the activity after starting UserDetailActivity keeps the
                            // sign-in screen off the back stack.
                            Intent i = new Intent(activity, UserDetailActivity.class);
                            activity.startActivity(i);
                            activity.finish();
                        }
                    }
                });

            }
        });

    }

    /**
     * Registering the listener with the activity means Tasks removes it when that activity stops,
     * so a result that arrives after that is not handled here.
     */
    private void signInWithPhoneCredential(final Activity activity, PhoneAuthCredential credential, final AuthHelper.AuthCallback2 callback) {
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onComplete(Task<com.google.firebase.auth.AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("PhoneVERifier", "signInWithCredential:success");
                            currentUser = task.getResult().getUser();
                            syncUserWithServer(activity);
                            // onSuccess fires with an empty message as soon as syncing starts,
                            // before the profile is saved or the new screen opens.
                            callback.onSuccess("");
                        } else {
                            // Falls back to the text "Error" when the task carries no exception.
                            callback.onFailure(task.getException() != null ? task.getException().getMessage() : "Error");
                            Log.w("PhoneVERifier", "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

                            }
                        }
                    }
                });
    }

    /**
     * Runs after a successful password sign-in. Only a user passing currentUser.isEmailVerified() is synced;
     * anyone else gets the inbox message, reported as success rather than failure.
     */
    private void checkEmailVerified(final Activity activity, final AuthHelper.AuthCallback2 callback) {
        currentUser = firebaseAuth.getCurrentUser();
        // reload() fetches the user's state from the server, so isEmailVerified reflects a
        // verification link followed since the user was cached.
        currentUser.reload().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // The user is read again after the reload instead of reusing the earlier
                // reference; the null check below covers the case where no user is signed in.
                firebaseAuth = FirebaseAuth.getInstance();
                currentUser = firebaseAuth.getCurrentUser();

                if (task.isSuccessful()) {

                    if (currentUser != null && currentUser.isEmailVerified()) {

                        syncUserWithServer(activity);
                        callback.onSuccess("Signing in.");

                    } else {
                        callback.onSuccess("Check email inbox and follow instructions");
                    }
                } else {
                    if (task.getException() != null) {
                        callback.onFailure(task.getException().getMessage());
                    } else {
                        callback.onFailure("Error..");
                    }
                }
            }
        });
    }

    /**
     * Runs once, from the constructor; userModel comes from the JSON in the "current_user"
     * preference, which signOut blanks.
     */
    private void initFirebase() {
        currentUser = firebaseAuth.getCurrentUser();
        userModel = JsonMapper.getInstance().getGson().fromJson(AppUtils.getPreferences(NeedaApplication.getAppContext()).getString("current_user"), UserInfo.class);

    }

    /**
     * Takes no callback: the outcome shows only through syncUserWithServer's dialog and snackbar,
     * and a plain failure is only logged.
     */
    public void signInWithFacebook(final Activity activity, com.facebook.AccessToken token) {
        Log.d(logTag, "handleFacebookSignin:" + token);
        com.google.firebase.auth.AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        firebaseAuth
                .signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onComplete(Task<com.google.firebase.auth.AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in firebaseAuth user
                            Log.d(logTag, "signInWithCredential:success");
                            currentUser = firebaseAuth.getCurrentUser();
                            syncUserWithServer(activity);
                        } else {
                            Log.w(logTag, "signInWithCredential:failure", task.getException());

                            // A failure whose message contains "already exist" is still treated as
                            // signed in and synced with whatever user FirebaseAuth currently
                            // holds, when it holds one.
                            if ((task.getException() != null) && (task.getException().getMessage().contains("already exist"))) {
                                currentUser = firebaseAuth.getCurrentUser();
                                if (currentUser != null) {
                                    syncUserWithServer(activity);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * A null account is ignored, and a failed Firebase sign-in is neither reported nor logged;
     * only the ID token is used to build the credential.
     */
    public void signInWithGoogle(final Activity activity, GoogleSignInAccount account) {
        if (account != null) {
            com.google.firebase.auth.AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            firebaseAuth
                    .signInWithCredential(credential)
                    .addOnCompleteListener(new OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                        @Override
                        public void onComplete(Task<com.google.firebase.auth.AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in firebaseAuth
                                // user
                                Log.d(logTag, "signInWithCredential:success");
                                currentUser = firebaseAuth.getCurrentUser();
                                syncUserWithServer(activity);
                            }
                        }
                    });
        }
    }

    /**
     * Asks for confirmation first. Only "Yes" signs out of Firebase, clears currentUser and the
     * stored profile preference and calls onConfirmed; "No" calls onCancelled. Cancelling the
     * dialog any other way calls neither.
     */
    public void signOut(final Activity activity, final AuthHelper.AuthCallback callback) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle("Sign Out");
        builder.setMessage("Would you like to Sign Out?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FirebaseAuth.getInstance().signOut();
                currentUser = null;

                // Blanking the preference means a later start of the app does not restore this
                // profile in initFirebase.
                AppUtils.getPreferences(activity).putString2("current_user", "");

                dialog.dismiss();
                callback.onConfirmed();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onCancelled();
            }
        });
        builder.show();
    }

    public void verifyPhoneNumber(final Activity activity, String phoneNumber, final AuthHelper.AuthCallback2 callback) {
        // Codes time out after 60 seconds. Automatic verification goes straight to
        // signInWithPhoneCredential, while onCodeSent only stores the id and token and notifies no
        // one, so the caller hears back only on auto-verification or failure.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, activity,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        Log.d(logTag, "onVerificationCompleted:" + credential);

                        signInWithPhoneCredential(activity, credential, callback);
                    }

                    @Override
                    public void onVerificationFailed(com.google.firebase.FirebaseException e) {
                        Log.w(logTag, "onVerificationFailed", e);
                        callback.onFailure(e.getMessage());

                        if (e instanceof FirebaseAuthInvalidCredentialsException) {

                        } else if (e instanceof com.google.firebase.FirebaseTooManyRequestsException) {

                        }
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        Log.d(logTag, "onCodeSent:" + verificationId);
                        AuthManager.this.verificationId = verificationId;
                        AuthManager.this.resendToken = token;

                    }
                });
    }

    public void signInWithEmail(final Activity activity, String email, String password, final AuthHelper.AuthCallback2 callback) {
        // Rejects short passwords before any network call: "abc12" (5 characters) fails at once,
        // while "abc123" (6) is sent to Firebase. The password must be non-null.
        if (password.length() < 6) {
            callback.onFailure(activity.getString(R.string.string_login_pasword_tooshort_err));

        } else {

            firebaseAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                        @Override
                        public void onComplete(Task<com.google.firebase.auth.AuthResult> task) {

                            if (task.isSuccessful()) {
                                // A correct password is not enough: checkEmailVerified decides
                                // whether the user is synced or told to check the inbox.
                                checkEmailVerified(activity, callback);
                            } else {
                                if (task.getException() != null) {
                                    callback.onFailure(task.getException().getMessage());
                                } else {
                                    callback.onFailure("Error..");
                                }
                            }
                        }
                    });
        }
    }

    public void signUpWithEmail(final ProgresswithTextBar Ptext, final Activity activity, String email, String password, final AuthHelper.AuthCallback2 callback) {
        // Unlike signInWithEmail, there is no local length check and no email-verification step. A
        // new account is synced at once, and onSuccess fires with an empty message before that
        // sync finishes.
        firebaseAuth
                .createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onComplete(Task<com.google.firebase.auth.AuthResult> task) {
                        firebaseAuth = FirebaseAuth.getInstance();
                        currentUser = firebaseAuth.getCurrentUser();
                        if (task.isSuccessful()) {

                            syncUserWithServer(activity);


                            callback.onSuccess("");
                        } else {
                            // On failure the exception's message is passed on directly; this
                            // branch expects the failed task to carry an exception.
                            callback.onFailure(task.getException().getMessage());
                        }

                    }
                });
    }


    /**
     * Null when nobody is signed in.
     */
    public String getUid() {
        return (currentUser != null) ? currentUser.getUid() : null;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public UserInfo getUserModel() {
        return userModel;
    }

    public void setUserModel(UserInfo userModel) {
        this.userModel = userModel;
    }

    public FirebaseAuth getFirebaseAuth() {
        return firebaseAuth;
    }

    /**
     * Any failure maps to a fixed error string and the task's own message is not shown. On
     * success, the user is synced only if currentUser passes isEmailVerified().
     */
    public void sendPasswordReset(String email, final Activity activity, final AuthHelper.AuthCallback2 callback) {
        getFirebaseAuth().sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // A reset email signs no one in, so this branch acts only on whatever user
                        // FirebaseAuth already holds.
                        firebaseAuth = FirebaseAuth.getInstance();
                        currentUser = firebaseAuth.getCurrentUser();

                        if (task.isSuccessful()) {

                            if (currentUser != null && currentUser.isEmailVerified()) {

                                syncUserWithServer(activity);
                                callback.onSuccess("Logged in.");

                            } else {
                                callback.onSuccess(activity.getResources().getString(R.string.check_email));
                            }
                        } else {
                            callback.onFailure(activity.getResources().getString(R.string.error_try_later));
                        }
                    }
                });
    }

    /**
     * Depends only on currentUser, so it is true straight after construction when Firebase kept a
     * session, and false after signOut's "Yes".
     */
    public boolean isLoggedIn() {
        return (currentUser != null);
    }
}
