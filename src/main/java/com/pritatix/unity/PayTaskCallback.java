/*
 * Reports the payment outcome to Unity on the fixed method "PayCallBack" of CallBackObject.
 * Success sends the result as text and failure sends the error message, both on this method.
 */
package com.pritatix.unity;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;

/**
 * 支付的回调
 */
final class PayTaskCallback implements OptCallBack<Object> {
    final PayTask task;

    PayTaskCallback(final PayTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(final Object result, final Object... args) {
        UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, "PayCallBack", String.valueOf(result));
    }

    @Override
    public void onError(final Throwable throwable) {
        UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, "PayCallBack", String.valueOf(throwable.getMessage()));
    }
}
