/*
 * Plain holder with no logic that keeps the pinyin spelling and first letter next to the shown
 * name; all three are null until set.
 */
package com.syvevel.passenger.bean;

/**
 * A city of the city list; position is the list index of its letter group's first row, 100 elsewhere.
 */
public class CityInfo {
    private String name;
    private String pinyin;
    private String firstLetter;
    /**
     * A primitive int, so it reads 0 until set, and 0 is itself a valid list index.
     */
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
