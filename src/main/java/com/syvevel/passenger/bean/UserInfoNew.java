/*
 * Holds nineteen text values for a passenger account, covering ids, names, flags, times and two
 * tokens, each with a plain getter and setter. No method reads more than one field, so the values
 * never constrain each other, and any consistency among them is left to whoever fills the object.
 * It implements Serializable, and because every field is a String, the whole object can pass
 * through Java object serialization.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

public class UserInfoNew  implements Serializable {


    public String getPay_authority() {
        return pay_authority;
    }

    public void setPay_authority(String pay_authority) {
        this.pay_authority = pay_authority;
    }

    /**
     * pay_authority is declared after its accessors; Java allows fields anywhere in the class
     * body, so this order has no effect.
     */
    private String pay_authority;
    private String passenger_id;
    /**
     * passenger_head_portrait and head_url are independent Strings; nothing here keeps them in
     * step.
     */
    private String passenger_head_portrait;
    private String passenger_name;
    private String passenger_phone;
    private String passenger_unit;
    private String car_use_id;
    /**
     * is_check, is_instead and is_set_pwd hold flags as text, not boolean; compare with the
     * constant first, as in "1".equals(getIs_check()), which yields false instead of throwing when
     * the field is still null.
     */
    private String is_check;
    private String is_instead;
    private String prop;
    private String user_id;
    private String is_set_pwd;
    private String role_id;
    private String head_url;
    /**
     * activeTime and loginTime use camel case while the other fields use underscores; each
     * accessor follows its own field's spelling, as getActiveTime beside getUser_id.
     */
    private String activeTime;
    private String loginTime;
    private String area_id;
    /**
     * token and ptoken are separate fields; setting one leaves the other unchanged.
     */
    private String token;
    private String ptoken;

    public String getPassenger_id() {
        return passenger_id;
    }

    public void setPassenger_id(String passenger_id) {
        this.passenger_id = passenger_id;
    }

    public String getPassenger_head_portrait() {
        return passenger_head_portrait;
    }

    public void setPassenger_head_portrait(String passenger_head_portrait) {
        this.passenger_head_portrait = passenger_head_portrait;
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

    public String getPassenger_unit() {
        return passenger_unit;
    }

    public void setPassenger_unit(String passenger_unit) {
        this.passenger_unit = passenger_unit;
    }

    public String getCar_use_id() {
        return car_use_id;
    }

    public void setCar_use_id(String car_use_id) {
        this.car_use_id = car_use_id;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getIs_instead() {
        return is_instead;
    }

    public void setIs_instead(String is_instead) {
        this.is_instead = is_instead;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_set_pwd() {
        return is_set_pwd;
    }

    public void setIs_set_pwd(String is_set_pwd) {
        this.is_set_pwd = is_set_pwd;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }
}
