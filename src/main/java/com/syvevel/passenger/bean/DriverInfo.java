/*
 * Holds a driver's id, name and note as text, plus a list of DriverCarInfo for the cars.
 * DriverCarInfo is Serializable too, which Java serialization of this object needs for its cars.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A driver and the cars he drives.
 */
public class DriverInfo implements Serializable {
    private String driver_id;
    private String name;
    private String note;
    /**
     * Null until set, and it may also be empty.
     */
    private List<DriverCarInfo> cars;

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<DriverCarInfo> getCars() {
        return cars;
    }

    public void setCars(List<DriverCarInfo> cars) {
        this.cars = cars;
    }
}
