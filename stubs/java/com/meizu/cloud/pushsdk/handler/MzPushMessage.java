package com.meizu.cloud.pushsdk.handler;

/**
 * Stand-in for the Flyme push SDK: a notification message as the receiver callbacks get it.
 */
public class MzPushMessage {
    private final String title;
    private final String content;
    private final String selfDefineContentString;
    private final int notifyId;

    public MzPushMessage(String title, String content, String selfDefineContentString, int notifyId) {
        this.title = title;
        this.content = content;
        this.selfDefineContentString = selfDefineContentString;
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public int getNotifyId() {
        return notifyId;
    }
}
