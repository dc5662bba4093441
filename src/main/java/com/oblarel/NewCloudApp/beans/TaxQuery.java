/*
 * Serializable, so Java serialization also writes children, and each AddedTax element must
 * likewise be serializable or the write fails.
 */
package com.oblarel.NewCloudApp.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可抵扣发票返回的bean
 */
public  class TaxQuery implements Serializable {
	public String shuizhong;
	public String href;
	public String shareurl;
    public ArrayList<AddedTax> children;
}
