package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Flyme push SDK: status report of the push on/off switch.
 */
public class PushSwitchStatus extends BasicPushStatus {
    private final boolean switchOn;

    public PushSwitchStatus(String code, String message, boolean switchOn) {
        super(code, message);
        this.switchOn = switchOn;
    }

    @Override
    public String toString() {
        return super.toString() + " switchOn=" + switchOn;
    }
}
