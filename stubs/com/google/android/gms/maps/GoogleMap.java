// Stand-in for Play services' GoogleMap (no drawing): keeps markers, camera target/zoom and listeners; the host triggers the listeners.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private OnMarkerClickListener markerClick;
    private OnCameraMoveListener cameraMove;
    private OnInfoWindowClickListener infoWindowClick;

    GoogleMap(View view) {
        this.view = view;
    }

    /** Move the camera. */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            int w = update.width > 0 ? update.width : view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
            int h = update.height > 0 ? update.height : view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
            LatLngBounds bounds = update.bounds;
            // Bounds that cross the antimeridian give a negative fx here, so the fit is negative
            // and its log is NaN. The zoom is then reset to MIN_ZOOM below, whereas the real map
            // fits such bounds across the antimeridian.
            double fx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double fy = (Projection.mercatorY(bounds.northeast.latitude) - Projection.mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double tile = 256 * dm.density;
            double fit = Math.min((w - 2 * update.padding) / (tile * fx), (h - 2 * update.padding) / (tile * fy));
            target = bounds.getCenter();
            zoom = (float) (Math.log(fit) / Math.log(2));
        } else {
            target = update.target;
            if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Float.isNaN(zoom) ? MIN_ZOOM : zoom));
        final OnCameraMoveListener listener = cameraMove;
        if (listener != null) main.post(listener::onCameraMove);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        synchronized (markers) {
            markers.add(marker);
        }
        return marker;
    }

    /** Clear markers. */
    public void clear() {
        synchronized (markers) {
            markers.clear();
        }
    }

    /** Buildings layer. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    /** Indoor maps. */
    public void setIndoorEnabled(boolean enabled) {
    }

    /** My-location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Camera position. */
    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    /** Add polyline. */
    public void addPolyline(PolylineOptions polyline) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClick = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMove = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClick = listener;
    }

    public void a(c_2 listener) {
    }

    /**
     * The listener is dropped, so drag callbacks never fire here, unlike the real map.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    /** Map loaded callback; the map is loaded once it is handed out, so it runs next on the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        main.post(callback::onMapLoaded);
    }

    // The host's gestures: each calls the stored listener as the map would.

    public List<Marker> getMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    /** Tap a marker: its listener, then (unless consumed) the default: info window and camera to the marker. */
    public void clickMarker(Marker marker) {
        if (markerClick != null && markerClick.onMarkerClick(marker)) return;
        marker.showInfoWindow();
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    public void clickInfoWindow(Marker marker) {
        if (infoWindowClick != null) infoWindowClick.onInfoWindowClick(marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Camera move listener. */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    /** Info window click listener. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Map click (a) and long click (b) listener. */
    public interface c_2 {
        void a(LatLng point);

        void b(LatLng point);
    }

    /** Marker drag listener: start, drag, end. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /** Map loaded callback. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
