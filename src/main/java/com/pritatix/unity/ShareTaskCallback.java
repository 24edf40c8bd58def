/*
 * Forwards a share outcome to Unity under the callback name held by the ShareTask that created it.
 */
package com.pritatix.unity;

import android.text.TextUtils;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;

final class ShareTaskCallback implements OptCallBack<Object> {
    final ShareTask task;

    ShareTaskCallback(ShareTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Object result, Object... args) {
        // TextUtils.isEmpty is true for null and "", so a share started without a callback name
        // gets no reply in Unity.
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
