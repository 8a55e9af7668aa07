package com.cybedor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.d.a.e;
import com.d.a.f;
import com.d.a.g;
import com.google.android.gms.maps.model.LatLng;
import com.cybedor.activities.PlaceDirectionActivity;

import java.util.List;

/**
 * Builds routing requests with the maps API key given at creation and opens the directions screen.
 */
public class DirectionManager {

    private Context context;
    String apiKey;


    public DirectionManager(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;

    }

    /**
     * All four listener results are forwarded to callback on the UI thread. If activity is null,
     * every result is dropped.
     */
    public void getDirections(final Activity activity, LatLng source, LatLng dest, com.d.a.a_2.b mode, final com.d.a.c.a_2 callback) {

        f router;

        router = new f.a_2()
                .a(mode)
                .a(new g() {
                    @Override
                    public void a() {

                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.b();
                                }
                            });

                    }

                    @Override
                    public void a(final e e) {

                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    callback.a(e);

                                }
                            });

                    }


                    @Override
                    public void a(final List<com.d.a.d> routes, final int shortestRouteIndex) {

                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The router's shortestRouteIndex is ignored; callback always
                                    // receives index 0.
                                    callback.a(routes, 0);

                                }
                            });


                    }

                    @Override
                    public void b() {
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.a();
                                }
                            });


                    }
                })
                .a(source, dest)
                .a(apiKey)
                .a();

        router.c();
    }

    /**
     * Extras are keyed by these exact strings, including "extra_plave_desc", so the receiving
     * screen must read the same keys. mode travels as its toString() text.
     */
    public void openPlaceDirections(final Activity activity, String placeName, String desc, LatLng source, LatLng dest, com.d.a.a_2.b mode) {

        Intent mapIntent = new Intent(activity, PlaceDirectionActivity.class);
        mapIntent.putExtra("extra_place_name", placeName);
        mapIntent.putExtra("extra_plave_desc", desc);
        mapIntent.putExtra("extra_loc_source", source);
        mapIntent.putExtra("extra_loc_dest", dest);
        mapIntent.putExtra("extra_travel_mode", mode.toString());
        activity.startActivity(mapIntent);

    }
}
