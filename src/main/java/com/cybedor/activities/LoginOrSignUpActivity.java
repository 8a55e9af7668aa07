/*
 * Presents a sign-in screen whose buttons lead to four flows. The first is one dialog that handles
 * email sign-in, sign-up or password reset. The second is a phone dialog that opens only once
 * READ_SMS is granted. The third is Google sign-in, started as an activity for result, and the
 * fourth is a Facebook login button. Each flow checks its input locally, then passes it to the
 * AuthManager singleton, whose callbacks hide the dialog's progress view, dismiss the dialog and
 * show the returned text. onCreate must inflate the layout before initViews looks up the buttons.
 * Both Google and Facebook results come back through onActivityResult.
 */
package com.cybedor.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.findnearby.placesandneeds.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.hbb20.CountryCodePicker;
import com.cybedor.callback.AuthHelper;
import com.cybedor.customviewes.ProgresswithTextBar;
import com.cybedor.main.NeedaApplication;
import com.cybedor.manager.AuthManager;
import com.cybedor.manager.MessageManager;
import com.cybedor.util.AppUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Login screen offering email, phone, Google and Facebook sign-in.
 */
public class LoginOrSignUpActivity extends NetworkAwareActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = LoginOrSignUpActivity.class.getName();
    private AppCompatButton gmailSignInButton;
    private LoginButton facebookSignInButton;
    private AppCompatButton emailSignInButton;
    private AppCompatButton phoneSignInButton;
    private AppCompatButton emailSignUpButton;
    /**
     * Created in setupFacebookLogin; onActivityResult uses it on every result, so it must exist
     * before any result arrives.
     */
    private CallbackManager callbackManager;
    ProgressBar progressBar;
    Context context;
    /**
     * Request code passed to startActivityForResult by startGoogleSignIn and matched again in
     * onActivityResult to tell Google results apart.
     */
    private int googleSignInRequestCode = 100;

    /**
     * Built with enableAutoManage, so its connection is tied to this activity's lifecycle and
     * failures are reported to onConnectionFailed.
     */
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions googleSignInOptions;
    private int otherRequestCode = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView because the inflated layout holds the Facebook LoginButton
        // found later in setupFacebookLogin.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login_or_sign_up);
        // Kept so the anonymous listeners in the dialogs can reach resources and show toasts.
        context = this;
        setupActionBar();
        initViews();
        // Computes a SHA digest of each signing certificate of the named package and logs it in
        // Base64. Both checked exceptions are caught with empty blocks, so a failure only skips
        // the logging and never stops the screen from opening.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.findnearby.placesandneeds",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * One dialog layout serves three modes. Sign-up keeps the layout's own labels and hides the
     * forget-password link. Sign-in relabels the title and button and hides the confirm field.
     * Reset mode is reached only from sign-in through that link. The click handler tells reset
     * mode apart by comparing the button text with the reset_pwd string, so that label doubles as
     * the dialog's state.
     */
    private void showAuthDialog(boolean isSignUp) {
        LayoutInflater inflater = LayoutInflater.from(LoginOrSignUpActivity.this);
        View view = inflater.inflate(R.layout.layout_sign_up_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(LoginOrSignUpActivity.this).create();
        // The window animation is set on the dialog before it is shown, so it also applies to the
        // first appearance.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.ABGAlertDialog;

        alertDialog.setView(view);
        ProgresswithTextBar progress = view.findViewById(R.id.progress_bar);
        EditText emailEditText = view.findViewById(R.id.edit_text_email);
        EditText passEditText = view.findViewById(R.id.edit_text_password);
        EditText confirmPassEditText = view.findViewById(R.id.edit_text_confirm_password);
        Button signUpButton = view.findViewById(R.id.sign_up_button);
        TextView forgetPasswordText = view.findViewById(R.id.tv_forget_pwd);
        TextView titleText = view.findViewById(R.id.title);
        TextInputLayout pwdLayout = view.findViewById(R.id.ti_pwd_layout);
        TextInputLayout confirmPwdLayout = view.findViewById(R.id.ti_confirm_pwd_layout);
        if (!isSignUp) {
            signUpButton.setText(context.getResources().getString(R.string.sign_in));
            titleText.setText(context.getResources().getString(R.string.sign_in));
            confirmPwdLayout.setVisibility(View.GONE);
        } else {
            forgetPasswordText.setVisibility(View.GONE);
        }
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and each failure shows a toast and returns. The
                // email is checked first, then the password, then the confirmation.
                String email = emailEditText.getText().toString();
                if (TextUtils.isEmpty(email) || !AppUtils.isValidEmail(email)) {
                    Toast.makeText(context, getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
                    return;
                }
                String pass = passEditText.getText().toString();
                // The password may be empty only in reset mode, where the password field is
                // hidden. For example, after the forget link is tapped, an empty password passes
                // because the button text now equals reset_pwd.
                if (TextUtils.isEmpty(pass) && !signUpButton.getText().toString().equals(context.getResources().getString(R.string.reset_pwd))) {
                    Toast.makeText(context, getString(R.string.string_login_empty_password), Toast.LENGTH_SHORT).show();
                    return;
                }
                String confirmPass = confirmPassEditText.getText().toString();
                // Confirmation is checked only for sign-up. For example, password "abc" with
                // confirmation "abd" is rejected here before any request is made.
                if (isSignUp && (TextUtils.isEmpty(confirmPass) || !confirmPass.equals(pass))) {
                    Toast.makeText(context, getString(R.string.string_login_confrim_pasword_err), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideKeyboard();
                progress.setProgressMsg("Please wait..");
                progress.setVisibility(View.VISIBLE);
                // The reset check comes before the isSignUp test. Reset mode is only reachable
                // when isSignUp is false, because sign-up hides the forget link.
                if (signUpButton.getText().toString().equals(context.getResources().getString(R.string.reset_pwd))) {
                    // The callbacks in all three branches hide progress and dismiss the dialog on
                    // both success and failure. After a failed attempt the user must reopen the
                    // dialog to try again.
                    AuthManager.getInstance().sendPasswordReset(email, (Activity) context, new AuthHelper.AuthCallback2() {
                        @Override
                        public void onSuccess(String msg) {
                            progress.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            MessageManager.getInstance().showToast(LoginOrSignUpActivity.this, msg, true);
                        }

                        @Override
                        public void onFailure(String error) {
                            progress.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            Toast.makeText(LoginOrSignUpActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (!isSignUp) {
                    AuthManager.getInstance().signInWithEmail(LoginOrSignUpActivity.this, email, pass, new AuthHelper.AuthCallback2() {
                        @Override
                        public void onSuccess(String msg) {
                            progress.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            MessageManager.getInstance().showToast(LoginOrSignUpActivity.this, msg, true);
                        }

                        @Override
                        public void onFailure(String error) {
                            progress.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            Toast.makeText(LoginOrSignUpActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    // The confirm field is hidden before the request. signUpWithEmail also
                    // receives the progress view, unlike the other two calls.
                    confirmPassEditText.setVisibility(View.GONE);
                    AuthManager.getInstance().signUpWithEmail(progress, LoginOrSignUpActivity.this, email, pass, new AuthHelper.AuthCallback2() {
                        @Override
                        public void onSuccess(String msg) {
                            progress.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            MessageManager.getInstance().showToast(LoginOrSignUpActivity.this, msg, true);
                        }

                        @Override
                        public void onFailure(String error) {
                            progress.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            Toast.makeText(LoginOrSignUpActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });
        // Switches the open dialog into reset mode by relabelling the title and button and hiding
        // both password fields and the link itself. Nothing in this dialog switches it back.
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleText.setText(context.getResources().getString(R.string.enter_registered_email));
                signUpButton.setText(context.getResources().getString(R.string.reset_pwd));
                forgetPasswordText.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.GONE);
                confirmPwdLayout.setVisibility(View.GONE);
            }
        });
        alertDialog.show();

    }

    /**
     * The annotation's code 108 matches the one passed to requestPermissions. After a grant,
     * EasyPermissions calls this method again through onRequestPermissionsResult, and this time it
     * opens the phone dialog.
     */
    @AfterPermissionGranted(108)
    private void checkSMSpermission() {
        if (EasyPermissions.hasPermissions(NeedaApplication.getAppContext(), Manifest.permission.READ_SMS)) {
            showPhoneSignInDialog();
        } else {
            EasyPermissions.requestPermissions(this, "Please provide SMS permission", 108, Manifest.permission.READ_SMS);
        }
    }

    /**
     * Requires the theme to supply a support action bar; getSupportActionBar returning null would
     * throw on the first call here.
     */
    private void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setTitle(getString(R.string.login_or_register));
        supportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
    }

    /**
     * setupFacebookLogin and setupGoogleLogin assign the Facebook and Gmail button fields. They
     * must run before the listener lines below, which use those fields.
     */
    private void initViews() {
        emailSignInButton = (AppCompatButton) findViewById(R.id.email_sign_in_button);
        phoneSignInButton = (AppCompatButton) findViewById(R.id.phone_sign_in_button);
        emailSignUpButton = (AppCompatButton) findViewById(R.id.email_sign_up_button);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        setupFacebookLogin();
        setupGoogleLogin();
        gmailSignInButton.setOnClickListener(this);
        facebookSignInButton.setOnClickListener(this);
        emailSignInButton.setOnClickListener(this);
        phoneSignInButton.setOnClickListener(this);
        emailSignUpButton.setOnClickListener(this);

    }

    private void setupFacebookLogin() {
        facebookSignInButton = (LoginButton) findViewById(R.id.facebook_sign_in_button);
        // Asks Facebook for the email and public profile read permissions when the button starts a
        // login.
        facebookSignInButton.setReadPermissions("email", "public_profile");
        callbackManager = CallbackManager.Factory.create();
        facebookSignInButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only a successful login reaches AuthManager, with the Facebook access token.
                // Cancel and error are just logged.
                AuthManager.getInstance().signInWithFacebook(LoginOrSignUpActivity.this, loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d("LoginDebug", "Login attempt cancelled.");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("LoginDebug", error.getMessage());
            }
        });
    }


    /**
     * Requests an ID token for the web client id along with the email, so the returned account
     * carries a token that signInWithGoogle can use.
     */
    private void setupGoogleLogin() {
        gmailSignInButton = (AppCompatButton) findViewById(R.id.gmail_sign_in_button);
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
    }

    /**
     * Builds the phone dialog. The number sent to AuthManager is the picker's country code
     * followed by the typed digits. For example, if the picker returns "91" and the user types
     * "9876543210", the number sent is "919876543210".
     */
    private void showPhoneSignInDialog() {
        LayoutInflater inflater = LayoutInflater.from(LoginOrSignUpActivity.this);
        View view = inflater.inflate(R.layout.layout_phone_signin_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(LoginOrSignUpActivity.this).create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.ABGAlertDialog;

        alertDialog.setView(view);
        ProgresswithTextBar progress = view.findViewById(R.id.progress_bar);
        EditText phoneEditTxt = view.findViewById(R.id.edit_text_phone);
        Button signUpButton = view.findViewById(R.id.sign_up_button);
        CountryCodePicker ccp = (CountryCodePicker) view.findViewById(R.id.ccp);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEditTxt.getText().toString();
                // The emptiness check must come before the prefix is added, since the combined
                // string is never empty once the code is prepended.
                if (TextUtils.isEmpty(phone)) {
                    hideKeyboard();
                    Toast.makeText(LoginOrSignUpActivity.this, getString(R.string.error_invalid_phone), Toast.LENGTH_LONG).show();
                } else {
                    String ccode = ccp.getSelectedCountryCode();
                    phone = ccode + phone;
                    // The progress view is shown before validation and hidden again if AppUtils
                    // rejects the combined number.
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgressMsg(getString(R.string.please_wait));
                    if (!AppUtils.isValidPhoneNumber(LoginOrSignUpActivity.this, phone)) {
                        progress.setVisibility(View.GONE);
                        hideKeyboard();
                        Toast.makeText(LoginOrSignUpActivity.this, getString(R.string.error_invalid_phone), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // On both outcomes the callback hides progress and dismisses the dialog, the
                    // same as the email flows.
                    AuthManager.getInstance().verifyPhoneNumber(LoginOrSignUpActivity.this, phone, new AuthHelper.AuthCallback2() {
                        @Override
                        public void onSuccess(String msg) {
                            progress.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            MessageManager.getInstance().showToast(LoginOrSignUpActivity.this, msg, true);
                        }

                        @Override
                        public void onFailure(String error) {
                            progress.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            Toast.makeText(LoginOrSignUpActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        alertDialog.show();

    }

    /**
     * The result returns to onActivityResult under googleSignInRequestCode.
     */
    private void startGoogleSignIn() {
        Intent i = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(i, googleSignInRequestCode);
    }

    /**
     * Required by the listener passed to enableAutoManage; connection failures are ignored here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Takes the window token from the activity's signin_signup_container view, not from a dialog's
     * view.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.findViewById(R.id.signin_signup_container).getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook callback manager first, whatever its request
        // code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // A Google result with RESULT_OK shows the progress bar and passes the extracted account
        // to AuthManager. Any other result code for the Google request shows login_error. Results
        // with other request codes are handled only by Facebook.
        if (requestCode == googleSignInRequestCode && resultCode == RESULT_OK) {
            progressBar.setVisibility(View.VISIBLE);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleSignInAccount acct = result.getSignInAccount();
            AuthManager.getInstance().signInWithGoogle(this, acct);
        } else if (requestCode == googleSignInRequestCode) {
            MessageManager.getInstance().showMessage(this, getString(R.string.login_error));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The Facebook button has no case here, so this method does nothing
        // for it.
        switch (v.getId()) {
            case R.id.phone_sign_in_button:
                checkSMSpermission();
                break;
            case R.id.gmail_sign_in_button:
                startGoogleSignIn();
                break;
            case R.id.email_sign_in_button:
                showAuthDialog(false);
                break;
            case R.id.email_sign_up_button:
                showAuthDialog(true);
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home arrow closes this screen; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the current Firebase user, or "null", on every resume.
        Log.d("CheckUser", "" + FirebaseAuth.getInstance().getCurrentUser());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets EasyPermissions run the @AfterPermissionGranted method
        // after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
