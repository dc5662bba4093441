/*
 * Groups one SubmitProduct, a Contact and a TradeNo; despite its plural name, Products holds a
 * single SubmitProduct, not a collection.
 */
package com.oblarel.NewCloudApp.beans;

public class SubmitRwardOrder{
    //订单
    SubmitProduct Products;
    //联系人
    Contact Contact;
    //单号
    String TradeNo;
    
	public SubmitProduct getProducts() {
		return Products;
	}
	public void setProducts(SubmitProduct products) {
		Products = products;
	}
	public Contact getContact() {
		return Contact;
	}
	public void setContact(Contact contact) {
		Contact = contact;
	}
	public String getTradeNo() {
		return TradeNo;
	}
	public void setTradeNo(String tradeNo) {
		TradeNo = tradeNo;
	}
}
