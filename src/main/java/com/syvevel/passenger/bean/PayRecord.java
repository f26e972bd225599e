/*
 * Holds four text values and one untyped value for a single payment or recharge entry, each behind
 * a plain getter and setter with no checks.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

public class PayRecord implements Serializable {
    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    private String pay_type;
    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    private String payment_time;
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    private String money;

    /**
     * give_money is typed Object, so it can hold any value; callers must check its type before
     * casting, and Java serialization of the record fails if the held value is not itself
     * Serializable.
     */
    private Object give_money;
    private String recharge_time;

    public Object getGive_money() {
        return give_money;
    }

    public void setGive_money(Object give_money) {
        this.give_money = give_money;
    }

    public String getRecharge_time() {
        return recharge_time;
    }

    public void setRecharge_time(String recharge_time) {
        this.recharge_time = recharge_time;
    }
}
