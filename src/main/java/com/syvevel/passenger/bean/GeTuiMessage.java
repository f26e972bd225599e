/*
 * Serializable holder for a push message about an order. It carries the order's id, number and
 * state, pickup and drop-off addresses with coordinates, and four text fields: message, action,
 * show_message and speak. Every field is a String with a plain getter and setter. Coordinates
 * therefore stay as text, callers must parse them before any numeric use, and unset values stay
 * null.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the fields, and adding or removing a
 * field breaks reading instances serialized before the change.
 */
public class GeTuiMessage implements Serializable {

    private String order_id;
    private String order_no;
    private String order_state;
    private String from_addr;
    /**
     * Longitude and latitude are text here, while MyOrder holds the same-named values as doubles,
     * so moving data between the two needs an explicit parse.
     */
    private String from_lon;
    private String from_lat;
    private String to_addr;
    private String to_lon;
    private String to_lat;


    /**
     * Nothing here checks or parses these four text fields; they are stored and returned exactly
     * as set.
     */
    private String message;
    private String action;
    private String show_message;

    private String speak;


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

    public String getFrom_lon() {
        return from_lon;
    }

    public void setFrom_lon(String from_lon) {
        this.from_lon = from_lon;
    }

    public String getFrom_lat() {
        return from_lat;
    }

    public void setFrom_lat(String from_lat) {
        this.from_lat = from_lat;
    }

    public String getTo_addr() {
        return to_addr;
    }

    public void setTo_addr(String to_addr) {
        this.to_addr = to_addr;
    }

    public String getTo_lon() {
        return to_lon;
    }

    public void setTo_lon(String to_lon) {
        this.to_lon = to_lon;
    }

    public String getTo_lat() {
        return to_lat;
    }

    public void setTo_lat(String to_lat) {
        this.to_lat = to_lat;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getShow_message() {
        return show_message;
    }

    public void setShow_message(String show_message) {
        this.show_message = show_message;
    }

    public String getSpeak() {
        return speak;
    }

    public void setSpeak(String speak) {
        this.speak = speak;
    }
}
