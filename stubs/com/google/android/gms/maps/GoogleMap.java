/*
 * Stand-in for the Google Maps SDK's GoogleMap: it draws nothing and keeps what the app hands it
 * (markers, map type, camera and listeners), so that what the screen would show can be read.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private int mapType = 1;
    private CameraUpdate camera;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * The real map offers no such list.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Never throws here; the real map throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean myLocationEnabled) {
        // The stand-in has no location layer to show.
    }

    public void moveCamera(CameraUpdate camera) {
        this.camera = camera;
    }

    public CameraUpdate getCamera() {
        return camera;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }
}
