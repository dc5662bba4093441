/*
 * Holds a response as nested plain objects: an envelope with an int code, a subCode and a msg,
 * whose data part carries an int totalCount and a list of DataBean product records. No method
 * computes anything. Each setter stores its argument and each getter returns the stored field as
 * it is, so a list read through getData is the same list the object holds, and edits to it show up
 * here. Unset int and double fields read as 0, and unset object fields read as null, so a missing
 * value and a real zero look the same.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

/**
 * subCode and msg are typed Object, so a reader must check the runtime type before casting; a
 * wrong cast fails with ClassCastException.
 */
public class CashPrizesModel {

    private int code;
    private Object subCode;
    private Object msg;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getSubCode() {
        return subCode;
    }

    public void setSubCode(Object subCode) {
        this.subCode = subCode;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    /**
     * totalCount is a separate int that nothing here ties to the size of data, so the two can
     * differ, for example a count of 40 with 10 records in the list.
     */
    public static class DataBeanX {

        private int totalCount;
        /**
         * This list is null until setData is called, so check for null before iterating; an absent
         * list and an empty list are different states here.
         */
        private List<DataBean> data;


        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Most fields are typed Object. Only the six ints, the two doubles and the four strings
         * (createdDate, onlinE_DATE, prodName, smallPic) can be used as those types without a
         * cast.
         */
        public static class DataBean {

            /**
             * bigPic and pic1 are Object while smallPic is a String, so only smallPic can be used
             * as text without a runtime check.
             */
            private Object bigPic;
            private Object createdBy;
            private String createdDate;
            private Object dispOrder;
            /**
             * This is a plain int rather than a boolean, so any value, not just 0 or 1, can be
             * stored and read back unchanged.
             */
            private int expressNeeded;
            private Object hide;
            private Object isVirtual;
            /**
             * likeTimes1 is an int that reads 0 when unset, while likeTimes2 is an Object that
             * reads null; the two are stored independently and nothing here keeps them in step.
             */
            private int likeTimes1;
            private Object likeTimes2;
            private Object modifiedBy;
            private Object modifiedDate;
            /**
             * This date is text, as createdDate is, whereas startedDate and modifiedDate are
             * Object. The date fields do not share one type, and each needs its own handling when
             * read.
             */
            private String onlinE_DATE;
            /**
             * Both prices are doubles, which hold most decimal fractions only approximately: 0.1 +
             * 0.2 gives 0.30000000000000004, so a difference such as originalPrice - price can
             * show trailing digits when printed.
             */
            private double originalPrice;
            private Object pic1;
            private double price;
            private Object priceDesc;
            private Object prodDesc;
            private int prodId;
            private Object prodKind;
            private String prodName;
            private int prodSubtype;
            private Object prodSummary;
            private int prodType;
            /**
             * This follows the same split as the like counts: readTimes1 is an int that reads 0
             * when unset, and readTimes2 is an Object that reads null.
             */
            private int readTimes1;
            private Object readTimes2;
            /**
             * The three recommend fields are separate Object slots with no shared rule; setting
             * one leaves the other two unchanged.
             */
            private Object recommend0;
            private Object recommend1;
            private Object recommend2;
            private String smallPic;
            private Object startedDate;
            private Object support;
            private Object tag;
            private Object text1;
            private Object text2;
            private Object text3;

            public int getProdType() {
                return prodType;
            }

            public void setProdType(int prodType) {
                this.prodType = prodType;
            }

            public int getProdSubtype() {
                return prodSubtype;
            }

            public void setProdSubtype(int prodSubtype) {
                this.prodSubtype = prodSubtype;
            }

            public int getProdId() {
                return prodId;
            }

            public void setProdId(int prodId) {
                this.prodId = prodId;
            }

            public String getProdName() {
                return prodName;
            }

            public void setProdName(String prodName) {
                this.prodName = prodName;
            }

            public Object getProdSummary() {
                return prodSummary;
            }

            public void setProdSummary(Object prodSummary) {
                this.prodSummary = prodSummary;
            }

            public Object getProdDesc() {
                return prodDesc;
            }

            public void setProdDesc(Object prodDesc) {
                this.prodDesc = prodDesc;
            }

            public Object getProdKind() {
                return prodKind;
            }

            public void setProdKind(Object prodKind) {
                this.prodKind = prodKind;
            }

            public double getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(double originalPrice) {
                this.originalPrice = originalPrice;
            }


            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public Object getSupport() {
                return support;
            }

            public void setSupport(Object support) {
                this.support = support;
            }

            public Object getHide() {
                return hide;
            }

            public void setHide(Object hide) {
                this.hide = hide;
            }

            public int getExpressNeeded() {
                return expressNeeded;
            }

            public void setExpressNeeded(int expressNeeded) {
                this.expressNeeded = expressNeeded;
            }

            public Object getIsVirtual() {
                return isVirtual;
            }

            public void setIsVirtual(Object isVirtual) {
                this.isVirtual = isVirtual;
            }

            public String getSmallPic() {
                return smallPic;
            }

            public void setSmallPic(String smallPic) {
                this.smallPic = smallPic;
            }

            public Object getBigPic() {
                return bigPic;
            }

            public void setBigPic(Object bigPic) {
                this.bigPic = bigPic;
            }

            public Object getPic1() {
                return pic1;
            }

            public void setPic1(Object pic1) {
                this.pic1 = pic1;
            }

            public Object getRecommend0() {
                return recommend0;
            }

            public void setRecommend0(Object recommend0) {
                this.recommend0 = recommend0;
            }

            public Object getRecommend1() {
                return recommend1;
            }

            public void setRecommend1(Object recommend1) {
                this.recommend1 = recommend1;
            }

            public Object getRecommend2() {
                return recommend2;
            }

            public void setRecommend2(Object recommend2) {
                this.recommend2 = recommend2;
            }

            public Object getDispOrder() {
                return dispOrder;
            }

            public void setDispOrder(Object dispOrder) {
                this.dispOrder = dispOrder;
            }

            public String getCreatedDate() {
                return createdDate;
            }

            public void setCreatedDate(String createdDate) {
                this.createdDate = createdDate;
            }

            public Object getPriceDesc() {
                return priceDesc;
            }

            public void setPriceDesc(Object priceDesc) {
                this.priceDesc = priceDesc;
            }

            public Object getText1() {
                return text1;
            }

            public void setText1(Object text1) {
                this.text1 = text1;
            }

            public Object getText2() {
                return text2;
            }

            public void setText2(Object text2) {
                this.text2 = text2;
            }

            public Object getText3() {
                return text3;
            }

            public void setText3(Object text3) {
                this.text3 = text3;
            }

            public Object getStartedDate() {
                return startedDate;
            }

            public void setStartedDate(Object startedDate) {
                this.startedDate = startedDate;
            }

            public Object getTag() {
                return tag;
            }

            public void setTag(Object tag) {
                this.tag = tag;
            }

            public int getReadTimes1() {
                return readTimes1;
            }

            public void setReadTimes1(int readTimes1) {
                this.readTimes1 = readTimes1;
            }

            public Object getReadTimes2() {
                return readTimes2;
            }

            public void setReadTimes2(Object readTimes2) {
                this.readTimes2 = readTimes2;
            }

            public int getLikeTimes1() {
                return likeTimes1;
            }

            public void setLikeTimes1(int likeTimes1) {
                this.likeTimes1 = likeTimes1;
            }

            public Object getLikeTimes2() {
                return likeTimes2;
            }

            public void setLikeTimes2(Object likeTimes2) {
                this.likeTimes2 = likeTimes2;
            }

            public Object getCreatedBy() {
                return createdBy;
            }

            public void setCreatedBy(Object createdBy) {
                this.createdBy = createdBy;
            }

            public Object getModifiedBy() {
                return modifiedBy;
            }

            public void setModifiedBy(Object modifiedBy) {
                this.modifiedBy = modifiedBy;
            }

            public Object getModifiedDate() {
                return modifiedDate;
            }

            public void setModifiedDate(Object modifiedDate) {
                this.modifiedDate = modifiedDate;
            }

            /**
             * The accessor names keep the field's exact casing, so callers must spell them
             * getOnlinE_DATE and setOnlinE_DATE.
             */
            public String getOnlinE_DATE() {
                return onlinE_DATE;
            }

            public void setOnlinE_DATE(String onlinE_DATE) {
                this.onlinE_DATE = onlinE_DATE;
            }
        }
    }
}
