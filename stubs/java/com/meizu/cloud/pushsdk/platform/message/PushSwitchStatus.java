package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Flyme push SDK: status report of the push on/off switch.
 */
public class PushSwitchStatus extends BasicPushStatus {
    public PushSwitchStatus(String code, String message) {
        super(code, message);
    }
}
