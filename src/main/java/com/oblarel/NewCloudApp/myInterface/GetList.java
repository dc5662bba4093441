/*
 * Callback for handing a data-loading request with an integer state to an implementer.
 */
package com.oblarel.NewCloudApp.myInterface;

public interface GetList {
    void getData(int state);
}
