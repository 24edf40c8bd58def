package com.melleria.sdk.http;

/**
 * 异步请求的结果：收到 HTTP 应答（任何状态码）走 onResponse，连接或读写失败走 onFailure
 */
public interface Callback {

    void onFailure(Call call, Throwable error);

    void onResponse(Call call, Response response);
}
