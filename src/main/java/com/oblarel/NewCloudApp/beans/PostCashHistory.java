package com.oblarel.NewCloudApp.beans;

/**
 * Request body of the prize redemption history; PascalCase fields like the other request beans.
 */
public class PostCashHistory {

    /**
     * There are no getters, because this body is only serialized. The capitalised names are the
     * JSON keys.
     */
    private int PageCount;
    private int PageIndex;
    /**
     * Time is sent as the text the caller gives, without checks.
     */
    private String Time;

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setTime(String time) {
        Time = time;
    }
}
