/*
 * Posts each result to the main looper, so callbacks run on the main thread after the request
 * thread has moved on; a new Handler is made per post.
 */
package com.melleria.sdk.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 在请求的回调线程（LTThread.MAIN：主线程）上交付结果
 */
public class CallbackHelper {
    public static void onFailure(Call call, Throwable error, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(call, error));
    }

    public static void onResponse(Call call, Response response, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(call, response));
    }
}
