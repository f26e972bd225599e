/*
 * Holds the reply's msg next to two independent lists. A driver's own cars are in DriverInfo.cars,
 * while cars here is a separate list of OwnCarInfo that this class does not link to any driver.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Whole reply of getUnitDriverCar: the unit's drivers and cars.
 */
public class OwnDriverCarInfo implements Serializable {
    private String msg;
    private List<DriverInfo> drivers;
    /**
     * Either list is null when absent.
     */
    private List<OwnCarInfo> cars;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DriverInfo> getDrivers() {
        return drivers;
    }

    public void setDrivers(List<DriverInfo> drivers) {
        this.drivers = drivers;
    }

    public List<OwnCarInfo> getCars() {
        return cars;
    }

    public void setCars(List<OwnCarInfo> cars) {
        this.cars = cars;
    }
}
