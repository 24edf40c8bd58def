/*
 * Runnable that runs "showBindAccountView" synchronously through the SDK service, discards its
 * return value, and sends nothing to Unity.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

final class ShowBindAccountTask implements Runnable {
    /**
     * 游戏主界面对象
     */
    final AppActivity activity;

    ShowBindAccountTask(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MelleRiaSdk.getService().executeSDKFuncSync("showBindAccountView");
    }
}
