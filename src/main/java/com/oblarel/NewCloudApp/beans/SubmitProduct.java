/*
 * Pairs a ProdId with a Count; Count is a double, so fractional quantities such as 1.5 are
 * accepted.
 */
package com.oblarel.NewCloudApp.beans;

public class SubmitProduct {

    int ProdId;
    double Count;

    public int getProdId() {
        return ProdId;
    }

    public void setProdId(int prodId) {
        ProdId = prodId;
    }

    public double getCount() {
        return Count;
    }

    public void setCount(double count) {
        Count = count;
    }
}
