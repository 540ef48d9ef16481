/* Stand-in for the Google Maps SDK's Marker: what one marker on the map shows. */
package com.google.android.gms.maps.model;

public class Marker {

    /**
     * Unlike the SDK's Marker, these three cannot change after construction.
     */
    private final String title;
    private final String snippet;
    private final LatLng position;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.title = options.title;
        this.snippet = options.snippet;
        this.position = options.position;
        this.icon = options.icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
