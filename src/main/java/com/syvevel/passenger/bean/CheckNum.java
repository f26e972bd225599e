/*
 * The count is a primitive int, so a missing count reads 0 rather than null.
 */
package com.syvevel.passenger.bean;

/**
 * Number of orders awaiting the user's approval.
 */
public class CheckNum {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
