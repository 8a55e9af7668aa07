/*
 * Opens the restaurant category near the Pune fix before each test, then checks three things. The
 * first is a place's detail screen, served by the local places service. The second is the detail
 * screen for an id the service does not know. The third is the directions screen opened by the
 * walk and car buttons. Details and routes arrive from other threads, so each tap that loads them
 * is followed by a wait before the screen is read.
 */
package com.cybedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cybedor.activities.PlaceDetailActivtiy;
import com.cybedor.util.AppUtils;

import org.junit.Before;
import org.junit.Test;

/** A place row's details from the places service, and directions by travel mode. */
public class PlaceDetailsAndDirectionsTest extends JobTest {
    @Before
    public void openNearbyRestaurants() throws Exception {
        actWithFix("tap categ_text Restaurant", PUNE);
    }

    @Test
    public void placeRowOpensTheServiceDetails() throws Exception {
        host.act("tap title Vaishali Restaurant");
        String screen = host.act("wait 1000");
        assertTrue(screen, screen.startsWith("== PlaceDetailActivtiy") && screen.contains("#place_address \"1218/1, Fergusson College Road")
                && screen.contains("#desc_text \"Busy South Indian eatery") && screen.contains("Wednesday: Closed")
                && screen.contains("\"●○\"") && screen.contains("#place_rating_text \"Reviews - 2.  Average : 4.4\"")
                && screen.contains("#userName \"Anika Joshi\"") && screen.contains("#userName \"Rahul Kale\""));
        // Phone and website taps leave the app, so they show as outside starts with their action
        // and data.
        assertTrue(host.act("tap place_number").contains("android.intent.action.DIAL tel:020 2553 1244"));
        assertTrue(host.act("tap website").contains("android.intent.action.VIEW http://vaishali.example.com/"));
    }

    @Test
    public void backFromAPlaceTheNearbyMapFollowsTheLocationAgain() throws Exception {
        host.act("tap title Vaishali Restaurant");
        host.act("back");
        // A fix after coming back from the detail screen must still be stored, so the saved
        // longitude follows the new location.
        host.act("location 18.53 73.85");
        assertEquals(73.85, AppUtils.getPreferences(host.app).getDouble("pref_user_lng", 0), 1e-9);
    }

    @Test
    public void unknownPlaceIdShowsTheNoDetailsError() throws Exception {
        // Started directly, without a list row, with an id the service has no record of.
        host.activity().startActivity(new Intent(host.activity(), PlaceDetailActivtiy.class)
                .putExtra("extra_google_place_id", "PUNE-9999").putExtra("extra_place_name", "Gone"));
        String screen = host.act("wait 1000");
        // The address field stays empty when no details arrive.
        assertTrue(screen, screen.startsWith("== PlaceDetailActivtiy") && screen.contains("\"No details found for this place.\"")
                && screen.contains("#place_address \"\""));
    }

    @Test
    public void travelButtonsRouteByModeAndBackCloses() throws Exception {
        // On the list screen the first shown walk button is tapped, which opens directions for
        // that row's place.
        host.act("tap travel_walk");
        String screen = host.act("wait 1000"); // the route arrives from the router's thread
        assertTrue(screen, screen.startsWith("== PlaceDirectionActivity") && screen.contains("#name \"Shabree Restaurant\"")
                && screen.contains("#distanceLabel \"1.4 km\"") && screen.contains("#durationLabel \"17 mins\""));
        assertTrue(host.act("back").contains("closed: PlaceDirectionActivity"));
        host.act("tap title Vaishali Restaurant");
        host.act("wait 1000");
        // From the detail screen the car route shows the detail's address as its description.
        host.act("tap travel_car");
        screen = host.act("wait 1000");
        assertTrue(screen, screen.contains("#description \"1218/1, Fergusson College Road") && screen.contains("#distanceLabel \"1.6 km\"")
                && screen.contains("#durationLabel \"2 mins\""));
        assertFalse(screen, screen.contains("Error."));
        screen = host.act("back");
        // Back from directions returns to the detail screen that opened it, printed right after
        // the closed line.
        assertTrue(screen, screen.startsWith("closed: PlaceDirectionActivity\n== PlaceDetailActivtiy"));
    }
}
