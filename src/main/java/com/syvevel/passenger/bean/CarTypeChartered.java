/*
 * Groups the packages of one car type code under that code's name and rank. Each package is a full
 * CarType, so each list element carries its own chartered hour, km and charge.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A car type code's entry in getCarType's data: its name, rank and packages.
 */
public class CarTypeChartered implements Serializable {
    private String name;
    private String rank;
    /**
     * Null until set, so check it before iterating.
     */
    private List<CarType> types;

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

    public List<CarType> getTypes() {
        return types;
    }

    public void setTypes(List<CarType> types) {
        this.types = types;
    }
}
