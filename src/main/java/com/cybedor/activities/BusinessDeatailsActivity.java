/*
 * Shows one business passed in as a JSON extra, lets its owner edit, delete or share it, and lets
 * any signed-in user leave one star rating with review text. onCreate binds the views, then
 * loadBusiness parses the JSON and populateViews fills the cards, asks for a driving route, loads
 * the photos and calls loadUserReview, which in turn calls loadReviews. The fields business,
 * businessJson, userLocation and businessLocation are filled by that chain and read later by the
 * click handlers, so bindViews must run before loadBusiness. The review button's text doubles as
 * the state of the review form, and a BusinessChangedEvent for the same id closes the screen.
 */
package com.cybedor.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.model.LatLng;
import com.cybedor.adapters.ReviewAdapter;
import com.cybedor.customviewes.CircleImageView;
import com.cybedor.data.FirebaseRepository;
import com.cybedor.data.JsonMapper;
import com.cybedor.callback.AuthHelper;
import com.cybedor.main.NeedaApplication;
import com.cybedor.manager.AuthManager;
import com.cybedor.manager.MessageManager;
import com.cybedor.model.Business;
import com.cybedor.model.ReviewModel;
import com.cybedor.model.events.BusinessChangedEvent;
import com.cybedor.util.AppUtils;
import com.cybedor.util.Constants;

import io.branch.referral.ag;
import io.branch.referral.b.e;
import io.branch.referral.f;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class BusinessDeatailsActivity extends NetworkAwareActivity implements View.OnClickListener, MaterialRatingBar.OnRatingChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Assigned in setupAppBar and read by the offset listener registered there, so it stays null
     * until the app bar is set up.
     */
    private CollapsingToolbarLayout collapsingToolbar = null;
    /**
     * Replaced by a new dialog on every loadBusiness call; confirmDelete reuses this instance for
     * its delete progress, and dismissProgress hides it.
     */
    ProgressDialog progressDialog;
    /**
     * Parsed from businessJson in loadBusiness; populateViews finishes the screen when it is null
     * or has an empty id, and every later handler dereferences it.
     */
    Business business;
    /**
     * The raw JSON is kept so it can be forwarded unchanged to the edit screen and added to the
     * share link properties under "business_json".
     */
    String businessJson;
    boolean hasUserReview = false;
    /**
     * Read from the launching intent with a default of false; when true, populateViews fetches the
     * photo URL from the business marker node instead of using the parsed business.
     */
    boolean fromDeepLink  = false;
    ImageView callIcon, messageIcon, emailIcon, walkIcon, carIcon, trainIcon, bicycleIcon;

    CardView avgRatingCard, rateReviewCard;
    MaterialRatingBar avgRatingBar, ratingBar;
    TextView avgRatingText, givenRatingText;
    EditText reviewEditText;
    Button submitReviewButton;
    RecyclerView ratingRecyclerView;
    ImageView headerImage;
    CircleImageView profileImage;
    TextView titleText, phoneText, descText, keywordsText, distanceLabel, durationLabel;
    LinearLayout phoneLayout;
    public Toolbar toolbar;
    CardView titleCard, descriptionCard, keywordCard;
    FloatingActionMenu fabMenu;
    FloatingActionButton editFab, deleteFab, shareFab;
    /**
     * Passed to EasyPermissions as request codes and matched again in onPermissionsGranted and
     * onPermissionsDenied, so the two values must stay distinct.
     */
    int callPermissionRequest = 1001,messagePermissionRequest = 1002;
    /**
     * userLocation comes from saved preferences and businessLocation from the parsed business;
     * both are set in populateViews and reused by the travel-mode buttons in onClick.
     */
    LatLng userLocation, businessLocation;

    /**
     * Whole-star rating last picked on ratingBar; it starts at 0, so a review submitted without
     * touching the bar is saved with rating 0.
     */
    float userRating = 0;
    /**
     * Created once in bindViews and reused by every shareBusiness call.
     */
    io.branch.a.b branchLinkBuilder;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_deatails);
        // Registration lets onMessageEvent receive BusinessChangedEvent posts; it is paired with
        // the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // Must come before loadBusiness, because populateViews writes to these views and toggles
        // the edit and delete buttons.
        bindViews();

        // Reads the business from the intent that started this screen; onActivityResult calls the
        // same method with the edit screen's result intent.
        loadBusiness(getIntent());
        // populateViews finishes when there is no business, and setupAppBar needs its name
        if (isFinishing()) return;

        setupAppBar();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the event bus would keep delivering to, and holding on to, a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread. This screen also receives the DELETE event it posts itself in
     * confirmDelete, but by then it is already finishing, so the isFinishing check stops a second
     * finish call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusinessChangedEvent eventMsg) {
        if (business != null && eventMsg != null) {
            // Only ids are compared, so any change to the shown business closes the screen; the
            // event's business and its id must be non-null.
            if (eventMsg.getBusiness().getId().equals(business.getId())) {

                if(BusinessDeatailsActivity.this!=null && !BusinessDeatailsActivity.this.isFinishing())
                BusinessDeatailsActivity.this.finish();
            }
        }
    }

    /**
     * Builds the share sheet text as mainText, a space and the quoted name; with mainText "Look
     * at" and name "Cafe Sol" the sheet shows "Look at 'Cafe Sol'". Requires business and
     * businessJson to be set.
     */
    private void shareBusiness(String mainText) {

        branchLinkBuilder.a(getApplicationContext());

        // Apart from fixed strings, the only per-business value in these link properties is
        // businessJson under the key "business_json".
        e linkProperties = new e()
                .a("Needs")
                .a("Nearby")
                .a("Nearby Business")
                .a("Nearby Needs")
                .c("facebook")
                .c("messeneger")
                .c("whatsapp")
                .b("sharing")
                .d("Android campaign")
                .a("business_json",businessJson)
                .a("$publicly_indexable","1")
                .a(100);

        io.branch.referral.b.g shareSheetStyle =    new io.branch.referral.b.g(this, "My business",mainText+" '"+business.getName()+"'")
                .a(getResources().getDrawable(android.R.drawable.ic_menu_send), "Save this URl", "Link added to clipboard")
                .a(getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                .a(ag.a_2.FACEBOOK)
                .a(ag.a_2.EMAIL)
                .a(ag.a_2.MESSAGE)
                .a(ag.a_2.TWITTER)
                .a(true)
                .a("Share via");

        // The first anonymous callback has empty bodies, so its events have no effect here; the
        // second one supplies text per sharing channel.
        branchLinkBuilder.a(
                this,
                linkProperties,
                shareSheetStyle,
                new io.branch.referral.d.c() {
                    @Override
                    public void a(String sharedChannel) {

                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void a(String sharedChannel, String sharedLink, f error) {

                    }

                    @Override
                    public void b() {

                    }
                }, new io.branch.referral.d.k() {
                    // Returns the owner message when the signed-in user owns the business and the
                    // message for other users otherwise, the same choice onClick makes for
                    // mainText.
                    @Override
                    public String b(String sharedChannel) {
                        String script = getString(R.string.deep_link_share_msg);
                        if(AuthManager.getInstance().isLoggedIn()&&AuthManager.getInstance().getUid()
                                .equals(business.getOwnerId())) {
                            return getString(R.string.deep_link_share_msg);
                        } else {
                            return getString(R.string.deep_link_share_msg_other);
                        }
                    }

                    // Returns one shared title for any channel name containing "Messaging",
                    // "Slack" or "Gmail", and null for every other name; channelName must be
                    // non-null because contains is called on it.
                    @Override
                    public String a(String channelName) {
                        if (channelName.contains("Messaging")) {
                            return getString(R.string.deep_link_share_title_other);
                        } else if (channelName.contains("Slack")) {
                            return getString(R.string.deep_link_share_title_other);
                        } else if (channelName.contains("Gmail")) {
                            return getString(R.string.deep_link_share_title_other);
                        }
                        return null;
                    }
                });
    }


    /**
     * Shows an indeterminate progress dialog before parsing; populateViews dismisses it as its
     * first step, so the dialog never outlives a load, even an invalid one.
     */
    private void loadBusiness(Intent intent) {


        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();


        // The intent must carry extras, since getExtras() is dereferenced directly; the key is
        // shared with editBusiness and with the edit screen's result intent.
        businessJson = intent.getExtras().getString("extra_business_jsonobject");
        fromDeepLink = intent.getExtras().getBoolean("is_from_deep_linking",false);
        business = JsonMapper.getInstance().getGson().fromJson(businessJson, Business.class);

        populateViews();
    }

    /**
     * Caches every view and routes all button and icon clicks to onClick, which dispatches by view
     * id. Edit and delete are hidden here for signed-out users, and populateViews rechecks them
     * against the business owner once the business is known.
     */
    private void bindViews() {
        headerImage = (ImageView) findViewById(R.id.header_image);
        profileImage = (CircleImageView) findViewById(R.id.profile_image);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleCard = (CardView) findViewById(R.id.title_card);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        descText = (TextView) findViewById(R.id.tv_desc);
        keywordsText = (TextView) findViewById(R.id.tv_keywords);
        distanceLabel = (TextView) findViewById(R.id.distanceLabel);
        durationLabel = (TextView) findViewById(R.id.durationLabel);
        descriptionCard = (CardView) findViewById(R.id.description_card);
        phoneLayout = (LinearLayout) findViewById(R.id.layout_phone);
        keywordCard = (CardView) findViewById(R.id.keyword_card);
        fabMenu = (FloatingActionMenu) findViewById(R.id.main_fab_button);
        editFab = (FloatingActionButton) findViewById(R.id.editBtn);
        deleteFab = (FloatingActionButton) findViewById(R.id.deleteBtn);
        shareFab = (FloatingActionButton) findViewById(R.id.shareBtn);

        callIcon = (ImageView) findViewById(R.id.call_business);
        messageIcon = (ImageView) findViewById(R.id.msg_business);
        emailIcon = (ImageView) findViewById(R.id.email_business);
        carIcon = (ImageView) findViewById(R.id.travel_car);
        bicycleIcon = (ImageView) findViewById(R.id.travel_bicycle);
        trainIcon = (ImageView) findViewById(R.id.travel_train);
        walkIcon = (ImageView) findViewById(R.id.travel_walk);

        editFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);
        deleteFab.setOnClickListener(this);

        callIcon.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        emailIcon.setOnClickListener(this);
        walkIcon.setOnClickListener(this);
        carIcon.setOnClickListener(this);
        trainIcon.setOnClickListener(this);
        bicycleIcon.setOnClickListener(this);


        avgRatingCard = (CardView) findViewById(R.id.cardAvgRating);
        rateReviewCard = (CardView) findViewById(R.id.rateReviewCard);

        avgRatingBar = (MaterialRatingBar) findViewById(R.id.avgRatingBar);
        reviewEditText = (EditText) findViewById(R.id.reviewEditText);
        ratingBar = (MaterialRatingBar) findViewById(R.id.ratingBar);
        avgRatingText = (TextView) findViewById(R.id.avgRatingText);
        givenRatingText = (TextView) findViewById(R.id.givenRating);
        submitReviewButton = (Button) findViewById(R.id.btnEditSubmitReview);
        ratingRecyclerView = (RecyclerView) findViewById(R.id.ratingRecyclerView);

        // The average bar is display-only; only ratingBar reports changes, through
        // onRatingChanged.
        avgRatingBar.setEnabled(false);
        ratingBar.setOnRatingChangeListener(this);
        submitReviewButton.setOnClickListener(this);

        fabMenu.setIconAnimated(true);
        fabMenu.setClosedOnTouchOutside(true);



        if(!AuthManager.getInstance().isLoggedIn()) {
            deleteFab.setVisibility(View.GONE);
            editFab.setVisibility(View.GONE);
        }

        branchLinkBuilder = new io.branch.a.b()
                .a(getString(R.string.app_name))
                .b(getString(R.string.deep_link_link_share_msg))
                .c("https://firebasestorage.googleapis.com/v0/b/appdata.example/o/common_files%2Ficon_app512.png?alt=media&token=YOUR_STORAGE_TOKEN")
                .a(io.branch.a.b.a_2.PUBLIC)
                .d("NEARBY").d("NEEDS").d("interesting places").d("found");

    }

    /**
     * Needs business to be set, which is why onCreate returns before this when populateViews has
     * already finished the screen.
     */
    private void setupAppBar() {

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setTitle(business.getName());

        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appbar);

        collapsingToolbar.setTitle(business.getName());
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Total scroll range, read on the first offset callback and cached; -1 means it has
            // not been read yet.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Disabled on every callback and re-enabled only in the collapsed case below; with
                // a range of 420 an offset of -420 gives 0 and enables it, while -200 gives 220
                // and leaves it disabled.
                collapsingToolbar.setEnabled(false);
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // enabled only while the toolbar is fully collapsed
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setEnabled(true);
                }
            }
        });

        // The toolbar's up arrow behaves exactly like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
    }

    private void populateViews() {

        // Dismissed first so an invalid business does not leave the dialog on screen when the
        // activity finishes below.
        dismissProgress();

        if(business==null || TextUtils.isEmpty(business.getId())) {
            Toast.makeText(this, "Invalid Details..", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // When signed in, getOwnerId() must be non-null because equals is called on it; only the
        // owner gets edit and delete.
        if(!AuthManager.getInstance().isLoggedIn()) {
            deleteFab.setVisibility(View.GONE);
            editFab.setVisibility(View.GONE);
        } else {
            if (business.getOwnerId().equals(AuthManager.getInstance().getUid())) {
                deleteFab.setVisibility(View.VISIBLE);
                editFab.setVisibility(View.VISIBLE);
            } else {
                deleteFab.setVisibility(View.GONE);
                editFab.setVisibility(View.GONE);
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing field hides its whole card
        // rather than showing an empty one.
        if (!TextUtils.isEmpty(business.getName())) {
            titleText.setText(business.getName());
            titleCard.setVisibility(View.VISIBLE);
        } else {
            titleCard.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(business.getDescription())) {
            descText.setText(business.getDescription());
            descriptionCard.setVisibility(View.VISIBLE);
        } else {
            descriptionCard.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(business.getPhoneNumber())) {
            phoneText.setText(business.getPhoneNumber());
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(business.getKeywords())) {
            keywordsText.setText(business.getKeywords());
            keywordCard.setVisibility(View.VISIBLE);
        } else {
            keywordCard.setVisibility(View.GONE);
        }

        // When no location was ever saved, both values fall back to 0.0, so the route starts from
        // (0, 0).
        double lat = AppUtils.getPreferences(BusinessDeatailsActivity.this).getDouble("pref_user_lat",0.0);
        double lng = AppUtils.getPreferences(BusinessDeatailsActivity.this).getDouble("pref_user_lng",0.0);
        userLocation = new LatLng(lat, lng);
        // The business must have a location with a position, or this line throws before any route
        // or review is loaded.
        businessLocation = new LatLng(business.getLocation().getPosition().getLatitude(), business.getLocation().getPosition().getLongitude());

        // Route lookup is asynchronous; only the overload receiving the route list writes
        // anything, taking distance and duration from the route at shortestRouteIndex, so the
        // other callbacks leave the labels unchanged.
        NeedaApplication.getInstance().getDirectionManager().getDirections(BusinessDeatailsActivity.this,userLocation,businessLocation, com.directions.route.AbstractRouting.TravelMode.DRIVING, new com.d.a.c.a_2() {
            @Override
            public void a() {

            }

            @Override
            public void a(List<com.directions.route.Route> routes, int shortestRouteIndex) {
                distanceLabel.setText(routes.get(shortestRouteIndex).getDistanceText());
                durationLabel.setText(routes.get(shortestRouteIndex).getDurationText());
            }

            @Override
            public void a(com.directions.route.RouteException routingError) {

            }

            @Override
            public void b() {

            }
        });



        // Three cases: a normal launch with a URL loads it into both images, a deep-link launch
        // fetches the URL from the marker node, and a normal launch without a URL leaves both
        // images as the layout sets them.
        String photoUrl = business.getImageUrl();
        if (!TextUtils.isEmpty(photoUrl)&&!fromDeepLink) {
            Glide.with(this).load(photoUrl).thumbnail(1.0f).into(profileImage);
            Glide.with(this).load(photoUrl).into(headerImage);
        } else if(fromDeepLink) {

            // a business opened from a deep link carries no photo, so it is read from the marker
            Firebase photoUrlRef = new Firebase("https://appdata.example/com_findnearby_placesandneeds/business_marker/"
                    + business.getOwnerId() + "/" + business.getId() + "/bmarker_photo");

            photoUrlRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    String photoUrl = dataSnapshot.getValue(String.class);

                    // The read can finish after the user has left; the isFinishing check keeps
                    // Glide from being handed an activity that is going away.
                    if(!TextUtils.isEmpty(photoUrl) && BusinessDeatailsActivity.this!=null && !BusinessDeatailsActivity.this.isFinishing()) {
                        Glide.with(BusinessDeatailsActivity.this).load(photoUrl).thumbnail(1.0f).into(profileImage);
                        Glide.with(BusinessDeatailsActivity.this).load(photoUrl).into(headerImage);
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
        }

        // Runs last because the review section depends on the business owner and id validated
        // above.
        loadUserReview();
    }

    /**
     * Safe to call more than once, since it dismisses only a dialog that exists and is showing;
     * populateViews and both delete callbacks rely on this.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The call intent is built first; without CALL_PHONE the permission is requested instead, and
     * onPermissionsGranted calls this method again so the call starts right after the user grants
     * it.
     */
    private void callBusiness() {

        Intent intent = new Intent(Intent.ACTION_CALL);
        String phone = business.getPhoneNumber();
        intent.setData(Uri.parse("tel:" + phone));
        int callPermission = android.support.v4.content.ContextCompat.checkSelfPermission(BusinessDeatailsActivity.this, Manifest.permission.CALL_PHONE);
        if (callPermission != PackageManager.PERMISSION_GRANTED) {
            EasyPermissions.requestPermissions(BusinessDeatailsActivity.this, "Permission to call",
                    callPermissionRequest, Manifest.permission.CALL_PHONE);
        } else {
            MessageManager.getInstance().showMessage(BusinessDeatailsActivity.this, "Calling " + phone);
            startActivity(intent);
        }
    }

    private void messageBusiness() {
        String phone = business.getPhoneNumber();

    }

    /**
     * Forwards the raw JSON unchanged; request code 3 is the one onActivityResult matches.
     */
    private void editBusiness() {
        Intent intent = new Intent(this, EditBusinessDetailsActivity.class);
        intent.putExtra("extra_business_jsonobject", businessJson);
        startActivityForResult(intent, 3);
    }

    /**
     * Uses the progressDialog field, so it relies on loadBusiness having run first.
     */
    private void confirmDelete() {

        AppUtils.showDefaultConfirmDialog(this, getString(R.string.string_delete), getString(R.string.string_delete_business_msg),
                new AuthHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                        progressDialog.setMessage("Deleting.. Please wait");
                        progressDialog.show();
                        // The screen stays open while the delete runs; both callbacks dismiss the
                        // progress dialog before showing a message.
                        FirebaseRepository.getInstance().deleteBusinessMarker(business, new AuthHelper.SaveCallback() {
                            @Override
                            public void onComplete(boolean isSuccess) {
                                dismissProgress();
                                MessageManager.getInstance().showMessage(BusinessDeatailsActivity.this, "Delete Success");

                                // Finishes first and then posts a DELETE event for other
                                // subscribers; this activity's own onMessageEvent also receives it
                                // but sees that it is finishing.
                                if(BusinessDeatailsActivity.this!=null && !BusinessDeatailsActivity.this.isFinishing()) {
                                    finish();
                                    BusinessChangedEvent businessChangedEvent =
                                            new BusinessChangedEvent(business);
                                    businessChangedEvent.setAction(Constants.CrudAction.DELETE);
                                    EventBus.getDefault().post(businessChangedEvent);
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                dismissProgress();
                                MessageManager.getInstance().showMessage(BusinessDeatailsActivity.this, errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void loadUserReview(){

        // An owner cannot rate their own business, so the rate card is hidden for them; everyone
        // else keeps the card.
        if(AuthManager.getInstance().isLoggedIn()&&AuthManager.getInstance().getUid().equals(business.getOwnerId())) {
            rateReviewCard.setVisibility(View.GONE);
        }
        avgRatingBar.setEnabled(false);
        String userId = AuthManager.getInstance().getUid();
        // The current user's review sits under a node named owner id, hyphen, business id, with
        // one child per user id, so each user has at most one review per business.
        Firebase currentUserReview = new Firebase("https://appdata.example/com_findnearby_placesandneeds//business_review/"
                + business.getOwnerId() + "-" + business.getId() + "/" + userId);

        currentUserReview.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When a review exists, the form switches to read-only: the stored rating and text
                // are shown and the button becomes "Edit". When none exists, the form stays in
                // submit mode.
                if(dataSnapshot.exists()) {

                    hasUserReview = true;

                    ReviewModel reviewModel = dataSnapshot.getValue(ReviewModel.class);
                    submitReviewButton.setText("Edit");
                    reviewEditText.setVisibility(View.GONE);
                    ratingBar.setRating(reviewModel.getRating());
                    givenRatingText.setText(reviewModel.getReviewText());
                    ratingBar.setEnabled(false);
                    // New layout params replace the button's old ones completely, so only the
                    // rules added here apply: below the review text and centred.
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams1.addRule(RelativeLayout.BELOW, givenRatingText.getId());
                    layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    submitReviewButton.setLayoutParams(layoutParams1);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
        // Started right after the user-review read, not inside its callback, so the two reads run
        // at the same time.
        loadReviews();

    }
    /**
     * saveReview only issues the writes and does not wait for them, so the local dialog is shown
     * and dismissed within this one call. It shadows the progressDialog field and leaves that
     * field untouched.
     */
    private void submitReview() {

        String review = reviewEditText.getText().toString();

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Saving review.. please wait");
        progressDialog.show();

        saveReview(userRating, review);

        // An empty review hides the text view and puts the button right under the rating bar;
        // otherwise the text is shown and the button goes under it.
        if (TextUtils.isEmpty(review)) {
            givenRatingText.setVisibility(View.GONE);
            reviewEditText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.BELOW ,ratingBar.getId());
            layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            submitReviewButton.setLayoutParams(layoutParams1);

        } else {

            reviewEditText.setVisibility(View.GONE);
            givenRatingText.setVisibility(View.VISIBLE);
            givenRatingText.setText(review);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, givenRatingText.getId());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            submitReviewButton.setLayoutParams(layoutParams);
        }

        // After either branch the form reads as submitted, and the "Edit" text routes the next
        // click to the edit branch in onClick.
        ratingBar.setEnabled(false);
        submitReviewButton.setText("Edit");
        progressDialog.dismiss();
    }

    /**
     * Reads the stored review and writes it back with the new text, userRating and update time,
     * keeping its created time and ids. When the node does not exist, nothing is written and the
     * form stays in "Save" mode.
     */
    private void updateReview(){

        final Firebase currentUserReviewRef = new Firebase("https://appdata.example/com_findnearby_placesandneeds//business_review/"
                + business.getOwnerId() + "-" + business.getId() + "/" + AuthManager.getInstance().getUid());


        currentUserReviewRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()) {

                    String review = reviewEditText.getText().toString();

                    ReviewModel reviewModel = dataSnapshot.getValue(ReviewModel.class);
                    reviewModel.setReviewText(review);
                    reviewModel.setRating(userRating);
                    long currentTime = System.currentTimeMillis();
                    reviewModel.setLastUpdateTime(currentTime);

                    // Writes to the same reference it was read from, so the review keeps its key
                    // under the business node.
                    currentUserReviewRef.setValue(reviewModel);

                    if (TextUtils.isEmpty(review)) {
                        reviewEditText.setVisibility(View.GONE);
                        givenRatingText.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams1.addRule(RelativeLayout.BELOW, ratingBar.getId());
                        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        submitReviewButton.setLayoutParams(layoutParams1);

                    } else {

                        reviewEditText.setVisibility(View.GONE);
                        givenRatingText.setVisibility(View.VISIBLE);
                        givenRatingText.setText(review);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.BELOW, givenRatingText.getId());
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        submitReviewButton.setLayoutParams(layoutParams);
                    }

                    ratingBar.setEnabled(false);
                    submitReviewButton.setText("Edit");

                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    /**
     * Writes in two places: the review under the business node keyed by user id, so a second save
     * overwrites the first, and an entry in the user's user_reviews list holding only the review
     * id.
     */
    private void saveReview(float rating, String review) {

        String userId = AuthManager.getInstance().getUid();

        ReviewModel reviewModel = new ReviewModel();
        reviewModel.setRating(rating);
        reviewModel.setReviewText(review);
        reviewModel.setUserName("");
        reviewModel.setBusinessId(business.getId());
        reviewModel.setUserId(userId);
        // Created and last-update times start equal; updateReview later advances only the update
        // time.
        final long currentTime = System.currentTimeMillis();
        reviewModel.setCreatedTime(currentTime);
        reviewModel.setLastUpdateTime(currentTime);
        // For owner "o1", business "b7" and user "u3" the id is "o1-b7-u3", while the node written
        // below is "o1-b7" with child "u3".
        reviewModel.setReviewId(business.getOwnerId()+"-"+business.getId()+"-"+userId);

        Firebase reviewRef = new Firebase("https://appdata.example/com_findnearby_placesandneeds/business_review/"
                + business.getOwnerId() + "-" + business.getId() + "/" + userId);

        reviewRef.setValue(reviewModel);

        // The list key is a fresh millisecond timestamp, read separately from currentTime, so
        // every call adds a new entry instead of replacing one.
        Firebase userReviewRef = new Firebase("https://appdata.example/com_findnearby_placesandneeds/additional_user_info/"
                + userId + "/user_reviews/" + String.valueOf(System.currentTimeMillis()));

        userReviewRef.setValue(reviewModel.getReviewId());
    }


    /**
     * Shows the reviews in a horizontal list, reading every child of the business's review node
     * once.
     */
    private void loadReviews() {

        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        ratingRecyclerView.setHasFixedSize(true);
        ratingRecyclerView.setLayoutManager(llm);
        Firebase reviewsRef = new Firebase("https://appdata.example/com_findnearby_placesandneeds//business_review/"
                + business.getOwnerId() + "-" + business.getId());

        // Ordered by the review_last_update_time child, ascending, and children are iterated in
        // that order, so the oldest update comes first in the adapter.
        reviewsRef.orderByChild("review_last_update_time").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()) {

                    ArrayList<ReviewModel> reviewModels = new ArrayList<>();
                    for(DataSnapshot data :dataSnapshot.getChildren()) {
                        reviewModels.add(data.getValue(ReviewModel.class));
                    }

                    ReviewAdapter reviewAdapter = new ReviewAdapter(BusinessDeatailsActivity.this,reviewModels);
                    ratingRecyclerView.setAdapter(reviewAdapter);
                } else {
                // With no review node at all, the average text turns into a prompt to write the
                // first review.
                showNoReviews();
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    private void showNoReviews() {
        avgRatingBar.setEnabled(false);
        avgRatingText.setText("Rate it. Be the first one to review this business");
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant re-runs the action that asked for it, so the user does not have to tap again.
        if(requestCode==callPermissionRequest) {
            callBusiness();
        } else if(requestCode==messagePermissionRequest) {
            messageBusiness();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denied call permission shows a message; a denied message request is silent.
        if(requestCode==callPermissionRequest) {
            MessageManager.getInstance().showMessage(BusinessDeatailsActivity.this, "Cannot perform operation.");
        }

    }

    @Override
    public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
        // only whole stars are kept
        userRating = (int) rating;
    }

    /**
     * Request 3 comes from editBusiness. On RESULT_OK the returned intent must carry the same
     * extra key, because loadBusiness re-parses it and repeats the whole view and review load. On
     * RESULT_CANCELED an error message is shown, and other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:

                switch (resultCode) {
                    case RESULT_OK:

                        String businessJson = data.getStringExtra("extra_business_jsonobject");

                        // data must be non-null here, since loadBusiness reads its extras
                        // directly.
                        loadBusiness(data);

                        MessageManager.getInstance().showMessage(BusinessDeatailsActivity.this, "Business update success.");

                        break;

                    case RESULT_CANCELED:
                        MessageManager.getInstance().showMessage(BusinessDeatailsActivity.this, "Error... try again.");
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Business must be loaded before any click. The local businessLocation holds the
        // description, passed as the destination label, which is why the coordinates below are
        // taken from this.businessLocation.
        String businessName = business.getName();
        String businessLocation = business.getDescription();
        final Firebase email;
        switch (v.getId()) {
            case R.id.shareBtn:
                // The owner gets one share message and everyone else, including signed-out users,
                // gets the other.
                String mainText = getString(R.string.deep_link_share_msg);
                if(AuthManager.getInstance().isLoggedIn()&&AuthManager.getInstance().getUid()
                        .equals(business.getOwnerId())) {
                    mainText = getString(R.string.deep_link_share_msg);
                } else {
                    mainText = getString(R.string.deep_link_share_msg_other);
                }
                shareBusiness(mainText);
                break;
            case R.id.editBtn:
                editBusiness();
                break;
            case R.id.deleteBtn:
                confirmDelete();
                break;
            case R.id.email_business:
                // The owner's contact address is read once from their user_email entry under
                // additional_user_info.
                email = new Firebase("https://appdata.example/com_findnearby_placesandneeds/additional_user_info/"
                            + business.getOwnerId() + "/user_email");

                email.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        final String mail = dataSnapshot.getValue(String.class);

                        if(!BusinessDeatailsActivity.this.isFinishing()) {

                            // Hops to the UI thread before opening the mail composer or showing a
                            // message.
                            BusinessDeatailsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing or empty address shows an error message instead of
                                    // opening the composer.
                                    if(!TextUtils.isEmpty(mail)) {
                                        AppUtils.sendEmail(BusinessDeatailsActivity.this, getString(R.string.email_sub_query_business), mail);
                                    } else {
                                        MessageManager.getInstance().showMessage(BusinessDeatailsActivity.this, getString( R.string.error_no_email_associated));
                                    }
                                }
                            });

                        }

                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                        Toast.makeText(BusinessDeatailsActivity.this, firebaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });


                break;
            case R.id.call_business:
                callBusiness();
                break;
            case R.id.msg_business:
                messageBusiness();
                break;
            case R.id.travel_train:
                // The four travel buttons differ only in the travel mode passed; all of them use
                // the same name, label and both stored locations.
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(BusinessDeatailsActivity.this,businessName,businessLocation,userLocation,this.businessLocation, com.directions.route.AbstractRouting.TravelMode.TRANSIT);
                break;
            case R.id.travel_car:
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(BusinessDeatailsActivity.this,businessName,businessLocation,userLocation,this.businessLocation, com.directions.route.AbstractRouting.TravelMode.DRIVING);
                break;
            case R.id.travel_walk:
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(BusinessDeatailsActivity.this,businessName,businessLocation,userLocation,this.businessLocation, com.directions.route.AbstractRouting.TravelMode.WALKING);
                break;
            case R.id.travel_bicycle:
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(BusinessDeatailsActivity.this,businessName,businessLocation,userLocation,this.businessLocation, com.directions.route.AbstractRouting.TravelMode.BIKING);
                break;
            case R.id.btnEditSubmitReview:

                // Signed-out users get a snackbar whose action opens the login screen, and the
                // review form is left unchanged.
                if(!AuthManager.getInstance().isLoggedIn()) {

                    MessageManager.getInstance().showActionSnackbar(BusinessDeatailsActivity.this, "Log in now", "Not logged in.",
                            new MessageManager.ActionListener() {
                                @Override
                                public void onAction() {
                                    Intent intent = new Intent(BusinessDeatailsActivity.this, LoginOrSignUpActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BusinessDeatailsActivity.this.startActivity(intent);
                                }
                            });

                    return;
                }

                // the button cycles: submit a new review, "Edit" opens it, "Save" stores the change
                if(submitReviewButton.getText().toString().equalsIgnoreCase("Edit")) {
                    // Edit mode: enables the bar, copies the shown text into the edit box, places
                    // the button under it and renames it "Save", so the next click calls
                    // updateReview.
                    ratingBar.setEnabled(true);
                    givenRatingText.setVisibility(View.GONE);
                    reviewEditText.setVisibility(View.VISIBLE);
                    reviewEditText.setText(givenRatingText.getText().toString());
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams1.addRule(RelativeLayout.BELOW, reviewEditText.getId());
                    layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    submitReviewButton.setLayoutParams(layoutParams1);
                    submitReviewButton.setText("Save");
                } else if(submitReviewButton.getText().toString().equalsIgnoreCase("Save")) {
                    updateReview();
                } else {
                    submitReview();
                }


                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity
        // with the same request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, BusinessDeatailsActivity.this);
    }
}
