/*
 * Holds the optional parameters that can go with a ride application, as a serializable bean that
 * can travel between screens, for example in an Intent or Bundle. Each value is kept as a String,
 * including the coordinates and flag-like fields. Nothing is parsed, checked or defaulted here, so
 * a field nobody set stays null. Each getter and setter only reads or writes its one field.
 */
package com.syvevel.passenger.car.bean;

import java.io.Serializable;

/**
 * 申请用车时的非必要参数
 */
public class ApplyOrderNoNecessary implements Serializable {
    /**
     * Free text with no enforced time format. It is passed through exactly as the caller set it.
     */
    private String appointment_time;
    private String pay_type;
    private String approval_id;
    private String approval_name;
    private String use_explain;
    private String use_type;
    /**
     * A string flag whose accepted values are decided by whoever fills the bean.
     */
    private String is_return;
    /**
     * Destination text. It goes with to_lat and to_lon, but nothing here keeps the three
     * consistent.
     */
    private String to_addr;
    /**
     * The latitude and longitude are kept as text, so callers that need numbers must parse them
     * and handle null or malformed values themselves.
     */
    private String to_lat;
    private String to_lon;
    /**
     * An optional value carried with the request. It is stored unvalidated like the rest.
     */
    private String reorder;

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getApproval_id() {
        return approval_id;
    }

    public void setApproval_id(String approval_id) {
        this.approval_id = approval_id;
    }

    public String getApproval_name() {
        return approval_name;
    }

    public void setApproval_name(String approval_name) {
        this.approval_name = approval_name;
    }

    public String getUse_explain() {
        return use_explain;
    }

    public void setUse_explain(String use_explain) {
        this.use_explain = use_explain;
    }

    public String getUse_type() {
        return use_type;
    }

    public void setUse_type(String use_type) {
        this.use_type = use_type;
    }

    public String getIs_return() {
        return is_return;
    }

    public void setIs_return(String is_return) {
        this.is_return = is_return;
    }

    public String getTo_addr() {
        return to_addr;
    }

    public void setTo_addr(String to_addr) {
        this.to_addr = to_addr;
    }

    public String getTo_lat() {
        return to_lat;
    }

    public void setTo_lat(String to_lat) {
        this.to_lat = to_lat;
    }

    public String getTo_lon() {
        return to_lon;
    }

    public void setTo_lon(String to_lon) {
        this.to_lon = to_lon;
    }

    public String getReorder() {
        return reorder;
    }

    public void setReorder(String reorder) {
        this.reorder = reorder;
    }
}
