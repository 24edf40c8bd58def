/*
 * Sends an SDK operation's outcome to a caller-chosen Unity method on CallBackObject. Success
 * sends the result through String.valueOf.
 */
package com.pritatix.unity;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;

final class RelayCallback implements OptCallBack<Object> {
    final AppActivity activity;
    final String callback;

    RelayCallback(final AppActivity activity, final String cbName) {
        this.activity = activity;
        this.callback = cbName;
    }

    @Override
    public void onComplete(final Object result, final Object... args) {
        UnityPlayer.UnitySendMessage(
                AppActivity.CallBackObject,
                this.callback,
                String.valueOf(result));
    }

    @Override
    public void onError(final Throwable throwable) {
        // Failure sends the throwable's message to the same method, so a null message arrives as
        // "null".
        UnityPlayer.UnitySendMessage(
                AppActivity.CallBackObject,
                this.callback,
                String.valueOf(throwable.getMessage()));
    }
}
