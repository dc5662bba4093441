/*
 * Mutable holder for one favourite: colType tells which fields apply, itemId identifies the item,
 * and title, pic, prodType and price are set as that type needs. Fields a type does not use keep
 * their defaults, null or 0.
 */
package com.oblarel.NewCloudApp.beans;

/**
 * One favourite, filled by JsonUtils.parseCollects. colType 1001 = news (title, picture); 1002 and
 * 1004 = products (prodType 2010 = course; name, picture, price).
 */
public class Collects {

    private int colType;
    private int itemId;
    private String title;
    private String pic;
    private int prodType;
    /**
     * Kept as text rather than a number, so no conversion or rounding happens in this class.
     */
    private String price;

    public int getColType() {
        return colType;
    }

    public void setColType(int colType) {
        this.colType = colType;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getProdType() {
        return prodType;
    }

    public void setProdType(int prodType) {
        this.prodType = prodType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
