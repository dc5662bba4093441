/*
 * Holds one voucher line as a mutable record in which amounts, rates, quantities and flags are
 * primitives, with a plain getter and setter per field. Unlike Voucherline, CREDIT and DEBIT here
 * are separate int fields rather than text. The line also carries VS_ID and a boolean FA_ROW that
 * the other line classes lack. VoucherPost holds instances of this class in a list.
 */
package com.oblarel.NewCloudApp.beans;

public class VoucherLinePost {
    /**
     * Each int field defaults to 0 and the boolean to false, so a value that was never set is
     * indistinguishable from an explicit zero or false.
     */
    private int ASSISTINGACCOUNTING ;
    private String ASSISTSETTING ;
    private int CREDIT ;
    private int DEBIT ;
    private String DESCRIPTION ;
    private boolean FA_ROW ;
    /**
     * FC_AMOUNT, FC_RATE and PRICE are int, so they hold only whole numbers. A fractional value
     * such as 12.5 has to be converted to an int by the caller before it can be passed to these
     * setters.
     */
    private int FC_AMOUNT ;
    private int FC_RATE ;
    private int FOREIGNCURRENCY ;
    private int PRICE ;
    private int QUANTITY ;
    private int QUANTITYACCOUNTING ;
    private int VS_ID ;
    public void setASSISTINGACCOUNTING(int ASSISTINGACCOUNTING){
        this.ASSISTINGACCOUNTING=ASSISTINGACCOUNTING;
    }
    public void setASSISTSETTING(String ASSISTSETTING){
        this.ASSISTSETTING=ASSISTSETTING;
    }
    public void setCREDIT(int CREDIT){
        this.CREDIT=CREDIT;
    }
    public void setDEBIT(int DEBIT){
        this.DEBIT=DEBIT;
    }
    public void setDESCRIPTION(String DESCRIPTION){
        this.DESCRIPTION=DESCRIPTION;
    }
    public void setFA_ROW(boolean FA_ROW){
        this.FA_ROW=FA_ROW;
    }
    public void setFC_AMOUNT(int FC_AMOUNT){
        this.FC_AMOUNT=FC_AMOUNT;
    }
    public void setFC_RATE(int FC_RATE){
        this.FC_RATE=FC_RATE;
    }
    public void setFOREIGNCURRENCY(int FOREIGNCURRENCY){
        this.FOREIGNCURRENCY=FOREIGNCURRENCY;
    }
    public void setPRICE(int PRICE){
        this.PRICE=PRICE;
    }
    public void setQUANTITY(int QUANTITY){
        this.QUANTITY=QUANTITY;
    }
    public void setQUANTITYACCOUNTING(int QUANTITYACCOUNTING){
        this.QUANTITYACCOUNTING=QUANTITYACCOUNTING;
    }
    public void setVS_ID(int VS_ID){
        this.VS_ID=VS_ID;
    }

    public int getASSISTINGACCOUNTING(){
        return this.ASSISTINGACCOUNTING;
    }
    public String getASSISTSETTING(){
         return this.ASSISTSETTING;
    }
    public int getCREDIT(){
        return this.CREDIT;
    }
    public int getDEBIT(){
        return this.DEBIT;
    }
    public String getDESCRIPTION(){
        return this.DESCRIPTION;
    }
    public boolean isFA_ROW(){
        return this.FA_ROW;
    }
    public int getFC_AMOUNT(){
        return this.FC_AMOUNT;
    }
    public int getFC_RATE(){
        return this.FC_RATE;
    }
    public int getFOREIGNCURRENCY(){
        return this.FOREIGNCURRENCY;
    }
    public int getPRICE(){
        return this.PRICE;
    }
    public int getQUANTITY(){
        return this.QUANTITY;
    }
    public int getQUANTITYACCOUNTING(){
        return this.QUANTITYACCOUNTING;
    }
    public int getVS_ID(){
        return this.VS_ID;
    }
}
