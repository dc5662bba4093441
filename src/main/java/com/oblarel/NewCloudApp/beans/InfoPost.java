package com.oblarel.NewCloudApp.beans;

/**
 * Request body of a news list: how many, which page, and the date window
 * (yyyy-MM-dd'T'HH:mm:ss). PascalCase fields like the other request beans.
 */
public class InfoPost {

    /**
     * There are no getters, because these fields are only serialized. Their capitalised names are
     * the JSON keys.
     */
    private int Count;
    private int Page;
    /**
     * A date left unset stays null.
     */
    private String StartDate;
    private String EndDate;

    public void setCount(int count) {
        Count = count;
    }

    public void setPage(int page) {
        Page = page;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }
}
