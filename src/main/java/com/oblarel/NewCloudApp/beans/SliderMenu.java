package com.oblarel.NewCloudApp.beans;

/**
 * An entry of the side menu (parent -1) or of the base-data page (parent 2), filled by
 * JsonUtils.parseSlideMenu and cached in prefs as Gson lists. The icon is imageBaseUrl + url.
 */
public class SliderMenu {

    /**
     * -1 marks a side-menu entry and 2 a base-data entry; other values belong to neither list.
     */
    private int parent;
    /**
     * id has no getter; it is only stored and kept in the cached lists.
     */
    private int id;
    private String title;
    /**
     * Field names are the keys of the cached Gson lists, so renaming one loses that value from
     * stored lists.
     */
    private String imageBaseUrl;
    private String targetUrl;
    private String url;

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
