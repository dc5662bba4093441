package com.aliyun.vodplayer.core.request.vod.info;

/**
 * Stand-in for the Aliyun VOD play info: the play URL of one quality and, for encrypted streams,
 * the parts of the decrypt key.
 */
public class PlayInfo {

    private final String playUrl;
    private final boolean encrypted;
    private final String rand;
    private final String plainText;

    public PlayInfo(String playUrl, boolean encrypted, String rand, String plainText) {
        this.playUrl = playUrl;
        this.encrypted = encrypted;
        this.rand = rand;
        this.plainText = plainText;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getRand() {
        return rand;
    }

    public String getPlainText() {
        return plainText;
    }
}
