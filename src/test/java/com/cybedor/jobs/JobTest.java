/*
 * Base for the job tests: before each test a fresh Host starts the app on its launcher screen, and
 * after it the host stops. The helpers drive that host only through its text actions, and each
 * returns the printed screen that follows. actWithFix chains an action, a permission grant, a
 * location fix and a wait. signUp chains openLogin and emailDialog. read queries the database
 * directly and settles the host so the answer is there before it returns.
 */
package com.cybedor.jobs;

import com.cybedor.start.Host;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the job tests share: the app started for each test, the login screen's email dialogs, and database reads. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Set anew by start before every test; subclasses and helpers act only through it.
     */
    protected Host host;

    @Before
    public void start() throws Exception {
        host = new Host().start();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Where the places of the places service are. */
    protected static final String PUNE = "18.5204 73.8567";

    /** Does the action, grants the location permission the screen asks for and gives the device a fix; answers the screen once the search is done. */
    protected String actWithFix(String action, String latLng) throws Exception {
        host.act(action);
        host.act("grant android.permission.ACCESS_FINE_LOCATION");
        host.act("location " + latLng);
        // The wait lets answers that come from other threads arrive before the screen is read, and
        // only this last screen is returned.
        return host.act("wait 2000");
    }

    /** Opens the login screen from the drawer. */
    protected String openLogin() throws Exception {
        host.act("tap open_drawer");
        return host.act("tap login_button");
    }

    /** Fills the login screen's email dialog opened by button and sends it; confirm only where the dialog asks for it. */
    protected String emailDialog(String button, String email, String password, String confirm) throws Exception {
        host.act("tap " + button);
        host.act("type edit_text_email " + email);
        host.act("type edit_text_password " + password);
        // A null confirm skips the third field, for dialogs that have no confirmation field.
        if (confirm != null) host.act("type edit_text_confirm_password " + confirm);
        return host.act("tap sign_up_button");
    }

    /** Signs up as the user does, from the drawer's login screen; ends on the user's detail screen with the drawer left open. */
    protected String signUp(String email) throws Exception {
        openLogin();
        return emailDialog("email_sign_up_button", email, "secret1", "secret1");
    }

    /** The database node at path, read once as the app reads it. */
    protected DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand its snapshot out; it stays null if
        // the read is cancelled or has not answered by the end of settle.
        final DataSnapshot[] read = new DataSnapshot[1];
        new Firebase("https://sample-db.example/com_findnearby_placesandneeds/" + path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            public void onCancelled(FirebaseError error) {
            }
        });
        // Settling runs the main looper, so the listener's callback has run before read[0] is
        // taken.
        host.settle();
        return read[0];
    }
}
