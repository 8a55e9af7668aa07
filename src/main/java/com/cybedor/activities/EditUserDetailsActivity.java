/*
 * Lets the signed-in user edit their profile on one screen. onCreate builds the toolbar, binds the
 * views, then fills the fields from the stored UserInfo, or from the account's name and email when
 * none exists. Picking an image only previews it and remembers its Uri in selectedImageUri. On
 * save, the inputs are validated, the photo is uploaded first when one was picked, and then the
 * updated userProfile is written through FirebaseRepository. One ProgressDialog is reused across
 * both steps.
 */
package com.cybedor.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.auth.FirebaseUser;
import com.cybedor.callback.AuthHelper;
import com.cybedor.customviewes.CircleImageView;
import com.cybedor.data.FirebaseRepository;
import com.cybedor.data.ImagePickerHelper;
import com.cybedor.data.StorageProvider;
import com.cybedor.manager.AuthManager;
import com.cybedor.manager.MessageManager;
import com.cybedor.model.UserInfo;
import com.cybedor.util.AppUtils;

import java.io.File;

/**
 * Both the save button and the profile image register this activity as their click listener, and
 * onClick tells them apart by view id.
 */
public class EditUserDetailsActivity extends NetworkAwareActivity implements View.OnClickListener {
    CircleImageView profileImage;
    ImageView headerImage;
    Button saveButton;
    /**
     * selectedImageUri stays null until an image is picked, and saveUserDetails uploads a photo
     * only when it is non-null; uploadedImageUri holds the download URL of the last successful
     * upload.
     */
    Uri selectedImageUri, uploadedImageUri;
    /**
     * Created in loadUserData, so anything that shows it depends on loadUserData having run first;
     * each step sets its own message before showing it.
     */
    ProgressDialog progressDialog;
    EditText nameInput, phoneInput, emailInput, addressInput, descriptionInput;
    android.support.v7.app.ActionBar actionBar;
    FirebaseUser currentUser;
    /**
     * The single profile object that the save paths mutate and pass to uploadUserData;
     * loadUserData ensures it is never null.
     */
    UserInfo userProfile;
    TextInputLayout nameLayout, phoneLayout, emailLayout, addressLayout, descriptionLayout;


    /**
     * Stores the photo under pics_profile, named from currentUser.getUid() plus ".jpeg". Every upload
     * for the same user therefore replaces the same object.
     */
    private void uploadPhoto(final AuthHelper.UploadCallback2 callback) {
        progressDialog.setMessage("Uploading photo. Please wait...");
        progressDialog.show();
        // The object name is built with currentUser.getUid(), so this path assumes a signed-in
        // user.
        StorageProvider.getInstance().getStorageRef().child("pics_profile").child(currentUser.getUid() + ".jpeg").putFile(selectedImageUri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // This download URL, not the local Uri, is what the success callback
                        // stores as photoUrl.
                        uploadedImageUri = taskSnapshot.getDownloadUrl();
                        // The dialog is hidden before the callback runs, so the dialog the
                        // callback shows for the profile save stays up until that save ends.
                        hideProgressDialog();
                        callback.onUploaded(uploadedImageUri);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // Hidden before the callback runs, because the failure path goes on to save the
                // profile and shows the dialog again.
                hideProgressDialog();
                callback.onUploadFailed(e);
            }
        });

    }

    /**
     * Saves the profile and reports the outcome only by snackbar; both callbacks hide the dialog
     * first so it never outlives the save.
     */
    private void uploadUserData(UserInfo userInfo) {
        progressDialog.setMessage("Uploading User data. Please wait...");
        progressDialog.show();
        FirebaseRepository
                .getInstance().saveUserInfo(userInfo, new AuthHelper.SaveCallback() {
            @Override
            public void onError(String error) {
                hideProgressDialog();
                MessageManager.getInstance().showMessageSnackbar(EditUserDetailsActivity
                        .this, "Data Updation failed", false);
            }

            @Override
            public void onComplete(boolean isSuccess) {
                hideProgressDialog();
                MessageManager.getInstance().showMessageSnackbar(EditUserDetailsActivity
                        .this, "Data Updation success", false);
            }
        });
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in that
     * layout.
     */
    private void initViews() {
        profileImage = (CircleImageView) findViewById(R.id.add_profile_image);
        headerImage = (ImageView) findViewById(R.id.header_image);
        nameInput = (EditText) findViewById(R.id.user_name);
        phoneInput = (EditText) findViewById(R.id.phone_number);
        emailInput = (EditText) findViewById(R.id.email_id);
        addressInput = (EditText) findViewById(R.id.address);
        descriptionInput = (EditText) findViewById(R.id.description);

        nameLayout = (TextInputLayout) findViewById(R.id.name_layout);
        emailLayout = (TextInputLayout) findViewById(R.id.email_layout);
        phoneLayout = (TextInputLayout) findViewById(R.id.phone_number_layout);
        addressLayout = (TextInputLayout) findViewById(R.id.address_layout);
        descriptionLayout = (TextInputLayout) findViewById(R.id.description_layout);

        saveButton = (Button) findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
    }

    /**
     * Builds the shared dialog and loads both the account and the stored profile. Each field
     * starts as an empty string, so a source value that is empty or null leaves that input
     * untouched, since TextUtils.isEmpty treats both alike. Example: a profile with name "Ann" and
     * no phone fills the name field, sets the title to "Edit Ann" and leaves the phone field as
     * the layout defines it.
     */
    private void loadUserData() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");

        currentUser = AuthManager.getInstance().getCurrentUser();
        userProfile = AuthManager.getInstance().getUserModel();

        String name = "";
        String email = "";
        String phone = "";
        String address = "";
        String description = "";
        String photoUrl = "";

        if (userProfile != null) {


            name = userProfile.getName();
            email = userProfile.getEmail();
            phone = userProfile.getPhone();
            address = userProfile.getAddress();
            description = userProfile.getDescription();
            photoUrl = userProfile.getPhotoUrl();

        } else {
            // No stored profile yet: prefill from the signed-in account
            if (currentUser != null) {
                name = currentUser.getDisplayName();
                email = currentUser.getEmail();
            }
            // A blank object, so the save paths can call setters without a null check.
            userProfile = new UserInfo();
        }
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
            // actionBar comes from setupToolbar, which is why onCreate calls setupToolbar before
            // loadUserData.
            actionBar.setTitle("Edit " + name);
        }

        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
        if (!TextUtils.isEmpty(address)) {
            addressInput.setText(address);
        }
        if (!TextUtils.isEmpty(description)) {
            descriptionInput.setText(description);
        }
        if (!TextUtils.isEmpty(photoUrl)) {
            // The same URL feeds both the circular avatar and the header image, so the two stay in
            // step.
            Glide.with(this).load(photoUrl)
                    .thumbnail(1.0f)
                    .into(profileImage);

            Glide.with(this).load(photoUrl).into(headerImage);
        }
    }

    private void setupToolbar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("User Detail");
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
    }

    /**
     * The picker may answer through either callback, with a result Uri or with a file path; both
     * show a preview and set selectedImageUri, and nothing is uploaded until save.
     */
    private void pickProfileImage() {
        ImagePickerHelper.getInstance().showImagePicker(this, new AuthHelper.ImagePickCallback() {
            @Override
            public void onImagePicked(com.vansuita.pickimage.bean.PickResult result, String imagePath) {
                // A null result or a result without a Uri changes nothing, so any earlier
                // selection is kept.
                if (result != null) {
                    if (result.getUri() != null) {
                        Glide.with(EditUserDetailsActivity.this).load(result.getUri())
                                .thumbnail(1.0f)
                                .into(profileImage);

                        Glide.with(EditUserDetailsActivity.this).load(result.getUri()).into(headerImage);
                        selectedImageUri = result.getUri();

                    }
                }
            }

            @Override
            public void onImagePathPicked(String filePath) {
                if (!TextUtils.isEmpty(filePath)) {

                    Glide.with(EditUserDetailsActivity.this).load(filePath)
                            .thumbnail(1.0f)
                            .into(profileImage);

                    Glide.with(EditUserDetailsActivity.this).load(filePath).into(headerImage);
                    // The path is turned into a file Uri so that uploadPhoto can pass it to
                    // putFile.
                    selectedImageUri = Uri.fromFile(new File(filePath));

                }
            }
        });
    }

    /**
     * Checks the fields in order (name required, then phone and email only when non-empty) and
     * returns at the first failure, leaving the error text of later fields as it was. Example: an
     * empty name together with a bad email shows only the name error.
     */
    private void saveUserDetails() {
        final String name = nameInput.getText().toString();
        final String phone = phoneInput.getText().toString();
        final String email = emailInput.getText().toString();
        final String address = addressInput.getText().toString();
        final String description = descriptionInput.getText().toString();

        if (TextUtils.isEmpty(name)) {
            nameLayout.setError(getString(R.string.error_empty_name));
            return;
        } else {
            // Clears an error left by an earlier failed attempt.
            nameLayout.setError("");
        }
        if (!TextUtils.isEmpty(phone)) {
            if (!AppUtils.isValidPhoneNumber(EditUserDetailsActivity.this, phone)) {
                phoneLayout.setError(getString(R.string.error_invalid_phone));
                return;
            } else {
                phoneLayout.setError("");
            }
        }

        if (!TextUtils.isEmpty(email) && !AppUtils.isValidEmail(email)) {
            emailLayout.setError(getString(R.string.error_invalid_email));
            return;
        } else {
            emailLayout.setError("");
        }

        // Shown before branching; uploadPhoto and uploadUserData each change its message and show
        // it again.
        progressDialog.show();
        if (selectedImageUri != null) {
            uploadPhoto(new AuthHelper.UploadCallback2() {
                @Override
                public void onUploaded(Uri imageUri) {
                    // The values come from the final locals captured when save was clicked, so
                    // edits typed during the upload are not saved.
                    userProfile.setId(currentUser.getUid());
                    userProfile.setName(name);
                    userProfile.setEmail(email);
                    // Replaces any earlier photo URL with the new download URL.
                    userProfile.setPhotoUrl(imageUri.toString());
                    userProfile.setPhone(phone);
                    userProfile.setAddress(address);
                    userProfile.setDescription(description);
                    uploadUserData(userProfile);
                }

                @Override
                public void onUploadFailed(Exception e) {
                    // Keep the previously stored photo when the upload fails, and say so
                    MessageManager.getInstance().showToast(EditUserDetailsActivity.this, "Photo upload failed: " + e.getMessage(), true);
                    userProfile.setId(currentUser.getUid());
                    userProfile.setName(name);
                    userProfile.setEmail(email);
                    // Keeps the stored URL, or sets an empty string where it was null or empty.
                    userProfile.setPhotoUrl(!TextUtils.isEmpty(userProfile.getPhotoUrl()) ? userProfile.getPhotoUrl() : "");
                    userProfile.setPhone(phone);
                    userProfile.setAddress(address);
                    userProfile.setDescription(description);
                    uploadUserData(userProfile);
                }
            });
        } else {
            // No image was picked, so the profile is saved at once with the photo URL left as
            // described for the failure path.
            userProfile.setId(currentUser.getUid());
            userProfile.setName(name);
            userProfile.setEmail(email);
            userProfile.setPhotoUrl(!TextUtils.isEmpty(userProfile.getPhotoUrl()) ? userProfile.getPhotoUrl() : "");
            userProfile.setPhone(phone);
            userProfile.setAddress(address);
            userProfile.setDescription(description);
            uploadUserData(userProfile);

        }

    }

    /**
     * Dismisses only a dialog that exists and is showing, so the several callbacks can each call
     * this without checking first.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveBtn:
                saveUserDetails();
                break;
            case R.id.add_profile_image:
                pickProfileImage();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_details_activity);
        setupToolbar();
        initViews();
        loadUserData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setupToolbar closes the screen without saving.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
