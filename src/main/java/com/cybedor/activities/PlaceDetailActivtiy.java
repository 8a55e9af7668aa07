/*
 * Shows the detail screen for one place, which comes either from a Places lookup by an id passed
 * in the intent or from a user-created Business passed as JSON. onCreate reads the user's saved
 * coordinates and calls initViews, which binds the views and picks a path. On the first path
 * loadPlaceDetails fetches the place asynchronously and hands it to showPlaceDetails on the UI
 * thread. On the second, showBusinessDetails fills the views, requests driving directions and
 * reads reviews from Firebase. The fields nearbyPlace, business, address, placeLatLng and
 * userLatLng are shared state that onClick later reads for directions, edit, delete and share.
 */
package com.cybedor.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.findnearby.placesandneeds.R;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.maps.model.LatLng;
import com.cybedor.adapters.ReviewAdapter;
import com.cybedor.customviewes.ProgresswithTextBar;
import com.cybedor.customviewes.RecyclerViewEmptySupport;
import com.cybedor.callback.AuthHelper;
import com.cybedor.data.FirebaseRepository;
import com.cybedor.data.JsonMapper;
import com.cybedor.model.Business;
import com.cybedor.model.BusinessLocation;
import com.cybedor.model.ReviewModel;
import com.cybedor.model.events.BusinessChangedEvent;
import com.cybedor.api.places.NearbyPlace;
import com.cybedor.api.places.PlacePhoto;
import com.cybedor.api.places.PlacesApi;
import com.cybedor.main.NeedaApplication;
import com.cybedor.manager.AuthManager;
import com.cybedor.manager.MessageManager;
import com.cybedor.util.AppUtils;
import com.cybedor.util.Constants;

import io.branch.referral.ag;
import io.branch.referral.f;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * The activity is its own listener for the travel icons, the fab buttons, slider page changes and
 * the user's rating bar, so onClick tells these sources apart by view id.
 */
public class PlaceDetailActivtiy extends NetworkAwareActivity implements View.OnClickListener, ViewPagerEx.OnPageChangeListener, com.glide.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener, MaterialRatingBar.OnRatingChangeListener {

    SliderLayout sliderLayout;
    TextView titleText;
    TextView addressText;
    TextView phoneText;
    TextView websiteText;
    TextView ratingText;
    TextView openingHoursText;
    TextView distanceText;
    TextView durationText;
    TextView descriptionText;
    TextView descriptionHint;
    RecyclerViewEmptySupport reviewList;
    MaterialRatingBar ratingBar;
    ImageView trainButton;
    ImageView carButton;
    ImageView walkButton;
    ImageView bikeButton;
    ProgresswithTextBar progressBar;
    /**
     * Set only after a successful Places lookup; onClick checks it before business, so a loaded
     * place always takes priority when picking a name and address.
     */
    NearbyPlace nearbyPlace;
    /**
     * The Business on screen, replaced by showBusinessDetails on every showing including after an
     * edit; the review paths, delete, edit and share all read it.
     */
    Business business;
    /**
     * Business address, taken from the stored location or filled in later by the background lookup
     * in showBusinessDetails; until that finishes onClick passes whatever value it holds, possibly
     * null or empty.
     */
    String address;
    CardView rateReviewCard;
    MaterialRatingBar userRatingBar;
    TextView givenRatingText;
    EditText reviewEditText;
    Button reviewButton;
    public Toolbar toolbar;
    /**
     * Directions destination: the intent extra on the place path, the business location on the
     * business path.
     */
    LatLng placeLatLng;
    /**
     * Start point for directions and route requests; 0,0 when no coordinates were saved in
     * preferences.
     */
    LatLng userLatLng;
    FloatingActionButton editButton;
    FloatingActionButton deleteButton;
    FloatingActionButton shareButton;
    FloatingActionMenu fabMenu;
    /**
     * Built in showBusinessDetails and used by shareBusiness, so sharing depends on a business
     * having been shown first.
     */
    io.branch.a.b branchObject;

    private String googlePlaceId;
    private String placeDistance;
    private String placeDuration;
    /**
     * Null until setupToolbar first runs; that null check is what limits the offset listener to a
     * single registration.
     */
    private CollapsingToolbarLayout collapsingToolbar = null;

    /**
     * Star count from userRatingBar, written only by onRatingChanged; it starts at 0, so a review
     * sent without touching the bar is stored with rating 0.
     */
    float userRating = 0.0F;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Both coordinates fall back to 0.0 when the preference is missing, giving a start point
        // of 0,0.
        double latitude = AppUtils.getPreferences(PlaceDetailActivtiy.this).getDouble("pref_user_lat", 0.0);
        double longitude = AppUtils.getPreferences(PlaceDetailActivtiy.this).getDouble("pref_user_lng", 0.0);
        userLatLng = new LatLng(latitude, longitude);

        // Must follow setContentView and the action bar setup, since initViews looks up views and
        // may call setupToolbar and start a network load.
        initViews();
    }

    @Override
    protected void onStop() {
        // Stops the slider's automatic page cycling while the screen is hidden; the call comes
        // before super.onStop.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    private void setupToolbar(String name){
        // Runs again after each edit; the offset listener is added on the first run only.
        boolean firstSetup = collapsingToolbar == null;
        // Looked up again on every call so the field holds the current layout; the title is set
        // from the name passed in, which for businesses may differ after an edit.
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setTitle(name);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        collapsingToolbar.setTitle(name);
        if (firstSetup) appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                collapsingToolbar.setEnabled(false);
                // The scroll range is read once and cached; with a range of 300, offsets from 0
                // down to -299 leave the layout disabled and -300 makes 300 + -300 = 0, which
                // enables it.
                if (scrollRange == -1)
                    scrollRange = appBarLayout.getTotalScrollRange();

                // enabled only while the app bar is fully collapsed
                if (scrollRange + verticalOffset == 0)
                    collapsingToolbar.setEnabled(true);
            }
        });
        // The toolbar's up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the progress bar, then asks the application's Places API for the place with this id.
     * Both callbacks hide the bar through runOnUiThread and are skipped once the activity is
     * finishing; failure only shows a toast and ignores the error string.
     */
    private void loadPlaceDetails(String locationId){
        progressBar.setVisibilty(View.VISIBLE);
        progressBar.setProgressMsg(getString(R.string.please_wait));

        NeedaApplication.getInstance().getPlacesApi().getPlaceDetails(locationId, new PlacesApi.PlaceLookupCallback() {
            @Override
            public void onSuccess(final NearbyPlace place) {
                if (PlaceDetailActivtiy.this != null && !PlaceDetailActivtiy.this.isFinishing()) {
                    PlaceDetailActivtiy.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stored before showing so onClick can use the place's name and
                            // address for directions.
                            nearbyPlace = place;
                            progressBar.setVisibilty(View.GONE);
                            showPlaceDetails(place);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error) {
                if (PlaceDetailActivtiy.this != null && !PlaceDetailActivtiy.this.isFinishing()) {
                    PlaceDetailActivtiy.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibilty(View.GONE);
                            MessageManager.getInstance().showToast(PlaceDetailActivtiy.this, getString(R.string.error_no_place_detail_found), true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds every view and listener, then chooses a source from the intent: a place id extra wins
     * over business JSON, and with neither the activity shows a toast and finishes.
     */
    private void initViews() {

        sliderLayout = (SliderLayout) findViewById(R.id.carouselView);
        titleText = (TextView) findViewById(R.id.title);
        addressText = (TextView) findViewById(R.id.place_address);
        phoneText = (TextView) findViewById(R.id.place_number);
        websiteText = (TextView) findViewById(R.id.website);
        ratingText = (TextView) findViewById(R.id.place_rating_text);
        openingHoursText = (TextView) findViewById(R.id.place_opening_hours);
        descriptionText = (TextView) findViewById(R.id.desc_text);
        descriptionHint = (TextView) findViewById(R.id.desc_hint);
        ratingBar = (MaterialRatingBar) findViewById(R.id.ratingBar);
        progressBar = (ProgresswithTextBar) findViewById(R.id.progress_bar);

        distanceText = (TextView) findViewById(R.id.distanceLabel);
        durationText = (TextView) findViewById(R.id.durationLabel);
        reviewList = (RecyclerViewEmptySupport) findViewById(R.id.review_list);

        carButton = (ImageView) findViewById(R.id.travel_car);
        trainButton = (ImageView) findViewById(R.id.travel_train);
        walkButton = (ImageView) findViewById(R.id.travel_walk);
        bikeButton = (ImageView) findViewById(R.id.travel_bike);

        // All four travel icons share onClick, which switches on the view id.
        carButton.setOnClickListener(this);
        trainButton.setOnClickListener(this);
        walkButton.setOnClickListener(this);
        bikeButton.setOnClickListener(this);

        fabMenu = (FloatingActionMenu) findViewById(R.id.main_fab_button);
        editButton = (FloatingActionButton) findViewById(R.id.editBtn);
        deleteButton = (FloatingActionButton) findViewById(R.id.deleteBtn);
        shareButton = (FloatingActionButton) findViewById(R.id.shareBtn);
        // Edit and delete stay inside the fab menu, which showBusinessDetails makes visible; their
        // visibility depends on ownership.
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        rateReviewCard = (CardView) findViewById(R.id.needaRateReviewCard);
        userRatingBar = (MaterialRatingBar) findViewById(R.id.needaRatingBar);
        userRatingBar.setOnRatingChangeListener(this);
        givenRatingText = (TextView) findViewById(R.id.givenRating);
        reviewEditText = (EditText) findViewById(R.id.reviewEditText);
        reviewButton = (Button) findViewById(R.id.btnEditSubmitReview);

        // The button's label is its state. When logged out a snackbar offers login instead; Edit
        // turns the card into an editor and relabels the button Save; Save calls updateReview; any
        // other label submits a new review.
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AuthManager.getInstance().isLoggedIn()) {
                    MessageManager.getInstance().showActionSnackbar(PlaceDetailActivtiy.this, "Log in now", "Not logged in.", new MessageManager.ActionListener() {
                        @Override
                        public void onAction() {
                            Intent mIntent = new Intent(PlaceDetailActivtiy.this, LoginOrSignUpActivity.class);
                            // CLEAR_TOP brings an existing login activity in the task to the front
                            // and closes those above it; NEW_TASK allows the start with those
                            // flags.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                        }
                    });
                }else if(reviewButton.getText().toString().equalsIgnoreCase("Edit")) {
                    // Unlocks the rating bar so the stars can be changed while editing.
                    userRatingBar.setEnabled(true);
                    givenRatingText.setVisibility(View.GONE);
                    reviewEditText.setVisibility(View.VISIBLE);

                    // Prefills the editor with the text currently shown for the saved review.
                    reviewEditText.setText(givenRatingText.getText().toString());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    // The button is re-anchored below the editor because the text view it was
                    // placed under is now hidden.
                    params.addRule(RelativeLayout.BELOW, reviewEditText.getId());
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    reviewButton.setLayoutParams(params);
                    reviewButton.setText("Save");
                }else if(reviewButton.getText().toString().equalsIgnoreCase("Save")) {
                   updateReview();
                } else {
                    submitReview();
                }
            }
        });

        // On this path distance, duration and coordinates come from the caller; the business path
        // computes distance and duration itself.
        if (getIntent() != null && getIntent().hasExtra("extra_google_place_id")) {
            String placeName = getIntent().getStringExtra("extra_place_name");
            googlePlaceId = getIntent().getStringExtra("extra_google_place_id");
            placeDistance = getIntent().getStringExtra("extra_place_distance");
            placeDuration = getIntent().getStringExtra("extra_place_duration");
            placeLatLng = getIntent().getParcelableExtra("extra_place_latlng");

            titleText.setText(placeName);
            distanceText.setText(placeDistance);
            durationText.setText(placeDuration);

            // Title and toolbar use the intent's name at once, before the lookup finishes.
            setupToolbar(placeName);
            loadPlaceDetails(googlePlaceId);
        } else if(getIntent() != null && getIntent().hasExtra("extra_business_jsonobject")) {
            String businessJson = getIntent().getStringExtra("extra_business_jsonobject");
            // Empty JSON shows an error but leaves the activity open, unlike the case with no
            // usable extra.
            if(TextUtils.isEmpty(businessJson)){
                Toast.makeText(this, getString(R.string.error_try_later), Toast.LENGTH_LONG).show();
            }else{
                // Gson turns the JSON back into a Business; showBusinessDetails also stores it, so
                // the assignment here is repeated there.
                business = JsonMapper.getInstance().getGson().fromJson(businessJson, Business.class);
                showBusinessDetails(business);
            }

        } else {

            Toast.makeText(this, getString(R.string.error_no_place_detail_found), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Reads the current user's saved review for this business once and, if one exists, replaces
     * its text, rating and update time, then puts the card back into read-only mode. The path is
     * ownerId-businessId followed by the user uid, the same key submitReview writes. When no
     * review exists or the read is cancelled nothing changes on screen.
     */
    private void updateReview(){
        final Firebase reviewRef = new Firebase("https://YOUR_PROJECT_ID.firebaseio.com/com_findnearby_placesandneeds//business_review/" + business.getOwnerId() + "-" + business.getId()  + "/" + AuthManager.getInstance().getUid());

        reviewRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Both the text and userRating are read inside the callback, so they reflect
                    // the card at the moment the data arrives.
                    String ratingEdit = reviewEditText.getText().toString();
                    ReviewModel model = snapshot.getValue(ReviewModel.class);
                    model.setReviewText(ratingEdit);
                    model.setRating(userRating);
                    model.setLastUpdateTime(System.currentTimeMillis());


                    // The whole model is written back, so fields not touched here, such as created
                    // time and review id, keep their stored values.
                    reviewRef.setValue(model);



                    RelativeLayout.LayoutParams params = null;
                    // Empty text hides both text views and anchors the button under the rating
                    // bar; otherwise the saved text is shown and the button is placed below it.
                    if(TextUtils.isEmpty(ratingEdit)){
                        reviewEditText.setVisibility(View.GONE);
                        givenRatingText.setVisibility(View.GONE);

                        params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.addRule(RelativeLayout.BELOW, userRatingBar.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }else {
                        reviewEditText.setVisibility(View.GONE);
                        givenRatingText.setVisibility(View.VISIBLE);

                        givenRatingText.setText(ratingEdit);
                        params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.addRule(RelativeLayout.BELOW, givenRatingText.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }

                    reviewButton.setLayoutParams(params);
                    // Locks the bar again and sets the label back to Edit so the next click
                    // re-enters edit mode.
                    userRatingBar.setEnabled(false);

                    reviewButton.setText("Edit");
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    /**
     * Builds a new ReviewModel and writes it twice: the review itself under the business key
     * ownerId-businessId and the user uid, and its review id into the user's own review list. The
     * created and updated times share one timestamp. The card layout is left as it is after
     * submitting.
     */
    private void submitReview() {

        String ratingDescription = reviewEditText.getText().toString();

        String currentUserId = AuthManager.getInstance().getUid();
        ReviewModel reviewModel = new ReviewModel();
        reviewModel.setRating(userRating);
        reviewModel.setReviewText(ratingDescription);
        reviewModel.setEmojiUrl("");
        reviewModel.setBusinessId(business.getId());
        reviewModel.setUserId(currentUserId);
        long time = System.currentTimeMillis();
        reviewModel.setCreatedTime(time);
        reviewModel.setLastUpdateTime(time);
        // Review id joins owner, business and user with dashes; owner o1, business b2 and user u3
        // give o1-b2-u3.
        reviewModel.setReviewId(business.getOwnerId() + '-' + business.getId() + '-' + currentUserId);
        new Firebase("https://YOUR_PROJECT_ID.firebaseio.com/com_findnearby_placesandneeds/business_review/" + business.getOwnerId() + '-' + business.getId()  + "/" + currentUserId).setValue(reviewModel);
        // The list entry is keyed by a fresh millisecond timestamp, read separately from time, so
        // each submit adds a new entry instead of replacing an earlier one.
        new Firebase("https://YOUR_PROJECT_ID.firebaseio.com/com_findnearby_placesandneeds/additional_user_info/" + currentUserId + "/user_reviews/" + String.valueOf(System.currentTimeMillis())).setValue(reviewModel.getReviewId());
    }

    /**
     * Fills the screen from a Places result. Each optional field shows its value or hides its row
     * when empty, and a null place only shows a toast.
     */
    private void showPlaceDetails(final NearbyPlace nearbyPlace) {

        if(nearbyPlace == null){
            MessageManager.getInstance().showToast(this, getString(R.string.error_no_place_detail_found), true);
        }else {
            addressText.setText(nearbyPlace.getAddress());

            String phonenumber = "";

            // The main phone number wins; the alternate is used only when the main one is empty.
            if (!TextUtils.isEmpty(nearbyPlace.getPhoneNumber())) {
                phonenumber = nearbyPlace.getPhoneNumber();
            } else {
                phonenumber = nearbyPlace.getAlternatePhoneNumber();
            }

            if (!TextUtils.isEmpty(phonenumber)) {
                phoneText.setText(phonenumber);
                // The underline marks the number as tappable; a tap dials it through AppUtils.
                phoneText.setPaintFlags(phoneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                // Copied into a final variable because the anonymous listener can only capture
                // final locals.
                final String finalPhonenumber = phonenumber;
                phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AppUtils.dialPhone(PlaceDetailActivtiy.this, finalPhonenumber);
                    }
                });

            } else {
                findViewById(R.id.number_layout).setVisibility(View.GONE);
            }

            final String website = nearbyPlace.getWebsite();
            if (!TextUtils.isEmpty(website)) {
                websiteText.setText(website);
                websiteText.setPaintFlags(phoneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                websiteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AppUtils.openUrl(PlaceDetailActivtiy.this, website);
                    }
                });
            } else {
                findViewById(R.id.website_layout).setVisibility(View.GONE);
            }

            // This path never fills an email, so the email row is always hidden for Places
            // results.
            findViewById(R.id.email_layout).setVisibility(View.GONE);

            String descr = nearbyPlace.getDescription().toString();
            if (!TextUtils.isEmpty(descr)) {
                descriptionText.setText(descr);
            } else {
                descriptionText.setVisibility(View.GONE);
                descriptionHint.setVisibility(View.GONE);
            }

            if (nearbyPlace.getOpeningHours() != null) {
                // Non-empty weekday lines are joined, each ending in a newline; the list "Mon
                // 9-5", "", "Tue 9-5" gives "Mon 9-5\nTue 9-5\n".
                List<String> arrayDays = nearbyPlace.getOpeningHours().getWeekdayText();
                if (arrayDays != null && arrayDays.size() > 0) {
                    StringBuilder builder = new StringBuilder();

                    for (int i = 0; i < arrayDays.size(); i++) {
                        String txt = arrayDays.get(i);
                        if (!TextUtils.isEmpty(txt)) {
                            builder.append(txt + "\n");
                        }
                    }
                    openingHoursText.setText(builder.toString());
                }
            }
            // Checked after the loop so both a missing hours object and a list of only blank lines
            // hide the hours row and its hint.
            if (TextUtils.isEmpty(openingHoursText.getText())) {
                findViewById(R.id.opening_time_hint).setVisibility(View.GONE);
                openingHoursText.setVisibility(View.GONE);
            }

            // One slide per photo; with no photos a single slide shows the app icon, so the slider
            // is never empty.
            if (nearbyPlace.getPhotos() != null && nearbyPlace.getPhotos().size() > 0) {

                for (int i = 0; i < nearbyPlace.getPhotos().size(); i++) {
                    com.glide.slider.library.SliderTypes.TextSliderView textSliderView = new com.glide.slider.library.SliderTypes.TextSliderView(this);
                    // Each slide has an empty description and is center-cropped; clicks come back
                    // to onSliderClick.
                    textSliderView
                            .description("")
                            .image(((PlacePhoto) nearbyPlace.getPhotos().get(i)).getUrl())
                            .a(new com.bumptech.glide.load.resource.bitmap.CenterCrop())
                            .setOnSliderClickListener(this);
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle().putString("extra", "");

                    sliderLayout.addSlider(textSliderView);
                }

                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                sliderLayout.setCustomAnimation(new com.glide.slider.library.Animations.DescriptionAnimation());
                sliderLayout.setDuration(4000);
                sliderLayout.addOnPageChangeListener(this);
            } else {
                com.glide.slider.library.SliderTypes.TextSliderView textSliderView = new com.glide.slider.library.SliderTypes.TextSliderView(this);
                textSliderView
                        .description("")
                        .image("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/common_files%2Ficon_app512.png?alt=media&token=YOUR_STORAGE_TOKEN")
                        .a(new com.bumptech.glide.load.resource.bitmap.CenterCrop())
                        .setOnSliderClickListener(this);

                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("extra", "");

                sliderLayout.addSlider(textSliderView);

                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                sliderLayout.setCustomAnimation(new com.glide.slider.library.Animations.DescriptionAnimation());
                sliderLayout.setDuration(4000);
                sliderLayout.addOnPageChangeListener(this);
            }

            // The rating bar and review list appear only when the place has reviews; the summary
            // text gives the count then the average, so five reviews averaging 4.2 show 5 and 4.2.
            if (nearbyPlace.getReviews() != null && nearbyPlace.getReviews().size() > 0) {
                ratingBar.setRating((float) nearbyPlace.getRating());
                ratingText.setText(getString(R.string.string_total_reviews) + " - " + nearbyPlace.getReviews().size() + ".  " + getString(R.string.string_average) + " : " + String.valueOf(nearbyPlace.getRating()));

                // Reviews scroll horizontally.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                reviewList.setHasFixedSize(true);
                reviewList.setLayoutManager(layoutManager);

                ReviewAdapter reviewAdapter = new ReviewAdapter(this, nearbyPlace.getReviews(), true);
                reviewList.setAdapter(reviewAdapter);
            } else {
                findViewById(R.id.ratingandLayout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The slider click and page-change callbacks are required by the implemented interfaces and
     * take no action.
     */
    @Override
    public void onSliderClick(com.glide.slider.library.SliderTypes.BaseSliderView slider) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Picks a name and address first: a Places result wins over a business. If neither is loaded
     * yet, a toast asks the user to wait and the click is dropped, edit, delete and share
     * included.
     */
    @Override
    public void onClick(View v) {
        String placeName = "";
        String placeAddress = "";
        if(nearbyPlace != null)
        {
             placeName = nearbyPlace.getName();
             placeAddress = nearbyPlace.getAddress();
        } else if (business != null) {
            placeName = business.getName();
            placeAddress = address;
        }else {
            MessageManager.getInstance().showToast(this, getString(R.string.error_wait_to_find_place), true);
            return;
        }

        // The four travel icons differ only in the travel mode passed to the direction manager,
        // which gets both endpoints together with the name and address.
        switch (v.getId()) {
            case R.id.travel_train:
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(this, placeName, placeAddress, userLatLng, placeLatLng, com.directions.route.AbstractRouting.TravelMode.TRANSIT);
                break;

            case R.id.travel_car:
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(this, placeName, placeAddress, userLatLng, placeLatLng, com.directions.route.AbstractRouting.TravelMode.DRIVING);
                break;

            case R.id.travel_walk:
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(this, placeName, placeAddress, userLatLng, placeLatLng, com.directions.route.AbstractRouting.TravelMode.WALKING);
                break;

            case R.id.travel_bike:
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(this, placeName, placeAddress, userLatLng, placeLatLng, com.directions.route.AbstractRouting.TravelMode.BIKING);
                break;

            // Opens the editor; its result comes back through onActivityResult with request code
            // 3.
            case R.id.editBtn:
                openEditBusiness();
                break;

            case R.id.deleteBtn:
                confirmDelete();

                break;

            case R.id.shareBtn:
                String whoSharedMessage = getString(R.string.deep_link_share_msg);
                // Owners share with deep_link_share_msg; all other users, logged out included, get
                // deep_link_share_msg_other.
                whoSharedMessage = AuthManager.getInstance().isLoggedIn() && AuthManager.getInstance().getUid().equals(business.getOwnerId()) ? getString(R.string.deep_link_share_msg) : getString(R.string.deep_link_share_msg_other);
                shareBusiness(whoSharedMessage);
                break;
        }
    }

    /**
     * Dismisses only a dialog that exists and is still showing, so both delete callbacks can call
     * it without checking.
     */
    private void dismissDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks for confirmation, then shows an indeterminate progress dialog while the repository
     * deletes the business; choosing cancel does nothing.
     */
    private void confirmDelete() {
        AppUtils.showDefaultConfirmDialog(this, getString(R.string.string_delete),
                getString(R.string.string_delete_business_msg),
                new AuthHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        final ProgressDialog progressDialog = new ProgressDialog(PlaceDetailActivtiy.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage("Deleting.. Please wait");
                        progressDialog.show();

                        FirebaseRepository.getInstance().deleteBusinessMarker(business, new AuthHelper.SaveCallback() {
                            @Override
                            public void onError(String error) {
                                dismissDialog(progressDialog);
                                MessageManager.getInstance().showMessage(PlaceDetailActivtiy.this, error);
                            }

                            @Override
                            public void onComplete(boolean success) {
                                // Success shows its message whatever the success flag holds.
                                dismissDialog(progressDialog);
                                MessageManager.getInstance().showMessage(PlaceDetailActivtiy.this, "Delete Success");

                                // On success the screen closes and a BusinessChangedEvent with the
                                // DELETE action goes to the default EventBus for subscribers of
                                // that event type.
                                if (PlaceDetailActivtiy.this != null && !PlaceDetailActivtiy.this.isFinishing()) {
                                    PlaceDetailActivtiy.this.finish();

                                    BusinessChangedEvent event = new BusinessChangedEvent(business);
                                    event.setAction(Constants.CrudAction.DELETE);
                                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                }
                            }
                        });

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Sends the business as JSON under the same extra key initViews reads, and starts the editor
     * with request code 3, the only code onActivityResult handles.
     */
    private void openEditBusiness() {
        Intent intent = new Intent(this, EditBusinessDetailsActivity.class);
        String businessJson = JsonMapper.getInstance().getGson().toJson(business);
        intent.putExtra("extra_business_jsonobject", businessJson);
        startActivityForResult(intent, 3);
    }

    /**
     * Casting to int truncates the bar value, so 3.5 stars are stored as 3.0.
     */
    @Override
    public void onRatingChanged(MaterialRatingBar materialRatingBar, float rating) {
        userRating = (int)rating;
    }

    /**
     * Only request code 3 is handled: RESULT_OK parses the returned JSON and redraws the whole
     * screen through showBusinessDetails; RESULT_CANCELED shows an error message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        switch (requestCode) {
            case 3:
                switch (resultCode) {
                    case RESULT_OK:
                        String businessJson = i.getStringExtra("extra_business_jsonobject");
                        showBusinessDetails(JsonMapper.getInstance().getGson().fromJson(businessJson, Business.class));
                        MessageManager.getInstance().showMessage(this, "Business update success.");
                        break;

                    case RESULT_CANCELED:
                        MessageManager.getInstance().showMessage(this, "Error... try again.");
                        break;
                }
                break;
        }
    }

    /**
     * Runs from initViews and again after each successful edit, so every optional row is set
     * explicitly to visible or gone, because an earlier run may have hidden it. It also starts a
     * directions request, a possible address lookup and two single Firebase reads, all finishing
     * later.
     */
    private void showBusinessDetails(final Business business){
        this.business = business;
        if(this.business == null){
            MessageManager.getInstance().showToast(this, getString(R.string.error_no_place_detail_found), true);
        }else {

            fabMenu.setVisibility(View.VISIBLE);
            // Edit and delete appear only for a logged-in user whose uid equals the business owner
            // id.
            if(!AuthManager.getInstance().isLoggedIn()) {
                deleteButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }else{
                if (business.getOwnerId().equals(AuthManager.getInstance().getUid())) {
                    deleteButton.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                }
            }

            // Rebuilt on every showing from fixed strings and the app icon image, for
            // shareBusiness to use.
            branchObject = new io.branch.a.b()
                    .a(getString(R.string.app_name))
                    .b(getString(R.string.deep_link_link_share_msg))
                    .c("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/common_files%2Ficon_app512.png?alt=media&token=YOUR_STORAGE_TOKEN")
                    .a(io.branch.a.b.a_2.PUBLIC)
                    .d("NEARBY")
                    .d("NEEDS")
                    .d("interesting places")
                    .d("found");

            // A phone number shows both the text and its row; otherwise both are hidden.
            String phonenumber = business.getPhoneNumber();
            if (!TextUtils.isEmpty(phonenumber)) {
                phoneText.setText(phonenumber);
                phoneText.setVisibility(View.VISIBLE);
                findViewById(R.id.number_layout).setVisibility(View.VISIBLE);

            } else {
                phoneText.setVisibility(View.GONE);
                findViewById(R.id.number_layout).setVisibility(View.GONE);
            }

            titleText.setText(business.getName());
            // Refreshes the toolbar title, which matters after an edit renames the business.
            setupToolbar(business.getName());

            // placeLatLng is set here so the travel icons in onClick route to the business.
            final BusinessLocation location = business.getLocation().getPosition();
            placeLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // Asks for a driving route from the saved user position to the business; only the
            // callback receiving the route list does anything, filling distance and duration from
            // the route at shortestRouteIndex, and the other callbacks are empty.
            NeedaApplication.getInstance().getDirectionManager().getDirections(this, userLatLng, placeLatLng, com.directions.route.AbstractRouting.TravelMode.DRIVING, new com.d.a.c.a_2() {
                @Override
                public void a() {

                }

                @Override
                public void a(List<com.directions.route.Route> route, int shortestRouteIndex) {
                    distanceText.setText( route.get(shortestRouteIndex).getDistanceText());
                    durationText.setText( route.get(shortestRouteIndex).getDurationText());
                }

                @Override
                public void a(com.directions.route.RouteException e) {

                }

                @Override
                public void b() {

                }
            });

            // A stored address is used at once; otherwise a background thread resolves one from
            // the coordinates and posts the result to the UI thread, skipped if the activity is
            // finishing.
            address = business.getLocation().getAddress();
            if (!TextUtils.isEmpty(address)) {
                addressText.setText(address);

            } else {
                // resolve the address from the coordinates off the UI thread
                Thread search = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final String fullAddress = AppUtils.getAddressFromLocation(location.getLatitude(), location.getLongitude());

                        if (PlaceDetailActivtiy.this != null && !PlaceDetailActivtiy.this.isFinishing()) {
                            PlaceDetailActivtiy.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Assigned on the UI thread so onClick reads the resolved
                                    // address once it arrives; an empty result hides the address
                                    // row and its hint.
                                    address = fullAddress;
                                    if (!TextUtils.isEmpty(address)) {
                                        addressText.setText(address);
                                    } else {
                                        addressText.setVisibility(View.GONE);
                                        findViewById(R.id.address_hint).setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                });
                search.start();
            }

            final String website = business.getWebsite();
            if (!TextUtils.isEmpty(website)) {
                websiteText.setText(website);
                findViewById(R.id.website_layout).setVisibility(View.VISIBLE);
                // Here the listener sits on the whole website row, unlike the place path where it
                // sits on the text view.
                findViewById(R.id.website_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AppUtils.openUrl(PlaceDetailActivtiy.this, website);
                    }
                });
            } else {
                findViewById(R.id.website_layout).setVisibility(View.GONE);
            }

            final String email = business.getEmail();
            if (!TextUtils.isEmpty(email)) {
                TextView tv_email = (TextView)findViewById(R.id.email);
                tv_email.setText(email);
                findViewById(R.id.email_layout).setVisibility(View.VISIBLE);
                // Tapping the email row sends a message with the query subject string to the
                // business address.
                findViewById(R.id.email_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AppUtils.sendEmail(PlaceDetailActivtiy.this, getString(R.string.email_sub_query_business), email);
                    }
                });
            } else {
                findViewById(R.id.email_layout).setVisibility(View.GONE);
            }

            String descr = business.getDescription();
            if(!TextUtils.isEmpty(descr)){
                descriptionText.setText(descr);
                descriptionText.setVisibility(View.VISIBLE);
                descriptionHint.setVisibility(View.VISIBLE);
            }else{
                descriptionText.setVisibility(View.GONE);
                descriptionHint.setVisibility(View.GONE);
            }

            // Businesses have no opening hours on this screen, so the row and its hint are always
            // hidden.
            openingHoursText.setVisibility(View.GONE);
            findViewById(R.id.opening_time_hint).setVisibility(View.GONE);

            // An empty image URL falls back to the app icon, so there is always exactly one slide
            // here; the slide of an earlier showing (before an edit) is removed first.
            sliderLayout.removeAllSliders();
            String imageUrl = business.getImageUrl();
            com.glide.slider.library.SliderTypes.TextSliderView textSliderView = new com.glide.slider.library.SliderTypes.TextSliderView(this);
            textSliderView
                    .description("")
                    .image(TextUtils.isEmpty(imageUrl) ? "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/common_files%2Ficon_app512.png?alt=media&token=YOUR_STORAGE_TOKEN" : imageUrl)
                    .a(new com.bumptech.glide.load.resource.bitmap.CenterCrop())
                    .setOnSliderClickListener(this);

            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", "");

            sliderLayout.addSlider(textSliderView);

            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderLayout.setCustomAnimation(new com.glide.slider.library.Animations.DescriptionAnimation());
            sliderLayout.setDuration(4000);
            sliderLayout.addOnPageChangeListener(this);

            // Owners cannot rate their own business, so the card is hidden for the logged-in owner
            // and shown to everyone else.
            if(AuthManager.getInstance().isLoggedIn() && AuthManager.getInstance().getUid().equals(business.getOwnerId())){
                rateReviewCard.setVisibility(View.GONE);
            }else{
                rateReviewCard.setVisibility(View.VISIBLE);
            }

            // Key shared by all review paths; owner o1 and business b2 give o1-b2.
            String business_key = business.getOwnerId() + "-" + business.getId();

            Firebase mine_review = new Firebase("https://YOUR_PROJECT_ID.firebaseio.com/com_findnearby_placesandneeds//business_review/" + business_key + "/" + AuthManager.getInstance().getUid());
            // If the user already reviewed this business, the card opens read-only: rating set and
            // locked, text shown, button labelled Edit and placed below the text. With no saved
            // review the card keeps its submit state.
            mine_review.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if(snapshot.exists()){
                        ReviewModel model = snapshot.getValue(ReviewModel.class);
                        reviewButton.setText("Edit");
                        reviewEditText.setVisibility(View.GONE);
                        userRatingBar.setRating((float)model.getRating());
                        givenRatingText.setText(model.getReviewText());

                        userRatingBar.setEnabled(false);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.addRule(RelativeLayout.BELOW, givenRatingText.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        reviewButton.setLayoutParams(params);
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });

            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(PlaceDetailActivtiy.this, LinearLayoutManager.HORIZONTAL, false);

            reviewList.setHasFixedSize(true);
            reviewList.setLayoutManager(layoutManager);

            Firebase reviewfire = new Firebase("https://YOUR_PROJECT_ID.firebaseio.com/com_findnearby_placesandneeds//business_review/" + business_key);
            // Reads all reviews for the business once, ordered by review_last_update_time, and
            // averages their ratings; ratings 4, 5 and 3 give 12 / 3 = 4.0 in the bar and text.
            // With no reviews the rating section is hidden.
            reviewfire.orderByChild("review_last_update_time").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if(snapshot.exists()){
                        ArrayList<ReviewModel> list = new ArrayList<>();
                        double tt_rating = 0;

                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            ReviewModel model = dataSnapshot.getValue(ReviewModel.class);

                            tt_rating += model.getRating();
                            list.add(model);
                        }

                        double average = tt_rating / list.size();

                        ratingBar.setRating((float)average);
                        ratingText.setText(getString(R.string.string_total_reviews) + " - " + list.size() + ".  " + getString(R.string.string_average) + " : " + String.valueOf(average));

                        // The list replaces any adapter set before, so after an edit the reviews
                        // are shown once, not doubled.
                        ReviewAdapter reviewAdapter = new ReviewAdapter(PlaceDetailActivtiy.this, list);
                        reviewList.setAdapter(reviewAdapter);
                    }else{
                        PlaceDetailActivtiy.this.findViewById(R.id.ratingandLayout).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
        }
    }

    /**
     * Serialises the business to JSON and passes it, together with the share message and channel
     * text callbacks, to branchObject to share; all four result callbacks are empty.
     */
    private void shareBusiness(String whoSharedMessage) {
        String businessJson = JsonMapper.getInstance().getGson().toJson(business);

        branchObject.a(getApplicationContext());
        io.branch.referral.b.e lp = new io.branch.referral.b.e()
                .a("Needs")
                .a("Nearby")
                .a("Nearby Business")
                .a("Nearby Needs")
                .c("facebook")
                .c("messeneger")
                .c("whatsapp")
                .b("sharing")
                .d("Android campaign")
                .a("business_json", businessJson)
                .a("$publicly_indexable", "1")
                .a(100);

        // The share text is the message followed by the business name in quotes; message Check out
        // and name Cafe give Check out 'Cafe'.
        io.branch.referral.b.g ss = new io.branch.referral.b.g(this, "My business", whoSharedMessage + " '" + business.getName() + "'")
                .a(getResources().getDrawable(android.R.drawable.ic_menu_send), "Save this URl","Link added to clipboard")
                .a(getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                .a(ag.a_2.FACEBOOK)
                .a(ag.a_2.EMAIL)
                .a(ag.a_2.MESSAGE)
                .a(ag.a_2.TWITTER)
                .a(true)
                .a("Share via");

        branchObject.a(this, lp, ss, new io.branch.referral.d.c() {
            @Override
            public void a() {

            }

            @Override
            public void a(String error) {

            }

            @Override
            public void b() {

            }

            @Override
            public void a(String sharedLink, String message, f error) {

            }
        }, new io.branch.referral.d.k() {
            @Override
            public String a(String channel) {
                // Channel names containing Messaging, Slack or Gmail get
                // deep_link_share_title_other; any other channel gets null.
                if(channel.contains("Messaging")){
                    return getString(R.string.deep_link_share_title_other);
                }else if(channel.contains("Slack")){
                    return getString(R.string.deep_link_share_title_other);
                }else if(channel.contains("Gmail")) {
                    return getString(R.string.deep_link_share_title_other);
                }else
                    return null;
            }

            @Override
            public String b(String channel) {
                // Same owner test as onClick: the owner gets deep_link_share_msg and everyone else
                // deep_link_share_msg_other.
                String deep_link_share_msg = getString(R.string.deep_link_share_msg);
                deep_link_share_msg = AuthManager.getInstance().isLoggedIn() && AuthManager.getInstance().getUid().equals(business.getOwnerId()) ? getString(R.string.deep_link_share_msg) : getString(R.string.deep_link_share_msg_other);

                return deep_link_share_msg;
            }
        });
    }
}
