/*
 * Immutable snapshot of a builder's settings: build copies the fields, so later builder changes
 * don't reach requests already built. Builders start from HttpUtils, which picks the method, with
 * both timeouts at 10 000 ms.
 */
package com.melleria.sdk.http;

/**
 * 一个 HTTP 请求：方法、地址、JSON 请求体与超时（毫秒）
 */
public class Request {
    final String method;
    final String url;
    final String json;
    final int readTimeOut;
    final int connectTimeOut;

    private Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.json = builder.json;
        this.readTimeOut = builder.readTimeOut;
        this.connectTimeOut = builder.connectTimeOut;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private final String method;
        private String url;
        private String json;
        /**
         * Milliseconds; HttpURLConnection treats 0 as no timeout.
         */
        private int readTimeOut = 10 * 1000;
        private int connectTimeOut = 10 * 1000;

        /**
         * Package-private, so new builders come only from HttpUtils or the copy constructor.
         */
        Builder(String method) {
            this.method = method;
        }

        /**
         * 复制另一个 Builder 的全部设置
         */
        public Builder(Builder other) {
            // The method is copied too, so the copy sends the same HTTP method.
            this.method = other.method;
            this.url = other.url;
            this.json = other.json;
            this.readTimeOut = other.readTimeOut;
            this.connectTimeOut = other.connectTimeOut;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder json(String json) {
            this.json = json;
            return this;
        }

        /**
         * 回调一律在主线程（LTThread.MAIN，唯一的回调线程）上交付
         */
        public Builder callbackThread(LTThread callbackThread) {
            return this;
        }

        public Builder readTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder connectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public String getUrl() {
            return url;
        }

        /**
         * 请求参数，即 JSON 请求体
         */
        public String getParams() {
            return json;
        }

        public int getConnectTimeOut() {
            return connectTimeOut;
        }

        public int getReadTimeOut() {
            return readTimeOut;
        }

        public Request build() {
            // Each call produces a new Request from the current settings.
            return new Request(this);
        }

        public void enqueue(Callback callback) {
            // Runs on the default client's pool; a null or malformed url throws inside execute and
            // reaches onFailure.
            HttpClient.getDefault().newCall(build()).enqueue(callback);
        }
    }
}
