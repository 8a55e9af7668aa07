/*
 * Shows nearby businesses as custom image markers on a Google map centred on the user's location,
 * and lets a logged-in user add a business by placing a draggable marker or list their own
 * businesses. Location comes from the fused location provider or from saved state into
 * lastLocation. updateUserLocation then saves it, stores it in preferences and, once per fragment,
 * starts the nearby search. The search returns two key maps that loadBusinessDetails joins by
 * owner and business id, reads each match from Firebase, and hands the gathered list to
 * showBusinesses, which fits the camera and adds a marker per business after an asynchronous image
 * load. The GoogleApiClient is built in onViewCreated, connected in onStart and disconnected in
 * onStop, and the map arrives later in onMapReady, so code that touches googleMap needs that
 * callback to have run first.
 */
package com.cybedor.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds.Builder;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cybedor.activities.EditBusinessDetailsActivity;
import com.cybedor.activities.HomeActivity;
import com.cybedor.activities.LoginOrSignUpActivity;
import com.cybedor.activities.PlaceDetailActivtiy;
import com.cybedor.customviewes.CircleImageView;
import com.cybedor.customviewes.ProgresswithTextBar;
import com.cybedor.data.FirebaseRepository;
import com.cybedor.data.JsonMapper;
import com.cybedor.data.MarkerAnimator;
import com.cybedor.data.NearbySearcher;
import com.cybedor.callback.AuthHelper;
import com.cybedor.main.NeedaApplication;
import com.cybedor.manager.AuthManager;
import com.cybedor.manager.MessageManager;
import com.cybedor.model.AppInfo;
import com.cybedor.model.Business;
import com.cybedor.model.BusinessLocation;
import com.cybedor.model.LatSearchEntry;
import com.cybedor.model.LngSearchEntry;
import com.cybedor.model.events.BusinessChangedEvent;
import com.cybedor.util.AppUtils;
import com.cybedor.util.Constants;
import com.cybedor.util.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers itself as the callback for the location client, settings check, map events,
 * permissions and clicks, so one instance receives all of these events; it also subscribes on the
 * EventBus between onCreateView and onDestroyView.
 */
public class HomeMapFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>, LocationListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.c_2,
        GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLoadedCallback, OnMapReadyCallback, EasyPermissions.PermissionCallbacks {


    public static String mapFragmentTag = "map_fragment";
    /**
     * Set right after the first nearby search starts, so later location updates only refresh the
     * stored position instead of reloading markers; loadNearbyBusinesses can still reload on
     * demand.
     */
    boolean markersLoaded = false;
    ProgresswithTextBar progressBar;
    FloatingActionMenu mainFabMenu;
    FloatingActionButton addBusinessButton;
    FloatingActionButton myBusinessButton;
    FloatingActionButton listBusinessButton;
    FloatingActionButton nearBusinessButton;
    View rootView;
    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * The draggable marker for a business being added; while it is non-null, onCameraMove keeps
     * moving it to the camera target.
     */
    Marker newBusinessMarker;
    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * Newest known fix, from getLastLocation, location updates or saved state; it stays null until
     * one arrives, and while it is null several actions either show a waiting message or do
     * nothing.
     */
    private Location lastLocation;
    private Activity activity;
    /**
     * Only written to and read from the instance state here; nothing else in this class assigns
     * it.
     */
    protected String lastUpdatedTime;
    /**
     * Results of the two halves of the nearby search; loadBusinessDetails needs both to be
     * non-empty before it reads any business.
     */
    private HashMap<String, LatSearchEntry> markerKeysA;
    private HashMap<String, LngSearchEntry> markerKeysB;
    /**
     * The last full business list shown, which backs the list screen and the delete handler;
     * markers holds the map markers created for it, filled in as each marker image finishes
     * loading.
     */
    ArrayList<Business> businesses = new ArrayList<>();
    ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Keeps a deep-linked business from being opened again each time a new location arrives.
     */
    private boolean deepLinkHandled = false;

    /**
     * Renders the inflated marker layout, with the loaded image set into it, into a new bitmap
     * used as a marker icon. Measuring with UNSPECIFIED lets the layout take its natural size and
     * layout gives it bounds of that size; without both, the measured width and height would be
     * zero and createBitmap would throw.
     */
    private Bitmap viewToBitmap(View view, Bitmap bitmap, CircleImageView imageView) {
        imageView.setImageBitmap(bitmap);

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // A view without a background drawable draws only its content.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Builds a marker for one business: position from its location, the marker layout filled with
     * its name and image, and a different background when the business is moving. The marker
     * appears only once Glide delivers the image, so it is added to the map and to markers
     * asynchronously, after this method has returned. The guard skips everything while the
     * fragment is not added, since inflating the layout and Glide both use the activity.
     */
    private void addBusinessMarker(final Business business) {
        if (activity != null && HomeMapFragment.this != null && isAdded()) {
            //show progress
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressMsg("Loading new business...");
            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(business.getLocation().getPosition().getLatitude(),
                    business.getLocation().getPosition().getLongitude()));
            markerOptions.title(business.getName());
            // Anchors the icon at its left edge, halfway down, so the bitmap extends to the right
            // of the business position.
            markerOptions.anchor(0.0f, 0.5f);

            final View markerView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.business_marker_layout, null);
            final CircleImageView businessImage = (CircleImageView)
                    markerView.findViewById(R.id.businessImg);


            ((TextView) markerView.findViewById(R.id.businessTitle)).setText(business.getName());
            if (business.isOnMove()) {
                markerView.findViewById(R.id.main).setBackgroundResource(R.drawable.custom_marker_bg_moving);
                markerView.findViewById(R.id.line).setBackgroundResource(R.drawable.custom_marker_left_triangle_moving);
            }
            // A business without an image URL gets a fixed default image; this writes into the
            // business object itself, so a later serialization of it carries that URL too.
            if (TextUtils.isEmpty(business.getImageUrl())) {
                business.setImageUrl("https://firebasestorage.googleapis.com/v0/b/placesapp.example/o/common_files%2Ficon_app512.png?alt=media&token=YOUR_STORAGE_TOKEN");
            }
            Glide.with(activity).asBitmap().load(business.getImageUrl())
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap loadedImage, com.bumptech.glide.request.transition.Transition<? super Bitmap> anim) {
                            //hide progress
                            progressBar.setVisibility(View.GONE);
                            progressBar.setProgressMsg("");
                            // Checked again because the fragment may have been detached while the
                            // image was loading.
                            if (activity != null && HomeMapFragment.this != null && isAdded()) {
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(markerView,
                                        loadedImage, businessImage)));
                                Marker marker = googleMap.addMarker(markerOptions);
                                // The business is stored as the tag so the click, filter and
                                // delete handlers can read it back from the marker.
                                marker.setTag(business);
                                marker.setVisible(true);
                                markers.add(marker);
                                // Moving businesses are passed to MarkerAnimator together with the
                                // map, only after the marker exists.
                                if (business.isOnMove())
                                    MarkerAnimator.getInstance().syncMarkerPosition(marker, googleMap);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // An image that fails to load still ends the progress and gives the
                            // business its marker, without the image.
                            onResourceReady(null, null);
                        }
                    });
        }

    }

    /**
     * Starts the detail screen with the business as a JSON string; the deep-link flag is put into
     * the intent only when it is true.
     */
    private void openBusinessDetail(String businessObjString, boolean fromDeepLinking) {
        Intent intent = new Intent(getContext(), PlaceDetailActivtiy.class);
        intent.putExtra("extra_business_jsonobject", businessObjString);
        if (fromDeepLinking)
            intent.putExtra("is_from_deep_linking", fromDeepLinking);
        startActivity(intent);
    }

    /**
     * Fits the camera to the businesses and the user, then adds a marker for each complete
     * business. With showing_current false the given list replaces businesses and the marker list
     * is emptied, matching callers that clear the map first; with true the map is cleared and the
     * existing businesses list is redrawn, so the given list only decides emptiness. A null or
     * empty list only shows a message.
     */
    private void showBusinesses(ArrayList<Business> businesses, boolean showing_current) {
        hideProgress();
        if (businesses != null && businesses.size() > 0) {
            if (!showing_current) {
                this.businesses.clear();
                this.businesses.addAll(businesses);
                markers.clear();
            } else {
                googleMap.clear();
                MessageManager.getInstance().showMessage(activity,
                        "Updating business details");
            }
            Builder builder = new Builder();
            for (Business b : this.businesses) {
                // Businesses missing an owner id, id or location get no marker and are left out of
                // the bounds, though they stay in businesses.
                if (!TextUtils.isEmpty(b.getOwnerId()) && !TextUtils.isEmpty(b.getId()) && b.getLocation() != null) {
                    builder.include(new LatLng(b.getLocation().getPosition().getLatitude(),
                            b.getLocation().getPosition().getLongitude()));

                    addBusinessMarker(b);
                }
            }
            if (lastLocation != null) {
                //add last know location on map.
                //This helps to with camera moving to focus all businesses nearby
                builder.include(new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude()));
            }
            // Passes explicit width, height and padding; the padding is 30% of the width argument,
            // truncated by the int cast, so a value of 1000 would give 300.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), NeedaApplication.loginRequestCode,
                    NeedaApplication.mapRequestCode, (int) (NeedaApplication.loginRequestCode * 0.3)));
            // A new listener replaces the previous one on each call. Returning false lets the map
            // also run its default marker-click behaviour after the detail screen is started.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    Object tag = marker.getTag();
                    if (tag != null && tag instanceof Business) {
                        String jsonStringBusiness = JsonMapper.getInstance().getGson().toJson(tag, Business.class);
                        openBusinessDetail(jsonStringBusiness, false);
                    }
                    return false;
                }
            });
        } else {
            MessageManager.getInstance().showMessage(activity,
                    "No business found");
        }
    }

    /**
     * savedState must be assigned before this runs. restoreState then calls updateUserLocation,
     * which shows the wait message until onMapReady(GoogleMap) has assigned googleMap.
     */
    private void initMap() {
        mapView.onCreate(savedState);
        mapView.onResume();
        mapView.getMapAsync(this);
        restoreState(savedState);
    }

    private void initLocationServices() {
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
    }

    /**
     * Acts only once both a location and the map exist; otherwise it shows the wait message, and a
     * later location event or the removal callback in checkLocationAvailability calls it again.
     * With location permission it enables the my-location layer, uploads the position for
     * logged-in users, stores latitude and longitude in preferences, starts the first nearby
     * search and opens a deep-linked business once.
     */
    private void updateUserLocation() {
        if (lastLocation != null && googleMap != null) {
            if (PermissionUtils.hasLocationPermission(activity)) {
                googleMap.setMyLocationEnabled(true);
                if (AuthManager.getInstance().isLoggedIn()) {
                    BusinessLocation userLocation = new BusinessLocation();
                    userLocation.setTimestamp(System.currentTimeMillis());
                    userLocation.setLatitude(lastLocation.getLatitude());
                    userLocation.setLongitude(lastLocation.getLongitude());

                    // No callback is passed, so the outcome of the upload is not reported here.
                    FirebaseRepository.getInstance().saveUserLocation(userLocation, null);
                }
                AppUtils.getPreferences(activity).putDouble("pref_user_lat", lastLocation.getLatitude());
                AppUtils.getPreferences(activity).putDouble("pref_user_lng", lastLocation.getLongitude());

                // The search only starts asynchronous work, and the flag set right after it stops
                // later location updates from starting another search.
                if (!markersLoaded) {
                    loadBusinessMarkers();
                    markersLoaded = true;
                }

                if (getArguments() != null) {
                    Bundle args = getArguments();
                    // Needs a non-empty JSON extra and the deep-link flag; deepLinkHandled limits
                    // this to once per fragment instance.
                    if (!deepLinkHandled &&
                            !TextUtils.isEmpty(args.getString("extra_business_jsonobject"))
                            && args.getBoolean("is_from_deep_linking", false)) {
                        deepLinkHandled = true;
                        openBusinessDetail(args.getString("extra_business_jsonobject"), true);
                    }
                }
            }

        } else {
            MessageManager.getInstance().showMessage(activity,
                    getResources().getString(R.string.wait_for_location));
        }

    }

    /**
     * Loads the businesses from fetchBusinessMarkers and shows them as a replacement list; an
     * error hides the progress bar and shows the message, and a result that arrives while activity
     * is still null is ignored.
     */
    private void fetchMyBusinesses() {
        progressBar.setVisibility(View.VISIBLE);
        FirebaseRepository.getInstance().fetchBusinessMarkers(new AuthHelper.BusinessListCallback() {
            @Override
            public void onError(String message) {
                hideProgress();
                MessageManager.getInstance().showMessage(activity, message);
            }

            @Override
            public void onSuccess(ArrayList<Business> businesses) {
                if (activity != null) {
                    showBusinesses(businesses, false);
                    hideProgress();
                }
            }
        });
    }

    /**
     * Clears the map and resets both key maps to empty before starting the search; the empty maps
     * are what let loadBusinessDetails tell that a half has not arrived yet. The searcher reports
     * the two halves separately, and each arrival calls loadBusinessDetails.
     */
    private void loadBusinessMarkers() {
         googleMap.clear();
        markerKeysA = new HashMap<>();
        markerKeysB = new HashMap<>();

        NearbySearcher.getInstance().searchNearby(new AuthHelper.MarkersCallback() {
            @Override
            public void onLatResults(HashMap<String, LatSearchEntry> keyAs) {
                markerKeysA = keyAs;
                loadBusinessDetails();
            }

            @Override
            public void onLngResults(HashMap<String, LngSearchEntry> keyBs) {
                markerKeysB = keyBs;
                loadBusinessDetails();
            }
        });
    }

    /**
     * Does nothing when the bar is not bound yet or is not shown.
     */
    private void hideProgress() {
         if (progressBar != null && progressBar.isShown())
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Joins the two key maps: each pair of entries with equal owner id and business id becomes one
     * Firebase read of that business. pendingUrls holds the reads still waiting; every answer,
     * found, missing or cancelled, removes its URL, and the answer that empties the list shows the
     * gathered businesses. For example, three matches add three URLs, and only the third answer
     * brings the count to zero, so showBusinesses runs once with up to three businesses. If
     * exactly one map is empty, nothing happens until the other half arrives.
     */
    private void loadBusinessDetails() {
        if ((markerKeysA.size() > 0 && markerKeysB.size() > 0)) {
            final ArrayList<Business> businesses = new ArrayList<>();
            final ArrayList<String> pendingUrls = new ArrayList<>();
            for (String idA : markerKeysA.keySet()) {
                LatSearchEntry keyA = markerKeysA.get(idA);
                for (String idB : markerKeysB.keySet()) {
                    LngSearchEntry keyB = markerKeysB.get(idB);
                    // Nested scan over both maps, so the cost grows with the product of their
                    // sizes.
                    if (keyA.getOwnerId().equals(keyB.getOwnerId()) && keyA.getBusinessId().equals(keyB.getBusinessId())) {

                        final Firebase ref = new Firebase("https://placesapp.example/com_findnearby_placesandneeds//business_marker/"
                                + keyA.getOwnerId() + "/" + keyA.getBusinessId());

                        // tracks requests still waiting for an answer
                        pendingUrls.add(ref.toString());

                        ref.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                pendingUrls.remove(ref.toString());
                                // A snapshot that does not exist adds no business but still counts
                                // as answered.
                                if (dataSnapshot.exists()) {
                                    Business b = dataSnapshot.getValue(Business.class);
                                    businesses.add(b);
                                }
                                if (pendingUrls.size() == 0) {
                                    showBusinesses(businesses, false);
                                }
                            }

                            @Override
                            public void onCancelled(FirebaseError error) {
                                // A cancelled read counts as answered, so one failure does not
                                // keep the others from being shown.
                                pendingUrls.remove(ref.toString());
                                if (pendingUrls.size() == 0) {
                                    showBusinesses(businesses, false);
                                }
                            }
                        });
                    }
                }
            }
            // No pair matched: nothing is fetched, so the empty result is shown here.
            if (pendingUrls.size() == 0) {
                showBusinesses(businesses, false);
            }
        } else if (markerKeysA.size() <= 0 && markerKeysB.size() <= 0){
            // The zoom value is 17 * 0.8, truncated toward zero by the int cast: 13, because 13.6
            // loses its fraction.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                    (int) (17 * 0.8)));
            hideProgress();
            MessageManager.getInstance().showToast(activity, getString(R.string.error_no_need_found_msg), true);
        }
    }

    /**
     * Places a draggable marker with hue 330 at the given location and opens its info window; its
     * title is what onInfoWindowClick matches to open the edit screen. The camera fits the marker
     * and the last location with 20 pixels of padding; startAddBusiness passes lastLocation
     * itself, so both points coincide there.
     */
    private void addNewBusinessMarker(Location location) {
        LatLng coordinates = new LatLng(location.getLatitude(), location.getLongitude());
        newBusinessMarker = googleMap.addMarker(new MarkerOptions()
                .position(coordinates)
                .title(getContext().getResources().getString(R.string.add_deatil))
                .draggable(true)
                .icon(BitmapDescriptorFactory.defaultMarker(330.0f))
                .snippet(getResources().getString(R.string.tap_to_fill_detail)));
        newBusinessMarker.showInfoWindow();

        Builder builder = new Builder();
        builder.include(coordinates);
        if (lastLocation != null)
            builder.include(new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
    }

    /**
     * Shows the update card only when the fetched app info reports a version code above 110,
     * wiring its two buttons to onClick; a null info leaves the card hidden.
     */
    private void showUpdateCard(final View view) {
        FirebaseRepository.getInstance().fetchAppInfo(activity, new AuthHelper.AppInfoCallback() {
            @Override
            public void onLoaded(AppInfo info) {
                if (info != null && info.getVersionCode() > 110) {
                    //show update card
                    view.findViewById(R.id.update_card).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.update_cancel_btn).setOnClickListener(HomeMapFragment.this);
                    view.findViewById(R.id.update_btn).setOnClickListener(HomeMapFragment.this);
                    ((TextView) view.findViewById(R.id.update_title)).setText(getString(R.string.update_app_now));
                    ((TextView) view.findViewById(R.id.update_msg)).setText(info.getMessage());
                }
            }

        });
    }

    /**
     * The keys read here must match those written in onSaveInstanceState; with a null bundle
     * nothing is restored and updateUserLocation is not called.
     */
    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            if (savedState.keySet().contains("location")) {
                lastLocation = savedState.getParcelable("location");
            }
            if (savedState.keySet().contains("last-updated-time-string")) {
                lastUpdatedTime = savedState.getString("last-updated-time-string");
            }
            updateUserLocation();
        }
    }

    /**
     * Must run before initMap, which uses mapView, and before anything that shows progressBar or
     * the FAB menu.
     */
    private void bindViews(View view) {
        progressBar = (ProgresswithTextBar) view.findViewById(R.id.progressBar);
        mapView = (MapView) view.findViewById(R.id.map);
        mainFabMenu = (FloatingActionMenu) view.findViewById(R.id.main_fab_button);
        addBusinessButton = (FloatingActionButton) view.findViewById(R.id.addBusiness);
        myBusinessButton = (FloatingActionButton) view.findViewById(R.id.myBusiness);
        listBusinessButton = (FloatingActionButton) view.findViewById(R.id.listBusiness);

        nearBusinessButton = (FloatingActionButton) view.findViewById(R.id.nearBusiness);

        mainFabMenu.setClosedOnTouchOutside(true);
        //initially keep this disbaled till google map not loaded to view
        mainFabMenu.setEnabled(false);

        addBusinessButton.setOnClickListener(this);
        myBusinessButton.setOnClickListener(this);
        listBusinessButton.setOnClickListener(this);
        nearBusinessButton.setOnClickListener(this);
    }

    /**
     * The annotation reruns this method after EasyPermissions reports that request 1001 was
     * granted; the same code is passed to requestPermissions.
     */
    @AfterPermissionGranted(1001)
    private void checkLocationPermission() {
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocationUpdates();
        } else {
            EasyPermissions.requestPermissions(this, "Please provide location permission", 1001, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Registers on the EventBus here and onDestroyView unregisters, so the subscription follows
     * the view's lifetime; all other setup happens in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_home_map, container, false);
        return rootView;
    }

    /**
     * While an add-business marker exists it follows the camera target, so panning the map carries
     * the marker along under the centre.
     */
    @Override
    public void onCameraMove() {
        if (googleMap != null) {
            LatLng position = googleMap.getCameraPosition().target;
            if (newBusinessMarker != null) {
                newBusinessMarker.setVisible(true);
                newBusinessMarker.setPosition(position);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
           // REQUEST_CHECK_SETTINGS
            case 1:
                // Accepting the settings dialog starts updates at once; declining offers a
                // snackbar whose action runs the settings check again, which can show the dialog
                // again.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        MessageManager.getInstance().showActionSnackbar(activity, "Enable", "Please Enable location",
                                new MessageManager.ActionListener() {
                                    public void onAction() {
                                        checkLocationSettings();
                                    }
                                });
                        break;
                }
                break;
            // Request code 2 matches the startActivityForResult call for the edit screen in
            // onInfoWindowClick(Marker).
            case 2:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        MessageManager.getInstance().showMessage(activity, "New business added successfully");
                        // data must carry the business JSON; the map and marker list are cleared
                        // so only the new business is shown, while businesses keeps the previous
                        // list.
                        String jsonString = data.getStringExtra("extra_business_jsonobject");
                        final Business business = JsonMapper.getInstance().getGson().fromJson(jsonString, Business.class);
                        googleMap.clear();
                        markers.clear();
                        addBusinessMarker(business);

                        // Bounds cover the new business and, when known, the user, with 20 pixels
                        // of padding; the marker itself appears later, once its image loads.
                        Builder builder = new Builder();
                        builder.include(new LatLng(business.getLocation().getPosition().getLatitude(),
                                business.getLocation().getPosition().getLongitude()));
                        if (lastLocation != null) {
                            //add last know location on map.
                            //This helps to with camera moving to focus all businesses nearby
                            builder.include(new LatLng(lastLocation.getLatitude(),
                                    lastLocation.getLongitude()));
                        }
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));

                        break;

                    case Activity.RESULT_CANCELED:
                        MessageManager.getInstance().showMessage(activity, "Business creation cancelled.Try again");
                        break;
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by EasyPermissions for a granted request; updates start only if the client is also
     * connected.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startLocationUpdates();
    }

    /**
     * Each fused-location update replaces lastLocation and reruns the refresh.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        updateUserLocation();
    }


    /**
     * The cached last fix is used only when no location was restored or received yet;
     * getLastLocation can return null, and then updateUserLocation shows the wait message.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (lastLocation == null) {
            if (PermissionUtils.hasLocationPermission(activity)) {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                updateUserLocation();
            }
        }
    }

    /**
     * savedState and activity are assigned first because initMap, buildGoogleApiClient and the
     * permission check read them. The client is only built here and connects in onStart, so the
     * startLocationUpdates call reached from checkLocationPermission finds it unconnected and does
     * nothing; onResume and the settings result start updates later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.savedState = savedInstanceState;
        this.activity = getActivity();
        bindViews(view);
        initMap();
        initLocationServices();
        checkLocationPermission();
        showUpdateCard(view);
        // Progress stays visible until a marker image arrives, businesses are shown, or an error
        // or empty result hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Status code 0 starts updates directly; code 6 carries a resolution whose intent sender opens
     * the system dialog with request code 1, answered in onActivityResult. Any other code leaves
     * updates off.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case 0:
                startLocationUpdates();
                break;
            case 6:
                try {
                    // Show the resolution dialog; the result comes back in onActivityResult().
                    startIntentSenderForResult(status.getResolution().getIntentSender(), 1, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {

                }
                break;
        }
    }

    /**
     * Stores the map and registers this fragment for drag, camera, load and info-window events;
     * the FAB menu is enabled only here because its actions use googleMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.a(this);
        this.googleMap.setOnMarkerDragListener((GoogleMap.OnMarkerDragListener) this);
        this.googleMap.setOnCameraMoveListener((GoogleMap.OnCameraMoveListener) this);
        this.googleMap.setOnMapLoadedCallback((GoogleMap.OnMapLoadedCallback) this);
        this.googleMap.setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) this);

        mainFabMenu.setEnabled(true);
        mainFabMenu.setIconAnimated(true);
    }

    @Override
    public void onConnectionSuspended(int requestCode) {

    }


    /**
     * Moves the camera, without animation, to the given point.
     */
    @Override
    public void a(LatLng latLng) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (marker.getTitle().equals(getContext().getResources().getString(R.string.add_deatil))) {
            Intent intent = new Intent(getContext(), EditBusinessDetailsActivity.class);
            intent.putExtra("extra_lat", marker.getPosition().latitude);
            intent.putExtra("extra_lng", marker.getPosition().longitude);
            startActivityForResult(intent, 2);
            // Cleared so that onCameraMove() stops repositioning a marker that has already been handed to the
            // edit screen.
            newBusinessMarker = null;
        }
    }


    /**
     * Removes everything drawn on the map; the markers list and businesses are left unchanged.
     */
    @Override
    public void b(LatLng latLng) {
        googleMap.clear();
    }

    /**
     * The info window is hidden during the drag and shown again in onMarkerDragEnd.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        marker.hideInfoWindow();
    }


    /**
     * Fits the camera to the markers that exist when the map finishes loading; markers whose
     * images load later are not part of this fit.
     */
    @Override
    public void onMapLoaded() {
        showAllMarkers();
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * Matches the query case-insensitively against each tagged marker's name, then its
     * description; matching markers are shown and fitted, others are hidden, and markers without a
     * tag keep their visibility. An empty query shows everything, and with no markers nothing
     * happens. When nothing matches, all tagged markers stay hidden and only a message appears.
     */
    @Override
    public void filterItems(String query) {
        if (markers.size() > 0) {
            if (TextUtils.isEmpty(query)) {
                showAllMarkers();
            } else {

                Builder builder = new Builder();
                boolean filtered = false;
                for (Marker marker : markers) {
                    Business business = (Business) marker.getTag();
                    if (business != null) {
                        String description = business.getDescription();
                        String name = business.getName();

                        if (!TextUtils.isEmpty(name) && name
                                .toLowerCase().contains(query.toLowerCase())) {
                            marker.setVisible(true);
                            builder.include(marker.getPosition());
                            filtered = true;

                        } else if (!TextUtils.isEmpty(description) && description.toLowerCase()
                                .contains(query.toLowerCase())) {
                            marker.setVisible(true);
                            builder.include(marker.getPosition());
                            filtered = true;
                        } else {
                            marker.setVisible(false);
                        }
                    }
                }
                if (lastLocation != null) {
                    //add last know location on map.
                    //This helps to with camera moving to focus all businesses nearby
                    builder.include(new LatLng(lastLocation.getLatitude(),
                            lastLocation.getLongitude()));
                }
                // filtered guarantees the bounds hold at least one marker before build; the
                // padding is 15% of the width argument, truncated by the int cast.
                if (filtered)
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), NeedaApplication.loginRequestCode,
                            NeedaApplication.mapRequestCode, (int) (NeedaApplication.loginRequestCode * 0.15)));
                else
                    MessageManager.getInstance().showMessage(activity, "Sorry. Nothing found nearby.");
            }
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        marker.showInfoWindow();
    }

    /**
     * Keyword selection runs the same filter as typed queries.
     */
    @Override
    public void onKeywordSelected(String query) {
        filterItems(query);
    }

    /**
     * Keys must match those read in restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("location", lastLocation);
        outState.putString("last-updated-time-string", lastUpdatedTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * Connects the client and asks for a location-settings check, whose answer arrives in
     * onResult.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (googleApiClient != null) {
            googleApiClient.connect();
            checkLocationSettings();
        }
    }

    /**
     * Pairs with onStart: the client connects on start and disconnects here.
     */
    @Override
    public void onStop() {
        super.onStop();
        googleApiClient.disconnect();
        checkLocationAvailability();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One handler for the update card buttons and all four FAB buttons; each FAB action closes the
     * menu with animation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_cancel_btn:
                rootView.findViewById(R.id.update_card).setVisibility(View.GONE);
                break;
            case R.id.update_btn:
                AppUtils.rateApp(activity);
                break;
            case R.id.nearBusiness:
                mainFabMenu.close(true);
                loadNearbyBusinesses();
                break;
            case R.id.addBusiness:
                mainFabMenu.close(true);
                startAddBusiness();
                break;
            case R.id.myBusiness:
                mainFabMenu.close(true);
                openMyBusinesses();
                break;
            case R.id.listBusiness:
                mainFabMenu.close(true);
                // The list screen gets the whole businesses list as JSON strings, including
                // businesses that got no marker.
                NeedsListFragment needsListFragment = new NeedsListFragment();
                Bundle bundle = new Bundle();
                ArrayList<String> businessStringList = new ArrayList<>();
                for(Business b:businesses){
                    businessStringList.add(JsonMapper.getInstance().getGson().toJson(b, Business.class));
                }
                bundle.putStringArrayList("extra_business_string_list", businessStringList);
                needsListFragment.setArguments(bundle);
                ((HomeActivity)activity).showFragment(needsListFragment);
                break;
        }

    }

    /**
     * Handles deletions posted on the EventBus, delivered on the main thread: the first marker
     * whose business has the same id and owner id is removed from the map, from markers and from
     * businesses. The loop breaks right after the removal, since continuing a for-each over a list
     * changed inside it throws ConcurrentModificationException. Other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusinessChangedEvent event) {
        if (event != null && event.getAction() == Constants.CrudAction.DELETE) {
            Business businessToDelete = event.getBusiness();
            for (Marker m : markers) {
                Business business = (Business) m.getTag();
                if (!TextUtils.isEmpty(business.getId()) && business.getId().equals(businessToDelete.getId()) &&
                        !TextUtils.isEmpty(business.getOwnerId()) && business.getOwnerId().equals(businessToDelete.getOwnerId())) {
                    m.remove();
                    markers.remove(m);
                    businesses.remove(business);
                    MessageManager.getInstance().showToast(activity, "Delete business success", true);
                    break;
                }
            }
        }
    }

    /**
     * Forwards results to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied and runs the AfterPermissionGranted method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The host must be a HomeActivity, since activity is cast to it; the inherited isResumed flag
     * is set alongside.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) activity).setCurrentFragment(this);
        isResumed = true;
        // Restarts the updates onPause removed, also when the fragment was paused without being
        // stopped.
        startLocationUpdates();
    }

    /**
     * Stops location updates while paused; the removal result triggers one more
     * updateUserLocation.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (googleApiClient.isConnected()) {
            checkLocationAvailability();
        }

    }

    /**
     * All callbacks go to this fragment; it reads activity, so it must run after onViewCreated
     * assigns it.
     */
    public synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi((Api) LocationServices.API)
                .build();
    }

    /**
     * Asks for an update every 30 s, accepts them as often as every 15 s, and skips updates for
     * movement under 50 m.
     */
    public void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(15000L);
        locationRequest.setSmallestDisplacement(50.0f);
        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Wraps locationRequest for the settings check, so createLocationRequest must have run first.
     */
    public void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * The answer goes to onResult(LocationSettingsResult).
     */
    public void checkLocationSettings() {
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest).setResultCallback(this);
    }


    /**
     * Requests updates only with fine-location permission and a connected client; otherwise it
     * does nothing until onResume, onPermissionsGranted or a settings result calls it again. The
     * returned status is only logged.
     */
    public void startLocationUpdates() {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION) && googleApiClient != null
                && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    Log.d("MapDebug", "MapDebug status = " + status);
                }
            });
        }
    }

    /**
     * Removes this fragment's location updates when the client is connected; once the removal is
     * acknowledged it reruns updateUserLocation with the current lastLocation.
     */
    public void checkLocationAvailability() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    updateUserLocation();
                }
            });
        }
    }

    /**
     * Reloads markers only with a known location, since the search's empty-result camera move
     * reads lastLocation.
     */
    public void loadNearbyBusinesses() {
        if (lastLocation != null)
            loadBusinessMarkers();
        else
            MessageManager.getInstance().showMessage(activity, "Waiting for location.");
    }

    /**
     * A logged-out user gets a snackbar leading to the login screen; a logged-in user with a
     * location sees only their own businesses after the map is cleared. Without a location nothing
     * happens.
     */
    public void openMyBusinesses() {
        if (!AuthManager.getInstance().isLoggedIn()) {
            MessageManager.getInstance().showActionSnackbar(activity, "Log in now", "Not logged in.",
                    new MessageManager.ActionListener() {
                        public void onAction() {
                            Intent i = new Intent(activity, LoginOrSignUpActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
        } else if (lastLocation != null) {
            googleMap.clear();
            fetchMyBusinesses();
        }
    }

    /**
     * Hides the business markers instead of removing them and places the add marker at the user's
     * location; without a location nothing happens.
     */
    public void startAddBusiness() {
        if (!AuthManager.getInstance().isLoggedIn()) {
            MessageManager.getInstance().showActionSnackbar(activity, "Log in now", "Not logged in.",
                    new MessageManager.ActionListener() {
                        public void onAction() {
                            Intent i = new Intent(activity,LoginOrSignUpActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
        } else if (lastLocation != null) {
            hideAllMarkers();
            addNewBusinessMarker(lastLocation);
        }
    }

    /**
     * Shows all business markers and moves the camera to fit them.
     */

    public void showAllMarkers() {
        // show ensures the builder holds at least one marker before build, which needs a point;
        // with no markers the camera stays put even when a location is known.
        Builder builder = new Builder();
        boolean show = false;
        for (Marker marker : markers) {
            marker.setVisible(true);
            builder.include(marker.getPosition());
            show = true;
        }
        if (lastLocation != null) {
            builder.include(new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude()));
        }
        if (show)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                    NeedaApplication.loginRequestCode, NeedaApplication.mapRequestCode,
                    (int) (NeedaApplication.loginRequestCode * 0.15)));
    }

    /**
     * Hides without removing, so showAllMarkers or a filter can reveal them again.
     */
    public void hideAllMarkers() {
        for (Marker marker : markers) {
            marker.setVisible(false);
        }
    }

    /**
     * Offers a snackbar whose action opens the system location settings screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        MessageManager.getInstance().showActionSnackbar(activity, "Settings",
                "Turn Location on", new MessageManager.ActionListener() {
                    public void onAction() {
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });
    }
}
