package com.altevik.rideu.pojos;

import java.io.Serializable;

/**
 * One bike-share station as read from a feed: where it is, how many bikes and empty slots it has,
 * and its address, which the screens also use as its name.
 */
public class Station implements Serializable {

    /**
     * Serializable because a station travels in the "station" intent extra; every field must stay
     * serializable.
     */
    private double latitude;
    private double longitude;
    private int freeBikes;
    private int emptySlots;
    private String address;

    /**
     * The screens show bikes or slots over their sum: 3 bikes and 7 slots read "3/10".
     */
    public Station(double latitude, double longitude, int freeBikes, int emptySlots, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.freeBikes = freeBikes;
        this.emptySlots = emptySlots;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getFreeBikes() {
        return freeBikes;
    }

    public int getEmptySlots() {
        return emptySlots;
    }

    public String getAddress() {
        return address;
    }
}
