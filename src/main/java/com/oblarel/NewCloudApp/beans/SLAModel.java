/*
 * Bundles a total count, a Unit value of any type and a list of RowsBean entries. Each RowsBean is
 * a flat record whose upper-case fields, such as V_DATE, ASUB_CODE, DEBIT and CREDIT, are stored
 * and returned unchanged by their accessors. No method computes or checks any value.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

/**
 * 科目余额表
 * SLA : Subsidiary Ledger Accounts
 */
public class SLAModel {
    /**
     * setTotal and setRows are independent, so nothing keeps total equal to rows.size(); a caller
     * that needs the row count should not assume the two match.
     */
    private int total;
    /**
     * The field is spelled with a capital U, but its accessors are getUnit and setUnit, so mapping
     * by field name sees Unit while mapping by accessor sees unit.
     */
    private Object Unit;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Object getUnit() {
        return Unit;
    }

    public void setUnit(Object Unit) {
        this.Unit = Unit;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested class, so a row can be built as new SLAModel.RowsBean() without an enclosing
     * SLAModel instance.
     */
    public static class RowsBean {
        private String V_DATE;
        private String VG_NAME;
        private int ASUB_CODE;
        private String ASUB_NAME;
        private String ASUB_NAMES;
        private String DESCRIPTION;
        /**
         * DEBIT, CREDIT and TOTAL are separate doubles, and DIRECTION is a free String; nothing
         * here derives TOTAL from the others, so it holds whatever the caller sets.
         */
        private double DEBIT;
        private double CREDIT;
        private String DIRECTION;
        private double TOTAL;
        /**
         * Object, so it may hold any type or null and needs a cast before use.
         */
        private Object CONTRASTSUBJECT;
        /**
         * Under JavaBeans naming, getInfoType gives the property infoType, and getVG_NAME gives
         * VG_NAME because its first two letters are upper case. getP_ID gives p_ID, because an
         * underscore is not an upper-case letter.
         */
        private int InfoType;
        private int P_ID;
        private int V_ID;

        public String getV_DATE() {
            return V_DATE;
        }

        public void setV_DATE(String V_DATE) {
            this.V_DATE = V_DATE;
        }

        public String getVG_NAME() {
            return VG_NAME;
        }

        public void setVG_NAME(String VG_NAME) {
            this.VG_NAME = VG_NAME;
        }

        public int getASUB_CODE() {
            return ASUB_CODE;
        }

        public void setASUB_CODE(int ASUB_CODE) {
            this.ASUB_CODE = ASUB_CODE;
        }

        public String getASUB_NAME() {
            return ASUB_NAME;
        }

        public void setASUB_NAME(String ASUB_NAME) {
            this.ASUB_NAME = ASUB_NAME;
        }

        public String getASUB_NAMES() {
            return ASUB_NAMES;
        }

        public void setASUB_NAMES(String ASUB_NAMES) {
            this.ASUB_NAMES = ASUB_NAMES;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public double getDEBIT() {
            return DEBIT;
        }

        public void setDEBIT(double DEBIT) {
            this.DEBIT = DEBIT;
        }

        public double getCREDIT() {
            return CREDIT;
        }

        public void setCREDIT(double CREDIT) {
            this.CREDIT = CREDIT;
        }

        public String getDIRECTION() {
            return DIRECTION;
        }

        public void setDIRECTION(String DIRECTION) {
            this.DIRECTION = DIRECTION;
        }

        public double getTOTAL() {
            return TOTAL;
        }

        public void setTOTAL(double TOTAL) {
            this.TOTAL = TOTAL;
        }

        public Object getCONTRASTSUBJECT() {
            return CONTRASTSUBJECT;
        }

        public void setCONTRASTSUBJECT(Object CONTRASTSUBJECT) {
            this.CONTRASTSUBJECT = CONTRASTSUBJECT;
        }

        public int getInfoType() {
            return InfoType;
        }

        public void setInfoType(int InfoType) {
            this.InfoType = InfoType;
        }

        public int getP_ID() {
            return P_ID;
        }

        public void setP_ID(int P_ID) {
            this.P_ID = P_ID;
        }

        public int getV_ID() {
            return V_ID;
        }

        public void setV_ID(int V_ID) {
            this.V_ID = V_ID;
        }
    }
}
