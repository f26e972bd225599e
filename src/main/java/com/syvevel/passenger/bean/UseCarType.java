/*
 * key is a primitive int, so an unset key reads 0, and select starts false. Nothing here clears
 * the other rows, so whoever sets select must keep only one row picked.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

/**
 * A use type (key) with its title and info; select marks the picked row.
 */
public class UseCarType implements Serializable {
    private int key;
    private String title;
    private String info;
    private boolean select;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
