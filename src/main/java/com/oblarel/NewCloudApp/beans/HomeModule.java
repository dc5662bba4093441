package com.oblarel.NewCloudApp.beans;

import java.util.List;

/**
 * One module of the home grid as the server sends it. homeOrder 1..12 is its grid slot; icons[1]
 * is the icon shown; a rewritten module opens overrideUrl instead of targetUrl.
 */
public class HomeModule {

    private int homeOrder;
    private String title;
    /**
     * The icon address is imageBaseUrl + url joined as they are, so one of the two must hold the
     * slash.
     */
    private String imageBaseUrl;
    /**
     * icons[1] is the icon shown, so a list with fewer than two icons gives no icon.
     */
    private List<Icon> icons;
    private boolean rewrite;
    private String targetUrl;
    /**
     * This URL is used only when rewrite is true.
     */
    private String overrideUrl;

    public int getHomeOrder() {
        return homeOrder;
    }

    public String getTitle() {
        return title;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public List<Icon> getIcons() {
        return icons;
    }

    public boolean isRewrite() {
        return rewrite;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getOverrideUrl() {
        return overrideUrl;
    }

    public static class Icon {
        // Relative to imageBaseUrl.
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
