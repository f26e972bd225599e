/*
 * Holds nine text values for an account's balance, quotas, card number and a wechat entry, each
 * with a plain getter and setter. No method compares or combines them, and the class does not
 * implement Serializable.
 */
package com.syvevel.passenger.bean;

public class Wallet {
    private String balance;
    private String business_quota;

    public String getUnit__quota() {
        return unit__quota;
    }

    public void setUnit__quota(String unit__quota) {
        this.unit__quota = unit__quota;
    }

    /**
     * unit__quota, with a double underscore, and unit_quota are two distinct fields with their own
     * accessors; setting one leaves the other as it was, so callers must pick by exact name.
     */
    private String unit__quota;
    private String card_number;
    private String wechat;
    /**
     * Used amounts sit beside their limits as text, so a remaining figure such as quota "100"
     * minus used_quota "30", giving 70, needs both values parsed first, which nothing here does.
     */
    private String used_quota;
    private String used_unit_quota;
    private String quota;
    private String unit_quota;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBusiness_quota() {
        return business_quota;
    }

    public void setBusiness_quota(String business_quota) {
        this.business_quota = business_quota;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getUsed_quota() {
        return used_quota;
    }

    public void setUsed_quota(String used_quota) {
        this.used_quota = used_quota;
    }

    public String getUsed_unit_quota() {
        return used_unit_quota;
    }

    public void setUsed_unit_quota(String used_unit_quota) {
        this.used_unit_quota = used_unit_quota;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getUnit_quota() {
        return unit_quota;
    }

    public void setUnit_quota(String unit_quota) {
        this.unit_quota = unit_quota;
    }
}
