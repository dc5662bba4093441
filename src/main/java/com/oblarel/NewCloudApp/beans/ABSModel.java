/*
 * Holds a page of account rows; total is an int stored on its own and is not derived from the size
 * of rows. Each RowsBean carries opening, period, year and total debit and credit amounts as
 * doubles, plus an account code, name and id, a link flag and a P_ID start and end pair, all
 * through plain getters and setters.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

public class ABSModel {

    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Field names are upper case and the accessors keep that spelling, such as getINITIAL_DEBIT
     * and getYEAR_CREDIT; the boolean is read with isLinkAble.
     */
    public static class RowsBean {

        /**
         * Amounts are doubles that stay 0.0 until their setter runs; each debit field has a credit
         * partner with the same prefix.
         */
        private double INITIAL_DEBIT;
        private double INITIAL_CREDIT;
        private double DEBIT;
        private double CREDIT;
        private double YEAR_DEBIT;
        private double YEAR_CREDIT;
        private double TOTAL_DEBIT;
        private double TOTAL_CREDIT;
        /**
         * ASUB_CODE is a double while ASUB_ID is an int, so the code is held as a number, not as
         * text.
         */
        private double ASUB_CODE;
        private String ASUB_NAME;
        private boolean LinkAble;
        private int ASUB_ID;
        /**
         * P_ID_START and P_ID_END are two ints, each set and read on its own.
         */
        private int P_ID_START;
        private int P_ID_END;

        public double getINITIAL_DEBIT() {
            return INITIAL_DEBIT;
        }

        public void setINITIAL_DEBIT(double INITIAL_DEBIT) {
            this.INITIAL_DEBIT = INITIAL_DEBIT;
        }

        public double getINITIAL_CREDIT() {
            return INITIAL_CREDIT;
        }

        public void setINITIAL_CREDIT(double INITIAL_CREDIT) {
            this.INITIAL_CREDIT = INITIAL_CREDIT;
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

        public double getYEAR_DEBIT() {
            return YEAR_DEBIT;
        }

        public void setYEAR_DEBIT(double YEAR_DEBIT) {
            this.YEAR_DEBIT = YEAR_DEBIT;
        }

        public double getYEAR_CREDIT() {
            return YEAR_CREDIT;
        }

        public void setYEAR_CREDIT(double YEAR_CREDIT) {
            this.YEAR_CREDIT = YEAR_CREDIT;
        }

        public double getTOTAL_DEBIT() {
            return TOTAL_DEBIT;
        }

        public void setTOTAL_DEBIT(double TOTAL_DEBIT) {
            this.TOTAL_DEBIT = TOTAL_DEBIT;
        }

        public double getTOTAL_CREDIT() {
            return TOTAL_CREDIT;
        }

        public void setTOTAL_CREDIT(double TOTAL_CREDIT) {
            this.TOTAL_CREDIT = TOTAL_CREDIT;
        }

        public double getASUB_CODE() {
            return ASUB_CODE;
        }

        public void setASUB_CODE(double ASUB_CODE) {
            this.ASUB_CODE = ASUB_CODE;
        }

        public String getASUB_NAME() {
            return ASUB_NAME;
        }

        public void setASUB_NAME(String ASUB_NAME) {
            this.ASUB_NAME = ASUB_NAME;
        }

        public int getASUB_ID() {
            return ASUB_ID;
        }

        public void setASUB_ID(int ASUB_ID) {
            this.ASUB_ID = ASUB_ID;
        }

        public int getP_ID_START() {
            return P_ID_START;
        }

        public void setP_ID_START(int P_ID_START) {
            this.P_ID_START = P_ID_START;
        }

        public int getP_ID_END() {
            return P_ID_END;
        }

        public void setP_ID_END(int P_ID_END) {
            this.P_ID_END = P_ID_END;
        }

        /**
         * Reads LinkAble, which is false until setLinkAble is called.
         */
        public boolean isLinkAble() {
            return LinkAble;
        }

        public void setLinkAble(boolean LinkAble) {
            this.LinkAble = LinkAble;
        }
    }
}
