/*
 * Drives the login screen through each sign-in path (email, phone, Google, Facebook) and then the
 * profile screens. Every step goes through host.act, which returns the resulting screen as text.
 * The assertions look inside that text: "== Name" marks the activity in front, "#id \"text\""
 * marks a view's content, and "toast:" marks a toast. Each check also reads back what was stored,
 * through the auth manager, the database node additional_user_info/<uid> and the default shared
 * preferences.
 */
package com.cybedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cybedor.manager.AuthManager;
import com.cybedor.model.UserInfo;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** Email, phone, Google and Facebook sign-in, the signed-in drawer, the profile and its edit. */
public class AccountTest extends JobTest {
    /**
     * Runs before every case, so each one starts on the login screen with nobody signed in.
     */
    @Before
    public void startOnTheLoginScreen() throws Exception {
        openLogin();
    }

    /**
     * Reads the profile node saved for that uid and maps it to UserInfo. The result is null if
     * nothing was saved under that uid.
     */
    private UserInfo stored(String uid) {
        return read("additional_user_info/" + uid).getValue(UserInfo.class);
    }

    @Test
    public void signUpSignsInSavesTheProfileAndOpensIt() throws Exception {
        // The last value is the confirm-password field. Sign-in dialogs pass null there because
        // they have none.
        String screen = emailDialog("email_sign_up_button", "ann@example.com", "secret1", "secret1");
        assertTrue(screen, screen.contains("== UserDetailActivity") && screen.contains("#email_id \"ann@example.com\""));
        String uid = AuthManager.getInstance().getUid();
        assertEquals("ann@example.com", stored(uid).getEmail());
        // The signed-in user is also cached as a string under "current_user" in the default
        // preferences. The default "" makes the contains check fail when nothing is cached.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(host.app)
                .getString("current_user", "").contains(uid));
    }

    /**
     * Leaves an account behind that a sign-in can use. It taps the fab menu, then sign out, then
     * button1, which is the positive button of the confirmation dialog, and finally reopens the
     * login screen.
     */
    private void signUpAndSignOut() throws Exception {
        emailDialog("email_sign_up_button", "ann@example.com", "secret1", "secret1");
        host.act("tap main_fab_button");
        host.act("tap signOut");
        host.act("tap button1");
        openLogin();
    }

    @Test
    public void signInNeedsTheRightPasswordAndAVerifiedEmail() throws Exception {
        signUpAndSignOut();
        // A wrong password is refused with a toast before the email-verification state is ever
        // checked.
        String screen = emailDialog("email_sign_in_button", "ann@example.com", "wrong12", null);
        assertTrue(screen, screen.contains("toast: The password is invalid"));
        screen = emailDialog("email_sign_in_button", "ann@example.com", "secret1", null);
        // The right password alone is not enough: an unverified email keeps the user on
        // LoginOrSignUpActivity with an inbox hint.
        assertTrue(screen, screen.contains("Check email inbox and follow instructions") && screen.contains("== LoginOrSignUpActivity"));
        // Marks the address as verified, after which the same sign-in opens the profile.
        host.act("verify ann@example.com");
        screen = emailDialog("email_sign_in_button", "ann@example.com", "secret1", null);
        assertTrue(screen, screen.contains("== UserDetailActivity") && screen.contains("\"ann@example.com\""));
    }

    @Test
    public void forgotPasswordResetsAKnownEmailOnly() throws Exception {
        signUpAndSignOut();
        host.act("tap email_sign_in_button");
        String screen = host.act("tap tv_forget_pwd");
        // Forgot-password reuses the same dialog. The action button is relabelled "Reset password"
        // and the password field is taken away.
        assertTrue(screen, screen.contains("#sign_up_button \"Reset password\"") && !screen.contains("edit_text_password"));
        host.act("type edit_text_email ann@example.com");
        screen = host.act("tap sign_up_button");
        assertTrue(screen, screen.contains("Check email inbox for the link we sent."));
        host.act("tap email_sign_in_button");
        host.act("tap tv_forget_pwd");
        host.act("type edit_text_email bob@example.com");
        screen = host.act("tap sign_up_button");
        // An address with no account only gets a generic failure toast, so the dialog never says
        // whether an email is registered.
        assertTrue(screen, screen.contains("toast: Something went wrong. Please try again later."));
    }

    @Test
    public void emailDialogsRefuseBadInputBeforeAnyCall() throws Exception {
        // Each bad input is caught inside the dialog with its own toast: a malformed address, an
        // empty password, a confirm password that differs, and a sign-in password shorter than 6
        // characters (here "abc").
        assertTrue(emailDialog("email_sign_up_button", "ann@", "secret1", "secret1").contains("toast: Invalid email address"));
        String screen = emailDialog("email_sign_up_button", "ann@example.com", "", "");
        assertTrue(screen, screen.contains("toast: Enter a password"));
        screen = emailDialog("email_sign_up_button", "ann@example.com", "secret1", "secret2");
        assertTrue(screen, screen.contains("toast: Passwords do not match"));
        screen = emailDialog("email_sign_in_button", "ann@example.com", "abc", null);
        assertTrue(screen, screen.contains("toast: Password must have at least 6 characters"));
        // After all four refusals, still nobody is signed in.
        assertFalse(AuthManager.getInstance().isLoggedIn());
    }

    @Test
    public void phoneSignInAsksForSmsAndSignsInAValidNumber() throws Exception {
        String screen = host.act("tap phone_sign_in_button");
        // The phone button first asks for READ_SMS, and the phone dialog appears only after the
        // permission is granted.
        assertTrue(screen, screen.contains("REQUEST_PERMISSIONS") && screen.contains("READ_SMS"));
        screen = host.act("grant android.permission.READ_SMS");
        // The dialog opens with India (+91) as the preselected country.
        assertTrue(screen, screen.contains("\"India (+91)\"") && screen.contains("#edit_text_phone"));
        // Five digits are refused. The ten-digit number 9876543210 below is accepted and signs in.
        host.act("type edit_text_phone 12345");
        screen = host.act("tap sign_up_button");
        assertTrue(screen, screen.contains("toast: Invalid phone number"));
        host.act("type edit_text_phone 9876543210");
        screen = host.act("tap sign_up_button");
        assertTrue(screen, screen.contains("== UserDetailActivity") && !screen.contains("toast: Invalid"));
        String uid = AuthManager.getInstance().getUid();
        // A phone sign-in also saves a profile whose id equals the auth uid.
        assertEquals(uid, stored(uid).getId());
        host.act("back");
        screen = host.act("tap open_drawer");
        // Once signed in, the drawer offers the business-open switch.
        assertTrue(screen, screen.contains("#business_open_switch"));
    }

    @Test
    public void googleSignInOpensTheProfileAndTheDrawerShowsTheName() throws Exception {
        String screen = host.act("tap gmail_sign_in_button");
        // Google sign-in hands off to an outside activity. "result extras" feeds its answer back
        // with an id, an email and a display name.
        assertTrue(screen, screen.contains("started outside: com.google.android.gms.auth.GOOGLE_SIGN_IN"));
        screen = host.act("result extras id=g-42 email=lee@example.com displayName=Lee Park");
        assertTrue(screen, screen.contains("== UserDetailActivity") && screen.contains("\"Lee Park\""));
        // The first back closes the profile. The second closes the drawer, which was left open at
        // login.
        host.act("back");
        host.act("back");
        screen = host.act("tap open_drawer");
        // The Google display name is shown as the drawer's user name.
        assertTrue(screen, screen.contains("#user_name \"Lee Park\"") && screen.contains("#business_open_switch"));
    }

    @Test
    public void facebookLoginResultSignsIn() throws Exception {
        String screen = host.act("tap facebook_sign_in_button");
        assertTrue(screen, screen.contains("started outside: com.facebook.LOGIN"));
        // The Facebook result is a token and user id. The profile saved for it carries the auth
        // uid as its id.
        screen = host.act("result extras access_token=EAAB-fb-1 user_id=1001");
        assertTrue(screen, screen.contains("== UserDetailActivity"));
        assertEquals(AuthManager.getInstance().getUid(), stored(AuthManager.getInstance().getUid()).getId());
    }

    /**
     * Signs in with Google, then opens the profile's edit screen through the fab menu.
     */
    private void openProfileEdit() throws Exception {
        host.act("tap gmail_sign_in_button");
        host.act("result extras id=g-42 email=lee@example.com displayName=Lee Park");
        host.act("tap main_fab_button");
        host.act("tap editBtn");
    }

    @Test
    public void profileEditUploadsThePhotoSavesAndSignOutCloses() throws Exception {
        openProfileEdit();
        // Writes a 64x64 PNG into the cache directory. The gallery result further down returns
        // this file's URI as the picked picture.
        File picture = new File(host.app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.act("type phone_number 9876543210");
        host.act("type address MG Road, Pune");
        host.act("tap add_profile_image");
        host.act("tap text1 Gallery");
        host.act("result data " + android.net.Uri.fromFile(picture));
        host.act("tap saveBtn");
        // Waits 500 ms so the upload and the save can finish before the success message is
        // checked.
        String screen = host.act("wait 500");
        assertTrue(screen, screen.contains("Data Updation success"));
        screen = host.act("back");
        assertTrue(screen, screen.contains("== UserDetailActivity") && screen.contains("#phone_number \"9876543210\"")
                && screen.contains("#address \"MG Road, Pune\""));
        String uid = AuthManager.getInstance().getUid();
        // The stored photoUrl resolves to a local file with non-zero length, so the picked bytes
        // really were stored.
        assertTrue(new File(android.net.Uri.parse(stored(uid).getPhotoUrl()).getPath()).length() > 0);
        screen = host.act("tap signOut");
        assertTrue(screen, screen.contains("Would you like to Sign Out?"));
        screen = host.act("tap button1");
        // Confirming sign-out shows a toast, closes UserDetailActivity and clears FirebaseAuth's
        // current user.
        assertTrue(screen, screen.contains("toast: Signed out") && screen.contains("closed: UserDetailActivity"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void profileEditRefusesAnEmptyNameAndABadPhoneOrEmail() throws Exception {
        openProfileEdit();
        // Each error is checked on its own. The name is cleared first, then filled while the phone
        // is bad, then the phone is emptied so that only the bad email is left.
        host.act("type user_name ");
        String screen = host.act("tap saveBtn");
        assertTrue(screen, screen.contains("Name is required"));
        host.act("type user_name Lee");
        host.act("type phone_number 12345");
        screen = host.act("tap saveBtn");
        assertTrue(screen, screen.contains("Invalid phone number"));
        host.act("type phone_number ");
        host.act("type email_id lee@");
        screen = host.act("tap saveBtn");
        // An empty phone number passes, so the only error left is the email, and no success
        // message appears.
        assertTrue(screen, screen.contains("Invalid email") && !screen.contains("Data Updation"));
    }
}
