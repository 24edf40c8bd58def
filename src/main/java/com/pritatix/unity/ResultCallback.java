package com.pritatix.unity;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;

/**
 * Sends an SDK operation's outcome to a caller-chosen Unity method on CallBackObject. Success
 * sends the result through String.valueOf.
 */
final class ResultCallback implements OptCallBack<Object> {
    /**
     * 游戏主界面对象
     */
    final AppActivity activity;
    /**
     * Unity的回调方法
     */
    final String callback;

    ResultCallback(final AppActivity activity, final String cbName) {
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
        // Errors go to the same method as the throwable's message, so a null message arrives in
        // Unity as "null".
        UnityPlayer.UnitySendMessage(
                AppActivity.CallBackObject,
                this.callback,
                String.valueOf(throwable.getMessage()));
    }
}
