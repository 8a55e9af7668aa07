/*
 * Finds businesses near the user's last saved position using the two search indexes that
 * FirebaseRepository.saveSearchMetadata writes. The lat index is queried over a latitude band and
 * the lng index over a longitude band, each by key range. Results arrive separately through
 * onLatResults and onLngResults as maps from index key to entry, each reported on its own when its
 * query returns.
 */
package com.cybedor.data;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.cybedor.callback.AuthHelper;
import com.cybedor.main.NeedaApplication;
import com.cybedor.manager.AuthManager;
import com.cybedor.model.LatSearchEntry;
import com.cybedor.model.LngSearchEntry;
import com.cybedor.util.AppUtils;
import com.cybedor.util.Constants;

import java.util.HashMap;

public class NearbySearcher {
    private static NearbySearcher instance;

    private NearbySearcher() {

    }

    public static NearbySearcher getInstance() {
        if (instance == null) {
            instance = new NearbySearcher();
        }

        return instance;
    }

    /**
     * The band is the saved position ± Constants.SCALE_RATIO, and a missing saved position falls
     * back to 0.0. Index keys begin with the formatted coordinate, so a key range from
     * formatCoordinate(low) to formatCoordinate(high) selects entries between them, as long as the
     * formatted strings sort like the numbers. For example, lat 40 with ratio r queries from
     * format(40−r) to format(40+r).
     */
    public void searchNearby(final AuthHelper.MarkersCallback callback) {
        Double latLow = AppUtils.getPreferences(NeedaApplication.getAppContext()).getDouble("pref_user_lat", 0.0);
        Double lngLow = AppUtils.getPreferences(NeedaApplication.getAppContext()).getDouble("pref_user_lng", 0.0);
        Double latHigh = latLow;
        Double lngHigh = lngLow;

        Firebase baseref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds//search_metadata");

        boolean isSearching = true;
        int tries = 1;
        long currentTime = System.currentTimeMillis();
        // Built from the signed-in uid, or the device id when logged out, plus the current time.
        // The same suffix is appended to both bounds.
        String timeSuffix =  "-" + (AuthManager.getInstance().isLoggedIn() ? AuthManager.getInstance().getUid() : AppUtils.getDeviceUid()) + "-" + String.valueOf(currentTime);

        // tries starts at 1, so the body runs exactly once and widens each bound by SCALE_RATIO a
        // single time.
        while (isSearching && tries-- != 0) {
            // The maps are final so the listener callbacks can fill them. Each query fills and
            // reports only its own map.
            final HashMap<String, LatSearchEntry> latHashMap = new HashMap<>();
            final HashMap<String, LngSearchEntry> lngHashMap = new HashMap<>();
            latLow -= Constants.SCALE_RATIO;
            latHigh += Constants.SCALE_RATIO;
            lngLow -= Constants.SCALE_RATIO;
            lngHigh += Constants.SCALE_RATIO;

            baseref.child("lat").orderByKey()
                    .startAt(AppUtils.formatCoordinate(latLow) + timeSuffix).endAt(AppUtils.formatCoordinate(latHigh) + timeSuffix)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A band with no entries still reports an empty map, so the caller
                            // always hears from this query unless it is cancelled.
                            if (!dataSnapshot.exists()) {
                                callback.onLatResults(latHashMap);
                            }
                            else {
                                for (DataSnapshot placeItem: dataSnapshot.getChildren()){
                                    latHashMap.put(placeItem.getKey(), placeItem.getValue(LatSearchEntry.class));
                                }
                                callback.onLatResults(latHashMap);
                            }
                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {

                        }
                    });

            baseref.child("lng").orderByKey()
                    .startAt(AppUtils.formatCoordinate(lngLow) + timeSuffix).endAt(AppUtils.formatCoordinate(lngHigh) + timeSuffix)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Mirrors the lat handler. An empty longitude band reports an empty
                            // map rather than nothing.
                            if (!dataSnapshot.exists()) {
                                callback.onLngResults(lngHashMap);
                            }
                            else {
                                for (DataSnapshot placeItem: dataSnapshot.getChildren()){
                                    lngHashMap.put(placeItem.getKey(), placeItem.getValue(LngSearchEntry.class));
                                }
                                callback.onLngResults(lngHashMap);
                            }
                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {

                        }
                    });
        }
    }
}
