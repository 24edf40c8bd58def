/*
 * Forwards the outcome of a product fetch to Unity, using the callback name stored on the
 * FetchProductsTask that created it.
 */
package com.pritatix.unity;

import android.text.TextUtils;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;

final class FetchProductsTaskCallback implements OptCallBack<Object> {
    final FetchProductsTask task;

    FetchProductsTaskCallback(FetchProductsTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Object result, Object... args) {
        // TextUtils.isEmpty is true for both null and "", so a task built without a callback name
        // drops the result silently. This stops UnitySendMessage from being called with no method
        // name.
        if (TextUtils.isEmpty(this.task.callback)) {
            return;
        }
        UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, this.task.callback, String.valueOf(result));
    }

    @Override
    public void onError(Throwable throwable) {
        if (TextUtils.isEmpty(this.task.callback)) {
            return;
        }
        UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, this.task.callback, String.valueOf(throwable.getMessage()));
    }
}
