/*
 * Mutable holder for one product record, in which each private field is written only by its setter
 * and read only by its getter. Neither does any validation, conversion or side effect, so calls
 * may come in any order and a later set simply overwrites an earlier one. Fields never set keep
 * Java defaults: 0 for the int fields and null for the String and Object ones. Many fields are
 * typed Object, so a reader must check the runtime type with instanceof before casting.
 */
package com.oblarel.NewCloudApp.beans;

public class Product {
    /**
     * Int fields such as this one cannot be null, so a value that was never set reads back as 0,
     * and a caller cannot tell that apart from an explicit 0.
     */
    private int dispType;
    private int prodType;
    private int prodSubtype;
    private int prodId;
    private String prodName;
    /**
     * Typed Object, so any value can be stored here, including a String, a number or null, and
     * getProdSummary hands it back with the same static type Object.
     */
    private Object prodSummary;
    private Object prodDesc;
    /**
     * originalPrice is an int while price on the next line is a String, so comparing the two means
     * parsing price first; this class never relates them.
     */
    private int originalPrice;
    private String price;
    /**
     * support, hide and virtual are Object rather than boolean, so they can also hold null, which
     * a boolean field could not.
     */
    private Object support;
    private Object hide;
    private Object virtual;
    /**
     * smallPic is a String while bigPic and pic1 are Object, so only smallPic can go straight into
     * String-taking code without a cast.
     */
    private String smallPic;
    private Object bigPic;
    private Object pic1;
    /**
     * Three separate slots rather than a list; each is set and read on its own, and nothing keeps
     * them distinct or ordered.
     */
    private Object recommend0;
    private Object recommend1;
    private Object recommend2;
    /**
     * Unlike ProductType.dispOrder, which is an int, this one is Object, so sorting products by it
     * needs a cast and a null check.
     */
    private Object dispOrder;
    /**
     * createdDate is a String while startedDate and modifiedDate are Object; nothing in this class
     * parses or formats any of them.
     */
    private String createdDate;
    private Object priceDesc;
    private Object text1;
    private Object text2;
    private Object text3;
    private Object startedDate;
    private Object tag;
    /**
     * readTimes1 and likeTimes1 are Object while readTimes2 and likeTimes2 are int, so only the
     * second of each pair always holds a number, 0 by default.
     */
    private Object readTimes1;
    private int readTimes2;
    private Object likeTimes1;
    private int likeTimes2;
    private Object createdBy;
    private Object modifiedBy;
    private Object modifiedDate;

    public int getDispType() {
        return dispType;
    }

    public void setDispType(int dispType) {
        this.dispType = dispType;
    }

    public void setProdType(int prodType) {
        this.prodType = prodType;
    }

    public void setProdSubtype(int prodSubtype) {
        this.prodSubtype = prodSubtype;
    }

    public void setProdId(int prodId) {
        this.prodId = prodId;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setProdSummary(Object prodSummary) {
        this.prodSummary = prodSummary;
    }

    public void setProdDesc(Object prodDesc) {
        this.prodDesc = prodDesc;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSupport(Object support) {
        this.support = support;
    }

    public void setHide(Object hide) {
        this.hide = hide;
    }

    public void setVirtual(Object virtual) {
        this.virtual = virtual;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public void setBigPic(Object bigPic) {
        this.bigPic = bigPic;
    }

    public void setPic1(Object pic1) {
        this.pic1 = pic1;
    }

    public void setRecommend0(Object recommend0) {
        this.recommend0 = recommend0;
    }

    public void setRecommend1(Object recommend1) {
        this.recommend1 = recommend1;
    }

    public void setRecommend2(Object recommend2) {
        this.recommend2 = recommend2;
    }

    public void setDispOrder(Object dispOrder) {
        this.dispOrder = dispOrder;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setPriceDesc(Object priceDesc) {
        this.priceDesc = priceDesc;
    }

    public void setText1(Object text1) {
        this.text1 = text1;
    }

    public void setText2(Object text2) {
        this.text2 = text2;
    }

    public void setText3(Object text3) {
        this.text3 = text3;
    }

    public void setStartedDate(Object startedDate) {
        this.startedDate = startedDate;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setReadTimes1(Object readTimes1) {
        this.readTimes1 = readTimes1;
    }

    public void setReadTimes2(int readTimes2) {
        this.readTimes2 = readTimes2;
    }

    public void setLikeTimes1(Object likeTimes1) {
        this.likeTimes1 = likeTimes1;
    }

    public void setLikeTimes2(int likeTimes2) {
        this.likeTimes2 = likeTimes2;
    }

    public void setCreatedBy(Object createdBy) {
        this.createdBy = createdBy;
    }

    public void setModifiedBy(Object modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedDate(Object modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public int getProdType() {
        return prodType;
    }

    public int getProdSubtype() {
        return prodSubtype;
    }

    public int getProdId() {
        return prodId;
    }

    public String getProdName() {
        return prodName;
    }

    /**
     * Returns the stored reference itself, not a copy, so a mutable object placed here can be
     * changed by anyone who holds it.
     */
    public Object getProdSummary() {
        return prodSummary;
    }

    public Object getProdDesc() {
        return prodDesc;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public Object getSupport() {
        return support;
    }

    public Object getHide() {
        return hide;
    }

    public Object getVirtual() {
        return virtual;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public Object getBigPic() {
        return bigPic;
    }

    public Object getPic1() {
        return pic1;
    }

    public Object getRecommend0() {
        return recommend0;
    }

    public Object getRecommend1() {
        return recommend1;
    }

    public Object getRecommend2() {
        return recommend2;
    }

    public Object getDispOrder() {
        return dispOrder;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public Object getPriceDesc() {
        return priceDesc;
    }

    public Object getText1() {
        return text1;
    }

    public Object getText2() {
        return text2;
    }

    public Object getText3() {
        return text3;
    }

    public Object getStartedDate() {
        return startedDate;
    }

    public Object getTag() {
        return tag;
    }

    public Object getReadTimes1() {
        return readTimes1;
    }

    public int getReadTimes2() {
        return readTimes2;
    }

    public Object getLikeTimes1() {
        return likeTimes1;
    }

    public int getLikeTimes2() {
        return likeTimes2;
    }

    public Object getCreatedBy() {
        return createdBy;
    }

    public Object getModifiedBy() {
        return modifiedBy;
    }

    public Object getModifiedDate() {
        return modifiedDate;
    }
}
