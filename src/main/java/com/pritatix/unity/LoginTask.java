/*
 * Runnable that starts an asynchronous "login" through the SDK service, and LoginTaskCallback
 * handles the result.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

/**
 * 登录的操作
 */
final class LoginTask implements Runnable {
    final AppActivity activity;

    LoginTask(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MelleRiaSdk.getService().executeSDKFuncAsync(new LoginTaskCallback(this), "login");
    }
}
