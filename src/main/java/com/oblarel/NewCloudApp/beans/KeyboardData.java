/*
 * Holds one item's flags and counts as plain mutable fields, set and read through accessors with
 * no checks. The boolean getter is named isIsCollection, so bean introspection pairs it with
 * setIsCollection as one property named isCollection.
 */
package com.oblarel.NewCloudApp.beans;

public class KeyboardData {

    private boolean isCollection;
    /**
     * Ints read as 0 until set.
     */
    private int commentCount;
    private int colType;
    private int itemID;
    private String title;

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setColType(int colType) {
        this.colType = colType;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIsCollection() {
        return isCollection;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getColType() {
        return colType;
    }

    public int getItemID() {
        return itemID;
    }

    public String getTitle() {
        return title;
    }
}
