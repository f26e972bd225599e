/*
 * Holds a passenger's name and phone as text and the id as an int; because it is Serializable it
 * can be put into a Bundle.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

/**
 * A passenger as the backend lists it.
 */
public class PassengerInfo implements Serializable {
    private String name;
    private String passenger_phone;
    /**
     * A primitive int, so an unset id reads 0; the phone stays text, so leading zeros and plus
     * signs survive.
     */
    private int passenger_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    public int getPassenger_id() {
        return passenger_id;
    }

    public void setPassenger_id(int passenger_id) {
        this.passenger_id = passenger_id;
    }
}
