/*
 * Holds six values: the ints ASID, LineID and LineNumber, the string LineName, and the doubles
 * Amount and InitalAmount, each set and read back as it is.
 */
package com.oblarel.NewCloudApp.beans;

public class HomeFinancil {

    public void setASID(int ASID) {
        this.ASID = ASID;
    }

    private int ASID;
    private int LineID;
    private String LineName;
    private int LineNumber;
    /**
     * Both amounts are doubles that default to 0.0, so an unset amount equals a real zero, and a
     * difference such as Amount - InitalAmount is computed in binary floating point.
     */
    private double Amount;
    private double InitalAmount;

    public void setLineID(int LineID) {
        this.LineID = LineID;
    }

    public void setLineName(String LineName) {
        this.LineName = LineName;
    }

    public void setLineNumber(int LineNumber) {
        this.LineNumber = LineNumber;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public void setInitalAmount(double InitalAmount) {
        this.InitalAmount = InitalAmount;
    }

    public int getASID() {
        return ASID;
    }

    public int getLineID() {
        return LineID;
    }

    public String getLineName() {
        return LineName;
    }

    public int getLineNumber() {
        return LineNumber;
    }

    public double getAmount() {
        return Amount;
    }

    public double getInitalAmount() {
        return InitalAmount;
    }
}
