/* Stand-in for the Google Maps SDK's BitmapDescriptorFactory, with the hues the app uses. */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    /**
     * Only three of the SDK's hue constants.
     */
    public static final float HUE_RED = 0.0F;
    public static final float HUE_ORANGE = 30.0F;
    public static final float HUE_GREEN = 120.0F;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
