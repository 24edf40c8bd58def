/*
 * Result-or-error receiver; PlugRouter passes plugin return values or unwrapped exceptions.
 */
package com.melleria.sdk.framework.callback;

/**
 * SDK 异步调用的回调：成功与失败各一个入口
 */
public interface OptCallBack<T> {

    void onComplete(T result, Object... args);

    void onError(Throwable throwable);
}
