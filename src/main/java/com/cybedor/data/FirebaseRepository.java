/*
 * Reads and writes the app's data in the Firebase Realtime Database: user profiles, businesses
 * stored under their owner's uid, user locations, app info, credit entries, and the lat/lng search
 * indexes that NearbySearcher queries. Reads register single-value listeners and answer through
 * AuthHelper callbacks. Writes call setValue or removeValue without waiting, and every save method
 * reports success at once. Several methods take the signed-in uid from AuthManager and answer "Not
 * logged in" when it is empty. saveSearchMetadata caches the index paths it last wrote in
 * preferences, so a later save can remove an entry left at an old coordinate.
 */
package com.cybedor.data;

import android.content.Context;
import android.text.TextUtils;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.gson.Gson;
import com.cybedor.callback.AuthHelper;
import com.cybedor.main.NeedaApplication;
import com.cybedor.manager.AuthManager;
import com.cybedor.model.AppInfo;
import com.cybedor.model.Business;
import com.cybedor.model.BusinessLocation;
import com.cybedor.model.CreditEntry;
import com.cybedor.model.LatSearchEntry;
import com.cybedor.model.LngSearchEntry;
import com.cybedor.model.LocationAddress;
import com.cybedor.model.UserInfo;
import com.cybedor.util.AppUtils;

import java.util.ArrayList;

public class FirebaseRepository {
    private static FirebaseRepository instance;

    private FirebaseRepository() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FirebaseRepository getInstance() {
        if (instance == null) {
            instance = new FirebaseRepository();
        }

        return instance;
    }

    /**
     * Only the root child keyed "credit" is used. Each of its entries is copied into a fresh
     * CreditEntry, serialized with Gson, and the resulting JSON strings are stored together under
     * the "credit_urls" preference key.
     */
    private void saveCreditUrls(final Context context, DataSnapshot dataSnapshot, String previousChildName) {
        Gson gson = new Gson();
        ArrayList<String> creditUrls = new ArrayList<>();

        // Every root child, app_info among them, reaches this method through the same root
        // listener, so children with any other key must be skipped here.
        if (dataSnapshot.getKey().equals("credit")) {
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                CreditEntry entry = ds.getValue(CreditEntry.class);
                // Only name, location, photo URL and email are set on the copy. Any other
                // CreditEntry field keeps its default in the stored JSON.
                CreditEntry entry2 = new CreditEntry();
                entry2.setName(entry.getName());
                entry2.setLocation(entry.getLocation());
                entry2.setPhotoUrl(entry.getPhotoUrl());
                entry2.setEmail(entry.getEmail());
                String creditJson = gson.toJson(entry2, CreditEntry.class);
                creditUrls.add(creditJson);
            }

            AppUtils.getPreferences(context).putStringList("credit_urls", creditUrls);
        }
    }

    /**
     * Attaches a child listener at the database root. Firebase fires onChildAdded once for each
     * existing child and again for each child added later, so the credit list is saved on start
     * and whenever a "credit" child appears. Only onChildAdded acts; the other callbacks are
     * empty.
     */
    public void listenForCreditUrls(final Context context) {
        Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/");
        ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                saveCreditUrls(context, dataSnapshot, previousChildName);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    /**
     * Reads app_info once and passes the mapped AppInfo to onLoaded. A cancelled read reports
     * onLoaded(null), so callers must accept a null AppInfo.
     */
    public void fetchAppInfo(final Context context, final AuthHelper.AppInfoCallback callback) {
        Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/app_info/");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.exists()) {
                    AppInfo info = dataSnapshot.getValue(AppInfo.class);
                    callback.onLoaded(info);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                callback.onLoaded(null);
            }
        });
    }

    /**
     * Loads every business stored under the signed-in uid, one Business per child. When the uid
     * node does not exist, onSuccess still receives an empty list. Only a cancelled read reaches
     * onError, carrying the database message.
     */
    public void fetchBusinessMarkers(final AuthHelper.BusinessListCallback callback) {
        String uid = AuthManager.getInstance().getUid();

        if (TextUtils.isEmpty(uid)) {
            callback.onError("Not logged in");
        }
        else {
            Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/business_marker/" + uid);
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<Business> businessList = new ArrayList<>();
                    if (dataSnapshot.exists()) {
                        for(DataSnapshot snap : dataSnapshot.getChildren()) {
                            businessList.add(snap.getValue(Business.class));
                        }
                    }

                    callback.onSuccess(businessList);
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    callback.onError(firebaseError.getMessage());
                }
            });
        }
    }

    /**
     * Returns the first child, in snapshot key order, whose isOnMove() is true. For example,
     * children A (false), B (true) and C (true) yield B. onBusinessLoaded gets null when no child
     * matches. A uid with no business node at all gets onError("No such User") instead.
     */
    public void fetchBusinessMarker(final AuthHelper.BusinessMarkerCallback callback) {
        String uid = AuthManager.getInstance().getUid();

        if (TextUtils.isEmpty(uid)) {
            callback.onError("Not logged in");
        }
        else {
            Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/business_marker/" + uid);
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // First primary business, or null if there is none
                        Business business = null;
                        for(DataSnapshot snap : dataSnapshot.getChildren()) {
                            Business candidate = snap.getValue(Business.class);
                            if (candidate.isOnMove()) {
                                business = candidate;
                                break;
                            }
                        }

                        callback.onBusinessLoaded(business);
                    }
                    else {
                        callback.onError("No such User");
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    callback.onError(firebaseError.getMessage());
                }
            });
        }
    }

    /**
     * Writes the whole profile under additional_user_info/<id> without waiting for the result. It
     * then caches the profile as JSON in the "current_user" preference and sets it as
     * AuthManager's current model. Success therefore means only that the write was handed to
     * Firebase.
     */
    public void saveUserInfo(final UserInfo user, final AuthHelper.SaveCallback callback) {
        Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/additional_user_info/" + user.getId());
        ref.setValue(user);

        Gson gson =  JsonMapper.getInstance().getGson();
        String userJson = gson.toJson(user, UserInfo.class);

        AppUtils.getPreferences(NeedaApplication.getAppContext()).putString2("current_user", userJson);
        AuthManager.getInstance().setUserModel(user);
        // callback may be null; the profile is still written and cached.
        if (callback != null) {
            callback.onComplete(true);
        }
    }

    /**
     * Requires a signed-in uid, but the path comes from business.getOwnerId() and getId(), not
     * from the current uid. After the business node is written, saveSearchMetadata rewrites both
     * search-index entries so the index reflects the new data.
     */
    public void saveBusinessMarker(final Business business, final AuthHelper.SaveCallback callback) {
        String uid = AuthManager.getInstance().getUid();

        if (TextUtils.isEmpty(uid)) {
            callback.onError("Not logged in");
        }
        else {
            Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/business_marker/" + business.getOwnerId() +  "/" + business.getId());
            ref.setValue(business);

            // The index callback is empty, so the result of the index update never reaches this
            // method's caller.
            saveSearchMetadata(business, new AuthHelper.SaveCallback() {
                @Override
                public void onComplete(boolean success) {

                }

                @Override
                public void onError(String error) {

                }
            });

            // Reports onComplete(true) before either the business write or the index writes have
            // finished.
            if (callback != null) {
                callback.onComplete(true);
            }
        }
    }

    /**
     * Converts the location with AppUtils.toPlace and writes it only into the bmarker_address
     * child of the current user's business businessGUID. Setting a child replaces just that child,
     * so the business's other stored fields stay as they were.
     */
    public void saveBusinessLocation(final BusinessLocation addr, final String businessGUID, final AuthHelper.LocationCallback callback) {
        String uid = AuthManager.getInstance().getUid();

        if (TextUtils.isEmpty(uid)) {
            callback.onError("Not logged in");
        }
        else {
            LocationAddress placeAddr = AppUtils.toPlace(addr);
            Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/business_marker/" + AuthManager.getInstance().getUid() + "/" + businessGUID);
            ref.child("bmarker_address").setValue(placeAddr);

            // This bare Business carries only id, owner, location and timestamp. It exists solely
            // to feed saveSearchMetadata, whose index keys are built from the owner and id.
            Business business = new Business();
            business.setId(businessGUID);
            business.setOwnerId(uid);
            business.setLocation(placeAddr);
            business.setTimestamp(addr.getTimestamp());
            saveSearchMetadata(business, new AuthHelper.SaveCallback() {
                @Override
                public void onComplete(boolean success) {

                }

                @Override
                public void onError(String error) {

                }
            });
            // onSaved runs before any write completes, and callback must be non-null on this path.
            callback.onSaved();
        }
    }

    /**
     * Overwrites user_location/<uid> with the converted address. Unlike saveBusinessLocation, it
     * touches neither a business node nor the search indexes.
     */
    public void saveUserLocation(final BusinessLocation addr, final AuthHelper.LocationCallback callback) {
        String uid = AuthManager.getInstance().getUid();

        if (TextUtils.isEmpty(uid)) {
            callback.onError("Not logged in");
        }
        else {
            LocationAddress placeAddr = AppUtils.toPlace(addr);
            Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/user_location/" + uid);
            ref.setValue(placeAddr);
            if (callback != null) {
                callback.onSaved();
            }
        }
    }

    /**
     * The uid is taken from the argument, so any user's profile can be read. A missing node and a
     * cancelled read both yield onUserLoaded(null), so a null result cannot tell the two apart.
     */
    public void fetchUserInfo(String uid, final AuthHelper.UserCallback callback) {
        Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/additional_user_info/" + uid);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    UserInfo user = dataSnapshot.getValue(UserInfo.class);
                    callback.onUserLoaded(user);
                }
                else {
                    callback.onUserLoaded(null);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                callback.onUserLoaded(null);
            }
        });
    }

    /**
     * Maintains two key-ordered indexes, search_metadata/lat and search_metadata/lng. Each holds
     * one entry per business, keyed "<formatted coordinate>-<owner>-<id>", so a key-range query
     * over coordinates can find it. Because the key changes when a business moves, the path last
     * written is cached in preferences. For example, if owner u1's business b7 moves from latitude
     * X1 to X2, the cached path ending X1-u1-b7 differs from the new X2-u1-b7, so the old entry is
     * removed and the new one written and cached.
     */
    public void saveSearchMetadata(Business business, final AuthHelper.SaveCallback callback) {
        Context context = NeedaApplication.getAppContext();
        // Joining the owner and business ids keeps the cached paths separate for businesses that
        // share an id under different owners.
        String uniqueKey = business.getOwnerId() + "-" + business.getId();

        // The cache is per device. After preferences are cleared, or on another device, these
        // values are empty and no stale entry is removed.
        String latExtantFirebaseMarkerUrl = AppUtils.getPreferences(context).getString("lat_" + uniqueKey);
        String lngExtantFirebaseMarkerUrl = AppUtils.getPreferences(context).getString("lng_" + uniqueKey);
        LatSearchEntry summary = AppUtils.toSummary(business);
        LngSearchEntry routes = AppUtils.toRoute(business);
        Firebase latMarkerRef = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/search_metadata/lat/" + AppUtils.formatCoordinate(summary.getCoordinate()) + "-" + summary.getOwnerId() + "-" + summary.getBusinessId());

        // An old entry is removed only when a path was cached and it differs from the new one. An
        // equal path is simply overwritten by the setValue below.
        if (!TextUtils.isEmpty(latExtantFirebaseMarkerUrl) &&
                !latExtantFirebaseMarkerUrl.equals(latMarkerRef.toString())) {
            //remove old
            Firebase latExtantFirebaseMarkerRef = new Firebase(latExtantFirebaseMarkerUrl);
            latExtantFirebaseMarkerRef.removeValue();
        }

        latMarkerRef.setValue(summary);
        // Firebase.toString() gives the full reference URL, the same form the comparison above
        // uses and the Firebase constructor accepts.
        AppUtils.getPreferences(context).putString2("lat_" + uniqueKey, latMarkerRef.toString());

        Firebase lngMarkerRef = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/search_metadata/lng/" + AppUtils.formatCoordinate(routes.getCoordinate()) + "-" + routes.getOwnerId() + "-" + routes.getBusinessId());

        if (!TextUtils.isEmpty(lngExtantFirebaseMarkerUrl) &&
                !lngExtantFirebaseMarkerUrl.equals(lngMarkerRef.toString())) {
            //remove old
            Firebase lngExtantFirebaseMarkerRef = new Firebase(lngExtantFirebaseMarkerUrl);
            lngExtantFirebaseMarkerRef.removeValue();
        }

        lngMarkerRef.setValue(routes);
        AppUtils.getPreferences(context).putString2("lng_" + uniqueKey, lngMarkerRef.toString());
        // Success is reported synchronously, before any removal or write has finished.
        callback.onComplete(true);
    }

    /**
     * Removes the business's review node, both of its search-index entries and the business node
     * itself. Only the business-node removal decides which callback runs. The check uses the
     * business's owner id rather than the signed-in uid.
     */
    public void deleteBusinessMarker(final Business business, final AuthHelper.SaveCallback callback) {
        if (TextUtils.isEmpty(business.getOwnerId())) {
            callback.onError("Not Logged in");
        }
        else {
            Firebase reviewRemoveRef = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/business_review/" + business.getOwnerId() + "-"  + business.getId());
            reviewRemoveRef.removeValue();

            // The two index paths below are rebuilt in the same "<coordinate>-<owner>-<id>" key
            // form that saveSearchMetadata writes.
            Double lat = business.getLocation().getPosition().getLatitude();
            Double lng = business.getLocation().getPosition().getLongitude();

            String latStr = AppUtils.formatCoordinate(lat);
            String lngStr = AppUtils.formatCoordinate(lng);

            Firebase latTimeFirebaseMarkerRef = new
                    Firebase("https://sample-db.example/com_findnearby_placesandneeds/search_metadata/lat/" + latStr + "-" + business.getOwnerId() + "-" + business.getId());
            Firebase lngTimeFirebaseMarkerRef = new
                    Firebase("https://sample-db.example/com_findnearby_placesandneeds/search_metadata/lng/" + lngStr + "-" + business.getOwnerId() + "-" + business.getId());
            latTimeFirebaseMarkerRef.removeValue();
            lngTimeFirebaseMarkerRef.removeValue();

            Firebase ref = new Firebase("https://sample-db.example/com_findnearby_placesandneeds/business_marker/" + business.getOwnerId() +  "/" + business.getId());
            ref.removeValue(new Firebase.CompletionListener() {
                @Override
                public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                    // A non-null error whose message is empty is treated as success.
                    if ((firebaseError == null) || (TextUtils.isEmpty(firebaseError.getMessage()))) {
                        if (business.isOnMove()) {
                            UserInfo user = AuthManager.getInstance().getUserModel();
                            // The profile is cleared only when it points at this business.
                            if (business.getId().equals(user.getOnMoveBusinessId())) {
                                user.setBusinessOnMove(false);
                                user.setOnMoveBusinessId("");
                                // The outcome here comes from saveUserInfo, which reports
                                // onComplete(true) as soon as its write is issued.
                                saveUserInfo(user, new AuthHelper.SaveCallback() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        callback.onComplete(true);
                                    }

                                    @Override
                                    public void onError(String error) {
                                        callback.onError(error);
                                    }
                                });
                            }
                            else {
                                callback.onComplete(true);
                            }
                        }
                        else {
                            callback.onComplete(true);
                        }
                    }
                    else {
                        callback.onError("Error occured");
                    }
                }
            });

            // Runs right after the removals are issued, without waiting for them. It removes any
            // path cached under the bare "<owner>-<id>" key and blanks that preference once the
            // removal succeeds.
            Context context = NeedaApplication.getAppContext();
            String uniqueKey = business.getOwnerId() + "-" + business.getId();
            String extantFirebaseMarkerUrl = AppUtils.getPreferences(context).getString(uniqueKey);

            if (!TextUtils.isEmpty(extantFirebaseMarkerUrl)) {
                //remove old
                Firebase firebaseMarkerRef = new Firebase(extantFirebaseMarkerUrl);
                firebaseMarkerRef.removeValue(new Firebase.CompletionListener() {
                    @Override
                    public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                        if (firebaseError == null) {
                            AppUtils.getPreferences(context).putString2(uniqueKey, "");
                        }
                    }
                });
            }
        }
    }
}
