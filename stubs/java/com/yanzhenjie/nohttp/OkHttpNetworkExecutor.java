package com.yanzhenjie.nohttp;

/** Stand-in for NoHttp's OkHttp network layer; the stand-in always goes through OkHttp. */
public class OkHttpNetworkExecutor {
}
