package com.aliyun.vodplayer.media;

import java.util.List;

/**
 * Stand-in for the Aliyun VOD media info of the prepared source: the qualities it offers.
 */
public class AliyunMediaInfo {

    private final List<String> qualities;

    public AliyunMediaInfo(List<String> qualities) {
        this.qualities = qualities;
    }

    public List<String> getQualities() {
        return qualities;
    }
}
