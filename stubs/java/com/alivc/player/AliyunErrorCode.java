package com.alivc.player;

/**
 * Stand-in for the Aliyun player SDK's error codes: the ones the project and the stand-in player
 * use.
 */
public enum AliyunErrorCode {
    ALIVC_SUCCESS(0, "success"),
    /** vid or play auth missing when a source is prepared. */
    ALIVC_ERR_INVALID_PARAM(4001, "invalid parameter"),
    /** The play URL is empty or cannot be parsed. */
    ALIVC_ERR_INVALID_INPUTFILE(4002, "invalid input file");

    private final int code;
    private final String description;

    AliyunErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
