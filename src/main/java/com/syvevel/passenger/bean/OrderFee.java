/*
 * Holds twenty text values for one order's charges, times and distances, each behind a plain
 * getter and setter with nothing between them. Nothing here parses, checks or totals the values,
 * so any arithmetic is left to the caller. The class implements Serializable, and since every
 * field is a String, an instance can be written and read back through Java object serialization.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

public class OrderFee implements Serializable {
    /**
     * Every field starts as null and stays null until its setter runs; no getter supplies a
     * default, so callers must handle null before formatting or parsing a value.
     */
    private String use_time;
    /**
     * Amounts are stored as raw text with no unit or decimal format enforced, so summing two of
     * them means parsing first: adding "10" and "5" as Strings gives "105", not 15.
     */
    private String time_fee;
    private String low_time;
    private String low_fee;
    private String meter;
    private String start_fee;
    private String toll;
    private String park_fee;
    private String other_fee;
    private String travel_fee;
    /**
     * remote_meter and remote_fee are independent fields, as are meter and the fees; setting one
     * leaves the others unchanged, so they can disagree unless the caller sets both.
     */
    private String remote_meter;
    private String remote_fee;
    private String wait_time;
    private String wait_fee;
    private String passenger_money;
    private String high_fee;
    private String cancel_fee;
    /**
     * other_note is free text stored beside other_fee, and neither setter touches the other field.
     */
    private String other_note;
    private String night_time;
    private String night_service_fee;

    /**
     * Accessor names keep the fields' underscores, as in getNight_service_fee, so anything that
     * matches properties by getter name sees them as night_service_fee and so on.
     */
    public String getNight_service_fee() {
        return night_service_fee;
    }

    public void setNight_service_fee(String night_service_fee) {
        this.night_service_fee = night_service_fee;
    }

    public String getNight_time() {
        return night_time;
    }

    public void setNight_time(String night_time) {
        this.night_time = night_time;
    }

    public String getCancel_fee() {
        return cancel_fee;
    }

    public void setCancel_fee(String cancel_fee) {
        this.cancel_fee = cancel_fee;
    }

    public String getOther_note() {
        return other_note;
    }

    public void setOther_note(String other_note) {
        this.other_note = other_note;
    }

    public String getStart_fee() {
        return start_fee;
    }

    public void setStart_fee(String start_fee) {
        this.start_fee = start_fee;
    }

    public String getTravel_fee() {
        return travel_fee;
    }

    public void setTravel_fee(String travel_fee) {
        this.travel_fee = travel_fee;
    }

    public String getMeter() {
        return meter;
    }

    public void setMeter(String meter) {
        this.meter = meter;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getTime_fee() {
        return time_fee;
    }

    public void setTime_fee(String time_fee) {
        this.time_fee = time_fee;
    }

    public String getLow_time() {
        return low_time;
    }

    public void setLow_time(String low_time) {
        this.low_time = low_time;
    }

    public String getLow_fee() {
        return low_fee;
    }

    public void setLow_fee(String low_fee) {
        this.low_fee = low_fee;
    }

    public String getRemote_meter() {
        return remote_meter;
    }

    public void setRemote_meter(String remote_meter) {
        this.remote_meter = remote_meter;
    }

    public String getRemote_fee() {
        return remote_fee;
    }

    public void setRemote_fee(String remote_fee) {
        this.remote_fee = remote_fee;
    }

    public String getWait_time() {
        return wait_time;
    }

    public void setWait_time(String wait_time) {
        this.wait_time = wait_time;
    }

    public String getWait_fee() {
        return wait_fee;
    }

    public void setWait_fee(String wait_fee) {
        this.wait_fee = wait_fee;
    }

    public String getPassenger_money() {
        return passenger_money;
    }

    public void setPassenger_money(String passenger_money) {
        this.passenger_money = passenger_money;
    }

    public String getToll() {
        return toll;
    }

    public void setToll(String toll) {
        this.toll = toll;
    }

    public String getPark_fee() {
        return park_fee;
    }

    public void setPark_fee(String park_fee) {
        this.park_fee = park_fee;
    }

    public String getOther_fee() {
        return other_fee;
    }

    public void setOther_fee(String other_fee) {
        this.other_fee = other_fee;
    }

    public String getHigh_fee() {
        return high_fee;
    }

    public void setHigh_fee(String high_fee) {
        this.high_fee = high_fee;
    }
}
