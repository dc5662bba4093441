package com.huawei.hms.support.api.push;

/**
 * Stand-in for the Huawei HMS SDK: answer to a token request. The token itself reaches the app
 * through PushReceiver.onToken; the app reads nothing from this answer.
 */
public class TokenResult {
}
