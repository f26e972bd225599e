/*
 * Serializable pair of price strings, a starting price and an estimated cost. They are kept as
 * text, so nothing is parsed or rounded here, and either one may be null.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

public class MoneyCost implements Serializable{
    private String starting_price;

    private String estimate_cost;

    public String getStarting_price() {
        return starting_price;
    }

    public void setStarting_price(String starting_price) {
        this.starting_price = starting_price;
    }

    public String getEstimate_cost() {
        return estimate_cost;
    }

    public void setEstimate_cost(String estimate_cost) {
        this.estimate_cost = estimate_cost;
    }
}
