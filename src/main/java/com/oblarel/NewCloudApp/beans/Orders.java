/*
 * Models one order for reading: an OrderEntity with the order's header data, a list of
 * OrderDesItemsEntity entries for the products in it, and an expressState string kept beside them
 * on the outer object. Each class is a plain holder whose setters store arguments and whose
 * getters return them unchanged, so no total, status or date is computed or checked here.
 * Reference fields start as null, int fields as 0 and double fields as 0.0, so an unset number
 * cannot be told from a real zero.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;


public class Orders {

    private OrderEntity order;
    /**
     * Null until setOrderDesItems is called; the caller's list is kept by reference, so edits to
     * it afterwards are visible through getOrderDesItems.
     */
    private List<OrderDesItemsEntity> orderDesItems;

    /**
     * Held on Orders rather than inside OrderEntity, so it is set separately from the order data
     * and stays null unless setExpressState is called.
     */
    private String expressState;

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    public void setOrderDesItems(List<OrderDesItemsEntity> orderDesItems) {
        this.orderDesItems = orderDesItems;
    }

    public OrderEntity getOrder() {
        return order;
    }

    public List<OrderDesItemsEntity> getOrderDesItems() {
        return orderDesItems;
    }

    public void setExpressState(String expressState) {
        this.expressState = expressState;
    }

    public String getExpressState() {
        return expressState;
    }

    /**
     * Header of one order; static, so it is created on its own and attached with setOrder.
     */
    public static class OrderEntity {

        /**
         * userSn and orderSn are ints, so values above Integer.MAX_VALUE (2147483647) cannot be
         * held.
         */
        private int userSn;
        private int orderSn;
        /**
         * contact, contactPhone and contactAddress are free strings with no format checks.
         */
        private String contact;
        private String contactPhone;
        private String contactAddress;
        private String invoiceTo;
        /**
         * Stored as given and not summed from the items' totalPrice values, so the two can differ
         * unless the caller keeps them equal.
         */
        private double totalPrice;
        /**
         * moneyType, payType and channel are raw ints whose meanings are not defined in this
         * class; any value is accepted.
         */
        private int moneyType;
        /**
         * receivedDate, createdDate and modifiedDate are plain strings, so no date parsing or
         * ordering check happens here.
         */
        private String receivedDate;
        private int payType;
        /**
         * Many fields from here on are typed Object, so they accept any value, including null, and
         * readers must check the runtime type before using what a getter returns.
         */
        private Object bankName;
        private Object bankAccount;
        /**
         * Two separate int status fields; nothing relates payStatus1 to payStatus2 or limits
         * either to a range.
         */
        private int payStatus1;
        private int payStatus2;
        private Object tempSn;
        private String orderNo;
        /**
         * orderName and orderDes are Object, unlike the String fields nearby, so text is not
         * guaranteed when read.
         */
        private Object orderName;
        private Object orderDes;
        private Object invoiceStatus;
        private Object invoiceApplyDate;
        private Object invoiceApplier;
        private Object invoiceApplyType;
        /**
         * taxNo is a String while the invoice fields around it are Object.
         */
        private String taxNo;
        private Object contractStatus;
        private Object contractApplyDate;
        private Object contractApplier;
        private int channel;
        private Object note;
        /**
         * createdBy is Object while modifiedBy is int, so they read differently when unset:
         * createdBy gives null, modifiedBy gives 0.
         */
        private Object createdBy;
        private String createdDate;
        private int modifiedBy;
        private String modifiedDate;

        public void setUserSn(int userSn) {
            this.userSn = userSn;
        }

        public void setOrderSn(int orderSn) {
            this.orderSn = orderSn;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public void setContactAddress(String contactAddress) {
            this.contactAddress = contactAddress;
        }

        public void setInvoiceTo(String invoiceTo) {
            this.invoiceTo = invoiceTo;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setMoneyType(int moneyType) {
            this.moneyType = moneyType;
        }

        public void setReceivedDate(String receivedDate) {
            this.receivedDate = receivedDate;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setBankName(Object bankName) {
            this.bankName = bankName;
        }

        public void setBankAccount(Object bankAccount) {
            this.bankAccount = bankAccount;
        }

        public void setPayStatus1(int payStatus1) {
            this.payStatus1 = payStatus1;
        }

        public void setPayStatus2(int payStatus2) {
            this.payStatus2 = payStatus2;
        }

        public void setTempSn(Object tempSn) {
            this.tempSn = tempSn;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderName(Object orderName) {
            this.orderName = orderName;
        }

        public void setOrderDes(Object orderDes) {
            this.orderDes = orderDes;
        }

        public void setInvoiceStatus(Object invoiceStatus) {
            this.invoiceStatus = invoiceStatus;
        }

        public void setInvoiceApplyDate(Object invoiceApplyDate) {
            this.invoiceApplyDate = invoiceApplyDate;
        }

        public void setInvoiceApplier(Object invoiceApplier) {
            this.invoiceApplier = invoiceApplier;
        }

        public void setInvoiceApplyType(Object invoiceApplyType) {
            this.invoiceApplyType = invoiceApplyType;
        }

        public void setTaxNo(String taxNo) {
            this.taxNo = taxNo;
        }

        public void setContractStatus(Object contractStatus) {
            this.contractStatus = contractStatus;
        }

        public void setContractApplyDate(Object contractApplyDate) {
            this.contractApplyDate = contractApplyDate;
        }

        public void setContractApplier(Object contractApplier) {
            this.contractApplier = contractApplier;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setNote(Object note) {
            this.note = note;
        }

        public void setCreatedBy(Object createdBy) {
            this.createdBy = createdBy;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public void setModifiedBy(int modifiedBy) {
            this.modifiedBy = modifiedBy;
        }

        public void setModifiedDate(String modifiedDate) {
            this.modifiedDate = modifiedDate;
        }

        public int getUserSn() {
            return userSn;
        }

        public int getOrderSn() {
            return orderSn;
        }

        public String getContact() {
            return contact;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getContactAddress() {
            return contactAddress;
        }

        public String getInvoiceTo() {
            return invoiceTo;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getMoneyType() {
            return moneyType;
        }

        public String getReceivedDate() {
            return receivedDate;
        }

        public int getPayType() {
            return payType;
        }

        public Object getBankName() {
            return bankName;
        }

        public Object getBankAccount() {
            return bankAccount;
        }

        public int getPayStatus1() {
            return payStatus1;
        }

        public int getPayStatus2() {
            return payStatus2;
        }

        public Object getTempSn() {
            return tempSn;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public Object getOrderName() {
            return orderName;
        }

        public Object getOrderDes() {
            return orderDes;
        }

        public Object getInvoiceStatus() {
            return invoiceStatus;
        }

        public Object getInvoiceApplyDate() {
            return invoiceApplyDate;
        }

        public Object getInvoiceApplier() {
            return invoiceApplier;
        }

        public Object getInvoiceApplyType() {
            return invoiceApplyType;
        }

        public String getTaxNo() {
            return taxNo;
        }

        public Object getContractStatus() {
            return contractStatus;
        }

        public Object getContractApplyDate() {
            return contractApplyDate;
        }

        public Object getContractApplier() {
            return contractApplier;
        }

        public int getChannel() {
            return channel;
        }

        public Object getNote() {
            return note;
        }

        public Object getCreatedBy() {
            return createdBy;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public int getModifiedBy() {
            return modifiedBy;
        }

        public String getModifiedDate() {
            return modifiedDate;
        }
    }

    /**
     * One product in the order; static, so entries are built on their own and collected into the
     * list passed to setOrderDesItems.
     */
    public static class OrderDesItemsEntity {

        /**
         * prodType, prodSubType and prodId are raw ints with no range checks; 0 means either unset
         * or a real zero.
         */
        private int prodType;
        private int prodSubType;
        private int prodId;
        private String prodName;
        private String prodNameDesc;
        /**
         * amount is an int count and totalPrice a double, set independently; no code here
         * multiplies or checks one against the other.
         */
        private int amount;
        /**
         * smallPic and bigPic are stored as plain strings with no check of their content.
         */
        private String smallPic;
        private String bigPic;
        private double totalPrice;
        /**
         * A String, not a number, so any text is stored as given.
         */
        private String videoPercent;
        /**
         * startedTime and diskEndTime are strings; nothing checks that the end comes after the
         * start.
         */
        private String startedTime;
        private String diskEndTime;
        /**
         * Typed Object, so callers must check its runtime type.
         */
        private Object diskSpace;
        private String prodKind;
        /**
         * An int, not a boolean, so any value is accepted; its setter and getter appear after the
         * rest of the accessors.
         */
        private int expressNeeded;

        public void setProdType(int prodType) {
            this.prodType = prodType;
        }

        public void setProdSubType(int prodSubType) {
            this.prodSubType = prodSubType;
        }

        public void setProdId(int prodId) {
            this.prodId = prodId;
        }

        public void setProdName(String prodName) {
            this.prodName = prodName;
        }

        public void setProdNameDesc(String prodNameDesc) {
            this.prodNameDesc = prodNameDesc;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setSmallPic(String smallPic) {
            this.smallPic = smallPic;
        }

        public void setBigPic(String bigPic) {
            this.bigPic = bigPic;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setVideoPercent(String videoPercent) {
            this.videoPercent = videoPercent;
        }

        public void setStartedTime(String startedTime) {
            this.startedTime = startedTime;
        }

        public void setDiskEndTime(String diskEndTime) {
            this.diskEndTime = diskEndTime;
        }

        public void setDiskSpace(Object diskSpace) {
            this.diskSpace = diskSpace;
        }

        public int getProdType() {
            return prodType;
        }

        public int getProdSubType() {
            return prodSubType;
        }

        public int getProdId() {
            return prodId;
        }

        public String getProdName() {
            return prodName;
        }

        public String getProdNameDesc() {
            return prodNameDesc;
        }

        public int getAmount() {
            return amount;
        }

        public String getSmallPic() {
            return smallPic;
        }

        public String getBigPic() {
            return bigPic;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public String getVideoPercent() {
            return videoPercent;
        }

        public String getStartedTime() {
            return startedTime;
        }

        public String getDiskEndTime() {
            return diskEndTime;
        }

        public Object getDiskSpace() {
            return diskSpace;
        }

        /**
         * Free string with no fixed set of values enforced.
         */
        public void setProdKind(String prodKind) {
            this.prodKind = prodKind;
        }

        public void setExpressNeeded(int expressNeeded) {
            this.expressNeeded = expressNeeded;
        }

        public String getProdKind() {
            return prodKind;
        }

        public int getExpressNeeded() {
            return expressNeeded;
        }
    }
}
