/*
 * Carries the inputs for a fare estimate, such as car type, estimated mileage and time, order type
 * and return flag, as a serializable bean of Strings. No arithmetic or validation happens here.
 * The estimate fields hold whatever text the caller supplies, and a field that was never set is
 * null.
 */
package com.syvevel.passenger.car.bean;

import java.io.Serializable;

public class CalculateMoney implements Serializable {
    private String type;
    private String car_type;
    /**
     * Kept alongside car_type as a separate field. The two are never cross-checked.
     */
    private String car_type_id;
    /**
     * The estimated mileage and time are stored as text. Anyone computing with them must parse
     * them and handle null or bad input.
     */
    private String estimate_mileage;
    private String estimate_time;
    private String order_type;
    private String is_return;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getEstimate_mileage() {
        return estimate_mileage;
    }

    public void setEstimate_mileage(String estimate_mileage) {
        this.estimate_mileage = estimate_mileage;
    }

    public String getEstimate_time() {
        return estimate_time;
    }

    public void setEstimate_time(String estimate_time) {
        this.estimate_time = estimate_time;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getIs_return() {
        return is_return;
    }

    public void setIs_return(String is_return) {
        this.is_return = is_return;
    }

    public String getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }
}
