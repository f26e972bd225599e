/*
 * Holds one fee table as received. type is an int and every price is a String, so amounts keep the
 * backend's exact text and must be parsed before any arithmetic. A missing price reads null, not
 * zero.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

/**
 * One car type's fee table: per km, per extra minute and the hour packages.
 */
public class FeeRuleDetailInfo implements Serializable {
    /**
     * Reads 0 when absent, so a missing type cannot be told apart from type 0.
     */
    private int type;
    private String perkm;
    private String outTime;
    /**
     * There is one field per package length: 1, 2, 4, 8, 12, 24 and 48 hours. Any other length has
     * no slot, and adding one needs a new field with its getter and setter.
     */
    private String hour1;
    private String hour2;
    private String hour4;
    private String hour8;
    private String hour12;
    private String hour24;
    private String hour48;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPerkm() {
        return perkm;
    }

    public void setPerkm(String perkm) {
        this.perkm = perkm;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getHour1() {
        return hour1;
    }

    public void setHour1(String hour1) {
        this.hour1 = hour1;
    }

    public String getHour2() {
        return hour2;
    }

    public void setHour2(String hour2) {
        this.hour2 = hour2;
    }

    public String getHour4() {
        return hour4;
    }

    public void setHour4(String hour4) {
        this.hour4 = hour4;
    }

    public String getHour8() {
        return hour8;
    }

    public void setHour8(String hour8) {
        this.hour8 = hour8;
    }

    public String getHour12() {
        return hour12;
    }

    public void setHour12(String hour12) {
        this.hour12 = hour12;
    }

    public String getHour24() {
        return hour24;
    }

    public void setHour24(String hour24) {
        this.hour24 = hour24;
    }

    public String getHour48() {
        return hour48;
    }

    public void setHour48(String hour48) {
        this.hour48 = hour48;
    }
}
