/*
 * Holds the new order's id as a String, which is null until set.
 */
package com.syvevel.passenger.bean;

/**
 * Reply data of an order application.
 */
public class ApplySuccess {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
