package com.huawei.hms.support.api.client;

/**
 * Stand-in for the Huawei HMS SDK: receives the result of a PendingResult.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
