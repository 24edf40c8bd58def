/*
 * Implements the SDK callback so that results and errors are both ignored; it behaves the same as
 * EmptyCallback.
 */
package com.pritatix.unity;

import com.melleria.sdk.framework.callback.OptCallBack;

final class EmptyCallbackTwo implements OptCallBack<Object> {
    final AppActivity activity;

    EmptyCallbackTwo(final AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(final Object result, final Object... args) {

    }

    @Override
    public void onError(final Throwable throwable) {

    }
}
