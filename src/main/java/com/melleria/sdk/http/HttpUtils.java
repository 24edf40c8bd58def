/*
 * Starting points for request builders, each fixing the HTTP method; the rest is set on the
 * builder.
 */
package com.melleria.sdk.http;

/**
 * 请求的入口
 */
public class HttpUtils {

    /**
     * 以 JSON 文本为请求体的 POST
     */
    public static Request.Builder postJson() {
        return new Request.Builder("POST");
    }

    public static Request.Builder get() {
        return new Request.Builder("GET");
    }
}
