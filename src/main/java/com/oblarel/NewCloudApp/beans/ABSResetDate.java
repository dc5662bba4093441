/*
 * Holds the state of one month cell of the period picker: year and month name the month, key is a
 * text label kept with it, position is its slot in the row, and three flags mark it used, selected
 * and checked. It computes nothing, so every value comes from its callers.
 */
package com.oblarel.NewCloudApp.beans;

/**
 * One month cell of the period picker, built on the client from an ABSDate.
 */
public class ABSResetDate {

    private int year;
    private int month;
    private String key;
    // Slot in the 12-cell year row: 12 - month.
    private int position;
    /**
     * The three flags start as false, and their setters carry the Is prefix (setIsUsed,
     * setIsSelect, setIsCheck), unlike the getters.
     */
    private boolean isUsed;
    private boolean isSelect;
    private boolean isCheck;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
