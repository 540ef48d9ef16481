/* Stand-in for the Google Maps SDK's BitmapDescriptor: a default marker of one hue. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    /**
     * The real BitmapDescriptor exposes no hue.
     */
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
