/*
 * Serializable record of one order as a flat set of fields with getter and setter pairs and no
 * logic. It holds identifiers and times, approval details, pickup and drop-off addresses with
 * coordinates, the order state, passenger contact and money values, and a selection flag. Almost
 * every value is a String, so numbers, times and states are kept as text and are never parsed or
 * checked here. Only the four coordinates are doubles, so unset String fields stay null while
 * unset coordinates read as 0.0.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes instances serialized earlier fail to deserialize.
 */
public class MyOrder implements Serializable {
    /**
     * Ids, numbers and times are stored exactly as given; nothing in this class compares, orders
     * or formats them.
     */
    private String order_id;
    private String order_no;
    private String order_time;
    private String name;
    private String phone;
    private String number;
    private String star;
    private String score;
    private String rate;
    private String arrival_time;
    private String plan_time;
    private String cancel_time;
    private String colour;
    private String brand_name;
    private String order_count;
    private String head_img;
    private String law_type;
    private String pre_fee;
    /**
     * approval_time, approval_id, approval_name and approval_phone share field names with
     * CheckManInfo but are plain fields here; nothing in either class copies values between them.
     */
    private String approval_time;
    private String use_explain;
    private String order_type;
    private String approval_id;
    private String car_type_id;
    private String approval_name;
    private String approval_phone;
    private String prop;

    /**
     * These flags and types are Strings, so any check against a code must compare text, and an
     * unset one is null.
     */
    private String pay_type;
    private String reorder;
    private String user_type;
    private String reject_note;

    private String is_return;
    private String car_type;
    private String chartered_hour;

    private String booking_type;
    private String use_type;
    private String evaluate;
    private String order_star;
    private String appointment_time;

    /**
     * Coordinates are primitives, so a value never set reads 0.0 and cannot be told apart from a
     * real zero; callers convert any text to a number before calling the setter.
     */
    private double from_lon;
    private double from_lat;
    private String from_addr;
    private double to_lon;
    private double to_lat;
    private String to_addr;

    /**
     * Kept as text like the other codes, so comparisons against a state need equals and must
     * handle null.
     */
    private String order_state;

    /**
     * Passenger-side values; passenger_money is text like the other amounts, so arithmetic on it
     * needs a parse and a null check first.
     */
    private String go_time;
    private String passenger_name;
    private String passenger_phone;
    private String passenger_money;

    public String getPassenger_money() {
        return passenger_money;
    }

    public void setPassenger_money(String passenger_money) {
        this.passenger_money = passenger_money;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getFrom_addr() {
        return from_addr;
    }

    public void setFrom_addr(String from_addr) {
        this.from_addr = from_addr;
    }

    public String getTo_addr() {
        return to_addr;
    }

    public void setTo_addr(String to_addr) {
        this.to_addr = to_addr;
    }

    public String getIs_return() {
        return is_return;
    }

    public void setIs_return(String is_return) {
        this.is_return = is_return;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getOrder_star() {
        return order_star;
    }

    public void setOrder_star(String order_star) {
        this.order_star = order_star;
    }

    public String getBooking_type() {
        return booking_type;
    }

    public void setBooking_type(String booking_type) {
        this.booking_type = booking_type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getUse_type() {
        return use_type;
    }

    public void setUse_type(String use_type) {
        this.use_type = use_type;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getChartered_hour() {
        return chartered_hour;
    }

    public void setChartered_hour(String chartered_hour) {
        this.chartered_hour = chartered_hour;
    }

    public String getApproval_name() {
        return approval_name;
    }

    public void setApproval_name(String approval_name) {
        this.approval_name = approval_name;
    }

    public String getReorder() {
        return reorder;
    }

    public void setReorder(String reorder) {
        this.reorder = reorder;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getApproval_phone() {
        return approval_phone;
    }

    public void setApproval_phone(String approval_phone) {
        this.approval_phone = approval_phone;
    }

    public String getPassenger_name() {
        return passenger_name;
    }


    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    /**
     * Returns 0.0 rather than null when no pickup longitude was set; the other three coordinate
     * getters behave the same way.
     */
    public double getFrom_lon() {
        return from_lon;
    }

    public void setFrom_lon(double from_lon) {
        this.from_lon = from_lon;
    }

    public double getFrom_lat() {
        return from_lat;
    }

    public void setFrom_lat(double from_lat) {
        this.from_lat = from_lat;
    }

    public double getTo_lon() {
        return to_lon;
    }

    public void setTo_lon(double to_lon) {
        this.to_lon = to_lon;
    }

    public double getTo_lat() {
        return to_lat;
    }

    public void setTo_lat(double to_lat) {
        this.to_lat = to_lat;
    }

    public String getGo_time() {
        return go_time;
    }

    public void setGo_time(String go_time) {
        this.go_time = go_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(String arrival_time) {
        this.arrival_time = arrival_time;
    }

    public String getPlan_time() {
        return plan_time;
    }

    public void setPlan_time(String plan_time) {
        this.plan_time = plan_time;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getLaw_type() {
        return law_type;
    }

    public void setLaw_type(String law_type) {
        this.law_type = law_type;
    }

    public String getPre_fee() {
        return pre_fee;
    }

    public void setPre_fee(String pre_fee) {
        this.pre_fee = pre_fee;
    }

    public String getApproval_time() {
        return approval_time;
    }

    public void setApproval_time(String approval_time) {
        this.approval_time = approval_time;
    }

    public String getUse_explain() {
        return use_explain;
    }

    public void setUse_explain(String use_explain) {
        this.use_explain = use_explain;
    }

    public String getApproval_id() {
        return approval_id;
    }

    public void setApproval_id(String approval_id) {
        this.approval_id = approval_id;
    }

    public String getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getReject_note() {
        return reject_note;
    }

    public void setReject_note(String reject_note) {
        this.reject_note = reject_note;
    }

    /**
     * Declared after the accessors but an ordinary field; it starts false and is not tied to any
     * other field.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Assigns with no check; toggling selection in one place does not touch any other order
     * object.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
