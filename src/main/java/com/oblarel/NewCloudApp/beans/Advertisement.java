/*
 * Holds one advertisement: its id, titles and text, three picture strings, a link, display and
 * click counts, priority, province, start and end dates, plan, unit, status and type ids, and who
 * created and last changed it. Every field is private, with one setter and one getter each and no
 * checks or derived values.
 */
package com.oblarel.NewCloudApp.beans;

public class Advertisement {
    private int adid;
    private String title;
    private int dispType;
    private String adTitle;
    private String adText;
    /**
     * picOne, picTwo and picThree are separate fields, each null until set.
     */
    private String picOne;
    private String picTwo;
    private String picThree;
    private String link;
    /**
     * dispTimes and clickTimes are ints stored as given; nothing here increments them.
     */
    private int dispTimes;
    private String province;
    private int clickTimes;
    /**
     * priority is a plain int; this class neither compares nor sorts by it.
     */
    private int priority;
    /**
     * startDate and endDate are strings and are not parsed or compared here.
     */
    private String startDate;
    private String endDate;
    private int planID;
    private int unitID;
    private int adStatus;
    private int createBy;
    private String createDate;
    private int modifiedBy;
    /**
     * The field is spelled modifyedDate, and so are setModifyedDate and getModifyedDate, while the
     * field beside it is modifiedBy.
     */
    private String modifyedDate;
    /**
     * typeID's setter and getter come first among the accessors but work like all the others.
     */
    private int typeID;

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    /**
     * adid stays 0 until setAdid is called.
     */
    public void setAdid(int adid) {
        this.adid = adid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDispType(int dispType) {
        this.dispType = dispType;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setPicOne(String picOne) {
        this.picOne = picOne;
    }

    public void setPicTwo(String picTwo) {
        this.picTwo = picTwo;
    }

    public void setPicThree(String picThree) {
        this.picThree = picThree;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDispTimes(int dispTimes) {
        this.dispTimes = dispTimes;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPlanID(int planID) {
        this.planID = planID;
    }

    public void setUnitID(int unitID) {
        this.unitID = unitID;
    }

    /**
     * adStatus takes any int; this class gives its values no meaning.
     */
    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public void setCreateBy(int createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setModifiedBy(int modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifyedDate(String modifyedDate) {
        this.modifyedDate = modifyedDate;
    }

    public int getTypeID() {
        return typeID;
    }

    public int getAdid() {
        return adid;
    }

    public String getTitle() {
        return title;
    }

    public int getDispType() {
        return dispType;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdText() {
        return adText;
    }

    public String getPicOne() {
        return picOne;
    }

    public String getPicTwo() {
        return picTwo;
    }

    public String getPicThree() {
        return picThree;
    }

    public String getLink() {
        return link;
    }

    public int getDispTimes() {
        return dispTimes;
    }

    public String getProvince() {
        return province;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public int getPriority() {
        return priority;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getPlanID() {
        return planID;
    }

    public int getUnitID() {
        return unitID;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public int getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getModifiedBy() {
        return modifiedBy;
    }

    public String getModifyedDate() {
        return modifyedDate;
    }
}
