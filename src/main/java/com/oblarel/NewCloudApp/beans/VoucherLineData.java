/*
 * Holds one voucher line as a mutable record of text values plus one boolean flag, with a getter
 * and setter per field and no logic between them. Every value except the flag is a String, so
 * amounts, rates and quantities are kept exactly as given, for example "12.50", and are never
 * parsed or checked here. Unlike Voucherline, which keeps separate CREDIT and DEBIT strings, this
 * class pairs a single MONEY string with the boolean isDEBIT.
 */
package com.oblarel.NewCloudApp.beans;

public class VoucherLineData {
    /**
     * All String fields start as null and stay null until their setter is called; no default text
     * is filled in.
     */
    private String VE_ID;
    private String ASUB_ID;
    private String ASUB_CODE;
    private String ASUB_NAME;
    private String ASSISTINGACCOUNTING;
    private String FC_ID;
    private String FC_CODE;
    private String FC_RATE;
    private String AA_CODE;
    private String DESCRIPTION;
    private String V_ID;
    private String MONEY;
    private String QUANTITY;
    private String QUANTITYACCOUNTING;
    private String PRICE;
    private String FC_AMOUNT;
    private String ASSISTSETTING;
    private String FOREIGNCURRENCY;
    private String MEASUREUNIT;

    /**
     * Returns the boolean isDEBIT field. With setDEBIT below it forms an is/set pair, and it
     * returns false until setDEBIT has been called, because false is the default for a boolean
     * field.
     */
    public boolean isDEBIT() {
        return isDEBIT;
    }

    public void setDEBIT(boolean DEBIT) {
        isDEBIT = DEBIT;
    }

    /**
     * This is the only non-String field in the class. It is a primitive, so it can never be null,
     * and a caller cannot tell a value that was never set apart from an explicit false.
     */
    private boolean isDEBIT;

    public String getMONEY() {
        return MONEY;
    }

    /**
     * MONEY takes whatever text is passed, including null or an empty string, with no format
     * check.
     */
    public void setMONEY(String MONEY) {
        this.MONEY = MONEY;
    }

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
