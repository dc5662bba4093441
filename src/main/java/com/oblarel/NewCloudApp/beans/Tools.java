package com.oblarel.NewCloudApp.beans;

/**
 * A tile of the tools grid, filled by JsonUtils.parseTools and cached in prefs as a Gson list.
 * The icon is imageBaseUrl + iconsUrl.
 */
public class Tools {

    /**
     * id has no getter and is only stored in the cached list.
     */
    private int id;
    private String title;
    private String imageBaseUrl;
    private String targetUrl;
    /**
     * The icon field is iconsUrl here but url in SliderMenu. The cached lists depend on each name
     * as it stands.
     */
    private String iconsUrl;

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

    public String getIconsUrl() {
        return iconsUrl;
    }

    public void setIconsUrl(String iconsUrl) {
        this.iconsUrl = iconsUrl;
    }
}
