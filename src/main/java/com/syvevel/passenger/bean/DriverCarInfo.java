/*
 * Holds one car's id and number, both text and null until set; DriverInfo keeps a list of these
 * for each driver.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

/**
 * A car of a driver.
 */
public class DriverCarInfo implements Serializable {
    private String car_id;
    private String number;

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
