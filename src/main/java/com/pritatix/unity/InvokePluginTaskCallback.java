/*
 * Sends the outcome of a parameterless plugin call made by InvokePluginTask to that task's Unity
 * callback method. Success sends the result as text, and failure sends the throwable's message.
 */
package com.pritatix.unity;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;

final class InvokePluginTaskCallback implements OptCallBack<Object> {
    final InvokePluginTask task;

    InvokePluginTaskCallback(InvokePluginTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Object result, Object... args) {
        UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, this.task.callback, String.valueOf(result));
    }

    @Override
    public void onError(Throwable throwable) {
        UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, this.task.callback, String.valueOf(throwable.getMessage()));
    }
}
