/*
 * Application subclass that keeps a static reference to itself so other code can reach the app
 * context and two shared services, a PlacesApi and a DirectionManager. Both services are built in
 * onCreate from the same maps key string resource, so their getters return null until onCreate has
 * run.
 */
package com.cybedor.main;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.findnearby.placesandneeds.R;
import com.firebase.client.Firebase;
import com.cybedor.api.places.PlacesApi;
import com.cybedor.manager.DirectionManager;

public class NeedaApplication extends MultiDexApplication {


    private static NeedaApplication instance;
    public static int loginRequestCode = 0;
    public static int mapRequestCode = 0;
    private PlacesApi placesApi;
    private DirectionManager directionManager;

    public NeedaApplication() {
        // Set when the platform constructs the application, before onCreate, so getAppContext and
        // getInstance work from then on.
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static NeedaApplication getInstance() {
        return instance;
    }

    public synchronized PlacesApi getPlacesApi() {
        return placesApi;
    }

    public synchronized DirectionManager getDirectionManager() {
        return directionManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        placesApi = new PlacesApi(getResources().getString(R.string.google_maps_key), this);
        directionManager = new DirectionManager(this, getResources().getString(R.string.google_maps_key));

        Firebase.setAndroidContext(this);
        io.branch.referral.d.a(1000L);

        // Branch object initialization
        io.branch.referral.d.a(this);
    }
}
