/*
 * Holds one submission: a useR_SN string, a comment, a contact string and a list of image strings,
 * with plain setters and getters that do no checks.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

public class FeekBackPost {
    private String useR_SN;
    private String comment;
    private String contact;
    private List<String> img;

    public void setUseR_SN(String useR_SN) {
        this.useR_SN = useR_SN;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here.
     */
    public void setImg(List<String> img) {
        this.img = img;
    }

    public String getUseR_SN() {
        return useR_SN;
    }

    public String getComment() {
        return comment;
    }

    public String getContact() {
        return contact;
    }

    public List<String> getImg() {
        return img;
    }
}
