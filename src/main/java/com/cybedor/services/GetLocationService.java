/*
 * Runs as a sticky foreground service that sends passive location fixes to FirebaseRepository as
 * the user location and, once the business record has loaded, as that business's location.
 * onStartCommand fetches the business, requests updates and shows a notification whose close
 * action broadcasts a stop action. stopReceiver, registered in onCreate, turns that broadcast into
 * a closed event, a false "business_open" preference and a stop. EventBus carries open and closed
 * events out and business updates in, and each update triggers a refetch. Removing the app's task
 * schedules a restart ten seconds later.
 */
package com.cybedor.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.findnearby.placesandneeds.R;
import com.cybedor.activities.HomeActivity;
import com.cybedor.data.FirebaseRepository;
import com.cybedor.callback.AuthHelper;
import com.cybedor.model.events.BusinessOpenEvent;
import com.cybedor.model.events.BusinessUpdateEvent;
import com.cybedor.model.Business;
import com.cybedor.model.BusinessLocation;
import com.cybedor.util.AppUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetLocationService extends Service implements LocationListener,
        AuthHelper.BusinessMarkerCallback {
    /**
     * Obtained in onCreate and again in each onStartCommand; onDestroy uses it to drop location
     * updates.
     */
    LocationManager locationManager;
    /**
     * Stays null until onBusinessLoaded runs, which gates the business-location write.
     */
    Business business;

    private void startForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Notification notification = builder.setPriority(Notification.PRIORITY_MIN)
                .setDeleteIntent(createStopPendingIntent())
                .setContentText("Your business is available to connect from nearby people in need.")
                .setContentTitle("You are now connected to needa")
                .setSmallIcon(R.mipmap.ic_launcher)
                .addAction(R.drawable.ic_close, "Close Business", createStopPendingIntent())
                .setContentIntent(createHomePendingIntent())
                .build();

        // Using the same id on each start replaces the existing notification instead of adding
        // another.
        startForeground(10001, notification);
    }

    private void stopIfBusinessClosed() {
        if (AppUtils.isServiceRunning(this, GetLocationService.class)) {
            stopForeground(true);
            stopSelf();
        }
    }

    private PendingIntent createHomePendingIntent() {
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createStopPendingIntent() {
        Intent stopIntent = new Intent();
        // This action string is the one stopReceiver filters on, so the notification's close
        // action reaches it.
        stopIntent.setAction("action_stop_location_service");
        return PendingIntent.getBroadcast(this, 0,
                stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_stop_location_service".equals(intent.getAction())) {
                // Posts the closed event and stores the flag before stopping, so subscribers and a
                // later BootReciever check both see the business as closed.
                BusinessOpenEvent event = new BusinessOpenEvent(false);
                EventBus.getDefault().post(event);
                AppUtils.getPreferences(GetLocationService.this).putBoolean2("business_open", false);
                stopIfBusinessClosed();
            }
        }
    };

    private void scheduleRestart() {
        Intent restartServiceIntent = new Intent(getApplicationContext(), GetLocationService.class);
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 0, restartServiceIntent, 0);
        AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: if now is 1000 ms, the calendar becomes 11000 ms, and the RTC_WAKEUP alarm
        // fires then, waking the device if needed, to start this service and run onStartCommand
        // again.
        calendar.add(Calendar.SECOND, 10);
        alarmService.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), restartServicePendingIntent);
    }

    @Override
    public void onBusinessLoaded(Business business) {
        // Stored for onLocationChanged, which writes the business location only while this is
        // non-null.
        this.business = business;
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // onCreate runs once per instance, so these registrations match the single unregistrations
        // in onDestroy.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        IntentFilter itnentFilter = new IntentFilter("action_stop_location_service");
        registerReceiver(stopReceiver, itnentFilter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        unregisterReceiver(stopReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null)
            return;

        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
        BusinessLocation businessLocation = new BusinessLocation();
        businessLocation.setLongitude(longitude);
        businessLocation.setLatitude(latitude);
        businessLocation.setTimestamp(System.currentTimeMillis());
        // The user location is saved on every non-null fix; both callbacks ignore success and
        // error alike.
        FirebaseRepository.getInstance().saveUserLocation(businessLocation, new AuthHelper.LocationCallback() {
            @Override
            public void onSaved() {

            }

            @Override
            public void onError(String error) {

            }
        });

        // Skipped until fetchBusinessMarker has delivered a business, so early fixes update only
        // the user location.
        if (business != null) {
            FirebaseRepository.getInstance().saveBusinessLocation(businessLocation, business.getId(), new AuthHelper.LocationCallback() {
                @Override
                public void onSaved() {
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusinessUpdateEvent event) {
        // Only real updates refetch; the result returns through onBusinessLoaded and replaces the
        // cached business.
        if (event.isUpdated()) {
            FirebaseRepository.getInstance().fetchBusinessMarker(this);
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start refetches the business, registers for passive fixes with a 15000 ms minimum
        // interval and a 5 m minimum distance, shows the notification and announces the business
        // as open.
        FirebaseRepository.getInstance().fetchBusinessMarker(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.requestLocationUpdates(
                LocationManager.PASSIVE_PROVIDER, 15 * 1000, 5, this);
        startForegroundNotification();
        BusinessOpenEvent event = new BusinessOpenEvent(true);
        EventBus.getDefault().post(event);
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // may then get a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Runs when the user removes the app's task, so tracking restarts ten seconds later
        // through the alarm.
        scheduleRestart();
    }
}
