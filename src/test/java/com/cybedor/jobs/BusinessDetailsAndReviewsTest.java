/*
 * Covers a business as others see it: the home map's marker and the businesses list, both leading
 * to detail screens, plus ratings, calls, mail, share, and the owner's edit and delete.
 * saveBusiness writes a business straight to the repository, the way the edit screen saves one.
 * showMap captures the GoogleMap so tapMarker can click its first marker. Results are checked both
 * on the screen text and in the raw database through text().
 */
package com.cybedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.cybedor.data.FirebaseRepository;
import com.cybedor.manager.AuthManager;
import com.cybedor.model.Business;
import com.cybedor.model.BusinessLocation;
import com.cybedor.util.AppUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

/** The businesses list, business details, reviews, and the owner's edit and delete. */
public class BusinessDetailsAndReviewsTest extends JobTest {
    /**
     * Filled by the map callback in showMap. It stays null until showMap has run, and tapMarker
     * and the marker-removal check depend on it.
     */
    private GoogleMap map;

    /**
     * Sign-out through the fab menu. button1 is the positive button of the confirmation dialog.
     */
    private void signOut() throws Exception {
        host.act("tap main_fab_button");
        host.act("tap signOut");
        host.act("tap button1");
    }

    /** The owner's business near Pune, saved as the edit screen saves it, with an uploaded photo. */
    private Business saveBusiness() throws Exception {
        // An 8x8 PNG in the files directory. Its file URI becomes the business image, so the
        // detail header can decode a real bitmap.
        File photo = new File(host.app.getFilesDir(), "chai.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Business b = new Business();
        b.setOwnerId(AuthManager.getInstance().getUid());
        // A time-based id keeps businesses saved in separate runs from sharing a node.
        b.setId(String.valueOf(System.currentTimeMillis()));
        BusinessLocation at = new BusinessLocation();
        at.setLatitude(18.5210);
        at.setLongitude(73.8570);
        b.setLocation(AppUtils.toPlace(at));
        b.getLocation().setAddress("12 FC Road, Pune"); // what a device's geocoder answers (Robolectric's answers nothing)
        b.setName("Chai Point");
        b.setDescription("Masala tea and snacks");
        b.setPhoneNumber("+912025531234");
        b.setKeywords("tea, snacks");
        b.setEmail("shop@example.com");
        b.setWebsite("https://chai.example.com");
        b.setImageUrl(Uri.fromFile(photo).toString());
        // The null second argument means nothing waits for completion.
        FirebaseRepository.getInstance().saveBusinessMarker(b, null);
        return b;
    }

    private void showMap() throws Exception {
        actWithFix("menu tab_home", PUNE);
        ((MapView) host.view("map")).getMapAsync(m -> map = m);
        // The map reaches map through an asynchronous callback. The short wait lets that callback
        // run before any marker is clicked.
        host.act("wait 100");
    }

    private String tapMarker() throws Exception {
        // Clicks the first marker, so at least one business must be on the map, or get(0) throws.
        map.clickMarker(map.getMarkers().get(0));
        return host.act("wait 500");
    }

    private String openList() throws Exception {
        host.act("tap main_fab_button");
        return host.act("tap listBusiness");
    }

    /** The value at a database path as text, null where there is none. */
    private String text(String path) {
        // Objects.toString with a null default keeps a missing node null. Otherwise a review node
        // read as a Map prints as text such as "{rating=5.0, ...}", which is what the contains
        // checks search.
        return Objects.toString(read(path).getValue(Object.class), null);
    }

    @Test
    public void listShowsTheMapsBusinessesCallsAfterThePermissionAndOpensDetails() throws Exception {
        signUp("owner@example.com");
        saveBusiness();
        // Back closes the profile opened by signUp, so the home tab can be reached.
        host.act("back");
        showMap();
        String screen = openList();
        assertTrue(screen, screen.contains("#business_title \"Chai Point\"") && screen.contains("#business_desc \"Masala tea and snacks\"")
                && screen.contains("#business_phone \"+912025531234\""));
        // Calling needs CALL_PHONE. The call intent with the tel: number only goes out after the
        // grant.
        screen = host.act("tap call_business");
        assertTrue(screen, screen.contains("REQUEST_PERMISSIONS_NAMES=[android.permission.CALL_PHONE]"));
        screen = host.act("grant android.permission.CALL_PHONE");
        assertTrue(screen, screen.contains("action.CALL tel:+912025531234") && screen.contains("Calling +912025531234"));
        // Tapping row 0 of the list opens the business details activity.
        screen = host.act("item needsRecyclerview 0");
        assertTrue(screen, screen.contains("== BusinessDeatailsActivity") && screen.contains("#tv_title \"Chai Point\""));
    }

    @Test
    public void detailsShowTheBusinessRouteAndPhotoMailTheOwnerAndShare() throws Exception {
        signUp("owner@example.com");
        saveBusiness();
        host.act("back");
        showMap();
        String screen = tapMarker();
        // The marker path opens PlaceDetailActivtiy. There every saved field appears, along with a
        // route of 74 m and 1 min from the fix to the business.
        assertTrue(screen, screen.contains("== PlaceDetailActivtiy") && screen.contains("#title \"Chai Point\"")
                && screen.contains("#place_address \"12 FC Road, Pune\"") && screen.contains("#place_number \"+912025531234\"")
                && screen.contains("#website \"https://chai.example.com\"") && screen.contains("#email \"shop@example.com\"")
                && screen.contains("#desc_text \"Masala tea and snacks\"") && screen.contains("#distanceLabel \"74 m\"")
                && screen.contains("#durationLabel \"1 min\""));
        host.act("back");
        openList();
        // The list path opens a different screen, BusinessDeatailsActivity, which adds the
        // keywords.
        screen = host.act("item needsRecyclerview 0");
        assertTrue(screen, screen.contains("#tv_keywords \"tea, snacks\"") && screen.contains("#tv_desc \"Masala tea and snacks\"")
                && screen.contains("#distanceLabel \"74 m\""));
        // The header got a bitmap decoded from the saved file URI.
        assertTrue(((ImageView) host.view("header_image")).getDrawable() instanceof BitmapDrawable);
        screen = host.act("tap email_business");
        // Mail goes out as a SENDTO mailto: intent inside a chooser, and share as a text/plain
        // SEND inside a chooser.
        assertTrue(screen, screen.contains("action.SENDTO dat=mailto:") && screen.contains("Choose an email app"));
        host.act("tap main_fab_button");
        screen = host.act("tap shareBtn");
        assertTrue(screen, screen.contains("action.SEND typ=text/plain") && screen.contains("TITLE=Share via"));
    }

    @Test
    public void aBusinessWithoutANameOpensAndShowsTheNameTheOwnerEditsIn() throws Exception {
        signUp("owner@example.com");
        Business b = saveBusiness();
        // Saving again under the same id overwrites the node with an empty name.
        b.setName("");
        FirebaseRepository.getInstance().saveBusinessMarker(b, null);
        host.act("back");
        showMap();
        openList();
        String screen = host.act("item needsRecyclerview 0");
        // An empty name leaves out the title row, and the screen still opens.
        assertTrue(screen, screen.contains("== BusinessDeatailsActivity") && !screen.contains("#tv_title"));
        host.act("tap main_fab_button");
        host.act("tap editBtn");
        host.act("type title Chai Point");
        screen = host.act("tap button_save");
        // After the owner's edit, the details screen shows the new title in place of the empty
        // one.
        assertTrue(screen, screen.contains("== BusinessDeatailsActivity") && screen.contains("#tv_title \"Chai Point\""));
    }

    @Test
    public void anEditShowsTheAddedWebsiteAndKeepsOnePhoto() throws Exception {
        signUp("owner@example.com");
        Business b = saveBusiness();
        b.setWebsite("");
        FirebaseRepository.getInstance().saveBusinessMarker(b, null);
        host.act("back");
        showMap();
        String screen = tapMarker();
        // An empty website leaves out its row. A single filled circle shows one photo.
        assertTrue(screen, !screen.contains("#website") && screen.contains("\"\u25CF\""));
        host.act("tap main_fab_button");
        host.act("tap editBtn");
        host.act("type website https://chai.example.com");
        screen = host.act("tap button_save");
        // After the edit, the website appears and there is still one filled circle, never a filled
        // one followed by a hollow one, so the save did not add a second photo.
        assertTrue(screen, screen.contains("#website \"https://chai.example.com\"") && screen.contains("\"\u25CF\"")
                && !screen.contains("\u25CF\u25CB"));
    }

    @Test
    public void aSharedBusinessLinkOpensThatBusinessOnTheFirstFix() throws Exception {
        String business = "{\"id\":\"b7\",\"ownerId\":\"owner-a\",\"name\":\"Chai Point\",\"description\":\"Masala tea and snacks\","
                + "\"bmarker_address\":{\"bmarker_location\":{\"latitude\":18.521,\"longitude\":73.857}}}";
        // The shared link carries the business as URL-encoded JSON in business_json, with its
        // location under bmarker_address. It opens on the first location fix, which gives the 74 m
        // distance.
        String screen = actWithFix("open https://com.findnearby.placesandneeds.app.link/?~channel=whatsapp&business_json=" + Uri.encode(business), PUNE);
        assertTrue(screen, screen.contains("== PlaceDetailActivtiy") && screen.contains("#desc_text \"Masala tea and snacks\"")
                && screen.contains("#distanceLabel \"74 m\""));
    }

    @Test
    public void aNonOwnerRatesEditsAndTheListShowsReviewersAndTheAverage() throws Exception {
        signUp("owner@example.com");
        Business b = saveBusiness();
        // The owner signs out so that a second user can rate, because the owner's own business is
        // only edited.
        signOut();
        signUp("asha@example.com");
        String asha = AuthManager.getInstance().getUid();
        host.act("tap main_fab_button");
        host.act("tap editBtn");
        // Names the rater Asha, the name the later list of reviewers shows.
        host.act("type user_name Asha");
        host.act("tap saveBtn");
        host.act("back");
        host.act("back");
        showMap();
        openList();
        String screen = host.act("item needsRecyclerview 0");
        assertTrue(screen, screen.contains("Be the first one to review"));
        host.act("rate ratingBar 5");
        host.act("type reviewEditText Strong tea");
        // After submitting, the text is shown and the button turns into "Edit".
        screen = host.act("tap btnEditSubmitReview");
        assertTrue(screen, screen.contains("#givenRating \"Strong tea\"") && screen.contains("#btnEditSubmitReview \"Edit\""));
        // A rating is stored under business_review/<ownerId>-<businessId>/<raterUid>. The rater's
        // own index lists "<ownerId>-<businessId>-<raterUid>".
        String key = "business_review/" + b.getOwnerId() + "-" + b.getId() + "/" + asha;
        assertTrue(text(key), text(key).contains("rating=5.0"));
        assertTrue(text("additional_user_info/" + asha + "/user_reviews").contains(b.getOwnerId() + "-" + b.getId() + "-" + asha));
        host.act("tap btnEditSubmitReview");
        host.act("rate ratingBar 4");
        host.act("type reviewEditText Strong tea, small cups");
        // Editing writes to the same key, so rating 5.0 is replaced by 4.0 instead of a second
        // entry being added.
        screen = host.act("tap btnEditSubmitReview");
        assertTrue(screen, screen.contains("#givenRating \"Strong tea, small cups\""));
        assertTrue(text(key), text(key).contains("rating=4.0") && text(key).contains("small cups"));
        host.act("back");
        host.act("back"); // the drawer left open at login closes
        host.act("tap open_drawer");
        // Opens the profile from the drawer so that signOut can reach its fab menu.
        host.act("menu nav_user_detail");
        signOut();
        signUp("ben@example.com");
        host.act("back");
        showMap();
        tapMarker();
        // The marker's screen names its rating bar needaRatingBar, not ratingBar.
        host.act("rate needaRatingBar 2");
        host.act("type reviewEditText Too sweet");
        host.act("tap btnEditSubmitReview");
        host.act("back");
        screen = tapMarker();
        // Two ratings, 4 from Asha and 2 from Ben, average (4 + 2) / 2 = 3.0. Ben has rated too,
        // so his button reads "Edit".
        assertTrue(screen, screen.contains("#userName \"Asha\"") && screen.contains("#reviewText \"Strong tea, small cups\"")
                && screen.contains("#reviewText \"Too sweet\"") && screen.contains("Reviews - 2.  Average : 3.0")
                && screen.contains("#btnEditSubmitReview \"Edit\""));
    }

    @Test
    public void theOwnerEditsThenDeletesTheBusinessItsReviewsIndexEntriesAndMarker() throws Exception {
        signUp("owner@example.com");
        String owner = AuthManager.getInstance().getUid();
        Business b = saveBusiness();
        signOut();
        signUp("asha@example.com");
        host.act("back");
        showMap();
        tapMarker();
        host.act("rate needaRatingBar 4");
        host.act("tap btnEditSubmitReview");
        host.act("back");
        host.act("back"); // the drawer left open at login closes
        host.act("tap open_drawer");
        host.act("menu nav_user_detail");
        signOut();
        // The owner's email is verified first, because an email sign-in with an unverified address
        // is refused.
        host.act("verify owner@example.com");
        openLogin();
        emailDialog("email_sign_in_button", "owner@example.com", "secret1", null);
        host.act("back");
        tapMarker();
        host.act("tap main_fab_button");
        host.act("tap editBtn");
        host.act("type title Chai Point Deluxe");
        // Checking on-move makes this business the owner's onMoveBusinessId.
        host.act("tap cb_onmove");
        String screen = host.act("tap button_save");
        assertTrue(screen, screen.contains("== PlaceDetailActivtiy") && screen.contains("#title \"Chai Point Deluxe\"")
                && screen.contains("Business update success."));
        assertEquals(b.getId(), text("additional_user_info/" + owner + "/onMoveBusinessId"));
        String reviews = "business_review/" + owner + "-" + b.getId();
        // Before the delete, the rating node and both search index entries exist.
        assertTrue(text(reviews) != null && text("search_metadata/lat") != null && text("search_metadata/lng") != null);
        host.act("tap main_fab_button");
        screen = host.act("tap deleteBtn");
        assertTrue(screen, screen.contains("Delete this business?"));
        screen = host.act("tap button1");
        assertTrue(screen, screen.contains("closed: PlaceDetailActivtiy") && screen.contains("== HomeActivity")
                && screen.contains("Delete business success"));
        // Deleting removes the marker from the map captured earlier.
        assertTrue(map.getMarkers().isEmpty());
        // It also removes the ratings, the business node and the whole search_metadata node, and
        // resets the owner's on-move id to "" and the businessOnMove flag to false.
        assertNull(text(reviews));
        assertNull(text("business_marker/" + owner + "/" + b.getId()));
        assertNull(text("search_metadata"));
        assertEquals("", text("additional_user_info/" + owner + "/onMoveBusinessId"));
        assertEquals("false", text("additional_user_info/" + owner + "/businessOnMove"));
    }

    @Test
    public void loggedOutTheReviewButtonOffersLoginAndAnOwnerWithoutEmailIsSaidSo() throws Exception {
        signUp("owner@example.com");
        host.act("tap main_fab_button");
        host.act("tap editBtn");
        host.act("type user_name Ravi");
        // Typing nothing clears the profile email, so the business has no owner email to send mail
        // to.
        host.act("type email_id");
        host.act("tap saveBtn");
        host.act("back");
        saveBusiness();
        host.act("tap signOut"); // the menu is still open
        host.act("tap button1");
        showMap();
        openList();
        host.act("item needsRecyclerview 0");
        String screen = host.act("tap btnEditSubmitReview");
        // Logged out, the rating button offers a login dialog and writes nothing under
        // business_review.
        assertTrue(screen, screen.contains("Not logged in.") && screen.contains("button \"Log in now\""));
        assertNull(text("business_review"));
        screen = host.act("tap email_business");
        // With no owner email, a message is shown and no mailto intent is started.
        assertTrue(screen, screen.contains("No email is linked to this business.") && !screen.contains("mailto"));
    }
}
