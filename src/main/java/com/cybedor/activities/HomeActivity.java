/*
 * Hosts the app's main screen: a bottom bar that swaps a category list and a map fragment into
 * main_container, a drawer with account items, and a search view that forwards typed and submitted
 * queries to the fragment now shown. Each swap goes through one of the show methods, which record
 * the new fragment in currentFragment; search, back handling and tab taps all read that field. A
 * commit that throws IllegalStateException leaves transactionDone false, and onPostResume commits
 * the stored fragmentTransaction later. onCreate must call setupBottomNavigation before showTab,
 * because the fragment manager and bottom bar that showTab uses are assigned there. A drawer
 * switch and events from the event bus keep the business-open preference and GetLocationService in
 * step.
 */
package com.cybedor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseUser;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.cybedor.customviewes.BottomNavUtils;
import com.cybedor.customviewes.CustomBottomNavigationView;
import com.cybedor.data.FirebaseRepository;
import com.cybedor.fragments.BaseFragment;
import com.cybedor.fragments.CategoryListFragment;
import com.cybedor.fragments.HomeMapFragment;
import com.cybedor.callback.AuthHelper;
import com.cybedor.main.NeedaApplication;
import com.cybedor.manager.AuthManager;
import com.cybedor.manager.MessageManager;
import com.cybedor.model.UserInfo;
import com.cybedor.model.events.BusinessOpenEvent;
import com.cybedor.services.GetLocationService;
import com.cybedor.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
This class shows just show navigation bar and Swith between fragments.
*/


public class HomeActivity extends NetworkAwareActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Assigned in setupBottomNavigation, and every show method and the tab listener rely on it
     * being set before they run.
     */
    private FragmentManager fragmentManager;
    /**
     * Latest transaction built by a show method; after a failed commit it holds an uncommitted
     * rebuild that onPostResume commits.
     */
    private FragmentTransaction fragmentTransaction;

    CustomBottomNavigationView bottomNavigationView;
    ImageView openDrawerIcon;
    MaterialSearchView searchView;
    DrawerLayout drawerLayout;

    NavigationView navigationView;
    ImageView headerImageView, userBackgroundImageView;
    Button loginButton;
    TextView userNameView;
    SwitchCompat businessOpenSwitch;
    Context context;
    Bundle savedInstanceState;

    private BaseFragment currentFragment;
    /**
     * 0 means the category list and 1 means the map; it stays -1 only until setupBottomNavigation
     * sets it to 0.
     */
    private int currentTab = -1;
    /**
     * False from the start of a show method until its commit succeeds; onPostResume reads it to
     * decide whether fragmentTransaction still needs committing.
     */
    boolean transactionDone = true;
    private String activityName = HomeActivity.class.getName();
    /**
     * When true, the next showFragment call skips the fade animations once and resets it.
     */
    private boolean skipNextAnim = false;
    /**
     * True for two seconds after the first back press at the root, during which a second press
     * finishes the activity.
     */
    private boolean backPressedOnce = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        this.savedInstanceState = savedInstanceState;
        NeedaApplication.loginRequestCode = getResources().getDisplayMetrics().widthPixels;
        NeedaApplication.mapRequestCode = getResources().getDisplayMetrics().heightPixels;
        context = this;
        setupViews();
        setupBottomNavigation();

        // A shared business link: the session's referring params carry the business as business_json.
        io.branch.referral.d.a(this).initSession(new io.branch.referral.d.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, io.branch.referral.f error) {
                // referringParams is read only when no error came back. The business string is
                // copied under the same extra key that the check below reads, and
                // is_from_deep_linking marks where it came from.
                if (error == null && referringParams.has("business_json")) {
                    getIntent().putExtra("extra_business_jsonobject", referringParams.optString("business_json"))
                            .putExtra("is_from_deep_linking", true);
                }
            }
        }, getIntent() != null ? getIntent().getData() : null, this);

        Bundle bundle = null;
        // With no intent the string is "", so TextUtils.isEmpty is true, bundle stays null and the
        // category tab opens. With a non-empty business string, all of the intent's extras go to
        // the map tab.
        String businessJsonString = getIntent() != null ? getIntent().getStringExtra("extra_business_jsonobject") : "";
        if (!TextUtils.isEmpty(businessJsonString)) {
            bundle = getIntent().getExtras();
        }

        if (bundle != null) {
            showTab(1, bundle);
        } else {
            showTab(0, bundle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Dispatches items from the bottom-sheet "more" menu; ids not listed here are ignored.
     */
    private void handleMoreMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_policy:
                startActivity(new Intent(this, ActivityTerms.class));
                break;
            case R.id.action_about_app:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case R.id.action_contact:
                AppUtils.sendFeedbackEmail(this, getResources().getString(R.string.string_contact_us));
                break;
            case R.id.action_rate:
                AppUtils.rateApp(this);
                break;
            case R.id.action_share_app:
                AppUtils.shareApp(this);
                break;
            case R.id.action_credit:
                Intent cIntent = new Intent(this, CreditActivity.class);
                startActivity(cIntent);
                break;
        }
    }

    /**
     * Besides wiring the bottom bar, this assigns fragmentManager and resets currentTab and
     * skipNextAnim, so it has to run before the first showTab.
     */
    private void setupBottomNavigation() {
        bottomNavigationView = (CustomBottomNavigationView) findViewById(R.id.bottom_navigation);
        BottomNavUtils.setupNavigationView(bottomNavigationView);
        currentTab = 0;
        skipNextAnim = false;
        fragmentManager = getSupportFragmentManager();

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Bundle bundle = null;
                BaseFragment fragment = null;

                // Set before the switch, so it is true even when the tap returns early.
                // showFragmentWithArgs never reads it, so after a tab switch it stays true until
                // the next showFragment call consumes it.
                skipNextAnim = true;

                switch (item.getItemId()) {
                    case R.id.tab_categs:
                        // Tapping the category tab while it is already showing does nothing; this
                        // needs both currentTab 0 and a CategoryListFragment in front.
                        if (currentTab == 0 && currentFragment instanceof CategoryListFragment) {
                            return true;
                        }
                        fragment = new CategoryListFragment();
                        currentTab = 0;
                        break;
                    case R.id.tab_home:
                        // The map tab checks only the fragment type, so any HomeMapFragment in
                        // front makes the tap do nothing.
                        if (currentFragment != null && currentFragment instanceof HomeMapFragment) {
                            return true;
                        }
                        fragment = new HomeMapFragment();
                        currentTab = 1;
                        break;
                    case R.id.tab_more_options:
                        // The credit URL listener is started with this activity before the sheet
                        // is built. fragment stays null, so the shown fragment and currentTab do
                        // not change.
                        FirebaseRepository.getInstance().listenForCreditUrls(HomeActivity.this);
                        new BottomSheet.Builder(HomeActivity.this, R.style.BottomSheet)
                                .b(R.menu.bottom_more_menu)
                                .a(R.string.more_menu)
                                .setListener(new BottomSheetListener() {
                                    @Override
                                    public void onSheetItemSelected(BottomSheet bottomSheet, MenuItem item) {
                                        handleMoreMenuItem(item);
                                    }

                                    @Override
                                    public void onSheetDismissed(BottomSheet bottomSheet, int keys) {
                                    }

                                    @Override
                                    public void onSheetShown(BottomSheet bottomSheet) {

                                    }
                                }).b();
                        fragment = null;
                        break;
                    default:
                        fragment = null;
                        break;
                }
                // Only the two fragment tabs get past this point.
                if (fragment == null) return true;

                if (bundle == null) bundle = new Bundle();
                // Keeps the bar's highlighted item in line with currentTab, which the switch has
                // just updated.
                BottomNavUtils.selectTab(bottomNavigationView, currentTab);

                // clear the back stack before showing the selected tab
                if (fragmentManager != null) {
                    // The count is taken once. Each popBackStack is queued rather than run at
                    // once, and the queue keeps them ahead of the commit below. Example: with 3
                    // entries, 3 pops are queued, then the replace adds one, leaving a single
                    // entry for the new tab.
                    int count = fragmentManager.getBackStackEntryCount();
                    for (int i = 0; i < count; i++) {
                        fragmentManager.popBackStack();
                    }
                }
                showFragmentWithArgs(fragment, bundle);
                return true;
            }
        });
    }

    /**
     * Back at the root needs two presses within the reset delay to finish the activity.
     */
    private void handleExitPress() {
        if (backPressedOnce) {
            //handle exit
            finish();
        } else {
            // The snackbar's action opens the app rating. The handler posts to the thread that
            // created it, the UI thread here, and clears the flag after 2 * 1000 = 2000 ms.
            backPressedOnce = true;
            MessageManager.getInstance().showActionSnackbar(this, getResources().getString(R.string.rate), getResources().getString(R.string.press_back_again), new MessageManager.ActionListener() {
                @Override
                public void onAction() {
                    AppUtils.rateApp(context);
                }
            });
            //wait two second to reset exit flag
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2 * 1000);
        }
    }

    /**
     * Finds the drawer, search and header views and wires their listeners; showTab and the search
     * callbacks later rely on these fields.
     */
    private void setupViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        openDrawerIcon = (ImageView) findViewById(R.id.open_drawer);

        searchView = (MaterialSearchView) findViewById(R.id.search_need);


        searchView.setVoiceSearch(true);
        searchView.setMainView(findViewById(R.id.action_search));

        //drawer item set
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // All header widgets come from the drawer's first header view, index 0.
        headerImageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.image_view_drawer);
        userBackgroundImageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.user_background_pic);
        loginButton = (Button) navigationView.getHeaderView(0).findViewById(R.id.login_button);
        userNameView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_name);
        userNameView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_name);
        businessOpenSwitch = (SwitchCompat) navigationView.getHeaderView(0).findViewById(R.id.business_open_switch);

        // Only these three views send taps to onClick; drawer menu items go to
        // onNavigationItemSelected instead.
        headerImageView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        openDrawerIcon.setOnClickListener(this);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean a(String query) {


                // On a submitted query, an analytics event records the fragment's simple class
                // name and the query, then the fragment handles the keyword. With no current
                // fragment nothing happens.
                if (currentFragment != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name_full", currentFragment.getClass().getSimpleName());
                    bundle.putString("query_full", query);

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                    mFirebaseAnalytics.logEvent("search_full_query", bundle);

                    currentFragment.onKeywordSelected(query);

                }
                return false;
            }

            @Override
            public boolean b(String newText) {

                // Each text change logs its own analytics event and then asks the current fragment
                // to filter, so fast typing logs one event per change.
                if (currentFragment != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name_text", currentFragment.getClass().getSimpleName());
                    bundle.putString("query_text", newText);

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                    mFirebaseAnalytics.logEvent("search_text_query", bundle);
                    currentFragment.filterItems(newText);
                }
                return false;
            }
        });


        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void a() {
                // One callback calls onNetworkLost and the other calls refreshData, each only on a
                // fragment that is still added to the activity.
                if (currentFragment != null && currentFragment.isAdded()) {
                    currentFragment.onNetworkLost();
                }
            }

            @Override
            public void b() {
                if (currentFragment != null && currentFragment.isAdded()) {
                    currentFragment.refreshData();
                }
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // d() is called only when the current fragment does not supply its own search bar.
                if (currentFragment != null && !currentFragment.hasSearchBar()) {
                    searchView.d();
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing UserDetailActivity in the task and removes the
     * activities above it.
     */
    private void openUserDetail() {
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Guests get the guest name, a login button and no user-detail item or switch. Signed-in users
     * get a sign-out button, and their name is left to loadUserProfile.
     */
    private void updateNavigationHeader() {
        Menu nav_menu = navigationView.getMenu();
        if (!AuthManager.getInstance().isLoggedIn()) {
            nav_menu.findItem(R.id.nav_user_detail).setVisible(false);
            businessOpenSwitch.setVisibility(View.GONE);
            userNameView.setText(getString(R.string.user_guest));
            loginButton.setText(getString(R.string.login_or_register));
            loginButton.setVisibility(View.VISIBLE);
        } else {
            nav_menu.findItem(R.id.nav_user_detail).setVisible(true);
            businessOpenSwitch.setVisibility(View.VISIBLE);
            loginButton.setText(getString(R.string.sign_out));
            loginButton.setVisibility(View.VISIBLE);
        }

        // The switch follows whether GetLocationService is running, whatever the login state, so
        // it can be checked while hidden.
        if (AppUtils.isServiceRunning(this, GetLocationService.class)) {
            businessOpenSwitch.setChecked(true);
        } else {
            businessOpenSwitch.setChecked(false);
        }
    }

    /**
     * Refreshes the drawer header on each resume, then, for a signed-in user, fills in profile
     * details, restores the business-open state and attaches the switch listener.
     */
    private void loadUserProfile() {
        updateNavigationHeader();
        if (AuthManager.getInstance().isLoggedIn()) {
            //Update User UI info
            FirebaseUser firebaseUser = AuthManager.getInstance().getCurrentUser();
            UserInfo userModel = AuthManager.getInstance().getUserModel();
            // The app's UserInfo model wins. The FirebaseUser is used only when the model is null.
            // An empty name or photo leaves that view as it was.
            if (userModel != null) {
                if (!TextUtils.isEmpty(userModel.getPhotoUrl())) {
                    Glide.with(this).load(userModel.getPhotoUrl()).thumbnail(.5f).into(headerImageView);
                    Glide.with(context).load(userModel.getPhotoUrl()).into(userBackgroundImageView);
                }
                if (!TextUtils.isEmpty(userModel.getName())) {
                    userNameView.setText(userModel.getName());
                }
            } else if (firebaseUser != null) {
                if (firebaseUser.getPhotoUrl() != null) {
                    Glide.with(this).load(firebaseUser.getPhotoUrl()).thumbnail(.5f).into(headerImageView);
                    Glide.with(context).load(firebaseUser.getPhotoUrl()).into(userBackgroundImageView);
                }
                if (!TextUtils.isEmpty(firebaseUser.getDisplayName())) {
                    userNameView.setText(firebaseUser.getDisplayName());
                }
            }

            // is business Online?
            if (AppUtils.getPreferences(this).getBoolean("business_open")) {
                businessOpenSwitch.setChecked(true);
                if (!AppUtils.isServiceRunning(this, GetLocationService.class)) {
                    startService(new Intent(this, GetLocationService.class));
                }
            }

            // Set again on every resume, and each call replaces the previous listener.
            businessOpenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed filters out setChecked calls made in code, such as those in
                    // updateNavigationHeader, above and in onMessageEvent, so only a real touch
                    // writes the preference or starts or stops the service.
                    if (buttonView.isPressed()) {
                        // The preference is written before the service changes, so the restore
                        // above sees the user's last choice on the next resume.
                        AppUtils.getPreferences(HomeActivity.this).putBoolean2("business_open", isChecked);
                        Intent getLocationIntent = new Intent(HomeActivity.this, GetLocationService.class);

                        // switch set to true
                        if (isChecked) {
                            if (!AppUtils.isServiceRunning(HomeActivity.this, GetLocationService.class)) {
                                HomeActivity.this.startService(getLocationIntent);
                            }
                            Toast.makeText(HomeActivity.this, "Now your business is visible to the world.", Toast.LENGTH_LONG).show();
                        }
                        // switch is set to false
                        else {
                            if (AppUtils.isServiceRunning(HomeActivity.this, GetLocationService.class)) {
                                HomeActivity.this.stopService(getLocationIntent);
                            }
                            Toast.makeText(HomeActivity.this, "No one will distrub you now.", Toast.LENGTH_LONG).show();
                        }

                    }

                }
            });
        }
    }

    /**
     * Only indexes 0 and 1 pick a fragment; onCreate passes only these. Unlike the tab listener,
     * this does not clear the back stack first.
     */
    public void showTab(int tabIndex, Bundle bundle) {
        switch (tabIndex) {
            case 1:
                currentFragment = new HomeMapFragment();
                BottomNavUtils.selectTab(bottomNavigationView, 1);
                break;
            case 0:
                currentFragment = new CategoryListFragment();
                BottomNavUtils.selectTab(bottomNavigationView, 0);
                break;
        }

        // bundle may be null here, as when onCreate found no business JSON.
        currentFragment.setArguments(bundle);
        // transactionDone stays false if the next call throws IllegalStateException; onPostResume
        // then commits a new transaction of the same fragment, as one that threw counts as
        // committed. Only the latest transaction is kept, so a later failure replaces an earlier
        // pending one.
        transactionDone = false;
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_container, currentFragment);
        // Entries are named by the fragment's toString, which onBackPressed uses to pop back to a
        // given fragment.
        fragmentTransaction.addToBackStack(currentFragment.toString());
        try {
            fragmentTransaction.commit();
            transactionDone = true;
            closeSearchIfOpen();
        } catch (IllegalStateException e) {
            fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.main_container, currentFragment).addToBackStack(currentFragment.toString());
        }
    }

    /**
     * Swaps in a fragment with a fade, unless a tab tap set skipNextAnim. Null input does nothing.
     */
    public void showFragment(BaseFragment fragment) {
        if (fragment != null) {
            transactionDone = false;
            fragmentTransaction = fragmentManager.beginTransaction();
            if (skipNextAnim) {
                skipNextAnim = false;
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            }

            fragmentTransaction.replace(R.id.main_container, fragment);
            fragmentTransaction.addToBackStack(fragment.toString());

            try {
                // currentFragment is set before the commit, so it already points to the new
                // fragment even when the commit throws and the swap waits for onPostResume.
                currentFragment = fragment;
                fragmentTransaction.commit();
                transactionDone = true;

                // Menu visibility is set only when the commit did not throw.
                currentFragment.setMenuVisibility(true);
                closeSearchIfOpen();
            } catch (IllegalStateException e) {
                // The failed transaction is replaced by a fresh one with the same replace and
                // back-stack name, which onPostResume commits.
                fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.main_container, fragment).addToBackStack(fragment.toString());
            }
        }
    }

    /**
     * Same flow as showFragment but with arguments attached and no animations; it never reads or
     * clears skipNextAnim.
     */
    public void showFragmentWithArgs(BaseFragment fragment, Bundle bundle) {
        if (fragment != null) {
            transactionDone = false;
            fragmentTransaction = fragmentManager.beginTransaction();
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.main_container, fragment);
            fragmentTransaction.addToBackStack(fragment.toString());
            try {
                currentFragment = fragment;
                fragmentTransaction.commit();
                transactionDone = true;
                closeSearchIfOpen();
            } catch (IllegalStateException e) {
                fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.main_container, fragment).addToBackStack(fragment.toString());
            }
        }
    }


    /**
     * Handles drawer menu items. The drawer is closed after every item, including after finish()
     * for the exit item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_user_detail:
                openUserDetail();
                break;

            case R.id.nav_send_feedback:
                AppUtils.sendFeedbackEmail(this, getResources().getString(R.string.feed_back_subject));
                break;

            case R.id.nav_exit:
                finish();
                break;

        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Changes only the field that search, back and tab handling read; no fragment transaction is
     * made.
     */
    public void setCurrentFragment(BaseFragment fragment) {
        this.currentFragment = fragment;
    }

    /**
     * Runs after each successful commit in the three show methods, and does nothing while
     * searchView is still null.
     */
    public void closeSearchIfOpen() {
        if (searchView != null && searchView.c()) {
            searchView.e();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // REQUEST_VOICE is the request code for the voice search result. Any other code or a failed result
        // goes to super.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK) {
            //If Voice recognition is successful then it returns RESULT_OK
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognized phrase is used; an empty or missing result list leaves the
            // query unchanged.
            if (results != null && results.size() > 0) {
                String keyword = results.get(0);
                if (!TextUtils.isEmpty(keyword)) {
                    searchView.setQuery(keyword, true);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back goes through these steps in order: a blocking fragment, the open drawer, the search
     * view, a back-stack pop, and finally the exit prompt.
     */
    @Override
    public void onBackPressed() {
        // While the current fragment's shouldReloadOnResume returns true, back presses are ignored
        // completely.
        if ((currentFragment != null) && (currentFragment.shouldReloadOnResume())) {
            return;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (searchView.c()) {
            searchView.e();
        } else {
            // A tab root holds a single entry, so with count 1 back goes to the exit prompt
            // instead of popping.
            int pos = getSupportFragmentManager().getBackStackEntryCount();
            if (pos > 1) {
                boolean backStackPopped = false; // false means we need to pop fragment.
                try {
                    if (currentFragment != null) {
                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named
                        // after the current fragment is removed together with everything above it.
                        backStackPopped = getSupportFragmentManager().popBackStackImmediate(currentFragment.toString(), 1);
                    }

                    // popBackStackSafely is used when there is no current fragment or when the
                    // named pop found nothing to remove.
                    if (!backStackPopped || currentFragment == null) {
                        popBackStackSafely();
                    }
                } catch (Exception ex) {
                }
            } else {
                handleExitPress();
            }
        }
    }

    /**
     * Only the drawer icon and the login button are handled; the header image is also wired here
     * but has no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_drawer:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.login_button:
                // A signed-in user signs out, and the button text changes only once the sign-out
                // is confirmed.
                if (AuthManager.getInstance().getCurrentUser() != null) {
                    AuthManager.getInstance().signOut(this, new AuthHelper.AuthCallback() {
                        @Override
                        public void onConfirmed() {
                            loginButton.setText(getString(R.string.login_or_register));
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                } else {
                    Intent intent = new Intent(this, LoginOrSignUpActivity.class);
                    // NEW_TASK with CLEAR_TOP starts the login screen and clears any copy of it
                    // already in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Retries a commit that threw earlier, before super runs. If it throws again, transactionDone
     * stays false and the next resume tries once more.
     */
    @Override
    protected void onPostResume() {
        if (!transactionDone) {
            try {
                fragmentTransaction.commit();
                transactionDone = true;
            } catch (IllegalStateException e) {
            }
        }
        super.onPostResume();
    }

    /**
     * The profile and switch are reloaded on every resume, so a login or logout in another
     * activity shows up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserProfile();
        if (!AppUtils.isNetworkAvailable(this)) {
            MessageManager.getInstance().showMessageSnackbar(this, getString(R.string.internet_off_msg), false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribers receive events only between onStart and onStop, and this pairing keeps the
        // activity from being registered twice, which EventBus rejects.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the anonymous listener, which holds a reference to this activity.
        bottomNavigationView.setOnNavigationItemSelectedListener(null);
    }

    /**
     * Delivered on the main thread. setChecked here is not a press, so the switch listener does
     * not write the preference or touch the service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusinessOpenEvent event) {
        businessOpenSwitch.setChecked(event.isOpen());
    }



}
