/*
 * Requests routes between two points through the Routing library and passes each routing event to
 * the caller's callback on the activity's UI thread. It also opens PlaceDirectionActivity with the
 * place, both points and the travel mode as intent extras. The API key comes from the constructor,
 * where NeedaApplication supplies the maps key string resource.
 */
package com.cybedor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.model.LatLng;
import com.cybedor.activities.PlaceDirectionActivity;

import java.util.List;

public class DirectionManager {

    private Context context;
    String apiKey;


    public DirectionManager(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;

    }

    /**
     * Builds one router from the given mode, the two points as waypoints and the stored key, then
     * executes it; results arrive later through the listener, not as a return value.
     */
    public void getDirections(final Activity activity, LatLng source, LatLng dest, com.directions.route.AbstractRouting.TravelMode mode, final com.d.a.c.a_2 callback) {

        Routing router;

        router = new Routing.Builder()
                .travelMode(mode)
                .withListener(new RoutingListener() {
                    @Override
                    public void onRoutingStart() {

                        // Each listener method posts to the UI thread only when an activity was
                        // given; with a null activity every event, failure included, is dropped
                        // and the callback is never called.
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.b();
                                }
                            });

                    }

                    @Override
                    public void onRoutingFailure(final RouteException e) {

                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    callback.a(e);

                                }
                            });

                    }


                    @Override
                    public void onRoutingSuccess(final List<com.directions.route.Route> routes, final int shortestRouteIndex) {

                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback gets the full route list with the index 0;
                                    // shortestRouteIndex is not passed on.
                                    callback.a(routes, 0);

                                }
                            });


                    }

                    @Override
                    public void onRoutingCancelled() {
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.a();
                                }
                            });


                    }
                })
                .waypoints(source, dest)
                .key(apiKey)
                .build();

        router.execute();
    }

    /**
     * The extra keys, including the spelling "extra_plave_desc", must match what
     * PlaceDirectionActivity reads. Both LatLng values go in as Parcelables and the travel mode as
     * its toString() text, so the receiver has to map that text back to a mode.
     */
    public void openPlaceDirections(final Activity activity, String placeName, String desc, LatLng source, LatLng dest, com.directions.route.AbstractRouting.TravelMode mode) {

        Intent mapIntent = new Intent(activity, PlaceDirectionActivity.class);
        mapIntent.putExtra("extra_place_name", placeName);
        mapIntent.putExtra("extra_plave_desc", desc);
        mapIntent.putExtra("extra_loc_source", source);
        mapIntent.putExtra("extra_loc_dest", dest);
        mapIntent.putExtra("extra_travel_mode", mode.toString());
        activity.startActivity(mapIntent);

    }
}
