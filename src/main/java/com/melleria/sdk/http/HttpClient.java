/*
 * Shared client whose cached thread pool runs enqueued calls, creating threads as needed and
 * reusing idle ones; execute runs on the caller's thread instead.
 */
package com.melleria.sdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发送请求的客户端，异步请求在它的线程池中执行
 */
public class HttpClient {
    private static final HttpClient DEFAULT = new HttpClient();

    final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpClient getDefault() {
        return DEFAULT;
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }
}
