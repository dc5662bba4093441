/*
 * Holds an AdID and a Count; the setters take lower-case parameters, so they assign the fields
 * without this.
 */
package com.oblarel.NewCloudApp.beans;

public class ShowAdPost {
    private int AdID;
    private int Count;

    public int getAdID() {
        return AdID;
    }

    public void setAdID(int adID) {
        AdID = adID;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
