/*
 * Shows the credits screen on the NetworkAwareActivity base. It fills the national grid with a
 * CreditsAdapter and gives the action bar an up button that closes the activity.
 */
package com.cybedor.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import com.findnearby.placesandneeds.R;
import com.cybedor.adapters.CreditsAdapter;

public class CreditActivity extends NetworkAwareActivity {

    GridView nationalGrid;
    GridView internationalGrid;

    /**
     * Sets up-navigation, the title and the primary-colour background on the support action bar.
     * It runs after setContentView in onCreate and expects the theme to provide a support action
     * bar.
     */
    private void setupActionBar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.credit));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);

        setupActionBar();

        nationalGrid = (GridView)findViewById(R.id.grid_view_national_credit);
        internationalGrid = (GridView)findViewById(R.id.grid_view_international_credit);

        nationalGrid.setAdapter(new CreditsAdapter(this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled here, by finishing; every other item goes to the
        // superclass, and its answer is returned.
        int id = item.getItemId();
        boolean returnVal = true;
        switch (id) {
            case android.R.id.home:
                finish();
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }
}
