/*
 * Holds the status code, message and fully read body of a finished request; HTTP errors surface
 * only through getError, never as exceptions.
 */
package com.melleria.sdk.http;

import java.io.IOException;

/**
 * HTTP 应答：状态码与应答体文本
 */
public class Response {
    private final int responseCode;
    private final String message;
    private final String body;

    Response(int responseCode, String message, String body) {
        this.responseCode = responseCode;
        this.message = message;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * 非 2xx 应答的错误，2xx 时为 null
     */
    public Throwable getError() {
        // Integer division picks the status class: 204/100 is 2, giving null; 404/100 is 4, giving
        // an IOException.
        return responseCode / 100 == 2 ? null : new IOException("HTTP " + responseCode + " " + message);
    }

    public String string() {
        return body;
    }
}
