/*
 * Pairs a group title with its list of HomeModule entries; getModules returns the stored list
 * itself, not a copy.
 */
package com.oblarel.NewCloudApp.beans;

import java.util.List;

/**
 * A titled group of home modules ("记账", "查账", "设置").
 */
public class HomeModules {

    private String title;
    private List<HomeModule> modules;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HomeModule> getModules() {
        return modules;
    }

    public void setModules(List<HomeModule> modules) {
        this.modules = modules;
    }
}
