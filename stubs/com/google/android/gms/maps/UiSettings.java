// Stand-in for Play services' UiSettings: zoom controls, compass and map toolbar switches.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean zoomControls, compass, mapToolbar = true;

    /** Zoom controls. */
    public void a(boolean enabled) {
        zoomControls = enabled;
    }

    /** Compass. */
    public void b(boolean enabled) {
        compass = enabled;
    }

    /** Map toolbar. */
    public void c(boolean enabled) {
        mapToolbar = enabled;
    }
}
