/*
 * Shows a map with a sliding panel that lists places near the device. The places come from the
 * app's places API, searched either by a keyword from the fragment arguments or by a name picked
 * later through onKeywordSelected. Location fixes come from the fused location provider over a
 * GoogleApiClient, once EasyPermissions grants fine location (request code 1001) and the settings
 * check passes or its dialog (request code 1) is accepted. Every fix lands in lastLocation and
 * goes through handleLocationUpdate, which saves the coordinates and starts the keyword search
 * once both a fix and the map exist. Each search wraps the callback API in a bolts Task whose
 * continuation draws markers, fills the list and anchors the panel, while onStart, onResume,
 * onPause and onStop connect, start, stop and disconnect the location client.
 */
package com.cybedor.fragments;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.findnearby.placesandneeds.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cybedor.activities.HomeActivity;
import com.cybedor.adapters.PlacesAdapter;
import com.cybedor.api.places.NearbyPlace;
import com.cybedor.api.places.PlacesApi;
import com.cybedor.api.places.SearchParams;
import com.cybedor.customviewes.RecyclerViewEmptySupport;
import com.cybedor.main.NeedaApplication;
import com.cybedor.manager.MessageManager;
import com.cybedor.util.AppUtils;
import com.cybedor.util.PermissionUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers itself as the connection callback, the connection-failure listener, the
 * settings-result callback, the location listener, the map-ready callback and the permission
 * callback, so each of those asynchronous results comes back into a method of this class.
 */
public class NearbyMapFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>,
                                            LocationListener, OnMapReadyCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Null until onMapReady runs; handleLocationUpdate waits for it to be set before enabling the
     * location layer or starting the keyword search.
     */
    private GoogleMap googleMap;
    private SlidingUpPanelLayout slidingLayout;
    /**
     * Zoom used to centre on the device while a search runs; showPlaces then replaces it by
     * fitting the camera to the result bounds.
     */
    int zoomLevel=15;
    /**
     * Lets the keyword search run at most once per view: each search sets it, and
     * handleLocationUpdate skips the search while it is true, so later 30-second fixes do not
     * search again. It is set before the network and location checks, so a search that stops at
     * either check is not retried by later fixes.
     */
    boolean searchStarted;
    /**
     * Read from the argument extra_places_keyword; TextUtils.isEmpty treats null and empty alike,
     * so without that argument no search starts on its own.
     */
    String keyword = "";
    View rootView;
    ProgressBar progressBar;
    TextView statusText;
    ImageView dragImageView;
    private static final String TAG = NearbyMapFragment.class.getName();
    RecyclerViewEmptySupport placesList;

    private MapView mapView;
    /**
     * Handed to every PlacesAdapter built for a result list.
     */
    com.google.android.gms.location.places.GeoDataClient placeDetectionClient;
    private GoogleApiClient apiClient;
    /**
     * Most recent fix, taken from the saved bundle, from getLastLocation in onConnected or from
     * onLocationChanged; both searches read it to centre the map and to search around it.
     */
    private Location lastLocation;
    /**
     * Built before locationSettingsRequest, which embeds it; startLocationUpdates passes it as
     * well.
     */
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    protected String lastUpdatedTime;
    boolean locationPermissionGranted;
    /**
     * Host activity captured in onViewCreated before initLocationClients runs, which builds the
     * client with it.
     */
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in rootView because initViews looks up every child view through it.
        rootView = inflater.inflate(R.layout.slidingpanel_map_and_needs_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Kept for setupMap, which hands it to mapView.onCreate and to restoreState.
        this.savedState = savedInstanceState;
        activity = getActivity();
        if(getArguments() != null){
            keyword = getArguments().getString("extra_places_keyword");
        }
        // The order matters: initViews finds mapView, which setupMap needs, and
        // initLocationClients creates apiClient and locationRequest before checkLocationPermission
        // can reach startLocationUpdates.
        initViews();
        setupMap();
        initLocationClients();
        checkLocationPermission();
        // Stays visible until a search continuation hides it.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * EasyPermissions calls this method again once request 1001 is granted; onPermissionsGranted
     * and onPermissionsDenied handle the same code.
     */
    @AfterPermissionGranted(1001)
    private void checkLocationPermission() {
        if (EasyPermissions.hasPermissions(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                startLocationUpdates();
        } else {
            EasyPermissions.requestPermissions(this, "Please provide location permission",
                    1001, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to EasyPermissions, which turns it into onPermissionsGranted or
        // onPermissionsDenied and re-runs the method annotated with the matching code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 1 is the one onResult uses for the settings resolution dialog; any other
            // request code is ignored here.
            case 1:

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        MessageManager.getInstance().showActionSnackbar(getActivity(), "Enable", "Please Enable location", new MessageManager.ActionListener() {
                            @Override
                            public void onAction() {
                                checkLocationSettings();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
        }
    }



    private void initLocationClients() {
        // createLocationRequest must run before createLocationSettingsRequest, which reads
        // locationRequest; swapped, the settings builder would receive null.
        buildGoogleApiClient();
        createLocationRequest();
        createLocationSettingsRequest();
    }

    private void initViews() {
        // Reset here because initViews runs once per created view, so a new view may run the
        // keyword search again.
        searchStarted=false;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        statusText = (TextView) rootView.findViewById(R.id.titleText);
        placesList = (RecyclerViewEmptySupport) rootView.findViewById(R.id.listPlacesNearby);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        placesList.setLayoutManager(linearLayoutManager);

        placesList.setItemAnimator(new DefaultItemAnimator());
        placesList.setEmptyView(rootView.findViewById(R.id.list_empty));
        dragImageView = (ImageView) rootView.findViewById(R.id.drag_image_view);
        // initialize the map
        mapView = (MapView) rootView.findViewById(R.id.map);

        slidingLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        // Only swaps the drag arrow: the up icon in the collapsed state, the down icon in every
        // other state, including anchored, expanded and dragging.
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float offset) {
                Log.i(TAG, "onPanelSlide, offset " + offset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                    dragImageView.setBackgroundResource(R.drawable.icon_panel_up);
                }else{
                    dragImageView.setBackgroundResource(R.drawable.icon_panel_down);
                }
            }

        });

    }

    /**
     * Centres the map on lastLocation, then picks one outcome: no network shows internet_off, no
     * fix shows enable_location, otherwise it searches with keyword. The network check comes
     * first, so being offline with no fix shows the network message. With a fix it needs googleMap
     * set; it is reached through handleLocationUpdate, which checks both.
     */
    private void searchByKeyword() {
        searchStarted = true;
        LatLng currentLatLng = null;
        if (lastLocation != null) {
            currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel));
            googleMap.getUiSettings().setMapToolbarEnabled(false);
        }

        if (!AppUtils.isNetworkAvailable(appContext)) {
            statusText.setText(getString(R.string.internet_off));
        }else{
            if (currentLatLng == null) {
                statusText.setText(getString(R.string.enable_location));
            }else{
                progressBar.setVisibility(View.VISIBLE);
                statusText.setText("Finding nearby " + keyword);
                // currentLatLng is assigned twice, so the anonymous continuation cannot capture
                // it; this copy can.
                final LatLng finalCurrentLatLng = currentLatLng;
                fetchNearbyPlaces(currentLatLng).continueWith(new Continuation<List<NearbyPlace>, Void>() {
                    @Override
                    public Void then(Task<List<NearbyPlace>> task) {
                        progressBar.setVisibility(View.GONE);
                        if (task.isCancelled()) {
                            statusText.setText("Error occured.");
                        }else if (task.isFaulted()) {
                                Exception exception = task.getError();
                            // An error text containing ZERO_RESULTS gets a friendly message. An
                            // empty success list never arrives here as a result, because
                            // fetchNearbyPlaces turns it into the error "Sorry. could not find
                            // anything", which is shown as is.
                            if(exception != null && exception.getMessage().contains("ZERO_RESULTS")){
                                statusText.setText("No Nearby " + keyword + " found.");
                            }else {
                                statusText.setText(exception.getMessage());
                            }
                        } else {
                            // On success the markers go on the map, the panel opens to its anchor
                            // at 0.6 of its slide range, and a new adapter, given the search
                            // origin, replaces any earlier list.
                            showPlaces(task.getResult());
                            statusText.setText("Nearby " + keyword);
                            slidingLayout.setAnchorPoint(0.6f);
                            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                            PlacesAdapter placeAdapter = new PlacesAdapter(NearbyMapFragment.this, task.getResult(), placeDetectionClient);
                            placeAdapter.setLocation(finalCurrentLatLng);
                            placesList.setAdapter(placeAdapter);
                        }
                        return null;
                    }
                });
            }

        }
    }

    /**
     * Same flow as searchByKeyword with the given name, sent only as the name parameter. It also
     * saves the coordinates under the preference keys handleLocationUpdate uses, and a failed
     * search shows the error text unchanged, without the ZERO_RESULTS message. Setting
     * searchStarted also keeps handleLocationUpdate from running the keyword search afterwards.
     */
    private void searchByName(final String name) {
        searchStarted = true;
        LatLng currentLatLng = null;
        if (lastLocation != null) {
            currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel));
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            AppUtils.getPreferences(activity).putDouble("pref_user_lat", currentLatLng.latitude);
            AppUtils.getPreferences(activity).putDouble("pref_user_lng", currentLatLng.longitude);
        }

        if (!AppUtils.isNetworkAvailable(appContext)) {
            statusText.setText(getString(R.string.internet_off));
        }else{
            if (currentLatLng == null) {
                statusText.setText(getString(R.string.enable_location));
            }else{
                progressBar.setVisibility(View.VISIBLE);
                statusText.setText("Finding nearby " + name);
                final LatLng finalCurrentLatLng = currentLatLng;
                fetchPlacesByName(currentLatLng,name).continueWith(new Continuation<List<NearbyPlace>, Void>() {
                    @Override
                    public Void then(Task<List<NearbyPlace>> task) {
                        progressBar.setVisibility(View.GONE);
                        if (task.isCancelled()) {
                            statusText.setText("Error occured.");
                        }else if (task.isFaulted()) {
                            Exception exception = task.getError();
                            statusText.setText(exception.getMessage());
                        } else {
                            showPlaces(task.getResult());
                            statusText.setText("Nearby " + name);
                            slidingLayout.setAnchorPoint(0.6f);
                            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                            PlacesAdapter placeAdapter = new PlacesAdapter(NearbyMapFragment.this, task.getResult(), placeDetectionClient);
                            placeAdapter.setLocation(finalCurrentLatLng);
                            placesList.setAdapter(placeAdapter);
                        }
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Adapts the callback-based searchNearby to a bolts Task through a TaskCompletionSource, so
     * callers can chain with continueWith. A null or empty list becomes an error, so a successful
     * task always holds at least one place.
     */
    private Task<List<NearbyPlace>> fetchNearbyPlaces(LatLng currentLatLng) {
        final Task.TaskCompletionSource source = Task.create();
        // keyword goes out under both the type key and the name key.
        NeedaApplication.getInstance().getPlacesApi().searchNearby(currentLatLng.latitude, currentLatLng.longitude, new PlacesApi.PlacesCallback() {
            @Override
            public void onError(String error) {
                source.setError(new Exception(error));
            }

            @Override
            public void onSuccess(List<NearbyPlace> places) {
                if (places != null && places.size() > 0) {
                    source.setResult(places);
                }else{
                    source.setError(new Exception("Sorry. could not find anything"));
                }
            }
        }, SearchParams.key("type").value(keyword), SearchParams.key("name").value(keyword));


        // The source is raw, so the task needs this unchecked cast.
        return (Task<List<NearbyPlace>>) source.getTask();
    }

    /**
     * The keyword parameter shadows the field, so this search uses the name passed in, not the
     * keyword from the arguments.
     */
    private Task<List<NearbyPlace>> fetchPlacesByName(LatLng currentLatLng,String keyword) {
        final Task.TaskCompletionSource source = Task.create();
        NeedaApplication.getInstance().getPlacesApi().searchNearby(currentLatLng.latitude, currentLatLng.longitude, new PlacesApi.PlacesCallback() {
            @Override
            public void onError(String errorCode) {
                source.setError(new Exception(errorCode));
            }

            @Override
            public void onSuccess(List<NearbyPlace> places) {
                if (places != null && places.size() > 0) {
                    source.setResult(places);
                }else{
                    source.setError(new Exception("Sorry. could not find anything"));
                }
            }
        }, SearchParams.key("name").value(keyword));

        return (Task<List<NearbyPlace>>) source.getTask();
    }

    /**
     * Clears all markers first, so markers from an earlier search disappear, then adds one marker
     * per place and moves the camera to fit them. For places at (10.00, 20.00) and (10.01, 20.02)
     * with the device at (9.99, 20.01), the bounds run from (9.99, 20.00) to (10.01, 20.02),
     * padded by 30 pixels. A null or empty list only clears the map.
     */
    private void showPlaces(List<NearbyPlace> places) {
        googleMap.clear();
        if (places != null && places.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (NearbyPlace nearbyPlace : places) {
                final LatLng placeLatLng = new LatLng(nearbyPlace.getLatitude(), nearbyPlace.getLongitude());
                googleMap.addMarker(new MarkerOptions()
                        .position(placeLatLng)
                        .draggable(false)
                        .title(nearbyPlace.getName())
                        .snippet(nearbyPlace.getAddress())
                        .icon(BitmapDescriptorFactory.defaultMarker(300f)));
                builder.include(placeLatLng);
            }
            // The device position joins the bounds, so the fitted view shows it alongside the
            // results.
            if (lastLocation != null) {
                builder.include(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30));
        }
    }

    /**
     * Collapses an expanded or anchored panel and reports true; in any other panel state the
     * answer comes from BaseFragment. It therefore changes the panel as well as answering.
     */
    @Override
    public boolean shouldReloadOnResume() {
        if(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED){
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return true;
        }else{
            return super.shouldReloadOnResume();
        }

    }

    @Override
    public void refreshData() {

    }

    /**
     * A null or empty name is ignored; otherwise a name search runs, leaving the keyword field as
     * it was.
     */
    @Override
    public void onKeywordSelected(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            searchByName(keyword);
        }
    }

    @Override
    public void filterItems(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
        }
    }

    /**
     * MapView needs its host's lifecycle calls, so onCreate and onResume are forwarded here;
     * getMapAsync hands the map to onMapReady later.
     */
    private void setupMap() {
        mapView.onCreate(savedState);
        mapView.onResume();
        mapView.getMapAsync(this);

        restoreState(savedState);
    }

    /**
     * Restores the fix and the time string only when their keys are present, then calls
     * handleLocationUpdate whenever a bundle exists, even without a saved fix.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                lastUpdatedTime = savedInstanceState.getString("last-updated-time-string");
            }

            handleLocationUpdate();

        }
    }

    /**
     * Starts no search itself; a keyword search waits for the next call of handleLocationUpdate
     * after the map is set, such as the next fix.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Asks for the last known fix only when none is held yet and permission is granted.
     * getLastLocation can return null, and then handleLocationUpdate shows the wait message.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        if(lastLocation == null && PermissionUtils.hasLocationPermission(activity)){
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            handleLocationUpdate();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Each fix replaces lastLocation; handleLocationUpdate starts the keyword search only on a fix
     * that arrives while searchStarted is still false.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        handleLocationUpdate();
    }

    /**
     * Needs both a fix and the map, and shows wait_for_location when either is missing. With both
     * present and permission held, it turns on the my-location layer, which requires that
     * permission, saves the coordinates to preferences and starts the keyword search once. With
     * both present but no permission, it does nothing.
     */
    private void handleLocationUpdate() {
        if(lastLocation !=  null && googleMap != null) {
            if (PermissionUtils.hasLocationPermission(activity)) {
                googleMap.setMyLocationEnabled(true);
                AppUtils.getPreferences(activity).putDouble("pref_user_lat", lastLocation.getLatitude());
                AppUtils.getPreferences(activity).putDouble("pref_user_lng", lastLocation.getLongitude());
                if (!TextUtils.isEmpty(keyword) && !searchStarted) {
                    searchByKeyword();
                }
            }
        }else{
            MessageManager.getInstance().showMessage(activity,activity.getString(R.string.wait_for_location));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The settings check runs on every start, once the client onStop disconnected is connected
        // again. Its result decides whether updates restart after onStop stopped them.
        if(apiClient != null) {
            // connect returns at once; onConnected follows when the connection succeeds.
            apiClient.connect();
            checkLocationSettings();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the auto-management enabled in buildGoogleApiClient, so later connections come only
        // from onStart's connect call.
        apiClient.stopAutoManage(getActivity());
        apiClient.disconnect();
        stopLocationUpdates();

    }

    /**
     * Builds the GeoDataClient handed to each PlacesAdapter, then the GoogleApiClient.
     * enableAutoManage ties the client to the activity's lifecycle under client id 1003 and
     * reports unresolved connection failures to onConnectionFailed.
     */
    public synchronized void buildGoogleApiClient() {
        placeDetectionClient = Places.getGeoDataClient(getActivity(),null);
        apiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .enableAutoManage(getActivity(), 1003, this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Asks for high-accuracy fixes every 30 seconds, at most every 15 seconds, and only after the
     * device has moved at least 50 metres, so a move of 20 metres between fixes brings no
     * onLocationChanged.
     */
    public void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(15000L);
        locationRequest.setSmallestDisplacement(50.0f);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Wraps locationRequest so the settings check asks whether the device can serve that exact
     * request.
     */
    public void createLocationSettingsRequest() {
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Removes updates only while the client is connected; once removal finishes,
     * handleLocationUpdate runs again with the current fix and map.
     */
    public void stopLocationUpdates() {
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this)
                    .setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    handleLocationUpdate();
                }
            });

        }
    }

    /**
     * SUCCESS starts updates and RESOLUTION_REQUIRED shows the system dialog; any other status
     * code, and a failure to send the dialog intent, start nothing.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                startLocationUpdates();

                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the resolution dialog; the result arrives in onActivityResult().
                    startIntentSenderForResult(status.getResolution().getIntentSender(), 1, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    // Error creating dialog
                }
                break;
        }
    }

    /**
     * Does nothing without ACCESS_FINE_LOCATION, when apiClient is null, or when apiClient.isConnected() is
     * false. Callers therefore need no checks of their own.
     */
    public void startLocationUpdates() {
        if (EasyPermissions.hasPermissions(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            if(apiClient !=  null && apiClient.isConnected()) {
                // The returned Status is only logged.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this)
                        .setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                Log.d("Tobin","Tobin status = " + status);
                            }
                        });
            }
        }
    }

    /**
     * Asynchronous: the result arrives in onResult(LocationSettingsResult) because this fragment
     * is the callback. Runs from onStart and from the snackbar after a cancelled dialog, and needs
     * apiClient and locationSettingsRequest, both set by initLocationClients.
     */
    public void checkLocationSettings() {
        LocationServices.SettingsApi.checkLocationSettings(apiClient, locationSettingsRequest)
                .setResultCallback(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only code 1001 counts; it records the grant and starts updates, which still need a
        // connected client.
        if(requestCode == 1001) {
            locationPermissionGranted = true;
            startLocationUpdates();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1001){
            // The action opens the device's location source settings, not the app's permission
            // screen; NEW_TASK starts that screen in a task of its own.
            MessageManager.getInstance().showActionSnackbar(getActivity(), "Settings", "Turn Location on", new MessageManager.ActionListener() {
                @Override
                public void onAction() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

        }
    }

    @Override
    public void resetView() {
        // Collapses an open panel and leaves a collapsed one alone.
        if(slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED){
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }


    @Override
    public void onResume() {
        // The host cast that follows requires the activity to be a HomeActivity.
        super.onResume();
        ((HomeActivity) getActivity()).setCurrentFragment(this);
        isResumed = true;
        // Restarts the updates onPause stopped, also when the fragment was paused without being
        // stopped.
        startLocationUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Updates stop while paused. onResume restarts them, and onStart's settings check when the
        // settings are satisfied.
        if(apiClient.isConnected()) {
            stopLocationUpdates();
        }
    }


}
