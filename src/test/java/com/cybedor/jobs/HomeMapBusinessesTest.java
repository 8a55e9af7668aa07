/*
 * Checks the home map's business markers. These come from the search index near the current fix
 * and can be narrowed by a text query. The owner's "my businesses" view shows markers wherever
 * they are. save writes businesses straight to the repository, and openMapAt opens the home tab
 * once a fix is given. The map also stores each fix, in preferences and under user_location for a
 * signed-in user.
 */
package com.cybedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cybedor.data.FirebaseRepository;
import com.cybedor.manager.AuthManager;
import com.cybedor.model.Business;
import com.cybedor.model.BusinessLocation;
import com.cybedor.model.LocationAddress;
import com.cybedor.model.UserInfo;
import com.cybedor.util.AppUtils;
import com.firebase.client.Firebase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The home map's nearby businesses, filtering them, adding one, and the owner's own. */
public class HomeMapBusinessesTest extends JobTest {
    /** Signs up on the login screen, then closes the profile it opens and the drawer. */
    private void signUpAndCloseTheProfile() throws Exception {
        signUp("owner@example.com");
        host.act("back");
        host.act("back");
    }

    /** Saves a business as the edit screen does: its node and both search index entries. */
    private void save(String owner, String id, String name, String description, double lat, double lng) {
        Business b = new Business();
        b.setOwnerId(owner);
        b.setId(id);
        b.setName(name);
        b.setDescription(description);
        BusinessLocation position = new BusinessLocation();
        position.setLatitude(lat);
        position.setLongitude(lng);
        b.setLocation(AppUtils.toPlace(position));
        // Every saved business gets the same image URL.
        b.setImageUrl("https://storage.example/v0/b/app-bucket/o/common_files%2Ficon_app512.png");
        FirebaseRepository.getInstance().saveBusinessMarker(b, null);
    }

    private void openMapAt(String latLng) throws Exception {
        actWithFix("tap tab_home", latLng);
    }

    @Test
    public void mapStoresThePositionAndShowsTheIndexedBusinessesNearItWhoseMarkerOpensDetails() throws Exception {
        signUpAndCloseTheProfile();
        save("owner-a", "b1", "Bagel Stop", "Bagels and coffee", 40.7306, -73.9866);
        // From the fix at 40.7128, -74.006, Bagel Stop is about 2.6 km away and Far Deli about 33
        // km. The nearby query takes in the first but not the second.
        save("owner-a", "b2", "Far Deli", "Sandwiches", 40.7128, -74.4);
        save("owner-a", "b3", "Print Shop", "Prints", 40.7306, -73.99);
        // Repoints Print Shop's photo at a different image by writing the field directly. Its
        // marker still shows afterwards.
        new Firebase("https://sample-db.example/com_findnearby_placesandneeds/business_marker/owner-a/b3/bmarker_photo")
                .setValue("https://storage.example/v0/b/app-bucket/o/business_images%2Fremoved.png");
        openMapAt("40.7128 -74.006");
        String screen = host.screen();
        assertTrue(screen, screen.contains("marker \"Bagel Stop\"") && screen.contains("marker \"Print Shop\""));
        assertFalse(screen, screen.contains("Far Deli"));
        // The last fix's longitude is kept under "pref_user_lng".
        assertEquals(-74.006, AppUtils.getPreferences(host.app).getDouble("pref_user_lng", 0), 1e-9);
        // Signed in, the fix is also saved under user_location/<uid>.
        LocationAddress saved = read("user_location/" + AuthManager.getInstance().getUid()).getValue(LocationAddress.class);
        assertEquals(40.7128, saved.getPosition().getLatitude(), 1e-9);
        // Tapping a marker by its title opens that business's place details.
        screen = host.act("marker Bagel Stop");
        assertTrue(screen, screen.contains("== PlaceDetailActivtiy") && screen.contains("#desc_text \"Bagels and coffee\""));
    }

    @Test
    public void pausedAndResumedTheMapFollowsTheLocationAgain() throws Exception {
        openMapAt("18.5204 73.8567");
        // Paused and resumed without being stopped, as under a dialog-styled activity.
        ReflectionHelpers.callInstanceMethod(host.activity(), "performPause");
        // Resuming without a stop must start following fixes again. Otherwise pref_user_lng would
        // stay at 73.8567 rather than 73.87.
        ReflectionHelpers.callInstanceMethod(host.activity(), "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "resume"));
        host.act("location 18.53 73.87");
        assertEquals(73.87, AppUtils.getPreferences(host.app).getDouble("pref_user_lng", 0), 1e-9);
    }

    @Test
    public void mapWithoutBusinessesSaysSoAndTheUpdateCardRatesOrGoes() throws Exception {
        openMapAt("18.5204 73.8567");
        String screen = host.screen();
        assertTrue(screen, screen.contains("No businesses found nearby.") && !screen.contains("marker "));
        // With no businesses nearby, the camera stays at zoom 13.
        assertEquals(13f, host.map().getCameraPosition().zoom, 0);
        assertTrue(screen, screen.contains("#update_title \"Update the app now\""));
        screen = host.act("tap update_btn");
        // The update card's button opens the app's store page, and its cancel button removes the
        // card.
        assertTrue(screen, screen.contains("started outside: android.intent.action.VIEW market://details?id=com.findnearby.placesandneeds"));
        screen = host.act("tap update_cancel_btn");
        assertFalse(screen, screen.contains("update_title"));
    }

    @Test
    public void queryShowsOnlyMatchingMarkersAndClosingTheSearchShowsAll() throws Exception {
        signUpAndCloseTheProfile();
        save("owner-a", "b1", "Chai Corner", "Tea and snacks", 18.53, 73.85);
        save("owner-b", "b2", "Book Nook", "Second-hand books", 18.51, 73.86);
        openMapAt("18.5204 73.8567");
        host.act("tap search_need");
        // Matching ignores case and looks at descriptions: "TEA" finds Chai Corner through "Tea
        // and snacks".
        String screen = host.act("type edit TEA");
        assertTrue(screen, screen.contains("marker \"Chai Corner\"") && !screen.contains("marker \"Book Nook\""));
        host.act("type edit book");
        // Typing and submitting both filter. A query with no match hides every marker and shows a
        // message, and back brings all markers back.
        screen = host.act("submit edit");
        assertTrue(screen, screen.contains("marker \"Book Nook\"") && !screen.contains("marker \"Chai Corner\""));
        screen = host.act("type edit zzz");
        assertTrue(screen, screen.contains("Sorry. Nothing found nearby.") && !screen.contains("marker "));
        screen = host.act("back");
        assertTrue(screen, screen.contains("marker \"Book Nook\"") && screen.contains("marker \"Chai Corner\""));
    }

    @Test
    public void addBusinessAtTheCameraSavesItIndexedAndTheMapShowsIt() throws Exception {
        signUpAndCloseTheProfile();
        openMapAt("18.5204 73.8567");
        host.act("tap main_fab_button");
        host.act("tap addBusiness");
        // The business is added where the camera points, not at the fix, so it is stored at
        // longitude 73.87.
        host.act("camera 18.53 73.87");
        String screen = host.act("infowindow + Add your business here");
        assertTrue(screen, screen.contains("== EditBusinessDetailsActivity"));
        host.act("type title Chai Corner");
        host.act("type description Tea and snacks");
        host.act("type phone_number +91 20 2553 6000");
        host.act("tap button_save");
        screen = host.act("wait 1000");
        assertTrue(screen, screen.contains("New business added successfully") && screen.contains("marker \"Chai Corner\""));
        String uid = AuthManager.getInstance().getUid();
        // A newly added business also becomes the user's onMoveBusinessId, which is how its id is
        // found here.
        String id = read("additional_user_info/" + uid).getValue(UserInfo.class).getOnMoveBusinessId();
        assertEquals(73.87, read("business_marker/" + uid + "/" + id).getValue(Business.class).getLocation().getPosition().getLongitude(), 1e-9);
        host.act("tap main_fab_button");
        // Reloading nearby businesses shows the new marker.
        host.act("tap nearBusiness");
        screen = host.act("wait 1000");
        assertTrue(screen, screen.contains("marker \"Chai Corner\""));
    }

    @Test
    public void editScreenRefusesAMissingTitleAndABadPhoneEmailOrWebsite() throws Exception {
        signUpAndCloseTheProfile();
        openMapAt("18.5204 73.8567");
        host.act("tap main_fab_button");
        host.act("tap addBusiness");
        host.act("infowindow + Add your business here");
        // With nothing filled in, the save is refused for the missing name.
        String screen = host.act("tap button_save");
        assertTrue(screen, screen.contains("Name is required"));
        host.act("type title Chai Corner");
        host.act("type phone_number 12");
        host.act("type email bad@");
        host.act("type website notaurl");
        screen = host.act("tap button_save");
        // Errors come one at a time, in the order phone, email, website. Each one is fixed before
        // the next appears, and the screen never leaves the editor.
        assertTrue(screen, screen.contains("Invalid phone number") && !screen.contains("Name is required"));
        host.act("type phone_number +91 20 2553 6000");
        assertTrue(host.act("tap button_save").contains("Invalid email address"));
        host.act("type email chai@example.com");
        screen = host.act("tap button_save");
        assertTrue(screen, screen.contains("Invalid website") && screen.contains("== EditBusinessDetailsActivity"));
    }

    @Test
    public void myBusinessesShowsTheOwnersMarkersWherever() throws Exception {
        signUpAndCloseTheProfile();
        String uid = AuthManager.getInstance().getUid();
        // The owner's own business lies far from the fix, so the nearby map leaves it out.
        save(uid, "m1", "My Far Shop", "Mine", 19.076, 72.8777);
        save("owner-a", "b1", "Chai Corner", "Tea and snacks", 18.53, 73.85);
        openMapAt("18.5204 73.8567");
        assertFalse(host.screen().contains("My Far Shop"));
        host.act("tap main_fab_button");
        host.act("tap myBusiness");
        String screen = host.act("wait 1000");
        // "My businesses" shows only the signed-in owner's markers, far away or not, and hides
        // others' nearby ones.
        assertTrue(screen, screen.contains("marker \"My Far Shop\"") && !screen.contains("Chai Corner"));
    }

    @Test
    public void loggedOutAddAndMineOfferLogin() throws Exception {
        openMapAt("18.5204 73.8567");
        host.act("tap main_fab_button");
        String screen = host.act("tap addBusiness");
        // Logged out, adding a business offers login and puts no marker on the map.
        assertTrue(screen, screen.contains("Not logged in.") && screen.contains("\"Log in now\"") && !screen.contains("marker "));
        // Waits 3 s between the two prompts before opening the menu again.
        host.act("wait 3000");
        host.act("tap main_fab_button");
        screen = host.act("tap myBusiness");
        assertTrue(screen, screen.contains("Not logged in.") && screen.contains("\"Log in now\""));
    }
}
