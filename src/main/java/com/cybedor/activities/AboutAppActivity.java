/*
 * Shows an about screen sized as a floating window. onCreate inflates the layout, binds the views,
 * wires click handling to this activity, then shrinks the window and hides the action bar. Each
 * clickable view routes through onClick, which hands the social links and the store link to
 * AppUtils and closes the screen on OK.
 */
package com.cybedor.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.findnearby.placesandneeds.R;
import com.cybedor.util.AppUtils;

public class AboutAppActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView facebookIcon;
    ImageView twitterIcon;
    ImageView gPlusIcon;
    ImageView youtubeIcon;
    ImageView blogIcon;
    TextView versionText;
    TextView playStoreLinkText;
    Button okButton;

    /**
     * Looks up every view once. The version label is the "version" string resource, a space, and
     * the version name AppUtils reports, so a version name of "2.1" gives the resource text
     * followed by " 2.1".
     */
    private void initViews(){
        okButton = (Button) findViewById(R.id.button_ok);
        versionText = (TextView)findViewById(R.id.text_view_version_code);
        playStoreLinkText = (TextView)findViewById(R.id.text_view_our_work_palystore_link);
        facebookIcon = (ImageView)findViewById(R.id.image_view_facebook);
        twitterIcon = (ImageView)findViewById(R.id.image_view_twitter);
        gPlusIcon = (ImageView)findViewById(R.id.image_view_g_plus);
        blogIcon = (ImageView)findViewById(R.id.image_view_blog);
        youtubeIcon = (ImageView)findViewById(R.id.image_view_youtube);
        versionText.setText(getResources().getString(R.string.version)+" "+ AppUtils.getAppVersionName(this));
    }

    /**
     * Must run after initViews, because it dereferences the fields that method fills; each
     * registered view is then dispatched by its id in onClick.
     */
    private void setListeners(){
        facebookIcon.setOnClickListener(this);
        gPlusIcon.setOnClickListener(this);
        youtubeIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        playStoreLinkText.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Sizes the window from the full display metrics, truncating each product to an int: a
     * 1080x1920 display gives 864 wide by 1171 high, since 1920 times 0.61 is 1171.2.
     */
    private void setDialogSize(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        getWindow().setLayout((int)(width*0.80),(int)(height*0.61));
    }

    @Override
    public void onClick(View v) {
        // An id with no case here falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.image_view_facebook:
                AppUtils.openFacebookPage(this);
                break;

            case R.id.image_view_g_plus:
                AppUtils.openGooglePlusCommunity(this);
                break;

            case R.id.image_view_twitter:
                AppUtils.openTwitterPage(this);
                break;

            case R.id.image_view_youtube:
                AppUtils.openYoutubeChannel(this);
                break;

            case R.id.text_view_our_work_palystore_link:
                AppUtils.openPlayStore(this);
                break;

            case R.id.button_ok:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        initViews();
        setListeners();
        setDialogSize();
        // hide() is called only when getSupportActionBar() returns non-null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
