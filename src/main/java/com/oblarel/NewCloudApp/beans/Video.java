/*
 * Holds one video's identifiers, texts, pictures and three path strings, plus a played flag. Each
 * field is set and returned unchanged by its own accessor. played starts false and stays so until
 * setPlayed(true) is called.
 */
package com.oblarel.NewCloudApp.beans;

public class Video {

    private int videoNum;
    private int videoSn;
    private String title;
    private String description1;
    private String description2;
    private String smallPic;
    private String bigPic;
    /**
     * pathH, pathS and pathL are independent Strings; nothing here picks one or falls back when
     * another is null, so callers choose which to use.
     */
    private String pathH;
    private String pathS;
    private String pathL;
    /**
     * videoId is a String while videoNum and videoSn are ints, so the three cannot stand in for
     * one another without conversion.
     */
    private String videoId;
    /**
     * An int, so it reads 0 when never set, and no value range is checked.
     */
    private int status;

    //是否观看过
    private boolean played;

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public void setVideoSn(int videoSn) {
        this.videoSn = videoSn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public void setPathH(String pathH) {
        this.pathH = pathH;
    }

    public void setPathS(String pathS) {
        this.pathS = pathS;
    }

    public void setPathL(String pathL) {
        this.pathL = pathL;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public int getVideoSn() {
        return videoSn;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getBigPic() {
        return bigPic;
    }

    public String getPathH() {
        return pathH;
    }

    public String getPathS() {
        return pathS;
    }

    public String getPathL() {
        return pathL;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Boolean getter named with is, per the JavaBeans convention; it returns false when setPlayed
     * was never called.
     */
    public boolean isPlayed() {
        return played;
    }
}
