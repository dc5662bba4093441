package com.oblarel.NewCloudApp.beans;

/**
 * One accounting period from the period list: key is the period id (a number in text form),
 * value its label such as "2018年第3期".
 */
public class ABSDate {

    /**
     * These fields are private and have no setters, so only reflection-based mapping fills them;
     * otherwise both stay null.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
