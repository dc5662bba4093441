/*
 * Flattens a module and its group into one settable object: title holds the group's title and
 * moduleTitle the module's own, so a single list can carry modules of several groups. Every field
 * is written through a setter and read back unchanged.
 */
package com.oblarel.NewCloudApp.beans;

/**
 * A home module as cached in prefs "homeModule" (Gson list): group title, grid slot, icon
 * (baseUrl + url), module title, and the page it opens.
 */
public class SaveHomeModule {

    private String title;
    /**
     * Grid slot, kept so a cached module can go back into the same cell (1..12 as in HomeModule).
     */
    private int homeOrder;
    private String baseUrl;
    private String url;
    private String moduleTitle;
    /**
     * Stored beside moduleUrl so the cached entry keeps HomeModule's rewrite flag; this class does
     * not itself choose between addresses.
     */
    private boolean rewrite;
    private String moduleUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getHomeOrder() {
        return homeOrder;
    }

    public void setHomeOrder(int homeOrder) {
        this.homeOrder = homeOrder;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public boolean isRewrite() {
        return rewrite;
    }

    public void setRewrite(boolean rewrite) {
        this.rewrite = rewrite;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }

    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl;
    }
}
