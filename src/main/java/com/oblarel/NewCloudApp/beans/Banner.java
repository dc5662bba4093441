/*
 * Three public strings, adTitle, picOne and link, read directly without accessors.
 */
package com.oblarel.NewCloudApp.beans;

public class Banner {
    public String adTitle;
    public String picOne;
    public String link;

}
