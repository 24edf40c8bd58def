/*
 * One-argument callback; the guest-tip dialog invokes it with null.
 */
package com.melleria.sdk.framework.callback;

/**
 * 只带一个参数的简单回调
 */
public interface SingleCall<T> {

    void call(T t);
}
