/*
 * Holds one product category along with its products, storing each value through a plain setter
 * and returning it unchanged from the matching getter.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

public class ProductType {
    private int mainKey;
    private int typeId;
    /**
     * Defaults to 0 when never set; nothing here checks that it matches another ProductType's
     * typeId.
     */
    private int parent;
    private String typeName;
    private int dispOrder;
    private List<Product> products;

    public void setMainKey(int mainKey) {
        this.mainKey = mainKey;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setDispOrder(int dispOrder) {
        this.dispOrder = dispOrder;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public int getMainKey() {
        return mainKey;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getParent() {
        return parent;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getDispOrder() {
        return dispOrder;
    }

    /**
     * Returns the list passed to setProducts, not a copy, so changes made through either reference
     * are shared; it is null until set.
     */
    public List<Product> getProducts() {
        return products;
    }
}
