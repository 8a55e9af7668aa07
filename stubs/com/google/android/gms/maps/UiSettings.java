// Stand-in for Play services' UiSettings: zoom controls, compass and map toolbar switches.
package com.google.android.gms.maps;

public final class UiSettings {
    /** Zoom controls. */
    public void a(boolean enabled) {
    }

    /** Compass. */
    public void b(boolean enabled) {
    }

    /** Map toolbar. */
    public void c(boolean enabled) {
    }
}
