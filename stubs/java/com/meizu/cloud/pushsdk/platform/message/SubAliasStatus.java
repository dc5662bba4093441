package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Flyme push SDK: status report for SubAlias.
 */
public class SubAliasStatus extends BasicPushStatus {
    private final String alias;

    public SubAliasStatus(String code, String message, String alias) {
        super(code, message);
        this.alias = alias;
    }

    @Override
    public String toString() {
        return super.toString() + " alias=" + alias;
    }
}
