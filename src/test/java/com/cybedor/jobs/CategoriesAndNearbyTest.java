/*
 * Checks the start screen's category list, which is loaded from the database, cached in
 * preferences and filtered by the search box. Tapping a category or submitting a query on the
 * nearby screen searches places around the current fix.
 */
package com.cybedor.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Categories from the database, filtering them, nearby places by category and by name. */
public class CategoriesAndNearbyTest extends JobTest {
    @Test
    public void startShowsCategoriesInOrderCachesThemAndAGuestDrawer() throws Exception {
        String screen = host.screen();
        // Categories appear in order, ATM before Bakery. They are also cached as a string under
        // "pref_list_categs".
        assertTrue(screen, screen.indexOf("\"ATM\"") < screen.indexOf("\"Bakery\"") && screen.contains("\"School\""));
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(host.app)
                .getString("pref_list_categs", "").contains("Bakery"));
        screen = host.act("tap open_drawer");
        // Nobody is signed in, so the drawer shows Guest and offers login.
        assertTrue(screen, screen.contains("#user_name \"Guest\"") && screen.contains("\"Login or register\""));
    }

    @Test
    public void searchFiltersCategoriesAndOffersTheMapForNoMatch() throws Exception {
        host.act("tap search_need");
        // The filter ignores case: "bA" matches Bakery and Bank but not ATM.
        String screen = host.act("type edit bA");
        assertTrue(screen, screen.contains("\"Bakery\"") && screen.contains("\"Bank\""));
        assertFalse(screen, screen.contains("\"ATM\""));
        screen = host.act("type edit zzz");
        // With no match, the empty view appears and repeats the query text.
        assertTrue(screen, screen.contains("#list_empty") && screen.contains("zzz"));
        // Back closes the search and restores the full list.
        screen = host.act("back");
        assertTrue(screen, screen.contains("\"ATM\"") && screen.contains("\"School\""));
    }

    @Test
    public void categoryFindsNearbyPlacesOfThatType() throws Exception {
        // A category tap with a fix lists nearby places of that type, each with a distance.
        String screen = actWithFix("tap categ_text Restaurant", PUNE);
        assertTrue(screen, screen.contains("\"Nearby Restaurant\"") && screen.contains("Vaishali Restaurant")
                && screen.contains("#distanceLabel"));
    }

    @Test
    public void categoryWithoutPlacesSaysNoneFound() throws Exception {
        String screen = actWithFix("tap categ_text Library", PUNE);
        assertTrue(screen, screen.contains("No Nearby Library found."));
    }

    @Test
    public void nearbySearchWaitsForAFixAndSaysWhenOffline() throws Exception {
        host.act("grant android.permission.ACCESS_FINE_LOCATION");
        String screen = host.act("tap categ_text Restaurant");
        // With no fix yet, the search waits and says so.
        assertTrue(screen, screen.contains("\"Waiting for your location"));
        host.network(false);
        // The fix arrives while the network is off, so the screen reports no internet instead of
        // results.
        screen = host.act("location 18.5204 73.8567");
        assertTrue(screen, screen.contains("#titleText \"No internet connection.\""));
    }

    @Test
    public void queryOnTheNearbyMapSearchesByName() throws Exception {
        actWithFix("tap categ_text Restaurant", PUNE);
        host.act("tap search_need");
        host.act("type edit Goodluck");
        // Submitting a name on the nearby map replaces the category results. After 1.5 s only Cafe
        // Goodluck shows, not Vaishali.
        host.act("submit edit");
        String screen = host.act("wait 1500");
        assertTrue(screen, screen.contains("\"Nearby Goodluck\"") && screen.contains("Cafe Goodluck"));
        assertFalse(screen, screen.contains("Vaishali"));
    }
}
