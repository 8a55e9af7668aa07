/*
 * Creates or edits a business record and saves it to Firebase. onCreate calls loadBusiness, which
 * decodes a Business from the "extra_business_jsonobject" extra or leaves it null so that
 * populateForm builds a new one with an owner, a time-based id and a location. Save validates the
 * form, optionally uploads the picked photo, copies the fields into the shared business object and
 * calls updateBusinessData. That method updates the user's on-move state and stores the record. On
 * success the activity returns the saved JSON and the isUpdate flag as its result.
 */
package com.cybedor.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.UploadTask;
import com.cybedor.customviewes.CircleImageView;
import com.cybedor.data.FirebaseRepository;
import com.cybedor.data.ImagePickerHelper;
import com.cybedor.data.JsonMapper;
import com.cybedor.data.StorageProvider;
import com.cybedor.callback.AuthHelper;
import com.cybedor.manager.AuthManager;
import com.cybedor.manager.MessageManager;
import com.cybedor.model.Business;
import com.cybedor.model.BusinessLocation;
import com.cybedor.model.UserInfo;
import com.cybedor.model.events.BusinessUpdateEvent;
import com.cybedor.util.AppUtils;

import java.io.File;

public class EditBusinessDetailsActivity extends NetworkAwareActivity implements View.OnClickListener{
    /**
     * Created in loadBusiness and reused by every later step; dismissProgress checks it for null
     * and visibility before closing it.
     */
    ProgressDialog progressDialog;
    /**
     * Local Uri of the image chosen in pickImage; while it is non-null, saveBusiness uploads it
     * before saving.
     */
    Uri imageUri;
    /**
     * Holds the download URL from the last successful upload.
     */
    Uri uploadedImageUri;
    /**
     * The record being edited. loadBusiness or populateForm fills it, and the save path mutates it
     * in place before storing it.
     */
    Business business;
    String businessJson;
    android.support.v7.app.ActionBar actionBar;
    CheckBox onMoveCheckBox;

    /**
     * The object name depends only on owner and business id, so every upload for one business
     * targets "pics_business/<ownerId>-<id>.jpeg", e.g. "u1-1700000000000.jpeg". Both outcomes
     * dismiss the progress dialog first and then run the callback, whose save shows it again.
     */
    private void uploadPhoto(final AuthHelper.UploadCallback2 callback){
        progressDialog.setMessage("Uploading photo. Please wait...");
        progressDialog.show();
        StorageProvider.getInstance().getStorageRef().child("pics_business")
            .child(business.getOwnerId()+"-"+business.getId()+".jpeg")
            .putFile(imageUri).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL is read from the task snapshot and kept in the field before the
                // callback receives it.
                uploadedImageUri = taskSnapshot.getDownloadUrl();
                dismissProgress();
                callback.onUploaded(uploadedImageUri);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                dismissProgress();
                callback.onUploadFailed(e);
            }
        });
    }

    private void setupToolbar(String title){
        // Kept in a field because populateForm later retitles the bar with the business name; the
        // theme must supply a support action bar.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(title);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
    }

    CircleImageView profileImageView;
    ImageView headerImageView;
    FloatingActionButton saveButton;
    FloatingActionButton cancelButton;
    AppCompatEditText titleEdit;
    AppCompatEditText descriptionEdit;
    AppCompatEditText phoneEdit;
    AppCompatEditText keywordsEdit;
    AppCompatEditText emailEdit;
    AppCompatEditText websiteEdit;
    TextInputLayout titleLayout;
    TextInputLayout descriptionLayout;
    TextInputLayout phoneLayout;
    TextInputLayout keywordsLayout;
    TextInputLayout emailLayout;
    TextInputLayout websiteLayout;

    /**
     * True only when the intent carried a non-empty business JSON; it is returned to the caller to
     * tell an update from a creation.
     */
    boolean isUpdate;

    /**
     * Besides binding, only save, cancel and the profile image get click listeners, and all three
     * route to onClick.
     */
    private void bindViews(){

        profileImageView = (CircleImageView)findViewById(R.id.add_profile_image);
        headerImageView = (ImageView)findViewById(R.id.header_image);
        saveButton = (FloatingActionButton)findViewById(R.id.button_save);
        cancelButton = (FloatingActionButton)findViewById(R.id.button_cancel);
        titleEdit = (AppCompatEditText)findViewById(R.id.title);
        descriptionEdit = (AppCompatEditText)findViewById(R.id.description);
        phoneEdit = (AppCompatEditText)findViewById(R.id.phone_number);
        keywordsEdit =(AppCompatEditText)findViewById(R.id.keywords);
        emailEdit =(AppCompatEditText)findViewById(R.id.email);
        websiteEdit =(AppCompatEditText)findViewById(R.id.website);
        onMoveCheckBox =(CheckBox) findViewById(R.id.cb_onmove);
        titleLayout = (TextInputLayout)findViewById(R.id.title_layout);
        descriptionLayout = (TextInputLayout)findViewById(R.id.description_layout);
        phoneLayout = (TextInputLayout)findViewById(R.id.phone_number_layout);
        keywordsLayout = (TextInputLayout)findViewById(R.id.keywords_layout);
        emailLayout = (TextInputLayout)findViewById(R.id.email_layout);
        websiteLayout = (TextInputLayout)findViewById(R.id.website_layout);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
    }

    /**
     * The progress dialog is created here, so this must run before saveBusiness or uploadPhoto can
     * use it.
     */
    private void loadBusiness(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        //getting the jsonobject from extras and populating the data
        if(getIntent()!=null&& getIntent().hasExtra("extra_business_jsonobject")) {
            // getExtras is read only when the key exists. An empty string is treated like a
            // missing extra: business stays null and populateForm creates a new record.
            businessJson = getIntent().getExtras().getString("extra_business_jsonobject");
            if (!TextUtils.isEmpty(businessJson)) {
                business = JsonMapper.getInstance().getGson().fromJson(businessJson, Business.class);
                isUpdate = true;
            } else {
                business = null;
            }
        }else{
            business = null;
        }
        // populateForm runs synchronously and starts by dismissing the dialog, so the dialog shown
        // above closes straight away.
        populateForm();
    }

    private void populateForm(){
        dismissProgress();
        // A decoded business with an empty id also counts as new and is replaced, so isUpdate can
        // be true while a fresh record is built.
        if(business==null || TextUtils.isEmpty(business.getId())) {
            business = new Business();
            // Only a logged-in user can create a business. Otherwise the activity finishes, and
            // the isFinishing check below stops the form from being filled.
            if(AuthManager.getInstance().isLoggedIn()) {
                business.setOwnerId(AuthManager.getInstance().getUid());
                // The id is the current epoch milliseconds, for example "1700000000000", and it
                // also names the uploaded photo file.
                business.setId(String.valueOf(System.currentTimeMillis()));
                Double lat = getIntent().getDoubleExtra("extra_lat", 0.0), lng = getIntent().getDoubleExtra("extra_lng", 0.0);
                Double pLat = AppUtils.getPreferences(this).getDouble("pref_user_lat", 0.0), pLng = AppUtils.getPreferences(this).getDouble("pref_user_lng", 0.0);
                // A zero coordinate counts as missing, and each axis is chosen on its own. With no
                // "extra_lat" the default 0.0 falls back to "pref_user_lat", so 0.0 and 12.97 give
                // 12.97.
                BusinessLocation location = new BusinessLocation();
                location.setTimestamp(System.currentTimeMillis());
                // converting user latlng from local prefs to businesslatlng
                location.setLatitude(lat != 0 ? lat : pLat);
                location.setLongitude(lng != 0 ?lng:pLng);
                business.setLocation(AppUtils.toPlace(location));
            }else{
                Toast.makeText(this, "Operation not allowed", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        if(isFinishing())
            return;
        // Empty fields are skipped, so the edit texts keep their layout defaults; a non-empty name
        // also replaces the toolbar title.
        if(!TextUtils.isEmpty(business.getName())){
            titleEdit.setText(business.getName());
            actionBar.setTitle(business.getName());
        }
        if(!TextUtils.isEmpty(business.getDescription())){
            descriptionEdit.setText(business.getDescription());
        }
        if(!TextUtils.isEmpty(business.getPhoneNumber())){
            phoneEdit.setText(business.getPhoneNumber());
        }
        if(!TextUtils.isEmpty(business.getKeywords())){
            keywordsEdit.setText(business.getKeywords());
        }
        if(!TextUtils.isEmpty(business.getEmail())){
            emailEdit.setText(business.getEmail());
        }
        if(!TextUtils.isEmpty(business.getWebsite())){
            websiteEdit.setText(business.getWebsite());
        }
        onMoveCheckBox.setChecked(business.isOnMove());
        // A user may have only one on-move business. When that business is a different one, the
        // checkbox is locked for this record and keeps the value set just above.
        if(AuthManager.getInstance().isLoggedIn() && AuthManager.getInstance().getUserModel().hasBusinessOnMove()) { // check for onroad
            if(!business.getId().equals(AuthManager.getInstance().getUserModel().getOnMoveBusinessId())) {
                onMoveCheckBox.setEnabled(false);
                MessageManager.getInstance().showToast(this,"You already have one business on move, cant register another",true);
            }
        }
        String imgUrl = business.getImageUrl();
        if(!TextUtils.isEmpty(imgUrl)){
            // Both views load the same URL; the circular view also requests a full-size thumbnail.
            Glide.with(this).load(imgUrl).thumbnail(1.0F).into(profileImageView);
            Glide.with(this).load(imgUrl).into(headerImageView);
        }
    }

    private void pickImage(){
        // The picker reports either a PickResult with a Uri or a file path, which is converted
        // with Uri.fromFile. Either one previews the image and sets imageUri; an empty result
        // leaves any earlier choice in place.
        ImagePickerHelper.getInstance().showImagePicker(this, new AuthHelper.ImagePickCallback() {
            @Override
            public void onImagePicked(com.vansuita.pickimage.bean.PickResult imageFile, String error) {
                if(imageFile!=null && imageFile.getUri()!=null) {
                    Glide.with(EditBusinessDetailsActivity.this).load(imageFile.getUri()).thumbnail(1.0F).into(profileImageView);
                    Glide.with(EditBusinessDetailsActivity.this).load(imageFile.getUri()).into(headerImageView);
                    imageUri = imageFile.getUri();
                }
            }

            @Override
            public void onImagePathPicked(String path) {
                if(!TextUtils.isEmpty(path)) {
                    Glide.with(EditBusinessDetailsActivity.this).load(path).thumbnail(1.0F).into(profileImageView);
                    Glide.with(EditBusinessDetailsActivity.this).load(path).into(headerImageView);
                    imageUri = Uri.fromFile(new File(path));
                }
            }
        });
    }

    private void saveBusiness(){
        // Fields are read once into finals, so the asynchronous upload callbacks see the values at
        // tap time. Validation stops at the first error. Only the title is mandatory; phone, email
        // and website are checked only when non-empty. An empty error string clears an earlier
        // message.
        final String title = titleEdit.getText().toString(),description = descriptionEdit.getText().toString(),phoneNumber = phoneEdit.getText().toString()
            ,keywords = keywordsEdit.getText().toString(),email = emailEdit.getText().toString(),website = websiteEdit.getText().toString();
        final boolean isonMove = onMoveCheckBox.isChecked();
        // data check
        if(TextUtils.isEmpty(title)){
            titleLayout.setError(getString(R.string.error_empty_name));
            return;
        }else{
            titleLayout.setError("");
        }

        if(!TextUtils.isEmpty(phoneNumber)){
            if(!AppUtils.isValidPhoneNumber(this,phoneNumber)) {
                phoneLayout.setError(getString(R.string.error_invalid_phone));
                return;
            }else{
                phoneLayout.setError("");
            }
        }

        if(!TextUtils.isEmpty(email)){
            if(!AppUtils.isValidEmail(email)){
                emailLayout.setError(getString(R.string.invalid_email));
                return;
            }else{
                emailLayout.setError("");
            }
        }

        if(!TextUtils.isEmpty(website)){
            if(!URLUtil.isValidUrl(website)){
                websiteLayout.setError(getString(R.string.string_invalid_website));
                return;
            }else{
                websiteLayout.setError("");
            }
        }

        // Shown before the branch so that progress is visible even when no photo upload happens.
        progressDialog.show();

        // upload photo if exists
        if(imageUri!=null){
            uploadPhoto(new AuthHelper.UploadCallback2() {
                @Override
                public void onUploaded(Uri uri) {
                    business.setName(title);
                    business.setDescription(description);
                    business.setPhoneNumber(phoneNumber);
                    business.setKeywords(keywords);
                    business.setOnMove(isonMove);
                    business.setEmail(email);
                    business.setWebsite(website);
                    // A null download URL leaves the previous image URL in place.
                    if(uri!=null){
                        business.setImageUrl(uri.toString());
                    }
                    updateBusinessData();
                }

                // A failed upload still saves the text fields, with the stored image URL
                // unchanged.
                @Override
                public void onUploadFailed(Exception e) {
                    MessageManager.getInstance().showToast(EditBusinessDetailsActivity.this, "Photo upload failed: " + e.getMessage(), true);
                    business.setName(title);
                    business.setDescription(description);
                    business.setPhoneNumber(phoneNumber);
                    business.setKeywords(keywords);
                    business.setOnMove(isonMove);
                    business.setEmail(email);
                    business.setWebsite(website);
                    updateBusinessData();
                }
            });
        }else{
            business.setName(title);
            business.setDescription(description);
            business.setPhoneNumber(phoneNumber);
            business.setKeywords(keywords);
            // Without a new photo, a business that has no image gets a fixed default icon URL; an
            // existing URL is kept.
            business.setImageUrl(TextUtils.isEmpty(business.getImageUrl())?"https://storage.example/v0/b/app-bucket/o/common_files%2Ficon_app512.png?alt=media&token=YOUR_STORAGE_TOKEN":business.getImageUrl());
            business.setOnMove(isonMove);
            business.setEmail(email);
            business.setWebsite(website);
            updateBusinessData();
        }
    }

    /**
     * Starts two independent Firebase writes: the user record, only when allowed, and the business
     * record. Only the business save's callbacks close the dialog and finish the activity.
     */
    private void updateBusinessData(){
        progressDialog.setMessage("Updating BusinessMarker data. Please wait...");
        progressDialog.show();
        // The timestamp is set on every save, before the record is captured as currentBusiness for
        // the callbacks.
        business.setUpdatedAt(System.currentTimeMillis());
        final Business currentBusiness = business;
        //update user info unless another business of the user is already on move
        if(AuthManager.getInstance().isLoggedIn() &&(AuthManager.getInstance().getUserModel().hasBusinessOnMove() && currentBusiness.getId().equals(AuthManager.getInstance().getUserModel().getOnMoveBusinessId()) || !AuthManager.getInstance().getUserModel().hasBusinessOnMove())) {
            // Reached when the user is logged in and has either no on-move business or this one as
            // it. With on-move id "A" while editing "B", the user update is skipped entirely.
            UserInfo loggedInUser = AuthManager.getInstance().getUserModel();
            final BusinessUpdateEvent event = new BusinessUpdateEvent();
            event.setUpdated(true);
            // The event carries the old and new on-move ids for listeners. The user's on-move id
            // becomes this business even when its checkbox is off, while the flag mirrors the
            // checkbox.
            event.setPreviousBusinessId(loggedInUser.getOnMoveBusinessId());
            event.setBusinessId(currentBusiness.getId());
            loggedInUser.setOnMoveBusinessId(currentBusiness.getId());
            loggedInUser.setBusinessOnMove(currentBusiness.isOnMove());
            FirebaseRepository.getInstance().saveUserInfo(loggedInUser, new AuthHelper.SaveCallback() {
                @Override
                public void onError(String message) {
                    MessageManager.getInstance().showToast(EditBusinessDetailsActivity.this, "On-move update failed: " + message, true);
                }

                // The event is posted whatever the success value; only onError skips it.
                @Override
                public void onComplete(boolean success) {
                    // send eventbus notifying listeners of marker update
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            });
        }
        // save business
        FirebaseRepository.getInstance().saveBusinessMarker(currentBusiness, new AuthHelper.SaveCallback() {
            @Override
            public void onError(String message) {
                dismissProgress();
                MessageManager.getInstance().showToast(EditBusinessDetailsActivity.this, "Data Updation failed", false);
            }

            @Override
            public void onComplete(boolean success) {
                // The success flag is not checked, so onComplete always reports success and goes
                // on to return the result.
                dismissProgress();
                MessageManager.getInstance().showToast(EditBusinessDetailsActivity.this, "Data Updation success", false);
                // The result is set only while the activity is still open. The JSON serializes
                // currentBusiness with its new updatedAt and any new image URL.
                if(EditBusinessDetailsActivity.this!=null && !EditBusinessDetailsActivity.this.isFinishing()){
                    EditBusinessDetailsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent data = new Intent();
                            data.putExtra("extra_business_jsonobject",JsonMapper.getInstance().getGson().toJson(currentBusiness,Business.class));
                            data.putExtra("extra_business_marker_createorupdate",isUpdate);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every path may call
     * it.
     */
    private void dismissProgress(){
        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Save and cancel are the floating buttons; cancel finishes without setting a result.
        switch (v.getId()){
            case R.id.add_profile_image:
                pickImage();
                break;
            case R.id.button_save:
                saveBusiness();
                break;
            case R.id.button_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: setupToolbar stores actionBar, and bindViews fills the views that
        // loadBusiness writes to through populateForm.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_business_details_activity);
        setupToolbar(getResources().getString(R.string.edit_business_detail));
        bindViews();
        loadBusiness();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item finishes like cancel; other items go to the superclass.
        int id = item.getItemId();
        boolean returnVal = true;
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }
}
