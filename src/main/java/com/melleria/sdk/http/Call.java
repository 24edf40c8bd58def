/*
 * Runs one Request over HttpURLConnection: execute works on the calling thread, while enqueue runs
 * the same work on the client's pool and delivers the outcome on the main thread through
 * CallbackHelper. Any status code becomes a Response; only exceptions count as failures.
 */
package com.melleria.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 一次请求的执行，基于 HttpURLConnection
 */
public class Call {
    private final HttpClient client;
    private final Request request;

    Call(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /**
     * 同步执行；连接或读写失败时抛出 IOException，其他状态码照常返回
     */
    public Response execute() throws IOException {
        // Opening doesn't connect yet; the connection is made at the body write or
        // getResponseCode.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setRequestMethod(request.method);
            connection.setConnectTimeout(request.connectTimeOut);
            connection.setReadTimeout(request.readTimeOut);
            // A body is sent only when JSON was set, encoded as UTF-8.
            if (request.json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which may be null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(code, connection.getResponseMessage(), read(in));
        } finally {
            // Runs after the body has been read in full, so the Response holds no open stream.
            connection.disconnect();
        }
    }

    public void enqueue(Callback callback) {
        // Delivery sits outside the try, so only errors from the request itself reach onFailure.
        client.executor.execute(() -> {
            Response response;
            try {
                response = execute();
            } catch (Exception e) {
                CallbackHelper.onFailure(this, e, callback);
                return;
            }
            CallbackHelper.onResponse(this, response, callback);
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            // A missing error stream yields an empty body rather than null.
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Always decoded as UTF-8, whatever charset the server names.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
