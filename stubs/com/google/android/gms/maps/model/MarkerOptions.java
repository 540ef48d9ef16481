/* Stand-in for the Google Maps SDK's MarkerOptions. */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    String title;
    String snippet;
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * Keeps a null position, where the SDK's MarkerOptions throws.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
