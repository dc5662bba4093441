package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Flyme push SDK: status report for Register.
 */
public class RegisterStatus extends BasicPushStatus {
    private final String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        super(code, message);
        this.pushId = pushId;
    }

    @Override
    public String toString() {
        return super.toString() + " pushId=" + pushId;
    }
}
