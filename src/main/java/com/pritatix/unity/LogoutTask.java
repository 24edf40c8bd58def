/*
 * Runnable that starts an asynchronous "logout" through the SDK service, and LogoutTaskCallback
 * handles the result.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

/**
 * 登出操作
 */
final class LogoutTask implements Runnable {
    final AppActivity activity;

    LogoutTask(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MelleRiaSdk.getService().executeSDKFuncAsync(new LogoutTaskCallback(this), "logout");
    }
}
