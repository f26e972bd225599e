/*
 * Holds three text values for one car, car_id, number and car_type_id, each with a plain getter
 * and setter; nothing is validated, and each stays null until set.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

public class OwnCarInfo implements Serializable {
    private String car_id;
    private String number;
    private String car_type_id;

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

    public String getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }

}
