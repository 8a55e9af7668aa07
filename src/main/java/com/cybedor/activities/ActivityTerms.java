/*
 * Shows a fixed screen: when the activity is created it inflates the terms layout and puts the
 * terms_and_conditions string into its terms_text view.
 */
package com.cybedor.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.findnearby.placesandneeds.R;

/**
 * The terms screen opened from the more menu: shows the terms text.
 */
public class ActivityTerms extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ((TextView) findViewById(R.id.terms_text)).setText(R.string.terms_and_conditions);
    }
}
