/*
 * Holds a voucher listing as a four-level tree: the top object has a vouchertotal string and a
 * list of VouchersBean, each voucher holds a list of VoucherlineBean entries, and each entry holds
 * a list of AaDetailBean records. Every class is a plain holder: setters store the argument and
 * getters return it unchanged, so lists are shared by reference with whoever set or read them.
 * Nothing links the levels except containment; the V_ID on a voucher and the V_ID on its lines are
 * set separately and never compared. Unset lists read as null, not as empty.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

public class CheckVoucherModel {

    /**
     * This total is a String, so using it as a number needs parsing, and Integer.parseInt throws
     * NumberFormatException on non-numeric text or null. Nothing here ties it to vouchers.size().
     */
    private String vouchertotal;
    private List<VouchersBean> vouchers;

    public String getVouchertotal() {
        return vouchertotal;
    }

    public void setVouchertotal(String vouchertotal) {
        this.vouchertotal = vouchertotal;
    }

    public List<VouchersBean> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<VouchersBean> vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * Every field is a String except VG_ID, FaAsubContained and voucherline. Dates such as V_DATE,
     * PREPARED_DATE and APPROVED_DATE therefore have no date type, and String.compareTo orders
     * them character by character, just as "9" sorts after "10".
     */
    public static class VouchersBean {

        private String P_ID;
        private String V_ID;
        /**
         * VG_ID is typed Object, unlike its neighbour VG_NAME, so reading it as text or a number
         * takes a runtime type check and a cast.
         */
        private Object VG_ID;
        private String VG_NAME;
        private String V_NUM;
        private String V_DATE;
        private String V_TYPE;
        /**
         * This is a String rather than a count, so any arithmetic on it has to parse it first.
         */
        private String ATTACHMENTS;
        private String PREPARED_BY;
        private String PREPARED_DATE;
        private String APPROVED_BY;
        private String APPROVED_DATE;
        private String APPROVE_STATUS;
        private String NOTE;
        private String STATUS;
        private String FA_STATUS;
        /**
         * This is a primitive boolean, so it reads false when never set. Its getter follows the
         * boolean naming isFaAsubContained rather than getFaAsubContained.
         */
        private boolean FaAsubContained;
        /**
         * These are the lines of this voucher. The list is null until setVoucherline runs, and
         * getVoucherline hands back this same list rather than a copy.
         */
        private List<VoucherlineBean> voucherline;

        public String getP_ID() {
            return P_ID;
        }

        public void setP_ID(String P_ID) {
            this.P_ID = P_ID;
        }

        public String getV_ID() {
            return V_ID;
        }

        public void setV_ID(String V_ID) {
            this.V_ID = V_ID;
        }

        public Object getVG_ID() {
            return VG_ID;
        }

        public void setVG_ID(Object VG_ID) {
            this.VG_ID = VG_ID;
        }

        public String getVG_NAME() {
            return VG_NAME;
        }

        public void setVG_NAME(String VG_NAME) {
            this.VG_NAME = VG_NAME;
        }

        public String getV_NUM() {
            return V_NUM;
        }

        public void setV_NUM(String V_NUM) {
            this.V_NUM = V_NUM;
        }

        public String getV_DATE() {
            return V_DATE;
        }

        public void setV_DATE(String V_DATE) {
            this.V_DATE = V_DATE;
        }

        public String getV_TYPE() {
            return V_TYPE;
        }

        public void setV_TYPE(String V_TYPE) {
            this.V_TYPE = V_TYPE;
        }

        public String getATTACHMENTS() {
            return ATTACHMENTS;
        }

        public void setATTACHMENTS(String ATTACHMENTS) {
            this.ATTACHMENTS = ATTACHMENTS;
        }

        public String getPREPARED_BY() {
            return PREPARED_BY;
        }

        public void setPREPARED_BY(String PREPARED_BY) {
            this.PREPARED_BY = PREPARED_BY;
        }

        public String getPREPARED_DATE() {
            return PREPARED_DATE;
        }

        public void setPREPARED_DATE(String PREPARED_DATE) {
            this.PREPARED_DATE = PREPARED_DATE;
        }

        public String getAPPROVED_BY() {
            return APPROVED_BY;
        }

        public void setAPPROVED_BY(String APPROVED_BY) {
            this.APPROVED_BY = APPROVED_BY;
        }

        public String getAPPROVED_DATE() {
            return APPROVED_DATE;
        }

        public void setAPPROVED_DATE(String APPROVED_DATE) {
            this.APPROVED_DATE = APPROVED_DATE;
        }

        public String getAPPROVE_STATUS() {
            return APPROVE_STATUS;
        }

        public void setAPPROVE_STATUS(String APPROVE_STATUS) {
            this.APPROVE_STATUS = APPROVE_STATUS;
        }

        public String getNOTE() {
            return NOTE;
        }

        public void setNOTE(String NOTE) {
            this.NOTE = NOTE;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getFA_STATUS() {
            return FA_STATUS;
        }

        public void setFA_STATUS(String FA_STATUS) {
            this.FA_STATUS = FA_STATUS;
        }

        public boolean isFaAsubContained() {
            return FaAsubContained;
        }

        public void setFaAsubContained(boolean FaAsubContained) {
            this.FaAsubContained = FaAsubContained;
        }

        public List<VoucherlineBean> getVoucherline() {
            return voucherline;
        }

        public void setVoucherline(List<VoucherlineBean> voucherline) {
            this.voucherline = voucherline;
        }

        /**
         * DEBIT and CREDIT are separate doubles that both default to 0.0. Nothing here checks that
         * only one of them is set or that lines balance, so a line with DEBIT 100.0 and CREDIT 0.0
         * and a line with both at 0.0 are accepted alike.
         */
        public static class VoucherlineBean {

            private String VE_ID;
            private String V_ID;
            private String AA_CODE;
            private String DESCRIPTION;
            /**
             * QUANTITYACCOUNTING, ASSISTSETTING, ASSISTINGACCOUNTING and FOREIGNCURRENCY are
             * strings, not booleans, so testing them means comparing text. Calling equals on a
             * null field throws NullPointerException, while calling it on a literal with the field
             * as the argument returns false.
             */
            private String QUANTITYACCOUNTING;
            /**
             * QUANTITY and PRICE are doubles, so a product such as 3 * 0.1 gives
             * 0.30000000000000004. Amounts derived from them may show trailing digits when
             * compared with DEBIT or CREDIT.
             */
            private double QUANTITY;
            private double PRICE;
            private double DEBIT;
            private double CREDIT;
            private String MEASUREUNIT;
            private String ASSISTSETTING;
            private String ASSISTINGACCOUNTING;
            private String FOREIGNCURRENCY;
            private String FC_ID;
            private String FC_CODE;
            /**
             * FC_AMOUNT and FC_RATE are strings while DEBIT and CREDIT are doubles, so any
             * arithmetic between them starts with Double.parseDouble, which throws
             * NumberFormatException on text that is not a number.
             */
            private String FC_AMOUNT;
            private String FC_RATE;
            private String ASUB_NAME;
            private String ASUB_ID;
            private String ASUB_CODE;

            private String ASUB_AANAME;

            /**
             * The three bg fields are ints that start at 0 when not set, and nothing here checks
             * their range.
             */
            private int bg_one; //收支情况
            private int bg_two; //大写；
            private int bg_three;//借贷
            /**
             * These are the detail records for this line. The list is null until set, and the
             * getter returns the stored list itself.
             */
            private List<AaDetailBean> aaDetail;


            public int getBg_one() {
                return bg_one;
            }

            public void setBg_one(int bg_one) {
                this.bg_one = bg_one;
            }

            public int getBg_two() {
                return bg_two;
            }

            public void setBg_two(int bg_two) {
                this.bg_two = bg_two;
            }

            public int getBg_three() {
                return bg_three;
            }

            public void setBg_three(int bg_three) {
                this.bg_three = bg_three;
            }

            public String getAA_CODE() {
                return AA_CODE;
            }

            public void setAA_CODE(String AA_CODE) {
                this.AA_CODE = AA_CODE;
            }

            public String getASSISTINGACCOUNTING() {
                return ASSISTINGACCOUNTING;
            }

            public void setASSISTINGACCOUNTING(String ASSISTINGACCOUNTING) {
                this.ASSISTINGACCOUNTING = ASSISTINGACCOUNTING;
            }

            public String getASSISTSETTING() {
                return ASSISTSETTING;
            }

            public void setASSISTSETTING(String ASSISTSETTING) {
                this.ASSISTSETTING = ASSISTSETTING;
            }



            public String getASUB_CODE() {
                return ASUB_CODE;
            }

            public void setASUB_CODE(String ASUB_CODE) {
                this.ASUB_CODE = ASUB_CODE;
            }

            public String getASUB_ID() {
                return ASUB_ID;
            }

            public void setASUB_ID(String ASUB_ID) {
                this.ASUB_ID = ASUB_ID;
            }

            public String getASUB_NAME() {
                return ASUB_NAME;
            }

            public void setASUB_NAME(String ASUB_NAME) {
                this.ASUB_NAME = ASUB_NAME;
            }

            public double getCREDIT() {
                return CREDIT;
            }

            public void setCREDIT(double CREDIT) {
                this.CREDIT = CREDIT;
            }

            public double getDEBIT() {
                return DEBIT;
            }

            public void setDEBIT(double DEBIT) {
                this.DEBIT = DEBIT;
            }

            public String getDESCRIPTION() {
                return DESCRIPTION;
            }

            public void setDESCRIPTION(String DESCRIPTION) {
                this.DESCRIPTION = DESCRIPTION;
            }

            public String getFC_AMOUNT() {
                return FC_AMOUNT;
            }

            public void setFC_AMOUNT(String FC_AMOUNT) {
                this.FC_AMOUNT = FC_AMOUNT;
            }

            public String getFC_CODE() {
                return FC_CODE;
            }

            public void setFC_CODE(String FC_CODE) {
                this.FC_CODE = FC_CODE;
            }

            public String getFC_ID() {
                return FC_ID;
            }

            public void setFC_ID(String FC_ID) {
                this.FC_ID = FC_ID;
            }

            public String getFC_RATE() {
                return FC_RATE;
            }

            public void setFC_RATE(String FC_RATE) {
                this.FC_RATE = FC_RATE;
            }

            public String getFOREIGNCURRENCY() {
                return FOREIGNCURRENCY;
            }

            public void setFOREIGNCURRENCY(String FOREIGNCURRENCY) {
                this.FOREIGNCURRENCY = FOREIGNCURRENCY;
            }

            public String getMEASUREUNIT() {
                return MEASUREUNIT;
            }

            public void setMEASUREUNIT(String MEASUREUNIT) {
                this.MEASUREUNIT = MEASUREUNIT;
            }

            public double getQUANTITY() {
                return QUANTITY;
            }

            public void setQUANTITY(double QUANTITY) {
                this.QUANTITY = QUANTITY;
            }

            public double getPRICE() {
                return PRICE;
            }

            public void setPRICE(double PRICE) {
                this.PRICE = PRICE;
            }

            public String getQUANTITYACCOUNTING() {
                return QUANTITYACCOUNTING;
            }

            public void setQUANTITYACCOUNTING(String QUANTITYACCOUNTING) {
                this.QUANTITYACCOUNTING = QUANTITYACCOUNTING;
            }

            public String getVE_ID() {
                return VE_ID;
            }

            public void setVE_ID(String VE_ID) {
                this.VE_ID = VE_ID;
            }

            public String getV_ID() {
                return V_ID;
            }

            public void setV_ID(String V_ID) {
                this.V_ID = V_ID;
            }

            public String getASUB_AANAME() {
                return ASUB_AANAME;
            }

            public void setASUB_AANAME(String ASUB_AANAME) {
                this.ASUB_AANAME = ASUB_AANAME;
            }

            public List<AaDetailBean> getAaDetail() {
                return aaDetail;
            }

            public void setAaDetail(List<AaDetailBean> aaDetail) {
                this.aaDetail = aaDetail;
            }

            /**
             * ASID, AAEID, AAType and Status are ints that read 0 when absent, while AANum,
             * AAName, TypeName, Acromym and PreName are strings that read null.
             */
            public static class AaDetailBean {

                private int ASID;
                private int AAEID;
                private int AAType;
                /**
                 * AANum is held as text, unlike the int AAEID, so a value such as 0012 keeps the
                 * leading zeros an int would drop.
                 */
                private String AANum;
                private String AAName;
                private int Status;
                private String TypeName;
                /**
                 * The spelling Acromym is used as it stands in the field and in both accessors, so
                 * callers must write getAcromym and setAcromym.
                 */
                private String Acromym;
                private String PreName;

                public int getASID() {
                    return ASID;
                }

                public void setASID(int ASID) {
                    this.ASID = ASID;
                }

                public int getAAType() {
                    return AAType;
                }

                public void setAAType(int AAType) {
                    this.AAType = AAType;
                }

                public String getTypeName() {
                    return TypeName;
                }

                public void setTypeName(String TypeName) {
                    this.TypeName = TypeName;
                }

                public int getAAEID() {
                    return AAEID;
                }

                public void setAAEID(int AAEID) {
                    this.AAEID = AAEID;
                }

                public String getAANum() {
                    return AANum;
                }

                public void setAANum(String AANum) {
                    this.AANum = AANum;
                }

                public String getAAName() {
                    return AAName;
                }

                public void setAAName(String AAName) {
                    this.AAName = AAName;
                }

                public int getStatus() {
                    return Status;
                }

                public void setStatus(int Status) {
                    this.Status = Status;
                }

                public String getAcromym() {
                    return Acromym;
                }

                public void setAcromym(String Acromym) {
                    this.Acromym = Acromym;
                }

                public String getPreName() {
                    return PreName;
                }

                public void setPreName(String PreName) {
                    this.PreName = PreName;
                }
            }
        }

    }

}
