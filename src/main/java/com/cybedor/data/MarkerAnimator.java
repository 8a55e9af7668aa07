/*
 * Moves map markers smoothly. syncMarkerPosition subscribes to the stored location of the business
 * held in a marker's tag. On every change it calls animateMarker, which steps the marker from its
 * current spot toward the new coordinates over five seconds. The steps are posted on a Handler
 * tied to the calling thread's Looper.
 */
package com.cybedor.data;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.cybedor.model.Business;
import com.cybedor.model.BusinessLocation;

import java.util.ArrayList;

public class MarkerAnimator {
    private static MarkerAnimator instance;
    ArrayList<LatLng> points = new ArrayList<>();

    private MarkerAnimator() {

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MarkerAnimator getInstance() {
        if (instance == null) {
            instance = new MarkerAnimator();
        }

        return instance;
    }

    /**
     * Interpolates latitude and longitude separately. After e milliseconds, t = min(1, e/5000) and
     * each coordinate is t·target + (1−t)·start. For example, going from lat 10 to lat 20, after
     * 2500 ms t is 0.5 and the marker sits at lat 15. Once t reaches 1, visibility is set from
     * hideMarker. new Handler() needs a thread with a Looper.
     */
    public void animateMarker(final GoogleMap map,
                              final Marker marker,
                              final BusinessLocation location,
                               final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        // The start point is round-tripped through integer screen pixels, so startLatLng is the
        // marker position as the current projection resolves it.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 5000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(Math.min(1f, (float)elapsed/duration));
                double lng = t * location.getLongitude() + (1 - t)
                        * startLatLng.longitude;
                double lat = t * location.getLatitude() + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless the marker's tag is a Business. The value listener stays attached, so
     * each later change to the stored bmarker_location animates the marker again and leaves it
     * visible.
     */
    public void syncMarkerPosition(final Marker marker, final GoogleMap map) {
        Object extra =  marker.getTag();
        if (extra != null && extra instanceof Business) {
            Business business = (Business)extra;
            Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds//business_marker/" + business.getOwnerId() +  "/" + business.getId() +  "/bmarker_address/bmarker_location");
            ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        BusinessLocation location = dataSnapshot.getValue(BusinessLocation.class);
                        if (location != null) {
                            animateMarker(map, marker, location, false);
                        }
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
        }
    }
}
