package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK: the share and sign-in platforms the app uses.
 */
public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm");

    /** Package of the client app that handles this platform on a device. */
    final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public String getClientPackage() {
        return clientPackage;
    }
}
