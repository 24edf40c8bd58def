/*
 * Runnable that calls the SDK service synchronously with the plugin name "CSPlugin" and the method
 * "showServiceCenter". It ignores the return value.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

final class ShowServiceCenterTask implements Runnable {
    /**
     * 游戏主界面对象
     */
    final AppActivity activity;

    ShowServiceCenterTask(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MelleRiaSdk.getService().executeSDKFuncSync("CSPlugin", "showServiceCenter");
    }
}
