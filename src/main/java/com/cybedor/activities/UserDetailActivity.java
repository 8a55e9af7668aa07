/*
 * Shows the signed-in user's profile under a collapsing toolbar, with a floating menu to edit the
 * profile or sign out. onCreate inflates the layout, installs the toolbar and wires the views.
 * Each onResume sets up the collapsing toolbar once and then reloads the profile, so edits made in
 * EditUserDetailsActivity show up on return. Data comes from AuthManager's user model or, when
 * that is null, from the Firebase user's name, email and photo. Empty fields are hidden rather
 * than shown blank.
 */
package com.cybedor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.cybedor.customviewes.CircleImageView;
import com.cybedor.callback.AuthHelper;
import com.cybedor.manager.AuthManager;
import com.cybedor.model.UserInfo;
import com.cybedor.util.AppUtils;

public class UserDetailActivity extends NetworkAwareActivity {

    /**
     * Set in initViews; the sign-out callback uses it to read the confirmation string and show the
     * toast.
     */
    Context context;
    public Toolbar toolbar;
    /**
     * Stays null until setupToolbar runs; onResume treats null as "toolbar not set up yet".
     */
    private CollapsingToolbarLayout collapsingToolbar = null;
    CircleImageView profileImage;
    ImageView headerImage;
    FloatingActionMenu mainFabMenu;
    FloatingActionButton editButton;
    FloatingActionButton signOutButton;

    com.google.firebase.auth.FirebaseUser firebaseUser;
    UserInfo userDetails;
    /**
     * These start empty and are only overwritten by populateUserData. With the Firebase fallback,
     * phone, address and description are not assigned, so they keep their earlier value, which is
     * empty on the first run.
     */
    String userName = "";
    String userEmail = "";
    String userAddress = "";
    String userDescription = "";
    String userPhone = "";
    String userPhotoUrl = "";

    TextView phoneText;
    TextView emailText;
    TextView addressText;
    TextView descriptionText;
    CardView contactCard, descriptionCard;

    private void initViews() {
        context = this;
        contactCard = (CardView) findViewById(R.id.contact_card);
        descriptionCard = (CardView) findViewById(R.id.description_card);

        phoneText = (TextView) findViewById(R.id.phone_number);
        emailText = (TextView) findViewById(R.id.email_id);
        addressText = (TextView) findViewById(R.id.address);
        descriptionText = (TextView) findViewById(R.id.description);

        headerImage = (ImageView) findViewById(R.id.header_image);
        profileImage = (CircleImageView) findViewById(R.id.profile_image);

        mainFabMenu = (FloatingActionMenu) findViewById(R.id.main_fab_button);
        // Closing on an outside touch means a tap anywhere else dismisses the open menu.
        mainFabMenu.setIconAnimated(true);
        mainFabMenu.setClosedOnTouchOutside(true);

        editButton = (FloatingActionButton) findViewById(R.id.editBtn);
        signOutButton = (FloatingActionButton) findViewById(R.id.signOut);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditProfile();
            }
        });

        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
            }
        });
    }

    private void openEditProfile() {
        startActivity(new Intent(this, EditUserDetailsActivity.class));
    }

    private void signOut() {
        // Only a confirmed sign-out shows the toast and finishes the activity; onCancelled does
        // nothing and the profile stays open.
        AuthManager.getInstance().signOut(this, new AuthHelper.AuthCallback() {
            @Override
            public void onConfirmed() {
                AppUtils.showToast(context, context.getResources().getString(R.string.sign_out_confirmation));
                UserDetailActivity.this.finish();
            }

            @Override
            public void onCancelled() {

            }
        });
    }


    private void setupToolbar() {
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(
                R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 marks "not read yet"; the range is read from the layout on the first offset
            // callback and cached after that.
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // the collapsing toolbar is only enabled while fully collapsed
                collapsingToolbar.setEnabled(false);
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is 0 when fully expanded and minus the scroll range when fully
                // collapsed. With a range of 300, an offset of -300 gives 300 + -300 = 0 and
                // enables the toolbar, while -120 leaves it disabled.
                if (totalScrollRange + verticalOffset == 0) {
                    collapsingToolbar.setEnabled(true);
                }
            }
        });
        // toolbar is assigned in onCreate, so this only works when setupToolbar runs after
        // onCreate, as onResume ensures.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UserDetailActivity.this.onBackPressed();
            }
        });
    }

    private void populateUserData() {
        firebaseUser = AuthManager.getInstance().getCurrentUser();
        userDetails = AuthManager.getInstance().getUserModel();

        // The stored user model takes priority; the Firebase user is used only when no model
        // exists.
        if(userDetails !=null) {
            userName = userDetails.getName();
            userEmail = userDetails.getEmail();
            userPhone = userDetails.getPhone();
            userAddress = userDetails.getAddress();
            userDescription = userDetails.getDescription();
            userPhotoUrl = userDetails.getPhotoUrl();
        }else if (firebaseUser != null) {
            userName = firebaseUser.getDisplayName();
            userEmail = firebaseUser.getEmail();
            // Firebase can give no photo URL, so an empty string is stored, which selects the
            // placeholder branch below.
            userPhotoUrl = firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : "";
        }


        // With an empty name the title is left as it was.
        if (!TextUtils.isEmpty(userName)) {
            collapsingToolbar.setTitle(userName);
        }

        if (!TextUtils.isEmpty(userEmail)) {
            emailText.setText(userEmail);
            emailText.setVisibility(View.VISIBLE);
        } else {
            emailText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userPhone)) {
            phoneText.setText(userPhone);
            phoneText.setVisibility(View.VISIBLE);
        } else {
            phoneText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userAddress)) {
            addressText.setText(userAddress);
            addressText.setVisibility(View.VISIBLE);
        } else {
            addressText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userDescription)) {
            descriptionText.setText(userDescription);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userPhotoUrl)) {
            // The profile image first loads a thumbnail at 0.3 of the full size. The header uses
            // the same URL at full size.
            Glide.with(this).load(userPhotoUrl).thumbnail(0.3f).into(profileImage);
            Glide.with(this).load(userPhotoUrl).into(headerImage);
        } else {
            // Without a photo only the profile image gets the unknown-user icon; the header image
            // is left unchanged.
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_unknown));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Must follow setContentView, since every view lookup in initViews searches the layout
        // inflated above.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before populateUserData, which sets the title on the collapsing toolbar that is
        // looked up here. Once is enough: each run adds another offset listener.
        if (collapsingToolbar == null) setupToolbar();
        populateUserData();
    }
}
