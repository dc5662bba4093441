package com.oblarel.NewCloudApp.tools;

import java.io.Serializable;

/** One entry of the "mine" tab menu (MeMenuUrl); kept in prefs as JSON. */
public class MeMenus implements Serializable {
    /**
     * id has only a setter; Gson reads and writes the fields directly, so all three survive the
     * JSON round trip.
     */
    private int id;
    private String title;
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

    public String getIconsUrl() {
        return iconsUrl;
    }

    public void setIconsUrl(String iconsUrl) {
        this.iconsUrl = iconsUrl;
    }
}
