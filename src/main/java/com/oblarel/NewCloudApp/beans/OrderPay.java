/*
 * Gathers the input for paying one order: a title, invoice details, a contact, delivery and order
 * text, a trade number, the products with their counts, and an optional RedPacket amount. Three
 * static nested types hold the invoice, contact and product parts, each filled separately and
 * attached through the matching setter. All accessors only store or return values, with nothing
 * validated or computed.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

public class OrderPay {

    private String orderTitle;
    private OrderInvoiceEntity orderInvoice;
    private ContactEntity contact;
    private String deliveryWay;
    private String orderInfo;
    private String tradeNo;
    /**
     * Stored by reference and null until setProducts runs; each entry names a product by prodId
     * with a count.
     */
    private List<ProductsEntity> products;
    /**
     * Boxed Double unlike the other numbers, so it can be null to mean not set; unboxing a null
     * result of getRedPacket into a double throws NullPointerException.
     */
    private Double RedPacket;

    public Double getRedPacket() {
        return RedPacket;
    }

    public void setRedPacket(Double redPacket) {
        RedPacket = redPacket;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setOrderInvoice(OrderInvoiceEntity orderInvoice) {
        this.orderInvoice = orderInvoice;
    }

    public void setContact(ContactEntity contact) {
        this.contact = contact;
    }

    public void setDeliveryWay(String deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setProducts(List<ProductsEntity> products) {
        this.products = products;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public OrderInvoiceEntity getOrderInvoice() {
        return orderInvoice;
    }

    public ContactEntity getContact() {
        return contact;
    }

    public String getDeliveryWay() {
        return deliveryWay;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public List<ProductsEntity> getProducts() {
        return products;
    }

    /**
     * Invoice part of the order: header, taxID and email as free strings, none checked for format.
     */
    public static class OrderInvoiceEntity {

        private String header;
        private String taxID;
        private String email;

        public void setHeader(String header) {
            this.header = header;
        }

        public void setTaxID(String taxID) {
            this.taxID = taxID;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getHeader() {
            return header;
        }

        public String getTaxID() {
            return taxID;
        }

        public String getEmail() {
            return email;
        }
    }

    /**
     * Contact details as three free strings, each null until set.
     */
    public static class ContactEntity {

        private String name;
        private String phone;
        private String address;

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class ProductsEntity {

        private String prodId;
        /**
         * A double, so fractional counts such as 1.5 are kept as is; nothing here rejects zero or
         * negative values.
         */
        private double count;

        public void setProdId(String prodId) {
            this.prodId = prodId;
        }

        public void setCount(double count) {
            this.count = count;
        }

        public String getProdId() {
            return prodId;
        }

        public double getCount() {
            return count;
        }
    }
}
