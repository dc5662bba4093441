/*
 * Holds one int year with a list of ABSResetDate entries; toString prints "year:", then the year,
 * then the list's own text with no separator between them.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

public class ABSFinalDate {

    int year;
    List<ABSResetDate> dates;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<ABSResetDate> getDates() {
        return dates;
    }

    public void setDates(List<ABSResetDate> dates) {
        this.dates = dates;
    }

    @Override
    public String toString() {
        return "year:" + year + dates.toString();
    }
}
