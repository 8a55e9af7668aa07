/*
 * Base activity that listens for connectivity broadcasts for its whole lifetime and shows a
 * snackbar when told the connection is gone. A ConnectivityReceiver is created and registered in
 * onCreate, and released in onDestroy. While the activity is resumed it also publishes itself
 * through ContextHolder.
 */
package com.cybedor.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cybedor.manager.ContextHolder;
import com.cybedor.manager.MessageManager;
import com.cybedor.reciever.ConnectivityReceiver;

/**
 * An abstract activity that gets notified when the internet connection is lost.
 */
public abstract class NetworkAwareActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    private ConnectivityReceiver networkReceiver;

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
        // 5000 is passed to showSnackbar as the display duration. onConnected does nothing, so the
        // snackbar is the only reaction.
        MessageManager.getInstance().showSnackbar(this,"No internet connection.", 5000);
    }

    public void popBackStackSafely(){
        try {
            // Pops only while more than one entry exists, so the first back-stack entry always
            // stays.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkReceiver = new ConnectivityReceiver();
        networkReceiver.addListener(this);
        // The filter matches network connectivity change broadcasts.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is detached before the receiver is unregistered, so this activity is not
        // called back once destruction has begun.
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set again in onResume, so ContextHolder holds this activity only
        // while it is in the foreground.
        ContextHolder.setContext(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContextHolder.setContext(this);
    }
}
