/*
 * Tracks network connectivity from broadcasts and passes each result to the registered listeners.
 * The three-state connected field starts unknown, so listeners hear nothing until a first
 * broadcast settles it. A listener added after that is told the current state at once.
 */
package com.cybedor.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

public class ConnectivityReceiver extends BroadcastReceiver {
    protected Set<ConnectivityListener> listeners = new HashSet<>();
    protected Boolean connected = null;

    public ConnectivityReceiver() {
        super();
    }

    private void notifyAllListeners() {
        for (ConnectivityListener listener : listeners) {
            notifyListener(listener);
        }
    }

    private void notifyListener(ConnectivityListener listener) {
        if (this.connected == null || listener == null) {
        } else if (this.connected) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }

    public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
        // This immediate callback lets a late subscriber catch up; re-adding a listener already in
        // the set still triggers it.
        notifyListener(listener);
    }

    public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || intent.getExtras() == null)
            return;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        // With no connected network and no EXTRA_NO_CONNECTIVITY set to true, connected keeps its
        // previous value, and listeners are still re-notified with that state below.
        if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            connected = false;
        }


        notifyAllListeners();
    }


    public interface ConnectivityListener {

        void onConnected();

        void onDisconnected();
    }


}
