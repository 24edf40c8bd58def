/*
 * Reports the logout outcome to Unity on the fixed method "LogoutCallBack" of CallBackObject.
 * Success and failure both arrive on this method, with the result or the error message as text.
 */
package com.pritatix.unity;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;

/**
 * 登出回调
 */
final class LogoutTaskCallback implements OptCallBack<Object> {
    final LogoutTask task;

    LogoutTaskCallback(LogoutTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Object result, Object... args) {
        UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, "LogoutCallBack", String.valueOf(result));
    }

    @Override
    public void onError(Throwable throwable) {
        UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, "LogoutCallBack", String.valueOf(throwable.getMessage()));
    }
}
