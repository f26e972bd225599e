/*
 * Holds one car type as the backend sends it, with every field kept as text. RvCarTypeAdapter and
 * CarTypeView show car_type_name as the label. RvCarTypeAdapter reports car_type and car_type_id
 * on a tap, and CharterTypeSelectListener passes whole instances.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

/**
 * A car type (car_type is its code); the chartered fields describe a package.
 */
public class CarType implements Serializable {
    /**
     * RvCarTypeAdapter.setSelectedId matches this code only when no car_type_id equals its key.
     */
    private String car_type;
    /**
     * RvCarTypeAdapter.setSelectedId tries this field first, and a match here wins over a code
     * match.
     */
    private String car_type_id;
    private String car_type_name;
    private String name;
    /**
     * Rank, seats and the chartered values are numbers kept as text, so callers must parse them
     * and handle null.
     */
    private String rank;
    private String seats;
    private String chartered_hour;
    private String chartered_km;
    private String chartered_charge;

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getCar_type_name() {
        return car_type_name;
    }

    public void setCar_type_name(String car_type_name) {
        this.car_type_name = car_type_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getChartered_hour() {
        return chartered_hour;
    }

    public void setChartered_hour(String chartered_hour) {
        this.chartered_hour = chartered_hour;
    }

    public String getChartered_km() {
        return chartered_km;
    }

    public void setChartered_km(String chartered_km) {
        this.chartered_km = chartered_km;
    }

    public String getChartered_charge() {
        return chartered_charge;
    }

    public void setChartered_charge(String chartered_charge) {
        this.chartered_charge = chartered_charge;
    }
}
