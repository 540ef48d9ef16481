/*
 * Stand-in for the Google Maps SDK's SupportMapFragment, which cannot be had for this code: its
 * view is a plain area and its GoogleMap only keeps what the app hands it.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View area = new View(inflater.getContext());
        area.setBackgroundColor(0xFFE5E3DF);
        return area;
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Hands the map over later on the main looper, as the real fragment does.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
