/*
 * Holds one voucher's header values, nearly all as Strings, plus a list of Voucherline entries.
 * Each field is stored and returned unchanged by its accessor, with no parsing, validation or
 * derived values. Fields never set are null, except FaAsubContained, which is false.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

public class Voucher {

    /**
     * P_ID and V_ID are Strings here, whereas SLAModel.RowsBean holds fields of the same names as
     * int, so matching rows to a voucher needs a conversion.
     */
    private String P_ID;
    private String V_ID;
    /**
     * VG_ID is Object while VG_NAME is a String, so VG_ID may hold any type or null and needs a
     * cast.
     */
    private Object VG_ID;
    private String VG_NAME;
    private String V_NUM;
    /**
     * V_DATE, PREPARED_DATE and APPROVED_DATE are kept as raw Strings; nothing here parses or
     * compares them, so ordering by date is left to the caller.
     */
    private String V_DATE;
    private String V_TYPE;
    private String ATTACHMENTS;
    private String PREPARED_BY;
    private String PREPARED_DATE;
    private String APPROVED_BY;
    private String APPROVED_DATE;
    /**
     * APPROVE_STATUS, STATUS and FA_STATUS are separate Strings; setting one never changes the
     * others.
     */
    private String APPROVE_STATUS;
    private String NOTE;
    private String STATUS;
    private String FA_STATUS;
    private boolean FaAsubContained;
    private List<Voucherline> voucherline;

    public void setP_ID(String P_ID) {
        this.P_ID = P_ID;
    }

    public void setV_ID(String V_ID) {
        this.V_ID = V_ID;
    }

    public void setVG_ID(Object VG_ID) {
        this.VG_ID = VG_ID;
    }

    public void setVG_NAME(String VG_NAME) {
        this.VG_NAME = VG_NAME;
    }

    public void setV_NUM(String V_NUM) {
        this.V_NUM = V_NUM;
    }

    public void setV_DATE(String V_DATE) {
        this.V_DATE = V_DATE;
    }

    public void setV_TYPE(String V_TYPE) {
        this.V_TYPE = V_TYPE;
    }

    public void setATTACHMENTS(String ATTACHMENTS) {
        this.ATTACHMENTS = ATTACHMENTS;
    }

    public void setPREPARED_BY(String PREPARED_BY) {
        this.PREPARED_BY = PREPARED_BY;
    }

    public void setPREPARED_DATE(String PREPARED_DATE) {
        this.PREPARED_DATE = PREPARED_DATE;
    }

    public void setAPPROVED_BY(String APPROVED_BY) {
        this.APPROVED_BY = APPROVED_BY;
    }

    public void setAPPROVED_DATE(String APPROVED_DATE) {
        this.APPROVED_DATE = APPROVED_DATE;
    }

    public void setAPPROVE_STATUS(String APPROVE_STATUS) {
        this.APPROVE_STATUS = APPROVE_STATUS;
    }

    public void setNOTE(String NOTE) {
        this.NOTE = NOTE;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public void setFA_STATUS(String FA_STATUS) {
        this.FA_STATUS = FA_STATUS;
    }

    public void setFaAsubContained(boolean FaAsubContained) {
        this.FaAsubContained = FaAsubContained;
    }

    public void setVoucherline(List<Voucherline> voucherline) {
        this.voucherline = voucherline;
    }

    public String getP_ID() {
        return P_ID;
    }

    public String getV_ID() {
        return V_ID;
    }

    public Object getVG_ID() {
        return VG_ID;
    }

    public String getVG_NAME() {
        return VG_NAME;
    }

    public String getV_NUM() {
        return V_NUM;
    }

    public String getV_DATE() {
        return V_DATE;
    }

    public String getV_TYPE() {
        return V_TYPE;
    }

    public String getATTACHMENTS() {
        return ATTACHMENTS;
    }

    public String getPREPARED_BY() {
        return PREPARED_BY;
    }

    public String getPREPARED_DATE() {
        return PREPARED_DATE;
    }

    public String getAPPROVED_BY() {
        return APPROVED_BY;
    }

    public String getAPPROVED_DATE() {
        return APPROVED_DATE;
    }

    public String getAPPROVE_STATUS() {
        return APPROVE_STATUS;
    }

    public String getNOTE() {
        return NOTE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getFA_STATUS() {
        return FA_STATUS;
    }

    public boolean isFaAsubContained() {
        return FaAsubContained;
    }

    /**
     * Returns the list passed to setVoucherline, not a copy, so edits made through either
     * reference are shared; it is null until set.
     */
    public List<Voucherline> getVoucherline() {
        return voucherline;
    }
}
