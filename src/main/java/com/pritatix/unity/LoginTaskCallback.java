/*
 * Reports the login outcome to Unity on the fixed method "LoginCallBack" of CallBackObject. Both
 * success and failure arrive on this method, and no name is taken from the caller.
 */
package com.pritatix.unity;

import com.melleria.sdk.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;

/**
 * 登录回调
 */
final class LoginTaskCallback implements OptCallBack<Object> {

    final LoginTask task;

    LoginTaskCallback(LoginTask loginTask) {
        this.task = loginTask;
    }

    @Override
    public void onComplete(Object result, Object... args) {
        UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, "LoginCallBack", String.valueOf(result));
    }

    @Override
    public void onError(Throwable throwable) {
        UnityPlayer.UnitySendMessage(AppActivity.CallBackObject, "LoginCallBack", String.valueOf(throwable.getMessage()));
    }
}
