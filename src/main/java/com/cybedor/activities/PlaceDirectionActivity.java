/*
 * Shows the route between two points on a Google map. onCreate reads the source, destination,
 * travel mode, name and description from intent extras, fills the labels and asks for the map
 * asynchronously. When the map arrives, drawRoute starts a directions request. On success it draws
 * every returned route, highlights the chosen one, fills in distance and duration, adds start and
 * finish markers and fits the camera to both points. Each routing callback posts its UI work with
 * runOnUiThread.
 */
package com.cybedor.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.directions.route.RoutingListener;
import com.findnearby.placesandneeds.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.cybedor.customviewes.ProgresswithTextBar;
import com.cybedor.manager.MessageManager;

import java.util.List;

public class PlaceDirectionActivity extends FragmentActivity implements OnMapReadyCallback {

    ProgresswithTextBar progressBar;
    ImageView backButton;
    ImageView travelModeIcon;
    TextView distanceLabel;
    TextView durationLabel;
    TextView nameLabel;
    TextView descriptionLabel;
    /**
     * Set only once, by the first onMapReady call. The success callback checks it for null before
     * drawing.
     */
    private GoogleMap googleMap;

    /**
     * Raw extra string, turned into a TravelMode with valueOf each time it is used.
     */
    String travelMode;
    private LatLng sourceLatLng;
    private LatLng destLatLng;
    String placeName;
    String placeDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Any extra that is absent leaves its field null. The labels then get null text, and
        // drawRoute makes no request without both points and a mode.
        if(getIntent() != null) {
            sourceLatLng = getIntent().getParcelableExtra("extra_loc_source");
            destLatLng = getIntent().getParcelableExtra("extra_loc_dest");
            travelMode = getIntent().getStringExtra("extra_travel_mode");
            placeName = getIntent().getStringExtra("extra_place_name");
            // Keys must match the sender's strings exactly, including "extra_plave_desc".
            placeDesc = getIntent().getStringExtra("extra_plave_desc");
        }
        progressBar = findViewById(R.id.progress_bar);
        backButton = findViewById(R.id.action_back);
        travelModeIcon = findViewById(R.id.icon_travelMode);
        distanceLabel = findViewById(R.id.distanceLabel);
        durationLabel = findViewById(R.id.durationLabel);
        nameLabel = findViewById(R.id.name);
        descriptionLabel = findViewById(R.id.description);
        nameLabel.setText(placeName);
        descriptionLabel.setText(placeDesc);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initMap();
    }

    private void drawRoute(){
        // Routing needs both points and a non-empty travelMode. Otherwise no request is made and
        // only the name and description are shown. travelMode must be the exact name of a
        // com.directions.route.AbstractRouting.TravelMode constant, such as "DRIVING", because valueOf throws
        // IllegalArgumentException for any other string.
        if(sourceLatLng != null && destLatLng != null && !TextUtils.isEmpty(travelMode)) {
            travelModeIcon.setImageDrawable(getTravelModeIcon(com.directions.route.AbstractRouting.TravelMode.valueOf(travelMode)));
            progressBar.setVisibility(View.VISIBLE);
            com.directions.route.Routing router = new com.directions.route.Routing.Builder()
                    .travelMode(com.directions.route.AbstractRouting.TravelMode.valueOf(travelMode))
                    .withListener(new RoutingListener() {
                        @Override
                        public void onRoutingStart() {

                        }

                        @Override
                        public void onRoutingFailure(final com.directions.route.RouteException e) {
                            // Each callback posts its work here because it changes views and the
                            // map.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    MessageManager.getInstance().showMessage(PlaceDirectionActivity.this, "Error." + travelMode + " route not found.");
                                }
                            });
                        }

                        @Override
                        public void onRoutingSuccess(final List<com.directions.route.Route> routes, final int routeIndexToKeep) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    // Only the progress bar is hidden before this check, so a
                                    // missing map gets an error message and nothing is drawn.
                                    if(googleMap == null) {
                                        MessageManager.getInstance().showMessage(PlaceDirectionActivity.this, "Error.");
                                        return;
                                    }
                                    // Every route is drawn, and only routeIndexToKeep is blue. For
                                    // example, with three routes and index 1, route 1 is blue,
                                    // routes 0 and 2 use black_alfa_15, and the distance and
                                    // duration labels come from route 1 only.
                                    for (int i = 0; i < routes.size(); i++) {
                                        com.directions.route.Route route = routes.get(i);
                                        googleMap.addPolyline(new PolylineOptions()
                                                .addAll(route.getPoints())
                                                .color(routeIndexToKeep == i ? getResources().getColor(R.color.blue) :
                                                        getResources().getColor(R.color.black_alfa_15)));
                                        if(routeIndexToKeep == i) {
                                            distanceLabel.setText(route.getDistanceText());
                                            durationLabel.setText(route.getDurationText());
                                        }
                                    }
                                    // The bounds hold just the two endpoints, not every route
                                    // point. The camera fits them with 10 pixels of padding.
                                    LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
                                    latLngBoundsBuilder.include(sourceLatLng);
                                    latLngBoundsBuilder.include(destLatLng);
                                    googleMap.addMarker(new MarkerOptions().position(sourceLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_start)));
                                    googleMap.addMarker(new MarkerOptions().position(destLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_finish)));
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), 10));
                                }
                            });
                        }

                        @Override
                        public void onRoutingCancelled() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    MessageManager.getInstance().showMessage(PlaceDirectionActivity.this, "Error." + travelMode + " routing request cancelled.");
                                }
                            });
                        }
                    })
                    .waypoints(sourceLatLng, destLatLng)
                    .key(getString(R.string.google_api_key))
                    .build();
            // Starts the request; all results come back through the listener above.
            router.execute();
        }
    }

    /**
     * The layout must contain a SupportMapFragment with id google_map, otherwise the cast or the
     * getMapAsync call fails.
     */
    private void initMap(){
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);
        mapFragment.getMapAsync(this);
    }

    /**
     * BIKING, DRIVING and TRANSIT each have their own icon. Every other mode falls through to the
     * walking icon.
     */
    public Drawable getTravelModeIcon(com.directions.route.AbstractRouting.TravelMode travelMode){
        if(travelMode == com.directions.route.AbstractRouting.TravelMode.BIKING){
            return getResources().getDrawable(R.drawable.icon_cycle_color);
        } else if(travelMode == com.directions.route.AbstractRouting.TravelMode.DRIVING) {
            return getResources().getDrawable(R.drawable.icon_duration_travel);
        } else if(travelMode == com.directions.route.AbstractRouting.TravelMode.TRANSIT) {
            return getResources().getDrawable(R.drawable.icon_train_color);
        } else {
            return getResources().getDrawable(R.drawable.icon_walk_color);
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // initMap runs from both onCreate and onResume, so this can fire more than once. Only the
        // first map is stored and configured, and the route is asked for then, so that it has a
        // map to be drawn on.
        if(this.googleMap == null) {
            this.googleMap = googleMap;
            // Location permission must already be granted when this runs, since the Maps SDK
            // throws SecurityException otherwise.
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().setZoomControlsEnabled(true);
            this.googleMap.getUiSettings().setCompassEnabled(true);
            drawRoute();
        }
    }

    /**
     * onCreate inflates whatever this returns. That layout must contain every view id looked up
     * there and the google_map fragment.
     */
    protected int getLayoutId() {
        return R.layout.activity_layout_direction;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initMap();
    }
}
