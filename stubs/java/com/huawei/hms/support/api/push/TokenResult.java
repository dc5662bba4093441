package com.huawei.hms.support.api.push;

/**
 * Stand-in for the Huawei HMS SDK: answer to a token request. The token itself reaches the app
 * through PushReceiver.onToken; this only says whether the request was taken (code 0) or the
 * client was not connected (CODE_NOT_CONNECTED).
 */
public class TokenResult {
    public static final int CODE_NOT_CONNECTED = -1;

    private final int statusCode;

    public TokenResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
