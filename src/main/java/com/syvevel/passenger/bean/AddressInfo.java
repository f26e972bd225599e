/*
 * Holds one chosen place as plain fields, and being Serializable it can be put whole into a
 * Bundle.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

/**
 * A picked place: its text and coordinates.
 */
public class AddressInfo implements Serializable {
    private String address;
    /**
     * The coordinates are primitive doubles, so unset ones read 0, not null.
     */
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
