/*
 * Runnable that runs "showAccountCenter" synchronously through the SDK service, ignores the return
 * value, and sends nothing to Unity.
 */
package com.pritatix.unity;

import com.melleria.MelleRiaSdk;

/**
 * 显示个人中心
 */
final class ShowAccountCenterTask implements Runnable {
    final AppActivity activity;

    ShowAccountCenterTask(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MelleRiaSdk.getService().executeSDKFuncSync("showAccountCenter");
    }
}
