// Stand-in for Play services' Marker: keeps position, title, snippet, tag, visibility, icon and info-window state on its map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean visible = true;
    private boolean infoWindowShown;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Object getTag() {
        return tag;
    }

    /** Set tag. */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Set visible. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) infoWindowShown = false;
    }

    /** Title. */
    public String getTitle() {
        return title;
    }

    /** Show info window. */
    public void showInfoWindow() {
        if (visible) infoWindowShown = true;
    }

    /** Hide info window. */
    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    /** Remove from the map. */
    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
        infoWindowShown = false;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    public String toString() {
        return "Marker{" + title + ", " + snippet + ", " + position + (visible ? "" : ", hidden") + ", icon " + icon + "}";
    }
}
