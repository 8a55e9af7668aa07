/*
 * Drives the home screen's more-options sheet, the navigation drawer, connectivity messages, back
 * handling and voice search through the host's text actions, and asserts on the printed screen.
 * Each test starts from a fresh launcher screen. Each assertion passes the whole screen as its
 * message, so a failure shows what was printed. Intents the app sends outside itself appear as
 * started-outside lines, so mail, store and link targets are checked by their action and data, not
 * by a launched screen.
 */
package com.cybedor.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cybedor.manager.AuthManager;

import org.junit.Test;

/** The "more" sheet, the drawer, network messages, back and voice search. */
public class MenusAndNavigationTest extends JobTest {
    @Test
    public void moreSheetOpensTermsAndAboutWhoseLinksAct() throws Exception {
        String screen = host.act("tap tab_more_options");
        assertTrue(screen, screen.contains("\"Terms and privacy\"") && screen.contains("\"Credits\""));
        // Menu items are chosen by id: Host looks for a shown view with that id first, then a list
        // row holding a MenuItem with it.
        screen = host.act("menu action_policy");
        assertTrue(screen, screen.contains("== ActivityTerms") && screen.contains("#terms_text \"Terms and privacy"));
        host.act("back");
        // The sheet closes after each choice, so it is reopened before the next item.
        host.act("tap tab_more_options");
        screen = host.act("menu action_about_app");
        assertTrue(screen, screen.contains("== AboutAppActivity") && screen.contains("\"Version 1.0\""));
        assertTrue(host.act("tap image_view_facebook").contains("VIEW https://social.example/studio-page/"));
        assertTrue(host.act("tap image_view_twitter").contains("VIEW https://microblog.example/studio"));
        assertTrue(host.act("tap image_view_g_plus").contains("VIEW https://community.example/communities/studio"));
        assertTrue(host.act("tap image_view_youtube").contains("VIEW https://video.example/channel/studio"));
        assertTrue(host.act("tap text_view_our_work_palystore_link").contains("VIEW market://details?id=com.findnearby.placesandneeds"));
        screen = host.act("tap button_ok");
        // OK finishes the about screen; settle pops it, so the closed line comes before the home
        // screen.
        assertTrue(screen, screen.contains("closed: AboutAppActivity") && screen.contains("== HomeActivity"));
    }

    @Test
    public void moreSheetMailsRatesSharesAndShowsTheDatabaseCredits() throws Exception {
        host.act("tap tab_more_options");
        String screen = host.act("menu action_contact");
        // The arrow marks the intent wrapped inside a chooser, whose data and extras Host prints
        // after it.
        assertTrue(screen, screen.contains("-> mailto:feedback%40studio.example")
                && screen.contains("SUBJECT=Contact us Needa Version1.0"));
        host.act("tap tab_more_options");
        assertTrue(host.act("menu action_rate").contains("VIEW market://details?id=com.findnearby.placesandneeds"));
        host.act("tap tab_more_options");
        screen = host.act("menu action_share_app");
        assertTrue(screen, screen.contains("CHOOSER") && screen.contains("store/apps/details?id=com.findnearby.placesandneeds"));
        host.act("tap tab_more_options");
        screen = host.act("menu action_credit");
        assertTrue(screen, screen.contains("== CreditActivity") && screen.contains("\"Gson, https://github.com/google/gson\"")
                && screen.contains("\"bolts@example.com\""));
    }

    @Test
    public void drawerOpensLoginThenProfileFeedbackSignOutAndExit() throws Exception {
        assertTrue(openLogin().contains("== LoginOrSignUpActivity"));
        // The sign-up leaves a screen on top of home; one back returns to home, whose drawer now
        // shows the signed-in entries.
        emailDialog("email_sign_up_button", "owner@example.com", "secret1", "secret1");
        String screen = host.act("back");
        assertTrue(screen, screen.contains("== HomeActivity") && screen.contains("\"My profile\"")
                && screen.contains("#login_button \"Sign out\""));
        assertTrue(host.act("menu nav_user_detail").contains("== UserDetailActivity"));
        host.act("back");
        host.act("tap open_drawer");
        screen = host.act("menu nav_send_feedback");
        assertTrue(screen, screen.contains("-> mailto:feedback%40studio.example") && screen.contains("SUBJECT=Feedback Needa Version1.0"));
        // Choosing the feedback item closes the drawer, so its entries are no longer printed.
        assertFalse(screen, screen.contains("\"Send feedback\""));
        host.act("tap open_drawer");
        assertTrue(host.act("tap login_button").contains("\"Would you like to Sign Out?\""));
        // button1 resolves to the platform's positive dialog button, so this confirms the
        // sign-out.
        screen = host.act("tap button1");
        assertTrue(screen, screen.contains("#login_button \"Login or register\"") && !AuthManager.getInstance().isLoggedIn());
        // Exit finishes the home activity, which settle reports as closed.
        screen = host.act("menu nav_exit");
        assertTrue(screen, screen.contains("closed: HomeActivity"));
    }

    @Test
    public void lostConnectionAndOfflineResumeAreShown() throws Exception {
        // Only the connectivity manager's state changes here; the app hears of it from the
        // broadcast that follows, which Host marks as having no connectivity.
        host.act("network off");
        assertTrue(host.act("broadcast connectivity").contains("\"No internet connection.\""));
        host.act("tap tab_more_options");
        host.act("menu action_policy");
        // The offline message is checked on the home screen shown again after leaving the terms
        // screen.
        assertTrue(host.act("back").contains("\"You are offline. Check your connection.\""));
    }

    @Test
    public void backClosesDrawerThenSearchPopsAndExitsOnASecondPress() throws Exception {
        host.act("tap open_drawer");
        // The first back closes the open drawer, whose entries then vanish from the print.
        assertFalse(host.act("back").contains("\"Send feedback\""));
        host.act("tap search_need");
        // With search open, back closes the search field before any other step.
        assertFalse(host.act("back").contains("#edit"));
        host.act("tap categ_text Bank");
        String screen = host.act("back");
        // Back from a category's list returns to the categories, where the list title is no longer
        // shown.
        assertTrue(screen, screen.contains("\"School\"") && !screen.contains("#titleText"));
        screen = host.act("back");
        // On the home root the first back only warns, with a rate button offered.
        assertTrue(screen, screen.contains("\"Press back again to exit\"") && screen.contains("button \"Rate\""));
        // After 2500 ms the warning has lapsed, so the next back warns again and keeps home open,
        // and only the back after that closes it.
        host.act("wait 2500");
        assertTrue(host.act("back").contains("== HomeActivity"));
        assertTrue(host.act("back").contains("closed: HomeActivity"));
    }

    @Test
    public void voiceResultIsSubmittedAsTheQuery() throws Exception {
        host.act("tap search_need");
        // The dialog's positive button starts the platform speech recognizer, which Host records
        // as an outside start awaiting a result.
        assertTrue(host.act("tap button1").contains("RECOGNIZE_SPEECH"));
        // The voice result answers that pending request; the search then needs the permission and
        // a location fix before the nearby list loads.
        String screen = actWithFix("result voice Restaurant", PUNE);
        assertTrue(screen, screen.contains("\"Nearby Restaurant\"") && screen.contains("Vaishali Restaurant"));
    }
}
