/*
 * Starts location tracking on receipt of any broadcast, but only for a business whose stored
 * "business_open" preference is true.
 */
package com.cybedor.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybedor.services.GetLocationService;
import com.cybedor.util.AppUtils;

public class BootReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Skipping a running service avoids another onStartCommand pass, which would re-request
        // updates and repost the open event.
        if (AppUtils.getPreferences(context).getBoolean("business_open") && !AppUtils.isServiceRunning(context, GetLocationService.class)) {
            context.startService(new Intent(context, GetLocationService.class));
        }
    }
}
