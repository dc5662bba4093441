/*
 * Holds two parallel sets of values, prefixed one and two, each with a key string, a year, a
 * position and a month. Fields have no access modifier, so classes in the same package can change
 * them directly without the setters. Nothing links or checks the two sets, and ints read as 0
 * until set.
 */
package com.oblarel.NewCloudApp.beans;

public class PointTwo {
    String oneKey;
    String twoKey;
    int oneYear;
    int twoYear;
    int onePosition;
    /**
     * The first set's month is named ontMonth, with accessors getOntMonth and setOntMonth to
     * match.
     */
    int ontMonth;
    int twoPosition;
    int twoMonth;

    public String getOneKey() {
        return oneKey;
    }

    public void setOneKey(String oneKey) {
        this.oneKey = oneKey;
    }

    public String getTwoKey() {
        return twoKey;
    }

    public void setTwoKey(String twoKey) {
        this.twoKey = twoKey;
    }

    public int getOneYear() {
        return oneYear;
    }

    public void setOneYear(int oneYear) {
        this.oneYear = oneYear;
    }

    public int getTwoYear() {
        return twoYear;
    }

    public void setTwoYear(int twoYear) {
        this.twoYear = twoYear;
    }

    public int getOnePosition() {
        return onePosition;
    }

    public void setOnePosition(int onePosition) {
        this.onePosition = onePosition;
    }

    public int getOntMonth() {
        return ontMonth;
    }

    public void setOntMonth(int ontMonth) {
        this.ontMonth = ontMonth;
    }

    public int getTwoPosition() {
        return twoPosition;
    }

    public void setTwoPosition(int twoPosition) {
        this.twoPosition = twoPosition;
    }

    public int getTwoMonth() {
        return twoMonth;
    }

    public void setTwoMonth(int twoMonth) {
        this.twoMonth = twoMonth;
    }


}
