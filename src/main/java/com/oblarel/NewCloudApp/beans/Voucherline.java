/*
 * Holds one voucher line as a mutable record in which every value, including the CREDIT and DEBIT
 * amounts, is a String, with a plain getter and setter per field. It carries the same line fields
 * as VoucherLineData, except that the amount is split into CREDIT and DEBIT strings instead of one
 * MONEY string with a boolean flag. No value is parsed or validated, so numeric text such as
 * "100.00" or an empty string is kept exactly as set.
 */
package com.oblarel.NewCloudApp.beans;

public class Voucherline {
    /**
     * All fields start as null, and a getter returns null for any field whose setter has not been
     * called.
     */
    private String VE_ID;
    private String ASUB_ID;
    private String ASUB_CODE;
    private String ASUB_NAME;
    /**
     * ASSISTINGACCOUNTING, QUANTITYACCOUNTING and FOREIGNCURRENCY are text here, while
     * VoucherLinePost holds the same-named values as int. Moving a line between the two types
     * therefore needs an explicit parse.
     */
    private String ASSISTINGACCOUNTING;
    private String FC_ID;
    private String FC_CODE;
    private String FC_RATE;
    private String AA_CODE;
    private String DESCRIPTION;
    private String V_ID;
    /**
     * CREDIT and DEBIT are independent strings; nothing here stops both, or neither, from being
     * set on the same line.
     */
    private String CREDIT;
    private String DEBIT;
    private String QUANTITY;
    private String QUANTITYACCOUNTING;
    private String PRICE;
    private String FC_AMOUNT;
    private String ASSISTSETTING;
    private String FOREIGNCURRENCY;
    private String MEASUREUNIT;

    public void setAA_CODE(String AA_CODE){
        this.AA_CODE=AA_CODE;
    }
    public void setASSISTINGACCOUNTING(String ASSISTINGACCOUNTING){
        this.ASSISTINGACCOUNTING=ASSISTINGACCOUNTING;
    }
    public void setASSISTSETTING(String ASSISTSETTING){
        this.ASSISTSETTING=ASSISTSETTING;
    }
    public void setASUB_CODE(String ASUB_CODE){
        this.ASUB_CODE=ASUB_CODE;
    }
    public void setASUB_ID(String ASUB_ID){
        this.ASUB_ID=ASUB_ID;
    }
    public void setASUB_NAME(String ASUB_NAME){
        this.ASUB_NAME=ASUB_NAME;
    }
    /**
     * Setters store the given reference directly. Because String is immutable, the stored value
     * cannot change afterwards through the caller's reference.
     */
    public void setCREDIT(String CREDIT){
        this.CREDIT=CREDIT;
    }
    public void setDEBIT(String DEBIT){
        this.DEBIT=DEBIT;
    }
    public void setDESCRIPTION(String DESCRIPTION){
        this.DESCRIPTION=DESCRIPTION;
    }
    public void setFC_AMOUNT(String FC_AMOUNT){
        this.FC_AMOUNT=FC_AMOUNT;
    }
    public void setFC_CODE(String FC_CODE){
        this.FC_CODE=FC_CODE;
    }
    public void setFC_ID(String FC_ID){
        this.FC_ID=FC_ID;
    }
    public void setFC_RATE(String FC_RATE){
        this.FC_RATE=FC_RATE;
    }
    public void setFOREIGNCURRENCY(String FOREIGNCURRENCY){
        this.FOREIGNCURRENCY=FOREIGNCURRENCY;
    }
    public void setMEASUREUNIT(String MEASUREUNIT){
        this.MEASUREUNIT=MEASUREUNIT;
    }
    public void setQUANTITY(String QUANTITY){
        this.QUANTITY=QUANTITY;
    }
    public void setPRICE(String PRICE){
        this.PRICE=PRICE;
    }
    public void setQUANTITYACCOUNTING(String QUANTITYACCOUNTING){
        this.QUANTITYACCOUNTING=QUANTITYACCOUNTING;
    }
    public void setVE_ID(String VE_ID){
        this.VE_ID=VE_ID;
    }
    public void setV_ID(String V_ID){
        this.V_ID=V_ID;
    }
    public String getAA_CODE(){
        return AA_CODE;
    }
    public String getASSISTINGACCOUNTING(){
        return ASSISTINGACCOUNTING;
    }
    public String getASSISTSETTING(){
        return ASSISTSETTING;
    }
    public String getASUB_CODE(){
        return ASUB_CODE;
    }
    public String getASUB_ID(){
        return ASUB_ID;
    }
    public String getASUB_NAME(){
        return ASUB_NAME;
    }
    public String getCREDIT(){
        return CREDIT;
    }
    public String getDEBIT(){
        return DEBIT;
    }
    public String getDESCRIPTION(){
        return DESCRIPTION;
    }
    public String getFC_AMOUNT(){
        return FC_AMOUNT;
    }
    public String getFC_CODE(){
        return FC_CODE;
    }
    public String getFC_ID(){
        return FC_ID;
    }
    public String getFC_RATE(){
        return FC_RATE;
    }
    public String getFOREIGNCURRENCY(){
        return FOREIGNCURRENCY;
    }
    public String getMEASUREUNIT(){
        return MEASUREUNIT;
    }
    public String getQUANTITY(){
        return QUANTITY;
    }
    public String getPRICE(){
        return PRICE;
    }
    public String getQUANTITYACCOUNTING(){
        return QUANTITYACCOUNTING;
    }
    public String getVE_ID(){
        return VE_ID;
    }
    public String getV_ID(){
        return V_ID;
    }
}
