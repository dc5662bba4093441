/*
 * Public fields with no accessors, which callers read and write directly.
 */
package com.oblarel.NewCloudApp.beans;

/**
 * 抵扣发票查询返回的bean
 */
public class SearchTaxQuery {
    public AddedTax addedTax;
    public int count;
    public int inPosition;
    public int state;
    public int type;
}
