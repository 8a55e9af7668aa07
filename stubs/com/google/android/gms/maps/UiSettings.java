// Stand-in for Play services' UiSettings: zoom controls, compass and map toolbar switches.
package com.google.android.gms.maps;

public final class UiSettings {
    /** Zoom controls. */
    public void setZoomControlsEnabled(boolean enabled) {
    }

    /** Compass. */
    public void setCompassEnabled(boolean enabled) {
    }

    /** Map toolbar. */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
