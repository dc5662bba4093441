package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Flyme push SDK: status report for SubTags.
 */
public class SubTagsStatus extends BasicPushStatus {
    private final String tags;

    public SubTagsStatus(String code, String message, String tags) {
        super(code, message);
        this.tags = tags;
    }

    @Override
    public String toString() {
        return super.toString() + " tags=" + tags;
    }
}
