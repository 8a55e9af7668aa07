/*
 * Exercises the drawer's business-open switch, which sets the "business_open" preference and
 * starts or stops GetLocationService. While that service runs, each new fix moves the owner's
 * user_location, the on-move business's position and its search index keys. A notification action
 * closes it. A boot broadcast restarts the service only if the preference was left true.
 */
package com.cybedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.cybedor.activities.EditBusinessDetailsActivity;
import com.cybedor.manager.AuthManager;
import com.cybedor.model.Business;
import com.cybedor.model.LocationAddress;
import com.cybedor.util.AppUtils;
import com.firebase.client.DataSnapshot;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The drawer's business open switch, GetLocationService with its close action, and the restart after boot. */
public class BusinessOpenSwitchTest extends JobTest {
    /**
     * Every case starts as a signed-up owner with the profile screen closed.
     */
    @Before
    public void signUpAsOwner() throws Exception {
        signUp("owner@example.com");
        host.act("back");
    }

    /**
     * Index keys read "<formatted coordinate>-<owner>-<id>". Keeping only the keys that end with
     * "-<uid>-<id>" shows how many entries one business has in the lat or lng index.
     */
    private List<String> keysFor(String index, String ownerAndId) {
        List<String> keys = new ArrayList<>();
        for (DataSnapshot s : read("search_metadata/" + index).getChildren()) if (s.getKey().endsWith(ownerAndId)) keys.add(s.getKey());
        return keys;
    }

    /**
     * Reads the flag the switch keeps. It is false when the flag was never written.
     */
    private boolean open() {
        return PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("business_open", false);
    }

    @Test
    public void openBusinessFollowsEachLocationUntilTheCloseAction() throws Exception {
        // The edit screen as the map's add marker opens it, saved as a business on the move.
        host.activity().startActivity(new Intent(host.activity(), EditBusinessDetailsActivity.class)
                .putExtra("extra_lat", 18.5204).putExtra("extra_lng", 73.8567));
        // Waiting 0 ms lets the started edit activity come to the front before typing.
        host.act("wait 0");
        host.act("type title Chai Cart");
        host.act("tap cb_onmove");
        host.act("tap button_save");
        String uid = AuthManager.getInstance().getUid();
        // Saving with on-move checked recorded the new business's id on the user model.
        String id = AuthManager.getInstance().getUserModel().getOnMoveBusinessId();

        host.act("tap open_drawer");
        String screen = host.act("tap business_open_switch");
        // Switching on shows a notification whose first action is Close Business, sets the
        // preference and starts the service.
        assertTrue(screen, screen.contains("#business_open_switch \"Business open\" [on]") && screen.contains("[0: Close Business]"));
        assertTrue(open() && host.serviceRunning("GetLocationService"));
        host.act("location 18.5210 73.8570");
        host.act("wait 15000");
        // The second fix comes after a 15 s wait. The assertions expect the stored values to
        // follow this later fix.
        host.act("location 18.5300 73.8600");
        assertEquals(18.53, read("user_location/" + uid).getValue(LocationAddress.class).getPosition().getLatitude(), 1e-9);
        Business business = read("business_marker/" + uid + "/" + id).getValue(Business.class);
        assertEquals("Chai Cart", business.getName());
        assertEquals(73.86, business.getLocation().getPosition().getLongitude(), 1e-9);
        // Exactly one key per index for this business means the index entry was moved to
        // 18.53/73.86, not joined by a second one.
        assertEquals(List.of(AppUtils.formatCoordinate(18.53) + "-" + uid + "-" + id), keysFor("lat", "-" + uid + "-" + id));
        assertEquals(List.of(AppUtils.formatCoordinate(73.86) + "-" + uid + "-" + id), keysFor("lng", "-" + uid + "-" + id));

        // Tapping notification action 0 switches off, removes the notification, clears the
        // preference and stops the service.
        screen = host.act("notification 0");
        assertTrue(screen, screen.contains("[off]") && !screen.contains("notification:"));
        assertFalse(open() || host.serviceRunning("GetLocationService"));
    }

    @Test
    public void switchOffStopsTrackingAndBootRestartsItOnlyWhenLeftOpen() throws Exception {
        host.act("tap open_drawer");
        host.act("tap business_open_switch");
        String screen = host.act("tap business_open_switch");
        // The second tap turns the switch off again, which undoes the first.
        assertTrue(screen, screen.contains("[off]") && !screen.contains("notification:"));
        assertFalse(open() || host.serviceRunning("GetLocationService"));
        host.act("broadcast boot");
        // With the preference false, a boot broadcast leaves the service stopped.
        assertFalse(host.serviceRunning("GetLocationService"));

        host.act("tap business_open_switch");
        // The third tap leaves the switch on, so the boot broadcast now restarts the service with
        // its notification.
        screen = host.act("broadcast boot");
        assertTrue(screen, screen.contains("[0: Close Business]") && host.serviceRunning("GetLocationService"));
    }
}
