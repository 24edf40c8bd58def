package com.melleria.sdk.http;

/**
 * 请求回调所在的线程
 */
public enum LTThread {
    /**
     * 主线程（main looper）
     */
    MAIN
}
